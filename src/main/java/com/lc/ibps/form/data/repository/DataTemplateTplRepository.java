/*
 * Reads rows of IBPS_DATA_TEMPLATE_TPL through a PoDao and keeps no cache, so every findAll goes
 * to the database.
 */
package com.lc.ibps.form.data.repository;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.persistence.PoDao;
import com.lc.ibps.form.data.persistence.entity.DataTemplateTplPo;

/**
 * 数据模版展示模版 仓库
 */
@Repository
public class DataTemplateTplRepository {

	private static final Logger logger = LoggerFactory.getLogger(DataTemplateTplRepository.class);

	private final PoDao<DataTemplateTplPo> dao;

	public DataTemplateTplRepository(JdbcTemplate jdbcTemplate) {
		this.dao = new PoDao<DataTemplateTplPo>(jdbcTemplate, "IBPS_DATA_TEMPLATE_TPL", DataTemplateTplPo.class);
	}

	public List<DataTemplateTplPo> findAll() {
		return dao.find(null);
	}

	/** 清除缓存：本仓库不缓存，每次读取的都是库中的最新数据 */
	public void evict(String id) {
		// Only logs, and only when debug is enabled; no state changes, so calling it before or
		// after a write has no effect on later reads.
		if (logger.isDebugEnabled()) {
			logger.debug("evict {} (no cache kept)", id);
		}
	}
}
