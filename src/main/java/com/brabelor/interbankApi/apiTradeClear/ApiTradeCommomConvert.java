/*
 * Provides lookup and conversion helpers for clearing trades received through an API, covering
 * portfolio codes, securities, settlement days and accounts, fees, counterparties and trade
 * states. Most lookups fill a query entity with market code "XCFE" and the trade time, create a
 * data service through the service factory, and return what it finds, mapping a miss to null, ""
 * or zero. The fee methods build a TdFee criteria object and let IFeeDataIntService fill a new
 * list, except clearHgTradeFee, which computes its single fee locally. Counterparty resolution
 * tries a dictionary conversion first, then finds or creates Org and TdChan records, refreshing
 * the org cache after each Org insert. The class declares no fields, so each call stands alone
 * apart from the shared services, caches and the inherited logger.
 */
package com.brabelor.interbankApi.apiTradeClear;

import com.brabelor.ams.base.information.support.sys.convertdict.zhzd.service.IZhzdDataService;
import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.OrgCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.data.ac.seclending.pojo.SecLending;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.SafeData;
import com.brabelor.framework.api.common.pi.ISafeDataDataService;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.HttpServiceFactory;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.interbankApi.apiTrade.dao.ApiTradeDao;
import com.brabelor.interbankApi.apiTrade.service.impl.ApiTradeService;
import com.brabelor.para.bi.coparam.pojo.OperationalParam;
import com.brabelor.para.bi.coparam.service.impl.CoParamService;
import com.brabelor.para.co.fipay.pojo.FiPay;
import com.brabelor.pub.func.fi.adm.AdmFiHistoryPay;
import com.brabelor.uco.support.comm.pojo.ApiTrade;
import com.brabelor.uco.support.comm.pojo.TdFee;
import com.brabelor.uco.support.comm.pojo.TdSettCa;

import dataservice.comm.pojo.Org;
import dataservice.comm.pojo.SecBase;
import dataservice.comm.pojo.TdChan;
import dataservice.service.IFeeDataIntService;
import dataservice.service.IOrgDataService;
import dataservice.service.ISecBaseInfoDataService;
import dataservice.service.ISecSeatDataService;
import dataservice.service.ISettCaDataService;
import dataservice.service.ISettDaysDataService;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: ApiTradeCommomConvert
 * @Description: API通用组件
 */
public class ApiTradeCommomConvert extends ServiceBus<ApiTradeCommomConvert> {

    /**
     * 根据用户名获取组合代码
     *
     * @param fundName 用户名
     * @return String
     */
    public String queryPortCodeByFundName(String fundName) {
        // The "SCENE_EX" dictionary map is fetched before the null check, so a null name still
        // costs one service call. The name is trimmed before lookup, and an unmapped name gives
        // null, which is logged as is.
        IZhzdDataService portDataService = YssServiceFactory.getInstance().createService(IZhzdDataService.class);
        HashMap<String, String> map = portDataService.getKeyConvertMap("SCENE_EX");
        if (fundName == null) {
            return null;
        } else {
            String portCode = map.get(fundName.trim());
            logger.log("组合代码 ：" + portCode);
            return portCode;
        }
    }

    /**
     * 根据证券代码获取证券实体
     *
     * @param secCode
     * @return SecBase
     */
    public SecBase querySecBySecurityId(String secCode, String tradeTime) {
        // Query by example: only the code, market "XCFE" and the trade time (as D_AI_BEGIN) are
        // filled in. The service picks the matching record, and its result, possibly null,
        // replaces the criteria object.
        SecBase secBase = new SecBase();
        secBase.setC_SEC_CODE(secCode);
        secBase.setC_MKT_CODE("XCFE");
        secBase.setD_AI_BEGIN(tradeTime);
        ISecBaseInfoDataService secService = YssServiceFactory.getInstance().createService(ISecBaseInfoDataService.class);
        secBase = secService.getSec(secBase);
        return secBase;
    }

    /**
     * @param limitDays：期限天数
     * @return SecBase
     * @Description: 根据期限天数获取证券实体
     */
    public SecBase querySecByLimitDays(String limitDays, String tradeTime) {
        // Same query pattern as querySecBySecurityId, but keyed on the term in days (C_DV_VAR_DUR)
        // instead of the security code.
        SecBase secBase = new SecBase();
        secBase.setC_DV_VAR_DUR(limitDays);
        secBase.setC_MKT_CODE("XCFE");
        secBase.setD_AI_BEGIN(tradeTime);
        ISecBaseInfoDataService secService = YssServiceFactory.getInstance().createService(ISecBaseInfoDataService.class);
        secBase = secService.getSec(secBase);
        return secBase;
    }

    /**
     * 根据期限天数获取证券实体（业务品种代码为空时，也可获取到证券实体）
     *
     * @param varCode
     * @param varDur
     * @return SecBase
     */
    public SecBase querySecByHgqx(String varCode, String mktCode, String varDur, String tradeTime) throws YssException {
        // Unlike the other lookups, the market comes from the caller and the query goes through
        // getSecByVarDur, which the Javadoc says still finds a security when the variety code is
        // empty.
        SecBase secBase = new SecBase();
        secBase.setC_SEC_VAR_CODE(varCode);
        secBase.setC_MKT_CODE(mktCode);
        secBase.setC_DV_VAR_DUR(varDur);
        secBase.setD_AI_BEGIN(tradeTime);
        ISecBaseInfoDataService secService = YssServiceFactory.getInstance().createService(ISecBaseInfoDataService.class);
        secBase = secService.getSecByVarDur(secBase);
        return secBase;
    }

