/*
 * Holds a business date and its last access time as a current-time string, which ActCache's
 * monitor parses with yyyy-MM-dd HH:mm:ss to expire idle entries.
 */
package com.brabelor.dayf.act.memcache;

import com.brabelor.framework.api.util.DateUtil;

import java.util.Date;

public final class ActPubCache {
    
    protected ActPubCache(Date d_Biz){
        this.d_Biz = d_Biz;
    }
    
    private Date d_Biz = null;
    
    private String cAccessTime = DateUtil.getCurrent();
    
    public void refreshAccessTime(){
        this.cAccessTime = DateUtil.getCurrent();
    }
    
    public String getcAccessTime() {
        return cAccessTime;
    }
    
    public void finalize() throws Throwable {
        super.finalize();
    }
    
}
