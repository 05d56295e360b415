/*
 * Static date helpers for the fee formulas: day differences, same-day tests, and the first or last
 * day of the week, month, quarter and year around a business date. Each helper copies the date
 * into a fresh default-zone Calendar and changes only date fields, so the input's time of day
 * carries into the result. No state is shared between calls.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.dao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @Description:投资估值公式计算中的用到的函数：A、B两个日期的差额，A,B两个日期相等
 * 
 */

public class CalendarUtil {

	
	/**
	 * 比较两个日期是否相等（比较年月日）
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean EqualsDate(Date date1, Date date2) {
		// Both dates are formatted in the default time zone, so two instants on the same calendar
		// day compare equal whatever their times; a null date throws.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		if (sf.format(date1).equals(sf.format(date2))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取最后一个日期和第一个日期之间差额的天数，按参数决定是否加一天
	 * 
	 * @param startDate
	 * @param lastDate
	 * @param isAddOne
	 * @return
	 */
	public static double GetTwoDateDifferDates(Date startDate, Date lastDate, boolean isAddOne) {
		long difference = lastDate.getTime() - startDate.getTime();
		// toDays truncates toward zero, so only whole 24-hour spans count: Jan 1 09:00 to Jan 10
		// 09:00 gives 9, or 10 with isAddOne. A lastDate before startDate gives a negative count.
		long days = TimeUnit.MILLISECONDS.toDays(difference);
		return isAddOne ? days + 1 : days;
	}



