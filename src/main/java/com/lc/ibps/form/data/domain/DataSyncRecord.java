/*
 * Domain service that writes sync records through DataSyncRecordRepository's DAO: it fills
 * defaults on save, deletes by id array and switches status to handled with direct SQL.
 */
package com.lc.ibps.form.data.domain;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.form.data.persistence.entity.DataSyncRecordPo;
import com.lc.ibps.form.data.repository.DataSyncRecordRepository;

/**
 * 数据同步记录 领域对象；状态 unhandled（未处理）/ handled（已处理）
 */
@Service
public class DataSyncRecord {
	public static final String UNHANDLED = "unhandled";
	public static final String HANDLED = "handled";

	@Resource
	private DataSyncRecordRepository dataSyncRecordRepository;

	/**
	 * A missing createTime becomes the current time and a blank status becomes unhandled; values
	 * the caller already set are kept.
	 */
	public void save(DataSyncRecordPo po) {
		if (po.getCreateTime() == null) {
			po.setCreateTime(new Date());
		}
		if (StringUtil.isBlank(po.getStatus())) {
			po.setStatus(UNHANDLED);
		}
		dataSyncRecordRepository.getDao().save(po);
	}

	public void removeByIdArray(String[] ids) {
		dataSyncRecordRepository.getDao().delete(ids);
	}

	public void handled(String[] ids) {
		for (String id : ids) {
			// One UPDATE per id rather than a batch: ids matching no row change nothing, and a
			// null array throws NullPointerException at the loop.
			dataSyncRecordRepository.getDao().getJdbcTemplate().update("UPDATE IBPS_DATA_SYNC_RECORD SET STATUS_ = ? WHERE ID_ = ?", HANDLED, id);
		}
	}
}
