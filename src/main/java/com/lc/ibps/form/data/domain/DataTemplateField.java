/*
 * Domain service wrapping a PoDao bound to table IBPS_DATA_TEMPLATE_FIELD and DataTemplateFieldPo;
 * only update is offered.
 */
package com.lc.ibps.form.data.domain;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.framework.persistence.PoDao;
import com.lc.ibps.form.data.persistence.entity.DataTemplateFieldPo;

/**
 * 数据模版字段 领域对象
 */
@Service
public class DataTemplateField {

	private final PoDao<DataTemplateFieldPo> dao;

	public DataTemplateField(JdbcTemplate jdbcTemplate) {
		// The DAO is created once per instance from the injected JdbcTemplate, in the same way as
		// DataTemplate and DataTemplateTpl.
		this.dao = new PoDao<DataTemplateFieldPo>(jdbcTemplate, "IBPS_DATA_TEMPLATE_FIELD", DataTemplateFieldPo.class);
	}

	public void update(DataTemplateFieldPo po) {
		dao.update(po);
	}
}
