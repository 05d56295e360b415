/*
 * Copies one portfolio's valuation-method settings to other portfolios through the inherited
 * ServiceBus query and the DAO insert. copy reads the reference rows once and keeps the audited
 * rows of the requested type. For each target portfolio it re-stamps those rows with the target
 * code, user and time, inserts them as one batch and writes a business log record. A failing
 * portfolio does not stop the rest, and each target adds one message to the returned list.
 */
package com.brabelor.para.ao.pdvalmethod.service.impl;

import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ao.pdvalmethod.dao.PdValMethodDao;
import com.brabelor.para.ao.pdvalmethod.dao.PdValMethodSqlBuilder;
import com.brabelor.para.ao.pdvalmethod.pojo.PdValMethod;
import com.brabelor.para.ao.pdvalmethod.service.IPdValMethodService;
import com.brabelor.platform.support.dataservice.service.IPortDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 估值方法设置服务；构造时把自己的DAO交给父类，继承的增删改查都走它
 */
public class PdValMethodService extends ServiceBus<PdValMethodService> implements IPdValMethodService {
	private PdValMethodDao serviceDao = null;

	public PdValMethodService() throws Exception {
		this.serviceDao = new PdValMethodDao(
				DbPoolFactory.getInstance().getPool(),
				new PdValMethodSqlBuilder());
		super.dao = this.serviceDao;
	}

	/**
	 * 估值方法设置复制：把参照组合 oldportcode 已审核的估值方法（参数类型为 param_type 的，
	 * param_type 为空时全部）复制到 portCodeList 的各组合，每个组合记一条日志
	 */
	public List<String> copy(String oldportcode, String[] portCodeList, String param_type, String data_code) {
		// Business log writer for the per-portfolio records; logger, used below, only takes the
		// debug and error lines.
		ILogger log = (ILogger) DataProcServiceFactroy.getInstance().createService(ILogger.class);
		logger.debug("估值方法设置复制开始");
		List<String> result = new ArrayList<String>();
		HashMap<String, Object> paraMap = new HashMap<String, Object>();
		// The reference portfolio is the only key condition and Copy the only other, so the audit
		// and type filtering happens in memory below.
		paraMap.put("ARRAY_C_PORT_CODE", oldportcode);
		//复制业务：只查本表，不带出计划中的固定估值参数
		paraMap.put("Copy", "Copy");
		List<BasePojo> basepojos = super.query(paraMap, PdValMethod.class);
		List<PdValMethod> auditedPojos = new ArrayList<PdValMethod>();
		for (int j = 0; j < basepojos.size(); j++) {
			PdValMethod pojo = (PdValMethod) basepojos.get(j);
			// Only audit state 1 passes: of 5 reference rows with 3 in state 1 and a blank
			// param_type, auditedPojos holds 3.
			if (pojo.getAuditState() != 1) {
				continue;
			}
			// A null or all-blank param_type such as "  " turns this filter off; otherwise the
			// type must match exactly, case included.
			if (param_type != null && param_type.trim().length() > 0
					&& !param_type.equals(pojo.getC_PARAM_TYPE())) {
				continue;
			}
			auditedPojos.add(pojo);
		}
		String userCode = ContextFactory.getContext().getUserCode();
		IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance()
				.createService(IPortDataService.class);
		HashMap<String, String> map = portDataService.getKeyConvertMap();
		List<BasePojo> saveList = new ArrayList<BasePojo>();
		for (int i = 0; i < portCodeList.length; i++) {
			BEN_RECORD ben_Record = new BEN_RECORD(userCode);
			// The same PdValMethod objects are re-stamped for every target; this works because
			// each batch is inserted before the next iteration overwrites the port code.
			for (PdValMethod pojo : auditedPojos) {
				pojo.setC_PORT_CODE(portCodeList[i]);
				pojo.setId(""); //为新生成的,清除编号
				pojo.setOperator(userCode);
				pojo.setModifier(userCode);
				pojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				pojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				saveList.add(pojo);
			}
			String pre = "组合" + map.get(portCodeList[i]) + "估值方法设置";
			try {
				// Log order: init and BeginLog, a first write of the opened record, details,
				// insert, EndLog, then a second write in finally.
				ben_Record.init(portCodeList[i], data_code, null);
				ben_Record.BeginLog();
				log.write(data_code, ben_Record);
				ben_Record.appendDetailMes("组合代码：" + portCodeList[i] + "，数据项代码：" + data_code);
				dao.insert(saveList);
				// saveList holds only this portfolio's rows, so both counts match: 3 audited rows
				// give "复制成功3条数据，参照组合共3条数据！".
				String end = "复制成功" + saveList.size() + "条数据，参照组合共" + auditedPojos.size() + "条数据！";
				ben_Record.appendDetailMes(pre + end);
				ben_Record.EndLog_Success(end);
				result.add(pre + end);
			} catch (Exception e) {
				logger.log("估值方法设置：产品参数复制功能在复制估值方法参数时出错", e);
				ben_Record.appendDetailMes(pre + "已有参数，不允许进行复制！");
				ben_Record.EndLog_Fail("复制数据错误！");
				result.add(pre + "已有参数，不允许进行复制！");
			} finally {
				// Needed before the next portfolio; without it that batch would also carry these
				// entries again.
				saveList.clear();
				ben_Record.setC_User_Code(userCode);
				log.write(data_code, ben_Record);
			}
		}
		logger.debug("估值方法设置复制结束");
		return result;
	}
}
