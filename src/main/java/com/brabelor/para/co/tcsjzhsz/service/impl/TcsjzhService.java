/*
 * Service for the portfolio values that builds a TcsjzhszDao over the shared database pool when
 * constructed and hands it to the inherited dao field.
 */
package com.brabelor.para.co.tcsjzhsz.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.co.tcsjzhsz.dao.TcsjzhszDao;
import com.brabelor.para.co.tcsjzhsz.dao.TcsjzhszSqlBuilder;
import com.brabelor.para.co.tcsjzhsz.service.ITcsjzhService;

public class TcsjzhService extends ServiceBus<TcsjzhService> implements ITcsjzhService 
{

	private TcsjzhszDao tcsjzhszDao = null;
	public TcsjzhService() throws Exception {
		tcsjzhszDao = new TcsjzhszDao(DbPoolFactory.getInstance().getPool(), new TcsjzhszSqlBuilder() );
		// After this line the inherited dao field and tcsjzhszDao refer to the same object.
		dao = tcsjzhszDao;
	}
}
