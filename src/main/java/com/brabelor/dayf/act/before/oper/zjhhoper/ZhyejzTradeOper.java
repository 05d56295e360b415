/*
 * Builds the account-balance carry-forward transfer for one settlement account. The settlement
 * date is derived from the accounting date, shifted by N_SETT using a holiday calendar. The
 * account's balance is read from the stock statistics on the accounting date. That balance is then
 * adjusted by the transfer trades already generated in the same run, and the net amount is handed
 * to inferZjhhTradeDate. A private query can also sum the day's checked ZJHH cash rows for an
 * account, with incoming amounts positive and outgoing negative.
 */
package com.brabelor.dayf.act.before.oper.zjhhoper;

import com.brabelor.cache.CaCache;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.support.comm.pojo.FundTransferTrade;

import dataservice.comm.pojo.FundTransSet;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 资金汇划管理-账户余额结转业务生成
 */
public class ZhyejzTradeOper extends AbstractZjhhTradeOper {

    public ZhyejzTradeOper(String port, Date accDate) {
        super(port, accDate);
    }

    @Override
    public List<FundTransferTrade> buildFundTransferTrades(FundTransSet fundTransfeSetting) throws Exception {
        // The single-setting overrides yield null; trades come from the overload that also
        // receives the already generated transfers.
        return null;
    }

    @Override
    public FundTransferTrade buildFundTransferTrade(FundTransSet fundTransfeSetting)
            throws Exception {
        return null;

    }

