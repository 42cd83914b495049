/*
 * Declares the read side of the /form/def REST API: paged form queries, lookups by id or key,
 * designer and template output, form data retrieval, script evaluation, table and field discovery,
 * export and several true/false checks. It shares /form/def with IFormDefMgrService, so each
 * sub-path here must stay distinct from that interface's. Every method returns an APIResult
 * wrapper except exportForm, which returns void.
 */
package com.lc.ibps.form.api;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.api.form.vo.TableTreeVo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;
import com.lc.ibps.form.vo.ScritpRequestVo;
import com.lc.ibps.form.vo.TypeVo;
import com.lc.ibps.form.vo.VuesVo;

/**
 * 表单定义查询服务
 */
@RequestMapping("/form/def")
@ResponseBody
public interface IFormDefService {

	/**
	 * query and query4Detail take the same APIRequest and return the same page type; they differ
	 * only in what the implementation loads per row.
	 */
	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<FormDefPo>> query(APIRequest request);

	@RequestMapping(value = "/query4Detail", method = RequestMethod.POST)
	APIResult<APIPageList<FormDefPo>> query4Detail(APIRequest request);

	@RequestMapping(value = "/isFormKeyExists", method = RequestMethod.GET)
	APIResult<Boolean> isFormKeyExists(String formKey, String formDefId);

	@RequestMapping(value = "/getMainByFormKey", method = RequestMethod.GET)
	APIResult<FormDefPo> getMainByFormKey(String formKey, boolean isCascade);

	@RequestMapping(value = "/getFormBoByFormKey", method = RequestMethod.GET)
	APIResult<FormBoPo> getFormBoByFormKey(String formKey);

	@RequestMapping(value = "/getFormBoByFormId", method = RequestMethod.GET)
	APIResult<FormBoPo> getFormBoByFormId(String formDefId);

	/**
	 * All three arguments are plain strings with no required markers here, so the implementation
	 * decides which combination it needs.
	 */
	@RequestMapping(value = "/getPk", method = RequestMethod.GET)
	APIResult<String> getPk(String boCode, String boDefId, String mode);

	/**
	 * Designer output comes back as one String built from up to six string arguments, none marked
	 * required at this level.
	 */
	@RequestMapping(value = "/design", method = RequestMethod.GET)
	APIResult<String> design(String formDefId, String boDefId, String boCode, String buildMode, String mode, String template);

	@RequestMapping(value = "/getBuildFormData", method = RequestMethod.GET)
	APIResult<String> getBuildFormData(String formDefId, String mode);

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<FormDefPo> get(String formDefId);

	@RequestMapping(value = "/getFormDataByFormDefId", method = RequestMethod.GET)
	APIResult<String> getFormDataByFormDefId(String formDefId);

	/**
	 * Plural counterpart of getFormDataByFormDefId: takes a list of ids by POST and returns a Map
	 * rather than the single String of the GET variant above.
	 */
	@RequestMapping(value = "/getFormDataByFormDefIds", method = RequestMethod.POST)
	APIResult<Map<String, Object>> getFormDataByFormDefIds(List<String> formDefIds);

	@RequestMapping(value = "/getFormDataByFormKey", method = RequestMethod.GET)
	APIResult<String> getFormDataByFormKey(String formKey);

	/**
	 * The evaluated result is typed only as Object, so callers must know what the given script
	 * yields.
	 */
	@RequestMapping(value = "/getScriptValue", method = RequestMethod.POST)
	APIResult<Object> getScriptValue(ScritpRequestVo scritpRequestVo);

	@RequestMapping(value = "/getSystemTimestamp", method = RequestMethod.GET)
	APIResult<Long> getSystemTimestamp();

	@RequestMapping(value = "/getTableList", method = RequestMethod.GET)
	APIResult<List<Map<String, String>>> getTableList(String tableName);

	@RequestMapping(value = "/getFields", method = RequestMethod.GET)
	APIResult<String> getFields(String formKey);

	/**
	 * Returns the table structure as TableTreeVo nodes for the same boCode, mode and boDefId style
	 * of input that getPk takes.
	 */
	@RequestMapping(value = "/buildTree", method = RequestMethod.GET)
	APIResult<List<TableTreeVo>> buildTree(String boCode, String mode, String boDefId);

	@RequestMapping(value = "/genTemplate", method = RequestMethod.GET)
	APIResult<String> genTemplate(String formDefId, String mode);

	@RequestMapping(value = "/selectTableTemplate", method = RequestMethod.GET)
	APIResult<Map<String, Object>> selectTableTemplate(String boCode, String mode);

	/**
	 * Receives the ids as an array, so one call can export several definitions.
	 */
	@RequestMapping(value = "/exportForm", method = RequestMethod.GET)
	void exportForm(String[] formDefIds);

	@RequestMapping(value = "/preCopy", method = RequestMethod.GET)
	APIResult<FormDefPo> preCopy(String formDefId);

	@RequestMapping(value = "/isBindForm", method = RequestMethod.GET)
	APIResult<Boolean> isBindForm(String boId, String boKey);

	@RequestMapping(value = "/findFormJsonByBo", method = RequestMethod.GET)
	APIResult<List<FormDefPo>> findFormJsonByBo(String boCode);

	@RequestMapping(value = "/buildFormOptionData", method = RequestMethod.POST)
	APIResult<String> buildFormOptionData(FormDefPo formDefPo);

	@RequestMapping(value = "/findBpmInstHisField", method = RequestMethod.GET)
	APIResult<List<FormFieldPo>> findBpmInstHisField();

	@RequestMapping(value = "/findFormOptionField", method = RequestMethod.GET)
	APIResult<List<FormFieldPo>> findFormOptionField(String formKey);

	/**
	 * needFormDefData is a primitive boolean while every other argument is a String; the result is
	 * an untyped map.
	 */
	@RequestMapping(value = "/getFormData", method = RequestMethod.GET)
	APIResult<Map<String, Object>> getFormData(String formKey, String pk, String templateKey, String rightsScope, boolean needFormDefData);

	@RequestMapping(value = "/findFormByBoFormType", method = RequestMethod.GET)
	APIResult<List<FormDefPo>> findFormByBoFormType(String boCode, String formType);

	@RequestMapping(value = "/aliasIsUseByAutoNumber", method = RequestMethod.GET)
	APIResult<Boolean> aliasIsUseByAutoNumber(String alias);

	/**
	 * One Boolean answers for the whole array of form ids rather than one per id.
	 */
	@RequestMapping(value = "/isLinked", method = RequestMethod.GET)
	APIResult<Boolean> isLinked(String[] formIds);

	@RequestMapping(value = "/findKits", method = RequestMethod.GET)
	APIResult<List<TypeVo>> findKits();

	/**
	 * findKits returns categories as TypeVo, while query4FormKit pages the forms themselves
	 * through an APIRequest.
	 */
	@RequestMapping(value = "/query4FormKit", method = RequestMethod.POST)
	APIResult<APIPageList<FormDefPo>> query4FormKit(APIRequest request);

	@RequestMapping(value = "/getExtendAttrs", method = RequestMethod.GET)
	APIResult<Map<String, Object>> getExtendAttrs(String formKey);

	/**
	 * Takes a VuesVo by POST and returns an empty APIResult, so callers learn only success or
	 * failure.
	 */
	@RequestMapping(value = "/exportVues", method = RequestMethod.POST)
	APIResult<Void> exportVues(VuesVo vuesVo);
}
