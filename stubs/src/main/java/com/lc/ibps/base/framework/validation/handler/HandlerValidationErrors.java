// Stand-in for the IBPS platform's validation errors (com.lc.ibps.base.framework.validation.handler.HandlerValidationErrors).
package com.lc.ibps.base.framework.validation.handler;

import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.api.base.constants.StateEnum;

public class HandlerValidationErrors {

	private final List<String> errors = new ArrayList<String>();

	public void addError(String error) {
		errors.add(error);
	}

	public boolean hasError() {
		return !errors.isEmpty();
	}

	public int getState() {
		return StateEnum.ERROR_HANDLING_DATA.getCode();
	}

	@Override
	public String toString() {
		return String.join("; ", errors);
	}
}
