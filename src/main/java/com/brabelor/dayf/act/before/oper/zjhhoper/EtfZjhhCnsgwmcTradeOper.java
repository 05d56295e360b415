/*
 * Builds transfer trades for this ETF case from settlement detail rows. buildFundTransferTrades
 * sums the matching details for the accounting date and for a comparison date. It emits one trade
 * for the current sum and an opposite-direction trade for the comparison sum, both dated the
 * accounting date. The comparison date is the previous working day when the setting has a
 * settlement cycle, otherwise the accounting date itself. The inferZjhhTradeDate override turns
 * the amount's sign into a fund direction, and the single-trade builder returns null.
 */
package com.brabelor.dayf.act.before.oper.zjhhoper;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.support.comm.pojo.FundTransferTrade;

import dataservice.comm.pojo.FundTransSet;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EtfZjhhCnsgwmcTradeOper extends AbstractZjhhTradeOper {

    	public EtfZjhhCnsgwmcTradeOper(String port, Date accDate) {
		super(port, accDate);
	}
    	
    @Override
    public FundTransferTrade buildFundTransferTrade(FundTransSet fundTransSet) throws Exception {return null;}
    
    @Override
    public FundTransferTrade inferZjhhTradeDate(FundTransSet fundTransSet, Date accDate, double settMoney) throws Exception {
        if(settMoney > 0) {
            return createTradeData(fundTransSet, accDate, accDate, settMoney, null, 1);
        } else {
            return createTradeData(fundTransSet, accDate, accDate, settMoney, null, -1);
        }
    }

    /**
     * Sums qsje for the filtered settlement details on the date, and nvl makes "no rows" give 0. A
     * query failure is logged and rethrown.
     */
    private double getSettMoney(FundTransSet fundTransfeSetting, String port, Date accDate) throws Exception {
        double sumSettMoney = 0;

        PreparedStatement pst = null;
        ResultSet res = null;
        StringBuffer bufSql = null;
        try {
            bufSql = new StringBuffer();
            bufSql.append(" select nvl(sum(qsje),0) N_TD_MONEY from t_d_od_jsmx a ");
            bufSql.append("  left join (select c_trade_code,c_port_code from t_p_aa_etf) e on a.zqdm1 = e.c_trade_code ");
            bufSql.append("  where a.d_date = ? and c_port_code = ? and qsbz = '276' and ywlx = '102' and jllx = '003' and jsfs = '002' ");
            bufSql.append("    and jyfs = '001'  and sqbh = 'ETFJIJIN'  ");
            // Binds the date argument and the portfolio code taken from the setting.
            Object[] sqlParams = new Object[] { accDate, fundTransfeSetting.getC_PORT_CODE() };

            pst = getDbConn().prepareStatement(bufSql.toString());
            QueryRunner.setPreStatementParams(pst, sqlParams);
            res = pst.executeQuery();
            // The aggregate returns a single row, so the loop reads one value.
            while (res.next()) {
                sumSettMoney = res.getDouble("N_TD_MONEY");
            }
            return sumSettMoney;
        } catch (Exception e) {
            logger.log("估值核算资金汇划业务(资金汇划跨市场ETF申购未卖出自动结转)前置处理：查询资金汇划金额失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(res, pst);
            StringUtil.clearStringBuffer(bufSql);
        }
    }
    
    @Override
    public List<FundTransferTrade> buildFundTransferTrades(FundTransSet fundTransfeSetting) throws Exception {

        FundTransferTrade fundTransferTrade = null;
        FundTransferTrade lastFundTransferTrade = null;
        // tradeDate starts equal to accDate and changes only when a settlement cycle is set.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(accDate);
        Date tradeDate = calendar.getTime();
        List<FundTransferTrade> settleTransList = new ArrayList<>();
        // 设置了结算周期时，取上一个工作日作为上期金额的查询日期
        if (fundTransfeSetting.getN_SETT() != 0) {

            // 第一步：获取所用的节假日代码
            String holidaysCode = "";
            // Uses the market's holiday calendar when the setting names a market, otherwise the
            // portfolio's calendar from the port cache.
            if (!StringUtil.IsNullOrEmptyT(fundTransfeSetting.getC_MKT_CODE())) {
                holidaysCode = HolidaysAide.getHolidaysCode(fundTransfeSetting.getC_MKT_CODE());
            } else {
                PortCache cache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
                holidaysCode = cache.getCacheByKey(fundTransfeSetting.getC_PORT_CODE()).getC_HDAY_CODE();
            }

            // 第二步：判断是否为节假日，如交易日为节假日,则返回
            if (HolidaysAide.isHoliday(tradeDate, holidaysCode)) {
                // A holiday accounting date returns null rather than an empty list, so callers
                // must check for null.
                return null;
            }

            // 第三步：向前推一个工作日
            tradeDate = HolidaysAide.getTargetDateOnHoliday(tradeDate, holidaysCode, -1, "DATETYPE_WORK");
        }

        // Example: 1000 today and 800 on the previous working day give two trades on accDate, one
        // for 1000 with direction 1 and one passed as -800 with direction -1. Without a settlement
        // cycle, both sums come from the same date, so a nonzero amount produces a matching pair.
        double settMoney = getSettMoney(fundTransfeSetting, port, accDate);
        if (settMoney > 0) {
            fundTransferTrade = inferZjhhTradeDate(fundTransfeSetting, accDate, settMoney);
            settleTransList.add(fundTransferTrade);
        }
        double lastSettMoney = getSettMoney(fundTransfeSetting, port, tradeDate);
        if (lastSettMoney > 0) {
            // The comparison sum is negated so the override chooses direction -1, but the trade is
            // still dated accDate.
            lastFundTransferTrade = inferZjhhTradeDate(fundTransfeSetting, accDate, -lastSettMoney);
            settleTransList.add(lastFundTransferTrade);
        }
        return settleTransList;
    }
}
