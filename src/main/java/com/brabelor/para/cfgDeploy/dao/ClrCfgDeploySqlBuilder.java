/*
 * Supplies the fixed check item query for the deployment list and a count query wrapped around it.
 * The insert, update, delete, select, recycle-table and log-sequence builders return null. Table
 * and column names are resolved through the two enums in this package.
 */
package com.brabelor.para.cfgDeploy.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

/**
  *清算布置查询
 */
public class ClrCfgDeploySqlBuilder implements SQLBuilder {

	/**
     * 生成核对项查询sql主语句
     *
     * @param paraNameList List
     * @return String
     * @throws Exception
     */
    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
    	// Rows come from V_C_IC_DETAIL in two parts joined by UNION ALL: codes with no
    	// USEED-flagged row in t_c_ic_detail, plus the view's own USEED rows. paraNameList is
    	// never read, so no filter is added.
    	StringBuffer buf = new StringBuffer();
		buf.append("select a.C_IC_CODE C_IC_CODE,");// 核对项代码
		buf.append(" a.C_IC_NAME C_IC_NAME,");// 核对项名称
		// The C_GROUP_CODE column carries the group name from T_C_IC_GROUP, and the inner join
		// drops any item whose group is absent there.
		buf.append("b.C_GROUP_NAME C_GROUP_CODE,");//核对项分组代码
		buf.append("a.C_ISPUB C_ISPUB ");//核对项是否公有
		buf.append("  from (select C_IC_CODE,C_IC_NAME,C_GROUP_CODE,(case C_ISPUB ");
		// C_ISPUB '0' becomes 否 and '1' becomes 是; any other value becomes NULL because the CASE
		// has no ELSE.
		buf.append(" when '0' then '否' when '1' then '是' end) C_ISPUB ");
		buf.append(" from V_C_IC_DETAIL where c_ic_code not in (select c_ic_code from t_c_ic_detail where  c_idf_flag = 'USEED')");
		buf.append(" UNION ALL select C_IC_CODE,C_IC_NAME,C_GROUP_CODE,(case C_ISPUB ");
		buf.append(" when '0' then '否' when '1' then '是' end) C_ISPUB from V_C_IC_DETAIL where C_IDF_FLAG = 'USEED') a ");
		buf.append("  join (select C_GROUP_CODE, C_GROUP_NAME from T_C_IC_GROUP) b ");
		buf.append(" on a.C_GROUP_CODE = b.C_GROUP_CODE ");
        return buf.toString();
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
    	// Wrapping the full query as a subquery counts exactly the rows the paged query can
    	// return.
    	StringBuffer sb = new StringBuffer("select count(*) from (");
        sb.append(getQueryConditionSql(paraNameList));
        sb.append(" )");
        return sb.toString();
    }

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
		return dbNameResolver.getTableName(ClrCfgDeployTableName.tableName);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String paraName) {
		try {
			// valueOf is case-sensitive and matches constant names such as c_IC_Code, not column
			// text like C_IC_CODE. Unknown names throw, which returns an empty string.
			return dbNameResolver.getColumnName(ClrCfgDeployColumnName.valueOf(paraName));
		} catch (Exception ex) {
			return "";
		}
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
	 * 查询全部配置代码及配置名称
	 * @return
	 */
	public String getCfgName() {
		StringBuffer buf = new StringBuffer();
		buf.append("select C_CFG_CODE,C_CFG_NAME");
		buf.append("  from T_V_IMP_DEPLOY ");

		return buf.toString();
	}

}
