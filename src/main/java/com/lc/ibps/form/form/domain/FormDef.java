/*
 * Coordinates writes for a form definition across IBPS_FORM_DEF, its field rows, its BO binding in
 * IBPS_FORM_BO and its rights rows, mixing repository DAOs with direct SQL. save is the hub:
 * saveCopy and importForm both build a FormDefPo and hand it to save, which rewrites the form row
 * and then replaces every field and the binding. The class-level @Transactional puts each public
 * call in a Spring transaction, so a failure partway through rolls back the deletes made before
 * it.
 */
package com.lc.ibps.form.form.domain;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.lc.ibps.api.form.constants.FormMode;
import com.lc.ibps.api.form.constants.FormType;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;
import com.lc.ibps.form.form.repository.FormDefRepository;
import com.lc.ibps.form.form.repository.FormFieldRepository;
import com.lc.ibps.form.form.repository.FormRightsRepository;

/**
 * 表单定义领域：保存（含字段和bo绑定）、删除、复制、导入、分类
 */
@Service
@Transactional
public class FormDef {

	@Resource
	private FormDefRepository formDefRepository;
	@Resource
	private FormRightsRepository formRightsRepository;
	@Resource
	private FormFieldRepository formFieldRepository;
	@Resource
	private BoDefRepository boDefRepository;
	@Resource
	private JdbcTemplate jdbcTemplate;

	/** 保存表单：新表单（无id）新增，否则更新；字段和bo绑定整体替换 */
	public void save(FormDefPo po) {
		// A blank id, or an id that matches no stored form, takes the create path.
		FormDefPo old = StringUtil.isBlank(po.getId()) ? null : formDefRepository.get(po.getId());
		String userId = ContextUtil.getCurrentUserId();
		if (old == null) {
			po.setCreateBy(userId);
			po.setCreateTime(new Date());
			formDefRepository.getDao().create(po);
		} else {
			po.setCreateBy(old.getCreateBy());
			po.setCreateTime(old.getCreateTime());
			po.setUpdateBy(userId);
			po.setUpdateTime(new Date());
			formDefRepository.getDao().update(po);
		}
		// Fields are replaced wholesale: every stored field of the form is deleted, then each
		// field in po is inserted with this form's id.
		deleteFields(po.getId());
		for (FormFieldPo field : po.getFields()) {
			field.setFormId(po.getId());
			formFieldRepository.getDao().create(field);
		}
		jdbcTemplate.update("DELETE FROM IBPS_FORM_BO WHERE FORM_ID_ = ?", po.getId());
		FormBoPo formBo = po.getFormBo();
		if (formBo != null) {
			formBo.setId(null);
			formBo.setFormId(po.getId());
			// Only BO-mode forms with no boId look the BO up by its code; an unknown code leaves
			// boId null.
			if (StringUtil.isBlank(formBo.getBoId()) && FormMode.BO.key().equals(po.getMode())) {
				BoDefPo boDef = boDefRepository.getByCode(formBo.getBoCode(), null);
				formBo.setBoId(boDef == null ? null : boDef.getId());
			}
			formDefRepository.getBoDao().create(formBo);
		}
	}

	private void deleteFields(String formId) {
		for (FormFieldPo field : formFieldRepository.findByFormId(formId)) {
			formFieldRepository.getDao().delete(field.getId());
			formFieldRepository.evict(field.getId());
		}
	}

	/** 删除表单及其字段、bo绑定和权限 */
	public void deleteByIds(String... ids) {
		for (String id : ids) {
			FormDefPo po = formDefRepository.get(id);
			if (po == null) {
				continue;
			}
			// Order is fields, then BO binding, then rights (matched by the form key, which is why
			// the form is loaded first), then the form row; ids with no form are skipped silently.
			deleteFields(id);
			jdbcTemplate.update("DELETE FROM IBPS_FORM_BO WHERE FORM_ID_ = ?", id);
			jdbcTemplate.update("DELETE FROM IBPS_FORM_RIGHTS WHERE FORM_KEY_ = ?", po.getKey());
			formDefRepository.getDao().delete(id);
		}
	}

