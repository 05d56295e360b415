/*
 * Static helpers for VAT payment-voucher processing. They cover period-boundary dates from a cycle
 * type, day offsets against a holiday calendar, building an AccountingEntity from a field map,
 * adding and stripping a key prefix, summing port money, and building a grouping condition from
 * account-level flags. addPreFix and deletePreFix use the same preFix + splitMark key form, so one
 * undoes the other's renaming. getGroupCondByActLevel builds its condition from the field list
 * returned by getActLevelList.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.vatpaysett;

import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.consts.FieldNameConstants;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.pub.util.HolidaysAide;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 增值税--缴款凭证对应业务处理公用工具类
 */
public class PaySettBusiUtil {

	/**
	 * 根据周期类型得到结束日期
	 * 
	 * @param accDate
	 * @param cycleType
	 * @return
	 */
	public static Date predictDateByCycle(Date accDate, String cycleType) {
		// A null date or a blank cycle type gives null rather than a default date.
		if (null == accDate || StringUtil.IsNullOrEmptyT(cycleType)) {
			return null;
		}

		Date settDate = null;
		// 按日处理
		if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_DAY)) {
			settDate = accDate;
		} else if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_MONTH)) {
			// 按月处理
			settDate = DateUtil.getFirstNatureDayOnMonth(accDate);
			// The day before the date getFirstNatureDayOnMonth returns for accDate.
			settDate = DateUtil.nextDay(settDate, -1);
		} else if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_MONTH_END)) {
			//每月按月末
			settDate = YssFun.addDay(DateUtil.getFirstNatureDayOnMonth(accDate), -1);
		} else if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_QUARTER)) {
			// 按季处理
			settDate = DateUtil.getFirstNatureDayOnQuarter(accDate);
			settDate = DateUtil.nextDay(settDate, -1);
		} else if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_QUARTER_END)) {
			//按季按季末
			settDate = DateUtil.getFirstNatureDayOnQuarterEnd(accDate);
			// Uses the quarter-end helper as its base instead of the quarter-start helper used by
			// EVERY_QUARTER.
			settDate = DateUtil.nextDay(settDate, -1);
		} else if (cycleType.equalsIgnoreCase(VocabularyConsts.HALF_YEAR)) {
			// 按半年处理
			settDate = DateUtil.getFirstNatureDayOnHalfYear(accDate);
			settDate = DateUtil.nextDay(settDate, -1);
		} else if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_YEAR)) {
			// 按年处理
			settDate = DateUtil.getFirstNatureDayOnYear(accDate);
			settDate = DateUtil.nextDay(settDate, -1);
		} else if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_WEEK)) {
			// 按周处理
			settDate = DateUtil.getFirstNatureDayOnWeek(accDate);
			// Each period cycle takes the day before the helper's result for accDate; week,
			// half-year and year work the same way as month and quarter.
			settDate = DateUtil.nextDay(settDate, -1);
		} else {
			// 其他默认按日处理
			settDate = accDate;
		}

		// An unrecognised cycle type falls back to accDate itself, the same as the daily cycle.
		return settDate;
	}

	/**
	 * 根据传入的基准日期，生成偏移日期--自然日 or 工作日均支持
	 * 
	 * @param baseDate
	 * @param holidayCode
	 * @param offsetDayType
	 * @param offsetDays
	 * @return
	 */
	public static Date predictOffsetDate(Date baseDate, String holidayCode, String offsetDayType, int offsetDays)
			throws Exception {
		// Returns null when any of the three references is missing; an unrecognised offsetDayType
		// also returns null, because offsetDate is never assigned.
		if (baseDate == null || holidayCode == null || offsetDayType == null) {
			return null;
		}
		Date offsetDate = null;
		// 传入基准日期，传入节假日编码，传入偏移日期类型，传入偏移天数，返回对应的偏移日期
		// 工作日偏移
		if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_WORKDAY)) {
			// The offset counts only working days of the holiday calendar holidayCode.
			offsetDate = HolidaysAide.getTargetDateOnHoliday(baseDate, holidayCode, offsetDays, "DATETYPE_WORK");
		} else if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_NATURAL)) {
			// 自然日偏移
			offsetDate = HolidaysAide.getTargetDateOnHoliday(baseDate, holidayCode, offsetDays, "DATETYPE_NATURE");
		} else if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_NA_WD)) {
			// 自然日偏移后判断偏移日期为工作日，不为工作日则向后顺延
			offsetDate = HolidaysAide.getTargetDateOnHoliday(baseDate, holidayCode, offsetDays, "DATETYPE_NATURE");
			// For DT_NA_WD, the natural-day target is moved forward by one working day when it is
			// not itself a working day.
			if (!HolidaysAide.isWorkDay(offsetDate, holidayCode)) {
				offsetDate = HolidaysAide.getTargetDateOnHoliday(offsetDate, holidayCode, 1, "DATETYPE_WORK");
			}
		}
		return offsetDate;
	}

	/**
	 * 根据pojo数据信息，转换生成AccountingEntity
	 * 
	 * @param actItemMap
	 * @return
	 */
	public static AccountingEntity createAccEntity(HashMap<String, String> actItemMap, String portCode, Date accDate,
			String accType) {
		// Every entity gets the port's currency, even when the map is null or empty.
		AccountingEntity accEntity = null;
		accEntity = new AccountingEntity(portCode, accDate, accType);
		// 币种
		accEntity.setCury(ActUtil.getPortCury(portCode));
		if (actItemMap == null || actItemMap.isEmpty()) {
			return accEntity;
		}
		// Only keys present in the map are copied; a present key with a null value still sets that
		// property to null.
		if (actItemMap.containsKey(FieldNameConstants.C_FEE_CODE)) {
			accEntity.setFeeCode(actItemMap.get(FieldNameConstants.C_FEE_CODE));
		}
		if (actItemMap.containsKey(FieldNameConstants.C_DTA_CODE)) {
			accEntity.setTdAttr(actItemMap.get(FieldNameConstants.C_DTA_CODE));
		}
		if (actItemMap.containsKey(FieldNameConstants.C_DV_INVEST_CLS)) {
			accEntity.setInvestClass(actItemMap.get(FieldNameConstants.C_DV_INVEST_CLS));
		}
		if (actItemMap.containsKey(FieldNameConstants.C_DV_ISSUE_MODE)) {
			accEntity.setIssueMode(actItemMap.get(FieldNameConstants.C_DV_ISSUE_MODE));
		}
		if (actItemMap.containsKey(FieldNameConstants.C_MKT_CODE)) {
			accEntity.setMarket(actItemMap.get(FieldNameConstants.C_MKT_CODE));
		}
		if (actItemMap.containsKey(FieldNameConstants.C_PORT_CLS_CODE)) {
			accEntity.setClassPort(actItemMap.get(FieldNameConstants.C_PORT_CLS_CODE));
		}
		if (actItemMap.containsKey(FieldNameConstants.C_SEC_CODE)) {
			accEntity.setSecCode(actItemMap.get(FieldNameConstants.C_SEC_CODE));
		}
		if (actItemMap.containsKey(FieldNameConstants.C_SEC_VAR_CODE)) {
			accEntity.setSecVariety(actItemMap.get(FieldNameConstants.C_SEC_VAR_CODE));
		}
		if (actItemMap.containsKey(FieldNameConstants.C_CA_CODE)) {
			accEntity.setCashAccount(actItemMap.get(FieldNameConstants.C_CA_CODE));
		}
		if (actItemMap.containsKey(FieldNameConstants.C_DV_ACC_TYPE)) {
			accEntity.setCaType(actItemMap.get(FieldNameConstants.C_DV_ACC_TYPE));
		}
		if (actItemMap.containsKey(FieldNameConstants.C_TD_CHAN_CODE)) {
			accEntity.setTdChan(actItemMap.get(FieldNameConstants.C_TD_CHAN_CODE));
		}
		return accEntity;
	}

	/**
	 * 为键值添加前缀，并取出本位币金额
	 * 
	 * @param map
	 * @param preFix
	 * @return
	 */
	public static HashMap<String, Double> addPreFix(HashMap<String, ArithResult> map, String preFix) {
		HashMap<String, Double> resultMap = new HashMap<String, Double>();
		if (map == null || map.isEmpty()) {
			return resultMap;
		}
		for (String key : map.keySet()) {
			// Each key becomes preFix + splitMark + key, and the value becomes its port money. A
			// null preFix becomes "null" through String.valueOf.
			resultMap.put(new StringBuilder(String.valueOf(preFix)).append(VocabularyConsts.splitMark).append(key).toString(),
					map.get(key).getPortMoney());
		}
		return resultMap;
	}

	/**
	 * 取消分组后返回原来键值对
	 * 
	 * @param map
	 * @param preFix
	 * @return
	 */
	public static HashMap<String, ArithResult> deletePreFix(HashMap<String, ArithResult> map, String preFix) {
		// 去掉前缀后的键值对先暂存，遍历结束后再放回原集合
		HashMap<String, ArithResult> strippedMap = new HashMap<String, ArithResult>();
		// The passed map is changed in place and returned. Entries are removed through the
		// iterator to avoid a ConcurrentModificationException and re-added after the loop. replace
		// strips every occurrence of the prefix, not only a leading one. Keys that strip to the
		// same value collapse into one entry.
		for (Iterator<String> et = map.keySet().iterator(); et.hasNext();) {
			String key = et.next();
			ArithResult value = map.get(key);
			key = key.replace(new StringBuilder(String.valueOf(preFix)).append(VocabularyConsts.splitMark).toString(), "");
			strippedMap.put(key, value);
			et.remove();
		}
		map.putAll(strippedMap);
		return map;
	}

	/**
	 * 精确计算对于HashMap的数据求和
	 * 
	 * @param arithMap
	 * @return sum
	 */
	public static double sumPortMoney(HashMap<String, ArithResult> arithMap) {
		// Adds through YssD.add instead of plain double addition; a null or empty map sums to 0.
		double sum = 0.00;
		if (arithMap == null || arithMap.isEmpty()) {
			return sum;
		}
		for (String key : arithMap.keySet()) {
			sum = YssD.add(sum, arithMap.get(key).getPortMoney());
		}
		return sum;
	}

	/**
	 * 通过GroupCondition的形式获取分组条件
	 * 
	 * @param daiCode
	 * @param actLevel
	 * @return
	 */
	public static GroupCondition getGroupCondByActLevel(String daiCode,
			HashMap<String, HashMap<String, Integer>> actLevel) {
		// With no level settings for daiCode, an empty condition is returned.
		GroupCondition groupCond = new GroupCondition();
		List<String> items = getActLevelList(daiCode, actLevel);
		if (items == null) {
			return groupCond;
		}
		for (String item : items) {
			groupCond.addField(item);
		}
		return groupCond;
	}

	/**
	 * 获取分组条件
	 * 
	 * @param daiCode
	 * @param actLevel
	 * @return
	 */
	public static List<String> getActLevelList(String daiCode, HashMap<String, HashMap<String, Integer>> actLevel) {
		// actLevel must not be null. A daiCode that is missing or has an empty map gives null, not
		// an empty list.
		HashMap<String, Integer> actLevelMap = actLevel.get(daiCode);
		if (actLevelMap == null || actLevelMap.isEmpty()) {
			return null;
		}
		List<String> itemList = new ArrayList<String>();
		// 费用代码
		if (actLevelMap != null && actLevelMap.get("N_CODE_FEE") == 1) {
			itemList.add(FieldNameConstants.C_FEE_CODE);
		}
		// 证券代码
		if (actLevelMap != null && actLevelMap.get("N_CODE_SEC") == 1) {
			itemList.add(FieldNameConstants.C_SEC_CODE);
		}
		// 证券品种类别
		if (actLevelMap != null && actLevelMap.get("N_VAR_SEC") == 1) {
			itemList.add(FieldNameConstants.C_SEC_VAR_CODE);
		}
		// 投资类别
		if (actLevelMap != null && actLevelMap.get("N_VAR_INV") == 1) {
			itemList.add(FieldNameConstants.C_DV_INVEST_CLS);
		}
		// 课税类别
		if (actLevelMap != null && actLevelMap.get("N_CODE_DTA") == 1) {
			itemList.add(FieldNameConstants.C_DTA_CODE);
		}
		// 发行方式
		if (actLevelMap != null && actLevelMap.get("N_ISSUE") == 1) {
			itemList.add(FieldNameConstants.C_DV_ISSUE_MODE);
		}
		// 交易市场
		if (actLevelMap != null && actLevelMap.get("N_MKT") == 1) {
			itemList.add(FieldNameConstants.C_MKT_CODE);
		}
		// 组合分类
		if (actLevelMap != null && actLevelMap.get("N_CODE_PTCLS") == 1) {
			itemList.add(FieldNameConstants.C_PORT_CLS_CODE);
		}
		// 通道
		if (actLevelMap != null && actLevelMap.get("N_CODE_CHAN") == 1) {
			itemList.add(FieldNameConstants.C_TD_CHAN_CODE);
		}
		// A map whose flags are all 0 gives an empty list, which getGroupCondByActLevel turns into
		// a condition with no fields.
		return itemList;
	}

}
