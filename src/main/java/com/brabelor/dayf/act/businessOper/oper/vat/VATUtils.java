/*
 * Static helpers for the value-added tax accrual and settlement steps. They decide whether a plan
 * accrues or settles on a given day and which date range a settlement covers, and they compute tax
 * from an amount and a rate. They look up rates and detail settings, trying the market's own
 * setting first and then ALL_MARKET, and they build keys that group tax book, income, valuation
 * and trade rows. Several list-to-map helpers use those keys to fold duplicate rows into the first
 * row seen, summing amounts in place, and voucher records are merged per account item and level
 * the same way. Fee names and parent varieties come from CacheManager caches, and warnings and
 * errors go to AccountDetailLog.
 */
package com.brabelor.dayf.act.businessOper.oper.vat;

import com.brabelor.cache.IeCache;
import com.brabelor.cache.SecVarCache;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.data.mp.fidcincome.pojo.FidcIncome;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.oper.vat.inputtaxbook.pojo.InputTaxBook;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.businessOper.oper.vat.service.IVatLockBookService;
import com.brabelor.dayf.act.businessOper.oper.vat.vatpaysett.PaySettBusiUtil;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.FieldNameConstants;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.dayf.act.process.VoucherSummaryOper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;

import dataservice.comm.pojo.Ie;

import executlog.CommInfoType;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 增值税精灵业务工具类
 * 
 *
 */
@SuppressWarnings("unchecked")
public class VATUtils {
    /**
     * 费用信息元类型
     * 
     *
     */
    public enum CONSTS {
        /**
         * 交易佣金
         */
        COMMISION,
        /**
         * 交易经手费、证管费、过户费
         */
        FEE,
        /**
         * 科目分组
         */
        GROUP,
        /**
         * 科目余额
         */
        BALANCE,
        /**
         * 计提基数
         */
        baseDateMap,
        /**
         * 计提净利息
         */
        numeratorMap,
        /**
         * 计提天数
         */
        denominatorMap,
        /**
         * 计提出账
         */
        outMoneyMap,

        /** 计提成本借方的取值 */
        BOOKVALJ,

        /** 计提费用借方 的取值 佣金 */
        BOOKVALD1,
        /** 计提费用借方 的取值 其他费用 */
        BOOKVALD2,
        /** 确认费用借方 */
        CONFIRMD,
        /** 确认费用贷方  */
        CONFIRMC
    }
    
    /**
     * Returns the tax rounded to 2 places, with rate given as a percentage. Under GENE_TAX_ALGO
     * the money counts as tax-inclusive, so 106 at rate 6 gives 106 / 1.06 * 0.06 = 6.00. Under
     * SIMP_TAX_ALGP the rate is applied directly, so 100 at rate 3 gives 3.00. Any other mode,
     * including null, uses the tax-inclusive formula, because each constant is the receiver of
     * equalsIgnoreCase.
     */
    public static BigDecimal calcTax(BigDecimal money,String mode,BigDecimal rate){
        BigDecimal tax = BigDecimal.ZERO;
        BigDecimal rateD = YssD.divD(rate,new BigDecimal(100));
        if(VocabularyConsts.GENE_TAX_ALGO.equalsIgnoreCase(mode)){
        	tax = YssD.roundD(YssD.mulD(YssD.divD(money, YssD.addD(BigDecimal.ONE, rateD)),rateD),2);
        }
        else if(VocabularyConsts.SIMP_TAX_ALGP.equalsIgnoreCase(mode)){
            tax = YssD.roundD(YssD.mulD(money, rateD), 2);
        } else {
        	tax = YssD.roundD(YssD.mulD(YssD.divD(money, YssD.addD(BigDecimal.ONE, rateD)),rateD),2);
        }
        return tax;
    }
    
	/**
	 * For mode "MX" the key is security/variety/trade attribute/investment class/issue
	 * mode/fee/market, with each null replaced by VocabularyConsts.Blank. "PZHZ" and any other
	 * mode return an empty string.
	 */
	public static String getKeyByOutputBookObj(VatJRBook ouTaxBookPojo,String mode){
		StringBuilder sBuilder = new StringBuilder();
		if("MX".equals(mode)){
			sBuilder.append(ouTaxBookPojo.getC_SEC_CODE() == null ? VocabularyConsts.Blank
					: ouTaxBookPojo.getC_SEC_CODE()).append('/');
			sBuilder.append(ouTaxBookPojo.getC_SEC_VAR_CODE() == null ? VocabularyConsts.Blank
					: ouTaxBookPojo.getC_SEC_VAR_CODE()).append('/');
			sBuilder.append(ouTaxBookPojo.getC_DTA_CODE() == null ? VocabularyConsts.Blank
					: ouTaxBookPojo.getC_DTA_CODE()).append('/');
			sBuilder.append(ouTaxBookPojo.getC_DV_INVEST_CLS() == null ? VocabularyConsts.Blank
					: ouTaxBookPojo.getC_DV_INVEST_CLS()).append('/');
			sBuilder.append(ouTaxBookPojo.getC_DV_ISSUE_MODE() == null ? VocabularyConsts.Blank
					: ouTaxBookPojo.getC_DV_ISSUE_MODE()).append('/');
			sBuilder.append(ouTaxBookPojo.getC_FEE_CODE() == null ? VocabularyConsts.Blank
					: ouTaxBookPojo.getC_FEE_CODE()).append('/');
			sBuilder.append(ouTaxBookPojo.getC_MKT_CODE() == null ? VocabularyConsts.Blank
					: ouTaxBookPojo.getC_MKT_CODE());
		}else if("PZHZ".equals(mode)){
		}
		return sBuilder.toString();
	}

    /**
     * Reads the plan's settlement frequency getJzfreq. Daily settles every day, month-end only on
     * the month's last natural day and quarter-end only on the quarter's last natural day.
     * Year-end settles on the year's last day and half-year on the June or December end day.
     * Unknown values give false, and a null plan throws NullPointerException here, unlike
     * isProceed.
     */
    public static boolean isSettProceed(VATPlanGene vatPlan, Date actDate) {
        if (VocabularyConsts.CF_DAY.equalsIgnoreCase(vatPlan.getJzfreq())) {
            return true;
        } else if (VocabularyConsts.CF_MONTH_END.equalsIgnoreCase(vatPlan
                .getJzfreq())
                && DateUtil.isLastNatureDayOnMonth(actDate)) {
            return true;
        } else if (VocabularyConsts.CF_SEASON_END.equalsIgnoreCase(vatPlan
                .getJzfreq())
                && YssFun.dateDiff(
                        DateUtil.getLastNatureDayOnQuarter(actDate), actDate) == 0) {
            return true;
        } else if (VocabularyConsts.CF_DAY.equalsIgnoreCase(vatPlan.getJzfreq())) {
            if (YssFun.dateDiff(DateUtil.getLastNatureDayOnQuarter(actDate), actDate) == 0) {
                return true;
            } else
                return false;
        }else if(VocabularyConsts.EVERY_YEAR_END.equalsIgnoreCase(vatPlan.getJzfreq())){
			if(YssFun.dateDiff(DateUtil.getLastNatureDayOnYear(actDate), actDate) == 0){
				return true;
			}else
				return false;
		}else if(VocabularyConsts.HALF_YEAR_END.equalsIgnoreCase(vatPlan.getJzfreq())){
			// Calendar field 2 is MONTH and field 5 is DAY_OF_MONTH, so this moves the calendar to
			// 30 June of actDate's year and keeps actDate's time of day.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(actDate);
			calendar.set(2, 5);
			calendar.set(5, 30);
			Date lastDate = calendar.getTime();
			if(YssFun.dateDiff(lastDate, actDate) == 0 ){
				return true;
			}
			
			// The same calendar is reused for 31 December of that year. This point is reached only
			// when actDate is not the June end day.
			calendar.set(2, 11);
			calendar.set(5, 31);
			lastDate = calendar.getTime();
			if(YssFun.dateDiff(lastDate, actDate) == 0){
				return true;
			}else 
				return false;
		}
        else {
            return false;
        }
    }



    /**
     * 获取结算日期范围
     * 
     * @param settSet
     * @param actDate
     * @return
     */
    public static Date[] getTaxRangeDate(String settSet, Date actDate) {
    	// Unknown frequencies, including null, fall back to the one-day range actDate..actDate.
    	Date[] dateRange = {actDate,actDate};
        if (VocabularyConsts.CF_DAY.equalsIgnoreCase(settSet)) {
        	dateRange = new Date[] { actDate, actDate };
        } else if (VocabularyConsts.CF_MONTH_END.equalsIgnoreCase(settSet)) {
        	dateRange = new Date[] {
                    DateUtil.getFirstNatureDayOnMonth(actDate),
                    DateUtil.getLastNatureDayOnMonth(actDate) };
        } else if (VocabularyConsts.CF_SEASON_END.equalsIgnoreCase(settSet)) {
        	dateRange = new Date[] {
                    DateUtil.getFirstNatureDayOnQuarter(actDate),
                    DateUtil.getLastNatureDayOnQuarter(actDate) };
        } else if(VocabularyConsts.EVERY_YEAR_END.equalsIgnoreCase(settSet)){
        	dateRange = new Date[]{
    				DateUtil.getFirstNatureDayOnYear(actDate),
    				DateUtil.getLastNatureDayOnYear(actDate)};
        } else if(VocabularyConsts.HALF_YEAR_END.equalsIgnoreCase(settSet)){
			// The half-year start comes from DateUtil, while the end comes from this class's
			// getLastNatureDayOnHalfYear.
			dateRange = new Date[] { DateUtil.getFirstNatureDayOnHalfYear(actDate),
					getLastNatureDayOnHalfYear(actDate) };
		}
        
        return dateRange;
    }
    
