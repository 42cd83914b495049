/*
 * Exception thrown by Dataset.copy when the source dataset id has no stored row; it carries only a
 * message.
 */
package com.lc.ibps.form.data.exception;

import com.lc.ibps.base.core.exception.BaseException;

/**
 * 数据集不存在
 */
public class DatasetNullException extends BaseException {

	private static final long serialVersionUID = 1L;

	public DatasetNullException(String message) {
		super(message);
	}
}
