/*
 * Builds the day's fund-transfer trades that move margin between a portfolio's settlement cash
 * account and its bail cash account for spot deferred business. optionDepositAdjust is the entry
 * point. A summary parameter picks the source: a client deferred-position import, two
 * member-capital imports, or an automatic calculation from the day's spot trades, close prices and
 * bail rates. Each path compares a target margin with the HBZJ balance already held, finds the
 * settlement/bail account pair for the trade channel, and hands the signed difference to
 * buildTransEntity. All queries share the inherited port, accDate and database connection.
 */
package com.brabelor.dayf.act.before.oper.zjhhoper;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.SecStatsHandler;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.bundle.BundleContextWrapper;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.co.fundtransset.service.IFundTransSetService;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.support.comm.pojo.FundTransferTrade;

import dataservice.comm.pojo.CashAcc;
import dataservice.comm.pojo.FundTransSet;
import dataservice.comm.pojo.SecBase;
import dataservice.service.ICADataService;

import executlog.LogedException;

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
 * 现货保证金调整
 *
 */
public class XhDepositAdjustOper extends AbEntityOper {
    /**
     * Port and accounting date go to the base class; every query below reads them back as the port
     * and accDate fields.
     */
    public XhDepositAdjustOper(String port, Date accDate) {
        super(port, accDate);
    }

    /**
     * Any exception in a branch is logged and the list built so far is returned, so callers get
     * partial or empty results instead of an error. A missing parameter gives an empty list. The
     * automatic branch can hand back null (see autoDepositAdjust).
     */
    public List<FundTransferTrade> optionDepositAdjust() {
        List<FundTransferTrade> fundTradeList = new ArrayList<>();
        try {
        	// The parameter value selects the branch. Any value other than the two file-based
        	// codes, including an unknown one, falls through to the automatic calculation.
        	String isAutoCalc = actParams.actSummaryParams.get("AO_QH_HQYQBZJJS");
        	//判断现货延期保证金的计算方式
            if(isAutoCalc == null) return fundTradeList;
            // 根据客户延期持仓文件获取现货延期保证金调整
            if(isAutoCalc.equals("XH_YQCCWJ")) {
            	// The portfolio's holiday calendar decides whether the import-based branches run.
            	// On a non-working day they return the empty list. The automatic branch has no
            	// such check.
            	PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
                Port port = portCache.getCacheByKey(this.port);
                String holidayCode = port.getC_HDAY_CODE();
                //判断当前日期是否工作日
                if (HolidaysAide.isWorkDay(accDate, holidayCode)) {
                	List<FundTransferTrade> fundTradeListGEMS2 = bailCaCreateTradeDatadoHjjysKHYQCC();
                	// 将保证金账户调整数据加入集合
                	fundTradeList.addAll(fundTradeListGEMS2);
                }
            }
            // 根据会员资金文件获取现货保证金调整
            else if(isAutoCalc.equals("XH_HYZJWJ")) {
            	PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
                Port port = portCache.getCacheByKey(this.port);
                String holidayCode = port.getC_HDAY_CODE();
                //判断当前日期是否工作日
                if (HolidaysAide.isWorkDay(accDate, holidayCode)) {
                	// Member-capital trades come first and the GEMS-2 trades are appended.
                	// depositAdjustByImpData always returns its own list, never null, so addAll is
                	// safe to call on it.
                	fundTradeList = depositAdjustByImpData();
                	List<FundTransferTrade> fundTradeListGEMS2 = depositAdjustByGEMS2ImpData();
                	// 将保证金账户调整数据加入集合
                	fundTradeList.addAll(fundTradeListGEMS2);
                }
            }else{
            	// Returns null when no spot trades are found for the day, so this method's result
            	// can be null on this branch.
            	fundTradeList = autoDepositAdjust();
            }
        }catch(Exception e) {
            logger.log("现货保证金调整：保证金处理失败", e);
        }
        return fundTradeList;
    }

