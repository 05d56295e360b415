package dataservice.service;

import com.brabelor.uco.support.comm.pojo.TdSettCa;

/**
 * Implemented by dataservice.service.impl.SettCaDataService.
 */
public interface ISettCaDataService {

	String getSettCaCode(TdSettCa settCa);
}
