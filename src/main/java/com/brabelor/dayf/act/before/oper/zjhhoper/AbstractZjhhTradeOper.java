/*
 * Builds fund transfer trades for a portfolio from a transfer setting, a date and a signed amount.
 * Subclasses supply buildFundTransferTrade and buildFundTransferTrades and can go through the
 * inferZjhhTradeDate overloads or inferZjhhTrades, which all end in createTradeData.
 * createTradeData decides which of the setting's two cash accounts pays out and which receives:
 * the settlement account (C_CA_CODE_SETT) or the bail account (C_CA_CODE_BAIL). It also normalises
 * the amount's sign and fills in dates, audit fields and a description taken from the vocabulary
 * and security caches.
 */
package com.brabelor.dayf.act.before.oper.zjhhoper;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.cache.VocCache;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.platform.support.dataservice.pojo.dict.Vocabulary;
import com.brabelor.uco.support.comm.pojo.FundTransferTrade;

import dataservice.comm.pojo.FundTransSet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractZjhhTradeOper extends AbEntityOper{

	public AbstractZjhhTradeOper(String port, Date accDate) {
		super(port, accDate);
	}
	
	public abstract FundTransferTrade buildFundTransferTrade(FundTransSet fundTransferSetting) throws Exception;
	public abstract List<FundTransferTrade>  buildFundTransferTrades(FundTransSet fundTransferSetting) throws Exception;

	/**
	 * Passes fundWay 0, so the settlement-mode branch in createTradeData is skipped. Unless the
	 * business type has its own rule, the amount's sign then sets the direction.
	 */
	public FundTransferTrade inferZjhhTradeDate(FundTransSet fundTransSet,
			Date accDate, double settMoney) throws Exception {
		return createTradeData(fundTransSet, accDate, accDate, settMoney, null, 0);
	}
	
	/**
	 * 按资金方向推导资金汇划交易
	 * @param fundTransSet
	 * @param accDate
	 * @param settMoney
	 * @param fundWay
	 * @return
	 * @throws Exception 
	 */
	public FundTransferTrade inferZjhhTradeDate(FundTransSet fundTransSet,
			Date accDate, double settMoney,int fundWay) throws Exception {
		// Callers pass fundWay 1 or -1 here, the two values the direction branches of
		// createTradeData test for.
		return createTradeData(fundTransSet, accDate, accDate, settMoney, null, fundWay);
	}

	/**
	 * 根据证券明细推导资金汇划交易数据
	 * @param fundTransSet
	 * @param accDate
	 * @param trades
	 * @return
	 */
	public List<FundTransferTrade> inferZjhhTrades(FundTransSet fundTransSet,
			Date accDate, List<HashMap<String, Object>> trades) {
		// Each map must hold N_SETT_MONEY_DUE as a Double and N_FUND_WAY as an Integer for the
		// casts to succeed. A bad or missing value throws and is caught below, so the returned
		// list holds only the trades built before the failing entry.
		List<FundTransferTrade> transTrades = new ArrayList<>();
		try {

            for (HashMap<String, Object> tempMap : trades) {
                double settMoney = (double) tempMap.get("N_SETT_MONEY_DUE");
                String secCode = (String) tempMap.get("C_SEC_CODE");
                int fundWay = (int) tempMap.get("N_FUND_WAY");
                // Zero amounts give null and are skipped, so the result can be shorter than the
                // input.
                FundTransferTrade tempTrade = createTradeData(fundTransSet, accDate, accDate, settMoney, secCode, fundWay);
                if(tempTrade != null) {
                    transTrades.add(tempTrade);
                }
            }
            return transTrades;
		} catch (Exception e) {
			logger.log("估值核算资金汇划业务前置处理：根据明细业务组装资金汇划交易业务列表失败", e);
		}
		return transTrades;
	}

    public FundTransferTrade createTradeData(FundTransSet fundTransSet, Date tradeDate
            , Date settleDate, double settMoney, String secCode, int fundWay) throws Exception {

        // A zero amount yields no trade, so every caller must allow a null result.
        if (settMoney == 0) {
            return null;
        }

        FundTransferTrade fundTransferTrade = new FundTransferTrade();

        String portCode = fundTransSet.getC_PORT_CODE();
        String busiType = fundTransSet.getC_BUSI_TYPE();
        String accountCodeO = "";
        String accountCodeI = "";
        // Branches are tried in order and only the first match applies, so the business-type rules
        // win over the settlement-mode rule and the plain sign rule. From the second branch on,
        // C_BUSI_TYPE must be non-null because equals is called on it.
        if (("HG_ZYS_GP".equals(fundTransSet.getC_SEC_VAR_CODE())
                || "HG_ZYS_XY_ZQ".equals(fundTransSet.getC_SEC_VAR_CODE()))
                && VocabularyConsts.ZJHH_ZQJS.equals(fundTransSet.getC_BUSI_TYPE())) {
            // For HG_ZYS_GP or HG_ZYS_XY_ZQ under ZJHH_ZQJS, subtype HGJY_CSHG with NHG, or
            // HGJY_GHJY with ZHG, pays from bail into settlement. Every other pairing goes the
            // other way, and the amount keeps its sign in both cases.
            if (("HGJY_CSHG".equals(fundTransSet.getC_DV_TYPE_SUB())
                    && TradeMarksConsts.NHG.equals(fundTransSet.getC_DT_CODE()))
                    || ("HGJY_GHJY".equals(fundTransSet.getC_DV_TYPE_SUB())
                    && TradeMarksConsts.ZHG.equals(fundTransSet.getC_DT_CODE()))) {
                accountCodeO = fundTransSet.getC_CA_CODE_BAIL();
                accountCodeI = fundTransSet.getC_CA_CODE_SETT();
            } else {
                accountCodeI = fundTransSet.getC_CA_CODE_BAIL();
                accountCodeO = fundTransSet.getC_CA_CODE_SETT();
            }
        } else if(fundTransSet.getC_BUSI_TYPE().equals(VocabularyConsts.ZJHH_ZRT)) {
            accountCodeI = fundTransSet.getC_CA_CODE_BAIL();
            accountCodeO = fundTransSet.getC_CA_CODE_SETT();
        } else if(fundTransSet.getC_BUSI_TYPE().equals(VocabularyConsts.ZJHH_DJPXJS)) {
            // fundWay 1 pays settlement to bail and keeps the sign, while -1 pays bail to
            // settlement with the absolute amount.
            if (1 == fundWay) {
                accountCodeO = fundTransSet.getC_CA_CODE_SETT();
                accountCodeI = fundTransSet.getC_CA_CODE_BAIL();
            }
            if (-1 == fundWay) {
                accountCodeO = fundTransSet.getC_CA_CODE_BAIL();
                accountCodeI = fundTransSet.getC_CA_CODE_SETT();
                settMoney = Math.abs(settMoney);
            }
        } else if(fundTransSet.getC_BUSI_TYPE().equals(VocabularyConsts.ZJHH_ZHYEJZ)) {
            accountCodeO = fundTransSet.getC_CA_CODE_SETT();
            accountCodeI = fundTransSet.getC_CA_CODE_BAIL();
            settMoney = Math.abs(settMoney);
        } else if(fundTransSet.getC_BUSI_TYPE().equals(VocabularyConsts.ZJHH_ZHYEJZBHDR)) {
            accountCodeO = fundTransSet.getC_CA_CODE_SETT();
            accountCodeI = fundTransSet.getC_CA_CODE_BAIL();
            // Example: -300 pays bail to settlement and is stored as 300, while +300 keeps
            // settlement to bail.
            if (settMoney < 0) {
                accountCodeO = fundTransSet.getC_CA_CODE_BAIL();
                accountCodeI = fundTransSet.getC_CA_CODE_SETT();
            }
            settMoney = Math.abs(settMoney);
        } else if(fundTransSet.getC_BUSI_TYPE().equals(VocabularyConsts.ZJHH_SZJZSF)) {
            accountCodeO = fundTransSet.getC_CA_CODE_BAIL();
            accountCodeI = fundTransSet.getC_CA_CODE_SETT();
            settMoney = Math.abs(settMoney);
        } else if (fundTransSet.getC_BUSI_TYPE().equals(VocabularyConsts.ZJHH_ZHETFTSJZJSMS)) {
            if (1 == fundWay) {
                accountCodeO = fundTransSet.getC_CA_CODE_SETT();
                accountCodeI = fundTransSet.getC_CA_CODE_BAIL();
                settMoney = Math.abs(settMoney);
            }
            if (-1 == fundWay) {
                accountCodeO = fundTransSet.getC_CA_CODE_BAIL();
                accountCodeI = fundTransSet.getC_CA_CODE_SETT();
                settMoney = Math.abs(settMoney);
            }
        } else if (VocabularyConsts.ZJJSFS_ZBJS.equals(fundTransSet.getC_DV_SETT_MODE()) && fundWay != 0) {
            // Reached only when no business-type branch matched, the mode is ZJJSFS_ZBJS and
            // fundWay is nonzero. Under -1, data source TAXS_SHSB or TAXS_SGSB forces a negative
            // amount, so 200 becomes -200, and any other source makes it positive; C_DS_CODE must
            // be non-null on that path.
            if (1 == fundWay) {
                accountCodeO = fundTransSet.getC_CA_CODE_SETT();
                accountCodeI = fundTransSet.getC_CA_CODE_BAIL();
            }
            if (-1 == fundWay) {
                accountCodeO = fundTransSet.getC_CA_CODE_BAIL();
                accountCodeI = fundTransSet.getC_CA_CODE_SETT();
                if(fundTransSet.getC_DS_CODE().equals("TAXS_SHSB") || fundTransSet.getC_DS_CODE().equals("TAXS_SGSB")) {
                    settMoney = -Math.abs(settMoney);
                } else {
                    settMoney = Math.abs(settMoney);
                }
            }
        } else if (settMoney < 0) {
            // 第一步：在当前方案里获取出金账户
            accountCodeO = fundTransSet.getC_CA_CODE_SETT();
            // 第二步：这里的入金账户取对手账户
            accountCodeI = fundTransSet.getC_CA_CODE_BAIL();
            // Example: -500 pays settlement to bail and is stored as 500.
            settMoney = Math.abs(settMoney);
        } else if (settMoney > 0) {
            // A positive amount pays bail to settlement and is left unchanged.
            accountCodeO = fundTransSet.getC_CA_CODE_BAIL();
            accountCodeI = fundTransSet.getC_CA_CODE_SETT();
        }

        fundTransferTrade.setC_TD_TYPE(TradeMarksConsts.ZJHH);
        fundTransferTrade.setC_DV_TYPE_SUB(TradeMarksConsts.ZJHH_HB);
        fundTransferTrade.setC_BUSI_TYPE(busiType);
        fundTransferTrade.setD_TRADE(tradeDate);
        fundTransferTrade.setC_PORT_CODE(portCode);
        fundTransferTrade.setC_PORT_CODE_I(portCode);
        // Both sides use the same portfolio and amount. Each side's C_DC_CODE is read from the
        // cash account chosen above.
        fundTransferTrade.setC_DC_CODE(ActUtil.getCashAccount(accountCodeO).getC_DC_CODE());
        fundTransferTrade.setC_DC_CODE_I(ActUtil.getCashAccount(accountCodeI).getC_DC_CODE());
        fundTransferTrade.setN_TD_MONEY(BigDecimal.valueOf(settMoney));
        fundTransferTrade.setN_TD_MONEY_I(BigDecimal.valueOf(settMoney));
        fundTransferTrade.setD_SETT_DUE(settleDate);
        fundTransferTrade.setD_SETT_DUE_I(settleDate);
        fundTransferTrade.setD_SETT_FACT(settleDate);
        fundTransferTrade.setD_SETT_FACT_I(settleDate);
        fundTransferTrade.setC_CA_CODE_SETT_DUE(accountCodeO);
        fundTransferTrade.setC_CA_CODE_SETT_DUE_I(accountCodeI);
        // The trade is marked as audited (state 1), with the current user as operator and modifier
        // and the current time as modify and audit time.
        fundTransferTrade.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);
        fundTransferTrade.setD_DATE(new Date());
        fundTransferTrade.setAuditState(1);
        fundTransferTrade.setModifier(ContextFactory.getContext().getUserCode());
        fundTransferTrade.setModifyDate(YssFun.formatDatetime(new Date()));
        fundTransferTrade.setOperator(ContextFactory.getContext().getUserCode());
        fundTransferTrade.setAuditDate(YssFun.formatDatetime(new Date()));

        // tyName stays empty if the vocabulary cache or the business-type entry is missing.
        VocCache vocCache = (VocCache) CacheManager.getInstance().getCache(CacheGroup.VOC);
        String tyName = "";
        if (null != vocCache) {
            Vocabulary voc = vocCache.getCacheByKey(fundTransSet.getC_BUSI_TYPE());
            if(voc != null) {
                tyName = voc.getC_DV_NAME();
            }
        }
        // With a security code, the description is the code, an underscore, the security name and
        // then tyName. A security that is not in the cache gives an empty name.
        if (!StringUtil.IsNullOrEmpty(secCode)) {
            SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
            String secName = "";
            if(null != secBaseCache.getCacheByKey(secCode)) {
                secName = secBaseCache.getCacheByKey(secCode).getC_SEC_NAME();
            }
            fundTransferTrade.setC_DESC(secCode + "_" + secName + tyName);
        }
        // Without a security code, the description falls back to the type name alone.
        if (StringUtil.IsNullOrEmptyT(fundTransferTrade.getC_DESC())) {
            fundTransferTrade.setC_DESC(tyName);
        }
        return fundTransferTrade;
    }
}
