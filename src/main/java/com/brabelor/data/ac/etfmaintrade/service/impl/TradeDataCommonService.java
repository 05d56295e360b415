/*
 * Serves trade records and their fee rows, which are linked through each fee's C_IDEN_RELA holding
 * the trade id. The query methods fetch a page of trades, load the fees of all trades on the page
 * with one fee query, group the fees by trade id and hang each group on its trade. The save,
 * update and delete methods keep the fee rows in step with the trade row they belong to. Revoke
 * and unrevoke copy and remove rows inside one JDBC transaction. The remind methods turn the rows
 * found by a DAO query into Remind messages, and only do so when their policy is present in the
 * map they are given.
 */
package com.brabelor.data.ac.etfmaintrade.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeDao;
import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeSqlBuilder;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTradeQuery;
import com.brabelor.data.ac.etfmaintrade.service.ITradeDataCommonService;
import com.brabelor.data.ac.ivttradefee.dao.IvtTradeFeeDao;
import com.brabelor.data.ac.ivttradefee.dao.IvtTradeFeeSqlBuilder;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.context.Context;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.dataservice.IKeyConvertDataService;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.service.HttpServiceFactory;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.pojo.PojoLoader;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.pdmgr.pd.product.service.impl.UCORemindService;
import com.brabelor.platform.support.comm.pojo.Remind;
import com.brabelor.platform.support.comm.pojo.RemindPolicy;
import com.brabelor.remind.RemindInfo;

import dataservice.comm.pojo.SecBase;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends ServiceBus and uses its menuId, bundleContext and dao fields; dao is pointed at the
 * trade DAO, so the inherited queries and setShowConvertAssemble read the trade table.
 */
public class TradeDataCommonService extends ServiceBus<TradeDataCommonService> implements ITradeDataCommonService{
	
	private Logger logger = LogManager.getLogger(getClass());
	/**
	 * Main trade DAO, built on first init() and shared by every method in this class.
	 */
	private EtfMainTradeDao etfMainTradeDao=null;
	/**
	 * Fee DAO; fee rows are tied to a trade by C_IDEN_RELA, which holds the trade id.
	 */
	private IvtTradeFeeDao ivtTradeFeeDao=null;
	
	/**
	 * Calling init() here means both DAOs exist before any method runs, including the methods that
	 * never call init() themselves: most remind methods, insertTradeData and insertImpairment.
	 */
	public TradeDataCommonService() throws Exception{
		init();
	}
	
