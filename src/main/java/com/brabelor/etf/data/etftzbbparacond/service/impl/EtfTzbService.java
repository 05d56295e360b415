/*
 * Serves the ETF book report conditions. getCondList returns every row ordered by C_IDEN, and
 * updateConds writes each given pojo's value and port info through one EtfTzbDao, which is also
 * set as the inherited dao.
 */
package com.brabelor.etf.data.etftzbbparacond.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etftzbbparacond.dao.EtfTzbDao;
import com.brabelor.etf.data.etftzbbparacond.dao.EtfTzbSqlBuilder;
import com.brabelor.etf.data.etftzbbparacond.pojo.EtfTzb;
import com.brabelor.etf.data.etftzbbparacond.service.IEtfTzbService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.framework.api.exception.ErrorMessageException;

import java.util.List;

/**
 * ETF台账报表参数（主子核对等开关）；uses one DAO for both its own calls and the inherited dao field.
 */
public class EtfTzbService extends ServiceBus<EtfTzbService> implements IEtfTzbService {

	private EtfTzbDao condDao = null;

	public EtfTzbService() {
		this.condDao = new EtfTzbDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new EtfTzbSqlBuilder());
		// Sharing the DAO means inherited ServiceBus operations and the two methods here reach the
		// table the same way.
		this.dao = this.condDao;
	}

	@Override
	public List<EtfTzb> getCondList() {
		return this.condDao.getCondList();
	}

	@Override
	public String updateConds(List<BasePojo> pojoList) {
		try {
			for (BasePojo pojo : pojoList) {
				// Each element must be an EtfTzb; any other type throws ClassCastException, which
				// ends up in the catch below. Rows are updated one call at a time, and the loop
				// stops at the first failure.
				this.condDao.updateById((EtfTzb) pojo);
			}
			// The success message is built from the inherited menuId.
			return ReturnInfoGenerator.getUpdateOKStr(super.menuId);
		} catch (Exception ex) {
			// Any failure, including a DataAccessException from the DAO, is rethrown wrapped in
			// ErrorMessageException.
			throw new ErrorMessageException(ex);
		}
	}
}
