/*
 * Copies the audited pending carry-over interest parameters of one portfolio to a list of target
 * portfolios, inserting them per target through the DAO set up in the constructor and writing a
 * business log record for each target. The source rows are fetched once, and the same objects are
 * re-stamped and inserted again for each target in turn.
 */
package com.brabelor.para.ao.accrws.service.impl;

import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.SafeData;
import com.brabelor.framework.api.common.pi.ISafeDataDataService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.service.HttpServiceFactory;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ao.accrws.dao.AccrWsDao;
import com.brabelor.para.ao.accrws.dao.AccrWsSqlBuilder;
import com.brabelor.para.ao.accrws.pojo.AccrWs;
import com.brabelor.para.ao.accrws.service.IAccrWsService;
import com.brabelor.platform.support.dataservice.service.IPortDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccrWsService extends ServiceBus<AccrWsService> implements IAccrWsService{ 
	private AccrWsDao serviceDao = null;
	/**
	 * Builds the DAO from the shared connection pool and hands it to ServiceBus, so super.query
	 * and dao.insert below go through it.
	 */
	public AccrWsService() throws Exception {
		this.serviceDao = new AccrWsDao(
				DbPoolFactory.getInstance().getPool(),
				new AccrWsSqlBuilder());
		super.dao = this.serviceDao;
	}
	

	//待结转款计息复制成功生成日志
	public List<String> copy(String portCode, String[] portCodeList,
			String dataCode, String execProcCode, String checkState) {
		ILogger log = (ILogger) DataProcServiceFactroy.getInstance().createService(ILogger.class);
		logger.debug("待结款计息设置复制开始");
		HashMap<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("ARRAY_C_PORT_CODE", portCode);
		List<BasePojo> basepojos = super.query(paraMap, AccrWs.class);
		List<BasePojo> saveList = new ArrayList<BasePojo>();
		String userCode = ContextFactory.getContext().getUserCode();
		ISafeDataDataService safeDataService = (ISafeDataDataService)HttpServiceFactory.getInstance()
				.createService(ISafeDataDataService.class);
		// Settings looked up under the function code "clearingAmount" decide below whether copies
		// may be saved unaudited.
		SafeData safeData = safeDataService.getByFunCode("clearingAmount");
		//只复制参照组合中已审核的参数，审核状态在复制时会被改写，故先筛选
		List<AccrWs> auditedPojos = new ArrayList<AccrWs>();
		for (int j = 0; j<basepojos.size(); j++) {
			AccrWs pojo = (AccrWs)basepojos.get(j);
			if(pojo.getAuditState() == 1) {
				auditedPojos.add(pojo);
			}
		}
		for (int i = 0; i < portCodeList.length; i++) {
			BEN_RECORD ben_Record = new BEN_RECORD(userCode);
			// The same objects are mutated for every target, so each target's insert must finish
			// before the next pass overwrites their port code and stamps.
			for (int j = 0; j<auditedPojos.size(); j++) {
				AccrWs pojo = auditedPojos.get(j);
				pojo.setAuditState(1);
				// Copies are saved unaudited (0) only when the setting exists, its N_CHECK is 1
				// and checkState is "0"; for example, checkState "1" gives 1.
				if(safeData != null && safeData.getN_CHECK() == 1 && "0".equals(checkState)){
					pojo.setAuditState(0);
				}
				pojo.setC_PORT_CODE(portCodeList[i]);
				// Without this, the copies would carry the source rows' ids.
				pojo.setId(""); //为新生成的,清除编号
				pojo.setOperator(userCode);
				pojo.setModifier(userCode);
				pojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				pojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				saveList.add(pojo);
			}
			//将组合代码转换为名称
			   IPortDataService portDataService = (IPortDataService)YssServiceFactory.getInstance().createService(IPortDataService.class);
		   	   HashMap<String, String> map = portDataService.getKeyConvertMap();// 获取组合代码和名称的集
			   // If the target code is missing from the map, the name part reads "null".
			   String pre ="组合"+map.get(portCodeList[i])+"待结款计息设置";
               try {
       			ben_Record.init(portCodeList[i], dataCode, null);
       			ben_Record.BeginLog();
       			// The record is written once at the start and again in finally with its outcome.
       			log.write(execProcCode, ben_Record);
       			ben_Record.appendDetailMes("组合代码："+portCodeList[i] +"，数据项代码：" + dataCode);
				dao.insert(saveList);
				// Both counts use saveList.size(); for example, 3 audited rows give 3 and 3.
				String end = "复制成功" + saveList.size()+"条数据，参照组合共"+saveList.size()+"条数据！";
				ben_Record.appendDetailMes(pre+ end);
                ben_Record.EndLog_Success(end);
			} catch (Exception e) { 
				logger.log("待结转款计息设置：产品参数复制功能在复制待结转款计息设置参数时出错", e);
                ben_Record.appendDetailMes(pre+"已有参数，不允许进行复制！");
                ben_Record.EndLog_Fail("复制数据错误！");
			}finally {
				// Cleared after every target, whether it succeeded or failed, so the next target
				// inserts only its own copies.
				saveList.clear();
				ben_Record.setC_User_Code(userCode);
				log.write(execProcCode, ben_Record);
			}
			logger.debug("复制组合  "+portCodeList[i]);
		}
		logger.debug("待结款计息设置复制结束");
		return null;
			
	}
	
}
