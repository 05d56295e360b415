/*
 * Generates same-day fund transfers between a portfolio's settlement cash account and its option
 * margin account, so that the margin account holds the margin the option positions need.
 * stockOptionDepositAdjust picks one of two paths from a summary parameter. The automatic path
 * finds today's sell-side option trades and exercises, groups the security codes by trade channel,
 * computes each channel's required margin from closing prices and margin rates, and compares it
 * with the previous day's margin-account balance. The import path reads imported position margins,
 * compares them with today's margin balance, and books the difference. Both paths look up the
 * accounts through queryFundTransSet and build the transfer with buildTransEntity.
 */
package com.brabelor.dayf.act.before.oper.zjhhoper;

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
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.para.co.fundtransset.dao.FundTransSetSqlBuilder;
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
 * Works on the port code and accDate passed to the constructor, and reads actParams, logger and
 * the database connection from AbEntityOper.
 */
public class GzQqDepositAdjustOper extends AbEntityOper {

	public GzQqDepositAdjustOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * 分为2种情况
	 * 
	 * 参数AO_QQ_GGBZJJS为0，则自动计算保证金金额
	 * 参数AO_QQ_GGBZJJS不为0，则在工作日取数据导入的交易数据进行保证金划款
	 * 
	 * @return
	 */
	public List<FundTransferTrade> stockOptionDepositAdjust() {
		// The list starts empty, so a missing parameter, a non-working day or a caught exception
		// all return an empty list instead of failing.
		List<FundTransferTrade> fundTradeList = new ArrayList<>();
		// A null parameter means neither path is configured, and no transfers are produced.
		String isAutoCalc = (String) actParams.actSummaryParams.get("AO_QQ_GGBZJJS");
		if (isAutoCalc == null) {
			return fundTradeList;
		}
		
		try {
			// "0" selects the formula path. Any other non-null value selects the imported-data
			// path. The formula path returns null when there are no sell trades today, and that
			// null is passed straight back to the caller.
			if (isAutoCalc.equals("0")) {
				fundTradeList = autoDepositAdjust();
			} else {
				// The portfolio's holiday calendar code comes from the port cache. It decides
				// whether accDate is a working day for the imported-data path.
				PortCache portCache = (PortCache) CacheManager
						.getInstance().getCache(CacheGroup.PORT);
				Port port = portCache.getCacheByKey(this.port);
				
				String holidayCode = port.getC_HDAY_CODE();
				if (!HolidaysAide.isWorkDay(accDate, holidayCode))
					return fundTradeList;
				
				// Imported position data is only used on working days, so holidays produce no
				// margin transfers on this path.
				fundTradeList.addAll(depositAdjustByImpData());
			}
		} catch (Exception e) {
			// Only the message is logged. Transfers already collected are still returned.
			logger.log(e.getMessage());
		}

		return fundTradeList;
	}
	
