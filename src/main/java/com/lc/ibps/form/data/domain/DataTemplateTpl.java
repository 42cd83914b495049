/*
 * Domain service wrapping a PoDao bound to table IBPS_DATA_TEMPLATE_TPL and DataTemplateTplPo;
 * only update is offered.
 */
package com.lc.ibps.form.data.domain;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.framework.persistence.PoDao;
import com.lc.ibps.form.data.persistence.entity.DataTemplateTplPo;

/**
 * 数据模版展示模版 领域对象
 */
@Service
public class DataTemplateTpl {

	private final PoDao<DataTemplateTplPo> dao;

	public DataTemplateTpl(JdbcTemplate jdbcTemplate) {
		// Built once per instance from the injected JdbcTemplate, like the DAOs in DataTemplate
		// and DataTemplateField.
		this.dao = new PoDao<DataTemplateTplPo>(jdbcTemplate, "IBPS_DATA_TEMPLATE_TPL", DataTemplateTplPo.class);
	}

	public void update(DataTemplateTplPo po) {
		dao.update(po);
	}
}
