/*
 * Calendar arithmetic over a holiday group. Each public method loads the group's checked holiday
 * dates into a set through holidays, converts the given Date to a LocalDate, and scans day by day,
 * treating any day outside the set as a work day. Market- and security-based variants first look
 * up the holiday group code with their own query and then delegate to the group-based methods.
 * getDayHday, getDayMkt, getDaySec and isHolidayOfMkt wrap the same logic with null checks and
 * Timestamp conversion. No state is kept between calls: each call runs its lookups afresh on
 * pooled connections, and returned Dates are midnight in the JVM's default time zone.
 */
package com.brabelor.pub.util;

import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.db.DbPoolFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 节假日助手：按节假日群（T_P_BI_HDAY_SUB）判断工作日、推算工作日.
 * <p>
 * 节假日群中已审核、日期类型为 H 的日期（周末与法定节假日）为非工作日，其余日期为工作日。
 * 以市场为参数的方法取市场（T_P_BI_MKT）的节假日群。
 */
public class HolidaysAide {

    /** 按工作日偏移. */
    private static final String DATETYPE_WORK = "DATETYPE_WORK";

    /** 按自然日偏移. */
    private static final String DATETYPE_NATURE = "DATETYPE_NATURE";

    /**
     * 取市场的节假日群代码；市场不存在时为null.
     */
    public static String getHolidaysCode(String mktCode) {
        Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        DbPool pool = DbPoolFactory.getInstance().getPool();
        try {
            conn = pool.getConnection();
            pst = conn.prepareStatement("SELECT C_HDAY_CODE FROM T_P_BI_MKT WHERE C_MKT_CODE = ?");
            pst.setString(1, mktCode);
            rs = pst.executeQuery();
            // Only the first matching row is read, and with no match the result is null; callers
            // pass that null on as the holiday group code.
            return rs.next() ? rs.getString("C_HDAY_CODE") : null;
        } catch (SQLException e) {
            // The SQLException is rethrown unchecked, so callers see a YssRuntimeException rather
            // than the declared YssException.
            throw new YssRuntimeException("获取市场节假日群出错：" + e.getMessage(), e);
        } finally {
            DBUtils.cleanUp(rs, pst);
            pool.releaseConnection(conn);
        }
    }

    /**
     * 是否为节假日.
     */
    public static boolean isHoliday(Date date, String hdayCode) throws YssException {
        // The whole holiday set is loaded for this one membership test, and the time part of date
        // is dropped, so any time on a holiday counts as a holiday.
        return holidays(hdayCode).contains(toLocal(date));
    }

    /**
     * 是否为工作日.
     */
    public static boolean isWorkDay(Date date, String hdayCode) throws YssException {
        return !isHoliday(date, hdayCode);
    }

    /**
     * 按节假日群求偏移后的日期.
     * DATETYPE_NATURE：加offset个自然日；DATETYPE_WORK：第offset个工作日（正数往后、负数往前），
     * offset为0时，基准日是工作日则为基准日，否则为其后第一个工作日.
     */
    public static Date getTargetDateOnHoliday(Date markDate, String hdayCode, int offset, String offsetDayType) throws YssException {
        // equalsIgnoreCase returns false for null, so a null or unrecognized offsetDayType falls
        // through to work-day offsetting. Natural-day offsetting never touches the database and
        // ignores hdayCode.
        if (DATETYPE_NATURE.equalsIgnoreCase(offsetDayType)) {
            return toDate(toLocal(markDate).plusDays(offset));
        }
        return toDate(offsetWorkDay(toLocal(markDate), holidays(hdayCode), offset));
    }

    /**
     * 按市场的节假日群求偏移后的日期，规则同getTargetDateOnHoliday.
     */
    public static Date getTargetDateOnMkt(Date markDate, String mktCode, int offset, String offsetDayType) throws YssException {
        // The market lookup runs even for natural-day offsets, whose result does not use the
        // holiday group.
        return getTargetDateOnHoliday(markDate, getHolidaysCode(mktCode), offset, offsetDayType);
    }

    /**
     * 数据库函数 GETDAY_HDAY(节假日群, 日期, 偏移, 类型) 的实现（schema/shared.sql 以 CREATE ALIAS 注册）：
     * 类型 W 按工作日偏移，其余按自然日偏移，规则同getTargetDateOnHoliday.
     */
    public static java.sql.Timestamp getDayHday(String hdayCode, java.sql.Timestamp date, Integer offset, String type) throws YssException {
        // A null date or offset yields null, so the database function returns NULL for missing
        // arguments.
        if (date == null || offset == null) {
            return null;
        }
        // Only "W", in any case, selects work days; null or any other type means natural days.
        // Example: for a Friday with offset 1 and the weekend in the group, type W gives the next
        // Monday, while type N gives Saturday.
        Date day = getTargetDateOnHoliday(date, hdayCode, offset, "W".equalsIgnoreCase(type) ? DATETYPE_WORK : DATETYPE_NATURE);
        return new java.sql.Timestamp(day.getTime());
    }

