/*
 * Service entry for accounting and for the item tree shown under it. execute borrows a pooled
 * connection and runs AccountEntrance with the map stored by init(HashMap), which must be called
 * first. It keeps the resulting records in listRecord and also returns them. getBizItems builds a
 * root item from the "valuation" function, followed by one item per tree entry from
 * DvaItemDataService. The remaining interface methods are no-ops or delegate to these two.
 */
package com.brabelor.dayf.act.control.service.impl;

import com.brabelor.dayf.act.control.AccountEntrance;
import com.brabelor.dict.dvaitem.service.impl.DvaItemDataService;
import com.brabelor.framework.api.busoperservice.BaseOper;
import com.brabelor.framework.api.busoperservice.BizItem;
import com.brabelor.framework.api.busoperservice.IBusiness;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.SysFun;
import com.brabelor.framework.api.dataservice.IFunDataService;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.db.DbPoolFactory;

import dataservice.comm.pojo.DvaItem;

import dayfsupport.service.act.IActControlService;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActControlService extends BaseOper implements IActControlService,IBusiness {
	private HashMap<String,Object> paraMap = null;
	
	@Override
	public void init(HashMap<String, Object> paraMap) {
		// The map is kept by reference; execute passes it whole to AccountEntrance and reads
		// C_OPER_CODE from it for the logger.
		this.paraMap = paraMap;
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map.Entry<String, List<BEN_RECORD>> execute() throws Exception {
		Connection connection = DbPoolFactory.getInstance().getPool().getConnection();
		try{
			AccountEntrance accounting = new AccountEntrance();
			accounting.setDbConn(connection);
			accounting.setLogger(this.sender, (String)this.paraMap.get("C_OPER_CODE"));
			accounting.accountEntrance(this.paraMap);
			this.listRecord = accounting.getRecordList();
			
			Map<String, List<BEN_RECORD>> map = new HashMap<String, List<BEN_RECORD>>();
			map.put("",accounting.getRecordList());
			// The HashMap holds exactly one entry, so element 0 of its entry set is the pair of
			// empty key and record list.
			return (Map.Entry<String, List<BEN_RECORD>>)map.entrySet().toArray()[0];
		}catch(Exception ex){
			throw ex;
		}
	}

	/**
	 * Returns an empty list when the "valuation" function is not found; otherwise the first
	 * element is the root item, whose parent is "[root]".
	 */
	public List<BizItem> getBizItems() throws ServiceException {
		DvaItemDataService dvaDataService = new DvaItemDataService();
		List<BizItem> list = new ArrayList<BizItem>();
		List<DvaItem> lstDva;
		SysFun sysFunPojo = null;
		IFunDataService funService = (IFunDataService) YssServiceFactory
				.getInstance().createService(IFunDataService.class);
		sysFunPojo = (SysFun) funService.getDataByCode("valuation");
		if (sysFunPojo == null)
			return list;
		BizItem itemP = new BizItem();
		itemP.setC_BizItem_Code(sysFunPojo.getC_FUN_CODE());
		itemP.setC_BizItem_Name(sysFunPojo.getC_FUN_NAME());
		itemP.setC_BizItem_Code_P("[root]");
		itemP.setC_Fun_Code(sysFunPojo.getC_FUN_CODE());
		list.add(itemP);
		lstDva = dvaDataService.getTreeViewForDayfItems();
		for (DvaItem dva : lstDva) {
			BizItem item = new BizItem();
			item.setC_BizItem_Code(dva.getC_DVA_ITEM_CODE());
			item.setC_BizItem_Name(dva.getC_DVA_ITEM_NAME());
			// Entries whose parent is "[root]" in any letter case are hung under the function's
			// code instead, and other entries keep their own parent, so every item ends up below
			// the root item.
			item.setC_BizItem_Code_P("[root]".equalsIgnoreCase(dva
					.getC_DVA_ITEM_CODE_P()) ? sysFunPojo.getC_FUN_CODE() : dva
					.getC_DVA_ITEM_CODE_P());
			item.setC_Fun_Code(sysFunPojo.getC_FUN_CODE());
			item.setN_Deatil(1);
			item.setN_Order(dva.getN_ORDER());
			list.add(item);
		}
		return list;

	}

	
	/**
	 * Returns null without reading hmData.
	 */
	public String doBusOper(HashMap<String, Object> hmData)
			throws ServiceException {
		return null;
	}

	
	/**
	 * Does nothing; only init(HashMap) sets paraMap.
	 */
	public void init(Object... oAppCtx) throws ServiceException {
		return;
	}

	
	public String getMenuId() {
		return null;
	}

	
	public void setMenuId(String sMeunId) {
	}

	
	/**
	 * Builds the same root item that getBizItems places first, without the tree entries.
	 */
	public List<BizItem> getRootBizItems() throws ServiceException {
		List<BizItem> list = new ArrayList<BizItem>();
		SysFun sysFunPojo = null;
		IFunDataService funService = (IFunDataService) YssServiceFactory
				.getInstance().createService(IFunDataService.class);
		sysFunPojo = (SysFun) funService.getDataByCode("valuation");
		if (sysFunPojo == null)
			return list;
		BizItem itemP = new BizItem();
		itemP.setC_BizItem_Code(sysFunPojo.getC_FUN_CODE());
		itemP.setC_BizItem_Name(sysFunPojo.getC_FUN_NAME());
		itemP.setC_BizItem_Code_P("[root]");
		itemP.setC_Fun_Code(sysFunPojo.getC_FUN_CODE());
		list.add(itemP);
		return list;
	}

	
	/**
	 * lstCodes is ignored and the full tree is returned.
	 */
	public List<BizItem> getBizItems(List<String> lstCodes)
			throws ServiceException {
		return this.getBizItems();
	}

}
