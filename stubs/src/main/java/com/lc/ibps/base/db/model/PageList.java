// Stand-in for the IBPS platform's paged result (com.lc.ibps.base.db.mybatis.domain.PageList): one page of rows
// that carries the total count of all rows matching the query.
package com.lc.ibps.base.db.model;

import java.util.ArrayList;
import java.util.Collection;

public class PageList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;

	private final int page;
	private final int limit;
	private final int totalCount;

	public PageList(Collection<E> rows, int page, int limit, int totalCount) {
		super(rows);
		this.page = page;
		this.limit = limit;
		this.totalCount = totalCount;
	}

	public int getPage() {
		return page;
	}

	public int getLimit() {
		return limit;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
