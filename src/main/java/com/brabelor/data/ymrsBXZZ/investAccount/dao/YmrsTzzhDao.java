/*
 * Reads, deletes and batch-inserts port-to-investment-account mapping rows, taking every SQL text
 * from the YmrsTzzhSqlBulider handed to the constructor. Port codes arrive as one comma-separated
 * string, which OraDbTool turns into a single SQL array parameter, so one statement covers any
 * number of ports. Each write has two forms: one opens and releases its own connection, and the
 * other uses the caller's connection and leaves releasing it to the caller. The second form lets a
 * service run delete and insert in one transaction.
 */
package com.brabelor.data.ymrsBXZZ.investAccount.dao;

import com.brabelor.data.ymrsBXZZ.investAccount.pojo.YmrsTzzhMap;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.db.OraDbTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class YmrsTzzhDao extends GeneralDao {

    /**
     * Same object as the builder passed to the superclass, kept with its concrete type so the
     * mapping-specific SQL getters can be reached.
     */
    private YmrsTzzhSqlBulider tzzhSqlBulider = null;

    public YmrsTzzhDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
        // The cast throws ClassCastException unless the builder passed in is a YmrsTzzhSqlBulider.
        tzzhSqlBulider = (YmrsTzzhSqlBulider) sqlBuilder;
    }

    /**
     * 查询组合关联的投资账户，未关联的组合以 "0" 补齐
     */
    public List<BasePojo> queryInvestAcc(String ports) {
        List<BasePojo> pojoList = new ArrayList<BasePojo>();
        Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            ResultSetTools rsTools = new ResultSetTools(this.dbNameResolver, tzzhSqlBulider);
            conn = loadNewConnection();
            String sql = tzzhSqlBulider.getInvestAccSql();
            pst = conn.prepareStatement(sql);
            int index = 1;
            // The whole ports string becomes one array bound to the first placeholder, so
            // getInvestAccSql must take exactly that one parameter.
            pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(ports, conn));
            rs = pst.executeQuery();
            List<String> portArray = StringUtil.split(ports, ",");
            // Each returned row removes its port from portArray, so after the loop the list holds
            // only the ports with no mapping. For example, ports "P1,P2,P3" with rows for P1 and
            // P3 gives P1 and P3 from the database, then a filler row for P2. A code listed twice
            // in ports loses only one copy, so it still gets a filler.
            while (rs.next()) {
                if (portArray.contains(rs.getString("C_PORT_CODE"))) {
                    portArray.remove(rs.getString("C_PORT_CODE"));
                }
                YmrsTzzhMap tzzhPojo = new YmrsTzzhMap();
                tzzhPojo = (YmrsTzzhMap) rsTools.ResultToBean(rs, YmrsTzzhMap.class);
                pojoList.add(tzzhPojo);
            }
            // Filler rows come after all database rows, in input order, with "0" as both account
            // code and name.
            for (String port : portArray) {
                YmrsTzzhMap tzzhPojo = new YmrsTzzhMap();
                tzzhPojo.setC_PORT_CODE(port);
                tzzhPojo.setC_INVEST_ACC_CODE("0");
                tzzhPojo.setC_INVEST_ACC_NAME("0");
                pojoList.add(tzzhPojo);
            }
        } catch (Exception ex) {
            // Errors are rethrown so that a failed query is reported to the caller.
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            // Resources are closed in reverse order of opening, on success and on failure alike.
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
            releaseConnection(conn);
        }
        return pojoList;
    }

    /**
     * 删除组合关联的投资账户
     */
    public void deleteByPort(String ports) {
        Connection conn = null;
        try {
            conn = loadNewConnection();
            // The dedicated connection is released in the finally block even when the delete
            // throws.
            deleteByPort(ports, conn);
        } finally {
            releaseConnection(conn);
        }
    }

    /**
     * 使用给定连接删除组合关联的投资账户，连接由调用方释放
     */
    public void deleteByPort(String ports, Connection conn) {
        PreparedStatement pst = null;
        String sql = "";
        try {
            sql = tzzhSqlBulider.getDeleteSql();
            pst = conn.prepareStatement(sql);
            pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(ports, conn));
            pst.executeUpdate();
        } catch (Exception ex) {
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            closeStatementFinal(pst);
        }
    }

    /**
     * 新增组合关联的投资账户
     */
    public void insertByPort(List<BasePojo> pojoList) {
        Connection conn = null;
        try {
            conn = loadNewConnection();
            insertByPort(pojoList, conn);
        } finally {
            releaseConnection(conn);
        }
    }

    /**
     * 使用给定连接新增组合关联的投资账户，连接由调用方释放
     */
    public void insertByPort(List<BasePojo> pojoList, Connection conn) {
        PreparedStatement pst = null;
        String sql = "";
        try {
            sql = tzzhSqlBulider.getInsertSql();
            pst = conn.prepareStatement(sql);
            for (BasePojo pojo : pojoList) {
                YmrsTzzhMap tzzh = (YmrsTzzhMap) pojo;
                // The current time is stamped onto the caller's own pojo before binding, so the
                // passed objects keep the saved modify date afterwards.
                tzzh.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                int index = 1;
                // The binding order (port, code, name, modifier, date) must match the placeholder
                // order of getInsertSql.
                pst.setString(index++, tzzh.getC_PORT_CODE());
                pst.setString(index++, tzzh.getC_INVEST_ACC_CODE());
                pst.setString(index++, tzzh.getC_INVEST_ACC_NAME());
                pst.setString(index++, tzzh.getModifier());
                pst.setString(index++, tzzh.getModifyDate());
                pst.addBatch();
            }
            // All rows go to the database as one batch on a single statement.
            pst.executeBatch();
        } catch (Exception ex) {
            // Insert errors are rethrown so that the caller can tell a failed insert from a
            // successful one.
            throw new DataAccessException("新增失败：" + ex.getMessage(), ex);
        } finally {
            closeStatementFinal(pst);
        }
    }

}
