package com.brabelor.para.ab.portrelacash.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class PortRelaCashDao extends GeneralDao {
	/**
	 * Same object as the builder passed to super, kept with its concrete type.
	 */
	private PortRelaCashSqlBuilder portRelaCashSqlBuilder = null;

	public PortRelaCashDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast ties this DAO to PortRelaCashSqlBuilder; any other SQLBuilder fails with ClassCastException.
		portRelaCashSqlBuilder = (PortRelaCashSqlBuilder) sqlBuilder;
	}
}
