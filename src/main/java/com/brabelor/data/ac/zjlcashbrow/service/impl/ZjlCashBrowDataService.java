/*
 * Builds a usable-cash figure for each listed port on each day in a range. It runs the cash-flow
 * book query once per port per day and takes one amount from the result. Port codes arrive as a
 * comma-separated string; each is looked up in the port cache to get its currency, and codes not
 * in the cache are skipped. The result map is keyed by formatted date, underscore and port code,
 * and the value is 0 when no matching row is found.
 */
package com.brabelor.data.ac.zjlcashbrow.service.impl;

import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.zjlcashbrow.pojo.ZjlCashBrow;
import com.brabelor.data.ac.zjlcashbrow.service.IZjlCashBrowService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssFun;

import dataservice.service.IZjlCashBrowDataService;

import java.util.Date;
import java.util.HashMap;

public class ZjlCashBrowDataService implements IZjlCashBrowDataService {


    @Override
    public HashMap<String, Double> getDayUsableCash(String portCodes, Date sDate, Date eDate) throws Exception {

        HashMap<String, Double> cashIndexMap = new HashMap<String, Double>();
        try {
            // A single service instance is reused for every query; its menu id is set first
            // because queryZjlCashBookRes writes the service's own menu id into each parameter
            // map.
            IZjlCashBrowService service = new ZjlCashBrowService();
            service.setMenuId("zjlcashBrow");
            String[] portList = portCodes.split(",");
            PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            for (String portCode : portList) {
                Port port = portCache.getCacheByKey(portCode);
                if (port == null) {
                    continue;
                }
                // i runs from 0 up to dateDiff inclusive, so both sDate and eDate are queried. For
                // example, a range from the 1st to the 3rd gives three queries for each port.
                for (int i = 0; i <= YssFun.dateDiff(sDate, eDate); i++) {
                    Date date = YssFun.addDay(sDate, i);
                    double result = 0;
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("menuId", "zjlcashBrow");
                    map.put("CURYCODE", port.getC_DC_CODE());
                    map.put("PORTCODE", portCode);
                    // Begin and end are the same day, so each query covers exactly one day.
                    map.put("BEGDATE", YssFun.formatDate(date, "yyyy-MM-dd"));
                    map.put("ENDDATE", YssFun.formatDate(date, "yyyy-MM-dd"));
                    QueryRes cashBrow = service.queryZjlCashBookRes(map);
                    if (cashBrow != null && cashBrow.getDataList() != null) {
                        // 从末尾查找 YW_HDTC 项，取其第二列 "~" 后的金额
                        for (int j = cashBrow.getDataList().size() - 1; j >= 0; j--) {
                            ZjlCashBrow brows = (ZjlCashBrow) cashBrow.getDataList().get(j);

                            if (brows.getC_CASH_ITEM_CODE().equals("YW_HDTC")) {
                                String[] str = brows.getShowData().split("\t");
                                if (str.length >= 2) {
                                    // For example, a second column of "x~1500.5" yields 1500.5. A
                                    // second column without '~' throws
                                    // ArrayIndexOutOfBoundsException, which propagates to the
                                    // caller. Only the YW_HDTC row nearest the end is used,
                                    // because of the break, even when that row has no second
                                    // column and result stays 0.
                                    result = YssFun.toDouble(str[1].split("~")[1]);
                                }
                                break;
                            }
                        }

                    }
                    // The key uses formatDate's default pattern, not the yyyy-MM-dd pattern passed
                    // to the query; a port and day with no match still gets an entry of 0.
                    cashIndexMap.put(YssFun.formatDate(date) + "_" + portCode, result);
                }
            }

        } catch (Exception e) {
            throw e;
        }
        return cashIndexMap;
    }

}
