package dataservice.service;

import com.brabelor.uco.support.comm.pojo.TdSettDays;

import java.util.Date;

/**
 * Implemented by dataservice.service.impl.SettDaysDataService.
 */
public interface ISettDaysDataService {

	TdSettDays getSettDays(String mktCode, String secVarCode, String dtCode, String tdChanCode, Date tradeDate, String secCode, String settCaCode);

	String getSettDaysApi(String mktCode, String secVarCode, String dtCode, String tdChanCode, Date tradeDate, String secCode, String settCaCode);
}
