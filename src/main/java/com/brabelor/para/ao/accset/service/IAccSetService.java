package com.brabelor.para.ao.accset.service;

import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.para.ao.accset.pojo.AccSet;
import com.brabelor.para.bi.org.pojo.Org;

import dataservice.comm.pojo.DvaItem;

import java.util.List;

/**
 * Service contract for account-set setup; the queries behind each method run in the DAO that the
 * implementation builds.
 */
public interface IAccSetService extends IServiceBus{
	
	/**
	 * 获取所有的业务类型
	 * @return
	 * @throws Exception 
	 */
	public abstract List<DvaItem> getAllBusiness() throws Exception;
	
	/**
	 * 获取所有被托管子公司
	 * @return
	 * @throws Exception 
	 */
	public abstract List<Org> getTrusteeSub(String accassociType) throws Exception;
	
	/**
	 * 新增时对数据进行校验
	 * @param pojo
	 * @return
	 * @throws Exception 
	 */
	public abstract String checkSaveData(AccSet pojo) throws Exception;
	
	/**
	 * 根据托管代码查询组合
	 * @param caCode
	 * @return
	 * @throws Exception 
	 */
	public abstract List<Port> getPortByCaCode(String caCode) throws Exception;
}
