/*
 * Declares a daily usable-cash read over a date range, returning a map to Double values.
 */
package dataservice.service;

import java.util.Date;
import java.util.HashMap;

/**
 * Implemented by com.brabelor.data.ac.zjlcashbrow.service.impl.ZjlCashBrowDataService.
 */
public interface IZjlCashBrowDataService {

	HashMap<String, Double> getDayUsableCash(String portCodes, Date sDate, Date eDate) throws Exception;
}
