/*
 * Service that forwards batch primary-key updates to a DAO built from the pooled connection and
 * its SQL builder, which is also installed as the inherited dao.
 */
package com.brabelor.para.bi.mktsdi.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.bi.mktsdi.dao.MktsdiDao;
import com.brabelor.para.bi.mktsdi.dao.MktsdiSqlBuilder;
import com.brabelor.para.bi.mktsdi.service.IMktsdiService;

import java.util.List;

public class MktsdiService extends ServiceBus<MktsdiService> implements IMktsdiService {
    private MktsdiDao mktsdiDao = new MktsdiDao(DbPoolFactory.getInstance().getPool(), new MktsdiSqlBuilder());

    public MktsdiService() {
       // Field initializers run before this body, so mktsdiDao is already built when handed to the
       // base class.
       this.dao=mktsdiDao;
    }

    @Override
    public String updateByPk(List<BasePojo> pojo) {
        mktsdiDao.updateByPk(pojo);

        // Any result of the DAO call is discarded; callers always receive an empty string.
        return "";
    }

}
