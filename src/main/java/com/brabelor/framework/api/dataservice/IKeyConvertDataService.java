package com.brabelor.framework.api.dataservice;

import com.brabelor.framework.api.service.ServiceException;

import java.util.HashMap;
import java.util.List;

/**
 * A data service that turns codes into the names shown to the user.
 */
public interface IKeyConvertDataService {

	/**
	 * code -> name of every row the service holds.
	 */
	HashMap<String, String> getKeyConvertMap() throws ServiceException;

	/**
	 * code -> name of the codes asked for.
	 */
	HashMap<String, String> getKeyConvertMap(List<String> keys) throws ServiceException;
}
