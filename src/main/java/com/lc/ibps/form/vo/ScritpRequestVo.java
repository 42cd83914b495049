/*
 * Mutable request bean carrying a script together with its variables, given either as a map or as
 * a string.
 */
package com.lc.ibps.form.vo;

import java.util.Map;

/**
 * 脚本请求：脚本、变量、变量JSON
 */
public class ScritpRequestVo {

	private String script;
	/**
	 * vars holds the variables as a map and varsStr holds them as text. Nothing in this bean keeps
	 * the two in step.
	 */
	private Map<String, Object> vars;
	private String varsStr;

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public Map<String, Object> getVars() {
		return vars;
	}

	public void setVars(Map<String, Object> vars) {
		this.vars = vars;
	}

	public String getVarsStr() {
		return varsStr;
	}

	public void setVarsStr(String varsStr) {
		this.varsStr = varsStr;
	}
}
