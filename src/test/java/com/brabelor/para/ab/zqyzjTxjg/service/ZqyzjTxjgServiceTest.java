/*
 * Saves bond premium amortization rows through a directly built service on an explicit connection,
 * reads them back through the service made by the factory by portfolio and trade date, then
 * deletes one row and reads again. The row helper fills six fields besides the premium, and
 * deletion passes the same object that was saved.
 */
package com.brabelor.para.ab.zqyzjTxjg.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ab.zqyzjTxjg.pojo.ZqyzjTxjg;
import com.brabelor.para.ab.zqyzjTxjg.service.impl.ZqyzjTxjgService;

import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 债券溢折价摊销结果：估值写入的摊销行按组合与日期查回，删除按六个键去掉。
 */
public class ZqyzjTxjgServiceTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:parabiZqyzjTxjg;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	/**
	 * The investment class, issue mode and DTA code are fixed, so rows differ only by port,
	 * security, day and premium.
	 */
	private static ZqyzjTxjg row(String port, String sec, String day, String premium) throws Exception {
		ZqyzjTxjg t = new ZqyzjTxjg();
		t.setC_PORT_CODE(port);
		t.setC_SEC_CODE(sec);
		t.setD_TRADE(DateUtil.stringtoDate(day, "yyyy-MM-dd"));
		t.setC_DV_INVEST_CLS("C_IC_TRD");
		t.setC_DV_ISSUE_MODE("ISSUE");
		t.setC_DTA_CODE("DTA");
		t.setN_PREMIUM(new BigDecimal(premium));
		return t;
	}

	/**
	 * The trade date is passed as a yyyy-MM-dd string, and each call gets its service from the
	 * factory.
	 */
	private static QueryRes query(String port, String day) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "ZqyzjTxjg");
		cond.put("ARRAY_C_PORT_CODE", port);
		cond.put("D_TRADE", day);
		return YssServiceFactory.getInstance().createService(IZqyzjTxjgService.class).queryByCondition(cond);
	}

	@Test
	public void savedAmortizationIsQueriedByPortAndDayAndDeletedByKey() throws Exception {
		ZqyzjTxjgService service = new ZqyzjTxjgService();
		List<ZqyzjTxjg> rows = new ArrayList<ZqyzjTxjg>();
		rows.add(row("P001", "010107", "2024-01-02", "12.5"));
		rows.add(row("P001", "010203", "2024-01-02", "-3"));
		rows.add(row("P001", "010107", "2024-01-03", "11"));
		rows.add(row("P002", "010107", "2024-01-02", "7"));
		// Saving and deleting take a connection from the pool named dbservice001, which is
		// released in finally even if the call throws.
		DbPool pool = DbPoolFactory.getInstance().getPool("dbservice001");
		Connection conn = pool.getConnection();
		try {
			service.saveBondAmortize(rows, conn);
		} finally {
			pool.releaseConnection(conn);
		}

		QueryRes res = query("P001", "2024-01-02");
		assertEquals(2, res.getDataList().size());
		assertEquals(2, res.getPage().getTotalNum());
		BigDecimal sum = BigDecimal.ZERO;
		for (BasePojo p : res.getDataList()) {
			sum = sum.add(((ZqyzjTxjg) p).getN_PREMIUM());
		}
		// P001 has two rows on 2024-01-02, 12.5 and -3, which sum to 9.5; compareTo ignores scale,
		// where equals would not.
		assertEquals(0, new BigDecimal("9.5").compareTo(sum));

		List<ZqyzjTxjg> gone = new ArrayList<ZqyzjTxjg>();
		gone.add(rows.get(0));
		conn = pool.getConnection();
		try {
			service.deleteBondAmortize(gone, conn);
		} finally {
			pool.releaseConnection(conn);
		}
		// Removing the 010107 row of 2024-01-02 leaves only 010203 for that port and day.
		assertEquals(1, query("P001", "2024-01-02").getDataList().size());
		// A port with no rows yields an empty list.
		assertEquals(0, query("P003", "2024-01-02").getDataList().size());
	}
}
