/*
 * Service for manage-tax detail records that hands querying, counting and the organisation lookup
 * to a DAO built in the constructor. The framework calls query and queryCount, then
 * fillResultObject cuts the returned list down to the requested page in memory. It finally sets
 * the page, data, status and menu id on the result.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.managetaxdetail.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.act.businessOper.oper.vat.managetaxdetail.dao.VatManageTaxDetailDao;
import com.brabelor.dayf.act.businessOper.oper.vat.managetaxdetail.dao.VatManageTaxDetailSqlBuilder;
import com.brabelor.dayf.act.businessOper.oper.vat.managetaxdetail.service.IVatManageTaxDetailService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VatManageTaxDetailService extends ServiceBus<VatManageTaxDetailService>
        implements IVatManageTaxDetailService {
    private VatManageTaxDetailDao vatManageTaxDetailDao = null;

    public VatManageTaxDetailService() throws Exception {
        super();
        // The DAO receives the database pool obtained for UcoActivator together with this
        // package's SqlBuilder.
        vatManageTaxDetailDao = new VatManageTaxDetailDao(YssDbPoolFactory.getInstance()
                .getDbPool(UcoActivator.class), new VatManageTaxDetailSqlBuilder());
    }

    /**
     * (non-Javadoc)
     * query:(重写query方法). <br/>
     *
     * @param paraMap
     * @param page
     * @param clazz
     * @return
     * @see com.brabelor.framework.api.mvc.biz.ServiceBus#query(java.util.HashMap, com.brabelor.framework.api.common.co.PageInation, java.lang.Class)
     */
    @Override
    protected List<BasePojo> query(HashMap<String, Object> paraMap,
                                   PageInation page, Class<?> clazz) {
        return vatManageTaxDetailDao.queryByConditionPage(paraMap, page, clazz);
    }

    /**
     * (non-Javadoc)
     * queryCount:(重写queryCount方法). <br/>
     *
     * @param paraMap
     * @return
     * @see com.brabelor.framework.api.mvc.biz.ServiceBus#queryCount(java.util.HashMap)
     */
    @Override
    protected int queryCount(HashMap<String, Object> paraMap) {
        return vatManageTaxDetailDao.queryByConditionCount(paraMap);
    }

    @Override
    public Map<String, String> getOrgInfo(String type) {
        return vatManageTaxDetailDao.getOrgInfo(type);
    }

    @Override
    protected void fillResultObject(QueryRes queryRes,
                                    List<BasePojo> dataList, int countAll, PageInation page, String menuId)
            throws Exception {
        if (page == null) {
            page = new PageInation();
        } else {
            // Total is the untrimmed list size, recorded before the removals below; a null page is
            // replaced by a default PageInation with no total set.
            page.setTotalNum(dataList.size());
        }
        // Pages are 1-based: startIndex2 is the first kept index and startIndex1 the first dropped
        // one, so page 2 of size 10 keeps rows 10 to 19.
        int startIndex1 = page.getCurrPage() * page.getPageSize();
        int startIndex2 = (page.getCurrPage() - 1) * page.getPageSize();
        // 删除当前页之后的数据
        int i = startIndex1;
        while (i < dataList.size()) {
            // i never advances because each removal shifts the next row into position i, so the
            // loop empties everything from startIndex1 on.
            dataList.remove(i);
        }
        // 删除当前页之前的数据
        for (int j = Math.min(startIndex2, dataList.size()) - 1; j > 0; j--) {
            dataList.remove(j);
            // For 25 rows on page 2 of size 10, the tail removal leaves 20 rows, j then runs 9
            // down to 1, and index 0 is removed when j reaches 1, leaving the original rows 10 to
            // 19.
            if (j == 1) {
                dataList.remove(j - 1);
            }
        }

        queryRes.setDataList(dataList);
        queryRes.setPage(page);
        queryRes.setOperRes("Success");
        queryRes.setMenuId(menuId);
    }

}
