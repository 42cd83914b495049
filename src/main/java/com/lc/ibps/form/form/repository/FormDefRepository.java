/*
 * Reads and queries form definitions in IBPS_FORM_DEF and their BO bindings in IBPS_FORM_BO. It
 * cascades to fields and BO bindings, and exports and imports forms as XML. Two per-thread flags
 * steer binding loading: query results get bindings unless skipping is set, and buildInternal adds
 * them only when building is set. Where conditions are built as "?" lists with args in matching
 * order. Export gathers form definitions, rights and print template rows into FormXml; import adds
 * print template rows whose id is not yet stored.
 */
package com.lc.ibps.form.form.repository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.PoDao;
import com.lc.ibps.form.form.helper.JacksonFormDefBuilder;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;

/**
 * 表单定义仓库：表 IBPS_FORM_DEF，绑定表 IBPS_FORM_BO
 */
@Repository
public class FormDefRepository {

	private static final String PRINT_TEMPLATE_TABLE = "IBPS_FORM_PRINT_TEMPLATE";
	/**
	 * Shared by export and import. It leaves null properties out of the XML and ignores unknown
	 * elements when reading.
	 */
	private static final XmlMapper XML_MAPPER = (XmlMapper) new XmlMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * Per-thread flags, each set and removed by the paired methods below on the same thread.
	 */
	private static final ThreadLocal<Boolean> SKIP_INTERNAL = new ThreadLocal<Boolean>();
	private static final ThreadLocal<Boolean> BUILD_INTERNAL = new ThreadLocal<Boolean>();

	private final JdbcTemplate jdbcTemplate;
	private final PoDao<FormDefPo> dao;
	private final PoDao<FormBoPo> boDao;

	@Resource
	@Lazy
	private BoDefRepository boDefRepository;
	@Resource
	@Lazy
	private FormFieldRepository formFieldRepository;
	@Resource
	@Lazy
	private FormRightsRepository formRightsRepository;

	public FormDefRepository(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
		this.dao = new PoDao<FormDefPo>(jdbcTemplate, "IBPS_FORM_DEF", FormDefPo.class);
		this.boDao = new PoDao<FormBoPo>(jdbcTemplate, "IBPS_FORM_BO", FormBoPo.class);
	}

	public PoDao<FormDefPo> getDao() {
		return dao;
	}

	public PoDao<FormBoPo> getBoDao() {
		return boDao;
	}

	/** 查询时跳过内置数据（bo绑定）的加载 */
	public void setSkipInternal() {
		SKIP_INTERNAL.set(true);
	}

	public void removeSkipInternal() {
		SKIP_INTERNAL.remove();
	}

	/** 列表展示时构建内置数据 */
	public void setBuildInternal() {
		BUILD_INTERNAL.set(true);
	}

	public void removeBuildInternal() {
		BUILD_INTERNAL.remove();
	}

	/** 给每个表单补上bo绑定（setBuildInternal之后） */
	public void buildInternal(List<FormDefPo> list) {
		// Does nothing unless setBuildInternal was called on this thread. Each form costs one
		// binding query.
		if (Boolean.TRUE.equals(BUILD_INTERNAL.get())) {
			list.forEach(po -> po.setFormBo(getFormBoByFormId(po.getId())));
		}
	}

	/** 查询结果带上bo绑定，setSkipInternal时跳过 */
	private List<FormDefPo> loadInternal(List<FormDefPo> list) {
		// Loads bindings by default, one query per form; setSkipInternal on this thread turns this
		// off.
		if (!Boolean.TRUE.equals(SKIP_INTERNAL.get())) {
			list.forEach(po -> po.setFormBo(getFormBoByFormId(po.getId())));
		}
		return list;
	}

	public FormDefPo get(String id) {
		return dao.get(id);
	}

	public FormDefPo getByFormKey(String formKey) {
		List<FormDefPo> list = dao.find("KEY_ = ?", formKey);
		return list.isEmpty() ? null : list.get(0);
	}

	public FormDefPo getMainByFormKey(String formKey) {
		// Unlike the two-argument form, this never loads fields or the binding.
		return getByFormKey(formKey);
	}

	/** cascade: 带上字段和bo绑定 */
	public FormDefPo getMainByFormKey(String formKey, boolean cascade) {
		FormDefPo po = getByFormKey(formKey);
		if (cascade && po != null) {
			loadCascade(po);
		}
		return po;
	}

	public FormDefPo getCascade(String id) {
		FormDefPo po = get(id);
		if (po != null) {
			loadCascade(po);
		}
		return po;
	}

	private void loadCascade(FormDefPo po) {
		po.setFields(formFieldRepository.findByFormId(po.getId()));
		po.setFormBo(getFormBoByFormId(po.getId()));
	}

