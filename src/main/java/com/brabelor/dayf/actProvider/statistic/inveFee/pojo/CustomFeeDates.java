/*
 * Holds a year type and a list of fee dates. getDateList returns the live list, so changes made
 * through it show up here, and setDateList may replace it with null.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.pojo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 自定义计费日期：控制扩展中设置的计费日期列表
 */
public class CustomFeeDates {

	private String c_YEAR_TYPE = "";//年度类型
	private List<Date> dateList = new ArrayList<Date>();//计费日期

	public String getC_YEAR_TYPE() {
		return c_YEAR_TYPE;
	}

	public void setC_YEAR_TYPE(String c_YEAR_TYPE) {
		this.c_YEAR_TYPE = c_YEAR_TYPE;
	}

	public List<Date> getDateList() {
		return dateList;
	}

	public void setDateList(List<Date> dateList) {
		this.dateList = dateList;
	}

}
