/*
 * Caches KM records grouped by plan code in the static mpKm, a map from plan code to a map from KM
 * code to KM. Plans are loaded on demand: lookups check mpKm under the read lock, then fetch a
 * whole plan or a single KM from a service made by YssServiceFactory under the write lock. update
 * serves refresh events under the write lock, removing deleted records, reloading audited ids, or
 * pulling all changes since the stored timestamp through loadData, which also fills idMap and mapT
 * by id and copies each record to KMDataCache.
 */
package com.brabelor.cache;

import com.brabelor.fina.sc.km.cache.KMDataCache;
import com.brabelor.fina.sc.km.service.impl.KMDataService;
import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.BaseCache;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.cache.assist.CacheOper;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.CacheData;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;

import dataservice.comm.pojo.KM;
import dataservice.service.IKmDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 缓存所有科目设置数据.
 *
 */
public class KMCache extends BaseCache<KM> {
    private IKmDataService kmDataService = null;

    /**
     * An inner map emptied by a delete is removed, so the next request for that plan loads it
     * again from the service.
     */
    private static HashMap<String, HashMap<String, KM>> mpKm = new HashMap<String, HashMap<String, KM>>();

    public List<String> bindServiceNames() {
        List<String> list = new ArrayList<String>();

        list.add(IKmDataService.class.getSimpleName());
        return list;
    }

    public CacheGroup getCacheGroup() {
        return CacheGroup.KM;
    }

    /**
     * Returns the plan's records as BasePojo in HashMap order; a plan the service returns nothing
     * for gives an empty list.
     */
    public List<BasePojo> getCacheList(String planCode) {
        List<BasePojo> lastlist = new ArrayList<BasePojo>();
        List<KM> list = new ArrayList<KM>();

        // Loaded before the read lock is taken; updateByPlan takes the write lock itself.
        loadPlanIfMissing(planCode);

        rwl.readLock();
        try {
            HashMap<String, KM> kmMap = mpKm.get(planCode);

            if (kmMap != null) {
                Iterator<Map.Entry<String, KM>> kmIt = kmMap.entrySet().iterator();

                while (kmIt.hasNext()) {
                    Map.Entry<String, KM> entry = kmIt.next();
                    KM tempKm = entry.getValue();

                    list.add(tempKm);
                }
            }
        } finally {
            rwl.readUnLock();
        }

        lastlist.addAll(list);

        return lastlist;
    }

    /**
     * Checked under the read lock, which is let go before loading; two callers can both load the
     * same plan, and the later load replaces the map.
     */
    private void loadPlanIfMissing(String planCode) {
        boolean planCached;
        rwl.readLock();
        try {
            planCached = mpKm.containsKey(planCode);
        } finally {
            rwl.readUnLock();
        }
        if (!planCached) {
            updateByPlan(planCode);
        }
    }

    @Override
    public KM getCacheByKey(String kmCode) {
        return null;
    }

    /**
     * A subject missing from a cached plan is fetched and returned once found. A plan with no data
     * also gets an empty KM, never null.
     */
    public synchronized BasePojo getCacheByKey(String planCode, String kmCode) {
        loadPlanIfMissing(planCode);

        boolean planFound;
        boolean kmFound = false;
        KM km = null;
        rwl.readLock();
        try {
            HashMap<String, KM> kmMap = mpKm.get(planCode);
            planFound = kmMap != null;
            if (planFound && kmMap.containsKey(kmCode)) {
                kmFound = true;
                km = kmMap.get(kmCode);
            }
        } finally {
            rwl.readUnLock();
        }

        if (kmFound) {
            return km;
        }
        // Example: with plan P cached but KM code 1001 absent, one service call for P and 1001
        // follows; if it returns null, an empty KM is returned.
        if (planFound) {
            updateByKmCode(planCode, kmCode);
            rwl.readLock();
            try {
                HashMap<String, KM> kmMap = mpKm.get(planCode);
                km = kmMap != null ? kmMap.get(kmCode) : null;
            } finally {
                rwl.readUnLock();
            }
            if (km != null) {
                return km;
            }
        }

        return new KM();
    }

    private void updateByKmCode(String planCode, String kmCode) {
        rwl.writeLock();
        try {
            loadDataByKmCode(planCode, kmCode);
        } finally {
            rwl.writeUnLock();
        }
    }

    /**
     * Adds one record to the plan's existing map, keyed by the code on the returned KM; a null
     * result changes nothing.
     */
    private void loadDataByKmCode(String planCode, String kmCode) {
        kmDataService = (IKmDataService) YssServiceFactory.getInstance().createService(IKmDataService.class);

        KM km = (KM) kmDataService.getDataByPlanAndKmCode(planCode, kmCode);

        if (km != null) {
            HashMap<String, KM> kmMap = mpKm.get(planCode);

            kmMap.put(km.getC_KM_CODE(), km);

            mpKm.put(planCode, kmMap);
        }
    }

    private void updateByPlan(String planCode) {
        rwl.writeLock();
        try {
            loadDataByPlan(planCode);
        } finally {
            rwl.writeUnLock();
        }
    }

