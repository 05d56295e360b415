/*
 * Copies the fields of one ZjzjTrade onto a new AccountingEntity for a given accounting date and
 * type, covering currency, port class, fee, security, market, cash account and cash flow codes. A
 * null trade gives null.
 */
package com.brabelor.dayf.act.businessOper.oper.zjzj;

import com.brabelor.data.ac.zjzj.pojo.ZjzjTrade;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.framework.api.util.StringUtil;

import java.util.Date;

public class ZjzjtqPojoConstructor {
	/**
	 * 封装AccountingEntity
	 * 
	 * @param zjzjTrade
	 * @param accDate
	 * @param accType
	 * @return
	 */
	public static AccountingEntity createAccEntity(ZjzjTrade zjzjTrade, Date accDate, String accType) {
		AccountingEntity accEntity = null;
		// Returns null rather than throwing, so callers must check the result.
		if (zjzjTrade == null)
			return null;
		// Id, port code, accDate and accType go through the constructor; every other field is set
		// afterwards.
		accEntity = new AccountingEntity(zjzjTrade.getId(), zjzjTrade.getC_PORT_CODE(), accDate, accType);
		accEntity.setCury(zjzjTrade.getC_DC_CODE());
		// When C_FEE_CODE is null or empty per StringUtil.IsNullOrEmptyT, the trade's C_TD_TYPE is
		// used as the fee code instead.
		accEntity.setFeeCode((!StringUtil.IsNullOrEmptyT(zjzjTrade.getC_FEE_CODE())) ? zjzjTrade.getC_FEE_CODE()
				: zjzjTrade.getC_TD_TYPE());

		accEntity.setClassPort(zjzjTrade.getC_PORT_CLS_CODE_I());
		accEntity.setTdAttr(zjzjTrade.getC_DTA_CODE());
		accEntity.setIssueMode(zjzjTrade.getC_DV_ISSUE_MODE());
		accEntity.setVarietyDue(zjzjTrade.getC_DV_VAR_DUR());
		accEntity.setInvestClass(zjzjTrade.getC_DV_INVEST_CLS());
		accEntity.setCashAccount(zjzjTrade.getC_CA_CODE());
		accEntity.setSecCode(zjzjTrade.getC_SEC_CODE());
		accEntity.setNetCode(zjzjTrade.getC_NET_CODE());
		accEntity.setMarket(zjzjTrade.getC_MKT_CODE());
		accEntity.setSecVariety(zjzjTrade.getC_SEC_VAR_CODE());
		accEntity.setCaType(zjzjTrade.getC_DV_ACC_TYPE());
		accEntity.setFeeType(zjzjTrade.getC_DV_FEE_TYPE());
		accEntity.setSellMode(zjzjTrade.getC_DS_CODE());
		accEntity.setTdChan(zjzjTrade.getC_TD_CHAN_CODE());
		accEntity.setCashFlowCode(zjzjTrade.getC_CASH_FLOW_CODE());
		return accEntity;
	}
}
