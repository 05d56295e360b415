package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.act.businessOper.algorithm.oper.JqsfOper;
import com.brabelor.dayf.act.businessOper.algorithm.oper.ZqzhOper;
import com.brabelor.dayf.act.businessOper.dao.map.CoupleTradeMapper;
import com.brabelor.dayf.act.businessOper.entity.CoupleSecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.TradeFeeUtil;
import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.fina.report.fifobalstc.pojo.FifoBalStc;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.pub.func.fi.adm.AdmFactRate;
import com.brabelor.pub.func.fi.pojo.FiFactRateBean;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.SecBase;

import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 证券转换实体数据
 *
 */
public class ZqzhEntityOper extends AbEntityOper {

    /**
     * 两个参数的构造器方法
     * @param portCode String
     * @param accountDate Date
     */
    public ZqzhEntityOper(String portCode, Date accountDate) {
        // Both values go unchanged to AbEntityOper. The queries below read port and accDate,
        // together with businessElement, actParams and the connection from getDbConn, as inherited
        // state rather than as arguments.
        super(portCode, accountDate);
    }

    /**
     * Reads rows for class TradeMarksConsts.JYL through the two-argument acquireZqzhData with
     * isZTG true. The Kgcs, Cydq and Ysdk groups below differ only in the class they pass. Each
     * ...ForNoHzfl twin passes false instead. Under ZQZH_ZTG that skips the non-fund query and the
     * FIFO ledger work, and it leaves the fund query to run only when AO_QT_SZLT_PZKFYHZFL is "0".
     */
    public List<CoupleSecTradeEntity> acquireJyl() throws Exception {
        return acquireZqzhData(TradeMarksConsts.JYL, true);
    }

    /**
     * Passes "1", so acquireZqzhHgDjData appends a condition that keeps only rows whose trade date
     * equals their freeze date D_DJDATE.
     */
    public List<CoupleSecTradeEntity> acquireDjDateEqTradeDate() throws Exception{
    	return acquireZqzhHgDjData("1");
    }
    /**
     * Passes "0", which keeps only rows whose trade date differs from D_DJDATE. Under SQL
     * comparison rules, a row with either date null matches neither this filter nor the "1"
     * filter.
     */
    public List<CoupleSecTradeEntity> acquireDjDateUnEqTradeDate() throws Exception{
    	return acquireZqzhHgDjData("0");
    }
    //查询冻结日当天（冻结日不等于交易日）的回购冻结数据
    public List<CoupleSecTradeEntity> acquireDjDateWhenDjDate() throws Exception{
    	// Binds accDate to D_DJDATE rather than to D_TRADE, so a freeze recorded on a later day
    	// than its trade is read on the freeze day. Like the two methods above, it returns null
    	// when the business code is not ZQZH_HGDJ.
    	return acquireZqzhHgWhenDjData();
    }
    public List<CoupleSecTradeEntity> acquireJylForNoHzfl() throws Exception {
    	return acquireZqzhData(TradeMarksConsts.JYL, false);
    }

    /**
     * The three-argument acquireZqzhData runs the same queries and fact-rate writes as the
     * two-argument overload, then filters by variety. VocabularyConsts.PRE_ZQ keeps only rows
     * whose security variety starts with that prefix. The Kgcs and Cydq groups repeat this
     * four-way pattern of variety filter and isZTG flag.
     */
    public List<CoupleSecTradeEntity> acquireJylForZq() throws Exception {
    	return acquireZqzhData(TradeMarksConsts.JYL, VocabularyConsts.PRE_ZQ, true);
    }
    /**
     * Passing null does not turn the filter off. It keeps only rows with a non-null variety that
     * does not start with PRE_ZQ, so the prefixed rows and the rows with a null variety are both
     * removed.
     */
    public List<CoupleSecTradeEntity> acquireJylForNoZq() throws Exception {
    	return acquireZqzhData(TradeMarksConsts.JYL, null, true);
    }
    /**
     * Combines the PRE_ZQ filter with isZTG false. Under ZQZH_ZTG, only rows from the fund query,
     * when that query runs at all, can reach the variety filter.
     */
    public List<CoupleSecTradeEntity> acquireJylForZqAndNoHzfl() throws Exception {
    	return acquireZqzhData(TradeMarksConsts.JYL, VocabularyConsts.PRE_ZQ, false);
    }
    public List<CoupleSecTradeEntity> acquireJylForNoZqAndNoHzfl() throws Exception {
    	return acquireZqzhData(TradeMarksConsts.JYL, null, false);
    }

    /**
     * TradeMarksConsts.KGCSL is one of the two classes for which acquireZqzhData also deletes and
     * re-saves a zeroed fact-rate row for each incoming bond. Calling any Kgcs variant therefore
     * writes to the database, and an empty result comes back as null rather than as an empty list.
     */
    public List<CoupleSecTradeEntity> acquireKgcs() throws Exception {
        return acquireZqzhData(TradeMarksConsts.KGCSL, true);
    }
    public List<CoupleSecTradeEntity> acquireKgcsForNoHzfl() throws Exception {
    	return acquireZqzhData(TradeMarksConsts.KGCSL, false);
    }

    public List<CoupleSecTradeEntity> acquireKgcsForZq() throws Exception {
    	return acquireZqzhData(TradeMarksConsts.KGCSL, VocabularyConsts.PRE_ZQ, true);
    }
    public List<CoupleSecTradeEntity> acquireKgcsForNoZq() throws Exception {
    	return acquireZqzhData(TradeMarksConsts.KGCSL, null, true);
    }
    public List<CoupleSecTradeEntity> acquireKgcsForZqAndNoHzfl() throws Exception {
    	return acquireZqzhData(TradeMarksConsts.KGCSL, VocabularyConsts.PRE_ZQ, false);
    }
    public List<CoupleSecTradeEntity> acquireKgcsForNoZqAndNoHzfl() throws Exception {
    	return acquireZqzhData(TradeMarksConsts.KGCSL, null, false);
    }

    /**
     * CYDQL shares the KGCSL side effects: one fact-rate row is replaced per incoming bond, and a
     * query with no rows yields null. The AO_ZQ_TYF_001 setting is needed whenever there are rows.
     */
    public List<CoupleSecTradeEntity> acquireCydq() throws Exception {
        return acquireZqzhData(TradeMarksConsts.CYDQL, true);
    }
    public List<CoupleSecTradeEntity> acquireCydqForNoHzfl() throws Exception {
    	return acquireZqzhData(TradeMarksConsts.CYDQL, false);
    }

    public List<CoupleSecTradeEntity> acquireCydqForZq() throws Exception {
    	return acquireZqzhData(TradeMarksConsts.CYDQL, VocabularyConsts.PRE_ZQ, true);
    }
    public List<CoupleSecTradeEntity> acquireCydqForNoZq() throws Exception {
    	return acquireZqzhData(TradeMarksConsts.CYDQL, null, true);
    }
    public List<CoupleSecTradeEntity> acquireCydqForZqAndNoHzfl() throws Exception {
    	return acquireZqzhData(TradeMarksConsts.CYDQL, VocabularyConsts.PRE_ZQ, false);
    }
    public List<CoupleSecTradeEntity> acquireCydqForNoZqAndNoHzfl() throws Exception {
    	return acquireZqzhData(TradeMarksConsts.CYDQL, null, false);
    }
    /**
     * YSDKL has no fact-rate step and no variety filter, so the list from the chosen query is
     * returned exactly as it was built.
     */
    public List<CoupleSecTradeEntity> acquireYsdk() throws Exception {
        return acquireZqzhData(TradeMarksConsts.YSDKL, true);
    }
    public List<CoupleSecTradeEntity> acquireYsdkForNoHzfl() throws Exception {
    	return acquireZqzhData(TradeMarksConsts.YSDKL, false);
    }
    /**
     * 集合之间的转换，
     * 该方法适用于可供出售类转持有到期类
     */
    public List<CoupleSecTradeEntity> acquireCflKgcsToCydq() throws Exception {
        // Reads reclassification rows of sub-type ZQZH_CFL with source class KGCSL and target
        // class C_DV_INVEST_CLS_I equal to CYDQL. The array fills getCommonSql's placeholders for
        // sub-type, port, source class and trade date, in that order. The target class is appended
        // as a quoted literal, not as a parameter.
        List<CoupleSecTradeEntity> coupleSecTradePojos = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(getCommonSql()).append(" AND C_DV_INVEST_CLS_I = ")
                .append(SqlWrapper.quoteStr(TradeMarksConsts.CYDQL));
        Object[] paramsList = new Object[] {
                TradeMarksConsts.ZQZH_CFL
                , port
                , TradeMarksConsts.KGCSL
                , accDate
        };
        coupleSecTradePojos = this.queryTradePojos(sqlBuffer.toString(), paramsList);

        // A null or empty query result is returned as null, so callers must check for null before
        // they iterate.
        if (coupleSecTradePojos == null || coupleSecTradePojos.isEmpty()) return null;

        for (CoupleSecTradeEntity secTradePojo : coupleSecTradePojos) {
            // Only rows whose own variety starts with "ZQ" get fact-rate work, but every row, bond
            // or not, is still returned. getSecVariety must be non-null here.
            if (!secTradePojo.getSecVariety().startsWith("ZQ")) continue;
            // 取上一日的摊余成本数据
            FiFactRateBean lastFactRate =
                        AdmFactRate.queryLastFiFactRate(getDbConn(), port, secTradePojo.getSecCode()
                        , YssFun.addDay(accDate, -1), secTradePojo.getInvestClass()
                        , secTradePojo.getIssueMode(), secTradePojo.getTradeAttribute()
                        , AccountItems.ZQTZ_CB.name());
            // The lookup passes the security's code, the day YssFun.addDay gives one step before
            // accDate, the source class, issue mode and trade attribute, and the ZQTZ_CB item.
            // When it returns null the bond is skipped and nothing is written for it.
            if (lastFactRate != null) {
                // One bean is written twice. It is first relabelled ZQTZ_GYBD and saved with the
                // previous day's values, then turned into the target-class row. The order matters
                // because the setters that follow overwrite the fields the first save used.
                lastFactRate.setActItem(AccountItems.ZQTZ_GYBD.name());
                // 删除公允波动，保存公允波动
                AdmFactRate.deleteFactRate(getDbConn(), lastFactRate);
                AdmFactRate.saveFactRate(getDbConn(), lastFactRate);
                // Setting the item back to ZQTZ_CB before changing the class and dates makes the
                // second row a CYDQL cost row dated accDate. Every field not set here, other than
                // the two zeroed below, carries over from the previous day's row.
                lastFactRate.setActItem(AccountItems.ZQTZ_CB.name());
                // 目标投资分类为持有到期类
                lastFactRate.setInvestClass(TradeMarksConsts.CYDQL);
                lastFactRate.setTradeDate(accDate);
                lastFactRate.setChangeDate(accDate);
                // 债券摊销为0
                lastFactRate.setOvDscBalance(0);
                // 摊余为0
                lastFactRate.setFactRate(0);
                // The delete with the reshaped bean runs before its save. A rerun for the same day
                // therefore goes through the same delete-then-save for each bond again.
                AdmFactRate.deleteFactRate(getDbConn(), lastFactRate);
                AdmFactRate.saveFactRate(getDbConn(), lastFactRate);
            }
        }
        return coupleSecTradePojos;
    }

    /**
     * 集合之间的转换，
     * 持有到期类转可供出售类
     */
    public List<CoupleSecTradeEntity> acquireCflCydqToKgcs() throws SQLException {
        // Reads ZQZH_CFL rows moving from CYDQL to KGCSL. Unlike the KGCSL-to-CYDQL case, no
        // previous-day row is read: a new zeroed fact-rate row is built from scratch for each
        // bond.
        List<CoupleSecTradeEntity> coupleSecTradePojos = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(getCommonSql()).append(" AND C_DV_INVEST_CLS_I = ").append(
                SqlWrapper.quoteStr(TradeMarksConsts.KGCSL));
        Object[] paramsList = new Object[] {
                TradeMarksConsts.ZQZH_CFL
                , port
                , TradeMarksConsts.CYDQL
                , accDate
        };

        coupleSecTradePojos = this.queryTradePojos(sqlBuffer.toString(), paramsList);

        // The early return comes before the AO_ZQ_TYF_001 lookup, so that setting is only read
        // when there are rows to process.
        if (coupleSecTradePojos == null || coupleSecTradePojos.isEmpty()) return null;

        //新增推余
        String factRateType = VocabularyConsts.Blank;
        //判断成本法类型
        if (actParams.actSummaryParams.get("AO_ZQ_TYF_001").equals("CB_JQ")) {
            // AO_ZQ_TYF_001 sets the expression type stored on each new row: "CB_JQ" gives
            // "PBOC_FA", "CB_JJ" gives "BCOC_FA", and any other value leaves
            // VocabularyConsts.Blank. The setting must be present, because equals is called on its
            // value directly.
            factRateType = "PBOC_FA";
        } else if (actParams.actSummaryParams.get("AO_ZQ_TYF_001").equals("CB_JJ")) {
            factRateType = "BCOC_FA";
        }

        for (CoupleSecTradeEntity secTradePojo : coupleSecTradePojos) {
            // Only bonds get a row. It is keyed on the row's own security code but uses the
            // opposite side's issue mode and trade attribute. Non-bond rows are returned without
            // one.
            if (!secTradePojo.getSecVariety().startsWith("ZQ")) continue;

            FiFactRateBean factRatePojo = new FiFactRateBean();

            factRatePojo.setPort(port);
            factRatePojo.setSecCode(secTradePojo.getSecCode());
            factRatePojo.setTradeDate(accDate);
            factRatePojo.setChangeDate(accDate);
            factRatePojo.setInvestClass(TradeMarksConsts.KGCSL);
            factRatePojo.setIssueMode(secTradePojo.getOppositeIssueMode());
            factRatePojo.setTradeAttribute(secTradePojo.getOppositeTradeAttribute());
            factRatePojo.setExpressinType(factRateType);
            // 计息算法取自证券基础信息
            SecBase sec = ActUtil.getSecBase(secTradePojo.getSecCode());
            // sec is used at once, so every bond code handled here needs a SecBase record from
            // ActUtil.getSecBase.
            factRatePojo.setAlgorithmCode(sec.getC_DV_AI_EXPR());

            // The rate and the balance both start at zero under the ZQTZ_CB item. deleteFactRate
            // runs with the same bean before saveFactRate, so a rerun goes through that delete
            // before inserting again.
            factRatePojo.setFactRate(0);
            factRatePojo.setOvDscBalance(0);
            factRatePojo.setActItem(AccountItems.ZQTZ_CB.name());

            AdmFactRate.deleteFactRate(getDbConn(), factRatePojo);
            AdmFactRate.saveFactRate(getDbConn(), factRatePojo);
        }
        return coupleSecTradePojos;
    }

