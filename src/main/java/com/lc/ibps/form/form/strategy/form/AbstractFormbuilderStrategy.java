/*
 * Does the shared work of the form builder strategies on top of a table model. Subclasses supply
 * that model and the form's base values for a code. From the model this class builds the default
 * form JSON, a table/column tree, a table view object and an HTML input template. Form data for a
 * saved form comes from FormDefRepository instead. Every path that needs a table goes through
 * getTableModelRequired, so a code with no table always ends in a BaseException.
 */
package com.lc.ibps.form.form.strategy.form;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.web.util.HtmlUtils;

import com.lc.ibps.api.form.constants.FormType;
import com.lc.ibps.api.form.service.IFormbuilderStrategy;
import com.lc.ibps.api.form.vo.TableTreeVo;
import com.lc.ibps.api.form.vo.TableVo;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.components.codegen.model.TableModel;
import com.lc.ibps.components.codegen.service.ITableModelService;
import com.lc.ibps.form.form.repository.FormDefRepository;

/**
 * 表单构建策略的共同部分：表单数据取自已保存的表单，新表单由表字段构建
 */
public abstract class AbstractFormbuilderStrategy implements IFormbuilderStrategy {

	/**
	 * Table models are looked up through this service, used by subclasses in getTableModel.
	 */
	@Resource
	protected ITableModelService tableModelService;
	/**
	 * Source of the saved form data that getData returns when a form id is given.
	 */
	@Resource
	protected FormDefRepository formDefRepository;

	/** code（bo编码或表名）对应的表模型 */
	protected abstract TableModel getTableModel(String code, String boDefId);

	/** 默认表单的key、name、boId */
	protected abstract Map<String, Object> getFormBase(String code, TableModel tableModel);

	/**
	 * Turns a null table model into a BaseException naming the code, so callers never get a null
	 * model.
	 */
	protected TableModel getTableModelRequired(String code, String boDefId) {
		TableModel tableModel = getTableModel(code, boDefId);
		if (tableModel == null) {
			throw new BaseException("No table for [" + code + "]");
		}
		return tableModel;
	}

	@Override
	public String getPk(String boCode, String boDefId) {
		return getTableModelRequired(boCode, boDefId).getPk();
	}

	@Override
	public String getData(String boCode, String formDefId) {
		// A form id that is not blank wins, and boCode is then ignored. Without one, a default
		// form is built with no templates.
		if (StringUtil.isNotBlank(formDefId)) {
			return formDefRepository.getFormData(formDefId);
		}
		return JacksonUtil.toJsonString(buildDefault(boCode, null));
	}

	@Override
	public String getDefaultData(String boCode, Map<String, String> templateMap) {
		return JacksonUtil.toJsonString(buildDefault(boCode, templateMap));
	}

	/** 由表字段构建的表单：主键以外每个字段一个表单字段 */
	private Map<String, Object> buildDefault(String code, Map<String, String> templateMap) {
		// boDefId is always null here, so for bo codes the default form uses whatever
		// getTableModel returns without a version.
		TableModel tableModel = getTableModelRequired(code, null);
		// The base entries go in first, so the mode, code and formType set next overwrite any
		// same-named keys from getFormBase.
		Map<String, Object> form = new LinkedHashMap<String, Object>(getFormBase(code, tableModel));
		form.put("mode", getMode());
		form.put("code", code);
		form.put("formType", FormType.FORM.key());
		Map<String, Object> attrs = new LinkedHashMap<String, Object>();
		// "templates" is added only when a map was passed. Otherwise attrs is an empty object.
		if (templateMap != null) {
			attrs.put("templates", templateMap);
		}
		form.put("attrs", attrs);
		List<Map<String, Object>> fields = new ArrayList<Map<String, Object>>();
		for (Column column : tableModel.getColumnList()) {
			// Primary-key columns get no form field. Any column whose isPk is not exactly "Y",
			// null included, gets one.
			if (!"Y".equals(column.getIsPk())) {
				Map<String, Object> field = new LinkedHashMap<String, Object>();
				field.put("name", column.getName());
				field.put("label", column.getComment());
				// The field map uses snake_case keys (field_type, field_options), and
				// buildFormTemplate reads the same keys.
				field.put("field_type", fieldType(column.getColumnType()));
				field.put("field_options", new LinkedHashMap<String, Object>());
				fields.add(field);
			}
		}
		form.put("fields", fields);
		return form;
	}

