/*
 * GeneralDao for the T_P_CO_TCZH_SETT settlement table. It keeps a typed reference to its
 * TcsjzhszSqlBuilder.
 */
package com.brabelor.para.co.tcsjzhsz.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class TcsjzhszDao extends GeneralDao{
	
	private TcsjzhszSqlBuilder tcsjzhszSqlBuilder = null;
	
	public TcsjzhszDao(DbPool dbPool, SQLBuilder builder) {
		super(dbPool, builder);
		// The cast requires the builder to be a TcsjzhszSqlBuilder. Any other SQLBuilder makes the
		// constructor throw ClassCastException.
		this.tcsjzhszSqlBuilder = (TcsjzhszSqlBuilder) builder;
	}	
}
