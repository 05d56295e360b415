/*
 * Prepares capital addition and withdrawal accounting data for one port before its business is
 * booked on an accounting date. beforeBusinessOper builds a DAO on the shared connection, clears
 * automatic equity rows, and then runs three stages in fixed order. Equity repricing is driven by
 * AO_TA_AUTO_TAFH. Capital addition and withdrawal trades are built from TA confirmations under
 * AO_TA_SS_ZJZJTQ. Class-level equity rows are copied for second-level fund accounting. Each stage
 * reads through the DAO, direct SQL or AssetStatsService, builds SellTa, AssEqu or ZjzjTrade pojos
 * stamped with data flag S, audit state 1 and the current user, and inserts them through the
 * matching service.
 */
package com.brabelor.dayf.act.before.oper.taxsoper;

import com.brabelor.cache.CaCache;
import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.sellta.pojo.SellTa;
import com.brabelor.data.ac.sellta.service.imp.SellTaService;
import com.brabelor.data.ac.zjzj.pojo.ZjzjTrade;
import com.brabelor.data.ac.zjzj.service.impl.ZjzjTradeService;
import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.para.ab.assequ.pojo.AssEqu;
import com.brabelor.para.ab.assequ.service.impl.AssEquService;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.CashAcc;
import dataservice.comm.pojo.PortCls;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 资金追加提取核算前置类
 */
public class BeforeTaxsOper extends AbBeforeBusinessOper{

	/**
	 * Null until beforeBusinessOper assigns it; every private helper dereferences it, so they can
	 * only run inside that call.
	 */
	private BeforeTaxsOperDao dao = null;

	public BeforeTaxsOper(String port, Date accDate) {
		super(port, accDate);
	}

	@Override
	public void beforeBusinessOper(String port, Date accDate,
			String businessType) throws Exception {
		// A fresh DAO is built on each call, and setDbConn must come before any DAO query so that
		// all reads and deletes share this operation's connection.
		this.dao = new BeforeTaxsOperDao(port, accDate);
		this.dao.setDbConn(getDbConn());
		// Called before any stage reads or inserts equity rows.
		this.dao.deleteStateAutoEquity();
		//权益再价
		this.equityOper();
		//根据TA确认数据生成资金追加提取业务
		this.zizjOper();
		//为二级基金核算生成产品份额数据
		this.assequityOper();
	}

	/**
	 * 权益再价
	 * @throws Exception
	 */
	private void equityOper() throws Exception{
		// Blank or NONE_OPER skips all repricing. FH_QY builds equity from the day's TA dividend
		// sales. FJCS_QY reprices classes and then also enters the dividend block. QY_FH only
		// enters the dividend block.
		String flag = actParams.actSummaryParams.get("AO_TA_AUTO_TAFH");

		if (StringUtil.IsNullOrEmpty(flag) || flag.equals(VocabularyConsts.NONE_OPER))
			return;

		// Because of short-circuit evaluation, checkExistEquity and its deletes run only when the
		// flag is FH_QY.
		if (flag.equals(VocabularyConsts.FH_QY) && checkExistEquity(TradeMarksConsts.AE_FH)){
			List<BasePojo> equityList = buildAssEquity();
			if (equityList != null && !equityList.isEmpty()){
				AssEquService assEquService = new AssEquService();
				assEquService.insertEquity(equityList, getDbConn());
			}
		}
		if (flag.equals(VocabularyConsts.FJCS_QY)){
			portClsOper();
		}
		//登记分拆产品的分红信息
		if ((flag.equals(VocabularyConsts.FJCS_QY) || flag.equals(VocabularyConsts.QY_FH))
				&& checkExistTaFh(TradeMarksConsts.TA_FH)){
			// buildTaFhTrade fills both lists in step, one TA_FH and one TAXS_FHXJ entry per
			// equity row, so they end up the same length.
			List<BasePojo> taList = new ArrayList<BasePojo>();
			List<BasePojo> fhxjList = new ArrayList<BasePojo>();
			buildTaFhTrade(taList, fhxjList);
			SellTaService sellTaService = new SellTaService();
			// The TAXS_FHXJ check is the last operand, so its history delete runs only when
			// fhxjList has entries.
			if (fhxjList != null && !fhxjList.isEmpty() && checkExistTaFh(TradeMarksConsts.TAXS_FHXJ))
				sellTaService.insert(fhxjList, getDbConn());//新增分红数据
			if (taList != null && !taList.isEmpty()){
				// Automatic TAXS_FH rows are replaced only when there is a new list to insert, so
				// a day with no equity rows leaves existing ones untouched.
				this.dao.deleteAutoFH("TAXS_FH");
				sellTaService.insert(taList, getDbConn());
			}
		}
	}

