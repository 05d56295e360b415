package dataservice.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;

import dataservice.comm.pojo.DcCury;
import dataservice.service.IDCDataService;

/**
 * 币种 (T_S_DC_CURY).
 */
public class DCDataService implements IDCDataService {

	@Override
	public BasePojo getDataByCode(String dcCode) {
		return DataServiceDb.first("SELECT A.* FROM T_S_DC_CURY A WHERE A.C_DC_CODE = ?", DcCury.class, dcCode);
	}
}
