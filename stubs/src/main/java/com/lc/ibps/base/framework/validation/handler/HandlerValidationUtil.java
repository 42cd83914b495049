// Stand-in for the IBPS platform's validation helper (com.lc.ibps.base.framework.validation.handler.HandlerValidationUtil).
package com.lc.ibps.base.framework.validation.handler;

import java.util.function.Function;

import com.lc.ibps.base.framework.validation.handler.impl.UniqueHandlerValidation;

public class HandlerValidationUtil {

	public static IHandlerValidator<UniqueHandlerValidation> createUniqueHandlerValidator2(String key, String action,
			Object options, Function<String, String> executionForMessage) {
		return new UniqueHandlerValidation(key, action, executionForMessage);
	}

	public static void processAfterInvoke(IHandlerValidator<?> validator) {
		if (validator != null) {
			validator.release();
		}
	}
}
