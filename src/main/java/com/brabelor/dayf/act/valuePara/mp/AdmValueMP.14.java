package com.brabelor.dayf.act.valuePara.mp;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.mp.secmkt.pojo.SecMkt;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.aa.portclsdaysett.pojo.PortClsDaySett;
import com.brabelor.para.ao.valplan.pojo.ValPlan;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.SecBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;

/**
 * <p>
 * Description:估值行情处理
 * </p>
 */
public class AdmValueMP extends BaseAct {
	private AdmValueMpDao valueMpDao = null;


	/** 
	* <p>
	* Description: 按市值熟低法或市值熟高法取证券的估值价格
	* </p>
	*
	* @param  String strSec, Date ywDate, MarketPricePojo mpPojo, ValPlan vMethod, SecMkt secMkt
	* @return double
	*/
	private double getSzsdfORSzdgf(String strSec, Date ywDate, MarketPricePojo mpPojo,
			ValPlan vMethod, SecMkt secMkt) throws SQLException {
		// 当前行情价格
		double price = 0;
		String sql = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		// 按照市值熟高法,得到的最高价
		double maxPrice = 0;
		// 按照市值熟低法,得到的最低价
		double minPice = 0;
		// 行情价格类别
		String mpType = mpPojo.getMpType();
		// 行情价格因子
		double pricefrc = mpPojo.getPriceFcr();
		// 当前行情
		SecMkt secMktcur = null;
		int index = 0; // 下标

		try {
			// Rows for ywDate from the C_BJ_PLAT platforms win. Only when there are none does the
			// second branch apply: rows from platforms not in C_ZJHQ_PLAT, on the latest checked
			// date before ywDate. UNION also drops duplicate rows.
			sql = " with bjhq as ( select * from t_d_mp_sec_mkt where d_mkt=? and c_sec_code=? and "
					+ "c_dv_plat in (SELECT * FROM TABLE(?)) and n_check_state=1) "
					+ "select N_PRICE_CLOSE,N_PRICE_AVG,N_PRICE_HIGH,N_PRICE_LOW,N_PRICE_BUY,N_PRICE_SELL,N_PRICE_SETT,D_MKT,C_DV_PLAT from bjhq a "
					+ " union select N_PRICE_CLOSE,N_PRICE_AVG,N_PRICE_HIGH,N_PRICE_LOW,N_PRICE_BUY,N_PRICE_SELL,N_PRICE_SETT,D_MKT,C_DV_PLAT from t_d_mp_sec_mkt  where d_mkt=(select max(d_mkt) from t_d_mp_sec_mkt where d_mkt<? and c_sec_code=? and n_check_state=1)  "
					+ "and c_sec_code=? and c_dv_plat not in (SELECT * FROM TABLE(?)) and n_check_state=1 and not exists (select 1 from bjhq)";

			pst = getDbConn().prepareStatement(sql);
			pst.setDate(1, YssFun.toSqlDate(ywDate));
			pst.setString(2, strSec);
			pst.setArray(
					3,
					OraDbTool.newInstance().sqlOverLongCondition(
							vMethod.getC_BJ_PLAT(), getDbConn()));
			pst.setDate(4, YssFun.toSqlDate(ywDate));
			pst.setString(5, strSec);
			pst.setString(6, strSec);
			pst.setArray(
					7,
					OraDbTool.newInstance().sqlOverLongCondition(
							vMethod.getC_ZJHQ_PLAT(), getDbConn()));

			rs = pst.executeQuery();
			while (rs.next()) {
				secMktcur = new SecMkt();
				secMktcur.setN_PRICE_CLOSE(rs.getString("N_PRICE_CLOSE"));
				secMktcur.setN_PRICE_AVG(rs.getString("N_PRICE_AVG"));
				secMktcur.setN_PRICE_HIGH(rs.getString("N_PRICE_HIGH"));
				secMktcur.setN_PRICE_LOW(rs.getString("N_PRICE_LOW"));
				secMktcur.setN_PRICE_BUY(rs.getString("N_PRICE_BUY"));
				secMktcur.setN_PRICE_SELL(rs.getString("N_PRICE_SELL"));
				secMktcur.setN_PRICE_SETT(rs.getString("N_PRICE_SETT"));
				secMktcur.setC_SEC_CODE(strSec);
				secMktcur.setC_DV_PLAT(rs.getString("C_DV_PLAT"));

				// When mpType matches none of these types, price keeps the previous row's value,
				// or 0 on the first row.
				if (VocabularyConsts.VMP_CLOSE.equals(mpType)) {
					price = YssD.div(YssFun.toDouble(secMktcur
							.getN_PRICE_CLOSE()), pricefrc);
				} else if (VocabularyConsts.VMP_AVG.equals(mpType)) {
					price = YssD.div(YssFun.toDouble(secMktcur.getN_PRICE_AVG()),
							pricefrc);
				} else if (VocabularyConsts.VMP_BUY.equals(mpType)) {
					price = YssD.div(YssFun.toDouble(secMktcur.getN_PRICE_BUY()),
							pricefrc);
				} else if (VocabularyConsts.VMP_HIGH.equals(mpType)) {
					price = YssD.div(YssFun.toDouble(secMktcur
							.getN_PRICE_HIGH()), pricefrc);
				} else if (VocabularyConsts.VMP_LOW.equals(mpType)) {
					price = YssD.div(YssFun.toDouble(secMktcur.getN_PRICE_LOW()),
							pricefrc);
				} else if (VocabularyConsts.VMP_SELL.equals(mpType)) {
					price = YssD.div(YssFun.toDouble(secMktcur
							.getN_PRICE_SELL()), pricefrc);
				} else if (VocabularyConsts.VMP_SETT.equals(mpType)) {
					price = YssD.div(YssFun.toDouble(secMktcur
							.getN_PRICE_SETT()), pricefrc);
				}
				// VM_SZSDF keeps the lowest price; every other method keeps the highest. The
				// winning row is copied into the caller's secMkt.
				if (vMethod.getC_DV_VAL_METH().equals(VocabularyConsts.VM_SZSDF)) {
					// index == 0 makes the first row set the starting minimum, so the initial 0
					// cannot win. With no rows the method returns 0 and secMkt is left unchanged.
					if (minPice > price || index == 0) {
						minPice = price;
						BeanUtils.copyProperties(secMktcur, secMkt);
					}
				} else {
					if (maxPrice < price || index == 0) {
						maxPrice = price;
						BeanUtils.copyProperties(secMktcur, secMkt);
					}
				}
				index++;
			}
			price = vMethod.getC_DV_VAL_METH().equals(VocabularyConsts.VM_SZSDF) ? minPice
					: maxPrice;
			return price;
		} catch (SQLException ex) {
			logger.log("估值汇率行情处理："
					+ "按"
					+ (vMethod.getC_DV_VAL_METH().equals(
							VocabularyConsts.VM_SZSDF) ? "市值熟低法" : "市值熟高法")
					+ "估值计算的价格失败", ex);
			// SQL failures are logged and rethrown as they are; any other failure is wrapped in
			// DataAccessException.
			throw ex;
		} catch (Exception ex) {
			throw new DataAccessException("估值汇率行情处理："
					+ "按"
					+ (vMethod.getC_DV_VAL_METH().equals(
							VocabularyConsts.VM_SZSDF) ? "市值熟低法" : "市值熟高法")
					+ "估值计算的价格失败", ex);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	* <p>
	* Description:判断估值日是否为估值方法所设置的日期
	* </p>
	*
	 * @param ValPlan valueMethod
	 * @param  String portCode
	 * @param  Date accDate
	 * @return boolean
	 * @throws Exception 
	 */
	private boolean checkSecMp(ValPlan valueMethod, String portCode,
			Date accDate) throws Exception {
		// With no plan or no date, no day counts as a valuation day.
		if (valueMethod == null || accDate == null) {
			return false;
		}

		String strDateType = valueMethod.getC_DV_MAP_TYPE();
		String strDays = valueMethod.getC_PARA_VALUE();

		// For ZDY, C_PARA_VALUE is a JSON list of dates, and a match needs the same calendar day.
		if ("ZDY".equals(strDateType)) {
			List<Date> dates = JsonUtil.toList(strDays, Date.class);
			for (Date date : dates) {
				if (DateUtil.dayDiff(accDate, date) == 0) {
					return true;
				}
			}
			return false;
		} else {
			// C_DV_MAP_TYPE is a '|'-separated list of types, and the first type that matches
			// returns true.
			String[] dateType = strDateType.split("\\|");
			Map<String, String> daysMap = new HashMap<String, String>();
			// A null C_PARA_VALUE leaves the map empty, so MZ, MY, MJCY and MJMY never match.
			if (strDays != null) {
				daysMap = JsonUtil.toMap(strDays, String.class, String.class);
			}
			PortCache portCache = (PortCache) CacheManager.getInstance()
					.getCache(CacheGroup.PORT);
			Port port = portCache.getCacheByKey(portCode);

			for (String type : dateType) {
				// MZRR matches every day.
				if ("MZRR".equals(type)) {
					return true;
				} else if ("KFR".equals(type) || "HQYSR".equals(type)) {
					PortParameter portParameter = new PortParameter();
					portParameter.setDbConn(getDbConn());
					
					PortClsDaySett portClsDaySett = portParameter
							.queryPortClsDaySettByType(portCode, accDate, type);
					if (portClsDaySett != null) {
						return true;
					}
				} else if ("MZ".equals(type)) {
					// The value has the form "offsetType@entry|entry". Any entry that matches
					// accDate returns true.
					String strdays = daysMap.get(type);
					if (strdays != null) {
						// 每周
						String[] parts = strdays.split("\\@");
						String offsetDayType = parts[0];
						String[] days = parts[1].split("\\|");
						Date firstDate = DateUtil.getFirstNatureDayOnWeek(accDate);
						// When accDate is itself the week's first natural day, the week before is
						// used as the base.
						if (DateUtil.dayDiff(accDate, firstDate) == 0) {
							firstDate = DateUtil.nextDay(firstDate, -7);
						}
						Date date = null;
						int dayOffset = 0;
						for (String day : days) {

							if (day.equals("HQYS_WEEKEND")) {
								// HQYS_WEEKEND is one working day back from eight days after
								// firstDate.
								Date nextDate = DateUtil.nextDay(firstDate, 8);
								date = calcOffsetDate(nextDate, port.getC_HDAY_CODE(), offsetDayType, -1);
							} else {
								// The offset is the integer after the first seven characters of
								// the entry.
								dayOffset = Integer.valueOf(day.substring(7));
								date = calcOffsetDate(firstDate, port.getC_HDAY_CODE(), offsetDayType, dayOffset);
							}
							if (VocabularyConsts.DT_WORKDAY_NEXT.equalsIgnoreCase(offsetDayType)) {
								// 顺延工作日
								Date lastDate = DateUtil.nextDay(firstDate, -7); // 前一周的第一个自然日
								Date dateByLast = calcOffsetDate(lastDate, port.getC_HDAY_CODE(), offsetDayType, dayOffset);
								if (YssFun.dateDiff(accDate, dateByLast) >= 0) {
									// 前一周顺延的日期已到估值日
									date = calcOffsetDate(firstDate, port.getC_HDAY_CODE(), VocabularyConsts.DT_NA_WD, 0);
								}
							} else if (VocabularyConsts.DT_WORKDAY_ADV.equalsIgnoreCase(offsetDayType)) {
								// 提前工作日
								Date lastDate = DateUtil.nextDay(firstDate, 7); // 后一周的第一个自然日
								// A date pushed into the next week is replaced by the last working
								// day before that week starts.
								if (YssFun.dateDiff(lastDate, date) >= 0) {
									// 超出本周时取其前一个工作日
									date = calcOffsetDate(lastDate, port.getC_HDAY_CODE(), VocabularyConsts.DT_WORKDAY, -1);
								}
							}
							if (DateUtil.dayDiff(accDate, date) == 0) {
								return true;
							}
						}
					}
				} else if ("MY".equals(type) || "MJCY".equals(type) || "MJMY".equals(type)) {
					// MJCY goes on only when (month + 2) % 3 == 0, and MJMY only when month % 3 ==
					// 0. For example, month 4 passes MJCY and month 6 passes MJMY.
					if ("MJCY".equals(type) && ((YssFun.getMonth(accDate) + 2) % 3 != 0) ||
							"MJMY".equals(type) && YssFun.getMonth(accDate) % 3 != 0) {
						continue;
					}
					String strdays = daysMap.get(type);
					if (strdays != null) {
						// 每月
						String[] parts = strdays.split("\\@");
						String offsetDayType = parts[0];
						String[] days = parts[1].split("\\|");
						Date firstDate = accDate;
						int monthType = 1;
						if ("MY".equals(type)) {
							firstDate = DateUtil.getFirstNatureDayOnMonth(accDate);
							monthType = 1;
						} else if ("MJCY".equals(type)) {
							firstDate = DateUtil.getFirstNatureDayOnQuarter(accDate);
							monthType = 3;
						} else if ("MJMY".equals(type)) {
							firstDate = DateUtil.getFirstNatureDayOnQuarterEnd(accDate);
							monthType = 3;
						}
						// The count starts from the day before the period starts, so a natural
						// offset of 1 lands on the period's first day.
						firstDate = DateUtil.nextDay(firstDate, -1);
						Date date = null;
						int dayOffset = 0;
						for (String day : days) {

							// MD31 means one working day back from the day after accDate's month
							// end. That is the last working day on or before the month end,
							// whichever of MY, MJCY or MJMY applies.
							if (day.equals("MD31")) {
								date = DateUtil.getLastNatureDayOnMonth(accDate);
								date = calcOffsetDate(DateUtil.nextDay(date, 1), port.getC_HDAY_CODE(), offsetDayType, -1);
							} else {
								// The offset is the integer after the first two characters of the
								// entry.
								dayOffset = Integer.valueOf(day.substring(2));
								date = calcOffsetDate(firstDate, port.getC_HDAY_CODE(), offsetDayType, dayOffset);
							}
							if (VocabularyConsts.DT_WORKDAY_NEXT.equalsIgnoreCase(offsetDayType)) {
								// 顺延工作日
								Date lastDate = DateUtil.nextMonth(firstDate, -monthType); // 前一周期的起始日
								Date dateByLast = calcOffsetDate(lastDate, port.getC_HDAY_CODE(), offsetDayType, dayOffset);
								if (YssFun.dateDiff(accDate, dateByLast) >= 0) {
									// 前一周期顺延的日期已到估值日
									date = calcOffsetDate(firstDate, port.getC_HDAY_CODE(), VocabularyConsts.DT_NA_WD, 0);
								}
							} else if (VocabularyConsts.DT_WORKDAY_ADV.equalsIgnoreCase(offsetDayType)) {
								// 提前工作日
								Date lastDate = DateUtil.nextDay(firstDate, monthType);
								if (YssFun.dateDiff(lastDate, date) >= 0) {
									date = calcOffsetDate(lastDate, port.getC_HDAY_CODE(), VocabularyConsts.DT_WORKDAY, -1);
								}
							}
							if (DateUtil.dayDiff(accDate, date) == 0) {
								return true;
							}
						}
					}
				}
			}
			return false;
		}
	}

	/**
	 * 根据节假日代码、开始日期和偏移量计算目标日期
	 * @param markDate 开始日期
	 * @param holidayCode 节假日代码
	 * @param offsetDayType 偏移日期类型
	 * @param offsetDays 偏移量
	 * @return 目标日期
	 * @throws Exception 
	 */
	public Date calcOffsetDate(Date markDate, String holidayCode,
			String offsetDayType, int offsetDays) throws Exception {
		Date offsetDate = null;
		// A blank holiday code falls back to "CN", and a blank offset type falls back to
		// DT_NATURAL.
		if (StringUtil.IsNullOrEmptyT(holidayCode)) {
			holidayCode = "CN";
		}
		if (StringUtil.IsNullOrEmptyT(offsetDayType)) {
			offsetDayType = "DT_NATURAL";
		}
		// Both rolling types are counted here as plain working-day offsets; their roll rules are
		// applied by the caller.
		if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_WORKDAY_NEXT)
				|| offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_WORKDAY_ADV)) {
			offsetDayType = VocabularyConsts.DT_WORKDAY;
		}
		if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_WORKDAY)) {
			offsetDate = HolidaysAide.getTargetDateOnHoliday(markDate,
					holidayCode, offsetDays, "DATETYPE_WORK");
		} else if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_NATURAL)) {
			offsetDate = HolidaysAide.getTargetDateOnHoliday(markDate,
					holidayCode, offsetDays, "DATETYPE_NATURE");
		} else if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_NA_WD)) {
			offsetDate = HolidaysAide.getTargetDateOnHoliday(markDate,
					holidayCode, offsetDays, "DATETYPE_NATURE");
			if (!HolidaysAide.isWorkDay(offsetDate, holidayCode)) {
				offsetDate = HolidaysAide.getTargetDateOnHoliday(offsetDate,
						holidayCode, 1, "DATETYPE_WORK");
			}
		}
		// Any other offset type returns null.
		return offsetDate;
	}

	/**
	 * <p>
	 * Description:检查组合持仓的基金品种、理财品种证券的估值行情
	 * </p>
	 *
	 * @param port
	 *            String:组合代码
	 * @param accDate
	 *            Date:处理日期
	 * @return 证券的行情信息,没有相关持仓时为null
	 * @throws Exception
	 */
	public List<SecBase> valueMPOperMon(String port, Date accDate) throws Exception{
		List<MarketPricePojo> secList = null;
		ArrayList<SecBase> secbaseList = null;
		SecBase secPojo = null;
		try {
			// The stored prices for this port and date are deleted before they are worked out
			// again.
			valueMpDao.deleteHistoryMP(accDate, port);
			secList = valueMpDao.statsSecStock(port, accDate, true);
			if (secList == null || secList.isEmpty()) {
				return null;
			}
			// The loop runs backwards so removing an element does not skip the one after it. Only
			// varieties starting with "LC" or "JJ" are kept.
			for (int index = secList.size() - 1 ; index >= 0 ; index --){
				MarketPricePojo m = secList.get(index);
				if (!m.getSecVariety().startsWith("LC") && !m.getSecVariety().startsWith("JJ")) {
					secList.remove(m);
				}
			}
			// The result is null when nothing is held, or when nothing held is LC or JJ.
			if (secList.isEmpty()){
				return null;
			}
			HashMap<String, ValPlan> valueMethods = queryValueMethods(port, accDate);
			// 证券品种估值行情分析
			matchValueMethods(secList, valueMethods, accDate, port);
			// 估值行情源处理
			calculateSecValueMP(secList, port, accDate, valueMethods, false);
			SecBaseCache cache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			secbaseList = new ArrayList<SecBase>();
			for (MarketPricePojo m : secList) {
				secPojo = new SecBase();
				secPojo.setC_PORT_CODE(port);
				secPojo.setC_SEC_CODE(m.getSecCode());
				secPojo.setC_SEC_NAME(cache.getCacheByKey(m.getSecCode()).getC_SEC_NAME());
				secPojo.setD_TO_LIST(m.getMpDate());
				secPojo.setC_DESC(m.getSuspension());
				secbaseList.add(secPojo);
			}
		} catch (Exception e) {
			logger.log("检查组合有持仓的【基金品种】(理财品种)证券是否有行情时失败!", e);
		}
		return secbaseList;
	}

	/**
	 * <p>
	 * Description:获取证券品种的价格
	 * </p>
	 *
	 * @param mpPojos MarketPricePojo
	 * @param port     String:组合代码
	 * @param accDate  Date:日期
	 * @return 证券代码-发行方式为键的行情
	 * @throws Exception 
	 */
	private HashMap<String, SecMkt> getLastPrSecMp(
			MarketPricePojo mpPojos, String port, Date accDate) throws Exception {
		Date lastMpDate = getLastMpDateByPrMkt(port, mpPojos, accDate, null);
		SecMkt secMkt = null;
		List<Object[]> matchConds = new ArrayList<Object[]>();
		Object[] eachValue = new Object[] { mpPojos.getSecCode(), lastMpDate,
				mpPojos.getMpSrc(), VocabularyConsts.Blank, mpPojos.getIssueMode(), mpPojos.getC_KXD() };
		matchConds.add(eachValue);
		if (valueMpDao == null) {
			valueMpDao = new AdmValueMpDao(getDbConn());
		}
		// Without a last market date there is no lookup, and the private market prices are used
		// instead.
		if (lastMpDate != null) {
			secMkt = SecMpHandler.getInstance().getLastMpSecMkt(getDbConn(),
					mpPojos.getSecCode(), lastMpDate, accDate, port,
					mpPojos.getMpSrc());// 获取最近行情日的行情
		}
		// On a hit, the map holds the same SecMkt under "code-issueMode" and under "flag", with a
		// description built from 停牌交易 and the market date.
		if (secMkt != null) {
			HashMap<String, SecMkt> secMktMap = new HashMap<String, SecMkt>();
			secMkt.setC_DESC("停牌交易"
					.concat(YssFun.formatDate(secMkt.getD_MKT())));
			secMktMap.put(mpPojos.getSecCode() + '-' + mpPojos.getIssueMode(),
					secMkt);
			secMktMap.put("flag", secMkt);
			return secMktMap;
		} else {
			HashMap<String, SecMkt> privateSecMkt = valueMpDao.privateSecMkt(
					matchConds, port);
			return privateSecMkt;
		}
	}

	/**
	 * 设置行情源日期:正常交易的取行情日期,否则取估值日之前最近的取价日期,没有时取估值日
	 *
	 * @param secList
	 * @throws Exception
	 */
	private void getHyyrqDate(List<MarketPricePojo> secList, String port,
			Date accDate, HashMap<String, ValPlan> valueMethods)
			throws Exception {
		for (MarketPricePojo mpPojo : secList) {
			// Normal trading uses the market date. Otherwise the latest earlier source date is
			// used, and failing that accDate.
			if (mpPojo.getSuspension().contains("正常交易")) {
				mpPojo.setHqyrq(mpPojo.getMpDate());
				continue;
			}
			Date latestDate = latestHqyDate(port, accDate, mpPojo);
			if (latestDate != null) {
				mpPojo.setHqyrq(latestDate);
				continue;
			}
			mpPojo.setHqyrq(accDate);
		}
	}

	/**
	 * 获取当前产品当前证券品种,在当前估值日之前的,取得最大的取价日期.
	 *
	 * @param port
	 * @param accDate
	 * @param mpPojo
	 * @return 最近的取价日期,没有时为null
	 */
	private Date latestHqyDate(String port, Date accDate,
			MarketPricePojo mpPojo) throws Exception {
		Date latestDate = null;

		PreparedStatement pstmt = null;
		String sql = null;
		ResultSet rs = null;
		try {

			// This takes the greatest D_HQYRQ of type P rows strictly before accDate. ROWNUM = 1
			// is applied after sorting, so at most one row comes back.
			sql = 
					"SELECT D_HQYRQ" + 
					" FROM (select D_HQYRQ" + 
					" FROM T_D_AI_VAL_PR T where T.C_PORT_CODE = ? AND T.C_VAL_PR_CODE" +
					" = ? AND T.D_VAL_ACCT < ? AND T.C_PR_TYPE = 'P' ORDER" +
					" BY D_HQYRQ DESC) WHERE ROWNUM = 1 ";
			Connection conn = getDbConn();
			pstmt =
					QueryRunner.preparedStatement(conn,
							sql, new Object[] {port, mpPojo.getSecCode(),
							accDate});
			rs = pstmt.executeQuery();
			while (rs.next()) {
				latestDate = new Date();
				latestDate = rs.getDate(1);
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
		}

		return latestDate;
	}
}
