/*
 * Serves investment reclassification queries by routing on the DATA_TYPE entry of the parameter
 * map. "PositionData" uses the inherited query and count over InvestReclassDao, and "ReclassData"
 * is redirected to the Zqzh service or ZqzhDao with dataClass set to Zqzh. Both DAOs come from the
 * shared database pool in the constructor. Deletion is delegated to the reclass DAO.
 */
package com.brabelor.data.ac.investReclass.service.impl;

import com.brabelor.data.ac.investReclass.dao.InvestReclassDao;
import com.brabelor.data.ac.investReclass.dao.InvestReclassSqlBuilder;
import com.brabelor.data.ac.investReclass.service.IInvestReclassService;
import com.brabelor.data.ac.zqzh.dao.ZqzhDao;
import com.brabelor.data.ac.zqzh.dao.ZqzhSqlBuilder;
import com.brabelor.data.ac.zqzh.pojo.Zqzh;
import com.brabelor.data.ac.zqzh.service.IZqzhService;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.servlet.pojo.ShowState;
import com.brabelor.framework.db.DbPoolFactory;

import java.util.HashMap;
import java.util.List;

public class InvestReclassService extends ServiceBus<InvestReclassService> implements IInvestReclassService {
	private InvestReclassDao serviceDao = null;
	private ZqzhDao zqzhDao = null;

	protected static final String _DATA_TYPE = "DATA_TYPE";// 查询接口传入的data类型
	protected static final String _DATA_TYPE_POSITION = "PositionData";// 持仓查询
	protected static final String _DATA_TYPE_RECLASS = "ReclassData";// 重分类数据查询

	public InvestReclassService() throws Exception {
		this.serviceDao = new InvestReclassDao(DbPoolFactory.getInstance().getPool(), new InvestReclassSqlBuilder());
		// The inherited dao must point at the reclass DAO, because super.queryByCondition and the
		// position count read it, and queryDataTotal returns "0" while it is null.
		dao = serviceDao;
		zqzhDao = new ZqzhDao(DbPoolFactory.getInstance().getPool(), new ZqzhSqlBuilder());
	}

	/**
	 * 查询中心支持统一接口,重写父类
	 */
	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page) {
		// Any other DATA_TYPE, including a missing one, returns this empty result with no error
		// flag.
		QueryRes queryRes = new QueryRes();
		try {
			if (_DATA_TYPE_POSITION.equals(paraMap.get(_DATA_TYPE))) {
				queryRes = super.queryByCondition(paraMap, page);
			} else if (_DATA_TYPE_RECLASS.equals(paraMap.get(_DATA_TYPE))) {
				// The caller's map is changed in place: dataClass is added and DATA_TYPE removed,
				// so reusing the same map afterwards matches neither branch and yields an empty
				// result or a count of "0".
				paraMap.put("dataClass", Zqzh.class.getSimpleName());
				paraMap.remove(_DATA_TYPE);
				IZqzhService zqzhService = (IZqzhService) YssServiceFactory.getInstance().createService(IZqzhService.class);
				queryRes = zqzhService.queryByCondition(paraMap, page);
			}
		} catch (Exception ex) {
			logger.log("重写基类查询方法查询时出错！", ex);
			// If the query throws, the empty QueryRes created above is returned marked "Fault".
			queryRes.setOperRes("Fault");
		}
		return queryRes;
	}

	/**
	 * 查询数据总数支持统一接口,重写父类
	 */
	@Override
	public String queryDataTotal(HashMap<String, Object> paraMap) {
		if (dao != null) {
			if (showState == null) {
				showState = new ShowState();
			}
			Boolean isShow = false;
			// The flag is true only under OSGI with a configured value equal to "true", ignoring
			// case; an unconfigured key gives null and so false.
			if (YssContextFactory.getInstance().getOSGI()) {
				String showValue = YssContextFactory.getInstance().getShowStateByKey(getMenuId());
				isShow = (showValue != null) && (showValue.equalsIgnoreCase("true"));//如果字段没有配置过，就返回null
			}
			showState.setShow(isShow);
			dao.setShowState(showState);
			// Stays 0 when DATA_TYPE matches neither type, so the method returns "0".
			int count = 0;
			if (_DATA_TYPE_POSITION.equals(paraMap.get(_DATA_TYPE))) {
				count = dao.queryByConditionCount(paraMap);
			} else if (_DATA_TYPE_RECLASS.equals(paraMap.get(_DATA_TYPE))) {
				paraMap.put("dataClass", Zqzh.class.getSimpleName());
				paraMap.remove(_DATA_TYPE);
				count = zqzhDao.queryByConditionCount(paraMap);
			}
			return String.valueOf(count);
		}
		return "0";
	}

	//删除证券转换业务中业务类型为“投资重分类_IFRS9”且转出转入信息一致的流水数据
	@Override
	public String deleteZqzhData(List<Zqzh> lstPojo) {
		// On a DAO exception the error is logged and this empty string is returned instead of the
		// DAO result.
		String exeResult="";
		try {
			exeResult = serviceDao.deleteZqzhData(lstPojo);
		}catch (Exception ex){
			logger.log("删除【证券转换业务】中业务类型为“投资重分类_IFRS9”且转出转入信息一致的流水时出错！",ex);
		}
		return exeResult;
	}
}
