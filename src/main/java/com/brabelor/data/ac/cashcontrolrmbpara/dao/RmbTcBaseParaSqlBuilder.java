/*
 * Supplies the SQL text for the area settings table. Table, recycle table and column names for the
 * framework come from the two name enums, while RmbTcBaseParaDao calls getQueryConditionSql,
 * getInsertSQL and getDeleteSQL directly.
 */
package com.brabelor.data.ac.cashcontrolrmbpara.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 *
 * @描述：人民币头寸管控表参数数据操作类
 *
 */
public class RmbTcBaseParaSqlBuilder implements SQLBuilder {

    public String buildInsertSql(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String buildUpdateSql(DBNameResolver dbNameResolver) {
        return null;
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
        return dbNameResolver.getTableName(RmbTcBaseParaTableName.userInfo);
    }

    /**
     * 根据属性名相对应的数据库字段名称。
     * @param dbNameResolver 数据库属性名解析器
     * @param name 类的属性名称
     * @return 数据库字段名
     */
    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver,String name) {
        // The name must match an enum constant exactly, so "c_PORT_CODE" resolves to C_PORT_CODE,
        // while "C_PORT_CODE" makes valueOf throw IllegalArgumentException.
        return dbNameResolver.getColumnName(RmbTcBaseParaColumnName.valueOf(name));
    }

    /**
     * 返回回收站表名
     */
    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(RmbTcBaseParaTableName.recycle);
    }

    /**
     * 获取日志序列名
     * @param dbNameResolver 数据库属性名解析器
     * @return 日志序列名
     */
    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getLogSequenceName(RmbTcBaseParaTableName.userInfo);
    }

    /**
     * 获取基础参数查询sql（查询条件未使用）
     * @param paraNameList 参数名列表
     * @return String 查询数据库sql
     */
    @Override
    public String getQueryConditionSql(List<String> paraNameList)throws Exception {
        StringBuffer buf = new StringBuffer();
        // Left joins keep every settings row even without a matching portfolio, dictionary entry
        // or market, and ordering by N_CHECK_STATE lists lower check states first.
        buf.append(" SELECT A.*,P.C_PORT_NAME,VCO.C_DV_NAME,MKT.C_MKT_NAME  FROM T_P_AB_TC_AREA_SETT A ");
        buf.append(" LEFT JOIN T_P_AB_PORT P ON P.C_PORT_CODE = A.C_PORT_CODE ");
        buf.append(" LEFT JOIN T_S_DV_VOC VCO ON VCO.C_DV_CODE = A.C_AREA_TYPE ");
        buf.append(" LEFT JOIN T_P_BI_MKT MKT ON MKT.C_MKT_CODE = A.C_AREA_CODE ");
        buf.append(" ORDER BY A.N_CHECK_STATE ASC ");
        return buf.toString();
    }

    /**
     * 获取查询记录数sql
     * @param paraNameList 参数名列表
     * @throws Exception 异常
     */
    @Override
    public String getQueryConditionCountSql(List<String> paraNameList)throws Exception {
        String res = "";
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            // This counts the area settings table the main query reads.
            sqlBuffer.append(" SELECT COUNT(*) AS CNT FROM T_P_AB_TC_AREA_SETT A ");
            sqlBuffer.append(" ORDER BY A.N_CHECK_STATE ASC ");
            res = sqlBuffer.toString();
        } catch (Exception e) {
            throw e;
        } finally {
            // res already holds the built string, so clearing the buffer afterwards does not
            // change the returned value.
            StringUtil.clearStringBuffer(sqlBuffer);
        }
        return res;
    }

    /**
     * Adds the framework's check-state clause for alias A, then a port filter that matches codes
     * in a bound collection or null codes, and removes the trailing " AND " once anything was
     * appended.
     */
    private void setWhereSql(StringBuffer valueFieldbuf,List<String> paraNameList) {
        valueFieldbuf.append(SqlUtil.getCheckStateClause(paraNameList,"A"));
        for (String fieldedName : paraNameList) {
            if (fieldedName.equals("C_PORT_CODE")){
                valueFieldbuf.append(" (A.C_PORT_CODE IN (select * from table(?))  OR  A.C_PORT_CODE IS NULL ) AND ");
            }
        }
        if(valueFieldbuf.length() > 0) {
            StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
        }
    }

    /**
     * 插入
     */
    public String getInsertSQL() {

        StringBuffer buf = new StringBuffer();
        buf.append(" INSERT INTO T_P_AB_TC_AREA_SETT  ");
        buf.append(" (C_IDEN,c_port_code,C_AREA_TYPE,c_area_code) ");
        buf.append(" VALUES ");
        // C_IDEN comes from the sequence, which leaves three placeholders in the order port code,
        // area type, area code, the same order the DAO binds them.
        buf.append(" (SEQU_P_AB_TC_AREA_SETT.Nextval,?,?,?) ");
        return buf.toString();
    }


    /**
     * 批量删除（含组合代码为空的记录）
     * @param pojoCodes 组合代码列表
     * @return 删除sql
     */
    public String getDeleteSQL(List<String> pojoCodes) {

        // Builds one OR term per code after a fixed null-code term, then cuts the last three
        // characters, the trailing "OR ". For two codes the text ends "... is null OR  c_port_code
        // = ? OR  c_port_code = ? "; for an empty list only the null-code condition is left.
        StringBuffer buf = new StringBuffer();
        buf.append(" delete from T_P_AB_TC_AREA_SETT ");
        buf.append(" where  c_port_code is null OR ");
        for(int i=0;i<pojoCodes.size();i++){
            buf.append(" c_port_code = ? OR ");
        }
        String str = buf.toString();
        str = str.substring(0, str.length()-3);
        return str;
    }
}
