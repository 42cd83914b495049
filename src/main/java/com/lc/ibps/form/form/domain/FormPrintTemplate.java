/*
 * Manages print template versions: rows sharing a key and form key form one history, and
 * setMainVersion marks exactly one of them main. save fills defaults and calls setMainVersion for
 * a main version; deploy computes the next version number and goes through save;
 * deleteByTemplateId removes a whole history along with its ranges.
 */
package com.lc.ibps.form.form.domain;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.PoDao;
import com.lc.ibps.form.form.persistence.entity.FormPrintTemplatePo;
import com.lc.ibps.form.form.repository.FormPrintTemplateRepository;

/**
 * 表单打印模版 领域对象
 */
@Service
public class FormPrintTemplate {

	private final PoDao<FormPrintTemplatePo> dao;
	private final FormPrintTemplateRepository formPrintTemplateRepository;
	private final FormPrintRange formPrintRange;

	public FormPrintTemplate(JdbcTemplate jdbcTemplate, FormPrintTemplateRepository formPrintTemplateRepository, FormPrintRange formPrintRange) {
		this.dao = new PoDao<FormPrintTemplatePo>(jdbcTemplate, "IBPS_FORM_PRINT_TEMPLATE", FormPrintTemplatePo.class);
		this.formPrintTemplateRepository = formPrintTemplateRepository;
		this.formPrintRange = formPrintRange;
	}

	/** 新模版：默认新key、第1版、主版本；主版本保存后同key其他版本不再是主版本 */
	public void save(FormPrintTemplatePo po) {
		if (StringUtil.isBlank(po.getKey())) {
			po.setKey(UniqueIdUtil.getId());
		}
		if (po.getVersion() == null) {
			po.setVersion(1);
		}
		if (StringUtil.isBlank(po.getIsMain())) {
			po.setIsMain("Y");
		}
		dao.save(po);
		if ("Y".equals(po.getIsMain())) {
			setMainVersion(po.getId());
		}
	}

	/** 发布新版：该key的下一个版本号，并设为主版本 */
	public void deploy(FormPrintTemplatePo po) {
		int version = 0;
		// Takes the highest version among rows with this key and form key, counting null as 0:
		// versions 1 and 3 give 4, and no rows give 1.
		for (FormPrintTemplatePo old : formPrintTemplateRepository.findByKeyFormKey(po.getKey(), po.getFormKey())) {
			version = Math.max(version, old.getVersion() == null ? 0 : old.getVersion());
		}
		// Clearing the id keeps the new version from carrying the id of the row it was built from.
		po.setId(null);
		po.setVersion(version + 1);
		po.setIsMain("Y");
		save(po);
	}

	/** 设为主版本，同key的其他版本置为非主版本 */
	public void setMainVersion(String id) {
		FormPrintTemplatePo po = formPrintTemplateRepository.get(id);
		if (po == null) {
			throw new BaseException(StateEnum.ERROR_FORM_INVALID_FORMPRINTTEMPLATEID.getCode(), StateEnum.ERROR_FORM_INVALID_FORMPRINTTEMPLATEID.getText());
		}
		// One UPDATE sets IS_MAIN_ to Y on the chosen row and to N on its siblings; IS NOT
		// DISTINCT FROM lets a null form key match other rows whose form key is also null.
		dao.getJdbcTemplate().update("UPDATE " + dao.getTable() + " SET IS_MAIN_ = CASE WHEN ID_ = ? THEN 'Y' ELSE 'N' END WHERE KEY_ = ? AND FORM_KEY_ IS NOT DISTINCT FROM ?",
				id, po.getKey(), po.getFormKey());
	}

	/** 删除模版及其所有版本和使用范围 */
	public void deleteByTemplateId(String id) {
		FormPrintTemplatePo po = formPrintTemplateRepository.get(id);
		if (po == null) {
			return;
		}
		List<FormPrintTemplatePo> versions = formPrintTemplateRepository.findByKeyFormKey(po.getKey(), po.getFormKey());
		for (FormPrintTemplatePo version : versions) {
			// Ranges of each version are removed before the version row itself; an id with no
			// template returns without error.
			formPrintRange.deleteByTemplateId(version.getId());
			dao.delete(version.getId());
		}
	}
}
