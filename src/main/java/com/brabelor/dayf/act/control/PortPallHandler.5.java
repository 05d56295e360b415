package com.brabelor.dayf.act.control;

import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pdmgr.pd.portpall.pojo.PortPall;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Date;

/**
 * Copies trade records for port pall accounts between portfolios, by deleting
 * and re-inserting rows in the trade tables for each copy step.
 */
public class PortPallHandler extends BaseAct {

	/**
	 * Never assigned in this class, so a caller must set it before any copy method runs, or the
	 * first prepareStatement throws NullPointerException.
	 */
	Connection conn = null;

	/**
	 * 迁移证券交易表
	 * 
	 * @param portPall
	 * @param accDate 
	 * @throws Exception
	 */
	public void copyIvtWate(PortPall portPall, Date accDate) throws Exception {
		StringBuffer buff = null;
		PreparedStatement pst = null;
		try {
		buff = new StringBuffer();
		// The fee delete must run before the trade insert. It finds fee rows by the 'A_'-prefixed
		// ids that the trade copy gives, so it can reach the old fee copies while the source
		// trades still match the filter.
		buff.append(" DELETE FROM T_D_AC_TRADE_IVT_FEE  WHERE C_IDEN_RELA IN  (SELECT 'A_' || C_IDEN_RELA  ")
		   .append(" FROM T_D_AC_TRADE_IVT_FEE  WHERE C_IDEN_RELA IN (SELECT C_IDEN  FROM T_D_AC_TRADE_IVT ")
		   .append(" WHERE C_PORT_CODE = ?  AND D_SETT_DUE  >= ? AND C_TD_TYPE NOT IN ('HGJY_GP','HGJY'))) ");
		
		// The source port code is bound here, not the target code, because fee rows are reached
		// through the source trades' ids.
		pst = conn.prepareStatement(buff.toString());
		pst.setString(1, portPall.getC_PORT_CODE());
		pst.setDate(2, YssFun.toSqlDate(accDate));
		pst.executeUpdate();
		DbFun.closeStatementFinal(pst);
		StringUtil.clearStringBuffer(buff);
		
		// Copied fees point at the copied trade by putting 'A_' before the old relation id. For
		// example, relation 1001 becomes 'A_1001', which matches the C_IDEN the trade insert
		// gives.
		buff.append("  INSERT INTO T_D_AC_TRADE_IVT_FEE(C_IDEN, C_FEE_CODE,  N_FEE_MONEY,C_IDEN_RELA,C_DC_CODE, N_FEE_MONEY_D)")
			.append("  SELECT SEQU_D_AC_TRADE_IVT_FEE.NEXTVAL, C_FEE_CODE,  N_FEE_MONEY,   'A_' || C_IDEN_RELA AS C_IDEN_RELA,")
			.append("   \tC_DC_CODE, N_FEE_MONEY_D FROM T_D_AC_TRADE_IVT_FEE")
			.append("  WHERE C_IDEN_RELA IN (SELECT C_IDEN FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ?  AND D_SETT_DUE  >= ? AND C_TD_TYPE NOT IN ('HGJY_GP','HGJY') )");
			
		pst = conn.prepareStatement(buff.toString());
		pst.setString(1, portPall.getC_PORT_CODE());
		pst.setDate(2, YssFun.toSqlDate(accDate));
		pst.executeUpdate();
		DbFun.closeStatementFinal(pst);
		StringUtil.clearStringBuffer(buff);
		
		// Only rows tagged 'JYSJQY' are deleted, so trades that were entered directly on the
		// target portfolio stay in place.
		buff.append(" DELETE FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ?  AND D_SETT_DUE  >= ? AND C_CFG_CODE = 'JYSJQY' AND C_TD_TYPE NOT IN ('HGJY_GP','HGJY') ");
		pst = conn.prepareStatement(buff.toString());
		pst.setString(1, portPall.getC_PORT_CODE_PALL());
		pst.setDate(2, YssFun.toSqlDate(accDate));
		pst.executeUpdate();
		DbFun.closeStatementFinal(pst);
		StringUtil.clearStringBuffer(buff);
		
		// The copied trade id is 'A_' plus the source id. If the same source row is copied again
		// before the delete step clears it, the id collides.
		buff.append(" INSERT INTO T_D_AC_TRADE_IVT(C_IDEN,C_TD_TYPE,C_DV_TYPE_SUB,C_PORT_CODE,C_SEC_CODE,C_SEC_CODE_TAG,C_DT_CODE, C_SEC_VAR_CODE, ")
			.append(" \t C_DC_CODE,C_DV_PLAT,C_MKT_CODE,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_TD_CHAN_CODE, ")
			.append("    C_DV_INVEST_CLS,C_SH_ACC_CODE,C_AUX_SIGN,D_TRADE, N_TD_AMOUNT, ")
			.append("    N_TD_PRICE,N_INCOME, N_TD_MONEY, D_SETT_FIRST,C_CA_CODE_SETT_FIRST, ")
			.append("    N_SETT_MONEY_FIRST,N_SETT_MONEY_DUE,D_SETT_DUE, C_CA_CODE_SETT_DUE, ")
			.append("    D_SETT_FACT, C_TD_NO, C_CA_CODE_BAIL,C_CA_CODE_OT,C_DV_STATE, C_DATA_IDF, ")
			.append("    C_CFG_CODE,D_DATE,C_DESC, N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME, ")
			.append("    C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB, C_OPEN_ADDR, C_OPEN_ACC_NO, ")
			.append("    C_OPEN_ACC_NAME, D_TD_BACK, N_SETT_MONEY_FACT, N_INTEREST, C_IDEN_SUB, ")
			.append("    C_BUSI_TYPE, C_CA_CODE_SETT_FACT, N_RATE, N_TD_MONEY_PORT, D_INS_BEGIN, ")
			.append("    C_DV_JSJG,C_PATH,C_SETT_ORG, C_PAY_NUMBER,C_PAY_USAGE, C_CAN_BUILD, C_FILE_STATUS, C_VIR_SEC_CODE,  C_FX_CODE) ")
			.append(" SELECT 'A_' || C_IDEN, C_TD_TYPE, C_DV_TYPE_SUB, pall.c_port_code_pall as C_PORT_CODE,C_SEC_CODE, ")
			.append("    C_SEC_CODE_TAG,C_DT_CODE,C_SEC_VAR_CODE, C_DC_CODE, C_DV_PLAT,  C_MKT_CODE, ")
			.append("    C_DTA_CODE,C_DV_ISSUE_MODE, C_DV_VAR_DUR, C_TD_CHAN_CODE, C_DV_INVEST_CLS,")
			.append("    C_SH_ACC_CODE, C_AUX_SIGN,  D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_INCOME, ")
			.append("    N_TD_MONEY, D_SETT_FIRST, C_CA_CODE_SETT_FIRST, N_SETT_MONEY_FIRST,  N_SETT_MONEY_DUE, ")
			.append("    D_SETT_DUE,C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO,C_CA_CODE_BAIL, ")
			.append("    C_CA_CODE_OT, C_DV_STATE, C_DATA_IDF,? AS C_CFG_CODE,  D_DATE,  C_DESC, N_CHECK_STATE, ")
			.append("    C_UPDATE_BY,C_UPDATE_TIME,  C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB,  C_OPEN_ADDR, C_OPEN_ACC_NO,  C_OPEN_ACC_NAME, ")
			.append("    D_TD_BACK, N_SETT_MONEY_FACT,  N_INTEREST, ")
			.append(" CASE WHEN C_IDEN_SUB <> '[root]'  AND C_IDEN_SUB <> ' ' THEN 'A_' || C_IDEN_SUB ELSE  C_IDEN_SUB END  C_IDEN_SUB, ")
			.append(" C_BUSI_TYPE,  C_CA_CODE_SETT_FACT, N_RATE, ")
			.append("    N_TD_MONEY_PORT,  D_INS_BEGIN, C_DV_JSJG, C_PATH, C_SETT_ORG, C_PAY_NUMBER, ")
			.append("    C_PAY_USAGE,  C_CAN_BUILD,  C_FILE_STATUS, C_VIR_SEC_CODE, C_FX_CODE ")
			.append(" FROM T_D_AC_TRADE_IVT IVT ")
			.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ")
			.append("     ON IVT.C_PORT_CODE = PALL.C_PORT_CODE ")
			.append(" WHERE IVT.C_PORT_CODE = ?  AND IVT.D_SETT_DUE  >= ?  AND C_TD_TYPE NOT IN ('HGJY_GP','HGJY') ");
					
			pst = conn.prepareStatement(buff.toString());
			// Parameter order follows the placeholders in the SQL text: first the tag inside the
			// select list, then the filters in WHERE.
			pst.setString(1, "JYSJQY");
			pst.setString(2, portPall.getC_PORT_CODE());
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			// ETF rows for the target are cleared by tag and settle date, the same as the IVT rows
			// above.
			buff.append(" DELETE FROM T_D_AC_TRADE_ETF WHERE C_PORT_CODE = ?  AND D_SETT_DUE  >= ? AND C_CFG_CODE = 'JYSJQY' AND C_TD_TYPE NOT IN ('HGJY_GP','HGJY')");

			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			// The relation id gets the same 'A_' prefix as the IVT copy, so copied ETF rows stay
			// linked to the copied trades. Their own ids come fresh from the sequence.
			buff.append(" INSERT INTO T_D_AC_TRADE_ETF (C_IDEN, C_IDEN_RELA, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, C_SEC_CODE, C_SEC_CODE_TAG, C_DT_CODE, C_DV_PLAT, C_DTA_CODE, ")
				.append(" \tC_DV_ISSUE_MODE, C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_TD_MONEY, N_SETT_MONEY_DUE, N_FEE_MONEY, ")
				.append(" \tD_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DATA_IDF, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_CFG_CODE, D_DATE, N_INTEREST)")
				.append(" SELECT SEQU_D_AC_TRADE_ETF.NEXTVAL,  'A_' || C_IDEN_RELA AS C_IDEN_RELA, C_TD_TYPE, C_DV_TYPE_SUB,? C_PORT_CODE, C_SEC_CODE, C_SEC_CODE_TAG, C_DT_CODE, C_DV_PLAT, C_DTA_CODE, ")
				.append(" \tC_DV_ISSUE_MODE, C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_TD_MONEY, N_SETT_MONEY_DUE, N_FEE_MONEY, ")
				.append(" \tD_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DATA_IDF, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME,? C_CFG_CODE, D_DATE, N_INTEREST")
				.append(" FROM T_D_AC_TRADE_ETF ETF")
				.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ")
				.append("     ON ETF.C_PORT_CODE = PALL.C_PORT_CODE ")
				.append(" WHERE  ETF.C_IDEN_RELA IN (SELECT C_IDEN FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ?  AND D_SETT_DUE  >= ? AND C_TD_TYPE NOT IN ('HGJY_GP','HGJY') ) ");
				
			pst = conn.prepareStatement(buff.toString());
			// Here the target code is bound directly, so the copy does not depend on the PALL join
			// result.
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setString(2, "JYSJQY");
			pst.setString(3, portPall.getC_PORT_CODE());
			pst.setDate(4, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
		
		}catch (Exception sql) {
			// Every step runs on the shared connection, and nothing here commits or rolls back. A
			// failure partway leaves the earlier steps applied unless the caller's transaction
			// undoes them.
			throw new Exception("IVT交易表交易流水出错", sql);
		} finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}

	}

