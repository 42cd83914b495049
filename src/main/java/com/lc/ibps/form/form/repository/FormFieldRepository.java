/*
 * Reads form field rows, either by filter, all at once, or for one form in sequence order. evict()
 * drops one field's entry from the J2Cache region "form.field" without touching the table.
 */
package com.lc.ibps.form.form.repository;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.PoDao;
import com.lc.ibps.base.framework.utils.J2CacheUtil;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;

/**
 * 表单字段 仓库；evict 清除 J2Cache 区域 form.field 中该字段的缓存
 */
@Repository
public class FormFieldRepository {

	/**
	 * J2Cache region that evict() clears. The cache key there is the field id.
	 */
	private static final String REGION = "form.field";

	private final PoDao<FormFieldPo> dao;

	public FormFieldRepository(JdbcTemplate jdbcTemplate) {
		this.dao = new PoDao<FormFieldPo>(jdbcTemplate, "IBPS_FORM_FIELD", FormFieldPo.class);
	}

	public PoDao<FormFieldPo> getDao() {
		return dao;
	}

	public List<FormFieldPo> query(QueryFilter queryFilter) {
		return dao.query(queryFilter);
	}

	public List<FormFieldPo> findAll() {
		// A null condition passed to find is taken to mean every row.
		return dao.find(null);
	}

	/**
	 * 表单的字段，按序号
	 */
	public List<FormFieldPo> findByFormId(String formId) {
		// Fields come back in SN_ order, which is the order the form shows them in.
		return dao.find("FORM_ID_ = ? ORDER BY SN_", formId);
	}

	public void evict(String id) {
		// Only the cache entry is removed. The table row stays as it is.
		J2CacheUtil.getChannel().evict(REGION, id);
	}
}
