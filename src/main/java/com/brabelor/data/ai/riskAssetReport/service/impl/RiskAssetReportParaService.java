/*
 * Reads and saves the report's options through one DAO built at construction. queryParas fetches
 * rows from the DAO and packs them into a QueryRes, together with list headers for the current
 * menu. updateParas casts the incoming rows to the option type and hands the whole list to the DAO
 * in one call. Both methods turn any failure into a framework exception instead of returning an
 * error string.
 */
package com.brabelor.data.ai.riskAssetReport.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ai.riskAssetReport.dao.RiskAssetReportParaDao;
import com.brabelor.data.ai.riskAssetReport.dao.RiskAssetReportParaSqlBuilder;
import com.brabelor.data.ai.riskAssetReport.pojo.RiskAssetReportPara;
import com.brabelor.data.ai.riskAssetReport.service.IRiskAssetReportParaService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.mvc.service.ServiceAssistance;

import java.util.ArrayList;
import java.util.List;

public class RiskAssetReportParaService
        extends ServiceBus<RiskAssetReportParaService>
        implements IRiskAssetReportParaService {

    private RiskAssetReportParaDao serviceDao = null;

    public RiskAssetReportParaService()
            throws Exception {
        // The DAO is bound to the UcoActivator bundle's connection pool and is also stored in the
        // inherited dao field, so base-class operations and these methods use the same instance.
        serviceDao = new RiskAssetReportParaDao(YssDbPoolFactory.getInstance()
                .getDbPool(UcoActivator.class),
                new RiskAssetReportParaSqlBuilder());
        dao = serviceDao;
    }

    @Override
    public QueryRes queryParas(String optionType) {
        QueryRes res = new QueryRes();
        try {
            List<BasePojo> dataList = serviceDao.queryParas(optionType);
            // No paging applies here: because the page passed is null, the total is never set and
            // the count of 0 goes unused.
            fillMyResult(res, dataList, 0, null, this.menuId);
            return res;
        } catch (Exception ex) {
            throw new ServiceException(ex);
        }
    }

    private void fillMyResult(QueryRes queryRes, List<BasePojo> dataList, int countAll, PageInation page, String menuId)
            throws Exception {
        queryRes.setDataList(dataList);
        queryRes.setHeadKeyList(ServiceAssistance.getListHead(menuId, UcoActivator.class));
        // A null page is replaced by a fresh PageInation with no total; only a page the caller
        // supplies receives countAll.
        if (page == null) {
            page = new PageInation();
        } else {
            page.setTotalNum(countAll);
        }
        queryRes.setPage(page);
        setShowConvertAssemble(queryRes);
        queryRes.setOperRes("Success");
        queryRes.setMenuId(menuId);
    }


    @Override
    public String updateParas(List<BasePojo> pojoList, String optionType) {
        String retInfo = "";
        List<RiskAssetReportPara> list = new ArrayList<>();
        try {
            // Every row is cast before the DAO is called, so an element of another type fails with
            // a ClassCastException and nothing is saved. A null list fails the same way with a
            // NullPointerException, and both become an ErrorMessageException carrying their
            // message.
            for (BasePojo pojo : pojoList) {
                RiskAssetReportPara para = (RiskAssetReportPara) pojo;
                list.add(para);
            }
            serviceDao.updateParas(list, optionType);
            retInfo = ReturnInfoGenerator.getUpdateOKStr(menuId);
        } catch (Exception ex) {
            throw new ErrorMessageException(ex, ex.getMessage());
        }
        return retInfo;
    }
}
