/*
 * Declares the service contract for asset statistics keyed by a port code: date lookups,
 * statistics-table reads and deletes, value queries, and several operations driven by parameter
 * maps. Dates arrive as java.util.Date in some methods and as String in others, so callers must
 * match each signature. Most operations take HashMap parameters and return plain Strings rather
 * than typed objects.
 */
package com.brabelor.dayf.assetStats.service;

import com.brabelor.dayf.assetStats.pojo.FrAstStat;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.service.ServiceException;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IFrAstStatService extends IServiceBus {

    public List<Object> getPlanLevel(String portCode) throws ServiceException;

    public Date getAststatDate(String portCode) throws ServiceException;

    /**
     * 查询入库日期
     * 
     * @param portCode
     * @param sysDate
     * @return
     * @throws ServiceException
     */
    public Date getPortDate(String portCode, Date sysDate) throws ServiceException;

    /**
     * 获取统计表数据
     *
     * @param paraMap
     * @return
     * @throws ServiceException
     */
    public String getAstDataList(HashMap<String, String> paraMap) throws ServiceException;
 
/**
 * 得到组合指定日期的所有资产净值
 * @param portCode
 * @param actDate
 * @return
 * @throws Exception
 */
    public String getAssetNetValue( String portCode, String actDate) throws Exception;

    /**
     * Declares no checked exceptions, unlike most of the queries around it.
     */
    public String doStockStat(HashMap<String, String> paraMap);

    public List<String> getAllAstData(HashMap<String, String> paraMap) throws ServiceException;

    public List<String> getAllAstDataCts(HashMap<String, String> paraMap) throws ServiceException;

    /**
     * Takes a java.util.Date where most other per-port methods here take a String date, and may
     * throw SQLException.
     */
    public boolean getAssetStatsPojos(String portCode, Date actDate) throws SQLException; 

    public List<String> getUnEqual(String portCode, String actDate);  

    /**
     * The only method here that returns typed FrAstStat rows; isEnd is its one non-String
     * parameter.
     */
    public List<FrAstStat> getAssetStatsData(String _portCode, String _actDate, String _auditInfo, boolean isEnd,
            String _LastAudit) throws SQLException;

    public String formatFJDWJZ(String portCode, String catDate, String prvntCode, BigDecimal astDeffss);

    public String deleteAssetStatsData(HashMap<String, String> paraInfo) throws SQLException;

    public String getGybdBalance( String _portCode, String _actDate);

    /**
     * Returns a String-to-String map and may throw both SQLException and YssException.
     */
    public Map<String, String> getCheckParam(String _portCode, String sDate) throws SQLException, YssException;

    public String calcAststatOneCashDiff( String _portCode, String _actDate);

    public String getAssetOneNetValue( String _portCode, String _actDate);
     
    /**
     * The only method that takes a map of Object values rather than Strings.
     */
    public String doElecDZOper(HashMap<String, Object> sendData);

    public String getPortPall(String _portCode) throws Exception;

    public boolean hasEConfirmData(HashMap<String, String> sendData) throws Exception;
}
