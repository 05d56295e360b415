/*
 * Builds the list and count queries for cash coupons in T_P_BI_CASH_COUPON and resolves names
 * through DBNameResolver, using the log table as the recycle table. The list query joins
 * per-coupon sums from T_P_BI_CASH_COUPON_RELA; the count query reads only the coupon table. Both
 * take their WHERE from setWhereSql, whose conditions reference only alias A, so the same bound
 * values fit both queries.
 */
package com.brabelor.data.mp.cashCoupon.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 投资信息-T_P_BI_CASH_COUPON SQL构造器；列表查询同时汇总关联表（T_P_BI_CASH_COUPON_RELA）的金额
 */
public class CashCouponSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(CashCouponTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		return dbNameResolver.getColumnName(CashCouponColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogTableName(CashCouponTableName.userInfo);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(CashCouponTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		// 汇总金额的取法同 CashCouponDao.queryByIds
		buf.append(" SELECT A.C_IDEN,A.C_PORT_CODE,A.N_FEE_TRANSFER,A.N_CASH_OVER AS N_CASH_OVER_FEE, B.N_CASH_SUM AS N_CASH,B.N_CASH_COUPON_SUM AS N_CASH_COUPON,B.N_ACTUAL_TRANSFER_SUM AS N_ACTUAL_TRANSFER,B.N_COMMISSION_FEE_SUM AS N_COMMISSION_FEE,B.N_CASH_OVER_SUM AS N_CASH_OVER,A.D_DISTRIBUTION,A.D_EX_RIGHTS,A.D_ARRIVAL,A.N_CHECK_STATE,A.C_UPDATE_BY,A.C_UPDATE_TIME,A.C_CHECK_BY,A.C_CHECK_TIME ");
		buf.append(" FROM T_P_BI_CASH_COUPON A ");
		buf.append(" LEFT JOIN ( ");
		buf.append(" SELECT C_IDEN_RELA,SUM(N_CASH) AS N_CASH_SUM,SUM(N_CASH_COUPON) AS N_CASH_COUPON_SUM, SUM(N_ACTUAL_TRANSFER) AS N_ACTUAL_TRANSFER_SUM, SUM(N_COMMISSION_FEE) AS N_COMMISSION_FEE_SUM, ");
		// For each relation row flagged N_ISCONTAIN_CASH_OVER = 1, the parent coupon's N_CASH_OVER
		// is added; unflagged rows add 0. Example: a parent N_CASH_OVER of 5 with two flagged rows
		// gives 10, and with one flagged and one unflagged row gives 5.
		buf.append(" SUM(CASE WHEN N_ISCONTAIN_CASH_OVER = 1 THEN (SELECT N_CASH_OVER FROM T_P_BI_CASH_COUPON WHERE C_IDEN = C_IDEN_RELA) ELSE 0 END) AS N_CASH_OVER_SUM ");
		buf.append(" FROM T_P_BI_CASH_COUPON_RELA GROUP BY C_IDEN_RELA) B ");
		// B has one row per C_IDEN_RELA, so each coupon matches at most one B row. A coupon with
		// no relation rows still appears, with null sums.
		buf.append(" ON A.C_IDEN = B.C_IDEN_RELA ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		// Within each check state, the latest distribution date comes first, then rows are ordered
		// by port.
		buf.append(" ORDER BY A.N_CHECK_STATE ASC, A.D_DISTRIBUTION DESC, A.C_PORT_CODE ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		// The join is left out here; because each coupon matches at most one grouped row, the
		// count equals the number of rows the list query returns.
		buf.append(" SELECT COUNT(*) AS CNT FROM T_P_BI_CASH_COUPON A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		return buf.toString();
	}

	/**
	 * 查询条件：占位符按条件名顺序追加
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		// Each recognised name, matched without regard to case, adds one ?, and unrecognised names
		// add nothing, so values bind in list order.
		for (String fieldedName : paraNameList) {
			if (fieldedName.equalsIgnoreCase("C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("ARRAY_C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equalsIgnoreCase("D_DISTRIBUTION")) {
				// D_DISTRIBUTION tests one exact day, while D_DISTRIBUTION_BEGIN and
				// D_DISTRIBUTION_END give inclusive bounds. All of them take yyyy-MM-dd strings
				// for to_date.
				buf.append(" A.D_DISTRIBUTION = to_date(?, 'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("D_DISTRIBUTION_BEGIN")) {
				buf.append(" A.D_DISTRIBUTION >= to_date(?, 'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("D_DISTRIBUTION_END")) {
				buf.append(" A.D_DISTRIBUTION <= to_date(?, 'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("D_EX_RIGHTS")) {
				buf.append(" A.D_EX_RIGHTS = to_date(?, 'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("D_ARRIVAL")) {
				buf.append(" A.D_ARRIVAL = to_date(?, 'yyyy-MM-dd') AND ");
			}
		}
		if (buf.length() > 0) {
			// Each fragment ends in " AND ", so that mark is handed to
			// StringUtil.delLastSplitMark; an empty buffer leaves the caller adding no WHERE.
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}
}
