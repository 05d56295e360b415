/*
 * DAO for rows keyed by port code. Two query methods read detail rows by port, or by port and
 * date, into SevenDayParam beans. It also overrides delete, update and audit so that each acts on
 * every row of the first pojo's port rather than on individual ids. SQL text for the queries comes
 * from a SevenDayParamSqlBuilder it creates itself. Table and column names for result mapping and
 * for the audit UPDATE come from the inherited sqlbuilder and dbNameResolver.
 */
package com.brabelor.para.ao.sevenDayParam.dao;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.framework.util.PojoUtils;
import com.brabelor.para.ao.sevenDayParam.pojo.SevenDayParam;

import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SevenDayParamDao extends GeneralDao {
    /**
     * Created in the constructor and separate from the sqlBuilder passed to super; only the two
     * query methods take SQL text from it.
     */
    private SevenDayParamSqlBuilder sevenDayParamSqlBuilder  = null;
    /**
     * 构造方法.
     *
     * @param pool pool
     * @param sqlBuilder sqlBuilder
     */
    public SevenDayParamDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
        sevenDayParamSqlBuilder  = new SevenDayParamSqlBuilder();
    }

    /**
     * 查询7天子表明细表
     */
    public List<BasePojo> queryPortRelaSet(String portCode) {
        // Returns every row matching portCode as a SevenDayParam; an empty result gives an empty
        // list, never null.
        List<BasePojo> pojoList = new ArrayList<BasePojo>();

        Connection conn = null;
        java.sql.PreparedStatement pstmt = null;
        java.sql.ResultSet rs = null;
        String sql = "";
        ResultSetTools rsTools = null;
        SevenDayParam t = null;
        try {
            // Maps each row's columns to bean properties using the inherited name resolver and SQL
            // builder.
            rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
            conn = loadNewConnection();
            conn.setAutoCommit(false);
            sql = sevenDayParamSqlBuilder.queryPortRelaSetsql();
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1,portCode);
            rs = pstmt.executeQuery();
            // Property descriptors are read once, before the loop, and reused for every row.
            PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(new SevenDayParam());
            while (rs.next()) {
                t = (SevenDayParam) rsTools.ResultToBeanGeneric(rs, SevenDayParam.class, props);
                pojoList.add(t);
            }
            return pojoList;
        } catch (Exception ex) {
            // Any failure, SQL or mapping, is wrapped in a DataAccessException with the cause
            // kept. The finally block closes the result set, then the statement, then releases the
            // connection, and it runs on the return path too.
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    /**
     * Same as queryPortRelaSet, but binds a second parameter: dDate, converted to a java.sql.Date
     * by YssFun.toSqlDate.
     */
    public List<BasePojo> queryPortRelaAuditSet(String portCode, Date dDate) {
        List<BasePojo> pojoList = new ArrayList<BasePojo>();

        Connection conn = null;
        java.sql.PreparedStatement pstmt = null;
        java.sql.ResultSet rs = null;
        String sql = "";
        ResultSetTools rsTools = null;
        SevenDayParam t = null;
        try {
            rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
            conn = loadNewConnection();
            conn.setAutoCommit(false);
            sql = sevenDayParamSqlBuilder.queryPortRelaAuditSetsql();
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1,portCode);
            pstmt.setDate(2, YssFun.toSqlDate(dDate));
            rs = pstmt.executeQuery();
            PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(new SevenDayParam());
            while (rs.next()) {
                t = (SevenDayParam) rsTools.ResultToBeanGeneric(rs, SevenDayParam.class, props);
                pojoList.add(t);
            }
            return pojoList;
        } catch (Exception ex) {
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    /**
     * Only the first pojo is read. All rows of its port in T_P_AA_SEVEN_CON_ASSETS are deleted, so
     * a list holding ports A and B removes A's rows only. An empty list runs no SQL.
     */
    @Override
    public <T extends BasePojo> void deleteById(List<T> pojoList) throws DataAccessException {
        PreparedStatement pstmt = null;
        // Obtained before the try, so a failure to get a connection escapes without the
        // DataAccessException wrapping and logging below.
        Connection conn = loadNewConnection();
        SevenDayParam pojo = null;
        try {
            if(!pojoList.isEmpty()){
                pojo = (SevenDayParam) pojoList.get(0);
            }
            if (pojo != null) {
                StringBuffer sql = new StringBuffer();
                sql.append(" DELETE FROM ");
                sql.append(" T_P_AA_SEVEN_CON_ASSETS ");
                sql.append(" WHERE ");
                sql.append(" C_PORT_CODE = ? ");
                pstmt = conn.prepareStatement(sql.toString());
                pstmt.setString(1, pojo.getC_PORT_CODE());
                pstmt.executeUpdate();
            }
        } catch (Exception e) {
            // Errors are logged and rethrown, so callers see a failed delete.
            logger.log(e.getMessage(), e);
            throw new DataAccessException("删除失败：" + e.getMessage(), e);
        } finally {
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(conn);
        }
    }

    /**
     * Replaces a port's rows: it deletes every row for the first pojo's port, then inserts the
     * whole list. An empty list skips the delete but still calls insert.
     */
    @Override
    public <T extends BasePojo> void updateById(List<T> pojoList) throws DataAccessException {
        // The delete and the insert run in one transaction, so a failed insert leaves the port's
        // rows in place; failures are logged and rethrown.
        PreparedStatement pstmt = null;
        Connection conn = null;
        boolean bTrans = false;
        try {
            conn = loadNewConnection();
            conn.setAutoCommit(false);
            // Stays true if anything below throws; DbFun.endTransFinal receives this flag in
            // finally. It is cleared only after the commit succeeds.
            bTrans = true;
            if (!pojoList.isEmpty()) {
                pstmt = conn.prepareStatement(" DELETE FROM T_P_AA_SEVEN_CON_ASSETS WHERE C_PORT_CODE = ? ");
                pstmt.setString(1, ((SevenDayParam) pojoList.get(0)).getC_PORT_CODE());
                pstmt.executeUpdate();
            }
            // Insert gets this same connection, with auto-commit off, so it joins the delete in
            // one commit.
            this.insert(pojoList, conn);
            conn.commit();
            bTrans = false;
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            throw new DataAccessException("更新失败：" + e.getMessage(), e);
        } finally {
            DbFun.closeStatementFinal(pstmt);
            DbFun.endTransFinal(conn, bTrans);
            DbFun.releaseConnection(conn);
        }
    }

    /**
     * Builds one UPDATE that sets the audit state, operator and audit date columns, named through
     * the inherited sqlbuilder, for all rows whose C_PORT_CODE equals the first pojo's port. The
     * statement runs once per pojo, always with that first port. So with two pojos whose operators
     * are X then Y, the port's rows end up with Y and the second timestamp.
     */
    @Override
    public void auditById(List<BasePojo> pojoList, int auditState) throws DataAccessException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuffer sql = new StringBuffer();
        boolean bTrans = false;
        try {

            conn = loadNewConnection();
            // bTrans is still false here, so this turns auto-commit off; the flag then marks the
            // transaction as open.
            conn.setAutoCommit(bTrans);
            bTrans = true;
            SevenDayParam seven  = null;
            if(!pojoList.isEmpty()){
                seven  = (SevenDayParam) pojoList.get(0);
            }
            // With an empty list no SQL or commit runs, and the connection is released with
            // auto-commit still off.
            if (seven != null) {
                sql.append(" UPDATE ");
                sql.append(sqlbuilder.getTableName(dbNameResolver));
                sql.append(" SET " + sqlbuilder.getColumnNameByProperty(dbNameResolver, "auditState"));
                sql.append(" = ?, "+sqlbuilder.getColumnNameByProperty(dbNameResolver, "operator"));
                sql.append(" = ?, "+sqlbuilder.getColumnNameByProperty(dbNameResolver, "auditDate"));
                sql.append(" = ? ");
                sql.append(" WHERE ");
                sql.append(" C_PORT_CODE = ? ");
                pstmt = conn.prepareStatement(sql.toString());
                for(BasePojo pojo : pojoList){
                    AuditableParamPojo auditPojo = (AuditableParamPojo) pojo;
                    // Writes the current time, formatted "yyyyMMdd HH:mm:ss", into each caller's
                    // pojo before binding it, so the objects passed in carry the new audit date
                    // afterwards.
                    auditPojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                    pstmt.setInt(1, auditState);
                    pstmt.setString(2, auditPojo.getOperator());
                    pstmt.setString(3, auditPojo.getAuditDate());
                    pstmt.setString(4, seven.getC_PORT_CODE());
                    pstmt.executeUpdate();
                }
                // All updates are committed together; any exception skips the commit, rolls back
                // and is rethrown.
                conn.commit();
                // bTrans is still true, so this restores auto-commit; clearing the flag next stops
                // the catch block from rolling back.
                conn.setAutoCommit(bTrans);
                bTrans = false;
            }
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            // Rolls back only while the flag shows an open transaction; a failing rollback is
            // logged, and the original error is still the one rethrown.
            if (bTrans && conn != null) {
                try {
                    conn.rollback();
                } catch (Exception ex) {
                    logger.log(ex.getMessage(), ex);
                }
            }
            throw new DataAccessException("审核失败：" + e.getMessage(), e);
        } finally {
            DbFun.closeStatementFinal(pstmt);
            DbFun.releaseConnection(conn);
        }
    }

}
