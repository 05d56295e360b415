/*
 * Builds the fixed SQL text that EtfngsCondDao runs against T_P_SV_ETFNGS_COND_ZX. The placeholder
 * order in the update and insert statements is the contract the DAO's bind calls follow. The
 * delete and list statements use TABLE(?) to select from a collection bound as one parameter.
 * Table and column names come from the resolver through the two name enums.
 */
package com.brabelor.etf.data.etfngscond.dao;

import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class EtfngsCondSqlBuilder implements SQLBuilder {

    private Logger logger = LogManager.getLogger(this.getClass());

    public String buildInsertSql(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String buildUpdateSql(DBNameResolver dbNameResolver) {
        // An empty string is returned if building the statement throws, and the error is only
        // logged.
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldBuf = new StringBuffer();
        try {
            buf.append(" UPDATE T_P_SV_ETFNGS_COND_ZX SET C_QS_NUMBER=?,C_BF_ACCOUNT=?, ");
            buf.append(" C_BANK_ACCOUNT=?,C_SBBS_NUMBER=?,C_SF_NUMBER=?,C_LJ_CODE=?,C_LJ_ACCOUNT=?,C_SUMMARY=?, ");
            // There are fifteen SET placeholders, then the port code as the sixteenth in WHERE;
            // updateById binds them in this order.
            buf.append(" C_ORDER=?, C_MODE=?,C_BANK_ACCOUNT_NAME=? ,C_BANK_ONE_NUM=? ,C_MODE_QSNUM=?,C_MODE_STATE=?,C_REPORTTYPE=? WHERE C_PORT_CODE = ? ");

            retSql = buf.toString();
        } catch (Exception e) {
            logger.log("ETF非担保交收拼接SQL失败", e);
        } finally {
            StringUtil.clearStringBuffer(buf);
            StringUtil.clearStringBuffer(valueFieldBuf);
        }

        return retSql;
    }

    public String buildInsertEtfngsSql() {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldBuf = new StringBuffer();
        buf.append(" INSERT INTO  T_P_SV_ETFNGS_COND_ZX (C_PORT_CODE ,C_QS_NUMBER,C_BF_ACCOUNT ,C_BANK_ACCOUNT ,C_SBBS_NUMBER, C_SF_NUMBER, ");
        buf.append(" C_LJ_CODE ,C_LJ_ACCOUNT,C_SUMMARY,C_ORDER, C_MODE,C_BANK_ACCOUNT_NAME ,C_BANK_ONE_NUM ,C_MODE_QSNUM,C_MODE_STATE,C_REPORTTYPE,C_IDEN) ");
        // There are sixteen bound values, and C_IDEN takes the next value of sequ_etfngs_cond, so
        // each inserted row gets a new identifier.
        buf.append(" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,sequ_etfngs_cond.nextval)");

        retSql = buf.toString();

        StringUtil.clearStringBuffer(buf);
        StringUtil.clearStringBuffer(valueFieldBuf);
        return retSql;
    }

    /**
     * 根据组合号批量删除组合数据的SQL
     * @return
     */
    public String builddeleteEtfngsSql() {
        String retSql = "";
        StringBuffer buf = new StringBuffer();

        // TABLE(?) expands the bound collection into rows, so one parameter can carry any number
        // of port codes.
        buf.append(" DELETE FROM T_P_SV_ETFNGS_COND_ZX WHERE C_PORT_CODE IN ( SELECT * FROM (TABLE(?)) ) ");

        retSql = buf.toString();

        StringUtil.clearStringBuffer(buf);

        return retSql;
    }

    /**
     * 根据组合号删除组合数据的SQL
     * @return
     */
    public String builddeleteByPortAndCondEtfngsSql() {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        buf.append(" DELETE FROM T_P_SV_ETFNGS_COND_ZX WHERE C_PORT_CODE = ? ");
        retSql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        return retSql;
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
        return dbNameResolver.getTableName(EtfngsCondTableName.suspendedCond);
    }

    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver,
            String proName) {
        // valueOf matches the enum constant name exactly, so "c_ORDER" resolves but "C_ORDER"
        // throws an IllegalArgumentException.
        return dbNameResolver.getColumnName(EtfngsCondColumnName.valueOf(proName));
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
    public String getQueryConditionSql(List<String> paraNameList)
            throws Exception {
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT * FROM T_P_SV_ETFNGS_COND_ZX A ");
        // With one parameter name or none, no filter is added and every row is returned.
        if (paraNameList.size() > 1) {
            buf.append(" WHERE C_PORT_CODE IN (?) ");
        }
        return buf.toString();
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList)
            throws Exception {
        StringBuffer buf = new StringBuffer();
        // The parameter names are ignored, so the count covers the whole table whatever the
        // filter.
        buf.append(" SELECT COUNT(*) FROM T_P_SV_ETFNGS_COND_ZX ");
        return buf.toString();
    }

    /**
     *  根据组合获取条件
     * @return
     */
    public String getCondPortList() {
        StringBuffer buf = new StringBuffer();

        // The single collection parameter is bound by getCondList, and results are sorted by port
        // code so that each port's rows come together.
        buf.append(" SELECT * FROM T_P_SV_ETFNGS_COND_ZX A WHERE C_PORT_CODE IN (SELECT * FROM (TABLE(?)))  ORDER BY C_PORT_CODE  ASC ");

        return buf.toString();
    }
    
    /**
     * 获取所有组合的条件
     * @return
     */
    public String getAllCondPortList(){
        StringBuffer buf = new StringBuffer();

        // Rows without a port code are excluded, as in getCountByPort.
        buf.append(" SELECT * FROM T_P_SV_ETFNGS_COND_ZX A WHERE C_PORT_CODE IS NOT NULL ORDER BY C_PORT_CODE  ASC ");

        return buf.toString();
    }
}
