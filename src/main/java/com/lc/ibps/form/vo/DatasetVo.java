package com.lc.ibps.form.vo;

/**
 * 数据集 请求对象（属性名与DatasetPo一致）
 */
public class DatasetVo {

	/** 类型：table、view、sql、bo、thirdparty、flow */
	private String type;
	/** 来源：表名、视图名、BO编码、服务KEY */
	private String from;
	/** 数据源别名 */
	private String dsAlias;
	/** 是否外部数据源：Y/N */
	private String external;
	/** SQL语句（sql类型） */
	private String sql;
	/** SQL参数，JSON列表：[{"name":"x","value":"1"}] */
	private String params;
	/** 流程数据集选中的字段，JSON：{表名:[字段]} */
	private String selectFields;
	/** 流程数据集的关联字段，JSON */
	private String joinFields;
	/** 字段名称过滤 */
	private String queryName;
	/** 数据集KEY */
	private String datasetKey;
	/** 数据模版KEY */
	private String templateKey;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getDsAlias() {
		return dsAlias;
	}

	public void setDsAlias(String dsAlias) {
		this.dsAlias = dsAlias;
	}

	public String getExternal() {
		return external;
	}

	public void setExternal(String external) {
		this.external = external;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getSelectFields() {
		return selectFields;
	}

	public void setSelectFields(String selectFields) {
		this.selectFields = selectFields;
	}

	public String getJoinFields() {
		return joinFields;
	}

	public void setJoinFields(String joinFields) {
		this.joinFields = joinFields;
	}

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	public String getDatasetKey() {
		return datasetKey;
	}

	public void setDatasetKey(String datasetKey) {
		this.datasetKey = datasetKey;
	}

	public String getTemplateKey() {
		return templateKey;
	}

	public void setTemplateKey(String templateKey) {
		this.templateKey = templateKey;
	}
}