	private String fieldType(String columnType) {
		// String.valueOf turns a null type into "NULL", which matches none of the checks below and
		// so becomes "text".
		String type = String.valueOf(columnType).toUpperCase();
		// Checks run in order, number first. "BIGINT" and "DECIMAL" give number, "TIMESTAMP" and
		// "DATETIME" give datePicker, "LONGTEXT" and "CLOB" give textarea, and "VARCHAR" gives
		// text.
		if (type.contains("INT") || type.contains("DEC") || type.contains("NUM") || type.contains("DOUBLE") || type.contains("REAL")) {
			return "number";
		}
		if (type.contains("DATE") || type.contains("TIME")) {
			return "datePicker";
		}
		return type.contains("CLOB") || type.contains("CHARACTER LARGE OBJECT") || type.contains("TEXT") ? "textarea" : "text";
	}

	@Override
	public List<TableTreeVo> buildTableTree(String boCode, String boDefId) {
		TableModel tableModel = getTableModelRequired(boCode, boDefId);
		List<TableTreeVo> tree = new ArrayList<TableTreeVo>();
		// The first node is the table itself, with parent "0" and its comment as label, or its
		// name when the comment is blank.
		tree.add(new TableTreeVo(tableModel.getName(), "0", tableModel.getName(), StringUtil.isBlank(tableModel.getComment()) ? tableModel.getName() : tableModel.getComment(), "table", false));
		for (Column column : tableModel.getColumnList()) {
			// One node per column, primary key included, with id "table.column" and the table name
			// as parent. The last argument is true only for columns whose isPk is "Y".
			tree.add(new TableTreeVo(tableModel.getName() + "." + column.getName(), tableModel.getName(), column.getName(), column.getComment(), "column", "Y".equals(column.getIsPk())));
		}
		return tree;
	}

	@Override
	public TableVo getTableVo(String boCode) {
		TableModel tableModel = getTableModelRequired(boCode, null);
		TableVo tableVo = new TableVo();
		tableVo.setName(tableModel.getName());
		tableVo.setComment(tableModel.getComment());
		tableVo.setPk(tableModel.getPk());
		// The model's column list is handed over as is, not copied.
		tableVo.setColumnList(tableModel.getColumnList());
		return tableVo;
	}

	/** HTML表单模版：每个有名字的表单字段一行，输入框名为 表名.字段名；containHeader时带表单名标题 */
	@Override
	@SuppressWarnings("unchecked")
	public String buildFormTemplate(String data, Map<String, Object> params) {
		Map<String, Object> form = JacksonUtil.toMap(data);
		// tableModel is optional. Without it, column types print as "null" and the input prefix is
		// the form's code.
		TableModel tableModel = (TableModel) params.get("tableModel");
		Map<String, String> columnTypes = new LinkedHashMap<String, String>();
		if (tableModel != null) {
			// Column names are stored upper-cased, so the lookup below ignores case differences
			// between field names and columns.
			tableModel.getColumnList().forEach(c -> columnTypes.put(c.getName().toUpperCase(), c.getColumnType()));
		}
		String table = tableModel == null ? MapUtil.getString(form, "code") : tableModel.getName();
		StringBuilder html = new StringBuilder("<div class=\"ibps-form\">\n");
		// The header appears only for a real Boolean TRUE. A string "true" does not turn it on.
		if (Boolean.TRUE.equals(params.get("containHeader"))) {
			html.append("<h2>").append(HtmlUtils.htmlEscape(MapUtil.getString(form, "name", ""))).append("</h2>\n");
		}
		html.append("<table>\n");
		// A form without "fields" produces an empty table instead of failing.
		for (Map<String, Object> field : (List<Map<String, Object>>) form.getOrDefault("fields", new ArrayList<Object>())) {
			String name = MapUtil.getString(field, "name");
			if (StringUtil.isBlank(name)) {
				continue;
			}
			// Every value written into the markup is HTML-escaped. The label falls back to the
			// field name. Example: table "T_USER", field "age" gives input name "T_USER.age".
			html.append("<tr><th>").append(HtmlUtils.htmlEscape(MapUtil.getString(field, "label", name))).append("</th><td><input name=\"")
					.append(HtmlUtils.htmlEscape(table + "." + name)).append("\" data-field-type=\"").append(HtmlUtils.htmlEscape(MapUtil.getString(field, "field_type", "")))
					.append("\" data-column-type=\"").append(HtmlUtils.htmlEscape(String.valueOf(columnTypes.get(name.toUpperCase())))).append("\"/></td></tr>\n");
		}
		return html.append("</table>\n</div>").toString();
	}
}
