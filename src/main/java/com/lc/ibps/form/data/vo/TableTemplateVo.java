/*
 * Plain name-and-key pair for one table template entry, either built empty and filled through
 * setters or set in one step by the two-argument constructor.
 */
package com.lc.ibps.form.data.vo;

/**
 * 表模版：名称和key（字典项）
 */
public class TableTemplateVo {

	private String name;
	private String key;

	public TableTemplateVo() {
	}

	public TableTemplateVo(String name, String key) {
		this.name = name;
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
