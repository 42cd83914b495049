// Stand-in for the IBPS platform's saved-row marker (com.lc.ibps.base.bo.model.SqlMapVo): the key of a BO's main
// record and its op, add or update.
package com.lc.ibps.base.bo.model;

public class SqlMapVo {

	public static final String OP_ADD = "add";
	public static final String OP_UPDATE = "update";

	private String mainKey = "";
	private String op = "";

	/** an empty mapping: no key, no op */
	public SqlMapVo() {
	}

	public SqlMapVo(String mainKey, String op) {
		this.mainKey = mainKey;
		this.op = op;
	}

	public String getMainKey() {
		return mainKey;
	}

	public String getOp() {
		return op;
	}
}
