/*
 * Reads and deletes equity-distribution rows, using SQL text from AssEquSqlBuilder and plain JDBC
 * statements. queryIdleAssetDataList builds the idle-asset query from the names in a parameter
 * map, binds the map values in list order and maps each row to AssEqu. Both setResultSet overrides
 * post-process each row they map: they fetch a per-portfolio digit count through getDwsqshblws and
 * cut the two unit-money strings to that many decimals, which opens one extra connection per row.
 * deleteById runs on a connection the caller supplies and leaves it open.
 */
package com.brabelor.para.ab.assequ.dao;

import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.ab.assequ.pojo.AssEqu;

import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AssEquDao extends GeneralDao {

    private AssEquSqlBuilder assEquSqlBuilder;

    public AssEquDao(DbPool dbPool, SQLBuilder sqlBuilder) {
        super(dbPool, sqlBuilder);
        // A typed reference is kept because queryIdleAssetSql and getDeleteByIdSql exist only on
        // AssEquSqlBuilder; passing any other SQLBuilder fails here with ClassCastException.
        assEquSqlBuilder = (AssEquSqlBuilder)sqlBuilder;
    }

    /**
     * 查询新产品权益信息待分配数据
     *
     * @param paraMap
     * @return
     */
    public List<AssEqu> queryIdleAssetDataList(HashMap<String, Object> paraMap) {

        // 返回值
        List<AssEqu> pojoList = new ArrayList<AssEqu>();

        Connection conn = null;
        ResultSetTools rsTools = null;
        ResultSet rs = null;
        String sql = "";
        PreparedStatement pstmt = null;

        try {

            rsTools = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);

            // 拼装SQL(保证paraNameList的顺序 条件—>分页)
            List<String> paraNameList = this.getParaName(paraMap);
            conn = this.loadNewConnection();
            sql = assEquSqlBuilder.queryIdleAssetSql(paraNameList);
            pstmt = conn.prepareStatement(sql);
            logger.debug(sql); // -----------------------------记日志

            // 绑定where条件参数
            if (SqlUtil.isSearchTypeValueExists(paraNameList)) {

                paraNameList.remove(paraNameList.size() - 1);
            }

            int index = 1;
            for (String valueFieldName : paraNameList) {
                // Skipped without advancing index: the check-state condition comes from
                // SqlUtil.getCheckStateClause in setWhereSql, not from the placeholders bound
                // here.
                if ("N_CHECK_STATE".equals(valueFieldName)) {
                    continue;
                }

                // ARRAY_ names match the IN (SELECT * FROM TABLE(?)) placeholders, so the map
                // value is turned into a string and passed to OraDbTool, which builds a SQL array
                // on this connection.
                if (valueFieldName.startsWith("ARRAY_")) {
                    pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
                } else {
                    Object paraValue = paraMap.get(valueFieldName);
                    // A java.util.Date becomes a java.sql.Date with the same millisecond value;
                    // every other value is bound through setObject.
                    if (paraValue instanceof Date) {
                        java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
                        pstmt.setDate(index, dateValue);
                    } else {
                        pstmt.setObject(index, paraMap.get(valueFieldName));
                    }
                }
                index++;
            }

            rs = pstmt.executeQuery();

            while (rs.next()) {
                AssEqu assEqu = (AssEqu) rsTools.ResultToBean(rs, AssEqu.class);
                pojoList.add(assEqu);

            }

            // Returning inside try still runs the finally block, so the rows are returned only
            // after rs, pstmt and conn are released.
            return pojoList;

        } catch (Exception ex) {
            logger.log("产品权益信息模块：查新产品权益信息待分配数据失败", ex);
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    /**
     * 根据ID删除权益信息
     *
     * @param id
     * @param conn
     */
    public void deleteById(String id, Connection conn) {


        PreparedStatement pstmt1 = null;

        String sql = "";

        try {
            sql = assEquSqlBuilder.getDeleteByIdSql();
            pstmt1 = conn.prepareStatement(sql);

            pstmt1.setString(1, id);

            // The affected row count is ignored, so an id that matches no row deletes nothing and
            // raises no error.
            pstmt1.executeUpdate();

        } catch (Exception e) {
            // Failures are logged and passed on so the caller's transaction does not commit.
            logger.log("产品权益信息模块：根据ID删除权益信息失败", e);
            throw new DataAccessException("删除失败：" + e.getMessage(), e);
        } finally {

            // Only the statement is closed; the connection belongs to the caller, who commits or
            // rolls back.
            closeStatementFinal(pstmt1);

        }

    }

    /**
     * Reads the portfolio's checked AO_JJ_FH_DWSQSHBLWS parameter as a decimal-place count. It
     * defaults to 12 when there is no row, and the result is kept within 0..15: "8" gives 8, "20"
     * gives 15, and "-1" gives 12.
     */
    private int getDwsqshblws(String portcode) throws Exception {
        int blws = 12;

        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement pst = null;
        String sql = "SELECT C_DV_PARAMS_VALUE FROM T_P_AO_PARAMS WHERE C_PORT_CODE = ? AND C_DSP_CODE = 'AO_JJ_FH_DWSQSHBLWS' AND N_CHECK_STATE = 1";

        try {
            conn = loadNewConnection();
            pst = QueryRunner.preparedStatement(conn, sql,
                    new Object[]{portcode});// 设置预编译的参数值
            rs = pst.executeQuery();
            if (rs.next()) {

                String resStr = rs.getString("C_DV_PARAMS_VALUE");

                // The stored text may carry a fraction, so it is parsed as a double and cast,
                // which truncates toward zero: "6.9" gives 6.
                blws = (int) Double.parseDouble(resStr);
            }
        } catch (SQLException e) {
            logger.log("获取核算参数中的单位税前/后金额保留位数", e);
            throw e;
        } catch (Exception e) {
            // Non-SQL failures, such as a NumberFormatException from a non-numeric value, are only
            // logged, and blws keeps its default of 12; SQL errors are rethrown above.
            logger.log("获取核算参数中的单位税前/后金额保留位数", e);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
            releaseConnection(conn);
        }

        // A negative count falls back to the default, while too large a count is capped at 15, the
        // number of zeros used as padding in setResultSet.
        if (blws < 0) {
            blws = 12;
        }

        if (blws > 15) {
            blws = 15;
        }

        return blws;
    }

    @Override
    protected BasePojo setResultSet(ResultSetTools rsTools, ResultSet rs,
                                    Class<?> clazz) throws Exception {
        AssEqu assequ = (AssEqu) super.setResultSet(rsTools, rs, clazz);

        // Each mapped row costs one parameter query on its own connection.
        int blws = this.getDwsqshblws(assequ.getC_PORT_CODE());
        String moneyAt = assequ.getN_UNIT_MONEY_AT();
        String moneyPt = assequ.getN_UNIT_MONEY_PT();
        // Adding a point where there is none, then 15 zeros, leaves at least 15 fraction digits,
        // so the substring below stays in range for any blws up to 15. With blws 4, "3.14159"
        // becomes "3.1415" (digits are cut, not rounded) and "7" becomes "7.0000"; with blws 0 the
        // point stays, as in "3.".
        int indexAt = moneyAt.indexOf(".");
        if (indexAt < 0) {
            moneyAt += ".000000000000000";
        } else {
            moneyAt += "000000000000000";
        }
        int indexPt = moneyPt.indexOf(".");
        if (indexPt < 0) {
            moneyPt += ".000000000000000";
        } else {
            moneyPt += "000000000000000";
        }
        assequ.setN_UNIT_MONEY_AT(moneyAt.substring(0,
                moneyAt.indexOf(".") + blws + 1));
        assequ.setN_UNIT_MONEY_PT(moneyPt.substring(0,
                moneyPt.indexOf(".") + blws + 1));

        return assequ;

    }

    @Override
    protected BasePojo setResultSet(ResultSetTools rsTools, ResultSet rs,
                                    Class<?> clazz, PropertyDescriptor[] props) throws Exception {
        // Applies the same digit trimming as the overload above, to the variant that maps through
        // a property-descriptor array.
        AssEqu assequ = (AssEqu) super.setResultSet(rsTools, rs, clazz, props);

        int blws = this.getDwsqshblws(assequ.getC_PORT_CODE());
        String moneyAt = assequ.getN_UNIT_MONEY_AT();
        String moneyPt = assequ.getN_UNIT_MONEY_PT();
        int indexAt = moneyAt.indexOf(".");
        if (indexAt < 0) {
            moneyAt += ".000000000000000";
        } else {
            moneyAt += "000000000000000";
        }
        int indexPt = moneyPt.indexOf(".");
        if (indexPt < 0) {
            moneyPt += ".000000000000000";
        } else {
            moneyPt += "000000000000000";
        }
        assequ.setN_UNIT_MONEY_AT(moneyAt.substring(0,
                moneyAt.indexOf(".") + blws + 1));
        assequ.setN_UNIT_MONEY_PT(moneyPt.substring(0,
                moneyPt.indexOf(".") + blws + 1));

        return assequ;

    }

}
