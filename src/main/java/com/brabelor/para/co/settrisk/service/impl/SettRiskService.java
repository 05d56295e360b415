/*
 * Settlement risk fund parameter service built on ServiceBus, with a SettRiskDao over the
 * UcoActivator pool and a SettRiskSqlBuilder. copy reads every record of a reference portfolio
 * through the inherited query. For each target portfolio, it re-stamps the audited records and
 * inserts them through dao. Each portfolio gets its own BEN_RECORD business log entry, which is
 * written once when it starts and again with the outcome.
 */
package com.brabelor.para.co.settrisk.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.SafeData;
import com.brabelor.framework.api.common.pi.ISafeDataDataService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.service.HttpServiceFactory;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.co.settrisk.dao.SettRiskDao;
import com.brabelor.para.co.settrisk.dao.SettRiskSqlBuilder;
import com.brabelor.para.co.settrisk.pojo.SettRisk;
import com.brabelor.para.co.settrisk.service.ISettRiskService;
import com.brabelor.platform.support.dataservice.service.IPortDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettRiskService extends ServiceBus<SettRiskService> implements
		ISettRiskService {
	
	/**
	 * This is the same object as the inherited dao. It is kept with its concrete SettRiskDao type.
	 */
	private SettRiskDao serviceDao = null;

	/**
	 * 构造方法
	 * @throws Exception
	 */
	public SettRiskService() throws Exception{
		serviceDao = new SettRiskDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new SettRiskSqlBuilder());
		// The inherited query and insert calls go through dao, so the constructor must set it
		// before copy can run.
		this.dao = serviceDao;
	}

	/*
	 * 将参照组合中已审核的结算风险基金参数复制到组合列表中的各组合
	 */
	public List<String> copy(String portCode, String[] portCodeList,
								String dataCode, String execProcCode,
								String checkState) {
		ILogger log = (ILogger) DataProcServiceFactroy.getInstance().createService(ILogger.class);
		BEN_RECORD ben_Record = null;
		
		logger.debug("结算风险基金复制开始");
		
		SettRisk settRisk;
		HashMap<String, Object> paraMap =new HashMap<String, Object>();
    	paraMap.put("ARRAY_C_PORT_CODE", portCode);
    	// The single reference portfolio code is passed under the array parameter name, so every
    	// record of that portfolio is returned, whatever its audit state.
    	List<BasePojo> basepojos=super.query(paraMap, SettRisk.class);
    	// Only records whose audit state is 1 when read are copied. The flags are taken before the
    	// loop starts.
    	boolean[] audited = new boolean[basepojos.size()];
    	for(int k = 0; k < basepojos.size(); k++){
    		audited[k] = ((SettRisk) basepojos.get(k)).getAuditState() == 1;
    	}
    	List<BasePojo> saveList = new ArrayList<BasePojo>();
		String userCode = ContextFactory.getContext().getUserCode();
		ISafeDataDataService safeDataService =(ISafeDataDataService)HttpServiceFactory.getInstance().createService(ISafeDataDataService.class);// 进行复审校验
    	// The "settleRisk" review setting decides the audit state of the copies. If N_CHECK is 1
    	// and checkState is "0", the copies are saved with audit state 0.
    	SafeData safeData = safeDataService.getByFunCode("settleRisk");
		for(int i = 0; i < portCodeList.length; i++){
			// A fresh log record is made for each target portfolio, so each portfolio is logged on
			// its own.
			ben_Record = new BEN_RECORD(userCode);
			for(int j = 0; j < basepojos.size(); j++){
				settRisk = (SettRisk) basepojos.get(j);
				if (audited[j]){
					if (null != safeData&&safeData.getN_CHECK()==1&&"0".equals(checkState)){
						// The reference object itself is changed; the original audit states are
						// kept in audited, so later portfolios still copy it.
						settRisk.setAuditState(0);
					}
					// The reference pojos are reused for every portfolio and overwritten in place.
					// This works because they are inserted and saveList is cleared before the next
					// portfolio changes them.
					settRisk.setC_PORT_CODE(portCodeList[i]);
					// The id is blanked so the reference row's id is not carried into the insert.
					settRisk.setId("");
					settRisk.setOperator(userCode);
					settRisk.setModifier(userCode);
					// The modify date and the audit date both get the current time in "yyyyMMdd
					// HH:mm:ss" format.
					settRisk.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
					settRisk.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
					saveList.add(settRisk);
				}
			}
			
			IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance()
					.createService(IPortDataService.class);
			// The map from portfolio code to display name is used only to build the log message
			// text.
			HashMap<String, String> map = portDataService.getKeyConvertMap();
			
			String pre = "组合"+map.get(portCodeList[i])+"结算风险基金";	    
			String end="";
			try {
				ben_Record.init(portCodeList[i], dataCode, null);
				ben_Record.BeginLog();
				// This first write records the started entry. The finally block writes it again
				// with the success or failure outcome.
				log.write(execProcCode, ben_Record);
				ben_Record.appendDetailMes("组合代码："+portCodeList[i]+"，数据项代码："+ dataCode);
				dao.insert(saveList);
				// Both counts in the message use saveList.size(). For example, with 3 audited
				// reference records, it reads "复制成功3条数据，参照组合共3条数据！".
				end ="复制成功"+saveList.size()+"条数据，参照组合共"+saveList.size()+"条数据！";
				ben_Record.appendDetailMes(pre+end);
				ben_Record.EndLog_Success(end);
			} catch (Exception e) {
				logger.log("结算风险金设置：产品参数复制在复制结算风险金参数信息时出错",e);
				// Any exception from init, the first log write or the insert is recorded with the
				// same message, which says the parameters already exist.
				ben_Record.appendDetailMes(pre+"已有参数，不允许进行复制！");
				ben_Record.EndLog_Fail("复制数据错误！");
			}finally{
				// saveList is cleared even after a failure, so the records of a failed portfolio
				// are not inserted again with the next one.
				saveList.clear();
				ben_Record.setC_User_Code(userCode);
				log.write(execProcCode, ben_Record);
			}
			logger.debug("复制组合  " + portCodeList[i]+"");
		}
		logger.debug("结算风险基金复制结束");
				
		// Results are reported only through the business log, and the method returns null.
		return null;
	}
}
