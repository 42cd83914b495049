/*
 * Mutable request bean carrying a SQL statement, its parameters as text and a data source alias.
 */
package com.lc.ibps.form.vo;

/**
 * SQL校验 请求对象
 */
public class SqlValidateVo {

	/**
	 * Stored exactly as given, with no checks or trimming in this bean.
	 */
	private String sql;
	/** SQL参数，JSON对象：{"x":"1"} */
	private String params;
	/** 数据源别名 */
	private String dsAlias;

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getDsAlias() {
		return dsAlias;
	}

	public void setDsAlias(String dsAlias) {
		this.dsAlias = dsAlias;
	}
}
