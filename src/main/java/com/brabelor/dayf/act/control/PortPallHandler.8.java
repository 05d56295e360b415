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
 * Copies a source portfolio's trade rows into its paired portfolio, tagging each copied row with
 * C_CFG_CODE 'JYSJQY' so that a rerun can find and replace only copied rows.
 */
public class PortPallHandler extends BaseAct {
    Connection conn = null;

    /**
     * Deletes earlier copies in the paired portfolio whose D_SETT_DUE is on or after extractDate,
     * then copies the source rows in that same date range with new sequence ids. The delete and
     * the insert use the same date bound, so a rerun for one date replaces its copies instead of
     * duplicating them.
     */
    public void copyTradeExWater(PortPall portPartInfo, Date extractDate) throws Exception {
        StringBuffer buff = null;
        PreparedStatement pst = null;
        try {
            //执行之前先清空对应数据
            buff = new StringBuffer();
            buff.append(" DELETE FROM T_D_AC_TRADE_EX  WHERE C_PORT_CODE = ? ");
            buff.append(" AND  D_SETT_DUE >= ? ");
            buff.append(" AND C_CFG_CODE = 'JYSJQY' ");
            pst = this.conn.prepareStatement(buff.toString());
            pst.setString(1, portPartInfo.getC_PORT_CODE_PALL());
            pst.setDate(2, YssFun.toSqlDate(extractDate));
            pst.executeUpdate();
            // The statement is closed before the buffer is reused for the next SQL text. The
            // finally block closes the second statement, or this one again if preparing the second
            // statement fails.
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
            buff.append(" INSERT INTO T_D_AC_TRADE_EX (C_IDEN, C_TD_TYPE, C_DV_SETT, C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_TD_CHAN_CODE, ");
            buff.append(" 	C_DV_INVEST_CLS, C_DTA_CODE, C_SH_ACC_CODE, C_DV_ISSUE_MODE, D_TRADE, N_TD_MONEY, N_TD_PRICE, N_TD_AMOUNT, N_SETT_MONEY_DUE, ");
            buff.append(" 	D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_SEC_CODE_I, C_DV_INVEST_CLS_I, C_DTA_CODE_I, C_DV_ISSUE_MODE_I, N_TD_AMOUNT_I, N_TD_MONEY_I,");
            buff.append("  	C_TD_NO, C_DATA_IDF, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, D_TD_BACK, C_DV_STATE, N_SETT_MONEY_FACT, C_CA_CODE_SETT_FACT, C_CFG_CODE)");
            buff.append(" SELECT SEQU_D_AC_TRADE_EX.NEXTVAL,  C_TD_TYPE, C_DV_SETT, ? C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_TD_CHAN_CODE, ");
            buff.append(" 	C_DV_INVEST_CLS, C_DTA_CODE, C_SH_ACC_CODE, C_DV_ISSUE_MODE, D_TRADE, N_TD_MONEY, N_TD_PRICE, N_TD_AMOUNT, N_SETT_MONEY_DUE, ");
            buff.append(" 	D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_SEC_CODE_I, C_DV_INVEST_CLS_I, C_DTA_CODE_I, C_DV_ISSUE_MODE_I, N_TD_AMOUNT_I, N_TD_MONEY_I,");
            buff.append(" 	C_TD_NO, C_DATA_IDF, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, D_TD_BACK, C_DV_STATE, N_SETT_MONEY_FACT, C_CA_CODE_SETT_FACT, ? C_CFG_CODE");
            buff.append(" FROM T_D_AC_TRADE_EX EX");
            // The joined PALL columns are not selected. If one source portfolio has several
            // T_P_AB_PORT_PALL rows, each source row is inserted once per match.
            buff.append(" LEFT JOIN (SELECT C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
            buff.append("   ON EX.C_PORT_CODE = PALL.C_PORT_CODE ");
            buff.append(" WHERE EX.C_PORT_CODE = ? ");
            buff.append(" AND EX.D_SETT_DUE >= ? ");
            pst = this.conn.prepareStatement(buff.toString());
            pst.setString(1, portPartInfo.getC_PORT_CODE_PALL());
            pst.setString(2, "JYSJQY");
            // The parameter order follows the placeholders in the SQL text. The paired code and
            // the config code in the SELECT list come before the source code and date in the WHERE
            // clause.
            pst.setString(3, portPartInfo.getC_PORT_CODE());
            pst.setDate(4, YssFun.toSqlDate(extractDate));
            pst.executeUpdate();
        } catch (Exception e) {
            // Any failure in either statement is rethrown with the original as its cause. Rows
            // already deleted stay deleted unless the caller's transaction rolls back.
            throw new Exception("迁移TradeEX数据流水出错", e);
        } finally {
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
        }
    }

    /**
     * Same delete-then-copy pattern as copyTradeExWater, applied to T_D_AC_TRADE_TF with a fresh
     * id from SEQU_D_AC_TRADE_TF.
     */
    public void copyTradeTfWater(PortPall portPartInfo, Date extractDate) throws Exception {
        StringBuffer buff = null;
        PreparedStatement pst = null;
        try {
            //执行之前先清空对应数据
            buff = new StringBuffer();
            buff.append(" DELETE FROM T_D_AC_TRADE_TF  WHERE C_PORT_CODE = ? ");
            buff.append(" AND  D_SETT_DUE >= ? ");
            buff.append(" AND C_CFG_CODE = 'JYSJQY' ");
            pst = this.conn.prepareStatement(buff.toString());
            pst.setString(1, portPartInfo.getC_PORT_CODE_PALL());
            pst.setDate(2, YssFun.toSqlDate(extractDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
            buff.append(" INSERT INTO T_D_AC_TRADE_TF (C_IDEN, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, C_SEC_CODE, C_DTA_CODE, C_TD_CHAN_CODE, C_TD_NO,");
            buff.append(" 	D_TRADE, D_BUSI, D_SETT_DUE, D_SETT_FACT, C_VIOLATE, N_CONTRACT_NUM, N_SETT_PRICE_DUE, C_CA_CODE_SETT, C_SEC_CODE_TAG, C_DTA_CODE_TAG,");
            buff.append(" 	C_DV_INVEST_CLS, C_DV_ISSUE_MODE, N_SETT_PRICE_FACT, N_TD_AMOUNT, N_INTEREST, N_INCOME, N_TAX, N_DELIV_MONEY, N_CLAIM_MONEY, N_FINE_MONEY, C_DATA_IDF, ");
            buff.append(" C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, N_TOTAL_AMOUNT) ");
            buff.append(" SELECT SEQU_D_AC_TRADE_TF.NEXTVAL, C_TD_TYPE, C_DV_TYPE_SUB, ? C_PORT_CODE, C_SEC_CODE, C_DTA_CODE, C_TD_CHAN_CODE, C_TD_NO,");
            buff.append(" 	D_TRADE, D_BUSI, D_SETT_DUE, D_SETT_FACT, C_VIOLATE, N_CONTRACT_NUM, N_SETT_PRICE_DUE, C_CA_CODE_SETT, C_SEC_CODE_TAG, C_DTA_CODE_TAG,");
            buff.append(" 	C_DV_INVEST_CLS, C_DV_ISSUE_MODE, N_SETT_PRICE_FACT, N_TD_AMOUNT, N_INTEREST, N_INCOME, N_TAX, N_DELIV_MONEY, N_CLAIM_MONEY, N_FINE_MONEY, C_DATA_IDF, ");
            buff.append(" 	? C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, N_TOTAL_AMOUNT ");
            buff.append(" FROM T_D_AC_TRADE_TF TF");
            buff.append(" LEFT JOIN (SELECT C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
            buff.append("   ON TF.C_PORT_CODE = PALL.C_PORT_CODE ");
            buff.append(" WHERE TF.C_PORT_CODE = ? ");
            buff.append(" AND TF.D_SETT_DUE >= ? ");
            pst = this.conn.prepareStatement(buff.toString());
            pst.setString(1, portPartInfo.getC_PORT_CODE_PALL());
            pst.setString(2, "JYSJQY");
            pst.setString(3, portPartInfo.getC_PORT_CODE());
            pst.setDate(4, YssFun.toSqlDate(extractDate));
            pst.executeUpdate();
        } catch (Exception e) {
            throw new Exception("迁移国债期货数据数据流水出错", e);
        } finally {
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
        }
    }

    /**
     * No date bound applies here. All earlier copies in the paired portfolio are deleted, and
     * every source swap row is copied again; extractDate is not used.
     */
    public void copySwapSyWater(PortPall portPartInfo, Date extractDate) throws Exception {
        StringBuffer buff = null;
        PreparedStatement pst = null;
        try {
            buff = new StringBuffer();
            //执行之前先清空数据
            buff.append(" DELETE FROM T_D_AC_TRADE_SWAP_SY  WHERE C_PORT_CODE = ? ");
            buff.append(" AND C_CFG_CODE = 'JYSJQY' ");
            pst = this.conn.prepareStatement(buff.toString());
            pst.setString(1, portPartInfo.getC_PORT_CODE_PALL());
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
            buff.append(" INSERT INTO T_D_AC_TRADE_SWAP_SY (C_IDEN, C_IDEN_SUB, C_PORT_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_DV_TYPE_SUB, C_TD_TYPE, C_TD_NO, C_DT_CODE, C_DTA_CODE,  ");
            buff.append(" 	C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_DV_ISSUE_MODE, D_TRADE, D_SETT_FIRST, D_SETT_DUE, D_SETT_FACT, N_TD_MONEY, N_BJ_MONEY, N_INTEREST, ");
            buff.append(" 	C_CA_CODE_SETT, C_DV_RTA, C_DV_RTA_I, N_RATE, N_RATE_I, C_DV_RSD, C_DV_RSD_I, C_DATA_IDF, C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME )");
            // Ids are copied with an 'A_' prefix instead of drawn from a sequence. The sub id is
            // prefixed as well, except for the '[root]' and single-space markers, so child rows
            // still point to their copied parent. Example: C_IDEN 'X1' with sub id 'X0' becomes
            // 'A_X1' and 'A_X0'.
            buff.append(" SELECT 'A_' || C_IDEN AS  C_IDEN,  CASE WHEN C_IDEN_SUB <> '[root]'  AND C_IDEN_SUB <> ' ' THEN 'A_' || C_IDEN_SUB ELSE  C_IDEN_SUB END   AS C_IDEN_SUB,");
            buff.append(" 	? C_PORT_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_DV_TYPE_SUB, C_TD_TYPE, C_TD_NO, C_DT_CODE, C_DTA_CODE,  ");
            buff.append(" 	C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_DV_ISSUE_MODE, D_TRADE, D_SETT_FIRST, D_SETT_DUE, D_SETT_FACT, N_TD_MONEY, N_BJ_MONEY, N_INTEREST, ");
            buff.append(" 	C_CA_CODE_SETT, C_DV_RTA, C_DV_RTA_I, N_RATE, N_RATE_I, C_DV_RSD, C_DV_RSD_I, C_DATA_IDF,? C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME  ");
            buff.append(" FROM T_D_AC_TRADE_SWAP_SY SWAP  ");
            buff.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
            buff.append("   ON SWAP.C_PORT_CODE = PALL.C_PORT_CODE ");
            buff.append(" WHERE SWAP.C_PORT_CODE = ?   ");
            pst = this.conn.prepareStatement(buff.toString());
            pst.setString(1, portPartInfo.getC_PORT_CODE_PALL());
            pst.setString(2, "JYSJQY");
            pst.setString(3, portPartInfo.getC_PORT_CODE());
            pst.executeUpdate();
        } catch (Exception e) {
            throw new Exception("收益互换出错", e);
        } finally {
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
        }
    }

    /**
     * Unlike the other copy methods, this one filters on a single trade date (d_trade =
     * extractDate), not on settle dates on or after it. It also copies only rows with sub type
     * 'ZQZH_ZTG' whose variety code starts with 'ZQ'.
     */
    private void copySeWater(String portCode, String portPairCode, Date extractDate) throws Exception {
        StringBuffer buff = null;
        PreparedStatement pst = null;
        try {
            //执行之前先清空对应数据
            buff = new StringBuffer();
            // Copied fee rows point at their trade through 'A_' plus the source trade id. Rows
            // whose C_IDEN_RELA equals that prefixed id are removed first, so a rerun does not
            // stack duplicate fees.
            buff.append(" delete from t_d_ac_trade_se_fee where C_IDEN_RELA in (select 'A_' || C_IDEN_RELA ");
            buff.append(" from t_d_ac_trade_se_fee where c_iden_rela in (select c_iden ");
            buff.append(" from t_d_ac_trade_se where c_port_code = ? ");
            buff.append(" and d_trade = ? and c_dv_type_sub = 'ZQZH_ZTG' and c_sec_var_code like 'ZQ%')) ");
            pst = this.conn.prepareStatement(buff.toString());
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(extractDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
            // Fees must be copied while the source trades still match the same filter. The fee row
            // keeps its source fee fields, gets a fresh sequence id, and is relinked to 'A_' plus
            // the source trade id, the id the copied trade receives below.
            buff.append("  insert into t_d_ac_trade_se_fee(C_IDEN, C_FEE_CODE,  N_FEE_MONEY,C_IDEN_RELA,C_DC_CODE, N_FEE_MONEY_D)");
            buff.append("    select sequ_d_ac_trade_se_fee.nextval, C_FEE_CODE,  N_FEE_MONEY,   'A_' || c_iden_rela AS C_IDEN_RELA,");
            buff.append("   C_DC_CODE, N_FEE_MONEY_D from t_d_ac_trade_se_fee");
            buff.append("   where c_iden_rela in (select c_iden from t_d_ac_trade_se where c_port_code = ? ");
            buff.append(" and d_trade = ? and c_dv_type_sub = 'ZQZH_ZTG' and c_sec_var_code like 'ZQ%')");
            pst = this.conn.prepareStatement(buff.toString());
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(extractDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
            //先删除数据
            buff.append(" delete from t_d_ac_trade_se where c_port_code = ? and d_trade = ? and c_cfg_code = 'JYSJQY'");
            pst = this.conn.prepareStatement(buff.toString());
            pst.setString(1, portPairCode);
            pst.setDate(2, YssFun.toSqlDate(extractDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
            buff.append(" insert into t_d_ac_trade_se ");
            buff.append(" ( c_iden,c_td_type,c_dv_type_sub,c_port_code,d_trade,c_dv_plat,c_aux_sign,c_sec_code,c_dt_code,c_sec_var_code, c_dc_code,c_mkt_code, ");
            buff.append(" c_dta_code,c_dv_issue_mode,c_td_chan_code,c_dv_invest_cls,c_sh_acc_code,n_td_amount,n_td_money,c_sec_code_i,c_dt_code_i,c_sec_var_code_i, ");
            buff.append(" c_dc_code_i,c_mkt_code_i,c_dta_code_i,c_dv_issue_mode_i,c_td_chan_code_i,c_dv_invest_cls_i,c_sh_acc_code_i,n_td_amount_i,n_td_money_i, ");
            buff.append(" n_sett_money_due,d_sett_due,c_ca_code_sett_due,d_sett_fact,c_td_no,c_dv_state,c_data_idf,c_cfg_code,d_date,c_desc,n_check_state, ");
            buff.append(" c_update_by,c_update_time,c_check_by,c_check_time,n_td_gl_zc,n_td_money_zc,n_td_gz_zc,c_td_acc,c_dis_code,c_dis_code_i,n_td_dfsy, ");
            buff.append(" n_td_yzj_zc,n_zc_cost_port,n_zc_gz_port,n_zr_cost_port,n_bck_money ) ");
            // The copied trade id is 'A_' plus the source id. For example, source trade 1001
            // becomes 'A_1001', which matches the C_IDEN_RELA written on the copied fees above.
            // C_PORT_CODE is taken from the join, so if a source portfolio has no T_P_AB_PORT_PALL
            // row, the copy gets a null portfolio code.
            buff.append(" select 'A_' || C_IDEN,c_td_type,c_dv_type_sub,pall.c_port_code_pall as C_PORT_CODE,d_trade,c_dv_plat,c_aux_sign,c_sec_code,c_dt_code, ");
            buff.append(" c_sec_var_code,c_dc_code,c_mkt_code,c_dta_code,c_dv_issue_mode,c_td_chan_code, ");
            // The investment class is rewritten by the paired valuation method: 'TYCBF_SZF' gives
            // 'IC_TD', 'SZF_TYCBF' gives 'IC_HM', and any other value keeps the source class. The
            // same mapping is repeated for the _i column, which is also derived from
            // se.c_dv_invest_cls.
            buff.append("          case when pall.c_value_method = 'TYCBF_SZF' then 'IC_TD' ");
            buff.append("            when pall.c_value_method = 'SZF_TYCBF' then 'IC_HM' ");
            buff.append("            else se.c_dv_invest_cls end as C_DV_INVEST_CLS, ");
            buff.append(" c_sh_acc_code,n_td_amount,n_td_money,c_sec_code_i,c_dt_code_i,c_sec_var_code_i, ");
            buff.append(" c_dc_code_i,c_mkt_code_i,c_dta_code_i,c_dv_issue_mode_i,c_td_chan_code_i, ");
            buff.append("          case when pall.c_value_method = 'TYCBF_SZF' then 'IC_TD' ");
            buff.append("            when pall.c_value_method = 'SZF_TYCBF' then 'IC_HM' ");
            buff.append("            else se.c_dv_invest_cls end as c_dv_invest_cls_i, ");
            buff.append(" c_sh_acc_code_i,n_td_amount_i,n_td_money_i, ");
            buff.append(" n_sett_money_due,d_sett_due,c_ca_code_sett_due,d_sett_fact,c_td_no,c_dv_state,c_data_idf,? AS C_CFG_CODE,d_date,c_desc,n_check_state, ");
            buff.append(" c_update_by,c_update_time,c_check_by,c_check_time,n_td_gl_zc,n_td_money_zc,n_td_gz_zc,c_td_acc,c_dis_code,c_dis_code_i,n_td_dfsy, ");
            buff.append(" n_td_yzj_zc,n_zc_cost_port,n_zc_gz_port,n_zr_cost_port,n_bck_money ");
            buff.append("     from t_d_ac_trade_se se ");
            //关联带出估值方法
            buff.append("     left join (select c_value_method,c_port_code,c_port_code_pall from t_p_ab_port_pall) pall ");
            buff.append("       on se.c_port_code = pall.c_port_code ");
            buff.append("    where se.c_port_code = ? ");
            buff.append(" and se.d_trade = ? and se.c_dv_type_sub = 'ZQZH_ZTG' and se.c_sec_var_code like 'ZQ%' ");
            pst = this.conn.prepareStatement(buff.toString());
            pst.setString(1, "JYSJQY");
            pst.setString(2, portCode);
            pst.setDate(3, YssFun.toSqlDate(extractDate));
            pst.executeUpdate();
        } catch (Exception e) {
            throw new Exception("迁移交易流水出错", e);
        } finally {
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
        }
    }

}
