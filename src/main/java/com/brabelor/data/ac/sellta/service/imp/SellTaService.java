/*
 * Manages sale settlement records (SellTa) and the trade-fee rows linked to each record through
 * the fee's C_IDEN_RELA, which holds the parent record's id. Reads go through the ServiceBus base
 * query, then load every fee for the returned ids in one batch and attach them to their records.
 * Inserts save each parent with insertReturnId first, stamp the new id onto its fees, and only
 * then insert the fees. Updates replace a record's fees by deleting them all by relation and
 * reinserting the list sent in. copy clones the audited records of one portfolio into several
 * target portfolios, writing a log record per target, while getUnitNetValue and
 * setShowConvertAssemble supply a net value lookup and display-name converters.
 */
package com.brabelor.data.ac.sellta.service.imp;

import com.brabelor.cache.PortClsCache;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.data.ac.sellta.admin.SellTaAdmin;
import com.brabelor.data.ac.sellta.dao.SellTaDao;
import com.brabelor.data.ac.sellta.dao.SellTaSqlBuilder;
import com.brabelor.data.ac.sellta.dao.TaFeeDao;
import com.brabelor.data.ac.sellta.dao.TaFeeSqlBuilder;
import com.brabelor.data.ac.sellta.pojo.SellTa;
import com.brabelor.data.ac.sellta.service.ISellTaService;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.asset.service.IAssetStatsService;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.CopyRes;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.common.co.SafeData;
import com.brabelor.framework.api.common.pi.ISafeDataDataService;
import com.brabelor.framework.api.dataservice.IKeyConvertDataService;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.service.HttpServiceFactory;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.platform.support.dataservice.service.IPortDataService;

