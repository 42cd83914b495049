/*
 * Carries one form definition. Its table columns cover identity, mode and code, JSON attribute
 * strings and audit data. Four transient parts ride along: the field list, the bo binding, the
 * form JSON and a bo map. The persisted columns and these extras travel together, so a caller can
 * pass a whole form around as one object.
 */
package com.lc.ibps.form.form.persistence.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 表单定义：表 IBPS_FORM_DEF 的一行；fields、formBo、data、bo 不存表
 */
public class FormDefPo {

	/**
	 * Primary key. Field rows point to it through their formId, and
	 * FormFieldRepository.findByFormId loads a form's fields by it.
	 */
	private String id;
	/**
	 * FormRightsPo and FormPrintTemplatePo refer to a form through this key, not through id.
	 */
	private String key;
	private String name;
	private String desc;
	private String typeId;
	/**
	 * Tells which form builder strategy owns the form. BoFormbuilderStrategy reports the bo mode
	 * key, and the code-gen strategy reports its own key.
	 */
	private String mode; // bo, table, codeGen
	private String code; // bo编码或表名
	private String formType;
	/**
	 * Kept as raw JSON text and never parsed here. The default form built by
	 * AbstractFormbuilderStrategy puts templates under attrs.
	 */
	private String attrs; // JSON
	private String extendAttr; // JSON
	private String createBy;
	/**
	 * Audit columns. Nothing in this class fills them in.
	 */
	private Date createTime;
	private String updateBy;
	private Date updateTime;

	/**
	 * Starts as an empty list, so getFields() returns null only after setFields(null).
	 */
	private List<FormFieldPo> fields = new ArrayList<FormFieldPo>();
	private FormBoPo formBo;
	/**
	 * Form JSON as a string, not parsed here.
	 */
	private String data; // 表单JSON
	/**
	 * Business object data as a map, kept only in memory.
	 */
	private Map<String, Object> bo;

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getFormType() {
		return formType;
	}

	public void setFormType(String formType) {
		this.formType = formType;
	}

	public String getAttrs() {
		return attrs;
	}

	public void setAttrs(String attrs) {
		this.attrs = attrs;
	}

	public String getExtendAttr() {
		return extendAttr;
	}

	public void setExtendAttr(String extendAttr) {
		this.extendAttr = extendAttr;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public List<FormFieldPo> getFields() {
		return fields;
	}

	public void setFields(List<FormFieldPo> fields) {
		this.fields = fields;
	}

	public FormBoPo getFormBo() {
		return formBo;
	}

	public void setFormBo(FormBoPo formBo) {
		this.formBo = formBo;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public Map<String, Object> getBo() {
		return bo;
	}

	public void setBo(Map<String, Object> bo) {
		this.bo = bo;
	}
}
