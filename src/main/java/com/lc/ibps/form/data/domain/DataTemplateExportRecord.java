/*
 * Resets stale export records: updateStatus moves every running row created before the timeout
 * cutoff to finished and stamps UPDATE_TIME_ with the current time.
 */
package com.lc.ibps.form.data.domain;

import java.sql.Timestamp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 数据模版导出记录 领域对象
 */
@Service
public class DataTemplateExportRecord {

	private static final Logger logger = LoggerFactory.getLogger(DataTemplateExportRecord.class);

	public static final String STATUS_RUNNING = "running";
	public static final String STATUS_FINISHED = "finished";

	private final JdbcTemplate jdbcTemplate;

	/** 导出超时时间（分钟），超时仍在导出中的记录视为中断 */
	@Value("${auto.restore.export.state.timeout:30}")
	private long timeout;

	public DataTemplateExportRecord(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * 恢复导出状态：导出中且超时的记录置为已完成，以便重新导出
	 */
	public void updateStatus() {
		// Cutoff in milliseconds: with the default 30, 30*60*1000 = 1,800,000 ms, so a row created
		// at 10:00 is reset by any call after 10:30. timeout is a long, so the product is computed
		// in long.
		Timestamp limit = new Timestamp(System.currentTimeMillis() - timeout * 60 * 1000);
		// Comparing CREATE_TIME_ makes the timeout count from when the export began; count is the
		// number of rows reset.
		int count = jdbcTemplate.update("UPDATE IBPS_DATA_TEMPLATE_EXPORT_RECORD SET STATUS_ = ?, UPDATE_TIME_ = ? WHERE STATUS_ = ? AND CREATE_TIME_ < ?",
				STATUS_FINISHED, new Timestamp(System.currentTimeMillis()), STATUS_RUNNING, limit);
		if (logger.isDebugEnabled()) {
			logger.debug("restored {} export records", count);
		}
	}
}
