/*
 * Sets up the inherited futures booking handler for XHJY trades: the constructor replaces the
 * parent's parameter names and its trade-type, XHJY_KC, XHJY_PC and XHJY_JG codes, and leaves the
 * booking logic to the parent.
 */
package com.brabelor.dayf.act.businessOper.oper.hjxh;

import com.brabelor.dayf.act.businessOper.oper.futures.FuturesBookHandler;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;

/**
 * <li>汇金现货——衍生品入账处理handler</li>
 *
 */
public class XhYqBookHandler extends FuturesBookHandler{

	public XhYqBookHandler() {
		super();
		pointParamName="A0_QT_CBJZ_001";
		qh_gz_ParamName=ParamsConsts.AO_QH_GZ;
		c_td_type=TradeMarksConsts.XHJY;
		KC_CODE=TradeMarksConsts.XHJY_KC;
		PC_CODE=TradeMarksConsts.XHJY_PC;
		JG_CODE=TradeMarksConsts.XHJY_JG;
		QH_GZYE_CODE="QH_GZYE";
	}

}
