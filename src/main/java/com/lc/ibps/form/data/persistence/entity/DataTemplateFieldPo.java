/*
 * Plain bean for one data template field row, linked to its template through templateId and
 * written back by DataTemplateField.update through a PoDao bound to IBPS_DATA_TEMPLATE_FIELD.
 */
package com.lc.ibps.form.data.persistence.entity;

/**
 * 数据模版字段 实体对象
 */
public class DataTemplateFieldPo {

	/**
	 * Row key of the field; templateId below points to the owning template row.
	 */
	private String id;
	/** 数据模版id */
	private String templateId;
	/** 字段名 */
	private String name;
	/** 对象字段名 */
	private String objName;
	/** 标签 */
	private String label;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
