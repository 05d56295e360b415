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
 * Each method follows the same pattern. It first deletes what an earlier copy left under the
 * target portfolio (C_PORT_CODE_PALL), then inserts copies of the source portfolio's (C_PORT_CODE)
 * rows under the target code. This lets a rerun for the same portfolio pair replace earlier copies
 * rather than pile them up.
 */
public class PortPallHandler extends BaseAct
{
	/**
	 * Every method calls prepareStatement on this connection, so it must be assigned before any
	 * copy method runs.
	 */
	Connection conn = null;
	
	/**
	 * 迁移 T_D_AC_TRADE_SALE 场外申赎
	 * @param portPall 组合
	 * @param accDate 会计日期
	 * @throws Exception
	 */
	public void copySaleWater(PortPall portPall, Date accDate) throws Exception
	{
		StringBuffer buff = null;
		PreparedStatement pst = null;
		try
		{
			buff = new StringBuffer();
			// The JYSJQY config code marks rows written by this copy. The delete therefore removes
			// earlier copies and leaves the target portfolio's own rows alone.
			buff.append(" DELETE FROM T_D_AC_TRADE_SALE  WHERE C_PORT_CODE = ?  AND D_SETT_DUE >= ? AND C_CFG_CODE = 'JYSJQY' ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			// The delete statement is closed and the buffer emptied here because both variables
			// are reused for the insert. The finally block only closes the insert statement.
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append(" INSERT INTO T_D_AC_TRADE_SALE (C_IDEN, C_IDEN_SUB, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_TD_CHAN_CODE, ");
			buff.append("   C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_INCOME, N_TD_MONEY, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DV_STATE, ");
			buff.append("   C_DATA_IDF, C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB, C_OPEN_ADDR, C_OPEN_ACC_NO, C_OPEN_ACC_NAME, C_SGQJSY, N_FEE_MONEY, C_TD_ACC, C_DIS_CODE, C_ZLLSH) ");
			// Prefixing 'A_' keeps copied keys apart from source keys, so ID X1 becomes A_X1. A
			// sub-ID of '[root]' or a single space is kept as is, so root markers still read as
			// root.
			buff.append(" SELECT 'A_' || C_IDEN AS  C_IDEN,  CASE WHEN C_IDEN_SUB <> '[root]'  AND C_IDEN_SUB <> ' ' THEN 'A_' || C_IDEN_SUB ELSE  C_IDEN_SUB END   AS C_IDEN_SUB,");
			// Placeholder order follows the SQL text. Index 1 is the target port and index 2 is
			// the config code, both in the select list. Index 3 is the source port and index 4 is
			// the date, both in WHERE.
			buff.append(" \tC_TD_TYPE, C_DV_TYPE_SUB, ? C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_TD_CHAN_CODE, ");
			buff.append("   C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_INCOME, N_TD_MONEY, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DV_STATE, ");
			buff.append(" \tC_DATA_IDF,? C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB, C_OPEN_ADDR, C_OPEN_ACC_NO, C_OPEN_ACC_NAME, C_SGQJSY, N_FEE_MONEY, C_TD_ACC, C_DIS_CODE, C_ZLLSH ");
			buff.append(" FROM T_D_AC_TRADE_SALE SALE ");
			buff.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
			buff.append("   ON SALE.C_PORT_CODE = PALL.C_PORT_CODE ");
			buff.append(" WHERE SALE.C_PORT_CODE = ?  AND SALE.D_SETT_DUE >= ?  ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setString(2, "JYSJQY");
			pst.setString(3, portPall.getC_PORT_CODE());
			pst.setDate(4, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			
		}catch (Exception e)
		{
			// Any failure in either step is rethrown with the cause attached. The delete may
			// already have run when the insert fails.
			throw new Exception("迁移场外申赎出错",e);
		}finally
		{
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
	}

	/**
	 * 迁移 T_D_AC_TRADE_LOCK 新股锁定
	 * @param portPall 组合
	 * @param accDate 会计日期
	 * @throws Exception
	 */
	public void copyLockWater(PortPall portPall, Date accDate) throws Exception
	{
		StringBuffer buff = null;
		PreparedStatement pst = null;
		try
		{
			buff = new StringBuffer();
			// This delete has no config code condition, so all lock rows of the target portfolio
			// are removed, not just earlier copies.
			buff.append(" DELETE FROM T_D_AC_TRADE_LOCK  WHERE C_PORT_CODE = ?   ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append(" INSERT INTO T_D_AC_TRADE_LOCK (C_IDEN, C_TD_TYPE, C_PORT_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_INVEST_CLS, C_DV_VAR_DUR,  ");
			buff.append(" \t N_TD_AMOUNT, N_TD_PRICE, N_TD_MONEY, N_LOCK, D_LOCK_BEGIN, D_LOCK_END, D_BEGIN, D_END, C_DATA_IDF, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, N_AMOUNT_RATE, C_IDEN_RELA) ");
			// Lock rows get fresh IDs from the sequence instead of a prefixed source ID. Each copy
			// run produces new keys.
			buff.append(" SELECT SEQU_D_AC_TRADE_LOCK.NEXTVAL,\tC_TD_TYPE, ? C_PORT_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_INVEST_CLS, C_DV_VAR_DUR,  ");
			buff.append("  \t N_TD_AMOUNT, N_TD_PRICE, N_TD_MONEY, N_LOCK, D_LOCK_BEGIN, D_LOCK_END, D_BEGIN, D_END, C_DATA_IDF, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, N_AMOUNT_RATE, C_IDEN_RELA ");
			buff.append(" FROM T_D_AC_TRADE_LOCK A ");
			buff.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
			buff.append("   ON A.C_PORT_CODE = PALL.C_PORT_CODE ");
			buff.append(" WHERE A.C_PORT_CODE = ?   ");
			pst = conn.prepareStatement(buff.toString());
				// Index 1 is the target port in the select list and index 2 is the source port in
				// WHERE.
				pst.setString(1, portPall.getC_PORT_CODE_PALL());
				pst.setString(2, portPall.getC_PORT_CODE());
			pst.executeUpdate();
			
		}catch (Exception e)
		{
			throw new Exception("迁移新股锁定出错",e);
		}finally
		{
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
	}

	/**
	 * 迁移 T_D_AC_TRADE_SWAP 利率互换
	 * @param portPall 组合
	 * @param accDate 会计日期
	 * @throws Exception
	 */
	public void copySwapWater(PortPall portPall, Date accDate) throws Exception
	{
		StringBuffer buff = null;
		PreparedStatement pst = null;
		try
		{
			buff = new StringBuffer();
			// Only rows tagged JYSJQY are removed, which matches the config code the insert
			// writes.
			buff.append(" DELETE FROM T_D_AC_TRADE_SWAP  WHERE C_PORT_CODE = ? AND C_CFG_CODE = 'JYSJQY' ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append(" INSERT INTO T_D_AC_TRADE_SWAP (C_IDEN, C_IDEN_SUB, C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_DTA_CODE, C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_DC_CODE, D_TRADE, D_BEGIN,");
			buff.append("   D_AI_BEGIN, D_AI_END, C_DV_WD_RULE, C_DV_DA_TYPE, N_TD_AMOUNT, N_TD_MONEY, C_TD_NO, C_CA_CODE_SETT, C_CA_CODE_OT, C_DV_RTA, C_RATE_CODE, N_RATE, C_DV_FREQ, C_DV_AI_EXPR, ");
			buff.append(" \tC_DV_IRT, C_DV_INV, C_DV_RSD, C_DV_OST, N_MULTI_PLIER, N_SPREAD, N_UPPER_LIMIT, N_LOWER_LIMIT, C_DV_RTA_I, C_RATE_CODE_I, N_RATE_I, C_DV_FREQ_I, C_DV_AI_EXPR_I, C_DV_IRT_I, C_DV_INV_I,");
			buff.append("   C_DV_RSD_I, C_DV_OST_I, N_MULTI_PLIER_I, N_SPREAD_I, N_UPPER_LIMIT_I, N_LOWER_LIMIT_I, C_DATA_IDF, C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_ACC_INST) ");
			// The same 'A_' prefix rule as the sale copy applies to the ID and the non-root
			// sub-ID.
			buff.append(" SELECT 'A_' || C_IDEN AS  C_IDEN,  CASE WHEN C_IDEN_SUB <> '[root]'  AND C_IDEN_SUB <> ' ' THEN 'A_' || C_IDEN_SUB ELSE  C_IDEN_SUB END   AS C_IDEN_SUB,");
			buff.append(" \t? C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_DTA_CODE, C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_DC_CODE, D_TRADE, D_BEGIN,");
			buff.append(" \tD_AI_BEGIN, D_AI_END, C_DV_WD_RULE, C_DV_DA_TYPE, N_TD_AMOUNT, N_TD_MONEY, C_TD_NO, C_CA_CODE_SETT, C_CA_CODE_OT, C_DV_RTA, C_RATE_CODE, N_RATE, C_DV_FREQ, C_DV_AI_EXPR, ");
			buff.append(" \tC_DV_IRT, C_DV_INV, C_DV_RSD, C_DV_OST, N_MULTI_PLIER, N_SPREAD, N_UPPER_LIMIT, N_LOWER_LIMIT, C_DV_RTA_I, C_RATE_CODE_I, N_RATE_I, C_DV_FREQ_I, C_DV_AI_EXPR_I, C_DV_IRT_I, C_DV_INV_I,");
			buff.append("  C_DV_RSD_I, C_DV_OST_I, N_MULTI_PLIER_I, N_SPREAD_I, N_UPPER_LIMIT_I, N_LOWER_LIMIT_I, C_DATA_IDF,? C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_ACC_INST ");
			buff.append(" FROM T_D_AC_TRADE_SWAP SWAP  ");
			buff.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
			buff.append("   ON SWAP.C_PORT_CODE = PALL.C_PORT_CODE ");
			buff.append(" WHERE SWAP.C_PORT_CODE = ?   ");
			pst = conn.prepareStatement(buff.toString());
			// Index 1 is the target port, index 2 the config code, index 3 the source port.
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setString(2, "JYSJQY");
			pst.setString(3, portPall.getC_PORT_CODE());
			pst.executeUpdate();
			
		}catch (Exception e)
		{
			throw new Exception("迁移利率互换出错",e);
		}finally
		{
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
	}

	/**
	 * 迁移 T_D_AC_TRADE_ZJZJ 资金追加提取
	 * @param portPall 组合
	 * @param accDate 会计日期
	 * @throws Exception
	 */
	public void copyZjzjWater(PortPall portPall, Date accDate) throws Exception
	{
		StringBuffer buff = null;
		PreparedStatement pst = null;
		try
		{
			buff = new StringBuffer();
			// Both the JYSJQY tag and the date bound limit the delete to rows this copy would
			// write again.
			buff.append(" DELETE FROM T_D_AC_TRADE_ZJZJ  WHERE C_PORT_CODE = ?  AND D_SETT_DUE >= ? AND C_CFG_CODE = 'JYSJQY' ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append(" INSERT INTO T_D_AC_TRADE_ZJZJ (C_IDEN, C_PORT_CODE, C_PORT_CLS_CODE, C_TD_TYPE, C_DC_CODE, D_SETT, N_TD_MONEY, N_TD_AMOUNT, D_TRADE, D_SETT_DUE, N_QR_AMOUNT, C_KM_CODE, C_DAT_CLS, C_DAI_CODE, C_CFG_CODE,  ");
			buff.append(" \t  C_DATA_IDF, C_DESC, D_DATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, N_CHECK_STATE, C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR, C_DV_INVEST_CLS, C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE,  ");
			buff.append(" \t  C_MKT_CODE, C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE, C_DS_CODE, C_TD_CHAN_CODE, C_DV_ACT, C_YWBH, C_PORT_CLS_CODE_I, C_PORT_CODE_I, C_AUX_TYPE, N_YJBJRATE, N_SBLRFP, N_SBCB, N_SBGZZZ, N_SBLXGL, N_SBYZJ,");
			buff.append("     C_ACCOUNT_NB, N_GLRATE, N_TGRATE, C_ACCOUNT_NBZJ_RELA, C_SELL_GROUP_CODE, C_WL_FEE_CODE, C_CASH_FLOW_CODE, C_TGFYEARS, C_GLFYEARS)");
			// The ID comes from the sequence, and the config code placeholder sits between the
			// port and date placeholders in the select list.
			buff.append(" SELECT SEQU_D_AC_TRADE_ZJZJ.NEXTVAL,\t? C_PORT_CODE, C_PORT_CLS_CODE, C_TD_TYPE, C_DC_CODE, D_SETT, N_TD_MONEY, N_TD_AMOUNT, D_TRADE, D_SETT_DUE, N_QR_AMOUNT, C_KM_CODE, C_DAT_CLS, C_DAI_CODE,? C_CFG_CODE,  ");
			buff.append(" \t  C_DATA_IDF, C_DESC, D_DATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, N_CHECK_STATE, C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR, C_DV_INVEST_CLS, C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE,  ");
			buff.append(" \t  C_MKT_CODE, C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE, C_DS_CODE, C_TD_CHAN_CODE, C_DV_ACT, C_YWBH, C_PORT_CLS_CODE_I, C_PORT_CODE_I, C_AUX_TYPE, N_YJBJRATE, N_SBLRFP, N_SBCB, N_SBGZZZ, N_SBLXGL, N_SBYZJ,");
			buff.append("     C_ACCOUNT_NB, N_GLRATE, N_TGRATE, C_ACCOUNT_NBZJ_RELA, C_SELL_GROUP_CODE, C_WL_FEE_CODE, C_CASH_FLOW_CODE, C_TGFYEARS, C_GLFYEARS ");
			buff.append(" FROM T_D_AC_TRADE_ZJZJ ZJZJ ");
			buff.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
			buff.append("   ON ZJZJ.C_PORT_CODE = PALL.C_PORT_CODE ");
			buff.append(" WHERE ZJZJ.C_PORT_CODE = ?  AND ZJZJ.D_SETT_DUE >= ?  ");
			pst = conn.prepareStatement(buff.toString());
				// Index 1 is the target port, index 2 the config code, index 3 the source port,
				// index 4 the date.
				pst.setString(1, portPall.getC_PORT_CODE_PALL());
				pst.setString(2, "JYSJQY");
				pst.setString(3, portPall.getC_PORT_CODE());
				pst.setDate(4, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			
		}catch (Exception e)
		{
			throw new Exception("迁移资金追加提取的数据出错",e);
		}finally
		{
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
	}

	/**
	 * 迁移 T_D_AI_ACCR_DEFE 预提待摊
	 * @param portPall 组合
	 * @param accDate 会计日期
	 * @throws Exception
	 */
	public void copyDefeWater(PortPall portPall, Date accDate) throws Exception
	{
		StringBuffer buff = null;
		PreparedStatement pst = null;
		try
		{
			buff = new StringBuffer();
			// Every accrual row of the target portfolio is removed, because this table carries no
			// config code to tell copies apart.
			buff.append(" DELETE FROM T_D_AI_ACCR_DEFE  WHERE C_PORT_CODE = ?  ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append(" INSERT INTO T_D_AI_ACCR_DEFE (C_IDEN, C_PORT_CODE, C_DVA_ITEM_CODE, C_DT_CODE, C_DC_CODE, N_MONEY, C_DESC, C_CHECK_BY, C_CHECK_TIME, C_UPDATE_BY, C_UPDATE_TIME, N_CHECK_STATE, D_BEGIN, D_END, D_FINAL, C_IDEN_RELA, C_DV_JFPL, C_HDAY_CODE) ");
			// New IDs come from the sequence, and the only placeholder in the select list is the
			// target port.
			buff.append(" SELECT SEQU_D_AI_ACCR_DEFE.NEXTVAL,\t? C_PORT_CODE, C_DVA_ITEM_CODE, C_DT_CODE, C_DC_CODE, N_MONEY, C_DESC, C_CHECK_BY, C_CHECK_TIME, C_UPDATE_BY, C_UPDATE_TIME, N_CHECK_STATE, D_BEGIN, D_END, D_FINAL, C_IDEN_RELA, C_DV_JFPL, C_HDAY_CODE");
			buff.append(" FROM T_D_AI_ACCR_DEFE DEFE ");
			buff.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
			buff.append("   ON DEFE.C_PORT_CODE = PALL.C_PORT_CODE ");
			buff.append(" WHERE DEFE.C_PORT_CODE = ?    ");
			pst = conn.prepareStatement(buff.toString());
				// Index 1 is the target port and index 2 the source port.
				pst.setString(1, portPall.getC_PORT_CODE_PALL());
				pst.setString(2, portPall.getC_PORT_CODE());
			pst.executeUpdate();
			
		}catch (Exception e)
		{
			throw new Exception("迁移预提待摊的数据出错",e);
		}finally
		{
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
	}

}
