/*
 * Declares the service contract for maintaining trade records: batch delete, update, insert,
 * revoke and un-revoke over lists of BasePojo, plus paged queries that return QueryRes. Write
 * operations take a whole batch in one call and report back as a String. setMenuId is redeclared
 * from IServiceBus.
 */
package com.brabelor.data.ac.etfmaintrade.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;

public interface ITradeDataCommonService extends IServiceBus {

    /**
     * ETF删除
     * @param paramList
     */
    public String deleteByIdEtf(List<BasePojo> paramList);

    /**
     * 公共删除
     * @param paramList
     */
    public String commonDeleteById(List<BasePojo> paramList);

    /**
     * 公共修改
     * @param paramList
     */
    public String commonUpdateById(List<BasePojo> paramList);

    /**
     * 公共新增
     * @param paramList
     */
    public String commonInsert(List<BasePojo> paramList);

    @Override
    public void setMenuId(String menuFlag);

    public List<String> getCfmRelaId(List<BasePojo> paramList);
    public String checkTdNoBeforeSave(HashMap<String, String> paramHash);
    //投资子单查询
    QueryRes etfChildQuery(HashMap<String, Object> param, PageInation pageInation)throws Exception;

    public QueryRes queryByConditionByTree(HashMap<String, Object> paramHash, PageInation pageInation);
    /**
     * Takes a Connection from the caller rather than a pool, so the insert runs on whatever
     * connection the caller already holds.
     */
    public void insertTradeData(BasePojo po, Connection conn);

    //撤销
    public String commonRevoke(List<BasePojo> list);
    //反撤销
    public String commonUnRevoke(List<BasePojo> list);
    //撤销列表
    QueryRes commonQueryRevokeData(HashMap<String, Object> param, PageInation pageInation);
}
