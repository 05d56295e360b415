package com.brabelor.framework.api.exception;

/**
 * Raised by a DAO when reading or writing the database fails.
 */
public class DataAccessException extends YssRuntimeException {

	private static final long serialVersionUID = 1L;

	public DataAccessException() {
		super();
	}

	public DataAccessException(String message) {
		super(message);
	}

	public DataAccessException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The message becomes the cause's toString (the Throwable rule), or null when there is no
	 * cause.
	 */
	public DataAccessException(Throwable cause) {
		super(cause);
	}
}
