/*
 * Keeps approved cash accounts in three maps filled by loadData: by code, code to name, and by id.
 * Lookups hold the read lock, and a miss on a code triggers update before a second read.
 */
package com.brabelor.cache;

import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.BaseCache;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;

import dataservice.comm.pojo.CashAcc;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存现金账户信息.
 *
 */
public class CaCache extends BaseCache<CashAcc> {
    /** 现金账户数据：只取已审核的. */
    private static final String QUERY_SQL = "SELECT A.* FROM T_P_BI_CASH_ACC A WHERE A.N_CHECK_STATE = 1";

    /**
     * 加载现金账户信息：按代码索引，同代码的后一行覆盖前一行.
     */
    protected void loadData() {
        List<CashAcc> lst = CacheDbLoader.query(QUERY_SQL, CashAcc.class);
        for (CashAcc pojo : lst) {
            mapT.put(pojo.getC_CA_CODE(), pojo);
            keyMap.put(pojo.getC_CA_CODE(), pojo.getC_CA_NAME());
            // idMap gets one entry per row, so rows that share a code stay reachable by id even
            // though the code maps keep only the later row.
            idMap.put(pojo.getId(), pojo);
        }
    }

    public CacheGroup getCacheGroup() {
        return CacheGroup.CA;
    }

    public List<String> bindServiceNames() {
        List<String> list = new ArrayList<String>();
        list.add("ICADataService");
        return list;
    }

    @Override
    public CashAcc getCacheByKey(String key) {
        // 未命中时刷新一次再读，仍不存在的代码返回null.
        CashAcc pojo = null;
        rwl.readLock();
        try {
            pojo = mapT.get(key);
        } finally {
            // The read lock is released before update is called, so the refresh never runs while
            // this thread holds the read lock.
            rwl.readUnLock();
        }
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

    public List<CashAcc> getCacheList() {
        List<CashAcc> list = new ArrayList<CashAcc>();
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
        // Identifies a cached row by its cash account code, C_CA_CODE.
        return ((CashAcc) pojo).getC_CA_CODE();
    }

    @Override
    protected void loadDataByIds(String ids) {
        // 库表按代码整表重读，已审核的新增与修改都会载入.
        loadData();
    }
}