    /**
     * @parameters 根据GEMS-2系统会员资金文件产生现货保证金调整流水
     * @param: void
     * @retrun: List<FundTransferTrade>
     */
    private List<FundTransferTrade> depositAdjustByGEMS2ImpData() {
        //保证金金额通过T_D_OD_SHHJJY_HYZJ获取
        StringBuffer buffer = new StringBuffer();
        PreparedStatement pStatement = null;
        ResultSet rSet = null;
        List<FundTransferTrade> transList = new ArrayList<>();
        FundTransferTrade tempEntity = null;
        try {
       	   // Per seat, the query sums currency deposit, quota deposit and delivery-occupied funds.
       	   // BASEFUND is added only when the portfolio's AO_QH_HJYWBZJTZJC parameter exists and is
       	   // not '0'. Because of the LEFT JOIN, a missing parameter counts the same as '0'. Seats
       	   // reach a portfolio only through checked RELA_TD_SEAT relations.
       	   buffer.append(" SELECT SUM(CASE WHEN C_DV_PARAMS_VALUE IS NULL OR C_DV_PARAMS_VALUE = '0' ");
       	   buffer.append("                 THEN A.CURRENCYDEPOSIT + A.QUOTADEPOSIT + A.DELIVOCCUPIED ");
       	   buffer.append("              ELSE A.CURRENCYDEPOSIT + A.QUOTADEPOSIT + A.DELIVOCCUPIED + NVL(A.BASEFUND, 0) ");
       	   buffer.append("            END) AS BZJJE, ");
       	   buffer.append(" TRIM(A.SEATID) AS C_TD_CHAN_CODE ");
       	   buffer.append("  FROM T_D_OD_SHHJJY_HYZJ A  ");
	       buffer.append("  JOIN (SELECT C_PORT_CODE, C_RELA_TYPE, C_RELA_CODE, C_DV_TYPE_CODE");
	       buffer.append("         FROM T_P_AB_PORT_RELA ");
	       buffer.append("          WHERE N_CHECK_STATE = 1 AND C_RELA_TYPE IN ('RELA_TD_SEAT')) B ON TRIM(A.SEATID) = B.C_RELA_CODE ");
	       buffer.append("  LEFT JOIN (SELECT C_DV_PARAMS_VALUE AS C_DV_PARAMS_VALUE, C_PORT_CODE ");
	       buffer.append("             FROM V_P_AO_PARAMS WHERE C_PORT_CODE = ? AND C_DSP_CODE = 'AO_QH_HJYWBZJTZJC') C ");
	       buffer.append("             ON B.C_PORT_CODE = C.C_PORT_CODE   ");
   	       //现货延期成本不为0时，过滤保证金为0的记录
           ArithResult arithRe = AdmStockStats.statsActItemBalance(getDbConn(), port, null, YssFun.addDay(accDate, 0), AccountItems.YSGJ_CB.name(), " AND C_SEC_VAR_CODE = 'XH_YQ'");
           if(0.0 == arithRe.getOrigMoney()) {
        	   buffer.append("  WHERE B.C_PORT_CODE = ? AND EFFECTDATE = ? ");
           }else {
        	   buffer.append("  WHERE (A.CURRENCYDEPOSIT+A.QUOTADEPOSIT+A.DELIVOCCUPIED) <> 0 AND B.C_PORT_CODE = ? AND EFFECTDATE = ? ");
           }
	       buffer.append("  GROUP BY TRIM(A.SEATID) ");
           // Bind order matches the placeholders: port for the parameter subquery, then port and
           // accDate for the WHERE clause.
           Object[] params = new Object[]{port, port, accDate};
           pStatement = QueryRunner.preparedStatement(getDbConn(), buffer.toString(),params);
           rSet = pStatement.executeQuery();
           while (rSet.next()) {
    		//根据渠道代码以及资金类型获取资金汇划设置
        	FundTransSet transSet = getCaAccSettByCondition(rSet.getString("C_TD_CHAN_CODE"));
        	if (transSet == null) {
        		continue;
        	}
    		//根据账户代码获取当前持仓保证金
    		ArithResult balance = AdmStockStats.statsActItemBalance(getDbConn(), port, null, 
    				  YssFun.addDay(accDate, 0), AccountItems.HBZJ.name(), 
    				  new StringBuilder(" AND C_CA_CODE = '")
    				  .append(transSet.getC_CA_CODE_BAIL())
    				  .append("'").toString());
    		if (balance == null) {
    			balance = new ArithResult();
    		}
    		//保证金调整金额=动态保证金金额 - 持仓保证金金额
    		double je = YssD.round(YssD.sub(rSet.getDouble("BZJJE") / 100.0, balance.getOrigMoney()), 2);
    		//如果保证金调整金额大于0，补缴、交易保证金；否则释放
    		if( je > 0 ) {
    			// Argument order is the account money leaves from plus its currency, then the
    			// account it goes to plus its currency. getDcCode resolves each account's
    			// currency.
    			tempEntity = buildTransEntity(transSet.getC_CA_CODE_SETT(), getDcCode(transSet.getC_CA_CODE_SETT()), 
    					transSet.getC_CA_CODE_BAIL(), getDcCode(transSet.getC_CA_CODE_BAIL()),
    					Math.abs(je), TradeMarksConsts.ZJHH_BZJTZ);
    		}
    		else {
    			tempEntity = buildTransEntity(transSet.getC_CA_CODE_BAIL(), getDcCode(transSet.getC_CA_CODE_BAIL()), 
    					transSet.getC_CA_CODE_SETT(), getDcCode(transSet.getC_CA_CODE_SETT()),
    					Math.abs(je), TradeMarksConsts.ZJHH_BZJTZ);
    		}
    		transList.add(tempEntity);
           }   
            return transList;
        } catch (Exception e) {
            logger.log("现货保证金调整：根据GEMS-2系统会员资金文件产生现货保证金调整流水失败", e);
            // On failure, the trades collected before the error are still returned.
            return transList;
        } finally {
            // The result set, statement and SQL buffer are released on every exit path.
            DbFun.closeResultSetFinal(rSet);
            DbFun.closeStatementFinal(pStatement);
            StringUtil.clearStringBuffer(buffer);
        }
    }
    
