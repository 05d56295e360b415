/*
 * Cash-flow mapping service built on ServiceBus and backed by a BxzzCashFlowDao created from the
 * default pool. Its insert expands each record whose port code lists several codes joined by '|'
 * into one record per code, then passes the expanded list to the inherited insert. Failures are
 * logged and rethrown as ErrorMessageException, carrying a unique-key message for Oracle duplicate
 * errors and a generic save message otherwise.
 */
package com.brabelor.data.bxzzInterface.bashflow.service.impl;

import com.brabelor.data.bxzzInterface.bashflow.dao.BxzzCashFlowDao;
import com.brabelor.data.bxzzInterface.bashflow.dao.BxzzCashFlowSqlBuilder;
import com.brabelor.data.bxzzInterface.bashflow.pojo.BxzzCashFlow;
import com.brabelor.data.bxzzInterface.bashflow.service.IBxzzBashFlowService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.util.ArrayList;
import java.util.List;

public class BxzzBashFlowService extends ServiceBus<BxzzBashFlowService> implements IBxzzBashFlowService {
	
	private BxzzCashFlowDao bxzzCashFlowDao = null;
	
	public BxzzBashFlowService() throws Exception{
		super();
		this.bxzzCashFlowDao = new BxzzCashFlowDao(DbPoolFactory.getInstance().getPool(),new BxzzCashFlowSqlBuilder());
		// The inherited dao field gets the same DAO this class keeps for building unique-key error
		// messages.
		this.dao = bxzzCashFlowDao;
	}
	
	/**
	 * 用户可能选择多个产品（以“|”分隔），但数据库中一个产品对应一条数据，
	 * 因此后台需要按产品拆分后保存
	 */
	@Override
	public String insert(List<BasePojo> pojoList) {
		String retInfo = "";
        try {
        	// Every pojo in pojoList is split by port code; the split list replaces it.
        	List<BasePojo> pojoListTem = new ArrayList<BasePojo>();
        	for (BasePojo pojo : pojoList) {
        	BxzzCashFlow cashFlowPojo = (BxzzCashFlow)pojo;
        	String portCode = cashFlowPojo.getC_PORT_CODE();
        	// split takes a regex, so the pipe is escaped; "A|B" gives [A, B], and an empty port
        	// code gives a single empty code.
        	String[] portCodeArr = portCode.split("\\|");
        	for(String port : portCodeArr){
        		// The same pojo is changed and then cloned, so each clone keeps one code; for
        		// "A|B" the clones hold A and B, and the original is left holding B.
        		cashFlowPojo.setC_PORT_CODE(port);
        		BxzzCashFlow temPojo = (BxzzCashFlow)cashFlowPojo.clone();
        		pojoListTem.add(temPojo);
        	}
        	}
        	if (!pojoListTem.isEmpty()) {
        		pojoList = pojoListTem;
        	}
            retInfo = super.insert(pojoList);
        } catch (Exception ex) {
            String errorMess = "";
            // ORA-00001 is Oracle's unique-constraint error; the message is built from the first
            // record in the list.
            if (ex.getMessage().contains("ORA-00001")) {
            	errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), this.bxzzCashFlowDao, pojoList.get(0));
            } else {
            	errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, this.menuId);
            }
            logger.log("插入数据时失败!", ex);
            throw new ErrorMessageException(ex, errorMess);
        }
        return retInfo;
	}
	
}
