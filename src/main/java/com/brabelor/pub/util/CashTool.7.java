package com.brabelor.pub.util;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.bi.cashitem.pojo.CashItemQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

/**
 * Query helpers that build settlement SQL and read the resulting amounts into maps
 * keyed by date and code.
 */
public class CashTool {
	/**
	 * 查询债券分红派息的到账金额，按到账日期-币种（isSec 时再加 @证券代码）汇总
	 */
	public static HashMap<String, Double> getTradeZqPx(String portCode, String begDate,
			String endDate, String curyCond, Connection con,
			String[] querCond, boolean isSec) throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		StringBuffer querySql = new StringBuffer();
		try {
			querySql.append(" select sum(N_SETT_MONEY_DUE) MONEYINALL ,D_SETT_FACT,C_DC_CODE ");
			if (isSec) {
				querySql.append(" ,C_SEC_CODE ");
			}
			querySql.append(" from (");
			querySql.append("        select N_SETT_MONEY_DUE,D_SETT_FACT,c_dc_code");
			if (isSec) {
				querySql.append(" ,c_sec_code   ");
			}
			querySql.append(" from T_D_AC_TRADE_EN ");
			querySql
					.append("  where  C_TD_TYPE = 'DJPX' AND C_DT_CODE IN ('DJPX_FHPX') AND  C_SEC_VAR_CODE LIKE 'ZQ%'  AND");
			querySql
					.append("   D_TRADE <= ? and D_SETT_FACT >=? and D_SETT_FACT<=? and c_dc_code=? and c_port_code=? and N_CHECK_STATE = 1");
			// Grouping includes the security code only when isSec is set, so select list, group by
			// and key all change together.
			querySql.append(" ) group by D_SETT_FACT,c_dc_code");
			if (isSec) {
				querySql.append(",c_sec_code");
			}
			pst = con.prepareStatement(querySql.toString());
			// The first placeholder caps the trade date at endDate; the next two bound the actual
			// settlement date, so binds must match this order.
			pst.setDate(1, YssFun.toSqlDate(endDate));
			pst.setDate(2, YssFun.toSqlDate(begDate));

			pst.setDate(3, YssFun.toSqlDate(endDate));
			pst.setString(4, curyCond);
			pst.setString(5, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				String key = YssFun.formatDate(rs.getDate("D_SETT_FACT"),
						"yyyy-MM-dd")
						+ "-" + rs.getString("C_DC_CODE");

				if (isSec) {
					// With isSec, the key gains @code, e.g. 2024-01-05-CNY@123456, so one date and
					// currency can hold several entries.
					key = key + "@" + rs.getString("C_SEC_CODE");
				}
				// getDouble returns 0 when the summed value is SQL NULL.
				map.put(key, rs.getDouble("MONEYINALL"));
			}
			return map;
		} catch (Exception e) {
			throw new YssException("查询数据出错", e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * 查询交易所证券清算款
	 */
	public static HashMap<String, Double> getJYSzqqsk(String portCode, String begDate, String endDate, String curyCond, Connection con, String[] querCond, CashItemQuery cashItemQuery)
			throws Exception{
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {
			// appendQueryCondition output is spliced between the fixed predicates; its text must
			// not add bind placeholders, or the currency index 5 below would shift.
			querySql = new StringBuilder("select ")
					.append("   sum(   IVT.N_SETT_MONEY_DUE*IVT.N_FUND_WAY  ) as MONEYINALL,D_SETT_FACT,C_DC_CODE  from V_D_AC_TRADE_ALL IVT  /* LEFT JOIN T_S_DT_TD_MODE TD") 
					.append("   ON IVT.C_DT_CODE = TD.C_DT_CODE*/  ") 
					.append(" WHERE IVT.N_CHECK_STATE = 1 and C_PORT_CODE=? AND   D_SETT_FACT >=? AND D_SETT_FACT<=? AND  D_TRADE<=?  AND C_MKT_CODE IN ('XSHE','XSHG','HKCS','HKCG') ")
					.append(appendQueryCondition(cashItemQuery))
					.append("  AND IVT.C_DC_CODE=?\t AND IVT.C_DT_CODE IN ('DJPX_HLBS','ZQJY_BUY', 'ZQJY_SELL', 'GPJY_BUY', 'GPJY_SELL','LCJY_BUY','LCJY_SELL','LCJY_BUY','QZJY_BUY','QZJY_SELL','HGJY_ZHG','HGJY_NHG') ")
					.append("group by d_sett_fact,c_dc_code").toString();
			
			pst = con.prepareStatement(querySql);
			// Binds follow the placeholder order in the SQL: port, begin, end, end again for the
			// trade date cap, then currency.
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			pst.setDate(4, YssFun.toSqlDate(endDate));
			pst.setString(5, curyCond);
			rs = pst.executeQuery();
			while (rs.next()) {
				// Keys have the form yyyy-MM-dd-currency, e.g. 2024-01-05-HKD; a later row with
				// the same key replaces the earlier value, though the group by yields one row per
				// key.
				map.put(new StringBuilder().append(YssFun.formatDate(rs.getDate("D_SETT_FACT"), "yyyy-MM-dd")).append("-").append(rs.getString("C_DC_CODE")).toString(),
						rs.getDouble("MONEYINALL"));
			}
			return map;
		} catch (Exception e) {
			throw new YssException("查询数据出错", e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * 查询交易所证券清算款（港股净应付交收）：先取资金交收数据，没有数据时再按交易数据推算
	 */
	public static HashMap<String, Double> getZQQSKYFJS(String portCode, String begDate, String endDate, String curyCond, Connection con, String[] querCond, CashItemQuery cashItemQuery)
			throws Exception
	{
		StringBuffer querySql = new StringBuffer();
		ResultSet rs1 = null;
		PreparedStatement pst1 = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try
		{
			if(("YWS_ZQQSK_CN_GG_YF").equals(cashItemQuery.getC_CASH_ITEM_CODE())){
				// The payable item negates cash amounts so payables come out with the opposite
				// sign to the receivable variant.
				querySql.append("  select   SUM( A.N_TD_MONEY*-1 ) AS MONEYINALL ,  ")
				.append("D_SETT_FACT,C_DC_CODE    FROM T_D_AC_CASH A ") 
				.append("   WHERE A.N_CHECK_STATE = 1   AND A.C_PORT_CODE = ?  AND A.D_SETT_FACT >= ?  AND A.D_SETT_FACT <= ?   and c_dc_code =?   ")  
				.append("    AND EXISTS (SELECT * FROM T_P_CO_CASH_SETT B        WHERE A.C_PORT_CODE = B.C_PORT_CODE ")
				.append("   AND B.C_MKT_CODE IN ('HKCS','HKCG')    AND B.C_BUSI_TYPE = 'ZJHH_ZQJS'   AND B.C_SEC_VAR_CODE IN ('GP_GP')  AND B.N_CHECK_STATE = 1  ")
				.append("   AND A.D_SETT_FACT BETWEEN B.D_BEGIN AND B.D_END "); 
			}else{
				querySql.append("  select   SUM( A.N_TD_MONEY ) AS MONEYINALL ,  ") 
				.append("D_SETT_FACT,C_DC_CODE    FROM T_D_AC_CASH A ") 
				.append("   WHERE A.N_CHECK_STATE = 1   AND A.C_PORT_CODE = ?  AND A.D_SETT_FACT >= ?  AND A.D_SETT_FACT <= ?   and c_dc_code =?   ")  
				.append("    AND EXISTS (SELECT * FROM T_P_CO_CASH_SETT B        WHERE A.C_PORT_CODE = B.C_PORT_CODE ")
				.append("   AND B.C_MKT_CODE IN ('HKCS','HKCG')    AND B.C_BUSI_TYPE = 'ZJHH_ZQJS'   AND B.C_SEC_VAR_CODE IN ('GP_GP')  AND B.N_CHECK_STATE = 1  ")
				.append("   AND A.D_SETT_FACT BETWEEN B.D_BEGIN AND B.D_END ");
			}
			// This predicate also closes the EXISTS subquery opened above, so it must stay the
			// last condition appended before the group by.
			if(("YWS_ZQQSK_CN_GG_YF").equals(cashItemQuery.getC_CASH_ITEM_CODE())){
				querySql.append("   AND B.C_DV_SETT_MODE = 'ZJJSFS_JMRJE')  "); 
			}else{
				querySql.append("   AND B.C_DV_SETT_MODE = 'ZJJSFS_JMCJE')  ");
			}
			querySql.append("   group by D_SETT_FACT,C_DC_CODE  ");
			pst1 = con.prepareStatement(querySql.toString());
			pst1.setString(1, portCode);
			pst1.setDate(2, YssFun.toSqlDate(begDate));
			pst1.setDate(3, YssFun.toSqlDate(endDate));
			pst1.setString(4, curyCond);
			rs1 = pst1.executeQuery();
			while (rs1.next()) {
				map.put(YssFun.formatDate(rs1.getDate("D_SETT_FACT"), "yyyy-MM-dd") + "-" + rs1.getString("C_DC_CODE"), rs1.getDouble("MONEYINALL"));
			}
			// The buffer is reused for the fallback query, so it is cleared before rebuilding.
			querySql.setLength(0);
			// The trade-based estimate runs only when the cash settlement query returned no rows
			// at all; one returned date suppresses the estimate for every date.
			if(map.isEmpty()){
				if(("YWS_ZQQSK_CN_GG_YF").equals(cashItemQuery.getC_CASH_ITEM_CODE())){
					// Only a positive net sum is kept; any other net amount yields 0 for that date
					// and currency. For the payable item the kept value is negated, so a net 500
					// becomes -500.
					querySql.append("  select  case when N_SETT_MONEY_DUE>0 then - N_SETT_MONEY_DUE"   
							  +"    else 0  end  as MONEYINALL,  D_SETT_FACT, C_DC_CODE   FROM   (  ");
					querySql.append("  select   sum( case when a.C_DT_CODE like '%BUY' then  a.N_SETT_MONEY_DUE"   
							  +"   when a.C_DT_CODE like '%SELL' then   a.N_SETT_MONEY_DUE * -1");
				}else{
					querySql.append("  select  case when N_SETT_MONEY_DUE>0 then N_SETT_MONEY_DUE"   
							  +"    else 0  end  as MONEYINALL,  D_SETT_FACT, C_DC_CODE   FROM   (  ");
					querySql.append("  select   sum( case when a.C_DT_CODE like '%BUY' then  a.N_SETT_MONEY_DUE*-1"   
							  +"   when a.C_DT_CODE like '%SELL' then   a.N_SETT_MONEY_DUE "); 
				}
				querySql.append("   else  0   end )")    
						  .append("  as N_SETT_MONEY_DUE , a.D_SETT_FACT ,a.c_dc_code  FROM T_D_AC_TRADE_IVT A" 
						  +"   WHERE a.N_CHECK_STATE > 0")    
						  .append(appendQueryCondition(cashItemQuery))
						  .append("  AND a.C_PORT_CODE = ?    ");  
				if(("YWS_ZQQSK_CN_GG_YF").equals(cashItemQuery.getC_CASH_ITEM_CODE())){
					// The payable item looks at trades one working day (per 'HG' calendar) before
					// each bound; other items look three working days back.
					querySql.append("AND a.D_TRADE >=  getday_hday('HG', ?, -1, 'W')  and a.D_TRADE <=  getday_hday('HG', ?, -1, 'W') ");
				}else{
					querySql.append("AND a.D_TRADE >=  getday_hday('HG', ?, -3, 'W')  and a.D_TRADE <=  getday_hday('HG', ?, -3, 'W') ");
				}
				querySql.append(" and a.c_mkt_code in ('HKCG', 'HKCS')  and a.c_sec_var_code = 'GP_GP' and c_dc_code=?"    
							  +"   and (a.C_DT_CODE like '%BUY' or a.C_DT_CODE like '%SELL')");
				querySql.append(" group by  D_SETT_FACT ,c_dc_code )  ");
				// Placeholder order here is port, begin date, end date, currency; each getday_hday
				// call takes one of the two date placeholders, so the binds below must follow that
				// order.
				pst = con.prepareStatement(querySql.toString());
				pst.setString(1, portCode);
				pst.setDate(2, YssFun.toSqlDate(begDate));  
				pst.setDate(3, YssFun.toSqlDate(endDate)); 
				pst.setString(4, curyCond);
				rs = pst.executeQuery(); 
				while (rs.next())
				{
					map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"), "yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE"), rs.getDouble("MONEYINALL"));
				}
			}
		    return map;
	    }
		catch (Exception e)
		{
			throw new YssException("查询交易所证券清算款（港股净应付交收）出错", e);
		}
		finally
		{
			// Both result sets and statements are closed even if the fallback query never ran, in
			// which case rs and pst are still null.
			DbFun.closeResultSetFinal(rs, rs1);
			DbFun.closeStatementFinal(pst, pst1);
			querySql.setLength(0);
		}
	}

}
