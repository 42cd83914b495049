/*
 * Stores a print template's ranges as one row per value in IBPS_FORM_PRINT_RANGE, replacing the
 * whole set on each save.
 */
package com.lc.ibps.form.form.domain;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.PoDao;
import com.lc.ibps.form.form.persistence.entity.FormPrintRangePo;

/**
 * 表单打印模版使用范围 领域对象
 */
@Service
public class FormPrintRange {

	private final PoDao<FormPrintRangePo> dao;

	public FormPrintRange(JdbcTemplate jdbcTemplate) {
		this.dao = new PoDao<FormPrintRangePo>(jdbcTemplate, "IBPS_FORM_PRINT_RANGE", FormPrintRangePo.class);
	}

	/** 以逗号分隔的范围替换模版原有的范围 */
	public void save(String templateId, String range) {
		deleteByTemplateId(templateId);
		// For example, "a, b,,c" stores "a", "b" and "c": blank pieces are skipped and the rest
		// are trimmed. A null range throws NullPointerException after the old rows are already
		// deleted.
		for (String value : range.split(",")) {
			if (StringUtil.isNotBlank(value)) {
				FormPrintRangePo po = new FormPrintRangePo();
				po.setTemplateId(templateId);
				po.setRange(value.trim());
				dao.create(po);
			}
		}
	}

	public void deleteByTemplateId(String templateId) {
		dao.getJdbcTemplate().update("DELETE FROM " + dao.getTable() + " WHERE TEMPLATE_ID_ = ?", templateId);
	}
}
