package com.brabelor.data.ac.seclending.service;

import com.brabelor.data.ac.seclending.pojo.SecLending;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 证券借贷（T_D_AC_TRADE_JD）.
 */
public interface ISecLendingService extends IServiceBus {

	/**
	 * Deletes the lending trades of one contract number (C_TR_NO) with their sub rows.
	 */
	void deleteSecCode(String trNo);

	/**
	 * Inserts one lending trade and returns its new id.
	 */
	String insertReturnId(SecLending secLending);
}
