/*
 * Adds no members; it gives trade detail rows their own type while reusing the members of
 * PaySettDetail.
 */
package com.brabelor.data.ai.paysetttrade.pojo;

import com.brabelor.para.ao.paysett.pojo.PaySettDetail;

/**
 * 收支结转业务的费用明细（T_D_AC_TRADE_SETT_DETAIL），按 C_IDEN_RELA 挂在收支结转业务下；字段同结转设置明细（PaySettDetail）
 */
public class PaySettTradeDetail extends PaySettDetail {

	private static final long serialVersionUID = 1L;
}
