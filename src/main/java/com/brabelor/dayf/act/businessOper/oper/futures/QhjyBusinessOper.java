/*
 * Loads rows from T_D_AC_TRADE_TF for the operator's portfolio and accounting date and turns each
 * row into a SecTradeEntity that carries amounts and accounting keywords. Most query methods build
 * their SQL and run it through queryGzqhTradePojos, or through queryGzqhPojosWithFee when attached
 * fees are needed. Both fill entities through setQzqhEntity, which also reads port, accDate and
 * businessElement from the base class. Some queries then derive extra keywords from related
 * records fetched through IGzqhService and from T_D_AI_ACT_VAL. That has to happen before
 * changeToTag, which swaps the security code with its tag code. acquireGZQHBusiness separately
 * reports, as a set of keys, which kinds of records exist for the day.
 */
package com.brabelor.dayf.act.businessOper.oper.futures;

import com.brabelor.data.ac.gzqh.pojo.Gzqh;
import com.brabelor.data.ac.gzqh.service.IGzqhService;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.TradeFeeUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
* @Description 国债期货交易
**/
public class QhjyBusinessOper extends AbsFutureOper {

    /**
     * Passes the QHJY mark to the base class. The queries below read port and accDate as fields
     * and bind them as parameters.
     */
    public QhjyBusinessOper(String port, Date accDate) {
        super(port, accDate, TradeMarksConsts.QHJY);
    }

    @Override
    protected FuturesBookHandler getFuturesBookHandler() {
        // Builds a new QhBookHandle on each call instead of caching one.
        return new QhBookHandle();
    }

    /**
     * The three fee queries differ only in the trade mark they hand to the matching base-class
     * query.
     */
    public List<SecTradeEntity> queryKcFee() throws SQLException {
        return super.queryKcFee(TradeMarksConsts.QHJY_KC);
    }

    public List<SecTradeEntity> queryPcFee() throws SQLException {
        return super.queryPcFee(TradeMarksConsts.QHJY_PC);
    }

    public List<SecTradeEntity> queryJgFee() throws SQLException {
        return super.queryJgFee(TradeMarksConsts.QHJY_JG);
    }
   
    /**
     * The two Kt queries pass the same GZQH_WY subtype and differ only in the breaching party,
     * H_PARTY here and O_PARTY below. Each calls an overload that prices the row differently.
     */
    public List<SecTradeEntity> queryKtBfWyk() throws Exception {
        return queryKtBfWyk(TradeMarksConsts.GZQH_WY, TradeMarksConsts.H_PARTY);
    }

    public List<SecTradeEntity> queryKtDfWyk() throws Exception {
        return queryKtDfWyk(TradeMarksConsts.GZQH_WY, TradeMarksConsts.O_PARTY);
    }
     
    public List<SecTradeEntity> queryMfZfWyk() throws Exception {
        return queryMfZfWyk(TradeMarksConsts.GZQH_WY, TradeMarksConsts.H_PARTY);
    }

    /**
     * Reuses queryMfZfWyk with O_PARTY. It shares that method's SQL exactly and changes only the
     * C_VIOLATE filter value.
     */
    public List<SecTradeEntity> queryMfSqWyk() throws Exception {
        return queryMfZfWyk(TradeMarksConsts.GZQH_WY, TradeMarksConsts.O_PARTY);
    }
    
    /**
    * @Description 国债期货获取利息
    **/
    public List<SecTradeEntity> queryFxcd() throws Exception {
    	String sql = "";
        StringBuffer buf = new StringBuffer();
        // N_TD_MONEY and N_TD_PORT_MONEY are fixed at zero here. N_CONTRACT_NUM and N_TOTAL_AMOUNT
        // are selected only so that setEntityKeyWords copies them into the keyword bean, where
        // calcKeyWords reads them.
        buf.append(" SELECT C_IDEN AS ID, B.C_SEC_VAR_CODE, B.C_DC_CODE, B.C_MKT_CODE, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, A.C_SEC_CODE, A.C_DTA_CODE, ");
        buf.append(" C_TD_CHAN_CODE, D_TRADE, D_SETT_FACT, C_VIOLATE, N_CONTRACT_NUM, ");
        buf.append(" 0 AS N_TD_MONEY, 0 AS N_TD_PORT_MONEY, N_SETT_PRICE_DUE, C_CA_CODE_SETT AS C_CA_CODE, A.C_SEC_CODE_TAG, A.C_DTA_CODE_TAG, ");
        buf.append(" C_DV_INVEST_CLS, C_DV_ISSUE_MODE, N_SETT_PRICE_FACT, N_TD_AMOUNT, N_INTEREST,");
        buf.append(" N_INCOME, N_TAX, N_DELIV_MONEY, N_CLAIM_MONEY, N_FINE_MONEY, N_TOTAL_AMOUNT FROM T_D_AC_TRADE_TF A ");
        buf.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B");
        buf.append("     ON A.C_SEC_CODE_TAG = B.C_SEC_CODE");
        buf.append(" WHERE C_DV_TYPE_SUB = 'GZQH_WY' ");
        buf.append("AND C_DTA_CODE LIKE '%SELL' ");
        buf.append(" AND D_SETT_FACT = ? ");
        buf.append(" AND C_PORT_CODE = ? ");
        buf.append(" AND N_CHECK_STATE = 1 ");
        sql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        Object[] params = {accDate, port};
        // Comes back null, not empty, when no row matches. calcKeyWords and changeToTag both pass
        // null through.
        List<SecTradeEntity> tradePojos = queryGzqhTradePojos(sql, params);
        // Must run before changeToTag, because the related-record lookup uses the original
        // security code, tag code and trade attribute.
        calcKeyWords(tradePojos);
        return changeToTag(tradePojos);
    }
    
