package com.brabelor.framework.api.mvc.biz;

import com.brabelor.framework.api.exception.YssRuntimeException;

/**
 * Raised when a business step of a DAO or service fails.
 */
public class BusinessException extends YssRuntimeException {

	private static final long serialVersionUID = 1L;

	public BusinessException() {
		super();
	}

	public BusinessException(String message) {
		super(message);
	}

	public BusinessException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Unchecked, like every YssRuntimeException. With only a cause, the message is the cause's
	 * toString.
	 */
	public BusinessException(Throwable cause) {
		super(cause);
	}
}
