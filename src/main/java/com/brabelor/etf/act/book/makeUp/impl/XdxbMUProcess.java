/*
 * Fills detail books from the offered amount strictly in list order; totalMainBook is never read,
 * so the caller's sort order alone decides who is served first.
 */
package com.brabelor.etf.act.book.makeUp.impl;

import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.framework.api.util.YssD;

import java.util.HashMap;
import java.util.List;

/**
 * 先到先补（BPFS_XDXB）补票<br>
 * 
 * 补票流程同JqpjMUProcess；当日可补数量不按替代数量比例分摊，而按明细委托的先后顺序
 * （主台账按交易日期、证券、股东代码、成交编号排序）依次补足各委托的剩余数量，补完为止。
 */
public class XdxbMUProcess extends JqpjMUProcess {

	/**
	 * 先到先补：依次取各明细委托剩余数量与尚未分配数量的较小者。
	 * 例：可补500，剩余依次为300、400，则分配300、200。
	 */
	@Override
	public HashMap<String, Double> calcDayEachNormalMUAmt(EtfMainBookPojo totalMainBook,
			List<EtfMainBookPojo> detailMainBooks, double offeredMakeUpAmt) {
		HashMap<String, Double> makeUpAmtMap = new HashMap<String, Double>();
		double notAllotted = offeredMakeUpAmt;
		for (EtfMainBookPojo eachMainBook : detailMainBooks) {
			double detailRemAmt = eachMainBook.getLastRemAmt();
			double detailMakeUpAmt = 0D;
			// A book whose remaining amount is zero or below, or that comes after the pool is used
			// up, gets 0 but still gets a map entry; e.g. offered 500 with remainders 0, 200, 600
			// yields 0, 200, 300.
			if (notAllotted > 0D && detailRemAmt > 0D) {
				detailMakeUpAmt = notAllotted >= detailRemAmt ? detailRemAmt : notAllotted;
				notAllotted = YssD.sub(notAllotted, detailMakeUpAmt);
			}
			makeUpAmtMap.put(eachMainBook.getRelateNum(), detailMakeUpAmt);
		}
		return makeUpAmtMap;
	}

	/**
	 * 先到先补的分配与取整方式无关，同calcDayEachNormalMUAmt
	 */
	@Override
	public HashMap<String, Double> calcDayEachNormalMUAmtByJW(EtfMainBookPojo totalMainBook,
			List<EtfMainBookPojo> detailMainBooks, double offeredMakeUpAmt) {
		return calcDayEachNormalMUAmt(totalMainBook, detailMainBooks, offeredMakeUpAmt);
	}
}
