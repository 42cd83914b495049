/*
 * Binds a generic PoDao to the IBPS_DATA_SYNC_RECORD table and passes single-row reads and
 * filtered queries straight through to it; getDao exposes the DAO for any other operation.
 */
package com.lc.ibps.form.data.repository;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.PoDao;
import com.lc.ibps.form.data.persistence.entity.DataSyncRecordPo;

/**
 * 数据同步记录 仓库
 */
@Repository
public class DataSyncRecordRepository {

	private final PoDao<DataSyncRecordPo> dao;

	public DataSyncRecordRepository(JdbcTemplate jdbcTemplate) {
		// Each repository instance gets its own DAO, tied to the JdbcTemplate that Spring injects.
		this.dao = new PoDao<DataSyncRecordPo>(jdbcTemplate, "IBPS_DATA_SYNC_RECORD", DataSyncRecordPo.class);
	}

	public PoDao<DataSyncRecordPo> getDao() {
		return dao;
	}

	public DataSyncRecordPo get(String id) {
		return dao.get(id);
	}

	public List<DataSyncRecordPo> query(QueryFilter queryFilter) {
		return dao.query(queryFilter);
	}
}
