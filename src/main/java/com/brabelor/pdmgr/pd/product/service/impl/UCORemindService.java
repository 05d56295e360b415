/*
 * Supplies reminder categories and reminder lists by implementing the reminder panel listener,
 * grouping categories as port, sec and invest. Reminders are served two ways: getReminds reads
 * prebuilt lists from three shared caches and filters them by portfolio, while getInvestReminds,
 * geProductReminds and getSecReminds compute them live by parsing JSON policy strings into
 * RemindPolicy objects and asking several data services in turn. The string constants tie both
 * paths together, since the same keys name categories in the type maps and select policies in the
 * parsed map. reloadRemindCache refreshes all three caches, so later getReminds calls see current
 * data.
 */
package com.brabelor.pdmgr.pd.product.service.impl;

import com.brabelor.cache.InvestRemindCache;
import com.brabelor.cache.ProductRemindCache;
import com.brabelor.cache.SecRemindCache;
import com.brabelor.data.ac.billtrade.service.impl.BillTradeService;
import com.brabelor.data.ac.cktz.service.impl.CktzService;
import com.brabelor.data.ac.etfmaintrade.service.impl.TradeDataCommonService;
import com.brabelor.data.ac.otcTrade.service.impl.OtcTradeService;
import com.brabelor.data.mp.secequ.service.ISecEquService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.HttpServiceFactory;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.para.ao.paysett.service.impl.PaySettService;
import com.brabelor.para.sv.secbase.service.impl.SecBaseLcService;
import com.brabelor.platform.support.comm.pojo.Remind;
import com.brabelor.platform.support.comm.pojo.RemindPolicy;
import com.brabelor.platform.support.workspace.panel.IRemindPanelListener;

import dataservice.comm.pojo.SecBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every category key used by its methods is one of the static constants below, and each call
 * builds its own service objects or reaches the CacheManager singleton.
 */
public class UCORemindService implements IRemindPanelListener {

    /**
     * Keys for each reminder category: remind1 to remind16 use one prefix and the keys from
     * REMIND17 on use redmind, so any policy map or cache entry must carry these exact strings,
     * not ones rebuilt from the constant names.
     */
    public static String REMIND1 = "remind1";//产品报备提醒
    public static String REMIND2 = "remind2";//产品销售提醒
    public static String REMIND3 = "remind3";//产品起息提醒
    public static String REMIND4 = "remind4";//产品到期提醒
    public static String REMIND5 = "remind5";//产品付息提醒
    public static String REMIND6 = "remind6";//同业存放到期提醒
    public static String REMIND7 = "remind7";//票据到期提醒
    public static String REMIND8 = "remind8";//同业拆借到期提醒
    public static String REMIND9 = "remind9";//债券兑付提醒
    public static String REMIND10 = "remind10";//回购到期提醒
    public static String REMIND11 = "remind11"; //理财产品到期提醒
    public static String REMIND12 = "remind12"; //设置两费结转日期提醒
    public static String REMIND13 = "remind13"; //基金申赎确认提醒
    public static String REMIND14 = "remind14"; //货币基金分红转投日提醒
    public static String REMIND15 = "remind15"; //产品分红
    public static String REMIND16 = "remind16"; //产品清算
    public static String REMIND17 = "redmind17"; //证券对价派息
    public static String REMIND18 = "redmind18"; //证券送配信息
    public static String REMIND19 = "redmind19"; //存放同业到期
    public static String REMIND20 = "redmind20"; //权证行权
    public static String REMIND21 = "redmind21"; //期货品种交割日提醒
    public static String REMIND22 = "redmind22"; //期权品种行权日提醒
    public static String REMIND23 = "redmind23"; //票据交易提醒
    public static String REMIND24 = "redmind24"; //债券含权日提醒
    public static String REMIND25 = "redmind25"; //债券付息
    public static String REMIND38 = "redmind38"; //债券到期日提醒
    public static String REMIND26 = "redmind26"; //债券付息日提醒
    public static String REMIND40 = "redmind40"; //浮息债券付息日提醒
    public static String REMIND27 = "redmind27"; //银行间债券除权日提醒
    public static String REMIND28 = "redmind28"; //银行间债券派息日提醒
    public static String REMIND29 = "redmind29"; //非银行间债券除权日提醒
    public static String REMIND30 = "redmind30"; //非银行间债券派息日提醒
    public static String REMIND31 = "redmind31"; //股票除权日提醒
    public static String REMIND32 = "redmind32"; //股票派息日提醒
    public static String REMIND33 = "redmind33"; //送股除权日提醒
    public static String REMIND34 = "redmind34"; //配股除权日提醒
    public static String REMIND35 = "redmind35"; //配股缴款截止日提醒
    public static String REMIND36 = "redmind36"; //基金除权日提醒
    public static String REMIND37 = "redmind37"; //基金派息日提醒
    public static String REMIND39 = "redmind39"; //计提业绩报酬

