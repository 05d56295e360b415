/*
 * Unchecked error for report template expression handling, built either from a message alone or
 * from a message plus the underlying cause.
 */
package com.brabelor.reportdesign.template.exception;

/**
 * 报表模板表达式解析、计算的异常（非受检：解析方法不声明它，调用处按需捕获）。
 */
public class YssReportTemplateException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public YssReportTemplateException(String message) {
		super(message);
	}

	public YssReportTemplateException(String message, Throwable cause) {
		super(message, cause);
	}
}
