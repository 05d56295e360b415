package com.brabelor.data.ac.fofxsfwffhbook.service.impl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.brabelor.data.ac.fofxsfwffhbook.pojo.FofXsfwffhBookPojo;
import com.brabelor.data.ac.fofxsfwffhbook.service.IFofXsfwffhBookService;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The DAO's "IN (SELECT * FROM TABLE(?))" with an array bound by setArray, run on the database stand-in.
 */
public class FofXsfwffhBookServiceTest {

	private static IFofXsfwffhBookService service;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcFofXsfwffhBook;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try (Statement st = conn.createStatement()) {
			st.execute("INSERT INTO T_D_FOF_XSFWFH_BOOK (C_IDEN, N_FLAG, N_FLAG_FH) VALUES ('A1', 0, 0), ('A2', 1, 0), ('A3', 0, 1)");
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		service = (IFofXsfwffhBookService) YssServiceFactory.getInstance().createService(IFofXsfwffhBookService.class);
	}

	private static List<FofXsfwffhBookPojo> ids(String... ids) {
		List<FofXsfwffhBookPojo> list = new ArrayList<FofXsfwffhBookPojo>();
		for (String id : ids) {
			FofXsfwffhBookPojo pojo = new FofXsfwffhBookPojo();
			pojo.setId(id);
			list.add(pojo);
		}
		return list;
	}

	@Test
	public void arrayOfIdsIsReadAsATable() throws Exception {
		assertNull(service.isRepeat(ids("A1", "A2"), "jt"));
		assertNotNull(service.isRepeat(ids("A1", "A3"), "jt"));
		assertNull(service.isRepeat(ids("A1", "A3"), "fh"));
		assertNotNull(service.isRepeat(ids("A9"), "fh"));
	}
}
