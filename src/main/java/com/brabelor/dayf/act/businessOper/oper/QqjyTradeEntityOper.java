/*
 * Loads one port's option trades for the accounting date and prices the automatically generated
 * offset trades against holdings. Each query method adds port, business code, trade type, date,
 * check state and C_DTA_CODE filters to the base SELECT from InvestTradeDAO, then runs
 * readyPersistent, persistent and attachFee on that DAO. Offset trades are built by insertZDDC
 * from buy and sell holdings matched per security, after deleteHistoryZddc has removed the day's
 * earlier ones; both run inside notZDCoveredOpenClose unless AO_QQ_GGQQZDSCDC equals
 * VocabularyConsts.JIA. jqsfStats then fills each offset trade's amounts from stock statistics,
 * taking earlier trades on the same key out of the stock first.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.etfmaintrade.service.impl.TradeDataCommonService;
import com.brabelor.dayf.act.businessOper.algorithm.oper.JqsfOper;
import com.brabelor.dayf.act.businessOper.dao.InvestTradeDAO;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.uco.support.comm.pojo.TdSettCa;

import dataservice.service.ISettCaDataService;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class QqjyTradeEntityOper extends AbEntityOper
{

    /**
     * Only port and accDate pass through here; every query method also dereferences
     * businessElement, and the offset methods read actParams, so those base-class fields must hold
     * values before any of them is called.
     */
    public QqjyTradeEntityOper(String port, Date accDate)
    {
        super(port, accDate);
    }

    /**
     * Fetches the day's checked trades whose C_DTA_CODE is TL_BUY, TB_BUY or TJ_BUY, sorted by
     * trading channel, with fees attached by the DAO.
     */
    public List<SecTradeEntity> acquireQqKcPcBf() throws SQLException
    {
        StringBuffer buffer = new StringBuffer();
        InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn());
        buffer.append(tradeDAO.getBaseSelectSql(null));
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? ");
        buffer.append(" AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1 ");
        buffer.append(" AND A.C_DTA_CODE IN ('TL_BUY','TB_BUY','TJ_BUY') ORDER BY A.C_TD_CHAN_CODE");
        // Order must follow the placeholders above: port, business code name, trade type name,
        // accounting date.
        Object[] params = new Object[]
        { this.port, this.businessElement.getBusinessCode().name(), this.businessElement.getTradeType().name(),
                this.accDate };
        // Called before persistent, as in every query here, with the port, date, account type and
        // business code.
        tradeDAO.readyPersistent(this.port, this.accDate, this.businessElement.getAccountType().name(),
                this.businessElement.getBusinessCode().name());
        List<SecTradeEntity> tradePojos = tradeDAO.persistent(buffer.toString(), params);
        tradeDAO.attachFee(tradePojos);
        return tradePojos;
    }

    /**
     * 非备兑买入交易（不含自动对冲数据）
     */
    public List<SecTradeEntity> notCoveredOpenClose() throws SQLException
    {
        StringBuffer buffer = new StringBuffer();
        InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn());
        buffer.append(tradeDAO.getBaseSelectSql(null));
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? ");
        // C_DATA_IDF!='S' keeps out the auto-offset rows; under SQL comparison rules a row whose
        // C_DATA_IDF is NULL is dropped too, since NULL != 'S' is not true.
        buffer.append(" AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1 AND C_DATA_IDF!='S'");
        buffer.append(" AND A.C_DTA_CODE = ? ORDER BY A.C_TD_CHAN_CODE");
        // The fifth value fills the C_DTA_CODE placeholder with FBD_BUY.
        Object[] paraObjects = new Object[]
        { this.port, this.businessElement.getBusinessCode().name(), this.businessElement.getTradeType().name(),
                this.accDate, TradeMarksConsts.FBD_BUY };
        tradeDAO.readyPersistent(this.port, this.accDate, this.businessElement.getAccountType().name(),
                this.businessElement.getBusinessCode().name());
        List<SecTradeEntity> tradeEntities = tradeDAO.persistent(buffer.toString(), paraObjects);
        tradeDAO.attachFee(tradeEntities);
        StringUtil.clearStringBuffer(buffer);
        return tradeEntities;
    }

    /**
     * 非备兑卖出和备兑卖出交易（不含自动对冲数据）
     */
    public List<SecTradeEntity> notOrCoveredOpenClose() throws SQLException
    {
        StringBuffer buffer = new StringBuffer();
        InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn());
        buffer.append(tradeDAO.getBaseSelectSql(null));
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? ");
        buffer.append(" AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1 ");
        // Both sell kinds, with auto-offset rows excluded the same way as in notCoveredOpenClose,
        // NULL flags included.
        buffer.append(" AND (A.C_DTA_CODE = ? OR A.C_DTA_CODE = ?) AND C_DATA_IDF!='S' ORDER BY A.C_TD_CHAN_CODE");
        Object[] paraObjects = new Object[]
        { this.port, this.businessElement.getBusinessCode().name(), this.businessElement.getTradeType().name(),
                this.accDate, TradeMarksConsts.FBD_SELL, TradeMarksConsts.BD_SELL };
        tradeDAO.readyPersistent(this.port, this.accDate, this.businessElement.getAccountType().name(),
                this.businessElement.getBusinessCode().name());
        List<SecTradeEntity> tradeEntities = tradeDAO.persistent(buffer.toString(), paraObjects);
        tradeDAO.attachFee(tradeEntities);
        StringUtil.clearStringBuffer(buffer);
        return tradeEntities;
    }

    /**
     * 自动对冲的非备兑买入交易：先重新生成当日自动对冲数据，再按库存计算金额。
     * 参数关闭自动对冲时返回 null。
     */
    public List<SecTradeEntity> notZDCoveredOpenClose() throws Exception
    {
        List<SecTradeEntity> tradeEntities = null;
        // When this summary parameter equals VocabularyConsts.JIA, no offset rows are rebuilt or
        // read and the caller gets null, not an empty list.
        String zddcbool = this.actParams.actSummaryParams.get("AO_QQ_GGQQZDSCDC");
        if (VocabularyConsts.JIA.equals(zddcbool))
        {
            return tradeEntities;
        }
        /*删除当日所有自动对冲数据*/
        deleteHistoryZddc();
        /*插入自动对冲数据*/
        insertZDDC();
        // By this point the day's offset rows have been deleted and rebuilt, so the query sees the
        // fresh FBD_BUY rows flagged 'S'. No ORDER BY is given, so the row order that jqsfStats
        // follows for trades sharing a key is whatever the database returns.
        StringBuffer buffer = new StringBuffer();
        InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn());
        buffer.append(tradeDAO.getBaseSelectSql(null));
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? ");
        buffer.append(" AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1 ");
        buffer.append(" AND A.C_DTA_CODE = ? AND C_DATA_IDF='S' ");
        Object[] paraObjects = new Object[]
        { this.port, this.businessElement.getBusinessCode().name(), this.businessElement.getTradeType().name(),
                this.accDate, TradeMarksConsts.FBD_BUY };
        tradeDAO.readyPersistent(this.port, this.accDate, this.businessElement.getAccountType().name(),
                this.businessElement.getBusinessCode().name());
        tradeEntities = tradeDAO.persistent(buffer.toString(), paraObjects);
        tradeDAO.attachFee(tradeEntities);
        // First pass uses YSGJ_CB for both money and amount, which sets each trade's Jyje;
        // jqsfStats returns null for an empty list, so no matching rows makes this method return
        // null.
        tradeEntities = jqsfStats(tradeEntities, AccountItems.YSGJ_CB.name(), AccountItems.YSGJ_CB.name());
        // Second pass takes money from YSGJ_GYBD and amount from YSGJ_CB and, since the money item
        // is not YSGJ_CB, sets Qsk on the same entities; if the first pass returned null, this one
        // does too.
        tradeEntities = jqsfStats(tradeEntities, AccountItems.YSGJ_GYBD.name(), AccountItems.YSGJ_CB.name());
        StringUtil.clearStringBuffer(buffer);
        return tradeEntities;
    }

    /**
     * 自动对冲的非备兑卖出和备兑卖出交易，并按库存计算金额。
     * 参数关闭自动对冲时返回 null。
     */
    public List<SecTradeEntity> notZDOrCoveredOpenClose() throws Exception
    {
        List<SecTradeEntity> tradeEntities = null;
        String zddcbool = this.actParams.actSummaryParams.get("AO_QQ_GGQQZDSCDC");
        if (VocabularyConsts.JIA.equals(zddcbool))
        {
            return tradeEntities;
        }
        // Unlike notZDCoveredOpenClose this neither deletes nor rebuilds the offset rows; it reads
        // whatever FBD_SELL and BD_SELL rows flagged 'S' exist, so fresh rows depend on
        // notZDCoveredOpenClose having run first for this date.
        StringBuffer buffer = new StringBuffer();
        InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn());
        buffer.append(tradeDAO.getBaseSelectSql(null));
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? ");
        buffer.append(" AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1 ");
        buffer.append(" AND (A.C_DTA_CODE = ? OR A.C_DTA_CODE = ?)  AND C_DATA_IDF='S'");
        Object[] paraObjects = new Object[]
        { this.port, this.businessElement.getBusinessCode().name(), this.businessElement.getTradeType().name(),
                this.accDate, TradeMarksConsts.FBD_SELL, TradeMarksConsts.BD_SELL };
        tradeDAO.readyPersistent(this.port, this.accDate, this.businessElement.getAccountType().name(),
                this.businessElement.getBusinessCode().name());
        tradeEntities = tradeDAO.persistent(buffer.toString(), paraObjects);
        tradeDAO.attachFee(tradeEntities);
        // Same two passes as on the buy side: Jyje from YSGJ_CB, then Qsk from YSGJ_GYBD money
        // against YSGJ_CB amount.
        tradeEntities = jqsfStats(tradeEntities, AccountItems.YSGJ_CB.name(), AccountItems.YSGJ_CB.name());
        tradeEntities = jqsfStats(tradeEntities, AccountItems.YSGJ_GYBD.name(), AccountItems.YSGJ_CB.name());
        StringUtil.clearStringBuffer(buffer);
        return tradeEntities;
    }

    /**
     * 备兑重分类：取备兑卖出和非备兑卖出交易
     */
    public List<SecTradeEntity> coveredReallocation() throws SQLException
    {
        StringBuffer buffer = new StringBuffer();
        InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn());
        buffer.append(tradeDAO.getBaseSelectSql(null));
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? ");
        buffer.append(" AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1 ");
        // No C_DATA_IDF filter and no ORDER BY: manual and auto-offset sell rows are both
        // returned, in database order.
        buffer.append(" AND (A.C_DTA_CODE = ? OR A.C_DTA_CODE = ?)");
        Object[] paraObjects = new Object[]
        { this.port, this.businessElement.getBusinessCode().name(), this.businessElement.getTradeType().name(),
                this.accDate, TradeMarksConsts.BD_SELL, TradeMarksConsts.FBD_SELL };
        tradeDAO.readyPersistent(this.port, this.accDate, this.businessElement.getAccountType().name(),
                this.businessElement.getBusinessCode().name());
        List<SecTradeEntity> tradeEntities = tradeDAO.persistent(buffer.toString(), paraObjects);
        tradeDAO.attachFee(tradeEntities);
        StringUtil.clearStringBuffer(buffer);
        return tradeEntities;
    }

    public List<SecTradeEntity> acquireQqKcPcSf() throws SQLException
    {
        StringBuffer buffer = new StringBuffer();
        InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn());
        buffer.append(tradeDAO.getBaseSelectSql(null));
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? ");
        buffer.append(" AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1 ");
        // Sell-side counterpart of acquireQqKcPcBf, matching TL_SELL, TB_SELL and TJ_SELL.
        buffer.append(" AND A.C_DTA_CODE IN ('TL_SELL','TB_SELL','TJ_SELL') ORDER BY A.C_TD_CHAN_CODE");
        Object[] params = new Object[]
        { this.port, this.businessElement.getBusinessCode().name(), this.businessElement.getTradeType().name(),
                this.accDate };
        tradeDAO.readyPersistent(this.port, this.accDate, this.businessElement.getAccountType().name(),
                this.businessElement.getBusinessCode().name());
        List<SecTradeEntity> tradePojos = tradeDAO.persistent(buffer.toString(), params);
        tradeDAO.attachFee(tradePojos);

        return tradePojos;
    }

    /**
     * 删除当日自动对冲生成的交易数据（T_D_AC_TRADE_IVT）
     */
    public void deleteHistoryZddc() throws SQLException
    {
        PreparedStatement pst = null;
        try
        {
            StringBuffer buf = new StringBuffer();
            // Besides the 'S' flag, the filter targets the QQJY type and QQJY_DC code that
            // insertZDDC stamps on the trades it generates, limited to this port and accounting
            // date.
            buf.append(
                    " DELETE FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ? AND D_TRADE = ?  AND C_DATA_IDF = 'S' and C_TD_TYPE ='QQJY' and  C_DT_CODE = 'QQJY_DC' ");
            pst = getDbConn().prepareStatement(buf.toString());
            Object[] paramsList =
            { this.port, this.accDate };
            QueryRunner.setPreStatementParams(pst, paramsList);
            pst.executeUpdate();

        } catch (SQLException e)
        {
            // Logged and rethrown unchanged, so notZDCoveredOpenClose stops before inserting
            // anything.
            logger.log(e.getMessage());
            throw e;
        } finally
        {
            // Releases the statement on both the success and failure paths.
            DBUtils.cleanUp(pst);
        }
    }

    /**
     * 自动对冲插入数据
     */
    public void insertZDDC() throws SQLException
    {
        List<EtfMainTrade> tradePojos = new ArrayList<EtfMainTrade>();
        StringBuffer sqlBuffer = new StringBuffer();
        PreparedStatement pst = null;
        ResultSet rs = null;
        GroupCondition groupCondition = new GroupCondition(GroupCondition.CommonUseScene.SEC_STOCK_STATS);
        // Pairs each security's buy-side and sell-side holdings (subqueries A and B) and takes the
        // smaller absolute amount as the quantity; e.g. A amount 10 and B amount -6 give N_AMOUNT
        // 6. Each money column instead keeps the signed value from whichever side has the smaller
        // absolute money, e.g. A -500 and B 300 give 300, chosen apart from the amount, so amount
        // and money may come from different sides.
        sqlBuffer.append("select  CASE WHEN ABS(A.N_AMOUNT)<ABS(B.N_AMOUNT) THEN ABS(A.N_AMOUNT) ELSE ABS(B.N_AMOUNT) END AS N_AMOUNT,");
        sqlBuffer.append(
                "CASE WHEN ABS(A.N_ORIG_MONEY)<ABS(B.N_ORIG_MONEY) THEN A.N_ORIG_MONEY ELSE B.N_ORIG_MONEY END AS N_ORIG_MONEY,");
        sqlBuffer.append(
                "CASE WHEN ABS(A.N_PORT_MONEY)<ABS(B.N_PORT_MONEY) THEN A.N_PORT_MONEY ELSE B.N_PORT_MONEY END AS N_PORT_MONEY,");
        sqlBuffer.append("A.C_SEC_CODE,A.C_SEC_VAR_CODE,A.C_DC_CODE,");
        sqlBuffer.append("A.C_MKT_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE from (");
        // Subquery A: stock statistics for YSGJ_CB holdings with C_DTA_CODE FBD_BUY on varieties
        // QQ_GP or QQ_JJ_ETF, as bound by the first parameter block.
        sqlBuffer.append(StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition,
                "AND A.C_DAI_CODE = ? AND A.c_dta_code=? AND (A.C_SEC_VAR_CODE=? or A.C_SEC_VAR_CODE=?)"));
        sqlBuffer.append(") A JOIN ( ");
        // Subquery B: the same statistics for FBD_SELL holdings.
        sqlBuffer.append(StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition,
                "AND A.C_DAI_CODE = ? AND A.c_dta_code=? AND (A.C_SEC_VAR_CODE=? or A.C_SEC_VAR_CODE=?)"));
        sqlBuffer.append(") B ");
        // Buy and sell holdings pair up only when security, variety, currency, market, investment
        // class and issue mode all agree.
        sqlBuffer.append(" ON A.C_SEC_CODE=B.C_SEC_CODE");
        sqlBuffer.append(" AND A.C_SEC_VAR_CODE=B.C_SEC_VAR_CODE ");
        sqlBuffer.append(" AND A.C_DC_CODE=B.C_DC_CODE ");
        sqlBuffer.append(" AND A.C_MKT_CODE=B.C_MKT_CODE ");
        sqlBuffer.append(" AND A.C_DV_INVEST_CLS=B.C_DV_INVEST_CLS ");
        sqlBuffer.append(" AND A.C_DV_ISSUE_MODE=B.C_DV_ISSUE_MODE");
        // Rows with a zero amount or money on either side are dropped, so a security held on only
        // one side gets no offset trade.
        sqlBuffer.append(
                " where  A.N_AMOUNT!=0 AND A.N_ORIG_MONEY!=0 AND A.N_PORT_MONEY!=0 AND B.N_AMOUNT!=0 AND B.N_ORIG_MONEY!=0 AND B.N_PORT_MONEY!=0 ");
        try
        {
            // Statistics are read at the date getStatsStockDate returns for this port and accDate,
            // while accDate itself fills the other date placeholders.
            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);
            // Values follow placeholder order: 20 for subquery A then 20 for B, each in three
            // groups (port, stockDate; then port, stockDate, accDate, twice) ending in the four
            // extra-filter values; changing the filter string means editing all six groups.
            Object[] params = new Object[]
            { port, stockDate, AccountItems.YSGJ_CB.name(), TradeMarksConsts.FBD_BUY, "QQ_GP", "QQ_JJ_ETF", port,
                    stockDate, accDate, AccountItems.YSGJ_CB.name(), TradeMarksConsts.FBD_BUY, "QQ_GP", "QQ_JJ_ETF",
                    port, stockDate, accDate, AccountItems.YSGJ_CB.name(), TradeMarksConsts.FBD_BUY, "QQ_GP",
                    "QQ_JJ_ETF", port, stockDate, AccountItems.YSGJ_CB.name(), TradeMarksConsts.FBD_SELL,
                    "QQ_GP", "QQ_JJ_ETF", port, stockDate, accDate, AccountItems.YSGJ_CB.name(),
                    TradeMarksConsts.FBD_SELL, "QQ_GP", "QQ_JJ_ETF", port, stockDate, accDate,
                    AccountItems.YSGJ_CB.name(), TradeMarksConsts.FBD_SELL, "QQ_GP", "QQ_JJ_ETF" };
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next())
            {
                // Each joined row yields two trades with the same amount, an FBD_BUY at i=0 and an
                // FBD_SELL at i=1.
                for (int i = 0; i < 2; i++)
                {
                    if (rs.getDouble("N_AMOUNT") != 0 || rs.getDouble("N_ORIG_MONEY") != 0
                            || rs.getDouble("N_PORT_MONEY") != 0)
                    {
                        EtfMainTrade tradePojo = new EtfMainTrade();
                        tradePojo.setC_PORT_CODE(port);
                        // Currency is fixed to CNY on the trade, while the settlement-account
                        // lookup below uses the row's own C_DC_CODE.
                        tradePojo.setC_DC_CODE("CNY");
                        tradePojo.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                        tradePojo.setC_TD_TYPE("QQJY");
                        tradePojo.setC_DT_CODE("QQJY_DC");
                        // All trade and settlement dates are the accounting date, formatted by
                        // YssFun.formatDate.
                        tradePojo.setD_TRADE(YssFun.formatDate(accDate));
                        tradePojo.setD_SETT_FIRST(YssFun.formatDate(accDate));
                        tradePojo.setD_SETT_FACT(YssFun.formatDate(accDate));
                        tradePojo.setD_SETT_DUE(YssFun.formatDate(accDate));
                        tradePojo.setC_DTA_CODE(i == 0 ? "FBD_BUY" : "FBD_SELL");
                        // Only the matched amount is carried; trade money, settlement money, price
                        // and income are written as zero, so the selected money columns serve only
                        // the checks.
                        tradePojo.setN_TD_AMOUNT(Double.toString(rs.getDouble("N_AMOUNT")));
                        // A null variety is stored as VocabularyConsts.Blank here, but the
                        // settlement lookup below gets the raw value, null included.
                        tradePojo.setC_SEC_VAR_CODE(
                                rs.getString("C_SEC_VAR_CODE") == null ? VocabularyConsts.Blank : rs.getString("C_SEC_VAR_CODE"));
                        // The lookup key is the row's market, variety and currency, with an empty
                        // business code.
                        TdSettCa settCa = new TdSettCa();
                        settCa.setC_PORT_CODE(port);
                        settCa.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
                        settCa.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
                        settCa.setC_DC_CODE(rs.getString("C_DC_CODE"));
                        settCa.setC_DT_CODE("");
                        // The service is obtained from YssServiceFactory on each pass of the inner
                        // loop, twice per joined row.
                        ISettCaDataService settCaService = (ISettCaDataService) YssServiceFactory.getInstance()
                                .createService(ISettCaDataService.class);
                        String ca = settCaService.getSettCaCode(settCa);
                        // A null account code becomes VocabularyConsts.Blank before it is stored.
                        ca = ca == null ? VocabularyConsts.Blank : ca;
                        tradePojo.setC_CA_CODE_SETT_DUE(ca == null ? VocabularyConsts.Blank : ca);
                        tradePojo.setN_SETT_MONEY_DUE("0");
                        tradePojo.setN_TD_MONEY("0");
                        tradePojo.setC_DV_PLAT(VocabularyConsts.Blank);
                        tradePojo.setC_SH_ACC_CODE(VocabularyConsts.Blank);
                        tradePojo.setC_TD_CHAN_CODE(VocabularyConsts.Blank);
                        tradePojo.setN_TD_PRICE("0");
                        tradePojo.setN_INCOME("0");
                        tradePojo.setD_INS_BEGIN(YssFun.formatDate(accDate));
                        tradePojo.setD_DATE(YssFun.formatDate(accDate));
                        tradePojo.setC_DV_TYPE_SUB("QQJY");
                        tradePojo.setC_SEC_CODE_TAG(VocabularyConsts.Blank);
                        tradePojo.setC_DV_ISSUE_MODE(
                                rs.getString("C_DV_ISSUE_MODE") == null ? VocabularyConsts.Blank : rs.getString("C_DV_ISSUE_MODE"));
                        tradePojo.setC_DV_VAR_DUR(VocabularyConsts.Blank);
                        // Investment class is left blank even though the joined row carries one.
                        tradePojo.setC_DV_INVEST_CLS(VocabularyConsts.Blank);
                        tradePojo.setN_SETT_MONEY_FIRST("0");
                        tradePojo.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
                        // Flagged with VocabularyConsts.DATA_IDF_S and created with audit state 1;
                        // the queries in this class only read rows with N_CHECK_STATE = 1.
                        tradePojo.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);
                        tradePojo.setAuditState(1);
                        // Creator and modifier are both the current context user, and both
                        // timestamps come from the system clock at build time.
                        tradePojo.setModifier(ContextFactory.getContext().getUserCode());
                        tradePojo.setModifyDate(YssFun.formatDatetime(new java.util.Date()));
                        tradePojo.setOperator(ContextFactory.getContext().getUserCode());
                        tradePojo.setAuditDate(YssFun.formatDatetime(new java.util.Date()));
                        tradePojo.setC_AUX_SIGN(VocabularyConsts.Blank);
                        tradePojo.setC_CA_CODE_SETT_FIRST(VocabularyConsts.Blank);
                        tradePojos.add(tradePojo);
                    }
                }
            }
            // Insertion is skipped when no pair was found, so a day without matching holdings
            // writes nothing.
            if (tradePojos != null && !tradePojos.isEmpty())
            {
                // A new TradeDataCommonService is created and initialised for this batch, and all
                // generated rows go in through one insertList call.
                TradeDataCommonService tradeService = new TradeDataCommonService();
                tradeService.init();
                tradeService.insertList(tradePojos);
            }
        } catch (SQLException e)
        {
            logger.log(e.getMessage());
            throw e;
        } catch (Exception e)
        {
            logger.log(e.getMessage());
            throw new SQLException(e.getMessage(), e);
        } finally
        {
            // Closes result set and statement whether or not the insert ran.
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * Prices each trade from stock statistics: amountActItem supplies the quantity stock,
     * moneyActItem the money stock, and the port money of the calcJqResult result goes to Jyje
     * when moneyActItem is YSGJ_CB, otherwise to Qsk. Trades sharing a unique condition are
     * handled in list order, each against the stock left after the previous one. Returns the same
     * list, or null when the list is null or empty or either item name is null.
     */
    private List<SecTradeEntity> jqsfStats(List<SecTradeEntity> entityPojos, String moneyActItem, String amountActItem)
            throws Exception
    {
        // JqsfOper is built and initialised with this operator's shared elements before the input
        // check, so that also happens for an empty list.
        JqsfOper jqsfOper = new JqsfOper(this.port, this.accDate);
        jqsfOper.initVariable(this.businessElement, this.entityElement, this.actParams);
        if (entityPojos == null || entityPojos.isEmpty() || moneyActItem == null || amountActItem == null)
        {
            return null;
        }
        String cbjzMode = this.actParams.actSummaryParams.get("AO_QT_CBJZ_002");
        // The A0_QT_CBJZ_001 parameter, converted with YssFun.toInt, is passed to every
        // calcJqResult call as point.
        int point = YssFun.toInt(this.actParams.actSummaryParams.get("A0_QT_CBJZ_001"));
        Date statsDate = null;
        statsDate = this.accDate;
        boolean isConsiderSameTrade = true;
        // Maps each trade to its stock condition for the amount item; statsSecStock then returns
        // one ArithResult per condition at actLevel on statsDate, the accounting date.
        HashMap<SecTradeEntity, SecStatsCondition> amountStatsCond = jqsfOper.buildStatsCond(entityPojos,
                amountActItem);
        HashMap<SecStatsCondition, ArithResult> amountStatsResult = AdmStockStats.statsSecStock(getDbConn(), this.port,
                statsDate, new ArrayList<SecStatsCondition>(amountStatsCond.values()), this.actParams.actLevel);
        // Keyed by getUniqueCondition, holds a clone of the latest result computed for that key so
        // the next trade on the key can subtract it.
        HashMap<String, ArithResult> sameTradeJqResult = new HashMap<String, ArithResult>();
        // Same item for money and amount: one statistics query serves both stock arguments of
        // calcJqResult.
        if (moneyActItem.equalsIgnoreCase(amountActItem))
        {
            for (SecTradeEntity entityPojo : entityPojos)
            {
                SecStatsCondition secStatsCond = amountStatsCond.get(entityPojo);
                String uniqueCondition = secStatsCond.getUniqueCondition();
                ArithResult moneyItemResult = amountStatsResult.get(secStatsCond);
                ArithResult jqResult = null;
                if (sameTradeJqResult.containsKey(uniqueCondition))
                {
                    if (isConsiderSameTrade)
                    {
                        ArithResult lastSameTradeJqResult = sameTradeJqResult.get(uniqueCondition);
                        // Worked case: stock amount -100 and previous result amount -30 give 70,
                        // since both are taken as absolute values; money keeps signs, e.g. port
                        // money 1000 minus 300 gives 700. The change is made on the ArithResult
                        // held in amountStatsResult itself.
                        moneyItemResult.setAmount(YssD.sub(moneyItemResult.getAmount().abs(), lastSameTradeJqResult
                                .getAmount().abs()));
                        moneyItemResult.setOrigMoney(YssD.sub(moneyItemResult.getOrigMoney(),
                                lastSameTradeJqResult.getOrigMoney()));
                        moneyItemResult.setPortMoney(YssD.sub(moneyItemResult.getPortMoney(),
                                lastSameTradeJqResult.getPortMoney()));
                        jqResult = jqsfOper.calcJqResult(entityPojo, moneyItemResult, moneyItemResult, point);
                    } else
                    {
                        jqResult = jqsfOper.calcJqResult(entityPojo, moneyItemResult, moneyItemResult, point);
                    }
                    if (jqResult != null)
                    {
                        // If calcJqResult returns null, the earlier trade's entry stays, so this
                        // trade is given that earlier port money below.
                        sameTradeJqResult.put(uniqueCondition, jqResult.clone());
                    }
                } else
                {
                    jqResult = jqsfOper.calcJqResult(entityPojo, moneyItemResult, moneyItemResult, point);
                    if (jqResult != null)
                    {
                        ArithResult cloneResult = jqResult.clone();
                        sameTradeJqResult.put(uniqueCondition, cloneResult);
                    }
                }
                // The field depends only on the money item: YSGJ_CB sets Jyje, any other item sets
                // Qsk; a key with no stored result gives 0.0.
                if (AccountItems.YSGJ_CB.name().equals(moneyActItem))
                {
                    entityPojo.setJyje(sameTradeJqResult.get(uniqueCondition) == null ? 0.0 : sameTradeJqResult.get(
                            uniqueCondition).getPortMoney());
                } else
                {
                    entityPojo.setQsk(sameTradeJqResult.get(uniqueCondition) == null ? 0.0 : sameTradeJqResult.get(
                            uniqueCondition).getPortMoney());
                }
            }
            return entityPojos;
        } else
        {
            // Different items: a second statistics query for the money item, so money comes from
            // moneyActItem and quantity from amountActItem.
            HashMap<SecTradeEntity, SecStatsCondition> moneyStatsCond = jqsfOper.buildStatsCond(entityPojos,
                    moneyActItem);
            HashMap<SecStatsCondition, ArithResult> moneyStatsResult = AdmStockStats.statsSecStock(getDbConn(),
                    this.port, statsDate, new ArrayList<SecStatsCondition>(moneyStatsCond.values()),
                    this.actParams.actLevel);
            for (SecTradeEntity entityPojo : entityPojos) {
                // Both results are looked up before the next lines blank the account item on the
                // money condition object, which is also a key of moneyStatsResult; the unique key
                // is then formed with the account item blank.
                ArithResult moneyItemResult = moneyStatsResult.get(moneyStatsCond.get(entityPojo));
                ArithResult amountItemResult = amountStatsResult.get(amountStatsCond.get(entityPojo));
                SecStatsCondition secStatsCond = moneyStatsCond.get(entityPojo);
                secStatsCond.setAccountItem(VocabularyConsts.Blank);
                String uniqueCondition = secStatsCond.getUniqueCondition();
                ArithResult jqResult = null;
                if (sameTradeJqResult.containsKey(uniqueCondition)) {
                    if (isConsiderSameTrade) {
                        ArithResult lastSameTradeJqResult = sameTradeJqResult.get(uniqueCondition);
                        // Quantity is reduced on the amount result and money on the money result,
                        // with the same absolute-value rule for amount as in the branch above.
                        amountItemResult.setAmount(YssD.sub(amountItemResult.getAmount().abs(), lastSameTradeJqResult
                                .getAmount().abs()));
                        moneyItemResult.setOrigMoney(YssD.sub(moneyItemResult.getOrigMoney(),
                                lastSameTradeJqResult.getOrigMoney()));
                        moneyItemResult.setPortMoney(YssD.sub(moneyItemResult.getPortMoney(),
                                lastSameTradeJqResult.getPortMoney()));
                        jqResult = jqsfOper.calcJqResult(entityPojo, moneyItemResult, amountItemResult, point);
                    } else {
                        jqResult = jqsfOper.calcJqResult(entityPojo, moneyItemResult, amountItemResult, point);
                    }

                    if (jqResult != null) {
                        // As above, a null result leaves the earlier trade's entry in place for
                        // this key.
                        sameTradeJqResult.put(uniqueCondition, jqResult.clone());
                    }
                } else {
                    jqResult = jqsfOper.calcJqResult(entityPojo, moneyItemResult, amountItemResult, point);
                    if (jqResult != null) {
                        ArithResult cloneResult = jqResult.clone();
                        sameTradeJqResult.put(uniqueCondition, cloneResult);
                    }
                }
                // Jyje or Qsk is chosen from moneyActItem as in the other branch; in the YSGJ_GYBD
                // pass this sets Qsk.
                if (AccountItems.YSGJ_CB.name().equals(moneyActItem)) {
                    entityPojo.setJyje(sameTradeJqResult.get(uniqueCondition) == null ? 0.0 : sameTradeJqResult.get(
                            uniqueCondition).getPortMoney());
                } else {
                    entityPojo.setQsk(sameTradeJqResult.get(uniqueCondition) == null ? 0.0 : sameTradeJqResult.get(
                            uniqueCondition).getPortMoney());
                }
            }
            // The entities are returned with their amount fields set on the objects passed in.
            return entityPojos;
        }
    }
}
