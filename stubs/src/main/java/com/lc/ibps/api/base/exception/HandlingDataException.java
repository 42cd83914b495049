// Stand-in for the IBPS platform's "data is being handled" error (com.lc.ibps.api.base.exception.HandlingDataException).
package com.lc.ibps.api.base.exception;

import com.lc.ibps.base.core.exception.BaseException;

public class HandlingDataException extends BaseException {

	private static final long serialVersionUID = 1L;

	public HandlingDataException(String message) {
		super(message);
	}
}
