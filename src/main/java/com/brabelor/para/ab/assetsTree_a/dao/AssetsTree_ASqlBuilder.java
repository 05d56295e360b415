/*
 * Builds the SQL text used for the asset tree table T_P_AB_ASS_TR, and maps property names to
 * column names and logical tables to physical table and sequence names through a DBNameResolver.
 * The string lists passed in only decide which clauses appear. Values are never put into the text.
 * Each condition is a ? placeholder, so callers must bind values in the order the clauses are
 * appended.
 */
package com.brabelor.para.ab.assetsTree_a.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 资产树维护SQL语句构造
 *
 */
public class AssetsTree_ASqlBuilder implements SQLBuilder {

   public AssetsTree_ASqlBuilder() {
   }

    /**
     * select count(*) as CNT from T_P_AB_ASS_TR
     *
     * @param paraNameList 前台查询条件数据
     * @return Sql字串
     * @throws Exception
     */
    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        String retSql = "";
        // The condition list is not read, so the count always covers the whole table under alias
        // a.
        retSql = "select count(*) as CNT from T_P_AB_ASS_TR  a ";

        return retSql;
    }

    /**
     * select * from T_P_AB_ASS_TR
     *
     * @param paraNameList 前台查询条件数据
     * @return Sql字符串
     */
    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        String retSql = "";
        retSql = "select * from T_P_AB_ASS_TR a ";
        return retSql;
    }

    /**
     * 获取树形显示层级数据sql
     *
     * @param paraNameList 前台录入条件数据，包含C_TR_CODE_P时只查询根节点
     * @return Sql字符串
     * @throws Exception
     */
    public String getTreeViewQuerySql(List<String> paraNameList) throws Exception {
        // Each row gets its parent code and its own code again as fParaentCode and nodeCode, and a
        // constant N_LEVEL of 1, for the tree view to read.
        StringBuffer buf = new StringBuffer();

        buf.append(" select a.*, ");
        buf.append(" \t\ta.C_TR_CODE_P as fParaentCode, ");
        buf.append(" \t\ta.C_TR_CODE as nodeCode, ");
        buf.append(" \t\t1 as N_LEVEL ");
        // With C_TR_CODE_P in the list, only children of the literal parent '[root]' are returned,
        // sorted by N_ORDER. The parentheses keep the user test from binding to the root test.
        if (paraNameList.contains("C_TR_CODE_P")) {
            buf.append(" from T_P_AB_ASS_TR a where (trim(c_user) is null or c_user = ?) AND C_TR_CODE_P = '[root]' ORDER BY N_ORDER");
        } else {
            // All rows are returned unsorted. Both branches have exactly one placeholder, the
            // current user. Rows whose trimmed c_user is null are returned for every user.
            buf.append(" from T_P_AB_ASS_TR a where trim(c_user) is null or c_user = ? ");
        }
        return buf.toString();
    }

    @Override
    public String buildDeleteSql(DBNameResolver dbnameresolver) {
        return null;
    }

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

    /**
     * 获取属性名对应的字段名
     *
     * @param dbnameresolver
     * @param s
     * @return
     */
    @Override
    public String getColumnNameByProperty(DBNameResolver dbnameresolver, String s) {
        // valueOf matches the exact constant name, so a property name not in
        // AssetsTree_AColumnName throws IllegalArgumentException before the resolver is called.
        return dbnameresolver.getColumnName(AssetsTree_AColumnName.valueOf(s));
    }

    public String getTreeViewColumnNameByProperty(DBNameResolver dbnameresolver, String s) {
        // Same lookup as above, but against the tree-view column set, so only tree-view aliases
        // resolve.
        return dbnameresolver.getColumnName(AssetTreeATreeViewColumnName.valueOf(s));
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbnameresolver) {
        return dbnameresolver.getTableName(AssetsTreeTableName.recycle);
    }

    /**
     * 获取表名
     *
     * @param dbnameresolver
     * @return
     */
    @Override
    public String getTableName(DBNameResolver dbnameresolver) {
        // The table name and the log sequence below both resolve from the userInfo constant, so
        // they change together.
        return dbnameresolver.getTableName(AssetsTreeTableName.userInfo);
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getLogSequenceName(AssetsTreeTableName.userInfo);
    }

    /**
     * 更新资产树排序
     * @return
     */
    public String getUpdateOrderSql() {
        // Bind the new order first and the tree code second.
        String sql = " UPDATE T_P_AB_ASS_TR SET N_ORDER = ? WHERE C_TR_CODE = ? ";

        return sql;
    }

    /**
     * 删除常用组合
     * @return
     */
    public  String  getDelOftenUsePorSql(){
        // Both the tree code and C_DV_TR must match, so one call removes only rows of that pair.
        String sql=" DELETE FROM T_P_AB_ASS_TR T WHERE T.C_TR_CODE = ? AND T.C_DV_TR = ? ";
        return sql;
    }


    /**
     * 查询常用组合
     *
     * @param paraNameList 前台查询条件数据
     * @return Sql字串
     * @throws Exception
     */
    public String  getOftenUsePortSql(List<String> paraNameList) throws Exception {
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        setWhereSql(valueFieldbuf, paraNameList);
        buf.append(" select a.* from T_P_AB_ASS_TR a ");
        // WHERE is added only when setWhereSql produced some filter text. Otherwise every row is
        // selected.
        if(valueFieldbuf.length() >0){
            buf.append(" WHERE ").append(valueFieldbuf);
        }
        return buf.toString();
    }

    /**
     * 设定SQL的过滤条件：审核状态及C_DV_TR
     *
     * @param valueFieldbuf
     * @param paramNameList
     */
    private void setWhereSql(StringBuffer valueFieldbuf, List<String> paramNameList) {
        // The check-state clause from SqlUtil comes first. Then one C_DV_TR condition is added for
        // each time that name occurs in the list, so a duplicate name adds a second placeholder to
        // bind.
        valueFieldbuf.append(SqlUtil.getCheckStateClause(paramNameList,"a"));
        for(String fieldedName : paramNameList) {
            if (fieldedName.equals("C_DV_TR")) {
                valueFieldbuf.append(" a.C_DV_TR = ?  AND ");

            }
        }

        if (valueFieldbuf.length() > 0) {
            // Each C_DV_TR condition ends with " AND ", and that same separator is passed to
            // delLastSplitMark here.
            StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
        }
    }


}