    /**
     * @param dtCode
     * @param tradeTime
     * @return String
     * @Description: 获取结算日
     */
    public String getSettDay(String secCode, String secVarCode, String dtCode, String dvClear, Date tradeTime, String dtBuySell) {
        // The market is fixed to "XCFE". The arguments go to the service in its own order
        // (secVarCode, dtCode, dvClear, tradeTime, secCode, dtBuySell), which differs from this
        // method's parameter order, so keep the mapping when editing either side.
        ISettDaysDataService secService = YssServiceFactory.getInstance().createService(ISettDaysDataService.class);
        return secService.getSettDaysApi("XCFE", secVarCode, dtCode, dvClear, tradeTime, secCode, dtBuySell);
    }

    /**
     * @param secCode
     * @param tradeTime
     * @return String
     * @Description: 获取业务品种代码
     */
    public String getSec(String secCode, String tradeTime) {
        // Returns "" when no security matches. A matched security's variety code is returned as
        // stored, and that value may itself be null.
        SecBase secBase = new SecBase();
        secBase.setC_SEC_CODE(secCode);
        secBase.setC_MKT_CODE("XCFE");
        secBase.setD_AI_BEGIN(tradeTime);
        ISecBaseInfoDataService secService = YssServiceFactory.getInstance().createService(ISecBaseInfoDataService.class);
        secBase = secService.getSec(secBase);
        String secVarCode = "";
        if (secBase != null) {
            secVarCode = secBase.getC_SEC_VAR_CODE();
        }
        return secVarCode;
    }

    /**
     * 根据期限天数获取业务品种代码
     *
     * @param limitDays
     * @param tradeTime
     * @return String
     */
    public String getSecByLimitDays(String limitDays, String tradeTime) {
        // Term-only variant of getSec: returns the variety code of the security the service
        // matches for this term, or "" when nothing matches.
        SecBase secBase = new SecBase();
        secBase.setC_DV_VAR_DUR(limitDays);
        secBase.setC_MKT_CODE("XCFE");
        secBase.setD_AI_BEGIN(tradeTime);
        ISecBaseInfoDataService secService = YssServiceFactory.getInstance().createService(ISecBaseInfoDataService.class);
        secBase = secService.getSec(secBase);
        String secVarCode = "";
        if (secBase != null) {
            secVarCode = secBase.getC_SEC_VAR_CODE();
        }
        return secVarCode;
    }

    /**
     * 根据证券代码以及期限天数获取业务品种代码
     *
     * @param secCode
     * @param limitDays
     * @param tradeTime
     * @return String
     */
    public String getSecByLimitDays(String secCode, String limitDays, String tradeTime) {
        SecBase secBase = new SecBase();
        secBase.setC_SEC_CODE(secCode);
        // A null term is sent as "", so the criteria object never holds null for the term
        // alongside the security code.
        secBase.setC_DV_VAR_DUR(limitDays == null ? "" : limitDays);
        secBase.setC_MKT_CODE("XCFE");
        secBase.setD_AI_BEGIN(tradeTime);
        ISecBaseInfoDataService secService = YssServiceFactory.getInstance().createService(ISecBaseInfoDataService.class);
        secBase = secService.getSec(secBase);
        String secVarCode = "";
        if (secBase != null) {
            secVarCode = secBase.getC_SEC_VAR_CODE();
        }
        return secVarCode;
    }

    /**
     * 获取当前最大交易机构编号
     *
     * @return String
     */
    public String getMktNo() {
        // Pure delegation: returns whatever value the security service reports, with no parsing or
        // increment here.
        String mktNo = null;
        ISecBaseInfoDataService secService = YssServiceFactory.getInstance().createService(ISecBaseInfoDataService.class);
        mktNo = secService.getMktNo();
        return mktNo;
    }

    /**
     * 根据证券市场代码获取证券实体
     *
     * @param secCode
     * @return SecBase
     */
    public SecBase getSecBySecMktCode(String secCode, String tradeTime) {
        // Matches on C_SEC_MKT_CODE instead of the C_SEC_CODE used by querySecBySecurityId. The
        // rest of the criteria are the same.
        SecBase secBase = new SecBase();
        secBase.setC_SEC_MKT_CODE(secCode);
        secBase.setC_MKT_CODE("XCFE");
        secBase.setD_AI_BEGIN(tradeTime);
        ISecBaseInfoDataService secService = YssServiceFactory.getInstance().createService(ISecBaseInfoDataService.class);
        secBase = secService.getSec(secBase);
        return secBase;
    }

    /**
     * @param secCode
     * @param tradeTime
     * @return BigDecimal
     * @Description: 通过证券代码查询获取满期金对应收益率
     */
    public BigDecimal queryRateBySecCode(String secCode, String tradeTime) {
        SecBase secBase = new SecBase();
        secBase.setC_SEC_CODE(secCode);
        secBase.setC_MKT_CODE("XCFE");
        secBase.setD_AI_BEGIN(tradeTime);
        ISecBaseInfoDataService secService = YssServiceFactory.getInstance().createService(ISecBaseInfoDataService.class);
        secBase = secService.getSec(secBase);
        // The result is zero when no security is found. A found security passes its N_RATE through
        // unchanged, including a null rate.
        BigDecimal rate = BigDecimal.valueOf(0);
        if (secBase != null) {
            rate = secBase.getN_RATE();
        }
        return rate;
    }