    /**
     * Nothing to initialise; the class keeps no instance fields.
     */
    public UCORemindService(){ }

    @Override
    public HashMap<String,String> getRemindType () throws YssException {
        // Builds a new map on every call, so callers may change the result. It holds 26 categories
        // drawn from all three groups; remind25 appears here but in no group of getRemindByType,
        // while the invest keys REMIND26 to REMIND38 and REMIND40 appear only there.
        HashMap<String,String> remindTypeMap = new HashMap<String,String>();
        remindTypeMap.put(this.REMIND5, "产品付息提醒");
        remindTypeMap.put(this.REMIND1, "产品报备提醒");
        remindTypeMap.put(this.REMIND3, "产品起息提醒");
        remindTypeMap.put(this.REMIND2, "产品销售提醒");
        remindTypeMap.put(this.REMIND4, "产品到期提醒");
        remindTypeMap.put(this.REMIND15, "产品分红提醒");
        remindTypeMap.put(this.REMIND16, "产品清算提醒");
        remindTypeMap.put(this.REMIND11, "理财产品到期提醒");
        remindTypeMap.put(this.REMIND12, "设置两费结转日期提醒");
        remindTypeMap.put(this.REMIND13, "基金申赎确认提醒");
        remindTypeMap.put(this.REMIND14, "货币基金分红转投日提醒");
        remindTypeMap.put(this.REMIND17, "对价派息提醒");
        remindTypeMap.put(this.REMIND18, "证券送配信息");
        remindTypeMap.put(this.REMIND20,"权证行权");
        remindTypeMap.put(this.REMIND21,"期货品种交割提醒");
        remindTypeMap.put(this.REMIND22,"期权品种行权提醒");
        remindTypeMap.put(this.REMIND6, "同业存放到期提醒");
        remindTypeMap.put(this.REMIND9, "债券兑付提醒");
        remindTypeMap.put(this.REMIND8, "同业拆借到期提醒");
        remindTypeMap.put(this.REMIND10, "回购到期提醒");
        remindTypeMap.put(this.REMIND7, "票据到期提醒");
        remindTypeMap.put(this.REMIND25, "债券付息提醒");
        remindTypeMap.put(this.REMIND24, "债券含权日提醒");
        remindTypeMap.put(this.REMIND23, "票据交易提醒");
        remindTypeMap.put(this.REMIND19, "存放同业到期");
        remindTypeMap.put(this.REMIND39, "计提业绩报酬");
        return remindTypeMap;
    }

