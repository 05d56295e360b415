package com.brabelor.data.ac.dzsxgzmxBook.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.Date;

/**
 * 待摊/待转销估值明细台账.
 */
public interface IDzsxgzmxBookService extends IServiceBus {

	/**
	 * The book amounts of one security of the portfolio on the date: [0] cost, [1] valuation
	 * change (see DzsxgzmxBookDao.getDzsxData).
	 */
	double[] getDzsxMoney(String port, String secCode, Date accDate);
}
