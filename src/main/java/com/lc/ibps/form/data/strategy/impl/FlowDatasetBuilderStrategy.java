/*
 * Builds table metadata restricted to the two flow tables, answering every lookup from the
 * platform's default JdbcTemplate. Spring fills jdbcTemplate and databaseCommonConfig through the
 * setters before getFlowTableMetaByDbType runs. Each call returns a fresh BaseTableMeta wired with
 * them and with a dialect chosen by dbType.
 */
package com.lc.ibps.form.data.strategy.impl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

import com.lc.ibps.base.db.table.base.BaseTableMeta;
import com.lc.ibps.base.db.table.factory.DatabaseFactory;
import com.lc.ibps.base.framework.config.DatabaseCommonConfig;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.table.model.Table;

/**
 * 流程数据集构建策略：流程数据集的字段取自流程引擎的表（流程实例、任务），它们在平台的默认数据源中
 */
@Component
public class FlowDatasetBuilderStrategy {

	/** 流程数据表：流程实例、任务 */
	public static final List<String> FLOW_TABLES = List.of("IBPS_BPM_INST", "IBPS_BPM_TASKS");

	private JdbcTemplate jdbcTemplate;
	private DatabaseCommonConfig databaseCommonConfig;

	@Autowired
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Autowired
	public void setDatabaseCommonConfig(DatabaseCommonConfig databaseCommonConfig) {
		this.databaseCommonConfig = databaseCommonConfig;
	}

	/** 流程表的表元数据：只认流程数据表 */
	public ITableMeta getFlowTableMetaByDbType(String dsAlias, String dbType) {
		BaseTableMeta meta = new BaseTableMeta() {
			@Override
			public Table getTableByName(String alias, String tableName) {
				// Case-insensitive check: "ibps_bpm_tasks" passes, any other name throws
				// IllegalArgumentException, and a null name fails with NullPointerException at
				// toUpperCase. The alias argument plays no part in the lookup.
				if (!FLOW_TABLES.contains(tableName.toUpperCase())) {
					throw new IllegalArgumentException("not a flow table: " + tableName);
				}
				return table(jdbcTemplate, tableName);
			}
		};
		meta.setJdbcTemplate(jdbcTemplate);
		meta.setDialect(DatabaseFactory.getDialect(dbType));
		meta.setDatabaseCommonConfig(databaseCommonConfig);
		return meta;
	}
}