	/** 复制表单：po带源表单id和新的key、name；复制后po的id为新表单id */
	public void saveCopy(FormDefPo po) {
		if (formDefRepository.isFormKeyExists(po.getKey(), null)) {
			throw new BaseException("Form key [" + po.getKey() + "] exists");
		}
		FormDefPo copy = formDefRepository.getCascade(po.getId());
		if (copy == null) {
			throw new BaseException("No form [" + po.getId() + "]");
		}
		// Nulling the id on the form and on each field sends save down its create path, so the
		// source form's rows are left intact.
		copy.setId(null);
		copy.setKey(po.getKey());
		copy.setName(po.getName());
		if (StringUtil.isNotBlank(po.getTypeId())) {
			copy.setTypeId(po.getTypeId());
		}
		copy.getFields().forEach(f -> f.setId(null));
		save(copy);
		// Writes back whatever id copy holds after save, so the caller learns the new form's id.
		po.setId(copy.getId());
	}

	public void updateNullFormTypeToForm() {
		jdbcTemplate.update("UPDATE IBPS_FORM_DEF SET FORM_TYPE_ = ? WHERE FORM_TYPE_ IS NULL OR FORM_TYPE_ = ''", FormType.FORM.key());
	}

	public void updateType(String typeId, String[] ids) {
		for (String id : ids) {
			jdbcTemplate.update("UPDATE IBPS_FORM_DEF SET TYPE_ID_ = ? WHERE ID_ = ?", typeId, id);
		}
	}

	/** 表单是否被关联（打印模版）：message为被关联表单的提示，canDeleteFormIds为可删除的表单id */
	public Map<String, String> canDelete(String[] ids) {
		List<String> messages = new ArrayList<String>();
		List<String> canDelete = new ArrayList<String>();
		boolean hasPrint = formDefRepository.hasTable("IBPS_FORM_PRINT_TEMPLATE");
		for (String id : ids) {
			FormDefPo po = formDefRepository.get(id);
			if (po == null) {
				continue;
			}
			// For example, ids [a, b] where a (named A) has 2 print templates and b has none give
			// the message "表单【A】已被2个打印模版关联" and canDeleteFormIds "b"; ids with no form appear in
			// neither.
			int prints = hasPrint ? jdbcTemplate.queryForObject("SELECT COUNT(*) FROM IBPS_FORM_PRINT_TEMPLATE WHERE FORM_KEY_ = ?", Integer.class, po.getKey()) : 0;
			if (prints > 0) {
				messages.add("表单【" + po.getName() + "】已被" + prints + "个打印模版关联");
			} else {
				canDelete.add(id);
			}
		}
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("message", String.join("；", messages));
		map.put("canDeleteFormIds", String.join(",", canDelete));
		return map;
	}

	/** 导入目录中导出的XML：同key的表单被覆盖，typeId不为空时作为分类 */
	public void importForm(String dir, String typeId) throws Exception {
		File[] files = new File(dir).listFiles((d, name) -> name.endsWith(".xml"));
		if (BeanUtils.isEmpty(files)) {
			throw new BaseException("No form XML in the file");
		}
		for (File file : files) {
			FormDefRepository.FormXml xml = FormDefRepository.readXml(FileUtil.readFile(file.getPath()));
			for (FormDefPo po : xml.getFormDefs()) {
				FormDefPo old = formDefRepository.getByFormKey(po.getKey());
				// A form whose key already exists takes that row's id, so save updates it instead
				// of adding a second form with the same key.
				po.setId(old != null ? old.getId() : po.getId());
				if (StringUtil.isNotBlank(typeId)) {
					po.setTypeId(typeId);
				}
				save(po);
				// Rights for each imported key are cleared right after its save, and all forms in
				// a file are handled before that file's rights are inserted, so imported rights
				// replace the old ones instead of adding to them.
				jdbcTemplate.update("DELETE FROM IBPS_FORM_RIGHTS WHERE FORM_KEY_ = ?", po.getKey());
			}
			for (FormRightsPo rights : xml.getFormRights()) {
				formRightsRepository.getDao().create(rights);
			}
			formDefRepository.importPrintTemplates(xml.getFormPrintTemplates());
		}
	}
}
