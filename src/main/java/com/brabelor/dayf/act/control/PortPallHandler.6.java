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
 * Copies deposit, product sale, forward and TradeDS flow records of a
 * portfolio into its pooled portfolio (C_PORT_CODE_PALL).
 */
public class PortPallHandler extends BaseAct {

    Connection conn = null;



    /**
     * @Description 转帐资金存放交易流水
     */
    public void copyDepWater(PortPall portPall, Date accDate) throws Exception {
        StringBuffer buff = null;
        PreparedStatement pst = null;
        try {
            buff = new StringBuffer();
            //先删除已经存在的数据
            buff.append(" DELETE FROM T_D_AC_TRADE_DEP  WHERE C_PORT_CODE = ? ");
            buff.append(" AND D_SETT_DUE >= ? AND C_CFG_CODE = 'JYSJQY' ");
            pst = conn.prepareStatement(buff.toString());
            // The delete targets the pooled code, while the insert reads the source code. Swapping
            // them would delete the source portfolio's own flows.
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setDate(2, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
            // Closed here because pst is reassigned for the insert, and the finally block closes
            // only the last statement.
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
            //迁移交易数据
            buff.append(" INSERT INTO T_D_AC_TRADE_DEP (C_IDEN, C_IDEN_SUB, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, ");
            buff.append(" C_SEC_CODE, C_DT_CODE, C_DV_INVEST_CLS, C_TD_CHAN_CODE,");
            buff.append("  D_TRADE, N_TD_MONEY, N_INCOME, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, ");
            buff.append(" D_SETT_FACT, C_TD_NO, C_DV_RTA, C_EXPR_CODE, N_RATE, C_DV_STATE, C_DATA_IDF, C_CFG_CODE, ");
            buff.append(" D_DATE, ");
            buff.append(" C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, N_SPREAD, ");
            buff.append(" N_UPPER_LIMIT, N_LOWER_LIMIT, D_INS_BEGIN, C_DV_INV, C_DTA_CODE, C_OPEN_ADDR, C_OPEN_ACC_NO, ");
            buff.append(" C_OPEN_ACC_NAME, ");
            buff.append(" C_DV_SETT, C_PORT_CODE_SUB, C_BUSI_TYPE, D_TD_BACK, N_SETT_MONEY_FACT, N_RATE_ZQ, ");
            buff.append(" C_CA_CODE_SETT_FACT, C_LINKED_CODE, N_SLIDING_RATE, C_OPEN_ACC_NO_I, C_OPEN_ACC_NAME_I, ");
            buff.append(" C_OPEN_ADDR_I, C_OPEN_BANK_CODE_I, ");
            buff.append(" C_OPEN_BANK_CODE, C_VIR_SEC_CODE, C_USAGE, C_DTA_SYQX, C_TD_CJ_NO, N_BASE_RATE) ");

            // Prefixing 'A_' keeps copied ids apart from the source rows' ids in the same table.
            // For example, source id X1 becomes A_X1.
            buff.append(" SELECT 'A_' || C_IDEN AS  C_IDEN, ");
            // Sub ids '[root]' and a single blank are kept as they are, so those marker values
            // still match after copying. Any other sub id gets the same 'A_' prefix as its parent,
            // which keeps the parent link intact.
            buff.append(" CASE WHEN C_IDEN_SUB <> '[root]'  AND C_IDEN_SUB <> ' ' THEN 'A_' || C_IDEN_SUB ELSE  C_IDEN_SUB END   AS C_IDEN_SUB,");
            // Each copied row is re-assigned to the pooled portfolio through the first bind
            // parameter.
            buff.append(" C_TD_TYPE, C_DV_TYPE_SUB, ? AS C_PORT_CODE, C_SEC_CODE, C_DT_CODE, ");
            buff.append(" C_DV_INVEST_CLS, C_TD_CHAN_CODE,");
            buff.append("  D_TRADE, N_TD_MONEY, N_INCOME, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, ");
            // The placeholder directly before C_CFG_CODE is a value with an alias. It stamps each
            // copy with 'JYSJQY', which is the tag the delete above looks for.
            buff.append(" D_SETT_FACT, C_TD_NO, C_DV_RTA, C_EXPR_CODE, N_RATE, C_DV_STATE, C_DATA_IDF,? C_CFG_CODE, D_DATE, ");
            buff.append(" C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, ");
            buff.append(" N_SPREAD, N_UPPER_LIMIT, N_LOWER_LIMIT, D_INS_BEGIN, C_DV_INV, C_DTA_CODE, ");
            buff.append(" C_OPEN_ADDR, C_OPEN_ACC_NO, C_OPEN_ACC_NAME, ");
            buff.append(" C_DV_SETT, C_PORT_CODE_SUB, C_BUSI_TYPE, D_TD_BACK, N_SETT_MONEY_FACT, N_RATE_ZQ,");
            buff.append(" C_CA_CODE_SETT_FACT, C_LINKED_CODE, N_SLIDING_RATE, C_OPEN_ACC_NO_I, C_OPEN_ACC_NAME_I, ");
            buff.append(" C_OPEN_ADDR_I, C_OPEN_BANK_CODE_I, ");
            buff.append(" C_OPEN_BANK_CODE, C_VIR_SEC_CODE, C_USAGE, C_DTA_SYQX, C_TD_CJ_NO, N_BASE_RATE ");
            buff.append(" FROM T_D_AC_TRADE_DEP DEP ");
            buff.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
            buff.append("   ON DEP.C_PORT_CODE = PALL.C_PORT_CODE ");
            buff.append(" WHERE DEP.C_PORT_CODE = ? ");
            // Uses the same date bound as the delete, so the rows removed and the rows re-inserted
            // cover the same settlement range.
            buff.append(" AND DEP.D_SETT_DUE >= ? ");
            pst = conn.prepareStatement(buff.toString());
            // Bind order follows the placeholders in the SQL text: pooled code, config tag, source
            // code, date. Reordering the select list means renumbering these.
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setString(2, "JYSJQY");
            pst.setString(3, portPall.getC_PORT_CODE());
            pst.setDate(4, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
        } catch (Exception e) {
            // Any failure in the delete or the insert is rethrown with this message and the cause
            // attached. The delete is not undone here, so rolling it back depends on how the
            // caller handles the connection.
            throw new Exception("迁移资金存放交易流水出错", e);
        } finally {
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
        }
    }



    /**
     * @Description 转帐产品销售流水
     */
    public void copySellTaWater(PortPall portPall, Date accDate) throws Exception {
        StringBuffer buff = null;
        PreparedStatement pst = null;
        try {
            buff = new StringBuffer();
            //先删除已经存在的数据
            buff.append(" DELETE FROM T_D_AC_SELL_TA  WHERE C_PORT_CODE = ? ");
            buff.append(" AND D_SETT >= ? AND C_CFG_CODE = 'JYSJQY' ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setDate(2, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
            //迁移交易数据
            buff.append(" INSERT INTO T_D_AC_SELL_TA (C_IDEN, C_PORT_CODE, C_PORT_CLS_CODE, C_SELL_NET_CODE, ");
            buff.append(" C_DS_CODE, C_DC_CODE, D_SELL, D_CONFIRM, N_SELL_AMOUNT, N_SELL_MONEY, N_SETT_MONEY, D_SETT,");
            buff.append("  \tC_CA_CODE_SETT, C_SEC_CODE_OT, C_DESC, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, ");
            buff.append(" C_CHECK_TIME, N_CHECK_STATE, N_INCOME, C_TD_NO, C_CFG_CODE, D_DATE, C_DATA_IDF, ");
            buff.append(" C_CONVERT_TYPE, C_PORT_CODE_OS, C_SELL_GROUP_CODE, C_PORT_CODE_SUB) ");

            // Sale rows get a fresh id from SEQU_D_AC_SELL_TA instead of a prefixed copy of the
            // source id. Because of that, they can only be told apart by the 'JYSJQY' tag and the
            // pooled portfolio code.
            buff.append(" SELECT SEQU_D_AC_SELL_TA.NEXTVAL,? AS C_PORT_CODE, C_PORT_CLS_CODE, C_SELL_NET_CODE, ");
            buff.append(" C_DS_CODE, C_DC_CODE, D_SELL, D_CONFIRM, N_SELL_AMOUNT, N_SELL_MONEY, N_SETT_MONEY, D_SETT,");
            buff.append("  \tC_CA_CODE_SETT, C_SEC_CODE_OT, C_DESC, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, ");
            buff.append(" C_CHECK_TIME, N_CHECK_STATE, N_INCOME, C_TD_NO,? AS C_CFG_CODE, D_DATE, C_DATA_IDF, ");
            buff.append(" C_CONVERT_TYPE, C_PORT_CODE_OS, C_SELL_GROUP_CODE, C_PORT_CODE_SUB ");
            buff.append(" FROM T_D_AC_SELL_TA TA ");
            buff.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
            buff.append("   ON TA.C_PORT_CODE = PALL.C_PORT_CODE ");
            buff.append(" WHERE TA.C_PORT_CODE = ? ");
            // Filters on D_SETT to match the delete above, so the removed range and the re-copied
            // range are the same.
            buff.append(" AND TA.D_SETT >= ? ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setString(2, "JYSJQY");
            pst.setString(3, portPall.getC_PORT_CODE());
            pst.setDate(4, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
        } catch (Exception e) {
            throw new Exception("迁移产品销售流水出错", e);
        } finally {
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
        }
    }



    /**
     * @Description 转帐远期交易流水
     */
    public void copyFwWater(PortPall portPall, Date accDate) throws Exception {
        StringBuffer buff = null;
        PreparedStatement pst = null;
        try {
            buff = new StringBuffer();
            // 先删除已经存在的数据
            buff.append(" DELETE FROM T_D_AC_TRADE_FW  WHERE C_PORT_CODE = ? ");
            buff.append(" AND D_SETT_DUE >= ? AND C_CFG_CODE = 'JYSJQY' ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setDate(2, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
            // 迁移交易数据
            buff.append(" INSERT INTO T_D_AC_TRADE_FW (C_IDEN, C_IDEN_SUB, C_TD_TYPE, C_DV_TYPE_SUB, ");
            buff.append(" C_DV_SETT, C_PORT_CODE, C_SEC_CODE, C_SEC_CODE_TAG, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE, ");
            buff.append(" C_DV_PLAT, C_MKT_CODE, C_DTA_CODE, ");
            buff.append(" \tC_DV_ISSUE_MODE, C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, ");
            buff.append(" D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_INCOME, N_TD_MONEY, ");
            buff.append(" C_CA_CODE_SETT_FIRST, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, ");
            buff.append(" \tC_TD_NO, C_CA_CODE_BAIL, C_CA_CODE_OT, C_DV_STATE, C_DATA_IDF, C_CFG_CODE, D_DATE, ");
            buff.append(" C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, ");
            buff.append(" C_OPEN_ADDR, C_OPEN_ACC_NO, C_OPEN_ACC_NAME, D_DATE_DUE)");

            // Ids and sub ids are prefixed as in copyDepWater. The '[root]' and blank sub ids are
            // left unchanged.
            buff.append(" SELECT 'A_' || C_IDEN AS  C_IDEN, ");
            buff.append(" CASE WHEN C_IDEN_SUB <> '[root]'  AND C_IDEN_SUB <> ' ' THEN 'A_' || C_IDEN_SUB ELSE  C_IDEN_SUB END   AS C_IDEN_SUB,");
            buff.append("  \tC_TD_TYPE, C_DV_TYPE_SUB, C_DV_SETT, ? C_PORT_CODE, ");
            buff.append(" C_SEC_CODE, C_SEC_CODE_TAG, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE, ");
            buff.append(" C_DV_PLAT, C_MKT_CODE, C_DTA_CODE, ");
            buff.append(" \tC_DV_ISSUE_MODE, C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, ");
            buff.append(" D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_INCOME, N_TD_MONEY, ");
            buff.append(" C_CA_CODE_SETT_FIRST, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, ");
            // The trailing placeholder supplies C_CFG_CODE on the next line as 'JYSJQY'. Together
            // with the pooled code placeholder earlier in the list, that makes the four binds
            // below.
            buff.append(" \tC_TD_NO, C_CA_CODE_BAIL, C_CA_CODE_OT, C_DV_STATE, C_DATA_IDF,? ");
            buff.append("  C_CFG_CODE, D_DATE, ");
            buff.append(" C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, ");
            buff.append(" C_OPEN_ADDR, C_OPEN_ACC_NO, C_OPEN_ACC_NAME, D_DATE_DUE ");
            buff.append(" FROM T_D_AC_TRADE_FW FW ");
            buff.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
            buff.append("   ON FW.C_PORT_CODE = PALL.C_PORT_CODE ");
            buff.append(" WHERE FW.C_PORT_CODE = ? AND FW.D_SETT_DUE >= ? ");
            pst = conn.prepareStatement(buff.toString());
            // Bind order: pooled code, config tag, source code, settlement date.
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setString(2, "JYSJQY");
            pst.setString(3, portPall.getC_PORT_CODE());
            pst.setDate(4, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
        } catch (Exception e) {
            throw new Exception("迁移远期交易流水出错", e);
        } finally {
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
        }
    }



    /**
     * @Description 转帐TradeDS流水
     */
    public void copyTradeDsWater(PortPall portPall, Date accDate) throws Exception {
        StringBuffer buff = null;
        PreparedStatement pst = null;
        try {
            buff = new StringBuffer();
            // 先删除已经存在的数据
            buff.append(" DELETE FROM T_D_AC_TRADE_DS  WHERE C_PORT_CODE = ? ");
            buff.append(" AND  D_SETT_DUE >= ? ");
            buff.append(" AND C_CFG_CODE = 'JYSJQY' ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setDate(2, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
            // 迁移交易数据
            buff.append(" INSERT INTO T_D_AC_TRADE_DS (C_IDEN, C_TD_TYPE, C_PORT_CODE, C_DT_CODE, ");
            buff.append(" C_DV_PLAT, C_SEC_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_MKT_CODE, ");
            buff.append(" \tC_DTA_CODE, C_DV_ISSUE_MODE, C_DV_INVEST_CLS, C_SEC_CODE_I, C_SEC_VAR_CODE_I, ");
            buff.append(" C_DC_CODE_I, C_MKT_CODE_I, C_DTA_CODE_I, C_DV_ISSUE_MODE_I,");
            buff.append("   C_DV_INVEST_CLS_I, C_TD_CHAN_CODE, C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, ");
            buff.append("N_TD_AMOUNT, N_TD_MONEY, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, ");
            buff.append("D_SETT_FACT,");
            buff.append("   C_TD_NO, C_DV_STATE, C_DATA_IDF, C_CFG_CODE, D_DATE, C_DESC, ");
            buff.append(" N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, ");
            buff.append(" C_CHECK_BY, C_CHECK_TIME, D_TD_BACK, N_SETT_MONEY_FACT, ");
            buff.append(" \tC_CA_CODE_SETT_FACT, C_SETT_ORG, C_PORT_CODE_SUB, C_DIS_CODE, C_TD_ACC) ");

            // Ids come from SEQU_D_AC_TRADE_DS. The placeholder after C_TD_TYPE is the pooled
            // portfolio code, aliased as C_PORT_CODE on the next line.
            buff.append(" SELECT SEQU_D_AC_TRADE_DS.NEXTVAL, C_TD_TYPE,? ");
            buff.append("  C_PORT_CODE, C_DT_CODE, C_DV_PLAT, C_SEC_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_MKT_CODE, ");
            buff.append(" \tC_DTA_CODE, C_DV_ISSUE_MODE, C_DV_INVEST_CLS, C_SEC_CODE_I, C_SEC_VAR_CODE_I, ");
            buff.append(" C_DC_CODE_I, C_MKT_CODE_I, C_DTA_CODE_I, C_DV_ISSUE_MODE_I,");
            buff.append("   C_DV_INVEST_CLS_I, C_TD_CHAN_CODE, C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, ");
            buff.append("N_TD_AMOUNT, N_TD_MONEY, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, ");
            buff.append("D_SETT_FACT,");
            // This placeholder fills C_CFG_CODE with 'JYSJQY' so that the next run's delete can
            // find these rows.
            buff.append("   C_TD_NO, C_DV_STATE, C_DATA_IDF,? C_CFG_CODE, D_DATE, C_DESC, ");
            buff.append(" N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, ");
            buff.append(" C_CHECK_BY, C_CHECK_TIME, D_TD_BACK, N_SETT_MONEY_FACT, ");
            buff.append(" \tC_CA_CODE_SETT_FACT, C_SETT_ORG, C_PORT_CODE_SUB, C_DIS_CODE, C_TD_ACC");
            buff.append(" FROM T_D_AC_TRADE_DS DS");
            buff.append(" LEFT JOIN (SELECT C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
            buff.append("   ON DS.C_PORT_CODE = PALL.C_PORT_CODE ");
            buff.append(" WHERE DS.C_PORT_CODE = ? ");
            buff.append(" AND DS.D_SETT_DUE >= ? ");
            pst = conn.prepareStatement(buff.toString());
            // Bind order: pooled code, config tag, source code, settlement date.
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setString(2, "JYSJQY");
            pst.setString(3, portPall.getC_PORT_CODE());
            pst.setDate(4, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
        } catch (Exception e) {
            throw new Exception("迁移TradeDS数据流水出错", e);
        } finally {
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
        }
    }


}
