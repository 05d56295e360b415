/*
 * Builds SQL for the bond list query and its row count, and resolves property names to columns
 * through ZQHBInfoColumnName. Both queries take payment rows A from t_d_sv_fi_pay and inner-join
 * distinct stock rows B. They left-join trade rows C, portfolio names D and security names E, and
 * label each row by whether C matched. Callers pass the filter names in paraNameList. Each builder
 * appends placeholders through setWhereSql_1 and then setWhereSql_2, and rewrites the list in
 * place to the order in which values must be bound.
 */
package com.brabelor.data.mp.zqhbInfo.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ZQHBInfoSqlBuilder implements SQLBuilder {
	/**
	 * Returns null, as do the other insert, update, delete, select, table-name, recycle-table,
	 * log-sequence and plain query-condition methods here.
	 */
	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildDeleteSql(DBNameResolver nameResolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver,
			String name) {
		// valueOf matches the enum constant name exactly, such as c_SEC_Name, and throws
		// IllegalArgumentException for any other name.
		return dbNameResolver.getColumnName(ZQHBInfoColumnName.valueOf(name));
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
	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		return null;
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		// Wraps the same select the list builder makes, without ORDER BY, so the count and the
		// list see the same rows and take the same bind order.
		String retSql = null;
		StringBuffer sqlBuffer = new StringBuffer();
		List<String> newParaList = new ArrayList<String>();
		sqlBuffer
				.append(" select count(*) AS CNT from ( ");
		sqlBuffer
				.append(" select A.C_IDEN AS C_IDEN,B.D_STOCK AS D_STOCK,B.c_Port_Code AS C_PORT_CODE,D.C_PORT_NAME AS C_PORT_NAME,A.c_Sec_Code AS C_SEC_CODE,E.c_Sec_Name AS C_SEC_NAME,B.c_Mkt_Code AS C_MKT_CODE,case when C.c_Port_Code is null then '不正常' else '正常' end as C_ISNORMAL,A.N_CHECK_STATE as N_CHECK_STATE  ");
		sqlBuffer.append(" from t_d_sv_fi_pay A ");
		sqlBuffer
				.append(" join (select distinct t.c_port_code,t.c_sec_code,t.d_stock,t.c_sec_var_code,t.c_mkt_code from t_d_ai_stock t where ");
		// Clause one must be built before clause two, because both append to newParaList and
		// binding follows placeholder position in the text.
		String whereSql1 = setWhereSql_1("t", paraNameList, newParaList);
		sqlBuffer.append(whereSql1);
		sqlBuffer
				.append(" and t.c_Sec_Var_Code like 'ZQ%' AND t.c_Mkt_Code in ('XSHG','XSHE','XCFE') ) B on B.c_Sec_Code = A.c_Sec_Code AND B.D_STOCK  = A.D_ADJ ");
		// A row whose portfolio, security and stock date have no match in T_D_AC_TRADE_IVT gets
		// the label 不正常; every other row gets 正常.
		sqlBuffer
				.append(" left join (select c_port_code,c_sec_code,d_trade from T_D_AC_TRADE_IVT ) C on C.c_Port_Code = B.C_PORT_CODE and C.c_Sec_Code = B.c_Sec_Code and C.d_Trade = B.d_Stock ");
		sqlBuffer
				.append(" left join (select c_port_code,c_port_name from T_P_AB_PORT) D on D.c_Port_Code = B.c_Port_Code ");
		sqlBuffer
				.append(" left join (select c_sec_code,c_sec_name from t_p_sv_sec_base ) E on E.c_Sec_Code = B.c_Sec_Code ");
		sqlBuffer.append(" where ");
		String whereSql2 = setWhereSql_2("A", paraNameList, newParaList);
		sqlBuffer.append(whereSql2);
		// Only rows whose n_rem_cor is below 100, or whose n_repay_amount is positive, are
		// counted.
		sqlBuffer
				.append(" and A.c_Mkt_Code in ('XSHG','XSHE','XCFE') AND (A.n_rem_cor < 100 or A.n_repay_amount > 0) ");
		sqlBuffer.append(" ) ");

		retSql = sqlBuffer.toString();
		// The list is rewritten in place. For input [D_BEGIN, C_SEC_CODE] it becomes [C_SEC_CODE,
		// D_BEGIN, C_SEC_CODE, D_BEGIN]. Pass the original names on each call, because a rewritten
		// list fed back in repeats every condition.
		paraNameList.clear();
		paraNameList.addAll(newParaList);
		return retSql;
	}

	/**
	 * 债券换标查询list
	 * 
	 * @param paraNameList
	 *            查询条件所对应的代码list，返回时替换为实际参数顺序
	 * @return
	 */
	public String getQueryConditionSqlZQHB(List<String> paraNameList) {
		String querySql = null;
		List<String> newParaList = new ArrayList<String>();
		StringBuffer sqlBuffer = new StringBuffer();

		sqlBuffer
				.append("select A.C_IDEN AS C_IDEN,B.D_STOCK AS D_STOCK,B.c_Port_Code AS C_PORT_CODE,D.C_PORT_NAME AS C_PORT_NAME,A.c_Sec_Code AS C_SEC_CODE,E.c_Sec_Name AS C_SEC_NAME,B.c_Mkt_Code AS C_MKT_CODE,case when C.c_Port_Code is null then '不正常' else '正常' end as C_ISNORMAL,A.N_CHECK_STATE as N_CHECK_STATE ");
		sqlBuffer.append(" from t_d_sv_fi_pay A ");
		sqlBuffer
				.append(" join (select distinct t.c_port_code,t.c_sec_code,t.d_stock,t.c_sec_var_code,t.c_mkt_code from t_d_ai_stock t where ");
		String whereSql1 = setWhereSql_1("t", paraNameList, newParaList);
		sqlBuffer.append(whereSql1);
		sqlBuffer
				.append(" and t.c_Sec_Var_Code like 'ZQ%' AND t.c_Mkt_Code in ('XSHG','XSHE','XCFE') ) B on B.c_Sec_Code = A.c_Sec_Code AND B.D_STOCK  = A.D_ADJ ");
		sqlBuffer
				.append(" left join (select c_port_code,c_sec_code,d_trade from T_D_AC_TRADE_IVT ) C on C.c_Port_Code = B.C_PORT_CODE and C.c_Sec_Code = B.c_Sec_Code and C.d_Trade = B.d_Stock ");
		sqlBuffer
				.append(" left join (select c_port_code,c_port_name from T_P_AB_PORT) D on D.c_Port_Code = B.c_Port_Code ");
		sqlBuffer
				.append(" left join (select c_sec_code,c_sec_name from t_p_sv_sec_base ) E on E.c_Sec_Code = B.c_Sec_Code ");
		sqlBuffer.append(" where ");
		String whereSql2 = setWhereSql_2("A", paraNameList, newParaList);
		sqlBuffer.append(whereSql2);
		sqlBuffer
				.append(" and A.c_Mkt_Code in ('XSHG','XSHE','XCFE') AND (A.n_rem_cor < 100 or A.n_repay_amount > 0) ");
		// Sorts on the 正常/不正常 label, so rows with and without a trade match come out grouped.
		sqlBuffer.append(" ORDER BY C_ISNORMAL ");

		querySql = sqlBuffer.toString();
		paraNameList.clear();
		paraNameList.addAll(newParaList);
		return querySql;
	}

	/**
	 * 根据条件构建基础表查询条件
	 * 
	 * @param tbAsisse
	 *            表别名
	 * @param paraNameList
	 *            查询条件所对应的代码list
	 * @param newParaList
	 *            按占位符顺序收集的参数名
	 * @return
	 */
	private String setWhereSql_1(String tbAsisse, List<String> paraNameList,
			List<String> newParaList) {
		StringBuffer sqlBuff = new StringBuffer();
		StringBuffer sqlBuff_date = new StringBuffer();

		List<String> dtParaList = new ArrayList<String>();
		// Each date given adds its own bound, so either date or both may be left out; "1=1" keeps
		// the clause whole when no condition is given.
		sqlBuff.append(" 1=1  AND ");

		// Elements must not be null, because equals is called on each one. Unrecognised names add
		// nothing and are dropped from the rewritten list. A repeated name adds its condition and
		// its placeholder again.
		for (String fieldName : paraNameList) {
			if (fieldName.equals("ARRAY_C_PORT_CODE")) {
				// ARRAY_C_PORT_CODE is bound as one collection value that TABLE(?) expands. Only
				// this clause handles it, so the port filter applies to B alone.
				sqlBuff.append(" tbAsisse.C_PORT_CODE IN (SELECT * FROM TABLE(?))  AND ");
				newParaList.add(fieldName);
			} else if (fieldName.equals("C_MKT_CODE")) {
				sqlBuff.append(" tbAsisse.C_MKT_CODE = ?  AND ");
				newParaList.add(fieldName);
			} else if (fieldName.equals("D_BEGIN")) {
				sqlBuff_date.append(" tbAsisse.D_STOCK >= to_date(?,'yyyy-MM-dd')  AND ");
				dtParaList.add(fieldName);
			} else if (fieldName.equals("D_END")) {
				sqlBuff_date.append(" tbAsisse.D_STOCK <= to_date(?,'yyyy-MM-dd')  AND ");
				dtParaList.add(fieldName);				
			} else if (fieldName.equals("C_SEC_CODE")) {
				sqlBuff.append(" tbAsisse.C_SEC_CODE = ?  AND ");
				newParaList.add(fieldName);
			}
		}

		// Date names always follow the other names in this clause, matching the date conditions
		// appended after them in the text.
		newParaList.addAll(dtParaList);
		sqlBuff.append(sqlBuff_date);

		// This test always passes, because "1=1  AND " was appended first.
		if (sqlBuff.length() > 0) {
			// 去除末尾的AND
			StringUtil.delLastSplitMark(sqlBuff, " AND ");
		}
		// Every "tbAsisse" marker becomes the given alias, for example "t" here and "A" in clause
		// two.
		return sqlBuff.toString().replaceAll("tbAsisse", tbAsisse);
	}

	/**
	 * 根据条件构建附表查询条件
	 * 
	 * @param tbAsisse
	 *            表别名
	 * @param paraNameList
	 *            查询条件所对应的代码list
	 * @param newParaList
	 *            按占位符顺序收集的参数名
	 * @return
	 */
	private String setWhereSql_2(String tbAsisse, List<String> paraNameList,
			List<String> newParaList) {
		StringBuffer sqlBuff = new StringBuffer();
		StringBuffer sqlBuff_date = new StringBuffer();

		List<String> dtParaList = new ArrayList<String>();
		sqlBuff.append(" 1=1  AND ");

		for (String fieldName : paraNameList) {
			if (fieldName.equals("C_MKT_CODE")) {
				sqlBuff.append(" tbAsisse.C_MKT_CODE = ?  AND ");
				newParaList.add(fieldName);
			} else if (fieldName.equals("D_BEGIN")) {
				// Clause two bounds A by D_ADJ. Because the join requires B.D_STOCK = A.D_ADJ, the
				// same date range restricts both sides.
				sqlBuff_date.append(" tbAsisse.D_ADJ >= to_date(?,'yyyy-MM-dd')  AND ");
				dtParaList.add(fieldName);
			} else if (fieldName.equals("D_END")) {
				sqlBuff_date.append(" tbAsisse.D_ADJ <= to_date(?,'yyyy-MM-dd')  AND ");
				dtParaList.add(fieldName);				
			} else if (fieldName.equals("C_SEC_CODE")) {
				sqlBuff.append(" tbAsisse.C_SEC_CODE = ?  AND ");
				newParaList.add(fieldName);
			} else if (fieldName.equals("SearchUnAudit")) { 
				sqlBuff.append(" tbAsisse.N_CHECK_STATE < 1  AND ");
				newParaList.add(fieldName);
			}
		}
		newParaList.addAll(dtParaList);
		sqlBuff.append(sqlBuff_date);

		if (sqlBuff.length() > 0) {
			StringUtil.delLastSplitMark(sqlBuff, " AND ");
		}
		return sqlBuff.toString().replaceAll("tbAsisse", tbAsisse);
	}
}
