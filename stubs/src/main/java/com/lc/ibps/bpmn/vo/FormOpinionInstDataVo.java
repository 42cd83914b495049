// Stand-in for the workflow service's request for a form's opinion data (com.lc.ibps.bpmn.vo.FormOpinionInstDataVo).
package com.lc.ibps.bpmn.vo;

public class FormOpinionInstDataVo {

	private final String bizKey;
	private final String userId;
	private final String formData;

	public FormOpinionInstDataVo(String bizKey, String userId, String formData) {
		this.bizKey = bizKey;
		this.userId = userId;
		this.formData = formData;
	}

	public String getBizKey() {
		return bizKey;
	}

	public String getUserId() {
		return userId;
	}

	public String getFormData() {
		return formData;
	}
}