	/** 除formDefId外是否有表单使用该key */
	public boolean isFormKeyExists(String formKey, String formDefId) {
		// With a blank formDefId every form counts. Otherwise the form itself is left out, so
		// saving a form under its own key does not report a clash.
		return StringUtil.isBlank(formDefId) ? dao.count("KEY_ = ?", formKey) > 0 : dao.count("KEY_ = ? AND ID_ <> ?", formKey, formDefId) > 0;
	}

	public FormBoPo getFormBoByFormId(String formId) {
		// Takes the first binding and returns null when the form has none.
		List<FormBoPo> list = boDao.find("FORM_ID_ = ?", formId);
		return list.isEmpty() ? null : list.get(0);
	}

	public FormBoPo getFormBoByFormKey(String formKey) {
		FormDefPo po = getByFormKey(formKey);
		return po == null ? null : getFormBoByFormId(po.getId());
	}

	public BoDefPo getBoDefByFormKey(String formKey) {
		FormBoPo formBo = getFormBoByFormKey(formKey);
		// Null when the form, its binding or the binding's BO id is missing.
		return formBo == null || StringUtil.isBlank(formBo.getBoId()) ? null : boDefRepository.get(formBo.getBoId());
	}

	public boolean isBindForm(String boKey, String boId) {
		// A binding matches on either the BO code or the BO id.
		return boDao.count("BO_CODE_ = ? OR BO_ID_ = ?", boKey, boId) > 0;
	}

	/** 绑定这些bo编码的表单，formType为空时不限类型 */
	public List<FormDefPo> findByBoCodesFormType(List<String> boCodes, String formType) {
		// An empty list returns early, which avoids building an empty "IN ()".
		if (BeanUtils.isEmpty(boCodes)) {
			return new ArrayList<FormDefPo>();
		}
		List<Object> args = new ArrayList<Object>(boCodes);
		// One mark per code. For example, three codes give "?,?,?".
		String marks = String.join(",", Collections.nCopies(boCodes.size(), "?"));
		String where = "ID_ IN (SELECT FORM_ID_ FROM IBPS_FORM_BO WHERE BO_CODE_ IN (" + marks + "))";
		if (StringUtil.isNotBlank(formType)) {
			where += " AND FORM_TYPE_ = ?";
			args.add(formType);
		}
		return dao.find(where, args.toArray());
	}

	public List<FormDefPo> findByFormTypeCreator(String formType, String userId) {
		return dao.find("FORM_TYPE_ = ? AND CREATE_BY_ = ?", formType, userId);
	}

	/** 条件查询；参数mode、boCode为设计模式和绑定的bo编码 */
	public List<FormDefPo> query(QueryFilter queryFilter) {
		List<String> wheres = new ArrayList<String>();
		List<Object> args = new ArrayList<Object>();
		addParam(queryFilter, "mode", "MODE_ = ?", wheres, args);
		addParam(queryFilter, "boCode", "ID_ IN (SELECT FORM_ID_ FROM IBPS_FORM_BO WHERE BO_CODE_ = ?)", wheres, args);
		// Only the parameters present add conditions. With none, an empty condition string is
		// passed.
		return loadInternal(dao.query(queryFilter, String.join(" AND ", wheres), args.toArray()));
	}

	/** 套件表单查询；参数typeId、userId（创建人）、name（like）、formType */
	public List<FormDefPo> query4FormKit(QueryFilter queryFilter) {
		List<String> wheres = new ArrayList<String>();
		List<Object> args = new ArrayList<Object>();
		addParam(queryFilter, "typeId", "TYPE_ID_ = ?", wheres, args);
		addParam(queryFilter, "userId", "CREATE_BY_ = ?", wheres, args);
		// The name is bound as given, so any % wildcards must come from the caller.
		addParam(queryFilter, "name", "NAME_ LIKE ?", wheres, args);
		addParam(queryFilter, "formType", "FORM_TYPE_ = ?", wheres, args);
		return loadInternal(dao.query(queryFilter, String.join(" AND ", wheres), args.toArray()));
	}

	private void addParam(QueryFilter queryFilter, String name, String where, List<String> wheres, List<Object> args) {
		// Blank or missing parameters add neither a condition nor an arg, which keeps wheres and
		// args aligned.
		String value = MapUtil.getString(queryFilter.getParams(), name);
		if (StringUtil.isNotBlank(value)) {
			wheres.add(where);
			args.add(value);
		}
	}

	/** 已保存表单的表单JSON */
	public String getFormData(String formDefId) {
		FormDefPo po = getCascade(formDefId);
		return po == null ? null : JacksonFormDefBuilder.toJson(po);
	}

