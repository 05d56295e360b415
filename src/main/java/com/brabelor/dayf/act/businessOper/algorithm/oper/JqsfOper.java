/*
 * Prices the part of a security's booked balance that each outgoing trade removes, mostly as money
 * balance times traded quantity over held quantity, with variants for zero-quantity, fund, ETF,
 * moving-average and FIFO cases. Each public *Oper method fixes a money item and a quantity item
 * and passes the batch to one worker. The worker builds conditions with buildStatsCond, reads
 * balances through AdmStockStats for a date chosen from actParams settings, and walks the trades
 * in order, pricing each trade that shares a unique condition against what the previous one left.
 * modifyResultMap and resultFor are written by controlYhjZqSell and read by modifyMoney, so call
 * order on one instance matters.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.dzsxgzmxBook.service.IDzsxgzmxBookService;
import com.brabelor.dayf.act.businessOper.dao.InvestTradeDAO;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.common.co.bizlog.Status;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.pub.func.fi.adm.FidcProcessor;

import dataservice.comm.pojo.SecBase;

import executlog.CommInfoType;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 截取算法：按库存数量比例截取各核算科目的金额
 */
public class JqsfOper extends AbAlgorithmOper {

    /**
     * 修正计算结果
     */
    private HashMap<String, ArithResult> modifyResultMap = null;
    /**
     * Gross buy totals from the most recent controlYhjZqSell call on this instance. That method
     * stores in modifyResultMap only the part above this value, then raises this value to the new
     * gross. Example: a first call that sees buys of 100 stores 100 and leaves 100 here; a second
     * call that sees 150 stores 50 and leaves 150. It starts null, is created on first use, is
     * never reset in this class and is not keyed by security, so it carries over between trades
     * handled by the same instance.
     */
    private ArithResult resultFor = null;
    
    /**
     * 构造函数
     * 
     * @component JqsfOper
     * @param port
     * @param accDate
     */
    public JqsfOper(String port, Date accDate) {
        // port and accDate are the portfolio code and accounting date that every balance query,
        // trade query and FIFO lookup below is filtered by.
        super(port, accDate);
    }

    /**
     * 设置修正计算结果
     * 
     * @method setModifyResult
     * @param resultMap
     */
    public void setModifyResult(HashMap<String, ArithResult> resultMap) {

        // The map is kept by reference. modifyMoney reads it using security code plus trade
        // attribute as the key, and controlYhjZqSell puts entries into it, so a map passed in here
        // is written to as well as read.
        this.modifyResultMap = resultMap;
    }

    /**
     * 卖出成本
     */
    public List<Object> mccbOper(List<SecTradeEntity> entityPojos) throws Exception {
    	
    	// tmpList collects the trades that are not priced from the FIFO table; after the loop they
    	// go through one of the proportional paths, and their results are appended after any FIFO
    	// results.
    	List<SecTradeEntity> tmpList = new ArrayList<SecTradeEntity>();
    	List<Object> result = new ArrayList<>();
    	SecTradeEntity tmp; 
    	for (int i = 0; i < entityPojos.size(); i++) {
    		tmp = entityPojos.get(i);
    		// Under the cost-carry setting "QH_XJXCJS" for this portfolio, variety and market,
    		// trades outside the three listed investment classes take their cost directly from
    		// xjxcStats with one result each. Trades in those classes, and all trades under any
    		// other setting, fall back to proportional pricing.
    		if (actParams.getCbjzfssz(port, tmp.getSecVariety(), tmp.getMarket()).equals("QH_XJXCJS")) {
    			if (!TradeMarksConsts.KGCSL.equals(tmp.getInvestClass()) && !TradeMarksConsts.CYDQL.equals(tmp.getInvestClass()) 
    					&& !TradeMarksConsts.YSDKL.equals(tmp.getInvestClass())) {
    				result.add(xjxcStats(tmp, AccountItems.ZQTZ_CB.name()));
    			} else {
    				tmpList.add(tmp);
    			}
    		} else {
    			tmpList.add(tmp);
    		}
    		
    	}
    	// The branches are tried in order: a fund sale with AO_JJ_LCMCCJJEJS set goes to
    	// jqsfAmoZeroStats, a stock sale with the same flag goes to gpmcJqsfStats, a fund sale
    	// with AO_JJ_ETF_SHMCCB set is split between ETF and non-ETF pricing, and CNSS_SH with
    	// that flag goes to the redemption path. Everything else uses jqsfStats. Only the first
    	// two tests check bizElement for null.
    	if (tmpList.size() > 0) {
    		if (bizElement != null && "JJJY_SELL".equals(bizElement.getBusinessCode().name()) 
                  && VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_JJ_LCMCCJJEJS"))) {
            	result.addAll(jqsfAmoZeroStats(tmpList,AccountItems.ZQTZ_CB.name(), AccountItems.ZQTZ_CB.name()));
        	} else if (bizElement != null && "GPJY_SELL"
        			.equals(bizElement.getBusinessCode().name()) && VocabularyConsts.ZHEN
        			.equals(actParams.actSummaryParams.get("AO_JJ_LCMCCJJEJS"))) {
        		// gpmcJqsfStats adds fair-value and impairment balances to the denominator for
        		// zero-quantity trades.
        		result.addAll(gpmcJqsfStats(tmpList,AccountItems.ZQTZ_CB.name(), AccountItems.ZQTZ_CB.name()));
        	} else if ("JJJY_SELL".equals(bizElement.getBusinessCode().name()) && VocabularyConsts.ZHEN
        			.equals(actParams.actSummaryParams.get("AO_JJ_ETF_SHMCCB"))) {
        		// This branch builds its own list and appends it to result, so FIFO results already
        		// added to result are kept in what it returns.
        		List<Object> result1 = new ArrayList<Object>();
        		List<SecTradeEntity> entityPojosEtf = new ArrayList<SecTradeEntity>();
        		List<SecTradeEntity> entityPojosNotEtf = new ArrayList<SecTradeEntity>();
                // This loop iterates tmpList, so FIFO-handled entities are not processed here
                // a second time.
                for (int i = 0; i < tmpList.size(); i++) {
                    SecTradeEntity entityPojo = tmpList.get(i);
                    String zqpz = entityPojo.getSecVariety();
                    // indexOf(...) > 0 requires "ETF" to appear after the first character.
                    // "JJ_ETF" goes to the ETF list, while a variety that begins with "ETF" goes
                    // to the non-ETF list.
                    if (zqpz.indexOf("ETF") > 0) {
                        entityPojosEtf.add(entityPojo);
                    } else {
                        entityPojosNotEtf.add(entityPojo);
                    }
                }
                // ETF trades are priced from subscription cost since the previous day. The others
                // use the ordinary proportional method. ETF results come before non-ETF results,
                // so a mixed batch is returned in a different order from tmpList.
                List<Object> resultEtf = jqsfAmoZeroStatsJJMC(entityPojosEtf,AccountItems.ZQTZ_CB.name(),
                        AccountItems.ZQTZ_CB.name());
        		List<Object> resultNotEtf = jqsfStats(entityPojosNotEtf, AccountItems.ZQTZ_CB.name(),
                        AccountItems.ZQTZ_CB.name());
        		// Both workers return null for an empty input list, which happens when every trade
        		// falls into the other group.
        		if (resultEtf != null && !resultEtf.isEmpty()) {
        			result1.addAll(resultEtf);
                }
        		if (resultNotEtf != null && !resultNotEtf.isEmpty()) {
        			result1.addAll(resultNotEtf);
                }
        		result.addAll(result1);
        		return result;
        	} else if ("CNSS_SH".equals(bizElement.getBusinessCode().name()) && VocabularyConsts.ZHEN
                    .equals(actParams.actSummaryParams.get("AO_JJ_ETF_SHMCCB"))) {
                // jqsfAmoZeroStatsCNSH returns a single result built from the first element of the
                // list it receives, which here is entityPojos.
                result.addAll(jqsfAmoZeroStatsCNSH(entityPojos,AccountItems.ZQTZ_CB.name(),
                        AccountItems.ZQTZ_CB.name()));
            } else {
        		result.addAll(jqsfStats(tmpList, AccountItems.ZQTZ_CB.name(), AccountItems.ZQTZ_CB.name()));
        	}
    	}
        return result;
    }

    /**
     * 按 YSK_GL 科目截取金额
     */
    public List<Object> zcGLOper(List<SecTradeEntity> entityPojos) throws Exception {

        // The money item (YSK_GL) and the quantity item (ZQTZ_CB) differ, so jqsfStats takes its
        // separate-items branch: money comes from the YSK_GL balance and the held quantity from
        // the cost balance.
        return jqsfStats(entityPojos, AccountItems.YSK_GL.name(), AccountItems.ZQTZ_CB.name());
    }

    /**
     * 投资收益-差价收入
     */
    public List<Object> zcCjsrOper(List<SecTradeEntity> entityPojos) throws Exception {

        // Money is read from the TZSY_CJSR balance and prorated by the quantity held under
        // ZQTZ_CB.
        return jqsfStats(entityPojos, AccountItems.TZSY_CJSR.name(), AccountItems.ZQTZ_CB.name());
    }

    /**
     * 成本均摊算法
     */  
    public List<Object> allocationCostOper(List<SecTradeEntity> entityPojos, String portCode) throws Exception {

        // portCode replaces the instance's port for the settings lookup and for the quantity
        // balance query in movingAverage.
        return movingAverage(entityPojos, AccountItems.ZQTZ_CB.name(), AccountItems.ZQTZ_CB.name(), portCode);
    }

    /**
     * 卖出成本（负债）
     */
    public List<Object> mccbfzOper(List<SecTradeEntity> entityPojos) throws Exception {

        // The liability side keeps money and quantity on the same item, ZQFZ_CB, so jqsfStats
        // takes its same-item branch.
        return jqsfStats(entityPojos, AccountItems.ZQFZ_CB.name(), AccountItems.ZQFZ_CB.name());
    }

    /**
     * 债券投资估值损益 公允价值变动（资产）
     */
    public List<Object> zqtzGybdOper(List<SecTradeEntity> entityPojos) throws Exception {

        // This uses the same two special routes as mccbOper, but without the FIFO split or the ETF
        // and redemption paths. Only the second test checks bizElement for null.
        if ("JJJY_SELL".equals(bizElement.getBusinessCode().name()) 
            && VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_JJ_LCMCCJJEJS"))) {
            return jqsfAmoZeroStats(entityPojos,AccountItems.ZQTZ_GYBD.name(), AccountItems.ZQTZ_CB.name());
        } else if (bizElement != null && "GPJY_SELL"
            .equals(bizElement.getBusinessCode().name()) && VocabularyConsts.ZHEN
            .equals(actParams.actSummaryParams.get("AO_JJ_LCMCCJJEJS"))) {
            return gpmcJqsfStats(entityPojos,AccountItems.ZQTZ_GYBD.name(), AccountItems.ZQTZ_CB.name());
        } else {
            return jqsfStats(entityPojos, AccountItems.ZQTZ_GYBD.name(), AccountItems.ZQTZ_CB.name());
        }
    }

    /**
     * 债券投资估值损益 公允价值变动（负债）
     */
    public List<Object> zqfzGybdOper(List<SecTradeEntity> entityPojos) throws Exception {

        // Fair-value change on the liability side is prorated by the quantity held under ZQFZ_CB.
        return jqsfStats(entityPojos, AccountItems.ZQFZ_GYBD.name(), AccountItems.ZQFZ_CB.name());
    }

    /**
     * 按 ZQTZ_YZJ 科目截取金额
     */
    public List<Object> zqtzYzjOper(List<SecTradeEntity> entityPojos) throws Exception {

        // For ZQTZ_YZJ, jqsfStats also hands the held quantity of redemption and conversion trades
        // to FidcProcessor through recordYzjAmount.
        return jqsfStats(entityPojos, AccountItems.ZQTZ_YZJ.name(), AccountItems.ZQTZ_CB.name());
    }

    /**
     * 公允价值变动
     */
    public List<Object> gybdOper(List<SecTradeEntity> entityPojos) throws Exception {

        return jqsfStats(entityPojos, AccountItems.GYBD.name(), AccountItems.ZQTZ_CB.name());
    }

    /**
     * 应收利息-债券
     */
    public List<Object> yslxZqOper(List<SecTradeEntity> entityPojos) throws Exception {

        return jqsfStats(entityPojos, AccountItems.YSLX_ZQ.name(), AccountItems.ZQTZ_CB.name());
    }

    /**
     * 交易费用
     */
    public List<Object> jyfyOper(List<SecTradeEntity> entityPojos) throws Exception {

        return jqsfStats(entityPojos, AccountItems.JYFY.name(), AccountItems.ZQTZ_CB.name());
    }

    /**
     * 利息收入-债券
     */
    public List<Object> lxsrZqOper(List<SecTradeEntity> entityPojos) throws Exception {

        return jqsfStats(entityPojos, AccountItems.LXSR_ZQ.name(), AccountItems.ZQTZ_CB.name());
    }

    /**
     * 资本公积
     */
    public List<Object> zbgjOper(List<SecTradeEntity> entityPojos) throws Exception {

        return jqsfStats(entityPojos, AccountItems.ZBGJ.name(), AccountItems.ZQTZ_CB.name());
    }

    /**
     *投资收益——买卖证券差价收入
     */
    public List<Object> tzsyCjsrOper(List<SecTradeEntity> entityPojos) throws Exception {

        return jqsfStats(entityPojos, AccountItems.TZSY_CJSR.name(), AccountItems.ZQTZ_CB.name());
    }

    /**
     * 应收股票股利-成本
     */
    public List<Object> ysgjcbOper(List<SecTradeEntity> entityPojos) throws Exception {

        // Both items are YSG_CB, so money and quantity come from the same stock-dividend
        // receivable balance.
        return jqsfStats(entityPojos, AccountItems.YSGJ_CB.name(), AccountItems.YSGJ_CB.name());
    }

    /**
     * 应收股票股利-公允损益
     */
    public List<Object> ysgjGybdOper(List<SecTradeEntity> entityPojos) throws Exception {

        // The remaining methods in this group each differ only in the money item passed and
        // prorate by either the ZQTZ_CB or the YSGJ_CB quantity.
        return jqsfStats(entityPojos, AccountItems.YSGJ_GYBD.name(), AccountItems.YSGJ_CB.name());
    }

    /**
     * 估值增值科目-公允价值变动损益
     */
    public List<Object> ysgjGyjzbdsyOper(List<SecTradeEntity> entityPojos) throws Exception {

        return jqsfStats(entityPojos, AccountItems.GYBD.name(), AccountItems.YSGJ_CB.name());
    }

    /**
     * 应收股票股利-投资收益-买卖股票差价收入
     */
    public List<Object> ysgjTzsyCjsrOper(List<SecTradeEntity> entityPojos) throws Exception {

        return jqsfStats(entityPojos, AccountItems.TZSY_CJSR.name(), AccountItems.YSGJ_CB.name());
    }

    /**
     * 减值准备
     * 
     * @method jzzbOper
     * @param entityPojos
     * @return
     * @throws Exception
     */
    public List<Object> jzzbOper(List<SecTradeEntity> entityPojos) throws Exception {

        // Impairment on a stock sale flagged by AO_JJ_LCMCCJJEJS goes through gpmcJqsfStats; every
        // other case uses plain proration.
        if ("GPJY_SELL".equals(bizElement.getBusinessCode().name()) 
            && VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_JJ_LCMCCJJEJS"))) {
            return gpmcJqsfStats(entityPojos,AccountItems.JZZB.name(), AccountItems.ZQTZ_CB.name());
        } else {
            return jqsfStats(entityPojos, AccountItems.JZZB.name(), AccountItems.ZQTZ_CB.name());
        }
    }

    /**
     * 资产减值损失
     * 
     * @method zcjzssOper
     * @param entityPojos
     * @return
     * @throws Exception
     */
    public List<Object> zcjzssOper(List<SecTradeEntity> entityPojos) throws Exception {

        return jqsfStats(entityPojos, AccountItems.ZCJZSS.name(), AccountItems.ZQTZ_CB.name());
    }

    /**
     * 投资收益-红利收入
     * 
     * @method tzsyHlsrOper
     * @param entityPojos
     * @return
     * @throws Exception
     */
    public List<Object> tzsyHlsrOper(List<SecTradeEntity> entityPojos) throws Exception {

        return jqsfStats(entityPojos, AccountItems.TZSY_HLSR.name(), AccountItems.ZQTZ_CB.name());
    }

