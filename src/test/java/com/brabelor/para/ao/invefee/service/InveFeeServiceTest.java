package com.brabelor.para.ao.invefee.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Operating fees: saved with their parameters, audited and deleted by portfolio and fee code.
 */
public class InveFeeServiceTest {

	private static IInveFeeService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:jpInveFeeTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IInveFeeService.class);
	}

	@Test
	public void feeWithParamsAuditedAndDeletedByCode() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(fee("FEE1", "ALGO_B"));
		rows.add(fee("FEE2", "ALGO_A"));
		service.insert(rows);
		assertEquals(4, count("SELECT COUNT(*) FROM T_P_AB_INVE_PARA"));
		assertEquals("ALGO_A,ALGO_B", service.getParentAlgoCode("IF1"));
		assertEquals("", service.getParentAlgoCode("IF2"));

		assertEquals(1, service.auditeInveFee("IF1", "FEE1", 1));
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "InveFee");
		cond.put("ARRAY_C_PORT_CODE", "IF1");
		for (BasePojo p : service.queryListByCondition(cond)) {
			InveFee f = (InveFee) p;
			assertEquals("FEE1".equals(f.getC_FEE_CODE()) ? 1 : 0, f.getAuditState());
		}

		assertEquals(1, service.deleteByCode("IF1", "FEE2"));
		assertEquals("ALGO_B", service.getParentAlgoCode("IF1"));
		assertEquals(2, count("SELECT COUNT(*) FROM T_P_AB_INVE_PARA"));
	}

	private static int count(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		} finally {
			pool.releaseConnection(conn);
		}
	}

	private static InveFee fee(String code, String algo) {
		InveFee f = new InveFee();
		f.setC_PORT_CODE("IF1");
		f.setC_FEE_CODE(code);
		f.setC_ALGO_CODE(algo);
		List<InvePara> paras = new ArrayList<InvePara>();
		for (String p : new String[] {"RATE", "DAYS"}) {
			InvePara para = new InvePara();
			para.setC_PARA_CODE(p);
			para.setC_PARA_VALUE("1");
			paras.add(para);
		}
		f.setParaList(paras);
		return f;
	}
}
