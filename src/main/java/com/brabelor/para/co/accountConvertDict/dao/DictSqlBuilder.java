/*
 * Supplies the table name, the property-to-column mapping and the conditional query SQL for the
 * account conversion dictionary. The insert, update, delete, select, recycle table and log
 * sequence builders return null. The query SQL starts from all rows of the table, and
 * setWhereCondition appends one clause for each recognised parameter name in the list and ignores
 * any other name.
 */
package com.brabelor.para.co.accountConvertDict.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class DictSqlBuilder implements SQLBuilder {

  public String buildInsertSql(DBNameResolver dbNameResolver) {
    return null;
  }

  public String buildUpdateSql(DBNameResolver dbNameResolver) {
    return null;
  }

  public String buildDeleteSql(DBNameResolver dbNameResolver) {
    return null;
  }

  public String buildSelectSql(DBNameResolver dbNameResolver) {
    return null;
  }


  @Override
  public String getTableName(DBNameResolver dbNameResolver) {
    return dbNameResolver.getTableName(DictTableName.Dict);
  }

  @Override
  public String getColumnNameByProperty(DBNameResolver dbNameResolver, String columnName) {
    // The property name goes through DictColumnName.valueOf, so it must be an exact constant name
    // such as c_PORT_CODE.
    return dbNameResolver.getColumnName(DictColumnName.valueOf(columnName));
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
  public String getQueryConditionSql(List<String> paramNameList) throws Exception {
    StringBuffer buf = new StringBuffer();
    buf.append("select ");
    buf.append("*from T_P_CO_TD_ACC_CONVERT");
    buf.append(" where 1=1");
    setWhereCondition(buf, paramNameList);
    return buf.toString();
  }

  @Override
  public String getQueryConditionCountSql(List<String> paramNameList) throws Exception {
    StringBuffer buf = new StringBuffer();
    buf.append("select ");
    buf.append("*from T_P_CO_TD_ACC_CONVERT");
    buf.append(" where 1=1");
    setWhereCondition(buf, paramNameList);
    return buf.toString();
  }

  public void setWhereCondition(StringBuffer buf, List<String> paramNameList) {
    for (String s : paramNameList) {
      if (s.equals("C_PORT_CODE")) {
        buf.append("and C_PORT_CODE = ?");
      }
      if (s.equals("C_BUSI_TYPE")) {
        buf.append("and C_BUSI_TYPE = ?");
      }
      if (s.equals("C_CA_CODE")) {
        buf.append("and C_CA_CODE = ?");
      }
      // C_PORT_CODES drops rows whose business type, account code and date range already exist
      // under any portfolio in the bound collection, which table(?) unnests from an Oracle array.
      // DictServiceImpl.copy binds that array so settings already present in the target portfolios
      // are left out.
      if (s.equals("C_PORT_CODES")) {
        buf.append(" and (C_BUSI_TYPE, C_CA_CODE, D_BEGIN, D_END) not in (");
        buf.append("select C_BUSI_TYPE, C_CA_CODE, D_BEGIN, D_END");
        buf.append(" from T_P_CO_TD_ACC_CONVERT where C_PORT_CODE in (");
        buf.append("select * from table(?)");
        buf.append(") )");
      }
    }
  }

}
