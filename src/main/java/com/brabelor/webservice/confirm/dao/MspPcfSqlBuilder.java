/*
 * Builds Oracle SQL text for reading fund indicator, holding and exchange-rate data, returning
 * strings with positional ? placeholders that the caller must bind in the order given for each
 * method. The indicator query turns two snapshot tables for one valuation date into narrow rows of
 * port code, indicator code and formatted value. The two holding queries sum security positions
 * and attach market codes. The rate query picks each port's latest rate rows up to a date. Each
 * method fills a fresh local buffer, so the class keeps no state and its methods can be called in
 * any order; of the SQLBuilder members, only column-name lookup does real work and the rest return
 * null.
 */
package com.brabelor.webservice.confirm.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

/**
 * MspPcfDAOImpl类中sql的拼接实现
 *
 */
public class MspPcfSqlBuilder implements SQLBuilder {
    //查询公募产品指标
    public String getMspPcfProdIndexSql(boolean needProductCode) {
        // Bind order depends on the flag. When needProductCode is true there are four values:
        // date, port, date, port. When it is false there are two values, date and date, and rows
        // for every port on that date come back.
        StringBuffer sqlStr = new StringBuffer();
        // Both CTEs filter on the same date; stat reads t_r_fr_aststat and statone reads
        // t_r_fr_aststat_one. Codes ending in _1 come from statone and codes ending in _2 from
        // stat, so one key code such as DWJZ yields two separate indicator rows per port. UNION
        // ALL keeps every branch's rows, duplicates included. Amounts are rounded to two decimals
        // by to_char, so 1234.567 comes out as 1234.57.
        sqlStr.append(" with stat as ( select * from t_r_fr_aststat t where t.d_aststat = ? ").append(needProductCode ? " and t.c_port_code = ? " : "").append("), ")
                .append(" statone as ( select * from t_r_fr_aststat_one t where t.d_aststat = ? ").append(needProductCode ? " and t.c_port_code = ? " : "").append(") ")
                .append(" select statone.c_port_code, 'I001_1' as code, statone.c_km_name as value from statone ")
                .append(" where statone.c_key_code = 'DWJZ' ")
                .append(" union all ")
                .append(" select statone.c_port_code, 'I002_1' as code, to_char(statone.n_port_mv, 'fm9999999999999.99') as value from statone ")
                .append(" where statone.c_key_code = 'ZCJZ' ")
                .append(" union all ")
                .append(" select statone.c_port_code, 'I003_1' as code, to_char(statone.n_amount, 'fm9999999999999.99') as value from statone ")
                .append(" where statone.c_key_code = 'SSZB' ")
                .append(" union all ")
                .append(" select statone.c_port_code, 'I005_1' as code, statone.c_km_name as value from statone ")
                .append(" where statone.c_nav_type = 'TOTAL_ALL' and statone.c_key_code = 'DWXJCE' ")
                .append(" UNION ALL")
                .append(" SELECT statone.c_port_code, 'I005_AU9995_1' AS code, statone.c_km_name AS value")
                .append(" FROM statone")
                .append(" WHERE statone.c_nav_type = 'TOTAL_ALL'")
                .append(" AND statone.c_key_code = 'DWXJCE_AU9995'")
                .append(" UNION ALL")
                .append(" SELECT statone.c_port_code, 'I005_AU9999_1' AS code, statone.c_km_name AS value")
                .append(" FROM statone")
                .append(" WHERE statone.c_nav_type = 'TOTAL_ALL'")
                .append(" AND statone.c_key_code = 'DWXJCE_AU9999'")
                .append(" union all ")
                .append(" select stat.c_port_code, 'I001_2' as code, stat.c_km_name as value from stat ")
                .append(" where stat.c_key_code = 'DWJZ' ")
                .append(" union all ")
                .append(" select stat.c_port_code, 'I002_2' as code, to_char(stat.n_port_mv, 'fm9999999999999.99') as value from stat ")
                .append(" where stat.c_key_code = 'ZCJZ' ")
                .append(" union all ")
                .append(" select stat.c_port_code, 'I003_2' as code, to_char(stat.n_amount, 'fm9999999999999.99') as value from stat ")
                .append(" where stat.c_key_code = 'SSZB' ")
                .append(" union all ")
                .append(" select stat.c_port_code, 'I004' as code, stat.c_km_name as value from stat  ")
                .append(" where stat.c_key_code = 'CSDWJZ' ")
                .append(" union all ")
                .append(" select stat.c_port_code, 'I005_2' as code, stat.c_km_name as value from stat ")
                .append(" where stat.c_nav_type = 'TOTAL_ALL' and stat.c_key_code = 'DWXJCE' ")
                .append(" UNION ALL ")
                .append(" SELECT stat.c_port_code, 'I005_AU9995_2' AS code, stat.c_km_name AS value ")
                .append(" FROM stat ")
                .append(" WHERE stat.c_nav_type = 'TOTAL_ALL' ")
                .append("  AND stat.c_key_code = 'DWXJCE_AU9995' ")
                .append(" UNION ALL ")
                .append(" SELECT stat.c_port_code, 'I005_AU9999_2' AS code, stat.c_km_name AS value ")
                .append(" FROM stat ")
                .append(" WHERE stat.c_nav_type = 'TOTAL_ALL' ")
                .append(" AND stat.c_key_code = 'DWXJCE_AU9999' ")
                .append(" union all ")
                .append(" select stat.c_port_code, 'I006' as code, to_char(sum(stat.n_port_mv), 'fm9999999999999.99') as value from stat ")
                .append(" where stat.c_km_code_t like '1002%' ")
                .append(" group by stat.c_port_code ")
                .append(" union all ")
                .append(" select stat.c_port_code, 'I007' as code, to_char(sum(stat.n_port_mv), 'fm9999999999999.99') as value from stat ")
                .append(" where stat.c_nav_type = 'CACH' and stat.c_dai_code = 'ZQQSK_XJTD' ")
                .append(" group by stat.c_port_code ")
                .append(" union all ")
                .append(" select stat.c_port_code, 'I008' as code, to_char(sum(stat.n_port_mv), 'fm9999999999999.99') as value from stat ")
                .append(" where stat.c_nav_type = 'CACH' and stat.c_dai_code = 'ZQQSK_XJCE' ")
                .append(" group by stat.c_port_code ")
                .append(" union all ")
                //c_dai_code like 'ZQQSK%'
                .append(" select stat.c_port_code, 'I009' as code, to_char(sum(stat.n_port_mv), 'fm9999999999999.99') as value from stat ")
                .append(" where stat.c_dai_code like 'ZQQSK%' ")
                .append(" group by stat.c_port_code ")
                .append(" union all ")
                //c_dai_code = 'YFK_FY_YJ'
                .append(" select stat.c_port_code, 'I010' as code, to_char(sum(stat.n_port_mv), 'fm9999999999999.99') as value from stat ")
                .append(" where stat.c_dai_code = 'YFK_FY_YJ' ")
                .append(" group by stat.c_port_code ")
                .append(" union all ")
                //c_km_code_t like '2206%'
                .append(" select stat.c_port_code, 'I011' as code, to_char(sum(stat.n_port_mv), 'fm9999999999999.99') as value from stat ")
                .append(" where stat.c_km_code_t like '2206%' ")
                .append(" group by stat.c_port_code ")
                .append(" union all ")
                //c_dai_code = 'YFK_YYF' and c_fee_code = 'YYL_TGF'
                .append(" select stat.c_port_code, 'I012' as code, to_char(sum(stat.n_port_mv), 'fm9999999999999.99') as value from stat ")
                .append(" where stat.c_dai_code = 'YFK_YYF' and stat.c_fee_code = 'YYL_TGF' ")
                .append(" group by stat.c_port_code ")
                .append(" union all ")
                //c_dai_code = 'HBZJ' and c_dv_acc_type = 'ACC_LOW_EX_RES_CG'
                .append(" select stat.c_port_code, 'I013' as code, to_char(sum(stat.n_port_mv), 'fm9999999999999.99') as value from stat ")
                .append(" where stat.c_dai_code = 'HBZJ' and stat.c_dv_acc_type = 'ACC_LOW_EX_RES_CG' ")
                .append(" group by stat.c_port_code ")
                .append(" union all ")
                //c_dai_code = 'HBZJ' and c_dv_acc_type = 'ACC_LOW_EX_RES_CS'
                .append(" select stat.c_port_code, 'I014' as code, to_char(sum(stat.n_port_mv), 'fm9999999999999.99') as value from stat ")
                .append(" where stat.c_dai_code = 'HBZJ' and stat.c_dv_acc_type = 'ACC_LOW_EX_RES_CS' ")
                .append(" group by stat.c_port_code ")
                .append(" union all ")
                //c_dai_code = 'ZQTZ_CB' and c_sec_code like <con_code> and c_sec_var_code like 'JJ_KFS%'
                .append(" select stat.c_port_code, 'I016' as code, to_char(sum(stat.n_port_mv), 'fm9999999999999.99') as value  ")
                .append(" from stat ")
                .append("        left join (select t.c_port_code, c_dv_params_value from t_p_ao_params t where t.c_dsp_code = 'LJ_YS_001') params ")
                .append("        on (stat.c_port_code = params.c_port_code) ")
                .append("        left join (select t.c_dv_plat_value from V_S_DSP_PARA t where t.c_dsp_code = 'LJ_YS_001') plat ")
                .append("        on (1 = 1) ")
                .append(" where stat.c_dai_code = 'ZQTZ_CB' and stat.c_sec_code like nvl(nvl(params.c_dv_params_value, plat.c_dv_plat_value), 'ERROR') || '%' and stat.c_sec_var_code like 'JJ_KFS%' ")
                .append(" group by stat.c_port_code ")
                .append(" union all ")
                //c_dai_code like 'ZQTZ%' and c_sec_var_code = 'GP' and c_dv_invest_cls = 'IC_TD'
                .append(" select stat.c_port_code, 'I017' as code, to_char(sum(stat.n_port_mv), 'fm9999999999999.99') as value from stat ")
                .append(" where stat.c_dai_code like 'ZQTZ%' and stat.c_sec_var_code = 'GP' and stat.c_dv_invest_cls = 'IC_TD' ")
                .append(" group by stat.c_port_code ");
        // The branches from I006 on sum n_port_mv per port, so a port with no matching stat rows
        // gets no row for that code rather than a zero. In I016, the security-code prefix is the
        // port's LJ_YS_001 parameter, falling back to the platform value, then to the literal
        // ERROR. With neither configured, only codes starting with ERROR match.
        return sqlStr.toString();
    }

