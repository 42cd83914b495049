/*
 * Builds forms in bo mode, where the code is a business-object code and the table comes from that
 * object's definition. A given boDefId picks that definition; otherwise it is looked up by code.
 * The definition's id then leads to the table model through tableModelService. The form's base
 * values, key, name and boId, are always taken from the definition found by code alone.
 */
package com.lc.ibps.form.form.strategy.form;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

import com.lc.ibps.api.form.constants.FormMode;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.components.codegen.model.TableModel;

/**
 * bo模式：code为bo编码，表为bo的表（boDefId指定版本，否则最新版本）
 */
@Component
public class BoFormbuilderStrategy extends AbstractFormbuilderStrategy {

	/**
	 * Source of business-object definitions, by id or by code.
	 */
	@Resource
	private BoDefRepository boDefRepository;

	@Override
	public String getMode() {
		return FormMode.BO.key();
	}

	private BoDefPo getBoDef(String code, String boDefId) {
		// When a boDefId is given, the code is ignored entirely.
		if (StringUtil.isNotBlank(boDefId)) {
			return boDefRepository.get(boDefId);
		}
		return boDefRepository.getByCode(code, null);
	}

	@Override
	protected TableModel getTableModel(String code, String boDefId) {
		BoDefPo boDef = getBoDef(code, boDefId);
		// No definition gives a null model, which getTableModelRequired turns into a
		// BaseException.
		return boDef == null ? null : tableModelService.getByBoId(boDef.getId(), true);
	}

	@Override
	protected Map<String, Object> getFormBase(String code, TableModel tableModel) {
		// The lookup here is by code only, so the name and boId come from the definition found by
		// code even when the table came from a specific boDefId.
		BoDefPo boDef = getBoDef(code, null);
		Map<String, Object> base = new LinkedHashMap<String, Object>();
		// The form key is the bo code itself.
		base.put("key", code);
		base.put("name", boDef.getName());
		base.put("boId", boDef.getId());
		return base;
	}
}
