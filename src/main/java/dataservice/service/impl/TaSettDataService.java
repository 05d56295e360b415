package dataservice.service.impl;

import com.brabelor.uco.support.comm.pojo.TdSettCa;

import dataservice.service.ITaSettDataService;

/**
 * TA 结算账户 from the trade settlement accounts (T_P_CO_TD_SETT_CA) of the portfolio: the setting
 * for the TA business and currency; the settlement date and holiday group don't narrow it.
 */
public class TaSettDataService implements ITaSettDataService {

	@Override
	public String getSettCa(String portCode, String dtCode, String dcCode, String hdayCode, String settDate) {
		// Only portfolio, business and currency are set. The other conditions stay null, so only
		// settings left blank in them apply.
		TdSettCa settCa = new TdSettCa();
		settCa.setC_PORT_CODE(portCode);
		settCa.setC_DT_CODE(dtCode);
		settCa.setC_DC_CODE(dcCode);
		return new SettCaDataService().getSettCaCode(settCa);
	}
}
