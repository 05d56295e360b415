/*
 * Covers two paths for a fixed-rate gold lease in one shared database that init seeds once with a
 * port, a plan, an item tree, a security and a cash account. The first test stores a lease with
 * two detail rows through the lease service and audits the stored leases. It then runs the
 * accounting task on the lease end date and reads the booked rows for P001 through
 * ActTzjyHjTest.rows. The second test writes a lease straight into the trade tables and asks
 * HjzjEntityOper for that day's accrual.
 */
package com.brabelor.dayf.act;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.hjzj.pojo.Hjzj;
import com.brabelor.data.ac.hjzj.service.IHjzjService;
import com.brabelor.data.ac.hjzjdetail.pojo.HjzjDetail;
import com.brabelor.dayf.act.businessOper.entity.HjzjEntity;
import com.brabelor.dayf.act.businessOper.oper.HjzjEntityOper;
import com.brabelor.dayf.act.cfg.cfgBean.AccountTypes;
import com.brabelor.dayf.act.cfg.cfgBean.Business;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.boot.TaskRunner;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.uco.task.TaskAct;

import dataservice.service.impl.DataServiceDb;

import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 黄金租借数据服务记录的定期计息合同（RATE_GOLD_FIX）经核算任务在到期日按明细合计金额计利息收入。
 */
public class ActHjzjServiceTest {

	@BeforeClass
	public static void init() {
		// Each test class gets its own named in-memory database in Oracle mode. DB_CLOSE_DELAY=-1
		// keeps its contents while no connection is open, so the rows inserted here survive across
		// the pooled connections used later. The property is set before Application.init runs.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcActHjzjServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', '组合一', DATE '2023-01-03', 'CN', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P001', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		// Item template. Its fields are code, name, parent ("[root]" for a top-level group),
		// detail flag (0 for a group, 1 for a leaf) and display order.
		String item = "INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('%s', '%s', '%s', '%s', %s, %s, 1)";
		DataServiceDb.update(String.format(item, "1", "HJZJ", "黄金租借", "[root]", "0", "1"));
		DataServiceDb.update(String.format(item, "2", "HJZJ_CC", "黄金借出到期", "HJZJ", "1", "2"));
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('AU9999', '黄金9999', 'XH_SP', 'SGEX', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_P_BI_CASH_ACC (C_IDEN, C_CA_CODE, C_CA_NAME, C_PORT_CODE, C_DC_CODE, C_DV_ACC_TYPE, N_CHECK_STATE)"
				+ " VALUES ('1', 'CA1', '银行存款', 'P001', 'CNY', 'ACC_HQCK', 1)");
	}

	/**
	 * Both detail rows use the same security. Counts and money arrive as strings, so BigDecimal
	 * keeps exact decimals such as 400 and 410.
	 */
	private static HjzjDetail detail(String count, String money) {
		HjzjDetail detail = new HjzjDetail();
		detail.setC_SEC_CODE("AU9999");
		detail.setN_TD_COUNT(new BigDecimal(count));
		detail.setN_TD_MONEY(new BigDecimal(money));
		return detail;
	}

	@Test
	public void fixedRateLeaseRecordedByServiceIsBooked() throws Exception {
		IHjzjService service = YssServiceFactory.getInstance().createService(IHjzjService.class);
		Hjzj lease = new Hjzj();
		lease.setC_IDEN_SUB("[root]");
		lease.setC_CONT_NO("HT02");
		lease.setC_TD_TYPE("HJZJ");
		lease.setC_DV_TYPE_SUB("HJZJ_CC");
		lease.setC_PORT_CODE("P001");
		lease.setC_DT_CODE("HJZJ_CC_SQ");
		lease.setC_CA_CODE_SETT_DUE("CA1");
		lease.setC_RATE_TYPE("RATE_GOLD_FIX");
		lease.setN_RATE(new BigDecimal("0.036"));
		lease.setD_BEGIN(java.sql.Date.valueOf("2023-12-03"));
		lease.setD_END(java.sql.Date.valueOf("2024-01-02"));
		// Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before being
		// handed to the lease.
		lease.setHjzjDetailList(new ArrayList<HjzjDetail>(Arrays.asList(detail("1000", "400"), detail("500", "410"))));
		service.insert(new ArrayList<BasePojo>(Arrays.asList(lease)));
		HashMap<String, Object> all = new HashMap<String, Object>();
		all.put("dataClass", "Hjzj");
		// Audit has to follow the insert. A condition holding only dataClass passes the stored
		// leases, including HT02, to auditById.
		service.auditById(service.queryByCondition(all).getDataList());

		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P001"));
		params.put("C_ITEM_CODE", Arrays.asList("HJZJ"));
		params.put("D_DATE", Arrays.asList("2024-01-02"));
		// Runs the task for P001 and item group HJZJ on 2024-01-02, the lease end date. From
		// 2023-12-03 that is 30 days, the day count used in the interest check. The last record
		// holds the summary message.
		List<BEN_RECORD> records = TaskRunner.run(TaskAct.class.getName(), params);

		assertEquals("组合【P001】【2024-01-02】日的业务执行成功！", records.get(records.size() - 1).getC_Mes_Text());
		// 明细合计 1000×400 + 500×410 = 605000，× 0.036 ÷ 360 × 30 天 = 1815：HBZJ 借、LXSR 贷
		assertEquals("HJZJ_CC HBZJ 1 0 1815 [HT02];HJZJ_CC LXSR -1 0 1815 [HT02];", ActTzjyHjTest.rows("P001"));
	}

	@Test
	public void fixedRateLeaseAccruesDailyOnItsDetails() throws Exception {
		// This lease bypasses the service. It goes in already checked (N_CHECK_STATE 1), and its
		// two detail rows link to it through C_IDEN_RELA = 'J1'.
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_HJZJ (C_IDEN, C_CONT_NO, C_PORT_CODE, C_DT_CODE, C_RATE_TYPE, N_RATE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('J1', 'HT03', 'P001', 'HJZJ_CC_SQ', 'RATE_GOLD_FIX', 0.036, DATE '2024-02-01', DATE '2024-03-02', 1)");
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_HJZJ_SUB (C_IDEN, C_IDEN_RELA, C_SEC_CODE, N_TD_COUNT, N_TD_MONEY)"
				+ " VALUES ('S1', 'J1', 'AU9999', 1000, 400), ('S2', 'J1', 'AU9999', 500, 410)");
		// 2024-02-10 lies inside the lease period 2024-02-01 to 2024-03-02. businessElement has to
		// carry the HJZJ account type and the HJZJ_CC business code before acquireCcJX is called.
		HjzjEntityOper oper = new HjzjEntityOper("P001", java.sql.Date.valueOf("2024-02-10"));
		oper.businessElement = new Business();
		oper.businessElement.setAccountType(AccountTypes.HJZJ);
		oper.businessElement.setBusinessCode(BusinessCodes.HJZJ_CC);
		// The pooled connection is given to the oper and released in finally, so it goes back to
		// the pool even when the call or an assertion fails.
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try {
			oper.setDbConn(conn);
			List<HjzjEntity> accruals = oper.acquireCcJX();
			// 明细合计 605000 × 0.036 ÷ 360 = 60.5 每日
			assertEquals(1, accruals.size());
			// A delta of 0 is enough here: 605000 × 0.036 = 21780, and 21780 ÷ 360 = 60.5 exactly.
			assertEquals(60.5, accruals.get(0).getYslx(), 0);
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
	}
}
