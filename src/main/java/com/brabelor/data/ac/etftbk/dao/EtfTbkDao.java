/*
 * Reads per-day ETF refund totals for one portfolio over a date range. queryByCondition takes its
 * SQL from the builder's count-SQL method and binds the portfolio code and the begin and end dates
 * from the map. It then turns each result row into an EtfTbk. The result set, statement and
 * connection are closed in finally on every path.
 */
package com.brabelor.data.ac.etftbk.dao;

import com.brabelor.data.ac.etftbk.pojo.EtfTbk;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EtfTbkDao extends GeneralDao {
    public EtfTbkDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
    }

    /**
     * The clazz argument is not used; rows are always mapped to EtfTbk.
     */
    @Override
    public List<BasePojo> queryByCondition(HashMap<String, Object> paraMap, Class<?> clazz) {
        List<BasePojo> pojoList = new ArrayList<BasePojo>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        try {
            // With EtfTbkSqlBuilder the name list does not affect the SQL, which always has the
            // same three placeholders.
            List<String> paraNameList = this.getParaName(paraMap);
            conn = super.loadNewConnection();
            sql = sqlbuilder.getQueryConditionCountSql(paraNameList);
            pstmt = conn.prepareStatement(sql);
            // The map must hold C_PORT_CODE, D_BEGIN and D_END; a missing key makes toString
            // throw, and the catch below turns that into a DataAccessException.
            pstmt.setString(1, paraMap.get("C_PORT_CODE").toString());
            pstmt.setDate(2, DbFun.sqlDate(DateUtil.toDate(paraMap.get("D_BEGIN").toString())));
            pstmt.setDate(3, DbFun.sqlDate(DateUtil.toDate(paraMap.get("D_END").toString())));
            rs = pstmt.executeQuery();
            EtfTbk etfTbk = null;
            while (rs.next()){
                etfTbk = new EtfTbk();
                etfTbk.setD_REF(rs.getDate("D_REF"));
                etfTbk.setC_SETT_CODE(rs.getString("C_SETT_CODE"));
                etfTbk.setC_SH_ACC_CODE(rs.getString("C_SH_ACC_CODE"));
                // Both sums are read by their SQL aliases and are never null, because the query
                // wraps them in nvl(...,0).
                etfTbk.setN_RTN_SUM_PORT_TUI(rs.getBigDecimal("n_rtn_sum_port_tui"));
                etfTbk.setN_RTN_SUM_PORT_BU(rs.getBigDecimal("n_rtn_sum_port_bu"));
                etfTbk.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
                pojoList.add(etfTbk);
            }
        }  catch (Exception ex) {
            // Every failure, including an unparsable date string, is rethrown unchecked with the
            // original exception as its cause.
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            super.closeResultSetFinal(rs);
            super.closeStatementFinal(pstmt);
            super.releaseConnection(conn);
        }
        // An empty list means no rows matched.
        return pojoList;
    }

}
