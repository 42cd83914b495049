// Stand-in for the IBPS platform's table meta (com.lc.ibps.base.framework.table.ITableMeta): tables of a data source
// and their columns.
package com.lc.ibps.base.framework.table;

import java.util.Map;

import com.lc.ibps.base.framework.table.model.Table;

public interface ITableMeta {

	/** the data source alias this thread reads (blank: the meta's own) */
	void setCurrentAlias(String dsAlias);

	void removeCurrentAlias();

	/** table name -> comment of the tables whose name contains the text (blank: all) */
	Map<String, String> getTablesByName(String name);

	Table getTableByName(String tableName);

	Table getTableByName(String dsAlias, String tableName);
}
