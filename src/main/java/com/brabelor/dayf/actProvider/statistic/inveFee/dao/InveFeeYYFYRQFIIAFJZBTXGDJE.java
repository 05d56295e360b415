/*
 * Computes one share class's daily portion of a fixed monthly management fee, splitting it across
 * classes in proportion to each class's accrued fee on net asset value. The main method spreads
 * the monthly amount evenly over calendar days and returns zero on holidays. It gives the month's
 * last calendar day, when that is a workday, whatever remains of the month. A workday after
 * holidays absorbs the skipped days. initParam turns per-class values into ratios, getGradeJTLX
 * splits the day's amount by them, and the fee's class is picked out by key; two further helpers
 * read class net values from the database.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.dao;

import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class InveFeeYYFYRQFIIAFJZBTXGDJE extends InveFeeBaseDao {

	private Logger logger = LogManager.getLogger(this.getClass());

	@Override
	public void setDbConn(Connection conn) {
		super.setDbConn(conn);
	}
	
	/**
	 * 安选FII日管理费计提（修正方案）
	 * 
	 * @param invefee             费用设置
	 * @param accDate             查询日期
	 * @param fixFee              配置的计提比例
	 * @param feeYearDates        配置的计提基准
	 * @param chargingBaseDateObj 计费基准日期
	 * @param chargingBaseObj     计费基准
	 * @param fixedFeeAmount      固定金额
	 * @param calculateGigit      计算保留位数
	 * @param clsPortProportion_Rqfii  分级资产占比
	 * @param basefee             计提基数 
	 * @param navset              资产净值
	 * @return
	 * @throws Exception
	 */
	public double getYYFYRQFIIAFJZBTXGDJE(InveFee invefee, Date accDate, double fixFee,
			Double feeYearDates, InvePara chargingBaseDateObj, InvePara chargingBaseObj, InvePara fixedFeeAmount, 
			InvePara calculateGigit, Map<String, Double> clsPortProportion_Rqfii, double basefee, Map<String, Double> navset) throws Exception {
		
		// Only a same-day base date combined with the net-asset charging base is handled; any
		// other configuration yields 0.
		if (("THAT_DAY").equals(chargingBaseDateObj.getC_PARA_VALUE()) && ("JFJZ_ZCJZSZ").equals(chargingBaseObj.getC_PARA_VALUE())) {
			
			String calculateGigitValue = calculateGigit.getC_PARA_VALUE();
			// blws is the number of decimal places that every rounding below uses.
			int blws = Integer.parseInt(calculateGigitValue);
			
			// 初始化分级资产占比
			Map<String,Double> zcjzzb = initParam(basefee, navset, blws, clsPortProportion_Rqfii, fixFee, feeYearDates);
			
			// 固定金额按当月天数平均分摊到每天
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(accDate);
			// Example: a monthly amount of 3000 in a 30-day month gives a daily amount of 100.00.
			int monthDay = calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
			int accMonth = calendar.get(Calendar.MONTH) + 1;
			
			double dayMoney = 0;

			
			double fixedFeeAmountSum = 0;
			String fixedFeeAmountValue = fixedFeeAmount.getC_PARA_VALUE();
			// Thousands separators are stripped so that a value like "3,000" parses.
			fixedFeeAmountValue = fixedFeeAmountValue.replace(",", "");
			fixedFeeAmountSum = Double.parseDouble(fixedFeeAmountValue);
				
			dayMoney = YssD.round(YssD.divD(fixedFeeAmountSum, monthDay), blws);
			
			String c_HDAY_CODE = invefee.getC_HDAY_CODE();
			// 判断计提日期是否为假节日，是假节日 dayMoney = 0
			if(HolidaysAide.isHoliday(accDate, c_HDAY_CODE)) {
				return 0;
			}
			
			// 如果计提日期是当月最后一个工作日则直接计提剩余的固定金额
			
			if (isLastWorkDayOnMonthLast(accDate, c_HDAY_CODE)) {
				dayMoney = YssD.round(YssD.sub(fixedFeeAmountSum, YssD.mul(dayMoney, (monthDay - 1))), blws);
			} else if (HolidaysAide.isHoliday(YssFun.addDay(accDate, -1), c_HDAY_CODE)) {
				// 前一日为节假日，需把节假日的费用合并到当日计提
				int upDay = 0;
				// 得到上个月的总天数
				calendar.add(Calendar.MONTH, -1);
				
				// The calendar still holds accDate, so stepping back one month gives the previous
				// month's length for that month's own daily rate.
				int monthDayUp = calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
				double dayMoneyUp = 0.00;
				// 计算上个月每天对应的费用
				dayMoneyUp = YssD.round(YssD.divD(fixedFeeAmountSum, monthDayUp), blws);
				// 向前累计连续节假日的费用，跨到上个月的天数单独计数
				Date eachDate = YssFun.addDay(accDate, -1);;
				double daymoneys = dayMoney;
				// Walks back from the day before accDate through consecutive holidays. Each day in
				// accDate's month adds one daily amount, while days in the previous month are only
				// counted in upDay. Example: a Monday after a holiday weekend gets today plus two
				// days, 3 × dayMoney.
				do {
					calendar.setTime(eachDate);
					int month = calendar.get(Calendar.MONTH) + 1;
					if (accMonth == month) {
						daymoneys += dayMoney;
					} else {
						upDay = upDay + 1;
					}
					eachDate = YssFun.addDay(eachDate, -1);
				} while (HolidaysAide.isHoliday(
						eachDate, c_HDAY_CODE));
				
				// 上个月末节假日计提上个月剩余的固定金额
				double upmoney = 0.00;
				// If the run of holidays reaches into the previous month, that month's remainder
				// is added. For example, 3000 over 30 days is 100 a day, and with upDay 2 the
				// remainder is 3000 - 100*28 = 200.
				if(upDay != 0) {
					upmoney = YssD.round(
							YssD.sub(fixedFeeAmountSum, YssD.mul(dayMoneyUp, (monthDayUp - upDay))), blws);
				}
				
				
				dayMoney = daymoneys + upmoney;
				
			} 
			
			// Without class ratios there is nothing to split, so 0 is returned.
			if(zcjzzb==null||zcjzzb.size()==0){
				return 0;
			}
			
			Map<String, Double> gradeJTLX = getGradeJTLX(zcjzzb, fixFee, feeYearDates, dayMoney, blws);
			
			//获取费用
			for(Entry<String, Double> jtlx : gradeJTLX.entrySet()) {
				// Keys are matched with contains, not equality. HashMap order is unspecified, so
				// if several keys contain the class code, which one is returned is not fixed. With
				// no match the method ends in 0.
				if(jtlx.getKey().contains(invefee.getC_PORT_CLS_CODE())) {
					return jtlx.getValue();
				}
			}
		}
		return 0.00;
	}

	//初始化分级资产
	private Map<String, Double> initParam(double basefee,Map<String, Double> navset,int blws,Map<String, Double> clsPortProportion_Rqfii,double fixFee,Double feeYearDates) {
		
		// Each class's fee is value × fixFee / feeYearDates rounded to blws, and its ratio is that
		// fee divided by the sum of all classes' fees; for example, values 600 and 400 give ratios
		// 0.6 and 0.4.
		Set<Entry<String, Double>> navSetentrySet = navset.entrySet();
		double hz = 0.00;
		Map<String, Double> temp1 = new HashMap<String, Double>();
		Map<String, Double> temp2 = new HashMap<String, Double>();
		
		for(Entry<String, Double> entry : navSetentrySet ) {
			//计提基准*计提比例/计提基准的计提基数
			double round = YssD.round(YssD.div(YssD.mul (entry.getValue(), fixFee), feeYearDates), blws);
			temp1.put(entry.getKey(), round);
			//计算每个分夹费用的和
			hz += round;
		}
		
		for(Entry<String, Double> entry : temp1.entrySet()) {
			//各分级除以总金额的比例
			double div = YssD.div(entry.getValue(), hz);
			temp2.put(entry.getKey(), div);
		}
		
		return temp2;
	}
	
	/**
	 * 得到各分级利息
	 * 
	 * @param clsPortProportion_Rqfii
	 * @param fixFee
	 * @param feeYearDates
	 * @param dayMoney
	 * @param blws
	 * @return
	 */
	private Map<String, Double> getGradeJTLX(Map<String, Double> clsPortProportion_Rqfii, double fixFee,
			Double feeYearDates, double dayMoney, int blws) {
		
		Map<String, Double> gradeJTLX = new HashMap<>();
		
		String KeyMaxOnValue= "";
		double Max = 0;
		
		// Each class gets dayMoney × ratio, rounded. The class with the largest rounded share is
		// remembered; on a tie, the first one met in iteration order wins.
		for(Entry<String, Double> fqRqfii : clsPortProportion_Rqfii.entrySet()) {
			double mul = YssD.round(YssD.mul(dayMoney, fqRqfii.getValue()), blws);
			gradeJTLX.put(fqRqfii.getKey(), mul);
			
			//计算出金额最大的分级，一会再减法抹平余数
			if(mul > Max) {
				Max = mul;
				KeyMaxOnValue = fqRqfii.getKey();
			}
		}
		
		//第一去掉最大值的分级，其他的分级金额相加
		double lx = 0;
		for(Entry<String, Double> jtlx : gradeJTLX.entrySet()) {
			if(!KeyMaxOnValue.equals(jtlx.getKey())) {
				lx += jtlx.getValue();
			}
		}
		//再用减法，抹平小数位
		
		gradeJTLX.put(KeyMaxOnValue, YssD.round(YssD.sub(dayMoney, lx),blws));
		
		return gradeJTLX;
	}

	
	/**
	 * 获取各分级资产净值
	 * 
	 * @param invefee
	 * @param accDate
	 * @param c_HDAY_CODE
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	private Map<String, Double> getGradeZCJZ(InveFee invefee, Date accDate, String c_HDAY_CODE)
			throws SQLException, YssException {
		Map<String, Double> gradeZCJZ = new HashMap<String, Double>();
		
		String c_PORT_CODE = invefee.getC_PORT_CODE();
		String c_FEE_CODE = invefee.getC_FEE_CODE();
		
		PreparedStatement pst = null;
		ResultSet res = null;
		try {
			StringBuffer sb = new StringBuffer();
			
			// Collects the class codes of checked fee settings for this port and fee code whose
			// begin-end range covers accDate; duplicate codes collapse into one key.
			sb.append(" select  c_port_cls_code  from T_P_AB_INVE_FEE where c_port_code = ? "); 
			sb.append(" and c_fee_code = ?  and N_check_state=1 ");							  
			sb.append(" and  ?  between d_begin and d_end  ");
			pst = this.conn.prepareStatement(sb.toString());
			pst.setString(1, c_PORT_CODE);
			pst.setString(2, c_FEE_CODE);
			pst.setDate(3, DbFun.sqlDate(accDate));
			res = pst.executeQuery();
			
			while (res.next()) {
				String c_port_cls_code = res.getString("c_port_cls_code");
				gradeZCJZ.put(c_port_cls_code, 0.00);
			}
			//示例化统计类，
			AssetStatsService assetStatsService = new AssetStatsService();
			assetStatsService.setDbConn(conn);
			for(Entry<String, Double> zcjz : gradeZCJZ.entrySet()) {
				// Each class's net value comes from AssetStatsService for accDate.
				double assetNetValue = assetStatsService.assetNetValue(c_PORT_CODE, zcjz.getKey(), accDate);
				zcjz.setValue(assetNetValue);
				logger.debug("分级资产净值为：" + zcjz.getKey() + " 值为：" + zcjz.getValue());
			}
			
		} catch(Exception e){
			
		} finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
		}
		return gradeZCJZ;
	}
	
	
	/**
	 * 获取各分级上一工作日的资产净值 bak
	 * 
	 * @param c_PORT_CODE
	 * @param accDate
	 * @param c_HDAY_CODE
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	private Map<String, Double> getGradeZCJZBAK(String c_PORT_CODE, Date accDate, String c_HDAY_CODE)
			throws SQLException, YssException {
		
		// Uses the previous workday under the holiday code, not accDate itself.
		Date beforeDate = HolidaysAide.getWorkDayByHdayCode(accDate, -1, c_HDAY_CODE);
		
		Map<String, Double> gradeZCJZ = new HashMap<String, Double>();

		PreparedStatement pst = null;
		ResultSet res = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("select n_port_mv,c_km_code from t_r_Fr_Aststat where c_port_code = ?");
			sb.append(" and d_aststat=? "); 
			//C_key_code : ZCJZ 资产净值
			sb.append(" and c_key_code ='ZCJZ' and regexp_like(c_km_code,'^.*[A-Z]$') ");
			pst = this.conn.prepareStatement(sb.toString());
			pst.setString(1, c_PORT_CODE);
			pst.setDate(2, DbFun.sqlDate(beforeDate));
			res = pst.executeQuery();
			
			while (res.next()) {
				double n_port_mv = res.getDouble("n_port_mv");
				String c_km_code = res.getString("c_km_code");
				gradeZCJZ.put(c_km_code, n_port_mv);
			}
			
		} catch(Exception e){
			
		} finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
		}
		return gradeZCJZ;
	}
	
	/** 计提日期是否是月末最后一个工作日 
	 * @throws YssException */
	private boolean isLastWorkDayOnMonthLast(Date accDate, String c_HDAY_CODE) throws YssException {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(accDate);
		// Moves to the month's last day while keeping the time of day. accDate equals the result
		// only when it is that day, and that day must also be a workday.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
		if (calendar.getTime().equals(accDate)) {
			if (HolidaysAide.isWorkDay(accDate, c_HDAY_CODE)) {
				return true;
			}
		}
		return false;
	}
	
}
