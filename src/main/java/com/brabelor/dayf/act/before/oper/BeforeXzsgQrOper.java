/*
 * Derives XZSG_QR rows in T_D_AC_TRADE_IPO entirely in SQL, from checked rows of the same table
 * joined to T_D_AC_TRADE_ZQZQ, for one portfolio and date. Both methods act only when the summary
 * parameter AO_XZ_ZQSGQR is "1". Both read that parameter from the inherited actParams, whose
 * summary map must already be loaded. deleteHistory clears part of what earlier runs produced for
 * the date, and beforeBusinessOper inserts anew in one insert-select, skipping any source row that
 * still has a derived row.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

/**
 * 前置处理-新债申购确认
 */
public class BeforeXzsgQrOper extends AbBeforeBusinessOper {
	
	public BeforeXzsgQrOper(String portCode, Date accDate) {
		super(portCode, accDate);
	}

	@Override
	public void deleteHistory(String port, Date accDate, String dataType) throws SQLException {
		String flag = actParams.actSummaryParams.get("AO_XZ_ZQSGQR");
		if (!"1".equals(flag)) {
			return;
		}
		// 组装sql
		StringBuffer buf = new StringBuffer();
		// Only rows tagged XZSG_QR with config code INFI_JY_WXZQSG and flag 'S' are removed. A row
		// goes only if its security has a T_D_AC_TRADE_ZQZQ row whose d_zqrq equals both accDate
		// and the row's own d_trade. Derived rows that kept another config code from an 'H' source
		// stay.
		buf.append("delete from T_D_AC_TRADE_IPO a");
		buf.append(" where a.C_DT_CODE = 'XZSG_QR'");
		buf.append("   and a.C_CFG_CODE = 'INFI_JY_WXZQSG'");
		buf.append("   and a.c_data_idf = 'S'");
		buf.append("   and a.c_port_code = ?");
		buf.append("   and exists (select 1");
		buf.append("          from T_D_AC_TRADE_ZQZQ b");
		buf.append("         where b.d_zqrq = ?");
		buf.append("           and a.c_sec_code = b.c_sec_code");
		buf.append("           and a.d_trade = b.d_zqrq)");

		PreparedStatement pst = null;
		try {
			pst = getDbConn().prepareStatement(buf.toString());
			// 设置参数
			Object[] paramsList = new Object[] { 
					// c_port_code
					port,
					// accDate:日期
					accDate };
			QueryRunner.setPreStatementParams(pst, paramsList);

			int count = pst.executeUpdate();
			logger.log("估值核算生成新债申购-确认流水业务前置处理：删除历史自动产生的交易数据" + count + "条");
		} catch (SQLException e) {
			logger.log("估值核算生成新债申购-确认流水业务前置处理：删除历史自动产生的对价派息的交易数据失败", e);
			throw e;
		} finally {
			StringUtil.clearStringBuffer(buf);
			DBUtils.cleanUp(pst);
		}
	}