    /**
     * @param portCode
     * @param ywCode
     * @param cDtCode
     * @param cSettOrg
     * @return String
     * @description: 获取结算帐户
     */
    public String querySettCaCode(String portCode, String ywCode, String cDtCode, String cSettOrg) {
        // Currency is fixed to CNY and market to "XCFE". This overload also narrows the search by
        // settlement organisation; the three-argument overload further down leaves it unset.
        TdSettCa settCa = new TdSettCa();
        settCa.setC_PORT_CODE(portCode);
        settCa.setC_MKT_CODE("XCFE");
        settCa.setC_SEC_VAR_CODE(ywCode);
        settCa.setC_DC_CODE("CNY");//币种
        settCa.setC_DT_CODE(cDtCode);
        settCa.setC_SETT_ORG(cSettOrg);
        ISettCaDataService settCaService = YssServiceFactory.getInstance().createService(ISettCaDataService.class);
        return settCaService.getSettCaCode(settCa);

    }

    /**
     * The fee list starts empty and is filled in place by getFeeList. It is returned empty when
     * C_TradeCsAmt is null.
     */
    public List<IvtTradeFee> clearIvtTradeFee(String ywCode, ApiTrade apiTrade, String secCode, String cDtCode, String portCode) throws Exception {
        List<IvtTradeFee> ivtTradeFeeList = new ArrayList<>();
        //查询交易费用依赖实体
        TdFee fee = new TdFee();
        fee.setC_MKT_CODE("XCFE");
        fee.setC_SEC_VAR_CODE(ywCode);
        fee.setC_SEC_CODE(secCode);
        fee.setC_DT_CODE(cDtCode);
        fee.setC_DV_PLAT("PLAT_CM");
        fee.setC_PORT_CODE(portCode);

        double mzMoney = 0l;
        // The quantity is C_LastQty divided by 100, for example "50000" gives 500, so C_LastQty
        // must parse as a number. ywCode must be non-null because the ZQ prefix test calls
        // startsWith on it.
        double amount = Double.parseDouble(apiTrade.getC_LastQty()) / 100;
        // For ZQ varieties the face amount is built per unit: historical redemption-adjusted face
        // value first, then issue face value from the cache, else a face value of 100 per
        // unit.
        if (fee.getC_SEC_VAR_CODE().startsWith("ZQ")) {
            SimpleDateFormat ss = new SimpleDateFormat("yyyyMMdd");
            // C_TradeDate must be in yyyyMMdd form. Any other format makes parse throw
            // ParseException, which leaves this method through its throws Exception clause.
            Date dDate = ss.parse(apiTrade.getC_TradeDate());
            AdmFiHistoryPay hisPay = new AdmFiHistoryPay();
            // A null result means there is no payment record for that security and date, so the
            // calculation falls back to the cached issue face value.
            FiPay fiPay = hisPay.getUniqueHistoryPay(fee.getC_SEC_CODE(), dDate);
            if (fiPay != null) {
                // Example: N_REM_COR 80 with amount 500 gives a face amount of 40,000.
                mzMoney = fiPay.getN_REM_COR().doubleValue() * amount;
            } else {
                SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
                SecBase secInfo = secCache.getCacheByKey(fee.getC_SEC_CODE());
                if (secInfo != null) {
                    // Example: issue face value 100 with amount 500 gives 50,000. The fallback
                    // below gives the same figure for a security missing from the cache.
                    mzMoney = YssFun.toDouble(secInfo.getN_FV_ISSUE()) * amount;
                } else {
                    mzMoney = 100 * amount;
                }
            }
        } else {
            // Non-ZQ varieties use the trade amount directly; a null C_TradeCsAmt leaves it at
            // zero and the later null check skips the fee request.
            mzMoney = apiTrade.getC_TradeCsAmt() == null ? 0 : Double.parseDouble(apiTrade.getC_TradeCsAmt());
        }

        IFeeDataIntService feeDataIntService = YssServiceFactory.getInstance().createService(IFeeDataIntService.class);
        // Only the null test decides this branch, because Double.valueOf either returns a value or
        // throws. A non-numeric C_TradeCsAmt therefore raises NumberFormatException. The fee date
        // passed is the current time, not the trade date.
        if (apiTrade.getC_TradeCsAmt() != null && Double.valueOf(apiTrade.getC_TradeCsAmt()) != null) {
            feeDataIntService.getFeeList(fee, ivtTradeFeeList, apiTrade, new Date(), Double.parseDouble(apiTrade.getC_TradeCsAmt()),
                    amount, mzMoney, ywCode);
        }
        return ivtTradeFeeList;
    }

    public int getCheckStateByFuncode(String funCode) {
        ISafeDataDataService safeDataService = HttpServiceFactory.getInstance().createService(ISafeDataDataService.class);

        // Uses HttpServiceFactory rather than YssServiceFactory. The result inverts the flag:
        // N_CHECK 1 gives 0, any other value gives 1, and a function code with no SafeData also
        // gives 0.
        SafeData safeData = safeDataService.getByFunCode(funCode);
        if (safeData != null) {
            return safeData.getN_CHECK() == 1 ? 0 : 1;
        }
        return 0;
    }