    /**
     * 数据库函数 GETDAY_MKT(市场, 日期, 偏移, 类型) 的实现：按市场的节假日群偏移，规则同getDayHday.
     */
    public static java.sql.Timestamp getDayMkt(String mktCode, java.sql.Timestamp date, Integer offset, String type) throws YssException {
        return getDayHday(getHolidaysCode(mktCode), date, offset, type);
    }

    /**
     * 数据库函数 GETDAY_SEC(证券, 日期, 偏移, 类型) 的实现：按证券所在市场（T_P_SV_SEC_BASE.C_MKT_CODE）的节假日群偏移，规则同getDayHday.
     */
    public static java.sql.Timestamp getDaySec(String secCode, java.sql.Timestamp date, Integer offset, String type) throws YssException {
        Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        DbPool pool = DbPoolFactory.getInstance().getPool();
        String mktCode = null;
        try {
            conn = pool.getConnection();
            pst = conn.prepareStatement("SELECT C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE C_SEC_CODE = ?");
            pst.setString(1, secCode);
            rs = pst.executeQuery();
            // An unknown security leaves mktCode null, and getDayMkt passes that on to
            // getHolidaysCode.
            mktCode = rs.next() ? rs.getString("C_MKT_CODE") : null;
        } catch (SQLException e) {
            throw new YssRuntimeException("获取证券市场出错：" + e.getMessage(), e);
        } finally {
            DBUtils.cleanUp(rs, pst);
            pool.releaseConnection(conn);
        }
        // This connection is already released here, so getDayMkt opens its own connections for the
        // market and holiday queries.
        return getDayMkt(mktCode, date, offset, type);
    }

    /**
     * 数据库函数 ISHOLIDAY(市场, 日期) 的实现：市场节假日群中的节假日为1，工作日为0.
     */
    public static Integer isHolidayOfMkt(String mktCode, java.sql.Timestamp date) throws YssException {
        // A null date returns null rather than 0 or 1.
        return date == null ? null : (isHoliday(date, getHolidaysCode(mktCode)) ? 1 : 0);
    }

    /**
     * 按节假日群取第offset个工作日.
     */
    public static Date getWorkDay(Date date, String hdayCode, int offset) throws YssException {
        return getTargetDateOnHoliday(date, hdayCode, offset, DATETYPE_WORK);
    }

    /**
     * 按市场的节假日群取第offset个工作日.
     */
    public static Date getWorkDay(Date date, int offset, String mktCode) throws YssException {
        return getTargetDateOnHoliday(date, getHolidaysCode(mktCode), offset, DATETYPE_WORK);
    }

    /**
     * 按节假日群取第offset个工作日.
     */
    public static Date getWorkDayByHdayCode(Date date, int offset, String hdayCode) throws YssException {
        return getTargetDateOnHoliday(date, hdayCode, offset, DATETYPE_WORK);
    }

    /**
     * 所在月的第一个工作日.
     */
    public static Date getBeginWorkDayOnMonth(Date date, String hdayCode) throws YssException {
        return getFirstWorkDayOfMonth(date, hdayCode, 0);
    }

    /**
     * 所在月的最后一个工作日.
     */
    public static Date getEndWorkDayOnMonth(Date date, String hdayCode) throws YssException {
        Set<LocalDate> hdays = holidays(hdayCode);
        // The last day of the month is derived as the first of the month, plus one month, minus
        // one day. For the 15th of a 30-day month this gives day 1, then day 1 of the next month,
        // then day 30, and the loop then walks back over holidays.
        LocalDate day = toLocal(date).withDayOfMonth(1).plusMonths(1).minusDays(1);
        while (hdays.contains(day)) {
            day = day.minusDays(1);
        }
        return toDate(day);
    }

    /**
     * 往后第months个月（0为当月）的第一个工作日.
     */
    public static Date getFirstWorkDayOfMonth(Date date, String hdayCode, int months) throws YssException {
        Set<LocalDate> hdays = holidays(hdayCode);
        // Moving to day 1 before plusMonths keeps the day from being clamped, and months may be
        // negative to step back. The loop walks forward over holidays and can pass into the
        // following month if every day of the target month is a holiday.
        LocalDate day = toLocal(date).withDayOfMonth(1).plusMonths(months);
        while (hdays.contains(day)) {
            day = day.plusDays(1);
        }
        return toDate(day);
    }

