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

	/**
	 * The failure behind the reflection wrappers (InvocationTargetException, UndeclaredThrowableException)
	 * a service call through a proxy or reflection puts around it.
	 */
	public static Exception getUnReflectException(Exception ex) {
		// Unwraps nested wrappers; for example,
		// InvocationTargetException(UndeclaredThrowableException(SQLException)) gives the
		// SQLException. A wrapper without a cause is returned as it is.
		Throwable t = ex;
		while ((t instanceof java.lang.reflect.InvocationTargetException
				|| t instanceof java.lang.reflect.UndeclaredThrowableException) && t.getCause() != null) {
			t = t.getCause();
		}
		if (t instanceof Exception) {
			return (Exception) t;
		}
		// Only an Error reaches here; it is wrapped so the result is always an Exception.
		return new YssException(t.getMessage(), t);
	}
}
