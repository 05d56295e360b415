/*
 * Serves the accounting comprehensive parameter screens. It adds a parameter-class filter
 * (C_DSP_CLASS, normally AO) to the caller's condition map, then delegates to a coparam service
 * that is either looked up through ServiceInstance or newly constructed. The constructor installs
 * a CoParamDao on the shared pool as the inherited dao, and copy uses it directly to read a source
 * portfolio's parameters and insert copies for each target portfolio, logging one BEN_RECORD per
 * target. Most query methods catch and log failures and return their starting value; getDvTypeDisp
 * instead lets exceptions reach the caller.
 */
package com.brabelor.para.ao.acctparam.service.impl;

import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.SafeData;
import com.brabelor.framework.api.common.pi.ISafeDataDataService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.service.HttpServiceFactory;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.service.ServiceInstance;
import com.brabelor.para.ao.acctparam.service.IAcctParamService;
import com.brabelor.para.bi.coparam.dao.CoParamDao;
import com.brabelor.para.bi.coparam.dao.CoParamSqlBuilder;
import com.brabelor.para.bi.coparam.pojo.OperationalParam;
import com.brabelor.para.bi.coparam.pojo.OperationalParamQuery;
import com.brabelor.para.bi.coparam.service.ICoParamService;
import com.brabelor.para.bi.coparam.service.impl.CoParamService;
import com.brabelor.platform.support.dataservice.service.IPortDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AcctParamService extends ServiceBus<AcctParamService> implements
		IAcctParamService {

	/**
	 * Also assigned to the inherited dao; copy reads and inserts through that field.
	 */
	private CoParamDao serviceDao = null;

	// 调用派生service的方法
	private ICoParamService paraService = null;

	public AcctParamService() throws Exception {
		serviceDao = new CoParamDao(DbPoolFactory.getInstance().getPool(), new CoParamSqlBuilder());
		this.dao = serviceDao;
	}
	@Override
	public QueryRes queryAcctParamByCondition(HashMap<String, Object> paraMap, PageInation page) {
		// Starts as an empty result so a failure still returns a non-null QueryRes, but one
		// without the menu id.
		QueryRes res = new QueryRes();
		
		try {
			// The caller's map is changed in place; any C_DSP_CLASS it carried is overwritten with
			// AO.
			paraMap.put("C_DSP_CLASS", "AO");
			paraService = (ICoParamService) ServiceInstance.getInstance(ICoParamService.class.getSimpleName());
			res = paraService.queryByCondition(paraMap, page);
			// menuId is the inherited service-bus field; copying it onto the result ties the rows
			// to the calling menu.
			res.setMenuId(menuId);
		} catch (Exception e) {
			logger.log("核算综合参数设置：查询核算参数出错",e);
		}
		
		return res;
	}
	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page) {
		QueryRes res = new QueryRes();
		
		try {
			// AO is only the default; the FUN_CODE branches below may replace it.
			paraMap.put("C_DSP_CLASS", "AO");
			// Builds a new CoParamService here, unlike the ServiceInstance lookup used by the
			// other query methods.
			paraService = new CoParamService();
			//新增科目核算参数
			if(paraMap.containsKey("FUN_CODE")&&"hbcsparams".equals(paraMap.get("FUN_CODE"))){
				// For FUN_CODE hbcsparams the class becomes HB, the FUN_CODE value is kept as
				// menuId, and the key is removed so it is not sent as a condition. Example:
				// {FUN_CODE=hbcsparams} becomes {C_DSP_CLASS=HB} with menuId hbcsparams. Because
				// menuId is an instance field, the value also stays for later calls such as
				// queryAcctParamValuebyCode.
				menuId = String.valueOf(paraMap.get("FUN_CODE"));
				paraMap.remove("C_DSP_CLASS");
				paraMap.put("C_DSP_CLASS", "HB");
				paraMap.remove("FUN_CODE");
			}
			//净值确认公式参数
			if(paraMap.containsKey("FUN_CODE")&&"jzqrszparams".equals(paraMap.get("FUN_CODE"))){
				// Same rewrite for jzqrszparams with class NAV_CONFIRM; at most one branch
				// matches, since the first removes FUN_CODE.
				menuId = String.valueOf(paraMap.get("FUN_CODE"));
				paraMap.remove("C_DSP_CLASS");
				paraMap.put("C_DSP_CLASS", "NAV_CONFIRM");
				paraMap.remove("FUN_CODE");
			}
			// menuId is the FUN_CODE value when a branch matched, otherwise whatever the instance
			// already held.
			res = paraService.queryByConditionAndMenuId(paraMap, page,menuId);
		} catch (Exception e) {
			logger.log("核算综合参数设置：查询核算参数出错",e);
		}
		
		return res;
	}
	@Override
	public List<BasePojo> queryAcctParamList(HashMap<String, Object> paraMap) {
		// Stays null if the lookup or the query throws.
		List<BasePojo> dataList = null;
		try {
			paraMap.put("C_DSP_CLASS", "AO");
			paraService = (ICoParamService) ServiceInstance.getInstance(ICoParamService.class.getSimpleName());
			dataList = paraService.queryListByCondition(paraMap);
		} catch (Exception e) {
			logger.log("核算综合参数设置：查询核算参数出错",e);
		}
		
		return dataList;
	}
	
	@Override
	public List<BasePojo> queryAcctParamListWithPage(HashMap<String, Object> paraMap, PageInation page) {
		List<BasePojo> dataList = null;
		
		try {
			paraMap.put("C_DSP_CLASS", "AO");
			paraService = (ICoParamService) ServiceInstance.getInstance(ICoParamService.class.getSimpleName());
			dataList = paraService.queryPageListByCondition(paraMap, page);
		} catch (Exception e) {
			logger.log("核算综合参数设置：查询核算参数出错",e);
		}
		
		return dataList;
	}

	@Override
	public String getDvTypeDisp(String c_DV_TYPE) throws Exception {
		
		// No try/catch here, so lookup or query failures reach the caller as the throws clause
		// declares.
		paraService = (ICoParamService) ServiceInstance.getInstance(ICoParamService.class.getSimpleName());
		
		return paraService.getDvTypeDisp(c_DV_TYPE);
	}
	
	/**
	 * Copies the source portfolio's parameters to each portfolio in portCodeList, with one insert
	 * and one log record per target. A row is copied only if its parameter type is
	 * PORT_PARAM_CUSTOM, its class is AO and its audit state is 1. Each copy gets the target
	 * portfolio code, a blank id, the current user as operator and modifier, and the current time
	 * as modify and audit dates. The method always returns null, so outcomes are reported only
	 * through the BEN_RECORD logs.
	 */
	public List<String> copy(String portCode, String[] portCodeList,
			String dataCode, String execProcCode,String checkState) {
		// Receives each target's BEN_RECORD twice: once after it starts and again in finally with
		// the outcome.
		ILogger log = (ILogger) DataProcServiceFactroy.getInstance().createService(ILogger.class);
		logger.debug("核算综合参数复制开始");
		PageInation page = new PageInation();
		HashMap<String, Object> paraMap = new HashMap<String, Object>();
		// The single source portfolio code is passed under ARRAY_C_PORT_CODE, with a new default
		// PageInation.
		paraMap.put("ARRAY_C_PORT_CODE", portCode);
		paraMap.put("C_DSP_CLASS", "AO");
		// Read once before the loop, so every target gets copies of the same source rows. Each
		// element is later cast both to OperationalParamQuery and to OperationalParam, so the
		// returned objects must satisfy both casts.
		List<BasePojo> basepojos = dao.queryByConditionPage(paraMap, page, OperationalParam.class);
		// Shared across targets; finally clears it, so each target inserts only its own copies.
		List<BasePojo> saveList = new ArrayList<BasePojo>();

		String userCode = ContextFactory.getContext().getUserCode();
		// The safe-data entry for acctparams decides whether copies must be re-audited; it may be
		// null, which the check below allows for.
		ISafeDataDataService safeDataService = (ISafeDataDataService) HttpServiceFactory.getInstance().createService(ISafeDataDataService.class);
		//是否需要审核
		SafeData safeData = safeDataService.getByFunCode("acctparams");
		for (int i = 0; i < portCodeList.length; i++) {

			// A fresh log record for each target, owned by this loop pass.
			BEN_RECORD ben_Record = new BEN_RECORD(userCode);
			for (int j = 0; j < basepojos.size(); j++) {
				
				OperationalParamQuery query = (OperationalParamQuery) basepojos.get(j);
				// Rows of any other parameter type or class are skipped for every target.
				if("PORT_PARAM_CUSTOM".equals(query.getC_PARAM_TYPE())&&"AO".equals(query.getC_DSP_CLASS())){
					// A new object is built for each target, so setting the portfolio code below
					// never changes the source row or earlier copies.
					OperationalParam pojo = toOperationalParam((OperationalParam)basepojos.get(j));
					// Only source rows in audit state 1 are copied.
					if(pojo.getAuditState()==1){
						//参数复制时如果参照组合并且被参照组合需要经过审核 && 且操作为保存，则复制到目的组合的现有数据的审核状态为待审核，
						if(safeData!=null&&safeData.getN_CHECK()==1&&"0".equals(checkState)){
							// Example: source state 1, N_CHECK 1 and checkState "0" give a copy in
							// state 0; with no safe data, another N_CHECK or another checkState,
							// the copy keeps state 1.
							pojo.setAuditState(0);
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
				
			}
			// Fetched for each target; map.get on the target code supplies the text in the log
			// prefix, and a code missing from the map appears as "null" in that text.
			IPortDataService portDataService =(IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
			HashMap<String,String> map = portDataService.getKeyConvertMap();
			//设置校验登陆提示
			String pre = "组合"+map.get(portCodeList[i])+"核算综合参数";
			String end = "";
			try {
				// The record is initialised and started, then written once so the start is logged
				// before the insert runs.
				ben_Record.init(portCodeList[i], dataCode, null);
				ben_Record.BeginLog();
				log.write(execProcCode, ben_Record);
				ben_Record.appendDetailMes("组合代码："+portCodeList[i]+"，数据项代码："+dataCode);

				// Inserts all of this target's copies in one call; any exception in this block,
				// including from the logging steps above, marks only this target failed and the
				// loop moves on.
				dao.insert(saveList);
				//拼接校验说明
				end = "复制成功"+saveList.size()+"条数据，参照组合共"+saveList.size()+"条数据！";
				ben_Record.appendDetailMes(pre+end);
				ben_Record.EndLog_Success(end);
			} catch (Exception e) {
				logger.log("核算综合参数设置：产品参数复制功能在复制核算参数时出错", e);
				//拼接校验说明
				ben_Record.appendDetailMes(pre+"已有参数，不允许进行复制！");
				ben_Record.EndLog_Fail("复制数据错误！");
			}finally{
				// Runs on success and failure alike: it empties the list for the next target, then
				// writes the record again with its outcome.
				saveList.clear();
				ben_Record.setC_User_Code(userCode);
				log.write(execProcCode, ben_Record);
			}
			
			logger.debug("复制组合  " + portCodeList[i]);
		}
		logger.debug("核算综合参数复制结束");
		return null;
	}
	
	@Override
	public OperationalParam queryAcctParamValuebyCode(HashMap<String,Object> paraMap) throws Exception {
		OperationalParam operationalParam = null;
		try {
			paraMap.put("C_DSP_CLASS", "AO");
			paraService=new CoParamService();
			// Passes the instance's menuId, which queryByCondition may have set from FUN_CODE.
			operationalParam = paraService.queryAcctParamValuebyCode(paraMap,this.menuId);
		} catch (Exception e) {
			logger.log("核算综合参数设置：查询核算参数出错",e);
		}
		 
		return operationalParam;
	}
	/**
	 * Builds a new OperationalParam carrying the source's code, name, value, group, class and
	 * old-key fields plus its audit state. Id, portfolio code, operator and dates are left for
	 * copy to set, and the end-use date is fixed to the far-future constant parsed below.
	 */
	private OperationalParam toOperationalParam(OperationalParam operationalParam){
		
		OperationalParam pojo = new OperationalParam();
		pojo.setC_DSG_NAME(operationalParam.getC_DSG_NAME());
		pojo.setC_DSP_NAME(operationalParam.getC_DSP_NAME());
		// C_DSG_CODE takes the source C_DSG_CODE value.
		pojo.setC_DSG_CODE(operationalParam.getC_DSG_CODE());
		pojo.setC_DSP_CODE(operationalParam.getC_DSP_CODE());
		pojo.setC_DSP_VALUE_TYPE(operationalParam.getC_DSP_VALUE_TYPE());
		pojo.setC_DV_TYPE(operationalParam.getC_DV_TYPE());
		pojo.setC_PARAMS_VALUE_NAME(operationalParam.getC_PARAMS_VALUE_NAME());
		pojo.setC_DV_PARAMS_VALUE(operationalParam.getC_DV_PARAMS_VALUE());
		pojo.setC_DV_PLAT_VALUE(operationalParam.getC_DV_PLAT_VALUE());
		pojo.setC_PLAT_VALUE_NAME(operationalParam.getC_PLAT_VALUE_NAME());
		pojo.setC_DSP_GROUP_CODE(operationalParam.getC_DSP_GROUP_CODE());
		pojo.setC_DSP_GROUP_NAME(operationalParam.getC_DSP_GROUP_NAME());
		pojo.setC_DSP_CLASS(operationalParam.getC_DSP_CLASS());
		pojo.setC_DAT_CODE(operationalParam.getC_DAT_CODE());
		pojo.setC_DS_TYPE(operationalParam.getC_DS_TYPE());
		pojo.setC_DSP_OLD_CODE(operationalParam.getC_DSP_OLD_CODE());
		pojo.setC_PORT_OLD_CODE(operationalParam.getC_PORT_OLD_CODE());
		pojo.setC_BEGIN_OLD(operationalParam.getC_BEGIN_OLD());
		pojo.setAuditState(operationalParam.getAuditState());
		pojo.setEndUseDate(DateUtil.stringtoDate("9998-12-31", "yyyy-MM-dd"));
		
		return pojo;
		
	}
	
	
	@Override
	public String getPublicParamInfo(String dspCode, String date) {
		// Returned unchanged if the call throws, so on failure the caller gets this initial value.
		String value = "";
		
		try {
			paraService=new CoParamService();
			value = paraService.getPublicParamInfo(dspCode,date);
		} catch (Exception e) {
			logger.log("核算综合参数设置：查询核算参数出错",e);
		}
		
		return value;
	}



}
