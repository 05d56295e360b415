/*
 * Builds literal SQL that returns money amounts by date and account code from trade settlements,
 * TA sell settlements, cash-item sources and a balance summed per account. Every SQLBuilder
 * interface method returns null; the methods that do build SQL splice their string arguments into
 * quoted literals after escapeLiteral doubles each single quote. All four statements return the
 * same columns, N_QUERY_MONEY, D_QUERY_TIME, C_CA_CODE and C_CA_CODE_NAME, with the account code
 * repeated as its name, so callers read every result the same way.
 */
package com.brabelor.data.ac.zjlcashbrow.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.para.bi.cashitem.pojo.CashItemQuery;
import com.brabelor.pub.util.CashTool;

import java.sql.Date;
import java.util.List;

public class ZjlCashBrowSqlBuilder implements SQLBuilder {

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

    /**
     *
     * @param portCode String
     * @param benDate String
     * @param endDate String
     * @param curyCode String
     * @param cashCode String
     * @return String
     */
    public String getTradeDataSql(String portCode, String benDate, String endDate, String curyCode, String cashCode) {
        // Selects rows of T_D_AC_TRADE_IVT, with N_SETT_MONEY_DUE as the amount and D_SETT_FACT as
        // the query time.
        StringBuffer sqlBuff = new StringBuffer();
        // The filter text from CashTool is appended as it is, after the currency condition, so it
        // has to begin with its own AND or be empty.
        String queryCond = CashTool.queryCond(cashCode);
        sqlBuff.append(" SELECT N_SETT_MONEY_DUE AS N_QUERY_MONEY, ");
        sqlBuff.append(" D_SETT_FACT as D_QUERY_TIME, ");
        sqlBuff.append(" C_CA_CODE_SETT_DUE as C_CA_CODE, ");
        sqlBuff.append(" C_CA_CODE_SETT_DUE as C_CA_CODE_NAME ");
        sqlBuff.append(" FROM T_D_AC_TRADE_IVT ");
        // The window leaves out the begin date and includes the end date: with begin B and end E,
        // a settlement on B is dropped and one on E is kept.
        sqlBuff.append(" WHERE D_SETT_FACT > to_date('").append(escapeLiteral(benDate)).append("','yyyy-MM-dd') ");
        sqlBuff.append(" AND D_SETT_FACT  <= to_date('").append(escapeLiteral(endDate)).append("','yyyy-MM-dd') ");
        sqlBuff.append(" AND C_PORT_CODE = '").append(escapeLiteral(portCode)).append("' ");
        sqlBuff.append(" AND C_DC_CODE = '").append(escapeLiteral(curyCode)).append("' ");

        sqlBuff.append(queryCond);

        sqlBuff.append(" order by D_QUERY_TIME asc ");

        return sqlBuff.toString();
    }

