/*
 * Rebuilds and reads the daily ETF share check table. generateETFShareCheckData deletes the rows
 * for the given ports and date range and then inserts one row per day and port in the same
 * transaction. Each inserted row sets the system share total against a second share figure and
 * stores their difference. getETFShareCheckInfos reads those rows back, optionally only matching
 * or only differing ones. Both methods open their own connection and release it in finally.
 */
package com.brabelor.etf.data.etfsharecheck.dao;

import com.brabelor.etf.data.etfsharecheck.pojo.ETFShareCheck;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;

import java.sql.Array;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * ETF基金份额核对表Dao层
 */
public class ETFShareCheckDao extends GeneralDao {

	public ETFShareCheckDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		super(dbPool, sqlBuilder);
	}
	
	//根据组合和日期生成ETF每日份额核对表数据
	public int generateETFShareCheckData(String portCode, String startDate,String endDate) {
		// First holds the delete count, then the insert count replaces it, so the caller receives
		// only the number of inserted rows.
		int count = 0;
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = loadNewConnection();
			// One SQL array of ports is built from portCode and bound at every TABLE(?)
			// placeholder: once in the delete and five times in the insert.
			Array ports = OraDbTool.newInstance().sqlOverLongCondition(portCode, conn);
		
			// With auto-commit off, the delete and the insert are committed together by the single
			// commit after the insert.
			conn.setAutoCommit(false);
			
			String delSQL = " delete from T_D_ETF_SHARE_CHECK where D_CHECK between to_date(?,'yyyy-MM-dd') and to_date(?,'yyyy-MM-dd') and C_PORT_CODE IN (SELECT * FROM TABLE(?)) ";
			
			pstmt = conn.prepareStatement(delSQL);
			
			pstmt.setString(1, startDate);
			pstmt.setString(2, endDate);
			pstmt.setArray(3, ports);
			count = pstmt.executeUpdate();
			
			// The insert binds SQL dates rather than strings because its calendar subquery adds
			// ROWNUM to the bound start date.
			Date startDt = YssFun.toSqlDate(startDate);
			Date endDt = YssFun.toSqlDate(endDate);
			
			StringBuffer sqlBuff = new StringBuffer();
			
			// Columns are filled by position, not by the SELECT aliases: N_CNFE takes A, N_CNJZFE
			// takes C, N_SGWMCFE takes B, then the total, D and the difference.
			sqlBuff.append(" INSERT INTO T_D_ETF_SHARE_CHECK (D_CHECK, C_PORT_CODE, N_CNFE, N_CNJZFE, N_SGWMCFE, N_SYS_SUM, N_ZDFE, N_CHECK_RESULT)");
			// N_SYS_SUM is A - B + C and N_CHECK_RESULT is that total minus D, with any missing
			// side counted as 0. For example, A=1000, B=200 and C=50 give 850, and D=850 gives 0,
			// which the query method treats as same.
			sqlBuff.append(" SELECT A0.D_CHECK, A0.C_PORT_CODE, NVL(A.N_AMOUNT,0) SSZB, NVL(C.SUM_AMOUNT,0) ZQFE, NVL(B.SUM_AMOUNT,0), NVL(A.N_AMOUNT,0) - NVL(B.SUM_AMOUNT,0) + NVL(C.SUM_AMOUNT,0) HJ, NVL(D.SUM_AMOUNT,0)," +
					"(NVL(A.N_AMOUNT,0) - NVL(B.SUM_AMOUNT,0) + NVL(C.SUM_AMOUNT,0)) - NVL(D.SUM_AMOUNT,0)");
			// Produces one date per day: if endDt is two days after startDt, TRUNC gives 2, so
			// ROWNUM runs 1..3 and the dates are start+0..+2. The cross join with the ports found
			// in T_P_AB_PORT then forms the day-by-port grid that every left join attaches to.
			sqlBuff.append(" FROM (SELECT * FROM (SELECT ? + ROWNUM - 1 D_CHECK ");
			sqlBuff.append(" FROM DUAL CONNECT BY ROWNUM <= TRUNC(? - ?) + 1) ");
			sqlBuff.append(" JOIN (SELECT C_PORT_CODE FROM T_P_AB_PORT WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)))  ON 1 = 1) A0 ");
			
			// A sums SSZB amounts weighted by N_FUND_WAY per port, class and day. It keeps only
			// ETF classes in check state 1 whose D_BEGIN..D_END covers the whole start-to-end
			// range, and it skips blank class codes and year-months ending in 00.
			sqlBuff.append(" LEFT JOIN (SELECT A.C_PORT_CODE, A.C_PORT_CLS_CODE, A.D_STOCK, SUM(A.N_AMOUNT * B.N_FUND_WAY) AS N_AMOUNT");
			sqlBuff.append(" FROM T_D_AI_STOCK A, T_S_DAI_ITEM B, T_P_AA_ETF C ");
			sqlBuff.append(" WHERE A.C_DAI_CODE = B.C_DAI_CODE");
			sqlBuff.append(" AND A.C_PORT_CODE = C.C_PORT_CODE");
			sqlBuff.append(" AND A.C_PORT_CLS_CODE = C.C_SF_CODE");
			sqlBuff.append(" AND A.C_DAI_CODE = 'SSZB'");
			sqlBuff.append(" AND A.C_PORT_CODE IN (SELECT * FROM TABLE(?))");
			sqlBuff.append(" AND A.C_PORT_CLS_CODE <> ' '");
			sqlBuff.append(" AND A.D_STOCK BETWEEN ? AND ?");
			sqlBuff.append(" AND ? >= C.D_BEGIN AND ? <= C.D_END AND C.N_CHECK_STATE = 1");
			sqlBuff.append(" AND SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00'");
			sqlBuff.append(" GROUP BY A.C_PORT_CODE, C_PORT_CLS_CODE,D_STOCK) A ON A0.D_CHECK = A.D_STOCK AND A0.C_PORT_CODE = A.C_PORT_CODE ");
			
			// B totals N_TD_AMOUNT of settlement detail rows with the fixed type and mark codes
			// per port and acceptance day, excluding application number ETFJIJIN.
			sqlBuff.append(" LEFT JOIN (SELECT C_PORT_CODE, D_ACCEPT, SUM(T.N_TD_AMOUNT) SUM_AMOUNT");
			sqlBuff.append(" FROM T_D_AC_ETF_JSMX T");
			sqlBuff.append(" WHERE C_BUSI_TYPE = '102'");
			sqlBuff.append(" AND C_CLEAR_MARK = '276'");
			sqlBuff.append(" AND C_RECORD_TYPE = '002'");
			sqlBuff.append(" AND C_ACCEPT_TYPE = '002'");
			sqlBuff.append(" AND C_APP_NO != 'ETFJIJIN'");
			sqlBuff.append(" AND D_ACCEPT BETWEEN ? AND ?");
			sqlBuff.append(" AND C_PORT_CODE IN (SELECT * FROM TABLE(?))");
			sqlBuff.append(" GROUP BY C_PORT_CODE, D_ACCEPT) B");
			sqlBuff.append(" ON A0.C_PORT_CODE = B.C_PORT_CODE");
			sqlBuff.append(" AND A0.D_CHECK = B.D_ACCEPT");
			
			// C totals TA sell amounts from data source TAXS_QZ per port and confirm day.
			sqlBuff.append(" LEFT JOIN (SELECT C.C_PORT_CODE,");
			sqlBuff.append(" C.D_CONFIRM,");
			sqlBuff.append(" SUM(C.N_SELL_AMOUNT) SUM_AMOUNT");
			sqlBuff.append(" FROM T_D_AC_SELL_TA C");
			sqlBuff.append(" WHERE C.C_PORT_CODE IN (SELECT * FROM TABLE(?))");
			sqlBuff.append(" AND C.D_CONFIRM BETWEEN ? AND ?AND");
			sqlBuff.append(" C.C_DS_CODE = 'TAXS_QZ'");
			sqlBuff.append(" GROUP BY C.C_PORT_CODE, C.D_CONFIRM) C");
			sqlBuff.append(" ON A.C_PORT_CODE = C.C_PORT_CODE");
			sqlBuff.append(" AND A.D_STOCK = C.D_CONFIRM");
			
			// D totals N_CYSL per code and D_DJRQ and matches a check day through getday_hday on
			// D_DJRQ, the same expression its date filter uses.
			sqlBuff.append(" LEFT JOIN (SELECT C_ZQDM C_PORT_CODE ,D_DJRQ D_STOCK, nvl(SUM(N_CYSL),0) SUM_AMOUNT  FROM  T_D_OD_ETF_JJMC WHERE C_ZQDM IN (SELECT * FROM TABLE(?)) AND getday_hday('CN', D_DJRQ , 1, 'W') BETWEEN ? AND ? GROUP BY C_ZQDM, D_DJRQ) D ");
			sqlBuff.append(" ON A0.C_PORT_CODE = D.C_PORT_CODE AND A0.D_CHECK = getday_hday('CN', D.D_STOCK, 1, 'W')  ORDER BY A0.C_PORT_CODE ,A0.D_CHECK ");
			
			pstmt = conn.prepareStatement(sqlBuff.toString());
			
			// Binds follow the placeholders in text order: 1 is the calendar start, 2 and 3 are
			// the end and start inside TRUNC, and 4 is the port grid. Then come A's ports, dates
			// and ETF range (5-9), B's dates then ports (10-12), C's ports then dates (13-15) and
			// D's ports then dates (16-18). Any change to the SQL requires renumbering these.
			pstmt.setDate(1, startDt);
			pstmt.setDate(2, endDt);
			pstmt.setDate(3, startDt);
			pstmt.setArray(4, ports);
			pstmt.setArray(5, ports);
			pstmt.setDate(6, startDt);
			pstmt.setDate(7, endDt);
			pstmt.setDate(8, startDt);
			pstmt.setDate(9, endDt);
			pstmt.setDate(10, startDt);
			pstmt.setDate(11, endDt);
			pstmt.setArray(12, ports);
			pstmt.setArray(13, ports);
			pstmt.setDate(14, startDt);
			pstmt.setDate(15, endDt);
			pstmt.setArray(16, ports);
			pstmt.setDate(17, startDt);
			pstmt.setDate(18, endDt);
			
			count = pstmt.executeUpdate();
			conn.commit();
			conn.setAutoCommit(true);
		} catch (Exception ex) {
			// Any failure, including date conversion, surfaces as a BusinessException, and commit
			// is then not reached.
			throw new BusinessException("生成ETF基金份额核对表数据失败!", ex);
		}finally {
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return count;
	}
	//根据条件查询ETF基金份额核对表数据
	public List<ETFShareCheck> getETFShareCheckInfos(String portCode, String startDate,String endDate,String checkResult) {
		List<ETFShareCheck> list = new ArrayList<>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" Select * from T_D_ETF_SHARE_CHECK WHERE ");
			
			sqlBuff.append(" C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			// Dates are parsed with the slash pattern here, while the delete in
			// generateETFShareCheckData uses the dash pattern.
			sqlBuff.append(" AND D_CHECK BETWEEN to_date(?,'yyyy/MM/dd') AND to_date(?,'yyyy/MM/dd') ");
			
			// Only "same" or "differ" adds a filter on N_CHECK_RESULT; null or any other value
			// returns rows with every result.
			if("same".equals(checkResult)) {
				sqlBuff.append(" AND N_CHECK_RESULT = 0");
			} else if("differ".equals(checkResult)) {
				sqlBuff.append(" AND N_CHECK_RESULT <> 0");
			}
			
			sqlBuff.append(" ORDER BY C_PORT_CODE ,D_CHECK");
			
			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(portCode, conn));
			pstmt.setString(2, startDate);
			pstmt.setString(3, endDate);

			rs = pstmt.executeQuery();
			// ResultSetTools maps each row to an ETFShareCheck bean, replacing the empty list
			// created at the start.
			list = new ResultSetTools(dbNameResolver, sqlbuilder).getBeanList(ETFShareCheck.class, rs);
		} catch (Exception ex) {
			throw new BusinessException("查询ETF基金份额核对表数据失败!", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		
		return list;
	}
}
