/*
 * Builds an EtfStdRelaDao on the "dbservice001" pool, keeps it both in its own field and in the
 * inherited dao, and answers queryCustomNumer by delegating straight to that DAO.
 */
package com.brabelor.etf.para.etfstdrela.service.impl;

import com.brabelor.etf.para.etfstd.service.impl.EtfStdService;
import com.brabelor.etf.para.etfstdrela.dao.EtfStdRelaDao;
import com.brabelor.etf.para.etfstdrela.dao.EtfStdRelaSqlBuilder;
import com.brabelor.etf.para.etfstdrela.pojo.EtfStdRela;
import com.brabelor.etf.para.etfstdrela.service.IEtfStdRelaService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

import java.util.HashMap;
import java.util.List;

public class EtfStdRelaServiceImpl extends ServiceBus<EtfStdService> implements IEtfStdRelaService {
    private EtfStdRelaDao etfStdRelaDao = null;

    public EtfStdRelaServiceImpl() throws Exception {
        etfStdRelaDao = new EtfStdRelaDao(DbPoolFactory.getInstance().getPool("dbservice001"),new EtfStdRelaSqlBuilder());
        // Assigning the inherited dao lets the generic ServiceBus operations use the same DAO that
        // the typed field reaches.
        dao = etfStdRelaDao;
    }

    @Override
    public List<EtfStdRela> queryCustomNumer(HashMap<String, String> paraDict) {
        return etfStdRelaDao.queryCustomNumer(paraDict);
    }
}
