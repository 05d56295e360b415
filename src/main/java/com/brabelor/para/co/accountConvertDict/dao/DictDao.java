/*
 * Runs the date-overlap check that DictServiceImpl calls before each insert and update of an
 * account conversion dictionary row. getQuerexistSql builds a query that marks each stored row
 * with the same business type and portfolio as overlapping or not. queryDateByBusyType binds the
 * new range to that query, reads the marks and reduces them to a single "1" or "0". Each check
 * opens its own connection and releases it in finally.
 */
package com.brabelor.para.co.accountConvertDict.dao;

import com.ibm.icu.text.SimpleDateFormat;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.para.co.accountConvertDict.pojo.DictPojo;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class DictDao extends GeneralDao {
  private DictSqlBuilder dictSqlBuilder;

  public DictDao(DbPool dbPool, SQLBuilder sqlBuilder) {
    super(dbPool, sqlBuilder);
    this.dictSqlBuilder = (DictSqlBuilder) sqlbuilder;
  }

  public String queryDateByBusyType(DictPojo dictPojo) {
    String result = null;
    Connection
      conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    String sql = getQuerexistSql(dictPojo);
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      conn = loadNewConnection();
      pstmt = conn.prepareStatement(sql);
      // Both dates must parse with the yyyy-MM-dd pattern. A parse failure lands in the catch and
      // is rethrown as DataAccessException.
      Date begine = new java.sql.Date(sdf.parse(dictPojo.getD_BEGIN()).getTime());
      Date end = new java.sql.Date(sdf.parse(dictPojo.getD_END()).getTime());
      // Parameters one to six follow the placeholder order in getQuerexistSql: the new begin and
      // end are each tested inside a stored range, then the stored begin and end are tested inside
      // the new range. Example: a stored range of days 10 to 20 and a new range of days 15 to 30
      // match on the first test, giving "1".
      pstmt.setDate(1, begine);
      pstmt.setDate(2, end);
      pstmt.setDate(3, begine);
      pstmt.setDate(4, end);
      pstmt.setDate(5, begine);
      pstmt.setDate(6, end);
      pstmt.setString(7, dictPojo.getC_BUSI_TYPE());
      if(dictPojo.getC_PORT_CODE() != null){
        pstmt.setString(8, dictPojo.getC_PORT_CODE());
      }else {
        // A null portfolio code is bound as a single space, so it matches only rows stored with
        // that value.
        pstmt.setString(8, " ");
      }
      rs = pstmt.executeQuery();
      // With several matching rows any overlapping row makes the answer "1".
      while (rs.next()) {
        result = rs.getString("res");
        if ("1".equals(result)) {
          break;
        }
      }
    } catch (Exception ex) {
      throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
    } finally {
      closeResultSetFinal(rs);
      closeStatementFinal(pstmt);
      releaseConnection(conn);
    }
    if(result == null){
      // No matching row leaves result null, and that is reported as "0", meaning no overlap.
      result = "0";
    }
    return result;
  }

  public String getQuerexistSql(DictPojo dictPojo){
    StringBuffer sql = new StringBuffer();
    sql.append(" select case ");
    sql.append(" when ? between d_begin and d_end or ");
    sql.append(" ? between d_begin and d_end or ");
    sql.append(" d_begin between ? and ? or ");
    sql.append(" d_end between ? and ? ");
    sql.append(" then '1' else '0' end as res");
    sql.append(" from T_P_CO_TD_ACC_CONVERT ");
    sql.append(" where C_BUSI_TYPE = ? ");
    sql.append(" and C_PORT_CODE = ? ");
    return sql.toString();
  }

}
