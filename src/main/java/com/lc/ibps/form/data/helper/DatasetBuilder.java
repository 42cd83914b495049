/*
 * Builds what a dataset needs at run time: its field list, a flat or nested tree of the dataset
 * and its fields, a runnable query, and the JdbcTemplate of its data source. The dataset type
 * picks the path. SQL datasets learn their fields by running their SQL wrapped so that it returns
 * no rows. Flow datasets take the selected fields of flow tables, third-party datasets have none,
 * and the rest read the table or view they name. A BO dataset first resolves its BO table's data
 * source and name. Placeholders are filled by CustomSqlBuilderUtil, and text values are gathered
 * into an args list for JDBC binding.
 */
package com.lc.ibps.form.data.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;

import com.lc.ibps.api.form.constants.DatasetType;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.repository.BoTableRepository;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.db.util.TableMetaUtil;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.table.model.Table;
import com.lc.ibps.form.data.exception.DatasetNullException;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.persistence.vo.DatasetTreeVo;
import com.lc.ibps.form.data.repository.DatasetRepository;
import com.lc.ibps.form.data.strategy.impl.FlowDatasetBuilderStrategy;
import com.lc.ibps.form.util.CustomSqlBuilderUtil;
import com.lc.ibps.form.util.FlowDatasetBuilderUtil;

/**
 * 数据集构建：字段树、SQL（参数占位符 ${参数名}）、数据集的查询语句和数据源
 */
public class DatasetBuilder {

	/** 数据集树：根节点为数据集，其下为字段 */
	public static List<DatasetTreeVo> getTree(DatasetPo po) {
		// A missing dataset surfaces as DatasetNullException here instead of a
		// NullPointerException on getKey below.
		if (po == null) {
			throw new DatasetNullException("dataset not found");
		}
		List<DatasetTreeVo> tree = new ArrayList<DatasetTreeVo>();
		// The root's id and name are both the dataset key, with no parent. Each field node uses
		// that key as its parentId, so the list is flat and callers nest it.
		tree.add(node(po.getKey(), null, po.getKey(), po.getName(), po.getType()));
		for (Map<String, String> column : getColumns(po)) {
			tree.add(node(column.get("id"), po.getKey(), column.get("name"), column.get("label"), column.get("type")));
		}
		return tree;
	}

	/** 数据集树的嵌套形式：根节点带 children */
	public static DatasetTreeVo getDatasetJackson(String datasetKey) {
		// An unknown key makes getTree throw. Otherwise element 0 is always the root, because
		// getTree adds it first, and subList is a view over the same list.
		List<DatasetTreeVo> tree = getTree(AppUtil.getBean(DatasetRepository.class).getDatasetByKey(datasetKey));
		DatasetTreeVo root = tree.get(0);
		root.setChildren(tree.subList(1, tree.size()));
		return root;
	}

	/** 数据集的字段列表（同 columnList） */
	@SuppressWarnings("unchecked")
	public static List<Map<String, String>> getColumns(DatasetPo po) {
		// Any type other than SQL, third-party or flow (table, view, BO) falls through to the
		// table lookup at the end.
		String type = po.getType();
		if (DatasetType.SQL.key().equals(type)) {
			return findColumnsBySql(po.getDsAlias(), po.getSql(), null);
		}
		if (DatasetType.THIRD_PARTY.key().equals(type)) {
			return new ArrayList<Map<String, String>>();
		}
		if (DatasetType.FLOW.key().equals(type)) {
			List<Map<String, String>> rs = new ArrayList<Map<String, String>>();
			ITableMeta meta = AppUtil.getBean(FlowDatasetBuilderStrategy.class).getFlowTableMetaByDbType(po.getDsAlias(), null);
			// selectFields is a JSON object from table name to field list; each value may arrive
			// as a JSON string or as a list already.
			for (Map.Entry<String, Object> entry : JacksonUtil.toMap(po.getSelectFields()).entrySet()) {
				Object value = entry.getValue();
				List<String> fields = value instanceof String ? JacksonUtil.getDTOList((String) value, String.class) : (List<String>) value;
				Table table = meta.getTableByName(po.getDsAlias(), entry.getKey());
				// A "*" entry keeps every column; otherwise columns that notContains flags are
				// removed from the table returned by meta before its fields are built.
				table.getColumnList().removeIf(column -> !fields.contains("*") && FlowDatasetBuilderUtil.notContains(column, fields));
				rs.addAll(TableDataBuilder.buildFlowColumnByComment(table, null));
			}
			return rs;
		}
		return TableDataBuilder.buildColumnByComment(getTable(po).getColumnList(), null);
	}