    /**
    * @Description 关键词计算
    **/
    private void calcKeyWords(List<SecTradeEntity> entityList) throws Exception {
        Gzqh relaPojo = null;
        // The service is obtained before the null check, so it is created even when there is
        // nothing to process.
        IGzqhService gzqhService = (IGzqhService) YssServiceFactory.getInstance().createService(IGzqhService.class);
        if (entityList == null) return;
        for (SecTradeEntity entity : entityList) {
            // Finds the related GZQH_JG record for the same trade date, channel, attribute and
            // codes. The entity is skipped, keeping its original keywords, when there is no such
            // record. It is also skipped when the AO_QT_SBZCZJS parameter equals SBZC_HZJZ and the
            // related record's trade date equals its actual settlement date.
            relaPojo = gzqhService.queryKtRelaData(port, entity.getTradeDate(), entity.getTradeChannel(),
                    entity.getTradeAttribute(), entity.getSecCode(), entity.getSecCodeTag(), TradeMarksConsts.GZQH_JG);
            //如果期货交割后没有现金收付 则不做帐
            if (relaPojo == null || (VocabularyConsts.SBZC_HZJZ.equals(actParams.getActSummaryParams().get(ParamsConsts.AO_QT_SBZCZJS)) && DateUtil.stringtoDate(relaPojo.getD_TRADE(), "yyyy-MM-dd").equals(DateUtil.stringtoDate(relaPojo.getD_SETT_FACT(), "yyyy-MM-dd"))))
                continue;
            /*
             * 六个关键字：1、wybl，违约比例=交易数量N_CONTRACT_NUM/持仓N_TOTAL_AMOUNT
             * 2、jgk，交割款N_DELIV_MONEY
             * 3、tzcb，库存国债成本=N_TD_AMOUNT*(N_ORIG_MONEY(T_D_AI_ACT_VAL)/N_AMOUNT(T_D_AI_ACT_VAL))
             * 4、yslx，应收利息N_INCOME
             * 5、gybd，国债变动N_ORIG_MONEY(T_D_AI_ACT_VAL)
             * 6、jyfy，交易费用N_ORIG_MONEY(T_D_AI_ACT_VAL)
             */
            BigDecimal wybl = YssD.divD(YssFun.toDouble(entity.getActKeyWords().getKeyWord("N_CONTRACT_NUM").toString()),
                    YssFun.toDouble(entity.getActKeyWords().getKeyWord("N_TOTAL_AMOUNT").toString()));
            // The new bean replaces the whole keyword set. After this, N_TD_PORT_MONEY,
            // N_CLAIM_MONEY, N_FINE_MONEY, N_CONTRACT_NUM and N_TOTAL_AMOUNT from setQzqhEntity
            // are no longer on the entity. As an example, a contract count of 3 against a total of
            // 12 gives wybl 0.25.
            KeyWordBean keyWords = new KeyWordBean();
            keyWords.putKeyWord("wybl", wybl);
            keyWords.putKeyWord("jgk", relaPojo.getN_DELIV_MONEY());
            // Each getJgActData call runs its own query and yields zero when no accounting row
            // matches.
            BigDecimal tzcb = getJgActData(relaPojo, AccountItems.ZQTZ_CB.name());
            keyWords.putKeyWord("tzcb", tzcb);
            keyWords.putKeyWord("yslx", relaPojo.getN_INCOME());
            BigDecimal gybd = getJgActData(relaPojo, AccountItems.ZQTZ_GYBD.name());
            keyWords.putKeyWord("gybd", gybd);
            BigDecimal jyfy = getJgActData(relaPojo, AccountItems.JYFY.name());
            keyWords.putKeyWord("jyfy", jyfy);
            entity.setActKeyWords(keyWords);
        }
    }
    
