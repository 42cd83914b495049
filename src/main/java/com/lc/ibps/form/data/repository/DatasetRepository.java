/*
 * Reads and queries IBPS_DATA_SET through a PoDao, with a per-thread flag that turns key lookups
 * into row-locking reads. A caller sets the flag with setForUpdate, calls getDatasetByKey inside a
 * transaction, then clears it with removeForUpdate. Because the flag lives in a ThreadLocal,
 * leaving it set makes later key lookups on the same pooled thread lock rows too.
 */
package com.lc.ibps.form.data.repository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.PoDao;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;

/**
 * 数据集 仓库（表 IBPS_DATA_SET）
 */
@Repository
public class DatasetRepository {

	/** 为更新而读：读取时锁定行（SELECT ... FOR UPDATE） */
	private static final ThreadLocal<Boolean> FOR_UPDATE = new ThreadLocal<Boolean>();

	private final PoDao<DatasetPo> dao;

	public DatasetRepository(JdbcTemplate jdbcTemplate) {
		this.dao = new PoDao<DatasetPo>(jdbcTemplate, "IBPS_DATA_SET", DatasetPo.class);
	}

	public PoDao<DatasetPo> getDao() {
		return dao;
	}

	public DatasetPo get(String id) {
		return dao.get(id);
	}

	public DatasetPo getDatasetByKey(String key) {
		// Only this method reads the flag; get and query never lock.
		List<DatasetPo> list = dao.find(Boolean.TRUE.equals(FOR_UPDATE.get()) ? "KEY_ = ? FOR UPDATE" : "KEY_ = ?", key);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<DatasetPo> query(QueryFilter queryFilter) {
		return dao.query(queryFilter);
	}

	/** 数据集是否被数据模版使用 */
	public boolean hasBindDataTemplate(String[] datasetIds) {
		List<String> ids = new ArrayList<String>();
		Collections.addAll(ids, datasetIds);
		// One placeholder per id, so three ids give "?,?,?" and the ids are bound as parameters
		// rather than spliced into the SQL.
		String marks = String.join(",", Collections.nCopies(ids.size(), "?"));
		Integer count = dao.getJdbcTemplate().queryForObject("SELECT COUNT(*) FROM IBPS_DATA_TEMPLATE WHERE DATASET_KEY_ IN "
				+ "(SELECT KEY_ FROM IBPS_DATA_SET WHERE ID_ IN (" + marks + "))", Integer.class, ids.toArray());
		return count != null && count > 0;
	}

	public void setForUpdate() {
		FOR_UPDATE.set(true);
	}

	public void removeForUpdate() {
		FOR_UPDATE.remove();
	}
}