    /**
     * 构建条件
     * 
     * @method buildStatsCond
     * @param entityPojos
     * @param accountItem
     * @return
     */
    public HashMap<SecTradeEntity, SecStatsCondition> buildStatsCond(List<SecTradeEntity> entityPojos, String accountItem) {
        // Returns null when the list is empty or the item is null, and an empty or partial map
        // when conditions are dropped. Callers that look up a trade missing from the map get null.
        HashMap<SecTradeEntity, SecStatsCondition> result = null;
        if (entityPojos == null || entityPojos.size() == 0 || accountItem == null) {
            return result;
        }
        result = new HashMap<SecTradeEntity, SecStatsCondition>();
        SecStatsCondition statsCond = null;
        for (SecTradeEntity pojo : entityPojos) {
            statsCond = new SecStatsCondition();
            // Missing attributes become a single space, so every condition carries non-null fields
            // for the level adjustment and for building its key.
            statsCond.setSecCode(pojo.getSecCode() == null ? " " : pojo.getSecCode());
            statsCond.setAccountItem(accountItem);
            statsCond.setCury(pojo.getCury() == null ? " " : pojo.getCury());
            statsCond.setInvestClass(pojo.getInvestClass() == null ? " " : pojo.getInvestClass());
            statsCond.setIssueMode(pojo.getIssueMode() == null ? " " : pojo.getIssueMode());
            statsCond.setSecVariety(pojo.getSecVariety() == null ? " " : pojo.getSecVariety());
            statsCond.setTradeAttribute(pojo.getTradeAttribute() == null ? " " : pojo.getTradeAttribute());
            statsCond.setVarietyDue(pojo.getVarietyDue() == null ? " " : pojo.getVarietyDue());
            // actLevel holds, per account item, the level settings that
            // modifyStatsConditionByLevel applies to reshape the condition. A null return leaves
            // this trade out of the result map.
            HashMap<String, Integer> itemLevel = actParams.actLevel.get(statsCond.getAccountItem());
            statsCond = AdmStockStats.modifyStatsConditionByLevel(itemLevel, statsCond);

            if (statsCond == null) {
                continue;
            }
            result.put(pojo, statsCond);
        }
        return result;
    }

    /**
     * Prorates the balance of moneyActItem over the quantity held under amountActItem for every
     * trade, returning one result per trade in input order. It returns null when an argument is
     * missing, when bizElement is null, when the money balance query returns null, or as soon as
     * the detail log is marked FAIL, in which case results already computed are dropped.
     */
    private List<Object> jqsfStats(List<SecTradeEntity> entityPojos, String moneyActItem, String amountActItem)
          throws Exception {
        List<Object> result = null;
        HashMap<SecTradeEntity, SecStatsCondition> gybdStatsCond = null;
        HashMap<SecStatsCondition, ArithResult> gybdStatsResult = null;
        SecStatsCondition secGybdStatsCond = null;
        ArithResult gybdItemResult = null;
        if (entityPojos == null || entityPojos.isEmpty() || moneyActItem == null 
            || amountActItem == null || bizElement == null) {
            return null;
        }
        // The settings read here are: AO_SP_FCHB_CB, the date basis for fund split and merge
        // trades; AO_QT_CBJZ_002, the general date basis; A0_QT_CBJZ_001, the number of places the
        // unit cost or ratio is rounded to, where 0 means no intermediate rounding;
        // AO_QT_CBJZ_003, the proration method; and AO_JJ_HB_CBJS, the money-fund method.
        String cbjzMode2 = actParams.actSummaryParams.get("AO_SP_FCHB_CB");
        String cbjzMode = actParams.actSummaryParams.get("AO_QT_CBJZ_002");
        int point = YssFun.toInt(actParams.actSummaryParams.get("A0_QT_CBJZ_001"));
        // When AO_QT_CBJZ_004 is empty the rounding-order mode defaults to CBJZ_DCJS_DJDSF.
        // calcJzje treats every value other than CBJZ_DCJS_GJDSF with its 15-digit HALF_UP path.
        String ydjqdcjs = "CBJZ_DCJS_DJDSF";
        if (!StringUtil.IsNullOrEmpty(actParams.actSummaryParams.get("AO_QT_CBJZ_004"))) {
            ydjqdcjs = actParams.actSummaryParams.get("AO_QT_CBJZ_004");
        }
       
        String mccbjsff = actParams.actSummaryParams.get("AO_QT_CBJZ_003");
        String lcZeroBool = actParams.actSummaryParams.get("AO_JJ_LCMCCJJEJS");
        String businessCode = bizElement.getBusinessCode().name();
        String hbjjmccbjsff = actParams.actSummaryParams.get("AO_JJ_HB_CBJS");
        // The security cache provides SecBase for face value and variety code, which calcJzje
        // needs for the money-fund rule.
        SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        SecBase benSecBase = null;
        Date statsDate = null;
        Date statsDateJJ = null;
        Date statsDateJJZTG = null;
        String cbjzMode_jj = null;
        String cbjzMode_jjztg = null;
        FidcProcessor  fidcOper = new FidcProcessor(port, accDate, getDbConn());
        // Only the first trade's TradeDtCode is checked, so the whole batch uses one date. A fund
        // split or merge under a basis other than YQTYWXT uses AO_SP_FCHB_CB (ZRJQPJ means the day
        // before, DRJQPJ means accDate). Otherwise AO_QT_CBJZ_002 decides (ZRJQ means the day
        // before, JRJQ means accDate). Any other value leaves statsDate null.
        if (entityPojos.get(0).getTradeDtCode() != null && (entityPojos.get(0).getTradeDtCode().equalsIgnoreCase
        (TradeMarksConsts.ZQSP_JJFC) && !cbjzMode2.equalsIgnoreCase(VocabularyConsts.YQTYWXT)
            || entityPojos.get(0).getTradeDtCode().equalsIgnoreCase(TradeMarksConsts.ZQSP_JJHB)
            && !cbjzMode2.equalsIgnoreCase(VocabularyConsts.YQTYWXT))) {
            if (cbjzMode2.equalsIgnoreCase(VocabularyConsts.ZRJQPJ)) {
                statsDate = YssFun.addDay(accDate, -1);
            } else if (cbjzMode2.equalsIgnoreCase(VocabularyConsts.DRJQPJ)) {
                statsDate = accDate;
            }
        } else if (cbjzMode.equalsIgnoreCase(VocabularyConsts.ZRJQ)) {
            statsDate = YssFun.addDay(accDate, -1);
        } else if (cbjzMode.equalsIgnoreCase(VocabularyConsts.JRJQ)) {
        	statsDate = accDate;
        }         
        // Money-market fund varieties (prefix JJ_KFS_HBX_) use their own date: ZHEN means accDate
        // and JIA means the day before.
        cbjzMode_jj = actParams.actSummaryParams.get("AO_JJ_JYHBETFJQ");
        if (VocabularyConsts.ZHEN.equalsIgnoreCase(cbjzMode_jj)) {
        	
            statsDateJJ = accDate;
        } else if (VocabularyConsts.JIA.equalsIgnoreCase(cbjzMode_jj)) {
            statsDateJJ = YssFun.addDay(accDate, -1);
        }
        boolean isConsiderSameTrade = true;
        // 构建金额获取条件
                HashMap<SecTradeEntity, SecStatsCondition> amountStatsCond = buildStatsCond(entityPojos, amountActItem);
        // 获取金额
                HashMap<SecStatsCondition, ArithResult> amountStatsResult = AdmStockStats.statsSecStock(getDbConn(), port, statsDate,
                new ArrayList<>(amountStatsCond.values()), actParams.actLevel);
        //货币基金金额--按 AO_JJ_JYHBETFJQ 确定的日期统计
        HashMap<SecStatsCondition, ArithResult> amountStatsResultJJ= amountStatsResult;
        // This compares references, not values. The extra query is skipped when both variables
        // hold the accDate object itself.
        if (statsDateJJ != statsDate) {
            amountStatsResultJJ = AdmStockStats.statsSecStock(getDbConn(), port, statsDateJJ,
                    new ArrayList<>(amountStatsCond.values()), actParams.actLevel);
        }
        
        //基金转托管金额--按 AO_QT_CBJZ_006 确定的日期统计
        cbjzMode_jjztg = actParams.actSummaryParams.get("AO_QT_CBJZ_006");
        // Fund transfer-custody trades use AO_QT_CBJZ_006, with ZRJQ meaning the day before and
        // JRJQ meaning accDate, and again a reference comparison decides whether a third query
        // runs.
        if (VocabularyConsts.ZRJQ.equalsIgnoreCase(cbjzMode_jjztg)){
            statsDateJJZTG = YssFun.addDay(accDate, -1);
        }else if(VocabularyConsts.JRJQ.equalsIgnoreCase(cbjzMode_jjztg)){
            statsDateJJZTG = accDate;        
        }
        HashMap<SecStatsCondition, ArithResult> amountStatsResultJJ2 = amountStatsResult;
        if (statsDateJJZTG != statsDate) {
            amountStatsResultJJ2 = AdmStockStats.statsSecStock(getDbConn(), port, statsDateJJZTG,
                    new ArrayList<>(amountStatsCond.values()), actParams.actLevel);
        }
        result = new ArrayList<>();
        // Holds the last result priced for each unique condition, so the next trade in the same
        // chain is charged only against the balance the previous one left. A clone is stored, so
        // the list entry and the chain entry are separate objects.
        HashMap<String, ArithResult> sameTradeJqResult = new HashMap<String, ArithResult>();
        // In the same-item case one balance record supplies the money and the held quantity.
        if (moneyActItem.equalsIgnoreCase(amountActItem)) {
            // Fair-value balances are loaded only for fund sales under AO_JJ_LCMCCJJEJS. They
            // supply the fair-value part of the denominator when a trade has zero quantity.
            if ("JJJY_SELL".equals(businessCode) 
                && VocabularyConsts.ZHEN.equals(lcZeroBool)) {
                gybdStatsCond = buildStatsCond(entityPojos, AccountItems.ZQTZ_GYBD.name());
                gybdStatsResult = AdmStockStats.statsSecStock(getDbConn(), port, statsDate,
                    new ArrayList<>(gybdStatsCond.values()), actParams.actLevel);
            }
            for (SecTradeEntity entityPojo : entityPojos) {
                // Bond circulation of trades with issue mode WSS_WS_DZSX takes money from the
                // IDzsxgzmxBookService book rather than from proration: element 0 for ZQTZ_CB and
                // element 1 for ZQTZ_GYBD. Any other item adds a null entry. These trades never
                // enter the chain, so they do not reduce later trades.
                if (BusinessCodes.ZQLT_ZQLT.name().equals(businessCode) 
                    && TradeMarksConsts.WSS_WS_DZSX.equals(entityPojo.getIssueMode())) {
                    IDzsxgzmxBookService dzsxBookService = (IDzsxgzmxBookService)
                        YssServiceFactory.getInstance().createService(IDzsxgzmxBookService.class);
                    double[] money = dzsxBookService.getDzsxMoney(port, entityPojo.getSecCode(), accDate);                    
                    ArithResult jqResult = null;
                    if (AccountItems.ZQTZ_CB.name().equals(moneyActItem)) {
                        jqResult  = new ArithResult(entityPojo.getJysl(), money[0], money[0]);
                    } else if (AccountItems.ZQTZ_GYBD.name().equals(moneyActItem)) {
                        jqResult  = new ArithResult(entityPojo.getJysl(), money[1], money[1]);
                    }
                    result.add(jqResult);
                    continue;
                }
                // gybdItemResult is declared outside the loop and is assigned only under these
                // conditions.
                if (gybdStatsCond != null && entityPojo.getJysl() == 0 && "JJJY_SELL".equals(businessCode) 
                    && VocabularyConsts.ZHEN.equals(lcZeroBool)) {
                    secGybdStatsCond = gybdStatsCond.get(entityPojo);
                    if (gybdStatsResult != null) {
                        gybdItemResult = gybdStatsResult.get(secGybdStatsCond);
                    }
                }
                SecStatsCondition secStatsCond = amountStatsCond.get(entityPojo);
                String uniqueCondition = secStatsCond.getUniqueCondition();
                ArithResult moneyItemResult = null;
                // The balance set is chosen per trade. Fund varieties other than money-market
                // funds with a trade code containing "_ZTG" use the transfer-custody date.
                // "JJ_KFS_HBX_" varieties use the money-fund date whatever their trade code. All
                // others use statsDate.
                if (entityPojo.getSecVariety()!=null && entityPojo.getSecVariety().startsWith("JJ")
                    && !entityPojo.getSecVariety().startsWith("JJ_KFS_HBX_")
                    && entityPojo.getTradeDtCode()!=null && entityPojo.getTradeDtCode().contains("_ZTG")){
                    moneyItemResult = amountStatsResultJJ2.get(secStatsCond);
                } else if (entityPojo.getSecVariety() != null && entityPojo.getSecVariety().startsWith("JJ_KFS_HBX_")) {
                	moneyItemResult = amountStatsResultJJ.get(secStatsCond);
                } else {
                	moneyItemResult = amountStatsResult.get(secStatsCond);
                }
                // An ID starting with "A" gets a separate chain key, so such trades neither reduce
                // nor are reduced by trades of the same security without that prefix.
                if (entityPojo.getID() != null && entityPojo.getID().startsWith("A")) {
                    uniqueCondition += "A";
                }
                ArithResult jqResult = null;
                benSecBase = (SecBase) secCache.getCacheByKey(entityPojo.getSecCode());
                // Chain example: the balance is 1000 units and 10000 money. The first trade of 200
                // takes 10000/1000*200 = 2000. For the second trade of 300, the balance becomes
                // 800 units and 8000 money, and it takes 8000/800*300 = 3000.
                if (sameTradeJqResult.containsKey(uniqueCondition)) {
                    if (isConsiderSameTrade) {
                       ArithResult lastSameTradeJqResult = sameTradeJqResult.get(uniqueCondition);
                       // The balance object is changed in place. The quantity uses magnitudes so a
                       // signed balance still shrinks toward zero, while the money values are
                       // subtracted with their signs.
                       moneyItemResult.setAmount(
                           YssD.sub(moneyItemResult.getAmount().abs(), lastSameTradeJqResult.getAmount().abs()));
                        moneyItemResult.setOrigMoney(
                            YssD.sub(moneyItemResult.getOrigMoney(), lastSameTradeJqResult.getOrigMoney()));
                        moneyItemResult.setPortMoney(
                            YssD.sub(moneyItemResult.getPortMoney(), lastSameTradeJqResult.getPortMoney()));
                        if (entityPojo.getJysl() == 0 && "JJJY_SELL".equals(businessCode) 
                            && VocabularyConsts.ZHEN.equals(lcZeroBool)) {
                            // For zero quantity, calcAmountZeroResult prorates the trade amount
                            // jyje by the money share of money plus fair value. The cap that
                            // follows applies only when both the original and the portfolio figure
                            // exceed the remaining balance. Example: with a balance of 900 and a
                            // result of 950, the result becomes 900.
                            jqResult = calcAmountZeroResult(entityPojo, moneyItemResult, gybdItemResult,
                                moneyItemResult, point);
                            // If only one of the two currencies exceeds the balance, the computed
                            // figures are kept unchanged.
                            if (jqResult.getOrigMoney() > moneyItemResult.getOrigMoney()
                                && jqResult.getPortMoney() > moneyItemResult.getPortMoney()) {
                                jqResult.setOrigMoney(moneyItemResult.getOrigMoney());
                                jqResult.setPortMoney(moneyItemResult.getPortMoney());
                            }
                        } else {
                            // Passing true makes calcJqResult skip modifyMoney, so a buy
                            // correction is not taken again from a balance that the chain has
                            // already reduced.
                            jqResult = calcJqResult(entityPojo, moneyItemResult, moneyItemResult, point, mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs, true);
                        }
                    } else {
                    	if (entityPojo.getJysl() == 0 && "JJJY_SELL".equals(businessCode) 
                            && VocabularyConsts.ZHEN.equals(lcZeroBool)) {
                            jqResult = calcAmountZeroResult(entityPojo, moneyItemResult, gybdItemResult,
                                moneyItemResult, point);
                            if (jqResult.getOrigMoney() > moneyItemResult.getOrigMoney()
                                && jqResult.getPortMoney() > moneyItemResult.getPortMoney()) {
                                jqResult.setOrigMoney(moneyItemResult.getOrigMoney());
                                jqResult.setPortMoney(moneyItemResult.getPortMoney());
                            }
                        }else{
                            jqResult = calcJqResult(entityPojo, moneyItemResult, moneyItemResult, point, mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs, false);
                        }
                    }
                    if (jqResult != null) {
                        // When calcJqResult returns null (date out of scope or no balance), the
                        // earlier chain entry stays and the next trade subtracts the older result
                        // again.
                        sameTradeJqResult.put(uniqueCondition, jqResult.clone());
                    }
                } else {
                    if (entityPojo.getJysl() == 0 && "JJJY_SELL".equals(businessCode) 
                        && VocabularyConsts.ZHEN.equals(lcZeroBool)) {
                        jqResult = calcAmountZeroResult(entityPojo, moneyItemResult, gybdItemResult,
                            moneyItemResult, point);
                        if (jqResult.getOrigMoney() > moneyItemResult.getOrigMoney()
                            && jqResult.getPortMoney() > moneyItemResult.getPortMoney()) {
                            jqResult.setOrigMoney(moneyItemResult.getOrigMoney());
                            jqResult.setPortMoney(moneyItemResult.getPortMoney());
                        }
                    }else{
                        jqResult = calcJqResult(entityPojo, moneyItemResult, moneyItemResult, point, mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs, false);
                    }
                    if (jqResult != null) {
                        ArithResult cloneResult = (ArithResult) jqResult.clone();
                        sameTradeJqResult.put(uniqueCondition, cloneResult);
                    }
                }
               // A failure recorded by calcJqResult, such as a missing-stock error, makes the
               // whole method return null instead of a partial list.
               if (detailLog != null && detailLog.getRecord() != null
                    && detailLog.getRecord().getStatus() != null
                    && Status.FAIL.equals(detailLog.getRecord().getStatus())) {
                   return null;
               }
                result.add(jqResult);
            }
        } else {
            // In the separate-items case, money comes from moneyActItem balances and quantity from
            // the amountActItem balances already loaded. Both are looked up through their own
            // condition maps for the same trade.
            HashMap<SecTradeEntity, SecStatsCondition> moneyStatsCond = buildStatsCond(entityPojos, moneyActItem);
            HashMap<SecStatsCondition, ArithResult> moneyStatsResult = AdmStockStats.statsSecStock(getDbConn(), port, statsDate, new ArrayList<>(moneyStatsCond.values()), actParams.actLevel);
            // Only the main money query is checked for null. The fund-date and transfer-date
            // queries are used as returned.
            if (moneyStatsResult == null) {
                return null;
            }
            //货币基金余额--按 AO_JJ_JYHBETFJQ 确定的日期统计
            HashMap<SecStatsCondition, ArithResult> moneyStatsResultJJ=moneyStatsResult;
            // The same three date variants as for quantities are applied to money balances, so a
            // fund trade gets money and quantity from matching dates only when the two date
            // settings agree.
            if (statsDateJJ != statsDate) {
                moneyStatsResultJJ= AdmStockStats.statsSecStock(getDbConn(), port, statsDateJJ,
                    new ArrayList<>(moneyStatsCond.values()), actParams.actLevel);
            }
            
            
            //基金转托管余额--按 AO_QT_CBJZ_006 确定的日期统计
            HashMap<SecStatsCondition, ArithResult> moneyStatsResultJJ2=moneyStatsResult;
            if (statsDateJJZTG != statsDate) {
                moneyStatsResultJJ2= AdmStockStats.statsSecStock(getDbConn(), port, statsDateJJZTG,
                    new ArrayList<>(moneyStatsCond.values()), actParams.actLevel);
            }
            
            for (SecTradeEntity entityPojo : entityPojos) {
                if (BusinessCodes.ZQLT_ZQLT.name().equals(businessCode) 
                    && TradeMarksConsts.WSS_WS_DZSX.equals(entityPojo.getIssueMode())) {
                    IDzsxgzmxBookService dzsxBookService = (IDzsxgzmxBookService)
                        YssServiceFactory.getInstance().createService(IDzsxgzmxBookService.class);
                    double[] money = dzsxBookService.getDzsxMoney(port, entityPojo.getSecCode(), accDate);
                    
                    ArithResult jqResult = null;
                    if (AccountItems.ZQTZ_CB.name().equals(moneyActItem)) {
                        jqResult  = new ArithResult(entityPojo.getJysl(), money[0], money[0]);
                    } else if (AccountItems.ZQTZ_GYBD.name().equals(moneyActItem)) {
                        jqResult  = new ArithResult(entityPojo.getJysl(), money[1], money[1]);
                    }
                    result.add(jqResult);
                    continue;
                }
                ArithResult moneyItemResult = null;
                if (entityPojo.getSecVariety()!=null && entityPojo.getSecVariety().startsWith("JJ")
                        && !entityPojo.getSecVariety().startsWith("JJ_KFS_HBX_")
                        && entityPojo.getTradeDtCode()!=null && entityPojo.getTradeDtCode().contains("_ZTG")){
                    moneyItemResult = moneyStatsResultJJ2.get(moneyStatsCond.get(entityPojo));
                } else if (entityPojo.getSecVariety() != null && entityPojo.getSecVariety().startsWith("JJ_KFS_HBX_")) {
                    moneyItemResult = moneyStatsResultJJ.get(moneyStatsCond.get(entityPojo));
                } else {
                    moneyItemResult = moneyStatsResult.get(moneyStatsCond.get(entityPojo));
                }
                
                // With no money balance the trade gets a zero result and does not join the chain,
                // so the next trade of the same key starts from the full balance.
                if (moneyItemResult == null) {
                    result.add(new ArithResult(0, 0, 0));
                    continue;
                }
                ArithResult amountItemResult = amountStatsResult.get(amountStatsCond.get(entityPojo));
                SecStatsCondition secStatsCond = moneyStatsCond.get(entityPojo);
                // The account item is blanked before the key is taken, so the chain key reflects
                // only the security attributes. The money balance was already fetched with the
                // full condition.
                secStatsCond.setAccountItem(VocabularyConsts.Blank);
                String uniqueCondition = secStatsCond.getUniqueCondition();
                if (entityPojo.getID() != null && entityPojo.getID().startsWith("A")) {
                    uniqueCondition += "A";
                }
                ArithResult jqResult = null;
                benSecBase = (SecBase) secCache.getCacheByKey(entityPojo.getSecCode());
                if (sameTradeJqResult.containsKey(uniqueCondition)) {
                    if (isConsiderSameTrade) {
                        ArithResult lastSameTradeJqResult = sameTradeJqResult.get(uniqueCondition);
                        // The quantity is reduced on the quantity-item record and the money on the
                        // money-item record, each by the previous trade's result.
                        amountItemResult.setAmount(YssD.sub(amountItemResult.getAmount().abs(), lastSameTradeJqResult.getAmount().abs()));
                        moneyItemResult.setOrigMoney(YssD.sub(moneyItemResult.getOrigMoney(), lastSameTradeJqResult.getOrigMoney()));
                        moneyItemResult.setPortMoney(YssD.sub(moneyItemResult.getPortMoney(), lastSameTradeJqResult.getPortMoney()));
                        if (entityPojo.getJysl() == 0 && "JJJY_SELL".equals(businessCode) 
                            && VocabularyConsts.ZHEN.equals(lcZeroBool)) {
                            // Here the quantity-item record stands in as the main money base and
                            // the money-item record serves as both the second addend and the
                            // numerator. Example: cost money 8000, fair value 2000 and jyje 5000
                            // give 2000/(8000+2000)*5000 = 1000.00.
                            jqResult = calcAmountZeroResult(entityPojo, amountItemResult, moneyItemResult,
                                moneyItemResult, point);
                        } else {
                            // isConsiderSameTrade is true, so no buy correction is applied to this
                            // already-reduced balance.
                            jqResult = calcJqResult(entityPojo, moneyItemResult, 
                                amountItemResult, point, mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs, true);
                        }
                    } else {
                        if (entityPojo.getJysl() == 0 && "JJJY_SELL".equals(businessCode) 
                            && VocabularyConsts.ZHEN.equals(lcZeroBool)) {
                            jqResult = calcAmountZeroResult(entityPojo, amountItemResult, moneyItemResult,
                                moneyItemResult, point);
                        } else {
                            jqResult = calcJqResult(entityPojo, moneyItemResult,
                                amountItemResult, point, mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs, false);
                        }
                    }
                    if (jqResult != null) {
                        sameTradeJqResult.put(uniqueCondition, jqResult.clone());
                    }
                } else {
                    if (entityPojo.getJysl() == 0 && "JJJY_SELL".equals(businessCode) 
                        && VocabularyConsts.ZHEN.equals(lcZeroBool)) {
                        jqResult = calcAmountZeroResult(entityPojo, amountItemResult, moneyItemResult,
                            moneyItemResult, point);
                    } else {
                        jqResult = calcJqResult(entityPojo, moneyItemResult, amountItemResult, point, mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs, false);
                    }
                    if (jqResult != null) {
                        ArithResult cloneResult = (ArithResult) jqResult.clone();
                        sameTradeJqResult.put(uniqueCondition, cloneResult);
                    }
                } 
                if (detailLog != null && detailLog.getRecord() != null
                    && Status.FAIL.equals(detailLog.getRecord().getStatus())) {
                    return null;
                } 
                result.add(jqResult);
                
                // This runs for every trade priced in this branch. It records a quantity only for
                // ZQTZ_YZJ redemption and conversion trades.
                recordYzjAmount(moneyActItem, entityPojo, amountItemResult, fidcOper);
            }
        }
        // Runs once after all trades, using the quantities collected by recordYzjAmount. Early
        // null returns skip it.
        fidcOper.generateFidcIncomes();
        return result;
    }
    
