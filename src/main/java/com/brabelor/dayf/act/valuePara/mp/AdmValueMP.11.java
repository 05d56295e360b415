package com.brabelor.dayf.act.valuePara.mp;
import com.brabelor.cache.MktCache;
import com.brabelor.cache.PortCache;
import com.brabelor.data.mp.secmkt.pojo.SecMkt;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.para.ao.valplan.pojo.ValPlan;
import com.brabelor.pub.func.fi.adm.AdmFiPerHundredInterest;
import com.brabelor.pub.func.fi.pojo.FiPerHundredInterestBean;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.SecBase;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Builds valuation prices for fixed-income securities. It turns each quote into the configured
 * full or net price and records a suspension text per security.
 */
public class AdmValueMP extends BaseAct {
	// 固收端的AO_VALPLAN参数关联估值方法配置
	private List<ValPlan> valPlans = new ArrayList<ValPlan>();

	/**
	 * 获取市场行情，按估值方法处理，结果写入MarketPricePojo
	 */
	private void calculateFiValueMP(List<MarketPricePojo> fiMpPojos, String port,
			Date accDate, HashMap<String, ValPlan> valueMethods,
			boolean isEtfPort) throws Exception {
		HashMap<String, FiAct> fiActSettings = FiParaHandler.getInstance().queryFiActSettings(getDbConn(), port, accDate);
		double valueMp = 0;
		String valueMethod = null;
		String quoteMode = null;
		String suspension = null;
		SecMkt secMkt = null;
		Date interestDate = null;
		Date lastMpDate = null;
		Date mpDate = null;
		Date tpmpDate = null;//停牌日期
		ValPlan vMethod = null;
		// Fetched once before the loop. Keys are secCode + "-" + issueMode, and lookups at line 68
		// must build the key the same way.
		HashMap<String, SecMkt> secMktMap = getSecMktByValuePlan(fiMpPojos, port, true, isEtfPort);//在循环外一次性获取估值方案对应的行情数据
		PortParameter portParameter = new PortParameter();
		portParameter.setDbConn(getDbConn());
		String cqTemp = portParameter.queryStatsParamDefault(port, " ", "AO_QT_JWZQ_JWZQTPXX", accDate);
		String ggtTemp = portParameter.queryStatsParamDefault(port, " ", "AO_QT_JWZQ_GGTZQTPXX", accDate);
		for (MarketPricePojo mpPojo : fiMpPojos) {
			boolean isFa = true;
			secMkt = null;
			vMethod = getMatchedValPlan(mpPojo, valueMethods); //匹配当前证券的估值方法
			valueMp = 0;
			SecBase security = ActUtil.getSecBase(mpPojo.getSecCode());
			quoteMode = security.getC_DV_QUT_MOD();
			//获取配置的估值方法参数
			valueMethod = FiParaHandler.getInstance()
					.getFiValueMethod(fiActSettings, mpPojo.getMarket(), mpPojo.getSecVariety(),
							mpPojo.getAiMod(), quoteMode,
							mpPojo.getInvestClass(), mpPojo.getSecCode());
			if (secMktMap.get(mpPojo.getSecCode() + "-" + mpPojo.getIssueMode()) != null) {
				// Works on a clone because secMkt is changed further down (buy/sell reset,
				// caluMktPrice), and those changes are not meant for the shared map entry.
				secMkt = (SecMkt) secMktMap.get(mpPojo.getSecCode() + "-" + mpPojo.getIssueMode()).clone();
			}

			//返回用于估值的市场价格
			//如果勾选了面值，则面值赋值在市价中
			double secMp = 0;
			if (VocabularyConsts.VMP_PAR.equals(mpPojo.getMpType())) {
				secMp = getFacePriceOfZqhs(mpPojo.getSecCode(), accDate);
			} else if (VocabularyConsts.VMP_SOLDBACK.equals(mpPojo.getMpType())) {//若勾选了回售价，则回售价赋值在市价中
				secMp = getHsjOfZqhs(mpPojo.getSecCode(), accDate, port);
				if (0D == secMp) {//若没有维护回售的行情则取收盘价
					secMp = YssD.div(YssFun.toDouble(secMkt.getN_PRICE_CLOSE()), 1D);
				}
			} else if (vMethod != null && (VocabularyConsts.VM_SZSDF.equals(vMethod.getC_DV_VAL_METH())
					|| VocabularyConsts.VM_SZSGF.equals(vMethod.getC_DV_VAL_METH()))) {
				// Any quote found in secMktMap is dropped here. getSzsdfORSzdgf receives a fresh
				// SecMkt, and that object is what gets copied onto the pojo later.
				secMkt = new SecMkt();
				secMp = getSzsdfORSzdgf(mpPojo.getSecCode(), accDate, mpPojo, vMethod, secMkt);
			} else {//若没有勾选面值、回售，则使用市场价格

				if (secMkt == null && mpPojo.getMpDate() != null) {
					secMkt = SecMpHandler.getInstance().getSecMktOnValuePriceType(getDbConn(),
							mpPojo.getSecCode(), mpPojo.getMpDate(),
							accDate, mpPojo.getMpSrc(), port,
							mpPojo.getIssueMode(),
							mpPojo.getC_HQZT_CODE(), isEtfPort,
							mpPojo.getInvestClass());//根据估值价格类型取可用于估值的行情
				}
				//收益互换目标证券的行情
				if (secMkt == null && (mpPojo.isTrg())) {
					secMkt = SecMpHandler.getInstance().getSecMktOnValuePriceTypeForTrg(getDbConn(), mpPojo.getSecCode(), mpPojo.getMpDate(), mpPojo.getMpSrc(),
							port, mpPojo.getIssueMode(), mpPojo.getC_HQZT_CODE(), isEtfPort);
				}
				// 根据估值价格类型取可用于估值的行情
				secMp = getMPOnValuePriceType(secMkt, mpPojo.getMpType(), mpPojo.getPriceFcr(), accDate, mpPojo.getMarket(), mpPojo.getSuspension());

			}
			// By default interest is taken on the quote date. Line 191 moves it to the last valid
			// date so interest matches the price actually used.
			interestDate = mpPojo.getMpDate();
			// 节假日取不到行情时，取最近一个有效日期的行情
			if (0D == secMp && HolidaysAide.isHoliday(accDate, HolidaysAide.getHolidaysCode(mpPojo.getMarket()))
					&& !(vMethod != null && "QHQTGZR".equals(vMethod.getC_HOLIDAY_SOLVE()))) {
				lastMpDate = SecMpHandler.getInstance().getLastPrMpDate(getDbConn(), mpPojo.getSecCode(), accDate, port);
				if (lastMpDate != null) {
					secMkt = SecMpHandler.getInstance().getLastSecMkt(getDbConn(),
							mpPojo.getSecCode(), lastMpDate,
							mpPojo.getMpSrc(), port, mpPojo.getPriceFcr(),
							mpPojo.getInvestClass(), mpPojo.getIssueMode());
					//根据估值价格类型取可用于估值的行情
					secMp = getMPOnValuePriceType(secMkt, mpPojo.getMpType());
					//描述中带停牌日期时以该日期作为行情日期
					if (secMkt != null && secMkt.getC_DESC().split("停牌交易").length > 1 && YssFun.isDate(secMkt.getC_DESC().split("停牌交易")[1])) {
						mpPojo.setMpDate(YssFun.toDate(secMkt.getC_DESC().split("停牌交易")[1]));
					} else {
						mpPojo.setMpDate(lastMpDate);
					}
				}
			}
			// 仍无有效行情时，依次尝试备选估值方案的行情
			if (0D == secMp && !valPlans.isEmpty()) {
				// matchSecMethods works on a clone so mpPojo keeps its own quote date and source.
				// A backup plan is used only if it keeps the same price source, and the loop stops
				// at the first nonzero price.
				MarketPricePojo mpPojoClone = (MarketPricePojo) mpPojo.clone();
				for (ValPlan valPlan : valPlans) {
					if (matchSecMethods(mpPojoClone, valPlan, accDate, port)) {
						if (mpPojoClone.getMpDate() != null && mpPojoClone.getMpSrc() == mpPojo.getMpSrc()) {
							secMkt = SecMpHandler.getInstance().getSecMktOnValuePriceType(getDbConn(),
									mpPojoClone.getSecCode(),
									mpPojoClone.getMpDate(), accDate,
									mpPojoClone.getMpSrc(), port,
									mpPojoClone.getIssueMode(),
									mpPojoClone.getC_HQZT_CODE(),
									isEtfPort, mpPojoClone.getInvestClass());//根据估值价格类型取可用于估值的行情
							if (secMkt == null && (mpPojo.isTrg())) {
								secMkt = SecMpHandler.getInstance().getSecMktOnValuePriceTypeForTrg(getDbConn(), mpPojoClone.getSecCode(),
										mpPojoClone.getMpDate(),
										mpPojoClone.getMpSrc(),
										port, mpPojoClone.getIssueMode(),
										mpPojoClone.getC_HQZT_CODE(),
										isEtfPort);
							}
							secMp = getMPOnValuePriceType(secMkt, mpPojoClone.getMpType(), mpPojo.getPriceFcr(),
									accDate, mpPojo.getMarket(), mpPojo.getSuspension());//根据估值价格类型取可用于估值的行情
							if (secMp != 0) {
								break;
							}
						}
					}
				}
			}

			//仍取不到价格时，取最后有效日期的行情
			if ((0D == secMp) && (mpPojo.getMpDate() != null)) {
				Date prDate = SecMpHandler.getInstance().getLastPrDate(getDbConn(), mpPojo.getSecCode(), accDate, port,
						mpPojo.getIssueMode());	 //得到行情表中最后的有效日期
				Date mktDate = SecMpHandler.getInstance().getLastMktDate(getDbConn(), mpPojo.getMpDate(), mpPojo.getSecCode(),
						mpPojo.getMpSrc(), mpPojo.getC_HQZT_CODE(),
						isEtfPort);
				Date finalMktDate = null;
				lastMpDate = null;
				if (mktDate != null) {
					int ValAcctDay = 0;//估值间隔天数
					if (vMethod != null) {
						ValAcctDay = vMethod.getN_VAL_ACCT();
						//最后行情日期加上估值间隔天数（工作日）
						finalMktDate = HolidaysAide.getTargetDateOnMkt(mktDate, mpPojo.getMarket(),
								ValAcctDay, "DATETYPE_WORK");
					} else {
						finalMktDate = prDate;
					}
				}
				// A 1900-01-01 placeholder replaces missing dates so the dateDiff below never sees
				// null.
				mktDate = (mktDate != null) ? mktDate : YssFun.toDate("1900-01-01");
				finalMktDate = (finalMktDate != null) ? finalMktDate : YssFun.toDate("1900-01-01");
				prDate = (prDate != null) ? prDate : YssFun.toDate("1900-01-01");
				secMkt = null;
				// The dated price record is used when prDate is not before finalMktDate, the last
				// quote date plus N_VAL_ACCT working days. Otherwise the last quote itself is
				// used. With no vMethod, finalMktDate equals prDate, so this branch is always
				// taken. Example: last quote on a Monday with N_VAL_ACCT 2 gives Wednesday, and a
				// price record dated Wednesday or later wins.
				if (prDate != null && (YssFun.dateDiff(finalMktDate, prDate) >= 0)) {
					lastMpDate = prDate;
					secMkt = SecMpHandler.getInstance().getPrSecMktWithInvest(getDbConn(), mpPojo.getSecCode(),
							lastMpDate, port,
							mpPojo.getInvestClass(), mpPojo.getIssueMode());  //取出上一个有效日期的全部价格。
				} else {
					lastMpDate = mktDate;
					secMkt = SecMpHandler.getInstance().getMpSecMkt(getDbConn(), mpPojo.getSecCode(), lastMpDate,
							mpPojo.getMpSrc(), port, mpPojo.getPriceFcr());
				}
				if (lastMpDate != null) {//如果有有效日期则按有效日期取用来计算利息的日期
					interestDate = lastMpDate;
					secMkt = SecMpHandler.getInstance().getLastSecMkt(getDbConn(), mpPojo, lastMpDate, port);//此处重新获取secMkt即为最后有效日期的行情
					secMp = getMPOnValuePriceType(secMkt, mpPojo.getMpType());//根据估值价格类型取可用于估值的行情
					//成本法下买卖价置0
					if (secMkt != null && vMethod != null && "VM_CBF".equals(vMethod.getC_DV_VAL_METH())) {
						// Under the cost method only the buy/sell prices are cleared here. The
						// valuation price is zeroed at line 300.
						secMkt.setN_PRICE_BUY(String.valueOf(0));
						secMkt.setN_PRICE_SELL(String.valueOf(0));
					}
				}
				if (secMkt != null && secMkt.getC_DESC() != null && secMkt.getC_DESC().contains("停牌")) {
					suspension = secMkt.getC_DESC();
				} else {
					// A missing price is labelled "无行情". Otherwise it is labelled "停牌交易" plus the
					// date the price came from.
					suspension = (0 == secMp) ? "无行情" : "停牌交易" + YssFun.formatDate(lastMpDate);
				}
				//成本法时停牌信息记为 成本估值
				if (vMethod != null && "VM_CBF".equals(vMethod.getC_DV_VAL_METH())) {
					suspension = "成本估值";
				}
			} else {
				tpmpDate = SecMpHandler.getInstance().getLastTpMpDate(getDbConn(), mpPojo.getSecCode(), accDate);
				if (HolidaysAide.isHoliday(accDate, HolidaysAide.getHolidaysCode(mpPojo.getMarket()))
						&& !(vMethod != null && "QHQTGZR".equals(vMethod.getC_HOLIDAY_SOLVE()))) {
					//加入停牌的判断
					if (secMkt != null && secMkt.getC_DESC() != null && secMkt.getC_DESC().contains("停牌")) {
						suspension = secMkt.getC_DESC();
					} else if (secMkt != null && secMkt.getC_HQZT_CODE() != null && secMkt.getC_HQZT_CODE().contains("TP")) {
						suspension = secMkt.getC_DESC();
					} else if (vMethod != null && "VM_CBF".equals(vMethod.getC_DV_VAL_METH())) {
						suspension = "成本估值";
					} else if (secMkt != null && secMkt.getC_HQZT_CODE() != null && secMkt.getC_HQZT_CODE().equals("HQZT_TPCQ")) {
						suspension = "停牌除权" + YssFun.formatDate(tpmpDate);
					} else if (secMkt != null && secMkt.getC_HQZT_CODE() != null && secMkt.getC_HQZT_CODE().equals("HQZT_AMAC")) {
						suspension = "AMAC行情";
					} else {
						suspension = "停牌交易" + YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01") : mpPojo.getMpDate());
					}
				} else if (!isFa) {
					suspension = "停牌交易" + YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01") : mpPojo.getMpDate());
				} else if (vMethod != null && "VM_CBF".equals(vMethod.getC_DV_VAL_METH())) {//成本法时停牌信息记为 成本估值
					suspension = "成本估值";
				} else if (secMkt != null && secMkt.getC_HQZT_CODE() != null && secMkt.getC_HQZT_CODE().equals("HQZT_TPCQ")) {
					suspension = "停牌除权" + YssFun.formatDate(tpmpDate);
				} else if (!"PLAT_ZZTSGZ".equals(mpPojo.getMpSrc()) && !(secMkt != null && "PLAT_ZZTSGZ".equals(secMkt.getC_DV_PLAT()))
						&& !"PLAT_ZZWYZQ".equals(mpPojo.getMpSrc()) && !(secMkt != null && "PLAT_ZZWYZQ".equals(secMkt.getC_DV_PLAT()))) {//估值平台为PLAT_ZZTSGZ或PLAT_ZZWYZQ时取违约债券描述
					if (secMkt != null && secMkt.getC_HQZT_CODE() != null && !"".equals(secMkt.getC_HQZT_CODE().trim())) {
						if (secMkt.getC_HQZT_CODE().equals("HQZT_AMAC")) {
							suspension = "AMAC行情";
						} else if (secMkt.getC_HQZT_CODE().equals("HQZT_ZCJYWCJ")) {
							suspension = "正常交易无成交";
						} else if (secMkt.getC_HQZT_CODE().equals("HQZT_ZCJY")) {
							suspension = "正常交易";
						}
					} else if (secMkt == null || secMkt.getC_HQZT_CODE() == null || "".equals(secMkt.getC_HQZT_CODE().trim())) {
						suspension = "正常交易";
					}
				} else {
					suspension = "违约债券";
				}
			}
			// Interest conversion applies only to a nonzero price on a working day (or a holiday
			// under QHQTGZR) that is not suspended or quote-less, and only when no put-back price
			// exists. In every other case the raw price is kept.
			if (0D != secMp && (!HolidaysAide.isHoliday(accDate, HolidaysAide.getHolidaysCode(mpPojo.getMarket())) || HolidaysAide.isHoliday(accDate, HolidaysAide.getHolidaysCode(mpPojo.getMarket())) && vMethod != null && "QHQTGZR".equals(vMethod.getC_HOLIDAY_SOLVE())) && !suspension.contains("停牌") && !suspension.contains("无行情") && 0D == getHsjOfZqhs(mpPojo.getSecCode(), accDate, port)) {
				//计算利息
				//获取利息时取当前用于取行情的实际有效日期而不是估值日期
				FiPerHundredInterestBean interest = AdmFiPerHundredInterest.getUnqiueFiHundInt(getDbConn(), mpPojo.getSecCode(), interestDate);
				double beforeTax;
				double afterTax;
				beforeTax = interest != null ? interest.getBeforeTaxInterest() : 0;
				afterTax = interest != null ? interest.getAfterTaxInterest() : 0;
				// A precision of null or "0" means interest is not rounded.
				if (null != vMethod && null != vMethod.getN_MBYXJD() && !"0".equals(vMethod.getN_MBYXJD())) {//按配置的精度位数处理利息
					beforeTax = YssD.round(beforeTax, Integer.valueOf(vMethod.getN_MBYXJD()));
					afterTax = YssD.round(afterTax, Integer.valueOf(vMethod.getN_MBYXJD()));
				}
				PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				portCache.getCacheByKey(port);
				// Converts between quote mode and valuation method. Full quote with the net
				// method: 101.25 - 1.25 pre-tax = 100.00. Net quote with the full method: 100.00 +
				// 1.25 = 101.25. Net quote with NP_ADDTAX: 100.00 + 1.25 - 1.00 after-tax =
				// 100.25. Any other pairing leaves valueMp at 0.
				if (quoteMode.equals(VocabularyConsts.QUT_MOD_FULL)) {
					if (valueMethod.equals(VocabularyConsts.FULL_FARE)) {
						valueMp = secMp;
					}
					else if (valueMethod.equals(VocabularyConsts.NET_PRICE)) {
						valueMp = YssD.sub(secMp, beforeTax);
						//行情全价减去税前利息
						caluMktPrice(secMkt, beforeTax, 0, "SUB");
					}
					else if (valueMethod.equals(VocabularyConsts.NP_ADDTAX)) {
						valueMp = YssD.sub(secMp, afterTax);
						//行情全价减去税后利息
						caluMktPrice(secMkt, afterTax, 0, "SUB");
					}
				} else if (quoteMode.equals(VocabularyConsts.QUT_MOD_NET)) {
					if (valueMethod.equals(VocabularyConsts.FULL_FARE)) {
						//按配置的净价保留位数处理价格
						if (null != vMethod && null != vMethod.getN_JJBLWS_BLWS() && !"0".equals(vMethod.getN_JJBLWS_BLWS())) {
							// The configured net-price rounding is applied before interest is
							// added, and only in this branch.
							secMp = YssD.round(secMp, Integer.valueOf(vMethod.getN_JJBLWS_BLWS()));
						}
						valueMp = YssD.add(secMp, beforeTax);
						//行情净价加上税前利息
						caluMktPrice(secMkt, beforeTax, 0, "ADD");
					} else if (valueMethod.equals(VocabularyConsts.NET_PRICE)) {
						valueMp = secMp;
					} else if (valueMethod.equals(VocabularyConsts.NP_ADDTAX)) {
						valueMp = YssD.add(secMp, beforeTax, -afterTax);
						//行情净价加上税前利息减去税后利息
						caluMktPrice(secMkt, beforeTax, -afterTax, "ADD");
					}
				}
			} else {
				valueMp = secMp;
			}
			//估值方法为成本法时市值为0
			if (vMethod != null && "VM_CBF".equals(vMethod.getC_DV_VAL_METH())) {
				valueMp = 0;
				suspension = "成本估值";

			}
			//估值方法为VM_BGZ时，取启用日前最后一个有效行情的收盘价
			if (vMethod != null && "VM_BGZ".equals(vMethod.getC_DV_VAL_METH())) {
				mpDate = SecMpHandler.getInstance().getLastPrMpDate(getDbConn(), mpPojo.getSecCode(), vMethod.getStartUseDate(), port);
				secMkt = SecMpHandler.getInstance().getPrSecMkt(getDbConn(), mpPojo.getSecCode(), mpDate, port);
				valueMp = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
				suspension = "停牌（不估值）" + YssFun.formatDate(mpDate);
			}
			//配置了行情方案且校验不通过时，取最后有效日期的行情
			if (null != vMethod && !StringUtil.IsNullOrEmptyT(vMethod.getC_DV_MAP_TYPE())) {
				if (!checkSecMp(vMethod, port, accDate)) {
					mpDate = SecMpHandler.getInstance().getLastPrMpDate(getDbConn(), mpPojo.getSecCode(), accDate, port);
					secMkt = SecMpHandler.getInstance().getPrSecMkt(getDbConn(), mpPojo.getSecCode(), mpDate, port);
					valueMp = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
					suspension = secMkt.getC_DESC();
				}
			}
			//按价格位数处理价格，JW_TRUNC_ZS时截位
			if (!StringUtil.IsNullOrEmpty(mpPojo.getCHqblws()) && mpPojo.getCHqblws().equalsIgnoreCase("JW_TRUNC_ZS")) {
				mpPojo.setPrice(YssFun.roundIt(valueMp, mpPojo.getPriceDigit(), true));
			} else {
				mpPojo.setPrice(YssD.round(valueMp, mpPojo.getPriceDigit()));
			}
			// Runs after every override above, so the pojo gets the secMkt that produced the final
			// price.
			setSecMktToMarketPrice(secMkt, mpPojo, accDate);
			//给停牌描述设值
			mpPojo.setSuspension(suspension);
			//沪深及银行间以外的市场按参数处理停牌信息
			if (!"XSHG".equals(mpPojo.getMarket()) && !"XSHE".equals(mpPojo.getMarket()) && !"XCFE".equals(mpPojo.getMarket())) {
				SecMkt mkt = SecMpHandler.getInstance().getSecMktOnValuePriceType(getDbConn(),
						mpPojo.getSecCode(), accDate,
						mpPojo.getMpSrc(), port);
				MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
				Mkt mktObj = mktCache.getCacheByKey(mpPojo.getMarket());
				// Applies only to markets whose area code is not CHN. Amount and price totals are
				// compared as text, so only the literal "0" counts as no trading.
				if (mktCache != null && mktObj != null && !"CHN".equals(mktObj.getC_AREA_CODE())) {
					//cqTemp：AO_QT_JWZQ_JWZQTPXX 境外债券停牌信息维护方式
					if (!StringUtil.IsNullOrEmpty(cqTemp) && mkt != null) {
						if ("HQJG".equals(cqTemp)) {
							// HQJG reads the suspension stored at line 328 and keeps "正常交易" if
							// that text already says so.
							if (!StringUtil.IsNullOrEmpty(mpPojo.getSuspension()) && mpPojo.getSuspension().contains("正常交易")) {
								suspension = "正常交易";
							} else if (mpPojo.getMpDate() != null && secMkt != null &&
									!StringUtil.IsNullOrEmptyT(secMkt.getC_DESC()) &&
									!"正常交易".equals(secMkt.getC_DESC())) {
								suspension = secMkt.getC_DESC();
							} else {
								suspension = "停牌交易" + YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01") : mpPojo.getMpDate());
							}
						} else if ("ZCJL".equals(cqTemp)) {
							if (!StringUtil.IsNullOrEmpty(mkt.getN_AMOUNT_TOTAL()) && !"0".equals(mkt.getN_AMOUNT_TOTAL())) {
								suspension = "正常交易";
							} else if (mpPojo.getMpDate() != null && secMkt != null &&
									!StringUtil.IsNullOrEmptyT(secMkt.getC_DESC()) &&
									!"正常交易".equals(secMkt.getC_DESC())) {
								suspension = secMkt.getC_DESC();
							} else {
								suspension = "停牌交易" + YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01") : mpPojo.getMpDate());
							}
						} else if ("GNFS".equals(cqTemp)) {
							if (!StringUtil.IsNullOrEmpty(mkt.getN_PRICE_TOTAL()) && !"0".equals(mkt.getN_PRICE_TOTAL())) {
								suspension = "正常交易";
							} else if (mpPojo.getMpDate() != null && secMkt != null &&
									!StringUtil.IsNullOrEmptyT(secMkt.getC_DESC()) &&
									!"正常交易".equals(secMkt.getC_DESC())) {
								suspension = secMkt.getC_DESC();
							} else {
								suspension = "停牌交易" + YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01") : mpPojo.getMpDate());
							}
						} else if ("HQZT".equals(cqTemp)) {//HQZT：根据行情状态为境外停牌对应国内的停牌
							if (!StringUtil.IsNullOrEmpty(mkt.getC_MKT_STATUS()) && !"境外停牌".equals(mkt.getC_MKT_STATUS())) {
								suspension = "正常交易";
							} else if (mpPojo.getMpDate() != null && secMkt != null &&
									!StringUtil.IsNullOrEmptyT(secMkt.getC_DESC()) &&
									!"正常交易".equals(secMkt.getC_DESC())) {
								suspension = secMkt.getC_DESC();
							} else {
								suspension = "停牌交易" + YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01") : mpPojo.getMpDate());
							}
						}

						mpPojo.setSuspension(suspension);
					}
				}
				//ggtTemp:AO_QT_JWZQ_GGTZQTPXX 港股债券停牌信息维护方式
				if ("HKCG".equals(mpPojo.getMarket()) && !StringUtil.IsNullOrEmpty(ggtTemp) && mkt != null) {
					if ("HQJG".equals(ggtTemp)) {
						if (!StringUtil.IsNullOrEmpty(mkt.getN_PRICE_CLOSE()) && !"0".equals(mkt.getN_PRICE_CLOSE())) {
							suspension = "正常交易";
						}
						else if (mpPojo.getMpDate() != null && secMkt != null &&
								!StringUtil.IsNullOrEmptyT(secMkt.getC_DESC()) &&
								!"正常交易".equals(secMkt.getC_DESC())) {
							suspension = secMkt.getC_DESC();
						}
						else {
							suspension = "停牌交易" + YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01") : mpPojo.getMpDate());
						}
					}
					else if ("ZCJL".equals(ggtTemp)) {
						if (!StringUtil.IsNullOrEmpty(mkt.getN_AMOUNT_TOTAL()) && !"0".equals(mkt.getN_AMOUNT_TOTAL())) {
							suspension = "正常交易";
						}
						else if (mpPojo.getMpDate() != null && secMkt != null &&
								!StringUtil.IsNullOrEmptyT(secMkt.getC_DESC()) &&
								!"正常交易".equals(secMkt.getC_DESC())) {
							suspension = secMkt.getC_DESC();
						}
						else {
							suspension = "停牌交易" + YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01") : mpPojo.getMpDate());
						}
					}
					else if ("GNFS".equals(ggtTemp)) {
						if (!StringUtil.IsNullOrEmpty(mkt.getN_PRICE_TOTAL()) && !mkt.getC_MKT_STATUS().contains("停牌")) {
							suspension = "正常交易";
						}
						else if (mpPojo.getMpDate() != null && secMkt != null &&
								!StringUtil.IsNullOrEmptyT(secMkt.getC_DESC()) &&
								!"正常交易".equals(secMkt.getC_DESC())) {
							suspension = secMkt.getC_DESC();
						}
						else {
							suspension = "停牌交易" + YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01") : mpPojo.getMpDate());
						}
					}
					else if ("HQZT".equals(ggtTemp)) {//HQZT：根据行情状态为境外停牌对应国内的停牌
						if (!StringUtil.IsNullOrEmpty(mkt.getC_MKT_STATUS()) && !"境外停牌".equals(mkt.getC_MKT_STATUS())) {
							suspension = "正常交易";
						}
						else if (mpPojo.getMpDate() != null && secMkt != null &&
								!StringUtil.IsNullOrEmptyT(secMkt.getC_DESC()) &&
								!"正常交易".equals(secMkt.getC_DESC())) {
							suspension = secMkt.getC_DESC();
						}
						else {
							suspension = "停牌交易" + YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01") : mpPojo.getMpDate());
						}
					}

					mpPojo.setSuspension(suspension);
				}

			}
		}
	}
}
