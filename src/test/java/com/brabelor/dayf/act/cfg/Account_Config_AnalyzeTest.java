/*
 * Reads the accounting configuration through Account_Config_Analyze.newInstance and looks up
 * businesses by code. It then uses reflection to check that the configured classes exist and fit.
 * The data entity must extend BaseEntity. Each voucher's acquiring class must extend AbEntityOper,
 * offer a (String, Date) constructor and have a no-argument acquire method that returns a List. An
 * unknown business code yields null.
 */
package com.brabelor.dayf.act.cfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.cfg.cfgBean.AccountTypes;
import com.brabelor.dayf.act.cfg.cfgBean.Business;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.cfg.cfgBean.Record;
import com.brabelor.dayf.act.cfg.cfgBean.Voucher;

/**
 * The accounting configuration under META-INF/config/act is found on the class path, checked against
 * accountConfig.xsd, and each configured business points at the program's own entity and operation classes.
 */
public class Account_Config_AnalyzeTest {

	@Test
	public void loadsConfiguredBusinessAndMapsItToTheTreeClasses() throws Exception {
		Business buy = Account_Config_Analyze.newInstance().getAppointedBusiness("ZQJY_BUY");
		assertNotNull("ZQJY_BUY is configured in Act_TZJY_ZQ.xml", buy);
		assertEquals(BusinessCodes.ZQJY_BUY, buy.getBusinessCode());
		assertEquals(AccountTypes.ZQJY, buy.getAccountType());

		// Class.forName throws when no class has the configured name, which fails the test.
		Class<?> entityClass = Class.forName(buy.getDataEntity().getClassName());
		assertTrue(BaseEntity.class.isAssignableFrom(entityClass));

		assertTrue(buy.getVoucher().size() > 1);
		for (Voucher voucher : buy.getVoucher()) {
			Class<?> operClass = Class.forName(voucher.getEntityAcquire().getClassName());
			assertTrue(AbEntityOper.class.isAssignableFrom(operClass));
			// getConstructor throws if there is no public (String, Date) constructor, so the
			// lookup itself is the check.
			assertNotNull(operClass.getConstructor(String.class, Date.class));
			// Passing no parameter types finds only a public method that takes no arguments.
			Method acquire = operClass.getMethod(voucher.getEntityAcquire().getMethodName());
			assertTrue(List.class.isAssignableFrom(acquire.getReturnType()));
			// Every voucher of ZQJY_BUY needs three records, and the first one must be on ZQTZ_CB
			// with way value 1.
			assertEquals(3, voucher.getRecord().size());
			Record debit = voucher.getRecord().get(0);
			assertEquals(AccountItems.ZQTZ_CB, debit.getAccountItem());
			assertEquals(1, debit.getContent().getWay().getValue());
		}

		Business sell = Account_Config_Analyze.newInstance().getAppointedBusiness("ZQJY_SELL");
		assertNotNull(sell);
		// For the sell, only the record count of the first voucher is checked.
		assertEquals(3, sell.getVoucher().get(0).getRecord().size());
	}

	@Test
	public void businessWithoutConfigurationIsNotFound() throws Exception {
		assertNull(Account_Config_Analyze.newInstance().getAppointedBusiness("NO_SUCH_CODE"));
	}
}
