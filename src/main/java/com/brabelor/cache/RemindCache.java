/*
 * Lookups scan list by id under the read lock and never trigger a refresh. getCacheList hands out
 * a new list, so callers can change it without touching the cache. loadDataByIds ignores its ids
 * and runs loadData. Because loadData is overridden in the subclasses, that also refetches their
 * reminders.
 */
package com.brabelor.cache;

import com.brabelor.framework.api.cache.assist.BaseCache;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.pdmgr.pd.product.service.impl.UCORemindService;
import com.brabelor.platform.support.comm.pojo.RemindPolicy;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提醒缓存的公共部分：loadData读出启用的提醒策略（T_S_M_REMIND_POLICY中N_WK_SETUP = 1的行）放入policyMap，
 * 子类据此向提醒服务取提醒放入list.
 */
public abstract class RemindCache<T extends BasePojo> extends BaseCache<T> {
    /** 启用的提醒策略：提醒类型到策略的JSON串. */
    private static final String POLICY_SQL = "SELECT C_REMIND_TYPE, C_REMIND_DAY, N_QR_SETUP"
            + " FROM T_S_M_REMIND_POLICY WHERE N_WK_SETUP = 1";

    /** 提醒服务. */
    protected UCORemindService remindService = new UCORemindService();

    /** 提醒类型到策略JSON. */
    protected Map<String, String> policyMap = new HashMap<String, String>();

    /** 缓存的提醒. */
    protected List<T> list = new ArrayList<T>();

    @Override
    protected void loadData() {
        // The map is built locally and swapped in at the end, so a failing query leaves the
        // previous policyMap in place. A repeated C_REMIND_TYPE keeps its last row.
        Map<String, String> policies = new HashMap<String, String>();
        // RemindPolicyRow is not a BaseBean, so CacheDbLoader sets no id on it.
        for (RemindPolicyRow row : CacheDbLoader.query(POLICY_SQL, RemindPolicyRow.class)) {
            RemindPolicy policy = new RemindPolicy();
            policy.setDay(row.getC_REMIND_DAY());
            policy.setN_qr_setup(row.getN_QR_SETUP());
            policies.put(row.getC_REMIND_TYPE(), JsonUtil.toString(policy));
        }
        policyMap = policies;
    }

    public List<String> bindServiceNames() {
        List<String> names = new ArrayList<String>();
        names.add("IRemindPanelListener");
        return names;
    }

    /**
     * 按id取提醒.
     */
    @Override
    public T getCacheByKey(String key) {
        rwl.readLock();
        try {
            for (T remind : list) {
                // A null key matches nothing, so the method returns null. The scan is linear in
                // the size of list.
                if (key != null && key.equals(remind.getId())) {
                    return remind;
                }
            }
            return null;
        } finally {
            rwl.readUnLock();
        }
    }

    public List<T> getCacheList() {
        rwl.readLock();
        try {
            return new ArrayList<T>(list);
        } finally {
            rwl.readUnLock();
        }
    }

    @Override
    protected String getCacheDataCode(BasePojo pojo) {
        // Uses the id as the code, the same value getCacheByKey matches.
        return pojo.getId();
    }

    @Override
    protected void loadDataByIds(String ids) {
        // 提醒随策略与业务数据整体重算.
        loadData();
    }

    /**
     * T_S_M_REMIND_POLICY的一行.
     */
    public static class RemindPolicyRow {
        /**
         * There is one field per column of POLICY_SQL. C_REMIND_DAY is a primitive int, so it
         * cannot hold a null day.
         */
        private String C_REMIND_TYPE;
        private int C_REMIND_DAY;
        private BigDecimal N_QR_SETUP;

        public String getC_REMIND_TYPE() {
            return C_REMIND_TYPE;
        }

        public void setC_REMIND_TYPE(String c_REMIND_TYPE) {
            C_REMIND_TYPE = c_REMIND_TYPE;
        }

        public int getC_REMIND_DAY() {
            return C_REMIND_DAY;
        }

        public void setC_REMIND_DAY(int c_REMIND_DAY) {
            C_REMIND_DAY = c_REMIND_DAY;
        }

        public BigDecimal getN_QR_SETUP() {
            return N_QR_SETUP;
        }

        public void setN_QR_SETUP(BigDecimal n_QR_SETUP) {
            N_QR_SETUP = n_QR_SETUP;
        }
    }
}
