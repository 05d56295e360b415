package com.brabelor.para.bi.suspendedstock.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.para.bi.suspendedstock.pojo.SuspendedStock;

import java.util.HashMap;
import java.util.List;

/**
 * Service contract for the suspended-stock business. Most methods declare a checked Exception, so
 * callers must handle failures. adjustSelectedData, isAdjust, isLight, isRed and getSecPlateCode
 * declare none. Several operations report their outcome as a String, not a typed result.
 * Parameters come as HashMap<String,String>, so every value arrives as text and the caller
 * supplies any conversion.
 */
public interface ISuspendedStockService extends IServiceBus{
    /**
     * 停牌股票业务处理
     * @param params
     * @return
     * @throws Exception
     */
    String suspendedStockOper(HashMap<String,String> params) throws Exception;

    /**
     * 调整选择数据
     * @param suspendedStock
     * @return
     */
    String adjustSelectedData(SuspendedStock suspendedStock,String strSysWorkTime);

    /**
     * 获取调整、补录数据
     * @param map
     * @return
     */
    SuspendedStock getsuspendedStockData(HashMap<String,String> map) throws Exception;

    /**
     * 计算调整、补录内容
     * @param suspendedStock
     * @return
     */
    SuspendedStock calcAll(SuspendedStock suspendedStock) throws Exception;

    /**
     * 删除选中的数据
     * @param msPojo
     * @return
     */
    String deleteStockInfoData(List<BasePojo> msPojo) throws Exception;

    /**
     * 判断股票监控项是否需要调整
     * @param suspendedStock
     * @return
     */
    String isAdjust(SuspendedStock suspendedStock);

    /**
     * 获取行情市值数据
     * @param mapParams
     * @return
     * @throws Exception
     */
    SuspendedStock getSuspendedStockByHqDate(HashMap<String,String> mapParams) throws Exception;

    /**
     * 获取停牌影响市值数据
     * @param mapParams
     * @return
     * @throws Exception
     */
    SuspendedStock getSuspendedStockByTfpDate(HashMap<String,String> mapParams) throws Exception;

    /**
     * 获取市场、专户投资经理市值数据
     * @param mapParams
     * @return
     * @throws Exception
     */
    SuspendedStock getSuspendedStockBySctzDate(HashMap<String,String> mapParams) throws Exception;

    /**
     * 判断是否为亮灯
     * @param suspendedStock
     * @return
     */
    public String isLight(SuspendedStock suspendedStock);

    /**
     * 判断是否为红灯
     * @param suspendedStock
     * @return
     */
    public String isRed(SuspendedStock suspendedStock);

    /**
     * 获取证券板块在停牌表中的代码
     * @return
     */
    HashMap<String,String> getSecPlateCode(String strPlateFlag);
}
