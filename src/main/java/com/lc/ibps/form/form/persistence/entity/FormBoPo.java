/*
 * Holds one binding between a form and a business object: the form id plus the business object's
 * id and code.
 */
package com.lc.ibps.form.form.persistence.entity;

/**
 * 表单与业务对象的绑定：表 IBPS_FORM_BO 的一行
 */
public class FormBoPo {

	private String id;
	private String formId;
	private String boId;
	/**
	 * Kept next to boId so the business object can be identified by code without another lookup.
	 */
	private String boCode;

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

	public String getBoId() {
		return boId;
	}

	public void setBoId(String boId) {
		this.boId = boId;
	}

	public String getBoCode() {
		return boCode;
	}

	public void setBoCode(String boCode) {
		this.boCode = boCode;
	}

}
