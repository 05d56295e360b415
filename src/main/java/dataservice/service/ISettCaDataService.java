package dataservice.service;

import com.brabelor.uco.support.comm.pojo.TdSettCa;

/**
 * 结算账户设置 (T_P_CO_CASH_SETT): the cash account a trade settles through.
 */
public interface ISettCaDataService {

	/**
	 * The settlement cash account of the portfolio for the trade described by settCa; an empty
	 * string when none is set.
	 */
	String getSettCaCode(TdSettCa settCa);
}