    /**
     * 所在月的第x个工作日；该月不足x个工作日时为null.
     */
    public static Date getXthWorkDayOnMonth(Date date, String hdayCode, int x) throws YssException {
        List<LocalDate> workDays = workDays(toLocal(date).withDayOfMonth(1),
                toLocal(date).withDayOfMonth(1).plusMonths(1).minusDays(1), holidays(hdayCode));
        // x is 1-based, and zero, negative or larger than the month's work-day count gives null.
        // Example: in a month with 21 work days, x = 21 returns the last one and x = 22 returns
        // null.
        return x >= 1 && x <= workDays.size() ? toDate(workDays.get(x - 1)) : null;
    }

    /**
     * 所在月的第一天.
     */
    public static Date getFirstDay(Date date) throws YssException {
        return toDate(toLocal(date).withDayOfMonth(1));
    }

    /**
     * 所在周（周一至周日）的最后一个工作日；该周没有工作日时为null.
     */
    public static Date getLastWorkDayOfWeek(Date date, String hdayCode) throws YssException {
        // with(MONDAY) stays inside the Monday–Sunday week, so a Sunday moves back six days, not
        // forward one.
        LocalDate monday = toLocal(date).with(DayOfWeek.MONDAY);
        List<LocalDate> workDays = workDays(monday, monday.plusDays(6), holidays(hdayCode));
        return workDays.isEmpty() ? null : toDate(workDays.get(workDays.size() - 1));
    }

    /**
     * 是否为所在周（周一至周日）的第一个工作日.
     */
    public static boolean isFirstWorkDayOfWeek(Date date, String hdayCode) throws YssException {
        LocalDate day = toLocal(date);
        // Only work days from Monday up to and including the date are collected. The date is the
        // first work day exactly when that list holds one element equal to it, so a holiday date
        // returns false.
        List<LocalDate> workDays = workDays(day.with(DayOfWeek.MONDAY), day, holidays(hdayCode));
        return workDays.size() == 1 && workDays.get(0).equals(day);
    }

    /**
     * 是否为一段连续节假日的最后一天（当天是节假日、次日是工作日）.
     */
    public static boolean isEndHolidayDayOfHolidayPeriod(String hdayCode, Date date) throws YssException {
        Set<LocalDate> hdays = holidays(hdayCode);
        LocalDate day = toLocal(date);
        // Example: with Saturday and Sunday in the group and Monday a work day, Sunday returns
        // true and Saturday returns false.
        return hdays.contains(day) && !hdays.contains(day.plusDays(1));
    }

    /**
     * 按市场的节假日群，起止日期之间的工作日天数（含起始日与截止日）.
     */
    public static int getWorkDaysContainBeginDate(Date beginDate, Date endDate, String mktCode) throws YssException {
        return getWorkDaysContainBeginDateByHdayCode(beginDate, endDate, getHolidaysCode(mktCode));
    }

    /**
     * 按节假日群，起止日期之间的工作日天数（含起始日与截止日）.
     */
    public static int getWorkDaysContainBeginDateByHdayCode(Date beginDate, Date endDate, String hdayCode) throws YssException {
        return workDays(toLocal(beginDate), toLocal(endDate), holidays(hdayCode)).size();
    }

    /**
     * 按市场的节假日群，起止日期之间的工作日天数（不含起始日，含截止日）.
     */
    public static int getWorkDaysNotContainBeginDate(Date beginDate, Date endDate, String mktCode) throws YssException {
        // Starting one day after beginDate leaves it out of the count; if beginDate is on or after
        // endDate the range is empty and the count is 0.
        return workDays(toLocal(beginDate).plusDays(1), toLocal(endDate), holidays(getHolidaysCode(mktCode))).size();
    }

    /**
     * 所在年的工作日天数.
     */
    public static int getWorkDateOfYear(String hdayCode, Date date) throws YssException {
        LocalDate day = toLocal(date);
        // lengthOfYear is 365 or 366, so the range always ends on December 31.
        return workDays(day.withDayOfYear(1), day.withDayOfYear(day.lengthOfYear()), holidays(hdayCode)).size();
    }

    /**
     * 所在月的工作日天数.
     */
    public static int getWorkDateOfMonth(String hdayCode, Date date) throws YssException {
        LocalDate day = toLocal(date);
        return workDays(day.withDayOfMonth(1), day.withDayOfMonth(day.lengthOfMonth()), holidays(hdayCode)).size();
    }

    /**
     * 一年中各月的工作日：键为月份1～12.
     */
    public static Map<Integer, List<Date>> getAllMonthWorkDays(int year, String hdayCode) throws YssException {
        // The holidays are loaded once and reused for all twelve months.
        Set<LocalDate> hdays = holidays(hdayCode);
        Map<Integer, List<Date>> result = new HashMap<Integer, List<Date>>();
        for (int month = 1; month <= 12; month++) {
            LocalDate first = LocalDate.of(year, month, 1);
            result.put(month, toDates(workDays(first, first.plusMonths(1).minusDays(1), hdays)));
        }
        return result;
    }

