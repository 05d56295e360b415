/*
 * Data service for sale fee rows that builds its own OtcTradeFeeDao on the pool from
 * DbPoolFactory. Only insert does any work, passing the list and the caller's connection straight
 * to the DAO. The getters return null and setMenuId ignores its argument.
 */
package com.brabelor.data.ac.otcTradeFee.service.impl;

import com.brabelor.data.ac.otcTradeFee.dao.OtcTradeFeeDao;
import com.brabelor.data.ac.otcTradeFee.dao.OtcTradeFeeSqlBuilder;
import com.brabelor.data.ac.otcTradeFee.service.IOtcTradeFeeDataService;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;

import java.sql.Connection;
import java.util.List;

public class OtcTradeFeeDataService implements IOtcTradeFeeDataService {

    private OtcTradeFeeDao otcTradeFeeDao = null;

    public OtcTradeFeeDataService(){
        // Each instance gets its own DAO and a new OtcTradeFeeSqlBuilder; the builder must be of
        // that type because the DAO constructor casts it.
        otcTradeFeeDao = new OtcTradeFeeDao(DbPoolFactory.getInstance().getPool(),new OtcTradeFeeSqlBuilder());
    }

    @Override
    public <T extends BaseBean> List<String> insert(List<T> list, Connection conn) {
        // Commit and rollback are left to whoever owns conn.
        return otcTradeFeeDao.insert(list,conn);
    }

    @Override
    public <K extends BasePojo> K getDataByCode(String code) throws ServiceException {
        return null;
    }

    @Override
    public <K extends BasePojo> List<K> getDataList() throws ServiceException {
        return null;
    }

    @Override
    public QueryRes getDataListRes() throws ServiceException {
        return null;
    }

    @Override
    public String getMenuId() {
        return null;
    }

    @Override
    public void setMenuId(String menuId) {

    }
}
