/*
 * Picks a copy routine from the PortPall's valuation method. After serviceDao.getPortPall runs on
 * the object, one of three DAO calls follows depending on C_VALUE_METHOD, and any other value does
 * nothing. The DAO is built with no SQL builder.
 */
package com.brabelor.pdmgr.pd.copyinit.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.pdmgr.pd.copyinit.dao.CopyInitDao;
import com.brabelor.pdmgr.pd.copyinit.service.ICopyInitService;
import com.brabelor.pdmgr.pd.portpall.pojo.PortPall;

/**
 * @功能:参数初始化设置支持复制原有规则处理
 */
public class CopyInitService extends ServiceBus<CopyInitService> implements ICopyInitService {
	private CopyInitDao serviceDao = null;

	public CopyInitService() throws Exception {
		serviceDao = new CopyInitDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), null);
		dao = serviceDao;
	}

	@Override
	public String save(PortPall portpall, String copyType) throws Exception {
		serviceDao.getPortPall(portpall);
		// A null C_VALUE_METHOD throws NullPointerException here, because equals is called on it
		// rather than on the literal.
		if (portpall.getC_VALUE_METHOD().equals("SZF_TYCBF")) {
			serviceDao.getSzTycbf(portpall, copyType);
		} else if (portpall.getC_VALUE_METHOD().equals("TYCBF_SZF")) {
			serviceDao.getTycbfSz(portpall, copyType);
		} else if (portpall.getC_VALUE_METHOD().equals(VocabularyConsts.IFS9_NEWVAL)) {
			// Unlike the other two branches, this one does not pass copyType.
			serviceDao.handleIfs9NewVal(portpall);
		}
		// The result is always empty, whichever branch ran and even when none matched.
		return "";
	}

}
