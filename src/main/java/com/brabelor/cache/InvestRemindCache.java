/*
 * Runs the RemindCache load, then replaces list with what remindService.getInvestReminds returns
 * for policyMap.
 */
package com.brabelor.cache;

import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.platform.support.comm.pojo.Remind;

/**
 * 投资提示缓存.
 *
 */
public class InvestRemindCache extends RemindCache<Remind> {
    /** 日志. */
    private Logger logger = LogManager.getLogger(SecRemindCache.class);

    @Override
    public CacheGroup getCacheGroup() {
        return CacheGroup.INVESTREMIND;
    }

    @Override
    protected void loadData() {
        try {
            super.loadData();

            list = remindService.getInvestReminds(policyMap);
        } catch (Exception ex) {
            logger.log(ex.getMessage());
        }
    }
}