	@Override
	public void beforeBusinessOper(String port, Date accDate, String businessType) throws Exception {
		// 新债申购确认流水参数校验：AO_XZ_ZQSGQR
		String flag = actParams.actSummaryParams.get("AO_XZ_ZQSGQR");
		if (!"1".equals(flag)) {
			return;
		}

		// 组装sql
		StringBuffer buf = new StringBuffer();
		// Each match gets a new sequence id and keeps the source C_IDEN in C_IDEN_SUB. D_TRADE,
		// both settlement dates and D_DATE all take b.d_zqrq.
		buf.append("insert into T_D_AC_TRADE_IPO");
		buf.append("  (C_IDEN,");
		buf.append("   C_IDEN_SUB,");
		buf.append("   C_TD_TYPE,");
		buf.append("   C_DV_TYPE_SUB,");
		buf.append("   C_PORT_CODE,");
		buf.append("   C_SEC_CODE,");
		buf.append("   C_DT_CODE,");
		buf.append("   C_SEC_VAR_CODE,");
		buf.append("   C_DC_CODE,");
		buf.append("   C_DV_PLAT,");
		buf.append("   C_MKT_CODE,");
		buf.append("   C_DTA_CODE,");
		buf.append("   C_DV_ISSUE_MODE,");
		buf.append("   C_TD_CHAN_CODE,");
		buf.append("   C_DV_INVEST_CLS,");
		buf.append("   C_SH_ACC_CODE,");
		buf.append("   C_AUX_SIGN,");
		buf.append("   D_TRADE,");
		buf.append("   N_TD_AMOUNT,");
		buf.append("   N_TD_PRICE,");
		buf.append("   N_TD_MONEY,");
		buf.append("   N_SETT_MONEY_DUE,");
		buf.append("   D_SETT_DUE,");
		buf.append("   C_CA_CODE_SETT_DUE,");
		buf.append("   D_SETT_FACT,");
		buf.append("   C_TD_NO,");
		buf.append("   C_DV_STATE,");
		buf.append("   C_DATA_IDF,");
		buf.append("   C_CFG_CODE,");
		buf.append("   D_DATE,"); 
		buf.append("   C_DESC,");
		buf.append("   N_CHECK_STATE,");
		buf.append("   C_UPDATE_BY,");
		buf.append("   C_UPDATE_TIME,");
		buf.append("   C_CHECK_BY,");
		buf.append("   C_CHECK_TIME)");
		buf.append("  select SEQU_D_AC_TRADE_IPO.NEXTVAL,");
		buf.append("         a.C_IDEN,");
		buf.append("         a.C_TD_TYPE,");
		buf.append("         a.C_DV_TYPE_SUB,");
		buf.append("         a.C_PORT_CODE,");
		buf.append("         a.C_SEC_CODE,");
		buf.append("         'XZSG_QR' as C_DT_CODE,");
		buf.append("         a.C_SEC_VAR_CODE,");
		buf.append("         a.C_DC_CODE,");
		buf.append("         a.C_DV_PLAT,");
		buf.append("         a.C_MKT_CODE,");
		buf.append("         a.C_DTA_CODE,");
		buf.append("         a.C_DV_ISSUE_MODE,");
		buf.append("         a.C_TD_CHAN_CODE,");
		buf.append("         a.C_DV_INVEST_CLS,");
		buf.append("         a.C_SH_ACC_CODE,");
		buf.append("         a.C_AUX_SIGN,");
		buf.append("         b.d_zqrq as D_TRADE,");
		// 中签数量按10取整
		buf.append("         round(a.n_td_amount * b.n_zql/10, 0)*10 as N_TD_AMOUNT,");
		buf.append("         a.N_TD_PRICE,");
		// 中签金额按取整后的数量计算
		buf.append("         round(a.n_td_amount * b.n_zql/10,0)*10*100 as N_TD_MONEY,");
		// Continuing the example, amount 10 gives N_TD_MONEY 10*100 = 1000, and source money
		// 100000 leaves N_SETT_MONEY_DUE 99000.
		buf.append("         a.n_td_money -  round(a.n_td_amount * b.n_zql/10,0)*10*100 as N_SETT_MONEY_DUE,");
		buf.append("         b.d_zqrq as D_SETT_DUE,");
		buf.append("         a.C_CA_CODE_SETT_DUE,");
		buf.append("         b.d_zqrq as D_SETT_FACT,");
		buf.append("         a.C_TD_NO,");
		buf.append("         a.C_DV_STATE,");
		buf.append("         'S',");  // C_DATA_IDF  S：自动生成
		buf.append("         a.C_CFG_CODE,");
		buf.append("         b.d_zqrq as D_DATE,");
		buf.append("         a.C_DESC,");
		buf.append("         a.N_CHECK_STATE,");
		buf.append("         a.C_UPDATE_BY,");
		buf.append("         a.C_UPDATE_TIME,");
		buf.append("         a.C_CHECK_BY,");
		buf.append("         a.C_CHECK_TIME");
		buf.append("    from T_D_AC_TRADE_IPO a, T_D_AC_TRADE_ZQZQ b, T_P_SV_SEC_BASE c");
		// 关联组合参数CO_XZSGZQSL
		buf.append(" ,(SELECT B.C_PORT_CODE, B.C_DV_PARAMS_VALUE  ");
		buf.append("     FROM (SELECT A.C_PORT_CODE, A.C_DV_PARAMS_VALUE ");
		buf.append("             FROM (SELECT A.C_PORT_CODE, ");
		buf.append("                          B.C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE, ");
		buf.append("                          B.C_DSP_CODE ");
		buf.append("                     FROM T_P_AB_PORT A, T_S_DSP_PARA B ");
		buf.append("                    WHERE B.C_DSP_CODE = 'CO_XZSGZQSL' ");
		buf.append("                      AND A.C_PORT_CODE = ?) A ");
		buf.append("            WHERE NOT EXISTS ");
		buf.append("            (SELECT B.C_DSP_CODE, B.C_PORT_CODE ");
		buf.append("                     FROM V_P_AO_PARAMS B ");
		buf.append("                    WHERE B.C_PORT_CODE = ? ");
		buf.append("                      AND ? BETWEEN B.D_BEGIN AND B.D_END ");
		buf.append("                      AND B.N_CHECK_STATE = 1 ");
		buf.append("                      AND B.C_DSP_CODE = 'CO_XZSGZQSL' ");
		buf.append("                      AND B.C_DSP_CODE = A.C_DSP_CODE ");
		buf.append("                      AND A.C_PORT_CODE = B.C_PORT_CODE) ");
		buf.append("           UNION ALL ");
		buf.append("           SELECT C_PORT_CODE, C_DV_PARAMS_VALUE ");
		buf.append("             FROM V_P_AO_PARAMS ");
		buf.append("            WHERE C_PORT_CODE = ? ");
		buf.append("              AND ? BETWEEN D_BEGIN AND D_END ");
		buf.append("              AND C_DSP_CODE = 'CO_XZSGZQSL' ");
		buf.append("              AND N_CHECK_STATE = 1 ");
		buf.append("           ) B ) PARA  ");

		// A source qualifies by config code INFI_JY_WXZQSG or by flag 'H' and must be checked. If
		// PARA is not ZQ_ZQL, nothing is inserted.
		buf.append("   where (a.C_CFG_CODE = 'INFI_JY_WXZQSG' OR A.C_DATA_IDF ='H' )");
		buf.append("     and a.c_port_code = PARA.c_port_code");
		buf.append("     and PARA.C_DV_PARAMS_VALUE = 'ZQ_ZQL'");
		buf.append("     and a.c_port_code = ?");
		buf.append("     and b.d_zqrq = ?");
		buf.append("     and a.n_check_state = 1");
		buf.append("     and a.c_sec_code = b.c_sec_code");
		// The source trade date must equal b.d_sqrq while b.d_zqrq equals accDate. T_P_SV_SEC_BASE
		// supplies no column; the security only has to exist there.
		buf.append("     and a.d_trade = b.d_sqrq");
		buf.append("     and a.c_sec_code = c.c_sec_code");
		//判断待确认中是否有已生成的确认数据
		buf.append("     and not exists (select 1 from T_D_AC_TRADE_IPO d where d.c_iden_sub=a.c_iden and d.c_dt_code='XZSG_QR')");

		PreparedStatement pst = null;
		try {
			pst = getDbConn().prepareStatement(buf.toString());
			// 设置参数
			Object[] paramsList = new Object[] { 
					// c_port_code
					port, 
					// c_port_code
					port, 
					// accDate
					accDate, 
					// c_port_code
					port,
					// accDate
					accDate,
					// c_port_code
					port,
					// accDate
					accDate };
			QueryRunner.setPreStatementParams(pst, paramsList);

			int count = pst.executeUpdate();
			logger.log("估值核算生成新债申购-确认流水业务前置处理：自动产生的交易数据" + count + "条");
		} catch (SQLException e) {
			logger.log("估值核算生成新债申购-确认流水业务前置处理：自动产生的交易数据失败", e);
			throw e;
		} finally {
			StringUtil.clearStringBuffer(buf);
			DBUtils.cleanUp(pst);
		}
    }
}
