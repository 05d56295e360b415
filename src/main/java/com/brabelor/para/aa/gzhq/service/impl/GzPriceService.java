/*
 * Serves valuation price rows through a DAO bound to the "dbservice001" pool. A paged query loads
 * rows, turns each into a ViewGzPrice with the portfolio currency added from the port cache, trims
 * header columns by query mode, then attaches the total count. Copying stamps each row with
 * modifier and audit data and inserts it, collecting failures per row. Rate expression lookups and
 * deletes by date pass straight through to the DAO.
 */
package com.brabelor.para.aa.gzhq.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.PortCache;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.CopyRes;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.pojo.PojoLoader;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.service.ServiceAssistance;
import com.brabelor.para.aa.gzhq.dao.GzPriceDao;
import com.brabelor.para.aa.gzhq.dao.GzPriceSqlBuilder;
import com.brabelor.para.aa.gzhq.pojo.GzPrice;
import com.brabelor.para.aa.gzhq.pojo.ViewGzPrice;
import com.brabelor.para.aa.gzhq.service.IGzPriceService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class GzPriceService extends ServiceBus<GzPriceService> implements IGzPriceService {

	/**
	 * Holds the same object as the inherited dao field; this typed reference reaches the DAO
	 * methods the base type lacks.
	 */
	private GzPriceDao serviceDao = null;
	//证券需要过滤的列头
	private final HashSet<String> filterP = new HashSet<String>(){{
		add("交易币种");
		add("汇率算术");
		add("组合币种");
		add("交易市场");
	}};
	//汇率需要过滤的列头
	private final HashSet<String> filterR = new HashSet<String>(){{
		add("交易证券");
		add("证券名称");
		add("估值行情");
		add("报价因子");
		add("停牌信息");
		add("投资分类");
		add("发行方式");
		add("行情源日期");
	}};
	
	public GzPriceService() throws Exception {
		super();
		serviceDao = new GzPriceDao(DbPoolFactory.getInstance().getPool(
				"dbservice001"),
				new GzPriceSqlBuilder());
		// The base class queries through dao, so it must point at this DAO before any query runs.
		dao = serviceDao;
	}
	


	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page)
	{
		QueryRes queryRes = new QueryRes();
		String classString = "";
		int recCount = 0;
		try {
			classString = String.valueOf(paraMap.get("dataClass"));
			Class<?> clazz = PojoLoader.getPojoClassById(classString, this.bundleContext);
			// With no page given, the query defaults to page 1 with 5 rows.
			if (page == null) {
				page = new PageInation();
				page.setCurrPage(1);
				page.setPageSize(5);
				page.setUsePage(true);
			}
			List<BasePojo> dataList = dao.queryByConditionPage(paraMap, page, clazz); 
			// Rows shown to the caller are ViewGzPrice objects, not the GzPrice rows the DAO
			// returned.
			dataList = this.tranfViewList(dataList);
			queryRes.setDataList(dataList);
			
			//获取表头
			List<HeadKey> headKey = new ArrayList<HeadKey>();
			headKey.addAll(ServiceAssistance.getListHead(menuId, UcoActivator.class));
			//对行情头进行过滤
			if (paraMap.containsKey("C_PR_TYPE"))
				this.filterHeadKey(headKey, String.valueOf(paraMap.get("C_PR_TYPE")));
			queryRes.setHeadKeyList(headKey);
			
			// Counts over the same conditions without paging, so the total covers all pages.
			recCount = this.dao.queryByConditionCount(paraMap);
			page.setTotalNum(recCount);
			queryRes.setPage(page);
			setShowConvertAssemble(queryRes);
			queryRes.setOperRes("Success");
			queryRes.setMenuId(this.menuId);
		}catch(Exception ex){
			  this.logger.log("估值汇率行情功能模块：查询估值汇率行情报错", ex);
			  queryRes.setOperRes("Fault");
		  }
			return queryRes;
	}
	
	/**
	 * Returns a null or empty list as it is. Each element must be a GzPrice, or the cast throws.
	 * When a portfolio code is not in the port cache, the view's currency stays unset and the row
	 * is still added.
	 */
	private List<BasePojo> tranfViewList(List<BasePojo> dataList) throws Exception{
		if(dataList == null || dataList.size()<1 ) return dataList;
		List<BasePojo> viewList = new ArrayList<BasePojo>();
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		for(BasePojo pojo:dataList) {
			GzPrice gzPrice = (GzPrice)pojo;
			ViewGzPrice view = new ViewGzPrice();
			view.setAuditDate(gzPrice.getAuditDate());
			view.setAuditState(gzPrice.getAuditState());
			view.setC_DATA_IDF(gzPrice.getC_DATA_IDF());
			view.setC_DV_INVEST_CLS(gzPrice.getC_DV_INVEST_CLS());
			view.setC_DV_ISSUE_MODE(gzPrice.getC_DV_ISSUE_MODE());
			view.setC_PORT_CODE(gzPrice.getC_PORT_CODE());
			view.setC_PR_TYPE(gzPrice.getC_PR_TYPE());
			view.setC_RATE_Expr(gzPrice.getC_RATE_Expr());
			view.setC_SUSPENSION(gzPrice.getC_SUSPENSION());
			view.setC_VAL_PR_CODE(gzPrice.getC_VAL_PR_CODE());
			view.setD_VAL_ACCT(gzPrice.getD_VAL_ACCT());
			view.setOperator(gzPrice.getOperator());
			// C_DC_CODE_I takes the valuation item code, the same value as C_VAL_PR_CODE.
			view.setC_DC_CODE_I(gzPrice.getC_VAL_PR_CODE());
			view.setN_PRICE_FACTOR(gzPrice.getN_PRICE_FACTOR());
			view.setN_VA_PRICE(gzPrice.getN_VA_PRICE());
			view.setModifier(gzPrice.getModifier());
			view.setModifyDate(gzPrice.getModifyDate());
			view.setId(gzPrice.getId());
			view.setN_PRICE_BUY(gzPrice.getN_PRICE_BUY());
			view.setN_PRICE_CLOSE(gzPrice.getN_PRICE_CLOSE());
			view.setN_PRICE_SELL(gzPrice.getN_PRICE_SELL());
			view.setC_MKT_CODE(gzPrice.getC_MKT_CODE());
			view.setD_HQYRQ(gzPrice.getD_HQYRQ());
			Port port = portCache.getCacheByKey(gzPrice.getC_PORT_CODE());
			if(port!=null ) {
				view.setC_DC_CODE(port.getC_DC_CODE());
			}
			viewList.add(view);
		}
		return viewList;
	}



	@Override
	public String getGzRateExpress(String dcCury, String portCode,Date valDate) throws Exception {
		return this.serviceDao.getGzRateExpress(dcCury, portCode, valDate);
	}
	
	@Override
	public String deleteGzPriceByDate(String secCode, String portCode,
			Date delteDate) throws Exception {
		// The DAO takes the portfolio code before the security code, the reverse of this method's
		// parameter order.
		return serviceDao.deletePrByDate(portCode,secCode,delteDate);
	}
	
	public void doSecMpMap(List<BasePojo> secMpList) throws Exception{
		serviceDao.doSecMpMap(secMpList);
	}



	/**
	 * Returns only the rows that failed to insert; an empty list means every row went in. With
	 * three rows where the second insert throws, the loop still inserts the third and returns one
	 * CopyRes holding the second row and its message. A failure outside the insert, such as a
	 * failed cast, stops the loop and is rethrown as ErrorMessageException.
	 */
	public List<CopyRes> copyList(List<BasePojo> pojoList) {
		List<CopyRes> copyResList = new ArrayList<CopyRes>();
		try {
			for (BasePojo pojo : pojoList) {
				GzPrice gzPrice = (GzPrice) pojo;
				gzPrice.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				gzPrice.setModifier(ContextFactory.getContext().getUserCode());
				gzPrice.setC_DATA_IDF("H");
				// Without safe settings, or with N_CHECK above zero, copies start unaudited (state
				// 0, no operator or audit date). Otherwise they are marked audited by the current
				// user at the current time.
				if(this.safeData == null || this.safeData.getN_CHECK()>0) {
					gzPrice.setAuditState(0);
					gzPrice.setOperator("");
					gzPrice.setAuditDate(null);
				}else {
					gzPrice.setAuditState(1);
					gzPrice.setOperator(ContextFactory.getContext().getUserCode());
					gzPrice.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				}
				try {
					this.serviceDao.insertReturnId(pojo);
				}catch(Exception ex){
					CopyRes copyRes = new CopyRes();
					copyRes.setCopyData(pojo);
					copyRes.setErrMessage(ex.getMessage());
					copyResList.add(copyRes);
				}
			}
		}catch(Exception ex) {
			throw new ErrorMessageException(ex,ex.getMessage());
		}
		return copyResList;
	}
	
	
	/**
	 * "P" selects filterP and "R" selects filterR. Any other mode returns without changing the
	 * list.
	 */
	private void filterHeadKey(List<HeadKey> headKey,String queryMode) {
		HashSet<String> filter = null;
		if("P".equals(queryMode)) { //证券
			filter = this.filterP;
		}else if("R".equals(queryMode)) {
			filter = this.filterR;
		}
		if(filter == null) return;
		// Walking from the end means a removal only shifts entries already checked. For example,
		// removing index 3 of 5 moves index 4, which has already been tested.
		for(int i=headKey.size()-1;i>=0;i--) {
			if(filter.contains(headKey.get(i).getText()))
				headKey.remove(i);
		}
		
		
	}


	/**
	 * 获取执行利率
	 *
	 * @param dcCury  交易币种
	 * @param portCode 组合代码
	 * @param market 市场代码
	 * @param date 业务日期
	 * @return
	 * @throws Exception
	 */
	@Override
	public String getGzRateExpress(String dcCury, String portCode, String market, Date date) throws Exception {
		// Same as the three-argument form, but also passes the market code to the DAO.
		return this.serviceDao.getGzRateExpress(dcCury,portCode,market,date);
	}
}
