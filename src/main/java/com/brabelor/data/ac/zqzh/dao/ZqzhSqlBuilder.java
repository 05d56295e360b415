/*
 * Builds the SQL text the data layer runs against the T_D_AC_TRADE_SE trade table for rows of
 * trade type 'ZQZH', and resolves that table's names through a DBNameResolver. The list query and
 * the count query share one private WHERE builder, setWhereSql, which turns each recognised
 * parameter name into a placeholder condition, so the order of the names passed in fixes the order
 * of the bind values. Separate fixed queries read a closing price, read rows of T_D_MP_SEC_EQU and
 * delete one trade row by id. The class has no fields, so each method works only on its own local
 * StringBuffer and calls can come in any order.
 */
package com.brabelor.data.ac.zqzh.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * Dao的SqlBuilder
 *
 */
public class ZqzhSqlBuilder implements SQLBuilder {


    public String buildInsertSql(DBNameResolver dbnameresolver) {

        return null;
    }

    public String buildSelectSql(DBNameResolver dbnameresolver) {
        return null;
    }

    @Override
    public String buildUpdateSql(DBNameResolver dbnameresolver) {

        return null;
    }

    @Override
    public String buildDeleteSql(DBNameResolver dbnameresolver) {
        return null;
    }

    @Override
    public String getColumnNameByProperty(DBNameResolver dbnameresolver,
                                          String propertyName) {
        // The property name goes through ZqzhColumnName.valueOf and the resolver turns that key
        // into the physical column name, so propertyName has to match a ZqzhColumnName entry.
        return dbnameresolver.getColumnName(ZqzhColumnName.valueOf(propertyName));
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbnameresolver) {
        // Uses the recycle key, which ZqzhTableName maps to R_D_AC_TRADE_SE_R, while getTableName
        // below uses the main key.
        return dbnameresolver.getTableName(ZqzhTableName.recycle);
    }

    @Override
    public String getTableName(DBNameResolver dbnameresolver) {
        return dbnameresolver.getTableName(ZqzhTableName.zqzh);
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList)
            throws Exception {
        // Counts 'ZQZH' rows under the same conditions that getQueryConditionSql builds, so both
        // must be given the same paraNameList for the count to match the rows listed.
        String queryCountSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer fieldValueBuf = new StringBuffer();
        try {
            buf.append("SELECT COUNT(*) AS CNT FROM T_D_AC_TRADE_SE A WHERE C_TD_TYPE = 'ZQZH'");
            // 设置WHERE语句
            this.setWhereSql(fieldValueBuf, paraNameList);
            // When setWhereSql appended nothing, the query keeps only the ZQZH filter and no
            // dangling AND is added.
            if (fieldValueBuf.length() > 0) {
                buf.append(" AND ").append(fieldValueBuf);
            }

            queryCountSql = buf.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            // The buffer is cleared only after toString has copied its contents into a new String,
            // so the value returned is unaffected.
            StringUtil.clearStringBuffer(buf);
        }

        return queryCountSql;
    }

    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        String querySql = null;

        StringBuffer sqlBuffer = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();

