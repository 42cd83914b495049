/*
 * Declares the read side of the /data/dataset REST API: data source listing, paged dataset
 * queries, lookups by id or key, dataset trees, table and column discovery, and SQL validation. It
 * shares its base path with IDatasetMgrService, so every sub-path here must differ from the ones
 * declared there. Each method returns an APIResult wrapper around its data.
 */
package com.lc.ibps.form.api;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.persistence.vo.DatasetTreeVo;
import com.lc.ibps.form.vo.DatasetVo;
import com.lc.ibps.form.vo.SqlValidateVo;

/**
 * 数据集 查询服务
 */
@RequestMapping("/data/dataset")
@ResponseBody
public interface IDatasetService {

	/**
	 * queryDataSource and queryDataSourceAll share one signature and both return a page of
	 * DataSourceVo; getAllDataSourceVo returns a plain list instead of a page.
	 */
	@RequestMapping(value = "/queryDataSource", method = RequestMethod.GET)
	APIResult<APIPageList<DataSourceVo>> queryDataSource();

	@RequestMapping(value = "/queryDataSourceAll", method = RequestMethod.GET)
	APIResult<APIPageList<DataSourceVo>> queryDataSourceAll();

	@RequestMapping(value = "/getAllDataSourceVo", method = RequestMethod.GET)
	APIResult<List<DataSourceVo>> getAllDataSourceVo() throws Exception;

	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<DatasetPo>> query(APIRequest request) throws Exception;

	/**
	 * buildTree returns the tree as typed DatasetTreeVo nodes, while getDatasetTree below returns
	 * it for the same key as a single String.
	 */
	@RequestMapping(value = "/buildTree", method = RequestMethod.GET)
	APIResult<List<DatasetTreeVo>> buildTree(String datasetKey) throws Exception;

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<DatasetPo> get(String datasetId) throws Exception;

	@RequestMapping(value = "/getByKey", method = RequestMethod.GET)
	APIResult<DatasetPo> getByKey(String datasetKey) throws Exception;

	@RequestMapping(value = "/getByKeyQueryByBpm", method = RequestMethod.GET)
	APIResult<DatasetPo> getByKeyQueryByBpm(String datasetKey) throws Exception;

	@RequestMapping(value = "/getDatasetTree", method = RequestMethod.GET)
	APIResult<String> getDatasetTree(String datasetKey) throws Exception;

	/**
	 * Entries have the shape TableDataBuilder.buildTable produces: one map per table with name,
	 * comment and dsAlias keys.
	 */
	@RequestMapping(value = "/tableOrViewList", method = RequestMethod.POST)
	APIResult<List<Map<String, String>>> tableOrViewList(DatasetVo datasetVo);

	/**
	 * columnList and findColumnList share input and output types; TableDataBuilder's column
	 * builders produce maps keyed id, name, label and type, optionally filtered by a query name.
	 */
	@RequestMapping(value = "/columnList", method = RequestMethod.POST)
	APIResult<List<Map<String, String>>> columnList(DatasetVo datasetVo);

	@RequestMapping(value = "/findColumnList", method = RequestMethod.POST)
	APIResult<List<Map<String, String>>> findColumnList(DatasetVo datasetVo);

	/**
	 * Answers only true or false for the SQL carried in the request object.
	 */
	@RequestMapping(value = "/validateSql", method = RequestMethod.POST)
	APIResult<Boolean> validateSql(SqlValidateVo sqlValidateVo);
}
