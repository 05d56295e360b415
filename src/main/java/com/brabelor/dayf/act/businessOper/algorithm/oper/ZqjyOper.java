/*
 * Computes per-trade accounting values for bond trades of one portfolio on one accounting date:
 * cost and interest splits for buys and subscriptions, face-value cost, and the parts of a
 * principal repayment booked to cost, fair-value change, accrued interest and difference income.
 * It also runs the SQL lookups these figures need against the trade, fixed-income pay-schedule,
 * FIFO-detail and ledger tables. Most list-returning methods yield one entry per input trade in
 * input order, and callers pair entries by index. Everything reads the portfolio, accounting date,
 * parameter maps and connection held by the superclass. calcZqhbFxJeOrSl may store a "RepayAmount"
 * ratio on a trade, which calcZqhbFxGyjz and calcZqhbFxYzj read later, so their call order changes
 * results.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.cache.MktCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.ZqjxEntity;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.businessOper.oper.riskplan.RiskAssetPlanUtil;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.SecStatsHandler;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.fina.report.fifobalchadetail.pojo.FifoSubData;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.para.co.fipay.pojo.FiPay;
import com.brabelor.pub.func.fi.adm.AdmFiHistoryPay;
import com.brabelor.pub.func.fi.adm.AdmFiPerHundredInterest;
import com.brabelor.pub.func.fi.pojo.FiPerHundredInterestBean;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.SecBase;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Uses the inherited port, accDate, actParams, bizElement, logger and getDbConn without declaring
 * them, so every method works for the one portfolio and date set in the constructor.
 */
public class ZqjyOper extends AbAlgorithmOper {

	/**
	 * Both values go to the superclass, and every query and calculation below reads them back
	 * instead of taking them as arguments.
	 */
	public ZqjyOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * Returns the cost part of each subscription trade, which depends on parameter "A0_ZQ_HS_JX".
	 * Under ZQTZ_CB the whole trade amount is cost. Under YSLX_ZQ the per-hundred interest times
	 * quantity, rounded to 2 places, is taken out. Null or empty input gives null, and any other
	 * parameter value gives an empty list. Example: amount 10,050, quantity 100, before-tax
	 * interest 0.5 gives 10,050 - 50.00 = 10,000.
	 */
	public List<Object> calcXzsgZqCb(List<SecTradeEntity> entityPojos) throws Exception {
		List<Object> result = null;
		if (entityPojos == null || entityPojos.size() == 0)
			return result;
		result = new ArrayList<Object>();
		// The key is read exactly as spelled here, so a setting stored under another spelling
		// leaves rzMode null and produces the empty list.
		String rzMode = actParams.actSummaryParams.get("A0_ZQ_HS_JX");
		if (rzMode != null && rzMode.equalsIgnoreCase(AccountItems.ZQTZ_CB.name())) {
			// Under this mode no interest is split off, so calcXzsgZqYslx returns zeros for the
			// same trades.
			for (SecTradeEntity pojo : entityPojos) {
				double zqcb = pojo.getJyje();
				result.add(zqcb);
			}
			return result;
		}
		if (rzMode != null && rzMode.equalsIgnoreCase(AccountItems.YSLX_ZQ.name())) {
			// 调用债券基础销售应收收益接口
			HashMap<String, FiAct> fiActParams = FiParaHandler.getInstance().queryFiActSettings(getDbConn(), port,
					accDate);
			// The settings map is loaded once per call and reused for every trade's interest-mode
			// lookup.
			MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
			SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			for (SecTradeEntity pojo : entityPojos) {
				double zqcb = pojo.getJyje();
				// A security missing from the cache passes a null accrual mode into the
				// interest-mode lookup instead of stopping.
				SecBase secInfo = secCache.getCacheByKey(pojo.getSecCode());
				String actMode = FiParaHandler.getInstance().getFiInterestMode(fiActParams, pojo.getMarket(),
						pojo.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(), pojo.getInvestClass(),
						pojo.getSecCode());
				// The interest date stays null for market types other than OTC and FTM, and the
				// per-hundred lookup is then made with a null date.
				Date hundIntDate = null;
				Mkt mkt = mktCache.getCacheByKey(pojo.getMarket());
				String mktType = mkt.getC_DV_MKT_TYPE();
				// OTC trades use the previous day's per-hundred interest, while FTM trades use the
				// accounting date itself only when "AO_ZQ_HS_XZZQHDRLX" is "1".
				if (mktType.equalsIgnoreCase(VocabularyConsts.OTC)) {
					hundIntDate = YssFun.addDay(accDate, -1);
				} else if (mktType.equalsIgnoreCase(VocabularyConsts.FTM)) {
					if (actParams.actSummaryParams.containsKey("AO_ZQ_HS_XZZQHDRLX")
							&& "1".equals(actParams.actSummaryParams.get("AO_ZQ_HS_XZZQHDRLX"))) {
						hundIntDate = accDate;
					} else {
						hundIntDate = YssFun.addDay(accDate, -1);
					}
				}
				// When no per-hundred row is found, both interest rates become 0, so the cost
				// equals the full trade amount.
				FiPerHundredInterestBean fiHundInt = AdmFiPerHundredInterest.getUnqiueFiHundInt(getDbConn(),
						pojo.getSecCode(), hundIntDate);
				double beforeTax = fiHundInt != null ? fiHundInt.getBeforeTaxInterest() : 0;
				double afterTax = fiHundInt != null ? fiHundInt.getAfterTaxInterest() : 0;
				// The four checks run in turn rather than as else-if, but at most one can match a
				// given mode. Before-tax and NET_PRICE use the before-tax rate, after-tax and
				// NP_ADDTAX use the after-tax rate, and any other mode keeps the full amount as
				// cost.
				if (actMode.equalsIgnoreCase(VocabularyConsts.INTEREST_MODE_BEFORE)) {
					zqcb = YssD.sub(pojo.getJyje(), YssD.round(YssD.mul(pojo.getJysl(), beforeTax), 2));
				}
				if (actMode.equalsIgnoreCase(VocabularyConsts.INTEREST_MODE_AFTER)) {
					zqcb = YssD.sub(pojo.getJyje(), YssD.round(YssD.mul(pojo.getJysl(), afterTax), 2));
				}
				if (actMode.equalsIgnoreCase(VocabularyConsts.NET_PRICE)) {
					zqcb = YssD.sub(pojo.getJyje(), YssD.round(YssD.mul(pojo.getJysl(), beforeTax), 2));
				}
				if (actMode.equalsIgnoreCase(VocabularyConsts.NP_ADDTAX)) {
					zqcb = YssD.sub(pojo.getJyje(), YssD.round(YssD.mul(pojo.getJysl(), afterTax), 2));
				}
				result.add(zqcb);
			}
			return result;
		}
		return result;
	}

	/**
	 * Companion to calcXzsgZqCb that returns the interest part, using the same mode, date and rate
	 * selection. Under YSLX_ZQ the two lists sum to each trade's amount. Example: quantity 100 at
	 * after-tax interest 0.4 gives 40.00 here and amount - 40.00 there. Null or empty input gives
	 * null, and an unknown "A0_ZQ_HS_JX" value gives an empty list.
	 */
	public List<Object> calcXzsgZqYslx(List<SecTradeEntity> entityPojos) throws Exception {
		if (entityPojos == null || entityPojos.isEmpty())
			return null;
		List<Object> result = null;
		result = new ArrayList<Object>();
		String rzMode = actParams.actSummaryParams.get("A0_ZQ_HS_JX");
		if (rzMode != null && rzMode.equalsIgnoreCase(AccountItems.ZQTZ_CB.name())) {
			int size = entityPojos.size();
			for (int i = 0; i < size; i++) {
				// These entries are boxed Integer 0, not Double, so callers must read them as
				// numbers rather than cast them to Double.
				result.add(0);
			}
			return result;
		}
		if (rzMode != null && rzMode.equalsIgnoreCase(AccountItems.YSLX_ZQ.name())) {
			// 调用债券基础销售应收收益接口
			HashMap<String, FiAct> fiActParams = FiParaHandler.getInstance().queryFiActSettings(getDbConn(), port,
					accDate);
			MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
			SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			for (SecTradeEntity pojo : entityPojos) {
				double zqYslx = 0;
				SecBase secInfo = secCache.getCacheByKey(pojo.getSecCode());
				// 根据api规则获取国债信息中利息处理方式
				String actMode = FiParaHandler.getInstance().getFiInterestMode(fiActParams, pojo.getMarket(),
						pojo.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(), pojo.getInvestClass(),
						pojo.getSecCode());
				// Same date rule as in calcXzsgZqCb, so that the cost and interest lists use the
				// same per-hundred row.
				Date hundIntDate = null;
				Mkt mkt = mktCache.getCacheByKey(pojo.getMarket());
				String mktType = mkt.getC_DV_MKT_TYPE();
				if (mktType.equalsIgnoreCase(VocabularyConsts.OTC)) {
					hundIntDate = YssFun.addDay(accDate, -1);
				} else if (mktType.equalsIgnoreCase(VocabularyConsts.FTM)) {
					if (actParams.actSummaryParams.containsKey("AO_ZQ_HS_XZZQHDRLX")
							&& "1".equals(actParams.actSummaryParams.get("AO_ZQ_HS_XZZQHDRLX"))) {
						hundIntDate = accDate;
					} else {
						hundIntDate = YssFun.addDay(accDate, -1);
					}
				}
				FiPerHundredInterestBean fiHundInt = AdmFiPerHundredInterest.getUnqiueFiHundInt(getDbConn(),
						pojo.getSecCode(), hundIntDate);
				double beforeTax = fiHundInt != null ? fiHundInt.getBeforeTaxInterest() : 0;
				double afterTax = fiHundInt != null ? fiHundInt.getAfterTaxInterest() : 0;
				// Each branch rounds quantity times rate to 2 places. A mode outside the four
				// leaves 0.
				if (actMode.equalsIgnoreCase(VocabularyConsts.INTEREST_MODE_BEFORE)) {
					zqYslx = YssD.round(YssD.mul(pojo.getJysl(), beforeTax), 2);
				}
				if (actMode.equalsIgnoreCase(VocabularyConsts.INTEREST_MODE_AFTER)) {
					zqYslx = YssD.round(YssD.mul(pojo.getJysl(), afterTax), 2);
				}
				if (actMode.equalsIgnoreCase(VocabularyConsts.NET_PRICE)) {
					zqYslx = YssD.round(YssD.mul(pojo.getJysl(), beforeTax), 2);
				}
				if (actMode.equalsIgnoreCase(VocabularyConsts.NP_ADDTAX)) {
					zqYslx = YssD.round(YssD.mul(pojo.getJysl(), afterTax), 2);
				}
				result.add(zqYslx);
			}
			return result;
		}
		return result;
	}

	/**
	 * Returns the buy cost of each trade according to the fixed-income accounting mode. NP_ADDTAX
	 * adds the value read through getPrice, FULL_FARE adds the trade income, and NET_PRICE, a null
	 * mode or any other mode keeps the bare trade amount. Example: amount 10,000 with income 120
	 * under FULL_FARE gives 10,120. Null or empty input gives null.
	 */
	public List<Object> calcZqMrcb(List<SecTradeEntity> entityPojos) throws SQLException {
		if (entityPojos == null || entityPojos.isEmpty())
			return null;
		ArrayList<Object> result = null;
		double cjje = 0.0; // 成交金额
		double lx = 0.0; // 利息
		double cjsf = 0.0; // 成交税费
		double mrcb = 0.0; // 买入成本
		// 调用债券基础买入成本接口
		HashMap<String, FiAct> fiActParams = FiParaHandler.getInstance().queryFiActSettings(getDbConn(), port,
				accDate);
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		for (SecTradeEntity onePojo : entityPojos) {
			// Created inside the loop, but because empty input has already returned, the list
			// always exists by the time of trimToSize.
			if (result == null) {
				result = new ArrayList<Object>();
			}
			cjje = onePojo.getJyje();
			lx = onePojo.getIncome();
			cjsf = onePojo.getPrice();
			mrcb = cjje;
			SecBase secInfo = secCache.getCacheByKey(onePojo.getSecCode());
			String actMode = FiParaHandler.getInstance().getFiActMode(fiActParams, onePojo.getMarket(),
					onePojo.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(),
					onePojo.getInvestClass(), onePojo.getSecCode());

			// Together with calcActualIncome, every mode splits the same total: cost plus interest
			// equals trade amount plus income, whichever branch is chosen.
			if (actMode != null) {
				if (actMode.equalsIgnoreCase(VocabularyConsts.NP_ADDTAX)) {
					mrcb = YssD.add(cjje, cjsf);

				} else if (actMode.equalsIgnoreCase(VocabularyConsts.FULL_FARE)) {
					mrcb = YssD.add(cjje, lx);

				} else if (actMode.equalsIgnoreCase(VocabularyConsts.NET_PRICE)) {
					mrcb = cjje;
				}
			}
			result.add(mrcb);
		}
		if (result != null) {
			result.trimToSize();
		}
		return result;
	}

	/**
	 * 计算债券买入利息
	 *
	 * @param entityPojos
	 * @return
	 * @throws SQLException
	 */
	public List<Object> calcZqMrLx(List<SecTradeEntity> entityPojos) throws SQLException {
		// Returns the bought interest of each trade. For cost method "QH_XJXCJS", outside a sell
		// business, it takes either the trade income or the FIFO-detail income sum from xjxcStats.
		// In all other cases the mode-dependent split from calcActualIncome is used. Null or empty
		// input gives null.
		if (entityPojos == null || entityPojos.isEmpty())
			return null;
		ArrayList<Object> result = null;
		double lx = 0.0; // 利息
		double cjsf = 0.0; // 成交税费
		double mrlx = 0.0; // 买入利息
		HashMap<String, FiAct> fiActParams = FiParaHandler.getInstance().queryFiActSettings(getDbConn(), port,
				accDate);
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		for (SecTradeEntity onePojo : entityPojos) {
			// getCbjzfssz must return a non-null string for every trade's variety and market,
			// because equals is called on its result.
			if (actParams.getCbjzfssz(port, onePojo.getSecVariety(), onePojo.getMarket())
					.equals("QH_XJXCJS")
					&& (bizElement == null
							|| !TradeMarksConsts.ZQJY_SELL.equals(bizElement.getBusinessCode().name()))) {
				if (result == null) {
					result = new ArrayList<Object>();
				}
				if (bizElement != null && bizElement.getBusinessCode().name() == "ZQJY_BUY") {
					mrlx = onePojo.getIncome();
					result.add(mrlx);
				} else {
					result.add(xjxcStats(onePojo, AccountItems.YSLX_ZQ.name()));
				}
				// FIFO-costed trades skip the mode lookup below entirely.
				continue;
			}
			if (result == null) {
				result = new ArrayList<Object>();
			}
			lx = onePojo.getIncome();
			cjsf = onePojo.getPrice();
			// The raw income is kept when no accounting mode is configured for the trade.
			mrlx = lx;
			SecBase secInfo = secCache.getCacheByKey(onePojo.getSecCode());
			String actMode = FiParaHandler.getInstance().getFiActMode(fiActParams, onePojo.getMarket(),
					onePojo.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(),
					onePojo.getInvestClass(), onePojo.getSecCode());
			if (actMode != null) {
				mrlx = calcActualIncome(lx, cjsf, actMode);
			}
			result.add(mrlx);
		}
		if (result != null) {
			result.trimToSize();
		}
		return result;
	}

	/**
	 * Gives the interest part matching calcZqMrcb's cost. NP_ADDTAX moves the getPrice amount from
	 * interest into cost, FULL_FARE puts all interest into cost and so returns 0, and NET_PRICE
	 * keeps all interest. An unknown mode returns 0, and a null mode throws. Example: interest 120
	 * and 20 under NP_ADDTAX gives 100, with cost 10,020 for amount 10,000.
	 */
	public double calcActualIncome(double lx, double cjsf, String actMode) {
		double actualIncome = 0.0;
		if (actMode.equalsIgnoreCase(VocabularyConsts.NP_ADDTAX)) {
			actualIncome = YssD.sub(lx, cjsf);
		} else if (actMode.equalsIgnoreCase(VocabularyConsts.FULL_FARE)) {
			actualIncome = 0.0;
		} else if (actMode.equalsIgnoreCase(VocabularyConsts.NET_PRICE)) {
			actualIncome = lx;
		}
		return actualIncome;
	}

	/**
	 * Face-value cost per trade is quantity times the remaining face value per unit on the
	 * accounting date. Example: quantity 100 with remaining face 80 gives 8,000. Null or empty
	 * input gives null.
	 */
	public List<Object> calcZqMzcb(List<SecTradeEntity> entityPojos) throws SQLException, YssException {
		if (entityPojos == null || entityPojos.isEmpty())
			return null;
		List<Object> result = new ArrayList<Object>();
		for (SecTradeEntity onePojo : entityPojos) {
			double remainFaceValue = getZqRemainFaceValue(onePojo.getSecCode(), accDate);
			result.add(YssD.mul(onePojo.getJysl(), remainFaceValue));
		}
		return result;
	}

