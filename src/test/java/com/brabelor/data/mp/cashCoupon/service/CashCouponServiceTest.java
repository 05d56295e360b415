/*
 * Checks that a certificate-of-deposit transfer is saved together with its fee rows and listed as
 * a single row whose amounts are the sums of those rows. Amounts are compared with compareTo
 * rather than equals, so 300 and 300.00 read from the database count as equal. The over amount and
 * its fee come from the transfer and from the fee-row flag.
 */
package com.brabelor.data.mp.cashCoupon.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.mp.cashCoupon.pojo.CashCoupon;
import com.brabelor.data.mp.cashCouponFee.pojo.CashCouponFee;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Certificate-of-deposit transfers: saved with their fee rows; listed with the fee rows' sums and
 * the payment-day interest counted once per fee row that contains it.
 */
public class CashCouponServiceTest {

	private static ICashCouponService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:CashCouponServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ICashCouponService.class);
	}

	/**
	 * Builds a fee row of class A with a fixed commission of 0.5. containsOver marks whether this
	 * row contains the transfer's over amount.
	 */
	private static CashCouponFee fee(String cash, String coupon, String actual, int containsOver) {
		CashCouponFee f = new CashCouponFee();
		f.setC_PORT_CLS_CODE("A");
		f.setN_CASH(new BigDecimal(cash));
		f.setN_CASH_COUPON(new BigDecimal(coupon));
		f.setN_ACTUAL_TRANSFER(new BigDecimal(actual));
		f.setN_COMMISSION_FEE(new BigDecimal("0.5"));
		f.setN_ISCONTAIN_CASH_OVER(containsOver);
		return f;
	}

	@Test
	public void transferListsTheSumsOfItsFeeRows() throws Exception {
		CashCoupon c = new CashCoupon();
		c.setC_PORT_CODE("CC1");
		c.setN_CASH_OVER(new BigDecimal("7"));
		c.setD_DISTRIBUTION("2024-05-10");
		List<CashCouponFee> fees = new ArrayList<CashCouponFee>();
		// Expected sums: cash 100+200=300, coupon 1+2=3, actual transfer 101+202=303, commission
		// 0.5+0.5=1.
		fees.add(fee("100", "1", "101", 1));
		fees.add(fee("200", "2", "202", 0));
		c.setFeeList(fees);
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(c);
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "CashCoupon");
		// One transfer goes in under CC1 and one row comes out, even though two fee rows lie
		// behind it.
		cond.put("ARRAY_C_PORT_CODE", "CC1");
		List<BasePojo> found = service.queryListByCondition(cond);
		assertEquals(1, found.size());
		CashCoupon r = (CashCoupon) found.get(0);
		assertEquals(0, new BigDecimal("300").compareTo(r.getN_CASH()));
		assertEquals(0, new BigDecimal("3").compareTo(r.getN_CASH_COUPON()));
		assertEquals(0, new BigDecimal("303").compareTo(r.getN_ACTUAL_TRANSFER()));
		assertEquals(0, new BigDecimal("1").compareTo(r.getN_COMMISSION_FEE()));
		assertEquals(0, new BigDecimal("7").compareTo(r.getN_CASH_OVER()));
		// Only the first fee row has containsOver set to 1, so the over fee is 7, counted once. A
		// flag on both rows would give 14.
		assertEquals(0, new BigDecimal("7").compareTo(r.getN_CASH_OVER_FEE()));
	}
}
