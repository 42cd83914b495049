// Stand-in for the IBPS platform's JSON helpers (com.lc.ibps.base.core.util.JacksonUtil), over Jackson.
package com.lc.ibps.base.core.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JacksonUtil {

	private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static ObjectMapper getMapper() {
		return MAPPER;
	}

	public static String toJsonString(Object o) {
		try {
			return o == null || o instanceof String ? (String) o : MAPPER.writeValueAsString(o);
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/** a JSON object (text or bean) as a map; empty for blank text */
	public static Map<String, Object> toMap(Object o) {
		if (o == null || (o instanceof String && ((String) o).trim().isEmpty())) {
			return new LinkedHashMap<String, Object>();
		}
		try {
			return o instanceof String ? MAPPER.readValue((String) o, new TypeReference<LinkedHashMap<String, Object>>() {})
					: MAPPER.convertValue(o, new TypeReference<LinkedHashMap<String, Object>>() {});
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/** like toMap; nested objects and lists come back as maps and lists too */
	public static Map<String, Object> toMapRecursion(String json) {
		return toMap(json);
	}

	@SuppressWarnings("rawtypes")
	public static List<Map> getDTOList(String json) {
		return getDTOList(json, Map.class);
	}

	public static <T> List<T> getDTOList(String json, Class<T> type) {
		if (json == null || json.trim().isEmpty()) {
			return new ArrayList<T>();
		}
		try {
			return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, type));
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/** the text of a top-level field of a JSON object; null when absent */
	public static String getString(String json, String field) {
		JsonNode node = readTree(json);
		JsonNode value = node == null ? null : node.get(field);
		return value == null || value.isNull() ? null : value.isValueNode() ? value.asText() : value.toString();
	}

	public static boolean isJsonObject(String json) {
		JsonNode node = readTree(json);
		return node != null && node.isObject();
	}

	public static boolean isJsonArray(String json) {
		JsonNode node = readTree(json);
		return node != null && node.isArray();
	}

	private static JsonNode readTree(String json) {
		try {
			return json == null ? null : MAPPER.readTree(json);
		} catch (Exception e) {
			return null;
		}
	}
}
