/*
 * Builds the SQL for ETF broker rows of two kinds: subscription and redemption refunds per trade
 * date and settlement number, and cash differences settled on the search date. The two kinds are
 * unioned and given broker and organisation names through the portfolio's member relations. They
 * are then filtered by a caller-supplied list of kind codes and sorted. Only
 * getDataListByCondition produces SQL; every other SQLBuilder method returns null.
 */
package com.brabelor.etf.data.etfqstbkbook.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class EtfQstbkBookSqlBuilder implements SQLBuilder {
    public String buildInsertSql(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String buildUpdateSql(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String buildDeleteSql(DBNameResolver dbNameResolver) {
        return null;
    }

    public String buildSelectSql(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String getTableName(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
        return null;
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        return null;
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        return null;
    }

    public String getDataListByCondition(String showRange) throws Exception {
        StringBuffer buf = new StringBuffer();
        String sql = "";

        try {
            // Renames RTN columns for the DAO: channel code becomes C_SH_ACC_CODE, settlement
            // number becomes C_MBR_CODE, and organisation name becomes C_TD_CHAN_CODE. A missing
            // broker or organisation becomes '*'. N_WAY 1, -1 and 0 map to the subscription
            // refund, redemption refund and cash-difference labels.
            buf.append("  select C_TD_CHAN_CODE_OS C_SH_ACC_CODE, D_TRADE D_TRADE, ? D_SETT_FACT, C_SETT_NO_OS C_MBR_CODE, nvl(c_broker_code, '*') c_broker_code, nvl(c_org_name, '*') C_TD_CHAN_CODE, DECODE(N_WAY,1,'申购退补款',-1,'赎回退补款',0,'现金差额',' ') C_DT_NAME, N_RTN_PORT N_TD_MONEY ");
            // Refund branch: per channel and settlement number the amount is
            // ROUND(SUM(N_SKEP_AMOUNT) * MAX(N_RTN_PORT), 2). For example, 3 units at 12.345 give
            // 37.035, which rounds to 37.04.
            buf.append("  from (select C_TD_CHAN_CODE_OS, C_SETT_NO_OS, ROUND(SUM(TA.N_SKEP_AMOUNT) * MAX(N_RTN_PORT), 2) N_RTN_PORT,N_WAY, TA.D_TRADE from T_D_AC_ETF_TA TA, (select BOOK.D_TRADE, N_WAY, SUM(N_RTN_SUM_PORT + decode(N_WAY, -1, NVL(N_RTN_PORT,0), 0)) * N_WAY N_RTN_PORT from (SELECT SUM(A.N_RTN_SUM_PORT) AS N_RTN_SUM_PORT, B.D_TRADE, B.N_WAY");
            // BOOK totals nonzero N_RTN_SUM_PORT of rows with N_REM_AMOUNT = 0 referenced on the
            // search date, grouped by trade date and direction.
            buf.append("\t FROM T_R_FR_ETF_UNIT_REM A, T_R_FR_ETF_UNIT_MAIN B WHERE A.D_REF = ? AND A.N_REM_AMOUNT = 0 AND A.C_RELA_NUM = B.C_RELA_NUM AND B.C_PORT_CODE = ? AND A.N_RTN_SUM_PORT <> 0 GROUP BY B.D_TRADE, B.N_WAY) BOOK  ");
            // UNIT adds the mark-6 SKEP sub-money only to redemption rows (N_WAY -1) and then
            // multiplies by N_WAY, so redemption totals change sign.
            buf.append("\t LEFT JOIN (select d_trade, sum(n_sub_money) N_RTN_PORT from t_d_mp_etf_skep_detail a join t_p_aa_etf b on a.c_trade_code = b.c_trade_code and b.N_CHECK_STATE = 1 where b.C_PORT_CODE = ? and a.c_rep_mark = 6 GROUP BY d_trade) SKEP ON BOOK.D_TRADE = SKEP.d_trade GROUP BY BOOK.D_TRADE, N_WAY) UNIT ");

            // TA root rows join UNIT by trade date and direction, with ETFXS_SG counted as 1 and
            // ETFXS_SH as -1.
            buf.append("\t where TA.C_PORT_CODE = ? AND TA.C_IDEN_RELA = '[root]' AND DECODE(TA.C_DT_CODE, 'ETFXS_SG', 1, 'ETFXS_SH', -1, 0) = UNIT.N_WAY AND UNIT.D_TRADE = TA.D_TRADE GROUP BY C_TD_CHAN_CODE_OS, C_SETT_NO_OS, N_WAY, TA.D_TRADE ");
            // UNION drops rows that are identical in every column, whether within a branch or
            // across both.
            buf.append(" UNION  ");

            // Cash-difference branch, tagged N_WAY 0: sums the per-kind amounts for each
            // settlement number, channel and trade date.
            buf.append("\t select c_td_chan_code_os, c_sett_no_os, SUM(N_CASH_DIF) N_RTN_PORT, 0 N_WAY, D_TRADE  ");
            // Each kind's amount is ROUND(SUM(units * N_CASH_DIF), 2), negated for ETFXS_SH. For
            // example, 2 subscribed units at 100.5 give 201 and 1 redeemed unit gives -100.5,
            // netting 100.5.
            buf.append("\t from (select c_sett_no_os, c_td_chan_code_os, c_dt_code, ta.D_TRADE, DECODE(c_dt_code, 'ETFXS_SH', -1, 1) * ROUND(SUM(n_Skep_Amount * DIF.N_CASH_DIF), 2) N_CASH_DIF  ");
            buf.append("\t \t\tfrom (select ta1.c_port_code,ta1.c_td_chan_code_os,ta1.c_seat_code_os, ta1.c_sett_no_os, ta1.d_trade, ta1.c_dt_code, SUM(ta1.n_Skep_Amount) n_Skep_Amount from t_d_ac_etf_ta ta1  ");
            // Keeps only trade dates that have a matching ETFXS_SHXJCE or ETFXS_SGXJCE root row
            // settled on the search date. Only checked root subscription and redemption rows are
            // summed.
            buf.append("\t \t\t\t\twhere exists (select 1 from t_d_ac_etf_ta ta2 where ta1.d_trade = ta2.d_trade and ta1.c_port_code = ta2.c_port_code and ta2.c_port_code = ? and ta2.d_sett_fact = ? and ta2.c_dt_code = case when ta1.c_dt_code = 'ETFXS_SH' then 'ETFXS_SHXJCE' when ta1.c_dt_code = 'ETFXS_SG' then 'ETFXS_SGXJCE' else ' ' end and ta2.c_iden_rela = '[root]') and (ta1.c_dt_code = 'ETFXS_SH' or ta1.c_dt_code = 'ETFXS_SG') and ta1.c_iden_rela = '[root]' and ta1.n_check_state = 1 group by ta1.c_td_chan_code_os, ta1.c_seat_code_os, ta1.c_sett_no_os, ta1.d_trade, ta1.c_port_code, ta1.c_dt_code) TA  ");
            buf.append("\t \t\tJOIN T_P_AA_ETF ETF ON TA.C_PORT_CODE = ETF.C_PORT_CODE AND ETF.N_CHECK_STATE = 1  ");
            // The cash-difference type read depends on the ETF's n_confirm: 0 selects '0' and 1
            // selects '1'.
            buf.append("\t \t\tjoin T_D_AC_CASH_DIF DIF on ETF.C_TRADE_CODE = DIF.C_TRADE_CODE AND TA.D_TRADE = DIF.D_TRADE AND DIF.c_type = decode(ETF.n_confirm, 0, '0', 1, '1')  ");
            buf.append("\t \t\tGROUP BY c_sett_no_os, c_td_chan_code_os, c_dt_code, ta.D_trade) ");
            buf.append("\t GROUP BY C_SETT_NO_OS, c_td_chan_code_os, D_trade ) RTN  ");

            // Settlement numbers map to broker and member through RELA_ORG_MBR relations; both
            // joins are outer, so unmatched rows stay.
            buf.append( " left join (select c_rela_type, c_dv_type_code, c_rela_code from t_p_ab_port_rela where c_port_code = ? and c_rela_type = 'RELA_ORG_MBR') port on RTN.C_SETT_NO_OS = port.c_rela_code  "  );
            buf.append( " left join (select c_mbr_code, c_broker_code, c_acc_code, tpbo.c_org_name, tpbom.d_begin, tpbom.d_end from t_p_bi_org_mbr tpbom left join t_p_bi_org tpbo on tpbom.c_org_code = tpbo.c_org_code) org "  );
            // Membership must be valid on the search date. The inner join to t_p_aa_etf returns
            // rows only if the portfolio has an XSHG ETF entry.
            buf.append( " \t\ton port.c_dv_type_code = org.c_broker_code and port.c_rela_code = org.c_mbr_code and ? between org.d_begin and org.d_end join t_p_aa_etf a9 on a9.c_port_code = ? and a9.c_mkt_code in ('XSHG') ");
            // The computed kind code must be in the caller's array. N_WAY DESC then lists
            // subscription refunds first, cash differences next and redemption refunds last.
            buf.append(" WHERE DECODE(N_WAY,1,'ETFXS_SGTBK',-1,'ETFXS_SHTBK',0,'ETFXS_XJCE',' ') IN (SELECT * FROM TABLE(?))");
            buf.append(" order by N_WAY DESC,D_trade,C_SETT_NO_OS,C_TD_CHAN_CODE_OS ");

            // The string is captured here because finally clears the buffer afterwards.
            sql = buf.toString();
        } catch (Exception ex) {
            throw new Exception("获取ETF券商退补款数据查询sql失败：" + ex.getMessage(), ex);
        } finally {
            StringUtil.clearStringBuffer(buf);
        }

        return sql;
    }
}
