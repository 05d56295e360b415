/*
 * Adds a date-overlap check to the generic DAO. checkDateIsOverlap borrows a new connection and
 * runs the query from CostRateSqlBuilder.checkDateIsOverlapSql with seven bound parameters. It
 * reports true if any row comes back.
 */
package com.brabelor.para.ab.costrate.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

public class CostRateDao extends GeneralDao{

    public CostRateDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
    }
    
    /**
     * Returns the strings "true" or "false", not a boolean. Any exception is logged and yields
     * "false".
     */
    public String checkDateIsOverlap(HashMap<String,String> paraMap){
        Connection conn = null;
        PreparedStatement pstmt = null;
        String sql = "";
        ResultSet rs = null;
        String isOverLap = "false";
        try {
            conn = loadNewConnection();
            // The cast requires the constructor's builder to be a CostRateSqlBuilder; any other
            // type throws ClassCastException, which is caught below and gives "false".
            sql = ((CostRateSqlBuilder)sqlbuilder).checkDateIsOverlapSql();
            pstmt = conn.prepareStatement(sql);
            int i = 1;
            // Binding order must match the SQL placeholders: portfolio code, then begin, begin,
            // end, end, begin, end.
            pstmt.setString(i++,paraMap.get("C_PORT_CODE"));
            pstmt.setDate(i++,YssFun.toSqlDate(paraMap.get("D_BEGIN")));
            pstmt.setDate(i++,YssFun.toSqlDate(paraMap.get("D_BEGIN")));
            pstmt.setDate(i++,YssFun.toSqlDate(paraMap.get("D_END")));
            pstmt.setDate(i++,YssFun.toSqlDate(paraMap.get("D_END")));
            pstmt.setDate(i++,YssFun.toSqlDate(paraMap.get("D_BEGIN")));
            pstmt.setDate(i++,YssFun.toSqlDate(paraMap.get("D_END")));
            rs = pstmt.executeQuery();
            if(rs.next()){
                isOverLap = "true";
            }
        } catch (Exception e) {
            logger.log(e.getMessage(),e);
        }finally{
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
        return isOverLap;
    }

	
}
