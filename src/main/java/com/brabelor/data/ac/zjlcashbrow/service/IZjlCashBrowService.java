/*
 * Declares two cash-flow queries: the book query, which may throw any Exception, and the detail
 * query, which declares no checked exception and so must deal with data errors itself.
 */
package com.brabelor.data.ac.zjlcashbrow.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;

/**
 * @ClassName: IZjlCashBrowService
 */
public interface IZjlCashBrowService extends IServiceBus {
    /**
     * @throws Exception
     * @Description: 查询资金流水
     */
    public QueryRes queryZjlCashBookRes(HashMap<String, Object> paraMap) throws Exception;

    public QueryRes queryZjlCashBrowDetail(HashMap<String, Object> paraMap);

}