	/**
	 * 迁移IPO新股新债交易流水
	 * 
	 * @param portPall
	 * @param accDate 
	 * @throws Exception
	 */
	public void copyIpoWater(PortPall portPall, Date accDate) throws Exception {
		
		StringBuffer buff = null;
		PreparedStatement pst = null;
		
		try {
			buff = new StringBuffer();
			// IPO rows are deleted and copied with no settle-date bound, so every tagged target
			// row is replaced on each run, whatever accDate is.
			buff.append(" DELETE FROM T_D_AC_TRADE_IPO  WHERE C_PORT_CODE = ?   AND C_CFG_CODE = 'JYSJQY'  ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append(" INSERT INTO T_D_AC_TRADE_IPO (C_IDEN, C_IDEN_SUB, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE,")
				.append(" \tC_DV_PLAT, C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, N_TD_AMOUNT, N_TD_PRICE, ")
				.append(" \tN_TD_MONEY, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DV_STATE, C_DATA_IDF, C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, ")
				.append(" \tC_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_OPEN_ADDR, C_OPEN_ACC_NAME, C_OPEN_ACC_NO, C_PORT_CODE_SUB) ")
				.append(" SELECT 'A_' || C_IDEN AS  C_IDEN, ")
				.append("   CASE WHEN C_IDEN_SUB <> '[root]'  AND C_IDEN_SUB <> ' ' THEN 'A_' || C_IDEN_SUB ELSE  C_IDEN_SUB END   AS C_IDEN_SUB, ")
				.append(" \tC_TD_TYPE, C_DV_TYPE_SUB, ? C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_SEC_VAR_CODE, ")
				.append("  \tC_DC_CODE, C_DV_PLAT, C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_TD_CHAN_CODE,C_DV_INVEST_CLS, ")
				.append(" \tC_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, N_TD_AMOUNT, N_TD_PRICE, ")
				.append(" \tN_TD_MONEY, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DV_STATE, C_DATA_IDF,? C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, ")
				.append(" \tC_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME, C_OPEN_ADDR, C_OPEN_ACC_NAME, C_OPEN_ACC_NO, C_PORT_CODE_SUB ")
				.append(" FROM T_D_AC_TRADE_IPO IPO ")
				.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ")
				.append("   ON IPO.C_PORT_CODE = PALL.C_PORT_CODE ")
				.append(" WHERE IPO.C_PORT_CODE = ?  ");
				
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setString(2, "JYSJQY");
			pst.setString(3, portPall.getC_PORT_CODE());
			pst.executeUpdate(); 
		} catch (Exception sql) {
			throw new Exception("迁移新股新债交易流水出错", sql);
		} finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
		
	}
	
	 /**
     * 迁移TradeEn数据流水
     * 
     * @param portPall
     *            母子账户参数
     * @throws Exception
 	 * @param accDate 
     */
    public void copyTradeEnWater(PortPall portPall, Date accDate) throws Exception {

		StringBuffer buff = null;
		PreparedStatement pst = null;

		try {
			buff = new StringBuffer();
			// TRADE_EN rows are filtered by settle date from accDate onward, the same as the IVT
			// copy.
			buff.append(" DELETE FROM T_D_AC_TRADE_EN  WHERE C_PORT_CODE = ?  AND  D_SETT_DUE >= ?  AND C_CFG_CODE = 'JYSJQY'  ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append(" INSERT INTO T_D_AC_TRADE_EN (C_IDEN, C_TD_TYPE, C_PORT_CODE, C_SEC_CODE, C_DT_CODE, ")
					.append(" \tC_SEC_VAR_CODE, C_DC_CODE, C_DV_PLAT, C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_TD_CHAN_CODE,")
					.append(" \tC_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, N_TD_MONEY, N_SETT_MONEY_DUE, D_SETT_DUE,")
					.append(" \tC_DC_CODE_SETT, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DV_STATE, C_DATA_IDF, C_CFG_CODE, D_DATE, ")
					.append(" \tC_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, D_TD_BACK, N_SETT_MONEY_FACT, ")
					.append(" \tC_IDEN_SUB, N_TD_AMOUNT, D_REG, N_INCOME, C_CA_CODE_SETT_FACT, N_RATE, C_DC_CODE_EQU, C_PORT_CODE_SUB, C_TD_ACC, C_DIS_CODE, N_INCOME_FACT, C_ZLLSH)")
					.append(" SELECT SEQU_D_AC_TRADE_EN.NEXTVAL, C_TD_TYPE, ? AS C_PORT_CODE, C_SEC_CODE, C_DT_CODE, ")
					.append(" \tC_SEC_VAR_CODE, C_DC_CODE, C_DV_PLAT, C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_TD_CHAN_CODE,")
					.append(" \tC_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, N_TD_MONEY, N_SETT_MONEY_DUE, D_SETT_DUE,")
					.append(" \tC_DC_CODE_SETT, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DV_STATE, C_DATA_IDF, ? AS C_CFG_CODE, D_DATE, ")
					.append(" \tC_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, D_TD_BACK, N_SETT_MONEY_FACT, ")
					.append(" \tC_IDEN_SUB, N_TD_AMOUNT, D_REG, N_INCOME, C_CA_CODE_SETT_FACT, N_RATE, C_DC_CODE_EQU, C_PORT_CODE_SUB, C_TD_ACC, C_DIS_CODE, N_INCOME_FACT, C_ZLLSH")
					.append(" FROM T_D_AC_TRADE_EN EN")
					.append(" LEFT JOIN (SELECT C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ")
					.append("   ON EN.C_PORT_CODE = PALL.C_PORT_CODE ")
					.append(" WHERE EN.C_PORT_CODE = ?  AND EN.D_SETT_DUE >= ?  ");
					
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setString(2, "JYSJQY");
			pst.setString(3, portPall.getC_PORT_CODE());
			pst.setDate(4, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
		} catch (Exception sql) {
			// The cause is kept as the chained exception, so the original SQL error stays visible
			// above this message.
			throw new Exception("迁移TradeEn数据流水出错", sql);
		} finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
	}


}