	/** 表、视图、BO数据集的表（视图）及字段，从其数据源读取 */
	public static Table getTable(DatasetPo po) {
		// Element 0 is the data source alias and element 1 the table or view name.
		String[] aliasAndTable = aliasAndTable(po);
		return TableMetaUtil.getTableMetaByDsAlias(aliasAndTable[0]).getTableByName(aliasAndTable[1]);
	}

	/** 数据集所在数据源的 JdbcTemplate（BO 取其数据源） */
	public static JdbcTemplate getJdbcTemplate(DatasetPo po) {
		return TableMetaUtil.getJdbcTemplateByDsAlias(aliasAndTable(po)[0]);
	}

	/** 数据集的可执行查询语句：表、视图、BO表为全部字段；SQL类型放入参数值（values 优先，否则取数据集参数的值；文本值放入args） */
	public static String buildSql(DatasetPo po, Map<String, Object> values, List<Object> args) {
		// Values passed in override the dataset's stored parameter values by name. For example,
		// stored a=1 and values {a:2} gives a=2. params is a fresh map, so putAll leaves po
		// untouched.
		if (DatasetType.SQL.key().equals(po.getType())) {
			Map<String, Object> params = paramValues(po.getParams());
			if (values != null) {
				params.putAll(values);
			}
			return CustomSqlBuilderUtil.formatParams(po.getSql(), params, args);
		}
		// For non-SQL types, values and args are not used.
		return "SELECT * FROM " + getTable(po).getName();
	}

	/** SQL放入参数（JSON列表 [{"name":"x","value":"1"}]）的值，文本值放入args */
	public static String buildSql(String sql, String params, List<Object> args) {
		return CustomSqlBuilderUtil.formatParams(sql, paramValues(params), args);
	}

	/** SQL查询结果的字段（参数无值时为NULL） */
	public static List<Map<String, String>> findColumnsBySql(String dsAlias, String sql, String queryName) {
		// An empty parameter map turns every placeholder into NULL, so the args list stays empty
		// and is dropped.
		SqlRowSet rowSet = query(dsAlias, CustomSqlBuilderUtil.formatParams(sql, new HashMap<String, Object>(), new ArrayList<Object>()));
		return TableDataBuilder.buildColumnByComment(rowSet.getMetaData(), queryName);
	}

	/** 在数据源上执行校验，SQL有错时抛出异常 */
	public static void validateSql(String dsAlias, String sql, List<Object> args) {
		// args must be in the order the placeholders were filled, matching each "?" in sql.
		query(dsAlias, sql, args.toArray());
	}

	/**
	 * Wraps sql as a derived table with 1 = 0, so the database checks it and returns column
	 * metadata but no rows. sql must therefore be a single query usable as a subquery.
	 */
	private static SqlRowSet query(String dsAlias, String sql, Object... args) {
		return TableMetaUtil.getJdbcTemplateByDsAlias(dsAlias).queryForRowSet("SELECT * FROM (" + sql + ") T_ WHERE 1 = 0", args);
	}

	private static Map<String, Object> paramValues(String params) {
		Map<String, Object> map = new HashMap<String, Object>();
		// params is a JSON list of {name, value} objects. A later entry with the same name
		// overwrites an earlier one, and a missing name becomes the key "null" through
		// String.valueOf.
		for (Map<?, ?> param : JacksonUtil.getDTOList(params, Map.class)) {
			map.put(String.valueOf(param.get("name")), param.get("value"));
		}
		return map;
	}

	private static String[] aliasAndTable(DatasetPo po) {
		// For BO datasets, from holds the BO definition code, and the data source and table name
		// come from its BO table rather than from the dataset.
		if (DatasetType.BO.key().equals(po.getType())) {
			BoTablePo boTable = AppUtil.getBean(BoTableRepository.class).getByDefCodeWithOutColumn(po.getFrom());
			return new String[] { boTable.getDsAlias(), boTable.getName() };
		}
		return new String[] { po.getDsAlias(), po.getFrom() };
	}

	private static DatasetTreeVo node(String id, String parentId, String name, String label, String type) {
		DatasetTreeVo vo = new DatasetTreeVo();
		vo.setId(id);
		vo.setParentId(parentId);
		vo.setName(name);
		vo.setLabel(label);
		vo.setType(type);
		return vo;
	}
}