    /**
     * Reads N_AMOUNT and N_ORIG_MONEY from T_D_AI_ACT_VAL for the related record's business date,
     * tag codes, issue mode, investment class and this portfolio, limited to C_DT_CODE QHJY_GZJG.
     * It then turns them into one amount according to daiCode.
     */
    private BigDecimal getJgActData(Gzqh relaPojo, String daiCode) throws Exception {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT N_AMOUNT, N_ORIG_MONEY FROM T_D_AI_ACT_VAL ");
        sqlBuffer.append(" WHERE C_SEC_CODE = ? AND C_DTA_CODE = ? AND D_CHK_ACC = ? ");
        sqlBuffer.append(" AND C_DAI_CODE = ? ");
        //此要素应该为国债的投资类别和发行方式
        sqlBuffer.append(" AND C_DV_ISSUE_MODE = ? ");
        sqlBuffer.append(" AND C_DV_INVEST_CLS = ? ");
        sqlBuffer.append(" AND C_PORT_CODE = ? ");
        sqlBuffer.append(" AND C_DT_CODE = 'QHJY_GZJG' ");
        sqlBuffer.append(" AND \tN_CHECK_STATE = 1 ");
        String sql = sqlBuffer.toString();
        // The order must match the placeholders: tag security code, tag trade attribute, business
        // date, account item, issue mode, investment class, portfolio.
        Object[] params = {relaPojo.getC_SEC_CODE_TAG(), relaPojo.getC_DTA_CODE_TAG(), YssFun.toSqlDate(relaPojo.getD_BUSI()),
                daiCode, relaPojo.getC_DV_ISSUE_MODE(), relaPojo.getC_DV_INVEST_CLS(), port};
        //交易费用按空证券代码查询
        if (daiCode.equals("JYFY")) {
            // For JYFY only the first parameter changes, to a single space, so fee rows are
            // matched on a blank security code.
            params = new Object[]{" ", relaPojo.getC_DTA_CODE_TAG(), YssFun.toSqlDate(relaPojo.getD_BUSI()), daiCode,
                    relaPojo.getC_DV_ISSUE_MODE(), relaPojo.getC_DV_INVEST_CLS(), port};
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        // Stays zero when no row matches or when daiCode is none of the three handled codes.
        BigDecimal result = BigDecimal.ZERO;
        try {
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();
            // Each matching row overwrites result, so when several rows match, the last one read
            // decides the value.
            while (rs.next()) {
                // Scales the unit cost by the related trade amount. For example, N_ORIG_MONEY
                // 10200 over N_AMOUNT 200 gives 51, and a trade amount of 100 makes 5100.
                if (daiCode.equals("ZQTZ_CB")) {
                    //交易数量 * N_ORIG_MONEY(T_D_AI_ACT_VAL)/N_AMOUNT(T_D_AI_ACT_VAL))
                    result = YssD.mulD(relaPojo.getN_TD_AMOUNT(),
                            YssD.divD(rs.getDouble("N_ORIG_MONEY"), rs.getDouble("N_AMOUNT")));
                }
                // The multiplication by 1.0 leaves N_ORIG_MONEY unchanged. The JYFY branch below
                // does the same.
                if (daiCode.equals("ZQTZ_GYBD")) {
                    //默认交易数量一定为1
                    result = YssD.mulD(1.0, rs.getDouble("N_ORIG_MONEY"));
                }
                if (daiCode.equals("JYFY")) {
                    //默认交易数量一定为1
                    result = YssD.mulD(1.0, rs.getDouble("N_ORIG_MONEY"));
                }
            }
            return result;
        } catch (SQLException e) {
            logger.log("\u6839\u636e\u56fd\u503a\u4ea4\u5272\u4ea4\u5272\u4ea4\u6613\u6570\u636e\u67e5\u8be2\u56fd\u503a\u671f\u8d27\u4ea4\u5272\u6838\u7b97\u6570\u636e\u65f6\u5931\u8d25!", e);
            // Logs, then rethrows so the caller sees the failure. The finally block closes the
            // result set and statement on both paths.
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * Runs a parameterized query and maps each row with setQzqhEntity. Every SELECT passed in must
     * expose all the columns that method reads, or a SQLException is raised.
     */
    private List<SecTradeEntity> queryGzqhTradePojos(String sql, Object[] paramsList) throws Exception {
        List<SecTradeEntity> tradePojos = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = QueryRunner.preparedStatement(getDbConn(), sql, paramsList);
            rs = pst.executeQuery();
            while (rs.next()) {
                // The list is created only on the first row, so an empty result returns null
                // rather than an empty list.
                if (tradePojos == null) {
                    tradePojos = new ArrayList<>();
                }
                SecTradeEntity secTradePojo = new SecTradeEntity();
                setQzqhEntity(rs, secTradePojo);
                tradePojos.add(secTradePojo);
            }
            return tradePojos;
        } catch (SQLException e) {
            logger.log("\u67e5\u8be2\u4ea4\u6613\u6570\u636e\u65f6\u5931\u8d25!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }
    
    /**
     * Sell-side rows settled on accDate for the given subtype and breaching party. Here N_TD_MONEY
     * is claim plus fine, so a claim of 500 and a fine of 200 book 700.
     */
    public List<SecTradeEntity> queryKtBfWyk(String tradeType, String violate) throws Exception {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.N_CLAIM_MONEY + A.N_FINE_MONEY AS N_TD_MONEY, ");
        gzqhCommonSql(sqlBuffer);
        sqlBuffer.append(" WHERE A.C_DV_TYPE_SUB = ? AND A.C_DTA_CODE LIKE '%SELL' ");
        sqlBuffer.append(" AND A.C_VIOLATE = ? ");
        sqlBuffer.append(" AND D_SETT_FACT = ? ");
        sqlBuffer.append(" AND C_PORT_CODE = ? ");
        sqlBuffer.append(" AND N_CHECK_STATE = 1 ");
        String sql = sqlBuffer.toString();
        Object[] params = {tradeType, violate, accDate, port};
        List<SecTradeEntity> tradePojos = queryGzqhTradePojos(sql, params);
        return changeToTag(tradePojos);
    }
    
    public List<SecTradeEntity> queryKtDfWyk(String tradeType, String violate) throws Exception {
        StringBuffer sqlBuffer = new StringBuffer();
        // Unlike queryKtBfWyk, only N_CLAIM_MONEY becomes N_TD_MONEY, so the same row books 500.
        sqlBuffer.append(" SELECT A.N_CLAIM_MONEY AS N_TD_MONEY, ");
        gzqhCommonSql(sqlBuffer);
        sqlBuffer.append(" WHERE A.C_DV_TYPE_SUB = ? AND A.C_DTA_CODE LIKE '%SELL' ");
        sqlBuffer.append(" AND A.C_VIOLATE = ? ");
        sqlBuffer.append(" AND D_SETT_FACT = ? ");
        sqlBuffer.append(" AND C_PORT_CODE = ? ");
        sqlBuffer.append(" AND N_CHECK_STATE = 1 ");
        String sql = sqlBuffer.toString();
        Object[] params = {tradeType, violate, accDate, port};
        return changeToTag(queryGzqhTradePojos(sql, params));
    }
    //国债期货中KT操作都需要查寻的公用SQL部分
    private void gzqhCommonSql(StringBuffer sqlBuffer) {
        // Appends the rest of the select list plus the FROM and join clauses. The caller must
        // already have written SELECT and one column ending in a comma, and must append the WHERE
        // clause afterwards. N_CONTRACT_NUM is exposed as N_TD_AMOUNT, and income and port money
        // are fixed at zero.
        sqlBuffer.append(" A.C_IDEN AS ID,A.C_PORT_CODE,A.D_SETT_DUE,A.C_SEC_CODE,A.C_DTA_CODE_TAG,A.D_TRADE, ");
        sqlBuffer.append(" B.C_SEC_VAR_CODE,B.C_DC_CODE,B.C_MKT_CODE,A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
        sqlBuffer.append(" A.N_CONTRACT_NUM AS N_TD_AMOUNT,A.C_DV_TYPE_SUB,A.C_VIOLATE, 0 AS N_INCOME, ");
        sqlBuffer.append(" 0 AS N_TD_PORT_MONEY, A.C_CA_CODE_SETT AS C_CA_CODE, A.C_SEC_CODE_TAG, A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, ");
        sqlBuffer.append(" A.N_CLAIM_MONEY, A.N_FINE_MONEY FROM T_D_AC_TRADE_TF A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, ");
        sqlBuffer.append(" C_MKT_CODE, C_DC_CODE FROM T_P_SV_SEC_BASE  ");
        sqlBuffer.append(" WHERE N_CHECK_STATE = 1 ) B ");
        sqlBuffer.append(" ON A.C_SEC_CODE_TAG = B.C_SEC_CODE ");
        sqlBuffer.append(" LEFT JOIN V_S_DTA_TD_ATTR C  ");
        sqlBuffer.append(" \t   ON A.C_DTA_CODE = C.C_DTA_CODE ");
    }

    /**
    * @Description 获取交易科目-1
    * @Param []
    * @Return java.util.List<com.brabelor.dayf.act.businessOper.entity.SecTradeEntity>
    **/
    public List<SecTradeEntity> queryGzqhJq() throws SQLException {
        // Filters on the business date D_BUSI, not the settlement date. It sets both N_TD_MONEY
        // and N_TD_PORT_MONEY to the delivery money.
        StringBuffer sqlbuffer = new StringBuffer();
        sqlbuffer.append(" SELECT C_IDEN AS ID, A.C_SEC_CODE, A.C_SEC_CODE_TAG, B.C_DC_CODE,A.D_TRADE,");
        sqlbuffer.append(" B.C_SEC_VAR_CODE, B.C_MKT_CODE, A.C_DTA_CODE_TAG, A.C_TD_CHAN_CODE, A.N_TD_AMOUNT,A.C_DTA_CODE, ");
        sqlbuffer.append(" A.N_DELIV_MONEY  AS N_TD_MONEY, A.N_DELIV_MONEY AS N_TD_PORT_MONEY, A.C_CA_CODE_SETT AS C_CA_CODE, A.N_INCOME,");
        sqlbuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.N_CLAIM_MONEY, A.N_FINE_MONEY ");
        sqlbuffer.append(" FROM T_D_AC_TRADE_TF A");
        sqlbuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B");
        sqlbuffer.append("     ON A.C_SEC_CODE_TAG = B.C_SEC_CODE");
        sqlbuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_BUSI = ? AND A.C_DV_TYPE_SUB = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1  ");
        // In LIKE the underscore matches any one character, so this requires at least one
        // character before SELL.
        sqlbuffer.append(" AND A.C_DTA_CODE LIKE '%_SELL' ");
        //执行查询
        String sql = sqlbuffer.toString();
        Object[] params = {port, accDate, TradeMarksConsts.GZQH_JG, TradeMarksConsts.GZQH};
        // Attached fees from T_D_AC_TRADE_TF_FEE are loaded onto the entities before the codes are
        // swapped.
        return changeToTag(queryGzqhPojosWithFee(sql, params));
    }
    
    /**
    * @Description 国债期货结算
    **/
    public List<SecTradeEntity> queryGzqhJqSett() throws Exception {
        // Same columns as queryGzqhJq, but selects rows whose actual settlement date is accDate
        // and whose trade date is not later than that settlement date.
        StringBuffer sqlbuffer = new StringBuffer();
        sqlbuffer.append(" SELECT C_IDEN AS ID, A.C_SEC_CODE, A.C_SEC_CODE_TAG, B.C_DC_CODE,A.D_TRADE,");
        sqlbuffer.append(" B.C_SEC_VAR_CODE, B.C_MKT_CODE, A.C_DTA_CODE_TAG ,A.C_DTA_CODE, A.C_TD_CHAN_CODE, A.N_TD_AMOUNT, ");
        sqlbuffer.append(" A.N_DELIV_MONEY  AS N_TD_MONEY, A.N_DELIV_MONEY AS N_TD_PORT_MONEY, A.C_CA_CODE_SETT AS C_CA_CODE, A.N_INCOME,");
        sqlbuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.N_CLAIM_MONEY, A.N_FINE_MONEY ");
        sqlbuffer.append(" FROM T_D_AC_TRADE_TF A");
        sqlbuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B");
        sqlbuffer.append("     ON A.C_SEC_CODE_TAG = B.C_SEC_CODE");
        sqlbuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_SETT_FACT = ?  AND A.D_TRADE <= A.D_SETT_FACT AND A.C_DV_TYPE_SUB = ?\u3000AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1  ");
        sqlbuffer.append(" AND A.C_DTA_CODE LIKE '%_SELL' ");
        //执行查询
        String sql = sqlbuffer.toString();
        Object[] params = {port, accDate, TradeMarksConsts.GZQH_JG, TradeMarksConsts.GZQH};
        List<SecTradeEntity> tradePojos = queryGzqhPojosWithFee(sql, params);
        //关键字计算
        Gzqh wyPojo = null;
        BigDecimal wybl = BigDecimal.ZERO;
        IGzqhService gzqhService = (IGzqhService) YssServiceFactory.getInstance().createService(IGzqhService.class);
        if (tradePojos != null) {
            for (SecTradeEntity pojo : tradePojos) {
                // Looks up the related GZQH_WY record with the original codes, which is why this
                // loop runs before changeToTag.
                wyPojo = gzqhService.queryKtRelaData(port, pojo.getTradeDate(), pojo.getTradeChannel(),
                        pojo.getTradeAttribute(), pojo.getSecCode(), pojo.getSecCodeTag(), TradeMarksConsts.GZQH_WY);
                if (wyPojo != null && wyPojo.getN_TOTAL_AMOUNT() != BigDecimal.ZERO) {
                    // The ratio is contract count over total amount. For example, 2 of 8 gives
                    // 0.25.
                    wybl = YssD.divD(wyPojo.getN_CONTRACT_NUM(), wyPojo.getN_TOTAL_AMOUNT());
                }
                // Adds to the existing keyword bean, unlike calcKeyWords, which replaces it. The
                // amount keywords set by setQzqhEntity therefore stay.
                pojo.getActKeyWords().putKeyWord("wybl", wybl);
            }
        }
        return changeToTag(tradePojos);
    }

    /**
    * @Description 获取期货的备付违约款-1 明方的违约款
    * @Param [C_DV_TYPE_SUB, breachParty]
    * @Return java.util.List<com.brabelor.dayf.act.businessOper.entity.SecTradeEntity>
    **/
    public List<SecTradeEntity> queryMfZfWyk(String C_DV_TYPE_SUB, String breachParty) throws Exception {
        // Buy-side rows settled on accDate with the given subtype, type GZQH and breaching party.
        // N_TD_MONEY is the delivery money, and no attached fees are loaded.
        List<SecTradeEntity> tradePojosList = null;
        StringBuffer sqlbuffer = new StringBuffer();
        sqlbuffer.append(" SELECT C_IDEN AS ID, A.C_SEC_CODE, A.C_SEC_CODE_TAG, B.C_SEC_VAR_CODE, B.C_DC_CODE,A.C_DTA_CODE_TAG,");
        sqlbuffer.append(" B.C_MKT_CODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, A.N_TD_AMOUNT, N_CLAIM_MONEY, N_FINE_MONEY,A.D_TRADE,");
        sqlbuffer.append(" A.N_DELIV_MONEY  AS N_TD_MONEY, A.N_DELIV_MONEY AS N_TD_PORT_MONEY, A.C_CA_CODE_SETT C_CA_CODE, A.N_INTEREST");
        sqlbuffer.append(" , A.C_DV_INVEST_CLS, A.N_INCOME, A.C_DV_ISSUE_MODE FROM T_D_AC_TRADE_TF A");
        sqlbuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B");
        sqlbuffer.append("     ON A.C_SEC_CODE_TAG = B.C_SEC_CODE");
        sqlbuffer.append(" LEFT JOIN V_S_DTA_TD_ATTR C  ");
        sqlbuffer.append(" \t   ON A.C_DTA_CODE = C.C_DTA_CODE ");
        sqlbuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_SETT_FACT = ? AND A.C_DV_TYPE_SUB = ?\u3000AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1  ");
        sqlbuffer.append(" AND A.C_DTA_CODE LIKE '%BUY' AND A.C_VIOLATE = ? ");
         //执行查询
        String sql = sqlbuffer.toString();
        // The order must match the placeholders: portfolio, settlement date, subtype, trade type,
        // breaching party.
        Object[] params = {port, accDate, C_DV_TYPE_SUB, TradeMarksConsts.GZQH, breachParty};
        tradePojosList = queryGzqhTradePojos(sql, params);
        return changeToTag(tradePojosList);
    }

    /**
    * @Description 获取期货交易金额科目-2 国债期货购入标的债券
    **/
    public List<SecTradeEntity> queryGzqhJG() throws SQLException {
        StringBuffer sqlbuffer = new StringBuffer();
        sqlbuffer.append(" SELECT C_IDEN AS ID, A.C_SEC_CODE, A.C_SEC_CODE_TAG, B.C_SEC_VAR_CODE, B.C_DC_CODE,A.D_TRADE,");
        sqlbuffer.append(" B.C_MKT_CODE, A.C_DTA_CODE_TAG, A.C_TD_CHAN_CODE, A.N_TD_AMOUNT,A.C_DTA_CODE,");
        // N_TD_PORT_MONEY is computed in SQL as amount times actual settlement price, for example
        // 100 times 101.5 giving 10150. N_TD_MONEY is the delivery money.
        sqlbuffer.append(" A.N_DELIV_MONEY AS N_TD_MONEY, A.N_TD_AMOUNT * A.N_SETT_PRICE_FACT AS N_TD_PORT_MONEY, A.C_CA_CODE_SETT C_CA_CODE, ");
        sqlbuffer.append(" A.N_INCOME, A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.N_CLAIM_MONEY, A.N_FINE_MONEY ");
        sqlbuffer.append(" FROM T_D_AC_TRADE_TF A");
        sqlbuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B");
        sqlbuffer.append("     ON A.C_SEC_CODE_TAG = B.C_SEC_CODE");
        sqlbuffer.append(" LEFT JOIN V_S_DTA_TD_ATTR C  ");
        sqlbuffer.append(" \t   ON A.C_DTA_CODE = C.C_DTA_CODE ");
        sqlbuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_SETT_FACT = ? AND A.C_DV_TYPE_SUB = ?\u3000AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1  ");
        sqlbuffer.append(" AND A.C_DTA_CODE LIKE '%_BUY' ");
        //执行查询
        String sql = sqlbuffer.toString();
        Object[] params = {port, accDate, TradeMarksConsts.GZQH_JG, TradeMarksConsts.GZQH};
        return changeToTag(queryGzqhPojosWithFee(sql, params));
    }

    /**
     * 查询交易对象以及其关联的费用
     * @param sql
     * @param paramsList
     * @return
     * @throws SQLException
     */
    private List<SecTradeEntity> queryGzqhPojosWithFee(String sql, Object[] paramsList) throws SQLException {
        // Maps rows like queryGzqhTradePojos, then passes the whole list, which is null when
        // empty, to TradeFeeUtil.queryAttachedFee against T_D_AC_TRADE_TF_FEE.
        List<SecTradeEntity> tradePojos = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            // Prepares the statement first and binds parameters separately, whereas
            // queryGzqhTradePojos lets QueryRunner do both in one call.
            pst = getDbConn().prepareStatement(sql);
            QueryRunner.setPreStatementParams(pst, paramsList);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (tradePojos == null) {
                    tradePojos = new ArrayList<>();
                }
                SecTradeEntity secTradePojo = new SecTradeEntity();
                setQzqhEntity(rs, secTradePojo);
                tradePojos.add(secTradePojo);
            }
            //执行附加费用的查询
            TradeFeeUtil.queryAttachedFee(getDbConn(), tradePojos, "T_D_AC_TRADE_TF_FEE");
            return tradePojos;
        } catch (SQLException e) {
            logger.log("\u67e5\u8be2\u4ea4\u6613\u5bf9\u8c61\u4ee5\u53ca\u5176\u5173\u8054\u7684\u8d39\u7528\u65f6\u5931\u8d25!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 向交易对象中设置数据
     * @param rs
     * @param entity
     * @throws SQLException
     */
    private void setQzqhEntity(ResultSet rs, BaseEntity entity) throws SQLException {
        // Returns silently on null input and leaves the entity unfilled.
        if (rs == null || entity == null) return;
        // The cast throws ClassCastException for any other BaseEntity subtype.
        SecTradeEntity secTradeEntity = (SecTradeEntity) entity;
        secTradeEntity.setID(rs.getString("ID"));
        // Portfolio, accounting date, account type and trade mode come from the operator, not from
        // the row.
        secTradeEntity.setPortCode(port);
        secTradeEntity.setAccDate(accDate);
        secTradeEntity.setAccType(businessElement.getAccountType().name());
        secTradeEntity.setTradeMode(businessElement.getBusinessCode().name());
        secTradeEntity.setTradeDate(rs.getDate("D_TRADE"));
        secTradeEntity.setSecCode(rs.getString("C_SEC_CODE"));
        secTradeEntity.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
        secTradeEntity.setCury(rs.getString("C_DC_CODE"));
        secTradeEntity.setMarket(rs.getString("C_MKT_CODE"));
        secTradeEntity.setTradeAttribute(rs.getString("C_DTA_CODE"));
        secTradeEntity.setTradeChannel(rs.getString("C_TD_CHAN_CODE"));
        // JDBC getDouble returns 0 for SQL NULL, so a missing amount reads as zero.
        secTradeEntity.setJysl(rs.getDouble("N_TD_AMOUNT"));
        secTradeEntity.setJyje(rs.getDouble("N_TD_MONEY"));
        secTradeEntity.setInterest(rs.getDouble("N_INCOME"));
        //取交易代码标签
        secTradeEntity.setSecCodeTag(rs.getString("C_SEC_CODE_TAG"));
        secTradeEntity.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
        secTradeEntity.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
        KeyWordBean keyWords = new KeyWordBean();
        // These three keywords are read on every call, so each query routed here must select
        // N_TD_PORT_MONEY, N_CLAIM_MONEY and N_FINE_MONEY.
        keyWords.putKeyWord("N_TD_PORT_MONEY", rs.getDouble("N_TD_PORT_MONEY"));
        keyWords.putKeyWord("N_CLAIM_MONEY", rs.getDouble("N_CLAIM_MONEY"));
        keyWords.putKeyWord("N_FINE_MONEY", rs.getDouble("N_FINE_MONEY"));
        setEntityKeyWords(keyWords, secTradeEntity, rs);
        secTradeEntity.setActKeyWords(keyWords);
        secTradeEntity.setCashAccount(rs.getString("C_CA_CODE"));
        // The cash account type is set only when the lookup gives a non-null value. Otherwise the
        // entity keeps its own default.
        String caType = ActUtil.getCashAccountType(secTradeEntity.getCashAccount());
        if (caType != null) {
            secTradeEntity.setCaType(caType);
        }
        // C_DTA_CODE_TAG is kept as the description, and changeToTag later copies it into the
        // trade attribute.
        secTradeEntity.setDesc(rs.getString("C_DTA_CODE_TAG"));//设置交易描述字段
    }

    /**
     * 获取交易实体中所需关键字而并不存在于交易表中字段，在此设置
     *
     * @param keyWords
     * @param secTradeEntity
     * @param rs
     * @throws SQLException
     */
    private void setEntityKeyWords(KeyWordBean keyWords, SecTradeEntity secTradeEntity, ResultSet rs) throws SQLException {
        // Adds N_CONTRACT_NUM and N_TOTAL_AMOUNT only when the result set has such a column, so
        // queries without them are not broken by a missing-column read.
        ResultSetMetaData rsmd = rs.getMetaData();
        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            String columnName = rsmd.getColumnName(i);
            // The column-name check ignores case.
            if ("N_CONTRACT_NUM".equalsIgnoreCase(columnName)) {
                keyWords.putKeyWord("N_CONTRACT_NUM", rs.getDouble("N_CONTRACT_NUM"));
            } else if ("N_TOTAL_AMOUNT".equalsIgnoreCase(columnName)) {
                keyWords.putKeyWord("N_TOTAL_AMOUNT", rs.getDouble("N_TOTAL_AMOUNT"));
            }
        }
    }
    
    /**
    * @Description 交换证券代码与标签代码，并以交易描述作为交易属性
    **/
    public List<SecTradeEntity> changeToTag(List<SecTradeEntity> tradeEntity) {
        // Swaps the code and tag in place. An entity with code A and tag B ends with code B and
        // tag A, and its trade attribute becomes the description. Calling it twice swaps the codes
        // back, but the attribute stays the description. Null input returns null.
        if (tradeEntity != null) {
            String secCode = "";
            for (SecTradeEntity secTradeEntity : tradeEntity) {
                secCode = secTradeEntity.getSecCode();
                secTradeEntity.setSecCode(secTradeEntity.getSecCodeTag());
                secTradeEntity.setTradeAttribute(secTradeEntity.getDesc());
                secTradeEntity.setSecCodeTag(secCode);
            }
            return tradeEntity;
        }
        return tradeEntity;
    }
    
    /**
    * @Description 获取组合下国债期货交易信息
    **/
    public HashMap<String,Object> acquireGZQHBusiness() throws SQLException {
    	// Returns a map whose keys double as values, used as a set of the record kinds present. It
    	// holds no counts or amounts.
    	HashMap<String,Object> resMap = new HashMap<String,Object>();
    	PreparedStatement pst = null;
        ResultSet res = null;
        StringBuffer buf = new StringBuffer();
        try {
        	buf.append(" SELECT A.C_DV_TYPE_SUB, ");
            buf.append("        A.C_VIOLATE, ");
            // Rows whose trade attribute ends in neither BUY nor SELL get a single-space mode.
            buf.append("        CASE WHEN A.C_DTA_CODE LIKE '%BUY' THEN 'BUY' ");
            buf.append("        WHEN A.C_DTA_CODE LIKE '%SELL' THEN 'SELL' ");
            buf.append("        ELSE ' ' END AS C_MODE ");
            buf.append("   FROM T_D_AC_TRADE_TF A ");
            buf.append("  WHERE A.C_PORT_CODE = ? ");
            buf.append("    AND A.D_SETT_FACT = ? ");
            buf.append("    AND A.C_TD_TYPE = 'GZQH' ");
            buf.append("    AND A.N_CHECK_STATE = 1 ");
            buf.append("    AND A.C_DV_TYPE_SUB IN ('GZQH_JG', 'GZQH_WY') ");
            buf.append(" UNION ALL");
            // The second branch covers GZQH_JG sell rows by business date and marks them BUSI. A
            // row can appear in both branches.
            buf.append(" SELECT A.C_DV_TYPE_SUB, A.C_VIOLATE, 'BUSI' AS C_MODE ");
            buf.append("   FROM T_D_AC_TRADE_TF A ");
            buf.append("  WHERE A.C_PORT_CODE = ? ");
            buf.append("    AND A.D_BUSI = ? ");
            buf.append("    AND A.C_TD_TYPE = 'GZQH' ");
            buf.append("    AND A.N_CHECK_STATE = 1 ");
            buf.append("    AND A.C_DTA_CODE LIKE '%SELL' ");
            buf.append("    AND A.C_DV_TYPE_SUB = 'GZQH_JG' ");
            pst = getDbConn().prepareStatement(buf.toString());
            // The portfolio and date are bound twice, once for each branch of the UNION ALL.
            Object[] params = {this.port, this.accDate, this.port, this.accDate};
            QueryRunner.setPreStatementParams(pst, params);
            res = pst.executeQuery();
            
            //按业务类型、违约方和买卖方向记录key
            while (res.next()) {
            	String type = res.getString("C_DV_TYPE_SUB");
                String violate = res.getString("C_VIOLATE");
                String mode = res.getString("C_MODE");
                String key = "";
                // GZQH_JG rows give keys such as GZQH_JG_BUY, GZQH_JG_SELL or GZQH_JG_BUSI,
                // without the breaching party.
                if("GZQH_JG".equals(type)) {
                	key = type + "_" + mode;
            	}else {
            		// Other subtypes first store a key with the party, for example GZQH_WY_H_SELL
            		// for a party value H. Sell rows also store GZQH_WY_SELL. A null C_VIOLATE
            		// becomes the text null in the key.
            		key = type + "_" + violate+ "_" + mode;
            		resMap.put(key, key);
            		if(mode.endsWith("SELL")) {
            			key = type+"_"+mode;
                	}
            	}
            	// Repeated keys from several rows collapse into one entry.
            	resMap.put(key, key);
            }
        }catch(Exception e) {
        	// Only the message is logged before the exception is rethrown, and the result set and
        	// statement are closed in finally.
        	logger.error(e.getMessage());
        	throw e;
        }finally {
        	DbFun.closeResultSetFinal(res);
        	DbFun.closeStatementFinal(pst);
        }
        return resMap;
    }
}
