/*
 * Declares the investment reclassification service contract: IServiceBus plus one deletion over
 * Zqzh rows.
 */
package com.brabelor.data.ac.investReclass.service;

import com.brabelor.data.ac.zqzh.pojo.Zqzh;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.List;

public interface IInvestReclassService extends IServiceBus {

    //删除证券转换业务中业务类型为“投资重分类_IFRS9”且转出转入信息一致的流水数据
    String deleteZqzhData(List<Zqzh> lstPojo);
}
