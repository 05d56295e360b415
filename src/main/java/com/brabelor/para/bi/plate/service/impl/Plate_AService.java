/*
 * Plate service: the constructor builds one Plate_ADao on the UcoActivator pool and also stores it
 * as ServiceBus's dao, so the inherited operations and the tree and count methods here share that
 * DAO. getTreeViewData reports a failure as a Fault result instead of throwing, while getSUBData
 * wraps failures in ServiceException.
 */
package com.brabelor.para.bi.plate.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.mvc.service.ServiceAssistance;
import com.brabelor.para.bi.plate.dao.PlateSqlBuilder;
import com.brabelor.para.bi.plate.dao.Plate_ADao;
import com.brabelor.para.bi.plate.service.IPlate_AService;

import java.util.HashMap;
import java.util.List;

/**
 * 板块树形服务：树形视图、反审核、板块从表数据条数；增删改查继承自 ServiceBus。
 */
public class Plate_AService extends ServiceBus<Plate_AService> implements IPlate_AService {

	private Plate_ADao serviceDao = null;

	public Plate_AService() throws Exception {
		serviceDao = new Plate_ADao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new PlateSqlBuilder());
		this.dao = serviceDao;
	}

	/**
	 * 树形结构视图：板块树的节点，带列表头；失败时 operRes 为 Fault
	 */
	@Override
	public QueryRes getTreeViewData(HashMap<String, Object> paraMap) {
		QueryRes queryRes = new QueryRes();
		try {
			// These steps run in order and stop at the first exception. Any data already set stays
			// in the result, but operRes becomes Fault and menuId is left unset.
			queryRes.setDataList(serviceDao.queryTreeViewData(paraMap));
			queryRes.setHeadKeyList(ServiceAssistance.getListHead(menuId, UcoActivator.class));
			this.setShowConvertAssemble(queryRes);
			queryRes.setOperRes("Success");
			queryRes.setMenuId(menuId);
		} catch (Exception e) {
			logger.log("板块树形结构：查询树形数据出错", e);
			queryRes.setOperRes("Fault");
		}
		return queryRes;
	}

	/**
	 * 反审核：树形视图的节点与板块都按主键反审核
	 */
	@Override
	public String unAuditById(List<BasePojo> pojoArray) {
		return super.unAuditById(pojoArray);
	}

	/**
	 * 板块从表数据：这些板块（逗号分隔的板块代码）在板块从表中的数据条数
	 */
	@Override
	public String getSUBData(String plaType) throws ServiceException {
		try {
			// The count comes back as text: 3 rows gives "3", and no row gives "0".
			return String.valueOf(serviceDao.getSubDataCount(plaType));
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}
}
