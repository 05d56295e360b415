/*
 * Looks up the yield record for a product code and a c_pd_code_cls value. Each call opens its own
 * pooled connection and hands it to the DAO query. Errors are logged and become a null result.
 */
package com.brabelor.pdmgr.pd.pdyield.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.pdmgr.pd.pdyield.dao.PdYieldDao;
import com.brabelor.pdmgr.pd.pdyield.dao.PdYieldSqlBuilder;
import com.brabelor.pdmgr.pd.pdyield.service.IPdYieldService;

import dataservice.comm.pojo.PdYield;

import java.sql.Connection;

/**
* 产品对应收益率信息业务实现类
**/
public class PdYieldService extends ServiceBus<PdYieldService> implements IPdYieldService {
	/**
	 * Typed reference to the same DAO that is stored in the inherited dao field, kept so the
	 * DAO-specific query method can be called.
	 */
	private PdYieldDao serviceDao = null;
	
    public PdYieldService() throws Exception {
        // The DAO is built on the pool registered for UcoActivator; a failure to obtain that pool
        // propagates out of the constructor.
        serviceDao = new PdYieldDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
                new PdYieldSqlBuilder());
        this.dao = serviceDao;
    }
    
    /**
     * Returns null both when the DAO yields no record and when any exception occurs, so callers
     * cannot tell the two cases apart.
     */
    public PdYield queryByPdCode_PdCodeCLs(String c_pd_code, String c_pd_code_cls) {
    	Connection conn = null;
        PdYield pdyield = null;
        try {
            conn = dao.loadNewConnection();
            pdyield = serviceDao.queryByPdCode_PdCodeCLs(c_pd_code, c_pd_code_cls, conn);
        } catch (Exception e) {
            logger.log("根据产品代码和款项代码查询产品对应收益率信息时失败!", e);
        } finally {
            // Runs even when loading the connection failed, in which case conn is still null.
            DbFun.releaseConnection(conn);
        }
        return pdyield;
    }
}
