/*
 * Domain service wrapping a PoDao bound to table IBPS_DATA_TEMPLATE and DataTemplatePo; it offers
 * only update.
 */
package com.lc.ibps.form.data.domain;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.framework.persistence.PoDao;
import com.lc.ibps.form.data.persistence.entity.DataTemplatePo;

/**
 * 数据模版 领域对象
 */
@Service
public class DataTemplate {

	private final PoDao<DataTemplatePo> dao;

	public DataTemplate(JdbcTemplate jdbcTemplate) {
		// The DAO is built once per instance from the injected JdbcTemplate, so every update call
		// shares it.
		this.dao = new PoDao<DataTemplatePo>(jdbcTemplate, "IBPS_DATA_TEMPLATE", DataTemplatePo.class);
	}

	public void update(DataTemplatePo po) {
		dao.update(po);
	}
}
