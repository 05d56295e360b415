package dataservice.service;

import com.brabelor.uco.support.comm.pojo.TdSettCa;

/**
 * 交易结算账户设置 (T_P_CO_TD_SETT_CA): the cash account a trade settles through.
 */
public interface ISettCaDataService {

	/**
	 * The settlement cash account of the portfolio for the trade described by settCa; null when
	 * none is set.
	 */
	String getSettCaCode(TdSettCa settCa);
}