    /**
     * 按现金项目的查询条件拼接交易数据查询语句
     * @param portCode String
     * @param benDate String
     * @param endDate String
     * @param curyCode String
     * @param cashCode String
     * @return String
     */
    public String getAllTradeDataSql(String portCode, String benDate, String endDate, String curyCode, String cashCode) {
        // Same shape as getTradeDataSql, but the source, the amount and the date column come from
        // CashTool for the cash item code.
        StringBuffer sqlBuff = new StringBuffer();

        CashItemQuery cashItemQuery = new CashItemQuery();
        cashItemQuery.setC_CASH_ITEM_CODE(cashCode);
        // The array is read by position: [0] is the FROM source, [1] the amount expression, [3]
        // the date column used both as D_QUERY_TIME and in the window, and [2] extra trailing
        // conditions, so it needs at least four elements.
        String[] queryCond = CashTool.getQueryCond(cashItemQuery,"PT");

        sqlBuff.append(" SELECT ");
        sqlBuff.append(queryCond[1]);
        sqlBuff.append( " AS N_QUERY_MONEY, ");
        sqlBuff.append(queryCond[3]);
        sqlBuff.append(" as D_QUERY_TIME, ");

        sqlBuff.append(" C_CA_CODE_SETT_DUE as C_CA_CODE, ");
        sqlBuff.append(" C_CA_CODE_SETT_DUE as C_CA_CODE_NAME ");

        sqlBuff.append(" FROM ");
        sqlBuff.append(queryCond[0]);
        sqlBuff.append(" WHERE ");
        // Same window as getTradeDataSql, begin excluded and end included, applied to the date
        // column from queryCond[3].
        sqlBuff.append(queryCond[3]);
        sqlBuff.append(" > to_date('").append(escapeLiteral(benDate)).append("','yyyy-MM-dd') ");
        sqlBuff.append(" AND ");
        sqlBuff.append(queryCond[3]);
        sqlBuff.append( " <= to_date('").append(escapeLiteral(endDate)).append("','yyyy-MM-dd') ");
        sqlBuff.append(" AND C_PORT_CODE = '").append(escapeLiteral(portCode)).append("' ");
        sqlBuff.append(" AND C_DC_CODE = '").append(escapeLiteral(curyCode)).append("' ");
        sqlBuff.append(queryCond[2]);
        sqlBuff.append(" order by D_QUERY_TIME asc ");

        return sqlBuff.toString();
    }

    /**
     * Sums, per C_CA_CODE, the HBZJ rows for one port, currency and account type from three
     * sources joined to T_S_DAI_ITEM. The sources are stock on stockDate, T_D_AI_ACT_VAL values
     * with check state 1 and a check date after stockDate up to begDate, and R_D_AI_ACT_VAL values
     * in the same window with no check-state filter. Stock amounts are multiplied by N_FUND_WAY,
     * the others by N_WAY and N_FUND_WAY; for example, stock of 100 with fund way 1 plus a value
     * of 30 with way -1 and fund way 1 gives 70.
     */
    public String getStatsActItemBalanceSql(Date stockDate,String portCode, String begDate, String curyCode, String accType) {
        String sql = null;
        // Escaping these four values once up front means every later append of them is already
        // quote-doubled; stockDate is a java.sql.Date, whose text form is yyyy-mm-dd and matches
        // the to_date format.
        portCode = escapeLiteral(portCode);
        begDate = escapeLiteral(begDate);
        curyCode = escapeLiteral(curyCode);
        accType = escapeLiteral(accType);
        // D_QUERY_TIME is the stock date as a quoted text literal, the same on every result row.
        sql = new StringBuilder(" SELECT")
                .append("  SUM(N_ORIG_MONEY) AS N_QUERY_MONEY,")
                .append("'")
                .append(String.valueOf(stockDate))
                .append("'")
                .append(" as D_QUERY_TIME,A.C_CA_CODE")
                .append(",A.C_CA_CODE as C_CA_CODE_NAME")
                .append(" FROM")
                .append(" ( SELECT")
                .append("  A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY, ")
                .append("C_CA_CODE")
                .append("  FROM")
                .append(" T_D_AI_STOCK A,")
                .append(" T_S_DAI_ITEM B")
                .append("  WHERE A.C_DAI_CODE = B.C_DAI_CODE")
                .append("  AND A.C_PORT_CODE = ")
                .append("'")
                .append(portCode)
                .append("'")
                .append(" AND A.D_STOCK = to_date")
                .append("('")
                .append(stockDate)
                .append("','yyyy-MM-dd')")
                .append("AND a.C_DAI_CODE = 'HBZJ'")
                .append(" AND A.C_DC_CODE ='")
                .append(curyCode)
                .append("' ")
                .append(" AND C_DV_ACC_TYPE = '")
                .append(accType)
                .append("'")
                .append("   UNION ALL")
                .append(" SELECT A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,")
                .append("C_CA_CODE ")
                .append(" FROM T_D_AI_ACT_VAL A,")
                .append(" T_S_DAI_ITEM B")
                .append("  WHERE A.C_DAI_CODE = B.C_DAI_CODE")
                .append(" AND A.C_PORT_CODE = '")
                .append(portCode)
                .append("'")
                .append(" AND A.D_CHK_ACC >")
                .append("to_date('")
                .append(stockDate)
                .append("','yyyy-MM-dd')")
                .append(" AND A.D_CHK_ACC <=")
                .append("to_date('")
                .append(begDate)
                .append("','yyyy-MM-dd') ")
                .append(" AND A.N_CHECK_STATE = 1 ")
                .append(" AND a.C_DAI_CODE = 'HBZJ' ")
                .append("  AND A.C_DC_CODE = '")
                .append(curyCode)
                .append("' ")
                .append(" AND C_DV_ACC_TYPE = '")
                .append(accType)
                .append("'")
                .append("  UNION ALL")
                .append("  SELECT A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY, C_CA_CODE ")
                .append("FROM R_D_AI_ACT_VAL A,")
                .append(" T_S_DAI_ITEM B ")
                .append("  WHERE A.C_DAI_CODE = B.C_DAI_CODE ")
                .append("AND A.C_PORT_CODE = ")
                .append("'")
                .append(portCode)
                .append("'")
                .append(" AND A.D_CHK_ACC >")
                .append(" to_date('")
                .append(stockDate)
                .append("','yyyy-MM-dd')")
                .append(" AND A.D_CHK_ACC <=")
                .append(" to_date('")
                .append(begDate)
                .append("','yyyy-MM-dd') ")
                .append(" AND a.C_DAI_CODE = 'HBZJ' ")
                .append(" AND A.C_DC_CODE ='")
                .append(curyCode)
                .append("'")
                .append(" AND C_DV_ACC_TYPE = '")
                .append(accType)
                .append("' )A")
                .append(" GROUP BY A.C_CA_CODE")
                .toString();

       return sql;
    }
    