    //查询公募产品持仓明细
    public String getMspPcfProdStockSql() {
        // Takes exactly two bind values, the valuation date first and then the port code.
        StringBuffer sqlStr = new StringBuffer();
        // The inner grouping includes c_km_code, which is not selected, so a security booked under
        // two km codes comes back as two rows with the same market codes. The where test on r
        // drops securities missing from t_p_sv_sec_base or lacking c_sec_mkt_code, which makes the
        // left join act as an inner join. Amounts are formatted to six decimals and n_va_rate to
        // fifteen.
        sqlStr.append(" select /*l.d_aststat, l.c_port_code,*/ r.c_mkt_code, r.c_sec_mkt_code,  ")
                .append("        to_char(l.n_amount, 'fm9999999999999.999999') as n_amount, ")
                .append("        to_char(l.n_port_cost, 'fm9999999999999.999999') as n_port_cost, ")
                .append("        to_char(l.n_port_mv, 'fm9999999999999.999999') as n_port_mv, ")
                .append("        to_char(l.n_orig_cost, 'fm9999999999999.999999') as n_orig_cost, ")
                .append("        to_char(l.n_orig_mv, 'fm9999999999999.999999') as n_orig_mv, ")
                .append("        to_char(l.n_close_price, 'fm9999999999999.999999') as n_close_price, ")
                .append("        to_char(l.n_va_rate, 'fm9999.999999999999999') as n_va_rate ")
                .append(" from ( ")
                .append("     select t.d_aststat, t.c_port_code, t.c_sec_code,  ")
                .append("            sum(t.n_amount) as n_amount, sum(t.n_port_cost) as n_port_cost,  ")
                .append("            sum(t.n_port_mv) as n_port_mv, sum(t.n_orig_cost) as n_orig_cost,  ")
                .append("            sum(t.n_orig_mv) as n_orig_mv, sum(t.n_close_price) as n_close_price,  ")
                .append("            sum(t.n_va_rate) as n_va_rate ")
                .append("     from t_r_fr_aststat t ")
                .append("     where t.c_nav_type = 'SEC' and t.d_aststat = ? and t.c_port_code = ? ")
                .append("     group by t.d_aststat, t.c_port_code, t.c_sec_code, t.c_km_code ")
                .append(" ) l left join ( ")
                .append("     select t.c_sec_code, t.c_sec_mkt_code, t.c_mkt_code ")
                .append("     from t_p_sv_sec_base t ")
                .append(" ) r ")
                .append(" on l.c_sec_code = r.c_sec_code ")
                .append(" where r.c_sec_mkt_code is not null ");
        // Date and port are left out of the select list, so the caller must already know which
        // port and date it bound.
        return sqlStr.toString();
    }

