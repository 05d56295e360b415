/*
 * Serves over-the-counter trade records and their fee rows as one unit, with the fee rows linked
 * to a trade through C_IDEN_RELA holding the trade id. Queries first load trades, then fetch the
 * fees for every loaded trade in a single batched fee query and attach them to each trade.
 * Inserts, updates and deletes write the trade row first and then its fee rows. Revoke and
 * unRevoke move trades and fees to and from revoke storage inside one manual transaction. A
 * reminder method lists trades that still await confirmation.
 */
package com.brabelor.data.ac.otcTrade.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.otcTrade.dao.OtcTradeDao;
import com.brabelor.data.ac.otcTrade.dao.OtcTradeSqlBuilder;
import com.brabelor.data.ac.otcTrade.pojo.OtcTrade;
import com.brabelor.data.ac.otcTrade.service.IOtcTradeService;
import com.brabelor.data.ac.otcTradeFee.dao.OtcTradeFeeDao;
import com.brabelor.data.ac.otcTradeFee.dao.OtcTradeFeeSqlBuilder;
import com.brabelor.data.ac.otcTradeFee.pojo.OtcTradeFee;
import com.brabelor.datacheck.annotation.CommonDataCheck;
import com.brabelor.datacheck.enums.CheckFuncGroup;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.pojo.PojoLoader;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.pdmgr.pd.product.service.impl.UCORemindService;
import com.brabelor.platform.support.comm.pojo.Remind;
import com.brabelor.platform.support.comm.pojo.RemindPolicy;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 场外交易Service层
 *
 */
