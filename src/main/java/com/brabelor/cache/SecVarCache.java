/*
 * Holds the rows of T_S_DA_SEC_VAR in memory, keyed by C_SEC_VAR_CODE. loadData reads the whole
 * table through CacheDbLoader and files each row in mapT by code, in keyMap from code to
 * C_SEC_VAR_NAME, and in idMap by id. getCacheByKey and getCacheList read mapT under the read
 * lock. A miss triggers one update and a second read. loadDataByIds ignores its ids and rereads
 * everything.
 */
package com.brabelor.cache;

import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.BaseCache;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;

import dataservice.comm.pojo.SecVar;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存证券品种信息.
 *
 */
public class SecVarCache extends BaseCache<SecVar> {
    /** 证券品种数据. */
    private static final String QUERY_SQL = "SELECT A.* FROM T_S_DA_SEC_VAR A";

    /**
     * 加载证券品种信息：按代码索引，同代码的后一行覆盖前一行.
     */
    protected void loadData() {
        // Only put is used, so this method removes no entry.
        List<SecVar> lst = CacheDbLoader.query(QUERY_SQL, SecVar.class);
        for (SecVar pojo : lst) {
            mapT.put(pojo.getC_SEC_VAR_CODE(), pojo);
            keyMap.put(pojo.getC_SEC_VAR_CODE(), pojo.getC_SEC_VAR_NAME());
            idMap.put(pojo.getId(), pojo);
        }
    }

    public CacheGroup getCacheGroup() {
        return CacheGroup.SECVAR;
    }

    public List<String> bindServiceNames() {
        List<String> list = new ArrayList<String>();
        list.add("ISecVarDataService");
        return list;
    }

    @Override
    public SecVar getCacheByKey(String key) {
        // 未命中时刷新一次再读，仍不存在的代码返回null.
        SecVar pojo = null;
        rwl.readLock();
        try {
            pojo = mapT.get(key);
        } finally {
            rwl.readUnLock();
        }
        if (pojo == null) {
            // The read lock is released before update and taken again for the second read. A code
            // that is still absent causes one refresh on every lookup.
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

    public List<SecVar> getCacheList() {
        List<SecVar> list = new ArrayList<SecVar>();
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
        return ((SecVar) pojo).getC_SEC_VAR_CODE();
    }

    @Override
    protected void loadDataByIds(String ids) {
        // 库表按代码整表重读，已审核的新增与修改都会载入.
        loadData();
    }
}