    //查询公募产品持仓外币汇率
    public String getMspPcfExrateSql(boolean needProductCode) {
        // When needProductCode is true there are three bind values: the date, then the port code
        // for the rate subquery, then the port code again for the port table. Otherwise the only
        // bind value is the date, and every port is covered.
        StringBuffer sqlStr = new StringBuffer();
        // The inner query ranks each port's T_D_AI_VAL_PR rows, those with C_PR_TYPE R and
        // N_CHECK_STATE 1, by D_VAL_ACCT descending and keeps rank 1. That is the latest date not
        // after the bound date. RANK gives ties the same rank, so every row on that date survives:
        // with rows dated the 3rd and 5th and a bound date of the 6th, all rows of the 5th are
        // kept. The rate is the result of passing C_RATE_EXPR to the database function F_EXPRESS.
        sqlStr.append(" select l.c_port_code, l.c_dc_code as ori_dc_code, r.c_dc_code as obj_dc_code,  ")
                .append(" \t\t\t to_char(n_va_rate, 'fm9999.999999999999999') as rate ")
                .append(" from ( ")
                .append("            SELECT C_PORT_CODE, C_DC_CODE, N_VA_RATE, D_ASTSTAT ")
                .append("            FROM ( ")
                .append("                SELECT C_PORT_CODE, D_VAL_ACCT AS D_ASTSTAT, ")
                .append("                       C_VAL_PR_CODE AS C_DC_CODE, F_EXPRESS(C_RATE_EXPR) AS N_VA_RATE, ")
                .append("                       RANK() OVER(PARTITION BY C_PORT_CODE ORDER BY D_VAL_ACCT DESC) AS RN ")
                .append("                FROM T_D_AI_VAL_PR T ")
                .append("                WHERE C_PR_TYPE = 'R'  AND N_CHECK_STATE = 1 AND D_VAL_ACCT <= ? ").append(needProductCode ? " and t.c_port_code = ?  " : "")
                .append("                ) ")
                .append("            WHERE RN = 1 ")
                .append(" ) l inner join ( ")
                .append(" \t\tselect t.c_port_code, t.c_dc_code from t_p_ab_port t ").append(needProductCode ? " \t\twhere t.c_port_code = ? " : "")
                .append(" ) r ")
                .append(" on l.c_port_code = r.c_port_code ");
        // The inner join with t_p_ab_port adds the port's own c_dc_code as obj_dc_code, next to
        // ori_dc_code taken from C_VAL_PR_CODE. A port with no qualifying rate row, or one absent
        // from t_p_ab_port, yields no rows.
        return sqlStr.toString();
    }

