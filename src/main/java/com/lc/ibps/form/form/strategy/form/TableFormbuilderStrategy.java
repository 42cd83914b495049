/*
 * Supplies the table mode of form building. The code names a table, and the form's key and display
 * name come from that table's model.
 */
package com.lc.ibps.form.form.strategy.form;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.lc.ibps.api.form.constants.FormMode;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.components.codegen.model.TableModel;

/**
 * table模式：code为默认数据源中的表名
 */
@Component
public class TableFormbuilderStrategy extends AbstractFormbuilderStrategy {

	@Override
	public String getMode() {
		return FormMode.TABLE.key();
	}

	@Override
	protected TableModel getTableModel(String code, String boDefId) {
		// A blank code yields no table model and skips the lookup entirely.
		return StringUtil.isBlank(code) ? null : tableModelService.getByTableName(code);
	}

	@Override
	protected Map<String, Object> getFormBase(String code, TableModel tableModel) {
		// LinkedHashMap keeps the key entry before the name entry in insertion order.
		Map<String, Object> base = new LinkedHashMap<String, Object>();
		base.put("key", code);
		// tableModel is dereferenced here, so it must be non-null. The comment wins unless it is
		// blank: a blank comment falls back to the table name.
		base.put("name", StringUtil.isBlank(tableModel.getComment()) ? tableModel.getName() : tableModel.getComment());
		return base;
	}
}
