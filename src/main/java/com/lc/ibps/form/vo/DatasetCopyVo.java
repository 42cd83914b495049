/*
 * Request for copying a dataset. It names the source by id and gives the key and name the new copy
 * will carry.
 */
package com.lc.ibps.form.vo;

/**
 * 数据集复制 请求对象
 */
public class DatasetCopyVo {

	/** 源数据集ID */
	private String datasetId;
	/** 新数据集KEY */
	private String datasetKey;
	/** 新数据集名称 */
	private String datasetName;

	public String getDatasetId() {
		return datasetId;
	}

	public void setDatasetId(String datasetId) {
		this.datasetId = datasetId;
	}

	public String getDatasetKey() {
		return datasetKey;
	}

	public void setDatasetKey(String datasetKey) {
		this.datasetKey = datasetKey;
	}

	public String getDatasetName() {
		return datasetName;
	}

	public void setDatasetName(String datasetName) {
		this.datasetName = datasetName;
	}
}