    /**
     * 集合之间的转换，
     * 持有到期类转交易类（非贴现）
     */
    public List<CoupleSecTradeEntity> acquireCflCydqToJyFtx() throws SQLException {
    	// Uses getZqzhTzcflSql(false, false). That query inner-joins both security records and
    	// keeps only outgoing securities whose C_DV_AI_MOD is not 'FI_DC'. A row whose security
    	// record is missing, or whose C_DV_AI_MOD is null, falls out of the result. The target
    	// class JYL is appended as a literal.
    	List<CoupleSecTradeEntity> coupleSecTradePojos = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(getZqzhTzcflSql(false,false)).append(" AND C_DV_INVEST_CLS_I = ").append(
                SqlWrapper.quoteStr(TradeMarksConsts.JYL));
        Object[] paramsList = new Object[] {
                TradeMarksConsts.ZQZH_CFL
                , port
                , TradeMarksConsts.CYDQL
                , accDate
        };

        coupleSecTradePojos = this.queryTradePojos(sqlBuffer.toString(), paramsList);

        if (coupleSecTradePojos == null || coupleSecTradePojos.isEmpty()) return null;

        //新增推余
        String factRateType = VocabularyConsts.Blank;
        //判断成本法类型
        if (actParams.actSummaryParams.get("AO_ZQ_TYF_001").equals("CB_JQ")) {
            factRateType = "PBOC_FA";
        } else if (actParams.actSummaryParams.get("AO_ZQ_TYF_001").equals("CB_JJ")) {
            factRateType = "BCOC_FA";
        }

        for (CoupleSecTradeEntity secTradePojo : coupleSecTradePojos) {
            if (!secTradePojo.getSecVariety().startsWith("ZQ")) continue;

            FiFactRateBean factRatePojo = new FiFactRateBean();

            factRatePojo.setPort(port);
            factRatePojo.setSecCode(secTradePojo.getSecCode());
            factRatePojo.setTradeDate(accDate);
            factRatePojo.setChangeDate(accDate);
            // The new row is filed under the target class JYL with zero rate and balance. Apart
            // from the class, the same steps as acquireCflCydqToKgcs are repeated per bond.
            factRatePojo.setInvestClass(TradeMarksConsts.JYL);
            factRatePojo.setIssueMode(secTradePojo.getOppositeIssueMode());
            factRatePojo.setTradeAttribute(secTradePojo.getOppositeTradeAttribute());
            factRatePojo.setExpressinType(factRateType);
            // 计息算法取自证券基础信息
            SecBase sec = ActUtil.getSecBase(secTradePojo.getSecCode());
            factRatePojo.setAlgorithmCode(sec.getC_DV_AI_EXPR());

            factRatePojo.setFactRate(0);
            factRatePojo.setOvDscBalance(0);
            factRatePojo.setActItem(AccountItems.ZQTZ_CB.name());

            AdmFactRate.deleteFactRate(getDbConn(), factRatePojo);
            AdmFactRate.saveFactRate(getDbConn(), factRatePojo);
        }
        return coupleSecTradePojos;
    }

    /**
     * 集合之间的转换，
     * 可供出售类转交易类
     */
    public List<CoupleSecTradeEntity> acquireCflKgcsToJyl() throws Exception {
        // Binds sub-type ZQZH_TZCFL rather than ZQZH_CFL, so it reads a different set of rows from
        // the other acquireCfl methods. The source class is KGCSL and the target is JYL.
        List<CoupleSecTradeEntity> coupleSecTradePojos = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(getCommonSql()).append(" AND C_DV_INVEST_CLS_I = ")
                .append(SqlWrapper.quoteStr(TradeMarksConsts.JYL));
        Object[] paramsList = new Object[] {
                TradeMarksConsts.ZQZH_TZCFL
                , port
                , TradeMarksConsts.KGCSL
                , accDate};
        coupleSecTradePojos = this.queryTradePojos(sqlBuffer.toString(), paramsList);

        if (coupleSecTradePojos == null || coupleSecTradePojos.isEmpty()) return null;

        // The same two-step rewrite as acquireCflKgcsToCydq is applied. The previous day's ZQTZ_CB
        // row is first saved again as ZQTZ_GYBD, then reshaped into a zeroed JYL cost row dated
        // accDate.
        for (CoupleSecTradeEntity secTradePojo : coupleSecTradePojos) {
            if (!secTradePojo.getSecVariety().startsWith("ZQ")) continue;

            // 取上一日的摊余成本数据
            FiFactRateBean lastFactRate =
                    AdmFactRate.queryLastFiFactRate(getDbConn(), port, secTradePojo
                            .getSecCode(), YssFun.addDay(accDate, -1), secTradePojo
                            .getInvestClass(), secTradePojo.getIssueMode(), secTradePojo
                            .getTradeAttribute(), AccountItems.ZQTZ_CB.name());
            // A bond with no previous-day row is passed over without any log entry, but it stays
            // in the returned list.
            if (lastFactRate != null) {
                lastFactRate.setActItem(AccountItems.ZQTZ_GYBD.name());

                // 删除公允波动，保存公允波动
                AdmFactRate.deleteFactRate(getDbConn(), lastFactRate);
                AdmFactRate.saveFactRate(getDbConn(), lastFactRate);

                lastFactRate.setActItem(AccountItems.ZQTZ_CB.name());
                // 目标投资分类为交易类
                lastFactRate.setInvestClass(TradeMarksConsts.JYL);
                lastFactRate.setTradeDate(accDate);
                lastFactRate.setChangeDate(accDate);
                // 债券摊销为0
                lastFactRate.setOvDscBalance(0);
                // 摊余为0
                lastFactRate.setFactRate(0);
                AdmFactRate.deleteFactRate(getDbConn(), lastFactRate);
                AdmFactRate.saveFactRate(getDbConn(), lastFactRate);
            }
        }
        return coupleSecTradePojos;
    }

    /**
     * Chooses the query from businessElement's business code. ZQZH_ZZG uses getZzgSql with eight
     * parameters; ZQZH_JJZH and any unlisted code use getCommonSql with fees; ZQZH_ZTG combines
     * non-fund and fund transfer queries. For investClass CYDQL or KGCSL only, a zeroed fact-rate
     * row is then written for each incoming bond. SQLException is logged and rethrown, while other
     * exceptions pass through unlogged.
     */
    private List<CoupleSecTradeEntity> acquireZqzhData(String investClass
                                                       , boolean isZTG) throws Exception {
        List<CoupleSecTradeEntity> coupleSecTradePojos = null;
        String querySql = null;
        try {
            // ZQZH_ZZG is matched with case-sensitive equals, whereas the JJZH and ZTG codes are
            // matched with equalsIgnoreCase.
            if (businessElement.getBusinessCode().name().equals(
                    TradeMarksConsts.ZQZH_ZZG)) {
                querySql = this.getZzgSql();
                // The order follows getZzgSql's placeholders. First come port, valuation date and
                // class for the valuation-price subquery, then the market-date bound. Last come
                // sub-type, port, class and trade date for the main filter.
                Object[] paramArrays = new Object[] {
                        port
                        , accDate
                        , investClass
                        , accDate
                        , businessElement.getBusinessCode().name()
                        , port
                        , investClass
                        , accDate
                };
                coupleSecTradePojos = this.queryTradePojosWithFee(querySql, paramArrays);
            } else if (businessElement.getBusinessCode().name().equalsIgnoreCase(
                    TradeMarksConsts.ZQZH_JJZH)) {
            	// The placeholders are the same as in the final else branch, so JJZH and any
            	// unmatched code end up running identical SQL with fees attached.
            	querySql = this.getCommonSql();
                Object[] paramArrays = new Object[] {
                	 businessElement.getBusinessCode().name(), 
                     port, 
                     investClass, 
                     accDate
                };
                coupleSecTradePojos = this.queryTradePojosWithFee(querySql, paramArrays);
            } else if (businessElement.getBusinessCode().name().equalsIgnoreCase(
                    TradeMarksConsts.ZQZH_ZTG)) {
            	// The portfolio's holiday calendar code is fetched once here. It drives both the
            	// holiday test and the working-day shift for the fund query below.
            	IPortDataService portService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
				Port portInfo = portService.getPortInfo(this.port);
				String holiDay = portInfo.getC_HDAY_CODE();
				// On a holiday in that calendar the ZTG path returns null at once. No rows are
				// read, no ledger rebuild happens and no fact-rate rows are written.
				if (HolidaysAide.isHoliday(this.accDate, holiDay))
					return null;

                // From here on the ZTG result is a fresh list filled by up to two queries. It is
                // empty rather than null when neither query adds rows, unless the CYDQL/KGCSL step
                // below turns empty into null.
                coupleSecTradePojos = new ArrayList<CoupleSecTradeEntity>();
                
                // Only with isZTG true are non-fund transfer rows read, and only for them is the
                // FIFO ledger rebuilt through addXjxcHandle.
                if (isZTG) {
		                querySql = this.getCommonZqztgSql();
		                Object[] paramArrays = new Object[] {
		                        businessElement.getBusinessCode().name(), 
		                        port, 
		                        investClass, 
		                        accDate
		                };
		                // Rows are mapped by queryTradePojos here, so no attached fees are loaded
		                // for them on this overload's path.
		                List<CoupleSecTradeEntity> list1 = this.queryTradePojos(querySql, paramArrays);
		                coupleSecTradePojos.addAll(list1);
		                // 先进先出成本核算方式下同步处理台账
		                this.addXjxcHandle(coupleSecTradePojos,investClass);
                }
                // && binds tighter than ||, so the test reads as (setting present and not "1") or
                // isZTG false. With the inner test, the fund query runs in two cases: isZTG true
                // with AO_QT_SZLT_PZKFYHZFL null or "1" (the else branch), or isZTG false with it
                // "0" (the inner branch). For example, isZTG true with "0" adds no fund rows, and
                // isZTG false with the setting absent adds none either.
                if (actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL") != null && !"1".equals(actParams.actSummaryParams
                        .get("AO_QT_SZLT_PZKFYHZFL")) || !isZTG) {
                    // Reached only when the outer test passed. With isZTG true, or with any
                    // setting other than "0", this branch adds nothing.
                    if ("0".equals(actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL")) && !isZTG){
                	querySql = this.getCommonJjztgSql();
                	// actAccDate is bound only to the XSHE/XSHG half of getCommonJjztgSql. The
                	// COTC half always uses accDate.
                	Date actAccDate =  accDate;
                	if (actParams.actSummaryParams.containsKey("AO_QT_CBJZ_005")&& (actParams.actSummaryParams
                            .get("AO_QT_CBJZ_005") != null)) {
                		// AO_QT_CBJZ_005 is read as a whole number N and negated. The addDay
                		// result is replaced at once by the value HolidaysAide.getWorkDay returns
                		// for accDate, the portfolio's holiday code and -N. With the setting "2",
                		// both calls receive -2. When the key is absent or null, actAccDate stays
                		// accDate.
                		actAccDate =  YssFun.addDay(accDate, - YssFun.toInt(actParams.actSummaryParams
                                .get("AO_QT_CBJZ_005")));
                		actAccDate = HolidaysAide.getWorkDay(accDate, holiDay, - YssFun.toInt(actParams.actSummaryParams
                                .get("AO_QT_CBJZ_005")));
                    }
                	// Eight values: sub-type, port, class and actAccDate for the exchange-market
                	// half of the UNION ALL, then the same first three with accDate for the COTC
                	// half.
                	Object [] paramArrays = new Object[] {
                			businessElement.getBusinessCode().name(),
                			 port,
                				investClass,
                				actAccDate,
                				businessElement.getBusinessCode().name(),
                				port,
                				investClass,
                				accDate
                			
                	};
					List<CoupleSecTradeEntity> list2 = this.queryTradePojos(
							querySql, paramArrays);
                	coupleSecTradePojos.addAll(list2);
                    }
                } else {
	                // Runs the same fund query as above. This branch is reached when isZTG is true
	                // and AO_QT_SZLT_PZKFYHZFL is null or "1".
	                querySql = this.getCommonJjztgSql();
	                
	                Date actAccDate =  accDate;
	                if (actParams.actSummaryParams.containsKey("AO_QT_CBJZ_005")&& (actParams.actSummaryParams
	                        .get("AO_QT_CBJZ_005") != null)) {
	                    actAccDate =  YssFun.addDay(accDate, - YssFun.toInt(actParams.actSummaryParams
	                            .get("AO_QT_CBJZ_005")));
	                    actAccDate = HolidaysAide.getWorkDay(accDate, holiDay, - YssFun.toInt(actParams.actSummaryParams
	                            .get("AO_QT_CBJZ_005")));
	                }
	                Object [] paramArrays = new Object[] {
	                		businessElement.getBusinessCode().name(),
	                        port,
	                        investClass,
	                        actAccDate,
		                	businessElement.getBusinessCode().name(),
		                    port,
		                    investClass,
		                    accDate
	                };
	                List<CoupleSecTradeEntity> list2 = this.queryTradePojos(querySql, paramArrays);
	                coupleSecTradePojos.addAll(list2);
                }
            } else {
                // Any business code other than ZZG, JJZH and ZTG falls back to getCommonSql with
                // fees attached.
                querySql = this.getCommonSql();
                Object[] paramArrays = new Object[] {
                        businessElement.getBusinessCode().name()
                        , port
                        , investClass
                        , accDate
                };
                coupleSecTradePojos = this.queryTradePojosWithFee(querySql, paramArrays);
            }

            //持有到期类、可供出售类需新增摊余成本数据
            if (!TradeMarksConsts.CYDQL.equals(investClass) && !TradeMarksConsts.KGCSL.equals(investClass))
            	return coupleSecTradePojos;
            
            // Only CYDQL and KGCSL get past the early return above. For them a null or empty list
            // is reported as null.
            if (coupleSecTradePojos == null || coupleSecTradePojos.isEmpty()) return null;

            //新增推余
            String factRateType = VocabularyConsts.Blank;
            //判断成本法类型
            if (actParams.actSummaryParams.get("AO_ZQ_TYF_001").equals("CB_JQ")) {
                factRateType = "PBOC_FA";
            } else if (actParams.actSummaryParams.get("AO_ZQ_TYF_001").equals("CB_JJ")) {
                factRateType = "BCOC_FA";
            }

            for (CoupleSecTradeEntity secTradePojo : coupleSecTradePojos) {
                // The key here is the incoming (opposite) security. A row is skipped when
                // IsNullOrEmptyT reports the opposite code empty, or when the opposite variety
                // does not start with "ZQ". getOppositeSecVariety must be non-null once the code
                // is present.
                if (StringUtil.IsNullOrEmptyT(secTradePojo.getOppositeSecCode())
                        || !secTradePojo.getOppositeSecVariety().startsWith("ZQ"))
                    continue;
                FiFactRateBean factRatePojo = new FiFactRateBean();
                factRatePojo.setPort(port);
                factRatePojo.setSecCode(secTradePojo.getOppositeSecCode());
                factRatePojo.setTradeDate(accDate);
                factRatePojo.setChangeDate(accDate);
                // The row is filed under the investClass argument, the class the query filtered
                // on, with the opposite side's issue mode and trade attribute and zeroed rate and
                // balance.
                factRatePojo.setInvestClass(investClass);
                factRatePojo.setIssueMode(secTradePojo.getOppositeIssueMode());
                factRatePojo.setTradeAttribute(secTradePojo.getOppositeTradeAttribute());
                factRatePojo.setExpressinType(factRateType);
                // 计息算法取自证券基础信息
                SecBase sec = ActUtil.getSecBase(secTradePojo.getOppositeSecCode());
                factRatePojo.setAlgorithmCode(sec.getC_DV_AI_EXPR());

                factRatePojo.setFactRate(0);
                factRatePojo.setOvDscBalance(0);
                factRatePojo.setActItem(AccountItems.ZQTZ_CB.name());

                AdmFactRate.deleteFactRate(getDbConn(), factRatePojo);
                AdmFactRate.saveFactRate(getDbConn(), factRatePojo);
            }
            // Every queried row is returned, including the rows skipped for fact-rate work.
            return coupleSecTradePojos;
        } catch (SQLException e) {
            logger.log("核算证券转换类实体处理： 根据投资分类,转入转出方式,"
                    + "以及当前交易类型和交易方式查询证券转换数据失败", e);
            throw e;
        }
    }

