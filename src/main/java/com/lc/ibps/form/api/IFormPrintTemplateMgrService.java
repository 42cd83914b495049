/*
 * Declares the write side of the /form/print/template REST API: saving a template from loose
 * parameters or from a request object, saving its range, removing, copying under a new name,
 * deploying and setting the main version. IFormPrintTemplateService shares this base path, so
 * sub-paths here must not repeat its own.
 */
package com.lc.ibps.form.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.vo.FormPrintTemplateRequestVo;

/**
 * 表单打印模版管理服务
 */
@RequestMapping("/form/print/template")
@ResponseBody
public interface IFormPrintTemplateMgrService {

	/**
	 * Takes the id, data and formKey as three loose String parameters, while saveVo below and
	 * deploy take one FormPrintTemplateRequestVo.
	 */
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<Void> save(String formPrintTemplateId, String data, String formKey);

	@RequestMapping(value = "/saveVo", method = RequestMethod.POST)
	APIResult<Void> saveVo(FormPrintTemplateRequestVo formPrintTemplateRequestVo);

	@RequestMapping(value = "/saveRange", method = RequestMethod.POST)
	APIResult<Void> saveRange(String formPrintTemplateId, String range);

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] formPrintTemplateIds);

	/**
	 * The source id and the name for the copy travel as two separate parameters.
	 */
	@RequestMapping(value = "/copy", method = RequestMethod.POST)
	APIResult<Void> copy(String formPrintTemplateId, String formPrintTemplateName);

	@RequestMapping(value = "/deploy", method = RequestMethod.POST)
	APIResult<Void> deploy(FormPrintTemplateRequestVo formPrintTemplateRequestVo);

	/**
	 * Only the template id is needed; nothing but success or failure comes back.
	 */
	@RequestMapping(value = "/setMainVersion", method = RequestMethod.POST)
	APIResult<Void> setMainVersion(String formPrintTemplateId);
}
