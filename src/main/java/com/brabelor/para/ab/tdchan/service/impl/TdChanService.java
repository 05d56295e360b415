/*
 * Runs the trade channel service bus on a TdChanDao and copies portfolio relations. copy reads the
 * relation rows of one reference portfolio once. For each target portfolio it builds copies
 * carrying the target code and inserts them as one batch. It writes a processing log record before
 * and after that insert. The tradeSeat safe-data setting decides whether the copies are reset to
 * unchecked.
 */
package com.brabelor.para.ab.tdchan.service.impl;

import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.SafeData;
import com.brabelor.framework.api.common.pi.ISafeDataDataService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.service.HttpServiceFactory;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ab.portrela.dao.PortRelaDao;
import com.brabelor.para.ab.portrela.dao.PortRelaSqlBuilder;
import com.brabelor.para.ab.portrela.pojo.PortRela;
import com.brabelor.para.ab.tdchan.dao.TdChanDao;
import com.brabelor.para.ab.tdchan.dao.TdChanSqlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 交易渠道设置服务（T_P_AB_TD_CHAN），及组合与交易席位的关联（T_P_AB_PORT_RELA，RELA_TD_SEAT）的复制。
 */
public class TdChanService extends ServiceBus<TdChanService> {

	private TdChanDao serviceDao = null;

	public TdChanService() throws Exception {
		serviceDao = new TdChanDao(DbPoolFactory.getInstance().getPool(), new TdChanSqlBuilder());
		// Shares the same DAO instance with the ServiceBus base through its dao field.
		this.dao = serviceDao;
	}

	/**
	 * 把参照组合 portCode 关联的交易席位复制到 portCodeList 的各组合；每个组合一条处理日志。
	 * 复制功能开启审核（N_CHECK = 1）且 checkState 为 "0" 时复制为未审核数据。始终返回null
	 */
	public List<String> copy(String portCode, String[] portCodeList, String dataCode, String execProcCode,
			String checkState) {
		ILogger log = (ILogger) DataProcServiceFactroy.getInstance().createService(ILogger.class);
		PortRelaDao relaDao = new PortRelaDao(DbPoolFactory.getInstance().getPool(), new PortRelaSqlBuilder());
		HashMap<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("C_PORT_CODE", portCode);
		// The reference rows are read once and reused for every target. If there are none, each
		// target's batch is empty.
		List<BasePojo> basePojos = relaDao.queryTradeSeatDao(paraMap, new PageInation(), PortRela.class);
		String userCode = ContextFactory.getContext().getUserCode();
		ISafeDataDataService safeDataService = (ISafeDataDataService) HttpServiceFactory.getInstance()
				.createService(ISafeDataDataService.class);
		SafeData safeData = safeDataService.getByFunCode("tradeSeat");
		List<BasePojo> saveList = new ArrayList<BasePojo>();
		for (String target : portCodeList) {
			// A fresh log record is made per target, so each target's outcome is logged
			// separately.
			BEN_RECORD ben_Record = new BEN_RECORD(userCode);
			for (BasePojo basePojo : basePojos) {
				PortRela pojo = (PortRela) basePojo;
				PortRela copy = new PortRela();
				copy.setC_PORT_CODE(target);
				copy.setC_RELA_TYPE(pojo.getC_RELA_TYPE());
				copy.setC_RELA_CODE(pojo.getC_RELA_CODE());
				copy.setC_DV_TYPE_CODE(pojo.getC_DV_TYPE_CODE());
				copy.setC_DESC(pojo.getC_DESC());
				// Copies become unchecked (0) only when the tradeSeat setting exists, its N_CHECK
				// is 1 and checkState is "0". Otherwise they keep the source row's audit state.
				// For example, N_CHECK 1 with checkState "1" keeps the source state.
				copy.setAuditState(safeData != null && safeData.getN_CHECK() == 1 && "0".equals(checkState) ? 0 : pojo.getAuditState());
				copy.setOperator(userCode);
				copy.setModifier(userCode);
				copy.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				copy.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				saveList.add(copy);
			}
			String pre = "组合" + target + "交易渠道";
			try {
				// The log is written once here before the insert, and again in finally with the
				// outcome, so each target produces two writes.
				ben_Record.init(target, dataCode, null);
				ben_Record.BeginLog();
				log.write(execProcCode, ben_Record);
				ben_Record.appendDetailMes("组合代码：" + target + "，数据项代码：" + dataCode);
				// The whole batch for this target is inserted at once. Any exception goes to
				// catch, where it is logged and the target is reported as already having data.
				relaDao.insert(saveList);
				String end = "复制成功" + saveList.size() + "条数据，参照组合共" + basePojos.size() + "条数据！";
				ben_Record.appendDetailMes(pre + end);
				ben_Record.EndLog_Success(end);
			} catch (Exception e) {
				logger.log("交易渠道设置模块：交易渠道复制失败", e);
				ben_Record.appendDetailMes(pre + "已有数据，不允许进行复制！");
				ben_Record.EndLog_Fail("复制数据错误！");
			} finally {
				// Clearing in finally makes the next target start with an empty batch. Without it,
				// later targets would insert the earlier targets' copies again.
				saveList.clear();
				ben_Record.setC_User_Code(userCode);
				log.write(execProcCode, ben_Record);
			}
		}
		return null;
	}
}