	/**
	 * Safe to call repeatedly: each null check makes later calls reuse what the first call built.
	 * This is why nearly every public method starts with init().
	 */
	public void init(){
		// bundleContext is needed later by PojoLoader to resolve the dataClass name into a pojo
		// class.
		if(null == bundleContext)
			bundleContext =  YssContextFactory.getInstance().getBundleContext(UcoActivator.class) ;
		if(etfMainTradeDao==null){
			// Both DAOs draw connections from the pool that belongs to the UcoActivator bundle.
			etfMainTradeDao = new EtfMainTradeDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new EtfMainTradeSqlBuilder());
			// dao is only assigned when the trade DAO is first created. Inherited base-class
			// queries and getPojoListMapKey depend on it.
			this.dao=etfMainTradeDao;
		}
		if(ivtTradeFeeDao==null){
			ivtTradeFeeDao = new IvtTradeFeeDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new IvtTradeFeeSqlBuilder());
		}
	}
	
	
	/**
	 * 重写基类
	 */
	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page) {
		// Same approach as the file's other queries: load the page, fetch every fee of that page
		// in one query, group the fees per trade, and hang each group on its trade.
		init();
		QueryRes queryRes = new QueryRes();// 返回数据
		try {
			// The base query fills in head keys, paging and data. The casts below need every row
			// to be an EtfMainTrade; any other class throws, which the catch turns into a Fault
			// result.
			queryRes = super.queryByCondition(paraMap, page);
			// A null from the base class is passed through unchanged, with no status or menuId
			// set.
			if(queryRes == null){
				return null;
			}
			List<BasePojo> dataList = queryRes.getDataList();
			// An empty page goes back as the base class built it. No fee query is run, so no empty
			// id list is ever sent to the fee DAO.
			if(dataList==null||dataList.isEmpty()){
				return queryRes;
			}
			HashMap<String,Object> feeParaMap =new HashMap<String, Object>();
			// Maps each trade id to its fees. Every id on the page is seeded first with a null
			// value, which means "no fee seen yet". Duplicate ids fold into one key.
			HashMap<String,List<IvtTradeFee>> idWithFee = new HashMap<String, List<IvtTradeFee>>();
			for(BasePojo basePojo : dataList){
				EtfMainTrade etfMainTrade =(EtfMainTrade) basePojo;
				idWithFee.put(etfMainTrade.getId(), null);
			}
			// All ids are joined by SqlWrapper.sqlFields into one field list, so a page of, say,
			// 20 trades costs one fee query instead of 20.
			feeParaMap.put("ARRAY_C_IDEN_RELA", SqlWrapper.sqlFields(new ArrayList<String>(idWithFee.keySet())).trim());
			List<BasePojo> ivtTradeFee = ivtTradeFeeDao.queryByCondition(feeParaMap,IvtTradeFee.class);
			if(ivtTradeFee!=null&&!ivtTradeFee.isEmpty()){
				for(BasePojo baseFee : ivtTradeFee){
					IvtTradeFee oneFee = (IvtTradeFee) baseFee;
					// A null value means this is the first fee for that trade. Example: fees
					// f1(A), f2(B), f3(A) give A→[f1,f3] and B→[f2]. A fee whose relation id is
					// not on the page adds a new key, but that key is never read back.
					if(idWithFee.get(oneFee.getC_IDEN_RELA())==null){
						List<IvtTradeFee> feeList = new ArrayList<IvtTradeFee>();
						feeList.add(oneFee);
						idWithFee.put(oneFee.getC_IDEN_RELA(), feeList);
					}else{
						List<IvtTradeFee> feeList=idWithFee.get(oneFee.getC_IDEN_RELA());
						feeList.add(oneFee);
					}
				}
			}
			for(BasePojo basePojo : dataList){
				EtfMainTrade etfMainTrade =(EtfMainTrade) basePojo;
				// A trade without fees gets null, not an empty list. The save and delete paths
				// null-check for this.
				etfMainTrade.setTradeFee(idWithFee.get(etfMainTrade.getId()));
			}
			// Success is set only after every trade has its fees attached.
			queryRes.setOperRes("Success");
			queryRes.setMenuId(menuId);// 返回数据增加menuId
		} catch (Exception ex) {
			logger.log("重写基类查询方法查询时出错!", ex);
			queryRes.setOperRes("Fault");
		}
		return queryRes;
	}


	/**
	 * Same fee grouping as queryByCondition, but the rows come from queryEtfIvt and are
	 * EtfMainTradeQuery objects.
	 */
	public QueryRes etfCommonQuery(HashMap<String, Object> paraMap, PageInation page){
		init();
		QueryRes queryRes = new QueryRes();// 返回数据
		try {
			// queryEtfIvt catches its own errors. A failed call comes back with Fault and normally
			// no data list, so it returns early from the empty check below.
			queryRes = queryEtfIvt(paraMap, page);
			if(queryRes == null){
				return null;
			}
			List<BasePojo> dataList = queryRes.getDataList();
			// An empty or failed page skips the fee query and keeps the status that queryEtfIvt
			// gave it.
			if(dataList==null||dataList.isEmpty()){
				return queryRes;
			}
			HashMap<String,Object> feeParaMap =new HashMap<String, Object>();
			HashMap<String,List<IvtTradeFee>> idWithFee = new HashMap<String, List<IvtTradeFee>>();
			for(BasePojo basePojo : dataList){
				EtfMainTradeQuery etfMainTrade =(EtfMainTradeQuery) basePojo;
				idWithFee.put(etfMainTrade.getId(), null);
			}
			feeParaMap.put("ARRAY_C_IDEN_RELA", SqlWrapper.sqlFields(new ArrayList<String>(idWithFee.keySet())).trim());
			List<BasePojo> ivtTradeFee = ivtTradeFeeDao.queryByCondition(feeParaMap,IvtTradeFee.class);
			if(ivtTradeFee!=null&&!ivtTradeFee.isEmpty()){
				for(BasePojo baseFee : ivtTradeFee){
					IvtTradeFee oneFee = (IvtTradeFee) baseFee;
					if(idWithFee.get(oneFee.getC_IDEN_RELA())==null){
						List<IvtTradeFee> feeList = new ArrayList<IvtTradeFee>();
						feeList.add(oneFee);
						idWithFee.put(oneFee.getC_IDEN_RELA(), feeList);
					}else{
						List<IvtTradeFee> feeList=idWithFee.get(oneFee.getC_IDEN_RELA());
						feeList.add(oneFee);
					}
				}
			}
			for(BasePojo basePojo : dataList){
				EtfMainTradeQuery etfMainTrade =(EtfMainTradeQuery) basePojo;
				// Trades with no fee rows get a null fee list.
				etfMainTrade.setTradeFee(idWithFee.get(etfMainTrade.getId()));
			}
			queryRes.setMenuId(menuId);// 返回数据增加menuId
			// Runs the dictionary build again, this time over the fee-enriched result. The new
			// dictionary replaces the one queryEtfIvt already set.
			setShowConvertAssemble(queryRes);
			queryRes.setOperRes("Success");
		} catch (Exception ex) {
			logger.log("etf业务查询时失败!", ex);
			queryRes.setOperRes("Fault");
		}
		return queryRes;
	}
	
	@Override
	public String insert(List<BasePojo> pojoList){
		init();
		return commonInsert(pojoList);
	}
	
	/**
	 * 
	 * @Description: 一级界面保存
	 */
	@Override
	public String commonInsert(List<BasePojo> pojoList){
		// Each pojo must be an EtfMainTrade, because both casts below depend on it. Rows are saved
		// one after another, in list order.
		init();
		List<String> cidenList = new ArrayList<String>();
		String retInfo = "";
		BasePojo currPojo = null;
		try {
			for(BasePojo pojo : pojoList){
				((ParamPojo) pojo).setModifyDate( (DateUtil.getNow("yyyyMMdd HH:mm:ss")));
				EtfMainTrade trade = (EtfMainTrade) pojo;
				// Keeps track of the row being saved, so that a unique-key error can be reported
				// against it.
				currPojo = (EtfMainTrade) trade;
				String id = null;
				// C_TD_TYPE must be non-null. The value CJJY takes the plain insert; every other
				// type uses insertReturnId, whose returned id is then written into that trade's
				// fees.
				if(trade.getC_TD_TYPE().equals("CJJY")){
					id = etfMainTradeDao.insert(trade);
				}else{
					id = etfMainTradeDao.insertReturnId(trade);
				}
				// Each id is collected in input order for the success message.
				cidenList.add(id);
				// Only non-CJJY trades have their fees saved. The trade id is written into each
				// fee first, so later queries can group the fee under its trade.
				if(!trade.getC_TD_TYPE().equals("CJJY")){
					setFeeRelaId(id, trade.getTradeFee());
					ivtTradeFeeDao.insert(trade.getTradeFee());	
				}
			}			
			// The success string carries the menuId and the ids that were collected.
			retInfo = ReturnInfoGenerator.getSaveOKStr(menuId, cidenList);
			return retInfo;
		} catch (Exception ex) {
			String errorMess = "";
	        // ORA-00001 is Oracle's unique-constraint violation. It is reported through the fee
	        // DAO's unique-key check against the current pojo; any other failure gets the generic
	        // save-error text. Both are rethrown wrapped in ErrorMessageException.
	        if (ex.getMessage().contains("ORA-00001")){
	            errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage() , ivtTradeFeeDao, currPojo);
	        }else{
	            errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
	        }
	        throw new ErrorMessageException(ex, errorMess);
		}
	}
	
	@Override
	public String updateById(List<BasePojo> pojoList){
		// Runs the same path as commonUpdateById.
		init();
		return commonUpdateById(pojoList);
	}
	/**
	 * 
	 * @Description: 根据id修改
	 */
	@Override
	public String commonUpdateById(List<BasePojo> pojoList){
		// For each trade, the trade row is updated, then its fee rows are replaced as a whole: all
		// existing fees are deleted, then the pojo's current fee list is inserted.
		init();
		String retInfo = "";
		BasePojo currPojo = null;
		try { 
			for(BasePojo pojo : pojoList){
				((ParamPojo) pojo).setModifyDate( (DateUtil.getNow("yyyyMMdd HH:mm:ss")));
				EtfMainTrade trade = (EtfMainTrade) pojo;
				currPojo = (EtfMainTrade) pojo;
				// A CJJY trade is wrapped in a one-item list for the DAO's list update. Other
				// types go through GeneralDao's update for a single pojo.
				if(trade.getC_TD_TYPE().equals("CJJY")){
					List<BasePojo> pojoList2 = new ArrayList<BasePojo>();
					pojoList2.add(pojo);
					etfMainTradeDao.updateById(pojoList2);
				}else{
					((GeneralDao) etfMainTradeDao).updateById(pojo);
				}
				// Fees are removed by relation id before the new ones are inserted. So a null or
				// empty fee list leaves the trade with no fees at all, and resending an unchanged
				// list never creates duplicates.
				ivtTradeFeeDao.deleteFeeByRela(pojo.getId());
				List<IvtTradeFee> feeList= trade.getTradeFee();
				if(feeList==null||feeList.isEmpty()){
					continue;
				}
				// The trade id is written into each fee before insert, so the new rows stay linked
				// to this trade.
				setFeeRelaId(currPojo.getId(), feeList);
				ivtTradeFeeDao.insert(feeList);
			}
			retInfo = ReturnInfoGenerator.getUpdateOKStr(menuId);
			return retInfo;
		} catch (Exception ex) {
			String errorMess = "";
	        // Same error mapping as in commonInsert: a unique-key violation is described through
	        // the fee DAO, anything else gets the generic save error, and the result is rethrown.
	        if (ex.getMessage().contains("ORA-00001")){
	            errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage() , ivtTradeFeeDao, currPojo);
	        }else{
	            errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
	        }
	        throw new ErrorMessageException(ex, errorMess);
			
		}
	}

	@Override
	public String deleteByIdEtf(List<BasePojo> pojoList){
		String retInfo = "";
		init();
		try {
			// The whole list is recorded through saveDelRecordSub before anything is deleted. A
			// failure here stops the delete and is reported like any other error.
			etfMainTradeDao.saveDelRecordSub(pojoList);
			for(BasePojo pojo : pojoList){
				EtfMainTradeQuery trade = (EtfMainTradeQuery) pojo;
				etfMainTradeDao.deleteById( trade);
				// Fees are deleted one by one, by id, from the list carried on the pojo. Fee rows
				// that are not on that list stay in the table.
				List<IvtTradeFee> feeList= trade.getTradeFee();
				if(feeList==null||feeList.isEmpty()){
					continue;
				}
				for(IvtTradeFee fee:feeList){
					ivtTradeFeeDao.deleteById(fee);
				}
			}
			retInfo = ReturnInfoGenerator.getDeleteOKStr(menuId);
			return retInfo;
		} catch (Exception ex) {
			retInfo = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeDelErr, menuId);
			logger.log("根据id删除时失败!", ex);
		}
		return retInfo;
	}
	
	/**
	 * 
	 * @Description: 费用保存回填交易id
	 */
	private void setFeeRelaId(String id, List<IvtTradeFee> feeList){
		init();
		if(feeList==null||feeList.isEmpty()){
			return;
		}
		for(IvtTradeFee fee : feeList){
			fee.setC_IDEN_RELA(id);
		}
	}

	/**
	 * The fee grouping matches etfCommonQuery, but the rows come from the base query. This method
	 * never sets status or menuId; whatever the base result holds is passed through, and a failure
	 * sets Fault.
	 */
	public QueryRes tradeDataCommonQuery(HashMap<String, Object> paraMap, PageInation page){
		init();
		QueryRes queryRes = new QueryRes();// 返回数据
		try {
			queryRes = super.queryByCondition(paraMap, page);
			if(queryRes == null){
				return null;
			}
			List<BasePojo> dataList = queryRes.getDataList();
			if(dataList==null||dataList.isEmpty()){
				return queryRes;
			}
			HashMap<String,Object> feeParaMap =new HashMap<String, Object>();
			HashMap<String,List<IvtTradeFee>> idWithFee = new HashMap<String, List<IvtTradeFee>>();
			for(BasePojo basePojo : dataList){
				EtfMainTradeQuery etfMainTrade =(EtfMainTradeQuery) basePojo;
				// Seeds every trade id with null, so trades without fees end up with a null fee
				// list.
				idWithFee.put(etfMainTrade.getId(), null);
			}
			feeParaMap.put("ARRAY_C_IDEN_RELA", SqlWrapper.sqlFields(new ArrayList<String>(idWithFee.keySet())).trim());
			List<BasePojo> ivtTradeFee = ivtTradeFeeDao.queryByCondition(feeParaMap,IvtTradeFee.class);
			if(ivtTradeFee!=null&&!ivtTradeFee.isEmpty()){
				for(BasePojo baseFee : ivtTradeFee){
					IvtTradeFee oneFee = (IvtTradeFee) baseFee;
					if(idWithFee.get(oneFee.getC_IDEN_RELA())==null){
						List<IvtTradeFee> feeList = new ArrayList<IvtTradeFee>();
						feeList.add(oneFee);
						idWithFee.put(oneFee.getC_IDEN_RELA(), feeList);
					}else{
						List<IvtTradeFee> feeList=idWithFee.get(oneFee.getC_IDEN_RELA());
						feeList.add(oneFee);
					}
				}
			}
			for(BasePojo basePojo : dataList){
				EtfMainTradeQuery etfMainTrade =(EtfMainTradeQuery) basePojo;
				etfMainTrade.setTradeFee(idWithFee.get(etfMainTrade.getId()));
			}
		} catch (Exception ex) {
			logger.log("etf业务查询时失败!", ex);
			queryRes.setOperRes("Fault");
		}
		return queryRes;
	}
	
	
	
	/**
	 * Paged query through the trade DAO's queryCommonEtfIvt. It adds the menu's head keys, the
	 * total count and the display dictionaries, and ends with Success or Fault.
	 */
	public QueryRes queryEtfIvt(HashMap<String, Object> paraMap, PageInation page){
		init();
		QueryRes queryRes = new QueryRes();
		Class<?> clazz = null;
		String classString = "";
		int recCount = 0;
		try {
			// A missing dataClass turns into the text "null" through String.valueOf, and
			// PojoLoader then receives that text.
			classString = String.valueOf(paraMap.get("dataClass"));
			clazz = PojoLoader.getPojoClassById(classString, bundleContext);
			
			// With no page given, the first page of 5 rows is used, with paging switched on.
			if(page==null){
				page = new PageInation();
				page.setCurrPage( 1);
				page.setPageSize(5);
				page.setUsePage(true);
			}
			List<BasePojo> dataList = etfMainTradeDao.queryCommonEtfIvt(paraMap, page, clazz);
			
			// Head keys come from the application context of the UcoActivator bundle and depend on
			// the current menuId.
			Context context = YssContextFactory.getInstance().getAppContext(UcoActivator.class);
			List<HeadKey> list = context.getListHeadMap(menuId).getHeadKeyList();
			
			queryRes.setHeadKeyList(list);
			queryRes.setDataList(dataList);
			
			// The total comes from a separate count over the same paraMap. totalNum therefore
			// counts every match, not just the rows on this page.
			recCount = etfMainTradeDao.queryEtfIvtCount(paraMap);
			page.setTotalNum(recCount);
			queryRes.setPage(page);
			setShowConvertAssemble(queryRes);//根据头关系对照表每个字段上的serviceId，创建转化字典
			queryRes.setOperRes("Success");
			queryRes.setMenuId(menuId);// 返回数据增加menuId
		} catch (Exception ex) {
			logger.log("etf业务查询时失败!", ex);
			queryRes.setOperRes("Fault");
		}
		return queryRes;
	}
	
	/**
	 * 
	 * @Description: 根据id删除
	 */
	@Override
	public String deleteById(List<BasePojo> pojoList)  {
		// Runs the same path as commonDeleteById.
		init();
		return commonDeleteById(pojoList);
	}
	
	@Override
	public String commonDeleteById(List<BasePojo> pojoList)  {
		String retInfo = "";
		init();
		try {
			// The menu's recycle flag decides whether deleted rows are first recorded by
			// saveDelRecordSub.
			boolean isRecycle = etfMainTradeDao.getRecycle(menuId);
			if (isRecycle){
				try {
					// A failure to record is only logged, so the delete goes ahead even when no
					// record was written.
					etfMainTradeDao.saveDelRecordSub(pojoList);
				} catch (Exception e) {
					logger.log("删除数据和保存数据到日志表时失败!", e);
				}
			}
			for(BasePojo pojo : pojoList){
				EtfMainTrade trade = (EtfMainTrade) pojo;
				// Related rows are found by trade number plus port code, not by the trade id.
				etfMainTradeDao.deleteZywRelaByTdNo(trade.getC_TD_NO(),trade.getC_PORT_CODE());
				List<IvtTradeFee> feeList= trade.getTradeFee();
				if(feeList!=null&&!feeList.isEmpty()){
					for(IvtTradeFee fee:feeList){
						// Only fees on the pojo's own list are deleted; the fee table is not
						// searched.
						ivtTradeFeeDao.deleteById(fee);
					}
				}
				etfMainTradeDao.deleteById(trade); 
			}
			retInfo = ReturnInfoGenerator.getDeleteOKStr(menuId);
			return retInfo;
		} catch (Exception ex) {
			retInfo = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeDelErr, menuId);
			logger.log("删除数据和保存数据到日志表时失败!", ex);
		}
		return retInfo;
	}
	
	@Override
	public void setMenuId(String menuId) {
		// menuId decides which head keys, recycle flag and message texts the other methods use.
		this.menuId = menuId;
	}
    
	/**
	 * Builds reminders from the REMIND8 policy; with no such policy the list comes back empty. The
	 * policy's day value is passed to the DAO query, and each row it returns becomes one Remind.
	 */
	public List<Remind> remindCjTrade(Map<String, RemindPolicy> policyMap) throws YssException {
		List<Remind> reminds = new ArrayList<Remind>();
		init();
		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND8);
		if(remindPolicy != null){
			List<RemindInfo> list = etfMainTradeDao.getRemindCJTrade(remindPolicy.getDay());
			for(RemindInfo remindInfo:list){
				Remind remind = new Remind();
				// The date is formatted as yyyy-MM-dd both in the message and in the due date.
				remind.setMescontent("产品："+remindInfo.getPortCode()+" 下资产["+remindInfo.getSecCode()+"]将于"+YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd")+" 到期！");
				remind.setMestype(remindPolicy.getMessname());
				remind.setOrgsecurity(remindInfo.getSecCode());
				remind.setDqdate(YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd"));  
				remind.setC_PORT_CODE(remindInfo.getPortCode());
				remind.setC_PORT_NAME(remindInfo.getPortName());
				remind.setC_SEC_CODE(remindInfo.getSecCode());
				remind.setC_SEC_NAME(remindInfo.getSecName());
				// The confirm setting is copied from the policy onto every reminder.
				remind.setIsQr(remindPolicy.getN_qr_setup());
				reminds.add(remind);
			}
			return reminds;
		}else{
			return reminds;
		}
	}
	
	// 债券到期提醒
	public List<Remind> remindZqTrade(Map<String, RemindPolicy> policyMap) throws YssException {
		List<Remind> reminds = new ArrayList<Remind>();
		init();
		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND9);
		if(remindPolicy != null){
			List<SecBase> list = etfMainTradeDao.getRemindZqTrade(remindPolicy.getDay());
			for(SecBase secBase:list){
				Remind remind = new Remind();
				remind.setMescontent("证券:"+secBase.getC_SEC_CODE()+"将于"+secBase.getD_END()+" 到期！"  );
				remind.setMestype(remindPolicy.getMessname());
				remind.setOrgsecurity(secBase.getC_SEC_CODE());
				remind.setDqdate( YssFun.formatDate(secBase.getD_END(),"yyyy-MM-dd") );
				remind.setC_SEC_CODE(secBase.getC_SEC_CODE());
				remind.setC_SEC_NAME(secBase.getC_SEC_NAME());
				remind.setIsQr(remindPolicy.getN_qr_setup());
				reminds.add(remind);
			}
			return reminds;
		}else{
			return reminds;
		}
	}
	
	// 备注：含权日提醒(交易数据中的证券品种)
	public List<Remind> remindZqhqrTrade(Map<String, RemindPolicy> policyMap) throws YssException {
		List<Remind> reminds = new ArrayList<Remind>();
		init();
		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND24);
		if(remindPolicy != null){
			List<SecBase> list = etfMainTradeDao.getRemindZqhqrTrade(remindPolicy.getDay());
			for(SecBase secBase:list){
				Remind remind = new Remind();
				remind.setMescontent("证券:"+secBase.getC_SEC_CODE()+"将于"+secBase.getD_END()+"为含权日！"  );
				remind.setMestype(remindPolicy.getMessname());
				remind.setOrgsecurity(secBase.getC_SEC_CODE());
				remind.setDqdate( YssFun.formatDate(secBase.getD_END(),"yyyy-MM-dd") );
				remind.setC_SEC_CODE(secBase.getC_SEC_CODE());
				remind.setC_SEC_NAME(secBase.getC_SEC_NAME());
				reminds.add(remind);
			}
			return reminds;
		}else{
			return reminds;
		}
	}
	
	// 备注：付息日提醒(交易数据中的证券品种)
	public List<Remind> remindZqfxTrade(Map<String, RemindPolicy> policyMap) throws YssException {
		List<Remind> reminds = new ArrayList<Remind>();
		init();
		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND24);
		if(remindPolicy != null){
			List<SecBase> list = etfMainTradeDao.getRemindZqfxTrade(remindPolicy.getDay());
			for(SecBase secBase:list){
				Remind remind = new Remind();
				remind.setMescontent("证券:"+secBase.getC_SEC_CODE()+"将于"+secBase.getD_END()+" 付息！"  );
				remind.setMestype(remindPolicy.getMessname());
				remind.setOrgsecurity(secBase.getC_SEC_CODE());
				remind.setDqdate( YssFun.formatDate(secBase.getD_END(),"yyyy-MM-dd") );
				remind.setC_SEC_CODE(secBase.getC_SEC_CODE());
				remind.setC_SEC_NAME(secBase.getC_SEC_NAME());
				reminds.add(remind);
			}
			return reminds;
		}else{
			return reminds;
		}
	}
	
	//回购交易提醒
	public List<Remind> remindHgTrade(Map<String, RemindPolicy> policyMap) throws YssException {
		List<Remind> reminds = new ArrayList<Remind>();
		init();
		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND10);
		if(remindPolicy != null){
			List<RemindInfo> list = etfMainTradeDao.getRemindHGTrade(remindPolicy.getDay());
			for(RemindInfo remindInfo:list){
				Remind remind = new Remind();
				remind.setMescontent("产品："+remindInfo.getPortCode()+" 中资产["+remindInfo.getSecCode()+"]将于"+YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd")+"到期！");
				remind.setMestype(remindPolicy.getMessname());
				remind.setOrgsecurity(remindInfo.getSecCode());
				remind.setDqdate(YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd"));
				remind.setC_PORT_CODE(remindInfo.getPortCode());
				remind.setC_SEC_CODE(remindInfo.getSecCode());
				remind.setC_PORT_NAME(remindInfo.getPortName());
				remind.setC_SEC_NAME(remindInfo.getSecName());
				remind.setIsQr(remindPolicy.getN_qr_setup());
				reminds.add(remind);
			}
			return reminds;
		}else{
			return reminds;
		}
	}
	
    /**
     * Uses the REMIND11 policy and never calls init(), relying on the DAO built in the
     * constructor. The due date is D_END as given, without date formatting.
     */
    public List<Remind> remindLcTrade(Map<String, RemindPolicy> policyMap) throws YssException {
    	List<Remind> reminds = new ArrayList<Remind>();
    	RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND11);
    	if(remindPolicy != null){
    		List<SecBase> list = etfMainTradeDao.getRemindLc(remindPolicy.getDay());
    		for(SecBase secBase:list){
    			Remind remind = new Remind();
    			remind.setMescontent("证券："+secBase.getC_SEC_CODE()+"将于 "+secBase.getD_END()+" 到期！");
    			remind.setMestype(remindPolicy.getMessname());
    			remind.setOrgsecurity(secBase.getC_SEC_CODE());
    			remind.setDqdate(secBase.getD_END());
    			remind.setC_SEC_CODE(secBase.getC_SEC_CODE()); 
    			remind.setIsQr(remindPolicy.getN_qr_setup());
    			reminds.add(remind);
    		}
    		return reminds;
    	}else{
    		return reminds;
    	}
	}

    @Override
	public List<String> getCfmRelaId(List<BasePojo> pojoList) {
    	init();
    	String tradeId;
		String cfmRelaId;
		List<String> tradeIdList =new ArrayList<String>();
		for(BasePojo pojo : pojoList){
			tradeId = pojo.getId();
	     	cfmRelaId = etfMainTradeDao.queryCfmRelaId(tradeId);  
		    if(cfmRelaId != null && !"".equals(cfmRelaId)){
		    	tradeIdList.add(tradeId);
		    }
		}
		return tradeIdList;
	}
    
    @Override
    public String checkTdNoBeforeSave(HashMap<String, String> paraMap) {
		init();
		return etfMainTradeDao.checkTdNo(paraMap);
	}

    /**
     * Recycle-bin page query, sent to the trade DAO's ETF-specific method with the class and page
     * it is given.
     */
    protected List<BasePojo> queryRecycle(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		init();
		List<BasePojo> dataList = null;
		dataList= etfMainTradeDao.queryByConditionRecyclePageEtf(paraMap, page, clazz);
		return dataList;
	}

	/**
	 * Row count for the same recycle query, using the same paraMap.
	 */
	protected int queryRecycleCount(HashMap<String, Object> paraMap){
		init();
		return etfMainTradeDao.queryByConditionRecycleCountEtf(paraMap);
	}

	@Override
	public QueryRes etfChildQuery(HashMap<String, Object> paraMap, PageInation page){
		init();
		QueryRes queryRes = new QueryRes();
		Class<?> clazz = null;
		String classString = "";
		int recCount = 0;
		try {
			classString = String.valueOf(paraMap.get("dataClass"));
			clazz = PojoLoader.getPojoClassById(classString, bundleContext);
			// With no page given, the first page of 5 rows is used, with paging on.
			if(page==null){
				page = new PageInation();
				page.setCurrPage( 1);
				page.setPageSize(5);
				page.setUsePage(true);
			}
			List<BasePojo> dataList = etfMainTradeDao.queryEtfChild(paraMap, page, clazz);
			List<HeadKey> list = ContextFactory.getContext().getListHeadMap(menuId).getHeadKeyList();
			queryRes.setHeadKeyList(list);
			queryRes.setDataList(dataList);
			recCount = etfMainTradeDao.queryEtfIvtCount(paraMap);
			page.setTotalNum(recCount);
			queryRes.setPage(page);
			setShowConvertAssemble(queryRes);//根据头关系对照表每个字段上的serviceId，创建转化字典
			queryRes.setOperRes("Success");
			queryRes.setMenuId(menuId);// 返回数据增加menuId
		} catch (Exception ex) {
			logger.log("申赎子表查询时失败!", ex);
			queryRes.setOperRes("Fault");
		}
		return queryRes;
	}
	
	@Override
	public QueryRes queryByConditionByTree(HashMap<String, Object> paraMap, PageInation page){
		init();
		QueryRes queryRes = new QueryRes();
		Class<?> clazz = null;
		String classString = "";
		int recCount = 0;
		try {
			classString = String.valueOf(paraMap.get("dataClass"));
			clazz = PojoLoader.getPojoClassById(classString, bundleContext);
			if(page==null){
				page = new PageInation();
				page.setCurrPage( 1);
				page.setPageSize(5);
				page.setUsePage(true);
			}
			List<BasePojo> dataList = etfMainTradeDao.queryByConditionByTree(paraMap, page, clazz);
			List<HeadKey> list = YssContextFactory.getInstance().getAppContext(UcoActivator.class).getListHeadMap(menuId).getHeadKeyList();
			queryRes.setHeadKeyList(list);
			queryRes.setDataList(dataList);
			recCount = etfMainTradeDao.queryByConditionByTreeCount(paraMap);
			page.setTotalNum(recCount);
			queryRes.setPage(page);
			queryRes.setMenuId(menuId);// 返回数据增加menuId
			// The dictionaries are built before the fees are attached, so fee fields get no
			// conversion.
			setShowConvertAssemble(queryRes);//根据头关系对照表每个字段上的serviceId，创建转化字典
			dataList = queryRes.getDataList();
			if(dataList==null||dataList.isEmpty()){
				return queryRes;
			}
			HashMap<String,Object> feeParaMap =new HashMap<String, Object>();
			HashMap<String,List<IvtTradeFee>> idWithFee = new HashMap<String, List<IvtTradeFee>>();
			for(BasePojo basePojo : dataList){
				// Tree rows must be EtfMainTrade objects, or the cast throws and the result is
				// marked Fault.
				EtfMainTrade etfMainTrade =(EtfMainTrade) basePojo;
				idWithFee.put(etfMainTrade.getId(), null);
			}
			feeParaMap.put("ARRAY_C_IDEN_RELA", SqlWrapper.sqlFields(new ArrayList<String>(idWithFee.keySet())).trim());
			List<BasePojo> ivtTradeFee = ivtTradeFeeDao.queryByCondition(feeParaMap,IvtTradeFee.class);
			if(ivtTradeFee!=null&&!ivtTradeFee.isEmpty()){
				for(BasePojo baseFee : ivtTradeFee){
					IvtTradeFee oneFee = (IvtTradeFee) baseFee;
					if(idWithFee.get(oneFee.getC_IDEN_RELA())==null){
						List<IvtTradeFee> feeList = new ArrayList<IvtTradeFee>();
						feeList.add(oneFee);
						idWithFee.put(oneFee.getC_IDEN_RELA(), feeList);
					}else{
						List<IvtTradeFee> feeList=idWithFee.get(oneFee.getC_IDEN_RELA());
						feeList.add(oneFee);
					}
				}
			}
			for(BasePojo basePojo : dataList){
				EtfMainTrade etfMainTrade =(EtfMainTrade) basePojo;
				etfMainTrade.setTradeFee(idWithFee.get(etfMainTrade.getId()));
			}
			// Success is set only once fees are on every trade.
			queryRes.setOperRes("Success");
		} catch (Exception ex) {
			logger.log("回购交易业务主记录分页时失败!", ex);
			queryRes.setOperRes("Fault");
		}
		return queryRes;
	}

	@Override
	public <K extends BasePojo> String insert(K pojo) {
		init();
		return super.insert(pojo);
	}

	/**
	 * Uses the REMIND23 policy and never calls init(). Each reminder carries port and security
	 * fields plus a yyyy-MM-dd due date.
	 */
	public List<Remind> remindPJTrade(Map<String, RemindPolicy> policyMap)throws YssException {
		List<Remind> reminds = new ArrayList<Remind>();
		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND23);
		if(remindPolicy != null){
			List<RemindInfo> list = etfMainTradeDao.getRemindPJTrade(remindPolicy.getDay());
			for(RemindInfo remindInfo:list){
				Remind remind = new Remind();
				remind.setMescontent("产品："+remindInfo.getPortCode()+" 中资产["+remindInfo.getSecCode()+"]将于"+YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd")+"到期！");
				remind.setMestype(remindPolicy.getMessname());
				remind.setOrgsecurity(remindInfo.getSecCode());
				remind.setDqdate(YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd"));
				remind.setC_PORT_CODE(remindInfo.getPortCode());
				remind.setC_SEC_CODE(remindInfo.getSecCode());
				remind.setC_PORT_NAME(remindInfo.getPortName());
				remind.setC_SEC_NAME(remindInfo.getSecName());
				remind.setIsQr(remindPolicy.getN_qr_setup());
				reminds.add(remind);
			}
			return reminds;
		}else{
			return reminds;
		}
	}
	
	// 备注：权证行权(证券品种)
	public List<Remind> remindQZXQ(Map<String, RemindPolicy> policyMap)throws YssException {
		List<Remind> reminds = new ArrayList<Remind>();
		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND20);
		if(remindPolicy != null){
			List<SecBase> list = etfMainTradeDao.getRemindQZXQ(remindPolicy.getDay());
			for(SecBase secBase:list){
				Remind remind = new Remind();
				remind.setMescontent("证券："+secBase.getC_SEC_NAME()+"将于"+secBase.getD_END()+"到期！");
				remind.setMestype(remindPolicy.getMessname());
				remind.setDqdate(secBase.getD_END());
				remind.setC_SEC_CODE(secBase.getC_SEC_CODE());
				remind.setC_SEC_NAME(secBase.getC_SEC_NAME());
				remind.setIsQr(remindPolicy.getN_qr_setup());
				reminds.add(remind);
			}
			return reminds;
		}else{
			return reminds;
		}
	}
	
	// 备注：期货品种交割提醒(期货品种)
	public List<Remind> remindQHPZJG(Map<String, RemindPolicy> policyMap) throws YssException {
		List<Remind> reminds = new ArrayList<Remind>();
		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND21);
		if(remindPolicy != null){
			List<SecBase> list = etfMainTradeDao.getRemindQHPZJG(remindPolicy.getDay());
			for(SecBase secBase:list){
				Remind remind = new Remind();
				remind.setMescontent("证券："+secBase.getC_SEC_NAME()+"将于"+secBase.getD_END()+"到期！");
				remind.setMestype(remindPolicy.getMessname());
				remind.setDqdate(secBase.getD_END());
				remind.setC_SEC_CODE(secBase.getC_SEC_CODE());
				remind.setC_SEC_NAME(secBase.getC_SEC_NAME());
				remind.setIsQr(remindPolicy.getN_qr_setup());
				reminds.add(remind);
			}
			return reminds;
		}else{
			return reminds;
		}
	}
	
	//备注：期权品种到期提醒(期货品种)
	public List<Remind> remindQQPZXQ(Map<String, RemindPolicy> policyMap)throws YssException {
		List<Remind> reminds = new ArrayList<Remind>();
		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND22);
		if(remindPolicy != null){
			List<SecBase> list = etfMainTradeDao.getRemindQQPZXQ(remindPolicy.getDay());
			for(SecBase secBase:list){
				Remind remind = new Remind();
				remind.setMescontent("证券："+secBase.getC_SEC_NAME()+"将于"+secBase.getD_END()+"到期！");
				remind.setMestype(remindPolicy.getMessname());
				remind.setDqdate(secBase.getD_END());
				remind.setC_SEC_CODE(secBase.getC_SEC_CODE());
				remind.setC_SEC_NAME(secBase.getC_SEC_NAME());
				remind.setIsQr(remindPolicy.getN_qr_setup());
				reminds.add(remind);
			}
			return reminds;
		}else{
			return reminds;
		}
	}
	
	//到期日提醒(证券品种)
	public List<Remind> remindZQDQInfo(Map<String, RemindPolicy> policyMap)
			throws YssException {
		List<Remind> reminds = new ArrayList<Remind>();
		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND38);
		if(remindPolicy != null){
			List<RemindInfo> list = etfMainTradeDao.getRemindZQDQInfo(remindPolicy.getDay());
			for(RemindInfo remindInfo:list){
				Remind remind = new Remind();
				remind.setMescontent("产品："+remindInfo.getPortCode()+" 所持债券["+remindInfo.getSecCode()+"]将于"+YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd")+"到期！");
				remind.setMestype(remindPolicy.getMessname());
				remind.setOrgsecurity(remindInfo.getSecCode());
				remind.setDqdate(YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd"));
				remind.setC_PORT_CODE(remindInfo.getPortCode());
				remind.setC_SEC_CODE(remindInfo.getSecCode());
				remind.setC_PORT_NAME(remindInfo.getPortName());
				remind.setC_SEC_NAME(remindInfo.getSecName());
				reminds.add(remind);
			}
			return reminds;
		}else{
			return reminds;
		}
	}
	
	//付息日提醒(证券品种)
	public List<Remind> remindZQFXInfo(Map<String, RemindPolicy> policyMap)
			throws YssException {
		List<Remind> reminds = new ArrayList<Remind>();
		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND26);
		if(remindPolicy != null){
			List<RemindInfo> list = etfMainTradeDao.getRemindZQFXInfo(remindPolicy.getDay());
			for(RemindInfo remindInfo:list){
				Remind remind = new Remind();
				remind.setMescontent("产品："+remindInfo.getPortCode()+" 所持债券["+remindInfo.getSecCode()+"]将于"+YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd")+"付息！");
				remind.setMestype(remindPolicy.getMessname());
				remind.setOrgsecurity(remindInfo.getSecCode());
				remind.setDqdate(YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd"));
				remind.setC_PORT_CODE(remindInfo.getPortCode());
				remind.setC_SEC_CODE(remindInfo.getSecCode());
				remind.setC_PORT_NAME(remindInfo.getPortName());
				remind.setC_SEC_NAME(remindInfo.getSecName());
				reminds.add(remind);
			}
			return reminds;
		}else{
			return reminds;
		}
	}
	
	//银行间市场债券除权类提醒(证券品种)
	public List<Remind> remindYHJZQCQInfo(Map<String, RemindPolicy> policyMap)
			throws YssException {
		List<Remind> reminds = new ArrayList<Remind>();
		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND27);
		if(remindPolicy != null){
			// The fragment keeps only the market code XCFE; remindFYHJZQCQInfo uses the opposite
			// condition.
			List<RemindInfo> list = etfMainTradeDao.getRemindPXCQCommonInfo("D_EXR", remindPolicy.getDay(), "ZQ%", "DJ", " AND C.C_MKT_CODE = 'XCFE' ");
			for(RemindInfo remindInfo:list){
				Remind remind = new Remind();
				remind.setMescontent("产品："+remindInfo.getPortCode()+" 所持债券["+remindInfo.getSecCode()+"]将于"+YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd")+"除权！");
				remind.setMestype(remindPolicy.getMessname());
				remind.setOrgsecurity(remindInfo.getSecCode());
				remind.setDqdate(YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd"));
				remind.setC_PORT_CODE(remindInfo.getPortCode());
				remind.setC_SEC_CODE(remindInfo.getSecCode());
				remind.setC_PORT_NAME(remindInfo.getPortName());
				remind.setC_SEC_NAME(remindInfo.getSecName());
				reminds.add(remind);
			}
			return reminds;
		}else{
			return reminds;
		}
	}
	
	//非银行间市场债券除权类提醒(证券品种)
	public List<Remind> remindFYHJZQCQInfo(Map<String, RemindPolicy> policyMap)
			throws YssException {
		List<Remind> reminds = new ArrayList<Remind>();
		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND29);
		if(remindPolicy != null){
			List<RemindInfo> list = etfMainTradeDao.getRemindPXCQCommonInfo("D_EXR", remindPolicy.getDay(), "ZQ%", "DJ", " AND C.C_MKT_CODE != 'XCFE' ");
			for(RemindInfo remindInfo:list){
				Remind remind = new Remind();
				remind.setMescontent("产品："+remindInfo.getPortCode()+" 所持债券["+remindInfo.getSecCode()+"]将于"+YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd")+"除权！");
				remind.setMestype(remindPolicy.getMessname());
				remind.setOrgsecurity(remindInfo.getSecCode());
				remind.setDqdate(YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd"));
				remind.setC_PORT_CODE(remindInfo.getPortCode());
				remind.setC_SEC_CODE(remindInfo.getSecCode());
				remind.setC_PORT_NAME(remindInfo.getPortName());
				remind.setC_SEC_NAME(remindInfo.getSecName());
				reminds.add(remind);
			}
			return reminds;
		}else{
			return reminds;
		}
	}
	
	//银行间市场债券派息提醒(证券品种)
	public List<Remind> remindYHJZQPXInfo(Map<String, RemindPolicy> policyMap) throws YssException {
		List<Remind> reminds = new ArrayList<Remind>();
		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND28);
		if(remindPolicy != null){
			List<RemindInfo> list = etfMainTradeDao.getRemindPXCQCommonInfo("D_FINAL", remindPolicy.getDay(), "ZQ%", "DJ", " AND C.C_MKT_CODE = 'XCFE' ");
			for(RemindInfo remindInfo:list){
				Remind remind = new Remind();
				remind.setMescontent("产品："+remindInfo.getPortCode()+" 所持债券["+remindInfo.getSecCode()+"]将于"+YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd")+"派息！");
				remind.setMestype(remindPolicy.getMessname());
				remind.setOrgsecurity(remindInfo.getSecCode());
				remind.setDqdate(YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd"));
				remind.setC_PORT_CODE(remindInfo.getPortCode());
				remind.setC_SEC_CODE(remindInfo.getSecCode());
				remind.setC_PORT_NAME(remindInfo.getPortName());
				remind.setC_SEC_NAME(remindInfo.getSecName());
				reminds.add(remind);
			}
			return reminds;
		}else{
			return reminds;
		}
	}
	
	//非银行间市场债券派息提醒(证券品种)
	public List<Remind> remindFYHJZQPXInfo(Map<String, RemindPolicy> policyMap) throws YssException {
		List<Remind> reminds = new ArrayList<Remind>();
		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND30);
		if(remindPolicy != null){
			List<RemindInfo> list = etfMainTradeDao.getRemindPXCQCommonInfo("D_FINAL", remindPolicy.getDay(), "ZQ%", "DJ", " AND C.C_MKT_CODE != 'XCFE' ");
			for(RemindInfo remindInfo:list){
				Remind remind = new Remind();
				remind.setMescontent("产品："+remindInfo.getPortCode()+" 所持债券["+remindInfo.getSecCode()+"]将于"+YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd")+"到期！");
				remind.setMestype(remindPolicy.getMessname());
				remind.setOrgsecurity(remindInfo.getSecCode());
				remind.setDqdate(YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd"));
				remind.setC_PORT_CODE(remindInfo.getPortCode());
				remind.setC_SEC_CODE(remindInfo.getSecCode());
				remind.setC_PORT_NAME(remindInfo.getPortName());
				remind.setC_SEC_NAME(remindInfo.getSecName());
				reminds.add(remind);
			}
			return reminds;
		}else{
			return reminds;
		}
	}
	
	//股票除权提醒(证券品种)
	public List<Remind> remindGPCQInfo(Map<String, RemindPolicy> policyMap)throws YssException {
		List<Remind> reminds = new ArrayList<Remind>();
		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND31);
		if(remindPolicy != null){
			List<RemindInfo> list = etfMainTradeDao.getRemindPXCQCommonInfo("D_EXR", remindPolicy.getDay(), "GP%", "DJ", "");
			for(RemindInfo remindInfo:list){
				Remind remind = new Remind();
				remind.setMescontent("产品："+remindInfo.getPortCode()+" 所持股票["+remindInfo.getSecCode()+"]将于"+YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd")+"除权！");
				remind.setMestype(remindPolicy.getMessname());
				remind.setOrgsecurity(remindInfo.getSecCode());
				remind.setDqdate(YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd"));
				remind.setC_PORT_CODE(remindInfo.getPortCode());
				remind.setC_SEC_CODE(remindInfo.getSecCode());
				remind.setC_PORT_NAME(remindInfo.getPortName());
				remind.setC_SEC_NAME(remindInfo.getSecName());
				reminds.add(remind);
			}
			return reminds;
		}else{
			return reminds;
		}
	}
	
	//股票配息提醒(证券品种)
	public List<Remind> remindGPPXInfo(Map<String, RemindPolicy> policyMap)throws YssException {
		List<Remind> reminds = new ArrayList<Remind>();
		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND32);
		if(remindPolicy != null){
			List<RemindInfo> list = etfMainTradeDao.getRemindPXCQCommonInfo("D_FINAL", remindPolicy.getDay(), "GP%", "DJ", "");
			for(RemindInfo remindInfo:list){
				Remind remind = new Remind();
				remind.setMescontent("产品："+remindInfo.getPortCode()+" 所持股票["+remindInfo.getSecCode()+"]将于"+YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd")+"到期！");
				remind.setMestype(remindPolicy.getMessname());
				remind.setOrgsecurity(remindInfo.getSecCode());
				remind.setDqdate(YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd"));
				remind.setC_PORT_CODE(remindInfo.getPortCode());
				remind.setC_SEC_CODE(remindInfo.getSecCode());
				remind.setC_PORT_NAME(remindInfo.getPortName());
				remind.setC_SEC_NAME(remindInfo.getSecName());
				reminds.add(remind);
			}
			return reminds;
		}else{
			return reminds;
		}
	}
	
	//送股除权提醒(证券品种)
	public List<Remind> remindSGCQInfo(Map<String, RemindPolicy> policyMap)throws YssException {
		List<Remind> reminds = new ArrayList<Remind>();
		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND33);
		if(remindPolicy != null){
			List<RemindInfo> list = etfMainTradeDao.getRemindPXCQCommonInfo("D_EXR", remindPolicy.getDay(), "GP%", "SP", " AND C_DS_CODE = 'ZQSP_SG' ");
			for(RemindInfo remindInfo:list){
				Remind remind = new Remind();
				remind.setMescontent("产品："+remindInfo.getPortCode()+" 所持股票["+remindInfo.getSecCode()+"]将于"+YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd")+"除权！");
				remind.setMestype(remindPolicy.getMessname());
				remind.setOrgsecurity(remindInfo.getSecCode());
				remind.setDqdate(YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd"));
				remind.setC_PORT_CODE(remindInfo.getPortCode());
				remind.setC_SEC_CODE(remindInfo.getSecCode());
				remind.setC_PORT_NAME(remindInfo.getPortName());
				remind.setC_SEC_NAME(remindInfo.getSecName());
				reminds.add(remind);
			}
			return reminds;
		}else{
			return reminds;
		}
	}
	
	//配股除权提醒(证券品种)
	public List<Remind> remindPGCQInfo(Map<String, RemindPolicy> policyMap)throws YssException {
		List<Remind> reminds = new ArrayList<Remind>();
		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND34);
		if(remindPolicy != null){
			List<RemindInfo> list = etfMainTradeDao.getRemindPXCQCommonInfo("D_EXR", remindPolicy.getDay(), "GP%", "SP", " AND C_DS_CODE = 'ZQSP_PG' ");
			for(RemindInfo remindInfo:list){
				Remind remind = new Remind();
				remind.setMescontent("产品："+remindInfo.getPortCode()+" 所持股票["+remindInfo.getSecCode()+"]将于"+YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd")+"除权！");
				remind.setMestype(remindPolicy.getMessname());
				remind.setOrgsecurity(remindInfo.getSecCode());
				remind.setDqdate(YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd"));
				remind.setC_PORT_CODE(remindInfo.getPortCode());
				remind.setC_SEC_CODE(remindInfo.getSecCode());
				remind.setC_PORT_NAME(remindInfo.getPortName());
				remind.setC_SEC_NAME(remindInfo.getSecName());
				reminds.add(remind);
			}
			return reminds;
		}else{
			return reminds;
		}
	}
	
	// 配股缴款截止提醒(证券品种)
	public List<Remind> remindPGJKJZInfo(Map<String, RemindPolicy> policyMap)throws YssException {
		List<Remind> reminds = new ArrayList<Remind>();
		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND35);
		if(remindPolicy != null){
			List<RemindInfo> list = etfMainTradeDao.getRemindPXCQCommonInfo("D_FINAL", remindPolicy.getDay(), "GP%", "SP", " AND C_DS_CODE = 'ZQSP_PG' ");
			for(RemindInfo remindInfo:list){
				Remind remind = new Remind();
				remind.setMescontent("产品："+remindInfo.getPortCode()+" 所持股票["+remindInfo.getSecCode()+"]将于"+YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd")+"配股缴款截止！");
				remind.setMestype(remindPolicy.getMessname());
				remind.setOrgsecurity(remindInfo.getSecCode());
				remind.setDqdate(YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd"));
				remind.setC_PORT_CODE(remindInfo.getPortCode());
				remind.setC_SEC_CODE(remindInfo.getSecCode());
				remind.setC_PORT_NAME(remindInfo.getPortName());
				remind.setC_SEC_NAME(remindInfo.getSecName());
				reminds.add(remind);
			}
			return reminds;
		}else{
			return reminds;
		}
	}
	
	//基金除权类提醒
	public List<Remind> remindJJCQInfo(Map<String, RemindPolicy> policyMap)throws YssException {
		List<Remind> reminds = new ArrayList<Remind>();
		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND36);
		if(remindPolicy != null){
			List<RemindInfo> list = etfMainTradeDao.getRemindPXCQCommonInfo("D_EXR", remindPolicy.getDay(), "JJ%", "DJ", "");
			for(RemindInfo remindInfo:list){
				Remind remind = new Remind();
				remind.setMescontent("产品："+remindInfo.getPortCode()+" 所持基金["+remindInfo.getSecCode()+"]将于"+YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd")+"除权！");
				remind.setMestype(remindPolicy.getMessname());
				remind.setOrgsecurity(remindInfo.getSecCode());
				remind.setDqdate(YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd"));
				remind.setC_PORT_CODE(remindInfo.getPortCode());
				remind.setC_SEC_CODE(remindInfo.getSecCode());
				remind.setC_PORT_NAME(remindInfo.getPortName());
				remind.setC_SEC_NAME(remindInfo.getSecName());
				reminds.add(remind);
			}
			return reminds;
		}else{
			return reminds;
		}
	}
	
	//基金配息类提醒
	public List<Remind> remindJJPXInfo(Map<String, RemindPolicy> policyMap)throws YssException {
		List<Remind> reminds = new ArrayList<Remind>();
		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND37);
		if(remindPolicy != null){
			List<RemindInfo> list = etfMainTradeDao.getRemindPXCQCommonInfo("D_FINAL", remindPolicy.getDay(), "JJ%", "DJ", "");
			for(RemindInfo remindInfo:list){
				Remind remind = new Remind();
				remind.setMescontent("产品："+remindInfo.getPortCode()+" 所持基金["+remindInfo.getSecCode()+"]将于"+YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd")+"到期！");
				remind.setMestype(remindPolicy.getMessname());
				remind.setOrgsecurity(remindInfo.getSecCode());
				remind.setDqdate(YssFun.formatDate(remindInfo.getDate(),"yyyy-MM-dd"));
				remind.setC_PORT_CODE(remindInfo.getPortCode());
				remind.setC_SEC_CODE(remindInfo.getSecCode());
				remind.setC_PORT_NAME(remindInfo.getPortName());
				remind.setC_SEC_NAME(remindInfo.getSecName());
				reminds.add(remind);
			}
			return reminds;
		}else{
			return reminds;
		}
	}

	@Override
	public void insertTradeData(BasePojo tradeData,Connection conn) {
		etfMainTradeDao.insert(tradeData, conn);
	}

	/*revoke 一级表撤销时带子表*/
	@Override
	public String commonRevoke(List<BasePojo> pojoList) {
		// Two passes over the list on one connection: first every trade, and its fees where
		// present, is copied into revoke storage, then every original is removed. All of it
		// becomes visible at the single commit.
		init();
		String retInfo = "";
		// The flag tells endTransFinal whether the transaction was left open. It is true from the
		// moment auto-commit is switched off until the commit succeeds, and false at every other
		// point.
		boolean autoCommit = false;
		Connection con = etfMainTradeDao.loadNewConnection();
		try {
			con.setAutoCommit(autoCommit);
			autoCommit = true;
			// Every revoke copy is inserted before any delete runs, so no trade is removed before
			// its copy has been written.
			for(BasePojo pojo : pojoList){
				EtfMainTrade trade = (EtfMainTrade) pojo;
				etfMainTradeDao.insertRevokeData(trade, con);
				List<IvtTradeFee> feeList= trade.getTradeFee();
				// Whether fees exist is judged from the pojo's in-memory fee list, not from the
				// database.
				if(feeList!=null&&!feeList.isEmpty()){
					ivtTradeFeeDao.insertRevokeData(trade.getId(), con);//插入撤销时费用数据记录
				}
				// "1".equals treats a null C_CREATE_FEE as not set, so no copy is made for it.
				if("1".equals(trade.getC_CREATE_FEE())){
					etfMainTradeDao.insertRevokeFee(trade.getId(), con);//插入申赎费用撤销时数据记录
				}
			}
			for(BasePojo pojo : pojoList){
				EtfMainTrade trade = (EtfMainTrade) pojo;
				etfMainTradeDao.deleteRevokeDataById( trade, con);
				List<IvtTradeFee> feeList= trade.getTradeFee();
				if(feeList!=null&&!feeList.isEmpty()){
					ivtTradeFeeDao.deleteRevokeDataById(trade.getId(), con);
				}
			}
			con.commit();
			// autoCommit is true at this point, so the connection gets auto-commit back before the
			// flag goes false again.
			con.setAutoCommit(autoCommit);
			autoCommit = false;
			retInfo = ReturnInfoGenerator.getRevokeOKStr(menuId);
			return retInfo;
		} catch (Exception ex) {
			// The error is logged and rethrown as ErrorMessageException; the finally block still
			// ends the transaction and returns the connection.
			retInfo = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeRevokeErr, menuId);
			logger.log(ex.getMessage());
	        throw new ErrorMessageException(ex, retInfo);
		}finally{
			// Runs on success and on failure alike, so the connection is always handed back to the
			// DAO.
			etfMainTradeDao.endTransFinal(con, autoCommit);
			etfMainTradeDao.releaseConnection(con);
		}
	}
	
	/*unrevoke 一级表恢复时带子表*/
	@Override
	public String commonUnRevoke(List<BasePojo> pojoList) {
		// Mirror of commonRevoke: restore copies are inserted first, then the revoke rows are
		// removed, all under a single commit.
		init();
		String retInfo = "";
		boolean autoCommit = false;
		Connection con = etfMainTradeDao.loadNewConnection();
		try {
			con.setAutoCommit(autoCommit);
			autoCommit = true;
			for(BasePojo pojo : pojoList){
				EtfMainTrade trade = (EtfMainTrade) pojo;
				etfMainTradeDao.insertUnRevokeData(trade, con);
				List<IvtTradeFee> feeList= trade.getTradeFee();
				if(feeList!=null&&!feeList.isEmpty()){
					ivtTradeFeeDao.insertUnRevokeData(trade.getId(), con);//插入恢复撤销时费用数据记录
				}
				// Runs for every trade, whatever its C_CREATE_FEE value.
				etfMainTradeDao.deleteRevokeFee(trade.getId(), con);//删除申赎费用撤销时数据记录
			}
			for(BasePojo pojo : pojoList){
				EtfMainTrade trade = (EtfMainTrade) pojo;
				etfMainTradeDao.deleteUnRevokeDataById( trade, con);
				List<IvtTradeFee> feeList= trade.getTradeFee();
				if(feeList!=null&&!feeList.isEmpty()){
					ivtTradeFeeDao.deleteUnRevokeDataById(trade.getId(), con);
				}
			}
			con.commit();
			con.setAutoCommit(autoCommit);
			autoCommit = false;
			retInfo = ReturnInfoGenerator.getUnRevokeOKStr(menuId);
			return retInfo;
		} catch (Exception ex) {
			retInfo = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeUnRevokeErr, menuId);
			logger.log(ex.getMessage());
	        throw new ErrorMessageException(ex, retInfo);
		}finally{
			// The same cleanup as in commonRevoke, run on every path.
			etfMainTradeDao.endTransFinal(con, autoCommit);
			etfMainTradeDao.releaseConnection(con);
		}
	}
	
	/*revoke 交易撤销数据查询*/
	@Override
	public QueryRes commonQueryRevokeData(HashMap<String, Object> paraMap,
			PageInation page) {
		// Unlike the other queries, failures here are thrown: a YssRuntimeException unchanged,
		// anything else wrapped in ServiceException.
		init();
		QueryRes queryRes = new QueryRes();// 返回数据
		String classString = "";
		int recCount = 0;
		List<BasePojo> dataList=null;
		try {
			classString = String.valueOf(paraMap.get("dataClass"));
			Class<?> clazz = PojoLoader.getPojoClassById(classString, bundleContext);
			if (page == null) {
				// With no page given, the base class's default page setting is used.
				page = this.getDefaultPageInation();
			}
			dataList = etfMainTradeDao.queryRevokeData( paraMap, page,  clazz);
			// recCount stays 0, so the result is filled with a total of 0. Head keys are read
			// under menuId plus "_Revoke", so a menu M1 reads M1_Revoke.
			this.fillResultObject(queryRes, dataList, recCount, page, this.menuId+"_Revoke");
			if(dataList==null||dataList.isEmpty()){
				// An empty result returns before Success or menuId is set.
				return queryRes;
			}
			HashMap<String,Object> feeParaMap =new HashMap<String, Object>();
			HashMap<String,List<IvtTradeFee>> idWithFee = new HashMap<String, List<IvtTradeFee>>();
			for(BasePojo basePojo : dataList){
				EtfMainTrade etfMainTrade =(EtfMainTrade) basePojo;
				idWithFee.put(etfMainTrade.getId(), null);
			}
			feeParaMap.put("ARRAY_C_IDEN_RELA", SqlWrapper.sqlFields(new ArrayList<String>(idWithFee.keySet())).trim());
			// Fees are read from revoke storage with queryRevokeFee, so they match the revoked
			// trades.
			List<BasePojo> ivtTradeFee = ivtTradeFeeDao.queryRevokeFee(feeParaMap,IvtTradeFee.class);
			if(ivtTradeFee!=null&&!ivtTradeFee.isEmpty()){
				for(BasePojo baseFee : ivtTradeFee){
					IvtTradeFee oneFee = (IvtTradeFee) baseFee;
					if(idWithFee.get(oneFee.getC_IDEN_RELA())==null){
						List<IvtTradeFee> feeList = new ArrayList<IvtTradeFee>();
						feeList.add(oneFee);
						idWithFee.put(oneFee.getC_IDEN_RELA(), feeList);
					}else{
						List<IvtTradeFee> feeList=idWithFee.get(oneFee.getC_IDEN_RELA());
						feeList.add(oneFee);
					}
				}
			}
			for(BasePojo basePojo : dataList){
				EtfMainTrade etfMainTrade =(EtfMainTrade) basePojo;
				etfMainTrade.setTradeFee(idWithFee.get(etfMainTrade.getId()));
			}
			queryRes.setOperRes("Success");
			queryRes.setMenuId(menuId);// 返回数据增加menuId
		} catch (Exception ex) {
			// A YssRuntimeException is rethrown as it is. Any other exception is logged
			// and wrapped in a new ServiceException.
			if (ex instanceof YssRuntimeException) {
				throw (YssRuntimeException) ex;
			} else {
				logger.log(ex.getMessage());
				throw new ServiceException(ex);
			}
		}
		return queryRes;
	}
	
	@Override
	protected void setShowConvertAssemble(QueryRes queryRes) throws Exception{
		List<BasePojo> dataList = new ArrayList<BasePojo>();
		List<HeadKey> listHeadInfo = new ArrayList<HeadKey>();
		HashMap<String, HashMap<String, String>> showConvertAssemble = new HashMap<String, HashMap<String, String>>();//创建转化字典的容器
		HashMap<String, String> showConvertElement = new HashMap<String, String>();//单个serviceId对应的转换字典
		String dataId = "";//每个具体字段上的serviceId key
		HashMap<String, List<String>> lstMapKey = null;//创建的实体数据字段key值容器对象
		List<String> lstKey = null;//每个字段上的key集合
		List<String> listAll = new ArrayList<String>();//已从服务获取转换字典的serviceId集合
		// Decides whether the services are found through the OSGi factory or through the HTTP
		// factory.
		boolean isOSGI = YssContextFactory.getInstance().getOSGI();
		try {
			//获取实体数据字典key集合
			lstMapKey = dao.getPojoListMapKey();
			if(queryRes != null){
				dataList = queryRes.getDataList();//获取数据集合
			}
			// When queryRes is null, the list from the declaration is empty and the loop is
			// skipped. A null data list from a non-null queryRes throws, which ends up as a
			// ServiceException.
			if(dataList.size()>0){
				listHeadInfo = queryRes.getHeadKeyList();
				for(HeadKey headKey:listHeadInfo){
					dataId = headKey.getServiceId();
					if(dataId == null){
						dataId = "";
					}
					// Each column gets its own key list; a column with no entry gets an empty
					// list.
					if(lstMapKey!=null && lstMapKey.containsKey(headKey.getKey())){
						lstKey = lstMapKey.get(headKey.getKey());
					}else{
						lstKey = new ArrayList<String>();
					}
					// Columns without a service id get no dictionary entry at all.
					if("".equals(dataId)){
						continue;
					}
					showConvertElement = CacheManager.getInstance().getConvertMapBySvcId(dataId, lstKey);
					if(showConvertElement==null){//如果从缓存中取不到serviceId装换数组再从服务中取
						try {
							Object objService = null;
							// The service is only called on a cache miss; a failure to create it
							// or call it is logged at debug level and the column carries on.
							if(isOSGI){
								objService = YssServiceFactory.getInstance().createService(dataId);
							}else{
								objService = HttpServiceFactory.getInstance().createService(dataId);
							}
							if(objService == null){
								// When no service is found, the column is skipped before the put,
								// so it gets no entry. A failed call is different: it gets an
								// empty map further on.
								continue;
							}
							IKeyConvertDataService convertSvc = (IKeyConvertDataService)objService;
							// With no keys there is no call to the service, and the element stays
							// null, which becomes an empty map below.
							if(lstKey.size()>0){
								showConvertElement = convertSvc.getKeyConvertMap(lstKey);
							}
							listAll.add(dataId);
						} catch (Exception e) {
							logger.debug("获取装换字典"+dataId+"失败:"+e.getMessage(), e);
						}
					}
					if(showConvertElement == null){
						showConvertElement = new HashMap<String, String>();
					}
					// Columns that share a service id merge their maps. Example: columns a and b
					// both naming service S end up with a single entry S holding the keys of both.
					if(showConvertAssemble.containsKey(dataId)){
						showConvertAssemble.get(dataId).putAll(showConvertElement);
					}else{
						showConvertAssemble.put(dataId, showConvertElement);
					}
				}
			}
			if(queryRes!=null){
				queryRes.setShowConvertAssemble(showConvertAssemble);
			}
		} catch (Exception ex) {
			// Runtime errors from the framework pass through unchanged; anything else is logged
			// and wrapped in ServiceException.
			if (ex instanceof YssRuntimeException) {
				throw (YssRuntimeException) ex;
			} else {
				logger.log(ex.getMessage());
				throw new ServiceException(ex);
			}
		} finally {
			//清内存
			if (lstMapKey != null) {
				for(Map.Entry<String, List<String>> entry : lstMapKey.entrySet()) {
					entry.getValue().clear();
				}
				lstMapKey.clear();
			}
			lstMapKey = null;
		}
	}

	/**
	 * Sends the whole list to the DAO in one call without calling init(), and wraps any failure in
	 * DataAccessException.
	 */
	public void insertImpairment(List<EtfMainTrade> pojoList) {
        try {
			etfMainTradeDao.insertImpairment(pojoList);
		} catch (Exception e) {
			throw new DataAccessException(e);
		}
        
    }
	
}