    /**
     * @param ywCode
     * @param apiTrade
     * @param secCode
     * @param cDtCode
     * @param portCode
     * @return List<IvtTradeFee>
     * @Description: 接口交易费用(买入返售)
     */
    public List<IvtTradeFee> clearIvtTradeFeeMdsHg(String ywCode, ApiTrade apiTrade, String secCode, String cDtCode, String portCode) {
        // In this variant the settlement amount C_SettlAmt stands in as the trade amount, the
        // quantity is C_LastQty / 100, and the face amount argument is always 0. A null C_SettlAmt
        // returns the empty list.
        List<IvtTradeFee> ivtTradeFeeList = new ArrayList<IvtTradeFee>();
        //查询交易费用依赖实体
        TdFee fee = new TdFee();
        fee.setC_MKT_CODE("XCFE");
        fee.setC_SEC_VAR_CODE(ywCode);
        fee.setC_SEC_CODE(secCode);
        fee.setC_DT_CODE(cDtCode);
        fee.setC_DV_PLAT("PLAT_CM");
        fee.setC_PORT_CODE(portCode);
        IFeeDataIntService feeDataIntService = YssServiceFactory.getInstance().createService(IFeeDataIntService.class);
        if (apiTrade.getC_SettlAmt() != null && Double.valueOf(apiTrade.getC_SettlAmt()) != null) {
            feeDataIntService.getFeeList(fee, ivtTradeFeeList, apiTrade, new Date(), Double.parseDouble(apiTrade.getC_SettlAmt()),
                    Double.parseDouble(apiTrade.getC_LastQty()) / 100, 0, ywCode);
        }
        return ivtTradeFeeList;
    }

    /*
     * 债券利（回购交易手续费）
     */
    public List<IvtTradeFee> clearHgTradeFee(String ywCode, ApiTrade apiTrade, String secCode, String cDtCode) {
        List<IvtTradeFee> ivtTradeFeeList = new ArrayList<IvtTradeFee>();
        // The fee is a per-million rate on the raw quantity, rounded to 2 decimals and capped at
        // 1000. Example: quantity 10,000,000 with term 7 gives 10,000,000 × 1.5 / 1,000,000 =
        // 15.00; with term 1 it gives 5.00.
        double jysxf = 0d;
        double lastQty = 0;
        if (apiTrade.getC_LastQty() != null) {
            lastQty = Double.valueOf(apiTrade.getC_LastQty());
        }
        // A null term takes the 0.5 rate, the same as term 1, and a non-numeric term makes
        // Integer.valueOf throw. A null C_LastQty counts as 0, which yields a zero fee entry
        // rather than no entry.
        if (apiTrade.getC_LimitDays() != null && Integer.valueOf(apiTrade.getC_LimitDays()) != 1) {
            jysxf = YssD.round((YssD.div((YssD.mul(lastQty, 1.5)), 1000000)), 2);//四舍
        } else {
            jysxf = YssD.round((YssD.div((YssD.mul(lastQty, 0.5)), 1000000)), 2);
        }
        // Cap example: quantity 1,000,000,000 at rate 1.5 gives 1500, which is cut to 1000.
        if (jysxf > 1000) {
            jysxf = 1000;
        }
        // Exactly one fee record is always returned, linked to the trade by its execution ID.
        IvtTradeFee ivtTradeFee = new IvtTradeFee();
        ivtTradeFee.setC_FEE_CODE("ZQL_JYSXF");//交易手续费
        ivtTradeFee.setN_FEE_MONEY(String.valueOf(jysxf));
        ivtTradeFee.setC_IDEN_RELA(apiTrade.getC_ExecID());
        ivtTradeFeeList.add(ivtTradeFee);
        return ivtTradeFeeList;
    }

    /**
     * 设置ETF主交易数据账户账号名称
     *
     * @param etfMainTrade
     * @param apiTrade
     * @return void
     */
    public void setBknameAndAccNoAndAccname(EtfMainTrade etfMainTrade, ApiTrade apiTrade) {
        // Side "1" copies the seller-side account fields (C_SAcc*) and side "4" the buyer-side
        // ones. Any other side leaves the ETF record untouched, and a null C_Side throws
        // NullPointerException because equals is called on it.
        if (apiTrade.getC_Side().equals("1")) {
            etfMainTrade.setC_OPEN_ACC_NO(apiTrade.getC_SAccNo());
            etfMainTrade.setC_OPEN_ACC_NAME(apiTrade.getC_SAccName());
            etfMainTrade.setC_OPEN_ADDR(apiTrade.getC_SAccBkName());
        } else if (apiTrade.getC_Side().equals("4")) {
            etfMainTrade.setC_OPEN_ACC_NO(apiTrade.getC_BAccNo());
            etfMainTrade.setC_OPEN_ACC_NAME(apiTrade.getC_BAccName());
            etfMainTrade.setC_OPEN_ADDR(apiTrade.getC_BAccBkName());
        }

    }

