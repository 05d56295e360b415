/*
 * Computes a tiered high-water-mark fee for a port and share class on an accounting date, in two
 * variants. GetLadderHighLevel compares the unit value (net asset value divided by shares) with
 * the historical maximum since the last fee date. GetSectionLadderHighLevel compares the
 * cumulative unit value with the value at the previous section date. Both annualise the gain by
 * simple interest over Ti days, price it through rate tiers, and scale the result by shares, base
 * value and Ti/365. setDbConn must run before either method, because every helper DAO is built
 * without a connection.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.dao;

import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsReportDAO;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.para.aa.portclsdaysett.pojo.PortClsDaySett;
import com.brabelor.para.ao.ferform.pojo.PerformHisty;
import com.brabelor.para.ao.ferform.service.impl.PerformHistyService;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import com.brabelor.para.ao.ratioinfo.pojo.RatioInfo;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * Description:管理费--阶梯高水位法管理费计提
 * </p>
 *
 */
public class InveFeeLadderHighLevel extends InveFeeBaseDao
{
	/**
	 * InveFeeBaseDateDao基础设置，日期
	 */
	private InveFeeBaseDateDao baseDateDao;
	/**
	 * AssetStatsService 核算接口
	 */
	private AssetStatsService assetDao = null;
	/**
	 * 费率类特殊处理Dao
	 */
	private RatioFormulaDao ratioDao = null;
	/**
	 * 费用执行情况
	 */
	private PerformHistyService performDao = null;

	/**
	 * 统计接口
	 */
	private AssetReportStatistic reportStaAPI = null;

	/**
	 * 估值统计Dao
	 */
	private AssetStatsReportDAO assetStatsReportDAO = null;

	/**
	 * 参数设置接口
	 */
	private PortParameter paramAPI = null;


	/**
	 * 构造函数
	 */
	public InveFeeLadderHighLevel()
	{
		baseDateDao = new InveFeeBaseDateDao();
		assetDao = new AssetStatsService();
		performDao=new PerformHistyService();
		ratioDao = new RatioFormulaDao();
		reportStaAPI = new AssetReportStatistic();
		assetStatsReportDAO = new AssetStatsReportDAO();
		paramAPI = new PortParameter();
	}

	/**
	 * Hands the connection to every helper except performDao, which is given conn on each insert
	 * instead.
	 */
	@Override
	public void setDbConn(Connection conn)
	{
		super.setDbConn(conn);
		baseDateDao.setDbConn(this.conn);
		assetDao.setDbConn(this.conn);
		ratioDao.setDbConn(this.conn);
		reportStaAPI.setDbConn(conn);
		assetStatsReportDAO.setDbConn(conn);
		paramAPI.setDbConn(conn);
	}

