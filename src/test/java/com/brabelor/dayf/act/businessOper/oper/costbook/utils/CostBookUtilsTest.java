package com.brabelor.dayf.act.businessOper.oper.costbook.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;

/**
 * The total fee of a trade in the cost book: every fee, plus one commission (YFL_YJ, or YJL_JYJ when
 * YFL_YJ is zero).
 */
public class CostBookUtilsTest {

	private static IvtTradeFee fee(String code, String money) {
		IvtTradeFee fee = new IvtTradeFee();
		fee.setC_FEE_CODE(code);
		fee.setN_FEE_MONEY(money);
		return fee;
	}

	@Test
	public void commissionIsAddedToTheOtherFees() {
		EtfMainTrade trade = new EtfMainTrade();
		List<IvtTradeFee> fees = new ArrayList<IvtTradeFee>();
		fees.add(fee("ZQL_JSF", "1.5"));
		fees.add(fee("YFL_YJ", "8.5"));
		trade.setTradeFee(fees);
		// 经手费 1.5 + 佣金 8.5 = 10
		assertEquals("10", CostBookUtils.calcTatalFee(trade).stripTrailingZeros().toPlainString());
	}
}
