package com.brabelor.dayf.act.businessOper.oper.gzzz;

import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.dayf.act.businessOper.entity.GzzzTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.cnss.CnssPojoConstructor;
import com.brabelor.dayf.act.cfg.cfgBean.AccountTypes;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.stock.SecStatsHandler;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Valuation-gain (gzzz) handling for securities: finds interbank repayment rows, reverses prior
 * fair-value changes for zero-priced holdings, and books ETF refund/top-up vouchers.
 */
public class SecGzzzTradeEntityOper extends AbEntityOper {

    /**
     * 查询银行间市场还本付息且成交数量为0的证券代码
     */
    public List<String> queryHbfxForYhj(String port, java.util.Date accDate) throws SQLException {
        List<String> secList = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT IVT.C_SEC_CODE FROM T_D_AC_TRADE_IVT IVT LEFT JOIN ");
        sqlBuffer.append(" (SELECT C_MKT_CODE, C_SEC_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SV ");
        sqlBuffer.append(" ON SV.C_SEC_CODE = IVT.C_SEC_CODE ");
        sqlBuffer.append(" LEFT JOIN (SELECT DISTINCT A.S1 AS S1, ");
        sqlBuffer.append(" SEC.C_SEC_CODE ");
        sqlBuffer.append(" FROM (SELECT * ");
        sqlBuffer.append(" FROM T_D_OD_SHOW ");
        sqlBuffer.append("  WHERE (N_DEL_FLAG != 0 OR NVL(TRIM(S11), '0') != 0 OR ");
        sqlBuffer.append(" NVL(TRIM(S5), '0') != 0) ");
        sqlBuffer.append(" OR (N_DEL_FLAG = 0 AND NVL(TRIM(S11), '0') = 0 AND ");
        sqlBuffer.append(" NVL(TRIM(S5), '0') = 0 AND ");
        sqlBuffer.append(" NVL((SELECT C_DV_PARAMS_VALUE ");
        sqlBuffer.append(" FROM V_P_AO_PARAMS ");
        sqlBuffer.append(" WHERE C_DSP_CODE = 'CO_HQ_WCJ_SFDR' ");
        sqlBuffer.append(" AND N_CHECK_STATE = 1), ");
        sqlBuffer.append(" (SELECT C_DV_PLAT_VALUE ");
        sqlBuffer.append(" FROM T_S_DSP_PARA ");
        sqlBuffer.append(" WHERE C_DSP_CODE = 'CO_HQ_WCJ_SFDR')) = 1)) A ");
        sqlBuffer.append(" JOIN (SELECT * FROM T_D_OD_SHOW ");
        sqlBuffer.append(" WHERE S1 = '000000' AND TO_DATE(S6, 'yyyy-MM-dd') = ?) B ");
        sqlBuffer.append(" ON A.D_DATE = B.D_DATE AND A.C_CFG_CODE = B.C_CFG_CODE AND A.C_PATH = B.C_PATH  ");
        sqlBuffer.append(" JOIN (SELECT C_SEC_CODE, C_SEC_MKT_CODE, ");
        sqlBuffer.append(" N_AMOUNT_HD, C_SEC_VAR_CODE, C_MKT_CODE, ");
        sqlBuffer.append(" D_TO_LIST, D_OFF_LIST, N_FV_ISSUE ");
        sqlBuffer.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE =1) SEC ");
        sqlBuffer.append(" ON A.S1 = SEC.C_SEC_MKT_CODE ");
        sqlBuffer.append(" AND SEC.C_MKT_CODE = 'XSHG' AND A.D_DATE BETWEEN SEC.D_TO_LIST AND SEC.D_OFF_LIST ");
        sqlBuffer.append(" WHERE A.S1 != '000000' AND A.S1 NOT LIKE '20%' AND A.S1 NOT LIKE '5195%' ");
        sqlBuffer.append(" AND ((A.N_DEL_FLAG = 0 AND NVL(TRIM(A.S8), '0') <> 0 AND ");
        sqlBuffer.append(" (NVL(TRIM(A.S9), '0') <> 0 OR NVL(TRIM(A.S10), '0') <> 0) OR ");
        sqlBuffer.append(" (NVL(TRIM(A.S5), '0') <> 0 AND NVL(TRIM(A.S11), '0') <> 0)) OR ");
        sqlBuffer.append(" (A.N_DEL_FLAG = 1 AND NVL(TRIM(A.S11), '0') = 0 AND ");
        sqlBuffer.append(" NVL(TRIM(A.S5), '0') = 0 AND ");
        sqlBuffer.append(" NVL(TRIM(A.S3), '0') != NVL(TRIM(A.S8), '0')))) OD ON OD.C_SEC_CODE = IVT.C_SEC_CODE ");
        sqlBuffer.append(" WHERE IVT.C_PORT_CODE = ? ");
        sqlBuffer.append(" AND IVT.D_TRADE = ? ");
        sqlBuffer.append(" AND IVT.C_TD_TYPE = 'ZQJY' ");
        sqlBuffer.append(" AND IVT.C_DT_CODE = 'ZQJY_HBFX' ");
        sqlBuffer.append(" AND IVT.N_CHECK_STATE = 1 ");
        sqlBuffer.append(" AND ISHOLIDAY(NVL(SV.C_MKT_CODE, 'CN'), ? ) = 1 ");
        sqlBuffer.append(" AND IVT.N_TD_AMOUNT = 0 ");
        sqlBuffer.append(" AND IVT.C_MKT_CODE = 'XCFE' ");
        String queryHbfxSql = sqlBuffer.toString();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            // 填写参数
            Object[] paramsList = new Object[]{accDate, port, accDate, accDate};
            // 创建操作对象
            pst = QueryRunner.preparedStatement(getDbConn(), queryHbfxSql, paramsList);
            rs = pst.executeQuery();
            while (rs.next()) {
                // The list is created lazily, so callers get null rather than an empty list when
                // no row matches.
                if (secList == null) {
                    secList = new ArrayList<>();
                }
                // The OD left join can repeat a security code, so duplicates are dropped here;
                // contains makes this quadratic in the number of rows.
                if (!secList.contains(rs.getString("C_SEC_CODE"))) {
                    secList.add(rs.getString("C_SEC_CODE"));
                }
            }
        } catch (SQLException e) {
            logger.log("证券类估值增值业务处理：查询中国银行间市场还本付息失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return secList;
    }

    /**
     * 证券类估值增值业务处理：当日估值价格为0的证券，冲回上一日的公允价值变动
     */
    private List<GzzzTradeEntity> offsetGzzzOper() throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        ArrayList<GzzzTradeEntity> gzzzPojos = null;
        try {
            StringBuffer sqlBuffer = new StringBuffer();
            // Amounts are negated so the generated entries reverse the accumulated ZQTZ_GYBD
            // balance.
            sqlBuffer.append(" SELECT -A.N_ORIG_MONEY AS N_ORIG_MONEY, -A.N_PORT_MONEY AS N_PORT_MONEY, A.C_SEC_CODE, A.C_SEC_VAR_CODE, ");
            sqlBuffer.append(" A.C_DC_CODE, A.C_MKT_CODE, A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, ");
            sqlBuffer.append(" A.C_DTA_CODE,A.C_DV_VAR_DUR ");
            sqlBuffer.append(" FROM (SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, SUM(N_PORT_MONEY) AS N_PORT_MONEY, ");
            sqlBuffer.append(" A.C_SEC_CODE,A.C_SEC_VAR_CODE,A.C_DC_CODE,A.C_MKT_CODE, ");
            sqlBuffer.append(" A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE, A.C_DTA_CODE,A.C_DV_VAR_DUR ");
            // N_FUND_WAY gives each item's direction, so the SUM nets debit and credit balances
            // into one signed amount.
            sqlBuffer.append(" FROM (SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT, A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY, ");
            sqlBuffer.append(" A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY, A.C_SEC_CODE, ");
            sqlBuffer.append(" A.C_SEC_VAR_CODE,A.C_DC_CODE, A.C_MKT_CODE, A.C_DV_INVEST_CLS, ");
            sqlBuffer.append(" A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_DV_VAR_DUR ");
            sqlBuffer.append(" FROM T_D_AI_STOCK A, T_S_DAI_ITEM B ");
            // Rows whose year-month ends in '00' are excluded from the sum.
            sqlBuffer.append(" WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? ");
            sqlBuffer.append(" AND A.D_STOCK = ? AND A.C_DAI_CODE = 'ZQTZ_GYBD') A ");
            sqlBuffer.append(" GROUP BY A.C_SEC_CODE,A.C_SEC_VAR_CODE,A.C_DC_CODE,A.C_MKT_CODE, A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE, ");
            sqlBuffer.append(" A.C_DTA_CODE,A.C_DV_VAR_DUR) A ");
            sqlBuffer.append(" JOIN (SELECT C_DV_INVEST_CLS,C_VAL_PR_CODE,C_DV_ISSUE_MODE FROM T_D_AI_VAL_PR WHERE C_PORT_CODE = ? AND D_VAL_ACCT=?  AND C_PR_TYPE='P' AND ");
            sqlBuffer.append(" N_VA_PRICE=0) B");
            sqlBuffer.append("  ON A.C_DV_INVEST_CLS = B.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = B.C_DV_ISSUE_MODE AND A.C_SEC_CODE = B.C_VAL_PR_CODE ");

            // Stock balances are read from the previous day, e.g. accDate 2nd reads D_STOCK of the
            // 1st, and are matched to today's valuation prices with N_VA_PRICE = 0.
            java.util.Date dateTemp = YssFun.addDay(accDate, -1);
            // Placeholders in order: stock port and previous day, then price port and accDate.
            Object[] params = new Object[]{port, dateTemp, port, accDate};
            String sql = sqlBuffer.toString();
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (gzzzPojos == null) {
                    gzzzPojos = new ArrayList<>();
                }
                GzzzTradeEntity onePojo = new GzzzTradeEntity();
                setEntity(rs, onePojo);
                gzzzPojos.add(onePojo);
            }
        } catch (java.sql.SQLException e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        // Null is still returned when nothing matched; trimming only happens for a non-empty
        // result.
        if (gzzzPojos != null) {
            gzzzPojos.trimToSize();
        }
        return gzzzPojos;
    }

    /**
     * ETF场内申购赎回退补款：生成可收退补款与基金投资成本/基金差价收入的凭证
     */
    private int tbkGzzzOper() throws Exception {
        RecordPojo kstbRecord = null;
        RecordPojo cjsrRecord = null;
        String summary = null;
        AccountingEntity replAccEntity = null;
        double replMoney = 0.0;
        double secZqtzCb = 0.0;
        int maxVoucher = 0;
        // The returned counter starts from maxVoucherNum and grows by one per trade plus one at
        // the end, while every insert below passes the unchanged maxVoucherNum.
        maxVoucher = maxVoucherNum;
        // 获取场内申购赎回数据
        List<EtfMainTrade> tbkList = queryEtfTbkBook(port, accDate);
        // 参数为0时不处理
        if (actParams.actSummaryParams.get("AO_JJ_ETF_TBK_TZFS").equals("0")) {
            return maxVoucher;
        }
        HashMap<String, Double> secZqtzCbHashMap = new HashMap<>();
        // Each ETF trade becomes one voucher: a debit to receivable refunds and one or two credits
        // that balance it.
        for (EtfMainTrade etfMainTrade : tbkList) {
            List<RecordPojo> records = new ArrayList<>();
            replAccEntity = null;
            summary = null;
            // 创建账户实体
            replAccEntity = CnssPojoConstructor.createAccEntity(etfMainTrade, accDate, AccountTypes.CNSS.name());
            // 退补款金额取应收结算金额
            replMoney = YssD.round(YssFun.toDouble(etfMainTrade.getN_SETT_MONEY_DUE()), 2);
            kstbRecord = null;
            summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                    "ETF场内申购赎回", etfMainTrade.getC_SEC_CODE(), "证券清算款_可收退补款");
            kstbRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.ZQQSK_YTTD_KS.name(),
                    0.0, replMoney, replMoney, VocabularyConsts.N_WAY_J, summary);

            cjsrRecord = null;
            secZqtzCb = 0.0;
            //查询证券成本
            if (!secZqtzCbHashMap.isEmpty() && secZqtzCbHashMap.containsKey(etfMainTrade.getC_SEC_CODE())) {
                secZqtzCb = YssD.round(secZqtzCbHashMap.get(etfMainTrade.getC_SEC_CODE()), 2);
            } else {
                List<SecStatsPojo> secStatsPojos = SecStatsHandler.getInstance().statsSecStock(
                        getDbConn(), this.port, this.accDate, etfMainTrade.getC_SEC_CODE(),
                        AccountItems.ZQTZ_CB.name());
                if (secStatsPojos != null && !secStatsPojos.isEmpty()) {
                    // Only the first stats row's original-currency amount is used as the cost.
                    secZqtzCb = YssD.round(secStatsPojos.get(0).getArithResult().getOrigMoney(), 2);
                    secZqtzCbHashMap.put(etfMainTrade.getC_SEC_CODE(), secZqtzCb);
                }
            }
            //默认发行方式
            if (StringUtil.IsNullOrEmptyT(replAccEntity.getIssueMode())) {
                replAccEntity.setIssueMode("SS");
            }
            //默认交易属性
            if (StringUtil.IsNullOrEmptyT(replAccEntity.getTdAttr())) {
                replAccEntity.setTdAttr("PT");
            }
            // Cost covers the refund: credit cost for the whole amount, e.g. cost 1000 and refund
            // 300 leaves 700 cached.
            if (0 < secZqtzCb && secZqtzCb >= replMoney) {
                summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                        "ETF场内申购赎回", etfMainTrade.getC_SEC_CODE(), "基金投资-成本");
                cjsrRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.ZQTZ_CB.name(),
                        0.0, replMoney, replMoney, VocabularyConsts.N_WAY_D, summary);
                //更新证券成本缓存
                secZqtzCbHashMap.put(etfMainTrade.getC_SEC_CODE(), secZqtzCb - replMoney);
            } else if (0 < secZqtzCb && secZqtzCb < replMoney) {
                secZqtzCb = YssD.round(secZqtzCb, 2);
                summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                        "ETF场内申购赎回", etfMainTrade.getC_SEC_CODE(), "基金投资-成本");
                cjsrRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.ZQTZ_CB.name(),
                        0.0, secZqtzCb, secZqtzCb, VocabularyConsts.N_WAY_D, summary);
                //更新证券成本缓存
                secZqtzCbHashMap.put(etfMainTrade.getC_SEC_CODE(), secZqtzCb - secZqtzCb);
                //补齐退补款与成本的差价
                records.add(cjsrRecord);
                replMoney = YssD.round(replMoney - secZqtzCb, 2);
                summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                        "ETF场内申购赎回", etfMainTrade.getC_SEC_CODE(), "投资收益_基金差价收入");
                cjsrRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.TZSY_CJSR.name(),
                        0.0, replMoney, replMoney, VocabularyConsts.N_WAY_D, summary);
            } else {
                summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                        "ETF场内申购赎回", etfMainTrade.getC_SEC_CODE(), "投资收益_基金差价收入");
                cjsrRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.TZSY_CJSR.name(),
                        0.0, replMoney, replMoney, VocabularyConsts.N_WAY_D, summary);
            }
            // kstbRecord is always created above, so this check never skips it.
            if (kstbRecord != null) {
                records.add(kstbRecord);
            }
            records.add(cjsrRecord);
            maxVoucher += 1;
            VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum,
                    BusinessCodes.ZCGZ_ZQKC.name(), AccountTypes.CNSS.name(), records,
                    actParams.actLevel, actKmConfigList);
        }
        // One extra increment after the loop, so the result is maxVoucherNum + trades + 1 even
        // when the list is empty.
        maxVoucher += 1;
        return maxVoucher;
    }

}
