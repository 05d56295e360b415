/*
 * Holds the rows of T_S_IE_ITEM in memory, keyed by C_IE_CODE. loadData reads the table through
 * CacheDbLoader and files each row in mapT by code, in keyMap from code to C_IE_NAME, and in idMap
 * by id. Reads of mapT are wrapped in the read lock. On a miss, getCacheByKey calls update once
 * and reads mapT a second time. loadDataByIds ignores the ids and rereads the full table.
 */
package com.brabelor.cache;

import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.BaseCache;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;

import dataservice.comm.pojo.IeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存收支项目信息.
 *
 */
public class IeItemCache extends BaseCache<IeItem> {
    /** 收支项目数据. */
    private static final String QUERY_SQL = "SELECT A.* FROM T_S_IE_ITEM A";

    /**
     * 加载收支项目信息：按代码索引，同代码的后一行覆盖前一行.
     */
    protected void loadData() {
        // Rows are only added or replaced here, never removed.
        List<IeItem> lst = CacheDbLoader.query(QUERY_SQL, IeItem.class);
        for (IeItem pojo : lst) {
            mapT.put(pojo.getC_IE_CODE(), pojo);
            keyMap.put(pojo.getC_IE_CODE(), pojo.getC_IE_NAME());
            idMap.put(pojo.getId(), pojo);
        }
    }

    public CacheGroup getCacheGroup() {
        return CacheGroup.IEITEM;
    }

    public List<String> bindServiceNames() {
        List<String> list = new ArrayList<String>();
        // A fixed string, so renaming the service interface does not change it.
        list.add("IIeItemDataService");
        return list;
    }

    @Override
    public IeItem getCacheByKey(String key) {
        // 未命中时刷新一次再读，仍不存在的代码返回null.
        IeItem pojo = null;
        rwl.readLock();
        try {
            pojo = mapT.get(key);
        } finally {
            rwl.readUnLock();
        }
        if (pojo == null) {
            // The read lock is not held during update; it is taken again only for the second read.
            // A code missing from the table repeats this refresh on every lookup.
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

    public List<IeItem> getCacheList() {
        List<IeItem> list = new ArrayList<IeItem>();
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
        return ((IeItem) pojo).getC_IE_CODE();
    }

    @Override
    protected void loadDataByIds(String ids) {
        // 库表按代码整表重读，已审核的新增与修改都会载入.
        loadData();
    }
}
