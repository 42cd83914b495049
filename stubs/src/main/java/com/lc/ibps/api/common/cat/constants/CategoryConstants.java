// Stand-in for the common service's category keys (com.lc.ibps.api.common.cat.constants.CategoryConstants).
package com.lc.ibps.api.common.cat.constants;

public enum CategoryConstants {
	CAT_FORM_KIT("FORM_KIT_TYPE");

	private final String key;

	CategoryConstants(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