    /**
     * Runs only when the business code equals "ZQZH_HGDJ", ignoring case. For any other code it
     * returns null without querying.
     */
    private List<CoupleSecTradeEntity> acquireZqzhHgDjData(String isSameDay) throws Exception {
        List<CoupleSecTradeEntity> coupleSecTradePojos = null;
        String querySql = null;
        try {
            if (businessElement.getBusinessCode().name().equalsIgnoreCase("ZQZH_HGDJ")) {
                querySql = this.getHgDjSql();
                // isSameDay "1" adds D_TRADE = D_DJDATE, "0" adds D_TRADE != D_DJDATE, and any
                // other value adds nothing, so all of the day's rows are returned. The fragment is
                // appended after getHgDjSql's last condition, which is why it begins with and.
                if ("1".equals(isSameDay)) {
                    querySql += "  and A.D_TRADE = A.D_DJDATE ";
                } else if ("0".equals(isSameDay)) {
                    querySql += "  and A.D_TRADE != A.D_DJDATE ";
                }
                // Three parameters suffice because getHgDjSql has no class filter: sub-type, port
                // and trade date.
                Object[] paramArrays = new Object[] {
                        businessElement.getBusinessCode().name(),
                        port,
                        accDate
                };
                coupleSecTradePojos = this.queryTradePojosWithFee(querySql, paramArrays);
            }
        } catch (SQLException e) {
            logger.log("核算证券转换类实体处理： 根据投资分类,转入转出方式,"
                    + "以及当前交易类型和交易方式查询证券转换数据失败", e);
            throw e;
        }//end try
        return coupleSecTradePojos;
    }
    //查询冻结日当天（冻结日不等于交易日）的回购冻结数据
    private List<CoupleSecTradeEntity> acquireZqzhHgWhenDjData() throws Exception{
    	  // Has the same ZQZH_HGDJ guard and parameters as acquireZqzhHgDjData. Because
    	  // getHgDjWhenDjDateSql binds the date to D_DJDATE, the rows returned have trade dates on
    	  // other days.
    	  List<CoupleSecTradeEntity> coupleSecTradePojos = null;
          String querySql = null;
          try {
              if (businessElement.getBusinessCode().name().equalsIgnoreCase("ZQZH_HGDJ")) {
                  querySql = this.getHgDjWhenDjDateSql();
                  Object[] paramArrays = new Object[]{
                          businessElement.getBusinessCode().name(),
                          port,
                          accDate
                  };
                  coupleSecTradePojos = this.queryTradePojosWithFee(querySql, paramArrays);
              }
          } catch (SQLException e) {
              logger.log("核算证券转换类实体处理： 根据投资分类,转入转出方式,"
                      + "以及当前交易类型和交易方式查询证券转换数据失败", e);
              throw e;
          }//end try
          return coupleSecTradePojos;
    }
    
