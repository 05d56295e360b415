package dataservice.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.dataservice.IKeyConvertDataService;

/**
 * Implemented by dataservice.service.impl.CADataService.
 */
public interface ICADataService extends IKeyConvertDataService {

	BasePojo getDataByCode(String caCode);
}
