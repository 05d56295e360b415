/*
 * Supplies the single SQL statement behind the ETF cash-difference reconciliation. The inner query
 * (a5) takes the main ETF subscription and redemption trades for one portfolio and date, joined to
 * settlement details, ETF parameters and organisation names. That result (a7) is priced with
 * t_d_ac_cash_dif to get the system cash difference. It is then left-joined to the clearing-detail
 * amounts for the clearing date (a9). getDataListByCondition is the only method here that returns
 * SQL; every SQLBuilder override returns null.
 */
package com.brabelor.etf.data.etfxjcemxhdbook.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * <p>Title: ETF明细对账表</p>
 *
 * <p>Description: ETF明细对账表数据sql封装类</p>
 * ETF明细对账表数据sql封装类
 */
public class EtfXjceMxHDBookSqlBuilder implements SQLBuilder {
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
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String s) {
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
    public String getQueryConditionSql(List<String> list) throws Exception {
        return null;
    }

    @Override
    public String getQueryConditionCountSql(List<String> list) throws Exception {
        return null;
    }

    /**
     * @return String 符合条件的数据列表
     * @throws Exception
     * @desc 有界面传过来的条件，查询符合条件的数据列表
     */
    public String getDataListByCondition(String table) throws Exception {
        // The table argument is not used in building the statement; the SQL is always the same.
        StringBuffer sqlBuff = new StringBuffer();
        String sql = "";
        try {
            // The decode applies only to the output column. The CASE on the next line still reads
            // a7's raw ETFXS_SG/ETFXS_SH code.
            sqlBuff.append(" select a7.c_port_code,a7.c_sett_no,a7.c_sh_acc_code, a7.c_org_name,a7.c_td_no,decode(a7.c_dt_code, 'ETFXS_SG', '申购', 'ETFXS_SH', '赎回') as c_dt_code,a7.sysMoney,a7.d_trade ,");
            // A trade with no matching clearing row gets 0 here rather than null, so the DAO can
            // call toString on it safely.
            sqlBuff.append(" case when a7.c_dt_code='ETFXS_SG' then decode(a9.zdhkje_sg, null, 0, a9.zdhkje_sg) when   a7.c_dt_code='ETFXS_SH' then  decode(a9.zdhkje_sh, null, 0, a9.zdhkje_sh) end  as n_td_money");
            sqlBuff.append(" from");
            sqlBuff.append(" (select a5.c_port_code,a5.c_sett_no,a5.c_sh_acc_code, a5.c_org_name,a5.c_td_no,a5.c_dt_code, a5.n_skep_amount, a5.d_trade,");
            // Subscriptions keep the sign of units × cash difference, and redemptions negate it.
            // Example: 2 units × 1000 gives 2000 for ETFXS_SG and -2000 for ETFXS_SH.
            sqlBuff.append(" case when a5.c_dt_code = 'ETFXS_SG' then a5.n_skep_amount * a6.n_cash_dif  " );
            sqlBuff.append(" when a5.c_dt_code = 'ETFXS_SH' then -1*(a5.n_skep_amount * a6.n_cash_dif) end as sysMoney ");
            sqlBuff.append(" from");
            sqlBuff.append(" (select a1.c_port_code, a2.c_sett_no,a2.c_sh_acc_code, a1.c_td_no, a4.c_org_name, a1.c_dt_code, a1.n_skep_amount, a3.c_trade_code," );
            // An n_confirm of 0 or 1 becomes the text '0' or '1', matching c_type in
            // t_d_ac_cash_dif. Any other value gives null, and the cash-difference join then finds
            // no match.
            sqlBuff.append(" decode(a3.n_confirm, 0, '0', 1, '1') as comfirmType,a1.d_trade" );
            sqlBuff.append(" from t_d_ac_etf_ta a1" );
            // Placeholders 1 and 2 are the trade date and the portfolio.
            sqlBuff.append(" left join (select c_td_no, c_sh_acc_code, c_sett_no from t_d_ac_etf_jsmx where d_trade = ? and c_port_code = ?) a2 on a1.c_td_no = a2.c_td_no" );
            // Placeholder 3 is the portfolio; only its XSHG ETF parameter row supplies the trade
            // code and confirm flag.
            sqlBuff.append(" left join (select c_port_code, c_trade_code, n_confirm from t_p_aa_etf where c_port_code = ? and c_mkt_code = 'XSHG') a3 on a3.c_port_code = a1.c_port_code" );
            // distinct collapses repeated member/organisation pairs before joining on the
            // settlement number.
            sqlBuff.append("  left join (select distinct t.c_mbr_code, tt.c_org_name  from t_p_bi_org_mbr t left join T_P_BI_ORG  tt on  t.c_org_code = tt.c_org_code) a4 on a2.c_sett_no = a4.c_mbr_code" );
            sqlBuff.append(" where a1.c_dv_type_sub = 'ETFXS_MAIN' and (a1.c_dt_code = 'ETFXS_SG' or a1.c_dt_code = 'ETFXS_SH')" );//  ETFXS_SH 赎回 ETFXS_SG申购
            // Placeholders 4 and 5 are the trade date and portfolio of the TA trades that drive
            // the whole result.
            sqlBuff.append("  and  d_trade = ? and a1.c_port_code = ?) a5");
            // A trade with no cash-difference row for its trade code, date and confirm type keeps
            // a null sysMoney.
            sqlBuff.append(" left join t_d_ac_cash_dif a6 on a5.c_trade_code = a6.c_trade_code and a5.d_trade = a6.d_trade and a5.comfirmType = a6.c_type ");
            sqlBuff.append(" ) a7");
            sqlBuff.append(" left join (");
            sqlBuff.append(" select  a8.jshy, a8.cjbh, a8.zqzh,a8.zdhkje_sg, a8.zdhkje_sh " );
            // Clearing amounts are negated and split into the subscription (102) and redemption
            // (103) columns, so each row fills one column and leaves 0 in the other. Example: qsje
            // -2000 with ywlx 102 gives zdhkje_sg 2000.
            sqlBuff.append(" from (select case when ywlx = '102' then -1*to_number(nvl(qsje, 0)) else 0 end as zdhkje_sg," );
            sqlBuff.append(" case when ywlx = '103' then -1*to_number(nvl(qsje, 0)) else 0 end as zdhkje_sh,cjbh, zqzh, jshy from t_d_od_jsmx a" );
            // Placeholder 6 is the portfolio; it limits clearing rows to that portfolio's ETF
            // security codes, compared with zqdm2.
            sqlBuff.append(" join (select distinct c_sr_code from t_p_aa_etf where c_port_code = ?) b on a.zqdm2 = b.c_sr_code" );
            sqlBuff.append("          where scdm = '01' " );
            sqlBuff.append("            and jllx = '002' " );
            sqlBuff.append("            and jyfs = '001' " );
            sqlBuff.append("            and jsfs = '101' " );
            sqlBuff.append("            and ywlx in ('102', '103') " );// 申购 or  赎回
            sqlBuff.append("            and qsbz = '279' " );
            sqlBuff.append("            and sqbh <> 'ETFJIJIN' " );
            // Placeholder 7 is the clearing date. qsrq is stored as text and parsed as yyyy-mm-dd.
            sqlBuff.append(" and to_date(a.qsrq, 'yyyy-mm-dd') =? ");// 清算日
            sqlBuff.append(" ) a8) a9");
            // A clearing row must match settlement number, securities account and trade number
            // together to join.
            sqlBuff.append(" on a7.c_sett_no = a9.jshy");
            sqlBuff.append(" and a7.c_sh_acc_code = a9.zqzh");
            sqlBuff.append(" and a7.c_td_no = a9.cjbh");
            sql = sqlBuff.toString();

        } catch (Exception e) {
            throw new Exception("获取ETF现金差额明细核对表查询sql失败：" + e.getMessage(), e);
        } finally {
            // The buffer is cleared only after its text has been copied into sql, so the returned
            // statement is not affected.
            StringUtil.clearStringBuffer(sqlBuff);
        }

        return sql;
    }

}
