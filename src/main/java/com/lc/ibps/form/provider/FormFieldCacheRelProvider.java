/*
 * Exposes create, read, update and delete endpoints for relation records of the form field cache
 * as a Spring service. Queries and single-record reads use the repository, while save and delete
 * use the injected domain object. Each method creates its own APIResult and catches every
 * Exception, reporting it with the ERROR_FORM_FIELD_CACHE_REL code and text, so failures arrive as
 * result state rather than as exceptions.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.form.api.IFormFieldCacheRelService;
import com.lc.ibps.form.form.domain.FormFieldCacheRel;
import com.lc.ibps.form.form.persistence.entity.FormFieldCacheRelPo;
import com.lc.ibps.form.form.repository.FormFieldCacheRelRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 *
 * <pre>
 * 描述：表单字段缓存请求关系表 服务提供类
 * </pre>
 */
@Api(tags = { "表单字段缓存请求关系表管理" }, value = "表单字段缓存请求关系表数据")
@Service
public class FormFieldCacheRelProvider extends GenericProvider implements IFormFieldCacheRelService {
	// Serves only the read operations, query and get.
	@Resource
	private FormFieldCacheRelRepository formFieldCacheRelRepository;

	// Handles the write operations save and remove, so changes pass through the domain layer
	// rather than the repository.
	@Resource
	private FormFieldCacheRel domain;

	@Override
	@ApiOperation(value = "表单字段缓存请求关系表列表(分页条件查询)数据", notes = "表单字段缓存请求关系表列表(分页条件查询)数据")
	public APIResult<APIPageList<FormFieldCacheRelPo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<FormFieldCacheRelPo>> result = new APIResult<>();
		try {
			// The request JSON becomes a QueryFilter through the inherited helper. The rows the
			// repository returns are then wrapped as an APIPageList for the response.
			QueryFilter queryFilter = getQueryFilter(request);
			List<FormFieldCacheRelPo> data = formFieldCacheRelRepository.query(queryFilter);
			APIPageList<FormFieldCacheRelPo> apiPageData = getAPIPageList(data);
			result.setData(apiPageData);
		} catch (Exception e) {
			// On failure no data is set, and the result carries the relation error code and text.
			setExceptionResult(result, StateEnum.ERROR_FORM_FIELD_CACHE_REL.getCode(), StateEnum.ERROR_FORM_FIELD_CACHE_REL.getText(), e);
		}
		return result;
	}
	@Override
	@ApiOperation(value = "根据id查询表单字段缓存请求关系表", notes = "根据id查询表单字段缓存请求关系表")
	public APIResult<FormFieldCacheRelPo> get(@ApiParam(name = "id", value = "查询id", required = true) @RequestParam(name = "id", required = true) String id) {
		APIResult<FormFieldCacheRelPo> result = new APIResult<>();
		try {
			// The repository's record is returned unchanged as the data.
			FormFieldCacheRelPo formFieldCacheRelPo = formFieldCacheRelRepository.get(id);
			result.setData(formFieldCacheRelPo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_FIELD_CACHE_REL.getCode(), StateEnum.ERROR_FORM_FIELD_CACHE_REL.getText(), e);
		}
		return result;
	}
	@Override
	@ApiOperation(value = "保存", notes = "保存表单字段缓存请求关系表信息", extensions = @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }))
	public APIResult<Void> save(@ApiParam(name = "formFieldCacheRelPo", value = "表单字段缓存请求关系表对象", required = true) @RequestBody(required = true) FormFieldCacheRelPo formFieldCacheRelPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// toString() runs before logger.info is called, even when info logging is disabled. A
			// null object would throw here, before anything is saved, and be reported as an error.
			logger.info(" com.lc.ibps.form.provider.FormFieldCacheRelProvider.save()--->formFieldCacheRelPo: {}", formFieldCacheRelPo.toString());
			domain.save(formFieldCacheRelPo);
			// Reached only if domain.save did not throw, so this message means the save call
			// completed.
			result.setMessage("保存表单字段缓存请求关系表成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_FIELD_CACHE_REL.getCode(), StateEnum.ERROR_FORM_FIELD_CACHE_REL.getText(), e);
		}
		return result;
	}
	@Override
	@ApiOperation(value = "删除", notes = "删除表单字段缓存请求关系表", extensions = @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }))
	public APIResult<Void> remove(@ApiParam(name = "ids", value = "表单字段缓存请求关系表ID数组", required = true) @RequestParam(name = "ids", required = true) String[] ids) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// All ids are deleted through one domain call. If it throws, the success message is
			// skipped and the error state is set instead.
			domain.deleteByIds(ids);
			result.setMessage("删除表单字段缓存请求关系表成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_FIELD_CACHE_REL.getCode(), StateEnum.ERROR_FORM_FIELD_CACHE_REL.getText(), e);
		}
		return result;
	}
}
