/*
 * Builds fund-transfer trades for ETF sales settlement from rows of T_D_AC_ETF_TA with
 * N_CHECK_STATE = 1 for the setting's portfolio and cash account, turning amounts into
 * FundTransferTrade objects through the inherited createTradeData. The public build methods first
 * choose a holiday calendar, from the setting's market code or else from the portfolio cache, and
 * stop on a holiday; some also move the query date by working days. The query helpers return raw
 * sums or rows, which the build methods sign, classify and net. Every query helper logs and
 * swallows its exceptions, so a failed query reaches its caller as an empty, partial or null
 * result. Each trade created here is dated on accDate for both date arguments.
 */
package com.brabelor.dayf.act.before.oper.zjhhoper;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.db.OraDbTool;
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
import java.util.Map;

/**
 * ETF销售结算生成资金汇划业务
 */
public class EtfSellSettleZjhhTradeOper extends AbstractZjhhTradeOper {

	/**
	 * The portfolio code and accounting date go to the base class; the methods here read them back
	 * as this.port and this.accDate.
	 */
	public EtfSellSettleZjhhTradeOper(String port,Date accDate) {
		super(port,accDate);
	}

	/**
	 * Builds one trade from the net settlement total. When N_SETT is non-zero and accDate is a
	 * holiday, it returns null and no trade is made. Otherwise the query date is N_SETT working
	 * days before accDate, and inferZjhhTradeDate dates the trade on accDate, not on that shifted
	 * date.
	 */
	@Override
	public FundTransferTrade buildFundTransferTrade(
			FundTransSet fundTransfeSetting) throws Exception {
		FundTransferTrade fundTransferTrade = null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this.accDate);
		Date tradeDate = calendar.getTime();
		// A zero N_SETT skips the calendar entirely, so the sum is read for accDate itself even
		// when that day is a holiday.
		if(fundTransfeSetting.getN_SETT() != 0){
			String holidaysCode = "";
			// A market code takes priority; without one, the holiday code comes from the
			// portfolio's entry in the port cache.
			if(!StringUtil.IsNullOrEmptyT(fundTransfeSetting.getC_MKT_CODE())){
				holidaysCode = HolidaysAide.getHolidaysCode(fundTransfeSetting.getC_MKT_CODE());
			}else{
				PortCache cache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				holidaysCode = cache.getCacheByKey(fundTransfeSetting.getC_PORT_CODE()).getC_HDAY_CODE();
			}
			if(HolidaysAide.isHoliday(tradeDate, holidaysCode)){
				return null;
			}
			// The offset is negated so a positive N_SETT counts backwards, e.g. N_SETT 2 asks
			// HolidaysAide for the date at offset -2 from accDate.
			tradeDate = HolidaysAide.getTargetDateOnHoliday(tradeDate, holidaysCode, -fundTransfeSetting.getN_SETT(), "DATETYPE_WORK");
		}//end if 根据设置的资金划拨获取资金汇划数据

		//计算当日销售结算金额
		double settMoney = getXsjsSumMoney(fundTransfeSetting, port, tradeDate);
		//推算确定资金汇划日期，在推算时创建资金汇划业务
		fundTransferTrade = inferZjhhTradeDate(fundTransfeSetting, this.accDate, settMoney);

