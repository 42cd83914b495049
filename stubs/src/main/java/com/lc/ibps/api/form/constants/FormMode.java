// Stand-in for the IBPS platform's form design modes (com.lc.ibps.api.form.constants.FormMode): bo, table, codeGen.
package com.lc.ibps.api.form.constants;

public enum FormMode {
	BO("bo"), TABLE("table"), CODE_GEN("codeGen");

	private final String key;

	FormMode(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public String key() {
		return key;
	}
}
