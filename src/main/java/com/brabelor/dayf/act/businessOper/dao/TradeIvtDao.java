/*
 * Regenerates the interbank lending maturity trades (CJJY_DQ) for one day inside T_D_AC_TRADE_IVT.
 * autoGenerateCcDqData runs two statements, in order, on the caller's connection. The delete
 * clears that day's rows marked 'S' for the given keys. Then an INSERT ... SELECT copies each
 * checked opening or transfer trade that matures that day into a new maturity row marked 'S',
 * skipping sources that already have a matching maturity trade.
 */
package com.brabelor.dayf.act.businessOper.dao;

import java.sql.Connection;
import java.sql.SQLException;

import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;

/**
 * 投资交易表（T_D_AC_TRADE_IVT）数据操作：自动生成同业拆借到期（CJJY_DQ）交易。
 * 自动生成的交易数据来源标记为 'S'，重新生成前先删除当日自动生成的到期交易。
 */
public class TradeIvtDao {

	/**
	 * 删除当日自动生成的到期交易，参数依次为：组合代码、交易类型、成交方向、数据子类型、业务日期
	 */
	private static final String DELETE_SQL = " DELETE FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ? AND C_TD_TYPE = ? "
			+ " AND C_DT_CODE = ? AND C_DV_TYPE_SUB = ? AND D_TRADE = ? AND C_DATA_IDF = 'S' ";

	/**
	 * 由当日到期（到期日D_SETT_FIRST为业务日期）的拆借首期交易生成到期交易，已有到期交易（手工录入或已生成）的不再生成。
	 * 参数依次为：修改人、审核人、组合代码、成交方向（首期交易）、组合代码、成交方向（已有到期交易）、
	 * 组合代码、成交方向（同一成交编号的提前到期交易）、业务日期（到期日）、业务日期（提前到期交易日期上限）、
	 * 组合代码、成交方向（到期交易的关联首期交易）
	 */
	private static final String INSERT_SQL;

