/*
 * Builds and reads cash flow rows for a portfolio and date, and reads and updates the
 * forecast-date settings, handing all SQL to CashBrowHaDao. genCashBookDataRes deletes the
 * existing rows and loads the configured items. It then computes the cash difference and gathers
 * account, main and forecast rows into one list. It inserts that list and finally calls
 * queryCashBookDataRes, so the caller gets the stored rows with their column headers. The two
 * forecast-date methods wrap the dao calls, log failures and rethrow them as DataAccessException.
 * The constructor builds both database helpers from the same pool, each with its own SQL builder.
 */
package com.brabelor.data.ac.cashbrowha.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.cashbrowha.admin.CashBrowHaAdmin;
import com.brabelor.data.ac.cashbrowha.dao.CashBrowHaDao;
import com.brabelor.data.ac.cashbrowha.dao.CashBrowHaSqlBuilder;
import com.brabelor.data.ac.cashbrowha.pojo.ForecastDatePara;
import com.brabelor.data.ac.cashbrowha.service.ICashBrowHaService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.service.ServiceAssistance;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 现金流水
 */
public class CashBrowHaService extends ServiceBus<CashBrowHaService> implements ICashBrowHaService {
    /**
     * Names the map key that queryCashBookDataRes reads and then removes from the caller's
     * parameters.
     */
    protected String _menuIdTag = "menuId";
    /**
     * Dao类定义
     */
    private CashBrowHaDao serviceDao = null;
    private CashBrowHaAdmin serviceAdmin = null;
    /**
     * logger
     */
    private Logger logger = LogManager.getLogger(CashBrowHaService.class);

    public CashBrowHaService() throws Exception {
        serviceDao = new CashBrowHaDao(
                YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
                new CashBrowHaSqlBuilder());

        // Points the inherited dao field at the same CashBrowHaDao object, so the base class and
        // serviceDao share one instance.
        dao = serviceDao;

        serviceAdmin = new CashBrowHaAdmin(
                YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
                new CashBrowHaSqlBuilder());
    }

    /**
     * 更新
     *
     * @param forecastDatePara
     * @return
     * @throws Exception
     */
    @Override
    public String updateForecastDatePara(List<HashMap<String, Object>> forecastDatePara) throws Exception {
        try {
            serviceDao.updateForecastDatePara(forecastDatePara);
        } catch (Exception e) {
            logger.log("更新失败", e);
            throw new DataAccessException("更新失败：" + e.getMessage(), e);
        }
        // Success is signalled by an empty string; any dao failure is rethrown rather than
        // returned.
        return "";
    }

    /**
     * 查询
     *
     * @throws Exception
     */
    @Override
    public List<ForecastDatePara> queryForecastDatePara() throws Exception {
        List<ForecastDatePara> result = null;
        try {
            result = serviceDao.queryForecastDatePara();
        } catch (Exception e) {
            logger.log("查询失败", e);
            throw new DataAccessException("查询失败：" + e.getMessage(), e);
        }
        // Every failure rethrows, so the value returned is always the list the dao produced.
        return result;
    }

