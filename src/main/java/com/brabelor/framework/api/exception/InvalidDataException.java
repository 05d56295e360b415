package com.brabelor.framework.api.exception;

/**
 * Raised when a pojo handed to a DAO is not of the kind it handles.
 */
public class InvalidDataException extends YssRuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidDataException() {
		super();
	}

	public InvalidDataException(String message) {
		super(message);
	}

	public InvalidDataException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Unchecked, so DAO signatures need not declare it. The message is the cause's toString.
	 */
	public InvalidDataException(Throwable cause) {
		super(cause);
	}
}
