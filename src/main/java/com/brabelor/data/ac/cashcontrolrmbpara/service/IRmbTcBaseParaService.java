/*
 * Declares the service call that looks up RmbTcBasePara records by portfolio, taking its filter
 * values in a key-to-value map.
 */
package com.brabelor.data.ac.cashcontrolrmbpara.service;

import com.brabelor.data.ac.cashcontrolrmbpara.pojo.RmbTcBasePara;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

public interface IRmbTcBaseParaService extends IServiceBus {
    List<RmbTcBasePara> queryByPort(HashMap<String, Object> paraMap) throws DataAccessException;
}
