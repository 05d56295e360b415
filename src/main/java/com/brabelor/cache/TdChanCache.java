/*
 * Caches the audited trading-channel rows of T_P_AB_TD_CHAN in memory. loadData fills three maps
 * from one query: mapT and keyMap are keyed by channel code, and idMap is keyed by row id.
 * getCacheByKey and getCacheList read those maps under the read side of rwl. A key that is missing
 * triggers update before a second read. loadDataByIds ignores its ids and reloads the whole table.
 */
package com.brabelor.cache;

import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.BaseCache;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;

import dataservice.comm.pojo.TdChan;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存交易渠道信息.
 *
 */
public class TdChanCache extends BaseCache<TdChan> {
    /** 交易渠道数据：只取已审核的. */
    private static final String QUERY_SQL = "SELECT A.* FROM T_P_AB_TD_CHAN A WHERE A.N_CHECK_STATE = 1";

    /**
     * 加载交易渠道信息：按代码索引，同代码的后一行覆盖前一行.
     */
    protected void loadData() {
        List<TdChan> lst = CacheDbLoader.query(QUERY_SQL, TdChan.class);
        for (TdChan pojo : lst) {
            // mapT holds only the last row loaded for each code. idMap still holds every row under
            // its own id, so two rows that share a code stay reachable by id.
            mapT.put(pojo.getC_TD_CHAN_CODE(), pojo);
            keyMap.put(pojo.getC_TD_CHAN_CODE(), pojo.getC_TD_CHAN_NAME());
            idMap.put(pojo.getId(), pojo);
        }
    }

    public CacheGroup getCacheGroup() {
        return CacheGroup.TDCHAN;
    }

    public List<String> bindServiceNames() {
        List<String> list = new ArrayList<String>();
        // Each call builds a new one-element list, so callers may change it.
        list.add("ISecSeatDataService");
        return list;
    }

    @Override
    public TdChan getCacheByKey(String key) {
        // 未命中时刷新一次再读，仍不存在的代码返回null.
        TdChan pojo = null;
        rwl.readLock();
        try {
            pojo = mapT.get(key);
        } finally {
            rwl.readUnLock();
        }
        // A code that stays absent calls update again on every lookup, so repeated misses each
        // cost a refresh.
        if (pojo == null) {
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

    public List<TdChan> getCacheList() {
        List<TdChan> list = new ArrayList<TdChan>();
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
        // Returns the same code that loadData uses as the mapT key.
        return ((TdChan) pojo).getC_TD_CHAN_CODE();
    }

    @Override
    protected void loadDataByIds(String ids) {
        // 库表按代码整表重读，已审核的新增与修改都会载入.
        loadData();
    }
}
