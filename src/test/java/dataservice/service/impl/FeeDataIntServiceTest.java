/*
 * Checks how the fee service turns fee-setting rows into IvtTradeFee entries for one interbank
 * bond trade. The test inserts three settings for market XCFE and platform PLAT_CM, and describes
 * the trade in a TdFee and an ApiTrade. It then calls getFeeList, which fills the passed list with
 * the fees it applies.
 */
package dataservice.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.uco.support.comm.pojo.ApiTrade;
import com.brabelor.uco.support.comm.pojo.TdFee;

import dataservice.service.IFeeDataIntService;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The fees of an interbank bond trade, worked out from the audited fee settings that apply to it.
 */
public class FeeDataIntServiceTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcFeeDataIntTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	@Test
	public void feesFromRatesWithAMinimum() throws Exception {
		// The bound values are id, fee code, security variety, calculation mark, rate, minimum,
		// maximum and audit state; market, platform, dates and the blank type, security and port
		// are fixed in the SQL.
		String insert = "INSERT INTO T_P_CO_TD_FEE (C_IDEN, C_FEE_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_PLAT,"
				+ " C_DV_RATE_TYPE_TD, C_DV_CALC_MARK, D_BEGIN, D_END, N_RATE_VALUE, N_MIN_VALUE, N_MAX_VALUE, C_DT_CODE,"
				+ " C_SEC_CODE, C_PORT_CODE, N_CHECK_STATE) VALUES (?, ?, ?, 'XCFE', 'PLAT_CM', ' ', ?, DATE '2000-01-01',"
				+ " DATE '9998-12-31', ?, ?, ?, ' ', ' ', ' ', ?)";
		// settlement fee: 0.00005 of the face amount, at least 100
		DataServiceDb.update(insert, "1", "ZQL_JSFWF", "ZQ", "FACE", 0.00005, 100, 0, 1);
		// handling fee: 0.0001 of the trade money, at most 1000
		DataServiceDb.update(insert, "2", "ZQL_JYSXF", "ZQ_GZ", " ", 0.0001, 0, 1000, 1);
		// not audited: not applied
		DataServiceDb.update(insert, "3", "ZQL_YHSXF", "ZQ", " ", 0.01, 0, 0, 0);
		TdFee fee = new TdFee();
		fee.setC_MKT_CODE("XCFE");
		fee.setC_SEC_VAR_CODE("ZQ_GZ");
		fee.setC_SEC_CODE("019001");
		fee.setC_DT_CODE("DT_BUY");
		fee.setC_DV_PLAT("PLAT_CM");
		fee.setC_PORT_CODE("P001");
		ApiTrade trade = new ApiTrade();
		trade.setC_ExecID("EX1");
		List<IvtTradeFee> fees = new ArrayList<IvtTradeFee>();
		IFeeDataIntService service = YssServiceFactory.getInstance().createService(IFeeDataIntService.class);
		service.getFeeList(fee, fees, trade, new java.util.Date(), 1234567.0, 12000, 1200000.0, "ZQ_GZ");
		// Only the two audited settings give a fee; the unaudited third row is expected to add
		// nothing.
		assertEquals(2, fees.size());
		// The two fees are picked out by code because their order in the list is not asserted.
		IvtTradeFee jsfwf = fees.get(0).getC_FEE_CODE().equals("ZQL_JSFWF") ? fees.get(0) : fees.get(1);
		IvtTradeFee jysxf = fees.get(0) == jsfwf ? fees.get(1) : fees.get(0);
		// The settlement fee works out to 1200000 times 0.00005, which is 60, below the minimum of
		// 100, so the minimum applies.
		assertEquals(100.0, Double.parseDouble(jsfwf.getN_FEE_MONEY()), 0.001);
		// The handling fee is 1234567 times 0.0001, which is 123.4567; that is under the 1000 cap
		// and compared within 0.001 of 123.46.
		assertEquals(123.46, Double.parseDouble(jysxf.getN_FEE_MONEY()), 0.001);
		// The exec ID from the ApiTrade and the CNY currency are expected on the fee, though the
		// test sets neither on the TdFee.
		assertEquals("EX1", jysxf.getC_IDEN_RELA());
		assertEquals("CNY", jysxf.getC_DC_CODE());
	}
}