    @Override
    public HashMap<String,String> getRemindByType (String type) throws YssException {
        HashMap<String,String> remindTypeMap = new HashMap<String,String>();
        // Calling equals on the literal means a null type simply matches nothing; a null or
        // unrecognised type falls through every branch and yields an empty map. No key appears in
        // more than one group.
        if("port".equals(type)){
            remindTypeMap.put(this.REMIND5, "产品付息提醒");
            remindTypeMap.put(this.REMIND1, "产品报备提醒");
            remindTypeMap.put(this.REMIND3, "产品起息提醒");
            remindTypeMap.put(this.REMIND2, "产品销售提醒");
            remindTypeMap.put(this.REMIND4, "产品到期提醒");
            remindTypeMap.put(this.REMIND15, "产品分红提醒");
            remindTypeMap.put(this.REMIND16, "产品清算提醒");
            remindTypeMap.put(this.REMIND39, "计提业绩报酬");
        }else if("sec".equals(type)){
            remindTypeMap.put(this.REMIND17, "对价派息提醒");
            remindTypeMap.put(this.REMIND18, "证券送配信息");
            remindTypeMap.put(this.REMIND11, "理财产品到期提醒");
            remindTypeMap.put(this.REMIND9, "债券兑付提醒");
            remindTypeMap.put(this.REMIND20,"权证行权");
            remindTypeMap.put(this.REMIND21,"期货品种交割提醒");
            remindTypeMap.put(this.REMIND22,"期权品种行权提醒");
            remindTypeMap.put(this.REMIND12, "设置两费结转日期提醒");
            remindTypeMap.put(this.REMIND13, "基金申赎确认提醒");
            remindTypeMap.put(this.REMIND14, "货币基金分红转投日提醒");
            remindTypeMap.put(this.REMIND24, "债券含权日提醒");
        }else if("invest".equals(type)){
            remindTypeMap.put(this.REMIND6, "同业存放到期提醒");
            remindTypeMap.put(this.REMIND8, "同业拆借到期提醒");
            remindTypeMap.put(this.REMIND10, "回购到期提醒");
            remindTypeMap.put(this.REMIND7, "票据到期提醒");
            remindTypeMap.put(this.REMIND23, "票据交易提醒");
            remindTypeMap.put(this.REMIND19, "存放同业到期");

            remindTypeMap.put(this.REMIND38, "债券到期日提醒");
            remindTypeMap.put(this.REMIND26, "债券付息日提醒");
            remindTypeMap.put(this.REMIND40, "浮息债券付息日提醒");
            remindTypeMap.put(this.REMIND27, "银行间债券除权日提醒");
            remindTypeMap.put(this.REMIND28, "银行间债券派息日提醒");
            remindTypeMap.put(this.REMIND29, "非银行间债券除权日提醒");
            remindTypeMap.put(this.REMIND30, "非银行间债券派息日提醒");
            remindTypeMap.put(this.REMIND31, "股票除权日提醒");
            remindTypeMap.put(this.REMIND32, "股票派息日提醒");
            remindTypeMap.put(this.REMIND33, "送股除权日提醒");
            remindTypeMap.put(this.REMIND34, "配股除权日提醒");
            remindTypeMap.put(this.REMIND35, "配股缴款截止日提醒");
            remindTypeMap.put(this.REMIND36, "基金除权日提醒");
            remindTypeMap.put(this.REMIND37, "基金派息日提醒");
        }
        return remindTypeMap;
    }

    public List<Remind> getReminds(List<RemindPolicy> repolicies, Map<String,String> portMap, String type) throws YssException {
        List<Remind> remindList = new ArrayList<Remind>();
        try {
            // Only the emptiness of repolicies is checked and its contents are never read; a null
            // or empty list returns an empty result without touching any cache. The reminds come
            // from the caches refreshed through reloadRemindCache, not from the policies passed
            // here.
            if (repolicies!=null && repolicies.size()>0) {
                //采用缓存
                if("port".equals(type)){
                    remindList = getProductRemindsCache(portMap);
                }else if("sec".equals(type)){
                    remindList = getSecRemindsCache(portMap);
                }else if("invest".equals(type)){
                    remindList = getInvestRemindsCache(portMap);
                }
            }
            return remindList;
        } catch (Exception ex) {
            throw new YssException(ex);
        }

    }

