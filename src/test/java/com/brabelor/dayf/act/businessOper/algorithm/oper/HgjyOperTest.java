/*
 * Checks that HgjyOper.calcGpHgCb returns one cost per repo trade, in input order, once the
 * summary parameter AO_M2_HG_CB_001 is set to 1. Every trade built here has an amount of 10000 and
 * fees of 1 + 2 + 3 = 6. A positive repo therefore costs 10000 − 6 = 9994 and a reverse repo 10000
 * + 6 = 10006, both for the initial trade and for the repurchase trade.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import static org.junit.Assert.assertEquals;

import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * 股票质押回购成本：交易所成本模式为1时，正回购成本扣除费用，逆回购成本加上费用。
 */
public class HgjyOperTest {

	private static final Date ACC_DATE = java.sql.Date.valueOf("2024-01-02");

	/**
	 * Only the trade mode differs between trades, so any gap between the expected costs comes from
	 * the mode alone.
	 */
	private static SecTradeEntity trade(String mode) {
		SecTradeEntity trade = new SecTradeEntity();
		trade.setTradeMode(mode);
		trade.setJyje(10000);
		FeeBean fee = new FeeBean();
		fee.putFee(FeeConsts.ZQ_JSF, 1);
		fee.putFee(FeeConsts.YJ_JYJ, 2);
		fee.putFee(FeeConsts.ZQ_ZYDJF, 3);
		trade.setFeeInfo(fee);
		return trade;
	}

	@Test
	public void feesAreSubtractedForPositiveRepoAndAddedForReverseRepo() throws Exception {
		HgjyOper oper = new HgjyOper("P1", ACC_DATE);
		// The parameters and their summary map are set by hand, so the cost mode calcGpHgCb reads
		// comes only from the one entry put below.
		oper.actParams = new AdmPortActParams("P1", ACC_DATE);
		oper.actParams.actSummaryParams = new HashMap<String, String>();
		oper.actParams.actSummaryParams.put("AO_M2_HG_CB_001", "1");
		assertEquals(Arrays.<Object>asList(9994.0, 10006.0, 9994.0, 10006.0), oper.calcGpHgCb(Arrays.asList(
				trade(TradeMarksConsts.ZHG_CSHG), trade(TradeMarksConsts.NHG_CSHG),
				trade(TradeMarksConsts.ZHG_GHJY), trade(TradeMarksConsts.NHG_GHJY))));
	}
}
