/*
 * Stores and looks up which execution plans are tied to which portfolios, mostly by passing calls
 * through to one PortRelaPlanDao. The constructor also sets that DAO as the inherited dao, so
 * ServiceBus query and insert use it. The copy method carries audited plan links from one source
 * portfolio to a list of targets. It loads the source rows once, then for each target checks for
 * existing rows, inserts copies only when there are none, and writes a business log record at the
 * start and at the end. Other methods delete by plan, adjust date sections, or read plan codes and
 * ports.
 */
package com.brabelor.para.ab.portrelaplan.service.impl;

import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.common.co.SafeData;
import com.brabelor.framework.api.common.pi.ISafeDataDataService;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.ICopyAbleFun;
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
import com.brabelor.mvc.pojo.PojoLoader;
import com.brabelor.para.ab.portrelaplan.dao.PortRelaPlanDao;
import com.brabelor.para.ab.portrelaplan.dao.PortRelaPlanSqlBuilder;
import com.brabelor.para.ab.portrelaplan.pojo.PortRelaPlan;
import com.brabelor.para.ab.portrelaplan.pojo.PortRelaPlanQuery;
import com.brabelor.para.ab.portrelaplan.service.IPortRelaPlanService;
import com.brabelor.para.ao.execplan.pojo.ExecPlan;
import com.brabelor.para.ao.execplan.service.IExecPlanService;
import com.brabelor.para.ao.execplan.service.impl.ExecPlanService;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.platform.support.dataservice.service.IVocDataService;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PortRelaPlanService extends ServiceBus<PortRelaPlanService> implements IPortRelaPlanService, ICopyAbleFun {

	private PortRelaPlanDao serviceDao = null;

	public PortRelaPlanService() throws Exception {
		this.serviceDao = new PortRelaPlanDao(DbPoolFactory.getInstance().getPool(), new PortRelaPlanSqlBuilder());
		// Sharing the DAO with the inherited field makes super.query and dao.insert in copy work
		// on the same DAO as the delegating methods below.
		this.dao = this.serviceDao;
	}
	
	public String checkDateCross(HashMap<String, Object> paramMap){
		String checkRes = "";
		// Passes the map straight to the DAO and returns its string result unchanged.
		checkRes = serviceDao.checkDateCross(paramMap);
		return checkRes;
	}

	@Override
	public List<String> copy(String portCode, String[] portCodeList, String dataCode, String execProcCode, String checkState) {
		// Business-log writer for the per-target start and end records, separate from the debug
		// logger.
		ILogger log = (ILogger) DataProcServiceFactroy.getInstance().createService(ILogger.class);
		logger.debug("方案复制开始");
		// Query filter that first selects the source portfolio's rows. It is reused for each
		// target by swapping only C_PORT_CODE, while the plan type and plan-code list stay fixed.
		HashMap<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("C_PORT_CODE", portCode);
		paraMap.put("C_PLAN_TYPE", dataCode);
		StringBuffer planCodes = new StringBuffer(); 
		try {
			// Gathers every execution plan code of this type into one comma list. For example,
			// plans P1 and P2 give "P1,P2" once the trailing comma is cut. With no plans, or if
			// the lookup throws, the list stays empty.
			IExecPlanService eps = new ExecPlanService();
			List<ExecPlan>  list = eps.getExecPlanByType(dataCode);
			for (ExecPlan ep : list) {
				planCodes.append(ep.getC_PLAN_CODE()).append(",");
			}
			if(planCodes.length() > 0){
				planCodes = new StringBuffer(planCodes.substring(0, planCodes.length() - 1));
			}
			
		} catch (Exception e) {
			logger.log("组合关联方案模块：数据复制数据出错",e);
		}
		paraMap.put("ARRAY_C_PLAN_CODE", planCodes.toString());
		// Source rows, loaded once and used as the template for every target.
		List<BasePojo> basepojos = super.query(paraMap, PortRelaPlanQuery.class);
		List<BasePojo> saveList = new ArrayList<BasePojo>();
		String userCode = ContextFactory.getContext().getUserCode();
		IPortDataService portDataService = (IPortDataService) YssServiceFactory
				.getInstance().createService(IPortDataService.class);
		// Turns a port code into display text, used only in the log message prefix.
		HashMap<String, String> map = portDataService.getKeyConvertMap();
		IVocDataService vocDataService = (IVocDataService) YssServiceFactory
				.getInstance().createService(IVocDataService.class);
		ISafeDataDataService safeDataService = (ISafeDataDataService)HttpServiceFactory.getInstance().createService(ISafeDataDataService.class);
		// Safe-data settings for the planRelaPort function. When they are null, copies keep the
		// source audit state.
		SafeData safeData = safeDataService.getByFunCode("planRelaPort");
		
		// Each target gets its own insert and log record, and an insert failure on one target is
		// logged before the loop goes on to the next.
		for (int i = 0; i < portCodeList.length; i++) {
			paraMap.remove("C_PORT_CODE");
			paraMap.put("C_PORT_CODE", portCodeList[i]);
			saveList.clear();
			// The target's existing rows decide the branch: if it has any row for these plans and
			// this type, nothing is copied to it.
			saveList = super.query(paraMap, PortRelaPlanQuery.class);
			Port newPort = (Port) portDataService.getPojoByCode(portCodeList[i]);
			if (saveList.size() == 0) {
				BEN_RECORD ben_Record = new BEN_RECORD(userCode);
				for (int j = 0; j < basepojos.size(); j++) {
					PortRelaPlanQuery pojo = (PortRelaPlanQuery)basepojos.get(j);
					// Only source rows with audit state 1 are copied, so a target can receive
					// fewer rows than the source holds.
					if (pojo.getAuditState() == 1) {
						PortRelaPlan savePojo = new PortRelaPlan();
						savePojo.setAuditState(pojo.getAuditState());
						
						if(safeData!=null){
							// Only the copied row is changed here, so the shared template keeps
							// its state for later targets.
							if(safeData.getN_CHECK()==1 && "0".equals(checkState) ){
								// For example, with N_CHECK 1 and checkState "0", an audited
								// source row becomes a copy with state 0. Any other checkState,
								// such as "1", keeps the source value 1.
								savePojo.setAuditState(0);
							}
	                    }
	                    
						savePojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
						savePojo.setC_DESC(pojo.getC_DESC());
						savePojo.setC_PLAN_CODE(pojo.getC_PLAN_CODE());
						savePojo.setC_PLAN_TYPE(pojo.getC_PLAN_TYPE());
						savePojo.setC_PORT_CODE(portCodeList[i]);
						savePojo.setEndUseDate(pojo.getEndUseDate());
						savePojo.setId("");
						savePojo.setModifier(userCode);
						savePojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
						savePojo.setOperator(userCode);
						
						try {
							// For AO_VAL the start date is the target portfolio's build date;
							// other types take the source start date. If the conversion throws, it
							// is logged and the start date is set from neither.
							if(dataCode.equals("AO_VAL")){
								savePojo.setStartUseDate(YssFun.toSqlDate(newPort.getD_BUILD()));
							}else{
								savePojo.setStartUseDate(pojo.getStartUseDate());	
							}
						} catch (YssException e) {
							logger.log(e.getMessage(), e);
						}
						
						saveList.add(savePojo);
					}
				}
				
				// Log prefix made of the port's display text followed by the plan type's
				// vocabulary text.
				String pre = "组合" + map.get(portCodeList[i])
						+ vocDataService.getKeyConvertMap().get(dataCode);
				try {
					ben_Record.init(portCodeList[i], dataCode, null);
					ben_Record.BeginLog();
					// The record is written once here after BeginLog and again in finally with its
					// outcome, so each target gets a start entry and a finish entry.
					log.write(execProcCode, ben_Record);
					ben_Record.appendDetailMes("组合代码：" + portCodeList[i] + "，数据项代码：" + dataCode);
					// All copies for this target go in one insert. If it throws, the record is
					// marked failed with the same "already has parameters" detail that the skip
					// branch writes.
					dao.insert(saveList);
					String end = "复制成功" + saveList.size() + "条数据，参照组合共" + saveList.size() + "条数据！";
					ben_Record.appendDetailMes(pre + end );
					ben_Record.EndLog_Success(end);
				} catch (Exception e) {
					logger.log("组合关联方案模块：数据复制数据出错",e);
					ben_Record.appendDetailMes(pre + "已有参数，不允许进行复制！"	);
					ben_Record.EndLog_Fail("复制数据错误！");
				} finally {
					saveList.clear();
					ben_Record.setC_User_Code(userCode);
					log.write(execProcCode, ben_Record);
				}

			} else {
				// The target already has rows, so nothing is inserted, and a start record and a
				// failed end record are written as on the failure path above.
				BEN_RECORD ben_Record = new BEN_RECORD(userCode);
				ben_Record.init(portCodeList[i], dataCode, null);
				ben_Record.BeginLog();
				String pre = "组合" + map.get(portCodeList[i])
						+ vocDataService.getKeyConvertMap().get(dataCode);
				log.write(execProcCode, ben_Record);
				ben_Record.appendDetailMes("组合代码：" + portCodeList[i] + "，数据项代码：" + dataCode);
				ben_Record.appendDetailMes(pre + "已有参数，不允许进行复制！");
				ben_Record.EndLog_Fail("复制数据错误！");
				saveList.clear();
				ben_Record.setC_User_Code(userCode);
				log.write(execProcCode, ben_Record);
			}
			logger.debug("复制组合  " + portCodeList[i]);
		}
		logger.debug("方案复制结束");
		// Always returns null; results are reported only through the business log.
		return null;
	}

	public String deleteByPlan(String planCode, String planType) throws ServiceException {
		try {
			serviceDao.deleteByPlan(planCode, planType);			
		} catch (Exception ex) {
			throw new ServiceException(ex);
		}
		return "";
	}
	
	public String deleteByPlan(String planCode, String planType,List<String> portList) throws ServiceException {
		try{
			serviceDao.deleteByPlan(planCode, planType,portList);
		}catch (Exception ex) {
			throw new ServiceException(ex);
		}
		return "";
	}

	public QueryRes getAllPlanPojosByPortAndPlayType(HashMap<String, Object> paraMap) throws ServiceException {
		QueryRes queryRes = new QueryRes();
		String classString = "";
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		try {
			// dataClass names the pojo class that PojoLoader resolves through this bundle context.
			// If the key is missing, String.valueOf gives the text "null".
			classString = String.valueOf(paraMap.get("dataClass"));
			Class<?> clazz = PojoLoader.getPojoClassById(classString, this.bundleContext);
			pojoList = serviceDao.getAllPlanPojosByPortAndPlayType(paraMap, clazz);
			// Puts the DAO's list into queryRes, passing 0, null and this service's menuId.
			this.fillResultObject(queryRes, pojoList, 0, null, this.menuId);			
		} catch (Exception e) {
			// A YssRuntimeException is rethrown without wrapping; any other failure is wrapped in
			// ServiceException.
			if (e instanceof YssRuntimeException) {
				throw (ServiceException) e;
			} else {
				throw new ServiceException(e);
			}
		}
		return queryRes;
	}

	public HashMap<String, String> getPortsByPlan(String planCode, String planType) throws Exception {
		return serviceDao.getPortsByPlan(planCode, planType);
	}

	public String updateTimeSection(HashMap<String, Object> paraMap) throws ServiceException {
		// The DAO's ajust chooses the ports to update. For each port the current section is
		// updated before the previous one. The method returns a single space rather than the empty
		// string that the deletes return.
		List<String> ports = serviceDao.ajust(paraMap);
		for (String port : ports) {
			serviceDao.updateCurrentSection(paraMap, port);
			serviceDao.updatePreSection(paraMap, port);
		}
		return " ";
	}

	/**
	 * This lookup and those down to queryPlanIdByDatCode pass their arguments to the DAO unchanged
	 * and return its result.
	 */
	public HashMap<String, String> getPortsHasNotPlan(String planType) throws Exception{
		return serviceDao.getPortsHasNotPlan(planType);
	}

	public String getPlanCodeByPortAndType(HashMap<String, Object> paraMap) throws ServiceException {
		return serviceDao.getPlanCodeByPortAndType(paraMap);
	}

    public String queryAOLevelPlanCode(String portCode){
        return serviceDao.queryAOLevelPlanCode(portCode);
    }

    public String queryPlanIdByPort(String port, Date actDate){
        return serviceDao.queryPlanIdByPort(port, actDate);
    }

    public String queryPlanIdByPort(String port, Date actDate, String planType){
        return serviceDao.queryPlanIdByPort(port, actDate, planType);
    }
	
	public String queryPlanIdByDatCode(String port){
		return serviceDao.queryPlanIdByDatCode(port);
	}

    /*************************************************************************
     * facade
     *************************************************************************/

    /** 根据组合代码、计划类型、日期获取方案记录
     * @param portCode
     * @param date
     * @param dataType
     * @param faCode
     * @return
     * @throws Exception
     */
    public PortRelaPlan queryPlanByPort(String portCode, java.util.Date date, String dataType,String faCode) throws
        Exception{
        // Delegates to the DAO unchanged, as does deletePortPlan below, which also forwards the
        // caller's Connection with its other arguments.
        return serviceDao.queryPlanByPort(portCode, date, dataType,faCode);
    }

    /** 批量插入组合关联执行方案记录
     * @param planList
     * @param conn
     * @return
     */
    public List<String> insertPortRelaPlan(List<PortRelaPlan> planList,
                                           Connection conn){return serviceDao.insertPortRelaPlan(planList,conn);}

    ;

    /** 删除组合的方案记录
     * @param portCode
     * @param date
     * @param dataType
     * @param faCode
     * @param conn
     * @return
     * @throws Exception
     */
    public int deletePortPlan(String portCode, java.util.Date date,
                              String dataType,String faCode,Connection conn) throws
        Exception{{return serviceDao.deletePortPlan(portCode,date,dataType,faCode,conn);}}

}
