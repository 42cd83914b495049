// Stand-in for the IBPS platform's script engine (com.lc.ibps.base.core.engine.script.GroovyScriptEngine): runs a
// Groovy script with the given variables bound, through the real Groovy shell.
package com.lc.ibps.base.core.engine.script;

import java.util.Map;

import org.springframework.stereotype.Component;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

@Component
public class GroovyScriptEngine {

	/** the value of the script's last statement */
	public Object executeObject(String script, Map<String, Object> vars) {
		Binding binding = new Binding();
		if (vars != null) {
			vars.forEach(binding::setVariable);
		}
		return new GroovyShell(binding).evaluate(script);
	}
}
