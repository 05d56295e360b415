/*
 * Generates the automatic security distribution (ZQSP) trade rows for one portfolio and accounting
 * date, as a step run before daily accounting. beforeBusinessOper calls createZqspTradeData. That
 * method reads the audited distribution equities that take effect on the accounting date and sums
 * holdings at a register date under two cost items. It drops holdings whose security and issue
 * mode already have an audited ZQSP trade that day, and turns each remaining nonzero entitlement
 * into a SecSp through buildZqspTrade. The rows are then inserted through SecSpService on the
 * connection from getDbConn(), while deleteHistory removes earlier ZQSP rows of a given data flag
 * for the same portfolio and day.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.cache.MktCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.secsp.service.impl.SecSpService;
import com.brabelor.data.mp.secequ.pojo.SecEqu;
import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.actParams.CashAccountHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.stock.SecStatsHandler;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.para.ao.equityRatioSet.service.impl.EquityRatioSetService;
import com.brabelor.uco.support.comm.data.ac.secsp.pojo.SecSp;

import dataservice.comm.pojo.SecBase;
import dataservice.service.ISettDaysDataService;

import executlog.CommInfoType;
import executlog.FunEnum;
import executlog.ParamEnum;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @explain:核算证券送配业务前置处理做即将做的交易数据
 */

public class BeforeZqspOper extends AbBeforeBusinessOper {

    public BeforeZqspOper(String port, Date accDate){
        super(port, accDate);
    }

    @Override
    public void beforeBusinessOper(String port, Date accDate, String businessType) throws Exception {
        // Builds the whole trade list first and inserts it in one call, so nothing is written if
        // generation fails part way; any failure is logged and rethrown to the caller.
        try {
        	//生成证券送配交易数据
            List<SecSp> zqspTradeData = createZqspTradeData(port, accDate);
            // createZqspTradeData returns null when no equity applies and an empty list when every
            // equity was skipped; both mean there is nothing to insert.
            if (zqspTradeData == null || zqspTradeData.isEmpty()) {
                return;
            }
            //插入证券送配交易数据
            SecSpService zqspService = new SecSpService();
            zqspService.insert(zqspTradeData, getDbConn());
        } catch (Exception e) {
            logger.log("核算证券送配业务前置处理：执行前置处理失败", e);
            throw e;
        }
    }

