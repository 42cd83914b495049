// Stand-in for the IBPS platform's SQL dialect (com.lc.ibps.base.db.mybatis.Dialect): the database type it writes for.
package com.lc.ibps.base.db.mybatis;

public class Dialect {

	private final String dbType;

	public Dialect(String dbType) {
		this.dbType = dbType;
	}

	public String getDbType() {
		return dbType;
	}
}
