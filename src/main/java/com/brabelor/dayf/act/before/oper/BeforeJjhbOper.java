/*
 * Generates principal-repayment trade rows for fund and wealth-management holdings, meaning
 * securities whose variety code starts with JJ or LC. beforeBusinessOper loads the security and
 * market caches into the two fields. If the fund arrival parameter is ZHEN, it first inserts
 * events whose payment date has today as its previous working day (the advance path), and then it
 * inserts events whose ex-date is today. Both queries join holdings to entitlement rows and to
 * repayment schedule periods, and they skip events that already have a trade in T_D_AC_TRADE_IVT.
 * insertTrades sums historical repayments per security, turns each entity into an EtfMainTrade and
 * writes it on the shared connection. deleteHistory and deleteByRelaId clear earlier generated
 * rows and the accrual rows linked to them.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.cache.MktCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.etfmaintrade.service.impl.TradeDataCommonService;
import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.para.co.fipay.pojo.FiPay;
import com.brabelor.pub.func.fi.adm.AdmFiHistoryPay;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.support.comm.pojo.TdSettCa;

import dataservice.comm.pojo.SecBase;
import dataservice.service.ISettCaDataService;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 基金还本付息业务前置处理
 *
 */
public class BeforeJjhbOper extends AbBeforeBusinessOper
{
    /**
     * Security cache, null until beforeBusinessOper assigns it; getHdayCodeBySec and
     * getDcCodeBySec dereference it, so neither may run before that call.
     */
    private SecBaseCache secCache = null;

    /**
     * Market cache, assigned in beforeBusinessOper alongside secCache and read only by
     * getHdayCodeBySec to turn a market code into a holiday calendar code.
     */
    private MktCache mktCache = null;

    /**
     * 按照参数实例化，设置当前账套和核算日期
     *
     * @param port
     * @param accDate
     */

    public BeforeJjhbOper(String port, Date accDate) {
        super(port, accDate);
    }

    /**
     * 删除历史自动产生的交易数据
     *
     * @param port
     * @param accDate
     * @param dataType
     * @throws SQLException
     */

