package executlog;

/**
 * Thrown once the failure has been written to the execution log, so the callers up the stack
 * don't log it again.
 */
public class LogedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so it can pass through methods that declare no throws clause.
	 */
	public LogedException() {
		super();
	}

	public LogedException(String message) {
		super(message);
	}

	public LogedException(Throwable cause) {
		super(cause);
	}

	public LogedException(String message, Throwable cause) {
		super(message, cause);
	}
}
