/*
 * Computes a progressive fee from the cumulative yield since a reference date. getDate finds that
 * date: the latest checked YYL_YJBCF accrual before the date, else the first subscription
 * confirmation, else the build date. getBCRDWJZ reads the cumulative unit value and the unit value
 * stored for that date. getMoney turns the growth into a yield scaled by FeeRateYear over t days.
 * GetSYLFDLJ prices a yield through relative tiers and multiplies by shares, unit value and days.
 * Each public method re-runs the date query, including once more inside getBCRDWJZ.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.dao;

import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import com.brabelor.para.ao.ratioinfo.pojo.RatioInfo;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>
 * Description:收益率分段累进法（按累计收益率）的管理费计提
 * </p>
 */
public class InveFeeSYLFDLJ extends InveFeeBaseDao
{
	private Logger logger = LogManager.getLogger(getClass());

	/**
	 * RatioFormulaDao 费率类特殊处理Dao
	 */
	private RatioFormulaDao ratioDao = null;

	/**
	 * AssetStatsService 核算数据统计类Service类,实现对核算后的数据查询
	 */
	private AssetStatsService statsService = null;

	/**
	 * 构造方法
	 */
	public InveFeeSYLFDLJ()
	{
		ratioDao = new RatioFormulaDao();
		statsService = new AssetStatsService();
	}

	@Override
	public void setDbConn(Connection conn)
	{
		super.setDbConn(conn);
		ratioDao.setDbConn(conn);
		statsService.setDbConn(conn);
	}

	/**
	 * 按参与日或最近报酬日至计算日的累计净值增长，计算按天折算的收益率
	 * @param portCode
	 * @param actDate
	 * @param FeeRateYear
	 * @return
	 * @throws Exception
	 */
	public double getMoney(String portCode, Date actDate, double FeeRateYear) throws Exception
	{
		Map<String, Double> map2 = getBCRDWJZ(portCode, actDate);
		double Tn = 0;
		Tn = statsService.getFqLjdwjz(portCode, actDate); // 取第Tn日的累计单位净值
		// A key missing from the map makes the unboxing throw NullPointerException.
		double T0 = map2.get("LJDWJZ"); // 第T0日的累计单位净值
		double T1 = map2.get("DWJZ"); // 第T1日的单位净值
		Date date = getDate(portCode, actDate);
		// t of 0, when the reference date equals actDate, gives no elapsed days and a yield of 0.
		int t = YssFun.dateDiff(date, actDate);
		if (t == 0)
		{
			return 0;
		}

		// Example: Tn 1.30, T0 1.20, T1 1.0, FeeRateYear 365 and t 73 give 0.1/1.0*5 = 0.5.
		return (Tn - T0) / T1 * (FeeRateYear / t);

	}


