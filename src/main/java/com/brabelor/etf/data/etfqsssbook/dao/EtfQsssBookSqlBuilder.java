/*
 * Supplies the query text for broker subscription and redemption totals through
 * getDataListByCondition. That query sums share amounts by settlement number for one portfolio and
 * date. It then attaches a broker organisation name through the portfolio relation and
 * organisation membership tables.
 */
package com.brabelor.etf.data.etfqsssbook.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class EtfQsssBookSqlBuilder implements SQLBuilder {
    public EtfQsssBookSqlBuilder() {
    }

    public String buildSelectSql(DBNameResolver dbNameResolver) {
        return null;
    }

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

    @Override
    public String getTableName(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propName) {
        return null;
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNames) throws Exception {
        return null;
    }

    @Override
    public String getQueryConditionSql(List<String> paraNames) throws Exception {
        return null;
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return null;
    }





    /**
     * Returns fixed Oracle SQL with five positional parameters: portfolio and trade date for the
     * ETF TA rows, portfolio for the relation rows, date for the membership window, and portfolio
     * for the ETF row.
     */
    public String getDataListByCondition(String showRange) throws Exception {
        StringBuffer buf = new StringBuffer();
        String sql = "";
        try {
            buf.append("SELECT D_TRADE D_TRADE,");
            buf.append("       C_SETT_NO_OS C_RELA_CODE,");
            // Both joins are LEFT JOINs, so settlement numbers with no matching organisation still
            // appear, labelled '*' by NVL.
            buf.append("       NVL(C_ORG_NAME, '*') C_TD_CHAN_NAME,");
            buf.append("       SG_SKEP_AMT D_SGLZ,");
            buf.append("       SH_SKEP_AMT D_SHLZ");
            buf.append("  FROM (SELECT TA1.D_TRADE,");
            buf.append("               TA1.C_SETT_NO_OS,");
            // DECODE splits each amount by type: an ETFXS_SG row adds N_SKEP_AMOUNT to the
            // subscription sum and 0 to the redemption sum, and an ETFXS_SH row does the reverse.
            buf.append("               SUM(DECODE(C_DT_CODE, 'ETFXS_SG', N_SKEP_AMOUNT, 0)) SG_SKEP_AMT,");
            buf.append("               SUM(DECODE(C_DT_CODE, 'ETFXS_SH', N_SKEP_AMOUNT, 0)) SH_SKEP_AMT");
            buf.append("          FROM T_D_AC_ETF_TA TA1");
            buf.append("         WHERE (TA1.C_DT_CODE = 'ETFXS_SH' OR TA1.C_DT_CODE = 'ETFXS_SG')");
            buf.append("           AND TA1.C_IDEN_RELA = '[root]'");
            buf.append("           AND TA1.N_CHECK_STATE = 1");
            buf.append("           AND TA1.C_PORT_CODE = ?");
            buf.append("           AND TA1.D_TRADE = ?");
            // C_DT_CODE is part of the grouping, so one settlement number can yield two rows: with
            // 100 subscribed and 50 redeemed the result is (100, 0) and (0, 50), not (100, 50).
            buf.append("         GROUP BY TA1.C_SETT_NO_OS,");
            buf.append("                  TA1.D_TRADE,");
            buf.append("                  TA1.C_PORT_CODE,");
            buf.append("                  TA1.C_DT_CODE) RTN");
            buf.append("  LEFT JOIN (SELECT C_RELA_TYPE, C_DV_TYPE_CODE, C_RELA_CODE");
            buf.append("               FROM T_P_AB_PORT_RELA");
            buf.append("              WHERE C_PORT_CODE = ?");
            buf.append("                AND C_RELA_TYPE = 'RELA_ORG_MBR') PORT");
            buf.append("    ON RTN.C_SETT_NO_OS = PORT.C_RELA_CODE");
            buf.append("  LEFT JOIN (SELECT C_MBR_CODE,");
            buf.append("                    C_BROKER_CODE,");
            buf.append("                    C_ACC_CODE,");
            buf.append("                    TPBO.C_ORG_NAME,");
            buf.append("                    TPBOM.D_BEGIN,");
            buf.append("                    TPBOM.D_END");
            buf.append("               FROM T_P_BI_ORG_MBR TPBOM");
            buf.append("               LEFT JOIN T_P_BI_ORG TPBO");
            buf.append("                 ON TPBOM.C_ORG_CODE = TPBO.C_ORG_CODE) ORG");
            buf.append("    ON PORT.C_DV_TYPE_CODE = ORG.C_BROKER_CODE");
            buf.append("   AND PORT.C_RELA_CODE = ORG.C_MBR_CODE");
            // A membership row matches only when the query date falls within D_BEGIN to D_END
            // inclusive; otherwise the name falls back to '*'.
            buf.append("   AND ? BETWEEN ORG.D_BEGIN AND ORG.D_END");
            // This inner join has no condition on the outer rows, so each result row repeats once
            // per XSHG ETF row for the portfolio and disappears when there is none.
            buf.append("  JOIN T_P_AA_ETF A9");
            buf.append("    ON A9.C_PORT_CODE = ?");
            buf.append("   AND A9.C_MKT_CODE IN ('XSHG')");
            // D_TRADE is the same for every row of one call, so in practice rows are ordered by
            // settlement number.
            buf.append(" ORDER BY D_TRADE, C_SETT_NO_OS");
            sql = buf.toString();

        } catch (Exception ex) {
            throw new Exception("获取ETF券商申赎数据查询sql失败：" + ex.getMessage(),
                ex);
        } finally {
            // Clearing is safe here because toString has already copied the buffer's content into
            // sql.
            StringUtil.clearStringBuffer(buf);
        }
        return sql;
    }

}
