/*
 * Runs a fixed SQL query and turns each result row into a bean of the given class, keeping row
 * order. If the result has a C_IDEN column and the bean is a BaseBean, that column also becomes
 * the bean's id. Most caches in this package call query from their loadData methods.
 */
package com.brabelor.cache;

import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.db.DbPoolFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 从库表读取缓存数据：每行按列名转为pojo，C_IDEN作为pojo的id.
 */
final class CacheDbLoader {

    private CacheDbLoader() {
    }

    /**
     * Returns an empty list, never null, when no row matches. Only SQLException is wrapped into
     * YssRuntimeException. In every case the result set and statement are cleaned up and the
     * connection is handed back to the pool in finally.
     */
    static <T> List<T> query(String sql, Class<T> type) {
        List<T> list = new ArrayList<T>();
        DbPool pool = DbPoolFactory.getInstance().getPool();
        Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            conn = pool.getConnection();
            pst = QueryRunner.preparedStatement(conn, sql);
            rs = pst.executeQuery();
            // The column check runs once for the whole result, not once per row.
            boolean hasIden = QueryRunner.isFieldExist(rs, "C_IDEN");
            BeanProcessor beanProcessor = new BeanProcessor();
            while (rs.next()) {
                T bean = beanProcessor.toBean(rs, type);
                if (hasIden && bean instanceof BaseBean) {
                    ((BaseBean) bean).setId(rs.getString("C_IDEN"));
                }
                list.add(bean);
            }
        } catch (SQLException e) {
            throw new YssRuntimeException("加载缓存数据失败：" + e.getMessage(), e);
        } finally {
            DBUtils.cleanUp(rs, pst);
            pool.releaseConnection(conn);
        }
        return list;
    }
}
