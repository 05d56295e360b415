/*
 * Holds the rows of T_S_DT_TD_MODE in memory, keyed by C_DT_CODE. loadData reads the full table
 * through CacheDbLoader and files each row in mapT by code, in keyMap from code to C_DT_NAME, and
 * in idMap by id. getCacheByKey and getCacheList take the read lock around mapT. A miss leads to
 * one update and a second read. loadDataByIds disregards the ids and reloads everything.
 */
package com.brabelor.cache;

import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.BaseCache;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;

import dataservice.comm.pojo.DttdMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存交易方式信息.
 *
 */
public class DtTdModeCache extends BaseCache<DttdMode> {
    /** 交易方式数据. */
    private static final String QUERY_SQL = "SELECT A.* FROM T_S_DT_TD_MODE A";

    /**
     * 加载交易方式信息：按代码索引，同代码的后一行覆盖前一行.
     */
    protected void loadData() {
        // Only put is used, so this method drops no entry.
        List<DttdMode> lst = CacheDbLoader.query(QUERY_SQL, DttdMode.class);
        for (DttdMode pojo : lst) {
            mapT.put(pojo.getC_DT_CODE(), pojo);
            keyMap.put(pojo.getC_DT_CODE(), pojo.getC_DT_NAME());
            idMap.put(pojo.getId(), pojo);
        }
    }

    public CacheGroup getCacheGroup() {
        return CacheGroup.DTTDMODE;
    }

    public List<String> bindServiceNames() {
        List<String> list = new ArrayList<String>();
        list.add("IDtTdModeDataService");
        return list;
    }

    @Override
    public DttdMode getCacheByKey(String key) {
        // 未命中时刷新一次再读，仍不存在的代码返回null.
        DttdMode pojo = null;
        rwl.readLock();
        try {
            pojo = mapT.get(key);
        } finally {
            rwl.readUnLock();
        }
        if (pojo == null) {
            // The first read lock is already released when update is called, and the second read
            // takes it again. Each lookup of a code absent from the table causes one refresh.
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

    public List<DttdMode> getCacheList() {
        List<DttdMode> list = new ArrayList<DttdMode>();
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
        // Returns the same column loadData uses as the mapT key.
        return ((DttdMode) pojo).getC_DT_CODE();
    }

    @Override
    protected void loadDataByIds(String ids) {
        // 库表按代码整表重读，已审核的新增与修改都会载入.
        loadData();
    }
}
