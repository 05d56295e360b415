/*
 * Closes JDBC result sets and statements quietly: a null argument is skipped and any SQLException
 * from close is swallowed, so callers can use these in finally blocks without hiding the exception
 * that got them there.
 */
package com.brabelor.dayf.actProvider.dbUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 数据库资源释放工具.
 */
public final class DBUtils {

    private DBUtils() {
    }

    /**
     * 关闭结果集和语句，任一为null时跳过；关闭时的异常不再抛出.
     */
    public static void cleanUp(ResultSet rs, Statement stmt) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                // 关闭失败不影响调用方
            }
        }
        // The statement is still closed when closing the result set failed, because that exception
        // is caught above.
        cleanUp(stmt);
    }

    /**
     * 关闭语句，为null时跳过.
     */
    public static void cleanUp(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException e) {
                // 关闭失败不影响调用方
            }
        }
    }
}