    /**
	 * 得到半年的最后一天
	 * @param date
	 * @return
	 */
	public static Date getLastNatureDayOnHalfYear(Date date){
		Date lastDate = null;
		Calendar calendar = null;
		if(date != null){
			calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Months 1 to 6 map to 30 June and months 7 to 12 to 31 December of the same year, and
			// the time of day from date is kept. A null date returns null.
			int currentMonth = calendar.get(Calendar.MONTH)+1;
			if(currentMonth >=1 &&currentMonth <=6){
				calendar.set(Calendar.MONTH, 5);
				calendar.set(Calendar.DATE, 30);
			} else {
				calendar.set(Calendar.MONTH, 11);
				calendar.set(Calendar.DATE, 31);
			}
			lastDate = calendar.getTime();
		}
		return lastDate;
	}
    
    /**
     * 判断给定计提方案，在某一特定时间是否需要对账务计提
     * 
     * @param vatPlan
     *            计提方案
     * @param actDate
     *            某一日期
     * @return
     */
    public static boolean isProceed(VATPlanGene vatPlan, Date actDate) {
        // A missing plan never accrues.
        if (vatPlan == null) {
            return false;
        }
        // Accrual frequency getCadFreq: MZRR accrues every day, MY only on the month's last
        // natural day and MJD only on the quarter's last natural day. Any other value, including
        // null, returns false.
        if (VocabularyConsts.MZRR.equalsIgnoreCase(vatPlan.getCadFreq())) {
            return true;
        } else if (VocabularyConsts.MY.equalsIgnoreCase(vatPlan.getCadFreq())
                && DateUtil.isLastNatureDayOnMonth(actDate)) {
            return true;
        } else if (VocabularyConsts.MJD.equalsIgnoreCase(vatPlan.getCadFreq())) {
            if (YssFun.dateDiff(DateUtil.getLastNatureDayOnQuarter(actDate),
                    actDate) == 0) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }
    /**
     * 根据数据库中最后一笔流水重新创建一笔用于自身流转的流水（主要用于流转）
     * 
     * @param lastBookMap
     * @param actDate
     * @return
     */
	public static HashMap<String, InputTaxBook> createActBookByLast(
			HashMap<String, InputTaxBook> lastBookMap, Date actDate) {
        // Null or empty input gives null rather than an empty map, so callers must check the
        // result.
        if (lastBookMap == null || lastBookMap.isEmpty()) {
            return null;
        }
        HashMap<String, InputTaxBook> actBookMap = new HashMap<String, InputTaxBook>();
        // The same InputTaxBook objects are put into the new map and then reset, so the entries in
        // lastBookMap change too. Base, input tax and valuation amounts become zero and both dates
        // become actDate, while every other field carries over.
        for (String key : lastBookMap.keySet()) {
            actBookMap.put(key, lastBookMap.get(key));
            actBookMap.get(key).setBaseMoney(BigDecimal.ZERO);
            actBookMap.get(key).setInputTaxMoney(BigDecimal.ZERO);
            actBookMap.get(key).setValMoney(BigDecimal.ZERO);
            actBookMap.get(key).setBookDate(actDate);
            actBookMap.get(key).setBaseDate(actDate);
        }
        return actBookMap;
    }
    
    /**
     * Converts each value's String.valueOf text with YssFun.toDecimal. On any exception, including
     * a null map, the loop stops and the map built so far is returned, so entries visited after a
     * failing one are left out.
     */
    public static HashMap<String, BigDecimal> objectMapToBigdecimal(
            HashMap<String, Object> objectMap) {
        HashMap<String, BigDecimal> decimalMap = new HashMap<String, BigDecimal>();
        try {
            for (String key : objectMap.keySet()) {
                decimalMap.put(key, YssFun.toDecimal(String.valueOf(objectMap
                        .get(key))));
            }
            return decimalMap;
        } catch (Exception e) {
            return decimalMap;
        }

    }
    
    /**
     * Parses each value's toString text with the US-locale pattern "EEE MMM dd HH:mm:ss Z yyyy".
     * As in objectMapToBigdecimal, any exception, including a null value, ends the loop and
     * returns the dates parsed so far.
     */
    public static HashMap<String, Date> objectMapToDate(
            HashMap<String, Object> objectMap) {
        HashMap<String, Date> dateMap = new HashMap<String, Date>();
        try {
            for (String key : objectMap.keySet()) {
                SimpleDateFormat dateFormate = new SimpleDateFormat(
                        "EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
                dateMap.put(key, dateFormate.parse(objectMap.get(key)
                        .toString()));
            }
            return dateMap;
        } catch (Exception e) {
            return dateMap;
        }
    }
    
    /**
     * Builds a quoted, comma-joined list for SQL text. Each code is wrapped in single quotes with
     * embedded quotes doubled, so O'B becomes 'O''B'. A null list gives an empty string, and a
     * null element is written as the text 'null'.
     */
    public static String splitListByCommaForSql(List<String> codes) {
        StringBuffer buffer = new StringBuffer();
        if (codes != null) {
            for (String code : codes) {
                // 转义单引号，防止拼接SQL时被注入
                buffer.append("'").append(code == null ? null : code.replace("'", "''")).append("',");
            }
            // Every entry was appended with a trailing comma, so the buffer is handed to
            // StringUtil.delLastSplitMark with VocabularyConsts.comma.
            StringUtil.delLastSplitMark(buffer, VocabularyConsts.comma);
        }
        return buffer.toString();
    }
    
    /**
     * Uses the same quoting as splitListByCommaForSql, but the input is one string cut with
     * String.split on VocabularyConsts.comma. That constant is therefore read as a regular
     * expression, and trailing empty pieces are dropped. A null string throws
     * NullPointerException.
     */
    public static String splitStringByCommaForSql(String codes) {
        StringBuffer buffer = new StringBuffer();
        String[] codesArray = codes.split(VocabularyConsts.comma);
        for (String value : codesArray) {
            // 转义单引号，防止拼接SQL时被注入
            buffer.append("'").append(value.replace("'", "''")).append("',");
        }
        StringUtil.delLastSplitMark(buffer, VocabularyConsts.comma);
        return buffer.toString();
    }
    
    /**
     * Copies the array into a new ArrayList; a null or empty array gives an empty list.
     */
    public static List<String> strArrayToList(String[] strArray) {
        List<String> list = new ArrayList<String>();
        if (strArray != null && strArray.length != 0) {
            for (String str : strArray) {
                list.add(str);
            }
            return list;
        }
        return list;
    }

    /**
     * A null map or an absent key gives BigDecimal.ZERO, but a key that is present with a null
     * value returns null.
     */
    public static BigDecimal getMapValue(HashMap<String, BigDecimal> map, String key) {
        if(map != null&& map.containsKey(key)) {
            return map.get(key);
        }
        return BigDecimal.ZERO;
    }
    
    /**
     * Values are unboxed on return, so every stored value must be non-null. A null map or an
     * absent key gives 0.
     */
    public static double getMapValueD(HashMap<String, Double> map, String key){
    	if(map != null&& map.containsKey(key)) {
            return map.get(key);
        }
        return 0;
    }
    
    /**
     * Returns only getPortMoney of the stored ArithResult; a null map or a missing key gives 0.
     */
    public static double getMapValuePort(HashMap<String, ArithResult> map, String key){
        if(map != null&& map.containsKey(key)) {
            return map.get(key).getPortMoney();
        }
        return 0;
   }
    
    /**
     * Splits on VocabularyConsts.comma as a regular expression. Null gives an empty list, and an
     * empty string gives a list holding one empty string.
     */
    public static List<String> stringToList(String source) {
    	List<String> list = new ArrayList<String>();
    	if(source != null) {
    		for(String str : source.split(VocabularyConsts.comma)) {
    			list.add(str);
    		}
    		return list;
    	}
    	return list;
    }
    
    /**
     * Joins with VocabularyConsts.comma and passes the buffer to StringUtil.delLastSplitMark for
     * the trailing separator. A null list throws NullPointerException.
     */
    public static String listToString(List<String> source) {
    	StringBuffer buffer = new StringBuffer();
    	for(String str : source) {
    		buffer.append(str).append(VocabularyConsts.comma);
    	}
    	buffer = StringUtil.delLastSplitMark(buffer, VocabularyConsts.comma);
    	return buffer.toString();
    }
    
    /**
     * A miss returns a new empty InputTaxBook that is not stored in the map, so changes to it are
     * lost unless the caller puts it in.
     */
    public static InputTaxBook getBookByKey(HashMap<String, InputTaxBook> map,
            String key) {
        if (map != null && map.containsKey(key)) {
            return map.get(key);
        }
        return new InputTaxBook();

    }
    
    /**
     * Maps the book's fee code to an account item code for the scene through getDaiCodeByFeeCode.
     * It then asks PaySettBusiUtil for that item's grouping condition at actParams.actLevel and
     * fills each condition field name with the book value from getBookValueByFieldName. Exceptions
     * are rethrown unchanged.
     */
    public static HashMap<String, String> getActItemMap(InputTaxBook book, String scene,
            AdmPortActParams actParams, HashMap<String, List<String>> ieMap)
            throws Exception {
        HashMap<String, String> itemMap = new HashMap<String, String>();
        try {
            GroupCondition groupCond = PaySettBusiUtil.getGroupCondByActLevel(
                    getDaiCodeByFeeCode(book.getFeeCode(), scene, ieMap),
                    actParams.actLevel);
            for (String fieldName : groupCond.getConditions()) {
                itemMap.put(fieldName, getBookValueByFieldName(fieldName, book));
            }
            return itemMap;
        } catch (Exception e) {
            throw e;
        }
    }
    
    /**
     * 根据费用代码获得该费用所在的增值税计提设置分类代码
     * 
     * @param feeCode
     * @param scene
     * @param ieMap
     * @return
     */
    public static String getDaiCodeByFeeCode(String feeCode, String scene, HashMap<String, List<String>> ieMap) {
        String daiCode = null;
        // ieMap maps a fee type to the fee codes it covers, and only types whose list contains
        // feeCode are considered, in HashMap order. A fee code found nowhere, or a scene that
        // matches no branch, leaves the result null. A null scene throws NullPointerException once
        // a match is found.
        for (String ieType : ieMap.keySet()) {
            if (ieMap.get(ieType).contains(feeCode)) {
            	// Interest-accrual and confirm-credit scenes share one rule: type JJYF_YJ maps to
            	// YFK_SF_JXS_ZG_YJ and any other type to YFK_SF_JXS_ZG. This scene and the next
            	// two stop at the first matching type.
            	if (scene.equals(CONSTS.BOOKVALJ.name()) ||
                	  	scene.equals(CONSTS.CONFIRMC.name())) {
                	//计提利息,预收
					if (ieType.equalsIgnoreCase(FeeConsts.JJYF_YJ)) {
						daiCode = AccountItems.YFK_SF_JXS_ZG_YJ.name();
					} else {
						daiCode = AccountItems.YFK_SF_JXS_ZG.name();//计提利息
					}
                    break;
                } else if (scene.equals(CONSTS.BOOKVALD1.name())) {
                	
                	// For BOOKVALD1, JJYF_YJ and JJYF_FY map to JYFY, YYSZ maps to YYFY, and
                	// anything else maps to QTFY.
                	if(ieType.equalsIgnoreCase(FeeConsts.JJYF_YJ) || ieType.equalsIgnoreCase(FeeConsts.JJYF_FY)) {
                		daiCode = AccountItems.JYFY.name();
                	}else if(ieType.equalsIgnoreCase(FeeConsts.YYSZ)) {
                		daiCode = AccountItems.YYFY.name();
                	}else {
                		daiCode =AccountItems.QTFY.name();//计提费用借方  其他
                	}
                    break;
                } else if (scene.equals(CONSTS.BOOKVALD2.name())) {
                	// For BOOKVALD2, only JJYF_YJ maps to YYSF_JY_JXS; every other type maps to
                	// YYSF_FY_JXS.
                	if(ieType.equalsIgnoreCase(FeeConsts.JJYF_YJ)) {
                		daiCode = AccountItems.YYSF_JY_JXS.name();
                	}else  {
                    	daiCode =AccountItems.YYSF_FY_JXS.name();//计提费用借方  其他
                	}
                	break;
                } else if (scene.equals(CONSTS.CONFIRMD.name())) {
                	// 佣金-计提本金
                	if(ieType.equalsIgnoreCase(FeeConsts.JJYF_YJ)) {
                		// The CONFIRMD branch has no break, so the loop continues, and a later
                		// matching fee type overwrites the code chosen here.
                		daiCode = AccountItems.YFK_SF_JXS_YJ.name();
                	}else {
                		daiCode = AccountItems.YFK_SF_JXS.name();
                	}
                }
            }
        }
        return daiCode;
    }
    
    /**
     * Chooses the book getter by a case-insensitive match on the column name. For example,
     * C_DTA_CODE reads getTradeAttriCode and C_DV_ACC_TYPE reads getCaTyepCode. An unlisted name
     * returns an empty string, while a listed one returns whatever the getter holds.
     */
    public static String getBookValueByFieldName(String fieldName,
            InputTaxBook book) {
        String value = "";
        if (fieldName.equalsIgnoreCase(FieldNameConstants.C_SEC_CODE)) {
            value = book.getSecCode();
        } else if (fieldName.equalsIgnoreCase(FieldNameConstants.C_SEC_VAR_CODE)) {
            value = book.getSecVarCode();
        } else if (fieldName.equalsIgnoreCase(FieldNameConstants.C_CA_CODE)) {
            value = book.getCaCode();
        } else if (fieldName.equalsIgnoreCase(FieldNameConstants.C_DTA_CODE)) {
            value = book.getTradeAttriCode();
        } else if (fieldName.equalsIgnoreCase(FieldNameConstants.C_DV_ACC_TYPE)) {
            value = book.getCaTyepCode();
        } else if (fieldName
                .equalsIgnoreCase(FieldNameConstants.C_DV_INVEST_CLS)) {
            value = book.getInvtClsCode();
        } else if (fieldName
                .equalsIgnoreCase(FieldNameConstants.C_DV_ISSUE_MODE)) {
            value = book.getIssueMode();
        } else if (fieldName.equalsIgnoreCase(FieldNameConstants.C_MKT_CODE)) {
            value = book.getMktCode();
        } else if (fieldName
                .equalsIgnoreCase(FieldNameConstants.C_PORT_CLS_CODE)) {
            value = book.getPortCls();
        } else if (fieldName
                .equalsIgnoreCase(FieldNameConstants.C_TD_CHAN_CODE)) {
            value = book.getTdChanCode();
        } else if (fieldName.equalsIgnoreCase(FieldNameConstants.C_FEE_CODE)) {
            value = book.getFeeCode();
        }
        return value;
    }
    
    public static LinkedHashMap<String, BigDecimal> toLinkedHashMap(
            HashMap<String, BigDecimal> hashMap) {
        // The order kept in the LinkedHashMap is the HashMap's iteration order, not the order
        // entries were first added. Null or empty input gives an empty map.
        LinkedHashMap<String, BigDecimal> linkedHashMap = new LinkedHashMap<String, BigDecimal>();
        if (hashMap == null || hashMap.isEmpty()) {
            return linkedHashMap;
        }
        for (String key : hashMap.keySet()) {
            linkedHashMap.put(key, hashMap.get(key));
        }
        return linkedHashMap;
    }
    
    /**
     * 费用计提明细备注描述
     * 
     * @param feeCode
     * @param desc
     * @param actDate
     * @return
     */
    public static String buildFeeRecordDesc(String feeCode, String desc,
            Date actDate) {
        // The result is the formatted actDate in parentheses, then the fee name in brackets, then
        // desc in brackets. The fee name comes from the IE cache keyed by feeCode. If the cache or
        // the entry is missing, the first brackets stay empty, and a null desc is written as
        // "null".
        StringBuffer buffer = new StringBuffer();
        buffer.append(VocabularyConsts.PARENTHESIS_L);
        buffer.append(YssFun.formatDate(actDate));
        buffer.append(VocabularyConsts.PARENTHESIS_R);
        buffer.append(VocabularyConsts.BRACKET_L);

        IeCache ieCache = (IeCache) CacheManager.getInstance().getCache(
                CacheGroup.IE);
        if (ieCache != null) {
            Ie ie = ieCache.getCacheByKey(feeCode);
            if (ie != null) {
                buffer.append(ie.getC_FEE_NAME());
            }
        }
        buffer.append(VocabularyConsts.BRACKET_R);
        buffer.append(VocabularyConsts.BRACKET_L);
        buffer.append(desc);
        buffer.append(VocabularyConsts.BRACKET_R);
        return buffer.toString();
    }
    
    /**
   	 * 按市场、计提基础对明细设置的键分组
   	 * @param detailPlanMap
   	 * @return
   	 */
   	public static HashMap<String, HashMap<String, List<String>>> outputTaxBaseMap(
   			HashMap<String, HashMap<String, VATPlanDeta>> detailPlanMap) {
   		// Inverts the per-market detail settings so that, for each market, every tax basis maps to
   		// the detail keys whose setting uses it. For example, keys K1 and K2 with basis B give B
   		// -> [K1, K2]. A null basis becomes a null key.
   		HashMap<String, HashMap<String, List<String>>> mktTaxBasicMap = new HashMap<String, HashMap<String, List<String>>>();
   		for (Map.Entry<String, HashMap<String, VATPlanDeta>> mktEntry : detailPlanMap
   				.entrySet()) {
   			HashMap<String, List<String>> taxBasicMap = new HashMap<String, List<String>>();
   			String mktCode = mktEntry.getKey();
   			HashMap<String, VATPlanDeta> vatPlanDeta = mktEntry.getValue();
   			for (Map.Entry<String, VATPlanDeta> entry : vatPlanDeta.entrySet()) {
   				 String taxBasic = entry.getValue().getTaxBasic();
   				if (taxBasicMap.containsKey(taxBasic)) {
   					taxBasicMap.get(taxBasic).add(entry.getKey());
   				} else {
   					List<String> list = new ArrayList<String>();
   					list.add(entry.getKey());
   					taxBasicMap.put(taxBasic, list);
   				}
   			}
   			mktTaxBasicMap.put(mktCode, taxBasicMap);
   		}
   		return mktTaxBasicMap;
   	}
       /**
        * Groups like outputTaxBaseMap, but a detail key containing VocabularyConsts.splitMark is
        * replaced by the first piece of splitting on VocabularyConsts.splitMarkEscape. Lists are
        * not de-duplicated, so two keys for one variety with the same basis put the variety in
        * twice.
        */
       public static HashMap<String, HashMap<String, List<String>>> incomeTaxBaseMap(
       		HashMap<String, HashMap<String, VATPlanDeta>> detailPlanMap) {
       	HashMap<String, HashMap<String, List<String>>> mktTaxBasicMap = new HashMap<String, HashMap<String, List<String>>>();
   		for (Map.Entry<String, HashMap<String, VATPlanDeta>> mktEntry : detailPlanMap
   				.entrySet()) {
   			HashMap<String, List<String>> taxBasicMap = new HashMap<String, List<String>>();
   			String mktCode = mktEntry.getKey();
   			HashMap<String, VATPlanDeta> vatPlanDeta = mktEntry.getValue();
   			for (Map.Entry<String, VATPlanDeta> entry : vatPlanDeta.entrySet()) {
   				String taxBasic = entry.getValue().getTaxBasic();
   				String secVar = entry.getKey();
           		if (entry.getKey().contains(VocabularyConsts.splitMark)) {
           			secVar = entry.getKey().split(VocabularyConsts.splitMarkEscape)[0];
   				}
   				if (taxBasicMap.containsKey(taxBasic)) {
   					taxBasicMap.get(taxBasic).add(secVar);
   				} else {
   					List<String> list = new ArrayList<String>();
   					list.add(secVar);
   					taxBasicMap.put(taxBasic, list);
   				}
   			}
   			mktTaxBasicMap.put(mktCode, taxBasicMap);
   		}
   		return mktTaxBasicMap;
       }
       
   	public static  boolean isNullOrEmptyMap(HashMap<?, ?> hashMap){
   		return (hashMap == null || hashMap.isEmpty()) ? true:false;
   		
   	}
   	
   	/**
   	 * 判断某日是否锁定
   	 * @param port
   	 * @param accDate
   	 * @param lockType
   	 * @param lockList
   	 * @return
   	 */
   	public static boolean isLock(String port, Date accDate,String lockType,List<String> lockList){
   		// A null or empty lockList means nothing is locked; otherwise the result is whether
   		// lockList contains lockType.
   		if(lockList == null || lockList.isEmpty()){
   			return false;
   		}else{
   			if(lockList.contains(lockType)){
   				return true;
   			}else
   				return false;
   		}
   	}
   	
   	/**
   	 * 获取锁定列表
   	 * @param port
   	 * @param accDate
   	 * @return
   	 */
   	public static List<String> getLockList(String port, Date accDate){
   		// A service instance is requested from YssServiceFactory on each call and asked for the
   		// lock entries of port on accDate. The returned list is what isLock checks lockType
   		// against.
   		IVatLockBookService lockSvc = (IVatLockBookService) YssServiceFactory.getInstance().createService(IVatLockBookService.class);
   		return lockSvc.getLockData(port, accDate);
   	}

    
    
    /**
     * 获取汇总key
     * @param oPojo 数据来源
     * @param calcMode 汇总方式
     * @param taxRateDecimal
     * @param serVarMap
     * @return
     */
	public static String getSuperKey(BasePojo oPojo, String calcMode, BigDecimal taxRateDecimal,
			HashMap<String, String> serVarMap) {
		// Only VatJRBook and VatDKBook are keyed; any other pojo, or an unknown calcMode, returns
		// null.
		String superKey = null;
		if (oPojo instanceof VatJRBook) {
			VatJRBook oBookPojo = (VatJRBook) oPojo;
			// JR keys work as follows. Security total gives tax way/rate, such as G/0.06, or G/
			// when the rate is null. Type total gives variety group from serVarMap/rate/tax way.
			// Detail gives the tax way joined directly to the variety code. serVarMap is read only
			// in the type-total case, where a variety with no entry is written as "null".
			if (VocabularyConsts.SEC_TOTAL.equalsIgnoreCase(calcMode)) {
				superKey = new StringBuilder(String.valueOf(oBookPojo.getC_TAX_WAY())).append("/")
						.append(taxRateDecimal == null ? "" : taxRateDecimal.toString()).toString();
			} else if (VocabularyConsts.SEC_TYPE_TOTAL.equalsIgnoreCase(calcMode)) {
				superKey = new StringBuilder(String.valueOf(serVarMap.get(oBookPojo.getC_SEC_VAR_CODE())))
						.append("/").append(taxRateDecimal == null ? "" : taxRateDecimal.toString()).append("/")
						.append(oBookPojo.getC_TAX_WAY()).toString();
			} else if (VocabularyConsts.SEC_DETA.equalsIgnoreCase(calcMode)) {
				superKey = new StringBuilder(String.valueOf(oBookPojo.getC_TAX_WAY())).append(oBookPojo.getC_SEC_VAR_CODE()).toString();
			}
		} else if(oPojo instanceof VatDKBook) {
			// DK keys follow the JR ones but drop the trailing tax way in the type-total case. The
			// detail mode yields an empty string, so every DK row shares one key there.
			VatDKBook oInterestBookPojo = (VatDKBook) oPojo;
			if (VocabularyConsts.SEC_TOTAL.equalsIgnoreCase(calcMode)) {
				superKey = new StringBuilder(String.valueOf(oInterestBookPojo.getC_TAX_WAY())).append("/")
						.append(taxRateDecimal == null ? "" : taxRateDecimal.toString()).toString();
			} else if (VocabularyConsts.SEC_TYPE_TOTAL.equalsIgnoreCase(calcMode)) {
				superKey = new StringBuilder(String.valueOf(serVarMap.get(oInterestBookPojo.getC_SEC_VAR_CODE())))
						.append("/").append(taxRateDecimal == null ? "" : taxRateDecimal.toString()).toString();
			} else if (VocabularyConsts.SEC_DETA.equalsIgnoreCase(calcMode)) {
				superKey = "";
			}
			
		}
		
		return superKey;
	}

	/**
     * 获取汇总key
     * @param oPojo 数据来源
     * @param calcMode 汇总方式
     * @param serVarMap
     * @return
     */
	public static String getSuperKeyForDao(BasePojo oPojo, String calcMode, HashMap<String, String> serVarMap) {
		// Keys the rows per pojo type and calcMode, including the literal mode 按证券类型汇总, which uses
		// the investment class. Unknown types or modes give null. serVarMap is read only in the
		// type-total branches, so SEC_DETA callers may pass null, as transListToMap and
		// incomeListToMap do.
		String superKey = null;
		if (oPojo instanceof VatJRBook) {
			VatJRBook oBookPojo = (VatJRBook) oPojo;
			if (VocabularyConsts.SEC_TOTAL.equalsIgnoreCase(calcMode)) {
				// JR keys join the tax way to the grouping value with no separator, so tax way G
				// and security S give GS; a null value is written as "null".
				superKey = new StringBuilder(String.valueOf(oBookPojo.getC_TAX_WAY())).append(oBookPojo.getC_SEC_CODE()).toString();
			} else if (VocabularyConsts.SEC_TYPE_TOTAL.equalsIgnoreCase(calcMode)) {
				superKey = new StringBuilder(String.valueOf(oBookPojo.getC_TAX_WAY())).append(serVarMap.get(oBookPojo.getC_SEC_VAR_CODE())).toString();
			} else if ("按证券类型汇总".equalsIgnoreCase(calcMode)) {
				superKey = new StringBuilder(String.valueOf(oBookPojo.getC_TAX_WAY())).append(oBookPojo.getC_DV_INVEST_CLS()).toString();
			} else if (VocabularyConsts.SEC_DETA.equalsIgnoreCase(calcMode)) {
				// The detail key joins tax way, security, variety, trade attribute, investment
				// class, issue mode, fee, market and C_DAI_CODE with '/', writing nulls as
				// VocabularyConsts.Blank. transListToMap extends this key with the tax type.
				StringBuilder sBuilder = new StringBuilder();
				sBuilder.append(oBookPojo.getC_TAX_WAY() == null ? VocabularyConsts.Blank
							: oBookPojo.getC_TAX_WAY()).append('/');
				sBuilder.append(oBookPojo.getC_SEC_CODE() == null ? VocabularyConsts.Blank
						: oBookPojo.getC_SEC_CODE()).append('/');
				sBuilder.append(oBookPojo.getC_SEC_VAR_CODE() == null ? VocabularyConsts.Blank
						: oBookPojo.getC_SEC_VAR_CODE()).append('/');
				sBuilder.append(oBookPojo.getC_DTA_CODE() == null ? VocabularyConsts.Blank
						: oBookPojo.getC_DTA_CODE()).append('/');
				sBuilder.append(oBookPojo.getC_DV_INVEST_CLS() == null ? VocabularyConsts.Blank
						: oBookPojo.getC_DV_INVEST_CLS()).append('/');
				sBuilder.append(oBookPojo.getC_DV_ISSUE_MODE() == null ? VocabularyConsts.Blank
						: oBookPojo.getC_DV_ISSUE_MODE()).append('/');
				sBuilder.append(oBookPojo.getC_FEE_CODE() == null ? VocabularyConsts.Blank
						: oBookPojo.getC_FEE_CODE()).append('/');
				sBuilder.append(oBookPojo.getC_MKT_CODE() == null ? VocabularyConsts.Blank
						: oBookPojo.getC_MKT_CODE()).append('/');
				sBuilder.append(oBookPojo.getC_DAI_CODE() == null ? VocabularyConsts.Blank
						: oBookPojo.getC_DAI_CODE());

				superKey = sBuilder.toString();
				
			}
		} else if(oPojo instanceof VatDKBook) {
			// DK keys use the grouping value alone, with no tax way.
			VatDKBook oInterestBookPojo = (VatDKBook) oPojo;
			if (VocabularyConsts.SEC_TOTAL.equalsIgnoreCase(calcMode)) {
				superKey = oInterestBookPojo.getC_SEC_CODE();
			} else if (VocabularyConsts.SEC_TYPE_TOTAL.equalsIgnoreCase(calcMode)) {			
				superKey = serVarMap.get(oInterestBookPojo.getC_SEC_VAR_CODE());
			} else if ("按证券类型汇总".equalsIgnoreCase(calcMode)) {				
				superKey = oInterestBookPojo.getC_DV_INVEST_CLS();
			} else if (VocabularyConsts.SEC_DETA.equalsIgnoreCase(calcMode)) {
				// The DK detail key has no tax way and ends with the tax basis instead of
				// C_DAI_CODE. incomeListToMap appends the tax type and tax way to it.
				StringBuilder sBuilder = new StringBuilder();
				sBuilder.append(oInterestBookPojo.getC_SEC_CODE() == null ? VocabularyConsts.Blank
						: oInterestBookPojo.getC_SEC_CODE()).append('/');
				sBuilder.append(oInterestBookPojo.getC_SEC_VAR_CODE() == null ? VocabularyConsts.Blank
						: oInterestBookPojo.getC_SEC_VAR_CODE()).append('/');
				sBuilder.append(oInterestBookPojo.getC_DTA_CODE() == null ? VocabularyConsts.Blank
						: oInterestBookPojo.getC_DTA_CODE()).append('/');
				sBuilder.append(oInterestBookPojo.getC_DV_INVEST_CLS() == null ? VocabularyConsts.Blank
						: oInterestBookPojo.getC_DV_INVEST_CLS()).append('/');
				sBuilder.append(oInterestBookPojo.getC_DV_ISSUE_MODE() == null ? VocabularyConsts.Blank
						: oInterestBookPojo.getC_DV_ISSUE_MODE()).append('/');
				sBuilder.append(oInterestBookPojo.getC_FEE_CODE() == null ? VocabularyConsts.Blank
						: oInterestBookPojo.getC_FEE_CODE()).append('/');
				sBuilder.append(oInterestBookPojo.getC_MKT_CODE() == null ? VocabularyConsts.Blank
						: oInterestBookPojo.getC_MKT_CODE()).append("/");
				sBuilder.append(oInterestBookPojo.getC_TAX_BASIC() == null ? VocabularyConsts.Blank
						: oInterestBookPojo.getC_TAX_BASIC());
				superKey = sBuilder.toString();
			}
			
		} else if (oPojo instanceof Val) {
			// Val keys use the DK forms for the total modes and, for detail, the JR layout without
			// the tax way, ending with C_DAI_CODE.
			Val val = (Val) oPojo;
			if (VocabularyConsts.SEC_TOTAL.equalsIgnoreCase(calcMode)) {
				superKey = val.getC_SEC_CODE();
			} else if (VocabularyConsts.SEC_TYPE_TOTAL.equalsIgnoreCase(calcMode)) {			
				superKey = serVarMap.get(val.getC_SEC_VAR_CODE());
			} else if ("按证券类型汇总".equalsIgnoreCase(calcMode)) {				
				superKey = val.getC_DV_INVEST_CLS();
			} else if (VocabularyConsts.SEC_DETA.equalsIgnoreCase(calcMode)) {
				StringBuilder sBuilder = new StringBuilder();
				sBuilder.append(val.getC_SEC_CODE() == null ? VocabularyConsts.Blank
						: val.getC_SEC_CODE()).append('/');
				sBuilder.append(val.getC_SEC_VAR_CODE() == null ? VocabularyConsts.Blank
						: val.getC_SEC_VAR_CODE()).append('/');
				sBuilder.append(val.getC_DTA_CODE() == null ? VocabularyConsts.Blank
						: val.getC_DTA_CODE()).append('/');
				sBuilder.append(val.getC_DV_INVEST_CLS() == null ? VocabularyConsts.Blank
						: val.getC_DV_INVEST_CLS()).append('/');
				sBuilder.append(val.getC_DV_ISSUE_MODE() == null ? VocabularyConsts.Blank
						: val.getC_DV_ISSUE_MODE()).append('/');
				sBuilder.append(val.getC_FEE_CODE() == null ? VocabularyConsts.Blank
						: val.getC_FEE_CODE()).append('/');
				sBuilder.append(val.getC_MKT_CODE() == null ? VocabularyConsts.Blank
						: val.getC_MKT_CODE()).append('/');
				sBuilder.append(val.getC_DAI_CODE() == null ? VocabularyConsts.Blank
						: val.getC_DAI_CODE());

				superKey = sBuilder.toString();
			}
			
		}
		
		return superKey;
	}

    
    
    /**
     * Appends msg in red to the record's detail and marks the record failed. It does not throw, so
     * callers must stop processing themselves.
     */
    public static void logFailure(BEN_RECORD benRecord, String msg) {
        benRecord.appendDetailMes_Red(msg);
        benRecord.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
    }
    
    /**
	 * 按照所需会计要素合并原始数据
	 * 
	 * @param records
	 * @param actParams
	 * @return
	 * @throws Exception
	 */
	public static List<RecordPojo> mergeRecordsByActLevel(List<RecordPojo> records, AdmPortActParams actParams) throws Exception {
		 // With no account-level settings, the same list object is returned unmerged.
		 if (actParams.actLevel == null) {
	            return records;
	        }
		
		List<RecordPojo> mergedRecords = new ArrayList<RecordPojo>();
		LinkedHashMap<String, RecordPojo> debitMap = new LinkedHashMap<String, RecordPojo>();
		LinkedHashMap<String, RecordPojo> creditMap = new LinkedHashMap<String, RecordPojo>();
		// The summary operator is built with null arguments and is used here only for
		// buildActLevelKey.
		VoucherSummaryOper oper = new VoucherSummaryOper(null, null);
		// One key buffer is shared across all mergeRecord calls, which clear it after each use.
		StringBuffer key = new StringBuffer();
		// Way 1 goes to the debit map and way -1 to the credit map, but only when actLevel has
		// settings for the account item; every other row passes through in input order. For
		// example, two debit rows on item X with the same level key and amounts 100 and 50 become
		// one row of 150.
		for (RecordPojo recordPojo : records) {
			if (1 == recordPojo.getWay()
					&& actParams.actLevel.containsKey(recordPojo.getActItem())) {
				mergeRecord(actParams.actLevel.get(recordPojo.getActItem()), debitMap, oper, recordPojo, key);
			}
			else if (-1 == recordPojo.getWay()
					&& actParams.actLevel.containsKey(recordPojo.getActItem())) {
				mergeRecord(actParams.actLevel.get(recordPojo.getActItem()), creditMap, oper, recordPojo, key);
			}
			else {
				mergedRecords.add(recordPojo);
			}
		}
		// Output order is passthrough rows first, then merged debit rows, then merged credit rows,
		// each map in first-seen key order.
		mergedRecords.addAll(debitMap.values());
		mergedRecords.addAll(creditMap.values());
		return mergedRecords;
	}

	/**
	 * Builds the key from the account item plus the level key of the record's accounting entity.
	 * The first record for a key is stored as is, and later ones add their amount, portfolio money
	 * and original money into it. Input RecordPojo objects are therefore changed in place.
	 */
	private static void mergeRecord(HashMap<String, Integer> actLevelInfo, LinkedHashMap<String, RecordPojo> targetMap, VoucherSummaryOper oper, RecordPojo recordPojo, StringBuffer key) throws Exception{
		RecordPojo temPojo;
		key.append(recordPojo.getActItem());
		key.append(oper.buildActLevelKey(actLevelInfo, recordPojo.getAccEntity()));
		if (!targetMap.containsKey(key.toString())) {
			targetMap.put(key.toString(), recordPojo);
		}
		else {
			temPojo = targetMap.get(key.toString());
			if (temPojo != null) {
                temPojo.setAmount(YssD
                        .add(temPojo.getAmount(), recordPojo.getAmount()));
                temPojo.setPortMoney(YssD.add(temPojo.getPortMoney(), recordPojo
                        .getPortMoney()));
                temPojo.setOrigMoney(YssD.add(temPojo.getOrigMoney(), recordPojo
                        .getOrigMoney()));
            }
		}
		// The caller reuses this buffer, so without clearing it each key would carry the previous
		// record's text.
		StringUtil.clearStringBuffer(key);
	}

	/**
     * 生成收入数据的key
     * @param fidcIncome
     * @return
     */
    public static String getFidcIncomeKey(FidcIncome fidcIncome) {
			// The key is security/variety/trade attribute/investment class/issue mode/market, with
			// C_DT_CODE appended directly after the market. Each null is written as
			// VocabularyConsts.Blank.
			StringBuffer buffer = new StringBuffer();
			buffer.append(fidcIncome.getC_SEC_CODE() == null ? VocabularyConsts.Blank
					: fidcIncome.getC_SEC_CODE()).append('/');
			buffer.append(fidcIncome.getC_SEC_VAR_CODE() == null ? VocabularyConsts.Blank
					: fidcIncome.getC_SEC_VAR_CODE()).append('/');
			buffer.append(fidcIncome.getC_DTA_CODE() == null ? VocabularyConsts.Blank
					: fidcIncome.getC_DTA_CODE()).append('/');
			buffer.append(fidcIncome.getC_DV_INVEST_CLS() == null ? VocabularyConsts.Blank
					: fidcIncome.getC_DV_INVEST_CLS()).append('/');
			buffer.append(fidcIncome.getC_DV_ISSUE_MODE() == null ? VocabularyConsts.Blank
					: fidcIncome.getC_DV_ISSUE_MODE()).append('/');
			buffer.append(fidcIncome.getC_MKT_CODE() == null ? VocabularyConsts.Blank
					: fidcIncome.getC_MKT_CODE());
			buffer.append(fidcIncome.getC_DT_CODE() == null ? VocabularyConsts.Blank
					: fidcIncome.getC_DT_CODE());
		return buffer.toString();
	}
    
    public static String getFidcIncomeKey(VatJRBook jrBook) {
			// Builds the same six parts as the Val overload, so a VatJRBook and a Val for one
			// security give equal keys and can be matched. The FidcIncome overload adds C_DT_CODE,
			// so its keys differ from these.
			StringBuffer buffer = new StringBuffer();
			buffer.append(jrBook.getC_SEC_CODE() == null ? VocabularyConsts.Blank
					: jrBook.getC_SEC_CODE()).append('/');
			buffer.append(jrBook.getC_SEC_VAR_CODE() == null ? VocabularyConsts.Blank
					: jrBook.getC_SEC_VAR_CODE()).append('/');
			buffer.append(jrBook.getC_DTA_CODE() == null ? VocabularyConsts.Blank
					: jrBook.getC_DTA_CODE()).append('/');
			buffer.append(jrBook.getC_DV_INVEST_CLS() == null ? VocabularyConsts.Blank
					: jrBook.getC_DV_INVEST_CLS()).append('/');
			buffer.append(jrBook.getC_DV_ISSUE_MODE() == null ? VocabularyConsts.Blank
					: jrBook.getC_DV_ISSUE_MODE()).append('/');
			buffer.append(jrBook.getC_MKT_CODE() == null ? VocabularyConsts.Blank
					: jrBook.getC_MKT_CODE());
		return buffer.toString();
	}

    public static String getFidcIncomeKey(Val val) {
		// Builds the six-part key, which also applies to Val rows made by convertToVal.
		StringBuffer buffer = new StringBuffer();
		buffer.append(val.getC_SEC_CODE() == null ? VocabularyConsts.Blank
				: val.getC_SEC_CODE()).append('/');
		buffer.append(val.getC_SEC_VAR_CODE() == null ? VocabularyConsts.Blank
				: val.getC_SEC_VAR_CODE()).append('/');
		buffer.append(val.getC_DTA_CODE() == null ? VocabularyConsts.Blank
				: val.getC_DTA_CODE()).append('/');
		buffer.append(val.getC_DV_INVEST_CLS() == null ? VocabularyConsts.Blank
				: val.getC_DV_INVEST_CLS()).append('/');
		buffer.append(val.getC_DV_ISSUE_MODE() == null ? VocabularyConsts.Blank
				: val.getC_DV_ISSUE_MODE()).append('/');
		buffer.append(val.getC_MKT_CODE() == null ? VocabularyConsts.Blank
				: val.getC_MKT_CODE());
		return buffer.toString();
	}
	
    /**
     * 生成债券交易key值,key包含“债券代码,债券品种，交易属性，投资品种,发行方式，市场”
     * @param singleBondTrade
     * @return
     */
    public static String getBondTradeKey(SecTradeEntity singleBondTrade) {
        // The key is security/variety/, then the trade attribute joined straight to the investment
        // class, then /issue mode/market/ ending in a slash. Each null is written as
        // VocabularyConsts.Blank. This layout differs from getFidcIncomeKey, so the two kinds of
        // key do not match each other.
        StringBuffer keyBuffer = new StringBuffer();
        keyBuffer.append(singleBondTrade.getSecCode() == null ? VocabularyConsts.Blank
                : singleBondTrade.getSecCode()).append('/');
        keyBuffer.append(singleBondTrade.getSecVariety() == null ? VocabularyConsts.Blank
                : singleBondTrade.getSecVariety()).append('/');
        keyBuffer.append(
                singleBondTrade.getTradeAttribute() == null ? VocabularyConsts.Blank
                        : singleBondTrade.getTradeAttribute());
        keyBuffer.append(
                singleBondTrade.getInvestClass() == null ? VocabularyConsts.Blank
                        : singleBondTrade.getInvestClass()).append('/');
        keyBuffer.append(
                singleBondTrade.getIssueMode() == null ? VocabularyConsts.Blank
                        : singleBondTrade.getIssueMode()).append('/');
        keyBuffer.append(singleBondTrade.getMarket() == null ? VocabularyConsts.Blank
                : singleBondTrade.getMarket()).append('/');
        return keyBuffer.toString();
    }
    
    public static Val convertToVal(SecTradeEntity secTradeEntity) {
        // Copies the trade's grouping fields into a new Val and fixes the fee code to
        // FeeConsts.ZZS_XX_LX; no amounts are copied.
        Val val = new Val();
        val.setC_SEC_CODE(secTradeEntity.getSecCode());
        val.setC_SEC_VAR_CODE(secTradeEntity.getSecVariety());
        val.setC_DTA_CODE(secTradeEntity.getTradeAttribute());
        val.setC_DV_INVEST_CLS(secTradeEntity.getInvestClass());
        val.setC_DV_ISSUE_MODE(secTradeEntity.getIssueMode());
        val.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
        val.setC_MKT_CODE(secTradeEntity.getMarket());
        return val;
    }
    
    /**
     * 根据科目层级获取分组条件
     * 
     * @param itemLevel
     *            科目层级
     * @return
     * @throws SQLException
     * @throws YssException
     */
    public static GroupCondition getGroupCondition(HashMap<String, Integer> itemLevel) throws SQLException, YssException {
    	// Each non-zero level flag adds one column to the grouping. N_CODE_SEC adds the security,
    	// N_VAR_INV the investment class, N_ISSUE the issue mode, N_CODE_DTA the trade attribute,
    	// N_CODE_DUR C_DV_VAR_DUR and N_VAR_SEC the variety. All six keys must be present, because
    	// a missing one is unboxed from null and throws NullPointerException.
    	GroupCondition groupCondition = new GroupCondition();
		if (0 != itemLevel.get("N_CODE_SEC")){
			groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_CODE);
		}
		if(0 != itemLevel.get("N_VAR_INV")){
			groupCondition.addField(FieldAnnotation.ActTableField.C_DV_INVEST_CLS);
		}
		if (0 != itemLevel.get("N_ISSUE")){
			groupCondition.addField(FieldAnnotation.ActTableField.C_DV_ISSUE_MODE);
		}
		if (0 != itemLevel.get("N_CODE_DTA")){
			groupCondition.addField(FieldAnnotation.ActTableField.C_DTA_CODE);
		}
		if (0 != itemLevel.get("N_CODE_DUR")){
			groupCondition.addField(FieldAnnotation.ActTableField.C_DV_VAR_DUR);
		}
		if (0 != itemLevel.get("N_VAR_SEC")){
			groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_VAR_CODE);
		}

        return groupCondition;
    }
    
