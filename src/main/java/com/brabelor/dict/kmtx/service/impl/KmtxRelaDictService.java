/*
 * Service bus for the kmtx relation dictionary, wired in its constructor to a KmRelaDictDao that
 * uses its own SQL builder and the shared pool.
 */
package com.brabelor.dict.kmtx.service.impl;

import com.brabelor.dict.kmtx.dao.KmRelaDictDao;
import com.brabelor.dict.kmtx.dao.KmRelaDictSqlBuilder;
import com.brabelor.dict.kmtx.service.IKmtxRelaDictService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

public class KmtxRelaDictService extends ServiceBus<IKmtxRelaDictService> implements IKmtxRelaDictService {

	public KmtxRelaDictService() throws Exception {
		super();
		// The inherited dao field is replaced here, so every ServiceBus operation on this instance
		// goes through this DAO.
		this.dao=new KmRelaDictDao(DbPoolFactory.getInstance().getPool(),new KmRelaDictSqlBuilder());
	}

}