    @Override
    public void deleteHistory(String port, Date accDate, String dataType) throws SQLException {

        PreparedStatement pst = null;
        try {
            // Removes generated rows by the keys buildHbfxPojo writes: D_INS_BEGIN holds the
            // accounting date and C_DATA_IDF holds DATA_IDF_S. Passing that identifier clears one
            // day's output, and the NOT EXISTS check then lets a rerun insert it again.
            String deleteSql = " DELETE FROM T_D_AC_TRADE_IVT WHERE C_DT_CODE = 'JJJY_HBFX' AND C_PORT_CODE = ? AND D_INS_BEGIN = ?  AND C_DATA_IDF = ?";
            pst = getDbConn().prepareStatement(deleteSql);
            Object[] paramsList = { port, accDate, dataType };
            QueryRunner.setPreStatementParams(pst, paramsList);
            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log("核算理财还本付息前置处理：删除历史自动产生的理财还本交易数据失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }
    }


    /**
     * 生成还本付息交易数据，设置交易日期、清算日期以及到款日期
     *
     * @param port
     * @param accDate
     * @param businessType
     * @throws Exception
     */

    @Override
    public void beforeBusinessOper(String port, Date accDate, String businessType)
            throws Exception {
        try {
            // The caches must be loaded before any list is built, because insert(),
            // getSettleDateByParam's callers and buildHbfxPojo look up holiday and currency codes
            // through them.
            secCache = (SecBaseCache) CacheManager.getInstance().getCache(
                    CacheGroup.SECBASE);
            mktCache = (MktCache) CacheManager.getInstance().getCache(
                    CacheGroup.MKT);
            //参数为是时，先插入提前到账的还本付息交易
            if (VocabularyConsts.ZHEN.equals(actParams.actSummaryParams
                    .get(VocabularyConsts.CO_FH_DZCL_JJ))) {
                // This advance path picks events whose ex-date falls after the working day before
                // payment. insert() later drops JJ events matching that same condition on their
                // ex-date, so the two paths split the events between them.
                List<SecTradeEntity> secList = getAdvancedInsertSecList();
                if (secList.isEmpty()) {
                } else {
                    insertTrades(secList);
                }
            }

            // The ex-date path, like the advance path, reads the port and accDate fields set by
            // the constructor rather than this method's arguments.
            List<SecTradeEntity> secList = getInsertSecList();
            // Returning early on an empty list keeps insertTrades and its batch history lookup
            // from running with no codes.
            if (secList.isEmpty()) {
                return;
            } else {
                insertTrades(secList);
            }
        } catch (Exception e) {
            logger.log("核算债券还本付息前置处理：业务处理失败", e);
            throw e;
        }
    }

    /**
     * 查询当天持有的基金、理财证券列表，关联证券分配信息，筛选出到账日前一工作日为当天的证券
     *
     * @return
     * @throws Exception
     */

    private List<SecTradeEntity> getAdvancedInsertSecList() throws Exception {
        List<SecTradeEntity> secList = new ArrayList<SecTradeEntity>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        try {
            // The NOT EXISTS subquery refers to the outer SEC alias and holds one port
            // placeholder, so it is appended last and bound by the final parameter.
            String notExistsSql = buildTradeNotExistsSql();
            GroupCondition groupCondition = new GroupCondition(
                    GroupCondition.CommonUseScene.SEC_STOCK_STATS);
            // Holdings come from the stock statistics SQL, restricted to the ZQTZ_CB item and to
            // JJ or LC varieties.
            String stockSql = StockStatsSqlWrapper.getCommonStockStatsSql(
                    groupCondition,
                    " AND A.C_DAI_CODE = 'ZQTZ_CB' AND (A.C_SEC_VAR_CODE LIKE 'JJ%' OR A.C_SEC_VAR_CODE LIKE 'LC%')  ");

            buffer.append(" SELECT SEC.N_AMOUNT, SEC.N_ORIG_MONEY, SEC.N_PORT_MONEY, ");
            buffer.append(" SEC.C_SEC_CODE, SEC.C_SEC_VAR_CODE, ");
            buffer.append(" SEC.C_DC_CODE, SEC.C_MKT_CODE, ");
            buffer.append(" SEC.C_DV_INVEST_CLS, SEC.C_DV_ISSUE_MODE, ");
            buffer.append(" SEC.C_DTA_CODE, SEC.D_REG, SEC.D_EXR, SEC.D_FINAL, SEC.N_EQU_RATIO_AT, ");
            buffer.append(" SEC.N_EQU_RATIO_PT, SEC.C_EQU_DC_CODE, SEC.N_REM_COR, SEC.N_REPAY_AMOUNT, ");
            buffer.append(" SEC.NEXT_REM_COR, SEC.D_AI_END, SEC.N_FV_ISSUE, SEC.D_BEGIN ");

            buffer.append(" FROM ( ");

            buffer.append(" SELECT F.N_AMOUNT, F.N_ORIG_MONEY, F.N_PORT_MONEY, ");
            buffer.append(" F.C_SEC_CODE, F.C_SEC_VAR_CODE, F.C_DC_CODE, ");
            buffer.append(" F.C_MKT_CODE, F.C_DV_INVEST_CLS, F.C_DV_ISSUE_MODE, ");
            buffer.append(" F.C_DTA_CODE, EQU.D_EXR, EQU.D_FINAL, EQU.N_EQU_RATIO_AT, ");
            buffer.append(" EQU.N_EQU_RATIO_PT, EQU.C_EQU_DC_CODE, ");
            buffer.append(" NPAY.N_REM_COR AS NEXT_REM_COR, NPAY.N_REPAY_AMOUNT, PAY.D_BEGIN,");
            buffer.append(" PAY.N_REM_COR, EQU.D_AI_END, EQU.N_FV_ISSUE, EQU.D_REG ");

            buffer.append(" FROM ( ");
            buffer.append(stockSql);
            buffer.append(" ) F ");

            buffer.append(" JOIN ( SELECT A.D_REG, A.D_EXR, A.D_FINAL, A.N_EQU_RATIO_AT, A.N_EQU_RATIO_PT, ");
            buffer.append(" A.C_SEC_CODE, SV.C_MKT_CODE, SV.N_FV_ISSUE, SV.D_AI_END, A.C_DC_CODE AS C_EQU_DC_CODE FROM T_D_MP_SEC_EQU A ");

            buffer.append(" JOIN (SELECT C_SEC_CODE, C_MKT_CODE, D_AI_END , N_FV_ISSUE ");
            buffer.append(" FROM T_P_SV_SEC_BASE WHERE  (C_SEC_VAR_CODE LIKE 'JJ%' OR C_SEC_VAR_CODE LIKE 'LC%') AND N_CHECK_STATE = 1 ");
            buffer.append(" ) SV ON SV.C_SEC_CODE = A.C_SEC_CODE ");

            buffer.append(" WHERE A.C_DS_CODE = 'DJPX_FHPX' AND A.N_CHECK_STATE = 1 AND ");
            // Keeps entitlement rows whose payment date D_FINAL has today as its previous working
            // day in the security's market, and whose ex-date D_EXR is later than that working
            // day.
            buffer.append(" A.D_EXR > GETDAY_MKT(SV.C_MKT_CODE,A.D_FINAL,-1,'W') ");
            buffer.append(" AND GETDAY_MKT(SV.C_MKT_CODE,A.D_FINAL,-1,'W') = ? ) EQU ");
            buffer.append(" ON F.C_SEC_CODE = EQU.C_SEC_CODE ");

            // PAY is the schedule period that ends on the register date and supplies D_BEGIN and
            // the remaining principal N_REM_COR. NPAY is the period that starts on the ex-date and
            // supplies NEXT_REM_COR and the repayment amount.
            buffer.append(" LEFT JOIN (SELECT DISTINCT C_SEC_CODE, D_END, D_BEGIN, ");
            buffer.append(" N_REM_COR, N_REPAY_AMOUNT FROM T_D_SV_FI_PAY) PAY ");
            buffer.append(" ON PAY.D_END = EQU.D_REG ");
            buffer.append(" AND PAY.C_SEC_CODE = F.C_SEC_CODE ");

            buffer.append(" LEFT JOIN (SELECT DISTINCT C_SEC_CODE, D_END, D_BEGIN, ");
            buffer.append(" N_REM_COR, N_REPAY_AMOUNT FROM T_D_SV_FI_PAY) NPAY ");
            buffer.append(" ON NPAY.D_BEGIN = EQU.D_EXR AND NPAY.C_SEC_CODE = F.C_SEC_CODE ");

            buffer.append(" ) SEC ");

            buffer.append(" WHERE NOT EXISTS ( ").append(notExistsSql)
                    .append(" ) ");

            // Comparisons with NULL are never true, so a row survives only when NPAY matched. It
            // then needs a non-zero repayment or a change in remaining principal, and an ex-date
            // no later than the accrual end date D_AI_END.
            buffer.append(" AND (SEC.N_REPAY_AMOUNT <> 0 OR SEC.N_REM_COR <> SEC.NEXT_REM_COR) AND SEC.D_EXR <= SEC.D_AI_END ");
            // The advance path takes holdings as of today, while getInsertSecList uses the day
            // before.
            Date stockDate = AdmStockStats.getStockDate(getDbConn(), port,
                    accDate);
            if (stockDate == null) {
                stockDate = AdmStockStats.getStockDateWhenNoStock(port, accDate);
            }

            // Values bind in the order the placeholders appear: the leading eight belong to the
            // stock statistics SQL, the accDate after them to the D_FINAL working-day filter, and
            // the last port to the NOT EXISTS subquery.
            Object[] sqlParams = { port, stockDate, port, stockDate, accDate,
                    port, stockDate, accDate, accDate, port };
            pst = QueryRunner.preparedStatement(getDbConn(),
                    buffer.toString(), sqlParams);
            rs = pst.executeQuery();
            while (rs.next()) {
                // Rows whose quantity and both money columns are all zero are dropped, so a zero
                // position yields no trade.
                if (rs.getDouble("N_AMOUNT") != 0
                        || rs.getDouble("N_ORIG_MONEY") != 0
                        || rs.getDouble("N_PORT_MONEY") != 0) {
                    SecTradeEntity secPojo = buildSecTradeEntity(rs);
                    secList.add(secPojo);
                }
            }
            return secList;
        } catch (SQLException e) {
            logger.log("核算理财还本付息前置处理：提前到账理财还本付息证券查询失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(buffer);
        }
    }

    /**
     * Maps one joined row onto the entity under reused setter names. Rate carries N_REPAY_AMOUNT,
     * price carries the register-period remaining principal and jyje carries the ex-date-period
     * one. TradeDate is the ex-date, dueSettFact the payment date and firstSettleDate PAY.D_BEGIN.
     * getDouble yields 0 for SQL NULL, so an unmatched PAY row gives price 0.
     */
    private SecTradeEntity buildSecTradeEntity(ResultSet rs) throws SQLException {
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
        secPojo.setIncome(rs.getDouble("N_EQU_RATIO_AT"));
        secPojo.setInterest(rs.getDouble("N_EQU_RATIO_PT"));
        secPojo.setRate(rs.getDouble("N_REPAY_AMOUNT"));
        secPojo.setJyje(rs.getDouble("NEXT_REM_COR"));
        secPojo.setPrice(rs.getDouble("N_REM_COR"));
        secPojo.setFirstSettleDate(rs.getDate("D_BEGIN"));
        secPojo.setSqQsk(rs.getDouble("N_FV_ISSUE"));
        return secPojo;
    }

    /**
     * Builds a correlated subquery on the outer SEC alias that finds an already checked JJJY_HBFX
     * trade for the same port, security and expected trade date. Its expected-date CASE must
     * compute the same D_TRADE as buildHbfxPojo, or reruns would add duplicates.
     */
    private String buildTradeNotExistsSql() {
        String sqlString = "";
        StringBuffer buffer = new StringBuffer();
        // Level flags of the ZQTZ_CB item decide which extra attributes count toward a duplicate;
        // with no entry for the item, only port, security and date are compared.
        HashMap<String, Integer> itemLevel = actParams.actLevel.get(AccountItems.ZQTZ_CB.name());
        buffer.append(" SELECT EN.* FROM T_D_AC_TRADE_IVT EN WHERE EN.C_PORT_CODE = ? ");
        buffer.append(" AND EN.C_DT_CODE = 'JJJY_HBFX' AND EN.C_SEC_CODE = SEC.C_SEC_CODE ");
        buffer.append(" AND EN.D_TRADE = ( ");
        // The expected trade date is the next working day when D_EXR falls on a holiday, the row
        // has no repayment amount and the configured handling is ZQ_HBFX_XYGZR; otherwise it is
        // D_EXR itself. When the parameter is unset, the literal comparison is always false, so
        // D_EXR is used.
        buffer.append(" CASE WHEN ISHOLIDAY(SEC.C_MKT_CODE, SEC.D_EXR ) = 1 AND NVL(SEC.N_REPAY_AMOUNT, 0) = 0");
        if (actParams.actSummaryParams.get(VocabularyConsts.AO_ZQ_HS_HBFX) != null) {
            buffer.append
                    (" AND '").append(actParams.actSummaryParams.get(VocabularyConsts.AO_ZQ_HS_HBFX)).append("' = 'ZQ_HBFX_XYGZR' THEN");
        } else {
            buffer.append(" AND 1 = 0 THEN");
        }
        buffer.append(" GETDAY_MKT(SEC.C_MKT_CODE, SEC.D_EXR, 1, 'W') ELSE SEC.D_EXR END )");
        buffer.append(" AND EN.N_CHECK_STATE = 1 ");
        if (itemLevel != null) {
            // Each flag equal to 1 adds one matching column, so holdings split by invest class,
            // issue mode or trade attribute are checked split by split.
            if (itemLevel.get("N_VAR_INV") == 1)
                buffer.append(" AND EN.C_DV_INVEST_CLS = SEC.C_DV_INVEST_CLS ");
            if (itemLevel.get("N_ISSUE") == 1)
                buffer.append(" AND EN.C_DV_ISSUE_MODE = SEC.C_DV_ISSUE_MODE ");
            if (itemLevel.get("N_CODE_DTA") == 1)
                buffer.append(" AND EN.C_DTA_CODE = SEC.C_DTA_CODE ");
        }
        sqlString = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        return sqlString;
    }

    /**
     * 生成还本付息交易数据并插入
     *
     * @param secList
     * @return
     * @throws Exception
     */

    private int insertTrades(List<SecTradeEntity> secList) throws Exception {
        List<EtfMainTrade> hbfxList = new ArrayList<EtfMainTrade>();

        // History sums are fetched once for the whole list before any trade is built. Every code
        // in secList gets a map entry, so buildHbfxPojo's containsKey check holds for each entity.
        HashMap<String, Double> rateMap = getRateSum(secList);

        for (SecTradeEntity secTradeEntity : secList) {
            EtfMainTrade tradePojo = buildHbfxPojo(secTradeEntity, rateMap);
            hbfxList.add(tradePojo);
        }
        TradeDataCommonService tradeService = new TradeDataCommonService();
        for (EtfMainTrade onePojo : hbfxList) {
            // Trades are inserted one at a time on the shared connection; the returned count is
            // not read by beforeBusinessOper.
            tradeService.insertTradeData(onePojo, getDbConn());
        }
        return hbfxList.size();
    }

    /**
     * 汇总各证券历史的还本金额
     *
     * @param secList
     * @return
     * @throws Exception
     */
    private HashMap<String, Double> getRateSum(List<SecTradeEntity> secList) throws Exception {
        HashMap<String, Double> rateMap = new HashMap<String, Double>();
        String secCodes = "";
        for (SecTradeEntity secTradeEntity : secList) {
            // Codes are joined with commas and the trailing comma is removed, so one batch query
            // serves all securities.
            secCodes += secTradeEntity.getSecCode() + ",";
        }

        secCodes = StringUtil.delLastSplitMark(secCodes, ",");
        AdmFiHistoryPay fiPay = new AdmFiHistoryPay();
        HashMap<String, List<FiPay>> fiPayMap = fiPay.getBatchHistoryPay(secCodes, getDbConn());
        // The map is keyed by code alone, so when two entities share a code the sum computed for
        // the later one replaces the earlier. A code without history gets 0, which leaves the
        // divisor in buildHbfxPojo at 1.
        for (SecTradeEntity secTradeEntity : secList) {
            if (fiPayMap.containsKey(secTradeEntity.getSecCode())) {
                rateMap.put(secTradeEntity.getSecCode(), sumHistoryRate(fiPayMap.get(secTradeEntity.getSecCode()), secTradeEntity));
            } else {
                rateMap.put(secTradeEntity.getSecCode(), 0d);
            }
        }
        return rateMap;
    }

    private List<SecTradeEntity> getInsertSecList() throws Exception {
        List<SecTradeEntity> secList = new ArrayList<SecTradeEntity>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = null;
        try {
            String notExistsSql = buildTradeNotExistsSql();

            GroupCondition groupCondition = new GroupCondition(
                    GroupCondition.CommonUseScene.SEC_STOCK_STATS);
            String stockSql = StockStatsSqlWrapper.getCommonStockStatsSql(
                    groupCondition, " AND A.C_DAI_CODE = 'ZQTZ_CB'");
            buffer = new StringBuffer();

            buffer.append(" SELECT SEC.N_AMOUNT, SEC.N_ORIG_MONEY, SEC.N_PORT_MONEY, ");
            buffer.append(" SEC.C_SEC_CODE, SEC.C_SEC_VAR_CODE, ");
            buffer.append(" SEC.C_DC_CODE, SEC.C_MKT_CODE, ");
            buffer.append(" SEC.C_DV_INVEST_CLS, SEC.C_DV_ISSUE_MODE, ");
            buffer.append(" SEC.C_DTA_CODE, SEC.D_EXR, SEC.D_FINAL, SEC.N_EQU_RATIO_AT, ");
            buffer.append(" SEC.N_EQU_RATIO_PT, SEC.C_EQU_DC_CODE, SEC.N_REM_COR, SEC.N_REPAY_AMOUNT, ");
            buffer.append(" SEC.NEXT_REM_COR, SEC.D_AI_END, SEC.N_FV_ISSUE, SEC.D_REG, SEC.D_BEGIN ");

            buffer.append(" FROM ( ");

            buffer.append(" SELECT F.N_AMOUNT, F.N_ORIG_MONEY, F.N_PORT_MONEY, ");
            buffer.append(" F.C_SEC_CODE, F.C_SEC_VAR_CODE, F.C_DC_CODE, ");
            buffer.append(" F.C_MKT_CODE, F.C_DV_INVEST_CLS, F.C_DV_ISSUE_MODE, ");
            buffer.append(" F.C_DTA_CODE, EQU.D_REG, EQU.D_EXR, EQU.D_FINAL, EQU.N_EQU_RATIO_AT, ");
            buffer.append(" EQU.N_EQU_RATIO_PT, EQU.C_EQU_DC_CODE, PAY.D_BEGIN, PAY.N_REM_COR,");
            buffer.append(" NPAY.N_REM_COR AS NEXT_REM_COR, NPAY.N_REPAY_AMOUNT, "); //NEXT_REM_COR为除权日所在付息期的剩余本金，N_REM_COR为登记日所在付息期的剩余本金
            buffer.append(" EQU.D_AI_END, EQU.N_FV_ISSUE ");

            buffer.append(" FROM ( ");
            buffer.append(stockSql);
            buffer.append(" ) F ");

            buffer.append(" JOIN ( SELECT A.D_REG, A.D_EXR, A.D_FINAL, A.N_EQU_RATIO_AT, A.N_EQU_RATIO_PT, ");
            buffer.append(" A.C_SEC_CODE, SV.C_MKT_CODE, SV.N_FV_ISSUE, SV.D_AI_END, A.C_DC_CODE AS C_EQU_DC_CODE FROM T_D_MP_SEC_EQU A ");
            buffer.append(" JOIN (SELECT C_SEC_CODE, C_MKT_CODE, D_AI_END , N_FV_ISSUE ");
            buffer.append(" FROM T_P_SV_SEC_BASE WHERE (C_SEC_VAR_CODE LIKE 'JJ%' OR C_SEC_VAR_CODE LIKE 'LC%') AND N_CHECK_STATE =1 ");
            buffer.append(" ) SV ON SV.C_SEC_CODE = A.C_SEC_CODE ");

            buffer.append(" WHERE A.C_DS_CODE = 'DJPX_FHPX' AND A.N_CHECK_STATE = 1 ");
            // Only entitlement rows whose ex-date is today are picked.
            buffer.append(" AND A.D_EXR =? ) EQU ");
            buffer.append(" ON F.C_SEC_CODE = EQU.C_SEC_CODE ");

            buffer.append(" LEFT JOIN (SELECT DISTINCT C_SEC_CODE, D_END, D_BEGIN, ");
            buffer.append(" N_REM_COR, N_REPAY_AMOUNT FROM T_D_SV_FI_PAY) PAY ");
            buffer.append(" ON PAY.D_END = EQU.D_REG ");
            buffer.append(" AND PAY.C_SEC_CODE = F.C_SEC_CODE ");

            buffer.append(" LEFT JOIN (SELECT DISTINCT C_SEC_CODE, D_END, D_BEGIN, ");
            buffer.append(" N_REM_COR, N_REPAY_AMOUNT FROM T_D_SV_FI_PAY) NPAY ");
            buffer.append(" ON NPAY.D_BEGIN = EQU.D_EXR AND NPAY.C_SEC_CODE = F.C_SEC_CODE ");

            buffer.append(" ) SEC ");

            buffer.append(" WHERE NOT EXISTS ( ").append(notExistsSql)
                    .append(" ) ");

            buffer.append(" AND (SEC.N_REPAY_AMOUNT <> 0 OR SEC.N_REM_COR <> SEC.NEXT_REM_COR) AND SEC.D_EXR <= SEC.D_AI_END ");

            // Holdings are taken as of the day before the accounting date, which here is the day
            // before the ex-date.
            Date stockDate = AdmStockStats.getStockDate(getDbConn(), port,
                    YssFun.addDay(accDate, -1));
            if (stockDate == null) {
                stockDate = AdmStockStats.getStockDateWhenNoStock(port, accDate);
            }

            // Placeholders bind in order: eight values for the stock statistics SQL, then accDate
            // for the ex-date filter, then port for the NOT EXISTS subquery.
            Object[] sqlParams = { port, stockDate, port, stockDate,
                    YssFun.addDay(accDate, -1), port, stockDate,
                    YssFun.addDay(accDate, -1), accDate, port };
            pst = QueryRunner.preparedStatement(getDbConn(),
                    buffer.toString(), sqlParams);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (rs.getDouble("N_AMOUNT") != 0
                        || rs.getDouble("N_ORIG_MONEY") != 0
                        || rs.getDouble("N_PORT_MONEY") != 0) {
                    SecTradeEntity secPojo = buildSecTradeEntity(rs);
                    // insert() can still reject a row when the arrival parameter of its variety is
                    // ZHEN.
                    if (insert(secPojo)) {
                        secList.add(secPojo);
                    }
                }
            }
            return secList;
        } catch (SQLException e) {
            logger.log("核算理财还本付息前置处理：查询证券列表失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    private EtfMainTrade buildHbfxPojo(SecTradeEntity secTradeEntity , HashMap<String, Double> rateMap) throws Exception {
        EtfMainTrade tradePojo = new EtfMainTrade();
        double tradeAmount = 0d;
        // With a repayment amount, the quantity is the holding times rate / (1 − historical sum).
        // That ratio is formatted to 4 decimals and the product to a whole number with the
        // JW_TRUNC mode. Example: 10000 units, rate 0.1 and history 0.2 give 0.1 / 0.8 = 0.125, so
        // the quantity is 1250.
        if (secTradeEntity.getRate() != 0
                && rateMap.containsKey(secTradeEntity.getSecCode())) {
            tradeAmount = YssFun.formatValue(
                    YssD.mul(secTradeEntity.getJysl(),
                            (YssFun
                                    .formatValue(YssD.div(secTradeEntity
                                            .getRate(), YssD.sub(1,
                                            rateMap.get(secTradeEntity.getSecCode()))), VocabularyConsts.JW_TRUNC, 4))),
                    VocabularyConsts.JW_TRUNC, 0);
        }

        double tradeMoney = 0d;
        // Money is the quantity × 100, so the example gives 125000. Without a repayment amount,
        // the quantity stays 0 and money is the principal difference times the holding, e.g. (100
        // − 80) × 1000 = 20000.
        if (secTradeEntity.getRate() != 0)
        {
            tradeMoney = YssD.mul(tradeAmount, 100);
        } else {
            //剩余本金差额乘以持有数量
            tradeMoney = YssD.mul(
                    YssD.sub(secTradeEntity.getPrice(),
                            secTradeEntity.getJyje()),
                    secTradeEntity.getJysl());
        }
        // The same money fills the trade amount and the due, actual and first settlement amounts.
        tradePojo.setN_TD_MONEY(String.valueOf(tradeMoney));
        tradePojo.setN_TD_AMOUNT(String.valueOf(tradeAmount));
        tradePojo.setN_SETT_MONEY_DUE(String.valueOf(tradeMoney));
        tradePojo.setN_SETT_MONEY_FACT(String.valueOf(tradeMoney));
        tradePojo.setN_SETT_MONEY_FIRST(String.valueOf(tradeMoney));
        tradePojo.setN_INCOME(String.valueOf(0));
        tradePojo.setN_TD_PRICE("0");
        // All three settlement dates share the one value from getSettleDateByParam.
        tradePojo.setD_SETT_DUE(YssFun.formatDate(getSettleDateByParam(secTradeEntity)));
        tradePojo.setD_SETT_FACT(tradePojo.getD_SETT_DUE());
        tradePojo.setD_SETT_FIRST(tradePojo.getD_SETT_DUE());
        // D_INS_BEGIN is the accounting date; deleteHistory finds generated rows by this column.
        tradePojo.setD_INS_BEGIN(YssFun.formatDate(accDate));

        String hDayCode = getHdayCodeBySec(secTradeEntity);
        // Mirrors the CASE in buildTradeNotExistsSql: a zero-repayment row whose ex-date is a
        // holiday moves to the next working day under the ZQ_HBFX_XYGZR setting. The calendar here
        // comes from the security's market cache entry, while the SQL calls ISHOLIDAY with the
        // market code.
        if (VocabularyConsts.ZQ_HBFX_XYGZR.equals(actParams.actSummaryParams
                .get(VocabularyConsts.AO_ZQ_HS_HBFX))
                && HolidaysAide.isHoliday(secTradeEntity.getTradeDate(),
                hDayCode) && secTradeEntity.getRate()==0) {
            tradePojo.setD_TRADE(YssFun
                    .formatDate(HolidaysAide.getTargetDateOnHoliday(
                            secTradeEntity.getTradeDate(), hDayCode, 1,
                            "DATETYPE_WORK")));
        } else {
            tradePojo.setD_TRADE(YssFun
                    .formatDate(secTradeEntity.getTradeDate()));
        }
        
        tradePojo.setC_TD_TYPE(TradeMarksConsts.JJJY);
        tradePojo.setC_DV_TYPE_SUB(TradeMarksConsts.JJJY);
        tradePojo.setC_PORT_CODE(port);
        tradePojo.setC_SEC_CODE(secTradeEntity.getSecCode());
        tradePojo.setC_SEC_VAR_CODE(secTradeEntity.getSecVariety() == null ? VocabularyConsts.Blank : secTradeEntity.getSecVariety());//默认值
        // The currency comes from the security cache rather than from the holding row, and falls
        // back to CNY.
        tradePojo.setC_DC_CODE(getDcCodeBySec(secTradeEntity.getSecCode()));
        tradePojo.setC_MKT_CODE(secTradeEntity.getMarket() == null ? VocabularyConsts.Blank : secTradeEntity.getMarket());
        // This type code has to match the 'JJJY_HBFX' literal used by deleteHistory,
        // deleteByRelaId and the NOT EXISTS check.
        tradePojo.setC_DT_CODE(TradeMarksConsts.JJJY_HBFX);
        tradePojo.setC_DV_PLAT(VocabularyConsts.PLAT_BID); //默认值
        tradePojo.setC_DTA_CODE(secTradeEntity.getTradeAttribute() == null ? VocabularyConsts.Blank : secTradeEntity.getTradeAttribute());//默认值
        tradePojo.setC_DV_INVEST_CLS(secTradeEntity.getInvestClass() == null ? VocabularyConsts.Blank : secTradeEntity.getInvestClass());//默认值
        tradePojo.setC_DV_ISSUE_MODE(secTradeEntity.getIssueMode() == null ? VocabularyConsts.Blank : secTradeEntity.getIssueMode());//默认值

        // A null or empty settlement account code is stored as Blank.
        String caCode = getCaCode(secTradeEntity);
        tradePojo.setC_CA_CODE_SETT_DUE(StringUtil.IsNullOrEmptyT(caCode) ? VocabularyConsts.Blank : caCode); //默认值
        tradePojo.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);
        tradePojo.setD_DATE(null);
        tradePojo.setC_TD_CHAN_CODE(VocabularyConsts.Blank);
        tradePojo.setC_SH_ACC_CODE(VocabularyConsts.Blank);
        tradePojo.setC_IDEN_SUB("[root]");
        tradePojo.setC_SEC_CODE_TAG(VocabularyConsts.Blank);
        tradePojo.setC_DV_VAR_DUR(VocabularyConsts.Blank);
        //审核状态设置为已审
        tradePojo.setAuditState(1);
        // Modifier and operator are the current context user, and both timestamps are the moment
        // the trade is built.
        tradePojo.setModifier(ContextFactory.getContext().getUserCode());
        tradePojo.setModifyDate(YssFun.formatDatetime(new Date()));
        tradePojo.setOperator(ContextFactory.getContext().getUserCode());
        tradePojo.setAuditDate(YssFun.formatDatetime(new Date()));
        return tradePojo;
    }

    /**
     * 获取证券历史的还本金额
     *
     * @param fiPayList
     * @param secPojo
     * @return
     * @throws Exception
     */
    private double sumHistoryRate(List<FiPay> fiPayList, SecTradeEntity secPojo) throws Exception {
        double rate = 0d;
        // The base date is PAY.D_BEGIN, the start of the period that ends on the register date. A
        // schedule record is added when YssFun.dateDiff from its D_BEGIN to that base date is zero
        // or more.
        Date baseDate = secPojo.getFirstSettleDate();
        for (FiPay fiPay : fiPayList) {
            if (YssFun.dateDiff(YssFun.toDate(fiPay.getD_BEGIN()), baseDate) >= 0) {
                rate = YssD.add(rate, fiPay.getN_REPAY_AMOUNT().doubleValue());
            }
        }
        return rate;
    }

    /**
     * 根据参数判断当前证券是否应该插入到交易明细中
     *
     * @param secPojo
     * @return
     * @throws Exception
     */
    private boolean insert(SecTradeEntity secPojo) throws Exception {
        // Only ZQ, GP and JJ varieties whose own arrival parameter is ZHEN are tested. LC and
        // every other variety, or a parameter other than ZHEN, is always kept.
        if ((secPojo.getSecVariety().startsWith("ZQ") && VocabularyConsts.ZHEN.equals(actParams.actSummaryParams
                .get(VocabularyConsts.CO_FH_DZCL_ZQ)))
                || (secPojo.getSecVariety().startsWith("GP") && VocabularyConsts.ZHEN.equals(actParams.actSummaryParams
                .get(VocabularyConsts.CO_FH_DZCL_GP)))
                || (secPojo.getSecVariety().startsWith("JJ") && VocabularyConsts.ZHEN.equals(actParams.actSummaryParams
                .get(VocabularyConsts.CO_FH_DZCL_JJ)))) {
            //除权日不晚于到账日前一工作日时才插入
            Date compareDate = HolidaysAide.getTargetDateOnHoliday(
                    secPojo.getDueSettFact(), getHdayCodeBySec(secPojo), -1,
                    "DATETYPE_WORK");
            // The reference day is one working day before the payment date on the security's
            // holiday calendar, and a row is kept when the dateDiff from its ex-date to that day
            // is zero or more.
            if (YssFun.dateDiff(secPojo.getTradeDate(), compareDate) >= 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * 根据参数获取不同证券的结算日期
     *
     * @param secPojo
     * @return
     * @throws Exception
     */
    private Date getSettleDateByParam(SecTradeEntity secPojo) throws Exception {
        Date settleDate = null;
        //非银行间市场，且结算日期处理参数为JSRQCL_MRJJJB时，结算日期设置为9998-12-31
        if (!VocabularyConsts.YHJ.equals(secPojo.getMarket())
                && actParams.actSummaryParams.get(
                VocabularyConsts.AO_PX_FH_JSRQCL).equals(
                VocabularyConsts.JSRQCL_MRJJJB)) {
            // A market other than YHJ under the JSRQCL_MRJJJB setting gets the fixed date
            // 9998-12-31, whatever the variety.
            return YssFun.toDate("9998-12-31");
        }
        String stockParam = actParams.actSummaryParams
                .get(VocabularyConsts.CO_FH_DZCL_GP);
        String bondParam = actParams.actSummaryParams
                .get(VocabularyConsts.CO_FH_DZCL_ZQ);
        String fundParam = actParams.actSummaryParams
                .get(VocabularyConsts.CO_FH_DZCL_JJ);
        // Otherwise a GP, ZQ, JJ or LC security whose arrival parameter is ZHEN settles one
        // working day before the payment date in its market, and anything else settles on D_FINAL.
        // Unlike insert(), LC is covered here by the fund parameter.
        if (secPojo.getSecVariety().startsWith("GP") && VocabularyConsts.ZHEN.equals(stockParam)) {
            settleDate = HolidaysAide.getTargetDateOnMkt(
                    secPojo.getDueSettFact(), secPojo.getMarket(), -1,
                    "DATETYPE_WORK");
        } else if (secPojo.getSecVariety().startsWith("ZQ")
                && VocabularyConsts.ZHEN.equals(bondParam)) {
            settleDate = HolidaysAide.getTargetDateOnMkt(
                    secPojo.getDueSettFact(), secPojo.getMarket(), -1,
                    "DATETYPE_WORK");
        } else if ((secPojo.getSecVariety().startsWith("JJ") || secPojo
                .getSecVariety().startsWith("LC"))
                && VocabularyConsts.ZHEN.equals(fundParam)) {
            settleDate = HolidaysAide.getTargetDateOnMkt(
                    secPojo.getDueSettFact(), secPojo.getMarket(), -1,
                    "DATETYPE_WORK");
        } else {
            settleDate = secPojo.getDueSettFact();
        }
        return settleDate;
    }

    /**
     * Resolves the holiday calendar through the security cache and then the market cache; a miss
     * at either step leaves the default CN.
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
     * 获取证券信息的货币代码
     *
     * @param secCode
     * @return 货币代码
     */
    private String getDcCodeBySec(String secCode) {
        String dcCode = "";

        SecBase secBase = secCache.getCacheByKey(secCode);
        if (secBase != null) {

            dcCode = secBase.getC_DC_CODE();
        }

        if (StringUtil.IsNullOrEmptyT(dcCode)) {
            dcCode = "CNY";
        }
        return dcCode;
    }


    /**
     * 获取结算账户代码
     *
     * @return
     */
    private String getCaCode(SecTradeEntity secPojo) {
        // The lookup key uses the entitlement business code DJPX_FHPX rather than the trade's own
        // type code, together with the holding row's currency.
        TdSettCa settCa = new TdSettCa();
        settCa.setC_PORT_CODE(port);
        settCa.setC_MKT_CODE(secPojo.getMarket());
        settCa.setC_SEC_VAR_CODE(secPojo.getSecVariety());
        settCa.setC_DC_CODE(secPojo.getCury());
        settCa.setC_DT_CODE("DJPX_FHPX");
        settCa.setC_DTA_CODE(secPojo.getTradeAttribute());
        ISettCaDataService settCaService = (ISettCaDataService) YssServiceFactory
                .getInstance().createService(ISettCaDataService.class);
        return settCaService.getSettCaCode(settCa);

    }

    /**
     * 根据关联ID删除T_D_AI_ACCR_DEFE中关联的数据
     */
    public void deleteByRelaId(String port, Date accDate, String dataType) throws Exception {
        PreparedStatement pstmt = null;
        StringBuffer stringBuffer = new StringBuffer();
        // Deletes accrual rows linked through C_IDEN_RELA to generated trades whose D_TRADE is the
        // given date. The subquery finds them through T_D_AC_TRADE_IVT, so this must run while
        // those trade rows still exist. It keys on D_TRADE, whereas deleteHistory keys on
        // D_INS_BEGIN.
        stringBuffer.append("DELETE T_D_AI_ACCR_DEFE WHERE C_IDEN_RELA IN ( ");
        stringBuffer.append("SELECT C_IDEN FROM T_D_AC_TRADE_IVT  WHERE C_PORT_CODE = ? AND D_TRADE = ?  AND C_DATA_IDF = ? ");
        stringBuffer.append("AND C_TD_TYPE = 'JJJY' AND C_DT_CODE = 'JJJY_HBFX') ");
        try {
            pstmt = getDbConn().prepareStatement(stringBuffer.toString());
            Object[] paramsList = { port, accDate, dataType };
            QueryRunner.setPreStatementParams(pstmt, paramsList);
            pstmt.executeUpdate();
        } catch (Exception ex) {
            // Any failure, not only SQLException, is rethrown as DataAccessException with its
            // message appended.
            throw new DataAccessException("根据关联ID删除失败：" + ex.getMessage(), ex);
        } finally {
            DBUtils.cleanUp(pstmt);
        }
    }

}