    /**
     * 一年中各周（周一至周日，第1周为1月1日所在周，只取本年的日期）的工作日：键为周序号，从1起连续.
     */
    public static Map<Integer, List<Date>> getAllWeekWorkDays(int year, String hdayCode) throws YssException {
        Set<LocalDate> hdays = holidays(hdayCode);
        Map<Integer, List<Date>> result = new HashMap<Integer, List<Date>>();
        LocalDate last = LocalDate.of(year, 12, 31);
        LocalDate weekBegin = LocalDate.of(year, 1, 1);
        int week = 1;
        // Weeks are cut at each Sunday and at December 31, so the first and last entries may hold
        // fewer than seven days. Example: if January 1 is a Thursday, week 1 runs Thursday to
        // Sunday and week 2 starts the next Monday, giving 53 or 54 keys for the year.
        while (!weekBegin.isAfter(last)) {
            LocalDate weekEnd = weekBegin.with(DayOfWeek.SUNDAY);
            if (weekEnd.isAfter(last)) {
                weekEnd = last;
            }
            result.put(week++, toDates(workDays(weekBegin, weekEnd, hdays)));
            weekBegin = weekEnd.plusDays(1);
        }
        return result;
    }

    /**
     * Steps from markDay one calendar day at a time in the direction of offset's sign, counting
     * only days not in hdays, until |offset| work days are passed; markDay itself is never counted
     * for a nonzero offset. Example: from a Monday with the weekend as holidays, offset -1 visits
     * Sunday, Saturday, then Friday and returns Friday. With offset 0, it returns markDay if it is
     * a work day, otherwise the next work day.
     */
    private static LocalDate offsetWorkDay(LocalDate markDay, Set<LocalDate> hdays, int offset) {
        LocalDate day = markDay;
        if (offset == 0) {
            while (hdays.contains(day)) {
                day = day.plusDays(1);
            }
            return day;
        }
        int step = offset > 0 ? 1 : -1;
        int count = Math.abs(offset);
        while (count > 0) {
            day = day.plusDays(step);
            if (!hdays.contains(day)) {
                count--;
            }
        }
        return day;
    }

    /**
     * The range is inclusive at both ends and the list is in ascending order; begin after end
     * gives an empty list, which callers read as zero work days.
     */
    private static List<LocalDate> workDays(LocalDate begin, LocalDate end, Set<LocalDate> hdays) {
        List<LocalDate> days = new ArrayList<LocalDate>();
        for (LocalDate day = begin; !day.isAfter(end); day = day.plusDays(1)) {
            if (!hdays.contains(day)) {
                days.add(day);
            }
        }
        return days;
    }

    /**
     * 节假日群中已审核的节假日.
     */
    private static Set<LocalDate> holidays(String hdayCode) {
        // The HashSet collapses duplicate dates from several rows. Only rows with date type H and
        // check state 1 are loaded, so unchecked entries count as work days.
        Set<LocalDate> hdays = new HashSet<LocalDate>();
        Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        DbPool pool = DbPoolFactory.getInstance().getPool();
        try {
            conn = pool.getConnection();
            pst = conn.prepareStatement("SELECT D_HDAY FROM T_P_BI_HDAY_SUB WHERE C_HDAY_CODE = ? "
                    + " AND C_DATE_TYPE = 'H' AND N_CHECK_STATE = 1");
            pst.setString(1, hdayCode);
            rs = pst.executeQuery();
            while (rs.next()) {
                hdays.add(rs.getDate("D_HDAY").toLocalDate());
            }
        } catch (SQLException e) {
            throw new YssRuntimeException("获取节假日群" + hdayCode + "出错：" + e.getMessage(), e);
        } finally {
            DBUtils.cleanUp(rs, pst);
            pool.releaseConnection(conn);
        }
        return hdays;
    }

    private static LocalDate toLocal(Date date) {
        // Wrapping the milliseconds in java.sql.Date and calling toLocalDate reads the calendar
        // day in the JVM's default time zone and discards the time of day; date must not be null.
        return new java.sql.Date(date.getTime()).toLocalDate();
    }

    private static Date toDate(LocalDate day) {
        // Converts back at midnight in the default time zone, so a calendar day round-trips but a
        // time of day does not.
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static List<Date> toDates(List<LocalDate> days) {
        List<Date> dates = new ArrayList<Date>();
        for (LocalDate day : days) {
            dates.add(toDate(day));
        }
        return dates;
    }
}
