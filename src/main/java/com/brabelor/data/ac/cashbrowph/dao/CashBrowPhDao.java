package com.brabelor.data.ac.cashbrowph.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.util.YssFun;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CashBrowPhDao extends GeneralDao {
    private Logger logger = LogManager.getLogger(CashBrowPhDao.class);

    public CashBrowPhDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
        // The cast requires a CashBrowPhSqlBuilder; any other SQLBuilder fails here with a
        // ClassCastException.
        sqlbuilder = (CashBrowPhSqlBuilder) sqlBuilder;
    }

    /**
     * 获取动态加载的数据
     */
    public HashMap<String, HashMap<String, List<String>>> getDynamicData(
            String portCode, String beginDate, List<Date> dateList) {
        // Result is keyed by cash-flow category, and each value is the per-key list built up
        // across all dates.
        HashMap<String, HashMap<String, List<String>>> mpList = new HashMap<String, HashMap<String, List<String>>>();
        Connection conn = null;
        try {
            // One connection is shared by every query in the loop, so all dates are read on the
            // same session.
            conn = this.loadNewConnection();
            HashMap<String, List<String>> cashBlowZjlrList = new HashMap<String, List<String>>();
            HashMap<String, List<String>> cashBlowCyzjlrList = new HashMap<String, List<String>>();
            HashMap<String, List<String>> cashBlowZjlcList = new HashMap<String, List<String>>();
            HashMap<String, List<String>> cashBlowCyzjlcList = new HashMap<String, List<String>>();
            HashMap<String, List<String>> cashBlowHgRzrqList = new HashMap<String, List<String>>();
            HashMap<String, List<String>> cashBlowHgDyzqList = new HashMap<String, List<String>>();
            // Position of the current date in dateList, passed to each query so its values line up
            // across categories.
            int i = 0;
            for (Date dateT : dateList) {
                // Each query takes the map built so far and returns it extended, so the map must
                // be reassigned every iteration.
                cashBlowZjlrList = this.queryCashBlowSet(portCode,
                        "ZJLFX_ZJLR", "AND A.D_CASH_DATE = " + "date'" + dateT
                                + "'", cashBlowZjlrList, i, conn);

                cashBlowCyzjlrList = this.queryCashBlowSet(portCode,
                        "ZJLFX_CYZJLR", "AND A.D_CASH_DATE = " + "date'" + dateT
                                + "'", cashBlowCyzjlrList, i, conn);

                cashBlowZjlcList = this.queryCashBlowSet(portCode,
                        "ZJLFX_ZJLC", "AND A.D_CASH_DATE = " + "date'" + dateT
                                + "'", cashBlowZjlcList, i, conn);

                cashBlowCyzjlcList = this.queryCashBlowSet(portCode,
                        "ZJLFX_CYZJLC", "AND A.D_CASH_DATE = " + "date'" + dateT
                                + "'", cashBlowCyzjlcList, i, conn);

                cashBlowHgRzrqList = this.getHgRzrq(portCode,
                        YssFun.toDate(beginDate), i, cashBlowHgRzrqList, conn);

                cashBlowHgDyzqList = this.getHgDyzq(portCode, dateT, i,
                        cashBlowHgDyzqList, conn);
                i++;
            }
            // All six keys are always present; an empty dateList yields six empty maps.
            mpList.put("ZJLFX_ZJLR", cashBlowZjlrList);
            mpList.put("ZJLFX_CYZJLR", cashBlowCyzjlrList);
            mpList.put("ZJLFX_ZJLC", cashBlowZjlcList);
            mpList.put("ZJLFX_CYZJLC", cashBlowCyzjlcList);
            mpList.put("RZRQSC", cashBlowHgRzrqList);
            mpList.put("DYZ", cashBlowHgDyzqList);
        } catch (Exception ex) {
            logger.log("获取动态加载的数据报错", ex);
            throw new ServiceException(ex);
        } finally {
            // Runs on success and failure alike, so the connection is not held after an error.
            this.releaseConnection(conn);
        }
        return mpList;
    }
}
