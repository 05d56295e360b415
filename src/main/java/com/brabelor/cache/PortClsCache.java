/*
 * Holds the rows of T_P_AA_PORT_CLS whose N_CHECK_STATE is 1, under two keys: mapT by
 * C_PORT_CLS_CODE alone, and portClsMap by port code joined to class code. Lookups try the joined
 * key first, then the bare class code, and refresh once on a miss. getCacheList is built from
 * portClsMap and refreshes once when empty. getCashListByPort filters that list by C_PORT_CODE.
 */
package com.brabelor.cache;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.BaseCache;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;

import dataservice.comm.pojo.PortCls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存组合分级信息.
 *
 */
public class PortClsCache extends BaseCache<PortCls> {
    /** 组合分级数据：只取已审核的. */
    private static final String QUERY_SQL = "SELECT A.* FROM T_P_AA_PORT_CLS A WHERE A.N_CHECK_STATE = 1";

    /** 组合代码与分级代码拼成的键到分级. */
    private Map<String, PortCls> portClsMap = new HashMap<String, PortCls>();

    /**
     * 加载组合分级信息：mapT按分级代码索引，portClsMap按组合+分级索引.
     */
    protected void loadData() {
        List<PortCls> lst = CacheDbLoader.query(QUERY_SQL, PortCls.class);
        for (PortCls portCls : lst) {
            mapT.put(portCls.getC_PORT_CLS_CODE(), portCls);
            keyMap.put(portCls.getC_PORT_CLS_CODE(), portCls.getC_PORT_CLS_NAME());
            idMap.put(portCls.getId(), portCls);
            // portClsMap keeps one entry per port and class pair. mapT keeps only the last row
            // read for a C_PORT_CLS_CODE shared by several ports.
            portClsMap.put(getKey(portCls.getC_PORT_CODE(), portCls.getC_PORT_CLS_CODE()), portCls);
        }
    }

    public CacheGroup getCacheGroup() {
        return CacheGroup.PORTCLS;
    }

    public List<String> bindServiceNames() {
        List<String> list = new ArrayList<String>();
        list.add("IClsPortDataService");
        return list;
    }

    /**
     * 组合与分级拼成的缓存键.
     */
    public String getKey(String portCode, String portClsCode) {
        // Example: port P1 and class C1 give P1, then VocabularyConsts.JointSymbol, then C1. A
        // null argument is joined as the text null.
        return portCode + VocabularyConsts.JointSymbol + portClsCode;
    }

    /**
     * 按分级代码或getKey拼成的键取分级；未命中时刷新一次再读.
     */
    @Override
    public PortCls getCacheByKey(String key) {
        // The joined key wins when both maps hold the string. update runs only after find has
        // released the read lock.
        PortCls portCls = find(key);
        if (portCls == null) {
            update(new CacheRefreshInfo());
            portCls = find(key);
        }
        return portCls;
    }

    /**
     * 取组合下的一个分级.
     */
    public PortCls getCacheByPortAndPortCls(String portCode, String portClsCode) {
        return getCacheByKey(getKey(portCode, portClsCode));
    }

    /**
     * 取组合下的全部分级.
     */
    public List<PortCls> getCashListByPort(String portCode) {
        List<PortCls> list = new ArrayList<PortCls>();
        for (PortCls portCls : getCacheList()) {
            // The null check skips rows that have no port code, and a null portCode matches no
            // row. Because this goes through getCacheList, an empty cache is refreshed first.
            if (portCls.getC_PORT_CODE() != null && portCls.getC_PORT_CODE().equals(portCode)) {
                list.add(portCls);
            }
        }
        return list;
    }

    private PortCls find(String key) {
        rwl.readLock();
        try {
            PortCls portCls = portClsMap.get(key);
            // The fallback lets a bare C_PORT_CLS_CODE still resolve, to the last row loaded with
            // that code.
            return portCls != null ? portCls : mapT.get(key);
        } finally {
            rwl.readUnLock();
        }
    }

    public List<PortCls> getCacheList() {
        List<PortCls> list = new ArrayList<PortCls>();
        rwl.readLock();
        try {
            list.addAll(portClsMap.values());
        } finally {
            rwl.readUnLock();
        }
        // Each read that finds nothing triggers one refresh, so a table with no qualifying rows is
        // reread on every call.
        if (list.isEmpty()) {
            update(new CacheRefreshInfo());
            rwl.readLock();
            try {
                list.addAll(portClsMap.values());
            } finally {
                rwl.readUnLock();
            }
        }
        return list;
    }

    @Override
    protected String getCacheDataCode(BasePojo pojo) {
        return ((PortCls) pojo).getC_PORT_CLS_CODE();
    }

    @Override
    protected void loadDataByIds(String ids) {
        // 库表整表重读，已审核的新增与修改都会载入.
        loadData();
    }
}
