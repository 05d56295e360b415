/*
 * Gives the framework dao its table, recycle table, log sequence and column names for the SKEP
 * data, each resolved through the DBNameResolver. Separate getters return fixed SELECT statements,
 * each with a single date placeholder and a hard-coded C_CFG_CODE. These read either
 * T_D_OD_ETF_SKEP, filtered on D_DATE, or T_D_OD_ETF_MASTER, filtered on d_trady_day, and the
 * caller binds the date as the only parameter.
 */
package com.brabelor.etf.data.etfskepgpl.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class EtfSkepGplSqlBuilder implements SQLBuilder {

	
	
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

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver,
			String name) {
		// Uses this package's enum, so a property found only in the EtfSkep enum, such as
		// n_AMOUNT, makes valueOf throw IllegalArgumentException.
		return dbNameResolver.getColumnName(EtfSkepGplColumnName.valueOf(name));
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		// The log sequence is resolved from the same main-table constant that getTableName uses.
		return dbNameResolver.getLogSequenceName(EtfSkepGplTableName.userInfo);
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		return null;
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		return null;
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(EtfSkepGplTableName.recycle);
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {

		return dbNameResolver.getTableName(EtfSkepGplTableName.userInfo);

	}
	public String getEtfSktpData1()
	{
		// The SKEP-table queries return only C_ETF_MAIN, C_CFG_CODE and D_DATE, so callers must
		// not expect other columns.
		String sql = "SELECT C_ETF_MAIN,C_CFG_CODE,D_DATE "+"FROM T_D_OD_ETF_SKEP WHERE D_DATE = ?" +
				" AND C_CFG_CODE = 'ETF_SS_SKEP1'";
		return sql;
	}
	public String getEtfSkepData2()
	{
		// The master-table queries select every column and match the date against d_trady_day
		// rather than D_DATE.
		String sql = "SELECT * FROM T_D_OD_ETF_MASTER WHERE d_trady_day = ? AND C_CFG_CODE = 'INFI_ZX_SKEP2M_SH_NE' ";
		return sql;
	}
	public String getEtfSkepData3()
	{
		String sql = "SELECT * FROM T_D_OD_ETF_MASTER WHERE d_trady_day = ? AND C_CFG_CODE = 'INFI_ZX_SKEP1M_SH_NE' ";
		return sql;
	}
	public String getEtfSkepDataSz()
	{
		String sql = "SELECT * FROM T_D_OD_ETF_MASTER WHERE d_trady_day = ? AND C_CFG_CODE = 'INFI_ZX_SKEP1M_SZ_NE' ";
		return sql;
	}
	public String getEtfSkepDataSzm()
	{
		// This query also selects the C_PATH column, so this text differs
		// from the other SKEP queries.
		String sql = "SELECT C_ETF_MAIN,C_CFG_CODE,D_DATE,"+"C_PATH FROM T_D_OD_ETF_SKEP WHERE D_DATE = ?" +
		" AND C_CFG_CODE = 'INFI_ZX_SKEPM_SZM' ";
		return sql;
	}
	public String getEtfSkepDataSzKsc()
	{
		// The trailing space after the placeholder and the leading space before AND keep the
		// concatenated SQL tokens apart.
		String sql = "SELECT * FROM T_D_OD_ETF_MASTER WHERE d_trady_day = ? " +
				" AND C_CFG_CODE = 'INFI_ZX_KSCPCF_SZ' ";
		return sql;
	}
	public String getEtfSkepSzData()
	{
		// Same columns and date filter as getEtfSktpData1; only the configuration code differs.
		String sql = "SELECT C_ETF_MAIN,C_CFG_CODE,D_DATE FROM T_D_OD_ETF_SKEP WHERE D_DATE = ?" +
				" AND C_CFG_CODE = 'ETF_SZ_SKEP' ";
		return sql;
	}
}
