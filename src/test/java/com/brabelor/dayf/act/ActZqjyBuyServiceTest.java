/*
 * Records one bond buy with a fee through ITradeDataCommonService and checks the vouchers produced
 * for item ZQJY. The trade is inserted, then every EtfMainTrade the service query returns is
 * audited by id, and ActTestRows.accounted flattens the resulting vouchers. The expected rows
 * balance: debits of 100005 and 300 against a credit of 100305.
 */
package com.brabelor.dayf.act;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.etfmaintrade.service.ITradeDataCommonService;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 交易数据公共服务记录的债券买入（含应计利息与费用）经核算任务生成借贷平衡的凭证：成本按成交金额加费用入账，买入的应计利息记应收利息，贷清算款。
 */
public class ActZqjyBuyServiceTest {

	@BeforeClass
	public static void init() {
		ActTestRows.init("ActZqjyBuyServiceTest");
		ActTestRows.items("ZQJY", "ZQJY_BUY");
		ActTestRows.security("010001", "ZQ_GZ", "XSHG");
	}

	@Test
	public void bondBuyWithAccruedInterestRecordedByServiceIsBalanced() throws Exception {
		// The service comes from the factory and is not constructed directly.
		ITradeDataCommonService service = YssServiceFactory.getInstance().createService(ITradeDataCommonService.class);
		// 买入1000张，成交100000，应计利息300，费用5，清算款100305
		EtfMainTrade trade = new EtfMainTrade();
		trade.setC_PORT_CODE("P001");
		trade.setD_TRADE("2024-01-02");
		trade.setC_SEC_CODE("010001");
		trade.setC_DC_CODE("CNY");
		trade.setC_TD_TYPE("ZQJY");
		trade.setC_DT_CODE("ZQJY_BUY");
		trade.setC_DV_TYPE_SUB(" ");
		trade.setC_DV_INVEST_CLS("IC_TD");
		trade.setC_DV_ISSUE_MODE(" ");
		trade.setC_DTA_CODE(" ");
		trade.setC_TD_CHAN_CODE(" ");
		trade.setC_DV_VAR_DUR(" ");
		trade.setN_TD_AMOUNT("1000");
		trade.setN_TD_PRICE("100");
		trade.setN_TD_MONEY("100000");
		trade.setN_INCOME("300");
		trade.setN_SETT_MONEY_DUE("100305");
		trade.setN_SETT_MONEY_FACT("100305");
		trade.setC_CA_CODE_SETT_DUE("CA1");
		trade.setD_SETT_DUE("2024-01-02");
		trade.setD_SETT_FACT("2024-01-02");
		trade.setC_TD_NO("TD1");
		IvtTradeFee fee = new IvtTradeFee();
		fee.setC_FEE_CODE("ZQL_YJ");
		fee.setN_FEE_MONEY("5");
		// One ZQL_YJ fee of 5. The expected cost of 100005 is the trade money 100000 plus this
		// fee.
		trade.setTradeFee(new ArrayList<IvtTradeFee>(Arrays.asList(fee)));
		// insert takes a list of BasePojo, so the single trade is wrapped in one.
		service.insert(new ArrayList<BasePojo>(Arrays.asList(trade)));
		HashMap<String, Object> all = new HashMap<String, Object>();
		all.put("dataClass", "EtfMainTrade");
		// A condition holding only dataClass matches every EtfMainTrade row. In this class's
		// database, that is just the trade inserted above, which is then audited.
		service.auditById(service.queryByCondition(all, null).getDataList());

		// 借：成本 100005（成交金额加费用），应收利息 300；贷：清算款 100305
		assertEquals("ZQJY_BUY YSLX_ZQ 1 0 300;ZQJY_BUY ZQQSK -1 0 100305;ZQJY_BUY ZQTZ_CB 1 1000 100005;", ActTestRows.accounted("ZQJY"));
	}
}
