/*
 * Declares four read-only GET endpoints under /form/info, each returning a constant or setting
 * wrapped in APIResult.
 */
package com.lc.ibps.form.api;

import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.api.form.constants.DatasetType;
import com.lc.ibps.cloud.entity.APIResult;

/**
 * 常量信息服务
 */
@RequestMapping("/form/info")
@ResponseBody
public interface IFormInfoService {

	/**
	 * Returns the DatasetType values as an array.
	 */
	@RequestMapping(value = "/findDatasetTypes", method = RequestMethod.GET)
	APIResult<DatasetType[]> findDatasetTypes();

	/**
	 * dsAlias selects the data source whose answer comes back as a String.
	 */
	@RequestMapping(value = "/getBusinessTableCase", method = RequestMethod.GET)
	APIResult<String> getBusinessTableCase(String dsAlias);

	@RequestMapping(value = "/dataTemplateAsyncEnabled", method = RequestMethod.GET)
	APIResult<Boolean> dataTemplateAsyncEnabled();

	/**
	 * Returns an untyped map, so its keys are set only by the implementation.
	 */
	@RequestMapping(value = "/systemInfo", method = RequestMethod.GET)
	APIResult<Map<String, Object>> systemInfo();
}
