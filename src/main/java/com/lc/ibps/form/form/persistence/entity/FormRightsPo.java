/*
 * Holds one field-rights setting. It names a form, a rights type and, as the type needs, a flow,
 * node, parent flow or data template. It also names one field, the rights code for it and
 * optionally the users it applies to. FormRightsRepository reads these rows to work out a user's
 * rights on each field.
 */
package com.lc.ibps.form.form.persistence.entity;

/**
 * 表单字段权限：表 IBPS_FORM_RIGHTS 的一行，每个表单、范围和字段一行
 */
public class FormRightsPo {

	private String id;
	private String formKey;
	private String rightsType; // form, data, flow, node, inst
	private String flowKey;
	/**
	 * Like flowKey, parentFlowKey and dataTemplateKey, a blank value here means the row does not
	 * depend on this condition. Queries match it with IS NULL OR empty.
	 */
	private String nodeId;
	private String parentFlowKey;
	private String dataTemplateKey;
	/**
	 * Compared by exact, case-sensitive equality with the form field's name.
	 */
	private String fieldName;
	private String rights; // e 编辑, r 只读, h 隐藏, b 必填
	/**
	 * Split on commas and compared exactly, without trimming. A user id written with a space after
	 * the comma therefore will not match.
	 */
	private String users; // 用户id, 逗号分隔；空为所有人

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

	public String getRightsType() {
		return rightsType;
	}

	public void setRightsType(String rightsType) {
		this.rightsType = rightsType;
	}

	public String getFlowKey() {
		return flowKey;
	}

	public void setFlowKey(String flowKey) {
		this.flowKey = flowKey;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getParentFlowKey() {
		return parentFlowKey;
	}

	public void setParentFlowKey(String parentFlowKey) {
		this.parentFlowKey = parentFlowKey;
	}

	public String getDataTemplateKey() {
		return dataTemplateKey;
	}

	public void setDataTemplateKey(String dataTemplateKey) {
		this.dataTemplateKey = dataTemplateKey;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getRights() {
		return rights;
	}

	public void setRights(String rights) {
		this.rights = rights;
	}

	public String getUsers() {
		return users;
	}

	public void setUsers(String users) {
		this.users = users;
	}

}
