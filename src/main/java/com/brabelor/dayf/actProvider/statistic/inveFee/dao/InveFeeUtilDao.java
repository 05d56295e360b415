/*
 * Decides whether a business date counts as an accrual day for a fee setting by matching it
 * against the day-type codes configured on the fee. IsDvDayType splits the configured codes and
 * asks eachIsDvDayType about each one. The helper resolves plain calendar rules itself and holiday
 * rules through HolidaysAide with the fee's holiday code. It gets port-specific dates from
 * InveFeeBaseDateDao, PortParameter or the port cache. setDbConn must be called before checking
 * any type that reads the database, because that connection is handed to the date DAO and to each
 * PortParameter made per check. One check can also leave the public xnyjbcOnly flag set.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.aa.portclsdaysett.pojo.PortClsDaySett;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang.StringUtils;

public class InveFeeUtilDao extends BaseAct {

    /**
     * Helper for port build and close dates, fee-date checks and GetShqrDate; it is created once
     * so that setDbConn can give it the same connection.
     */
    private InveFeeBaseDateDao baseDateDao = null;

    public InveFeeUtilDao() {
        this.baseDateDao = new InveFeeBaseDateDao();
    }

    @Override
    public void setDbConn(Connection conn) {
        super.setDbConn(conn);
        // Forwarding keeps both objects on one connection; otherwise the DAO behind JT_DUE_DAY,
        // JT_CLRDR, JT_QJFRQ and similar checks would be left without this connection.
        this.baseDateDao.setDbConn(conn);
    }

    /**
     * 开放日接替时当日未查到开放日设置，改用虚拟费用设置的标记
     */
    public boolean xnyjbcOnly = false;

    /**
     * 评估是否开放日类型符合设置规则
     * @param invefee  费用设置类
     * @param busDate 评估日期
     * @return 符合 true 或 不符合 false
     * @throws Exception 异常情况抛出
     */
    public boolean IsDvDayType(InveFee invefee, Date busDate) throws Exception {
        // A null or blank day type defaults to all days.
        String dvDayType = invefee.getC_DV_DAY_TYPE();
        // A null or blank configuration is treated as JT_DAY, so such a fee accrues on every day.
        if (dvDayType == null || dvDayType.trim().length() == 0) {
            dvDayType = "JT_DAY";//默认全天
        }
        // Codes are separated by '|', and the date qualifies if any one code matches; for example
        // "JT_EOM|JT_DUE_DAY" accepts both month-end and the port close date. Checking stops at
        // the first match, so later codes and their queries are not run.
        String[] c_DV_DAY_TYPEList = dvDayType.split("\\|");
        for (int i = 0; i < c_DV_DAY_TYPEList.length; i++) {
            if (eachIsDvDayType(invefee, busDate, dvDayType, c_DV_DAY_TYPEList[i]))
                return true;
        }
        return false;
    }

    /**
     * 判断单个开放日类型是否符合
     *
     * @param invefee 费用设置
     * @param busDate  开放日日期
     * @param dvDayType 开放日类型配置
     * @param c_DV_DAY_TYPE 当前判断的开放日类型
     * @return 符合 true 或 不符合 false
     * @throws Exception
     */
    private boolean eachIsDvDayType(InveFee invefee, Date busDate, String dvDayType, String c_DV_DAY_TYPE) throws Exception {
        if (dvDayType == null || dvDayType.trim().length() == 0) {
            dvDayType = "JT_DAY";//默认全天
        }
        // Each branch returns its own verdict; unknown codes fall through to the final false, and
        // so do the two branches that do nothing when the holiday code is blank.
        if (c_DV_DAY_TYPE.equals("JT_DAY")) {
            return true;
        } else if (c_DV_DAY_TYPE.equals("JT_WORKDAY")) { // 工作日 : 非假日为工作日
            String hdayCode = invefee.getC_HDAY_CODE();
            // Workday-based types need the fee's holiday calendar code; with none configured they
            // answer false.
            if (hdayCode != null && hdayCode.trim().length() != 0) {
                return HolidaysAide.isWorkDay(busDate, hdayCode);
            } else {
                return false;
            }
        } else if (c_DV_DAY_TYPE.equals("JT_DUE_DAY")) { // 到期日  成立到期日
            // Passing true selects the close date, and false selects the build date, as JT_CLRDR
            // does.
            Date closeDate = baseDateDao.GetPortBuildOrCloseDate(invefee.getC_PORT_CODE(), true);
            return CalendarUtil.EqualsDate(busDate, closeDate);
        } else if (c_DV_DAY_TYPE.equals("JT_EOM")) { // 月末日 月底最后一天
            Date curMonLastDate = CalendarUtil.GetCurrentMonthLastDate(busDate);
            return CalendarUtil.EqualsDate(busDate, curMonLastDate);
        } else if (c_DV_DAY_TYPE.equals("JT_EOM_WD")) { // 月末工作日 月底最后一个工作日
            String hdayCode = invefee.getC_HDAY_CODE();
            if (hdayCode != null && hdayCode.trim().length() != 0) {
                Date endWorkMonDate = HolidaysAide.getEndWorkDayOnMonth(busDate, hdayCode);
                return CalendarUtil.EqualsDate(busDate, endWorkMonDate);
            } else {
                return false;
            }
        } else if (c_DV_DAY_TYPE.equals("JT_EOY")) { //年末日 1月到12月最后一天
            // For the YYFY_AZQJTGLF algorithm, the port close date from the port cache competes
            // with the last day of the year. When GetTwoDateDifferDates(close date, year end) is
            // positive, the close date is the accrual day; otherwise the year end is.
            if ("YYFY_AZQJTGLF".equals(invefee.getC_ALGO_CODE())) {
                // 按组合到期日与年末日的差决定取到期日还是年末日
            	PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				Port port = portCache.getCacheByKey(invefee.getC_PORT_CODE());
				Date portEndDate = YssFun.parseDate(port.getD_CLOSE());
				Date yearLastDay = CalendarUtil.GetYearLastDay(busDate);
            	if (CalendarUtil.GetTwoDateDifferDates(portEndDate, yearLastDay, false) > 0) {
            		return CalendarUtil.EqualsDate(busDate, portEndDate);
            	} else {
                	return CalendarUtil.EqualsDate(busDate, yearLastDay);
            	}
            } else {
                Date yearLastDay = CalendarUtil.GetYearLastDay(busDate);
            	return CalendarUtil.EqualsDate(busDate, yearLastDay);
            }
        } else if (c_DV_DAY_TYPE.equals("JT_EOF_WD")) { //年末最后工作日 ---且是工作日
            String hdayCode = invefee.getC_HDAY_CODE();
            if (hdayCode != null && hdayCode.trim().length() != 0) {
                Date yearLastDay = CalendarUtil.GetYearLastDay(busDate);
                // The last workday of the year is found by asking for the last workday of the
                // month that contains the year's last day.
                Date yearLastWorkDay = HolidaysAide.getEndWorkDayOnMonth(yearLastDay, hdayCode);
                return CalendarUtil.EqualsDate(busDate, yearLastWorkDay);
            } else {
                return false;
            }
        } else if (c_DV_DAY_TYPE.equals("JT_QJFRQ")) {
            // Delegates to the fee-date check of InveFeeBaseDateDao.
            return baseDateDao.IsFeeDate(invefee, busDate);
        } else if (c_DV_DAY_TYPE.equals("JT_CLRDR")) { //本年份成立对应日
            Date buildDate = baseDateDao.GetPortBuildOrCloseDate(invefee.getC_PORT_CODE(), false);
            Date closeDate = baseDateDao.GetPortBuildOrCloseDate(invefee.getC_PORT_CODE(), true);
            // 成立日在本年年初之前，才需要判断是不是成立对应日
            if (YssFun.dateDiff(buildDate, DateUtil.getFirstNatureDayOnYear(busDate)) >= 0) {
                GregorianCalendar cl1 = new GregorianCalendar();
                GregorianCalendar cl2 = new GregorianCalendar();
                cl1.setTime(buildDate);
                boolean flag = false;
                // 判断2月29日
                if (YssFun.getMonth(buildDate) == 2
                        && YssFun.getDay(buildDate) == 29
                        && !YssFun.isLeapYear(busDate)) {
                    // For a 29 February build date in a non-leap year, years is counted from the
                    // day before busDate. The shifted build date is then compared without
                    // subtracting a day.
                    cl2.setTime(YssFun.addDay(busDate, -1));
                    flag = true;
                } else {
                    cl2.setTime(busDate);
                }
                // 计算运作周年年份差
                int years = cl2.get(Calendar.YEAR) - cl1.get(Calendar.YEAR);
                return CalendarUtil.EqualsDate(busDate, flag ? YssFun.addYear(buildDate, years)
                                : YssFun.addDay(YssFun.addYear(buildDate, years), -1))
                        || CalendarUtil.EqualsDate(busDate, closeDate);

            } else {
                return CalendarUtil.EqualsDate(closeDate, busDate);
            }
        } else if (c_DV_DAY_TYPE.equals("JT_EOQ")) {
            Date lastDay = CalendarUtil.GetQuarterLastDay(busDate);
            return CalendarUtil.EqualsDate(busDate, lastDay);
        } else if (c_DV_DAY_TYPE.equals("JT_EOQ_WD")) {
            String hdayCode = invefee.getC_HDAY_CODE();
            if (hdayCode != null && hdayCode.trim().length() != 0) {
                Date lastDay = CalendarUtil.GetQuarterLastDay(busDate);
                // The last workday of the quarter is the last workday of the quarter's final
                // month.
                Date endWorkMonDate = HolidaysAide.getEndWorkDayOnMonth(lastDay, hdayCode);
                return CalendarUtil.EqualsDate(busDate, endWorkMonDate);
            } else {
                return false;
            }
        }
        else if (c_DV_DAY_TYPE.equals("JT_KFRJT")) {//开放日接替
            PortParameter parameter = new PortParameter();
            parameter.setDbConn(this.getDbConn());
            // Looks for an open-day (KFR) setting for the port on busDate. If there is none, the
            // virtual-fee setting of type JT_KFRJT is tried instead. Either setting found makes
            // the day match.
            PortClsDaySett daySett = parameter.queryPortDaySettByType(invefee.getC_PORT_CODE(), "KFR", busDate);
            if (daySett == null) {
                // This class only ever sets the flag to true and never clears it, so once the
                // fallback is used it stays set for later checks on this instance.
                xnyjbcOnly = true;
                daySett = parameter.queryPortDaySettByTypeXNFY(invefee.getC_PORT_CODE(),"KFR","JT_KFRJT");
            }
            if(daySett != null){
                return true;
            }
            return false;
        } else if (c_DV_DAY_TYPE.equals("JT_EXCEPTKF")) {//非开放日
            PortParameter parameter = new PortParameter();
            parameter.setDbConn(this.getDbConn());
            PortClsDaySett daySett = parameter.queryPortDaySettByType(invefee.getC_PORT_CODE(), "KFR", busDate);
            // When the fee has a share-class code, the class-level open-day setting replaces the
            // port-level one; the date matches only when no open-day setting is found.
            if(StringUtils.isNotEmpty(invefee.getC_PORT_CLS_CODE().trim())){
            	daySett = parameter.queryPortDaySettByTypeCLS(invefee.getC_PORT_CODE(),invefee.getC_PORT_CLS_CODE(), "KFR", busDate);
            }
            if(daySett ==null){
                return true;
            }
            return false;
        } else if (c_DV_DAY_TYPE.equals("JT_FOW_WD")) {
            // The holiday code is passed through even when blank.
            return HolidaysAide.isFirstWorkDayOfWeek(busDate, invefee.getC_HDAY_CODE());
        } else if (c_DV_DAY_TYPE.equals("JT_YZR_LD")) { // 液值日
            PortParameter paramAPI = new PortParameter();
            paramAPI.setDbConn(this.getDbConn());
            PortClsDaySett sett = paramAPI.queryPortDaySettByType(invefee.getC_PORT_CODE(), "YZR", busDate);
            // Matches only when the YZR setting's D_OFF_LIST equals busDate exactly under
            // compareTo, which includes the time of day.
            if (sett != null && busDate.compareTo(sett.getD_OFF_LIST()) == 0) {
                return true;
            }
            return false;
        } else if (c_DV_DAY_TYPE.equals("JT_DAY_COMMON_YEAR")) { // 自然日，但一般年的二月二十九日排除
            // Every 29 February is rejected, so a leap year counts the same 365 days as a common
            // year.
            if (YssFun.getMonth(busDate) == 2 && YssFun.getDay(busDate) == 29) {
                return false;
            }
        	return true;
        } else if (c_DV_DAY_TYPE.equals("JT_BOM_WD")) { // 月初工作日 月初第一个工作日
            String hdayCode = invefee.getC_HDAY_CODE();
            if (hdayCode != null && hdayCode.trim().length() != 0) {
                Date beginWorkMonDate = HolidaysAide.getBeginWorkDayOnMonth(busDate, hdayCode);
                return CalendarUtil.EqualsDate(busDate, beginWorkMonDate);
            } else {
                return false;
            }
        } else if (c_DV_DAY_TYPE.equals("JT_BOM")) { // 月初日 月初第一天
            Date monFirstDate = CalendarUtil.GetCurrentMonthFirstDate(busDate);
            return CalendarUtil.EqualsDate(busDate, monFirstDate);
        } else if (c_DV_DAY_TYPE.equals("JT_YJBCJTR")) { // 紧急暂停公告日
            String hdayCode = invefee.getC_HDAY_CODE();
            // With a blank holiday code this branch returns nothing, and the method ends in the
            // final false.
            if (hdayCode != null && hdayCode.trim().length() != 0) {
                PortParameter paramAPI = new PortParameter();
                paramAPI.setDbConn(this.getDbConn());
                // Any YJBCR setting for the port on busDate makes the day match.
                PortClsDaySett daySett = paramAPI.queryPortDaySettByType(invefee.getC_PORT_CODE(), "YJBCR", busDate);
                if (daySett != null) {
                    return true;
                }
                return false;
            }
        } else if (c_DV_DAY_TYPE.equals("JT_WD_CYJBCR")) { // 工作日除去暂停公告日而不是暂停公告日
            String hdayCode = invefee.getC_HDAY_CODE();
            if (hdayCode != null && hdayCode.trim().length() != 0) {
                boolean isWorkDay = HolidaysAide.isWorkDay(busDate, hdayCode);
                PortParameter paramAPI = new PortParameter();
                paramAPI.setDbConn(this.getDbConn());
                PortClsDaySett daySett = paramAPI.queryPortDaySettByType(invefee.getC_PORT_CODE(), "YJBCR", busDate);
                // Requires a workday that has no YJBCR setting.
                if (isWorkDay && daySett == null) {
                    return true;
                }
                return false;
            }
        } else if (c_DV_DAY_TYPE.equals("JT_GZRCYJBCYSHQR")) { // 工作日除去暂停公告日而不是申购确认日
            String hdayCode = invefee.getC_HDAY_CODE();
            if (hdayCode != null && hdayCode.trim().length() != 0) {
                boolean isWorkDay = HolidaysAide.isWorkDay(busDate, hdayCode);
                // A separate InveFeeBaseDateDao on the same connection runs IsYjbcFeeDate, while
                // GetShqrDate uses the shared one.
                InveFeeBaseDateDao yjbc = new InveFeeBaseDateDao();
                yjbc.setDbConn(this.getDbConn());
                boolean isYjbc = yjbc.IsYjbcFeeDate(invefee, busDate);
                boolean shqrDate = baseDateDao.GetShqrDate(invefee.getC_PORT_CODE(), busDate);
                // True only for a workday that is neither an IsYjbcFeeDate day nor a GetShqrDate
                // day.
                if (isWorkDay && !isYjbc && !shqrDate) {
                    return true;
                }
                return false;
            }
        } else if (c_DV_DAY_TYPE.equals("JT_YJBCYSHQRR")) { // 紧急暂停公告日或者申购确认日
            InveFeeBaseDateDao yjbc = new InveFeeBaseDateDao();
            yjbc.setDbConn(this.getDbConn());
            boolean isYjbc = yjbc.IsYjbcFeeDate(invefee, busDate);
            boolean shqrDate = baseDateDao.GetShqrDate(invefee.getC_PORT_CODE(), busDate);
            // Either check alone is enough.
            if (isYjbc || shqrDate) {
                return true;
            }
            return false;
        } else if ("JT_FJZHDQ".equals(c_DV_DAY_TYPE) && StringUtils.isNotBlank(invefee.getC_PORT_CLS_CODE())) { //分级子基金到期
            Date closeDate = baseDateDao.GetPortClsBuildOrCloseDate(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), true);
            return CalendarUtil.EqualsDate(busDate, closeDate);
        }
        return false;
    }
}
