/*
 * Reads and writes securities through the Ck SQL builder. A SecBaseDao becomes the inherited dao,
 * and each public method creates its own SecBaseCkDao on the UcoActivator pool. Writes first stamp
 * audit fields when safeData exists and its N_CHECK is zero or less. Failure handling differs by
 * method: the query returns an empty list, insert throws DataAccessException, and updateById logs
 * the error and returns an empty string.
 */
package com.brabelor.para.sv.secbase.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.cache.assist.DefaultCacheRefresh;
import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.para.sv.secbase.dao.SecBaseCkDao;
import com.brabelor.para.sv.secbase.dao.SecBaseCkSqlBuilder;
import com.brabelor.para.sv.secbase.dao.SecBaseDao;
import com.brabelor.para.sv.secbase.service.ISecBaseCkService;

import java.util.ArrayList;
import java.util.List;

@DefaultCacheRefresh(group = CacheGroup.SECBASE)
public class SecBaseCkService extends ServiceBus<SecBaseService> implements ISecBaseCkService {
	private SecBaseDao serviceDao = null;

	/**
	 * 构造函数
	 *
	 * @throws Exception
	 */
	public SecBaseCkService() throws Exception {
		serviceDao = new SecBaseDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new SecBaseCkSqlBuilder());
		// Setting dao routes the base class's generic operations through this SecBaseDao and its
		// Ck SQL builder.
		dao = serviceDao;
	}

	@Override
	public List<BasePojo> queryForSjsszq() {
		// Pre-filled with an empty list, so callers get an empty result rather than null when the
		// query throws.
		List<BasePojo> resultList = new ArrayList<BasePojo>();
		SecBaseCkDao ckDao = new SecBaseCkDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new SecBaseCkSqlBuilder());
		try {

			resultList = ckDao.queryForSjsszq();
		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
		}
		return resultList;
	}

	@Override
	public String insert(List<BasePojo> pojoList) {

		String retInfo = "";
		SecBaseCkDao ckDao = new SecBaseCkDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new SecBaseCkSqlBuilder());

		try {
			logger.debug("================================= \r\n  Start Insert Data... ");

			// Every auditable record is stamped with state 1, the current user code and a yyyyMMdd
			// HH:mm:ss timestamp. This step is skipped when safeData is null or N_CHECK is
			// positive.
			if (safeData != null && safeData.getN_CHECK() <= 0) {
				for (BasePojo pojo : pojoList) {
					if (pojo instanceof AuditableParamPojo) {
						AuditableParamPojo auditPojo = (AuditableParamPojo) pojo;
						auditPojo.setAuditState(1);
						auditPojo.setOperator(ContextFactory.getContext().getUserCode());
						auditPojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
					}
				}
			}
			List<String> cidenList = ckDao.insert(pojoList);

			retInfo = ReturnInfoGenerator.getSaveOKStr(menuId, cidenList);

			logger.debug("  Complete \r\n================================= ");
			// The return sits inside the try, so any exception from the insert or message building
			// surfaces instead as DataAccessException with the original as cause.
			return retInfo;
		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
			throw new DataAccessException("插入失败：" + ex.getMessage(), ex);
		}
	}

	@Override
	public String updateById(List<BasePojo> pojoList) {
		String retInfo = "";
		SecBaseCkDao ckDao = new SecBaseCkDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new SecBaseCkSqlBuilder());
		try {
			// Null and empty lists are guarded before element 0 is read. Only that first record is
			// stamped, and later records are written unchanged.
			if (safeData != null && safeData.getN_CHECK() <= 0 && pojoList != null && pojoList.size() > 0 && pojoList.get(0) instanceof AuditableParamPojo) {
				AuditableParamPojo auditPojo = (AuditableParamPojo) pojoList.get(0);
				auditPojo.setAuditState(1);
				auditPojo.setOperator(ContextFactory.getContext().getUserCode());
				auditPojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
			}
			ckDao.updateById(pojoList);
			retInfo = ReturnInfoGenerator.getUpdateOKStr(menuId);

		} catch (Exception ex) {
			// The exception is logged but not rethrown, so a failed update returns the initial
			// empty string instead of the update message.
			logger.log(ex.getMessage(), ex);
		}
		return retInfo;
	}
}
