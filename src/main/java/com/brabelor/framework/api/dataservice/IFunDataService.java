package com.brabelor.framework.api.dataservice;

/**
 * The functions (menus) of the system: getDataByCode answers a SysFun.
 */
public interface IFunDataService extends IDataService {
}
