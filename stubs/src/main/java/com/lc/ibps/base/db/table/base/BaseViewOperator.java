// Stand-in for the IBPS platform's view operator (com.lc.ibps.base.framework.table.IViewOperator implementations):
// the views of a data source through JDBC DatabaseMetaData, as BaseTableMeta reads tables.
package com.lc.ibps.base.db.table.base;

import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.base.framework.table.IViewOperator;
import com.lc.ibps.base.framework.table.model.Table;

public class BaseViewOperator extends BaseTableMeta implements IViewOperator {

	@Override
	public List<String> getViews(String name) {
		return new ArrayList<String>(names(current(), name, "VIEW").keySet());
	}

	@Override
	public Table getModelByViewName(String viewName) {
		return table(current(), viewName);
	}
}
