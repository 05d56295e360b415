package com.brabelor.dayf.assetStats.netValueStats;

import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

public class AdmSecAssetStats extends AbAssetStats{
	private String port = null;//组合代码
	
	private Date assetStatsDate = null;//统计日期
	
	/**
	 * Builds the securities rows for the ZQFZ_CB account item and inserts them into the asset
	 * statistics table in one INSERT ... SELECT. Fair-value changes (ZQFZ_GYBD) join in as C and
	 * interest-adjustment entries (ZQFZ_YZJ) join in as C1.
	 */
	private void FZSecAssetOper() throws SQLException{
		String gzzzSql = getStockActItemSql(AccountItems.ZQFZ_GYBD.name());
		String yzjSql = getStockActItemSql(AccountItems.ZQFZ_YZJ.name());
		// The first two placeholders are the leading select columns and are bound with the stats
		// date and then the port. The next eight placeholders are the "? = '1'" tests in the CASE
		// columns. The sqlParams list must follow placeholder order exactly, so adding or moving a
		// "?" here means changing the list below in the same place.
		StringBuilder cbAssetSql = new StringBuilder(" SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ?, ?, 'SEC', " +
				"nvl(km.N_WAY,B.N_FUND_WAY) as N_WAY, " +//方向
				"NVL2(D.N_VA_PRICE,D.N_VA_PRICE,DECODE(A.N_AMOUNT,0,0,ROUND((A.N_ORIG_MONEY - NVL (C1.N_ORIG_MONEY, 0)) / A.N_AMOUNT,2))) , " +//核算单位成本
				"NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1) , " +//汇率
				"abs(A.N_AMOUNT), " +//数量
				"round(A.N_ORIG_MONEY,2), " +//核算原币成本
				"case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION NOT LIKE '无行情%' then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT,2) " +//核算原币市值
				"when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION LIKE '无行情%' then round(A.N_ORIG_MONEY - NVL(C1.N_ORIG_MONEY, 0),2) " +
				"else round(A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0) + NVL (C1.N_ORIG_MONEY, 0),2) end AS N_ORIG_MV, " +
				"case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION NOT LIKE '无行情%' and D.C_SUSPENSION NOT LIKE '成本估值%' and (0 !=nvl(D.N_VA_PRICE,0)) then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT - NVL(A.N_ORIG_MONEY,0) + NVL(C1.N_ORIG_MONEY,0), 2) " +//核算原币估值增值
				"when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION LIKE '无行情%' then 0 " +
				"else round(NVL (C.N_ORIG_MONEY, 0),2) end AS N_ORIG_IV, " +
				"round(A.N_PORT_MONEY,2), " +//核算本币成本
				"case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION NOT LIKE '无行情%' then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT, 2)  " +//核算本币市值
				"when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION LIKE '无行情%' then round(A.N_ORIG_MONEY - NVL(C1.N_ORIG_MONEY, 0), 2) " +
				"else round(A.N_PORT_MONEY + NVL (C.N_PORT_MONEY, 0) + NVL (C1.N_PORT_MONEY, 0),2) end AS N_PORT_MV, " +
				"case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION NOT LIKE '无行情%' and D.C_SUSPENSION NOT LIKE '成本估值%' and (0 != nvl(D.N_VA_PRICE,0)) then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT - NVL(A.N_PORT_MONEY,0)+ NVL(C1.N_PORT_MONEY,0), 2) " +//核算本币估值增值
				"when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ? = '1' and D.C_SUSPENSION LIKE '无行情%' then round(A.N_ORIG_MONEY - NVL(C1.N_ORIG_MONEY, 0) - NVL(A.N_PORT_MONEY,0)+NVL(C1.N_PORT_MONEY,0), 2) " +
				"else round(NVL(C.N_PORT_MONEY, 0),2) end AS N_OPORT_IV, " +
				"A.C_SEC_CODE, NVL(F.C_SEC_NAME,' ') , " +//证券代码及名称
				"A.C_KM_CODE, A.C_KM_NAME, NVL(A.C_DV_KM_CLS,' '), " +//科目代码，科目名称,科目类别
				"A.C_DC_CODE, A.C_SEC_CODE, A.C_SEC_VAR_CODE, A.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, " +//估值代码，核算项代码
				"A.C_DV_VAR_DUR, A.C_DV_INVEST_CLS, A.C_DAI_CODE, A.C_CA_CODE, A.C_FEE_CODE, A.C_NET_CODE, " +//期限，投资种类，核算代码，市场代码，资金存放银行，托管清算经纪商
				"A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE, A.C_DS_CODE, A.C_TD_CHAN_CODE, D.C_SUSPENSION," +//核算账户，核算费用，上缴机构，交易渠道,行情状态
				"(case " +
				" when TO_CHAR(G.N_INCOME_AT_DUE) is null THEN ' '" +
				" when G.N_INCOME_AT_DUE = 0 THEN ' ' " +
				" when G.N_INCOME_AT_DUE >= 1 THEN  TO_CHAR(G.N_INCOME_AT_DUE) " +
				" else   0 || TO_CHAR(G.N_INCOME_AT_DUE) " +
				" end), A.C_KM_CODE_T, " +//每百元利息
				" NVL(D.N_PRICE_CLOSE,0), round(DECODE(D.N_PRICE_CLOSE,NULL,A.N_ORIG_MONEY + NVL (C1.N_ORIG_MONEY, 0),0,A.N_ORIG_MONEY + NVL (C1.N_ORIG_MONEY, 0), D.N_PRICE_CLOSE * A.N_AMOUNT),2), " +//收盘价和收盘价市值
				" round(DECODE(D.N_PRICE_CLOSE,NULL,A.N_PORT_MONEY + NVL (C1.N_PORT_MONEY, 0),0,A.N_PORT_MONEY + NVL (C1.N_PORT_MONEY, 0), D.N_PRICE_CLOSE * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2), " +
				" case  " +
				"	when A.N_AMOUNT is null then 0 " +
				" 	when A.N_AMOUNT = 0 then 0 " +
				" 	when nvl(F.C_SEC_VAR_CODE,' ') like 'QH%' then round(A.N_ORIG_MONEY / A.N_AMOUNT + NVL(F.N_FV_ISSUE,0),2) " +//成本单价,N_FV_ISSUE   期货初始保证金
				"	else round(A.N_ORIG_MONEY / A.N_AMOUNT,2) " +
				" end, " +
				" round(A.N_ORIG_MONEY,2), round(A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0) + NVL (C1.N_ORIG_MONEY, 0),2)," +//成本,市值
				" NVL(D.N_PRICE_BUY,0), round(DECODE(D.N_PRICE_BUY,NULL,A.N_ORIG_MONEY + NVL (C1.N_ORIG_MONEY, 0) ,0,A.N_ORIG_MONEY + NVL (C1.N_ORIG_MONEY, 0), D.N_PRICE_BUY * A.N_AMOUNT),2), " + //买价、买价市值
				" round(DECODE(D.N_PRICE_BUY,NULL,A.N_PORT_MONEY + NVL (C1.N_PORT_MONEY, 0) ,0,A.N_PORT_MONEY + NVL (C1.N_PORT_MONEY, 0) , D.N_PRICE_BUY * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2), " +
				" NVL(D.N_PRICE_SELL,0), round(DECODE(D.N_PRICE_SELL,NULL,A.N_ORIG_MONEY + NVL (C1.N_ORIG_MONEY, 0),0,A.N_ORIG_MONEY + NVL (C1.N_ORIG_MONEY, 0), D.N_PRICE_SELL * A.N_AMOUNT),2), " + //卖价、卖价市值
				" round(DECODE(D.N_PRICE_SELL,NULL,A.N_PORT_MONEY + NVL (C1.N_PORT_MONEY, 0),0,A.N_PORT_MONEY + NVL (C1.N_PORT_MONEY, 0), D.N_PRICE_SELL * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2), " +
				" round(DECODE(D.N_PRICE_CLOSE,NULL,A.N_ORIG_MONEY - NVL (C1.N_ORIG_MONEY, 0),0,A.N_ORIG_MONEY - NVL (C1.N_ORIG_MONEY, 0), D.N_PRICE_CLOSE * A.N_AMOUNT),2)- round(A.N_ORIG_MONEY,2)," +//收盘浮盈浮亏
				" round(DECODE(D.N_PRICE_CLOSE,NULL,A.N_PORT_MONEY - NVL (C1.N_PORT_MONEY, 0),0,A.N_PORT_MONEY - NVL (C1.N_PORT_MONEY, 0), D.N_PRICE_CLOSE * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2)- round(A.N_PORT_MONEY,2)," +//收盘浮盈浮亏（本币）
				" 0 , round(A.N_ORIG_MONEY - NVL (C.N_ORIG_MONEY, 0) - NVL (C1.N_ORIG_MONEY, 0),2) - round(A.N_PORT_MONEY,2)- round(A.N_PORT_MONEY,2)," + //累计浮动盈亏,累计浮动盈亏（本币)
				" round(DECODE(D.N_PRICE_BUY,NULL,A.N_ORIG_MONEY - NVL (C1.N_ORIG_MONEY, 0),0,A.N_ORIG_MONEY - NVL (C1.N_ORIG_MONEY, 0), D.N_PRICE_BUY * A.N_AMOUNT),2) - round(A.N_ORIG_MONEY,2)," +//买入浮盈浮亏
				" round(DECODE(D.N_PRICE_BUY,NULL,A.N_PORT_MONEY - NVL (C1.N_PORT_MONEY, 0),0,A.N_PORT_MONEY - NVL (C1.N_PORT_MONEY, 0), D.N_PRICE_BUY * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2)- round(A.N_PORT_MONEY,2)," +//买入浮盈浮亏(本位币)
				" round(DECODE(D.N_PRICE_SELL,NULL,A.N_ORIG_MONEY - NVL (C1.N_ORIG_MONEY, 0),0,A.N_ORIG_MONEY  - NVL (C1.N_ORIG_MONEY, 0), D.N_PRICE_SELL * A.N_AMOUNT),2) - round(A.N_ORIG_MONEY,2)," +//卖出浮盈浮亏
				" round(DECODE(D.N_PRICE_SELL,NULL,A.N_PORT_MONEY - NVL (C1.N_PORT_MONEY, 0),0,A.N_PORT_MONEY - NVL (C1.N_PORT_MONEY, 0), D.N_PRICE_SELL * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2)- round(A.N_PORT_MONEY,2), " +//卖出浮盈浮亏（本位币）
				" D.N_PRICE_DIGIT AS N_PRICE_DIGIT "+
				" FROM     T_D_AI_STOCK A" +
				" LEFT JOIN (SELECT   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS" +
				" FROM T_S_DAI_ITEM) B" +
				" ON A.C_DAI_CODE = B.C_DAI_CODE" +
				" CROSS JOIN (" +
				"  select C_PLAN_CODE from V_E_EXEC_PLAN_RELA" +
				"  where C_PORT_CODE = ? and ? between D_BEGIN and D_END" +
				"  and C_PLAN_Type='AO_LEVEL' and n_check_state = 1) exec " +
				" LEFT JOIN " +
				" (select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1) as n_way" +
				"  from t_f_sc_km t" +
				"  where t.n_check_state = 1 and n_order = 0) km" +
				"  ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE = A.C_KM_CODE_T " +
				" LEFT JOIN (").append(gzzzSql).append(") C").append(
				" ON (   A.C_DC_CODE = C.C_DC_CODE").append(
				" AND A.C_SEC_CODE = C.C_SEC_CODE").append(
				" AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE)").append(//证券类别
				" AND A.C_MKT_CODE = C.C_MKT_CODE").append(//市场
				" AND A.C_DTA_CODE = C.C_DTA_CODE").append(//核算项
				" AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE").append(//发行方式
				" AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR").append(
				" AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS").append(//投资分类
				" LEFT JOIN").append(
				" (").append(yzjSql).append(") C1").append(
				" ON (   A.C_DC_CODE = C1.C_DC_CODE").append(
				" AND A.C_SEC_CODE = C1.C_SEC_CODE").append(
				" AND A.C_SEC_VAR_CODE = C1.C_SEC_VAR_CODE)").append(
				" AND A.C_MKT_CODE = C1.C_MKT_CODE").append(
				" AND A.C_DTA_CODE = C1.C_DTA_CODE").append(
				" AND A.C_DV_ISSUE_MODE = C1.C_DV_ISSUE_MODE").append(
				" AND A.C_DV_VAR_DUR = C1.C_DV_VAR_DUR").append(
				" AND A.C_DV_INVEST_CLS = C1.C_DV_INVEST_CLS").append(//投资分类
				" LEFT JOIN").append(
				" (SELECT C_VAL_PR_CODE,C_DV_INVEST_CLS,N_VA_PRICE,C_SUSPENSION,C_DV_ISSUE_MODE,N_PRICE_BUY,N_PRICE_SELL,N_PRICE_CLOSE, N_PRICE_DIGIT FROM T_D_AI_VAL_PR").append(
				" WHERE C_PR_TYPE = 'P' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')) D").append(//单据日期
				" ON (A.C_SEC_CODE = D.C_VAL_PR_CODE AND A.C_DV_INVEST_CLS = D.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE)").append(//证券代码,投资分类
				" LEFT JOIN").append(
				" (SELECT C_VAL_PR_CODE,C_RATE_EXPR FROM T_D_AI_VAL_PR").append(
				" WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') AND C_MKT_CODE = ' ') E").append(//单据日期
				" ON (A.C_DC_CODE = E.C_VAL_PR_CODE )").append(//汇率
				" LEFT JOIN").append(
				" (SELECT C_VAL_PR_CODE,C_RATE_EXPR,C_MKT_CODE FROM T_D_AI_VAL_PR").append(
				" WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') AND C_MKT_CODE != ' ') H").append(//单据日期
				" ON (A.C_DC_CODE = H.C_VAL_PR_CODE ) AND A.C_MKT_CODE = H.C_MKT_CODE").append(//按市场区分的汇率
				" LEFT JOIN").append(
				" (SELECT C_SEC_CODE,C_SEC_NAME,N_FV_ISSUE, C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) F").append(
				" ON (A.C_SEC_CODE = F.C_SEC_CODE)").append(
				" LEFT JOIN").append(
				" (select a.c_sec_code,a.c_dv_int_mode,a.c_dv_invest_cls, ").append(
				" case when a.c_dv_int_mode = 'AF_TAX' THEN b.N_INCOME_AT_DUE ").append(
				" when a.c_dv_int_mode = 'PF_TAX' THEN b.n_income_pt_due ").append(
				" ELSE b.N_INCOME_AT_DUE END AS N_INCOME_AT_DUE ").append(
				" from R_P_CO_FI_ACT_IMCOME a ").append(
				" left join T_D_SV_FI_INCOME b ").append(
				" on a.c_sec_code = b.c_sec_code ").append(
				" where b.N_CHECK_STATE = 1 ").append(
				" AND b.d_income = ? ) G ").append(
				" ON (A.C_SEC_CODE = G.C_SEC_CODE and a.c_dv_invest_cls = G.c_dv_invest_cls) ").append(
				" WHERE substr(a.c_year_month,-2,2) <> '00' and B.C_STOCK_CLS = 'SEC'").append(
				"  AND A.C_PORT_CODE = ?").append("  AND A.D_STOCK = ?")
				.append("  AND A.C_DAI_CODE ='ZQFZ_CB'");
		
		// The SELECT is wrapped in parentheses after the insert header, so its column order must
		// match the column list that getInsertAssetStatsSql produces.
		String insertSecSql = getInsertAssetStatsSql()+" ("+cbAssetSql.toString()+")";
		
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		ArrayList<Object> sqlParams = new ArrayList<Object>();
		
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		
		// Parameters are loaded lazily, only when nothing has been cached yet. A load failure is
		// logged as a warning and processing continues, so the lookup below can still find no
		// value.
		if(statsParams.keySet().size() == 0){//尚未取得统计方案参数
			try{
				getActSummaryParams(port, assetStatsDate);//根据组合和日期获取统计方案参数
			}catch(YssException e){
				detailLog.setBusiItemName("警告");
				detailLog.createWarnTableLog("统计分析获取参数失败："+e.getMessage());
				logger.debug("统计分析获取参数失败："+e.getMessage());
			}
		}
		
		Object cydq = null;
		// If the hold-to-maturity switch cannot be read, a warning row is written and cydq stays
		// null. It is then sent as "0", which never matches "= '1'" in the SQL. Every row then
		// takes the ELSE branches: market value is cost plus the C and C1 amounts, not price times
		// amount.
		if(statsParams != null && statsParams.get("SV_ZB_CYDQ_SZL") != null){
			cydq = statsParams.get("SV_ZB_CYDQ_SZL");
		}else{
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("证券类资产统计获取核算参数：持有到期类资产市值列是否等于行情*数量失败");
		}
		
		// One copy per "? = '1'" test. Eight tests appear in the CASE columns: two each for
		// original-currency market value, original-currency valuation gain, local-currency market
		// value and local-currency valuation gain.
		sqlParams.add(cydq == null ? "0" : cydq.toString());
		sqlParams.add(cydq == null ? "0" : cydq.toString());
		sqlParams.add(cydq == null ? "0" : cydq.toString());
		sqlParams.add(cydq == null ? "0" : cydq.toString());
		sqlParams.add(cydq == null ? "0" : cydq.toString());
		sqlParams.add(cydq == null ? "0" : cydq.toString());
		sqlParams.add(cydq == null ? "0" : cydq.toString());
		sqlParams.add(cydq == null ? "0" : cydq.toString());
		// Binds the execution-plan subquery (port, then the date used in "between D_BEGIN and
		// D_END") and the dated price, rate and income subqueries. Each pair must follow the order
		// in which its placeholders appear in the SQL text.
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		
		sqlParams.add(sqlAssetStatsDate);
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		
		sqlParams.add(port);
		sqlParams.add(sqlAssetStatsDate);
		// Stays 0 when the update throws, so the debug line below then reports 0 rows.
		int count = 0;
		// Insert errors are only recorded as a warning with the exception message and are not
		// rethrown. Callers cannot tell a failed insert from an empty result.
		try{
			count = QueryRunner.update(conn, insertSecSql, sqlParams);
		}catch(Exception e){
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("插入证券类-资产统计数据失败 "+e.getMessage());
		}
		logger.debug("插入证券类-资产统计数据"+count+"条记录");
		
	}

}
