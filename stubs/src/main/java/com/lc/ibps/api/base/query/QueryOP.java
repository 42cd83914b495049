// Stand-in for the IBPS platform's query operators (com.lc.ibps.api.base.query.QueryOP), with the SQL each writes.
package com.lc.ibps.api.base.query;

public enum QueryOP {
	EQUAL("S", "="),
	NUMBER_EQUAL("N", "="),
	NOT_EQUAL("NE", "<>"),
	LIKE("SL", "LIKE"),
	LEFT_LIKE("SLL", "LIKE"),
	RIGHT_LIKE("SLR", "LIKE"),
	GREAT("GT", ">"),
	LESS("LT", "<"),
	GREAT_EQUAL("GE", ">="),
	LESS_EQUAL("LE", "<="),
	IN("IN", "IN");

	private final String suffix;
	private final String sql;

	QueryOP(String suffix, String sql) {
		this.suffix = suffix;
		this.sql = sql;
	}

	public String sql() {
		return sql;
	}

	/** the operator a request key's suffix (Q^column^suffix) names; equality when unknown */
	public static QueryOP fromSuffix(String suffix) {
		for (QueryOP op : values()) {
			if (op.suffix.equalsIgnoreCase(suffix)) {
				return op;
			}
		}
		return EQUAL;
	}
}