    /**
     * 系统自动计算保证金调整
     */
    private List<FundTransferTrade> autoDepositAdjust() throws Exception {
        // Flow: distinct security/channel pairs, grouped by channel, then a margin sum per
        // channel, then at most one trade per channel. Only SQLException is caught here. Other
        // exceptions, such as the RuntimeException from depositRate, propagate to
        // optionDepositAdjust's catch.
        List<FundTransferTrade> fundTransList = new ArrayList<FundTransferTrade>();
        try {
            List<String[]> secList = unCovertedSellOption();
            if (secList.isEmpty()) {
                // No qualifying trades gives null rather than an empty list.
                return null;
            }
            //按交易渠道分组。渠道——证券
            HashMap<String,List<String>> channalMap = sortByTradeChannal(secList);
            if(channalMap.size() == 0) {
            	return fundTransList;
            }
            Iterator<Map.Entry<String,List<String>>> channalIterator = channalMap.entrySet().iterator();
            //按照渠道生成保证金调整流水
            while(channalIterator.hasNext()){
            	Map.Entry<String,List<String>> entry = channalIterator.next();
            	// The overload with a list argument totals price × rate × holding over the
            	// channel's securities.
            	double depositMoney = autoDepositAdjust(entry.getValue(),entry.getKey());
            	// A channel without a fund-transfer setting yields null and is skipped.
            	FundTransferTrade tempEntity = generateFundTransferTrade(depositMoney, entry.getKey());
            	if(tempEntity != null) {
            		fundTransList.add(tempEntity);
            	}
            }
        } catch (SQLException e) {
            logger.log("现货保证金调整：系统自动计算保证金调整失败", e);
        }
        return fundTransList;
    }


    /**
     * @parameters 根据资金文件产生现货保证金调整流水
     * @param: void
     * @retrun: List<FundTransferTrade>
     */
    private List<FundTransferTrade> depositAdjustByImpData() {
        //保证金金额通过T_D_OD_MEMBERCAPITAL（会员资金文件）获取
        StringBuffer buffer = new StringBuffer();
        PreparedStatement pStatement = null;
        ResultSet rSet = null;
        List<FundTransferTrade> transList = new ArrayList<>();
        FundTransferTrade tempEntity = null;
        try {
           // Per member, the query sums OCCUPIED, adding BASEFUND under the same parameter rule as
           // the GEMS-2 query. Rows map to a portfolio through the client id against checked
           // RELA_CL_NUM relations. The trimmed member id is then used as the channel code.
           buffer.append("SELECT SUM(CASE WHEN C_DV_PARAMS_VALUE IS NULL OR C_DV_PARAMS_VALUE ='0' THEN A.OCCUPIED ELSE A.OCCUPIED + NVL(A.BASEFUND,0) END) AS BZJJE, TRIM(A.MEMBERID) AS C_TD_CHAN_CODE ");
		   buffer.append("  FROM T_D_OD_MEMBERCAPITAL A  ");
		   buffer.append("  JOIN (SELECT C_PORT_CODE, C_RELA_TYPE, C_RELA_CODE, C_DV_TYPE_CODE");
		   buffer.append("         FROM T_P_AB_PORT_RELA ");
		   buffer.append("          WHERE N_CHECK_STATE = 1 AND C_RELA_TYPE IN ('RELA_CL_NUM')) B ON TRIM(A.CLIENTID) = B.C_RELA_CODE ");
		   buffer.append("  LEFT JOIN (SELECT C_DV_PARAMS_VALUE AS C_DV_PARAMS_VALUE,C_PORT_CODE FROM V_P_AO_PARAMS WHERE C_PORT_CODE=? AND C_DSP_CODE='AO_QH_HJYWBZJTZJC') C  ");
	       buffer.append("  ON B.C_PORT_CODE=C.C_PORT_CODE ");
	       //现货延期成本不为0时，过滤保证金为0的记录
	       ArithResult arithRe = AdmStockStats.statsActItemBalance(getDbConn(), port, null, YssFun.addDay(accDate, 0), AccountItems.YSGJ_CB.name(), " AND C_SEC_VAR_CODE = 'XH_YQ'");
	       // EFFECTDATE is text parsed with TO_DATE 'YYYY-MM-DD'. The zero-cost variant also drops
	       // rows whose EFFECTDATE is blank.
	       if(0.0 == arithRe.getOrigMoney()) {
    	      buffer.append("  WHERE B.C_PORT_CODE = ? AND trim(EFFECTDATE) is not null and  TO_DATE(EFFECTDATE, 'YYYY-MM-DD') = ?   ");
           }else {
    	      buffer.append("  WHERE A.OCCUPIED <> 0 AND B.C_PORT_CODE = ? AND TO_DATE(EFFECTDATE, 'YYYY-MM-DD') = ? ");
           }
	       buffer.append("  GROUP BY TRIM(A.MEMBERID) ");
           Object[] params = new Object[]{port,port,accDate};
           pStatement = QueryRunner.preparedStatement(getDbConn(), buffer.toString(),params);
           rSet = pStatement.executeQuery();
           while (rSet.next()) {
    		//根据渠道代码以及资金类型获取资金汇划设置
           	FundTransSet transSet = getCaAccSettByCondition(rSet.getString("C_TD_CHAN_CODE"));
           	if (transSet == null) {
           		continue;
           	}
    		//根据账户代码获取当前持仓保证金
    		ArithResult balance = AdmStockStats.statsActItemBalance(getDbConn(), port, null, 
    				  YssFun.addDay(accDate, 0), AccountItems.HBZJ.name(), 
    				  new StringBuilder(" AND C_CA_CODE = '")
    				  .append(transSet.getC_CA_CODE_BAIL())
    				  .append("'").toString());
    		if (balance == null) {
    			balance = new ArithResult();
    		}
    		//保证金调整金额=动态保证金金额 - 持仓保证金金额
    		double je = YssD.round(YssD.sub(rSet.getDouble("BZJJE"), balance.getOrigMoney()), 2);
    		//如果保证金调整金额大于0，补缴、交易保证金；否则释放
    		if( je > 0 ) {
    			tempEntity = buildTransEntity(transSet.getC_CA_CODE_SETT(), getDcCode(transSet.getC_CA_CODE_SETT()), 
    					transSet.getC_CA_CODE_BAIL(), getDcCode(transSet.getC_CA_CODE_BAIL()),
    					Math.abs(je), TradeMarksConsts.ZJHH_BZJTZ);
    		}
    		else {
    			tempEntity = buildTransEntity(transSet.getC_CA_CODE_BAIL(), getDcCode(transSet.getC_CA_CODE_BAIL()), 
    					transSet.getC_CA_CODE_SETT(), getDcCode(transSet.getC_CA_CODE_SETT()),
    					Math.abs(je), TradeMarksConsts.ZJHH_BZJTZ);
    		}
    		transList.add(tempEntity);
           }   
            return transList;
        } catch (Exception e) {
            logger.log("现货保证金调整：根据会员资金文件产生现货保证金调整流水失败", e);
            return transList;
        } finally {
            DbFun.closeResultSetFinal(rSet);
            DbFun.closeStatementFinal(pStatement);
            StringUtil.clearStringBuffer(buffer);
        }
    }

