// Stand-in for the IBPS platform's query filter (com.lc.ibps.base.db.model.DefaultQueryFilter).
package com.lc.ibps.base.db.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lc.ibps.api.base.query.FieldRelation;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;

public class DefaultQueryFilter implements QueryFilter {

	private final DefaultFieldLogic fieldLogic = new DefaultFieldLogic(FieldRelation.AND);
	private final Map<String, Object> params = new HashMap<String, Object>();
	private Page page = new Page(1, 20);
	private List<Sort> fieldSortList = new ArrayList<Sort>();

	@Override
	public void addFilterWithRealValue(String name, Object value, Object realValue, QueryOP op) {
		fieldLogic.addFilter(name, realValue, op);
	}

	@Override
	public void addGroup(DefaultFieldLogic group) {
		fieldLogic.addGroup(group);
	}

	/** removes the filter on a column or the plain parameter of that name */
	@Override
	public void removeFilter(String name) {
		fieldLogic.removeFilter(name);
		params.remove(name);
	}

	@Override
	public void addParamsFilter(String key, Object value) {
		params.put(key, value);
	}

	@Override
	public Map<String, Object> getParams() {
		return params;
	}

	@Override
	public DefaultFieldLogic getFieldLogic() {
		return fieldLogic;
	}

	@Override
	public Page getPage() {
		return page;
	}

	@Override
	public void setPage(Page page) {
		this.page = page;
	}

	@Override
	public List<Sort> getFieldSortList() {
		return fieldSortList;
	}

	@Override
	public void setFieldSortList(List<Sort> fieldSortList) {
		this.fieldSortList = fieldSortList;
	}

	public static class Page {
		private final int pageNo;
		private final int limit;

		public Page(int pageNo, int limit) {
			this.pageNo = pageNo;
			this.limit = limit;
		}

		public int getPageNo() {
			return pageNo;
		}

		public int getLimit() {
			return limit;
		}
	}

	public static class Sort {
		private final String field;
		private final boolean desc;

		public Sort(String field, boolean desc) {
			this.field = field;
			this.desc = desc;
		}

		public String toSql() {
			return field + (desc ? " DESC" : " ASC");
		}
	}
}
