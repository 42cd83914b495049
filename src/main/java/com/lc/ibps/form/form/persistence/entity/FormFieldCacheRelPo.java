/*
 * Links one field of one form to the cache request it uses. Once loaded through
 * FormFieldCacheRelRepository.get, it also carries that request.
 */
package com.lc.ibps.form.form.persistence.entity;

/**
 * 表单字段缓存请求关系表：表 IBPS_FORM_FIELD_CACHE_REL 的一行，表单字段与其缓存请求
 */
public class FormFieldCacheRelPo {

	private String id;
	private String formId;
	private String fieldId;
	/**
	 * Id of the FormFieldCachePo row. When it is null, no request is attached.
	 */
	private String cacheId;
	/**
	 * Filled only by FormFieldCacheRelRepository.get from cacheId. A row from query() or
	 * findByFormId leaves it null.
	 */
	private FormFieldCachePo formFieldCachePo;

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

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public String getCacheId() {
		return cacheId;
	}

	public void setCacheId(String cacheId) {
		this.cacheId = cacheId;
	}

	public FormFieldCachePo getFormFieldCachePo() {
		return formFieldCachePo;
	}

	public void setFormFieldCachePo(FormFieldCachePo formFieldCachePo) {
		this.formFieldCachePo = formFieldCachePo;
	}
}
