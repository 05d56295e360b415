/*
 * Generates and refreshes system-made trade rows in T_D_AC_TRADE_IVT for one portfolio and
 * accounting date, driven by entitlement rows in T_D_MP_SEC_EQU or, for ZQJY_TQDF,
 * T_D_MP_SEC_TQDF. beforeBusinessOper loads the SECBASE and MKT caches and warns about missing
 * parameters. It then runs updateOper on rows already dated accDate and insertOper on positions
 * that still lack a row. Both paths query a list of SecTradeEntity, price it through calcA (stock
 * balances) and getTradeIncome (income on open trades), then write through update or through
 * insertTrades and buildTradePojo. The businessType field, set first, switches SQL filters, map
 * key formats and amount rules throughout.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.cache.MktCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.etfmaintrade.service.impl.TradeDataCommonService;
import com.brabelor.data.mp.secTqdf.pojo.SecTqdf;
import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.dayf.assetStats.log.PubInitExecuteDetailLog;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.para.co.fipay.pojo.FiPay;
import com.brabelor.pub.func.fi.adm.AdmFiHistoryPay;
import com.brabelor.pub.func.fi.adm.AdmFiPerHundredInterest;
import com.brabelor.pub.func.fi.pojo.FiPerHundredInterestBean;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.support.comm.pojo.TdSettCa;

import dataservice.comm.pojo.SecBase;
import dataservice.service.ISettCaDataService;

import executlog.CommInfoType;
import executlog.FunEnum;
import executlog.ParamEnum;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Relies on the base class for port, accDate, actParams, delCondition, getDbConn and the
 * logErroMsg, logWarMsg and logCacheErro helpers, none of which are declared here. The two cache
 * fields stay null until beforeBusinessOper assigns them, and many private methods dereference
 * them without checks, so those methods only work inside that call.
 */
public class BeforeDfOper extends AbBeforeBusinessOper {
	/**
	 * Compared by equals with TradeMarksConsts.ZQJY_DF, ZQJY_TQDF, JJJY_DF and others; the empty
	 * default matches none of them, so the SQL builders that append clauses per type add nothing
	 * until beforeBusinessOper sets a real value.
	 */
	public String businessType = "";
	private SecBaseCache secCache = null;
    private Logger logger = LogManager.getLogger(this.getClass());    
    /**
     * Read by getSettleDateByParam, insert and getHdayCodeBySec; a market missing from this cache
     * makes the market-type tests in those methods fail rather than throw.
     */
    private MktCache mktCache = null;
    
    public BeforeDfOper(String port, Date accDate) {
       super(port, accDate);
    }
    /**
     * Must run before beforeBusinessOper: checkParamExist, checkParam, the SQL builders and
     * getSettleDateByParam all read actParams.actSummaryParams or actParams.actLevel, and
     * checkParamExist does so without a null check.
     */
    public void setActParams (AdmPortActParams actParams) {
    	this.actParams = actParams ;
    }

    public void setBusinessType(String businessType) {
    	this.businessType = businessType;
    }
    
    /**
     * Sets the type, loads both caches, then checks parameters and runs updateOper before
     * insertOper. Running the update first means it sees only rows that existed before this call,
     * not the ones insertOper is about to add. The port and accDate arguments are not read here;
     * the inherited fields set by the constructor are used instead.
     */
    @Override
    public void beforeBusinessOper(String port, Date accDate, String businessType) throws Exception {
    	try {
    		setBusinessType(businessType);
    		secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        	mktCache = (MktCache)CacheManager.getInstance().getCache(CacheGroup.MKT);
        	checkParamExist();
        	updateOper();
        	insertOper();
    	} catch (Exception ex) {
    		// A null cache is reported separately so a missing exchange or security cache can be
    		// told apart from other errors; the original exception is rethrown in every case.
    		if (mktCache == null) {
    			logCacheErro(FunEnum.exchange.toString());
    		}
    		if (secCache == null) {
    			logCacheErro(FunEnum.sec.toString());
    		}
    		logger.log("估值核算债券兑付业务前置处理：" +
    					"产生或者更新债券兑付数据失败", ex);
    		throw ex;
    	}
    }
    
    /**
     * Creates new rows in up to two passes. The first, skipped for ZQJY_TQDF, runs only when
     * checkParam lists at least one setting switched to ZHEN, and picks entitlements whose
     * GETDAY_MKT(market, D_FINAL, -1, 'W') value equals accDate. The second uses the date rules of
     * getInsertSecList() and runs for every type. Each pass feeds the same calcA, getTradeIncome
     * and insertTrades chain, and the second query's NOT EXISTS filter is evaluated after the
     * first pass has written its rows.
     */
    private void insertOper() throws Exception {
    	try {
    		String param = checkParam();
    		
    		if (!businessType.equals(TradeMarksConsts.ZQJY_TQDF)){
    			if(!StringUtil.IsNullOrEmpty(param)) {
    				List<SecTradeEntity> secList = getInsertSecList(param);
    		    	// Empty lists are skipped because insertTrades reads secList.get(0) and would
    		    	// throw on an empty list.
    		    	if (!secList.isEmpty()) {
    		    		HashMap<String, Double> aMap = calcA(secList);
    		    		HashMap<String, Double> bMap = getTradeIncome(secList);
    		    		insertTrades(aMap, bMap, secList);
    		    	}
    			}
    			
    		}
    		// An empty result ends the method here, for the same secList.get(0) reason.
    		List<SecTradeEntity> secList = getInsertSecList();
    		if (secList.isEmpty()) {
	    		return;
	    	}
    		
	    	HashMap<String, Double> aMap = calcA(secList);
    		HashMap<String, Double> bMap = getTradeIncome(secList);
    		insertTrades(aMap, bMap, secList);
    		
    	} catch (Exception ex) {
    		// The insert error is logged under its own tag, then the original exception is
    		// rethrown to beforeBusinessOper.
    		logErroMsg(CommInfoType.INSERT_ERROR, "证券兑付交易", null);
    		throw ex;
    	}
    }
    
    /**
     * Builds one EtfMainTrade per entity, then inserts them all and returns how many were built.
     * The shared lookups (FiAct settings, the batch of per-hundred interest and the history pay
     * map) are loaded once before the loop. secList must be non-empty, since the history-pay date
     * comes from its first element. Every entity is built before the first insert, so a failure in
     * any amount calculation leaves nothing inserted by this call.
     */
    private int insertTrades(HashMap<String, Double> aMap, HashMap<String, Double> bMap, 
    							List<SecTradeEntity> secList) throws Exception {
    	
    	List<EtfMainTrade> dfList = new ArrayList<EtfMainTrade>();
    	HashMap<String, FiAct> fiActPlan = FiParaHandler.getInstance().queryFiActSettings(getDbConn(), port, accDate);
    	HashMap<String, FiPerHundredInterestBean> fiPerHunIntMap = getBatchFiPerHundredInterest(secList);
    	// All codes are looked up at the first entity's due settle date; buildTradePojo later
    	// reads N_REM_COR from this map by security code.
    	HashMap<String, FiPay> fiPayMap = AdmFiHistoryPay.getHistoryPay(getDbConn(), extractSecCodes(secList), secList.get(0).getDueSettleDate());
    	// Stays null outside ZQJY_TQDF; buildTradePojo and the five-argument calculators only
    	// touch it under that type. Under ZQJY_TQDF, getTqdfxx returns an empty SecTqdf rather
    	// than null when no row exists, and the blank-code checks below rely on that.
    	SecTqdf secTqdf = null;
    	for (SecTradeEntity secTradeEntity : secList) {
    		if(businessType.equals(TradeMarksConsts.ZQJY_TQDF)){
    			secTqdf = getTqdfxx(secTradeEntity);
    		}
    		double a = 0;
    		double b = 0;
    		double income = 0;
    		// With an early-redemption row, a non-zero N_DF_LX wins, rounded to 2 places: 1234.567
    		// gives 1234.57. Otherwise income is a + b, looked up with getKey, the channel-free
    		// format calcA uses for this type.
    		if(businessType.equals(TradeMarksConsts.ZQJY_TQDF) && !StringUtil.IsNullOrEmptyT(secTqdf.getC_SEC_CODE())){
    			if(YssFun.toDouble(secTqdf.getN_DF_LX()) != 0){
        			income = YssD.round(YssFun.toDouble(secTqdf.getN_DF_LX()), 2);
        		}else{
        			if (aMap.containsKey(getKey(secTradeEntity))) {
        				a = aMap.get(getKey(secTradeEntity));
        			}
        			if (bMap.containsKey(getKey(secTradeEntity))) {
        				b = bMap.get(getKey(secTradeEntity));
        			}
        			income = YssD.add(a, b);
        		}
    		}else{
    			if (aMap.containsKey(getKeyNew(secTradeEntity))) {
        			a = aMap.get(getKeyNew(secTradeEntity));
        		}
        		if (bMap.containsKey(getKeyNew(secTradeEntity))) {
        			b = bMap.get(getKeyNew(secTradeEntity));
        		}
        		income = YssD.add(a, b);
    		}
    		double c = 0;
    		double d = 0;
    		// The five-argument overloads look up per-hundred interest by the row's D_JZ_DATE; the
    		// four-argument ones use the entity's due settle date.
    		if (businessType.equals(TradeMarksConsts.ZQJY_TQDF) && !StringUtil.IsNullOrEmptyT(secTqdf.getC_SEC_CODE())) {
    			c = calcC(fiActPlan, fiPerHunIntMap, secTradeEntity, income, secTqdf);
    	    	d = calcD(fiActPlan, fiPerHunIntMap, secTradeEntity, income, secTqdf);
			} else {
				c = calcC(fiActPlan, fiPerHunIntMap, secTradeEntity, income);
		    	d = calcD(fiActPlan, fiPerHunIntMap, secTradeEntity, income);
			}
    	    EtfMainTrade tradePojo = buildTradePojo(fiActPlan, secTradeEntity, income, c, d, fiPayMap,secTqdf);
    	    dfList.add(tradePojo);
    	}
    	
    	TradeDataCommonService tradeService = new TradeDataCommonService();
    	for (EtfMainTrade onePojo : dfList) {
    		tradeService.insertTradeData(onePojo, getDbConn());
    	}
    	return dfList.size();
    }

