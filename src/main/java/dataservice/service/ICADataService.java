package dataservice.service;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 现金账户 (T_P_BI_CASH_ACC).
 */
public interface ICADataService {

	/**
	 * The audited cash account with code caCode (a dataservice.comm.pojo.CashAcc); null if none.
	 */
	BasePojo getDataByCode(String caCode);
}
