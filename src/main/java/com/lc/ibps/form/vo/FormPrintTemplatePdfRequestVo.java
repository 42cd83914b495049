/*
 * Request for a print template PDF. It names the template and may carry form data, the business
 * key, and task and instance ids as plain strings, with the version-free template id as the entry
 * point.
 */
package com.lc.ibps.form.vo;

/**
 * 表单打印模版pdf请求
 */
public class FormPrintTemplatePdfRequestVo {

	private String formPrintTemplateId;
	/** 表单数据 JSON，合并到业务数据之上 */
	private String formData;
	/** 业务主键 */
	private String pk;
	private String taskId;
	private String instanceId;

	public String getFormPrintTemplateId() {
		return formPrintTemplateId;
	}

	public void setFormPrintTemplateId(String formPrintTemplateId) {
		this.formPrintTemplateId = formPrintTemplateId;
	}

	public String getFormData() {
		return formData;
	}

	public void setFormData(String formData) {
		this.formData = formData;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}
}