    /**
     * 获取所需会计要素相对应的汇总key
     * 
     * @param itemLevel
     * @param zqjx
     * @return
     */
    public static String getGroupKey(HashMap<String, Integer> itemLevel,
            SecTradeEntity zqjx) {
        // Joins, with no separator, the trade values for the non-zero flags in this order:
        // security, investment class, issue mode, trade attribute, variety. N_CODE_DUR is not read
        // here. For example, with only N_CODE_SEC and N_VAR_SEC set, security S and variety V give
        // SV.
        StringBuffer buff = new StringBuffer();
        if (0 != itemLevel.get("N_CODE_SEC")) {
            buff.append(zqjx.getSecCode());
        }
        if (0 != itemLevel.get("N_VAR_INV")) {
            buff.append(zqjx.getInvestClass());
        }
        if (0 != itemLevel.get("N_ISSUE")) {
            buff.append(zqjx.getIssueMode());
        }
        if (0 != itemLevel.get("N_CODE_DTA")) {
            buff.append(zqjx.getTradeAttribute());
        }
        if(0 != itemLevel.get("N_VAR_SEC")){
        	buff.append(zqjx.getSecVariety());
        }
        return buff.toString();
    }
    
    /**
     * 判断是否为当年最后一天
     * @param settDate
     * @return
     */
    public static boolean isYearEnd(Date settDate) {
        // Clearing the calendar and setting only YEAR leaves it at midnight on the year's first
        // day. Rolling DAY_OF_YEAR back by one wraps within the same year to its last day, which
        // is then compared with settDate by day difference.
        GregorianCalendar calendar = new GregorianCalendar();
        int year = YssFun.getYear(settDate);
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.roll(Calendar.DAY_OF_YEAR, -1);
        if (YssFun.dateDiff(settDate, calendar.getTime()) == 0) {
            return true;
        }
        return false;
    }
    