	/**
	 * 按业绩报酬计提基准估值日计提的阶梯高水位法管理费
	 *
	 * @param invefee
	 *            管理费对象
	 * @param accDate
	 *            核算日期
	 * @param ratioFormula
	 *            业绩比较基准（費率类型，附加类型）
	 * @param feeRateType
	 *            费率类型
	 * @param chargingBaseDate
	 *            计费基准日
	 * @return
	 * @throws Exception
	 */
	public double GetLadderHighLevel(InveFee invefee, Date accDate, InvePara ratioFormula, String feeRateType, String chargingBaseDate) throws Exception
	{

		if (invefee == null)
			return 0;
		Date m = accDate;
		// 计费日m的费用
		double Hm = 0;

		try
		{

			// -------------------获取上一次收费日期-----------------------start（公用可能分解到别处）
			Date n = baseDateDao.GetLastFeeDate(invefee, accDate);
			// With no earlier fee date, the build or close date starts the period.
			if (n == null)
				n = baseDateDao.GetPortBuildOrCloseDate(invefee.getC_PORT_CODE(), false);// 获取建仓日或清盘日
			// -------------------获取收费基准日------------------------end
			// ----------------------获取计费日单位净值NAVm及历史最高净值NAVn---------------------start（公用）

			double NAVm = 0;
			double fe = 0;
			double zcjz = 0;// 新增 多期间时由于先除后乘,导致误差
			try
			{
				// 获取资产净值
				zcjz = assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), accDate);
				// 获取份额
				fe = assetDao.assetShare(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), accDate);
				// Zero shares leaves NAVm at 0 instead of dividing by zero.
				if (fe != 0)
				{
					NAVm = zcjz / fe;
				}
			} catch (Exception ex)
			{
				// Any failure while reading net assets or shares sets NAVm to 0 rather than
				// aborting, so the fee is priced as if there were no gain.
				NAVm = 0;
			}

			double NAVn = assetDao.getHistoryMaxNavByYJBC(invefee.getC_PORT_CODE(), accDate);

			// A missing high-water mark defaults to 1 so the division in Ri is defined.
			if (NAVn == 0)
			{
				NAVn = 1;
			}
			// ---------------------获取计费日份额-----------------------start（公共）
			double Fm = assetDao.assetShare(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), accDate);
			// 重要说明1：业绩报酬要考虑多期间的问题，方法类型为移动加权平均、业绩平准金，当时给定的就是Fm

			// ----------------------计算业绩报酬系数Ri和ri---------------------------
			// Ri，ri 此处计算不考虑费率生效、 失效日期范围， 仅仅是根据费率范围进行了区分取值。具体费率生效日期范围在生成费用统计视图中体现
			double Ti = CalendarUtil.GetTwoDateDifferDates(n, m, false);
			double Ri = 0;
			double ri = 0;
			// If Ti is zero or negative, no tier is read and the fee stays 0.
			if (Ti > 0)
			{
				// Worked example: NAVn 1.0, NAVm 1.1 and Ti 73 give Ri = 0.1*365/73 = 0.5.
				Ri = ((NAVm - NAVn) / NAVn) * 365 / Ti; // 业绩报酬率按单利计算，NAVm为计费日的动态净值
				RatioInfo ratioInfo = null;
				List<RatioInfo> ratioInfoList = new ArrayList<RatioInfo>();
				String formunlaCode = ratioFormula.getC_PARA_VALUE();

				List<RatioInfo> ratioInfos = ratioDao.GetRationInfo(formunlaCode, "RATIO_ABSOLUTE", accDate);
				for (RatioInfo ratio : ratioInfos)
				{
					// A tier matches when lower < Ri <= upper, and the last matching tier wins.
					// Tiers whose upper limit is below Ri are collected as fully passed.
					if (Ri > ratio.getN_LOWER_LIMIT() && Ri <= ratio.getN_UPPER_LIMIT())
					{
						ratioInfo = ratio;

					}
					if (Ri > ratio.getN_UPPER_LIMIT())
					{
						ratioInfoList.add(ratio);
					}

				}

				// A matched tier with a non-zero rate prices the part of Ri above its lower limit.
				// Otherwise its fixed amount is added to the fee directly.
				if (ratioInfo != null && ratioInfo.getN_RATIO() != null && ratioInfo.getN_RATIO() != 0)
					ri = (Ri - ratioInfo.getN_LOWER_LIMIT()) * ratioInfo.getN_RATIO();// 业绩报酬系数
				else if(ratioInfo != null && ratioInfo.getN_FIXED() != null)
					Hm = Hm + ratioInfo.getN_FIXED();
				// When the matched tier has a rate, each passed tier adds its width times its
				// rate. Otherwise each one adds its fixed amount, and nothing is added if no tier
				// matched. Example: tiers (0,0.2] at 0.1 and (0.2,1] at 0.2 with Ri 0.5 give ri =
				// 0.3*0.2 + 0.2*0.1 = 0.08.
				for (RatioInfo ratio : ratioInfoList)
				{
					if (ratioInfo != null && ratioInfo.getN_RATIO() != null && ratioInfo.getN_RATIO() != 0)
						ri += (ratio.getN_UPPER_LIMIT() - ratio.getN_LOWER_LIMIT()) * ratio.getN_RATIO();
					else
						Hm += ratioInfo != null && ratio.getN_FIXED() != null ? ratio.getN_FIXED() : 0;
				}
				// Continuing the example with Fm 1000: Hm = 1000*1.0*0.08*73/365 = 16. This is
				// added to any fixed amounts already collected.
				Hm = Hm + Fm * NAVn * ri * Ti / 365;
			}

			// ---------------------- 保存业绩计提计算过程 ---------------------------
			if (invefee.getC_FEE_CODE().equals("YYL_YJBCF"))
			{
				PerformHisty pojo = new PerformHisty();

				pojo.setC_PORT_CODE(invefee.getC_PORT_CODE());
				pojo.setC_PORT_CLS_CODE(invefee.getC_PORT_CLS_CODE());
				pojo.setD_DATE(accDate);
				pojo.setC_ALGO_CODE(invefee.getC_ALGO_CODE());
				// NAVn is stored as the previous high level, and NAVm as both the new high level
				// and the unit value before the fee.
				pojo.setN_HIGH_LEVEL_PRE(new BigDecimal(NAVn));
				pojo.setN_HIGH_LEVEL(new BigDecimal(NAVm));
				pojo.setN_RATIO(new BigDecimal(ri));
				pojo.setN_MONEY(new BigDecimal(1));
				pojo.setN_AMOUNT(new BigDecimal(Fm));
				pojo.setN_UNIT_PRE(new BigDecimal(NAVm));
				pojo.setN_ASSET_PRE(new BigDecimal(zcjz));

				// A zero Fm gives a unit value of 0, as NAVm is 0 without shares, rather than a
				// non-finite double that BigDecimal rejects.
				pojo.setN_UNIT(new BigDecimal(Fm != 0 ? (zcjz - Hm) / Fm : 0));

				// The after-fee asset value and the unit value both deduct the fee Hm from the net
				// asset value.
				pojo.setN_ASSET(new BigDecimal(zcjz - Hm));
				pojo.setN_PERFORM(new BigDecimal(Hm));

				//---------------插入数据-----------------------------
				pojo.setAuditState(1);
				pojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				pojo.setModifier(" ");
				// The history row is written before the fee is returned, so an insert failure
				// propagates and no fee is returned.
				performDao.insert(conn, pojo);
			}

			return Hm;
		} catch (Exception ex)
		{
			// The exception is rethrown unchanged after printing, so callers still see the
			// failure.
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * 按分红区间日计提的阶梯高水位法管理费
	 *
	 * @param invefee
	 *            管理费对象
	 * @param accDate
	 *            核算日期
	 * @param ratioFormula
	 *            业绩比较基准（費率类型，附加类型）
	 * @param feeRateType
	 *            费率类型
	 * @param chargingBaseDate
	 *            计费基准日
	 * @return
	 * @throws Exception
	 */
	public double GetSectionLadderHighLevel(InveFee invefee, Date accDate, InvePara ratioFormula, String feeRateType, String chargingBaseDate) throws Exception
	{

		if (invefee == null)
			return 0;
		Date m = accDate;
		// 计费日m的费用
		double Hm = 0;

		try
		{
			String portCode = invefee.getC_PORT_CODE();
			// A missing port code yields a fee of 0 before any query runs.
			if(portCode == null)
			{
				return 0;
			}
			 // -------------------获取分红区间日期-----------------------start（公用可能分解到别处）
			List<PortClsDaySett> portDaySetList = paramAPI.queryPortDaySettListByType(portCode, "KFR", m);
			// 获取上一个区间日
			Date n = assetStatsReportDAO.queryMaxIndexDateByCondition(portCode, m, "LJDWJZ",portDaySetList);
			if (n == null)
				n = baseDateDao.GetPortBuildOrCloseDate(invefee.getC_PORT_CODE(), false);// 获取建仓日或清盘日
			// -------------------获取收费基准日------------------------end
			// ----------------------获取计费日累计单位净值NAVm---------------------start（公用）
			double NAVm = assetDao.getFqLjdwjz(invefee.getC_PORT_CODE(), accDate);
			// The cumulative unit value is rounded to 4 decimals before it is compared.
			NAVm = YssD.round(NAVm, 4);
			//前一个区间日累计净值(不包括申赎)
			double NAVn = assetStatsReportDAO.queryMaxIndexValueByCondition(portCode, m, "LJDWJZ",portDaySetList);
			// 区间首日的系数为0
			double Ti = CalendarUtil.GetTwoDateDifferDates(n, m, false);
			// With no previous value, the base becomes 1 and one day is added, so a first section
			// day with Ti 0 still accrues a single day.
			if (NAVn == 0)
			{
				NAVn = 1;
				Ti = Ti + 1;
			}
			double Fm = assetDao.assetShare(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), accDate);
			// 不判断份额最新时点是否存在申赎，直接按资产前的份额计算管理费

			// ----------------------计算管理费系数Ri和ri---------------------------
			double Ri = 0;
			double ri = 0;
			// No fixed amounts are used in this variant. Only tier rates count, and a matched tier
			// must carry a rate.
			if (Ti > 0)
			{
				Ri = ((NAVm - NAVn) / NAVn) * 365 / Ti; // 区间首日系数为0

				RatioInfo ratioInfo = null;
				List<RatioInfo> ratioInfoList = new ArrayList<RatioInfo>();
				String formunlaCode = ratioFormula.getC_PARA_VALUE();

				List<RatioInfo> ratioInfos = ratioDao.GetRationInfo(formunlaCode, "RATIO_ABSOLUTE", accDate);
				for (RatioInfo ratio : ratioInfos)
				{
					if (Ri > ratio.getN_LOWER_LIMIT() && Ri <= ratio.getN_UPPER_LIMIT())
					{
						ratioInfo = ratio;

					}
					if (Ri > ratio.getN_UPPER_LIMIT())
					{
						ratioInfoList.add(ratio);
					}

				}

				// If Ri falls in no tier, Hm stays 0 even when tiers below it were passed.
				if (ratioInfo != null)
				{
					ri = (Ri - ratioInfo.getN_LOWER_LIMIT()) * ratioInfo.getN_RATIO();
					for (RatioInfo ratio : ratioInfoList)
					{
						ri += (ratio.getN_UPPER_LIMIT() - ratio.getN_LOWER_LIMIT()) * ratio.getN_RATIO();
					}
					Hm = Fm * NAVn * ri * Ti / 365;
				}
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		// Returns 0 whenever Ti <= 0 or no tier matched.
		return Hm;
	}

}
