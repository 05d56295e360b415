package com.brabelor.para.bi.templatedi.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * All SQL comes from the TemplatediSqlBuilder passed in; GeneralDao supplies the operations.
 */
public class TemplatediDao extends GeneralDao {
	private TemplatediSqlBuilder templatediSqlBuilder = null;

	public TemplatediDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast ties this DAO to TemplatediSqlBuilder; any other SQLBuilder fails with ClassCastException.
		templatediSqlBuilder = (TemplatediSqlBuilder) sqlBuilder;
	}
}
