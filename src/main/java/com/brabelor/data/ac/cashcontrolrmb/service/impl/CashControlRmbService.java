/*
 * Serves the position-flow screen by pairing a column header list, loaded for a fixed menu id,
 * with rows fetched through CashControlRmbDao, and by telling whether a given date falls on a
 * weekend. The constructor builds the DAO once on the bundle's database pool and also stores it in
 * the inherited dao field, so base-class operations and these methods share one DAO. Any failure
 * in these methods is logged and rethrown as ServiceException.
 */
package com.brabelor.data.ac.cashcontrolrmb.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.cashcontrolrmb.dao.CashControlRmbDao;
import com.brabelor.data.ac.cashcontrolrmb.dao.CashControlRmbSqlBuilder;
import com.brabelor.data.ac.cashcontrolrmb.service.ICashControlRmbService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.service.ServiceAssistance;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CashControlRmbService extends ServiceBus<CashControlRmbService>  implements ICashControlRmbService {

    private CashControlRmbDao serviceDao = null;

    public CashControlRmbService() throws Exception {
        // The DAO is kept with its own type so gerData and getAllMainData can be called; assigning
        // it to this.dao lets ServiceBus methods use the same instance.
        serviceDao = new CashControlRmbDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new CashControlRmbSqlBuilder());
        this.dao = serviceDao;
    }

    @Override
    public QueryRes gerData(HashMap<String, Object> paraMap) {
        QueryRes res = new QueryRes();
        // The menu id selects both the header definition and the menu id set on the result;
        // queryAllData uses the same value.
        String menuId = "CashControlRmb";
        try {
            List<HeadKey> headList = new ArrayList<>();
            headList.addAll(ServiceAssistance.getListHead(menuId,UcoActivator.class));
            res.setHeadKeyList(headList);
            res.setMenuId(menuId);

            List<BasePojo> dataList = new ArrayList<>();
            dataList = serviceDao.gerData(paraMap);
            res.setDataList(dataList);
        }catch(Exception e){
            logger.log("头寸流水数据：查询报错", e);
            throw new ServiceException(e);
        }
        return res;
    }


    @Override
    public QueryRes queryAllData(HashMap<String, Object> paraMap) {

        QueryRes res = new QueryRes();
        String menuId = "CashControlRmb";
        try {
            List<HeadKey> headList = new ArrayList<>();
            headList.addAll(ServiceAssistance.getListHead(menuId,UcoActivator.class));
            res.setHeadKeyList(headList);
            res.setMenuId(menuId);

            List<BasePojo> dataList = new ArrayList<>();
            // Differs from gerData only in this DAO call, so both results carry identical headers.
            dataList = serviceDao.getAllMainData(paraMap);
            res.setDataList(dataList);
        }catch(Exception e){
            logger.log("头寸流水数据：查询报错", e);
            throw new ServiceException(e);
        }
        return res;
    }

    @Override
    public String isHoliday(HashMap<String, Object> paraMap) {
        String str = "false";

        try{
                // The value is cast to String, so a non-String SearchDate throws
                // ClassCastException, which the catch below wraps as ServiceException.
                Date searchDate = DateUtil.stringtoDate((String)paraMap.get("SearchDate"),"yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                cal.setTime(searchDate);

                // The day is read in the default Calendar time zone; a Saturday or Sunday gives
                // "true" and any weekday keeps "false", so public holidays on weekdays are not
                // detected.
                if((cal.get(Calendar.DAY_OF_WEEK)== Calendar.SATURDAY)||(cal.get(Calendar.DAY_OF_WEEK)== Calendar.SUNDAY)){
                    str = "true";
                }
        }catch (Exception e){
            logger.log("头寸流水数据：校验日期报错", e);
            throw new ServiceException(e);
        }
        return str;
    }

}
