package com.brabelor.etf.data.etfgplbook.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

/**
 * ETF股票篮子清单数据查看接口
 */
public interface IEtfGplBookService extends IServiceBus {
	/**
	 * Returns one string map per row of the ETF basket list for the given query conditions; the
	 * key set depends on the DAO that backs the implementation.
	 */
	public List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> dataMap) throws Exception;

    /**
     * 查询证券兑换篮子数据信息
     * @param dataMap
     * @return
     * @throws Exception
     */
    public List<HashMap<String, String>> getDataListByConditionForZQETF(HashMap<String, String> dataMap) throws Exception;

    /**
     * 根据组合代码、日期获取ETF类型
     * @param portCode
     * @param date
     * @return
     * @throws Exception
     */
    public String getETFType(String portCode,String date) throws Exception;
}
