/*
 * Reads broker prepaid-fund data for the portfolio browse screens: how many seats each portfolio
 * has, the daily prepaid and position balances per seat, a seat's display name, and a portfolio's
 * seat names and codes. Each method opens its own connection from the inherited pool and runs one
 * prepared statement. It copies the rows into plain maps or lists, then closes the result set and
 * statement and releases the connection in a finally block. Any exception is rethrown as
 * DataAccessException with the cause kept.
 */
package com.brabelor.data.ac.yjdkfybrow.dao;

import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YjdkfyBrowDao extends GeneralDao {

	public YjdkfyBrowDao(
			DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
	
	/**
	 * 查询组合下的席位数
	 * @param ports
	 * @return
	 */
	public HashMap<String,String> querySeatCounts(String ports) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		HashMap<String,String> seatCount = new HashMap<String,String>();
		try {
			conn = loadNewConnection();
			// A null argument yields one empty-string code, so the IN list is never empty. The -1
			// limit keeps trailing empty entries, so "P1,P2," gives three codes: P1, P2 and "".
			String[] portArr = ports == null ? new String[] { "" } : ports.split(",", -1);
			StringBuilder placeholders = new StringBuilder();
			// Builds one placeholder per code, so "P1,P2" gives "?,?", and the loop below binds P1
			// to index 1 and P2 to index 2.
			for (int i = 0; i < portArr.length; i++) {
				if (i > 0) {
					placeholders.append(",");
				}
				placeholders.append("?");
			}
			sql = new StringBuilder(" select c_port_code,count(c_port_code) as seatCount from T_P_AB_PORT_RELA ")
			.append(" where c_rela_type = 'RELA_TD_SEAT' and n_check_state = '1'  and c_port_code IN (")
			.append(placeholders).append(") group by c_port_code").toString();
			pstmt = conn.prepareStatement(sql);
			logger.debug(sql);
			for (int i = 0; i < portArr.length; i++) {
				pstmt.setString(i + 1, portArr[i]);
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Values are the counts as decimal strings. A port with no checked seat relation
				// gets no key at all rather than "0".
				seatCount.put(rs.getString("c_port_code"),Integer.toString(rs.getInt("seatCount")));
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return seatCount;
	}
	
	/**
	 * 查询券商预交资金
	 * @param paraMap
	 * @param page
	 * @return
	 */
	public Map<String, List<Map<String, String>>> queryYjdkfyBrow(HashMap<String, Object> paraMap, PageInation page) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		YjdkfyBrowSqlBuilder yjdkfyBrowSqlBuilder = null;
		Map<String, List<Map<String, String>>> resMap = new HashMap<String, List<Map<String, String>>>();
		try {
			List<Map<String, String>> resList = new ArrayList<Map<String, String>>();
			yjdkfyBrowSqlBuilder = new YjdkfyBrowSqlBuilder();
			conn = loadNewConnection();

			sql = yjdkfyBrowSqlBuilder.getueryYjdkfySql();
			pstmt = conn.prepareStatement(sql);
			// The date strings are converted by the framework helper, in parameter order: begin
			// date, end date, then port code. A map value that is not a String throws
			// ClassCastException, which surfaces as DataAccessException.
			pstmt.setDate(1, YssFun.toSqlDate((String)paraMap.get("BEGDATE")));
			pstmt.setDate(2, YssFun.toSqlDate((String)paraMap.get("ENDDATE")));
			pstmt.setString(3, (String)paraMap.get("PORTCODE"));
			logger.debug(sql);
			rs = pstmt.executeQuery();
			while(rs.next()){
				Map<String, String> queryRes = new HashMap<String, String>();
				// getDouble returns 0 for SQL NULL, so empty amounts appear as "0.0". A NULL date
				// would instead throw on toString.
				queryRes.put("D_ACCOUNT", rs.getDate("D_ACCOUNT").toString());//日期
				queryRes.put("C_SEAT_CODE", rs.getString("C_SEAT_CODE"));//产品席位
				queryRes.put("N_YFYJYE_PREDAY", String.valueOf(rs.getDouble("N_YFYJYE_PREDAY")));//上日预交金余额
				queryRes.put("N_YFYJ_FSE", String.valueOf(rs.getDouble("N_YFYJ_FSE")));//预交金发生额
				queryRes.put("N_YFYJ_YE", String.valueOf(rs.getDouble("N_YFYJ_YE")));//预交金余额
				queryRes.put("N_TZYE_PREDAY", String.valueOf(rs.getDouble("N_TZYE_PREDAY")));//上日头寸余额
				queryRes.put("N_TZFSE_CURRDAY", String.valueOf(rs.getDouble("N_TZFSE_CURRDAY")));//当日头寸发生额
				queryRes.put("N_TZYE_MONEY", String.valueOf(rs.getDouble("N_TZYE_MONEY")));//头寸余额
				queryRes.put("N_TZHYFYJ_YE", String.valueOf(rs.getDouble("N_TZHYFYJ_YE")));//头寸换预交金余额
				resList.add(queryRes);
			}
			// Collects the distinct seat codes in first-seen order, then makes one pass over all
			// rows for each seat, so each seat's list keeps result-set order. For example, rows
			// S1, S2, S1 give S1 → [row1, row3] and S2 → [row2].
			List<String> seatList = new ArrayList<String>();
			for(int i=0;i<resList.size();i++) {
				if(!seatList.contains(resList.get(i).get("C_SEAT_CODE"))) {
					seatList.add(resList.get(i).get("C_SEAT_CODE"));
				}
			}
			for(int index =0;index< seatList.size();index++) {
				List<Map<String, String>> oneTypeSeatList = new ArrayList<Map<String, String>>();
				for(Map<String, String> mapList : resList) {
					if(seatList.get(index).equals(mapList.get("C_SEAT_CODE"))) {
						oneTypeSeatList.add(mapList);
					}
				}
				// resMap is a HashMap, so callers get no defined order of seats across keys.
				resMap.put(seatList.get(index), oneTypeSeatList);
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return resMap;
	}

	public String querySeatName(String seatCode) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		String seatName = "";
		try {
			conn = loadNewConnection();
			sql = " select C_TD_CHAN_NAME from T_P_AB_TD_CHAN where C_TD_CHAN_CODE = ? and N_CHECK_STATE = '1' ";
			pstmt = conn.prepareStatement(sql);
			logger.debug(sql);
			pstmt.setString(1, seatCode);
			rs = pstmt.executeQuery();
			// If several rows match, the last one read wins.
			while (rs.next()) {
				seatName = rs.getString("C_TD_CHAN_NAME");
			}
			// Falls back to the code when no row matches or the name is empty. A NULL name column
			// is returned as null, because "".equals(null) is false.
			if("".equals(seatName)) {
				seatName = seatCode;
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return seatName;
	}

	public List<List<String>> getseatCodes(String code) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		List<List<String>> seatCodes = new ArrayList<List<String>>();
		try {
			conn = loadNewConnection();
			// Seats are those linked to the portfolio through checked RELA_TD_SEAT relations, the
			// same filter the seat-count and browse queries use.
			sql = " select C_TD_CHAN_NAME,C_TD_CHAN_CODE from T_P_AB_TD_CHAN WHERE C_TD_CHAN_CODE IN "
					+ "(select c_rela_code from T_P_AB_PORT_RELA where c_rela_type = 'RELA_TD_SEAT' and n_check_state = '1'  and c_port_code = ?) ";
			pstmt = conn.prepareStatement(sql);
			logger.debug(sql);
			pstmt.setString(1, code);
			rs = pstmt.executeQuery();
		    while (rs.next()) {
		    	// Each inner list has exactly two entries: index 0 is the seat name and index 1 is
		    	// the seat code.
		    	List<String> seatList = new ArrayList<String>();
		    	seatList.add(rs.getString("C_TD_CHAN_NAME"));
		    	seatList.add(rs.getString("C_TD_CHAN_CODE"));
		    	seatCodes.add(seatList);
		    }
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return seatCodes;
	}
}
