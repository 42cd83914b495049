/*
 * Holds one field of a form definition, with the owning form's id, the field name and label, the
 * type and options, a sequence number and a description. It is Serializable, so a field can be
 * written out and read back.
 */
package com.lc.ibps.form.form.persistence.entity;

import java.io.Serializable;

/**
 * 表单字段：表 IBPS_FORM_FIELD 的一行
 */
public class FormFieldPo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String formId;
	/**
	 * FormRightsRepository matches rights rows against this name. Fields with a blank name get no
	 * rights entry and no HTML input row.
	 */
	private String name;
	private String label;
	/**
	 * The default form built from table columns sets this to number, datePicker, textarea or text.
	 */
	private String fieldType;
	/**
	 * Options are kept as an unparsed string.
	 */
	private String fieldOptions;
	/**
	 * FormFieldRepository.findByFormId sorts a form's fields by this sequence number.
	 */
	private Integer sn;
	private String desc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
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

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getFieldOptions() {
		return fieldOptions;
	}

	public void setFieldOptions(String fieldOptions) {
		this.fieldOptions = fieldOptions;
	}

	public Integer getSn() {
		return sn;
	}

	public void setSn(Integer sn) {
		this.sn = sn;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
