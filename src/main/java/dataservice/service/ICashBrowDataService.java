package dataservice.service;

import java.util.Date;
import java.util.HashMap;

/**
 * 头寸: usable cash of portfolios.
 */
public interface ICashBrowDataService {

	/**
	 * Values are boxed Doubles. get on a missing key returns null, and unboxing that throws
	 * NullPointerException.
	 */
	HashMap<String, Double> getDayUsableCash(String portCodes, Date beginDate, Date endDate) throws Exception;
}
