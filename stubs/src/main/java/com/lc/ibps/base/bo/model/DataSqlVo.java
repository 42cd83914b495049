// Stand-in for the IBPS platform's batch of BO data (com.lc.ibps.base.bo.model.DataSqlVo): the data objects and the
// SQL that stores them (SQL text -> argument rows for JdbcTemplate.batchUpdate).
package com.lc.ibps.base.bo.model;

import java.util.List;
import java.util.Map;

public class DataSqlVo {

	private final List<DataObjectModel> models;
	private final Map<String, List<Object[]>> sqls;

	public DataSqlVo(List<DataObjectModel> models, Map<String, List<Object[]>> sqls) {
		this.models = models;
		this.sqls = sqls;
	}

	public List<DataObjectModel> getModels() {
		return models;
	}

	public Map<String, List<Object[]>> getSqls() {
		return sqls;
	}
}
