// Stand-in for the IBPS platform's service kinds (com.lc.ibps.api.base.constants.ServiceEnum) that ServiceUtils calls.
package com.lc.ibps.api.base.constants;

public enum ServiceEnum {
	RESTFUL("restful");

	private final String code;

	ServiceEnum(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
