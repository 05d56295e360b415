/*
 * Wraps DttdModeDao. The constructor creates the DAO from the given pool and SQL builder, and
 * every public method forwards a single call to it and returns the result. Most methods cast that
 * result to a BasePojo subtype the caller chooses. Nothing here caches data or changes state after
 * construction, so the DAO is the only state the methods share.
 */
package com.brabelor.dict.dttdmode.admin;

import com.brabelor.dict.dttdmode.dao.DttdModeDao;
import com.brabelor.framework.api.common.co.BaseAdmin;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.HashMap;
import java.util.List;

public class DtTdModeDataAdmin extends BaseAdmin {
    /**
     * Package-private, and set once by the constructor.
     */
    DttdModeDao svcDao = null;

    public DtTdModeDataAdmin(DbPool pool, SQLBuilder sqlBuilder) {
        svcDao = new DttdModeDao(pool, sqlBuilder);
    }

    /**
     * The cast to List<T> is unchecked: the caller picks T, and a wrong choice only shows up as a
     * ClassCastException when an element is read as T.
     */
    public <T extends BasePojo> List<T> getAllDataList() throws Exception {
        return (List<T>) this.svcDao.getAllDataList();
    }

    public <T extends BasePojo> T getDataByCode(String code) throws Exception {
        return (T) this.svcDao.getDataByCode(code);
    }

    public <T extends BasePojo> List<T> getDataListByTypes(String[] types) throws Exception {
        return (List<T>) this.svcDao.getDataListByTypes(types);
    }

    public <T extends BasePojo> List<T> getTreeData() throws Exception {
        return (List<T>) this.svcDao.getTreeDataList();
    }

    public <T extends BasePojo> List<T> getTreeDataByTypes(String[] types) throws Exception {
        return (List<T>) this.svcDao.getTreeDataByTypes(types);
    }

    public HashMap<String, String> getKeyConvertMap() throws Exception {
        return svcDao.getKeyConvertMap();
    }

    public <T extends BasePojo> List<T> getDataListByKeys(String[] types) throws Exception {
        return (List<T>) this.svcDao.getDataListByKeys(types);
    }

    /**
     * Unlike the other methods, this one returns List<BasePojo> with no cast and declares no
     * checked exception.
     */
    public List<BasePojo> getDataListByTimestamp(String timestamp) {
        return this.svcDao.getDataListByTimestamp(timestamp);
    }

    public <T extends BasePojo> List<T> getTreeDataForRule() {
        return (List<T>) this.svcDao.getTreeDataForRule();
    }

    public <T extends BasePojo> T getDataByCodeForRule(String code) throws Exception {
        return (T) this.svcDao.getDataByCodeForRule(code);
    }

    public <T extends BasePojo> List<T> getTreeDataByCfgCode(String[] cfgCodes) {
        return (List<T>) this.svcDao.getTreeDataByCfgCode(cfgCodes);
    }

    public <T extends BasePojo> List<T> getSQKDataListByTypes(String[] types) {
        return (List<T>) this.svcDao.getSQKDataListByTypes(types);
    }

    /**
     * An overload that takes one type string instead of an array, and each version calls the
     * matching DAO overload.
     */
    public <T extends BasePojo> List<T> getSQKDataListByTypes(String type) {
        return (List<T>) this.svcDao.getSQKDataListByTypes(type);
    }

    /**
     * Passes clazz on to the DAO and returns its result without a cast.
     */
    public <T extends BasePojo> List<T> queryByIds(String ids, Class<?> clazz) {
        return this.svcDao.queryByIds(ids, clazz);
    }

    public <T extends BasePojo> List<T> getDataListByFun(String funCode) {
        return (List<T>) this.svcDao.getDataListByFun(funCode);
    }

    public <T extends BasePojo> List<T> getDataListByKeysForYsk(String[] keys) throws Exception {
        return (List<T>) this.svcDao.getDataListByKeysForYsk(keys);
    }
}
