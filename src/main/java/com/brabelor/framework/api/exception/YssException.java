package com.brabelor.framework.api.exception;

/**
 * Checked exception of the framework: raised where a job fails and the caller must handle it.
 */
public class YssException extends Exception {

	private static final long serialVersionUID = 1L;

	public YssException() {
		super();
	}

	public YssException(String message) {
		super(message);
	}

	public YssException(String message, Throwable cause) {
		super(message, cause);
	}

	public YssException(Throwable cause) {
		super(cause);
	}
}
