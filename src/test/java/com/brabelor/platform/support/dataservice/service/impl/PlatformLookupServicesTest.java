/*
 * Starts the framework on an in-memory H2 database and reads three lookup services from the
 * factory: check-state names, a database link by code, and the posts tied to a panel. The link and
 * post tests seed their own rows through DataServiceDb.update with bound parameters. All tests
 * share one database, so those rows stay for the rest of the class.
 */
package com.brabelor.platform.support.dataservice.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brabelor.framework.api.common.co.DbLink;
import com.brabelor.framework.api.common.co.Post;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.platform.support.dataservice.service.ICheckStateDataService;
import com.brabelor.platform.support.dataservice.service.IDbLinkDataService;
import com.brabelor.platform.support.dataservice.service.IPostDataService;

import dataservice.service.impl.DataServiceDb;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

/**
 * The check-state names, the database link of a code and the posts that see a panel, read through the
 * registry as their callers read them.
 */
public class PlatformLookupServicesTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcPlatformLookupTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	@Test
	public void checkStatesAreNamed() throws Exception {
		ICheckStateDataService service = YssServiceFactory.getInstance().createService(ICheckStateDataService.class);
		// Codes 1 and 0 have to map to two different names, and no rows are seeded for them in
		// this class.
		assertEquals("已审核", service.getKeyConvertMap().get("1"));
		assertEquals("未审核", service.getKeyConvertMap().get("0"));
	}

	@Test
	public void onlyAnAuditedLinkIsFound() throws Exception {
		// GL is audited with state 1 and has a user. TA is left at state 0 and gets no user
		// column.
		DataServiceDb.update("INSERT INTO T_S_DB_LINK (C_DBLINK_CODE, C_DB_URL, C_DB_USER, N_CHECK_STATE) VALUES (?, ?, ?, 1)",
				"GL", "jdbc:h2:mem:gl", "gl");
		DataServiceDb.update("INSERT INTO T_S_DB_LINK (C_DBLINK_CODE, C_DB_URL, N_CHECK_STATE) VALUES (?, ?, 0)", "TA",
				"jdbc:h2:mem:ta");
		IDbLinkDataService service = YssServiceFactory.getInstance().createService(IDbLinkDataService.class);
		DbLink link = service.getPojoByCode("GL");
		assertEquals("jdbc:h2:mem:gl", link.getC_DB_URL());
		assertEquals("gl", link.getC_DB_USER());
		// TA exists but is unaudited, so the code lookup gives null.
		assertNull(service.getPojoByCode("TA"));
	}

	@Test
	public void postsOfAPanel() throws Exception {
		DataServiceDb.update("INSERT INTO T_S_POST (C_POST_CODE, C_POST_NAME) VALUES (?, ?)", "FA", "估值岗");
		DataServiceDb.update("INSERT INTO T_S_POST (C_POST_CODE, C_POST_NAME) VALUES (?, ?)", "TD", "交易岗");
		// Only TD is tied to the panel, so FA must not appear even though it exists as a post.
		DataServiceDb.update("INSERT INTO T_S_POST_PANEL (C_POST_CODE, C_PANEL_CODE) VALUES (?, ?)", "TD", "InterBankApi");
		IPostDataService service = YssServiceFactory.getInstance().createService(IPostDataService.class);
		List<Post> posts = service.getPostByPanel("InterBankApi");
		// Exactly one post comes back, and its name is the one seeded for TD.
		assertEquals(1, posts.size());
		assertEquals("交易岗", posts.get(0).getC_POST_NAME());
	}
}
