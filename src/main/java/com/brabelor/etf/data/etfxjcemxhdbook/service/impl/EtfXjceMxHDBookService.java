/*
 * Runs queries for the cash-difference detail header book. The constructor builds a DAO on the
 * database pool obtained for UcoActivator, using its matching SQL builder. Each query is then
 * passed straight to that DAO, with no further processing here.
 */
package com.brabelor.etf.data.etfxjcemxhdbook.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etfxjcemxhdbook.dao.EtfXjceMxHDBookDao;
import com.brabelor.etf.data.etfxjcemxhdbook.dao.EtfXjceMxHDBookSqlBuilder;
import com.brabelor.etf.data.etfxjcemxhdbook.service.IEtfXjceMxHDBookService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.HashMap;
import java.util.List;

/**
 * ETF现金差额明细表头底表ETF代码层业务处理实现类.
 *
 */
public class EtfXjceMxHDBookService extends ServiceBus<IEtfXjceMxHDBookService> implements IEtfXjceMxHDBookService {
    
    private EtfXjceMxHDBookDao serviceDao = null;
    
    /**
     * 构造方法.
     *@throws Exception 异常
     */
    public EtfXjceMxHDBookService() throws Exception {
        // The constructor fails with an exception if the pool lookup or the DAO constructor
        // throws.
        this.serviceDao = new EtfXjceMxHDBookDao(YssDbPoolFactory.getInstance()
                .getDbPool(UcoActivator.class),
                new EtfXjceMxHDBookSqlBuilder());
        // The same DAO is also kept in the inherited dao field, so inherited ServiceBus code works
        // on this instance.
        this.dao = this.serviceDao;
    }
    
    /**
     * 根据查询的条件,将结果从数据库底表中拼装，形成List结构.
     *@param paraMap
     *            保存查询条件参数的MAP集合
     *@return List 结果数据结构数组
     *@throws Exception 异常
     */
    @Override
    public List<HashMap<String, String>> getDataListByCondition(
            HashMap<String, String> paraMap) throws Exception {
        // The DAO returns the result list unchanged.
        return this.serviceDao.getDataListByCondition(paraMap);
    }
    
}
