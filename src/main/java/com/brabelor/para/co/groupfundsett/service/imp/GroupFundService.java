/*
 * Service that builds a GroupFundSettDao from the UcoActivator database pool and a
 * GroupFundSettSqlBuilder, sets it as the inherited dao, and forwards getPortCodeSub to it.
 */
package com.brabelor.para.co.groupfundsett.service.imp;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.para.co.groupfundsett.dao.GroupFundSettDao;
import com.brabelor.para.co.groupfundsett.dao.GroupFundSettSqlBuilder;
import com.brabelor.para.co.groupfundsett.service.IGroupFundService;

import java.util.HashMap;

public class GroupFundService extends ServiceBus<GroupFundService> implements IGroupFundService  {

    private GroupFundSettDao serviceDao = null;

    /**
     * 构造函数
     */
    public GroupFundService() throws Exception {
        // The builder has to be a GroupFundSettSqlBuilder, because the DAO casts it to that type
        // when it builds its query.
        serviceDao = new GroupFundSettDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new GroupFundSettSqlBuilder());
        this.dao = serviceDao;
    }
    
    
    /**
     * 根据总账代码查询分组代码
     * @return String
     */
    public String getPortCodeSub(HashMap<String, Object> paraMap){
    	String rest = "";
    	try{
    		// The result is "true" when the DAO query finds a row and "" otherwise; "" is also
    		// what a logged failure inside the DAO returns.
    		rest = serviceDao.getPortCodeSub(paraMap);
    	}catch(Exception e){
    		// Errors are logged and not rethrown, so the method still returns "".
    		logger.log("分组参数设置：根据总账查询分账信息",e);
    	}
    	return rest;
    }
}
