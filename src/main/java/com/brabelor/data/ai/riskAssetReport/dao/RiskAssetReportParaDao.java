/*
 * Reads and replaces the parameter rows of one option type in table T_P_RISKASSET_PARA. queryParas
 * takes its SELECT from the RiskAssetReportParaSqlBuilder given to the constructor and maps each
 * row into a RiskAssetReportPara, while updateParas builds its own DELETE and INSERT text. Each
 * method loads its own connection, closes its statements and releases the connection in finally,
 * so no JDBC state is kept between calls.
 */
package com.brabelor.data.ai.riskAssetReport.dao;

import com.brabelor.data.ai.riskAssetReport.pojo.RiskAssetReportPara;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RiskAssetReportParaDao extends GeneralDao {

    public RiskAssetReportParaDao(DbPool dbPool, SQLBuilder sqlBuilder) {
        super(dbPool, sqlBuilder);
    }

    public List<BasePojo> queryParas(String optionType) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        List<BasePojo> listRes = new ArrayList<>();

        try {
            conn = loadNewConnection();
            // The cast needs the constructor's SQLBuilder to be a RiskAssetReportParaSqlBuilder;
            // any other type throws ClassCastException here, which the catch wraps like any query
            // failure.
            sql = ((RiskAssetReportParaSqlBuilder) sqlbuilder).getQueryParasSql();
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, optionType);
            rs = pstmt.executeQuery();

            // Rows arrive ordered by C_IDEN; an option type with no rows yields an empty list, not
            // null.
            while (rs.next()) {
                RiskAssetReportPara pojo = new RiskAssetReportPara();
                pojo.setC_IDEN(rs.getString("C_IDEN"));
                pojo.setC_OPTION_CODE(rs.getString("C_OPTION_CODE"));
                pojo.setC_OPTION_NAME(rs.getString("C_OPTION_NAME"));
                pojo.setC_OPTION_VALUE(rs.getString("C_OPTION_VALUE"));
                pojo.setC_OPTION_DEFAULT_VALUE(rs.getString("C_OPTION_DEFAULT_VALUE"));
                pojo.setC_OPTION_TYPE(rs.getString("C_OPTION_TYPE"));
                pojo.setC_DESC(rs.getString("C_DESC"));
                pojo.setC_UPDATE_BY(rs.getString("C_UPDATE_BY"));
                pojo.setC_UPDATE_TIME(rs.getString("C_UPDATE_TIME"));
                listRes.add(pojo);
            }
        } catch (Exception ex) {
            // Every checked or runtime failure, including a failed bind or a column-name mismatch,
            // surfaces as DataAccessException with the original as its cause.
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            this.releaseConnection(conn);
        }
        return listRes;
    }

    /**
     * Replaces all rows of optionType with the given list: every existing row of that type is
     * deleted, then each element is inserted. Callers get the raw exception, not a
     * DataAccessException.
     */
    public void updateParas(List<RiskAssetReportPara> list, String optionType) throws Exception {
        StringBuffer buf = new StringBuffer();
        Connection conn = null;
        PreparedStatement pst = null;
        PreparedStatement pst1 = null;
        String sql = "";
        int i = 1;
        boolean autoCommit = true;
        try {
            conn = this.loadNewConnection();
            // The previous auto-commit mode is saved so the finally block can restore it before
            // the connection is released.
            autoCommit = conn.getAutoCommit();
            conn.setAutoCommit(false);
            //----删除表中数据----//
            buf.append(" DELETE FROM T_P_RISKASSET_PARA WHERE C_OPTION_TYPE = ? ");
            sql = buf.toString();
            pst = conn.prepareStatement(sql);
            pst.setString(1, optionType);
            // The delete and the insert run in one transaction, so a failing insert leaves the
            // existing rows in place.
            pst.executeUpdate();
            //----插入新数据----//
            buf.setLength(0);
            buf.append(" INSERT INTO T_P_RISKASSET_PARA (C_IDEN, C_OPTION_CODE, C_OPTION_NAME, C_OPTION_VALUE, ");
            buf.append(" C_OPTION_DEFAULT_VALUE, C_OPTION_TYPE, C_DESC, C_UPDATE_BY, C_UPDATE_TIME) ");
            buf.append(" values (?, ?, ?, ?, ?, ?, ?, ?, ?) ");
            sql = buf.toString();
            pst1 = conn.prepareStatement(sql);
            // One timestamp is taken before the loop, so all rows inserted by one call share the
            // same C_UPDATE_TIME.
            String DateTime = YssFun.formatDatetime(new Date());
            for (RiskAssetReportPara para : list) {
                // C_IDEN is renumbered from 1 in list order on every call, so a list of three
                // parameters is stored as 1, 2 and 3, the column queryParas sorts on.
                pst1.setInt(1, i++);
                pst1.setString(2, para.getC_OPTION_CODE());
                pst1.setString(3, para.getC_OPTION_NAME());
                pst1.setString(4, para.getC_OPTION_VALUE());
                pst1.setString(5, para.getC_OPTION_DEFAULT_VALUE());
                // The optionType argument is written instead of each element's own option type, so
                // every inserted row belongs to the type that was just deleted.
                pst1.setString(6, optionType);
                pst1.setString(7, para.getC_DESC());
                pst1.setString(8, para.getC_UPDATE_BY());
                pst1.setString(9, DateTime);
                pst1.addBatch();
            }
            //----提交数据----//
            pst1.executeBatch();
            pst1.clearBatch();
            // The delete and every insert become visible to other connections together at this
            // commit.
            conn.commit();
        } catch (Exception ex) {
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (Exception rollbackEx) {
                    // A failing rollback is attached as a suppressed exception, so the original
                    // failure is the one rethrown.
                    ex.addSuppressed(rollbackEx);
                }
            }
            throw ex;
        } finally {
            //----关闭语句----//
            DbFun.closeStatementFinal(pst, pst1);
            //----释放资源----//
            if (conn != null) {
                try {
                    // Failures while restoring the mode are ignored so that releaseConnection
                    // still runs.
                    conn.setAutoCommit(autoCommit);
                } catch (Exception ignore) {
                }
            }
            this.releaseConnection(conn);
            //----清空语句容器----//
            StringUtil.clearStringBuffer(buf);
        }
    }
}
