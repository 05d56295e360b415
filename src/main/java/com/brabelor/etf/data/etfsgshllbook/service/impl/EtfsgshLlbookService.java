/*
 * Reads ETF subscription and redemption flow rows for a port, date and business type by handing
 * all three filters unchanged to one DAO. The constructor builds that DAO on the UcoActivator
 * connection pool with its own SQL builder and assigns it to the inherited dao field as well.
 */
package com.brabelor.etf.data.etfsgshllbook.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etfsgshllbook.dao.EtfsgshLlbookDao;
import com.brabelor.etf.data.etfsgshllbook.dao.EtfsgshLlbookSqlBuilder;
import com.brabelor.etf.data.etfsgshllbook.pojo.EtfsgshLlbook;
import com.brabelor.etf.data.etfsgshllbook.service.IEtfsgshLlbookService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.List;

/**
 * @ClassName   EtfsgshLlbookService
 * @Description ETF申购赎回流量表
 */
public class EtfsgshLlbookService extends ServiceBus<EtfsgshLlbookService> implements IEtfsgshLlbookService {

    private EtfsgshLlbookDao bookDao = null;

    public EtfsgshLlbookService(){
        this.bookDao=new EtfsgshLlbookDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new EtfsgshLlbookSqlBuilder());
        // The typed bookDao field and the inherited dao field then refer to one DAO instance.
        this.dao = this.bookDao;
    }

    @Override
    public List<EtfsgshLlbook> queryETFsgshList(String portCode, String strDate, String businessType) throws Exception {
        return bookDao.getDataListByCondition(portCode,strDate,businessType);
    }
}
