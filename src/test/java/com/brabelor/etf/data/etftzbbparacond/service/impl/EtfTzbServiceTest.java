package com.brabelor.etf.data.etftzbbparacond.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etftzbbparacond.pojo.EtfTzb;
import com.brabelor.etf.data.etftzbbparacond.service.IEtfTzbService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

/**
 * ETF台账报表参数：读出条件行，改值与组合后读回。
 */
public class EtfTzbServiceTest {

	private static IEtfTzbService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfTzbTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfTzbService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement(
					"INSERT INTO T_R_FR_ETF_TZBB_COND (C_IDEN, C_ITEM_CODE, C_ITEM_NAME, C_ITEM_VALUE, C_PORT_INFO) VALUES (?, ?, ?, ?, ?)");
			String[][] rows = { { "2", "ZZHD", "主子核对", "0", "" }, { "1", "XJCE", "现金差额", "1", "P1" } };
			for (String[] r : rows) {
				for (int i = 0; i < r.length; i++) {
					ps.setString(i + 1, r[i]);
				}
				ps.executeUpdate();
			}
			ps.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void updateCondsThenReadBackInIdOrder() {
		List<EtfTzb> conds = service.getCondList();
		assertEquals(2, conds.size());
		assertEquals("XJCE", conds.get(0).getC_ITEM_CODE());

		EtfTzb zzhd = conds.get(1);
		zzhd.setC_ITEM_VALUE("1");
		zzhd.setC_PORT_INFO("P1,P2");
		List<BasePojo> upd = new ArrayList<BasePojo>();
		upd.add(zzhd);
		service.updateConds(upd);

		conds = service.getCondList();
		assertEquals("1", conds.get(1).getC_ITEM_VALUE());
		assertEquals("P1,P2", conds.get(1).getC_PORT_INFO());
		assertEquals("1", conds.get(0).getC_ITEM_VALUE());
	}
}
