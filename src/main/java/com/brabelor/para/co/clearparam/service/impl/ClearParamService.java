/*
 * Serves the clearing composite parameters, the records with C_DSP_CLASS "CO", on top of a
 * CoParamDao. Queries are delegated to CoParamService, and the display lookup goes through
 * ServiceInstance. copy replicates one port's parameters to a list of target ports. It reads the
 * source rows once, then for each target builds copies with toOperationalParam, inserts them in
 * one batch, and writes a business log record at the start and at the end. saveList is shared
 * across the port loop and emptied in finally, so each port inserts only its own copies.
 */
package com.brabelor.para.co.clearparam.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.SafeData;
import com.brabelor.framework.api.common.pi.ISafeDataDataService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.service.HttpServiceFactory;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.service.ServiceInstance;
import com.brabelor.para.bi.coparam.dao.CoParamDao;
import com.brabelor.para.bi.coparam.dao.CoParamSqlBuilder;
import com.brabelor.para.bi.coparam.pojo.OperationalParam;
import com.brabelor.para.bi.coparam.pojo.OperationalParamQuery;
import com.brabelor.para.bi.coparam.service.ICoParamService;
import com.brabelor.para.bi.coparam.service.impl.CoParamService;
import com.brabelor.para.co.clearparam.service.IClearParamService;
import com.brabelor.platform.support.dataservice.service.IPortDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClearParamService extends ServiceBus<ClearParamService> implements
		IClearParamService {

	/**
	 * Kept with its concrete CoParamDao type so getseatCodes can reach the DAO-specific method;
	 * the same object is also assigned to the inherited dao.
	 */
	private CoParamDao serviceDao = null;

	private ICoParamService paraService = null;

	public ClearParamService() throws Exception {
		// Connections come from the pool registered for UcoActivator; any pool or DAO failure
		// propagates, so every caller must handle construction errors.
		serviceDao = new CoParamDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new CoParamSqlBuilder());
		this.dao = serviceDao;
	}

	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap,
			PageInation page) {
		// Starts empty so that a failure inside the try still returns a non-null result.
		QueryRes res = new QueryRes();
		try {
			// Unless the caller supplies the indexmanage key, results are narrowed to class CO;
			// the caller's own map is modified.
			if(!paraMap.containsKey("indexmanage"))
				paraMap.put("C_DSP_CLASS", "CO");
			// A fresh CoParamService is created per query and given this service's menuId, which
			// is also stamped onto the result.
			paraService = new CoParamService();
			paraService.setMenuId(menuId);
			res = paraService.queryByCondition(paraMap, page);
			res.setMenuId(menuId);

		} catch (Exception e) {
			logger.log("清算综合参数查询报错", e);
		}
		return res;
	}

	/**
	 * 转换参数
	 * 
	 * @param c_DV_TYPE
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	public String getDvTypeDisp(String c_DV_TYPE) throws Exception {
		// Resolves the registered ICoParamService by its simple interface name and overwrites the
		// paraService field with it.
		paraService = ((ICoParamService) ServiceInstance
				.getInstance(ICoParamService.class.getSimpleName()));

		return paraService.getDvTypeDisp(c_DV_TYPE);
	}

	public List<String> copy(String portCode, String[] portCodeList,
			String dataCode, String execProcCode, String checkState) {
		ILogger log = ((ILogger) DataProcServiceFactroy
				.getInstance().createService(ILogger.class));
		logger.debug("清算综合参数复制开始");

		PageInation page = new PageInation();
		HashMap<String, Object> paraMap = new HashMap<String, Object>();
		// Source rows are the CO-class parameters of the single port portCode, read through the
		// paged query.
		paraMap.put("ARRAY_C_PORT_CODE", portCode);
		paraMap.put("C_DSP_CLASS", "CO");
		@SuppressWarnings("unchecked")
		List<BasePojo> basepojos = (List<BasePojo>) dao.queryByConditionPage(
				paraMap, page, OperationalParam.class);
		List<BasePojo> saveList = new ArrayList<BasePojo>();
		
		OperationalParam pojo;
		String userCode = ContextFactory.getContext().getUserCode();
		ISafeDataDataService safeDataService = (ISafeDataDataService) (HttpServiceFactory
				.getInstance().createService(ISafeDataDataService.class));
		// The clearParams safe-data setting, together with checkState, decides whether copies are
		// saved with audit state 0.
		SafeData safeData = safeDataService
				.getByFunCode("clearParams");
		for (int i = 0; i < portCodeList.length; i++) {
			BEN_RECORD ben_Record = new BEN_RECORD(userCode);

			for (int j = 0; j < basepojos.size(); j++) {
				OperationalParamQuery query = (OperationalParamQuery) basepojos
						.get(j);
				// Only PORT_PARAM_CUSTOM rows of class CO are copied; every other row is skipped.
				if (!("PORT_PARAM_CUSTOM".equals(query
						.getC_PARAM_TYPE()) && "CO"
						.equals(query.getC_DSP_CLASS())))
					continue;
				pojo = toOperationalParam(((OperationalParam) basepojos.get(j)));
				// Rows whose audit state is not 1, or that have no port code, are not copied.
				if (pojo.getAuditState() != 1
						|| StringUtil.IsNullOrEmptyT(pojo.getC_PORT_CODE())) {
					continue;
				}
				// Example: N_CHECK 1 and checkState "0" give audit state 0; any other combination
				// keeps the source's state 1.
				if (safeData != null && safeData.getN_CHECK() == 1 && "0".equals(checkState)) {
					pojo.setAuditState(0);
				}
				pojo.setC_PORT_CODE(portCodeList[i]);
				// The id is blanked, the port is set to the target, and the current user and time
				// (yyyyMMdd HH:mm:ss) are stamped as operator, modifier, modify date and audit
				// date.
				pojo.setId("");
				pojo.setOperator(userCode);
				pojo.setModifier(userCode);
				pojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				pojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				saveList.add(pojo);
			}
			// 获取组合的key值和中文值
			com.brabelor.platform.support.dataservice.service.IPortDataService portDataService = (com.brabelor.platform.support.dataservice.service.IPortDataService) YssServiceFactory
					.getInstance().createService(
							com.brabelor.platform.support.dataservice.service.IPortDataService.class);
			HashMap<String, String> map = portDataService.getKeyConvertMap();
			String pre = "组合" + map.get(portCodeList[i]) + "清算综合参数";
			String end;

			try {
				// 记录日志
				ben_Record.init(portCodeList[i], dataCode, null);
				ben_Record.BeginLog();
				log.write(execProcCode, ben_Record);
				ben_Record.appendDetailMes("组合代码：" + portCodeList[i] + "，数据项代码："
						+ dataCode);
				
				// All copies for this port are inserted in one call; any failure is logged and
				// recorded with the message that the port already has parameters.
				this.dao.insert(saveList);
				// Both counts use saveList.size(); for example, 5 copies give
				// "复制成功5条数据，参照组合共5条数据！".
				end = "复制成功" + saveList.size() + "条数据，参照组合共" + saveList.size()
						+ "条数据！";
				ben_Record.appendDetailMes(pre + end);
				ben_Record.EndLog_Success(end);
			} catch (Exception e) {
				logger.log("产品参数复制_清算综合参数复制报错", e);
				ben_Record.appendDetailMes(pre + "已有参数，不允许进行复制！");
				ben_Record.EndLog_Fail("复制数据错误！");
			} finally {
				// Clearing before the next port keeps this port's copies from being inserted
				// again, while the same source rows are copied afresh for each target.
				saveList.clear();
				ben_Record.setC_User_Code(userCode);
				log.write(execProcCode, ben_Record);
			}
			logger.debug("复制组合  " + portCodeList[i]);
		}
		logger.debug("清算综合参数复制结束");		

		// Results are reported only through the business log.
		return null;
	}

	/*
	 * 复制清算综合参数，结束使用日期置为9998-12-31
	 */
	private OperationalParam toOperationalParam(OperationalParam operationalParam) {

		// A new object is built rather than the source being edited, so the changes made in copy
		// don't alter the basepojos rows that later ports reuse; the id is not carried over.
		OperationalParam pojo = new OperationalParam();

		pojo.setC_DSG_NAME(operationalParam.getC_DSG_NAME());
		pojo.setC_DSP_NAME(operationalParam.getC_DSP_NAME());
		// The group code field is filled from the source's group code.
		pojo.setC_DSG_CODE(operationalParam.getC_DSG_CODE());
		pojo.setC_DSP_VALUE_TYPE(operationalParam.getC_DSP_VALUE_TYPE());
		pojo.setC_DV_TYPE(operationalParam.getC_DV_TYPE());
		pojo.setC_PARAMS_VALUE_NAME(operationalParam.getC_PARAMS_VALUE_NAME());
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
		pojo.setC_PORT_CODE(operationalParam.getC_PORT_CODE());
		pojo.setC_DSP_CODE(operationalParam.getC_DSP_CODE());
		pojo.setC_DV_PARAMS_VALUE(operationalParam.getC_DV_PARAMS_VALUE());
		pojo.setC_DESC(operationalParam.getC_DESC());
		pojo.setEndUseDate(DateUtil.stringtoDate("9998-12-31", "yyyy-MM-dd"));

		return pojo;
	}
	
	// 查询所有席位代码
	public List<List<String>> getseatCodes(String c_PORT_CODE) {
		// Delegates to the DAO's seat-code query for the given port.
		return serviceDao.getseatCodes(c_PORT_CODE);
	}
}