	static {
		StringBuilder buff = new StringBuilder();
		buff.append(" INSERT INTO T_D_AC_TRADE_IVT(C_IDEN,C_TD_TYPE,C_DV_TYPE_SUB,C_PORT_CODE,C_SEC_CODE,C_SEC_CODE_TAG,C_DT_CODE, C_SEC_VAR_CODE, ");
		buff.append("    C_DC_CODE,C_MKT_CODE,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_TD_CHAN_CODE, ");
		buff.append("    C_DV_INVEST_CLS,D_TRADE, N_TD_AMOUNT, N_TD_PRICE,N_INCOME, N_TD_MONEY, D_SETT_FIRST, ");
		buff.append("    N_SETT_MONEY_FIRST,N_SETT_MONEY_DUE,D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, ");
		buff.append("    C_DATA_IDF, D_DATE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, ");
		buff.append("    C_IDEN_SUB, C_IDEN_RELA, N_RATE, D_INS_BEGIN) ");
		// The new row's id is the source id with a DQ_ prefix, and C_IDEN_RELA keeps the source
		// id; the NOT EXISTS tests below match on that link.
		buff.append(" SELECT 'DQ_' || A.C_IDEN, A.C_TD_TYPE, 'CJJY_DQ', A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_CODE_TAG, A.C_DT_CODE, A.C_SEC_VAR_CODE, ");
		buff.append("    A.C_DC_CODE, A.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_VAR_DUR, A.C_TD_CHAN_CODE, ");
		buff.append("    A.C_DV_INVEST_CLS, A.D_SETT_FIRST, A.N_TD_AMOUNT, A.N_TD_PRICE, A.N_INCOME, A.N_TD_MONEY, A.D_SETT_FIRST, ");
		// Both settlement amounts are principal plus income: for N_TD_MONEY 1000000 and N_INCOME
		// 2500, each is 1002500. The trade, settlement and business dates all take the source's
		// D_SETT_FIRST.
		buff.append("    A.N_TD_MONEY + A.N_INCOME, A.N_TD_MONEY + A.N_INCOME, A.D_SETT_FIRST, A.C_CA_CODE_SETT_DUE, A.D_SETT_FIRST, A.C_TD_NO, ");
		// These two placeholders are the first two parameters, modifier and checker. Rows are
		// inserted already checked, with the database time in both timestamp columns.
		buff.append("    'S', A.D_SETT_FIRST, A.C_DESC, 1, ?, TO_CHAR(SYSDATE, 'yyyy-MM-dd hh24:mi:ss'), ?, TO_CHAR(SYSDATE, 'yyyy-MM-dd hh24:mi:ss'), ");
		buff.append("    '[root]', A.C_IDEN, A.N_RATE, A.D_INS_BEGIN ");
		buff.append(" FROM T_D_AC_TRADE_IVT A ");
		buff.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = 'CJJY' ");
		buff.append("   AND A.C_DV_TYPE_SUB IN ('CJJY_SQ', 'CJJY_ZR') AND A.N_CHECK_STATE = 1 AND A.C_IDEN_SUB = '[root]' ");
		// 已有到期交易的首期交易不再生成
		buff.append("   AND NOT EXISTS (SELECT 1 FROM T_D_AC_TRADE_IVT B WHERE B.C_PORT_CODE = ? AND B.C_DT_CODE = ? ");
		// The delete removed only that day's 'S' rows, so any remaining checked maturity linked to
		// this source, whether entered by hand or generated earlier, blocks a second one.
		buff.append("       AND B.C_DV_TYPE_SUB = 'CJJY_DQ' AND B.N_CHECK_STATE = 1 AND B.C_IDEN_RELA = A.C_IDEN) ");
		// 同一成交编号在到期日前已提前到期的不再生成
		buff.append("   AND NOT EXISTS (SELECT 1 FROM T_D_AC_TRADE_IVT C WHERE C.C_PORT_CODE = ? AND C.C_DT_CODE = ? ");
		buff.append("       AND C.C_DV_TYPE_SUB = 'CJJY_DQ' AND C.N_CHECK_STATE = 1 AND C.C_TD_NO = A.C_TD_NO ");
		// TRIM(...) IS NOT NULL stops blank trade numbers from matching each other, and only
		// maturities dated before this source's maturity date count as early ones.
		buff.append("       AND TRIM(A.C_TD_NO) IS NOT NULL AND C.C_IDEN_RELA <> A.C_IDEN AND C.D_TRADE < A.D_SETT_FIRST) ");
		// Both placeholders take the business date: the source must mature that day and must have
		// been traded before it.
		buff.append("   AND A.D_SETT_FIRST = ? AND A.D_TRADE < ? ");
		// 转让（CJJY_ZR）交易只在其关联的首期交易未生成到期交易时生成
		buff.append("   AND (A.C_DV_TYPE_SUB = 'CJJY_SQ' OR NOT EXISTS (SELECT 1 FROM T_D_AC_TRADE_IVT D WHERE D.C_PORT_CODE = ? ");
		// For a transfer, C_IDEN_RELA points to its opening trade. If that opening trade already
		// has a maturity row, with no check-state filter here, the transfer gets none.
		buff.append("       AND D.C_DT_CODE = ? AND D.C_DV_TYPE_SUB = 'CJJY_DQ' AND D.C_IDEN_RELA = A.C_IDEN_RELA)) ");
		INSERT_SQL = buff.toString();
	}

	/**
	 * 重新生成到期交易：先删除当日自动生成的到期交易，再由当日到期的首期交易生成
	 * 
	 * @param paramsDel 删除参数：组合代码、交易类型、成交方向、数据子类型、业务日期
	 * @param paramsIns 生成参数：修改人、审核人、组合代码、成交方向、组合代码、成交方向、组合代码、成交方向、
	 *            业务日期、业务日期、组合代码、成交方向
	 * @param conn 数据库连接
	 * @throws SQLException
	 */
	public void autoGenerateCcDqData(Object[] paramsDel, Object[] paramsIns, Connection conn) throws SQLException {
		// The delete must run first. Otherwise the insert's first NOT EXISTS would still see the
		// day's earlier generated rows and insert nothing for those sources.
		QueryRunner.update(conn, DELETE_SQL, paramsDel);
		QueryRunner.update(conn, INSERT_SQL, paramsIns);
	}
}
