// Stand-in for the IBPS platform's unique-handling validation (com.lc.ibps.base.framework.validation.handler.impl.UniqueHandlerValidation):
// an in-JVM registry of the key:id pairs being handled; a pair is refused until it is released.
package com.lc.ibps.base.framework.validation.handler.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import com.lc.ibps.base.framework.validation.handler.HandlerValidationErrors;
import com.lc.ibps.base.framework.validation.handler.IHandlerValidator;

public class UniqueHandlerValidation implements IHandlerValidator<UniqueHandlerValidation> {

	private static final Set<String> HANDLING = ConcurrentHashMap.newKeySet();

	private final String key;
	private final String action;
	private final Function<String, String> executionForMessage;
	private final List<String> taken = new ArrayList<String>();

	public UniqueHandlerValidation(String key, String action, Function<String, String> executionForMessage) {
		this.key = key;
		this.action = action;
		this.executionForMessage = executionForMessage;
	}

	@Override
	public HandlerValidationErrors validate(String... ids) {
		HandlerValidationErrors errors = new HandlerValidationErrors();
		for (String id : ids) {
			String pair = key + ":" + id;
			if (HANDLING.add(pair)) {
				taken.add(pair);
			} else {
				String name = executionForMessage == null ? id : executionForMessage.apply(id);
				errors.addError("[" + name + "] is being handled (" + action + ")");
			}
		}
		return errors;
	}

	@Override
	public void release() {
		HANDLING.removeAll(taken);
		taken.clear();
	}
}
