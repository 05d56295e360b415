/*
 * Thin service that forwards each IMaxDeclareService call unchanged to a single MaxDeclareDao,
 * adding no validation, conversion or error handling. Whatever the DAO returns or throws reaches
 * the caller as is.
 */
package com.brabelor.data.ai.maxdeclare.service.impl;

import com.brabelor.data.ai.maxdeclare.dao.MaxDeclareDao;
import com.brabelor.data.ai.maxdeclare.dao.MaxDeclareSqlBuilder;
import com.brabelor.data.ai.maxdeclare.pojo.MaxDeclare;
import com.brabelor.data.ai.maxdeclare.pojo.MaxDeclareSet;
import com.brabelor.data.ai.maxdeclare.service.IMaxDeclareService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaxDeclareService extends ServiceBus<IMaxDeclareService> implements IMaxDeclareService{

	private MaxDeclareDao maxDeclareDao=null;
	/**
	 * Builds the DAO once per service from the shared pool and gives the same instance to the
	 * inherited dao field, so the base ServiceBus and these methods work through one object. A
	 * failure while getting the pool escapes as the constructor's Exception.
	 */
	public MaxDeclareService() throws Exception {
		this.maxDeclareDao = new MaxDeclareDao(DbPoolFactory.getInstance().getPool(), new MaxDeclareSqlBuilder());
		dao = maxDeclareDao;
	}
	@Override
	public Map<String, String> getManager(String mangerCode) {
		return maxDeclareDao.getManager(mangerCode);
	}
	@Override
	public List<MaxDeclareSet> getMaxValueTableData() {
		return maxDeclareDao.getMaxValueTableData();
	}
	@Override
	public List<MaxDeclareSet> getReaTableDatas() {
		// Forwards to the DAO's getResTableDatas, whose name differs from this method's.
		return maxDeclareDao.getResTableDatas();
	}
	@Override
	public Map<String, String> getTrustee(String trusteeCode) {
		return maxDeclareDao.getTrustee(trusteeCode);
	}
	@Override
	public List<MaxDeclare> getTablePageData(HashMap<String, String> clientRequest) {
		return maxDeclareDao.getTablePageData(clientRequest);
	}
	@Override
	public String getMaxValue() {
		return maxDeclareDao.getMaxValue();
	}
	@Override
	public String saveMaxValue(List<MaxDeclareSet> maxDeclareLst) {
		// The returned String is whatever the DAO reports; this layer does not interpret it.
		return this.maxDeclareDao.saveMaxValue(maxDeclareLst);
	}
	@Override
	public String saveReaTableDatas(List<MaxDeclareSet> reaTableData) {
		return maxDeclareDao.saveReaTableDatas(reaTableData);
	}

}