    /**
     * 设置交易的状态
     *
     * @param apiTrade
     * @param portCode
     * @param secCode
     * @param settCa
     * @param apiTradeDao
     * @return boolean
     */
    public boolean changeState(ApiTrade apiTrade, String portCode, String secCode, String settCa, ApiTradeDao apiTradeDao) {
        // Each of the three values is tested for null or empty, giving eight combinations. Seven
        // write a state code from 1 to 7 plus the clear time; only the case with all three present
        // writes nothing and keeps flag true.
        boolean flag = true;
        if (StringUtil.IsNullOrEmpty(portCode) && StringUtil.IsNullOrEmpty(secCode) && StringUtil.IsNullOrEmpty(settCa)) {
            apiTradeDao.changeStateAndClearTime(apiTrade.getC_ExecID(), "7", apiTrade.getC_OrdStatus());//主数据没取到
            flag = false;
        } else if (!StringUtil.IsNullOrEmpty(portCode) && StringUtil.IsNullOrEmpty(secCode) && StringUtil.IsNullOrEmpty(settCa)) {
            apiTradeDao.changeStateAndClearTime(apiTrade.getC_ExecID(), "6", apiTrade.getC_OrdStatus());//证券代码没取到
            flag = false;
        } else if (StringUtil.IsNullOrEmpty(portCode) && !StringUtil.IsNullOrEmpty(secCode) && StringUtil.IsNullOrEmpty(settCa)) {
            apiTradeDao.changeStateAndClearTime(apiTrade.getC_ExecID(), "5", apiTrade.getC_OrdStatus());//组合代码没取到
            flag = false;
        } else if (StringUtil.IsNullOrEmpty(portCode) && StringUtil.IsNullOrEmpty(secCode) && !StringUtil.IsNullOrEmpty(settCa)) {
            // State 4: only the settlement account was found.
            apiTradeDao.changeStateAndClearTime(apiTrade.getC_ExecID(), "4", apiTrade.getC_OrdStatus());
            flag = false;
        } else if (!StringUtil.IsNullOrEmpty(portCode) && !StringUtil.IsNullOrEmpty(secCode) && StringUtil.IsNullOrEmpty(settCa)) {
            // Portfolio and security were found but no settlement account. State "3" is written,
            // yet the method still reports success, so processing continues without an account.
            apiTradeDao.changeStateAndClearTime(apiTrade.getC_ExecID(), "3", apiTrade.getC_OrdStatus());
            flag = true;
        } else if (!StringUtil.IsNullOrEmpty(portCode) && StringUtil.IsNullOrEmpty(secCode) && !StringUtil.IsNullOrEmpty(settCa)) {
            // State 2: only the security is missing.
            apiTradeDao.changeStateAndClearTime(apiTrade.getC_ExecID(), "2", apiTrade.getC_OrdStatus());
            flag = false;
        } else if (StringUtil.IsNullOrEmpty(portCode) && !StringUtil.IsNullOrEmpty(secCode) && !StringUtil.IsNullOrEmpty(settCa)) {
            // State 1: only the portfolio is missing.
            apiTradeDao.changeStateAndClearTime(apiTrade.getC_ExecID(), "1", apiTrade.getC_OrdStatus());
            flag = false;
        }
        return flag;
    }

    /**
     * 根据组合代码取清算综合参数中的投资分类标示
     *
     * @param portCode
     * @return String
     */
    public String getIvtClsByPort(String portCode) {
        // Any exception from the parameter service is logged and swallowed. The fallback "IC_TD"
        // then applies, as it does when no parameter exists or its value is empty.
        OperationalParam pojo = null;
        CoParamService paraService = null;
        try {
            paraService = new CoParamService();
            // The parameter is read under "CO" / "CO_M1_API" for this portfolio, with an empty
            // fourth argument.
            pojo = paraService.getParamInfoByDspCodeAndPort("CO", "CO_M1_API", portCode, "");
        } catch (Exception e) {
            logger.log("根据组合代码去取清算综合参数中的投资分类标示时失败!", e);
        }
        return (pojo == null || StringUtil.IsNullOrEmpty(pojo.getC_DV_PARAMS_VALUE())) ?
                "IC_TD" : pojo.getC_DV_PARAMS_VALUE();
    }

    /**
     * 通过交易方—交易渠道编号获取ORG
     *
     * @param apiTrade
     * @return String
     */
    public String getOrgCodeByApiTrade(ApiTrade apiTrade) {
        // Returns either a single channel code from the dictionary or, from the fallback, a
        // "channel,org" pair, so callers must handle both shapes.
        String orgCode = "";
        String counterpartyName = "";
        String counterpartyCode = "";
        // Both indicator groups (9, 10 or HG-prefixed, and 4, 6 or ZQ-prefixed) choose the
        // counterparty the same way: side "4" takes the B party, side "1" the S party. Any other
        // indicator or side leaves name and code empty, and the lookups below still run.
        // C_MktIndct and C_Side must be non-null.
        if (apiTrade.getC_MktIndct().equals("9") || apiTrade.getC_MktIndct().equals("10") || apiTrade.getC_MktIndct().startsWith("HG")) {
            if (apiTrade.getC_Side().equals("4")) {
                counterpartyName = apiTrade.getC_BPartyNm();
                counterpartyCode = apiTrade.getC_BPartyID();
            } else if (apiTrade.getC_Side().equals("1")) {
                counterpartyName = apiTrade.getC_SPartyNm();
                counterpartyCode = apiTrade.getC_SPartyID();
            }
        } else if (apiTrade.getC_MktIndct().equals("4") || apiTrade.getC_MktIndct().equals("6") || apiTrade.getC_MktIndct().startsWith("ZQ")) {
            if (apiTrade.getC_Side().equals("4")) {
                counterpartyName = apiTrade.getC_BPartyNm();
                counterpartyCode = apiTrade.getC_BPartyID();
            } else if (apiTrade.getC_Side().equals("1")) {
                counterpartyName = apiTrade.getC_SPartyNm();
                counterpartyCode = apiTrade.getC_SPartyID();
            }
        }
        // Only the counterparty name drives the dictionary lookup. The code is used only by the
        // fallback, to build default codes.
        orgCode = getConvertChanCode(counterpartyName);
        // Only a null or empty dictionary result triggers the fallback, which may insert Org and
        // TdChan records.
        if (orgCode == null || orgCode.length() <= 0) {
            orgCode = getTdChanCodeByCounterpartyName(counterpartyName, counterpartyCode);
        }
        return orgCode;
    }

