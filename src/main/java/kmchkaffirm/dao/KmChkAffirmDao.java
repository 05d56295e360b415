/*
 * A GeneralDao over the given pool whose SQL comes from the SQLBuilder passed in;
 * KmChkAffirmService passes a KmChkAffirmSqlBuilder.
 */
package kmchkaffirm.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class KmChkAffirmDao extends GeneralDao {

	public KmChkAffirmDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
}
