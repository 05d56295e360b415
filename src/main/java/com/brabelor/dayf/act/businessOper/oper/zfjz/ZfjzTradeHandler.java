/*
 * Builds one portfolio's payment-settlement trades (type ZFJZ) for an accounting date and stores
 * them in T_D_AC_TRADE_SETT. autoProcess is the entry point. It first clears rows made by earlier
 * runs together with their period records, then derives trades from each checked
 * payment-settlement setting in producePaySettTrade. Next it appends trades from other sources in
 * addOtherTradeSettle: the SwapInterestOper, CktzEntityOper and MkjyOper results, commission
 * adjustments, account-detail rows matched by keyword settings, and the RQLX trades from
 * autoProces. Finally it drops trades whose four amounts are all zero and inserts the rest.
 * calcDateAtCycle and calcOffsetDate turn each setting's cycle, day type and holiday calendar into
 * base, settle and generate dates, and all queries share the connection from getDbConn. actParams
 * and the detail log must be set before autoProcess runs; autoBtProcess and deleteBtData form a
 * separate path for supplementary trades made during accounting.
 */
package com.brabelor.dayf.act.businessOper.oper.zfjz;

import com.brabelor.cache.CaCache;
import com.brabelor.cache.IeItemCache;
import com.brabelor.data.ai.paysetttrade.dao.PaySettTradeDao;
import com.brabelor.data.ai.paysetttrade.dao.PaySettTradeSqlBuilder;
import com.brabelor.data.ai.paysetttrade.pojo.PaySettTrade;
import com.brabelor.data.ai.paysetttrade.pojo.PaySettTradeDetail;
import com.brabelor.data.ai.paysetttrade.pojo.PeriodicInfo;
import com.brabelor.data.ai.paysetttrade.service.impl.PaySettTradeService;
import com.brabelor.dayf.act.businessOper.algorithm.oper.MkjyOper;
import com.brabelor.dayf.act.businessOper.entity.ZfjzEntity;
import com.brabelor.dayf.act.businessOper.oper.CktzEntityOper;
import com.brabelor.dayf.act.businessOper.oper.SwapInterestOper;
import com.brabelor.dayf.act.cfg.Account_Config_Analyze;
import com.brabelor.dayf.act.cfg.cfgBean.Business;
import com.brabelor.dayf.act.cfg.cfgBean.Record;
import com.brabelor.dayf.act.cfg.cfgBean.Voucher;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.asset.ActStatistic;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeBaseDateDao;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.DaiItemPara;
import com.brabelor.dayf.actProvider.statistic.stock.AdmSecStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.DefaultDBNameResolver;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.framework.util.PojoUtils;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import com.brabelor.para.ao.paysett.dao.PaySettDetailDao;
import com.brabelor.para.ao.paysett.dao.PaySettDetailSqlBuilder;
import com.brabelor.para.ao.paysett.dao.PaySettSqlBuilder;
import com.brabelor.para.ao.paysett.pojo.PaySett;
import com.brabelor.para.ao.paysett.pojo.PaySettDetail;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.CashAcc;
import dataservice.comm.pojo.IeItem;

import executlog.CommInfoType;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 支付转账类
 */
public class ZfjzTradeHandler extends BaseAct {
    /**
     * Run parameters read by addOtherTradeSettle and insert through actSummaryParams (keys
     * AO_QT_JYYJ and CO_JYSDSFS). They must be set, directly or through setActParams, before
     * autoProcess, or those reads throw on a null reference.
     */
    public AdmPortActParams actParams = null;

    /**
     * Returns the trade date of the last trade it inserts. If every trade is dropped as all-zero,
     * it returns whatever the first loop left: the date of the last produced trade, or null when
     * nothing was produced. ieItems lists the income/expense item codes whose settings are
     * processed.
     */
    public Date autoProcess(String port, Date accDate, List<String> ieItems, AccountDetailLog detailLog) throws Exception {
        List<BasePojo> zfjzTrades = null;

        List<BasePojo> zfjzTradeList = new ArrayList<>();

        // Stored so that logWarMsg, called while building keyword-matched trades, can write
        // warnings; the field must be set before addOtherTradeSettle runs.
        this.detailLog = detailLog;
        // 需要在创建支付转账业务数据之前删除“估值日”上一步入库操作产生的支付结转交易数据 支付段期区间信息数据
        deletePeriodicInfoData(port, accDate);
        // Runs after the period-info delete because that delete finds its rows through the trade
        // rows removed here; swapping the two calls would leave period records whose trades no
        // longer exist.
        deleteHistoryData(port, accDate);
        // Only setting-driven trades are in the list at this point, so the deletion loop below
        // only looks at their dates; trades added later by addOtherTradeSettle never trigger a
        // delete.
        zfjzTrades = producePaySettTrade(port, accDate, ieItems);

        Date tradeDate = null;
        //在下次运行估值前如果交易设置交易表中存在交易本期的数据就把之前产生好了的交易数据以及其交易设置表数据删掉
        for (BasePojo pojo : zfjzTrades) {
            // Every element is cast to PaySettTrade, so the producer methods must only return that
            // type.
            PaySettTrade payTrade = (PaySettTrade) pojo;
            tradeDate = YssFun.parseDate(payTrade.getD_TRADE());

            // A trade dated on the accounting date (or with no parsable date) may trigger a second
            // clean-up of the accounting date, but only when IsSettTradeEqualaccDate finds no
            // setting whose settle date falls today while its generate date differs.
            if (tradeDate == null || YssFun.dateDiff(tradeDate, accDate) == 0) {
                if (IsSettTradeEqualaccDate(port, accDate, ieItems)) {
                    deletePeriodicInfoData(port, accDate);
                    deleteHistoryData(port, accDate);
                }
            } else {//交易日期是非“估值日”的支付结转，仍然需要在插入前执行删除操作
                // Trades whose settle date lies on another day (for example a settle offset of two
                // working days) are stored under that date, so the rows and period records already
                // stored for that date are removed first to keep reruns from duplicating them.
                if (tradeDate != null && YssFun.dateDiff(tradeDate, accDate) != 0) {
                    //删除该交易日期的支付段期区间信息数据
                    deletePeriodicInfoData(port, tradeDate);
                    //删除该交易日期的支付结转交易数据
                    deleteHistoryData(port, tradeDate);//tradedate=d_trade
                }
            }
        }
        // Appends the trades from other sources to the same list after the deletion loop; the zero
        // filter and the single insert below apply to them as well.
        addOtherTradeSettle(zfjzTrades, port, accDate);

        PaySettTradeService pService = new PaySettTradeService();

        if (zfjzTrades != null && !zfjzTrades.isEmpty()) {
            for (BasePojo pojo : zfjzTrades) {
                PaySettTrade payTrade = (PaySettTrade) pojo;
                // A trade is kept when at least one of received, receivable, payable or paid money
                // is non-zero; for example a trade with payable 0 and paid 0 but receivable 12.50
                // is still inserted.
                if (!(payTrade.getN_MONEY_ACC().compareTo(BigDecimal.ZERO) == 0 && payTrade.getN_MONEY_COP().compareTo(BigDecimal.ZERO) == 0 && payTrade.getN_MONEY_PAY().compareTo(BigDecimal.ZERO) == 0 && payTrade.getN_MONEY_REC().compareTo(BigDecimal.ZERO) == 0)) {
                    zfjzTradeList.add(pojo);
                    tradeDate = YssFun.parseDate(payTrade.getD_TRADE());
                }
            }
        }
        // One batch insert for everything kept; an empty list is still passed to the service.
        pService.insert(zfjzTradeList);

        return tradeDate;
    }

    /**
     * Answers whether the accounting date may be cleaned again. It returns true as soon as one
     * item in ieItems has no setting. It returns false when a setting's settle date equals accDate
     * and its generate date is on a different day. In every other case it returns true.
     */
    public boolean IsSettTradeEqualaccDate(String port, Date accDate, List<String> ieItems) throws YssException {
        try {

            // The settings are loaded again here instead of being shared with producePaySettTrade,
            // so each call runs the settings query once more.
            HashMap<String, List<PaySett>> paySettMap = queryPaySettleSetting(port, accDate);
            for (String ieItem : ieItems) {
                List<PaySett> paySettSettingList = paySettMap.get(ieItem);
                //判断“估值日”是否有可用的支付结转设置，若无直接返回
                if (paySettSettingList == null || paySettSettingList.size() == 0) {
                    // An item with no setting on the date ends the whole check with true, even if
                    // later items in the list have settings.
                    return true;
                }
                for (PaySett paySettSetting : paySettSettingList) {
                    Date dateAtCycle;
                    int offsetDays;
                    Date settleDate = null, generateDate = null;
                    // Both the settle date and the generate date are computed only when the
                    // setting has a generate type, so a setting without one never leads to a false
                    // result.
                    if (!StringUtil.IsNullOrEmptyT(paySettSetting.getC_DV_GENE_TYPE())) {
                        dateAtCycle = calcDateAtCycle(accDate, paySettSetting.getC_DV_SETT_CYCLE());
                        offsetDays = paySettSetting.getN_SETT_DAYS();
                        settleDate = calcOffsetDate(dateAtCycle, paySettSetting.getC_HDAY_CODE(), paySettSetting.getC_DV_DATE_TYPE(), offsetDays, paySettSetting.getC_DV_SETT_CYCLE());
                    }
                    if (!StringUtil.IsNullOrEmptyT(paySettSetting.getC_DV_GENE_TYPE())) {
                        dateAtCycle = calcDateAtCycle(accDate, paySettSetting.getC_DV_GENE_CYCLE());
                        offsetDays = paySettSetting.getN_GENE_DAYS();
                        generateDate = calcOffsetDate(dateAtCycle, paySettSetting.getC_HDAY_CODE(), paySettSetting.getC_DV_GENE_TYPE(), offsetDays, paySettSetting.getC_DV_GENE_CYCLE());
                    }

                    // Any date helper may return null, for instance for an unknown day type or a
                    // missing holiday code; such a setting is then ignored.
                    if (settleDate != null && accDate != null && generateDate != null) {
                        //结转日期等于核算日期，且产生日期不等于结转日期
                        if (YssFun.dateDiff(settleDate, accDate) == 0 && (YssFun.dateDiff(settleDate, generateDate) != 0)) {
                            // Example: settle date equals accDate but the generate date was two
                            // days earlier. The trades for today were then generated on the
                            // earlier day, so the caller must not delete today's data again.
                            return false;
                        }
                    }

                }
            }
        } catch (Exception ex) {
            throw new YssException(ex);
        }
        return true;
    }

    /**
     * Order matters: insetTradeOne inserts the ex-dividend payable rows at once through its own
     * DAO call, and insetTradeTow then reads stored trades to build the repayment trades that go
     * back to the caller's list.
     */
    public List<PaySettTrade> autoProces(String port, Date accDate) throws Exception {
        insetTradeOne(port, accDate);
        return insetTradeTow(port, accDate);
    }

    /**
     * Builds one trade per stored RQLX settlement row (data flag S, detail code RZRQ_RQFHDZ) whose
     * settle date, computed in SQL from the row's trade date, equals the accounting date.
     */
    private List<PaySettTrade> insetTradeTow(String port, Date accDate) throws Exception {
        PaySettTrade trade = new PaySettTrade();
        trade = packaging(port);

        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        List<PaySettTrade> zfjzTrades = new ArrayList<>();
        // Rows with no cash account in the joined setting fall back to a fixed default code; the
        // outer left join then adds that account's type, which is null when the account is not
        // found.
        sqlBuffer.append(" SELECT C.*, ACC.C_DV_ACC_TYPE FROM (");
        sqlBuffer.append("SELECT N_MONEY_COP,D_TRADE,C_SEC_CODE,CASE WHEN B.C_CA_CODE IS NULL THEN '20' ELSE B.C_CA_CODE END AS C_CA_CODE FROM T_D_AC_TRADE_SETT A Join V_P_AO_PAY_SETT B");
        sqlBuffer.append(" on A.C_PORT_CODE=B.C_PORT_CODE AND A.C_IE_CODE=B.C_IE_CODE ");
        sqlBuffer.append(" WHERE  A.C_PORT_CODE=? AND C_DATA_IDF='S' AND  A.C_IE_CODE='RQLX' AND C_TD_TYPE='ZFJZ' AND B.N_CHECK_STATE = 1 AND B.C_IE_DETAIL_CODE = 'RZRQ_RQFHDZ'");
        // getday_hday receives the setting's holiday code, the row's trade date, the settle days
        // and a mode letter. The letter is W for DT_WORKDAY, D for DT_NATURAL and DW for DT_NA_WD;
        // the row is kept only when the result equals the bound accounting date.
        sqlBuffer.append(" AND ?=getday_hday(B.C_HDAY_CODE,A.D_TRADE,B.N_SETT_DAYS,CASE WHEN  B.C_DV_DATE_TYPE='DT_WORKDAY' THEN 'W'  WHEN  B.C_DV_DATE_TYPE='DT_NATURAL' THEN 'D' WHEN  B.C_DV_DATE_TYPE='DT_NA_WD' THEN 'DW'  END  ) ");
        sqlBuffer.append(" ) C LEFT JOIN T_P_BI_CASH_ACC ACC ON  ACC.C_CA_CODE = C.C_CA_CODE ");
        // Bound in order: the portfolio for A.C_PORT_CODE, then the accounting date for the
        // getday_hday comparison.
        Object[] params = {port, accDate};
        pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
        rs = pst.executeQuery();
        // A fresh packaged trade is taken for each row, because reusing one object would make
        // every list entry point to the last row's values.
        while (rs.next()) {
            trade = packaging(port);
            // The stored receivable amount becomes both the receivable and the paid amount; for
            // example 1,200.00 stored gives receivable 1,200.00 and paid 1,200.00.
            BigDecimal yfjeDecima = new BigDecimal(rs.getString("N_MONEY_COP"));
            trade.setN_MONEY_COP(yfjeDecima);
            trade.setD_TRADE(rs.getString("D_TRADE"));
            trade.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
            trade.setN_MONEY_PAY(yfjeDecima);
            //自定义摘要
            trade.setC_DESC("融券分红偿还金额到账");
            trade.setC_PORT_CODE(port);
            trade.setC_CA_CODE(rs.getString("C_CA_CODE"));
            trade.setC_DAI_CODE("HBZJ");
            trade.setC_DV_ACC_TYPE(rs.getString("C_DV_ACC_TYPE"));
            zfjzTrades.add(trade);
        }

        return zfjzTrades;
    }

    /**
     * Finds securities whose record date is the accounting date under data source DJPX_FHPX and
     * that are held in the ZQFZ_CB stock. For each one it builds an RQLX payable trade with paid
     * amount zero and inserts these trades straight into the table.
     */
    private void insetTradeOne(String port, Date accDate) throws SQLException {
        List<PaySettTrade> zfjzTrades = new ArrayList<>();
        PaySettTrade paySettTrade = packaging(port);
        PaySettTrade settTrade = new PaySettTrade();
        settTrade = paySettTrade;

        // Loaded once per call; getFiFhpxMode uses it for every row to choose pre-tax or after-tax
        // income per security.
        HashMap<String, FiAct> fiActSettings = FiParaHandler.getInstance().queryFiActSettings(getDbConn(), port, accDate);
        String C_DV_PF_FAX_DIV = "";
        BigDecimal yfjeDecima = BigDecimal.ZERO;
        StringBuffer sqlBuffer = new StringBuffer();
        PreparedStatement pst = null;
        ResultSet rs = null;

        GroupCondition groupCondition = new GroupCondition(GroupCondition.CommonUseScene.SEC_STOCK_STATS);
        // The selected columns N_AMOUNT, N_INCOME_PT_DUE and N_INCOME_AT_DUE feed the amount
        // calculation below. D_REG is returned as D_TRADE so the trade carries the record date.
        sqlBuffer.append("SELECT");
        sqlBuffer.append(" A.C_SEC_CODE AS C_SEC_CODE, A.D_REG AS D_TRADE,");
        sqlBuffer.append(" SEC.C_SEC_VAR_CODE,SEC.C_DV_PI_MOD,N_AMOUNT,N_INCOME_PT_DUE,N_INCOME_AT_DUE,N_EQU_RATIO_AT,");
        sqlBuffer.append(" SEC.C_MKT_CODE,B.C_DV_INVEST_CLS,SEC.C_DV_AI_MOD");
        sqlBuffer.append(" from (SELECT C_SEC_CODE, C_MKT_CODE, N_EQU_RATIO_AT,D_REG");
        sqlBuffer.append(" FROM T_D_MP_SEC_EQU A");
        sqlBuffer.append(" where D_REG = ?  ");//当日的证券代码 和比例替换
        sqlBuffer.append(" AND C_DS_CODE = ?) A");

        sqlBuffer.append(" JOIN (");
        sqlBuffer.append(StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, "  AND  A.C_DAI_CODE=? "));
        sqlBuffer.append(") B");
        sqlBuffer.append(" ON A.C_SEC_CODE = B.C_SEC_CODE AND A.C_MKT_CODE = B.C_MKT_CODE");
        sqlBuffer.append(" left join T_D_SV_FI_INCOME D  on B.C_SEC_CODE = D.C_SEC_CODE");//证券代码 证券分红表
        sqlBuffer.append(" and D.D_INCOME = ?");//分红日期
        sqlBuffer.append(" LEFT JOIN T_P_SV_SEC_BASE SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE");

