/*
 * Data access for detail rows, extending GeneralDao and keeping the builder cast to
 * HjzjDetailSqlBuilder for its delete-by-parent SQL. Two overloads delete every detail of one
 * parent. One uses its own connection and commits at once; the other uses the caller's connection
 * and leaves the commit to the caller.
 */
package com.brabelor.data.ac.hjzjdetail.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class HjzjDetailDao extends GeneralDao {
    private HjzjDetailSqlBuilder sqlbuilder = null;

    public HjzjDetailDao( DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
        // The cast requires a HjzjDetailSqlBuilder; any other SQLBuilder fails here with
        // ClassCastException.
        sqlbuilder = (HjzjDetailSqlBuilder)sqlBuilder;
    }


    /**
     * Commits the delete on its own connection, so it cannot join a caller's transaction. Any
     * failure is wrapped in DataAccessException, and the statement and connection are released
     * either way.
     */
    public void delBillByTzId(String tzID) {
        Connection conn = null;
        String delSql = "";
        PreparedStatement pstmt = null;
        try {
            conn = loadNewConnection();
            conn.setAutoCommit(false);
            delSql = sqlbuilder.delBillByTzIdSql();
            pstmt = conn.prepareStatement(delSql);
            pstmt.setString(1, tzID);
            pstmt.executeUpdate();
            conn.commit();
            conn.setAutoCommit(true);
        } catch (Exception ex) {
            throw new DataAccessException("查询单元格数据失败：" + ex.getMessage(), ex);
        } finally {
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    /**
     * Deletes all detail rows whose parent is tzID on the caller's connection, without committing.
     */
    public void delBillByTzId(String tzID, Connection conn) {
        PreparedStatement pstmt = null;
        try {
            // Only the statement is closed here; the connection stays open for the caller.
            pstmt = conn.prepareStatement(sqlbuilder.delBillByTzIdSql());
            pstmt.setString(1, tzID);
            pstmt.executeUpdate();
        } catch (Exception ex) {
            throw new DataAccessException("删除明细数据失败：" + ex.getMessage(), ex);
        } finally {
            closeStatementFinal(pstmt);
        }
    }
}
