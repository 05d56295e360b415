package dataservice.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.dataservice.IKeyConvertDataService;

/**
 * Implemented by dataservice.service.impl.ClsPortDataService.
 */
public interface IClsPortDataService extends IKeyConvertDataService {

	BasePojo getPojoByCode(String portClsCode);

	BasePojo getDataByCode(String portAndClsCode);
}
