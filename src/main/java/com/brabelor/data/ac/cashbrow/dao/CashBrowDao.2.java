package com.brabelor.data.ac.cashbrow.dao;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.bi.cashitem.dao.CashItemSqlBuilder;
import com.brabelor.para.bi.cashitem.pojo.CashItem;
import com.brabelor.para.bi.cashitem.pojo.CashItemQuery;
import com.brabelor.pub.util.CashTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CashBrowDao extends GeneralDao {

	// turns a "|" separated currency list into the body of a quoted SQL IN list
	private String getCuryCond(String cury) {
		// Single quotes are doubled first so a quote inside a code stays literal in the SQL. This
		// must run before the "|" swap, or the quotes that swap adds would be doubled too.
		// Example: "CNY|USD" becomes "CNY','USD"; the caller supplies the outer quotes.
		cury = cury.replace("'", "''");
		if (-1 != cury.indexOf("|")) {
			cury = cury.replace("|", "','");
		}
		return cury;
	}

	/**
	 * Loads the cash item tree for a portfolio. Returns null when the query finds no rows.
	 * Otherwise index 0 holds item code to item, 1 holds parent code to child codes, 2 holds all
	 * child codes and 3 holds top-level codes.
	 */
	private Object[] getMainDate(String portCode, String sumType,
			String appScope) throws YssException {
		String querySql = "";
		ResultSet rs = null;
		CashItemQuery cashItem = null;
		HashMap<String, ArrayList<String>> markMap = new HashMap<String, ArrayList<String>>();
		HashMap<String, CashItem> benMap = new HashMap<String, CashItem>();
		ArrayList<String> subList = new ArrayList<String>();
		ArrayList<String> paraList = new ArrayList<String>();
		Object[] obj = null;
		ArrayList<String> list = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSetTools rsTools = null;
		try {
			CashItemSqlBuilder cashItemSqlBuilder = new CashItemSqlBuilder();
			rsTools = new ResultSetTools(dbNameResolver,
					cashItemSqlBuilder);
			conn = loadNewConnection();
			// A sumType of "1" selects the YWFL classification. Any other value, including null,
			// selects LXFL.
			String type = "1".equals(sumType) ? "YWFL" : "LXFL";
			querySql = cashItemSqlBuilder.getTreeViewListByPortCodeSql();
			pstmt = conn.prepareStatement(querySql);
			// The SQL takes portCode and appScope twice. The five parameters must stay in this
			// order to match its placeholders.
			pstmt.setString(1, portCode);
			pstmt.setString(2, type);
			pstmt.setString(3, appScope);
			pstmt.setString(4, portCode);
			pstmt.setString(5, appScope);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// The array is only created once a row is read, so an empty result is reported to
				// the caller as null rather than as empty maps.
				if (obj == null) {
					obj = new Object[4];
				}
				cashItem = (CashItemQuery) rsTools.ResultToBeanGeneric(rs,CashItemQuery.class);
		        cashItem.setC_CA_CODE(rs.getString("C_CA_CODE"));
		        cashItem.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
		        cashItem.setC_DV_APP_SCOPE(rs.getString("C_DV_APP_SCOPE"));
				
				// Items are keyed by code. A duplicate code replaces the earlier item here, but it
				// is still added again to the lists below.
				benMap.put(cashItem.getC_CASH_ITEM_CODE(), cashItem);
				// Items whose parent is "[root]" or "QSZJ" are top-level and are never entered in
				// markMap.
				if ("[root]".equals(cashItem.getC_CASH_ITEM_P())
						|| "QSZJ".equals(cashItem.getC_CASH_ITEM_P())) {
					paraList.add(cashItem.getC_CASH_ITEM_CODE());
					continue;
				} else {
					subList.add(cashItem.getC_CASH_ITEM_CODE());
					if (markMap.containsKey(cashItem.getC_CASH_ITEM_P())) {
						markMap.get(cashItem.getC_CASH_ITEM_P()).add(
								cashItem.getC_CASH_ITEM_CODE());
						continue;
					}
					list = new ArrayList<String>();
					list.add(cashItem.getC_CASH_ITEM_CODE());
					markMap.put(cashItem.getC_CASH_ITEM_P(), list);
				}
			}
			if (obj != null) {
				obj[0] = benMap;
				obj[1] = markMap;
				obj[2] = subList;
				obj[3] = paraList;
			}
			return obj;
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Chooses a data source first by date type and then by item code or parent code. If no branch
	 * matches, the empty map is returned. The connection is released on every path, but the
	 * callees do not close it.
	 */
	private HashMap<String, Double> getCashDate(String portCode, String begDate,
			String endDate, String curyCond, CashItemQuery benCASHITEM,
			boolean isDxsfcg, boolean isTCYCCJQSR) throws YssException {
		String queryCond = "";
		HashMap<String, Double> ereryMap = new HashMap<String, Double>();
		Connection conn = null;
		try {
			conn = loadNewConnection();
			if ("TRADE".equals(benCASHITEM.getC_DV_DATE_TYPE())) { // 成交
				String[] queryConds = CashTool.getQueryCond(benCASHITEM, "PT");
				if ("CW_CFTY_DQ".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
					ereryMap = CashTool
							.getCKTZData(portCode, begDate, endDate, curyCond,
									conn, queryConds, isTCYCCJQSR, "PT");
				} else if ("CN_HGJY_NHG_DQ".equals(benCASHITEM
						.getC_CASH_ITEM_CODE())
						|| "CN_HGJY_ZHG_DQ".equals(benCASHITEM
								.getC_CASH_ITEM_CODE())) {
					ereryMap = CashTool.getCnHgjyDqData(portCode, begDate,
							endDate, curyCond, conn, queryConds, isDxsfcg,
							isTCYCCJQSR, "PT");
				} else if ("HGJY_NHG_DQ".equals(benCASHITEM.getC_CASH_ITEM_CODE())
						|| "HGJY_ZHG_DQ".equals(benCASHITEM
								.getC_CASH_ITEM_CODE())
						|| "CW_HGJY_NHG_DQ".equals(benCASHITEM.getC_CASH_ITEM_CODE())
						|| "CW_HGJY_ZHG_DQ".equals(benCASHITEM
								.getC_CASH_ITEM_CODE())
								) {
					ereryMap = CashTool.getHgjyDqData(portCode, begDate,
							endDate, curyCond, conn, queryConds, isTCYCCJQSR);
				} else {
					// The sixth query condition decides the boolean flag passed to getTradeData.
					// That flag is true only when the condition is an empty string.
					if (queryConds[5].isEmpty()) {
						ereryMap = CashTool.getTradeData(portCode, begDate,
								endDate, curyCond, conn, queryConds, true,
								isTCYCCJQSR);
					} else {
						ereryMap = CashTool.getTradeData(portCode, begDate,
								endDate, curyCond, conn, queryConds, false,
								isTCYCCJQSR);
					}

				}
			} else if ("TAXS_SH".equals(benCASHITEM.getC_CASH_ITEM_CODE()) || "YW_TAXS_SH".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
				ereryMap = CashTool.getTAXSSHData(portCode, begDate, endDate,
						curyCond, conn, queryCond, isTCYCCJQSR);
			} else if ("TAXS".equals(benCASHITEM.getC_DV_DATE_TYPE())) {
				queryCond = CashTool.queryCond(benCASHITEM.getC_CASH_ITEM_CODE());
				ereryMap = CashTool.getTAXSData(portCode, begDate, endDate,
						curyCond, conn, queryCond, isTCYCCJQSR);
			} else if ("ZJHB".equals(benCASHITEM.getC_DV_DATE_TYPE())) {
				if ("CNTRADE".equals(benCASHITEM.getC_CASH_ITEM_P())) {
					// This is a substring test, so any code that contains "CN_ZJHB_BUY" is treated
					// as a buy. Every other CNTRADE item is treated as a sell.
					if (benCASHITEM.getC_CASH_ITEM_CODE().contains("CN_ZJHB_BUY")) {
						ereryMap = CashTool.getCnZjhbBuyTradeData(portCode,
								begDate, endDate, curyCond, conn,
								benCASHITEM.getC_CASH_ITEM_CODE());
					} else {
						ereryMap = CashTool.getCnZjhbSellTradeData(portCode,
								begDate, endDate, curyCond, conn,
								benCASHITEM.getC_CASH_ITEM_CODE());
					}
				} else if ("ZJHB_BUY".equals(benCASHITEM.getC_CASH_ITEM_P())) {
					ereryMap = CashTool.getZjhbBuyTradeData(portCode, begDate,
							endDate, curyCond, conn,
							benCASHITEM.getC_CASH_ITEM_CODE());
				} else if ("YWS_ZJHB_BUY".equals(benCASHITEM.getC_CASH_ITEM_P())) {
					ereryMap = getZJLR(portCode, begDate, endDate, curyCond, conn, benCASHITEM);
				} else if ("YWS_ZJHB_SELL".equals(benCASHITEM.getC_CASH_ITEM_P())) {
					ereryMap = getZJLC(portCode, begDate, endDate, curyCond, conn, benCASHITEM);
				} else {
					ereryMap = CashTool.getZjhbSellTradeData(portCode, begDate,
							endDate, curyCond, conn,
							benCASHITEM.getC_CASH_ITEM_CODE());
				}
			} else if ("GGTTRADE".equals(benCASHITEM.getC_DV_DATE_TYPE())) { // 港股通成交
				if ("HGT_JY_SELL_T-3".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
					// The integer is the day offset named in the code suffix: -3 for T-3 and -1
					// for T-1. "HKCG" and "HKCS" separate the SH and SZ connect markets.
					ereryMap = CashTool.getGgtData(portCode, -3, begDate,
							endDate, benCASHITEM.getC_CASH_ITEM_CODE(), "HKCG",
							conn);
				} else if ("HGT_JY_BUY_T-1".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
					ereryMap = CashTool.getGgtData(portCode, -1, begDate,
							endDate, benCASHITEM.getC_CASH_ITEM_CODE(), "HKCG",
							conn);
				} else if ("SGT_JY_SELL_T-3".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
					ereryMap = CashTool.getGgtData(portCode, -3, begDate,
							endDate, benCASHITEM.getC_CASH_ITEM_CODE(), "HKCS",
							conn);
				} else if ("SGT_JY_BUY_T-1".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
					ereryMap = CashTool.getGgtData(portCode, -1, begDate,
							endDate, benCASHITEM.getC_CASH_ITEM_CODE(), "HKCS",
							conn);
				} else if ("QSK_ZQF_SH_T-1".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
					ereryMap = CashTool.getGgtZqFee(portCode, -1, begDate,
							endDate, "HKCG", conn);
				} else if ("QSK_ZQF_SZ_T-1".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
					ereryMap = CashTool.getGgtZqFee(portCode, -1, begDate,
							endDate, "HKCS", conn);
				}
			} else if ("SZJZ".equals(benCASHITEM.getC_DV_DATE_TYPE())) {
				if ("DJ_FEE_GLF".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
					ereryMap = CashTool.getSzjzFee(portCode, begDate, endDate,
							"YYSZ", "YYL_GLF", curyCond, conn);
				} else if ("DJ_FEE_TGF".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
					ereryMap = CashTool.getSzjzFee(portCode, begDate, endDate,
							"YYSZ", "YYL_TGF", curyCond, conn);
				} else if ("DJ_FEE_YJ".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
					ereryMap = CashTool.getSzjzFee(portCode, begDate, endDate,
							"JJYF_YJ", "", curyCond, conn);
				}
			}
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			releaseConnection(conn);
		}
		return ereryMap;
	}

	/**
	 * This is the account-level variant. The "QDII" query conditions are built from a new query
	 * object that carries only the item code.
	 */
	private HashMap<String, Double> getCashAllData(String portCode,
			String begDate, Date endDate, String curyCond,
			CashItem benCASHITEM, boolean isDxsfcg, String[] cashArry,
			boolean isTCYCCJQSR) throws YssException {
		String queryCond = "";
		HashMap<String, Double> ereryMap = new HashMap<String, Double>();
		Connection conn = null;
		try {
			conn = loadNewConnection();
			CashItemQuery cashItemQuery = new CashItemQuery();
			cashItemQuery.setC_CASH_ITEM_CODE(benCASHITEM.getC_CASH_ITEM_CODE());
			if ("TRADE".equals(benCASHITEM.getC_DV_DATE_TYPE())) { // 成交
				String[] queryConds = CashTool
						.getQueryCond(cashItemQuery, "QDII");
				if ("CW_CFTY_DQ".equals(benCASHITEM.getC_CASH_ITEM_CODE())) {
					// begDate is passed as both the start and the end here, so these two sources
					// cover only that single day.
					ereryMap = CashTool.getCKTZData(portCode, begDate, begDate,
							curyCond, conn, queryConds, isTCYCCJQSR, "QDII");
				} else if ("CN_HGJY_NHG_DQ".equals(benCASHITEM
						.getC_CASH_ITEM_CODE())
						|| "CN_HGJY_ZHG_DQ".equals(benCASHITEM
								.getC_CASH_ITEM_CODE())) {
					ereryMap = CashTool.getCnHgjyDqData(portCode, begDate,
							begDate, curyCond, conn, queryConds, isDxsfcg,
							isTCYCCJQSR, "QDII");
				} else if("SZLX_FK,SZLX_SK".indexOf(benCASHITEM
						.getC_CASH_ITEM_CODE()) > -1){
					ereryMap = payAcount(portCode, begDate, endDate,
							curyCond, 
							benCASHITEM
							.getC_CASH_ITEM_CODE(), cashArry,conn);
				}else if("HGJY_ZHG_DQ,HGJY_NHG_SQ".contains(
						benCASHITEM.getC_CASH_ITEM_CODE())){
					ereryMap = getAllDataSql(portCode, begDate,
							endDate, curyCond, 
							benCASHITEM
							.getC_CASH_ITEM_CODE(), cashArry,conn);
				}else {
					ereryMap = CashTool.getTradeDataAccount(portCode, begDate,
							endDate, curyCond, conn, queryConds,
							cashArry, benCASHITEM
									.getC_CASH_ITEM_CODE());
				}
			} else if ("TAXS".equals(benCASHITEM.getC_DV_DATE_TYPE())) {

				queryCond = CashTool.queryCond(benCASHITEM.getC_CASH_ITEM_CODE());
				ereryMap = getTaxsSHData(portCode, begDate, endDate, curyCond,
						conn, cashArry, benCASHITEM.getC_CASH_ITEM_CODE(),
						queryCond);
				
			} else if ("ZJHB".equals(benCASHITEM.getC_DV_DATE_TYPE())) {
				if ("ZJHB_BUY".equals(benCASHITEM.getC_CASH_ITEM_P())) {
					ereryMap = getZjhbBuyTradeData(portCode, begDate, endDate,
							curyCond, conn, benCASHITEM, cashArry);
				} else {
					ereryMap = getZjhbSELLTradeData(portCode, begDate, endDate,
							curyCond, conn, benCASHITEM, cashArry);
				}
			}
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			releaseConnection(conn);
		}
		return ereryMap;
	}

	/**
	 * Returns true if the portfolio has at least one ASS_ZCGLJH_DXSFCG asset row. The caller owns
	 * the connection, so only the statement and result set are closed here.
	 */
	private boolean isDxSfcg(String portCode, Connection conn) {
		PreparedStatement pstmt = null;
        ResultSet rs = null;
        boolean isSfcg = false;
        try {
        	String sql = " SELECT 1 from T_P_AB_PORT_PD WHERE C_PORT_CODE = ? AND C_ASSETS_CODE = 'ASS_ZCGLJH_DXSFCG' ";
        	pstmt = conn.prepareStatement(sql);
        	pstmt.setString(1, portCode);
        	rs = pstmt.executeQuery();
        	if(rs.next()){
        		isSfcg = true;
        	}
        } catch (Exception e) {
            throw new DataAccessException("查询数据出错", e);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
        }
        return isSfcg;
	}
	
	/**
	 * MAX collapses the matching rows into one row whose value may be null. The method falls back
	 * to ZJJSFS_ZBJS when there is no match, so it never returns null.
	 */
	private String getSettMode(String portCode, java.util.Date actDate, Connection conn) {
		PreparedStatement pstmt = null;
        ResultSet rs = null;
        String settMode = "ZJJSFS_ZBJS";
        try {
        	String sql = " SELECT MAX(C_DV_SETT_MODE) C_DV_SETT_MODE FROM V_P_CO_CASH_SETT WHERE C_SEC_VAR_CODE = 'JJ_KFS_ETF' AND C_MKT_CODE = 'XSHE' "
        			+ " AND C_BUSI_TYPE = 'ZJHH_ZQJS' AND N_CHECK_STATE = 1 AND C_DV_SETT_MODE IN ('ZJJSFS_ZBJS','ZJJSFS_JMCJE') AND ? BETWEEN D_BEGIN AND D_END AND C_PORT_CODE = ? ";
        	pstmt = conn.prepareStatement(sql);
        	// actDate must lie within D_BEGIN..D_END, and both ends are inclusive under BETWEEN.
        	pstmt.setDate(1, YssFun.toSqlDate(actDate)); 
        	pstmt.setString(2, portCode);
        	rs = pstmt.executeQuery();
        	if(rs.next() && rs.getString("C_DV_SETT_MODE") != null){
        		settMode = rs.getString("C_DV_SETT_MODE");
        	}
        } catch (Exception e) {
            throw new DataAccessException("查询数据出错", e);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
        }
        return settMode;
	}
}
