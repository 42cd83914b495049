/*
 * Works out which rights a user has on each field of a form, within one scope. Rows are selected
 * by form key, rights type and the four scope columns, where a blank scope value matches only rows
 * whose column is empty. The form's fields are then loaded through FormDefRepository and
 * FormFieldRepository. Each named field gets the user's own setting, else the setting for
 * everyone, else "e". FormDefRepository and FormFieldRepository are injected so rows can be
 * matched against the field list.
 */
package com.lc.ibps.form.form.repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.PoDao;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;

/**
 * 表单权限仓库：表 IBPS_FORM_RIGHTS，每个表单、范围（流程、节点、数据模版）和字段一行
 */
@Repository
public class FormRightsRepository {

	/** 没有配置时字段的默认权限：编辑 */
	public static final String DEFAULT_RIGHTS = "e";

	/**
	 * DAO for the IBPS_FORM_RIGHTS table.
	 */
	private final PoDao<FormRightsPo> dao;
	private final FormDefRepository formDefRepository;
	private final FormFieldRepository formFieldRepository;

	public FormRightsRepository(JdbcTemplate jdbcTemplate, FormDefRepository formDefRepository, FormFieldRepository formFieldRepository) {
		this.dao = new PoDao<FormRightsPo>(jdbcTemplate, "IBPS_FORM_RIGHTS", FormRightsPo.class);
		this.formDefRepository = formDefRepository;
		this.formFieldRepository = formFieldRepository;
	}

	public PoDao<FormRightsPo> getDao() {
		return dao;
	}

	public List<FormRightsPo> findByFormKey(String formKey) {
		return dao.find("FORM_KEY_ = ?", formKey);
	}

	/**
	 * 用户在该范围的字段权限：{"fields": {字段名: 权限}}；指定了该用户的配置优先于所有人的配置，都没有时为默认权限
	 */
	public Map<String, Map<String, Object>> getPermissionByUserId(FormRightsPo po, String userId) {
		// Form key and rights type always take part in the filter. The four scope columns are
		// added below.
		List<String> wheres = new ArrayList<String>(List.of("FORM_KEY_ = ?", "RIGHTS_TYPE_ = ?"));
		List<Object> args = new ArrayList<Object>(Arrays.asList(po.getFormKey(), po.getRightsType()));
		addWhere("FLOW_KEY_", po.getFlowKey(), wheres, args);
		addWhere("NODE_ID_", po.getNodeId(), wheres, args);
		addWhere("PARENT_FLOW_KEY_", po.getParentFlowKey(), wheres, args);
		addWhere("DATA_TEMPLATE_KEY_", po.getDataTemplateKey(), wheres, args);
		// Scope values travel as bound parameters. Only the constant column names are written into
		// the SQL.
		List<FormRightsPo> rows = dao.find(String.join(" AND ", wheres), args.toArray());

		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		FormDefPo formDefPo = formDefRepository.getByFormKey(po.getFormKey());
		// An unknown form key yields an empty "fields" map instead of an error.
		List<FormFieldPo> formFields = formDefPo == null ? new ArrayList<FormFieldPo>() : formFieldRepository.findByFormId(formDefPo.getId());
		for (FormFieldPo field : formFields) {
			if (StringUtil.isBlank(field.getName())) {
				continue;
			}
			String everyone = null;
			String own = null;
			// Rows are scanned for each field. When several rows for everyone, or several rows
			// naming the user, match the same field, the last one in row order wins.
			for (FormRightsPo row : rows) {
				if (field.getName().equals(row.getFieldName())) {
					if (StringUtil.isBlank(row.getUsers())) {
						everyone = row.getRights();
					} else if (userId != null && Arrays.asList(row.getUsers().split(",")).contains(userId)) {
						own = row.getRights();
					}
				}
			}
			// Example for field "age": a row with empty users and rights "r", plus a row with
			// users "u1,u2" and rights "h". User "u2" gets "h", user "u3" gets "r", and with no
			// rows at all the field gets "e".
			fields.put(field.getName(), own != null ? own : everyone != null ? everyone : DEFAULT_RIGHTS);
		}
		Map<String, Map<String, Object>> map = new LinkedHashMap<String, Map<String, Object>>();
		map.put("fields", fields);
		return map;
	}

	/** 空值表示该条件的配置为空 */
	private void addWhere(String column, String value, List<String> wheres, List<Object> args) {
		if (StringUtil.isBlank(value)) {
			// A call without, say, a node id matches only rows whose NODE_ID_ is null or empty,
			// never node-specific rows.
			wheres.add("(" + column + " IS NULL OR " + column + " = '')");
		} else {
			wheres.add(column + " = ?");
			args.add(value);
		}
	}
}