	/**
	 * 根据数据导入表T_D_OD_GZQQ_CCHQ中的持仓保证金，生成保证金调整划款
	 * @return
	 */
	private List<FundTransferTrade> depositAdjustByImpData(){
		// Builds one row per portfolio and trade channel with the summed imported margin, an
		// averaged extra margin rate and a flag saying whether a margin-adjustment transfer
		// already exists today, then turns each row into at most one transfer.
		StringBuffer buffer = new StringBuffer();
		PreparedStatement pStatement = null;
		ResultSet rSet = null;
		List<FundTransferTrade> transList = new ArrayList<>();
		FundTransferTrade tempEntity = null;
		
		try {
			/*
			 * SQL逻辑
			 * 
			 * A：数据导入的卖出持仓保证金，按组合、交易渠道汇总，并关联交易保证金比例
			 * B：资金划拨设置中的保证金账户
			 * C：当日已生成的保证金调整划款
			 */
			
			buffer.append(" select A.*,CASE WHEN C.C_PORT_CODE IS NULL THEN '0' ELSE '1' END AS QHQQBAJ  ");
			buffer.append(" FROM ( ");
			// Summed margin values are grouped per portfolio and channel. The first placeholder
			// fills in accDate when the imported row has no date.
			buffer.append(" 	SELECT SUM(NVL(N_JYBZJ, 0)) AS N_JYBZJ,AVG(N_BAIL_RATE) AS N_BAIL_RATE,C_PORT_CODE1 AS C_PORT_CODE, C_TD_CHAN_CODE,NVL(D_DATETIME, ?) AS D_TRADE ");
			buffer.append(" 	FROM ( ");
			// The channel comes from the RELA_QHGS link, whose cash account matches the imported
			// account column. The rate defaults to 0 when no BZJJSFS_JEST trade-bail row matches,
			// so the required margin equals the imported margin.
			buffer.append(" 	 	SELECT distinct A.*,NVL(C.C_PORT_CODE  , D.C_PORT_CODE) AS C_PORT_CODE1,D.C_RELA_CODE AS C_TD_CHAN_CODE,NVL(C.N_BAIL_RATE, 0) AS N_BAIL_RATE ");
			buffer.append(" 		FROM ( ");
			buffer.append(" 		 	SELECT A1.*,A2.C_SEC_CODE,A2.C_SEC_VAR_CODE,A2.C_MKT_CODE,A3.C_PORT_CODE");
			buffer.append(" 			FROM T_D_OD_GZQQ_CCHQ A1 ");
			buffer.append(" 		 	JOIN ( ");
			buffer.append(" 		 		SELECT C_SEC_CODE,C_SEC_VAR_CODE,C_DC_CODE,C_MKT_CODE,C_SEC_MKT_CODE ");
			buffer.append(" 				FROM T_P_SV_SEC_BASE ");
			buffer.append(" 				WHERE ? BETWEEN D_TO_LIST AND D_OFF_LIST ");
			buffer.append(" 				) A2  ");
			buffer.append(" 		 	ON A1.C_PZHY =A2.C_SEC_MKT_CODE  ");
			// Exchange flags in the import are mapped to market codes so each imported contract
			// can be matched to a listed security on accDate.
			buffer.append(" 		 	AND DECODE(A1.C_JYSBS,'S','XSGE','Z','XZCE', 'D', 'XDCE', 'J', 'CCFX') = A2.C_MKT_CODE	  ");
			buffer.append(" 		 	JOIN (	  ");
			buffer.append(" 		 		SELECT C_PORT_CODE, C_RELA_CODE, C_DV_TYPE_CODE	  ");
			buffer.append(" 				FROM T_P_AB_PORT_RELA  ");
			buffer.append(" 				WHERE N_CHECK_STATE = 1   AND C_RELA_TYPE = 'RELA_CL_NUM'  AND C_PORT_CODE = ? ");
			buffer.append(" 				) A3   ");
			buffer.append(" 		 	ON A1.C_JYBM =A3.C_RELA_CODE ");
			// Only sell-side rows with a non-zero margin for accDate from the INFI_JY_GZQQ_CCHQ
			// import configuration are counted.
			buffer.append(" 		 	WHERE A1.C_MMBZ = 'S'  AND A1.N_JYBZJ <> 0	 AND A1.D_DATETIME = ?   AND A1.C_CFG_CODE = 'INFI_JY_GZQQ_CCHQ' ");
			buffer.append(" 		 	) A 	  ");
			buffer.append(" 		LEFT JOIN (	  ");
			buffer.append(" 		 	SELECT C_PORT_CODE,C_RELA_TYPE,C_RELA_CODE,C_CA_CODE		  ");
			buffer.append(" 			FROM T_P_AB_PORT_RELA	  ");
			buffer.append(" 		 	WHERE N_CHECK_STATE = 1	  AND C_PORT_CODE = ? AND C_RELA_TYPE  = 'RELA_QHGS'  ");
			buffer.append(" 		 	) D	  ");
			buffer.append(" 		ON D.C_PORT_CODE = A.C_PORT_CODE  and D.C_CA_CODE = A.C_KHNBZJZH	  ");
			buffer.append(" 		LEFT JOIN (	  ");
			buffer.append(" 		 	SELECT C_PORT_CODE, C_TD_CHAN_CODE, C_SEC_CODE,N_BAIL_RATE		  ");
			buffer.append(" 			FROM T_P_AO_TRADE_BAIL	  ");
			buffer.append(" 		 	WHERE N_CHECK_STATE = 1	  AND C_PORT_CODE = ? AND C_DV_BAIL_MODE = 'BZJJSFS_JEST' AND ? BETWEEN D_BEGIN AND D_END ");
			buffer.append(" 		 	) C	  ");
			buffer.append(" 		ON C.C_PORT_CODE =A.C_PORT_CODE		  ");
			// A blank security code on a trade-bail row acts as a wildcard that matches every
			// security.
			buffer.append(" 		AND (DECODE(C.C_SEC_CODE,' ',A.C_SEC_CODE, C.C_SEC_CODE) =A.C_SEC_CODE)	 ");
			buffer.append(" 		and C.C_TD_CHAN_CODE = D.C_RELA_CODE		  ");
			buffer.append(" 		 	)	");
			
			buffer.append(" 	GROUP BY C_PORT_CODE, C_PORT_CODE1, C_TD_CHAN_CODE, D_DATETIME		  ");
			buffer.append(" ) A  ");
			buffer.append(" LEFT JOIN (	  ");
			buffer.append(" 	SELECT C_TD_CHAN_CODE, C_CA_CODE_BAIL	 ");
			buffer.append(" 	FROM T_P_CO_CASH_SETT 	 ");
			buffer.append(" 	WHERE C_BUSI_TYPE = 'ZJHH_QHBZJ' 	AND C_PORT_CODE = ?  AND N_CHECK_STATE = 1 ");
			buffer.append(" 	 ) B 	 ");
			buffer.append(" ON A.C_TD_CHAN_CODE = B.C_TD_CHAN_CODE	   ");

			//当日已生成的保证金调整划款
			buffer.append(" LEFT JOIN (	  ");
			buffer.append(" 	SELECT C_PORT_CODE AS C_PORT_CODE,C_CA_CODE_SETT_DUE AS C_CA_CODE_SETT_DUE 	");
			buffer.append(" 	from T_D_AC_CASH 	 ");
			buffer.append(" 	WHERE C_PORT_CODE = ? 	AND D_TRADE = ?	 AND C_DATA_IDF = 'S'	 AND C_TD_TYPE = 'ZJHH'   AND C_DV_TYPE_SUB = 'ZJHH_BZJTZ' ");
			buffer.append(" 	  AND C_BUSI_TYPE = 'ZJHH_QHBZJ'	 AND N_CHECK_STATE = 1		");
			buffer.append(" 	GROUP BY C_PORT_CODE, C_CA_CODE_SETT_DUE 	  ");
			buffer.append(" UNION	  ");
			buffer.append(" 	SELECT C_PORT_CODE  AS C_PORT_CODE,C_CA_CODE_SETT_DUE_I AS C_CA_CODE_SETT_DUE 			  ");
			buffer.append(" 	from T_D_AC_CASH			  ");
			buffer.append(" 	WHERE C_PORT_CODE = ? 	AND D_TRADE = ?	 AND C_DATA_IDF = 'S' AND C_TD_TYPE = 'ZJHH'   AND C_DV_TYPE_SUB = 'ZJHH_BZJTZ' ");
			buffer.append(" 	  AND C_BUSI_TYPE = 'ZJHH_QHBZJ'	 AND N_CHECK_STATE = 1		  ");
			buffer.append(" 	GROUP BY C_PORT_CODE, C_CA_CODE_SETT_DUE_I 		");
			buffer.append(" ) C 	 ");
			buffer.append(" ON A.C_PORT_CODE = C.C_PORT_CODE AND C.C_CA_CODE_SETT_DUE = B.C_CA_CODE_BAIL		 				  ");

			// The twelve values must stay in the same order as the question marks in the SQL:
			// dates and port codes alternate as the subqueries are nested.
			pStatement = QueryRunner.preparedStatement(getDbConn(),buffer.toString(),
					new Object[] { accDate,accDate,port,accDate,port,port,accDate,port,port,accDate,port,accDate});
			rSet = pStatement.executeQuery();
			while (rSet.next()) {
				// Rows with no channel cannot be mapped to a settlement setting and are skipped.
				// So are channels whose setting is missing for accDate.
				if(!StringUtil.IsNullOrEmptyT(rSet.getString("C_TD_CHAN_CODE"))){
					FundTransSet transSet = queryFundTransSet(rSet.getString("C_TD_CHAN_CODE")); 
					if(transSet == null){
						continue;
					}
					// The margin-account balance is taken as of accDate itself here, whereas the
					// formula path uses the previous day.
					ArithResult balance = AdmStockStats.statsActItemBalance(getDbConn(), port, null, YssFun.addDay(accDate, 0), AccountItems.HBZJ.name(), " AND C_CA_CODE = '" + transSet.getC_CA_CODE_BAIL() + "'");
					if(balance == null){
						balance = new ArithResult();
					}
					//根据保证金比例进行计算调整金额；四舍五入保留两位小数；和保证金系统已使用金额比较，还差 则调入，多了 则调出
					double je = YssD.sub(YssD.round(YssD.mul(Math.abs(rSet.getDouble("N_JYBZJ")),YssD.add(new BigDecimal(1),rSet.getBigDecimal("N_BAIL_RATE"))),2),"1".equals(rSet.getString("QHQQBAJ"))? 0:balance.getOrigMoney());
					// The imported margin times (1 + rate) is rounded to 2 places. The balance is
					// subtracted unless QHQQBAJ is '1', in which case the full amount is used. For
					// example, margin -1000, rate 0.1 and balance 800 give 1100 - 800 = 300, so
					// 300 moves from settlement into margin. With a balance of 1300, -200 moves
					// 200 back.
					if(je > 0){
						tempEntity = buildTransEntity(transSet.getC_CA_CODE_SETT(),
								getDcCode(transSet. getC_CA_CODE_SETT()),transSet.getC_CA_CODE_BAIL(),getDcCode(transSet.getC_CA_CODE_BAIL()),
								Math.abs(je), TradeMarksConsts.ZJHH_BZJTZ);
					}else if(je==0){ //已用冻结和 数据导入的值一致，不用调整
						// No entry is created when the required margin equals the current balance.
						continue;
					}else{
						tempEntity = buildTransEntity(transSet.getC_CA_CODE_BAIL(),
								getDcCode(transSet.getC_CA_CODE_BAIL()),transSet.getC_CA_CODE_SETT(),getDcCode(transSet.getC_CA_CODE_SETT()),
								Math.abs(je), TradeMarksConsts.ZJHH_BZJTZ);
					}
					transList.add(tempEntity);
				} 
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
		} finally {
			// Closes the result set, statement and buffer whether or not the query failed.
			// Transfers built before an exception are still returned.
			DbFun.closeResultSetFinal(rSet);
			StringUtil.clearStringBuffer(buffer);
			DbFun.closeStatementFinal(pStatement);
		}
		
		return transList;
	}
	

	/**
	 * 根据交易不同的交易渠道组合划款；针对每个交易渠道：实际保证金 - 已用保证金 = 调整金额
	 * 
	 * @return
	 * @throws Exception
	 */
	private List<FundTransferTrade> autoDepositAdjust() throws Exception {
		// Drives the formula path: sell-side option codes, then grouping by channel, then the
		// summed margin per channel, then one transfer per channel that has a settlement setting.
		List<FundTransferTrade> fundTransList = new ArrayList<>();

		List<String[]> secList = null;
		
		try {
			// 取出当日卖出方向交易或行权的期权代码
			secList = unCovertedSellOption();

			if(secList.isEmpty()) {
				// Returns null, not an empty list, when no sell trades or exercises exist on
				// accDate.
				return null;
			}
			
			// 取出期权对应的交易渠道，同一个交易渠道对应的期权一起分析
			HashMap<String, List<String>> channalMap = sortByTradeChannal(secList);

			if (channalMap.size() == 0)
				return fundTransList;
			
			// HashMap iteration order is unspecified, so the order of the returned transfers
			// across channels is not fixed.
			Iterator<Map.Entry<String, List<String>>> channalIterator = channalMap.entrySet().iterator();
			Map.Entry<String, List<String>> entry = null;
			FundTransferTrade tempEntity=null;
			double depositMoney = 0.0;
			while(channalIterator.hasNext()) {
				entry = channalIterator.next();
				// 计算保证金金额
				depositMoney = autoDepositAdjust(entry.getValue(), entry.getKey());
				// A null entry means the channel has no settlement setting and is left out of the
				// result.
				tempEntity = generateFundTransferTrade(depositMoney, entry.getKey());// 根据保证金和已使用的保证金，决定划款方向，生成划款信息
				if(tempEntity != null) 
					fundTransList.add(tempEntity);
			}
			
		} catch (SQLException e) {
			logger.log(e.getMessage());
		}

		return fundTransList;
	}

	/**
	 * 生成一笔方向不确定的划款信息
	 * @param depositMoney 本次交易的期权的保证金
	 * @param channalCode 本次交易的交易渠道代码
	 * 
	 * 保证金与上一日保证金账户余额比较，判断划款方向，生成划款信息
	 * @return
	 * @throws Exception
	 */
	private FundTransferTrade generateFundTransferTrade(double depositMoney, String channalCode) throws Exception {
		// The direction depends on the sign of required margin minus the margin-account balance at
		// the end of the previous day.
		FundTransferTrade fundTrans = null;
		
		FundTransSet transSet = queryFundTransSet(channalCode);
		if(transSet == null)
			return null;
		
		ArithResult balance = AdmStockStats.statsActItemBalance(getDbConn(), port, null, YssFun.addDay(accDate, -1), AccountItems.HBZJ.name(), " AND C_CA_CODE = '" + transSet.getC_CA_CODE_BAIL() + "'");
		if(balance == null){
			balance = new ArithResult();
		}
		// A difference of exactly zero falls through to the else branch and gives an entry with
		// amount 0 from margin to settlement.
		if(YssD.sub(depositMoney,balance.getOrigMoney())>0){//保证金不足，从结算账户调入保证金账户
			fundTrans = buildTransEntity(transSet.getC_CA_CODE_SETT(),
					getDcCode(transSet.getC_CA_CODE_SETT()),transSet.getC_CA_CODE_BAIL(),getDcCode(transSet.getC_CA_CODE_BAIL()),
					Math.abs(YssD.sub(depositMoney,balance.getOrigMoney())), TradeMarksConsts.ZJHH_BZJTZ);
		}else{//保证金多余，从保证金账户调回结算账户
			fundTrans = buildTransEntity(transSet.getC_CA_CODE_BAIL(),
					getDcCode(transSet.getC_CA_CODE_BAIL()),transSet.getC_CA_CODE_SETT(),getDcCode(transSet.getC_CA_CODE_SETT()),
					Math.abs(YssD.sub(depositMoney,balance.getOrigMoney())), TradeMarksConsts.ZJHH_BZJTZ);
		}
		return fundTrans;
	}
	
	/**
	 * 根据现金账户代码取币种代码
	 * @param c_CA_CODE_O
	 * @return
	 */
	private String getDcCode(String c_CA_CODE_O){
		// Resolves the cash account through the data service and returns its currency code. Both
		// legs of each transfer take their currency from this call.
		ICADataService dcSvcDataService = (ICADataService) YssServiceFactory
				.getInstance().createService(ICADataService.class);
        return ((CashAcc)dcSvcDataService.getDataByCode(c_CA_CODE_O)).getC_DC_CODE();
	}

	/**
	 * 获取一个交易渠道下的期权保证金计提值
	 * @param list 该交易渠道下的所有期权代码
	 * @param channalCode 交易渠道代码
	 * @return
	 * @throws Exception
	 */
	private double autoDepositAdjust(List<String> list, String channalCode) throws Exception {
		// Sums the required margin over every option code in one channel. Codes whose option or
		// underlying is missing from the security cache add nothing.
		double depositMoneySum = 0.0;
		
		for(String secCode: list) {
			// 获取期权信息
			SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		    SecBase option = secBaseCache.getCacheByKey(secCode);
		    if(option == null)
		    	continue;

            // 获取标的证券
		    SecBase optionTag = secBaseCache.getCacheByKey(option.getC_SEC_CODE_TRG());
		    if(optionTag == null)
		    	continue;
		    
		    // 获取期权收盘价
		    double optionMp = SecMpHandler.getInstance().getSecMP(getDbConn(), option.getC_SEC_CODE(), accDate, VocabularyConsts.N_PRICE_CLOSE);
		    // 获取标的证券收盘价
		    double optionTagMp = SecMpHandler.getInstance().getSecMP(getDbConn(), optionTag.getC_SEC_CODE(), accDate, VocabularyConsts.N_PRICE_CLOSE);
		    // 获取保证金比例信息
		    double[] depositRate = depositRate(option);
		    
		    double depositMoney = 0.0;
		    // 保证金比例有效时按公式计算；否则直接取固定保证金金额
		    if(1.0 == depositRate[2]){
			    // Only call or put options whose underlying variety code starts with "GP" get the
			    // formula. Other combinations leave the per-unit margin at 0.
			    if(option.getC_DV_VAR_DUR().equals(VocabularyConsts.QQT_CALL)
			    	&& optionTag.getC_SEC_VAR_CODE().startsWith("GP")) {
			    	//看涨+股票期权
			    	depositMoney = depositMoney(VocabularyConsts.QQT_CALL, optionMp, optionTagMp, depositRate, option.getN_PRICE_ISSUE().setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue(),YssFun.toDouble(option.getN_FV_ISSUE()));
		    	} else if(option.getC_DV_VAR_DUR().equals(VocabularyConsts.QQT_PUT)
			    	&& optionTag.getC_SEC_VAR_CODE().startsWith("GP")) {
			    	//看跌+股票期权
			    	depositMoney = depositMoney(VocabularyConsts.QQT_PUT, optionMp, optionTagMp, depositRate, option.getN_PRICE_ISSUE().setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue(),YssFun.toDouble(option.getN_FV_ISSUE()));
			    } 
		    } else {
		    	// The fixed amount comes from N_PRICE_ISSUE in the bail table, or from N_FV_IR in
		    	// the security record.
		    	depositMoney = depositRate[0];
		    }
		    
		    // 按卖出持仓数量计算保证金；无持仓时为0
		    List<SecStatsPojo> secStatsPojos = SecStatsHandler.getInstance().statsSecStock(getDbConn(), this.port, accDate,
					option.getC_SEC_CODE(), AccountItems.YSGJ_CB.name());
		    // The position lookup uses the YSGJ_CB item. Only sell-side entries count, and
		    // buy-side entries are ignored.
		    if(secStatsPojos != null) {
		    	double sellAmount = 0.0;
		    	for(SecStatsPojo secStatsPojo : secStatsPojos) {
		    		// 卖出 负的持仓金额
		    		if(secStatsPojo.getTradeAttribute().equals(TradeMarksConsts.TJ_SELL)) {
		    			// The absolute sizes of the sell positions are summed.
		    			sellAmount += Math.abs(secStatsPojo.getArithResult().getAmount().doubleValue());
		    		}
		    	}
		    	// The per-unit margin is scaled by the total sell size and rounded to 2 decimals.
		    	depositMoney = YssD.round(YssD.mul(sellAmount, depositMoney), 2);
		    	
		    	// With no position entries the sum is already 0, and the margin for this code is
		    	// forced to 0.
		    	if(secStatsPojos.isEmpty()) {
		    		depositMoney = 0.0;
		    	}
		    }
		    
		    depositMoneySum += depositMoney;
		}
		
		return depositMoneySum;
	}

	/**
	 * Per-unit margin equals the premium (hycs × option price) plus the larger of two rate-based
	 * amounts. depositRate[0] is the first rate and depositRate[1] is the second.
	 */
	private double depositMoney(String optionType, double optionMp, double optionTagMp, double[] depositRate, double exercisePrice, double hycs) {
		double depositMoney = 0.0;
		double virtual = 0.0;//价外
		if(optionType.equals(VocabularyConsts.QQT_CALL)) { // 看涨
			// For a call, the out-of-the-money amount is (exercise price - underlying price) ×
			// hycs, floored at 0. Example: exercise 10, underlying 9 and hycs 100 give 100.
			virtual = YssD.mul(YssD.sub(exercisePrice, optionTagMp),hycs) > 0.0?YssD.mul(YssD.sub(exercisePrice, optionTagMp),hycs):0.0;//价外
			
			double temp1 = YssD.sub(YssD.mul(depositRate[0],optionTagMp,hycs), virtual);	//期权保证金1：标的物价格*保证金比例1-价外
			double temp2 = YssD.mul(depositRate[1], optionTagMp,depositRate[0],hycs);	 //期权保证金2：标的物价格*保证金比例2
			
			// Continuing with rates 0.12 and 0.07 and option price 0.2: temp1 = 0.12×9×100 - 100 =
			// 8 and temp2 = 0.07×9×0.12×100 = 7.56, so the margin is 100×0.2 + 8 = 28.
			depositMoney = YssD.add(YssD.mul(hycs,optionMp), temp1 > temp2 ? temp1:temp2) ;//期权保证金=权利金+max(期权保证金1,期权保证金2)
		} else if(optionType.equals(VocabularyConsts.QQT_PUT)) {
			// 看跌
			virtual = YssD.mul(YssD.sub(optionTagMp, exercisePrice),hycs) > 0.0?YssD.mul(YssD.sub(optionTagMp, exercisePrice),hycs):0.0;//价外
			
			double temp1 = YssD.sub(YssD.mul(depositRate[0], optionTagMp,hycs), virtual);	//期权保证金1：标的物价格*保证金比例1-价外
			double temp2 = YssD.mul(depositRate[1] , exercisePrice , depositRate[0],hycs);	 //期权保证金2：行权价格*保证金比例2
			
			// Put example: underlying 11, exercise 10, hycs 100, rates 0.12 and 0.07, price 0.2.
			// Then virtual = 100, temp1 = 132 - 100 = 32 and temp2 = 8.4, so the margin is 20 + 32
			// = 52.
			depositMoney = YssD.add(YssD.mul(hycs,optionMp), temp1 > temp2 ? temp1:temp2) ;
		}
		
		// An option type that is neither call nor put returns 0.
		return depositMoney;
	}
	
	/**
	 * Returns the first checked cash-settlement setting of type ZJHH_GZQQ for this port, channel
	 * and accDate, or null if there is none or the query threw. It supplies both the settlement
	 * account and the margin account.
	 */
	public FundTransSet queryFundTransSet(String tradeChannel) throws YssException {
        List<FundTransSet> pojoList = null;
        StringBuffer bufSql = null;
        try {
            bufSql = new StringBuffer();
            pojoList = new ArrayList<>();
            bufSql.append(" SELECT * FROM V_P_CO_CASH_SETT A ");
            bufSql.append(
                    " WHERE A.C_PORT_CODE = ? AND ");
            bufSql.append(" ? BETWEEN A.D_BEGIN AND A.D_END ");
            bufSql.append(" AND A.N_CHECK_STATE = 1 AND ");
            bufSql.append(" A.C_BUSI_TYPE = ? AND A.C_TD_CHAN_CODE = ? ");
            Object[] sqlParams = { this.port, this.accDate,VocabularyConsts.ZJHH_GZQQ, tradeChannel };
            pojoList = QueryRunner.query( getDbConn(), bufSql.toString(), sqlParams,
                    new FundTransSetSqlBuilder(),FundTransSet.class);
        } catch (SQLException e) {
            logger.log(e.getMessage());
        }
        if (pojoList != null && pojoList.size() > 0) {
            return pojoList.get(0);
        } else {
            return null;
        }
	}

	/**
	 * 查询当日卖出方向的期权交易及行权记录中的期权代码和交易渠道
	 * @return 
	 * @throws SQLException 
	 */
	private List<String[]> unCovertedSellOption() throws SQLException {
		//<期权代码, 交易渠道代码>
		List<String[]> secList = new ArrayList<>();
		PreparedStatement pst = null;
		ResultSet rsSet = null;
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(" SELECT DISTINCT C_SEC_CODE, C_TD_CHAN_CODE FROM ("); 
		buffer.append(" SELECT A.C_SEC_CODE, A.C_TD_CHAN_CODE "); 
		buffer.append(" FROM T_D_AC_TRADE_IVT A ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_TD_TYPE =  ? ");
		buffer.append(" AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1 ");
		buffer.append(" AND A.C_DTA_CODE = ? ");
		buffer.append(" UNION ALL ");
		buffer.append(" SELECT A.C_SEC_CODE, A.C_TD_CHAN_CODE ");
		buffer.append(" FROM T_D_AC_TRADE_EX A ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.C_TD_TYPE = ? ");
		buffer.append(" AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1 ");
		buffer.append(" AND A.C_DTA_CODE = ?) ");
		
		// The first four values fill the trade-table branch (QQJY) and the last four fill the
		// exercise-table branch (QQXQ). Both are filtered to the sell direction.
		Object[] params = new Object[]{this.port, "QQJY", this.accDate, TradeMarksConsts.TJ_SELL, this.port, "QQXQ", this.accDate, TradeMarksConsts.TJ_SELL};
		
		pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), params);
		rsSet = pst.executeQuery();
		while (rsSet.next()) {
			// Rows whose channel is null or blank are dropped. DISTINCT already removes duplicate
			// security/channel pairs across the two tables.
			if(rsSet.getString("C_TD_CHAN_CODE") != null && rsSet.getString("C_TD_CHAN_CODE").trim().length() != 0)
				secList.add(new String[] {rsSet.getString("C_SEC_CODE"), rsSet.getString("C_TD_CHAN_CODE")});
		}
		DbFun.closeResultSetFinal(rsSet);
		DbFun.closeStatementFinal(pst);
		
