/*
 * Offers list, insert, update, bulk save and delete of EtfngsCond rows, all through one
 * EtfngsCondDao. Each write method except deleteCondByPort wraps any failure in
 * ErrorMessageException; on success it returns a message built from the inherited menuId.
 */
package com.brabelor.etf.data.etfngscond.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etfngscond.dao.EtfngsCondDao;
import com.brabelor.etf.data.etfngscond.dao.EtfngsCondSqlBuilder;
import com.brabelor.etf.data.etfngscond.pojo.EtfngsCond;
import com.brabelor.etf.data.etfngscond.service.IEtfngsCondService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.util.List;

/**
 * 资金申赎过渡科目配置（ETF非担保交收）Service：组合的配置行保存在 T_P_SV_ETFNGS_COND_ZX，
 * 每个组合一行，保存时先删后插。
 */
public class EtfngsCondService extends ServiceBus<EtfngsCondService> implements IEtfngsCondService {

	private EtfngsCondDao condDao = null;

	public EtfngsCondService() {
		// The DAO gets the database pool registered for UcoActivator, plus its own SQL builder.
		this.condDao = new EtfngsCondDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new EtfngsCondSqlBuilder());
		// Pointing the inherited dao at the same object makes the base-class operations and these
		// methods share one DAO.
		this.dao = this.condDao;
		setServiceBindingClass(EtfngsCond.class);
	}

	/**
	 * 列表的全量保存：每行按其组合先删后插。
	 */
	@Override
	public String updateConds(List<BasePojo> allPojos) {
		try {
			// Rows are written one at a time in list order. The first failure, including a
			// ClassCastException from a pojo that is not an EtfngsCond, stops the loop, so later
			// rows are never attempted and no success message is returned.
			for (BasePojo pojo : allPojos) {
				this.condDao.insertEtfngs((EtfngsCond) pojo);
			}
			return ReturnInfoGenerator.getSaveOKStr(super.menuId);
		} catch (Exception ex) {
			throw new ErrorMessageException(ex);
		}
	}

	/**
	 * 组合代码为空时取所有已设置条件的组合。
	 */
	@Override
	public QueryRes getCondList(String username) throws Exception {
		QueryRes queryRes = new QueryRes();
		List<BasePojo> condList = this.condDao.getCondList(username);
		// The total passed is the list size, so no separate count query runs.
		fillResultObject(queryRes, condList, condList.size(), null, super.menuId);
		return queryRes;
	}

	@Override
	public String updateEtfngs(BasePojo param) {
		try {
			// Updates go through the inherited updateById, while inserts use the DAO's own
			// insertEtfngs.
			this.condDao.updateById(param);
			return ReturnInfoGenerator.getUpdateOKStr(super.menuId);
		} catch (Exception ex) {
			throw new ErrorMessageException(ex);
		}
	}

	@Override
	public String insertEtfngs(BasePojo param) {
		try {
			this.condDao.insertEtfngs(param);
			return ReturnInfoGenerator.getSaveOKStr(super.menuId);
		} catch (Exception ex) {
			throw new ErrorMessageException(ex);
		}
	}

	/**
	 * 组合代码以“|”分隔，返回删除的行数。
	 */
	@Override
	public String deleteCondByPort(String portCode) {
		// Unlike the other writes, there is no wrapping here: an unchecked exception from the DAO
		// reaches the caller as is, and the DAO's string is returned unchanged.
		return this.condDao.deleteCondByPort(portCode);
	}
}
