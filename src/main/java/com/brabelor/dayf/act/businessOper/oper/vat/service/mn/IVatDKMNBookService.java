/*
 * Service-bus contract that adds a lookup of one VatDKBook record by its id.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.service.mn;

import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IVatDKMNBookService extends IServiceBus {


	public VatDKBook  queryDataById(String id);
	
}
