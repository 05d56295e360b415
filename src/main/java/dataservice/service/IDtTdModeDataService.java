package dataservice.service;

import com.brabelor.framework.api.dataservice.IKeyConvertDataService;

/**
 * Implemented by dataservice.service.impl.DtTdModeDataService.
 */
public interface IDtTdModeDataService extends IKeyConvertDataService {
}
