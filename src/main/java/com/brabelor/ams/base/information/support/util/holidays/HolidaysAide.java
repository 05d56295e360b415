/*
 * Offers the two date lookups as static calls in this package and keeps no state. Arguments pass
 * through unchanged, and YssException failures propagate as thrown.
 */
package com.brabelor.ams.base.information.support.util.holidays;

import java.util.Date;

import com.brabelor.framework.api.exception.YssException;

/**
 * 节假日辅助：与 com.brabelor.pub.util.HolidaysAide 是同一份节假日计算，这里只转给它。
 */
public class HolidaysAide {

	/**
	 * The class is used only through its static methods, so it is never instantiated.
	 */
	private HolidaysAide() {
	}

	/** 从date起按节假日群hdayCode数第offset个工作日（负数向前） */
	public static Date getWorkDay(Date date, String hdayCode, int offset) throws YssException {
		return com.brabelor.pub.util.HolidaysAide.getWorkDay(date, hdayCode, offset);
	}

	/** 从markDate起按市场mktCode的节假日数offset个offsetDayType（工作日/自然日）日 */
	public static Date getTargetDateOnMkt(Date markDate, String mktCode, int offset, String offsetDayType) throws YssException {
		return com.brabelor.pub.util.HolidaysAide.getTargetDateOnMkt(markDate, mktCode, offset, offsetDayType);
	}
}
