/*
 * Stores and reads fund trades together with their fee rows and an optional supplementary-info
 * row, all three linked by a relation id equal to the trade's id. Queries go through
 * TradeDataCommonService, then gain the "fundtrade" column headers and each row's supplementary
 * info. Inserts and updates handle each pojo in turn and write the trade row first, because its id
 * keys the child rows. Updates replace the children by deleting and then reinserting them. The
 * inherited dao field is set to the trade DAO in the constructor, so the base-class calls act on
 * trades.
 */
package com.brabelor.data.ac.jjtrade;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.avtInfo.dao.AvtInfoDao;
import com.brabelor.data.ac.avtInfo.dao.AvtInfoSqlBuilder;
import com.brabelor.data.ac.avtInfo.pojo.AvtInfo;
import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeDao;
import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeSqlBuilder;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.etfmaintrade.service.ITradeDataCommonService;
import com.brabelor.data.ac.etfmaintrade.service.impl.TradeDataCommonService;
import com.brabelor.data.ac.ivttradefee.dao.IvtTradeFeeDao;
import com.brabelor.data.ac.ivttradefee.dao.IvtTradeFeeSqlBuilder;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.datacheck.annotation.CommonDataCheck;
import com.brabelor.datacheck.enums.CheckFuncGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.context.Context;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 基金交易实现类
 * 
 */
public class JjTradeService extends ServiceBus<JjTradeService> implements IJjTradeService {


	/**
	 * 基金交易
	 */
	private EtfMainTradeDao tradeIvtDao = null;
	
	/**
	 * 补充信息
	 */
	private AvtInfoDao avtDao = null;
	
	/**
	 * 交易费用
	 */
	private IvtTradeFeeDao ivtTradeFeeDao = null;

	/**
	 * Builds the three DAOs on the same pool obtained for UcoActivator, each with its own SQL
	 * builder.
	 */
	public JjTradeService() throws Exception {
		super();
		// 投资交易
		this.tradeIvtDao = new EtfMainTradeDao(YssDbPoolFactory.getInstance()
				.getDbPool(UcoActivator.class), new EtfMainTradeSqlBuilder());

		// 补充信息
		this.avtDao = new AvtInfoDao(YssDbPoolFactory.getInstance()
				.getDbPool(UcoActivator.class), new AvtInfoSqlBuilder());

		// 交易费用
		this.ivtTradeFeeDao = new IvtTradeFeeDao(YssDbPoolFactory.getInstance()
				.getDbPool(UcoActivator.class), new IvtTradeFeeSqlBuilder());
		// insert and updateById call this.dao, so this assignment decides which table those
		// base-class calls write to.
		this.dao = tradeIvtDao;
	}

	/**
	 * 按条件查询
	 */
	@Override
	public QueryRes queryByCondition(HashMap<String, java.lang.Object> paraMap, PageInation page) {
		ITradeDataCommonService tradeIvtService = null;
		QueryRes queryRes = new QueryRes();
		try {
			tradeIvtService = new TradeDataCommonService();
			// The menu id is passed on so the shared service's messages and lookups belong to this
			// menu.
			tradeIvtService.setMenuId(this.menuId);
			queryRes = tradeIvtService.queryByCondition(paraMap,page);
			List<HeadKey> list = YssContextFactory
					.getInstance()
					.getAppContext(UcoActivator.class)
					.getListHeadMap("fundtrade")
					.getHeadKeyList();

			queryRes.setHeadKeyList(list);

			// Runs after the delegated query, so supplementary info is attached to the rows that
			// query returned.
			this.avtDao.setAvtInfo(queryRes.getDataList());
			
			//设置显示转换
			this.setShowConvertAssemble(queryRes); 
			
		} catch (Exception ex) {
			this.logger.log("\u91cd\u5199\u57fa\u7c7b\u67e5\u8be2\u65b9\u6cd5\u67e5\u8be2\u65f6\u51fa\u9519\uff01", ex);
			// queryRes may already hold the delegated result, so a failure after that point
			// returns that data marked "Fault" rather than an empty result.
			queryRes.setOperRes("Fault");
		}
		return queryRes;
	}

