package com.brabelor.dayf.act.businessOper.oper.futures;

import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;

/**
 * <li>期货——衍生品入账处理handler</li>
 *
 */
public class QhBookHandle extends FuturesBookHandler {

	public QhBookHandle() {
		super();
		// Futures use the futures parameter names and trade codes; the posting logic is the
		// parent's.
		pointParamName = "AO_QH_CBJZ_002";
		qh_gz_ParamName = ParamsConsts.AO_QH_GZ;
		// QhDayFinalOper selects T_D_AC_FUTURES rows by c_td_type, so this value decides which
		// book rows get valued.
		c_td_type = TradeMarksConsts.QHJY;
		KC_CODE = TradeMarksConsts.QHJY_KC;
		PC_CODE = TradeMarksConsts.QHJY_PC;
		JG_CODE = TradeMarksConsts.QHJY_JG;
		QH_GZYE_CODE = "QH_GZYE";
	}
}
