/*
 * Declares the operations the position-flow service offers: two queries that turn a parameter map
 * into a QueryRes, and a date check that returns a text flag.
 */
package com.brabelor.data.ac.cashcontrolrmb.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;

public interface ICashControlRmbService extends IServiceBus {
    QueryRes gerData(HashMap<String, Object> paraMap) ;

    QueryRes queryAllData(HashMap<String, Object> paraMap) ;

    //是否为双休日
    public String isHoliday(HashMap<String, Object> paraMap) ;

}
