/*
 * A GeneralDao bound to whichever SQLBuilder it is given; it adds no queries or state of its own.
 */
package com.brabelor.para.cl.sclindex.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * 指标库DAO
 */
public class SClIndexDao extends GeneralDao {

	public SClIndexDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
}
