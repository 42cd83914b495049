/*
 * Dataset request. It extends the dataset entity with a field name filter, a dataset key and a
 * data template key, so one object carries both the dataset and its lookup.
 */
package com.lc.ibps.form.vo;

import com.lc.ibps.form.data.persistence.entity.DatasetPo;

/**
 * 数据集 请求对象：数据集的属性，加上字段过滤、数据集KEY、数据模版KEY
 */
public class DatasetVo extends DatasetPo {

	/** 字段名称过滤 */
	private String queryName;
	/** 数据集KEY */
	private String datasetKey;
	/** 数据模版KEY */
	private String templateKey;

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	public String getDatasetKey() {
		return datasetKey;
	}

	public void setDatasetKey(String datasetKey) {
		this.datasetKey = datasetKey;
	}

	public String getTemplateKey() {
		return templateKey;
	}

	public void setTemplateKey(String templateKey) {
		this.templateKey = templateKey;
	}
}