    /**
     * 顶导投管
     * @param policyMap
     * @return
     * @throws YssException
     */
    public List<Remind> getInvestReminds(Map<String,String> policyMap) throws YssException {
        List<Remind> remindList = new ArrayList<Remind>();
        try {
            // A null or empty policy map skips every service call and returns an empty list. The
            // parsed map goes unchanged to each service, and each appends its own reminders, so
            // the final order follows the order of the calls below.
            if (policyMap!=null && policyMap.size()>0) {
                Map<String, RemindPolicy> map = this.rebuildRemindPolicyMap(policyMap);
                //现金存放到期提醒
                CktzService cktzService = new CktzService();
                remindList.addAll(cktzService.remindTycf(map));
                remindList.addAll(cktzService.remindZJCFDQ(map));
                //票据投资提醒
                BillTradeService billTradeService = new BillTradeService();
                remindList.addAll(billTradeService.remindBillTrade(map));
                //公共投资信息提醒
                TradeDataCommonService tradeDataCommonService = new TradeDataCommonService();
                remindList.addAll(tradeDataCommonService.remindCjTrade(map));
                remindList.addAll(tradeDataCommonService.remindHgTrade(map));
                remindList.addAll(tradeDataCommonService.remindPJTrade(map));
                // 场外投资到期提醒
                OtcTradeService otcTradeService = new OtcTradeService();
                remindList.addAll(otcTradeService.remindOtcTrade(map));
                //债券投资
                remindList.addAll(tradeDataCommonService.remindZQDQInfo(map)); //债券到期日提醒
                remindList.addAll(tradeDataCommonService.remindZQFXInfo(map)); //债券付息日提醒
                remindList.addAll(tradeDataCommonService.remindYHJZQCQInfo(map)); //银行间债券除权日提醒
                remindList.addAll(tradeDataCommonService.remindYHJZQPXInfo(map)); //银行间债券派息日提醒
                remindList.addAll(tradeDataCommonService.remindFYHJZQCQInfo(map)); //非银行间债券除权日提醒
                remindList.addAll(tradeDataCommonService.remindFYHJZQPXInfo(map)); //非银行间债券派息日提醒
                //股票投资
                remindList.addAll(tradeDataCommonService.remindGPCQInfo(map)); //股票除权日提醒
                remindList.addAll(tradeDataCommonService.remindGPPXInfo(map)); //股票派息日提醒
                remindList.addAll(tradeDataCommonService.remindSGCQInfo(map)); //送股除权日提醒
                remindList.addAll(tradeDataCommonService.remindPGCQInfo(map)); //配股除权日提醒
                remindList.addAll(tradeDataCommonService.remindPGJKJZInfo(map)); //配股缴款截止日提醒
                //基金投资
                remindList.addAll(tradeDataCommonService.remindJJCQInfo(map)); //基金除权日提醒
                remindList.addAll(tradeDataCommonService.remindJJPXInfo(map)); //基金派息日提醒
            }
            return remindList;
        } catch ( Exception ex ) {
            throw new YssException(ex);
        }
    }

    /**
     * 获取产品顶导提醒
     * @param policyMap
     * @return
     * @throws Exception
     */
    public List<Remind> geProductReminds(Map<String,String> policyMap) throws Exception {
        List<Remind> remindList = new ArrayList<Remind>();
        // A null or empty map returns an empty list. Unlike getInvestReminds, exceptions from
        // parsing or from the services propagate as they are, since this method declares
        // Exception.
        if (policyMap!=null && policyMap.size()>0) {
            Map<String, RemindPolicy> map = this.rebuildRemindPolicyMap(policyMap);
            //产品顶导提醒
            ProductService productService = new ProductService();
            remindList.addAll(productService.remindProducts(map));
            PaySettService paySettService = new PaySettService();
            remindList.addAll(paySettService.remindZfjzTrade(map));
        }
        return remindList;
    }

