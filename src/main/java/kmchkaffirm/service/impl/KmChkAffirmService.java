/*
 * Creates its dao on construction from the platform's shared pool and a new KmChkAffirmSqlBuilder,
 * so queries through this service use that builder's SQL.
 */
package kmchkaffirm.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

import kmchkaffirm.dao.KmChkAffirmDao;
import kmchkaffirm.dao.KmChkAffirmSqlBuilder;
import kmchkaffirm.service.IKmChkAffirmService;

/**
 * 科目检查确认服务
 */
public class KmChkAffirmService extends ServiceBus<KmChkAffirmService> implements IKmChkAffirmService {

	public KmChkAffirmService() {
		this.dao = new KmChkAffirmDao(DbPoolFactory.getInstance().getPool(), new KmChkAffirmSqlBuilder());
	}
}
