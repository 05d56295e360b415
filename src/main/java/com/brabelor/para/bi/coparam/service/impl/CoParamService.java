/*
 * Handles queries, saves and lookups for operational parameters on top of ServiceBus. The
 * constructor wires a CoParamDao, with its SQL builder, into both the local field and the
 * inherited dao, so both this class and the base class reach the same DAO. The two query methods
 * turn a port-class filter into a comma-joined list of cached port codes. They then run a paged
 * query and a separate count on shallow copies of the request map and attach a table head list.
 * insertOrUpdate stamps audit fields when checking is off and turns database errors into user
 * messages; most other methods hand straight off to the DAO or to data services from the service
 * factory.
 */
package com.brabelor.para.bi.coparam.service.impl;

import com.brabelor.ams.aval.support.pojo.AdvAlgo;
import com.brabelor.ams.aval.support.service.IAlgoDataService;
import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.PortCache;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.pojo.PojoLoader;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.mvc.service.ServiceAssistance;
import com.brabelor.para.bi.coparam.dao.CoParamDao;
import com.brabelor.para.bi.coparam.dao.CoParamSqlBuilder;
import com.brabelor.para.bi.coparam.pojo.OperationalParam;
import com.brabelor.para.bi.coparam.pojo.OperationalParamQuery;
import com.brabelor.para.bi.coparam.service.ICoParamService;
import com.brabelor.platform.support.dataservice.pojo.dict.Vocabulary;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.platform.support.dataservice.service.IVocDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoParamService extends ServiceBus<CoParamService>  implements
		ICoParamService {

	/**
	 * Same object as the inherited dao, kept with its concrete type so CoParamDao-only methods can
	 * be called without a cast.
	 */
	private CoParamDao serviceDao = null;

	public CoParamService() throws Exception {
		super();
		// PojoLoader uses this bundle context in the query methods to resolve the row class from
		// the "dataClass" value.
		this.bundleContext = YssContextFactory.getInstance().getBundleContext(
				UcoActivator.class);
		serviceDao = new CoParamDao(DbPoolFactory.getInstance().getPool(),
				new CoParamSqlBuilder());
		// Inherited ServiceBus methods such as updateById work through dao, so they need this
		// shared DAO.
		this.dao = serviceDao;
	}

	@Override
	public String getDvTypeDisp(String sCode) throws Exception {

		return serviceDao.getDvTypeDisp(sCode);
	}

	public OperationalParam getParamInfoByDspCodeAndPort(String paramType,
			String dspCode, String portAndGroup, String portAndGroupCls)
			throws Exception {

		return serviceDao.getParamInfoByDspCodeAndPort(paramType, dspCode,
				portAndGroup, portAndGroupCls);
	}

	/**
	 * Modifies the caller's map: QUERY_C_PORT_CODE is replaced by ARRAY_C_PORT_CODE before the
	 * query runs.
	 */
	@Override
	public QueryRes queryByCondition(HashMap<String, Object> pojo, PageInation page) {
		QueryRes queryRes = new QueryRes();
		String classString = "";
		int recCount = 0;

		HashMap<String, Object> parameters = null;
		try {
			// The DAO receives the current safeData before any query runs.
			serviceDao.setSafeData(safeData);
			// Expansion runs only when the caller sent a port class but no explicit port list, so
			// an explicit ARRAY_C_PORT_CODE takes priority.
			if (pojo.containsKey("QUERY_C_PORT_CODE") && (! pojo.containsKey("ARRAY_C_PORT_CODE"))) {
				StringBuffer buf = new StringBuffer();
				String datCls = pojo.get("QUERY_C_PORT_CODE").toString();
				PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				for(Port port : portCache.getCacheList()){
					// A blank class selects every cached port. Otherwise only ports whose
					// C_DAT_CLS matches are kept: class "A" over ports P1(A) and P2(B) gives "P1,"
					// with the trailing comma left in.
					if(datCls.trim().length() == 0){
						buf.append(port.getC_PORT_CODE()).append(",");
					}else{
						if(datCls.trim().equals(port.getC_DAT_CLS())){
							buf.append(port.getC_PORT_CODE()).append(",");
						}
					}
				}
				// Removing the class key means the DAO sees the port filter only as the code list.
				pojo.remove("QUERY_C_PORT_CODE");
				pojo.put("ARRAY_C_PORT_CODE", buf.toString());
			}
				// HashMap.clone is shallow. The page query and the count query each get their own
				// top-level map, while the values stay shared.
				parameters = (HashMap<String, Object>) pojo.clone();
					//查询时参数分类
					classString = String.valueOf(parameters.get("dataClass"));
			
				// With no "dataClass" entry, String.valueOf yields the text "null" as the id.
				Class clazz = PojoLoader.getPojoClassById(classString,bundleContext);
			// With no page from the caller, the query falls back to page 1 with 5 rows, and paging
			// is on.
			if(page==null){
				page = new PageInation();
				page.setCurrPage(1);
				page.setPageSize(5);
				
				page.setUsePage(true);
				
			}
			List<BasePojo> dataList = dao.queryByConditionPage(parameters, page,
					clazz);

			queryRes.setDataList(dataList);
			// 获得总行数
			parameters = (HashMap<String, Object>) pojo.clone();
			recCount = dao
					.queryByConditionCount(parameters);
			// The total row count goes onto the same page object that is returned, so callers read
			// both page position and total from it.
			page.setTotalNum(recCount);
			// 设置page
			queryRes.setPage(page);
			// 设置table的headList
			if(pojo.containsKey("indexmanage")){
				// Head list choice: an "indexmanage" entry names the list head. If there is none,
				// class "SV" uses "securitiesvaluation", and anything else uses menuId.
				queryRes.setHeadKeyList( YssContextFactory
						.getInstance().getAppContext(UcoActivator.class)
						.getListHeadMap(String.valueOf(pojo.get("indexmanage")))
						.getHeadKeyList());
			}else if("SV".equals(pojo.get("C_DSP_CLASS"))){
				queryRes.setHeadKeyList( YssContextFactory
						.getInstance().getAppContext(UcoActivator.class)
						.getListHeadMap("securitiesvaluation")
						.getHeadKeyList());
			}
			else
			queryRes.setHeadKeyList( YssContextFactory
				.getInstance().getAppContext(UcoActivator.class)
				.getListHeadMap(menuId)
				.getHeadKeyList());
			
			setShowConvertAssemble(queryRes);
			queryRes.setOperRes("Success");
			queryRes.setMenuId(menuId);
		} catch (Exception ex) {
			// No exception is rethrown. The caller gets "Fault" and must check operRes, and fields
			// set before the failure stay on the result.
			logger.log("清算综合参数设置：查询失败", ex);
			queryRes.setOperRes("Fault");
		}
		return queryRes;

	}

	@Override
	public List<Port> getParamSetPortList() throws Exception {

		return null;
	}

	@Override
	public List<OperationalParam> getDspPara(HashMap<String, Object> paramsMap)
			throws Exception {
		// paramsMap must hold "dspClass"; without it, toString throws NullPointerException.
		String dspClass = paramsMap.get("dspClass").toString();
		return serviceDao.getDspPara(dspClass);

	}

	@Override
	public List<BasePojo> getAdvancedAlgorithm(HashMap<String, Object> map) {
		return null;
	}

	@Override
	public List<OperationalParam> getParamInfos(String paramType)
			throws Exception {
		List<OperationalParam> paramList = serviceDao
				.getDataListByDspClass(paramType);

		return paramList;
	}
	
	
	public List<OperationalParam> getParamInfos(String paramType,String portAndGroup, String portAndGroupCls) throws Exception{
		return serviceDao.getDataListByDspClass(paramType, portAndGroup, portAndGroupCls);
	}
	
	public List<OperationalParamQuery> getParamInfos(String paramType,
			HashMap<String, String> paraMap) throws Exception {
		// An empty type runs the general condition query and copies the result into a new list. A
		// non-empty type runs the type-specific query.
		if (StringUtil.IsNullOrEmpty(paramType)) {//按特定参数格式的分类，否则取一般参数分类
			List<OperationalParamQuery> paramList
			=new ArrayList<OperationalParamQuery>();
			paramList.addAll(serviceDao.getDataListByCondition(paraMap));
			return paramList;
		}
		return serviceDao.getDataListByCondition(paramType, paraMap);
	}
	

	@Override
	public List<Port> getPort(String[] types) {
		// The port, vocabulary and algorithm lookups each ask the service factory for their data
		// service on every call.
		IPortDataService portDataService=(IPortDataService) YssServiceFactory.getInstance()
		   	 	.createService(IPortDataService.class);
		List<Port> pojoList=portDataService.getDataListByTypes(types);
		return pojoList;
	}
	@Override
	public List<Vocabulary> getVoc(String[] types) {
		IVocDataService vocDataService=(IVocDataService) YssServiceFactory.getInstance()
		   	 	.createService(IVocDataService.class);
		List<Vocabulary> pojoList=vocDataService.getDataListByTypes(types);
		return pojoList;
	}

	public List<AdvAlgo> getAlgo(String[] types){
		IAlgoDataService algoDataService=(IAlgoDataService) YssServiceFactory.getInstance()
			   	 	.createService(IAlgoDataService.class);
		List<AdvAlgo> algoList=algoDataService.getDataListByTypes(types);
		return algoList;
	}

	/**
	 * The menu code decides both the table head and, for three known menus, the parameter class.
	 */
	@Override
	public QueryRes queryByConditionAndMenuId(HashMap<String, Object> pojo,
			PageInation page, String menId) throws Exception {
		QueryRes queryRes = new QueryRes();
		String classString = "";
		int recCount = 0;

		HashMap<String, Object> parameters = null;
		try {
			serviceDao.setSafeData(safeData);
			if(pojo.containsKey("FUN_CODE")){
				// A FUN_CODE entry in the request overrides the menId argument.
				menId = (String) pojo.get("FUN_CODE");
			}
			
			// These three menu codes force C_DSP_CLASS to CO, AO and SV, replacing any value the
			// caller sent. For example, "hszhcsparams" always queries class AO.
			if ("qszhcsparams".equals(menId)) {
				pojo.remove("C_DSP_CLASS");
				pojo.put("C_DSP_CLASS", "CO");
			}
			if ("hszhcsparams".equals(menId)) {
				pojo.remove("C_DSP_CLASS");
				pojo.put("C_DSP_CLASS", "AO");
			}
			if ("cpgzcsparams".equals(menId)){
				pojo.remove("C_DSP_CLASS");
				pojo.put("C_DSP_CLASS", "SV");
			}
			
			if (pojo.containsKey("QUERY_C_PORT_CODE") && (! pojo.containsKey("ARRAY_C_PORT_CODE"))) {
				StringBuffer buf = new StringBuffer();
				String datCls = pojo.get("QUERY_C_PORT_CODE").toString();
				PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				for(Port port : portCache.getCacheList()){
					if(datCls.trim().length() == 0){
						buf.append(port.getC_PORT_CODE()).append(",");
					}else{
						if(datCls.trim().equals(port.getC_DAT_CLS())){
							buf.append(port.getC_PORT_CODE()).append(",");
						}
					}
				}
				pojo.remove("QUERY_C_PORT_CODE");
				pojo.put("ARRAY_C_PORT_CODE", buf.toString());
				// Defaults the check-state filter to "SearchUnAudit" only when the port list was
				// built here; an explicit ARRAY_C_PORT_CODE skips this default.
				if(! pojo.containsKey("N_CHECK_STATE")){
					pojo.put("N_CHECK_STATE","SearchUnAudit");
				}
			}
				parameters = (HashMap<String, Object>) pojo.clone();
					classString = String.valueOf(parameters.get("dataClass"));//查询时参数分类
				Class clazz = PojoLoader.getPojoClassById(classString,bundleContext);
			if(page==null){
				page = new PageInation();
				page.setCurrPage(1);
				page.setPageSize(5);
				
				page.setUsePage(true);
				
			}
			List<BasePojo> dataList = dao.queryByConditionPage(parameters, page,
					clazz);

			queryRes.setDataList(dataList);
			// 获得总行数
			parameters = (HashMap<String, Object>) pojo.clone();
			recCount = dao
					.queryByConditionCount(parameters);
			page.setTotalNum(recCount);
			// 设置page
			queryRes.setPage(page);
			// 设置table的headList
			queryRes.setHeadKeyList( 
					ServiceAssistance.getListHead(menId, UcoActivator.class));
			// The head list here comes from the menu code alone, unlike queryByCondition's
			// three-way choice.
			setShowConvertAssemble(queryRes);
			queryRes.setOperRes("Success");
			queryRes.setMenuId(menId);
		} catch (Exception ex) {
			logger.log("清算综合参数设置：查询失败", ex);
			queryRes.setOperRes("Fault");
		}
		return queryRes;

	}

	@Override
	public List<String> getItemParaRelaInfo() throws Exception {
		return serviceDao.getItemParaRelaInfo();
	}

	@Override
	public String getPublicParamInfo(String C_DSP_CODE,String dVDate) {
		// The cast holds because the constructor put a CoParamDao into dao.
		return ((CoParamDao)dao).getPublicParamInfo(C_DSP_CODE,dVDate);
	}

	public String insertOrUpdate(List<BasePojo> pojoList) {
		String retInfo = "";
		try {
			// Auditing applies only when safeData exists and N_CHECK is zero or less. Then each
			// auditable record is saved as already audited (state 1), with the current user and a
			// timestamp of the form "yyyyMMdd HH:mm:ss".
			if (safeData != null && safeData.getN_CHECK() <= 0) {
				for(BasePojo pojo : pojoList){
					if(pojo instanceof AuditableParamPojo){
						AuditableParamPojo auditPojo = (AuditableParamPojo) pojo;
						auditPojo.setAuditState(1);
						auditPojo.setOperator(ContextFactory.getContext()
								.getUserCode());
						auditPojo.setAuditDate(DateUtil.getNow(
								"yyyyMMdd HH:mm:ss"));
					}				
				}
			}
			// The identifiers the DAO returns are passed on to build the success message for the
			// current menu.
			List<String> cidenList = serviceDao.insertOrUpdate(pojoList);
			retInfo = ReturnInfoGenerator.getSaveOKStr(menuId,cidenList);
		} catch (Exception ex) {
			String errorMess = "";
			// A null message is treated as empty so the contains checks below cannot throw.
			String exMessage = ex.getMessage() == null ? "" : ex.getMessage();
			// ORA-00001 is Oracle's unique-constraint violation, so the message is built from the
			// unique-key check against the first record.
			if (exMessage.contains("ORA-00001")) {
				errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(),serviceDao,pojoList.get(0));
			} else if (exMessage.contains(
					"Invalid Date Data While oper UpdateById ! ")) {
				errorMess = ReturnInfoGenerator.getDateErrStr();
			} else {
				errorMess = ReturnInfoGenerator
						.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
			}
			logger.log(new StringBuilder("产品指标配置参数保存失败").append(ex.getMessage()).toString());
			// Both the cause and the user-facing text go to the caller; nothing is returned on
			// failure.
			throw new ErrorMessageException(ex, errorMess);
		}
		return retInfo;
	}
	
	@Override
	public Map<String,List<String>> getAllPortCustomParam(String paraType)throws Exception{
		return serviceDao.getAllPortCustomParam(paraType);
	}
	@Override
	public Map<String, List<OperationalParam>> getRefParam() throws Exception {
			
		return serviceDao.getRefParam();
	}

	@Override
	public OperationalParam queryAcctParamValuebyCode(
			HashMap<String, Object> paraMap, String menuId) throws Exception{
		// Missing keys become a single space rather than null, and the port-class argument is
		// always a single space.
		String portAndGroup = paraMap.get("ARRAY_C_PORT_CODE") != null ? paraMap.get("ARRAY_C_PORT_CODE").toString() : " ";
		String dspCode = paraMap.get("C_DSP_CODE") != null ? paraMap.get("C_DSP_CODE").toString() : " ";
		String dspClass=paraMap.get("C_DSP_CLASS") != null ? paraMap.get("C_DSP_CLASS").toString() : " ";
		OperationalParam operationalParam = serviceDao.getParamInfoByDspCodeAndPort(dspClass, dspCode, portAndGroup, " ");
		return operationalParam;
	}
	
	@Override
	public String getCNnameByCode(String c_plat_value){
		return serviceDao.getCNnameByCode(c_plat_value);
	}
	
	@Override
	public String updateById(List<BasePojo> pojo){
		// For a non-empty list, the first record's class picks the menu id (CO, AO or SV,
		// case-insensitive) before the base update runs. Any other class leaves menuId unchanged,
		// and the cast requires an OperationalParam.
		if(pojo.size() > 0){
			OperationalParam op =  (OperationalParam) pojo.get(0);
			if("CO".equalsIgnoreCase(op.getC_DSP_CLASS())){
				this.setMenuId("clearParams");
			}else if("AO".equalsIgnoreCase(op.getC_DSP_CLASS())){
				this.setMenuId("acctparams");
			}else if("SV".equalsIgnoreCase(op.getC_DSP_CLASS())){
				this.setMenuId("securitiesvaluation");
			}
		}
		return super.updateById(pojo);
		
	}
}