    public List<Remind> getSecReminds(Map<String,String> policyMap) throws Exception {
        List<Remind> remindList = new ArrayList<Remind>();
        // Same null or empty guard as the other live builders, and exceptions are not wrapped here
        // either.
        if (policyMap!=null && policyMap.size()>0) {
            Map<String, RemindPolicy> map = this.rebuildRemindPolicyMap(policyMap);
            //公共投资信息提醒
            TradeDataCommonService tradeDataCommonService = new TradeDataCommonService();
            remindList.addAll(tradeDataCommonService.remindZqTrade(map));
            remindList.addAll(tradeDataCommonService.remindLcTrade(map));
            remindList.addAll(tradeDataCommonService.remindZqfxTrade(map));
            remindList.addAll(tradeDataCommonService.remindZqhqrTrade(map));
            remindList.addAll(tradeDataCommonService.remindQZXQ(map));
            remindList.addAll(tradeDataCommonService.remindQHPZJG(map));
            remindList.addAll(tradeDataCommonService.remindQQPZXQ(map));
            //证券基础信息提醒
            remindList.addAll(this.getRemindDJPX(map)); //证券对价派息提醒
            remindList.addAll(this.getRemindZQPS(map)); //证券送配提醒
            SecBaseLcService secBaseLcService = new SecBaseLcService();
            remindList.addAll(secBaseLcService.remindFhztDate(map));
        }
        return remindList;
    }

    /**
     * Parses each JSON value into a RemindPolicy under the same key, so a lookup such as
     * policyMap.get(REMIND17) in the helpers below finds a policy only when the incoming keys are
     * the category strings defined above.
     */
    private Map<String,RemindPolicy> rebuildRemindPolicyMap(Map<String,String> remindPolicyMap){
        Map<String,RemindPolicy> map = new HashMap<String,RemindPolicy>();
        for(String key : remindPolicyMap.keySet()){
            String strPolicy = remindPolicyMap.get(key);
            map.put(key, (RemindPolicy) JsonUtil.toBean(strPolicy,RemindPolicy.class));
        }
        return map;
    }

    private List<Remind> getInvestRemindsCache(Map<String, String> portMap){
        // The cast relies on CacheManager holding an InvestRemindCache under
        // CacheGroup.INVESTREMIND; the cached list goes to filterReminds, which copies the
        // matching entries into a new list rather than handing back the cache's own list.
        InvestRemindCache cache = (InvestRemindCache)CacheManager.getInstance().getCache(CacheGroup.INVESTREMIND);
        List<Remind> cacheList = cache.getCacheList();
        return this.filterReminds(cacheList, portMap);
    }

    private List<Remind> getProductRemindsCache(Map<String, String> portMap){
        // Same pattern as the invest lookup, against the product cache group; getReminds routes
        // the port type here.
        ProductRemindCache cache = (ProductRemindCache)CacheManager.getInstance().getCache(CacheGroup.PRODUCTREMIND);
        List<Remind> cacheList = cache.getCacheList();
        return this.filterReminds(cacheList, portMap);
    }

    private List<Remind> getSecRemindsCache(Map<String,String> portMap){
        // Same pattern again for the securities cache group, reached from getReminds with the sec
        // type.
        SecRemindCache cache = (SecRemindCache)CacheManager.getInstance().getCache(CacheGroup.SECREMIND);
        List<Remind> cacheList = cache.getCacheList();
        return this.filterReminds(cacheList, portMap);
    }

    /**
     * Keeps a remind if it carries no portfolio code, treating it as applying to every portfolio,
     * or if its code is a key in portMap; the values of portMap are ignored. For example, with
     * portMap holding key P1, reminds coded P1, null or empty pass, while one coded P2 is dropped.
     * Cache order is preserved.
     */
    private List<Remind> filterReminds(List<Remind> cacheList,Map<String,String> portMap){
        List<Remind> list = new ArrayList<Remind>();
        for(Remind remind : cacheList){
            String portCode = remind.getC_PORT_CODE();
            if(portCode == null || "".equals(portCode)){
                list.add(remind);
            }else{
                if(portMap.containsKey(portCode)){
                    list.add(remind);
                }
            }
        }
        return list;
    }

