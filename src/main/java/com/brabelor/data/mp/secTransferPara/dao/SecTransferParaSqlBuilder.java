/*
 * Supplies SQL for transfer-parameter records to the generic DAO layer. getQueryConditionSql lists
 * the dictionary entries with code SBLSHGZ, each left-joined to its parameter row. buildUpdateSql
 * returns a fixed UPDATE with five placeholders, keyed on C_IDEN. Table and column names resolve
 * through the two enums via DBNameResolver. The delete, insert, select, recycle, log-sequence and
 * count builders return null.
 */
package com.brabelor.data.mp.secTransferPara.dao;

import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 描述：证券代码转换参数SQL语句构建类。
 */
public class SecTransferParaSqlBuilder implements SQLBuilder {

    private Logger logger = LogManager.getLogger(this.getClass());
    @Override
    public String buildDeleteSql(DBNameResolver dbNameResolver) {
        return null;
    }

    public String buildInsertSql(DBNameResolver dbNameResolver) {
        return null;
    }

    public String buildSelectSql(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String buildUpdateSql(DBNameResolver dbNameResolver) {
        // If building fails, the catch only logs, so callers get this empty string instead of an
        // exception.
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldBuf = new StringBuffer();
        try {
            buf
                .append("UPDATE T_D_MP_SEC_TRANSFERPARA SET C_ITEM_CODE=?,C_ITEM_NAME=?,C_ITEM_VALUE = ?,C_LOGICAL_JUDGMENT =? WHERE C_IDEN = ? ");
            retSql = buf.toString();
        } catch (Exception e) {
            logger.log("证券代码转换：证券代码转换信息出错", e);
        } finally {
            // Clearing the buffers does not affect retSql, because toString has already produced a
            // separate String.
            StringUtil.clearStringBuffer(buf);
            StringUtil.clearStringBuffer(valueFieldBuf);
        }
        return retSql;
    }
    
    @Override
    public String getTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(SecTransferParaTableName.secTransferPara);
    }

    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
        // valueOf throws IllegalArgumentException unless name exactly matches a constant such as
        // c_ITEM_CODE.
        return dbNameResolver.getColumnName(SecTransferParaColumnName.valueOf(name));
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
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldBuf = new StringBuffer();
        try {
            buf.append(" select b.c_iden, ");
            buf.append(" a.c_dv_code          as c_item_code, ");
            buf.append(" a.c_dv_name          as c_item_name, ");
            buf.append(" b.c_item_value, ");
            buf.append(" b.c_logical_judgment ");
            // The dictionary side drives the left join, so an entry with no parameter row still
            // appears, with null c_iden, item value and logical judgment.
            buf.append(" from (select * from t_s_Dv_Voc where c_DV_code = 'SBLSHGZ') a ");
            buf.append(" left join T_D_MP_SEC_TRANSFERPARA b ");
            // Unmatched rows have a null b.c_iden, so their position depends on the database's
            // ordering of nulls.
            buf.append(" on a.c_dv_code = b.c_item_code order by b.c_iden ");
            retSql = buf.toString();
        } catch (Exception e) {
            throw e;
        } finally {
            StringUtil.clearStringBuffer(buf);
            StringUtil.clearStringBuffer(valueFieldBuf);
        }
        return retSql;
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList)
            throws Exception {
        return null;
    }
}
