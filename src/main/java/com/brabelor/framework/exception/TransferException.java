package com.brabelor.framework.exception;

import com.brabelor.framework.api.exception.YssRuntimeException;

/**
 * Raised when data cannot be turned into the form handed to the client.
 */
public class TransferException extends YssRuntimeException {

	/**
	 * Fixed so the serialized form stays readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Same four constructors as the parent, passed straight through.
	 */
	public TransferException() {
		super();
	}

	public TransferException(String message) {
		super(message);
	}

	public TransferException(String message, Throwable cause) {
		super(message, cause);
	}

	public TransferException(Throwable cause) {
		super(cause);
	}
}