		return secList;
	}
	
	/**
	 * 返回一个期权的保证金比例；如果期权证券中未设置保证金比例信息，则返回证券信息表中的比例
	 * @param option
	 * @return
	 */
	private double[] depositRate(SecBase option) {
		
		// Returns {rate1, rate2, 1} when proportional rates apply, or {fixed amount, 0, 0} when
		// both rates are 0. The bail table is tried first and the security record second.
		double[] depositRate = null;
		StringBuffer bufSql = null;
		ResultSet rSet = null;
		PreparedStatement pst = null;
				
		try {
			bufSql = new StringBuffer();
            // Only rows with the latest start date on or before the date are read. The loop keeps
            // the last one read.
            bufSql.append(" SELECT D_START, N_RATE, N_RATIO, N_PRICE_ISSUE "); 
            bufSql.append(" FROM T_P_SV_SEC_BASE_BAIL WHERE C_SEC_CODE = ? AND D_START = "); 
            bufSql.append(" (SELECT MAX(D_START) FROM T_P_SV_SEC_BASE_BAIL WHERE C_SEC_CODE = ? AND D_START <= ?) ");
            
            Object[] sqlParams = { option.getC_SEC_CODE(), option.getC_SEC_CODE(), this.accDate};
            pst = QueryRunner.preparedStatement(getDbConn(),bufSql.toString(),
					sqlParams);
            
            rSet = pst.executeQuery();
            while (rSet.next()) {
            	// Both rates being 0 on a bail row means the row holds a fixed per-unit margin in
            	// N_PRICE_ISSUE.
            	if(0.0 == rSet.getDouble("N_RATE") && 0.0 == rSet.getDouble("N_RATIO")) {
            		//比例均为0时取固定保证金金额
            		depositRate = new double[] {rSet.getDouble("N_PRICE_ISSUE"), 0.0,0.0};
            	} else {
            		depositRate = new double[] {rSet.getDouble("N_RATE"), rSet.getDouble("N_RATIO"),1};
            	}
            }
            
		} catch (SQLException e) {
			logger.log(e.getMessage());
		} finally {
			DbFun.closeStatementFinal(pst);
			DbFun.closeResultSetFinal(rSet);
			StringUtil.clearStringBuffer(bufSql);
		}
		
		// Used when the bail table has no row on or before accDate, or the query failed. The rates
		// come from the security record, rounded to 4 places.
		if(depositRate == null) {
			double rate = option.getN_RATE().setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
			double ratio = option.getN_RATIO().setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
			
			if(0.0 == rate && 0.0 == ratio) {
				// 比例均为0时取证券信息中的N_FV_IR
				depositRate = new double[] {option.getN_FV_IR().setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue(), 0.0,0};
			}  else {
				depositRate = new double[] {rate, ratio,1};
				
			}
		}
		
		return depositRate;
	}
	/**
	 * Groups option codes by channel code, index 1 of each pair, keeping the order in which codes
	 * were listed.
	 */
	private HashMap<String, List<String>> sortByTradeChannal(List<String[]> secList) {
		HashMap<String, List<String>> channalMap = new HashMap<>();
		
		List<String> tempList = null;
		for(String[] secArray : secList) {
			if(channalMap.containsKey(secArray[1])) {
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
	 * The first account and currency fill the due fields and the second fill the matching _I
	 * fields. Callers pass the paying account first. Both amounts and all settlement dates are set
	 * to the same value and accDate.
	 */
	private FundTransferTrade buildTransEntity(String caSett,String caSettCury, String caSettI, String caSettCuryI, double depositMoney, String cDvTypeSub) throws Exception {
		FundTransferTrade fundTransferTrade = new FundTransferTrade();
		fundTransferTrade.setC_TD_TYPE(TradeMarksConsts.ZJHH);
		fundTransferTrade.setC_DV_TYPE_SUB(cDvTypeSub);
		fundTransferTrade.setC_BUSI_TYPE(VocabularyConsts.ZJHH_GZQQ);
		fundTransferTrade.setD_TRADE(accDate);
		fundTransferTrade.setC_PORT_CODE(this.port);
		fundTransferTrade.setC_PORT_CODE_I(this.port);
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
		// The record date and both audit timestamps use the current clock, not accDate. Operator
		// and modifier both come from the current context user.
		fundTransferTrade.setD_DATE(new Date());
		fundTransferTrade.setAuditState(1);
		fundTransferTrade.setModifier(ContextFactory.getContext().getUserCode());
        fundTransferTrade.setModifyDate(YssFun.formatDatetime(new Date()));
        fundTransferTrade.setOperator(ContextFactory.getContext().getUserCode());
        fundTransferTrade.setAuditDate(YssFun.formatDatetime(new Date()));
        
		return fundTransferTrade;
	}
}
