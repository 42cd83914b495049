/*
 * Walks nested configuration maps and lists in place, converting string values under known
 * field-name keys to upper or lower case through DbUtil. handleValueCase passes each map of a list
 * to handleTreeValueCase. That method then recurses into nested maps and into maps held inside
 * lists.
 */
package com.lc.ibps.form.util;

import java.util.List;
import java.util.Map;
import java.util.Set;

import com.lc.ibps.base.datasource.util.DbUtil;

/**
 * 数据配置工具：配置中的字段名按数据源的大小写设置转换
 */
public class DataUtil {

	/** 配置项中存放字段名的键 */
	private static final Set<String> COLUMN_KEYS = Set.of("name", "field", "id", "pid", "text", "idKey", "pidKey");

	/**
	 * 列表中每个配置的字段名转为大写或小写
	 */
	@SuppressWarnings("rawtypes")
	public static void handleValueCase(List<Map> list, String upperOrLower) {
		// A null list is ignored, and null elements are ignored too by handleTreeValueCase.
		if (list == null) {
			return;
		}
		for (Map map : list) {
			handleTreeValueCase(map, upperOrLower);
		}
	}

	/**
	 * 树形配置的字段名转为大写或小写，其下的配置列表一并处理
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void handleTreeValueCase(Map map, String upperOrLower) {
		if (map == null) {
			return;
		}
		// Values are replaced through the entry itself, so the caller's map changes in place
		// without a structural change during iteration.
		for (Object entry : map.entrySet()) {
			Map.Entry e = (Map.Entry) entry;
			// Example: {"field":"user_name","label":"x"} converts only field. A Map value under
			// "field" is not converted but recursed into, since the string check comes first.
			if (e.getValue() instanceof String && COLUMN_KEYS.contains(e.getKey())) {
				e.setValue(DbUtil.fieldNameUpperOrLowerCase(upperOrLower, (String) e.getValue()));
			} else if (e.getValue() instanceof Map) {
				handleTreeValueCase((Map) e.getValue(), upperOrLower);
			} else if (e.getValue() instanceof List) {
				// List items that are not maps, such as plain strings, are skipped even when the
				// list sits under a column key.
				for (Object item : (List) e.getValue()) {
					if (item instanceof Map) {
						handleTreeValueCase((Map) item, upperOrLower);
					}
				}
			}
		}
	}
}
