package dataservice.service;

import com.brabelor.framework.api.dataservice.IKeyConvertDataService;

/**
 * 交易方式 (T_S_DT_TD_MODE): code -> name.
 */
public interface IDtTdModeDataService extends IKeyConvertDataService {
}