        try {
            sqlBuffer.append("SELECT A.* FROM T_D_AC_TRADE_SE A WHERE C_TD_TYPE = 'ZQZH'");
            this.setWhereSql(valueFieldbuf, paraNameList);
            if (valueFieldbuf.length() > 0) {
                sqlBuffer.append(" AND ").append(valueFieldbuf);
            }
            // Rows come back ordered by check state and then update time; the count query has no
            // ORDER BY because order cannot change a count.
            sqlBuffer.append(" order by a.N_CHECK_STATE,a.C_UPDATE_TIME  ");
            querySql = sqlBuffer.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(sqlBuffer);
            StringUtil.clearStringBuffer(valueFieldbuf);
        }
        return querySql;
    }

    /**
     * Appends the check-state clause from SqlUtil, then one placeholder condition for each
     * recognised name in paraNameList, in list order; a name that matches no branch adds nothing.
     * Each fragment ends with " AND " so fragments chain without knowing which comes last, and
     * delLastSplitMark is then applied for the trailing separator. Example: ["ARRAY_C_PORT_CODE",
     * "D_TRADE_END"] adds " a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND a.D_TRADE <=
     * to_date(?,'yyyy-MM-dd') AND " after the check-state text, so the port array binds before the
     * end date.
     */
    private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
        // 检查状态是否需要加在语句之后的 and 的前面
        buf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));

        for (String fieldedName : paraNameList) {

            // ARRAY_ names bind one collection parameter and use Oracle's TABLE(?) collection
            // expression to test membership against all of its elements.
            if (fieldedName.equals("ARRAY_C_PORT_CODE")) {
                //组合
                buf.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
            } else if (fieldedName.equals("ARRAY_C_SEC_CODE")) {
                //证券code
                buf.append(" a.C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND ");
            } else if (fieldedName.equals("ARRAY_C_SEC_CODE")) {
                //证券code
                buf.append(" a.C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND ");
            } else if (fieldedName.equals("ARRAY_C_DV_TYPE_SUB")) {
                //交易方式
                buf.append(" a.C_DV_TYPE_SUB IN (SELECT * FROM TABLE(?)) AND ");
            } else if (fieldedName.equals("D_TRADE_START")) {
                // Trade dates are bound as text and converted by to_date with the pattern
                // yyyy-MM-dd, so the bound string must follow that pattern; both the start and end
                // bounds are inclusive.
                buf.append("a.D_TRADE >= to_date(?,'yyyy-MM-dd') AND ");
            } else if (fieldedName.equals("D_TRADE_END")) {
                buf.append("a.D_TRADE <= to_date(?,'yyyy-MM-dd') AND ");
            } else if (fieldedName.equals("C_DEL_TIME_START")) {
                //删除时间
                buf.append("a.C_DEL_TIME >= ? AND ");
            } else if (fieldedName.equals("C_DEL_TIME_END")) {
                //删除时间
                buf.append("a.C_DEL_TIME <= ? AND ");
            } else if (fieldedName.equals("ARRAY_C_MKT_CODE")) {
                //市场
                buf.append(" a.C_MKT_CODE IN (SELECT * FROM TABLE(?)) AND ");
            } else if (fieldedName.equals("ARRAY_C_SEC_VAR")) {
                //币种
                buf.append(" a.C_SEC_VAR_CODE IN (SELECT * FROM TABLE(?)) AND ");
            } else if (fieldedName.equals("id")) {
                //主键
                buf.append(" a.C_IDEN = ? AND ");
            } else if (fieldedName.equals("D_SETT_DUE_START")) {
                // Settlement due dates follow the same rule: text in yyyy-MM-dd, inclusive bounds.
                buf.append("a.D_SETT_DUE >= TO_DATE(?, 'yyyy-MM-dd') AND ");
            } else if (fieldedName.equals("D_SETT_DUE_END")) {
                buf.append("a.D_SETT_DUE <= TO_DATE(?, 'yyyy-MM-dd') AND ");
            } else if (fieldedName.equals("ARRAY_C_DV_TYPE_SUB")) {
                buf.append(" a.C_DV_TYPE_SUB IN (SELECT * FROM TABLE(?)) AND ");
            }
        }

        if (buf.length() > 0) {
            //  删除多余的 "AND"
            StringUtil.delLastSplitMark(buf, " AND ");
        }
    }

    /**
     * Builds a closing-price lookup on t_d_mp_sec_mkt; only C_SEC_CODE and D_MKT are recognised,
     * each adding an equality placeholder in list order, so ["D_MKT", "C_SEC_CODE"] binds the
     * D_MKT value first.
     */
    public String getClosePriceQuerySql(List<String> paraNameList)throws Exception {
        String querySql = null;

        StringBuffer sqlBuffer = new StringBuffer();

        try {
            sqlBuffer.append("select N_PRICE_CLOSE from t_d_mp_sec_mkt a where ");
            for (String fieldName : paraNameList) {
                if ("C_SEC_CODE".equals(fieldName)) {
                    sqlBuffer.append(" a.C_SEC_CODE = ? AND ");
                } else if ("D_MKT".equals(fieldName)) {
                    sqlBuffer.append(" a.D_MKT = ? AND ");
                }
            }

            if (sqlBuffer.length() > 0) {
                //  删除多余的 "AND"
                StringUtil.delLastSplitMark(sqlBuffer, " AND ");
            }
            querySql = sqlBuffer.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(sqlBuffer);
        }
        return querySql;
    }

    /**
     * Fixed query on T_D_MP_SEC_EQU limited to rows with C_EQU_CLS 'ZH' and N_CHECK_STATE 1;
     * callers bind four values in this order: D_REG, C_DS_CODE, C_SEC_CODE, C_SEC_CODE_TAG.
     */
    public String getZcJeSql() throws Exception {
        String querySql = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            sqlBuffer.append(" SELECT A.* FROM T_D_MP_SEC_EQU A");
            sqlBuffer.append(" WHERE C_EQU_CLS = 'ZH' AND N_CHECK_STATE = 1  AND D_REG = ? AND C_DS_CODE = ?");
            sqlBuffer.append(" AND C_SEC_CODE = ? AND C_SEC_CODE_TAG = ?");

            querySql = sqlBuffer.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(sqlBuffer);
        }
        return querySql;
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        // The log sequence is resolved from the main table key, the same key that getTableName
        // uses.
        return dbNameResolver.getLogSequenceName(ZqzhTableName.zqzh);
    }

    public String getDeleteByIdSql(){
        // Deletes one row of the main table by its C_IDEN key with one placeholder; the table is
        // named directly, and this statement does not write anything to the recycle table.
        return "DELETE FROM T_D_AC_TRADE_SE A WHERE A.C_IDEN = ?";
    }

}
