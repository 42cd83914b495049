/*
 * Reads form fields, either parsed from form JSON or taken from a FormDefPo, and uses them to
 * build per-field option data or to pick field values out of business data. getFields loads a
 * form's fields from FormFieldRepository when the po has none but does have an id, and stores them
 * on the po.
 */
package com.lc.ibps.form.form.helper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;
import com.lc.ibps.form.form.repository.FormFieldRepository;

/**
 * 表单数据构建：表单字段配置数据、按表单字段取出的业务数据
 */
public class JacksonFormDefDataBuilder {

	/**
	 * 表单字段配置数据：{字段名: {label, field_type, field_options}}；data为表单JSON时用其字段，否则用表单定义的字段
	 */
	public static String buildFormOptionData(FormDefPo formDefPo, String data) {
		List<FormFieldPo> fields = StringUtil.isNotBlank(data) ? JacksonFormDefBuilder.buildFormDef(data).getFields() : getFields(formDefPo);
		Map<String, Object> options = new LinkedHashMap<String, Object>();
		for (FormFieldPo field : fields) {
			// Fields with a blank name, such as the layout grids from JacksonFormTemplateBuilder,
			// are skipped; a repeated name keeps the last field's options.
			if (StringUtil.isNotBlank(field.getName())) {
				Map<String, Object> option = JacksonFormDefBuilder.toFieldMap(field);
				option.remove("id");
				option.remove("name");
				options.put(field.getName(), option);
			}
		}
		return JacksonUtil.toJsonString(options);
	}

	/**
	 * 按表单字段取出数据：formData（业务数据JSON，键为字段名，不区分大小写）中每个表单字段的值；
	 * keepOthers为true时也保留不是表单字段的键
	 */
	public static Map<String, Object> getFormData(String formData, FormDefPo formDefPo, boolean keepOthers) {
		Map<String, Object> data = JacksonUtil.toMap(formData);
		Map<String, Object> upper = new LinkedHashMap<String, Object>();
		data.forEach((k, v) -> upper.put(k.toUpperCase(), v));
		Map<String, Object> result = keepOthers ? new LinkedHashMap<String, Object>(data) : new LinkedHashMap<String, Object>();
		for (FormFieldPo field : getFields(formDefPo)) {
			String name = field.getName();
			if (StringUtil.isNotBlank(name)) {
				// An exact key wins, otherwise a case-insensitive match is used: field "userName"
				// with data {"USERNAME":"x"} gets "x", and with no match the field is still put
				// with null. With keepOthers set, "USERNAME" is kept as well.
				result.put(name, data.containsKey(name) ? data.get(name) : upper.get(name.toUpperCase()));
			}
		}
		return result;
	}

	private static List<FormFieldPo> getFields(FormDefPo formDefPo) {
		if (BeanUtils.isEmpty(formDefPo.getFields()) && StringUtil.isNotBlank(formDefPo.getId())) {
			// Changes the caller's po: the loaded fields stay set on it.
			formDefPo.setFields(AppUtil.getBean(FormFieldRepository.class).findByFormId(formDefPo.getId()));
		}
		return formDefPo.getFields();
	}
}
