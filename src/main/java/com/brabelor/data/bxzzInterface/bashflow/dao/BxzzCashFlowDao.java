/*
 * Cash-flow DAO that hands its pool and SQL builder to GeneralDao; the builder must be a
 * BxzzCashFlowSqlBuilder, because the constructor casts it to that type.
 */
package com.brabelor.data.bxzzInterface.bashflow.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class BxzzCashFlowDao extends GeneralDao {

	private BxzzCashFlowSqlBuilder bxzzCashFlowSqlBuilder = null;
	
	public BxzzCashFlowDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		super(dbPool,sqlBuilder);
		this.bxzzCashFlowSqlBuilder = (BxzzCashFlowSqlBuilder)sqlBuilder;
	}

}
