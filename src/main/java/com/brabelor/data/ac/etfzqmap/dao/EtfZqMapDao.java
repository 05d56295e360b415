/*
 * Reads ETF security-mapping rows from a single table. getPojoById loads one record by identifier.
 * getUnique checks whether any other row satisfies caller-supplied conditions and reports the
 * result as a pipe-separated status string. Each call opens its own connection and releases it in
 * finally.
 */
package com.brabelor.data.ac.etfzqmap.dao;

import com.brabelor.data.ac.etfzqmap.pojo.EtfZqMap;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;

public class EtfZqMapDao extends GeneralDao {
    public EtfZqMapDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
    }

    public EtfZqMap getPojoById(String id) {
        PreparedStatement ptmt = null;
        Connection conn = null;
        ResultSet rs = null;
        String sql = "select * from " + EtfZqMapTableName.tableInfo.toString() + " where C_IDEN=?";
        EtfZqMap etfZqMap = new EtfZqMap();
        try {
            conn = this.loadNewConnection();
            ptmt = conn.prepareStatement(sql);
            ptmt.setString(1, id);
            rs = ptmt.executeQuery();
            // Columns are read by position 1 to 4, so they depend on the table's column order;
            // with no match an empty EtfZqMap is returned, not null, and with several matches the
            // last row's values remain.
            while (rs.next()) {
                etfZqMap.setId(rs.getString(1));
                etfZqMap.setC_SH_CODE(rs.getString(2));
                etfZqMap.setC_SZ_CODE(rs.getString(3));
                etfZqMap.setC_YHJ_CODE(rs.getString(4));
            }
        } catch (Exception ex) {
            // Any failure surfaces as a DataAccessException with a fixed message.
            throw new DataAccessException("SQL查询失败：");
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(ptmt);
            this.releaseConnection(conn);
        }
        return etfZqMap;
    }


    /**
     * Each list element is a raw SQL condition, and they are joined with OR; a non-empty id
     * excludes that row, so an edited record is not matched against itself. For example, id "A1"
     * with list [x, y] builds select * ... where C_IDEN != ? AND ( x OR y ).
     */
    public String getUnique(ArrayList list, String id) {

        PreparedStatement ptmt = null;
        Connection conn = null;
        ResultSet rs = null;
        // 新增时，由于没有主键，所以返回的sql语句中不带等式一边的条件。
        StringBuffer sql = new StringBuffer(" select * from " + EtfZqMapTableName.tableInfo.toString() + " where ");
        // 修改时，主键不为空，加入主键对应的条件。
        boolean hasId = !StringUtil.IsNullOrEmpty(id);
        if (hasId) {
            sql.append(" C_IDEN != ?  AND ");
        }
        sql.append("  ( ");

        // 按照传入的list组装sql语句
        Iterator<String> it = list.iterator();
        while (it.hasNext()) {
            String s = it.next();
            sql.append(s + " OR ");
        }

        // Removes the trailing " OR " that the loop leaves after the last condition.
        StringUtil.delLastSplitMark(sql, " OR ");

        sql.append(" ) ");

        try {
            conn = this.loadNewConnection();
            ptmt = conn.prepareStatement(sql.toString());
            if (hasId) {
                // The id is the only bound parameter, so the conditions in the list must carry
                // their own literal values.
                ptmt.setString(1, id);
            }
            rs = ptmt.executeQuery();
            if (rs.next()) {
                // On a match the result is "0|" plus column 6 plus "|" plus column 1 of the first
                // row found; for example, values X and A2 give "0|X|A2".
                return "0" + "|" + rs.getString(6) + "|" + rs.getString(1) + "";
            } else {
                // With no match the status is 1 and both remaining fields are 0.
                return "1|0|0";
            }
        } catch (Exception ex) {
            throw new DataAccessException("SQL查询失败：");
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(ptmt);
            this.releaseConnection(conn);
        }

    }

}
