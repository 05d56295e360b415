/*
 * Maintains bond security data: it runs per-bond initialization through the asset-stats service,
 * rebuilds the security-to-portfolio-code links held by SecTransferDao, and answers lookups and
 * pending-audit queries. The constructor builds four DAOs, each from the same pool lookup, and
 * keeps them in fields for the life of the service. Each initialization method passes the
 * asset-stats service a map holding an item code, begin and end dates, and an operation code taken
 * from the current time. Link rebuilding asks the DAO for a map from sec code to portfolio code
 * and drops excluded codes. It then writes delete-then-insert batches, either inline or on a fixed
 * thread pool.
 */
package com.brabelor.para.sv.secbase.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.mp.secTransfer.dao.SecTransferDao;
import com.brabelor.data.mp.secTransfer.dao.SectransferSqlBuilder;
import com.brabelor.data.mp.secTransfer.pojo.SecTransfer;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.cache.assist.DefaultCacheRefresh;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.order.as.stock.dao.StockDao;
import com.brabelor.order.as.stock.dao.StockSqlBuilder;
import com.brabelor.para.sv.secbase.dao.SecBaseDao;
import com.brabelor.para.sv.secbase.dao.SecBaseZqDao;
import com.brabelor.para.sv.secbase.dao.SecBaseZqSqlBuilder;
import com.brabelor.para.sv.secbase.service.ISecBaseZqService;

import dataservice.comm.pojo.SecBase;

import dayfsupport.service.assetStats.IAssetStatsCtlInitService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 债券新增全屏sv层
 *
 */
@DefaultCacheRefresh(group = CacheGroup.SECBASE)
public class SecBaseZqService extends ServiceBus<SecBaseService> implements ISecBaseZqService {

    /**
     * The constructor also stores this same instance in the inherited dao field.
     */
    private SecBaseDao serviceDao = null;

    private StockDao stockDao = null;

    /**
     * 证券关联设置Dao
     */
    private SecTransferDao transDao = null;

    /**
     * 待审数据查询Dao
     */
    private SecBaseZqDao secZqDao = null;

    /**
     * 超大表拆分多线程执行类
     */
    public class ExecutorThread implements Callable<Integer> {
        /**
         * Sec codes whose transfer rows are deleted before trans is inserted.
         */
        private String[] secs;
        private List<SecTransfer> trans;

        public ExecutorThread(String[] secs, List<SecTransfer> trans) {
            this.secs = secs;
            this.trans = trans;
        }

        @Override
        public Integer call() throws Exception {
            // Runs on a pool thread, and every batch shares the enclosing service's single
            // transDao.
            return execute(secs, trans);
        }
    }

