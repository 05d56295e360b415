package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.dayf.act.businessOper.entity.TaEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.YssFun;
import executlog.InfoPlaceHolder;
import executlog.LogedException;
import executlog.SelfInfoType;
import executlog.UcoLogInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaEntityOper extends AbEntityOper {

	/**
	 * 获取申购和转入的汇总数据（按确认日）
	 */
	public List<TaEntity> acquireSgAndZr() throws Exception {
		List<TaEntity> entityList = null;
		String etfsskhsx = actParams.actSummaryParams.get("AO_TA_SS_HBETFHS");
		String pzhzfs = actParams.actSummaryParams.get("AO_TA_QRR_PZHZFS");
		String ssqfwd = actParams.actSummaryParams.get("AO_TA_XS_SSQFWD");
		String market = null;
		if ("AO_TA_SS_HBETFHS_QSK".equals(etfsskhsx)) {
			market = this.getMarketByETFSetting();			
		}
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		businessElement.getBusinessCode();
		String queryField = "";// 分组、聚合的表字段
		String groupSql = ""; // group by 子句
		HashMap<String, Integer> yssgkLevel = null;
		String strSql = null;
		/**
		 * 根据设置拼接dayf中部分sql脚本
		 */
		boolean isHaveNet = false;
		boolean isHavsDs = false;
		String sqlPre = "";// select之前部分
		String sqlCond = "";// select需要查询的字段通用部分
		String sqlSuf = ""; // sql追加where之后sql
		String groupBy = ""; // group by
		try {
			yssgkLevel = actParams.actLevel.get("YSK_SGK");
			sqlCond = "SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,SUM(N_SELL_MONEY) AS N_SELL_MONEY,SUM(N_INCOME) AS N_INCOME,SUM(N_SETT_MONEY) AS N_SETT_MONEY,D_CONFIRM,"   
					// N_SETT_MONEY_BB
					+ " case when ? =1 then SUM(round(N_SETT_MONEY* f_express(C_RATE_EXPR),2))  else  round(SUM(N_SETT_MONEY* f_express(C_RATE_EXPR)),2) end  AS N_SETT_MONEY_BB, "
					+ " SUM(XSL_SGFGZC) AS XSL_SGFGZC, SUM(XSL_BCFGZC) AS XSL_BCFGZC , ";
			// When vouchers are summarised by settlement date, D_SETT is a grouping column (see
			// the GROUP BY addition below). Otherwise it is aggregated with MAX so one row per
			// group still carries a settlement date.
			if ("QRR_PZHZFS_JSRQ".equals(pzhzfs)) {
				sqlCond += "D_SETT,";
			} else {
				sqlCond += "MAX(D_SETT) AS D_SETT,";
			}
			// The YSK_SGK level flags decide whether sales net and/or sell mode split the groups.
			// queryField and groupBy must stay in step, since every selected non-aggregate column
			// has to appear in GROUP BY.
			if (yssgkLevel.get("N_CODE_NET").intValue() == 1
					&& yssgkLevel.get("N_VAR_DS").intValue() == 1) {
				queryField = ",C_SELL_NET_CODE,C_DS_CODE";
				isHaveNet = true;
				isHavsDs = true;
				groupBy = " GROUP BY D_SELL,D_CONFIRM,C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT, C_SELL_NET_CODE,C_DS_CODE";
			} else if (yssgkLevel.get("N_CODE_NET").intValue() == 1
					&& yssgkLevel.get("N_VAR_DS").intValue() == 0) {
				queryField = ",C_SELL_NET_CODE";
				isHaveNet = true;
				groupBy = " GROUP BY D_SELL,D_CONFIRM,C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT, C_SELL_NET_CODE";
			} else if (yssgkLevel.get("N_CODE_NET").intValue() == 0
					&& yssgkLevel.get("N_VAR_DS").intValue() == 1) {
				// With ssqfwd set to "1", TAXS_SG and TAXS_ZR are split by sales net even when the
				// level does not ask for it, so the net name can be filled in below.
				if ((businessElement.getBusinessCode().name().equals("TAXS_SG") || businessElement
						.getBusinessCode().name().equals("TAXS_ZR")) && "1".equals(ssqfwd)) {
					queryField = ",C_SELL_NET_CODE,C_DS_CODE";
					isHaveNet = true;
					isHavsDs = true;
					groupBy = "GROUP BY D_SELL,D_CONFIRM,C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT, C_SELL_NET_CODE,C_DS_CODE";
				} else {
					queryField = ",C_DS_CODE";
					isHavsDs = true;
					groupBy = " GROUP BY D_SELL,D_CONFIRM,C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT,C_DS_CODE";
				}
			} else if (yssgkLevel.get("N_CODE_NET").intValue() == 0
					&& yssgkLevel.get("N_VAR_DS").intValue() == 0) {
				// In this branch only TAXS_SG gets the net split from ssqfwd. TAXS_ZR stays
				// grouped without a net.
				if (businessElement.getBusinessCode().name().equals("TAXS_SG") && "1".equals(ssqfwd)) {
					queryField = ",C_SELL_NET_CODE";
					isHaveNet = true;
					groupBy = "GROUP BY D_SELL,D_CONFIRM,C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT, C_SELL_NET_CODE";
				} else {
					groupBy = " GROUP BY D_SELL,D_CONFIRM,C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT";
				}
			}
			if ("QRR_PZHZFS_JSRQ".equals(pzhzfs)) {
				groupBy += ", D_SETT";
			}
			groupSql = groupBy;
			strSql = sqlPre
					+ "SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,C_SEC_CODE_OT,"
					+ sqlCond
					+ "D_SELL"
					+ queryField
					+ " FROM T_D_AC_SELL_TA"
					// 汇总销售费用
					+ " A LEFT JOIN (SELECT c_IDEN_RELA,"
					+ " SUM(DECODE(C_FEE_CODE, 'XSL_SGFGZC', N_FEE_MONEY)) XSL_SGFGZC,"
					+ " SUM(DECODE(C_FEE_CODE, 'XSL_BCFGZC', N_FEE_MONEY)) XSL_BCFGZC"
					+ " FROM T_D_AC_SELL_TA_FEE A"
					+ " WHERE EXISTS (SELECT C_IDEN FROM T_D_AC_SELL_TA B WHERE B.C_PORT_CODE = ? AND B.D_CONFIRM = ? "
					+ " AND B.C_DS_CODE IN ('TAXS_SG', 'TAXS_ZR') AND B.N_CHECK_STATE = 1 AND A.c_IDEN_RELA = B.C_IDEN)"
					+ " GROUP BY c_IDEN_RELA) B"
					+ " ON B.c_IDEN_RELA = A.C_IDEN"
					// 关联汇率表
					+ "  left join (SELECT C_VAL_PR_CODE, C_RATE_EXPR,D_VAL_ACCT FROM T_D_AI_VAL_PR "
					+ "  WHERE  C_PORT_CODE = ?  AND C_PR_TYPE = 'R' AND C_MKT_CODE = ' ') x "
					+ " on  x.D_VAL_ACCT =  (case when  ? = 1 then a.d_sell  else a.d_confirm end) "
					+ "   and x.C_VAL_PR_CODE  = a.c_dc_code  "
					+ " WHERE C_PORT_CODE = ?"
					+ " AND C_DS_CODE = ? "
					+ " AND D_CONFIRM = ?"
					+ " AND N_CHECK_STATE = 1"
					+ groupSql  + sqlSuf;
			// 1：逐笔折算后再汇总；0：汇总后再折算
			String hbhssypzj = "hzhs".equals(actParams.actSummaryParams.get("AO_TAJS_011")) ? "0" : "1" ;
			// 1：按销售日取汇率；0：按确认日取汇率
			String f_express = "AO_TAJS_006_002".equals(actParams.actSummaryParams.get("AO_TAJS_008")) ? "0" : "1" ;
            // Bind order must match the placeholders in strSql: rounding mode, fee-subquery port
            // and date, rate-table port, rate-date switch, main port, business code, confirm date.
            // Adding a placeholder anywhere means shifting every later index.
            pst = this.getDbConn().prepareStatement(strSql);
            int index = 1 ;
            pst.setString(index++, hbhssypzj);
            pst.setString(index++, port);
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            pst.setString(index++, port);
            pst.setString(index++, f_express);
            pst.setString(index++, port);
            pst.setString(index++, businessElement.getBusinessCode().name());
            pst.setDate(index++, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				if (entityList == null) {
					entityList = new ArrayList<TaEntity>(); 
				}
				taPojo = new TaEntity();
				setPubField(rs, taPojo);
				taPojo.setMktCode(market);
				// This condition must imply that C_SELL_NET_CODE was selected. It only holds
				// because the ssqfwd/TAXS_SG cases above also set isHaveNet.
				if ((("1".equals(ssqfwd)) && businessElement.getBusinessCode().name().equals("TAXS_SG") )|| isHaveNet) {
					taPojo.setDesc(this.getNetName(rs.getString("C_SELL_NET_CODE")));
				}
				if (isHaveNet) {
					taPojo.setNet(rs.getString("C_SELL_NET_CODE"));					
				}
				if (isHavsDs) {
					taPojo.setSellMode(rs.getString("C_DS_CODE"));
				}
				double er = 0.0;
				String erExpr1 = actParams.eRExpressions.get(taPojo.getCury());
				erExpr1 = (erExpr1 != null) ? erExpr1 : "1";
				String erExpr2 = (String) actParams.getExchangeRateExpressions(taPojo.getSellDate()).get(taPojo.getCury());
				if ("AO_TAJS_006_001".equals(actParams.actSummaryParams.get("AO_TAJS_008"))) {
					er = ComputeUtil.calcErExpr(erExpr2);
				} else {
					er = ComputeUtil.calcErExpr(erExpr1);
				}
				// Rows with no amount and no money whose settlement date falls before the confirm
				// date are skipped. These rows are not added to the list.
				if(rs.getDouble("N_SELL_MONEY") == 0 && rs.getDouble("N_SELL_AMOUNT") == 0 && rs.getDate("D_SETT").before(rs.getDate("D_CONFIRM"))){
					continue;
				}
				FeeBean fee = new FeeBean();
				
				fee.putFee(FeeConsts.XSL_SGFGZC, rs.getDouble("XSL_SGFGZC"));
				fee.putFee(FeeConsts.XSL_BCFGZC, rs.getDouble("XSL_BCFGZC"));
				// The account key word depends on timing. Early arrival, or settlement on or
				// before confirmation without hsFtqdz_yfk, selects the receivable-style key; every
				// other case uses the settle-payable key. The first and last branches build the
				// same keys.
				if(isTQDZ(port, taPojo.getClassPort(), this.accDate, "TAXS_SG")){
					KeyWordBean keyWords = new KeyWordBean();
					keyWords.putKeyWord("totalSettleMoneySfk", taPojo.getTotalSettleMoney());
					fee.putFee(FeeConsts.YF_SFK_BB, rs.getDouble("N_SETT_MONEY_BB"));
					keyWords.putKeyWord("er", er);
					taPojo.setActKeyWords(keyWords);
				}
				else if(YssFun.dateDiff(taPojo.getSettDate(), taPojo.getConfirmDate()) <= 0 && !taPojo.isHsFtqdz_yfk()){
					KeyWordBean keyWordsfk = new KeyWordBean();
					keyWordsfk.putKeyWord("totalSettleMoneyYsk", taPojo.getTotalSettleMoney());
					fee.putFee(FeeConsts.YF_YSK_BB, rs.getDouble("N_SETT_MONEY_BB"));
					keyWordsfk.putKeyWord("er", er);
					taPojo.setActKeyWords(keyWordsfk);
				}
				else{
					
					KeyWordBean keyWords = new KeyWordBean();
					keyWords.putKeyWord("totalSettleMoneySfk", taPojo.getTotalSettleMoney());
					fee.putFee(FeeConsts.YF_SFK_BB, rs.getDouble("N_SETT_MONEY_BB"));
					keyWords.putKeyWord("er", er);
					taPojo.setActKeyWords(keyWords);
				}
				taPojo.setFeeInfo(fee);
				entityList.add(taPojo);
			}
		} catch (Exception e) {
			// When the level table is absent, the raw error is replaced by a logged E004 naming
			// YSK_SGK. Otherwise the original exception is rethrown.
			logger.log("产品销售核算业务处理：获取基金申购和转入的数据出错", e);
			if (yssgkLevel == null) {
				InfoPlaceHolder placeHolder = new InfoPlaceHolder();
				placeHolder.setDaiName(UcoLogInfo.YSK_SGK.toString());
				this.logErro(SelfInfoType.E004, placeHolder, null,
						new Exception(""));
				throw new LogedException("产品销售核算业务处理：获取基金申购和转入的数据出错");
			} else {
				throw e;
			}
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		// The result is null, not an empty list, when the query returns no rows.
		return entityList;
	}
	
	/**
	 * 获取申购和转入的汇总数据（按结算日）
	 */
	public List<TaEntity> acquireSgAndZr2() throws Exception {
		List<TaEntity> entityList = null;
		TaEntity taPojo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String queryField = "";// 分组、聚合的表字段
		String groupSql = ""; // group by 追加字段
		HashMap<String, Integer> yssgkLevel = null;
		String strSql = null;
		/**
		 * 根据设置拼接dayf中部分sql脚本
		 */
		boolean isHaveNet = false;
		boolean isHavsDs = false;
		// Unlike acquireSgAndZr, a missing YSK_SGK level here means no net or sell-mode split is
		// applied, and no error is raised.
		yssgkLevel = actParams.actLevel.get("YSK_SGK");
		if (yssgkLevel != null) {
			if (yssgkLevel.get("N_CODE_NET").intValue() == 1
					&& yssgkLevel.get("N_VAR_DS").intValue() == 1) {
				queryField = ",C_SELL_NET_CODE,C_DS_CODE";
				isHaveNet = true;
				isHavsDs = true;
				groupSql = ", C_SELL_NET_CODE,C_DS_CODE";
			} else if (yssgkLevel.get("N_CODE_NET").intValue() == 1
					&& yssgkLevel.get("N_VAR_DS").intValue() == 0) {
				queryField = ",C_SELL_NET_CODE";
				isHaveNet = true;
				groupSql = ", C_SELL_NET_CODE";
			} else if (yssgkLevel.get("N_CODE_NET").intValue() == 0
					&& yssgkLevel.get("N_VAR_DS").intValue() == 1) {
				queryField = ",C_DS_CODE";
				isHavsDs = true;
				groupSql = ",C_DS_CODE";
			} else if (yssgkLevel.get("N_CODE_NET").intValue() == 0
					&& yssgkLevel.get("N_VAR_DS").intValue() == 0) {
			}
		}
		// Rows are selected by settlement date, so D_SETT is a plain grouping column. No fees,
		// rate conversion or key words are attached here.
		strSql = "SELECT 0 AS ID, C_PORT_CLS_CODE,C_DC_CODE,C_CA_CODE_SETT,SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT,SUM(N_SELL_MONEY) AS N_SELL_MONEY,SUM(N_INCOME) AS N_INCOME,SUM(N_SETT_MONEY) AS N_SETT_MONEY,D_CONFIRM,D_SETT,D_SELL"
				+ queryField
				+ " FROM T_D_AC_SELL_TA"
				+ " WHERE C_PORT_CODE = ?"
				+ " AND C_DS_CODE = ? "
				+ " AND D_SETT = ?"
				+ " AND N_CHECK_STATE = 1"
				+ " GROUP BY D_SELL,D_CONFIRM,D_SETT,C_DC_CODE,C_CA_CODE_SETT, C_PORT_CLS_CODE, C_SEC_CODE_OT"
				+ groupSql;
		try {
			pst = this.getDbConn().prepareStatement(strSql);
			pst.setString(1, this.port);
			pst.setString(2, businessElement.getBusinessCode().name());
			pst.setDate(3,YssFun.toSqlDate(accDate)); 
			rs = pst.executeQuery();
			while (rs.next()) {
				if (entityList == null) {
					entityList = new ArrayList<TaEntity>(); 
				}
				taPojo = new TaEntity();
				setPubField(rs, taPojo);
				if (isHaveNet) {
					taPojo.setNet(rs.getString("C_SELL_NET_CODE"));					
				}
				if (isHavsDs) {
					taPojo.setSellMode(rs.getString("C_DS_CODE"));
				}
				entityList.add(taPojo);
			}
		} catch (SQLException e) {
			logger.log("产品销售核算业务处理：获取基金申购和转入的数据出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);  
		}
		// The result is null when nothing matched.
		return entityList;
	}
}