	/**
	 * Compares the channel's computed margin with the bail account's HBZJ balance at accDate-1.
	 * Example: a computed 30,000 against 25,000 held moves 5,000 from settlement to bail; a
	 * computed 20,000 moves 5,000 back. The amount is not rounded here. Returns null when the
	 * channel has no setting.
	 */
	private FundTransferTrade generateFundTransferTrade(double depositMoney,String channalCode) throws Exception {
		FundTransferTrade fundTrans = null;
		//根据渠道代码以及资金类型获取资金汇划设置
		FundTransSet transSet = getCaAccSettByChannal(channalCode);
		if (transSet == null) {
			return null;
		}
		//根据账户代码获取T-1日保证金期末余额(资金汇划设置中设置保证金账户)
		ArithResult balance = AdmStockStats.statsActItemBalance(getDbConn(), port, null, 
				  YssFun.addDay(accDate, -1), AccountItems.HBZJ.name(), 
				  new StringBuilder(" AND C_CA_CODE = '")
				  .append(transSet.getC_CA_CODE_BAIL())
				  .append("'").toString());
		if (balance == null) {
			balance = new ArithResult();
		}
		//保证金调整金额=当日计算保证金金额 - T-1日保证金期末余额
		if(YssD.sub(depositMoney, balance.getOrigMoney()) > 0) {
			fundTrans = buildTransEntity(transSet.getC_CA_CODE_SETT(), getDcCode(transSet.getC_CA_CODE_SETT()), 
					transSet.getC_CA_CODE_BAIL(), getDcCode(transSet.getC_CA_CODE_BAIL()),
					Math.abs(YssD.sub(depositMoney, balance.getOrigMoney())), TradeMarksConsts.ZJHH_BZJTZ);
		}
		else {
			fundTrans = buildTransEntity(transSet.getC_CA_CODE_BAIL(), getDcCode(transSet.getC_CA_CODE_BAIL()), 
					transSet.getC_CA_CODE_SETT(), getDcCode(transSet.getC_CA_CODE_SETT()),
					Math.abs(YssD.sub(depositMoney, balance.getOrigMoney())), TradeMarksConsts.ZJHH_BZJTZ);
		}
		
		return fundTrans;
	}

	/**
	 * Looks up the cash account by code through ICADataService and returns its currency code. A
	 * new service instance is obtained on each call.
	 */
	private String getDcCode(String c_CA_CODE_O) {
		ICADataService dcSvcDataService =
                (ICADataService) YssServiceFactory.getInstance().createService(ICADataService.class);
		return (((CashAcc) dcSvcDataService.getDataByCode(c_CA_CODE_O)).getC_DC_CODE());
	}