    /**
     * Selects queries and runs the fact-rate step as the two-argument overload does, with two
     * differences. The non-fund ZTG query goes through queryTradePojosWithFee. The result is
     * filtered by security variety according to secVar before it is returned.
     */
    private List<CoupleSecTradeEntity> acquireZqzhData(String investClass
                                                       ,String secVar, boolean isZTG) throws Exception {
        List<CoupleSecTradeEntity> coupleSecTradePojos = null;
        // Holds the filtered copy. The list built by the queries is not modified.
        List<CoupleSecTradeEntity> coupleSecTradePojosFilter = null;
        String querySql = null;
        try {
            if (businessElement.getBusinessCode().name().equals(
                    TradeMarksConsts.ZQZH_ZZG)) {
                querySql = this.getZzgSql();
                Object[] paramArrays = new Object[] {
                        port
                        , accDate
                        , investClass
                        , accDate
                        , businessElement.getBusinessCode().name()
                        , port
                        , investClass
                        , accDate
                };
                coupleSecTradePojos = this.queryTradePojosWithFee(querySql, paramArrays);
            } else if (businessElement.getBusinessCode().name().equalsIgnoreCase(
                    TradeMarksConsts.ZQZH_JJZH)) {
            	querySql = this.getCommonSql();
                Object[] paramArrays = new Object[] {
                        businessElement.getBusinessCode().name()
                        , port
                        , investClass
                        , accDate
                };
                coupleSecTradePojos = this.queryTradePojosWithFee(querySql, paramArrays);
            } else if (businessElement.getBusinessCode().name().equalsIgnoreCase(
                    TradeMarksConsts.ZQZH_ZTG)) {
            	IPortDataService portService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
				Port portInfo = portService.getPortInfo(this.port);
				String holiDay = portInfo.getC_HDAY_CODE();
				if (HolidaysAide.isHoliday(this.accDate, holiDay))
					return null;

                coupleSecTradePojos = new ArrayList<CoupleSecTradeEntity>();
                
                if (isZTG) {
		                querySql = this.getCommonZqztgSql();
		                Object[] paramArrays = new Object[] {
		                        businessElement.getBusinessCode().name()
		                        , port
		                        , investClass
		                        , accDate
		                };
		                // Fees are attached to the non-fund ZTG rows here, before addXjxcHandle
		                // reads them.
		                List<CoupleSecTradeEntity> list1 = this.queryTradePojosWithFee(querySql, paramArrays);
		                coupleSecTradePojos.addAll(list1);
		                // 先进先出成本核算方式下同步处理台账
		                this.addXjxcHandle(coupleSecTradePojos,investClass);
                }
                if (actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL") != null && !"1".equals(actParams.actSummaryParams
                        .get("AO_QT_SZLT_PZKFYHZFL")) || !isZTG) {
                    if ("0".equals(actParams.actSummaryParams.get("AO_QT_SZLT_PZKFYHZFL")) && !isZTG){
                	querySql = this.getCommonJjztgSql();
                	Date actAccDate =  accDate;
                	if (actParams.actSummaryParams.containsKey("AO_QT_CBJZ_005")&& (actParams.actSummaryParams
                            .get("AO_QT_CBJZ_005") != null)) {
                		actAccDate =  YssFun.addDay(accDate, - YssFun.toInt(actParams.actSummaryParams
                                .get("AO_QT_CBJZ_005")));
                		actAccDate = HolidaysAide.getWorkDay(accDate, holiDay, - YssFun.toInt(actParams.actSummaryParams
                                .get("AO_QT_CBJZ_005")));
                    }
                	Object [] paramArrays = new Object[] {
                			businessElement.getBusinessCode().name(),
                			 port,
                				investClass,
                				actAccDate,
                				businessElement.getBusinessCode().name(),
                				port,
                				investClass,
                				accDate
                			
                	};
					List<CoupleSecTradeEntity> list2 = this.queryTradePojosWithFee(
							querySql, paramArrays);
                	coupleSecTradePojos.addAll(list2);
                    }
                } else {
	                querySql = this.getCommonJjztgSql();
	                
	                Date actAccDate =  accDate;
	                if (actParams.actSummaryParams.containsKey("AO_QT_CBJZ_005")&& (actParams.actSummaryParams
	                        .get("AO_QT_CBJZ_005") != null)) {
	                    actAccDate =  YssFun.addDay(accDate, - YssFun.toInt(actParams.actSummaryParams
	                            .get("AO_QT_CBJZ_005")));
	                    actAccDate = HolidaysAide.getWorkDay(accDate, holiDay, - YssFun.toInt(actParams.actSummaryParams
	                            .get("AO_QT_CBJZ_005")));
	                }
	                Object [] paramArrays = new Object[] {
	                		businessElement.getBusinessCode().name(),
	                        port,
	                        investClass,
	                        actAccDate,
		                	businessElement.getBusinessCode().name(),
		                    port,
		                    investClass,
		                    accDate
	                };
	                List<CoupleSecTradeEntity> list2 = this.queryTradePojosWithFee(querySql, paramArrays);
	                coupleSecTradePojos.addAll(list2);
                }
            } else {
                querySql = this.getCommonSql();
                Object[] paramArrays = new Object[] {
                        businessElement.getBusinessCode().name()
                        , port
                        , investClass
                        , accDate
                };
                coupleSecTradePojos = this.queryTradePojosWithFee(querySql, paramArrays);
            }

            //持有到期类、可供出售类需新增摊余成本数据
            if (TradeMarksConsts.CYDQL.equals(investClass) || TradeMarksConsts.KGCSL.equals(investClass)) {
                // Unlike the two-argument version, other classes do not return early here. They
                // fall through to the variety filter below.
                if (coupleSecTradePojos == null || coupleSecTradePojos.isEmpty()) return null;

                //新增推余
                String factRateType = VocabularyConsts.Blank;
                //判断成本法类型
                if (actParams.actSummaryParams.get("AO_ZQ_TYF_001").equals("CB_JQ")) {
                    factRateType = "PBOC_FA";
                } else if (actParams.actSummaryParams.get("AO_ZQ_TYF_001").equals("CB_JJ")) {
                    factRateType = "BCOC_FA";
                }

                for (CoupleSecTradeEntity secTradePojo : coupleSecTradePojos) {
                    if (StringUtil.IsNullOrEmptyT(secTradePojo.getOppositeSecCode())
                            || !secTradePojo.getOppositeSecVariety().startsWith("ZQ"))
                        continue;
                    FiFactRateBean factRatePojo = new FiFactRateBean();
                    factRatePojo.setPort(port);
                    factRatePojo.setSecCode(secTradePojo.getOppositeSecCode());
                    factRatePojo.setTradeDate(accDate);
                    factRatePojo.setChangeDate(accDate);
                    factRatePojo.setInvestClass(investClass);
                    factRatePojo.setIssueMode(secTradePojo.getOppositeIssueMode());
                    factRatePojo.setTradeAttribute(secTradePojo.getOppositeTradeAttribute());
                    factRatePojo.setExpressinType(factRateType);
                    // 计息算法取自证券基础信息
                    SecBase sec = ActUtil.getSecBase(secTradePojo.getOppositeSecCode());
                    factRatePojo.setAlgorithmCode(sec.getC_DV_AI_EXPR());

                    factRatePojo.setFactRate(0);
                    factRatePojo.setOvDscBalance(0);
                    factRatePojo.setActItem(AccountItems.ZQTZ_CB.name());

                    AdmFactRate.deleteFactRate(getDbConn(), factRatePojo);
                    AdmFactRate.saveFactRate(getDbConn(), factRatePojo);
                }
            }
            // The filtered list is new and keeps the rows in their original order. It is returned
            // even when empty, unlike the null the fact-rate step returns for an empty CYDQL or
            // KGCSL result.
            coupleSecTradePojosFilter = new ArrayList<CoupleSecTradeEntity>();
            // Only the exact PRE_ZQ value switches to inclusion; any other secVar, not just null,
            // falls to the exclusion loop. Take rows V1 starting with PRE_ZQ, V2 not starting with
            // it, and V3 with a null variety: PRE_ZQ keeps V1, and null keeps V2. V3 is dropped
            // either way.
            if (VocabularyConsts.PRE_ZQ.equals(secVar)) {
            	for (CoupleSecTradeEntity tempSecTradePojo : coupleSecTradePojos) {
            		if (tempSecTradePojo.getSecVariety() != null && tempSecTradePojo.getSecVariety().startsWith(secVar)) {
            			coupleSecTradePojosFilter.add(tempSecTradePojo);
            		}
				}
            	return coupleSecTradePojosFilter;
            }
        	// The exclusion test always compares with VocabularyConsts.PRE_ZQ itself, not with
        	// secVar.
        	for (CoupleSecTradeEntity tempSecTradePojo : coupleSecTradePojos) {
        		if (tempSecTradePojo.getSecVariety() != null && !tempSecTradePojo.getSecVariety().startsWith(VocabularyConsts.PRE_ZQ)) {
        			coupleSecTradePojosFilter.add(tempSecTradePojo);
        		}
			}
            return coupleSecTradePojosFilter;
        } catch (SQLException e) {
            logger.log("核算证券转换类实体处理： 根据投资分类,转入转出方式,"
                    + "以及当前交易类型和交易方式查询证券转换数据失败", e);
            throw e;
        }//end try
    }
    /**
     * Reads rows of the current business code's sub-type through getGgtGfsgSql, which has no class
     * filter, and attaches fees. SQLException is logged and rethrown.
     */
    public List<CoupleSecTradeEntity> acquireGgtGfsg() throws Exception {
        List<CoupleSecTradeEntity> coupleSecTradePojos = null;
        String querySql = null;
        try {
                querySql = this.getGgtGfsgSql();
                Object [] paramArrays = new Object[] {
        				businessElement.getBusinessCode().name(), 
        				port, 
        				accDate
        		};
                coupleSecTradePojos =  this.queryTradePojosWithFee(querySql,paramArrays);
        } catch (SQLException e) {
            logger.log("核算证券转换类实体处理： 查询港股通股份收购交易数据失败", e);
            throw e;
        }//end try
        return coupleSecTradePojos;
    }
    /**
     * Reads ZQZH_QZQJ rows whose source and target class are both JYL. It keeps only the rows
     * whose outgoing security has enough ZQTZ_CB holding; the rest are reported as warnings and
     * left out of the result.
     */
    public List<CoupleSecTradeEntity> acquireQzqj() throws Exception {
        List<CoupleSecTradeEntity> coupleSecTradePojos = null;
        List<CoupleSecTradeEntity> result = new ArrayList<CoupleSecTradeEntity>();
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(getCommonqzqjSql()).append(" AND C_DV_INVEST_CLS_I = ")
                .append(SqlWrapper.quoteStr(TradeMarksConsts.JYL));
        Object[] paramsList = new Object[] {
                TradeMarksConsts.ZQZH_QZQJ
                , port
                , TradeMarksConsts.JYL
                , accDate
        };
        coupleSecTradePojos = this.queryTradePojos(sqlBuffer.toString(), paramsList);
        for (CoupleSecTradeEntity pojo : coupleSecTradePojos) {
            // Each row gets a fresh KeyWordBean before the holding check, whether or not it is
            // kept.
            pojo.setActKeyWords(new KeyWordBean());
            // The extra condition names the row's security as a quoted literal.
            // statsActItemBalance therefore sums only that security's ZQTZ_CB balance for the port
            // on accDate, with an empty string passed in the third position.
            String andSql = new StringBuilder(" AND A.C_SEC_CODE = ").append(SqlWrapper.quoteStr(pojo.getSecCode())).toString();
            ArithResult arithResult = AdmStockStats.statsActItemBalance(getDbConn(), port, "", accDate, AccountItems.ZQTZ_CB.name(), andSql);
            // A row is dropped only when the balance is strictly below its quantity. A balance of
            // 800 against a quantity of 1000 drops it, while 1000 against 1000 keeps it. Both
            // sides are compared as double values.
            if (arithResult.getAmount().doubleValue() < pojo.getJysl()) {
                // The warning is written only when the detail log has a record attached. Otherwise
                // the row is dropped with no message.
                if (detailLog.getRecord() != null) {
                    InfoPlaceHolder placeHolder = new InfoPlaceHolder();
                    placeHolder.setSecCode(pojo.getSecCode());
                    placeHolder.setFunCodeId(FunEnum.sectransform);
                    placeHolder.setAnything("证券转换强增强减业务转出券库存不足");
                    LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
                    logInfoBuilder.buildSelfInfo(SelfInfoType.E001, placeHolder, UcoActivator.class);
                    detailLog.createWarnInfoTableLog(logInfoBuilder, new ArrayList<>());
                }
            } else {
                result.add(pojo);
            }
        }
        return result;
    }

    /**
     * Selects the base trade columns with both security records joined. There is no class filter,
     * so the three placeholders are sub-type, port and trade date.
     */
    private String getGgtGfsgSql() {
		StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,SEC.C_MKT_CODE,A.C_DC_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,");
        sqlBuffer.append(" A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,A.C_SEC_CODE_I AS OPP_C_SEC_CODE,SEC_I.C_SEC_VAR_CODE AS OPP_C_SEC_VAR_CODE,");
        sqlBuffer.append(" SEC_I.C_MKT_CODE AS OPP_C_MKT_CODE,A.C_DC_CODE_I AS OPP_C_DC_CODE,A.C_DV_INVEST_CLS_I AS OPP_C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE_I AS OPP_C_DV_ISSUE_MODE,");
        sqlBuffer.append(" A.C_DTA_CODE_I AS OPP_C_DTA_CODE,A.N_TD_AMOUNT_I AS OPP_N_TD_AMOUNT,A.N_TD_MONEY_I AS OPP_N_TD_MONEY ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_SE A");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC_I");
        sqlBuffer.append("     ON A.C_SEC_CODE_I = SEC_I.C_SEC_CODE");// 关联证券对应的账户
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
        sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZQZH));
        sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ? ");
        sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1");
        return sqlBuffer.toString();
	}

	/**
	 * Base query for most paths: checked ZQZH trade rows for one sub-type, port, source class and
	 * trade date, with both security records and the preset stock account joined. The text ends
	 * inside the WHERE clause, so callers can append further AND conditions.
	 */
	private String getCommonSql() {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,SEC.C_MKT_CODE,A.C_DC_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,");
        sqlBuffer.append(" A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE, A.n_Td_Money_Zc,A.n_Td_Gz_Zc,A.N_TD_GL_ZC,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,A.C_SEC_CODE_I AS OPP_C_SEC_CODE,SEC_I.C_SEC_VAR_CODE AS OPP_C_SEC_VAR_CODE,");
        sqlBuffer.append(" SEC_I.C_MKT_CODE AS OPP_C_MKT_CODE,A.C_DC_CODE_I AS OPP_C_DC_CODE,A.C_DV_INVEST_CLS_I AS OPP_C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE_I AS OPP_C_DV_ISSUE_MODE,");
        sqlBuffer.append(" A.C_DTA_CODE_I AS OPP_C_DTA_CODE,A.N_TD_AMOUNT_I AS OPP_N_TD_AMOUNT,A.N_TD_MONEY_I AS OPP_N_TD_MONEY,STOCK.C_DV_ACCOUNT_CODE, A.N_BCK_MONEY AS N_BCK_MONEY,A.D_SETT_DUE ,");
        // C_FINANCE_TOOL is derived per row. A null or single-space tool gives 'JRGJ_ZWL' on a
        // variety starting ZQ, and 'JRGJ_QYL' on one starting GP, JJ or LC. Any other row gets the
        // stored tool, or a single space when it is null. For example, variety 'GP01' with a null
        // tool gives 'JRGJ_QYL'.
        sqlBuffer.append(" CASE WHEN NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'ZQ%' AND NVL(SEC.C_FINANCE_TOOL,' ') =' ' ");
        sqlBuffer.append(" THEN 'JRGJ_ZWL' ");
        sqlBuffer.append(" WHEN (NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'GP%' OR NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'JJ%' OR NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'LC%') AND NVL(SEC.C_FINANCE_TOOL,' ') =' ' ");
        sqlBuffer.append(" THEN 'JRGJ_QYL' ");
        sqlBuffer.append(" ELSE NVL(SEC.C_FINANCE_TOOL,' ') END AS C_FINANCE_TOOL, ");
        sqlBuffer.append(" A.D_TRADE, A.D_SETT_FACT ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_SE A");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_FINANCE_TOOL FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC_I");
        sqlBuffer.append("     ON A.C_SEC_CODE_I = SEC_I.C_SEC_CODE");// 关联证券对应的账户
        // STOCK must match both A.C_SEC_CODE and SEC.C_SEC_CODE, so C_DV_ACCOUNT_CODE comes back
        // null when the SEC record is absent. Each matching STOCK row produces its own output row.
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
        sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZQZH));
        sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ? ");
        // The placeholder order is sub-type, port, class, trade date, and every caller's parameter
        // array follows it.
        sqlBuffer.append(" AND A.C_PORT_CODE = ?  AND A.C_DV_INVEST_CLS = ? AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1");
        return sqlBuffer.toString();
    }
    //查询回购冻结交易数据
    private String getHgDjSql(){
    	// Selects the same columns as getCommonSql plus the freeze fields D_DJDATE, C_DJ_TYPE,
    	// N_DJ_PERPRICE, N_DJ_TOTPRICE and C_DJCA_CODE. It filters by sub-type, port and trade
    	// date, with no class condition.
    	StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,SEC.C_MKT_CODE,A.C_DC_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,");
        sqlBuffer.append(" A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE, A.n_Td_Money_Zc,A.n_Td_Gz_Zc,A.N_TD_GL_ZC,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,A.C_SEC_CODE_I AS OPP_C_SEC_CODE,SEC_I.C_SEC_VAR_CODE AS OPP_C_SEC_VAR_CODE,");
        sqlBuffer.append(" SEC_I.C_MKT_CODE AS OPP_C_MKT_CODE,A.C_DC_CODE_I AS OPP_C_DC_CODE,A.C_DV_INVEST_CLS_I AS OPP_C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE_I AS OPP_C_DV_ISSUE_MODE,");
        sqlBuffer.append(" A.C_DTA_CODE_I AS OPP_C_DTA_CODE,A.N_TD_AMOUNT_I AS OPP_N_TD_AMOUNT,A.N_TD_MONEY_I AS OPP_N_TD_MONEY,STOCK.C_DV_ACCOUNT_CODE, A.N_BCK_MONEY AS N_BCK_MONEY,A.D_SETT_DUE ,");
        sqlBuffer.append(" CASE WHEN NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'ZQ%' AND NVL(SEC.C_FINANCE_TOOL,' ') =' ' ");
        sqlBuffer.append(" THEN 'JRGJ_ZWL' ");
        sqlBuffer.append(" WHEN (NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'GP%' OR NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'JJ%' OR NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'LC%') AND NVL(SEC.C_FINANCE_TOOL,' ') =' ' ");
        sqlBuffer.append(" THEN 'JRGJ_QYL' ");
        sqlBuffer.append(" ELSE NVL(SEC.C_FINANCE_TOOL,' ') END AS C_FINANCE_TOOL, ");
        sqlBuffer.append(" A.D_TRADE, A.D_SETT_FACT,A.D_DJDATE,A.C_DJ_TYPE,A.N_DJ_PERPRICE,A.N_DJ_TOTPRICE,A.C_DJCA_CODE ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_SE A");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_FINANCE_TOOL FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC_I");
        sqlBuffer.append("     ON A.C_SEC_CODE_I = SEC_I.C_SEC_CODE");// 关联证券对应的账户
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
        sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZQZH));
        sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ? ");
        sqlBuffer.append(" AND A.C_PORT_CODE = ?   AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1");
        return sqlBuffer.toString();
    }
    private String getHgDjWhenDjDateSql(){
    	// Selects the same columns as getHgDjSql but filters on freeze date. D_DJDATE must equal
    	// the bound date and differ from the row's own trade date, so same-day freezes are left to
    	// acquireZqzhHgDjData.
    	StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,SEC.C_MKT_CODE,A.C_DC_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,");
        sqlBuffer.append(" A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE, A.n_Td_Money_Zc,A.n_Td_Gz_Zc,A.N_TD_GL_ZC,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,A.C_SEC_CODE_I AS OPP_C_SEC_CODE,SEC_I.C_SEC_VAR_CODE AS OPP_C_SEC_VAR_CODE,");
        sqlBuffer.append(" SEC_I.C_MKT_CODE AS OPP_C_MKT_CODE,A.C_DC_CODE_I AS OPP_C_DC_CODE,A.C_DV_INVEST_CLS_I AS OPP_C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE_I AS OPP_C_DV_ISSUE_MODE,");
        sqlBuffer.append(" A.C_DTA_CODE_I AS OPP_C_DTA_CODE,A.N_TD_AMOUNT_I AS OPP_N_TD_AMOUNT,A.N_TD_MONEY_I AS OPP_N_TD_MONEY,STOCK.C_DV_ACCOUNT_CODE, A.N_BCK_MONEY AS N_BCK_MONEY,A.D_SETT_DUE ,");
        sqlBuffer.append(" CASE WHEN NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'ZQ%' AND NVL(SEC.C_FINANCE_TOOL,' ') =' ' ");
        sqlBuffer.append(" THEN 'JRGJ_ZWL' ");
        sqlBuffer.append(" WHEN (NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'GP%' OR NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'JJ%' OR NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'LC%') AND NVL(SEC.C_FINANCE_TOOL,' ') =' ' ");
        sqlBuffer.append(" THEN 'JRGJ_QYL' ");
        sqlBuffer.append(" ELSE NVL(SEC.C_FINANCE_TOOL,' ') END AS C_FINANCE_TOOL, ");
        sqlBuffer.append(" A.D_TRADE, A.D_SETT_FACT,A.D_DJDATE,A.C_DJ_TYPE,A.N_DJ_PERPRICE,A.N_DJ_TOTPRICE,A.C_DJCA_CODE ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_SE A");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_FINANCE_TOOL FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC_I");
        sqlBuffer.append("     ON A.C_SEC_CODE_I = SEC_I.C_SEC_CODE");// 关联证券对应的账户
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
        sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZQZH));
        sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ? ");
        sqlBuffer.append(" AND A.C_PORT_CODE = ?   AND A.D_DJDATE = ? AND A.N_CHECK_STATE = 1 and A.D_DJDATE != d_trade");
        return sqlBuffer.toString();
    }
    
    private String getCommonqzqjSql() {
        // Selects the same rows as getCommonSql with N_TD_MONEY added to the select list. It has
        // the same four placeholders in the same order.
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,SEC.C_MKT_CODE,A.C_DC_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,");
        sqlBuffer.append(" A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE, A.n_Td_Money_Zc,A.n_Td_Gz_Zc,A.N_TD_GL_ZC,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,A.C_SEC_CODE_I AS OPP_C_SEC_CODE,SEC_I.C_SEC_VAR_CODE AS OPP_C_SEC_VAR_CODE,");
        sqlBuffer.append(" SEC_I.C_MKT_CODE AS OPP_C_MKT_CODE,A.C_DC_CODE_I AS OPP_C_DC_CODE,A.C_DV_INVEST_CLS_I AS OPP_C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE_I AS OPP_C_DV_ISSUE_MODE,");
        sqlBuffer.append(" A.C_DTA_CODE_I AS OPP_C_DTA_CODE,A.N_TD_AMOUNT_I AS OPP_N_TD_AMOUNT,A.N_TD_MONEY_I AS OPP_N_TD_MONEY,STOCK.C_DV_ACCOUNT_CODE, A.N_BCK_MONEY AS N_BCK_MONEY,A.D_SETT_DUE ,");
        sqlBuffer.append(" CASE WHEN NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'ZQ%' AND NVL(SEC.C_FINANCE_TOOL,' ') =' ' ");
        sqlBuffer.append(" THEN 'JRGJ_ZWL' ");
        sqlBuffer.append(" WHEN (NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'GP%' OR NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'JJ%' OR NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'LC%') AND NVL(SEC.C_FINANCE_TOOL,' ') =' ' ");
        sqlBuffer.append(" THEN 'JRGJ_QYL' ");
        sqlBuffer.append(" ELSE NVL(SEC.C_FINANCE_TOOL,' ') END AS C_FINANCE_TOOL, ");
        sqlBuffer.append(" A.D_TRADE, A.D_SETT_FACT,A.N_TD_MONEY AS N_TD_MONEY ");

        sqlBuffer.append(" FROM T_D_AC_TRADE_SE A");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_FINANCE_TOOL FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC_I");
        sqlBuffer.append("     ON A.C_SEC_CODE_I = SEC_I.C_SEC_CODE");// 关联证券对应的账户
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
        sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZQZH));
        sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ? ");
        sqlBuffer.append(" AND A.C_PORT_CODE = ?  AND A.C_DV_INVEST_CLS = ? AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1");
        return sqlBuffer.toString();
    }

    private String getZzgSql() {
        // Joins two price sources on the incoming security. C holds valuation-price rows of type
        // 'P' for the port, valuation date and class. MP holds the newest market row per security.
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,SEC.C_MKT_CODE,A.C_DC_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,");
        sqlBuffer.append(" A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE, A.n_Td_Money_Zc,A.n_Td_Gz_Zc,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,A.C_SEC_CODE_I AS OPP_C_SEC_CODE,SEC_I.C_SEC_VAR_CODE AS OPP_C_SEC_VAR_CODE,");
        sqlBuffer.append(" SEC_I.C_MKT_CODE AS OPP_C_MKT_CODE,A.C_DC_CODE_I AS OPP_C_DC_CODE,A.C_DV_INVEST_CLS_I AS OPP_C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE_I AS OPP_C_DV_ISSUE_MODE,");
        sqlBuffer.append(" A.C_DTA_CODE_I AS OPP_C_DTA_CODE,A.N_TD_AMOUNT_I AS OPP_N_TD_AMOUNT,A.N_TD_MONEY_I AS OPP_N_TD_MONEY, ");
        sqlBuffer.append(" CASE WHEN NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'ZQ%' AND NVL(SEC.C_FINANCE_TOOL,' ') =' ' ");
        sqlBuffer.append(" THEN 'JRGJ_ZWL' ");
        sqlBuffer.append(" WHEN (NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'GP%' OR NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'JJ%' OR NVL(SEC.C_SEC_VAR_CODE,' ') LIKE 'LC%') AND NVL(SEC.C_FINANCE_TOOL,' ') =' ' ");
        sqlBuffer.append(" THEN 'JRGJ_QYL' ");
        sqlBuffer.append(" ELSE NVL(SEC.C_FINANCE_TOOL,' ') END AS C_FINANCE_TOOL, ");
        
        sqlBuffer.append(" A.D_TRADE, A.D_SETT_FACT ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_SE A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_FINANCE_TOOL FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC_I");
        sqlBuffer.append("     ON A.C_SEC_CODE_I = SEC_I.C_SEC_CODE");
        sqlBuffer.append(" LEFT JOIN (SELECT N_VA_PRICE, C_VAL_PR_CODE FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'P' AND C_PORT_CODE = ? AND D_VAL_ACCT = ? AND C_DV_INVEST_CLS = ?) C ON A.C_SEC_CODE_I = C.C_VAL_PR_CODE ");
        sqlBuffer.append(" LEFT JOIN (SELECT N_PRICE_CLOSE,C_SEC_CODE,D_MKT FROM");
        // ROW_NUMBER picks each security's newest d_mkt across the whole table first. The d_mkt <=
        // ? bound is applied only in the join condition, so if that newest row is after the bound
        // the security gets no MP match rather than an earlier row.
        sqlBuffer.append(" (SELECT T.*,ROW_NUMBER()OVER(PARTITION BY c_sec_code ORDER BY d_mkt DESC) AS ROW_NUM");
        sqlBuffer.append(" FROM T_D_MP_SEC_MKT T)WHERE ROW_NUM =1 ) MP");
        sqlBuffer.append("  ON A.C_SEC_CODE_I = MP.C_SEC_CODE and  d_mkt <= ?");
        sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZQZH));
        sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ? ");
        // The last four placeholders are the usual sub-type, port, class and trade date. They come
        // after the four used by the joins.
        sqlBuffer.append(" AND A.C_PORT_CODE = ?  AND A.C_DV_INVEST_CLS = ? AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1");
        return sqlBuffer.toString();
    }

    /**
     * Prepares the SQL on the shared connection and binds the array in order. It maps rows with
     * CoupleTradeMapper, given port, date, account type and business code, then stamps each
     * entity. The result set and statement are closed in finally, even on failure.
     */
    private List<CoupleSecTradeEntity>
                    queryTradePojos(String sql, Object[] paramsList) throws SQLException {
        List<CoupleSecTradeEntity> tradePojos = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = getDbConn().prepareStatement(sql);
            QueryRunner.setPreStatementParams(pst, paramsList);
            rs = pst.executeQuery();
            CoupleTradeMapper coupleTradeEntityMap = new CoupleTradeMapper(port, accDate
                    , businessElement.getAccountType().name()
                    , businessElement.getBusinessCode().name());
            tradePojos = coupleTradeEntityMap.toList(rs);
            for (CoupleSecTradeEntity cuplstrety : tradePojos) {
                // The trade mode is always set to the current business code name, whatever the
                // query.
                cuplstrety.setTradeMode(businessElement.getBusinessCode().name());
                // gpzhSF is false only when AO_GPZH_SF is present and equals "GPZHSF_0". An absent
                // key or any other value gives true.
                if (actParams.actSummaryParams.containsKey("AO_GPZH_SF") && actParams.actSummaryParams.get("AO_GPZH_SF").equals("GPZHSF_0")){
                	cuplstrety.setGpzhSF(false);
                }else {
                	cuplstrety.setGpzhSF(true);
                }
            }
            // 证券转换收费判断
            String iskmdkm = actParams.actSummaryParams.get("AO_ZQZH_SF");
            // zqzhSF is true when AO_ZQZH_SF is unset or "ZQZH_YES", and false for any other
            // value. For example, "ZQZH_NO" gives false.
            for (CoupleSecTradeEntity tradePojo : tradePojos) {
                if (iskmdkm == null || iskmdkm.equals("ZQZH_YES")) {
                    tradePojo.setZqzhSF(true);
                } else {
                    tradePojo.setZqzhSF(false);
                }
            }
        } catch (SQLException e) {
            logger.log("核算证券转换类实体处理： 查询证券转换交易数据失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return tradePojos;
    }

    private List<CoupleSecTradeEntity>
                    queryTradePojosWithFee(String sql, Object[] paramsList) throws SQLException {
        // TradeFeeUtil reads fees from T_D_AC_TRADE_SE_FEE and attaches them to the same list,
        // which is then returned.
        List<CoupleSecTradeEntity> tradePojos = this.queryTradePojos(sql, paramsList);
        TradeFeeUtil.queryAttachedFeeContainCury(getDbConn(), tradePojos, "T_D_AC_TRADE_SE_FEE");
        return tradePojos;
    }
    //查询证券转换限售调整类型数据
    public List<CoupleSecTradeEntity> acquireXstzData() throws Exception {
        // Binds sub-type, port and trade date to getXstzSql. It catches Exception rather than only
        // SQLException, logs it and rethrows, and it attaches no fees.
        List<CoupleSecTradeEntity> coupleSecTradePojos = null;
        String querySql = null;
        try {
                querySql = this.getXstzSql();
                Object [] paramArrays = new Object[] {
        				businessElement.getBusinessCode().name(), 
        				port, 
        				accDate
        		};
                coupleSecTradePojos =  this.queryTradePojos(querySql,paramArrays);
        } catch (Exception e) {
            logger.log("核算证券转换类实体处理： 查询证券转换限售调整类型数据失败", e);
            throw e;
        }//end try
        return coupleSecTradePojos;
    }

    private String getXstzSql() {
    	StringBuffer sqlBuffer = new StringBuffer();
        // Has no STOCK join and no derived C_FINANCE_TOOL. N_TD_GZ_ZC and N_TD_MONEY_ZC are
        // selected at the end, and there are three placeholders.
        sqlBuffer.append(" SELECT C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,SEC.C_MKT_CODE,A.C_DC_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,");
        sqlBuffer.append(" A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,A.C_SEC_CODE_I AS OPP_C_SEC_CODE,SEC_I.C_SEC_VAR_CODE AS OPP_C_SEC_VAR_CODE,");
        sqlBuffer.append(" SEC_I.C_MKT_CODE AS OPP_C_MKT_CODE,A.C_DC_CODE_I AS OPP_C_DC_CODE,A.C_DV_INVEST_CLS_I AS OPP_C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE_I AS OPP_C_DV_ISSUE_MODE,");
        sqlBuffer.append(" A.C_DTA_CODE_I AS OPP_C_DTA_CODE,A.N_TD_AMOUNT_I AS OPP_N_TD_AMOUNT,A.N_TD_MONEY_I AS OPP_N_TD_MONEY, A.N_TD_GZ_ZC, A.N_TD_MONEY_ZC ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_SE A");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC_I");
        sqlBuffer.append("     ON A.C_SEC_CODE_I = SEC_I.C_SEC_CODE");
        sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZQZH));
        sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ? ");
        sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1");
        return sqlBuffer.toString();
	}
    //转托管证券转换交易数据查询（不含基金）
    private String getCommonZqztgSql() {
        // Reads non-fund transfer rows with the same four placeholders as getCommonSql. The
        // A.C_SEC_VAR_CODE NOT LIKE 'JJ%' condition also drops rows where that column is null.
        // N_TD_DFSY, N_TD_MONEY and C_DESC are selected as well.
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,SEC.C_MKT_CODE,A.C_DC_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,");
        sqlBuffer.append(" A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE, A.n_Td_Money_Zc,A.n_Td_Gz_Zc,A.N_TD_GL_ZC,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,A.C_SEC_CODE_I AS OPP_C_SEC_CODE,SEC_I.C_SEC_VAR_CODE AS OPP_C_SEC_VAR_CODE,");
        sqlBuffer.append(" SEC_I.C_MKT_CODE AS OPP_C_MKT_CODE,A.C_DC_CODE_I AS OPP_C_DC_CODE,A.C_DV_INVEST_CLS_I AS OPP_C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE_I AS OPP_C_DV_ISSUE_MODE,");
        sqlBuffer.append(" A.C_DTA_CODE_I AS OPP_C_DTA_CODE,A.N_TD_AMOUNT_I AS OPP_N_TD_AMOUNT,A.N_TD_MONEY_I AS OPP_N_TD_MONEY , A.N_TD_DFSY AS N_TD_DFSY ,A.N_TD_MONEY AS N_TD_MONEY, A.C_DESC AS C_DESC,STOCK.C_DV_ACCOUNT_CODE ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_SE A");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC_I");
        sqlBuffer.append("     ON A.C_SEC_CODE_I = SEC_I.C_SEC_CODE");// 关联证券对应的账户
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
        sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZQZH));
        sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ? ");
        sqlBuffer.append(" AND A.C_PORT_CODE = ?  AND A.C_DV_INVEST_CLS = ? AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1 AND A.C_SEC_VAR_CODE NOT LIKE 'JJ%'");
        return sqlBuffer.toString();
    }
    //基金的转托管证券转换交易数据查询
    private String getCommonJjztgSql() {
        // Two halves joined by UNION ALL, both limited to A.C_SEC_VAR_CODE LIKE 'JJ%'. Each half
        // has its own four placeholders, so callers pass eight values. This lets the exchange half
        // use a shifted date while the COTC half uses accDate.
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,SEC.C_MKT_CODE,A.C_DC_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,");
        sqlBuffer.append(" A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE, A.n_Td_Money_Zc,A.n_Td_Gz_Zc,A.N_TD_GL_ZC,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,A.C_SEC_CODE_I AS OPP_C_SEC_CODE,SEC_I.C_SEC_VAR_CODE AS OPP_C_SEC_VAR_CODE,");
        sqlBuffer.append(" SEC_I.C_MKT_CODE AS OPP_C_MKT_CODE,A.C_DC_CODE_I AS OPP_C_DC_CODE,A.C_DV_INVEST_CLS_I AS OPP_C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE_I AS OPP_C_DV_ISSUE_MODE,");
        sqlBuffer.append(" A.C_DTA_CODE_I AS OPP_C_DTA_CODE,A.N_TD_AMOUNT_I AS OPP_N_TD_AMOUNT,A.N_TD_MONEY_I AS OPP_N_TD_MONEY , A.N_TD_DFSY AS N_TD_DFSY ,A.N_TD_MONEY AS N_TD_MONEY, STOCK.C_DV_ACCOUNT_CODE ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_SE A");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC_I");
        sqlBuffer.append("     ON A.C_SEC_CODE_I = SEC_I.C_SEC_CODE");// 关联证券对应的账户
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
        sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZQZH));
        sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ? ");
        sqlBuffer.append(" AND A.C_PORT_CODE = ?  AND A.C_DV_INVEST_CLS = ? AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1 AND A.C_SEC_VAR_CODE LIKE 'JJ%'");
        // 交易所市场（参数对应第一个日期）
        sqlBuffer.append(" AND A.C_MKT_CODE IN ('XSHE','XSHG')");
        // 场外市场（参数对应第二个日期）
        sqlBuffer.append(" UNION ALL");
        sqlBuffer.append(" SELECT C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,SEC.C_MKT_CODE,A.C_DC_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,");
        sqlBuffer.append(" A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE, A.n_Td_Money_Zc,A.n_Td_Gz_Zc,A.N_TD_GL_ZC,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,A.C_SEC_CODE_I AS OPP_C_SEC_CODE,SEC_I.C_SEC_VAR_CODE AS OPP_C_SEC_VAR_CODE,");
        sqlBuffer.append(" SEC_I.C_MKT_CODE AS OPP_C_MKT_CODE,A.C_DC_CODE_I AS OPP_C_DC_CODE,A.C_DV_INVEST_CLS_I AS OPP_C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE_I AS OPP_C_DV_ISSUE_MODE,");
        sqlBuffer.append(" A.C_DTA_CODE_I AS OPP_C_DTA_CODE,A.N_TD_AMOUNT_I AS OPP_N_TD_AMOUNT,A.N_TD_MONEY_I AS OPP_N_TD_MONEY , A.N_TD_DFSY AS N_TD_DFSY ,A.N_TD_MONEY AS N_TD_MONEY, STOCK.C_DV_ACCOUNT_CODE ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_SE A");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC_I");
        sqlBuffer.append("     ON A.C_SEC_CODE_I = SEC_I.C_SEC_CODE");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
        sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZQZH));
        sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ? ");
        sqlBuffer.append(" AND A.C_PORT_CODE = ?  AND A.C_DV_INVEST_CLS = ? AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1 AND A.C_SEC_VAR_CODE LIKE 'JJ%'");
        // A fund row in any market other than XSHE, XSHG or COTC matches neither half and is never
        // returned.
        sqlBuffer.append(" AND A.C_MKT_CODE = 'COTC'");
        return sqlBuffer.toString();
    }
    //查询证券转换上市流通类型数据
    public List<CoupleSecTradeEntity> acquireSsltData() throws Exception {
        // Follows the same pattern as acquireXstzData but uses getSsltSql: three parameters, no
        // fees, and any exception logged and rethrown.
        List<CoupleSecTradeEntity> coupleSecTradePojos = null;
        String querySql = null;
        try {
                querySql = this.getSsltSql();
                Object [] paramArrays = new Object[] {
        				businessElement.getBusinessCode().name(), 
        				port, 
        				accDate
        		};
                coupleSecTradePojos =  this.queryTradePojos(querySql,paramArrays);
        } catch (Exception e) {
            logger.log("核算证券转换类实体处理： 查询证券转换上市流通类型数据失败", e);
            throw e;
        }//end try
        return coupleSecTradePojos;
    }
    private String getSsltSql() {
        StringBuffer sqlBuffer = new StringBuffer();
        // Adds N_TD_YZJ_ZC, N_BCK_MONEY and D_SETT_DUE to the usual columns. There is no class
        // filter, so it has three placeholders.
        sqlBuffer.append(" SELECT C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,SEC.C_MKT_CODE,A.C_DC_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,");
        sqlBuffer.append(" A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE, A.n_Td_Money_Zc,A.n_Td_Gz_Zc,A.N_TD_GL_ZC,A.N_TD_YZJ_ZC,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,A.C_SEC_CODE_I AS OPP_C_SEC_CODE,SEC_I.C_SEC_VAR_CODE AS OPP_C_SEC_VAR_CODE,");
        sqlBuffer.append(" SEC_I.C_MKT_CODE AS OPP_C_MKT_CODE,A.C_DC_CODE_I AS OPP_C_DC_CODE,A.C_DV_INVEST_CLS_I AS OPP_C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE_I AS OPP_C_DV_ISSUE_MODE,");
        sqlBuffer.append(" A.C_DTA_CODE_I AS OPP_C_DTA_CODE,A.N_TD_AMOUNT_I AS OPP_N_TD_AMOUNT,A.N_TD_MONEY_I AS OPP_N_TD_MONEY , A.N_TD_DFSY AS N_TD_DFSY ,A.N_TD_MONEY AS N_TD_MONEY, A.N_BCK_MONEY AS N_BCK_MONEY,A.D_SETT_DUE ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_SE A");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC_I");
        sqlBuffer.append("     ON A.C_SEC_CODE_I = SEC_I.C_SEC_CODE");
        sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZQZH));
        sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ? ");
        sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1");
        return sqlBuffer.toString();
    }

    /**
     * 集合之间的转换，
     * 持有到期类转交易类
     */
    public List<CoupleSecTradeEntity> acquireCflJyToCydq() throws SQLException {
        // Reads ZQZH_CFL rows with source class CYDQL and target JYL through getCommonSql, so no
        // C_DV_AI_MOD condition applies. Each bond's new fact-rate row is filed under JYL.
        List<CoupleSecTradeEntity> coupleSecTradePojos = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(getCommonSql()).append(" AND C_DV_INVEST_CLS_I = ").append(
                SqlWrapper.quoteStr(TradeMarksConsts.JYL));
        Object[] paramsList = new Object[] {
                TradeMarksConsts.ZQZH_CFL
                , port
                , TradeMarksConsts.CYDQL
                , accDate
        };
        coupleSecTradePojos = this.queryTradePojos(sqlBuffer.toString(), paramsList);

        if (coupleSecTradePojos == null || coupleSecTradePojos.isEmpty()) return null;

        //新增推余
        String factRateType = VocabularyConsts.Blank;
        //判断成本法类型
        if (actParams.actSummaryParams.get("AO_ZQ_TYF_001").equals("CB_JQ")) {
            factRateType = "PBOC_FA";
        } else if (actParams.actSummaryParams.get("AO_ZQ_TYF_001").equals("CB_JJ")) {
            factRateType = "BCOC_FA";
        }

        for (CoupleSecTradeEntity secTradePojo : coupleSecTradePojos) {
            // Non-bond rows are returned without a fact-rate row, and getSecVariety must be
            // non-null.
            if (!secTradePojo.getSecVariety().startsWith("ZQ")) continue;

            FiFactRateBean factRatePojo = new FiFactRateBean();
            factRatePojo.setPort(port);
            factRatePojo.setSecCode(secTradePojo.getSecCode());
            factRatePojo.setTradeDate(accDate);
            factRatePojo.setChangeDate(accDate);
            factRatePojo.setInvestClass(TradeMarksConsts.JYL);
            factRatePojo.setIssueMode(secTradePojo.getOppositeIssueMode());
            factRatePojo.setTradeAttribute(secTradePojo.getOppositeTradeAttribute());
            factRatePojo.setExpressinType(factRateType);
            // 计息算法取自证券基础信息
            SecBase sec = ActUtil.getSecBase(secTradePojo.getSecCode());
            factRatePojo.setAlgorithmCode(sec.getC_DV_AI_EXPR());

            factRatePojo.setFactRate(0);
            factRatePojo.setOvDscBalance(0);
            factRatePojo.setActItem(AccountItems.ZQTZ_CB.name());

            AdmFactRate.deleteFactRate(getDbConn(), factRatePojo);
            AdmFactRate.saveFactRate(getDbConn(), factRatePojo);
        }
        return coupleSecTradePojos;
    }
    
    // isZr 为 true 时按转入证券过滤，isTx 为 true 时只取贴现（FI_DC）证券，否则排除贴现证券
    private String getZqzhTzcflSql(Boolean isZr, Boolean isTx) {
        // Both security joins are inner joins, so a row needs checked records for both its
        // outgoing and its incoming code. Arguments are boxed Booleans, so a null argument would
        // fail on unboxing.
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,SEC.C_MKT_CODE,A.C_DC_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,");
        sqlBuffer.append(" A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE, A.n_Td_Money_Zc,A.n_Td_Gz_Zc,A.N_TD_GL_ZC,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,A.C_SEC_CODE_I AS OPP_C_SEC_CODE,SEC_I.C_SEC_VAR_CODE AS OPP_C_SEC_VAR_CODE,");
        sqlBuffer.append(" SEC_I.C_MKT_CODE AS OPP_C_MKT_CODE,A.C_DC_CODE_I AS OPP_C_DC_CODE,A.C_DV_INVEST_CLS_I AS OPP_C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE_I AS OPP_C_DV_ISSUE_MODE,");
        sqlBuffer.append(" A.C_DTA_CODE_I AS OPP_C_DTA_CODE,A.N_TD_AMOUNT_I AS OPP_N_TD_AMOUNT,A.N_TD_MONEY_I AS OPP_N_TD_MONEY,STOCK.C_DV_ACCOUNT_CODE, ");
        sqlBuffer.append(" A.D_TRADE, A.D_SETT_FACT ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_SE A");
        sqlBuffer.append(" JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1");
        // The != form also excludes securities whose C_DV_AI_MOD is null, not only those equal to
        // 'FI_DC'.
        if (!isZr && isTx) {
        	sqlBuffer.append(" AND C_DV_AI_MOD = 'FI_DC' "); 
        }else if (!isZr && !isTx) {
        	sqlBuffer.append(" AND C_DV_AI_MOD != 'FI_DC' "); 
        }//end if
        sqlBuffer.append(" ) SEC ");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1");
        if (isZr && isTx) {
        	sqlBuffer.append(" AND C_DV_AI_MOD = 'FI_DC' "); 
        }else if (isZr && !isTx) {
        	sqlBuffer.append(" AND C_DV_AI_MOD != 'FI_DC' "); 
        }//end if
        sqlBuffer.append(" ) SEC_I ");
        sqlBuffer.append("     ON A.C_SEC_CODE_I = SEC_I.C_SEC_CODE");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
        sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZQZH));
        sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ? ");
        // There are four placeholders: sub-type, port, source class and trade date. Callers append
        // the target class as a literal.
        sqlBuffer.append(" AND A.C_PORT_CODE = ?  AND A.C_DV_INVEST_CLS = ? AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1");
        return sqlBuffer.toString();
    }

    /**
     * 集合之间的转换，
     * 持有到期类转交易类（贴现）
     */
    public List<CoupleSecTradeEntity> acquireCflCydqToJyTx() throws SQLException {
        // Same as acquireCflCydqToJyFtx but with getZqzhTzcflSql(false, true), so only outgoing
        // securities whose C_DV_AI_MOD is 'FI_DC' are read. Together the two methods split the
        // CYDQL-to-JYL rows, and rows with a null C_DV_AI_MOD reach neither.
        List<CoupleSecTradeEntity> coupleSecTradePojos = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(getZqzhTzcflSql(false, true)).append(" AND C_DV_INVEST_CLS_I = ").append(
                SqlWrapper.quoteStr(TradeMarksConsts.JYL));
        Object[] paramsList = new Object[] {
                TradeMarksConsts.ZQZH_CFL
                , port
                , TradeMarksConsts.CYDQL
                , accDate
        };

        coupleSecTradePojos = this.queryTradePojos(sqlBuffer.toString(), paramsList);
        if (coupleSecTradePojos == null || coupleSecTradePojos.isEmpty()) return null;
        //新增推余
        String factRateType = VocabularyConsts.Blank;
        //判断成本法类型
        if (actParams.actSummaryParams.get("AO_ZQ_TYF_001").equals("CB_JQ")) {
            factRateType = "PBOC_FA";
        } else if (actParams.actSummaryParams.get("AO_ZQ_TYF_001").equals("CB_JJ")) {
            factRateType = "BCOC_FA";
        }

        for (CoupleSecTradeEntity secTradePojo : coupleSecTradePojos) {
            if (!secTradePojo.getSecVariety().startsWith("ZQ")) continue;

            FiFactRateBean factRatePojo = new FiFactRateBean();
            factRatePojo.setPort(port);
            factRatePojo.setSecCode(secTradePojo.getSecCode());
            factRatePojo.setTradeDate(accDate);
            factRatePojo.setChangeDate(accDate);
            factRatePojo.setInvestClass(TradeMarksConsts.JYL);
            factRatePojo.setIssueMode(secTradePojo.getOppositeIssueMode());
            factRatePojo.setTradeAttribute(secTradePojo.getOppositeTradeAttribute());
            factRatePojo.setExpressinType(factRateType);
            // 计息算法取自证券基础信息
            SecBase sec = ActUtil.getSecBase(secTradePojo.getSecCode());
            factRatePojo.setAlgorithmCode(sec.getC_DV_AI_EXPR());

            factRatePojo.setFactRate(0);
            factRatePojo.setOvDscBalance(0);
            factRatePojo.setActItem(AccountItems.ZQTZ_CB.name());

            AdmFactRate.deleteFactRate(getDbConn(), factRatePojo);
            AdmFactRate.saveFactRate(getDbConn(), factRatePojo);
        }
        return coupleSecTradePojos;
    }
    
    /**
     * 集合之间的转换，
     * 交易类转持有到期类（非贴现）
     */
    public List<CoupleSecTradeEntity> acquireCflJyToCydqFtx() throws SQLException {
    	// Source class JYL, target CYDQL. isZr is true, so the C_DV_AI_MOD condition applies to
    	// the incoming security and excludes 'FI_DC'.
    	List<CoupleSecTradeEntity> coupleSecTradePojos = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(getZqzhTzcflSql(true, false)).append(" AND C_DV_INVEST_CLS_I = ")
                .append(SqlWrapper.quoteStr(TradeMarksConsts.CYDQL));
        Object[] paramsList = new Object[] {
                TradeMarksConsts.ZQZH_CFL
                , port
                , TradeMarksConsts.JYL
                , accDate};
        coupleSecTradePojos = this.queryTradePojos(sqlBuffer.toString(), paramsList);
        if (coupleSecTradePojos == null || coupleSecTradePojos.isEmpty()) return null;
        //新增推余
        String factRateType = VocabularyConsts.Blank;
        //判断成本法类型
        if (actParams.actSummaryParams.get("AO_ZQ_TYF_001").equals("CB_JQ")) {
            factRateType = "PBOC_FA";
        } else if (actParams.actSummaryParams.get("AO_ZQ_TYF_001").equals("CB_JJ")) {
            factRateType = "BCOC_FA";
        }

        for (CoupleSecTradeEntity secTradePojo : coupleSecTradePojos) {
            if (!secTradePojo.getSecVariety().startsWith("ZQ")) continue;

            FiFactRateBean factRatePojo = new FiFactRateBean();
            factRatePojo.setPort(port);
            factRatePojo.setSecCode(secTradePojo.getSecCode());
            factRatePojo.setTradeDate(accDate);
            factRatePojo.setChangeDate(accDate);
            factRatePojo.setInvestClass(TradeMarksConsts.CYDQL);
            factRatePojo.setIssueMode(secTradePojo.getOppositeIssueMode());
            factRatePojo.setTradeAttribute(secTradePojo.getOppositeTradeAttribute());
            factRatePojo.setExpressinType(factRateType);
            // 计息算法取自证券基础信息
            SecBase sec = ActUtil.getSecBase(secTradePojo.getSecCode());
            factRatePojo.setAlgorithmCode(sec.getC_DV_AI_EXPR());

            factRatePojo.setFactRate(0);
            factRatePojo.setOvDscBalance(0);
            factRatePojo.setActItem(AccountItems.ZQTZ_CB.name());

            AdmFactRate.deleteFactRate(getDbConn(), factRatePojo);
            AdmFactRate.saveFactRate(getDbConn(), factRatePojo);
        }
        return coupleSecTradePojos;
    }
    
    /**
     * 集合之间的转换，
     * 交易类转持有到期类（贴现）
     */
    public List<CoupleSecTradeEntity> acquireCflJyToCydqTx() throws SQLException {
    	// The complement of acquireCflJyToCydqFtx: the incoming security must have C_DV_AI_MOD
    	// 'FI_DC'.
    	List<CoupleSecTradeEntity> coupleSecTradePojos = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(getZqzhTzcflSql(true, true)).append(" AND C_DV_INVEST_CLS_I = ")
                .append(SqlWrapper.quoteStr(TradeMarksConsts.CYDQL));
        Object[] paramsList = new Object[] {
                TradeMarksConsts.ZQZH_CFL
                , port
                , TradeMarksConsts.JYL
                , accDate};
        coupleSecTradePojos = this.queryTradePojos(sqlBuffer.toString(), paramsList);
        if (coupleSecTradePojos == null || coupleSecTradePojos.isEmpty()) return null;
        //新增推余
        String factRateType = VocabularyConsts.Blank;
        //判断成本法类型
        if (actParams.actSummaryParams.get("AO_ZQ_TYF_001").equals("CB_JQ")) {
            factRateType = "PBOC_FA";
        } else if (actParams.actSummaryParams.get("AO_ZQ_TYF_001").equals("CB_JJ")) {
            factRateType = "BCOC_FA";
        }

        for (CoupleSecTradeEntity secTradePojo : coupleSecTradePojos) {
            if (!secTradePojo.getSecVariety().startsWith("ZQ")) continue;

            FiFactRateBean factRatePojo = new FiFactRateBean();
            factRatePojo.setPort(port);
            factRatePojo.setSecCode(secTradePojo.getSecCode());
            factRatePojo.setTradeDate(accDate);
            factRatePojo.setChangeDate(accDate);
            // Filed under CYDQL with the outgoing security's code but the incoming side's issue
            // mode and trade attribute, and with zero rate and balance.
            factRatePojo.setInvestClass(TradeMarksConsts.CYDQL);
            factRatePojo.setIssueMode(secTradePojo.getOppositeIssueMode());
            factRatePojo.setTradeAttribute(secTradePojo.getOppositeTradeAttribute());
            factRatePojo.setExpressinType(factRateType);
            // 计息算法取自证券基础信息
            SecBase sec = ActUtil.getSecBase(secTradePojo.getSecCode());
            factRatePojo.setAlgorithmCode(sec.getC_DV_AI_EXPR());

            factRatePojo.setFactRate(0);
            factRatePojo.setOvDscBalance(0);
            factRatePojo.setActItem(AccountItems.ZQTZ_CB.name());

            AdmFactRate.deleteFactRate(getDbConn(), factRatePojo);
            AdmFactRate.saveFactRate(getDbConn(), factRatePojo);
        }
        return coupleSecTradePojos;
    }
    
    /**
     * getCbjzfssz is called with the port, the row's variety and its market, twice per row. Its
     * result must be non-null because equals is called on it. Rows with any other setting are left
     * out of both passes.
     */
    private void addXjxcHandle(List<CoupleSecTradeEntity> coupleSecTradePojos,String investClass) throws Exception{
		for (CoupleSecTradeEntity secTradePojo : coupleSecTradePojos) {
			// FIFO ledger handling runs only for securities whose cost-carry-forward setting is
			// QH_XJXCJS. The order is fixed: every such trade is first rolled back and cleared,
			// then each adds its new lot and consumes the old lots.
			if (actParams.getCbjzfssz(port, secTradePojo.getSecVariety(),secTradePojo.getMarket() ).equals("QH_XJXCJS")){
				// xjxcdelete rolls back balances and deletes detail rows for the outgoing code,
				// and deletes ZQZH_ZTG lots for the incoming code. Data left by an earlier run for
				// the same day is therefore undone before new rows are written.
				this.xjxcdelete(investClass,secTradePojo);
			}
		}
		for (CoupleSecTradeEntity secTradePojo : coupleSecTradePojos) {
			if (actParams.getCbjzfssz(port, secTradePojo.getSecVariety(),secTradePojo.getMarket() ).equals("QH_XJXCJS")){
				// For each qualifying row, the incoming lot is inserted before the outgoing lots
				// are consumed.
				this.insertXjXcMaindata(secTradePojo,investClass);
				this.getZtgSellDetailData(secTradePojo,investClass);
			}
		}  
	}
	/**
	 * 插入先进先出台账主表数据
	 */
	private void insertXjXcMaindata(CoupleSecTradeEntity secTradePojo,String investClass) throws Exception {
		// Inserts one FIFO lot for the incoming (opposite) security. C_TD_NO is set to the trade's
		// ID and C_DT_CODE to ZQZH_ZTG, which is what deleteMainData later matches on together
		// with port, date and security.
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		List<CoupleSecTradeEntity> entityPojos = new ArrayList<CoupleSecTradeEntity>();
		entityPojos.add(secTradePojo);
		try {
			buf.append(
					"INSERT INTO T_R_FR_FIFOBALSTA (C_IDEN, C_PORT_CODE,C_SEC_CODE,D_TRADE,C_TD_NO,C_DT_CODE,C_DV_ISSUE_MODE, ")
					.append(" C_DV_INVEST_CLS,C_DTA_CODE,N_MOUNT,N_COST,N_INCOME,N_YZJ,N_PORT_IV,N_TRADE_FACT_RATE,")
					.append(" N_MOUNT_BAL,N_COST_BAL,N_INCOME_BAL,N_OD_BAL,N_PORT_IV_BAL,N_FACT_RATE,D_SELL_NULL")
					.append(" ,N_CHECK_STATE,C_UPDATE_BY\t,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF").append(" )")
					.append(" VALUES (SEQU_R_FR_FIFOBALSTA.NEXTVAL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, date'9998-12-31', ?, ?, ?, ?, ?, ?)");

			// The 26 placeholders follow the column list in order. C_IDEN comes from
			// SEQU_R_FR_FIFOBALSTA, and D_SELL_NULL is the fixed literal date in the SQL, which
			// always passes the open-lot test d_sell_null >= accDate in getZtgSellDetailData.
			pst = getDbConn().prepareStatement(buf.toString());
			JqsfOper jqsfOper = new JqsfOper(port,accDate);
			jqsfOper.actParams=actParams;
			jqsfOper.setDbConn(getDbConn());
			jqsfOper.bizElement=businessElement;
			jqsfOper.entityElement=entityElement;
			// ZqzhOper gets this run's parameters, connection and elements, so zcYslxOper and
			// zcZqtzYzjOper compute against the same context.
			ZqzhOper zqzhOper = new ZqzhOper(port, accDate);
			zqzhOper.actParams = actParams;
			zqzhOper.setDbConn(getDbConn());
			zqzhOper.bizElement = businessElement;
			zqzhOper.entityElement = entityElement;

			pst.setString(1, port);// c_port_code
			pst.setString(2, secTradePojo.getOppositeSecCode());// c_sec_code
			pst.setDate(3, YssFun.toSqlDate(accDate));// d_trade
			pst.setString(4, secTradePojo.getID());// c_td_no
			pst.setString(5, TradeMarksConsts.ZQZH_ZTG);// c_dt_code
			pst.setString(6, secTradePojo.getOppositeIssueMode());// c_dv_issue_mode
			pst.setString(7, secTradePojo.getOppositeInvestClass());// c_dv_invest_cls
			pst.setString(8, secTradePojo.getOppositeTradeAttribute());// c_dta_code
			// Quantity and cost come from the opposite side's quantity and amount, and the balance
			// columns start equal to them.
			pst.setBigDecimal(9, BigDecimal.valueOf(secTradePojo.getOppositeJysl()));// n_mount
			pst.setBigDecimal(10, BigDecimal.valueOf(secTradePojo.getOppositeJyje()));// n_cost
			// Each helper is called with a one-element list, and the port money of the first
			// ArithResult is taken. The two values fill both the original and the balance columns:
			// N_INCOME with N_INCOME_BAL, and N_YZJ with N_OD_BAL.
			double zryslx =((ArithResult)zqzhOper.zcYslxOper(entityPojos).get(0)).getPortMoney();
			pst.setBigDecimal(11, BigDecimal.valueOf(zryslx));// n_income
			double zryzj =((ArithResult)zqzhOper.zcZqtzYzjOper(entityPojos).get(0)).getPortMoney();
			pst.setBigDecimal(12, BigDecimal.valueOf(zryzj));// n_yzj
			// N_PORT_IV, N_TRADE_FACT_RATE, N_PORT_IV_BAL and N_FACT_RATE all start at zero.
			pst.setBigDecimal(13, BigDecimal.ZERO);// n_port_iv
			pst.setBigDecimal(14, BigDecimal.ZERO);// n_trade_fact_rate
			pst.setBigDecimal(15, BigDecimal.valueOf(secTradePojo.getOppositeJysl()));// n_mount_bal
			pst.setBigDecimal(16, BigDecimal.valueOf(secTradePojo.getOppositeJyje()));// n_cost_bal
			pst.setBigDecimal(17, BigDecimal.valueOf(zryslx));// n_income_bal
			pst.setBigDecimal(18, BigDecimal.valueOf(zryzj));// n_od_bal
			pst.setBigDecimal(19, BigDecimal.ZERO);// n_port_iv_bal
			pst.setBigDecimal(20, BigDecimal.ZERO);// n_fact_rate

			// Check state is 1, the current user is recorded as both updater and checker, the
			// current time is formatted by YssFun, and C_DATA_IDF is 'Z'. deleteDetailData uses
			// the same 'Z' mark when it picks detail rows.
			pst.setInt(21, 1);
			pst.setString(22, ContextFactory.getContext().getUserCode());
			pst.setString(23, YssFun.formatDatetime(new Date()));
			pst.setString(24, ContextFactory.getContext().getUserCode());
			pst.setString(25, YssFun.formatDatetime(new Date()));
			pst.setString(26, "Z");

			pst.executeUpdate();

			// 持有到期类、可供出售类的债券需新增摊余成本数据
			if (TradeMarksConsts.CYDQL.equals(investClass)||TradeMarksConsts.KGCSL.equals(investClass)) {
				// getOppositeSecVariety must be non-null here. Only incoming bonds under CYDQL or
				// KGCSL get a FIFO fact-rate row, and it is also keyed by the trade ID through the
				// FiFo variants of delete and save.
				if(secTradePojo.getOppositeSecVariety().startsWith("ZQ")) {
					// 新增推余
					FiFactRateBean factRatePojo = new FiFactRateBean();
					factRatePojo.setPort(port);
					factRatePojo.setSecCode(secTradePojo.getOppositeSecCode());
					factRatePojo.setTradeDate(accDate);
					factRatePojo.setChangeDate(accDate);
					factRatePojo.setInvestClass(investClass);
					factRatePojo.setIssueMode(secTradePojo.getOppositeIssueMode());
					factRatePojo.setTradeAttribute(secTradePojo.getOppositeTradeAttribute());

					String factRateType = VocabularyConsts.Blank;

					// 判断成本法类型
					if (actParams.actSummaryParams.get("AO_ZQ_TYF_001").equals("CB_JQ")) {
						factRateType = "PBOC_FA";
					} else if (actParams.actSummaryParams.get("AO_ZQ_TYF_001").equals("CB_JJ")) {
						factRateType = "BCOC_FA";
					}
					factRatePojo.setExpressinType(factRateType);
					// 计息算法取自证券基础信息
					SecBase sec = ActUtil.getSecBase(secTradePojo.getOppositeSecCode());
					factRatePojo.setAlgorithmCode(sec.getC_DV_AI_EXPR());

					factRatePojo.setFactRate(0);
					factRatePojo.setOvDscBalance(0);
					factRatePojo.setActItem(AccountItems.ZQTZ_CB.name());
					// These rows are separate from the ones acquireZqzhData writes afterwards for
					// CYDQL and KGCSL through deleteFactRate and saveFactRate.
					AdmFactRate.deleteFiFoFactRate(getDbConn(), factRatePojo, secTradePojo.getID());
					AdmFactRate.saveFiFoFactRate(getDbConn(), factRatePojo, secTradePojo.getID());
				}
			}

		} catch (Exception e) {
			logger.log("证券转换业务:插入先进先出台账主数据失败!", e);
			throw e;
		} finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buf);
		}
	}
	
	/**
	 * Consumes the outgoing security's open lots oldest first for the row's quantity, writing one
	 * detail row per lot touched and updating each lot's balances. Lots are selected by port, a
	 * trade date on or before accDate, D_SELL_NULL on or after it, a non-zero balance, and the
	 * row's code, issue mode and trade attribute with the investClass argument.
	 */
	@SuppressWarnings("unchecked")
	public void getZtgSellDetailData(CoupleSecTradeEntity secTradePojo, String investClass) throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		PreparedStatement pstmt = null;
		// amount holds the quantity still to consume. It shrinks each time a whole lot is used up.
		BigDecimal amount = BigDecimal.valueOf(secTradePojo.getJysl());
		BigDecimal balAmount;
		List<CoupleSecTradeEntity> entityPojos = new ArrayList<CoupleSecTradeEntity>();
		entityPojos.add(secTradePojo);
		ZqzhOper zqzhOper = new ZqzhOper(port, accDate);
		zqzhOper.actParams = actParams;
		zqzhOper.setDbConn(getDbConn());
		zqzhOper.bizElement = businessElement;
		zqzhOper.entityElement = entityElement;
		try {
			StringBuffer buf = new StringBuffer();
			buf.append(" select C_IDEN,C_PORT_CODE,C_SEC_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT_BAL,N_COST_BAL,N_INCOME_BAL, ");
			buf.append(" N_OD_BAL,N_PORT_IV_BAL,N_FACT_RATE,N_TRADE_FACT_RATE,D_SELL_NULL,C_DATA_IDF,C_DV_ISSUE_MODE, ");
			buf.append(" C_DV_INVEST_CLS,C_DTA_CODE,N_MOUNT,N_COST,N_INCOME,N_YZJ,N_PORT_IV");
			buf.append(" from T_R_FR_FIFOBALSTA where c_port_code = ? and d_trade <= ? and d_sell_null >= ? ");
			buf.append(" and n_mount_bal <> 0  and c_sec_code = ? and C_DV_ISSUE_MODE = ? and C_DV_INVEST_CLS = ? and C_DTA_CODE = ? AND N_CHECK_STATE = 1");
			// Ordering by D_TRADE and then C_TD_NO fixes the FIFO sequence, so lots from the same
			// day are taken in C_TD_NO order.
			buf.append("  order by d_trade, c_td_no asc ");
			String sql = buf.toString();
			pst = getDbConn().prepareStatement(sql);
			Object[] paramsList = null;

			paramsList = new Object[] { port, accDate, accDate, secTradePojo.getSecCode(),
					secTradePojo.getIssueMode(), investClass, secTradePojo.getTradeAttribute() };

			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();

			LinkedList<FifoBalStc> mainDataList = new LinkedList<FifoBalStc>();
			while (rs.next()) {
				BeanProcessor beanProcessor = new BeanProcessor();
				FifoBalStc balstc = (FifoBalStc) beanProcessor.toBean(rs, FifoBalStc.class);
				mainDataList.add(balstc);
			}

			// The select statement is closed before the loop so that pst can be reused for the
			// per-lot updates.
			StringUtil.clearStringBuffer(buf);
			DbFun.closeStatementFinal(pst);

			StringBuffer insertbuff = new StringBuffer();
			insertbuff.append(" INSERT INTO T_D_AI_FIFOBAL_DETAIL(");
			insertbuff.append(" C_IDEN,C_PORT_CODE,D_TRADE ,C_TD_NO ,C_DT_CODE,");
			insertbuff.append(" N_MOUNT,N_COST ,N_INCOME,N_YZJ,N_PORT_IV,");
			insertbuff.append(" N_MOUNT_BAl,N_COST_BAl,N_INCOME_BAl,N_YZJ_BAl,N_PORT_IV_BAl,N_FACT_RATE,");
			insertbuff.append(" N_ORDER ,");
			insertbuff.append(
					" C_RElA_CODE,C_SEC_CODE,C_DTA_CODE,C_DV_ISSUE_MODE, C_DV_INVEST_CLS,N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF )VALUES");
			insertbuff.append(
					" (SEQU_D_AI_FIFOBAL_DETAIL.NEXTVAl,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,");
			// N_ORDER is looked up in T_S_DVA_ITEM with the code bound at position 16, ZQZH_ZTG.
			// updateMaindatabal and deleteDetailData compare against the same order. There are 27
			// placeholders in total.
			insertbuff.append(" (SELECT N_ORDER FROM T_S_DVA_ITEM A WHERE A.C_DVA_ITEM_CODE=? ),?,?,?,?,?,?,?,?,?,?,?)");
			pstmt = getDbConn().prepareStatement(insertbuff.toString());
			// 按先进先出顺序依次冲减台账余额
			for (FifoBalStc tmp : mainDataList) {
				// A lot smaller than what remains is consumed whole here; a lot equal to or larger
				// than it ends the loop in the else branch. Lots of 300 and 500 against a transfer
				// of 600 take all 300 here, leaving 300 for the second lot.
				if (YssD.sub(amount, tmp.getN_MOUNT_BAL()) > 0) {
					balAmount = YssD.subD(amount, tmp.getN_MOUNT_BAL());
					amount = balAmount;
					pstmt.setString(1, tmp.getC_PORT_CODE());
					pstmt.setDate(2, YssFun.toSqlDate(accDate));
					// C_TD_NO and C_RElA_CODE both hold the lot's C_IDEN. That link is what
					// updateMaindatabal groups on when it rolls the lot back.
					pstmt.setString(3, tmp.getC_IDEN());
					pstmt.setString(4, TradeMarksConsts.ZQZH_ZTG);
					pstmt.setBigDecimal(5, tmp.getN_MOUNT_BAL()); // 数量为当前台账主表数据
					pstmt.setBigDecimal(6, tmp.getN_COST_BAL()); // 成本为当前台账主表数据
					pstmt.setBigDecimal(7, BigDecimal.ZERO); // 利息为0
					pstmt.setBigDecimal(8, BigDecimal.ZERO); // 溢折价为0
					// Port value and all the balance columns are zero because the lot is emptied.
					pstmt.setBigDecimal(9, BigDecimal.ZERO);
					pstmt.setBigDecimal(10, BigDecimal.ZERO);
					pstmt.setBigDecimal(11, BigDecimal.ZERO);
					pstmt.setBigDecimal(12, BigDecimal.ZERO);
					pstmt.setBigDecimal(13, BigDecimal.ZERO);
					pstmt.setBigDecimal(14, BigDecimal.ZERO);
					pstmt.setBigDecimal(15, BigDecimal.ZERO);
					pstmt.setString(16, TradeMarksConsts.ZQZH_ZTG); // 按业务代码取排序号
					pstmt.setString(17, tmp.getC_IDEN());
					pstmt.setString(18, tmp.getC_SEC_CODE());
					pstmt.setString(19, tmp.getC_DTA_CODE());
					pstmt.setString(20, tmp.getC_DV_ISSUE_MODE());
					// investClass equals the lot's own class because the lot query filtered on it.
					// The partial branch reads the class from the lot instead.
					pstmt.setString(21, investClass);
					pstmt.setInt(22, 1);
					pstmt.setString(23, ContextFactory.getContext().getUserCode());
					pstmt.setString(24, YssFun.formatDatetime(new Date()));
					pstmt.setString(25, ContextFactory.getContext().getUserCode());
					pstmt.setString(26, YssFun.formatDatetime(new Date()));
					pstmt.setString(27, "Z");
					pstmt.addBatch();
					StringBuffer updateBuff = new StringBuffer();
					updateBuff.append(" UPDATE T_R_FR_FIFOBALSTA C SET C.N_MOUNT_BAL=? ");
					updateBuff.append(" ,C.N_COST_BAL= ?,C.N_INCOME_BAL= ?,c.N_OD_BAL= ?,c.N_PORT_IV_BAL= ? ,C.D_SELL_NULL= ?");
					updateBuff.append("  WHERE C.C_IDEN = ? ");
					// The lot update runs at once, while detail inserts wait in the batch. It sets
					// zero balances and sets D_SELL_NULL to accDate, and with a zero balance the
					// lot no longer passes the n_mount_bal <> 0 test.
					pst = getDbConn().prepareStatement(updateBuff.toString());
					pst.setBigDecimal(1, BigDecimal.ZERO);
					pst.setBigDecimal(2, BigDecimal.ZERO);
					pst.setBigDecimal(3, BigDecimal.ZERO);
					pst.setBigDecimal(4, BigDecimal.ZERO);
					pst.setBigDecimal(5, BigDecimal.ZERO);
					pst.setDate(6, YssFun.toSqlDate(accDate));
					pst.setString(7, tmp.getC_IDEN());
					pst.executeUpdate();
					pst.close();
					StringUtil.clearStringBuffer(updateBuff);
				} else {
					// Holds the previous day's daily bond-interest detail balances for this lot.
					// Both keys are zero when no such row exists; if several rows match, the
					// last one read wins.
					Map<String, Double> zrjx = getZrJx(tmp.getC_PORT_CODE(), accDate, tmp.getC_IDEN());
					// The remaining quantity, which may equal the whole lot, is taken from this
					// lot and the loop stops. In the 300-and-500 example, 300 comes from the 500
					// lot. With that lot's cost balance at 5500, cost = round(300 / 500 × 5500, 2)
					// = 3300, leaving 200 and 2200.
					pstmt.setString(1, tmp.getC_PORT_CODE());
					pstmt.setDate(2, YssFun.toSqlDate(accDate));
					pstmt.setString(3, tmp.getC_IDEN());
					pstmt.setString(4, TradeMarksConsts.ZQZH_ZTG);
					pstmt.setBigDecimal(5, amount);
					BigDecimal cost = YssD.roundD(
							YssD.mulD(YssD.divD(amount, tmp.getN_MOUNT_BAL()), tmp.getN_COST_BAL()), 2);
					pstmt.setBigDecimal(6, cost);
					
					// Both values come from ZqzhOper on the whole trade row, not prorated by the
					// lot's share.
					double zryslx =((ArithResult)zqzhOper.zcYslxOper(entityPojos).get(0)).getPortMoney();
					pstmt.setBigDecimal(7, BigDecimal.valueOf(zryslx));
					
					double zryzj =((ArithResult)zqzhOper.zcZqtzYzjOper(entityPojos).get(0)).getPortMoney();
					pstmt.setBigDecimal(8, BigDecimal.valueOf(zryzj));
					
					pstmt.setBigDecimal(9, BigDecimal.ZERO);
					// When the quantity exactly matches the lot, the quantity balance becomes 0
					// and cost is the whole cost balance rounded to two places. D_SELL_NULL is not
					// changed in this branch.
					BigDecimal balAmount1 = YssD.subD(tmp.getN_MOUNT_BAL(), amount);
					pstmt.setBigDecimal(10, balAmount1);
					BigDecimal costBal = YssD.roundD(YssD.subD(tmp.getN_COST_BAL(), cost), 2);
					pstmt.setBigDecimal(11, costBal);
					// Income and N_YZJ balances are getZrJx's previous-day balances minus the
					// values just computed. A previous income balance of 120 with zryslx 20 gives
					// 100. With no previous-day row the balance is the negated value.
					pstmt.setBigDecimal(12,
							BigDecimal.valueOf(YssD.sub(BigDecimal.valueOf(zrjx.get("N_INCOME_BAL")),
									BigDecimal.valueOf(zryslx))));
					pstmt.setBigDecimal(13,
							BigDecimal.valueOf(YssD.sub(BigDecimal.valueOf(zrjx.get("N_YZJ_BAL")),
									BigDecimal.valueOf(zryzj))));
					pstmt.setBigDecimal(14, BigDecimal.ZERO);
					pstmt.setBigDecimal(15, BigDecimal.ZERO);
					pstmt.setString(16, TradeMarksConsts.ZQZH_ZTG);
					pstmt.setString(17, tmp.getC_IDEN());
					pstmt.setString(18, tmp.getC_SEC_CODE());
					pstmt.setString(19, tmp.getC_DTA_CODE());
					pstmt.setString(20, tmp.getC_DV_ISSUE_MODE());
					pstmt.setString(21, tmp.getC_DV_INVEST_CLS());
					pstmt.setInt(22, 1);
					pstmt.setString(23, ContextFactory.getContext().getUserCode());
					pstmt.setString(24, YssFun.formatDatetime(new Date()));
					pstmt.setString(25, ContextFactory.getContext().getUserCode());
					pstmt.setString(26, YssFun.formatDatetime(new Date()));
					pstmt.setString(27, "Z");
					pstmt.addBatch();
					StringBuffer stringBuff1 = new StringBuffer();
					// The lot update repeats the detail row's balance values. D_SELL_NULL and
					// N_PORT_IV_BAL are left as they were.
					stringBuff1.append(" UPDATE T_R_FR_FIFOBALSTA C SET C.N_MOUNT_BAL=?, C.N_COST_BAL= ?,");
					stringBuff1.append(" C.N_INCOME_BAL= ?,c.N_OD_BAL= ? ");
					stringBuff1.append(" WHERE C.C_IDEN = ?");
					pst = getDbConn().prepareStatement(stringBuff1.toString());
					pst.setBigDecimal(1, balAmount1);
					pst.setBigDecimal(2, costBal);
					pst.setBigDecimal(3,
							BigDecimal.valueOf(YssD.sub(BigDecimal.valueOf(zrjx.get("N_INCOME_BAL")),
									BigDecimal.valueOf(zryslx))));
					pst.setBigDecimal(4,
							BigDecimal.valueOf(YssD.sub(BigDecimal.valueOf(zrjx.get("N_YZJ_BAL")),
									BigDecimal.valueOf(zryzj))));
					pst.setString(5, tmp.getC_IDEN());
					pst.executeUpdate();
					pst.close();
					StringUtil.clearStringBuffer(stringBuff1);
					break;
				}
			}
			// The detail rows are sent in one batch after the loop. If the open lots hold less
			// than the trade quantity, the leftover is not recorded anywhere and no error is
			// raised.
			pstmt.executeBatch();
			pstmt.clearBatch();
		} catch (Exception e) {
			logger.log("证券转换业务:插入先进先出台账转托管_转出数据失败!", e);
			throw e;
		} finally {			
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.closeStatementFinal(pstmt);
		}
	}
	
	// 取上一日计提债券利息后的明细利息余额和溢折价余额
	private Map<String, Double> getZrJx(String c_PORT_CODE, Date accDate, String c_IDEN) {
		// Both keys start at zero, so callers can read them without null checks.
		Map<String, Double> zrjx = new HashMap<String, Double>();
		zrjx.put("N_INCOME_BAL", 0d);
		zrjx.put("N_YZJ_BAL", 0d);
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			buf.append(" SELECT A.N_INCOME_BAL,A.N_YZJ_BAL from T_D_AI_FIFOBAL_DETAIL a");
			// Only 'RCJT_ZQLX' detail rows linked to the lot through C_RELA_CODE and dated one day
			// before accDate are read.
			buf.append("  WHERE a.c_port_code=? AND a.d_trade=? AND a.c_dt_code='RCJT_ZQLX' AND a.c_rela_code=? ");
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, c_PORT_CODE);
			pst.setDate(2, YssFun.toSqlDate(YssFun.addDay(accDate, -1)));
			pst.setString(3, c_IDEN);
			rs = pst.executeQuery();
			while (rs.next()) {
				zrjx.put("N_INCOME_BAL", rs.getDouble("N_INCOME_BAL"));
				zrjx.put("N_YZJ_BAL", rs.getDouble("N_YZJ_BAL"));
			}
		} catch (SQLException e) {
			// Errors are printed and the map is returned as filled so far.
			e.printStackTrace();
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return zrjx;
	}

	/**
	 * 删除公共历史数据
	 * 
	 * @param investClass
	 * 
	 * @throws Exception
	 */
	public void xjxcdelete(String investClass,CoupleSecTradeEntity secTradePojo) throws Exception {
		// Order matters here. Balances are rolled back from the detail rows before those rows are
		// deleted, because updateMaindatabal reads them. Only then are the ZQZH_ZTG lots for the
		// incoming security removed. Any failure is rethrown as DataAccessException, and steps
		// that already ran are not reversed here.
		try {
			updateMaindatabal(investClass,secTradePojo.getSecCode());
			deleteDetailData(investClass,secTradePojo.getSecCode());
			deleteMainData(investClass,secTradePojo.getOppositeSecCode());
		} catch (Exception e) { 
			throw new DataAccessException("先进先出公共处理删除逻辑异常：" + e.getMessage(), e);
		}
	}

	/**
	 * 按转托管明细汇总数回滚先进先出台账主表余额
	 * 
	 * @param investClass
	 */
	public void updateMaindatabal(String investClass,String secCode) {
		// Adds back to each lot what its detail rows took from it: rows dated on or after accDate,
		// for this security, with N_ORDER at or after ZQZH_ZTG's. A lot with balance 200 whose
		// details sum to 300 returns to 500. Cost, income, N_OD_BAL and N_PORT_IV_BAL are restored
		// the same way from N_COST, N_INCOME, N_YZJ and N_PORT_IV.
		StringBuffer buf = new StringBuffer();
		ResultSet rs = null;
		PreparedStatement pst = null;
		PreparedStatement pstmt = null;
		try {
			buf.append(" SELECT SUM(N_MOUNT) N_MOUNT, SUM(N_COST) N_COST, SUM(N_INCOME) N_INCOME, SUM(N_YZJ) N_YZJ,");
			buf.append(" SUM(N_PORT_IV) N_PORT_IV, C_RELA_CODE ");
			buf.append(" FROM T_D_AI_FIFOBAL_DETAIL A ");
			// If T_S_DVA_ITEM has no row for the code, the N_ORDER comparison is against null and
			// no detail rows are summed.
			buf.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE> = ? AND A.C_SEC_CODE = ? and a.N_ORDER >=(SELECT N_ORDER FROM T_S_DVA_ITEM b WHERE b.C_DVA_ITEM_CODE= ?) ");
			buf.append(" GROUP BY C_RELA_CODE,C_PORT_CODE");
			pst = getDbConn().prepareStatement(buf.toString());
			Object[] paramsList = { port,accDate,secCode,TradeMarksConsts.ZQZH_ZTG };
			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();
			Map<String, Map<String, BigDecimal>> sumDetailMap = new HashMap<String, Map<String, BigDecimal>>();
			// Grouping by C_RELA_CODE yields one sum per lot, since the port is fixed by the
			// filter. The containsKey check keeps the first row if a lot ever appears twice.
			while (rs.next()) {
				String relaId = rs.getString("C_RElA_CODE");
				if (!sumDetailMap.containsKey(relaId)) {
					Map<String, BigDecimal> detailMap = new HashMap<String, BigDecimal>();
					// The sums are read as doubles and converted with BigDecimal.valueOf. A null
					// sum reads as 0 under JDBC's getDouble.
					detailMap.put("amount", BigDecimal.valueOf(rs.getDouble("N_MOUNT")));
					detailMap.put("cost", BigDecimal.valueOf(rs.getDouble("N_COST")));
					detailMap.put("lx", BigDecimal.valueOf(rs.getDouble("N_INCOME")));
					detailMap.put("yzj", BigDecimal.valueOf(rs.getDouble("N_YZJ")));
					detailMap.put("gz", BigDecimal.valueOf(rs.getDouble("N_PORT_IV")));
					sumDetailMap.put(relaId, detailMap);
				}
			}
			StringUtil.clearStringBuffer(buf);
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);

			StringBuffer uptbuff = new StringBuffer();
			uptbuff.append(" UPDATE T_R_FR_FIFOBALSTA C SET C.N_MOUNT_BAL=? ");
			uptbuff.append(" ,C.N_COST_BAL=?,C.N_INCOME_BAL=?,c.N_OD_BAL=?,c.N_PORT_IV_BAL=?");
			uptbuff.append(" WHERE C.C_IDEN = ? ");
			pstmt = getDbConn().prepareStatement(uptbuff.toString());
			// Each lot's current balances are read by C_IDEN and the sums are added to them. The
			// batch runs once per lot, and a lot id with no main row adds nothing.
			for (Map.Entry<String, Map<String, BigDecimal>> resultMap : sumDetailMap.entrySet()) {
				String relaId = resultMap.getKey();
				Map<String, BigDecimal> detailMap = resultMap.getValue();
				StringBuffer strbuff = new StringBuffer();
				strbuff.append(" SELECT C_IDEN,N_MOUNT_BAL,N_COST_BAL,N_INCOME_BAL, ");
				strbuff.append(" N_OD_BAL,N_PORT_IV_BAL");
				strbuff.append(
						" FROM T_R_FR_FIFOBALSTA WHERE C_PORT_CODE = ? AND C_IDEN = ? ");

				pst = getDbConn().prepareStatement(strbuff.toString());
				Object[] paramsList1 = { port,relaId };
				QueryRunner.setPreStatementParams(pst, paramsList1);
				rs = pst.executeQuery();
				while (rs.next()) {
					BigDecimal amountbal = BigDecimal.valueOf(rs.getDouble("N_MOUNT_BAL"));
					BigDecimal costbal = BigDecimal.valueOf(rs.getDouble("N_COST_BAL"));
					BigDecimal lxbal = BigDecimal.valueOf(rs.getDouble("N_INCOME_BAL"));
					BigDecimal yzjbal = BigDecimal.valueOf(rs.getDouble("N_OD_BAL"));
					BigDecimal gzbal = BigDecimal.valueOf(rs.getDouble("N_PORT_IV_BAL"));
				
					amountbal = YssD.addD(amountbal, detailMap.get("amount"));
					costbal = YssD.addD(costbal, detailMap.get("cost"));
					lxbal = YssD.addD(lxbal, detailMap.get("lx"));
					yzjbal = YssD.addD(yzjbal, detailMap.get("yzj"));
					gzbal = YssD.addD(gzbal, detailMap.get("gz"));
					pstmt.setBigDecimal(1, amountbal);
					pstmt.setBigDecimal(2, costbal);
					pstmt.setBigDecimal(3, lxbal);
					pstmt.setBigDecimal(4, yzjbal);
					pstmt.setBigDecimal(5, gzbal);
					pstmt.setString(6, relaId);
					pstmt.addBatch();
				}
				if (pstmt != null) {
					pstmt.executeBatch();
					pstmt.clearBatch();
				}
				StringUtil.clearStringBuffer(strbuff);
				StringUtil.clearStringBuffer(uptbuff);
				DbFun.closeResultSetFinal(rs);
			}

		} catch (SQLException e) {
			// SQL errors here are passed on, so xjxcdelete stops before the deletes.
			throw new DataAccessException("先进先出台账余额回滚异常：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.closeStatementFinal(pstmt);
		}
	}

	/**
	 * 删除转托管生成的先进先出台账主表数据
	 * 
	 * @param investClass
	 * 
	 * @throws SQLException
	 */
	public void deleteMainData(String investClass,String secCode) throws SQLException {
		// Deletes lots with C_DT_CODE ZQZH_ZTG for the port and the given security, dated on or
		// after accDate. xjxcdelete passes the incoming security code, which is the code
		// insertXjXcMaindata wrote. Any exception is wrapped in DataAccessException.
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		String sql = "";
		try {
			buf.append(" DELETE FROM T_R_FR_FIFOBALSTA A ");
			buf.append(" WHERE A.D_TRADE >= ? AND A.C_PORT_CODE = ? AND A.C_DT_CODE=? AND A.C_SEC_CODE = ? ");
			sql = buf.toString();
			pst = getDbConn().prepareStatement(sql);
			Object[] paramsList = null;
			paramsList = new Object[] { accDate, port,TradeMarksConsts.ZQZH_ZTG ,secCode};
			QueryRunner.setPreStatementParams(pst, paramsList);
			pst.executeUpdate();
		} catch (Exception e) {
			throw new DataAccessException("删除先进先出台账主数据异常：" + e.getMessage(), e);
		} finally {
			StringUtil.clearStringBuffer(buf);
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 删除转托管生成的先进先出台账明细数据
	 * 
	 * @param investClass
	 * 
	 * @throws SQLException
	 */
	public void deleteDetailData(String investClass,String secCode) throws SQLException {
		// Removes detail rows marked 'Z' for the port and security from accDate on, when their
		// N_ORDER is at or after ZQZH_ZTG's. Rows written for items ordered later are removed too.
		// If the T_S_DVA_ITEM lookup finds no row, the comparison is against null and nothing is
		// deleted.
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		String sql = "";
		try {
			buf.append(" DELETE FROM T_D_AI_FIFOBAL_DETAIL A ");
			buf.append(" WHERE A.D_TRADE >= ? and A.C_PORT_CODE = ? AND A.C_SEC_CODE = ?");
			buf.append(" AND A.C_DATA_IDF ='Z' ");
			buf.append(" and a.N_ORDER >= (SELECT N_ORDER FROM T_S_DVA_ITEM b WHERE b.C_DVA_ITEM_CODE= ? ) ");
			sql = buf.toString();
			pst = getDbConn().prepareStatement(sql);
			Object[] paramsList = null;
			paramsList = new Object[] { accDate, port,secCode,TradeMarksConsts.ZQZH_ZTG };

			QueryRunner.setPreStatementParams(pst, paramsList);
			pst.executeUpdate();
		} catch (Exception e) {
			throw new DataAccessException("删除先进先出台账明细数据异常：" + e.getMessage(), e);
		} finally {
			StringUtil.clearStringBuffer(buf);
			DbFun.closeStatementFinal(pst);
		}
	}
    
}
