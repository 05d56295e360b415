/*
 * Deletes comparison results for one portfolio, date and plan id on a connection the caller
 * supplies, with the other data access coming from GeneralDao.
 */
package com.brabelor.data.ac.imitateadjust.dao;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

/**
 * 增值税实际和模拟调整
 *
 */
public class ImitateDao extends GeneralDao {
     public ImitateDao(DbPool pool, SQLBuilder sqlBuilder) {
         super(pool, sqlBuilder);
     }

    /**
     * 删除重估盈亏表中指定组合、日期和方案的对比结果
     * @param conn 数据库连接
     * @param portCode 组合代码
     * @param actDate 日期
     * @param planRelaId 方案ID
     * @return 返回删除行数
     * @throws Exception
     */
    public int deleteCompareResult(Connection conn, String portCode, Date actDate,
                                   String planRelaId) throws Exception {
        PreparedStatement pst = null;
        ResultSet resultSet = null;
        String sql = null;

        int deleteCount = 0;
        try {
            // All three conditions must match, so rows for other plans on the same portfolio and
            // date remain.
            sql = " DELETE T_R_FR_VAT_COMPARE WHERE C_PORT_CODE = ? AND D_DATE = ? AND C_PLAN_ID = ? ";
            pst = conn.prepareStatement(sql);

            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(actDate));
            pst.setString(3, planRelaId);
            deleteCount = pst.executeUpdate();
        } catch (Exception e){
            // Failures are logged and swallowed, so a failed delete returns 0, the same as one
            // that matched no rows.
            logger.log("判断日期是否为开放日错误！", e);
        } finally{
            DbFun.closeResultSetFinal(resultSet);
            // Only the statement is closed; the connection stays open for the caller.
            DbFun.closeStatementFinal(pst);
        }
        return deleteCount;
    }
}
