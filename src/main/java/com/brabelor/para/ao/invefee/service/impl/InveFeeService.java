/*
 * Serves investment fee records. The audit, delete, parent lookup and plan lookup calls pass
 * straight to InveFeeDao, while the other methods prepare display data or copy records between
 * ports. setShowConvertAssemble turns the codes shown in list columns into names, trying the cache
 * first and the column's data service second. copy reads one port's audited fee records, retargets
 * them to each listed port and inserts them, writing an operation log per target.
 * setParaToQueryRes builds a display result for one fee's parameter list, naming parameter codes
 * and, for drop-down parameters, their values.
 */
package com.brabelor.para.ao.invefee.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.CaCache;
import com.brabelor.cache.DcCache;
import com.brabelor.cache.IeCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.cache.VocCache;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.common.co.SafeData;
import com.brabelor.framework.api.common.pi.ISafeDataDataService;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.dataservice.IKeyConvertDataService;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.service.HttpServiceFactory;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.pojo.sysinit.ListHeadDtl;
import com.brabelor.para.ao.invefee.dao.InveFeeDao;
import com.brabelor.para.ao.invefee.dao.InveFeeSqlBuilder;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import com.brabelor.para.ao.invefee.service.IInveFeeService;
import com.brabelor.para.ao.ratioformula.service.impl.RatioFormulaDataService;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.pub.func.aa.parameter.service.impl.ParameterDataService;
import com.brabelor.pub.func.aa.pojo.Parameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InveFeeService extends ServiceBus<InveFeeService> implements IInveFeeService {
	
	/**
	 * Holds the same object as the inherited dao, kept with its concrete type so the
	 * InveFeeDao-specific methods can be called.
	 */
	private InveFeeDao serviceDao = null;
	
	public InveFeeService() {
		
		// Both fields must point at this one DAO: copy and setShowConvertAssemble go through dao,
		// and the delegating methods go through serviceDao.
		this.serviceDao = new InveFeeDao(DbPoolFactory.getInstance().getPool(), new InveFeeSqlBuilder());
		this.dao = serviceDao;
		
	}
	
	@Override
	public String getParentAlgoCode(String portCode) {
		
		return serviceDao.getAlgoCodeByPort(portCode);
		
	}
	
	@Override
	public int auditeInveFee(String portCode,String feeCode,int type){
		return serviceDao.auditeInveFeeByCode(portCode,feeCode,type);
	}
	
	@Override
	public int deleteByCode(String portCode, String feeCode) {
		return serviceDao.deleteByCode(portCode,feeCode);
	}
	/**
	 * Builds showConvertAssemble, a map from data service id to code-to-name pairs, for every
	 * header column that names a service, then stores it on queryRes. Columns that share a service
	 * id are merged into one inner map.
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void setShowConvertAssemble(QueryRes queryRes) throws Exception {

		List<BasePojo> dataList = new ArrayList();
		List<HeadKey> listHeadInfo = new ArrayList();
		HashMap<String, HashMap<String, String>> showConvertAssemble = new HashMap();
		HashMap<String, String> showConvertElement = new HashMap();
		String dataId = "";
		HashMap<String, List<String>> lstMapKey = null;
		List<String> lstKey = null;
		List<String> listAll = new ArrayList<String>();
		// Chooses how a data service is created on a cache miss: through the OSGi service factory
		// when true, over HTTP otherwise.
		boolean isOSGI = YssContextFactory.getInstance().getOSGI();
		try {
			// Holds the codes that need names for each column key; a column missing from it gets
			// an empty list.
			lstMapKey = dao.getPojoListMapKey();
			if (queryRes != null)
				dataList = queryRes.getDataList();
			// With a null queryRes the list stays empty, so nothing is converted and nothing is
			// set.
			if (dataList.size() > 0) {
				listHeadInfo = queryRes.getHeadKeyList();
				String keys = null;
				for (HeadKey headKey : listHeadInfo) {
					dataId = headKey.getServiceId();
					if (dataId == null) {
						dataId = "";
					}
					if (lstMapKey != null && lstMapKey.containsKey(headKey.getKey())) {
						lstKey = lstMapKey.get(headKey.getKey());
					} else {
						lstKey = new ArrayList();
					}
					// Day-type columns are handled on their own because one stored value may hold
					// several codes; services already in listAll had their full map loaded earlier
					// and are skipped.
					if (!"".equals(dataId) && !listAll.contains(dataId)&&"C_DV_DAY_TYPE".equals(headKey.getKey())) {
						// 每个键由"|"分隔的多个代码组成，转换后的名称以逗号拼接
							HashMap<String, String> showConvertElement1 = new HashMap();
							for(int i=0;i<lstKey.size();i++){
								keys=lstKey.get(i);
								// A value such as A|B becomes the codes A and B; if the cache
								// names them X and Y, the original value A|B is mapped to X,Y,
								// joined in the returned map's iteration order.
								String[] keyArray = lstKey.get(i).split("\\|");
								List<String> lstKey2= new ArrayList();
								for(int j=0;j<keyArray.length;j++){
									lstKey2.add(keyArray[j]);
								}
								showConvertElement = CacheManager.getInstance()
										.getConvertMapBySvcId(dataId, lstKey2);
								if (showConvertElement == null)
									showConvertElement = new HashMap();
								int count=0;
								StringBuffer checkKeys = new StringBuffer();
								for(String value:showConvertElement.values()){
									count++;
									checkKeys.append(value);
									// Writes the comma only between names, never after the last
									// one.
									if(count<showConvertElement.size()){
										checkKeys.append(",");
									}
								}
								showConvertElement1.put(keys, checkKeys.toString());
							}
							if (showConvertAssemble.containsKey(dataId)) {
								showConvertAssemble.get(dataId).putAll(showConvertElement1);
							} else {
								showConvertAssemble.put(dataId, showConvertElement1);
							}
					}
					if (!"".equals(dataId) && !listAll.contains(dataId) && !"C_DV_DAY_TYPE".equals(headKey.getKey())) {
							showConvertElement = CacheManager.getInstance()
									.getConvertMapBySvcId(dataId, lstKey);
							// On a cache miss the column's service is created by id and asked for
							// just these codes. If that yields nothing, its full map is loaded and
							// the id goes into listAll, so later columns of the same service are
							// skipped because the full map already covers them.
							if (showConvertElement == null) {
								Object objService = null;
								if (isOSGI) {
									objService = YssServiceFactory.getInstance().createService(
											dataId);
								} else {
									objService = HttpServiceFactory.getInstance().createService(
											dataId);
								}
								IKeyConvertDataService convertSvc = (IKeyConvertDataService) objService;
								if (lstKey.size() > 0)
									showConvertElement = convertSvc.getKeyConvertMap(lstKey);
								if (showConvertElement == null || showConvertElement.size() == 0) {
									showConvertElement = convertSvc.getKeyConvertMap();
									listAll.add(dataId);
								}
							}
							if (showConvertElement == null)
								showConvertElement = new HashMap();
							// putAll merges these names with those already gathered for the same
							// service id by an earlier column.
							if (showConvertAssemble.containsKey(dataId)) {
								showConvertAssemble.get(dataId).putAll(showConvertElement);
							} else {
								showConvertAssemble.put(dataId, showConvertElement);
							}
					}
				}
			}
			if (queryRes != null) {
				queryRes.setShowConvertAssemble(showConvertAssemble);
			}
		} catch (Exception ex) {
			// A YssRuntimeException is rethrown as is; any other exception is logged and wrapped
			// in a ServiceException.
			if (ex instanceof YssRuntimeException) {
				throw ex;
			} else {
				this.logger.log(ex.getMessage());
				throw new ServiceException(ex);
			}
		} finally {
			// Runs on every exit, including a rethrow, emptying each key list and then the map
			// itself.
			if (lstMapKey != null) {
				Iterator it = lstMapKey.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry list = (Map.Entry) it.next();
					((List) list.getValue()).clear();
				}
				lstMapKey.clear();
			}
			lstMapKey = null;
		}
	}
	
	/**
	 * Copies the audited fee records of portCode to every port in portCodeList. One log record per
	 * target port tracks the result, and a target that fails is logged while the loop moves on to
	 * the rest.
	 */
	public List<String> copy(String portCode, String[] portCodeList, String dataCode, String execProcCode, String checkState){
		ILogger log = (ILogger) DataProcServiceFactroy.getInstance()
				.createService(ILogger.class);
		logger.debug("运营费用设置复制开始");
		// dataCode joins the fee code and C_ALGO_CODE with @, e.g. F01@A01 gives C_FEE_CODE F01
		// and C_ALGO_CODE A01. With fewer than two parts only the port filter applies, so every
		// fee record of portCode is read.
		String[] split = dataCode.split("\\@");
		HashMap<String, Object> paraMap = new HashMap();
		paraMap.put("ARRAY_C_PORT_CODE", portCode);
		if(split.length >= 2){
			paraMap.put("C_FEE_CODE", split[0]);
			paraMap.put("C_ALGO_CODE", split[1]);
		}
		List<BasePojo> basepojos = query(paraMap, null, InveFee.class);
		List<BasePojo> saveList = new ArrayList();
		String userCode = ContextFactory.getContext().getUserCode();
		ISafeDataDataService safeDataService = (ISafeDataDataService) HttpServiceFactory
				.getInstance().createService(ISafeDataDataService.class);
		SafeData safeData = (SafeData) safeDataService.getByFunCode("investFee");
		IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
		// Maps port codes to display names, used only for the prefix of the log detail.
		HashMap<String, String> map = portDataService.getKeyConvertMap();
		for(int i=0;i<portCodeList.length;i++){
			// Creates a new log record for each target port, so each port's outcome is logged on
			// its own.
			BEN_RECORD ben_Record = new BEN_RECORD(userCode);
			Port newPort = (Port) portDataService.getPojoByCode(portCodeList[i]);
			for(int j=0;j<basepojos.size();j++){
				InveFee pojo = (InveFee) basepojos.get(j);
				// Only records with audit state 1 are copied; the same pojo objects are reused for
				// every target port.
				if(pojo.getAuditState()==1){
					// When N_CHECK is 1 and checkState is "0", the copy is stored unaudited with
					// state 0; otherwise it stays audited.
					if(safeData != null && safeData.getN_CHECK() == 1&&"0".equals(checkState))					
						pojo.setAuditState(0);
					try {
						// Sets the begin date to the day after the target port's build date; if
						// the conversion throws, the error is only logged and the record keeps the
						// begin date it already had.
						pojo.setD_BEGIN(DateUtil.nextDay(YssFun.toSqlDate(newPort.getD_BUILD()), 1));
					} catch (YssException e) {
						logger.log(e.getMessage(), e);
					}
					pojo.setC_PORT_CODE(portCodeList[i]);
					pojo.setId("");
					pojo.setOperator(userCode);
					pojo.setModifier(userCode);
					pojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
					pojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
					saveList.add(pojo);
				}
			}
			String pre = "组合"+map.get(portCodeList[i])+"运营费用设置";//日志详细信息的前缀
			try {
				ben_Record.init(portCodeList[i], dataCode, null);// 初始化操作记录中的部分字段内容
				ben_Record.BeginLog();
				// The log is written once here after BeginLog, and again in finally with the final
				// outcome.
				log.write(execProcCode, ben_Record);
				
				ben_Record.appendDetailMes("组合代码："+portCodeList[i]+"，数据项代码："+dataCode);
				// Inserts every collected copy for this port in one call; any failure marks this
				// port as failed, and the detail message reports that parameters already exist.
				dao.insert(saveList);
				String end = "复制成功"+saveList.size()+"条数据，参照组合共"+saveList.size()+"条数据！";
				ben_Record.appendDetailMes(pre+end);
				ben_Record.EndLog_Success(end);
			} catch (Exception e) {
				logger.log("运营费用设置：产品参数复制功能在复制运营费用参数时出错",e);
				ben_Record.appendDetailMes(pre+"已有参数，不允许进行复制！");
				ben_Record.EndLog_Fail("复制数据错误！");
			} finally{
				// The pojos are shared across ports, so state is set back to 1 so that the audit
				// check passes again for the next target. saveList is emptied so nothing is
				// inserted twice.
				for(BasePojo saved : saveList){
					((InveFee) saved).setAuditState(1);
				}
				saveList.clear();
				ben_Record.setC_User_Code(userCode);
				log.write(execProcCode, ben_Record);// 本功能执行过程的监控，写入相关日志
			}
			logger.debug("复制组合  "+portCodeList[i]);
		}
		logger.debug("运营费用设置复制结束");
		return null;
	}

	/**
	 * Returns a result holding the invePara column headers, an empty data list and the inherited
	 * menuId.
	 */
	@Override
	public QueryRes getParaListHead() {
		QueryRes res = new QueryRes();
		com.brabelor.mvc.pojo.sysinit.ListHeadDtl listHeadInfo = (com.brabelor.mvc.pojo.sysinit.ListHeadDtl)YssContextFactory.getInstance().getAppContext(UcoActivator.class).getListHeadMap("invePara");
		List<HeadKey> headKeyList = listHeadInfo.getHeadKeyList();
		res.setHeadKeyList(headKeyList);
		List<BasePojo> dataList = new ArrayList<BasePojo>();
		res.setDataList(dataList);
		res.setMenuId(menuId);
		return res;
	}

	@Override
	public String getKmPlanByPort(String portCode) throws Exception {
		return serviceDao.getKmPlanByPort(portCode);
	}

	/**
	 * Keeps only parameters with a known definition, names their codes from those definitions, and
	 * names drop-down values from the source given in C_DS_ATTR. Errors are logged and whatever
	 * was gathered so far is returned, with null headers if the failure came before they were
	 * read.
	 */
	@Override
	public QueryRes setParaToQueryRes(InveFee inveFee) {
		QueryRes query = new QueryRes();
		HashMap<String, HashMap<String, String>> showConvertAssemble = new HashMap();
		List<BasePojo> dataList = new ArrayList();
		HashMap<String, String> codePairs = new HashMap();
		HashMap<String, String> valuePairs = new HashMap();
		ParameterDataService paraDataService = new ParameterDataService();
		HashMap<String, Parameter> parameterMap = new HashMap<String, Parameter>();
		HashMap<String, String> ratioFormulas = null;
		Parameter parameter = null;
		List<HeadKey> headKeyList = null;
		VocCache vocCache = null;
		SecBaseCache secBaseCache = null;
		DcCache dcCache = null;
		CaCache caCache = null;
		IeCache ieCache = null;
		try {
			vocCache = (VocCache) CacheManager.getInstance().getCache(CacheGroup.VOC);
			secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			dcCache = (DcCache) CacheManager.getInstance().getCache(CacheGroup.DC);
			caCache = (CaCache) CacheManager.getInstance().getCache(CacheGroup.CA);
			ieCache = (IeCache) CacheManager.getInstance().getCache(CacheGroup.IE);
			List<BasePojo> paraData = paraDataService.getDataList();
			for(BasePojo pojo : paraData){
				Parameter para = (Parameter) pojo;
				parameterMap.put(para.getC_PARA_CODE(), para);
			}
			RatioFormulaDataService ratioFormulaDataService = new RatioFormulaDataService();
			// Maps formula codes to names, used for values whose source is ratioFormula.
			ratioFormulas = (HashMap<String, String>) ratioFormulaDataService.getKeyConvertMap();
			for (BasePojo pojo : inveFee.getParaList()) {
				InvePara invePara = (InvePara) (Object) pojo;
				parameter = parameterMap.get(invePara.getC_PARA_CODE());
				// A parameter with no definition is left out of the result entirely.
				if(parameter==null){
					continue;
				}
				dataList.add(pojo);
				codePairs.put(invePara.getC_PARA_CODE(), parameter.getC_PARA_NAME());//C_PARA_CODE
				
				// Both entries hold the live codePairs and valuePairs maps, so names added in
				// later iterations still reach the result.
				if(!showConvertAssemble.containsKey("C_PARA_CODE")){
					showConvertAssemble.put("C_PARA_CODE", codePairs);
				}
				if(!showConvertAssemble.containsKey("C_PARA_VALUE")){
					showConvertAssemble.put("C_PARA_VALUE", valuePairs);
				}
				
				if("SELCOMBOX".equals(parameter.getC_DV_CTL_TYPE())){
					// A value that is already named, possibly by another parameter, keeps its
					// first name, because pairs are keyed by value alone.
					if(valuePairs.containsKey(invePara.getC_PARA_VALUE())){
						
					}else{
						String C_DS_ATTR = parameter.getC_DS_ATTR();
						
						// Sources are tried in this order, and the first whose attribute matches
						// and whose cache holds the value wins; e.g. an attribute containing
						// currency with a value present in the currency cache gets the currency
						// name. A value found in no source stays unnamed.
						if(C_DS_ATTR.contains("pubvocabulary") && vocCache.getCacheByKey(invePara.getC_PARA_VALUE())!=null){
							valuePairs.put(invePara.getC_PARA_VALUE(), vocCache.getCacheByKey(invePara.getC_PARA_VALUE()).getC_DV_NAME());
						}else if(C_DS_ATTR.contains("sec") && secBaseCache.getCacheByKey(invePara.getC_PARA_VALUE())!=null){
							valuePairs.put(invePara.getC_PARA_VALUE(), secBaseCache.getCacheByKey(invePara.getC_PARA_VALUE()).getC_SEC_NAME());
						}else if(C_DS_ATTR.contains("currency") && dcCache.getCacheByKey(invePara.getC_PARA_VALUE())!=null){
							valuePairs.put(invePara.getC_PARA_VALUE(), dcCache.getCacheByKey(invePara.getC_PARA_VALUE()).getC_DC_NAME());
						}else if(C_DS_ATTR.contains("cashaccount") && caCache.getCacheByKey(invePara.getC_PARA_VALUE())!=null){
							valuePairs.put(invePara.getC_PARA_VALUE(), caCache.getCacheByKey(invePara.getC_PARA_VALUE()).getC_CA_NAME());
						}else if(C_DS_ATTR.contains("ratioFormula") && ratioFormulas.get(invePara.getC_PARA_VALUE())!=null){
							valuePairs.put(invePara.getC_PARA_VALUE(), ratioFormulas.get(invePara.getC_PARA_VALUE()));
						}else if(C_DS_ATTR.contains("ieLink") && ieCache.getCacheByKey(invePara.getC_PARA_VALUE())!=null){
							valuePairs.put(invePara.getC_PARA_VALUE(), ieCache.getCacheByKey(invePara.getC_PARA_VALUE()).getC_FEE_NAME());
						}
					}
				}
			}
			ListHeadDtl listHeadInfo = (ListHeadDtl) YssContextFactory
					.getInstance().getAppContext(UcoActivator.class).getListHeadMap("invePara");
			headKeyList = listHeadInfo.getHeadKeyList();
		} catch (Exception e) {
			logger.log("辅助参数错误", e);
		}
		query.setHeadKeyList(headKeyList);
		query.setDataList(dataList);
		query.setShowConvertAssemble(showConvertAssemble);
		query.setMenuId("accrPara");
		return query;
	}

}
