/*
 * Keeps SecBase rows in memory, fed by ISecBaseInfoDataService instead of a direct query. Lookups
 * read mapT under the read lock and refresh once through update on a miss. getDataListSB and
 * getDataListBySecVars scan getCacheList by prefix of C_SEC_VAR_CODE. Neither of them refreshes an
 * empty cache.
 */
package com.brabelor.cache;

import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.BaseCache;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.CacheData;
import com.brabelor.framework.api.service.YssServiceFactory;

import dataservice.comm.pojo.SecBase;
import dataservice.service.ISecBaseInfoDataService;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存证券基本信息.
 *
 */
public class SecBaseCache extends BaseCache<SecBase> {
    /**
     * Created on the first loadData through YssServiceFactory and reused after that.
     */
    private ISecBaseInfoDataService secBaseDataService = null;

    /**
     * 加载证券基本信息：以上次的时间戳只取其后变化的证券，按证券代码并入缓存.
     */
    protected void loadData() {
        if (secBaseDataService == null) {
            secBaseDataService = YssServiceFactory.getInstance().createService(ISecBaseInfoDataService.class);
        }
        CacheData data = secBaseDataService.updateByTimestamp(getTimestamp());
        // The timestamp is stored before the merge, so the next call passes this batch's timestamp
        // and receives only later changes.
        setTimestamp(data.getTimestamp());

        // The service's raw list is turned into SecBase objects. A security already cached under
        // the same C_SEC_CODE is replaced in mapT.
        List<SecBase> lstSec = cacheData2List(data.getDataList(), SecBase.class);
        for (SecBase sec : lstSec) {
            mapT.put(sec.getC_SEC_CODE(), sec);
            keyMap.put(sec.getC_SEC_CODE(), sec.getC_SEC_NAME());
            idMap.put(sec.getId(), sec);
        }
    }

    public CacheGroup getCacheGroup() {
        return CacheGroup.SECBASE;
    }

    public List<String> bindServiceNames() {
        List<String> list = new ArrayList<String>();
        // Built from the interface's simple name, so it follows a rename of that interface.
        list.add(ISecBaseInfoDataService.class.getSimpleName());
        return list;
    }

    @Override
    public SecBase getCacheByKey(String key) {
        // 未命中时刷新一次再读，仍不存在的代码返回null.
        SecBase sec = null;
        rwl.readLock();
        try {
            sec = mapT.get(key);
        } finally {
            rwl.readUnLock();
        }
        if (sec == null) {
            update(new CacheRefreshInfo());
            rwl.readLock();
            try {
                sec = mapT.get(key);
            } finally {
                rwl.readUnLock();
            }
        }
        return sec;
    }

    public List<SecBase> getCacheList() {
        List<SecBase> list = new ArrayList<SecBase>();
        rwl.readLock();
        try {
            list = mapT.getAllValues();
        } finally {
            rwl.readUnLock();
        }
        return list;
    }

    /**
     * 取某市场下品种代码以secVar开头的证券.
     */
    public List<SecBase> getDataListSB(String mktCode, String secVar) {
        List<SecBase> list = new ArrayList<SecBase>();
        for (SecBase sec : getCacheList()) {
            // mktCode must not be null. A null C_SEC_VAR_CODE is skipped, and secVar must not be
            // null once any code is present. Example: secVar 01 matches 01 and 0101 but not 101.
            if (mktCode.equals(sec.getC_MKT_CODE()) && sec.getC_SEC_VAR_CODE() != null
                    && sec.getC_SEC_VAR_CODE().startsWith(secVar)) {
                list.add(sec);
            }
        }
        return list;
    }

    /**
     * 取品种代码以任一给定品种开头的证券.
     */
    public List<SecBase> getDataListBySecVars(String[] secVars) {
        List<SecBase> list = new ArrayList<SecBase>();
        for (SecBase sec : getCacheList()) {
            // The break adds each security at most once, even when several prefixes match, such as
            // 01 and 010 both matching 0101. An empty array returns an empty list.
            for (String secVar : secVars) {
                if (sec.getC_SEC_VAR_CODE() != null && sec.getC_SEC_VAR_CODE().startsWith(secVar)) {
                    list.add(sec);
                    break;
                }
            }
        }
        return list;
    }

    @Override
    protected String getCacheDataCode(BasePojo pojo) {
        return ((SecBase) pojo).getC_SEC_CODE();
    }

    @Override
    protected void loadDataByIds(String ids) {
        // 证券服务按时间戳给出变化的证券，已含这些id对应的修改.
        loadData();
    }
}
