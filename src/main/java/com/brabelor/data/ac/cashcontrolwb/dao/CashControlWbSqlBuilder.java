/*
 * Supplies the SQL text for the position control module: fixed statements over the detail table, a
 * stock-sum query and an account lookup, plus table and column names resolved through the given
 * DBNameResolver. Every fixed statement uses positional ? placeholders, so callers must bind
 * values in the order the placeholders appear.
 */
package com.brabelor.data.ac.cashcontrolwb.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class CashControlWbSqlBuilder implements SQLBuilder {

	public String buildInsertSql(DBNameResolver resolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver resolver) {
		return null;
	}

	@Override
	public String buildDeleteSql(DBNameResolver resolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver resolver) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver resolver) {
		// The resolver receives the userInfo role, whose toString text is T_D_AI_TC_WB.
		return resolver.getTableName(CashControlWbTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver resolver, String propertyName) {

		return resolver.getColumnName(CashControlWbColumnName.valueOf(propertyName));
	}

	@Override
	public String getRecycleTableName(DBNameResolver resolver) {
		return resolver.getTableName(CashControlWbTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver resolver) {
		return resolver.getTableName(CashControlWbTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paramPropNameList) throws Exception {
		return null;
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		return null;
	}

	public String getStockSql(){

		StringBuffer sqlBuf=new StringBuffer();
		// SUM collapses all matching stock rows into one row, and under standard SQL both sums
		// come back NULL when no row matches. Bind port code, stock date, DAI code and CA code in
		// that order.
		sqlBuf.append(" SELECT SUM(A.N_ORIG_MONEY) AS N_ORIG_MONEY, SUM(A.N_PORT_MONEY) AS N_PORT_MONEY ");
		sqlBuf.append(" FROM T_D_AI_STOCK A  ");
		sqlBuf.append(" WHERE A.C_PORT_CODE = ? AND A.D_STOCK = ? ");
		sqlBuf.append(" AND A.C_DAI_CODE = ? AND A.C_CA_CODE = ? ");

		return sqlBuf.toString();
	}


	public String getDeleteSql(){
		StringBuffer sqlBuf = new StringBuffer();
		// Binds port, account code, status and date, so rows with another status on the same day
		// are kept.
		sqlBuf.append(" DELETE FROM T_D_AI_TC_WB A ");
		sqlBuf.append(" WHERE A.C_PORT_CODE = ? ");
		sqlBuf.append(" AND A.C_CA_CODE = ? ");
		sqlBuf.append(" AND A.C_STATUS = ? AND A.D_DATE = ? ");
		return sqlBuf.toString();
	}

	public String getQuerySql(){
		StringBuffer sqlBuf=new StringBuffer();
		sqlBuf.append(" select *  from  T_D_AI_TC_WB ");
		// The first two placeholders take collections unnested by Oracle's TABLE(), so one call
		// can cover many portfolios and accounts. BETWEEN includes both end dates.
		sqlBuf.append(" WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
		sqlBuf.append(" AND C_CA_CODE IN (SELECT * FROM TABLE(?)) AND C_STATUS = ? ");
		sqlBuf.append(" AND D_DATE between ? and ? order by C_PORT_CODE,C_CA_CODE,D_DATE ");

		return sqlBuf.toString();
	}

	public String getQuerycacodeSql(){
		StringBuffer sqlBuf=new StringBuffer();
		// Binds the account-code collection first, inside the subquery, and then the single port
		// code. Only settlement links and ports with check state 1 count, and the LEFT JOIN keeps
		// accounts that lack a cash-account row, giving them a null name.
		sqlBuf.append(" SELECT * FROM (SELECT DISTINCT B.C_CA_CODE,C.C_CA_NAME ");
		sqlBuf.append(" FROM T_P_AB_PORT A  ");
		sqlBuf.append(" JOIN (SELECT DISTINCT C_CA_CODE,C_PORT_CODE  ");
		sqlBuf.append(" FROM T_P_CO_TCZH_SETT WHERE N_CHECK_STATE = 1 and C_CA_CODE IN (SELECT * FROM TABLE(?))) B  ");
		sqlBuf.append(" ON A.C_PORT_CODE = B.C_PORT_CODE  ");
		sqlBuf.append(" LEFT JOIN T_P_BI_CASH_ACC C  ");
		sqlBuf.append(" ON B.C_CA_CODE  = C.C_CA_CODE  ");
		sqlBuf.append(" WHERE A.C_PORT_CODE = ?  ");
		sqlBuf.append(" AND A.N_CHECK_STATE = 1  ");
		sqlBuf.append(" ORDER BY C.C_CA_NAME)  ");

		return sqlBuf.toString();
	}

}
