package com.brabelor.para.bi.mktsdi.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

/**
 * DAO for T_P_BI_MKTSDI. The builder passed in decides the table names and the property-to-column
 * mapping.
 */
public class MktsdiDao extends GeneralDao {
	private MktsdiSqlBuilder mktsdiSqlBuilder = null;

	public MktsdiDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast ties this DAO to MktsdiSqlBuilder; any other SQLBuilder fails with ClassCastException.
		mktsdiSqlBuilder = (MktsdiSqlBuilder) sqlBuilder;
	}

	/**
	 * 按主键（C_IDEN）逐条更新，一个事务
	 */
	public void updateByPk(List<BasePojo> pojoList) {
		// Delegates to GeneralDao.updateById with the same list.
		updateById(pojoList);
	}
}
