/*
 * Computes high-water-mark performance fees and records each accrual. Every Get method resolves
 * the fee base date and reads fe there, returning 0 when fe is zero. It then derives a per-share
 * value and a historical high level and hands both to perform, which charges the amount above the
 * high level times shares and rate. The variants differ only in the per-share source
 * (assetNetValue or getFqLjdwjz) and in whether the high level lookup includes the class code.
 * queryHighLevelDate reads T_P_AO_PERFORM_HISTY, and SaveHighLevel inserts a PerformHisty record
 * through performDao.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.dao;

import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.ferform.pojo.PerformHisty;
import com.brabelor.para.ao.ferform.service.impl.PerformHistyService;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

/**
 * 高水位法业绩报酬：计费基准日的单位净值超过历史最高单位净值（高水位）的部分，按份额和计提比例计提
 */
public class InveFeeHighLevel extends InveFeeBaseDao {

	private AssetStatsService assetDao = null;
	private InveFeeBaseDateDao baseDateDao = null;
	private PerformHistyService performDao = null;

	public InveFeeHighLevel() {
		this.assetDao = new AssetStatsService();
		this.baseDateDao = new InveFeeBaseDateDao();
		this.performDao = new PerformHistyService();
	}

	/**
	 * performDao is not given the connection here; SaveHighLevel passes conn to it on each insert
	 * instead.
	 */
	@Override
	public void setDbConn(Connection conn) {
		super.setDbConn(conn);
		this.assetDao.setDbConn(conn);
		this.baseDateDao.setDbConn(conn);
	}

	/**
	 * 计费基准日：按计费基准日参数取得，没有设置时为核算日
	 */
	private Date baseDate(InveFee invefee, Date accDate, InvePara chargingBaseDate) throws Exception {
		// Without a chargingBaseDate parameter, or when the lookup yields null, the accounting
		// date is used.
		Date baseDate = chargingBaseDate == null ? null : baseDateDao.GetFeeBaseDate(invefee, accDate, chargingBaseDate);
		return baseDate == null ? accDate : baseDate;
	}

	/**
	 * 业绩报酬 = (单位净值 - 高水位) * 份额 * 计提比例，单位净值不超过高水位时为0
	 */
	private double perform(double nav, double highLevel, double share, double accrualFeeRate) {
		// A zero high level is treated as 1. Example: nav 1.25, high level 1.20, share 1,000,000
		// and rate 0.2 give 0.05 × 1,000,000 × 0.2 = 10,000, and a nav at or below the high level
		// gives 0.
		if (highLevel == 0) {
			highLevel = 1;
		}
		return nav > highLevel ? (nav - highLevel) * share * accrualFeeRate : 0;
	}

