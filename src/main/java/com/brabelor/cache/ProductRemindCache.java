/*
 * Fills the inherited list from remindService.geProductReminds, after RemindCache.loadData has
 * rebuilt policyMap. It registers under CacheGroup.PRODUCTREMIND.
 */
package com.brabelor.cache;

import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.platform.support.comm.pojo.Remind;

/**
 * 产品提示缓存.
 *
 */
public class ProductRemindCache extends RemindCache<Remind> {
    /** 日志. */
    private Logger logger = LogManager.getLogger(ProductRemindCache.class);

    @Override
    public CacheGroup getCacheGroup() {
        return CacheGroup.PRODUCTREMIND;
    }

    @Override
    protected void loadData() {
        try {
            super.loadData();

            list = remindService.geProductReminds(policyMap);
        } catch (Exception ex) {
            // Exceptions from the policy read or from the service are logged by message only, and
            // list then keeps its earlier value.
            logger.log(ex.getMessage());
        }
    }
}