    /**
     * Refreshes the three caches one after another, each with a fresh CacheRefreshInfo; if an
     * update throws, the caches after it are not refreshed and no string is returned. On
     * completion the result is the fixed literal success.
     */
    public String reloadRemindCache(){
        InvestRemindCache investCache = (InvestRemindCache)CacheManager.getInstance().getCache(CacheGroup.INVESTREMIND);
        investCache.update(new CacheRefreshInfo());

        ProductRemindCache productCache = (ProductRemindCache)CacheManager.getInstance().getCache(CacheGroup.PRODUCTREMIND);
        productCache.update(new CacheRefreshInfo());

        SecRemindCache secCache = (SecRemindCache)CacheManager.getInstance().getCache(CacheGroup.SECREMIND);
        secCache.update(new CacheRefreshInfo());
        return "success";
    }


    /**
     * Looks up the remind17 policy; without it the method returns an empty list and makes no
     * remote call. Otherwise it asks ISecEquService, obtained from HttpServiceFactory, for
     * securities matching the policy's day value, and turns each SecBase into a Remind whose type
     * label and confirmation flag come from the policy.
     */
    public List<Remind> getRemindDJPX(Map<String, RemindPolicy> policyMap){
        List<Remind> list = new ArrayList<>();

        //获取对价派息提醒设置
        RemindPolicy remindPolicy = policyMap.get(REMIND17);
        if(remindPolicy != null){
            //查询数据
            ISecEquService secEquService = (ISecEquService) HttpServiceFactory.getInstance().createService(ISecEquService.class);
            // The day value goes straight to the remote query, and the result list is iterated
            // directly, so each returned SecBase becomes exactly one Remind.
            List<SecBase> secBaseList = secEquService.getRemindDJPX(remindPolicy.getDay());

            for(SecBase secBase:secBaseList){
                Remind remind = new Remind();
                // The message embeds the security name and end date: a security named A ending on
                // E gives 证券：A将于E到期！, and the same end date is also stored as the due date.
                remind.setMescontent("证券：" + secBase.getC_SEC_NAME() + "将于" + secBase.getD_END() + "到期！");
                remind.setMestype(remindPolicy.getMessname());
                remind.setC_SEC_CODE(secBase.getC_SEC_CODE());
                remind.setC_SEC_NAME(secBase.getC_SEC_NAME());
                remind.setDqdate(secBase.getD_END());
                remind.setIsQr(remindPolicy.getN_qr_setup());
                list.add(remind);
            }
            return list;
        }
        return list;
    }

    /**
     * Mirrors getRemindDJPX but is keyed by remind18 and backed by the service's getRemindZQPS
     * query; the Remind objects have the same shape and message text, differing only in the
     * securities returned and in the label and flag taken from this policy.
     */
    public List<Remind> getRemindZQPS(Map<String, RemindPolicy> policyMap){
        List<Remind> list = new ArrayList<>();

        //获取证券送配提醒设置
        RemindPolicy remindPolicy = policyMap.get(REMIND18);
        if(remindPolicy != null){
            //查询数据
            ISecEquService secEquService = (ISecEquService) HttpServiceFactory.getInstance().createService(ISecEquService.class);
            List<SecBase> secBaseList = secEquService.getRemindZQPS(remindPolicy.getDay());

            for(SecBase secBase:secBaseList){
                Remind remind = new Remind();
                remind.setMescontent("证券：" + secBase.getC_SEC_NAME() + "将于" + secBase.getD_END() + "到期！");
                remind.setMestype(remindPolicy.getMessname());
                remind.setC_SEC_CODE(secBase.getC_SEC_CODE());
                remind.setC_SEC_NAME(secBase.getC_SEC_NAME());
                remind.setDqdate(secBase.getD_END());
                remind.setIsQr(remindPolicy.getN_qr_setup());
                list.add(remind);
            }

            return list;
        }
        return list;
    }

}
