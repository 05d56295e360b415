/*
 * Builds fund transfer trade records (FundTransferTrade) from one fund transfer setting
 * (FundTransSet) for the inherited portfolio port and accounting date accDate.
 * buildFundTransferTrades returns an empty list on a holiday. Otherwise it picks one of three
 * paths by settlement mode. The first passes per-trade rows from one of three queries to
 * inferZjhhTrades. The second turns each signed ETF row into a trade through createTradeData. The
 * third nets sell minus buy sums from sumTradeSettleMoney into one trade through
 * inferZjhhTradeDate. buildZrtFundTransferTrade sums ZRT rows into one trade, and the optional
 * condition field is spliced into the query text built by getTradesSql.
 */
package com.brabelor.dayf.act.before.oper.zjhhoper;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.support.comm.pojo.FundTransferTrade;

import dataservice.comm.pojo.FundTransSet;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ZqjsZjhhTradeOper extends AbstractZjhhTradeOper {

	
	/**
	 * Raw SQL text appended verbatim right after the DJPX branch's WHERE clause in getTradesSql,
	 * before the next UNION ALL, so it must continue that clause; null or empty adds nothing.
	 */
	private String condition = null;
	
	/**
	 * @return the condition
	 */
	public String getCondition() {
		return condition;
	}

	/**
	 * @param condition the condition to set
	 */
	public void setCondition(String condition) {
		this.condition = condition;
	}

	/**
	 * Hands port and accDate to the superclass; every method here reads them back as the inherited
	 * port and accDate fields.
	 */
	public ZqjsZjhhTradeOper(String port, Date accDate) {
		super(port,accDate);
	}

	/**
	 * 根据资金划拨设置信息查询交易数据
	 * 
	 * @param fundTransfeSetting
	 *            资金划拨设置信息
	 * @return 划拨交易流水列表
	 * @throws Exception 
	 */
	@Override
	public List<FundTransferTrade> buildFundTransferTrades(FundTransSet fundTransfeSetting) throws Exception {
		FundTransferTrade fundTransferTrade = null;
		List<FundTransferTrade> settleTransList = new ArrayList<FundTransferTrade>();
		String settMode = fundTransfeSetting.getC_DV_SETT_MODE(); // 资金结算方式
		String caCode = fundTransfeSetting.getC_CA_CODE_SETT(); // 银行账号
		String nWay = fundTransfeSetting.getN_WAY(); // 资金流向
		Integer nDelay = fundTransfeSetting.getN_DELAY();// 延迟
		// A null direction becomes a single space because TRIM of a space is empty, which Oracle
		// treats as NULL, so "TRIM(?) IS NULL" turns the direction filter off. FX_LR maps to the
		// LIKE pattern "%_SELL" and FX_LC to "%_BUY"; any other value is used as the pattern
		// unchanged.
		if (nWay == null) {
			nWay = " ";
		} else if(VocabularyConsts.FX_LR.equals(nWay)) {
			nWay = "%_SELL";
		}else if(VocabularyConsts.FX_LC.equals(nWay)){
			nWay = "%_BUY";
		}
		// Written back because getTradesBySet reads getN_WAY() from the setting, not this local;
		// the caller's setting keeps the translated pattern after return.
		fundTransfeSetting.setN_WAY(nWay);
		// Only the local copy is defaulted, and only sumTradeSettleMoney receives it; the other
		// query helpers read getN_DELAY() from the setting directly. A delay of 0 turns the
		// settle-minus-trade day filter off.
		if (nDelay == null) {
			nDelay = 0;
		}
		
		// A blank market code is normalised to null, which selects the portfolio's holiday
		// calendar below and the calendar-day date shift in the net-amount branch.
		String market = StringUtil.IsNullOrEmptyT(fundTransfeSetting
				.getC_MKT_CODE()) ? null : fundTransfeSetting
				.getC_MKT_CODE();
		String holidaysCode = HolidaysAide.getHolidaysCode(market);

		// When the market yields no holiday code, the portfolio's own holiday code from PortCache
		// is used, so later calendar lookups always get the portfolio calendar at minimum.
		if(holidaysCode==null){
			PortCache portcache = (PortCache) CacheManager.getInstance()
					.getCache(CacheGroup.PORT);
			holidaysCode = portcache.getCacheByKey(port).getC_HDAY_CODE();
		}
		// The holiday test is on accDate itself, not on the shifted trade date computed later.
		boolean isHoliday = HolidaysAide.isHoliday(accDate, holidaysCode );
		
		if (isHoliday) {	//	非节假日方可进行下面的逻辑处理	
			return settleTransList;
		}

		if (VocabularyConsts.ZJJSFS_ZBJS.equals(settMode)) { // 证保金结算
			
			// 重新设置日期
			Calendar calendar = Calendar.getInstance();
			// tradeDate starts as a copy of accDate and is only replaced when a settlement lag is
			// configured.
			calendar.setTime(accDate);
			Date tradeDate = calendar.getTime();
			
			// 有滞后天数的重设交易日
			if (fundTransfeSetting.getN_SETT() != 0) {
				if (holidaysCode == null) {
					PortCache portcache =(PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
					holidaysCode = portcache.getCacheByKey(port).getC_HDAY_CODE();
				}
				// Moves the date back N_SETT days of type DATETYPE_WORK on the chosen calendar;
				// for example, N_SETT 2 passes -2, so rows due on that earlier working day are
				// selected.
				tradeDate = HolidaysAide.getTargetDateOnHoliday(tradeDate,
						holidaysCode, 
						-(fundTransfeSetting.getN_SETT()),
						"DATETYPE_WORK");
			}
			List<HashMap<String,Object>> tradeList = null;
			
			// The variety code picks the query. The two listed codes use getZqjsHgGpTrades
			// (HGJY_GP rows keyed on D_SETT_FIRST). The quoted pattern 'JJ_KFS_ETF%' with a
			// transaction code other than a single space uses getZqjsLcTrades. Everything else
			// uses the union in getTradesBySet, where the code is pasted after LIKE and so must be
			// a quoted SQL literal.
			if(("HG_ZYS_GP".equals(fundTransfeSetting.getC_SEC_VAR_CODE()))
				||("HG_ZYS_XY_ZQ".equals(fundTransfeSetting.getC_SEC_VAR_CODE()))) {
				tradeList = getZqjsHgGpTrades(fundTransfeSetting, port, tradeDate);
			}else {
				if(("'JJ_KFS_ETF%'".equals(fundTransfeSetting.getC_SEC_VAR_CODE()))&&
						(!" ".equals(fundTransfeSetting.getC_DT_CODE()))){
					tradeList = getZqjsLcTrades(fundTransfeSetting, port, tradeDate);
				}else{
					tradeList = getTradesBySet(fundTransfeSetting, port, tradeDate);
				}
			}
			
		

			// Null or empty results add nothing; otherwise inferZjhhTrades converts the rows, each
			// carrying amount, fund direction and security code, into trades for accDate.
			if (tradeList != null && tradeList.isEmpty() == false) {
				settleTransList.addAll(
						inferZjhhTrades(fundTransfeSetting, accDate, tradeList) );
			}

		}else if(VocabularyConsts.ETFCNSSZJJSFS_ZBJSSK.equals(settMode)||
				VocabularyConsts.ETFZCNSSJJSFS_ZBJSFK.equals(settMode)){//etf申赎的
			// 重新设置日期
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(accDate);
			Date tradeDate = calendar.getTime();
			// Same working-day lag shift as in the previous branch.
			if (fundTransfeSetting.getN_SETT() != 0) {
				if (holidaysCode == null) {
					PortCache portcache =(PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
					holidaysCode = portcache.getCacheByKey(port).getC_HDAY_CODE();
				}
				tradeDate = HolidaysAide.getTargetDateOnHoliday(tradeDate,
						holidaysCode, 
						-(fundTransfeSetting.getN_SETT()),
						"DATETYPE_WORK");
			}
			// getTradesBySet always returns a list, possibly empty, so the loop below needs no
			// null check.
			List<HashMap<String, Object>> tradeList = getTradesBySet(fundTransfeSetting,
					port, tradeDate);


			double totalSettMoney = 0;
			for (HashMap<String, Object> tempMap : tradeList) {

				// The map value is boxed by getTradesBySet from ResultSet.getDouble, so a NULL
				// amount arrives here as 0.0.
				double settMoney = (Double) tempMap.get("N_SETT_MONEY_DUE");
				String dtCode = (String)tempMap.get("C_DT_CODE");
				// Rows whose transaction code is none of the four listed CNSS codes have their
				// amount negated, e.g. an amount of 500 becomes -500.
				if ((!TradeMarksConsts.CNSS_SGTD.equals(dtCode))&&
						(!TradeMarksConsts.CNSS_SGTD_KS.equals(dtCode))&&
						(!TradeMarksConsts.CNSS_SG.equals(dtCode))&&
						(!TradeMarksConsts.CNSS_SH.equals(dtCode))){
					 settMoney = YssD.mul(settMoney, -1);
				}
				 // The total is replaced, not accumulated, on each row, so every row is judged and
				 // emitted on its own.
				 totalSettMoney = settMoney;
                
                // Positive amounts become trades only under ETFZCNSSJJSFS_ZBJSFK and negative ones
                // only under ETFCNSSZJJSFS_ZBJSSK; a zero amount never does. Continuing the
                // example, -500 is kept only in the ZBJSSK mode.
                if(	  ((totalSettMoney > 0) && fundTransfeSetting.getC_DV_SETT_MODE()
                   .equals(VocabularyConsts.ETFZCNSSJJSFS_ZBJSFK))||
                   ((totalSettMoney < 0) && fundTransfeSetting.getC_DV_SETT_MODE()
                  .equals(VocabularyConsts.ETFCNSSZJJSFS_ZBJSSK)) ){
                
                	
               	 // Both date arguments are accDate, so the trade is dated on the accounting day
               	 // even when rows were picked by the lagged tradeDate.
               	 FundTransferTrade tempTrade = 
               		createTradeData(fundTransfeSetting, accDate, accDate, totalSettMoney,null,0);
          		if (tempTrade != null) {
        			settleTransList.add(tempTrade);
        		}
               }
            }
			
		}else {
			// 证券结算余额
			String caJzCode = fundTransfeSetting.getC_CA_CODE_BAIL();

			// 计算结算日期
			Date tradeSettleDate = (market == null) ? YssFun.addDay(accDate, 
					-1 * (fundTransfeSetting.getN_SETT())) : 
						HolidaysAide.getTargetDateOnMkt(accDate,
					market, -1 * (fundTransfeSetting.getN_SETT()),
					"DATETYPE_WORK");

			// 按结算日期/品种/方式汇总每天买、卖净额
			String	buyTradeMode = specifyTradeMode(
					fundTransfeSetting.getC_SEC_VAR_CODE(), 1);			// BUY
			// The settlement date is accDate minus N_SETT calendar days when no market is set, or
			// minus N_SETT working days on the market calendar otherwise. The buy and sell sums
			// differ only in the "%_BUY" or "%_SELL" pattern, and nWay is applied as a second
			// LIKE. For example, with nWay "%_SELL" no buy row passes, so buySettleMoney is 0.
			double buySettleMoney = sumTradeSettleMoney(caCode, caJzCode, port,
					tradeSettleDate, fundTransfeSetting.getC_SEC_VAR_CODE(),
					buyTradeMode, market, nWay, nDelay);// 计算买的结算金额

			String sellTradeMode = specifyTradeMode(
					fundTransfeSetting.getC_SEC_VAR_CODE(), -1);			// SELL
			double sellSettleMoney = sumTradeSettleMoney(caCode, caJzCode,
					port, tradeSettleDate, fundTransfeSetting.getC_SEC_VAR_CODE(),
					sellTradeMode, market, nWay, nDelay);	 // 计算卖的结算金额

			// Net amount is sell minus buy, e.g. sell 1,000 and buy 300 give 700.
			double subMoney = YssD.sub(sellSettleMoney, buySettleMoney); // 卖的结算金额减去买的结算金额

			// A positive net under ZJJSFS_JMCJE gives a trade of the negated net (700 becomes
			// -700). A negative net under ZJJSFS_JMRJE gives a positive amount (sell 200, buy 500
			// gives -300, then 300). Any other sign and mode pair, or a zero net, leaves no trade.
			if ((subMoney > 0)
					&& VocabularyConsts.ZJJSFS_JMCJE.equals(
							fundTransfeSetting.getC_DV_SETT_MODE())) {
				fundTransferTrade = inferZjhhTradeDate(fundTransfeSetting,
						accDate, subMoney * (-1));
			} else if ((subMoney < 0)
					&& VocabularyConsts.ZJJSFS_JMRJE.equals(
							fundTransfeSetting.getC_DV_SETT_MODE())) {
				fundTransferTrade = inferZjhhTradeDate(fundTransfeSetting,
						accDate, subMoney * (-1));
			}

			// All five date fields are forced to accDate, overriding whatever inferZjhhTradeDate
			// filled in.
			if (fundTransferTrade != null) {
				fundTransferTrade.setD_TRADE(accDate);
				fundTransferTrade.setD_SETT_DUE(accDate);
				fundTransferTrade.setD_SETT_DUE_I(accDate);
				fundTransferTrade.setD_SETT_FACT(accDate);
				fundTransferTrade.setD_SETT_FACT_I(accDate);
			}
		}
		// fundTransferTrade is assigned only in the net-amount branch; the other branches have
		// already added their trades to the list.
		if (fundTransferTrade != null) {

			settleTransList.add(fundTransferTrade);
		}
		return settleTransList;
	}
	
	/**
	 * 根据资金划拨设置查询交易流水
	 * @param fundTransfeSetting
	 * @param port
	 * @return
	 * @throws Exception
	 */
	private List<HashMap<String, Object>> getTradesBySet(
			FundTransSet fundTransfeSetting, String port, Date tradeDate) throws Exception {

		List<HashMap<String, Object>> tradeList = new ArrayList<HashMap<String, Object>>();
		
		PreparedStatement pst = null;
		ResultSet res = null;
		
		try {
			
			// Twenty-four values in three identical groups of eight, one group per query block in
			// getTradesSql. Each group is port, date, account, direction twice and delay three
			// times, matching that block's placeholder order.
			Object[] sqlParams = {
					fundTransfeSetting.getC_PORT_CODE(),
					tradeDate,
					fundTransfeSetting.getC_CA_CODE_SETT(),
					fundTransfeSetting.getN_WAY(),
					fundTransfeSetting.getN_WAY(),
					fundTransfeSetting.getN_DELAY(),
					fundTransfeSetting.getN_DELAY(),
					fundTransfeSetting.getN_DELAY(),
					fundTransfeSetting.getC_PORT_CODE(),
					tradeDate,
					fundTransfeSetting.getC_CA_CODE_SETT(),
					fundTransfeSetting.getN_WAY(),
					fundTransfeSetting.getN_WAY(),
					fundTransfeSetting.getN_DELAY(),
					fundTransfeSetting.getN_DELAY(),
					fundTransfeSetting.getN_DELAY(),
					fundTransfeSetting.getC_PORT_CODE(),
					tradeDate,
					fundTransfeSetting.getC_CA_CODE_SETT(),
					fundTransfeSetting.getN_WAY(),
					fundTransfeSetting.getN_WAY(),
					fundTransfeSetting.getN_DELAY(),
					fundTransfeSetting.getN_DELAY(),
					fundTransfeSetting.getN_DELAY()};
			
			// C_DV_TYPE_SUB is passed as the transaction code filter that getTradesSql pastes into
			// the IVT and ETF branches.
			pst = getDbConn().prepareStatement(getTradesSql(
					fundTransfeSetting.getC_SEC_VAR_CODE(), fundTransfeSetting.getC_DV_TYPE_SUB()));
			QueryRunner.setPreStatementParams(pst, sqlParams);
			res = pst.executeQuery();
			// Each row becomes a map with amount, fund direction, security code and transaction
			// code; the ETF branch of buildFundTransferTrades relies on C_DT_CODE being present.
			while (res.next()) {
				HashMap<String, Object> tempMap = new HashMap<String, Object>();
				tempMap.put("N_SETT_MONEY_DUE", res.getDouble("N_SETT_MONEY_DUE"));
				tempMap.put("N_FUND_WAY", res.getInt("N_FUND_WAY"));
				tempMap.put("C_SEC_CODE", res.getString("C_SEC_CODE"));
				tempMap.put("C_DT_CODE",res.getString("C_DT_CODE"));
				tradeList.add(tempMap);
			}  		
	} catch (Exception e) {
			logger.log("估值核算资金汇划业务(证券结算)前置处理：根据资金划拨设置查询交易流水，获取交易证券、划拨金额和资金方向失败",e);
			throw e;
		}finally{			
			DBUtils.cleanUp(res, pst);	
		}
		return tradeList;
	}
	
	/**
	 * 获取交易流水Sql
	 * 
	 * @param secVarCond 证券品种过滤条件
	 * @return 交易流水Sql
	 */
	private String getTradesSql(String secVarCond, String dsCode) {
		String sqlString = null;
		StringBuffer buffer = new StringBuffer();
		/*
		 * 合并各类交易表的交易流水
		 */
		buffer.append(" SELECT TRADE.C_PORT_CODE, TRADE.D_SETT_DUE, DT.N_FUND_WAY, TRADE.N_SETT_MONEY_DUE, ")
				.append(" TRADE.C_SEC_CODE, TRADE.C_DT_CODE ")
				.append(" FROM (SELECT IVT.C_PORT_CODE AS C_PORT_CODE, IVT.C_TD_TYPE AS C_TD_TYPE, ")
				.append(" IVT.C_DT_CODE AS C_DT_CODE, IVT.D_SETT_DUE AS D_SETT_DUE, ")
				.append(" CASE WHEN IVT.C_DT_CODE='ZQJY_DF' THEN IVT.N_SETT_MONEY_FACT ELSE IVT.N_SETT_MONEY_DUE END AS N_SETT_MONEY_DUE, IVT.C_CA_CODE_SETT_DUE AS C_CA_CODE_SETT_DUE, ")
				.append(" IVT.C_SEC_VAR_CODE, IVT.C_SEC_CODE ,IVT.D_TRADE")
				.append(" FROM T_D_AC_TRADE_IVT IVT ")
				.append(" WHERE IVT.C_TD_TYPE IN ('GPJY', 'ZQJY', 'JJJY', 'QZJY','CNSS') ")
				.append(" AND IVT.N_CHECK_STATE = 1 ");
				// The transaction code filter is added only to the IVT and ETF branches, with
				// single quotes doubled so the value stays inside one string literal.
				if(dsCode!=null&&dsCode.trim().length()>0){
					buffer.append(" AND IVT.C_DT_CODE = '" + dsCode.trim().replace("'", "''") + "'");
				}

				// For IPO rows, DECODE takes the trade money for the XGSG_SQ and XZSG_SQ codes and
				// the due settlement money for the _QR codes; any other code yields NULL.
				buffer.append(" UNION ALL ")
				.append(" SELECT IPO.C_PORT_CODE AS C_PORT_CODE, IPO.C_TD_TYPE AS C_TD_TYPE, ")
				.append(" IPO.C_DT_CODE AS C_DT_CODE, IPO.D_SETT_DUE AS D_SETT_DUE, ")
				.append(" DECODE(IPO.C_DT_CODE, 'XGSG_SQ', IPO.N_TD_MONEY, 'XGSG_QR', ")
				.append(" IPO.N_SETT_MONEY_DUE, 'XZSG_SQ', IPO.N_TD_MONEY, 'XZSG_QR', ")
				.append(" IPO.N_SETT_MONEY_DUE) AS N_SETT_MONEY_DUE, ")
				.append(" IPO.C_CA_CODE_SETT_DUE AS C_CA_CODE_SETT_DUE, ")
				.append(" IPO.C_SEC_VAR_CODE, IPO.C_SEC_CODE ,IPO.D_TRADE")
				.append(" FROM T_D_AC_TRADE_IPO IPO ")
				.append(" WHERE IPO.C_TD_TYPE IN ('XZSG', 'XGSG') AND IPO.N_CHECK_STATE = 1 ");
		
			// SALE rows follow the same rule: the trade money for CWSS_SGSQ and the due settlement
			// money for the two confirmation codes.
			buffer.append(" UNION ALL ")
				.append(" SELECT SALE.C_PORT_CODE AS C_PORT_CODE, SALE.C_TD_TYPE AS C_TD_TYPE, ")
				.append(" SALE.C_DT_CODE AS C_DT_CODE, SALE.D_SETT_DUE AS D_SETT_DUE, ")
				.append(" DECODE(SALE.C_DT_CODE, 'CWSS_SGSQ', ")
				.append(" SALE.N_TD_MONEY, 'CWSS_SGQR', ")
				.append(" SALE.N_SETT_MONEY_DUE, 'CWSS_SHQR', SALE.N_SETT_MONEY_DUE) AS N_SETT_MONEY_DUE, ")
				.append(" SALE.C_CA_CODE_SETT_DUE AS C_CA_CODE_SETT_DUE, ")
				.append(" SALE.C_SEC_VAR_CODE, SALE.C_SEC_CODE ,SALE.D_TRADE")
				.append(" FROM T_D_AC_TRADE_SALE SALE ")
				.append(" WHERE SALE.C_TD_TYPE = 'CWSS' AND SALE.N_CHECK_STATE = 1 ");

			// EX rows take their variety from T_P_SV_SEC_BASE through a left join; a row with no
			// matching security gets a NULL variety and fails the variety LIKE filter later.
			buffer.append(" UNION ALL ")
				.append(" SELECT EX.C_PORT_CODE AS C_PORT_CODE, EX.C_TD_TYPE AS C_TD_TYPE, ")
				.append(" EX.C_DT_CODE AS C_DT_CODE, EX.D_SETT_DUE AS D_SETT_DUE, ")
				.append(" EX.N_SETT_MONEY_DUE AS N_SETT_MONEY_DUE, ")
				.append(" EX.C_CA_CODE_SETT_DUE AS C_CA_CODE_SETT_DUE, ")
				.append(" SEC.C_SEC_VAR_CODE, EX.C_SEC_CODE ,EX.D_TRADE")
				.append(" FROM T_D_AC_TRADE_EX EX ")
				.append(" LEFT JOIN T_P_SV_SEC_BASE SEC ON SEC.C_SEC_CODE = EX.C_SEC_CODE ")
				.append(" WHERE EX.C_TD_TYPE = 'QZXQ' AND EX.N_CHECK_STATE = 1 ");
		
			buffer.append(" UNION ALL ")
				.append(" SELECT SE.C_PORT_CODE AS C_PORT_CODE, ")
				.append(" SE.C_TD_TYPE AS C_TD_TYPE, SE.C_DT_CODE AS C_DT_CODE, ")
				.append(" SE.D_SETT_DUE AS D_SETT_DUE, SE.N_SETT_MONEY_DUE AS N_SETT_MONEY_DUE, ")
				.append(" SE.C_CA_CODE_SETT_DUE AS C_CA_CODE_SETT_DUE, ")
				.append(" SE.C_SEC_VAR_CODE, SE.C_SEC_CODE ,SE.D_TRADE")
				.append(" FROM T_D_AC_TRADE_SE SE WHERE SE.C_TD_TYPE = 'ZQZH' ")
				.append(" AND SE.N_CHECK_STATE = 1 ");
		
			buffer.append(" UNION ALL ")
				.append(" SELECT EN.C_PORT_CODE AS C_PORT_CODE, EN.C_TD_TYPE AS C_TD_TYPE, ")
				.append(" EN.C_DT_CODE AS C_DT_CODE, EN.D_SETT_DUE AS D_SETT_DUE, ")
				.append(" EN.N_SETT_MONEY_DUE AS N_SETT_MONEY_DUE, ")
				.append(" EN.C_CA_CODE_SETT_DUE AS C_CA_CODE_SETT_DUE, ")
				.append(" EN.C_SEC_VAR_CODE, EN.C_SEC_CODE ,EN.D_TRADE")
				.append(" FROM T_D_AC_TRADE_EN EN WHERE EN.C_TD_TYPE = 'DJPX'  AND EN.N_CHECK_STATE = 1 ");
				// The condition field lands inside the DJPX branch only, so it filters just EN
				// rows.
				if(!StringUtil.IsNullOrEmpty(this.condition)){
					buffer.append(this.condition);
				}
			
			// ETF rows inherit the variety of their parent IVT record linked through C_IDEN_RELA,
			// and only transaction codes containing "TD" are taken.
			buffer.append(" UNION ALL ")
					.append(" SELECT ETF.C_PORT_CODE AS C_PORT_CODE,ETF.C_TD_TYPE AS C_TD_TYPE,")
					.append(" ETF.C_DT_CODE AS C_DT_CODE,ETF.D_SETT_DUE AS D_SETT_DUE,")
					.append(" ETF.N_SETT_MONEY_DUE AS N_SETT_MONEY_DUE, ")
					.append(" ETF.C_CA_CODE_SETT_DUE AS C_CA_CODE_SETT_DUE, ")
					.append(" ETFMAIN.C_SEC_VAR_CODE AS C_SEC_VAR_CODE,ETF.C_SEC_CODE, ETF.D_TRADE ")
					.append(" FROM T_D_AC_TRADE_ETF ETF, T_D_AC_TRADE_IVT ETFMAIN ")
					.append(" WHERE ETF.C_IDEN_RELA = ETFMAIN.C_IDEN AND ETF.C_TD_TYPE = 'CNSS' AND ETF.N_CHECK_STATE = 1  AND ETF.C_DT_CODE LIKE '%TD%' ");
					
					if(dsCode!=null&&dsCode.trim().length()>0){
						buffer.append(" AND ETF.C_DT_CODE = '" + dsCode.trim().replace("'", "''") + "'");
					}
					// Closes the derived table TRADE. The left join that follows takes each row's
					// fund direction from V_S_DT_TD_MODE, with ZQZH_ZZG and XGSG_QR forced to 1;
					// unmatched codes get a NULL direction.
					buffer.append(") TRADE ");

			/*
			 * 根据交易数据类型关联确定资金方向
			 */
			buffer.append(" LEFT JOIN ( ")
					.append(" SELECT C_DT_CODE, CASE WHEN C_DT_CODE = 'ZQZH_ZZG' THEN 1 ")
					.append(" WHEN C_DT_CODE = 'XGSG_QR' THEN 1 ELSE N_FUND_WAY END AS N_FUND_WAY ")
					.append(" FROM V_S_DT_TD_MODE) DT ON TRADE.C_DT_CODE = DT.C_DT_CODE ");

			/*
			 * 挑选证券
			 */
			buffer.append(" WHERE TRADE.C_PORT_CODE = ? AND TRADE.D_SETT_DUE = ? ");
			// The four listed ZQJY codes are excluded from every branch of TRADE, since the filter
			// applies after the union.
			buffer.append(" AND TRADE.C_CA_CODE_SETT_DUE = ? AND TRADE.C_DT_CODE NOT IN ")
					.append(" ('ZQJY_YMR', 'ZQJY_YMC', 'ZQJY_YMR_JG', 'ZQJY_YMR_JS') ");
			// secVarCond is pasted into the text, not bound, so it must already be a quoted SQL
			// literal or pattern.
			buffer.append(" AND TRADE.C_SEC_VAR_CODE LIKE ").append(secVarCond);
			// The direction pattern is bound twice: a blank value makes TRIM(?) IS NULL true. The
			// delay is bound three times. When it is 0 the CASE yields the bound 0, which equals
			// 0, and every row passes. Otherwise D_SETT_DUE minus D_TRADE must equal it; for
			// example, a delay of 2 keeps a trade dated the 1st settling on the 3rd.
			buffer.append(" AND (TRADE.C_DT_CODE LIKE ? OR TRIM(?) IS NULL) AND (case when ? =0 then ? else TRADE.D_SETT_DUE-TRADE.D_TRADE end)=?");

			// UNION ALL matches columns by position, so this HGJY block lists port, date,
			// direction, amount, security and transaction code in the outer SELECT's order. Its
			// direction comes from the C_DV_TYPE_SUB and C_DT_CODE pairs, with 0 for any other
			// pair.
			buffer.append(" UNION ALL SELECT IVT.C_PORT_CODE AS C_PORT_CODE, IVT.D_SETT_DUE AS D_SETT_DUE, ")
					.append(" CASE ")
					.append(" WHEN C_DV_TYPE_SUB = 'HGJY_SQ' AND C_DT_CODE = 'HGJY_NHG' THEN -1 ")
					.append(" WHEN C_DV_TYPE_SUB = 'HGJY_DQ' AND C_DT_CODE = 'HGJY_NHG' THEN 1 ")
					.append(" WHEN C_DV_TYPE_SUB = 'HGJY_SQ' AND C_DT_CODE = 'HGJY_ZHG' THEN 1 ")
					.append(" WHEN C_DV_TYPE_SUB = 'HGJY_DQ' AND C_DT_CODE = 'HGJY_ZHG' THEN -1 ")
					.append(" ELSE 0 END AS N_FUND_WAY, ")
					.append(" IVT.N_SETT_MONEY_DUE, IVT.C_SEC_CODE, IVT.C_DT_CODE ")
					.append(" FROM T_D_AC_TRADE_IVT IVT ")
					.append(" WHERE IVT.C_TD_TYPE IN ('HGJY') AND IVT.N_CHECK_STATE = 1 ")
					.append(" AND IVT.C_PORT_CODE = ? AND IVT.D_SETT_DUE = ? ")
					.append(" AND IVT.C_CA_CODE_SETT_DUE = ? AND IVT.C_SEC_VAR_CODE LIKE ").append(secVarCond)
					.append(" AND (IVT.C_DT_CODE LIKE ? OR TRIM(?) IS NULL) AND  (case when ? =0 then ? else IVT.D_SETT_DUE-IVT.D_TRADE end)=? ");

			// For HGJY_GP rows the first settlement date D_SETT_FIRST stands in as the settlement
			// date and is matched against the bound date. The delay test still uses D_SETT_DUE
			// minus D_TRADE.
			buffer.append(" UNION ALL ")
					.append(" SELECT IVT.C_PORT_CODE AS C_PORT_CODE, IVT.D_SETT_FIRST AS D_SETT_DUE, ")
					.append(" CASE ")
					.append(" WHEN C_DV_TYPE_SUB = 'HGJY_CSHG' AND C_DT_CODE = 'HGJY_ZHG' THEN 1 ")
					.append(" WHEN C_DV_TYPE_SUB = 'HGJY_GHJY' AND C_DT_CODE = 'HGJY_ZHG' THEN -1 ")
					.append(" WHEN C_DV_TYPE_SUB = 'HGJY_CSHG' AND C_DT_CODE = 'HGJY_NHG' THEN -1 ")
					.append(" WHEN C_DV_TYPE_SUB = 'HGJY_GHJY' AND C_DT_CODE = 'HGJY_NHG' THEN 1 ")
					.append(" ELSE 0 END AS N_FUND_WAY, IVT.N_SETT_MONEY_DUE, IVT.C_SEC_CODE, IVT.C_DT_CODE ")
					.append(" FROM T_D_AC_TRADE_IVT IVT ")
					.append(" WHERE IVT.C_TD_TYPE IN ('HGJY_GP') ")
					.append(" AND IVT.N_CHECK_STATE = 1 AND IVT.C_PORT_CODE = ? AND IVT.D_SETT_FIRST = ? ")
					.append(" AND IVT.C_CA_CODE_SETT_DUE = ? ")
					.append(" AND IVT.C_SEC_VAR_CODE LIKE ").append(secVarCond)
					.append(" AND (IVT.C_DT_CODE LIKE ? OR TRIM(?) IS NULL) AND  (case when ? =0 then ? else IVT.D_SETT_DUE-IVT.D_TRADE end)=?");

		
		sqlString = buffer.toString();
		// The text is copied to a String before the buffer is cleared.
		StringUtil.clearStringBuffer(buffer);
		return sqlString;
	}
	
	/**
	 * 指定交易方式模式
	 * 
	 * @param secVariety
	 * @param way
	 * @return
	 */
	private String specifyTradeMode(String secVariety, int way) {
		// Way 1 gives "%_BUY" and way -1 gives "%_SELL"; any other value returns null.
		String tradeMode = null;
		if (way == 1) {
			tradeMode = "%_BUY";
		} else if (way == -1) {
			tradeMode = "%_SELL";
		}
		return tradeMode;
	}

	/**
	 * 计算结算金额
	 * 
	 * @param caCode
	 *            银行账号或银行金账号
	 * @param caJzCode
	 *            银行金账号
	 * @param port
	 *            组合代码
	 * @param tradeSettleDate
	 *            交易结算日期
	 * @param secVariety
	 *            证券品种
	 * @param tradeMode
	 *            交易方式
	 * @param market
	 *            交易市场
	 * @return 结算金额
	 * @throws SQLException
	 *             SQL异常
	 */
	private double sumTradeSettleMoney(String caCode, String caJzCode,
			String port, Date tradeSettleDate, String secVariety,
			String tradeMode, String market, String nWay, int nDelay)
			throws SQLException {
		double sumSettleMoney = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		// The market flag decides both the extra SQL filter and the parameter array below, so the
		// two must change together.
		boolean isAndMarket = !StringUtil.IsNullOrEmptyT(market) ? true : false;
		StringBuffer sqlConcat = new StringBuffer();
		// Filters on the actual settlement date d_sett_fact; only the first account placeholder is
		// bound, since the alternative inside the SQL comment is not part of the query.
		sqlConcat	
				.append(" select sum(n_sett_money_due) "
						+ " as settleMoney from t_d_ac_trade_ivt")
		.append(" where "
				+ " (c_ca_code_sett_due = ? /*or c_ca_code_sett_due = ?*/)"
				+ "and c_port_code = ? "
				+ "and d_sett_fact = ? "
				+ "and c_sec_var_code like ")
				.append(secVariety)
				.append(" and c_dt_code like ? and n_check_state = 1 ");
		// The market placeholder sits between the tradeMode LIKE and the direction filter, which
		// is why market comes fifth in the parameter array.
		sqlConcat.append((isAndMarket) ? " and c_mkt_code = ?" : " "); // 指定市场
		
		/*
		 * 按资金流向和延迟天数过滤,参数顺序先传nWay再传nWay,然后两次nDelay
		 */
		sqlConcat.append(" and (c_dt_code like ? or trim(?) is null ) and ( d_sett_due-d_trade=? or ? =0 )");
		
		Object[] params;

		if (isAndMarket) {
			params = new Object[] { caCode, port, tradeSettleDate, tradeMode,
					market, nWay, nWay, nDelay, nDelay};
		} else {
			params = new Object[] { caCode,  port, tradeSettleDate, tradeMode, nWay, nWay, nDelay, nDelay };
		}
		try {
			pst = getDbConn().prepareStatement(sqlConcat.toString());
			QueryRunner.setPreStatementParams(pst, params);
			rs = pst.executeQuery();
			// SUM without GROUP BY returns one row. If nothing matches, the sum is NULL and
			// ResultSet.getDouble returns 0, so an empty match yields 0.
			while (rs.next()) {
				sumSettleMoney = rs.getDouble("settleMoney");
			}


		} catch (SQLException e) {
			logger.log("估值核算资金汇划业务(证券结算)前置处理：汇总在指定结算日期，交易品种，交易方式，交易市场的交易结算金额失败",	e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return sumSettleMoney;
	}

	/**
	 * 根据转融通交易汇总结算金额构造资金汇划交易流水
	 */
	public FundTransferTrade buildZrtFundTransferTrade(
			FundTransSet fundTransSet) throws YssException, SQLException {
		FundTransferTrade fundTransferTrade = null;
		StringBuffer bufSql = null;
		PreparedStatement pst = null;
		ResultSet res = null;

		try {

			// The holiday calendar comes from the setting's own portfolio code rather than the
			// inherited port field.
			PortCache cache =(PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			String holidaysCode = cache.getCacheByKey(fundTransSet.getC_PORT_CODE()).getC_HDAY_CODE();
			boolean isHoliday = HolidaysAide.isHoliday(accDate, holidaysCode );
			// On a holiday the method returns null rather than a trade.
			if (isHoliday==true) {	//	非节假日方可进行下面的逻辑处理	
				return fundTransferTrade;
			}
			// 重新设置交易日
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(accDate);
			Date tradeDate = calendar.getTime();
			// When N_SETT is set, the date moves back that many working days, e.g. N_SETT 1 gives
			// the previous working day.
			if (fundTransSet.getN_SETT() != 0) {
				tradeDate = HolidaysAide.getTargetDateOnHoliday(tradeDate,
						holidaysCode, -(fundTransSet.getN_SETT()),
						"DATETYPE_WORK");
			}
			// 汇总结算金额
			double sumMoney = 0;

			bufSql = new StringBuffer();
			// ZRT rows are matched on D_TD_BACK equal to the shifted date and grouped by portfolio
			// and actual settlement date. A blank transaction code disables the code filter
			// through TRIM(?) IS NULL.
			bufSql
				.append(" SELECT HH.C_PORT_CODE, ")
				.append(" HH.D_SETT_DUE, ")
				.append(" SUM(HH.N_SETT_MONEY_DUE) AS N_MONEY ")
				.append(" FROM (SELECT IVT.C_PORT_CODE        AS C_PORT_CODE, ")
				.append(" IVT.C_TD_TYPE          AS C_TD_TYPE, ")
				.append(" IVT.C_DT_CODE          AS C_DT_CODE, ")
				.append(" IVT.D_SETT_FACT        AS D_SETT_DUE, ")
				.append(" IVT.N_SETT_MONEY_DUE   AS N_SETT_MONEY_DUE, ")
				.append(" IVT.C_CA_CODE_SETT_DUE AS C_CA_CODE_SETT_DUE, ")
				.append(" IVT.C_DV_TYPE_SUB AS C_DV_TYPE_SUB, ")
				.append(" IVT.D_TD_BACK ")
				.append(" FROM T_D_AC_TRADE_IVT IVT ")
				.append(" WHERE IVT.C_TD_TYPE = 'ZRT' ")
				.append(" AND IVT.N_CHECK_STATE = 1 ) HH ")
				.append(" WHERE HH.C_PORT_CODE = ? ")
				.append(" AND HH.D_TD_BACK = ? ")
				.append(" AND HH.C_CA_CODE_SETT_DUE = ? ")
				.append(" AND (HH.C_DT_CODE = ? OR TRIM (?) IS NULL)")
				.append(" GROUP BY HH.C_PORT_CODE, HH.D_SETT_DUE ");

				Object[] sqlParams = { fundTransSet.getC_PORT_CODE(),
						tradeDate, fundTransSet.getC_CA_CODE_SETT(),
						fundTransSet.getC_DT_CODE(), fundTransSet.getC_DT_CODE()};
				pst = getDbConn().prepareStatement(bufSql.toString());
				QueryRunner.setPreStatementParams(pst, sqlParams);
				res = pst.executeQuery();

				// If several settlement dates form several groups, only the last row's sum is
				// kept.
				while (res.next()) {
					sumMoney = res.getDouble("N_MONEY");
				}

				// Called even when no row matched, in which case the amount passed is 0.
				fundTransferTrade = inferZjhhTradeDate(fundTransSet, accDate,sumMoney);

		} catch (Exception e) {
			logger.log("估值核算资金汇划业务(证券结算)前置处理：根据一笔资金汇划设置信息构造一笔转融通业务资金汇划交易流水失败", e);
			// YssException and SQLException are rethrown as they are; any other exception is
			// wrapped in an SQLException to fit the throws clause.
			if (e instanceof YssException) throw (YssException) e;
			throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
		}finally{
			
			DBUtils.cleanUp(res, pst);
		}
		return fundTransferTrade;
	}
	/**
	 * 查询股票质押式回购交易
	 */
	private List<HashMap<String, Object>> getZqjsHgGpTrades(
			FundTransSet fundTransSet, String port, Date accDate) throws SQLException {
		// The accDate parameter shadows the inherited field; callers pass the lag-shifted trade
		// date.
		List<HashMap<String, Object>> tradeList = new ArrayList<HashMap<String, Object>>();
		StringBuffer bufSql = null;
		PreparedStatement pst = null;
		ResultSet res = null;

		try {

			bufSql = new StringBuffer();
			bufSql.append(" SELECT IVT.C_DV_TYPE_SUB, IVT.C_PORT_CODE AS C_PORT_CODE, ");
			bufSql.append(" IVT.C_TD_TYPE AS C_TD_TYPE, ");
			bufSql.append(" IVT.C_DT_CODE AS C_DT_CODE, ");
			bufSql.append(" IVT.D_SETT_FIRST AS D_SETT_DUE, ");
			// Fund direction comes from the C_DV_TYPE_SUB and C_DT_CODE pairs: CSHG with ZHG and
			// GHJY with NHG give 1, the other two pairs give -1, and anything else gives 0.
			bufSql.append(" CASE WHEN C_DV_TYPE_SUB = 'HGJY_CSHG' AND C_DT_CODE = 'HGJY_ZHG' THEN 1 ");
			bufSql.append(" WHEN C_DV_TYPE_SUB = 'HGJY_GHJY' AND C_DT_CODE = 'HGJY_ZHG' THEN -1 ");
			bufSql.append(" WHEN C_DV_TYPE_SUB = 'HGJY_CSHG' AND C_DT_CODE = 'HGJY_NHG' THEN -1 ");
			bufSql.append(" WHEN C_DV_TYPE_SUB = 'HGJY_GHJY' AND C_DT_CODE = 'HGJY_NHG' THEN 1 ");
			bufSql.append(" ELSE 0 END AS N_FUND_WAY, IVT.N_SETT_MONEY_DUE, ");
			bufSql.append(" IVT.C_CA_CODE_SETT_DUE AS C_CA_CODE_SETT_DUE, IVT.C_SEC_VAR_CODE, IVT.C_SEC_CODE ");
			bufSql.append(" FROM T_D_AC_TRADE_IVT IVT ");
			bufSql.append(" WHERE IVT.C_TD_TYPE IN ('HGJY_GP') ");
			bufSql.append(" AND IVT.N_CHECK_STATE = 1 AND IVT.C_PORT_CODE = ? ");
			bufSql.append(" AND IVT.D_SETT_FIRST = ? AND IVT.C_CA_CODE_SETT_DUE = ? ");
			// The transaction code and sub-type filters each switch off when the bound value is
			// blank. A delay of 0 keeps every row. The variety code must match exactly, not by
			// LIKE.
			bufSql.append(" AND (IVT.C_DT_CODE = ? OR TRIM (?) IS NULL)");
			bufSql.append(" AND (IVT.C_DV_TYPE_SUB = ? OR TRIM (?) IS NULL)  ");
			bufSql.append(" AND (IVT.D_SETT_DUE-IVT.D_TRADE = ? OR ? =0)  ");
			bufSql.append(" AND IVT.C_SEC_VAR_CODE = ?  ");

			// Ten values bound in placeholder order: port, date, account, code twice, sub-type
			// twice, delay twice, variety.
			Object[] sqlParams = {fundTransSet.getC_PORT_CODE(),
					 accDate,
					fundTransSet.getC_CA_CODE_SETT(),
					fundTransSet.getC_DT_CODE(),fundTransSet.getC_DT_CODE(),fundTransSet.getC_DV_TYPE_SUB(),
					fundTransSet.getC_DV_TYPE_SUB(),fundTransSet.getN_DELAY(),fundTransSet.getN_DELAY(),fundTransSet.getC_SEC_VAR_CODE()};
			pst = getDbConn().prepareStatement(bufSql.toString());
			QueryRunner.setPreStatementParams(pst, sqlParams);
			res = pst.executeQuery();
			// These maps carry no C_DT_CODE, unlike those from getTradesBySet.
			while (res.next()) {
				HashMap<String, Object> tempMap = new HashMap<String, Object>();
				tempMap.put("N_SETT_MONEY_DUE", res.getDouble("N_SETT_MONEY_DUE"));
				tempMap.put("N_FUND_WAY", res.getInt("N_FUND_WAY"));
				tempMap.put("C_SEC_CODE", res.getString("C_SEC_CODE"));
				tradeList.add(tempMap);
			} 

		} catch (Exception e) {
			logger.log("估值核算资金汇划业务(证券结算)前置处理：获取股票质押式回购业务当日业务类型交易数据的汇总金额失败", e);
			// Non-SQL failures are wrapped so the method can keep its SQLException-only throws
			// clause.
			throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
		}finally{
			DBUtils.cleanUp(res, pst);
			StringUtil.clearStringBuffer(bufSql);
		}
		return tradeList;
	}

	/**
	 * Returns null for every setting.
	 */
	@Override
	public FundTransferTrade buildFundTransferTrade(FundTransSet fundTransfeSetting)
			throws Exception {
		return null;
	}
	
	/**
	 * Queries JJJY and CNSS IVT rows due on the given date for the account, taking fund direction
	 * from T_S_DT_TD_MODE. The variety is bound as a LIKE pattern after its single quotes are
	 * stripped, so 'JJ_KFS_ETF%' becomes JJ_KFS_ETF%. No direction or delay filter is applied
	 * here.
	 */
	private List<HashMap<String, Object>> getZqjsLcTrades(
			FundTransSet fundTransSet, String port, Date accDate) throws SQLException {
		List<HashMap<String, Object>> tradeList = new ArrayList<HashMap<String, Object>>();
		StringBuffer bufSql = null;
		PreparedStatement pst = null;
		ResultSet res = null;

		try {

			bufSql = new StringBuffer();
			bufSql.append("  select A.C_PORT_CODE,");
			bufSql.append("   A.D_SETT_DUE, ");
			bufSql.append(" B.N_FUND_WAY,");
			bufSql.append("  A.N_SETT_MONEY_DUE, ");
			bufSql.append(" A.C_SEC_CODE");
			bufSql.append("   from T_D_AC_TRADE_IVT A ");
			bufSql.append("    left join T_S_DT_TD_MODE B ");
			bufSql.append("   on A.C_DT_CODE = B.C_DT_CODE ");
			bufSql.append(" WHERE A.C_TD_TYPE IN ('JJJY','CNSS')");
			bufSql.append(" AND A.N_CHECK_STATE = 1");
			bufSql.append("  AND A.C_PORT_CODE = ?");
			bufSql.append(" AND A.D_SETT_DUE = ?");
			bufSql.append(" AND A.C_CA_CODE_SETT_DUE = ?");
			bufSql.append(" AND (A.C_DT_CODE = ? OR TRIM(?) IS NULL)");
			bufSql.append(" AND A.C_SEC_VAR_CODE LIKE ? ");

			// Five values in placeholder order; a blank transaction code disables the code filter.
			Object[] sqlParams = { fundTransSet.getC_PORT_CODE(),
					accDate, fundTransSet.getC_CA_CODE_SETT(),
					fundTransSet.getC_DT_CODE(),fundTransSet.getC_DT_CODE(),
					fundTransSet.getC_SEC_VAR_CODE().replace("'", "")};

			pst = getDbConn().prepareStatement(bufSql.toString());
			QueryRunner.setPreStatementParams(pst, sqlParams);
			res = pst.executeQuery();
			// Each row becomes a map of amount, fund direction and security code, the same keys
			// inferZjhhTrades receives from the other queries.
			while (res.next()) {
				HashMap<String, Object> tempMap = new HashMap<String, Object>();
				tempMap.put("N_SETT_MONEY_DUE", res.getDouble("N_SETT_MONEY_DUE"));
				tempMap.put("N_FUND_WAY", res.getInt("N_FUND_WAY"));
				tempMap.put("C_SEC_CODE", res.getString("C_SEC_CODE"));
				tradeList.add(tempMap);
			} 

		} catch (Exception e) {
			logger.log("估值核算资金汇划业务(证券结算)前置处理：获取股票质押式回购业务当日业务类型交易数据的汇总金额失败", e);
			throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
		}finally{

			DBUtils.cleanUp(res, pst);
			StringUtil.clearStringBuffer(bufSql);
		}
		return tradeList;
	}

}
