/*
 * Declares a service that returns offset-adjustment book entries for one portfolio and date, on a
 * caller-supplied connection, optionally in simulation mode.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.offsetadjust.service;

import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

public interface IVatOffsetAdjustService extends IServiceBus {
	List<VatJRBook> getOffsetAdjust(String port, Date accDate,
			Connection conn, boolean isSimulation);
}