	/** 表单的字段（name, label, field_type, field_options） */
	public List<Object> findFields(String formKey) {
		FormDefPo po = getByFormKey(formKey);
		if (po == null) {
			return new ArrayList<Object>();
		}
		// Each field is mapped to the field map that JacksonFormDefBuilder builds.
		return formFieldRepository.findByFormId(po.getId()).stream().map(JacksonFormDefBuilder::toFieldMap).collect(Collectors.toList());
	}

	/** 表单的流程意见字段 */
	public List<FormFieldPo> getOpinionFields(String formKey) {
		FormDefPo po = getByFormKey(formKey);
		if (po == null) {
			return new ArrayList<FormFieldPo>();
		}
		// Keeps only fields whose type is approval_opinion.
		return formFieldRepository.findByFormId(po.getId()).stream().filter(f -> "approval_opinion".equals(f.getFieldType())).collect(Collectors.toList());
	}

	/** 导出的XML：map的formDef、formField、formBo、formRights、formPrintTemplate决定导出哪些部分 */
	public String exportForm(String[] formDefIds, Map<String, Boolean> map) throws Exception {
		FormXml xml = new FormXml();
		for (String id : formDefIds) {
			FormDefPo po = getCascade(id);
			// With formDef off, nothing at all is exported for this id, rights and print templates
			// included.
			if (po == null || !Boolean.TRUE.equals(map.get("formDef"))) {
				continue;
			}
			if (!Boolean.TRUE.equals(map.get("formField"))) {
				// Fields are cleared to an empty list rather than null when formField is off.
				po.setFields(new ArrayList<FormFieldPo>());
			}
			if (!Boolean.TRUE.equals(map.get("formBo"))) {
				po.setFormBo(null);
			}
			xml.getFormDefs().add(po);
			if (Boolean.TRUE.equals(map.get("formRights"))) {
				xml.getFormRights().addAll(formRightsRepository.findByFormKey(po.getKey()));
			}
			// Template rows are exported only when the table exists in the database.
			if (Boolean.TRUE.equals(map.get("formPrintTemplate")) && hasTable(PRINT_TEMPLATE_TABLE)) {
				xml.getFormPrintTemplates().addAll(jdbcTemplate.query("SELECT * FROM " + PRINT_TEMPLATE_TABLE + " WHERE FORM_KEY_ = ?", (rs, i) -> {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					// JDBC columns count from 1. A LinkedHashMap keeps column order, and every
					// value is read as a string.
					for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
						row.put(rs.getMetaData().getColumnLabel(c), rs.getString(c));
					}
					return row;
				}, po.getKey()));
			}
		}
		return XML_MAPPER.writeValueAsString(xml);
	}

	public static FormXml readXml(String xml) throws Exception {
		return XML_MAPPER.readValue(xml, FormXml.class);
	}

	/** 导入打印模版行（已有的id不再导入） */
	public void importPrintTemplates(List<Map<String, Object>> rows) {
		// Nothing is done for an empty list or when the template table is absent.
		if (rows.isEmpty() || !hasTable(PRINT_TEMPLATE_TABLE)) {
			return;
		}
		for (Map<String, Object> row : rows) {
			// Rows whose ID_ already exists are skipped, so importing the same XML twice adds no
			// duplicates.
			if (jdbcTemplate.queryForObject("SELECT COUNT(*) FROM " + PRINT_TEMPLATE_TABLE + " WHERE ID_ = ?", Integer.class, row.get("ID_")) == 0) {
				String marks = String.join(",", Collections.nCopies(row.size(), "?"));
				// Column names come from the row's keys and values from its values, both in the
				// map's own iteration order, one "?" per column.
				jdbcTemplate.update("INSERT INTO " + PRINT_TEMPLATE_TABLE + " (" + String.join(",", row.keySet()) + ") VALUES (" + marks + ")", row.values().toArray());
			}
		}
	}

	public boolean hasTable(String table) {
		// Looks the name up in INFORMATION_SCHEMA.TABLES; any match counts.
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = ?", Integer.class, table) > 0;
	}

	/** 导出XML的内容 */
	public static class FormXml {
		private List<FormDefPo> formDefs = new ArrayList<FormDefPo>();
		private List<FormRightsPo> formRights = new ArrayList<FormRightsPo>();
		private List<Map<String, Object>> formPrintTemplates = new ArrayList<Map<String, Object>>();

		public List<FormDefPo> getFormDefs() {
			return formDefs;
		}

		public List<FormRightsPo> getFormRights() {
			return formRights;
		}

		public List<Map<String, Object>> getFormPrintTemplates() {
			return formPrintTemplates;
		}
	}
}
