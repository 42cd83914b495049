/*
 * Declares the read side of the /form/print/template REST API: paged query, fetch by id, two PDF
 * endpoints and a range lookup.
 */
package com.lc.ibps.form.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormPrintTemplatePo;
import com.lc.ibps.form.vo.FormPrintTemplatePdfRequestVo;

/**
 * 表单打印模版查询服务
 */
@RequestMapping("/form/print/template")
@ResponseBody
public interface IFormPrintTemplateService {

	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<FormPrintTemplatePo>> query(APIRequest request);

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<FormPrintTemplatePo> get(String formPrintTemplateId);

	/**
	 * Returns void, so nothing comes back through an APIResult; the request object travels in a
	 * POST body.
	 */
	@RequestMapping(value = "/pdf", method = RequestMethod.POST)
	void pdf(FormPrintTemplatePdfRequestVo vo);

	/**
	 * Unlike pdf, a GET with formData and pk as loose strings that returns an empty APIResult.
	 */
	@RequestMapping(value = "/getPdf", method = RequestMethod.GET)
	APIResult<Void> getPdf(String formPrintTemplateId, String formData, String pk);

	/**
	 * Returns the range for the given template id as one String.
	 */
	@RequestMapping(value = "/range", method = RequestMethod.GET)
	APIResult<String> range(String formPrintTemplateId);
}