    /**
     * Selects T_D_AC_SELL_TA settlements in a window that includes both the begin and the end
     * date, unlike the trade query, which leaves out the begin date.
     */
    public String getTAXSData(String portCode, String benDate, String endDate, String curyCode, String cashCode) {
        StringBuffer sqlBuff = new StringBuffer();
        String queryCond = null;
        // Only queryCond can throw here, and it runs before any append, so on failure the catch
        // leaves the buffer empty and an empty string is returned.
        try {
            queryCond = CashTool.queryCond(cashCode);

            sqlBuff.append(" SELECT N_SETT_MONEY AS N_QUERY_MONEY, ");
            sqlBuff.append(" D_SETT as D_QUERY_TIME, ");
            sqlBuff.append(" C_CA_CODE_SETT as C_CA_CODE, ");
            sqlBuff.append(" C_CA_CODE_SETT as C_CA_CODE_NAME ");
            sqlBuff.append(" FROM T_D_AC_SELL_TA ");
            sqlBuff.append(" WHERE  D_SETT >= to_date('").append(escapeLiteral(benDate)).append("','yyyy-MM-dd') ");
            sqlBuff.append(" AND D_SETT  <= to_date('").append(escapeLiteral(endDate)).append("','yyyy-MM-dd') ");
            sqlBuff.append(" AND C_PORT_CODE = '").append(escapeLiteral(portCode)).append("' ");
            sqlBuff.append(" AND C_DC_CODE = '").append(escapeLiteral(curyCode)).append("' ");

            sqlBuff.append(queryCond);
            
            sqlBuff.append(" order by D_QUERY_TIME asc ");
        } catch (Exception e) {

        }
        return sqlBuff.toString();
    }

    /**
     * Doubles each single quote so the value stays inside its quoted literal, for example O'X
     * becomes O''X; null is returned as null, which the buffers append as the text null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
}
