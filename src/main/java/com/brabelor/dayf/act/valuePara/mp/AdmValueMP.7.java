package com.brabelor.dayf.act.valuePara.mp;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.newlock.pojo.NewLock;
import com.brabelor.data.ac.newlock.service.INewLockService;
import com.brabelor.data.ac.newlock.service.impl.NewLockService;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.framework.api.bundle.BundleContextWrapper;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.valplan.pojo.ValPlan;

import dataservice.comm.pojo.SecBase;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 处理配置的计算估值行情创建估值汇率
 */
public class AdmValueMP extends BaseAct {
    /**
     * 存放新锁数据.
     * key: "证券代码-投资类型-定增方式"
     */
    private HashMap<String, List<NewLock>> nlDataMap = null;
    public HashMap<String,List<String>> secMpSrcMap = new HashMap();
    private Date accDate = null;


    /**
     * 映射证券板块获取10档报价行情
     * @param mpPojo
     * @param valueMethods
     * @return
     */
    public HashMap<String, ValPlan> getMathcheTpValPlan(MarketPricePojo mpPojo, HashMap<String, ValPlan> valueMethods){
        String serVar = mpPojo.getSecVariety();
        String mktCode = mpPojo.getMarket();
        // Only ZQ/GP quotes on XSHG, XSHE or XCFE, and JJ quotes on XSHG or XSHE, go on; any other
        // quote returns valueMethods unchanged.
        if (!(serVar.startsWith("ZQ") || serVar.startsWith("GP"))
                || !(mktCode.equals("XSHG") || mktCode.equals("XSHE") || mktCode.equals("XCFE"))) {
            if (!(serVar.startsWith("JJ")
                    && (mktCode.equals("XSHG") || mktCode.equals("XSHE")))) {
                return valueMethods;
            }
        }
        try {
            SecBaseCache secCahe =  (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
            SecBase sec = secCahe.getCacheByKey(mpPojo.getSecCode());
            // The price source is set on a clone so the caller's quote keeps its own source.
            MarketPricePojo mpPojoClone = (MarketPricePojo) mpPojo.clone();
            // Exchange-listed (SHJYS/SZJYS) bonds, stocks and funds query the PLAT_BID source;
            // interbank (YHJ) bonds and stocks query PLAT_CM. Anything else keeps the source
            // copied from the quote.
            boolean flag = sec != null && (sec.getC_SEC_VAR_CODE().startsWith("ZQ") || sec.getC_SEC_VAR_CODE().startsWith("GP") || sec.getC_SEC_VAR_CODE().startsWith("JJ"))
                    && (VocabularyConsts.SHJYS.equals(sec.getC_MKT_CODE())
                    || VocabularyConsts.SZJYS.equals(sec.getC_MKT_CODE()));
            if(!flag){
                flag = sec != null && (sec.getC_SEC_VAR_CODE().startsWith("ZQ") || sec.getC_SEC_VAR_CODE().startsWith("GP"))
                        && VocabularyConsts.YHJ.equals(sec.getC_MKT_CODE());
                if(flag){
                    mpPojoClone.setMpSrc(VocabularyConsts.PLAT_CM);
                }
            }else {
                //根据证券板块匹配10档报价行情
                mpPojoClone.setMpSrc(VocabularyConsts.PLAT_BID);
            }

            //查询行情是否存在，不存在则移除对应的估值汇率
            Object obj = getLastMpDateByPubPrMkt(mpPojoClone.getPort(), mpPojoClone, "PUB", accDate);
            if (obj == null) {
                // The loop runs over a copy because entries are removed from valueMethods itself;
                // removing through the live map while iterating it would throw
                // ConcurrentModificationException.
                HashMap<String, ValPlan> valueMethodsClone = (HashMap<String, ValPlan>) valueMethods.clone();
                for (Iterator<Map.Entry<String, ValPlan>> iterator = valueMethodsClone.entrySet().iterator();
                     iterator.hasNext(); ) {
                    Map.Entry<String, ValPlan> entry = iterator.next();
                    String key = entry.getKey();
                    ValPlan valPlan = entry.getValue();
                    // A plan applies when its variety code is a prefix of the quote's variety,
                    // e.g. plan "GP" covers quote "GP_A".
                    if (!serVar.startsWith(valPlan.getC_SEC_VAR_CODE())) {
                        continue;
                    }
                    // A blank TP method means no alternative is configured, so the plan is kept.
                    if (valPlan.getC_TP_VAL_METH().trim().length() == 0) {
                        continue;
                    }
                    // With no quote found, a plan whose TP method differs from its default method
                    // is dropped, so the caller falls back to other settings.
                    if (!valPlan.getC_DV_VAL_METH().equals(valPlan.getC_TP_VAL_METH())) {
                        //移除当前估值汇率
                        valueMethods.remove(key);
                    }
                }
            }
        } catch (Exception ex) {
            logger.log("估值汇率行情处理：查询股票、债券、基金是否停牌失败", ex);
            logger.log(ex.getMessage(),ex);
        }
        return valueMethods;
    }



    /**
     * 取得处理行情需要用的估值汇率设置.
     *
     * @param conn 数据库连接
     * @param secCode 证券代码
     * @param investClass 投资类型
     * @param issueMode 定增方式
     * @param valueMethods 该组合下的估值汇率
     * @return 匹配到的估值汇率设置；否则返回空
     */
    public ValPlan getMatchedValPlan(Connection conn, String secCode,
                                        String investClass, String issueMode, HashMap<String, ValPlan> valueMethods) {
        ValPlan valPlan = null;

        if (conn == null || secCode == null || valueMethods == null) {
            return null;
        }

        SecBase sec = ActUtil.getSecBase(secCode);

        // parentVariety is the text before the first underscore, e.g. "GP_A" gives "GP"; a code
        // with no underscore is used whole.
        String parentVariety = sec.getC_SEC_VAR_CODE().split("_") != null
                ? sec.getC_SEC_VAR_CODE().split("_")[0]
                : sec.getC_SEC_VAR_CODE();

        valPlan = getMatchedValPlan(secCode, sec.getC_MKT_CODE(), sec.getC_SEC_VAR_CODE(),
                                    parentVariety, investClass, issueMode, valueMethods);

        return valPlan;
    }

    /**
     * 取得处理行情需要用到的估值汇率设置.
     *
     * @param secCode 证券代码.
     * @param market 市场代码
     * @param secVariety 证券品种
     * @param parentVariety 父品种
     * @param investClass 投资类型
     * @param issueMode 定增方式
     * @param valueMethods 该组合下的估值汇率设置
     * @return 匹配到的估值汇率设置；否则返回空
     */
    public ValPlan getMatchedValPlan(String secCode, String market, String secVariety,
                                             String parentVariety, String investClass, String issueMode, HashMap<String, ValPlan> valueMethods) {
        ValPlan valPlan = null;

        if (valueMethods == null) {
            return null;
        }

        // Null arguments become Blank so the matcher compares strings instead of nulls.
        MarketPricePojo mpPojo = new MarketPricePojo();
        mpPojo.setMarket(market == null ? VocabularyConsts.Blank : market);
        mpPojo.setSecVariety(secVariety == null ? VocabularyConsts.Blank : secVariety);
        mpPojo.setParentVariety(parentVariety == null ? VocabularyConsts.Blank : parentVariety);
        mpPojo.setInvestClass(investClass == null ? VocabularyConsts.Blank : investClass);
        mpPojo.setIssueMode(issueMode == null ? VocabularyConsts.Blank : issueMode);

        valPlan = getMatchedValPlan(mpPojo, valueMethods);
        return valPlan;
    }



    /**
     * 计算行情.
     *
     * @param mpPojos 行情列表.
     * @param port 投资组合.
     * @param accDate 业务日期.
     * @param valueMethods 该投资组合所有处理行情方法设置
     * @param isEtfPort 是否为ETF组合
     */
    private void calculateValueMP(List<MarketPricePojo> mpPojos, String port,
                                 Date accDate, HashMap<String, ValPlan> valueMethods, boolean isEtfPort) throws Exception {
        // 按需要处理的方式归类行情列表
        HashMap<String, List<MarketPricePojo>> mpGroupMap = divideMpListByTradeMode(mpPojos,
                port, accDate, valueMethods);

        // 处理普通证券行情列表
        if (mpGroupMap.containsKey("NORMAL") && ActUtil.listIsNullOrEmptiy(mpGroupMap.get("NORMAL"))) {
            // NORMAL is mpPojos itself (the quotes left after grouping), so it is processed before
            // any other group is appended back to it.
            calculateSecValueMP(mpGroupMap.get("NORMAL"), port, accDate, valueMethods, isEtfPort);
        }

        // 处理债券行情列表
        if (mpGroupMap.containsKey("ZQ") && ActUtil.listIsNullOrEmptiy(mpGroupMap.get("ZQ"))) {
            calculateFiValueMP(mpGroupMap.get("ZQ"), port, accDate, valueMethods, isEtfPort);
            // Grouping removed these quotes from mpPojos; after processing they are added back so
            // the caller gets one full list.
            mpPojos.addAll(mpGroupMap.get("ZQ")); // 加入到原始列表
        }

        // 处理YQ_WH品种行情列表
        if (mpGroupMap.containsKey("YQWH") && ActUtil.listIsNullOrEmptiy(mpGroupMap.get("YQWH"))) {
            List<MarketPricePojo> list = new ArrayList<MarketPricePojo>();
            // Unlike the other groups, the list returned by the YQ_WH calculation is appended, not
            // the input group.
            list = calculateYqwhValueMP(mpGroupMap.get("YQWH"), port, accDate, valueMethods, isEtfPort);
            mpPojos.addAll(list);
        }

        // 处理新股行情列表
        if (mpGroupMap.containsKey("XGSD") && ActUtil.listIsNullOrEmptiy(mpGroupMap.get("XGSD"))) {
            HashMap<String, ValPlan> nslValMethods = getNslValMethods(valueMethods);
            calculateNslValueMP(mpGroupMap.get("XGSD"), port, accDate, nlDataMap, nslValMethods, isEtfPort);
            mpPojos.addAll(mpGroupMap.get("XGSD"));
        }

        // 处理权证行情列表
        if (mpGroupMap.containsKey("QZPG") && ActUtil.listIsNullOrEmptiy(mpGroupMap.get("QZPG"))) {
            // Warrants run last and receive mpPojos with the normal, bond, YQ_WH and new-share
            // quotes already in it, so this step must stay after them.
            calculateQzValueMP(mpGroupMap.get("QZPG"), mpPojos, port, accDate, valueMethods, isEtfPort);
            mpPojos.addAll(mpGroupMap.get("QZPG"));
        }
    }

    /**
     * 按处理方式对行情列表分组.
     *
     * @param mpList 原始行情列表，该函数会直接从行情列表中移除需要另外处理的行情并放入其它列表
     * @param port 投资组合
     * @param accDate 业务日期
     * @param valueMethods 处理行情方法设置列表
     * @return 行情处理方式分组
     * @throws Exception
     */
    private HashMap<String, List<MarketPricePojo>> divideMpListByTradeMode(List<MarketPricePojo> mpList,
                                                                           String port, Date accDate, HashMap<String, ValPlan> valueMethods) throws Exception {
        HashMap<String, List<MarketPricePojo>> mpGroupMap = new HashMap<>();

        Iterator<MarketPricePojo> mpPojoIterator = mpList.iterator();
        ArrayList<MarketPricePojo> fiMpPojos = null; // 需要另外处理的债券行情列表
        ArrayList<MarketPricePojo> yqwhMpPojos = null; // 需要另外处理的YQ_WH品种行情列表
        ArrayList<MarketPricePojo> qzMpPojos = null; // 需要另外处理的权证行情列表
        ArrayList<MarketPricePojo> nslMpPojos = null; // 需要另外处理的新股行情列表
        List<String> secList = null;

        while (mpPojoIterator.hasNext()) {
            MarketPricePojo mpPojo = mpPojoIterator.next();
//          若为债券
            if (mpPojo.getSecVariety().startsWith(VocabularyConsts.PRE_ZQ)
                    || (mpPojo.getSecVariety().contains("YXG") && mpPojo.getAccountType().equalsIgnoreCase("HSLX_JRFZ"))) {
                if (fiMpPojos == null) {
                    fiMpPojos = new ArrayList<>();
                }
                fiMpPojos.add(mpPojo);
                mpPojoIterator.remove();
                continue;
//              若为YQ_WH品种
            } else if (mpPojo.getSecVariety().equals(TradeMarksConsts.YQ_WH)) {
                if (yqwhMpPojos == null) {
                    yqwhMpPojos = new ArrayList<>();
                }
                yqwhMpPojos.add(mpPojo);
                mpPojoIterator.remove();
                continue;
//              若为新股
            } else if (mpPojo.getSecVariety().startsWith(VocabularyConsts.PRE_GP) && (
                    mpPojo.getIssueMode().equals(TradeMarksConsts.WSS_WX_FGK)
                            || mpPojo.getIssueMode().equals(TradeMarksConsts.WSS_WX_FGKXS)
                            || mpPojo.getIssueMode().equals(TradeMarksConsts.WSS_WX_LG))) {
                if (nslMpPojos == null) {
                    nslMpPojos = new ArrayList<>();
//              存入map中以'证券代码-投资类型-定增方式'为key
                    if (nlDataMap == null) {
                        nlDataMap = this.getNewLockData(port, accDate, TradeMarksConsts.WSS_WX_FGK + ","
                                + TradeMarksConsts.WSS_WX_FGKXS + "," + TradeMarksConsts.WSS_WX_LG);
                    }
                }
                // Same "code-invest class-issue mode" key as built in getNewLockData.
                String key = mpPojo.getSecCode() + "-" + mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode();
                // A new-share quote leaves the normal list only if it has lock data and a matching
                // plan; otherwise it is treated as a normal quote.
                if (nlDataMap != null && nlDataMap.get(key) != null && getMatchedValPlan(mpPojo, valueMethods) != null) {
                    nslMpPojos.add(mpPojo);
                    mpPojoIterator.remove();
                }
                continue;
//              记录估值汇率为IPO_FIVE的证券，并从列表中移除
            } else if (mpPojo.getSecVariety().startsWith(VocabularyConsts.PRE_GP) && mpPojo.
                    getIssueMode().equals(TradeMarksConsts.WSS_WS_DZSX)) {
                ValPlan valPlan = getMatchedValPlan(mpPojo, valueMethods);
                // Securities whose plan uses IPO_FIVE are recorded in secMpSrcMap under the plan's
                // C_DIS_CODE.
                if (valPlan != null && "IPO_FIVE".equals(valPlan.getC_DV_ISSUE_IPO())
                ) {
                    if (secMpSrcMap.containsKey(valPlan.getC_DIS_CODE())) {
                        secMpSrcMap.get(valPlan.getC_DIS_CODE()).add(mpPojo.getSecCode());
                    } else {
                        secList = new ArrayList<String>();
                        secList.add(mpPojo.getSecCode());
                        secMpSrcMap.put(valPlan.getC_DIS_CODE(),secList);
                    }
                }
                // Every GP quote with issue mode WSS_WS_DZSX is removed, whether or not it was
                // recorded, so it appears in no group.
                mpPojoIterator.remove();
                continue;
//              若为权证
            } else if (mpPojo.getSecVariety().equals(TradeMarksConsts.QZ_PG)) {
                if (qzMpPojos == null) {
                    qzMpPojos = new ArrayList<>();
                }
                qzMpPojos.add(mpPojo);
                mpPojoIterator.remove();
                continue;
            }
        } // End While(行情列表)

//        加入普通证券行情列表
        mpGroupMap.put("NORMAL", mpList);

//        加入债券行情列表
        if (fiMpPojos != null && fiMpPojos.size() > 0) {
            fiMpPojos.trimToSize();
            mpGroupMap.put("ZQ", fiMpPojos);
        }

//        加入YQ_WH品种行情列表
        if (yqwhMpPojos != null && yqwhMpPojos.size() > 0) {
            yqwhMpPojos.trimToSize();
            mpGroupMap.put("YQWH", yqwhMpPojos);
        }

//        加入新股行情列表
        if (nslMpPojos != null && nslMpPojos.size() > 0) {
            nslMpPojos.trimToSize();
            mpGroupMap.put("XGSD", nslMpPojos);
        }

//        加入权证行情列表
        if (qzMpPojos != null && qzMpPojos.size() > 0) {
            qzMpPojos.trimToSize();
            mpGroupMap.put("QZPG", qzMpPojos);
        }

        return mpGroupMap;
    }

    /**
     * 从新锁仓表取得需要处理的证券信息.
     *
     * @param port 投资组合
     * @param accDate 业务日期
     * @param issueMode 定增方式，多个方式使用','隔开
     * @return 锁仓信息MAP
     * @throws Exception
     */
    private HashMap<String, List<NewLock>> getNewLockData(String port, Date accDate,
                                                                  String issueMode) throws Exception {

        HashMap<String, List<NewLock>> nlDataMap = null;
        INewLockService nlService = new NewLockService();
        HashMap<String, Object> paraMap = new HashMap<String, Object>();
        // The business date is used for the lock-period bounds and the general date bounds alike,
        // so only records that apply on that one day are matched.
        paraMap.put("dataClass", "NewLock");
        paraMap.put("C_PORT_CODE", port);
        paraMap.put("N_CHECK_STATE", "SearchAudit");
        String sqlDate = YssFun.formatDate(accDate);
        paraMap.put("D_LOCK_BEGIN", sqlDate);
        paraMap.put("D_LOCK_END", sqlDate);
        paraMap.put("D_BEGIN", sqlDate);
        paraMap.put("D_END", sqlDate);
        paraMap.put("ARRAY_C_DV_ISSUE_MODE", issueMode);
        BundleContextWrapper bundleContext = YssContextFactory.getInstance().
                getBundleContext(UcoActivator.class);
        nlService.setBundlContext(bundleContext);
        nlService.setMenuId("newlock");
        List<BasePojo> nlDataPojos = nlService.queryByCondition(paraMap).getDataList();

        // Returns null when nothing is found; callers check for null before looking up keys.
        if (nlDataPojos != null && nlDataPojos.isEmpty() == false) {
            nlDataMap = new HashMap<String, List<NewLock>>();
            for (BasePojo basePojo : nlDataPojos) {
                List<NewLock> nlDataPojo = new ArrayList<>();
                NewLock nlPojo = (NewLock) basePojo;
                // Records with the same code, invest class and issue mode share one list under
                // this key.
                String key = nlPojo.getC_SEC_CODE().concat("-").concat(nlPojo.getC_DV_INVEST_CLS()).
                                                    concat("-").concat(nlPojo.getC_DV_ISSUE_MODE());
                if (nlDataMap.get(key) != null) {
                    nlDataMap.get(key).add(nlPojo);
                }
                if (nlDataMap.get(key) == null) {
                    nlDataPojo.add(nlPojo);
                    nlDataMap.put(key, nlDataPojo);
                }
            }
        }
        return nlDataMap;
    }

}
