/*
 * Service for ETF cash-substitution parameters. It adds no methods of its own and works through
 * the DAO built in its constructor.
 */
package com.brabelor.etf.para.etfcoupons.service.impl;

import com.brabelor.etf.para.etfcoupons.dao.EtfCouponsDao;
import com.brabelor.etf.para.etfcoupons.dao.EtfCouponsSqlBuilder;
import com.brabelor.etf.para.etfcoupons.service.IEtfCouponsService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

/********************************************************************
 * 
 * 模块名称：ETF模块 .<br>
 * 
 * 类功能说明：ETF现金替代. <br>
 *
 ********************************************************************/
public class EtfCouponsService extends ServiceBus<EtfCouponsService> implements IEtfCouponsService 
{
	
	private EtfCouponsDao serviceDao = null;
	
	public EtfCouponsService() throws Exception 
	{
		super();
		// Uses the pool named dbservice001; if the factory cannot supply it, the exception leaves
		// the constructor and no service is built.
		this.serviceDao = new EtfCouponsDao(DbPoolFactory.getInstance().getPool("dbservice001"), new EtfCouponsSqlBuilder());
		this.dao = serviceDao;
	}
	
}
