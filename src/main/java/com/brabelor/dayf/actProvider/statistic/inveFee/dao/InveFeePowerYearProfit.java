/*
 * Computes a fee coefficient from annual profit tiers. Unit net value K is taken as the growth
 * since the build date, which is read from the port cache. The annualised compound return is R =
 * K^(365/N) - 1 over N days since the build date. Tiers are walked from the last to the first, and
 * each tier's rate is applied to the stretch of K it covers, with tier bounds converted back to
 * growth over N days. The result is returned as a coefficient, with no share count applied.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import com.brabelor.para.ao.ratioinfo.pojo.RatioInfo;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * Description:管理费--年度利润分层法管理费计提
 * </p>
 */
public class InveFeePowerYearProfit extends InveFeeBaseDao
{
	/**
	 * RatioFormulaDao 费率类特殊处理Dao，主要处理计费基准日与费率间关系
	 */
	private RatioFormulaDao ratioDao = null;

	/**
	 * 构造函数
	 */
	public InveFeePowerYearProfit()
	{
		ratioDao = new RatioFormulaDao();
	}

	@Override
	public void setDbConn(Connection conn)
	{
		super.setDbConn(conn);
		ratioDao.setDbConn(conn);
	}

	/**
	 * 索取年度利润分层法管理费（年度利润计提管理费）
	 * 
	 * @param invefee
	 *            管理费对象
	 * @param accDate
	 *            核算日期
	 * @param ratioFormula
	 *            管理费比较基准
	 * @return
	 * @throws Exception
	 */
	public double GetPowerFeeByYearProfit(InveFee invefee, Date accDate, InvePara ratioFormula) throws Exception
	{
		// A missing fee object or formula yields 0 without querying tiers.
		if (invefee == null || ratioFormula == null)
		{
			return 0d;
		}

		List<RatioInfo> ratios = ratioDao.GetRationInfo(ratioFormula.getC_PARA_VALUE(), "RATIO_ABSOLUTE", accDate);
		double result = CalculationPowerRatio(ratios, invefee, accDate);
		return result;
	}

	/**
	 * 按基金的绝对年回报率分层计算管理费系数
	 * @param ratios (List<RatioInfo>)利润分层点和比例
	 * @param invefee (InveFee)基金管理费对象
	 * @param accDate (Date)计算日期
	 * @return
	 */
	public double CalculationPowerRatio(List<RatioInfo> ratios, InveFee invefee, Date accDate)
	{
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		// The port must be in the cache; its build date string is parsed as yyyy-MM-dd.
		Port portObject = portCache.getCacheByKey(invefee.getC_PORT_CODE());
		// 成立天数
		int N = YssFun.dateDiff(DateUtil.stringtoDate(portObject.getD_BUILD(), "yyyy-MM-dd"), accDate);
		AssetStatsService assetStatsService = new AssetStatsService();
		assetStatsService.setDbConn(conn);
		double K = 0;
		try
		{
			// A failed unit value read is rethrown so the fee is not computed from a missing value.
			K = assetStatsService.unitNetValueByStock(invefee.getC_PORT_CODE(), accDate);
		} catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		// Checked after K is read, so a failed read still throws when N <= 0.
		if (N <= 0) // 成立天数不大于0则为0，后续不再计算
		{
			return 0d;
		}
		// Example: K 1.21 and N 730 give R = 1.21^0.5 - 1 = 0.1.
		double R = Math.pow(K, YssD.div(365, N)) - 1;
		double preLower = 0;
		double result = 0;
		if (ratios == null || ratios.size() == 0)
		{
			return 0d;
		}
		// Walking down from the last tier, preLower holds the lower limit of the tier visited just
		// before. That limit becomes the top of the next tier when the tier is fully passed.
		for (int i = ratios.size(); i > 0; i--)
		{
			RatioInfo ratio = ratios.get(i - 1);
			double lower = YssFun.toDouble(ratio.getN_LOWER_LIMIT().toString());
			double upper = YssFun.toDouble(ratio.getN_UPPER_LIMIT().toString());
			double nRatio = YssFun.toDouble(ratio.getN_RATIO().toString());
			if (R > lower && R <= upper)
			{
				// This is an assignment, not an addition, so anything accumulated from tiers
				// visited earlier is replaced. Example: tier (0.05,0.2] at 0.2 with K 1.21 and N
				// 730 gives (1.21 - 1.05^2)*0.2 = 0.0215.
				result = (K - Math.pow(1 + lower, YssD.div(N, 365))) * nRatio;
			}
			if (R > upper) 
			{
				// Only the last tier uses its own upper limit. Continuing the example with tier
				// [0,0.05] at 0.1, the bound is 0.05, which adds (1.1025 - 1)*0.1 = 0.01025 for a
				// total of 0.03175.
				double bound = (i == ratios.size()) ? upper : preLower;
				result += (Math.pow(1 + bound, YssD.div(N, 365)) - Math.pow(1 + lower, YssD.div(N, 365))) * nRatio;
			}
			preLower = lower;
		}
		return result;
	}

}
