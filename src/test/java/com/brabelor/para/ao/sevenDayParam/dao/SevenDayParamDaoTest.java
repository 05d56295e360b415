/*
 * Checks that SevenDayParamDao.updateById leaves a portfolio's existing row in place when the
 * update fails partway. The DAO is built directly on the shared pool and its SQL builder rather
 * than through the service factory.
 */
package com.brabelor.para.ao.sevenDayParam.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.sevenDayParam.pojo.SevenDayParam;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * 七日年化收益参数：修改即整组合替换。
 */
public class SevenDayParamDaoTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:paraAoSevenDay;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	private static List<BasePojo> rows(String value) {
		SevenDayParam p = new SevenDayParam();
		p.setC_PORT_CODE("P001");
		p.setC_DSP_CODE("SEVEN_DAYS");
		p.setC_DV_PARAMS_VALUE(value);
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(p);
		return list;
	}

	@Test
	public void failedUpdateKeepsThePortRows() throws Exception {
		SevenDayParamDao dao = new SevenDayParamDao(DbPoolFactory.getInstance().getPool(), new SevenDayParamSqlBuilder());
		dao.insert(rows("1"));
		// Ten digits appended thirty times give a 300-character value, long enough that the update
		// fails with DataAccessException.
		StringBuilder tooLong = new StringBuilder();
		for (int i = 0; i < 30; i++) {
			tooLong.append("0123456789");
		}
		try {
			dao.updateById(rows(tooLong.toString()));
			fail("a value too long for the column must fail the update");
		} catch (DataAccessException expected) {
			// reported
		}
		// Still one row for P001. The failed update must not leave the portfolio with its old row
		// removed and no new one.
		assertEquals(1, dao.queryPortRelaSet("P001").size());
	}
}
