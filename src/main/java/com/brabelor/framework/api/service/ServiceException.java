/*
 * Raised by a service when its work fails; all four constructors pass the message and cause
 * unchanged to YssRuntimeException.
 */
package com.brabelor.framework.api.service;

import com.brabelor.framework.api.exception.YssRuntimeException;

/**
 * Raised by a service when its job fails.
 */
public class ServiceException extends YssRuntimeException {

	private static final long serialVersionUID = 1L;

	public ServiceException() {
		super();
	}

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public ServiceException(Throwable cause) {
		super(cause);
	}
}
