package com.brabelor.framework.api.dataservice;

/**
 * The users of the system.
 */
public interface IUserDataService extends IDataService {
}
