// Stand-in for the IBPS platform's form types (com.lc.ibps.api.form.constants.FormType).
package com.lc.ibps.api.form.constants;

public enum FormType {
	FORM("form"), DETAIL("detail"), KIT("kit"), COMBINATION("combination");

	private final String key;

	FormType(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