    /**
     * 获取证券品种的税率
     * 
     * @param income
     *            增值税方案
     * @param vatDetailMap
     *            自定义的增值税明细设置
     * @param dkTaxRateMap
     *            【市场代码】【品种代码】 税率
     * @param secVarCode
     *            品种代码
     * @param mktCode
     *            市场代码
     * @param taxBasic
     *            计提基础
     * @param detailPlanId
     *            明细设置的键
     * @param interestModeMapByVar
     *            品种对应的利息模式
     * @return
     */
	public static BigDecimal getIncomeVatTaxRate(VATPlanGene income,
			HashMap<String, VATPlanDeta> vatDetailMap,
			HashMap<String, HashMap<String, BigDecimal>> dkTaxRateMap, String secVarCode, String mktCode, String taxBasic,
			String detailPlanId, HashMap<String,String> interestModeMapByVar) {
		// The rate stays zero when no setting matches.
		BigDecimal taxRate = BigDecimal.ZERO;
		// For the DK tax type, when the variety's interest mode is INTEREST_LXDZ, preset rates are
		// looked up by variety code alone; otherwise the key is variety + splitMark + tax basis.
		// In both cases the order is custom detail plan, then the market's own rate, then the
		// ALL_MARKET rate. interestModeMapByVar is read only when the tax type is DK.
		if(!StringUtil.IsNullOrEmptyT(income.getTaxType()) && VocabularyConsts.DK.equals(income.getTaxType())
				&& !StringUtil.IsNullOrEmptyT(interestModeMapByVar.get(secVarCode)) 
				// 品种利息模式（利率登账）
				&& VocabularyConsts.INTEREST_LXDZ.equals(interestModeMapByVar.get(secVarCode))) {
			// 自定义计提方案
            if (!StringUtil.IsNullOrEmptyT(detailPlanId)
                    && vatDetailMap.containsKey(detailPlanId) && vatDetailMap.get(detailPlanId) != null) {
                // Custom plan rates are divided by 100, so 6 becomes 0.06, while preset map rates
                // are returned as stored.
                taxRate = YssD.divD(vatDetailMap.get(detailPlanId).getTaxRate(), (double) 100);
            }else if (dkTaxRateMap.containsKey(mktCode) && dkTaxRateMap.get(mktCode).get(secVarCode) != null) {
                taxRate = dkTaxRateMap.get(mktCode).get(secVarCode);
            } else if (dkTaxRateMap.containsKey(VocabularyConsts.ALL_MARKET) && dkTaxRateMap
                            .get(VocabularyConsts.ALL_MARKET).get(secVarCode) != null) {
                // 没有市场代码时取全市场对应的设置
                taxRate = dkTaxRateMap.get(VocabularyConsts.ALL_MARKET).get(secVarCode);
            }
		} else {
			// 自定义计提方案
			if (!StringUtil.IsNullOrEmptyT(detailPlanId) 
					&& vatDetailMap.containsKey(detailPlanId) && vatDetailMap.get(detailPlanId) != null) {
				taxRate = YssD.divD(vatDetailMap.get(detailPlanId).getTaxRate(), (double) 100);
					} else if (dkTaxRateMap.containsKey(mktCode) && dkTaxRateMap
					.get(mktCode).get(secVarCode + VocabularyConsts.splitMark + taxBasic) != null) {
				taxRate = dkTaxRateMap.get(mktCode).get(secVarCode + VocabularyConsts.splitMark + taxBasic);
				// 没有市场代码时取全市场对应的设置
			} else if (dkTaxRateMap.containsKey(VocabularyConsts.ALL_MARKET) && dkTaxRateMap.get(VocabularyConsts.ALL_MARKET)
					.get(secVarCode + VocabularyConsts.splitMark + taxBasic) != null) {
				taxRate = dkTaxRateMap.get(VocabularyConsts.ALL_MARKET)
						.get(secVarCode + VocabularyConsts.splitMark + taxBasic);
			}
		}
		return taxRate;
	}
	
