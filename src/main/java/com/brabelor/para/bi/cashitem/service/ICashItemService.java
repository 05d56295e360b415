package com.brabelor.para.bi.cashitem.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.para.bi.cashitem.pojo.CashItem;

import java.util.List;

/**
 * 头寸预测项目
 */
public interface ICashItemService extends IServiceBus {

    /**根据组合来查询当前的头寸项目
     */    
    List<CashItem> getCashItemTreeViewByPortCode(String portCode) throws ServiceException;


}
