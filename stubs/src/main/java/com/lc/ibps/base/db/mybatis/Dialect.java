// Stand-in for the IBPS platform's SQL dialect (com.lc.ibps.base.db.mybatis.Dialect): the database type it writes for
// and its page clause.
package com.lc.ibps.base.db.mybatis;

public class Dialect {

	private final String dbType;

	public Dialect(String dbType) {
		this.dbType = dbType;
	}

	public String getDbType() {
		return dbType;
	}

	/** the SQL limited to one page (H2, MySQL and PostgreSQL syntax) */
	public String getLimitString(String sql, int offset, int limit) {
		return sql + " LIMIT " + limit + " OFFSET " + offset;
	}
}