    //获取初始化数量信息
    public String getProdStockVOSql(){
        // Takes a single bind value, the valuation date, and covers the positions of every port on
        // that date.
        StringBuffer sqlStr = new StringBuffer();
        // Same aggregation, market-code join and number formats as getMspPcfProdStockSql, but
        // without the port filter. d_aststat and c_port_code are therefore selected so that rows
        // of different ports can be told apart. Rows still split per km code, and securities
        // without a c_sec_mkt_code are still dropped. A change to the grouping or columns of one
        // holding query leaves the other as it was.
        sqlStr.append(" select l.d_aststat, l.c_port_code, r.c_mkt_code, r.c_sec_mkt_code,  ")
                .append("        to_char(l.n_amount, 'fm9999999999999.999999') as n_amount, ")
                .append("        to_char(l.n_port_cost, 'fm9999999999999.999999') as n_port_cost, ")
                .append("        to_char(l.n_port_mv, 'fm9999999999999.999999') as n_port_mv, ")
                .append("        to_char(l.n_orig_cost, 'fm9999999999999.999999') as n_orig_cost, ")
                .append("        to_char(l.n_orig_mv, 'fm9999999999999.999999') as n_orig_mv, ")
                .append("        to_char(l.n_close_price, 'fm9999999999999.999999') as n_close_price, ")
                .append("        to_char(l.n_va_rate, 'fm9999.999999999999999') as n_va_rate ")
                .append(" from ( ")
                .append("     select t.d_aststat, t.c_port_code, t.c_sec_code,  ")
                .append("            sum(t.n_amount) as n_amount, sum(t.n_port_cost) as n_port_cost,  ")
                .append("            sum(t.n_port_mv) as n_port_mv, sum(t.n_orig_cost) as n_orig_cost,  ")
                .append("            sum(t.n_orig_mv) as n_orig_mv, sum(t.n_close_price) as n_close_price,  ")
                .append("            sum(t.n_va_rate) as n_va_rate ")
                .append("     from t_r_fr_aststat t ")
                .append("     where t.c_nav_type = 'SEC' and t.d_aststat = ? ")
                .append("     group by t.d_aststat, t.c_port_code, t.c_sec_code, t.c_km_code ")
                .append(" ) l left join ( ")
                .append("     select t.c_sec_code, t.c_sec_mkt_code, t.c_mkt_code ")
                .append("     from t_p_sv_sec_base t ")
                .append(" ) r ")
                .append(" on l.c_sec_code = r.c_sec_code ")
                .append(" where r.c_sec_mkt_code is not null ");
        // The result has two more leading columns than getMspPcfProdStockSql, so readers of the
        // two queries cannot share column positions.
        return sqlStr.toString();
    }

