/*
 * Declares the REST contract under /data/sync/record for sync records: paged query, fetch by id,
 * save, bulk remove and bulk marking as handled. @ResponseBody on the interface makes every return
 * value the response body.
 */
package com.lc.ibps.form.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.data.persistence.entity.DataSyncRecordPo;

/**
 * 数据同步记录服务
 */
@RequestMapping("/data/sync/record")
@ResponseBody
public interface IDataSyncRecordService {

	/**
	 * POST lets the paging and filter settings travel inside the APIRequest body.
	 */
	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<DataSyncRecordPo>> query(APIRequest request) throws Exception;

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<DataSyncRecordPo> get(String id) throws Exception;

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<Void> save(DataSyncRecordPo dataSyncRecordPo);

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] ids) throws Exception;

	/**
	 * Takes several ids at once; DataSyncRecord.handled does the matching work with one UPDATE per
	 * id.
	 */
	@RequestMapping(value = "/handled", method = RequestMethod.POST)
	APIResult<Void> handled(String[] ids) throws Exception;
}
