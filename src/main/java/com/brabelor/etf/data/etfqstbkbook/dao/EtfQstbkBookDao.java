/*
 * Runs the refund and cash-difference query from EtfQstbkBookSqlBuilder for one portfolio and
 * search date, and returns each row as a map of strings. getDataListByCondition opens its own
 * connection and binds the parameter map's values to the query's eleven placeholders in text
 * order. It copies eight columns per row and releases the result set, statement and connection in
 * finally. Any failure comes back as one Exception with a Chinese prefix and the cause attached.
 */
package com.brabelor.etf.data.etfqstbkbook.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EtfQstbkBookDao extends GeneralDao {
    private EtfQstbkBookSqlBuilder sqlbuilder = null;

    public EtfQstbkBookDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);

        // The builder passed in must be an EtfQstbkBookSqlBuilder, or this cast throws
        // ClassCastException.
        this.sqlbuilder = (EtfQstbkBookSqlBuilder) sqlBuilder;
    }

    public List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> paraMap) throws Exception {
        List<HashMap<String, String>> lstBook = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> pojoMap = null;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";

        try {
            conn = loadNewConnection();
            sql = sqlbuilder.getDataListByCondition(paraMap.get("C_SHOW_RANGE"));
            pstmt = conn.prepareStatement(sql);

            // These calls must follow the placeholder order in the SQL. D_SEARCH feeds the echoed
            // settlement date, the reference date, d_sett_fact and the membership-date check.
            // C_PORT_CODE feeds the six portfolio filters.
            int index = 1;
            pstmt.setDate(index++, YssFun.toSqlDate(paraMap.get("D_SEARCH")));
            pstmt.setDate(index++, YssFun.toSqlDate(paraMap.get("D_SEARCH")));
            pstmt.setString(index++, paraMap.get("C_PORT_CODE"));
            pstmt.setString(index++, paraMap.get("C_PORT_CODE"));
            pstmt.setString(index++, paraMap.get("C_PORT_CODE"));
            pstmt.setString(index++, paraMap.get("C_PORT_CODE"));
            pstmt.setDate(index++, YssFun.toSqlDate(paraMap.get("D_SEARCH")));
            pstmt.setString(index++, paraMap.get("C_PORT_CODE"));
            pstmt.setDate(index++, YssFun.toSqlDate(paraMap.get("D_SEARCH")));
            pstmt.setString(index++, paraMap.get("C_PORT_CODE"));
            // C_ZJQSHD is a pipe-separated code list: "ETFXS_SGTBK|ETFXS_XJCE" becomes
            // "ETFXS_SGTBK,ETFXS_XJCE" and is bound as an array for TABLE(?). If the key is
            // missing, a NullPointerException is thrown here and the catch wraps it.
            pstmt.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get("C_ZJQSHD").replaceAll("\\|", ",")), conn));
            rs = pstmt.executeQuery();

            while (rs.next()) {
                pojoMap = new HashMap<String, String>();
                pojoMap.put("C_SH_ACC_CODE", rs.getString("C_SH_ACC_CODE"));
                // Dates arrive as strings and are reformatted by YssFun.formatDate; D_SETT_FACT is
                // the bound search date echoed back.
                pojoMap.put("D_TRADE", YssFun.formatDate(rs.getString("D_TRADE")));
                pojoMap.put("D_SETT_FACT", YssFun.formatDate(rs.getString("D_SETT_FACT")));
                pojoMap.put("C_MBR_CODE", rs.getString("C_MBR_CODE"));
                pojoMap.put("C_BROKER_CODE", rs.getString("C_BROKER_CODE"));
                pojoMap.put("C_TD_CHAN_CODE", rs.getString("C_TD_CHAN_CODE"));
                pojoMap.put("C_DT_NAME", rs.getString("C_DT_NAME"));
                pojoMap.put("N_TD_MONEY", rs.getString("N_TD_MONEY"));
                lstBook.add(pojoMap);
            }
        } catch (Exception ex) {
            throw new Exception("获取ETF券商申赎数据失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }

        return lstBook;
    }
}
