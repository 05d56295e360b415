/*
 * Seeds one fund with a stock buy, a stock sell and their fees on the search day, plus a summary
 * ETF trade whose makeup falls on the next day, then generates the RQFII trade data and reads it
 * back. generateDataByPortAndDate must run before getDataListByCondition, and both take the same
 * map with a slash-separated date. Rows come back as string maps with lowercase keys and
 * double-formatted numbers such as "10500.0".
 */
package com.brabelor.etf.data.etfrqfiidata.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etfrqfiidata.service.IEtfRqfiiDataBookService;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;

/**
 * RQFII ETF交易数据表：前一日的股票买入按次日补票数量拆成补票部分与其余部分（费用按数量分摊），
 * 读回时汇总行在前，明细行带三十六进制日期拼成的交易序号。
 */
public class EtfRqfiiDataBookServiceTest {

	private static IEtfRqfiiDataBookService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfRqfiiDataTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfRqfiiDataBookService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// The buy I1 (1000 shares, 10500) is the trade the makeup splits, and the sell I2
			// stays whole; I1 has fees of 8 under YJL_JYJ and 2 under ZQL_GHF, and I2 has 6 under
			// YJL_JYJ.
			String[] rows = {
				"INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_ASS_CODE, C_HDAY_CODE, N_CHECK_STATE) VALUES ('1', 'P1', '510300', 'CN', 1)",
				"INSERT INTO T_P_BI_HDAY_SUB (C_IDEN, C_HDAY_CODE, D_HDAY, C_DATE_TYPE, N_CHECK_STATE) VALUES ('1', 'CN', DATE '2026-12-05', 'H', 1), ('2', 'CN', DATE '2026-12-06', 'H', 1)",
				"INSERT INTO T_P_AA_ETF (C_IDEN, C_PORT_CODE, C_TRADE_CODE, C_MKT_CODE, D_BEGIN, D_END, N_CHECK_STATE) VALUES ('1', 'P1', '510300', 'XSHG', DATE '2026-01-01', DATE '9998-12-31', 1)",
				"INSERT INTO T_S_DSP_PARA (C_IDEN, C_DSP_CODE, C_DSP_CLASS, C_DV_PLAT_VALUE) VALUES ('1', 'RQ_ZB_SHXWDY', 'RQ', 'BIC001')",
				"INSERT INTO T_R_FR_ETF_MAIN (C_RELA_NUM, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_SH_ACC_CODE, C_MKT_CODE, N_WAY, C_DEL_MARK) VALUES ('R1', 'P1', DATE '2026-12-08', '600000 SH', '*', 'XSHG', 1, '1')",
				"INSERT INTO T_R_FR_ETF_MAKEUP (C_RELA_NUM, D_MAKEUP, N_MAKEUP_AMOUNT) VALUES ('R1', DATE '2026-12-08', 600)",
				"INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, D_TRADE, C_TD_TYPE, C_DT_CODE, C_SEC_CODE, C_MKT_CODE, N_TD_AMOUNT, N_TD_MONEY, N_SETT_MONEY_DUE, N_CHECK_STATE) VALUES "
						+ "('I1', 'P1', DATE '2026-12-07', 'GPJY', 'GPJY_BUY', '600000 SH', 'XSHG', 1000, 10500, -10510, 1), ('I2', 'P1', DATE '2026-12-07', 'GPJY', 'GPJY_SELL', '600036 SH', 'XSHG', 200, 6000, 5990, 1)",
				"INSERT INTO T_D_AC_TRADE_IVT_FEE (C_IDEN, C_IDEN_RELA, C_FEE_CODE, N_FEE_MONEY) VALUES ('F1', 'I1', 'YJL_JYJ', 8), ('F2', 'I1', 'ZQL_GHF', 2), ('F3', 'I2', 'YJL_JYJ', 6)" };
			for (String row : rows) {
				st.executeUpdate(row);
			}
			st.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void makeupPartSplitFromStockTradeAndReadBackWithTotals() throws Exception {
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("C_PORT_CODE", "P1");
		para.put("D_SEARCH", "2026/12/07");
		service.generateDataByPortAndDate(para);
		List<HashMap<String, String>> rows = service.getDataListByCondition(para);
		assertEquals(5, rows.size());
		HashMap<String, HashMap<String, String>> byRef = new HashMap<String, HashMap<String, String>>();
		for (HashMap<String, String> r : rows) {
			// Keyed by reference and quantity, because the split parts of one trade differ in
			// both.
			byRef.put(r.get("c_unique_reference") + "/" + r.get("n_quantity"), r);
		}
		// The row with reference "0" keeps the unsplit 1000 shares and the full 10500 principal.
		assertEquals("10500.0", byRef.get("0/1000").get("n_principal_amount"));
		HashMap<String, String> makeup = byRef.get("QC710002/600");
		assertEquals("600000 CG", makeup.get("c_bloomberg_ticker"));
		// Principal split by quantity: 10500 × 600 / 1000 = 6300.
		assertEquals("6300.0", makeup.get("n_principal_amount"));
		// Commission is split the same way from the YJL_JYJ fee, 8 × 600 / 1000 = 4.8; the 2 under
		// ZQL_GHF is not part of it.
		assertEquals("4.8", makeup.get("n_commission"));
		// The remaining part takes the rest: 8 × 400 / 1000 = 3.2.
		assertEquals("3.2", byRef.get("QC710001/400").get("n_commission"));
		// The sell is not split, so its whole 6 stays as commission.
		assertEquals("6.0", byRef.get("QC720003/200").get("n_commission"));
	}
}
