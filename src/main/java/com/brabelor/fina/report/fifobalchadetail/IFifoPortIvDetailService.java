/*
 * Declares a service-bus call, Getrecentdetaildata, that maps a port, an accounting date and five
 * codes to a single FifoSubData.
 */
package com.brabelor.fina.report.fifobalchadetail;

import com.brabelor.fina.report.fifobalchadetail.pojo.FifoSubData;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IFifoPortIvDetailService extends IServiceBus {

    public abstract FifoSubData Getrecentdetaildata(String port,String accDate,String investcls,String issuemode,String dt_code,String c_dta_code,String secCode);
}
