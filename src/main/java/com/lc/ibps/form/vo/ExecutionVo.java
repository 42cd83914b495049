/*
 * Carries the state one execution needs as plain mutable fields: the API request, the context
 * model, an optional data source alias, a user string, servlet request attributes and a uniqueness
 * validator. The two argument constructors each fill a different subset of these fields.
 * Everything else is set through setters and stays null until then.
 */
package com.lc.ibps.form.vo;

import com.lc.ibps.api.base.entity.ContextBaseModelVo;
import com.lc.ibps.base.framework.validation.handler.IHandlerValidator;
import com.lc.ibps.base.framework.validation.handler.impl.UniqueHandlerValidation;
import com.lc.ibps.cloud.entity.APIRequest;

import org.springframework.web.context.request.ServletRequestAttributes;

public class ExecutionVo {

	private APIRequest request;
	private String cuser;
	private String dsAlias;
	private ContextBaseModelVo vo;

	private ServletRequestAttributes requestAttributes;

	private IHandlerValidator<UniqueHandlerValidation> validator;

	public ExecutionVo() {

	}

	/**
	 * dsAlias, cuser and validator stay null here.
	 */
	public ExecutionVo(APIRequest request, ContextBaseModelVo vo, ServletRequestAttributes requestAttributes) {
		this.request = request;
		this.vo = vo;
		this.requestAttributes = requestAttributes;
	}

	/**
	 * requestAttributes, cuser and validator stay null here.
	 */
	public ExecutionVo(APIRequest request, String dsAlias, ContextBaseModelVo vo) {
		this.request = request;
		this.dsAlias = dsAlias;
		this.vo = vo;
	}

	public String getCuser() {
		return cuser;
	}

	public void setCuser(String cuser) {
		this.cuser = cuser;
	}

	public String getDsAlias() {
		return dsAlias;
	}

	public void setDsAlias(String dsAlias) {
		this.dsAlias = dsAlias;
	}

	public APIRequest getRequest() {
		return request;
	}

	public void setRequest(APIRequest request) {
		this.request = request;
	}

	public ContextBaseModelVo getVo() {
		return vo;
	}

	public void setVo(ContextBaseModelVo vo) {
		this.vo = vo;
	}

	public void setRequestAttributes(ServletRequestAttributes requestAttributes) {
		this.requestAttributes = requestAttributes;
	}

	public ServletRequestAttributes getRequestAttributes() {
		return requestAttributes;
	}

	public IHandlerValidator<UniqueHandlerValidation> getValidator() {
		return validator;
	}

	public void setValidator(IHandlerValidator<UniqueHandlerValidation> validator) {
		this.validator = validator;
	}

}