	/**
	 * Attaches the parameter "AO_ZQ_TYF_001" to every trade. The value does not depend on the
	 * trade, and the map only avoids a second parameter read for a portfolio code already seen.
	 * Null or empty input gives null.
	 */
	public List<Object> isJjzc(List<SecTradeEntity> entityPojos) throws SQLException, YssException {
		if (entityPojos == null || entityPojos.isEmpty())
			return null;
		List<Object> result = null;

		result = new ArrayList<Object>();
		Map<String, String> jjzcMap = new HashMap<String, String>();
		for (SecTradeEntity onePojo : entityPojos) {
			if (!jjzcMap.isEmpty() && jjzcMap.containsKey(onePojo.getPortCode())) {
				result.add(jjzcMap.get(onePojo.getPortCode()));
				continue;
			} else {
				// 是否为基金资产
				String value = actParams.actSummaryParams.get("AO_ZQ_TYF_001");
				jjzcMap.put(onePojo.getPortCode(), value);
				result.add(value);
				continue;
			}
		}
		return result;
	}

	/**
	 * 获取债券当前剩余面值
	 * 
	 * @param secCode
	 *            证券代码
	 * @param markDate
	 *            标记日期
	 * @return 剩余面值
	 * @throws YssException
	 */
	public double getZqRemainFaceValue(String secCode, Date markDate) throws SQLException, YssException {
		double remainFaceValue = 0.0;
		if (secCode == null || markDate == null)
			return remainFaceValue;
		FiPay fiHistoryPay = AdmFiHistoryPay.getUniqueHistoryPay(getDbConn(), secCode, markDate);
		fiHistoryPay = fiHistoryPay == null ? AdmFiHistoryPay.getLastHistoryPay(getDbConn(), secCode) : fiHistoryPay;
		if (fiHistoryPay != null) {
			remainFaceValue = fiHistoryPay.getN_REM_COR().doubleValue();
		}
		return remainFaceValue;
	}

	/**
	 * Returns the cached base record, or null when the bond is not cached. Errors are logged and
	 * rethrown unchanged.
	 */
	public SecBase getFiInfo(String secCode) throws Exception {
		SecBase secInfo = null;
		try {
			SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			secInfo = secCache.getCacheByKey(secCode);
			return secInfo;
		} catch (Exception e) {
			logger.log("核算债券交易算法处理类：获取债券基本信息失败", e);
			throw e;
		}
	}

