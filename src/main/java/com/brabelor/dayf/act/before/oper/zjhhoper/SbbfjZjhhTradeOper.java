/*
 * Builds the carry-over transfer trades that settle a cash account (caCode) and an upper clearing
 * account (sjsCode) against a successor clearing account (jzjsCode), all three read from one
 * FundTransSet. The two-argument buildFundTransferTrades takes each account's HBZJ balance from
 * AdmStockStats and adds the day's audited ZJHH net from queryHistoryByType. In one mode it also
 * adds the trades already generated in memory, then picks transfer directions from the signs. For
 * each nonzero transfer it rewrites the BAIL and SETT codes on the shared setting before calling
 * inferZjhhTradeDate, so each trade is built from the pair set just before it. The other two
 * overrides return null.
 */
package com.brabelor.dayf.act.before.oper.zjhhoper;

import com.brabelor.cache.CaCache;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.uco.support.comm.pojo.FundTransferTrade;

import dataservice.comm.pojo.FundTransSet;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SbbfjZjhhTradeOper extends AbstractZjhhTradeOper {

	public SbbfjZjhhTradeOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * This single-trade variant builds nothing and returns null; trades here come only from the
	 * overload that also takes the existing trade list.
	 */
	@Override
	public FundTransferTrade buildFundTransferTrade(
			FundTransSet fundTransfeSetting) throws Exception {
		
		return null;
	}

	/**
	 * Returns zero to two trades, each described 社保备付金结转; a zero balance yields no trade, so two
	 * zero balances give an empty list. The passed setting is changed in place and may afterwards
	 * hold the last BAIL/SETT pair written below instead of its own codes, which the locals
	 * jzjsCode, caCode and sjsCode keep for this call.
	 */
	public List<FundTransferTrade> buildFundTransferTrades(
			FundTransSet fundTransfeSetting,
			List<FundTransferTrade> transferTrades) throws Exception {
		FundTransferTrade fundTransferTrade = null;
		//结算头寸
		List<FundTransferTrade> settleTransList = new ArrayList<>();
		//接续清算户、现金账户、上级清算户
		String jzjsCode = fundTransfeSetting.getC_CA_CODE_BAIL();
		String caCode = fundTransfeSetting.getC_CA_CODE_SETT();
		String sjsCode = fundTransfeSetting.getC_CA_CODE_SJS();
		CaCache caCache = (CaCache) CacheManager.getInstance().getCache(
				CacheGroup.CA);
		// The account type of each account goes into the balance filter strings below, together
		// with its code.
		String caAcctype = caCache.getCacheByKey(caCode).getC_DV_ACC_TYPE();
		String sjsAcctype = caCache.getCacheByKey(sjsCode).getC_DV_ACC_TYPE();
		double settMoney = 0.0D;
		// 现金余额
		double caMoney = 0.0D;
		// 上级清算户余额
		double sjsMoney = 0.0D;
		AdmPortActParams admPortActParams = null;
		String sbbfjjzms = null;
		// The parameter comes from the cached actParams when they are loaded and isReload reports
		// no reload for this port and date; otherwise a fresh AdmPortActParams reads it from the
		// database.
		if (actParams != null && actParams.actSummaryParams != null && !actParams.isReload(port, accDate)) {
			admPortActParams = actParams;
			sbbfjjzms = admPortActParams.actSummaryParams.get("AO_QT_SBBFJJZMS");
		} else {
			admPortActParams = new AdmPortActParams(port, accDate);
			sbbfjjzms = admPortActParams.getActParamByParamCode(port, "AO_QT_SBBFJJZMS", accDate, getDbConn());
		}
		// Only the exact value SBBFJJZ_FBJZ takes this branch; null or any other value falls to
		// the else branch.
		if (sbbfjjzms != null && sbbfjjzms.equals("SBBFJJZ_FBJZ")) {
			// Here balances come from statsActItemBalanceFromVal with ZJHH item rows excluded,
			// then the day's audited ZJHH net is added; the transferTrades list is not consulted
			// in this branch.
			caMoney = AdmStockStats.statsActItemBalanceFromVal(getDbConn(),
					fundTransfeSetting.getC_PORT_CODE(), "",
					accDate, "HBZJ",
					" and C_DV_ACC_TYPE = '" + caAcctype + "' and a.c_ca_code='"+caCode+"' and a.c_dva_item_code <> 'ZJHH' ").getPortMoney();
			//加上当日已有的资金汇划净额
			caMoney += queryHistoryByType(port, accDate, caCode);
			sjsMoney = AdmStockStats.statsActItemBalanceFromVal(getDbConn(),
					fundTransfeSetting.getC_PORT_CODE(), "",
					accDate, "HBZJ",
					" and C_DV_ACC_TYPE = '" + sjsAcctype + "' and a.c_ca_code='"+sjsCode+"' and a.c_dva_item_code <> 'ZJHH' ").getPortMoney();
			sjsMoney += queryHistoryByType(port, accDate, sjsCode);
			// Each account is settled on its own against jzjsCode: a positive balance puts the
			// account in BAIL and jzjsCode in SETT, a negative one swaps them and uses the
			// absolute value, and zero adds nothing. Example: caMoney -300 gives one trade of 300
			// with jzjsCode as BAIL and caCode as SETT.
			if (caMoney > 0) {
				fundTransfeSetting.setC_CA_CODE_BAIL(caCode);
				fundTransfeSetting.setC_CA_CODE_SETT(jzjsCode);
				settMoney = caMoney;
				fundTransferTrade = inferZjhhTradeDate(fundTransfeSetting, accDate, settMoney);
				fundTransferTrade.setC_DESC("社保备付金结转");
				settleTransList.add(fundTransferTrade);
			} else if (caMoney < 0) {
				fundTransfeSetting.setC_CA_CODE_BAIL(jzjsCode);
				fundTransfeSetting.setC_CA_CODE_SETT(caCode);
				settMoney = Math.abs(caMoney);
				fundTransferTrade = inferZjhhTradeDate(fundTransfeSetting, accDate, settMoney);
				fundTransferTrade.setC_DESC("社保备付金结转");
				settleTransList.add(fundTransferTrade);
			}
			if (sjsMoney > 0) {
				fundTransfeSetting.setC_CA_CODE_BAIL(sjsCode);
				fundTransfeSetting.setC_CA_CODE_SETT(jzjsCode);
				settMoney = sjsMoney;
				fundTransferTrade = inferZjhhTradeDate(fundTransfeSetting, accDate, settMoney);
				fundTransferTrade.setC_DESC("社保备付金结转");
				settleTransList.add(fundTransferTrade);
			} else if (sjsMoney < 0) {
				fundTransfeSetting.setC_CA_CODE_BAIL(jzjsCode);
				fundTransfeSetting.setC_CA_CODE_SETT(sjsCode);
				settMoney = Math.abs(sjsMoney);
				fundTransferTrade = inferZjhhTradeDate(fundTransfeSetting, accDate, settMoney);
				fundTransferTrade.setC_DESC("社保备付金结转");
				settleTransList.add(fundTransferTrade);
			}
		} else {
			// This branch uses statsActItemBalance with no ZJHH exclusion, adds the day's audited
			// net, then also folds in the trades already built in memory before choosing
			// transfers.
			caMoney = AdmStockStats.statsActItemBalance(getDbConn(),
					fundTransfeSetting.getC_PORT_CODE(), "",
					accDate, "HBZJ",
					" and C_DV_ACC_TYPE = '" + caAcctype + "' and a.c_ca_code='"+caCode+"'").getPortMoney();
			//加上当日已有的资金汇划净额
			caMoney += queryHistoryByType(port, accDate, caCode);
			sjsMoney = AdmStockStats.statsActItemBalance(getDbConn(),
					fundTransfeSetting.getC_PORT_CODE(), "",
					accDate, "HBZJ",
					" and C_DV_ACC_TYPE = '" + sjsAcctype + "' and a.c_ca_code='"+sjsCode+"'").getPortMoney();
			sjsMoney += queryHistoryByType(port, accDate, sjsCode);
			//遍历已生成的汇划交易（社保备付金结转除外），计入对应账户余额
			for(FundTransferTrade pojo : transferTrades) {
				// Each trade is counted against each of the two accounts it touches, at most once per
				// account. Example: a trade paying out of the cash account into the upper clearing
				// account lowers caMoney and raises sjsMoney. Both code getters must be non-null,
				// or equals throws.
				if(pojo.getC_CA_CODE_SETT_DUE().equals(caCode) && !"ZJHH_SBBFJJZ".equals(pojo.getC_BUSI_TYPE())) {
					// 借方金额，减少账户里的金额
					caMoney += YssD.mul(-1, pojo.getN_TD_MONEY().doubleValue());
				} else if(pojo.getC_CA_CODE_SETT_DUE_I().equals(caCode) && !"ZJHH_SBBFJJZ".equals(pojo.getC_BUSI_TYPE())) {
					// 贷方金额，增加账户里的金额
					caMoney += pojo.getN_TD_MONEY().doubleValue();
				}
				if(pojo.getC_CA_CODE_SETT_DUE().equals(sjsCode) && !"ZJHH_SBBFJJZ".equals(pojo.getC_BUSI_TYPE())) {
					// 借方金额，减少账户里的金额
					sjsMoney += YssD.mul(-1, pojo.getN_TD_MONEY().doubleValue());
				} else if(pojo.getC_CA_CODE_SETT_DUE_I().equals(sjsCode) && !"ZJHH_SBBFJJZ".equals(pojo.getC_BUSI_TYPE())) {
					// 贷方金额，增加账户里的金额
					sjsMoney += pojo.getN_TD_MONEY().doubleValue();
				}
			}
			//按现金账户与上级清算户余额的正负拆成两笔划款，使两户余额归零，差额与接续清算户之间划转
			if(caMoney >= 0 && sjsMoney >= 0) {
				// 现金账户和上级清算户均不为负，都划入接续清算户
				for(int i=0; i < 2; i++) {
					// Each of the six cases below runs two steps, i = 0 then i = 1, and skips any
					// step whose amount is zero. Here both balances are non-negative, so each goes
					// to jzjsCode. Example: caMoney 500 and sjsMoney 200 give trades of 500 and
					// 200.
					if(i == 0) {
						fundTransfeSetting.setC_CA_CODE_BAIL(caCode);
						fundTransfeSetting.setC_CA_CODE_SETT(jzjsCode);
						settMoney = caMoney;
					}else {
						fundTransfeSetting.setC_CA_CODE_BAIL(sjsCode);
						fundTransfeSetting.setC_CA_CODE_SETT(jzjsCode);
						settMoney = sjsMoney;
					}
					if (settMoney != 0) {
						fundTransferTrade = inferZjhhTradeDate(fundTransfeSetting, accDate, settMoney);
						fundTransferTrade.setC_DESC("社保备付金结转");
						settleTransList.add(fundTransferTrade);
					}
				}
			} else if(caMoney >= 0 && sjsMoney < 0 && caMoney >= Math.abs(sjsMoney)) {
				// The cash account covers the upper clearing account's deficit first, then sends
				// the rest to jzjsCode. Example: caMoney 500, sjsMoney -200 gives 200 from caCode
				// to sjsCode, then 300 from caCode to jzjsCode; with caMoney 200 the second amount
				// is 0 and is skipped.
				for(int i=0; i < 2; i++) {
					if(i == 0) {
						fundTransfeSetting.setC_CA_CODE_BAIL(caCode);
						fundTransfeSetting.setC_CA_CODE_SETT(sjsCode);
						settMoney = Math.abs(sjsMoney);
					}else {
						fundTransfeSetting.setC_CA_CODE_BAIL(caCode);
						fundTransfeSetting.setC_CA_CODE_SETT(jzjsCode);
						settMoney = caMoney + sjsMoney;
					}
					if (settMoney != 0) {
						fundTransferTrade = inferZjhhTradeDate(fundTransfeSetting, accDate, settMoney);
						fundTransferTrade.setC_DESC("社保备付金结转");
						settleTransList.add(fundTransferTrade);
					}
				}
			} else if(caMoney >= 0 && sjsMoney < 0 && caMoney < Math.abs(sjsMoney)) {
				// The cash balance is too small to cover the deficit, so all of it goes to
				// jzjsCode and jzjsCode funds the whole deficit. Example: caMoney 100, sjsMoney
				// -400 gives 100 from caCode to jzjsCode and 400 from jzjsCode to sjsCode.
				for(int i=0; i < 2; i++) {
					if(i == 0) {
						fundTransfeSetting.setC_CA_CODE_BAIL(caCode);
						fundTransfeSetting.setC_CA_CODE_SETT(jzjsCode);
						settMoney = caMoney;
					}else {
						fundTransfeSetting.setC_CA_CODE_BAIL(jzjsCode);
						fundTransfeSetting.setC_CA_CODE_SETT(sjsCode);
						settMoney = Math.abs(sjsMoney);
					}
					if (settMoney != 0) {
						fundTransferTrade = inferZjhhTradeDate(fundTransfeSetting, accDate, settMoney);
						fundTransferTrade.setC_DESC("社保备付金结转");
						settleTransList.add(fundTransferTrade);
					}
				}
			} else if(caMoney < 0 && sjsMoney >= 0 && Math.abs(caMoney) <= sjsMoney) {
				// Mirror of the covering case: sjsCode fills the cash deficit, then sends its
				// remainder to jzjsCode. Example: caMoney -150, sjsMoney 400 gives 150 to caCode,
				// then 250 to jzjsCode.
				for(int i=0; i < 2; i++) {
					if(i == 0) {
						fundTransfeSetting.setC_CA_CODE_BAIL(sjsCode);
						fundTransfeSetting.setC_CA_CODE_SETT(caCode);
						settMoney = Math.abs(caMoney);
					}else {
						fundTransfeSetting.setC_CA_CODE_BAIL(sjsCode);
						fundTransfeSetting.setC_CA_CODE_SETT(jzjsCode);
						settMoney = caMoney + sjsMoney;
					}
					if (settMoney != 0) {
						fundTransferTrade = inferZjhhTradeDate(fundTransfeSetting, accDate, settMoney);
						fundTransferTrade.setC_DESC("社保备付金结转");
						settleTransList.add(fundTransferTrade);
					}
				}
			} else if(caMoney < 0 && sjsMoney >= 0 && Math.abs(caMoney) > sjsMoney) {
				// jzjsCode funds the full cash deficit and sjsCode sends all it holds to jzjsCode.
				// Example: caMoney -600, sjsMoney 100 gives 600 to caCode and 100 to jzjsCode;
				// with sjsMoney 0 only the first trade is made.
				for(int i=0; i < 2; i++) {
					if(i == 0) {
						fundTransfeSetting.setC_CA_CODE_BAIL(jzjsCode);
						fundTransfeSetting.setC_CA_CODE_SETT(caCode);
						settMoney = Math.abs(caMoney);
					}else {
						fundTransfeSetting.setC_CA_CODE_BAIL(sjsCode);
						fundTransfeSetting.setC_CA_CODE_SETT(jzjsCode);
						settMoney = sjsMoney;
					}
					if (settMoney != 0) {
						fundTransferTrade = inferZjhhTradeDate(fundTransfeSetting, accDate, settMoney);
						fundTransferTrade.setC_DESC("社保备付金结转");
						settleTransList.add(fundTransferTrade);
					}
				}
			} else {
				// The earlier tests cover every other sign pairing of ordinary numbers, so both
				// balances are negative here and jzjsCode funds each. Example: caMoney -100,
				// sjsMoney -50 gives 100 to caCode and 50 to sjsCode.
				for (int i = 0; i < 2; i++) {
					if (i == 0) {
						fundTransfeSetting.setC_CA_CODE_BAIL(jzjsCode);
						fundTransfeSetting.setC_CA_CODE_SETT(caCode);
						settMoney = Math.abs(caMoney);
					} else {
						fundTransfeSetting.setC_CA_CODE_BAIL(jzjsCode);
						fundTransfeSetting.setC_CA_CODE_SETT(sjsCode);
						settMoney = Math.abs(sjsMoney);
					}
					if (settMoney != 0) {
						fundTransferTrade = inferZjhhTradeDate(fundTransfeSetting, accDate, settMoney);
						fundTransferTrade.setC_DESC("社保备付金结转");
						settleTransList.add(fundTransferTrade);
					}
				}
			}
		}
		// Trades appear in the order built: caCode's before sjsCode's in the SBBFJJZ_FBJZ branch,
		// step 0 before step 1 otherwise.
		return settleTransList;
	}
	
	
	/**
	 * 查询指定账户在当日已审核的资金汇划净额（转入减转出）
	 * @param port
	 * @param accDate
	 * @param Code
	 * @return
	 * @throws Exception 
	 */
	private Double queryHistoryByType(String port, Date accDate, String Code) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		/**
		 * 汇划净额
		 */
		double lsje = 0.0d;
		// The query sums N_TD_MONEY_I as positive where the account receives
		// (C_CA_CODE_SETT_DUE_I) and negative where it pays (C_CA_CODE_SETT_DUE), over ZJHH rows
		// of this port and date with N_CHECK_STATE 1 and C_DATA_IDF other than S. Example: 1000 in
		// and 300 out give 700.
		StringBuffer buffer = new StringBuffer();
		try {
			buffer.append(" select sum(money) as MONEYALL from ( ");
			buffer.append(" select N_TD_MONEY_I as money ");
			buffer.append(" FROM T_D_AC_CASH ");
			buffer.append(" WHERE C_PORT_CODE = ? ");
			buffer.append(" AND D_TRADE = ? ");
			buffer.append(" AND C_DATA_IDF != 'S' ");
			buffer.append(" AND C_TD_TYPE = 'ZJHH' ");
			buffer.append(" AND C_CA_CODE_SETT_DUE_I = ? ");
			buffer.append(" AND N_CHECK_STATE = 1 ");
			buffer.append(" union all ");
			buffer.append(" select -1 * N_TD_MONEY_I as money ");
			buffer.append(" FROM T_D_AC_CASH ");
			buffer.append(" WHERE C_PORT_CODE = ? ");
			buffer.append(" AND D_TRADE = ? ");
			buffer.append(" AND C_DATA_IDF != 'S' ");
			buffer.append(" AND C_TD_TYPE = 'ZJHH' ");
			buffer.append(" AND C_CA_CODE_SETT_DUE = ? ");
			buffer.append(" AND N_CHECK_STATE = 1) ");
			pst = getDbConn().prepareStatement(buffer.toString());
			// Values follow the six placeholders in order: port, date and account for the inflow
			// half, then the same three for the outflow half.
			Object[] paramsList = new Object[] { port, accDate, Code , port, accDate, Code};
			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();
			// The aggregate returns one row; with no matching rows SUM is NULL, which getDouble
			// reads as 0, so lsje stays 0.
			while (rs.next()) {
				lsje = rs.getDouble("MONEYALL");
			}
		} catch (SQLException e) {
			logger.log("核算资金汇划业务前置处理：查询历史数据失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return lsje;
	}

	/**
	 * Also returns null; only the two-argument overload builds trades.
	 */
	@Override
	public List<FundTransferTrade> buildFundTransferTrades(
			FundTransSet fundTransfeSetting) throws Exception {
		return null;
	}

}