	/**
	 * 查询证券品种的设置
	 * 
	 * @param vatDetailMap
	 *            自定义的增值税明细设置
	 * @param vatParaDetailMap
	 *            【市场代码】【品种代码+计提基础】 计提参数中的增值税设置
	 * @param secVarCode
	 *            品种代码
	 * @param mktCode
	 *            市场代码
	 * @param taxBasic
	 *            计提基础
	 * @param planId
	 *            明细设置的键
	 * @return
	 */
	public static VATPlanDeta getIncomeVatDetailSett(HashMap<String, VATPlanDeta> vatDetailMap,
			HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap, String secVarCode, String mktCode,
			String taxBasic, String planId) {
		// A custom entry wins when planId is a key of vatDetailMap, and a key mapped to null falls
		// through to the presets. The presets are searched first under mktCode and then under
		// ALL_MARKET, with the key variety + splitMark + basis. The result is null when nothing
		// matches.
		VATPlanDeta detaSetting = null;
		
		// 如果vatDetailMap中存在的话，取自定义的
		if (!StringUtil.IsNullOrEmptyT(planId) && vatDetailMap.containsKey(planId)) {
			detaSetting = vatDetailMap.get(planId);
		}
		
		// 取预设的
		if (detaSetting == null) {
			if (vatParaDetailMap.containsKey(mktCode)
					&& vatParaDetailMap.get(mktCode).get(secVarCode + VocabularyConsts.splitMark + taxBasic) != null) {
				detaSetting = vatParaDetailMap.get(mktCode).get(secVarCode + VocabularyConsts.splitMark + taxBasic);
			} else if (vatParaDetailMap.containsKey(VocabularyConsts.ALL_MARKET) && vatParaDetailMap
					.get(VocabularyConsts.ALL_MARKET).get(secVarCode + VocabularyConsts.splitMark + taxBasic) != null) {
				detaSetting = vatParaDetailMap.get(VocabularyConsts.ALL_MARKET)
						.get(secVarCode + VocabularyConsts.splitMark + taxBasic);
			}
		}
		return detaSetting;
	}
	