    public String buildInsertSql(DBNameResolver dbNameResolver) {
        // Returns null, so no generic insert statement comes from this builder. Its SQL comes only
        // from the get...Sql methods above.
        return null;
    }

    @Override
    public String buildUpdateSql(DBNameResolver dbNameResolver) {
        // Returns null whatever resolver is passed, so no update statement is produced here.
        return null;
    }

    @Override
    public String buildDeleteSql(DBNameResolver dbNameResolver) {
        // Returns null as well, so no delete statement is produced here.
        return null;
    }

    public String buildSelectSql(DBNameResolver dbNameResolver) {
        // No generic select is built. Reads go through the query methods above, which carry their
        // own table names.
        return null;
    }

    @Override
    public String getTableName(DBNameResolver dbNameResolver) {
        // No table name is reported, because the queries above join several tables named inline.
        return null;
    }

    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
        // The property name goes through MspPcfColumnName.valueOf first, and the result is then
        // handed to the resolver. The name must therefore be one that valueOf accepts, and the
        // resolver decides the final column text. This is the only SQLBuilder member here that
        // returns something other than null.
        return dbNameResolver.getColumnName(MspPcfColumnName.valueOf(name));
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        // Returns null, so no recycle table is named for this builder.
        return null;
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        // Returns null, so no log sequence is named here.
        return null;
    }

    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        // Returns null for any parameter list, empty or not, so no dynamic condition text is added
        // to queries from this builder.
        return null;
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        // The count variant also returns null whatever names are passed, matching the condition
        // builder above.
        return null;
    }
}
