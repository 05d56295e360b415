/*
 * Builds SQL text for a multi-portfolio cash-flow summary and for a portfolio parameter lookup, as
 * a SQLBuilder whose table-level methods return null and are left unused. getCashBrowSql unions
 * twelve source queries over position statistics, IPO trades, fund sales, interbank and exchange
 * repo and bond trades, stock data, entitlement payouts and fee balances. Every branch emits the
 * same 27 columns in the same order, with zeros where a source has nothing to add, and an outer
 * query sums them per portfolio. The caller binds each branch's date and portfolio-list parameters
 * in text order. getPortParamsSql returns portfolio-level parameters alongside a platform-wide
 * fallback row.
 */
package com.brabelor.data.ac.mulcashbrow.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * Holds no fields, so the two query builders keep no state between calls and can be used in any
 * order.
 */
public class MulitCashBrowSqlbuilder implements SQLBuilder
{

	/**
	 * Every SQLBuilder method here except getColumnNameByProperty returns null, so a caller that
	 * uses this builder for generic insert, update, delete, select, paging or table-name lookups
	 * gets no SQL back; the usable output is getCashBrowSql and getPortParamsSql.
	 */
	public String buildInsertSql(DBNameResolver dbNameResolver)
	{
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver)
	{
		return null;
	}

	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver)
	{
		return null;
	}

	public String buildSelectSql(DBNameResolver dbNameResolver)
	{
		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String property)
	{
		// Maps a property to a column in two steps: MulitCashBrowColumnName.valueOf turns the
		// property string into a constant, and the resolver turns that constant into the physical
		// column name, so the property must be spelled exactly as a constant name.
		return dbNameResolver.getColumnName(MulitCashBrowColumnName.valueOf(property));
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver)
	{
		return null;
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception
	{
		return null;
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception
	{
		return null;
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver)
	{
		return null;
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver)
	{
		return null;
	}
	
	/**
	 * 资金流向一览
	 * @return					
	 */
	public String getCashBrowSql()
	{
		// The finished statement has 25 placeholders, two per branch (a date, then a portfolio
		// collection) except the interbank bond branch, which takes a settlement date, a trade
		// date and then the collection; binding in any other order puts dates where collections
		// belong.
		StringBuffer buff = new StringBuffer();
		String sql = "";
		try
		{	
			// The outer query aggregates per portfolio only, so one result row comes back for each
			// portfolio code that any branch produced; a portfolio with no rows in any source is
			// absent from the result rather than present with zeros.
			buff.append(" SELECT C_PORT_CODE, ");
			
			buff.append(" SUM(N_TODAY_USABLE_CASH) AS N_TODAY_USABLE_CASH, ");//今日可用资金
			//资金流入
			buff.append(" SUM(N_PURCHASE_REFUND) AS N_PURCHASE_REFUND, ");//申购退款
			buff.append(" SUM(N_PURCHASE_IN) AS N_PURCHASE_IN, ");		//认购、申购入账
			buff.append(" SUM(N_TRANSFORM_IN) AS N_TRANSFORM_IN, ");		//转换入
			buff.append(" SUM(N_BANK_REVERSE_REPO_DUE) AS N_BANK_REVERSE_REPO_DUE, ");			//银行间债券回购到期
			buff.append(" SUM(N_BANK_BOND_SELL) AS N_BANK_BOND_SELL, ");						//银行间债券卖出
			buff.append(" SUM(N_EXCHANGE_REVERSE_REPO_DUE) AS N_EXCHANGE_REVERSE_REPO_DUE, ");			//上深质押式回购到期
			buff.append(" SUM(N_SZ_T2_MONEY_DUE) AS N_SZ_T2_MONEY_DUE, ");//深圳标准券资金到期
			// The inflow total adds the seven inflow columns row by row before summing, so each
			// total equals the sum of its own separately reported columns; a NULL in any one term
			// makes that row's addition NULL, and SUM then skips that row for the total only.
			buff.append(" SUM(N_PURCHASE_REFUND + N_PURCHASE_IN + N_TRANSFORM_IN + ");
			buff.append(" N_BANK_REVERSE_REPO_DUE + N_BANK_BOND_SELL + ");
			buff.append(" N_EXCHANGE_REVERSE_REPO_DUE + N_SZ_T2_MONEY_DUE) AS N_MONEY_IN_TOTAL, ");//流入合计 

			//资金流出
			buff.append(" SUM(N_EXCHANGE_SELL_REPO_DUE) AS N_EXCHANGE_SELL_REPO_DUE, ");			//上深质押式证券融券回购到期
			buff.append(" SUM(N_NEW_STOCK_PAYMENT) AS N_NEW_STOCK_PAYMENT, ");			//新股认购缴款
			buff.append(" SUM(N_REDEEM_MONEY) AS N_REDEEM_MONEY, ");			//赎回
			buff.append(" SUM(N_TRANSFORM_OUT) AS N_TRANSFORM_OUT, ");	//转换出
			buff.append(" SUM(N_CASH_BONUS) AS N_CASH_BONUS, ");			//应收红利
			buff.append(" SUM(N_BANK_SELL_REPO_DUE) AS N_BANK_SELL_REPO_DUE, ");					//银行间债券正回购到期
			buff.append(" SUM(N_BANK_T1_REVERSE_REPO_FIRST) AS N_BANK_T1_REVERSE_REPO_FIRST, ");			//银行间买断式回购首期
			buff.append(" SUM(N_BANK_BOND_BUY) AS N_BANK_BOND_BUY, ");			//银行间债券买入
			buff.append(" SUM(N_T1_PAY_MONEY) AS N_T1_PAY_MONEY, ");			//新债券标准券付款
			buff.append(" SUM(N_BANK_BOND_DISTRIBUTION) AS N_BANK_BOND_DISTRIBUTION, ");			//银行间债券派息
			// The outflow total adds ten columns; N_BANK_BOND_DISTRIBUTION is counted here, while
			// the two payout and two maturity columns below are reported separately and appear in
			// neither total.
			buff.append(" SUM(N_EXCHANGE_SELL_REPO_DUE + N_NEW_STOCK_PAYMENT + N_REDEEM_MONEY + ");
			buff.append(" N_TRANSFORM_OUT + N_CASH_BONUS + N_BANK_SELL_REPO_DUE + ");
			buff.append(" N_BANK_T1_REVERSE_REPO_FIRST + N_BANK_BOND_BUY + N_T1_PAY_MONEY + ");
			buff.append(" N_BANK_BOND_DISTRIBUTION) AS N_MONEY_OUT_TOTAL, ");			//流出合计
			//证券派息
			buff.append(" SUM(N_EXCHANGE_ZQPX_MONEY) AS N_EXCHANGE_ZQPX_MONEY, ");			//上深交所证券派息
			buff.append(" SUM(N_BANK_ZQPX_MONEY) AS N_BANK_ZQPX_MONEY, ");			//银行间证券派息
			//证券到期
			buff.append(" SUM(N_EXCHANGE_ZQDF_MONEY) AS N_EXCHANGE_ZQDF_MONEY, ");			//上深交所证券到期
			buff.append(" SUM(N_BANK_ZQDF_MONEY) AS N_BANK_ZQDF_MONEY,  ");			//银行间证券到期
			
			buff.append(" SUM(N_YYL_GLF) AS N_YYL_GLF, ");			//基金固定管理费
			buff.append(" SUM(N_YYL_TGF) AS N_YYL_TGF, ");			//基金固定托管费
			buff.append(" SUM(N_YFK_FY_JY) AS N_YFK_FY_JY, ");			//基金运营固定费用
			// The last select item has no trailing comma because FROM follows directly; adding a
			// column after it means moving the comma as well.
			buff.append(" SUM(N_YYL_GLF + N_YYL_TGF + N_YFK_FY_JY) AS N_FEE_TOTAL ");		//费用合计

			// The outer query reads columns by the aliases of the first branch, since a UNION ALL
			// takes its column names from its first SELECT; later branches line up by position
			// only, so any new column must be inserted at the same position in all twelve
			// branches.
			buff.append(" FROM ( ");
			/****************************资金******************-*********/
			buff.append(" SELECT AST.C_PORT_CODE, ");						//组合代码	
			// Usable cash is the market value when it is non-zero and the cost otherwise; for
			// example MV 0 and cost 500 gives 500, while MV 480 and cost 500 gives 480.
			buff.append(" CASE WHEN AST.N_PORT_MV != 0 THEN AST.N_PORT_MV ");	//市值
			buff.append(" ELSE AST.N_PORT_COST END AS N_TODAY_USABLE_CASH, ");	//成本

			//资金流入
			buff.append(" 0 AS N_PURCHASE_REFUND,");
			buff.append(" 0 AS N_PURCHASE_IN,");
			buff.append(" 0 AS N_TRANSFORM_IN, ");
			buff.append(" 0 AS N_BANK_REVERSE_REPO_DUE,");
			buff.append(" 0 AS N_BANK_BOND_SELL, ");

			buff.append(" 0 AS N_EXCHANGE_REVERSE_REPO_DUE,");
			buff.append(" 0 AS N_SZ_T2_MONEY_DUE, ");

			//资金流出
			buff.append(" 0 AS N_EXCHANGE_SELL_REPO_DUE,");
			buff.append(" 0 AS N_NEW_STOCK_PAYMENT, ");
			buff.append(" 0 AS N_REDEEM_MONEY,");
			buff.append(" 0 AS N_TRANSFORM_OUT, ");


			buff.append(" 0 AS N_CASH_BONUS,");
			buff.append(" 0 AS N_BANK_SELL_REPO_DUE, ");
			buff.append(" 0 AS N_BANK_T1_REVERSE_REPO_FIRST,");
			buff.append(" 0 AS N_BANK_BOND_BUY, ");

			buff.append(" 0 AS N_T1_PAY_MONEY,");
			buff.append(" 0 AS N_BANK_BOND_DISTRIBUTION ");

			//证券派息
			buff.append(" ,0 AS N_EXCHANGE_ZQPX_MONEY, ");			//上深交所证券派息
			buff.append(" 0 AS N_BANK_ZQPX_MONEY, ");				//银行间证券派息

			//证券到期
			buff.append(" 0 AS N_EXCHANGE_ZQDF_MONEY, ");			//上深交所证券到期
			buff.append(" 0 AS N_BANK_ZQDF_MONEY ");				//银行间证券到期
			
			//费用
			buff.append(" ,0 AS N_YYL_GLF, ");			//基金固定管理费
			buff.append(" 0 AS N_YYL_TGF, ");			//基金固定托管费
			buff.append(" 0 AS N_YFK_FY_JY ");			//基金运营固定费用

			buff.append(" FROM T_R_FR_ASTSTAT AST ");						
			// The key code filter limits this branch to one statistics line per portfolio and
			// date; the fee branch below reads the same table with different key codes.
			buff.append(" WHERE AST.C_KEY_CODE = 'JRKYTC' "); 
			buff.append(" AND AST.D_ASTSTAT = ? ");								//估值日期
			// The second placeholder takes a collection of portfolio codes expanded with the
			// TABLE() collection expression, so the caller binds an array-typed value rather than
			// a comma-separated string.
			buff.append(" AND AST.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");		//多组合 

			// UNION ALL keeps duplicate rows; a plain UNION would merge two branches or trades
			// that happen to yield identical column values and the sums would come out too low.
			buff.append(" UNION ALL ");
			/****************************新股*************************/
			buff.append(" SELECT IPO.C_PORT_CODE,");							//组合代码
			buff.append(" 0 AS N_TODAY_USABLE_CASH, ");

			//申购退款
			buff.append(" CASE WHEN IPO.C_DT_CODE = 'XGSG_QR' THEN ");
			buff.append(" N_SETT_MONEY_DUE ELSE 0 END AS N_PURCHASE_REFUND, ");

			//申购、认购入账
			buff.append(" 0 AS N_PURCHASE_IN,");
			//转换入
			buff.append(" 0 AS N_TRANSFORM_IN, ");	

			//融资资金流入
			buff.append(" 0 AS N_BANK_REVERSE_REPO_DUE,");
			buff.append(" 0 AS N_BANK_BOND_SELL, ");

			//证券资金流入
			buff.append(" 0 AS N_EXCHANGE_REVERSE_REPO_DUE,");
			buff.append(" 0 AS N_SZ_T2_MONEY_DUE, ");

			//融资资金流出
			buff.append(" 0 AS N_EXCHANGE_SELL_REPO_DUE, ");

			//新股认购缴款
			buff.append(" CASE WHEN IPO.C_DT_CODE = 'XGSG_SQ' THEN ");
			// Payment uses N_TD_MONEY while the refund above uses N_SETT_MONEY_DUE, so the two
			// amounts come from different columns of the same row.
			buff.append(" N_TD_MONEY ELSE 0 END AS N_NEW_STOCK_PAYMENT, ");

			//赎回
			buff.append(" 0 AS N_REDEEM_MONEY,");

			//转换出
			buff.append(" 0 AS N_TRANSFORM_OUT, ");

			buff.append(" 0 AS N_CASH_BONUS,");
			buff.append(" 0 AS N_BANK_SELL_REPO_DUE, ");
			buff.append(" 0 AS N_BANK_T1_REVERSE_REPO_FIRST, ");
			buff.append(" 0 AS N_BANK_BOND_BUY,");
			buff.append(" 0 AS N_T1_PAY_MONEY,");
			buff.append(" 0 AS N_BANK_BOND_DISTRIBUTION ");

			//证券派息
			buff.append(" ,0 AS N_EXCHANGE_ZQPX_MONEY, ");			//上深交所证券派息
			buff.append(" 0 AS N_BANK_ZQPX_MONEY, ");				//银行间证券派息

			//证券到期
			buff.append(" 0 AS N_EXCHANGE_ZQDF_MONEY, ");			//上深交所证券到期
			buff.append(" 0 AS N_BANK_ZQDF_MONEY ");				//银行间证券到期
			
			//费用
			buff.append(" ,0 AS N_YYL_GLF, ");			//基金固定管理费
			buff.append(" 0 AS N_YYL_TGF, ");			//基金固定托管费
			buff.append(" 0 AS N_YFK_FY_JY ");			//基金运营固定费用

			buff.append(" FROM T_D_AC_TRADE_IPO IPO ");						
			// Only rows with check state 1 are counted in this and every later trade branch; the
			// position-statistics and fee branches have no such filter.
			buff.append(" WHERE IPO.N_CHECK_STATE = 1 ");
			buff.append(" AND IPO.C_DT_CODE IN ('XGSG_QR', 'XGSG_SQ') ");		//新股认购 新股申购
			// IPO rows are dated by the settlement due date, not the trade date, so the bound
			// query date selects what settles on that day.
			buff.append(" AND IPO.D_SETT_DUE = ? ");							//查询日期,下同
			buff.append(" AND IPO.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");		//多组合参数,下同
			buff.append(" UNION ALL ");	


			/******************************开基*****************************/
			buff.append(" SELECT TA.C_PORT_CODE,");		//组合代码
			buff.append(" 0 AS N_TODAY_USABLE_CASH, ");

			//申购退款
			buff.append(" 0 AS N_PURCHASE_REFUND, ");

			//申购入账
			buff.append(" CASE WHEN TA.C_DS_CODE = 'TAXS_SG' THEN ");
			buff.append(" N_SETT_MONEY ELSE 0 END AS N_PURCHASE_IN, ");
			//转换入
			buff.append(" CASE WHEN TA.C_DS_CODE = 'TAXS_ZR' THEN ");
			buff.append(" N_SETT_MONEY ELSE 0 END AS N_TRANSFORM_IN, ");

			buff.append(" 0 AS N_BANK_REVERSE_REPO_DUE,");
			buff.append(" 0 AS N_BANK_BOND_SELL, ");
			buff.append(" 0 AS N_EXCHANGE_REVERSE_REPO_DUE,");
			buff.append(" 0 AS N_SZ_T2_MONEY_DUE, ");
			buff.append(" 0 AS N_EXCHANGE_SELL_REPO_DUE,");

			buff.append(" 0 AS N_NEW_STOCK_PAYMENT, ");

			//赎回
			buff.append(" CASE WHEN TA.C_DS_CODE = 'TAXS_SH' THEN ");
			buff.append(" N_SELL_MONEY ELSE 0 END AS N_REDEEM_MONEY, ");

			//转换转出
			buff.append(" CASE WHEN TA.C_DS_CODE = 'TAXS_ZC' THEN ");
			buff.append(" N_SETT_MONEY ELSE 0 END AS N_TRANSFORM_OUT, ");

			//分红
			buff.append(" CASE WHEN TA.C_DS_CODE = 'TAXS_FH' THEN ");
			buff.append(" N_SETT_MONEY ELSE 0 END AS N_CASH_BONUS, ");
			
			buff.append(" 0 AS N_BANK_SELL_REPO_DUE,");
			buff.append(" 0 AS N_BANK_T1_REVERSE_REPO_FIRST, ");
			buff.append(" 0 AS N_BANK_BOND_BUY,");
			buff.append(" 0 AS N_T1_PAY_MONEY,");
			buff.append(" 0 AS N_BANK_BOND_DISTRIBUTION ");

			//证券派息
			buff.append(" ,0 AS N_EXCHANGE_ZQPX_MONEY, ");			//上深交所证券派息
			buff.append(" 0 AS N_BANK_ZQPX_MONEY, ");				//银行间证券派息

			//证券到期
			buff.append(" 0 AS N_EXCHANGE_ZQDF_MONEY, ");			//上深交所证券到期
			buff.append(" 0 AS N_BANK_ZQDF_MONEY ");				//银行间证券到期
			
			//费用
			buff.append(" ,0 AS N_YYL_GLF, ");			//基金固定管理费
			buff.append(" 0 AS N_YYL_TGF, ");			//基金固定托管费
			buff.append(" 0 AS N_YFK_FY_JY ");			//基金运营固定费用

			buff.append(" FROM T_D_AC_SELL_TA TA WHERE TA.N_CHECK_STATE = 1 ");
			// The IN list admits exactly the five codes that the CASE expressions test, so no
			// admitted row lands in all-zero columns.
			buff.append(" AND TA.C_DS_CODE IN('TAXS_SG', 'TAXS_ZR', 'TAXS_SH', 'TAXS_FH', 'TAXS_ZC') ");//申购、转入、赎回、分红、转出
			buff.append(" AND TA.D_SETT = ? AND TA.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");	
			buff.append(" UNION ALL ");

			/*****************************************银行间质押式回购*************************/
			buff.append(" SELECT IVT.C_PORT_CODE,"); 
			buff.append(" 0 AS N_TODAY_USABLE_CASH, ");
			buff.append(" 0 AS N_PURCHASE_REFUND,");
			buff.append(" 0 AS N_PURCHASE_IN,");
			buff.append(" 0 AS N_TRANSFORM_IN, ");

			//银行间质押式回购到期
			buff.append(" CASE WHEN IVT.C_DT_CODE = 'HGJY_NHG' THEN ");
			buff.append(" N_SETT_MONEY_DUE ELSE 0 END AS N_BANK_REVERSE_REPO_DUE, ");

			buff.append(" 0 AS N_BANK_BOND_SELL, ");

			buff.append(" 0 AS N_EXCHANGE_REVERSE_REPO_DUE,");
			buff.append(" 0 AS N_SZ_T2_MONEY_DUE, ");
			buff.append(" 0 AS N_EXCHANGE_SELL_REPO_DUE,");
			buff.append(" 0 AS N_NEW_STOCK_PAYMENT, ");
			buff.append(" 0 AS N_REDEEM_MONEY,");
			buff.append(" 0 AS N_TRANSFORM_OUT, ");
			buff.append(" 0 AS N_CASH_BONUS,");
			//银行间质押式正回购到期
			buff.append(" CASE WHEN IVT.C_DT_CODE = 'HGJY_ZHG' THEN ");
			buff.append(" N_SETT_MONEY_DUE ELSE 0 END AS N_BANK_SELL_REPO_DUE, ");
			buff.append(" 0 AS N_BANK_T1_REVERSE_REPO_FIRST, ");

			buff.append(" 0 AS N_BANK_BOND_BUY,");
			buff.append(" 0 AS N_T1_PAY_MONEY,");
			buff.append(" 0 AS N_BANK_BOND_DISTRIBUTION ");

			//证券派息
			buff.append(" ,0 AS N_EXCHANGE_ZQPX_MONEY, ");			//上深交所证券派息
			buff.append(" 0 AS N_BANK_ZQPX_MONEY, ");				//银行间证券派息

			//证券到期
			buff.append(" 0 AS N_EXCHANGE_ZQDF_MONEY, ");			//上深交所证券到期
			buff.append(" 0 AS N_BANK_ZQDF_MONEY ");				//银行间证券到期
			
			//费用
			buff.append(" ,0 AS N_YYL_GLF, ");			//基金固定管理费
			buff.append(" 0 AS N_YYL_TGF, ");			//基金固定托管费
			buff.append(" 0 AS N_YFK_FY_JY ");			//基金运营固定费用

			buff.append(" FROM T_D_AC_TRADE_IVT IVT ");
			buff.append(" WHERE IVT.N_CHECK_STATE = 1 ");
			buff.append(" AND IVT.C_TD_TYPE = 'HGJY' AND IVT.C_DV_TYPE_SUB = 'HGJY_DQ' ");
			buff.append(" AND IVT.C_DT_CODE IN ('HGJY_NHG', 'HGJY_ZHG') "); //质押式逆回购交易，质押式正回购交易
			// Interbank rows are dated by actual settlement date, while the exchange branch below
			// uses D_SETT_FIRST; the two repo branches read the same table but differ in market
			// code and date column.
			buff.append(" AND IVT.C_MKT_CODE = 'XCFE' AND IVT.D_SETT_FACT = ? "); //银行间市场，实际结算日
			buff.append(" AND IVT.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");		//多组合
			buff.append(" UNION ALL ");


			/***************************************上深交所质押式回购**********************/
			buff.append(" SELECT IVT.C_PORT_CODE,"); 
			//上深交所质押式回购到期
			buff.append(" 0 AS N_TODAY_USABLE_CASH, ");
			buff.append(" 0 AS N_PURCHASE_REFUND,");
			buff.append(" 0 AS N_PURCHASE_IN,");
			buff.append(" 0 AS N_TRANSFORM_IN, ");
			buff.append(" 0 AS N_BANK_REVERSE_REPO_DUE,");
			buff.append(" 0 AS N_BANK_BOND_SELL, ");

			// These columns are fed from the same trade table as the interbank branch, so each
			// market's rows must stay out of the other branch; the C_MKT_CODE filters keep the two
			// sets apart.
			buff.append(" CASE WHEN IVT.C_DT_CODE = 'HGJY_NHG' THEN ");
			buff.append(" N_SETT_MONEY_DUE ELSE 0 END AS N_EXCHANGE_REVERSE_REPO_DUE, ");
			buff.append(" 0 AS N_SZ_T2_MONEY_DUE, ");
			//上深交所质押式卖出回购到期
			buff.append(" CASE WHEN IVT.C_DT_CODE = 'HGJY_ZHG' THEN ");
			buff.append(" N_SETT_MONEY_DUE ELSE 0 END AS N_EXCHANGE_SELL_REPO_DUE, ");

			buff.append(" 0 AS N_NEW_STOCK_PAYMENT,");
			buff.append(" 0 AS N_REDEEM_MONEY, ");
			buff.append(" 0 AS N_TRANSFORM_OUT,");
			buff.append(" 0 AS N_CASH_BONUS, ");
			buff.append(" 0 AS N_BANK_SELL_REPO_DUE,");
			buff.append(" 0 AS N_BANK_T1_REVERSE_REPO_FIRST, ");
			buff.append(" 0 AS N_BANK_BOND_BUY,");
			buff.append(" 0 AS N_T1_PAY_MONEY,");
			buff.append(" 0 AS N_BANK_BOND_DISTRIBUTION ");

			//证券派息
			buff.append(" ,0 AS N_EXCHANGE_ZQPX_MONEY, ");			//上深交所证券派息
			buff.append(" 0 AS N_BANK_ZQPX_MONEY, ");				//银行间证券派息

			//证券到期
			buff.append(" 0 AS N_EXCHANGE_ZQDF_MONEY, ");			//上深交所证券到期
			buff.append(" 0 AS N_BANK_ZQDF_MONEY ");				//银行间证券到期
			
			//费用
			buff.append(" ,0 AS N_YYL_GLF, ");			//基金固定管理费
			buff.append(" 0 AS N_YYL_TGF, ");			//基金固定托管费
			buff.append(" 0 AS N_YFK_FY_JY ");			//基金运营固定费用

			buff.append(" FROM T_D_AC_TRADE_IVT IVT ");
			buff.append(" WHERE IVT.N_CHECK_STATE = 1 AND IVT.C_TD_TYPE = 'HGJY' ");
			buff.append(" AND IVT.C_DV_TYPE_SUB = 'HGJY_DQ' ");
			buff.append(" AND IVT.C_DT_CODE IN ('HGJY_NHG', 'HGJY_ZHG') "); 
			// Restricting to XSHG and XSHE here and XCFE above means a repo row from any other
			// market code is counted by neither branch.
			buff.append(" AND IVT.C_MKT_CODE IN ('XSHG', 'XSHE') AND IVT.D_SETT_FIRST = ? "); //到期日
			buff.append(" AND IVT.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");		//多组合
			buff.append(" UNION ALL ");

			/***********************************银行间债券*****************************/
			buff.append(" SELECT IVT.C_PORT_CODE,"); 
			buff.append(" 0 AS N_TODAY_USABLE_CASH,");
			buff.append(" 0 AS N_PURCHASE_REFUND,");
			buff.append(" 0 AS N_PURCHASE_IN,");
			buff.append(" 0 AS N_TRANSFORM_IN,");
			buff.append(" 0 AS N_BANK_REVERSE_REPO_DUE,");
			//银行间债券卖出资金
			buff.append(" CASE WHEN IVT.C_DT_CODE = 'ZQJY_SELL' THEN ");
			buff.append(" N_SETT_MONEY_DUE ELSE 0 END AS N_BANK_BOND_SELL, ");
			buff.append(" 0 AS N_EXCHANGE_REVERSE_REPO_DUE,");
			buff.append(" 0 AS N_SZ_T2_MONEY_DUE, ");
			buff.append(" 0 AS N_EXCHANGE_SELL_REPO_DUE,");
			buff.append(" 0 AS N_NEW_STOCK_PAYMENT, ");
			buff.append(" 0 AS N_REDEEM_MONEY,");
			buff.append(" 0 AS N_TRANSFORM_OUT,");
			buff.append(" 0 AS N_CASH_BONUS,");
			buff.append(" 0 AS N_BANK_SELL_REPO_DUE,");
			buff.append(" 0 AS N_BANK_T1_REVERSE_REPO_FIRST, ");
			//银行间债券买入
			buff.append(" CASE WHEN IVT.C_DT_CODE = 'ZQJY_BUY' THEN ");
			buff.append(" N_SETT_MONEY_DUE ELSE 0 END AS N_BANK_BOND_BUY, ");
			//新股标准券付款
			buff.append(" 0 AS N_T1_PAY_MONEY,");
			//证券付息
			buff.append(" CASE WHEN IVT.C_DT_CODE = 'ZQJY_FX' THEN ");
			buff.append(" N_SETT_MONEY_DUE ELSE 0 END AS N_BANK_BOND_DISTRIBUTION ");
			
			//证券派息
			buff.append(" ,0 AS N_EXCHANGE_ZQPX_MONEY, ");			//上深交所证券派息
			buff.append(" 0 AS N_BANK_ZQPX_MONEY, ");				//银行间证券派息

			//证券到期
			buff.append(" 0 AS N_EXCHANGE_ZQDF_MONEY, ");			//上深交所证券到期
			buff.append(" 0 AS N_BANK_ZQDF_MONEY ");				//银行间证券到期
			
			//费用
			buff.append(" ,0 AS N_YYL_GLF, ");			//基金固定管理费
			buff.append(" 0 AS N_YYL_TGF, ");			//基金固定托管费
			buff.append(" 0 AS N_YFK_FY_JY ");			//基金运营固定费用

			buff.append(" FROM T_D_AC_TRADE_IVT IVT ");
			buff.append(" WHERE IVT.N_CHECK_STATE = 1 AND IVT.C_TD_TYPE = 'ZQJY' ");
			buff.append(" AND IVT.C_DT_CODE IN ('ZQJY_SELL', 'ZQJY_BUY', 'ZQJY_FX') ");
			buff.append(" AND IVT.C_MKT_CODE = 'XCFE' AND IVT.D_SETT_FACT = ? ");       //到期日即结算日
			// This is the only branch with three placeholders: the same-day actual settlement date
			// and also the trade date, so only bonds traded and settled on the bound dates are
			// counted.
			buff.append(" AND IVT.D_TRADE = ? AND IVT.C_PORT_CODE IN (SELECT * FROM TABLE(?)) "); //交易日
			buff.append(" UNION ALL ");
			//银行间买断式回购----首期结算
			buff.append(" SELECT IVT.C_PORT_CODE,");
			buff.append(" 0 AS N_TODAY_USABLE_CASH,");
			buff.append(" 0 AS N_PURCHASE_REFUND,");
			buff.append(" 0 AS N_PURCHASE_IN,");
			buff.append(" 0 AS N_TRANSFORM_IN,");
			buff.append(" 0 AS N_BANK_REVERSE_REPO_DUE,");
			buff.append(" 0 AS N_BANK_BOND_SELL,");
			buff.append(" 0 AS N_EXCHANGE_REVERSE_REPO_DUE,");
			buff.append(" 0 AS N_SZ_T2_MONEY_DUE, "); 
			buff.append(" 0 AS N_EXCHANGE_SELL_REPO_DUE,");
			buff.append(" 0 AS N_NEW_STOCK_PAYMENT,"); 
			buff.append(" 0 AS N_REDEEM_MONEY,");
			buff.append(" 0 AS N_TRANSFORM_OUT,");
			buff.append(" 0 AS N_CASH_BONUS,");
			buff.append(" 0 AS N_BANK_SELL_REPO_DUE,");
			// No CASE is needed here because the WHERE clause already narrows rows to first-leg
			// reverse-repo trades, so every matched row's N_SETT_MONEY_DUE goes to this column.
			buff.append(" N_SETT_MONEY_DUE AS N_BANK_T1_REVERSE_REPO_FIRST, "); 
			buff.append(" 0 AS N_BANK_BOND_BUY,");
			buff.append(" 0 AS N_T1_PAY_MONEY,");
			buff.append(" 0 AS N_BANK_BOND_DISTRIBUTION ");

			//证券派息
			buff.append(" ,0 AS N_EXCHANGE_ZQPX_MONEY, ");			//上深交所证券派息
			buff.append(" 0 AS N_BANK_ZQPX_MONEY, ");				//银行间证券派息

			//证券到期
			buff.append(" 0 AS N_EXCHANGE_ZQDF_MONEY, ");			//上深交所证券到期
			buff.append(" 0 AS N_BANK_ZQDF_MONEY ");				//银行间证券到期
			
			//费用
			buff.append(" ,0 AS N_YYL_GLF, ");			//基金固定管理费
			buff.append(" 0 AS N_YYL_TGF, ");			//基金固定托管费
			buff.append(" 0 AS N_YFK_FY_JY ");			//基金运营固定费用
			
			buff.append(" FROM T_D_AC_TRADE_IVT IVT ");
			buff.append(" WHERE IVT.N_CHECK_STATE = 1 AND IVT.C_TD_TYPE = 'HGJY' ");
			buff.append(" AND IVT.C_DV_TYPE_SUB = 'HGJY_SQ' AND IVT.C_DT_CODE = 'HGJY_NHG' ");
			buff.append(" AND IVT.C_MKT_CODE = 'XCFE' AND IVT.D_SETT_FACT = ? "); //实际结算日
			// Rows whose first leg settles on the trade date itself are excluded, leaving only
			// first legs whose settlement falls on a later day.
			buff.append(" AND IVT.D_SETT_FACT != IVT.D_TRADE AND IVT.C_PORT_CODE IN (SELECT * FROM TABLE(?)) "); //首期结算日不等于交易日
			buff.append(" UNION ALL ");
			
			/**********************************场内基金*****************************/
			buff.append(" SELECT TA.C_PORT_CODE,");		//组合代码
			buff.append(" 0 AS N_TODAY_USABLE_CASH,0 AS N_PURCHASE_REFUND, ");
			buff.append(" 0 AS N_PURCHASE_IN,");
			buff.append(" 0 N_TRANSFORM_IN,");
			buff.append(" 0 AS N_BANK_REVERSE_REPO_DUE,");
			buff.append(" 0 AS N_BANK_BOND_SELL,");
			buff.append(" 0 AS N_EXCHANGE_REVERSE_REPO_DUE, ");
			buff.append(" 0 AS N_SZ_T2_MONEY_DUE,");
			buff.append(" 0 AS N_EXCHANGE_SELL_REPO_DUE,0 AS N_NEW_STOCK_PAYMENT, ");

			//赎回款 应收赎回款
			buff.append(" 0 AS N_REDEEM_MONEY,");
			buff.append(" 0 AS N_TRANSFORM_OUT,");
			buff.append(" 0 AS N_CASH_BONUS,");
			buff.append(" 0 AS N_BANK_SELL_REPO_DUE,");
			buff.append(" 0 AS N_BANK_T1_REVERSE_REPO_FIRST,");
			buff.append(" 0 AS N_BANK_BOND_BUY,");
			// In this branch the whole N_SETT_MONEY of each matched fund-sale row goes into
			// N_T1_PAY_MONEY, regardless of which of the three codes it carries.
			buff.append(" TA.N_SETT_MONEY AS N_T1_PAY_MONEY,"); 		//申购款 应付申购款
			buff.append(" 0 AS N_BANK_BOND_DISTRIBUTION ");								

			//证券派息
			buff.append(" ,0 AS N_EXCHANGE_ZQPX_MONEY, ");			//上深交所证券派息
			buff.append(" 0 AS N_BANK_ZQPX_MONEY, ");				//银行间证券派息

			//证券到期
			buff.append(" 0 AS N_EXCHANGE_ZQDF_MONEY, ");			//上深交所证券到期
			buff.append(" 0 AS N_BANK_ZQDF_MONEY ");				//银行间证券到期
			
			//费用
			buff.append(" ,0 AS N_YYL_GLF, ");			//基金固定管理费
			buff.append(" 0 AS N_YYL_TGF, ");			//基金固定托管费
			buff.append(" 0 AS N_YFK_FY_JY ");			//基金运营固定费用
			
			buff.append(" FROM T_D_AC_SELL_TA TA ");
			buff.append(" WHERE TA.N_CHECK_STATE = 1 ");
			// The codes admitted here also appear in the earlier fund-sale branch, which reads the
			// same table with the same date filter, so one row can contribute to both branches'
			// columns.
			buff.append(" AND TA.C_DS_CODE IN ('TAXS_SH', 'TAXS_FH', 'TAXS_ZC') ");//赎回、分红、转出
			buff.append(" AND TA.D_SETT = ? AND TA.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			buff.append(" UNION ALL ");	


			
			/******************************** 质押融资部分 **********************************/
			buff.append(" SELECT ST.C_PORT_CODE,");
			buff.append(" 0 AS N_TODAY_USABLE_CASH,0 AS N_PURCHASE_REFUND,");
			buff.append(" 0 AS N_PURCHASE_IN,");
			buff.append(" 0 N_TRANSFORM_IN,");
			buff.append(" 0 AS N_BANK_REVERSE_REPO_DUE,");
			buff.append(" 0 AS N_BANK_BOND_SELL,");
			buff.append(" 0 AS N_EXCHANGE_REVERSE_REPO_DUE,");
			//封闭式资金  T+2日
			buff.append(" ST.N_PORT_MONEY AS N_SZ_T2_MONEY_DUE,");
			buff.append(" 0 AS N_EXCHANGE_SELL_REPO_DUE,0 AS N_NEW_STOCK_PAYMENT,");
			buff.append(" 0 AS N_REDEEM_MONEY,0 AS N_TRANSFORM_OUT,0 AS N_CASH_BONUS,0 AS N_BANK_SELL_REPO_DUE, ");
			buff.append(" 0 AS N_BANK_T1_REVERSE_REPO_FIRST,0 AS N_BANK_BOND_BUY,0 AS N_T1_PAY_MONEY,0 AS N_BANK_BOND_DISTRIBUTION");
			//证券派息
			buff.append(" ,0 AS N_EXCHANGE_ZQPX_MONEY, ");			//上深交所证券派息
			buff.append(" 0 AS N_BANK_ZQPX_MONEY, ");				//银行间证券派息

			//证券到期
			buff.append(" 0 AS N_EXCHANGE_ZQDF_MONEY, ");			//上深交所证券到期
			buff.append(" 0 AS N_BANK_ZQDF_MONEY ");				//银行间证券到期
			
			//费用
			buff.append(" ,0 AS N_YYL_GLF, ");			//基金固定管理费
			buff.append(" 0 AS N_YYL_TGF, ");			//基金固定托管费
			buff.append(" 0 AS N_YFK_FY_JY ");			//基金运营固定费用
			
			buff.append(" FROM T_D_AI_STOCK ST ");
			buff.append(" WHERE ST.C_DAI_CODE = 'ZQQSK_SQK' AND ST.C_MKT_CODE ='XSHE' ");// 证券强赎款
			// Rows are dated by D_STOCK, matched against the bound date.
			buff.append(" AND ST.D_STOCK = ? AND ST.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			
			buff.append(" UNION ALL ");
			/*****************************************债券到期****************************************/
			buff.append(" SELECT  IVT.C_PORT_CODE,"); 									
			buff.append(" 0 AS N_TODAY_USABLE_CASH,0 AS N_PURCHASE_REFUND,");
			buff.append(" 0 AS N_PURCHASE_IN,"); 
			buff.append(" 0 AS N_TRANSFORM_IN,");
			buff.append(" 0 AS N_BANK_REVERSE_REPO_DUE,");
			buff.append(" 0 AS N_BANK_BOND_SELL,");
			buff.append(" 0 AS N_EXCHANGE_REVERSE_REPO_DUE,");
			buff.append(" 0 AS N_SZ_T2_MONEY_DUE,");
			buff.append(" 0 AS N_EXCHANGE_SELL_REPO_DUE,");
			buff.append(" 0 AS N_NEW_STOCK_PAYMENT,");
			buff.append(" 0 AS N_REDEEM_MONEY,");
			buff.append(" 0 AS N_TRANSFORM_OUT,");
			buff.append(" 0 AS N_CASH_BONUS,"); 
			buff.append(" 0 AS N_BANK_SELL_REPO_DUE,");
			buff.append(" 0 AS N_BANK_T1_REVERSE_REPO_FIRST,");
			buff.append(" 0 AS N_BANK_BOND_BUY,");
			buff.append(" 0 AS N_T1_PAY_MONEY,");
			buff.append(" 0 AS N_BANK_BOND_DISTRIBUTION, ");
			
			
			//证券派息
			buff.append(" 0 AS N_EXCHANGE_ZQPX_MONEY, ");			
			buff.append(" 0 AS N_BANK_ZQPX_MONEY, ");				
			//证券到期
			buff.append(" DECODE(IVT.C_MKT_CODE, 'XCFE', 0, 'XSHG', N_SETT_MONEY_DUE, 'XSHE', N_SETT_MONEY_DUE, 0) AS N_EXCHANGE_ZQDF_MONEY, ");			//上深交所证券到期
			buff.append(" DECODE(IVT.C_MKT_CODE, 'XCFE', N_SETT_MONEY_DUE, 'XSHG', 0,'XSHE', 0, 0) AS N_BANK_ZQDF_MONEY,");
			
			//费用
			buff.append(" 0 AS N_YYL_GLF, ");			//基金固定管理费
			buff.append(" 0 AS N_YYL_TGF, ");			//基金固定托管费
			buff.append(" 0 AS N_YFK_FY_JY ");			//基金运营固定费用
			
			
			buff.append(" FROM  T_D_AC_TRADE_IVT IVT ");
			buff.append(" WHERE IVT.N_CHECK_STATE = 1 AND  ");
			// Unlike the repo and bond-trade branches this one has no market or trade-type filter,
			// so all markets are read and the DECODE above does the split.
			buff.append(" IVT.C_DT_CODE  IN ('ZQJY_DF','ZQJY_HBFX') AND  ");
			buff.append(" IVT.D_SETT_FACT = ? AND IVT.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			buff.append(" UNION ALL  ");
		
			
			/*******************************. 分红派息************************************************/
			buff.append(" SELECT  EN.C_PORT_CODE,"); 
			buff.append(" 0 AS N_TODAY_USABLE_CASH,0 AS N_PURCHASE_REFUND,"); 
			buff.append(" 0 AS N_PURCHASE_IN,0 AS N_TRANSFORM_IN,");
			buff.append(" 0 AS N_BANK_REVERSE_REPO_DUE,");
			buff.append(" 0 AS N_BANK_BOND_SELL,");
			buff.append(" 0 AS N_EXCHANGE_REVERSE_REPO_DUE,");
			buff.append(" 0 AS N_SZ_T2_MONEY_DUE,");
			buff.append(" 0 AS N_EXCHANGE_SELL_REPO_DUE,");
			buff.append(" 0 AS N_NEW_STOCK_PAYMENT,");
			buff.append(" 0 AS N_REDEEM_MONEY,0 AS N_TRANSFORM_OUT,");
			buff.append(" 0 AS N_CASH_BONUS,0 AS N_BANK_SELL_REPO_DUE,");
			buff.append(" 0 AS N_BANK_T1_REVERSE_REPO_FIRST,0 AS N_BANK_BOND_BUY,"); 
			buff.append(" 0 AS N_T1_PAY_MONEY,"); 
			buff.append(" 0 AS N_BANK_BOND_DISTRIBUTION, ");
			
			//证券派息
			buff.append(" DECODE(EN.C_MKT_CODE, 'XCFE', 0, 'XSHG', N_SETT_MONEY_DUE,'XSHE', N_SETT_MONEY_DUE, 0) AS N_EXCHANGE_ZQPX_MONEY, ");			//上深交所证券派息
			buff.append(" DECODE(EN.C_MKT_CODE, 'XCFE', N_SETT_MONEY_DUE, 'XSHG', 0,'XSHE', 0, 0) AS N_BANK_ZQPX_MONEY, ");				//银行间证券派息

			//证券到期
			buff.append(" 0 AS N_EXCHANGE_ZQDF_MONEY, ");			//上深交所证券到期
			buff.append(" 0 AS N_BANK_ZQDF_MONEY ");				//银行间证券到期
			
			//费用
			buff.append(" ,0 AS N_YYL_GLF, ");			//基金固定管理费
			buff.append(" 0 AS N_YYL_TGF, ");			//基金固定托管费
			buff.append(" 0 AS N_YFK_FY_JY ");			//基金运营固定费用
			
			
			buff.append(" FROM  T_D_AC_TRADE_EN EN ");
			buff.append(" WHERE EN.N_CHECK_STATE = 1 AND ");
			buff.append(" EN.C_DT_CODE = 'DJPX_FHPX' AND ");
			// LIKE 'ZQ%' keeps only securities whose variety code starts with that prefix, so
			// other payouts of the same transaction code are left out.
			buff.append(" EN.C_SEC_VAR_CODE LIKE 'ZQ%' AND ");
			buff.append(" EN.D_SETT_FACT = ? AND EN.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			buff.append(" UNION ALL ");
			
			/******************************* 费用************************************************/
			/******************************* 运营类 & 财务费用************************************************/
			buff.append(" SELECT A.C_PORT_CODE, ");
			buff.append(" 0 AS N_TODAY_USABLE_CASH, ");
			buff.append(" 0 AS N_PURCHASE_REFUND,0 AS N_PURCHASE_IN,0 AS N_TRANSFORM_IN, ");
			buff.append(" 0 AS N_BANK_REVERSE_REPO_DUE,0 AS N_BANK_BOND_SELL, ");
			buff.append(" 0 AS N_EXCHANGE_REVERSE_REPO_DUE,0 AS N_SZ_T2_MONEY_DUE, "); 
			buff.append(" 0 AS N_EXCHANGE_SELL_REPO_DUE,0 AS N_NEW_STOCK_PAYMENT, "); 
			buff.append(" 0 AS N_REDEEM_MONEY,0 AS N_TRANSFORM_OUT, ");
			buff.append(" 0 AS N_CASH_BONUS,0 AS N_BANK_SELL_REPO_DUE, ");
			buff.append(" 0 AS N_BANK_T1_REVERSE_REPO_FIRST,0 AS N_BANK_BOND_BUY, ");
			buff.append(" 0 AS N_T1_PAY_MONEY,0 AS N_BANK_BOND_DISTRIBUTION");
			
			//证券派息
			buff.append(" ,0 AS N_EXCHANGE_ZQPX_MONEY, ");			//上深交所证券派息
			buff.append(" 0 AS N_BANK_ZQPX_MONEY, ");				//银行间证券派息

			//证券到期
			buff.append(" 0 AS N_EXCHANGE_ZQDF_MONEY, ");			//上深交所证券到期
			buff.append(" 0 AS N_BANK_ZQDF_MONEY " );			//银行间证券到期
			
			//费用
			buff.append(" ,CASE WHEN A.C_DAI_CODE = 'YFK_YYF' AND A.C_FEE_CODE IN ('YYL_GLF','YYL_YJBCF') THEN ");		//管理费、预计补偿费
			buff.append(" A.N_WAY * A.N_PORT_MV ELSE 0 END N_YYL_GLF, ");			//基金固定管理费
			
			// Both fee codes on the line above go into N_YYL_GLF, while only YYL_TGF goes here; a
			// YFK_YYF row with any other fee code contributes 0 to every column.
			buff.append(" CASE WHEN A.C_DAI_CODE = 'YFK_YYF' AND A.C_FEE_CODE = 'YYL_TGF' THEN ");		//托管费
			buff.append(" A.N_WAY * A.N_PORT_MV ELSE 0 END N_YYL_TGF, ");			//基金固定托管费
			
			// Financial-expense rows are chosen by key code alone, with no fee-code test, so both
			// listed codes feed N_YFK_FY_JY.
			buff.append(" CASE WHEN A.C_DAI_CODE IN ('YFK_FY_JY', 'YFK_FY_YJ') THEN ");		//财务费用
			buff.append(" A.N_WAY * A.N_PORT_MV ELSE 0 END N_YFK_FY_JY ");			//基金运营固定费用
			
			
			buff.append(" FROM T_R_FR_ASTSTAT A ");
			buff.append(" WHERE A.D_ASTSTAT = ? ");					//日期
			buff.append(" AND A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");		//多组合
			// This key-code list must cover every code the CASE expressions above test; a code
			// tested there but left out here would never be read.
			buff.append(" AND A.C_DAI_CODE IN ('YFK_YYF', 'YFK_FY_JY', 'YFK_FY_YJ') ");					//摊头条件 
		
		    // The closing parenthesis ends the derived table opened before the first branch, and
		    // grouping by C_PORT_CODE gives one summed row per portfolio.
		    buff.append(" ) GROUP BY C_PORT_CODE ");
		    
		    
			// toString copies the buffer's text into sql before the finally block passes the
			// buffer to StringUtil.clearStringBuffer, so the returned string does not depend on
			// what that call does to the buffer.
			sql = buff.toString();
		}
		catch(Exception e)
		{
		}
		finally
		{
			StringUtil.clearStringBuffer(buff);
		}
		// The catch block is empty, so if building the text throws, the method still returns, with
		// sql left at its initial value rather than passing the exception on.
		return sql;
	}


	/**
	 * 组合参数
	 * @return
	 * @throws Exception
	 */
	public String getPortParamsSql() throws Exception
	{
		// Five placeholders in order: the portfolio collection, a date for D_BEGIN, a date for
		// D_END, the parameter code, and the parameter code again for the second branch; passing
		// the same date twice selects rows whose validity range contains that date.
		String sql = "";
		StringBuffer buf = new StringBuffer();
		try
		{
			// The first branch returns one parameter value per listed portfolio whose validity
			// window covers the date and whose C_DSP_CODE matches.
			buf.append(" SELECT C_DV_PARAMS_VALUE, C_PORT_CODE FROM V_P_AO_PARAMS A ");
			buf.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			buf.append(" AND A.D_BEGIN <= ? AND A.D_END >= ? AND A.C_DSP_CODE = ? ");
			buf.append(" UNION ALL ");
			// The second branch returns the platform-level value for the same parameter code,
			// labelled with the literal 'PUB_PORT' in the portfolio column, so it can be told
			// apart from portfolio-specific rows.
			buf.append(" SELECT C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE, 'PUB_PORT' AS C_PORT_CODE ");
			buf.append(" FROM T_S_DSP_PARA B WHERE B.C_DSP_CODE = ? ");
			sql = buf.toString();
		}
		catch(Exception e)
		{
			// Unlike getCashBrowSql, this method passes any exception on to the caller after the
			// finally block runs.
			throw e;
		}
		
		finally
		{
			StringUtil.clearStringBuffer(buf);
		}
		
		// The buffer is cleared after toString has already made sql, so the returned text is
		// complete.
		return sql;
	}

}
