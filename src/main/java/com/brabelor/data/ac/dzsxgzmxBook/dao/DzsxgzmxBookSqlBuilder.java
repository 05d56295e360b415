/*
 * Supplies SQL for the book table. Two query methods keep only the newest row per portfolio, trade
 * date, security and lock window: one returns those rows and the other counts them. A third builds
 * the lookup of traded money and balance used by the DAO. Both query methods share setWhereSql to
 * append filters from the caller's parameter names, and those names fix the order of the ?
 * placeholders the caller must bind. The insert, update, delete, select, recycle-table and
 * log-sequence builders return null.
 */
package com.brabelor.data.ac.dzsxgzmxBook.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class DzsxgzmxBookSqlBuilder implements SQLBuilder {

    public DzsxgzmxBookSqlBuilder() {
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
        return dbNameResolver.getTableName(DzsxgzmxBookTableName.userInfo);
    }

    /**
     * The name must equal a DzsxgzmxBookColumnName constant name such as c_PORT_CODE, else valueOf
     * throws IllegalArgumentException.
     */
    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
        return dbNameResolver.getColumnName(DzsxgzmxBookColumnName.valueOf(name));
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
		String resSql = "";
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			sqlBuffer.append(" SELECT * ");
			sqlBuffer.append(" FROM (SELECT C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, D_LOCK_BEGIN ");
			sqlBuffer.append(" \t\t, D_LOCK_END, N_REM_DAY, N_TD_AMOUNT, N_TD_MONEY, N_GP_FAIRVALUE ");
			sqlBuffer.append(" \t\t, N_DIS_RATE, N_TD_PRICE, N_TD_OCC, N_LD_BLC, N_JR_BLC,  row_number() OVER (PARTITION BY  ");
			// romn numbers the rows for each key by numeric C_IDEN, descending, so romn = 1 is the
			// newest row. With C_IDEN values '9' and '10', to_number ranks 10 first, where text
			// order would rank 9 first.
			sqlBuffer.append(" \t\tC_PORT_CODE, D_TRADE, C_SEC_CODE, D_LOCK_BEGIN, D_LOCK_END ORDER BY to_number(C_IDEN) DESC) AS romn ");
			sqlBuffer.append(" \tFROM T_D_AC_DZSX_GZMXBOOK ");
			sqlBuffer.append(" \t) A ");
			sqlBuffer.append(" WHERE A.romn = 1  AND");
			setWhereSql(valueFieldbuf, paraNameList);
			sqlBuffer.append(valueFieldbuf);
			sqlBuffer.append(" ORDER BY A.c_sec_code ASC, A.D_LOCK_END ASC");
			resSql = sqlBuffer.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			// The buffers are emptied only after their text has been copied into resSql.
			StringUtil.clearStringBuffer(sqlBuffer);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return resSql;
	}

	/**
	 * Appends SqlUtil's check-state clause for alias A, then one predicate per recognized
	 * parameter name in list order, each ending with AND. Names not listed here add nothing, and
	 * delLastSplitMark then strips the last ' AND '. For example, [C_SEC_CODE, D_TRADE] adds the
	 * security predicate before the date predicate, so the security code is bound first.
	 */
	private void setWhereSql(StringBuffer valueFieldbuf, List<String> paraNameList) {
		valueFieldbuf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));

		for (String fieldedName : paraNameList) {
			if (fieldedName.equals("ARRAY_C_PORT_CODE")) {
				// ARRAY_ names take one collection parameter that TABLE() unnests, so a single ?
				// matches a whole list of codes.
				valueFieldbuf.append(" a.C_PORT_CODE IN (SELECT * FROM (TABLE(?))) AND ");
			} else if (fieldedName.equals("C_SEC_CODE")) {
				valueFieldbuf.append("A.C_SEC_CODE = ? AND ");
			} else if (fieldedName.equals("ARRAY_C_SEC_CODE")) {
				valueFieldbuf.append("A.C_SEC_CODE IN (SELECT * FROM (TABLE(?))) AND ");
			} else if (fieldedName.equals("D_TRADE")) {
				// The date is bound as text in the form yyyy-MM-dd.
				valueFieldbuf.append(" d_TRADE = TO_DATE(?, 'yyyy-MM-dd')  AND ");
			}
		}
		StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
	}

	/**
	 * Counts the same filtered newest-per-key rows. The inner select leaves out the balance
	 * columns, which the count does not read.
	 */
	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		String resSql = "";
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			sqlBuffer.append(" SELECT count(*) ");
			sqlBuffer.append(" FROM (SELECT C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, D_LOCK_BEGIN ");
			sqlBuffer.append(" \t\t, D_LOCK_END, N_REM_DAY, N_TD_AMOUNT, N_TD_MONEY, N_GP_FAIRVALUE ");
			sqlBuffer.append(" \t\t, N_DIS_RATE, N_TD_PRICE, N_TD_OCC,  row_number() OVER (PARTITION BY  ");
			sqlBuffer.append(" \t\tC_PORT_CODE, D_TRADE, C_SEC_CODE, D_LOCK_BEGIN, D_LOCK_END ORDER BY to_number(C_IDEN) DESC) AS romn ");
			sqlBuffer.append(" \tFROM T_D_AC_DZSX_GZMXBOOK ");
			sqlBuffer.append(" \t) A ");
			sqlBuffer.append(" WHERE A.romn = 1 AND");
			setWhereSql(valueFieldbuf, paraNameList);
			sqlBuffer.append(valueFieldbuf);
			resSql = sqlBuffer.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(sqlBuffer);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return resSql;
	}
	
	/**
	 * Joins to security records with N_CHECK_STATE = 1 to get each security's market code, which
	 * both GETDAY_MKT calls take along with the bound date. Bind order is port, security, date,
	 * date.
	 */
	public String  getDzsxMoneyDataSql() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT N_TD_MONEY, N_JR_BLC FROM T_D_AC_DZSX_GZMXBOOK A ");
		buffer.append(" JOIN (SELECT C_SEC_CODE, C_MKT_CODE");
		buffer.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_SEC_CODE = ? AND A.D_TRADE =  GETDAY_MKT(SEC.C_MKT_CODE, ?, -1, 'W')");
		buffer.append(" AND A.D_LOCK_END =  GETDAY_MKT(SEC.C_MKT_CODE, ?, -1, 'W')");
		return buffer.toString();
	}

}
