package com.brabelor.data.ac.billtrade.dao;

import com.brabelor.data.ac.cktz.dao.CktzSqlBuilder;

import java.util.List;

/**
 * SQL of the bill trades: the rows of T_D_AC_TRADE_DEP (see CktzSqlBuilder) whose trade type is PJJY.
 */
public class BillTradeSqlBuilder extends CktzSqlBuilder {

	@Override
	protected void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		super.setWhereSql(buf, paraNameList);
		// The PJJY filter goes after the parent's conditions, joined by " AND " only when there
		// are some.
		buf.append(buf.length() > 0 ? " AND " : "").append(" A.C_TD_TYPE = 'PJJY' ");
	}
}
