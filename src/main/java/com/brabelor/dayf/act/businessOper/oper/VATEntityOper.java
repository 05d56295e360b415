/*
 * Builds VAT accounting entries (VatEntity) for one portfolio and accounting date from VatJRBook
 * and VatDKBook book records. Each public acquire method takes its records in one of two ways:
 * under business code VATAD_OUTPUT it reads adjustment lists from actParams.assistMap, and
 * otherwise it queries them through VatDao. Either way, the records pass through getVatEntity and
 * then get an exchange rate. When AO_JTSF_ZZS_YBJE is "1", that rate comes from evaluating the
 * rate-map expression for the security's currency code; otherwise it is 1. Plan lookups go from
 * the port-and-date relation, to the port's default relation, and then to the VAT plan service.
 * getVatPlanSett stores the plan in transferPlan, which isMatchYearEndSetup reads later, so that
 * call order matters.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.dao.VatDao;
import com.brabelor.dayf.act.businessOper.entity.VatEntity;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ab.portrelaplan.service.IPortRelaPlanService;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import com.brabelor.para.ao.vatPlan.service.IVATPlanService;
import com.brabelor.para.ao.vatYearEnd.pojo.VatYearEndSetup;
import com.brabelor.para.ao.vatYearEnd.service.IVatYearEndSetupService;

import dataservice.comm.pojo.SecBase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.wltea.expression.ExpressionEvaluator;

public class VATEntityOper extends AbEntityOper {
	public VATEntityOper(String port, Date accDate) {
		super(port, accDate);
	}
	/**
	 * Set only by getVatPlanSett and read by isMatchYearEndSetup. It stays null until
	 * acquireChargeAgainstEntity has asked for the voucher template, so any earlier year-end check
	 * sees no plan.
	 */
	private VATPlanGene transferPlan = null;

	/**
	 * 销项_转让当天收益
	 */
	public List<VatEntity> acquireGZZZ() throws Exception {
		// An absent AO_JTSF_006 does not stop processing, because "0".equals(null) is false. Only
		// an explicit "0" returns the empty list.
		List<VatEntity> vatEntities = new ArrayList<VatEntity>();
		// 取AO_JTSF_006,为0时不处理
		if ("0".equals(actParams.actSummaryParams.get("AO_JTSF_006"))) {
			return vatEntities;
		}

		List<VatJRBook> bookList = new ArrayList<VatJRBook>();
		if (businessElement.getBusinessCode().equals(BusinessCodes.VATAD_OUTPUT)) {
			// 应税调账
			if (actParams.assistMap != null && !actParams.assistMap.isEmpty()) {
				// The adjustment list is keyed by JR, splitMark and XXS_ZG joined together. If the
				// key is missing, bookList stays the empty list and the method returns no entries.
				String keyStr = new StringBuilder().append(VocabularyConsts.JR).append(VocabularyConsts.splitMark)
						.append(VocabularyConsts.XXS_ZG).toString();
				if (actParams.assistMap.containsKey(keyStr)) {
					bookList = (List<VatJRBook>) actParams.assistMap.get(keyStr);
				}
			}
		} else {
			VatDao vatDao = new VatDao(getDbConn());
			bookList = vatDao.queryOutputTaxJRBook(port, accDate, VocabularyConsts.XXS_ZG);
		}
		VatEntity entity = null;
		// 获取不核算的处理方案
		String notMtmode = getVatJRNotMtMode();
		// 获取汇率表
		Map<String, String> rateMap = getRate(port, accDate);
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		// The not-accounted mode is resolved once before the loop and applied to every entry. This
		// method is the only one that replaces the assist items this way.
		for (VatJRBook oPojo : bookList) {
			entity = getVatEntity(oPojo);
			if ("1".equals(actParams.actSummaryParams.get("AO_JTSF_ZZS_YBJE"))) {
				SecBase secInfo = secCache.getCacheByKey(oPojo.getC_SEC_CODE());
				Object res = null;
				// A null res, whether from an unknown security, a currency with no rate expression
				// or a failed evaluation, falls through to a rate of 1. A failed evaluation is
				// also written to the detail log.
				if (secInfo != null && rateMap.get(secInfo.getC_DC_CODE()) != null) {
					try {
						res = ExpressionEvaluator.evaluate(rateMap.get(secInfo.getC_DC_CODE()));
					} catch (Exception e) {
						VATUtils.addCodeErrorLog("汇率表达式计算失败！", detailLog);
						logger.log(e.getMessage());
					}
				}
				if (res != null) {
					// The result goes through its string form into a double. A non-numeric result
					// would throw NumberFormatException here, outside the try. Example: a result
					// of 7.12345678912 is rounded half-up to 10 decimals, giving 7.1234567891.
					double d = Double.valueOf(String.valueOf(res));
					BigDecimal bd = new BigDecimal(d);
					bd = bd.setScale(10, BigDecimal.ROUND_HALF_UP);
					entity.setRate(bd.doubleValue());
				} else {
					entity.setRate(1);
				}
			} else {
				entity.setRate(1);
			}
			setDaiAssistItem(entity, notMtmode);
			vatEntities.add(entity);
		}

		return vatEntities;
	}

	// 获取汇率
	public Map<String, String> getRate(String port, Date bookDate) throws Exception {
		VatDao vatDao = new VatDao(getDbConn());
		Map<String, String> rateMap = new HashMap<String, String>();
		rateMap = vatDao.getRateMap(port, bookDate);
		return rateMap;
	}

	/**
	 * With a non-empty mode, secCode becomes the mode itself and variety, DTA, invest class, issue
	 * mode and market are blanked. Fee code and tax type are kept. With a null or empty mode the
	 * entity is left untouched.
	 */
	private void setDaiAssistItem(VatEntity entity, String notMtmode) {
	// 有不核算的处理方案时，以方案代替证券代码并清空其余辅助项
		if (!StringUtil.IsNullOrEmptyT(notMtmode)) {
			entity.setSecCode(notMtmode);
			entity.setSecVariety(VocabularyConsts.Blank);
			entity.setDtaCode(VocabularyConsts.Blank);
			entity.setInvestClass(VocabularyConsts.Blank);
			entity.setIssueMode(VocabularyConsts.Blank);
			entity.setMktCode(VocabularyConsts.Blank);
		}
	}

	/**
	 * A missing relation id only logs a warning, and the plan query still runs with a null id. The
	 * method reads element 0 of the returned array. It returns the plan's not-accounted mode only
	 * when that mode is CHARGEAGAINST or CHARGEAGAINST_RECORD, and null in every other case.
	 */
	private String getVatJRNotMtMode() {
		IPortRelaPlanService iPortRelaPlanService = (IPortRelaPlanService) YssServiceFactory.getInstance()
				.createService(IPortRelaPlanService.class);
		String planRelaId = null;
		//通过组合编码，自然日期取得当前的关联。如果没有取默认的。组合编码上面关联的ID
		planRelaId = iPortRelaPlanService.queryPlanIdByPort(port, accDate);
		if (planRelaId == null) {
			//根据组合编码，取组合默认的关联ID
			planRelaId = iPortRelaPlanService.queryPlanIdByDatCode(port);
		}
		//没有关联，也没有默认关联，出一个详细日志。
		if (planRelaId == null) {
			VATUtils.addWarnLog(port, detailLog);
		}
		IVATPlanService iPlanService = (IVATPlanService) YssServiceFactory.getInstance()
				.createService(IVATPlanService.class);
		//根据关联ID，增值税类型编码，自然日期查询方案
		Object[] objectsTransfer = iPlanService.queryPlanGeneAndDeta(planRelaId, VocabularyConsts.JR, accDate);
		VATPlanGene vatPlan = (VATPlanGene) objectsTransfer[0];
		String notMtmode = null;
		//判断处理方案是否为冲抵档案或者冲抵用于报表。
		if (vatPlan != null
				&& (VocabularyConsts.CHARGEAGAINST.equals(vatPlan.getNotMtMode()) || VocabularyConsts.CHARGEAGAINST_RECORD
						.equals(vatPlan.getNotMtMode()))) {
			notMtmode = vatPlan.getNotMtMode();// 从关联方案中获取不核算的处理方案
		}
		return notMtmode;
	}

	/**
	 * 销项_出售收入
	 */
	public List<VatEntity> acquireCJSR() throws Exception {
		// The containsKey test adds nothing beyond the equals check, since equals on a missing
		// value is already false. AO_JTSF_007 thus works like AO_JTSF_006: only "0" skips
		// processing.
		List<VatEntity> vatEntities = new ArrayList<VatEntity>();
		if (actParams.actSummaryParams.containsKey("AO_JTSF_007")
				&& "0".equals(actParams.actSummaryParams.get("AO_JTSF_007"))) {
			return vatEntities;
		}

		List<VatJRBook> bookList = new ArrayList<VatJRBook>();

		VatDao vatDao = new VatDao(getDbConn());
		// 获取汇率表
		Map<String, String> rateMap = getRate(port, accDate);
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		// 非应税调整时从库中查询合同收益及出售销项分录
		if (!businessElement.getBusinessCode().equals(BusinessCodes.VATAD_OUTPUT)) {
			// hdsy , sale
			bookList = vatDao.queryHdsyBook(port, accDate);
			for (VatJRBook oPojo : bookList) {
				VatEntity vatEntity = getVatEntity(oPojo);
				if ("1".equals(actParams.actSummaryParams.get("AO_JTSF_ZZS_YBJE"))) {
					SecBase secInfo = secCache.getCacheByKey(oPojo.getC_SEC_CODE());
					Object res = null;
					if (secInfo != null && rateMap.get(secInfo.getC_DC_CODE()) != null) {
						try {
							res = ExpressionEvaluator.evaluate(rateMap.get(secInfo.getC_DC_CODE()));
						} catch (Exception e) {
							VATUtils.addCodeErrorLog("汇率表达式计算失败！", detailLog);
							logger.log(e.getMessage());
						}
					}
					if (res != null) {
						double d = Double.valueOf(String.valueOf(res));
						BigDecimal bd = new BigDecimal(d);
						bd = bd.setScale(10, BigDecimal.ROUND_HALF_UP);
						vatEntity.setRate(bd.doubleValue());
					} else {
						vatEntity.setRate(1);
					}
				} else {
					vatEntity.setRate(1);
				}
				vatEntities.add(vatEntity);
			}

			// xxs, sale
			bookList = vatDao.queryOutputTaxJRBook(port, accDate, VocabularyConsts.XXS_QD);
		} else {
			//应税调整分录的
			if (actParams.assistMap != null && !actParams.assistMap.isEmpty()) {
				String keyStr = new StringBuilder().append(VocabularyConsts.JR).append(VocabularyConsts.splitMark)
						.append(VocabularyConsts.XXS_QD).toString();
				if (actParams.assistMap.containsKey(keyStr)) {
					bookList = (List<VatJRBook>) actParams.assistMap.get(keyStr);
				}
			}
		}
		// This second loop repeats the rate logic of the first, so the entries of both sources get
		// rates in the same way.
		for (VatJRBook oPojo : bookList) {
			VatEntity vatEntity = getVatEntity(oPojo);
			if ("1".equals(actParams.actSummaryParams.get("AO_JTSF_ZZS_YBJE"))) {
				SecBase secInfo = secCache.getCacheByKey(oPojo.getC_SEC_CODE());
				Object res = null;
				if (secInfo != null && rateMap.get(secInfo.getC_DC_CODE()) != null) {
					try {
						res = ExpressionEvaluator.evaluate(rateMap.get(secInfo.getC_DC_CODE()));
					} catch (Exception e) {
						VATUtils.addCodeErrorLog("汇率表达式计算失败！", detailLog);
						logger.log(e.getMessage());
					}
				}
				if (res != null) {
					double d = Double.valueOf(String.valueOf(res));
					BigDecimal bd = new BigDecimal(d);
					bd = bd.setScale(10, BigDecimal.ROUND_HALF_UP);
					vatEntity.setRate(bd.doubleValue());
				} else {
					vatEntity.setRate(1);
				}
			} else {
				vatEntity.setRate(1);
			}
			vatEntities.add(vatEntity);
		}

		return vatEntities;
	}

	/**
	 * 期初负分录作废
	 */
	@Deprecated
	public List<VatEntity> acquireInitSumBook() throws Exception {
		List<VatEntity> vatEntities = new ArrayList<VatEntity>();
		if (actParams.actSummaryParams.containsKey("AO_JTSF_007")
				&& "0".equals(actParams.actSummaryParams.get("AO_JTSF_007"))) {
			return vatEntities;
		}

		VatDao vatDao = new VatDao(getDbConn());
		List<VatJRBook> oPojos = vatDao.queryInitSumJRBook(port, accDate, VocabularyConsts.XXS_QD);
		for (VatJRBook oPojo : oPojos) {
			vatEntities.add(getVatEntity(oPojo));
		}

		return vatEntities;
	}

	// 套打期间结转分录
	public List<VatEntity> acquireChargeAgainstEntity() throws Exception {
		// 获取套打凭证模板
		String voucherType = getVatPlanSett();
		// 未取得凭证模板时不生成数据
		if (voucherType == null) {
			return null;
		}
		// 非年末不生成数据
		if (!isYearEnd()) {
			return null;
		}

		List<VatEntity> vatEntities = new ArrayList<VatEntity>();

		VatDao vatDao = new VatDao(getDbConn());
		List<VatJRBook> oPojos = null;
		// Under adjustment the XXS_QD and XXS_ZG lists are merged. addAll appends to the very list
		// held in assistMap under the XXS_QD key, so that map entry grows as well.
		if (businessElement.getBusinessCode().equals(BusinessCodes.VATAD_OUTPUT)) {
			if (actParams.assistMap != null && !actParams.assistMap.isEmpty()) {
				List<VatJRBook> adjustList = null;
				String keyStr = new StringBuilder().append(VocabularyConsts.JR).append(VocabularyConsts.splitMark)
						.append(VocabularyConsts.XXS_QD).toString();
				if (actParams.assistMap.containsKey(keyStr)) {
					adjustList = (List<VatJRBook>) actParams.assistMap.get(keyStr);
				}
				keyStr = new StringBuilder().append(VocabularyConsts.JR).append(VocabularyConsts.splitMark)
						.append(VocabularyConsts.XXS_ZG).toString();
				if (actParams.assistMap.containsKey(keyStr)) {
					if (adjustList != null) {
						adjustList.addAll((List<VatJRBook>) actParams.assistMap.get(keyStr));
					} else {
						adjustList = (List<VatJRBook>) actParams.assistMap.get(keyStr);
					}
				}
				if (adjustList != null && !adjustList.isEmpty()) {
					oPojos = new ArrayList<VatJRBook>();
					// A record is kept only if it is a carry-over (XXS_JZ) with tax way Y_TAX, a
					// money value above zero, and a security code other than STAR. For example, a
					// record with value 0 or -50 is dropped.
					for (VatJRBook vatJRBook : adjustList) {
						// 只取应税、金额为正且非汇总证券的结转分录
						if (VocabularyConsts.XXS_JZ.equals(vatJRBook.getC_TAX_TYPE())
								&& VocabularyConsts.Y_TAX.equals(vatJRBook.getC_TAX_WAY())
								&& 0 < vatJRBook.getN_VAL_MONEY().doubleValue()
								&& !VocabularyConsts.STAR.equals(vatJRBook.getC_SEC_CODE())) {
							oPojos.add(vatJRBook);
						}
					}
				}
			}
		} else {
			// isMatchYearEndSetup relies on transferPlan, which getVatPlanSett set earlier in this
			// method.
			boolean isMatchSetup = isMatchYearEndSetup();
			oPojos = vatDao.querySettBook(port, accDate, isMatchSetup);
		}
		// When adjustment mode has no assistMap, or no record passes the filter, oPojos stays null
		// and an empty list is returned.
		if (oPojos != null) {
			SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			// 获取汇率表
			Map<String, String> rateMap = getRate(port, accDate);
			for (VatJRBook oPojo : oPojos) {
				VatEntity vatEntity = getVatEntity(oPojo);
				if ("1".equals(actParams.actSummaryParams.get("AO_JTSF_ZZS_YBJE"))) {
					SecBase secInfo = secCache.getCacheByKey(oPojo.getC_SEC_CODE());
					Object res = null;
					if (secInfo != null && rateMap.get(secInfo.getC_DC_CODE()) != null) {
						try {
							res = ExpressionEvaluator.evaluate(rateMap.get(secInfo.getC_DC_CODE()));
						} catch (Exception e) {
							VATUtils.addCodeErrorLog("汇率表达式计算失败！", detailLog);
							logger.log(e.getMessage());
						}
					}
					if (res != null) {
						double d = Double.valueOf(String.valueOf(res));
						BigDecimal bd = new BigDecimal(d);
						bd = bd.setScale(10, BigDecimal.ROUND_HALF_UP);
						vatEntity.setRate(bd.doubleValue());
					} else {
						vatEntity.setRate(1);
					}
				} else {
					vatEntity.setRate(1);
				}
				// Every entry carries the voucher template under keyword JRpzmb, giving one
				// KeyWordBean per entry.
				KeyWordBean keyWords = new KeyWordBean();
				keyWords.putKeyWord("JRpzmb", voucherType);
				vatEntity.setActKeyWords(keyWords);
				vatEntities.add(vatEntity);
			}
		}
		return vatEntities;
	}

	// 获取套打凭证模板
	private String getVatPlanSett() {
		// Returns null when no plan is found or the plan's mtmode is RECORD_BOOK. Otherwise it
		// returns the plan's voucher template, which may itself be null.
		transferPlan = getVatPlan();
		if (transferPlan == null || VocabularyConsts.RECORD_BOOK.equals(transferPlan.getMtmode())) {
			return null;
		}
		return transferPlan.getVchTmp();
	}

	/**
	 * Same relation lookup and fallback as getVatJRNotMtMode. This one returns the whole plan in
	 * element 0 rather than its not-accounted mode.
	 */
	private VATPlanGene getVatPlan() {
		IPortRelaPlanService iPortRelaPlanService = (IPortRelaPlanService) YssServiceFactory.getInstance()
				.createService(IPortRelaPlanService.class);
		String planRelaId = null;
		planRelaId = iPortRelaPlanService.queryPlanIdByPort(port, accDate);
		if (planRelaId == null) {
			planRelaId = iPortRelaPlanService.queryPlanIdByDatCode(port);
		}
		if (planRelaId == null) {
			VATUtils.addWarnLog(port, detailLog);
		}
		IVATPlanService iPlanService = (IVATPlanService) YssServiceFactory.getInstance()
				.createService(IVATPlanService.class);
		Object[] objectsTransfer = iPlanService.queryPlanGeneAndDeta(planRelaId, VocabularyConsts.JR, accDate);
		return (VATPlanGene) objectsTransfer[0];
	}

	// 判断是否为年度末
	private boolean isYearEnd() {
		// clear() leaves Jan 1 of the set year. Rolling DAY_OF_YEAR by -1 wraps within that same
		// year to its last day (day 365, or 366 in a leap year) without changing the year. The
		// method returns true only when YssFun.dateDiff between accDate and that day is 0.
		GregorianCalendar calendar = new GregorianCalendar();
		int year = YssFun.getYear(accDate);
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.roll(Calendar.DAY_OF_YEAR, -1);
		if (YssFun.dateDiff(accDate, calendar.getTime()) == 0) {
			return true;
		}

		return false;
	}

	/**
	 * 销项_贷款收益
	 */
	public List<VatEntity> acquireIncomeEntities() throws Exception {
		List<VatEntity> vatEntities = new ArrayList<VatEntity>();
		if (actParams.actSummaryParams.containsKey("AO_JTSF_007")
				&& "0".equals(actParams.actSummaryParams.get("AO_JTSF_007"))) {
			return vatEntities;
		}

		List<VatDKBook> bookList = new ArrayList<VatDKBook>();
		// Loan records sit in assistMap directly under the DK key, without the JR split-mark
		// prefix used for the JR lists.
		if (businessElement.getBusinessCode().equals(BusinessCodes.VATAD_OUTPUT)) {
			// 应税调账
			if (actParams.assistMap != null && !actParams.assistMap.isEmpty()
					&& actParams.assistMap.containsKey(VocabularyConsts.DK)) {
				bookList = (List<VatDKBook>) actParams.assistMap.get(VocabularyConsts.DK);
			}
		} else {
			VatDao vatDao = new VatDao(getDbConn());
			bookList = vatDao.queryOutputTaxDKBook(port, accDate);
		}

		// 获取汇率表
		Map<String, String> rateMap = getRate(port, accDate);
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);

		for (VatDKBook oPojo : bookList) {
			VatEntity vatEntity = getVatEntity(oPojo);
			if ("1".equals(actParams.actSummaryParams.get("AO_JTSF_ZZS_YBJE"))) {
				SecBase secInfo = secCache.getCacheByKey(oPojo.getC_SEC_CODE());
				Object res = null;
				if (secInfo != null && rateMap.get(secInfo.getC_DC_CODE()) != null) {
					try {
						res = ExpressionEvaluator.evaluate(rateMap.get(secInfo.getC_DC_CODE()));
					} catch (Exception e) {
						VATUtils.addCodeErrorLog("汇率表达式计算失败！", detailLog);
						logger.log(e.getMessage());
					}
				}
				if (res != null) {
					double d = Double.valueOf(String.valueOf(res));
					BigDecimal bd = new BigDecimal(d);
					bd = bd.setScale(10, BigDecimal.ROUND_HALF_UP);
					vatEntity.setRate(bd.doubleValue());
				} else {
					vatEntity.setRate(1);
				}
			} else {
				vatEntity.setRate(1);
			}
			vatEntities.add(vatEntity);
		}

		return vatEntities;
	}

	/**
	 * The entry copies the element's account type and business code, the record's identifying
	 * fields, and the portfolio's currency.
	 */
	private VatEntity getVatEntity(VatJRBook oPojo) {
		VatEntity vatEntity = new VatEntity();
		vatEntity.setAccType(businessElement.getAccountType().name());
		vatEntity.setTradeMode(businessElement.getBusinessCode().name());
		vatEntity.setPortCode(oPojo.getC_PORT_CODE());
		vatEntity.setAccDate(oPojo.getD_BOOK_DATE());
		vatEntity.setSecCode(oPojo.getC_SEC_CODE());
		vatEntity.setDesc(oPojo.getC_DESC());
		
		vatEntity.setSecVariety(oPojo.getC_SEC_VAR_CODE());
		vatEntity.setInvestClass(oPojo.getC_DV_INVEST_CLS());
		vatEntity.setDtaCode(oPojo.getC_DTA_CODE());
		vatEntity.setIssueMode(oPojo.getC_DV_ISSUE_MODE());
		vatEntity.setMktCode(oPojo.getC_MKT_CODE());
		vatEntity.setFeeCode(oPojo.getC_FEE_CODE());
		vatEntity.setTaxType(oPojo.getC_TAX_TYPE());
		vatEntity.setCury(ActUtil.getPortCury(port));
//		有流入现金账户时金额记为合同收益，否则记为销项税
		if (!StringUtil.IsNullOrEmptyT(oPojo.getC_CA_CODE_I())) {
			vatEntity.setHdsy(oPojo.getN_VAL_MONEY().doubleValue());
//			需要在结转的分录中使用字段区分同是现金合同变更的分录哪笔是流入,哪笔是流出
			vatEntity.setCaCodeIn(oPojo.getC_CA_CODE_I());
			vatEntity.setCaCodeOut(oPojo.getC_CA_CODE_O());
		} else {
			vatEntity.setnOutputTax(oPojo.getN_VAL_MONEY().doubleValue());
		}
		return vatEntity;
	}

	/**
	 * Loan records always book their amount as output tax. Unlike the JR variant, they carry no
	 * description and no cash account codes.
	 */
	private VatEntity getVatEntity(VatDKBook oPojo) {
		VatEntity vatEntity = new VatEntity();
		vatEntity.setAccType(businessElement.getAccountType().name());
		vatEntity.setTradeMode(businessElement.getBusinessCode().name());
		vatEntity.setPortCode(oPojo.getC_PORT_CODE());
		vatEntity.setAccDate(oPojo.getD_BOOK_DATE());
		vatEntity.setSecCode(oPojo.getC_SEC_CODE());

		vatEntity.setSecVariety(oPojo.getC_SEC_VAR_CODE());
		vatEntity.setInvestClass(oPojo.getC_DV_INVEST_CLS());
		vatEntity.setDtaCode(oPojo.getC_DTA_CODE());
		vatEntity.setIssueMode(oPojo.getC_DV_ISSUE_MODE());
		vatEntity.setMktCode(oPojo.getC_MKT_CODE());
		vatEntity.setFeeCode(oPojo.getC_FEE_CODE());
		vatEntity.setTaxType(oPojo.getC_TAX_TYPE());

		vatEntity.setCury(ActUtil.getPortCury(port));
		vatEntity.setnOutputTax(oPojo.getN_VAL_MONEY().doubleValue());
		return vatEntity;
	}
	
	/**
	 * The port's year-end setup comes first: C_DV_FJC equal to ZZS_NMFSY_BSY (ignoring case) gives
	 * true. A blank or null C_DV_FJC defers to transferPlan's FsyYearEnd. Any other non-blank
	 * value gives false even if the plan says ZZS_NMFSY_BSY.
	 */
	private boolean isMatchYearEndSetup() throws Exception {
		boolean isMatch = false;
		IVatYearEndSetupService yearEndSetupService = (IVatYearEndSetupService) YssServiceFactory.getInstance()
				.createService(IVatYearEndSetupService.class);
		VatYearEndSetup vatYearEndSetup = yearEndSetupService.queryPortSetupInfo(port);
		if (vatYearEndSetup != null) {
			String fjcStr = vatYearEndSetup.getC_DV_FJC();
			if (VocabularyConsts.ZZS_NMFSY_BSY.equalsIgnoreCase(fjcStr)) {
				isMatch = true;
			} else if ((fjcStr == null || StringUtil.IsNullOrEmpty(fjcStr.trim())) && transferPlan != null
					&& VocabularyConsts.ZZS_NMFSY_BSY.equalsIgnoreCase(transferPlan.getFsyYearEnd())) {
				isMatch = true;
			}
		} else if (transferPlan != null && VocabularyConsts.ZZS_NMFSY_BSY.equalsIgnoreCase(transferPlan.getFsyYearEnd())) {
			isMatch = true;
		}
		return isMatch;
	}
}
