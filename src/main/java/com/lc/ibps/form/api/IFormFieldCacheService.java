/*
 * Declares the REST contract under /form/field/cache for FormFieldCachePo records: the same query,
 * get, save and remove set as the relation service, plus a lookup by form id.
 */
package com.lc.ibps.form.api;

import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormFieldCachePo;

/**
 * 表单字段缓存请求表服务
 */
@RequestMapping("/form/field/cache")
@ResponseBody
public interface IFormFieldCacheService {

	/**
	 * Every sub-path here stays outside /rel, which IFormFieldCacheRelService owns under this same
	 * prefix.
	 */
	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<FormFieldCachePo>> query(APIRequest request);

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<FormFieldCachePo> get(String id);

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<Void> save(FormFieldCachePo formFieldCachePo);

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] ids);

	/**
	 * Returns an untyped Map rather than a FormFieldCachePo, so its keys are set only by the
	 * implementation.
	 */
	@RequestMapping(value = "/loadByFormId", method = RequestMethod.GET)
	APIResult<Map<String, Object>> loadByFormId(String formId);
}
