/*
 * Builds the stock-option margin adjustment transfers for one portfolio and accounting date, as
 * FundTransferTrade records that move money between a settlement cash account and a margin (bail)
 * cash account. optionDepositAdjust is the only entry point; it reads summary parameters and takes
 * one of two routes. The "0" route works from the day's sold options: it groups them by trading
 * channel and prices each contract with its margin rates and closing prices. The other route, on
 * work days only, reads imported clearing files joined to the margin rate settings and the fund
 * transfer settings. On every route the required margin is compared with the HBZJ balance of the
 * bail account, and buildTransEntity turns the difference into a transfer in one direction or the
 * other. All queries share the inherited port, accDate, database connection and logger.
 */
package com.brabelor.dayf.act.before.oper.zjhhoper;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.SecStatsHandler;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.bundle.BundleContextWrapper;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.para.co.fundtransset.dao.FundTransSetSqlBuilder;
import com.brabelor.para.co.fundtransset.service.IFundTransSetService;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.support.comm.pojo.FundTransferTrade;

import dataservice.comm.pojo.CashAcc;
import dataservice.comm.pojo.FundTransSet;
import dataservice.comm.pojo.SecBase;
import dataservice.service.ICADataService;

import java.math.BigDecimal;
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
 * 期权保证金调整处理,包括：保证金计算方式为系统自动计算，保证金计算方式为按导入文件明细计算，保证金计算方式为按导入文件总计算
 */
public class QqDepositAdjustOper extends AbEntityOper {


    /**
     * The portfolio code and accounting date passed here become the port and accDate fields that
     * every query and every built transfer uses.
     */
    public QqDepositAdjustOper(String port, Date accDate) {
        super(port, accDate);

    }
    
    /**
     * 个股期权_保证金调整
     * 参数为0时系统自动计算；否则按导入文件数据计算
     */
    public List<FundTransferTrade> optionDepositAdjust() {
        // Starts as an empty list, so a missing parameter or a holiday still gives the caller an
        // empty list.
        List<FundTransferTrade> fundTradeList = new ArrayList<>();
        // A null value ends processing at once; "0" selects the automatic route; any other value
        // selects the imported-file route.
        String isAutoCalc = actParams.actSummaryParams.get("AO_QQ_GGBZJJS");
        // Only the value "1" selects the margin detail file; anything else, null included, falls
        // back to the contract position file.
        String isBzj=actParams.actSummaryParams.get("CO_GGQQ_BZJ");
        
        if (null == isAutoCalc) { // 未设置自动生成调拨的参数，不进行处理
            return fundTradeList;
        }
        try {
            // autoDepositAdjust returns null when no sold option is found for the day, and that
            // null is passed straight back to the caller of this method.
            if (isAutoCalc.equals("0")) { // 系统自动计算
                fundTradeList = autoDepositAdjust();
            } else { // 按导入文件明细数据或总数据计算
                // The holiday calendar code comes from the cached portfolio record; the portfolio
                // must be in the PORT cache, or the exception is only logged.
                PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
                Port port = portCache.getCacheByKey(this.port);
                String holidayCode = port.getC_HDAY_CODE();
                // On a non-working day none of the imported-file steps run and the list stays
                // empty, which is not treated as an error.
                if (HolidaysAide.isWorkDay(accDate, holidayCode)) { // 是假日直接跳过，不报错
                    if("1".equals(isBzj)){
                    	  fundTradeList = depositAdjustByImpDataBzj();// 按期权保证金明细文件计算
                    }
                    else{
                    	fundTradeList = depositAdjustByImpData(); // 按期权合约持仓文件计算
                    }
                    
                    // 预授权生成资金汇划
                    fundTradeList.addAll(depositAdjustZJZHByImpData());
                    // 前面未产生调拨时，按保证金总额模式生成资金保证金调拨
                    if (fundTradeList.size() == 0) {
                        // The total mode runs only when the file step and the per-security step
                        // both produced nothing. It must therefore stay after the addAll above, or
                        // both rate modes would be posted together.
                        fundTradeList.addAll(depositAdjustZHByImpData());
                    }
                }
            }
        } catch (Exception e) {
            // Every exception is logged and swallowed, so the caller receives whatever list had
            // been assigned before the failure.
            logger.log("个股期权：个股期权保证金调整处理失败", e);
        }
        return fundTradeList;
    }