import dataservice.comm.pojo.PortCls;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SellTaService extends ServiceBus<SellTaService> implements ISellTaService {

	/**
	 * 清算表对应的dao
	 */
	private SellTaDao sellTaDao = null;

	/**
	 * 交易费用对应的dao
	 */
	private TaFeeDao ivtTradeFeeDao = null;
	
	/**
	 * Backs getPdSettMoney; created once in the constructor.
	 */
	private SellTaAdmin selltaAdmin = null;
	
	/**
	 * Collects per-record failures for copyList; nothing in this class clears it, so entries from
	 * earlier copyList calls on the same instance stay in the returned list.
	 */
	private List<CopyRes> copyResList = new ArrayList<>();

	/**
	 * 无参构造方法
	 * 
	 * @throws Exception
	 */
	public SellTaService() throws Exception {
		// Both DAOs take connections from the same pool; assigning sellTaDao to the inherited dao
		// makes base-class query, insert and delete calls act on the settlement table.
		sellTaDao = new SellTaDao(DbPoolFactory.getInstance().getPool(), new SellTaSqlBuilder());
		this.dao = sellTaDao;
		ivtTradeFeeDao = new TaFeeDao(DbPoolFactory.getInstance().getPool(), new TaFeeSqlBuilder());
		selltaAdmin = new SellTaAdmin();
	}
	
	/**
	 * Returns null on every path; the outcome for each target portfolio is reported only through
	 * the ILogger records written below.
	 */
	public List<String> copy(String portCode, String[] portCodeList, String dataCode, String execProcCode,
			String checkState) {
		ILogger log = (ILogger) DataProcServiceFactroy.getInstance().createService(ILogger.class);
		logger.debug("产品销售数据复制开始");
		
		// dataCode must contain "@"; the part after the first "@" becomes the confirm, sell and
		// settlement date of every copy, so "A@B" stamps "B", and input without a second part
		// returns before anything is queried or logged.
		String[] split = dataCode.split("\\@");
		if (split.length < 2) {
			return null;
		}
		// Loads the source portfolio's rows in one query before the loop, so every target receives
		// copies of the same source set.
		HashMap<String, Object> paraMap = new HashMap<>();
		paraMap.put("ARRAY_C_PORT_CODE", portCode);
		paraMap.put("C_DS_CODE", "TAXS_JJCL");
		List<BasePojo> basepojos = super.query(paraMap, new PageInation(), SellTa.class);
		List<BasePojo> saveList = new ArrayList<>();
		String userCode = ContextFactory.getContext().getUserCode();
		ISafeDataDataService safeDataService = (ISafeDataDataService) HttpServiceFactory.getInstance()
				.createService(ISafeDataDataService.class);
		// The "tatrade" safe-data settings decide below whether copied rows must be re-checked.
		SafeData safeData = safeDataService.getByFunCode("tatrade");
		// The same query result is reused for every target portfolio: each pass overwrites the
		// fields of the same SellTa objects, so the audit state of each row is recorded before
		// the first pass and used by the check below.
		boolean[] audited = new boolean[basepojos.size()];
		for (int j = 0; j < basepojos.size(); j++) {
			audited[j] = ((SellTa) basepojos.get(j)).getAuditState() == 1;
		}
		for (int i = 0; i < portCodeList.length; i++) {
			BEN_RECORD ben_Record = new BEN_RECORD(userCode);
			for (int j = 0; j < basepojos.size(); j++) {
				SellTa pojo = (SellTa) basepojos.get(j);
				if (audited[j]) {
					//复制后的数据待复核 且 开启参数待复核并未控制强制复制所有数据（判断强制复制的参数）
					if (safeData != null && safeData.getN_CHECK() == 1 && "0".equals(checkState)) {
						pojo.setAuditState(0);
					}
					pojo.setD_CONFIRM(split[1]);
					pojo.setD_SELL(split[1]);
					pojo.setD_SETT(split[1]);
					// Amounts are reset to "0" and the class code to a single space, so only the
					// record structure and the new dates are copied, not the source figures.
					pojo.setN_INCOME("0");
					pojo.setN_SELL_AMOUNT("0");
					pojo.setN_SELL_MONEY("0");
					pojo.setN_SETT_MONEY("0");	
					pojo.setC_PORT_CLS_CODE(" ");
					pojo.setC_PORT_CODE(portCodeList[i]);
					// An empty id lets the insert assign a fresh key each pass, since the same
					// objects are written again for every target.
					pojo.setId("");
					pojo.setOperator(userCode);
					pojo.setModifier(userCode);
					pojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
					pojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
					saveList.add(pojo);
				}
			}
			IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance()
					.createService(IPortDataService.class);
			// The key-convert map turns the portfolio code into the display name used in the log
			// message prefix.
			HashMap<String, String> map = portDataService.getKeyConvertMap();
			String pre = new StringBuilder("组合").append(map.get(portCodeList[i])).append("产品销售数据").toString();
			// 写入日志
			try {
				ben_Record.init(portCodeList[i], dataCode, null);
				ben_Record.BeginLog();
				// The record is written once right after BeginLog and again in finally with the
				// final outcome.
				log.write(execProcCode, ben_Record);
				ben_Record.appendDetailMes(new StringBuilder("组合代码：").append(portCodeList[i]).append("，数据项代码：")
						.append(dataCode).toString());

				// A failure here affects only the current target: it is caught, logged as a failed
				// copy, and the loop moves on to the next portfolio.
				dao.insert(saveList);
						
				String end = new StringBuilder("复制成功").append(saveList.size()).append("条数据，参照组合共")
						.append(saveList.size()).append("条数据！").toString();
				ben_Record.appendDetailMes(new StringBuilder(pre).append(end).toString());
				ben_Record.EndLog_Success(end);
			} catch (Exception e) {
				logger.log("复制数据错误失败", e);
				ben_Record.appendDetailMes(new StringBuilder(pre).append("已有参数，不允许进行复制！").toString());
				ben_Record.EndLog_Fail("复制数据错误！");
			} finally {
				// Clearing in finally keeps each target's insert limited to the rows prepared in
				// its own pass, even after an insert failure.
				saveList.clear();
				ben_Record.setC_User_Code(userCode);
				log.write(execProcCode, ben_Record);
			}
			logger.debug(new StringBuilder("复制组合  ").append(portCodeList[i]).toString());
		}
		logger.debug("产品销售数据复制结束");
		return null;
	}

	/**
	 * <p>
	 * 重写基类查询方法
	 * </p>
	 * 
	 * @param paraMap
	 * @return
	 */
	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap) {
		QueryRes queryRes = new QueryRes();
		try {
			// The base query result is enriched in place; if anything below throws, the result is
			// returned with operRes set to "Fault" instead of propagating the error.
			queryRes = super.queryByCondition(paraMap);
			List<BasePojo> dataList = queryRes.getDataList();
			if (dataList == null || dataList.isEmpty()) {
				return queryRes;
			}
			HashMap<String, Object> feeParaMap = new HashMap<>();
			// 存放主表id 对应 费用list
			HashMap<String, List<IvtTradeFee>> idWithFee = new HashMap<>();
			for (BasePojo basePojo : dataList) {
				SellTa trade = (SellTa) basePojo;
				idWithFee.put(trade.getId(), null);
			}
			feeParaMap.put("ARRAY_C_IDEN_RELA",
					SqlWrapper.sqlFields(new ArrayList<String>(idWithFee.keySet())).trim());
			List<BasePojo> ivtTradeFee = ivtTradeFeeDao.queryByCondition(feeParaMap, IvtTradeFee.class);
			if (ivtTradeFee == null || ivtTradeFee.isEmpty()) {
				// 清算数据没有费用数据

			} else {
				for (BasePojo baseFee : ivtTradeFee) {
					IvtTradeFee oneFee = (IvtTradeFee) baseFee;
					// The first fee seen for a parent id creates that id's list; later fees for
					// the same id are appended, so three fees for one record end up in one list of
					// three.
					if (idWithFee.get(oneFee.getC_IDEN_RELA()) == null) {
						List<IvtTradeFee> feeList = new ArrayList<>();
						feeList.add(oneFee);
						idWithFee.put(oneFee.getC_IDEN_RELA(), feeList);
					} else {
						List<IvtTradeFee> feeList = idWithFee.get(oneFee.getC_IDEN_RELA());
						feeList.add(oneFee);
					}

				}
			}
			for (BasePojo basePojo : dataList) {
				SellTa trade = (SellTa) basePojo;
				// Records with no fee rows keep a null fee list rather than an empty one.
				trade.setTradeFee(idWithFee.get(trade.getId()));
			}
		} catch (Exception ex) {
			logger.log("重写基类查询方法查询时出错！", ex);
			queryRes.setOperRes("Fault");
		}
		return queryRes;
	}

	/**
	 * <p>
	 * 重写基类查询方法(分页)
	 * </p>
	 * 
	 * @param paraMap
	 * @param page
	 * @return
	 */
	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page) {
		QueryRes queryRes = new QueryRes();
		try {
			// Same enrichment as the unpaged query, applied only to the current page's rows; a
			// null base result is returned as null.
			queryRes = super.queryByCondition(paraMap, page);
			if(queryRes == null){
				return null;
			}
			List<BasePojo> dataList = queryRes.getDataList();
			if (dataList == null || dataList.isEmpty()) {
				return queryRes;
			}
			HashMap<String, Object> feeParaMap = new HashMap<>();
			// 存放主表id 对应 费用list
			HashMap<String, List<IvtTradeFee>> idWithFee = new HashMap<>();
			for (BasePojo basePojo : dataList) {
				SellTa trade = (SellTa) basePojo;
				idWithFee.put(trade.getId(), null);
			}
			feeParaMap.put("ARRAY_C_IDEN_RELA",
					SqlWrapper.sqlFields(new ArrayList<String>(idWithFee.keySet())).trim());
			List<BasePojo> ivtTradeFee = ivtTradeFeeDao.queryByCondition(feeParaMap, IvtTradeFee.class);
			if (ivtTradeFee == null || ivtTradeFee.isEmpty()) {
				// 清算数据没有费用数据

			} else {
				for (BasePojo baseFee : ivtTradeFee) {
					IvtTradeFee oneFee = (IvtTradeFee) baseFee;
					if (idWithFee.get(oneFee.getC_IDEN_RELA()) == null) {
						List<IvtTradeFee> feeList = new ArrayList<>();
						feeList.add(oneFee);
						idWithFee.put(oneFee.getC_IDEN_RELA(), feeList);
					} else {
						List<IvtTradeFee> feeList = idWithFee.get(oneFee.getC_IDEN_RELA());
						feeList.add(oneFee);
					}

				}
			}
			for (BasePojo basePojo : dataList) {
				SellTa trade = (SellTa) basePojo;
				trade.setTradeFee(idWithFee.get(trade.getId()));
			}
		} catch (Exception ex) {
			logger.log("重写基类查询方法查询时出错！", ex);
			queryRes.setOperRes("Fault");
		}
		return queryRes;
	}

	/**
	 * Runs the parent and fee inserts on the caller's connection, so the caller decides when they
	 * are committed or rolled back.
	 */
	public String insert(List<BasePojo> pojoList, Connection conn) {
		List<String> cidenList = new ArrayList<>();
		String retInfo = "";
		BasePojo currPojo = null;
		try {
			for (BasePojo pojo : pojoList) {
				((ParamPojo) pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				SellTa trade = (SellTa) pojo;
				currPojo = pojo;
				String id = sellTaDao.insertReturnId(trade, conn);
				cidenList.add(id);
				// The fee rows must carry the new parent id before they are inserted, otherwise
				// queryByCondition could not link them back to this record.
				setFeeRelaId(id, trade.getTradeFee());
				// 插入费用数据
				if (trade.getTradeFee() == null || trade.getTradeFee().isEmpty()) {
					continue;
				}
				ivtTradeFeeDao.insert(trade.getTradeFee(),conn);
			}

			retInfo = ReturnInfoGenerator.getSaveOKStr(menuId, cidenList);
		} catch (Exception ex) {
			String errorMess = "";
			// ORA-00001 is Oracle's unique-constraint violation; currPojo still points at the
			// record being saved when it failed, so the message can name the clashing keys.
			if (ex.getMessage().contains("ORA-00001")) {
				errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), sellTaDao, currPojo);
			} else {
				errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
			}
			throw new ErrorMessageException(ex, errorMess);
		}
		return retInfo;
	}
	
	@Override
	public String insert(List<BasePojo> pojoList) {
		List<String> cidenList = new ArrayList<>();
		String retInfo = "";
		BasePojo currPojo = null;
		try {
			for (BasePojo pojo : pojoList) {
				((ParamPojo) pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				SellTa trade = (SellTa) pojo;
				currPojo = pojo;
				// Same flow as the connection variant, but each DAO call uses its own connection
				// handling.
				String id = sellTaDao.insertReturnId(trade);
				cidenList.add(id);
				// 设置费用表外键
				setFeeRelaId(id, trade.getTradeFee());
				// 插入费用数据
				if (trade.getTradeFee() == null || trade.getTradeFee().isEmpty()) {
					continue;
				}
				ivtTradeFeeDao.insert(trade.getTradeFee());
			}

			retInfo = ReturnInfoGenerator.getSaveOKStr(menuId, cidenList);
		} catch (Exception ex) {
			String errorMess = "";
			if (ex.getMessage().contains("ORA-00001")) {
				errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), sellTaDao, currPojo);
			} else {
				errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
			}
			throw new ErrorMessageException(ex, errorMess);
		}
		return retInfo;
	}

	/**
	 * Replaces rather than merges fees: every fee linked to the record is deleted, then the
	 * incoming list is inserted one row at a time, so an empty or null list leaves the record with
	 * no fees.
	 */
	@Override
	public String updateById(List<BasePojo> pojoList) {
		String retInfo = "";

		BasePojo currPojo = null;
		try {
			for (BasePojo pojo : pojoList) {
				((ParamPojo) pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));

				SellTa trade = (SellTa) pojo;
				currPojo = pojo;
				// 更新清算数据
				sellTaDao.updateById(pojo);
				// 删除相关费用
				ivtTradeFeeDao.deleteFeeByRela(pojo.getId());
				List<IvtTradeFee> feeList = trade.getTradeFee();
				if (feeList == null || feeList.isEmpty()) {
					continue;
				}
				for (IvtTradeFee fee : feeList) {
					// setFeeRelaId is not called here, so each fee keeps the C_IDEN_RELA value it
					// arrives with.
					ivtTradeFeeDao.insert(fee);
				}

			}

			retInfo = ReturnInfoGenerator.getUpdateOKStr(menuId);
		} catch (Exception ex) {
			String errorMess = "";
			if (ex.getMessage().contains("ORA-00001")) {
				errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), sellTaDao, currPojo);
			} else {
				errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
			}
			throw new ErrorMessageException(ex, errorMess);
		}
		return retInfo;
	}

	/**
	 * Unlike insert and update, failures are logged and returned as an error message string
	 * instead of thrown.
	 */
	@Override
	public String deleteById(List<BasePojo> pojoList) {
		String retInfo = "";
		try {			
			for (BasePojo pojo : pojoList) {
				dao.deleteById(pojo);
			}

			// When the safe-data setting has a positive N_RECYCLE, the deleted records are also
			// passed to saveDelRecord; its result is replaced by the success message below.
			if (safeData != null && safeData.getN_RECYCLE() > 0) {
				retInfo = this.saveDelRecord(pojoList);
			}

			for (BasePojo pojo : pojoList) {
				SellTa trade = (SellTa) pojo;
				// 删除清算数据
				sellTaDao.deleteById(trade);

				// 删除相关费用
				List<IvtTradeFee> feeList = trade.getTradeFee();
				if (feeList == null || feeList.isEmpty()) {
					continue;
				}
				// Only fees sent along with each record are removed, each by its own id; fees not
				// included in the request are left untouched.
				for (IvtTradeFee fee : feeList) {
					ivtTradeFeeDao.deleteById(fee);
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
	 * 设置费用表 相关外键 id
	 * 
	 * @param id
	 * @param feeList
	 */
	private void setFeeRelaId(String id, List<IvtTradeFee> feeList) {
		if (feeList == null || feeList.isEmpty()) {
			return;
		}
		for (IvtTradeFee fee : feeList) {
			fee.setC_IDEN_RELA(id);
		}
	}

	public HashMap<String, Double> getPdSettMoney(HashMap<String, Object> paraMap) {
		return selltaAdmin.getPdSettMoney(null);
	}
	
	/**
	 * 重写基类转换器加载方法，单独处理对应需要转换的字段
	 */
	@Override
	protected void setShowConvertAssemble(QueryRes queryRes) throws Exception {

		// Builds, per conversion service id, a map from raw field values to display names for the
		// header columns of the query result.
		List<BasePojo> dataList = new ArrayList<BasePojo>(); // 要返回的数据集合
		List<HeadKey> listHeadInfo = new ArrayList<HeadKey>(); // 要返回的表头字段信息
		HashMap<String, HashMap<String, String>> showConvertAssemble = new HashMap<String, HashMap<String, String>>(); // 要返回的转换器对象
		HashMap<String, String> showConvertElement = new HashMap<String, String>(); // 要返回的转换器具体项集合
		String dataId = "";
		HashMap<String, List<String>> lstMapKey = null; // 表头对应的pojo数据key
		List<String> lstKey = null; // 要转换字段值集合
		// Services whose complete map has already been loaded; later headers using one of them are
		// skipped because the full map already covers any key.
		List<String> listAll = new ArrayList<String>();
		try {
			lstMapKey = dao.getPojoListMapKey();
			if (queryRes != null) {
				dataList = queryRes.getDataList();
			}
			if (dataList.size() > 0) {
				listHeadInfo = queryRes.getHeadKeyList();
				for (HeadKey headKey : listHeadInfo) { 
					dataId = headKey.getServiceId();
					if (dataId == null) {
						dataId = "";
					}
					if (lstMapKey != null && lstMapKey.containsKey(headKey.getKey())) {
						lstKey = lstMapKey.get(headKey.getKey());
					} else {
						lstKey = new ArrayList<String>();
					}
					// Headers with no service id are skipped; headers sharing a service that is
					// not in listAll still run and merge their keys into that service's map
					// further down.
					if ("".equals(dataId) || listAll.contains(dataId)) {
						continue;
					}
					// Portfolio class names come straight from the PORTCLS cache; keys the cache
					// does not hold are simply left out, and since this branch always yields a
					// map, the database fallback is not used for it.
					if (dataId.equals("IClsPortDataService")) {
						showConvertElement = new HashMap<>(); // 属性为 组合投资类别时特殊处理
						PortClsCache cache = (PortClsCache) CacheManager.getInstance()
								.getCache(CacheGroup.PORTCLS);
						for (String key : lstKey) {
							PortCls portCls = cache.getCacheByKey(key);
							if (portCls != null) {
								showConvertElement.put(key, portCls.getC_PORT_CLS_NAME());
							}
						}
					}else {
						showConvertElement = CacheManager.getInstance().getConvertMapBySvcId(dataId, lstKey);
					} // 通过缓存获取字段最新集合
					// A null from the cache triggers a database lookup for just the needed keys;
					// if that yields nothing, the service's full map is loaded and the service is
					// added to listAll.
					if (showConvertElement == null) { // 获取不到则从数据库获取
						Object objService = YssServiceFactory.getInstance().createService(dataId);
						IKeyConvertDataService convertSvc = (IKeyConvertDataService) objService;
						if (lstKey.size() > 0) {
							showConvertElement = convertSvc.getKeyConvertMap(lstKey);
						}
						// 判断是否成功获取
						if (showConvertElement == null || showConvertElement.size() == 0) {
							showConvertElement = convertSvc.getKeyConvertMap(); // 无法获取则获取全部
							listAll.add(dataId);
						}
					}
					if (showConvertElement == null) {
						showConvertElement = new HashMap<String, String>();
					}
					// 匹配表头，然后组装返回的对象
					if (showConvertAssemble.containsKey(dataId)) {
						showConvertAssemble.get(dataId).putAll(showConvertElement);
					} else {
						showConvertAssemble.put(dataId, showConvertElement);
					}
				}
			}
			if (queryRes != null) {
				queryRes.setShowConvertAssemble(showConvertAssemble);
			}
		} catch (Exception ex) {
			throw new YssException(ex);
		} finally {
			// The key lists and the map from getPojoListMapKey are emptied whether or not the
			// conversion succeeded.
			if (lstMapKey != null) {
				for (Map.Entry<String, List<String>> entry : lstMapKey.entrySet()) {
					entry.getValue().clear();
				}
				lstMapKey.clear();
			}
			lstMapKey = null;
		}
	}

	@Override
	public List<String> getDuplicateDate(String portCode, Date accDate, String days) {
		return sellTaDao.getDuplicateDate(portCode, accDate, days);
	}

	/**
	 * Each record is inserted separately; a record whose insert fails is recorded as a CopyRes
	 * with the exception message and its fees are skipped, while a failing fee insert aborts the
	 * whole call with ErrorMessageException.
	 */
	public List<CopyRes> copyList(List<BasePojo> pojoList){
		List<String> cidenList = new ArrayList<>();
		try {
			for (BasePojo pojo : pojoList) {
				((ParamPojo) pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				SellTa trade = (SellTa) pojo;
				String id = "";
				try {
					id = sellTaDao.insertReturnId(trade);
				} catch (Exception ex) {
					CopyRes copyRes = new CopyRes();
					copyRes.setCopyData(trade);
					copyRes.setErrMessage(ex.getMessage());
					copyResList.add(copyRes);
					continue;
				}
				cidenList.add(id);
				// 设置费用表外键
				setFeeRelaId(id, trade.getTradeFee());
				// 插入费用数据
				if (trade.getTradeFee() == null || trade.getTradeFee().isEmpty()) {
					continue;
				}
				ivtTradeFeeDao.insert(trade.getTradeFee());
			}	
		} catch (Exception ex) {
			throw new ErrorMessageException(ex,ex.getMessage());  
		}	
		return copyResList;
	};

	/**
	 * Returns the unit net value as text; a value of 0, or any exception, falls back to 1, so the
	 * caller gets "1.0" in those cases and, for example, "1.0523" for a real value of 1.0523.
	 */
	public String getUnitNetValue(String port, String classPort, String tradeDate) throws Exception {  
		String result = null;
		Connection conn = null;
    	double dwjz = 1;
    	try {
    		IAssetStatsService assetStatsService = (IAssetStatsService) YssServiceFactory.getInstance().createService(IAssetStatsService.class);
    		// A separate connection is opened for the asset statistics service and released in
    		// finally on every path.
    		conn = dao.loadNewConnection(); 
    		assetStatsService.setDbConn(conn);
    		dwjz = assetStatsService.unitNetValue(port, classPort, YssFun.toSqlDate(tradeDate));
    		dwjz = dwjz == 0 ? 1 : dwjz;
		} catch (Exception e) {
			logger.log("根据参数取成交日期当天的产品单位净值时失败!", e);
		} finally {
			dao.releaseConnection(conn);
		}
    	result = String.valueOf(dwjz);
    	return result;
	}
	
	
}
