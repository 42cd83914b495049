/*
 * Looks up the usage ranges stored for a print template.
 */
package com.lc.ibps.form.form.repository;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.persistence.PoDao;
import com.lc.ibps.form.form.persistence.entity.FormPrintRangePo;

/**
 * 表单打印模版使用范围 仓库
 */
@Repository
public class FormPrintRangeRepository {

	private final PoDao<FormPrintRangePo> dao;

	public FormPrintRangeRepository(JdbcTemplate jdbcTemplate) {
		this.dao = new PoDao<FormPrintRangePo>(jdbcTemplate, "IBPS_FORM_PRINT_RANGE", FormPrintRangePo.class);
	}

	public List<FormPrintRangePo> findByTemplateId(String templateId) {
		// A template with no stored ranges gives an empty result.
		return dao.find("TEMPLATE_ID_ = ?", templateId);
	}
}
