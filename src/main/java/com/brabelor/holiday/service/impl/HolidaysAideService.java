/*
 * Implements the holiday service by passing its arguments unchanged to the static
 * HolidaysAide.getWorkDay and returning that result or exception.
 */
package com.brabelor.holiday.service.impl;

import com.brabelor.framework.api.exception.YssException;

import java.util.Date;

import com.brabelor.holiday.service.IHolidaysAideService;
import com.brabelor.pub.util.HolidaysAide;

/**
 * 节假日辅助服务：按 com.brabelor.pub.util.HolidaysAide 计算。
 */
public class HolidaysAideService implements IHolidaysAideService {

	@Override
	public Date getWorkDay(Date date, String hdayCode, int days) throws YssException {
		return HolidaysAide.getWorkDay(date, hdayCode, days);
	}
}