    /**
     * 通过字典转换取的交易渠道代码
     *
     * @param counterpartyName
     * @return String
     */
    private String getConvertChanCode(String counterpartyName) {
        // Starts as "", so a failing service call, which is logged and swallowed, still sends
        // getOrgCodeByApiTrade to the fallback.
        String chanCode = "";
        try {
            IOrgDataService orgService = YssServiceFactory.getInstance().createService(IOrgDataService.class);
            chanCode = orgService.getChanCodeByCounterpartyName(counterpartyName);
        } catch (Exception e) {
            logger.log("根据转换字典取渠道代码时失败!", e);
        }
        return chanCode;
    }


    /**
     * 获取交易对手方ID
     *
     * @param apiTrade
     * @return 交易对手方ID
     */
    public String getPartyID(ApiTrade apiTrade) {
        String counterpartyCode = "";
        String counterpartyName = "";
        // Only indicators 9, 10 or HG-prefixed resolve a counterparty here. All others return ""
        // and skip the Org check.
        if (apiTrade.getC_MktIndct().equals("9") || apiTrade.getC_MktIndct().equals("10") || apiTrade.getC_MktIndct().startsWith("HG")) {
            // Side comparisons here are null-safe, unlike in getOrgCodeByApiTrade. The Org check
            // still runs when the side matched neither value and the code is still "".
            if ("4".equalsIgnoreCase(apiTrade.getC_Side())) {
                counterpartyCode = apiTrade.getC_BPartyID();
                counterpartyName = apiTrade.getC_BPartyNm();
            } else if ("1".equalsIgnoreCase(apiTrade.getC_Side())) {
                counterpartyCode = apiTrade.getC_SPartyID();
                counterpartyName = apiTrade.getC_SPartyNm();
            }

            //查询交易对手方信息
            checkPartyInfo(counterpartyCode, counterpartyName);
        }
        return counterpartyCode;
    }

    private void checkPartyInfo(String partyCode, String partyName) {
        IOrgDataService orgService = YssServiceFactory.getInstance().createService(IOrgDataService.class);
        // The party ID itself serves as the org code. A missing record, or one with an empty ID,
        // triggers creation with isPartyID true, so the new Org gets type ORG_ZQGS and
        // C_DV_FIN_ORG JRJG.
        BasePojo orgPojo = orgService.getDataByCode(partyCode);
        if (orgPojo == null || StringUtil.IsNullOrEmptyT(orgPojo.getId())) {
            Org newOrg = buildOrgPojo(partyName, partyCode, true);
            orgService.insertOrg(newOrg);
            // 将CACHE更新
            OrgCache orgCache = (OrgCache) CacheManager.getInstance().getCache(CacheGroup.ORG);
            // Refreshing the org cache right after the insert lets cache-based lookups see the new
            // counterparty. No refresh happens when the Org already exists.
            orgCache.update(new CacheRefreshInfo());
        }
    }


    /**
     * 根据交易对手方获取关联交易渠道代码，返回“渠道代码,机构代码”
     *
     * @return String
     */
    private String getTdChanCodeByCounterpartyName(String counterpartyName, String counterpartyCode) {
        // Default codes are the counterparty code with fixed prefixes. Example: code "123" gives
        // channel "JYXW123" and org "GLJG123", and an unknown name that passes every step returns
        // "JYXW123,GLJG123".
        String maxTdChanCode = "JYXW" + counterpartyCode;
        String maxOrgCode = "GLJG" + counterpartyCode;

        try {
            IOrgDataService orgService = YssServiceFactory.getInstance().createService(IOrgDataService.class);

            // The Org is matched by counterparty name, not by code, so a known name keeps its
            // existing org code even when it differs from the GLJG default.
            BasePojo orgPojo = orgService.getDataByCounterpartyName(counterpartyName);
            ISecSeatDataService tdChanService = YssServiceFactory.getInstance().createService(ISecSeatDataService.class);

            if (orgPojo == null) {
                // This Org is built with isPartyID false, so its type comes from keywords in the
                // name.
                Org newOrg = buildOrgPojo(counterpartyName, maxOrgCode, false);
                TdChan tdChan = buildTdChanPojo(counterpartyName, maxTdChanCode, maxOrgCode);

                // The channel is inserted first and points at maxOrgCode. The Org is inserted only
                // if no org already holds that code, so an existing GLJG code is reused rather
                // than duplicated.
                tdChanService.insertTdChan(tdChan);

                String orgPojobycode = orgService.getOrgCodeall(maxOrgCode);
                if ("" == orgPojobycode || StringUtil.IsNullOrEmpty(orgPojobycode)) {
                    orgService.insertOrg(newOrg);
                    // 将CACHE更新
                    OrgCache orgCache = (OrgCache) CacheManager.getInstance().getCache(CacheGroup.ORG);
                    orgCache.update(new CacheRefreshInfo());
                }
                maxTdChanCode = maxTdChanCode + "," + maxOrgCode;

            } else {
                Org org = (Org) orgPojo;
                // For a known Org, its linked channel code is reused when one exists. Otherwise a
                // channel with the default JYXW code is created for that org's code.
                BasePojo tdChanPojo = tdChanService.getDataByOrgCode(org.getC_ORG_CODE());
                if (tdChanPojo != null) {
                    maxTdChanCode = ((TdChan) tdChanPojo).getC_TD_CHAN_CODE();
                } else {
                    TdChan tdChan = buildTdChanPojo(counterpartyName, maxTdChanCode, org.getC_ORG_CODE());
                    tdChanService.insertTdChan(tdChan);
                }
                maxTdChanCode = maxTdChanCode + "," + org.getC_ORG_CODE();

            }
        } catch (Exception e) {
            // Failures are logged and swallowed. The method then returns maxTdChanCode as it
            // stood, which may still be the bare "JYXW…" code without the ",org" part.
            logger.log("根据交易对手方获取关联交易渠道代码时失败!", e);
        }
        return maxTdChanCode;
    }