    /**
     * ZQTZ_YZJ 科目下的兑付、转换类业务，记录库存数量
     * 
     * @method recordYzjAmount
     * @param moneyActItem
     * @param entityPojo
     * @param amountItemResult
     * @param fidcOper
     */
    private void recordYzjAmount(String moneyActItem, SecTradeEntity entityPojo, 
        ArithResult amountItemResult, FidcProcessor fidcOper){
        
        // Only ZQTZ_YZJ pricing of redemption (ZQJY_DF) or conversion (ZQZH_ZTG, ZQZH_ZZG,
        // ZQZH_ZQDH) trades records anything. The quantity passed is the held balance from the
        // quantity item, after any chain reduction.
        if (AccountItems.ZQTZ_YZJ.name().equals(moneyActItem)         
            && entityPojo.getTradeDtCode()!=null
            && (BusinessCodes.ZQJY_DF.name().equals(entityPojo.getTradeDtCode()) 
               || BusinessCodes.ZQZH_ZTG.name().equals(entityPojo.getTradeDtCode())
               || BusinessCodes.ZQZH_ZZG.name().equals(entityPojo.getTradeDtCode())
               || BusinessCodes.ZQZH_ZQDH.name().equals(entityPojo.getTradeDtCode()))) {
            
            // The value is stored against the trade in FidcProcessor, whose generateFidcIncomes
            // call at the end of jqsfStats uses it.
            fidcOper.putOtherAmount(entityPojo, amountItemResult.getAmount().doubleValue());
        }       
    }

    /**
     * 计算截取结果
     * 
     * @method calcJqResult
     * @param entityPojo
     * @param moneyItemResult
     * @param amountItemResult
     * @param point
     * @return
     */
    public ArithResult calcJqResult(SecTradeEntity entityPojo, ArithResult moneyItemResult, ArithResult amountItemResult, int point, String mccbjsff,
                                    String hbjjmccbjsff, String moneyActItem, SecBase benSecBase, String ydjqdcjs, Boolean isConsiderSameTrade) {
        // Prices one trade in proportion to the balance. It returns null when the trade is out of
        // date scope or the quantity balance is missing. isConsiderSameTrade tells it whether the
        // balance has already been reduced by an earlier trade in the chain; if not, pending buy
        // corrections are applied first.
        ArithResult jqResult = null;
        LogInfoBuilder logInfoBuilder = null;
        InfoPlaceHolder placeHolder = new InfoPlaceHolder();
        placeHolder.setSecCode(entityPojo.getSecCode());
        placeHolder.setAmount(amountItemResult == null ? 0 : amountItemResult.getAmount().doubleValue());
        placeHolder.setJysl(entityPojo.getJysl());
        List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
        String AO_ZQ_DQBJLXQF = actParams.actSummaryParams.get("AO_ZQ_DQBJLXQF");
        // Pricing happens when AO_ZQ_DQBJLXQF is ZHEN and the business is JYJS_ZQJS or JYJS_ZQDF,
        // when the trade date is null, or when it equals accDate. Date.equals compares exact
        // instants, so a trade date with a different time of day counts as another day.
        if ((VocabularyConsts.ZHEN.equalsIgnoreCase(AO_ZQ_DQBJLXQF)&&("JYJS_ZQJS".equals(bizElement.getBusinessCode().name())||
        		"JYJS_ZQDF".equals(bizElement.getBusinessCode().name())))
        		||entityPojo.getTradeDate()==null||entityPojo.getTradeDate().equals(accDate)) {
            // A missing money balance is treated as zero, so the trade is still priced at zero
            // money.
            if (moneyItemResult == null) {
                moneyItemResult = new ArithResult(0, 0, 0);
            }
            // A missing quantity balance logs KCCHECK_ERROR only for a nonzero quantity, with a
            // detail log present and a trade code other than QZ_PG. The method returns null in
            // every such case.
            if (amountItemResult == null) {
                if (entityPojo.getJysl() != 0 && detailLog != null && detailLog.getRecord() != null && !"QZ_PG".equals(entityPojo.getTradeDtCode())) {
                   logInfoBuilder = new LogInfoBuilder();
                   logInfoBuilder.buildCommonInfo(CommInfoType.KCCHECK_ERROR, placeHolder);
                   detailLog.createErrorInfoTableLog(logInfoBuilder, operation);
               }
               return null;
            }
            // The date basis is looked up per variety and market. Money-market funds are then
            // overridden by AO_JJ_JYHBETFJQ: ZHEN selects JRJQ and JIA selects ZRJQ.
            String cbjzMode = actParams.getCbjzfssz(port, entityPojo.getSecVariety(), entityPojo.getMarket());
            String cbjzMode_jj = actParams.actSummaryParams.get("AO_JJ_JYHBETFJQ");
            if (VocabularyConsts.ZHEN.equalsIgnoreCase(cbjzMode_jj) 
            	&& entityPojo.getSecVariety() != null && entityPojo.getSecVariety().startsWith("JJ_KFS_HBX_")) {
                cbjzMode = VocabularyConsts.JRJQ;
            } else if (VocabularyConsts.JIA.equalsIgnoreCase(cbjzMode_jj)
            		&& entityPojo.getSecVariety() != null && entityPojo.getSecVariety().startsWith("JJ_KFS_HBX_")) {
                cbjzMode = VocabularyConsts.ZRJQ;
            }
            // Same-day basis only. controlYhjZqSell must run before modifyMoney so that the XCFE
            // bond correction is already in the map when the balance is adjusted.
            if (cbjzMode.equalsIgnoreCase(VocabularyConsts.JRJQ)){    
            	if ("XCFE".equals(entityPojo.getMarket())) {
            		// This runs for chained trades too and updates resultFor, but only non-chained
            		// trades have the correction subtracted.
            		controlYhjZqSell(entityPojo);
            	}
                
            	// modifyMoney reduces the balance by the bonds bought ahead of this sale, so the
            	// sale is prorated over what was held before those buys.
            	if (!isConsiderSameTrade) {
            		modifyMoney(entityPojo.getSecCode(), entityPojo.getTradeAttribute(), moneyItemResult, amountItemResult);
                }
            }
                double originJe = 0;
                double portJe = 0;
            // With a zero held quantity both figures stay 0, and the result still carries the
            // traded quantity.
            if (amountItemResult.getAmount().doubleValue() != 0) {
                originJe = calcJzje(moneyItemResult.getOrigMoney(), Math.abs(amountItemResult.getAmount().doubleValue()), 
                    point, entityPojo.getJysl(), mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs);
                portJe = calcJzje(moneyItemResult.getPortMoney(), Math
                    .abs(amountItemResult.getAmount().doubleValue()), point, entityPojo.getJysl(), mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs);
            }
            double tamount = 0; 
            try {
                if (cbjzMode.equalsIgnoreCase(VocabularyConsts.ZRJQ)) {
                    tamount = AdmStockStats.getSecTradeAmount(getDbConn(), port, accDate, entityPojo);
                }
            } catch (Exception e) {
            	
            }
            // The returned quantity is the trade's own quantity, which the chain later subtracts
            // from the held balance.
            jqResult = new ArithResult(entityPojo.getJysl(), originJe, portJe);
            return jqResult;
        }
        return null;
    }

