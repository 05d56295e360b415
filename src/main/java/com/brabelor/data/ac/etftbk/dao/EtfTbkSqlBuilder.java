/*
 * Supplies the SQL for the ETF refund summary and resolves column and table names through the
 * resolver. The delete, insert, select, update, log-sequence and condition-SQL methods all return
 * null.
 */
package com.brabelor.data.ac.etftbk.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class EtfTbkSqlBuilder implements SQLBuilder{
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
        return null;
    }

    /**
     * Returns grouped detail rows, not a count: one row per reference date, settlement code,
     * shareholder account and portfolio.
     */
    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        StringBuffer buffer = new StringBuffer();
        buffer.append(" select b.d_ref,a.c_sett_code,a.c_sh_acc_code,a.c_port_code, ");
        // Positive amounts add into the TUI total, and negative amounts, with the sign flipped,
        // add into the BU total; for example 5, -3 and 2 give TUI 7 and BU 3. Zero counts toward
        // neither.
        buffer.append(" nvl(sum(case when b.n_rtn_sum_port>0 then b.n_rtn_sum_port end),0) as n_rtn_sum_port_tui, ");
        buffer.append(" nvl(sum(case when b.n_rtn_sum_port<0 then -b.n_rtn_sum_port end),0) as n_rtn_sum_port_bu ");
        buffer.append(" from T_R_FR_ETF_MAIN a join T_R_FR_ETF_REM b on a.C_RELA_NUM=b.c_rela_num ");
        // Placeholders in order are portfolio code, start date and end date, with both dates
        // inclusive; rows whose settlement code is '*' are left out.
        buffer.append(" where a.C_PORT_CODE = ? and b.D_REF between ? and ? and a.c_sett_code<>'*' ");
        buffer.append(" group by  b.d_ref,a.c_sett_code,a.c_sh_acc_code,a.c_port_code ");
        buffer.append(" order by b.d_ref ");
        return buffer.toString();
    }

    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
        // valueOf needs the exact constant name, such as "c_PORT_CODE"; any other string throws
        // IllegalArgumentException.
        return  dbNameResolver.getColumnName(EtfMainColumnName.valueOf(name));
    }

    @Override
    public String getTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(EtfTbkTableName.userInfo);
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return  dbNameResolver.getTableName(EtfTbkTableName.recycle);
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        return null;
    }
}