	/**
	 * 新增
	 */
	@Override
	public String insert(List<BasePojo> pojoList) {
		List<String> cidenList = new ArrayList<String>();
		String retInfo = "";
		BasePojo currPojo = null;
		try {

			// Each pojo must be an EtfMainTrade; any other type fails the cast and ends the whole
			// batch in the catch block.
			for (BasePojo pojo : pojoList) {
				((ParamPojo)pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				
				EtfMainTrade trade = (EtfMainTrade)pojo;
				// Kept so that a unique-key error message can name the record that was being saved
				// when it failed.
				currPojo = trade;
				
				// The id returned by the insert becomes the relation id of this trade's fees and
				// supplementary info.
				String id = this.dao.insertReturnId(trade);
				
				cidenList.add(id);
				//设置关联ID
				this.setFeeRelaId(id, trade.getTradeFee());
				// The relation ids must be set first, or the fee rows would not point to the new
				// trade.
				this.ivtTradeFeeDao.insert(trade.getTradeFee());

				//新增补充信息
				if(trade.getAvtInfo()!=null){
					trade.getAvtInfo().setC_IDEN_RELA(id);
					this.avtDao.insert(trade.getAvtInfo());
				}

			}
			// The success string carries every new id in input order, e.g. two trades give a list
			// of two ids.
			retInfo = ReturnInfoGenerator.getSaveOKStr(this.menuId, cidenList);

			return retInfo;
		} catch (Exception ex) {
			
			String errorMess = "";
			
            // A unique-constraint violation is turned into a message built from the fee DAO and
            // the last pojo. Any other error gives the generic save-error message.
            if(ex.getMessage().contains("ORA-00001")){
            	errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(),this.ivtTradeFeeDao,currPojo);
            } else {
            	
            	errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr,this.menuId);
            }
            
			// Rethrown with the chosen message, so the caller receives an error, not a return
			// string.
			throw new ErrorMessageException(ex, errorMess);
		}
	}

	/**
	 * 更新
	 */
	@Override
	public String updateById(List<BasePojo> pojoList) {
		String retInfo = "";
		BasePojo currPojo = null;
		try {
			for (BasePojo pojo : pojoList) {
				((ParamPojo)pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				
				EtfMainTrade trade = (EtfMainTrade)pojo;
				
				currPojo = pojo;
				
				this.dao.updateById(pojo);

				// Old fees are always deleted. If the new list is null or empty, the trade is left
				// with no fees.
				this.ivtTradeFeeDao.deleteFeeByRela(pojo.getId());

				//交易费用
				List<IvtTradeFee> feeList = trade.getTradeFee();
				if(feeList !=null && !feeList.isEmpty()){
					//设置关联ID
					this.setFeeRelaId(currPojo.getId(), feeList);
					this.ivtTradeFeeDao.insert(feeList);
				}


				//删除补充信息
				this.avtDao.deleteAvtInfoByRela(pojo.getId());

				AvtInfo avtInfo = trade.getAvtInfo();

				//新增补充信息
				if(trade.getAvtInfo()!=null){
					trade.getAvtInfo().setC_IDEN_RELA(pojo.getId());
					this.avtDao.insert(avtInfo);
				}

			}
			retInfo = ReturnInfoGenerator.getUpdateOKStr(this.menuId);
			return retInfo;
		} catch (Exception ex) {
			
            String errorMess = "";
			
            // The same error mapping as in insert.
            if(ex.getMessage().contains("ORA-00001")){
            	errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(),this.ivtTradeFeeDao,currPojo);
            } else {
            	
            	errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr,this.menuId);
            }
            
			throw new ErrorMessageException(ex, errorMess);
		}
	}
	

	
	/**
	 * 交易费用设置关联id
	 *
	 * @param id
	 * @param feeList
	 */
	private void setFeeRelaId(String id, List<IvtTradeFee> feeList) {
		// A null or empty list is left alone, so callers may pass a trade's fee list without
		// checking it.
		if(feeList == null || feeList.isEmpty()){
			return ;
		}

		for(IvtTradeFee fee : feeList){
			fee.setC_IDEN_RELA(id);
		}

		return ;
	}
	
	/**
	 * 删除数据
	 */
	@Override
	@CommonDataCheck(checkFuncGroup = CheckFuncGroup.Delete)
	public String deleteById(List<BasePojo> pojoList) {
		String retInfo = "";
		ITradeDataCommonService service = null;
		try {
			service = new TradeDataCommonService();
			service.setMenuId(this.menuId);
			// The trade rows are deleted by the shared service first. Supplementary info is then
			// removed separately for each pojo that carries one.
			retInfo = service.commonDeleteById(pojoList);
			
			for (BasePojo pojo : pojoList) {	
				
				/** 删除补充信息 */
				AvtInfo avtInfo = ((EtfMainTrade)pojo).getAvtInfo();
				if(avtInfo != null){
					// The relation id is set to the trade id, so the delete matches the info row
					// linked to that trade.
					avtInfo.setC_IDEN_RELA(pojo.getId());
					this.avtDao.deleteById(avtInfo);
				}
			
			}
		} catch (Exception ex) {
			// Failures are only logged. retInfo then holds whatever was set before the error, ""
			// if the shared delete did not return.
			this.logger.log("\u5220\u9664\u6570\u636e\u65f6\u5931\u8d25!", ex);
		}
		return retInfo;
	}
	

	
	// 点查
	public QueryRes queryDataConditionById(String Id,String type) {
		// Looks up trades by Id and type and returns them with the "fundtrade" headers and menu
		// id.
		QueryRes queryRes = new QueryRes();
		Context context = YssContextFactory.getInstance().getAppContext(
				UcoActivator.class);
		List<HeadKey> headKeyList = context.getListHeadMap("fundtrade")
				.getHeadKeyList();
		List<BasePojo> dataList = tradeIvtDao.queryDataConditionById(Id,type);
		try {
			// If attaching supplementary info fails, the error is logged and the rows are still
			// returned without that info.
			this.avtDao.setAvtInfo(dataList);
		} catch (Exception e) {
			this.logger.log(e.getMessage());
		}
		queryRes.setMenuId("fundtrade");
		queryRes.setHeadKeyList(headKeyList);
		queryRes.setDataList(dataList);
		return queryRes;
	}
	
	public String deleteRealData(String cashId,String type) {
		// Always returns null, whatever the DAO does.
		tradeIvtDao.deleteRealData(cashId,type);
		return null;
	}

	public String insertRealData(List<BasePojo> pojoList, String cashId, String type) {
		// Deleting first makes this a replace, so the rows for cashId and type are exactly the
		// given pojos.
		deleteRealData(cashId,type);
		tradeIvtDao.insertRealData(pojoList, cashId, type);
		return null;
	}


}
