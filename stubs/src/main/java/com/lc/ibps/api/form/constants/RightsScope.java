// Stand-in for the IBPS platform's form-rights scopes (com.lc.ibps.api.form.constants.RightsScope).
package com.lc.ibps.api.form.constants;

public enum RightsScope {
	FORM("form"), DATA("data"), FLOW("flow"), NODE("node"), INST("inst");

	private final String key;

	RightsScope(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}

	/** the scope of a key; form for an unknown one */
	public static RightsScope fromKey(String key) {
		for (RightsScope scope : values()) {
			if (scope.key.equals(key)) {
				return scope;
			}
		}
		return FORM;
	}
}
