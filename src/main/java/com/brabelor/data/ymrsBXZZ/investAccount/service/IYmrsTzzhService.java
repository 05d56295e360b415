/*
 * Declares the mapping service operations: replace the mappings of the submitted ports, query
 * mappings for a comma-separated port list, and return the empty list-head table.
 */
package com.brabelor.data.ymrsBXZZ.investAccount.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.List;

public interface IYmrsTzzhService extends IServiceBus {

    /**
     * 保存 新增/修改投资账户映射
     *
     * @return 保存结果
     */
    public String insertAndDelete(List<BasePojo> pojoList) throws Exception;

    /**
     * 查询投资账户映射
     *
     * @return 查询结果
     */
    public QueryRes queryInvestAcc(String ports) throws Exception;

    public QueryRes getParaListHead();

}
