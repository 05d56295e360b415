/*
 * Keeps DvaItem records in memory, filled incrementally from IDvaItemDataService by timestamp and
 * indexed three ways: by item code in mapT, code to name in keyMap, and id in idMap. loadData
 * creates the service and pulls changes since the stored timestamp, loadDataByIds reuses that
 * service for a given id list, and lookups by code take the read lock and refresh once on a miss.
 */
package com.brabelor.cache;

import com.brabelor.dict.dvaitem.service.impl.DvaItemDataService;
import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.BaseCache;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.CacheData;

import dataservice.comm.pojo.DvaItem;
import dataservice.service.IDvaItemDataService;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存动态属性项.
 *
 */
public class DvaItemCache extends BaseCache<DvaItem> {
    /**
     * Created in loadData and reused by loadDataByIds, so loadDataByIds needs loadData to have run
     * first.
     */
    private IDvaItemDataService dvaItemDataService = null;

    /**
     * 加载项目信息.
     */
    protected void loadData() {
        dvaItemDataService = new DvaItemDataService();
        // Passing the stored timestamp asks only for changes since the last load; storing the
        // returned one moves that mark forward for the next call.
        CacheData data = dvaItemDataService.updateByTimestamp(getTimestamp());
        setTimestamp(data.getTimestamp());

        List<DvaItem> lstDva = cacheData2List(data.getDataList(), DvaItem.class);
        // A later item with the same code replaces the earlier one in mapT and keyMap.
        for (DvaItem dvaitem : lstDva) {
            mapT.put(dvaitem.getC_DVA_ITEM_CODE(), dvaitem);
            keyMap.put(dvaitem.getC_DVA_ITEM_CODE(), dvaitem.getC_DVA_ITEM_NAME());
            idMap.put(dvaitem.getId(), dvaitem);
        }
    }

    public CacheGroup getCacheGroup() {
        return CacheGroup.DVAITEM;
    }

    public List<String> bindServiceNames() {
        List<String> list = new ArrayList<String>();
        list.add(IDvaItemDataService.class.getSimpleName());
        return list;
    }

    @Override
    public DvaItem getCacheByKey(String key) {
        DvaItem item = null;
        rwl.readLock();
        try {
            item = (DvaItem) mapT.get(key);
        } finally {
            rwl.readUnLock();

        }
        // On a miss the read lock is already let go; a refresh runs through update with a default
        // CacheRefreshInfo and the map is read again, so a code still absent gives null.
        if (item == null) {
            update(new CacheRefreshInfo());
            rwl.readLock();
            try {
                item = (DvaItem) mapT.get(key);
            } finally {
                rwl.readUnLock();
            }
        }
        return item;
    }

    public List<DvaItem> getCacheList() {
        List<DvaItem> list = new ArrayList<DvaItem>();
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
        return ((DvaItem) pojo).getC_DVA_ITEM_CODE();
    }

    @Override
    protected void loadDataByIds(String ids) {
        List<DvaItem> lstDva = dvaItemDataService.queryByIds(ids);

        if (lstDva != null && lstDva.size() > 0) {
            for (DvaItem dvaitem : lstDva) {
                mapT.put(dvaitem.getC_DVA_ITEM_CODE(), dvaitem);
                keyMap.put(dvaitem.getC_DVA_ITEM_CODE(), dvaitem.getC_DVA_ITEM_NAME());
                idMap.put(dvaitem.getId(), dvaitem);
            }
        } else {
            return;
        }
    }
}
