package com.brabelor.data.ac.cashbrowha.service;

import com.brabelor.data.ac.cashbrowha.pojo.ForecastDatePara;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;
import java.util.List;

/**
 * The implementation wraps storage errors in DataAccessException or ServiceException before they
 * reach callers.
 */
public interface ICashBrowHaService extends IServiceBus {

    /**
     * 更新
     *
     * @param forecastDatePara
     * @return
     * @throws Exception
     */
    String updateForecastDatePara(List<HashMap<String, Object>> forecastDatePara) throws Exception;

    /**
     * 查询
     *
     * @throws Exception
     */
    List<ForecastDatePara> queryForecastDatePara() throws Exception;

    /**
     * push按钮
     *
     * @param paramList
     * @return
     * @throws Exception
     */
    public QueryRes genCashBookDataRes(HashMap<String, Object> paramList) throws Exception;

    /**
     * 查询
     *
     * @param paramList
     * @return
     * @throws Exception
     */
    public QueryRes queryCashBookDataRes(HashMap<String, Object> paramList) throws Exception;
}
