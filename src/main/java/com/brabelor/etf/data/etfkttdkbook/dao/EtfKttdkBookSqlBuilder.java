/*
 * Builds one read-only query: a portfolio's ETF trades from T_R_FR_ETF_MAIN, joined by C_RELA_NUM
 * to makeup, equity and remainder rows. A trade is kept only when its remainder amount is non-zero
 * and its trade date falls in a window, and results are ordered by security code then trade date.
 * The direction and security filters change both the SQL and how many ? placeholders the caller
 * binds. Every other method here returns null.
 */
package com.brabelor.etf.data.etfkttdkbook.dao;

import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class EtfKttdkBookSqlBuilder implements SQLBuilder {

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
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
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

    /**
     * ETF可退替代款估值增值数据查询sql
     */
    public String getDataListByCondition(String sellType, String secCode) throws Exception {
        // Bind order is portfolio code, then the security code only when secCode is non-empty,
        // then the portfolio code again for the holiday lookup, the reference date passed to
        // getDay_HDay, and the end date. An empty secCode therefore leaves 4 placeholders and a
        // non-empty one makes 5.
        StringBuffer buf = new StringBuffer();
        String sql = "";

        try {
            buf.append(" SELECT a.C_SEC_CODE, b.C_SEC_NAME, a.N_WAY, a.C_SELL_TYPE, a.N_PRICE, ");
            buf.append(" a.D_TRADE,a.N_MAKEUP_AMOUNT, a.N_UNIT_ORIG, a.N_REPL_PORT, a.N_RTN_PORT, ");
            buf.append(" a.D_EXR, a.N_SG_AMOUNT_UNIT, a.N_FHPX_BB_UNIT, a.N_PG_BB_UNIT, ");
            buf.append(" a.N_REM_AMOUNT, a.N_RTN_PORT_IV ");
            buf.append(" FROM (SELECT m.C_SEC_CODE, ");
            buf.append(" m.N_WAY, ");
            // N_WAY 1 becomes the subscription label and -1 the redemption label; any other value
            // gives NULL.
            buf.append(" DECODE(m.N_WAY, 1, '申购', -1, '赎回') AS C_SELL_TYPE, ");
            buf.append(" NVL(m.N_PRICE, 0) AS N_PRICE, ");
            buf.append(" m.D_TRADE, ");
            buf.append(" NVL(makeup.N_MAKEUP_AMOUNT, 0) AS N_MAKEUP_AMOUNT, ");
            buf.append(" NVL(makeup.N_UNIT_ORIG, 0) AS N_UNIT_ORIG, ");
            buf.append(" NVL(makeup.N_REPL_PORT, 0) AS N_REPL_PORT, ");
            buf.append(" NVL(makeup.N_RTN_PORT, 0) AS N_RTN_PORT, ");
            buf.append(" equ.D_EXR, ");
            // Each ratio is filled only for its own equity type and is 0 otherwise. An equ row of
            // type 'ZQSP_SG' with N_REPL_EQU_PORT 200 and N_REPL_AMOUNT 1000 yields
            // N_SG_AMOUNT_UNIT 0.2 and 0 in the other two columns.
            buf.append(" NVL(DECODE(equ.C_EQU_TYPE, 'ZQSP_SG', equ.N_REPL_EQU_PORT/m.N_REPL_AMOUNT), 0) AS N_SG_AMOUNT_UNIT, ");
            buf.append(" NVL(DECODE(equ.C_EQU_TYPE, 'DJPX_FHPX', equ.N_REPL_EQU_PORT/m.N_REPL_AMOUNT), 0) AS N_FHPX_BB_UNIT, ");
            buf.append(" NVL(DECODE(equ.C_EQU_TYPE, 'ZQSP_PG', equ.N_REPL_EQU_PORT/m.N_REPL_AMOUNT), 0) AS N_PG_BB_UNIT, ");
            buf.append(" NVL(rem.N_REM_AMOUNT, 0) AS N_REM_AMOUNT, ");
            buf.append(" NVL(rem.N_RTN_PORT_IV, 0) AS N_RTN_PORT_IV ");
            buf.append(" FROM T_R_FR_ETF_MAIN m ");
            // Both joins are outer, so a trade without makeup or equity rows still appears with
            // zeros, while a trade with several equity rows appears once per equity row.
            buf.append(" LEFT JOIN T_R_FR_ETF_MAKEUP makeup ON m.C_RELA_NUM = makeup.C_RELA_NUM ");
            buf.append(" LEFT JOIN T_R_FR_ETF_EQU equ ON m.C_RELA_NUM = equ.C_RELA_NUM ");
            // This is an inner join, so trades with no remainder row, or only a zero remainder,
            // are dropped.
            buf.append(" JOIN T_R_FR_ETF_REM rem ON m.C_RELA_NUM = rem.C_RELA_NUM AND rem.N_REM_AMOUNT <> 0 ");
            buf.append(" WHERE m.C_PORT_CODE = ? ");
            // A sellType matching neither constant, including null, adds no direction filter, so
            // both directions are returned.
            if(TradeMarksConsts.ETFXS_SG.equals(sellType))
                buf.append(" AND m.N_WAY = 1 ");
            else if(TradeMarksConsts.ETFXS_SH.equals(sellType))
                buf.append(" AND m.N_WAY = -1 ");
            if(!StringUtil.IsNullOrEmpty(secCode))
                buf.append(" AND m.C_SEC_CODE = ? ");
            buf.append(" AND m.D_TRADE BETWEEN ");
            // The DISTINCT subquery is a scalar argument, so it has to yield at most one holiday
            // code for the portfolio or the statement fails when run.
            buf.append(" getDay_HDay((SELECT DISTINCT hday.C_HDAY_CODE ");
            buf.append(" FROM T_P_BI_HDAY_SUB hday ");
            buf.append(" JOIN T_P_AB_PORT port ");
            buf.append(" ON port.C_PORT_CODE = ? ");
            buf.append(" AND hday.C_HDAY_CODE = port.C_HDAY_CODE), ");
            buf.append(" ?, ");
            buf.append(" -20, ");
            buf.append(" 'W') ");
            buf.append(" AND ? ) a ");
            buf.append(" LEFT JOIN T_P_SV_SEC_BASE b ");
            // The check-state test sits in the ON clause, so a trade whose security has no checked
            // base row keeps its row with a NULL name.
            buf.append(" ON b.N_CHECK_STATE = 1 ");
            buf.append(" AND a.C_SEC_CODE = b.C_SEC_CODE ");
            buf.append(" ORDER BY a.C_SEC_CODE, a.D_TRADE ");

            sql = buf.toString();
        } catch (final Exception ex) {
            throw new Exception("获取ETF可退替代款估值增值数据查询sql失败：" + ex.getMessage(), ex);
        } finally {
            // This runs after toString has already copied the text into sql, so clearing the
            // buffer leaves the returned string intact.
            StringUtil.clearStringBuffer(buf);
        }

        return sql;
    }
}
