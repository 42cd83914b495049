// Stand-in for the IBPS platform's exception whose message is already final (com.lc.ibps.base.core.exception.NotRequiredI18nException).
package com.lc.ibps.base.core.exception;

public class NotRequiredI18nException extends BaseException {

	private static final long serialVersionUID = 1L;

	public NotRequiredI18nException(int state, String message, Object... args) {
		super(state, message, args);
	}
}
