/*
 * Node of a two-level tree, one dataset with its columns as children, linked both by parentId and
 * by the nested children list.
 */
package com.lc.ibps.form.data.persistence.vo;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * 数据集树节点：根节点是数据集，子节点是字段
 */
public class DatasetTreeVo {

	private String id;
	private String parentId;
	private String name;
	private String label;
	private String type;
	/** 子节点（getDatasetJackson） */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private List<DatasetTreeVo> children;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Because the field is marked NON_NULL, a node whose children is null is written to JSON with
	 * no children key at all, while an empty list is still written as [].
	 */
	public List<DatasetTreeVo> getChildren() {
		return children;
	}

	public void setChildren(List<DatasetTreeVo> children) {
		this.children = children;
	}
}
