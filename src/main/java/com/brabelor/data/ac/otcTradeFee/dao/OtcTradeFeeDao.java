/*
 * Reads and writes sale trade fee rows over JDBC, using connections from the inherited pool or
 * connections passed in by the caller. The constructor casts the given SQL builder to
 * OtcTradeFeeSqlBuilder, so any other builder type fails with ClassCastException. deleteFeeByRela
 * opens and commits its own transaction. The four revoke methods run on the caller's connection
 * and neither commit nor close it, so the caller owns that transaction. Backup must run before its
 * matching delete on one connection: insertRevokeData before deleteRevokeDataById, and
 * insertUnRevokeData before deleteUnRevokeDataById. If the delete runs first, there are no rows
 * left to copy.
 */
package com.brabelor.data.ac.otcTradeFee.dao;

import com.brabelor.data.ac.otcTradeFee.pojo.OtcTradeFee;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.db.OraDbTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OtcTradeFeeDao extends GeneralDao {
    /**
     * Same object as the inherited sqlbuilder, held under its concrete type so the fee-specific
     * SQL methods can be called.
     */
    private OtcTradeFeeSqlBuilder feeSqlBuilder;

    public OtcTradeFeeDao(DbPool pool, SQLBuilder sqlbuilder) {
        super(pool, sqlbuilder);
        this.feeSqlBuilder = (OtcTradeFeeSqlBuilder) sqlbuilder;
    }

    /**
     * 根据关联Id删除费用
     */
    public void deleteFeeByRela(String relaId) throws Exception {
        Connection conn = null;
        PreparedStatement pst = null;
        boolean bTrans = false; //记录是否已进行事务处理
        StringBuffer buf = new StringBuffer();

        try {
            conn = loadNewConnection();
            // bTrans is still false here, so this turns auto-commit off; the flag becomes true
            // only after that succeeds, so the finally block sees whether a transaction was
            // opened.
            conn.setAutoCommit(bTrans);
            bTrans = true; //设置进入事务状态

            buf.append("DELETE FROM ");
            // The table name is resolved through dbNameResolver rather than hard-coded, unlike the
            // revoke methods below.
            buf.append(sqlbuilder.getTableName(dbNameResolver));
            buf.append(" WHERE C_IDEN_RELA = ? ");

            pst = conn.prepareStatement(buf.toString());
            pst.setString(1, relaId);
            pst.executeUpdate();

            conn.commit();
            // bTrans is true at this point, so this turns auto-commit back on; clearing the flag
            // afterwards tells endTransFinal there is no open transaction.
            conn.setAutoCommit(bTrans);
            bTrans = false;
        } catch (Exception ex) {
            throw ex;
        } finally {
            super.closeStatementFinal(pst);
            // Receives bTrans as true only when a failure happened after auto-commit was switched
            // off and before it was restored.
            super.endTransFinal(conn, bTrans);
            super.releaseConnection(conn);
        }
    }


    /**
     * Builds the SQL from the names of the keys in paraMap, binds each map value to the
     * placeholders in list order, and maps every row to OtcTradeFee. It returns an empty list when
     * no row matches. Any failure is logged and rethrown as DataAccessException.
     */
    public List<BasePojo> getYCFFeeList(HashMap<String, Object> paraMap) {
        List<BasePojo> pojoList = new ArrayList<BasePojo>();
        Connection conn = null;
        ResultSetTools rsTools = null;
        ResultSet rs = null;
        String sql = "";
        PreparedStatement pstmt = null;
        try {
            rsTools = new ResultSetTools(dbNameResolver, this.sqlbuilder);
            /**
             * paraNameList:存放条件的列名集合,如果存在searchType字段,会去除最后一位
             */
            List<String> paraNameList = super.getParaName(paraMap);
            conn = super.loadNewConnection();
            /**
             * 获取已分配的交易费用
             */
            sql = feeSqlBuilder.getYCFFeeSql(paraNameList);
            pstmt = conn.prepareStatement(sql);
            logger.debug(sql);
            if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
                paraNameList.remove(paraNameList.size() - 1);
            }
            // JDBC placeholders are 1-based, and index moves only for names that are actually
            // bound.
            int index = 1;
            for (String valueFieldName : paraNameList) {

                // N_CHECK_STATE takes no placeholder index. With names [A, N_CHECK_STATE, B], A
                // binds to 1 and B binds to 2.
                if ("N_CHECK_STATE".equals(valueFieldName)) {
                    continue;
                }
                if (valueFieldName.startsWith("ARRAY_")) {
                    // The value is turned into a string before it becomes a SQL array, so a null
                    // value arrives as the text "null".
                    pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
                } else {
                    Object paraValue = paraMap.get(valueFieldName);
                    // java.sql.Date and java.sql.Timestamp extend java.util.Date, so they take
                    // this branch too and are bound through setDate.
                    if (paraValue instanceof Date) {
                        java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
                        pstmt.setDate(index, dateValue);
                    } else {
                        pstmt.setObject(index,paraMap.get(valueFieldName));
                    }
                }
                index++;
            }
            rs = pstmt.executeQuery();
            BasePojo t = null;
            while (rs.next()) {
                // Every row is read as OtcTradeFee and then stored as BasePojo.
                t = (OtcTradeFee) rsTools.ResultToBean(rs, OtcTradeFee.class);
                pojoList.add(t);
            }
            return pojoList;
        } catch (Exception ex) {
            logger.log("获取已分配的交易费用时失败!", ex);
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            super.closeResultSetFinal(rs);
            super.closeStatementFinal(pstmt);
            super.releaseConnection(conn);
        }
    }

    /**
     * 将指定交易及其下级交易的费用备份到撤销费用表
     */
    public void insertRevokeData(String id, Connection conn) {
        PreparedStatement pst = null;
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append(" INSERT INTO T_D_AC_TRADE_SALE_FEE_REV ");
            buffer.append(" (C_IDEN, C_IDEN_RELA, C_FEE_CODE, N_FEE_MONEY) ");
            buffer.append(" SELECT C_IDEN, ");
            buffer.append(" C_IDEN_RELA, ");
            buffer.append(" C_FEE_CODE, ");
            buffer.append("  N_FEE_MONEY ");
            buffer.append(" FROM T_D_AC_TRADE_SALE_FEE ");
            buffer.append(" WHERE C_IDEN_RELA IN ");
            buffer.append(" (SELECT C_IDEN ");
            buffer.append(" FROM T_D_AC_TRADE_SALE ");
            // Walks the trade tree downward from id. If B has C_IDEN_SUB = A, starting at A picks
            // up A and B, then any C whose C_IDEN_SUB is B.
            buffer.append(" START WITH C_IDEN = ? ");
            buffer.append(" CONNECT BY PRIOR C_IDEN = C_IDEN_SUB) ");

            String sql = buffer.toString();
            pst = conn.prepareStatement(sql);
            pst.setString(1, id);
            // Nothing is committed here; the result becomes permanent only when the caller commits
            // conn.
            pst.executeUpdate();
        } catch (Exception ex) {
            logger.log(ex.getMessage());
            // Only the message is logged, while the full cause travels inside the
            // DataAccessException.
            throw new DataAccessException("备份费用失败", ex);
        } finally {
            closeStatementFinal(pst);
        }
    }

    /**
     * 删除指定交易及其下级交易的费用
     */
    public void deleteRevokeDataById(String id, Connection conn) {
        PreparedStatement pst = null;
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append(" DELETE FROM T_D_AC_TRADE_SALE_FEE ");
            buffer.append(" WHERE C_IDEN_RELA IN (SELECT C_IDEN ");
            buffer.append(" FROM T_D_AC_TRADE_SALE ");
            // Uses the same tree walk as insertRevokeData, so after a backup it removes exactly
            // the fee rows that were copied.
            buffer.append(" START WITH C_IDEN = ? ");
            buffer.append(" CONNECT BY PRIOR C_IDEN = C_IDEN_SUB) ");

            String sql = buffer.toString();
            pst = conn.prepareStatement(sql);
            pst.setString(1, id);
            pst.executeUpdate();
        } catch (Exception ex) {
            logger.log(ex.getMessage());
            throw new DataAccessException("删除失败", ex);
        } finally {
            closeStatementFinal(pst);
        }
    }

    /**
     * 从撤销费用表恢复指定交易及其关联交易的费用
     */
    public void insertUnRevokeData(String id, Connection conn) {
        PreparedStatement pst = null;
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append(" INSERT INTO T_D_AC_TRADE_SALE_FEE ");
            buffer.append(" (C_IDEN, C_IDEN_RELA, C_FEE_CODE, N_FEE_MONEY) ");
            buffer.append(" SELECT C_IDEN, C_IDEN_RELA, C_FEE_CODE, N_FEE_MONEY ");
            buffer.append(" FROM T_D_AC_TRADE_SALE_FEE_REV ");
            buffer.append(" WHERE C_IDEN_RELA IN ");
            buffer.append(" (SELECT C_IDEN ");
            buffer.append(" FROM T_D_AC_TRADE_SALE_REVOKE ");
            buffer.append(" START WITH C_IDEN = ? ");
            // Walks the other way, over the revoke table: from id to the row whose C_IDEN equals
            // id's C_IDEN_SUB, then onward. If B has C_IDEN_SUB = A, starting at B picks up B and
            // A.
            buffer.append(" CONNECT BY PRIOR C_IDEN_SUB = C_IDEN) ");

            String sql = buffer.toString();
            pst = conn.prepareStatement(sql);
            pst.setString(1, id);
            pst.executeUpdate();
        } catch (Exception ex) {
            logger.log(ex.getMessage());
            throw new DataAccessException("恢复费用失败", ex);
        } finally {
            closeStatementFinal(pst);
        }
    }

    /**
     * 删除撤销费用表中指定交易及其关联交易的费用
     */
    public void deleteUnRevokeDataById(String id, Connection conn) {
        PreparedStatement pst = null;
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append(" DELETE FROM T_D_AC_TRADE_SALE_FEE_REV ");
            buffer.append(" WHERE C_IDEN_RELA IN ");
            buffer.append(" (SELECT C_IDEN ");
            buffer.append(" FROM T_D_AC_TRADE_SALE_REVOKE ");
            buffer.append(" START WITH C_IDEN = ? ");
            // Uses the same walk as insertUnRevokeData, so after a restore it removes the backup
            // rows that were copied back.
            buffer.append(" CONNECT BY PRIOR C_IDEN_SUB = C_IDEN) ");

            String sql = buffer.toString();
            pst = conn.prepareStatement(sql);
            pst.setString(1, id);
            pst.executeUpdate();
        } catch (Exception ex) {
            logger.log(ex.getMessage());
            throw new DataAccessException("删除失败", ex);
        } finally {
            closeStatementFinal(pst);
        }
    }

    /**
     * Delegates to the fee SQL builder and turns any exception into DataAccessException, after
     * logging only its message.
     */
    protected String queryRevokeFeeSql(List<String> paraNameList) {
        String sql = null;
        try {
            sql = feeSqlBuilder.getQueryRevokeFeeSql(paraNameList);
        } catch (Exception ex) {
            logger.log(ex.getMessage());
            throw new DataAccessException("获取查询语句失败", ex);
        }
        return sql;
    }
}
