/*
 * Reads IC group rows on a fresh connection and returns a code-to-name lookup. The result set,
 * statement and connection are released in finally, whether the query returns or throws.
 */
package com.brabelor.para.bi.clear.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

/**
 * 集群参数服务表
 */
public class ICGroupDao extends GeneralDao{


    /**
     * Constructor
     * @param pool
     * @param sqlBuilder
     */
    public ICGroupDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
    }

    /**查询返回词汇表 */
    public Map<String, String> getIcGroupVoc() throws Exception{
        Map<String, String> rlt =  new HashMap<String, String>();

        Connection conn=null;
        PreparedStatement pstmt=null;
        ResultSet rs=null;
        String sql = "";

        try{
            conn = loadNewConnection();
            sql = " SELECT DISTINCT　C_GROUP_CODE , C_GROUP_NAME, C_GROUP_CODE_P FROM T_C_IC_GROUP ORDER BY C_GROUP_CODE_P,C_GROUP_NAME ";
            pstmt  = conn.prepareStatement(sql);
            rs     = pstmt.executeQuery();
            while(rs.next()){
                // A repeated code overwrites the earlier entry, so the last row in C_GROUP_CODE_P,
                // C_GROUP_NAME order wins. The returned HashMap does not keep that order, and an
                // empty table yields an empty map.
                rlt.put(rs.getString("C_GROUP_CODE"), rs.getString("C_GROUP_NAME"));
            }
            return rlt;
        } catch (Exception ex) {
            // Any failure, SQL errors included, is rethrown as DataAccessException with the cause
            // attached.
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        }finally{
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }

    }

}
