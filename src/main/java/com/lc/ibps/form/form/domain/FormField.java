/*
 * Updates single field rows and checks whether any field's options name a given auto-number alias.
 */
package com.lc.ibps.form.form.domain;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;
import com.lc.ibps.form.form.repository.FormFieldRepository;

/**
 * 表单字段 领域对象
 */
@Service
public class FormField {
	@Resource
	private FormFieldRepository formFieldRepository;

	public void update(FormFieldPo po) {
		formFieldRepository.getDao().update(po);
	}

	/**
	 * 是否有字段的选项使用该自动编号别名（identity）
	 */
	public boolean checkAutoNumber(String alias) {
		// LIKE narrows the candidates by substring, then the exact identity value decides: options
		// containing "A10" match "A1" in SQL but count only if identity equals "A1".
		return formFieldRepository.getDao().find("FIELD_OPTIONS_ LIKE ?", "%" + alias + "%").stream()
				.anyMatch(po -> alias.equals(JacksonUtil.getString(po.getFieldOptions(), "identity")));
	}
}