    /**
     * 计算截取金额
     * 
     * @method calcJzje
     * @param jeye
     * @param slye
     * @param point
     * @param mcsl
     * @return
     */
    private double calcJzje(double jeye, double slye, int point, double mcsl, String mccbjsff, String hbjjmccbjsff,String moneyActItem, SecBase benSecBase, String ydjqdcjs){
        // Chooses between a full transfer, a face-value rule for money funds, quantity-ratio
        // proration and unit-cost proration, each in two rounding families. It works on one
        // currency, so callers invoke it twice. Example: 10000 money over 3000 held for a sale of
        // 1000 gives 3333.33 without intermediate rounding. With point 2, unit cost 3.33 gives
        // 3330.00, and ratio 0.33 gives 3300.00.
        double je;
        BigDecimal djeye = BigDecimal.valueOf(jeye);
        BigDecimal dslye = BigDecimal.valueOf(slye);
        BigDecimal dmcsl = BigDecimal.valueOf(mcsl);
        // The face value N_FV_ISSUE defaults to 1 when empty. It is used only by the money-fund
        // rule.
        BigDecimal mz = StringUtil.IsNullOrEmpty(benSecBase.getN_FV_ISSUE())?BigDecimal.ONE:BigDecimal.valueOf(Double.valueOf(benSecBase.getN_FV_ISSUE()));
        // The CBJZ_DCJS_GJDSF family divides through YssD.divD with 30 as its precision argument.
        // The other family converts the quotient to double and back into a 15-digit HALF_UP
        // BigDecimal before multiplying.
        if (VocabularyConsts.CBJZ_DCJS_GJDSF.equals(ydjqdcjs)) {
           if (point == 0) {
                // This is an exact double comparison. Selling the whole holding returns the
                // balance unchanged, which avoids a rounding remainder.
                if (slye == mcsl) {
                    je = jeye;
                } else if(VocabularyConsts.CB_HBJJSH_ME.equalsIgnoreCase(hbjjmccbjsff) && AccountItems.ZQTZ_CB.name().equalsIgnoreCase(moneyActItem) 
                		&& (benSecBase.getC_SEC_VAR_CODE().equalsIgnoreCase(VocabularyConsts.HBJJ) || benSecBase.getC_SEC_VAR_CODE().equalsIgnoreCase(VocabularyConsts.LC_HBJJ)) ){
                	je = YssD.round(YssD.mulD(dmcsl, mz), 2);
                }else if (VocabularyConsts.CBJZ_JSFF_SLBL.equalsIgnoreCase(mccbjsff)) {
                    je = YssD.round(YssD.mulDD(YssD.divD(dmcsl, dslye, 30), djeye), 2); 
                } else {
                    je = YssD.round(YssD.mulDD(YssD.divD(djeye, dslye, 30), dmcsl), 2);
                } 
            } else {
                // A nonzero point rounds the ratio or the unit cost to point places before
                // multiplying, so the result can move by the rounding error times the multiplier.
                if (slye == mcsl) {
                    je = jeye;
                }else if(VocabularyConsts.CB_HBJJSH_ME.equalsIgnoreCase(hbjjmccbjsff) && AccountItems.ZQTZ_CB.name().equalsIgnoreCase(moneyActItem) 
                		&& (benSecBase.getC_SEC_VAR_CODE().equalsIgnoreCase(VocabularyConsts.HBJJ) || benSecBase.getC_SEC_VAR_CODE().equalsIgnoreCase(VocabularyConsts.LC_HBJJ)) ){
                	je = YssD.round(YssD.mulD(dmcsl, mz), 2);
                } else if (VocabularyConsts.CBJZ_JSFF_SLBL.equalsIgnoreCase(mccbjsff)) {
                    je = YssD.round(YssD.mulD(YssD.roundD(YssD.divD(dmcsl, dslye, 30), point), djeye), 2);
                } else {
                    je = YssD.round(YssD.mulD(YssD.roundD(YssD.divD(djeye, dslye, 30), point), dmcsl), 2);
                }
            }
        } else {
            // Here the intermediate quotient is cut to 15 significant digits, HALF_UP, and so is
            // the product, before the final two-place rounding.
            RoundingMode rMode = RoundingMode.HALF_UP;
            if (point == 0) {
                if (slye == mcsl) {
                    je = jeye;
                } else if(VocabularyConsts.CB_HBJJSH_ME.equalsIgnoreCase(hbjjmccbjsff) && AccountItems.ZQTZ_CB.name().equalsIgnoreCase(moneyActItem) 
                		&& (benSecBase.getC_SEC_VAR_CODE().equalsIgnoreCase(VocabularyConsts.HBJJ) || benSecBase.getC_SEC_VAR_CODE().equalsIgnoreCase(VocabularyConsts.LC_HBJJ)) ){
                	je = YssD.round(YssD.mulD(dmcsl, mz), 2);
                } else if (VocabularyConsts.CBJZ_JSFF_SLBL.equalsIgnoreCase(mccbjsff)) {
                    // YssD.divD is called here without a precision argument.
                    je = YssD.round((new BigDecimal(YssD.divD(dmcsl, dslye).doubleValue(), new MathContext(15, rMode))).multiply(djeye,
                        new MathContext(15, rMode)), 2); 
                } else {
                    je = YssD.round((new BigDecimal(YssD.divD(djeye, dslye).doubleValue(), new MathContext(15, rMode))).multiply(dmcsl,
                        new MathContext(15, rMode)), 2); 
                }
            } else {
                if (slye == mcsl) {
                    je = jeye;
                } else if(VocabularyConsts.CB_HBJJSH_ME.equalsIgnoreCase(hbjjmccbjsff) && AccountItems.ZQTZ_CB.name().equalsIgnoreCase(moneyActItem) 
                		&& (benSecBase.getC_SEC_VAR_CODE().equalsIgnoreCase(VocabularyConsts.HBJJ) || benSecBase.getC_SEC_VAR_CODE().equalsIgnoreCase(VocabularyConsts.LC_HBJJ)) ){
                	je = YssD.round(YssD.mulD(dmcsl, mz), 2);
                }else if (VocabularyConsts.CBJZ_JSFF_SLBL.equalsIgnoreCase(mccbjsff)) {
                    je = YssD.round(YssD.roundD((new BigDecimal(YssD.divD(dmcsl, dslye).doubleValue(), new MathContext(15, rMode)))
                        , point).multiply(djeye, new MathContext(15, rMode)), 2); 
                } else {
                    je = YssD.round(YssD.roundD((new BigDecimal(YssD.divD(djeye, dslye).doubleValue(), new MathContext(15, rMode)))
                        ,point).multiply(dmcsl, new MathContext(15, rMode)), 2); 
                }
            }
        }
        return je;
    }
    
    /**
     * 从金额和数量中扣减 modifyResultMap 里记录的修正结果
     * 
     * @method modifyMoney
     * @param secCode
     * @param dtaCode
     * @param moneyArithResult
     * @param amountArithResult
     */
    private void modifyMoney(String secCode, String dtaCode, ArithResult moneyArithResult, ArithResult amountArithResult){
    	// The correction key is secCode + dtaCode, the same key under which controlYhjZqSell
    	// stores its entry.
    	if (modifyResultMap != null && modifyResultMap.containsKey(secCode + dtaCode)) {
    		// Both records are reduced in place. Example: a balance of 1000 units and 100000 money
    		// with a correction of 200 units and 20000 money becomes 800 and 80000.
    		ArithResult modifyResult = modifyResultMap.get(secCode + dtaCode);
            double portMoney = YssD.sub(moneyArithResult.getPortMoney(), modifyResult.getPortMoney());
            double originMoney = YssD.sub(moneyArithResult.getOrigMoney(), modifyResult.getOrigMoney());
            // When a caller passes the same object for money and quantity, the quantity is still
            // reduced once and the money once.
            double amount = YssD.sub(amountArithResult.getAmount(), modifyResult.getAmount());
            amountArithResult.setAmount(amount);
            moneyArithResult.setOrigMoney(originMoney);
            moneyArithResult.setPortMoney(portMoney);                      
        }
    }

    /**
     * Moving-average variant of jqsfStats. It reads settings keyed by setting name, splitMark and
     * portCode, falling back to a "default" suffix, and always uses accDate. It has no
     * zero-quantity, money-fund or log-failure branches, and it returns null only when an argument
     * is missing.
     */
    private List<Object> movingAverage(List<SecTradeEntity> entityPojos,
            String moneyActItem, String amountActItem, String portCode) throws Exception {

        List<Object> result = null;
        if (entityPojos == null || entityPojos.isEmpty() || moneyActItem == null
            || amountActItem == null) {
            return null;
        }
        // A per-portfolio key such as "AO_QT_CBJZ_002" + splitMark + portCode is tried first, and
        // the "default" key is used when that is empty.
        String cbjzMode = actParams.actSummaryParams.get(new StringBuilder("AO_QT_CBJZ_002")
            .append(VocabularyConsts.splitMark).append(portCode).toString());
        if (StringUtil.IsNullOrEmpty(cbjzMode)) {
            cbjzMode = actParams.actSummaryParams
                .get(new StringBuilder("AO_QT_CBJZ_002").append(VocabularyConsts.splitMark)
                    .append("default").toString());
        }
        // The initial 2 is always replaced, by the portfolio value when present and otherwise by
        // the default value.
        int point = 2;
        if (StringUtil.IsNullOrEmpty(
            actParams.actSummaryParams.get(new StringBuilder("A0_QT_CBJZ_001")
                .append(VocabularyConsts.splitMark).append(portCode).toString()))) {
            point = Integer.valueOf(actParams.actSummaryParams
                .get(new StringBuilder("A0_QT_CBJZ_001").append(VocabularyConsts.splitMark)
                    .append("default").toString()));
        } else{
            point = Integer.valueOf(actParams.actSummaryParams
                .get(new StringBuilder("A0_QT_CBJZ_001").append(VocabularyConsts.splitMark)
                    .append(portCode).toString()));
        }
        
        // The rounding-order mode falls back from the portfolio key to the default key, and then
        // to CBJZ_DCJS_DJDSF.
        String ydjqdcjs = "CBJZ_DCJS_DJDSF";
        if (!StringUtil.IsNullOrEmpty(actParams.actSummaryParams
            .get(new StringBuilder("AO_QT_CBJZ_004").append(VocabularyConsts.splitMark)
                .append(portCode).toString()))) {
            ydjqdcjs = actParams.actSummaryParams
                    .get(new StringBuilder("AO_QT_CBJZ_004").append(VocabularyConsts.splitMark)
                        .append(portCode).toString());
        } else if (!StringUtil.IsNullOrEmpty(actParams.actSummaryParams
            .get(new StringBuilder("AO_QT_CBJZ_004").append(VocabularyConsts.splitMark)
                    .append("default").toString()))) {
            ydjqdcjs = actParams.actSummaryParams
                .get(new StringBuilder("AO_QT_CBJZ_004").append(VocabularyConsts.splitMark)
                    .append("default").toString());
        }
        
        String mccbjsff = actParams.actSummaryParams
            .get(new StringBuilder("AO_QT_CBJZ_003").append(VocabularyConsts.splitMark)
                .append(portCode).toString());
        if (StringUtil.IsNullOrEmpty(mccbjsff)) {
            mccbjsff = actParams.actSummaryParams
                .get(new StringBuilder("AO_QT_CBJZ_003").append(VocabularyConsts.splitMark)
                    .append("default").toString());
        }
        String hbjjmccbjsff = actParams.actSummaryParams
            .get(new StringBuilder("AO_JJ_HB_CBJS").append(VocabularyConsts.splitMark)
                .append(portCode).toString());
        if (StringUtil.IsNullOrEmpty(hbjjmccbjsff)) {
            hbjjmccbjsff = actParams.actSummaryParams
                .get(new StringBuilder("AO_JJ_HB_CBJS").append(VocabularyConsts.splitMark)
                    .append("default").toString());
        } 
        
        SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        SecBase benSecBase = null;
        Date statsDate = null;
        // The basis is always the accounting date, whatever AO_QT_CBJZ_002 says.
        statsDate = accDate;
        boolean isConsiderSameTrade = true;
        // 构建金额获取条件
        HashMap<SecTradeEntity, SecStatsCondition> amountStatsCond = buildStatsCond(
            entityPojos, amountActItem);
        // 获取金额
        HashMap<SecStatsCondition, ArithResult> amountStatsResult = AdmStockStats
            .statsSecStockByPort(getDbConn(), portCode, statsDate,
                new ArrayList<>(amountStatsCond.values()), actParams.actLevel);
        result = new ArrayList<>();
        HashMap<String, ArithResult> sameTradeJqResult = new HashMap<String, ArithResult>();
        // The chain works as in jqsfStats.
        if (moneyActItem.equalsIgnoreCase(amountActItem)) {
            for (SecTradeEntity entityPojo : entityPojos) {
                SecStatsCondition secStatsCond = amountStatsCond.get(entityPojo);
                String uniqueCondition = secStatsCond.getUniqueCondition();
                ArithResult moneyItemResult = amountStatsResult.get(secStatsCond);
                ArithResult jqResult = null;
                benSecBase = (SecBase) secCache.getCacheByKey(entityPojo.getSecCode());
                if (entityPojo.getID() != null && entityPojo.getID().startsWith("A")) {
                    uniqueCondition += "A";
                }
                if (sameTradeJqResult.containsKey(uniqueCondition)) {
                    if (isConsiderSameTrade) {
                        ArithResult lastSameTradeJqResult = sameTradeJqResult.get(uniqueCondition);
                        // Unlike jqsfStats, the quantity is reduced by the signed values, not by
                        // their magnitudes.
                        moneyItemResult.setAmount(
                            YssD.sub(moneyItemResult.getAmount(), lastSameTradeJqResult.getAmount()));
                        moneyItemResult.setOrigMoney(YssD.sub(moneyItemResult.getOrigMoney(),
                            lastSameTradeJqResult.getOrigMoney()));
                        moneyItemResult.setPortMoney(YssD.sub(moneyItemResult.getPortMoney(),
                            lastSameTradeJqResult.getPortMoney()));
                        jqResult = calcJqResult(entityPojo, moneyItemResult, 
                            moneyItemResult, point, mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs, true);
                    } else{
                        jqResult = calcJqResult(entityPojo, moneyItemResult, 
                            moneyItemResult, point, mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase,ydjqdcjs, false);
                    }
                    if (jqResult != null) {
                        sameTradeJqResult.put(uniqueCondition, jqResult.clone());
                    }
                } else{
                    jqResult = calcJqResult(entityPojo, moneyItemResult, moneyItemResult, point, mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs, false);
                    if (jqResult != null) {
                        ArithResult cloneResult = (ArithResult) jqResult.clone();
                        sameTradeJqResult.put(uniqueCondition, cloneResult);
                    }
                }
                result.add(jqResult);
            }
        } else {
            // The money item's own balances are read for the same date. Missing entries reach
            // calcJqResult as null money, which it treats as zero.
            HashMap<SecTradeEntity, SecStatsCondition> moneyStatsCond = buildStatsCond(
                entityPojos, moneyActItem);
            HashMap<SecStatsCondition, ArithResult> moneyStatsResult = AdmStockStats
                .statsSecStock(getDbConn(), port, statsDate,
                    new ArrayList<>(moneyStatsCond.values()), actParams.actLevel);
            for (SecTradeEntity entityPojo : entityPojos) {
                ArithResult moneyItemResult = moneyStatsResult.get(moneyStatsCond.get(entityPojo));
                ArithResult amountItemResult = amountStatsResult
                    .get(amountStatsCond.get(entityPojo));
                SecStatsCondition secStatsCond = moneyStatsCond.get(entityPojo);
                secStatsCond.setAccountItem(VocabularyConsts.Blank);
                String uniqueCondition = secStatsCond.getUniqueCondition();
                ArithResult jqResult = null;
                benSecBase = (SecBase) secCache.getCacheByKey(entityPojo.getSecCode());
                if (entityPojo.getID() != null && entityPojo.getID().startsWith("A")) {
                    uniqueCondition += "A";
                }
                if (sameTradeJqResult.containsKey(uniqueCondition)) {
                    if (isConsiderSameTrade) {
                        ArithResult lastSameTradeJqResult = sameTradeJqResult.get(uniqueCondition);
                        amountItemResult.setAmount(YssD.sub(amountItemResult.getAmount(),
                            lastSameTradeJqResult.getAmount()));
                        moneyItemResult.setOrigMoney(YssD.sub(moneyItemResult.getOrigMoney(),
                            lastSameTradeJqResult.getOrigMoney()));
                        moneyItemResult.setPortMoney(YssD.sub(moneyItemResult.getPortMoney(),
                            lastSameTradeJqResult.getPortMoney()));
                        jqResult = calcJqResult(entityPojo, moneyItemResult, amountItemResult, point, mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs, true);
                    } else {
                        jqResult = calcJqResult(entityPojo, moneyItemResult,
                            amountItemResult, point, mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs, false);
                    }
                    if (jqResult != null) {
                        sameTradeJqResult.put(uniqueCondition, jqResult.clone());
                    }
                } else {
                    jqResult = calcJqResult(entityPojo, moneyItemResult, amountItemResult, point, mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs, false);
                    if (jqResult != null) {
                        ArithResult cloneResult = (ArithResult) jqResult.clone();
                        sameTradeJqResult.put(uniqueCondition, cloneResult);
                    }
                }
                result.add(jqResult);
            }
        }
        return result;
    }
    
