/*
 * Declares a service contract, extending IServiceBus, that looks up values keyed mainly by port
 * code and a date string, returning them as strings or as lists of ZjzjTrade.
 */
package com.brabelor.data.ac.zjzj.service;

import com.brabelor.data.ac.zjzj.pojo.ZjzjTrade;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

public interface IZjzjTradeService extends IServiceBus {
    /**
     * The three-argument overload takes the port code first, while the four-argument one takes the
     * date first, so arguments are not interchangeable.
     */
    String getDwjzByDatePort(String port_code, String statDate, String standardType)throws Exception;
    /**
     * This is the only lookup that declares no checked exception.
     */
    String getPlanCodeByPortCode(String port_code);
    String getDwjzByDatePort(String statDay, String port_code, String planCode, String standType)throws Exception;
    String getSszbByDatePort(String statDay, String port_code)throws Exception;
    String getAccountNumber(String post_code, String statDay, String port_code)throws Exception;
    List<ZjzjTrade> getAccountNumberByPortCode(String port_code)throws Exception;
    String getAmountByPortCode(String statDay, String port_code, String state)throws Exception;
    List<ZjzjTrade> getAccountNumberByPortCode(String statDay, String port_code)throws Exception;
    /**
     * This method declares YssException rather than Exception.
     */
    String getSbByType(HashMap<String, Object> map, HashMap<String, String> qryParam)throws YssException;
}
