/*
 * Holds the rows of T_P_BI_MKT whose N_CHECK_STATE is 1, keyed by C_MKT_CODE. loadData reads them
 * through CacheDbLoader and files each row in mapT by code, in keyMap from code to C_MKT_NAME, and
 * in idMap by id. getCacheByKey and getCacheList read mapT under the read lock. A miss triggers
 * one update and a second read. loadDataByIds ignores its ids and runs the full query again.
 */
package com.brabelor.cache;

import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.BaseCache;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;

import com.brabelor.framework.api.common.co.Mkt;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存交易市场信息.
 *
 */
public class MktCache extends BaseCache<Mkt> {
    /** 交易市场数据：只取已审核的. */
    private static final String QUERY_SQL = "SELECT A.* FROM T_P_BI_MKT A WHERE A.N_CHECK_STATE = 1";

    /**
     * 加载交易市场信息：按代码索引，同代码的后一行覆盖前一行.
     */
    protected void loadData() {
        // This method only puts, so a row that no longer passes the filter is not removed here.
        List<Mkt> lst = CacheDbLoader.query(QUERY_SQL, Mkt.class);
        for (Mkt pojo : lst) {
            mapT.put(pojo.getC_MKT_CODE(), pojo);
            keyMap.put(pojo.getC_MKT_CODE(), pojo.getC_MKT_NAME());
            idMap.put(pojo.getId(), pojo);
        }
    }

    public CacheGroup getCacheGroup() {
        return CacheGroup.MKT;
    }

    public List<String> bindServiceNames() {
        List<String> list = new ArrayList<String>();
        list.add("IMktDataService");
        return list;
    }

    @Override
    public Mkt getCacheByKey(String key) {
        // 未命中时刷新一次再读，仍不存在的代码返回null.
        Mkt pojo = null;
        rwl.readLock();
        try {
            pojo = mapT.get(key);
        } finally {
            rwl.readUnLock();
        }
        if (pojo == null) {
            // update is called with the read lock released and is followed by a fresh locked read.
            // A code that is absent or filtered out costs a refresh on each lookup.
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

    public List<Mkt> getCacheList() {
        List<Mkt> list = new ArrayList<Mkt>();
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
        return ((Mkt) pojo).getC_MKT_CODE();
    }

    @Override
    protected void loadDataByIds(String ids) {
        // 库表按代码整表重读，已审核的新增与修改都会载入.
        loadData();
    }
}
