/*
 * Reads and writes securities through the Cj SQL builder. The constructor sets a SecBaseDao as the
 * inherited dao, so the base class's generic operations use it, while each public method opens its
 * own SecBaseCjDao on the same UcoActivator pool. Before writing, insert and updateById stamp
 * audit fields when safeData exists and its N_CHECK is zero or less, then return a status string
 * for menuId from ReturnInfoGenerator. Both wrap failures in DataAccessException, while
 * queryForSjsszq logs them and returns an empty list.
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
import com.brabelor.para.sv.secbase.dao.SecBaseCjDao;
import com.brabelor.para.sv.secbase.dao.SecBaseCjSqlBuilder;
import com.brabelor.para.sv.secbase.dao.SecBaseDao;
import com.brabelor.para.sv.secbase.service.ISecBaseCjService;

import java.util.ArrayList;
import java.util.List;

@DefaultCacheRefresh(group = CacheGroup.SECBASE)
public class SecBaseCjService extends ServiceBus<SecBaseService> implements
		ISecBaseCjService {

	private SecBaseDao serviceDao = null;

	/**
	 * 构造函数
	 * 
	 * @throws Exception
	 */
	public SecBaseCjService() throws Exception {
		// Assigning this SecBaseDao to the inherited dao field makes the base class's generic
		// operations run with the Cj SQL builder.
		serviceDao = new SecBaseDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new SecBaseCjSqlBuilder());
		dao = serviceDao;
	}

	/**
	 * 查询证券数据
	 * @return
	 */
	@Override
	public List<BasePojo> queryForSjsszq() {
		// Starts as an empty list, so a failed query still returns an empty, non-null result.
		List<BasePojo> resultList = new ArrayList<BasePojo>();
		SecBaseCjDao cjDao = new SecBaseCjDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new SecBaseCjSqlBuilder());
		try {
			resultList = cjDao.queryForSjsszq();
		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
		}

		return resultList;
	}

	/**
	 * 插入证券代码
	 * 
	 * @return 执行结果
	 */
	@Override
	public String insert(List<BasePojo> pojoList) {

		String retInfo = "";
		SecBaseCjDao cjDao = new SecBaseCjDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new SecBaseCjSqlBuilder());
		try {
			logger.debug("================================= \r\n  Start Insert Data... ");

			// When safeData exists and N_CHECK is zero or less, every auditable record is stamped
			// with audit state 1, the current user code and a yyyyMMdd HH:mm:ss timestamp before
			// the insert. Other record types pass through unchanged.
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
			// The DAO returns identifiers of the inserted rows, and these go into the save message
			// built for menuId.
			List<String> cidenList = cjDao.insert(pojoList);

			// Failures are logged and passed on to the caller.
			retInfo = ReturnInfoGenerator.getSaveOKStr(menuId, cidenList);

			logger.debug("  Complete \r\n================================= ");
		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
			throw new DataAccessException("插入失败：" + ex.getMessage(), ex);
		}
		return retInfo;
	}

	/**
	 * 更新指定证券数据
	 * 
	 * @return 执行结果
	 */
	@Override
	public String updateById(List<BasePojo> pojoList) {
		String retInfo = "";
		SecBaseCjDao cjDao = new SecBaseCjDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new SecBaseCjSqlBuilder());
		try {
			// Unlike insert, this stamps only the first element. It does so only when the list is
			// non-null and non-empty and that element is auditable, and the rest are written as
			// given.
			if (safeData != null && safeData.getN_CHECK() <= 0 && pojoList != null && pojoList.size() > 0 && pojoList.get(0) instanceof AuditableParamPojo) {
				AuditableParamPojo auditPojo = (AuditableParamPojo) pojoList.get(0);
				auditPojo.setAuditState(1);
				auditPojo.setOperator(ContextFactory.getContext().getUserCode());
				auditPojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
			}
			// Errors are logged and passed on to the caller.
			cjDao.updateById(pojoList);
			retInfo = ReturnInfoGenerator.getUpdateOKStr(menuId);

		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
			// The exception is rethrown with the original as cause, so retInfo is returned only
			// after a successful update.
			throw new DataAccessException("修改失败：" + ex.getMessage(), ex);
		}
		return retInfo;
	}
}