	/**
	 * 获取参与日或者最近报酬日
	 *   优先取最近一次提取业绩报酬的日期，其次取首次认/申购确认日，都没有时取建仓日
	 * @param portCode
	 * @param actDate
	 * @return
	 * @throws Exception
	 */
	public Date getDate(String portCode, Date actDate) throws Exception
	{

		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		// If the query returns no row, this creation-time timestamp is returned.
		Date date = new Date();
		try
		{
			// The three one-row subqueries are cross-joined, and nvl picks the first non-null date
			// in priority order.
			buf.append(" select nvl(nvl(t.D_CONFIRM,t1.D_CONFIRM),t2.D_CONFIRM ) as D_CONFIRM from  ");
			buf.append(" (select max(D_CHK_ACC) as  D_CONFIRM from  T_D_AI_ACT_VAL ");
			buf.append(" where C_PORT_CODE=? and  N_CHECK_STATE=1 and C_FEE_CODE = 'YYL_YJBCF' AND C_DT_CODE like 'RCJT_YYSZ%' and D_CHK_ACC <?) t,");//获取最近一次提取业绩报酬的时间 
			// 首次认/申购确认日
			buf.append(" (select min(b.D_CONFIRM) as D_CONFIRM from  T_D_AC_SELL_TA B ");
			buf.append("where b.C_DS_CODE in ('TAXS_JJCL','TAXS_SG' ) and b.C_PORT_CODE=? and N_CHECK_STATE=1) t1,");
			buf.append(" (select C.D_BUILD as D_CONFIRM  from  T_P_AB_PORT C WHERE　C_PORT_CODE=?) t2 ");
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			pst.setString(3, portCode);
			pst.setString(4, portCode);
			rs = pst.executeQuery();
			// Only one row is expected; the last row read wins.
			while (rs.next())
			{
				date = rs.getDate("D_CONFIRM");
			}
			return date;
		} catch (Exception ex)
		{
			logger.log("获取参与日或者最近报酬日出错", ex);
			throw ex;
		} finally
		{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}


	/**
	 * 计算阶梯累计收益率的管理费
	 *   累计单位净值法：每日计提阶梯法管理费
	 * @param r 累计收益率
	 * @param accDate
	 * @param ratioFormula
	 * @param portCode
	 * @param FeeRateYear
	 * @return
	 * @throws Exception
	 */
	public double GetSYLFDLJ(Double r, Date accDate, InvePara ratioFormula, String portCode, double FeeRateYear) throws Exception
	{
		List<RatioInfo> ratioInfos = ratioDao.GetRationInfo(ratioFormula.getC_PARA_VALUE(), "RATIO_RELATIVE", accDate);
		double dwjt = 0;
		double result = 0;
		Map<String, Double> map2 = getBCRDWJZ(portCode, accDate);

		for (RatioInfo ratioInfo : ratioInfos)
		{
			double lower = ratioInfo.getN_LOWER_LIMIT();
			double upper = ratioInfo.getN_UPPER_LIMIT();
			double ratio = ratioInfo.getN_RATIO(); 
			// Tiers are taken in the order returned. Any tier whose lower limit is at or above r
			// ends the method with 0, discarding what has been accumulated.
			if (r <= lower)
			{
				return 0;
			}
			else if (lower < r && r <= upper)
			{
				// Example: tiers (0,0.1] at 0.2 and (0.1,0.3] at 0.5 with r 0.15 give dwjt =
				// 0.1*0.2 + 0.05*0.5 = 0.045.
				dwjt += (r - lower) * ratio;
				break;
			}
			else
			{
				// A tier passed entirely adds its full width times its rate. If r exceeds every
				// tier, the loop ends with all widths summed.
				dwjt += (upper - lower) * ratio;
			}
		}

		double amount = statsService.assetShare(portCode, accDate);
		Date date = getDate(portCode, accDate);
		int t = YssFun.dateDiff(date, accDate);
		double T1 = map2.get("DWJZ");
		// The tier coefficient is scaled by shares and the reference unit value, and prorated by
		// days over FeeRateYear.
		result = dwjt * amount * T1 * t / FeeRateYear;
		return result;
	}
	
	/**
	 * 获取参与日或最近报酬日的累计单位净值和单位净值
	 * @param portCode
	 * @param actDate
	 * @return
	 * @throws Exception 
	 */
	public Map<String, Double> getBCRDWJZ(String portCode, Date actDate) throws Exception
	{
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		BigDecimal BCRLJDWJZ = null;
		BigDecimal BCRDWJZ = null;
		Date date = new Date();
		double LJDWJZ = 0;
		double DWJZ = 0;
		Map<String, Double> map = new HashMap<String, Double>();
		try
		{
			date = getDate(portCode, actDate);
			buf.append(" select C_KM_NAME,C_KEY_CODE from  T_R_FR_ASTSTAT ");
			// Values are stored as text in C_KM_NAME and read as BigDecimal. A key with no row for
			// that date is left out of the map.
			buf.append("  where C_KEY_CODE in ('LJDWJZ','DWJZ')  and C_PORT_CODE=? and C_KM_CODE in ('901','904') and D_ASTSTAT=?");
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(date));
			rs = pst.executeQuery();
			while (rs.next())
			{
				if(rs.getString("C_KEY_CODE").equals("LJDWJZ")){
					BCRLJDWJZ = rs.getBigDecimal("C_KM_NAME");
					// A stored zero maps to 0; any other value is converted to double.
					LJDWJZ = BCRLJDWJZ.equals(BigDecimal.ZERO)?0:BCRLJDWJZ.doubleValue();
					map.put("LJDWJZ", LJDWJZ);
				}else{
					BCRDWJZ = rs.getBigDecimal("C_KM_NAME");
					DWJZ = BCRDWJZ.equals(BigDecimal.ZERO)?0:BCRDWJZ.doubleValue();
					map.put("DWJZ", DWJZ);
				}
			}
			return map;
		} catch (Exception ex)
		{
			logger.log("获取参与日或最近报酬日的基金份额累计净值和基金份额净值失败", ex);
			throw ex;
		} finally
		{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
}