    /**
     * Each DAO gets its pool from YssDbPoolFactory keyed on UcoActivator, and SecBaseDao and
     * SecBaseZqDao are both built with a SecBaseZqSqlBuilder.
     */
    public SecBaseZqService() throws Exception {
        serviceDao =
            new SecBaseDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new SecBaseZqSqlBuilder());
        stockDao = new StockDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new StockSqlBuilder());
        transDao = new SecTransferDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new SectransferSqlBuilder());
        dao = serviceDao;
        secZqDao =
                new SecBaseZqDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new SecBaseZqSqlBuilder());
    }

    /**
     * Replaces the transfer rows of one batch by first deleting every row for the given codes and
     * then inserting the new list, and it always returns 0 because count is never changed.
     */
    private int execute(String[] secs, List<SecTransfer> trans) throws Exception {
        int count = 0;
        transDao.deleteBySecodes(secs);
        transDao.insert(trans);
        return count;
    }

    @Override
    public String singleSecInitFi(String secCode) throws Exception {
        IAssetStatsCtlInitService iAssetStatsCtlInitService =
            (IAssetStatsCtlInitService) YssServiceFactory.getInstance().createService(IAssetStatsCtlInitService.class);
        SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        SecBase secInfo = secCache.getCacheByKey(secCode);
        // 存在于库中的证券信息才可进行初始化，否则不可
        if (secInfo != null) {
            HashMap<String, Object> hmData = new HashMap<String, Object>();
            hmData.put("C_ITEM_CODE", "initBondPerHundInter,");
            hmData.put("D_BEGIN_DATE", YssFun.formatDate(secInfo.getD_AI_BEGIN(), "yyyy-MM-dd"));
            hmData.put("D_END_DATE", YssFun.formatDate(secInfo.getD_AI_END(), "yyyy-MM-dd"));
            hmData.put("C_OPER_CODE", String.valueOf(new Date().getTime()));
            iAssetStatsCtlInitService.initSingleSecBond(secInfo, hmData);
        }
        return ReturnInfoGenerator.getUpdateOKStr();

    }

    @Override
    public String multipleSecInitFi(List<SecBase> secList) throws Exception {
        IAssetStatsCtlInitService iAssetStatsCtlInitService =
            (IAssetStatsCtlInitService) YssServiceFactory.getInstance().createService(IAssetStatsCtlInitService.class);
        for (SecBase secBase : secList) {
            HashMap<String, Object> hmData = new HashMap<String, Object>();
            hmData.put("C_ITEM_CODE", "initBondPerHundInter,");
            hmData.put("D_BEGIN_DATE", YssFun.formatDate(secBase.getD_AI_BEGIN(), "yyyy-MM-dd"));
            hmData.put("D_END_DATE", YssFun.formatDate(secBase.getD_AI_END(), "yyyy-MM-dd"));
            hmData.put("C_OPER_CODE", String.valueOf(new Date().getTime()));
            iAssetStatsCtlInitService.initSingleSecBond(secBase, hmData);
        }
        return ReturnInfoGenerator.getUpdateOKStr();

    }

    @Override
    public String transSecToPlCode(String zhgz) throws Exception {
        SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        List<SecBase> pojoList = secCache.getDataListSB("XCFE", "ZQ");
        return transSecToPlCode(pojoList, zhgz);
    }

    /**
     * 组合关联
     */
    @Override
    public String transSecToPlCode(List<SecBase> secList, String zhgz) {
        List<SecTransfer> secTran = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, String> algoResultMap = null;
        String[] secs = null;
        List<SecTransfer> SecTrans = new ArrayList<>();
        int i = 0;
        try {
            map.put("secList", secList);
            // The result maps each sec code to a portfolio code, and entries with null values are
            // skipped when writing.
            algoResultMap = transDao.transSeccodeToPlcode(zhgz, map);

            if (algoResultMap == null || algoResultMap.entrySet() == null) {
                return ReturnInfoGenerator.getUpdateErrMsg();
            }
            // Codes returned by this query are removed from the map, so their rows are neither
            // deleted nor reinserted.
            secTran = transDao.queryBysgorzhsg(); //判断sgor sgsg是否存在
            for (SecTransfer sect : secTran) {
                String key = sect.getC_SEC_CODE();
                algoResultMap.remove(key);
            }
            Date date = new Date();

            int count = 0;
            int splitCnt = 5000; //五千条做一次sql
            // The threaded path needs more than 5000 mapped codes and at least 2 processors, since
            // threadCnt >= 4. For example, 4 cores give an 8-thread pool.
            int threadCnt = Runtime.getRuntime().availableProcessors() * 2;//获取线程数
            secs = new String[splitCnt];
            if (algoResultMap != null) {
                if (algoResultMap.size() > splitCnt && threadCnt >= 4) {//多线程
                    List<Future<Integer>> futureList = new ArrayList<Future<Integer>>();
                    ExecutorService threadExe = Executors.newFixedThreadPool(threadCnt); //线程池

                    try {
                        for (Map.Entry<String, String> entry : algoResultMap.entrySet()) {
                            if (entry.getValue() == null) {
                                continue;
                            }
                            secs[i++] = entry.getKey();
                            count++;
                            transDao.setSecTran(entry.getKey(), zhgz, entry.getValue(), date, SecTrans);

                            // Submits a batch when count+1 is a multiple of 5000 or count reaches
                            // size-1. With 12000 non-null entries this submits batches of 4999,
                            // 5000 and 2000, and the leftover block below submits the final one.
                            if ((count + 1) % splitCnt == 0 || (count == algoResultMap.size() - 1)) {
                                ExecutorThread exeThread = new ExecutorThread(secs, SecTrans);
                                futureList.add(threadExe.submit(exeThread));
                                // A fresh list and array are needed per batch because the
                                // submitted task keeps references to the previous ones.
                                SecTrans = new ArrayList<SecTransfer>();
                                secs = new String[splitCnt];
                                i = 0;
                            }
                        }
                        // 提交剩余未处理的数据
                        if (i > 0) {
                            futureList.add(threadExe.submit(new ExecutorThread(secs, SecTrans)));
                        }
                        // shutdown lets queued batches run to the end. This method waits on the
                        // futures, so it returns after the writes finish.
                        threadExe.shutdown();
                        for (Future<Integer> future : futureList) {
                            // get rethrows a failed batch as ExecutionException, which the outer
                            // catch turns into the error string.
                            future.get();
                        }
                    } catch (Exception ex) {
                        threadExe.shutdown();
                        ex.printStackTrace();
                        throw ex;
                    } finally {
                        threadExe.shutdown();
                    }
                } else {
                    // The single-threaded path sizes one array to the whole map and writes
                    // everything in a single execute call.
                    secs = new String[algoResultMap.size()];
                    for (Map.Entry<String, String> entry : algoResultMap.entrySet()) {
                        if (entry.getValue() == null) {
                            continue;
                        }
                        transDao.setSecTran(entry.getKey(), zhgz, entry.getValue(), date, SecTrans);
                        secs[i++] = entry.getKey();

                    }
                    execute(secs, SecTrans);
                }
            }

        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            return ReturnInfoGenerator.getUpdateErrMsg();
        }

        return ReturnInfoGenerator.getUpdateOKStr();
    }

    /**
     * Returns an empty map when the DAO call fails, because the exception is only logged.
     */
    public HashMap<String, String> getPlcode(ArrayList<SecBase> secList, String zhgz) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, String> algoResultMap = new HashMap<>();
        try {

            map.put("secList", secList);
            algoResultMap = transDao.getPlcode(secList, zhgz);

        } catch (Exception e) {
            logger.log(e.getMessage(), e);
        }
        return algoResultMap;
    }


    /**
     * Initializes a single day by using the last stock date from StockDao as both begin and end
     * date, and sends the map to doBusOper rather than to a per-security call.
     */
    public void sysInitOper() {
        IAssetStatsCtlInitService iAssetStatsCtlInitService =
            (IAssetStatsCtlInitService) YssServiceFactory.getInstance().createService(IAssetStatsCtlInitService.class);
        Date lastStockDate = stockDao.getLastStockDate();
        HashMap<String, Object> hmData = new HashMap<String, Object>();
        hmData.put("C_ITEM_CODE", "initBondPerHundInter,");
        hmData.put("D_END_DATE", YssFun.formatDate(lastStockDate, "yyyy-MM-dd"));
        hmData.put("D_BEGIN_DATE", YssFun.formatDate(lastStockDate, "yyyy-MM-dd"));
        hmData.put("C_OPER_CODE", String.valueOf(new Date().getTime()));
        iAssetStatsCtlInitService.doBusOper(hmData);
    }

    public String secTypeTip(String secCode) {
        String tip = "";
        tip = serviceDao.secTypeTip(secCode);
        return tip;
    }

    /**
     * 验证规则是否开启
     */
    @Override
    public String ruleIsOpen(String zhgz, String type) {
        String isTrue = "1";
        try {
            isTrue = transDao.ruleIsOpen(zhgz, type);
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
        }
        return isTrue;
    }

    @Override
    public BasePojo queryBySecCode(HashMap<String, Object> paraMap) {
        List<BasePojo> dataList = null;
        BasePojo obj = null;
        try {
            new SecBaseZqService();
            Class<?> clazz = SecBase.class;
            dataList = this.query(paraMap, clazz);
            if (dataList != null && dataList.size() > 0) {
                obj = dataList.get(0);
            }
        } catch (Exception ex) {
            if (ex instanceof YssRuntimeException) {
                throw (ServiceException) ex;
            } else {
                logger.log(ex.getMessage());
                throw new ServiceException(ex);
            }
        }
        return obj;
    }

    /**
     * Passes the ISIN and sec code to SecBaseDao and returns its string unchanged.
     */
    public String checkIsinCode(String isinCode, String secCode) {
        return serviceDao.checkIsinCode(isinCode, secCode);
    }

    @Override
    public QueryRes queryPendingAuditData(HashMap<String, Object> paraMap, PageInation pageIn) {
        QueryRes queryRes = new QueryRes();
        List<BasePojo> resultList = new ArrayList<BasePojo>();
        int recCount = 0;
        try {
            if (pageIn == null) {
                pageIn = getDefaultPageInation();
            }
            resultList = secZqDao.getPendingAuditData(paraMap, pageIn);
            fillResultObject(queryRes, resultList, recCount, pageIn, menuId);
        } catch (Exception ex) {
            logger.log("查询待审数据出错！", ex);
        }
        return queryRes;
    }

    /**
     * Returns "0" when secZqDao is null, otherwise the DAO count as text.
     */
    public String queryPendingAuditDataTotal(HashMap<String, Object> paraMap) throws Exception {
        String totalMsg = "0";
        if (secZqDao != null) {
            totalMsg = String.valueOf(secZqDao.getPendingAuditDataCount(paraMap));
        }
        return totalMsg;
    }
}