    /**
     * Computes d for ZQJY_TQDF entities that have an early-redemption row; varieties not starting
     * with ZQ get 0. A non-zero N_DF_LX is returned as is; otherwise a non-zero N_DFMBY times
     * jysl, rounded to 2; otherwise a per-hundred amount chosen by the modes below. Per-hundred
     * interest comes from the batch map, then a direct lookup at D_JZ_DATE, then
     * fiPerHundredFailed, and income is returned if all three miss. The per-hundred figure is
     * rounded to 4 places before multiplying: jysl 1000 with 1.23456 gives 1000 × 1.2346 =
     * 1234.60.
     */
    private double calcD(HashMap<String, FiAct> fiActPlan,
            HashMap<String, FiPerHundredInterestBean> fiPerHunIntMap,
            SecTradeEntity secPojo, double income, SecTqdf secTqdf) throws Exception {
        if (!secPojo.getSecVariety().startsWith("ZQ")) {
            return 0;
        }

        double settleMoney = 0;

        // A cache miss passes a null AI mode to FiParaHandler instead of failing.
        SecBase secInfo = secCache.getCacheByKey(secPojo.getSecCode());
        String pxdzMode = FiParaHandler.getInstance().getFiAccountMode(fiActPlan, secPojo.getMarket(),
        		secPojo.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(),
                secPojo.getInvestClass(), secPojo.getSecCode());
        String fhpxMode = FiParaHandler.getInstance().getFiFhpxMode(fiActPlan, secPojo.getMarket(),
        		secPojo.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(),
                secPojo.getInvestClass(), secPojo.getSecCode());
        String jxllMode = FiParaHandler.getInstance().getFiInterestMode(fiActPlan, secPojo.getMarket(),
        		secPojo.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(),
                secPojo.getInvestClass(), secPojo.getSecCode());

        FiPerHundredInterestBean fiPerInterest = null;
        // Batch entries are keyed by security code followed by the date formatted with
        // YssFun.formatDate, so the key must be built exactly this way; a miss falls back to a
        // single-row database lookup at D_JZ_DATE.
        if (fiPerHunIntMap.containsKey(secPojo.getSecCode() + YssFun.formatDate(secTqdf.getD_JZ_DATE()))) {
            fiPerInterest = fiPerHunIntMap.get(secPojo.getSecCode() + YssFun.formatDate(secTqdf.getD_JZ_DATE()));
        } else {
            fiPerInterest = AdmFiPerHundredInterest.getUnqiueFiHundInt(getDbConn(), secPojo.getSecCode(), YssFun.parseDate(secTqdf.getD_JZ_DATE()));
        }
        if(YssFun.toDouble(secTqdf.getN_DF_LX()) != 0){
        	settleMoney = YssFun.toDouble(secTqdf.getN_DF_LX());
        }else if(YssFun.toDouble(secTqdf.getN_DF_LX()) == 0 && YssFun.toDouble(secTqdf.getN_DFMBY()) != 0){
        	// Example: jysl 200 and N_DFMBY 3.456789 give 691.3578, rounded to 691.36.
        	settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), YssFun.toDouble(secTqdf.getN_DFMBY())), 2);
        }else{
        	// A blank pxdzMode, or one equal to fhpxMode, takes the before-tax figure without
        	// consulting the mode chain below.
        	if (" ".equals(pxdzMode) || Objects.equals(fhpxMode, pxdzMode)) {
            	if(fiPerInterest != null){
                	settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), YssFun.roundIt(fiPerInterest.getBeforeTaxInterestDue(), 4)), 2);
            	}else{
            		FiPerHundredInterestBean fiPerPojo = fiPerHundredFailed(secPojo);
            		if(fiPerPojo != null){
            			settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), YssFun.roundIt(fiPerPojo.getBeforeTaxInterestDue(), 4)), 2);
            		}else{
            			settleMoney = income;
            		}
            	}
            }else{
            	// The chain picks the after-tax figure when pxdzMode is SHARE_MODE_AFTER and
            	// either accDate is before the trade date or jxllMode is INTEREST_MODE_BEFORE, _UN
            	// or _AFTER. Every other combination that reaches it uses the before-tax figure.
            	// In each branch a missing per-hundred value falls back to fiPerHundredFailed and
            	// then to income.
            	if ((accDate.before(secPojo.getTradeDate()) && pxdzMode.equals(VocabularyConsts.SHARE_MODE_AFTER))) {
                	if(fiPerInterest != null){
                    	settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), YssFun.roundIt(fiPerInterest.getAfterTaxInterestDue(), 4)), 2);
                	}else{
                		FiPerHundredInterestBean fiPerPojo = fiPerHundredFailed(secPojo);
                		if(fiPerPojo != null){
                			settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), YssFun.roundIt(fiPerPojo.getAfterTaxInterestDue(), 4)), 2);
                		}else{
                			settleMoney = income;
                		}
                	}
                }else if ((accDate.before(secPojo.getTradeDate()) && pxdzMode.equals(VocabularyConsts.SHARE_MODE_BEFORE))) {
                	if(fiPerInterest != null){
                    	settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), YssFun.roundIt(fiPerInterest.getBeforeTaxInterestDue(), 4)), 2);
                	}else{
                		FiPerHundredInterestBean fiPerPojo = fiPerHundredFailed(secPojo);
                		if(fiPerPojo != null){
                			settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), YssFun.roundIt(fiPerPojo.getBeforeTaxInterestDue(), 4)), 2);
                		}else{
                			settleMoney = income;
                		}
                	}
                }else if ((jxllMode.equals(VocabularyConsts.INTEREST_MODE_AFTER) || jxllMode.equals(VocabularyConsts.INTEREST_MODE_UN))
                            && pxdzMode.equals(VocabularyConsts.SHARE_MODE_BEFORE)) {
                	if(fiPerInterest != null){
                		settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), YssFun.roundIt(fiPerInterest.getBeforeTaxInterestDue(), 4)), 2);
                	}else{
                		FiPerHundredInterestBean fiPerPojo = fiPerHundredFailed(secPojo);
                		if(fiPerPojo != null){
                			settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), YssFun.roundIt(fiPerPojo.getBeforeTaxInterestDue(), 4)), 2);
                		}else{
                			settleMoney = income;
                		}
                	}
                }else if ((jxllMode.equals(VocabularyConsts.INTEREST_MODE_BEFORE) || jxllMode.equals(VocabularyConsts.INTEREST_MODE_UN))
                            && pxdzMode.equals(VocabularyConsts.SHARE_MODE_AFTER)) {
                	if(fiPerInterest != null){
                		settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), YssFun.roundIt(fiPerInterest.getAfterTaxInterestDue(), 4)), 2);
                	}else{
                		FiPerHundredInterestBean fiPerPojo = fiPerHundredFailed(secPojo);
                		if(fiPerPojo != null){
                			settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), YssFun.roundIt(fiPerPojo.getAfterTaxInterestDue(), 4)), 2);
                		}else{
                			settleMoney = income;
                		}
                	}
                }else if (jxllMode.equals(VocabularyConsts.INTEREST_MODE_AFTER) && pxdzMode.equals(VocabularyConsts.SHARE_MODE_AFTER)) {
                	if(fiPerInterest != null){
                		settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), YssFun.roundIt(fiPerInterest.getAfterTaxInterestDue(), 4)), 2);
                	}else{
                		FiPerHundredInterestBean fiPerPojo = fiPerHundredFailed(secPojo);
                		if(fiPerPojo != null){
                			settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), YssFun.roundIt(fiPerPojo.getAfterTaxInterestDue(), 4)), 2);
                		}else{
                			settleMoney = income;
                		}
                	}
                }else {
                	if(fiPerInterest != null){
                		settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), YssFun.roundIt(fiPerInterest.getBeforeTaxInterestDue(), 4)), 2);
                	}else{
                		FiPerHundredInterestBean fiPerPojo = fiPerHundredFailed(secPojo);
                		if(fiPerPojo != null){
                			settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), YssFun.roundIt(fiPerPojo.getBeforeTaxInterestDue(), 4)), 2);
                		}else{
                			settleMoney = income;
                		}
                	}
                }
            }
        }
        return settleMoney;
    }

    /**
     * Computes c for entities without an early-redemption row, returning 0 for varieties not
     * starting with ZQ. Per-hundred interest comes only from the batch map, keyed by code plus due
     * settle date, then from fiPerHundredFailed, then income, and is not rounded to 4 places
     * first. Example: jysl 500 with after-tax interest 2.5 gives 1250.00.
     */
    private double calcC(HashMap<String, FiAct> fiActPlan,
            HashMap<String, FiPerHundredInterestBean> fiPerHunIntMap,
            SecTradeEntity secPojo, double income) throws Exception {
        if (!secPojo.getSecVariety().startsWith("ZQ")) {
            return 0;
        }

        double settleMoney = 0;

        SecBase secInfo = secCache.getCacheByKey(secPojo.getSecCode());
        String fhpxMode = FiParaHandler.getInstance().getFiFhpxMode(fiActPlan, secPojo.getMarket(),
        		secPojo.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(),
                secPojo.getInvestClass(), secPojo.getSecCode());
        String jxllMode = FiParaHandler.getInstance().getFiInterestMode(fiActPlan, secPojo.getMarket(),
        		secPojo.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(),
                secPojo.getInvestClass(), secPojo.getSecCode());
        FiPerHundredInterestBean fiPerInterest = null;
        if (fiPerHunIntMap.containsKey(secPojo.getSecCode() + YssFun.formatDate(secPojo.getDueSettleDate()))) {
            fiPerInterest = fiPerHunIntMap.get(secPojo.getSecCode() + YssFun.formatDate(secPojo.getDueSettleDate()));
        }
        // Branches are tried in order on fhpxMode. Before the trade date, AFTER takes after-tax
        // and BEFORE takes before-tax. Otherwise BEFORE with jxllMode AFTER or UN takes
        // before-tax, and AFTER with jxllMode BEFORE or UN takes after-tax. Every remaining
        // combination returns income unchanged.
        if (accDate.before(secPojo.getTradeDate()) && fhpxMode.equals(VocabularyConsts.SHARE_MODE_AFTER)) {
            if(fiPerInterest != null){
            		settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), fiPerInterest.getAfterTaxInterestDue()), 2);
            }else{
            	FiPerHundredInterestBean fiPerPojo = fiPerHundredFailed(secPojo);
            	if(fiPerPojo != null){
            		settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), fiPerPojo.getAfterTaxInterestDue()), 2);
            	}else{
            		settleMoney = income;
            	}
            }
        } else if (accDate.before(secPojo.getTradeDate()) && fhpxMode.equals(VocabularyConsts.SHARE_MODE_BEFORE)) {
            if(fiPerInterest != null){
            		settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), fiPerInterest.getBeforeTaxInterestDue()), 2);
            }else{
            	FiPerHundredInterestBean fiPerPojo = fiPerHundredFailed(secPojo);
            	if(fiPerPojo != null){
            		settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), fiPerPojo.getBeforeTaxInterestDue()), 2);
            	}else{
            		settleMoney = income;
            	}
            }
        } else if ((jxllMode.equals(VocabularyConsts.INTEREST_MODE_AFTER) || jxllMode.equals(VocabularyConsts.INTEREST_MODE_UN))
                    && fhpxMode.equals(VocabularyConsts.SHARE_MODE_BEFORE)) {
            if(fiPerInterest != null){
        		settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), fiPerInterest.getBeforeTaxInterestDue()), 2);
        	}else{
        		FiPerHundredInterestBean fiPerPojo = fiPerHundredFailed(secPojo);
        		if(fiPerPojo != null){
        			settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), fiPerPojo.getBeforeTaxInterestDue()), 2);
        		}else{
        			settleMoney = income;
        		}
        	}
        } else if ((jxllMode.equals(VocabularyConsts.INTEREST_MODE_BEFORE) || jxllMode.equals(VocabularyConsts.INTEREST_MODE_UN))
                    && fhpxMode.equals(VocabularyConsts.SHARE_MODE_AFTER)) {
            if(fiPerInterest != null){
        		settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), fiPerInterest.getAfterTaxInterestDue()), 2);
        	}else{
        		FiPerHundredInterestBean fiPerPojo = fiPerHundredFailed(secPojo);
        		if(fiPerPojo != null){
        			settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), fiPerPojo.getAfterTaxInterestDue()), 2);
        		}else{
        			settleMoney = income;
        		}
        	}
        } else if ((fhpxMode.equals(VocabularyConsts.SHARE_MODE_AFTER) && jxllMode.equals(VocabularyConsts.INTEREST_MODE_AFTER)) || (fhpxMode.equals(VocabularyConsts.SHARE_MODE_BEFORE)
                && jxllMode.equals(VocabularyConsts.INTEREST_MODE_BEFORE))) {
            settleMoney = income;
        }else {
            settleMoney = income;
        }
        return settleMoney;
    }
    
    /**
     * ZQJY_TQDF counterpart of the four-argument calcC. It looks up per-hundred interest by the
     * row's D_JZ_DATE and has no direct database lookup. It has no accDate branch for
     * SHARE_MODE_AFTER, so before the trade date an AFTER mode falls through to the jxllMode
     * tests; the rest matches the four-argument version.
     */
    private double calcC(HashMap<String, FiAct> fiActPlan,
            HashMap<String, FiPerHundredInterestBean> fiPerHunIntMap,
            SecTradeEntity secPojo, double income, SecTqdf secTqdf) throws Exception {
        if (!secPojo.getSecVariety().startsWith("ZQ")) {
            return 0;
        }

        double settleMoney = 0;

        SecBase secInfo = secCache.getCacheByKey(secPojo.getSecCode());
        String fhpxMode = FiParaHandler.getInstance().getFiFhpxMode(fiActPlan, secPojo.getMarket(),
        		secPojo.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(),
                secPojo.getInvestClass(), secPojo.getSecCode());
        String jxllMode = FiParaHandler.getInstance().getFiInterestMode(fiActPlan, secPojo.getMarket(),
        		secPojo.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(),
                secPojo.getInvestClass(), secPojo.getSecCode());
        FiPerHundredInterestBean fiPerInterest = null;
        if (fiPerHunIntMap.containsKey(secPojo.getSecCode() + YssFun.formatDate(secTqdf.getD_JZ_DATE()))) {
            fiPerInterest = fiPerHunIntMap.get(secPojo.getSecCode() + YssFun.formatDate(secTqdf.getD_JZ_DATE()));
        }
        if (accDate.before(secPojo.getTradeDate()) && fhpxMode.equals(VocabularyConsts.SHARE_MODE_BEFORE)) {
            if(fiPerInterest != null){
            		settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), fiPerInterest.getBeforeTaxInterestDue()), 2);
            }else{
            	FiPerHundredInterestBean fiPerPojo = fiPerHundredFailed(secPojo);
            	if(fiPerPojo != null){
            		settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), fiPerPojo.getBeforeTaxInterestDue()), 2);
            	}else{
            		settleMoney = income;
            	}
            }
        } else if ((jxllMode.equals(VocabularyConsts.INTEREST_MODE_AFTER) || jxllMode.equals(VocabularyConsts.INTEREST_MODE_UN))
                    && fhpxMode.equals(VocabularyConsts.SHARE_MODE_BEFORE)) {
            if(fiPerInterest != null){
        		settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), fiPerInterest.getBeforeTaxInterestDue()), 2);
        	}else{
        		FiPerHundredInterestBean fiPerPojo = fiPerHundredFailed(secPojo);
        		if(fiPerPojo != null){
        			settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), fiPerPojo.getBeforeTaxInterestDue()), 2);
        		}else{
        			settleMoney = income;
        		}
        	}
        } else if ((jxllMode.equals(VocabularyConsts.INTEREST_MODE_BEFORE) || jxllMode.equals(VocabularyConsts.INTEREST_MODE_UN))
                    && fhpxMode.equals(VocabularyConsts.SHARE_MODE_AFTER)) {
            if(fiPerInterest != null){
        		settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), fiPerInterest.getAfterTaxInterestDue()), 2);
        	}else{
        		FiPerHundredInterestBean fiPerPojo = fiPerHundredFailed(secPojo);
        		if(fiPerPojo != null){
        			settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), fiPerPojo.getAfterTaxInterestDue()), 2);
        		}else{
        			settleMoney = income;
        		}
        	}
        } else if ((fhpxMode.equals(VocabularyConsts.SHARE_MODE_AFTER) && jxllMode.equals(VocabularyConsts.INTEREST_MODE_AFTER)) || (fhpxMode.equals(VocabularyConsts.SHARE_MODE_BEFORE)
                && jxllMode.equals(VocabularyConsts.INTEREST_MODE_BEFORE))) {
            settleMoney = income;
        }else {
            settleMoney = income;
        }
        return settleMoney;
    }
    
    /**
     * Joins the codes with commas in list order, keeping duplicates, and strips the trailing
     * comma, so codes A, B, A give A,B,A.
     */
    private String extractSecCodes(List<SecTradeEntity> secList) {
    	String secCodes = "";
    	for (SecTradeEntity entity : secList) {
    		secCodes += entity.getSecCode() + ",";
    	}
    	secCodes = StringUtil.delLastSplitMark(secCodes, ",");
    	return secCodes;
    }

    /**
     * Computes d for entities without an early-redemption row. It returns 0 for non-ZQ varieties
     * and whenever pxdzMode is blank or equals fhpxMode, so d only carries a value when the two
     * modes differ, which is also when buildTradePojo uses d for these types. The branch order
     * mirrors calcC but tests pxdzMode, and matching AFTER/AFTER or BEFORE/BEFORE pairs with
     * jxllMode return income before the mixed cases are tried.
     */
    private double calcD(HashMap<String, FiAct> fiActPlan,
            HashMap<String, FiPerHundredInterestBean> fiPerHunIntMap,
            SecTradeEntity secPojo, double income) throws Exception {
        if (!secPojo.getSecVariety().startsWith("ZQ")) {
            return 0;
        }

        double settleMoney = 0;

        SecBase secInfo = secCache.getCacheByKey(secPojo.getSecCode());
        String pxdzMode = FiParaHandler.getInstance().getFiAccountMode(fiActPlan, secPojo.getMarket(),
        		secPojo.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(),
                secPojo.getInvestClass(), secPojo.getSecCode());
        String fhpxMode = FiParaHandler.getInstance().getFiFhpxMode(fiActPlan, secPojo.getMarket(),
        		secPojo.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(),
                secPojo.getInvestClass(), secPojo.getSecCode());

        if (" ".equals(pxdzMode) || Objects.equals(fhpxMode, pxdzMode)) {
            return 0;
        } else {
        	String jxllMode = FiParaHandler.getInstance().getFiInterestMode(fiActPlan, secPojo.getMarket(),
            		secPojo.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(),
                    secPojo.getInvestClass(), secPojo.getSecCode());

            FiPerHundredInterestBean fiPerInterest = null;
            if (fiPerHunIntMap.containsKey(secPojo.getSecCode() + YssFun.formatDate(secPojo.getDueSettleDate()))) {
                fiPerInterest = fiPerHunIntMap.get(secPojo.getSecCode() + YssFun.formatDate(secPojo.getDueSettleDate()));
            }
            
            if (accDate.before(secPojo.getTradeDate()) && pxdzMode.equals(VocabularyConsts.SHARE_MODE_AFTER)) {
                if(fiPerInterest != null){
                		settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), fiPerInterest.getAfterTaxInterestDue()), 2);
                }else{
                	FiPerHundredInterestBean fiPerPojo = fiPerHundredFailed(secPojo);
                	if(fiPerPojo != null){
                		settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), fiPerPojo.getAfterTaxInterestDue()), 2);
                	}else{
                		settleMoney = income;
                	}
                }
            } else if (accDate.before(secPojo.getTradeDate()) && pxdzMode.equals(VocabularyConsts.SHARE_MODE_BEFORE)) {
                if(fiPerInterest != null){
                		settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), fiPerInterest.getBeforeTaxInterestDue()), 2);
                }else{
                	FiPerHundredInterestBean fiPerPojo = fiPerHundredFailed(secPojo);
                	if(fiPerPojo != null){
                		settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), fiPerPojo.getBeforeTaxInterestDue()), 2);
                	}else{
                		settleMoney = income;
                	}
                }
            } else if ((pxdzMode.equals(VocabularyConsts.SHARE_MODE_AFTER) && jxllMode.equals(VocabularyConsts.INTEREST_MODE_AFTER)) || (pxdzMode.equals(VocabularyConsts.SHARE_MODE_BEFORE)
                        && jxllMode.equals(VocabularyConsts.INTEREST_MODE_BEFORE))) {
                settleMoney = income;
            } else if ((jxllMode.equals(VocabularyConsts.INTEREST_MODE_AFTER) || jxllMode.equals(VocabularyConsts.INTEREST_MODE_UN))
                        && pxdzMode.equals(VocabularyConsts.SHARE_MODE_BEFORE)) {
                if(fiPerInterest != null){
                		settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), fiPerInterest.getBeforeTaxInterestDue()), 2);
                }else{
                	FiPerHundredInterestBean fiPerPojo = fiPerHundredFailed(secPojo);
                	if(fiPerPojo != null){
                		settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), fiPerPojo.getBeforeTaxInterestDue()), 2);
                	}else{
                		settleMoney = income;
                	}
                }
            }else if ((jxllMode.equals(VocabularyConsts.INTEREST_MODE_BEFORE) || jxllMode.equals(VocabularyConsts.INTEREST_MODE_UN))
                        && pxdzMode.equals(VocabularyConsts.SHARE_MODE_AFTER)) {
                if(fiPerInterest != null){
                		settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), fiPerInterest.getAfterTaxInterestDue()), 2);
                }else{
                	FiPerHundredInterestBean fiPerPojo = fiPerHundredFailed(secPojo);
                	if(fiPerPojo != null){
                		settleMoney = YssFun.roundIt(YssD.mul(secPojo.getJysl(), fiPerPojo.getAfterTaxInterestDue()), 2);
                	}else{
                		settleMoney = income;
                	}
                }
            }else {
                settleMoney = income;
            }
        }
        return settleMoney;
    }

    /**
     * Recomputes per-hundred interest for one security at its due settle date, with a fresh log
     * and record object, and returns the first result or null. The calculators call it on every
     * batch miss, so each miss costs one calculation.
     */
    private FiPerHundredInterestBean fiPerHundredFailed(SecTradeEntity secPojo)
    		throws Exception{
    	AdmFiPerHundredInterest fiPerOper = new AdmFiPerHundredInterest();
    	List<String> secs = new ArrayList<String>();
    	secs.add(secPojo.getSecCode());
    	List<FiPerHundredInterestBean> fiPerPojo = fiPerOper.calcPerHundredInterest(secs, secPojo.getDueSettleDate(), new PubInitExecuteDetailLog(), new BEN_RECORD());
    	if(fiPerPojo != null && !fiPerPojo.isEmpty()){
    		return fiPerPojo.get(0);
    	}else{
    		return null;
    	}
    }
    
    /**
     * Collects the codes and the earliest and latest due settle dates of ZQ entities only, then
     * fetches their per-hundred interest in one call. Example: due dates on the 3rd, 1st and 5th
     * give minDate the 1st and maxDate the 5th. With no ZQ entity the code list is empty and both
     * dates stay null. The call takes maxDate before minDate.
     */
    private HashMap<String, FiPerHundredInterestBean> getBatchFiPerHundredInterest(List<SecTradeEntity> secList)
    		throws Exception {
    	Date maxDate = null;
    	Date minDate = null;
    	String secCodes = "";
    	for (SecTradeEntity secTradeEntity : secList) {
    		if (secTradeEntity.getSecVariety().startsWith("ZQ")) {
    			secCodes += secTradeEntity.getSecCode() + ",";
        		// Both dates are null only until the first ZQ entity, which seeds them.
        		if (maxDate == null && minDate == null) {
        			maxDate = secTradeEntity.getDueSettleDate();
        			minDate = secTradeEntity.getDueSettleDate();
        		}
        		if (maxDate != null && secTradeEntity.getDueSettleDate().after(maxDate)) {
        			maxDate = secTradeEntity.getDueSettleDate();
        		}
        		if (minDate != null && secTradeEntity.getDueSettleDate().before(minDate)) {
        			minDate = secTradeEntity.getDueSettleDate();
        		}
    		}
    	}
    	secCodes = StringUtil.delLastSplitMark(secCodes, ",");
    	return AdmFiPerHundredInterest.getBatchFiHundInt(getDbConn(), secCodes, maxDate, minDate);
    }
    
    /**
     * Assembles one trade row from an entity and its precomputed income, c and d. It may first
     * zero the three amounts for CYDQL or KGCSL classes, then derives N_INCOME, N_TD_MONEY, the
     * due and actual settle money and the dates in that order, since each later field reads the
     * earlier ones. Last it fills the descriptive columns. secInfo comes from the cache and
     * several steps dereference it directly, so the security must be cached.
     */
    private EtfMainTrade buildTradePojo(HashMap<String, FiAct> fiActPlan,
            SecTradeEntity secTradeEntity, double income, double c,
            double d, HashMap<String, FiPay> fiPayMap, SecTqdf secTqdf) throws Exception {
        EtfMainTrade tradeData = new EtfMainTrade();
        SecBase secInfo = secCache.getCacheByKey(secTradeEntity.getSecCode());
        tradeData.setN_TD_PRICE("0");
        String interestMode = FiParaHandler.getInstance().getFiInterestMode(fiActPlan, secTradeEntity.getMarket(),
        		secTradeEntity.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(),
                secTradeEntity.getInvestClass(), secTradeEntity.getSecCode());
        
        // For CYDQL or KGCSL classes with AI mode FI_DC, the interest mode defaults to
        // INTEREST_MODE_UN unless a matching FiAct setting of the same class and mode supplies its
        // own C_DV_INT_MODE; a blank value falls back to UN. When the result is UN, income, c and
        // d are all zeroed before any money field is derived.
        if ((TradeMarksConsts.CYDQL.equals(secTradeEntity.getInvestClass()) ||
             	TradeMarksConsts.KGCSL.equals(secTradeEntity.getInvestClass())) &&
                "FI_DC".equals(secInfo == null ? null : secInfo.getC_DV_AI_MOD())){
        	 	interestMode = VocabularyConsts.INTEREST_MODE_UN;
             	if(fiActPlan != null) {
                 	FiAct fiAct = FiParaHandler.getInstance().getFiAct(fiActPlan, 
                 			secTradeEntity.getMarket(), secTradeEntity.getSecVariety(), 
                 			secInfo == null ? null : secInfo.getC_DV_AI_MOD(),
                 			secTradeEntity.getInvestClass(), secTradeEntity.getSecCode());
                 	if(fiAct != null && (TradeMarksConsts.CYDQL.equals(fiAct.getC_DV_INVEST_CLS()) ||
                 			TradeMarksConsts.KGCSL.equals(fiAct.getC_DV_INVEST_CLS())) && "FI_DC".equals(fiAct.getC_DV_AI_MOD())) {
                    interestMode = fiAct.getC_DV_INT_MODE();
                    if (StringUtil.IsNullOrEmptyT(interestMode)) {
               		 interestMode = VocabularyConsts.INTEREST_MODE_UN;
               	 }
                 }
             }
             if (VocabularyConsts.INTEREST_MODE_UN.equalsIgnoreCase(interestMode)) {
            	 income = 0;
            	 c = 0;
            	 d = 0;
             }
        }
        
        String jxllMode = FiParaHandler.getInstance().getFiInterestMode(fiActPlan, secTradeEntity.getMarket(),
        		secTradeEntity.getSecVariety(), null, secTradeEntity.getInvestClass(), secTradeEntity.getSecCode());
        double sf = 0;
        if(jxllMode.equals(VocabularyConsts.INTEREST_MODE_AFTER)){
        	sf = YssFun.roundIt(YssD.mul(YssFun.toDecimal(tradeData.getN_INCOME()), secInfo.getN_RATE()), 2);
        }
        // For ZQJY_DF FI_DC securities not in UN mode, N_INCOME is recomputed as jysl times the
        // before-tax interest at the security's D_AI_END, or 0 when no per-hundred row exists.
        // Everything else stores the passed income.
        if(TradeMarksConsts.ZQJY_DF.equals(businessType) &&
        		"FI_DC".equals(secInfo.getC_DV_AI_MOD()) && !VocabularyConsts.INTEREST_MODE_UN.equalsIgnoreCase(interestMode)){
            FiPerHundredInterestBean interest = AdmFiPerHundredInterest.getUnqiueFiHundInt(getDbConn(),
            		secInfo.getC_SEC_CODE(), YssFun.toSqlDate(secInfo.getD_AI_END()));
            tradeData.setN_INCOME(String.valueOf(interest == null ? 0 : YssD.mul(secTradeEntity.getJysl(), interest.getBeforeTaxInterest())));
        }else{
        	tradeData.setN_INCOME(String.valueOf(income));
        }
        // remMoney defaults to 100 when fiPayMap has no entry for the code; otherwise it is that
        // entry's N_REM_COR.
        double remMoney = 100;
        if(fiPayMap.containsKey(secTradeEntity.getSecCode())){
            remMoney = fiPayMap.get(secTradeEntity.getSecCode()).getN_REM_COR().doubleValue();
        }
        // N_TD_MONEY starts from jyje under ZQJY_TQDF and from jysl × remMoney otherwise, and
        // FI_DC securities subtract N_INCOME. Example: jysl 1000, remMoney 100 and N_INCOME 3000
        // give 97000 for FI_DC and 100000 otherwise.
        if(businessType.equals(TradeMarksConsts.ZQJY_TQDF)){
        		if("FI_DC".equals(secInfo.getC_DV_AI_MOD()))
        		{
        			tradeData.setN_TD_MONEY(String.valueOf((YssD.sub(secTradeEntity.getJyje(),
        					YssFun.toDouble(tradeData.getN_INCOME())))));
        		}else{
        			tradeData.setN_TD_MONEY(String.valueOf(secTradeEntity.getJyje()));
        		}
            	
            }else{
            	if("FI_DC".equals(secInfo.getC_DV_AI_MOD()))
            	{
            		tradeData.setN_TD_MONEY(String.valueOf((YssD.sub(YssD.mul(secTradeEntity.getJysl(), remMoney),
            				YssFun.toDouble(tradeData.getN_INCOME())))));
            	}else{
            		tradeData.setN_TD_MONEY(String.valueOf(YssD.mul(secTradeEntity.getJysl(), remMoney)));
            	}
            	
            }
        tradeData.setN_TD_AMOUNT(String.valueOf(secTradeEntity.getJysl()));

        // Due settle money for ZQ varieties: IC_HM positions whose secStock result is 0 or less
        // take N_TD_MONEY alone, and FI_DC takes jysl × remMoney. An early-redemption row with a
        // non-zero N_DF_LX or N_DFMBY adds income and rewrites N_INCOME to it, and the rest add c.
        // Other varieties add N_INCOME. Example: N_TD_MONEY 100000 and c 2500 give 102500.
        if(secTradeEntity.getSecVariety().startsWith("ZQ")){
        	if(secTradeEntity.getInvestClass().equals("IC_HM") && secStock(secTradeEntity) <= 0){
        		tradeData.setN_SETT_MONEY_DUE(String.valueOf(YssFun.toDouble(tradeData.getN_TD_MONEY())));
        	}else{
        		SecBase sec = secCache.getCacheByKey(secTradeEntity.getSecCode());
        		if("FI_DC".equals(sec.getC_DV_AI_MOD())){
        			tradeData.setN_SETT_MONEY_DUE(String.valueOf(YssD.mul( secTradeEntity.getJysl(), remMoney)));
        		}else{
            		if(businessType.equals(TradeMarksConsts.ZQJY_TQDF) && !StringUtil.IsNullOrEmptyT(secTqdf.getC_SEC_CODE())){
            			if((YssFun.toDouble(secTqdf.getN_DF_LX()) != 0) || YssFun.toDouble(secTqdf.getN_DFMBY()) != 0 ){
            				tradeData.setN_SETT_MONEY_DUE((String.valueOf(YssD.add(YssFun.toDouble(tradeData.getN_TD_MONEY()), income))));
            				tradeData.setN_INCOME((String.valueOf(income)));
            			}else{
            				tradeData.setN_SETT_MONEY_DUE((String.valueOf(YssD.add(YssFun.toDouble(tradeData.getN_TD_MONEY()), c))));            
            			}
            		}else{
            			tradeData.setN_SETT_MONEY_DUE((String.valueOf(YssD.add(YssFun.toDouble(tradeData.getN_TD_MONEY()), c))));            			
            		}
        		}
        	}
        }else{
        	tradeData.setN_SETT_MONEY_DUE(String.valueOf(YssD.add(YssFun.toDouble(tradeData.getN_TD_MONEY()),YssFun.toDouble(tradeData.getN_INCOME()))));
        }
        
        String fhpxMode = FiParaHandler.getInstance().getFiFhpxMode(fiActPlan, secTradeEntity.getMarket(), 
        		secTradeEntity.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(),
                secTradeEntity.getInvestClass(), secTradeEntity.getSecCode());
        String pxdzMode = FiParaHandler.getInstance().getFiAccountMode(fiActPlan, secTradeEntity.getMarket(), 
        		secTradeEntity.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(),
                secTradeEntity.getInvestClass(), secTradeEntity.getSecCode());

         // Actual settle money adds d under ZQJY_TQDF or when pxdzMode is non-blank and differs
         // from fhpxMode; otherwise it copies the due amount. The trade channel test compares
         // C_DV_AI_MOD, which buildSecTradeEntity stores in the trade channel field, so FI_DC rows
         // end with jysl × remMoney whichever branch ran above.
         if(businessType.equals(TradeMarksConsts.ZQJY_TQDF) || (!" ".equals(pxdzMode) && !Objects.equals(fhpxMode, pxdzMode))) {
             tradeData.setN_SETT_MONEY_FACT(String.valueOf(YssD.add(YssFun.toDouble(tradeData.getN_TD_MONEY()), d)));
         }else{
             tradeData.setN_SETT_MONEY_FACT(tradeData.getN_SETT_MONEY_DUE());
         }
         if("FI_DC".equals(secTradeEntity.getTradeChannel())){
             tradeData.setN_SETT_MONEY_FACT(String.valueOf(YssD.mul(secTradeEntity.getJysl(), remMoney)));
         }
        // Under ZQJY_TQDF both settle dates are the entity's due-settle-fact date, which the TQDF
        // query fills from D_DZ_DATE; other types derive them through getSettleDateByParam.
        tradeData.setD_TRADE(YssFun.formatDate(secTradeEntity.getTradeDate()));
        if(businessType.equals(TradeMarksConsts.ZQJY_TQDF)){
            tradeData.setD_SETT_DUE(YssFun.formatDate(secTradeEntity.getDueSettFact()));
            tradeData.setD_SETT_FACT(YssFun.formatDate(secTradeEntity.getDueSettFact()));
        }else{
        	tradeData.setD_SETT_DUE(YssFun.formatDate(this.getSettleDateByParam(secTradeEntity)));
            tradeData.setD_SETT_FACT(tradeData.getD_SETT_DUE());
        }
        // D_INS_BEGIN carries accDate, the column deleteHistory matches on, so a later
        // deleteHistory for the same port, date and data type removes these rows.
        tradeData.setD_INS_BEGIN(YssFun.formatDate(accDate));
        if(businessType.equals(TradeMarksConsts.ZQJY_TQDF)){
            tradeData.setC_TD_TYPE("ZQJY");
            tradeData.setC_DV_TYPE_SUB("ZQJY");
        }else{
        	tradeData.setC_TD_TYPE(businessType.equals(TradeMarksConsts.ZQJY_DF) ? "ZQJY" : "JJJY");
            tradeData.setC_DV_TYPE_SUB(businessType.equals(TradeMarksConsts.ZQJY_DF) ? "ZQJY" : "JJJY");
        }
        tradeData.setC_PORT_CODE(port);
        tradeData.setC_SEC_CODE(secTradeEntity.getSecCode());

        // C_DT_CODE is ZQJY_DF or ZQJY_TQDF for those types and JJJY_DF for both LCJY_DF and
        // JJJY_DF; any other type leaves it unset.
        if(businessType.equals(TradeMarksConsts.ZQJY_DF)){
            tradeData.setC_DT_CODE(TradeMarksConsts.ZQJY_DF);
        }else if(businessType.equals(TradeMarksConsts.ZQJY_TQDF)){
            tradeData.setC_DT_CODE(TradeMarksConsts.ZQJY_TQDF);
        }else if(businessType.equals(TradeMarksConsts.LCJY_DF) ||
        			businessType.equals(TradeMarksConsts.JJJY_DF)){
        	tradeData.setC_DT_CODE(TradeMarksConsts.JJJY_DF);
        }
        tradeData.setC_SEC_VAR_CODE(secTradeEntity.getSecVariety() == null ? VocabularyConsts.Blank
                : secTradeEntity.getSecVariety());
        tradeData.setC_DC_CODE(getDcCodeBySec(secTradeEntity.getSecCode()));
        tradeData.setC_MKT_CODE(secTradeEntity.getMarket() == null ? VocabularyConsts.Blank
                : secTradeEntity.getMarket());
        tradeData.setC_DTA_CODE(secTradeEntity.getTradeAttribute() == null ? VocabularyConsts.Blank
                : secTradeEntity.getTradeAttribute());
        tradeData.setC_DV_ISSUE_MODE(secTradeEntity.getIssueMode() == null ? VocabularyConsts.Blank
                : secTradeEntity.getIssueMode());
        tradeData.setC_DV_INVEST_CLS(secTradeEntity.getInvestClass() == null ? VocabularyConsts.Blank
                : secTradeEntity.getInvestClass());
        tradeData.setC_DV_PLAT(VocabularyConsts.PLAT_BID);
        tradeData.setC_DTA_CODE(secTradeEntity.getTradeAttribute());
        tradeData.setC_SH_ACC_CODE(VocabularyConsts.Blank);
        tradeData.setN_SETT_MONEY_FIRST("0");
        tradeData.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);
        tradeData.setD_DATE(null);
        String caCode = getCaCode(secTradeEntity);
        tradeData.setC_CA_CODE_SETT_DUE(caCode == null ? VocabularyConsts.Blank
                : caCode);
        tradeData.setD_SETT_FIRST(YssFun.formatDate(accDate));
        tradeData.setC_SEC_CODE_TAG(secTradeEntity.getSecCode());
        tradeData.setC_TD_CHAN_CODE(VocabularyConsts.Blank);
        tradeData.setC_DV_VAR_DUR(VocabularyConsts.Blank);
        // Rows are written with audit state 1, with the current context user as both modifier and
        // operator.
        tradeData.setAuditState(1);
        tradeData.setModifier(ContextFactory.getContext().getUserCode());
        tradeData.setModifyDate(YssFun.formatDatetime(new Date()));
        tradeData.setOperator(ContextFactory.getContext().getUserCode());
        tradeData.setAuditDate(YssFun.formatDatetime(new Date()));
        return tradeData;
    }

    /**
     * Falls back to CNY when the security is not cached or its currency code is blank.
     */
    private String getDcCodeBySec(String secCode) {
        String dcCode = "";
        SecBase secBase = secCache.getCacheByKey(secCode);
        if (secBase != null) {
            dcCode = secBase.getC_DC_CODE();
        }
        if(StringUtil.IsNullOrEmptyT(dcCode)) {
            dcCode = "CNY";
        }
        return dcCode;
    }

    private String getKey(SecTradeEntity secPojo) {
        return port + secPojo.getSecCode() + secPojo.getTradeAttribute() +
               secPojo.getIssueMode() + secPojo.getInvestClass();
    }

    /**
     * Same as getKey with the trade channel appended, matching the keys of getTradeIncome and the
     * keys calcA rebuilds from slash-separated statistics; with channel CH the example becomes
     * P1XAICCH.
     */
    private String getKeyNew(SecTradeEntity secPojo) {
        return port + secPojo.getSecCode() + secPojo.getTradeAttribute() +
        		secPojo.getIssueMode() + secPojo.getInvestClass() + secPojo.getTradeChannel();        		
    }

    /**
     * Returns the settle date for rows of types other than ZQJY_TQDF. Outside market YHJ, when
     * AO_PX_FH_JSRQCL is JSRQCL_MRJJJB, ZQ and GP varieties get the fixed date literal below.
     * Otherwise a ZHEN setting for the variety moves the due-settle-fact date back one working day
     * on the market calendar: GP, ZQ on an FTM market, ZQ on an OTC market, or JJ and LC. All
     * other cases keep that date unchanged.
     */
    private Date getSettleDateByParam(SecTradeEntity secPojo) throws Exception {
        Date settleDate = null;
        try {
        	if(!VocabularyConsts.YHJ.equals(secPojo.getMarket())){
        		   if (VocabularyConsts.JSRQCL_MRJJJB.equals(actParams.actSummaryParams.get
                      (VocabularyConsts.AO_PX_FH_JSRQCL)) && (secPojo.getSecVariety().startsWith(
                              "ZQ") || secPojo.getSecVariety().startsWith(
                                      "GP"))) {
                       return YssFun.toDate("9998-12-31");
        	      }
        	}
            String stockParam = actParams.actSummaryParams.get(
                    VocabularyConsts.CO_FH_DZCL_GP);
            String bondParam = actParams.actSummaryParams.get(
                    VocabularyConsts.CO_FH_DZCL_ZQ);
            String bondParam2 = actParams.actSummaryParams.get(
                    VocabularyConsts.CO_FH_DZCL_CWZQ);
            String fundParam = actParams.actSummaryParams.get(
                    VocabularyConsts.CO_FH_DZCL_JJ);
            // A market missing from the cache fails both market-type tests, so ZQ varieties then
            // keep the unshifted date.
            Mkt trademkt = mktCache.getCacheByKey(secPojo.getMarket());
            if (secPojo.getSecVariety().startsWith("GP")
                    && VocabularyConsts.ZHEN.equals(stockParam)) {
                settleDate = HolidaysAide.getTargetDateOnMkt(secPojo.getDueSettFact(),
                        secPojo.getMarket(), -1, "DATETYPE_WORK");
                
            } else if (trademkt != null
                    && VocabularyConsts.FTM.equals(trademkt.getC_DV_MKT_TYPE())
                    && secPojo.getSecVariety().
                    startsWith("ZQ")
                    && VocabularyConsts.ZHEN.equals(bondParam)) {
                settleDate = HolidaysAide.getTargetDateOnMkt(secPojo.getDueSettFact(),
                        secPojo.getMarket(), -1, "DATETYPE_WORK");
                
            } else if (trademkt != null
                    && VocabularyConsts.OTC.equals(trademkt.getC_DV_MKT_TYPE())
                    && secPojo.getSecVariety().
                    startsWith("ZQ")
                    && VocabularyConsts.ZHEN.equals(bondParam2)) {
                settleDate = HolidaysAide.getTargetDateOnMkt(secPojo.getDueSettFact(),
                        secPojo.getMarket(), -1, "DATETYPE_WORK");

            } else if ((secPojo.getSecVariety().startsWith("JJ")
                        || secPojo.getSecVariety().startsWith("LC"))
                        && VocabularyConsts.ZHEN.equals(fundParam)) {
                settleDate = HolidaysAide.getTargetDateOnMkt(secPojo.getDueSettFact(),
                        secPojo.getMarket(), -1, "DATETYPE_WORK");
            } else {
                settleDate = secPojo.getDueSettFact();
            }
            return settleDate;
        } catch (Exception ex) {
            // Missing parameters are reported before rethrowing, so the log tells them apart from
            // other failures.
            if (actParams == null || actParams.actSummaryParams == null) {
                logCacheErro(FunEnum.acctparams.toString());
            }
            throw ex;
        }
    }

    /**
     * Looks up the settlement account code through ISettCaDataService from the port, market,
     * variety, entity currency, DJPX_FHPX and trade attribute; the caller turns a null result into
     * Blank.
     */
    private String getCaCode(SecTradeEntity secPojo) {
        TdSettCa settCa = new TdSettCa();
        settCa.setC_PORT_CODE(port);
        settCa.setC_MKT_CODE(secPojo.getMarket());
        settCa.setC_SEC_VAR_CODE(secPojo.getSecVariety());
        settCa.setC_DC_CODE(secPojo.getCury());
        settCa.setC_DT_CODE("DJPX_FHPX");
        settCa.setC_DTA_CODE(secPojo.getTradeAttribute());
        ISettCaDataService settCaService = (ISettCaDataService)YssServiceFactory.getInstance().createService(ISettCaDataService.class);
        return settCaService.getSettCaCode(settCa);
    }

    /**
     * Selects positions for the first insert pass. Stock statistics for item ZQTZ_CB, limited to
     * the varieties in params, are joined with checked DJPX_FHPX entitlements whose
     * GETDAY_MKT(market, D_FINAL, -1, 'W') equals accDate and whose D_EXR is later than that day.
     * Rows already present for the same type, code and D_TRADE = D_EXR are excluded, D_EXR must
     * follow D_AI_END, and businessType narrows the variety. Unlike the no-argument version, rows
     * are not filtered through insert().
     */
    private List<SecTradeEntity> getInsertSecList(String params)
            throws Exception {
        List<SecTradeEntity> secList = new ArrayList<SecTradeEntity>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = null;

        try {
        	String secVarCond = this.buildSecVarCond(params);
            String notExistsSql = this.buildTradeNotExistsSql();

            GroupCondition groupCondition = new GroupCondition(GroupCondition.CommonUseScene.SEC_STOCK_STATS);
            String stockSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, 
            		" AND A.C_DAI_CODE = 'ZQTZ_CB'" + secVarCond);
            buffer = new StringBuffer();
            buffer.append(" SELECT SEC.N_AMOUNT, SEC.N_ORIG_MONEY, SEC.N_PORT_MONEY, ");
            buffer.append(" SEC.C_SEC_CODE, SEC.C_SEC_VAR_CODE, ");
            buffer.append(" SEC.C_DC_CODE, SEC.C_MKT_CODE, ");
            buffer.append(" SEC.C_DV_INVEST_CLS, SEC.C_DV_ISSUE_MODE, ");
            buffer.append(" SEC.C_DTA_CODE, SEC.D_REG, SEC.D_EXR, SEC.D_FINAL, ");
            buffer.append(" SEC.C_EQU_DC_CODE, SEC.D_AI_END, SEC.C_DV_AI_MOD ");
            buffer.append(" FROM ( ");
            buffer.append(" SELECT F.N_AMOUNT, F.N_ORIG_MONEY, F.N_PORT_MONEY, ");
            buffer.append(" F.C_SEC_CODE, F.C_SEC_VAR_CODE, F.C_DC_CODE, ");
            buffer.append(" F.C_MKT_CODE, F.C_DV_INVEST_CLS, F.C_DV_ISSUE_MODE, ");
            buffer.append(" F.C_DTA_CODE, EQU.D_REG, EQU.D_EXR, EQU.D_FINAL, EQU.C_DV_AI_MOD, ");
            buffer.append(" EQU.C_EQU_DC_CODE,  EQU.D_AI_END ");
            buffer.append(" FROM ( ").append(stockSql).append(" ) F ");
            buffer.append(" JOIN ( SELECT A.D_REG, A.D_EXR, A.D_FINAL, A.N_EQU_RATIO_AT, A.N_EQU_RATIO_PT, ");
            buffer.append(" A.C_SEC_CODE, SV.C_MKT_CODE, SV.N_FV_ISSUE, SV.D_AI_END, SV.C_DV_AI_MOD, A.C_DC_CODE AS C_EQU_DC_CODE FROM T_D_MP_SEC_EQU A ");
            buffer.append(" JOIN ( SELECT * FROM T_P_SV_SEC_BASE WHERE C_SEC_VAR_CODE LIKE 'ZQ%' ");
            buffer.append(" OR (C_SEC_VAR_CODE LIKE 'LC%' AND C_DV_PI_MOD IN ('FIXED','FLOAT'))");
            buffer.append(" OR (C_SEC_VAR_CODE LIKE 'JJ%' AND C_DV_PI_MOD IN ('FIXED','FLOAT'))");
            buffer.append(" ) SV ON SV.C_SEC_CODE = A.C_SEC_CODE ");
            buffer.append(" WHERE A.C_DS_CODE = 'DJPX_FHPX' AND A.N_CHECK_STATE = 1 AND ");
            buffer.append(" A.D_EXR > GETDAY_MKT(SV.C_MKT_CODE,A.D_FINAL,-1,'W') ");
            buffer.append(" AND GETDAY_MKT(SV.C_MKT_CODE,A.D_FINAL,-1,'W') = ? ) EQU ");
            
            buffer.append(" ON F.C_SEC_CODE = EQU.C_SEC_CODE "); 
            buffer.append(" ) SEC ");
            buffer.append(" WHERE NOT EXISTS ( ").append(notExistsSql).
                            append(" ) ");
            buffer.append(" AND SEC.D_EXR > SEC.D_AI_END ");
            if(TradeMarksConsts.ZQJY_DF.equals(businessType)){
            	buffer.append(" AND SEC.C_SEC_VAR_CODE LIKE 'ZQ%' ");
            }else if(TradeMarksConsts.JJJY_DF.equals(businessType)){
            	buffer.append(" AND (SEC.C_SEC_VAR_CODE LIKE 'JJ%' OR SEC.C_SEC_VAR_CODE LIKE 'LC%') ");
            }

            // The stock date is looked up for accDate itself; when there is none,
            // getStockDateWhenNoStock supplies one.
            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);
            if(stockDate == null){
            	stockDate = AdmStockStats.getStockDateWhenNoStock(port, accDate);
            }
            // Eleven values: the leading eight fill the placeholders inside stockSql, accDate
            // fills the GETDAY_MKT comparison, and port and businessType fill the NOT EXISTS
            // subquery.
            Object[] sqlParams = new Object[]{port, stockDate, port, stockDate, accDate,
            						port, stockDate, accDate, accDate, port, businessType};

            pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), sqlParams);
            rs = pst.executeQuery();
            while (rs.next()) {
                // Positions whose amount, original money and port money are all zero are dropped,
                // so an all-zero balance produces no trade.
                if (rs.getDouble("N_AMOUNT") == 0.0 &&
                    rs.getDouble("N_ORIG_MONEY") == 0.0 &&
                    rs.getDouble("N_PORT_MONEY") == 0.0) {
                    continue;
                }
                SecTradeEntity secPojo = buildSecTradeEntity(rs);
                secList.add(secPojo);
            }
            return secList;
        } catch (SQLException ex) {
            logger.log("估值核算债券兑付业务前置处理：" +
                        "获取提前到账兑付数据失败", ex);
            throw ex;
        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(buffer);
        }
    }
    
    /**
     * Selects positions for the main insert pass. ZQJY_DF and JJJY_DF join stock statistics with
     * DJPX_FHPX entitlements dated by accDate. ZQJY_TQDF instead joins T_D_MP_SEC_TQDF rows whose
     * D_DF_DATE is accDate, renaming their columns so the same SEC shape and buildSecTradeEntity
     * can be reused. buildTradeNotExistsSql excludes existing rows, and each remaining non-zero
     * position must pass insert() to be kept.
     */
    private List<SecTradeEntity> getInsertSecList()
            throws Exception {
        List<SecTradeEntity> secList = new ArrayList<SecTradeEntity>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = null;

        try {
        	String lsrq = actParams.actSummaryParams.get("AO_ZQ_HS_SCLSRQ");		
            String notExistsSql = this.buildTradeNotExistsSql();

            GroupCondition groupCondition = new GroupCondition(GroupCondition.CommonUseScene.SEC_STOCK_STATS);
            String stockSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, 
            		" AND A.C_DAI_CODE = 'ZQTZ_CB'");
            buffer = new StringBuffer();
            buffer.append(" SELECT SEC.N_AMOUNT, SEC.N_ORIG_MONEY, SEC.N_PORT_MONEY, ");
            buffer.append(" SEC.C_SEC_CODE, SEC.C_SEC_VAR_CODE, ");
            buffer.append(" SEC.C_DC_CODE, SEC.C_MKT_CODE, ");
            buffer.append(" SEC.C_DV_INVEST_CLS, SEC.C_DV_ISSUE_MODE, ");
            buffer.append(" SEC.C_DTA_CODE, SEC.D_REG, SEC.D_EXR, SEC.D_FINAL, SEC.C_EQU_DC_CODE, ");
            buffer.append(" SEC.D_AI_END, SEC.C_DV_AI_MOD,SEC.N_TD_MONEY, SEC.N_INCOME ");
            buffer.append(" FROM ( ");
            buffer.append(" SELECT F.N_AMOUNT, F.N_ORIG_MONEY, F.N_PORT_MONEY, ");
            buffer.append(" F.C_SEC_CODE, F.C_SEC_VAR_CODE, F.C_DC_CODE, ");
            buffer.append(" F.C_MKT_CODE, F.C_DV_INVEST_CLS, F.C_DV_ISSUE_MODE, ");
            buffer.append(" F.C_DTA_CODE, EQU.D_REG, EQU.D_EXR, EQU.D_FINAL, ");
            buffer.append(" EQU.N_EQU_RATIO_PT, EQU.C_EQU_DC_CODE, EQU.D_AI_END, EQU.C_DV_AI_MOD, ");
            // N_TD_MONEY is F.N_AMOUNT × CS. For the DJPX_FHPX join, CS and N_INCOME are literal
            // 0, so only ZQJY_TQDF rows carry a trade money and income.
            buffer.append(" F.N_AMOUNT * EQU.CS as N_TD_MONEY, EQU.N_INCOME");
            buffer.append(" FROM ( ").append(stockSql).append(" ) F ");
            if(TradeMarksConsts.ZQJY_DF.equals(businessType) || TradeMarksConsts.JJJY_DF.equals(businessType)){
            buffer.append(" JOIN ( SELECT A.D_REG, A.D_EXR, A.D_FINAL, A.N_EQU_RATIO_AT, A.N_EQU_RATIO_PT, ");
            buffer.append(" A.C_SEC_CODE, SV.C_MKT_CODE, SV.N_FV_ISSUE, SV.D_AI_END, SV.C_DV_AI_MOD, A.C_DC_CODE AS C_EQU_DC_CODE,0 as CS,0 as N_INCOME FROM T_D_MP_SEC_EQU A ");
            buffer.append(" JOIN ( SELECT * FROM T_P_SV_SEC_BASE WHERE C_SEC_VAR_CODE LIKE 'ZQ%' ");
            buffer.append(" OR (C_SEC_VAR_CODE LIKE 'LC%' AND C_DV_PI_MOD IN ('FIXED','FLOAT'))");
            buffer.append(" OR (C_SEC_VAR_CODE LIKE 'JJ%' AND C_DV_PI_MOD IN ('FIXED','FLOAT'))");
            buffer.append(" ) SV ON SV.C_SEC_CODE = A.C_SEC_CODE ");
            buffer.append(" WHERE A.C_DS_CODE = 'DJPX_FHPX' AND A.N_CHECK_STATE = 1 ");
            // With AO_ZQ_HS_SCLSRQ set to DJ_DJRQ, ZQ entitlements are matched on D_REG and other
            // varieties on D_EXR; otherwise every variety is matched on D_EXR.
            if ("DJ_DJRQ".equals(lsrq)) {
    			buffer.append(" AND ((A.D_REG = ? AND SV.C_SEC_VAR_CODE LIKE 'ZQ%') ");
    			buffer.append(" OR (A.D_EXR = ? AND SV.C_SEC_VAR_CODE NOT LIKE 'ZQ%'))) EQU "); 
			}else{
				buffer.append(" AND A.D_EXR =? ) EQU "); 
			}
            buffer.append(" ON F.C_SEC_CODE = EQU.C_SEC_CODE ) SEC ");
            
            }else if(TradeMarksConsts.ZQJY_TQDF.equals(businessType)){
            	// The TQDF join maps D_DZ_DATE to both D_REG and D_FINAL, D_DF_DATE to D_EXR and
            	// D_JZ_DATE to D_AI_END. CS is 100 for FI_DC securities and N_TD_PRICE +
            	// N_AVE_MONEY otherwise, so 99.5 + 1.2 gives 100.7 per unit.
            	buffer.append(" JOIN ( SELECT A.D_DZ_DATE AS D_REG, A.D_DF_DATE AS D_EXR, A.D_DZ_DATE AS D_FINAL, A.C_SEC_CODE, 0 as N_EQU_RATIO_PT,");
                buffer.append(" SV.C_MKT_CODE, SV.N_FV_ISSUE, A.D_JZ_DATE as D_AI_END, SV.C_DV_AI_MOD, SV.C_DC_CODE AS C_EQU_DC_CODE,");
                buffer.append(" decode(SV.C_DV_AI_MOD, 'FI_DC', 100, A.N_TD_PRICE+A.N_AVE_MONEY) as CS,A.N_DF_LX as N_INCOME FROM T_D_MP_SEC_TQDF A ");
                // For each code the subquery keeps MAX(C_PORT_CODE) among the blank port and this
                // port, so a port-specific row is chosen over a blank one whenever the port code
                // sorts after a single space. Only XCFE and XSHG securities are joined.
                buffer.append(" JOIN (SELECT C_SEC_CODE,MAX(C_PORT_CODE) AS C_PORT_CODE FROM T_D_MP_SEC_TQDF");
                buffer.append(" WHERE D_DF_DATE =? AND C_PORT_CODE IN (' ', ?) AND N_CHECK_STATE=1 GROUP BY C_SEC_CODE) B");
                buffer.append(" ON B.C_SEC_CODE=A.C_SEC_CODE AND B.C_PORT_CODE=A.C_PORT_CODE");
                buffer.append(" JOIN (SELECT * FROM T_P_SV_SEC_BASE WHERE C_SEC_VAR_CODE LIKE 'ZQ%' AND C_MKT_CODE in ('XCFE','XSHG') ");
                buffer.append(" ) SV ON SV.C_SEC_CODE = A.C_SEC_CODE ");
                buffer.append(" ) EQU ");
                buffer.append(" ON F.C_SEC_CODE = EQU.C_SEC_CODE ) SEC ");
            }
            buffer.append(" WHERE NOT EXISTS ( ").append(notExistsSql).
                            append(" ) ");
            // ZQJY_TQDF skips the D_EXR > D_AI_END test that the other two types apply.
            if(TradeMarksConsts.ZQJY_DF.equals(businessType)){
            buffer.append(" AND SEC.D_EXR > SEC.D_AI_END ");
            buffer.append(" AND SEC.C_SEC_VAR_CODE LIKE 'ZQ%' ");
            }else if(TradeMarksConsts.ZQJY_TQDF.equals(businessType)){
                buffer.append(" AND SEC.C_SEC_VAR_CODE LIKE 'ZQ%' ");
                }else if(TradeMarksConsts.JJJY_DF.equals(businessType)){
            	buffer.append(" AND SEC.D_EXR > SEC.D_AI_END ");
            	buffer.append(" AND (SEC.C_SEC_VAR_CODE LIKE 'JJ%' OR SEC.C_SEC_VAR_CODE LIKE 'LC%') ");
            }

            // Here the stock date is looked up for the day before accDate, while the fallback
            // still uses accDate.
            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, YssFun.addDay(accDate,-1));
            if(stockDate == null){
            	stockDate = AdmStockStats.getStockDateWhenNoStock(port, accDate);
            }
            
            Object[]sqlParams = null;
            // Value order must follow the placeholders: eight for stockSql, then the entitlement
            // dates, then port and businessType for NOT EXISTS. The entitlement dates are accDate
            // and port for TQDF, accDate twice for DJ_DJRQ and accDate once otherwise. TQDF and
            // DJ_DJRQ feed the day before accDate into stockSql, while the default branch feeds
            // accDate, as getInsertSecList(params) does.
            if(TradeMarksConsts.ZQJY_TQDF.equals(businessType)){
            	sqlParams = new Object[]{port, stockDate, port, stockDate, YssFun.addDay(accDate,-1),
						port, stockDate,YssFun.addDay(accDate,-1), accDate, port,
						port, businessType};
            }else if(!StringUtil.IsNullOrEmpty(lsrq) && "DJ_DJRQ".equals(lsrq)){
				sqlParams = new Object[]{port, stockDate, port, stockDate, YssFun.addDay(accDate,-1),
						port, stockDate,YssFun.addDay(accDate,-1), accDate, accDate, port, businessType};
			}else{
				sqlParams = new Object[]{port, stockDate, port, stockDate, accDate,
						port, stockDate, accDate, accDate, port, businessType};
            }
            pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), sqlParams);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (rs.getDouble("N_AMOUNT") == 0.0 &&
                    rs.getDouble("N_ORIG_MONEY") == 0.0 &&
                    rs.getDouble("N_PORT_MONEY") == 0.0) {
                    continue;
                }
                SecTradeEntity secPojo = buildSecTradeEntity(rs);
                boolean flag = insert(secPojo);
                if (flag) {
                    secList.add(secPojo);
                }
            }
            return secList;
        } catch (SQLException ex) {
            logger.log("估值核算债券兑付业务前置处理：" +
                        "获取提前到账兑付数据失败", ex);
            throw ex;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }
    
    /**
     * Decides whether a queried position becomes a trade. ZQ positions under ZQJY_TQDF are kept at
     * once. When the variety's ZHEN setting applies (ZQ on an FTM or OTC market, GP, or JJ; LC is
     * not tested here), the position is kept only if YssFun.dateDiff(trade date, compareDate) is
     * zero or more. compareDate is the due-settle-fact date moved back one working day on the
     * security's holiday calendar. Every other position is kept.
     */
    private boolean insert(SecTradeEntity secPojo) throws Exception{
    	if (secPojo.getSecVariety().startsWith("ZQ") && businessType.equals(TradeMarksConsts.ZQJY_TQDF)){
    		return true;
    	}
    	
    	Mkt trademkt = mktCache.getCacheByKey(secPojo.getMarket());
		if ((trademkt != null
				&& (VocabularyConsts.FTM.equals(trademkt.getC_DV_MKT_TYPE())
				&& secPojo.getSecVariety().
				startsWith("ZQ")
				&& VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get(VocabularyConsts.CO_FH_DZCL_ZQ)))
				|| (trademkt != null
				&& VocabularyConsts.OTC.equals(trademkt.getC_DV_MKT_TYPE())
				&& secPojo.getSecVariety().
				startsWith("ZQ")
				&& VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get(VocabularyConsts.CO_FH_DZCL_CWZQ)))
				|| (secPojo.getSecVariety().
						startsWith("GP")
						&& VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get(VocabularyConsts.CO_FH_DZCL_GP)))
				|| (secPojo.getSecVariety().startsWith("JJ")
    					&& VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get(VocabularyConsts.CO_FH_DZCL_JJ))))) {
				
				Date compareDate = HolidaysAide.getTargetDateOnHoliday(secPojo.getDueSettFact(), getHdayCodeBySec(secPojo), -1, "DATETYPE_WORK" );
				if(YssFun.dateDiff(secPojo.getTradeDate(), compareDate) >= 0){
					return true;
				} else {
					return false;
				}
			}
		return true;
	}

    /**
     * Uses the holiday code of the security's market, falling back to CN when either the security
     * or its market is missing from the caches.
     */
    private String getHdayCodeBySec(SecTradeEntity secTradeEntity) {
        String hDayCode = "CN";

        SecBase sec = secCache.getCacheByKey(secTradeEntity.getSecCode());
        if (sec != null) {
            Mkt mkt = mktCache.getCacheByKey(sec.getC_MKT_CODE());
            if (mkt != null) {
                hDayCode = mkt.getC_HDAY_CODE();
            }
        }

        return hDayCode;
    }

    /**
     * Maps a query row onto an entity by reusing fields: D_REG becomes the due settle date, D_EXR
     * the trade date, D_FINAL the due-settle-fact date and C_DV_AI_MOD the trade channel. The
     * ZQJY_TQDF columns exist only in the no-argument query, and insertOper never runs
     * getInsertSecList(params) for that type, so this method does not read them from that query.
     */
    private SecTradeEntity buildSecTradeEntity(ResultSet
                                               rs) throws SQLException {
        SecTradeEntity secPojo = new SecTradeEntity();
        secPojo.setJysl(rs.getDouble("N_AMOUNT"));
        secPojo.setSecCode(rs.getString("C_SEC_CODE"));
        secPojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
        secPojo.setCury(rs.getString("C_DC_CODE"));
        secPojo.setMarket(rs.getString("C_MKT_CODE"));
        secPojo.setAideCury(rs.getString("C_EQU_DC_CODE"));
        secPojo.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
        secPojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
        secPojo.setTradeAttribute(rs.getString("C_DTA_CODE"));
        secPojo.setDueSettleDate(rs.getDate("D_REG"));
        secPojo.setTradeDate(rs.getDate("D_EXR"));
        secPojo.setDueSettFact(rs.getDate("D_FINAL"));
        secPojo.setTradeChannel(rs.getString("C_DV_AI_MOD"));
        if(TradeMarksConsts.ZQJY_TQDF.equals(businessType)){
            secPojo.setJyje(rs.getDouble("N_TD_MONEY"));
            secPojo.setIncome(rs.getDouble("N_INCOME"));
            secPojo.setFirstSettleDate(rs.getDate("D_AI_END"));
        }
        return secPojo;
    }

    /**
     * Returns a correlated subquery against alias SEC with two placeholders, port then trade type,
     * so callers must bind them last in that order. Invest class, issue mode and trade attribute
     * join the match only when the ZQTZ_CB item's actLevel entry sets N_VAR_INV, N_ISSUE or
     * N_CODE_DTA to 1.
     */
    private String buildTradeNotExistsSql() {
        String sqlString = "";
        StringBuffer buffer = new StringBuffer();
        HashMap<String, Integer> itemLevel = actParams.actLevel.get(
                AccountItems.ZQTZ_CB.name());
        buffer.append(" SELECT EN.* FROM T_D_AC_TRADE_IVT EN WHERE EN.C_PORT_CODE = ? ");
        buffer.append(" AND EN.C_DT_CODE = ? AND EN.C_SEC_CODE = SEC.C_SEC_CODE ");
        buffer.append(" AND EN.D_TRADE = SEC.D_EXR AND N_CHECK_STATE = 1 ");
        if (itemLevel != null &&
            itemLevel.get("N_VAR_INV") == 1) {
            buffer.append(" AND EN.C_DV_INVEST_CLS = SEC.C_DV_INVEST_CLS ");
        }
        if (itemLevel != null &&
            itemLevel.get("N_ISSUE") == 1) {
            buffer.append(" AND EN.C_DV_ISSUE_MODE = SEC.C_DV_ISSUE_MODE ");
        }
        if (itemLevel != null &&
            itemLevel.get("N_CODE_DTA") == 1) {
            buffer.append(" AND EN.C_DTA_CODE = SEC.C_DTA_CODE ");
        }

        sqlString = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        return sqlString;
    }
    
    /**
     * Turns the setting names joined by checkParam into an OR list of variety prefixes, using
     * substring tests on params. Example: names for GP and JJ yield AND ( ... LIKE 'GP%' OR ...
     * LIKE 'JJ%' OR ... LIKE 'LC%' ), with delLastSplitMark dropping the trailing OR before the
     * closing bracket.
     */
    private String buildSecVarCond(String params) {
    	if (params == null) {
    		return null;
    	}
    	String sqlString = "";
        StringBuffer secVarCond = new StringBuffer();

        secVarCond.append(" AND (");
        if(params.contains(VocabularyConsts.CO_FH_DZCL_GP)){
        	secVarCond.append(" A.C_SEC_VAR_CODE LIKE 'GP%' OR ");
        }
        if(params.contains(VocabularyConsts.CO_FH_DZCL_ZQ) || params.contains(VocabularyConsts.CO_FH_DZCL_CWZQ)){
        	secVarCond.append(" A.C_SEC_VAR_CODE LIKE 'ZQ%' OR ");
        }
        if(params.contains(VocabularyConsts.CO_FH_DZCL_JJ)){
        	secVarCond.append(" A.C_SEC_VAR_CODE LIKE 'JJ%' OR A.C_SEC_VAR_CODE LIKE 'LC%' OR ");
        }
        StringUtil.delLastSplitMark(secVarCond, " OR ");
        secVarCond.append(" ) ");
        
        sqlString = secVarCond.toString();
        StringUtil.clearStringBuffer(secVarCond);
    	return sqlString;
	}

    /**
     * Returns an empty string when all four CO_FH_DZCL settings are JIA; otherwise it returns the
     * names of those set to ZHEN, joined by VocabularyConsts.splitMark. Only the GP name is added
     * without a leading mark, so the result starts with the mark when GP is not ZHEN, and it is
     * empty when no setting is ZHEN. buildSecVarCond only tests whether names are contained, so
     * the leading mark does not affect it.
     */
    private String checkParam() throws Exception {
    	String secVar = "";
        try {
        	if(VocabularyConsts.JIA.equals(actParams.actSummaryParams.get(VocabularyConsts.CO_FH_DZCL_GP))
        			&& VocabularyConsts.JIA.equals(actParams.actSummaryParams.get(VocabularyConsts.CO_FH_DZCL_ZQ))
        			&& VocabularyConsts.JIA.equals(actParams.actSummaryParams.get(VocabularyConsts.CO_FH_DZCL_CWZQ))
        			&& VocabularyConsts.JIA.equals(actParams.actSummaryParams.get(VocabularyConsts.CO_FH_DZCL_JJ))){
        		return secVar;
        	}
        	
        	if (VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get(
                    VocabularyConsts.CO_FH_DZCL_GP))) {
        		secVar += VocabularyConsts.CO_FH_DZCL_GP;
            }
        	if (VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get(
                    VocabularyConsts.CO_FH_DZCL_ZQ))) {
        		secVar += VocabularyConsts.splitMark + VocabularyConsts.CO_FH_DZCL_ZQ;
            }
        	if (VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get(
                    VocabularyConsts.CO_FH_DZCL_CWZQ))) {
        		secVar += VocabularyConsts.splitMark + VocabularyConsts.CO_FH_DZCL_CWZQ;
            }
        	if (VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get(
                    VocabularyConsts.CO_FH_DZCL_JJ))) {
        		secVar += VocabularyConsts.splitMark + VocabularyConsts.CO_FH_DZCL_JJ;
            }
            
        } catch (Exception ex) {
            if (actParams == null || actParams.actSummaryParams == null) {
                logCacheErro(FunEnum.acctparams.toString());
            }
            throw ex;
        }
        return secVar;
    }

    
    /**
     * Only logs a warning per missing key and processing continues; a missing key later reads as
     * null, which fails every ZHEN and JIA comparison.
     */
    private void checkParamExist() {
    	if (!actParams.actSummaryParams.containsKey(VocabularyConsts.CO_FH_DZCL_GP)) {
    		logWarMsg(CommInfoType.PARAM_NULL, ParamEnum.CO_FH_DZCL_GP.toString(), null);
        }
    	if (!actParams.actSummaryParams.containsKey(VocabularyConsts.CO_FH_DZCL_ZQ)) {
    		logWarMsg(CommInfoType.PARAM_NULL, ParamEnum.CO_FH_DZCL_ZQ.toString(), null);
        }
    	if (!actParams.actSummaryParams.containsKey(VocabularyConsts.CO_FH_DZCL_CWZQ)) {
    		logWarMsg(CommInfoType.PARAM_NULL, ParamEnum.CO_FH_DZCL_CWZQ.toString(), null);
        }
    	if (!actParams.actSummaryParams.containsKey(VocabularyConsts.CO_FH_DZCL_JJ)) {
    		logWarMsg(CommInfoType.PARAM_NULL, ParamEnum.CO_FH_DZCL_JJ.toString(), null);
        }
    	if (!actParams.actSummaryParams.containsKey(VocabularyConsts.AO_PX_FH_JSRQCL)) {
    		logWarMsg(CommInfoType.PARAM_NULL, ParamEnum.AO_PX_FH_JSRQCL.toString(), null);
        }
    }
    /**
     * Refreshes existing rows dated accDate: it loads them, prices them with calcA and
     * getTradeIncome, and writes through update. An empty list returns early, which also keeps
     * update from reading secList.get(0).
     */
    private void updateOper() throws Exception {
    	try {
    		List<SecTradeEntity> secList = getUpdateSecList();
    		if (secList.isEmpty()) {
    			return;
    		}
    		HashMap<String, Double> aMap = calcA(secList);
    		HashMap<String, Double> bMap = getTradeIncome(secList);
    		update(aMap, bMap, secList);
    	} catch (Exception ex) {
    		logErroMsg(CommInfoType.UPDATE_ERROR, "证券兑付交易", null);
    		throw ex;
    	}
    }
    /**
     * Runs stock statistics as of the day before accDate and rekeys them as code/item/invest
     * class/issue mode/trade attribute/ /variety/currency. This is the buildSecStockCondListMap
     * key without its final /channel segment, which is why callers cut keys at their last slash
     * before looking up here.
     */
    private HashMap<String, ArithResult> statsSecStock_KeyToString(
            List<SecStatsCondition> secCondList) throws Exception {
        HashMap<String, ArithResult> map = new HashMap<String, ArithResult>();
        HashMap<SecStatsCondition, ArithResult> secStockMap = AdmStockStats.statsSecStock(getDbConn(), port, YssFun.addDay(accDate, -1),
                                                            secCondList, actParams.actLevel);
        for (SecStatsCondition secCond : secStockMap.keySet()) {
            map.put(secCond.getSecCode() + "/" + secCond.getAccountItem() + "/" + secCond.getInvestClass() + "/" + secCond.getIssueMode() + "/"
                    + secCond.getTradeAttribute() + "/ /" + secCond.getSecVariety() + "/" + secCond.getCury(), secStockMap.get(secCond));
        }
        return map;
    }
    
    // Index of the n-th '/' in the string
    private int getCharacterPosition(String string,int n){
    	// If the string holds fewer than n slashes, the loop ends on a failed find and start()
    	// throws IllegalStateException. Example: for a/b/c with n = 2 the result is 3.
    	Matcher slashMatcher = Pattern.compile("/").matcher(string);
    	int mIdx = 0;
    	while(slashMatcher.find()){
    	mIdx++;
    	if(mIdx == n){
    	break;
    	}
    	}
    	return slashMatcher.start();
    	}

    
    
    /**
     * Builds the a amounts for insertTrades and update. Under ZQJY_TQDF, entities with an
     * early-redemption row go through calcA_Tqdf and the rest through stock statistics for the day
     * before accDate. Values are original money keyed in getKey format, or 0 when a statistic is
     * null. Other types use slash-keyed statistics and rebuild each key into getKeyNew format. An
     * entity without a matching statistic gets no entry, which callers read as 0.
     */
    private HashMap<String, Double> calcA(List<SecTradeEntity> secList) throws
            Exception {
    	HashMap<SecStatsCondition, ArithResult> secStockMapTqdf =new LinkedHashMap<SecStatsCondition,ArithResult>();
    	HashMap<String, ArithResult> secStockMap= new HashMap<String, ArithResult>();
    	List<SecStatsCondition> secCondList=null;
    	if(TradeMarksConsts.ZQJY_TQDF.equals(businessType)){
    		List<SecTradeEntity> tqdfInfo=new ArrayList<SecTradeEntity>(secList.size());
    		List<SecTradeEntity> noTqdfInfo=new ArrayList<SecTradeEntity>(secList.size());
    		for(SecTradeEntity secPojo : secList){
    			// getTqdfxx runs one query per entity here, and runs again later in insertTrades
    			// or update.
    			if(!StringUtil.IsNullOrEmptyT(this.getTqdfxx(secPojo).getC_SEC_CODE())){
    				tqdfInfo.add(secPojo);
    			}else{
    				noTqdfInfo.add(secPojo);
    			}
    		}
    		
        	if(tqdfInfo.size() > 0){
        		secStockMapTqdf.putAll(this.calcA_Tqdf(secStockMapTqdf, tqdfInfo,buildSecStockCondList(tqdfInfo)));
        	}
        	
        	if(noTqdfInfo.size() > 0){
        		secStockMapTqdf.putAll(AdmStockStats.statsSecStock(getDbConn(), port, YssFun.addDay(accDate, -1),
        				buildSecStockCondList(noTqdfInfo), actParams.actLevel));
        	}
        	
    	}else{
    		secCondList = buildSecStockCondList(secList);
            secStockMap = statsSecStock_KeyToString(secCondList);
    	}
    	HashMap<String, SecTradeEntity> map = buildSecStockCondListMap(secList);
        HashMap<String, Double> aMap = new HashMap<String, Double>();
		if(TradeMarksConsts.ZQJY_TQDF.equals(businessType)){
			if (secStockMapTqdf != null && !secStockMapTqdf.isEmpty()) {
				for (SecStatsCondition secCond : secStockMapTqdf.keySet()) {
					if (secStockMapTqdf.containsKey(secCond) && secStockMapTqdf.get(secCond) != null) {
						aMap.put(port + secCond.getSecCode() + secCond.getTradeAttribute() +
					               secCond.getIssueMode() + secCond.getInvestClass(),
					               secStockMapTqdf.get(secCond).getOrigMoney());
					}
					else {
						aMap.put(port + secCond.getSecCode() + secCond.getTradeAttribute() +
					               secCond.getIssueMode() + secCond.getInvestClass(), 0.0);
					}
				}
				return aMap;
			}
		}else{
			if (secStockMap != null && !secStockMap.isEmpty())
			 {
					String secCond2 = " ";
					String aMap_key = " ";
					double Jysl_sum = 0;
					int secCL;
					int maxL;
					// Adds each entity's jysl to the amount of its statistic, found by dropping
					// the trailing channel from the entity key; entities sharing a statistic all
					// add to it. Entities with identical keys collapse to one map entry, so only
					// one of them is counted.
					for (String secCond : map.keySet())
					{
						secCond2 = secCond.substring(0, secCond.lastIndexOf("/"));
						if (secStockMap.get(secCond2) == null)
							continue;
						secStockMap.get(secCond2).setAmount(YssD.add(secStockMap.get(secCond2).getAmount(), BigDecimal.valueOf(map.get(secCond).getJysl())));
					}
					// Converts each slash key into getKeyNew order: port, code, trade attribute,
					// issue mode, invest class, channel. secCL counts slashes beyond the usual
					// eight, so slashes inside the security code shift every later position.
					// Example: X/YSLX_ZQ/C/I/A/ /ZQ01/CNY/CH gives port + X + A + I + C + CH; with
					// code X/Y there are nine slashes, secCL is 1 and the code part becomes X/Y.
					for (String secCond : map.keySet())
					{
						if(secCond.length() > 1){
							secCond2 = secCond.substring(0, secCond.lastIndexOf("/"));
							if (secStockMap.get(secCond2) == null)
								continue;
							Matcher slashMatcher = Pattern.compile("/").matcher(secCond);
							maxL = 0;
							while(slashMatcher.find()){
								maxL++;
							}
							secCL = maxL - 8;
							if(secCL < 0)
							{
								secCL = 0;
							}
							// Rebuild the key as port + code + trade attribute + issue mode + invest class + channel
							aMap_key = port + secCond.substring(0,getCharacterPosition(secCond,1 + secCL)) + secCond.substring(getCharacterPosition(secCond,4 + secCL) + 1,
									getCharacterPosition(secCond,5 + secCL)) + secCond.substring(getCharacterPosition(secCond,3 + secCL) + 1,
											getCharacterPosition(secCond,4 + secCL)) + secCond.substring(getCharacterPosition(secCond,2 + secCL) + 1,
													getCharacterPosition(secCond,3 + secCL)) + secCond.substring(getCharacterPosition(secCond,8 + secCL) + 1);
						}
						
						// Every entity sharing a statistic receives its whole original money
						// rather than a share; update prorates it by jysl, while insertTrades uses
						// it whole.
						if (map.get(secCond) != null)
							aMap.put(aMap_key, secStockMap.get(secCond2).getOrigMoney());
						else
							aMap.put(aMap_key, 0.0);
					}
					return aMap;
				}
			
		}
		return aMap;
	}
	/**
	 * Fetches the checked early-redemption row for the entity's code, preferring one for this port
	 * and using a blank-port row only when no port row exists. Only the first row is read. When
	 * nothing matches it returns an empty SecTqdf whose code is null, not null itself, and callers
	 * detect that with IsNullOrEmptyT on the code.
	 */
	public SecTqdf getTqdfxx(SecTradeEntity secPojo) throws SQLException {
                PreparedStatement pst = null;
                StringBuffer buffer = new StringBuffer();
                SecTqdf secTqdf=new SecTqdf();
    	 	 ResultSet rs = null;
    	 	 
                 try {
                	 buffer.append(" SELECT * FROM T_D_MP_SEC_TQDF A WHERE A.C_SEC_CODE = ? AND A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1 ");
       			 buffer.append(" UNION SELECT * FROM T_D_MP_SEC_TQDF A WHERE A.C_SEC_CODE = ? AND TRIM(A.C_PORT_CODE) IS NULL AND A.N_CHECK_STATE = 1 ");
       			 buffer.append(" AND NOT EXISTS (SELECT 1 FROM T_D_MP_SEC_TQDF B WHERE B.C_SEC_CODE = ? AND B.C_PORT_CODE = ? AND B.N_CHECK_STATE = 1) ");
                	 pst = getDbConn().prepareStatement(buffer.toString());
      				 // Values follow the placeholders in order: code and port for the port query,
      				 // code for the blank-port query, then code and port for its NOT EXISTS test.
      				 Object[] paramsList = {secPojo.getSecCode(), port, secPojo.getSecCode(), secPojo.getSecCode(), port};
      				 QueryRunner.setPreStatementParams(pst, paramsList);
    			 rs = pst.executeQuery();
                    if (rs.next()) {
                    	secTqdf.setC_SEC_CODE(rs
  						.getString("C_SEC_CODE"));
                    	secTqdf.setD_DF_DATE(rs
      					.getString("D_DF_DATE"));
                    	secTqdf.setD_DZ_DATE(rs
      					.getString("D_DZ_DATE"));
                    	secTqdf.setD_JZ_DATE(rs
     					.getString("D_JZ_DATE"));
                    	secTqdf.setN_AVE_MONEY(rs
    					.getString("N_AVE_MONEY"));
                    	secTqdf.setN_DF_LX(rs
    					.getString("N_DF_LX"));
                    	secTqdf.setN_DFMBY(rs
    					.getString("N_DFMBY"));
                    	secTqdf.setN_TD_PRICE(rs
    					.getString("N_TD_PRICE"));
                    }
                } catch (SQLException ex) {
                    logger.log("估值核算债券兑付业务前置处理：" +
                               "查询债券提前兑付信息失败",
                               ex);
                    throw ex;
                } finally {
                    DBUtils.cleanUp(pst);
                    StringUtil.clearStringBuffer(buffer);
                }
                return secTqdf ;
                
	}
	
	/**
	 * Fills secStockMap for entities that have an early-redemption row. It relies on secCondList
	 * holding one condition per entity in the same order, as buildSecStockCondList produces.
	 * Statistics are taken as of each entity's first settle date, which is D_JZ_DATE in the insert
	 * query and the security's D_AI_END in the update query. Only zero-income entities are
	 * processed: before accDate the real statistics are used, and on or after it a synthetic
	 * result is built. Other entities add nothing, so calcA gives them no a. The passed map is
	 * mutated and returned.
	 */
	private HashMap<SecStatsCondition, ArithResult> calcA_Tqdf(HashMap<SecStatsCondition,
			ArithResult> secStockMap, List<SecTradeEntity> secList,
			List<SecStatsCondition> secCondList) throws Exception {
		SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		HashMap<String, FiAct> fiActParams = FiParaHandler.getInstance().queryFiActSettings(getDbConn(), port, accDate);
		for(int i = 0 ;i < secList.size() ; i++){
			HashMap<SecStatsCondition, ArithResult> secStocCur = new LinkedHashMap<SecStatsCondition,ArithResult>();
			List<SecStatsCondition> conds= new ArrayList<SecStatsCondition>();
			conds.add(secCondList.get(i));
			SecTradeEntity tradeEntity = secList.get(i);
			// One statistics call per entity, since each entity has its own date.
			secStocCur = AdmStockStats.statsSecStock(getDbConn(), port, tradeEntity.getFirstSettleDate(), conds, actParams.actLevel);
			if(tradeEntity.getIncome() == 0){
				if(tradeEntity.getFirstSettleDate().before(accDate)){
					 if (secStocCur != null && !secStocCur.isEmpty()) {
						
						 secStockMap.putAll(secStocCur);
					 }
				}else{
					SecBase secInfo = secCache.getCacheByKey(tradeEntity.getSecCode());
					String interestMode = FiParaHandler.getInstance().getFiInterestMode(fiActParams, tradeEntity.getMarket(),
							tradeEntity.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(),
							tradeEntity.getInvestClass(), tradeEntity.getSecCode());
					FiPerHundredInterestBean fiHundIntBean = AdmFiPerHundredInterest.getUnqiueFiHundInt(getDbConn(), tradeEntity.getSecCode(), tradeEntity.getFirstSettleDate());
					ArithResult arithResult = new ArithResult();
					arithResult.setAmount(0.0);
					arithResult.setPortMoney(0.0);
					// Only PF_TAX and AF_TAX set an original money, and only when a per-hundred
					// row exists. Otherwise the ArithResult keeps amount and port money 0 and no
					// original money.
					if(fiHundIntBean != null && interestMode.equals("PF_TAX")){
						// Example: jysl 1000 and before-tax interest due 1.23456 give 1234.56.
						arithResult.setOrigMoney(YssD.round(YssD.mul(tradeEntity.getJysl(), fiHundIntBean.getBeforeTaxInterestDue()),2));
					}else if(fiHundIntBean != null && interestMode.equals("AF_TAX")){
						arithResult.setOrigMoney(YssD.round(YssD.mul(tradeEntity.getJysl(), fiHundIntBean.getAfterTaxInterestDue()),2));
					}
					// put replaces any real statistic returned for this condition with the
					// synthetic one.
					secStocCur.put(secCondList.get(i), arithResult);
					secStockMap.putAll(secStocCur);
				}
			}
		}
		
		
		return secStockMap;
	}
	/**
	 * Rewrites amounts and dates on existing rows by C_IDEN in one batch, skipping rows whose
	 * c_data_idf is Z_H, S_H or H, and returns the summed update counts. Statistics are rebuilt
	 * here and each gets its rows' jysl added, so the divisor is the stock of the day before
	 * accDate plus the listed rows' amounts. Nothing reaches the database until executeBatch after
	 * the loop, so an exception while binding leaves every row untouched.
	 */
	private int update(HashMap<String, Double> aMap, HashMap<String, Double> bMap,
    		List<SecTradeEntity> secList) throws Exception{
		  int result = 0;
		  AdmFiHistoryPay.getHistoryPay(getDbConn(), this.extractSecCodes(secList), secList.get(0).getDueSettleDate());
		  
		  PreparedStatement pst = null;
		  SecTqdf secTqdf = null;
		 try {	
			 HashMap<String, ArithResult> secStockMap= new HashMap<String, ArithResult>();
		        List<SecStatsCondition> secCondList=null;
                secCondList = buildSecStockCondList(secList);
                secStockMap = statsSecStock_KeyToString(secCondList);
                
        	HashMap<String, SecTradeEntity> map = buildSecStockCondListMap(secList);
			HashMap<String, FiAct> fiActPlan = FiParaHandler.getInstance().queryFiActSettings(getDbConn(), port, accDate);
			List<SecTradeEntity> secListcop = new ArrayList<SecTradeEntity>();
			List<String> list  = new ArrayList<String>();
			HashMap<String, Double> cMap = null;
			String secCond = null,secCond2 = null;
			// S rows come back with amount 0, so only Z rows raise a statistic's amount here.
			for (String secCond1 : map.keySet()) {
				secCond2 = secCond1.substring(0, secCond1.lastIndexOf("/"));
				if (secStockMap.get(secCond2) == null)
					continue;
				secStockMap.get(secCond2).setAmount(YssD.add(secStockMap.get(secCond2).getAmount(), BigDecimal.valueOf(map.get(secCond1).getJysl())));
			}
			if(!TradeMarksConsts.ZQJY_TQDF.equals(this.businessType)){
				for(SecTradeEntity secPojo : secList){
					if(list == null || list.size() == 0){
						list.add(secPojo.getSecCode() + secPojo.getTradeAttribute() + secPojo.getIssueMode() + secPojo.getInvestClass());
					} else {
						if(list.contains(secPojo.getSecCode() + secPojo.getTradeAttribute() + secPojo.getIssueMode() + secPojo.getInvestClass())){
							secListcop.add(secPojo);
						}
						list.add(secPojo.getSecCode() + secPojo.getTradeAttribute() + secPojo.getIssueMode() + secPojo.getInvestClass());
					}
				}
			}
			if(secListcop != null && secListcop.size() > 0){
				cMap = calcC(secListcop);
			}
            String sql= "UPDATE T_D_AC_TRADE_IVT SET D_SETT_DUE = ?, D_SETT_FACT = ?,N_TD_MONEY = ?,N_INCOME = ?, n_sett_money_due = ?,N_TD_PRICE = ? WHERE C_IDEN = ? and c_data_idf not in('Z_H','S_H','H') ";
            pst = getDbConn().prepareStatement(sql);
            for (SecTradeEntity secPojo : secList) {
            	secTqdf = new SecTqdf();
            	if(businessType.equals(TradeMarksConsts.ZQJY_TQDF)){
            		secTqdf = this.getTqdfxx(secPojo);
        		}
            	double a = 0;
                double b = 0;
                
                // ZQJY_TQDF reads a and b with the channel-free getKey. Other types use getKeyNew
                // and prorate by this row's share of the statistic's amount: an aMap value of
                // 1200, jysl 300 and amount 1000 give a = 1200 × 0.3 = 360.00. A zero amount
                // leaves a and b at 0.
                if(TradeMarksConsts.ZQJY_TQDF.equals(businessType)){
	                if (aMap.containsKey(this.getKey(secPojo))) {
	                	a = aMap.get(this.getKey(secPojo));
	                }
                	if (bMap.containsKey(this.getKey(secPojo))) {
	                    b = bMap.get(this.getKey(secPojo));
	                }
                }else{
                	 secCond = this.buildSecStockCond(secPojo);
                	 if(secCond .length() > 1){
                		 secCond2 = secCond.substring(0, secCond.lastIndexOf("/"));
                	 }
                	 if (aMap.containsKey(this.getKeyNew(secPojo)) && secStockMap.get(secCond2).getAmount().doubleValue() != 0) {
                		 a = YssD.round(aMap.get(this.getKeyNew(secPojo))*(map.get(secCond).getJysl()/secStockMap.get(secCond2).getAmount().doubleValue()),2);
                	 }
                	 if(bMap.containsKey(this.getKeyNew(secPojo)) && secStockMap.get(secCond2).getAmount().doubleValue() != 0){
                		 b = YssD.round(bMap.get(this.getKeyNew(secPojo))*(map.get(secCond).getJysl()/secStockMap.get(secCond2).getAmount().doubleValue()),2);
                	 }
                }
                double c = 0;
                // Rows with an early-redemption record recompute everything from that record.
                // Trade money cjje is jysl × (N_TD_PRICE + N_AVE_MONEY) rounded to 2, so 1000 ×
                // (99.5 + 1.2) gives 100700.00, and both settle dates become D_DZ_DATE.
                if (businessType.equals(TradeMarksConsts.ZQJY_TQDF) && !StringUtil.IsNullOrEmptyT(secTqdf.getC_SEC_CODE())) {
          		    SecBase sec = secCache.getCacheByKey(secPojo.getSecCode());
          		    String jxllMode = FiParaHandler.getInstance().getFiInterestMode(fiActPlan, secPojo.getMarket(),
                        	secPojo.getSecVariety(), null,
                            secPojo.getInvestClass(), secPojo.getSecCode());
                    double sf = 0;
              	    double cjje = YssD.round(YssD.mul(secPojo.getJysl(), YssD.add(YssFun.toDouble(secTqdf.getN_TD_PRICE()), YssFun.toDouble(secTqdf.getN_AVE_MONEY()) )), 2);
         	    	double income = 0;
         	    	// Per-hundred interest is taken at accDate when D_JZ_DATE is accDate and at
         	    	// the day before otherwise: after-tax when jxllMode is INTEREST_MODE_AFTER,
         	    	// before-tax otherwise. Without a per-hundred row, income stays 0.
         	    	if(YssFun.dateDiff(YssFun.toDate(secTqdf.getD_JZ_DATE()), accDate) == 0){
		        	   FiPerHundredInterestBean bean = AdmFiPerHundredInterest.getUnqiueFiHundInt(getDbConn(), sec.getC_SEC_CODE(), accDate);
                	    if (bean != null && jxllMode.equals(VocabularyConsts.INTEREST_MODE_AFTER))
                		income = YssFun.roundIt(YssD.mul(bean.getAfterTaxInterest(), secPojo.getJysl()), 2);
                	   else if (bean != null)
                		 income = YssFun.roundIt(YssD.mul(bean.getBeforeTaxInterest(), secPojo.getJysl()), 2);
		           }
	    	    	   else if(YssFun.dateDiff(YssFun.toDate(secTqdf.getD_JZ_DATE()), accDate) != 0){
	            	   FiPerHundredInterestBean bean = AdmFiPerHundredInterest.getUnqiueFiHundInt(getDbConn(), sec.getC_SEC_CODE(), YssFun.addDay(accDate, -1));
	            	    if (bean != null && jxllMode.equals(VocabularyConsts.INTEREST_MODE_AFTER))
	            		income = YssFun.roundIt(YssD.mul(bean.getAfterTaxInterest(), secPojo.getJysl()), 2);
	            	   else if (bean != null)
	            		 income = YssFun.roundIt(YssD.mul(bean.getBeforeTaxInterest(), secPojo.getJysl()), 2);
	            	}
	            	pst.setDate(1,
                          YssFun.toSqlDate(secTqdf.getD_DZ_DATE()));
	                pst.setDate(2,
	                          YssFun.toSqlDate(secTqdf.getD_DZ_DATE()));
	                pst.setDouble(3, cjje);
	                // A non-zero N_DF_LX overrides the computed income, making due settle money
	                // cjje + N_DF_LX; the price column is reset to 0 for these rows.
	                if(secTqdf != null && YssFun.toDouble(secTqdf.getN_DF_LX()) != 0 ){
	                	pst.setDouble(4,
		                          YssFun.toDouble(secTqdf.getN_DF_LX()));
	                	pst.setDouble(5,
		                          cjje+YssFun.toDouble(secTqdf.getN_DF_LX()));
	                }else{
	                	pst.setDouble(4,
		                          income - sf);
	                	pst.setDouble(5,
		                          cjje+income - sf);
	                }
	                pst.setDouble(6,0);
                	
    	        }else {
    		          pst.setDate(1,YssFun.toSqlDate(secPojo.getDueSettleDate()));
                      pst.setDate( 2,YssFun.toSqlDate(secPojo.getDueSettFact()));
                      pst.setDouble(3, secPojo.getJyje());
                      pst.setDouble(4, YssD.add(a, b));
                      pst.setDouble(5, YssD.add(secPojo.getJyje(), YssD.add(a, b)));
                      pst.setDouble(6, secPojo.getPrice());
                }
                pst.setString(7, secPojo.getID());
                pst.addBatch();
            }
            // The result sums the per-statement counts returned by executeBatch.
            int[] count = pst.executeBatch();
            pst.clearBatch();
            for (int updateCount : count) {
            	result+=updateCount;
            }
            secListcop = null;
            list.clear();
        } catch (Exception ex) {
             logger.log("估值核算债券兑付业务前置处理：" +
                        "根据流水ID更新分红派息的权益金额 = A+B报错",
                        ex);
             throw ex;
        } finally {
            DbFun.closeStatementFinal(pst);
         }          
        return result;
    }
    
	/**
	 * Builds the same slash key as buildSecStockCondListMap for one entity, so update can find
	 * that entity's entry and strip the channel to reach its statistic.
	 */
	private String buildSecStockCond(SecTradeEntity secList) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(secList.getSecCode() == null ? " " :
                     secList.getSecCode()).append('/');
        buffer.append(AccountItems.YSLX_ZQ.name() == null ? " " :
        			 AccountItems.YSLX_ZQ.name()).append('/');
        buffer.append(secList.getInvestClass() == null ? " " :
        			 secList.getInvestClass()).append('/');
        buffer.append(secList.getIssueMode() == null ? " " :
        			 secList.getIssueMode()).append('/');
        buffer.append(secList.getTradeAttribute() == null ? " " :
        			 secList.getTradeAttribute()).append('/');
        buffer.append(" ").append('/');
        buffer.append(secList.getSecVariety() == null ? " " :
				 secList.getSecVariety()).append('/');
        buffer.append(secList.getCury() == null ? " " :
				 secList.getCury()).append('/');
        buffer.append(secList.getTradeChannel() == null ? " " :
			 secList.getTradeChannel());
        return buffer.toString();
	}
	 
	private void update_tqdf(HashMap<String, Double> aMap, HashMap<String, Double> bMap ,
			List<SecTradeEntity> secList) throws Exception{
        PreparedStatement pst = null;
		try {			
	     String sql= "UPDATE T_D_AC_TRADE_IVT SET N_INCOME = ?, n_sett_money_due = ? WHERE C_IDEN = ?";
         pst = getDbConn().prepareStatement(sql);
		 for (SecTradeEntity secPojo : secList) {
			        double a = 0;
	                double b = 0;
	                if (aMap.containsKey(this.getKey(secPojo))) {
	                	a = aMap.get(this.getKey(secPojo));
	                }
	                if (bMap.containsKey(this.getKey(secPojo))) {
	                    b = bMap.get(this.getKey(secPojo));
	                }

	                pst.setDouble(1,
	                              YssD.add(a, b));
	                pst.setDouble(2,
	                              YssD.add(secPojo.getJyje(), YssD.add(a, b)));
	                pst.setString(3, secPojo.getID());
	                pst.addBatch();
	            }
	            pst.executeBatch();
	            pst.clearBatch();
		} catch (Exception ex) {
            logger.log("估值核算债券提前兑付业务前置处理：" +
                    "根据流水ID更新提前兑付的权益金额 = A+B报错", ex);
            throw ex;
       } finally {
           DbFun.closeStatementFinal(pst);
       }
	}


    /**
     * Sums income on open trades per position key, giving the b amounts. Non-ZQ entities get 0
     * directly. ZQ keys go to TempTableUtil after it is cleared, so keys from an earlier call
     * cannot match, and the query joins them through R_D_FEE_ID. It adds N_INCOME × N_FUND_WAY
     * over checked ZQ trades outside XSHG and XSHE, dated on or before the day before accDate and
     * settling after accDate. Incomes 100 and 40 with N_FUND_WAY 1 and -1 give 60. Keys with no
     * open trade are absent and read as 0.
     */
    private HashMap<String, Double> getTradeIncome(List<SecTradeEntity> secList) throws Exception  {
    	HashMap<String, Double> incomeMap = new HashMap<String, Double>();
    	List<String> matchConds = new ArrayList<String>();
    	PreparedStatement pst = null;
    	ResultSet resultSet = null;
    	StringBuffer buffer = new StringBuffer();
		try {
			for (SecTradeEntity secPojo : secList) {
	    		if (secPojo.getSecVariety().startsWith("ZQ")) {
	    			matchConds.add(port + secPojo.getSecCode() + secPojo.getTradeAttribute() +
	    	               secPojo.getIssueMode() + secPojo.getInvestClass() + secPojo.getTradeChannel());
	    		} else {
	    			incomeMap.put(port + secPojo.getSecCode() + secPojo.getTradeAttribute() +
	    		               secPojo.getIssueMode() + secPojo.getInvestClass() + secPojo.getTradeChannel(), 0.0);
	    		}
	    	}
			if(matchConds.isEmpty()){
				return incomeMap;
			}
			
	    	TempTableUtil.clearTempFeeId(getDbConn());
	    	TempTableUtil.insertTempFeeId(getDbConn(), matchConds);
	    	
	    	buffer.append(" SELECT SUM(F.N_INCOME) AS N_INCOME, F.KEY FROM ( ");
	    	buffer.append(" SELECT IVT.N_INCOME*DT.N_FUND_WAY  AS N_INCOME, ");
	    	// The SQL key concatenates the same columns in getKeyNew order, so result rows line up
	    	// with the lookups made by insertTrades and update.
	    	buffer.append(" IVT.C_PORT_CODE || IVT.C_SEC_CODE || IVT.C_DTA_CODE || IVT.C_DV_ISSUE_MODE || IVT.C_DV_INVEST_CLS || IVT.C_TD_CHAN_CODE AS KEY  FROM T_D_AC_TRADE_IVT IVT ");
	    	buffer.append(" JOIN (SELECT C_DT_CODE, N_FUND_WAY FROM V_S_DT_TD_MODE WHERE C_BUSI_TYPE = 'ZQJY') DT ");
	    	buffer.append(" ON DT.C_DT_CODE = IVT.C_DT_CODE ");
	    	buffer.append(" WHERE IVT.C_PORT_CODE = ?  ");
	    	buffer.append(" AND IVT.C_SEC_VAR_CODE LIKE 'ZQ%' AND IVT.N_CHECK_STATE = 1 ");
	    	buffer.append(" AND IVT.C_MKT_CODE NOT IN ('XSHG','XSHE') ");
	    	buffer.append(" AND IVT.D_TRADE<= ? AND IVT.D_SETT_FACT > ? ) F ");
    		buffer.append(" JOIN R_D_FEE_ID R ON R.ID_D_AC_TD_IVT = F.KEY ");
	    	
	    	buffer.append(" GROUP BY KEY ");
			
	    	Object[] paramsList = {port, YssFun.addDay(accDate, -1), accDate};
	    	pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), paramsList);
	    	resultSet = pst.executeQuery();
	    	while (resultSet.next()) {
	    		incomeMap.put(resultSet.getString("KEY"), resultSet.getDouble("N_INCOME"));
	    	}
	    	return incomeMap;
		} catch (Exception ex) {
			logger.log("估值核算债券兑付业务前置处理：" +
	                     "计算债券所含利息失败",
	                     ex);
	           throw ex;
		} finally {
			 DBUtils.cleanUp(resultSet, pst);
	         StringUtil.clearStringBuffer(buffer);
		}
    }
    
    /**
     * Produces one condition per entity in list order, which calcA_Tqdf depends on when it pairs
     * conditions with entities by index. The account item is YSLX_ZQ, except YSK_GL for LC_BX
     * under JJJY_DF when AO_JJ_LCSY_YSGL is ZHEN.
     */
    private List<SecStatsCondition> buildSecStockCondList(List<SecTradeEntity> secList) {
    	List<SecStatsCondition> conds = new ArrayList<SecStatsCondition>();
    	for (SecTradeEntity secTradeEntity : secList) {
    		SecStatsCondition oneCond = new SecStatsCondition();
    		oneCond.setSecCode(secTradeEntity.getSecCode());
    		oneCond.setSecVariety(secTradeEntity.getSecVariety());
    		oneCond.setInvestClass(secTradeEntity.getInvestClass());
    		oneCond.setIssueMode(secTradeEntity.getIssueMode());
    		oneCond.setTradeAttribute(secTradeEntity.getTradeAttribute());
    		if(TradeMarksConsts.JJJY_DF.equals(businessType) &&
    				VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_JJ_LCSY_YSGL")) && 
    				"LC_BX".equals(secTradeEntity.getSecVariety())){
            	oneCond.setAccountItem(AccountItems.YSK_GL.name());
            }else{
            	oneCond.setAccountItem(AccountItems.YSLX_ZQ.name());
            }
    		oneCond.setCury(secTradeEntity.getCury());
    		conds.add(oneCond);
    	}
    	return conds;
    }

    /**
     * Keys each entity as code/YSLX_ZQ/invest class/issue mode/trade attribute/
     * /variety/currency/channel, writing nulls as a space. Entities with identical keys overwrite
     * each other, so the last one wins.
     */
    private HashMap<String,SecTradeEntity> buildSecStockCondListMap(List<SecTradeEntity> secList) {
    	HashMap<String, SecTradeEntity> Map = new HashMap<String, SecTradeEntity>();
    	for (SecTradeEntity secTradeEntity : secList) {
    		StringBuffer buffer = new StringBuffer();
    		buffer.append(secTradeEntity.getSecCode() == null ? " " :
                    secTradeEntity.getSecCode()).append('/');
       buffer.append(AccountItems.YSLX_ZQ.name() == null ? " " :
       			 AccountItems.YSLX_ZQ.name()).append('/');
       buffer.append(secTradeEntity.getInvestClass() == null ? " " :
    		   secTradeEntity.getInvestClass()).append('/');
       buffer.append(secTradeEntity.getIssueMode() == null ? " " :
    		   secTradeEntity.getIssueMode()).append('/');
       buffer.append(secTradeEntity.getTradeAttribute() == null ? " " :
    		   secTradeEntity.getTradeAttribute()).append('/');
       buffer.append(" ").append('/');
       buffer.append(secTradeEntity.getSecVariety() == null ? " " :
    		   secTradeEntity.getSecVariety()).append('/');
       buffer.append(secTradeEntity.getCury() == null ? " " :
    		   secTradeEntity.getCury()).append('/');
       buffer.append(secTradeEntity.getTradeChannel() == null ? " " :
    		   secTradeEntity.getTradeChannel());
       Map.put(buffer.toString(), secTradeEntity);
    	}
    	return Map;
    }
    
    /**
     * Loads existing rows to refresh. The bound values are accDate and port for the Z branch,
     * accDate and port for the S branch, then accDate for the entitlement join. Unlike the insert
     * queries, the trade channel here is C_TD_CHAN_CODE and the trade date is D_TRADE; under
     * ZQJY_TQDF the first settle date is the security's D_AI_END.
     */
    private List<SecTradeEntity> getUpdateSecList() throws Exception {
    	List<SecTradeEntity> secList = new ArrayList<SecTradeEntity>();
    	 PreparedStatement pst = null;
         ResultSet rs = null;

         try {
             Object[] paramsList = new Object[]{accDate, port, accDate, port, accDate};
             pst = QueryRunner.preparedStatement(getDbConn(), getUpdateSecListSql(), paramsList);
             rs = pst.executeQuery();
             while (rs.next()) {
                 SecTradeEntity secPojo = new SecTradeEntity();
                 secPojo.setSecCode(rs.getString("C_SEC_CODE"));
                 secPojo.setCury(rs.getString("C_DC_CODE"));
                 secPojo.setTradeChannel(rs.getString("C_TD_CHAN_CODE"));
                 secPojo.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
                 secPojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
                 secPojo.setTradeAttribute(rs.getString("C_DTA_CODE"));
                 secPojo.setMarket(rs.getString("C_MKT_CODE"));
                 secPojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
                 secPojo.setTradeDate(rs.getDate("D_TRADE"));
                 secPojo.setDueSettFact(rs.getDate("D_SETT_FACT"));
                 secPojo.setDueSettleDate(rs.getDate("d_sett_due"));
                 secPojo.setJysl(rs.getDouble("n_td_amount"));
                 secPojo.setID(rs.getString("C_IDEN"));
                 secPojo.setJysl(rs.getDouble("N_TD_AMOUNT"));
                 secPojo.setPrice(rs.getDouble("N_TD_PRICE"));
                 secPojo.setDueSettleDate(rs.getDate("D_SETT_DUE"));
                 secPojo.setJyje(rs.getDouble("N_TD_MONEY"));
                 if(TradeMarksConsts.ZQJY_TQDF.equals(businessType)){
                    secPojo.setFirstSettleDate(rs.getDate("D_AI_END"));
                 }
                 secList.add(secPojo);
             }
             return secList;
         } catch (SQLException ex) {
             logger.log("估值核算债券兑付业务前置处理：" +
                        "获取需要更新的证券列表失败",
                        ex);
             throw ex;
         } finally {
             DBUtils.cleanUp(rs, pst);
         }
	}

	
	/**
	 * Unions checked Z rows and S rows dated accDate for the port, taking S rows only when
	 * D_INS_BEGIN is before D_TRADE and forcing their amount to 0. Both branches are limited to
	 * businessType's C_DT_CODE, and ZQJY_TQDF also to XSHG and XSHE. The security base join
	 * supplies D_AI_END. The entitlement join on D_EXR = accDate filters rows only for the other
	 * types, which also require D_TRADE after D_AI_END.
	 */
	private String getUpdateSecListSql() {
		StringBuffer buffer = new StringBuffer();
        String sqlString = null;
        buffer.append(" SELECT  F.C_IDEN, F.C_PORT_CODE, F.C_SEC_CODE, F.D_TRADE, F.C_SEC_VAR_CODE, F.C_DC_CODE, ");
        buffer.append(" F.C_MKT_CODE, F.C_DTA_CODE, F.C_DV_ISSUE_MODE, F.C_TD_CHAN_CODE, F.C_DV_INVEST_CLS, ");
        buffer.append(" F.C_SH_ACC_CODE, F.C_CA_CODE_SETT_DUE, F.D_SETT_FACT, F.d_sett_due as d_sett_due,F.D_AI_END,F.N_TD_AMOUNT,F.D_SETT_DUE,F.N_TD_PRICE,N_TD_MONEY ");
        buffer.append(" FROM ( ");
        buffer.append(" SELECT A.C_IDEN, A.C_PORT_CODE, A.C_SEC_CODE, A.D_TRADE, A.C_SEC_VAR_CODE, A.C_DC_CODE, ");
        buffer.append(" A.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_TD_CHAN_CODE, ");
        buffer.append(" A.C_DV_INVEST_CLS, A.C_SH_ACC_CODE, A.C_CA_CODE_SETT_DUE, A.D_SETT_FACT,A.d_sett_due,  ");
        buffer.append(" SV.D_AI_END, SV.C_DV_PI_MOD,A.N_TD_AMOUNT,C_DT_CODE,A.N_TD_PRICE,A.N_TD_MONEY ");
        buffer.append(" FROM ( ");
        buffer.append(" SELECT C_IDEN, C_PORT_CODE, C_SEC_CODE, D_TRADE, C_SEC_VAR_CODE, C_DC_CODE, C_MKT_CODE, ");
        buffer.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_TD_CHAN_CODE, ");
        buffer.append(" C_DV_INVEST_CLS, C_SH_ACC_CODE, C_CA_CODE_SETT_DUE, D_SETT_FACT, N_TD_AMOUNT,C_DT_CODE,D_SETT_DUE,N_TD_PRICE,N_TD_MONEY ");
        buffer.append(" FROM T_D_AC_TRADE_IVT WHERE N_CHECK_STATE = 1 AND D_TRADE = ? AND C_DATA_IDF IN ('Z') ");
        buffer.append(" AND C_PORT_CODE = ? ");
        if(businessType.equals(TradeMarksConsts.ZQJY_DF)){
        	buffer.append(" AND C_DT_CODE = 'ZQJY_DF' ");
        }
        if(businessType.equals(TradeMarksConsts.ZQJY_TQDF)){
        	buffer.append(" AND C_DT_CODE = 'ZQJY_TQDF' AND C_MKT_CODE IN ('XSHG','XSHE')");
        }
        if(businessType.equals(TradeMarksConsts.JJJY_DF)){
        	buffer.append(" AND C_DT_CODE = 'JJJY_DF' ");
        }
        buffer.append(" UNION ALL ");
        buffer.append(" SELECT C_IDEN, C_PORT_CODE, C_SEC_CODE, D_TRADE, C_SEC_VAR_CODE, C_DC_CODE, C_MKT_CODE, ");
        buffer.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_TD_CHAN_CODE, ");
        buffer.append(" C_DV_INVEST_CLS, C_SH_ACC_CODE, C_CA_CODE_SETT_DUE, D_SETT_FACT, 0 N_TD_AMOUNT,C_DT_CODE,D_SETT_DUE,N_TD_PRICE,N_TD_MONEY ");
        buffer.append(" FROM T_D_AC_TRADE_IVT WHERE N_CHECK_STATE = 1 AND D_TRADE = ? AND C_DATA_IDF IN ('S') AND ");
        buffer.append(" C_PORT_CODE = ? AND D_INS_BEGIN < D_TRADE ");
        if(businessType.equals(TradeMarksConsts.ZQJY_DF)){
        	buffer.append(" AND C_DT_CODE = 'ZQJY_DF' ");
        }
        if(businessType.equals(TradeMarksConsts.ZQJY_TQDF)){
        	buffer.append(" AND C_DT_CODE = 'ZQJY_TQDF' AND C_MKT_CODE IN ('XSHG','XSHE')");
        }
        if(businessType.equals(TradeMarksConsts.JJJY_DF)){
        	buffer.append(" AND C_DT_CODE = 'JJJY_DF' ");
        }
        buffer.append(" ) A ");
        buffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, D_AI_END, C_DV_PI_MOD, N_FV_ISSUE ");
        buffer.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 ");
        if(businessType.equals(TradeMarksConsts.ZQJY_DF) || businessType.equals(TradeMarksConsts.ZQJY_TQDF)){
        	buffer.append(" AND C_SEC_VAR_CODE LIKE 'ZQ%') SV ");
        }
        if(businessType.equals(TradeMarksConsts.JJJY_DF)){
        	buffer.append(" AND (C_SEC_VAR_CODE LIKE 'JJ%' OR C_SEC_VAR_CODE LIKE 'LC%')) SV ");
        }
        buffer.append(" ON A.C_SEC_CODE = SV.C_SEC_CODE ) F ");
        buffer.append(" LEFT JOIN (SELECT A.D_REG,A.D_EXR,A.D_FINAL,A.N_EQU_RATIO_AT, A.N_EQU_RATIO_PT,A.C_SEC_CODE,");
        buffer.append(" SV.C_MKT_CODE,SV.N_FV_ISSUE,SV.D_AI_END, SV.C_DV_AI_MOD, A.C_DC_CODE AS C_EQU_DC_CODE");
        buffer.append(" FROM T_D_MP_SEC_EQU A JOIN (SELECT *FROM T_P_SV_SEC_BASE WHERE C_SEC_VAR_CODE LIKE 'ZQ%'");
        buffer.append("  OR (C_SEC_VAR_CODE LIKE 'LC%' AND  C_DV_PI_MOD IN ('FIXED', 'FLOAT'))");
        buffer.append(" OR (C_SEC_VAR_CODE LIKE 'JJ%' AND  C_DV_PI_MOD IN ('FIXED', 'FLOAT'))) SV ON SV.C_SEC_CODE = A.C_SEC_CODE");
        buffer.append(" WHERE A.C_DS_CODE = 'DJPX_FHPX' AND A.N_CHECK_STATE = 1 AND A.D_EXR = ?) EQU ON F.C_SEC_CODE = EQU.C_SEC_CODE ");
        if(!businessType.equals(TradeMarksConsts.ZQJY_TQDF)){
            buffer.append(" WHERE F.D_TRADE > F.D_AI_END AND EQU.C_SEC_CODE IS NOT NULL");
        }
        sqlString = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        return sqlString;
    }
	
    /**
     * Removes rows created for accDate, matched on C_DT_CODE, port, D_INS_BEGIN and data type. The
     * trade type comes from the inherited delCondition, not businessType: ZQJY selects ZQJY_DF,
     * ZQJY_TQDF selects itself, and any other value selects JJJY_DF. The port and accDate
     * arguments shadow the fields and are the values bound.
     */
    @Override
    public void deleteHistory(String port, Date accDate, String dataType) throws
            SQLException {
        PreparedStatement pst = null;
        String dtCode = null;
        try {
            String deleteSql =
            		" DELETE FROM T_D_AC_TRADE_IVT WHERE C_DT_CODE = ? AND C_PORT_CODE = ? AND D_INS_BEGIN = ?  AND C_DATA_IDF = ?"
            		;
            pst = getDbConn().prepareStatement(deleteSql);	
            if (TradeMarksConsts.ZQJY.equals(delCondition)) {
            	dtCode = TradeMarksConsts.ZQJY_DF;
            } else if (TradeMarksConsts.ZQJY_TQDF.equals(delCondition)) {
                dtCode = TradeMarksConsts.ZQJY_TQDF;
            } else {
            	dtCode = TradeMarksConsts.JJJY_DF;
            }
            Object[] paramsList = new Object[]{dtCode, port, accDate, dataType};
            QueryRunner.setPreStatementParams(pst, paramsList);
            pst.executeUpdate();
        } catch (SQLException ex) {
            logErroMsg(CommInfoType.DELETE_ERROR, "债券兑付交易", null);
            logger.log("估值核算债券兑付业务前置处理：" +
                        "删除历史自动产生的兑付交易数据失败",
                        ex);
            throw ex;
        } finally {
            DBUtils.cleanUp(pst);
        }
    }

    /**
     * Returns the port-money balance of item YSLX_ZQ for the code at accDate, truncated to int, so
     * 0.7 gives 0 and 12.9 gives 12. A lookup failure is logged and yields 0, which buildTradePojo
     * then treats as no balance for IC_HM positions.
     */
    private int secStock(SecTradeEntity secTradeEntity) throws Exception {
        int lx = 0;
        try {
            String secCode = secTradeEntity.getSecCode();
            // Quotes are doubled since the code is embedded in a SQL fragment
            ArithResult ar = AdmStockStats.statsActItemBalance(getDbConn(), port, " ", accDate, "YSLX_ZQ", " AND A.C_SEC_CODE = '"+(secCode == null ? null : secCode.replace("'", "''"))+"'");
            lx = (int) ar.getPortMoney();
        } catch (Exception ex) {
            logger.log("估值核算债券兑付业务前置处理：" +
                        "获取债券库存利息",
                        ex);
        }
        return lx;
    }
    
    /**
     * Same as buildSecStockCondList, but every condition uses account item ZQTZ_CB.
     */
    private List<SecStatsCondition> buildSecStockCbCondList(List<SecTradeEntity> secList) {
    	List<SecStatsCondition> conds = new ArrayList<SecStatsCondition>();
    	for (SecTradeEntity secTradeEntity : secList) {
    		SecStatsCondition oneCond = new SecStatsCondition();
    		oneCond.setSecCode(secTradeEntity.getSecCode());
    		oneCond.setSecVariety(secTradeEntity.getSecVariety());
    		oneCond.setInvestClass(secTradeEntity.getInvestClass());
    		oneCond.setIssueMode(secTradeEntity.getIssueMode());
    		oneCond.setTradeAttribute(secTradeEntity.getTradeAttribute());
    		oneCond.setAccountItem(AccountItems.ZQTZ_CB.name());
    		oneCond.setCury(secTradeEntity.getCury());
    		conds.add(oneCond);
    	}
    	return conds;
    }
    
    /**
     * Maps each ZQTZ_CB statistic as of the day before accDate to its amount, keyed in getKey
     * format; a null statistic maps to 1. An empty or null result gives an empty map.
     */
    private HashMap<String, Double> calcC(List<SecTradeEntity> secList) throws Exception {
        List<SecStatsCondition> secCondCbList = buildSecStockCbCondList(secList);
        HashMap<SecStatsCondition, ArithResult> secStockCbMap = AdmStockStats.statsSecStock(getDbConn(), port,
                                                                     YssFun.addDay(accDate, -1),
                                                                     secCondCbList,
                                                                     actParams.actLevel);
        HashMap<String, Double> aMap = new HashMap<String, Double>();
        if (secStockCbMap != null && !secStockCbMap.isEmpty()) {
            for (SecStatsCondition secCond : secStockCbMap.keySet()) {
                if (secStockCbMap.get(secCond) != null) {
                    aMap.put(port + secCond.getSecCode() + secCond.getTradeAttribute() +
                             secCond.getIssueMode() + secCond.getInvestClass(),
                             secStockCbMap.get(secCond).getAmount().doubleValue());
                }
                else {
                    aMap.put(port + secCond.getSecCode() + secCond.getTradeAttribute() +
                             secCond.getIssueMode() + secCond.getInvestClass(), 1d);
                }
            }
            return aMap;
        }
    	return aMap;
    }

}