	/**
	 * 检测分红数据
	 * @param taFh
	 * @return
	 * @throws Exception
	 */
	private boolean checkExistTaFh(String taFh) throws Exception{
		// The history delete happens before the existence test, so it runs even when the method
		// returns false.
		this.dao.deleteHisTaFh(taFh);

		return this.dao.existHandTaFh(taFh);
	}

	/**
	 * 构造TA 分红数据实体
	 * @param taList
	 * @param fhxjList
	 * @return
	 * @throws Exception
	 */
	private List<BasePojo> buildTaFhTrade(List<BasePojo> taList, List<BasePojo> fhxjList) throws Exception {
		// A null result from fhEquity leaves both lists empty; the returned taList is the caller's
		// own list, and equityOper ignores it.
		List<AssEqu> equityList = this.dao.fhEquity();
		
		if(equityList != null)
		{
			for (AssEqu assEqu : equityList){
				taList.add(setTaEntity(assEqu,TradeMarksConsts.TA_FH));
				fhxjList.add(setTaEntity(assEqu,TradeMarksConsts.TAXS_FHXJ));
			}
			return taList;
		}
		return taList;
	}
	
	/**
	 * <p>Description:设置插入T_D_AC_SELL_TA实体</p>
	 * @param assEqu
	 * @return BasePojo
	 */
	private BasePojo setTaEntity(AssEqu assEqu,String dsCode) throws Exception {
		SellTa sellTa = new SellTa();
		sellTa.setC_PORT_CODE(this.port);
		sellTa.setC_PORT_CLS_CODE(assEqu.getC_PORT_CLS_CODE());
		sellTa.setC_DS_CODE(dsCode);
		sellTa.setC_DC_CODE("CNY");
		
		/**取到交收设置时使用其日期和账户，否则取除权日**/
		HashMap<String, Object> settMap = this.dao.taFhSettSetting(assEqu);
		// With a settlement setting, the sell and settle dates, settle account and net code come
		// from it. Without one, both dates fall back to the ex-right date and the account and net
		// code become a single space.
		if (settMap != null){
			sellTa.setD_SELL(YssFun.formatDate((Date) settMap.get("SELL")));
			sellTa.setD_SETT(YssFun.formatDate((Date) settMap.get("SETT")));
			sellTa.setC_CA_CODE_SETT((String) settMap.get("CA"));
			sellTa.setC_SELL_NET_CODE((String) settMap.get("NETCODE"));
		} else {
			sellTa.setD_SELL(YssFun.formatDate(assEqu.getD_EXR()));
			sellTa.setD_SETT(YssFun.formatDate(assEqu.getD_EXR()));
			sellTa.setC_CA_CODE_SETT(" ");
			sellTa.setC_SELL_NET_CODE(" ");
		}
		// The confirm date is always the ex-right date, whichever branch ran above.
		sellTa.setD_CONFIRM(YssFun.formatDate(assEqu.getD_EXR()));
		sellTa.setN_SELL_MONEY(assEqu.getN_EQU_MONEY());//资金追加总额
		// Only TAXS_FHXJ rows carry the benefit share as amount and the equity money as settle
		// money; TA_FH rows carry only the sell money.
		if (TradeMarksConsts.TAXS_FHXJ.equals(dsCode)){
			sellTa.setN_SELL_AMOUNT(assEqu.getN_BEN_SHARE());
			sellTa.setN_SETT_MONEY(assEqu.getN_EQU_MONEY());//资金追加金额
		}
		sellTa.setC_DATA_IDF(VocabularyConsts.S);
		sellTa.setAuditState(1);
		sellTa.setModifier(ContextFactory.getContext().getUserCode());
		sellTa.setModifyDate(YssFun.formatDatetime(new Date()));
		sellTa.setOperator(ContextFactory.getContext().getUserCode());
		sellTa.setAuditDate(YssFun.formatDatetime(new Date()));

		return sellTa;
	}

	/**
	 * 构造权益数据
	 * @return
	 */
	private List<BasePojo> buildAssEquity() throws Exception{
		List<BasePojo> equityList = new ArrayList<BasePojo>();
		// getSalesData returns null for no rows or a failed query, and both become an empty list
		// here.
		List<SellTa> taList = this.getSalesData();
		if (taList == null)
			return equityList;
		for (SellTa sellTa : taList){
			equityList.add(setEquity(sellTa));
		}
		return equityList;
	}