    /**
     * 生成送配交易数据
     * 
     * @param port
     * @param accDate
     * @return
     * @throws Exception
     */
    public List<SecSp> createZqspTradeData(String port, Date accDate) throws Exception {
        //查询除权日期等于核算日期且当日没有证券送配交易数据的权益信息，不包括股改
        List<SecEqu> secEquityList = querySecEquityWhenNoTrade(port, accDate);
        //查询除权日期等于核算日期的证券送配交易数据，通过证券代码、送配类型区分
        List<String> secModeList = querySecModeWhenNoTrade(port, accDate);
        // Both lookups run before the empty check, so the existing-trade query hits the database
        // even when no equity applies.
        List<SecSp> zqspTradeData = null;
        // Returns null rather than an empty list when no equity takes effect on this date.
        if (secEquityList == null || secEquityList.isEmpty()) {//除权日无数据退出
            return null;
        }
        SecBaseCache secCache = null;
        MktCache mktCache = null;
        try {
            zqspTradeData = new ArrayList<SecSp>();
            // The caches are fetched once before the loop and held in locals so the catch block
            // can report which one was not loaded.
            secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
            mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
            for (SecEqu equity : secEquityList) {
                //除权日小于付款日的配股、配债、送转配售，以及港股通分拆合并、现金申购、现金股份申购、非交易过户不在此生成
                if (YssFun.dateDiff(YssFun.toDate(equity.getD_EXR()), YssFun.toDate(equity.getD_FINAL())) < 0
                		&& ("ZQSP_PG".equals(equity.getC_DS_CODE()) ||
                			"ZQSP_PZ".equals(equity.getC_DS_CODE()) ||
                					"ZQSP_SZPS".equals(equity.getC_DS_CODE())) ||
                			"ZQSP_FCHB_GGT".equals(equity.getC_DS_CODE()) ||
                			"ZQSP_XJSG_GGT".equals(equity.getC_DS_CODE()) ||
                			"ZQSP_XJGFSG_GGT".equals(equity.getC_DS_CODE()) ||
                			"ZQSP_FJYGH".equals(equity.getC_DS_CODE())){
                	// Because && binds tighter than ||, the date test only gates ZQSP_PG, ZQSP_PZ
                	// and ZQSP_SZPS; ZQSP_FCHB_GGT, ZQSP_XJSG_GGT, ZQSP_XJGFSG_GGT and ZQSP_FJYGH
                	// are skipped on every date.
                	continue;
                }
                
                String secCode = equity.getC_SEC_CODE();
        		Date registerDate = null;
        		SecBase sec = secCache.getCacheByKey(secCode);
                Mkt mkt = mktCache.getCacheByKey(sec.getC_MKT_CODE());
                // The market of the held security decides the register date: a CHN-area market
                // whose holiday code is not HG uses the equity's D_REG, and any other market uses
                // the calendar day before the ex-right date.
                if("CHN".equals(mkt.getC_AREA_CODE())
                		&& !"HG".equals(mkt.getC_HDAY_CODE())){//内资股
                	registerDate = YssFun.toDate(equity.getD_REG());
                }else{
                	//外资股
                	registerDate = YssFun.addDay(YssFun.toDate(equity.getD_EXR()), -1);
                }
                //查询证券库存数据，通过证券代码、登记日期、核算成本参数，统计证券库存数据
                List<SecStatsPojo> statsPojoList = SecStatsHandler.getInstance().statsSecStock(getDbConn(), port, registerDate, secCode, AccountItems.ZQTZ_CB.name());
                // Holdings are summed at the register date twice, once under the ZQTZ_CB cost item
                // and once under ZQFZ_CB; the two lists are handled by different branches below.
                List<SecStatsPojo> statsPojoList2 = SecStatsHandler.getInstance().statsSecStock(getDbConn(), port, registerDate, secCode, AccountItems.ZQFZ_CB.name());
                // A holding whose security code and issue mode, joined by an underscore, match a
                // key from querySecModeWhenNoTrade already has an audited ZQSP trade today and is
                // removed, so no second trade is produced; the key format here must stay in step
                // with that query.
                if (secModeList != null && !secModeList.isEmpty()) {//如果查询到有送配交易数据，从证券库存统计数据中移除
                    List<SecStatsPojo> removelist = null;
                    if (statsPojoList != null && !statsPojoList.isEmpty()) {
                        removelist = new ArrayList<SecStatsPojo>();
                        for (SecStatsPojo statsPojo : statsPojoList) {
                            if (secModeList.contains(statsPojo.getSecCode() + "_" + statsPojo.getIssueMode())) {
                                removelist.add(statsPojo);
                            }
                        }
                        // Matches are collected first and removed after the loop, so the list is
                        // not changed while it is being iterated.
                        statsPojoList.removeAll(removelist);
                    }
                    if (statsPojoList2 != null && !statsPojoList2.isEmpty()) {
                        removelist = new ArrayList<SecStatsPojo>();
                        for (SecStatsPojo statsPojo : statsPojoList2) {
                            if (secModeList.contains(statsPojo.getSecCode() + "_" + statsPojo.getIssueMode())) {
                                removelist.add(statsPojo);
                            }
                        }
                        statsPojoList2.removeAll(removelist);
                    }
                }
                // When both lists are null or empty after filtering, nothing is generated for this
                // equity.
                if ((statsPojoList != null && !statsPojoList.isEmpty())
                        || (statsPojoList2 != null && !statsPojoList2.isEmpty())) {
                    // Only a warning: a missing AO_SP_SG_001 parameter still lets generation go
                    // on, with rounding falling back to JW_ROUND.
                    if (!actParams.actSummaryParams.containsKey("AO_SP_SG_001")) {
                        logWarMsg(CommInfoType.PARAM_NULL, ParamEnum.AO_SP_SG_001.toString(), null);
                    }
                    // ZQFZ_CB holdings always get trade type ZQSP_SGRQ, whatever the equity's
                    // C_DS_CODE, and use N_EQU_RATIO_AT directly as the rate.
                    if (statsPojoList2 != null && !statsPojoList2.isEmpty()) {
                        for (SecStatsPojo statsPojo : statsPojoList2) {
                        	double payMoney = 0.0;
                            double stockAmount = statsPojo.getArithResult().getAmount().doubleValue();
                            // Rounding mode: the equity's own C_JW_CODE wins; when it is empty,
                            // parameter AO_SP_SG_001 is used; when that is empty too, JW_ROUND is
                            // used.
                            String jwfs = StringUtil.IsNullOrEmptyT(equity.getC_JW_CODE())?actParams.actSummaryParams.get("AO_SP_SG_001") : equity.getC_JW_CODE() ;
                            if(StringUtil.IsNullOrEmpty(jwfs)){
                            	jwfs = VocabularyConsts.JW_ROUND;
                            }
        					double distributeAmount = YssD.mul(stockAmount, YssFun.toDouble(equity.getN_EQU_RATIO_AT()));//送股
        					// JW_XSQZ rounds any fraction up: 1003 units at ratio 0.3 give 300.9,
        					// stored as 301; other modes go to YssFun.formatValue with 0 decimals.
        					if("JW_XSQZ".equals(jwfs)){
        						distributeAmount = Math.ceil(distributeAmount);//小数点以后不等于0，小数点前的整数+1
        					}else{
        						distributeAmount = YssFun.formatValue(distributeAmount,jwfs, 0);
        					}
                            // Only an exact zero after rounding is skipped.
                            if (distributeAmount != 0) {//不为0才需要生成交易数据
                                // payMoney stays 0 unless the distributed security equals the held
                                // one (case-insensitive); then, for example, 300 units at
                                // N_PRICE_PLAC 5 give 1500.
                                if (secCode.equalsIgnoreCase(equity.getC_SEC_CODE_TAG())) {//付款金额=送配数量*配售价格
                                    payMoney = YssD.mul(distributeAmount, YssFun.toDouble(equity.getN_PRICE_PLAC()));
                                }
                                //查询清算账号，通过组合代码、证券代码
                                String ca = CashAccountHandler.getInstance().querySettleCa(getDbConn(), port, secCode);
                                //构建证券送配对象
                                SecSp zqspTradePojo = buildZqspTrade(statsPojo, port, "ZQSP_SGRQ", YssFun.toDate(equity.getD_EXR()), YssFun.toDate(equity.getD_FINAL()),
                                		equity.getC_SEC_CODE_TAG(), ca, payMoney, distributeAmount);
                                zqspTradeData.add(zqspTradePojo);
                            }
                        }
                    }
                    // ZQTZ_CB holdings use the equity's own C_DS_CODE as trade type and a rate
                    // chosen per portfolio, market and invest class.
                    if (statsPojoList != null && !statsPojoList.isEmpty()) {
                        for (SecStatsPojo statsPojo : statsPojoList) {
                        	double payMoney = 0.0;
                            double stockAmount = statsPojo.getArithResult().getAmount().doubleValue();
                            String jwfs = StringUtil.IsNullOrEmptyT(equity.getC_JW_CODE())?actParams.actSummaryParams.get("AO_SP_SG_001") : equity.getC_JW_CODE() ;
                            if(StringUtil.IsNullOrEmpty(jwfs)){
                            	jwfs = VocabularyConsts.JW_ROUND;
                            }
        					double distributeAmount = 0;
        					double rate = 0;
        					//按组合、市场、投资分类取权益比例设置
        					EquityRatioSetService equitysetservice = new EquityRatioSetService();
        					// The ratio setting is looked up for each holding row; an empty result
        					// defaults to QYBL_QYBL_QH, which falls through to the AT ratio.
        					String equityBLcode = equitysetservice.getEquityBlZqspSet(port, statsPojo.getMarket(),statsPojo.getInvestClass());
        					if(StringUtil.IsNullOrEmpty(equityBLcode)){
        						equityBLcode = "QYBL_QYBL_QH";
        					}
        					// ZQSP_SOG uses the complement of the AT ratio, so AT 0.4 gives rate
        					// 0.6; otherwise QYBL_QYBL_SQ selects the PT ratio and every other
        					// setting selects the AT ratio.
        					if("ZQSP_SOG".equals(equity.getC_DS_CODE())){//分公司互换
        						rate = 1- YssFun.toDouble(equity.getN_EQU_RATIO_AT());
        					}else if("QYBL_QYBL_SQ".equals(equityBLcode)){
        						rate = YssFun.toDouble(equity.getN_EQU_RATIO_PT());
        					}else{
        						rate = YssFun.toDouble(equity.getN_EQU_RATIO_AT());
        					}
        					//C_ZS_CODE为空或为ZSLX_CF_SZ时按库存数量乘以比例生成，其它按库存数量乘以比例减库存数量生成
        					if (equity.getC_ZS_CODE() == null || YssFun.trim(equity.getC_ZS_CODE()).length() == 0
        							|| equity.getC_ZS_CODE().equals("ZSLX_CF_SZ")) {
        						// With C_ZS_CODE empty or ZSLX_CF_SZ, the amount is the holding
        						// times the rate: 1000 units at 0.35 give 350.
        						distributeAmount = YssD.mul(stockAmount, rate);//送股
        					}else{
        						// For any other C_ZS_CODE the holding is subtracted from the
        						// product: 1000 units at 1.5 give 500, and a rate below 1 gives a
        						// negative amount.
        						distributeAmount = YssD.sub(YssD.mul(stockAmount, rate), stockAmount);//送股
        					}
        					if("JW_XSQZ".equals(jwfs)){
        						//小数点以后不等于0，小数点前的整数+1
        						distributeAmount = Math.ceil(distributeAmount);
        					}else{
	        					//分公司互换数量保留2位小数，否则取整
	        					if("ZQSP_SOG".equals(equity.getC_DS_CODE())){
	        						// ZQSP_SOG amounts keep 2 decimals; every other type is
	        						// rounded to whole units.
	        						distributeAmount = YssFun.formatValue(distributeAmount,jwfs, 2);
	        					}else{
	        						distributeAmount = YssFun.formatValue(distributeAmount,jwfs, 0);
	        					}
        					}
                           // Only an exact zero is skipped, so a negative amount from the
                           // subtracting branch still yields a trade.
                           if (distributeAmount != 0) {//不为0才需要生成交易数据
                        	   //分公司互换不计付款金额
                                if (secCode.equalsIgnoreCase(equity.getC_SEC_CODE_TAG()) 
                                		&& !"ZQSP_SOG".equals(equity.getC_DS_CODE())) {//付款金额=送配数量*配售价格
                                    // ZQSP_SOG never carries a payment, even when the distributed
                                    // security equals the held one.
                                    payMoney = YssD.mul(distributeAmount, YssFun.toDouble(equity.getN_PRICE_PLAC()));
                                }
                                //查询清算账号，通过组合代码、证券代码
                                String ca = CashAccountHandler.getInstance().querySettleCa(getDbConn(), port, secCode);
                                //构建证券送配对象
                                SecSp zqspTradePojo = buildZqspTrade(statsPojo, port, equity.getC_DS_CODE(), YssFun.toDate(equity.getD_EXR()), YssFun.toDate(equity.getD_FINAL()),
                                		equity.getC_SEC_CODE_TAG(), ca, payMoney, distributeAmount);
                                zqspTradeData.add(zqspTradePojo);
                            }
                        }
                    }
                }
            }
            // The list may be empty if every equity was skipped or every amount rounded to zero.
            return zqspTradeData;
        } catch (Exception e) {
            // The catch only reports which parameter set or cache was not loaded, then rethrows;
            // it never recovers or returns partial data.
            if (actParams == null || actParams.actSummaryParams == null) {
                logCacheErro(FunEnum.acctparams.toString());
            }
            if (mktCache == null) {
                logCacheErro(FunEnum.exchange.toString());
            }
            if (secCache == null) {
                logCacheErro(FunEnum.sec.toString());
            }
            throw e;
        }
    }

