/*
 * Supplies SQL text for the VAT management parameter table to the generic DAO framework. Only the
 * update statement and the list query are built; insert, delete, select, recycle table, log
 * sequence and count all return null. Table and column names are resolved through the two enums by
 * the caller's DBNameResolver.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.manageHAPara.dao;

import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class VatTaxesMagageParaHASqlBuilder implements SQLBuilder {
    /**
     * Records failures while building the update SQL.
     */
    private Logger logger = LogManager.getLogger(this.getClass());
    @Override
    public String buildInsertSql(DBNameResolver dbNameResolver) {
        return null;
    }

    /*
	 * @功能：修改对象SQL(non-Javadoc)
	 *  @see com.brabelor.framework.api.mvc.dao.sql.SQLBuilder#buildUpdateSql(com.brabelor.framework.api.mvc.dao.sql.DBNameResolver)
	 */
    @Override
    public String buildUpdateSql(DBNameResolver dbNameResolver) {
        // Stays empty if building fails, because that exception is logged rather than rethrown.
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldBuf = new StringBuffer();
        try {
            // Placeholder order here sets the bind order in the DAO's updateById: value, check
            // type, then row id.
            buf.append("UPDATE T_P_AB_VAT_MGR_PARA SET C_ITEM_VALUE = ?, C_CHECK_TYPE =? WHERE C_IDEN = ? ");
            retSql = buf.toString();
        }catch (Exception e) {
            this.logger.log("增值税纳税管理报表：拼接更新设置信息SQL出错", e);
        }finally {
            // Clearing is safe at this point because toString has already copied the contents into
            // retSql.
            StringUtil.clearStringBuffer(buf);
            StringUtil.clearStringBuffer(valueFieldBuf);
        }
        return retSql;
    }

    @Override
    public String buildDeleteSql(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String buildSelectSql(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String getTableName(DBNameResolver dbNameResolver) {
        // The tableInfo constant resolves to T_P_AB_VAT_MGR_PARA through the resolver.
        return dbNameResolver.getTableName(VatTaxesMagageParaHATableName.tableInfo);
    }

    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
        // valueOf needs the exact constant name, such as c_ITEM_CODE; any other name throws
        // IllegalArgumentException.
        return dbNameResolver.getColumnName(VatTaxesMagageParaHAColumnName.valueOf(name));
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return null;
    }

    /**
     * 查询参数设置信息
     */
    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldBuf = new StringBuffer();
        try {
            // Every row is selected, ordered by C_IDEN; paraNameList does not affect the text.
            buf.append(" SELECT A.C_ITEM_CODE, A.C_ITEM_NAME, A.C_ITEM_VALUE, A.C_CHECK_TYPE, A.C_DESC, A.C_IDEN ")
                    .append(" FROM T_P_AB_VAT_MGR_PARA A ORDER BY A.C_IDEN");
            if (valueFieldBuf.length() > 0) {
                buf.append("AND").append(valueFieldBuf);
            }
            retSql = buf.toString();
        } catch (Exception e) {
            // Unlike buildUpdateSql, errors here propagate to the caller.
            throw e;
        } finally {
            StringUtil.clearStringBuffer(buf);
            StringUtil.clearStringBuffer(valueFieldBuf);
        }
        return retSql;
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        return null;
    }
}
