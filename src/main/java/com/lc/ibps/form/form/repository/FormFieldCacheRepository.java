/*
 * Reads cache-request rows and works out the cache key each one uses. loadByFormId follows a
 * form's relations to their requests, builds each key and reads the current value from J2Cache, so
 * a form's cached option data comes back as one map.
 */
package com.lc.ibps.form.form.repository;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import com.google.common.collect.Maps;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.PoDao;
import com.lc.ibps.base.framework.utils.J2CacheUtil;
import com.lc.ibps.form.form.persistence.entity.FormFieldCachePo;
import com.lc.ibps.form.form.persistence.entity.FormFieldCacheRelPo;

import net.oschina.j2cache.CacheObject;

/**
 * 表单字段缓存请求表 仓库
 */
@Repository
public class FormFieldCacheRepository {

	/**
	 * DAO for the cache-request table.
	 */
	private final PoDao<FormFieldCachePo> dao;
	/**
	 * Source of the form-to-request relations that loadByFormId walks through.
	 */
	private final FormFieldCacheRelRepository formFieldCacheRelRepository;

	public FormFieldCacheRepository(JdbcTemplate jdbcTemplate, FormFieldCacheRelRepository formFieldCacheRelRepository) {
		this.dao = new PoDao<FormFieldCachePo>(jdbcTemplate, "IBPS_FORM_FIELD_CACHE", FormFieldCachePo.class);
		this.formFieldCacheRelRepository = formFieldCacheRelRepository;
	}

	public PoDao<FormFieldCachePo> getDao() {
		return dao;
	}

	public FormFieldCachePo get(String id) {
		return dao.get(id);
	}

	public List<FormFieldCachePo> query(QueryFilter queryFilter) {
		return dao.query(queryFilter);
	}

	/**
	 * 缓存键：类型:键:选项摘要（同样的请求得同一个键，多次缓存覆盖同一条）
	 */
	public String getCacheKey(FormFieldCachePo po) {
		// Blank options and null options give the same key.
		String options = StringUtil.isBlank(po.getOptions()) ? "" : po.getOptions();
		// Built as type:key:hex of the options string's hashCode. Example: type "dictionary", key
		// "sex", options "{}" hash to 3938, which gives "dictionary:sex:f62". A negative hash
		// prints as eight hex digits.
		return StringUtil.build(po.getType(), ":", StringUtil.isBlank(po.getKey()) ? "" : po.getKey(), ":", Integer.toHexString(options.hashCode()));
	}

	/**
	 * 表单各缓存字段的缓存键 → 缓存中的值
	 */
	public Map<String, Object> loadByFormId(String formId) {
		Map<String, Object> data = Maps.newHashMap();
		for (FormFieldCacheRelPo rel : formFieldCacheRelRepository.findByFormId(formId)) {
			// A relation whose cache request no longer exists is skipped.
			FormFieldCachePo po = get(rel.getCacheId());
			if (po == null) {
				continue;
			}
			String key = getCacheKey(po);
			// Read from the request's own region under the computed key. The value comes from
			// J2Cache only, not from the database.
			CacheObject cached = J2CacheUtil.getChannel().get(po.getRegion(), key);
			// Values that are absent or null are left out, so the map holds only keys that really
			// have a cached value. Two relations that resolve to the same key yield a single
			// entry.
			if (cached != null && cached.getValue() != null) {
				data.put(key, cached.getValue());
			}
		}
		return data;
	}
}
