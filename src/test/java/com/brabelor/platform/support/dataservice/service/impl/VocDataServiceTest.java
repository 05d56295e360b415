/*
 * Seeds four vocabulary words of three types with explicit N_ORDER values, then checks the
 * vocabulary service's lookups by type list, by code, and as code-to-name maps. The class setup
 * fills the static service field after the rows exist. The voc helper binds each value as a
 * parameter on a pooled connection and releases it in a finally block.
 */
package com.brabelor.platform.support.dataservice.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.platform.support.dataservice.pojo.dict.Vocabulary;
import com.brabelor.platform.support.dataservice.service.IVocDataService;

/**
 * The vocabulary service as its callers take it from the registry (GSDetailCheckDao.java:470, BOOKDao.java:830),
 * on T_S_DV_VOC rows made here.
 */
public class VocDataServiceTest {

	private static IVocDataService vocDataService;

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:vocDataServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// ETF_SG has order 2 and ETF_SH order 1 within ETFXSLX, so ordering by N_ORDER puts ETF_SH
		// first even though it was inserted second.
		voc("ETF_SG", "申购", "ETFXSLX", 2);
		voc("ETF_SH", "赎回", "ETFXSLX", 1);
		voc("ZJ_XJ", "现金", "ETF_ZJLX", 1);
		// JD_J belongs to type JD_WAY, which wordsByTypes does not ask for, so it must not appear
		// there.
		voc("JD_J", "借", "JD_WAY", 1);
		vocDataService = YssServiceFactory.getInstance().createService(IVocDataService.class);
	}

	/** Words of the asked types come in type then N_ORDER order; other types stay out. */
	@Test
	public void wordsByTypes() {
		List<Vocabulary> vocList = vocDataService.getDataListByTypes(new String[] { "ETFXSLX", "ETF_ZJLX" });
		List<String> codes = new ArrayList<String>();
		for (Vocabulary voc : vocList) {
			codes.add(voc.getC_DV_CODE());
		}
		// The expected order is ETF_SH (order 1), ETF_SG (order 2), then ZJ_XJ. JD_J is absent.
		assertEquals(Arrays.asList("ETF_SH", "ETF_SG", "ZJ_XJ"), codes);
	}

	/** One word by its code, and code -> name for all or the given codes. */
	@Test
	public void wordByCodeAndNames() {
		Vocabulary voca = (Vocabulary) vocDataService.getDataByCode("JD_J");
		assertEquals("借", voca.getC_DV_NAME());
		assertEquals("JD_WAY", voca.getC_DV_TYPE());
		// An unknown code answers null.
		assertNull(vocDataService.getDataByCode("NONE"));

		// The no-argument map covers every seeded word, so ZJ_XJ maps to its name.
		assertEquals("现金", vocDataService.getKeyConvertMap().get("ZJ_XJ"));
		HashMap<String, String> some = vocDataService.getKeyConvertMap(Arrays.asList("ETF_SG", "JD_J"));
		// Asking for two codes yields exactly two entries, so words that were not named are left
		// out.
		assertEquals(2, some.size());
		assertEquals("申购", some.get("ETF_SG"));
	}

	private static void voc(String code, String name, String type, int order) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (PreparedStatement pst = conn.prepareStatement(
				"INSERT INTO T_S_DV_VOC (C_IDEN, C_DV_CODE, C_DV_NAME, C_DV_TYPE, N_ORDER) VALUES (?, ?, ?, ?, ?)")) {
			// The code is bound twice, once as C_IDEN and once as C_DV_CODE.
			pst.setString(1, code);
			pst.setString(2, code);
			pst.setString(3, name);
			pst.setString(4, type);
			pst.setInt(5, order);
			pst.executeUpdate();
		} finally {
			pool.releaseConnection(conn);
		}
	}
}
