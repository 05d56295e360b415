/*
 * Creates its dao on construction from the platform's shared pool and a new KMChkSqlBuilder, so
 * queries through this service use that builder's SQL.
 */
package kmchk.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

import kmchk.dao.KMChkDao;
import kmchk.dao.KMChkSqlBuilder;
import kmchk.service.IKMChkService;

/**
 * 科目检查设置服务
 */
public class KMChkService extends ServiceBus<KMChkService> implements IKMChkService {

	public KMChkService() {
		this.dao = new KMChkDao(DbPoolFactory.getInstance().getPool(), new KMChkSqlBuilder());
	}
}
