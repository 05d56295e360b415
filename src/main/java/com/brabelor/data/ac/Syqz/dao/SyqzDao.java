/*
 * Checks whether a trade-instruction row already exists in T_D_AC_TRADE_SYQZ for a given
 * portfolio, business sub-type, trade date and instruction number. The SQL text comes from the
 * SyqzSqlBuilder passed to the constructor. The four values are bound on a new pooled connection,
 * and the result set, statement and connection are closed in finally whether the query succeeds or
 * fails.
 */
package com.brabelor.data.ac.Syqz.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;

public class SyqzDao extends GeneralDao {
    private SyqzSqlBuilder sqlBuilder;

    public SyqzDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
        // The builder is cast to SyqzSqlBuilder here, so passing any other SQLBuilder fails with
        // ClassCastException at construction rather than at query time.
        this.sqlBuilder = (SyqzSqlBuilder)sqlBuilder;
    }
    public List<BasePojo> queryByCondition(HashMap<String, Object> paraMap,Class<?> clazz) {
        return null;
    }

    //判断指令序号是否存在
    public boolean checkTxtAppNo(String port,String dvtypesub,String trdate,String appno) {
        // Starts as true, meaning no match; any returned row flips it to false, so true means the
        // instruction number is still unused.
        boolean isUnion = true;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        try {
            conn = this.loadNewConnection();
            sql = this.sqlBuilder.checkTxtAppNo(port,dvtypesub,trdate,appno);
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, port);
            pstmt.setString(2, dvtypesub);
            // Only the text before the first space is bound, so a value like "2023-05-06 10:00:00"
            // becomes "2023-05-06" for the yyyy-MM-dd conversion; a null trdate throws here and
            // surfaces as DataAccessException.
            pstmt.setString(3, trdate.split(" ")[0]);
            pstmt.setString(4, appno);
            rs = pstmt.executeQuery();
            if(rs.next()){
                isUnion =false;
            }
        } catch (Exception ex) {
            // Every failure, including SQL and binding errors, is rethrown as DataAccessException
            // with the original as cause.
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
            this.releaseConnection(conn);
        }
        return isUnion;
    }
}
