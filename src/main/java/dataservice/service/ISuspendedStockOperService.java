package dataservice.service;

import com.brabelor.framework.api.service.ServiceException;

import java.util.HashMap;

/**
 * Implemented by com.brabelor.para.bi.suspendedstock.service.impl.SuspendedStockOperService.
 */
public interface ISuspendedStockOperService {

	String doBusOper(HashMap<String, Object> hmData) throws ServiceException;
}
