package com.brabelor.dayf.act.businessOper.oper.syjz;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.pub.util.HolidaysAide;
import java.util.Date;

public class SyjzEntityOper extends AbEntityOper {

    /**
     * Returns the voucher counter after any save, starting from the value passed in.
     */
    public int syzfeOper(int maxVoucherNum) throws Exception {
        this.maxVoucherNum = maxVoucherNum;

        // A null mode fails at the equals call, but only for money-fund ports.
        String jzMode = actParams.actSummaryParams.get("HB_JZ_FEJZ_001");
        PortCache portCache = (PortCache) CacheManager.getInstance().
                getCache(CacheGroup.PORT);
        Port portObject = portCache.getCacheByKey(port);
        // On a cache miss the port is loaded from the data service, then the cache is refreshed.
        // The loaded object is used even if null, so a null would fail at the holiday check.
        if (portObject == null) {
            IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
            portObject = (Port) portDataService.getDataByCode(port);
            //拉取一下缓存
            portCache.update(new CacheRefreshInfo());
        }
        PortParameter paramAPI = new PortParameter();
        paramAPI.setDbConn(getDbConn());
        paramAPI.queryPortCls(port);
        // 当前结转日期是否为节假日
        boolean isHoliday = HolidaysAide.isHoliday(accDate, portObject.getC_HDAY_CODE());
        //获取前一自然日
        Date minus1NatureDay = YssFun.addDay(accDate, -1);
        // 货币基金按T+1模式结转时，处理前一自然日的数据
        boolean isHbjj = ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB);
        // Posting runs only for money-fund ports in T+1 mode, and is skipped when the accounting
        // date is a holiday and HB_JZ_FEJZ_003 equals ZHEN. The data posted belongs to the
        // previous natural day, not the accounting date.
        if (isHbjj && jzMode.equals(ParamsConsts.HB_DAYT1) && !(isHoliday && actParams.actSummaryParams.get("HB_JZ_FEJZ_003").equals(VocabularyConsts.ZHEN))) {
            saveData(hbjjYflrQyjz(minus1NatureDay));
        }
        return this.maxVoucherNum;
    }

}
