/*
 * Service bus for the kmtx dictionary that does all its data access through a KmDictDao bound to
 * the shared database pool.
 */
package com.brabelor.dict.kmtx.service.impl;

import com.brabelor.dict.kmtx.dao.KmDictDao;
import com.brabelor.dict.kmtx.service.IKmtxDictService;
import com.brabelor.fina.sc.km.dao.KMSqlBuilder;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

public class KmtxDictService extends ServiceBus<IKmtxDictService> implements IKmtxDictService {

	public KmtxDictService() throws Exception {
		super();
		// The DAO is built here, so construction fails if the pool factory or the DAO throws.
		this.dao=new KmDictDao(DbPoolFactory.getInstance().getPool(),new KMSqlBuilder());
	}

}