	public static HashMap<String, VatJRBook> transListToMap(List<VatJRBook> transBookList) {
		// Groups transfer book rows by key and sums each duplicate into the first row with
		// addUpForTranfer. Rows in the list are therefore changed in place, and later duplicates
		// do not appear in the result. Null or empty input gives an empty map.
		HashMap<String, VatJRBook> transMap = new HashMap<String, VatJRBook>();
		if (transBookList == null || transBookList.isEmpty()) {
			return transMap;
		} else {

			for (VatJRBook transBook : transBookList) {
				String key = "";
				// Rows with an inward account code are keyed by outward account, outward DC code,
				// inward account and inward DC code, each followed by splitMark. These rows also
				// get their fee code set to ZZS_XX_ZR. A null part among them throws
				// NullPointerException from String.concat.
				if (!StringUtil.IsNullOrEmptyT(transBook.getC_CA_CODE_I())) {
					key = key.concat(transBook.getC_CA_CODE_O()).concat(VocabularyConsts.splitMark);
					key = key.concat(transBook.getC_DC_CODE_O()).concat(VocabularyConsts.splitMark);
					key = key.concat(transBook.getC_CA_CODE_I()).concat(VocabularyConsts.splitMark);
					key = key.concat(transBook.getC_DC_CODE_I()).concat(VocabularyConsts.splitMark);

					transBook.setC_FEE_CODE(FeeConsts.ZZS_XX_ZR);
				} else {
					// Other rows use the SEC_DETA key plus the tax type; SEC_DETA does not read
					// serVarMap, so null is passed.
					key = getSuperKeyForDao(transBook, VocabularyConsts.SEC_DETA, null) + "/"
							+ transBook.getC_TAX_TYPE();
				}
				if (!transMap.containsKey(key)) {
					transMap.put(key, transBook);
				} else {
					VATUtils.addUpForTranfer(transMap.get(key), transBook);
				}
			}

			return transMap;
		}

	}
	
