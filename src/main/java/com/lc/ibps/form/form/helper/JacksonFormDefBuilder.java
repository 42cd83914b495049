/*
 * Converts between form JSON text and FormDefPo in both directions. buildFormDef parses a map and
 * fills the form, an ordered field list and, when code is set, a BO binding. toJson and toFieldMap
 * do the reverse, turning stored JSON text back into nested maps. JacksonFormDefDataBuilder also
 * uses toFieldMap to build per-field option data.
 */
package com.lc.ibps.form.form.helper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lc.ibps.api.form.constants.FormMode;
import com.lc.ibps.api.form.constants.FormType;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;

/**
 * 表单JSON与表单定义的互转：id, key, name, desc, typeId, mode, code, boId, formType, attrs, extendAttr,
 * fields(name, label, field_type, field_options)
 */
public class JacksonFormDefBuilder {

	/** 表单JSON -> 表单定义（含字段和bo绑定） */
	@SuppressWarnings("unchecked")
	public static FormDefPo buildFormDef(String json) {
		Map<String, Object> map = JacksonUtil.toMap(json);
		FormDefPo po = new FormDefPo();
		po.setId(MapUtil.getString(map, "id"));
		po.setKey(MapUtil.getString(map, "key"));
		po.setName(MapUtil.getString(map, "name"));
		po.setDesc(MapUtil.getString(map, "desc"));
		po.setTypeId(MapUtil.getString(map, "typeId"));
		// A missing mode or formType falls back to BO mode and the FORM type.
		po.setMode(MapUtil.getString(map, "mode", FormMode.BO.key()));
		po.setCode(MapUtil.getString(map, "code"));
		po.setFormType(MapUtil.getString(map, "formType", FormType.FORM.key()));
		// Nested objects are stored as JSON text; empty values become null through toJsonText.
		po.setAttrs(toJsonText(map.get("attrs")));
		po.setExtendAttr(toJsonText(map.get("extendAttr")));
		List<Object> fields = MapUtil.get(map, "fields", List.class, new ArrayList<Object>());
		for (Object o : fields) {
			// Each entry must be a JSON object; any other element fails this cast with
			// ClassCastException.
			Map<String, Object> field = (Map<String, Object>) o;
			FormFieldPo fieldPo = new FormFieldPo();
			fieldPo.setId(MapUtil.getString(field, "id"));
			fieldPo.setName(MapUtil.getString(field, "name"));
			fieldPo.setLabel(MapUtil.getString(field, "label"));
			fieldPo.setFieldType(MapUtil.getString(field, "field_type"));
			fieldPo.setFieldOptions(toJsonText(field.get("field_options")));
			// sn follows JSON order: the first field gets 1 and the second gets 2, counted from
			// the fields already added to po.
			fieldPo.setSn(po.getFields().size() + 1);
			po.getFields().add(fieldPo);
		}
		// A binding is built only when code is non-blank; boId from the JSON may still be null,
		// which leaves the lookup by code to FormDef.save.
		if (StringUtil.isNotBlank(po.getCode())) {
			FormBoPo formBo = new FormBoPo();
			formBo.setBoId(MapUtil.getString(map, "boId"));
			formBo.setBoCode(po.getCode());
			po.setFormBo(formBo);
		}
		return po;
	}

	/** 表单定义（含字段和bo绑定） -> 表单JSON */
	public static String toJson(FormDefPo po) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("id", po.getId());
		map.put("key", po.getKey());
		map.put("name", po.getName());
		map.put("desc", po.getDesc());
		map.put("typeId", po.getTypeId());
		map.put("mode", po.getMode());
		map.put("code", po.getCode());
		// boId is written from the binding when there is one, but buildFormDef reads it back only
		// if code is also set.
		map.put("boId", BeanUtils.isNotEmpty(po.getFormBo()) ? po.getFormBo().getBoId() : null);
		map.put("formType", po.getFormType());
		map.put("attrs", JacksonUtil.toMap(po.getAttrs()));
		map.put("extendAttr", JacksonUtil.toMap(po.getExtendAttr()));
		List<Map<String, Object>> fields = new ArrayList<Map<String, Object>>();
		for (FormFieldPo fieldPo : po.getFields()) {
			fields.add(toFieldMap(fieldPo));
		}
		map.put("fields", fields);
		return JacksonUtil.toJsonString(map);
	}

	public static Map<String, Object> toFieldMap(FormFieldPo fieldPo) {
		Map<String, Object> field = new LinkedHashMap<String, Object>();
		field.put("id", fieldPo.getId());
		field.put("name", fieldPo.getName());
		field.put("label", fieldPo.getLabel());
		field.put("field_type", fieldPo.getFieldType());
		field.put("field_options", JacksonUtil.toMap(fieldPo.getFieldOptions()));
		return field;
	}

	private static String toJsonText(Object value) {
		// Values that BeanUtils counts as empty are stored as null rather than as serialized text.
		return BeanUtils.isEmpty(value) ? null : JacksonUtil.toJsonString(value);
	}
}
