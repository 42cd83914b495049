/*
 * Declares a single POST endpoint under /data/template/sync that takes a business object code and
 * version plus an optional tenant header.
 */
package com.lc.ibps.form.api;

import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;

/**
 * 数据模版同步服务
 */
@RequestMapping("/data/template/sync")
@ResponseBody
public interface IDataTemplateSyncService {

	/**
	 * boCode and boVersion are required request parameters, so Spring rejects a call missing
	 * either before the method body runs; the tenant header is optional and may arrive as null.
	 */
	@RequestMapping(value = "/bo", method = RequestMethod.POST)
	APIResult<Void> bo(@RequestParam(name = "boCode", required = true) String boCode,
			@RequestParam(name = "boVersion", required = true) Integer boVersion,
			@RequestHeader(name = "X-Authorization-tenantid", required = false) String tenantId);
}
