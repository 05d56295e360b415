/*
 * Builds SQL text by string concatenation: quoted string literals, comma-separated column lists,
 * IN-list values, and a readable rendering of a parameterised statement for logs. quoteStr is the
 * shared quoting step, used directly by the IN-list builder and, through literal, by
 * getExecutableSql for each placeholder it fills.
 */
package com.brabelor.dayf.actProvider.dbUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * SQL片段拼装工具.
 */
public final class SqlWrapper {

    private SqlWrapper() {
    }

    /**
     * 把字符串加上单引号作为SQL字符串常量，值中的单引号双写.
     */
    public static String quoteStr(String value) {
        // Single quotes are doubled and null becomes an empty literal: O'Neil gives 'O''Neil',
        // null gives ''.
        return "'" + (value == null ? "" : value.replace("'", "''")) + "'";
    }

    /**
     * 字段列表：以逗号连接.
     */
    public static String sqlFields(List<String> fields) {
        return sqlFields(fields, null);
    }

    /**
     * 字段列表：每个字段前加表别名，以逗号连接.
     */
    public static String sqlFields(List<String> fields, String alias) {
        StringBuilder buf = new StringBuilder();
        for (String field : fields) {
            if (buf.length() > 0) {
                buf.append(",");
            }
            // An empty alias is treated like null: fields [a, b] give t.a,t.b with alias t, and
            // a,b with alias "" or null.
            if (alias != null && alias.length() > 0) {
                buf.append(alias).append(".");
            }
            buf.append(field);
        }
        return buf.toString();
    }

    /**
     * IN条件的值列表：每个值加单引号，以逗号连接.
     */
    public static String sqlFieldsCondition(List<String> values) {
        StringBuilder buf = new StringBuilder();
        // An empty list gives an empty string; [x, y'z] gives 'x','y''z'.
        for (String value : values) {
            if (buf.length() > 0) {
                buf.append(",");
            }
            buf.append(quoteStr(value));
        }
        return buf.toString();
    }

    /**
     * 把参数按顺序代入占位符，得到可读的SQL，供日志输出.
     */
    public static String getExecutableSql(String sql, Object[] params) {
        if (sql == null || params == null || params.length == 0) {
            return sql;
        }
        StringBuilder buf = new StringBuilder();
        int index = 0;
        boolean inQuote = false;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'') {
                // Each single quote flips inQuote, so a ? inside a string literal is copied as
                // text; a doubled quote flips twice and leaves the state unchanged.
                inQuote = !inQuote;
            }
            // Placeholders beyond the parameter count stay as ?, and extra parameters are ignored.
            // With params [5, "a"], "a=? and b='?' and c=?" becomes a=5 and b='?' and c='a'.
            if (c == '?' && !inQuote && index < params.length) {
                buf.append(literal(params[index++]));
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * 同getExecutableSql(String, Object[])，参数为列表.
     */
    public static String getExecutableSql(String sql, List<?> params) {
        return getExecutableSql(sql, params == null ? null : params.toArray());
    }

    private static String literal(Object param) {
        // Timestamps and java.sql.Date values also take the Date branch as subclasses and are
        // rendered to the second inside TO_DATE. Numbers and booleans appear bare, and anything
        // else is quoted through quoteStr.
        if (param == null) {
            return "NULL";
        }
        if (param instanceof java.util.Date) {
            return "TO_DATE('" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((java.util.Date) param)
                    + "','YYYY-MM-DD HH24:MI:SS')";
        }
        if (param instanceof Number || param instanceof Boolean) {
            return param.toString();
        }
        return quoteStr(param.toString());
    }
}
