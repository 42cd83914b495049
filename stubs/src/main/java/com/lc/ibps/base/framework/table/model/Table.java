// Stand-in for the IBPS platform's table model (com.lc.ibps.base.framework.table.model.Table): a table or view, its
// comment and columns.
package com.lc.ibps.base.framework.table.model;

import java.util.ArrayList;
import java.util.List;

public class Table {

	private String name;
	private String comment;
	private List<Column> columnList = new ArrayList<Column>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public List<Column> getColumnList() {
		return columnList;
	}

	public void setColumnList(List<Column> columnList) {
		this.columnList = columnList;
	}
}
