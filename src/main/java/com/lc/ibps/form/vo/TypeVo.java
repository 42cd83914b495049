/*
 * Mutable bean describing one category, with its sort number, keys, parent id and the form
 * definitions filed under it.
 */
package com.lc.ibps.form.vo;

import java.util.List;

import com.lc.ibps.form.form.persistence.entity.FormDefPo;

/**
 * 分类及其下的表单
 */
public class TypeVo {

	private String id;
	private String name;
	/**
	 * An Integer rather than an int, so the sort number can stay null when unset.
	 */
	private Integer sn;
	private String categoryKey;
	private String typeKey;
	/**
	 * Holds a parent id as plain text; nothing in this bean checks that it matches another
	 * category's id.
	 */
	private String parentId;
	/**
	 * The setter stores the list reference as given, so later changes made through that list show
	 * through this bean.
	 */
	private List<FormDefPo> formDefList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSn() {
		return sn;
	}

	public void setSn(Integer sn) {
		this.sn = sn;
	}

	public String getCategoryKey() {
		return categoryKey;
	}

	public void setCategoryKey(String categoryKey) {
		this.categoryKey = categoryKey;
	}

	public String getTypeKey() {
		return typeKey;
	}

	public void setTypeKey(String typeKey) {
		this.typeKey = typeKey;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public List<FormDefPo> getFormDefList() {
		return formDefList;
	}

	public void setFormDefList(List<FormDefPo> formDefList) {
		this.formDefList = formDefList;
	}
}
