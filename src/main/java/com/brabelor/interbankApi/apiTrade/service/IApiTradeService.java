package com.brabelor.interbankApi.apiTrade.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.List;

/**
 * 同业交易数据传输服务类
 */
public interface IApiTradeService extends IServiceBus {
    /**
     * 对象清算服务
     *
     * @param apiTradeList list对象
     * @return 返回错误信息
     */
    public String apiTradeClear(List<BasePojo> apiTradeList) throws Exception;

    /**
     * 根据成交编号删除数据
     *
     * @param apiTradeList 参数list
     * @return
     */
    public String deletDataByTdNo(List<BasePojo> apiTradeList);

    /**
     * 更新数据的错误状态标志
     *
     * @param cExcelId 参数
     * @param state    状态
     * @return 结果
     */
    public String updateErrorStatus(String cExcelId, String state);


    /**
     * 获取待返回处理的数据
     *
     * @return 结果
     */
    public List<String> getDataListConvert(String srcCode, String sceneType);

    /**
     * @param apiTradeList 根据成交编号和组合代码删除数据
     */
    public String deletTradeDataByTdNoAndPortNo(List<BasePojo> apiTradeList);


    /**
     * 同业交易数据撤单
     *
     * @param apiTradeList
     * @return
     */
    public String apiTradeCancle(List<BasePojo> apiTradeList) throws Exception;
}
