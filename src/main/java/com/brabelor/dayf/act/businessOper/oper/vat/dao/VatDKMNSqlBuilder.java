/*
 * Builds Oracle SQL text that reads rows of T_R_FR_VAT_DK_S, each left-joined to the
 * 't_r_fr_vat_lock' row of type 'LX' with the same port code and book date. getQueryConditionSql
 * and getQueryConditionCountSql wrap the same inner select. The first lists and sorts the columns,
 * and the second counts the rows. Both pass the caller's list of parameter names to buildWhereSql.
 * It appends one condition for each known name, then strips from that list the names that bind no
 * value. The table name comes from VatDKMNTableName and the column names from VatDKColumnName.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * <p>Description:VAT_DK</p>
 */
public class VatDKMNSqlBuilder implements SQLBuilder {
	public VatDKMNSqlBuilder() {
		super();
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

		// The resolver is given the userInfo constant, whose toString is T_R_FR_VAT_DK_S. The
		// query methods below name that table directly instead of calling this.
		return dbNameResolver.getTableName(VatDKMNTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver,
			String name) {

		// Uses the same VatDKColumnName type as VatDKSqlBuilder, so both builders resolve a
		// property name to the same column.
		return dbNameResolver.getColumnName(VatDKColumnName.valueOf(name));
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

		// The outer SELECT names each column of the subquery aliased dk, so a column added to the
		// table appears in results only if it is also listed here.
		StringBuffer sqlBuilder = new StringBuffer();
		sqlBuilder.append(" SELECT ");
		sqlBuilder.append(" C_IDEN, C_PORT_CODE, D_BOOK_DATE, ");
		sqlBuilder.append(" C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, ");
		sqlBuilder.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, ");
		sqlBuilder.append(" C_FEE_CODE, C_TAX_TYPE, C_TAX_WAY, ");
		sqlBuilder.append(" N_INTEREST_LAST, N_INTEREST, N_INTEREST_BAL, ");
		sqlBuilder.append(" N_TAX, N_TAX_BAL, N_TAX_LAST, ");
		sqlBuilder.append(" N_KMBAL_LAST, N_VAL_MONEY, N_KM_BAL, ");
		sqlBuilder.append(" N_CONFIRM_BAL, C_DATA_IDF, C_DESC, ");
		sqlBuilder.append(" N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, ");
		sqlBuilder.append(" C_CHECK_BY, C_CHECK_TIME, C_RESTORE_TAX, ");
		sqlBuilder.append(" N_INTEREST_RESTORE, N_LOCK_STATUS, ");
		sqlBuilder.append(" C_LOCK_BY,C_LOCK_TIME, ");
		sqlBuilder.append(" C_KM_CODE, C_KM_NAME ");
		sqlBuilder.append(" FROM ( ");
		// nvl turns the null status of a missing lock row into ' ', and decode maps that to 0,
		// 'LOCK' to 1 and 'UNLOCK' to 2. A row with no 'LX' lock row for its port and date
		// therefore gets N_LOCK_STATUS 0.
		sqlBuilder.append(" select dk.*,decode(nvl(vlock.c_lock_status,' '),'UNLOCK',2,'LOCK',1,0) as N_LOCK_STATUS, ");

		// N_ORDER serves only the final sort, and the first matching WHEN wins. For example,
		// 'XXS_QDPX' gets 5 and sorts after 'XXS_QD' (3) within one port and date, and any
		// unlisted tax type gets 9 and comes last.
		sqlBuilder.append(" CASE WHEN C_TAX_TYPE = 'XXS_ZG'THEN 1 ");
		sqlBuilder.append(" WHEN C_TAX_TYPE = 'XXS_ZG'THEN 2 ");
		sqlBuilder.append(" WHEN C_TAX_TYPE = 'XXS_QD'THEN 3 ");
		sqlBuilder.append(" WHEN C_TAX_TYPE = 'XXS_QDMC'THEN 4 ");
		sqlBuilder.append(" WHEN C_TAX_TYPE = 'XXS_QDPX'THEN 5 ");
		sqlBuilder.append(" WHEN C_TAX_TYPE = 'XXS_QDMC_JZ'THEN 6 ");
		sqlBuilder.append(" WHEN C_TAX_TYPE = 'XXS_QDPX_JZ'THEN 7 ELSE 9 END AS N_ORDER, ");


		sqlBuilder.append(" nvl(vlock.C_LOCK_BY,' ') as C_LOCK_BY,nvl(vlock.C_LOCK_TIME,' ') as C_LOCK_TIME");
		sqlBuilder.append(" from T_R_FR_VAT_DK_S dk");
		sqlBuilder.append(" left join t_r_fr_vat_lock vlock on");
		sqlBuilder.append(" dk.c_port_code = vlock.c_port_code and dk.d_book_date = vlock.d_book_date and vlock.c_type = 'LX'");
		sqlBuilder.append(" ) dk");

		// Conditions follow the closing ') dk', so every dk. reference in them names a column of
		// the subquery.
		buildWhereSql(sqlBuilder, paraNameList);

		// Each condition ends in ' AND ', so the text goes through StringUtil.delLastSplitMark
		// with that mark before ORDER BY is appended.
		sqlBuilder = StringUtil.delLastSplitMark(sqlBuilder, " AND ");

		sqlBuilder.append(" ORDER BY C_PORT_CODE ASC, D_BOOK_DATE ASC, N_ORDER ASC");

		return sqlBuilder.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {

		// The count uses the same subquery and conditions, but with no ORDER BY. buildWhereSql
		// removes names such as MAIN and IZERO from the list it is given, so reusing one list for
		// both methods leaves the second call without those conditions.
		StringBuffer sqlBuilder = new StringBuffer();
		sqlBuilder.append(" SELECT COUNT(*) FROM ");
		sqlBuilder.append(" ( ");

		sqlBuilder.append(" select dk.*,decode(nvl(vlock.c_lock_status,' '),'LOCK',1,0) as N_LOCK_STATUS, ");

		sqlBuilder.append(" CASE WHEN C_TAX_TYPE = 'XXS_ZG'THEN 1 ");
		sqlBuilder.append(" WHEN C_TAX_TYPE = 'XXS_ZG'THEN 2 ");
		sqlBuilder.append(" WHEN C_TAX_TYPE = 'XXS_QD'THEN 3 ");
		sqlBuilder.append(" WHEN C_TAX_TYPE = 'XXS_QDMC'THEN 4 ");
		sqlBuilder.append(" WHEN C_TAX_TYPE = 'XXS_QDPX'THEN 5 ");
		sqlBuilder.append(" WHEN C_TAX_TYPE = 'XXS_QDMC_JZ'THEN 6 ");
		sqlBuilder.append(" WHEN C_TAX_TYPE = 'XXS_QDPX_JZ'THEN 7 ELSE 9 END AS N_ORDER, ");


		sqlBuilder.append(" nvl(vlock.C_LOCK_BY,' ') as C_LOCK_BY,nvl(vlock.C_LOCK_TIME,' ') as C_LOCK_TIME");
		sqlBuilder.append(" from T_R_FR_VAT_DK_S dk");
		sqlBuilder.append(" left join t_r_fr_vat_lock vlock on");
		sqlBuilder.append(" dk.c_port_code = vlock.c_port_code and dk.d_book_date = vlock.d_book_date and vlock.c_type = 'LX'");
		sqlBuilder.append(" ) dk");

		buildWhereSql(sqlBuilder, paraNameList);
		String sql = sqlBuilder.toString();
		sql = StringUtil.delLastSplitMark(sql, " AND ");
		return sql;
	}

	/**
	 * 组装查询语句查询条件
	 */
	private void buildWhereSql(StringBuffer sqlBuilder,
                               List<String> paraNameList) {
		// An empty list adds neither ' where' nor any condition, which leaves the bare subquery.
		if (paraNameList.size() > 0) {
			sqlBuilder.append(" where");
		}
		// Names are matched ignoring case, and a name with no branch appends nothing. For
		// ['C_PORT_CODE','D_BEGIN','MAIN'] the text becomes ' where dk.C_PORT_CODE = ? AND
		// dk.D_BOOK_DATE >= to_date(?,'yyyy-MM-dd')  AND  dk.C_SEC_CODE = '*' AND ', with two
		// placeholders.
		for (String fieldName : paraNameList) {
			if (fieldName.equalsIgnoreCase("ARRAY_PORT_CODE")) {
				// An ARRAY_ name takes one placeholder bound to a collection, which TABLE(?)
				// unnests into rows for IN.
				sqlBuilder.append(" dk.C_PORT_CODE IN(SELECT * FROM TABLE(?)) AND ");
				continue;
			}
			if (fieldName.equalsIgnoreCase("C_TAX_TYPE")) {
				sqlBuilder.append(" dk.C_TAX_TYPE = ? AND ");
				continue;
			}
			if (fieldName.equalsIgnoreCase("MAIN")) {
				sqlBuilder.append(" dk.C_SEC_CODE = '*' AND ");
				continue;
			}
			if (fieldName.equalsIgnoreCase("DETAIL")) {
				sqlBuilder.append(" dk.C_SEC_CODE != '*' AND ");
				continue;
			}
			if (fieldName.equalsIgnoreCase("C_PORT_CODE")) {
				sqlBuilder.append(" dk.C_PORT_CODE = ? AND ");
				continue;
			}
			if (fieldName.equalsIgnoreCase("D_BOOK_DATE")) {
				sqlBuilder.append(" dk.D_BOOK_DATE = to_date(?,'yyyy-MM-dd') AND ");
				continue;
			}
			if (fieldName.equalsIgnoreCase("D_BEGIN")) {
				sqlBuilder.append(" dk.D_BOOK_DATE >= to_date(?,'yyyy-MM-dd')  AND ");
				continue;
			}
			if (fieldName.equalsIgnoreCase("D_END")) {
				sqlBuilder.append(" dk.D_BOOK_DATE <= to_date(?,'yyyy-MM-dd')  AND ");
				continue;
			}
			if (fieldName.equalsIgnoreCase("C_SEC_VAR_CODE")) {
				sqlBuilder.append(" dk.C_SEC_VAR_CODE like  ?  AND ");
				continue;
			}
			if (fieldName.equalsIgnoreCase("ARRAY_TAX_WAY")) {
				sqlBuilder.append(" dk.C_TAX_WAY IN(SELECT * FROM TABLE(?)) AND ");
				continue;
			}
			if (fieldName.equalsIgnoreCase("C_SEC_CODE")) {
				sqlBuilder.append(" dk.C_SEC_CODE = ? AND ");
				continue;
			}
			if (fieldName.equalsIgnoreCase("C_TAX_TYPE")) {
				sqlBuilder.append(" dk.C_TAX_TYPE = ? AND ");
				continue;
			}
			if (fieldName.equalsIgnoreCase("ARRAY_TAX_TYPE")) {
				sqlBuilder.append(" dk.C_TAX_TYPE IN (SELECT * FROM TABLE(?)) AND ");
				continue;
			}
			if (fieldName.equalsIgnoreCase("C_TAX_TYPE")) {
				sqlBuilder.append(" dk.C_TAX_TYPE = ? AND ");
				continue;
			}
			if (fieldName.equalsIgnoreCase("C_TAX_WAY")) {
				sqlBuilder.append(" dk.C_TAX_WAY = ? AND ");
				continue;
			}
			if (fieldName.equalsIgnoreCase("IZERO")) {
				sqlBuilder.append(" (dk.N_INTEREST_BAL <> 0 OR  dk.N_INTEREST <> 0) AND ");
				continue;
			}
		}

		// These names add no bind parameter, so they are taken out of the list
		if (paraNameList.contains("MAIN")) {
			// The list is changed in place, so the example above shrinks to
			// ['C_PORT_CODE','D_BEGIN'], one name for each placeholder in order.
			paraNameList.remove("MAIN");
		} else if (paraNameList.contains("DETAIL")) {
			paraNameList.remove("DETAIL");
		}

		if (paraNameList.contains("IZERO")) {
			paraNameList.remove("IZERO");
		}
	}

}
