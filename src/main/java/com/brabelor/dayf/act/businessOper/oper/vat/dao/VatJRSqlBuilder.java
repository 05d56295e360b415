/*
 * Builds the select and count SQL for tax rows in t_r_fr_vat_zr, each left-joined to its JR or GZ
 * lock record. Both condition methods build the same wrapped subquery, so the filters can test the
 * computed N_LOCK_STATUS as well as the table's own columns. buildWhereSql appends one " AND
 * "-terminated fragment per recognised parameter name and removes the names that bind nothing from
 * the caller's list. Generic name lookups go through DBNameResolver and the two enums.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * @描述：SQL构造类
 */
public class VatJRSqlBuilder implements SQLBuilder

{
	/**
	 * The insert, update, delete and select builders, the recycle table name and the log sequence
	 * name all return null here.
	 */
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

	public String getTableName(DBNameResolver dbNameResolver) {
		// Resolves the enum constant whose value is T_R_FR_VAT_ZR, the table both condition
		// queries read.
		return dbNameResolver.getTableName(VatJRTableName.userInfo);
	}

	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// The property name must equal a VatJRColumnName constant name exactly, or valueOf throws
		// IllegalArgumentException.
		return dbNameResolver.getColumnName(VatJRColumnName.valueOf(name));
	}

	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return null;
	}

	/**
	 * @Description: 综合查询SQL
	 */
	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append(" select *  ");
		sqlBuilder.append(" from ( ");
		// Both queries here decode LOCK to 1 and anything else, including no lock row, to 0.
		sqlBuilder.append(" select zr.*,decode(nvl(vlock.c_lock_status,' '),'LOCK',1,0) as N_LOCK_STATUS, ");
		sqlBuilder.append(" nvl(vlock.C_LOCK_BY,' ') as C_LOCK_BY,nvl(vlock.C_LOCK_TIME,' ') as C_LOCK_TIME from t_r_fr_vat_zr zr");
		sqlBuilder.append(" left join t_r_fr_vat_lock vlock on");
		sqlBuilder.append(" zr.c_port_code = vlock.c_port_code and zr.d_book_date = vlock.d_book_date ");
		sqlBuilder.append(" and decode(zr.c_tax_type,'XXS_ZG','GZ','XXS_QD','JR','XXS_JZ','JR',' ') = vlock.c_type");
		sqlBuilder.append(" and vlock.c_type in('JR','GZ')");
		// The alias zr is reused on the outer level, so filters on the computed N_LOCK_STATUS and
		// the lock columns work like filters on table columns.
		sqlBuilder.append(" ) zr");
		this.buildWhereSql(sqlBuilder, paraNameList);
		// Rows sort by port code, date, tax type descending, then security code, so the '*'
		// summary row sorts first within its group.
		String sql = StringUtil.delLastSplitMark(sqlBuilder.toString(), " AND ")
				+ " order by zr.c_port_code asc,zr.d_book_date asc,zr.c_tax_type desc ,zr.c_sec_code asc";
		return sql;
	}

	/**
	 * @Description: 综合查询Count算子
	 */
	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append(" select count(*)  ");
		sqlBuilder.append(" from ( ");
		sqlBuilder.append(" select zr.*,decode(nvl(vlock.c_lock_status,' '),'LOCK',1,0) as N_LOCK_STATUS, ");
		sqlBuilder.append(" nvl(vlock.C_LOCK_BY,' ') as C_LOCK_BY,nvl(vlock.C_LOCK_TIME,' ') as C_LOCK_TIME from t_r_fr_vat_zr zr");
		sqlBuilder.append(" left join t_r_fr_vat_lock vlock on");
		sqlBuilder.append(" zr.c_port_code = vlock.c_port_code and zr.d_book_date = vlock.d_book_date ");
		sqlBuilder.append(" and decode(zr.c_tax_type,'XXS_ZG','GZ','XXS_QD','JR','XXS_JZ','JR',' ') = vlock.c_type");
		sqlBuilder.append(" and vlock.c_type in('JR','GZ')");
		sqlBuilder.append(" ) zr");
		this.buildWhereSql(sqlBuilder, paraNameList);
		// The count gets no order by, since only the number is read.
		String sql = StringUtil.delLastSplitMark(sqlBuilder.toString(), " AND ");
		return sql;
	}

	/**
	 * @描述：写WHERE条件
	 */
	private void buildWhereSql(StringBuilder sqlBuilder, List<String> paraNameList) {

		// An empty list adds no WHERE, and a null list throws NullPointerException.
		if (paraNameList.size() > 0) {
			sqlBuilder.append(" where");
		}
		for (String fieldName : paraNameList) {

		
			if (fieldName.equalsIgnoreCase("ARRAY_PORT_CODE")) {
				// TABLE(?) unnests a bound collection, so the value is a set of codes rather than
				// one string.
				sqlBuilder.append(" zr.C_PORT_CODE IN(SELECT * FROM TABLE(?)) AND ");
			} else if (fieldName.equalsIgnoreCase("C_TAX_TYPE")) {
				sqlBuilder.append(" zr.C_TAX_TYPE = ? AND ");
			} else if (fieldName.equalsIgnoreCase("ARRAY_TAX_TYPE")) {
				sqlBuilder.append(" zr.C_TAX_TYPE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldName.equalsIgnoreCase("ARRAY_N_LOCK_STATUS")) {
				// Lock status can only be 0 or 1 in these queries, so binding the collection {0}
				// keeps every row that is not LOCK.
				sqlBuilder.append(" zr.N_LOCK_STATUS IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldName.equalsIgnoreCase("MAIN")) {
				sqlBuilder.append(" zr.C_SEC_CODE = '*' AND ");
			} else if (fieldName.equalsIgnoreCase("DETAIL")) {
				sqlBuilder.append(" zr.C_SEC_CODE != '*' AND ");
			} else if (fieldName.equalsIgnoreCase("C_PORT_CODE")) {
				sqlBuilder.append(" zr.C_PORT_CODE = ? AND ");
			} else if (fieldName.equalsIgnoreCase("D_BOOK_DATE")) {
				// The date binds as a yyyy-MM-dd string and is parsed by to_date.
				sqlBuilder.append(" zr.D_BOOK_DATE = to_date(?,'yyyy-MM-dd') AND ");
			} else if (fieldName.equalsIgnoreCase("D_BEGIN")) {
				sqlBuilder.append(" zr.D_BOOK_DATE >= to_date(?,'yyyy-MM-dd')  AND ");
			} else if (fieldName.equalsIgnoreCase("D_END")) {
				sqlBuilder.append(" zr.D_BOOK_DATE <= to_date(?,'yyyy-MM-dd')  AND ");
			} else if (fieldName.equalsIgnoreCase("C_SEC_VAR_CODE")) {
				// LIKE uses the bound value as its pattern, so any wildcard must be in the value
				// itself.
				sqlBuilder.append(" zr.C_SEC_VAR_CODE like  ?  AND ");
			} else if (fieldName.equalsIgnoreCase("C_SEC_CODE")) {
				sqlBuilder.append(" zr.C_SEC_CODE = ? AND ");
			} else if (fieldName.equalsIgnoreCase("C_TAX_TYPE")) {
				sqlBuilder.append(" zr.C_TAX_TYPE = ? AND ");
			} else if (fieldName.equalsIgnoreCase("C_TAX_WAY")) {
				sqlBuilder.append(" zr.C_TAX_WAY = ?  AND ");
			} else if (fieldName.equalsIgnoreCase("ARRAY_TAX_WAY")) {
				sqlBuilder.append(" zr.C_TAX_WAY IN(SELECT * FROM TABLE(?)) AND ");
			} else if (fieldName.equalsIgnoreCase("C_SEC_CODE_HD")) {
				// trim turns a code of only blanks into null, so rows with either entry category
				// blank or null match.
				sqlBuilder.append(" (trim(zr.C_CA_CODE_O) IS NULL OR trim(zr.C_CA_CODE_I) IS NULL) AND ");
			} else if (fieldName.equalsIgnoreCase("C_CA_CODE_O")) {
				sqlBuilder.append(" zr.C_CA_CODE_O = ? AND ");
			} else if (fieldName.equalsIgnoreCase("C_CA_CODE_I")) {
				sqlBuilder.append(" zr.C_CA_CODE_I = ? AND ");
			} else if (fieldName.equalsIgnoreCase("QUERY_HDSY")) {
				// Needs both entry categories to differ from ' ', and a null category also fails
				// the <> test.
				sqlBuilder.append(" zr.C_CA_CODE_I <> ' ' AND zr.C_CA_CODE_O <> ' ' AND ");
			} else if (fieldName.equalsIgnoreCase("IZERO")) {
				// Keeps rows whose tax base or base balance is non-zero, and binds no value.
				sqlBuilder.append(" (zr.N_BASE <> 0 OR  zr.N_BASE_BAL <> 0 ) AND ");
			} else if (fieldName.equalsIgnoreCase("N_LOCK_STATUS")) {
				sqlBuilder.append(" zr.N_LOCK_STATUS = ?  AND ");
			} 
		}
		// The marker names that bind no '?' are removed from the mutable list. Only an exact-case
		// first copy is dropped, and MAIN wins over DETAIL when both are present.
		if(paraNameList.contains("MAIN")){
			paraNameList.remove("MAIN");
		}else if(paraNameList.contains("DETAIL")){
			paraNameList.remove("DETAIL");
		}
		if(paraNameList.contains("QUERY_HDSY")){
			paraNameList.remove("QUERY_HDSY");
		}
		if(paraNameList.contains("IZERO")){
			paraNameList.remove("IZERO");
		}
		if(paraNameList.contains("C_SEC_CODE_HD")){
			paraNameList.remove("C_SEC_CODE_HD");
		}
	}

}
