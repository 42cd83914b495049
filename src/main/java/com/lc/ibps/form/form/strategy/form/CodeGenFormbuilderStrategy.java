/*
 * Builds code-gen forms the same way table-mode forms are built, from the table named by the code,
 * and reports the code-gen mode key instead of the table one.
 */
package com.lc.ibps.form.form.strategy.form;

import org.springframework.stereotype.Component;

import com.lc.ibps.api.form.constants.FormMode;

/**
 * codeGen模式：代码生成的表单，code为其表名，与table模式一样由表构建
 */
@Component
public class CodeGenFormbuilderStrategy extends TableFormbuilderStrategy {

	@Override
	public String getMode() {
		return FormMode.CODE_GEN.key();
	}
}
