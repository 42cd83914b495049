/*
 * Static helpers that turn table metadata into lists of string maps. buildTable lists tables,
 * while the three column builders read columns from a Column list, a SqlRowSetMetaData or a Table
 * and all route through add, which applies the optional name filter and the label fallback.
 * LinkedHashMap keeps keys in insertion order, so each entry keeps its id, name, label, type order
 * when serialised.
 */
package com.lc.ibps.form.data.helper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;

/**
 * 表、字段列表构建：每项 id、name、label（取注释）、type
 */
public class TableDataBuilder {

	/** 表（视图、服务）列表：name、comment、dsAlias */
	public static List<Map<String, String>> buildTable(String dsAlias, Map<String, String> map) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Output order follows the input map's iteration order, so a sorted or linked map gives a
		// stable list.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			Map<String, String> table = new LinkedHashMap<String, String>();
			table.put("name", entry.getKey());
			table.put("comment", entry.getValue());
			table.put("dsAlias", dsAlias);
			list.add(table);
		}
		return list;
	}

	/** 字段列表，queryName 非空时只保留名称或注释包含它的字段 */
	public static List<Map<String, String>> buildColumnByComment(List<Column> columns, String queryName) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Column column : columns) {
			add(list, column.getName(), column.getName(), column.getComment(), column.getColumnType(), queryName);
		}
		return list;
	}

	/** 查询结果集的字段列表 */
	public static List<Map<String, String>> buildColumnByComment(SqlRowSetMetaData metaData, String queryName) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// JDBC metadata columns are numbered from 1, so i starts at 1 and runs to the column count
		// inclusive.
		for (int i = 1; i <= metaData.getColumnCount(); i++) {
			String name = metaData.getColumnLabel(i);
			// Result-set columns carry no comment, so the column label serves as id, name and
			// label alike.
			add(list, name, name, name, metaData.getColumnTypeName(i), queryName);
		}
		return list;
	}

	/** 流程表的字段列表：id 为 表名.字段名，并带表名 table */
	public static List<Map<String, String>> buildFlowColumnByComment(Table table, String queryName) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Column column : table.getColumnList()) {
			// id is qualified by the table name, e.g. table ORDERS and column ID_ give ORDERS.ID_,
			// so columns from several tables stay distinct; add returns null for filtered columns,
			// hence the check before tagging.
			Map<String, String> map = add(list, table.getName() + "." + column.getName(), column.getName(), column.getComment(), column.getColumnType(), queryName);
			if (map != null) {
				map.put("table", table.getName());
			}
		}
		return list;
	}

	private static Map<String, String> add(List<Map<String, String>> list, String id, String name, String label, String type, String queryName) {
		// Case-insensitive match on name and label joined by a space: queryName amo keeps column
		// AMOUNT labelled Total, while xyz drops it and add returns null; a blank queryName keeps
		// every column.
		if (StringUtil.isNotBlank(queryName) && !(name + " " + label).toLowerCase().contains(queryName.toLowerCase())) {
			return null;
		}
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("id", id);
		map.put("name", name);
		// A blank label falls back to the name, so label is never blank while name is not.
		map.put("label", StringUtil.isBlank(label) ? name : label);
		map.put("type", type);
		list.add(map);
		return map;
	}
}
