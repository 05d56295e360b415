/*
 * Declares vocabulary and stock-statistics operations. Vocabulary entries come back either as
 * typed lists or as QueryRes pages for list screens. Other operations return a reconciliation menu
 * tree, find dates that lack data for a port, and save vocabulary rows sent as JSON strings.
 */
package com.brabelor.dayf.assetStats.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.platform.support.dataservice.pojo.dict.Vocabulary;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IStockStaticsService extends IServiceBus {

    /**
     * 获取统一码画面数据
     * @return
     * @throws ServiceException
     */
    List<Vocabulary> getReport() throws ServiceException;

    /**
     * @param vocType
     * @return
     * @throws ServiceException
     */
    <T extends BasePojo> List<T> getVocList(String[] vocType) throws ServiceException;

    QueryRes getVocListRes(String[] vocType) throws ServiceException;

    String getPrdExpState(HashMap<String, String> paraMap);

	QueryRes getStockListRes() throws ServiceException;

    /**
     * actBegDate is a Date but actEndDate is a String. The result map is keyed by port code.
     */
    public Map<String, List<Date>> isExistStockStatics(String portCode, Date actBegDate, String actEndDate) throws SQLException, YssException;

    /**
     * operType selects ADD, UPD or DEL, and that operation is applied to every JSON item in pojos.
     */
    public String saveOrUpdate(List<String> pojos, String operType) throws SQLException;

    public QueryRes getCybbVoc(String vocType) throws SQLException;

}
