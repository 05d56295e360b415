/*
 * Builds the Oracle SQL for the input-tax book query and its row count. Both queries wrap the same
 * subquery, which left-joins each book row to its lock record of type 'JX' on portfolio and book
 * date. Filters come from the parameter names through setWhereSql, and each filter ends in " AND
 * ". Both queries then strip the final separator. Table and column names resolve through the table
 * and column enums.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.inputtaxbook.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 功能说明：进项税台账Sql构造器类
 * 
 * 说明： 生成查询的相关Sql。
 */
public class InputTaxBookSqlBuilder implements SQLBuilder {
	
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
		return dbNameResolver.getTableName(InputTaxBookTableName.inputBook);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// valueOf needs an exact InputTaxBookColumn constant name such as "bookDate", and any
		// other name throws IllegalArgumentException.
		return dbNameResolver.getColumnName(InputTaxBookColumn.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	
	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(InputTaxBookTableName.inputBook);
	}
	
	@Override
	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		StringBuilder sqlBuilder = new StringBuilder();
		StringBuilder valueFieldbuf = new StringBuilder();
		sqlBuilder.append(" select * from ( ");
		// The decode maps a 'LOCK' record to 1 and 'UNLOCK' to 2; a missing lock record becomes '
		// ' through nvl and then falls to 0.
		sqlBuilder.append(" select A.*,decode(nvl(vlock.c_lock_status,' '),'UNLOCK',2,'LOCK',1,0) as N_LOCK_STATUS, ");
		sqlBuilder.append(" nvl(vlock.C_LOCK_BY,' ') as C_LOCK_BY,nvl(vlock.C_LOCK_TIME,' ') as C_LOCK_TIME ");
		sqlBuilder.append(" FROM T_R_FR_VAT_INPUT A ");
		sqlBuilder.append(" left join t_r_fr_vat_lock vlock on");
		sqlBuilder.append(" a.c_port_code = vlock.c_port_code and a.d_book_date = vlock.d_book_date and vlock.c_type = 'JX'");
		// The outer select lets the filters test the computed N_LOCK_STATUS as if it were a column
		// of A.
		sqlBuilder.append(" ) A WHERE ");
		this.setWhereSql(valueFieldbuf, paraNameList);
		if (valueFieldbuf.length() > 0) {
			sqlBuilder.append(valueFieldbuf);
		}
		// The trailing " AND " left by the last filter is handed to delLastSplitMark.
		String sql = StringUtil.delLastSplitMark(sqlBuilder.toString(), " AND ");
		// Rows come back in ascending book-date order.
		sql = sql + " order by a.d_book_date";
		return sql;
	}

	private void setWhereSql(StringBuilder buf, List<String> paraNameList) {
		// The check-state clause is written before the named filters.
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		for (String fieldName : paraNameList) {
			// Names are matched case-insensitively, and a name with no branch here adds no
			// condition.
			if (fieldName.equalsIgnoreCase("ARRAY_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
				continue;
			} else if (fieldName.equalsIgnoreCase("D_BEGIN")) {
				// The date filters take a text value in yyyy-MM-dd form, converted by to_date.
				buf.append(" A.D_BOOK_DATE >= to_date(?,'yyyy-MM-dd')  AND ");
				continue;
			} else if (fieldName.equalsIgnoreCase("D_END")) {
				buf.append(" A.D_BOOK_DATE <= to_date(?,'yyyy-MM-dd')  AND ");
				continue;
			}else if (fieldName.equalsIgnoreCase("C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE = ?  AND ");
				continue;
			}else if (fieldName.equalsIgnoreCase("D_BOOK_DATE")) {
				buf.append(" A.D_BOOK_DATE = TO_DATE(?,'yyyy-MM-dd')  AND ");
				continue;
			}else if (fieldName.equalsIgnoreCase("C_TD_CHAN_CODE")) {
				buf.append(" A.C_TD_CHAN_CODE = ?  AND ");
				continue;
			}else if (fieldName.equalsIgnoreCase("C_FEE_CODE")) {
				buf.append(" A.C_FEE_CODE = ?  AND ");
				continue;
			}else if (fieldName.equalsIgnoreCase("ARRAY_N_LOCK_STATUS")) {
				// This is the last branch, so it needs no continue.
				buf.append(" A.N_LOCK_STATUS IN (SELECT * FROM TABLE(?))  AND ");
			}
		}
	}
	
	@Override
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		
		StringBuilder sqlBuilder = new StringBuilder();
		// The count wraps the same joined subquery so that a lock-status filter counts the same
		// rows the page query returns.
		sqlBuilder.append(" select count(*) from ( ");
		sqlBuilder.append(" select A.*,decode(nvl(vlock.c_lock_status,' '),'UNLOCK',2,'LOCK',1,0) as N_LOCK_STATUS, ");
		sqlBuilder.append(" nvl(vlock.C_LOCK_BY,' ') as C_LOCK_BY,nvl(vlock.C_LOCK_TIME,' ') as C_LOCK_TIME ");
		sqlBuilder.append(" FROM T_R_FR_VAT_INPUT A ");
		sqlBuilder.append(" left join t_r_fr_vat_lock vlock on");
		sqlBuilder.append(" a.c_port_code = vlock.c_port_code and a.d_book_date = vlock.d_book_date and vlock.c_type = 'JX'");
		sqlBuilder.append(" ) A ");
		
		sqlBuilder.append(" WHERE ");

		// 设置where后面SQL语句
		this.setWhereSql(sqlBuilder, paraNameList);
		String sql = StringUtil.delLastSplitMark(sqlBuilder.toString(), " AND ");
		
		return sql;
	}
}