    /**
     * 根据最大代码的数值按规则生成数字字符串
     * 规则：最大代码值+1,不足4位在前面补“0”
     */
    private String generateCode(String maxCode) {
        // Examples: "41" becomes 42 and returns "0042"; "9999" becomes "10000" with no padding
        // because it already has more than four digits; null or blank returns "0001". A conversion
        // failure is logged and returns "".
        String code = "";
        try {
            if (maxCode == null || maxCode.trim().length() == 0) {
                code = "0001";
            } else {
                BigDecimal number = YssFun.toDecimal(maxCode);
                number = YssD.addD(number, BigDecimal.ONE);

                String numberStr = number + "";
                int length = numberStr.trim().length();
                for (int i = 0; i < (4 - length); i++) {
                    code += "0";
                }
                code += numberStr;
            }
        } catch (YssException e) {
            logger.log("根据当前查询到的最大代码，按规则生成4个字符的字符串时失败!", e);
        }
        return code;
    }

    /**
     * 构建org实体
     *
     * @param counterpartyName 交易对手名称
     * @param counterpartyCode 交易对手代码
     * @param isPartyID        是否为市场方式
     * @return Org
     */
    private Org buildOrgPojo(String counterpartyName, String counterpartyCode, boolean isPartyID) {
        // The caller's code and name fill the org code and both the full and short names. Audit
        // state is 1, and both timestamps use the current time in "yyyyMMdd HH:mm:ss".
        Org org = new Org();
        org.setC_ORG_CODE(counterpartyCode);
        org.setC_ORG_NAME(counterpartyName);
        org.setC_ORG_NAME_ST(counterpartyName);
        org.setC_DESC("交易对手方");

        org.setModifier(YssContextFactory.getInstance().getAppContext(UcoActivator.class).getUserCode());
        org.setOperator(YssContextFactory.getInstance().getAppContext(UcoActivator.class).getUserCode());
        org.setAuditState(1);
        org.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
        org.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));

        // isPartyID takes precedence. Otherwise the first keyword found in the name decides the
        // type, checked in the order bank, securities, fund, trust, insurance, else ORG_QT; a name
        // containing both 银行 and 证券 becomes ORG_SYYH. With isPartyID false, a null name throws
        // NullPointerException at contains.
        if (isPartyID) {
            org.setC_DV_ORG_TYPE("ORG_ZQGS");
            org.setC_DV_FIN_ORG("JRJG");
        }else if (counterpartyName.contains("银行")) {
            org.setC_DV_ORG_TYPE("ORG_SYYH");
        } else if (counterpartyName.contains("证券")) {
            org.setC_DV_ORG_TYPE("ORG_ZQGS");
        } else if (counterpartyName.contains("基金")) {
            org.setC_DV_ORG_TYPE("ORG_JJGS");
        } else if (counterpartyName.contains("信托")) {
            org.setC_DV_ORG_TYPE("ORG_XTGS");
        } else if (counterpartyName.contains("保险")) {
            org.setC_DV_ORG_TYPE("ORG_BXGS");
        } else {
            org.setC_DV_ORG_TYPE("ORG_QT");
        }
        // When the application context has no user code, both modifier and operator become "sys"
        // together, so neither is left blank.
        if ((org.getModifier() == null || org.getModifier().trim().length() == 0)) {
            org.setModifier("sys");
            org.setOperator("sys");
        }

        return org;
    }

    /**
     * 构建tdChan实体
     *
     * @param counterpartyName 交易对手名称
     * @param tdChanCode       交易渠道代码
     * @return TdChan
     */
    private TdChan buildTdChanPojo(String counterpartyName, String tdChanCode, String orgCode) {
        // Channel type is always CHAN_ORG and market "XCFE", linked to the given org code. Audit
        // fields follow the same rules as buildOrgPojo, including the "sys" fallback.
        TdChan tdChan = new TdChan();
        tdChan.setC_TD_CHAN_CODE(tdChanCode);
        tdChan.setC_TD_CHAN_NAME(counterpartyName);
        tdChan.setC_DV_CHAN_TYPE("CHAN_ORG");
        tdChan.setC_ORG_CODE(orgCode);
        tdChan.setC_MKT_CODE("XCFE");
        tdChan.setC_DESC("交易对手方");

        tdChan.setModifier(YssContextFactory.getInstance().getAppContext(UcoActivator.class).getUserCode());
        tdChan.setOperator(YssContextFactory.getInstance().getAppContext(UcoActivator.class).getUserCode());
        tdChan.setAuditState(1);
        tdChan.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
        tdChan.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));

        if ((tdChan.getModifier() == null || tdChan.getModifier().trim().length() == 0)) {
            tdChan.setModifier("sys");
            tdChan.setOperator("sys");
        }

        return tdChan;
    }

    /**
     * 通过srcCode在字典表取多条数据
     *
     * @param srcCode
     * @param sceneType
     * @return List<String>
     * @throws Exception
     */
    public List<String> getDataListConvert(String srcCode, String sceneType) throws Exception {
        List<String> portList = new ArrayList<String>();
        // A new ApiTradeService is created on each call. The list created above is replaced by the
        // service's result.
        ApiTradeService apiTradeService = new ApiTradeService();
        portList = apiTradeService.getDataListConvert(srcCode, sceneType);
        return portList;
    }

    /**
     * 按交易方向设置证券借贷数据的开户账号、户名及开户行
     *
     * @param secLending
     * @param apiTrade
     */
    public void setBknameAndAccNoAndAccname(SecLending secLending, ApiTrade apiTrade) {
        // Same side rule as the EtfMainTrade overload: "1" copies the seller accounts, "4" the
        // buyer accounts, other sides leave the record untouched, and a null side throws.
        if (apiTrade.getC_Side().equals("1")) {
            secLending.setC_OPEN_ACC_NO(apiTrade.getC_SAccNo());
            secLending.setC_OPEN_ACC_NAME(apiTrade.getC_SAccName());
            secLending.setC_OPEN_ADDR(apiTrade.getC_SAccBkName());
        } else if (apiTrade.getC_Side().equals("4")) {
            secLending.setC_OPEN_ACC_NO(apiTrade.getC_BAccNo());
            secLending.setC_OPEN_ACC_NAME(apiTrade.getC_BAccName());
            secLending.setC_OPEN_ADDR(apiTrade.getC_BAccBkName());
        }

    }

    /**
     * 根据证券代码查询证券信息中的证券代码
     *
     * @param secCode
     * @return String
     */
    public String querySecCodeBySecurityId(String secCode, String tradeTime) {
        // Returns the security code stored on the matched record rather than echoing the input,
        // and "" when nothing matches.
        SecBase secBase = new SecBase();
        secBase.setC_SEC_CODE(secCode);
        secBase.setC_MKT_CODE("XCFE");
        secBase.setD_AI_BEGIN(tradeTime);
        ISecBaseInfoDataService secService = YssServiceFactory.getInstance().createService(ISecBaseInfoDataService.class);
        secBase = secService.getSec(secBase);
        String code = "";
        if (secBase != null) {
            code = secBase.getC_SEC_CODE();
        }
        return code;
    }

    /**
     * @param portCode
     * @param ywCode
     * @param cDtCode
     * @return String
     * @description: 获取结算帐户
     */
    public String querySettCaCode(String portCode, String ywCode, String cDtCode) {
        // Same as the four-argument overload, but with no settlement organisation in the criteria.
        TdSettCa settCa = new TdSettCa();
        settCa.setC_PORT_CODE(portCode);
        settCa.setC_MKT_CODE("XCFE");
        settCa.setC_SEC_VAR_CODE(ywCode);
        settCa.setC_DC_CODE("CNY");//币种
        settCa.setC_DT_CODE(cDtCode);
        ISettCaDataService settCaService = YssServiceFactory.getInstance().createService(ISettCaDataService.class);
        return settCaService.getSettCaCode(settCa);

    }

    /**
     * Portfolio-free variant: passes no port code and no face amount, using the seven-argument
     * getFeeList overload. Returns an empty list when C_TradeCsAmt is null, and C_LastQty must
     * parse as a number.
     */
    public List<IvtTradeFee> clearIvtTradeFee(String ywCode, ApiTrade apiTrade, String secCode, String cDtCode) {
        List<IvtTradeFee> ivtTradeFeeList = new ArrayList<IvtTradeFee>();
        //查询交易费用依赖实体
        TdFee fee = new TdFee();
        fee.setC_MKT_CODE("XCFE");
        fee.setC_SEC_VAR_CODE(ywCode);
        fee.setC_SEC_CODE(secCode);
        fee.setC_DT_CODE(cDtCode);
        fee.setC_DV_PLAT("PLAT_CM");

        IFeeDataIntService feeDataIntService = YssServiceFactory.getInstance().createService(IFeeDataIntService.class);
        if (apiTrade.getC_TradeCsAmt() != null && Double.valueOf(apiTrade.getC_TradeCsAmt()) != null) {
            feeDataIntService.getFeeList(fee, ivtTradeFeeList, apiTrade, new Date(), Double.parseDouble(apiTrade.getC_TradeCsAmt()),
                    Double.parseDouble(apiTrade.getC_LastQty()) / 100, ywCode);
        }
        return ivtTradeFeeList;
    }

    /**
     * 根据证券代码获取证券实体(仅返回业务品种代码以CK开头的证券)
     *
     * @param secCode
     * @return SecBase
     */
    public SecBase querySecCodeCKBySecurityId(String secCode, String tradeTime) {
        // Returns null both when nothing matches and when the matched variety code is null or does
        // not start with "CK", so callers cannot tell the two cases apart.
        SecBase secBase = new SecBase();
        secBase.setC_SEC_CODE(secCode);
        secBase.setC_MKT_CODE("XCFE");
        secBase.setD_AI_BEGIN(tradeTime);
        ISecBaseInfoDataService secService = YssServiceFactory.getInstance().createService(ISecBaseInfoDataService.class);
        secBase = secService.getSec(secBase);
        if (secBase != null && secBase.getC_SEC_VAR_CODE() != null && secBase.getC_SEC_VAR_CODE().startsWith("CK")) {
            return secBase;
        }
        return null;
    }

}
