package com.brabelor.framework.api.exception;

/**
 * Raised when a caller passes parameters a DAO cannot work with.
 */
public class InvalidParametersException extends YssRuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidParametersException() {
		super();
	}

	public InvalidParametersException(String message) {
		super(message);
	}

	public InvalidParametersException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Unchecked, so callers need not declare it. With only a cause, the message is the cause's
	 * toString.
	 */
	public InvalidParametersException(Throwable cause) {
		super(cause);
	}
}