	/**
	 * 获取上一年最后一天所在的日期
	 * 
	 * @param busDate
	 * @return
	 */
	public static Date GetPreYearLastDate(Date busDate) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(busDate);
		// Moving to day 1 and then back one day lands on December 31 of the previous year; for
		// example, 2024-05-10 gives 2023-12-31.
		calendar.set(Calendar.DAY_OF_YEAR, 1);
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		return calendar.getTime();
	}

	public static Date GetPreMonthLastDate(Date busDate) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(busDate);
		// The lenient Calendar resolves day 0 as the day before the 1st, which is the last day of
		// the previous month: 2024-03-15 gives 2024-02-29.
		calendar.set(Calendar.DAY_OF_MONTH, 0);
		return calendar.getTime();
	}
	
	public static Date GetPreDate(Date busDate) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(busDate);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return calendar.getTime();
	}

	/**
	 * 本月初至今的所有天数日期
	 * @param busDate
	 * @return
	 */
	public static List<Date> GetMonthFirstToNow(Date busDate) {
		List<Date> dates = new ArrayList<Date>();
		Date firstDate = GetCurrentMonthFirstDate(busDate);
		Calendar calendar = null;
		long difference = busDate.getTime() - firstDate.getTime();
		// Counts whole days since the 1st. The loop runs from 0 through that count, so a busDate
		// on the 5th yields five dates, the 1st to the 5th, each with busDate's time of day.
		long days = TimeUnit.MILLISECONDS.toDays(difference);
	    for(int i=0;i<=days;i++) {
				calendar = Calendar.getInstance();
				calendar.setTime(firstDate);
				calendar.add(Calendar.DATE, i);
	    	dates.add(calendar.getTime());
	    }
	    return dates;
	}
	
	/**
	 * 获取本月的第一天所在的日期
	 * 
	 * @param busDate
	 * @return
	 */
	public static Date GetCurrentMonthFirstDate(Date busDate) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(busDate);
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		return calendar.getTime();
	}

	/**
	 * 获取本月的最后一天所在的日期
	 * 
	 * @param busDate
	 * @return
	 */
	public static Date GetCurrentMonthLastDate(Date busDate) {
		Calendar calendar = Calendar.getInstance();// 获取当前日期   
		calendar.setTime(busDate);
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return calendar.getTime();
	}

	/**
	 * 获取得到的本月所属季度的第一天。
	 * @param busDate
	 * @return
	 */
	public static Date GetQuarterFirstDay(Date busDate)
	{
		Calendar calendar = Calendar.getInstance();// 获取当前日期   
		calendar.setTime(busDate);   
		// Calendar months are zero-based, hence +1 before the quarter lookup and -1 when the month
		// is set back. May (4) becomes 5, maps to 4, and is set as April, giving April 1.
		int currentMonth = calendar.get(Calendar.MONTH) + 1;   
		int month = getQuarterInMonth(currentMonth,true);
		calendar.set(Calendar.MONTH, month-1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}
	
	/**
	 * 获取得到的本月所属季度的最后一天。
	 * @param busDate
	 * @return
	 */
	public static Date GetQuarterLastDay(Date busDate)
	{
		Calendar calendar = Calendar.getInstance();// 获取当前日期   
		calendar.setTime(busDate);   
		int currentMonth = calendar.get(Calendar.MONTH) + 1;   
		int month = getQuarterInMonth(currentMonth,false);
		// The quarter's last month as a 1-based number, used as a zero-based month, points at the
		// month after; day 0 then steps back to the quarter end. May gives 6 (July), so June 30;
		// December gives 12, which rolls to January of the next year and back to December 31.
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, 0);
		return calendar.getTime();
	}

	/**
	 * 获取得到的今年的第一天。
	 * @param busDate
	 * @return
	 */
	public static Date GetYearFirstDay(Date busDate)
	{
		Calendar calendar = Calendar.getInstance();// 获取当前日期   
		calendar.setTime(busDate);   
		calendar.set(Calendar.DAY_OF_YEAR, 1);   
		return calendar.getTime();
	}
	
	/**
	 * 获取得到的今年的最后一天。
	 * @param busDate
	 * @return
	 */
	public static Date GetYearLastDay(Date busDate)
	{
		Calendar calendar = Calendar.getInstance();// 获取当前日期   
		calendar.setTime(busDate);   
		// getActualMaximum gives 366 in leap years, so the result is December 31 either way.
		calendar.set(Calendar.DAY_OF_YEAR,calendar.getActualMaximum(Calendar.DAY_OF_YEAR));   
		return calendar.getTime(); 
	}
	
	/**
	 * 获取每季度内对应月
	 * @param month 当前月
	 * @param first 是否季度第一月
	 * @return
	 */
	private static int getQuarterInMonth(int month,boolean first)
	{
		// Months outside 1 to 12 fall through to the fourth quarter's value.
		int[] months = new int[]{3, 6, 9, 12}; 
		if (first)
		{
			months = new int[]{1, 4, 7, 10}; 
		}
		if(month>=1 && month<=3)
			return months[0];
		if(month>=4 && month<=6)
			return months[1];
		if(month>=7 && month<=9)
			return months[2];
		return months[3];
	}
	
	/*用于对日期进行比较*/
	public static boolean compareDate(Date d1,Date d2)
	{
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTime(d1);
		c2.setTime(d2);
		// Calendar.compareTo orders by instant, so true means d1 is the same moment as d2 or
		// later.
		int result = c1.compareTo(c2);
		if(result>=0)
		    return true;
		else
		    return false;
	}
	
	/*遍历日期列表，始终返回null*/
	public static Date getLastDateFromList(List<Date> datelist, Date d)
	{
		for(Date date:datelist){
		} 

		return null;
	}
	
	
	/**
	 * 获取得到的本周最后一天。
	 * @param busDate
	 * @return
	 */
	public static Date GetWeekendLastDate(Date busDate)
	{ 
		int day_of_week;
		Calendar calendar = Calendar.getInstance();// 获取当前日期 
		calendar.setTime(busDate);
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Subtracting one and mapping Sunday to 7
		// numbers the days Monday 1 to Sunday 7, and adding 7 minus that number reaches the Sunday
		// that ends a Monday-start week. A Wednesday (3) moves 4 days ahead, and a Sunday stays
		// where it is.
		day_of_week=calendar.get(Calendar.DAY_OF_WEEK)-1;
		if(day_of_week==0)
			day_of_week=7;
		calendar.add(Calendar.DAY_OF_MONTH,-day_of_week+7);  
		return calendar.getTime();
	}
	
	
}
