/*
 * Exposes create, read, update and delete endpoints for form field cache records as a Spring
 * service, plus a lookup that loads the cached data of one form. Reads (query, get, loadByFormId)
 * go straight to the repository, while writes (save, remove) go through the injected domain
 * object. Each method builds its own APIResult and fills in data or a success message inside a try
 * block. On any Exception it records the ERROR_FORM_FIELD_CACHE code and text through
 * setExceptionResult, so callers get a result object rather than a thrown exception.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.form.api.IFormFieldCacheService;
import com.lc.ibps.form.form.domain.FormFieldCache;
import com.lc.ibps.form.form.persistence.entity.FormFieldCachePo;
import com.lc.ibps.form.form.repository.FormFieldCacheRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 *
 * <pre>
 * 描述：表单字段缓存请求表 服务提供类
 * </pre>
 */
@Api(tags = { "表单字段缓存请求表管理" }, value = "表单字段缓存请求表数据")
@Service
public class FormFieldCacheProvider extends GenericProvider implements IFormFieldCacheService {
	// Read side of the service: query, get and loadByFormId use this repository.
	@Resource
	private FormFieldCacheRepository formFieldCacheRepository;

	// Write side of the service: save and remove hand persistence to this domain bean instead of
	// the repository.
	@Resource
	private FormFieldCache domain;

	@Override
	@ApiOperation(value = "表单字段缓存请求表列表(分页条件查询)数据", notes = "表单字段缓存请求表列表(分页条件查询)数据")
	public APIResult<APIPageList<FormFieldCachePo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<FormFieldCachePo>> result = new APIResult<>();
		try {
			// The inherited helper turns the request's JSON into a QueryFilter. The repository
			// returns the matching rows, and getAPIPageList wraps that list as the APIPageList
			// sent back.
			QueryFilter queryFilter = getQueryFilter(request);
			List<FormFieldCachePo> data = formFieldCacheRepository.query(queryFilter);
			APIPageList<FormFieldCachePo> apiPageData = getAPIPageList(data);
			result.setData(apiPageData);
		} catch (Exception e) {
			// Any failure, including one while building the filter, leaves the data unset and puts
			// the error code and text on the result instead.
			setExceptionResult(result, StateEnum.ERROR_FORM_FIELD_CACHE.getCode(), StateEnum.ERROR_FORM_FIELD_CACHE.getText(), e);
		}
		return result;
	}
	@Override
	@ApiOperation(value = "根据id查询表单字段缓存请求表", notes = "根据id查询表单字段缓存请求表")
	public APIResult<FormFieldCachePo> get(@ApiParam(name = "id", value = "查询id", required = true) @RequestParam(name = "id", required = true) String id) {
		APIResult<FormFieldCachePo> result = new APIResult<>();
		try {
			// The record from the repository is passed through unchanged as the result's data.
			FormFieldCachePo formFieldCachePo = formFieldCacheRepository.get(id);
			result.setData(formFieldCachePo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_FIELD_CACHE.getCode(), StateEnum.ERROR_FORM_FIELD_CACHE.getText(), e);
		}
		return result;
	}
	@Override
	@ApiOperation(value = "保存", notes = "保存表单字段缓存请求表信息", extensions = @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }))
	public APIResult<Void> save(@ApiParam(name = "formFieldCachePo", value = "表单字段缓存请求表对象", required = true) @RequestBody(required = true) FormFieldCachePo formFieldCachePo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// The argument toString() is evaluated before logger.info is entered, so it runs even
			// when info logging is off. A null object would throw here and be reported as an error
			// before anything is saved.
			logger.info(" com.lc.ibps.form.provider.FormFieldCacheProvider.save()--->formFieldCachePo: {}", formFieldCachePo.toString());
			domain.save(formFieldCachePo);
			// The success message is set only after domain.save returns without throwing.
			result.setMessage("保存表单字段缓存请求表成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_FIELD_CACHE.getCode(), StateEnum.ERROR_FORM_FIELD_CACHE.getText(), e);
		}
		return result;
	}
	@Override
	@ApiOperation(value = "删除", notes = "删除表单字段缓存请求表", extensions = @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }))
	public APIResult<Void> remove(@ApiParam(name = "ids", value = "表单字段缓存请求表ID数组", required = true) @RequestParam(name = "ids", required = true) String[] ids) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// The whole id array goes to the domain in one call. The success message below is set
			// only if that call completes.
			domain.deleteByIds(ids);
			result.setMessage("删除表单字段缓存请求表成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_FIELD_CACHE.getCode(), StateEnum.ERROR_FORM_FIELD_CACHE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "加载表单缓存", notes = "加载表单缓存")
	@Override
	public APIResult<Map<String, Object>> loadByFormId(@ApiParam(name = "formId", value = "表单id", required = true) @RequestParam(name = "formId", required = true) String formId) {
		APIResult<Map<String, Object>> result = new APIResult<>();
		try {
			// The repository's map is returned as is, and its keys are whatever the repository
			// puts in it.
			result.setData(formFieldCacheRepository.loadByFormId(formId));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_FIELD_CACHE.getCode(), StateEnum.ERROR_FORM_FIELD_CACHE.getText(), e);
		}
		return result;
	}
}