	/**
	 * 判断一只债券在交易日期是否发生调息
	 *
	 * @param secCode
	 * @param tradeDate
	 * @return
	 * @throws Exception
	 */
	public boolean isAdjustInterest(String secCode, Date tradeDate) throws Exception {
		boolean isAdjustInterest = false;
		// 债券调息有两种计息方式：1.固定利率；2.浮动利率
		if (!getFiInfo(secCode).getC_DV_AI_MOD().equals("FI_FT")
				&& !getFiInfo(secCode).getC_DV_PI_MOD().equals(VocabularyConsts.FLOAT))
			return false;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = " SELECT C_SEC_CODE,D_ADJ,N_COUP_RATE " + " FROM T_D_SV_FI_PAY " + " WHERE N_CHECK_STATE = 1 "
				+ " AND C_SEC_CODE = ? " + " AND D_ADJ <= ? " + " ORDER BY D_ADJ DESC";
		try {
			pst = getDbConn().prepareStatement(sql);
			int i = 0;
			pst.setString(++i, secCode);
			pst.setDate(++i, YssFun.toSqlDate(tradeDate));
			rs = pst.executeQuery();
			double tradeDayRate = 0.0;
			double lastDayRate = 0.0;
			while (rs.next()) {
				// Rows come newest first, so rows dated tradeDate are read before the loop stops
				// at the first earlier row.
				if (YssFun.dateDiff(tradeDate, rs.getDate("D_ADJ")) == 0) {
					tradeDayRate = rs.getDouble("N_COUP_RATE");
				} else {
					lastDayRate = rs.getDouble("N_COUP_RATE");
					break;
				}
			}
			if (tradeDayRate != 0 && tradeDayRate != lastDayRate) {
				isAdjustInterest = true;
			}
			return isAdjustInterest;
		} catch (SQLException e) {
			logger.log("核算债券交易算法处理类：判断一只债券在交易日期是否发生调息失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 判断一只债券在交易日期剩余本金是否有调整
	 *
	 * @param secCode
	 * @param tradeDate
	 * @return
	 * @throws Exception
	 */
	public boolean isAdjustRemCor(String secCode, Date tradeDate) throws Exception {
		boolean isAdjustRemCor = false;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = " SELECT C_SEC_CODE,D_ADJ,N_REM_COR " + " FROM T_D_SV_FI_PAY " + " WHERE N_CHECK_STATE = 1 "
				+ " AND C_SEC_CODE = ? " + " AND D_ADJ <= ? " + " ORDER BY D_ADJ DESC";
		try {
			pst = getDbConn().prepareStatement(sql);
			int i = 0;
			pst.setString(++i, secCode);
			pst.setDate(++i, YssFun.toSqlDate(tradeDate));
			rs = pst.executeQuery();
			double tradeDayRate = 0.0;
			double lastDayRate = 0.0;
			while (rs.next()) {
				if (YssFun.dateDiff(tradeDate, rs.getDate("D_ADJ")) == 0) {
					tradeDayRate = rs.getDouble("N_REM_COR");
				} else {
					lastDayRate = rs.getDouble("N_REM_COR");
					break;
				}
			}
			if (tradeDayRate != 0 && tradeDayRate != lastDayRate) {
				isAdjustRemCor = true;
			}
			return isAdjustRemCor;
		} catch (SQLException e) {
			logger.log("核算债券交易算法处理类：判断一只债券在交易日期剩余本金是否有调整失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 汇总债券到业务日期尚未结算的交易数量（卖出减买入）
	 *
	 * @param portCode
	 *            组合代码
	 * @param accDate
	 *            业务日期
	 * @param secCode
	 *            证券代码
	 * @param investClass
	 *            投资类别
	 * @return 未结算数量
	 * @throws Exception
	 */
	public double getPenultJxrAmount(String portCode, Date accDate, String secCode, String investClass)
			throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		boolean isActInvestClass = false;
		// Mode 1 is the buy-side list and -1 the sell-side list of getBondTradeModes; both are
		// embedded as literal IN lists.
		String inClauseB = SqlWrapper.sqlFieldsCondition(this.getBondTradeModes(1));
		String inClauseS = SqlWrapper.sqlFieldsCondition(this.getBondTradeModes(-1));

		String sql = " SELECT nvl(sum(A.N_TD_AMOUNT),0) as N_TD_AMOUNT,'BUY' as flag "
				+ " FROM T_D_AC_TRADE_IVT A, T_P_SV_SEC_BASE B " + " WHERE A.N_CHECK_STATE = 1 "
				+ " AND A.C_TD_TYPE = 'ZQJY' " + " AND A.C_PORT_CODE = ? " + " AND A.D_TRADE <= ? "
				+ " AND A.D_SETT_DUE > ? " + " AND A.C_DT_CODE IN ( " + inClauseB + ")" + " AND A.C_SEC_CODE = ? "
				+ " AND B.N_CHECK_STATE = 1 " + " AND A.C_SEC_CODE = B.C_SEC_CODE";

		// The optional invest-class filter is appended to each half, so the bind order below must
		// repeat it after each security code.
		if (investClass != null && investClass.trim().length() != 0) {
			isActInvestClass = true;
			sql += " AND A.C_DV_INVEST_CLS = ?";
		}

		sql += " union " + " SELECT nvl(sum(A.N_TD_AMOUNT),0) as N_TD_AMOUNT, 'SELL' as flag "
				+ " FROM T_D_AC_TRADE_IVT A, T_P_SV_SEC_BASE B " + " WHERE A.N_CHECK_STATE = 1 "
				+ " AND A.C_TD_TYPE = 'ZQJY' " + " AND A.C_PORT_CODE = ? " + " AND A.D_TRADE <= ? "
				+ " AND A.D_SETT_DUE > ? " + " AND A.C_DT_CODE IN ( " + inClauseS + ")" + " AND A.C_SEC_CODE = ? "
				+ " AND B.N_CHECK_STATE = 1 " + " AND A.C_SEC_CODE = B.C_SEC_CODE";
		if (investClass != null && investClass.trim().length() != 0) {
			isActInvestClass = true;
			sql += " AND A.C_DV_INVEST_CLS = ?";
		}
		double sumAmount = 0.0;
		try {
			// Parameters are bound in SQL text order: portfolio, date, date, security and optional
			// class for the buy half, then the same again for the sell half.
			pst = getDbConn().prepareStatement(sql);
			int i = 0;
			pst.setString(++i, portCode); // port of C_PORT_CODE
			pst.setDate(++i, YssFun.toSqlDate(accDate));
			pst.setDate(++i, YssFun.toSqlDate(accDate));
			pst.setString(++i, secCode);
			if (isActInvestClass) {
				pst.setString(++i, investClass);
			}
			pst.setString(++i, portCode); // port of C_PORT_CODE
			pst.setDate(++i, YssFun.toSqlDate(accDate));
			pst.setDate(++i, YssFun.toSqlDate(accDate));
			pst.setString(++i, secCode);
			if (isActInvestClass) {
				pst.setString(++i, investClass);
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				// BUY rows are subtracted and SELL rows added, so a net long unsettled position
				// gives a negative result.
				if (rs.getString("flag").equals("BUY")) {
					sumAmount = YssD.sub(sumAmount, rs.getDouble("N_TD_AMOUNT"));
				} else {
					sumAmount = YssD.add(sumAmount, rs.getDouble("N_TD_AMOUNT"));
				}
			}
		} catch (SQLException e) {
			logger.log(e.getMessage());

			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}

		return sumAmount;
	}

	/**
	 * 判断一只债券是否已经最后一次计息
	 *
	 * @param secCode
	 * @param tradeDate
	 * @return
	 * @throws Exception
	 */
	public boolean isEndInterest(String secCode, Date tradeDate) throws Exception {
		boolean isEndInterest = false;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = " SELECT '1' " + " FROM T_D_SV_FI_PAY " + " WHERE N_CHECK_STATE = 1 " + " AND C_SEC_CODE = ? "
				+ " AND D_END = ? ";
		try {
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, secCode);
			pst.setDate(2, YssFun.toSqlDate(tradeDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				isEndInterest = true;
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return isEndInterest;
	}

	/**
	 * 统计债券在核算日期当天的交易
	 *
	 * @param portCode
	 * @param accDate
	 * @param conditionExample
	 * @param tradeModes
	 * @return
	 * @throws SQLException
	 */
	public List<SecTradeEntity> getBondCurrentDayTrade(String portCode, Date accDate, SecTradeEntity conditionExample,
			List<String> tradeModes) throws SQLException {
		List<SecTradeEntity> bondTrades = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String inClause = SqlWrapper.sqlFieldsCondition(tradeModes);
		String sql = " SELECT A.N_TD_AMOUNT,A.N_INCOME,A.N_SETT_MONEY_FIRST,A.N_TD_PRICE,A.C_DT_CODE,"
				+ "B.C_SEC_VAR_CODE,B.C_MKT_CODE,A.D_TRADE,A.D_SETT_DUE " + " FROM T_D_AC_TRADE_IVT A , T_P_SV_SEC_BASE B"
				+ " WHERE A.N_CHECK_STATE = 1 " + " AND A.C_TD_TYPE = 'ZQJY' " + " AND A.C_PORT_CODE = ? "
				+ " AND A.D_TRADE = ? " + " AND A.C_DT_CODE IN (" + inClause + ")" + " AND A.C_DT_CODE <> 'ZQJY_FX' "
				+ " AND A.C_SEC_CODE = ? " + " AND B.N_CHECK_STATE = 1 " + " AND A.C_SEC_CODE = B.C_SEC_CODE";
		boolean isActInvestClass = false;
		// Each optional filter appends a placeholder and sets a flag, and the binding block below
		// checks the flags in the same order so positions line up.
		if (conditionExample.getInvestClass() != null && conditionExample.getInvestClass().trim().length() != 0) {
			isActInvestClass = true;
			sql += " AND A.C_DV_INVEST_CLS = ?";
		}
		boolean isActIssueMode = false;
		if (conditionExample.getIssueMode() != null && conditionExample.getIssueMode().trim().length() != 0) {
			isActIssueMode = true;
			sql += " AND A.C_DV_ISSUE_MODE = ?";
		}
		boolean isActTradeAttribute = false;
		if (conditionExample.getTradeAttribute() != null && conditionExample.getTradeAttribute().trim().length() != 0) {
			isActTradeAttribute = true;
			sql += " AND A.C_DTA_CODE = ?";
		}
		try {
			pst = getDbConn().prepareStatement(sql);
			int i = 0;
			pst.setString(++i, portCode); // port of C_PORT_CODE
			pst.setDate(++i, YssFun.toSqlDate(accDate));
			pst.setString(++i, conditionExample.getSecCode());
			if (isActInvestClass) {
				pst.setString(++i, conditionExample.getInvestClass());
			}
			if (isActIssueMode) {
				pst.setString(++i, conditionExample.getIssueMode());
			}
			if (isActTradeAttribute) {
				pst.setString(++i, conditionExample.getTradeAttribute());
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				if (bondTrades == null)
					bondTrades = new ArrayList<SecTradeEntity>();
				SecTradeEntity singleBondTrade = new SecTradeEntity();
				// Quantity is read with getLong, so any fractional part of N_TD_AMOUNT is dropped.
				singleBondTrade.setJysl(rs.getLong("N_TD_AMOUNT"));
				singleBondTrade.setIncome(rs.getDouble("N_INCOME"));
				singleBondTrade.setSqQsk(rs.getDouble("N_SETT_MONEY_FIRST"));
				singleBondTrade.setPrice(rs.getDouble("N_TD_PRICE"));
				singleBondTrade.setTradeMode(rs.getString("C_DT_CODE"));
				singleBondTrade.setTradeDate(rs.getDate("D_TRADE"));
				singleBondTrade.setDueSettleDate(rs.getDate("D_SETT_DUE"));
				singleBondTrade.setMarket(rs.getString("C_MKT_CODE"));
				singleBondTrade.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				bondTrades.add(singleBondTrade);
			}
			return bondTrades;
		} catch (SQLException e) {
			logger.log("核算债券交易算法处理类：统计证券到核算日期未结算的交易失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 统计债券到核算日期未结算的交易
	 *
	 * @param portCode
	 * @param accDate
	 * @param conditionExample
	 * @param tradeModes
	 * @return
	 * @throws SQLException
	 */
	public List<SecTradeEntity> getBondUnSettledTrade(String portCode, Date accDate, SecTradeEntity conditionExample,
			List<String> tradeModes) throws SQLException {
		List<SecTradeEntity> bondTrades = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String inClause = SqlWrapper.sqlFieldsCondition(tradeModes);
		String sql = " SELECT A.N_TD_AMOUNT,A.N_INCOME,A.N_SETT_MONEY_FIRST,A.N_TD_PRICE,A.C_DT_CODE,"
				+ " B.C_SEC_VAR_CODE,B.C_MKT_CODE,A.D_TRADE,A.D_SETT_DUE " + " , B.C_DV_AI_MOD, A.C_DV_INVEST_CLS"
				+ " FROM T_D_AC_TRADE_IVT A, T_P_SV_SEC_BASE B " + " WHERE A.N_CHECK_STATE = 1 "
				+ " AND A.C_TD_TYPE = 'ZQJY' " + " AND A.C_PORT_CODE = ? " + " AND A.D_TRADE <= ? "
				+ " AND A.D_SETT_DUE > ? " + " AND A.C_DT_CODE IN (" + inClause + ")" + " AND A.C_SEC_CODE = ? "
				+ " AND B.N_CHECK_STATE = 1 " + " AND A.C_SEC_CODE = B.C_SEC_CODE";
		boolean isActInvestClass = false;
		if (conditionExample.getInvestClass() != null && conditionExample.getInvestClass().trim().length() != 0) {
			isActInvestClass = true;
			sql += " AND A.C_DV_INVEST_CLS = ?";
		}
		boolean isActIssueMode = false;
		if (conditionExample.getIssueMode() != null && conditionExample.getIssueMode().trim().length() != 0) {
			isActIssueMode = true;
			sql += " AND A.C_DV_ISSUE_MODE = ?";
		}
		boolean isActTradeAttribute = false;
		if (conditionExample.getTradeAttribute() != null && conditionExample.getTradeAttribute().trim().length() != 0) {
			isActTradeAttribute = true;
			sql += " AND A.C_DTA_CODE = ?";
		}
		try {
			pst = getDbConn().prepareStatement(sql);
			int i = 0;
			pst.setString(++i, portCode); // port of C_PORT_CODE
			pst.setDate(++i, YssFun.toSqlDate(accDate));
			pst.setDate(++i, YssFun.toSqlDate(accDate));
			pst.setString(++i, conditionExample.getSecCode());
			if (isActInvestClass) {
				pst.setString(++i, conditionExample.getInvestClass());
			}
			if (isActIssueMode) {
				pst.setString(++i, conditionExample.getIssueMode());
			}
			if (isActTradeAttribute) {
				pst.setString(++i, conditionExample.getTradeAttribute());
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				if (bondTrades == null)
					bondTrades = new ArrayList<SecTradeEntity>();
				SecTradeEntity singleBondTrade = new SecTradeEntity();
				singleBondTrade.setJysl(rs.getLong("N_TD_AMOUNT"));
				singleBondTrade.setIncome(rs.getDouble("N_INCOME"));
				singleBondTrade.setSqQsk(rs.getDouble("N_SETT_MONEY_FIRST"));
				singleBondTrade.setPrice(rs.getDouble("N_TD_PRICE"));
				singleBondTrade.setTradeMode(rs.getString("C_DT_CODE"));
				singleBondTrade.setTradeDate(rs.getDate("D_TRADE"));
				singleBondTrade.setDueSettleDate(rs.getDate("D_SETT_DUE"));
				singleBondTrade.setMarket(rs.getString("C_MKT_CODE"));
				singleBondTrade.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				singleBondTrade.setSecCodeTag(rs.getString("C_DV_AI_MOD"));
				singleBondTrade.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
				bondTrades.add(singleBondTrade);
			}
			return bondTrades;
		} catch (SQLException e) {
			logger.log("核算债券交易算法处理类：统计证券到核算日期未结算的交易失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 汇总债券尚未合计的数据
	 *
	 * @param unSettledTrade
	 * @param bondActMode
	 * @param actItems
	 * @return
	 */
	public double[] sumBondUnAcceptedTrade(List<SecTradeEntity> unSettledTrade, String bondActMode, String[] actItems, boolean bool) {
		double[] bondItems = null;
		if (unSettledTrade == null || unSettledTrade.isEmpty())
			return null;
		double wjsSl = 0.0; // 未结算数量
		double wjsLx = 0.0; // 未结算利息
		double wjsYzj = 0.0; // 未结算应计利息

		bondItems = new double[actItems.length];
		for (SecTradeEntity unSettled : unSettledTrade) {
			for (int i = 0; i < actItems.length; i++) {
				if (actItems[i].equals(AccountItems.ZQTZ_CB.name())) // 债券投资成本
				{
					wjsSl = YssD.add(wjsSl, unSettled.getJysl());
					bondItems[i] = wjsSl;
				} else if (actItems[i].equals(AccountItems.YSLX_ZQ.name())) // 应收利息债券
				{
					double lx = calcActualIncome(unSettled.getIncome(), unSettled.getPrice(), bondActMode);
					wjsLx = YssD.add(wjsLx, lx);
					bondItems[i] = wjsLx;
				} else if (actItems[i].equals(AccountItems.ZQTZ_YZJ.name())) // 债券应计利息
				{
					wjsYzj = YssD.add(wjsYzj, unSettled.getSqQsk());
					// With bool true, buy, issue, subscription or transfer-in trades of invest
					// class KGCSL or CYDQL whose accrual mode is "FI_DC" also add their actual
					// income to the accrued-interest total.
					if((TradeMarksConsts.ZQJY_BUY.equals(unSettled.getTradeMode())
							||TradeMarksConsts.ZQJY_FX.equals(unSettled.getTradeMode())
							|| TradeMarksConsts.ZQJY_SH.equals(unSettled.getTradeMode())
							|| TradeMarksConsts.ZQJY_ZR.equals(unSettled.getTradeMode()))
							&& !StringUtil.IsNullOrEmpty(unSettled.getInvestClass())
							&& (TradeMarksConsts.KGCSL.equals(unSettled.getInvestClass())
								|| TradeMarksConsts.CYDQL.equals(unSettled.getInvestClass()))
							&& !StringUtil.IsNullOrEmpty(unSettled.getSecCodeTag())
							&&"FI_DC".equals(unSettled.getSecCodeTag())
							&& bool){
							wjsYzj = YssD.add(wjsYzj, calcActualIncome(unSettled.getIncome(), unSettled.getPrice(), bondActMode));
					}
						bondItems[i] = wjsYzj;
				}
			}
		}
		return bondItems;
	}

	/**
	 * Same totals with the extra accrued-interest condition switched off, so ZQTZ_YZJ counts
	 * first-settlement money only.
	 */
	public double[] sumBondUnAcceptedTrade(List<SecTradeEntity> unSettledTrade, String bondActMode, String[] actItems) {
		return sumBondUnAcceptedTrade(unSettledTrade,bondActMode,actItems,false);
	}
	
	/**
	 * Returns the trade-mode list for a direction. 1 is buy-like including ZQJY_FX, -1 is
	 * sell-like, and 2 is buy-like plus the two PZZQ modes but without ZQJY_FX. Any other value
	 * gives an empty list, which would leave the IN clauses built from it with nothing to match.
	 */
	public List<String> getBondTradeModes(int inOrOut) {
		List<String> tradeModes = new ArrayList<String>();
		// 正向交易方式
		if (inOrOut == 1) {
			tradeModes.add(TradeMarksConsts.ZQJY_BUY);
			tradeModes.add(TradeMarksConsts.ZQJY_FX);
			tradeModes.add(TradeMarksConsts.ZQJY_SH);
			tradeModes.add(TradeMarksConsts.ZQJY_ZR);
			tradeModes.add(TradeMarksConsts.RZRQ_MR);

		}
		// 反向交易方式
		else if (inOrOut == -1) {
			tradeModes.add(TradeMarksConsts.ZQJY_SELL);
			tradeModes.add(TradeMarksConsts.ZQJY_CX);
			tradeModes.add(TradeMarksConsts.ZQJY_HS);
			tradeModes.add(TradeMarksConsts.ZQJY_DF);
			tradeModes.add(TradeMarksConsts.ZQJY_CQ);
			tradeModes.add(TradeMarksConsts.RZRQ_MC);
		}
		else if (inOrOut == 2){
			tradeModes.add(TradeMarksConsts.ZQJY_BUY);
			tradeModes.add(TradeMarksConsts.ZQJY_SH);
			tradeModes.add(TradeMarksConsts.ZQJY_ZR);
			tradeModes.add(TradeMarksConsts.ZQJY_PZZQ);
			tradeModes.add(TradeMarksConsts.RZRQ_PZZQ);
			tradeModes.add(TradeMarksConsts.RZRQ_MR);
		}

		return tradeModes;
	}

	/**
	 * 统计债券业务的会计余额
	 *
	 * @param statsCondition
	 * @param statsDate
	 * @param actItems
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public double[] statsBondActItemsStock(SecStatsCondition statsCondition, Date statsDate, String[] actItems)
			throws SQLException, YssException {
		double[] balanceItems = new double[actItems.length];
		for (int i = 0; i < actItems.length; i++) {
			String actItem = actItems[i];
			ArithResult result = AdmStockStats.statsActItemBalance(getDbConn(), port, null, statsDate, actItem,
					statsCondition, actParams.actLevel.get(actItem));
			double balance = 0.0;
			if (actItem.equals(AccountItems.ZQTZ_CB.name())) {
				balance = result != null ? result.getAmount().doubleValue() : 0;
			} else {
				balance = result != null ? result.getOrigMoney() : 0;
			}
			balanceItems[i] = balance;
		}
		return balanceItems;
	}

	/**
	 * Uses the due-date before- and after-tax values when the accrual date is the bond's last
	 * accrual end (isEndInterest), and the regular values otherwise, then picks one of them by
	 * interest mode.
	 */
	public double choosePerHundredInterest(FiPerHundredInterestBean hundInterest, String interestMode) throws Exception {
		double perHundredInterest = 0.0;
		if (isEndInterest(hundInterest.getSecCode(), hundInterest.getAccrualDate())) {
			perHundredInterest = choosePerHundredInterest(interestMode, hundInterest.getBeforeTaxInterestDue(),
					hundInterest.getAfterTaxInterestDue());
		} else {
			perHundredInterest = choosePerHundredInterest(interestMode, hundInterest.getBeforeTaxInterest(),
					hundInterest.getAfterTaxInterest());
		}
		return perHundredInterest;
	}

	/**
	 * Before-tax mode or a null mode returns the before-tax value, and after-tax mode returns the
	 * after-tax value. A non-null mode matching neither returns 0.
	 */
	public double choosePerHundredInterest(String interestMode, double beforeTaxPerHundInt, double afterTaxPerHundInt) {
		double perHundInt = 0.0;
		if (interestMode != null) {
			if (interestMode.equalsIgnoreCase(VocabularyConsts.INTEREST_MODE_BEFORE))
			{
				perHundInt = beforeTaxPerHundInt;
			}
			else if (interestMode.equalsIgnoreCase(VocabularyConsts.INTEREST_MODE_AFTER)) {
				perHundInt = afterTaxPerHundInt;
			}
		} else {
			perHundInt = beforeTaxPerHundInt;
		}
		return perHundInt;
	}

	/**
	 * 产生分项号
	 *
	 * @param zqTradePojos
	 * @throws Exception
	 */
	public void creatFxjFee(List<SecTradeEntity> zqTradePojos) throws Exception {
		if (zqTradePojos == null || zqTradePojos.isEmpty()) {
			return;
		} else {
			String dtCode = zqTradePojos.get(0).getTradeDtCode();
			if (dtCode.equals(TradeMarksConsts.ZQJY_SELL)) {
				creatZqFxjFee(zqTradePojos);
			} else {
				return;
			}
		}
	}

	/**
	 * 产生债券交易分项号
	 * 
	 * @param zqTradePojos
	 * @throws Exception
	 */
	private void creatZqFxjFee(List<SecTradeEntity> zqTradePojos) throws Exception {
		List<Object> mzcbList = this.calcZqMzcb(zqTradePojos);
		List<Object> mclxList = this.calcZqMrLx(zqTradePojos);
		int i = 0;
		for (SecTradeEntity secTrade : zqTradePojos) {
			// 清算款
			double qsk = secTrade.getQsk();
			double sqQsk = secTrade.getSqQsk();

			// 面值成本
			double mzcb = 0;
			if (mzcbList.get(i) != null) {
				mzcb = (Double) mzcbList.get(i);
			}
			// 买入利息
			double mclx = 0;
			if (mclxList.get(i) != null) {
				mclx = (Double) mclxList.get(i);
			}
			// 其他费用
			String[] feeCodeStrs = new String[] { "YFL_YJ", "ZQL_YHSXF", "ZQL_JSFWF",
					"ZQL_JYSXF", "ZQL_JYSXF_SQS", "ZQL_JSFWF_SQS" };
			double feeMoney = RiskAssetPlanUtil.sumByFeeCode(secTrade, feeCodeStrs);
			double money = qsk - mzcb - mclx - sqQsk - feeMoney;
			FeeBean feeInfo = null;
			// An existing FeeBean is reused, so fees already on the trade survive and only YFL_FXJ
			// and its currency are set.
			if (secTrade.getFeeInfo() == null) {
				feeInfo = new FeeBean();
			} else {
				feeInfo = secTrade.getFeeInfo();
			}
			feeInfo.putFee(FeeConsts.YFL_FXJ, money);
			feeInfo.putCurFee(FeeConsts.YFL_FXJ, secTrade.getCury());
			secTrade.setFeeInfo(feeInfo);
			i++;
		}
	}

	/**
	 * 计算债券还本付息的分项号公允价值变动
	 *
	 */
	public List<Object> calcZqhbFxGyjz(List<SecTradeEntity> zqTradePojos) throws Exception {
		List<Object> result = new ArrayList<Object>();
		SecBase secBase = null;
		double money = 0.0;
		// 返回单债券在核算日期的所有的行权、还本信息，没有返回空
		HashMap<String, FiPay> payMap = this.querySecFiPayWhenIsHbfx(port, accDate);
		if (payMap == null) {
			result.add(0);
			return result;
		}
		for (SecTradeEntity secTrade : zqTradePojos) {
			money = 0.0;
			// 证券代码
			String secCode = secTrade.getSecCode();
			// 返回债券在业务日期的行权、付息
			FiPay equity = payMap.get(secCode);
			// 返回业务日期上一个付息周期的债券历史付息
			FiPay recentlyFiPay = this.querySecRecentlyFiPay(secCode, accDate);
			// 返回证券当前持仓和执行结果
			List<SecStatsPojo> statsPojoList = SecStatsHandler.getInstance().statsSecStock(getDbConn(), port, accDate,
					secCode, AccountItems.ZQTZ_GYBD.name());
			// No ZQ_GYBD position for the bond means nothing to release, so the trade gets 0.
			if (statsPojoList == null || statsPojoList.isEmpty()) {
				result.add(YssD.round(money, 2));
				continue;
			}
			// 有行权、还本信息时才计算
			if (equity != null) {
				// 获取债券基础数据（单债券的基础数据）
				SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
				secBase = secCache.getCacheByKey(secCode);
				if (secBase == null) {
					result.add(YssD.round(money, 2));
					continue;
				} else {
					// 还本情况为“无”，结息调息都没有的时候
					if (recentlyFiPay == null) {
						recentlyFiPay = new FiPay();
						recentlyFiPay.setN_REM_COR(BigDecimal.valueOf(Double.valueOf(secBase.getN_FV_ISSUE())));
					}
					// Only bond varieties with the trade's invest class count. money is
					// reassigned, not added, so with several matching positions the last one
					// decides.
					for (SecStatsPojo statsPojo : statsPojoList) {
						// 只对债券进行统计
						if (statsPojo.getSecVariety().startsWith("ZQ")
								&& statsPojo.getInvestClass().equals(secTrade.getInvestClass())) {
							// The trade balance is subtracted only when both balances are
							// present.
							ArithResult zqtzStock = AdmStockStats.statsActItemBalance(getDbConn(), port, null, accDate,
									AccountItems.ZQTZ_GYBD.name(), statsPojo,
									actParams.actLevel.get(AccountItems.ZQTZ_CB.name()));
							ArithResult zqtzStock3 = hbfxTradeBlance(getDbConn(), port, null, accDate,
									AccountItems.ZQTZ_GYBD.name(), statsPojo,
									actParams.actLevel.get(AccountItems.ZQTZ_CB.name()));
							// Balance movements from buy and sell trades after the registration
							// date (hbfxTradeBlance) are removed, so only holdings at registration
							// share in the repayment.
							if (zqtzStock3 != null && zqtzStock != null) {
								zqtzStock.setAmount(
										new BigDecimal(zqtzStock.getAmount().doubleValue() - zqtzStock3.getAmount().doubleValue()));
								zqtzStock.setOrigMoney(zqtzStock.getOrigMoney() - zqtzStock3.getOrigMoney());
								zqtzStock.setPortMoney(zqtzStock.getPortMoney() - zqtzStock3.getPortMoney());
							}
							// 无行权或还本时，按剩余本金的变动比例计算
							if (0 == YssD.sub(equity.getN_REPAY_AMOUNT(), BigDecimal.ZERO)) {
								//收益凭证无还本
								money = YssD.mul(YssD.div(YssD.sub(
												Double.valueOf(String.valueOf(recentlyFiPay.getN_REM_COR()))
														.doubleValue(),
												Double.valueOf(String.valueOf(equity.getN_REM_COR())).doubleValue()),
										Double.valueOf(String.valueOf(recentlyFiPay.getN_REM_COR())).doubleValue()),  zqtzStock != null ? zqtzStock.getOrigMoney() : 0);
							} else {
								// 有行权、还本时，按还本比例计算
								//收益凭证有还本，还本金额占比在交易输单特殊数据拉出
								double bl = Double.valueOf(String.valueOf(equity.getN_REPAY_AMOUNT()));
								// A ratio stored by calcZqhbFxJeOrSl on the same trade overrides
								// the pay row's repayment amount, so running that method first
								// changes this result.
								if (secTrade.getActKeyWords().containsKeyWord("RepayAmount")) {
									bl = Double.parseDouble(secTrade.getActKeyWords().getKeyWord("RepayAmount").toString());
								}
								money = YssD.mul(bl,
										zqtzStock != null ? zqtzStock.getOrigMoney() : 0);

							}
						}
					}
					result.add(YssD.round(money, 2));
					continue;
				}

			} else {
				result.add(YssD.round(money, 2));
				continue;
			}
		}
		return result;
	}

	/**
	 * Computes the cost amount released by a principal repayment for each trade. FIFO-costed
	 * trades take the FIFO cost sum instead. Positions are measured at the previous day's ZQTZ_CB
	 * balance net of trades after registration. "AO_ZQ_HS_ZQHB" equal to ZHEN chooses money-ratio
	 * formulas; otherwise principal-times-quantity formulas are used. A trade without a position
	 * or cached base record gets 0.
	 */
	public List<Object> calcZqhbFxJeOrSl(List<SecTradeEntity> zqTradePojos) throws Exception {
		List<Object> result = new ArrayList<Object>();
		SecBase secBase = null;
		double money = 0.0;
		double amount = 0.0;
		String hbparam = actParams.actSummaryParams.get("AO_ZQ_HS_ZQHB");
		// 返回单债券在核算日期的所有的行权、还本信息，没有返回空
		HashMap<String, FiPay> payMap = this.querySecFiPayWhenIsHbfx(port, accDate);
		// 根据每个交易的证券的分项号交易金额计算
		for (SecTradeEntity secTrade : zqTradePojos) {
			if(actParams.getCbjzfssz(port, secTrade.getSecVariety(), secTrade.getMarket()).equals("QH_XJXCJS")){
				result.add(YssD.round(xjxcStats(secTrade, AccountItems.ZQTZ_CB.name()),2));
				continue;
			}
			// With no pay events the method appends one 0 and returns at once, so the list ends at
			// that trade and later trades get no entry.
			if (payMap == null) {
				result.add(0);
				return result;
			}
			money = 0.0;
			amount = 0.0;
			// 证券代码
			String secCode = secTrade.getSecCode();
			// 返回债券在业务日期的行权、付息
			FiPay equity = null;
			if (payMap != null) {
				equity = payMap.get(secCode);
			}
			// 返回业务日期上一个付息周期的债券历史付息
			FiPay recentlyFiPay = this.querySecRecentlyFiPay(secCode, accDate);
			// 返回证券当前持仓和执行结果
			List<SecStatsPojo> statsPojoList = SecStatsHandler.getInstance().statsSecStock(getDbConn(), port, accDate,
					secCode, AccountItems.ZQTZ_CB.name());
			if (statsPojoList == null || statsPojoList.isEmpty()) {
				result.add(YssD.round(money, 2));
				continue;
			}
			// 获取债券基础数据（单债券的基础数据）
			SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			secBase = secCache.getCacheByKey(secCode);
			if (secBase == null) {
				result.add(YssD.round(money, 2));
				continue;
			}
			// 还本情况为“无”，结息调息都没有的时候
			if (recentlyFiPay == null) {
				recentlyFiPay = new FiPay();
				recentlyFiPay.setN_REM_COR(BigDecimal.valueOf(Double.valueOf(secBase.getN_FV_ISSUE())));
			}
			for (SecStatsPojo statsPojo : statsPojoList) {
				// 只对债券进行统计
				if (statsPojo.getSecVariety().startsWith("ZQ")
						&& statsPojo.getInvestClass().equals(secTrade.getInvestClass())) {
					ArithResult zqtzStock = AdmStockStats.statsActItemBalance(getDbConn(), port, null,
							YssFun.addDay(accDate, -1), AccountItems.ZQTZ_CB.name(), statsPojo,
							actParams.actLevel.get(AccountItems.ZQTZ_CB.name()));
					ArithResult zqtzStock2 = hbfxTradeBlance(getDbConn(), port, null, accDate,
							AccountItems.ZQTZ_CB.name(), statsPojo,
							actParams.actLevel.get(AccountItems.ZQTZ_CB.name()));
					if (zqtzStock2 != null && zqtzStock != null) {
						zqtzStock.setAmount(
								new BigDecimal(zqtzStock.getAmount().doubleValue() - zqtzStock2.getAmount().doubleValue()));
						zqtzStock.setOrigMoney(zqtzStock.getOrigMoney() - zqtzStock2.getOrigMoney());
						zqtzStock.setPortMoney(zqtzStock.getPortMoney() - zqtzStock2.getPortMoney());
					}
					// Without a pay event the trade's share of the position is released. Example:
					// quantity 20 of 100 held with balance 10,000 gives 0.2 x 10,000 = 2,000. A
					// zero quantity or position gives 0.
					if (equity == null) {// 若没查到付息信息——还本没有，结息没有，利润的债券
						double bl = 0.0;
						if (0 != secTrade.getJysl() && zqtzStock != null
								&& 0 != zqtzStock.getAmount().doubleValue()) {
							bl = YssD.div(secTrade.getJysl(), zqtzStock.getAmount().doubleValue());
						}
						money = YssD.mul(bl,  zqtzStock != null ? zqtzStock.getOrigMoney() : 0);
					} else {
						// The trade quantity is used when present; otherwise the held quantity
						// times the repayment amount, rounded down.
						if (0 != secTrade.getJysl()) {
							amount = secTrade.getJysl();
						} else {
							double repayAmount = Double.valueOf(String.valueOf(equity.getN_REPAY_AMOUNT())).doubleValue();
							amount = Math.floor(YssD.mul(
									zqtzStock != null ? zqtzStock.getAmount().doubleValue() : 0,
									repayAmount));
						}
						// 无行权或还本时，按剩余本金的变动计算
						if (0 == YssD.sub(equity.getN_REPAY_AMOUNT(), BigDecimal.ZERO)) {// 收益凭证：无本金付息
							// Zero repayment: under ZHEN the remaining-principal ratio scales the
							// money balance; otherwise the principal drop per unit times held
							// quantity is used. Example: 100 to 80 with 50 held gives 20 x 50 =
							// 1,000.
							if (hbparam != null && hbparam.equals(VocabularyConsts.ZHEN)) {
								money = YssD.mul(YssD.div(YssD.sub(
												Double.valueOf(String.valueOf(recentlyFiPay.getN_REM_COR()))
														.doubleValue(),
												Double.valueOf(String.valueOf(equity.getN_REM_COR())).doubleValue()),
										Double.valueOf(String.valueOf(recentlyFiPay.getN_REM_COR())).doubleValue()), zqtzStock != null ? zqtzStock.getOrigMoney() : 0);
							}  else {
								money = YssD.mul(
										YssD.sub(
												Double.valueOf(String.valueOf(recentlyFiPay.getN_REM_COR()))
														.doubleValue(),
												Double.valueOf(String.valueOf(equity.getN_REM_COR())).doubleValue()),
												zqtzStock != null ? zqtzStock.getAmount().doubleValue() : 0);
							}
						}//收益凭证：有本金付息
						else {
							// Stores the ratio once per trade under "RepayAmount" (quantity over
							// position, or the repayment amount) for calcZqhbFxGyjz and
							// calcZqhbFxYzj to reuse.
							if(!secTrade.getActKeyWords().containsKeyWord("RepayAmount")){
								double	bl = Double.valueOf(String.valueOf(equity.getN_REPAY_AMOUNT()));
								if (0 != secTrade.getJysl()
										&& zqtzStock != null && 0 != zqtzStock.getAmount().doubleValue()) {
									bl = YssD.div(secTrade.getJysl(), zqtzStock.getAmount().doubleValue());
								}
								secTrade.getActKeyWords().putKeyWord("RepayAmount",bl);
							}
							if (hbparam != null && hbparam.equals(VocabularyConsts.ZHEN)) {
								double	bl = Double.valueOf(String.valueOf(equity.getN_REPAY_AMOUNT()));
								if (0 != secTrade.getJysl()
										&& zqtzStock != null && 0 != zqtzStock.getAmount().doubleValue()) {
									bl = YssD.div(secTrade.getJysl(), zqtzStock.getAmount().doubleValue());
								}
								money = YssD.mul(
								bl, zqtzStock != null ? zqtzStock.getOrigMoney() : 0);
							} else {
								// Outside ZHEN the release is current remaining principal times
								// quantity. Example: 80 x 20 = 1,600.
								money = YssD.mul(Double.valueOf(String.valueOf(equity.getN_REM_COR())).doubleValue(),
										amount);
							}
						}
					}
				}
			}
			result.add(YssD.round(money, 2));
		}
		return result;
	}

	/**
	 * 返回核算业务日期上一个付息周期有付息信息的债券历史付息
	 * @param port
	 * @param accDate
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String,FiPay> querySecFiPayWhenIsHbfx(String port,Date accDate) throws  SQLException {
		HashMap<String,FiPay> pHashMap = null;
		StringBuffer sqlBuffer = new StringBuffer();
		FiPay fiPay = null;
		String jjrsql = "D_ADJ";
		if (VocabularyConsts.ZQ_HBFX_XYGZR.equals(actParams.actSummaryParams.get("AO_ZQ_HS_HBFX"))){
			jjrsql = "getday_sec(C_SEC_CODE,D_ADJ-1,1,'W')";
		}
		// The three date conditions here, three in the earlier-row subquery and three in the
		// security-base subquery make up the nine accDate parameters bound below.
		sqlBuffer.append(" SELECT * "+
					" FROM T_D_SV_FI_PAY A "+" where A.N_CHECK_STATE = 1 "+"AND A.D_ADJ BETWEEN ?-30 and ? and "+jjrsql+" = ? ");
		//取上周期有利息信息或者债券账面价值和初始价值不一致的
		sqlBuffer.append(" AND (A.N_REPAY_AMOUNT != 0 OR not exists "+
					" (SELECT 1 FROM (select rank() over(partition by c_sec_code order by D_ADJ desc) rk," +
					" b.* from T_D_SV_FI_PAY b where b.N_CHECK_STATE = 1 and B.D_ADJ between ? - 400 and ?  and getday_sec(B.C_SEC_CODE, B.D_ADJ - 1, 1, 'W') < ?) t"+
					" where t.rk = 1 and a.c_sec_code = t.c_sec_code "+
					" and a.n_rem_cor = t.n_rem_cor)) ");
		sqlBuffer.append(" AND (A.N_REPAY_AMOUNT != 0 OR not exists (select 1 from t_p_sv_sec_base sec "+
					" where  sec.n_check_state = 1 "+"AND (SEC.D_AI_BEGIN between ?-30 and ? AND getday_sec(SEC.C_SEC_CODE,SEC.D_AI_BEGIN-1,1,'W') = ? and A.C_SEC_CODE = SEC.C_SEC_CODE) "+
						" or (a.c_sec_code = SEC.C_SEC_CODE and a.n_rem_cor = sec.N_FV_ISSUE)))");
		String queryFiPaySql = sqlBuffer.toString();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			Object[] paramsList = new Object[] { accDate,accDate,accDate,accDate, accDate,accDate,accDate
					,accDate,accDate};
			pst = QueryRunner.preparedStatement(getDbConn(), queryFiPaySql, paramsList);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (pHashMap == null) {
					pHashMap = new HashMap<String,FiPay>();
				}
				fiPay = new FiPay();
				fiPay.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				fiPay.setD_ADJ(YssFun.formatDate(rs.getDate("D_ADJ")));
				fiPay.setN_COUP_RATE(rs.getBigDecimal("N_COUP_RATE"));
				fiPay.setN_REM_COR(rs.getBigDecimal("N_REM_COR"));
				fiPay.setN_REPAY_AMOUNT(rs.getBigDecimal("N_REPAY_AMOUNT"));
				fiPay.setD_BEGIN(YssFun.formatDate(rs.getDate("D_BEGIN")));
				fiPay.setD_END(YssFun.formatDate(rs.getDate("D_END")));
				// A second row for the same bond replaces the first in the map.
				pHashMap.put(fiPay.getC_SEC_CODE(), fiPay);
			}
			return pHashMap;
		} catch (SQLException e) {
			logger.log("核算债券交易算法处理类：查询债券历史付息失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 获取债券当前日期的上一个付息周期付息
	 * 
	 * @param secCode
	 * @param accDate
	 * @return
	 * @throws SQLException
	 */
	public FiPay querySecRecentlyFiPay(String secCode, Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		FiPay fiPay = null;
		String jjrsql = "D_ADJ";
		if (VocabularyConsts.ZQ_HBFX_XYGZR.equals(actParams.actSummaryParams.get("AO_ZQ_HS_HBFX"))){
			jjrsql = "getday_sec(C_SEC_CODE,D_ADJ-1,1,'W')";
		}
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" select * from ( SELECT * FROM T_D_SV_FI_PAY A where A.N_CHECK_STATE = 1 ");
		sqlBuffer.append(" and c_sec_code = ?  order by D_ADJ desc) where rownum = 1 ");
		sqlBuffer.append(" and ").append(jjrsql).append(" < ? ");
		try {
			Object[] paramsList = new Object[] { secCode, accDate };
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), paramsList);
			rs = pst.executeQuery();
			if (rs.next()) {
				fiPay = new FiPay();
				fiPay.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				fiPay.setD_ADJ(YssFun.formatDate(rs.getDate("D_ADJ")));
				fiPay.setN_COUP_RATE(rs.getBigDecimal("N_COUP_RATE"));
				fiPay.setN_REM_COR(rs.getBigDecimal("N_REM_COR"));
				fiPay.setN_REPAY_AMOUNT(rs.getBigDecimal("N_REPAY_AMOUNT"));
				fiPay.setD_BEGIN(YssFun.formatDate(rs.getDate("D_BEGIN")));
				fiPay.setD_END(YssFun.formatDate(rs.getDate("D_END")));
			}
			return fiPay;
		} catch (SQLException e) {
			logger.log("核算债券交易算法处理类： 查询业务日期的上一个付息周期的债券历史付息失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * Computes the fair-value-change amount released by a repayment, like calcZqhbFxJeOrSl but on
	 * the ZQTZ_GYBD balance at accDate at its own level. Positions are not restricted by invest
	 * class and post-registration trades are not netted out, and the fallback quantity is not
	 * rounded down. Early-exit zeros are added unrounded. A missing pay map adds one 0 and ends
	 * the list.
	 */
	public List<Object> calcZqhbFxGzbd(List<SecTradeEntity> zqTradePojos) throws Exception {
		List<Object> result = new ArrayList<Object>();
		SecBase secBase = null;
		double money = 0.0;
		double amount = 0.0;// 标准券的质押数量
		String hbparam = actParams.actSummaryParams.get("AO_ZQ_HS_ZQHB");
		// 返回单债券在核算日期的所有的行权、还本信息，没有返回空
		HashMap<String, FiPay> payMap = this.querySecFiPayWhenIsHbfx(port, accDate);
		// 根据每个交易的证券的分项号交易金额计算
		for (SecTradeEntity secTrade : zqTradePojos) {
			if(actParams.getCbjzfssz(port, secTrade.getSecVariety(), secTrade.getMarket()).equals("QH_XJXCJS")){
				result.add(YssD.round(xjxcStats(secTrade, AccountItems.ZQTZ_GYBD.name()),2));
				continue;
			}
			if (payMap == null) {
				result.add(0);
				return result;
			}
			money = 0.0;
			amount = 0.0;
			// 证券代码
			String secCode = secTrade.getSecCode();
			// 返回债券在业务日期的行权、付息
			FiPay equity = payMap.get(secCode);
			// 返回业务日期上一个付息周期的债券历史付息
			FiPay recentlyFiPay = this.querySecRecentlyFiPay(secCode, accDate);
			// 返回证券当前持仓和执行结果
			List<SecStatsPojo> statsPojoList = SecStatsHandler.getInstance().statsSecStock(getDbConn(), port, accDate,
					secCode, AccountItems.ZQTZ_GYBD.name());
			if (statsPojoList == null || statsPojoList.isEmpty()) {
				result.add(money);
				continue;
			}
			// 有行权、还本信息时才计算
			if (equity != null) {
				// 获取债券基础数据（单债券的基础数据）
				SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
				secBase = secCache.getCacheByKey(secCode);
				if (secBase == null) {
					result.add(money);
					continue;
				} else {
					// 还本情况为“无”，结息调息都没有的时候
					if (recentlyFiPay == null) {
						recentlyFiPay = new FiPay();
						recentlyFiPay.setN_REM_COR(BigDecimal.valueOf(Double.valueOf(secBase.getN_FV_ISSUE())));
					}
					for (SecStatsPojo statsPojo : statsPojoList) {
						// 只对债券进行统计
						if (statsPojo.getSecVariety().startsWith("ZQ")) {
							ArithResult zqtzStock = AdmStockStats.statsActItemBalance(getDbConn(), port, null,
									accDate,
									AccountItems.ZQTZ_GYBD.name(), statsPojo,
									actParams.actLevel.get(AccountItems.ZQTZ_GYBD.name()));
							// The quantity only feeds the non-ZHEN branch with a repayment, where
							// current remaining principal times quantity is the result.
							if (0 != secTrade.getJysl()) {
								amount = secTrade.getJysl();
							} else {
								double repayAmount = Double.valueOf(String.valueOf(equity.getN_REPAY_AMOUNT())).doubleValue();
								amount = YssD.mul(zqtzStock != null ? zqtzStock.getAmount()
										.doubleValue() : 0, repayAmount);
							}
							// 无行权或还本时，按剩余本金的变动计算
							if (0 == YssD.sub(equity.getN_REPAY_AMOUNT(), BigDecimal.ZERO)) {//收益凭证：无本金付息
								if (hbparam != null && hbparam.equals(VocabularyConsts.ZHEN)) {
									money = YssD.mul(YssD.div(YssD.sub(
													Double.valueOf(String.valueOf(recentlyFiPay.getN_REM_COR()))
															.doubleValue(),
													Double.valueOf(String.valueOf(equity.getN_REM_COR())).doubleValue()),
											Double.valueOf(String.valueOf(recentlyFiPay.getN_REM_COR())).doubleValue()), zqtzStock != null ? zqtzStock.getOrigMoney() : 0);
								}else {
									money = YssD.mul(
											YssD.sub(
													Double.valueOf(String.valueOf(recentlyFiPay.getN_REM_COR()))
															.doubleValue(),
													Double.valueOf(String.valueOf(equity.getN_REM_COR())).doubleValue()),
											zqtzStock != null ? zqtzStock.getAmount().doubleValue() : 0);
								}
							}
							//收益凭证：有本金付息
							else {
								if (hbparam != null && hbparam.equals(VocabularyConsts.ZHEN)) {
									double	bl = Double.valueOf(String.valueOf(equity.getN_REPAY_AMOUNT()));
									if (0 != secTrade.getJysl()
											&& zqtzStock != null && 0 != zqtzStock.getAmount().doubleValue()) {
										bl = YssD.div(secTrade.getJysl(), zqtzStock.getAmount().doubleValue());
									}
									money = YssD
											.mul(
													bl, zqtzStock != null ? zqtzStock.getOrigMoney() : 0);
								} else {
									money = YssD
											.mul(Double.valueOf(String.valueOf(equity.getN_REM_COR())).doubleValue(),
													amount);
								}
							}
						}
					}
					result.add(YssD.round(money, 2));
					continue;
				}

			} else {
				result.add(money);
				continue;
			}
		}
		return result;
	}

	/**
	 * Computes the accrued-interest amount released by a repayment for each trade. FIFO-costed
	 * trades take the FIFO accrued-interest sum. "AO_ZQ_HS_ZQHBYZJ" equal to JIA, or no pay
	 * events, gives 0 per trade and continues, so the list keeps one entry per trade. Balances are
	 * the previous day's ZQTZ_YZJ net of trades after registration.
	 */
	public List<Object> calcZqhbFxYzj(List<SecTradeEntity> zqTradePojos) throws Exception {
		List<Object> result = new ArrayList<Object>();
		SecBase secBase = null;
		double money = 0.0;
		// 返回单债券在核算日期的所有的行权、还本信息，没有返回空
		HashMap<String, FiPay> payMap = this.querySecFiPayWhenIsHbfx(port, accDate);
		String zqhbfxyzj = actParams.actSummaryParams.get("AO_ZQ_HS_ZQHBYZJ");
		// 根据每个交易的证券的分项号交易金额计算
		for (SecTradeEntity secTrade : zqTradePojos) {
			if(actParams.getCbjzfssz(port, secTrade.getSecVariety(), secTrade.getMarket()).equals("QH_XJXCJS")){
				result.add(YssD.round(xjxcStats(secTrade, AccountItems.ZQTZ_YZJ.name()),2));
				continue;
			}
			// When AO_ZQ_HS_ZQHBYZJ equals JIA or there are no pay events, the trade gets a zero.
			if ((zqhbfxyzj != null && zqhbfxyzj.equals(VocabularyConsts.JIA)) || payMap == null) {
				result.add(0);
				continue;
			}
			money = 0.0;
			// 证券代码
			String secCode = secTrade.getSecCode();
			// 返回债券在业务日期的行权、付息
			FiPay equity = null;
			if (payMap != null) {
				equity = payMap.get(secCode);
			}
			// 返回业务日期上一个付息周期的债券历史付息
			FiPay recentlyFiPay = this.querySecRecentlyFiPay(secCode, accDate);
			// 返回证券当前持仓和执行结果
			List<SecStatsPojo> statsPojoList = SecStatsHandler.getInstance().statsSecStock(getDbConn(), port, accDate,
					secCode, AccountItems.ZQTZ_YZJ.name());
			if (statsPojoList == null || statsPojoList.isEmpty()) {
				result.add(money);
				continue;
			}
			// 获取债券基础数据（单债券的基础数据）
			SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			secBase = secCache.getCacheByKey(secCode);
			if (secBase == null) {
				result.add(money);
				continue;
			}
			// 还本情况为“无”，结息调息都没有的时候
			if (recentlyFiPay == null) {
				recentlyFiPay = new FiPay();
				recentlyFiPay.setN_REM_COR(BigDecimal.valueOf(Double.valueOf(secBase.getN_FV_ISSUE())));
			}
			for (SecStatsPojo statsPojo : statsPojoList) {
				// 只对债券进行统计
				if (statsPojo.getSecVariety().startsWith("ZQ")
						&& statsPojo.getInvestClass().equals(secTrade.getInvestClass())) {
					ArithResult zqtzStock = AdmStockStats.statsActItemBalance(getDbConn(), port, null,
							YssFun.addDay(accDate, -1), AccountItems.ZQTZ_YZJ.name(), statsPojo,
							actParams.actLevel.get(AccountItems.ZQTZ_YZJ.name()));
					ArithResult zqtzStock2 = hbfxTradeBlance(getDbConn(), port, null, accDate,
							AccountItems.ZQTZ_YZJ.name(), statsPojo,
							actParams.actLevel.get(AccountItems.ZQTZ_YZJ.name()));
					if (zqtzStock2 != null && zqtzStock != null) {
						zqtzStock.setAmount(
								new BigDecimal(zqtzStock.getAmount().doubleValue() - zqtzStock2.getAmount().doubleValue()));
						zqtzStock.setOrigMoney(zqtzStock.getOrigMoney() - zqtzStock2.getOrigMoney());
						zqtzStock.setPortMoney(zqtzStock.getPortMoney() - zqtzStock2.getPortMoney());
					}
					// No pay event: the trade's quantity share of the position applies. Example:
					// quantity 20 of 100 held with accrued interest 300 gives 60.
					if (equity == null) {// 若没查到付息信息——还本没有，结息没有，利润的债券
						double bl = 0.0;
						if (0 != secTrade.getJysl() && zqtzStock != null
								&& 0 != zqtzStock.getAmount().doubleValue()) {
							bl = YssD.div(secTrade.getJysl(), zqtzStock.getAmount().doubleValue());
						}
						money = YssD.mul(bl, zqtzStock != null ? zqtzStock.getOrigMoney() : 0);
					} else {
						// 无行权或还本时，按剩余本金的变动比例计算
						if (0 == YssD.sub(equity.getN_REPAY_AMOUNT(), BigDecimal.ZERO)) {// 收益凭证：无本金付息
							// With "AO_ZQ_TYF_WLHB" set to "1", a zero-repayment event releases no
							// accrued interest; otherwise the remaining-principal ratio is used.
							if (actParams.actSummaryParams.get("AO_ZQ_TYF_WLHB").equals("1")) {
								money = 0;
							} else {
								money = YssD.mul(YssD.div(YssD.sub(
												Double.valueOf(
														String.valueOf(recentlyFiPay.getN_REM_COR()))
														.doubleValue(),
												Double.valueOf(String.valueOf(equity.getN_REM_COR()))
														.doubleValue()),
										Double.valueOf(String.valueOf(recentlyFiPay.getN_REM_COR()))
												.doubleValue()),
										zqtzStock != null ? zqtzStock.getOrigMoney() : 0);

							}
						} else {// 收益凭证：有本金付息
							// 有行权、还本时，按还本比例计算
							//收益凭证有还本，还本金额占比在交易输单特殊数据拉出
							double bl = Double.valueOf(String.valueOf(equity.getN_REPAY_AMOUNT()));
							// As in calcZqhbFxGyjz, a "RepayAmount" ratio stored by
							// calcZqhbFxJeOrSl takes precedence over the pay row's repayment
							// amount.
							if (secTrade.getActKeyWords().containsKeyWord("RepayAmount")) {
								bl = Double.parseDouble(secTrade.getActKeyWords().getKeyWord("RepayAmount").toString());
							}
							money = YssD.mul(
									bl, zqtzStock != null ? zqtzStock.getOrigMoney() : 0);
						}
					}
				}
			}
			result.add(YssD.round(money, 2));
		}
		return result;
	}

	/**
	 * Computes the difference income of a repayment: principal received less the cost released,
	 * for each trade. "AO_ZQ_HS_ZQHB" equal to JIA gives zeros. All other paths add exactly one
	 * rounded value per trade, which creatHbFxjFee relies on. Balances are ZQTZ_CB at accDate,
	 * with no invest-class filter and no netting of post-registration trades.
	 */
	public List<Object> calcZqhbFxCjsr(List<SecTradeEntity> zqTradePojos) throws Exception {
		List<Object> result = new ArrayList<Object>();
		SecBase secBase = null;
		double money = 0.0;
		String hbparam = actParams.actSummaryParams.get("AO_ZQ_HS_ZQHB");
		// 返回单债券在核算日期的所有的行权、还本信息，没有返回空
		HashMap<String, FiPay> payMap = this.querySecFiPayWhenIsHbfx(port, accDate);
		if (hbparam != null && hbparam.equals(VocabularyConsts.JIA)) {
			for (SecTradeEntity pojo : zqTradePojos) {
				result.add(0);
			}
			while (result.size() < zqTradePojos.size()) {
				result.add(0);
			}
			return result;
		}
		// 根据每个交易的证券的分项号交易金额计算
		for (SecTradeEntity secTrade : zqTradePojos) {
			money = 0.0;
			// 证券代码
			String secCode = secTrade.getSecCode();
			// 返回债券在业务日期的行权、付息
			FiPay equity = null;
			if (payMap != null) {
				equity = payMap.get(secCode);
			}
			// 返回业务日期上一个付息周期的债券历史付息
			FiPay recentlyFiPay = this.querySecRecentlyFiPay(secCode, accDate);
			// 返回证券当前持仓和执行结果
			List<SecStatsPojo> statsPojoList = SecStatsHandler.getInstance().statsSecStock(getDbConn(), port, accDate,
					secCode, AccountItems.ZQTZ_CB.name());
			if (statsPojoList == null || statsPojoList.isEmpty()) {
				result.add(money);
				continue;
			}
			// 获取债券基础数据（单债券的基础数据）
			SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			secBase = secCache.getCacheByKey(secCode);
			if (secBase == null) {
				result.add(money);
				continue;
			}
			// 还本情况为“无”，结息调息都没有的时候
			if (recentlyFiPay == null) {
				recentlyFiPay = new FiPay();
				recentlyFiPay.setN_REM_COR(BigDecimal.valueOf(Double.valueOf(secBase.getN_FV_ISSUE())));
			}
			for (SecStatsPojo statsPojo : statsPojoList) {
				double amount = 0.0;
				// 只对债券进行统计
				if (statsPojo.getSecVariety().startsWith("ZQ")) {
					ArithResult zqtzStock = AdmStockStats.statsActItemBalance(getDbConn(), port, null,
							accDate,
							AccountItems.ZQTZ_CB.name(), statsPojo,
							actParams.actLevel.get(AccountItems.ZQTZ_CB.name()));
					// No pay event: previous remaining principal times quantity, less the trade's
					// quantity share of booked money. Example: 100 x 20 = 2,000 less 20/100 x
					// 1,900 = 380 gives 1,620.
					if (equity == null) {// 若没查到付息信息——还本没有，结息没有，利润的债券
						if (0 != secTrade.getJysl() && zqtzStock != null
								&& 0 != zqtzStock.getAmount().doubleValue()) {
							// With no pay event, the first term is the previous remaining
							// principal times the traded quantity. The second is the traded share
							// (quantity / held) of the booked original money.
							money = YssD.sub(
									YssD.mul(
											Double.valueOf(String.valueOf(recentlyFiPay.getN_REM_COR()))
													.doubleValue(),
											secTrade.getJysl()),
									YssD.mul(YssD.div(secTrade.getJysl(),
													zqtzStock.getAmount().doubleValue()),
													zqtzStock.getOrigMoney()));
						}
					} else {
						// This quantity is used only in the repayment branch below, as current
						// remaining principal times quantity.
						if (0 != secTrade.getJysl()) {
							amount = secTrade.getJysl();
						} else {
							BigDecimal bigDecimal = equity.getN_REPAY_AMOUNT();
							// The quantity fallback here is the held quantity times the repayment
							// amount.
							amount = YssD.mul(zqtzStock != null ? zqtzStock.getAmount().doubleValue() : 0,
									Double.valueOf(String.valueOf(bigDecimal.doubleValue())).doubleValue());
						}
						// 无行权或还本时，按剩余本金的变动计算
						if (0 == YssD.sub(equity.getN_REPAY_AMOUNT(), BigDecimal.ZERO)) {
							// Zero repayment: the principal drop times held quantity, less the
							// same drop as a ratio of booked money. Example: 100 to 80, 50 held,
							// money 4,800 gives 1,000 - 960 = 40.
							money = YssD.sub(
									YssD.mul(YssD.sub(
											Double.valueOf(
													String.valueOf(recentlyFiPay.getN_REM_COR()))
													.doubleValue(),
											Double.valueOf(String.valueOf(equity.getN_REM_COR()))
													.doubleValue()),
										zqtzStock != null ? zqtzStock.getAmount().doubleValue() : 0),
										YssD.mul(
												YssD.div(YssD.sub(
												Double.valueOf(String.valueOf(recentlyFiPay.getN_REM_COR()))
														.doubleValue(),
												Double.valueOf(String.valueOf(equity.getN_REM_COR()))
														.doubleValue()),
										Double.valueOf(String.valueOf(recentlyFiPay.getN_REM_COR()))
												.doubleValue()), zqtzStock != null ? zqtzStock.getOrigMoney() : 0));
						} else {
							// 有行权、还本时，按当前剩余本金与数量计算
							money = YssD
									.sub(YssD.mul(Double.valueOf(String.valueOf(equity.getN_REM_COR()))
													.doubleValue(),
													amount),
											YssD.mul(YssD.sub(
															Double.valueOf(String
																	.valueOf(recentlyFiPay.getN_REM_COR()))
																	.doubleValue(),
															Double.valueOf(String
																	.valueOf(equity.getN_REM_COR()))
																	.doubleValue()),
													zqtzStock != null ? zqtzStock.getAmount().doubleValue() : 0));
						}
					}
				}
			}
			result.add(YssD.round(money, 2));
		}
		return result;
	}

	/**
	 * 判断债券交易日期是否为节假日
	 */
	public List<Object> getIsHoliday(List<BaseEntity> zqTradePojos) throws Exception {
		if (zqTradePojos == null || zqTradePojos.isEmpty()) {
			return null;
		} else {
			List<Object> results = new ArrayList<Object>();
			for (BaseEntity entity : zqTradePojos) {
				boolean isHoliday = false;
				if (entity instanceof AccountingEntity) {
					AccountingEntity accountEntity = (AccountingEntity) entity;
					isHoliday = HolidaysAide.isHoliday(accountEntity.getAccDate(),
							HolidaysAide.getHolidaysCode(accountEntity.getMarket()));
				} else {
					SecTradeEntity secTrade = (SecTradeEntity) entity;
					isHoliday = HolidaysAide.isHoliday(secTrade.getTradeDate(),
							HolidaysAide.getHolidaysCode(secTrade.getMarket()));
				}
				results.add(isHoliday);
			}
			return results;
		}
	}

	/**
	 * 交易日期晚于实际结算日期时，费用代码设为其他费用
	 */
	public List<SecTradeEntity> setFeeCodeQT(List<SecTradeEntity>  zqTradePojos) throws Exception {
		for (SecTradeEntity secTradeEntity : zqTradePojos){
			if  (secTradeEntity.getTradeDate().after(secTradeEntity.getDueSettFact())){
				secTradeEntity.setFeeCode(FeeConsts.QTL_QT);
			}
		}
		return zqTradePojos;
	}

	/**
	 * 批量统计固定收益债券业务核算项目余额
	 *
	 * @param statsDate
	 * @param actItem
	 * @param investClass
	 * @param secVarCode
	 * @param groupCondition
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public Map<String, Double> batchStatsBondActItemsStock(Date statsDate, String actItem, String investClass,
			String secVarCode, GroupCondition groupCondition) throws SQLException, YssException {
		Map<String, Double> resultMap = new HashMap<String, Double>();
		String sqlWhere = "";
		// 债券投资分类
		if (investClass != null && investClass.length() > 0) {
			sqlWhere = " AND A.C_DV_INVEST_CLS = '" + (investClass == null ? VocabularyConsts.Blank : investClass) + "'";
		}
		// 证券品种
		if (secVarCode != null && secVarCode.length() > 0) {
			sqlWhere += " AND A.C_SEC_VAR_CODE like '" + (secVarCode == null ? VocabularyConsts.Blank : secVarCode) + "%'";
		}
		Map<String, ArithResult> arithResultMap = AdmStockStats.batchStatsActItemBalance(getDbConn(), port, null,
				statsDate, actItem, sqlWhere, groupCondition);
		Iterator<Map.Entry<String, ArithResult>> iterator = arithResultMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, ArithResult> temp = iterator.next();
			if (actItem.equals(AccountItems.ZQTZ_CB.name()))
			{
				resultMap.put(temp.getKey(), temp.getValue() != null ? temp.getValue().getAmount().doubleValue() : 0);
				continue;
			}
			resultMap.put(temp.getKey(), temp.getValue() != null ? temp.getValue().getOrigMoney() : 0);
		}

		return resultMap;
	}

	/**
	 * 批量统计证券在核算业务日期当天的交易记录
	 *
	 * @param portCode
	 * @param accDate
	 * @param SecTradeEntityList
	 * @param tradeModes
	 * @return
	 * @throws Exception
	 */

	public Map<String, List<SecTradeEntity>> getBondCurrentDayTradeList(String portCode, Date accDate,
			List<SecTradeEntity> SecTradeEntityList, List<String> tradeModes, String investClass,
			HashMap<String, Integer> level) throws Exception {
		Map<String, List<SecTradeEntity>> resultMap = new HashMap<String, List<SecTradeEntity>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String param = actParams.actSummaryParams.get("CO_PZZQHDRLX");
		String inClause = SqlWrapper.sqlFieldsCondition(tradeModes);
		String sql = " SELECT A.N_TD_AMOUNT,A.N_INCOME,A.N_SETT_MONEY_FIRST,A.N_TD_PRICE,A.C_DT_CODE,"
				+ "B.C_SEC_VAR_CODE,B.C_MKT_CODE,A.D_TRADE,A.D_SETT_DUE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,"
				+ "A.C_DTA_CODE,B.C_SEC_CODE " + " FROM T_D_AC_TRADE_IVT A , T_P_SV_SEC_BASE B"
				+ " WHERE A.N_CHECK_STATE = 1 " + " AND A.C_TD_TYPE = 'ZQJY' " + " AND A.C_PORT_CODE = ? "
				+ " AND A.D_TRADE = ? " + " AND A.C_DT_CODE IN (" + inClause + ")" + " AND A.C_SEC_CODE in (select * from table(?))"
				+ " AND B.N_CHECK_STATE = 1 " + " AND A.C_SEC_CODE = B.C_SEC_CODE";
		boolean isActInvestClass = false;
		if (investClass != null && investClass.trim().length() != 0) {
			isActInvestClass = true;
			sql += " AND A.C_DV_INVEST_CLS = ?";
		}
		// PZZQ trades are left out unless "CO_PZZQHDRLX" is CO_HDRLX.
		if(!"CO_HDRLX".equals(param)){
		sql += "  AND A.C_DT_CODE not in ('ZQJY_PZZQ','RZRQ_PZZQ')";
		}
		StringBuffer buff=new StringBuffer();
		for(SecTradeEntity secTrade : SecTradeEntityList){
			buff.append(secTrade.getSecCode()).append(",");
		}
		try {
			pst = getDbConn().prepareStatement(sql);
			int i = 0;
			pst.setString(++i, portCode); // port of C_PORT_CODE
			pst.setDate(++i, YssFun.toSqlDate(accDate));
			// The comma-joined codes become one array bound to TABLE(?), which keeps the IN list
			// to a single placeholder however many bonds there are.
			pst.setArray(++i,OraDbTool.newInstance().sqlOverLongCondition(buff.substring(0,buff.length()-1), getDbConn()));
			if (isActInvestClass) {
				pst.setString(++i, investClass);
			}

			rs = pst.executeQuery();
			while (rs.next()) {

				SecTradeEntity singleBondTrade = new SecTradeEntity();
				singleBondTrade.setJysl(rs.getLong("N_TD_AMOUNT"));
				singleBondTrade.setIncome(rs.getDouble("N_INCOME"));
				singleBondTrade.setSqQsk(rs.getDouble("N_SETT_MONEY_FIRST"));
				singleBondTrade.setPrice(rs.getDouble("N_TD_PRICE"));
				singleBondTrade.setTradeMode(rs.getString("C_DT_CODE"));
				singleBondTrade.setTradeDate(rs.getDate("D_TRADE"));
				singleBondTrade.setDueSettleDate(rs.getDate("D_SETT_DUE"));
				if (level.get("N_MKT") == 1) {
					singleBondTrade.setMarket(rs.getString("C_MKT_CODE"));
				}
				if (level.get("N_VAR_SEC") == 1) {
					singleBondTrade.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				}
				if (level.get("N_VAR_INV") == 1) {
					singleBondTrade.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
				}
				if (level.get("N_ISSUE") == 1) {
					singleBondTrade.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
				}
				if (level.get("N_CODE_DTA") == 1) {
					singleBondTrade.setTradeAttribute(rs.getString("C_DTA_CODE"));
				}
				singleBondTrade.setSecCode(rs.getString("C_SEC_CODE"));

				String key = getBondTradeKey(singleBondTrade);

				// ZQJY_HS trades of bonds whose pay period begins on accDate are dropped; this
				// costs one extra query per returned row.
				boolean ispaystartday =false;
				ispaystartday = querypaystartday(singleBondTrade.getSecCode(), accDate);
				if(ispaystartday&&"ZQJY_HS".equals(singleBondTrade.getTradeMode())){
					continue;
				}
				if (resultMap.containsKey(key)) {
					resultMap.get(key).add(singleBondTrade);
				} else {
					List<SecTradeEntity> list = new ArrayList<SecTradeEntity>();
					list.add(singleBondTrade);
					resultMap.put(key, list);
				}

			}
			return resultMap;
		} catch (SQLException e) {
			logger.log("核算债券交易算法处理类：统计证券到核算日期未结算的交易失败", e);
			throw e;
		} finally {
			// 优化释放资源
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 批量统计证券到核算业务日期尚未结算的交易记录
	 *
	 * @param portCode
	 * @param accDate
	 * @param SecTradeEntityList
	 * @param tradeModes
	 * @return
	 * @throws Exception
	 */

	public Map<String, List<SecTradeEntity>> getBondUnSettledTradeList(String portCode, Date accDate,
			List<SecTradeEntity> SecTradeEntityList, List<String> tradeModes, String investClass,
			HashMap<String, Integer> level) throws Exception {
		Map<String, List<SecTradeEntity>> resultMap = new HashMap<String, List<SecTradeEntity>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String inClause = SqlWrapper.sqlFieldsCondition(tradeModes);
		String sql = " SELECT A.N_TD_AMOUNT,A.N_INCOME,A.N_SETT_MONEY_FIRST,A.N_TD_PRICE,A.C_DT_CODE,"
				+ "B.C_SEC_VAR_CODE,B.C_MKT_CODE,A.D_TRADE,A.D_SETT_DUE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,"
				+ "A.C_DTA_CODE,B.C_SEC_CODE " + " FROM T_D_AC_TRADE_IVT A, T_P_SV_SEC_BASE B "
				+ " WHERE A.N_CHECK_STATE = 1 " + " AND A.C_TD_TYPE = 'ZQJY' " + " AND A.C_PORT_CODE = ? "
				+ " AND A.D_TRADE <= ? " + " AND A.D_SETT_DUE > ? " + " AND A.C_DT_CODE IN (" + inClause + ")"
				+ " AND A.C_SEC_CODE in (select * from table(?)) " + " AND B.N_CHECK_STATE = 1 " + " AND A.C_SEC_CODE = B.C_SEC_CODE";
		boolean isActInvestClass = false;
		if (investClass != null && investClass.trim().length() != 0) {
			isActInvestClass = true;
			sql += " AND A.C_DV_INVEST_CLS = ?";
		}
		StringBuffer buff=new StringBuffer();
		for(SecTradeEntity secTrade : SecTradeEntityList){
			buff.append(secTrade.getSecCode()).append(",");
		}
		try {
			pst = getDbConn().prepareStatement(sql);
			int i = 0;
			pst.setString(++i, portCode); // port of C_PORT_CODE
			pst.setDate(++i, YssFun.toSqlDate(accDate));
			pst.setDate(++i, YssFun.toSqlDate(accDate));
			pst.setArray(++i,OraDbTool.newInstance().sqlOverLongCondition(buff.substring(0,buff.length()-1), getDbConn()));
			if (isActInvestClass) {
				pst.setString(++i, investClass);
			}

			rs = pst.executeQuery();
			while (rs.next()) {

				SecTradeEntity singleBondTrade = new SecTradeEntity();
				singleBondTrade.setJysl(rs.getDouble("N_TD_AMOUNT"));
				singleBondTrade.setIncome(rs.getDouble("N_INCOME"));
				singleBondTrade.setSqQsk(rs.getDouble("N_SETT_MONEY_FIRST"));
				singleBondTrade.setPrice(rs.getDouble("N_TD_PRICE"));
				singleBondTrade.setTradeMode(rs.getString("C_DT_CODE"));
				singleBondTrade.setTradeDate(rs.getDate("D_TRADE"));
				singleBondTrade.setDueSettleDate(rs.getDate("D_SETT_DUE"));
				if (level.get("N_MKT") == 1) {
					singleBondTrade.setMarket(rs.getString("C_MKT_CODE"));
				}
				if (level.get("N_VAR_SEC") == 1) {
					singleBondTrade.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				}
				if (level.get("N_VAR_INV") == 1) {
					singleBondTrade.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
				}
				if (level.get("N_ISSUE") == 1) {
					singleBondTrade.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
				}
				if (level.get("N_CODE_DTA") == 1) {
					singleBondTrade.setTradeAttribute(rs.getString("C_DTA_CODE"));
				}
				singleBondTrade.setSecCode(rs.getString("C_SEC_CODE"));

				String key = getBondTradeKey(singleBondTrade);

				boolean ispaystartday =false;
				ispaystartday = querypaystartday(singleBondTrade.getSecCode(), accDate);
				if(ispaystartday&&"ZQJY_HS".equals(singleBondTrade.getTradeMode())){
					continue;
				}
				if (resultMap.containsKey(key)) {
					resultMap.get(key).add(singleBondTrade);
				} else {
					List<SecTradeEntity> list = new ArrayList<SecTradeEntity>();
					list.add(singleBondTrade);
					resultMap.put(key, list);
				}

			}
			return resultMap;
		} catch (SQLException e) {
			logger.log("核算债券交易算法处理类：批量统计证券到核算日期未结算的交易失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 汇总债券到业务日期次日仍未结算的交易数量（卖出减买入）
	 *
	 * @param portCode
	 * @param accDate
	 * @param secCode
	 * @param investClass
	 * @return
	 * @throws Exception
	 */
	public double getLastJxrAmount(String portCode, Date accDate, String secCode, String investClass) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		boolean isActInvestClass = false;
		String inClauseB = SqlWrapper.sqlFieldsCondition(this.getBondTradeModes(1));
		String inClauseS = SqlWrapper.sqlFieldsCondition(this.getBondTradeModes(-1));

		String sql = " SELECT nvl(sum(A.N_TD_AMOUNT),0) as N_TD_AMOUNT,'BUY' as flag "
				+ " FROM T_D_AC_TRADE_IVT A, T_P_SV_SEC_BASE B " + " WHERE A.N_CHECK_STATE = 1 "
				+ " AND A.C_TD_TYPE = 'ZQJY' " + " AND A.C_PORT_CODE = ? " + " AND A.D_TRADE <= ? "
				+ " AND A.D_SETT_DUE > ? " + " AND A.C_DT_CODE IN ( " + inClauseB + ")" 
				+ " AND A.C_SEC_CODE = ? "
				+ " AND B.N_CHECK_STATE = 1 " + " AND A.C_SEC_CODE = B.C_SEC_CODE";

		if (investClass != null && investClass.trim().length() != 0) {
			isActInvestClass = true;
			sql += " AND A.C_DV_INVEST_CLS = ?";
		}

		sql += " union " + " SELECT nvl(sum(A.N_TD_AMOUNT),0) as N_TD_AMOUNT, 'SELL' as flag "
				+ " FROM T_D_AC_TRADE_IVT A, T_P_SV_SEC_BASE B " + " WHERE A.N_CHECK_STATE = 1 "
				+ " AND A.C_TD_TYPE = 'ZQJY' " + " AND A.C_PORT_CODE = ? " + " AND A.D_TRADE <= ? "
				+ " AND A.D_SETT_DUE > ? " + " AND A.C_DT_CODE IN ( " + inClauseS + ")" + " AND A.C_SEC_CODE = ? "
				+ " AND B.N_CHECK_STATE = 1 " + " AND A.C_SEC_CODE = B.C_SEC_CODE";
		if (investClass != null && investClass.trim().length() != 0) {
			isActInvestClass = true;
			sql += " AND A.C_DV_INVEST_CLS = ?";
		}
		double sumAmount = 0.0;
		try {
			pst = getDbConn().prepareStatement(sql);
			int i = 0;
			pst.setString(++i, portCode); // port of C_PORT_CODE
			pst.setDate(++i, YssFun.toSqlDate(accDate));
			pst.setDate(++i, YssFun.toSqlDate(YssFun.addDay(accDate, 1))); // tomorrow
			pst.setString(++i, secCode);
			if (isActInvestClass) {
				pst.setString(++i, investClass);
			}
			pst.setString(++i, portCode); // port of C_PORT_CODE
			pst.setDate(++i, YssFun.toSqlDate(accDate));
			pst.setDate(++i, YssFun.toSqlDate(YssFun.addDay(accDate, 1))); // tomorrow
			pst.setString(++i, secCode);
			if (isActInvestClass) {
				pst.setString(++i, investClass);
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				if (rs.getString("flag").equals("BUY")) {
					sumAmount = YssD.sub(sumAmount, rs.getDouble("N_TD_AMOUNT"));
				} else {
					sumAmount = YssD.add(sumAmount, rs.getDouble("N_TD_AMOUNT"));
				}
			}

		} catch (SQLException e) {
			logger.log(e.getMessage());

			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}

		return sumAmount;
	}

	/**
	 * True when at least one trade of the given modes, made on or before accDate, is still due to
	 * settle after the following day.
	 */
	public boolean getUnSettledTrade(String portCode, Date accDate, String secCode, List<String> tradeModes,
			String investClass) throws Exception {

		PreparedStatement pst = null;
		ResultSet rs = null;
		boolean flag = false;
		String inClause = SqlWrapper.sqlFieldsCondition(tradeModes);
		String sql = " SELECT A.N_TD_AMOUNT,A.N_INCOME,A.N_SETT_MONEY_FIRST,A.N_TD_PRICE,A.C_DT_CODE,"
				+ "B.C_SEC_VAR_CODE,B.C_MKT_CODE,A.D_TRADE,A.D_SETT_DUE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,"
				+ "A.C_DTA_CODE,B.C_SEC_CODE " + " FROM T_D_AC_TRADE_IVT A, T_P_SV_SEC_BASE B "
				+ " WHERE A.N_CHECK_STATE = 1 " + " AND A.C_TD_TYPE = 'ZQJY' " + " AND A.C_PORT_CODE = ? "
				+ " AND A.D_TRADE <= ? " + " AND A.D_SETT_DUE > ? " + " AND A.C_DT_CODE IN ( " + inClause + ")"
				+ " AND A.C_SEC_CODE = ? " + " AND B.N_CHECK_STATE = 1 " + " AND A.C_SEC_CODE = B.C_SEC_CODE";
		boolean isActInvestClass = false;
		if (investClass != null && investClass.trim().length() != 0) {
			isActInvestClass = true;
			sql += " AND A.C_DV_INVEST_CLS = ?";
		}
		try {
			pst = getDbConn().prepareStatement(sql);
			int i = 0;
			pst.setString(++i, portCode); // port of C_PORT_CODE
			pst.setDate(++i, YssFun.toSqlDate(accDate));
			pst.setDate(++i, YssFun.toSqlDate(YssFun.addDay(accDate, 1))); // tomorrow
			pst.setString(++i, secCode);
			if (isActInvestClass) {
				pst.setString(++i, investClass);
			}
			rs = pst.executeQuery();

			if (rs.next()) {
				flag = true;
			}
		} catch (SQLException e) {
			logger.log(e.getMessage());
			throw e;
		} finally {
			if (rs != null)
				DbFun.closeResultSetFinal(rs);
			if (pst != null)
				DbFun.closeStatementFinal(pst);
		}

		return flag;

	}

	/**
	 * Concatenates security code, market, variety, invest class, issue mode and trade attribute in
	 * that order with no separator, and writes Blank for nulls. The batch loaders group trades by
	 * this key.
	 */
	public String getBondTradeKey(SecTradeEntity singleBondTrade) {

		StringBuffer buffer = new StringBuffer();
		buffer.append(singleBondTrade.getSecCode() == null ? VocabularyConsts.Blank : singleBondTrade.getSecCode());
		buffer.append(singleBondTrade.getMarket() == null ? VocabularyConsts.Blank : singleBondTrade.getMarket());
		buffer.append(singleBondTrade.getSecVariety() == null ? VocabularyConsts.Blank : singleBondTrade.getSecVariety());
		buffer.append(singleBondTrade.getInvestClass() == null ? VocabularyConsts.Blank : singleBondTrade.getInvestClass());
		buffer.append(singleBondTrade.getIssueMode() == null ? VocabularyConsts.Blank : singleBondTrade.getIssueMode());
		buffer.append(singleBondTrade.getTradeAttribute() == null ? VocabularyConsts.Blank : singleBondTrade.getTradeAttribute());
		return buffer.toString();
	}

	/**
	 * 产生分项号
	 *
	 * @param tradePojos
	 * @throws Exception
	 */
	public void creatHbFxjFee(List<SecTradeEntity> tradePojos) throws Exception {
		if (tradePojos == null || tradePojos.isEmpty()) {
			return;
		} else {
			int i = 0;
			List<Object> cjsrList = calcZqhbFxCjsr(tradePojos);
			for (SecTradeEntity secTrade : tradePojos) {
				FeeBean feeInfo = null;
				if (secTrade.getFeeInfo() == null) {
					feeInfo = new FeeBean();
				} else {
					feeInfo = secTrade.getFeeInfo();
				}
				feeInfo.putFee(FeeConsts.YFL_FXJ, Double.parseDouble(cjsrList.get(i).toString()));
				feeInfo.putCurFee(FeeConsts.YFL_FXJ, secTrade.getCury());
				secTrade.setFeeInfo(feeInfo);
				i++;
			}
		}
	}

	/**
	 * 利息是否需要分红
	 *
	 * @param tradePojos
	 * @return
	 */
	public List<Object> needToDividend(List<ZqjxEntity> tradePojos) {
		if (tradePojos == null || tradePojos.isEmpty()) {
			return null;
		}
		String isDividend = actParams.actSummaryParams.get(ParamsConsts.AO_JJ_LCSY_YSGL);
		List<Object> boolList = new ArrayList<Object>();
		for (ZqjxEntity secTrade : tradePojos) {
			if (StringUtil.IsNullOrEmpty(isDividend) || isDividend.equals(VocabularyConsts.JIA)) {
				boolList.add(0);
			} else {
				boolList.add(1);
			}
		}
		return boolList;
	}

	/**
	 * 理财产品项
	 *
	 * @param tradePojos
	 * @return
	 */
	public List<Object> getLCJXHSXM(List<ZqjxEntity> tradePojos) {
		if (tradePojos == null || tradePojos.isEmpty()) {
			return null;
		}
		String isDividend = actParams.actSummaryParams.get(ParamsConsts.AO_JJ_JT_001);
		List<Object> boolList = new ArrayList<Object>();
		for (ZqjxEntity secTrade : tradePojos) {
				boolList.add(isDividend);
		}
		return boolList;
	}

	/**
	 * 债券买入成本是否参与统计
	 *
	 * @param entityPojos
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public List<Integer> ifRCB(List<SecTradeEntity> entityPojos) throws SQLException, YssException {
		if (entityPojos == null || entityPojos.isEmpty())
			return null;
		List<Integer> result = null;
		String AO_M1_ZQ_CB_003 = "";
		String AO_M1_ZQ_CB_004 = "";
		AO_M1_ZQ_CB_003 = actParams.actSummaryParams.get("AO_M1_ZQ_CB_003");
		AO_M1_ZQ_CB_004 = actParams.actSummaryParams.get("AO_M1_ZQ_CB_004");
		result = new ArrayList<Integer>();

		MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
		for (SecTradeEntity onePojo : entityPojos) {
			if (" ".equals(onePojo.getMarket()) || onePojo.getMarket() == null) {// 为空默认统计
				result.add(1);
				continue;
			}
			Mkt mkt = mktCache.getCacheByKey(onePojo.getMarket());
			if (mkt.getC_DV_MKT_TYPE().equals("OTC") && "0".equals(AO_M1_ZQ_CB_003)) {
				result.add(0);
			} else if (mkt.getC_DV_MKT_TYPE().equals("FTM") && "0".equals(AO_M1_ZQ_CB_004)) {
				result.add(0);
			} else {
				result.add(1);
			}

		}
		return result;
	}

	/**
	 * 计算是否生成应收款
	 */
	public List<Object> isYSKOper(List<SecTradeEntity> secTradeList){
		if (secTradeList == null || secTradeList.isEmpty()) {
			return null;
		}
		List<Object> results = new ArrayList<Object>();
		String AO_ZQ_GSXW_ZQQSK = actParams.actSummaryParams.get("AO_ZQ_GSXW_ZQQSK");// 证券跨期清算款处理原则
		String AO_QT_DRJSGZ = actParams.actSummaryParams.get("AO_QT_DRJSGZ");// 当日结算规则
		String AO_QT_SBZCZJS = actParams.actSummaryParams.get("AO_QT_SBZCZJS");
		String AO_QT_SBZCZJS_YHJ= actParams.actSummaryParams.get("AO_QT_SBZCZJS_YHJ");
		for (SecTradeEntity secTrade : secTradeList){
			if ("ZQGSXW_QSK_QTYS".equals(AO_ZQ_GSXW_ZQQSK)){
				// Same-day settlement gives 1 when "AO_QT_DRJSGZ" is "1". Later settlement gives 1
				// under SBZC_MXJZ or SBZC_HZJZ, read from AO_QT_SBZCZJS for non-XCFE markets and
				// from AO_QT_SBZCZJS_YHJ for XCFE. All other cases give 0.
				if (DateUtil.dayDiff(secTrade.getTradeDate(), secTrade.getDueSettFact()) == 0 && "1".equals(AO_QT_DRJSGZ)){// 当日交收处理
					results.add(1);
					continue;
				} else if (DateUtil.dayDiff(secTrade.getTradeDate(), secTrade.getDueSettFact()) > 0 && "SBZC_MXJZ".equals(AO_QT_SBZCZJS) && !"XCFE".equals(secTrade.getMarket())){//跨期处理（非同日）
					results.add(1);
					continue;
				} else if (DateUtil.dayDiff(secTrade.getTradeDate(), secTrade.getDueSettFact()) > 0 &&
						"SBZC_MXJZ".equals(AO_QT_SBZCZJS_YHJ) && "XCFE".equals(secTrade.getMarket())){//跨期处理（非同日）
					results.add(1);
					continue;
				} else if (DateUtil.dayDiff(secTrade.getTradeDate(), secTrade.getDueSettFact()) > 0 && "SBZC_HZJZ".equals(AO_QT_SBZCZJS) && !"XCFE".equals(secTrade.getMarket())){//跨期处理（非同日）
					results.add(1);
					continue;
				} else if (DateUtil.dayDiff(secTrade.getTradeDate(), secTrade.getDueSettFact()) > 0 &&
						"SBZC_HZJZ".equals(AO_QT_SBZCZJS_YHJ) && "XCFE".equals(secTrade.getMarket())){//跨期处理（非同日）
					results.add(1);
					continue;
				}
				results.add(0);
			}
		}
		return results;
	}

	/**
	 * 是否执行待付利息
	 *
	 * @param secTradePojos
	 * @return
	 */
	public List<Object> creatDfLx(List<BaseEntity> secTradePojos) {
		if (secTradePojos == null || secTradePojos.isEmpty()) {
			return null;
		}
		String isDividend = actParams.actSummaryParams.get(ParamsConsts.AO_ZQ_HS_DFSJ);
		List<Object> boolList = new ArrayList<Object>();
		for (BaseEntity secTrade : secTradePojos) {
			if (StringUtil.IsNullOrEmpty(isDividend) || isDividend.equals(VocabularyConsts.JIA)) {
				boolList.add("ZQ_DFLXCE_LXSR_ZQ");
			} else {
				boolList.add(isDividend);
			}
		}
		return boolList;
	}

	/**
	 * 获取每笔交易的预估费用
	 */
	public List<Object> feeToJSZCFOper(List<BaseEntity> entityPojos) throws Exception{
		double feeMoney = 0.0;
		List<Object> result = null;
		if (entityPojos == null)
			return result;
		result = new ArrayList<Object>();
		for (BaseEntity entityPojo : entityPojos) {
			String id = entityPojo.getID();
			if (id != null) {
				feeMoney=getYGFY(id);
			}
			result.add(feeMoney);
		}
		return result;
	}

	/**
	 * 获取预估费用
	 * @return
	 */
	private double getYGFY(String id){
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		double ygfy = 0.0;
		try {
			sql = "select n_fee_money from t_d_ac_trade_se_fee where c_iden_rela = ?" +
					"and c_fee_code = 'XSL_ZCF'";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, id);
			rs = pst.executeQuery();
			while (rs.next()) {
				ygfy = rs.getDouble("N_FEE_MONEY");
			}
		} catch (SQLException e) {
			logger.log("获取预估费用失败", e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return ygfy;
	}

	/**
	 * 获取证券品种债券的最大的付息日期
	 *
	 * @param secCode 证券代码
	 * @return 最大付息日
	 * @throws Exception
	 */
	public Date getFiPayMaxDate(String secCode) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date maxDate = null;
		String sql = " select max(a.d_end) as d_end from t_d_sv_fi_pay a where a.c_sec_code= ?";
		try {
			pst = getDbConn().prepareStatement(sql);
			int i = 0;
			pst.setString(++i, secCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				if(rs.getString("d_end")!=null&&!"".equals(rs.getString("d_end"))){
					maxDate = YssFun.toDate(rs.getString("d_end"),"yyyy-MM-dd");
				}
			}
		} catch (SQLException e) {
			logger.log(e.getMessage());

			throw e;
		} finally {
			if (pst != null)
				DbFun.closeResultSetFinal(rs);
			if (rs != null)
				DbFun.closeStatementFinal(pst);

		}

		return maxDate;
	}

	/**
	 * Flags every trade true unless "AO_ZQ_HS_ZQFK" is set to something other than ZHEN; a missing
	 * parameter counts as true.
	 */
	public List<Object> sffkgz(List<SecTradeEntity> entityPojos) {
		String sffkgz = actParams.actSummaryParams.get("AO_ZQ_HS_ZQFK");
		List<Object> boolList = new ArrayList<Object>();
		for (SecTradeEntity onePojo : entityPojos) {
			if (!StringUtil.IsNullOrEmpty(sffkgz) && !sffkgz.equals(VocabularyConsts.ZHEN)) {
				boolList.add(false);
			} else {
				boolList.add(true);
			}
		}
		return boolList;
	}

	/**
	 * 港股通权益管理业务分录计算方法
	 *
	 * @param entityPojos
	 * @return
	 */
	public List<SecTradeEntity> ggtGlOper(List<SecTradeEntity> entityPojos) {
		// 港股通且参数开启时，本币金额取原币金额
		for (SecTradeEntity pojo : entityPojos) {
			if (pojo.getMarket().equals(VocabularyConsts.HKCG)) {
				if ("1".equals(actParams.actSummaryParams.get("AO_PX_FH_GGTYSGL"))) {
					SingleActResultBean result = (SingleActResultBean) pojo.getActResult();
					result.setPortMoney(result.getOriginMoney());
				}
			}
		}
		return entityPojos;
	}


	/**
	 * 港股通红利业务分录计算方法
	 *
	 * @param entityPojos
	 * @return
	 */
	public List<SecTradeEntity> ggtHlsrOper(List<SecTradeEntity> entityPojos) {
		// 港股通且参数开启时，本币金额取原币金额
		for (SecTradeEntity pojo : entityPojos) {
			if (pojo.getMarket().equals(VocabularyConsts.HKCG)) {
				if ("1".equals(actParams.actSummaryParams.get("AO_PX_FH_GGTYSGL"))) {
					SingleActResultBean result = (SingleActResultBean) pojo.getActResult();
					result.setPortMoney(result.getOriginMoney());
				}
			}
		}
		return entityPojos;
	}

	/**
	 * 新股网下申购按参数设置市场代码
	 *
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<SecTradeEntity> setWxIpoMktCode(List<SecTradeEntity> entityPojos) throws Exception {
		String wxIpo = actParams.actSummaryParams.get("AO_XG_WXXZJYSC");
		if (VocabularyConsts.ZHEN.equals(wxIpo)) {
			// 新股网下IPO设置市场代码为"COTC"
			for (SecTradeEntity pojo : entityPojos) {
				if (TradeMarksConsts.WSS_WX.equals(pojo.getIssueMode())
						|| TradeMarksConsts.WSS_WX_FGK.equals(pojo.getIssueMode())) {
					pojo.setMarket("COTC");
				}
			}
			return entityPojos;
		} else {
			return entityPojos;
		}
	}

	/***
	 * 债券回购成本是否参与统计
	 * @param entityPojos
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public List<Integer> isRCB(List<SecTradeEntity> entityPojos) throws SQLException, YssException {
		if (entityPojos == null || entityPojos.isEmpty())
			return null;
		List<Integer> result = null;
		String AO_M1_ZQ_CB_JYLFY = "";
		String AO_M2_ZQ_CB_JYLFY = "";
		AO_M1_ZQ_CB_JYLFY = actParams.actSummaryParams.get("AO_M1_ZQ_CB_JYLFY");
		AO_M2_ZQ_CB_JYLFY = actParams.actSummaryParams.get("AO_M2_ZQ_CB_JYLFY");
		result = new ArrayList<Integer>();
		MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
		for (SecTradeEntity onePojo : entityPojos) {
			if (" ".equals(onePojo.getMarket()) || onePojo.getMarket() == null) {// 为空默认不统计
				result.add(0);
				continue;
			}
			Mkt mkt = mktCache.getCacheByKey(onePojo.getMarket());
			if ((mkt.getC_MKT_CODE().equals("XSHG") || mkt.getC_MKT_CODE().equals("XSHE")) && "1".equals(AO_M2_ZQ_CB_JYLFY)) {// 沪深
				result.add(1);
			} else if (mkt.getC_MKT_CODE().equals("XCFE") && "1".equals(AO_M1_ZQ_CB_JYLFY)) {
				result.add(1);
			} else {
				result.add(0);
			}

		}
		return result;
	}

	/**
	 * 证券交易费用分项，按交易输单中的费用统计
	 * @param zqTradePojos
	 * @return
	 * @throws Exception
	 */
	public List<SecTradeEntity> setFeeCodeQt(List<SecTradeEntity> zqTradePojos) throws Exception {
		for (SecTradeEntity secTradeEntity : zqTradePojos){
			secTradeEntity.setFeeCode(FeeConsts.QTL_QT);
		}
		return zqTradePojos;
	}

	/**
	 * 判断利息调整的算法
	 *
	 * @return
	 * @throws SQLException
	 */
	public List<Object> isUnInt(List<SecTradeEntity> entityPojos) throws SQLException {
		if (entityPojos == null || entityPojos.isEmpty())
			return null;
		ArrayList<Object> result = null;
		// 调用债券基础销售应收收益接口
		HashMap<String, FiAct> fiActParams = FiParaHandler.getInstance().queryFiActSettings(getDbConn(), port,
				accDate);
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		for (SecTradeEntity onePojo : entityPojos) {
			if (result == null) {
				result = new ArrayList<Object>();
			}
			SecBase secInfo = secCache.getCacheByKey(onePojo.getSecCode());
			// 根据api规则获取国债信息中利息处理方式
			String interestMode = FiParaHandler.getInstance().getFiInterestMode(fiActParams, onePojo.getMarket(),
					onePojo.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(),
					onePojo.getInvestClass(), onePojo.getSecCode());
			if (interestMode != null) {
				result.add(interestMode);
			} else {
				result.add(VocabularyConsts.INTEREST_MODE_AFTER);
			}
		}
		if (result != null) {
			result.trimToSize();
		}
		return result;
	}
	/**
	 * 统计还本付息登记日后至核算日期的债券买卖交易对应的核算金额
	 * */
	public static ArithResult hbfxTradeBlance(Connection connection, String port, String classPort, Date accDate, String actItemCode, SecStatsCondition statsCondition,
												HashMap<String, Integer> itemLevel) throws SQLException, YssException {
		ArithResult arithResult = null;
		String andClause = "";
		List<Object> andParams = new ArrayList<Object>();
		ResultSet rs = null;
		String sql = null;
		PreparedStatement pst = null;
		StringBuffer buffer = new StringBuffer();
		// When either argument is null no filter is added, not even the item code, so every item
		// of the matching trades is summed.
		if (statsCondition != null && itemLevel != null) {
			SecStatsCondition cloneStatsConditon = AdmStockStats.modifyStatsConditionByLevel(itemLevel, statsCondition);
			StringBuffer buff = new StringBuffer();
			if (itemLevel.get("N_CODE_SEC") != 0) {
				String secCode = cloneStatsConditon.getSecCode();
				buff.append(" AND A.C_SEC_CODE = ?");
				andParams.add(secCode == null ? VocabularyConsts.Blank : secCode);
			}
			if (itemLevel.get("N_VAR_INV") != 0) {
				String investClass = cloneStatsConditon.getInvestClass();
				buff.append(" AND A.C_DV_INVEST_CLS = ?");
				andParams.add(investClass == null ? VocabularyConsts.Blank : investClass);
			}
			if (itemLevel.get("N_ISSUE") != 0) {
				String issueMode = cloneStatsConditon.getIssueMode();
				buff.append(" AND A.C_DV_ISSUE_MODE = ?");
				andParams.add(String.valueOf(issueMode));
			}
			if (itemLevel.get("N_CODE_DTA") != 0) {
				String tradeAttribute = cloneStatsConditon.getTradeAttribute();
				buff.append(" AND A.C_DTA_CODE = ?");
				andParams.add(tradeAttribute == null ? VocabularyConsts.Blank : tradeAttribute);
			}
			if (itemLevel.get("N_CODE_DUR") != 0) {
				String varietyDue = cloneStatsConditon.getVarietyDue();
				buff.append(" AND A.C_DV_VAR_DUR = ?");
				andParams.add(varietyDue == null ? VocabularyConsts.Blank : varietyDue);
			}
			if (itemLevel.get("N_VAR_SEC") != 0) {
				String secVariety = cloneStatsConditon.getSecVariety();
				buff.append(" AND A.C_SEC_VAR_CODE = ?");
				andParams.add(secVariety == null ? VocabularyConsts.Blank : secVariety);
			}
			buff.append(" AND A.C_DAI_CODE = ?");
			andParams.add(actItemCode == null ? VocabularyConsts.Blank : actItemCode);

			if (buff.toString().length() != 0) {
				andClause = buff.toString();
			}
		}
		buffer.append(" with aa as( SELECT T.C_IDEN,T.D_TRADE FROM T_D_AC_TRADE_IVT T                                   ");
		buffer.append(" JOIN ( SELECT A.D_REG,A.C_SEC_CODE FROM T_D_MP_SEC_EQU A                            ");
		buffer.append("       JOIN (SELECT C_SEC_CODE, C_MKT_CODE, D_AI_END , N_FV_ISSUE                    ");
		buffer.append("       FROM T_P_SV_SEC_BASE WHERE C_SEC_VAR_CODE LIKE 'ZQ%' AND N_CHECK_STATE = 1    ");
		buffer.append("       ) SV ON SV.C_SEC_CODE = A.C_SEC_CODE                                          ");
		buffer.append("       WHERE A.C_DS_CODE = 'DJPX_FHPX' AND A.N_CHECK_STATE = 1                       ");
		buffer.append("        AND A.C_SEC_CODE = ?                                                         ");
		buffer.append("       AND ((A.D_EXR > GETDAY_MKT(SV.C_MKT_CODE,A.D_FINAL,-1,'W')                    ");
		buffer.append("       AND GETDAY_MKT(SV.C_MKT_CODE,A.D_FINAL,-1,'W') = ? ) OR A.D_EXR =? ) ) EQU    ");
		buffer.append("       ON T.C_SEC_CODE = EQU.C_SEC_CODE                                              ");
		buffer.append(" WHERE T.C_PORT_CODE = ? AND ( (T.D_TRADE <= ? AND T.D_SETT_FACT > EQU.D_REG AND T.C_MKT_CODE = 'XCFE') OR (T.D_TRADE > EQU.D_REG AND  T.D_TRADE <= ? and T.C_MKT_CODE != 'XCFE') )   ");
		buffer.append(" AND T.C_SEC_CODE = ? AND T.C_DT_CODE IN ('ZQJY_BUY','ZQJY_SELL')    )                ");
		buffer.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY from ( ");
		buffer.append(" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY");
		buffer.append(" FROM T_D_AI_ACT_VAL A,T_S_DAI_ITEM B ");
		buffer.append(" WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND (A.D_CHK_ACC,A.C_RELA_CODE) in ( SELECT D_TRADE,C_IDEN FROM AA ) AND A.N_CHECK_STATE = 1");
		buffer.append(andClause);
		buffer.append(" union all SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY ");
		buffer.append(" FROM R_D_AI_ACT_VAL A,T_S_DAI_ITEM B ");
		buffer.append(" WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND (A.D_CHK_ACC,A.C_RELA_CODE) in ( SELECT D_TRADE,C_IDEN FROM AA )  ");
		buffer.append(andClause);
		buffer.append(" ) ");
		sql = buffer.toString();
		String secCode = statsCondition.getSecCode();//债券代码
		// Parameter order follows the SQL text: bond, accDate twice for the event, portfolio,
		// accDate twice and bond for the trades, then portfolio and filters for each ledger half.
		List<Object> params = new ArrayList<Object>(Arrays.asList(secCode, accDate, accDate, port, accDate, accDate,
				secCode, port));
		params.addAll(andParams);
		params.add(port);
		params.addAll(andParams);
		try {
			pst = QueryRunner.preparedStatement(connection, sql, params.toArray());
			rs = pst.executeQuery();
			// The outer SUM has no GROUP BY, so one row comes back even with no matching trades,
			// and getDouble turns its nulls into 0.
			while (rs.next()) {
				if (arithResult == null) {
					arithResult = new ArithResult();
				}
				arithResult.setAmount(rs.getDouble("N_AMOUNT"));
				arithResult.setOrigMoney(rs.getDouble("N_ORIG_MONEY"));
				arithResult.setPortMoney(rs.getDouble("N_PORT_MONEY"));
			}
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return arithResult;
	}

	/**
	 * 查询债券当前日期是否是起息日
	 */
	 private boolean querypaystartday(String secCode,Date accDate){
		boolean flag = false;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = " SELECT 1 from T_D_SV_FI_PAY WHERE C_SEC_CODE = ? AND D_BEGIN = ? ";
		try {
			pst = getDbConn().prepareStatement(sql);
			int i = 0;
			pst.setString(++i, secCode);
			pst.setDate(++i, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();

			while (rs.next()) {
				flag = true;
			}
		} catch (SQLException e) {
			logger.log(e.getMessage());
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return flag;
	}
	/**
	 * 债券交易成本账面价值的取值方法
	 * ***/
	public double xjxcStats(SecTradeEntity secTrade, String items) {
		ResultSet rs = null;
		PreparedStatement pst = null;
		String tmpField = "";
		String sql = "";
		double money = 0.0;
		try {
			StringBuffer buf = new StringBuffer();
			if (items.equals("ZQTZ_CB")) {
				tmpField = " SUM(N_COST) ";
			}
			if (items.equals("ZQTZ_YZJ")) {
				tmpField = " SUM(N_YZJ) ";
			}
			if (items.equals("ZQTZ_GYBD")) {
				tmpField = " SUM(N_PORT_IV) ";
			}
			if (items.equals("YSLX_ZQ")){//应收利息
				tmpField = " SUM(N_INCOME) ";
			}
			if (items.equals("YSK_GL")){//应收款项
				tmpField = " SUM(N_INCOME) ";
			}
			buf.append("select ").append(tmpField).append(" ").append("AS N_COST from T_D_AI_FIFOBAL_DETAIL").
					append(" where c_port_code = ? and D_TRADE = ?  AND N_CHECK_STATE = 1 AND ");
			buf.append(" C_DV_INVEST_CLS=? and C_DTA_CODE= ? and " +
					"C_DV_ISSUE_MODE=? and C_DT_CODE=? and C_SEC_CODE =? group by C_PORT_CODE,C_SEC_CODE");
			sql = buf.toString();
			pst = getDbConn().prepareStatement(sql);
			Object[] paramsList = new Object[] { port,accDate,
					secTrade.getInvestClass(),secTrade.getTradeAttribute(),
					secTrade.getIssueMode(),secTrade.getTradeDtCode(),secTrade.getSecCode()};
			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();
			while (rs.next()) {
				// Invest class JYL never carries accrued interest here, so its ZQTZ_YZJ result is
				// forced to 0.
				if (secTrade.getInvestClass().equals(TradeMarksConsts.JYL) && items.equals(AccountItems.ZQTZ_YZJ.name())) {
					money = 0.0;
				}else{
					money = rs.getBigDecimal("N_COST").doubleValue();
				}
				// A zero FIFO cost also zeroes the trade's quantity, which changes later
				// calculations that read the same trade.
				if (items.equals(AccountItems.ZQTZ_CB.name())&&money == 0){
					secTrade.setJysl(money);
				}
			}
		} catch (Exception e) {
			throw new DataAccessException("先进先出债券交易业务汇总凭证分录对应字段的值异常："+e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return money;
	}
	
	/**
	 * 批量获取证券在核算业务日期当天的交易编号（先进先出）
	 * @param portCode
	 * @param accDate
	 * @param SecTradeEntityList
	 * @param tradeModes
	 * @return
	 * @throws Exception
	 */

	public Map<String, String> getBondCurrentDayTradeByXjXc(String portCode, Date accDate,
			List<SecTradeEntity> SecTradeEntityList, List<String> tradeModes, String investClass) throws Exception {
		Map<String, String> resultMap = new HashMap<String, String>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String inClause = SqlWrapper.sqlFieldsCondition(tradeModes);
		String sql = " SELECT A.C_IDEN FROM T_D_AC_TRADE_IVT A , T_P_SV_SEC_BASE B"
				+ " WHERE A.N_CHECK_STATE = 1 " + " AND A.C_TD_TYPE = 'ZQJY' " + " AND A.C_PORT_CODE = ? "
				+ " AND A.D_TRADE = ? " + " AND A.C_DT_CODE IN (" + inClause + ")" + " AND A.C_DT_CODE <> 'ZQJY_FX' "
				+ " AND A.C_SEC_CODE IN (SELECT * FROM TABLE(?)) " + " AND B.N_CHECK_STATE = 1 " + " AND A.C_SEC_CODE = B.C_SEC_CODE";
		boolean isActInvestClass = false;
		if (investClass != null && investClass.trim().length() != 0) {
			isActInvestClass = true;
			sql += " AND A.C_DV_INVEST_CLS = ?";
		}
		StringBuffer buff=new StringBuffer();
		for(SecTradeEntity secTrade : SecTradeEntityList){
			buff.append(secTrade.getSecCode()).append(",");
		}
		try {
			pst = getDbConn().prepareStatement(sql);
			int i = 0;
			pst.setString(++i, portCode); // port of C_PORT_CODE
			pst.setDate(++i, YssFun.toSqlDate(accDate));
			pst.setArray(++i,OraDbTool.newInstance().sqlOverLongCondition(buff.substring(0,buff.length()-1), getDbConn()));
			if (isActInvestClass) {
				pst.setString(++i, investClass);
			}

			rs = pst.executeQuery();
			while (rs.next()) {
				
				String id = rs.getString("C_IDEN");
				if(!resultMap.containsKey(id)){
					 resultMap.put(id, VocabularyConsts.Blank);
				}
			}
			return resultMap;
		} catch (SQLException e) {
			logger.log("核算债券交易算法处理类：先进先出统计证券到核算日期未结算的交易失败", e);
			throw e;
		} finally {
			// 优化释放资源
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	/**
	 * 批量获取证券到核算业务日期尚未结算的交易编号（先进先出）
	 *
	 * @param portCode
	 * @param accDate
	 * @param SecTradeEntityList
	 * @param tradeModes
	 * @return
	 * @throws Exception
	 */

	public Map<String, String> getBondUnSettledTradeByXjXc(String portCode, Date accDate,
			List<SecTradeEntity> SecTradeEntityList, List<String> tradeModes, String investClass) throws Exception {
		Map<String, String> resultMap = new HashMap<String, String>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String inClause = SqlWrapper.sqlFieldsCondition(tradeModes);
		String sql = " SELECT A.C_IDEN FROM T_D_AC_TRADE_IVT A, T_P_SV_SEC_BASE B "
				+ " WHERE A.N_CHECK_STATE = 1 " + " AND A.C_TD_TYPE = 'ZQJY' " + " AND A.C_PORT_CODE = ? "
				+ " AND A.D_TRADE <= ? " + " AND A.D_SETT_DUE > ? " + " AND A.C_DT_CODE IN (" + inClause + ")"
				+ " AND A.C_SEC_CODE IN (SELECT * FROM TABLE(?)) "+" AND B.N_CHECK_STATE = 1 "
				+ " AND A.C_SEC_CODE = B.C_SEC_CODE";
		boolean isActInvestClass = false;
		if (investClass != null && investClass.trim().length() != 0) {
			isActInvestClass = true;
			sql += " AND A.C_DV_INVEST_CLS = ?";
		}
		StringBuffer buff=new StringBuffer();
		for(SecTradeEntity secTrade : SecTradeEntityList){
			buff.append(secTrade.getSecCode()).append(",");
		}
		try {
			pst = getDbConn().prepareStatement(sql);
			int i = 0;
			pst.setString(++i, portCode); // port of C_PORT_CODE
			pst.setDate(++i, YssFun.toSqlDate(accDate)); 
			pst.setDate(++i, YssFun.toSqlDate(accDate));
			pst.setArray(++i,OraDbTool.newInstance().sqlOverLongCondition(buff.substring(0,buff.length()-1), getDbConn()));
			if (isActInvestClass) {
				pst.setString(++i, investClass);
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				
				String id = rs.getString("C_IDEN");
				if(!resultMap.containsKey(id)){
					 resultMap.put(id, VocabularyConsts.Blank);
				}
			}
			return resultMap;
		} catch (SQLException e) {
			logger.log("核算债券交易算法处理类：先进先出算法批量统计证券到核算日期未结算的交易失败", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
		/**
		 * 按交易编号查询先进先出变动明细，按关联编号分组返回
		 * @throws Exception
		 *             **/
		public Map<String, List<FifoSubData>> getMatchXjXcDetailTrade(Map<String, String> relaInfoMap, String investClass) throws Exception {
			Map<String, List<FifoSubData>> resultMap = new HashMap<String, List<FifoSubData>>();
			if(relaInfoMap.size()==0){
				return resultMap;
			}
			PreparedStatement pst = null;
			ResultSet rs = null;
			String sql = " SELECT A.C_IDEN, A.C_PORT_CODE,A.D_TRADE,A.C_DT_CODE,A.N_MOUNT,A.N_COST, "
					+ " A.N_INCOME, A.N_YZJ, A.N_PORT_IV, A.N_MOUNT_BAl, A.N_COST_BAl, A.N_INCOME_BAl, A.N_YZJ_BAl, A.N_PORT_IV_BAl, A.C_DATA_IDF ,"
					+ " A.N_ORDER, A.C_RElA_CODE, A.C_SEC_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS"
					+ " FROM T_D_AI_FIFOBAL_DETAIL A WHERE A.N_CHECK_STATE = 1  AND A.C_TD_NO IN (select * from table(?))";
			boolean isActInvestClass = false;
			if (investClass != null && investClass.trim().length() != 0) {
				isActInvestClass = true;
				sql += " AND A.C_DV_INVEST_CLS = ?";
			}
			StringBuffer buff=new StringBuffer();
			for(String relaCode : relaInfoMap.keySet()){
				 buff.append(relaCode).append(",");
			}
			try {
				pst = getDbConn().prepareStatement(sql);
				int i = 0;
				pst.setArray(++i,OraDbTool.newInstance().sqlOverLongCondition(buff.substring(0,buff.length()-1), getDbConn()));
				if (isActInvestClass) {
					pst.setString(++i, investClass);
				}
				
				rs = pst.executeQuery();
				while (rs.next()) {
					String relaCode = rs.getString("C_RELA_CODE");
					// BeanProcessor copies the current row's columns onto a new FifoSubData.
					BeanProcessor beanProcessor = new BeanProcessor();
					FifoSubData subdata = (FifoSubData) beanProcessor.toBean(rs, FifoSubData.class);
					if(resultMap.containsKey(relaCode)){
						resultMap.get(relaCode).add(subdata);
					}else{
						List<FifoSubData> list = new ArrayList<FifoSubData>();
						list.add(subdata);
						resultMap.put(relaCode, list);
					}
				}
				return resultMap;
			} catch (SQLException e) {
				logger.log("核算债券交易算法处理类：先进先出统计证券到核算日期未结算的变动明细交易数据失败", e);
				throw e;
			} finally {
				// 优化释放资源
				DbFun.closeResultSetFinal(rs);
				DbFun.closeStatementFinal(pst);
			}
		}

	/**
	 * Deletes the portfolio's FIFO-detail rows marked 'Z' for the bond dated after accDate. The
	 * invest-class condition is skipped for ZQJY_HBFX and DJPX_FHPX business codes. Any failure is
	 * only printed, so callers are not told the delete did not happen.
	 */
	public void deleteAllDetailData(final String businessCode, String investClass, String secCode) throws SQLException
	{
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		try
		{
			buf.append(" DELETE FROM T_D_AI_FIFOBAL_DETAIL A ");
			buf.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE > ? AND A.C_SEC_CODE = ?");
			buf.append(" AND A.C_DATA_IDF ='Z' ");//T和N不需要查询
			boolean isActInvestClass = false;
			if(!TradeMarksConsts.ZQJY_HBFX.equals(businessCode) && !TradeMarksConsts.DJPX_FHPX.equals(businessCode)) {
				buf.append(" AND A.C_DV_INVEST_CLS = ?");
				isActInvestClass = true;
			}
			String sql = buf.toString();
			pst = this.getDbConn().prepareStatement(sql);
			// The parameter array must match the placeholder count, so the invest-class value is
			// added only when its condition was appended.
			Object[] paramsList = isActInvestClass ? new Object[] { port, accDate, secCode, String.valueOf(investClass) }
					: new Object[] { port, accDate, secCode };
			QueryRunner.setPreStatementParams(pst, paramsList);
			pst.executeUpdate();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			StringUtil.clearStringBuffer(buf);
			DbFun.closeStatementFinal(pst);
		}
	}
}