    /**
     * 按市场代码查询国内市场（地区为CHN且节假日代码不为HG），查不到时返回true
     * @param c_SEC_MKT_CODE：市场代码
     * @return
     * @throws SQLException
     */
    private boolean isDomestic(Connection connection,String c_SEC_MKT_CODE) throws SQLException {
    	PreparedStatement pst=null;
		ResultSet rs = null;

		try {
			// Uses the same CHN area / non-HG holiday rule that createZqspTradeData applies from
			// the market cache.
			String sql = " select 1 from (SELECT c_mkt_code  FROM t_p_bi_mkt t where  t.c_area_code = 'CHN' and c_hday_code <> 'HG') t where t.c_mkt_code = ? ";
			pst = connection.prepareStatement(sql);
			pst.setString(1, c_SEC_MKT_CODE);
			rs = pst.executeQuery();
			// Returns true when no row matches, that is, when the code is not a CHN-area market
			// with a holiday code other than HG; a match returns false.
			if (!rs.next()) {
				return true;
			}
		} catch (SQLException e) {
			logger.log(e.getMessage());
			throw e;
		} finally {
			// Result set and statement are closed on every path; the connection belongs to the
			// caller and stays open.
			DBUtils.cleanUp(rs, pst);
		}
		return false;
	}

    /**
     * 通过证券库存统计数量与权益信息数据构建证券送配对象
     * 
     * @param statsPojo
     * @param port
     * @param equityType
     * @param exRightDate
     * @param finalDate
     * @param distributeSecurity
     * @param settleCa
     * @param payMoney
     * @param distributeAmount
     * @return
     * @throws SQLException 
     */
    private SecSp buildZqspTrade(SecStatsPojo statsPojo, String port, String equityType, Date exRightDate, Date finalDate,
    		String distributeSecurity, String settleCa, double payMoney, double distributeAmount) throws SQLException {
        // Fills one SecSp from the holding row and the equity values; source-side fields come from
        // the holding, with Blank substituted for null strings.
        SecSp zqsp = new SecSp();
        zqsp.setC_TD_TYPE(TradeMarksConsts.ZQSP);// 业务种类：证券送配
        zqsp.setC_PORT_CODE(port);// 组合代码
        zqsp.setC_DT_CODE(equityType);// 送配类型
        zqsp.setC_DV_PLAT(VocabularyConsts.PLAT_BID);// 投资平台
        // 原证券信息
        zqsp.setC_SEC_CODE(statsPojo.getSecCode());
        zqsp.setC_SEC_VAR_CODE(statsPojo.getSecVariety() == null ? VocabularyConsts.Blank : statsPojo.getSecVariety());// 证券品种
        zqsp.setC_DC_CODE(statsPojo.getCury());// 货币代码
        zqsp.setC_MKT_CODE(statsPojo.getMarket() == null ? VocabularyConsts.Blank : statsPojo.getMarket());// 市场
        zqsp.setC_DTA_CODE(statsPojo.getTradeAttribute() == null ? VocabularyConsts.Blank : statsPojo.getTradeAttribute());// 交易属性
        zqsp.setC_DV_INVEST_CLS(statsPojo.getInvestClass() == null ? VocabularyConsts.Blank : statsPojo.getInvestClass());// 投资种类
        //配股时发行方式为WSS_WS_PG，其他情况下取证券库存中的发行方式
        if("ZQSP_PG".equals(equityType)){
        	// ZQSP_PG forces issue mode WSS_WS_PG; other types copy the holding's issue mode, or
        	// SS when it is null; the same rule is repeated for the distributed side.
        	zqsp.setC_DV_ISSUE_MODE("WSS_WS_PG");
        }else{
        	zqsp.setC_DV_ISSUE_MODE(statsPojo.getIssueMode() == null ? "SS" : statsPojo.getIssueMode());// 发行方式
        }
        // 送配证券信息
        SecBase secBase = ActUtil.getSecBase(distributeSecurity);
        zqsp.setC_SEC_CODE_I(distributeSecurity);
        if (secBase != null) {
            zqsp.setC_SEC_VAR_CODE_I(secBase.getC_SEC_VAR_CODE());// 证券品种
            zqsp.setC_DC_CODE_I(secBase.getC_DC_CODE());// 货币代码
            zqsp.setC_MKT_CODE_I(secBase.getC_MKT_CODE());// 市场
        } else {
            zqsp.setC_SEC_VAR_CODE_I(VocabularyConsts.Blank);
            zqsp.setC_DC_CODE_I(VocabularyConsts.Blank);
            zqsp.setC_MKT_CODE_I(VocabularyConsts.Blank);
        }
        zqsp.setC_DTA_CODE_I(statsPojo.getTradeAttribute() == null ? VocabularyConsts.Blank : statsPojo.getTradeAttribute());// 交易属性
        zqsp.setC_DV_INVEST_CLS_I(statsPojo.getInvestClass() == null ? VocabularyConsts.Blank : statsPojo.getInvestClass());// 投资种类
      //配股时发行方式为WSS_WS_PG，其他情况下取证券库存中的发行方式
        if("ZQSP_PG".equals(equityType)){
        	zqsp.setC_DV_ISSUE_MODE_I("WSS_WS_PG");
        }else{
        	zqsp.setC_DV_ISSUE_MODE_I(statsPojo.getIssueMode() == null ? "SS" : statsPojo.getIssueMode());// 发行方式
        }
        // 证券账户信息，暂时在代码中默认
        zqsp.setC_TD_CHAN_CODE(VocabularyConsts.Blank);// 交易通道
        zqsp.setC_SH_ACC_CODE(VocabularyConsts.Blank);// 股东账号
        // 交易信息
        zqsp.setD_TRADE(YssFun.formatDate(exRightDate));// 交易日期
        // Amount and money are stored through String.valueOf(double), so an amount of 350 becomes
        // "350.0".
        zqsp.setN_TD_AMOUNT(String.valueOf(distributeAmount));// 交易数量
        zqsp.setN_TD_MONEY(String.valueOf(payMoney));// 交易金额
        zqsp.setN_SETT_MONEY_DUE(String.valueOf(payMoney));// 清算金额
        // 交收信息
        zqsp.setD_SETT_DUE(YssFun.formatDate(finalDate));// 交收日期
        //分公司互换不设清算账号
        if("ZQSP_SOG".equals(equityType)){
        	// ZQSP_SOG rows get a Blank settle account, ignoring any account passed in.
        	zqsp.setC_CA_CODE_SETT_DUE(VocabularyConsts.Blank);// 清算账号
        }else{
        	zqsp.setC_CA_CODE_SETT_DUE(settleCa == null ? VocabularyConsts.Blank : settleCa);// 清算账号
        }
        //配股时按交收日期计算实际交收日期，计算失败时取核算日期
        if("ZQSP_PG".equals(equityType)){
        	// For ZQSP_PG the actual settle date comes from the settlement-day service, using the
        	// holding's market and variety and the final date; a YssException is swallowed and the
        	// inherited accDate is kept.
        	Date workDate = accDate;//工作日
            ISettDaysDataService secService = (ISettDaysDataService) YssServiceFactory.
            			 getInstance().createService(ISettDaysDataService.class);
            try {
            	workDate = YssFun.toDate(secService.getSettDaysApi(statsPojo.getMarket(), statsPojo.getSecVariety(),
            			"ZQSP_PG", VocabularyConsts.Blank, finalDate, VocabularyConsts.Blank, VocabularyConsts.Blank));
			} catch (YssException e) {
			}
            zqsp.setD_SETT_FACT(YssFun.formatDate(workDate));// 实际交收日期
        }else{
        	zqsp.setD_SETT_FACT(YssFun.formatDate(finalDate));// 实际交收日期
        }
        zqsp.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);// 数据标识：系统自动产生
        zqsp.setD_DATE(null);// 生成日期
        // Rows are written already audited (state 1), with the current user as both modifier and
        // operator and the current time as both modify and audit time.
        zqsp.setAuditState(1);// 审核状态
        zqsp.setModifier(ContextFactory.getContext().getUserCode());// 修改人
        zqsp.setModifyDate(YssFun.formatDatetime(new Date()));// 修改时间
        zqsp.setOperator(ContextFactory.getContext().getUserCode());// 操作人
        zqsp.setAuditDate(YssFun.formatDatetime(new Date()));// 审核时间
        return zqsp;
    }

    /**
     * 查询除权日期等于核算日期且当日没有证券送配交易数据的权益信息，不包括股改
     * 
     * @param port
     * @param accDate
     * @return
     * @throws SQLException
     */
    private List<SecEqu> querySecEquityWhenNoTrade(String port, Date accDate) throws SQLException {
        // Stays null until the first row, so a query with no rows returns null.
        List<SecEqu> secEquityList = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT C_SEC_CODE,C_SEC_CODE_TAG,C_DS_CODE,C_ZS_CODE,N_EQU_RATIO_PT,N_EQU_RATIO_AT,N_PRICE_PLAC,D_REG,");
        // For ZQSP_FCHB_GGT the register date stands in for the ex-right date, both in the
        // selected D_EXR column and in the date filter below.
        sqlBuffer.append(" CASE WHEN C_DS_CODE = 'ZQSP_FCHB_GGT' THEN D_REG ELSE D_EXR END AS D_EXR,D_FINAL,C_JW_CODE ");
        sqlBuffer.append(" FROM T_D_MP_SEC_EQU A");
        // Only audited SP-class equities are read; the filter is by date and excluded type alone,
        // and port does not enter the query.
        sqlBuffer.append(" WHERE C_EQU_CLS = 'SP' AND N_CHECK_STATE = 1 ");
        sqlBuffer.append(" AND (CASE WHEN C_DS_CODE = 'ZQSP_FCHB_GGT' THEN D_REG ELSE D_EXR END) = ? ");
        sqlBuffer.append(" AND A.C_DS_CODE NOT IN ('ZQSP_XJSG_GGT','ZQSP_GFSG_GGT','ZQSP_XJGFSG_GGT','ZQSP_PG')");
        String queryEquitySql = sqlBuffer.toString();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            Object[] paramsList = new Object[] { accDate };
            pst = QueryRunner.preparedStatement(getDbConn(), queryEquitySql, paramsList);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (secEquityList == null) {
                    secEquityList = new ArrayList<SecEqu>();
                }
                SecEqu equity = new SecEqu();
                equity.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                equity.setC_SEC_CODE_TAG(rs.getString("C_SEC_CODE_TAG"));
                equity.setC_DS_CODE(rs.getString("C_DS_CODE"));
                equity.setC_ZS_CODE(rs.getString("C_ZS_CODE"));
                // getDouble turns SQL NULL into 0, so a missing ratio or price becomes "0.0"
                // rather than null.
                equity.setN_EQU_RATIO_PT(String.valueOf(rs.getDouble("N_EQU_RATIO_PT")));
                equity.setN_EQU_RATIO_AT(String.valueOf(rs.getDouble("N_EQU_RATIO_AT")));
                equity.setN_PRICE_PLAC(String.valueOf(rs.getDouble("N_PRICE_PLAC")));
                // ZQSP_FCHB_GGT gets the accounting date as register date, which equals its D_REG
                // because the SQL filtered on that column.
                if("ZQSP_FCHB_GGT".equals(equity.getC_DS_CODE())){
                	equity.setD_REG(YssFun.formatDate(accDate));
                }else{
                	equity.setD_REG(YssFun.formatDate(rs.getDate("D_REG")));
                }
                equity.setD_EXR(YssFun.formatDate(rs.getDate("D_EXR")));
                equity.setD_FINAL(YssFun.formatDate(rs.getDate("D_FINAL")));
                equity.setC_JW_CODE(rs.getString("C_JW_CODE"));
                secEquityList.add(equity);
            }
            return secEquityList;
        } catch (SQLException e) {
            logger.log("核算证券送配业务前置处理：查询除权日期等于核算日期且当日没有证券送配交易数据的权益信息失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * Deletes only ZQSP rows with the given data flag, so rows with other flags or other trade
     * types on the same day are kept; a failure is logged twice and rethrown.
     */
    @Override
    public void deleteHistory(String port,Date accDate, String dataType ) throws SQLException {
        //删除组合当日指定数据标识的证券送配交易数据
        PreparedStatement pst = null;
        try {
            // Deletes the ZQSP trades of the given data flag for the portfolio and date in
            // T_D_AC_TRADE_DS.
            String deleteSql = " DELETE FROM T_D_AC_TRADE_DS WHERE C_PORT_CODE = ? AND D_TRADE = ?  AND C_DATA_IDF = ? AND C_TD_TYPE = 'ZQSP'";

            pst = getDbConn().prepareStatement(deleteSql);
            // Values bind in placeholder order: portfolio, trade date, then data flag.
            Object[] paramsList = new Object[] {port,accDate,dataType };
            QueryRunner.setPreStatementParams(pst, paramsList);
            pst.executeUpdate();
        } catch (SQLException e){
            logErroMsg(CommInfoType.DELETE_ERROR,"证券送配数据",null);
            logger.log("核算证券送配业务前置处理：删除历史自动产生的证券送配的交易数据失败",e);
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }
    }

    /**
     * 查询除权日期等于核算日期的证券送配交易数据，通过证券代码、送配类型区分
     * 
     * @param port
     * @param accDate
     * @return
     * @throws SQLException
     */
    private List<String> querySecModeWhenNoTrade(String port, Date accDate) throws SQLException {
        // Stays null until the first row, so no matching trade returns null.
        List<String> secModeList = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT DISTINCT B.C_SEC_CODE, B.C_DV_ISSUE_MODE ");
        sqlBuffer.append(" FROM T_D_MP_SEC_EQU A, T_D_AC_TRADE_DS B ");
        sqlBuffer.append(" WHERE A.C_EQU_CLS = 'SP' AND A.N_CHECK_STATE = 1 ");
        // Joins audited SP equities that take effect on the accounting date with audited ZQSP
        // trades of this portfolio traded that day, matched on security code and distribution type
        // equal to trade type.
        sqlBuffer.append(" AND (CASE WHEN A.C_DS_CODE = 'ZQSP_FCHB_GGT' THEN A.D_REG ELSE A.D_EXR END) = ? ");
        sqlBuffer.append(" AND B.N_CHECK_STATE = 1 AND B.C_PORT_CODE = ? AND B.D_TRADE = ? AND B.C_TD_TYPE = 'ZQSP' ");
        sqlBuffer.append(" AND A.C_SEC_CODE = B.C_SEC_CODE AND A.C_DS_CODE = B.C_DT_CODE AND A.D_FINAL = ");
        // The final date must equal the trade's settle due date, except for ZQSP_SG, where
        // A.D_FINAL = A.D_FINAL matches any non-null final date.
        sqlBuffer.append(" CASE WHEN A.C_DS_CODE = 'ZQSP_SG' THEN A.D_FINAL ELSE B.D_SETT_DUE END ");
        sqlBuffer.append(" AND A.C_DS_CODE NOT IN ('ZQSP_XJSG_GGT','ZQSP_GFSG_GGT','ZQSP_XJGFSG_GGT','ZQSP_PG') ");
        String queryEquitySql = sqlBuffer.toString();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            // Values bind in placeholder order: equity date, portfolio, then trade date, with the
            // accounting date used twice.
            Object[] paramsList = new Object[] { accDate, port, accDate };
            pst = QueryRunner.preparedStatement(getDbConn(), queryEquitySql, paramsList);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (secModeList == null) {
                    secModeList = new ArrayList<String>();
                }
                // Keys are built as secCode_issueMode; a null value appears as the text null, the
                // same as in the string concatenation used when filtering holdings, so the two
                // sides still match.
                secModeList.add(new StringBuilder(String.valueOf(rs.getString("C_SEC_CODE"))).append("_")
                        .append(rs.getString("C_DV_ISSUE_MODE")).toString());
            }
            return secModeList;
        } catch (SQLException e) {
            logger.log("核算证券送配业务前置处理：查询除权日期等于核算日期的证券送配交易数据失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }
}
