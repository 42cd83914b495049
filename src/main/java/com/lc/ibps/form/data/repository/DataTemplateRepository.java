package com.lc.ibps.form.data.repository;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.persistence.PoDao;
import com.lc.ibps.form.data.persistence.entity.DataTemplatePo;

/**
 * 数据模版 仓库
 */
@Repository
public class DataTemplateRepository {

	private static final Logger logger = LoggerFactory.getLogger(DataTemplateRepository.class);

	private final PoDao<DataTemplatePo> dao;

	public DataTemplateRepository(JdbcTemplate jdbcTemplate) {
		this.dao = new PoDao<DataTemplatePo>(jdbcTemplate, "IBPS_DATA_TEMPLATE", DataTemplatePo.class);
	}

	public DataTemplatePo get(String id) {
		return dao.get(id);
	}

	public DataTemplatePo getByKey(String key) {
		List<DataTemplatePo> list = dao.find("KEY_ = ?", key);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<DataTemplatePo> findAll() {
		return dao.find(null);
	}

	/** 清除缓存：本仓库不缓存，每次读取的都是库中的最新数据 */
	public void evict(String id) {
		if (logger.isDebugEnabled()) {
			logger.debug("evict {} (no cache kept)", id);
		}
	}
}
