/*
 * Checks whether a column's name is absent from a list of selected field names, ignoring case.
 */
package com.lc.ibps.form.util;

import java.util.List;

import com.lc.ibps.base.framework.table.model.Column;

/**
 * 流程数据集 工具类
 */
public class FlowDatasetBuilderUtil {

	/** 字段不在选中的字段中（不区分大小写） */
	public static boolean notContains(Column column, List<String> fieldList) {
		// An empty list gives true, and a null entry in the list throws.
		return fieldList.stream().noneMatch(field -> field.equalsIgnoreCase(column.getName()));
	}
}
