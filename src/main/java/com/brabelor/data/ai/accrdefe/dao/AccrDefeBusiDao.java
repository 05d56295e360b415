/*
 * Data access for accrual and deferral business rows, with each method opening a new connection
 * and releasing it in finally. Most methods get their SQL from a fresh AccrDefeBusiSqlbuilder on
 * every call, while deleteByBusiID takes only the table name from the inherited builder. The
 * single-statement helpers wrap failures in DataAccessException; deleteByBusiID and
 * getAccrDefeBusi rethrow the original exception. getAccrDefeBusi binds its parameters from a map
 * in the order given by getParaName, using skip and type rules that must match how the builder
 * placed its placeholders.
 */
package com.brabelor.data.ai.accrdefe.dao;

import com.brabelor.data.ai.accrdefe.pojo.AccrDefeBusi;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 预提待摊DAO
 */
public class AccrDefeBusiDao extends GeneralDao {

    /**
     * The inherited builder given here is used by this class only for table names and for
     * ResultSetTools.
     */
    public AccrDefeBusiDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
    }

    /**
     * 根据关联ID删除业务表数据
     * 
     * @param relaId
     *            关联ID
     */
    public void deleteByRelaId(String relaId) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        String sql = "";
        AccrDefeBusiSqlbuilder accrSqlbuilder = null;
        try {
            // A new builder is made on every call; deleteByRelaIdSql must contain exactly one
            // placeholder, which receives the relation id bound below.
            accrSqlbuilder = new AccrDefeBusiSqlbuilder();
            conn = this.loadNewConnection();
            sql = accrSqlbuilder.deleteByRelaIdSql();
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, relaId);
            // Runs in the connection's current commit mode; unlike deleteByBusiID, no explicit
            // commit or rollback is issued here.
            pstmt.executeUpdate();
        } catch (Exception ex) {
            // Any failure, including a SQLException, is rethrown as DataAccessException with the
            // cause kept; since the method declares no checked exceptions, callers need no throws
            // clause.
            throw new DataAccessException("根据关联ID删除失败：" + ex.getMessage(), ex);
        } finally {
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    /**
     * 试算-生成数据信息
     * 
     * @param paraMap
     *            参数MAP
     * @return 试算数据集
     */
    public List<BasePojo> dataDetail(HashMap<String, Object> paraMap) {
        // Rows are added in query order; when the query returns none, the empty list is returned,
        // never null.
        List<BasePojo> pojoList = new ArrayList<BasePojo>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        ResultSetTools rsTools = null;
        AccrDefeBusiSqlbuilder accrSqlbuilder = null;
        try {
            accrSqlbuilder = new AccrDefeBusiSqlbuilder();
            // ResultSetTools is given the inherited name resolver and builder, while the SQL
            // itself comes from the separate accrSqlbuilder.
            rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
            conn = this.loadNewConnection();
            sql = accrSqlbuilder.dataDetailSql();
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                // ResultSetTools converts each row into an AccrDefeBusi, which is stored as a
                // BasePojo.
                BasePojo t = rsTools.ResultToBean(rs, AccrDefeBusi.class);
                pojoList.add(t);
            }
        } catch (Exception ex) {
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
        return pojoList;
    }

    /**
     * 变更预提待摊核算类型
     * 
     * @param portCode
     *            组合Code
     * @param accDate
     *            核算日期
     */
    public void dvaItemChange(String portCode, String accDate) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        AccrDefeBusiSqlbuilder accrSqlbuilder = null;
        try {
            accrSqlbuilder = new AccrDefeBusiSqlbuilder();
            conn = this.loadNewConnection();
            // The changDvaItem statement takes three parameters in this order: portfolio code,
            // accounting date and the fixed item code bound below.
            sql = accrSqlbuilder.changDvaItem();
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, portCode);
            // accDate is bound as text here, while deleteHisAutoData converts it to a SQL date, so
            // its format has to suit how this statement compares it.
            pstmt.setString(2, accDate);
            pstmt.setString(3, "RCJT_YTDT_BUSI");
            pstmt.executeUpdate();
        } catch (Exception ex) {
            throw new DataAccessException("预提待摊核算类型变更失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }

    }

    /**
     * 删除已有的自动产生数据
     * 
     * @param portCode
     *            组合Code
     * @param accDate
     *            核算日期
     */
    public void deleteHisAutoData(String portCode, String accDate) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        String sql = "";
        AccrDefeBusiSqlbuilder accrSqlbuilder = null;
        try {
            accrSqlbuilder = new AccrDefeBusiSqlbuilder();
            conn = this.loadNewConnection();
            sql = accrSqlbuilder.deleteHisAutoData();
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, portCode);
            // YssFun.toSqlDate converts the text date; if the conversion throws, the catch below
            // wraps the exception like any other failure.
            pstmt.setDate(2, YssFun.toSqlDate(accDate));
            pstmt.executeUpdate();
        } catch (Exception ex) {
            throw new DataAccessException("删除自动产生数据失败：" + ex.getMessage(), ex);
        } finally {
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    /**
     * 根据主键ID删除数据
     * 
     * @param Id
     */
    public void deleteByBusiID(String Id) throws Exception {
        Connection conn = null;
        PreparedStatement pst = null;
        boolean bTrans = false; // 处理事务标识

        StringBuffer buf = new StringBuffer();
        try {
            conn = loadNewConnection();
            // 开始事务管理
            conn.setAutoCommit(bTrans);
            // Set only after auto-commit is disabled, so a failure while opening the connection
            // passes false to endTransFinal.
            bTrans = true;

            // 删除指定数据
            buf.append("DELETE FROM ").append(
                    sqlbuilder.getTableName(dbNameResolver));
            // Deletes the rows whose C_IDEN equals Id, in the table named by the inherited
            // sqlbuilder rather than by AccrDefeBusiSqlbuilder.
            buf.append(" WHERE C_IDEN = ? ");
            pst = conn.prepareStatement(buf.toString());
            pst.setString(1, Id);

            pst.executeUpdate();

            // 提交事务
            conn.commit();
            // Turns auto-commit back on after the commit, then clears bTrans so endTransFinal sees
            // a finished transaction; a failure before this point leaves bTrans true.
            conn.setAutoCommit(bTrans);
            bTrans = false;
        } catch (Exception ex) {
            throw ex;
        } finally {
            closeStatementFinal(pst);
            endTransFinal(conn, bTrans);
            releaseConnection(conn);
        }
    }
    
    /**
     * <p>
     * 从数据库获取预提待摊信息列表
     * </p>
     * 
     * @param paraMap
     *            参数
     * @return List<BasePojo> 预提待摊信息列表
     * @throws Exception
     *             异常
     */
    public List<BasePojo> getAccrDefeBusi(HashMap<String, Object> paraMap)
            throws Exception {
        // 创建传送sql构造器
        AccrDefeBusiSqlbuilder accrSqlbuilder = new AccrDefeBusiSqlbuilder();
        // 获取参数名列表
        List<String> paraNameList = getParaName(paraMap);
        // 构造sql
        String sql = accrSqlbuilder.getQueryView(paraNameList);
        // 构造参数化sql语句执行者
        PreparedStatement pstmt = null;
        // 创建结果集
        ResultSet rs = null;
        // 链接
        Connection conn = null;
        // 存储结果集
        List<BasePojo> accrDefeList = new ArrayList<BasePojo>();
        try {
            conn = loadNewConnection();
            // 准备执行sql语句对象
            pstmt = conn.prepareStatement(sql);
            // 如果语句中有参数占位，则写入参数值
            if (sql.indexOf("?") > -1) {
                // Placeholders are numbered from 1, and index advances only for names that are
                // actually bound, which keeps it aligned with the ? marks. Example: for names
                // C_PORT_CODE, N_CHECK_STATE and D_BEGIN, C_PORT_CODE goes to 1, N_CHECK_STATE is
                // skipped and D_BEGIN goes to 2.
                int index = 1;
                Object paraValue = null;
                // Binding follows the order of paraNameList, the same list getQueryView used to
                // build the SQL, so both must see the names in one order.
                for (String valueFieldName : paraNameList) {
                    // 跳过审核状态和机构权限参数，不占用参数位置
                    if ("N_CHECK_STATE".equals(valueFieldName)
                            || "N_AUTHORG".equals(valueFieldName)) {
                        continue;
                    }
                    // 数组作为参数值得需进行特殊处理
                    if (valueFieldName
                            .startsWith("ARRAY_")) {
                        // An ARRAY_ name binds the String.valueOf form of its value through
                        // OraDbTool.sqlOverLongCondition on this same connection; a missing value
                        // becomes the text "null".
                        pstmt.setArray(
                                index,
                                OraDbTool.newInstance()
                                        .sqlOverLongCondition(
                                                String.valueOf(paraMap
                                                        .get(valueFieldName)),
                                                conn));
                    } else {
                        paraValue = paraMap.get(valueFieldName);
                        // The class check is exact: only a plain java.util.Date reaches setDate,
                        // and subclasses such as java.sql.Date fall through to setObject.
                        if (paraValue != null && Date.class.equals(paraValue.getClass())) {
                            java.sql.Date dateValue = new java.sql.Date(
                                    ((Date) paraValue).getTime());
                            pstmt.setDate(index, dateValue);
                        } else if (paraValue != null && Timestamp.class.equals(paraValue.getClass())) {
                            // Timestamp extends java.util.Date, so the cast works; rebuilding it
                            // from getTime keeps milliseconds but drops any finer nanoseconds.
                            Timestamp dateValue = new Timestamp(
                                    ((Date) paraValue).getTime());
                            pstmt.setTimestamp(index, dateValue);
                        } else {
                            // Null values and every other type, strings and numbers included, go
                            // to setObject unchanged, so the JDBC driver does the conversion.
                            pstmt.setObject(index, paraValue);
                        }
                    }
                    index++;
                }
            }

            // 执行sql语句
            rs = pstmt.executeQuery();
            // 循环查询结果集
            while (rs.next()) {
                // 实例化Pojo
                AccrDefeBusi accrDefeBusi = new AccrDefeBusi();
                // 往Pojo中设置相关属性
                accrDefeBusi.setId(rs.getString(AccrDefeBusiColumnName.id.toString()));
                // Columns are read by the names in AccrDefeBusiColumnName, so the query must
                // return each of them, or the result-set getter throws.
                accrDefeBusi.setC_PORT_CODE((rs
                        .getString(AccrDefeBusiColumnName.c_PORT_CODE
                                .toString())));
                accrDefeBusi
                        .setC_DVA_ITEM_CODE((rs
                                .getString(AccrDefeBusiColumnName.c_DVA_ITEM_CODE
                                        .toString())));
                accrDefeBusi.setC_DT_CODE((rs
                        .getString(AccrDefeBusiColumnName.c_DT_CODE.toString())));
                // 借方
                accrDefeBusi
                        .setC_DC_CODE((rs
                                .getString(AccrDefeBusiColumnName.c_DC_CODE
                                        .toString())));
                // getBigDecimal returns null for a SQL NULL amount, so n_MONEY can be null.
                accrDefeBusi
                        .setN_MONEY((rs
                                .getBigDecimal(AccrDefeBusiColumnName.n_MONEY
                                        .toString())));
                accrDefeBusi.setC_DESC((rs
                        .getString(AccrDefeBusiColumnName.c_DESC.toString())));
                // 复核状态
                accrDefeBusi.setAuditState(rs.getInt(AccrDefeBusiColumnName.auditState.toString()));
                // The getInt call above turns a NULL check state into 0; the three dates come back
                // as java.sql.Date, or null when the column is NULL.
                accrDefeBusi.setD_BEGIN(rs.getDate(AccrDefeBusiColumnName.d_BEGIN.toString()));
                accrDefeBusi.setD_END(rs.getDate(AccrDefeBusiColumnName.d_END.toString()));
                accrDefeBusi.setD_FINAL(rs.getDate(AccrDefeBusiColumnName.d_FINAL.toString()));
                accrDefeBusi.setC_IDEN_RELA(rs.getString(AccrDefeBusiColumnName.c_IDEN_RELA.toString()));
                accrDefeBusi.setC_DV_JFPL(rs.getString(AccrDefeBusiColumnName.c_DV_JFPL.toString()));
                accrDefeBusi.setC_HDAY_CODE(rs.getString(AccrDefeBusiColumnName.c_HDAY_CODE.toString()));
                accrDefeBusi.setC_DV_FINAL(rs.getString(AccrDefeBusiColumnName.c_DV_FINAL.toString()));
                // 加入结果集
                accrDefeList.add(accrDefeBusi);
            }
        } catch (Exception e) {
            // Rethrows unchanged; the finally block still closes the result set and the statement
            // and releases the connection.
            throw e;
        } finally {
            // 释放链接
            DbFun.closeResultSetFinal(rs);
            // Uses DbFun's static close helpers instead of the inherited ones that the other
            // methods call.
            DbFun.closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
        // The list is empty when no rows match.
        return accrDefeList;
    }
}
