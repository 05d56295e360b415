/*
 * Holds the rows of T_S_DAI_ITEM in memory, keyed by C_DAI_CODE. loadData reads the full table
 * through CacheDbLoader and files each row three ways: mapT by code, keyMap from code to name, and
 * idMap by id. getCacheByKey and getCacheList read mapT under the read lock. A lookup miss calls
 * the inherited update once and then reads again. loadDataByIds ignores its ids and rereads
 * everything.
 */
package com.brabelor.cache;

import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.BaseCache;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;

import dataservice.comm.pojo.Dai;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存核算项目信息.
 *
 */
public class DaiCache extends BaseCache<Dai> {
    /** 核算项目数据. */
    private static final String QUERY_SQL = "SELECT A.* FROM T_S_DAI_ITEM A";

    /**
     * 加载核算项目信息：按代码索引，同代码的后一行覆盖前一行.
     */
    protected void loadData() {
        // This method only adds or replaces entries and removes none itself.
        List<Dai> lst = CacheDbLoader.query(QUERY_SQL, Dai.class);
        for (Dai pojo : lst) {
            mapT.put(pojo.getC_DAI_CODE(), pojo);
            keyMap.put(pojo.getC_DAI_CODE(), pojo.getC_DAI_NAME());
            idMap.put(pojo.getId(), pojo);
        }
    }

    public CacheGroup getCacheGroup() {
        return CacheGroup.DAI;
    }

    public List<String> bindServiceNames() {
        List<String> list = new ArrayList<String>();
        list.add("IDaiDataService");
        return list;
    }

    @Override
    public Dai getCacheByKey(String key) {
        // 未命中时刷新一次再读，仍不存在的代码返回null.
        Dai pojo = null;
        rwl.readLock();
        try {
            pojo = mapT.get(key);
        } finally {
            rwl.readUnLock();
        }
        if (pojo == null) {
            // The read lock is released before update runs and is taken again for the second read.
            // A code that is still absent costs one refresh on every lookup.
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

    public List<Dai> getCacheList() {
        List<Dai> list = new ArrayList<Dai>();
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
        return ((Dai) pojo).getC_DAI_CODE();
    }

    @Override
    protected void loadDataByIds(String ids) {
        // 库表按代码整表重读，已审核的新增与修改都会载入.
        loadData();
    }
}
