/*
 * Mutable bean carrying one dataset record: its identity, its classification, and where its rows
 * come from (a table, view, SQL text, BO or service). For column lookup it also holds a table
 * name, that table's key column and a list of DatasetColumnVo entries. It only holds values, with
 * no validation or defaults, so every field starts as null. The JSON-valued fields (params,
 * selectFields, joinFields) stay as raw strings and are never parsed here.
 */
package com.lc.ibps.form.data.persistence.entity;

import java.util.List;

import com.lc.ibps.form.data.persistence.vo.DatasetColumnVo;

/**
 * 数据集 实体对象（表 IBPS_DATA_SET）
 */
public class DatasetPo {

	/**
	 * Row identifier, kept apart from key: id names one stored row, while KEY_ is the code that
	 * IBPS_DATA_TEMPLATE points at through DATASET_KEY_, as DatasetRepository.hasBindDataTemplate
	 * shows.
	 */
	private String id;
	/** 数据集KEY */
	private String key;
	/** 数据集名称 */
	private String name;
	/** 分类ID */
	private String typeId;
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
	/** 表名（getByKeyQueryByBpm） */
	private String tableName;
	/** 主键字段（getByKeyQueryByBpm） */
	private String tablePk;
	/** 字段（getByKeyQueryByBpm） */
	private List<DatasetColumnVo> columns;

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

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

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

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTablePk() {
		return tablePk;
	}

	public void setTablePk(String tablePk) {
		this.tablePk = tablePk;
	}

	/**
	 * Returns the list object the setter stored, not a copy, so changes a caller makes to it show
	 * up in this bean.
	 */
	public List<DatasetColumnVo> getColumns() {
		return columns;
	}

	public void setColumns(List<DatasetColumnVo> columns) {
		this.columns = columns;
	}
}
