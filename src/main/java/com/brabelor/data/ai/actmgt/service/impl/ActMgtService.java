/*
 * Saves accounting entries as given. The constructor wires a ValDao to the pooled connection
 * source and a ValSqlBuilder. insertWithNoChange fills only a blank year-month from the check
 * date, hands the whole list to ValDao.insert, and wraps the returned ids in a save message.
 */
package com.brabelor.data.ai.actmgt.service.impl;

import com.brabelor.data.ai.actmgt.dao.ValDao;
import com.brabelor.data.ai.actmgt.dao.ValSqlBuilder;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.data.ai.actmgt.service.IActMgtService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.util.List;

/**
 * 核算数据（T_D_AI_ACT_VAL）管理服务
 */
public class ActMgtService extends ServiceBus<ActMgtService> implements IActMgtService {

	private ValDao valDao = null;

	public ActMgtService() throws Exception {
		valDao = new ValDao(DbPoolFactory.getInstance().getPool(), new ValSqlBuilder());
		// Sets the inherited dao field to the same instance, so both names refer to one ValDao.
		dao = valDao;
	}

	@Override
	public String insertWithNoChange(List<BasePojo> pojoList) {
		try {
			if (pojoList == null || pojoList.isEmpty()) {
				// A null or empty list returns the save-OK text without touching the database.
				return ReturnInfoGenerator.getSaveOKStr(menuId);
			}
			for (BasePojo pojo : pojoList) {
				// Every element must be a Val. Any other BasePojo throws ClassCastException, which
				// the catch below turns into a save error.
				Val val = (Val) pojo;
				// A row changes only if StringUtil.IsNullOrEmptyT reports its year-month as blank
				// and its check date is set. The caller's objects are modified in place.
				if (StringUtil.IsNullOrEmptyT(val.getC_YEAR_MONTH()) && val.getD_CHK_ACC() != null) {
					val.setC_YEAR_MONTH(DateUtil.dateToString(val.getD_CHK_ACC(), "yyyyMM"));
				}
			}
			// The same list, now with its year-months filled, is inserted, and the ids it returns
			// go into the message.
			List<String> ids = valDao.insert(pojoList);
			return ReturnInfoGenerator.getSaveOKStr(menuId, ids);
		} catch (Exception ex) {
			// Any failure, including a bad cast, becomes an ErrorMessageException that carries the
			// original exception and the save-error code for menuId.
			throw new ErrorMessageException(ex, ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId));
		}
	}
}
