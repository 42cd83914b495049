/*
 * Serves read-only platform settings: the list of dataset types, the table-name case of a data
 * source, and flags read from application properties. Each method reads a value, puts it in a
 * fresh APIResult and turns any Exception into error state on that result. Nothing is stored
 * between calls.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.form.constants.DatasetType;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.form.api.IFormInfoService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags = "常量信息", value = "常量信息")
@Service
public class FormInfoProvider extends GenericProvider implements IFormInfoService {

	/**
	 * 获取数据集类型列表
	 */
	@ApiOperation(value = "获取数据集类型列表", notes = "获取数据集类型列表")
	@Override
	public APIResult<DatasetType[]> findDatasetTypes() {
		APIResult<DatasetType[]> result = new APIResult<>();
		try {
			// The guard skips the debug call entirely when debug logging is off.
			if(logger.isDebugEnabled()){
				logger.debug("com.lc.ibps.form.provider.FormInfoProvider.findDatasetTypes()");
			}
			// values() returns every constant of the DatasetType enum, in declaration order, as a
			// new array.
			DatasetType[] datasetTypes = DatasetType.values();
			result.setData(datasetTypes);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), StateEnum.ERROR_FORM_DATASET.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "获取业务表名称大小写属性", notes = "获取业务表名称大小写属性")
	@Override
	public APIResult<String> getBusinessTableCase(@ApiParam(name = "dsAlias", value = "数据源别名", required = false) @RequestParam(name = "dsAlias", required = false) String dsAlias) {
		APIResult<String> result = new APIResult<>();
		try {
			// dsAlias is optional and may be null here. The data is whatever case setting DbUtil
			// reports for that alias.
			result.setData(DbUtil.getBusinessTableUpperOrLowerByAlias(dsAlias));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "获取数据模版是否异步导出", notes = "获取数据模版是否异步导出")
	@Override
	public APIResult<Boolean> dataTemplateAsyncEnabled() {
		APIResult<Boolean> result = new APIResult<>();
		try {
			// When the property is absent, the default false is returned.
			boolean async = AppUtil.getProperty("com.lc.ibps.async.data.template.enabled",Boolean.class,false);
			result.setData(async);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "系统变量", notes = "系统变量")
	@Override
	public APIResult<Map<String, Object>> systemInfo() {
		APIResult<Map<String, Object>> result = new APIResult<>();
		try {
			// A new map is built on each call.
			Map<String, Object> map = new HashMap<String, Object>();
			// 数据模版导出异步
			map.put("dataTemplateExportAsync", AppUtil.getProperty("com.lc.ibps.async.data.template.enabled", Boolean.class, false));

			// 覆盖公共字段值
			boolean isFillPublicData = AppUtil.getProperty("com.lc.ibps.bo.data.fill-public-attr-data.enabled", Boolean.class, true);
			// The published flag is the negation of the property. With the property unset, its
			// default true gives false here, and setting the property to false gives true.
			map.put("fillPublicAttrDataEnabled", !isFillPublicData);

			// 删除未持久化的字段属性
			boolean remove = AppUtil.getProperty("com.lc.ibps.bo.data.remove-unpersistence-attr-data.enabled", Boolean.class, true);
			// This uses the same inversion: the default true for the removal property publishes
			// false.
			map.put("removeUnpersistenceAttrDataEnabled", !remove);

        	//子数据模型是否递归
			boolean subDataExecuteRecursionEnabled = AppUtil.getProperty("com.lc.ibps.bo.data.sub-data-execute.recursion.enabled", Boolean.class, true);
			// This is also inverted: the recursion property at its default of true becomes false
			// in the map.
			map.put("subDataExecuteRecursionEnabled", !subDataExecuteRecursionEnabled);

			result.setData(map);
		} catch (Exception e) {
			// Errors in this method are reported with the ERROR_BPMN code and text.
			setExceptionResult(result, StateEnum.ERROR_BPMN.getCode(), StateEnum.ERROR_BPMN.getText(), e);
		}
		return result;
	}
}
