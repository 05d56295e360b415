package dataservice.service;

import com.brabelor.framework.api.dataservice.IKeyConvertDataService;

/**
 * 交易属性 (T_S_DTA_TD_ATTR): code -> name.
 */
public interface IDtaTdAttrDataService extends IKeyConvertDataService {
}
