/*
 * Turns a URL-encoded layout spec into form JSON with one grid field per row, in BO mode with the
 * FORM type.
 */
package com.lc.ibps.form.form.helper;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lc.ibps.api.form.constants.FormMode;
import com.lc.ibps.api.form.constants.FormType;
import com.lc.ibps.base.core.util.JacksonUtil;

/**
 * 布局模版 -> 表单JSON：模版为每行栏数的JSON数组（如 [2,1]），每行一个栅格字段，栏宽平分24
 */
public class JacksonFormTemplateBuilder {

	public static String getData(String template) {
		// The template is decoded as UTF-8 before parsing, so "%5B2%2C1%5D" becomes [2,1].
		List<Integer> rows = JacksonUtil.getDTOList(URLDecoder.decode(template, StandardCharsets.UTF_8), Integer.class);
		List<Map<String, Object>> fields = new ArrayList<Map<String, Object>>();
		for (Integer cols : rows) {
			List<Map<String, Object>> columns = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < cols; i++) {
				Map<String, Object> column = new LinkedHashMap<String, Object>();
				// Integer division: 2 columns get 12 each, but 5 columns get 4 each and fill only
				// 20 of 24; a row of 0 adds a grid with no columns and never divides.
				column.put("span", 24 / cols);
				column.put("fields", new ArrayList<Object>());
				columns.add(column);
			}
			Map<String, Object> field = new LinkedHashMap<String, Object>();
			// The empty name makes JacksonFormDefDataBuilder.buildFormOptionData skip these grid
			// fields.
			field.put("name", "");
			field.put("label", "栅格布局");
			field.put("field_type", "grid");
			field.put("field_options", Map.of("columns", columns));
			fields.add(field);
		}
		Map<String, Object> form = new LinkedHashMap<String, Object>();
		form.put("mode", FormMode.BO.key());
		form.put("formType", FormType.FORM.key());
		form.put("attrs", new LinkedHashMap<String, Object>());
		form.put("fields", fields);
		return JacksonUtil.toJsonString(form);
	}
}