    /**
     * 资金汇划之账户余额结转-> 资金汇划管理
     *
     * @param fundTransfeSetting 配置数据
     * @param transferTrades     当前已生成的汇划业务
     */
    public List<FundTransferTrade> buildFundTransferTrades(FundTransSet fundTransfeSetting, List<FundTransferTrade> transferTrades) throws Exception {
        FundTransferTrade fundTransferTrade = null;
        List<FundTransferTrade> settleTransList = new ArrayList<FundTransferTrade>();
        String caCode = fundTransfeSetting.getC_CA_CODE_SETT();
        String busiType = fundTransfeSetting.getC_BUSI_TYPE();
        // An empty market code is turned into null before the holiday-code lookup.
        String market = StringUtil.IsNullOrEmptyT(fundTransfeSetting.getC_MKT_CODE()) ? null : fundTransfeSetting.getC_MKT_CODE();
        String holidaysCode = HolidaysAide.getHolidaysCode(market);
        CaCache caCache = (CaCache) CacheManager.getInstance().getCache(CacheGroup.CA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(accDate);
        Date tradeDate = calendar.getTime();

        // With N_SETT 0 the trade date stays equal to accDate; otherwise it is moved N_SETT days
        // under the work-day rule of the chosen calendar.
        if (fundTransfeSetting.getN_SETT() != 0) {
            // When the market has no holiday calendar, the port's own holiday code from the port
            // cache is used instead.
            if (holidaysCode == null) {
                PortCache portcache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
                holidaysCode = portcache.getCacheByKey(port).getC_HDAY_CODE();
            }
            tradeDate = HolidaysAide.getTargetDateOnHoliday(tradeDate, holidaysCode, fundTransfeSetting.getN_SETT(), "DATETYPE_WORK");
        }
        // The account type and the account code together form the extra filter appended to the
        // balance statistics query.
        String caAcctype = caCache.getCacheByKey(caCode).getC_DV_ACC_TYPE(); // 获取账户类型
        double money = 0;
        // ZJHH_ZHYEJZBHDR reads the balance through statsActItemBalance, and any other business
        // type through statsStockItemBalance; both use accDate rather than the shifted trade date.
        if (VocabularyConsts.ZJHH_ZHYEJZBHDR.equals(busiType)) {
            money = AdmStockStats.statsActItemBalance(getDbConn(), fundTransfeSetting.getC_PORT_CODE(), "", accDate,
                    "HBZJ", " and C_DV_ACC_TYPE = '" + caAcctype + "' and a.c_ca_code='" + caCode + "'").getPortMoney();
        } else {
            money = AdmStockStats.statsStockItemBalance(getDbConn(),
                    fundTransfeSetting.getC_PORT_CODE(), "", accDate, "HBZJ", " and C_DV_ACC_TYPE = '"
                            + caAcctype + "' and a.c_ca_code='" + caCode + "'").getPortMoney(); // 获取账户余额
        }

        double settMoney = 0;

        /* 当前汇划业务占用的余额 */
        for (FundTransferTrade pojo : transferTrades) {
            if (pojo.getC_CA_CODE_SETT_DUE().equals(caCode) && !"ZJHH_ZHYEJZ".equals(pojo.getC_BUSI_TYPE())) {
                money += YssD.mul(-1, pojo.getN_TD_MONEY().doubleValue());
            } else if (pojo.getC_CA_CODE_SETT_DUE_I().equals(caCode) && !"ZJHH_ZHYEJZ".equals(pojo.getC_BUSI_TYPE())) {
                money += pojo.getN_TD_MONEY().doubleValue();
            }
        }
        settMoney = money;
        fundTransferTrade = inferZjhhTradeDate(fundTransfeSetting, tradeDate, settMoney);
        // When inferZjhhTradeDate produces no trade, the caller receives null rather than an empty
        // list.
        if (fundTransferTrade == null) {
            return null;
        }
        fundTransferTrade.setC_DESC("账户余额结转");
        settleTransList.add(fundTransferTrade);
        return settleTransList;
    }

    /**
     * 查询当日已审核的资金汇划数据对该账户的净发生额
     */
    private Double queryHistoryByType(String port, Date tradeDate, String Code) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double lsje = 0;
        Object[] paramsList = null;
        StringBuffer buffer = new StringBuffer();
        try {

            // Rows where the account receives money (C_OUT_TYPE 1) add N_TD_MONEY_I and rows where
            // it pays subtract it; both branches keep only checked ZJHH rows not flagged 'S', so
            // incoming 200 and outgoing 80 give 120.
            buffer.append(" select sum(money) as MONEYALL from ( ");
            buffer.append(" select N_TD_MONEY_I as money ");
            buffer.append(" FROM T_D_AC_CASH ");
            buffer.append(" WHERE C_PORT_CODE = ? ");
            buffer.append(" AND D_TRADE = ? ");
            buffer.append(" AND C_DATA_IDF != 'S' ");
            buffer.append(" AND C_TD_TYPE = 'ZJHH' ");
            buffer.append(" AND C_CA_CODE_SETT_DUE_I = ? ");
            buffer.append(" AND N_CHECK_STATE = 1 ");
            buffer.append(" AND C_OUT_TYPE = 1  ");
            buffer.append(" union all ");
            buffer.append(" select -1 * N_TD_MONEY_I as money ");
            buffer.append(" FROM T_D_AC_CASH ");
            buffer.append(" WHERE C_PORT_CODE = ? ");
            buffer.append(" AND D_TRADE = ? ");
            buffer.append(" AND C_DATA_IDF != 'S' ");
            buffer.append(" AND C_TD_TYPE = 'ZJHH' ");
            buffer.append(" AND C_CA_CODE_SETT_DUE = ? ");
            buffer.append(" AND N_CHECK_STATE = 1) ");

            pst = getDbConn().prepareStatement(buffer.toString());

            // Values follow the placeholder order: port, date and account code for the first
            // branch, then the same three for the second.
            paramsList = new Object[]{port,
                    tradeDate,
                    Code,
                    port,
                    tradeDate,
                    Code};
            QueryRunner.setPreStatementParams(pst, paramsList);

            rs = pst.executeQuery();

            // The aggregate yields one row; a SQL NULL sum, when no rows match, reads as 0 through
            // getDouble.
            while (rs.next()) {
                lsje = rs.getDouble("MONEYALL");
            }
        } catch (SQLException e) {
            // On an SQLException the failure is logged and the method returns 0.
            logger.log("核算资金汇划业务前置处理：查询历史数据失败", e);
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return lsje;
    }
}
