/*
 * Holds one version of a print template for a form. Versions of one template share key and
 * formKey, are numbered by version, and one of them is marked as the main version. The content
 * JSON is what PdfExporter renders.
 */
package com.lc.ibps.form.form.persistence.entity;

/**
 * 表单打印模版 实体对象
 */
public class FormPrintTemplatePo {

	private String id;
	/** 表单key */
	private String formKey;
	/** 模版key：同一模版各版本共用 */
	private String key;
	/** 模版名称 */
	private String name;
	/** 模版内容(JSON，cells) */
	private String content;
	/** 版本号 */
	private Integer version;
	/** 是否主版本 Y/N */
	private String isMain;

	/** 以原模版内容新建一个对象（无id，保存时生成） */
	public static FormPrintTemplatePo createNewPo(FormPrintTemplatePo po) {
		// Copies every column except id, including version and isMain. A caller saving a new
		// version must set those two itself, or the copy will take the old version's number and
		// main flag.
		FormPrintTemplatePo newPo = new FormPrintTemplatePo();
		newPo.setFormKey(po.getFormKey());
		newPo.setKey(po.getKey());
		newPo.setName(po.getName());
		newPo.setContent(po.getContent());
		newPo.setVersion(po.getVersion());
		newPo.setIsMain(po.getIsMain());
		return newPo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFormKey() {
		return formKey;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getIsMain() {
		return isMain;
	}

	public void setIsMain(String isMain) {
		this.isMain = isMain;
	}
}
