/*
 * Keeps Ie records in memory, filled incrementally from IIeDataService by timestamp and indexed by
 * fee code in mapT, fee code to fee name in keyMap, and id in idMap. loadData creates the service
 * and reads changes since the stored timestamp, loadDataByIds reuses it for a given id list, and
 * getCacheByKey looks up by fee code under the read lock, refreshing once on a miss.
 */
package com.brabelor.cache;

import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.BaseCache;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.CacheData;
import com.brabelor.para.bi.ie.service.impl.IeDataService;

import dataservice.comm.pojo.Ie;
import dataservice.service.IIeDataService;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存费用代码.
 *
 */
public class IeCache extends BaseCache<Ie> {
    /**
     * Set only in loadData; loadDataByIds calls it, so it depends on loadData having run.
     */
    private IIeDataService ieDataService = null;

    /**
     * 加载费用代码信息.
     */
    protected void loadData() {
        ieDataService = new IeDataService();
        // Only rows changed after the stored timestamp come back; the returned timestamp becomes
        // the start of the next load.
        CacheData data = ieDataService.updateByTimestamp(getTimestamp());
        setTimestamp(data.getTimestamp());

        List<Ie> lstIe = cacheData2List(data.getDataList(), Ie.class);
        for (Ie ie : lstIe) {
            mapT.put(ie.getC_FEE_CODE(), ie);
            keyMap.put(ie.getC_FEE_CODE(), ie.getC_FEE_NAME());
            idMap.put(ie.getId(), ie);
        }
    }

    @Override
    public Ie getCacheByKey(String key) {
        Ie ie = null;
        rwl.readLock();
        try {
            ie = (Ie) mapT.get(key);
        } finally {
            rwl.readUnLock();
        }
        // A missing fee code triggers one refresh with a default CacheRefreshInfo outside the read
        // lock, then a second lookup; null is returned if it is still absent.
        if (ie == null) {
            update(new CacheRefreshInfo());
            rwl.readLock();
            try {
                ie = (Ie) mapT.get(key);
            } finally {
                rwl.readUnLock();
            }
        }
        return ie;
    }

    public CacheGroup getCacheGroup() {
        return CacheGroup.IE;
    }

    public List<String> bindServiceNames() {
        List<String> list = new ArrayList<String>();
        list.add(IIeDataService.class.getSimpleName());
        return list;
    }

    public List<Ie> getCacheList() {
        List<Ie> list = new ArrayList<Ie>();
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
        return ((Ie) pojo).getC_FEE_CODE();
    }

    @Override
    protected void loadDataByIds(String ids) {
        List<Ie> lstIe = ieDataService.queryByIds(ids);

        // An empty or null result leaves every map unchanged.
        if (lstIe != null && lstIe.size() > 0) {
            for (Ie ie : lstIe) {
                mapT.put(ie.getC_FEE_CODE(), ie);
                keyMap.put(ie.getC_FEE_CODE(), ie.getC_FEE_NAME());
                idMap.put(ie.getId(), ie);
            }
        } else {
            return;
        }
    }
}
