/*
 * Service-bus contract adding a by-id VatJRBook lookup and a VatJRBook list query that takes a
 * port code and a date.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.service.mn;

import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.Date;
import java.util.List;

public interface IVatJRMNBookService extends IServiceBus {

	public VatJRBook  queryDataById(String id);

	public List<VatJRBook> queryMainBookList(String portCode,Date dDate);
	
}
