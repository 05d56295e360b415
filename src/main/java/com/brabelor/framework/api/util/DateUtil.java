/*
 * Exposes com.brabelor.framework.util.DateUtil under the api package name and adds nothing to it.
 */
package com.brabelor.framework.api.util;

/**
 * 日期工具（接口层的名字）：与 com.brabelor.framework.util.DateUtil 同一套实现。
 */
public class DateUtil extends com.brabelor.framework.util.DateUtil {

	public DateUtil() {
	}
}
