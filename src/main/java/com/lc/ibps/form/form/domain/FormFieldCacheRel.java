/*
 * Saves and replaces relation rows, each optionally paired with a cache record that is stored
 * through FormFieldCache.
 */
package com.lc.ibps.form.form.domain;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.lc.ibps.form.form.persistence.entity.FormFieldCacheRelPo;
import com.lc.ibps.form.form.repository.FormFieldCacheRelRepository;

/**
 * 表单字段缓存请求关系表 领域对象
 */
@Service
public class FormFieldCacheRel {
	@Resource
	private FormFieldCacheRelRepository formFieldCacheRelRepository;
	@Resource
	private FormFieldCache formFieldCache;

	/**
	 * 保存关系，带缓存请求时先保存缓存请求
	 */
	public void save(FormFieldCacheRelPo po) {
		if (po.getFormFieldCachePo() != null) {
			formFieldCache.save(po.getFormFieldCachePo());
			// The cache record is saved first so its id can be set as this relation's cacheId
			// before the relation row is written.
			po.setCacheId(po.getFormFieldCachePo().getId());
		}
		formFieldCacheRelRepository.getDao().save(po);
	}

	public void deleteByIds(String... ids) {
		formFieldCacheRelRepository.getDao().delete(ids);
	}

	/**
	 * 保存全部缓存字段的关系及缓存请求，替换以前的全部关系及缓存请求
	 */
	@Transactional
	public void saveDatas(List<FormFieldCacheRelPo> relations) {
		// Each relation returned by find("") is removed together with its cache record before the
		// new list is saved; @Transactional keeps the delete-then-insert together, so a failure
		// leaves the old set in place.
		for (FormFieldCacheRelPo old : formFieldCacheRelRepository.getDao().find("")) {
			formFieldCache.deleteByIds(old.getCacheId());
			deleteByIds(old.getId());
		}
		for (FormFieldCacheRelPo po : relations) {
			save(po);
		}
	}
}
