package com.brabelor.cache;

import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.platform.support.comm.pojo.Remind;

/**
 * 证券提示缓存.
 *
 */
public class SecRemindCache extends RemindCache<Remind> {
    /** 日志. */
    private Logger logger = LogManager.getLogger(SecRemindCache.class);

    @Override
    public CacheGroup getCacheGroup() {
        return CacheGroup.SECREMIND;
    }

    @Override
    protected void loadData() {
        try {
            // Refreshes policyMap first, because it is passed to getSecReminds.
            super.loadData();

            list = remindService.getSecReminds(policyMap);
        } catch (Exception ex) {
            // Failures are logged by message only, and the previous reminds stay cached.
            logger.log(ex.getMessage());
        }
    }
}
