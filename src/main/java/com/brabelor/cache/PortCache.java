/*
 * Holds the rows of T_P_AB_PORT whose N_CHECK_STATE is 1, keyed by C_PORT_CODE. loadData reads
 * them through CacheDbLoader and files each row in mapT by code, in keyMap from code to
 * C_PORT_NAME, and in idMap by id. getCacheByKey and getCacheList read mapT under the read lock. A
 * miss calls update once and then reads again. loadDataByIds ignores the ids and reloads
 * everything.
 */
package com.brabelor.cache;

import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.BaseCache;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;

import com.brabelor.framework.api.common.co.Port;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存组合信息.
 *
 */
public class PortCache extends BaseCache<Port> {
    /** 组合数据：只取已审核的. */
    private static final String QUERY_SQL = "SELECT A.* FROM T_P_AB_PORT A WHERE A.N_CHECK_STATE = 1";

    /**
     * 加载组合信息：按代码索引，同代码的后一行覆盖前一行.
     */
    protected void loadData() {
        // Entries are only added or replaced here; a row that has dropped out of the filter is not
        // removed by this method.
        List<Port> lst = CacheDbLoader.query(QUERY_SQL, Port.class);
        for (Port pojo : lst) {
            mapT.put(pojo.getC_PORT_CODE(), pojo);
            keyMap.put(pojo.getC_PORT_CODE(), pojo.getC_PORT_NAME());
            idMap.put(pojo.getId(), pojo);
        }
    }

    public CacheGroup getCacheGroup() {
        return CacheGroup.PORT;
    }

    public List<String> bindServiceNames() {
        List<String> list = new ArrayList<String>();
        list.add("IPortDataService");
        return list;
    }

    @Override
    public Port getCacheByKey(String key) {
        // 未命中时刷新一次再读，仍不存在的代码返回null.
        Port pojo = null;
        rwl.readLock();
        try {
            pojo = mapT.get(key);
        } finally {
            rwl.readUnLock();
        }
        if (pojo == null) {
            // update runs after the first read lock is released, and the second read takes the
            // lock again. A code that is absent or filtered out causes one refresh on every
            // lookup.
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

    public List<Port> getCacheList() {
        List<Port> list = new ArrayList<Port>();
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
        return ((Port) pojo).getC_PORT_CODE();
    }

    @Override
    protected void loadDataByIds(String ids) {
        // 库表按代码整表重读，已审核的新增与修改都会载入.
        loadData();
    }
}
