/*
 * Holds the rows of T_P_BI_ORG whose N_CHECK_STATE is 1, keyed by C_ORG_CODE. loadData reads them
 * through CacheDbLoader and files each row three ways: mapT by code, keyMap from code to
 * C_ORG_NAME, and idMap by id. Reads of mapT take the read lock. getCacheByKey refreshes once
 * through update when the code is missing. loadDataByIds does not use its ids and reruns the whole
 * query.
 */
package com.brabelor.cache;

import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.BaseCache;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;

import dataservice.comm.pojo.Org;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存机构信息.
 *
 */
public class OrgCache extends BaseCache<Org> {
    /** 机构数据：只取已审核的. */
    private static final String QUERY_SQL = "SELECT A.* FROM T_P_BI_ORG A WHERE A.N_CHECK_STATE = 1";

    /**
     * 加载机构信息：按代码索引，同代码的后一行覆盖前一行.
     */
    protected void loadData() {
        // Only puts are made, so this method removes no entry itself.
        List<Org> lst = CacheDbLoader.query(QUERY_SQL, Org.class);
        for (Org pojo : lst) {
            mapT.put(pojo.getC_ORG_CODE(), pojo);
            keyMap.put(pojo.getC_ORG_CODE(), pojo.getC_ORG_NAME());
            idMap.put(pojo.getId(), pojo);
        }
    }

    public CacheGroup getCacheGroup() {
        return CacheGroup.ORG;
    }

    public List<String> bindServiceNames() {
        List<String> list = new ArrayList<String>();
        list.add("IOrgDataService");
        return list;
    }

    @Override
    public Org getCacheByKey(String key) {
        // 未命中时刷新一次再读，仍不存在的代码返回null.
        Org pojo = null;
        rwl.readLock();
        try {
            pojo = mapT.get(key);
        } finally {
            rwl.readUnLock();
        }
        if (pojo == null) {
            // The read lock was released after the first read, so update runs without it. A code
            // that is still not found triggers this refresh on every call.
            update(new CacheRefreshInfo());
            rwl.readLock();
            try {
                pojo = mapT.get(key);
            } finally {
                rwl.readUnLock();
            }
        }
        return pojo;
    }

    public List<Org> getCacheList() {
        List<Org> list = new ArrayList<Org>();
        rwl.readLock();
        try {
            list = mapT.getAllValues();
        } finally {
            rwl.readUnLock();
        }
        return list;
    }

    @Override
    protected String getCacheDataCode(BasePojo pojo) {
        return ((Org) pojo).getC_ORG_CODE();
    }

    @Override
    protected void loadDataByIds(String ids) {
        // 库表按代码整表重读，已审核的新增与修改都会载入.
        loadData();
    }
}
