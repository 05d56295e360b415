/*
 * Seeds one plan gene row and one detail row with plain SQL. It then asks IVATPlanService for the
 * genes of relation R1 and tax type JR in force on a date. The result is a map keyed by tax type,
 * and the check is that gene and detail each keep their own C_TEMP_INC.
 */
package com.brabelor.para.ao.vatPlan.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Date;
import java.sql.Statement;

/**
 * 增值税方案：按方案与税种类别取固定区域及其在核算日有效的明细。
 */
public class VATPlanServiceTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:paraAoVatPlan;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// The detail's C_RELA_ID points at the gene's C_IDEN G1, and its D_BEGIN to D_END
			// range covers 2024-03-01. The two rows carry different C_TEMP_INC values so a mix-up
			// between gene and detail would show.
			st.executeUpdate("INSERT INTO T_P_AO_VAT_PLAN_GENE (C_IDEN, C_RELA_ID, C_TAX_TYPE, C_TEMP_INC, N_CHECK_STATE) VALUES ('G1','R1','JR','GENE_INC',1)");
			st.executeUpdate("INSERT INTO T_P_AO_VAT_PLAN_DETA (C_IDEN, C_RELA_ID, C_TAX_SEC_VAR, D_BEGIN, D_END, C_TEMP_INC) "
					+ "VALUES ('D1','G1','GP',DATE '2024-01-01',DATE '9998-12-31','DETA_INC')");
			st.close();
		} finally {
			// Released in finally so a failing insert does not hold the connection.
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void detailsKeepTheirOwnTempIncome() throws Exception {
		IVATPlanService service = YssServiceFactory.getInstance().createService(IVATPlanService.class);
		VATPlanGene gene = service.queryPlanGeneByRelaIdAndTypes("R1", "JR", Date.valueOf("2024-03-01")).get("JR");
		assertEquals("GENE_INC", gene.getTempInc());
		assertEquals("DETA_INC", gene.getDetaList().get(0).getTempInc());
	}
}
