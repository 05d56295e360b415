/*
 * Fetches cash-position forecast items for a portfolio code by delegating to a CashItemAdmin bound
 * to a named database pool. Any failure is logged and then rethrown as a ServiceException.
 */
package com.brabelor.para.bi.cashitem.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.bi.cashitem.admin.CashItemAdmin;
import com.brabelor.para.bi.cashitem.pojo.CashItem;
import com.brabelor.para.bi.cashitem.service.ICashItemService;
import com.brabelor.platform.support.dataservice.sqlbuilder.DvaItemSqlBuilder;

import java.util.List;

/**
 * 头寸预测项目服务
 */
public class CashItemService extends ServiceBus<CashItemService> implements ICashItemService {

    private CashItemAdmin cashItemAdmin = null;
    /**
     * Constructor
     */
    public CashItemService() {
        // The admin is built once per service instance, on the pool registered as dbservice001,
        // with a DvaItemSqlBuilder.
        cashItemAdmin = new CashItemAdmin(DbPoolFactory.getInstance().getPool("dbservice001"),new DvaItemSqlBuilder());
    }

    @Override
    public List<CashItem> getCashItemTreeViewByPortCode(String portCode) throws ServiceException {
        // 根据组合查询树形结构展示
        List<CashItem> cashItemList = null;    
       try {
            cashItemList = cashItemAdmin.getCashItemTreeViewByPortCode(portCode);
   } catch (Exception e) {
            logger.log("头寸预测表参数设置：根据组合查询数据报错",e);
            // Only the message travels in the ServiceException; the full cause survives just in
            // the log entry above.
            throw new ServiceException(e.getMessage());
        }
        return cashItemList;
    }

}
