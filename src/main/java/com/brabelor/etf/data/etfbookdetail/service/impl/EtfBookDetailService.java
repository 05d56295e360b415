/*
 * A service that exposes the supplementary-payment detail query for one portfolio and date. It
 * builds its own DAO from the UcoActivator database pool and hands it to the ServiceBus base as
 * well, so inherited operations and queryZjjsDetail use the same DAO.
 */
package com.brabelor.etf.data.etfbookdetail.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etfbookdetail.dao.EtfBookDetailDao;
import com.brabelor.etf.data.etfbookdetail.dao.EtfBookDetailSqlBuilder;
import com.brabelor.etf.data.etfbookdetail.pojo.EtfZjjsDetail;
import com.brabelor.etf.data.etfbookdetail.service.IEtfBookDetailService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.List;

public class EtfBookDetailService extends ServiceBus<EtfBookDetailService> implements IEtfBookDetailService {

    /**
     * The DAO is created in the field initializer, so it already exists when the constructor body
     * runs and can be assigned to the inherited dao.
     */
    private EtfBookDetailDao etfBookDetailDao = new EtfBookDetailDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
            new EtfBookDetailSqlBuilder());

    public EtfBookDetailService() throws Exception {
        super();
        // This assignment points the ServiceBus base at the same DAO instance that queryZjjsDetail
        // calls directly.
        dao = etfBookDetailDao;
    }

    /**
     * 查询资金补缴明细数据
     * @param portCode 组合代码
     * @param date 日期
     */
    public List<EtfZjjsDetail> queryZjjsDetail(String portCode, String date) {
        // Passes both arguments to the DAO unchanged; this method adds no checks of its own.
        return etfBookDetailDao.queryZjjsDetail(portCode, date);
    }
}
