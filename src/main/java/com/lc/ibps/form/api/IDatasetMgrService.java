/*
 * Declares the write side of the /data/dataset REST API: save, copy, remove and category
 * assignment. IDatasetService shares this base path, so no sub-path here may repeat one declared
 * there.
 */
package com.lc.ibps.form.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.vo.DatasetCopyVo;

/**
 * 数据集 管理服务
 */
@RequestMapping("/data/dataset")
@ResponseBody
public interface IDatasetMgrService {

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<Void> save(DatasetPo datasetPo);

	/**
	 * Dataset.copy in the domain layer clones a stored dataset under a new key and name and throws
	 * DatasetNullException when the source id is unknown.
	 */
	@RequestMapping(value = "/copy", method = RequestMethod.POST)
	APIResult<Void> copy(DatasetCopyVo datasetCopyVo);

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] datasetIds) throws Exception;

	/**
	 * Assigns one typeId to every listed dataset; Dataset.updateDefineType runs one UPDATE per id.
	 */
	@RequestMapping(value = "/setCategory", method = RequestMethod.POST)
	APIResult<Void> setCategory(String typeId, String[] datasetIds) throws Exception;
}