    /**
     * 银行间债券卖出时，按同券买入交易累计修正结果并记入 modifyResultMap
     * 
     * @method controlYhjZqSell
     * @param entityPojo
     */
    private void controlYhjZqSell(SecTradeEntity entityPojo) {

        // Works out how much of a bond sold on the interbank market (XCFE) was bought ahead of it
        // on the same day. It stores the increase over the previous call in modifyResultMap under
        // security code plus trade attribute, where modifyMoney later finds it. Failures are only
        // logged, and then no entry is written.
        ArithResult result = new ArithResult(0.0, 0.0, 0.0);
        
        try {
            // Same-day bond buys (ZQJY_BUY) of the same investment class and security are the
            // candidates.
            InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn(), port, accDate, TradeMarksConsts.ZQJY, TradeMarksConsts.ZQJY_BUY);           
            List<SecTradeEntity> tradePojos = tradeDAO.querySecTradeWithSEC(port, accDate, 
                TradeMarksConsts.ZQJY_BUY, TradeMarksConsts.ZQJY, entityPojo.getInvestClass(), entityPojo.getSecCode());    
             
            // AO_M1_ZQ_BS_001 decides which buys count: ZQ_YHJ_BUY compares settlement dates and
            // ZQ_YHJ_ID compares deal numbers. Any other value leaves the sums at zero.
            String excuteOrder = actParams.actSummaryParams.get("AO_M1_ZQ_BS_001");
            HashMap<String, FiAct> fiActParams = FiParaHandler.getInstance().queryFiActSettings(getDbConn(), port, accDate);
            SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
            SecBase secInfo = (SecBase) secCache.getCacheByKey(entityPojo.getSecCode());
            String actMode = FiParaHandler.getInstance().getFiActMode(
                fiActParams, 
                entityPojo.getMarket(), 
                entityPojo.getSecVariety(), 
                secInfo==null?null:secInfo.getC_DV_AI_MOD(),
                entityPojo.getInvestClass(),
                entityPojo.getSecCode()); 
            
            
            // A buy counts when YssFun.dateDiff from its DueSettFact to the sale's DueSettFact is
            // negative.
            if ("ZQ_YHJ_BUY".equals(excuteOrder)) {
                for (SecTradeEntity tradePojo : tradePojos) {
                	
                	// The buy's face value is read from the security cache. For IC_FS and IC_HM
                	// classes, money is quantity times face value (100 units at 100 give 10000).
                	// Other classes add the trade amount jyje.
                	double fvissue = Double.valueOf(secCache.getCacheByKey(tradePojo.getSecCode()).getN_FV_ISSUE().toString());
                	
                    // Equal settlement dates do not satisfy the test.
                    if (YssFun.dateDiff(tradePojo.getDueSettFact(), entityPojo.getDueSettFact()) < 0) {
                        result.setAmount(result.getAmount().add(new BigDecimal(tradePojo.getJysl())));
                        if ("IC_FS".equals(tradePojo.getInvestClass()) || "IC_HM".equals(tradePojo.getInvestClass())) {
                        	result.setOrigMoney(result.getOrigMoney() + tradePojo.getJysl() * fvissue);
                        	result.setPortMoney(result.getPortMoney() + tradePojo.getJysl() * fvissue);
                        }else{
                        	result.setOrigMoney(result.getOrigMoney() + tradePojo.getJyje());
                            result.setPortMoney(result.getPortMoney() + tradePojo.getJyje());
                        }
                        
                        // Under NP_ADDTAX or FULL_FARE, money is set rather than added: price plus
                        // jyje, or income plus jyje, of this buy. After the loop it reflects the
                        // last matching buy, while the quantity keeps summing.
                        if (actMode!=null) {
                            if(actMode.equalsIgnoreCase(VocabularyConsts.NP_ADDTAX)){
                                result.setOrigMoney(tradePojo.getPrice()+tradePojo.getJyje());
                            	result.setPortMoney(tradePojo.getPrice()+tradePojo.getJyje());
                            }else if(actMode.equalsIgnoreCase(VocabularyConsts.FULL_FARE)){
                            	result.setOrigMoney(tradePojo.getIncome()+tradePojo.getJyje());
                                result.setPortMoney(tradePojo.getIncome()+tradePojo.getJyje());
                            }
                        }
                    }
                }
            } else if ("ZQ_YHJ_ID".equals(excuteOrder)) {
                // Deal numbers are compared as text, ignoring case. "9" sorts after "10", so a buy
                // numbered "9" counts against a sale numbered "10".
                for (SecTradeEntity tradePojo : tradePojos) {
                    if (entityPojo.getCjbh() != null && tradePojo.getCjbh() != null
                        && tradePojo.getCjbh().compareToIgnoreCase(entityPojo.getCjbh()) > 0) {
                        result.setAmount(result.getAmount().add(new BigDecimal(tradePojo.getJysl())));
                        result.setOrigMoney(result.getOrigMoney() + tradePojo.getJyje());
                        result.setPortMoney(result.getPortMoney() + tradePojo.getJyje());
                        
                        if (actMode!=null) {
                            if(actMode.equalsIgnoreCase(VocabularyConsts.NP_ADDTAX)){
                                result.setOrigMoney(tradePojo.getPrice()+tradePojo.getJyje());
                                result.setPortMoney(tradePojo.getPrice()+tradePojo.getJyje());
                            }else if(actMode.equalsIgnoreCase(VocabularyConsts.FULL_FARE)){
                                result.setOrigMoney(tradePojo.getIncome()+tradePojo.getJyje());
                                result.setPortMoney(tradePojo.getIncome()+tradePojo.getJyje());
                            }
                        }
                    } 
                    
                }
            }
            
            // Subtracting the previous gross makes the stored value the increase since the last
            // call. Example: a gross of 150 after a previous 100 stores 50.
            if (resultFor == null) {
            	resultFor = new ArithResult(0.0,0.0,0.0);
            }
            result.setAmount(result.getAmount().add(resultFor.getAmount().negate()));
            result.setOrigMoney(result.getOrigMoney() - resultFor.getOrigMoney());
            result.setPortMoney(result.getPortMoney() - resultFor.getPortMoney());
            if (modifyResultMap == null) {
            	modifyResultMap = new HashMap<>();
            }
            // A later call for the same security and attribute replaces the earlier entry.
            modifyResultMap.put(entityPojo.getSecCode() + entityPojo.getTradeAttribute(), result);
            
            // Amount and money both add to the previous running value.
            resultFor.setAmount(result.getAmount().add(resultFor.getAmount()));
            resultFor.setOrigMoney(result.getOrigMoney()+resultFor.getOrigMoney());
            resultFor.setPortMoney(result.getPortMoney()+resultFor.getPortMoney());
           
        } catch (Exception e) {
           // Only the message is logged and the map is left as it was, so modifyMoney applies no
           // new correction for this sale.
           logger.log(e.getMessage());
        }
        
    }
    
    /**
     * Prices a zero-quantity trade from its amount jyje rather than from a quantity. A missing
     * fair-value balance counts as zero. It returns null when the money or numerator record is
     * missing, and otherwise a result with the trade's own quantity, zero.
     */
    private ArithResult calcAmountZeroResult(SecTradeEntity entityPojo, ArithResult moneyItemResult,
                                             ArithResult gybdItemResult, ArithResult paraItemResult, int point) {

        ArithResult jqResult = null;
        if (gybdItemResult == null) {
            gybdItemResult = new ArithResult();
            gybdItemResult.setAmount(BigDecimal.ZERO);
            gybdItemResult.setOrigMoney(0);
            gybdItemResult.setPortMoney(0);
        }
        if (moneyItemResult == null || paraItemResult == null || gybdItemResult == null) {
            return null;
        }
        // Each currency is computed separately, and both use the same jyje.
        double originJe = calcAmountZeroJzje(entityPojo.getJyje(), moneyItemResult.getOrigMoney(),
            gybdItemResult.getOrigMoney(), paraItemResult.getOrigMoney(), point);
        double portJe = calcAmountZeroJzje(entityPojo.getJyje(), moneyItemResult.getPortMoney(),
            gybdItemResult.getPortMoney(), paraItemResult.getPortMoney(), point);
        jqResult = new ArithResult(entityPojo.getJysl(), originJe, portJe);
        return jqResult;
    }
    
    /**
     * Computes numerator/(money + fair value) times jyje and rounds the result to two places.
     * Example: jyje 5000, money 8000, fair value 2000 and numerator 8000 give 0.8*5000 = 4000.00.
     */
    private double calcAmountZeroJzje(double jyje , double jeye , double gyjeye , double jejepara , int point) {
       double je;
       BigDecimal djyje = BigDecimal.valueOf(jyje);
       BigDecimal djeye = BigDecimal.valueOf(jeye);
       BigDecimal dgyjeye = BigDecimal.valueOf(gyjeye);
       BigDecimal djejepa = BigDecimal.valueOf(jejepara);
       // With a zero point the ratio keeps the precision of divD. Otherwise it is rounded to point
       // places first.
       if (point == 0) {
           je = YssD.round(YssD.mul(YssD.divD(djejepa, YssD.addD(djeye, dgyjeye), 30), djyje), 2);
       } else{
           je = YssD.round(YssD.mulD(YssD.roundD(YssD.divD(djejepa, YssD.addD(djeye, dgyjeye), 30), point), djyje), 2);
       }
       return je;
   }
   
    /**
     * 股票卖出截取算法
     */
    private List<Object> gpmcJqsfStats(List<SecTradeEntity> entityPojos, String moneyActItem,
          String amountActItem)
          throws Exception {

        // Stock-sale variant that always uses accDate. Beyond quantity balances it loads
        // fair-value (ZQTZ_GYBD), impairment (JZZB) and money-item balances, so a zero-quantity
        // sale can be prorated over cost plus fair value plus impairment. It does not check
        // bizElement and writes no FIDC quantities.
        List<Object> result = null;
        if (entityPojos == null || entityPojos.isEmpty() || moneyActItem == null
            || amountActItem == null) {
            return null;
        }
        // The same A0_QT_CBJZ_001, AO_QT_CBJZ_003 and AO_QT_CBJZ_004 settings as jqsfStats are
        // read, but without per-portfolio keys.
        int point = YssFun.toInt(actParams.actSummaryParams.get("A0_QT_CBJZ_001"));
        String mccbjsff = actParams.actSummaryParams
            .get("AO_QT_CBJZ_003");
        String ydjqdcjs = "CBJZ_DCJS_DJDSF";
        if (!StringUtil.IsNullOrEmpty(actParams.actSummaryParams.get("AO_QT_CBJZ_004"))) {
            ydjqdcjs = actParams.actSummaryParams.get("AO_QT_CBJZ_004");
        }
        Date statsDate = null;
        statsDate = accDate;
        boolean isConsiderSameTrade = true;
        // 构建金额获取条件
        HashMap<SecTradeEntity, SecStatsCondition> amountStatsCond = buildStatsCond(
            entityPojos, amountActItem);
        // 获取金额
        HashMap<SecStatsCondition, ArithResult> amountStatsResult = AdmStockStats
            .statsSecStock(getDbConn(), port, statsDate,
                new ArrayList<>(amountStatsCond.values()), actParams.actLevel);
        result = new ArrayList<>();
        HashMap<String, ArithResult> sameTradeJqResult = new HashMap<String, ArithResult>();
        SecStatsCondition secGybdStatsCond = null;
        SecStatsCondition secJzzbStatsCond = null;
        SecStatsCondition sechsxmStatsCond = null;
        ArithResult gybdItemResult = null;
        ArithResult jzzbItemResult = null;
        ArithResult hsxmItemResult = null;
        // The third map uses moneyActItem itself, so when the money item is ZQTZ_CB it repeats the
        // quantity conditions.
        HashMap<SecTradeEntity, SecStatsCondition> gybdStatsCond = buildStatsCond(
            entityPojos, AccountItems.ZQTZ_GYBD.name());
        HashMap<SecTradeEntity, SecStatsCondition> jzzbStatsCond = buildStatsCond(
            entityPojos, AccountItems.JZZB.name());
        HashMap<SecTradeEntity, SecStatsCondition> hsxmStatsCond = buildStatsCond(
            entityPojos, moneyActItem);
        HashMap<SecStatsCondition, ArithResult> gybdStatsResult = AdmStockStats
            .statsSecStock(getDbConn(), port, statsDate,
                new ArrayList<>(gybdStatsCond.values()), actParams.actLevel);
        HashMap<SecStatsCondition, ArithResult> jzzbStatsResult = AdmStockStats
            .statsSecStock(getDbConn(), port, statsDate,
                new ArrayList<>(jzzbStatsCond.values()), actParams.actLevel);
        HashMap<SecStatsCondition, ArithResult> hsxmStatsResult = AdmStockStats
            .statsSecStock(getDbConn(), port, statsDate,
                new ArrayList<>(hsxmStatsCond.values()), actParams.actLevel);
        for (SecTradeEntity entityPojo : entityPojos) {
            secGybdStatsCond = gybdStatsCond.get(entityPojo);
            secJzzbStatsCond = jzzbStatsCond.get(entityPojo);
            sechsxmStatsCond = hsxmStatsCond.get(entityPojo);
            gybdItemResult = gybdStatsResult.get(secGybdStatsCond);
            jzzbItemResult = jzzbStatsResult.get(secJzzbStatsCond);
            hsxmItemResult = hsxmStatsResult.get(sechsxmStatsCond);
            SecStatsCondition secStatsCond = amountStatsCond.get(entityPojo);
            String uniqueCondition = secStatsCond.getUniqueCondition();
            ArithResult moneyItemResult = amountStatsResult.get(secStatsCond);
            ArithResult jqResult = null;
            // Chained trades are priced against the quantity-item record, reduced by the previous
            // result, rather than against the money-item record used for the first trade.
            if (sameTradeJqResult.containsKey(uniqueCondition)) {
                if (isConsiderSameTrade) {
                    ArithResult lastSameTradeJqResult = sameTradeJqResult.get(uniqueCondition);
                    moneyItemResult.setAmount(
                        YssD.sub(Math.abs(moneyItemResult.getAmount().doubleValue()), Math
                            .abs(lastSameTradeJqResult.getAmount().doubleValue())));
                    moneyItemResult.setOrigMoney(YssD.sub(moneyItemResult.getOrigMoney(),
                        lastSameTradeJqResult.getOrigMoney()));
                    moneyItemResult.setPortMoney(YssD.sub(moneyItemResult.getPortMoney(),
                        lastSameTradeJqResult.getPortMoney()));
                    // A chained zero-quantity trade uses the five-argument form without
                    // impairment, so its denominator is cost plus fair value only.
                    if (entityPojo.getJysl() == 0){
                        jqResult = calcAmountZeroResult(entityPojo, moneyItemResult, 
                                gybdItemResult, moneyItemResult, point);
                        if (jqResult.getOrigMoney() > moneyItemResult.getOrigMoney() 
                            && jqResult.getPortMoney() > moneyItemResult.getPortMoney()) {
                            jqResult.setOrigMoney(moneyItemResult.getOrigMoney());
                            jqResult.setPortMoney(moneyItemResult.getPortMoney());
                        }
                    } else {
                        // The four-argument calcJqResult applies no buy correction and only warns
                        // when the sale exceeds the remaining quantity.
                        jqResult = calcJqResult(entityPojo, moneyItemResult,
                            moneyItemResult, point);
                    }
                } else {
                    if (entityPojo.getJysl() == 0) {
                        jqResult = calcAmountZeroResult(entityPojo, moneyItemResult, 
                                gybdItemResult, moneyItemResult, jzzbItemResult, point);
                        if (jqResult.getOrigMoney() > moneyItemResult.getOrigMoney() 
                                && jqResult.getPortMoney() > moneyItemResult.getPortMoney()) {
                                jqResult.setOrigMoney(moneyItemResult.getOrigMoney());
                                jqResult.setPortMoney(moneyItemResult.getPortMoney());
                            }
                    } else {
                        jqResult = calcJqResult(entityPojo, moneyItemResult,
                            moneyItemResult, point);
                    }
                    
                }
                if (jqResult != null) {
                    sameTradeJqResult.put(uniqueCondition, jqResult.clone());
                }
            } else {
                // With no money-item balance the first trade of a key gets a null result and
                // starts no chain.
                if(hsxmItemResult==null){
                    jqResult=null;
                } else if (entityPojo.getJysl() == 0) {
                    // Example for zero quantity: jyje 6000 with cost 9000, fair value 500 and
                    // impairment 500 gives 9000/10000*6000 = 5400.00 when the money item is the
                    // cost.
                    jqResult = calcAmountZeroResult(entityPojo, moneyItemResult,
                        gybdItemResult, hsxmItemResult, jzzbItemResult, point);
                    // The cap at the remaining cost applies only when pricing ZQTZ_CB, where the
                    // money-item balance and the cost balance describe the same item.
                    if ("ZQTZ_CB".equals(moneyActItem)) {
                        if (jqResult.getOrigMoney() > moneyItemResult.getOrigMoney() 
                            && jqResult.getPortMoney() > moneyItemResult.getPortMoney()) {
                            jqResult.setOrigMoney(moneyItemResult.getOrigMoney());
                            jqResult.setPortMoney(moneyItemResult.getPortMoney());
                        }
                    }
                } else {
                    // The money-item balance supplies the money and the quantity-item balance the
                    // held quantity. This overload applies modifyMoney and returns null when a
                    // sale overruns the holding.
                    jqResult = calcJqResult(entityPojo, hsxmItemResult, moneyItemResult, point
                        , mccbjsff, ydjqdcjs, false);
                }
                if (jqResult != null) {
                    ArithResult cloneResult = (ArithResult) jqResult.clone();
                    sameTradeJqResult.put(uniqueCondition, cloneResult);
                }
            }
            
            result.add(jqResult);
        }
        return result;
    }
    
    /**
     * 交易数量为 0 时，按金额比例计算截取结果（含减值准备余额）
     */
    private ArithResult calcAmountZeroResult(SecTradeEntity entityPojo, ArithResult moneyItemResult,
                                             ArithResult gybdItemResult, ArithResult paraItemResult, ArithResult jzzbItemResult, int point) {

        // Unlike the five-argument form, a missing fair-value balance returns null here. A missing
        // impairment balance counts as zero.
        ArithResult jqResult = null;
        if (moneyItemResult == null || gybdItemResult == null) {
            return null;
        }
        // jzzbOrigMoney and jzzbPortMoney stay zero unless an impairment balance exists.
        double jzzbOrigMoney = 0;
        double jzzbPortMoney = 0;
        if (jzzbItemResult != null ) {
            jzzbOrigMoney = jzzbItemResult.getOrigMoney();
            jzzbPortMoney = jzzbItemResult.getPortMoney();
        }
        double originJe = calcAmountZeroJzje(entityPojo.getJyje(), moneyItemResult.getOrigMoney(),
            gybdItemResult.getOrigMoney(), paraItemResult.getOrigMoney(), jzzbOrigMoney, point);
        double portJe = calcAmountZeroJzje(entityPojo.getJyje(), moneyItemResult.getPortMoney(),
            gybdItemResult.getPortMoney(), paraItemResult.getPortMoney(), jzzbPortMoney, point);
        jqResult = new ArithResult(entityPojo.getJysl(), originJe, portJe);
        return jqResult;
    }
    
    /**
     * Like the two-addend version, but the denominator adds the impairment balance as a third term
     * before dividing.
     */
    private double calcAmountZeroJzje(double jyje, double jeye, double gyjeye,double jejepara,
                                      double jzzbye, int point) {
        double je;
        BigDecimal djyje = BigDecimal.valueOf(jyje);
        BigDecimal djeye = BigDecimal.valueOf(jeye);
        BigDecimal dgyjeye = BigDecimal.valueOf(gyjeye);
        BigDecimal djejepa = BigDecimal.valueOf(jejepara);
        BigDecimal djzzbye = BigDecimal.valueOf(jzzbye);
        if (point == 0) {
            je = YssD.round(
                YssD.mul(
                    YssD.divD(djejepa, YssD.addD(djeye, dgyjeye, djzzbye), 30), 
                    djyje),
                2);
        } else {
            je = YssD.round(
                YssD.mulD(YssD.roundD(
                    YssD.divD(djejepa, YssD.addD(djeye, dgyjeye, djzzbye), 30),point),
                djyje), 
                2);
        }
        return je;
    }
    
    public ArithResult calcJqResult(SecTradeEntity entityPojo, ArithResult moneyItemResult,
                                    ArithResult amountItemResult, int point) {

        // Plain proration with no date-scope check and no buy correction. It returns null when the
        // quantity balance is missing or zero, or when money is missing.
        ArithResult jqResult = null;
        if (amountItemResult == null || amountItemResult.getAmount().doubleValue() == 0
            || moneyItemResult == null) {
            return null;
        }
        double originJe = calcJzje(moneyItemResult.getOrigMoney(),
            Math.abs(amountItemResult.getAmount().doubleValue()), point, entityPojo.getJysl());
        double portJe = calcJzje(moneyItemResult.getPortMoney(),
            Math.abs(amountItemResult.getAmount().doubleValue()), point, entityPojo.getJysl());

        // Selling more than the absolute held quantity logs MCKCJQ_ERROR as a warning, and the
        // result is still returned.
        if (entityPojo.getJysl() > Math.abs(amountItemResult.getAmount().doubleValue())) {

            LogInfoBuilder logInfoBuilder = new LogInfoBuilder();

            InfoPlaceHolder placeHolder = new InfoPlaceHolder();
            placeHolder.setSecCode(entityPojo.getSecCode());
            placeHolder.setAmount(amountItemResult.getAmount().doubleValue());
            placeHolder.setJysl(entityPojo.getJysl());
            List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();

            logInfoBuilder.buildCommonInfo(CommInfoType.MCKCJQ_ERROR, placeHolder);

            detailLog.createWarnInfoTableLog(logInfoBuilder, operation);
        }

        jqResult = new ArithResult(entityPojo.getJysl(), originJe, portJe);
        return jqResult;
    }

    /**
     * Unit cost, optionally rounded to point places, times quantity, rounded to two places.
     * Selling exactly the held quantity returns the balance.
     */
    private double calcJzje(double jeye, double slye, int point, double mcsl) {

        double je;
        BigDecimal djeye = BigDecimal.valueOf(jeye);
        BigDecimal dslye = BigDecimal.valueOf(slye);
        BigDecimal dmcsl = BigDecimal.valueOf(mcsl);
        if (point == 0) {
            if (slye == mcsl) {
                je = jeye;
            } else {
                je = YssD.round(YssD.mul(YssD.divD(djeye, dslye, 30), dmcsl), 2);
            }

        } else {
            if (slye == mcsl) {
                je = jeye;
            } else {
                je = YssD
                    .round(YssD.mulD(YssD.roundD(YssD.divD(djeye, dslye, 30), point), dmcsl), 2);
            }
        }
        return je;
    }
    
    private ArithResult calcJqResult(SecTradeEntity entityPojo, ArithResult moneyItemResult,
                                     ArithResult amountItemResult, int point, String mccbjsff,
                                     String ydjqdcjs,Boolean isConsiderSameTrade) {

        // Used only by gpmcJqsfStats for first trades of a key. The placeholder is filled before
        // the null checks, so it records a zero quantity when the balance is missing.
        ArithResult jqResult = null;
        LogInfoBuilder logInfoBuilder = null;
        InfoPlaceHolder placeHolder = new InfoPlaceHolder();
        placeHolder.setSecCode(entityPojo.getSecCode());
        placeHolder.setAmount(amountItemResult == null ? 0 : amountItemResult.getAmount().doubleValue());
        placeHolder.setJysl(entityPojo.getJysl());
        List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
        if (amountItemResult == null || amountItemResult.getAmount().doubleValue() == 0
            || moneyItemResult == null) {
            return null;
        }
        // The correction is applied before pricing, so the overrun check below compares the sale
        // with the corrected quantity. Example: 1000 held less a correction of 300 gives 700, and
        // a sale of 800 then overruns.
        if (!isConsiderSameTrade) {
            modifyMoney(entityPojo.getSecCode(), entityPojo.getTradeAttribute(), moneyItemResult, amountItemResult);

        }
        double originJe = calcJzje(moneyItemResult.getOrigMoney(),
            Math.abs(amountItemResult.getAmount().doubleValue()), point, entityPojo.getJysl(), mccbjsff, ydjqdcjs);
        double portJe = calcJzje(moneyItemResult.getPortMoney(),
            Math.abs(amountItemResult.getAmount().doubleValue()), point, entityPojo.getJysl(), mccbjsff, ydjqdcjs);
        // An overrun always logs MCKCJQ_ERROR as a warning.
        if (entityPojo.getJysl() > Math.abs(amountItemResult.getAmount().doubleValue())) {
            logInfoBuilder = new LogInfoBuilder();
            logInfoBuilder.buildCommonInfo(CommInfoType.MCKCJQ_ERROR, placeHolder);
            detailLog.createWarnInfoTableLog(logInfoBuilder, operation);
            // When the trade code contains "SELL" and a detail log record exists, an overrun also
            // logs CJKCJQ_ERROR and the trade gets no result.
            if (detailLog != null && detailLog.getRecord() != null 
                && entityPojo.getTradeDtCode() != null && entityPojo.getTradeDtCode().contains("SELL")) {
                logInfoBuilder = new LogInfoBuilder();
                logInfoBuilder.buildCommonInfo(CommInfoType.CJKCJQ_ERROR, placeHolder);
                detailLog.createErrorInfoTableLog(logInfoBuilder, operation);
                return null;
            }
        } 

        jqResult = new ArithResult(entityPojo.getJysl(), originJe, portJe);
        return jqResult;
    }

    /**
     * Same structure as the nine-argument calcJzje without the money-fund rule. Here
     * CBJZ_DCJS_DJDSF, the default mode, selects the YssD branch, and every other value takes the
     * 15-digit HALF_UP path.
     */
    private double calcJzje(double jeye, double slye, int point, double mcsl, String mccbjsff, String ydjqdcjs) {

        double je;
        BigDecimal djeye = BigDecimal.valueOf(jeye);
        BigDecimal dslye = BigDecimal.valueOf(slye);
        BigDecimal dmcsl = BigDecimal.valueOf(mcsl);
        // In this branch divD gets no precision argument. The product is rounded to five places,
        // then to two; this two-stage rounding can differ from a single rounding to two places.
        if (VocabularyConsts.CBJZ_DCJS_DJDSF.equals(ydjqdcjs)) {
            if (point == 0) {
                if (slye == mcsl) {
                    je = jeye;
                } else if (VocabularyConsts.CBJZ_JSFF_SLBL.equalsIgnoreCase(mccbjsff)) {
                    // Quantity-ratio form: share sold times money.
                    je = YssD.round(YssD.round(YssD.mulD(YssD.divD(dmcsl, dslye), djeye), 5), 2);
                } else {
                    je = YssD.round(YssD.round(YssD.mulD(YssD.divD(djeye, dslye), dmcsl), 5), 2);
                }

            } else {
                if (slye == mcsl) {
                    je = jeye;
                } else if (VocabularyConsts.CBJZ_JSFF_SLBL.equalsIgnoreCase(mccbjsff)) {
                    je = YssD.round(
                        YssD.round(YssD.mulD(YssD.roundD(YssD.divD(dmcsl, dslye), point), djeye), 5),
                        2);
                } else {
                    je = YssD.round(
                        YssD.round(YssD.mulD(YssD.roundD(YssD.divD(djeye, dslye), point), dmcsl), 5),
                        2);
                }
            }
        } else {
            RoundingMode rMode = RoundingMode.HALF_UP;
            if (point == 0) {
                if (slye == mcsl) {
                    je = jeye;
                } else if (VocabularyConsts.CBJZ_JSFF_SLBL.equalsIgnoreCase(mccbjsff)) {
                    je = YssD.round((new BigDecimal(YssD.divD(dmcsl, dslye).doubleValue(),
                        new MathContext(15, rMode))).multiply(djeye, new MathContext(15, rMode)), 2);
                } else {
                    je = YssD.round((new BigDecimal(YssD.divD(djeye, dslye).doubleValue(),
                        new MathContext(15, rMode))).multiply(dmcsl, new MathContext(15, rMode)), 2);
                }
            } else {
                if (slye == mcsl) {
                    je = jeye;
                } else if (VocabularyConsts.CBJZ_JSFF_SLBL.equalsIgnoreCase(mccbjsff)) {
                    je = YssD.round(
                        (YssD.roundD(
                            new BigDecimal(YssD.divD(dmcsl, dslye).doubleValue(), new MathContext(
                                15, rMode)), point)).multiply(djeye, new MathContext(15, rMode)), 2);
                } else {
                    je = YssD.round(
                        (YssD.roundD(
                            new BigDecimal(YssD.divD(djeye, dslye).doubleValue(), new MathContext(
                                15, rMode)), point)).multiply(dmcsl, new MathContext(15, rMode)), 2);
                }
            }
        }
        return je;
    }
    
    private List<Object> jqsfAmoZeroStatsJJMC(List<SecTradeEntity> entityPojos, String moneyActItem,
            String amountActItem) throws Exception {

        // ETF sale pricing from the previous day's balances. Units subscribed since then (CNSS_SG)
        // are charged at their subscription cost. Only units beyond that use the prior-day unit
        // cost. A per-key list of the remaining subscribed cost and quantity lets later sales of
        // the same ETF draw from what earlier ones left.
        List<Object> result = null;
        if (entityPojos == null || entityPojos.isEmpty() || moneyActItem == null
            || amountActItem == null) {
            return null;
        }
        int point = YssFun.toInt(actParams.actSummaryParams.get("A0_QT_CBJZ_001"));
        Date statsDate = null;
        // The balance date is fixed at the day before accDate. AO_QT_CBJZ_002 is not consulted.
        statsDate = YssFun.addDay(accDate, -1);
        // 构建金额获取条件
        HashMap<SecTradeEntity, SecStatsCondition> amountStatsCond = buildStatsCond(
            entityPojos, amountActItem);
        // 获取金额
        HashMap<SecStatsCondition, ArithResult> amountStatsResult = AdmStockStats
            .statsSecStock(getDbConn(), port, statsDate,
                new ArrayList<>(amountStatsCond.values()), actParams.actLevel);
        result = new ArrayList<>();

        // accrualFunc sums ZQTZ_CB movements between statsDate and accDate filtered by the element
        // list, where the security code and a business code sit in fixed positions.
        AssetStatsService assetStatsService = new AssetStatsService();
        assetStatsService.setDbConn(getDbConn());
        
        HashMap<String, ArithResult> sameTradeJqResult = new HashMap<String, ArithResult>();
        // Holds, per key, the remaining original cost, portfolio cost and quantity of
        // subscriptions as they stood before the last priced sale.
        HashMap<String, List<Double>> sameTradeSGResult = new HashMap<String, List<Double>>();

        for (SecTradeEntity entityPojo : entityPojos) {
            SecStatsCondition secStatsCond = amountStatsCond.get(entityPojo);
            ArithResult moneyItemResult = amountStatsResult.get(secStatsCond);
            String uniqueCondition = secStatsCond.getUniqueCondition();
            ArithResult arithResult = null;
            List<Double> sgList = new ArrayList<Double>();

            // Unlike jqsfStats, the chain here reduces the subscription figures, not the prior-day
            // balance, which stays as queried.
            if (sameTradeJqResult.containsKey(uniqueCondition)) {
                ArithResult lastSameTradeJqResult = sameTradeJqResult.get(uniqueCondition);
                List<Double> lastSGList = sameTradeSGResult.get(uniqueCondition);
                // The remaining subscription is the stored figure less the previous sale, floored
                // at zero. Example: 1000 subscribed and a first sale of 400 leave 600 for the next
                // sale.
                double ybsgcb = Math.max(lastSGList.get(0)
                    - lastSameTradeJqResult.getOrigMoney(), 0.0);
                double bbsgcb = Math.max(lastSGList.get(1)
                    - lastSameTradeJqResult.getPortMoney(), 0.0);
                double sgsl = Math.max(lastSGList.get(2)
                    - lastSameTradeJqResult.getAmount().doubleValue(), 0.0);
                List<String> elementList = new ArrayList<String>();
                // Buys (JJJY_BUY) are counted again for each chained trade, because the overrun
                // warning allows for them.
                elementList.addAll(Arrays.asList("", "",
                                                 "", "",
                                                 "", "",
                                                 "", entityPojo.getSecCode(),
                                                 "", "",
                                                 "", "",
                                                 "", "",
                                                 "", "",
                    "JJJY_BUY"));
                double mrsl = assetStatsService
                    .accrualFunc(entityPojo.getPortCode(), statsDate, accDate, "",
                        AccountItems.ZQTZ_CB.name(), VocabularyConsts.N_WAY_J,
                        "0", elementList);
                // A sale larger than the remaining subscription pays the full subscribed cost plus
                // the prior-day unit cost for the excess. Otherwise it takes a share of subscribed
                // cost. Example: 10000 for 1000 subscribed and a sale of 400 give 4000.00.
                if (entityPojo.getJysl() > sgsl) {                    
                    arithResult = calcEtfMcResult(ybsgcb, bbsgcb, entityPojo, moneyItemResult, point, sgsl, mrsl);                
                } else {
                    arithResult = calcEtfMcResult(ybsgcb, bbsgcb, entityPojo, sgsl);             
                }

                // The list saved is the state before this sale, and the next chained sale
                // subtracts this sale's result from it.
                sgList.add(0, ybsgcb);
                sgList.add(1, bbsgcb);
                sgList.add(2, sgsl);

                if (arithResult != null) {
                    ArithResult cloneResult = (ArithResult) arithResult.clone();
                    sameTradeJqResult.put(uniqueCondition, cloneResult);
                    sameTradeSGResult.put(uniqueCondition, sgList);
                }
            } else {
                // The first sale of a key reads subscriptions since the previous day. The three
                // calls differ only in their selector argument, and their results are used as
                // original cost, portfolio cost and quantity.
                List<String> elementList = new ArrayList<String>();
                elementList.addAll(Arrays.asList("", "",
                                                 "", "",
                                                 "", "",
                                                 "", entityPojo.getSecCode(),
                                                 "", "",
                                                 "", "",
                                                 "", "",
                                                 "", "",
                    "CNSS_SG"));
                // Original and portfolio cost are queried separately, so each currency is prorated
                // from its own subscription cost.
                double ybsgcb = assetStatsService.accrualFunc(entityPojo.getPortCode(), statsDate,
                    accDate, "", AccountItems.ZQTZ_CB.name(), VocabularyConsts.N_WAY_J,
                    "1", elementList);
                double bbsgcb = assetStatsService.accrualFunc(entityPojo.getPortCode(), statsDate,
                    accDate, "", AccountItems.ZQTZ_CB.name(), VocabularyConsts.N_WAY_J,
                    "2", elementList);
                double sgsl = assetStatsService.accrualFunc(entityPojo.getPortCode(), statsDate,
                    accDate, "", AccountItems.ZQTZ_CB.name(), VocabularyConsts.N_WAY_J,
                    "0", elementList);
                
                elementList.clear();
                elementList.addAll(Arrays.asList("", "",
                                                 "", "",
                                                 "", "",
                                                 "", entityPojo.getSecCode(),
                                                 "", "",
                                                 "", "",
                                                 "", "",
                                                 "", "",
                    "JJJY_BUY"));
                double mrsl = assetStatsService
                    .accrualFunc(entityPojo.getPortCode(), statsDate, accDate, "",
                        AccountItems.ZQTZ_CB.name(), VocabularyConsts.N_WAY_J,
                        "0", elementList);
                if (entityPojo.getJysl() > sgsl) {
                    arithResult = calcEtfMcResult(ybsgcb, bbsgcb, entityPojo, moneyItemResult, point, sgsl, mrsl);
                } else {
                    arithResult = calcEtfMcResult(ybsgcb, bbsgcb, entityPojo, sgsl);
                }
              
                sgList.add(0, ybsgcb);
                sgList.add(1, bbsgcb);
                sgList.add(2, sgsl);
                
                if (arithResult != null) {
                    ArithResult cloneResult = (ArithResult) arithResult.clone();
                    sameTradeJqResult.put(uniqueCondition, cloneResult);
                    sameTradeSGResult.put(uniqueCondition, sgList);
                }
            }
            
            result.add(arithResult);
        }
        return result;
    }
    
    
    private List<Object> jqsfAmoZeroStatsCNSH(List<SecTradeEntity> entityPojos, String moneyActItem,
              String amountActItem) throws Exception {

        // Prices a redemption with the ETF cost of the first record only and returns one result
        // whatever the list size. The other records only contribute conditions to the balance
        // query.
        List<Object> result = new ArrayList<Object>();        
        if (entityPojos == null || entityPojos.isEmpty() || moneyActItem == null
            || amountActItem == null) {
            return null;
        }        
        int point = YssFun.toInt(actParams.actSummaryParams.get("A0_QT_CBJZ_001"));
        ArithResult arithResult = null;
        // The first record is taken as the main ETF of the redemption.
        SecTradeEntity etfMainRecord = entityPojos.get(0);//主标的为第一条记录
        Date statsDate = null;
        statsDate = YssFun.addDay(accDate, -1);
        
        // 构建金额获取条件
        HashMap<SecTradeEntity, SecStatsCondition> amountStatsCond = buildStatsCond(
            entityPojos, amountActItem);
        // 获取金额
        HashMap<SecStatsCondition, ArithResult> amountStatsResult = AdmStockStats
            .statsSecStock(getDbConn(), port, statsDate,
                new ArrayList<>(amountStatsCond.values()), actParams.actLevel);
        SecStatsCondition secStatsCond = amountStatsCond.get(entityPojos.get(0));
        ArithResult moneyItemResult = amountStatsResult.get(secStatsCond);
        AssetStatsService assetStatsService = new AssetStatsService();   
        assetStatsService.setDbConn(getDbConn());
        List<String> elementList = new ArrayList<String>();
        elementList.addAll(Arrays.asList("", "",
                                             "", "",
                                             "", "",
                                             "", entityPojos.get(0).getSecCode(),
                                             "", "",
                                             "", "",
                                             "", "",
                                             "", "",
                "JJJY_BUY"));
        // Buys of the ETF (JJJY_BUY) since the previous day give the bought original cost,
        // portfolio cost and quantity, one selector per call.
        double ybmrcb = assetStatsService.accrualFunc(etfMainRecord.getPortCode(), statsDate,
            accDate, "", AccountItems.ZQTZ_CB.name(), VocabularyConsts.N_WAY_J,
            "1", elementList);
        double bbmrcb = assetStatsService.accrualFunc(etfMainRecord.getPortCode(), statsDate,
            accDate, "", AccountItems.ZQTZ_CB.name(), VocabularyConsts.N_WAY_J,
            "2", elementList);
        double mrsl = assetStatsService.accrualFunc(etfMainRecord.getPortCode(), statsDate,
            accDate, "", AccountItems.ZQTZ_CB.name(), VocabularyConsts.N_WAY_J,
            "0", elementList);
        // A redemption larger than the units bought since yesterday pays the whole bought cost
        // plus the prior-day unit cost for the excess. Otherwise it takes a share of the bought
        // cost.
        if (etfMainRecord.getJysl() > mrsl) {
            arithResult = calcEtfShResult(ybmrcb, bbmrcb, etfMainRecord, moneyItemResult, point, mrsl);
        } else {
            arithResult = calcEtfShResult(ybmrcb, bbmrcb, etfMainRecord, mrsl);
        }
        result.add(arithResult);
        return result;
    }
    
    private ArithResult calcEtfShResult(double ybmrcb, double bbmrcb, SecTradeEntity etfMainRecord, double mrsl) {

        // Share of bought cost: bought cost over bought quantity times the redeemed quantity, with
        // each currency rounded to two places. Example: 8000 for 800 bought and 500 redeemed give
        // 5000.00.
        double portJe = 0;
        double originJe = 0;
        ArithResult jqResult = null;
       BigDecimal dybmrcb = BigDecimal.valueOf(ybmrcb);
       BigDecimal dbbmrcb = BigDecimal.valueOf(bbmrcb);
       BigDecimal dshsl = BigDecimal.valueOf(etfMainRecord.getJysl());
       BigDecimal dmrsl = BigDecimal.valueOf(mrsl);
       portJe = YssD.round(YssD.mulD(YssD.divD(dbbmrcb, dmrsl), dshsl), 2);
       originJe = YssD.round(YssD.mulD(YssD.divD(dybmrcb, dmrsl), dshsl), 2);
       jqResult = new ArithResult(etfMainRecord.getJysl(), originJe, portJe);
       return jqResult;
   }
    
    private ArithResult calcEtfShResult(double ybmrcb, double bbmrcb, SecTradeEntity entityPojo, 
                                        ArithResult moneyItemResult, int point, double mrsl) {

        // Returns null when the prior-day balance is missing or has zero quantity. The extra null
        // test in the condition is repeated.
        if (moneyItemResult == null || moneyItemResult.getAmount().doubleValue() == 0
            || moneyItemResult == null) {
            return null;
        }
        ArithResult jqResult = null;
        LogInfoBuilder logInfoBuilder = null;
        InfoPlaceHolder placeHolder = new InfoPlaceHolder();
        placeHolder.setSecCode(entityPojo.getSecCode());
        placeHolder.setAmount(moneyItemResult.getAmount().doubleValue());
        placeHolder.setJysl(entityPojo.getJysl());
        List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
        double originJe = calcEtfShje(moneyItemResult.getOrigMoney(),
            Math.abs(moneyItemResult.getAmount().doubleValue()), point, entityPojo.getJysl(), mrsl, ybmrcb);
        double portJe = calcEtfShje(moneyItemResult.getPortMoney(),
            Math.abs(moneyItemResult.getAmount().doubleValue()), point, entityPojo.getJysl(), mrsl, bbmrcb);
        // Redeeming more than the prior-day holding logs CJKCJQ_ERROR as an error, and the result
        // is still returned.
        if (entityPojo.getJysl() > Math.abs(moneyItemResult.getAmount().doubleValue())) {
            logInfoBuilder = new LogInfoBuilder(); 
            logInfoBuilder.buildCommonInfo(CommInfoType.CJKCJQ_ERROR, placeHolder);
            detailLog.createErrorInfoTableLog(logInfoBuilder, operation);            
        }
        jqResult = new ArithResult(entityPojo.getJysl(), originJe, portJe);
        return jqResult;
    }    
    
    private double calcEtfShje(double origMoney, double amount, int point, double jysl, 
                               double mrsl, double ybmrcb) {
        // Bought cost plus unit cost times the units beyond those bought. Example: 8000 for 800
        // bought, a balance of 60000 for 6000 and 1000 redeemed give 8000 + 10*200 = 10000.00.
        double je;
        BigDecimal dorigMoney = BigDecimal.valueOf(origMoney);
        BigDecimal damount = BigDecimal.valueOf(amount);
        BigDecimal djysl = BigDecimal.valueOf(jysl);
        BigDecimal dmrsl = BigDecimal.valueOf(mrsl);
        BigDecimal dybmrcb = BigDecimal.valueOf(ybmrcb);
        // With point 0 the unit cost keeps the precision of divD. Otherwise it is rounded to point
        // places first.
        if (point == 0) {
            je = YssD.round(
                YssD.add(
                    dybmrcb, 
                    YssD.mulD(
                        YssD.divD(dorigMoney, damount, 30), 
                        YssD.subD(djysl, dmrsl))), 
                2);
        } else {
            je = YssD.round(
                YssD.add(
                    dybmrcb, 
                    YssD.mulD(
                        YssD.roundD(YssD.divD(dorigMoney, damount, 30), point), 
                        YssD.subD(djysl, dmrsl))), 
                2);
        }
        return je;
    }

    
    /**
     * Share of subscription cost: subscribed cost over subscribed quantity times the quantity
     * sold, for sales within the subscribed units.
     */
    private ArithResult calcEtfMcResult(double ybsgcb, double bbsgcb, SecTradeEntity entityPojo, double sgsl) {

        double portJe = 0;
        double originJe = 0;
        ArithResult jqResult = null;
        BigDecimal dbybsgcb = BigDecimal.valueOf(ybsgcb);
        BigDecimal dbbsgcb = BigDecimal.valueOf(bbsgcb);
        BigDecimal dsgsl = BigDecimal.valueOf(sgsl);
        BigDecimal djysl = BigDecimal.valueOf(entityPojo.getJysl());
        portJe = YssD.round(YssD.mulD(YssD.divD(dbbsgcb, dsgsl), djysl), 2);
        originJe = YssD.round(YssD.mulD(YssD.divD(dbybsgcb, dsgsl), djysl), 2);
        jqResult = new ArithResult(entityPojo.getJysl(), originJe, portJe);
        return jqResult;
    }
    
    /**
     * For sales beyond the subscribed units the excess is priced at the prior-day unit cost. It
     * returns null when that balance is missing or has zero quantity.
     */
    private ArithResult calcEtfMcResult(double ybsgcb, double bbsgcb,SecTradeEntity entityPojo, 
                                        ArithResult moneyItemResult, int point, double sgsl, double mrsl) {

        LogInfoBuilder logInfoBuilder = null;
        InfoPlaceHolder placeHolder = new InfoPlaceHolder();
        placeHolder.setSecCode(entityPojo.getSecCode());
        placeHolder.setAmount(moneyItemResult == null ? 0 : moneyItemResult.getAmount().doubleValue());
        placeHolder.setJysl(entityPojo.getJysl());
        List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
        ArithResult jqResult = null;
        if (moneyItemResult == null || moneyItemResult.getAmount().doubleValue() == 0
            || moneyItemResult == null) {
            return null;
        }
        double originJe = calcEtfMcje(moneyItemResult.getOrigMoney(),
            Math.abs(moneyItemResult.getAmount().doubleValue()), point, entityPojo.getJysl(), ybsgcb, sgsl);
        double portJe = calcEtfMcje(moneyItemResult.getPortMoney(),
            Math.abs(moneyItemResult.getAmount().doubleValue()), point, entityPojo.getJysl(), bbsgcb, sgsl);
        // The warning allows for buys since yesterday: with 5000 held and 300 bought, only a sale
        // above 5300 logs MCKCJQ_ERROR. The result is still returned.
        if (entityPojo.getJysl() > Math.abs(moneyItemResult.getAmount().doubleValue()) 
            + mrsl) {
            logInfoBuilder = new LogInfoBuilder();
            logInfoBuilder.buildCommonInfo(CommInfoType.MCKCJQ_ERROR, placeHolder); 
            detailLog.createWarnInfoTableLog(logInfoBuilder, operation);            
        }
        jqResult = new ArithResult(entityPojo.getJysl(), originJe, portJe);
        return jqResult;
    }    
    
    /**
     * Subscription cost plus unit cost times the excess. Example: 10000 subscribed, a balance of
     * 50000 for 5000 and a sale of 1200 against 1000 subscribed give 10000 + 10*200 = 12000.00.
     */
    private double calcEtfMcje(double origMoney, double syrsl, int point, double jysl, 
                               double sgcb, double sgsl) {
        double je;
        BigDecimal dorigMoney = BigDecimal.valueOf(origMoney);
        BigDecimal dsyrsl = BigDecimal.valueOf(syrsl);
        BigDecimal djysl = BigDecimal.valueOf(jysl);
        BigDecimal dsgcb = BigDecimal.valueOf(sgcb);
        BigDecimal dsgsl = BigDecimal.valueOf(sgsl);
        if (point == 0) {
            je = YssD.round(
                YssD.add(
                    dsgcb, 
                    YssD.mulD(
                        YssD.divD(dorigMoney, dsyrsl, 30), 
                        YssD.subD(djysl, dsgsl))), 
                2);
        } else {
            je = YssD.round(
                YssD.add(
                    dsgcb, 
                    YssD.mulD(
                        YssD.roundD(YssD.divD(dorigMoney, dsyrsl, 30), point), 
                        YssD.subD(djysl, dsgsl))), 
                2);
        }
        return je;
    }
    
    public List<Object> calcStockAmount(List<SecTradeEntity> entityPojos) throws Exception {        

        // Returns held quantities as of accDate. A trade without a balance adds nothing, so the
        // list can be shorter than the input and its positions need not line up with the trades.
        List<Object> result = new ArrayList<Object>();
        if (entityPojos == null || entityPojos.isEmpty()) {
            return result;
        } 
        HashMap<SecTradeEntity, SecStatsCondition> amountStatsCond = buildStatsCond(
            entityPojos, AccountItems.ZQTZ_CB.name());
        // 获取金额
        HashMap<SecStatsCondition, ArithResult> amountStatsResult = AdmStockStats
            .statsSecStock(getDbConn(), port, accDate,
                new ArrayList<>(amountStatsCond.values()), actParams.actLevel);
        SecStatsCondition secStatsCond = null;
        ArithResult moneyItemResult = null;
        // Each entry is the BigDecimal quantity of the ZQTZ_CB balance, with its sign as booked.
        for (SecTradeEntity entityPojo : entityPojos) {
            secStatsCond = amountStatsCond.get(entityPojo);
            moneyItemResult = amountStatsResult.get(secStatsCond);
            if (moneyItemResult != null) {
                result.add(moneyItemResult.getAmount());
            }
        }
        return result;
    }    
    
    private List<Object> jqsfAmoZeroStats(List<SecTradeEntity> entityPojos, String moneyActItem,
          String amountActItem) throws Exception {

        // Fund-sale variant that always uses accDate. A zero-quantity sale is priced by amount
        // over cost plus fair value, and every other sale by plain proration. The buy correction
        // applies only to the first trade of each key.
        List<Object> result = null;
        if (entityPojos == null || entityPojos.isEmpty() || moneyActItem == null
            || amountActItem == null) {
            return null;
        }
        int point = YssFun.toInt(actParams.actSummaryParams.get("A0_QT_CBJZ_001"));
        Date statsDate = null;
        statsDate = accDate;
        boolean isConsiderSameTrade = true;
        // 构建金额获取条件
        HashMap<SecTradeEntity, SecStatsCondition> amountStatsCond = buildStatsCond(
            entityPojos, amountActItem);
        // 获取金额
        HashMap<SecStatsCondition, ArithResult> amountStatsResult = AdmStockStats
            .statsSecStock(getDbConn(), port, statsDate,
                new ArrayList<>(amountStatsCond.values()), actParams.actLevel);
        result = new ArrayList<>();
        HashMap<String, ArithResult> sameTradeJqResult = new HashMap<String, ArithResult>();
        if (moneyActItem.equalsIgnoreCase(amountActItem)) {
            SecStatsCondition secGybdStatsCond = null;
            ArithResult gybdItemResult = null;
            // Fair-value balances are loaded only in the same-item case, where zero-quantity sales
            // need them in the denominator.
            HashMap<SecTradeEntity, SecStatsCondition> gybdStatsCond = buildStatsCond(
                entityPojos, AccountItems.ZQTZ_GYBD.name());
            HashMap<SecStatsCondition, ArithResult> gybdStatsResult = AdmStockStats
                .statsSecStock(getDbConn(), port, statsDate,
                    new ArrayList<>(gybdStatsCond.values()), actParams.actLevel);
            for (SecTradeEntity entityPojo : entityPojos) {
                secGybdStatsCond = gybdStatsCond.get(entityPojo);
                // A trade without a fair-value condition gets an empty ArithResult, so it does not
                // reach the null return in calcAmountZeroResult.
                gybdItemResult = secGybdStatsCond == null ? new ArithResult()
                    : gybdStatsResult.get(secGybdStatsCond);
                SecStatsCondition secStatsCond = amountStatsCond.get(entityPojo);
                // A missing condition is replaced by an empty one so a key can still be built.
                // Such trades then share one chain key.
                secStatsCond = secStatsCond == null ? new SecStatsCondition() : secStatsCond;
                String uniqueCondition = secStatsCond.getUniqueCondition();
                ArithResult moneyItemResult = amountStatsResult == null ? new ArithResult()
                    : amountStatsResult.get(secStatsCond);
                ArithResult jqResult = null;

                if (sameTradeJqResult.containsKey(uniqueCondition)) {
                    if (isConsiderSameTrade) {
                        ArithResult lastSameTradeJqResult = sameTradeJqResult.get(uniqueCondition);
                        // Fractional quantities are kept in the subtraction.
                        moneyItemResult.setAmount(
                            YssD.sub(Math.abs(moneyItemResult.getAmount().doubleValue()), Math
                                .abs(lastSameTradeJqResult.getAmount().doubleValue())));
                        moneyItemResult.setOrigMoney(YssD.sub(moneyItemResult.getOrigMoney(),
                            lastSameTradeJqResult.getOrigMoney()));
                        moneyItemResult.setPortMoney(YssD.sub(moneyItemResult.getPortMoney(),
                            lastSameTradeJqResult.getPortMoney()));
                        if (entityPojo.getJysl() == 0){
                            jqResult = calcAmountZeroResult(entityPojo, moneyItemResult, gybdItemResult,
                                moneyItemResult, point);
                            if (jqResult.getOrigMoney() > moneyItemResult.getOrigMoney() 
                                && jqResult.getPortMoney() > moneyItemResult.getPortMoney()) {
                                jqResult.setOrigMoney(moneyItemResult.getOrigMoney());
                                jqResult.setPortMoney(moneyItemResult.getPortMoney());
                            }
                        } else {
                            jqResult = calcJqResult(entityPojo, moneyItemResult,
                                moneyItemResult, point);
                        }
                    } else {
                        if (entityPojo.getJysl() == 0){
                            jqResult = calcAmountZeroResult(entityPojo, moneyItemResult, gybdItemResult,
                                moneyItemResult, point);
                            if (jqResult.getOrigMoney() > moneyItemResult.getOrigMoney() 
                                && jqResult.getPortMoney() > moneyItemResult.getPortMoney()) {
                                jqResult.setOrigMoney(moneyItemResult.getOrigMoney());
                                jqResult.setPortMoney(moneyItemResult.getPortMoney());
                            }
                        } else {
                            jqResult = calcJqResult(entityPojo, moneyItemResult,
                                moneyItemResult, point);
                        }
                    }
                    if (jqResult != null) {
                        sameTradeJqResult.put(uniqueCondition, jqResult.clone());
                    }
                } else {
                    if (entityPojo.getJysl() == 0){
                        jqResult = calcAmountZeroResult(entityPojo, moneyItemResult, gybdItemResult,
                            moneyItemResult, point);
                        if (jqResult.getOrigMoney() > moneyItemResult.getOrigMoney() 
                            && jqResult.getPortMoney() > moneyItemResult.getPortMoney()) {
                            jqResult.setOrigMoney(moneyItemResult.getOrigMoney());
                            jqResult.setPortMoney(moneyItemResult.getPortMoney());
                        }
                    } else {
                        // The correction comes before pricing and only for the first trade of a
                        // key. Later trades work from a balance already reduced by it.
                        modifyMoney(entityPojo.getSecCode(), entityPojo.getTradeAttribute(), moneyItemResult, moneyItemResult);
                        jqResult = calcJqResult(entityPojo, moneyItemResult,
                            moneyItemResult, point);
                    }
                    if (jqResult != null) {
                        ArithResult cloneResult = (ArithResult) jqResult.clone();
                        sameTradeJqResult.put(uniqueCondition, cloneResult);
                    }
                }
                result.add(jqResult);
            }
        } else {
            HashMap<SecTradeEntity, SecStatsCondition> moneyStatsCond = buildStatsCond(
                entityPojos, moneyActItem);
            HashMap<SecStatsCondition, ArithResult> moneyStatsResult = AdmStockStats
                .statsSecStock(getDbConn(), port, statsDate,
                    new ArrayList<>(moneyStatsCond.values()), actParams.actLevel);
            for (SecTradeEntity entityPojo : entityPojos) {
                // In the separate-items case the quantity-item record is the money base for zero
                // quantity, and the money-item record is both addend and numerator.
                ArithResult moneyItemResult = moneyStatsResult.get(moneyStatsCond.get(entityPojo));
                ArithResult amountItemResult = amountStatsResult
                    .get(amountStatsCond.get(entityPojo));
                SecStatsCondition secStatsCond = moneyStatsCond.get(entityPojo);
                secStatsCond.setAccountItem(VocabularyConsts.Blank);
                String uniqueCondition = secStatsCond.getUniqueCondition();
                ArithResult jqResult = null;
                if (sameTradeJqResult.containsKey(uniqueCondition)) {
                    if (isConsiderSameTrade) {
                        ArithResult lastSameTradeJqResult = sameTradeJqResult.get(uniqueCondition);
                        // intValue truncates each magnitude before subtracting, so 100.6 and 40.3
                        // give 100 - 40 = 60.
                        amountItemResult.setAmount(YssD.sub(
                            Math.abs(amountItemResult.getAmount().intValue()),
                            Math.abs(lastSameTradeJqResult.getAmount().intValue())));
                        moneyItemResult.setOrigMoney(YssD.sub(moneyItemResult.getOrigMoney(),
                            lastSameTradeJqResult.getOrigMoney()));
                        moneyItemResult.setPortMoney(YssD.sub(moneyItemResult.getPortMoney(),
                            lastSameTradeJqResult.getPortMoney()));
                        if (entityPojo.getJysl() == 0){
                            // The money and cap handling of the same-item case are not repeated
                            // here. The result is not capped at the remaining balance.
                            jqResult = calcAmountZeroResult(entityPojo, 
                                amountItemResult, moneyItemResult, moneyItemResult, point);
                        } else {
                            jqResult = calcJqResult(entityPojo, moneyItemResult,
                                moneyItemResult, point);
                        }
                    } else {
                        if (entityPojo.getJysl() == 0){
                            jqResult = calcAmountZeroResult(entityPojo, 
                                amountItemResult, moneyItemResult, moneyItemResult, point);
                        } else {
                            jqResult = calcJqResult(entityPojo, moneyItemResult, 
                                moneyItemResult, point);
                        }
                    }
                    if (jqResult != null) {
                        sameTradeJqResult.put(uniqueCondition, jqResult.clone());
                    }
                } else {
                    if (entityPojo.getJysl() == 0){
                        jqResult = calcAmountZeroResult(entityPojo, 
                            amountItemResult, moneyItemResult, moneyItemResult, point);
                    } else {
                        // Here money and quantity records differ, so the correction reduces money
                        // on one record and quantity on the other.
                        modifyMoney(entityPojo.getSecCode(), entityPojo.getTradeAttribute(), moneyItemResult, amountItemResult);
                        jqResult = calcJqResult(entityPojo, moneyItemResult, 
                            amountItemResult, point);
                    }
                    if (jqResult != null) {
                        ArithResult cloneResult = (ArithResult) jqResult.clone();
                        sameTradeJqResult.put(uniqueCondition, cloneResult);
                    }
                }
                result.add(jqResult);
            }
        }
        return result;
    }



    public List<Object> zqtzZbgjWnOper(List<SecTradeEntity> entityPojos) throws Exception {

        // The money item is ZBGJ_WN, which differs from ZQTZ_CB, so jqsfStats takes its
        // separate-items branch.
        return jqsfStats(entityPojos, AccountItems.ZBGJ_WN.name(), AccountItems.ZQTZ_CB.name());
    }

    public List<Object> isQfDnWnZbgj(List<SecTradeEntity> entityPojos) {

        // One flag per trade, and every flag is the same: true when AO_QT_ZBGJSFQFDNWN is empty or
        // ZHEN, false otherwise.
        String sffkgz = actParams.actSummaryParams.get("AO_QT_ZBGJSFQFDNWN");
        List<Object> boolList = new ArrayList<>();
        for (SecTradeEntity onePojo : entityPojos) {
            // The setting does not change inside the loop, so the flag only repeats the answer
            // once per trade to keep the list aligned with the input.
            if (StringUtil.IsNullOrEmpty(sffkgz) || sffkgz.equals(VocabularyConsts.ZHEN)){
                boolList.add(true);
            } else {
                boolList.add(false);
            }
        }
        return boolList;
    }

    public List<Object> isMcslDyCcsl(List<SecTradeEntity> entityPojos) throws Exception {

        List<Object> boolList = new ArrayList<>();
        String sffkgz = actParams.actSummaryParams.get("AO_QT_ZBGJSFQFDNWN");
        if (!StringUtil.IsNullOrEmpty(sffkgz) && !sffkgz.equals(VocabularyConsts.ZHEN)){
            for (SecTradeEntity onePojo : entityPojos) {
                if (!StringUtil.IsNullOrEmpty(sffkgz) && !sffkgz.equals(VocabularyConsts.ZHEN)){
                    continue;
                }
                boolList.add(false);
            }
            return boolList;
        }
        // The date follows AO_QT_CBJZ_002: ZRJQ means the day before and JRJQ means accDate.
        String cbjzMode = actParams.actSummaryParams.get("AO_QT_CBJZ_002");
        Date statsDate = null;
        if (cbjzMode.equalsIgnoreCase(VocabularyConsts.ZRJQ)){
            statsDate = YssFun.addDay(accDate, -1);
        }else if(cbjzMode.equalsIgnoreCase(VocabularyConsts.JRJQ)){
            statsDate = accDate;        
        }  
        HashMap<SecTradeEntity, SecStatsCondition> amountStatsCond = buildStatsCond(
            entityPojos, AccountItems.ZQTZ_CB.name());
        // 获取金额
        HashMap<SecStatsCondition, ArithResult> amountStatsResult = AdmStockStats
            .statsSecStock(getDbConn(), port, statsDate,
                new ArrayList<>(amountStatsCond.values()), actParams.actLevel);
        for (SecTradeEntity onePojo : entityPojos) {
            ArithResult amountItemResult = amountStatsResult.get(amountStatsCond.get(onePojo));
            // True when no balance exists or when the sale quantity equals the absolute held
            // quantity truncated to an int. Example: a balance of -500 with a sale of 500 gives
            // true, while a sale of 500.5 gives false.
            if (amountItemResult == null || onePojo.getJysl() == amountItemResult.getAmount().abs().intValue()){
                boolList.add(true);
            } else {
                boolList.add(false);
            }
        }
        return boolList;
    }
    
    public Object xjxcStats(SecTradeEntity secTrade, String items) {
        ResultSet rs = null;
        PreparedStatement pst = null;
        String tmpField = "";
        String sql = "";
        // Starts empty and stays so unless a ZQTZ_CB row is read.
        ArithResult jqResult = new ArithResult();
        double cost = 0.0;
        try{           
            StringBuffer buf = new StringBuffer();
            // Only the ZQTZ_CB column list includes the quantity sum N_MOUNT. The money sum is
            // aliased N_COST by the line that builds the query.
            if (items.equals("ZQTZ_CB")){
                tmpField = " SUM(N_MOUNT) AS N_MOUNT,SUM(N_COST) ";
            }
            if (items.equals("ZQTZ_YZJ")){
                tmpField = " SUM(N_YZJ) ";
            }
            if (items.equals("ZQTZ_GYBD")) {
                tmpField = " SUM(N_PORT_IV) ";
            }
            if (items.equals("YSLX_ZQ")) {
                tmpField = " SUM(N_INCOME) ";
            }
            if (items.equals("YSK_GL")) {
                tmpField = " SUM(N_INCOME) ";
            }
            // Filters on portfolio, accDate, investment class, trade attribute, issue mode, trade
            // code and security, and groups by portfolio, so at most one summed row comes back.
            buf.append("select ").append(tmpField).append(" AS N_COST from T_D_AI_FIFOBAL_DETAIL where c_port_code = ? and D_TRADE = ? and ");
            buf.append(" C_DV_INVEST_CLS=? and C_DTA_CODE= ? and C_DV_ISSUE_MODE=? and C_DT_CODE=? and C_SEC_CODE =? group by c_port_code");
            sql = buf.toString();
            pst = getDbConn().prepareStatement(sql);
            // The values are bound in the order of the placeholders in the query.
            Object[] paramsList = new Object[] {
                    port, accDate , secTrade.getInvestClass(), 
                    secTrade.getTradeAttribute(), secTrade.getIssueMode(),
                    secTrade.getTradeDtCode(), secTrade.getSecCode()
            };
            QueryRunner.setPreStatementParams(pst, paramsList);
            
            rs = pst.executeQuery();
           
            // Only ZQTZ_CB copies the sums into the result. The same N_COST sum fills both
            // currencies.
            while (rs.next()) {
                if (items.equals("ZQTZ_CB")){
                    cost = rs.getBigDecimal("N_COST").doubleValue();
                    jqResult.setAmount(rs.getBigDecimal("N_MOUNT").doubleValue());
                    jqResult.setOrigMoney(cost);
                    jqResult.setPortMoney(rs.getBigDecimal("N_COST").doubleValue());
                }
            }
            //成本为 0 时，交易数量同样置为 0
            if (items.equals("ZQTZ_CB") && cost == 0){
                // The caller's trade entity is changed in place, so later steps that read getJysl
                // for this trade see zero.
                secTrade.setJysl(cost);
            }
            return jqResult;
        } catch (Exception e) {
            logger.log(e.getMessage(),e);
            // Failures are logged with their cause and rethrown as DataAccessException, so the
            // trade batch stops here.
            throw new DataAccessException("先进先出公共债券交易业务处理汇总对应字段的值异常："+e.getMessage(),e);
        } finally {
            // Each close is attempted on its own, so a failure closing the result set still lets
            // the statement close.
            try { if (rs != null) rs.close(); } catch (Exception ignore) { }
            try { if (pst != null) pst.close(); } catch (Exception ignore) { }
        }
    }
    


}
