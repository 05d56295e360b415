/*
 * Service for the transfer option table. The constructor wires a SecTransferParaDao over the
 * shared pool and hands it to ServiceBus, and updateConds writes each given row by its id.
 */
package com.brabelor.data.mp.secTransferPara.service.impl;

import com.brabelor.data.mp.secTransferPara.dao.SecTransferParaDao;
import com.brabelor.data.mp.secTransferPara.dao.SecTransferParaSqlBuilder;
import com.brabelor.data.mp.secTransferPara.service.ISecTransferParaService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.util.List;

/**
 * 描述：证券代码转换参数业务层实现类。
 */
public class SecTransferParaService extends ServiceBus<SecTransferParaService> implements ISecTransferParaService {

	private SecTransferParaDao serviceDao = null;

	public SecTransferParaService() {
		serviceDao = new SecTransferParaDao(DbPoolFactory.getInstance().getPool(), new SecTransferParaSqlBuilder());
		dao = serviceDao;
	}

	/**
	 * 逐行更新参数项（代码、值、逻辑判断），每行各自提交
	 */
	@Override
	public String updateConds(List<BasePojo> basePojoLits) {
		try {
			for (BasePojo pojo : basePojoLits) {
				// Rows are written in list order, and the loop stops at the first failure, so
				// later rows are not attempted.
				serviceDao.updateById(pojo);
			}
			// The message is chosen by the menuId inherited from ServiceBus; an empty list still
			// returns it.
			return ReturnInfoGenerator.getUpdateOKStr(super.menuId);
		} catch (Exception ex) {
			// Any failure is rethrown as ErrorMessageException wrapping the original exception.
			throw new ErrorMessageException(ex);
		}
	}
}
