/*
 * Declares one lookup of PaySett settings by port, accDate, ieItem and cash item code, run on a
 * Connection the caller passes in; failures surface as a checked Exception.
 */
package com.brabelor.para.ao.paysett.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.para.ao.paysett.pojo.PaySett;
import java.sql.Connection;
import java.util.Date;
import java.util.List;


/**
 * 支付结转设置服务接口
 */
public interface IPaySettService extends IServiceBus {

	List<PaySett> queryPaySettleSetting(String port, Date accDate, String ieItem,String c_CASH_ITEM_CODE, Connection conn) throws Exception;
}