	/**
	 * 按单位净值计算的高水位业绩报酬
	 * @param invefee
	 * @param accDate
	 * @param chargingBaseDate 计费基准日
	 * @param accrualFeeRate 计提比例
	 * @param baseMoney 计费基准金额（资产净值），为0时取计费基准日的资产净值
	 * @return
	 * @throws Exception
	 */
	public double GetHighLevel(InveFee invefee, Date accDate, InvePara chargingBaseDate, double accrualFeeRate,
			double baseMoney) throws Exception {
		if (invefee == null) {
			return 0;
		}
		Date baseDate = baseDate(invefee, accDate, chargingBaseDate);
		// A nonzero baseMoney replaces the stored zcjz, while fe is still read from storage for
		// the same base date.
		double zcjz = baseMoney != 0 ? baseMoney
				: assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), baseDate);
		double fe = assetDao.assetShare(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), baseDate);
		if (fe == 0) {
			return 0;
		}
		// This lookup is keyed by class code as well as portfolio; GetZSZQHighLevel differs by
		// passing only the portfolio code.
		double highLevel = assetDao.getHistoryMaxNavByYJBC(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), baseDate);
		return perform(zcjz / fe, highLevel, fe, accrualFeeRate);
	}

	/**
	 * 按复权累计单位净值计算的高水位业绩报酬
	 */
	public double GetFqHighLevel(InveFee invefee, Date accDate, InvePara chargingBaseDate, double accrualFeeRate,
			double baseMoney) throws Exception {
		if (invefee == null) {
			return 0;
		}
		Date baseDate = baseDate(invefee, accDate, chargingBaseDate);
		double fe = assetDao.assetShare(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), baseDate);
		if (fe == 0) {
			return 0;
		}
		// With baseMoney set, nav is baseMoney / fe; otherwise getFqLjdwjz is read by portfolio
		// code and date only, without the class code.
		double nav = baseMoney != 0 ? baseMoney / fe : assetDao.getFqLjdwjz(invefee.getC_PORT_CODE(), baseDate);
		double highLevel = assetDao.getHistoryMaxNavByYJBC(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), baseDate);
		return perform(nav, highLevel, fe, accrualFeeRate);
	}

	/**
	 * 年金类组合按复权累计单位净值计算的高水位业绩报酬（高水位取组合层）
	 */
	public double GetFqHighLevelNFJJ(InveFee invefee, Date accDate, InvePara chargingBaseDate, double accrualFeeRate,
			double baseMoney) throws Exception {
		if (invefee == null) {
			return 0;
		}
		Date baseDate = baseDate(invefee, accDate, chargingBaseDate);
		double fe = assetDao.assetShare(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), baseDate);
		if (fe == 0) {
			return 0;
		}
		double nav = baseMoney != 0 ? baseMoney / fe : assetDao.getFqLjdwjz(invefee.getC_PORT_CODE(), baseDate);
		// This is the only difference from GetFqHighLevel: the high level is looked up by
		// portfolio and date, without the class code.
		double highLevel = assetDao.getHistoryMaxNavByYJBC(invefee.getC_PORT_CODE(), baseDate);
		return perform(nav, highLevel, fe, accrualFeeRate);
	}

	/**
	 * ZSZQ方式的高水位业绩报酬：高水位取组合层历史最高单位净值，单位净值按计费基准日的资产净值（或计费基准金额）计算
	 */
	public double GetZSZQHighLevel(InveFee invefee, Date accDate, InvePara chargingBaseDate, double accrualFeeRate,
			double baseMoney) throws Exception {
		if (invefee == null) {
			return 0;
		}
		Date baseDate = baseDate(invefee, accDate, chargingBaseDate);
		double zcjz = baseMoney != 0 ? baseMoney
				: assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), baseDate);
		double fe = assetDao.assetShare(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), baseDate);
		if (fe == 0) {
			return 0;
		}
		double highLevel = assetDao.getHistoryMaxNavByYJBC(invefee.getC_PORT_CODE(), baseDate);
		return perform(zcjz / fe, highLevel, fe, accrualFeeRate);
	}

	/**
	 * 最近一次计提业绩报酬（保存高水位）的日期（核算日之前）
	 * @param invefee
	 * @param accDate
	 * @return 没有时返回null
	 * @throws Exception
	 */
	public Date queryHighLevelDate(InveFee invefee, Date accDate) throws Exception {
		// Only rows strictly before accDate with N_CHECK_STATE = 1 count, so a record dated on the
		// accounting date itself is never returned.
		String sql = "SELECT MAX(D_DATE) AS D_DATE FROM T_P_AO_PERFORM_HISTY WHERE C_PORT_CODE = ?"
				+ " AND NVL(TRIM(C_PORT_CLS_CODE), ' ') = ? AND C_ALGO_CODE = ? AND D_DATE < ? AND N_CHECK_STATE = 1";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// A null or blank class code becomes a single space to match
			// NVL(TRIM(C_PORT_CLS_CODE), ' ') in the query, and a set code is trimmed the same
			// way.
			String cls = invefee.getC_PORT_CLS_CODE();
			pst = QueryRunner.preparedStatement(conn, sql, invefee.getC_PORT_CODE(),
					cls == null || cls.trim().length() == 0 ? " " : cls.trim(), invefee.getC_ALGO_CODE(),
					YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			// MAX always returns one row, so when nothing matches getDate yields null and the
			// method returns null.
			return rs.next() ? rs.getDate("D_DATE") : null;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 保存业绩报酬计提过程
	 * @param portCode
	 * @param portClsCode
	 * @param invefee
	 * @param actDate
	 * @param NAV1 计提日单位净值
	 * @param NAV0 高水位
	 * @param baseMoney 计费基准金额
	 * @param zcjz 计提前资产净值
	 * @param fe 份额
	 * @param PF 业绩报酬
	 * @return 业绩报酬
	 * @throws Exception
	 */
	public double SaveHighLevel(String portCode, String portClsCode, InveFee invefee, Date actDate, double NAV1,
			double NAV0, double baseMoney, double zcjz, double fe, double PF) throws Exception {
		PerformHisty pojo = new PerformHisty();
		pojo.setC_PORT_CODE(portCode);
		pojo.setC_PORT_CLS_CODE(portClsCode);
		pojo.setD_DATE(actDate);
		pojo.setC_ALGO_CODE(invefee.getC_ALGO_CODE());
		pojo.setN_HIGH_LEVEL_PRE(BigDecimal.valueOf(NAV0));
		// The saved high level is the larger of the old high level and the day's unit value, so it
		// never falls.
		pojo.setN_HIGH_LEVEL(BigDecimal.valueOf(Math.max(NAV0, NAV1)));
		pojo.setN_MONEY(BigDecimal.valueOf(baseMoney));
		pojo.setN_AMOUNT(BigDecimal.valueOf(fe));
		pojo.setN_UNIT_PRE(BigDecimal.valueOf(NAV1));
		pojo.setN_ASSET_PRE(BigDecimal.valueOf(zcjz));
		// With a zero fe the unit value is stored as 0 instead of dividing. Example: zcjz
		// 1,250,000, fe 1,000,000 and PF 10,000 store 1,240,000 as asset and 1.24 as unit.
		pojo.setN_UNIT(BigDecimal.valueOf(fe == 0 ? 0 : (zcjz - PF) / fe));
		pojo.setN_ASSET(BigDecimal.valueOf(zcjz - PF));
		pojo.setN_PERFORM(BigDecimal.valueOf(PF));
		pojo.setAuditState(1);
		pojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
		pojo.setModifier(" ");
		performDao.insert(conn, pojo);
		return PF;
	}
}
