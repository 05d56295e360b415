package com.brabelor.pub.util;

import com.brabelor.cache.PortCache;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.bi.cashitem.pojo.CashItemQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class CashTool {

	/**
	 * 按结算日期、币种汇总查询表中的金额（关联证券基础信息表）
	 * @param portCode 组合代码
	 * @param querCond 0 表名，1 金额字段，2 附加条件，3 日期字段，4 附加日期条件
	 * @return <br/>key:yyyy-MM-dd-curyCode  value：金额
	 * @throws Exception 
	 */
	public static HashMap<String, Double> getCKTZData(String portCode,
			String begDate, String endDate, String curyCond, Connection con,
			String[] querCond)  throws Exception{
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>() ;
		try {
			querySql = "SELECT SUM(" + querCond[1] + ") AS MONEYINALL,"
				+ querCond[3] + " AS D_SETT_FACT,C_DC_CODE FROM "
				+ querCond[0] + " A LEFT JOIN T_P_SV_SEC_BASE B" +
						"  ON B.C_SEC_CODE = A.C_SEC_CODE "+ " WHERE  "+ querCond[3]
				+ " >= ? AND " + querCond[3] + "  <= ? AND A.C_PORT_CODE = ? "
				+ querCond[4] + " AND C_DC_CODE IN('" + curyCond+ "')  " 
				+ querCond[2] + " AND A.N_CHECK_STATE = 1 "
				+ " GROUP BY C_DC_CODE," + querCond[3];
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(begDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"),
						"yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE"), Double.valueOf(rs.getDouble("MONEYINALL")));
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}
	/**
	 * 按结算日期、币种汇总查询表中的金额
	 * @param portCode		组合代码
	 * @param querCond 0 表名，1 金额字段，2 附加条件，3 日期字段
	 * @param isDxsfcg  为否时结算日期按组合的节假日群顺延
	 * @return <br/>key:yyyy-MM-dd-curyCode  value：金额
	 * @throws Exception
	 */
	public static HashMap<String,Double> getCnHgjyDqData(String portCode,
			String begDate, String endDate, String curyCond, Connection con,
			String[] querCond ,boolean isDxsfcg)  throws Exception{
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>() ;
		try {
			String cond=querCond[3];
			if (!isDxsfcg){//按组合节假日群取工作日
				PortCache cache=(PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
				String holidaysCode=cache.getCacheByKey(portCode).getC_HDAY_CODE();
				cond="GETDAY_HDAY('"+holidaysCode+"', "+querCond[3]+", 1, 'W')";
			}
			querySql = "SELECT SUM(" + querCond[1] + ") AS MONEYINALL,"+cond+" AS D_SETT_FACT," +
					"C_DC_CODE FROM "+ querCond[0] + " WHERE  "+ cond
					+ " BETWEEN ? AND ? "
					+ " AND C_PORT_CODE = ? AND D_TRADE < ?"
					+ " AND C_DC_CODE IN('" + curyCond+ "')  " 
					+ querCond[2] + " AND N_CHECK_STATE = 1 "
					+ " GROUP BY C_DC_CODE," + querCond[3];
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(begDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"),"yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE"), Double.valueOf(rs.getDouble("MONEYINALL")));
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;

	}

	/**
	 * 查询 TAXS_SH 卖出金额，扣除关联的部分卖出费用
	 * <br/>key:yyyy-MM-dd-curyCode  value：金额
	 * @throws SQLException 
	 * @throws YssException 
	 */
	public static HashMap<String,Double> getTAXSSHData(String portCode,
			String begDate, String endDate, String curyCond, Connection con,
			String querCond)  throws SQLException, YssException{
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>() ;
		// 卖出金额减去相关费用合计
		try {
			querySql = "select sum(T_A.N_SEll_MONEY-T_A.xssrx) AS MONEYINALL, T_A.D_SETT, T_A.C_DC_CODE "
				+" FROM ( select a.c_iden,a.c_port_code,a.c_dc_code,a.c_ds_code, "
				+" a.d_sett,a.n_sell_money,nvl(xssrx,0) as xssrx,D_SELL "
				+" FROM T_D_AC_SELL_TA a left join  (select c_iden_rela,sum(n_fee_money) as xssrx "
				+" from T_D_AC_SELL_TA_FEE  where c_fee_code in ('XSL_SHFGZC','XSL_WYFGZC','XSL_BCFGZC') "
				+" group by c_iden_rela ) b  on a.c_iden=b.c_iden_rela  where A.N_CHECK_STATE = 1 ) T_A"
				+ " WHERE  D_SETT >= ? AND D_SETT  <= ? AND C_PORT_CODE = ? " +
						" AND D_SELL < ? " +
						" AND C_DC_CODE IN('" + curyCond+ "')  "+" " +
						" AND C_DS_CODE = 'TAXS_SH'" +
						""
				+" GROUP BY C_DC_CODE,D_SETT";
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(begDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT"), "yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE"), Double.valueOf(rs.getDouble("MONEYINALL")));
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}
	/**
	 * 按结算日期、币种汇总查询卖出结算金额
	 * @param querCond 附加查询条件
	 * @return <br/>key:yyyy-MM-dd-curyCode  value：金额
	 * @throws SQLException
	 * @throws YssException
	 */
	public static HashMap<String,Double> getTAXSData(String portCode, String begDate, String endDate, String curyCond, Connection con,String querCond)  throws SQLException, YssException{
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>() ;
		try {
			querySql = "select sum(N_SETT_MONEY) AS MONEYINALL,D_SETT,C_DC_CODE FROM "
				+ "T_D_AC_SELL_TA"
				+ " WHERE  D_SETT >= ? AND D_SETT  <= ? AND C_PORT_CODE = ? "
				+ " AND C_DC_CODE IN('" + curyCond+ "')  "
				+ querCond + " AND N_CHECK_STATE = 1 "
				+ " AND D_SELL < ? "
				+ " GROUP BY C_DC_CODE,D_SETT";
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(begDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT"), "yyyy-MM-dd") + "-"
						+ rs.getString("C_DC_CODE"), Double.valueOf(rs.getDouble("MONEYINALL")));
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}
	/**
	 * 交易类数据的查询，按结算日期、币种汇总
	 * @param querCond 0 表名，1 金额字段，2 附加条件，3 日期字段，4 附加日期条件
	 * @return <br/>key:yyyy-MM-dd-curyCode  value：金额
	 * @throws Exception
	 */
	public static HashMap<String, Double> getTradeData(String portCode, String begDate, String endDate,
			String curyCond, Connection con, String[] querCond) throws Exception{
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>() ;
		try {
			querySql = "SELECT SUM(" + querCond[1] + ") AS MONEYINALL,"
				+ querCond[3] + " AS D_SETT_FACT,C_DC_CODE FROM "
				+ querCond[0] + " WHERE  "+ querCond[3]
				+ " >= ? AND " + querCond[3] + "  <= ? AND C_PORT_CODE = ? "
				+ querCond[4] + " AND C_DC_CODE IN('" + curyCond+ "')  " 
				+ querCond[2] + " AND N_CHECK_STATE = 1 "
				+ " GROUP BY C_DC_CODE," + querCond[3];
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(endDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"),
						"yyyy-MM-dd") + "-"
						+ rs.getString("C_DC_CODE"), Double.valueOf(rs.getDouble("MONEYINALL")));
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}
	
	
	
	/**  
	 * 新股、新债申购确认的应付金额，按实际结算日期、币种汇总
	 * @return <br/>key:yyyy-MM-dd-curyCode  value：金额
	 * @throws Exception
	 */
	public static HashMap<String, Double> getXZXGfk(String portCode, String begDate, String endDate,
			String curyCond, Connection conn,CashItemQuery cashItem) throws Exception{
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {
			querySql = "select "
					+ " sum(N_SETT_MONEY_DUE) MONEYINALL,"
					+ " D_SETT_FACT,"
					+ " C_DC_CODE"
					+ " from " 
					+ " t_d_Ac_Trade_Ipo"
					+ " where " 
					+ " C_TD_TYPE in"
					+ " ( 'XGSG','XZSG')"
					+ " AND C_DT_CODE in ( 'XGSG_QR','XZSG_QR')"
					+ "     AND D_TRADE < ? "
					+ " and D_SETT_FACT >=?"
					+ " and D_SETT_FACT<=?"
					+ " and  c_port_code=?" 
					+ "  and c_dc_code =?"
					+ "  and N_CHECK_STATE = 1"		
					+ appendQueryCondition(cashItem)
					+ "group by D_SETT_FACT,C_DC_CODE";
			pst = conn.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(endDate));
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			pst.setString(4, portCode);
			pst.setString(5, curyCond);
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"),
						"yyyy-MM-dd") + "-"
						+ rs.getString("C_DC_CODE"), Double.valueOf(rs.getDouble("MONEYINALL")));
			}
		} catch (Exception e) {
			throw new YssException("查询数据出错", e);
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}
	/**
	 * 按结算日期、币种汇总查询卖出结算金额，TAXS_SH、TAXS_ZC 加上相关费用，
	 * flag 为真时合并资金调拨数据
	 * <br/>key:yyyy-MM-dd-curyCode  value：金额
	 * @throws Exception 
	 */
	public static HashMap<String,Double> getTAXSsg(String portCode,
			String begDate, String endDate, String curyCond, Connection conn,CashItemQuery cashItem ,String tradeType,boolean flag)  throws Exception{
		StringBuffer querySql = new StringBuffer();
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>() ;
		String sql="";
		try {
			// 需加上的费用按卖出类型关联
			if (tradeType.equals("'TAXS_SH'")){
				sql= "left join ( select c_iden_rela,sum(n_fee_money) as xssrx from  T_D_AC_SELL_TA_FEE   "+
						 " where c_fee_code in ('XSL_SHF','XSL_HDSGF')  group by c_iden_rela   "+
						 " ) f   on f.c_iden_rela=t.c_iden  ";
			}else if (tradeType.equals("'TAXS_ZC'")){
				sql= "left join ( select c_iden_rela,sum(n_fee_money) as xssrx from  T_D_AC_SELL_TA_FEE   "+
						 " where c_fee_code in ('XSL_ZCF','XSL_BCF','XSL_HDZCF')  group by c_iden_rela   "+
						 " ) f   on f.c_iden_rela=t.c_iden  ";
			}
			querySql.append("SELECT SUM(N_SETT_MONEY) AS MONEYINALL, D_SETT as D_SETT_FACT, C_DC_CODE   ");
			querySql.append(" FROM (SELECT  T.N_SETT_MONEY ");
			if ("'TAXS_SH'".equals(tradeType)||"'TAXS_ZC'".equals(tradeType)  ){				
				querySql.append("+nvl(xssrx,0)");
			}
			querySql.append(" as N_SETT_MONEY ,T.D_SETT, T.C_DC_CODE   FROM T_D_AC_SELL_TA T   ");
			querySql.append(sql);
			querySql.append("   WHERE C_PORT_CODE = ?   and t.c_ds_code in ("+tradeType+") AND T.D_SETT >= ? AND T.D_SETT <= ?  AND T.C_DC_CODE = ? and N_CHECK_STATE = 1 ");		
			querySql.append(appendQueryCondition(cashItem));
			if (flag) {
				// 合并资金调拨数据
				querySql.append(" "+
						" UNION ALL "+
						" SELECT D.N_TD_MONEY, D.D_SETT, D.C_DC_CODE "+
						" FROM T_D_AC_TRADE_ZJZJ D "+
						"  WHERE D.C_TD_TYPE ="+
						" case when " +tradeType+
						"='TAXS_SH' then  "+
						" 'ZJZJTQ_TQ' else  'ZJZJTQ_ZJ'" +
						" end " +
						" AND C_PORT_CODE = ? "+
						" AND D.D_TRADE <= ? "+ 
						" AND D.D_SETT >= ? " +
						" AND D_SETT <= ? and N_CHECK_STATE = 1"+  
						appendQueryCondition(cashItem) +
						" AND D.C_DC_CODE = ? ");
			}
			querySql.append(" ) GROUP BY D_SETT, C_DC_CODE");

			pst = conn
			.prepareStatement(querySql.toString());
			int index=1;
			pst.setString(index++, portCode);			
			pst.setDate(index++, YssFun.toSqlDate(begDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			pst.setString(index++, curyCond);
			if (flag){
				pst.setString(index++, portCode);
				pst.setDate(index++, YssFun.toSqlDate(endDate));
				pst.setDate(index++, YssFun.toSqlDate(begDate));
				pst.setDate(index++, YssFun.toSqlDate(endDate));
				pst.setString(index++, curyCond);
			}
			rs = pst.executeQuery();
			while(rs.next()){
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"), "yyyy-MM-dd")
						+ "-" + rs.getString("C_DC_CODE"), Double.valueOf(rs.getDouble("MONEYINALL")));
			}
		} catch (Exception e) {
			throw new YssException("查询数据出错", e);
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}
	/**
	 * 交易类数据的查询，按结算日期、币种汇总，可再按证券汇总
	 * @param querCond 0 表名，1 金额字段，2 附加条件，3 日期字段，4 附加日期条件
	 * @param isSec 是否按证券分解
	 * @return <br/>key:yyyy-MM-dd-curyCode，按证券分解时再加 @secCode  value：金额
	 * @throws Exception
	 */
	public static HashMap<String, Double> getTradeDataForSec(String portCode, String begDate, String endDate,
			String curyCond, Connection con, String[] querCond,boolean isSec) throws Exception{
		StringBuffer querySql = new StringBuffer();
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>() ;
		try {
			querySql.append("SELECT SUM(" + querCond[1] + ") AS MONEYINALL,");
			querySql.append( querCond[3] + " AS D_SETT_FACT,C_DC_CODE ");
			if (isSec){
				querySql.append(" ,C_SEC_CODE ");
			}
			querySql.append("  FROM ");
			querySql.append( querCond[0] + " WHERE  " + querCond[3]  + " >= ? AND ");
			querySql.append(querCond[3] + "  <= ? AND C_PORT_CODE = ? "   + querCond[4] );
			querySql.append(" AND C_DC_CODE IN('" + curyCond+ "')  "  + querCond[2] );
			querySql.append( " AND N_CHECK_STATE = 1 ");
			querySql.append( " GROUP BY C_DC_CODE,");
			if (isSec){
				querySql.append( " C_SEC_CODE ,");
			}
			querySql.append( querCond[3] );

			pst = con.prepareStatement( querySql.toString());
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(endDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				String key=YssFun.formatDate(rs.getDate("D_SETT_FACT"),"yyyy-MM-dd") + "-"+ rs.getString("C_DC_CODE");
				
				if (isSec){
					key+="@"+rs.getString("C_SEC_CODE");
				}
				map.put(key, Double.valueOf(rs.getDouble("MONEYINALL")));
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(querySql);
		}
		return map;
	}
	
}