    /**
     * An empty or null list stores nothing, so the plan stays missing and each later lookup for it
     * calls the service again.
     */
    private void loadDataByPlan(String planCode) {
        kmDataService = (IKmDataService) YssServiceFactory.getInstance().createService(IKmDataService.class);

        List<BasePojo> kmList = kmDataService.getDataListByPlan(planCode);

        if (kmList == null || kmList.isEmpty()) {
            return;
        }

        HashMap<String, KM> kmEhCache = new HashMap<String, KM>();

        for (BasePojo basePojo : kmList) {
            KM km = (KM) basePojo;

            kmEhCache.put(km.getC_KM_CODE(), km);
        }

        // Replaces any map already held for the plan, so records added singly before are dropped
        // if the service no longer returns them.
        mpKm.put(planCode, kmEhCache);
    }

    public List<KM> getCacheList() {
        return null;
    }

    @Override
    public void update(CacheRefreshInfo info) {
        rwl.writeLock();
        try {
            // A deleted id is found through idMap to get its plan and KM code; ids not in idMap
            // are skipped.
            if (info.getOper() == CacheOper.DEL) {// 删除缓存
                if (info.getIdList() != null && info.getIdList().size() > 0) {
                    for (String id : info.getIdList()) {
                        KM km = (KM) idMap.get(id);
                        if (km != null) {
                            String planCode = km.getC_PLAN_CODE();
                            if (mpKm.containsKey(planCode)) {
                                HashMap<String, KM> kmHashMap = mpKm.get(planCode);
                                kmHashMap.remove(km.getC_KM_CODE());
                                // Example: deleting the only record of plan P leaves an empty map,
                                // so P is removed and loaded again by the next request.
                                if (kmHashMap.size() == 0)
                                    mpKm.remove(planCode);
                            }
                        }
                    }
                }
                timestamp = newTimeStamp();
            } else if (info.getOper() == CacheOper.AUDIT) {// 单条记录审核，只处理更新和插入
                if (info.getIdList() != null && info.getIdList().size() > 0) {
                    try {
                        // Ids are joined with commas into the string loadDataByIds passes to
                        // queryByIds; an exception is logged with the first group name and the
                        // rest of the cache stays as it was.
                        loadDataByIds(StringUtil.join(info.getIdList(), ","));
                    } catch (Exception e) {
                        logger.log("加载缓存" + info.getGroups()[0].toString() + "失败:" + e.getMessage(), e);
                    }
                }
            } else {
                loadData();
            }
        } finally {
            rwl.writeUnLock();
        }
    }

    protected void loadData() {
        // A null or blank timestamp means a full load, so every plan map is cleared first;
        // otherwise only changes since the timestamp are merged in.
        if (getTimestamp() == null || getTimestamp() != null && getTimestamp().trim().length() == 0) {
            if (mpKm != null && !mpKm.isEmpty()) {
                for (HashMap<String, KM> tempCache : mpKm.values()) {
                    tempCache.clear();
                }

                mpKm.clear();
            }
        }
        kmDataService = new KMDataService();

        CacheData data = kmDataService.updateByTimestamp(getTimestamp());
        setTimestamp(data.getTimestamp());

        List<KM> lstKM = cacheData2List(data.getDataList(), KM.class);
        HashMap<String, KM> kmHashMap = null;
        for (KM km : lstKM) {
            // Each record goes into its plan's map, created when the plan is new, and into idMap
            // and mapT keyed by id rather than by code.
            String key = km.getC_PLAN_CODE();
            if (mpKm.containsKey(key)) {
                kmHashMap = mpKm.get(key);
            } else {
                kmHashMap = new HashMap<String, KM>();
            }

            kmHashMap.put(km.getC_KM_CODE(), km);
            mpKm.put(key, kmHashMap);
            idMap.put(km.getId(), km);
            mapT.put(km.getId(), km);
            KMDataCache.addKmData(km);// 同步到本地科目缓存
        }
    }

    protected String getCacheDataCode(BasePojo pojo) {
        return "";
    }

    /**
     * Relies on kmDataService set by an earlier load. For each returned row it fetches the record
     * again by plan and KM code and stores that result, not the row itself, in all three maps.
     */
    protected void loadDataByIds(String ids) {
        List<KM> lstKM = kmDataService.queryByIds(ids);
        if (lstKM != null && lstKM.size() > 0) {
            HashMap<String, KM> kmHashMap = null;
            for (KM km : lstKM) {
                String key = km.getC_PLAN_CODE();
                KM kmData = (KM) kmDataService.getDataByPlanAndKmCode(key, km.getC_KM_CODE());
                if (mpKm.containsKey(key)) {
                    kmHashMap = mpKm.get(key);
                } else {
                    kmHashMap = new HashMap<String, KM>();
                }
                kmHashMap.put(km.getC_KM_CODE(), kmData);
                mpKm.put(key, kmHashMap);
                idMap.put(km.getId(), kmData);
                mapT.put(km.getId(), kmData);
            }
        } else {
            return;
        }
    }

    @Override
    public List<KM> getCacheList(int begin, int end) {
        List<KM> list = new ArrayList<KM>();
        rwl.readLock();
        try {
            list = mapT.getAllValues(begin, end);
        } finally {
            rwl.readUnLock();
        }
        return list;
    }
}