        try {
            // The latest stock date before accDate is used for the holding figures; when none
            // exists, getStockDateWhenNoStock supplies a date instead.
            Date stockDate = AdmSecStockStats.getLastSecStockDate(getDbConn(), port, accDate);
            if (stockDate == null) {
                stockDate = AdmSecStockStats.getStockDateWhenNoStock(port, accDate);
            }
            // Placeholder order: record date and data source for the outer query; then port, stock
            // date and ZQFZ_CB; then twice port, stock date, accounting date and ZQFZ_CB for the
            // wrapped stock SQL; then the income date. Adding a placeholder to the extra condition
            // means adding a value to each of the three stock groups.
            Object[] params = {accDate, "DJPX_FHPX", port, stockDate, "ZQFZ_CB", port, stockDate, accDate, "ZQFZ_CB", port, stockDate, accDate, "ZQFZ_CB", accDate};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();

            while (rs.next()) {
                settTrade = packaging(port);
                settTrade.setD_TRADE(rs.getString("D_TRADE"));
                settTrade.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                if (rs.getString("C_SEC_VAR_CODE").startsWith("ZQ") && (rs.getString("C_SEC_VAR_CODE").startsWith("LC") || !("FIXED".equals(rs.getString("C_DV_PI_MOD")) || "FLOAT".equals(rs.getString("C_DV_PI_MOD"))))) {
                    yfjeDecima = YssD.mulD(rs.getBigDecimal("N_AMOUNT"), rs.getBigDecimal("N_EQU_RATIO_AT"));
                } else {
                    //查询分红派现方式
                    C_DV_PF_FAX_DIV = FiParaHandler.getInstance().getFiFhpxMode(fiActSettings, rs.getString("C_MKT_CODE"), rs.getString("C_SEC_VAR_CODE"), rs.getString("C_DV_AI_MOD"), rs.getString("C_DV_INVEST_CLS"), rs.getString("C_SEC_CODE"));

                    // PF_TAX uses the pre-tax income per unit, any other mode the after-tax one.
                    // Example: 10,000 units at 0.05 pre-tax gives 500; at 0.045 after-tax it gives
                    // 450.
                    if (C_DV_PF_FAX_DIV.equals("PF_TAX")) {
                        yfjeDecima = YssD.mulD(rs.getBigDecimal("N_AMOUNT"), rs.getBigDecimal("N_INCOME_PT_DUE"));
                    } else {
                        yfjeDecima = YssD.mulD(rs.getBigDecimal("N_AMOUNT"), rs.getBigDecimal("N_INCOME_AT_DUE"));
                    }
                }
                // The computed income is stored as the receivable, and paid is set to zero, so
                // this row only books the amount owed.
                settTrade.setN_MONEY_COP(yfjeDecima);
                settTrade.setN_MONEY_PAY(BigDecimal.ZERO);
                settTrade.setC_DESC("融券分红除息");
                settTrade.setC_PORT_CODE(port);
                zfjzTrades.add(settTrade);
            }
            // The insert uses the shared connection, so these rows become part of the same unit of
            // work as the rest of the run.
            if (zfjzTrades != null && zfjzTrades.size() > 0) {
                PaySettTradeDao paySettTradeDao = new PaySettTradeDao(DbPoolFactory.getInstance().getPool(), new PaySettTradeSqlBuilder());
                ((GeneralDao) paySettTradeDao).insert(zfjzTrades, getDbConn());
            }
        } catch (SQLException e) {
            logger.log(e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            throw new SQLException(e);
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * Returns a new trade filled with the RQLX/ZFJZ defaults: blank codes, CNY currency, zero
     * received money, data flag S, audited state, and the current user and time. Callers then fill
     * in the amounts, dates and codes.
     */
    private PaySettTrade packaging(String port) {
        PaySettTrade settTrade = new PaySettTrade();
        settTrade.setC_CA_CODE(VocabularyConsts.Blank);
        settTrade.setC_IE_CODE("RQLX");
        settTrade.setC_TD_TYPE("ZFJZ");
        settTrade.setC_DV_INVEST_CLS(VocabularyConsts.Blank);
        settTrade.setC_PORT_CLS_CODE(VocabularyConsts.Blank);
        settTrade.setC_DAI_CODE(VocabularyConsts.Blank);
        settTrade.setC_FEE_CODE(VocabularyConsts.Blank);
        settTrade.setC_NET_CODE(VocabularyConsts.Blank);
        settTrade.setC_DS_CODE(VocabularyConsts.Blank);
        settTrade.setC_DC_CODE("CNY");
        settTrade.setN_MONEY_ACC(new BigDecimal(0));
        settTrade.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);
        settTrade.setAuditState(1);
        settTrade.setModifier(ContextFactory.getContext().getUserCode());
        settTrade.setModifyDate(YssFun.formatDatetime(new Date()));
        settTrade.setOperator(ContextFactory.getContext().getUserCode());
        settTrade.setAuditDate(YssFun.formatDatetime(new Date()));
        return settTrade;
    }

    /**
     * 根据每个支付设置单独产生支付转账业务数据
     * <p>
     * 根据付代码过滤
     * 如果付代码不为空，则过滤产生的待支付数据，只保留付代码相同的支付
     */
    private List<BasePojo> producePaySettTrade(String port, Date accDate, List<String> ieItems) throws YssException {
        // Each setting produces candidate trades from debit flows, credit flows or stock balances.
        // These are then filtered by market or security variety, completed with ratios and dates,
        // and either kept or dropped by the rules below. Trades for JJYF_YJ are held back in
        // jjyfTrades and added at the end.
        List<BasePojo> trades = new ArrayList<>();
        //JJYF_YJ按匹配级别保留的交易及其级别
        Map<String, BasePojo> jjyfTrades = new HashMap<>();
        // Holds the match level of the trade kept in jjyfTrades for the same key; a lower level
        // means a closer match to the setting.
        Map<String, Integer> jjyfTradesMap = new HashMap<>();
        try {
            // The cash-account cache supplies the account type for QTGDFY trades.
            CaCache caCache = (CaCache) CacheManager.getInstance().getCache(CacheGroup.CA);
            HashMap<String, List<PaySett>> paySettMap = queryPaySettleSetting(port, accDate);
            // Items are handled in the caller's order; items with no setting are skipped.
            for (String ieItem : ieItems) {
                // Records the detail codes already served for the current item. It is recreated
                // for each item, so claims never carry across items.
                Map<String, String> tradesMap = new HashMap<>();
                List<PaySett> paySettSettingList = paySettMap.get(ieItem);
                //判断“估值日”是否有可用的支付结转设置，若无继续执行下一个收支项目
                if (paySettSettingList == null || paySettSettingList.size() == 0) {
                    continue;
                }
                for (PaySett paySettSetting : paySettSettingList) {
                    String jzbase = paySettSetting.getC_DV_JZBASE();
                    String szDetail = paySettSetting.getC_IE_DETAIL_CODE();
                    // The base date comes from the base cycle, base day type and base offset. It
                    // is the day whose balances or flows are settled, and it is also the end of
                    // the period record.
                    Date dateAtCycle = calcDateAtCycle(accDate, paySettSetting.getC_DV_BDAYS_TYPE());
                    int offsetDays = paySettSetting.getN_BSETT_DAYS();
                    Date baseDate = calcOffsetDate(dateAtCycle, paySettSetting.getC_HDAY_CODE(), paySettSetting.getC_DV_BDATE_TYPE(), offsetDays, paySettSetting.getC_DV_BDAYS_TYPE());

                    // The settle date uses the settlement cycle, day type and offset;
                    // completeZfjzTrade writes it as the trade date.
                    dateAtCycle = calcDateAtCycle(accDate, paySettSetting.getC_DV_SETT_CYCLE());
                    offsetDays = paySettSetting.getN_SETT_DAYS();
                    Date settleDate = calcOffsetDate(dateAtCycle, paySettSetting.getC_HDAY_CODE(), paySettSetting.getC_DV_DATE_TYPE(), offsetDays, paySettSetting.getC_DV_SETT_CYCLE());

                    // The generate date is the day the trade is produced. When the setting has no
                    // generate type it stays null and the settle date is used instead.
                    Date generateDate = null;
                    if (!StringUtil.IsNullOrEmptyT(paySettSetting.getC_DV_GENE_TYPE())) {
                        dateAtCycle = calcDateAtCycle(accDate, paySettSetting.getC_DV_GENE_CYCLE());
                        offsetDays = paySettSetting.getN_GENE_DAYS();
                        generateDate = calcOffsetDate(dateAtCycle, paySettSetting.getC_HDAY_CODE(), paySettSetting.getC_DV_GENE_TYPE(), offsetDays, paySettSetting.getC_DV_GENE_CYCLE());
                    }

                    // Only the settle day type and the base day type are checked here, not the
                    // generate day type.
                    if ((VocabularyConsts.DT_WORKDAY.equals(paySettSetting.getC_DV_DATE_TYPE()) || VocabularyConsts.DT_WORKDAY.equals(paySettSetting.getC_DV_BDATE_TYPE())) && HolidaysAide.isHoliday(accDate, paySettSetting.getC_HDAY_CODE())) {//结转日或基准日按工作日顺延且当天为节假日时跳过
                        continue;
                    }

                    //产生日期（未设置时取结转日期）为当期日期才需要生成支付结转数据
                    if (generateDate == null ? YssFun.dateDiff(settleDate, accDate) != 0 : YssFun.dateDiff(generateDate, accDate) != 0) {
                        // Example: a monthly setting whose settle date is two working days after
                        // month end produces trades only on that day; on every other accounting
                        // date this setting is skipped.
                        continue;
                    }

                    // QTGDFY settings do not read balances. They produce one payment of the fixed
                    // amount N_JZJE per setting, unless a checked trade with the same item and fee
                    // code already exists on the accounting date.
                    if ("QTGDFY".equals(ieItem)) { //按设置的结转金额直接生成支付结转数据
                        if (!isExistTradeData(port, accDate, ieItem, StringUtil.IsNullOrEmptyT(paySettSetting.getC_IE_DETAIL_CODE()) ? "YTL_ZHWHF" : paySettSetting.getC_IE_DETAIL_CODE())) {
                            CashAcc cashAcc = caCache.getCacheByKey(paySettSetting.getC_CA_CODE());
                            PaySettTrade qtgdfy = new PaySettTrade();
                            qtgdfy.setC_BANK_CODE(" ");
                            qtgdfy.setC_PAY_CODE(" ");
                            qtgdfy.setC_PORT_CODE_SUB(" ");
                            qtgdfy.setC_TD_TYPE("ZFJZ");
                            qtgdfy.setD_TRADE(YssFun.formatDate(accDate));
                            qtgdfy.setC_DS_CODE(" ");
                            qtgdfy.setC_TD_CHAN_CODE(" ");
                            qtgdfy.setC_SEC_VAR_CODE(" ");
                            qtgdfy.setC_SEC_CODE(" ");
                            qtgdfy.setC_DTA_CODE(" ");
                            qtgdfy.setC_DV_ISSUE_MODE(" ");
                            qtgdfy.setC_DV_VAR_DUR(" ");
                            qtgdfy.setC_DV_INVEST_CLS(" ");
                            qtgdfy.setC_PORT_CLS_CODE(" ");
                            // Data flag Z marks a generated row, which deleteHistoryData and
                            // deletePeriodicInfoData remove on the next run.
                            qtgdfy.setC_DATA_IDF(VocabularyConsts.Z);
                            qtgdfy.setModifier(ContextFactory.getContext().getUserCode());
                            qtgdfy.setModifyDate(YssFun.formatDatetime(new Date()));
                            qtgdfy.setAuditState(1);
                            qtgdfy.setC_PORT_CODE(paySettSetting.getC_PORT_CODE());
                            qtgdfy.setC_IE_CODE(paySettSetting.getC_IE_CODE());
                            qtgdfy.setC_DV_SZ_TYPE("SZLX_FK");
                            qtgdfy.setC_DC_CODE("CNY");
                            // The fixed amount is used for both paid and receivable, without the
                            // setting ratio or the detail split that completeZfjzTrade applies to
                            // other items.
                            qtgdfy.setN_MONEY_PAY(paySettSetting.getN_JZJE());
                            qtgdfy.setN_MONEY_COP(paySettSetting.getN_JZJE());
                            qtgdfy.setC_DAI_CODE("HBZJ");
                            qtgdfy.setC_CA_CODE(paySettSetting.getC_CA_CODE());
                            if (cashAcc != null && cashAcc.getC_DV_ACC_TYPE() != null) {
                                qtgdfy.setC_DV_ACC_TYPE(cashAcc.getC_DV_ACC_TYPE());
                            }
                            qtgdfy.setC_FEE_CODE(StringUtil.IsNullOrEmptyT(paySettSetting.getC_IE_DETAIL_CODE()) ? "YTL_ZHWHF" : paySettSetting.getC_IE_DETAIL_CODE());
                            trades.add(qtgdfy);
                            // Both branches continue, so QTGDFY settings never reach the
                            // filtering, ratio or period-record steps below.
                            continue;
                        } else {
                            continue;
                        }
                    }
                    //若已存在该收支项目的支付结转交易数据，跳过该支付结转设置
                    if (isExistTradeData(port, accDate, ieItem, paySettSetting.getC_IE_DETAIL_CODE())) {
                        // The check uses the setting's detail code as the fee code, so a stored
                        // trade for a different detail code of the same item does not block this
                        // setting.
                        continue;
                    }

                    // Collects the raw candidates for this setting only; they are completed and
                    // filtered before any reach the result list.
                    List<BasePojo> zfjzTrade = new ArrayList<>();

                    //按借方发生额、贷方发生额或库存产生交易
                    if (VocabularyConsts.JZJZ_JFFS.equals(paySettSetting.getC_DV_JZBASE())) {
                        List<BasePojo> zfjzTrade_Jffs = produceZfjzTrade_FS(port, baseDate, ieItem, 1, accDate);
                        if (zfjzTrade_Jffs != null && !zfjzTrade_Jffs.isEmpty()) {
                            zfjzTrade.addAll(zfjzTrade_Jffs);
                        }
                    } else if (VocabularyConsts.JZJZ_DFFS.equals(paySettSetting.getC_DV_JZBASE())) {
                        List<BasePojo> zfjzTrade_Dffs = produceZfjzTrade_FS(port, baseDate, ieItem, -1, accDate);
                        if (zfjzTrade_Dffs != null && !zfjzTrade_Dffs.isEmpty()) {
                            zfjzTrade.addAll(zfjzTrade_Dffs);
                        }
                    } else {
                        // The class-portfolio code only narrows the stock query for YYSZ, XSSZ_F
                        // and XSSZ_K; a blank code means no narrowing.
                        String c_PORT_CLS_CODE = StringUtil.IsNullOrEmpty(paySettSetting.getC_PORT_CLS_CODE()) ? VocabularyConsts.Blank : paySettSetting.getC_PORT_CLS_CODE();
                        List<BasePojo> zfjzTrade_Jz = produceZfjzTrade(port, baseDate, ieItem, c_PORT_CLS_CODE, accDate);
                        if (zfjzTrade_Jz != null && !zfjzTrade_Jz.isEmpty()) {
                            zfjzTrade.addAll(zfjzTrade_Jz);
                        }
                    }
                    // For the reversal type, flow-based settings replace the candidates with a new
                    // flow query, while other bases add one reversal trade from produceFcxTrade to
                    // the candidates. JZJZ_DFFS_TZ reached the stock branch above, and here its
                    // candidates are replaced by credit flows.
                    if ("JZSZLX_FCX".equals(paySettSetting.getC_DV_JZ_TYPE())) {
                        List<BasePojo> zfjzTrade_Fcx;
                        //判断结转余额方式
                        if (jzbase.equals(VocabularyConsts.JZJZ_JFFS) || jzbase.equals(VocabularyConsts.JZJZ_DFFS) || jzbase.equals(VocabularyConsts.JZJZ_DFFS_TZ)) {
                            if (jzbase.equals(VocabularyConsts.JZJZ_JFFS)) {
                                // The flow queries return null rather than an empty list when no
                                // row matches, so this assignment can leave zfjzTrade null; the
                                // checks below allow for that.
                                zfjzTrade = produceZfjzTrade_FS(port, baseDate, ieItem, 1, accDate);
                            } else if (jzbase.equals(VocabularyConsts.JZJZ_DFFS) || jzbase.equals(VocabularyConsts.JZJZ_DFFS_TZ)) {
                                zfjzTrade = produceZfjzTrade_FS(port, baseDate, ieItem, -1, accDate);
                            }
                        } else {
                            // Adds one negative payable trade equal to the accrual posted on the
                            // base date, or nothing when that accrual is zero.
                            zfjzTrade_Fcx = produceFcxTrade(port, baseDate, paySettSetting);
                            if (zfjzTrade_Fcx != null && !zfjzTrade_Fcx.isEmpty()) {
                                zfjzTrade.addAll(zfjzTrade_Fcx);
                            }
                        }
                    }

                    // A market on the setting takes priority: when it is set, the security-variety
                    // filter is not applied at all.
                    if (zfjzTrade != null) {
                        //根据支付结转设置中的市场过滤交易数据
                        if (!StringUtil.IsNullOrEmptyT(paySettSetting.getC_MKT_CODE())) {
                            // For any item other than JJYF_YJ this returns an empty list, so
                            // setting a market on such a setting drops all of its trades.
                            zfjzTrade = payTradeFilterByMkt(paySettSetting, zfjzTrade);
                        } else {
                            //根据证券品种对数据进行过滤
                            zfjzTrade = payTradeFilter(paySettSetting, zfjzTrade);
                        }
                    }

                    //设置收付款数据
                    if (zfjzTrade != null && !zfjzTrade.isEmpty()) {
                        // Applies the ratio, the detail split, the settle date, the cash account
                        // and the accounting item, in place on each candidate.
                        completeZfjzTrade(zfjzTrade, paySettSetting, settleDate);

                        // JJYF_YJ candidates from all settings compete per key. Each is ranked by
                        // how closely the setting's channel and detail code match the trade, and
                        // only the best-ranked candidate per key is kept.
                        if (ieItem.equals("JJYF_YJ")) {
                            for (BasePojo zfjz : zfjzTrade) {
                                PaySettTrade paySettTrade = (PaySettTrade) zfjz;
                                // The key joins fee code, channel, security variety and market
                                // without a separator; two trades that agree on all four compete
                                // for the same slot.
                                String key = paySettTrade.getC_FEE_CODE() + paySettTrade.getC_TD_CHAN_CODE() + paySettTrade.getC_SEC_VAR_CODE() + paySettTrade.getC_MKT_CODE();
                                // Level 1: channel and detail code both set and both equal the
                                // trade's. Level 2: only the channel set and equal. Level 3: only
                                // the detail code set and equal. Level 4: neither set. Any other
                                // case stays at 0 and is dropped.
                                int level = 0;

                                if (paySettSetting.getC_TD_CHAN_CODE() != null
                                        && paySettSetting.getC_TD_CHAN_CODE().trim().length() != 0
                                        && paySettSetting.getC_TD_CHAN_CODE().equals(paySettTrade.getC_TD_CHAN_CODE())
                                        && paySettSetting.getC_IE_DETAIL_CODE() != null
                                        && paySettSetting.getC_IE_DETAIL_CODE().trim().length() != 0
                                        && paySettSetting.getC_IE_DETAIL_CODE().equals(paySettTrade.getC_FEE_CODE())) {
                                    // Example: one setting gives a trade level 1, and a later
                                    // setting with neither code gives the same key level 4. The
                                    // level-1 trade stays, because a replacement needs a strictly
                                    // lower level.
                                    level = 1;
                                } else if (paySettSetting.getC_TD_CHAN_CODE() != null
                                        && paySettSetting.getC_TD_CHAN_CODE().trim().length() != 0
                                        && paySettSetting.getC_TD_CHAN_CODE().equals(paySettTrade.getC_TD_CHAN_CODE())
                                        && (paySettSetting.getC_IE_DETAIL_CODE() == null
                                        || paySettSetting.getC_IE_DETAIL_CODE().trim().length() == 0)) {
                                    level = 2;

                                } else if (paySettSetting.getC_IE_DETAIL_CODE() != null
                                        && paySettSetting.getC_IE_DETAIL_CODE().trim().length() != 0
                                        && paySettSetting.getC_IE_DETAIL_CODE().equals(paySettTrade.getC_FEE_CODE())
                                        && (paySettSetting.getC_TD_CHAN_CODE() == null
                                        || paySettSetting.getC_TD_CHAN_CODE().trim().length() == 0)) {
                                    level = 3;

                                } else if ((paySettSetting.getC_IE_DETAIL_CODE() == null
                                        || paySettSetting.getC_IE_DETAIL_CODE().trim().length() == 0)
                                        && (paySettSetting.getC_TD_CHAN_CODE() == null
                                        || paySettSetting.getC_TD_CHAN_CODE().trim().length() == 0)) {
                                    level = 4;

                                }

                                // When both trades have equal levels, the one seen first is kept.
                                if (level > 0 && jjyfTradesMap.containsKey(key)) {
                                    if (jjyfTradesMap.get(key) > level) {
                                        jjyfTrades.remove(key);
                                        jjyfTrades.put(key, paySettTrade);
                                        jjyfTradesMap.put(key, level);
                                    }
                                    continue;
                                }
                                if (level > 0) {
                                    jjyfTradesMap.put(key, level);
                                    jjyfTrades.put(key, paySettTrade);
                                    continue;
                                }
                            }

                            // Skips the general handling below, including the tradesMap entry, so
                            // JJYF_YJ trades never get a period record.
                            continue;
                        }

                        // General rules for items other than JJYF_YJ: a trade is added only when
                        // the setting's detail code matches its fee code, or when the setting has
                        // no detail code and the trade's fee code has not been claimed by an
                        // earlier setting of the item.
                        for (BasePojo zfjz : zfjzTrade) {
                            PaySettTrade paySettTrade = (PaySettTrade) zfjz;

                            //XXSF只保留应付金额非负的交易
                            if ("XXSF".equals(ieItem)) {
                                // XXSF keeps only trades with a payable of zero or more. When the
                                // setting has a detail code, the fee code must also match. No
                                // period record is attached to these trades.
                                if (!StringUtil.IsNullOrEmptyT(szDetail)) {
                                    if (paySettTrade.getC_FEE_CODE().equals(szDetail) && paySettTrade.getN_MONEY_COP().compareTo(BigDecimal.ZERO) >= 0) {
                                        trades.add(zfjz);
                                    }
                                } else {
                                    if (paySettTrade.getN_MONEY_COP().compareTo(BigDecimal.ZERO) >= 0) {
                                        trades.add(zfjz);
                                    }
                                }
                                continue;
                            }
                            // A detail code that an earlier setting of this item already produced
                            // trades for is not served twice, except for YYSZ, XSSZ_F and XSSZ_K,
                            // where several settings may share one code.
                            if (tradesMap.containsKey(paySettSetting.getC_IE_DETAIL_CODE())
                                    && !"YYSZ".equals(ieItem)
                                    && !"XSSZ_F".equals(ieItem)
                                    && !"XSSZ_K".equals(ieItem)) {
                                continue;
                            }

                            // The period record spans from the start of the base cycle to the base
                            // date; insertion through PaySettTradeService is expected to store it
                            // with the trade.
                            if (paySettSetting.getC_IE_DETAIL_CODE() != null
                                    && paySettSetting.getC_IE_DETAIL_CODE().trim().length() != 0 &&
                                    paySettSetting.getC_IE_DETAIL_CODE().equals(paySettTrade.getC_FEE_CODE())) {
                                ((PaySettTrade) zfjz).setPeriodInfo(createPeriodInfo(paySettSetting, baseDate, accDate));
                                //针对运营收支
                                if (ieItem.equals("YYSZ")) {
                                    autoTradeDetail(zfjz, paySettSetting.getId());
                                }
                                // For YYSZ the trade also gets the setting's detail lines before
                                // it is added, with the payment split by their rates.
                                trades.add(zfjz);
                            } else if (paySettSetting.getC_IE_DETAIL_CODE() != null
                                    && paySettSetting.getC_IE_DETAIL_CODE().trim().length() != 0) {
                                // A setting with a detail code ignores trades for other fee codes;
                                // those stay available to blank-code settings of the same item.
                                continue;
                            } else if (!tradesMap.containsKey(paySettTrade.getC_FEE_CODE())) {
                                ((PaySettTrade) zfjz).setPeriodInfo(createPeriodInfo(paySettSetting, baseDate, accDate));
                                //针对运营收支
                                if (ieItem.equals("YYSZ")) {
                                    autoTradeDetail(zfjz, paySettSetting.getId());
                                }
                                // Blank-code settings act as catch-alls for fee codes that no
                                // coded setting of this item has claimed so far.
                                trades.add(zfjz);
                            }
                        }
                        // The code is recorded only after every candidate of this setting has been
                        // handled, so the setting's own trades are not blocked by it.
                        if (!StringUtil.IsNullOrEmptyT(paySettSetting.getC_IE_DETAIL_CODE())) {
                            tradesMap.put(paySettSetting.getC_IE_DETAIL_CODE(), paySettSetting.getC_IE_DETAIL_CODE());
                        }
                    }
                }
            }

            // The JJYF_YJ trades join the result only after every item and setting has been
            // processed, so a better match from a later setting can still replace an earlier one.
            for (Map.Entry<String, BasePojo> entry : jjyfTrades.entrySet()) {
                if (!jjyfTrades.containsValue(entry)) {
                    trades.add(entry.getValue());
                }
            }
            return trades;
        } catch (Exception ex) {
            throw new YssException(ex);
        }
    }

    /**
     * Only JJYF_YJ settings with a security variety filter their trades; every other setting
     * passes its trades through unchanged.
     */
    private List<BasePojo> payTradeFilter(PaySett paySettSetting, List<BasePojo> zfjzTrade) {
        List<BasePojo> paytrades = new ArrayList<>();
        for (BasePojo basePojo : zfjzTrade) {
            PaySettTrade payTrade = (PaySettTrade) basePojo;
            //如果证券品种不为空，则过滤产生的待支付数据，只保留证券品种相同的支付
            if (paySettSetting.getC_IE_CODE().equals("JJYF_YJ") && !StringUtil.IsNullOrEmpty(paySettSetting.getC_SEC_VAR_CODE())) {
                // A code containing an underscore must match exactly; a code without one matches
                // as a prefix. Example: setting GP keeps GP_GP and GP_CY, while setting GP_GP
                // keeps only GP_GP.
                if (paySettSetting.getC_SEC_VAR_CODE().contains("_")) {
                    if (payTrade.getC_SEC_VAR_CODE().equals(paySettSetting.getC_SEC_VAR_CODE())) {
                        paytrades.add(payTrade);
                    }
                } else {
                    if (payTrade.getC_SEC_VAR_CODE().startsWith(paySettSetting.getC_SEC_VAR_CODE())) {
                        paytrades.add(payTrade);
                    }
                }
            } else {
                paytrades.add(payTrade);
            }
        }
        return paytrades;
    }

    /**
     * Keeps only trades whose market equals the setting's market, and only for JJYF_YJ; for any
     * other item the returned list is empty.
     */
    private List<BasePojo> payTradeFilterByMkt(PaySett paySettSetting, List<BasePojo> zfjzTrade) {
        List<BasePojo> paytrades = new ArrayList<>();
        for (BasePojo basePojo : zfjzTrade) {
            PaySettTrade payTrade = (PaySettTrade) basePojo;
            //只保留市场相同的交易
            if (paySettSetting.getC_IE_CODE().equals("JJYF_YJ") && !StringUtil.IsNullOrEmpty(paySettSetting.getC_MKT_CODE()) && paySettSetting.getC_MKT_CODE().equals(payTrade.getC_MKT_CODE())) {
                paytrades.add(payTrade);
            }
        }
        return paytrades;
    }

    /**
     * Appends the non-setting trades to the caller's list in a fixed order: swap interest,
     * CktzEntityOper, MkjyOper, commission adjustments, keyword-matched account details, then RQLX
     * trades. Each helper gets the shared connection before use.
     */
    private void addOtherTradeSettle(List<BasePojo> paySettTrades, String port, Date accDate) throws Exception {
        // Each operation object is created for the portfolio and date, and is handed the shared
        // connection before statPayInterest runs.
        SwapInterestOper swapOper = new SwapInterestOper(port, accDate);
        swapOper.setDbConn(getDbConn());
        paySettTrades.addAll(swapOper.statPayInterest());

        CktzEntityOper cktzOper = new CktzEntityOper(port, accDate);
        cktzOper.setDbConn(getDbConn());
        paySettTrades.addAll(cktzOper.statPayInterest());

        MkjyOper mkjyOper = new MkjyOper(port, accDate);
        mkjyOper.setDbConn(getDbConn());
        // MkjyOper is the only one of the three that receives actParams; a null actParams may fail
        // there or at the next line.
        paySettTrades.addAll(mkjyOper.statPayInterest(actParams));
        //按参数读取回佣数据并生成佣金调整交易
        String hbparam = actParams.actSummaryParams.get("AO_QT_JYYJ");
        // Only the value 1 enables commission adjustments. Old adjustment rows are deleted first,
        // the rebate source table is then filled for the date, and adjustment trades are built
        // only if that insert added rows.
        if ("1".equals(hbparam)) {
            deleteHistory(port, accDate);
            // insert copies rebate rows into R_D_OD_HTWBYJ; createZfjzTrade then reads from that
            // table.
            int count = insert(port, accDate);
            if (count > 0) {
                paySettTrades.addAll(createZfjzTrade(port, accDate));
            }
        }
        //关键字维护交易生成
        paySettTrades.addAll(createZHMXTrade(port, accDate));

        //当日不存在融券利息结转数据时补充生成
        if (SfczTradeSett(port, accDate)) {
            // autoProces also inserts the ex-dividend rows directly, as a side effect, before its
            // repayment trades are appended here.
            paySettTrades.addAll(autoProces(port, accDate));
        }
    }

    /**
     * Returns false when a checked RQLX row already exists for the portfolio and date, either with
     * data flag S_H, Z_H or H, or with flag Z and a non-blank configuration code; otherwise it
     * returns true.
     */
    private Boolean SfczTradeSett(String port, Date accDate) throws Exception {
        Boolean fage = true;
        Connection con = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            // The two halves differ only in their flag filter; any single row from either half is
            // enough to return false.
            sqlBuffer.append("SELECT * FROM (");
            sqlBuffer.append("SELECT * FROM T_D_AC_TRADE_SETT WHERE D_TRADE = ? AND C_PORT_CODE = ? AND C_DATA_IDF IN ('S_H','Z_H','H') AND N_CHECK_STATE = 1 AND C_IE_CODE = 'RQLX'");
            sqlBuffer.append(" UNION ALL ");
            sqlBuffer.append("SELECT * FROM T_D_AC_TRADE_SETT WHERE D_TRADE = ? AND C_PORT_CODE = ? AND C_DATA_IDF IN ('Z') AND N_CHECK_STATE = 1 AND C_IE_CODE = 'RQLX' AND C_CFG_CODE != ' ' ");
            sqlBuffer.append(" )");
            con = getDbConn();
            pst = con.prepareStatement(sqlBuffer.toString());
            pst.setDate(1, DbFun.sqlDate(accDate));
            pst.setString(2, port);
            pst.setDate(3, DbFun.sqlDate(accDate));
            pst.setString(4, port);
            rs = pst.executeQuery();
            // Only existence matters, so the first row decides and the rest are not read.
            if (rs.next()) {
                fage = false;
            }
        } catch (Exception e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return fage;
    }

    /**
     * 从数据库中取出支付结转设置数据，按收支项目保存至Map集合中
     */
    private HashMap<String, List<PaySett>> queryPaySettleSetting(String port, Date accDate) throws Exception {
        // Maps each item code to its settings, keeping the query's order. Only checked settings
        // for the portfolio whose validity range contains the accounting date are included.
        HashMap<String, List<PaySett>> paySettMap = new HashMap<>();
        List<PaySett> paySettList = null;
        PaySett paySettleSetting = null;
        // The descending order on C_IE_DETAIL_CODE fixes the order of settings within each item,
        // and producePaySettTrade relies on that order: which setting first claims a detail code,
        // and which JJYF_YJ trade is seen first, depend on it.
        String sql = "SELECT A.* FROM V_P_AO_PAY_SETT A WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.D_BEGIN <= ? AND A.D_END >= ? order by A.C_IE_DETAIL_CODE desc";

        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            Object[] params = {port, accDate, accDate};
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();
            // Maps each row onto a PaySett bean by column name through the PaySettSqlBuilder
            // naming.
            ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(), new PaySettSqlBuilder());
            PojoUtils.getPropertyDescriptors(PaySett.class);
            while (rs.next()) {
                paySettleSetting = (PaySett) rsTools.ResultToBeanGeneric(rs, PaySett.class);
                //以收支种类为键值，将支付结转设置数据放到Map集合中
                if (paySettMap.containsKey(rs.getString("C_IE_CODE"))) {
                    // An existing list is appended to in place, so the settings of one item stay
                    // in query order.
                    paySettMap.get(rs.getString("C_IE_CODE")).add(paySettleSetting);
                    continue;
                }
                paySettList = new ArrayList<>();
                paySettList.add(paySettleSetting);
                paySettMap.put(rs.getString("C_IE_CODE"), paySettList);
            }
        } catch (SQLException e) {
            logger.log("自动产生支付结转交易数据：查询支付结转设置出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return paySettMap;
    }

    /**
     * 根据支付结转设置中的核算周期和核算日期计算出核算周期下最相近的日期
     */
    public Date calcDateAtCycle(Date accDate, String cycleType) {
        // A null cycle type returns null; the callers' calcOffsetDate then also returns null, and
        // the setting's date checks fail.
        if (accDate == null || cycleType == null) {
            return null;
        }
        Date dateAtCycle = null;
        // Cycle codes are compared ignoring case. Any unknown code falls through to the last
        // branch and returns the accounting date itself, like EVERY_DAY.
        if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_DAY)) {
            dateAtCycle = accDate;
        } else if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_MONTH)) {
            // The first day of the month minus one day gives the last day of the previous month,
            // so any day in a month maps to the previous month's end; EVERY_MONTH_END below
            // produces the same date.
            dateAtCycle = DateUtil.getFirstNatureDayOnMonth(accDate);
            dateAtCycle = DateUtil.nextDay(dateAtCycle, -1);
        } else if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_MONTH_END)) {
            dateAtCycle = DateUtil.getFirstNatureDayOnMonth(accDate);
            dateAtCycle = YssFun.addDay(dateAtCycle, -1);
        } else if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_QUARTER)) {
            // The quarter, half-year, year and week branches follow the same rule: the start of
            // the current period minus one day, which is the last day of the previous period.
            dateAtCycle = DateUtil.getFirstNatureDayOnQuarter(accDate);
            dateAtCycle = DateUtil.nextDay(dateAtCycle, -1);
        } else if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_QUARTER_END)) {
            dateAtCycle = DateUtil.getFirstNatureDayOnQuarterEnd(accDate);
            dateAtCycle = DateUtil.nextDay(dateAtCycle, -1);
        } else if (cycleType.equalsIgnoreCase(VocabularyConsts.HALF_YEAR)) {
            dateAtCycle = DateUtil.getFirstNatureDayOnHalfYear(accDate);
            dateAtCycle = DateUtil.nextDay(dateAtCycle, -1);
        } else if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_YEAR)) {
            dateAtCycle = DateUtil.getFirstNatureDayOnYear(accDate);
            dateAtCycle = DateUtil.nextDay(dateAtCycle, -1);
        } else if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_YEAR_END)) {
            // Takes the year's last day, moves to the first day of that day's month, and steps
            // back one day; the result is the day before the first day of the year's final month.
            dateAtCycle = DateUtil.getLastNatureDayOnYear(accDate);
            dateAtCycle = DateUtil.getFirstNatureDayOnMonth(dateAtCycle);
            dateAtCycle = DateUtil.nextDay(dateAtCycle, -1);
        } else if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_WEEK)) {
            dateAtCycle = DateUtil.getFirstNatureDayOnWeek(accDate);
            dateAtCycle = DateUtil.nextDay(dateAtCycle, -1);
        } else {
            dateAtCycle = accDate;
        }
        return dateAtCycle;
    }

    /**
     * 根据结算周期内的某个日期，以节假日代码为参照日，按照一定工作日类型和顺延天数顺延计算出下一个结算日
     */
    public Date calcOffsetDate(Date markDate, String holidayCode, String offsetDayType, int offsetDays, String cycleType) throws Exception {
        // markDate is the cycle anchor from calcDateAtCycle; cycleType is accepted but not used in
        // the calculation.
        Date offsetDate = null;
        // A null anchor, holiday code or day type gives null, which the callers treat as "no
        // date".
        if (markDate == null || holidayCode == null || offsetDayType == null) {
            return null;
        }
        // Day types: DT_WORKDAY counts offsetDays working days on the holiday calendar, and
        // DT_NATURAL counts calendar days. Any other type returns null.
        if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_WORKDAY)) {
            offsetDate = HolidaysAide.getTargetDateOnHoliday(markDate, holidayCode, offsetDays, "DATETYPE_WORK");
        } else if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_NATURAL)) {
            offsetDate = HolidaysAide.getTargetDateOnHoliday(markDate, holidayCode, offsetDays, "DATETYPE_NATURE");
        } else if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_NA_WD)) {
            // DT_NA_WD counts calendar days first and, if that day is not a working day, moves one
            // working day further. Example: a natural offset that lands on a holiday moves to the
            // next working day after it.
            offsetDate = HolidaysAide.getTargetDateOnHoliday(markDate, holidayCode, offsetDays, "DATETYPE_NATURE");
            if (!HolidaysAide.isWorkDay(offsetDate, holidayCode)) {
                offsetDate = HolidaysAide.getTargetDateOnHoliday(offsetDate, holidayCode, 1, "DATETYPE_WORK");
            }
        }
        return offsetDate;
    }

    /**
     * 判断是否已存在该收支项目的支付结转交易数据
     */
    private boolean isExistTradeData(String port, Date settleDate, String ieItem, String ieDetailCode) throws SQLException {
        // True when a checked ZFJZ row exists for the portfolio, date, item and fee code, provided
        // it has a non-blank configuration code or a data flag other than Z. Generated Z rows
        // therefore never block regeneration.
        boolean isExist = false;
        PreparedStatement pst = null;
        ResultSet rs = null;
        // trim of a blank configuration code gives NULL in Oracle, so the condition is true only
        // for non-blank codes.
        String sql = " SELECT *  FROM T_D_AC_TRADE_SETT A WHERE A.N_CHECK_STATE = 1 AND A.C_TD_TYPE = 'ZFJZ' AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_IE_CODE = ? AND A.C_FEE_CODE = ? and (trim(a.C_CFG_CODE) is not null or A.C_DATA_IDF <> 'Z') ";

        Object[] params = {port, settleDate, ieItem, ieDetailCode};
        try {
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();
            if (rs.next()) {
                isExist = true;
            }
        } catch (SQLException e) {
            logger.log("自动产生支付结转交易数据：判断支付结转交易数据表是否已存在和参数条件匹配的交易数据失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return isExist;
    }

    /**
     * 删除上一步入库，估值日产生的数据
     */
    private void deleteHistoryData(String port, Date accDate) throws SQLException {
        // Removes generated (Z) and system (S) ZFJZ rows for the date whose configuration code is
        // blank and whose item exists in T_S_IE_ITEM. Rows with a configuration code, such as the
        // commission adjustments, are left for deleteHistory.
        String sql = " DELETE FROM T_D_AC_TRADE_SETT A WHERE A.C_TD_TYPE = 'ZFJZ' AND A.C_DATA_IDF IN ('Z','S') AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_IE_CODE in (select c_ie_code from T_S_IE_ITEM) and trim(a.C_CFG_CODE) is null ";
        // Runs on the shared connection; nothing here commits.
        QueryRunner.update(getDbConn(), sql, new Object[]{port, accDate});
    }

    /**
     * 根据每个支付设置产生非资源业务支付结转交易
     */
    private List<BasePojo> produceZfjzTrade(String port, Date baseDate, String ieItem, String c_PORT_CLS_CODE, Date accDate) throws Exception {
        // Returns null, not an empty list, when the stock query finds no row; producePaySettTrade
        // checks for null before using the result.
        List<BasePojo> zfjzTrade = null;
        IeItemCache ieItemCache = (IeItemCache) CacheManager.getInstance().getCache(CacheGroup.IEITEM);
        IeItem ieItemBean = ieItemCache.getCacheByKey(ieItem);
        // Null receivable or payable account items from the item cache become blanks, so the SQL
        // always receives a value for each placeholder.
        String receiveActItem = ieItemBean.getC_DAI_CODE_REC() == null ? VocabularyConsts.Blank : ieItemBean.getC_DAI_CODE_REC();
        String copeActItem = ieItemBean.getC_DAI_CODE_COP() == null ? VocabularyConsts.Blank : ieItemBean.getC_DAI_CODE_COP();

        PaySettTradeSqlBuilder sqlBuilder = new PaySettTradeSqlBuilder();
        ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(), sqlBuilder);
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            // The stock date is the statistics stock date for the base date, so balances are read
            // as of the base date.
            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, baseDate);
            // The SQL text comes from PaySettTradeSqlBuilder.getStockItemsSql; the parameter
            // arrays below must match its placeholder order.
            String sql = sqlBuilder.getStockItemsSql();
            Object[] params = null;
            // Only YYSZ, XSSZ_F and XSSZ_K can be narrowed by class portfolio, and the extra
            // placeholder is appended as the last value.
            if ("YYSZ".equals(ieItem) || "XSSZ_F".equals(ieItem) || "XSSZ_K".equals(ieItem)) {
                if (!StringUtil.IsNullOrEmptyT(c_PORT_CLS_CODE)) {
                    //按分级组合过滤
                    sql = sql + " and A.C_PORT_CLS_CODE = ? ";
                    // Layout: port, stock date and the receivable and payable items; then twice
                    // port, stock date, base date and both items; then the item code and the
                    // accounting date; then the class code when the filter is appended.
                    params = new Object[]{port, stockDate, receiveActItem, copeActItem, port, stockDate, baseDate, receiveActItem, copeActItem, port, stockDate, baseDate, receiveActItem, copeActItem, ieItem, accDate, c_PORT_CLS_CODE};
                } else {
                    params = new Object[]{port, stockDate, receiveActItem, copeActItem, port, stockDate, baseDate, receiveActItem, copeActItem, port, stockDate, baseDate, receiveActItem, copeActItem, ieItem, accDate};
                }
            } else {
                params = new Object[]{port, stockDate, receiveActItem, copeActItem, port, stockDate, baseDate, receiveActItem, copeActItem, port, stockDate, baseDate, receiveActItem, copeActItem, ieItem, accDate};
            }
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();

            while (rs.next()) {
                // The list is created lazily on the first row, which is why an empty result comes
                // back as null.
                if (zfjzTrade == null) {
                    zfjzTrade = new ArrayList<>();
                }
                PaySettTrade paySettleTradePojo = new PaySettTrade();
                paySettleTradePojo = (PaySettTrade) rsTools.ResultToBean(rs, PaySettTrade.class);
                zfjzTrade.add(paySettleTradePojo);
            }
        } catch (Exception e) {
            logger.log("自动产生支付结转交易数据：根据库存产生相应的支付结转交易数据失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return zfjzTrade;
    }

    private void completeZfjzTrade(List<BasePojo> zfjzTrade, PaySett paySettSetting, Date settleDate) throws Exception {
        // Does nothing when there are no trades, no setting or no settle date.
        if (zfjzTrade == null || zfjzTrade.isEmpty() || paySettSetting == null || settleDate == null) {
            return;
        }
        // The setting ratio scales receivable and payable. The ZHEN state at the next line selects
        // which rounding route is used.
        double ratio = paySettSetting.getN_RATIO().doubleValue();
        // Compares the setting's state with equals on the getter result, so a null state on the
        // setting throws here.
        boolean isDj = paySettSetting.getC_DV_STATE().equals(VocabularyConsts.ZHEN);

        PaySettTradeService tradeService = new PaySettTradeService();

        //支付结转设置的明细，按设置ID分组
        HashMap<String, List<PaySettDetail>> detailmap = null;

        //当前支付结转设置的明细
        List<PaySettDetail> tradeDetail = null;

        // Holds the setting id passed to queryDetailBySetld; the id is added again for every
        // trade, and the query also runs once per trade.
        List<String> lstRelaId = new ArrayList<>();

        //费用代码对应的凭证科目
        Map<String, String> map = queryInveFeeForTemplate(paySettSetting.getC_PORT_CODE(), settleDate);

        for (BasePojo basePojo : zfjzTrade) {
            lstRelaId.add(paySettSetting.getId());
            detailmap = new HashMap<>();
            // Detail lines of the setting are looked up by setting id; with no entry, the payment
            // falls back to the whole payable.
            detailmap = tradeService.queryDetailBySetld(lstRelaId);
            tradeDetail = new ArrayList<>();
            if (detailmap.containsKey(paySettSetting.getId())) {
                tradeDetail = detailmap.get(paySettSetting.getId());
            }
            PaySettTrade eachPojo = (PaySettTrade) basePojo;

            // Amounts are converted to double for the ratio arithmetic and back to BigDecimal when
            // stored.
            double receiveMoney = eachPojo.getN_MONEY_REC().doubleValue();
            double copeMoney = eachPojo.getN_MONEY_COP().doubleValue();

            // With ZHEN, the excluded share is rounded and subtracted, so the kept share keeps all
            // source decimals. Example, ratio 0.3 on 10.0355: excluded 7.02485 rounds to 7.02 and
            // 3.0155 remains; the other branch gives round(3.01065) = 3.01.
            if (isDj) {
                receiveMoney = YssD.sub(receiveMoney, YssD.round(YssD.mul(receiveMoney, YssD.sub(1.0, ratio)), 2));
                copeMoney = YssD.sub(copeMoney, YssD.round(YssD.mul(copeMoney, YssD.sub(1.0, ratio)), 2));
            } else {
                receiveMoney = YssD.round(YssD.mul(receiveMoney, ratio), 2);
                copeMoney = YssD.round(YssD.mul(copeMoney, ratio), 2);
            }

            // For the reversal type, the accounting item comes from queryInveFeeForTemplate by fee
            // code. A fee code not in that map gets a blank item. All other types use HBZJ.
            boolean isFcx = "JZSZLX_FCX".equals(paySettSetting.getC_DV_JZ_TYPE());
            String daiCode = " ";
            if (isFcx && map.containsKey(eachPojo.getC_FEE_CODE())) {
                daiCode = map.get(eachPojo.getC_FEE_CODE());
            }
            // Received money is also stored as N_MONEY_ACC, so the zero filter in autoProcess sees
            // it in both fields.
            eachPojo.setN_MONEY_REC(new BigDecimal(receiveMoney));
            eachPojo.setN_MONEY_ACC(new BigDecimal(receiveMoney));
            eachPojo.setN_MONEY_COP(new BigDecimal(copeMoney));

            //按明细比例计算支付金额，遇到轧差明细时支付金额取应付金额
            boolean sfgc = false;
            // Without an offset line, the payment is the sum of each line's rounded share of the
            // payable. Example: payable 100 with rates 0.3 and 0.6 gives 30 + 60 = 90.
            double tempMoney = 0;
            if (tradeDetail != null && tradeDetail.size() != 0) {
                for (int i = 0; i < tradeDetail.size(); i++) {
                    // A line flagged 1 sets the payment to the whole payable, and the flag stays
                    // set for every later line. Example: rates 0.3 then an offset line gives 100.
                    if (tradeDetail.get(i).getC_OFFSET_BALANCE().equals("1")) {
                        sfgc = true;
                    }
                    if (!sfgc) {
                        tempMoney += YssD.round(YssD.mul(copeMoney, tradeDetail.get(i).getN_RATE().doubleValue()), 2);
                    } else {
                        tempMoney = copeMoney;
                    }
                }
                // Reversal trades always get a zero payment whatever the detail lines say, so they
                // only adjust the payable.
                eachPojo.setN_MONEY_PAY("JZSZLX_FCX".equals(paySettSetting.getC_DV_JZ_TYPE()) ? BigDecimal.ZERO : new BigDecimal(tempMoney));
            } else {
                eachPojo.setN_MONEY_PAY("JZSZLX_FCX".equals(paySettSetting.getC_DV_JZ_TYPE()) ? BigDecimal.ZERO : new BigDecimal(copeMoney));
            }

            eachPojo.setC_TD_TYPE("ZFJZ");
            eachPojo.setC_IE_CODE(paySettSetting.getC_IE_CODE());
            eachPojo.setC_CA_CODE(paySettSetting.getC_CA_CODE());
            // The settle date, formatted as text, becomes the trade date; autoProcess later parses
            // it to pick which day to clear.
            eachPojo.setD_TRADE(YssFun.formatDate(settleDate));
            eachPojo.setC_DAI_CODE(isFcx ? daiCode : AccountItems.HBZJ.name());

            if (eachPojo.getC_IE_CODE().equalsIgnoreCase("YYSZ")) {
                eachPojo.setC_DESC("支付");
            }

            // Data flag Z marks these rows as generated, so the next run's deleteHistoryData
            // removes them.
            eachPojo.setC_DATA_IDF(VocabularyConsts.Z);
            eachPojo.setAuditState(1);
            eachPojo.setModifier(ContextFactory.getContext().getUserCode());
            eachPojo.setModifyDate(YssFun.formatDatetime(new Date()));
        }
    }

    /**
     * Returns the parameter object read by addOtherTradeSettle and insert.
     */
    public AdmPortActParams getActParams() {
        return actParams;
    }

    /**
     * Must be called before autoProcess because addOtherTradeSettle and insert read
     * actSummaryParams from this object.
     */
    public void setActParams(AdmPortActParams actParams) {
        this.actParams = actParams;
    }

    /**
     * Builds commission-adjustment (YJTZ) trades from rebate totals in R_D_OD_HTWBYJ, less the
     * commission already booked on the day's trades. The first half of the union gives payable
     * rows dated on the accounting date with nothing paid. The second half gives settle-dated rows
     * paid in full.
     */
    private List<BasePojo> createZfjzTrade(String port, Date accDate) throws Exception {
        List<BasePojo> zfjzTrade = new ArrayList<>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            // Per portfolio and market, the amount is the rebate sum minus booked commission,
            // where each trade counts its YFL_YJ fee when non-zero and otherwise its YJL_JYJ fee.
            // Example: rebate 1,000 and booked 950 give 50.
            sqlBuffer.append(" SELECT * FROM (SELECT A.C_PORT_CODE,A.D_TRADE,A.N_TD_MONEY AS N_MONEY_COP, 0 AS N_MONEY_PAY,A.C_MKT_CODE,' ' As C_CA_CODE,' ' as C_DV_ACC_TYPE,A.C_CFG_CODE ");
            sqlBuffer.append(" FROM (SELECT A.C_PORT_CODE,A.C_MKT_CODE,A.N_TD_MONEY - nvl(B.MONEY, 0) AS N_TD_MONEY, ? AS D_TRADE,A.C_CFG_CODE FROM (SELECT SUM(A.HT_FARE) AS N_TD_MONEY, ");
            sqlBuffer.append(" A.C_PORT_CODE,A.C_MKT_CODE,A.INIT_DATE,A.C_CFG_CODE FROM R_D_OD_HTWBYJ A GROUP BY A.C_PORT_CODE, A.C_MKT_CODE, A.INIT_DATE,A.C_CFG_CODE) A ");
            sqlBuffer.append(" LEFT JOIN (SELECT IVT.D_TRADE,IVT.C_PORT_CODE,IVT.C_MKT_CODE,SUM(CASE WHEN NVL(FEE_YF.N_FEE_MONEY, 0) = 0 THEN NVL(FEE.N_FEE_MONEY, 0) ");
            sqlBuffer.append(" ELSE NVL(FEE_YF.N_FEE_MONEY, 0) END) MONEY FROM (select 'ivt' mark,C_IDEN,D_TRADE,C_PORT_CODE,C_MKT_CODE,N_CHECK_STATE from T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ? AND D_TRADE= ? ");
            sqlBuffer.append(" union all ");
            sqlBuffer.append(" select 'sale' mark,C_IDEN,D_TRADE,C_PORT_CODE,C_MKT_CODE,N_CHECK_STATE from t_d_ac_trade_sale WHERE C_PORT_CODE = ? AND D_TRADE= ? ");
            sqlBuffer.append(" union all ");
            sqlBuffer.append(" select 'ex' mark,A.C_IDEN,A.D_TRADE,A.C_PORT_CODE,b.C_MKT_CODE,A.N_CHECK_STATE from T_D_AC_TRADE_EX a join t_p_sv_sec_base b on a.c_sec_code = b.c_sec_code WHERE a.C_PORT_CODE = ? AND a.D_TRADE = ?) IVT ");
            sqlBuffer.append(" LEFT JOIN (select 'ivt' mark,C_IDEN_RELA,C_FEE_CODE,N_FEE_MONEY from T_D_AC_TRADE_IVT_FEE ");
            sqlBuffer.append(" union all ");
            sqlBuffer.append(" select 'sale' mark,C_IDEN_RELA,C_FEE_CODE,N_FEE_MONEY from t_d_ac_trade_sale_fee ");
            sqlBuffer.append(" union all ");
            sqlBuffer.append(" select 'ex' mark,C_IDEN_RELA,C_FEE_CODE,N_FEE_MONEY from T_D_AC_TRADE_EX_FEE) FEE ");
            sqlBuffer.append(" ON IVT.C_IDEN = FEE.C_IDEN_RELA and IVT.mark = FEE.mark AND FEE.C_FEE_CODE in ('YJL_JYJ') ");
            sqlBuffer.append(" LEFT JOIN (select 'ivt' mark,C_IDEN_RELA,C_FEE_CODE,N_FEE_MONEY from T_D_AC_TRADE_IVT_FEE ");
            sqlBuffer.append(" union all ");
            sqlBuffer.append(" select 'sale' mark,C_IDEN_RELA,C_FEE_CODE,N_FEE_MONEY from t_d_ac_trade_sale_fee ");
            sqlBuffer.append(" union all ");
            sqlBuffer.append(" select 'ex' mark,C_IDEN_RELA,C_FEE_CODE,N_FEE_MONEY from T_D_AC_TRADE_EX_FEE) FEE_YF ");
            sqlBuffer.append(" ON IVT.C_IDEN = FEE_YF.C_IDEN_RELA and IVT.mark = FEE_YF.mark AND FEE_YF.C_FEE_CODE in ('YFL_YJ') ");
            sqlBuffer.append(" WHERE IVT.D_TRADE = ? AND IVT.N_CHECK_STATE = 1 GROUP BY IVT.D_TRADE, IVT.C_PORT_CODE, IVT.C_MKT_CODE) B ");
            sqlBuffer.append(" ON A.C_PORT_CODE = B.C_PORT_CODE AND A.C_MKT_CODE = B.C_MKT_CODE) A ");

            sqlBuffer.append(" UNION ALL ");

            // GETDAY_MKT shifts the trade date by the YJTZ setting's days on the market calendar.
            // The mode letter is W for DT_WORKDAY, D for DT_NATURAL and WD otherwise; with no
            // setting the shift is zero days.
            sqlBuffer.append(" SELECT A.C_PORT_CODE,GETDAY_MKT(A.C_MKT_CODE, A.D_TRADE, NVL(S.N_SETT_DAYS,0), DECODE(S.C_DV_DATE_TYPE,'DT_WORKDAY','W','DT_NATURAL','D','WD')) AS d_trade, ");
            sqlBuffer.append(" A.N_TD_MONEY AS N_MONEY_COP,A.N_TD_MONEY AS N_MONEY_PAY,A.C_MKT_CODE,NVL(NVL(S.C_CA_CODE, CA.C_CA_CODE),' ') AS C_CA_CODE,nvl(ACC.C_DV_ACC_TYPE,' ') as C_DV_ACC_TYPE,A.C_CFG_CODE ");
            sqlBuffer.append(" FROM (SELECT A.C_PORT_CODE,A.C_MKT_CODE,A.N_TD_MONEY - nvl(B.MONEY, 0) AS N_TD_MONEY,? AS D_TRADE,A.C_CFG_CODE ");
            sqlBuffer.append(" FROM (SELECT SUM(A.HT_FARE) AS N_TD_MONEY,A.C_PORT_CODE,A.C_MKT_CODE,A.INIT_DATE,A.C_CFG_CODE FROM R_D_OD_HTWBYJ A ");
            sqlBuffer.append(" GROUP BY A.C_PORT_CODE, A.C_MKT_CODE, A.INIT_DATE,A.C_CFG_CODE) A ");
            sqlBuffer.append(" LEFT JOIN (SELECT IVT.D_TRADE,IVT.C_PORT_CODE,IVT.C_MKT_CODE, ");
            sqlBuffer.append(" SUM(CASE WHEN NVL(FEE_YF.N_FEE_MONEY, 0) = 0 THEN NVL(FEE.N_FEE_MONEY, 0) ELSE NVL(FEE_YF.N_FEE_MONEY, 0) END) MONEY ");
            sqlBuffer.append(" FROM (select 'ivt' mark,C_IDEN,D_TRADE,C_PORT_CODE,C_MKT_CODE,N_CHECK_STATE from T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ? AND D_TRADE= ? ");
            sqlBuffer.append(" union all ");
            sqlBuffer.append(" select 'sale' mark,C_IDEN,D_TRADE,C_PORT_CODE,C_MKT_CODE,N_CHECK_STATE from t_d_ac_trade_sale WHERE C_PORT_CODE = ? AND D_TRADE= ? ");
            sqlBuffer.append(" union all ");
            sqlBuffer.append(" select 'ex' mark,A.C_IDEN,A.D_TRADE,A.C_PORT_CODE,b.C_MKT_CODE,A.N_CHECK_STATE from T_D_AC_TRADE_EX a ");
            sqlBuffer.append(" join t_p_sv_sec_base b on a.c_sec_code = b.c_sec_code WHERE a.C_PORT_CODE = ? AND a.D_TRADE= ? ) IVT ");
            sqlBuffer.append(" LEFT JOIN (select 'ivt' mark,C_IDEN_RELA,C_FEE_CODE,N_FEE_MONEY from T_D_AC_TRADE_IVT_FEE ");
            sqlBuffer.append(" union all ");
            sqlBuffer.append(" select 'sale' mark,C_IDEN_RELA,C_FEE_CODE,N_FEE_MONEY from t_d_ac_trade_sale_fee ");
            sqlBuffer.append(" union all ");
            sqlBuffer.append(" select 'ex' mark,C_IDEN_RELA,C_FEE_CODE,N_FEE_MONEY from T_D_AC_TRADE_EX_FEE) FEE ");
            sqlBuffer.append(" ON IVT.C_IDEN = FEE.C_IDEN_RELA and IVT.mark = FEE.mark AND FEE.C_FEE_CODE in ('YJL_JYJ') ");
            sqlBuffer.append(" LEFT JOIN (select 'ivt' mark,C_IDEN_RELA,C_FEE_CODE,N_FEE_MONEY from T_D_AC_TRADE_IVT_FEE ");
            sqlBuffer.append(" union all ");
            sqlBuffer.append(" select 'sale' mark,C_IDEN_RELA,C_FEE_CODE,N_FEE_MONEY from t_d_ac_trade_sale_fee ");
            sqlBuffer.append(" union all ");
            sqlBuffer.append(" select 'ex' mark,C_IDEN_RELA,C_FEE_CODE,N_FEE_MONEY from T_D_AC_TRADE_EX_FEE) FEE_YF ");
            sqlBuffer.append(" ON IVT.C_IDEN = FEE_YF.C_IDEN_RELA and IVT.mark = FEE_YF.mark AND FEE_YF.C_FEE_CODE in ('YFL_YJ') ");
            sqlBuffer.append(" WHERE IVT.D_TRADE = ? AND IVT.N_CHECK_STATE = 1 GROUP BY IVT.D_TRADE, IVT.C_PORT_CODE, IVT.C_MKT_CODE) B ");
            sqlBuffer.append(" ON A.C_PORT_CODE = B.C_PORT_CODE AND A.C_MKT_CODE = B.C_MKT_CODE) A ");

            // Only a checked YJTZ setting with detail code QSK_YJTZ, cycle CF_NO and a range
            // covering the accounting date is joined. Its cash account takes precedence over the
            // default CNY settlement account.
            sqlBuffer.append(" LEFT JOIN (SELECT * FROM V_P_AO_PAY_SETT WHERE N_CHECK_STATE = 1 AND C_IE_CODE IN ('YJTZ') ");
            sqlBuffer.append(" AND C_IE_DETAIL_CODE IN ('QSK_YJTZ') and C_DV_SETT_CYCLE = 'CF_NO' AND ? BETWEEN D_BEGIN AND D_END) S ");
            sqlBuffer.append(" ON A.C_PORT_CODE = S.C_PORT_CODE and S.C_MKT_CODE = A.C_MKT_CODE ");

            sqlBuffer.append(" LEFT JOIN (SELECT * FROM V_P_CO_TD_SETT_CA where N_CHECK_STATE = 1 ");
            sqlBuffer.append(" and c_sec_var_code = ' ' and c_dt_code = ' ' and c_td_chan_code = ' ' and c_dta_code = ' ') CA ");
            sqlBuffer.append(" ON A.C_PORT_CODE = CA.C_PORT_CODE AND A.C_MKT_CODE = CA.C_MKT_CODE AND CA.C_DC_CODE = 'CNY' ");

            sqlBuffer.append(" LEFT JOIN (select * from T_P_BI_CASH_ACC where n_check_state = 1) ACC ON nvl(S.C_CA_CODE ,CA.C_CA_CODE) = ACC.C_CA_CODE ");


            // Rows whose net amount is zero are dropped in SQL, so fully booked commission
            // produces no trade.
            sqlBuffer.append(" ) YJTZ WHERE YJTZ.N_MONEY_COP != 0 ");
            // Seventeen values: eight for each union half (date alias, then port and date for the
            // IVT, sale and EX sources, then the IVT date), then the accounting date for the
            // setting range check.
            Object[] paramsList = {
                    accDate, port,
                    accDate, port,
                    accDate, port,
                    accDate, accDate, accDate,
                    port,
                    accDate, port,
                    accDate, port,
                    accDate, accDate, accDate};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), paramsList);
            rs = pst.executeQuery();

            while (rs.next()) {
                PaySettTrade paySettleTradePojo = new PaySettTrade();

                // getBigDecimal returns null for a NULL column, and compareTo below would then
                // throw; the SQL's NVL and subtraction give values here.
                BigDecimal copMoney = rs.getBigDecimal("N_MONEY_COP");
                BigDecimal payMoney = rs.getBigDecimal("N_MONEY_PAY");
                String dvszType = null;
                if (copMoney.compareTo(BigDecimal.ZERO) == 0 && payMoney.compareTo(BigDecimal.ZERO) == 0) {
                    dvszType = "SZLX_SK";
                } else {
                    dvszType = "SZLX_FK";
                }

                paySettleTradePojo.setN_MONEY_COP(copMoney);
                paySettleTradePojo.setN_MONEY_PAY(payMoney);
                paySettleTradePojo.setC_DV_SZ_TYPE(dvszType);
                paySettleTradePojo.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
                paySettleTradePojo.setC_TD_TYPE("ZFJZ");
                paySettleTradePojo.setC_IE_CODE("YJTZ");//佣金调整
                paySettleTradePojo.setD_TRADE(rs.getString("D_TRADE"));
                paySettleTradePojo.setC_DAI_CODE("HBZJ");
                paySettleTradePojo.setC_FEE_CODE("QSK_YJTZ");
                paySettleTradePojo.setC_DC_CODE("CNY");
                paySettleTradePojo.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
                paySettleTradePojo.setC_DATA_IDF("Z");
                paySettleTradePojo.setC_DESC("佣金调整");
                paySettleTradePojo.setC_DV_ACC_TYPE(rs.getString("C_DV_ACC_TYPE"));
                paySettleTradePojo.setC_DV_ACC_TYPE_I(rs.getString("C_DV_ACC_TYPE"));
                paySettleTradePojo.setC_CA_CODE(rs.getString("C_CA_CODE"));
                paySettleTradePojo.setC_CA_CODE_I(rs.getString("C_CA_CODE"));
                // D_DATE records the accounting date even when D_TRADE was shifted, and
                // deleteHistory uses that column to find these rows on the next run.
                paySettleTradePojo.setD_DATE(accDate);
                paySettleTradePojo.setC_CFG_CODE(rs.getString("C_CFG_CODE"));
                paySettleTradePojo.setC_SEC_VAR_CODE("GP_GP");
                paySettleTradePojo.setC_DTA_CODE("PT");
                paySettleTradePojo.setC_DV_INVEST_CLS("IC_TD");
                paySettleTradePojo.setC_DV_ISSUE_MODE("SS");
                paySettleTradePojo.setModifier(ContextFactory.getContext().getUserCode());
                paySettleTradePojo.setModifyDate(YssFun.formatDatetime(new Date()));
                paySettleTradePojo.setAuditState(1);
                paySettleTradePojo.setAuditDate(YssFun.formatDatetime(new Date()));
                paySettleTradePojo.setOperator(ContextFactory.getContext().getUserCode());
                zfjzTrade.add(paySettleTradePojo);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return zfjzTrade;
    }

    /**
     * 核算时根据费用设置生成补提的支付结转交易数据，失败时只记录日志
     */
    public void autoBtProcess(ZfjzEntity Zfjz) throws Exception {
        // Builds at most one supplementary trade for the fee in Zfjz and inserts it at once. Any
        // exception, including an empty date map, is only logged, so accounting continues without
        // the trade.
        HashMap<Date, List<String>> secDateMap = null;//补提基准日期及证券
        Date secDate = null;
        List<String> secList = null;
        List<PaySettTrade> paySettList = null;
        PaySettTrade paySett = null;
        try {
            secDateMap = new HashMap<>();
            paySettList = new ArrayList<>();
            secList = new ArrayList<>();//取得证券
            // The map holds at most one entry, the fee base date mapped to the bond securities
            // read from the fee configuration; only the first entry is used.
            secDateMap = getSecDateCode(Zfjz);
            Iterator<Map.Entry<Date, List<String>>> portIter = secDateMap.entrySet().iterator();
            Map.Entry<Date, List<String>> entry = portIter.next();
            secDate = entry.getKey();
            secList = entry.getValue();
            paySett = new PaySettTrade();
            // Returns null when the securities still hold bond investment cost, or when the gap
            // between payable and booked balance is zero.
            paySett = getBtTradeData(Zfjz.getPortCode(), secList, secDate, Zfjz);
            if (paySett != null) {
                paySettList.add(paySett);
            }
            //保存补提交易数据
            if (paySettList.size() > 0) {
                PaySettTradeDao paySettTradeDao = new PaySettTradeDao(DbPoolFactory.getInstance().getPool(), new PaySettTradeSqlBuilder());
                // Inserted through the DAO's own insert instead of the run's final batch, so this
                // path does not go through autoProcess's zero filter.
                paySettTradeDao.insert(paySettList);
            }
        } catch (Exception e) {
            logger.log("自动产生支付结转交易数据：核算时生成补提业务数据失败", e);
        }
    }

    /**
     * 根据费用设置取出计提基准日期及相应的证券内码
     *
     * @throws Exception
     */
    private HashMap<Date, List<String>> getSecDateCode(ZfjzEntity Zfjz) throws Exception {
        // Reads the latest JFJZ_HSXMYE fee parameter for the portfolio and fee, collects the
        // distinct non-blank ZQTZ_CB security codes from its JSON, and pairs them with the fee's
        // charging base date.
        PreparedStatement pst = null;
        PreparedStatement pstt = null;
        List<DaiItemPara> listPara = null;
        List<String> listSec = null;
        ResultSet rs = null;
        ResultSet rst = null;
        StringBuffer buf = new StringBuffer();
        StringBuffer buff = new StringBuffer();
        InveFee invefee = null;      //投资费用
        InvePara Invepara = null;
        Date FeeDate = null;
        InveFeeBaseDateDao FeeBase = new InveFeeBaseDateDao();
        HashMap<Date, List<String>> mapSec = null;
        try {
            mapSec = new HashMap<>();
            // ORDER BY D_BEGIN DESC with a single next() means the parameter version most recently
            // started on or before the accounting date is the one used.
            buf.append(" select  to_char(b.c_ctl_extend) from  t_p_ab_inve_fee a inner join t_p_Ab_Inve_Para b on a.c_iden = b.c_iden_rela ");
            buf.append(" where a.c_port_code = ? and ? BETWEEN a.D_BEGIN AND a.D_END  and a.c_fee_code = ? and b.c_para_value ='JFJZ_HSXMYE' and B.D_BEGIN <= ? ");
            buf.append(" ORDER BY B.D_BEGIN DESC ");
            pst = getDbConn().prepareStatement(buf.toString());
            Object[] paramsList = {Zfjz.getPortCode(), Zfjz.getAccDate(), Zfjz.getFeeCode(), Zfjz.getAccDate()};

            QueryRunner.setPreStatementParams(pst, paramsList);
            rs = pst.executeQuery();

            if (rs.next()) {
                String type = rs.getString(1);
                // The column holds a JSON list of DaiItemPara; only ZQTZ_CB entries with a
                // security code are kept, and duplicates are skipped.
                listPara = JsonUtil.toList(type, DaiItemPara.class);
                if (listPara != null) {
                    listSec = new ArrayList<>();
                    for (DaiItemPara dp : listPara) {
                        if (dp.getC_DAI_CODE().equals("ZQTZ_CB") && !StringUtil.IsNullOrEmptyT(dp.getC_SEC_CODE())) {
                            if (!listSec.contains(dp.getC_SEC_CODE())) {
                                listSec.add(dp.getC_SEC_CODE());
                            }
                        }
                    }
                }
            }
            // The second query reads the chargingBaseDate parameter of the same fee, limited to
            // fees that also carry the JFJZ_HSXMYE parameter, so both values describe the same fee
            // setting.
            buff.append(" select c_port_code, c_port_cls_code, c_fee_code, c_hday_code, c_para_value from  t_p_ab_inve_fee a inner join t_p_Ab_Inve_Para b on a.c_iden =b.c_iden_rela");
            buff.append(" where a.c_port_code = ? and ? BETWEEN a.D_BEGIN AND a.D_END ");
            buff.append(" and a.c_fee_code = ? and b.c_para_code = 'chargingBaseDate' and B.D_BEGIN <= ? ");
            buff.append(" and exists (select  1 from  t_p_Ab_Inve_Para  fee where fee.c_para_value ='JFJZ_HSXMYE' and fee.D_BEGIN <= ? and  a.c_iden = fee.c_iden_rela )");//取和费用计提一致的对应关系
            buff.append(" ORDER BY B.D_BEGIN DESC");
            pstt = getDbConn().prepareStatement(buff.toString());
            Object[] paramList = {Zfjz.getPortCode(), Zfjz.getAccDate(), Zfjz.getFeeCode(), Zfjz.getAccDate(), Zfjz.getAccDate()};
            QueryRunner.setPreStatementParams(pstt, paramList);
            rst = pstt.executeQuery();
            invefee = new InveFee();
            Invepara = new InvePara();
            // With no row, empty InveFee and InvePara objects are passed on to GetFeeBaseDate.
            if (rst.next()) {
                invefee.setC_PORT_CODE(rst.getString("c_port_code"));
                invefee.setC_PORT_CLS_CODE(rst.getString("c_port_cls_code"));
                invefee.setC_FEE_CODE(rst.getString("c_fee_code"));
                invefee.setC_HDAY_CODE(rst.getString("c_hday_code"));
                Invepara.setC_PARA_VALUE(rst.getString("c_para_value"));


            }
            // GetFeeBaseDate turns the fee's charging base setting and the accounting date into
            // the base date that becomes the map key.
            FeeDate = FeeBase.GetFeeBaseDate(invefee, Zfjz.getAccDate(), Invepara);
            // The entry is added only when there is a base date and at least one security;
            // otherwise the map stays empty.
            if (FeeDate != null && listSec.size() > 0) {
                mapSec.put(FeeDate, listSec);
            }
        } catch (SQLException e) {
            logger.log("自动产生支付结转交易数据：取出证券内码失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
            DBUtils.cleanUp(rst, pstt);
        }
        return mapSec;
    }

    /**
     * 相关证券的债券投资成本数量为0时，按应付金额与应付运营费用余额的差额生成补提交易数据；
     * 差额为0或不满足条件时返回null
     */
    public PaySettTrade getBtTradeData(String port, List<String> secCode, Date accDate, ZfjzEntity Zfjz) throws Exception {
        // First checks the ZQTZ_CB holding of the given securities; only when it is zero does it
        // compare the fee's payable with the YFK_YYF balance and build a trade for the gap.
        GroupCondition groupCondition = new GroupCondition(GroupCondition.CommonUseScene.SEC_STOCK_STATS);
        String sql = "";
        String mysql = "";
        // The security list is bound as one Oracle array and expanded with table(?), so any number
        // of codes uses a single placeholder.
        sql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, "  AND A.C_SEC_CODE IN(select *  from table(?)) AND A.C_DAI_CODE = ?  ");
        mysql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, "  AND A.C_DAI_CODE = ? and A.C_FEE_CODE = ? ");
        PreparedStatement pst = null;
        ResultSet rs = null;
        PreparedStatement pstt = null;
        ResultSet rst = null;
        PaySettTrade tradeData = null;//用于处理交易数据保存到交易类对象中
        Array array = null;
        try {
            // The list is copied to a String array for OraDbTool, which builds the Array bound at
            // each security placeholder.
            String[] StrSec = new String[secCode.size()];
            secCode.toArray(StrSec);
            OraDbTool dbTool = OraDbTool.newInstance();
            array = dbTool.sqlOverLongCondition(StrSec, getDbConn());
            // As in insetTradeOne, the latest stock date is used, or the fallback date when there
            // is none.
            Date stockDate = AdmSecStockStats.getLastSecStockDate(getDbConn(), port, accDate);
            if (stockDate == null) {
                stockDate = AdmSecStockStats.getStockDateWhenNoStock(port, accDate);
            }

            // The layout matches the wrapped stock SQL: port, stock date, securities and item;
            // then twice port, stock date, date, securities and item.
            Object[] sqlParams = {
                    port, stockDate, array, AccountItems.ZQTZ_CB.name(),
                    port, stockDate, accDate, array, AccountItems.ZQTZ_CB.name(),
                    port, stockDate, accDate, array, AccountItems.ZQTZ_CB.name()
            };

            pst = QueryRunner.preparedStatement(getDbConn(), sql, sqlParams);
            rs = pst.executeQuery();
            double cbMount = 0d;

            // Only the first row is read, so only the first group's amount is counted.
            if (rs.next()) {
                cbMount += rs.getDouble("N_AMOUNT");
            }

            // Any remaining bond cost amount, positive or negative, means no supplementary trade
            // is made.
            if (cbMount != 0d) {
                return null;
            }

            // Same three-group layout, with the YFK_YYF item and the fee code in place of the
            // securities and cost item.
            Object[] sqlPars = {
                    port, stockDate, AccountItems.YFK_YYF.name(), Zfjz.getFeeCode(),
                    port, stockDate, accDate, AccountItems.YFK_YYF.name(), Zfjz.getFeeCode(),
                    port, stockDate, accDate, AccountItems.YFK_YYF.name(), Zfjz.getFeeCode()
            };
            pstt = QueryRunner.preparedStatement(getDbConn(), mysql, sqlPars);
            rst = pstt.executeQuery();
            if (rst.next()) {
                // The gap is the fee's payable from Zfjz minus the booked YFK_YYF balance.
                // Example: payable 1,000.00 and balance 800.00 give 200.00.
                BigDecimal recAmt = YssD.subD(BigDecimal.valueOf(Zfjz.getCopeMoney()), rst.getBigDecimal("N_PORT_MONEY"));
                // A zero gap produces no trade. A negative gap is kept and stored as a negative
                // payable.
                if (recAmt.compareTo(BigDecimal.ZERO) != 0) {
                    tradeData = new PaySettTrade();
                    tradeData.setC_PORT_CODE(port);
                    tradeData.setC_TD_TYPE("ZFJZ");
                    tradeData.setD_TRADE(YssFun.formatDate(Zfjz.getAccDate()));
                    tradeData.setC_DAI_CODE(Zfjz.getActItem());
                    tradeData.setC_CA_CODE(Zfjz.getCashAccount());
                    tradeData.setC_FEE_CODE(Zfjz.getFeeCode());
                    tradeData.setC_DV_ACC_TYPE(Zfjz.getCaType());
                    tradeData.setC_DC_CODE(Zfjz.getCury());
                    // The trade only adjusts the payable: paid is zero and the data flag is S.
                    tradeData.setN_MONEY_PAY(BigDecimal.ZERO);
                    tradeData.setN_MONEY_COP(recAmt);
                    tradeData.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);
                    tradeData.setC_IE_CODE(Zfjz.getTradeMode());
                    tradeData.setC_DV_SZ_TYPE(Zfjz.getSzlx());
                    tradeData.setC_PORT_CLS_CODE(Zfjz.getClassPort());
                    tradeData.setC_DESC(Zfjz.getDesc());
                    tradeData.setAuditState(1);
                    tradeData.setModifier(ContextFactory.getContext().getUserCode());
                    tradeData.setModifyDate(YssFun.formatDatetime(new Date()));
                    tradeData.setOperator(ContextFactory.getContext().getUserCode());
                    tradeData.setAuditDate(YssFun.formatDatetime(new Date()));
                    return tradeData;
                }
            }
        } catch (SQLException e) {
            logger.log("自动产生支付结转交易数据：生成补提数据失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
            DBUtils.cleanUp(rst, pstt);
        }
        return null;
    }

    /**
     * Removes supplementary-shaped rows for the date: YYSZ ZFJZ rows with flag S, zero paid and
     * non-zero payable, and a NULL configuration code. These match the rows getBtTradeData builds
     * when its trade mode is YYSZ.
     */
    public void deleteBtData(String port, Date accDate) throws SQLException {
        // Uses "C_CFG_CODE is null" rather than a trim test, so rows whose code is a single blank
        // are not deleted here.
        String sql = " DELETE FROM T_D_AC_TRADE_SETT A WHERE A.C_TD_TYPE = 'ZFJZ' AND C_IE_CODE = 'YYSZ' AND N_MONEY_PAY = 0 AND N_MONEY_COP <> 0 AND A.C_DATA_IDF = 'S' AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_IE_CODE in (select c_ie_code from T_S_IE_ITEM) and a.C_CFG_CODE is null ";
        QueryRunner.update(getDbConn(), sql, new Object[]{port, accDate});
    }

    /**
     * The period runs from the start of the base cycle, shifted by the base offset, to the base
     * date. A null base cycle type on the setting throws here.
     */
    private PeriodicInfo createPeriodInfo(PaySett paySettSetting, Date baseDate, Date accDate) throws Exception {
        PeriodicInfo pInfo = new PeriodicInfo();
        Date startDate = null;
        // The end is always the base date computed by the caller.
        Date endDate = baseDate;

        int offsetDays = paySettSetting.getN_BSETT_DAYS();

        // Unlike calcDateAtCycle, these branches step back a whole period first. For a monthly
        // cycle the start is the first day of the previous month.
        if (paySettSetting.getC_DV_BDAYS_TYPE().equalsIgnoreCase(VocabularyConsts.EVERY_DAY)) {
            startDate = accDate;
        } else if (paySettSetting.getC_DV_BDAYS_TYPE().equalsIgnoreCase(VocabularyConsts.EVERY_MONTH)) {
            // Example for EVERY_MONTH: one month back, then the first day of that month.
            startDate = YssFun.addMonth(accDate, -1);
            startDate = DateUtil.getFirstNatureDayOnMonth(startDate);
        } else if (paySettSetting.getC_DV_BDAYS_TYPE().equalsIgnoreCase(VocabularyConsts.EVERY_MONTH_END)) {
            startDate = DateUtil.getFirstNatureDayOnMonth(accDate);
        } else if (paySettSetting.getC_DV_BDAYS_TYPE().equalsIgnoreCase(VocabularyConsts.EVERY_QUARTER)) {
            startDate = YssFun.addMonth(accDate, -3);
            startDate = DateUtil.getFirstNatureDayOnQuarter(startDate);
            startDate = DateUtil.nextDay(startDate, -1);
        } else if (paySettSetting.getC_DV_BDAYS_TYPE().equalsIgnoreCase(VocabularyConsts.EVERY_QUARTER_END)) {
            startDate = YssFun.addMonth(accDate, -3);
            startDate = DateUtil.getFirstNatureDayOnQuarterEnd(startDate);
            startDate = DateUtil.nextDay(startDate, -1);
        } else if (paySettSetting.getC_DV_BDAYS_TYPE().equalsIgnoreCase(VocabularyConsts.HALF_YEAR)) {
            startDate = YssFun.addMonth(accDate, -6);
            startDate = DateUtil.getFirstNatureDayOnHalfYear(startDate);
            startDate = DateUtil.nextDay(startDate, -1);
        } else if (paySettSetting.getC_DV_BDAYS_TYPE().equalsIgnoreCase(VocabularyConsts.EVERY_YEAR)) {
            startDate = YssFun.addYear(accDate, -1);
            startDate = DateUtil.getFirstNatureDayOnYear(startDate);
            startDate = DateUtil.nextDay(startDate, -1);
        } else if (paySettSetting.getC_DV_BDAYS_TYPE().equalsIgnoreCase(VocabularyConsts.EVERY_WEEK)) {
            // Weekly periods start seven days before the base date, not relative to the accounting
            // date.
            startDate = YssFun.addDay(baseDate, -7);
        } else {
            // Unknown cycle types start on the accounting date.
            startDate = accDate;
        }

        // The start gets the same base offset and day type as the base date. An unknown day type
        // returns null here.
        startDate = calcOffsetDate(startDate, paySettSetting.getC_HDAY_CODE(), paySettSetting.getC_DV_BDATE_TYPE(), offsetDays, paySettSetting.getC_DV_BDAYS_TYPE());

        // Both ends are stored as formatted text in the period record.
        pInfo.setD_BEGIN(YssFun.formatDate(startDate));
        pInfo.setD_END(YssFun.formatDate(endDate));
        return pInfo;
    }

    /**
     * Removes period records of generated (Z) ZFJZ rows for the date with a blank configuration
     * code. It finds them through the trade table, so it must run before deleteHistoryData.
     */
    private void deletePeriodicInfoData(String port, Date accDate) throws Exception {
        // Only Z rows are matched, while deleteHistoryData also removes S rows.
        String sql = " DELETE FROM T_P_AB_PERIOD_INFO B WHERE B.C_IDEN_RELA IN (SELECT A.C_IDEN FROM T_D_AC_TRADE_SETT A WHERE A.C_TD_TYPE = 'ZFJZ' AND A.C_DATA_IDF = 'Z' AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_IE_CODE in (select c_ie_code from T_S_IE_ITEM) and trim(a.C_CFG_CODE) is null) ";
        QueryRunner.update(getDbConn(), sql, new Object[]{port, accDate});
    }

    /**
     * 根据每个支付设置产生非资源业务支付结转交易-发生额方式
     */
    private List<BasePojo> produceZfjzTrade_FS(String port, Date baseDate, String ieItem, int way, Date accDate) throws Exception {
        // Like produceZfjzTrade but reads flows instead of balances. way is 1 for debit flows and
        // -1 for credit flows, and the SQL comes from getActItemsSql.
        List<BasePojo> zfjzTrade = null;
        IeItemCache ieItemCache = (IeItemCache) CacheManager.getInstance().getCache(CacheGroup.IEITEM);
        IeItem ieItemBean = ieItemCache.getCacheByKey(ieItem);
        String receiveActItem = ieItemBean.getC_DAI_CODE_REC() == null ? VocabularyConsts.Blank : ieItemBean.getC_DAI_CODE_REC();
        String copeActItem = ieItemBean.getC_DAI_CODE_COP() == null ? VocabularyConsts.Blank : ieItemBean.getC_DAI_CODE_COP();

        PaySettTradeSqlBuilder sqlBuilder = new PaySettTradeSqlBuilder();
        ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(), sqlBuilder);
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            String sql = sqlBuilder.getActItemsSql();
            // Layout: port, base date, way and both account items; the same five again; then the
            // item code and the accounting date.
            Object[] params = new Object[]{port, baseDate, way, receiveActItem, copeActItem, port, baseDate, way, receiveActItem, copeActItem, ieItem, accDate};
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();

            while (rs.next()) {
                // Null is returned when no row matches, as in produceZfjzTrade.
                if (zfjzTrade == null) {
                    zfjzTrade = new ArrayList<>();
                }
                PaySettTrade paySettleTradePojo = new PaySettTrade();
                paySettleTradePojo = (PaySettTrade) rsTools.ResultToBean(rs, PaySettTrade.class);
                zfjzTrade.add(paySettleTradePojo);
            }
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return zfjzTrade;
    }

    /**
     * Builds one reversal trade whose payable is the negated RCJT_YY accrual posted to YFK_YYF for
     * the setting's detail code on the base date.
     */
    private List<BasePojo> produceFcxTrade(String port, Date baseDate, PaySett paySettSetting) throws Exception {
        List<BasePojo> zfjzTrade = null;
        PaySettTradeSqlBuilder sqlBuilder = new PaySettTradeSqlBuilder();
        ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(), sqlBuilder);
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            ActStatistic actAPI = new ActStatistic();
            actAPI.setDbConn(this.getDbConn());
            List<String> elementList = new ArrayList<>();
            // Twelve blank elements precede the detail code, so the code is the thirteenth element
            // passed to accrualFunc.
            for (int i = 0; i < 12; i++) {
                elementList.add(" ");
            }
            elementList.add(paySettSetting.getC_IE_DETAIL_CODE());
            // Accrual for the period from the day before the base date to the base date, in the
            // base balance type, limited by the RCJT_YY item filter.
            double feeFse = actAPI.accrualFunc(port, YssFun.addDay(baseDate, -1), baseDate, "", "YFK_YYF", "YSS_BALANCE_TYPE_BB", elementList, " and a.c_dva_item_code ='RCJT_YY' ");
            //如果计提发生额为0，则不生成反冲销数据
            if (0 == feeFse) {
                // Returns null, not an empty list, when there is nothing to reverse.
                return zfjzTrade;
            }
            StringBuffer sqlBuffer = new StringBuffer();
            // A single row is built from T_S_IE_ITEM for the setting's item, with most codes
            // blank. The income/expense type comes from the item row.
            sqlBuffer.append(" SELECT '' C_IDEN,? as C_PORT_CODE,'' C_TD_TYPE,'' C_IE_CODE,'' D_TRADE,' ' as C_DTA_CODE, ");
            sqlBuffer.append(" ' ' as C_DV_ISSUE_MODE,' ' as C_DV_VAR_DUR,' ' as C_DV_INVEST_CLS,' ' as C_PORT_CLS_CODE, ");
            sqlBuffer.append(" ' ' as C_DAI_CODE,' ' as C_CA_CODE,' ' as C_SEC_CODE,? AS C_FEE_CODE,' ' as C_NET_CODE, ");
            sqlBuffer.append(" ' ' as C_MKT_CODE,' ' as C_SEC_VAR_CODE,' ' as C_DV_ACC_TYPE,' ' as C_DV_FEE_TYPE, ");
            sqlBuffer.append(" ' ' as C_DS_CODE,' ' as C_TD_CHAN_CODE,'CNY' AS C_DC_CODE,0 AS N_MONEY_REC,0 AS N_MONEY_ACC, ");
            sqlBuffer.append(" ? AS N_MONEY_COP,0 AS N_MONEY_PAY,'' C_DATA_IDF,'计提费用反冲销' as  C_DESC,1 N_CHECK_STATE,'' C_UPDATE_BY, ");
            sqlBuffer.append(" '' C_UPDATE_TIME,'' C_CHECK_BY,'' C_CHECK_TIME,'' C_TD_NO,' ' C_CA_CODE_I,' ' C_DV_ACC_TYPE_I, ");
            sqlBuffer.append(" b.C_SZ_TYPE as C_DV_SZ_TYPE,' ' C_KM_CODE,'' as c_port_code_sub, ");
            sqlBuffer.append(" ' ' C_CFG_CODE, '' d_date ");
            sqlBuffer.append(" FROM T_S_IE_ITEM b ");
            sqlBuffer.append(" WHERE B.C_IE_CODE = ? ");
            String sql = sqlBuffer.toString();
            // The accrual is negated. Example: an accrual of 150.25 gives a payable of -150.25,
            // which completeZfjzTrade then scales by the ratio.
            Object[] params = new Object[]{port, paySettSetting.getC_IE_DETAIL_CODE(), feeFse * -1, paySettSetting.getC_IE_CODE()};
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (zfjzTrade == null) {
                    zfjzTrade = new ArrayList<>();
                }
                PaySettTrade paySettleTradePojo = new PaySettTrade();
                paySettleTradePojo = (PaySettTrade) rsTools.ResultToBean(rs, PaySettTrade.class);
                zfjzTrade.add(paySettleTradePojo);
            }
        } catch (Exception e) {
            logger.log("自动产生支付结转交易数据：根据基准日期当天的发生额产生反冲销数据失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return zfjzTrade;
    }

    /**
     * 查询费用设置，取费用代码对应的凭证科目
     *
     * @param portCode：组合代码
     * @param actDate：核算日期
     * @return
     */
    public Map<String, String> queryInveFeeForTemplate(String portCode, Date actDate) throws SQLException {
        // Maps each fee code active on the date to an accounting item. The fee's voucher code is
        // looked up in getSsMap, so a voucher code not in that map maps to null.
        Map<String, String> map = new HashMap<>();
        StringBuffer sqlBuffer = new StringBuffer();
        // The join keeps only fees that have a voucher relation; fees without one are missing from
        // the map, and reversal trades for them get a blank item.
        sqlBuffer.append(" SELECT fee.C_FEE_CODE, rela.C_VCH_CODE FROM V_P_AB_INVE_FEE fee  JOIN T_P_AO_VCH_RELA rela on fee.C_IDEN = rela.C_IDEN_RELA");
        sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 ");
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            // Built once per call; completeZfjzTrade calls this method once per setting.
            Map<String, String> daiMap = getSsMap();
            pst = this.getDbConn().prepareStatement(sqlBuffer.toString());
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(actDate));
            pst.setDate(3, YssFun.toSqlDate(actDate));
            rs = pst.executeQuery();
            while (rs.next()) {
                String feeCode = rs.getString("C_FEE_CODE");
                String vchCode = rs.getString("C_VCH_CODE");
                // When several relations give one fee code, the last row read wins.
                map.put(feeCode, daiMap.get(vchCode));
            }
            return map;
        } catch (SQLException e) {
            logger.log(e.getMessage(), e);
            throw e;
        } catch (YssException e) {
            logger.log(e.getMessage(), e);
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

        return map;
    }

    /**
     * Reads the RCJT_YYSZ business configuration and maps a voucher code to the account item each
     * voucher uses besides YFK_YYF. The voucher code is chosen by the voucher's entity acquire
     * method name.
     */
    private Map<String, String> getSsMap() throws YssException {
        Account_Config_Analyze cfgUtil = Account_Config_Analyze.newInstance();
        Business bizElementFileCfg = cfgUtil.getAppointedBusiness("RCJT_YYSZ");
        Map<String, String> map = new HashMap<>();
        for (Voucher voucher : bizElementFileCfg.getVoucher()) {
            String name = "";
            String value = "";//除YFK_YYF以外的科目
            //按凭证取数方法确定凭证代码
            if (voucher.getEntityAcquire().getMethodName().equals("acquireYyszJtWithVchRela")) {
                // Three method names map to the codes RiskReserve, TDXTJHLY and IntoYfsy; those
                // codes are the keys queryInveFeeForTemplate looks up.
                name = "RiskReserve";
            } else if (voucher.getEntityAcquire().getMethodName().equals("acquireYyszJtWithTdxtJhly")) {
                name = "TDXTJHLY";
            } else if (voucher.getEntityAcquire().getMethodName().equals("acquireYyszJtWithVchMode")) {
                name = "IntoYfsy";
            }

            // Vouchers with an unrecognised method still put an empty key with an empty value,
            // which later vouchers overwrite.
            if (name.trim().length() > 0) {
                for (Record r : voucher.getRecord()) {
                    // When a voucher has several records other than YFK_YYF, the last one read
                    // becomes the value.
                    if (!r.getAccountItem().value().equals("YFK_YYF")) {//YFK_YYF 应付运营费用科目
                        value = r.getAccountItem().value();
                    }
                }
            }
            map.put(name, value);
        }
        return map;

    }

    /**
     * Copies one day's rebate rows from T_D_OD_HTWBYJ into R_D_OD_HTWBYJ, assigning the portfolio
     * and market to each. It returns the inserted row count, which decides whether createZfjzTrade
     * runs.
     */
    private int insert(String port, Date accDate) throws Exception {
        StringBuffer buf = new StringBuffer();
        PreparedStatement pst = null;
        int count = 0;//受影响的行数
        try {

            // The read mode decides which account relation a source row needs before it belongs to
            // the portfolio; any other value adds no filter.
            String readMode = actParams.actSummaryParams.get("CO_JYSDSFS");
            buf.append(" INSERT INTO R_D_OD_HTWBYJ NOLOGGING ");
            buf.append(" (fund_acct,init_date,exch_type,stock_acct,seat_no,fare,c_hday_code,n_adjust,c_cfg_code,c_user,c_path_type,c_path,d_date,c_port_code,c_mkt_code,ht_fare) ");
            buf.append(" SELECT ");
            buf.append(" fund_acct,init_date,exch_type,stock_acct,seat_no,fare,c_hday_code,n_adjust,c_cfg_code,c_user,c_path_type,c_path,d_date,c_port_code,c_mkt_code,ht_fare ");
            // The portfolio comes from the shareholder-account relation when one matches,
            // otherwise from the seat relation; the value is NULL when neither matches.
            buf.append(" FROM (select a.*, NVL(c.C_PORT_CODE, b.C_PORT_CODE) AS C_PORT_CODE, ");
            // Exchange type codes are mapped to market codes in SQL, and unmapped codes get a
            // blank market.
            buf.append(" CASE WHEN a.EXCH_TYPE = '1' THEN 'XSHG' WHEN a.EXCH_TYPE = '2' THEN 'XSHE' WHEN a.EXCH_TYPE = '9' THEN 'NEEQ' ");
            buf.append(" WHEN a.EXCH_TYPE = 'G' THEN 'HKCG' WHEN a.EXCH_TYPE = 'S' THEN 'HKCS' ELSE ' ' END AS C_MKT_CODE ");
            buf.append(" FROM T_D_OD_HTWBYJ a ");
            buf.append(" left join (select C_PORT_CODE, C_Rela_Code, c_dv_type_code ");
            buf.append(" from T_P_AB_PORT_RELA ");
            buf.append(" where n_check_state = 1 ");
            buf.append(" and C_Rela_type = 'RELA_SH_ACC' ");
            buf.append(" and c_Port_Code = ? ) c on a.STOCK_ACCT = c.C_Rela_Code ");
            buf.append(" left join (select C_PORT_CODE, C_Rela_Code, c_dv_type_code ");
            buf.append(" from T_P_AB_PORT_RELA ");
            buf.append(" where n_check_state = 1 ");
            buf.append(" and C_Rela_type = 'RELA_TD_SEAT' ");
            buf.append(" and c_Port_Code = ? ) b on a.SEAT_NO = b.C_Rela_Code ");
            // INIT_DATE is compared with the accounting date formatted as yyyyMMdd text.
            buf.append(" WHERE a.INIT_DATE = to_char(?, 'yyyyMMdd') ");

            // FRT_GD requires a shareholder-account relation, FRT_XW a seat relation,
            // FRT_GD_AND_XW both for the same portfolio, and FRT_GD_OR_XW either one.
            if ("FRT_GD".equalsIgnoreCase(readMode)) {
                buf.append(" AND EXISTS(SELECT '1' FROM ");
                buf.append(" T_P_AB_PORT_RELA b ");
                buf.append(" WHERE b.N_CHECK_STATE = 1 ");
                buf.append(" AND b.C_RELA_TYPE= 'RELA_SH_ACC' ");
                buf.append(" AND b.C_PORT_CODE = ? ");
                buf.append(" AND b.C_RELA_CODE = a.STOCK_ACCT)) ");
            } else if ("FRT_XW".equalsIgnoreCase(readMode)) {
                buf.append(" AND EXISTS(SELECT '1' FROM ");
                buf.append(" T_P_AB_PORT_RELA b ");
                buf.append(" WHERE b.N_CHECK_STATE = 1 ");
                buf.append(" AND b.C_RELA_TYPE = 'RELA_TD_SEAT' ");
                buf.append(" AND b.C_PORT_CODE = ? ");
                buf.append(" AND b.C_RELA_CODE = a.SEAT_NO)) ");
            } else if ("FRT_GD_AND_XW".equalsIgnoreCase(readMode)) {
                buf.append(" AND EXISTS(SELECT '1' FROM ");
                buf.append(" T_P_AB_PORT_RELA b1, T_P_AB_PORT_RELA b2");
                buf.append(" WHERE b1.N_CHECK_STATE = 1 AND b2.N_CHECK_STATE = 1 ");
                buf.append(" AND b1.C_RELA_TYPE =" + "'RELA_SH_ACC'" + " AND b2.C_RELA_TYPE = " + "'RELA_TD_SEAT'");
                buf.append(" AND b1.C_PORT_CODE = b2.C_PORT_CODE ");
                buf.append(" AND b1.C_PORT_CODE = ? ");
                buf.append(" AND b1.C_RELA_CODE = a.STOCK_ACCT ");
                buf.append(" AND b2.C_RELA_CODE = a.SEAT_NO)) ");
            } else if ("FRT_GD_OR_XW".equalsIgnoreCase(readMode)) {
                buf.append(" AND EXISTS(SELECT '1' FROM ");
                buf.append(" T_P_AB_PORT_RELA b ");
                buf.append(" WHERE b.N_CHECK_STATE = 1 ");
                buf.append(" AND b.C_RELA_TYPE IN('RELA_SH_ACC','RELA_TD_SEAT') ");
                buf.append(" AND b.C_PORT_CODE = ? ");
                buf.append(" AND (b.C_RELA_CODE = a.SEAT_NO or b.C_RELA_CODE = a.STOCK_ACCT))) ");
            }

            // Every filter adds exactly one portfolio placeholder, so the array grows from three
            // values to four when any EXISTS clause was appended.
            Object[] paramsList = buf.indexOf(" AND EXISTS(") >= 0 ? new Object[]{port, port, accDate, port} : new Object[]{port, port, accDate};
            pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), paramsList);
            // The inserted rows stay on the shared connection; nothing is committed here.
            count = pst.executeUpdate();

        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(buf);
            DbFun.closeStatementFinal(pst);
        }
        return count;
    }

    /**
     * Removes earlier commission-adjustment rows by D_DATE and configuration code INFI_JY_HTWBYJ.
     * D_DATE is used because the second half of createZfjzTrade may move D_TRADE to a later settle
     * day.
     */
    private void deleteHistory(String port, Date accDate) throws SQLException {
        // Only checked Z rows are matched.
        String sql = " DELETE FROM T_D_AC_TRADE_SETT A WHERE A.C_DATA_IDF = 'Z' AND A.C_PORT_CODE = ? AND A.D_DATE = ?  AND A.C_CFG_CODE = 'INFI_JY_HTWBYJ' AND A.N_CHECK_STATE = 1 ";
        QueryRunner.update(getDbConn(), sql, new Object[]{port, accDate});
    }

    /**
     * Removes earlier keyword-matched rows (flag YS, HBZJ) dated on the accounting date, so
     * rebuilding them does not duplicate them.
     */
    private void deleteZHMXHistory(String port, Date accDate) throws SQLException {
        // D_TRADE is matched, and createZHMXTrade dates its trades from the statement date it
        // queried for the same day.
        String sql = " DELETE FROM T_D_AC_TRADE_SETT A WHERE A.C_TD_TYPE = 'ZFJZ' AND A.C_DATA_IDF = 'YS' AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_DAI_CODE = 'HBZJ' ";
        QueryRunner.update(getDbConn(), sql, new Object[]{port, accDate});
    }

    /**
     * Turns the day's account statement lines into ZFJZ trades when keyword settings match their
     * summary, note or usage text. It then deletes the previous keyword-matched rows and warns
     * about lines that duplicate stored trades.
     */
    private List<BasePojo> createZHMXTrade(String port, Date accDate) throws Exception {
        List<BasePojo> zfjzTrade = new ArrayList<>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            // Each statement line carries its item and fee codes from the matched keyword setting,
            // and its own cash account from that setting as C_CA_CODE_CASH. The portfolio account
            // is resolved from the bank account number.
            sqlBuffer.append("  SELECT A.D_T_DATE, A.C_ACC_NO, ");
            sqlBuffer.append("     A.C_ACC_NAME, A.N_DEBIT, A.N_CREDIT, ");
            sqlBuffer.append("     A.C_OPP_ACC_NO, A.C_OPP_ACC_NAME, A.C_SUMMARY, ");
            sqlBuffer.append("     A.C_NOTE, A.C_USAGE, A.C_IE_CODE, ");
            sqlBuffer.append("     A.C_FEE_CODE, ");
            sqlBuffer.append("     A.C_CA_CODE      AS C_CA_CODE_CASH, ");
            sqlBuffer.append("     B.C_DV_ACC_TYPE  AS C_DV_ACC_TYPE_CASH, ");
            sqlBuffer.append("     NVL(NVL(ACC.C_CA_CODE,ACC_O.C_CA_CODE),' ') as C_CA_CODE, ");
            sqlBuffer.append("     NVL(C.C_DV_ACC_TYPE,D.C_DV_ACC_TYPE) as C_DV_ACC_TYPE, ");
            sqlBuffer.append("     NVL(C.C_DC_CODE,D.C_DC_CODE) as C_DC_CODE ");
            sqlBuffer.append(" from (SELECT A.D_T_DATE, A.C_ACC_NO, A.C_ACC_NAME, A.N_DEBIT,");
            sqlBuffer.append("             A.N_CREDIT, A.C_OPP_ACC_NO, A.C_OPP_ACC_NAME,");
            sqlBuffer.append("             A.C_SUMMARY, A.C_NOTE, A.C_USAGE, B.*");
            sqlBuffer.append("        FROM (SELECT WATER.D_T_DATE, WATER.C_ACC_NO,");
            sqlBuffer.append("                     WATER.C_ACC_NAME, WATER.N_DEBIT,");
            sqlBuffer.append("                     WATER.N_CREDIT, WATER.C_OPP_ACC_NO,");
            sqlBuffer.append("                     WATER.C_OPP_ACC_NAME, WATER.C_SUMMARY,");
            sqlBuffer.append("                     WATER.C_NOTE, WATER.C_USAGE,");
            // Each text field gets TRUE_ or FALSE_ plus the setting id when a keyword of that kind
            // exists, or a single blank when none does. The joins tie the three keyword kinds to
            // the same setting where present.
            sqlBuffer.append("                     CASE");
            sqlBuffer.append("                       WHEN S.C_CONTENT IS NOT NULL THEN");
            sqlBuffer.append("                        CASE");
            sqlBuffer.append("                          WHEN WATER.C_SUMMARY LIKE");
            sqlBuffer.append("                               '%' || S.C_CONTENT || '%' THEN");
            sqlBuffer.append("                           'TRUE_' || s.C_IDEN_RELA");
            sqlBuffer.append("                          ELSE");
            sqlBuffer.append("                           'FALSE_' || s.C_IDEN_RELA");
            sqlBuffer.append("                        END");
            sqlBuffer.append("                       ELSE");
            sqlBuffer.append("                        ' '");
            sqlBuffer.append("                     END AS C_SUMMARY_FLAG,");
            sqlBuffer.append("                     CASE");
            sqlBuffer.append("                       WHEN N.C_CONTENT IS NOT NULL THEN");
            sqlBuffer.append("                        CASE");
            sqlBuffer.append("                          WHEN WATER.C_NOTE LIKE");
            sqlBuffer.append("                               '%' || N.C_CONTENT || '%' THEN");
            sqlBuffer.append("                           'TRUE_' || N.C_IDEN_RELA");
            sqlBuffer.append("                          ELSE");
            sqlBuffer.append("                           'FALSE_' || N.C_IDEN_RELA");
            sqlBuffer.append("                        END");
            sqlBuffer.append("                       ELSE");
            sqlBuffer.append("                        ' '");
            sqlBuffer.append("                     END AS C_NOTE_FLAG,");
            sqlBuffer.append("                     CASE");
            sqlBuffer.append("                       WHEN U.C_CONTENT IS NOT NULL THEN");
            sqlBuffer.append("                        CASE");
            sqlBuffer.append("                          WHEN WATER.C_USAGE LIKE");
            sqlBuffer.append("                               '%' || U.C_CONTENT || '%' THEN");
            sqlBuffer.append("                           'TRUE_' || U.C_IDEN_RELA");
            sqlBuffer.append("                          ELSE");
            sqlBuffer.append("                           'FALSE_' || U.C_IDEN_RELA");
            sqlBuffer.append("                        END");
            sqlBuffer.append("                       ELSE");
            sqlBuffer.append("                        ' '");
            sqlBuffer.append("                      END AS C_USAGE_FLAG,");
            sqlBuffer.append("                     S.C_IDEN_RELA AS S_ID,");
            sqlBuffer.append("                     N.C_IDEN_RELA AS N_ID,");
            sqlBuffer.append("                     U.C_IDEN_RELA AS U_ID");
            sqlBuffer.append("                FROM T_C_CP_ACCWATER WATER");
            sqlBuffer.append("                LEFT JOIN T_P_AO_ACC_SET_RELA S");
            sqlBuffer.append("                  ON S.C_DV_CON = 'ACC_COND_ZY'");
            sqlBuffer.append("                 AND S.C_IDEN_RELA IN");
            sqlBuffer.append("                     (SELECT C_IDEN FROM T_P_AO_ACC_SET ACCSET");
            sqlBuffer.append("                       WHERE ACCSET.N_CHECK_STATE = 1 AND ACCSET.C_DVA_ITEM_CODE_P = 'SZJZYW'");
            sqlBuffer.append("                         AND ACCSET.C_IE_CODE IN ('YYSZ', 'QTFY', 'ZJLX'))");
            sqlBuffer.append("                LEFT JOIN T_P_AO_ACC_SET_RELA N");
            sqlBuffer.append("                  ON N.C_DV_CON = 'ACC_COND_FY'");
            sqlBuffer.append("                 AND N.C_IDEN_RELA IN");
            sqlBuffer.append("                     (SELECT C_IDEN FROM T_P_AO_ACC_SET ACCSET");
            sqlBuffer.append("                       WHERE ACCSET.N_CHECK_STATE = 1 AND ACCSET.C_DVA_ITEM_CODE_P = 'SZJZYW'");
            sqlBuffer.append("                         AND ACCSET.C_IE_CODE IN ('YYSZ', 'QTFY', 'ZJLX'))");
            sqlBuffer.append("                 AND (S.C_IDEN_RELA = N.C_IDEN_RELA OR S.C_IDEN_RELA IS NULL)");
            sqlBuffer.append("                LEFT JOIN T_P_AO_ACC_SET_RELA U");
            sqlBuffer.append("                  ON U.C_DV_CON = 'ACC_COND_YT'");
            sqlBuffer.append("                 AND U.C_IDEN_RELA IN");
            sqlBuffer.append("                     (SELECT C_IDEN FROM T_P_AO_ACC_SET ACCSET");
            sqlBuffer.append("                       WHERE ACCSET.N_CHECK_STATE = 1 AND ACCSET.C_DVA_ITEM_CODE_P = 'SZJZYW'");
            sqlBuffer.append("                         AND ACCSET.C_IE_CODE IN ('YYSZ', 'QTFY', 'ZJLX'))");
            sqlBuffer.append("                 AND (S.C_IDEN_RELA = U.C_IDEN_RELA OR N.C_IDEN_RELA = U.C_IDEN_RELA OR");
            sqlBuffer.append("                     (S.C_IDEN_RELA IS NULL AND N.C_IDEN_RELA IS NULL))");
            sqlBuffer.append("               WHERE WATER.C_PORT_CODE = ? AND WATER.D_T_DATE = ?");
            sqlBuffer.append("              ) A");
            sqlBuffer.append("        left join T_P_AO_ACC_SET B");
            sqlBuffer.append("          on COALESCE(A.S_ID, A.N_ID, A.U_ID) = B.C_IDEN");
            // A line matches when at least one flag is TRUE and every other flag either equals it
            // or is blank. For example, a summary match with no note or usage keyword qualifies,
            // but a summary match with a failed note keyword does not.
            sqlBuffer.append("       WHERE (C_SUMMARY_FLAG LIKE 'TRUE%' AND C_SUMMARY_FLAG = C_NOTE_FLAG AND C_SUMMARY_FLAG = C_USAGE_FLAG)");
            sqlBuffer.append("          OR (C_SUMMARY_FLAG LIKE 'TRUE%' AND C_SUMMARY_FLAG = C_NOTE_FLAG AND C_USAGE_FLAG = ' ')");
            sqlBuffer.append("          OR (C_SUMMARY_FLAG LIKE 'TRUE%' AND C_SUMMARY_FLAG = C_USAGE_FLAG AND C_NOTE_FLAG = ' ')");
            sqlBuffer.append("          OR (C_SUMMARY_FLAG LIKE 'TRUE%' AND C_NOTE_FLAG = C_USAGE_FLAG AND C_NOTE_FLAG = ' ')");
            sqlBuffer.append("          OR (C_NOTE_FLAG LIKE 'TRUE%' AND C_SUMMARY_FLAG = C_NOTE_FLAG AND C_USAGE_FLAG = ' ')");
            sqlBuffer.append("          OR (C_NOTE_FLAG LIKE 'TRUE%' AND C_NOTE_FLAG = C_USAGE_FLAG AND C_SUMMARY_FLAG = ' ')");
            sqlBuffer.append("          OR (C_NOTE_FLAG LIKE 'TRUE%' AND C_SUMMARY_FLAG = C_USAGE_FLAG AND C_USAGE_FLAG = ' ')");
            sqlBuffer.append("          OR (C_USAGE_FLAG LIKE 'TRUE%' AND C_SUMMARY_FLAG = C_USAGE_FLAG AND C_NOTE_FLAG = ' ')");
            sqlBuffer.append("          OR (C_USAGE_FLAG LIKE 'TRUE%' AND C_NOTE_FLAG = C_USAGE_FLAG AND C_SUMMARY_FLAG = ' ')");
            sqlBuffer.append("          OR (C_USAGE_FLAG LIKE 'TRUE%' AND C_SUMMARY_FLAG = C_NOTE_FLAG AND C_NOTE_FLAG = ' ')) A");
            sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC B ON A.C_CA_CODE = B.C_CA_CODE");
            // Among accounts of the same organisation and account number, RANK by descending
            // cash-account code keeps the top one, so the highest code is chosen.
            sqlBuffer.append(" LEFT JOIN (SELECT * FROM (SELECT A.*,RANK() OVER(PARTITION BY C_ORG_CODE, C_OPEN_ACC_NO ORDER BY C_CA_CODE DESC) AS ROW_NUMBER ");
            sqlBuffer.append("  FROM (SELECT C_ORG_CODE, C_OPEN_ACC_NO, C_CA_CODE FROM T_C_CP_FUND_ACC A");
            sqlBuffer.append("      WHERE A.C_ACCOUNT_TYPE = 'CPZH_TGH'");
            sqlBuffer.append("        AND A.N_CHECK_STATE = 1");
            sqlBuffer.append("        AND ? BETWEEN A.D_BEGIN AND A.D_END");
            sqlBuffer.append("        AND A.C_PORT_CODE = ?) A");
            sqlBuffer.append("   ) WHERE ROW_NUMBER =1 ) ACC");
            sqlBuffer.append("  ON A.C_TRUSTEE = ACC.C_ORG_CODE");
            sqlBuffer.append("  AND A.C_ACC_NO = ACC.C_OPEN_ACC_NO");
            sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC C");
            sqlBuffer.append("   ON ACC.C_CA_CODE = C.C_CA_CODE");
            sqlBuffer.append(" LEFT JOIN (SELECT * FROM (SELECT A.*,RANK() OVER(PARTITION BY C_ORG_CODE, C_OPEN_ACC_NO ORDER BY C_CA_CODE DESC) AS ROW_NUMBER ");
            sqlBuffer.append("  FROM (SELECT C_ORG_CODE, C_OPEN_ACC_NO, C_CA_CODE FROM T_C_CP_FUND_ACC A");
            sqlBuffer.append("      WHERE A.C_ACCOUNT_TYPE = 'CPZH_TGH'");
            sqlBuffer.append("        AND A.N_CHECK_STATE = 1");
            sqlBuffer.append("        AND ? BETWEEN A.D_BEGIN AND A.D_END");
            sqlBuffer.append("        AND A.C_PORT_CODE != ?) A");
            sqlBuffer.append("   ) WHERE ROW_NUMBER =1 ) ACC_O");
            sqlBuffer.append("   ON A.C_TRUSTEE = ACC_O.C_ORG_CODE");
            sqlBuffer.append("  AND A.C_ACC_NO = ACC_O.C_OPEN_ACC_NO");
            sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC D");
            sqlBuffer.append("    ON ACC_O.C_CA_CODE = D.C_CA_CODE");
            // Six values: port and date for the statement lines, date and port for the
            // own-portfolio accounts, then date and port for accounts of other portfolios.
            Object[] paramsList = {port, accDate, accDate, port, accDate, port};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), paramsList);
            rs = pst.executeQuery();
            //查询科目资金余额用的库存日期
            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, YssFun.addDay(accDate, -1));
            // Lines whose bank account resolves to no cash account, in this or another portfolio,
            // produce no trade.
            while (rs.next()) {
                //现金账户为空时跳过
                if (StringUtil.IsNullOrEmptyT(rs.getString("C_CA_CODE"))) {
                    continue;
                }
                PaySettTrade paySettleTradePojo = new PaySettTrade();
                paySettleTradePojo.setC_PORT_CODE(port);
                paySettleTradePojo.setC_IE_CODE(rs.getString("C_IE_CODE"));
                paySettleTradePojo.setC_TD_TYPE("ZFJZ");
                BigDecimal N_DEBIT = rs.getBigDecimal("N_DEBIT") == null ? BigDecimal.ZERO : rs.getBigDecimal("N_DEBIT");
                BigDecimal N_CREDIT = rs.getBigDecimal("N_CREDIT") == null ? BigDecimal.ZERO : rs.getBigDecimal("N_CREDIT");
                // Debit lines are receipts and credit lines payments. A line with neither amount
                // above zero keeps no income/expense type.
                if (N_DEBIT.compareTo(BigDecimal.ZERO) > 0) { //借方金额大于0的为收款
                    paySettleTradePojo.setC_DV_SZ_TYPE("SZLX_SK");
                } else if (N_CREDIT.compareTo(BigDecimal.ZERO) > 0) { //贷方金额大于0的为付款
                    paySettleTradePojo.setC_DV_SZ_TYPE("SZLX_FK");
                }
                // The statement date becomes the trade date, which deleteZHMXHistory and
                // checkPaySettleTrade match against the accounting date.
                paySettleTradePojo.setD_TRADE(rs.getString("D_T_DATE"));
                paySettleTradePojo.setC_DAI_CODE("HBZJ");
                if (!StringUtil.IsNullOrEmptyT(rs.getString("C_DC_CODE"))) {
                    paySettleTradePojo.setC_DC_CODE(rs.getString("C_DC_CODE"));
                }
                paySettleTradePojo.setN_MONEY_ACC(N_DEBIT);
                paySettleTradePojo.setN_MONEY_PAY(N_CREDIT);

                if (!StringUtil.IsNullOrEmptyT(rs.getString("C_CA_CODE"))) {
                    paySettleTradePojo.setC_CA_CODE(rs.getString("C_CA_CODE"));
                } else {
                    logWarMsg(port, accDate, CommInfoType.CA_NULL,
                            "账户明细查询中，银行账户=【" + rs.getString("C_ACC_NO") + "】 在【产品账户信息】中未找到对应的现金账户，需要维护。", null);
                }

                if (!StringUtil.IsNullOrEmptyT(rs.getString("C_DV_ACC_TYPE"))) {
                    paySettleTradePojo.setC_DV_ACC_TYPE(rs.getString("C_DV_ACC_TYPE"));
                }
                //付代码为空时不做运营收支处理
                if (!StringUtil.IsNullOrEmptyT(rs.getString("C_FEE_CODE"))) {
                    // Only YYSZ and QTFY lines with a fee code get a payable. It is capped at the
                    // previous day's YFK_YYF balance when an active fee setting exists, and is
                    // zero otherwise.
                    paySettleTradePojo.setC_FEE_CODE(rs.getString("C_FEE_CODE"));
                    if (paySettleTradePojo.getC_IE_CODE().equals("YYSZ") || paySettleTradePojo.getC_IE_CODE().equals("QTFY")) {
                        if (checkYYSZSettle(port, YssFun.addDay(rs.getDate("D_T_DATE"), -1), paySettleTradePojo.getC_FEE_CODE())) {
                            BigDecimal yyfyBal = getYyfyBal(port, YssFun.addDay(rs.getDate("D_T_DATE"), -1), paySettleTradePojo.getC_FEE_CODE());
                            // Example: balance 300 and credit 500 give a payable of 300; balance
                            // 800 and credit 500 give 500.
                            if (yyfyBal.compareTo(N_CREDIT) < 0) {
                                paySettleTradePojo.setN_MONEY_COP(yyfyBal);
                            } else {
                                paySettleTradePojo.setN_MONEY_COP(N_CREDIT);
                            }
                        } else {
                            // Without an active fee setting the payable is zero, so only the paid
                            // amount is recorded.
                            paySettleTradePojo.setN_MONEY_COP(BigDecimal.ZERO);
                        }
                    }
                }
                // Summary, note and usage are joined with a vertical bar, skipping blank parts.
                // Example: summary and usage only give summary|usage.
                String c_desc = "";
                if (!StringUtil.IsNullOrEmptyT(rs.getString("C_SUMMARY"))) {
                    c_desc = rs.getString("C_SUMMARY");
                }
                if (!StringUtil.IsNullOrEmptyT(rs.getString("C_NOTE"))) {
                    if (!StringUtil.IsNullOrEmptyT(c_desc)) {
                        c_desc = c_desc + "|" + rs.getString("C_NOTE");
                    } else {
                        c_desc = rs.getString("C_NOTE");
                    }
                }
                if (!StringUtil.IsNullOrEmptyT(rs.getString("C_USAGE"))) {
                    if (!StringUtil.IsNullOrEmptyT(c_desc)) {
                        c_desc = c_desc + "|" + rs.getString("C_USAGE");
                    } else {
                        c_desc = rs.getString("C_USAGE");
                    }
                }
                paySettleTradePojo.setC_DESC(c_desc);
                // Data flag YS marks these rows for deleteZHMXHistory on the next run.
                paySettleTradePojo.setC_DATA_IDF("YS");
                paySettleTradePojo.setModifier(ContextFactory.getContext()
                        .getUserCode());
                paySettleTradePojo.setModifyDate(YssFun
                        .formatDatetime(new Date()));
                paySettleTradePojo.setAuditState(1);// 审核状态为已审核
                paySettleTradePojo.setAuditDate(YssFun
                        .formatDatetime(new Date()));
                paySettleTradePojo.setOperator(ContextFactory.getContext()
                        .getUserCode());
                if (!StringUtil.IsNullOrEmptyT(rs.getString("C_DV_ACC_TYPE_CASH"))) {
                    paySettleTradePojo.setC_DV_ACC_TYPE_I(rs.getString("C_DV_ACC_TYPE_CASH"));
                }
                //设置中未录入现金账户时只记录警告
                if (!StringUtil.IsNullOrEmptyT(rs.getString("C_CA_CODE_CASH"))) {
                    // The setting's own cash account becomes the counter account. For ZJLX it also
                    // supplies the receivable, taken from that account's YSLX_ZJ balance.
                    paySettleTradePojo.setC_CA_CODE_I(rs.getString("C_CA_CODE_CASH"));

                    if (paySettleTradePojo.getC_IE_CODE().equals("ZJLX")) {
                        // Uses the previous day's stock date computed before the loop, so balances
                        // come from the day before the statement.
                        BigDecimal caStock = getCaStock(stockDate, accDate, paySettleTradePojo.getC_CA_CODE_I(), port);
                        paySettleTradePojo.setN_MONEY_REC(caStock);
                    }
                } else {
                    logWarMsg(port, accDate, CommInfoType.CA_NULL,
                            "账户明细查询中，对方账户=【" + rs.getString("C_OPP_ACC_NO") + "】 在【产品账户信息】中未找到对应的现金账户，需要维护。", null);
                }

                zfjzTrade.add(paySettleTradePojo);
            }
            //删除历史账户明细交易后检查是否存在重复流水
            deleteZHMXHistory(port, accDate);
            // Because the earlier YS rows are already gone, any match found by checkPaySettleTrade
            // comes from rows stored by other paths, and is only reported as a warning.
            if (zfjzTrade.size() > 0) {
                checkPaySettleTrade(port, accDate, zfjzTrade);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return zfjzTrade;
    }

    /**
     * Returns the YFK_YYF balance for the fee on the given date, signed by the item's fund
     * direction. A missing row or a failed query gives zero.
     */
    private BigDecimal getYyfyBal(String port, Date tradeDate, String feeCode) throws SQLException {
        BigDecimal bal = BigDecimal.ZERO;
        PreparedStatement pstmt = null;
        ResultSet rSet = null;
        try {
            StringBuffer buffer = new StringBuffer();
            // N_PORT_MONEY times N_FUND_WAY applies the item's sign; NVL turns a NULL product into
            // zero.
            buffer.append(" SELECT NVL(T.N_PORT_MONEY * B.N_FUND_WAY,0) AS N_PORT_MONEY FROM T_D_AI_STOCK T,T_S_DAI_ITEM B WHERE T.C_DAI_CODE = B.C_DAI_CODE AND T.C_PORT_CODE = ?  ");
            buffer.append(" AND T.C_FEE_CODE = ? AND T.D_STOCK = ? ");
            buffer.append(" AND T.C_DAI_CODE='YFK_YYF' ");
            pstmt = getDbConn().prepareStatement(buffer.toString());
            pstmt.setString(1, port);
            pstmt.setString(2, feeCode);
            pstmt.setDate(3, new java.sql.Date(tradeDate.getTime()));
            rSet = pstmt.executeQuery();
            // Only the first row is used when several stock rows match.
            if (rSet.next()) {
                bal = rSet.getBigDecimal("N_PORT_MONEY");
            }
        } catch (Exception ex) {
            // Failures are logged and not rethrown, so the caller sees zero and caps the payable
            // at zero.
            logger.log("查询前一日应付运营费用余额失败!", ex);
        } finally {
            DBUtils.cleanUp(rSet, pstmt);
        }
        return bal;
    }

    /**
     * 判断系统是否有符合条件的应用费用设置
     *
     * @param port
     * @param tradeDate
     * @param feeCode
     * @return
     */
    public boolean checkYYSZSettle(String port, Date tradeDate,
                                   String feeCode) throws SQLException {
        // True when a checked fee setting for the portfolio and fee covers the date. Query
        // failures are logged and give false.
        boolean flag = false;
        PreparedStatement pstmt = null;
        ResultSet rSet = null;
        try {
            StringBuffer buffer = new StringBuffer();
            // Only existence is tested; the setting's contents are not read.
            buffer.append(" SELECT * FROM T_P_AB_INVE_FEE T WHERE T.C_PORT_CODE = ? ");
            buffer.append(" AND T.C_FEE_CODE = ? ");
            buffer.append(" AND ? BETWEEN T.D_BEGIN AND T.D_END AND T.N_CHECK_STATE = 1 ");
            pstmt = getDbConn().prepareStatement(buffer.toString());
            pstmt.setString(1, port);
            pstmt.setString(2, feeCode);
            pstmt.setDate(3, new java.sql.Date(tradeDate.getTime()));
            rSet = pstmt.executeQuery();
            if (rSet.next()) {
                flag = true;
            }
        } catch (Exception ex) {
            // Because errors are swallowed, a failing query makes the caller set a zero payable.
            logger.log("查询应用费用设置失败!", ex);
        } finally {
            DBUtils.cleanUp(rSet, pstmt);
        }
        return flag;
    }

    /**
     * 判断关键字维护中生成的收支结转的流水是否已经存在
     * 如果存在，则需要记录WARN日志
     */
    public void checkPaySettleTrade(String port, Date accDate, List<BasePojo> allTrades)
            throws SQLException {
        // Warns for each new keyword-matched trade whose item and fee code already have an HBZJ
        // ZFJZ row on the accounting date; it does not remove either row.
        PreparedStatement pstmt = null;
        ResultSet rSet = null;
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append(" SELECT A.*,B.C_IE_NAME as C_IE_NAME,C.C_FEE_NAME as C_FEE_NAME FROM T_D_AC_TRADE_SETT A ");
            buffer.append(" LEFT JOIN T_S_IE_ITEM B ON A.C_IE_CODE = B.C_IE_CODE ");
            buffer.append(" LEFT JOIN T_P_BI_IE C ON A.C_FEE_CODE = C.C_FEE_CODE ");
            // All data flags are searched, so after deleteZHMXHistory only rows from other sources
            // can match.
            buffer.append(" WHERE A.C_PORT_CODE = ? /*AND A.C_DATA_IDF = 'YS'*/ AND A.D_TRADE = ? ");
            buffer.append(" AND A.C_TD_TYPE = 'ZFJZ' AND A.C_IE_CODE = ? AND A.C_FEE_CODE = ? AND A.C_DAI_CODE = 'HBZJ' ");
            // One prepared statement is reused for every trade, rebinding its parameters on each
            // pass.
            pstmt = this.getDbConn().prepareStatement(buffer.toString());
            for (BasePojo onePojo : allTrades) {
                PaySettTrade paySettTrade = (PaySettTrade) onePojo;
                Object[] paramsList = {port, accDate, paySettTrade.getC_IE_CODE(), paySettTrade.getC_FEE_CODE()};
                QueryRunner.setPreStatementParams(pstmt, paramsList);
                rSet = pstmt.executeQuery();
                // Only the first matching row is reported per trade, and its stored amounts appear
                // in the warning.
                if (rSet.next()) {
                    String feeName = rSet.getString("C_FEE_NAME") == null ? " " : rSet.getString("C_FEE_NAME");
                    logWarMsg(port, accDate, CommInfoType.CA_NULL,
                            "根据映射新增收支项目=【" + rSet.getString("C_IE_NAME") + "】，收支代码 = 【" + feeName + "】,应付金额 = 【" + rSet.getBigDecimal("N_MONEY_COP") + "】，支付金额= 【" + rSet.getBigDecimal("N_MONEY_PAY") + "】的流水与系统库存流水重复",
                            null);
                }
            }

        } catch (Exception ex) {
            logger.log("查询收支结转数据失败!", ex);
        } finally {
            DBUtils.cleanUp(rSet, pstmt);
        }
    }

    /**
     * Writes a warning for the portfolio and date to the detail log. detailLog must be set, as
     * autoProcess does, or the last line throws.
     */
    public void logWarMsg(String port, Date accDate, CommInfoType infoId,
                          String msg, List<BEN_RECORD_DETAIL_FUN> operation) {
        LogInfoBuilder logBuilder = new LogInfoBuilder();
        InfoPlaceHolder placeHolder = new InfoPlaceHolder();
        placeHolder.setPortCode(port);
        placeHolder.setAccDate(YssFun.formatDate(accDate));
        placeHolder.setCommMsg(msg);
        logBuilder.buildCommonInfo(infoId, placeHolder);
        // operation is passed through unchanged; callers in this class pass null.
        this.detailLog.createWarnInfoTableLog(logBuilder, operation);
    }

    /**
     * Returns the portfolio-currency YSLX_ZJ balance of one cash account, or zero when no row is
     * found; query failures are logged and rethrown.
     */
    private BigDecimal getCaStock(Date stockDate, Date accDate, String caCode, String port) throws Exception {
        PreparedStatement pstt = null;
        ResultSet rst = null;
        BigDecimal caStock = BigDecimal.ZERO;
        try {
            GroupCondition groupCondition = new GroupCondition(GroupCondition.CommonUseScene.CASH_STOCK_STATS);
            String mysql = "";
            // The cash stock statistics SQL is extended with the YSLX_ZJ item and a cash-account
            // placeholder; that placeholder appears once per group of the array below.
            mysql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, "  AND A.C_DAI_CODE = 'YSLX_ZJ'  and A.C_CA_CODE = ? ");
            // Layout: port, stock date and account; then twice port, stock date, the day before
            // accDate, and account.
            Object[] sqlPars = {port, stockDate, caCode, port, stockDate, YssFun.addDay(accDate, -1), caCode, port, stockDate, YssFun.addDay(accDate, -1), caCode};
            pstt = QueryRunner.preparedStatement(getDbConn(), mysql, sqlPars);
            rst = pstt.executeQuery();
            if (rst.next()) {
                caStock = rst.getBigDecimal("N_PORT_MONEY");
            }
        } catch (Exception e) {
            logger.log("查询账户科目余额失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rst, pstt);
        }
        return caStock;
    }

    /**
     * Attaches the setting's detail lines to a YYSZ trade. A setting with no lines leaves the
     * trade unchanged.
     */
    private void autoTradeDetail(BasePojo zfjz, String id) {
        PaySettTrade paySettTrade = (PaySettTrade) zfjz;
        PaySettDetailDao detailDao = new PaySettDetailDao(DbPoolFactory.getInstance().getPool(), new PaySettDetailSqlBuilder());
        List<String> lstRelaId = new ArrayList<>();
        lstRelaId.add(id);
        // The DAO returns the lines grouped by setting id; only the entry for this id is
        // converted.
        HashMap<String, List<PaySettDetail>> map = detailDao.queryByRelaId(lstRelaId);
        if (map == null || map.isEmpty()) {
            return;
        } else {
            List<PaySettDetail> paySettDetailList = map.get(id);
            this.settDetailConvertSettTradeDetail(paySettDetailList, paySettTrade);
        }
    }

    /**
     * 将结转设置中的运营费用占比转换成交易数据中的运营费用明细，最后一条明细轧差
     *
     * @param paySettDetailList
     */
    private void settDetailConvertSettTradeDetail(List<PaySettDetail> paySettDetailList, PaySettTrade paySettTrade) {
        // Each line's amount is its rate times the trade's paid amount, rounded to two places. The
        // last line then takes the remainder, so the lines always add up to the paid amount.
        if (paySettDetailList == null || paySettDetailList.size() == 0) {
            return;
        }

        // Existing lines on the trade are kept and the new lines are appended after them, so the
        // remainder step covers the whole list.
        List<PaySettTradeDetail> listDetail = paySettTrade.getListDetail();
        if (listDetail == null) {
            listDetail = new ArrayList<>(paySettDetailList.size());
        }
        for (PaySettDetail paySettDetail : paySettDetailList) {
            PaySettTradeDetail paySettTradeDetail = new PaySettTradeDetail();
            paySettTradeDetail.setId(null);
            paySettTradeDetail.setC_IDEN_RELA(null);
            paySettTradeDetail.setN_RATE(paySettDetail.getN_RATE());
            paySettTradeDetail.setC_OFFSET_BALANCE(paySettDetail.getC_OFFSET_BALANCE());
            // Example: paid 100 with three lines at rate 1/3 gives 33.33 each before the remainder
            // step.
            double money = YssD.round(YssD.mul(paySettTrade.getN_MONEY_PAY(), paySettDetail.getN_RATE()),2);
            paySettTradeDetail.setN_MONEY(new BigDecimal(money));
            paySettTradeDetail.setC_DV_SETTLE_TYPE(paySettDetail.getC_DV_SETTLE_TYPE());
            paySettTradeDetail.setC_DAI_CODE(paySettDetail.getC_DAI_CODE());
            paySettTradeDetail.setC_DTA_CODE(paySettDetail.getC_DTA_CODE());
            paySettTradeDetail.setC_DV_ISSUE_MODE(paySettDetail.getC_DV_ISSUE_MODE());
            paySettTradeDetail.setC_DV_VAR_DUR(paySettDetail.getC_DV_VAR_DUR());
            paySettTradeDetail.setC_DV_INVEST_CLS(paySettDetail.getC_DV_INVEST_CLS());
            paySettTradeDetail.setC_PORT_CLS_CODE(paySettDetail.getC_PORT_CLS_CODE());
            // Lines posted to HBZJ take the trade's cash account and look up its type. Other lines
            // keep the account and type stored on the setting line.
            if (AccountItems.HBZJ.name().equals(paySettDetail.getC_DAI_CODE())) {
                paySettTradeDetail.setC_CA_CODE(paySettTrade.getC_CA_CODE());
                paySettTradeDetail.setC_DV_ACC_TYPE(getAccTypeByCaCode(paySettTrade.getC_CA_CODE()));
            } else {
                paySettTradeDetail.setC_CA_CODE(paySettDetail.getC_CA_CODE());
                paySettTradeDetail.setC_DV_ACC_TYPE(paySettDetail.getC_DV_ACC_TYPE());
            }

            paySettTradeDetail.setC_SEC_CODE(paySettDetail.getC_SEC_CODE());
            paySettTradeDetail.setC_FEE_CODE(paySettDetail.getC_FEE_CODE());
            paySettTradeDetail.setC_NET_CODE(paySettDetail.getC_NET_CODE());
            paySettTradeDetail.setC_MKT_CODE(paySettDetail.getC_MKT_CODE());
            paySettTradeDetail.setC_SEC_VAR_CODE(paySettDetail.getC_SEC_VAR_CODE());
            paySettTradeDetail.setC_DV_FEE_TYPE(paySettDetail.getC_DV_FEE_TYPE());
            paySettTradeDetail.setC_DS_CODE(paySettDetail.getC_DS_CODE());
            paySettTradeDetail.setC_TD_CHAN_CODE(paySettDetail.getC_TD_CHAN_CODE());
            paySettTradeDetail.setC_DC_CODE(paySettDetail.getC_DC_CODE());
            listDetail.add(paySettTradeDetail);
        }
        // The paid amount is read after every line was added; the lines are not recomputed if it
        // changes later.
        BigDecimal beforeMoney = BigDecimal.ZERO;
        BigDecimal n_MONEY_PAY = paySettTrade.getN_MONEY_PAY();
        // Sums every line except the last.
        for (int i = 0; i < listDetail.size() - 1; i++) {
            beforeMoney = YssD.addD(beforeMoney, listDetail.get(i).getN_MONEY());
        }
        // Continuing the example: 100 − (33.33 + 33.33) = 33.34 for the last line, so rounding
        // differences all land on it.
        listDetail.get(listDetail.size() - 1).setN_MONEY(YssD.subD(n_MONEY_PAY, beforeMoney));
        paySettTrade.setListDetail(listDetail);
    }


    /**
     * Looks up a cash account's type. No matching account, or a failed query, returns an empty
     * string.
     */
    private String getAccTypeByCaCode(String c_CA_CODE) {
        String sql = " select c_dv_acc_type from T_P_BI_CASH_ACC where c_ca_Code=? ";
        PreparedStatement pst = null;
        ResultSet rs = null;
        // Despite its name, the variable holds the account type, not the account code.
        String c_ca_code = "";
        try {
            pst = getDbConn().prepareStatement(sql);
            pst.setString(1, c_CA_CODE);
            rs = pst.executeQuery();
            // Only the first row is read if the code appears more than once.
            if (rs.next()) {
                c_ca_code = rs.getString("c_dv_acc_type");
            }
        } catch (SQLException e) {
            // 查询失败时返回空的账户类型
        } finally {
            try {
                DBUtils.cleanUp(rs, pst);
            } catch (Exception e) {
                logger.log(e.getMessage(), e);
            }
        }
        return c_ca_code;
    }
}
