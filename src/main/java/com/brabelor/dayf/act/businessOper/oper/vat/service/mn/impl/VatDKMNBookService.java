/*
 * Serves VatDKBook records through the service bus, backed by a VatDKBookDao on the pool from
 * DbPoolFactory. fillResultObject fills a query result with the page data, seven display head keys
 * and paging. It then borrows VatJRMNBookService.setShowConvertAssemble to turn codes into display
 * names, and finally adds labels for four account items under the security service's map.
 * queryDataById passes straight to the DAO.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.service.mn.impl;

import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatDKBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatDKMNSqlBuilder;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.businessOper.oper.vat.service.mn.IVatDKMNBookService;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.pojo.sysinit.HeadKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VatDKMNBookService  extends ServiceBus<VatDKMNBookService> implements IVatDKMNBookService {

	public VatDKMNBookService() {
		super();
		// The DAO is built per service instance, and the casts in fillResultObject and
		// queryDataById rely on it being a VatDKBookDao.
		this.dao = new VatDKBookDao(DbPoolFactory.getInstance().getPool(), new VatDKMNSqlBuilder());
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void fillResultObject(QueryRes queryRes, List<BasePojo> dataList, int countAll, PageInation page,
			String menuId) throws Exception {
		HashMap<String, List<String>> lstMapKey = null;
		queryRes.setDataList(dataList);// 传入符合查询条件的分页数据
		// 这里需要注意序号的对应
        HeadKey secHeadKey = new HeadKey();
        secHeadKey.setServiceId("ISecBaseInfoDataService");
        HeadKey secVarHeadKey = new HeadKey();
        secVarHeadKey.setServiceId("ISecVarDataService");
        HeadKey vocHeadKey = new HeadKey();
        vocHeadKey.setServiceId("IVocDataService");
        HeadKey portKey = new HeadKey();
        portKey.setServiceId("IPortDataService");
        HeadKey userKey = new HeadKey();
        userKey.setServiceId("IUserDataService");
        HeadKey mktKey = new HeadKey();
        mktKey.setServiceId("IMktDataService");
        HeadKey dtaKey = new HeadKey();
        dtaKey.setServiceId("IDtaTdAttrDataService" );
        // Unlike the JR book, no ICADataService or IDCDataService head key is listed;
        // setShowConvertAssemble handles the services in this list's order.
        List<HeadKey> list = new ArrayList<HeadKey>();
        list.add(secHeadKey);
        list.add(secVarHeadKey);
        list.add(vocHeadKey);
        list.add(portKey);
        list.add(userKey);
        list.add(mktKey);
        list.add(dtaKey);
        queryRes.setHeadKeyList(list);
		page.setTotalNum(countAll);
		queryRes.setPage(page);// 分页信息
		// 复用 VatJRMNBookService 的显示转换组装
		VatJRMNBookService vatJRBookService = new VatJRMNBookService();
		// The new VatJRMNBookService is used only for setShowConvertAssemble. That method empties
		// this column-to-codes map and every code list in it, so the map cannot be read here
		// afterwards.
		lstMapKey = ((VatDKBookDao) this.dao).getPojoListMapKey();
		vatJRBookService.setShowConvertAssemble(queryRes, lstMapKey);
		queryRes.setOperRes("Success");
		queryRes.setMenuId(menuId);
		// Must run after setShowConvertAssemble, which replaces the whole display map. The labels
		// are merged only when the security service produced a map, so a page with no rows gets
		// none.
		if (queryRes.getShowConvertAssemble() != null && !queryRes.getShowConvertAssemble().isEmpty() 
				&& queryRes.getShowConvertAssemble().containsKey("ISecBaseInfoDataService")) {
	    	HashMap<String, String> refinancingConvertMap = new HashMap<String, String>();
	    	refinancingConvertMap.put(AccountItems.YSLX_ZRQ.name(), "应收利息_转融券");
	    	refinancingConvertMap.put(AccountItems.YSLX_ZRZ.name(), "应收利息_转融资");
	    	refinancingConvertMap.put(AccountItems.YSLX_ZRT.name(), "应收利息_转融通");
	    	refinancingConvertMap.put(AccountItems.YSLX_ZQ1.name(), "预收利息_证券");
	    	((HashMap<String, String>) queryRes.getShowConvertAssemble().get("ISecBaseInfoDataService")).putAll(refinancingConvertMap);
		}
	}

	@Override
	public VatDKBook queryDataById(String id) {
		return ((VatDKBookDao)this.dao).queryDataById(id);
	}

}