	public static HashMap<String, VatDKBook> incomeListToMap(List<VatDKBook> incomeBookList) {
		// Groups DK rows like transListToMap, keyed by the SEC_DETA key, tax type and tax way.
		// Each duplicate is summed into the first row by addUpForIncome.
		HashMap<String, VatDKBook> incomeMap = new HashMap<String, VatDKBook>();
		if (incomeBookList == null || incomeBookList.isEmpty()) {
			return incomeMap;
		} else {

			for (VatDKBook incomeBook : incomeBookList) {

				String key = getSuperKeyForDao(incomeBook, VocabularyConsts.SEC_DETA, null) + "/"
						+ incomeBook.getC_TAX_TYPE() + "/" + incomeBook.getC_TAX_WAY();
				if (!incomeMap.containsKey(key)) {
					incomeMap.put(key, incomeBook);
				} else {
					VATUtils.addUpForIncome(incomeMap.get(key), incomeBook);
				}
			}

			return incomeMap;
		}

	}
	/**
     * 将addedBook的各项金额累加到targetBook
     * @param targetBook
     * @param addedBook
     */
    public static void addUpForTranfer(VatJRBook targetBook, VatJRBook addedBook) {
		// Codes, dates and any field not listed here keep targetBook's values, and addedBook is
		// left unchanged.
		targetBook.setN_BASE(YssD.addD(targetBook.getN_BASE(), addedBook.getN_BASE()));
		targetBook.setN_BASE_BAL(YssD.addD(targetBook.getN_BASE_BAL(),
				addedBook.getN_BASE_BAL()));
		targetBook.setN_KM_BAL(YssD.addD(targetBook.getN_KM_BAL(),
				addedBook.getN_KM_BAL()));
		targetBook.setN_KMBAL_LAST(YssD.addD(targetBook.getN_KMBAL_LAST(),
				addedBook.getN_KMBAL_LAST()));
		targetBook.setN_TAX(YssD.addD(targetBook.getN_TAX(), addedBook.getN_TAX()));
		targetBook.setN_TAX_BAL(YssD.addD(targetBook.getN_TAX_BAL(),
				addedBook.getN_TAX_BAL()));
		targetBook.setN_TAXBAL_LAST(YssD.addD(targetBook.getN_TAXBAL_LAST(),
				addedBook.getN_TAXBAL_LAST()));
		targetBook.setN_VAL_MONEY(YssD.addD(targetBook.getN_VAL_MONEY(),
				addedBook.getN_VAL_MONEY()));
		targetBook.setN_PORT_COST(YssD.addD(targetBook.getN_PORT_COST(),
				addedBook.getN_PORT_COST()));
		targetBook.setN_PORT_PRICE(YssD.addD(targetBook.getN_PORT_PRICE(),
				addedBook.getN_PORT_PRICE()));
		targetBook.setN_LAST_DEDU_BAL(YssD.addD(
				targetBook.getN_LAST_DEDU_BAL(),
				addedBook.getN_LAST_DEDU_BAL()));
		targetBook.setN_DEDU_BAL(YssD.addD(targetBook.getN_DEDU_BAL(),
				addedBook.getN_DEDU_BAL()));
		targetBook.setN_VAL(YssD.addD(targetBook.getN_VAL(), addedBook.getN_VAL()));
		targetBook.setN_DEDU_MONEY(YssD.addD(targetBook.getN_DEDU_MONEY(),
				addedBook.getN_DEDU_MONEY()));
		targetBook.setN_INITGZ_BAL(YssD.addD(targetBook.getN_INITGZ_BAL(),
				addedBook.getN_INITGZ_BAL()));
    }
    /**
     * 将addedBook的各项金额累加到targetBook
     * @param targetBook
     * @param addedBook
     */
    public static void addUpForIncome(VatDKBook targetBook, VatDKBook addedBook) {

        // Only these eleven interest, tax, balance, valuation, confirmed and restored amounts are
        // summed; every other field keeps targetBook's value.
        targetBook.setN_INTEREST_LAST(YssD.addD(targetBook.getN_INTEREST_LAST(),addedBook.getN_INTEREST_LAST()));
        targetBook.setN_INTEREST(YssD.addD(targetBook.getN_INTEREST(),addedBook.getN_INTEREST()));
        targetBook.setN_INTEREST_BAL(YssD.addD(targetBook.getN_INTEREST_BAL(),addedBook.getN_INTEREST_BAL()));
        targetBook.setN_TAX(YssD.addD(targetBook.getN_TAX(),addedBook.getN_TAX()));
        targetBook.setN_TAX_BAL(YssD.addD(targetBook.getN_TAX_BAL(),addedBook.getN_TAX_BAL()));
        targetBook.setN_TAX_LAST(YssD.addD(targetBook.getN_TAX_LAST(),addedBook.getN_TAX_LAST()));
        targetBook.setN_KM_BAL(YssD.addD(targetBook.getN_KM_BAL(),addedBook.getN_KM_BAL()));
        targetBook.setN_KMBAL_LAST(YssD.addD(targetBook.getN_KMBAL_LAST(),addedBook.getN_KMBAL_LAST()));
        targetBook.setN_VAL_MONEY(YssD.addD(targetBook.getN_VAL_MONEY(),addedBook.getN_VAL_MONEY()));
        targetBook.setN_CONFIRM_BAL(YssD.addD(targetBook.getN_CONFIRM_BAL(),addedBook.getN_CONFIRM_BAL()));
        targetBook.setN_INTEREST_RESTORE(YssD.addD(targetBook.getN_INTEREST_RESTORE(),addedBook.getN_INTEREST_RESTORE()));

    }
	/**
	 * 获取品种对应的上级品种代码
	 * 
	 * @param secVarCode
	 *            证券品种
	 * @return
	 */
   	public static String getBigVar(String secVarCode) {
   		// Returns the given code unchanged when the security-variety cache or its entry is
   		// missing; otherwise it returns the entry's C_DA_CODE_P.
   		String retStr = secVarCode;
   		SecVarCache allSecVar = (SecVarCache) CacheManager.getInstance().getCache(CacheGroup.SECVAR);
   		if(allSecVar != null && allSecVar.getCacheByKey(secVarCode) != null) {
   			retStr = allSecVar.getCacheByKey(secVarCode).getC_DA_CODE_P();
   		}
   		return retStr;
   	}
       
