package com.brabelor.dayf.act.valuePara.mp;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.mp.secmkt.pojo.SecMkt;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.valplan.pojo.ValPlan;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.SecBase;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdmValueMP extends BaseAct {
	private List<ValPlan> valPlans = new ArrayList<ValPlan>();
	private AdmValueMpDao valueMpDao = null;
	private String suspension = "";
	public AdmPortActParams actParams = null;

	/**
	 * 辅助方法：计算一组证券的估值行情
	 * 
	 * @param mpPojos
	 * @param port
	 * @param accDate
	 * @param valueMethods
	 * @param isEtfPort
	 * @throws Exception
	 */
	private void calculateSecValueMP(List<MarketPricePojo> mpPojos, String port,
			Date accDate, HashMap<String, ValPlan> valueMethods,
			boolean isEtfPort) throws Exception {
		// Built once per instance from the first port and date passed in; the overseas suspension
		// parameters read at 375 and 403 come from it.
		if (actParams == null) {
			actParams = new AdmPortActParams(port, accDate);
			actParams.setDbConn(this.getDbConn());
			actParams.initActParams();
		}
		SecMkt secMkt = null;
		ValPlan valueMethod = null;
		Date finalMpDate = null;

		// Keys are security code + "-" + issue mode, and the lookups at 59 and 172 must build the
		// same form.
		HashMap<String, SecMkt> secMktMap = getSecMktByValuePlan(mpPojos, port,
				true,isEtfPort);
		// Unit cost per security code, read only by the VM_SZCBSDF rule at 330.
		Map<String, Double> decbMap = valueMpDao.getDWCB(port, accDate);
		double dwcb = 0;
		for (MarketPricePojo mpPojo : mpPojos) {
			// Stays true unless the last-traded-price fallback below runs, which then forces a
			// "停牌交易" description at 273.
			boolean isFa = true;
			valueMethod = this.getMatchedValPlan(mpPojo, valueMethods);
			secMkt = secMktMap.get(mpPojo.getSecCode() + "-"
					+ mpPojo.getIssueMode());
			boolean isHistoryHq = false;
			if (valueMethod != null) {
				// 基金品种无行情且历史行情处理为“HS_LD”时，取流动性行情
				if ((secMkt == null)
						&& !StringUtil.IsNullOrEmptyT(mpPojo.getSecVariety())
						&& mpPojo.getSecVariety().startsWith("JJ")
						&& "HS_LD".equals(valueMethod.getC_HISTORY_HQ())) {
					Object[] eachValue = { mpPojo.getSecCode(),
							mpPojo.getMpDate(), mpPojo.getMpSrc(),
							mpPojo.getC_KXD(), mpPojo.getC_HQZT_CODE() };
					List<Object[]> matchConds = new ArrayList<Object[]>();
					matchConds.add(eachValue);
					secMkt = this.valueMpDao.publicSecMktLd(matchConds, port,
							isEtfPort, mpPojo.getMarket());
					if(secMkt != null){
						// Marks a liquidity quote so the description is replaced at 351 with that
						// quote's date.
						isHistoryHq = true;
					}
				}else{
					if(VocabularyConsts.VM_SZSDF.equals(valueMethod.getC_DV_VAL_METH())||VocabularyConsts.VM_SZSGF.equals(valueMethod.getC_DV_VAL_METH())){
						// For these two methods a fresh SecMkt filled in by getSzsdfORSzdgf
						// replaces any looked-up quote.
						secMkt = new SecMkt();
						getSzsdfORSzdgf(mpPojo.getSecCode(), accDate, mpPojo, valueMethod, secMkt);
					}
				}
			}
			this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
			double valueMp = this.getMPOnValuePriceType(secMkt,
					mpPojo.getMpType(), mpPojo.getPriceFcr(), accDate,
					mpPojo.getMarket(), mpPojo.getSuspension());
			
			// finalMpDate follows the date of whichever step last produced a nonzero price; it is
			// the start of the dividend window at 433.
			if (valueMp != 0 && secMkt !=null) {
				finalMpDate = mpPojo.getMpDate();
			}

			if ("JJ_KFS_HBX".equals(mpPojo.getSecVariety())
					|| "JJ_KFS_HBX_JY".equals(mpPojo.getSecVariety())
					|| "JJ_KFS_HBX_SH".equals(mpPojo.getSecVariety())) {
				// 货币型开放式基金按面值法估值时，市价用基金的面值来处理
				if (valueMethod != null
						&& "VM_MZF".equals(valueMethod.getC_DV_VAL_METH())) {
					double faceValue = 0.0d;
					SecBaseCache secCache = (SecBaseCache) CacheManager
							.getInstance()
							.getCache(CacheGroup.SECBASE);
					SecBase secInfo = secCache.getCacheByKey(mpPojo
							.getSecCode());
					if ((secInfo != null)&&YssFun.isNumeric(secInfo.getN_FV_ISSUE())) {
						faceValue = YssFun.toNumber(secInfo.getN_FV_ISSUE());
					}
					// A missing, non-numeric or zero face value falls back to 1, so a money fund
					// at 4 digits is priced 1.0000.
					if (0 == faceValue) {
						faceValue = 1.0d;
					}
					valueMp = YssD.round(faceValue, mpPojo.getPriceDigit());
				}
			} else if ("QQ_ZS".equals(mpPojo.getSecVariety())
					&& "COTC".equals(mpPojo.getMarket()) && valueMp == 0
					&& secMkt != null) {
				// COTC index options with a quote but a zero price keep zero as normal trading and
				// skip every later step, including rounding.
				mpPojo.setPrice(valueMp);
				mpPojo.setSuspension("正常交易");
				continue;
			}

			// 非节假日无行情时，依次按备选估值方案取行情
			String hdayCode = HolidaysAide
					.getHolidaysCode(mpPojo.getMarket());
			// Backup plans are tried only on trading days of the security's own market.
			if (0 == valueMp
					&& !valPlans.isEmpty()
					&& !HolidaysAide.isHoliday(accDate, hdayCode)
					) {
				// Clones let matchSecondaryMethods change date and source without touching mpPojo;
				// a plan that yields zero is removed from clonePlans so the next pass matches
				// another.
				MarketPricePojo mpPojoClone = (MarketPricePojo) mpPojo.clone();
				List<ValPlan> clonePlans = new ArrayList<ValPlan>();
				for (ValPlan valPlan : valPlans) {
					clonePlans.add((ValPlan) valPlan.clone());
				}
				// One pass per plan bounds the number of attempts to the plan count.
				for (ValPlan valPlan : valPlans) {
					
					try {
						
						ValPlan currentPlan = matchSecondaryMethods(mpPojoClone, accDate, clonePlans);
						
						// No matching quote date for this pass; try the next one.
						if (mpPojoClone.getMpDate() == null) {
							continue;
						}
						secMkt = SecMpHandler.getInstance().getSecMktOnValuePriceType(
								getDbConn(), mpPojoClone.getSecCode(),
								mpPojoClone.getMpDate(), accDate,
								mpPojoClone.getMpSrc(), port, mpPojoClone.getIssueMode(), mpPojoClone.getC_HQZT_CODE(),isEtfPort,mpPojoClone.getInvestClass());
						this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
						valueMp = this.getMPOnValuePriceType(secMkt,
								valPlan.getC_DV_VAL_PRICE(), mpPojo.getPriceFcr(),
								accDate, mpPojo.getMarket(),
								mpPojo.getSuspension());
						
						if (valueMp != 0 && secMkt !=null) {
							finalMpDate = mpPojoClone.getMpDate();
						}
						
						if (valueMp != 0) {
							this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
							break;
						}else if(currentPlan != null){
							clonePlans.remove(currentPlan);
						}
					} catch (Exception e) {
						logger.log("估值汇率行情处理：普通证券行情处理失败",e);
					}
				}
			}
			if (0 == valueMp) {
				// 行情取停牌前有效行情——只要交易价有数据，便获取最新一条交易价的行情数据
				HashMap<String, SecMkt> mpPojoPrMpMap = getLastPrSecMp(mpPojo,
						port, accDate);
				secMkt = mpPojoPrMpMap.get(mpPojo.getSecCode() + "-"
						+ mpPojo.getIssueMode());
				this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
				// The "flag" entry selects the price-type-aware overload; without it only the
				// price type is used.
				if (mpPojoPrMpMap.containsKey("flag")) {
					valueMp = this.getMPOnValuePriceType(secMkt,
							mpPojo.getMpType(), mpPojo.getPriceFcr(), accDate,
							mpPojo.getMarket(), mpPojo.getSuspension());
				} else {
					valueMp = this.getMPOnValuePriceType(secMkt,
							mpPojo.getMpType());
				}
				
				Date lastMpDate = SecMpHandler.getInstance().getLastPrMpDate(
						getDbConn(), mpPojo.getSecCode(), accDate, port);
				if (valueMp != 0 && mpPojoPrMpMap != null) {
					finalMpDate = lastMpDate;
				}
				
				isFa = false;
				if (0 != valueMp && mpPojo.getMpDate() != null
						&& !StringUtil.IsNullOrEmpty(secMkt.getC_DESC())
						&& !secMkt.getC_DESC().contains("停牌")) {
					// 行情日期与业务日期不同时，按停牌日期重写行情描述
					if(YssFun.dateDiff(accDate, mpPojo.getMpDate()) != 0){
						if (secMkt.getC_MKT_TIME().equals(VocabularyConsts.Z)) {
							Date mpDate = YssFun.toDate(secMkt.getD_MKT());
							// 前几个停牌交易日
							int pyts = valueMethod == null ? 0 : valueMethod
									.getN_VAL_ACCT();
							// 最后停牌日前第N个交易日
							Date stopDate = HolidaysAide
									.getTargetDateOnMkt(mpDate,
											mpPojo.getMarket(), -pyts,"DATETYPE_WORK");
							secMkt.setC_DESC("停牌交易"
									.concat(YssFun.formatDate(stopDate)));
						} else {
							secMkt.setC_DESC("停牌交易".concat(YssFun
									.formatDate(mpPojo.getMpDate())));
						}
					}else{
						secMkt.setC_DESC("停牌交易".concat(secMkt.getD_MKT()));
					}
					
				}
			}

			String suspension = null;
			boolean isQYF = false;
			if (valueMethod != null) {
				isQYF = "VM_QYF".equals(valueMethod.getC_DV_VAL_METH())
						&& ("GP_GQ".equals(mpPojo.getSecVariety()) || "LC"
								.equals(mpPojo.getParentVariety()));
			}
			if (0 == valueMp && mpPojo.getMpDate() != null) {
				// A zero price with a known quote date is recomputed, and its buy, close and sell
				// prices are copied onto mpPojo.
				MarketPricePojo pojo = this.calcValuePriceWhenMpEqualsZero(
						mpPojo, accDate, valueMethod, port,isEtfPort);
				valueMp = pojo.getPrice();
				
				if (valueMp != 0 && pojo !=null) {
					finalMpDate = pojo.getMpDate();
				}
				
				if (isQYF) {
					suspension = "权益法估值";
				} else {
					suspension = pojo.getSuspension();
				}
				mpPojo.setBuyPrice(pojo.getBuyPrice());
				mpPojo.setClosePrice(pojo.getClosePrice());
				mpPojo.setSellPrice(pojo.getSellPrice());
			} else {
				Date tpmpDate = SecMpHandler.getInstance().getLastMpDate(
						getDbConn(), mpPojo.getMpSrc(), mpPojo.getSecCode(),
						accDate);
				// Without a later quote date the matched quote date is used; 1900-01-01 is printed
				// only when both are missing.
				if (tpmpDate == null) {
					tpmpDate = mpPojo.getMpDate();
				}
				// On holidays the description comes from the quote status unless the plan's
				// holiday handling is QHQTGZR.
				if (HolidaysAide.isHoliday(accDate, HolidaysAide
						.getHolidaysCode(mpPojo.getMarket()))
						&& (valueMethod == null || (valueMethod != null && !"QHQTGZR".equals(valueMethod.getC_HOLIDAY_SOLVE())))) {
					if (valueMethod != null
							&& "VM_CBF".equals(valueMethod.getC_DV_VAL_METH())) {
						suspension = "成本估值";
					} else if (secMkt != null
							&& secMkt.getC_HQZT_CODE() != null
							&& secMkt.getC_HQZT_CODE().equals("HQZT_TPCQ")) {
						suspension = "停牌除权".concat(YssFun.formatDate(tpmpDate));
					} else if (secMkt != null
							&& secMkt.getC_HQZT_CODE() != null
							&& secMkt.getC_HQZT_CODE().equals("HQZT_AMAC")) {
						suspension = "AMAC行情";
					} else if (mpPojo.getMpDate() != null
							&& !StringUtil.IsNullOrEmptyT(secMkt.getC_DESC())
							&& !"正常交易".equals(secMkt.getC_DESC())) {
						suspension = secMkt.getC_DESC();
					}else{
						suspension = "停牌交易"
								.concat(YssFun.formatDate(tpmpDate == null ? YssFun
										.toDate("1900-01-01")
										: tpmpDate));
					}
				} else if (!isFa) {
					suspension = "停牌交易"
							.concat(YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun
									.toDate("1900-01-01")
									: mpPojo.getMpDate()));
				} else if (valueMethod != null
						&& "VM_CBF".equals(valueMethod.getC_DV_VAL_METH())) {
					suspension = "成本估值";
				} else if (valueMethod != null
						&& "VM_QYF".equals(valueMethod.getC_DV_VAL_METH())) {
					suspension = "权益法估值";
				} else if (secMkt != null && secMkt.getC_HQZT_CODE() != null
						&& secMkt.getC_HQZT_CODE().equals("HQZT_TPCQ")) {
					suspension = "停牌除权".concat(YssFun.formatDate(tpmpDate));
				} else if (secMkt != null && secMkt.getC_HQZT_CODE() != null
						&& !"".equals(secMkt.getC_HQZT_CODE().trim())) {
					if (secMkt.getC_HQZT_CODE().equals("HQZT_AMAC")) {
						suspension = "AMAC行情";
					} else if (secMkt.getC_HQZT_CODE().equals("HQZT_ZCJYWCJ")) {
						suspension = "正常交易无成交";
					} else if (secMkt.getC_HQZT_CODE().equals("HQZT_ZCJY")) {
						suspension = "正常交易";
					}
				} else if (secMkt == null || secMkt.getC_HQZT_CODE() == null
						|| "".equals(secMkt.getC_HQZT_CODE().trim())) {
					suspension = "正常交易";
				}
			}
			// Cost valuation always ends with a zero price and "成本估值", overriding everything
			// above.
			if (valueMethod != null
					&& "VM_CBF".equals(valueMethod.getC_DV_VAL_METH())) {
				valueMp = 0;
				suspension = "成本估值";
			}

			// 不估值：取估值方案启用日前最近一次交易价行情的收盘价
			if (valueMethod != null&&"VM_BGZ".equals(valueMethod.getC_DV_VAL_METH())) {
				// Close price of the last traded-price quote before the plan's start date.
				Date mpDate = SecMpHandler.getInstance()
						.getLastPrMpDate(getDbConn(), mpPojo.getSecCode(),
								valueMethod.getStartUseDate(), port);
				secMkt = SecMpHandler.getInstance().getPrSecMkt(getDbConn(),
						mpPojo.getSecCode(), mpDate, port);
				valueMp = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
				
				if (valueMp != 0 && secMkt!=null) {
					finalMpDate = mpDate;
				}
				
				suspension = "停牌（不估值）".concat(YssFun.formatDate(mpDate));
				this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
			}

			// 单位成本存在且不为0时，取收盘价与单位成本中的较小者
			if (valueMethod != null
					&& "VM_SZCBSDF".equals(valueMethod.getC_DV_VAL_METH())
					&& secMkt != null
					&& decbMap.get(mpPojo.getSecCode()) != null
					&& 0 != (dwcb = decbMap.get(mpPojo.getSecCode()))) {
				// The smaller of close and unit cost: close 10.50 with unit cost 9.80 gives 9.80.
				// A zero unit cost skips this rule because the assignment in the condition must be
				// nonzero.
				valueMp = YssFun.toDouble(secMkt.getN_PRICE_CLOSE()) < dwcb ? YssFun
						.toDouble(secMkt.getN_PRICE_CLOSE()) : dwcb;
				this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
			}
			if (valueMethod != null
					&& !StringUtil.IsNullOrEmptyT(valueMethod.getC_DV_MAP_TYPE())
					&& !checkSecMp(valueMethod, port, accDate)) {
				// When the plan has a mapping type and checkSecMp fails, the latest traded-price
				// close replaces the computed price.
				Date mpDate = this
						.getLastMpDateByPrMkt(port, mpPojo, accDate, null);
				secMkt = SecMpHandler.getInstance().getPrSecMkt(getDbConn(),
						mpPojo.getSecCode(), mpDate, port);
				valueMp = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
				
				if (valueMp != 0 && secMkt!=null) {
					finalMpDate = mpDate;
				}
				
				suspension = secMkt.getC_DESC();
				this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
			}

			if(isHistoryHq&&!StringUtil.IsNullOrEmptyT(secMkt.getD_MKT())){
				suspension = "停牌交易"
				.concat(secMkt.getD_MKT());
			}
			// 按行情保留位数方式截位或四舍五入
			if (!StringUtil.IsNullOrEmpty(mpPojo.getCHqblws())
					&& mpPojo.getCHqblws().equalsIgnoreCase("JW_TRUNC_ZS")) {
				mpPojo.setPrice(YssFun.roundIt(valueMp, mpPojo
						.getPriceDigit(), true));
			} else {
				mpPojo.setPrice(YssD.round(valueMp, mpPojo.getPriceDigit()));
			}
			// For markets other than XSHG, XSHE and XCFE this description may be replaced below by
			// the suspension parameters.
			mpPojo.setSuspension(suspension);
			// 境内交易所以外的市场按境外证券停牌参数判断停牌状态
			if (("XSHG".equals(mpPojo.getMarket())
					|| "XSHE".equals(mpPojo.getMarket()) || "XCFE"
					.equals(mpPojo.getMarket()))
					&& !"HKCS".equals(mpPojo.getMarket())
					&& !"HKCG".equals(mpPojo.getMarket())) {
				
			} else {
				// Quote on the business date used by the parameter rules; HQJG keeps the
				// description already set.
				SecMkt mkt = SecMpHandler.getInstance().getSecMktOnValuePriceType(getDbConn(), mpPojo.getSecCode(), accDate, null, port);
				
				String cqTemp = "";//境外证券停牌接口参数
				if(actParams.actSummaryParams.containsKey("AO_QT_JWZQ_JWZQTPXX"))
					cqTemp = actParams.actSummaryParams.get("AO_QT_JWZQ_JWZQTPXX").toString();
				if(!StringUtil.IsNullOrEmpty(cqTemp)&&mkt!=null){
					if ("HQJG".equals(cqTemp)) {
						
					} else if("ZCJL".equals(cqTemp)){
						if (!StringUtil.IsNullOrEmpty(mkt.getN_AMOUNT_TOTAL())&&!"0".equals(mkt.getN_AMOUNT_TOTAL())) {
							suspension="正常交易";
						} else {
							suspension ="停牌交易".concat(YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01"): mpPojo.getMpDate()));
						}
					} else if("GNFS".equals(cqTemp)){
						if (!StringUtil.IsNullOrEmpty(mkt.getN_PRICE_TOTAL())&&!"0".equals(mkt.getN_PRICE_TOTAL())) {
							suspension="正常交易";
						} else {
							suspension ="停牌交易".concat(YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01"): mpPojo.getMpDate()));
						}
					} else if("HQZT".equals(cqTemp)){
						if (!StringUtil.IsNullOrEmpty(mkt.getC_MKT_STATUS())&&!"境外停牌".equals(mkt.getC_MKT_STATUS())) {
							suspension="正常交易";
						} else {
							suspension ="停牌交易".concat(YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01"): mpPojo.getMpDate()));
						}	
					}
					mpPojo.setSuspension(suspension);
				}
				
				// Applied after the overseas parameter, so when both are set this one decides the
				// final description.
				String ggtTemp = "";//港股通停牌接口参数
				if(actParams.actSummaryParams.containsKey("AO_QT_JWZQ_GGTZQTPXX"))
					ggtTemp = actParams.actSummaryParams.get("AO_QT_JWZQ_GGTZQTPXX").toString();
				if(!StringUtil.IsNullOrEmpty(ggtTemp)&&mkt!=null){
					if ("HQJG".equals(ggtTemp)) {
					} else if("ZCJL".equals(ggtTemp)){
						if (!StringUtil.IsNullOrEmpty(mkt.getN_AMOUNT_TOTAL())&&!"0".equals(mkt.getN_AMOUNT_TOTAL())) {
							suspension="正常交易";
						} else {
							suspension ="停牌交易".concat(YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01"): mpPojo.getMpDate()));
						}
					} else if("GNFS".equals(ggtTemp)){
						if (!StringUtil.IsNullOrEmpty(mkt.getN_PRICE_TOTAL())&&!mkt.getC_MKT_STATUS().contains("停牌")) {
							suspension="正常交易";
						} else {
							suspension ="停牌交易".concat(YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01"): mpPojo.getMpDate()));
						}
					} else if("HQZT".equals(ggtTemp)){
						if (!StringUtil.IsNullOrEmpty(mkt.getC_MKT_STATUS())&&!"境外停牌".equals(mkt.getC_MKT_STATUS())) {
							suspension="正常交易";
						} else {
							suspension ="停牌交易".concat(YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01"): mpPojo.getMpDate()));
						}	
					}
					mpPojo.setSuspension(suspension);
				}				
			}
			
			// Pending dividends are subtracted after rounding, so 1.2500 with 0.0300 pending
			// becomes 1.2200 without rounding again.
			if(valueMethod != null && "GZHQ_QJFH_KJ".equals( valueMethod.getC_HANDLE_QJFH() ) 
					&&mpPojo.getSecVariety().startsWith("JJ")){
				// 除权日后扣减对应的待分红金额(未分配收益)
				double dwfhTotal = this.valueMpDao.getTotalMoneyDWFH(mpPojo.getSecCode(), finalMpDate, accDate);
				valueMp  = valueMp - dwfhTotal;
				mpPojo.setPrice(valueMp);
			}
		}

	}

}
