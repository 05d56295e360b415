package dataservice.service;

import com.brabelor.uco.support.comm.pojo.TdSettDays;

import java.util.Date;

/**
 * 交收天数设置 (T_P_CO_TD_SETT_DAYS): the settlement day of a trade.
 */
public interface ISettDaysDataService {

	/**
	 * Takes the same inputs as getSettDaysApi but returns the TdSettDays setting rather than a
	 * date string.
	 */
	TdSettDays getSettDays(String mktCode, String secVarCode, String dtCode, String tdChanCode, Date tradeDate,
			String secCode, String settCaCode);

	/**
	 * The settlement date (yyyy-MM-dd) of a trade made on tradeDate; null when no setting applies.
	 */
	String getSettDaysApi(String mktCode, String secVarCode, String dtCode, String tdChanCode, Date tradeDate,
			String secCode, String settCaCode);
}
