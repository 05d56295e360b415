package com.brabelor.data.ac.zqtTaTrade.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * TA 销售数据（债券通, T_D_AC_SELL_TA_ZQT）.
 */
public class SellTaZqt extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;


}
