/*
 * Reads prior-day accounting-item balances for a set of portfolio/date pairs and also performs two
 * single-statement writes: a trade state update and a delete of imported trade rows. Each method
 * takes its own connection from the shared dao and releases it in a finally block, so the methods
 * share no state and can be called in any order. The balance query nests its results by portfolio,
 * date, security and item code. This lets callers look a balance up directly instead of scanning
 * rows.
 */
package com.brabelor.interbankApi.apiTradeClear.BeforeApiHandle.service;

import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.interbankApi.apiTrade.dao.ApiTradeDao;
import com.brabelor.interbankApi.apiTrade.dao.ApiTradeSqlBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeforeApiHandleService {
	/**
	 * Used only as a connection source; each method opens a new connection and releases it itself.
	 */
	protected GeneralDao dao = new GeneralDao(
			DbPoolFactory.getInstance().getPool(), null);
	
	/**
	 * 按组合和日期查询各日期前一日的核算项余额
	 * @param clauseMap 组合代码 -> 日期(yyyyMMdd)
	 * @return 组合 -> 日期 -> 证券代码 -> 核算项代码 -> 余额；无查询条件时返回null
	 * 
	 */
	public  HashMap<String, HashMap<String, HashMap<String, HashMap<String, Double>>>> batchStatsActItemBalance(Map<String,HashMap<String, Map<String, Double>>>  clauseMap,String C_DAI_CODE,String C_DTA_CODE)
			throws SQLException, YssException {
		Connection conn = null;
		conn =  dao.loadNewConnection();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer stockSql = new StringBuffer();
		StringBuffer clauseSql = new StringBuffer();
		List<String> clausePortCodes = new ArrayList<String>();
		HashMap<String, HashMap<String, HashMap<String, HashMap<String, Double>>>> resultMap = new HashMap<String, HashMap<String, HashMap<String, HashMap<String, Double>>>>();
		HashMap<String, HashMap<String, Double>> resultMap2 = null;
		HashMap<String, HashMap<String, HashMap<String, Double>>> resultMap3 = null;
		HashMap<String, Double> resultMap1 = null;
		String portcode="",stock="",seccode="",daicode="";
		double amount=0.0;
		try {
			stockSql
					.append(" SELECT A.C_PORT_CODE,A.D_STOCK,A.C_SEC_CODE,A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,A.C_DAI_CODE FROM T_D_AI_STOCK A,T_S_DAI_ITEM B WHERE  ");
			// The item table's N_FUND_WAY multiplies the stock amount, so the returned balance
			// already carries that item's sign or direction. Rows whose year-month ends in "00"
			// are excluded.
			stockSql
					.append(" A.C_DAI_CODE = B.C_DAI_CODE "
							+ " AND A.C_DAI_CODE=? AND A.C_DTA_CODE=? "
							+ " AND substr(a.c_year_month, -2, 2) <> '00'  AND (");
			// Only the keys of clauseMap are read: one OR clause is built for each portfolio/date
			// pair, and the inner value maps are ignored. The date goes into the SQL as the day
			// before the key, while the portfolio code becomes a bound parameter.
			if (clauseMap != null && !clauseMap.isEmpty()) {
				for(String portCode:clauseMap.keySet()){
					for(String date:clauseMap.get(portCode).keySet()){
						clauseSql
								.append("  (C_PORT_CODE = ? AND D_STOCK= DATE'"
										+ YssFun.toSqlDate(YssFun.addDay(YssFun.
												parseDate(date, "yyyyMMdd"),-1)
												)+"')" + "  OR");
						clausePortCodes.add(portCode);
					}
				}
			}
			// A null or empty map, or portfolios with no dates, produce no clause, and the method
			// returns null rather than an empty map. The connection opened above is still released
			// by the finally block.
			if ("".equals(clauseSql.toString())) {
				return null;
			}
			// Dropping the last two characters removes the trailing "OR" of the final clause
			// before the bracket is closed.
			stockSql.append(clauseSql.substring(0, clauseSql.length() - 2)
					+ ")");
			pst = conn.prepareStatement(stockSql.toString());
			int paramIndex = 1;
			// Binding order must match the SQL: the item code and DTA code come first, then the
			// portfolio codes in the same order their clauses were appended.
			pst.setString(paramIndex++, C_DAI_CODE);
			pst.setString(paramIndex++, C_DTA_CODE);
			for (String clausePortCode : clausePortCodes) {
				pst.setString(paramIndex++, clausePortCode);
			}
			
			rs = pst.executeQuery();
			while(rs.next()){
				resultMap1=new HashMap<String, Double>();
				resultMap2=new HashMap<String, HashMap<String, Double>>();
				resultMap3=new HashMap<String, HashMap<String, HashMap<String, Double>>>();
				
				 portcode=rs.getString("C_PORT_CODE");
				 stock=YssFun.formatDate(rs.getDate("D_STOCK"),"yyyyMMdd");
				 seccode=rs.getString("C_SEC_CODE");
				 daicode=rs.getString("C_DAI_CODE");
				 amount=rs.getDouble("N_AMOUNT");
				// Levels are created only when missing. If the same portfolio, date, security and
				// item appear twice, the first amount is kept and later rows are ignored.
				if(resultMap.get(portcode) == null){
					resultMap1.put(daicode, amount);
					resultMap2.put(seccode, resultMap1);
					resultMap3.put(stock, resultMap2);
					resultMap.put(portcode, resultMap3);
				}else{
					if(resultMap.get(portcode).get(stock) == null){
						resultMap1.put(daicode, amount);
						resultMap2.put(seccode, resultMap1);
						resultMap.get(portcode).put(stock, resultMap2);
					}else{
						if(resultMap.get(portcode).get(stock).get(seccode) == null){
							resultMap1.put(daicode, amount);
							resultMap.get(portcode).get(stock).put(seccode, resultMap1);
						}else{
							if(resultMap.get(portcode).get(stock).get(seccode).get(daicode) == null){
								resultMap.get(portcode).get(stock).get(seccode).put(daicode, amount);
							}
						}
					}
				}
				
			}
			return resultMap;
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			DbFun.releaseConnection(conn);
		}

	}


	public void changeStateAndClearTime(String C_TD_NO, String state)
			throws Exception {
		Connection conn = null;

			conn = dao.loadNewConnection();
			try {
				ApiTradeDao apiTradeDao = new ApiTradeDao(
						DbPoolFactory.getInstance().getPool(),
						new ApiTradeSqlBuilder());
				apiTradeDao.changeStateAndClearTime(C_TD_NO, state, conn);
			} finally {
				DbFun.releaseConnection(conn);
			}
	}

	/**
	 * Deletes the ZQJY trade rows imported from the API config for one portfolio and trade date.
	 * Any failure is rethrown as a ServiceException.
	 */
	public void deleteZQAPI(EtfMainTrade etfMainTrade)throws Exception{
		Connection conn = null;

		conn = dao.loadNewConnection();
		StringBuffer sql = new StringBuffer(); // 避免使用"+"拼接字符串
		PreparedStatement pst = null;
			try{
				sql.append("delete from  T_D_AC_TRADE_IVT where C_TD_TYPE='ZQJY' AND C_PORT_CODE=? ");
				sql.append(" AND d_TRADE=? AND C_DATA_IDF='Z' AND C_CFG_CODE='INFI_API_DATA' ");
				pst = conn.prepareStatement(sql.toString());
				pst.setString(1, etfMainTrade.getC_PORT_CODE());
				pst.setDate(2, YssFun.toSqlDate(etfMainTrade.getD_DATE()));
				pst.executeUpdate();
			}catch(Exception ex){
				throw new ServiceException(ex);
			}finally {
				DbFun.closeStatementFinal(pst);
				DbFun.releaseConnection(conn);
			}
	}
}
