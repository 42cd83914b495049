/*
 * Reads the rows that link form fields to cache requests. get() also attaches the linked cache
 * request, so one relation comes back with its request filled in. Two DAOs are used on one
 * JdbcTemplate, one for the relation table and one for the cache-request table.
 */
package com.lc.ibps.form.form.repository;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.PoDao;
import com.lc.ibps.form.form.persistence.entity.FormFieldCachePo;
import com.lc.ibps.form.form.persistence.entity.FormFieldCacheRelPo;

/**
 * 表单字段缓存请求关系表 仓库
 */
@Repository
public class FormFieldCacheRelRepository {

	/**
	 * DAO for the relation table.
	 */
	private final PoDao<FormFieldCacheRelPo> dao;
	/**
	 * DAO for the cache-request table, used only to fill in the cache request in get().
	 */
	private final PoDao<FormFieldCachePo> cacheDao;

	public FormFieldCacheRelRepository(JdbcTemplate jdbcTemplate) {
		this.dao = new PoDao<FormFieldCacheRelPo>(jdbcTemplate, "IBPS_FORM_FIELD_CACHE_REL", FormFieldCacheRelPo.class);
		this.cacheDao = new PoDao<FormFieldCachePo>(jdbcTemplate, "IBPS_FORM_FIELD_CACHE", FormFieldCachePo.class);
	}

	public PoDao<FormFieldCacheRelPo> getDao() {
		return dao;
	}

	/**
	 * 关系及其缓存请求
	 */
	public FormFieldCacheRelPo get(String id) {
		// A missing id returns null here, and the cache lookup is skipped.
		FormFieldCacheRelPo po = dao.get(id);
		if (po != null && po.getCacheId() != null) {
			// If cacheId points to a row that no longer exists, the attached request is whatever
			// cacheDao.get returns for a missing id.
			po.setFormFieldCachePo(cacheDao.get(po.getCacheId()));
		}
		return po;
	}

	public List<FormFieldCacheRelPo> query(QueryFilter queryFilter) {
		return dao.query(queryFilter);
	}

	public List<FormFieldCacheRelPo> findByFormId(String formId) {
		// Relations only, without their cache requests. Callers such as
		// FormFieldCacheRepository.loadByFormId look the request up themselves.
		return dao.find("FORM_ID_ = ?", formId);
	}
}
