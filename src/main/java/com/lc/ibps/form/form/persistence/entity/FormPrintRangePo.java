/*
 * Ties a print template to a range where it may be used, one row per template and range.
 */
package com.lc.ibps.form.form.persistence.entity;

/**
 * 表单打印模版使用范围 实体对象
 */
public class FormPrintRangePo {

	/**
	 * Primary key. Template ranges are looked up by templateId instead.
	 */
	private String id;
	/** 打印模版id */
	private String templateId;
	/** 范围 */
	private String range;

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

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}
}
