package com.brabelor.framework.msg.mq;

/**
 * Raised when a message cannot be put on or read from the message queue.
 */
public class MessageQueueException extends Exception {

	/**
	 * This is a checked exception, so callers must catch or declare it.
	 */
	private static final long serialVersionUID = 1L;

	public MessageQueueException() {
		super();
	}

	public MessageQueueException(String message) {
		super(message);
	}

	public MessageQueueException(String message, Throwable cause) {
		super(message, cause);
	}

	public MessageQueueException(Throwable cause) {
		super(cause);
	}
}
