package dataservice.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.dataservice.IKeyConvertDataService;

/**
 * 现金账户 (T_P_BI_CASH_ACC).
 */
public interface ICADataService extends IKeyConvertDataService {

	/**
	 * The audited cash account with code caCode (a dataservice.comm.pojo.CashAcc); null if none.
	 */
	BasePojo getDataByCode(String caCode);
}