	/**
	 * For each security in the SECBASE cache, margin is close price × bail rate × total absolute
	 * holding amount from YSGJ_CB stock stats, summed over the list. Securities missing from the
	 * cache add nothing. Example: close 400, rate 0.1, holdings -50 and 30 give amount 80 and
	 * margin 3,200.
	 */
	private double autoDepositAdjust(List<String> list,String channalCode) throws Exception {
		double depositMoneySum = 0.D;
		for(String secCode : list) {
			//从缓存获取证券信息
			SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
            SecBase option = secBaseCache.getCacheByKey(secCode);
            if (option == null) {
                continue;
            }
            //取收盘价
            double optionMp = SecMpHandler.getInstance().
            				  getSecMP(getDbConn(), option.getC_SEC_CODE(), accDate,VocabularyConsts.N_PRICE_CLOSE);
            //取保证金比例
            double depositRate = depositRate(option);
            //取持仓总数量
            double depositAmount = 0.0D, depositMoney = 0.0D;;
            // Absolute values make short and long holdings both raise the margin. A null or empty
            // stats list leaves the amount at 0.
            List<SecStatsPojo> secStatsPojos = SecStatsHandler.getInstance().statsSecStock(
            		getDbConn(), port, accDate, 
            		option.getC_SEC_CODE(),AccountItems.YSGJ_CB.name());
            if(secStatsPojos != null) {
            	for(SecStatsPojo secStatsPojo : secStatsPojos) {
            		depositAmount = YssD.add(Math.abs(secStatsPojo.getArithResult().getAmount().doubleValue()), depositAmount);
            	}
            	if(secStatsPojos.isEmpty()) {
            		depositMoney = 0.D;
            	}
            }
            //计算保证金
            depositMoney = YssD.mul(optionMp, depositRate,depositAmount);
            //汇总总的保证金
            depositMoneySum = depositMoneySum + depositMoney;
		}
		return depositMoneySum;
	}