		return fundTransferTrade;

	}

	/**
	 * Direction comes only from the sign of settMoney: positive gives 1, zero or negative gives
	 * -1, so a total of 0 from an empty or failed query still reaches createTradeData with -1. No
	 * security code is passed.
	 */
	@Override
	public FundTransferTrade inferZjhhTradeDate(FundTransSet fundTransSet,
			Date accDate, double settMoney) throws Exception {
		if(settMoney>0){
			return createTradeData(fundTransSet,accDate,accDate,settMoney,null, 1); 
		}else{
			return createTradeData(fundTransSet,accDate,accDate,settMoney,null, -1); 
		}
	}

	/**
	 * 根据资金划拨设置获取资金汇划业务需要的“待发送金额”
	 * @param fundTransfeSetting
	 * @param port
	 * @param tradeDate
	 * @return
	 */
	private  List<HashMap<String, Object>>  getTradesBySet(FundTransSet fundTransfeSetting,String port, Date tradeDate) 
			throws Exception {
		// Returns one map per matching row, with keys N_SETT_MONEY_DUE, N_FUND_WAY and C_DT_CODE.
		// On any exception the error is logged and the rows gathered so far are returned.
		List<HashMap<String, Object>> tradeList = new ArrayList<HashMap<String, Object>>();
		PreparedStatement pst = null;
		ResultSet res = null;
		try {

			StringBuffer bufSql = null;
			Object[] sqlParams = null;

			bufSql = new StringBuffer();
			bufSql.append(" SELECT TA.C_PORT_CODE, ");
			bufSql.append(" TA.D_SETT_FACT, ");
			bufSql.append(" TA.N_TD_MONEY N_SETT_MONEY, ");  // 和金额，后续获取业务数据的时候用到，不能修改这个字段名
			bufSql.append(" TA.C_DT_CODE");
			bufSql.append(" FROM T_D_AC_ETF_TA TA ");
			bufSql.append(" WHERE TA.C_PORT_CODE = ? ");
			bufSql.append(" AND TA.D_SETT_FACT = ? ");
			bufSql.append(" AND TA.C_CA_CODE = ? ");
			// The C_SETT_WAY clause is optional, so the two parameter arrays below differ by that
			// one value and must follow the placeholder order: portfolio, date, cash account,
			// settle way only when present, then the code list.
			if(!StringUtil.IsNullOrEmpty(fundTransfeSetting.getC_SETT_WAY().trim())){
				bufSql.append(" AND TA.C_SETT_WAY = ? ");
			}
			// The business codes from C_DS_CODE are bound as one parameter built by
			// sqlOverLongCondition and expanded in the query with table().
			bufSql.append(" AND TA.C_DT_CODE in (select * from table(?)) ");
			bufSql.append(" AND TA.N_CHECK_STATE = 1 ");

			if(!StringUtil.IsNullOrEmpty(fundTransfeSetting.getC_SETT_WAY().trim())){
				sqlParams = new Object[] { fundTransfeSetting.getC_PORT_CODE() , tradeDate ,fundTransfeSetting.getC_CA_CODE_SETT(), fundTransfeSetting.getC_SETT_WAY()
						,OraDbTool.newInstance().sqlOverLongCondition(fundTransfeSetting.getC_DS_CODE().split("\\|"),
						this.getDbConn())
				};
			}else{
				sqlParams = new Object[] { fundTransfeSetting.getC_PORT_CODE() , tradeDate ,fundTransfeSetting.getC_CA_CODE_SETT()
						,OraDbTool.newInstance().sqlOverLongCondition(fundTransfeSetting.getC_DS_CODE().split("\\|"),
						this.getDbConn())
				};
			}

			pst = this.getDbConn().prepareStatement(bufSql.toString());
			QueryRunner.setPreStatementParams(pst, sqlParams);
			res = pst.executeQuery();
			while (res.next()) {
				HashMap<String, Object> tempMap = new HashMap<String, Object>();
				tempMap.put("N_SETT_MONEY_DUE", res.getDouble("N_SETT_MONEY"));
				// Direction follows the raw stored sign: 1 when positive, -1 for zero or negative.
				tempMap.put("N_FUND_WAY", res.getDouble("N_SETT_MONEY") > 0? 1 : -1);
				tempMap.put("C_DT_CODE", res.getString("C_DT_CODE"));
				tradeList.add(tempMap);
			}
		} catch (Exception e) {
			this.logger.log("估值核算资金汇划业务(资金汇划ETF销售结算)前置处理："
					+ "根据资金划拨设置查询交易流水，获取交易证券、划拨金额和资金方向失败", e);
		} finally {
			DBUtils.cleanUp(res, pst);
		}

		return tradeList;
	}

	/**
	 * 获取生单日期的ETF销售结算的汇总金额
	 * @param fundTransSet
	 * @param port
	 * @param accDate 当日
	 * @return
	 * @throws SQLException
	 */
	private double getXsjsSumMoney(FundTransSet fundTransSet, String port, Date accDate) throws SQLException {
		// Stays 0 when no row matches or the query fails.
		double sumMoney = 0;
		StringBuffer bufSql = null;
		PreparedStatement pst = null;
		ResultSet res = null;
		try {
			bufSql = new StringBuffer();
			bufSql.append(" SELECT TA.C_PORT_CODE, ");
			bufSql.append(" TA.D_SETT_FACT, ");
			// Sums N_SETT_MONEY, while getTradesBySet reads N_TD_MONEY, so the two paths total
			// different columns of the same rows.
			bufSql.append(" SUM(TA.N_SETT_MONEY) N_SUM_MONEY ");
			bufSql.append(" FROM T_D_AC_ETF_TA TA ");
			bufSql.append(" WHERE TA.C_PORT_CODE = ? ");
			bufSql.append(" AND TA.D_SETT_FACT = ? ");
			bufSql.append(" AND TA.C_CA_CODE = ? ");
			// C_DS_CODE is split on "|" here, as in getTradesBySet.
			bufSql.append(" AND TA.C_DT_CODE in (select * from table(?)) ");
			bufSql.append(" AND TA.N_CHECK_STATE = 1 ");
			// Portfolio and date are fixed by the WHERE clause, so grouping yields at most one
			// row, and the loop keeps its total.
			bufSql.append(" GROUP BY TA.C_PORT_CODE, TA.D_SETT_FACT ");			
			Object[] sqlParams = new Object[] { 
					fundTransSet.getC_PORT_CODE() , 
					accDate,
					fundTransSet.getC_CA_CODE_SETT(),
					OraDbTool.newInstance().sqlOverLongCondition(fundTransSet.getC_DS_CODE().split("\\|"),
					this.getDbConn())};
			pst = this.getDbConn().prepareStatement(bufSql.toString());
			QueryRunner.setPreStatementParams(pst, sqlParams);
			res = pst.executeQuery();
			while(res.next()) {
				sumMoney = res.getDouble("N_SUM_MONEY");
			}
		} catch (Exception e) {
			this.logger.log("估值核算资金汇划业务(资金汇划ETF销售结算)前置处理：" +
					"获取业务当日ETF销售结算的汇总金额失败", e);
		} finally {
			DBUtils.cleanUp(res, pst);
		}
		return sumMoney;
	}


	/**
	 * Makes one trade per row or one netted trade, depending on C_DV_SETT_MODE. Rows come from
	 * getTradesBySet for the date N_SETT working days before accDate. A holiday accDate returns
	 * null rather than an empty list, so callers have to handle null.
	 */
	@Override
	public List<FundTransferTrade> buildFundTransferTrades(
			FundTransSet fundTransfeSetting) throws Exception {

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this.accDate);

		Date tradeDate = calendar.getTime();
		List<FundTransferTrade> settleTransList = new ArrayList<FundTransferTrade>();
		// Same calendar choice and backward shift as buildFundTransferTrade.
		if(fundTransfeSetting.getN_SETT() != 0){
			String holidaysCode = "";
			if(!StringUtil.IsNullOrEmptyT(fundTransfeSetting.getC_MKT_CODE())){
				holidaysCode = HolidaysAide.getHolidaysCode(fundTransfeSetting.getC_MKT_CODE());
			}else{
				PortCache cache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				holidaysCode = cache.getCacheByKey(fundTransfeSetting.getC_PORT_CODE()).getC_HDAY_CODE();
			}
			if(HolidaysAide.isHoliday(tradeDate, holidaysCode)){
				return null;
			}
			tradeDate = HolidaysAide.getTargetDateOnHoliday(tradeDate, holidaysCode, -fundTransfeSetting.getN_SETT(), "DATETYPE_WORK");
		}//end if 根据设置的资金划拨获取资金汇划数据

		List<HashMap<String, Object>> tradeList = this.getTradesBySet(fundTransfeSetting, this.port, tradeDate);

		// 是否需要区分证券，如果不区分证券的话要累加

		// settMoney>0证券为空，fund_way存为1，小于0为存-1
		double totalSettMoney = 0;

		for(HashMap<String, Object> trade : tradeList) {
			double settMoney = (Double) trade.get("N_SETT_MONEY_DUE");
			// Rows from getTradesBySet contain no C_SEC_CODE key, so secCode is null for every
			// trade created in this loop.
			String secCode = (String) trade.get("C_SEC_CODE");
			// N_FUND_WAY reflects the raw stored sign, taken before the sign adjustment below.
			int fundWay = (Integer) trade.get("N_FUND_WAY");
			String dtCode = (String)trade.get("C_DT_CODE");


			// Only these three business codes keep their stored sign, and every other code is
			// negated, e.g. a stored 30 under a code outside the list becomes -30.
			if(TradeMarksConsts.ETFXS_SGTBK.equals(dtCode)||TradeMarksConsts.ETFXS_SHTD.equals(dtCode)||TradeMarksConsts.ETFXS_SHTD_KS.equals(dtCode)){
				//申购TBK是实收（收），认申购补款实付（正数），赎回退款是实收(正），认赎回退款实付（负数）
				settMoney = settMoney;
			}else{
				settMoney= YssD.mul(settMoney, -1);
			}
			// 区分证券才产生资金汇划业务的判断 ；银证分开或证券分开   ， 且是“证券金额”、划款方式是 证券金额
			if ( (settMoney>0&&fundTransfeSetting.getC_DV_SETT_MODE().equals(VocabularyConsts.ETFZJJSFS_ZBJSFK)) ||
					(settMoney<0&&fundTransfeSetting.getC_DV_SETT_MODE().equals(VocabularyConsts.ETFZJJSFS_ZBJSSK)) 
					){
				// Reached for a positive amount under ZBJSFK or a negative one under ZBJSSK; any
				// other amount, zero included, is added to the running total instead.
				FundTransferTrade tempTrade = this.createTradeData(fundTransfeSetting, this.accDate, this.accDate, settMoney, secCode, fundWay);
				if(tempTrade!=null){
					settleTransList.add(tempTrade);
				}
			}else{
				totalSettMoney = YssD.add(totalSettMoney , settMoney);
			}
		}// end for

		// 不区分证券才产生资金汇划业务的判断 ；银证一起或不区分证券   ， 且是“现金金额”、划款方式是 总金额
		if( (totalSettMoney>0&&fundTransfeSetting.getC_DV_SETT_MODE().equals(VocabularyConsts.ETFZJJSFS_JFK)) ||
				(totalSettMoney<0&&fundTransfeSetting.getC_DV_SETT_MODE().equals(VocabularyConsts.ETFZJJSFS_JSK)) 
				){
			// The netted total becomes one trade with direction 0 and no security code, but only
			// when it is positive under JFK or negative under JSK; e.g. netted amounts 100 and -30
			// give 70, which yields a trade only under JFK.
			FundTransferTrade tempTrade = this.createTradeData(fundTransfeSetting, this.accDate, this.accDate, totalSettMoney, null, 0);
			if(tempTrade!=null){
				settleTransList.add(tempTrade);
			}
		}

		return settleTransList;

	}

	/*生成中行特殊清分机构的参与金额资金汇划的方法*/
	public List<FundTransferTrade> buildFundTransferTradesZhYejz(FundTransSet fundTransfeSetting) throws Exception {
		// Builds at most one trade that moves the cash account's balance. hzZck, the net cash
		// replacement on accDate minus payables from cash differences and refunds, sets the
		// amount: when it is non-negative the whole previous-working-day balance is used,
		// otherwise hzZck is added to that balance and the sign of the sum picks direction 1 or
		// -1.
		List<FundTransferTrade> fundTransferTradeList = new ArrayList<FundTransferTrade>();
		// Stays CN when N_SETT is 0, because the lookup below runs only for a non-zero N_SETT; the
		// holiday test on accDate still applies either way.
		String holidaysCode = "CN"; // 国内节假日设置，如果读取失败就按CN来

		if(fundTransfeSetting.getN_SETT() != 0){
			if(!StringUtil.IsNullOrEmptyT(fundTransfeSetting.getC_MKT_CODE())){
				holidaysCode = HolidaysAide.getHolidaysCode(fundTransfeSetting.getC_MKT_CODE());
			}else{
				PortCache cache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				holidaysCode = cache.getCacheByKey(fundTransfeSetting.getC_PORT_CODE()).getC_HDAY_CODE();
			}
		}
		// Unlike buildFundTransferTrades, a holiday here yields an empty list, not null.
		if (HolidaysAide.isHoliday(this.accDate, holidaysCode)) {
			return fundTransferTradeList;
		}

		// The business codes summed by getxjceOrtbkMap, which splits them on '|'.
		String condition = "ETFXS_SGXJCE|ETFXS_SHXJCE|ETFXS_SGTBK|ETFXS_SHTBK";
		//上一个工作日，用于取账户余额
		Date tradeDate =HolidaysAide.getTargetDateOnHoliday(this.accDate, holidaysCode, -1, "DATETYPE_WORK");

		// Keys combine business code and amount sign, so a code with both positive and negative
		// rows appears twice; null means no rows or a failed query.
		HashMap<String, Object> ysbfMap = getxjceOrtbkMap(fundTransfeSetting, this.accDate, condition);
		double xjceTbkYsk = 0; //申赎现金差额+TBK的应收  即当日要进来的钱

		double xjceTbkYfk = 0; //申赎现金差额应付+TBK应付  即出去的钱

		double sgshxjtd = 0; //申赎现金替代 即是进来的钱

		double hzZck = xjceTbkYfk + sgshxjtd;// 申赎现金替代减去应付金额的汇总

		double etfbfjye = 0 ; //恢复资金的账户余额

		if (ysbfMap != null ) {
			for (Map.Entry<String, Object> entry : ysbfMap.entrySet()) {
				String dtCode = entry.getKey();
				Double value = (Double) entry.getValue();

				// contains() is used because each key carries a sign suffix after the code. Cash
				// differences count as receivable when non-negative and payable when negative, and
				// refunds use the opposite rule, e.g. SGTBK -40 adds 40 to the receivable while
				// SHTBK 25 adds 25 to the payable.
				if (!StringUtil.IsNullOrEmptyT(dtCode) && (dtCode.contains("ETFXS_SGXJCE") || dtCode.contains("ETFXS_SHXJCE"))) {
					if (value >= 0) {
						xjceTbkYsk = xjceTbkYsk + value;
					} else {
						xjceTbkYfk = xjceTbkYfk + Math.abs(value);
					}
				}
				if (!StringUtil.IsNullOrEmptyT(dtCode) && (dtCode.contains("ETFXS_SGTBK") || dtCode.contains("ETFXS_SHTBK"))) {
					if (value < 0) {
						xjceTbkYsk = xjceTbkYsk + Math.abs(value);
					} else {
						xjceTbkYfk = xjceTbkYfk + value;
					}
				}
			}
		}
		//现金替代的净额（申购现金替代减去赎回现金替代）
		HashMap<String,Double> ysxjtdMap = calxjtd(fundTransfeSetting,this.accDate);

		// A missing SGTD or SHTD entry counts as 0, e.g. SGTD 500 alone gives sgshxjtd 500.
		if(ysxjtdMap!=null&&!ysxjtdMap.isEmpty()){

			double sgxjtdje =ysxjtdMap.get("ETFXS_SGTD")==null?0:ysxjtdMap.get("ETFXS_SGTD");

			double shxjtdje =ysxjtdMap.get("ETFXS_SHTD")==null?0:ysxjtdMap.get("ETFXS_SHTD");

			sgshxjtd = sgxjtdje - shxjtdje;
		}

		// Balance of the HBZJ account item on the previous working day, limited to the setting's
		// cash account; quotes in the account code are doubled because the code is written into
		// the SQL condition text, not bound.
		etfbfjye = AdmStockStats.statsActItemBalance(this.getDbConn(),this.port, null, tradeDate,
				AccountItems.HBZJ.name(),
				new StringBuilder(" AND C_CA_CODE = '").append(String.valueOf(fundTransfeSetting.getC_CA_CODE_SETT()).replace("'", "''")).append("' ").toString()
				).getPortMoney();

		// e.g. net replacement 500 minus payables 200 gives 300.
		hzZck = sgshxjtd - xjceTbkYfk;

		// A non-negative net moves the full balance with direction 1 for any non-zero balance; a
		// zero balance makes no trade.
		if (hzZck >= 0 && etfbfjye != 0 ) {
			FundTransferTrade tempTrade = this.createTradeData(fundTransfeSetting, this.accDate, this.accDate, etfbfjye, "", 1);
			fundTransferTradeList.add(tempTrade);
		}
		// A negative net is added to the balance: -200 with balance 250 gives 50 here with
		// direction 1, while with balance 150 it gives -50 for the next branch with direction -1.
		// A sum of exactly 0 makes no trade.
		if (hzZck < 0 && (hzZck + etfbfjye) > 0) {
			FundTransferTrade tempTrade = this.createTradeData(fundTransfeSetting, this.accDate, this.accDate, (hzZck + etfbfjye), "", 1);
			fundTransferTradeList.add(tempTrade);
		}

		if (hzZck < 0 && (hzZck + etfbfjye) < 0) {

			FundTransferTrade tempTrade = this.createTradeData(fundTransfeSetting, this.accDate, this.accDate, hzZck + etfbfjye, "", -1);
			fundTransferTradeList.add(tempTrade);
		}

		return fundTransferTradeList;
	}



	//按昨日应收和今日应付生成中行特殊ETF的资金汇划
	public List<FundTransferTrade> buildFundTransferTradesForzh(FundTransSet fundTransfeSetting) throws Exception {
		// Builds an inflow for the previous working day's receivables and an outflow for today's
		// payables that cash replacement does not cover. getxjceOrtbkMapJS and calxjtd are each
		// read twice, for the previous working day and for accDate. At most two trades are
		// returned, the inflow first.
		List<FundTransferTrade> fundTransferTradeList = new ArrayList<FundTransferTrade>();
		// Same CN default and holiday rule as buildFundTransferTradesZhYejz, with an empty list on
		// a holiday.
		String holidaysCode = "CN"; // 国内节假日设置，如果读取失败就按CN来

		if(fundTransfeSetting.getN_SETT() != 0){
			if(!StringUtil.IsNullOrEmptyT(fundTransfeSetting.getC_MKT_CODE())){
				holidaysCode = HolidaysAide.getHolidaysCode(fundTransfeSetting.getC_MKT_CODE());
			}else{
				PortCache cache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				holidaysCode = cache.getCacheByKey(fundTransfeSetting.getC_PORT_CODE()).getC_HDAY_CODE();
			}
		}
		if (HolidaysAide.isHoliday(this.accDate, holidaysCode)) {
			return fundTransferTradeList;
		}
		String condition="ETFXS_SGXJCE|ETFXS_SHXJCE|ETFXS_SGTBK|ETFXS_SHTBK";
		// Previous working day under the chosen calendar; it selects yesterday's rows.
		Date tradeDate = HolidaysAide.getTargetDateOnHoliday(this.accDate, holidaysCode, -1, "DATETYPE_WORK");

		//获取昨天申赎ETFXS的实际在途金额
		HashMap<String, HashMap<String, Object>> ysbfMap = getxjceOrtbkMapJS(fundTransfeSetting, tradeDate, condition);
		HashMap<String,Double> ysxjtdMap = calxjtd(fundTransfeSetting,tradeDate);
		//获取今天生成流水的申赎ETFXS的生成流水金额
		HashMap<String, HashMap<String, Object>> yfbfMap = getxjceOrtbkMapJS(fundTransfeSetting, this.accDate, condition);
		HashMap<String,Double> yfxjtdMap = calxjtd(fundTransfeSetting,this.accDate);

		//汇总
		double zrysje = 0; //昨天的实际应收金额
		double zryfje = 0; //昨天的实际应付金额
		double jrysje = 0; //今日允许接收的金额
		double jryfje = 0; //今日要生成的应付金额
		// Each code's entry holds one summed row, so N_SETT_MONEY is that code's net; the map
		// itself is never null. Cash differences count as receivable when non-negative, and
		// refunds count as receivable when negative.
		if(ysbfMap.get("ETFXS_SGXJCE")!=null&&!ysbfMap.get("ETFXS_SGXJCE").isEmpty()){
			Double sgxjcfje=(Double)ysbfMap.get("ETFXS_SGXJCE").get("N_SETT_MONEY");
			if(sgxjcfje>=0){
				zrysje+=sgxjcfje;
			}else{
				zryfje+=Math.abs(sgxjcfje);
			}
		}
		if(ysbfMap.get("ETFXS_SHXJCE")!=null&&!ysbfMap.get("ETFXS_SHXJCE").isEmpty()){
			Double shxjcfje=(Double)ysbfMap.get("ETFXS_SHXJCE").get("N_SETT_MONEY");
			if(shxjcfje>=0){
				zrysje+=shxjcfje;
			}else{
				zryfje+=Math.abs(shxjcfje);
			}
		}

		if(ysbfMap.get("ETFXS_SGTBK")!=null&&!ysbfMap.get("ETFXS_SGTBK").isEmpty()){
			Double sgtbkje=(Double)ysbfMap.get("ETFXS_SGTBK").get("N_SETT_MONEY");
			if(sgtbkje<0){
				zrysje+=Math.abs(sgtbkje);
			}else{
				zryfje+=sgtbkje;
			}
		}
		if(ysbfMap.get("ETFXS_SHTBK")!=null&&!ysbfMap.get("ETFXS_SHTBK").isEmpty()){
			Double shtbkje=(Double)ysbfMap.get("ETFXS_SHTBK").get("N_SETT_MONEY");
			if(shtbkje<0){
				zrysje+=Math.abs(shtbkje);
			}else{
				zryfje+=shtbkje;
			}
		}


		double zrgcje = 0;
		double xjtdje = 0;
		if(ysxjtdMap!=null&&!ysxjtdMap.isEmpty()){

			double sgxjtdje =ysxjtdMap.get("ETFXS_SGTD")==null?0:ysxjtdMap.get("ETFXS_SGTD");

			double shxjtdje =ysxjtdMap.get("ETFXS_SHTD")==null?0:ysxjtdMap.get("ETFXS_SHTD");

			xjtdje =sgxjtdje - shxjtdje;
		}

		// Yesterday's replacement net minus yesterday's payables; only a non-negative result
		// raises the inflow, e.g. replacement 80 against payables 50 adds 30, while 40 against 50
		// adds nothing.
		zrgcje = xjtdje-Math.abs(zryfje);   
		if(zrgcje>=0){
			zrysje+=zrgcje;
		}

		// Today's rows are classified with the same sign rules as yesterday's.
		if(yfbfMap.get("ETFXS_SGXJCE")!=null&&!yfbfMap.get("ETFXS_SGXJCE").isEmpty()){
			Double sgxjcfje=(Double)yfbfMap.get("ETFXS_SGXJCE").get("N_SETT_MONEY");
			if(sgxjcfje<0){
				jryfje+=Math.abs(sgxjcfje);
			}else{
				jrysje+=sgxjcfje;
			}
		}
		if(yfbfMap.get("ETFXS_SHXJCE")!=null&&!yfbfMap.get("ETFXS_SHXJCE").isEmpty()){
			Double shxjcfje=(Double)yfbfMap.get("ETFXS_SHXJCE").get("N_SETT_MONEY");
			if(shxjcfje<0){
				jryfje+=Math.abs(shxjcfje);
			}else{
				jrysje+=shxjcfje;
			}
		}

		if(yfbfMap.get("ETFXS_SGTBK")!=null&&!yfbfMap.get("ETFXS_SGTBK").isEmpty()){
			Double shtbkje=(Double)yfbfMap.get("ETFXS_SGTBK").get("N_SETT_MONEY");
			if(shtbkje>=0){
				jryfje+=shtbkje;
			}else{
				jrysje+=Math.abs(shtbkje);
			}
		}
		if(yfbfMap.get("ETFXS_SHTBK")!=null&&!yfbfMap.get("ETFXS_SHTBK").isEmpty()){
			Double shtbkje=(Double)yfbfMap.get("ETFXS_SHTBK").get("N_SETT_MONEY");
			if(shtbkje>=0){
				jryfje+=shtbkje;
			}else{
				jrysje+=Math.abs(shtbkje);
			}
		}

		double jrgcje=0;
		double jrxjtdje=0;
		if(yfxjtdMap!=null&&!yfxjtdMap.isEmpty()){

			double sgxjtdje =yfxjtdMap.get("ETFXS_SGTD")==null?0:yfxjtdMap.get("ETFXS_SGTD");

			double shxjtdje =yfxjtdMap.get("ETFXS_SHTD")==null?0:yfxjtdMap.get("ETFXS_SHTD");

			jrxjtdje =sgxjtdje - shxjtdje;
		}


		// Today's replacement net minus today's payables, e.g. replacement 40 against payables 100
		// gives -60.
		jrgcje = jrxjtdje-Math.abs(jryfje);   

		//第一步 如果zrysje 要把他转进来 第二步 如果 jrgcje 要把他转出去
		if(zrysje>0){
			// e.g. receivables 20 plus a surplus of 30 move 50 in with direction 1.
			FundTransferTrade tempTrade = this.createTradeData(fundTransfeSetting, this.accDate, this.accDate, zrysje, "", 1);
			fundTransferTradeList.add(tempTrade);
		}
		if(jrgcje<0){
			// Only a shortfall makes an outflow, and the negative amount, e.g. -60, is passed
			// unchanged with direction -1.
			FundTransferTrade tempTrade = this.createTradeData(fundTransfeSetting, this.accDate, this.accDate, jrgcje, "", -1);
			fundTransferTradeList.add(tempTrade);
		}

		return fundTransferTradeList;
	}





	/**
	 * 按业务类型汇总指定日期的申赎现金差额和退补款金额
	 * @param fundTransfeSetting
	 * @param tradeDate
	 * @param condition 以“|”分隔的业务类型
	 * @return
	 * @throws SQLException
	 */

	public HashMap<String, HashMap<String, Object>>  getxjceOrtbkMapJS(FundTransSet fundTransfeSetting, Date tradeDate,String condition)
			throws SQLException {

		// Keyed by C_DT_CODE; grouping by portfolio, date and code gives one row per code, so each
		// key is written once. Only '[root]' rows are summed, while calxjtd reads the non-root
		// rows. On error the map is returned as far as it was filled.
		HashMap<String, HashMap<String, Object>> tradeMap = new HashMap<String, HashMap<String, Object>>();
		PreparedStatement pst = null;
		ResultSet res = null;
		try {

			StringBuffer bufSql = null;
			Object[] sqlParams = null;
			//申购TBK是实收（收），认申购补款实付（正数），赎回退款是实收(正），认赎回退款实付（负数）
			bufSql = new StringBuffer();
			bufSql.append(" SELECT SUM(TA.N_SETT_MONEY) AS N_SETT_MONEY, TA.C_PORT_CODE, ");
			bufSql.append(" TA.D_SETT_FACT, ");
			bufSql.append(" TA.C_DT_CODE");
			bufSql.append(" FROM T_D_AC_ETF_TA TA ");
			bufSql.append(" WHERE TA.C_PORT_CODE = ? ");
			bufSql.append(" AND TA.D_SETT_FACT = ? ");
			bufSql.append(" AND TA.C_CA_CODE = ? ");
			bufSql.append(" AND TA.C_DT_CODE in (select * from table(?)) ");
			bufSql.append(" AND TA.N_CHECK_STATE = 1 AND TA.C_IDEN_RELA='[root]' ");
			bufSql.append(" GROUP BY TA.C_PORT_CODE, TA.D_SETT_FACT, TA.C_DT_CODE ");

			sqlParams = new Object[] { fundTransfeSetting.getC_PORT_CODE() , tradeDate ,fundTransfeSetting.getC_CA_CODE_SETT()
					,OraDbTool.newInstance().sqlOverLongCondition(condition.split("\\|"),
					this.getDbConn())
			};

			pst = this.getDbConn().prepareStatement(bufSql.toString());
			QueryRunner.setPreStatementParams(pst, sqlParams);
			res = pst.executeQuery();
			while (res.next()) {
				HashMap<String, Object> tempMap = new HashMap<String, Object>();
				tempMap.put("N_SETT_MONEY", res.getDouble("N_SETT_MONEY"));
				// A zero total gets direction -1, as in the other row queries here.
				tempMap.put("N_FUND_WAY", res.getDouble("N_SETT_MONEY") > 0? 1 : -1);
				tempMap.put("C_DT_CODE", res.getString("C_DT_CODE"));
				tempMap.put("C_PORT_CODE", res.getString("C_PORT_CODE"));
				tempMap.put("D_SETT_FACT", res.getDate("D_SETT_FACT"));
				tradeMap.put(res.getString("C_DT_CODE"), tempMap);
			}
		} catch (Exception e) {
			this.logger.log("估值核算资金汇划业务(资金汇划ETF销售结算)前置处理："
					+ "根据资金划拨设置生成中行特殊ETF流水失败", e);
		} finally {
			DBUtils.cleanUp(res, pst);
		}


		return tradeMap;
	}



	/**
	 * 按业务类型和资金方向汇总指定日期的金额，键为业务类型加方向
	 * @param fundTransfeSetting
	 * @param tradeDate
	 * @param condition 以“|”分隔的业务类型
	 * @return 无数据时为null
	 * @throws SQLException
	 */

	public HashMap<String, Object>  getxjceOrtbkMap(FundTransSet fundTransfeSetting, Date tradeDate,String condition)
			throws SQLException {

		// Created on the first row, so callers get null rather than an empty map when nothing
		// matches or the query fails before any row.
		HashMap<String, Object> tradeMap = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {

			StringBuffer bufSql = null;
			Object[] sqlParams = null;
			//申购TBK是实收（收），认申购补款实付（正数），赎回退款是实收(正），认赎回退款实付（负数）
			bufSql = new StringBuffer();
			bufSql.append(" SELECT SUM(TA.N_SETT_MONEY) AS N_SETT_MONEY, TA.C_PORT_CODE, ");
			bufSql.append(" TA.D_SETT_FACT, ");
			bufSql.append(" TA.C_DT_CODE, ");
			// sign() splits each code's rows into negative, zero and positive groups, and each
			// group is summed on its own.
			bufSql.append(" sign(N_SETT_MONEY) AS N_WAY ");
			bufSql.append(" FROM T_D_AC_ETF_TA TA ");
			bufSql.append(" WHERE TA.C_PORT_CODE = ? ");
			bufSql.append(" AND TA.D_SETT_FACT = ? ");
			bufSql.append(" AND TA.C_CA_CODE = ? ");
			bufSql.append(" AND TA.C_DT_CODE in (select * from table(?)) ");
			bufSql.append(" AND TA.N_CHECK_STATE = 1 AND TA.C_IDEN_RELA='[root]' ");
			bufSql.append(" GROUP BY TA.C_PORT_CODE, TA.D_SETT_FACT, TA.C_DT_CODE,sign(N_SETT_MONEY) ");

			sqlParams = new Object[] { fundTransfeSetting.getC_PORT_CODE() , tradeDate ,fundTransfeSetting.getC_CA_CODE_SETT()
					,OraDbTool.newInstance().sqlOverLongCondition(condition.split("\\|"),
					this.getDbConn())
			};

			pst = this.getDbConn().prepareStatement(bufSql.toString());
			QueryRunner.setPreStatementParams(pst, sqlParams);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (tradeMap == null) {
					tradeMap = new HashMap<String, Object>();
				}
				// The key is the business code followed by the sign as text, e.g. a code with rows
				// 30 and -10 yields two entries holding 30 and -10.
				tradeMap.put(rs.getString("C_DT_CODE") + rs.getString("N_WAY"),
						rs.getDouble("N_SETT_MONEY"));
			}
		} catch (Exception e) {
			this.logger.log("估值核算资金汇划业务(资金汇划ETF销售结算)前置处理："
					+ "根据资金划拨设置生成中行特殊ETF流水失败", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}


		return tradeMap;
	}


	/**
	 * 按业务类型汇总指定日期申赎现金替代部分的金额
	 * @param fundTransfeSetting
	 * @param tradeDate
	 * @return
	 * @throws SQLException
	 */

	public HashMap<String,Double>  calxjtd(FundTransSet fundTransfeSetting, Date tradeDate)
			throws SQLException {

		// Never null; empty when nothing matches or on error. Its keys are the two codes in the IN
		// list, which callers look up, treating a missing one as 0.
		HashMap<String, Double> returnMap = new HashMap<String, Double>();
		PreparedStatement pst = null;
		ResultSet res = null;
		try {

			StringBuffer bufSql = null;
			bufSql = new StringBuffer();
			bufSql.append(" SELECT SUM(TA.N_SETT_MONEY) AS N_SETT_MONEY, TA.C_PORT_CODE,TA.C_DT_CODE, ");
			bufSql.append(" TA.D_SETT_FACT ");
			bufSql.append(" FROM T_D_AC_ETF_TA TA ");
			bufSql.append(" WHERE TA.C_PORT_CODE = ? ");
			bufSql.append(" AND TA.D_SETT_FACT = ? ");
			bufSql.append(" AND TA.C_CA_CODE = ? ");
			bufSql.append(" AND TA.C_DT_CODE in( 'ETFXS_SGTD','ETFXS_SHTD') ");
			// Reads only rows whose C_IDEN_RELA is set and not '[root]', the opposite selection to
			// getxjceOrtbkMapJS and getxjceOrtbkMap.
			bufSql.append(" AND TA.N_CHECK_STATE = 1 AND TA.C_IDEN_RELA!='[root]' AND TRIM(C_IDEN_RELA) IS NOT NULL ");
			bufSql.append(" GROUP BY TA.C_PORT_CODE, TA.D_SETT_FACT,C_DT_CODE ");

			pst = this.getDbConn().prepareStatement(bufSql.toString());
			// Parameters are bound directly here, and the date goes through DbFun.sqlDate for
			// setDate.
			pst.setString(1,fundTransfeSetting.getC_PORT_CODE());
			pst.setDate(2,DbFun.sqlDate(tradeDate));
			pst.setString(3,fundTransfeSetting.getC_CA_CODE_SETT());
			res = pst.executeQuery();
			while (res.next()) {
				returnMap.put(res.getString("C_DT_CODE"), res.getDouble("N_SETT_MONEY"));
			}
		} catch (Exception e) {
			this.logger.log(e.getMessage());
			this.logger.log("估值核算资金汇划业务(资金汇划ETF销售结算)前置处理："
					+ "根据资金划拨设置生成中行特殊ETF流水失败,计算现金替代部分失败", e);
		} finally {
			DBUtils.cleanUp(res, pst);
		}

		return returnMap;
	}


	//  处理R+C通道，按现金差额、退补款分别取数后汇总
	public List<FundTransferTrade> buildFundTransferTradesForYhhbqt(
			FundTransSet fundTransfeSetting, String busiType) throws Exception {
		// Collects cash-difference rows, ordinary refund rows and TN_QT refund rows through three
		// calls to getTradesBySetForYhhbqt. It then splits them into per-row trades or one netted
		// trade with the same C_DV_SETT_MODE rules as buildFundTransferTrades. busiType affects
		// only the third query.
		List<FundTransferTrade> settleTransList = new ArrayList<FundTransferTrade>();
		String holidaysCode = "CN"; // 国内节假日设置，如果读取失败就按CN来

		if (fundTransfeSetting.getN_SETT() != 0) {
			if (!StringUtil.IsNullOrEmptyT(fundTransfeSetting.getC_MKT_CODE())) {
				holidaysCode = HolidaysAide.getHolidaysCode(fundTransfeSetting.getC_MKT_CODE());
			} else {
				PortCache cache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				holidaysCode = cache.getCacheByKey(fundTransfeSetting.getC_PORT_CODE()).getC_HDAY_CODE();
			}
		}
		// A holiday returns null here, not an empty list.
		if (HolidaysAide.isHoliday(this.accDate, holidaysCode)) {
			return null;
		}

		//ETFXS_SGXJCE	【申购现金差额】
		//ETFXS_SHXJCE	【赎回现金差额】
		//ETFXS_SGTBK	【申购补款】
		//ETFXS_SHTBK	【赎回退款】

		List<HashMap<String, Object>> tradeList = getTradesBySetForYhhbqt(fundTransfeSetting,
				port,this.accDate, holidaysCode, VocabularyConsts.JZLX_XJCE,busiType);

		// The helper always returns a list, so tradeList can take the refund rows; an empty result
		// adds nothing.
		List<HashMap<String, Object>> tradeListTbk = getTradesBySetForYhhbqt(fundTransfeSetting,
				port,this.accDate, holidaysCode, VocabularyConsts.JZLX_TBK,busiType);


		if(tradeListTbk!=null&&!tradeListTbk.isEmpty()){
			tradeList.addAll(tradeListTbk);
		}

		List<HashMap<String, Object>> tradeListTbkN = getTradesBySetForYhhbqt(
				fundTransfeSetting, port,this.accDate, holidaysCode, VocabularyConsts.JZLX_TBK_N,busiType);
		if(tradeListTbkN!=null&&!tradeListTbkN.isEmpty()){
			tradeList.addAll(tradeListTbkN);
		}


		double totalSettMoney = 0;
		for (HashMap<String, Object> trade : tradeList) {
			double settMoney = (Double) trade.get("N_SETT_MONEY_DUE");
			int fundWay = (Integer) trade.get("N_FUND_WAY");
			String dtCode = (String) trade.get("C_DT_CODE");
			// Only redemption cash differences are negated, e.g. a stored SHXJCE of 50 becomes
			// -50; refunds and subscription differences keep their stored sign.
			if(TradeMarksConsts.ETFXS_SHXJCE.equals(dtCode)){
				settMoney= YssD.mul(settMoney, -1);
			}
			// 区分证券才产生资金汇划业务的判断 ；银证分开或证券分开 ， 且是“证券金额”、划款方式是 证券金额
			if ((settMoney > 0 && fundTransfeSetting.getC_DV_SETT_MODE().equals(
					VocabularyConsts.ETFZJJSFS_ZBJSFK))
					|| (settMoney < 0 && fundTransfeSetting.getC_DV_SETT_MODE().equals(
							VocabularyConsts.ETFZJJSFS_ZBJSSK))) {
				// Per-row trades use a single space as security code and take N_FUND_WAY from the
				// raw stored sign.
				FundTransferTrade tempTrade = this.createTradeData(fundTransfeSetting, this.accDate,
						this.accDate, settMoney, " ", fundWay);
				if (tempTrade != null) {
					settleTransList.add(tempTrade);
				}
			} else {
				totalSettMoney = YssD.add(totalSettMoney, settMoney);
			}
		}// end for

		// 不区分证券才产生资金汇划业务的判断 ；银证一起或不区分证券 ， 且是“现金金额”、划款方式是 总金额
		if ((totalSettMoney > 0 && fundTransfeSetting.getC_DV_SETT_MODE().equals(
				VocabularyConsts.ETFZJJSFS_JFK))
				|| (totalSettMoney < 0 && fundTransfeSetting.getC_DV_SETT_MODE().equals(
						VocabularyConsts.ETFZJJSFS_JSK))) {
			// The netted total gets direction 0 and a null security code, as in
			// buildFundTransferTrades.
			FundTransferTrade tempTrade = this.createTradeData(fundTransfeSetting, this.accDate,
					this.accDate, totalSettMoney, null, 0);
			if (tempTrade != null) {
				settleTransList.add(tempTrade);
			}
		}

		return settleTransList;
	}

	/**
	 * 按记账类型和业务类型查询ETF销售结算流水
	 * @param fundTransfeSetting
	 * @param port
	 * @param settDay
	 * @param holidaysCode
	 * @param tradeMode
	 * @param busiType
	 * @return
	 * @throws Exception
	 */


	private List<HashMap<String, Object>> getTradesBySetForYhhbqt(
			FundTransSet fundTransfeSetting, String port, Date settDay, String holidaysCode,String tradeMode,String busiType)
					throws Exception {
		// Only the code and date filter depends on tradeMode, and each branch adds two
		// placeholders, filled by holidaysCode then settDay after portfolio and cash account. Rows
		// map to the same three keys as in getTradesBySet.
		List<HashMap<String, Object>> tradeList = new ArrayList<HashMap<String, Object>>();
		PreparedStatement pst = null;
		ResultSet res = null;
		StringBuffer bufSql = null;
		try {
			Object[] sqlParams = null;
			bufSql = new StringBuffer();
			bufSql.append(" SELECT TA.C_PORT_CODE, ");
			bufSql.append(" TA.D_SETT_FACT, ");
			bufSql.append(" TA.N_TD_MONEY N_SETT_MONEY, "); // 和金额，后续获取业务数据的时候用到，不能修改这个字段名
			bufSql.append(" TA.C_DT_CODE");
			bufSql.append(" FROM T_D_AC_ETF_TA TA ");
			bufSql.append(" WHERE TA.C_PORT_CODE = ? ");
			bufSql.append(" AND TA.C_CA_CODE = ? ");

			if(tradeMode.equals(VocabularyConsts.JZLX_XJCE)){
				bufSql.append(" AND TA.C_DT_CODE in ('ETFXS_SGXJCE','ETFXS_SHXJCE') ");
				// The settlement date has to equal getday_hday of the holiday code and settDay
				// with offset 1 and 'W'.
				bufSql.append(" AND TA.D_SETT_FACT = getday_hday(?, ?, 1, 'W') ");
			}else if(tradeMode.equals(VocabularyConsts.JZLX_TBK)){
				bufSql.append(" AND TA.C_DT_CODE in ('ETFXS_SGTBK','ETFXS_SHTBK') ");
				bufSql.append(" AND TA.D_SETT_FACT = getday_hday(?, ?, 1, 'W') ");
				// Ordinary refunds exclude TN_QT rows, which the JZLX_TBK_N branches select by
				// confirmation date instead.
				bufSql.append(" AND TA.C_AUX_SIGN <> 'TN_QT' ");
			}else if(tradeMode.equals(VocabularyConsts.JZLX_TBK_N)&&busiType.equals(VocabularyConsts.ZJHH_ETFYHHB)){
				bufSql.append(" AND TA.C_DT_CODE in ('ETFXS_SGTBK','ETFXS_SHTBK') ");
				// For ZJHH_ETFYHHB the TN_QT refunds are matched on D_CONFIRM with offset -1,
				// while the ZJHH_ETFYHHB_QT branch below uses offset 2.
				bufSql.append(" AND TA.D_CONFIRM = getday_hday(?, ?, -1, 'W') ");
				bufSql.append(" AND TA.C_AUX_SIGN = 'TN_QT' ");
			}else if(tradeMode.equals(VocabularyConsts.JZLX_TBK_N)&&busiType.equals(VocabularyConsts.ZJHH_ETFYHHB_QT)){
				bufSql.append(" AND TA.C_DT_CODE in ('ETFXS_SGTBK','ETFXS_SHTBK') ");
				bufSql.append(" AND TA.D_CONFIRM = getday_hday(?, ?, 2, 'W') ");
				bufSql.append(" AND TA.C_AUX_SIGN = 'TN_QT' ");
			}

			bufSql.append(" AND TA.N_CHECK_STATE = 1 ");
			// Both branches bind the same four values; the settle way is not part of this query.
			if (!StringUtil.IsNullOrEmpty(fundTransfeSetting.getC_SETT_WAY().trim())) {
				sqlParams = new Object[] { fundTransfeSetting.getC_PORT_CODE(),
						fundTransfeSetting.getC_CA_CODE_SETT(), holidaysCode, settDay};
			} else {
				sqlParams = new Object[] { fundTransfeSetting.getC_PORT_CODE(),
						fundTransfeSetting.getC_CA_CODE_SETT(), holidaysCode, settDay};
			}

			pst = this.getDbConn().prepareStatement(bufSql.toString());
			QueryRunner.setPreStatementParams(pst, sqlParams);
			res = pst.executeQuery();
			while (res.next()) {
				HashMap<String, Object> tempMap = new HashMap<String, Object>();
				tempMap.put("N_SETT_MONEY_DUE", res.getDouble("N_SETT_MONEY"));
				tempMap.put("N_FUND_WAY", res.getDouble("N_SETT_MONEY") > 0 ? 1 : -1);
				tempMap.put("C_DT_CODE", res.getString("C_DT_CODE"));
				tradeList.add(tempMap);
			}
		} catch (Exception e) {
			this.logger.log("估值核算资金汇划业务(资金汇划ETF销售结算)前置处理："
					+ "根据资金划拨设置查询交易流水，获取交易证券、划拨金额和资金方向失败", e);
		} finally {
			DBUtils.cleanUp(res, pst);
			// The SQL buffer is cleared together with the statement and result set, whether or not
			// the query succeeded.
			StringUtil.clearStringBuffer(bufSql);
		}

		return tradeList;
	}


}
