package com.brabelor.framework.api.logger;

import java.util.Arrays;
import java.util.logging.Level;

/**
 * Logger of one class; writes through java.util.logging.
 */
public class Logger {

	private final java.util.logging.Logger target;

	/**
	 * Package-private: loggers are obtained only through LogManager.
	 */
	Logger(String name) {
		this.target = java.util.logging.Logger.getLogger(name);
	}

	/** An error message */
	public void log(String message) {
		// Every log(...) form writes at SEVERE, the same level as error(...).
		target.log(Level.SEVERE, message);
	}

	/** An error message with the failure behind it */
	public void log(String message, Throwable ex) {
		target.log(Level.SEVERE, message, ex);
	}

	/** An error message with the values it is about */
	public void log(String message, Object[] params) {
		// deepToString shows the contents of nested arrays. A null params array prints as "null".
		target.log(Level.SEVERE, message + " " + Arrays.deepToString(params));
	}

	public void error(String message) {
		target.log(Level.SEVERE, message);
	}

	public void error(String message, Throwable ex) {
		target.log(Level.SEVERE, message, ex);
	}

	public void warn(String message) {
		target.log(Level.WARNING, message);
	}

	public void warn(String message, Throwable ex) {
		target.log(Level.WARNING, message, ex);
	}

	public void info(String message) {
		target.log(Level.INFO, message);
	}

	public void info(String message, Throwable ex) {
		target.log(Level.INFO, message, ex);
	}

	public void debug(String message) {
		target.log(Level.FINE, message);
	}

	public void debug(String message, Throwable ex) {
		target.log(Level.FINE, message, ex);
	}

	/**
	 * debug(...) writes at FINE, so this tells whether debug output is kept.
	 */
	public boolean isDebugEnabled() {
		return target.isLoggable(Level.FINE);
	}

	/** A statement with the values bound to its parameters */
	public void logSql(String sql, Object... params) {
		// Checked first so the SQL string is not concatenated when FINE is off.
		if (target.isLoggable(Level.FINE)) {
			target.log(Level.FINE, sql + " " + Arrays.deepToString(params));
		}
	}
}
