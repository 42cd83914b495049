// Stand-in for the IBPS cloud framework's page of rows (com.lc.ibps.cloud.entity.APIPageList).
package com.lc.ibps.cloud.entity;

import java.util.List;

public class APIPageList<T> {

	private List<T> dataResult;
	private PageResult pageResult;

	public List<T> getDataResult() {
		return dataResult;
	}

	public void setDataResult(List<T> dataResult) {
		this.dataResult = dataResult;
	}

	public PageResult getPageResult() {
		return pageResult;
	}

	public void setPageResult(PageResult pageResult) {
		this.pageResult = pageResult;
	}

	public static class PageResult {
		private int page;
		private int limit;
		private int totalCount;

		public PageResult(int page, int limit, int totalCount) {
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

		public int getTotalPages() {
			return limit <= 0 ? 1 : (totalCount + limit - 1) / limit;
		}
	}
}
