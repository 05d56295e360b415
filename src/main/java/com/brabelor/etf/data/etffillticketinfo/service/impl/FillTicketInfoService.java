/*
 * Serves RQFII ETF fill-ticket queries by forwarding them to a DAO built over the database pool
 * registered for UcoActivator and a fill-ticket SQL builder. That same DAO instance is also handed
 * to the ServiceBus base as its dao, so the base's generic operations and the specific query share
 * one object.
 */
package com.brabelor.etf.data.etffillticketinfo.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etffillticketinfo.dao.FillTicketInfoDao;
import com.brabelor.etf.data.etffillticketinfo.dao.FillTicketInfoSQLBuilder;
import com.brabelor.etf.data.etffillticketinfo.pojo.RQFIIFillTicketInfo;
import com.brabelor.etf.data.etffillticketinfo.service.IFillTicketInfoService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.List;

public class FillTicketInfoService extends ServiceBus<FillTicketInfoService> implements
        IFillTicketInfoService {

    /** 补券信息表 */
    private FillTicketInfoDao fillticketinfoDao= new FillTicketInfoDao(
                                    YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new FillTicketInfoSQLBuilder());

    /**
     * Field initializers run before this body, so fillticketinfoDao already exists when it is
     * assigned to the inherited dao.
     */
    public FillTicketInfoService() {
        this.dao = fillticketinfoDao;
    }

    public List<RQFIIFillTicketInfo> queryRQFIIFillTicketInfos(String portCode,String date){
        return fillticketinfoDao.queryRQFIIFillTicketInfos(portCode,date);
    }
  
}
