// Stand-in for the IBPS platform's map helpers (com.lc.ibps.base.core.util.MapUtil).
package com.lc.ibps.base.core.util;

import java.util.Map;

public class MapUtil {

	public static Object get(Map<?, ?> map, Object key) {
		return map == null ? null : map.get(key);
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(Map<?, ?> map, Object key, Class<T> type, T defaultValue) {
		Object value = get(map, key);
		return type.isInstance(value) ? (T) value : defaultValue;
	}

	public static String getString(Map<?, ?> map, Object key) {
		return getString(map, key, null);
	}

	public static String getString(Map<?, ?> map, Object key, String defaultValue) {
		Object value = get(map, key);
		return value == null ? defaultValue : String.valueOf(value);
	}
}
