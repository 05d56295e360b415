/*
 * Handles ETF sell trades together with their fee rows, using one DAO for the trades and another
 * for IvtTradeFee rows, which link to a trade when their C_IDEN_RELA equals the trade's id. Both
 * query methods run the inherited query, fetch the fees for all returned ids in one batch, and
 * hang each trade's list on it through setTradeFee. Insert, update and delete loop over the given
 * pojos, writing each trade before its fees, and turn the outcome into a ReturnInfoGenerator
 * message. An exception stops the loop, is logged and yields an error message instead.
 */
package com.brabelor.etf.data.etfselltrade.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.etf.data.etfselltrade.dao.EtfFeeDao;
import com.brabelor.etf.data.etfselltrade.dao.EtfFeeSqlBuilder;
import com.brabelor.etf.data.etfselltrade.dao.SellEtfDao;
import com.brabelor.etf.data.etfselltrade.dao.SellEtfSqlBuilder;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.etf.data.etfselltrade.service.ISellEtfService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.para.aa.gzhq.service.impl.GzPriceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 此类描述的是：ETF卖出的SERVICE实现
 */
public class SellEtfService extends ServiceBus<GzPriceService> implements ISellEtfService{

	/**
	 * ETF卖出DAO
	 */
	private SellEtfDao serviceDao = null;
	
	/**
	 * ETF费用DAO
	 */
	private EtfFeeDao etfFeeDao=null;
	