    /**
     * 按期权保证金明细文件（中登）计算保证金调整
     * 调拨金额为文件中的金额加上按保证金比例计算的明细金额，减去昨日保证金账户余额
     *
     * @return
     */
    private List<FundTransferTrade> depositAdjustByImpDataBzj() {
        // The margin required per portfolio, channel and account relation is the file amount JE2
        // plus JE2 times the configured bail rate. The previous day's bail balance is subtracted
        // from it, and the sign of the result decides the transfer direction.
        StringBuffer buffer = new StringBuffer();
        PreparedStatement pStatement = null;
        ResultSet rSet = null;
        List<FundTransferTrade> transList = new ArrayList<>();
        FundTransferTrade tempEntity = null;
        try {
            // 交易渠道优先取保证金配置中的渠道，未配置时取实际交易数据中的渠道
            buffer.append("SELECT SUM(NVL(JE2,0)) AS JE2,AVG(N_BAIL_RATE) AS N_BAIL_RATE, ");
            // The outer query sums JE2 and the per-row detail margin for each portfolio, channel,
            // relation type and trade date; the NVL on D_TRADE supplies accDate when no date is
            // present.
            buffer.append("C_PORT_CODE,C_RELA_TYPE,C_TD_CHAN_CODE,NVL(D_TRADE, ?) ,SUM(ABS(DETAIL_VALUE)) AS DETAIL_VALUE  ");
            // The channel of the rate setting wins, and the channel found on the latest actual
            // option trade is used only when the setting leaves it null.
            buffer.append("FROM ( SELECT A.*, C.C_RELA_TYPE , DECODE(C.C_TD_CHAN_CODE, NULL, B.C_TD_CHAN_CODE, C.C_TD_CHAN_CODE) AS C_TD_CHAN_CODE,   ");
            // 取保证金配置界面保证金比例
            buffer.append("NVL(C.N_BAIL_RATE, 0) AS N_BAIL_RATE,  ");
            // 按导入数据计算的明细保证金金额：金额*保证金比例
            buffer.append("ROUND(NVL(JE2,0)*NVL(C.N_BAIL_RATE, 0),2) AS DETAIL_VALUE  ");
            buffer.append("FROM ");
            buffer.append("(SELECT A1.*, ");
            buffer.append("A2.C_SEC_CODE, ");
            buffer.append("A2.C_SEC_VAR_CODE, ");
            buffer.append("A2.C_MKT_CODE, ");
            buffer.append("A3.C_PORT_CODE ");
            // File rows count only if the contract maps to an XSHG security listed on accDate and
            // the account links to this portfolio through an approved RELA_SH_ACC relation.
            buffer.append("FROM T_D_OD_SZDQQ_BZJ A1 ");
            buffer.append("JOIN (SELECT C_SEC_CODE, ");
            buffer.append("C_SEC_VAR_CODE, ");
            buffer.append("C_DC_CODE, ");
            buffer.append("C_MKT_CODE, ");
            buffer.append("C_SEC_MKT_CODE ");
            buffer.append("FROM T_P_SV_SEC_BASE ");
            buffer.append("WHERE C_MKT_CODE = 'XSHG' ");
            buffer.append("AND ? BETWEEN D_TO_LIST AND D_OFF_LIST) A2 ");
            buffer.append("ON A1.HEYDM = A2.C_SEC_MKT_CODE ");
            buffer.append("JOIN (SELECT C_PORT_CODE, C_RELA_CODE ");
            buffer.append("FROM T_P_AB_PORT_RELA ");
            buffer.append("WHERE C_RELA_TYPE = 'RELA_SH_ACC' ");// 获取组合与A账户关联关系
            buffer.append("AND C_PORT_CODE = ? ");
            buffer.append("AND N_CHECK_STATE = 1) A3 ");
            buffer.append("ON A1.ZQZH = A3.C_RELA_CODE ");
            
            // Further filters keep rows whose ZZHBM is '888', CCFX is 'S', BDBZ is a single space,
            // dated accDate and loaded under the INFI_JY_QQ_BZJ file configuration.
            buffer.append("WHERE A1.ZZHBM = '888' ");
            
            buffer.append("AND A1.CCFX = 'S' ");
            buffer.append("AND A1.BDBZ = ' ' ");
            buffer.append("AND A1.D_TRADE = ? ");
            buffer.append("AND A1.C_CFG_CODE = 'INFI_JY_QQ_BZJ') A ");// 期权保证金文件
            // 以下为期权保证金比例的取值
            buffer.append("LEFT JOIN (SELECT C_PORT_CODE , C_RELA_TYPE, C_TD_CHAN_CODE, ");
            buffer.append("C_SEC_CODE, N_BAIL_RATE ");
            buffer.append("FROM V_P_AO_TRADE_BAIL ");
            buffer.append("WHERE N_CHECK_STATE = 1 ");
            buffer.append(" AND C_PORT_CODE = ? ");
            buffer.append("AND C_DV_BAIL_MODE = 'BZJJSFS_JEST' ");// 保证金计算方式 个股期权保证金计算方式
            buffer.append("AND ? BETWEEN D_BEGIN AND D_END) C ");// 在期权保证金比例的有效日期内
            buffer.append("ON C.C_PORT_CODE = A.C_PORT_CODE ");
            // A rate setting whose security code is a single space matches every security of the
            // portfolio, while a filled code matches only that security.
            buffer.append("AND (DECODE(C.C_SEC_CODE,' ' , A.C_SEC_CODE, C.C_SEC_CODE)  = A.C_SEC_CODE) ");
            // 可能存在没有标的的保证金比例

            // 关联实际期权交易数据取交易渠道
            buffer.append("LEFT JOIN (SELECT C_PORT_CODE, ");
            buffer.append("C_SEC_CODE, ");
            buffer.append("C_TD_CHAN_CODE, ");
            buffer.append("C_SH_ACC_CODE, ");
            buffer.append("MAX(D_TRADE) AS D_TRADE ");
            buffer.append("FROM T_D_AC_TRADE_IVT ");
            buffer.append("WHERE C_PORT_CODE = ? ");
            buffer.append("AND C_TD_TYPE = 'QQJY' ");// 期权交易
            buffer.append("AND C_MKT_CODE = 'XSHG' ");
            buffer.append("AND D_TRADE <= ? ");// 取交易日期及其之前的最近一次
            buffer.append("GROUP BY C_PORT_CODE, ");
            buffer.append("C_SEC_CODE, ");
            buffer.append("C_TD_CHAN_CODE, C_SH_ACC_CODE) B ");
            buffer.append("ON A.C_SEC_CODE = B.C_SEC_CODE ");
            buffer.append("AND A.C_PORT_CODE = B.C_PORT_CODE ");
            buffer.append("AND A.ZQZH = B.C_SH_ACC_CODE ");
            // 同一个账户下的标的可能有多个交易渠道
            buffer.append(" AND B.C_TD_CHAN_CODE = C.C_TD_CHAN_CODE");
            // The placeholders below are bound purely by position, so the parameter array must
            // follow the order in which the question marks appear in this text.
            buffer.append(" ) GROUP BY C_PORT_CODE, C_TD_CHAN_CODE,C_RELA_TYPE,D_TRADE ");
            
            
            // Bound in order: the NVL default date, the listing date, the relation portfolio, the
            // file date, the rate portfolio, the rate date, the trade portfolio and the trade
            // cut-off date.
            pStatement = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), new Object[]{accDate, accDate, port, accDate, port, accDate, port, accDate});
            rSet = pStatement.executeQuery();
            while (rSet.next()) {
            	
                // Rows without a relation type cannot be tied to a fund transfer setting and are
                // skipped.
                if (!StringUtil.IsNullOrEmptyT(rSet.getString("C_RELA_TYPE"))) {
                	// The relation type is used as C_RELA_TYPE of the fund transfer setting; when
                	// no setting exists the row produces no transfer.
                	FundTransSet transSet = getCaAccSettByRELA(rSet.getString("C_RELA_TYPE"));
                	 if (transSet == null) {
                		 continue;
                	 }
                     // 获取昨日保证金账户余额
                     ArithResult balance = AdmStockStats.statsActItemBalance(getDbConn(), port, null, YssFun.addDay(accDate, -1), AccountItems.HBZJ.name(), " AND C_CA_CODE = '" + transSet.getC_CA_CODE_BAIL() + "'");
                     if (balance == null) {
                         balance = new ArithResult();
                     }
                     
                     // Example: JE2 10000 at rate 0.1 gives DETAIL_VALUE 1000. With a balance of
                     // 8000, je is 3000 and 3000 goes to the bail account; with a balance of
                     // 12000, je is -1000 and 1000 comes back.
                     double je= YssD.sub(YssD.add(Math.abs(rSet.getDouble("JE2")),Math.abs(rSet.getDouble("DETAIL_VALUE"))), balance.getOrigMoney());
                  // 如果需要调拨的金额大于0,生成正向调拨
                    
                     if (je > 0.0) {
                         // A positive je puts the settlement account first and the bail account in
                         // the _I position of the transfer.
                         tempEntity = buildTransEntity(transSet.getC_CA_CODE_SETT(), getDcCode(transSet.getC_CA_CODE_SETT()), transSet.getC_CA_CODE_BAIL(), getDcCode(transSet.getC_CA_CODE_BAIL()), Math.abs(je), TradeMarksConsts.ZJHH_BZJTZ);
                     }
                     // 如果需要调拨的金额等于0,跳过，不生成交易数据
                     else if (je == 0.0) {
                         continue;
                     }
                     // 如果需要调拨的金额小于0,生成反向调拨
                     else {
                         // A negative je swaps the two accounts, and the amount is always passed
                         // as an absolute value.
                         tempEntity = buildTransEntity(transSet.getC_CA_CODE_BAIL(), getDcCode(transSet.getC_CA_CODE_BAIL()), transSet.getC_CA_CODE_SETT(), getDcCode(transSet.getC_CA_CODE_SETT()), Math.abs(je), TradeMarksConsts.ZJHH_BZJTZ);
                     }
                     transList.add(tempEntity);
                }
            }
        } catch (Exception e) {
            // On failure the rows built before the error are still returned.
            logger.log("个股期权：根据期权保证金明细数据（中登）产生保证金调整流水失败", e);
        } finally {
            DbFun.closeResultSetFinal(rSet);
            DbFun.closeStatementFinal(pStatement);
            StringUtil.clearStringBuffer(buffer);
        }
        return transList;
    }
    /**
     * 按期权合约持仓文件（中登）计算保证金调整
     * 调拨金额为文件中的金额×（1+保证金比例），减去昨日保证金账户余额
     *
     * @return
     */
    private List<FundTransferTrade> depositAdjustByImpData() {
        // Here the approved rate settings drive the query and the contract position file is
        // left-joined to them. The amount is JE1 times (1 + rate), rounded to 2 places, less the
        // previous day's bail balance.
        StringBuffer buffer = new StringBuffer();
        PreparedStatement pStatement = null;
        ResultSet rSet = null;
        List<FundTransferTrade> transList = new ArrayList<>();
        FundTransferTrade tempEntity = null;
        // zqzh and zqzhSet persist across loop rows as a one-entry lookup cache for the fallback
        // by securities account.
        String zqzh = null;
        FundTransSet zqzhSet = null;
        try {
            // MAX(ZQZH) gives each group one securities account, which is used only when no
            // setting is found by channel.
            buffer.append("SELECT SUM(NVL(JE1,0)) AS JE1,AVG(N_BAIL_RATE) AS N_BAIL_RATE, MAX(ZQZH) AS ZQZH, ");
            buffer.append("c_port_code1 AS C_PORT_CODE,C_TD_CHAN_CODE,NVL(D_TRADE, ?) FROM ( ");
            buffer.append("SELECT A.*, C.c_Port_Code as c_port_code1, NVL(C.C_TD_CHAN_CODE,' ') AS C_TD_CHAN_CODE, ");
            // 取保证金配置界面保证金比例
            buffer.append("NVL(C.N_BAIL_RATE, 0) AS N_BAIL_RATE  ");
            buffer.append("FROM ");
            // Because the rate settings drive the query, a setting with no matching file rows
            // still yields a row with JE1 summed to 0.
            buffer.append("(SELECT C_PORT_CODE , C_TD_CHAN_CODE, ");
            buffer.append("C_SEC_CODE, N_BAIL_RATE ");
            buffer.append("FROM T_P_AO_TRADE_BAIL ");
            buffer.append("WHERE N_CHECK_STATE = 1 ");
            buffer.append(" AND C_PORT_CODE = ? ");
            buffer.append("AND C_DV_BAIL_MODE = 'BZJJSFS_JEST' ");// 保证金计算方式 个股期权保证金计算方式
            buffer.append("AND ? BETWEEN D_BEGIN AND D_END) C ");// 在期权保证金比例的有效日期内
            // File rows are joined to listed XSHG securities and to accounts related to this
            // portfolio, as in the margin detail query.
            buffer.append("LEFT JOIN (SELECT A1.*, ");
            buffer.append("A2.C_SEC_CODE, ");
            buffer.append("A2.C_SEC_VAR_CODE, ");
            buffer.append("A2.C_MKT_CODE, ");
            buffer.append("A3.C_PORT_CODE ");
            buffer.append("FROM T_D_OD_OPHYCC A1 ");
            buffer.append("JOIN (SELECT C_SEC_CODE, ");
            buffer.append("C_SEC_VAR_CODE, ");
            buffer.append("C_DC_CODE, ");
            buffer.append("C_MKT_CODE, ");
            buffer.append("C_SEC_MKT_CODE ");
            buffer.append("FROM T_P_SV_SEC_BASE ");
            buffer.append("WHERE C_MKT_CODE = 'XSHG' ");
            buffer.append("AND ? BETWEEN D_TO_LIST AND D_OFF_LIST) A2 ");
            buffer.append("ON A1.HEYDM = A2.C_SEC_MKT_CODE ");
            buffer.append("JOIN (SELECT C_PORT_CODE, C_RELA_CODE ");
            buffer.append("FROM T_P_AB_PORT_RELA ");
            buffer.append("WHERE C_RELA_TYPE = 'RELA_SH_ACC' ");// 获取组合与A账户关联关系
            buffer.append("AND C_PORT_CODE = ? ");
            buffer.append("AND N_CHECK_STATE = 1) A3 ");
            buffer.append("ON A1.ZQZH = A3.C_RELA_CODE ");
            // Only rows with SCDM '10', CCFX 'S', BDBZ a single space, dated accDate and loaded
            // under INFI_JY_QQ_OPHYCC are counted.
            buffer.append("WHERE A1.SCDM = '10' ");
            buffer.append("AND A1.CCFX = 'S' ");
            buffer.append("AND A1.BDBZ = ' ' ");
            buffer.append("AND A1.D_TRADE = ? ");
            buffer.append("AND A1.C_CFG_CODE = 'INFI_JY_QQ_OPHYCC') A ");// 期权合约持仓文件
            // A rate setting with a single-space security code applies to every position of the
            // portfolio.
            buffer.append("ON C.C_PORT_CODE = A.C_PORT_CODE ");
            buffer.append("AND (DECODE(C.C_SEC_CODE,' ' , A.C_SEC_CODE, C.C_SEC_CODE)  = A.C_SEC_CODE) ");
            // 可能存在没有标的的保证金比例

            // 关联实际期权交易数据
            buffer.append("LEFT JOIN (SELECT C_PORT_CODE, ");
            buffer.append("C_SEC_CODE, ");
            buffer.append("C_TD_CHAN_CODE, ");
            buffer.append("MAX(D_TRADE) AS D_TRADE ");
            buffer.append("FROM T_D_AC_TRADE_IVT ");
            buffer.append("WHERE C_PORT_CODE = ? ");
            buffer.append("AND C_TD_TYPE = 'QQJY' ");// 期权交易
            buffer.append("AND C_MKT_CODE = 'XSHG' ");
            buffer.append("AND D_TRADE <= ? ");// 取交易日期及其之前的最近一次
            buffer.append("GROUP BY C_PORT_CODE, ");
            buffer.append("C_SEC_CODE, ");
            buffer.append("C_TD_CHAN_CODE) B ");
            buffer.append("ON A.C_SEC_CODE = B.C_SEC_CODE ");
            buffer.append("AND A.C_PORT_CODE = B.C_PORT_CODE ");
            buffer.append("AND C.C_PORT_CODE = B.C_PORT_CODE ");
            // 同一个账户下的标的可能有多个交易渠道
            buffer.append("AND B.C_TD_CHAN_CODE = C.C_TD_CHAN_CODE ");
            // Results are grouped by portfolio, the setting's portfolio, channel and trade date,
            // so one row stands for one channel's total position amount.
            buffer.append(" ) GROUP BY C_PORT_CODE, c_port_code1,C_TD_CHAN_CODE,D_TRADE ");
            
            
            // Bound in order: the NVL default date, the rate portfolio and date, the listing date,
            // the relation portfolio, the file date, the trade portfolio and the trade cut-off
            // date.
            pStatement = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), new Object[]{accDate, port, accDate, accDate, port, accDate, port, accDate});
            rSet = pStatement.executeQuery();
            while (rSet.next()) {
                // A blank channel stops the row before any setting lookup.
                if (!StringUtil.IsNullOrEmptyT(rSet.getString("C_TD_CHAN_CODE"))) {
                	// Looks up the setting by trading channel first; the account fallback below
                	// runs only when this returns null.
                	FundTransSet transSet = getCaAccSettByChannal(rSet.getString("C_TD_CHAN_CODE"));
                	// 按交易渠道未找到设置时，按证券账户再查一次
                	if (transSet == null  && rSet.getString("ZQZH") != null) {
                        // zqzh keeps the last account looked up and zqzhSet its setting, so a
                        // repeated account does not trigger a repeat query.
                        if (!rSet.getString("ZQZH").equals(zqzh)) {
                            zqzh = rSet.getString("ZQZH");
                            zqzhSet = queryFundTransSet(zqzh);
                        }
                    	transSet = zqzhSet;
                    } 
                	if (transSet == null ) {
                		continue;
                	}
                    // Reads the previous calendar day's HBZJ balance for the bail account of the
                    // chosen setting.
                    ArithResult balance = AdmStockStats.statsActItemBalance(getDbConn(), port, null, YssFun.addDay(accDate, -1), AccountItems.HBZJ.name(), " AND C_CA_CODE = '" + transSet.getC_CA_CODE_BAIL() + "'");
                    if (balance == null) {
                        balance = new ArithResult();
                    }
                    // Example: JE1 20000 at rate 0.2 needs 24000.00. With a balance of 25000, je
                    // is -1000 and 1000 returns to settlement; a row with JE1 0 gives je equal to
                    // minus the whole balance.
                    double je = YssD.sub(YssD.round(YssD.mul(Math.abs(rSet.getDouble("JE1")), YssD.add(new BigDecimal(1), rSet.getBigDecimal("N_BAIL_RATE"))), 2), balance.getOrigMoney());
                    // The zero case produces no transfer; the other two cases differ only in which
                    // account takes the first position.
                    if (je > 0.0) {
                        tempEntity = buildTransEntity(transSet.getC_CA_CODE_SETT(), getDcCode(transSet.getC_CA_CODE_SETT()), transSet.getC_CA_CODE_BAIL(), getDcCode(transSet.getC_CA_CODE_BAIL()), Math.abs(je), TradeMarksConsts.ZJHH_BZJTZ);
                    } else if (je == 0.0) {
                        continue;
                    } else {
                        tempEntity = buildTransEntity(transSet.getC_CA_CODE_BAIL(), getDcCode(transSet.getC_CA_CODE_BAIL()), transSet.getC_CA_CODE_SETT(), getDcCode(transSet.getC_CA_CODE_SETT()), Math.abs(je), TradeMarksConsts.ZJHH_BZJTZ);
                    }
                    transList.add(tempEntity);
                }
            }
            // The normal path returns here; the later return serves only after a logged exception,
            // with a partial list.
            return transList;
        } catch (Exception e) {
            // SQL and lookup errors are logged, not rethrown, so optionDepositAdjust continues
            // with the following steps.
            logger.log("个股期权：根据期权合约持仓数据（中登）产生保证金调整流水失败", e);
        } finally {
            DbFun.closeResultSetFinal(rSet);
            DbFun.closeStatementFinal(pStatement);
            StringUtil.clearStringBuffer(buffer);
        }
        return transList;
    }
	/**
	 * 按设置了标的的保证金比例（期权多券商交易）计算保证金调整
	 * 调拨金额为期权合约持仓文件中的金额×（1+保证金比例），减去保证金账户余额
	 */
	private List<FundTransferTrade> depositAdjustZJZHByImpData() {
		// Handles rate settings that name a specific security. Each such setting is paired with
		// the ZJHH_GGQQ cash setting of the same relation type, which supplies the settlement and
		// bail account codes directly.
		StringBuffer buffer = new StringBuffer();
		PreparedStatement pStatement = null;
		ResultSet rSet = null;
		List<FundTransferTrade> transList = new ArrayList<FundTransferTrade>();
		FundTransferTrade tempEntity = null;
		try {
			// The relation type is returned under the column name C_TD_CHAN_CODE, and JE1 is
			// summed over the file positions of that account and security.
			buffer.append("SELECT BAIL.C_RELA_TYPE as C_TD_CHAN_CODE,SUM(NVL(JE1, 0)) AS JE1,BAIL.N_BAIL_RATE, ");
			buffer.append("BAIL.C_PORT_CODE AS C_PORT_CODE,SETT.C_CA_CODE_SETT,SETT.C_CA_CODE_BAIL  from ( ");
			// 取设置了标的的保证金比例
			buffer.append("SELECT C_PORT_CODE, C_RELA_TYPE, C_SEC_CODE, N_BAIL_RATE FROM V_P_AO_TRADE_BAIL ");
			// trim(C_SEC_CODE) is not null keeps only settings with a real security code; the
			// total mode takes the complementary settings.
			buffer.append("WHERE N_CHECK_STATE = 1 AND C_PORT_CODE = ? AND C_DV_BAIL_MODE = 'BZJJSFS_JEST' AND ? BETWEEN D_BEGIN AND D_END AND trim(C_SEC_CODE) is not null) BAIL ");
			// 取资金汇划设置中的结算账户和保证金账户
			buffer.append("JOIN(SELECT C_RELA_TYPE,C_CA_CODE_SETT,C_CA_CODE_BAIL FROM V_P_CO_CASH_SETT  ");
			// The cash setting is joined on relation type, so a rate setting without a cash
			// setting yields no row at all.
			buffer.append("WHERE C_PORT_CODE=? AND C_BUSI_TYPE='ZJHH_GGQQ') SETT ");
			buffer.append("ON BAIL.C_RELA_TYPE=SETT.C_RELA_TYPE ");
			// 关联期权合约持仓文件数据
			buffer.append("LEFT JOIN(SELECT A1.*, A2.C_SEC_CODE,A2.C_SEC_VAR_CODE, A2.C_MKT_CODE,A3.C_PORT_CODE FROM T_D_OD_OPHYCC A1 ");
			buffer.append("JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE,C_DC_CODE,C_MKT_CODE,C_SEC_MKT_CODE ");
			buffer.append("FROM T_P_SV_SEC_BASE WHERE C_MKT_CODE = 'XSHG' AND ? BETWEEN D_TO_LIST AND D_OFF_LIST) A2 ");
			buffer.append("ON A1.HEYDM = A2.C_SEC_MKT_CODE ");
			buffer.append("JOIN (SELECT C_PORT_CODE, C_RELA_CODE FROM T_P_AB_PORT_RELA WHERE C_RELA_TYPE = 'RELA_SH_ACC' AND C_PORT_CODE = ? AND N_CHECK_STATE = 1) A3 ");
			buffer.append("ON A1.ZQZH = A3.C_RELA_CODE ");
			buffer.append("WHERE A1.SCDM = '10' AND A1.CCFX = 'S' AND A1.BDBZ = ' ' ");
			buffer.append("AND A1.D_TRADE =? AND A1.C_CFG_CODE = 'INFI_JY_QQ_OPHYCC') P ");
			// File rows match when their securities account equals the setting's relation type and
			// the security codes agree.
			buffer.append("ON P.ZQZH=BAIL.C_RELA_TYPE AND BAIL.C_SEC_CODE=P.C_SEC_CODE  ");

			// One row is produced per rate, portfolio, relation type, trade date and account pair.
			buffer.append(" GROUP BY BAIL.N_BAIL_RATE, BAIL.C_PORT_CODE, BAIL.C_RELA_TYPE, D_TRADE,C_CA_CODE_SETT,C_CA_CODE_BAIL ");
			// Bound in order: rate portfolio and date, cash setting portfolio, listing date,
			// relation portfolio and file date.
			pStatement = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), new Object[] { port, accDate, port, accDate, port, accDate });
			rSet = pStatement.executeQuery();
			while (rSet.next()) {
				// 获取保证金账户余额
				ArithResult balance = AdmStockStats.statsActItemBalance(getDbConn(), port, null, YssFun.addDay(accDate, 0), AccountItems.HBZJ.name(), " AND C_CA_CODE = '" + rSet.getString("C_CA_CODE_BAIL") + "'");
				if (balance == null) {
					balance = new ArithResult();
				}
				// Same formula as the position file method: round(|JE1| × (1 + rate), 2) minus the
				// balance.
				double je = YssD.sub(YssD.round(YssD.mul(Math.abs(rSet.getDouble("JE1")), YssD.add(new BigDecimal(1), rSet.getBigDecimal("N_BAIL_RATE"))), 2), balance.getOrigMoney());
				// 如果需要调拨的金额大于0,生成正向调拨
				if (je > 0.0) {
					// Account codes come straight from the result set, and each currency code is
					// looked up again through getDcCode.
					tempEntity = buildTransEntity(rSet.getString("C_CA_CODE_SETT"), getDcCode(rSet.getString("C_CA_CODE_SETT")), rSet.getString("C_CA_CODE_BAIL"), getDcCode(rSet.getString("C_CA_CODE_BAIL")), Math.abs(je), TradeMarksConsts.ZJHH_BZJTZ);
				}
				// 如果需要调拨的金额等于0,跳过，不生成交易数据
				else if (je == 0.0) {
					continue;
				}
				// 如果需要调拨的金额小于0,生成反向调拨
				else {
					// A negative difference returns the surplus from the bail account to the
					// settlement account.
					tempEntity = buildTransEntity(rSet.getString("C_CA_CODE_BAIL"), getDcCode(rSet.getString("C_CA_CODE_BAIL")), rSet.getString("C_CA_CODE_SETT"), getDcCode(rSet.getString("C_CA_CODE_SETT")), Math.abs(je), TradeMarksConsts.ZJHH_BZJTZ);
				}
				transList.add(tempEntity);
			}
		} catch (Exception e) {
			logger.log("期权多券商交易，交易保证金不按渠道划拨金额失败", e);
		} finally {
			DbFun.closeResultSetFinal(rSet);
			DbFun.closeStatementFinal(pStatement);
			StringUtil.clearStringBuffer(buffer);
		}
		return transList;
	}
	// 按未设置标的的保证金比例（保证金总额模式）计算保证金调整
	private  List<FundTransferTrade> depositAdjustZHByImpData() {
		// Total mode: rate settings without a security code apply to every position of the
		// account. It is reached only when the earlier steps of the imported-file route produced
		// no transfer.
		StringBuffer buffer = new StringBuffer();
		PreparedStatement pStatement = null;
		ResultSet rSet = null;
		List<FundTransferTrade> transList = new ArrayList<FundTransferTrade>();
		FundTransferTrade tempEntity = null;
		try {
			buffer.append("SELECT BAIL.C_RELA_TYPE as C_TD_CHAN_CODE,SUM(NVL(JE1, 0)) AS JE1,BAIL.N_BAIL_RATE, ");
			buffer.append("BAIL.C_PORT_CODE AS C_PORT_CODE,SETT.C_CA_CODE_SETT,SETT.C_CA_CODE_BAIL  from ( ");
			buffer.append("SELECT C_PORT_CODE, C_RELA_TYPE, C_SEC_CODE, N_BAIL_RATE FROM V_P_AO_TRADE_BAIL ");
			// trim(C_SEC_CODE) is null selects the settings without a security, the reverse of the
			// per-security method.
			buffer.append("WHERE N_CHECK_STATE = 1 AND C_PORT_CODE = ? AND C_DV_BAIL_MODE = 'BZJJSFS_JEST' AND ? BETWEEN D_BEGIN AND D_END AND trim(C_SEC_CODE) is null) BAIL ");
			buffer.append("JOIN(SELECT C_RELA_TYPE,C_CA_CODE_SETT,C_CA_CODE_BAIL FROM V_P_CO_CASH_SETT  ");
			buffer.append("WHERE C_PORT_CODE=? AND C_BUSI_TYPE='ZJHH_GGQQ' AND N_CHECK_STATE = 1) SETT ");
			buffer.append("ON BAIL.C_RELA_TYPE=SETT.C_RELA_TYPE ");
			buffer.append("LEFT JOIN(SELECT A1.*, A2.C_SEC_CODE,A2.C_SEC_VAR_CODE, A2.C_MKT_CODE,A3.C_PORT_CODE FROM T_D_OD_OPHYCC A1 ");
			buffer.append("JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE,C_DC_CODE,C_MKT_CODE,C_SEC_MKT_CODE ");
			buffer.append("FROM T_P_SV_SEC_BASE WHERE C_MKT_CODE = 'XSHG' AND ? BETWEEN D_TO_LIST AND D_OFF_LIST) A2 ");
			buffer.append("ON A1.HEYDM = A2.C_SEC_MKT_CODE ");
			buffer.append("JOIN (SELECT C_PORT_CODE, C_RELA_CODE FROM T_P_AB_PORT_RELA WHERE C_RELA_TYPE = 'RELA_SH_ACC' AND C_PORT_CODE = ? AND N_CHECK_STATE = 1) A3 ");
			buffer.append("ON A1.ZQZH = A3.C_RELA_CODE ");

			buffer.append("WHERE A1.SCDM = '10' AND A1.CCFX = 'S' AND A1.BDBZ = ' ' ");
			buffer.append("AND A1.D_TRADE =? AND A1.C_CFG_CODE = 'INFI_JY_QQ_OPHYCC') P ");
			// Positions are matched on the securities account only, so every security of that
			// account is summed under one rate.
			buffer.append("ON P.ZQZH=BAIL.C_RELA_TYPE ");
			buffer.append(" GROUP BY BAIL.N_BAIL_RATE, BAIL.C_PORT_CODE, BAIL.C_RELA_TYPE, D_TRADE,C_CA_CODE_SETT,C_CA_CODE_BAIL ");
			pStatement = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), new Object[] { port, accDate, port, accDate, port, accDate });
			rSet = pStatement.executeQuery();
			while (rSet.next()) {
				// Uses the balance on accDate itself (offset 0), like the per-security method.
				ArithResult balance = AdmStockStats.statsActItemBalance(getDbConn(), port, null, YssFun.addDay(accDate, 0), AccountItems.HBZJ.name(), " AND C_CA_CODE = '" + rSet.getString("C_CA_CODE_BAIL") + "'");
				if (balance == null) {
					balance = new ArithResult();
				}
				// Example: positions of 50000 at rate 0.15 need 57500.00; with a balance of 60000,
				// 2500 moves back to the settlement account.
				double je = YssD.sub(YssD.round(YssD.mul(Math.abs(rSet.getDouble("JE1")), YssD.add(new BigDecimal(1), rSet.getBigDecimal("N_BAIL_RATE"))), 2), balance.getOrigMoney());
				if (je > 0.0) {
					tempEntity = buildTransEntity(rSet.getString("C_CA_CODE_SETT"), getDcCode(rSet.getString("C_CA_CODE_SETT")), rSet.getString("C_CA_CODE_BAIL"), getDcCode(rSet.getString("C_CA_CODE_BAIL")), Math.abs(je), TradeMarksConsts.ZJHH_BZJTZ);
				} else if (je == 0.0) {
					continue;
				} else {
					tempEntity = buildTransEntity(rSet.getString("C_CA_CODE_BAIL"), getDcCode(rSet.getString("C_CA_CODE_BAIL")), rSet.getString("C_CA_CODE_SETT"), getDcCode(rSet.getString("C_CA_CODE_SETT")), Math.abs(je), TradeMarksConsts.ZJHH_BZJTZ);
				}
				transList.add(tempEntity);
			}
		} catch (Exception e) {
			logger.log("期权保证金调整失败!", e);
		} finally {
			DbFun.closeResultSetFinal(rSet);
			DbFun.closeStatementFinal(pStatement);
			StringUtil.clearStringBuffer(buffer);
		}
		return transList;
	}
    /**
     * 系统自动计算保证金，按交易渠道生成保证金调拨
     *
     * @throws Exception
     */
    private List<FundTransferTrade> autoDepositAdjust() throws Exception {
        // Collects the day's sold options per channel and produces one transfer per channel that
        // has a fund transfer setting.
        List<FundTransferTrade> fundTransList = new ArrayList<>();
        try {
            // Each entry is a pair of option security code and trading channel, with blank
            // channels already removed.
            List<String[]> secList = unCovertedSellOption();
            if (secList.isEmpty()) {
                // Returns null, not an empty list, when no sold option exists for the day.
                return null;
            }
            // Keys are channel codes and values are option codes in the order they were read.
            HashMap<String, List<String>> channalMap = sortByTradeChannal(secList);
            if (channalMap.size() != 0) {
                // 每个交易渠道生成一笔保证金调拨
                Iterator<Map.Entry<String, List<String>>> channalIterator = channalMap.entrySet().iterator();
                while (channalIterator.hasNext()) {
                    Map.Entry<String, List<String>> entry = channalIterator.next();
                    // Sums the margin of all options of the channel before any balance is
                    // compared, so each channel yields at most one transfer.
                    double depositMoney = autoDepositAdjust(entry.getValue(), entry.getKey());
                    // A null result means the channel has no fund transfer setting, and the
                    // channel is skipped.
                    FundTransferTrade tempEntity = generateFundTransferTrade(depositMoney, entry.getKey());
                    if (tempEntity != null) {
                        fundTransList.add(tempEntity);
                    }
                }
                return fundTransList;
            }
        } catch (SQLException e) {
            // Only SQLException is caught here; other exceptions reach the catch in
            // optionDepositAdjust.
            logger.log("个股期权：系统自动计算保证金调整失败", e);
        }
        return fundTransList;
    }
    
	// 按交易渠道的资金汇划设置生成保证金调拨
	private FundTransferTrade generateFundTransferTrade(double depositMoney, String channalCode) throws Exception {
		// Compares the computed channel margin with the previous day's HBZJ balance of that
		// channel's bail account and builds one transfer for the difference.
		FundTransferTrade fundTrans = null;
		// Without a ZJHH_GGQQ setting for the channel there is no account pair, so null is
		// returned.
		FundTransSet transSet = getCaAccSettByChannal(channalCode);
		if (transSet == null) {
			return null;
		}
		// Reads the HBZJ balance at the end of the previous calendar day.
		ArithResult balance = AdmStockStats.statsActItemBalance(getDbConn(), port, null, YssFun.addDay(accDate, -1), AccountItems.HBZJ.name(), " AND C_CA_CODE = '" + transSet.getC_CA_CODE_BAIL() + "'");
		if (balance == null) {
			balance = new ArithResult();
		}
		// 如果需要调拨的金额大于0,生成正向调拨
		if (YssD.sub(depositMoney, balance.getOrigMoney()) > 0.0) {
			// Example: margin 5000 against a balance of 3000 sends 2000 from settlement to bail.
			fundTrans = buildTransEntity(transSet.getC_CA_CODE_SETT(), getDcCode(transSet.getC_CA_CODE_SETT()), transSet.getC_CA_CODE_BAIL(), getDcCode(transSet.getC_CA_CODE_BAIL()), Math.abs(YssD.sub(depositMoney, balance.getOrigMoney())), TradeMarksConsts.ZJHH_BZJTZ);
		} else {
			// Any difference that is not positive lands here, so an exact match yields a transfer
			// of amount 0 from the bail account.
			fundTrans = buildTransEntity(transSet.getC_CA_CODE_BAIL(), getDcCode(transSet.getC_CA_CODE_BAIL()), transSet.getC_CA_CODE_SETT(), getDcCode(transSet.getC_CA_CODE_SETT()), Math.abs(YssD.sub(depositMoney, balance.getOrigMoney())), TradeMarksConsts.ZJHH_BZJTZ);
		}

		return fundTrans;
	}
    
    
    /**
     * Returns C_DC_CODE of the cash account with the given code, taken from the cash account data
     * service.
     */
    private  String getDcCode(String c_CA_CODE_O) {
        // A service instance is created on every call, so every transfer built triggers two
        // lookups.
        ICADataService dcSvcDataService = (ICADataService) YssServiceFactory.getInstance().createService(ICADataService.class);
        return ((CashAcc) dcSvcDataService.getDataByCode(c_CA_CODE_O)).getC_DC_CODE();
    }

    /**
     * 自动计算一个交易渠道下卖出期权合约的保证金合计
     *
     * @param list 期权代码列表
     * @param channalCode 交易渠道
     * @return 保证金合计
     * @throws Exception 抛出异常
     */
    private double autoDepositAdjust(List<String> list, String channalCode) throws Exception {
        // Adds up, over the channel's options, the per-unit margin multiplied by the sold
        // quantity; options or underlyings missing from the cache add nothing.
        double depositMoneySum = 0.0;
        for (String secCode : list) {
            // The SECBASE cache provides both the option record and, through C_SEC_CODE_TRG, its
            // underlying security.
            SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
            SecBase option = secBaseCache.getCacheByKey(secCode);
            if (option == null) {
                continue;
            }
            // The underlying is needed for its closing price and variety code; without it the
            // option is skipped.
            SecBase optionTag = secBaseCache.getCacheByKey(option.getC_SEC_CODE_TRG());
            if (optionTag == null) {
                continue;
            }
            // Both closing prices are read for accDate with N_PRICE_CLOSE.
            double optionMp = SecMpHandler.getInstance().getSecMP(getDbConn(), option.getC_SEC_CODE(), accDate, VocabularyConsts.N_PRICE_CLOSE);
            // 标的证券收盘价
            double optionTagMp = SecMpHandler.getInstance().getSecMP(getDbConn(), optionTag.getC_SEC_CODE(), accDate, VocabularyConsts.N_PRICE_CLOSE);
            // 获取保证金比例和保证金比例1
            double[] depositRate = depositRate(option);
            // Stays 0 when the formula applies but the option type or the underlying variety is
            // not covered below.
            double depositMoney = 0.0;
            // 标志位为0时不使用计算公式，保证金直接取第一个值
            if (1.0 == depositRate[2]) {
                // The formula applies only to call or put options whose underlying variety code
                // starts with "GP" or "JJ"; the exercise price is N_PRICE_ISSUE rounded to 3
                // places, half up.
                if (option.getC_DV_VAR_DUR().equals(VocabularyConsts.QQT_CALL) && (optionTag.getC_SEC_VAR_CODE().startsWith("GP") || optionTag.getC_SEC_VAR_CODE().startsWith("JJ"))) {
                    depositMoney = depositMoney(VocabularyConsts.QQT_CALL, optionMp, optionTagMp, depositRate, option.getN_PRICE_ISSUE().setScale(3, 4).doubleValue());
                } else if (option.getC_DV_VAR_DUR().equals(VocabularyConsts.QQT_PUT) && (optionTag.getC_SEC_VAR_CODE().startsWith("GP") || optionTag.getC_SEC_VAR_CODE().startsWith("JJ"))) {
                    depositMoney = depositMoney(VocabularyConsts.QQT_PUT, optionMp, optionTagMp, depositRate, option.getN_PRICE_ISSUE().setScale(3, 4).doubleValue());
                }
            } else {
                // With flag 0, index 0 holds a fixed per-unit margin and not a rate.
                depositMoney = depositRate[0];
            }
            // The per-unit margin is scaled by the quantity of the sell-side position. If more
            // than one sell entry matches, their quantities are summed.
            List<SecStatsPojo> secStatsPojos = SecStatsHandler.getInstance().statsSecStock(getDbConn(), port, accDate, option.getC_SEC_CODE(), AccountItems.YSGJ_CB.name());
            // The quantities come from the YSGJ_CB stock statistics of this option; only entries
            // marked FBD_SELL contribute.
            if (secStatsPojos != null) {
                double sellAmount = 0.0;
                for (SecStatsPojo secStatsPojo : secStatsPojos) {
                    if (secStatsPojo.getTradeAttribute().equals(TradeMarksConsts.FBD_SELL)) {
                        sellAmount = YssD.add(sellAmount, Math.abs(secStatsPojo.getArithResult().getAmount().doubleValue()));
                    }
                }
                // Example: a per-unit margin of 1.2 and sold quantities of 6000 and 4000 give
                // 10000 × 1.2 = 12000.00.
                depositMoney = YssD.round(YssD.mul(sellAmount, depositMoney), 2);
                // 没有持仓时保证金为0
                if (secStatsPojos.isEmpty()) {
                    // An empty statistics list sets the margin to 0 explicitly.
                    depositMoney = 0.0;
                }
            }
            // The channel total is a plain double sum of the per-option amounts.
            depositMoneySum += depositMoney;
        }
        return depositMoneySum;

    }

    /**
     * 期权保证金计算公式
     *
     * @param optionType 期权类型
     * @param optionMp 期权合约市值
     * @param optionTagMp 期权合约标的证券市值
     * @param depositRate 期权交易保证金比例和保证金比例1
     * @param exercisePrice 期权合约行权价(发行价)
     * @return depositMoney 返回保证金计算结果depositMoney
     */
    private double depositMoney(String optionType, double optionMp, double optionTagMp, double[] depositRate, double exercisePrice) {
        // Returns the per-unit margin for a call or put; any other option type returns 0.
        double depositMoney = 0.0;
        double virtual = 0.0;
        // 认购期权的期权保证金=期权合约市值+max（认购标的证券市值×保证金比例-认购虚值部分，认购标的证券市值×保证金比例1）
        if (optionType.equals(VocabularyConsts.QQT_CALL)) {
            // The out-of-the-money part of a call is exercise price minus underlying price,
            // floored at 0.
            virtual = YssD.sub(exercisePrice, optionTagMp) > 0 ? YssD.sub(exercisePrice, optionTagMp) : 0.0;
            double temp1 = YssD.sub(YssD.mul(depositRate[0], optionTagMp), virtual);
            double temp2 = YssD.mul(depositRate[1], optionTagMp);
            // Call example: option 0.5, underlying 10, rates 0.12 and 0.07, exercise 11 give an
            // OTM part of 1, temp1 0.2 and temp2 0.7, so the margin is 0.5 + 0.7 = 1.2.
            depositMoney = YssD.add(optionMp, temp1 > temp2 ? temp1 : temp2);
        }
        // 认沽期权的保证金=min（期权合约市值+max（标的证券市值×保证金比例-认沽虚值部分，行权价×保证金比例1），行权价）
        else if (optionType.equals(VocabularyConsts.QQT_PUT)) {
            // The out-of-the-money part of a put is underlying price minus exercise price, floored
            // at 0.
            virtual = YssD.sub(optionTagMp, exercisePrice) > 0 ? YssD.sub(optionTagMp, exercisePrice) : 0.0;
            double temp1 = YssD.sub(YssD.mul(depositRate[0], optionTagMp), virtual);
            // For a put the second term is based on the exercise price, not on the underlying
            // price.
            double temp2 = YssD.mul(depositRate[1], exercisePrice);
            // Put example: option 0.3, underlying 10, exercise 9 give an OTM part of 1, temp1 0.2
            // and temp2 0.63; 0.93 is below 9, so 0.93 is returned.
            depositMoney = YssD.add(optionMp, temp1 > temp2 ? temp1 : temp2) < exercisePrice ? YssD.add(optionMp, temp1 > temp2 ? temp1 : temp2) : exercisePrice;
        }
        // 如果期权代码不是认购也不是认沽，返回保证金调整金额为0
        return depositMoney;
    }
    
	/**
	 * 通过期权账户匹配资金汇划设置，获取现金账户
	 * 
	 * @param channalCode
	 * @return
	 */
	private FundTransSet getCaAccSettByRELA(String channalCode) {
		// The service must have its bundle context and menu id set before queryByCondition is
		// called.
		IFundTransSetService tranSettService = (IFundTransSetService) YssServiceFactory.getInstance().createService(IFundTransSetService.class);
		BundleContextWrapper bundleContext = YssContextFactory.getInstance().getBundleContext(UcoActivator.class);
		tranSettService.setBundlContext(bundleContext);
		tranSettService.setMenuId("pubvocabularyquy");
		// The setting is matched by portfolio, relation type and the ZJHH_GGQQ business type; when
		// several match, the first is taken.
		HashMap<String, Object> paraMap = new HashMap<>();
		paraMap.put("C_PORT_CODE", port);
		paraMap.put("C_RELA_TYPE", channalCode);
		paraMap.put("C_BUSI_TYPE", VocabularyConsts.ZJHH_GGQQ);
		paraMap.put("dataClass", "FundTransSet");
		QueryRes res = tranSettService.queryByCondition(paraMap);
		// An empty or missing data list yields null, and every caller checks for that null.
		if (res.getDataList() == null || res.getDataList().size() == 0) {
			return null;
		}
		return (FundTransSet) res.getDataList().get(0);
	}
    /**
    * 通过期权多券商交易渠道匹配到相应数据直接获取现金账户
    * @param channalCode
    * @return
    */
	private FundTransSet getCaAccSettByChannal(String channalCode) {
		// Same lookup as getCaAccSettByRELA except that the key is the trading channel code.
		IFundTransSetService tranSettService = (IFundTransSetService) YssServiceFactory.getInstance().createService(IFundTransSetService.class);
		BundleContextWrapper bundleContext = YssContextFactory.getInstance().getBundleContext(UcoActivator.class);
		tranSettService.setBundlContext(bundleContext);
		tranSettService.setMenuId("pubvocabularyquy");
		HashMap<String, Object> paraMap = new HashMap<>();
		paraMap.put("C_PORT_CODE", port);
		// C_TD_CHAN_CODE replaces C_RELA_TYPE here; port and the business type narrow the search
		// in the same way.
		paraMap.put("C_TD_CHAN_CODE", channalCode);
		paraMap.put("C_BUSI_TYPE", VocabularyConsts.ZJHH_GGQQ);
		paraMap.put("dataClass", "FundTransSet");
		QueryRes res = tranSettService.queryByCondition(paraMap);
		if (res.getDataList() == null || res.getDataList().size() == 0) {
			return null;
		}
		return (FundTransSet) res.getDataList().get(0);
	}

    /**
     * 获取当日卖出的期权合约及其交易渠道
     *
     * @return 返回期权代码和交易渠道列表
     * @throws SQLException 抛出异常
     */
    private List<String[]> unCovertedSellOption() throws SQLException {
        // Returns distinct pairs of security and channel for options sold on accDate in approved
        // trades.
        List<String[]> secList = new ArrayList<>();
        PreparedStatement pst = null;
        ResultSet rsSet = null;
        StringBuffer buffer = new StringBuffer();
        // DISTINCT works on the pair, so one option traded through two channels appears twice,
        // once per channel.
        buffer.append(" SELECT DISTINCT C_SEC_CODE, C_TD_CHAN_CODE FROM ");
        buffer.append("(SELECT A.C_SEC_CODE, A.C_TD_CHAN_CODE ");
        buffer.append(" FROM T_D_AC_TRADE_IVT A ");
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_TD_TYPE =  ? ");
        buffer.append(" AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1 ");
        buffer.append(" AND A.C_DTA_CODE = ? ");// 买卖方向为卖出
        // The first branch reads QQJY trades and the second reads QQXQ records from a different
        // table, both limited to the sell direction.
        buffer.append(" UNION ALL ");
        buffer.append(" SELECT A.C_SEC_CODE, A.C_TD_CHAN_CODE ");
        buffer.append(" FROM T_D_AC_TRADE_EX A ");
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_TD_TYPE = ? ");
        buffer.append(" AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1 ");
        buffer.append(" AND A.C_DTA_CODE = ?) ");
        // Bound in order: portfolio, QQJY, date and sell flag for the first branch, then the same
        // for QQXQ.
        Object[] params = new Object[]{port, "QQJY", accDate, TradeMarksConsts.FBD_SELL, port, "QQXQ", accDate, TradeMarksConsts.FBD_SELL};
        pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), params);
        rsSet = pst.executeQuery();
        while (rsSet.next()) {
            // Rows without a channel are dropped, because the margin is transferred per channel.
            if (rsSet.getString("C_TD_CHAN_CODE") == null || rsSet.getString("C_TD_CHAN_CODE").trim().length() == 0) {
                continue;
            }
            secList.add(new String[]{rsSet.getString("C_SEC_CODE"), rsSet.getString("C_TD_CHAN_CODE")});
        }
        DbFun.closeResultSetFinal(rsSet);
        DbFun.closeStatementFinal(pst);
        return secList;
    }

    /**
     * 获取保证金比例和保证金比例1
     *
     * @param option 期权合约数据
     * @return depositRate 返回期权交易保证金比例,保证金比例1和标志位,如果保证金比例/保证金比例1为0,标志位为0,否则标志为1
     */
    private double[] depositRate(SecBase option) {
        // Returns three values: rate and second rate with flag 1, or a fixed per-unit amount, 0
        // and flag 0 when both rates are zero.
        double[] depositRate = null;
        StringBuffer bufSql = null;
        ResultSet rSet = null;
        PreparedStatement pst = null;
        try {
            bufSql = new StringBuffer();
            // Rows are grouped by the rate values, so several groups can come back. They are
            // ordered by start date, so the loop keeps the one with the latest start date.
            bufSql.append(" SELECT MAX(D_START) AS D_START, N_RATE, N_RATIO, N_PRICE_ISSUE ");
            bufSql.append(" FROM T_P_SV_SEC_BASE_BAIL WHERE C_SEC_CODE = ? AND D_START <= ? ");
            bufSql.append(" GROUP BY N_RATE, N_RATIO, N_PRICE_ISSUE ");
            bufSql.append(" ORDER BY MAX(D_START) ");
            Object[] sqlParams = new Object[]{option.getC_SEC_CODE(), accDate};
            pst = QueryRunner.preparedStatement(getDbConn(), bufSql.toString(), sqlParams);
            rSet = pst.executeQuery();
            while (rSet.next()) {
                // 如果该保证金比例和保证金比例1都为0,则取N_PRICE_ISSUE作为保证金，标志位为0
                if ((0.0 == rSet.getDouble("N_RATE")) && (0.0 == rSet.getDouble("N_RATIO"))) {
                    // When both stored rates are zero, N_PRICE_ISSUE of the rate table serves as
                    // the fixed per-unit margin.
                    depositRate = new double[]{rSet.getDouble("N_PRICE_ISSUE"), 0.0, 0};
                } else {
                    // A non-zero rate pair is used by the call and put formula in depositMoney.
                    depositRate = new double[]{rSet.getDouble("N_RATE"), rSet.getDouble("N_RATIO"), 1};
                }
            }
        } catch (SQLException e) {
            logger.log("个股期权：根据期权代码获取保证金比例和保证金比例1失败", e);
        } finally {
            DbFun.closeResultSetFinal(rSet);
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(bufSql);
        }
        // 保证金比例表中没有数据时，取证券基础信息中的保证金数据
        if (depositRate == null) {
            // When the rate table gives nothing, or the query fails, the security's own N_RATE and
            // N_RATIO, rounded to 4 places half up, are used.
            double rate = option.getN_RATE().setScale(4, 4).doubleValue();
            double ratio = option.getN_RATIO().setScale(4, 4).doubleValue();
            // 如果该保证金比例和保证金比例1都为0,则取N_FV_IR作为保证金，标志位为0
            if ((0.0 == rate) && (0.0 == ratio)) {
                // When the security's rates are both zero, N_FV_IR rounded to 4 places becomes the
                // fixed amount with flag 0.
                depositRate = new double[]{option.getN_FV_IR().setScale(4, 4).doubleValue(), 0.0, 0};
            } else {
                depositRate = new double[]{rate, ratio, 1};
            }
        }
        return depositRate;
    }

    /**
     * 按交易渠道归集期权代码，预备汇总计算
     *
     * @param secList 期权代码交易渠道列表
     * @return channalMap 按交易渠道返回交易合约
     */
    private HashMap<String, List<String>> sortByTradeChannal(List<String[]> secList) {
        // Keys are channel codes taken from index 1 of each pair; values collect the option codes
        // from index 0.
        HashMap<String, List<String>> channalMap = new HashMap<>();
        List<String> tempList = null;
        for (String[] secArray : secList) {
            // HashMap iteration order is unspecified, so the order in which channel transfers are
            // built is not fixed.
            if (channalMap.containsKey(secArray[1])) {
                channalMap.get(secArray[1]).add(secArray[0]);
            } else {
                tempList = new ArrayList<>();
                tempList.add(secArray[0]);
                channalMap.put(secArray[1], tempList);
            }
        }
        return channalMap;
    }

    /**
     * 生成资金汇划交易数据
     *
     * @throws Exception 抛出异常
     */
    private FundTransferTrade buildTransEntity(String caSett, String caSettCury, String caSettI, String caSettCuryI, double depositMoney, String cDvTypeSub) throws Exception {
        // Builds one fund transfer record: the first account and code fill the plain fields, the
        // second pair fills the _I fields.
        FundTransferTrade fundTransferTrade = new FundTransferTrade();
        // Every transfer gets trade type ZJHH and business type ZJHH_GGQQ, with the sub type
        // supplied by the caller.
        fundTransferTrade.setC_TD_TYPE(TradeMarksConsts.ZJHH);
        fundTransferTrade.setC_DV_TYPE_SUB(cDvTypeSub);
        fundTransferTrade.setC_BUSI_TYPE(VocabularyConsts.ZJHH_GGQQ);
        fundTransferTrade.setD_TRADE(accDate);
        fundTransferTrade.setC_PORT_CODE(port);
        fundTransferTrade.setC_PORT_CODE_I(port);
        fundTransferTrade.setC_DC_CODE(caSettCury);
        fundTransferTrade.setC_DC_CODE_I(caSettCuryI);
        // The same amount is set on both sides and always arrives positive, because callers pass
        // an absolute value.
        fundTransferTrade.setN_TD_MONEY(new BigDecimal(depositMoney));
        fundTransferTrade.setN_TD_MONEY_I(new BigDecimal(depositMoney));
        fundTransferTrade.setD_SETT_DUE(accDate);
        fundTransferTrade.setD_SETT_DUE_I(accDate);
        fundTransferTrade.setD_SETT_FACT(accDate);
        fundTransferTrade.setD_SETT_FACT_I(accDate);
        // caSett becomes the due settlement account and caSettI its _I counterpart, so callers
        // reverse a transfer by swapping these arguments.
        fundTransferTrade.setC_CA_CODE_SETT_DUE(caSett);
        fundTransferTrade.setC_CA_CODE_SETT_DUE_I(caSettI);
        fundTransferTrade.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);
        fundTransferTrade.setD_DATE(new Date());
        // Records are created with audit state 1; the operator, modifier and timestamps come from
        // the current user context and clock.
        fundTransferTrade.setAuditState(1);
        fundTransferTrade.setModifier(ContextFactory.getContext().getUserCode());
        fundTransferTrade.setModifyDate(YssFun.formatDatetime(new Date()));
        fundTransferTrade.setOperator(ContextFactory.getContext().getUserCode());
        fundTransferTrade.setAuditDate(YssFun.formatDatetime(new Date()));
        return fundTransferTrade;
    }
    
    /**
     * 按证券账户查询个股期权资金汇划设置
     */
    public FundTransSet queryFundTransSet(String zqzh) throws YssException {
        // Finds the ZJHH_GGQQ fund transfer setting whose relation type is the given securities
        // account, valid on accDate and approved.
        List<FundTransSet> pojoList = null;
        StringBuffer bufSql = null;
        try {
            bufSql = new StringBuffer();
            pojoList = new ArrayList<FundTransSet>();
            // All rows of the setting view are mapped through FundTransSetSqlBuilder into
            // FundTransSet objects.
            bufSql.append(" SELECT * FROM V_P_CO_CASH_SETT A ");
            bufSql.append(" WHERE A.C_PORT_CODE = ? AND  ");
            bufSql.append(" ? BETWEEN A.D_BEGIN AND A.D_END ");
            bufSql.append(" AND A.N_CHECK_STATE = 1 AND ");
            bufSql.append(" A.C_BUSI_TYPE = ? AND A.C_RELA_TYPE = ? ");
            // Bound in order: portfolio, accounting date for the validity range, business type and
            // account.
            Object[] sqlParams = new Object[] { port, accDate, VocabularyConsts.ZJHH_GGQQ, zqzh };
            pojoList = QueryRunner.query(getDbConn(), bufSql.toString(), sqlParams, new FundTransSetSqlBuilder(), FundTransSet.class);
        } catch (SQLException e) {
            logger.log("根据交易账户查询资金汇划_期权保证金设置失败", e);
        }
        // The first row is returned when several match; no rows or a logged SQL error both yield
        // null.
        if (pojoList != null && pojoList.size() > 0) {
            return pojoList.get(0);
        } else {
            return null;
        }
    }
}
