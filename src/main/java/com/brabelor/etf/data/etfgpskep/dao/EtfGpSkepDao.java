/*
 * Runs the basket detail query for one portfolio code and one date, and returns each row as a map
 * of display strings. getDataListByCondition gets the SQL from EtfGpSkepSqlBuilder and binds the
 * date and port code from the input map. It copies each row into a new HashMap keyed by the screen
 * field names, and releases the JDBC resources whether the query succeeds or fails. The list also
 * holds the total row that the SQL appends.
 */
package com.brabelor.etf.data.etfgpskep.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ETF股票篮子清单数据查看
 * 
 */
public class EtfGpSkepDao extends GeneralDao {

	private EtfGpSkepSqlBuilder sqlbuilder = null;

	public EtfGpSkepDao(DbPool pool, SQLBuilder sqlbuilder) {
		super(pool, sqlbuilder);
		// The cast requires an EtfGpSkepSqlBuilder; passing any other SQLBuilder fails here with
		// ClassCastException.
		this.sqlbuilder = (EtfGpSkepSqlBuilder) sqlbuilder;
		
	}

	/**
	 * 根据查询数据条件获取数据列表
	 * 
	 * @param dataMap 记录数据信息的Map
	 * @return 数据列表
	 * @throws Exception
	 */
	public List<HashMap<String, String>> getDataListByCondition(
			HashMap<String, String> dataMap) throws Exception {
		List<HashMap<String, String>> lstBook = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> pojoMap = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";

		try {
			conn = loadNewConnection();
			
//          时间参数，查询条件 
			sql = sqlbuilder.getDataListByCondition(dataMap.get("C_SHOW_RANGE"));
			pstmt = conn.prepareStatement(sql);
			// The parameters are bound by position in SQL order: date and port for the price
			// subquery, date for the rate subquery, then date and trade code for the detail rows.
			// If the SQL changes its placeholder order, these bindings must change to match.
			pstmt.setDate(1, YssFun.toSqlDate(dataMap.get("D_SEARCH")));	//dates
			pstmt.setString(2, dataMap.get("C_PORT_CODE"));	//portcode
			pstmt.setDate(3, YssFun.toSqlDate(dataMap.get("D_SEARCH")));	//dates
			pstmt.setDate(4, YssFun.toSqlDate(dataMap.get("D_SEARCH")));	//dates
			pstmt.setString(5, dataMap.get("C_PORT_CODE"));	//portcode
			
			rs = pstmt.executeQuery();

			while (rs.next()) {
				pojoMap = new HashMap<String, String>();
				
				pojoMap.put("D_CHECK", YssFun.formatDate(rs.getString("YWRQ")));
				pojoMap.put("C_SEC_CODE", rs.getString("ZQDM"));
				pojoMap.put("C_SEC_NAME", rs.getString("ZQMC"));
				// A value equal to zero at any scale, such as 0.00, becomes an empty string
				// instead of a formatted 0, so the total row's literal zeros for TDSL, YJBL,
				// TDJEYS, SPJ and HL appear blank.
				pojoMap.put("N_TDSL", rs.getBigDecimal("TDSL") != null && BigDecimal.ZERO.compareTo(rs.getBigDecimal("TDSL")) == 0 ? "" : YssFun.formatNumber(rs.getBigDecimal("TDSL"), "#,##0.####"));
				pojoMap.put("C_TDBZ", rs.getString("TDBZ"));
				pojoMap.put("N_YJBL", rs.getBigDecimal("YJBL") != null && BigDecimal.ZERO.compareTo(rs.getBigDecimal("YJBL")) == 0 ? "" : YssFun.formatNumber(rs.getBigDecimal("YJBL"), "#,##0.####"));
				pojoMap.put("N_TDJE_YS", rs.getBigDecimal("TDJEYS") != null && BigDecimal.ZERO.compareTo(rs.getBigDecimal("TDJEYS")) == 0 ? "" : YssFun.formatNumber(rs.getBigDecimal("TDJEYS"), "#,##0.####"));
				pojoMap.put("N_SPJ", rs.getBigDecimal("SPJ") != null && BigDecimal.ZERO.compareTo(rs.getBigDecimal("SPJ")) == 0 ? "" : YssFun.formatNumber(rs.getBigDecimal("SPJ"), "#,##0.####"));
				// The rate keeps up to five decimal places, one more than the other amounts.
				pojoMap.put("C_HL", rs.getBigDecimal("HL") != null && BigDecimal.ZERO.compareTo(rs.getBigDecimal("HL")) == 0 ? "" : YssFun.formatNumber(rs.getBigDecimal("HL"), "#,##0.#####"));
				pojoMap.put("N_DRSZ", rs.getBigDecimal("DRSZ") != null && BigDecimal.ZERO.compareTo(rs.getBigDecimal("DRSZ")) == 0 ? "" : YssFun.formatNumber(rs.getBigDecimal("DRSZ"), "#,##0.####"));
				pojoMap.put("N_TDJE_YJ", rs.getBigDecimal("TDJEYJ") != null && BigDecimal.ZERO.compareTo(rs.getBigDecimal("TDJEYJ")) == 0 ? "" : YssFun.formatNumber(rs.getBigDecimal("TDJEYJ"), "#,##0.####"));
				

				lstBook.add(pojoMap);
			}
			return lstBook;
		} catch (Exception ex) {
			// Any failure, including in SQL building or binding, is rethrown with a prefixed
			// message and the original exception as cause.
			throw new Exception("获取数据失败："+ ex.getMessage(),ex);
		} finally {
			// These close in reverse order of opening and run on both the return path and the
			// throw path.
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

}
