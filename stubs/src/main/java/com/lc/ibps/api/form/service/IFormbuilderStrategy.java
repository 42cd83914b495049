// Stand-in for the IBPS platform's form-builder strategy (com.lc.ibps.api.form.service.IFormbuilderStrategy): one per
// form design mode; implemented by this service's form.strategy.form classes.
package com.lc.ibps.api.form.service;

import java.util.List;
import java.util.Map;

import com.lc.ibps.api.form.vo.TableTreeVo;
import com.lc.ibps.api.form.vo.TableVo;

public interface IFormbuilderStrategy {

	/** the design mode it serves */
	String getMode();

	String getPk(String boCode, String boDefId);

	/** the form JSON: the saved form's, or a default one from the table's columns */
	String getData(String boCode, String formDefId);

	String getDefaultData(String boCode, Map<String, String> templateMap);

	List<TableTreeVo> buildTableTree(String boCode, String boDefId);

	String buildFormTemplate(String data, Map<String, Object> params);

	TableVo getTableVo(String boCode);
}