       /**
        * 从模拟组合代码获取原始组合代码
        * 
        * @param simulatePort
        * @return
        */
   	public static String getOrigPortCode(String simulatePort) {
   		// Returns the part before the first splitMark, so P1 + splitMark + S1 gives P1. A code
   		// without the mark gives null rather than the code itself, and a null argument throws
   		// NullPointerException.
   		String portCode = null;
   	    if (simulatePort.contains(VocabularyConsts.splitMark)) {
			String[] tempArray = simulatePort.split(VocabularyConsts.splitMarkEscape);
			portCode = tempArray[0];
		}
   	    return portCode;
   	}
   	
	public static BigDecimal min(BigDecimal num1,BigDecimal num2) {
		// Compares through doubleValue, and when the values are equal num2 is returned.
		if(num1.doubleValue() >= num2.doubleValue()) {
			return num2;
		}else {
			return num1;
		}
		
	}
	
	/**
	 * Single-market form of incomeTaxBaseMap: tax basis maps to variety codes, with keys cut at
	 * the first splitMark and duplicates kept.
	 */
	public static HashMap<String, List<String>> incomeTaxBaseMap1(HashMap<String, VATPlanDeta> detailPlanMap) {
		HashMap<String, List<String>> taxBasicMap = new HashMap<String, List<String>>();
		for (Map.Entry<String, VATPlanDeta> entry : detailPlanMap.entrySet()) {
			String taxBasic = entry.getValue().getTaxBasic();
			String secVar = entry.getKey();
			if (entry.getKey().contains(VocabularyConsts.splitMark)) {
				secVar = entry.getKey().split(VocabularyConsts.splitMarkEscape)[0];
			}
			if (taxBasicMap.containsKey(taxBasic)) {
				taxBasicMap.get(taxBasic).add(secVar);
			} else {
				List<String> list = new ArrayList<String>();
				list.add(secVar);
				taxBasicMap.put(taxBasic, list);
			}
		}
		return taxBasicMap;
	}
	
	/**
     * 添加增值税主数据非空预警
     * 
     * @param port
     * @param message
     * @param warnType
     * @param detailLog
     */
   	public static void addIsNullWarnLog(String port, String message, String warnType, AccountDetailLog detailLog) {
   		LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
   		InfoPlaceHolder placeHolder = new InfoPlaceHolder();
   		placeHolder.setCommMsg(message);
   		placeHolder.setPortCode(port);
   		// The warnType string chooses the common info type: ZZSMAINDATA_WARN, DKFWMAINDATA_WARN,
   		// FJSMAINDATA_WARN or FJSDETAIDATA_WARN. Any other value builds no common info but still
   		// writes a warning entry, and a null warnType throws NullPointerException.
   		if (warnType.equals("ZZSMAINDATA_WARN")) {
			// 增值税参数主数据非空预警
			logInfoBuilder.buildCommonInfo(CommInfoType.ZZSMAINDATA_WARN, placeHolder);
   		} else if (warnType.equals("DKFWMAINDATA_WARN")) {
			// 贷款服务参数主数据非空预警
			logInfoBuilder.buildCommonInfo(CommInfoType.DKFWMAINDATA_WARN, placeHolder);
   		}  else if (warnType.equals("FJSMAINDATA_WARN")) {
			// 附加税参数主数据非空预警
			logInfoBuilder.buildCommonInfo(CommInfoType.FJSMAINDATA_WARN, placeHolder);
   		} else if (warnType.equals("FJSDETAIDATA_WARN")) {
			// 附加税参数明细数据非空预警
			logInfoBuilder.buildCommonInfo(CommInfoType.FJSDETAIDATA_WARN, placeHolder);
   		} 
		// An empty BEN_RECORD_DETAIL_FUN list goes with the log entry.
		List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
		detailLog.createWarnInfoTableLog(logInfoBuilder, operation);
   	}
   	
   	/**
     * 添加增值税明细数据非空预警
     * 
     * @param port
     * @param secCode
     * @param message
     * @param warnType
     * @param detailLog
     */
   	public static void addDetailDataIsNullWarnLog(String port, String secCode, String message, String warnType, AccountDetailLog detailLog) {
   		LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
   		InfoPlaceHolder placeHolder = new InfoPlaceHolder();
   		placeHolder.setCommMsg(message);
   		placeHolder.setPortCode(port);
   		// Works like addIsNullWarnLog but also records the security code, and it accepts
   		// ZZSDETAIDATA_WARN, DKFWDETAIDATA_WARN and FJSDETAIDATA_WARN.
   		placeHolder.setSecCode(secCode);
   		if (warnType.equals("ZZSDETAIDATA_WARN")) {
			// 增值税设置中品种非空预警
			logInfoBuilder.buildCommonInfo(CommInfoType.ZZSDETAIDATA_WARN, placeHolder);
   		} else if (warnType.equals("DKFWDETAIDATA_WARN")) {
			// 贷款服务设置中品种非空预警
			logInfoBuilder.buildCommonInfo(CommInfoType.DKFWDETAIDATA_WARN, placeHolder);
   		}  else if (warnType.equals("FJSDETAIDATA_WARN")) {
			// 附加税设置中品种非空预警
			logInfoBuilder.buildCommonInfo(CommInfoType.FJSDETAIDATA_WARN, placeHolder);
   		} 
		List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
		detailLog.createWarnInfoTableLog(logInfoBuilder, operation);
   	}
   	
   	/**
     * 添加品种代码错误日志
     * 
     * @param message
     * @param detailLog
     */
   	public static void addCodeErrorLog(String message, AccountDetailLog detailLog) {
   		LogInfoBuilder logBuilder = new LogInfoBuilder();
   		InfoPlaceHolder placeHolder = new InfoPlaceHolder();
   		// The message goes into the placeholder's free text, and the entry is written to the error
   		// table rather than the warning table.
   		placeHolder.setAnything(message);
   		
   		logBuilder.buildCommonInfo(CommInfoType.CODEERROR, placeHolder);
   		List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
   		detailLog.createErrorInfoTableLog(logBuilder, operation);
   	}
	
	/**
     * 添加提醒日志，设置计提参数时无相关科目设置的明细品种
     * 
     * @param port
     * @param detailLog
     */
   	public static void addWarnLog(String port, AccountDetailLog detailLog) {
   		LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
   		InfoPlaceHolder placeHolder = new InfoPlaceHolder();
   		// The entry carries only the port code and the PLANRELAID_WARN type.
   		placeHolder.setPortCode(port);
   		
   		logInfoBuilder.buildCommonInfo(CommInfoType.PLANRELAID_WARN, placeHolder);
   		List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
   		detailLog.createWarnInfoTableLog(logInfoBuilder, operation);
   	}
	
	/**
   	 * 从代码获取名称
   	 * 
   	 * @return
   	 */
   	public static String getTaxTypeName(String code) {
   		String name = "";
   		// Maps the seven XXS_ codes to display names; any other code, including null, gives an
   		// empty string.
   		if ("XXS_QDMC".equals(code)) {
   			name = "卖出转确定";
   		} else if ("XXS_QDPX".equals(code)) {
   			name = "派息转确定";
   		} else if ("XXS_QD".equals(code)) {
   			name = "确定";
   		} else if ("XXS_ZG".equals(code)) {
   			name = "暂估";
   		} else if ("XXS_JZ".equals(code)) {
   			name = "结转";
   		} else if ("XXS_QDMC_JZ".equals(code)) {
   			name = "卖出转确定结转";
   		} else if ("XXS_QDPX_JZ".equals(code)) {
   			name = "派息转确定结转";
   		}
   		return name;
   	}
   	
   	/**
     * 生成金融商品转让流水的key
     * @param jrBook
     * @return
     */
    public static String getVatJRBookKey(VatJRBook jrBook) {
			StringBuffer buffer = new StringBuffer();
			// Joins security, trade attribute, investment class, issue mode and market with
			// VocabularyConsts.splitMark. The variety code is left out, so rows that differ only
			// in variety share a key.
			buffer.append(jrBook.getC_SEC_CODE() == null ? VocabularyConsts.Blank
					: jrBook.getC_SEC_CODE()).append(VocabularyConsts.splitMark);
			buffer.append(jrBook.getC_DTA_CODE() == null ? VocabularyConsts.Blank
					: jrBook.getC_DTA_CODE()).append(VocabularyConsts.splitMark);
			buffer.append(jrBook.getC_DV_INVEST_CLS() == null ? VocabularyConsts.Blank
					: jrBook.getC_DV_INVEST_CLS()).append(VocabularyConsts.splitMark);
			buffer.append(jrBook.getC_DV_ISSUE_MODE() == null ? VocabularyConsts.Blank
					: jrBook.getC_DV_ISSUE_MODE()).append(VocabularyConsts.splitMark);
			buffer.append(jrBook.getC_MKT_CODE() == null ? VocabularyConsts.Blank
					: jrBook.getC_MKT_CODE());
		return buffer.toString();
	}
	
}
