package dataservice.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.dataservice.IKeyConvertDataService;

/**
 * 币种 (T_S_DC_CURY).
 */
public interface IDCDataService extends IKeyConvertDataService {

	/**
	 * The currency with code dcCode (a dataservice.comm.pojo.DcCury); null if none.
	 */
	BasePojo getDataByCode(String dcCode);
}
