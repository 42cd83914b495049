/*
 * Plain bean for one data template row, written back by DataTemplate.update through a PoDao bound
 * to IBPS_DATA_TEMPLATE; it points to its dataset by key rather than by id.
 */
package com.lc.ibps.form.data.persistence.entity;

/**
 * 数据模版 实体对象
 */
public class DataTemplatePo {

	/**
	 * Row key of the template; field and display rows refer to it through their templateId.
	 */
	private String id;
	/** 模版key */
	private String key;
	/** 模版名称 */
	private String name;
	/** 数据集key */
	private String datasetKey;
	/** 唯一字段 */
	private String unique;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDatasetKey() {
		return datasetKey;
	}

	public void setDatasetKey(String datasetKey) {
		this.datasetKey = datasetKey;
	}

	public String getUnique() {
		return unique;
	}

	public void setUnique(String unique) {
		this.unique = unique;
	}
}
