/*
 * Serves ETF subscription and redemption data through IEtfSkepGplDataService by forwarding the
 * working calls to a single EtfSkepGplDao and returning its results unchanged; the DAO does all
 * database access.
 */
package com.brabelor.etf.data.etfskepgpl.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etfskepgpl.dao.EtfSkepGplDao;
import com.brabelor.etf.data.etfskepgpl.dao.EtfSkepGplSqlBuilder;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import dataservice.service.IEtfSkepGplDataService;

import java.util.List;

/**
 * ETF申赎GPL数据服务，委托EtfSkepGplDao处理
 */
public class EtfSkepGplDataService extends ServiceBus<EtfSkepGplDataService> implements IEtfSkepGplDataService {
	
	/**
	 * Built once per service instance from the database pool registered for UcoActivator, together
	 * with a new EtfSkepGplSqlBuilder.
	 */
	private EtfSkepGplDao gplDao=new EtfSkepGplDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
			new EtfSkepGplSqlBuilder());

	@Override
	public <K extends BasePojo> K getDataByCode(String code)
		throws ServiceException {
		return null;
	}

	@Override
	public <K extends BasePojo> List<K> getDataList() throws ServiceException {
		return null;
	}

	@Override
	public QueryRes getDataListRes() throws ServiceException {
		return null;
	}

	@Override
	public List<BasePojo> getEtfSkepData(String dDate,String sourceFlag) {			
		return gplDao.getEtfSkepData(dDate,sourceFlag);
	}

	@Override
	public void getSjsGplPojos1(List<BasePojo> pojos){
		gplDao.getSjsGplPojos1(pojos); 	
	}
	
	@Override
	public int getEtfSkepData2(String dDate) {			
		return gplDao.getEtfSkepData2(dDate);
	}
	
	//不使用
	@Override
	public void getSjsGplPojo2(List<BasePojo> pojos){
	}
	
	/**
	 * Forwards to the DAO's etfSkepMainClear, not to an insert method, passing the date and source
	 * flag through and returning the int it gives back.
	 */
	public int etfSkepMainDataInsert(String dDate, String sourceFlag) {
		return gplDao.etfSkepMainClear(dDate,sourceFlag);
	}
	

}//类尾
