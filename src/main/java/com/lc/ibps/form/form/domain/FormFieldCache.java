/*
 * Thin pass-through to the form field cache repository's DAO: save hands one record to its save,
 * and deleteByIds hands any number of ids to its delete.
 */
package com.lc.ibps.form.form.domain;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.lc.ibps.form.form.persistence.entity.FormFieldCachePo;
import com.lc.ibps.form.form.repository.FormFieldCacheRepository;

/**
 * 表单字段缓存请求表 领域对象
 */
@Service
public class FormFieldCache {
	@Resource
	private FormFieldCacheRepository formFieldCacheRepository;

	public void save(FormFieldCachePo po) {
		formFieldCacheRepository.getDao().save(po);
	}

	public void deleteByIds(String... ids) {
		formFieldCacheRepository.getDao().delete(ids);
	}
}
