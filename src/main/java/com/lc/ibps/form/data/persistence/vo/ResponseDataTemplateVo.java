/*
 * Read-only pair bundling a QueryFilter with a response-data map; the constructor stores both
 * references as given, and with no setters they can't be swapped out, though the map itself stays
 * mutable.
 */
package com.lc.ibps.form.data.persistence.vo;

import java.util.Map;

import com.lc.ibps.api.base.query.QueryFilter;

/**
 * 数据模版查询：查询条件与数据模版的响应数据（含 datasetKey）
 */
public class ResponseDataTemplateVo {

	private QueryFilter queryFilter;
	private Map<String, Object> responseData;

	public ResponseDataTemplateVo(QueryFilter queryFilter, Map<String, Object> responseData) {
		this.queryFilter = queryFilter;
		this.responseData = responseData;
	}

	public QueryFilter getQueryFilter() {
		return queryFilter;
	}

	public Map<String, Object> getResponseData() {
		return responseData;
	}
}
