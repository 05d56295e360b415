package dataservice.service;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 币种 (T_S_DC_CURY).
 */
public interface IDCDataService {

	/**
	 * The currency with code dcCode (a dataservice.comm.pojo.DcCury); null if none.
	 */
	BasePojo getDataByCode(String dcCode);
}
