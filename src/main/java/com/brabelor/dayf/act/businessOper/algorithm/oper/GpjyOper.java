/*
 * Fills gaps in stock trades from the security master: for each non-null trade with a security
 * code, a blank security variety, market or currency takes the value from the SecBase that
 * ActUtil.getSecBase returns for that code. Fields that already hold a value are left as they are,
 * so the method only completes trades and never overwrites them in place.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import java.util.ArrayList;
import java.util.Date;

import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.framework.api.util.StringUtil;

import dataservice.comm.pojo.SecBase;


/**
 * 股票交易算法处理类
 */
public class GpjyOper extends AbAlgorithmOper {

	public GpjyOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * 按证券信息补全交易的证券要素：交易中证券品种、交易市场、币种为空时取证券信息中的值
	 * 
	 * @param tradePojos 交易实体
	 * @throws Exception
	 */
	public void changeSecInfo(ArrayList<SecTradeEntity> tradePojos) throws Exception {
		if (tradePojos == null) {
			return;
		}
		for (SecTradeEntity trade : tradePojos) {
			if (trade == null || StringUtil.IsNullOrEmptyT(trade.getSecCode())) {
				continue;
			}
			SecBase sec = ActUtil.getSecBase(trade.getSecCode());
			// A code with no security record leaves that trade unchanged, and the loop goes on to
			// the next trade.
			if (sec == null) {
				continue;
			}
			if (StringUtil.IsNullOrEmptyT(trade.getSecVariety())) {
				trade.setSecVariety(sec.getC_SEC_VAR_CODE());
			}
			if (StringUtil.IsNullOrEmptyT(trade.getMarket())) {
				trade.setMarket(sec.getC_MKT_CODE());
			}
			if (StringUtil.IsNullOrEmptyT(trade.getCury())) {
				trade.setCury(sec.getC_DC_CODE());
			}
		}
	}
}
