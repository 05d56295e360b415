/*
 * Reads one portfolio's ETF broker subscription and redemption share totals for a single trade
 * date and returns each row as a map of display-ready strings. The SQL comes from the paired
 * EtfQsssBookSqlBuilder, and its five placeholders are bound here in the order that builder
 * expects.
 */
package com.brabelor.etf.data.etfqsssbook.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EtfQsssBookDao extends GeneralDao {
    private EtfQsssBookSqlBuilder sqlbuilder = null;

    public EtfQsssBookDao(DbPool p_oDbPool, SQLBuilder p_oSQLBuilder) {
        super(p_oDbPool, p_oSQLBuilder);
        // Any SQLBuilder other than EtfQsssBookSqlBuilder makes this cast throw
        // ClassCastException, and getDataListByCondition needs the concrete type.
        sqlbuilder = (EtfQsssBookSqlBuilder) p_oSQLBuilder;
    }

    /**
     * 获取ETF券商申赎数据
     *
     * @param paraMap 查询参数（C_PORT_CODE、D_SEARCH、C_SHOW_RANGE）
     * @return 申赎数据列表
     */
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
            // Binding order must match the builder's placeholders: portfolio, date, portfolio,
            // date, portfolio.
            pstmt.setString(1, paraMap.get("C_PORT_CODE")); //组合代码
            pstmt.setDate(2, YssFun.toSqlDate(paraMap.get("D_SEARCH")));//查询日期
            pstmt.setString(3, paraMap.get("C_PORT_CODE")); //组合代码
            pstmt.setDate(4, YssFun.toSqlDate(paraMap.get("D_SEARCH")));//查询日期
            pstmt.setString(5, paraMap.get("C_PORT_CODE")); //组合代码
            rs = pstmt.executeQuery();
            while (rs.next()) {
                pojoMap = new HashMap<String, String>();
                pojoMap.put("D_TRADE", YssFun.formatDate(rs.getString("D_TRADE")));
                pojoMap.put("C_RELA_CODE", rs.getString("C_RELA_CODE"));
                pojoMap.put("C_TD_CHAN_NAME", rs.getString("C_TD_CHAN_NAME"));
                // Amounts get thousands separators and no decimals, so 1234567 becomes 1,234,567.
                pojoMap.put("D_SGLZ", YssFun.formatNumber(rs.getBigDecimal("D_SGLZ"), "#,##0"));
                pojoMap.put("D_SHLZ", YssFun.formatNumber(rs.getBigDecimal("D_SHLZ"), "#,##0"));
                lstBook.add(pojoMap);
            }
            return lstBook;
        } catch (final Exception ex) {
            // A failure while connecting, preparing, binding or reading is rethrown with a context
            // message, and the original is kept as the cause.
            throw new Exception("获取ETF券商申赎数据失败：" + ex.getMessage(), ex);
        } finally {
            // Resources are released in reverse order of acquisition, whether the query returned
            // normally or threw.
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
            this.releaseConnection(conn);
        }
    }
}
