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
 * Copies a source portfolio's futures ledger and repo trade records into its linked portfolio
 * (C_PORT_CODE_PALL), up to and including an accounting date.
 */
public class PortPallHandler extends BaseAct {

    /**
     * Must be set to an open connection before either copy method is called; both methods use it
     * directly.
     */
    Connection conn = null;

    /**
     * 复制期货台账IFS9
     */
    public void copyFuturesBooksIfs9(PortPall portPall, java.util.Date accDate) throws Exception {
        // Replaces the target portfolio's futures rows on or before accDate with copies of the
        // source rows. Deleting first keeps reruns for the same date from leaving duplicates.
        StringBuffer buff = null;
        PreparedStatement pst = null;
        try {
            buff = new StringBuffer();
            buff.append(" DELETE FROM T_D_AC_FUTURES    ");
            buff.append(" WHERE C_PORT_CODE = ?  AND D_TRADE <= ? ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setDate(2, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
            // The statement is closed before pst is reused, so only the last statement is left for
            // the finally block to close.
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
            buff.append(" INSERT INTO T_D_AC_FUTURES (C_IDEN,C_IDEN_SUB, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DTA_CODE, C_TD_CHAN_CODE, N_OPEN_TD_AMOUNT, ");
            buff.append(" N_OPEN_TD_MONEY, N_OPEN_TD_FEE, N_CLOSE_TD_AMOUNT, N_CLOSE_TD_MONEY, N_CLOSE_TD_FEE, N_DELIVERY_TD_AMOUNT, N_DELIVERY_TD_MONEY, ");
            buff.append(" N_DELIVERY_TD_FEE, N_OPEN_ORIG_COST, N_OPEN_PORT_COST, N_CLOSE_ORIG_COST, N_CLOSE_PORT_COST, N_DELIVERY_ORIG_COST, N_DELIVERY_PORT_COST, ");
            buff.append(" N_STOCK_AMOUNT, N_STOCK_ORIG_COST, N_STOCK_PORT_COST, N_STOCK_ORIG_VALUE, N_STOCK_PORT_VALUE, N_ORIG_PCSY, N_PORT_PCSY, N_ORIG_DRSY, N_PORT_DRSY, N_MP, N_LAST_MP, C_TD_TYPE) ");
            // Prefixing 'A_' keeps copied ids apart from the source ids, for example 'F100'
            // becomes 'A_F100'. C_IDEN_SUB values '[root]' and ' ' are copied unchanged so these
            // values are preserved as they are.
            buff.append(" SELECT 'A_' || C_IDEN AS  C_IDEN,  CASE WHEN C_IDEN_SUB <> '[root]'  AND C_IDEN_SUB <> ' ' THEN 'A_' || C_IDEN_SUB ELSE  C_IDEN_SUB END   AS C_IDEN_SUB,");
            buff.append(" ? C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DTA_CODE, C_TD_CHAN_CODE, N_OPEN_TD_AMOUNT, ");
            buff.append(" N_OPEN_TD_MONEY, N_OPEN_TD_FEE, N_CLOSE_TD_AMOUNT, N_CLOSE_TD_MONEY, N_CLOSE_TD_FEE, N_DELIVERY_TD_AMOUNT, N_DELIVERY_TD_MONEY, ");
            buff.append(" N_DELIVERY_TD_FEE, N_OPEN_ORIG_COST, N_OPEN_PORT_COST, N_CLOSE_ORIG_COST, N_CLOSE_PORT_COST, N_DELIVERY_ORIG_COST, N_DELIVERY_PORT_COST, ");
            buff.append(" N_STOCK_AMOUNT, N_STOCK_ORIG_COST, N_STOCK_PORT_COST, N_STOCK_ORIG_VALUE, N_STOCK_PORT_VALUE, N_ORIG_PCSY, N_PORT_PCSY, N_ORIG_DRSY, N_PORT_DRSY, N_MP, N_LAST_MP, C_TD_TYPE ");
            buff.append(" FROM T_D_AC_FUTURES WHERE C_PORT_CODE = ? AND D_TRADE <= ?");
            pst = conn.prepareStatement(buff.toString());
            // The parameter order follows the SQL text. The first ? is the target port code in the
            // select list, the second is the source port in WHERE, and the third is the date.
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setString(2, portPall.getC_PORT_CODE());
            pst.setDate(3, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
        } catch (Exception e) {
            throw new Exception("复制期货台账出错", e);
        } finally {
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
        }
    }


    /**
     * 回购交易流水
     */
    public void copyHgjyWate(PortPall portPall, java.util.Date accDate) throws Exception {
        // Copies repo trades (HGJY, HGJY_GP) on or before accDate into the linked portfolio. Each
        // child table's old copies are deleted and re-inserted, followed by the trades themselves.
        StringBuffer buff = null;
        PreparedStatement pst = null;
        try {
            buff = new StringBuffer();
            // Old fee copies are found through the source trades. A source trade 'T1' has fees
            // copied under C_IDEN_RELA 'A_T1', and those are removed.
            buff.append(" DELETE FROM T_D_AC_TRADE_IVT_FEE  WHERE C_IDEN_RELA IN  (SELECT 'A_' || C_IDEN_RELA  ");
            buff.append(" FROM T_D_AC_TRADE_IVT_FEE  WHERE C_IDEN_RELA IN (SELECT C_IDEN  FROM T_D_AC_TRADE_IVT ");
            buff.append(" WHERE C_PORT_CODE = ?  AND D_TRADE  <= ? AND C_TD_TYPE IN ('HGJY_GP','HGJY'))) ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE());
            pst.setDate(2, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);

            StringUtil.clearStringBuffer(buff);
            buff.append("  INSERT INTO T_D_AC_TRADE_IVT_FEE(C_IDEN, C_FEE_CODE,  N_FEE_MONEY,C_IDEN_RELA,C_DC_CODE, N_FEE_MONEY_D)");
            // Fee rows take new ids from the sequence. They point to the copied trade through 'A_'
            // || C_IDEN_RELA, which matches the 'A_' || C_IDEN used for the trade copy below.
            buff.append("  SELECT SEQU_D_AC_TRADE_IVT_FEE.NEXTVAL, C_FEE_CODE,  N_FEE_MONEY,   'A_' || C_IDEN_RELA AS C_IDEN_RELA,");
            buff.append("   \tC_DC_CODE, N_FEE_MONEY_D FROM T_D_AC_TRADE_IVT_FEE");
            buff.append("  WHERE C_IDEN_RELA IN (SELECT C_IDEN FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ?  AND D_TRADE  <= ? AND C_TD_TYPE IN ('HGJY_GP','HGJY') )");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE());
            pst.setDate(2, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);

            StringUtil.clearStringBuffer(buff);
            // Only target rows tagged 'JYSJQY' are removed. The insert below writes that tag into
            // C_CFG_CODE, so this delete matches the rows it produced.
            buff.append(" DELETE FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ?  AND D_TRADE  <= ? AND C_CFG_CODE = 'JYSJQY' AND C_TD_TYPE IN ('HGJY_GP','HGJY')");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setDate(2, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);

            StringUtil.clearStringBuffer(buff);
            buff.append(" INSERT INTO T_D_AC_TRADE_IVT(C_IDEN,C_TD_TYPE,C_DV_TYPE_SUB,C_PORT_CODE,C_SEC_CODE,C_SEC_CODE_TAG,C_DT_CODE, C_SEC_VAR_CODE, ");
            buff.append(" \t C_DC_CODE,C_DV_PLAT,C_MKT_CODE,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_TD_CHAN_CODE, ");
            buff.append("    C_DV_INVEST_CLS,C_SH_ACC_CODE,C_AUX_SIGN,D_TRADE, N_TD_AMOUNT, ");
            buff.append("    N_TD_PRICE,N_INCOME, N_TD_MONEY, D_SETT_FIRST,C_CA_CODE_SETT_FIRST, ");
            buff.append("    N_SETT_MONEY_FIRST,N_SETT_MONEY_DUE,D_SETT_DUE, C_CA_CODE_SETT_DUE, ");
            buff.append("    D_SETT_FACT, C_TD_NO, C_CA_CODE_BAIL,C_CA_CODE_OT,C_DV_STATE, C_DATA_IDF, ");
            buff.append("    C_CFG_CODE,D_DATE,C_DESC, N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME, ");
            buff.append("    C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB, C_OPEN_ADDR, C_OPEN_ACC_NO, ");
            buff.append("    C_OPEN_ACC_NAME, D_TD_BACK, N_SETT_MONEY_FACT, N_INTEREST, C_IDEN_SUB, ");
            buff.append("    C_BUSI_TYPE, C_CA_CODE_SETT_FACT, N_RATE, N_TD_MONEY_PORT, D_INS_BEGIN, ");
            buff.append("    C_DV_JSJG,C_PATH,C_SETT_ORG, C_PAY_NUMBER,C_PAY_USAGE, C_CAN_BUILD, C_FILE_STATUS, C_VIR_SEC_CODE,  C_FX_CODE) ");
            // The target port code is taken from T_P_AB_PORT_PALL by joining on the source port,
            // not from the portPall argument.
            buff.append(" SELECT 'A_' || C_IDEN, C_TD_TYPE, C_DV_TYPE_SUB, pall.c_port_code_pall as C_PORT_CODE,C_SEC_CODE, ");
            buff.append("    C_SEC_CODE_TAG,C_DT_CODE,C_SEC_VAR_CODE, C_DC_CODE, C_DV_PLAT,  C_MKT_CODE, ");
            buff.append("    C_DTA_CODE,C_DV_ISSUE_MODE, C_DV_VAR_DUR, C_TD_CHAN_CODE, C_DV_INVEST_CLS,");
            buff.append("    C_SH_ACC_CODE, C_AUX_SIGN,  D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_INCOME, ");
            buff.append("    N_TD_MONEY, D_SETT_FIRST, C_CA_CODE_SETT_FIRST, N_SETT_MONEY_FIRST,  N_SETT_MONEY_DUE, ");
            buff.append("    D_SETT_DUE,C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO,C_CA_CODE_BAIL, ");
            buff.append("    C_CA_CODE_OT, C_DV_STATE, C_DATA_IDF,? AS C_CFG_CODE,  D_DATE,  C_DESC, N_CHECK_STATE, ");
            buff.append("    C_UPDATE_BY,C_UPDATE_TIME,  C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB,  C_OPEN_ADDR, C_OPEN_ACC_NO,  C_OPEN_ACC_NAME, ");
            // C_IDEN_SUB follows the same rule as in the futures copy. Real sub ids get 'A_',
            // while '[root]' and ' ' stay unchanged.
            buff.append("    D_TD_BACK, N_SETT_MONEY_FACT,  N_INTEREST,  CASE WHEN C_IDEN_SUB <> '[root]'  AND C_IDEN_SUB <> ' ' THEN 'A_' || C_IDEN_SUB ELSE  C_IDEN_SUB END  C_IDEN_SUB, C_BUSI_TYPE,  C_CA_CODE_SETT_FACT, N_RATE, ");
            buff.append("    N_TD_MONEY_PORT,  D_INS_BEGIN, C_DV_JSJG, C_PATH, C_SETT_ORG, C_PAY_NUMBER, ");
            buff.append("    C_PAY_USAGE,  C_CAN_BUILD,  C_FILE_STATUS, C_VIR_SEC_CODE, C_FX_CODE ");
            buff.append(" FROM T_D_AC_TRADE_IVT IVT ");
            buff.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
            buff.append("     ON IVT.C_PORT_CODE = PALL.C_PORT_CODE ");
            buff.append(" WHERE IVT.C_PORT_CODE = ?  AND IVT.D_TRADE <= ?  AND C_TD_TYPE IN ('HGJY_GP','HGJY') ");
            pst = conn.prepareStatement(buff.toString());
            // The first ? is the C_CFG_CODE value in the select list. The source port and the date
            // follow it.
            pst.setString(1, "JYSJQY");
            pst.setString(2, portPall.getC_PORT_CODE());
            pst.setDate(3, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);

            StringUtil.clearStringBuffer(buff);
            // Pledged-security rows are cleared and re-copied in the same way as the fees. The
            // 'A_' prefix on C_IDEN_RELA links them to the copied trade.
            buff.append(" DELETE FROM T_D_AC_TRADE_ZYW  WHERE C_IDEN_RELA IN  (SELECT 'A_' || C_IDEN_RELA  ");
            buff.append(" FROM T_D_AC_TRADE_ZYW  WHERE C_IDEN_RELA IN (SELECT C_IDEN  FROM T_D_AC_TRADE_IVT ");
            buff.append(" WHERE C_PORT_CODE = ?  AND D_TRADE  <= ? AND C_TD_TYPE IN ('HGJY_GP','HGJY') )) ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE());
            pst.setDate(2, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);

            StringUtil.clearStringBuffer(buff);
            buff.append("  INSERT INTO T_D_AC_TRADE_ZYW(C_IDEN, C_IDEN_RELA, C_SEC_CODE, C_SEC_CODE_TAG, N_TD_AMOUNT, C_TD_TYPE)");
            // New ids come from the sequence. The C_IDEN_RELA that links each row to its trade
            // carries the 'A_' prefix.
            buff.append("  SELECT SEQU_D_AC_TRADE_ZYW.NEXTVAL, 'A_' || C_IDEN_RELA AS C_IDEN_RELA, C_SEC_CODE, C_SEC_CODE_TAG, N_TD_AMOUNT, C_TD_TYPE");
            buff.append("  FROM T_D_AC_TRADE_ZYW");
            buff.append("  WHERE C_IDEN_RELA IN (SELECT C_IDEN FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ?  AND D_TRADE  <= ? AND C_TD_TYPE IN ('HGJY_GP','HGJY') )");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE());
            pst.setDate(2, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
        } catch (Exception e) {
            throw new Exception("回购交易流水出错", e);
        } finally {
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
        }
    }


}
