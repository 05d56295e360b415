package com.brabelor.framework.api.exception;

/**
 * Unchecked exception of the framework; the base of the data-access, service and business exceptions.
 */
public class YssRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public YssRuntimeException() {
		super();
	}

	public YssRuntimeException(String message) {
		super(message);
	}

	public YssRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Unchecked, so every subclass passes through DAO and service signatures without a throws
	 * clause.
	 */
	public YssRuntimeException(Throwable cause) {
		super(cause);
	}
}
