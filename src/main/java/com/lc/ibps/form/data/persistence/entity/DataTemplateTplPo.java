/*
 * Plain bean for one display template row, written back by DataTemplateTpl.update through a PoDao
 * bound to IBPS_DATA_TEMPLATE_TPL. It belongs to a data template through templateId, and each of
 * its six column settings is held as a single String whose inner format is left to the code that
 * reads it.
 */
package com.lc.ibps.form.data.persistence.entity;

/**
 * 数据模版展示模版 实体对象
 */
public class DataTemplateTplPo {

	/**
	 * Row key of the display template; templateId below names the data template it belongs to.
	 */
	private String id;
	/** 数据模版id */
	private String templateId;
	/** 查询字段 */
	private String queryColumns;
	/** 显示字段 */
	private String displayColumns;
	/** 过滤条件 */
	private String filterConditions;
	/** 排序字段 */
	private String sortColumns;
	/** 返回字段 */
	private String resultColumns;
	/** 导出字段 */
	private String exportColumns;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getQueryColumns() {
		return queryColumns;
	}

	public void setQueryColumns(String queryColumns) {
		this.queryColumns = queryColumns;
	}

	public String getDisplayColumns() {
		return displayColumns;
	}

	public void setDisplayColumns(String displayColumns) {
		this.displayColumns = displayColumns;
	}

	public String getFilterConditions() {
		return filterConditions;
	}

	public void setFilterConditions(String filterConditions) {
		this.filterConditions = filterConditions;
	}

	public String getSortColumns() {
		return sortColumns;
	}

	public void setSortColumns(String sortColumns) {
		this.sortColumns = sortColumns;
	}

	public String getResultColumns() {
		return resultColumns;
	}

	public void setResultColumns(String resultColumns) {
		this.resultColumns = resultColumns;
	}

	public String getExportColumns() {
		return exportColumns;
	}

	public void setExportColumns(String exportColumns) {
		this.exportColumns = exportColumns;
	}
}
