/*
 * Builds SQL text for the ZJZJ trade table and for a stock total. Table and sequence names come
 * through DBNameResolver from ZjzjTradeTableName, while the filtered query names the same table
 * directly. getQueryConditionSql turns a list of parameter names into ? placeholders through
 * setWhereSql. getQueryConditionCountSql first puts the names in a fixed order and then wraps that
 * query in COUNT(*). getStockMoneyOrNumber unions three signed sources, and gethsys adds literal
 * filters taken from a key map to each of them.
 */
package com.brabelor.data.ac.zjzj.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

public class ZjzjTradeSqlBuilder implements SQLBuilder {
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
        // Both this and getLogSequenceName resolve the userInfo key, whose value T_D_AC_TRADE_ZJZJ
        // is also the table written into getQueryConditionSql.
        return dbNameResolver.getTableName(ZjzjTradeTableName.userInfo);
    }

    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver,
                                          String name) {
        return dbNameResolver.getColumnName(ZjzjTradeColumnName.valueOf(name));
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(ZjzjTradeTableName.recycle);
    }

    @Override
    public String getQueryConditionSql(List<String> paraNameList)
            throws Exception {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();

        // The alias a is needed because setWhereSql and the check-state clause qualify every
        // column with it.
        buf.append("select a.* from T_D_AC_TRADE_ZJZJ a  ");
        this.setWhereSql(valueFieldbuf, paraNameList);

        // When setWhereSql appends nothing, the WHERE keyword is left out and every row is
        // selected.
        if (valueFieldbuf.length() > 0) {
            buf.append(" where ").append(valueFieldbuf);
        }
        retSql = buf.toString();

        return retSql;
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList)
            throws Exception {
        // Keys 1 to 7 fix the order of the names, and the TreeMap iterates its keys ascending, so
        // placeholders in the counted query follow this order however the caller listed them. A
        // repeated name overwrites its slot, so duplicates collapse to one. Names not listed here,
        // C_TD_TYPE included, are dropped from the count query.
        TreeMap<Long, Object> treeMap = new TreeMap<Long, Object>();
        ArrayList<String> paraNameListBySort = new ArrayList<String>();
        for (String filedName : paraNameList) {
            if (filedName.equals("ARRAY_C_PORT_CODE")) {
                treeMap.put(1L, filedName);
            }
            else if (filedName.equals("ARRAY_C_TD_TYPE")) {
                treeMap.put(2L, filedName);
            }
            else if (filedName.equals("D_START_DATE")) {
                treeMap.put(3L, filedName);
            }
            else if (filedName.equals("D_END_DATE")) {
                treeMap.put(4L, filedName);
            }
            else if (filedName.equals("D_START_SETT_DATE")) {
                treeMap.put(5L, filedName);
            }
            else if (filedName.equals("D_END_SETT_DATE")) {
                treeMap.put(6L, filedName);
            }
            else if (filedName.equals("SearchAll")) {
                treeMap.put(7L, filedName);
            }
        }
        Set<Entry<Long, Object>> set = treeMap.entrySet();
        Iterator<Entry<Long, Object>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Entry<?, ?> entry = iterator.next();
            paraNameListBySort.add(entry.getValue().toString());
        }
        String retSql = "";
        StringBuffer buf = new StringBuffer();

        // The count wraps the whole filtered select as a subquery, so it applies exactly the
        // conditions of getQueryConditionSql.
        buf.append("SELECT COUNT(*) AS CNT FROM(")
                .append(this.getQueryConditionSql(paraNameListBySort))
                .append(")");
        retSql = buf.toString();
        return retSql;
    }

    /**
     * Appends one fragment per recognised name, in list order, and each fragment holds one ?
     * placeholder, so values must be bound in that same order. Unrecognised names add nothing
     * here. D_START_DATE opens a parenthesis that only D_END_DATE closes, and the settlement pair
     * works the same way, so each start name needs its end name after it.
     */
    private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
        buf.append(SqlUtil.getCheckStateClause(paraNameList,
                "a"));

        for (String fieldedName : paraNameList) {
            if (fieldedName.equals("ARRAY_C_PORT_CODE")) {
                // TABLE(?) turns a bound collection into rows, so this placeholder takes an array
                // of port codes, not a single value.
                buf.append(" (a.C_PORT_CODE IN (SELECT * FROM TABLE(?))) AND ");
                continue;
            }
            if (fieldedName.equals("C_TD_TYPE")) {
                buf.append(" (a.C_TD_TYPE = ?) AND ");
                continue;
            }
            else if (fieldedName.equals("ARRAY_C_TD_TYPE")) {
                buf.append(" (a.C_TD_TYPE IN (SELECT * FROM TABLE(?))) AND ");
                continue;
            }
            else if (fieldedName.equals("D_START_DATE")) {
                buf.append(" (a.D_SETT_DUE >= to_date(?,'yyyy-MM-dd') AND ");
                continue;
            }
            else if (fieldedName.equals("D_END_DATE")) {
                // The due-date range ends in OR, not AND, so what follows it is an alternative,
                // not a further restriction.
                buf.append(" a.D_SETT_DUE <= to_date(?,'yyyy-MM-dd')) OR ");
                continue;
            }
            else if (fieldedName.equals("D_START_SETT_DATE")) {
                buf.append(" (a.D_SETT >= to_date(?,'yyyy-MM-dd') AND ");
                continue;
            }
            else if (fieldedName.equals("D_END_SETT_DATE")) {
                buf.append(" a.D_SETT <= to_date(?,'yyyy-MM-dd')) AND ");
                continue;
            }
        }
        // With both ranges present the text is (due range) OR (sett range)) AND. The two
        // replacements add one opening and one closing parenthesis, which gives ((due range) OR
        // (sett range)), so the OR stays inside the AND chain. The D_SETT >= probe does not match
        // D_SETT_DUE >= because of the _DUE suffix.
        if ((buf.indexOf("D_SETT_DUE >=") > -1)
                && (buf.indexOf("D_SETT >=") > -1)) {
            buf = this.replaceAll(buf, "(a.D_SETT_DUE", "((a.D_SETT_DUE");
            this.replaceAll(buf, "a.D_SETT <= to_date(?,'yyyy-MM-dd'))",
                    "a.D_SETT <= to_date(?,'yyyy-MM-dd')))");
        }

        if (buf.length() > 0) {
            // Every fragment ends in AND or OR. A due-date range with no settlement range after it
            // leaves OR last, which is why both separators are passed.
            StringUtil.delLastSplitMark(buf, " AND ");
            StringUtil.delLastSplitMark(buf, " OR ");
        }
    }

    public StringBuffer replaceAll(StringBuffer sb, String oldStr, String newStr) {
        int i = sb.indexOf(oldStr);
        int oldLen = oldStr.length();
        int newLen = newStr.length();

        while (i > -1) {
            sb.delete(i, i + oldLen);
            sb.insert(i, newStr);
            // The next search starts just past the inserted text so that text is not scanned
            // again. Here newStr contains oldStr, as ((a.D_SETT_DUE contains (a.D_SETT_DUE, so
            // restarting at i would match forever. For example, with a match at 10 and newLen 14,
            // the next search starts at 24.
            i = sb.indexOf(oldStr, i + newLen);
        }

        return sb;
    }

    @Override
    public String getLogSequenceName(DBNameResolver nameResolver) {
        return nameResolver.getLogSequenceName(ZjzjTradeTableName.userInfo);
    }

    /**
     * 获得指定时间段内所有库存的资金和数量
     */
    public String getStockMoneyOrNumber(HashMap<String, String> deaMap)
            throws Exception {
        String sql = null;
        // The same filter text goes into all three branches, so the same keys restrict each
        // source.
        String sqlhsys = this.gethsys(deaMap);
        StringBuffer buffer = new StringBuffer();

        try {
            // Adds the D_STOCK-date stock to movements with D_CHK_ACC after the lower date and up
            // to the upper date. Those movements come from T_D_AI_ACT_VAL, only where
            // N_CHECK_STATE is 1, and from R_D_AI_ACT_VAL. The N_WAY and N_FUND_WAY factors set
            // the sign of each figure. Eleven placeholders bind in order: port, stock date and
            // code, then port, lower date, upper date and code, twice.
            buffer.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT, ");
            buffer.append(" SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, ");
            buffer.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY ");
            buffer.append(" FROM (SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT, ");
            buffer.append(" A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY, ");
            buffer.append(" A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY ");
            buffer.append(" FROM T_D_AI_STOCK A, T_S_DAI_ITEM B ");
            buffer.append(" WHERE A.C_DAI_CODE = B.C_DAI_CODE ");
            buffer.append(" AND A.C_PORT_CODE = ? ");
            buffer.append(" AND A.D_STOCK = ? ");
            buffer.append(" AND A.C_DAI_CODE = ? ");
            buffer.append(sqlhsys);
            // UNION ALL keeps equal rows from different branches, which a plain UNION would merge
            // before summing.
            buffer.append(" UNION ALL ");
            buffer.append(" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT, ");
            buffer.append(" A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY, ");
            buffer.append(" A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY ");
            buffer.append(" FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B ");
            buffer.append(" WHERE A.C_DAI_CODE = B.C_DAI_CODE ");
            buffer.append(" AND A.C_PORT_CODE = ? ");
            buffer.append(" AND A.D_CHK_ACC > ? ");
            buffer.append(" AND A.D_CHK_ACC <= ? ");
            buffer.append(" AND A.N_CHECK_STATE = 1 ");
            buffer.append(" AND A.C_DAI_CODE = ? ");
            buffer.append(sqlhsys);
            buffer.append(" UNION ALL ");
            buffer.append(" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT, ");
            buffer.append(" A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY, ");
            buffer.append(" A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY ");
            buffer.append(" FROM R_D_AI_ACT_VAL A, T_S_DAI_ITEM B ");
            buffer.append(" WHERE A.C_DAI_CODE = B.C_DAI_CODE ");
            buffer.append(" AND A.C_PORT_CODE = ? ");
            buffer.append(" AND A.D_CHK_ACC > ? ");
            buffer.append(" AND A.D_CHK_ACC <= ? ");
            buffer.append(" AND A.C_DAI_CODE = ? ");
            buffer.append(sqlhsys);
            buffer.append(" ) A ");

            sql = buffer.toString();
        }
        catch (Exception ex) {
            throw ex;
        }
        finally {
            // sql already holds its own String, so clearing the buffer here does not change the
            // returned text.
            StringUtil.clearStringBuffer(buffer);
        }
        return sql;
    }

    public String gethsys(HashMap<String, String> deaMap) {
        String sql = "";
        Set<Entry<String, String>> entrylist = deaMap.entrySet();
        // Each recognised key adds one AND condition on alias A, with its value as a quoted
        // literal. Unknown keys are ignored, and an empty map gives an empty string. Conditions
        // follow HashMap order, which does not matter because they are all joined by AND.
        for (Entry<String, String> entry : entrylist) {
            String value = escapeLiteral(entry.getValue());
            if (entry.getKey().equals("SEC_VAR")) {
                sql += " AND A.C_SEC_VAR_CODE = '" + value + "' ";
            }
            else if (entry.getKey().equals("MKT")) {
                sql += " AND A.C_MKT_CODE = '" + value + "' ";
            }
            else if (entry.getKey().equals("ISSUE_MODE")) {
                sql += " AND A.C_DV_ISSUE_MODE = '" + value + "' ";
            }
            else if (entry.getKey().equals("INVEST_CLS")) {
                sql += " AND A.C_DV_INVEST_CLS = '" + value + "' ";
            }
            else if (entry.getKey().equals("DTA")) {
                sql += " AND A.C_DTA_CODE = '" + value + "' ";
            }
            else if (entry.getKey().equals("SEC")) {
                sql += " AND A.C_SEC_CODE = '" + value + "' ";
            }
            else if (entry.getKey().equals("VAR_DUR")) {
                sql += " AND A.C_DV_VAR_DUR = '" + value + "' ";
            }
            else if (entry.getKey().equals("PORT_CLS")) {
                sql += " AND A.C_PORT_CLS_CODE = '" + value + "' ";
            }
            else if (entry.getKey().equals("CA")) {
                sql += " AND A.C_CA_CODE = '" + value + "' ";
            }
            else if (entry.getKey().equals("FEE")) {
                sql += " AND A.C_FEE_CODE = '" + value + "' ";
            }
            else if (entry.getKey().equals("NET")) {
                sql += " AND A.C_NET_CODE = '" + value + "' ";
            }
            else if (entry.getKey().equals("ACC_TYPE")) {
                sql += " AND A.C_DV_ACC_TYPE = '" + value + "' ";
            }
            else if (entry.getKey().equals("FEE_TYPE")) {
                sql += " AND A.C_DV_FEE_TYPE = '" + value + "' ";
            }
            else if (entry.getKey().equals("DS")) {
                sql += " AND A.C_DS_CODE = '" + value + "' ";
            }
            else if (entry.getKey().equals("TD_CHAN")) {
                sql += " AND A.C_TD_CHAN_CODE = '" + value + "' ";
            }
            else if (entry.getKey().equals("DC")) {
                sql += " AND A.C_DC_CODE = '" + value + "' ";
            }
        }
        return sql;
    }

    // Doubles single quotes so a value cannot leave its SQL string literal
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