public class OtcTradeService extends ServiceBus<OtcTradeService> implements
		IOtcTradeService {
	/**
	 * 场外交易dao类
	 */
	private OtcTradeDao otcTradeDao = null;
	
	/**
	 * 场外交易费用dao类
	 */
	private OtcTradeFeeDao otcTradeFeeDao = null;
	
	/**
	 * 构造方法
	 */
	public OtcTradeService() {
		// Both DAOs draw from the same connection pool; only the trade DAO is assigned to the
		// inherited dao field, so the fee DAO is used only through this class's own calls.
		otcTradeDao = new OtcTradeDao(
				YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new OtcTradeSqlBuilder());
		super.dao = this.otcTradeDao;
		otcTradeFeeDao = new OtcTradeFeeDao(
				YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new OtcTradeFeeSqlBuilder());
	}

	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap,
			PageInation page) {
		QueryRes queryRes = new QueryRes();
		try{
			// The base query returns the trade page; fees are then merged into the same QueryRes,
			// and any failure below logs and marks the result "Fault" instead of throwing.
			queryRes = super.queryByCondition(paraMap, page);
			if (queryRes == null) {
				return null;
			}
			List<BasePojo> dataList = queryRes.getDataList();
			if(null != dataList && !dataList.isEmpty()){
				HashMap<String, Object> feeParaMap = new HashMap<String, Object>();
				HashMap<String, List<OtcTradeFee>> idWithFee = new HashMap<String, List<OtcTradeFee>>();
				
				for (BasePojo basePojo : dataList) {
					OtcTrade trade = (OtcTrade)basePojo;
					// Map keys collect the distinct trade ids (duplicates collapse) and start with
					// null, which marks "no fee yet" for the grouping loop.
					idWithFee.put(trade.getId(), null);
				}
				// All ids go into one ARRAY_C_IDEN_RELA filter, so fees for the whole page come
				// back in one query rather than one per trade.
				feeParaMap.put("ARRAY_C_IDEN_RELA", SqlWrapper.sqlFields(new ArrayList<String>(idWithFee.keySet())).trim());
				List<BasePojo> otcTradeFee = otcTradeFeeDao.queryByCondition(feeParaMap, OtcTradeFee.class);
				if(null != otcTradeFee && !otcTradeFee.isEmpty()){
					for (BasePojo baseFee : otcTradeFee) {
						OtcTradeFee oneFee = (OtcTradeFee)baseFee;
						// Groups fees by their related trade id: the first fee for an id creates
						// the list, later ones append to it.
						if(null == idWithFee.get(oneFee.getC_IDEN_RELA())){
							List<OtcTradeFee> feeList = new ArrayList<OtcTradeFee>();
							feeList.add(oneFee);
							idWithFee.put(oneFee.getC_IDEN_RELA(), feeList);
						}else{
							List<OtcTradeFee> feeList = idWithFee.get(oneFee.getC_IDEN_RELA());
							feeList.add(oneFee);
						}
					}
				}
				for (BasePojo basePojo : dataList) {
					OtcTrade trade = (OtcTrade)basePojo;
					// A trade with no fees gets a null list, and both fee amounts keep their
					// existing values.
					List<OtcTradeFee> feeList =idWithFee.get(trade.getId());
					trade.setOtcTradeFee(feeList);
					if(null != feeList){
						if(feeList.size()>0){
							for (OtcTradeFee otf : feeList) {
								// Picks out the two fee codes that have dedicated fields; if a
								// code appears twice, the last one wins. For example, fees (A,
								// XSL_SGF, 5) and (A, XSL_SHF, 2) give trade A N_SG_FEE=5 and
								// N_SH_FEE=2.
								if(otf.getC_FEE_CODE().equals("XSL_SGF")){
									trade.setN_SG_FEE(otf.getN_FEE_MONEY());
								}else if(otf.getC_FEE_CODE().equals("XSL_SHF")){
									trade.setN_SH_FEE(otf.getN_FEE_MONEY());
								}
							}
						}
					}
				}
			}
		}catch(Exception ex){
			// queryRes may be the base result with only some trades enriched when this is reached.
			super.logger.log("重写基类查询方法查询时出错！", ex);
			queryRes.setOperRes("Fault");
		}
		return queryRes;
	}
	
	@Override
	public String insert(List<BasePojo> pojoList) {
		List<String> cidenList = new ArrayList<String>();
		String retInfo = "";
		BasePojo currPojo = null;
		try {
			for (BasePojo pojo : pojoList) {
				((ParamPojo)pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				OtcTrade trade = (OtcTrade)pojo;
				// Remembers the trade being saved so that a unique-key error message can name the
				// offending record.
				currPojo = pojo;
				
				// The fee rows need the id generated for the new trade, so the trade must be
				// inserted before its fees are linked and saved.
				String id = otcTradeDao.insertReturnId(trade);//获取OTC成交id
				cidenList.add(id);
				setFeeRelaId(id,trade.getOtcTradeFee());
				otcTradeFeeDao.insert(trade.getOtcTradeFee());//保存费用数据
			}
			retInfo = ReturnInfoGenerator.getSaveOKStr(super.menuId, cidenList);
		} catch (Exception ex) {
			String errorMess = "";
			// ORA-00001 is Oracle's unique-constraint violation; it gets a detailed duplicate
			// message, and every other error gets the generic save-error text. Either way the
			// exception is rethrown wrapped.
			if (ex.getMessage().contains("ORA-00001")){
				errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), otcTradeDao,currPojo);
			} else {
				errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, super.menuId);
			}
			throw new ErrorMessageException(ex, errorMess);
		}
		return retInfo;
	}
	
	@Override
	public String updateById(List<BasePojo> pojoList) {
		String retInfo = "";
		BasePojo currPojo = null;
		AdmPortActParams admPortActParams = null;
		Connection conn = null;
		try {
			for (BasePojo pojo : pojoList) {
				((ParamPojo)pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				OtcTrade trade = (OtcTrade)pojo;
				currPojo = pojo;
				
				// The AO_JJTZ_GG_SHCF parameter is read per trade for its own portfolio and trade
				// date, on a connection opened for that trade.
				admPortActParams = new AdmPortActParams(trade.getC_PORT_CODE(), trade.getD_TRADE());
				// 释放上一条记录使用的连接
				otcTradeDao.releaseConnection(conn);
				conn = otcTradeDao.loadNewConnection();
				
				String shdzlssfcf = admPortActParams.getActParamByParamCode(trade.getC_PORT_CODE(), "AO_JJTZ_GG_SHCF", trade.getD_TRADE(), conn);
				// A value of "1" makes the update go through insertSHDZById; any other value,
				// including null, does a plain update by id.
				if("1".equals(shdzlssfcf)){
					otcTradeDao.insertSHDZById(trade);
				}else{
					otcTradeDao.updateById(pojo);
				}

				// Fees are replaced, not merged: every fee for the trade id is deleted, then the
				// fees currently on the pojo are relinked to that id and inserted.
				otcTradeFeeDao.deleteFeeByRela(pojo.getId());
				List<OtcTradeFee> feeList =trade.getOtcTradeFee();
				setFeeRelaId(pojo.getId(),feeList);
				if(null != feeList && !feeList.isEmpty()){
					for(OtcTradeFee fee : feeList){
						otcTradeFeeDao.insert(fee);
					}
				}
			}
			retInfo = ReturnInfoGenerator.getUpdateOKStr(super.menuId);
		} catch (Exception ex) {
			String errorMess = "";
			if (ex.getMessage().contains("ORA-00001")){
				errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), otcTradeDao,currPojo);
			} else {
				errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, super.menuId);
			}
			throw new ErrorMessageException(ex, errorMess);
		}finally{
			// Releases the connection of the last processed trade; connections from earlier trades
			// were released at the start of the next iteration.
			otcTradeDao.releaseConnection(conn);
		}
		return retInfo;
	}
	
	@CommonDataCheck(checkFuncGroup=CheckFuncGroup.Delete)
	@Override
	public String deleteById(List<BasePojo> pojoList) {
		String retInfo = "";
		try {
			for (BasePojo pojo : pojoList) {
				OtcTrade trade = (OtcTrade)pojo;
				// Only the fees attached to the pojo are deleted, each one by its own id; fee rows
				// not carried on the pojo are left in place.
				otcTradeDao.deleteById(trade);
				List<OtcTradeFee> feeList = trade.getOtcTradeFee();
				if(null != feeList && !feeList.isEmpty()){
					for(OtcTradeFee fee : feeList){
						otcTradeFeeDao.deleteById(fee);
					}
				}
			}
			retInfo = super.saveDelRecord(pojoList);
			retInfo = getDelInfo(retInfo);
		} catch (Exception ex) {
			retInfo = ReturnInfoGenerator.
			getOperErrMsg(MvcConstant._CodeDelErr, super.menuId);
			super.logger.log("删除数据时失败!", ex);
		}
		return retInfo;
	}
	
	/**
	 * 为费用list添加关联id
	 * @param id
	 * @param feeList
	 */
	private void setFeeRelaId(String id,List<OtcTradeFee> feeList){
		// A null or empty fee list is left alone, so trades without fees pass through safely.
		if(null != feeList && !feeList.isEmpty()){
			for (OtcTradeFee fee : feeList) {
				fee.setC_IDEN_RELA(id);
			}
		}
	}
	
	/**
	 * 申购未确认提醒
	 */
	public List<Remind> remindOtcTrade(Map<String, RemindPolicy> policyMap)
			throws YssException {
		List<Remind> reminds = new ArrayList<Remind>();
		// The policy under REMIND13 switches the reminder on; without it an empty list is returned
		// and no query runs.
		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND13);
		if (remindPolicy != null) {
			// The policy's day value is passed to the DAO query that selects the unconfirmed
			// trades.
			List<OtcTrade> otcTrades = otcTradeDao.remindOtcTrade(remindPolicy.getDay());
			for (OtcTrade otcTrade : otcTrades) {
				Remind remind = new Remind();
				// The message reads: portfolio [code] on [trade date] applied for security [sec
				// code_cfg code] which is not yet confirmed; dates use yyyy-MM-dd.
				remind.setMescontent("组合[" + otcTrade.getC_PORT_CODE() + "]于["
						+ YssFun.formatDate(otcTrade.getD_TRADE(),"yyyy-MM-dd") + "]申请的证券["
						+ otcTrade.getC_SEC_CODE() + "_"+otcTrade.getC_CFG_CODE()+"]尚未确认！");
				remind.setMestype(remindPolicy.getMessname());
				remind.setOrgsecurity(otcTrade.getC_DATA_IDF());
				remind.setDqdate(YssFun.formatDate(otcTrade.getD_TRADE(), "yyyy-MM-dd"));
				remind.setC_PORT_CODE(otcTrade.getC_PORT_CODE());
				remind.setC_SEC_CODE(otcTrade.getC_SEC_CODE());
				remind.setIsQr(remindPolicy.getN_qr_setup());
				reminds.add(remind);
			}
			return reminds;
		}
		return reminds;
	}

	public String revoke(List<BasePojo> pojoList) {
		String retInfo = "";
		// The flag is true only while auto-commit is off and changes are not yet committed;
		// endTransFinal receives it in the finally block.
		boolean autoCommit = false;
		Connection con = null;
		try {
			con = otcTradeDao.loadNewConnection();
			con.setAutoCommit(autoCommit);
			autoCommit = true;
			// All trades share one transaction, so a failure on any trade leaves none of them
			// committed.
			for (BasePojo pojo : pojoList) {
				OtcTrade trade = (OtcTrade)pojo;
				// Each trade and its fees are copied to revoke storage before the originals are
				// deleted, so the copy step still finds the source rows; fees are deleted before
				// the trade.
				otcTradeDao.insertRevokeData(trade, con);
				otcTradeFeeDao.insertRevokeData(trade.getId(), con);

				otcTradeFeeDao.deleteRevokeDataById(trade.getId(), con);
				otcTradeDao.deleteRevokeDataById(trade, con);
			}

			con.commit();
			con.setAutoCommit(autoCommit);
			autoCommit = false;
			retInfo = ReturnInfoGenerator.getRevokeOKStr(super.menuId);
		} catch (Exception ex) {
			super.logger.log(ex.getMessage());
			if (ex instanceof YssRuntimeException) {
				// Runtime framework exceptions are rethrown unchanged; every other failure is
				// wrapped with the revoke-error message.
				throw (ServiceException) ex;
			}
			retInfo = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeRevokeErr, super.menuId);
			super.logger.log(ex.getMessage());
			throw new ErrorMessageException(ex, retInfo);
		} finally {
			otcTradeDao.endTransFinal(con, autoCommit);
			otcTradeDao.releaseConnection(con);
		}
		return retInfo;
	}

	public String unRevoke(List<BasePojo> pojoList) {
		String retInfo = "";
		boolean autoCommit = false;
		// The connection is opened before the try, so a failure here reaches the caller directly
		// without going through the catch or finally.
		Connection con = otcTradeDao.loadNewConnection();
		try {
			con.setAutoCommit(autoCommit);
			autoCommit = true;
			for (BasePojo pojo : pojoList) {
				OtcTrade trade = (OtcTrade)pojo;
				// This mirrors revoke in reverse: trade and fee rows are copied back from revoke
				// storage, and then the revoke copies are deleted.
				otcTradeDao.insertUnRevokeData(trade, con);
				otcTradeFeeDao.insertUnRevokeData(trade.getId(), con);

				otcTradeFeeDao.deleteUnRevokeDataById(trade.getId(), con);
				otcTradeDao.deleteUnRevokeDataById(trade, con);
			}

			con.commit();
			con.setAutoCommit(autoCommit);
			autoCommit = false;
			retInfo = ReturnInfoGenerator.getUnRevokeOKStr(super.menuId);
		} catch (Exception ex) {
			super.logger.log(ex.getMessage());
			if (ex instanceof YssRuntimeException) {
				throw (ServiceException) ex;
			}
			retInfo = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeUnRevokeErr, super.menuId);
			super.logger.log(ex.getMessage());
			throw new ErrorMessageException(ex, retInfo);
		} finally {
			otcTradeFeeDao.endTransFinal(con, autoCommit);
			otcTradeFeeDao.releaseConnection(con);
		}
		return retInfo;
	}

	public QueryRes queryRevokeDataByCondition(HashMap<String, Object> paraMap,
			PageInation page){
		QueryRes queryRes = new QueryRes();
		String classString = "";
		int recCount = 0;
		List<BasePojo> dataList = null;

		try {
			classString = String.valueOf(paraMap.get("dataClass"));
			// The pojo class for the revoke query comes from the dataClass entry in paraMap.
			Class<?> clazz = PojoLoader.getPojoClassById(classString, bundleContext);
			if (page == null) {
				page = getDefaultPageInation();
			}
			dataList = otcTradeDao.queryRevokeData(paraMap, page, clazz);
			// The result is registered under the menu id with "_Revoke" appended, and a record
			// count of 0 is passed.
			fillResultObject(queryRes, dataList, recCount, page, super.menuId+"_Revoke");
			
			if(null != dataList && !dataList.isEmpty()){
				HashMap<String, Object> feeParaMap = new HashMap<String, Object>();
				HashMap<String, List<OtcTradeFee>> idWithFee = new HashMap<String, List<OtcTradeFee>>();
				
				for (BasePojo basePojo : dataList) {
					OtcTrade trade = (OtcTrade)basePojo;
					idWithFee.put(trade.getId(), null);
				}
				feeParaMap.put("ARRAY_C_IDEN_RELA", SqlWrapper.sqlFields(new ArrayList<String>(idWithFee.keySet())).trim());
				// Fees are read from revoke storage with the same batched id filter and grouping
				// used by queryByCondition, but the N_SG_FEE and N_SH_FEE fields are not filled
				// here.
				List<BasePojo> otcTradeFee = otcTradeFeeDao.queryRevokeFee(feeParaMap, OtcTradeFee.class);
				if(null != otcTradeFee && !otcTradeFee.isEmpty()){
					for (BasePojo baseFee : otcTradeFee) {
						OtcTradeFee oneFee = (OtcTradeFee)baseFee;
						if(null == idWithFee.get(oneFee.getC_IDEN_RELA())){
							List<OtcTradeFee> feeList = new ArrayList<OtcTradeFee>();
							feeList.add(oneFee);
							idWithFee.put(oneFee.getC_IDEN_RELA(), feeList);
						}else{
							List<OtcTradeFee> feeList = idWithFee.get(oneFee.getC_IDEN_RELA());
							feeList.add(oneFee);
						}
					}
				}
				for (BasePojo basePojo : dataList) {
					OtcTrade trade = (OtcTrade)basePojo;
					trade.setOtcTradeFee(idWithFee.get(trade.getId()));
				}
			}
			queryRes.setOperRes("Success");
			queryRes.setMenuId(super.menuId);
		} catch (Exception ex) {
			if (ex instanceof YssRuntimeException) {
				throw (ServiceException) ex;
			}
			super.logger.log(ex.getMessage());
			throw new ServiceException(ex);
		}
		
		return queryRes;
	}

}
