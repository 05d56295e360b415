/*
 * Builds Oracle SQL text for the cash position module and holds no state, so each call starts a
 * fresh StringBuffer. Most query methods return a statement that sums an amount per date, with ?
 * placeholders the caller binds. Where a method takes a FundBalance, it picks markets, trade types
 * and date shifts by comparing the pojo's C_CASH_ITEM_CODE with fixed codes, so the filters differ
 * per item. The holiday code is not bound: toSqlStringLiteral quotes it into getday_hday calls,
 * while portfolio codes, dates and amounts stay as placeholders in the order the text lists them.
 * Most interface methods return null; only getColumnNameByProperty resolves a column name.
 */
package com.brabelor.data.ac.cashfundbalance.dao;

import com.brabelor.data.ac.cashfundbalance.pojo.FundBalance;
import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 类名：FundBalanceSqlbuilder
 * 详细描述：资金头寸的sql
 */
public class FundBalanceSqlbuilder implements SQLBuilder {

	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String property) {	
		// The property string goes to FundBalanceColumnName.valueOf as given, with no case change,
		// so it must match a constant name exactly before the resolver maps it to a column.
		return dbNameResolver.getColumnName(FundBalanceColumnName.valueOf(property));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		return null;
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		return null;
	}
	
	/**
	 * 获取头寸模块tab页SQL 
	 * @return
	 * @throws Exception
	 * @return: String
	 * @Exception :
	 */
	public String getQueryTcItemSql()throws Exception{
		// The statement has one placeholder, the sum type, and returns the items in tree order for
		// the position tabs.
		String sql="";
		StringBuffer buf=new StringBuffer();
		buf.append("select temp.C_CASH_ITEM_CODE,          ");
		buf.append("       temp.C_CASH_ITEM_NAME,          ");
		buf.append("       temp.C_CASH_ITEM_P,             ");
		buf.append("       temp.C_DV_DATE_TYPE,            ");
		buf.append("       temp.N_ORDER,                   ");
		buf.append("       temp.N_WAY,                     ");
		buf.append("       temp.C_DV_SUM_TYPE,             ");
		buf.append("       temp.C_IDEN                     ");
		// The CONNECT BY below walks from each row up to its parent, and with no START WITH every
		// row starts its own walk. Level 1 is the item itself and higher levels are its ancestors.
		// For item C under P under R, the walk rooted at C gives C at level 1, P at 2 and R at 3.
		buf.append("  from (SELECT level lev,              ");
		buf.append("               A.C_CASH_ITEM_CODE,     ");
		buf.append("               a.C_CASH_ITEM_NAME,     ");
		buf.append("               a.C_CASH_ITEM_P,        ");
		buf.append("               a.C_DV_DATE_TYPE,       ");
		buf.append("               a.N_ORDER,              ");
		buf.append("               a.N_WAY,                ");
		buf.append("               a.C_DV_SUM_TYPE,        ");
		buf.append("               a.C_IDEN,               ");
		// cno joins the N_ORDER values of every row reached from one root, from the topmost
		// ancestor down to the root itself, each padded to ten digits, so the textual sort puts an
		// item after its parent and siblings in N_ORDER order. For a parent of order 1 and its
		// item of order 12, cno is "0000000001,0000000012".
		buf.append("               to_char(listagg(lpad(N_ORDER, 10, '0'), ',') within GROUP(order by level desc)    ");
		// Partitioning by the walk's root gives every row of one walk the same cno, built from
		// that item's whole ancestor chain.
		buf.append("                               over(partition by                              ");
		buf.append("                                    connect_by_root(C_CASH_ITEM_CODE))) cno   ");
		buf.append("          FROM T_P_AB_CASH_ITEM a      ");
		// Oracle applies this filter after the hierarchy is walked, so an ancestor of another sum
		// type still links the walk but its row, and its N_ORDER, is left out of cno.
		buf.append("         where c_dv_sum_type = ?       ");
		buf.append("        CONNECT BY a.C_CASH_ITEM_CODE = PRIOR a.C_CASH_ITEM_P) temp           ");      
		// Only the level 1 row of each walk is kept, so each item appears once and carries the cno
		// of its own chain.
		buf.append(" where lev = 1                         ");
		buf.append(" order by cno                          ");
		sql=buf.toString();
		// sql was copied out by toString first, so clearing the buffer does not change the
		// returned text.
		StringUtil.clearStringBuffer(buf);
		return sql;
	}
	
	/**
	 * 获取交易证券虚头寸信息
	 * @param itemPojo 头寸汇总模板
	 * @param holidayCode 节假日代码
	 * @return String sql
	 */
	public String getIvtTradeSql(FundBalance itemPojo,String holidayCode){
		// Placeholders bind in this order: start date, end date, portfolio code, then the
		// C_DT_CODE LIKE pattern. holidayCode does not reach the text.
		StringBuffer buf=new StringBuffer();
		String sql="";
		try{
			buf.append(" SELECT ");
			// This test on the two *_SUB1 codes is repeated for the date range and the GROUP BY.
			// All three must stay in step, or the selected date column differs from the grouped
			// one and Oracle rejects the statement.
			if("MCJE_SEC_T_SUB1".equals(itemPojo.getC_CASH_ITEM_CODE())||
					"MRJE_SEC_T_SUB1".equals(itemPojo.getC_CASH_ITEM_CODE())	){
				buf.append(" D_SETT_DUE ");
			}else{
				buf.append(" D_TRADE ");
			}
			
			buf.append(" ,SUM(NVL(A.N_SETT_MONEY_DUE,0))  ");
			buf.append("  FROM T_D_AC_TRADE_IVT A  WHERE ");
			if("MCJE_SEC_T_SUB1".equals(itemPojo.getC_CASH_ITEM_CODE())||
					"MRJE_SEC_T_SUB1".equals(itemPojo.getC_CASH_ITEM_CODE())	){
				buf.append(" D_SETT_DUE >=? ");
				buf.append(" AND D_SETT_DUE<=? ");
			}else{
				buf.append("   A.D_TRADE >= ? ");
				buf.append("   AND A.D_TRADE <= ? ");
			}
			// Rows settled on their trade date are excluded whatever the item code.
			buf.append("   AND A.D_TRADE <> D_SETT_DUE  ");
			if("MRJE_SEC_T_SUB1".equals(itemPojo.getC_CASH_ITEM_CODE())||
					"MCJE_ZQ_T".equals(itemPojo.getC_CASH_ITEM_CODE())||
					"MRJE_SEC_T".equals(itemPojo.getC_CASH_ITEM_CODE())||
					"MCJE_SEC_T_SUB1".equals(itemPojo.getC_CASH_ITEM_CODE())){
				buf.append(" AND A.C_MKT_CODE IN ('XSHG','XSHE') ");
			}
			buf.append("   AND A.C_PORT_CODE = ?   ");
			buf.append("   AND A.N_CHECK_STATE=1   ");
			// The parenthesis opened here is closed after the optional OR branch, so the extra
			// repo condition widens only the LIKE match and not the other filters. For MCJE_ZQ_T
			// the match is C_DT_CODE LIKE ? OR (HGJY_ZHG with HGJY_SQ), restricted to XSHG/XSHE
			// and grouped by D_TRADE.
			buf.append("   AND (A.C_DT_CODE LIKE ?  ");
			 if("MCJE_SEC_T_SUB1".equals(itemPojo.getC_CASH_ITEM_CODE())||
					 "MCJE_ZQ_T".equals(itemPojo.getC_CASH_ITEM_CODE())){
				buf.append(" OR (A.C_DT_CODE='HGJY_ZHG' AND A.C_DV_TYPE_SUB='HGJY_SQ') ");
			}else if("MRJE_SEC_T".equals(itemPojo.getC_CASH_ITEM_CODE())||
					"MRJE_SEC_T_SUB1".equals(itemPojo.getC_CASH_ITEM_CODE())){
				buf.append(" OR (A.C_DT_CODE='HGJY_NHG' AND A.C_DV_TYPE_SUB='HGJY_SQ') ");
			}
			buf.append("   ) ");
			if("MCJE_SEC_T_SUB1".equals(itemPojo.getC_CASH_ITEM_CODE())||
					"MRJE_SEC_T_SUB1".equals(itemPojo.getC_CASH_ITEM_CODE())	){
				buf.append(" GROUP BY D_SETT_DUE  ");
			}else{
				buf.append(" GROUP BY D_TRADE  ");
			}
			
			sql=buf.toString();
			
		}finally{
			buf=null;
		}
		
		return sql;
	}
	
	/**
	 * 获取股票次日收到跨行汇划(收息/分红/到账)的 直接金额
	 * @return String sql
	 */
	public String getDayTJysFhDxDfSql(){
		StringBuffer buf=new StringBuffer();
		String sql="";
		try{
			// Twelve placeholders, as portfolio, start, end for each of the four UNION ALL
			// branches in turn. Every branch keeps only checked rows outside XCFE and COTC.
			buf.append(" SELECT B.D_SETT_DUE,SUM(NVL(B.N_SETT_MONEY_DUE,0)) FROM ( ");
			buf.append("\tSELECT A.D_SETT_DUE,A.N_SETT_MONEY_DUE FROM T_D_AC_TRADE_IVT A  "); 
			buf.append("\tWHERE A.C_PORT_CODE = ?  ");		//--投资组合代码
			buf.append("\tAND A.D_SETT_DUE>=?  AND A.D_SETT_DUE<=?  ");
			buf.append("\tAND C_DT_CODE IN ('ZQJY_DF','ZQJY_HBFX') AND C_MKT_CODE NOT IN ('XCFE','COTC') AND A.N_CHECK_STATE=1 ");
			buf.append("\tUNION ALL   ");
			// A UNION takes its column names from the first branch, so this D_TRADE alias has no
			// effect and the outer B.D_SETT_DUE covers the rows of every branch.
			buf.append("\tSELECT A.D_SETT_DUE AS D_TRADE,A.N_SETT_MONEY_DUE FROM T_D_AC_TRADE_EN A  ");
			buf.append("\tWHERE A.C_PORT_CODE=? AND A.N_CHECK_STATE=1 ");
			buf.append("\tAND  A.D_SETT_DUE>=?  AND A.D_SETT_DUE<=? ");
			// Oracle treats a SUBSTR start of 0 as 1, so this compares the first two characters of
			// the security variety code.
			buf.append("\tAND SUBSTR(A.C_SEC_VAR_CODE,0,2) IN ('GP','ZQ') AND A.C_DT_CODE='DJPX_FHPX'  ");
			buf.append("\tAND A.C_MKT_CODE NOT IN ('XCFE','COTC') AND A.C_DATA_IDF<>'H' ");
			buf.append("\tUNION ALL  ");
			buf.append("\tSELECT A.D_SETT_DUE AS D_TRADE,A.N_SETT_MONEY_DUE FROM T_D_AC_TRADE_EN A  ");
			buf.append("\tWHERE A.C_PORT_CODE=? AND A.C_DATA_IDF='H' AND A.C_MKT_CODE NOT IN ('XCFE','COTC')  ");
			buf.append("\tAND A.D_SETT_DUE>=?  AND A.D_SETT_DUE<=?  ");
			buf.append("\tAND A.N_CHECK_STATE=1   ");
			buf.append("    UNION ALL   ");
			buf.append("    SELECT A.D_SETT_DUE AS D_TRADE,A.N_SETT_MONEY_DUE FROM T_D_AC_TRADE_EN A  ");
			buf.append("\tWHERE A.C_PORT_CODE=? AND A.C_MKT_CODE NOT IN ('XCFE','COTC') AND A.N_CHECK_STATE=1 ");
			buf.append("\tAND A.D_SETT_DUE>=?  AND A.D_SETT_DUE<=?  ");
			buf.append("\tAND A.C_DT_CODE='DJPX_XJDJ' AND A.C_SEC_VAR_CODE LIKE 'GP%' AND A.C_DATA_IDF='H' ");
			// One row per settlement date, in ascending date order, with null amounts counted as
			// 0.
			buf.append(" ) B GROUP BY B.D_SETT_DUE ORDER BY B.D_SETT_DUE ");
			sql=buf.toString();
			
		}finally{
			buf=null;
		}
		
		return sql;
	}
	
	/**
	 * 获取银行间市场兑付及债券分红派息金额汇总的sql
	 * @return String sql
	 */
	public String getSumbankDxDfSql(){
		StringBuffer buf=new StringBuffer();
		String sql="";
		try{
			// Six placeholders: portfolio, start, end for the IVT branch, then the same three for
			// the EN branch. The IVT branch filters on trade date and the EN branch on settlement
			// date. The outer B.D_TRADE holds both because the union takes the first branch's
			// column names.
			buf.append(" SELECT B.D_TRADE,SUM(NVL(B.N_SETT_MONEY_DUE,0)) FROM (  ");
			buf.append("    SELECT A.D_TRADE,A.N_SETT_MONEY_DUE FROM T_D_AC_TRADE_IVT A  ");
			buf.append("    WHERE A.C_MKT_CODE='XCFE' AND A.C_PORT_CODE=?  ");
			buf.append("    AND A.D_TRADE>=?  ");
			buf.append("    AND A.D_TRADE<=?  ");
			buf.append("    AND A.C_DT_CODE='ZQJY_DF' AND A.N_CHECK_STATE=1  ");
			buf.append("    UNION ALL                              ");
			buf.append("    SELECT A.D_SETT_DUE AS D_TRADE,A.N_SETT_MONEY_DUE FROM T_D_AC_TRADE_EN A ");
			buf.append("    WHERE A.C_MKT_CODE='XCFE' AND A.C_PORT_CODE=?  ");
			buf.append("    AND A.D_SETT_DUE>=?   ");
			buf.append("    AND A.D_SETT_DUE<=?   ");
			buf.append("    AND A.C_DT_CODE='DJPX_FHPX' AND A.C_SEC_VAR_CODE LIKE 'ZQ%' AND A.N_CHECK_STATE=1  ");
			buf.append(" ) B GROUP BY B.D_TRADE   ");
			sql=buf.toString();
		}finally{
			buf=null;
		}
		return sql;
	}
	
	
	/**
	 * 获取应收申购款 的SQL 
	 * @return String sql
	 */
	public String getDayTSgkSql(){
		StringBuffer buf = new StringBuffer();
		String sql = "";
		try{
			// Three placeholders: portfolio, start and end settlement date. Each D_SETT gets one
			// summed row.
			buf.append("SELECT A.D_SETT, SUM(NVL(A.N_SETT_MONEY,0)) ");
			buf.append("  FROM T_D_AC_SELL_TA A ");
			buf.append(" WHERE A.C_PORT_CODE = ? "); //投资组合代码
			buf.append("   AND A.D_SETT >= ? ");//  开始日期
			buf.append("   AND A.D_SETT <= ? ");//  结束日期
			buf.append("   AND A.C_DS_CODE IN ('TAXS_ZR', 'TAXS_SG')"); //业务类型 
			buf.append("   AND A.N_CHECK_STATE = 1 "); //校验状态
			buf.append(" GROUP BY A.D_SETT ");
			
			sql = buf.toString();
		}finally{
			buf=null;
		}
		return sql;
	}
	
	
	/**
	 * 获取交易所及银行间回购首期结算金额的SQL
	 * @return String sql
	 */
	public String getJysAndBankHgSql(FundBalance itemPojo,String holidayCode){
		StringBuffer buf=new StringBuffer();
		String sql="";
		try{
			// Each row adds N_TD_MONEY and N_INCOME with nulls as 0, summed per first settlement
			// date. There are always three placeholders: portfolio, then start and end.
			buf.append("SELECT A.D_SETT_FIRST, SUM(NVL(A.N_TD_MONEY,0)+NVL(N_INCOME, 0))"); 
			buf.append("  FROM T_D_AC_TRADE_IVT A                           ");
			buf.append(" WHERE A.C_PORT_CODE = ?                            ");					
			if("NHGDQ_JYS_T_SUB1".equals(itemPojo.getC_CASH_ITEM_CODE())||
					"NHG_DQ_JYS_T".equals(itemPojo.getC_CASH_ITEM_CODE())||
					"ZHG_DQ_JYS_T".equals(itemPojo.getC_CASH_ITEM_CODE())	){//交易所市场					
				// Item codes outside both lists get no market filter at all. MRJE_SEC_T_SUB1, for
				// example, matches here on repo type and date only.
				buf.append("   AND A.C_MKT_CODE NOT IN ('XCFE', 'COTC')     ");
			}else if("NHG_DQ_BANK_T".equals(itemPojo.getC_CASH_ITEM_CODE())||
					"ZHG_DQ_BANK_T".equals(itemPojo.getC_CASH_ITEM_CODE())||
					"ZHGJE_DQ_BANK_T1".equals(itemPojo.getC_CASH_ITEM_CODE())	){//银行间市场
				buf.append("   AND A.C_MKT_CODE = 'XCFE'     ");
			}
			if("ZHG_DQ_BANK_T".equals(itemPojo.getC_CASH_ITEM_CODE())||
					"ZHG_DQ_JYS_T".equals(itemPojo.getC_CASH_ITEM_CODE())||
					"ZHGJE_DQ_BANK_T1".equals(itemPojo.getC_CASH_ITEM_CODE())	){
				// Only the three codes above select HGJY_ZHG, and every other code falls through
				// to HGJY_NHG. For ZHGJE_DQ_BANK_T1 that gives XCFE, HGJY_ZHG, and both bounds
				// shifted through getday_hday with offset 1.
				buf.append("   AND A.C_DT_CODE = 'HGJY_ZHG'                 ");
			}else{
				buf.append("   AND A.C_DT_CODE = 'HGJY_NHG'                 ");
			}
			buf.append("   AND A.C_DV_TYPE_SUB = 'HGJY_SQ'                  ");
			//日期
			if("MRJE_SEC_T_SUB1".equals(itemPojo.getC_CASH_ITEM_CODE())||"NHGDQ_JYS_T_SUB1".equals(itemPojo.getC_CASH_ITEM_CODE())){
				// Both bound dates are passed through getday_hday with offset -1, and the returned
				// days bound D_SETT_FIRST. The placeholder count stays the same as in the
				// unshifted branch.
				buf.append("   AND A.D_SETT_FIRST >= getday_hday("+toSqlStringLiteral(holidayCode)+",? ,-1,'W') ");
				buf.append("   AND A.D_SETT_FIRST <= getday_hday("+toSqlStringLiteral(holidayCode)+",? ,-1,'W') ");
			}else if("ZHGJE_DQ_BANK_T1".equals(itemPojo.getC_CASH_ITEM_CODE())){
				buf.append("   AND A.D_SETT_FIRST >= getday_hday("+toSqlStringLiteral(holidayCode)+",? ,1,'W') ");
				buf.append("   AND A.D_SETT_FIRST <= getday_hday("+toSqlStringLiteral(holidayCode)+",? ,1,'W') ");
			}else{
				buf.append("   AND A.D_SETT_FIRST >= ?                          ");
				buf.append("   AND A.D_SETT_FIRST <= ?                          ");
			}
			buf.append("   AND A.N_CHECK_STATE=1   GROUP BY A.D_SETT_FIRST  ");
			sql=buf.toString();
			
		}
		finally{
			buf=null;
		}
		return sql;
	}
	
	
	/** 
	 * 获取T日现金新股申购款 的SQL 
	 */
	public String getDayTXgSgkSql(FundBalance itemPojo,String holidayCode){
		StringBuffer buf=new StringBuffer();
		String sql="";
		try{
			String settDueWhereStr = "";
			// Only XGSGK_OUT_T1 wraps the date placeholder in getday_hday with offset 1. The same
			// fragment serves both bounds, so the statement always binds portfolio, start and end.
			if ("XGSGK_OUT_T1".equals(itemPojo.getC_CASH_ITEM_CODE())) {
				settDueWhereStr = " getday_hday("+toSqlStringLiteral(holidayCode)+",?,1,'W') ";
			} else {
				settDueWhereStr = " ? ";
			}
			buf.append(" SELECT REL.D_SETT_DUE, SUM(NVL(REL.N_TD_MONEY, 0)) AS N_TD_MONEY FROM (  ");
			buf.append(" SELECT A.D_SETT_DUE, NVL(N_TD_MONEY, 0) AS N_TD_MONEY\t\t\t\t\t  ");
			buf.append("   FROM T_D_AC_TRADE_IPO A\t\t\t\t\t\t\t\t\t\t\t\t  ");
			buf.append("  WHERE A.C_PORT_CODE = ?\t\t\t\t\t\t\t\t\t\t\t\t  ");
			buf.append("    AND A.N_CHECK_STATE = 1\t\t\t\t\t\t\t\t\t\t\t\t  ");
			buf.append("    AND A.D_SETT_DUE >= "+settDueWhereStr);
			buf.append("    AND A.D_SETT_DUE <= "+settDueWhereStr);
			// The two OR'ed groups collect checked rows of two kinds. The first takes XGSG
			// subscriptions on GP securities marked [root]. The second takes XZSG confirmations on
			// ZQ securities in XSHG/XSHE, and only those whose C_IDEN_SUB names an existing C_IDEN
			// in the same table.
			buf.append("    AND ((\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t  ");
			buf.append("        A.C_DV_TYPE_SUB = 'XGSG'\t\t\t\t\t\t\t\t\t\t  ");
			buf.append("        AND A.C_DT_CODE = 'XGSG_SQ'\t\t\t\t\t\t\t\t\t\t  ");
			buf.append("        AND A.C_SEC_VAR_CODE LIKE 'GP%'\t\t\t\t\t\t\t\t\t  ");
			buf.append("        AND A.C_IDEN_SUB = '[root]'\t\t\t\t\t\t\t\t\t\t  ");
			buf.append("    )\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t  ");
			buf.append("    or (\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t  ");
			buf.append("       A.C_TD_TYPE = 'XZSG'\t\t\t\t\t\t\t\t\t\t\t\t  ");
			buf.append("       AND a.C_MKT_CODE in ('XSHG','XSHE')\t\t\t\t\t\t\t\t  ");
			buf.append("       AND A.C_DT_CODE = 'XZSG_QR'\t\t\t\t\t\t\t\t\t\t  ");
			buf.append("       AND A.C_SEC_VAR_CODE LIKE 'ZQ%'\t\t\t\t\t\t\t\t\t  ");
			buf.append("       and exists\t\t\t\t\t\t\t\t\t\t\t\t\t\t  ");
			buf.append("       (select C_IDEN from T_D_AC_TRADE_IPO b where b.c_iden=a.c_iden_sub)");
			buf.append("    ))\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t  ");
			buf.append(" ) REL\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t  ");
			buf.append(" GROUP BY REL.D_SETT_DUE\t\t\t\t\t\t\t\t\t\t\t\t  ");
			
			sql = buf.toString();
		} finally {
			buf = null;
		}
		
		return sql;
	}
	
	
	/**
	 * 获取基础交易库应收资金
	 * @param itemPojo 头寸汇总模板
	 * @param holidayCode 节假日代码
	 * @return String sql
	 */
	public String getBaseTradeInfoSql(FundBalance itemPojo,String holidayCode ){
		StringBuffer buf=new StringBuffer();
		String sql="";
		try{
			// Always three placeholders: portfolio, start and end settlement date. holidayCode is
			// embedded only in the branches that compare trade and settlement dates.
			buf.append("SELECT A.D_SETT_DUE, SUM(NVL(A.N_SETT_MONEY_DUE, 0))");
			buf.append("  FROM T_D_AC_TRADE_IVT A                           ");
			buf.append(" WHERE A.C_PORT_CODE = ?\t\t                    ");
			buf.append("   AND A.D_SETT_DUE >= ?                            ");
			buf.append("   AND A.D_SETT_DUE <= ?                            ");
			// These seven codes are limited to XCFE. ZHG_DQ_JYS_TSUB1 sets its own market
			// exclusion below, and FXK_ZQ_OUT_T has no market filter.
			if("NHG_BANK_T_TSUB1".equals(itemPojo.getC_CASH_ITEM_CODE())||
					"MRZQ_BANK_T_TSUB1".equals(itemPojo.getC_CASH_ITEM_CODE())||
					"MRZQ_BANK_T".equals(itemPojo.getC_CASH_ITEM_CODE())	||
					"ZHG_BANK_T_T".equals(itemPojo.getC_CASH_ITEM_CODE())	||
					"MCZQ_BANK_T_T".equals(itemPojo.getC_CASH_ITEM_CODE())||
					"ZHG_BANK_TSUB1_T".equals(itemPojo.getC_CASH_ITEM_CODE())||
					"MCZQ_BANK_TSUB1_T".equals(itemPojo.getC_CASH_ITEM_CODE())){//市场限定条件
				buf.append("   AND A.C_MKT_CODE = 'XCFE'                    ");
			}
			if("NHG_BANK_T_TSUB1".equals(itemPojo.getC_CASH_ITEM_CODE())	){
				buf.append("   AND A.C_DT_CODE = 'HGJY_NHG'                 ");
				buf.append("   AND A.C_DV_TYPE_SUB = 'HGJY_SQ'              ");
				// This per-row check keeps a row only when its trade date equals the day
				// getday_hday gives for its settlement date with offset -1. For NHG_BANK_T_TSUB1
				// the result is XCFE, HGJY_NHG, HGJY_SQ rows of that kind summed per settlement
				// date.
				buf.append("   AND A.D_TRADE = GETDAY_HDAY("+toSqlStringLiteral(holidayCode)+",A.D_SETT_DUE,-1,'W') ");
			}else if("MRZQ_BANK_T_TSUB1".equals(itemPojo.getC_CASH_ITEM_CODE())	){
				buf.append("   AND A.C_DT_CODE = 'ZQJY_BUY'                 ");
				buf.append("   AND A.D_TRADE = GETDAY_HDAY("+toSqlStringLiteral(holidayCode)+",A.D_SETT_DUE,-1,'W') ");
			}else if("MRZQ_BANK_T".equals(itemPojo.getC_CASH_ITEM_CODE())	){//计算非遵循T-1的市场
				buf.append("   AND A.C_DT_CODE = 'ZQJY_BUY'                 ");
				// The same-day branches instead require trade and settlement dates to match.
				buf.append("   AND A.D_TRADE = A.D_SETT_DUE                 ");
			}
			else if("FXK_ZQ_OUT_T".equals(itemPojo.getC_CASH_ITEM_CODE())){
				buf.append("   AND A.C_DT_CODE='ZQJY_FX'                    ");
			}else if("ZHG_DQ_JYS_TSUB1".equals(itemPojo.getC_CASH_ITEM_CODE())	){
				buf.append("   AND A.C_DT_CODE='HGJY_ZHG'                   ");
				buf.append("   AND A.C_DV_TYPE_SUB = 'HGJY_DQ'              ");
				buf.append("   AND A.C_MKT_CODE NOT IN ('COTC','XCFE')      ");
				buf.append("   AND A.D_TRADE = GETDAY_HDAY("+toSqlStringLiteral(holidayCode)+",A.D_SETT_DUE,-1,'W') ");
			}else if("ZHG_BANK_T_T".equals(itemPojo.getC_CASH_ITEM_CODE())	){//计算非遵循T-1的市场
				buf.append("   AND A.D_TRADE=A.D_SETT_DUE \t\t\t\t\t");
				buf.append("   AND A.C_DT_CODE='HGJY_ZHG'                   ");
				buf.append("   AND A.C_DV_TYPE_SUB = 'HGJY_SQ'              ");
			}else if("MCZQ_BANK_T_T".equals(itemPojo.getC_CASH_ITEM_CODE())	){//计算非遵循T-1的市场
				buf.append("   AND A.D_TRADE=A.D_SETT_DUE \t\t\t\t\t");
				buf.append("   AND A.C_DT_CODE='ZQJY_SELL'                  ");
			}else if("ZHG_BANK_TSUB1_T".equals(itemPojo.getC_CASH_ITEM_CODE())	){
				buf.append("   AND A.D_TRADE = GETDAY_HDAY("+toSqlStringLiteral(holidayCode)+",A.D_SETT_DUE,-1,'W') ");
				buf.append("   AND A.C_DT_CODE='HGJY_ZHG'                   ");
				buf.append("   AND A.C_DV_TYPE_SUB = 'HGJY_SQ'              ");
			}else if("MCZQ_BANK_TSUB1_T".equals(itemPojo.getC_CASH_ITEM_CODE())){
				buf.append("   AND A.D_TRADE = GETDAY_HDAY("+toSqlStringLiteral(holidayCode)+",A.D_SETT_DUE,-1,'W') ");
				buf.append("   AND A.C_DT_CODE='ZQJY_SELL'                  ");
			}
			buf.append("   AND A.N_CHECK_STATE=1                            ");
			buf.append(" GROUP BY A.D_SETT_DUE                              ");
			sql=buf.toString();
		}finally{
			buf=null;
		}
		return sql;
	}
	
	
	/**
	 * 获取银行间市场T+1清算（结算日为交易日下一工作日）的金额
	 * @param itemPojo 头寸汇总模板
	 * @param holidayCode 节假日代码
	 * @return String sql
	 */
	public String getBankTOneClearSql(FundBalance itemPojo,String holidayCode){
		StringBuffer buf=new StringBuffer();
		String sql="";
		try{
			// Three placeholders on trade date. Each row must settle on the day getday_hday gives
			// for its trade date with offset 1. Results are grouped by trade date, not settlement
			// date, and codes other than the two below get no trade-type filter.
			buf.append(" SELECT A.D_TRADE, SUM(NVL(A.N_SETT_MONEY_DUE, 0))  ");
			buf.append("   FROM T_D_AC_TRADE_IVT A                          ");
			buf.append("  WHERE A.C_PORT_CODE = ?                           ");
			buf.append("    AND A.D_TRADE >= ?                              ");
			buf.append("    AND A.D_TRADE <= ?                              ");
			buf.append("    AND A.C_MKT_CODE = 'XCFE'                       ");
			buf.append("    AND A.D_SETT_DUE=GETDAY_HDAY("+toSqlStringLiteral(holidayCode)+",A.D_TRADE,1,'W') ");
			if("NHG_BANK_T1_T".equals(itemPojo.getC_CASH_ITEM_CODE()			)){
				buf.append(" AND A.C_DT_CODE='HGJY_NHG' AND A.C_DV_TYPE_SUB='HGJY_SQ' ");
			}else if("ZQMR_BANK_T1_T".equals(itemPojo.getC_CASH_ITEM_CODE()	)){
				buf.append(" AND A.C_DT_CODE='ZQJY_BUY'                     ");
			}
			buf.append("    GROUP BY A.D_TRADE                              ");
			sql=buf.toString();
		}finally{
			buf=null;
		}
		return sql;
	}
	
	
	/**
	 * 获取应付赎回款（含费用）的SQL 
	 * @return String sql
	 */
	public String getTaShInfoSql(FundBalance itemPojo,String holidayCode){
		StringBuffer buf=new StringBuffer();
		String sql="";
		try{
			// The LEFT JOIN keeps redemptions that have no matching fee rows. For those, N_FEE is
			// null and NVL counts it as 0, so the amount is the settlement money alone.
			buf.append("SELECT A.D_SETT, SUM(NVL(A.N_SETT_MONEY,0)+NVL(N_FEE,0)) ");
			buf.append("  FROM T_D_AC_SELL_TA A ");
			// Fees are summed per related sell record, using only fee codes linked to XSSZ_F in
			// rows with check state 0 or above, so each sell row joins at most one fee total.
			buf.append(" LEFT JOIN (SELECT C_IDEN_RELA,SUM(N_FEE_MONEY) AS N_FEE FROM T_D_AC_SELL_TA_FEE ");
			buf.append("  WHERE C_FEE_CODE IN (SELECT C_FEE_CODE FROM T_P_BI_IE_RELA ");
			buf.append("  where N_CHECK_STATE >= 0 AND C_IE_CODE = 'XSSZ_F' ");
			buf.append("  ) GROUP BY C_IDEN_RELA  ");
			buf.append(" ) B ON A.C_IDEN=B.C_IDEN_RELA");
			buf.append(" WHERE A.C_PORT_CODE = ? ");//投资组合代码
			// SHK_OUT_T1 shifts both bound dates through getday_hday with offset 1. Either way the
			// statement binds portfolio, start and end.
			if("SHK_OUT_T1".equals(itemPojo.getC_CASH_ITEM_CODE())){
				buf.append("   AND A.D_SETT >= getday_hday("+toSqlStringLiteral(holidayCode)+",?,1,'W') ");//T+1开始日期 
				buf.append("   AND A.D_SETT <= getday_hday("+toSqlStringLiteral(holidayCode)+",?,1,'W') ");//T+1结束日期  
			}else{
				buf.append("   AND A.D_SETT >= ? ");//T开始日期 
				buf.append("   AND A.D_SETT <= ? ");//T结束日期  
			}
			
			buf.append("   AND A.C_DS_CODE IN ('TAXS_ZC', 'TAXS_SH')"); //业务类型 
			buf.append("   AND A.N_CHECK_STATE = 1 ");//校验状态
			buf.append(" GROUP BY A.D_SETT ");
			sql = buf.toString();
		}finally{
			buf=null;
		}
		return sql;
	}
	
	
	/**
	 * 获取 上一工作日（T-1）银行存款余额
	 * @param itemPojo 头寸汇总模板
	 * @param holidayCode 节假日代码
	 * @return String sql
	 */
	public String getDayTSubOneBankBanlanceSql(FundBalance itemPojo,String holidayCode){
		StringBuffer buf=new StringBuffer();
		// Three placeholders: portfolio, then the two dates, both passed through getday_hday with
		// offset -1. Rows come back keyed by the shifted D_ASTSTAT, not by the dates that were
		// bound.
		buf.append("SELECT A.D_ASTSTAT, SUM(NVL(N_PORT_MV, 0))");
		buf.append("  FROM T_R_FR_ASTSTAT A                   ");
		buf.append(" WHERE A.C_PORT_CODE = ? ");//投资组合代码
		buf.append("   AND A.D_ASTSTAT >=  getday_hday("+toSqlStringLiteral(holidayCode)+",?,-1,'W') ");
		buf.append("   AND A.D_ASTSTAT <=  getday_hday("+toSqlStringLiteral(holidayCode)+",?,-1,'W')  ");
		buf.append("   AND A.C_DV_ACC_TYPE = 'ACC_SAV'        ");
		buf.append("   AND A.C_DAI_CODE='HBZJ'  ");
		buf.append("   GROUP BY A.D_ASTSTAT                   ");
		return buf.toString();
	}
	
	
    /**
     * 获取基金对账数据（T0/T1头寸）合并写入 T_D_AC_JJDZSJ 的SQL
     * @return sql
     */
    public String getInsertJJDZSJSql(){
    	// Ten placeholders. The first four fill the USING row: portfolio, trade date, T0 amount,
    	// T1 amount. The six in INSERT VALUES are bound separately and are not read from that row.
    	String sql = "";
    	StringBuffer buf = new StringBuffer();
    	buf.append(" MERGE INTO T_D_AC_JJDZSJ A ");
    	buf.append(" USING (SELECT ? AS C_PORT_CODE, ? AS D_TRADE,? AS N_T0_TC,? AS N_T1_TC FROM DUAL) B  ");
    	// A row is matched on portfolio and trade date, so each call either overwrites both
    	// amounts of an existing row or inserts one new row.
    	buf.append(" ON (A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE = B.D_TRADE) ");
    	buf.append(" WHEN MATCHED THEN ");
    	buf.append("   UPDATE SET A.N_T0_TC = B.N_T0_TC, A.N_T1_TC = B.N_T1_TC ");
    	buf.append("    WHERE A.C_PORT_CODE = B.C_PORT_CODE ");
    	buf.append("      AND A.D_TRADE = B.D_TRADE ");
    	buf.append(" WHEN NOT MATCHED THEN ");
    	// With no column list, these seven values fill the table's columns in their defined order,
    	// the first from the sequence.
    	buf.append("   INSERT VALUES (SEQU_D_AC_JJDZSJ.NEXTVAL, ?, ?, ?, ?, ?, ?)  ");
    	sql = buf.toString();
    	buf = null;
    	return sql;
    }
    
	/**
	 * 获取 T0和T1汇费的 SQL 
	 * @return String sql
	 */
	public String getDayTRemittanceFeeSql(FundBalance itemPojo,String holidayCode){
		StringBuffer buf=new StringBuffer();
		// Rows with zero pay are excluded, and the fees are summed per trade date.
		buf.append("select A.D_TRADE,SUM(N_MONEY_PAY) ");
		buf.append("  from T_D_AC_TRADE_SETT   A                ");
		buf.append(" WHERE A.C_PORT_CODE = ? ");//投资组合代码
		
		// HKF_OUT_T1 uses offset 1 and HKF_OUT_T0 offset 0 in getday_hday. Any other item code
		// adds no date filter, so the statement then has only the portfolio placeholder.
		if("HKF_OUT_T1".equals(itemPojo.getC_CASH_ITEM_CODE())){
			buf.append("   AND A.d_trade >=  getday_hday("+toSqlStringLiteral(holidayCode)+",?,+1,'W') "); //T+1
			buf.append("   AND A.d_trade <=  getday_hday("+toSqlStringLiteral(holidayCode)+",?,+1,'W')  ");
		}else if("HKF_OUT_T0".equals(itemPojo.getC_CASH_ITEM_CODE())){
			buf.append("   AND A.d_trade >=  getday_hday("+toSqlStringLiteral(holidayCode)+",?,0,'W') ");  //T
			buf.append("   AND A.d_trade <=  getday_hday("+toSqlStringLiteral(holidayCode)+",?,0,'W')  ");
		}
		buf.append("   AND A.C_FEE_CODE = 'QTL_HKF'      "); //汇费
		buf.append("   AND A.N_MONEY_PAY != 0 ");
		buf.append("   GROUP BY A.D_TRADE   ");
		return buf.toString();
	}

	/**
	 * 将值转换为SQL字符串常量（单引号按SQL规则转义）
	 * @param value 值
	 * @return String SQL字符串常量
	 */
	private static String toSqlStringLiteral(String value) {
		// Each single quote is doubled and the result is wrapped in quotes, so ab'c becomes
		// 'ab''c'. A null value becomes the literal 'null', because String.valueOf turns null into
		// "null".
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
}
