/*
 * Builds the cash position view for a port: it classifies the port, picks the column-header menu,
 * computes a run of working dates and asks the DAO for rows over those dates. Classification
 * combines the cached port's data class with a market code from the DAO; linked funds also look at
 * the market of the port named by their LJ_YS_001 parameter. The dateList field is shared state: a
 * header method must fill it before the DAO call that reads it, and each call replaces it.
 */
package com.brabelor.data.ac.cashbrowph.admin;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.cashbrowph.dao.CashBrowPhDao;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BaseAdmin;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.service.ServiceAssistance;
import com.brabelor.pub.util.HolidaysAide;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CashBrowPhAdmin extends BaseAdmin {

    protected String _menuIdTag = "menuId";
    private CashBrowPhDao svcDao = null;
    /**
     * Working dates as SQL dates, filled by setCustomHeaders or setCustomHeaders2 and passed to
     * the DAO query methods.
     */
    private List<Date> dateList = null;
    private Logger logger = LogManager.getLogger(CashBrowPhAdmin.class);


    public CashBrowPhAdmin(DbPool pool, SQLBuilder sqlBuilder) {
        svcDao = new CashBrowPhDao(pool, sqlBuilder);
    }


    /**
     * Reads BEGDATE, PORTCODE and DATEPARA from paraMap; any failure is logged and rethrown as
     * ServiceException.
     */
    public QueryRes queryCashBookRes(HashMap<String, Object> paraMap, boolean isQueryCurrentDate) {
        QueryRes res = new QueryRes();
        dateList = new ArrayList<>();
        String menuId = "";
        try {
            menuId = (String) paraMap.get(_menuIdTag);
            // The key is removed from the caller's map, and the result keeps this incoming menu id
            // even though the local variable is reassigned below for the header lookup.
            paraMap.remove(_menuIdTag);
            res.setMenuId(menuId);

            String begDate = (String) paraMap.get("BEGDATE");
            String portCode = (String) paraMap.get("PORTCODE");
            String dateCount = (String) paraMap.get("DATEPARA");
            String mktcode = null;
            //获取PORT_CODE对应的组合类型
            String portType = getPortTypeByMkt(portCode);
            // 如果是联接基金,根据参数LJ_YS_001对应组合的市场去判断是"联接沪市基金","联接深市基金",其他
            if("CLS_LJ".equals(portType)){
                // For a linked fund, the LJ_YS_001 parameter of the port on the begin date is used
                // as a port code whose market, XSHE or XSHG, picks the Shenzhen or Shanghai
                // variant; any other market leaves CLS_LJ.
                AdmPortActParams actparams = getPortAoparam(portCode,YssFun.toDate(begDate));
                String aoparam = actparams.actSummaryParams.get("LJ_YS_001");
                mktcode = getMktCodeByPortCode(aoparam);
                if("XSHE".equals(mktcode)){
                    portType = "CLS_LJ_SZ";
                }else if("XSHG".equals(mktcode)){
                    portType = "CLS_LJ_SH";
                }
            }else if("CLS_ETF".equals(portType)){
                // An ETF port is split by its own market code the same way.
                mktcode = getMktCodeByPortCode(portCode);
                if("XSHE".equals(mktcode)){
                    portType = "CLS_ETF_SZ";
                }else if("XSHG".equals(mktcode)){
                    portType = "CLS_ETF_SH";
                }
            }
            List<HeadKey> headList = new ArrayList<>();

            //根据组合类型确定表头对应的菜单
            if ("CLS_ETF_SZ".equals(portType)){
                menuId = "cashBrow_Etf_Sz";
            }else if("CLS_LJ_SZ".equals(portType)){
                menuId = "cashBrow_Lj_Sz";
            }else if("CLS_ETF_SH".equals(portType)){
                menuId = "cashBrow_Etf_Sh";
            }else if("CLS_LJ_SH".equals(portType)){
                menuId = "cashBrow_Lj_Sh";
            }else{
                // CLS_HB, CLS_PT and a linked fund left as CLS_LJ all fall back to the plain
                // header menu.
                menuId = "cashBrow_Pt";
            }
            headList.addAll(ServiceAssistance.getListHead(menuId,UcoActivator.class));
            // Only fills dateList; no date columns are added to headList here.
            setCustomHeaders2(begDate, isQueryCurrentDate, dateCount);
            res.setHeadKeyList(headList);

            List<BasePojo> dataList = new ArrayList<>();
            if ("CLS_PT".equals(portType) || "CLS_HB".equals(portType)) {
                // Money and plain ports use queryBookPt; every other type, including an unsplit
                // CLS_LJ, uses queryBookEtf.
                dataList = svcDao.queryBookPt(portCode, begDate, dateList,portType);
            } else {
                dataList = svcDao.queryBookEtf(portCode, begDate, dateList, portType);
            }
            res.setDataList(dataList);
        }catch(Exception ex){
            logger.log("头寸流水数据：查询现金台账出错", ex);
            throw new ServiceException(ex);
        }
        return res;
    }

    /**
     * 设置表头
     *
     * */
    public void setCustomHeaders(String begDateStr, boolean isQueryCurrentDate, String datePara) throws YssException {
        // datePara must parse as an int or NumberFormatException is thrown. The scan covers at
        // most 101 calendar days from the begin date, keeping days HolidaysAide marks as working
        // in the CN calendar.
        int dateCount=Integer.parseInt(datePara);
        Date begDate=YssFun.toDate(begDateStr);
        dateList = new ArrayList<>();
        Date date = null;
        for (int j = 0, i = 0; j <= 100; j++) {
            date = YssFun.addDay(begDate, j);
            if (HolidaysAide.isWorkDay(date, "CN")) {

                dateList.add(YssFun.toSqlDate(date));
                i++;
            }
            // 节假日跳过,日期一直往后推,直到取满所需的工作日数
            if ( (i == 3 && isQueryCurrentDate) || i == dateCount) {
                // isQueryCurrentDate caps the run at three working days. Example: begin on a
                // Friday, datePara 2, weekend not working: Friday kept, Saturday and Sunday
                // skipped, Monday kept, stop with two dates. A count of zero or less never
                // matches, so all 101 days are scanned.
                break;
            }

        }
    }

    /**
     * Same date scan as setCustomHeaders; queryCashBookRes uses this one.
     */
    public void setCustomHeaders2(String begDateStr, boolean isQueryCurrentDate, String DatePara) throws YssException {
        Date begDate = YssFun.toDate(begDateStr);
        int DateCount = Integer.parseInt(DatePara);
        dateList = new ArrayList<>();
        Date date = null;
        for (int j = 0, i = 0; j <= 100; j++) {
            date = YssFun.addDay(begDate, j);
            if (HolidaysAide.isWorkDay(date, "CN")) {
                dateList.add(YssFun.toSqlDate(date));
                i++;
            }
            // 节假日跳过,日期一直往后推,直到取满所需的工作日数
            if ((i == 3 && isQueryCurrentDate) || i == DateCount) {
                break;
            }
        }
    }


    /**
     * Appends one right-aligned HeadKey per working day, with key and text both the yyyy-MM-dd
     * date, stopping after five such days or after 31 calendar days.
     */
    public void setCustomHeaders1(String begDateStr, List<HeadKey> headKeyList) throws YssException {
        Date begDate = YssFun.toDate(begDateStr);
        Date date = null;
        for (int j = 0, i = 0; j <= 30; j++) {
            date = YssFun.addDay(begDate, j);
            if (HolidaysAide.isWorkDay(date, "CN")) {
                HeadKey headKey = new HeadKey();
                headKey.setKey(YssFun.formatDate(date, "yyyy-MM-dd"));
                headKey.setText(YssFun.formatDate(date, "yyyy-MM-dd"));
                headKey.setAlign("R");
                headKeyList.add(headKey);
                i++;
            }
            if (i == 5) {
                break;
            }
        }
    }

    /**
     * Like setCustomHeaders1, but the count comes from DatePara and up to 101 calendar days are
     * scanned; the list is appended to, not cleared.
     */
    public void setCustomHeaders3(String begDateStr, List<HeadKey> headKeyList, String DatePara) throws YssException {
        Date begDate = YssFun.toDate(begDateStr);
        int DateCount = Integer.parseInt(DatePara);
        Date date = null;
        for (int j = 0, i = 0; j <= 100; j++) {
            date = YssFun.addDay(begDate, j);
            if (HolidaysAide.isWorkDay(date, "CN")) {
                HeadKey headKey = new HeadKey();
                headKey.setKey(YssFun.formatDate(date, "yyyy-MM-dd"));
                headKey.setText(YssFun.formatDate(date, "yyyy-MM-dd"));
                headKey.setAlign("R");
                headKeyList.add(headKey);
                i++;
            }
            if (i == DateCount) {
                break;
            }
        }
    }


    /**
     * 根据组合获取组合类型
     *
     * */

    public String getPortTypeByMkt(String portCode) {
        // 从缓存管理器取出PortCache
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        // 根据portCode获取Port对象
        Port port = portCache.getCacheByKey(portCode);
        String portType = port.getC_DAT_CLS();
        String mktCode = this.getMktCodeByPortCode(port.getC_PORT_CODE());
        // Reduces the data class to CLS_ETF, CLS_LJ, CLS_HB or CLS_PT: an ETF stays CLS_ETF only
        // when its market is XSHE or XSHG, and any other class, or an ETF on another market,
        // becomes CLS_PT.
        if("CLS_ETF".equals(portType) && ("XSHE".equals(mktCode) || "XSHG".equals(mktCode))){
            portType = "CLS_ETF";
        }else if("CLS_LJ".equals(portType) ){
            portType = "CLS_LJ";
        }else if("CLS_HB".equals(portType)){
            portType = "CLS_HB";
        }
        else{
            portType = "CLS_PT";
        }
        return portType;
    }

    /**
     * 根据组合获取市场
     *
     * */

    public String getMktCodeByPortCode(String portCode) {
        // The DAO performs the market lookup on every call; nothing is cached here.
        return svcDao.getMktCodeByPortCode(portCode);
    }

    /**
     * 获取动态加载的数据
     * @param portCode
     * @return
     */
    public HashMap<String, HashMap<String, List<String>>>getDynamicData(String portCode,String beginDate,String datePara){

        HashMap<String, HashMap<String, List<String>>> mpList = new HashMap<String, HashMap<String, List<String>>>();
        try {
            // isQueryCurrentDate is false, so only datePara limits how many working dates go to
            // the DAO.
            setCustomHeaders(beginDate, false, datePara);
            mpList = svcDao.getDynamicData(portCode,beginDate,dateList);
            return mpList;
        }catch (Exception ex) {
            logger.log("获取动态加载的数据报错", ex);
            throw new ServiceException(ex);
        }
    }
    public AdmPortActParams getPortAoparam(String portCode, Date accDate){
        // Account parameters for the port on the given date; queryCashBookRes reads LJ_YS_001 from
        // their summary map.
        return svcDao.getActParams(portCode, accDate);
    }
}
