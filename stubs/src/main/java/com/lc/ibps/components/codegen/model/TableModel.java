// Stand-in for the code generator's table model (com.lc.ibps.components.codegen.model.TableModel): a table of the
// table meta, with its primary-key column.
package com.lc.ibps.components.codegen.model;

import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;

public class TableModel extends Table {

	public TableModel(Table table) {
		setName(table.getName());
		setComment(table.getComment());
		setColumnList(table.getColumnList());
	}

	/** the name of the primary-key column; null when there is none */
	public String getPk() {
		return getColumnList().stream().filter(c -> "Y".equals(c.getIsPk())).map(Column::getName).findFirst().orElse(null);
	}
}
