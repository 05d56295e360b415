package dataservice.service;

import com.brabelor.framework.api.busoperservice.IBaseOper;

/**
 * Implemented by com.brabelor.para.bi.suspendedstock.service.impl.SuspendedStockOperService.
 */
public interface ISuspendedStockOperService extends IBaseOper {
}
