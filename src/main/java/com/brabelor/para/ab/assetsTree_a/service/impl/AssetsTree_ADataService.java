/*
 * Gives asset tree key-conversion maps to callers of IAssetTrees_ADataService through an
 * AssetsTree_ADao. The constructor builds that DAO once from the shared connection pool and
 * AssetsTree_ASqlBuilder. Both getKeyConvertMap overloads make the same DAO call, so they give the
 * same result.
 */
package com.brabelor.para.ab.assetsTree_a.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ab.assetsTree_a.dao.AssetsTree_ADao;
import com.brabelor.para.ab.assetsTree_a.dao.AssetsTree_ASqlBuilder;

import dataservice.service.IAssetTrees_ADataService;

import java.util.HashMap;
import java.util.List;

public class AssetsTree_ADataService implements IAssetTrees_ADataService {

    /**
     * Set once in the constructor and used by every later call, so the service is tied to the pool
     * it got at creation.
     */
    private AssetsTree_ADao serviceDao = null;

    /**
     * Any exception from getting the pool or building the DAO passes to the caller, so no instance
     * is created without a DAO.
     */
    public AssetsTree_ADataService() throws Exception {
        serviceDao = new AssetsTree_ADao(DbPoolFactory.getInstance().getPool(), new AssetsTree_ASqlBuilder());
    }

    public <K extends BasePojo> List<K> getDataList() throws ServiceException {
        return null;
    }

    public QueryRes getDataListRes() throws ServiceException {
        return null;
    }

    public <K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException {
        return null;
    }

    public String getMenuId() {
        return null;
    }

    public void setMenuId(String s) {

    }

    public <K extends BasePojo> K getPojoByCode(String pojoCode) throws ServiceException {
        return null;
    }

    public <K extends BasePojo> List<K> getDataListByTypes(String[] types) throws ServiceException {
        return null;
    }

    public QueryRes getQueryResByTypes(String[] types) throws ServiceException {
        return null;
    }

    public <K extends BasePojo> List<K> getDataListByKeys(String[] keys) throws ServiceException {
        return null;
    }

    public QueryRes getQueryResByKeys(String[] keys) throws ServiceException {
        return null;
    }

    public HashMap<String, String> getKeyConvertMap() throws ServiceException {
        // Returns the DAO's map as is. Nothing is cached here, so every call goes back to the DAO.
        return serviceDao.getKeyConvertMap();
    }

    /**
     * 返回全部键值转换映射，listKey不参与过滤
     * @param listKey
     * @return
     * @throws ServiceException
     */
    public HashMap<String, String> getKeyConvertMap(List<String> listKey) throws ServiceException {
        // Same call as the no-argument overload.
        return serviceDao.getKeyConvertMap();
    }

}
