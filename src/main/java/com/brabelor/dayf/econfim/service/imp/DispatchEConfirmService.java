/*
 * Adapts the e-confirm business operation to the framework's operation and flow interfaces.
 * init(HashMap) stores the parameters, and execute() passes them to doBusOper, which builds a new
 * EConfirmService for each call and delegates to it. getBizItems returns a fixed two-level item
 * tree with a cancel branch and a confirm branch, while getRootBizItems builds one root node from
 * the "eConfirm" function record. The eConfirmService field keeps the instance from the latest
 * doBusOper so that execute can read its record list afterwards.
 */
package com.brabelor.dayf.econfim.service.imp;

import com.brabelor.framework.api.busoperservice.BaseOper;
import com.brabelor.framework.api.busoperservice.BizItem;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.SysFun;
import com.brabelor.framework.api.dataservice.IFunDataService;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;

import dayfsupport.service.econfirm.IDispatchEConfirmService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DispatchEConfirmService extends BaseOper implements
		IDispatchEConfirmService {
	/**
	 * Set only by init(HashMap); execute passes it to doBusOper, so if init(HashMap) was never
	 * called, a null map reaches the EConfirmService constructor.
	 */
	private HashMap<String, Object> hmParam = null;
	//执行业务时创建的净值确认服务
	EConfirmService eConfirmService;

	/**
	 * Does nothing; parameters reach this operation only through init(HashMap).
	 */
	public void init(Object... objects) throws ServiceException {

	}

	@Override
	public String doBusOper(HashMap<String, Object> hmData)
			throws ServiceException {
		try {
			// The same map is passed to the constructor and then to the new instance's doBusOper,
			// so both see one parameter set.
			eConfirmService = new EConfirmService(hmData);
		} catch (Exception e) {
			logger.log("\u51c0\u503c\u786e\u8ba4\u5931\u8d25", e);
			// A ServiceException propagates unchanged, and any other exception is wrapped in a
			// RuntimeException after being logged.
			if (e instanceof ServiceException) {
				throw (ServiceException) e;
			}
			throw new RuntimeException(e);
		}
		// If construction failed the exception is logged and rethrown, so this line only runs
		// with the instance built for this call.
		return eConfirmService.doBusOper(hmData);
	}

	public String getMenuId() {
		// Menu ids are not kept: the getter always returns null and the setter ignores its
		// argument.
		return null;
	}

	public void setMenuId(String menuId) {

		
	}

	@Override
	public void init(HashMap<String, Object> paraMap) {
		this.hmParam = paraMap;
				
	}

	/**
	 * A new list is built on each call, in the order cancel root, cancel child, confirm root,
	 * confirm child. Each child points to its parent through C_BizItem_Code_P, each root uses
	 * "[root]", and all four share the function code "eConfirm".
	 */
	public List<BizItem> getBizItems() throws ServiceException {
		List<BizItem> list = new ArrayList<BizItem>();
		//定义一个头部节点数据
		BizItem unItemP = new BizItem();
		unItemP.setC_BizItem_Code("UnEConfirm");
		unItemP.setC_BizItem_Name("\u51c0\u503c\u53d6\u6d88");
		unItemP.setC_BizItem_Code_P("[root]");
		unItemP.setC_Fun_Code("eConfirm");
		list.add(unItemP);
		//定义子节点数据
		BizItem unItem = new BizItem();
		unItem.setC_BizItem_Code("FrAststat_unEConfirm");
		unItem.setC_BizItem_Name("\u4f30\u503c\u8868\u51c0\u503c\u53d6\u6d88");
		unItem.setC_BizItem_Code_P("UnEConfirm");//设置父节点
		unItem.setC_Fun_Code("eConfirm");
		// The cancel child uses 2 for both detail and order, and the confirm child below uses 1.
		unItem.setN_Deatil(2);
		unItem.setN_Order(2);
		list.add(unItem);
		//上面是净值取消的代码
		//下面这个是净值确认的代码

		//定义一个头部节点数据
		BizItem itemP = new BizItem();
		itemP.setC_BizItem_Code("EConfirm");
		itemP.setC_BizItem_Name("\u51c0\u503c\u786e\u8ba4");
		itemP.setC_BizItem_Code_P("[root]");
		itemP.setC_Fun_Code("eConfirm");
		list.add(itemP);
		//定义子节点数据
		BizItem item = new BizItem();
		item.setC_BizItem_Code("FrAststat_eConfirm");
		item.setC_BizItem_Name("\u4f30\u503c\u8868\u51c0\u503c\u786e\u8ba4");
		item.setC_BizItem_Code_P("EConfirm");//设置父节点
		item.setC_Fun_Code("eConfirm");
		item.setN_Deatil(1);
		item.setN_Order(1);
		list.add(item);


		return list;
	}

	public List<BizItem> getBizItems(List<String> list)
			throws ServiceException {
		// The filter list is ignored, so every caller gets the full four-item tree.
		return this.getBizItems();
	}

	public List<BizItem> getRootBizItems() throws ServiceException {
		List<BizItem> list = new ArrayList<BizItem>();
		SysFun sysFunPojo = null;

		//根据功能代码获取头部节点数据
		IFunDataService funService = (IFunDataService)YssServiceFactory.getInstance().createService(IFunDataService.class);
		sysFunPojo = (SysFun) funService.getDataByCode("eConfirm");
		// If no function record exists for "eConfirm", an empty list is returned rather than null.
		if(sysFunPojo==null){
			return list;
		}
		BizItem itemP = new BizItem();
		itemP.setC_BizItem_Code(sysFunPojo.getC_FUN_CODE());
		itemP.setC_BizItem_Name(sysFunPojo.getC_FUN_NAME());
		itemP.setC_BizItem_Code_P("[root]");
		itemP.setC_Fun_Code(sysFunPojo.getC_FUN_CODE());
		list.add(itemP);

		return list;
	}

	@Override
	public Map.Entry<String, List<BEN_RECORD>> execute() throws Exception {
		//流程机制，执行eConfirmService对应的代码
		String result = this.doBusOper(this.hmParam);
		// The result string becomes the key and the new instance's records become the value. The
		// map holds exactly one entry, so index 0 of its entry array is that entry.
		Map<String,List<BEN_RECORD>> map = new HashMap<String, List<BEN_RECORD>>();
		map.put(result, eConfirmService.getRecordList());
		return (Map.Entry) map.entrySet().toArray()[0];
	}
}
