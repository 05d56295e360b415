/*
 * Declares one lookup that takes a single String of parameters and returns an untyped Object[].
 */
package dataservice.service;

/**
 * Implemented by com.brabelor.webservice.cashbrow.service.impl.CashBrowCtlDataService.
 */
public interface ICashBrowCtlDataService {

	Object[] getDayUsableCash(String cashParams) throws Exception;
}
