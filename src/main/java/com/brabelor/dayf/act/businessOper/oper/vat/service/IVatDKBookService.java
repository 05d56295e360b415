package com.brabelor.dayf.act.businessOper.oper.vat.service;

import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * Service for the deduction ledger; lookups by primary key go through its own DAO.
 */
public interface IVatDKBookService extends IServiceBus {

	/**
	 * 根据ID 获取主键表Pojo信息
	 * @param id String
	 * @return VatDKBook
	 */
	public VatDKBook queryDataById(String id);

}
