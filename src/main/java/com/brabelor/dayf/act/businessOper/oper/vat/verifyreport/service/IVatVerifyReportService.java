/*
 * Interface for the VAT verify report service, adding nothing to IServiceBus.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.verifyreport.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IVatVerifyReportService extends IServiceBus{

}
