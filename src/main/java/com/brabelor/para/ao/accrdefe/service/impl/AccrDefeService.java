/*
 * Backs the settings service with AccrDefeDao and copies records from one port code to several
 * others. For each target, copy takes the source records in audit state 1 and stamps each with the
 * target code, a blank id, the current user and the current time. It inserts them in one batch and
 * writes a start entry and an end entry to the business log. checkDateIsOverlap is passed straight
 * to the DAO.
 */
package com.brabelor.para.ao.accrdefe.service.impl;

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
import com.brabelor.para.ao.accrdefe.dao.AccrDefeDao;
import com.brabelor.para.ao.accrdefe.dao.AccrDefeSqlBuilder;
import com.brabelor.para.ao.accrdefe.pojo.AccrDefe;
import com.brabelor.para.ao.accrdefe.service.IAccrDefeService;
import com.brabelor.platform.support.dataservice.service.IPortDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccrDefeService extends ServiceBus<AccrDefeService> implements IAccrDefeService {
	private AccrDefeDao serviceDao = null;

	public AccrDefeService() throws Exception {
		serviceDao = new AccrDefeDao(DbPoolFactory.getInstance().getPool(), new AccrDefeSqlBuilder());
		// Both fields hold the same DAO: dao serves the inherited query and insert, and serviceDao
		// keeps the concrete type for checkDateIsOverlap.
		dao = serviceDao;
	}

	public List<String> copy(String portCode, String[] portCodeList, String dataCode, String execProcCode, String checkState) {
		ILogger log = DataProcServiceFactroy.getInstance().createService(ILogger.class);
		logger.debug("预提待摊设置复制开始");
		HashMap<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("ARRAY_C_PORT_CODE", portCode);
		// The source is read again for each later target, so changes made in place do not carry over.
		List<BasePojo> basepojos = super.query(paraMap, AccrDefe.class);
		List<BasePojo> saveList = new ArrayList<BasePojo>();
		AccrDefe pojo;
		BEN_RECORD ben_Record;
		String userCode = ContextFactory.getContext().getUserCode();
		ISafeDataDataService safeDataService = HttpServiceFactory.getInstance().createService(ISafeDataDataService.class);
		// When no setting exists for this function code, safeData is null and the audit reset
		// below never applies.
		SafeData safeData = safeDataService.getByFunCode("accrdefe");
		for (int i = 0; i < portCodeList.length; i++) {
			// Each target gets its own log record under the current user.
			ben_Record = new BEN_RECORD(userCode);
			if (i > 0) {
				basepojos = super.query(paraMap, AccrDefe.class);
			}
			for (int j = 0; j < basepojos.size(); j++) {
				pojo = (AccrDefe) basepojos.get(j);
				// Records in any other audit state are skipped for every target.
				if(pojo.getAuditState() == 1){
					//是否开启审核
					if(safeData != null && safeData.getN_CHECK() == 1 && "0".equals(checkState)){
						// Reset to 0 only on this target's copies; later targets read fresh records.
						pojo.setAuditState(0);
					}
					pojo.setC_PORT_CODE(portCodeList[i]);
					// A blank id, so the copy does not carry over the source record's id.
					pojo.setId("");
					pojo.setOperator(userCode);
					pojo.setModifier(userCode);
					pojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
					pojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
					saveList.add(pojo);
				}
			}
			IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
			HashMap<String, String> map = portDataService.getKeyConvertMap();
			// An unmapped target code makes map.get return null, and the label then reads "null".
			String pre = "组合"+map.get(portCodeList[i])+"预提待摊设置";
			try {
				ben_Record.init(portCodeList[i], dataCode, null);
				ben_Record.BeginLog();
				log.write(execProcCode,ben_Record);
				ben_Record.appendDetailMes("组合代码："+portCodeList[i] + "，数据项代码："+dataCode);
				// There is one insert per target. If it throws, the failure is logged and the loop
				// goes on, so a failing target does not stop the rest.
				dao.insert(saveList);
				// Both counts are saveList.size(): for example, 3 audited source records give
				// "copied 3, reference had 3".
				String end = "复制成功"+saveList.size()+"条数据，参照组合共"+saveList.size()+"条数据！";
				ben_Record.appendDetailMes(pre+end);
				ben_Record.EndLog_Success(end);
			} catch (Exception e) {
				logger.log("预提待摊设置：产品参数复制功能在复制预提待摊设置参数时出错",e);
				ben_Record.appendDetailMes(pre+"已有参数，不允许进行复制！");
				ben_Record.EndLog_Fail("复制数据错误！");
			} finally{
				// Clearing in finally, even after a failed insert, keeps this target's records out
				// of the next target's batch.
				saveList.clear();
				ben_Record.setC_User_Code(userCode);
				// This second write records the result; the first was made before the insert.
				log.write(execProcCode, ben_Record);
			}
			logger.debug("复制组合  "+portCodeList[i]);
		}
		logger.debug("预提待摊设置复制结束");
		// Always returns null, so outcomes are reported only through the business log.
		return null;
	}

	@Override
	public String checkDateIsOverlap(HashMap<String, String> paraMap) {
		return serviceDao.checkDateIsOverlap(paraMap);
	}
}