    /**
     * push按钮
     *
     * @param paraMap
     * @return
     * @throws Exception
     */
    @Override
    public QueryRes genCashBookDataRes(HashMap<String, Object> paraMap)
            throws Exception {

        // 返回结果
        QueryRes res = new QueryRes();
        //现金项目
        HashMap<String, String> itemMap = new HashMap<>();
        //现金资产：现金账户（资产,负债,支出）
        HashMap<String, HashMap<String, BigDecimal>> xjzhMap = new HashMap<>();
        //现金资产：持有期货
        HashMap<String, HashMap<String, BigDecimal>> dqMap = new HashMap<>();
        //所有数据
        List<BasePojo> cashBrowList = new ArrayList<>();
        //期货数据
        List<BasePojo> cashBrowDqList = new ArrayList<>();

        //现金差额
        BigDecimal ggthj = BigDecimal.ZERO;
        // Missing keys fall back to today's date as yyyy-MM-dd, an empty portfolio code and a
        // forecast count of "0". A non-numeric DATEPARA makes Integer.valueOf throw, and that
        // surfaces as a ServiceException.
        try {

            //日期
            String begDate = paraMap.containsKey("BEGDATE") ? (String) paraMap.get("BEGDATE") : YssFun.formatDate(new Date(), "yyyy-MM-dd");
            //组合代码
            String portCode = paraMap.containsKey("PORTCODE") ? (String) paraMap.get("PORTCODE") : "";
            //预测日期
            String dateCount = paraMap.containsKey("DATEPARA") ? (String) paraMap.get("DATEPARA") : "0";

            //删除数据
            serviceDao.deleteData(portCode, begDate);
            //现金资产：现金账户  关联项目
            itemMap = serviceDao.genCashBookItem();
            // The rows for this portfolio and date are already deleted at this point, so when no
            // items are configured the call leaves that date empty and returns a result with no
            // data.
            if (itemMap.isEmpty()) {
                //未设置现金项目
                return res;
            }

            //本期买入卖出+本期期初等现金差额
            ggthj = serviceDao.queryBookXjBSCN(portCode, begDate, xjzhMap);

            //现金资产：现金账户数据
            if (!xjzhMap.isEmpty()) {
                //拼接数据
                serviceDao.getCashBrowXjzh(portCode, begDate, cashBrowList, xjzhMap, itemMap);
            }
            //获取本期其他
            serviceDao.getAllMainData(portCode, begDate, cashBrowList, ggthj, itemMap);
            //预测日期
            serviceDao.queryBookDqBSCN(portCode, begDate, Integer.valueOf(dateCount), dqMap, cashBrowDqList, itemMap);


            // Forecast rows are appended after all other rows, and only when the main list has
            // rows. Otherwise nothing is inserted and the empty result created at the start is
            // returned.
            if (!cashBrowList.isEmpty()) {
                //现金资产：期货（总结数据后）追加期货数据
                cashBrowList.addAll(cashBrowDqList);

                List<BasePojo> dataList = new ArrayList<>();
                // dataList is the same list object as cashBrowList, not a copy.
                dataList = cashBrowList;

                // 设置返回的数据
                res.setDataList(dataList);
                // 插入数据
                insert(dataList);

                //查询所有数据
                paraMap.put("BEGDATE", begDate);
                // The data list set above is discarded here. The result is replaced by a fresh
                // read of the stored rows, and BEGDATE was written back into paraMap just before
                // so that read uses the same defaulted date.
                res = queryCashBookDataRes(paraMap);
            }
        } catch (Exception ex) {
            logger.log("头寸流水数据：插入报错", ex);
            // Any failure, including one from the dao calls or from insert, is logged and wrapped
            // in a ServiceException.
            throw new ServiceException(ex);
        }
        return res;
    }

    /**
     * 查询
     *
     * @param paraMap
     * @return
     * @throws Exception
     */
    @Override
    public QueryRes queryCashBookDataRes(HashMap<String, Object> paraMap)
            throws Exception {

        // 返回结果
        QueryRes res = new QueryRes();
        // 保存菜单Id
        String menuId = "";

        try {
            // 保存菜单Id
            paraMap.put("menuId", menuId);
            // With _menuIdTag left at "menuId", the put above stores an empty string under the
            // same key, so this read gets an empty string. The remove then drops the key from the
            // caller's map.
            menuId = (String) paraMap.get(_menuIdTag);
            paraMap.remove(_menuIdTag);

            //日期
            String begDate = (String) paraMap.get("BEGDATE");
            //组合代码
            String portCode = (String) paraMap.get("PORTCODE");
            List<HeadKey> headList = new ArrayList<>();
            // Headers are loaded for the fixed menu id cashBrow_Ha, whatever value the map held.
            menuId = "cashBrow_Ha";
            headList.addAll(ServiceAssistance.getListHead(menuId, UcoActivator.class));
            res.setHeadKeyList(headList);
            res.setMenuId(menuId);
            List<BasePojo> dataList = new ArrayList<>();
            // Rows are fetched by portfolio code and date; if either key is absent from the map,
            // the dao receives null.
            dataList = serviceDao.getAllData(portCode, begDate);
            res.setDataList(dataList);
        } catch (Exception ex) {
            logger.log("头寸流水数据：查询报错", ex);
            throw new ServiceException(ex);
        }
        return res;
    }
}
