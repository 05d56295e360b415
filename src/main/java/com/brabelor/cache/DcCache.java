/*
 * Holds the rows of T_S_DC_CURY in memory, keyed by C_DC_CODE. loadData reads the whole table
 * through CacheDbLoader and puts each row into mapT by code, keyMap from code to C_DC_NAME, and
 * idMap by id. Reads of mapT happen under the read lock. getCacheByKey refreshes once through
 * update on a miss and looks again. loadDataByIds does not use its ids and reloads the full table.
 */
package com.brabelor.cache;

import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.BaseCache;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;

import dataservice.comm.pojo.DcCury;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存币种信息.
 *
 */
public class DcCache extends BaseCache<DcCury> {
    /** 币种数据. */
    private static final String QUERY_SQL = "SELECT A.* FROM T_S_DC_CURY A";

    /**
     * 加载币种信息：按代码索引，同代码的后一行覆盖前一行.
     */
    protected void loadData() {
        // Entries are only put here, so nothing is removed by this method.
        List<DcCury> lst = CacheDbLoader.query(QUERY_SQL, DcCury.class);
        for (DcCury pojo : lst) {
            mapT.put(pojo.getC_DC_CODE(), pojo);
            keyMap.put(pojo.getC_DC_CODE(), pojo.getC_DC_NAME());
            idMap.put(pojo.getId(), pojo);
        }
    }

    public CacheGroup getCacheGroup() {
        return CacheGroup.DC;
    }

    public List<String> bindServiceNames() {
        List<String> list = new ArrayList<String>();
        list.add("IDCDataService");
        return list;
    }

    @Override
    public DcCury getCacheByKey(String key) {
        // 未命中时刷新一次再读，仍不存在的代码返回null.
        DcCury pojo = null;
        rwl.readLock();
        try {
            pojo = mapT.get(key);
        } finally {
            rwl.readUnLock();
        }
        if (pojo == null) {
            // update runs with no read lock held, because the first read's lock was already
            // released. An unknown code triggers this refresh on every call.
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

    public List<DcCury> getCacheList() {
        List<DcCury> list = new ArrayList<DcCury>();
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
        return ((DcCury) pojo).getC_DC_CODE();
    }

    @Override
    protected void loadDataByIds(String ids) {
        // 库表按代码整表重读，已审核的新增与修改都会载入.
        loadData();
    }
}
