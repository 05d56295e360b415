package com.brabelor.holiday.service;

import com.brabelor.framework.api.exception.YssException;

import java.util.Date;

/**
 * 节假日辅助服务。
 */
public interface IHolidaysAideService {

	/** 从date起按节假日群hdayCode数第days个工作日（负数向前） */
	Date getWorkDay(Date date, String hdayCode, int days) throws YssException;
}
