/*
 * Contract for JR ledger records: fetch one by id, list the main ledger for a portfolio code and
 * date, and read a balance figure through a caller-supplied connection.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.service;

import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

public interface IVatJRBookService extends IServiceBus {

	/**
	 * 根据ID 获取主键表Pojo信息
	 * @param id String
	 * @return VatJRBook
	 */
	public VatJRBook queryDataById(String id);

    public List<VatJRBook> queryMainBookList(String portCode, Date bookDate);

    public double getZrQdKmBal(Connection conn, String body, Date sDate);
}
