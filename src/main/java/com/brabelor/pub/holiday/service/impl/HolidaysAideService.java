package com.brabelor.pub.holiday.service.impl;

import com.brabelor.framework.api.exception.YssException;
import com.brabelor.pub.util.HolidaysAide;

import java.util.Date;

/**
 * 节假日服务：按节假日群代码取工作日。
 */
public class HolidaysAideService {

	/**
	 * 从 date 起按节假日群 hdayCode 偏移 offset 个工作日的日期（offset 为负时向前）
	 */
	public Date getWorkDayByHolidayCode(Date date, int offset, String hdayCode) throws YssException {
		// A YssException from the helper passes through unchanged.
		return HolidaysAide.getWorkDayByHdayCode(date, offset, hdayCode);
	}
}
