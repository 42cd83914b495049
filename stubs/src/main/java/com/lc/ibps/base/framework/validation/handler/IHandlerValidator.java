// Stand-in for the IBPS platform's handler validator (com.lc.ibps.base.framework.validation.handler.IHandlerValidator).
package com.lc.ibps.base.framework.validation.handler;

public interface IHandlerValidator<T> {

	/** refuses the ids already being handled under this validator's key; null or no error lets them through */
	HandlerValidationErrors validate(String... ids);

	/** releases what validate took */
	void release();
}