	/**
	 * 查询当日TA分红销售数据，按分级汇总
	 * @return
	 */
	private List<SellTa> getSalesData() throws Exception{

		// Stays null until the first row is read, so a null return means nothing was read.
		List<SellTa> taList = null;
		Connection conn = getDbConn();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;

		try{
			// Sums N_SELL_MONEY of TAXS_FH rows confirmed on accDate for this port, one result row
			// per port, class, confirm date and ds code.
			sql = " SELECT C_PORT_CODE, C_PORT_CLS_CODE, D_CONFIRM, C_DS_CODE," +
					"sum(N_SELL_MONEY) N_SELL_MONEY  " +
					" FROM T_D_AC_SELL_TA A " +
					" where A.C_DS_CODE IN ('TAXS_FH') " +
					" AND A.D_CONFIRM = ? " +
					" AND A.C_PORT_CODE = ? " +
					" group by C_PORT_CODE, C_PORT_CLS_CODE, D_CONFIRM, C_DS_CODE";

			pst = conn.prepareStatement(sql);
			pst.setDate(1, DbFun.sqlDate(accDate));
			pst.setString(2,port);
			rs = pst.executeQuery();

			while (rs.next()){
				if (taList == null)
					taList = new ArrayList<SellTa>();

				SellTa pojo = new SellTa();
				pojo.setC_PORT_CLS_CODE(rs.getString(1));
				pojo.setC_PORT_CLS_CODE(rs.getString(2));
				pojo.setD_CONFIRM(rs.getString(3));
				// Column 5 is the summed money; the ds code in column 4 is not copied into the
				// pojo.
				pojo.setN_SELL_MONEY(rs.getString(5));
				taList.add(pojo);
			}

		}catch (Exception e) {
			//查询失败时返回已读取的数据
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return taList;
	}


	/**
	 * <p>Description:权益再价设置</p>
	 * @param sellTa
	 * @return BasePojo
	 */
	private BasePojo setEquity(SellTa sellTa)  throws Exception {
		// The base share is the paid-in capital from AssetStatsService; the DAO share is queried
		// only when that figure is exactly 0.
		BigDecimal assetShare = BigDecimal.ZERO;
		double sszbAmount = 0;
		AssetStatsService assetStats = new AssetStatsService();
		assetStats.setDbConn(getDbConn());
		//获取估值表中的实收资本，作为权益再价的基础数据
		if (sellTa == null || StringUtil.IsNullOrEmptyT(sellTa.getC_PORT_CLS_CODE())){
			sszbAmount = assetStats.assetShare(port, accDate);
			if (0 ==  sszbAmount)
				assetShare = this.dao.getAssetShare();
		}else{
			String clsCode = sellTa.getC_PORT_CLS_CODE();
			sszbAmount = assetStats.assetShare(port, clsCode, accDate);
			if (0 ==  sszbAmount)
				assetShare = this.dao.getAssetClsShare(sellTa);
		}

		// When the DAO was not consulted, assetShare still holds the ZERO constant, so the stats
		// figure is converted through its string form, for example 1000000.0 to 1000000.0 as a
		// decimal.
		if(BigDecimal.ZERO == assetShare && 0 != sszbAmount)
			assetShare = YssFun.toDecimal(String.valueOf(sszbAmount));

		AssEqu assEqu = new AssEqu();
		assEqu.setC_PORT_CODE(port);
		assEqu.setC_PORT_CLS_CODE(sellTa.getC_PORT_CLS_CODE());
		assEqu.setC_DS_CODE(TradeMarksConsts.AE_FH);
		assEqu.setD_EXR(YssFun.toDate(sellTa.getD_CONFIRM()));
		
		// The DAO share may be null; treating it as zero keeps the toString calls below from
		// failing.
		if(assetShare == null)
			assetShare = BigDecimal.ZERO;
		
		assEqu.setN_BEN_SHARE(assetShare.toString());//实收资本
		assEqu.setN_EQU_MONEY(sellTa.getN_SELL_MONEY());//资金追加金额
		// A zero share gives a unit money of 0 rather than a division.
		if(assetShare.compareTo(BigDecimal.ZERO) == 0){
			assEqu.setN_UNIT_MONEY_AT(assetShare.toString());
			assEqu.setN_UNIT_MONEY_PT(assetShare.toString());			
		}else{
			// Decimal places for the unit money. Blank or negative values become 12, and a
			// fraction is truncated by the int cast, so "4.7" gives 4. A non-numeric value makes
			// parseDouble throw.
			String valueStr = actParams.actSummaryParams.get("AO_JJ_FH_DWSQSHBLWS");
			if (null == valueStr || "".equals(valueStr.trim()))
				valueStr = "12";

			int blws = (int) Double.parseDouble(valueStr);
			if (blws < 0)
				blws = 12;
			//资金追加金额 除以 实收资本
			BigDecimal taxMoney = YssD.roundD(
					YssD.divD(YssFun.toDecimal(sellTa.getN_SELL_MONEY()), assetShare), blws);
			// Example: sell money 5000 over a share of 1000000 at 4 places gives 0.0050, stored
			// for both the AT and PT unit money.
			assEqu.setN_UNIT_MONEY_AT(taxMoney.toString());
			assEqu.setN_UNIT_MONEY_PT(taxMoney.toString());
		}
		assEqu.setC_DATA_IDF(VocabularyConsts.S);
		assEqu.setAuditState(1);
		assEqu.setModifier(ContextFactory.getContext().getUserCode());
		assEqu.setModifyDate(YssFun.formatDatetime(new Date()));
		assEqu.setOperator(ContextFactory.getContext().getUserCode());
		assEqu.setAuditDate(YssFun.formatDatetime(new Date()));

		return assEqu;
	}

	/**
	 * 根据TA确认数据生成资金追加提取清算业务
	 * @throws Exception
	 */
	private void zizjOper()throws Exception{
		// Only null or JIA skips this stage; an empty string still runs it.
		String flag = actParams.actSummaryParams.get("AO_TA_SS_ZJZJTQ");

		if (null == flag || flag.equals(VocabularyConsts.JIA))
			return;

		List<BasePojo> zjzjList = new ArrayList<BasePojo>();
		// checkExistData deletes the automatic trades of a type only when it returns true, so
		// rebuilding happens only for those types.
		if (checkExistData(TradeMarksConsts.ZJZJTQ_ZJ_LJJZ_SS)){
			zjzjList.addAll(buildZjzj(TradeMarksConsts.ZJZJTQ_ZJ_LJJZ_SS));
		}
		if (checkExistData(TradeMarksConsts.ZJZJTQ_ZJ_LJJZ_FH)){
			zjzjList.addAll(buildZjzj(TradeMarksConsts.ZJZJTQ_ZJ_LJJZ_FH));
		}
		if (!zjzjList.isEmpty()){
			ZjzjTradeService insertSvc = new ZjzjTradeService();
			// Unlike the equity services here, this insert is not given getDbConn().
			insertSvc.insert(zjzjList);
		}

	}

	/**
	 * 构造资金追加提取实体
	 * @param type
	 * @return
	 * @throws Exception
	 */
	private List<BasePojo> buildZjzj(String type) throws Exception {
		List<BasePojo> zjzjList = new ArrayList<BasePojo>();
		// Money is summed over all rows, but the class, dates, currency and account of the trade
		// come from the first row only.
		List<SellTa> taList = this.dao.taTrades(type);
		if (taList == null || taList.isEmpty())
			return zjzjList;
		Date ljdwjzDate = adjustBonusTradeDate(taList.get(0));//调整全额应收赎回/分拆分红的交易日期
		// Cumulative unit net value on the adjusted trade date, later used as the divisor for the
		// amount.
		double ljdwjz = this.dao.tradeDayLjdwjz(ljdwjzDate);//交易日期的累计单位净值
		HashMap<String, Double> valueMap = getMoneyAndAmount(ljdwjz, taList);
		zjzjList = setEntity(valueMap, taList.get(0),type, ljdwjzDate);
		return zjzjList;
	}
	
	/**
	 * <p>Description:调整全额应收赎回/分拆分红的交易日期</p>
	 * @param sellTa
	 * @return Date
	 */
	private Date adjustBonusTradeDate(SellTa sellTa)throws Exception{
		Date ljdwjzDate = null;
		try {
			// A nonempty D_SELL is the trade date. Otherwise it is one working day before
			// D_CONFIRM on the port's holiday calendar, or "CN" when the port is not cached.
			if(sellTa.getD_SELL() != null && StringUtils.isNotEmpty(sellTa.getD_SELL()))
				ljdwjzDate = YssFun.toDate(sellTa.getD_SELL());
			else
			{
				PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				String holidayCode = portCache.getCacheByKey(this.port) == null ? "CN" : portCache.getCacheByKey(this.port).getC_HDAY_CODE();
				ljdwjzDate = HolidaysAide.getTargetDateOnHoliday(YssFun.toDate(sellTa.getD_CONFIRM()),holidayCode, -1, "DATETYPE_WORK");
			}
		} catch (Exception e) {
			// Logs and rethrows, so a bad date aborts the whole stage.
			logger.log("资金追加提取交易日期获取错误", e);
			throw e;
		}
		
		return ljdwjzDate;
	}

	/**
	 * 设置实体数据
	 * @param valueMap
	 * @param sellTa
	 * @return
	 */
	private List<BasePojo> setEntity(HashMap<String, Double> valueMap, SellTa sellTa, String type, Date ljdwjzDate) throws Exception{
		List<BasePojo> resultList = new ArrayList<BasePojo>();
		ZjzjTrade zjzjTrade = new ZjzjTrade();
		zjzjTrade.setC_PORT_CODE(this.port);
		zjzjTrade.setC_PORT_CLS_CODE(sellTa.getC_PORT_CLS_CODE());
		// A type matching neither constant leaves C_TD_TYPE unset.
		if (type.equals(TradeMarksConsts.ZJZJTQ_ZJ_LJJZ_SS))
			zjzjTrade.setC_TD_TYPE(TradeMarksConsts.ZJZJTQ_ZJ_LJJZ_SS);
		if (type.equals(TradeMarksConsts.ZJZJTQ_ZJ_LJJZ_FH))
			zjzjTrade.setC_TD_TYPE(TradeMarksConsts.ZJZJTQ_ZJ_LJJZ_FH);

		zjzjTrade.setC_DC_CODE(StringUtil.IsNullOrEmpty(sellTa.getC_DC_CODE()) ? "CNY" : sellTa.getC_DC_CODE());
		zjzjTrade.setC_DV_ACT(VocabularyConsts.ZJZJTQ_WSY);
		zjzjTrade.setD_SETT(sellTa.getD_SETT());
		// Dividend trades use the adjusted date. Other types use the raw D_SELL string, which
		// equals the adjusted date whenever D_SELL was present.
		if (type.equals(TradeMarksConsts.ZJZJTQ_ZJ_LJJZ_FH) )
			zjzjTrade.setD_TRADE(YssFun.formatDate(ljdwjzDate));
		else
			zjzjTrade.setD_TRADE(sellTa.getD_SELL());
		// The due settle date is the confirm date, and deleteHistory removes trades by this
		// column.
		zjzjTrade.setD_SETT_DUE(sellTa.getD_CONFIRM());
		zjzjTrade.setC_CA_CODE(sellTa.getC_CA_CODE_SETT());//清算账户
		// The boxed Double values are written through String.valueOf, so 5000.0 is stored as
		// "5000.0".
		zjzjTrade.setN_TD_MONEY(String.valueOf(valueMap.get("MONEY")));
		zjzjTrade.setN_QR_AMOUNT(String.valueOf(valueMap.get("AMOUNT")));
		// Traded amount is fixed at 0; the computed quantity goes in the confirmed amount instead.
		zjzjTrade.setN_TD_AMOUNT("0");

		CaCache caCache  = (CaCache) CacheManager.getInstance().getCache(CacheGroup.CA);
		CashAcc cashAcc = caCache.getCacheByKey(sellTa.getC_CA_CODE_SETT());
		// Account type comes from the cached cash account, or ACC_SAV when the settle account is
		// not cached.
		zjzjTrade.setC_DV_ACC_TYPE(cashAcc == null ? "ACC_SAV" : cashAcc.getC_DV_ACC_TYPE());
		zjzjTrade.setC_DAT_CLS("KC_ZC");
		zjzjTrade.setC_DAI_CODE("HBZJ");
		zjzjTrade.setC_DATA_IDF(VocabularyConsts.S);
		zjzjTrade.setAuditState(1);
		zjzjTrade.setModifier(ContextFactory.getContext().getUserCode());
		zjzjTrade.setModifyDate(YssFun.formatDatetime(new Date()));
		zjzjTrade.setOperator(ContextFactory.getContext().getUserCode());
		zjzjTrade.setAuditDate(YssFun.formatDatetime(new Date()));

		resultList.add(zjzjTrade);

		return resultList;
	}

	/**
	 * 计算资金追加提取的金额和数量
	 * 有分红数据时取分红金额，否则取申购与赎回清算金额之差
	 * @param ljdwjz
	 * @param taList
	 * @return
	 */
	private HashMap<String, Double> getMoneyAndAmount(double ljdwjz, List<SellTa> taList) {
		double allotMoney = 0;//申购金额
		double redeemMoney = 0;//赎回金额
		double bonusMoney = 0;//分红确认金额
		double sumMoney = 0;//资金追加提取总额
		double amount = 0;//资金追加提取数量
		boolean booleanBonus = false;
		// Every row needs a non-null ds code, because equals is called on it directly.
		for (SellTa sellTa : taList){

			if(sellTa.getC_DS_CODE().equals(TradeMarksConsts.TA_SG)){
				allotMoney = YssD.add(allotMoney, YssFun.toDouble(sellTa.getN_SETT_MONEY()));
			}
			if(sellTa.getC_DS_CODE().equals(TradeMarksConsts.TA_SH)){
				redeemMoney = YssD.add(redeemMoney, YssFun.toDouble(sellTa.getN_SETT_MONEY()));
			}
			if(sellTa.getC_DS_CODE().equals(TradeMarksConsts.TA_FH)){
				bonusMoney = YssD.add(bonusMoney, YssFun.toDouble(sellTa.getN_SELL_MONEY()));
				booleanBonus = true;
			}

		}
		// Any TA_FH row makes the dividend total replace the purchase and redemption difference,
		// and that total is not rounded.
		if (booleanBonus)
			sumMoney = bonusMoney;
		else{
			//购买赎回的清算金额之差
			sumMoney = YssD.round(YssD.sub(allotMoney, redeemMoney), 2);
			
		}
		// Example: purchases 10000, redemptions 4000 and a net value of 1.2 give money 6000.00 and
		// amount 5000.00. A net value of 0 divides by 1 instead.
		amount = YssD.round(YssD.div(sumMoney, 0 == ljdwjz ? 1 : ljdwjz), 2);//金额 除以 累计单位净值
		HashMap<String, Double> resultMap = new HashMap<String, Double>();
		resultMap.put("MONEY", sumMoney);
		resultMap.put("AMOUNT", amount);
		return resultMap;
	}

	/**
	 * 检测交易数据
	 * @param tdType
	 * @return
	 */
	private boolean checkExistData(String tdType )throws Exception{

		// Unlike checkExistEquity, nothing is deleted when the test is false.
		if(!this.dao.existHandTrades(tdType))
			return false;

		this.dao.deleteAutoTrades(tdType);

		return true;
	}

	/**
	 * 检测权益数据
	 * @param tdType
	 * @return
	 */
	private boolean checkExistEquity(String tdType )throws Exception{

		// History rows are always cleared, but the current automatic rows are cleared only when
		// the existence test passes.
		this.dao.deleteHisAutoEquity(tdType);
		if(!this.dao.existHandEquity(tdType))
			return false;
		this.dao.deleteAutoEquity(tdType);
		return true;
	}

	/**
	 * 清理历史数据
	 * @param port
	 * @param accDate
	 * @param dataType
	 */
	@Override
	public void deleteHistory(String port, Date accDate , String dataType) throws SQLException{
		PreparedStatement pst = null;
		try {
			// Matches trades whose due settle date is accDate; setEntity fills that column from
			// D_CONFIRM.
			String deleteSql = " DELETE FROM T_D_AC_TRADE_ZJZJ WHERE C_PORT_CODE = ? AND D_SETT_DUE = ?  AND C_DATA_IDF = ?";
			pst = this.getDbConn().prepareStatement(deleteSql);
			Object[] paramsList = { port , accDate , dataType};
			QueryRunner.setPreStatementParams(pst, paramsList);
			pst.executeUpdate();

		} catch (SQLException e) {
			logger.log("估值核算产品销售业务前置处理：删除资金追加提取历史数据出错", e);
			throw e;
		} catch (Exception e) {
			logger.log("估值核算产品销售业务前置处理：删除资金追加提取历史数据出错", e);
		}  finally {
			DBUtils.cleanUp(pst);
		}
	}

/**
 * 以下是二级基金核算内容 
 * 分级产品的权益再价
 * 使用分级参数中的年化收益率和成立、清算日期
 * @throws Exception 
 */
	/* 分级权益再价 */
	private void portClsOper() throws Exception{
		// existPortCls runs first, so the equity deletes in checkExistEquity happen only when
		// class records exist.
		if (dao.existPortCls() && checkExistEquity(TradeMarksConsts.AE_FH)){
			List<BasePojo> equityList = portClsBuildAssEquity();
			if (equityList == null || equityList.isEmpty())
				return;
			AssEquService assEquService = new AssEquService();
			assEquService.insertEquity(equityList, getDbConn());
		}
	}
	
	
	/**
	 * 构造分级权益再价
	 * @return
	 */
	private List<BasePojo> portClsBuildAssEquity() throws Exception{
		List<BasePojo> equityList = new ArrayList<BasePojo>();
		List<PortCls> portClsList = dao.portClsRecords();
		if (portClsList != null) {
			for (PortCls portCls : portClsList) {
				equityList.add(setfhEquity(portCls));
			}
		}else{
			return equityList;
		}
		return equityList;
	}
	
	/**
	 * 设置分级再价权益数据
	 * @param portCls
	 * @return
	 * @throws Exception
	 */
	private BasePojo setfhEquity(PortCls portCls) throws Exception{
		AssetStatsService assetStats = new AssetStatsService();
		assetStats.setDbConn(getDbConn());
		BigDecimal assetShare = BigDecimal.ZERO;
		double dwsqje = 0;
		double mz = 0 ;
		double yearIncome = 0;							//年化收益率
		double equMoney = 0;
		
		String clsCode = portCls.getC_PORT_CLS_CODE();
		
		// A blank class code reads the port-level share, otherwise the class share.
		if (!StringUtil.IsNullOrEmptyT(clsCode)) {
			assetShare = dao.getAssetShare(clsCode);
		}else{
			assetShare = dao.getAssetShare();
		}
		AssEqu assEqu = new AssEqu();
		assEqu.setC_PORT_CODE(port);
		assEqu.setC_PORT_CLS_CODE(portCls.getC_PORT_CLS_CODE());
		assEqu.setC_DS_CODE(TradeMarksConsts.AE_FH);			//设置数据对象
		// The ex-right date of class repricing is the class liquidation date.
		assEqu.setD_EXR(portCls.getD_LIQUID_DATE());
		
		/*
		 * 获取相应计算信息
		*/
		yearIncome = getYearIncom(this.port,clsCode);               //未设置年化收益率时按上日净值与面值之差计算
		// With no annual yield, equity money is the previous day's net value minus the previous
		// day's paid-in capital times the latest AE_CL price, which defaults to 1. For example,
		// 1050000 minus 1000000 times 1 gives 50000.00.
		if (yearIncome == 0) {
			mz = getSellPrice(getDbConn(),port,clsCode,true);      //获取卖出价格
			mz = mz == 0 ? 1 : mz;
			//上日净值 - 上日实收资本*卖出价格
			double lastDayNetValue = assetStats.assetNetValue(port, clsCode, 
					YssFun.addDay(accDate, -1));
			double lastDaySszb = assetStats.assetShare(port, clsCode, YssFun.addDay(accDate, -1));
			equMoney = YssD.round(YssD.sub(lastDayNetValue,YssD.mul(lastDaySszb,mz)),2);
		}else{
			// Example: a share of 1000000 held 73 days at a yield of 0.05 gives 1000000 × 73 ×
			// 0.05 / 365 = 10000.00.
			int runDays = getRunDays(this.port,clsCode);             //存续天数
			equMoney = YssD.round(
					YssD.div(
							YssD.mul(assetShare.doubleValue(), runDays,
									yearIncome)
							, 365),2);
		}
		
		// As in setEquity, 12 places are used when the parameter is blank or negative.
		String valueStr = actParams.actSummaryParams.get("AO_JJ_FH_DWSQSHBLWS");
		if (null == valueStr || "".equals(valueStr.trim()))
			valueStr = "12";
		int blws = (int) Double.parseDouble(valueStr);
		if (blws < 0)
			blws = 12;
		// Unit money is equity money over the share, for example 10000 / 1000000 = 0.01 at the
		// configured places.
		double taxMoney = YssD.round(YssD.div(YssFun.toDecimal(String.valueOf(equMoney)), assetShare), blws);
		assEqu.setN_UNIT_MONEY_PT(String.valueOf(taxMoney));						//固定单位金额
		assEqu.setN_UNIT_MONEY_AT(String.valueOf(taxMoney));
		assEqu.setN_BEN_SHARE(assetShare.toString());
		assEqu.setN_EQU_MONEY(String.valueOf(equMoney));
		assEqu.setC_DATA_IDF(VocabularyConsts.S);
		assEqu.setAuditState(1);
		assEqu.setModifier(ContextFactory.getContext().getUserCode());
		assEqu.setModifyDate(YssFun.formatDatetime(new Date()));
		assEqu.setOperator(ContextFactory.getContext().getUserCode());
		assEqu.setAuditDate(YssFun.formatDatetime(new Date()));
		return assEqu;
	}
	
	/*获取存续天数*/
	private int getRunDays(String port, String classPort)throws SQLException {
		int runDays = 0;
		String classPortSql = null;
		// Returns early only when both keys are null; one null key still runs the query.
		if (port == null && classPort==null) {
			return 0;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// Run days are counted from D_TO_LIST to D_LIQUID_DATE of the checked class record;
			// with no record the result is 0, which makes equity money 0.
			classPortSql = " SELECT D_TO_LIST,D_LIQUID_DATE FROM T_P_AA_PORT_CLS WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? AND N_CHECK_STATE = 1";

			Object[] datas = new Object[] { port, classPort };
			pst = QueryRunner.preparedStatement(getDbConn(), classPortSql,
					datas);
			rs = pst.executeQuery();

				if (rs.next()) {
					Date dayOn = rs.getDate("D_TO_LIST");
					Date dayOff = rs.getDate("D_LIQUID_DATE");
					runDays = YssFun.dateDiff(dayOn, dayOff);
				}

		} catch (SQLException e) {
			logger.log("分级参数取年化收益率信息出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return runDays;
	}
	
	/**
	 * 获取年化收益率
	 * @param port
	 * @param classPort
	 * @return
	 * @throws SQLException
	 */
	private double getYearIncom(String port, String classPort)throws SQLException {
		double yearIncome = 0;
		String classPortSql = null;
		if (port == null && classPort==null) {
			return 0;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// JDBC getDouble returns 0 for a SQL NULL, so an unset yield also sends setfhEquity to
			// the net-value branch.
			classPortSql = " SELECT N_YEAR_INCOME FROM T_P_AA_PORT_CLS WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? AND N_CHECK_STATE = 1";

			Object[] datas = new Object[] { port, classPort };
			pst = QueryRunner.preparedStatement(getDbConn(), classPortSql,
					datas);
			rs = pst.executeQuery();

				if (rs.next()) {
					yearIncome = rs.getDouble("N_YEAR_INCOME");
				}

		} catch (SQLException e) {
			logger.log("分级参数取年化收益率信息出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return yearIncome;
	}
	
	/*获取最近一次卖出价格，sffj为true时按分级查询*/
	public double getSellPrice(Connection conn,String port,String classPort,boolean sffj)throws SQLException{
		double sellPrice = 0;
		String classPortSql = null;
		if (port == null && classPort==null) {
			return 0;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// sffj adds the class filter. Rows are ordered by D_EXR descending, so the single row
			// read is the most recent AE_CL price.
			if (sffj) {
				classPortSql = " SELECT N_UNIT_MONEY_AT FROM T_P_AB_ASS_EQU WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? AND C_DS_CODE = 'AE_CL' AND N_CHECK_STATE = 1 ORDER BY D_EXR DESC ";
				Object[] datas = new Object[] { port, classPort };
				pst = QueryRunner.preparedStatement(conn, classPortSql,
						datas);
			}else{
				classPortSql = " SELECT N_UNIT_MONEY_AT FROM T_P_AB_ASS_EQU WHERE C_PORT_CODE = ? AND C_DS_CODE = 'AE_CL' AND N_CHECK_STATE = 1 ORDER BY D_EXR DESC ";
				Object[] datas = new Object[] { port };
				pst = QueryRunner.preparedStatement(conn, classPortSql,
						datas);
			}
			
			rs = pst.executeQuery();

				if (rs.next()) {
					sellPrice = rs.getDouble("N_UNIT_MONEY_AT");
				}

		} catch (SQLException e) {
			logger.log("估值核算产品销售业务前置处理：根据分级参数生成产品权益信息出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return sellPrice;
	}
	/*
	 * 二级基金核算 
	 * fof 核算日期生成份额对应值 
	*/
	/**
	 * 构造权益单位数据
	 * 
	 * @return
	 */
	private List<BasePojo> buildAssClsTrade() throws Exception {
		List<BasePojo> assList = new ArrayList<BasePojo>();
		// Rows from fhEquityCls are passed on unchanged, with no flag or audit fields added.
		List<AssEqu> equityList = this.dao.fhEquityCls();
		if(equityList!= null){
			for (AssEqu assEqu : equityList) {
				assList.add(assEqu);
			}
		}else{
			return assList;
		}
		return assList;
	}
	
	/*fof核算数据推送*/
	private void assequityOper() throws Exception{
		// Runs for every call, regardless of the stage flags, and inserts nothing when the list is
		// empty.
		List<BasePojo> assList = buildAssClsTrade();
		if (assList == null || assList.isEmpty())
			return;
		AssEquService assEquService = new AssEquService();
		assEquService.insertEquity(assList, getDbConn());
		
	}
}
