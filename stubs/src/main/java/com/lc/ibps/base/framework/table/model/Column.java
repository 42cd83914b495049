// Stand-in for the IBPS platform's column model (com.lc.ibps.base.framework.table.model.Column): a column as JDBC
// DatabaseMetaData describes it.
package com.lc.ibps.base.framework.table.model;

public class Column {

	private String name;
	private String columnType;
	private String comment;
	private String isPk = "N";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/** Y for a primary-key column */
	public String getIsPk() {
		return isPk;
	}

	public void setIsPk(String isPk) {
		this.isPk = isPk;
	}
}
