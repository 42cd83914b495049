// Stand-in for the code generator's table model (com.lc.ibps.components.codegen.model.TableModel): a table's name,
// comment, primary key and columns.
package com.lc.ibps.components.codegen.model;

import java.util.ArrayList;
import java.util.List;

public class TableModel {

	private String name;
	private String comment;
	private String pk;
	private List<Column> columns = new ArrayList<Column>();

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

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public List<Column> getColumns() {
		return columns;
	}

	public static class Column {
		private final String name;
		private final String comment;
		private final String type;
		private final boolean isPk;

		public Column(String name, String comment, String type, boolean isPk) {
			this.name = name;
			this.comment = comment;
			this.type = type;
			this.isPk = isPk;
		}

		public String getName() {
			return name;
		}

		/** the comment, or the name when there is none */
		public String getComment() {
			return comment == null || comment.isEmpty() ? name : comment;
		}

		public String getType() {
			return type;
		}

		public boolean getIsPk() {
			return isPk;
		}
	}
}
