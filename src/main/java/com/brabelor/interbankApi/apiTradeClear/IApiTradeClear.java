package com.brabelor.interbankApi.apiTradeClear;

import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.uco.support.comm.pojo.ApiTrade;

import java.util.HashMap;

/**
 * Clearing of one parsed interbank trade: build the clearing object per portfolio, then store it.
 */
public interface IApiTradeClear {
    /**
    * 根据解析的信息进行清算处理
    * @param apiTrade - 解析的交易信息
    * @return 是否成功入库
    */
    public boolean tradeClear(ApiTrade apiTrade) throws Exception ;

    /**
     * 根据解析的交易信息生成清算需要的对象
     *
     * @param apiTrade - 解析出来的交易信息
     * @param portCode - 所用组合
     * @return 清算数据对象
     */
    public EtfMainTrade buildTradeData(ApiTrade apiTrade,String portCode) throws Exception ;

    /**
     * 保存清算数据
     *
     * @param clearData - 清算对象
     * @param apiTrade - 解析的交易信息
     * @return 是否成功入库
     */
    public boolean insert(EtfMainTrade clearData,ApiTrade apiTrade) ;



    /**
     * The value passed here decides whether the settlement date is used as the trade date.
     */
    void setDvpParam (String sfDvpParam);
    public void setHashMap(HashMap<String,String> tzflMap);

    /**
     * Variant without a portfolio. In the repo implementation it always returns null.
     */
    public EtfMainTrade buildTradeData(ApiTrade apiTrade) throws Exception ;
}
