package com.brabelor.data.ymrsBXZZ.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;

/**
 * Queries and export for unmapped subjects and investment accounts, each driven by a parameter
 * map.
 */
public interface IYmrsInterfaceService extends IServiceBus {

    /**
     * 获取未映射科目信息
     *
     * @param paraMap 参数Map
     */
    public String getNoSubMap(HashMap<String, Object> paraMap) throws Exception;

    /**
     * 获取未映射投资账户信息
     *
     * @param paraMap 参数Map
     */
    public String getNoTzzhMap(HashMap<String, Object> paraMap) throws Exception;

    /**
     * 当前查询条件结果集导出
     *
     * @param paraMap 参数Map
     */
    public String getExportFileUrl(HashMap<String, Object> paraMap) throws Exception;
}
