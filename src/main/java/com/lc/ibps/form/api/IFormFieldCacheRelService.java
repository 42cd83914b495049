/*
 * Declares the CRUD REST contract under /form/field/cache/rel: paged query, fetch by id, save and
 * bulk remove of FormFieldCacheRelPo rows.
 */
package com.lc.ibps.form.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormFieldCacheRelPo;

/**
 * 表单字段缓存请求关系表服务
 */
@RequestMapping("/form/field/cache/rel")
@ResponseBody
public interface IFormFieldCacheRelService {

	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<FormFieldCacheRelPo>> query(APIRequest request);

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<FormFieldCacheRelPo> get(String id);

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<Void> save(FormFieldCacheRelPo formFieldCacheRelPo);

	/**
	 * IFormFieldCacheService's base path /form/field/cache is a prefix of this one, so that
	 * interface must not declare sub-paths starting with /rel.
	 */
	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] ids);
}
