// Stand-in for the IBPS platform's query filter (com.lc.ibps.api.base.query.QueryFilter): filters that become a
// WHERE clause, named parameters, sorts and a page. Implemented by DefaultQueryFilter.
package com.lc.ibps.api.base.query;

import java.util.List;
import java.util.Map;

import com.lc.ibps.base.db.model.DefaultFieldLogic;
import com.lc.ibps.base.db.model.DefaultQueryFilter.Page;
import com.lc.ibps.base.db.model.DefaultQueryFilter.Sort;

public interface QueryFilter {

	void addFilterWithRealValue(String name, Object value, Object realValue, QueryOP op);

	void addGroup(DefaultFieldLogic group);

	void removeFilter(String name);

	void addParamsFilter(String key, Object value);

	Map<String, Object> getParams();

	DefaultFieldLogic getFieldLogic();

	Page getPage();

	void setPage(Page page);

	List<Sort> getFieldSortList();

	void setFieldSortList(List<Sort> sorts);
}
