package com.brabelor.framework.api.exception;

/**
 * Carries the message meant for the user (built by ReturnInfoGenerator) together with the failure behind it.
 */
public class ErrorMessageException extends YssRuntimeException {

	private static final long serialVersionUID = 1L;

	public ErrorMessageException(Throwable cause) {
		super(cause);
	}

	/**
	 * Takes the cause first, then the message, which is the reverse order of the superclass
	 * constructor.
	 */
	public ErrorMessageException(Throwable cause, String errorMessage) {
		super(errorMessage, cause);
	}
}
