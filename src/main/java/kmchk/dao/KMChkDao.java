/*
 * A GeneralDao over the given pool whose SQL comes from the SQLBuilder passed in; KMChkService
 * passes a KMChkSqlBuilder.
 */
package kmchk.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class KMChkDao extends GeneralDao {

	public KMChkDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
}
