/*
 * Caches vocabulary rows in memory, keyed by vocabulary code, and adds lookups by vocabulary type.
 * It has the same shape as the channel cache: loadData fills mapT, keyMap (code to name) and
 * idMap. Reads go through the read side of rwl, and a missed key triggers one update before
 * rereading. The type lookups filter the full cached list in memory and run no query.
 */
package com.brabelor.cache;

import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.BaseCache;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;

import com.brabelor.platform.support.dataservice.pojo.dict.Vocabulary;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存词汇信息.
 *
 */
public class VocCache extends BaseCache<Vocabulary> {
    /** 词汇数据. */
    private static final String QUERY_SQL = "SELECT A.* FROM T_S_DV_VOC A";

    /**
     * 加载词汇信息：按代码索引，同代码的后一行覆盖前一行.
     */
    protected void loadData() {
        // The query has no WHERE clause, so every row of T_S_DV_VOC is loaded, whatever its state.
        List<Vocabulary> lst = CacheDbLoader.query(QUERY_SQL, Vocabulary.class);
        for (Vocabulary pojo : lst) {
            // When rows share a code, only the last one is kept here. idMap keeps each row under
            // its id.
            mapT.put(pojo.getC_DV_CODE(), pojo);
            keyMap.put(pojo.getC_DV_CODE(), pojo.getC_DV_NAME());
            idMap.put(pojo.getId(), pojo);
        }
    }

    public CacheGroup getCacheGroup() {
        return CacheGroup.VOC;
    }

    public List<String> bindServiceNames() {
        List<String> list = new ArrayList<String>();
        list.add("IVocDataService");
        return list;
    }

    @Override
    public Vocabulary getCacheByKey(String key) {
        // 未命中时刷新一次再读，仍不存在的代码返回null.
        Vocabulary pojo = null;
        rwl.readLock();
        try {
            pojo = mapT.get(key);
        } finally {
            rwl.readUnLock();
        }
        // If a code is still absent after the refresh, every later lookup of it calls update
        // again.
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

    public List<Vocabulary> getCacheList() {
        List<Vocabulary> list = new ArrayList<Vocabulary>();
        rwl.readLock();
        try {
            list = mapT.getAllValues();
        } finally {
            rwl.readUnLock();
        }
        return list;
    }

    /**
     * 取多个词汇类型下的词汇.
     */
    public List<Vocabulary> getCacheByTypes(String[] types) {
        List<Vocabulary> list = new ArrayList<Vocabulary>();
        // Output keeps the order of getCacheList. An empty types array gives an empty list.
        for (Vocabulary voc : getCacheList()) {
            for (String type : types) {
                if (type.equals(voc.getC_DV_TYPE())) {
                    list.add(voc);
                    // The break adds a vocabulary at most once. For example, types {A, A} still
                    // returns one entry per matching vocabulary.
                    break;
                }
            }
        }
        return list;
    }

    /**
     * 取一个词汇类型下的词汇.
     */
    public List<Vocabulary> getCacheByType(String type) {
        // Wraps the single type in an array so the lookup shares the multi-type loop.
        return getCacheByTypes(new String[] {type});
    }

    @Override
    protected String getCacheDataCode(BasePojo pojo) {
        // Returns the same code that loadData uses as the mapT key.
        return ((Vocabulary) pojo).getC_DV_CODE();
    }

    @Override
    protected void loadDataByIds(String ids) {
        // 库表按代码整表重读，已审核的新增与修改都会载入.
        loadData();
    }
}
