package com.brabelor.dayf.assetStats.netValueStats;

import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Net-value asset statistics for securities. Rows are written by one INSERT ... SELECT, keyed by
 * portfolio and statistics date.
 */
public class AdmSecAssetStats extends AbAssetStats{

    private String port = null;
	private Date assetStatsDate = null; // 资产统计日期

	// 货币基金证券类资产统计：按组合和日期插入证券类资产统计数据
    private void hbjjSecAssetOper() throws SQLException, YssException {
		String yzjSql = this.getStockActItemSql(AccountItems.ZQTZ_YZJ.name());// 溢折价科目
		String jzzbSql = this.getStockJzzbHzActItemSql(AccountItems.JZZB.name());

		// Accounting parameters are loaded only when none are cached. A load failure is logged as
		// a warning and the run continues, so the lookups below may find nothing.
		if(this.statsParams.keySet().size()==0) {
			try {
				this.getActSummaryParams(this.port, assetStatsDate);
			} catch (YssException e) {
				this.detailLog.setBusiItemName("警告");
				this.detailLog.createWarnTableLog("货币基金证券类资产统计获取核算综合参数失败："+e.getMessage());
			}
		}

		// If the calculation mode is missing, actParam stays null. In SQL, null = 'SZ_CAL_BF' is
		// never true, so every local-currency value then falls through to the ELSE branch, which
		// applies no intermediate rounding.
		String actParam = null;
		if(this.statsParams!=null&&this.statsParams.get("A0_QT_SZHQ")!=null)
			actParam = this.statsParams.get("A0_QT_SZHQ");//本币市值计算方式
		else {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("货币基金证券类资产统计未取到核算参数：本币市值计算方式");
		}

		String param = null;
		if(this.statsParams!=null&&this.statsParams.get("A0_QT_SZHQ_001")!=null)
			param = this.statsParams.get("A0_QT_SZHQ_001");//本币市值计算过程保留位数
		else {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("货币基金证券类资产统计未取到核算参数:本币市值计算过程保留位数");
		}

		// Falls back to 2 digits when the parameter is missing. YssFun.toInt decides what happens
		// to a non-numeric value.
		int retainDigit = param!=null?YssFun.toInt(param):2;//本币市值计算过程保留位数

		StringBuilder assetSql = new StringBuilder();
		// The two mode branches round at different steps. Positions already in the portfolio
		// currency always use the ELSE branch. Example: amount 1000, price 1.23456, rate 6.5, 2
		// digits. 'SZ_CAL_BF' rounds amount*price first: round(1234.56 * 6.5, 2) = 8024.64.
		// 'SZ_CAL_AF' rounds price*rate first: 1000 * round(8.02464, 2) = 8020.00. With no
		// valuation price (null or 0), market value falls back to cost plus the premium/discount
		// join C, and appreciation is 0. The exchange rate prefers the market-specific rate H over
		// the general rate E, and defaults to 1 when neither exists.
		assetSql.append(" SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ?, ?, 'SEC', nvl(km.N_WAY,B.N_FUND_WAY) as N_WAY," +
			" NVL2(D.N_VA_PRICE,D.N_VA_PRICE,DECODE(A.N_AMOUNT,0,0,ROUND((A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0) )/ A.N_AMOUNT,2))) ,"
				+" NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1) , A.N_AMOUNT,"
				+" round(A.N_ORIG_MONEY,2), CASE WHEN NVL(D.N_VA_PRICE,0) = 0 THEN round(A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0),2) ELSE round(A.N_AMOUNT * NVL(D.N_VA_PRICE,0),2) END ,"
				+" CASE WHEN NVL(D.N_VA_PRICE,0) = 0 THEN 0 ELSE round(A.N_AMOUNT * NVL(D.N_VA_PRICE,0) - A.N_ORIG_MONEY - NVL (C.N_ORIG_MONEY, 0) - NVL (C1.N_ORIG_MONEY, 0),2) END,"
				+" round(A.N_PORT_MONEY,2), CASE WHEN NVL(D.N_VA_PRICE,0) = 0 THEN round(A.N_PORT_MONEY + NVL (C.N_PORT_MONEY, 0),2)"
				+" WHEN ? = 'SZ_CAL_BF' AND A.C_DC_CODE <> ? THEN"
				+" round(ROUND(A.N_AMOUNT * NVL(D.N_VA_PRICE,0),?) * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1),2)"
				+" 	WHEN ? = 'SZ_CAL_AF' AND A.C_DC_CODE <> ? THEN"
				+" round(A.N_AMOUNT * ROUND(NVL(D.N_VA_PRICE,0) * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1),?),2)"
				+" ELSE"
				+" round(A.N_AMOUNT * NVL(D.N_VA_PRICE,0) * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1),2) "
				+" END, CASE WHEN NVL(D.N_VA_PRICE,0) = 0 THEN 0"
				+" WHEN ? = 'SZ_CAL_BF' AND A.C_DC_CODE <> ? THEN"
				+" round(ROUND(A.N_AMOUNT * NVL(D.N_VA_PRICE,0),?) * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1) - A.N_PORT_MONEY - NVL (C.N_PORT_MONEY, 0),2) "
				+" WHEN ? = 'SZ_CAL_AF' AND A.C_DC_CODE <> ? THEN "
				+" round(A.N_AMOUNT * ROUND(NVL(D.N_VA_PRICE,0) * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1),?)  - A.N_PORT_MONEY - NVL (C.N_PORT_MONEY, 0),2) "
				+" ELSE"
				+" round(A.N_AMOUNT * NVL(D.N_VA_PRICE,0) * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1) - A.N_PORT_MONEY - NVL (C.N_PORT_MONEY, 0),2) END, A.C_SEC_CODE,"
				+" NVL(F.C_SEC_NAME,' ') , A.C_KM_CODE, A.C_KM_NAME, NVL(A.C_DV_KM_CLS,' '), A.C_DC_CODE, A.C_SEC_CODE,"
				+" A.C_SEC_VAR_CODE, A.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_VAR_DUR, A.C_DV_INVEST_CLS,"
				+" A.C_DAI_CODE, A.C_CA_CODE, A.C_FEE_CODE, A.C_NET_CODE, A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE, A.C_DS_CODE,"
				+" A.C_TD_CHAN_CODE, D.C_SUSPENSION,(case "
				+" when TO_CHAR(G.N_INCOME_AT_DUE) is null THEN ' '"
				+" when G.N_INCOME_AT_DUE = 0 THEN ' '"
				+" when G.N_INCOME_AT_DUE >= 1 THEN "
				+" TO_CHAR(G.N_INCOME_AT_DUE) "
				+" else "
				+"  0 || TO_CHAR(G.N_INCOME_AT_DUE) "
				+" end), A.C_KM_CODE_T,  NVL(D.N_PRICE_CLOSE,0), round(DECODE(D.N_PRICE_CLOSE,NULL,A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0) ,0,A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0),"
				+" D.N_PRICE_CLOSE * A.N_AMOUNT),2),  round(DECODE(D.N_PRICE_CLOSE,NULL,A.N_PORT_MONEY + NVL (C.N_PORT_MONEY, 0),0,A.N_PORT_MONEY + NVL (C.N_PORT_MONEY, 0),"
				+" D.N_PRICE_CLOSE * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2), "
				+" case "
				+" 	when A.N_AMOUNT is null then 0 "
				+" 	when A.N_AMOUNT = 0 then 0 "
				+" 	when nvl(F.C_SEC_VAR_CODE,' ') like 'QH%' then round( DECODE(A.N_AMOUNT,0,0,A.N_ORIG_MONEY / A.N_AMOUNT,0) + NVL(F.N_FV_ISSUE,0),2) "
				+" 	else round(A.N_ORIG_MONEY / A.N_AMOUNT,2) "
				+" end, "
				+" round(A.N_ORIG_MONEY,2), CASE WHEN NVL(D.N_VA_PRICE,0) = 0 THEN round(A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0),2) ELSE round(A.N_AMOUNT * NVL(D.N_VA_PRICE,0),2) END ,"
				+" NVL(D.N_PRICE_BUY,0), round(DECODE(D.N_PRICE_BUY,NULL,A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0),0,A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0),"
				+" D.N_PRICE_BUY * A.N_AMOUNT),2), "
				+" round(DECODE(D.N_PRICE_BUY,NULL,A.N_PORT_MONEY + NVL (C.N_PORT_MONEY, 0),0,A.N_PORT_MONEY + NVL (C.N_PORT_MONEY, 0),"
				+" D.N_PRICE_BUY * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2), "
				+" NVL(D.N_PRICE_SELL,0), round(DECODE(D.N_PRICE_SELL,NULL,A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0),0,A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0),"
				+" D.N_PRICE_SELL * A.N_AMOUNT),2), "
				+" round(DECODE(D.N_PRICE_SELL,NULL,A.N_PORT_MONEY + NVL (C.N_PORT_MONEY, 0),0,A.N_PORT_MONEY + NVL (C.N_PORT_MONEY, 0),"
				+" D.N_PRICE_SELL * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2), "
				+" 0, 0, 0 , 0, 0, 0, 0, 0, "
				+" D.N_PRICE_DIGIT AS N_PRICE_DIGIT "
				+" FROM " +
				" T_D_AI_STOCK A LEFT JOIN (SELECT   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE "
				+" CROSS JOIN (  select C_PLAN_CODE from V_E_EXEC_PLAN_RELA  where C_PORT_CODE = ? and ? between D_BEGIN and D_END "
				+" and C_PLAN_Type='AO_LEVEL' and n_check_state = 1) exec "
				+" LEFT JOIN "
				+" (select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1) as n_way "
				+" from t_f_sc_km t "
				+" where t.n_check_state = 1 and n_order = 0) km "
				+" ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE = A.C_KM_CODE_T "
                +" LEFT JOIN ("+yzjSql+") C"
                + " ON (   A.C_DC_CODE = C.C_DC_CODE"
                + " AND A.C_SEC_CODE = C.C_SEC_CODE"
                + " AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE)"
                + " AND A.C_MKT_CODE = C.C_MKT_CODE"
                + " AND A.C_DTA_CODE = C.C_DTA_CODE"
                + " AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE"
                + " AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR"
                + " AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS"
                + " LEFT JOIN"
                + " ("+jzzbSql+") C1"
                + " ON (   A.C_DC_CODE = C1.C_DC_CODE"
                + " AND A.C_SEC_CODE = C1.C_SEC_CODE"
                + " AND A.C_SEC_VAR_CODE = C1.C_SEC_VAR_CODE)"
                + " AND A.C_MKT_CODE = C1.C_MKT_CODE"
                + " AND A.C_DTA_CODE = C1.C_DTA_CODE"
                + " AND A.C_DV_ISSUE_MODE = C1.C_DV_ISSUE_MODE"
                + " AND A.C_DV_VAR_DUR = C1.C_DV_VAR_DUR"
                + " AND A.C_DV_INVEST_CLS = C1.C_DV_INVEST_CLS"
                + " LEFT JOIN"
				+ " (SELECT C_VAL_PR_CODE,C_DV_INVEST_CLS,N_VA_PRICE,C_SUSPENSION,C_DV_ISSUE_MODE,N_PRICE_BUY,N_PRICE_SELL,N_PRICE_CLOSE, N_PRICE_DIGIT FROM T_D_AI_VAL_PR"
				+ " WHERE C_PR_TYPE = 'P' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')) D"
				+ " ON (A.C_SEC_CODE = D.C_VAL_PR_CODE AND A.C_DV_INVEST_CLS = D.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE)"
				+ " LEFT JOIN"
				+ " (SELECT C_VAL_PR_CODE,C_RATE_EXPR FROM T_D_AI_VAL_PR"
				+ " WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') AND C_MKT_CODE = ' ') E "
				+ " ON (A.C_DC_CODE = E.C_VAL_PR_CODE )"
				+ " LEFT JOIN"
				+ " (SELECT C_VAL_PR_CODE,C_RATE_EXPR,C_MKT_CODE FROM T_D_AI_VAL_PR"
				+ " WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') AND C_MKT_CODE != ' ') H "
				+ " ON (A.C_DC_CODE = H.C_VAL_PR_CODE ) AND A.C_MKT_CODE = H.C_MKT_CODE"
				+ " LEFT JOIN"
				+ " (SELECT C_SEC_CODE,C_SEC_NAME,N_FV_ISSUE, C_SEC_VAR_CODE  FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) F"
				+ " ON (A.C_SEC_CODE = F.C_SEC_CODE)"
				+ " LEFT JOIN"
				+ " (select a.c_sec_code,a.c_dv_int_mode,a.c_dv_invest_cls, "
				+ " case when a.c_dv_int_mode = 'AF_TAX' THEN b.N_INCOME_AT_DUE "
				+ " when a.c_dv_int_mode = 'PF_TAX' THEN b.n_income_pt_due "
				+ " ELSE b.N_INCOME_AT_DUE END AS N_INCOME_AT_DUE "
				+ " from R_P_CO_FI_ACT_IMCOME a "
				+ " left join T_D_SV_FI_INCOME b "
				+ " on a.c_sec_code = b.c_sec_code "
				+ " where b.N_CHECK_STATE = 1 "
				+ " AND b.d_income = ? ) G "
				+ " ON (A.C_SEC_CODE = G.C_SEC_CODE and a.c_dv_invest_cls = G.c_dv_invest_cls) "
				+ " WHERE substr(a.c_year_month,-2,2) <> '00' and B.C_STOCK_CLS = 'SEC'" // 只统计符合条件（证券）的数据
		        + "  AND A.C_PORT_CODE = ?"
                + "  AND A.D_STOCK = ?"
		        + " AND A.C_DAI_CODE ="
		        +"'ZQTZ_CB'");

		// The SELECT is wrapped in the insert statement, so its column order must stay aligned
		// with the column list returned by getInsertAssetStatsSql().
		String insertSql = this.getInsertAssetStatsSql()
				+ " (" + assetSql + ")";

		// Every '?' is bound by position. Each value added below must sit at the index of its
		// placeholder in the SQL text. Editing the SQL means re-ordering this list to match.
		java.sql.Date date = YssFun.toSqlDate(this.assetStatsDate);
		ArrayList<Object> params = new ArrayList<>();

		params.add(date);//资产统计日期
		params.add(this.port);//组合代码
		// The mode, currency and digit triple appears four times, once for each
		// 'SZ_CAL_BF'/'SZ_CAL_AF' branch across the market-value and appreciation columns.
		params.add(actParam);//本币市值计算方式
		params.add(ActUtil.getPortCury(this.port));//组合币种
		params.add(retainDigit);//本币市值计算过程保留位数
		params.add(actParam);//本币市值计算方式
		params.add(ActUtil.getPortCury(this.port));//组合币种
		params.add(retainDigit);//本币市值计算过程保留位数
		params.add(actParam);//本币市值计算方式
		params.add(ActUtil.getPortCury(this.port));//组合币种
		params.add(retainDigit);//本币市值计算过程保留位数
		params.add(actParam);//本币市值计算方式
		params.add(ActUtil.getPortCury(this.port));//组合币种
		params.add(retainDigit);//本币市值计算过程保留位数

		params.add(this.port);//组合代码
		params.add(date);//资产统计日期
		params.add(this.port);//组合代码
		params.add(date);//资产统计日期
		params.add(this.port);//组合代码
		params.add(date);//资产统计日期
		params.add(date);//资产统计日期
		params.add(this.port);//组合代码
		params.add(date);//资产统计日期
		params.add(this.port);//组合代码
		params.add(date);//资产统计日期
		params.add(this.port);//组合代码
		params.add(date);//资产统计日期
		params.add(this.port);//组合代码
		params.add(date);//资产统计日期

		// Logs the statement with the parameters inlined, to allow manual re-execution when
		// debugging.
		this.logger.debug(SqlWrapper.getExecutableSql(insertSql, params));
		int count = 0;
		// An insert failure is only logged as a warning and not rethrown. Callers cannot tell it
		// apart from a run that inserted nothing, because count stays 0 in both cases.
		try {
			count = QueryRunner.update(this.conn, insertSql,params);
		} catch (Exception e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("插入货币基金-证券类-资产统计数据出错"+e.getMessage());
		}
		this.logger.debug("插入货币基金-证券类-资产统计数据"+count+"条记录");
	}

}
