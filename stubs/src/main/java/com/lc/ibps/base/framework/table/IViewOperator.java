// Stand-in for the IBPS platform's view operator (com.lc.ibps.base.framework.table.IViewOperator): views of a data
// source and their columns.
package com.lc.ibps.base.framework.table;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.base.db.mybatis.Dialect;
import com.lc.ibps.base.framework.config.DatabaseCommonConfig;
import com.lc.ibps.base.framework.table.model.Table;

public interface IViewOperator {

	void setJdbcTemplate(JdbcTemplate jdbcTemplate);

	void setDialect(Dialect dialect);

	void setDatabaseCommonConfig(DatabaseCommonConfig databaseCommonConfig);

	void setCurrentAlias(String dsAlias);

	void removeCurrentAlias();

	/** names of the views whose name contains the text (blank: all) */
	List<String> getViews(String name);

	Table getModelByViewName(String viewName);
}
