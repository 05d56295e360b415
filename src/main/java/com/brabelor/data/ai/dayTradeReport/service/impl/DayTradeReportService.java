/*
 * Runs a list query: the DAO loads matching rows as DayTradeReport objects, and the result goes
 * into a QueryRes along with the column-head keys registered for the inherited menuId. The
 * constructor wires that DAO into the inherited dao field, which queryByCondition uses.
 */
package com.brabelor.data.ai.dayTradeReport.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ai.dayTradeReport.dao.DayTradeReportDao;
import com.brabelor.data.ai.dayTradeReport.dao.DayTradeReportSqlBuilder;
import com.brabelor.data.ai.dayTradeReport.pojo.DayTradeReport;
import com.brabelor.data.ai.dayTradeReport.service.IDayTradeReportService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.pojo.sysinit.ListHeadDtl;

import java.util.HashMap;
import java.util.List;

public class DayTradeReportService extends ServiceBus<DayTradeReportService> implements IDayTradeReportService {

    private DayTradeReportDao dayTradeDao = null;

    public DayTradeReportService() {
        dayTradeDao = new DayTradeReportDao(DbPoolFactory.getInstance().getPool(),
                                            new DayTradeReportSqlBuilder());
        // The inherited dao field must be set here, because queryByCondition calls through dao
        // rather than dayTradeDao.
        dao = dayTradeDao;
    }
    @Override
    @SuppressWarnings("unchecked")
    public QueryRes queryByCondition(HashMap<String, Object> paraMap) {
        QueryRes queryRes = new QueryRes();
        try {
            List<BasePojo> dataList = dao.queryByCondition(paraMap, DayTradeReport.class);
            // A null or empty result leaves the QueryRes data list unset instead of setting an
            // empty list.
            if (dataList != null && dataList.size() > 0) {
                queryRes.setDataList(dataList);
            }
            // Head keys are looked up even when no rows came back, so the column layout is still
            // returned with an empty result.
            ListHeadDtl listHeadInfo = YssContextFactory.getInstance()
                    .getAppContext(UcoActivator.class).getListHeadMap(menuId);
            List<HeadKey> headKeyList = listHeadInfo.getHeadKeyList();
            queryRes.setHeadKeyList(headKeyList);
            setShowConvertAssemble(queryRes);
            queryRes.setOperRes("Success");
            queryRes.setMenuId(menuId);
        } catch (Exception e) {
            // Any exception is only logged, so the caller still gets the QueryRes as filled so
            // far, without operRes set to Success.
            logger.log("\u91cd\u5199\u57fa\u7c7b\u67e5\u8be2\u65b9\u6cd5\u67e5\u8be2\u65f6\u51fa\u9519\uff01", e);
        }
        return queryRes;
    }
}