	/**
	 * 默认构造方法
	 */
	public SellEtfService() throws Exception {
		serviceDao = new SellEtfDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new SellEtfSqlBuilder());
		// Also hands the sell DAO to the inherited dao field, so any ServiceBus code working
		// through that field uses this same object.
		dao = serviceDao;
		etfFeeDao = new EtfFeeDao(DbPoolFactory.getInstance().getPool(), new EtfFeeSqlBuilder());
	}

	
	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap) {
		QueryRes queryRes = new QueryRes();

		try {
			queryRes = super.queryByCondition(paraMap);
			List<BasePojo> dataList = queryRes.getDataList();
			// With no rows the fee lookup is skipped, which also keeps an empty id list out of the
			// ARRAY_C_IDEN_RELA condition.
			if(dataList != null && !dataList.isEmpty()) {

				HashMap<String, Object> feeParaMap = new HashMap<String, Object>();
				HashMap<String, List<IvtTradeFee>> idWithFee = new HashMap<String, List<IvtTradeFee>>();
				for(BasePojo basePojo : dataList) {
					SellEtf trade = (SellEtf)basePojo;
					// Keys are the distinct trade ids, each with a null placeholder, so duplicate
					// ids collapse into one key. The same map later collects each id's fee list.
					idWithFee.put(trade.getId(), null);
					
				}
				// All ids go to the fee DAO in one query rather than one query per trade.
				feeParaMap.put("ARRAY_C_IDEN_RELA", SqlWrapper.sqlFields(new ArrayList<String>(idWithFee.keySet())).trim());
				List<BasePojo> ivtTradeFee = etfFeeDao.queryByCondition(feeParaMap, IvtTradeFee.class);
				if(ivtTradeFee != null && !ivtTradeFee.isEmpty()) {
					for(BasePojo baseFee : ivtTradeFee) {
						IvtTradeFee oneFee = (IvtTradeFee)baseFee;
						// Groups fees by C_IDEN_RELA: the first fee for an id replaces the null
						// placeholder with a new list, and later fees append to it. For F1 and F2
						// on id A and F3 on B, the map ends as A:[F1,F2], B:[F3], and any id
						// without fees keeps null.
						if(idWithFee.get(oneFee.getC_IDEN_RELA()) == null) {
							List<IvtTradeFee> feeList = new ArrayList<IvtTradeFee>();
							feeList.add(oneFee);
							idWithFee.put(oneFee.getC_IDEN_RELA(), feeList);
						} else {
							List<IvtTradeFee> feeList = idWithFee.get(oneFee.getC_IDEN_RELA());
							feeList.add(oneFee);
						}
					}
				}
				for(BasePojo basePojo : dataList) {
					SellEtf trade = (SellEtf)basePojo;
					// Trades without fees receive null, so after this loop no trade holds an empty
					// fee list.
					trade.setTradeFee(idWithFee.get(trade.getId()));
				}

			}
		} catch (Exception ex) {

			// If the failure came after super.queryByCondition, queryRes still holds the fetched
			// rows, with fees on none or only some of them, and is returned marked "Fault". If
			// super itself threw, the fresh empty QueryRes is returned instead.
			logger.log(ex.getMessage(), ex);
			queryRes.setOperRes("Fault");
		}

		return queryRes;
	}
	
	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page) {
		QueryRes queryRes = new QueryRes();
		try {

			queryRes = super.queryByCondition(paraMap, page);
			// A null paged result is returned as is, skipping the fee lookup below.
			if(queryRes == null){
				return null;
			}
			List<BasePojo> dataList = queryRes.getDataList();
			if(dataList != null && !dataList.isEmpty()) {

				HashMap<String, Object> feeParaMap = new HashMap<String, Object>();
				HashMap<String, List<IvtTradeFee>> idWithFee = new HashMap<String, List<IvtTradeFee>>();
				for(BasePojo basePojo : dataList) {
					SellEtf trade = (SellEtf)basePojo;
					idWithFee.put(trade.getId(), null);
					
				}
				feeParaMap.put("ARRAY_C_IDEN_RELA", SqlWrapper.sqlFields(new ArrayList<String>(idWithFee.keySet())).trim());
				List<BasePojo> ivtTradeFee = etfFeeDao.queryByCondition(feeParaMap, IvtTradeFee.class);
				if(ivtTradeFee != null && !ivtTradeFee.isEmpty()) {
					for(BasePojo baseFee : ivtTradeFee) {
						IvtTradeFee oneFee = (IvtTradeFee)baseFee;
						if(idWithFee.get(oneFee.getC_IDEN_RELA()) == null) {
							List<IvtTradeFee> feeList = new ArrayList<IvtTradeFee>();
							feeList.add(oneFee);
							idWithFee.put(oneFee.getC_IDEN_RELA(), feeList);
						} else {
							List<IvtTradeFee> feeList = idWithFee.get(oneFee.getC_IDEN_RELA());
							feeList.add(oneFee);
						}
					}
				}
				for(BasePojo basePojo : dataList) {
					SellEtf trade = (SellEtf)basePojo;
					trade.setTradeFee(idWithFee.get(trade.getId()));
				}

			} 

		}catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
			queryRes.setOperRes("Fault");
		}
		return queryRes;
	}

	@Override
	public String insert(List<BasePojo> pojoList) {
		List<String> cidenList = new ArrayList<String>();
		String retInfo = "";
		try {
			for (BasePojo pojo : pojoList) {
				((ParamPojo) pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				SellEtf trade = (SellEtf) pojo;
				// insertReturnId yields the new trade's id. That id is collected for the success
				// message and stamped onto each fee before the fees are written, so fees carry the
				// id of the trade saved just before them.
				String id = serviceDao.insertReturnId((SellEtf)pojo);
				cidenList.add(id);
				setFeeRelaId(id, trade.getTradeFee());
				if(trade.getTradeFee() != null && !trade.getTradeFee().isEmpty()){
					etfFeeDao.insert(trade.getTradeFee());
				}
			}
			retInfo = ReturnInfoGenerator.getSaveOKStr(menuId,cidenList);

		} catch (Exception ex) {
			retInfo = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
			logger.log(ex.getMessage(), ex);
		}

		return retInfo;
	}
	
	@Override
	public String updateById(List<BasePojo> pojoList) {
		String retInfo = "";
		try {
			for (BasePojo pojo : pojoList) {
				((ParamPojo) pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				SellEtf trade = (SellEtf) pojo;
				// Fees are replaced rather than merged: every row linked to this id is deleted,
				// then each fee in tradeFee is inserted with C_IDEN_RELA reset to the id. A null
				// or empty list leaves the trade with no fees.
				serviceDao.updateById(pojo);
				// 先删除费用
				etfFeeDao.deleteFeeByRela(pojo.getId());
				
				List<IvtTradeFee> feeList = trade.getTradeFee();
				if(feeList != null && !feeList.isEmpty()){
					for(IvtTradeFee fee : feeList){
						fee.setC_IDEN_RELA(pojo.getId());
						etfFeeDao.insert(fee);
					}
				}
			}
			retInfo = ReturnInfoGenerator.getUpdateOKStr(menuId);

		} catch (Exception ex) {
			retInfo = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
			logger.log(ex.getMessage(), ex);
		}

		return retInfo;
	}
	
	@Override
	public String deleteById(List<BasePojo> pojoList) {

		String retInfo = "";
		try {
			for (BasePojo pojo : pojoList) {
				SellEtf trade = (SellEtf) pojo;
				// The trade row is deleted first. After it, only the fee rows carried in this
				// pojo's tradeFee are deleted, one deleteById each.
				serviceDao.deleteById(trade);
				List<IvtTradeFee> feeList = trade.getTradeFee();
				if(feeList != null && !feeList.isEmpty()){
					for(IvtTradeFee fee : feeList){
						etfFeeDao.deleteById(fee);
					}
				}
			}

			retInfo = ReturnInfoGenerator.getDeleteOKStr(menuId);

		} catch (Exception ex) {
			retInfo = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeDelErr, menuId);
			logger.log("删除数据时失败!", ex);
		}

		return retInfo;
	}
	
	/**
	 * Overwrites C_IDEN_RELA on each fee object in place, which ties the fees to the new trade
	 * when insert writes them. Null or empty lists are left alone.
	 */
	private void setFeeRelaId(String id,  List<IvtTradeFee> feeList){
		if(feeList == null || feeList.isEmpty()){
			return ;
		}
		
		for(IvtTradeFee fee : feeList){
			fee.setC_IDEN_RELA(id);
		}
	}

}
