/*
 * Service-bus contract for saving a batch of edited parameter records, returning a String result.
 */
package com.brabelor.data.mp.secTransferPara.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.List;

/**
 * 描述：证券代码转换参数业务层接口。
 */
public interface ISecTransferParaService extends IServiceBus {
    
    
    String updateConds(List<BasePojo> basePojoLits);

}
