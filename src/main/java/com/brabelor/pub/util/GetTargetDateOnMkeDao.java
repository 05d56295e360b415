/*
 * Shifts a mark date by a number of days on a market's calendar, with string inputs and yyyy-MM-dd
 * text output. getTargetDateOnMkt reads MarkDate, MarketCode, OffsetDays and OffsetDayType from
 * the map, passes them to HolidaysAide.getTargetDateOnMkt, and formats the date it returns.
 */
package com.brabelor.pub.util;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class GetTargetDateOnMkeDao extends GeneralDao {
    public GetTargetDateOnMkeDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
    }

    public String getTargetDateOnMkt(HashMap<String, Object> paraMap) {
        Date targetDate = null;
        Date markDate = null;
        String marketCode = "";
        int offsetDays = 0;
        String offsetDayType = "";
        String targetStr = "";
        try {
            // When paraMap is null, a null date, an empty market code, offset 0 and an empty type
            // are passed on unchanged.
            if (paraMap != null) {
                // Every key must be present; a missing one throws NullPointerException on
                // toString, which is rethrown as DataAccessException.
                markDate = new SimpleDateFormat("yyyy-MM-dd").parse(paraMap.get("MarkDate").toString());
                marketCode = paraMap.get("MarketCode").toString();
                offsetDays = Integer.parseInt(paraMap.get("OffsetDays").toString());
                offsetDayType = paraMap.get("OffsetDayType").toString();
            }
            targetDate = HolidaysAide.getTargetDateOnMkt(markDate, marketCode, offsetDays, offsetDayType);
            // A null target date yields an empty string rather than null.
            if (targetDate != null) {
                targetStr = new SimpleDateFormat("yyyy-MM-dd").format(targetDate);
                logger.debug(targetStr);
            }
            return targetStr;
        } catch (Exception ex) {
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        }
    }
}