	/**
	 * 根据渠道获取资金汇划设置
	 */
	private FundTransSet getCaAccSettByChannal(String channalCode) {
		// Asks the setting service for audited ZJHH_XHYQYW settings of this port and channel. The
		// bundle context and menu id are set on the service first. Only the first returned setting
		// is used, and an empty or null list gives null.
		IFundTransSetService tranSettService =
	            (IFundTransSetService) YssServiceFactory.getInstance().createService(IFundTransSetService.class);
		BundleContextWrapper bundleContext = YssContextFactory.getInstance().getBundleContext(UcoActivator.class);
		tranSettService.setBundlContext(bundleContext);
		tranSettService.setMenuId("pubvocabularyquy");
		HashMap<String,Object> paraMap = new HashMap<String,Object>();
		paraMap.put("C_PORT_CODE", port);
		paraMap.put("C_TD_CHAN_CODE", channalCode);
		paraMap.put("C_BUSI_TYPE", VocabularyConsts.ZJHH_XHYQYW);
		paraMap.put("dataClass", "FundTransSet");
		paraMap.put("N_CHECK_STATE", "SearchAudit");
		QueryRes res = tranSettService.queryByCondition(paraMap);
		if (res.getDataList() == null || res.getDataList().size() == 0) {
			 return null;
		}
		return ((FundTransSet) res.getDataList().get(0));
	}
	
	
	/**
	 * Reads the settlement and bail account codes from T_P_CO_CASH_SETT for this port and business
	 * type, where the validity range covers accDate. Only those two fields are filled. Returns
	 * null when no row matches, or when an SQLException occurs, which is logged.
	 */
	private FundTransSet getCaAccSettByCondition(String channalCode) {
		FundTransSet fundTradeSet = null;
		PreparedStatement pst = null;
		ResultSet rsSet = null;
		StringBuffer buffer = new StringBuffer();
		try {
	    buffer.append(" SELECT A.C_CA_CODE_SETT AS C_CA_CODE_SETT,A.C_CA_CODE_BAIL AS C_CA_CODE_BAIL ");
        buffer.append("   FROM T_P_CO_CASH_SETT A ");
        buffer.append("   WHERE A.N_CHECK_STATE = 1 AND A.C_BUSI_TYPE = 'ZJHH_XHYQYW' ");
        buffer.append("         AND A.C_PORT_CODE = ?  AND A.D_BEGIN <= ? AND A.D_END >= ?");
        // The channel filter is added only for a non-empty code. The matching check below must
        // stay in step so the parameter count fits the placeholders.
        if(! StringUtil.IsNullOrEmptyT(channalCode)){
        	buffer.append(" AND A.C_TD_CHAN_CODE = ? ");
        }
        buffer.append("         AND ROWNUM = 1 ORDER BY A.D_BEGIN DESC ");
        Object[] params = null;
        if(!StringUtil.IsNullOrEmptyT(channalCode)){
            params = new Object[]{port, accDate, accDate, channalCode};
        } else {
        	params = new Object[]{port, accDate, accDate};
        }
        pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(),params);
        rsSet = pst.executeQuery();
        if (rsSet.next()) {
        	fundTradeSet = new FundTransSet();
        	fundTradeSet.setC_CA_CODE_BAIL(rsSet.getString("C_CA_CODE_BAIL"));
        	fundTradeSet.setC_CA_CODE_SETT(rsSet.getString("C_CA_CODE_SETT"));
        }
       } catch(SQLException e) {
			logger.log("现货保证金调整：根据渠道代码、组合、业务类型 查找资金汇划设置失败",e);
	        return fundTradeSet;
       }finally {
        DbFun.closeResultSetFinal(rsSet);
        DbFun.closeStatementFinal(pst);
        StringUtil.clearStringBuffer(buffer);
		}
		return fundTradeSet;
	}
	
    /**
     * 查找当日现货交易的证券代码和交易渠道
     *
     * @return secList seccode和channal构成的结果集合
     * @throws Exception
     */
    private List<String[]> unCovertedSellOption() throws Exception {
        // Collects distinct security/channel pairs traded by this port on accDate with trade type
        // XHJY and the listed buy/sell codes. Rows with a null or blank channel are dropped.
        // Exceptions are rethrown after cleanup.
        List<String[]> secList = new ArrayList<String[]>();

        PreparedStatement pst = null;
        ResultSet rsSet = null;
        StringBuffer buffer = new StringBuffer();

        try {
           buffer.append(" SELECT distinct C_SEC_CODE, C_TD_CHAN_CODE FROM\u3000T_D_AC_FUTURES  ");
           buffer.append(" WHERE C_PORT_CODE = ? AND D_TRADE = ? AND C_TD_TYPE = ? ");
           buffer.append(" and c_dta_code in('TL_BUY','TB_BUY','TJ_BUY','TL_SELL','TB_SELL','TJ_SELL')  ");
           Object[] params = new Object[]{port, accDate, "XHJY"};
           pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(),params);
            rsSet = pst.executeQuery();
            while (rsSet.next()) {
                if (rsSet.getString("C_TD_CHAN_CODE") == null || rsSet.getString("C_TD_CHAN_CODE").trim().length() == 0) {
                    continue;
                }
                secList.add(new String[]{rsSet.getString("C_SEC_CODE"), rsSet.getString("C_TD_CHAN_CODE")});
            }

        } catch (Exception ex) {
            throw ex;
        } finally {
            DBUtils.cleanUp(rsSet, pst);
        }
        return secList;
    }

    /**
     * 获取证券的保证金比例
     */
    private double depositRate(SecBase option) {
        // Reads N_BAIL_RATE for the port and security where accDate lies in the validity range. If
        // several rows match, the last one read wins; none gives 0. An SQLException is logged and
        // rethrown unchecked.
        double depositRate = 0;
        StringBuffer bufSql = null;
        ResultSet rSet = null;
        PreparedStatement pst = null;
        try {
            bufSql = new StringBuffer();
            bufSql.append(" select N_BAIL_RATE from  V_P_AO_TRADE_BAIL ");
            bufSql.append("  WHERE C_PORT_CODE = ? AND C_SEC_CODE = ? AND ? BETWEEN D_BEGIN AND D_END  ");
            Object[] sqlParams = new Object[]{port, option.getC_SEC_CODE(), accDate};
            pst = QueryRunner.preparedStatement(getDbConn(), bufSql.toString(), sqlParams);
            rSet = pst.executeQuery();
            while (rSet.next()) {
                depositRate = rSet.getDouble("N_BAIL_RATE");
            }
            return depositRate;
        } catch (SQLException e) {
            logger.log("现货保证金调整：根据期货代码获取保证金比例和保证金比例1失败", e);
            throw new RuntimeException("现货保证金调整：根据期货代码获取保证金比例和保证金比例1失败", e);
        } finally {
            DbFun.closeResultSetFinal(rSet);
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(bufSql);
        }
    }
    
    /**
     * 根据交易渠道将证券分组
     */

	private HashMap<String, List<String>> sortByTradeChannal(List<String[]> secList) {
    	// Groups security codes (element 0) under their channel (element 1), keeping the order in
    	// which they arrive within each list. Channel iteration order follows HashMap and is
    	// unspecified.
    	HashMap<String,List<String>> channalMap = new HashMap<String,List<String>>();
    	List<String> tempList = null;
		for(String secArray[] : secList) {
			if(channalMap.containsKey(secArray[1])){
				channalMap.get(secArray[1]).add(secArray[0]);
			}else {
				tempList = new ArrayList<String>();
				tempList.add(secArray[0]);
				channalMap.put(secArray[1], tempList);
			}
		}
		return channalMap;
	}
	
	
    /**
     * The first account/currency pair fills the plain fields and the second fills the _I fields.
     * Both sides carry the same amount and portfolio, and every date is accDate. The current user
     * is recorded as modifier and operator, and audit state is set to 1. new BigDecimal(double)
     * carries the double's exact binary value.
     */
    private FundTransferTrade buildTransEntity(String caSett, String caSettCury, String caSettI, String caSettCuryI, 
    		double depositMoney, String cDvTypeSub) throws Exception {
        FundTransferTrade fundTransferTrade = new FundTransferTrade();
        fundTransferTrade.setC_TD_TYPE(TradeMarksConsts.ZJHH);
        fundTransferTrade.setC_DV_TYPE_SUB(cDvTypeSub);
        fundTransferTrade.setD_TRADE(accDate);
        fundTransferTrade.setC_PORT_CODE(port);
        fundTransferTrade.setC_PORT_CODE_I(port);
        fundTransferTrade.setC_DC_CODE(caSettCury);
        fundTransferTrade.setC_DC_CODE_I(caSettCuryI);
        fundTransferTrade.setN_TD_MONEY(new BigDecimal(depositMoney));
        fundTransferTrade.setN_TD_MONEY_I(new BigDecimal(depositMoney));
        fundTransferTrade.setD_SETT_DUE(accDate);
        fundTransferTrade.setD_SETT_DUE_I(accDate);
        fundTransferTrade.setD_SETT_FACT(accDate);
        fundTransferTrade.setD_SETT_FACT_I(accDate);
        fundTransferTrade.setC_CA_CODE_SETT_DUE(caSett);
        fundTransferTrade.setC_CA_CODE_SETT_DUE_I(caSettI);
        fundTransferTrade.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);
        fundTransferTrade.setC_BUSI_TYPE(VocabularyConsts.ZJHH_XHYQYW);
        fundTransferTrade.setD_DATE(new Date());
        fundTransferTrade.setAuditState(1);
        fundTransferTrade.setModifier(ContextFactory.getContext().getUserCode());
        fundTransferTrade.setModifyDate(YssFun.formatDatetime(new Date()));
        fundTransferTrade.setOperator(ContextFactory.getContext().getUserCode());
        fundTransferTrade.setAuditDate(YssFun.formatDatetime(new Date()));
        return fundTransferTrade;
    }

    /**
     * @parameters 根据客户延期持仓文件产生上海黄金交易所-客户延期持仓-资金汇划业务
     *
     * @param: void
     * @retrun: List<FundTransferTrade>
     */
    private List<FundTransferTrade> bailCaCreateTradeDatadoHjjysKHYQCC() {
        //保证金金额通过T_D_OD_CLIENTDEFERPOSITION（客户延期持仓）获取
    	StringBuffer buf = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        List<FundTransferTrade> transList = new ArrayList<>();
		try 
		{
			// accDate1 is the previous calendar day and accDate2 is the last stock date from
			// AdmStockStats. The only placeholders in the text written here are the final two, so
			// the first eight values bind inside the generated stock SQL.
			Date accDate1 = DateUtil.nextDay(accDate, -1);
			Date accDate2 = AdmStockStats.getLastStockDate(getDbConn(), port, accDate);

			// Cash stock is grouped by currency and account item and limited to HBZJ, so
			// STOCK.N_PORT_MONEY is the bail balance held in that account.
			GroupCondition groupCondition = new GroupCondition(
					GroupCondition.CommonUseScene.CASH_STOCK_STATS);
			groupCondition.addField(FieldAnnotation.ActTableField.C_DC_CODE);
			groupCondition.addField(FieldAnnotation.ActTableField.C_DAI_CODE);
			
			String selectSqlFromTemporaryStock = StockStatsSqlWrapper.getCommonStockStatsSql(
					groupCondition, "AND A.C_DAI_CODE = 'HBZJ'");	
			
			buf = new StringBuffer();
			buf.append(" SELECT 'ZJHH_XHYQYW' AS C_BUSI_TYPE,           ");
			buf.append("   'ZJHH' AS C_TD_TYPE,                          ");
			buf.append("   'ZJHH_BZJTZ' AS C_DV_TYPE_SUB,                ");
			buf.append("   D_TRADE AS D_TRADE,                           ");
			buf.append("   C_PORT_CODE AS C_PORT_CODE,                   ");
			buf.append("   C_DC_CODE AS C_DC_CODE,                       ");
			buf.append("   N_TD_MONEY AS N_TD_MONEY,                     ");
			buf.append("   D_SETT_DUE AS D_SETT_DUE,                     ");
			buf.append("   C_CA_CODE_SETT_DUE AS C_CA_CODE_SETT_DUE,     ");
			buf.append("   D_SETT_FACT AS D_SETT_FACT,                   ");
			buf.append("   C_PORT_CODE_I AS C_PORT_CODE_I,               ");
			buf.append("   C_DC_CODE_I AS C_DC_CODE_I,                   ");
			buf.append("   N_TD_MONEY_I AS N_TD_MONEY_I,                 ");
			buf.append("   D_SETT_DUE_I AS D_SETT_DUE_I,                 ");
			buf.append("   C_CA_CODE_SETT_DUE_I AS C_CA_CODE_SETT_DUE_I, ");
			buf.append("   D_SETT_FACT_I AS D_SETT_FACT_I,               ");
			buf.append("   'Z' AS C_DATA_IDF,                            ");
			buf.append("   C_CFG_CODE AS C_CFG_CODE,                     ");
			buf.append("   D_DATE AS D_DATE,                             ");
			buf.append("   '现货延期保证金调整' AS C_DESC,                    ");
			buf.append("   ' ' AS C_FEE_CODE_O,                          ");
			buf.append("   ' ' AS C_FEE_CODE_I,                          ");
			buf.append("   ' ' AS C_CASH_FLOW_CODE                       ");
			buf.append(" FROM( ");
			buf.append(" SELECT ");
			buf.append("  T.D_TRANSDATE AS D_TRADE, P.C_PORT_CODE,STOCK.C_DC_CODE, ");
			// N_TD_MONEY is N_MARGIN/100 minus the held bail, with a missing balance counted as 0.
			// Example: 600,000 becomes 6,000; with 4,000 held it is +2,000, so settlement is the
			// plain-side account and bail the _I side. A negative value swaps them, and exactly
			// zero leaves both account codes null.
			buf.append("  T.D_TRANSDATE AS D_SETT_DUE,(T.N_MARGIN/100-NVL(STOCK.N_PORT_MONEY,0)) AS N_TD_MONEY, ");
			buf.append("  (CASE WHEN (T.N_MARGIN/100-NVL(STOCK.N_PORT_MONEY,0))>0 THEN SETT.C_CA_CODE_SETT ");
			buf.append("        WHEN (T.N_MARGIN/100-NVL(STOCK.N_PORT_MONEY,0))<0 THEN SETT.C_CA_CODE_BAIL ");
			buf.append("   END) AS C_CA_CODE_SETT_DUE, T.D_TRANSDATE AS D_SETT_FACT, P.C_PORT_CODE AS C_PORT_CODE_I, ");
			buf.append("  STOCK.C_DC_CODE AS C_DC_CODE_I, T.D_TRANSDATE AS D_SETT_DUE_I, ");
			buf.append("  (T.N_MARGIN/100-NVL(STOCK.N_PORT_MONEY,0)) AS N_TD_MONEY_I, ");
			buf.append("  (CASE WHEN (T.N_MARGIN/100-NVL(STOCK.N_PORT_MONEY,0))<0 THEN SETT.C_CA_CODE_SETT ");
			buf.append("        WHEN (T.N_MARGIN/100-NVL(STOCK.N_PORT_MONEY,0))>0 THEN SETT.C_CA_CODE_BAIL END) AS C_CA_CODE_SETT_DUE_I, ");
			buf.append("  T.D_TRANSDATE AS D_SETT_FACT_I,T.C_CFG_CODE,T.D_DATE ");
			buf.append(" FROM T_D_OD_CLIENTDEFERPOSITION T ");
			buf.append(" LEFT JOIN T_P_AB_PORT_RELA P ON T.C_CLIENTID = P.C_RELA_CODE ");
			buf.append(" left join T_P_CO_CASH_SETT SETT ");
			buf.append(" ON P.C_PORT_CODE = SETT.C_PORT_CODE AND SETT.C_TD_CHAN_CODE = T.C_SEATID AND SETT.C_BUSI_TYPE = 'ZJHH_XHYQYW' ");
			buf.append(" LEFT JOIN ( ");
			buf.append(selectSqlFromTemporaryStock);
			buf.append(" ) STOCK  ");
			buf.append(" ON /*STOCK.C_PORT_CODE = P.C_PORT_CODE AND  ");
			buf.append(" STOCK.D_STOCK = T.D_TRANSDATE-1 AND */");
			buf.append("STOCK.C_CA_CODE = SETT.C_CA_CODE_BAIL ");
			buf.append(" WHERE T.D_TRANSDATE = ? AND P.C_PORT_CODE = ? AND T.N_MARGIN<>0 ");
			buf.append(" )");
			Object[] params = new Object[] {port,accDate2,port,accDate2,accDate1,port,accDate2,accDate1,accDate,port};
			pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(),params);
			System.out.println(SqlWrapper.getExecutableSql("888:"+buf.toString(),params));
			rs = pst.executeQuery();
			// A single row is read and turned into a trade. Its amount is taken as an absolute
			// value, since the CASE expressions already chose the direction.
			if (rs.next()) 
			{
				FundTransferTrade tempEntity = buildTransEntity(rs.getString("C_CA_CODE_SETT_DUE"),
				 rs.getString("C_DC_CODE"), rs.getString("C_CA_CODE_SETT_DUE_I"), 
				 rs.getString("C_DC_CODE_I"), Math.abs(rs.getDouble("N_TD_MONEY")) , 
				 TradeMarksConsts.ZJHH_BZJTZ); 
				transList.add(tempEntity);
			}
			
		} 
		catch (Exception ex) 
		{
			// Failures are wrapped in LogedException and thrown; optionDepositAdjust logs them and
			// returns its list.
			throw new LogedException("上海黄金交易所gems2客户延期持仓-资金汇划业务", ex);
		} 
		finally 
		{
			DbFun.closeStatementFinal(pst);// 释放语句执行者的数据库资源
			StringUtil.clearStringBuffer(buf);
		}
		return transList;
	}

}
