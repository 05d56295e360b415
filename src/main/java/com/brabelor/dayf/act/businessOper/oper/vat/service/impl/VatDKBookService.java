/*
 * Serves paged queries over VatDKBook records through a VatDKBookDao and fills the query result
 * the client displays. fillResultObject sets data and paging, lists seven cache services as head
 * keys, and then lets a fresh VatJRBookService build the code-to-description maps from those keys
 * and the DAO's column values. After that, fixed descriptions for four interest account items are
 * merged into the security map. queryDataById reads a single record through the same DAO.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.service.impl;

import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatDKBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatDKSqlBuilder;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.businessOper.oper.vat.service.IVatDKBookService;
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

public class VatDKBookService extends ServiceBus<VatDKBookService> implements IVatDKBookService {

	public VatDKBookService() {
		super();
		// queryDataById casts the inherited dao back to VatDKBookDao, so dao must stay of that
		// type.
		this.dao = new VatDKBookDao(DbPoolFactory.getInstance().getPool(),
				new VatDKSqlBuilder());
	}

	@Override
	protected void fillResultObject(QueryRes queryRes, List<BasePojo> dataList,
			int countAll, PageInation page, String menuId) throws Exception {

		HashMap<String, List<String>> lstMapKey = null;
		queryRes.setDataList(dataList);// 将分页后的数据返回到前台
		HeadKey secHeadKey = new HeadKey();
		secHeadKey.setServiceId("ISecBaseInfoDataService");// 缓存服务名称
		HeadKey secVarHeadKey = new HeadKey();
		secVarHeadKey.setServiceId("ISecVarDataService");// 缓存服务名称
		HeadKey vocHeadKey = new HeadKey();
		vocHeadKey.setServiceId("IVocDataService");// 缓存服务名称
		HeadKey portKey = new HeadKey();
		portKey.setServiceId("IPortDataService");// 缓存服务名称
		HeadKey userKey = new HeadKey();
		userKey.setServiceId("IUserDataService");// 缓存服务名称
		HeadKey mktKey = new HeadKey();
		mktKey.setServiceId("IMktDataService");// 缓存服务名称
		HeadKey dtaKey = new HeadKey();
		dtaKey.setServiceId("IDtaTdAttrDataService");// 缓存服务名称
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
		queryRes.setPage(page);
		// The description maps are built by VatJRBookService.setShowConvertAssemble, which reads
		// the data and head key list back from queryRes, so both must be set before this call. Its
		// VatDKBook check adds the C_RESTORE_TAX column for these rows.
		VatJRBookService vatJRBookService = new VatJRBookService();
		lstMapKey = dao.getPojoListMapKey();// 查询有需要引用换的列
		// The column-value map from the DAO is emptied by this call and is not used again here.
		vatJRBookService.setShowConvertAssemble(queryRes, lstMapKey);
		queryRes.setOperRes("Success");
		queryRes.setMenuId(menuId);// 设置菜单ID

		// 补充转融通及预收利息科目的描述
		if (queryRes.getShowConvertAssemble() != null
				&& !queryRes.getShowConvertAssemble().isEmpty()
				&& queryRes.getShowConvertAssemble().containsKey(
						"ISecBaseInfoDataService")) {
			// Added only when a security map exists, because the cast and putAll below need it;
			// putAll overrides any cached description under the same four account item names.
			HashMap<String, String> refinancingConvertMap = new HashMap<String, String>();
			refinancingConvertMap.put(AccountItems.YSLX_ZRQ.name(), "应收利息_转融券");
			refinancingConvertMap.put(AccountItems.YSLX_ZRZ.name(), "应收利息_转融资");
			refinancingConvertMap.put(AccountItems.YSLX_ZRT.name(), "应收利息_转融通");
			refinancingConvertMap.put(AccountItems.YSLX_ZQ1.name(), "预收利息_证券");
			((HashMap<String, String>) queryRes.getShowConvertAssemble().get(
					"ISecBaseInfoDataService"))
					.putAll(refinancingConvertMap);
		}
	}

	@Override
	public VatDKBook queryDataById(String id) {
		// Reads one record by id straight from the DAO; no description mapping is applied.
		return ((VatDKBookDao)dao).queryDataById(id);
	}


}
