// Stand-in for the IBPS platform's form-permission request (com.lc.ibps.api.form.vo.FormPermissionVo).
package com.lc.ibps.api.form.vo;

import java.util.Map;

import com.lc.ibps.api.form.constants.RightsScope;

public class FormPermissionVo {

	private final RightsScope rightsScope;
	private final String userId;
	private final String formKey;
	private final Map<String, String> rightsMap;

	public FormPermissionVo(RightsScope rightsScope, String userId, String formKey, Map<String, String> rightsMap) {
		this.rightsScope = rightsScope;
		this.userId = userId;
		this.formKey = formKey;
		this.rightsMap = rightsMap;
	}

	public RightsScope getRightsScope() {
		return rightsScope;
	}

	public String getUserId() {
		return userId;
	}

	public String getFormKey() {
		return formKey;
	}

	public Map<String, String> getRightsMap() {
		return rightsMap;
	}
}
