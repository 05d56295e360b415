/*
 * Reuses the derivative valuation flow, limited to varieties starting with QQ and using its own
 * voucher summary.
 */
package com.brabelor.dayf.act.businessOper.oper.gzzz;

import java.util.Date;

/**
 * 期权估值增值处理类：按衍生工具估值增值的方法处理期权（品种QQ开头）持仓
 */
public class QqGzzzTradeEntityOper extends YsGjGzzzTradeEntityOper {

	public QqGzzzTradeEntityOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * Replaces the parent's exclusion list entirely.
	 */
	@Override
	protected String varietyCondition(String alias) {
		return new StringBuilder(" AND ").append(alias).append(".C_SEC_VAR_CODE LIKE 'QQ%' ").toString();
	}

	@Override
	protected String summaryName() {
		return "期权估值增值";
	}
}
