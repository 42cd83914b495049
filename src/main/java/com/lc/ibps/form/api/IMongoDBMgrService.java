/*
 * Declares a single POST endpoint, /mongodb/collectionInitTenant, that takes no arguments and
 * returns an empty APIResult.
 */
package com.lc.ibps.form.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;

/**
 * MongoDB数据集合管理服务
 */
@RequestMapping("/mongodb")
@ResponseBody
public interface IMongoDBMgrService {

	@RequestMapping(value = "/collectionInitTenant", method = RequestMethod.POST)
	APIResult<Void> collectionInitTenant();
}
