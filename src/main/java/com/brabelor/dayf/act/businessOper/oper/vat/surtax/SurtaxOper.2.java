package com.brabelor.dayf.act.businessOper.oper.vat.surtax;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.inputtaxbook.InputTaxProcessDao;
import com.brabelor.dayf.act.businessOper.oper.vat.vatpaysett.PaySettBusiUtil;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.FieldNameConstants;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SurtaxOper extends AbEntityOper {
	/** 结算平台 */
	private VATPlanGene vatPlan = null;
	/** 转让损益 */
	private VATPlanGene transferPlan = null;
	/** 利息收入 */
	private VATPlanGene incomeVatPlan = null;

	/** 各个附加税的税率 */
	private HashMap<String, Double> taxRateMap = null;

	PortCache portCache = ((PortCache) CacheManager.getInstance()
			.getCache(CacheGroup.PORT));

	/**
	 * 当期附加税结算基数
	 * 
	 * @param isGetPortMoney
	 * @return
	 * @throws SQLException
	 */
	private double getSurtaxSettBaseMoney(boolean isGetPortMoney)
			throws SQLException {
		double outPutTaxSum = 0;
		// 配置项“结算基数取数方式”值为“加法”时，按动态计算
		if ((actParams.actSummaryParams.containsKey("AO_JTSF_YFSF")
				&& VocabularyConsts.JIA
						.equalsIgnoreCase(actParams.actSummaryParams
								.get("AO_JTSF_YFSF")))) {
			Date firstDate = getFirstDate();
			double transMoney = this.getCurrentMoney(null,
					AccountItems.YFK_SF_ZQ_XXS.name(), "-1",
					FeeConsts.ZZS_XX_ZR, firstDate, isGetPortMoney);
			double incomeMoney = this.getCurrentMoney(null,
					AccountItems.YFK_SF_ZQ_XXS.name(), "-1",
					FeeConsts.ZZS_XX_LX, firstDate, isGetPortMoney);

			// 预付税费-转让信息税：借方-贷方
			// 预付税费-利息信息税：借方-贷方
			outPutTaxSum = YssD.add(0 > transMoney ? 0 : transMoney, 0 > incomeMoney ? 0
					: incomeMoney);
		}
		else {
			InputTaxProcessDao taxDao = new InputTaxProcessDao(getDbConn());

			HashMap<String, String> condsMap = new HashMap<String, String>();
			condsMap.put("N_WAY", "-1");
			condsMap.put("C_DAI_CODE", AccountItems.YFK_SF.name());
			condsMap.put("C_FEE_CODE", FeeConsts.ZZS);

			// Without a cached port the depository-code filter is omitted, so the query spans all
			// depository codes for the port.
			Port portPojo = (Port) portCache.getCacheByKey(port);

			if (portPojo != null) {
				condsMap.put("C_DC_CODE", portPojo.getC_DC_CODE());
			}

			GroupCondition groupCond = new GroupCondition();
			groupCond.addField(FieldNameConstants.C_FEE_CODE);

			HashMap<String, ArithResult> resultMap = taxDao
					.getActArithResultByParamMap(port, accDate, accDate,
							condsMap, groupCond);
			if (resultMap == null || resultMap.isEmpty()) {
				// An empty or missing result yields 0, so no settlement base and no surtax for the
				// day.
				return outPutTaxSum;
			}

			// Each pass overwrites the sum instead of adding, so with several fee-code groups only
			// the last one iterated survives; the conditions pin C_FEE_CODE to one value, so
			// normally at most one group exists.
			for (String key : resultMap.keySet()) {
				if (isGetPortMoney) {
					outPutTaxSum = ((ArithResult) resultMap.get(key))
							.getPortMoney();
				} else {
					outPutTaxSum = ((ArithResult) resultMap.get(key))
							.getOrigMoney();
				}
			}

		}
		return outPutTaxSum;
	}

	/**
	 * 附加税结算基数
	 * 
	 * @param isGetPortMoney
	 * @return
	 * @throws SQLException
	 */
	private double getYTSurtaxSettBaseMoney(boolean isGetPortMoney)
			throws SQLException {
		double outPutTaxSum = 0;
		InputTaxProcessDao taxDao = new InputTaxProcessDao(getDbConn());

		HashMap<String, String> condsMap = new HashMap<String, String>();
		condsMap.put("N_WAY", "-1");
		condsMap.put("C_DAI_CODE", AccountItems.YFK_SF.name());
		condsMap.put("C_FEE_CODE", FeeConsts.ZZS);

		Port portPojo = (Port) portCache.getCacheByKey(port);

		if (portPojo != null) {
			condsMap.put("C_DC_CODE", portPojo.getC_DC_CODE());
		}

		GroupCondition groupCond = new GroupCondition();
		groupCond.addField(FieldNameConstants.C_FEE_CODE);

		HashMap<String, ArithResult> resultMap = taxDao
				.getActArithResultByParamMap(port, accDate, accDate, condsMap,
						groupCond);
		if (resultMap == null || resultMap.isEmpty()) {
			return outPutTaxSum;
		}

		// Same overwrite rule as the current-period base: the last group wins rather than a
		// running total.
		for (String key : resultMap.keySet()) {
			if (isGetPortMoney) {
				outPutTaxSum = ((ArithResult) resultMap.get(key))
						.getPortMoney();
			} else {
				outPutTaxSum = ((ArithResult) resultMap.get(key)).getOrigMoney();
			}
		}
		return outPutTaxSum;
	}

	/**
	 * 判断当日是否进行附加税结算 true:结算 false:不结算
	 */
	private boolean ifSett() {
		boolean ifSett = false;
		// 转让损益方案优先做判断
		if ((this.transferPlan != null)
				&& (!StringUtil
						.IsNullOrEmptyT(this.transferPlan.getJzfreq()))) {
			if (!VATUtils.isSettProceed(this.transferPlan, this.accDate)) {
				return ifSett;
			}
		} else if ((this.incomeVatPlan != null)
				&& (!StringUtil.IsNullOrEmptyT(this.incomeVatPlan.getJzfreq()))) {
			if (!VATUtils.isSettProceed(this.incomeVatPlan, this.accDate)) {
				return ifSett;
			}
		} else {
			return ifSett;
		}
		// 参数 AO_JTSF_007：未配置或为“真”时结算
		if ((!actParams.actSummaryParams.containsKey("AO_JTSF_007"))
				|| (actParams.actSummaryParams.containsKey("AO_JTSF_007")
						&& VocabularyConsts.ZHEN
								.equalsIgnoreCase(((String) actParams.actSummaryParams
										.get("AO_JTSF_007"))))) {
			ifSett = true;
		}
		return ifSett;
	}

	/**
	 * 待摊附加税“按预估结算”方式的结算品种方案（key-费用品种 value-税率）
	 * 
	 * @return
	 */
	private HashMap<String, Double> getSurtaxSettMap() {
		HashMap<String, Double> surtaxSettMap = new HashMap<String, Double>();
		// No plan or no details gives an empty map, so callers see no fee codes rather than a
		// null.
		if ((vatPlan == null) || (vatPlan.getDetaList() == null)
				|| (vatPlan.getDetaList().isEmpty())) {
			return surtaxSettMap;
		}
		for (VATPlanDeta surtaxDetail : vatPlan.getDetaList()) {
			// Only details whose mode is SURTAX_PREDICT are kept; a later detail with the same fee
			// code replaces the earlier rate.
			if (VocabularyConsts.SURTAX_PREDICT
					.equalsIgnoreCase(surtaxDetail.getJtmode())) {
				surtaxSettMap.put(surtaxDetail.getTaxFeeCode(),
						surtaxDetail.getTaxRate());
			}
		}
		return surtaxSettMap;
	}

	/*
	 * 待摊附加税“按实确认按实结算”方式的结算品种方案（key-费用品种 value-税率）
	 */
	private HashMap<String, Double> getSurtaxSettYTMap() {
		HashMap<String, Double> surtaxSettMap = new HashMap<String, Double>();
		if ((vatPlan == null) || (vatPlan.getDetaList() == null)
				|| (vatPlan.getDetaList().isEmpty())) {
			return surtaxSettMap;
		}
		for (VATPlanDeta surtaxDetail : vatPlan.getDetaList()) {
			// 按实确认按实结算YT
			if (VocabularyConsts.SURTAX_CONFIRMYT_AND_PREDICT
					.equalsIgnoreCase(surtaxDetail.getJtmode())) {
				surtaxSettMap.put(surtaxDetail.getTaxFeeCode(),
						surtaxDetail.getTaxRate());
			}
		}
		return surtaxSettMap;
	}

	/**
	 * 待摊附加税预估方式下，判定当前期间的待摊预估的期初业务发生额
	 * 
	 * @return key-费用品种 value-余额
	 */
	private HashMap<String, ArithResult> calcPredictBalance() {
		StringBuffer andClause = new StringBuffer();
		HashMap<String, ArithResult> balanceMap = null;
		// Any failure is only logged and the method returns null, so callers must handle a null
		// map.
		try {
			// With an empty rate map the IN list is empty, which the SQL may reject and which then
			// falls through to the null return above.
			andClause
					.append(" AND A.C_FEE_CODE IN (")
					.append(VATUtils.splitListByCommaForSql(getFeeListFromMap()))
					.append(")");
			andClause.append(" AND A.C_DAI_CODE = '")
					.append(AccountItems.YFK_SF_ZG.name()).append("'");
			GroupCondition groupCond = new GroupCondition();
			groupCond.addField(FieldNameConstants.C_FEE_CODE);
			balanceMap = AdmStockStats.statisticBalance(getDbConn(), port,
					null, accDate, andClause.toString(), groupCond, null);
		} catch (Exception e) {
			logger.log(e.getMessage());
		}
		return balanceMap;
	}

	/**
	 * 返回方案中的费用品种
	 * 
	 * @return
	 */
	private List<String> getFeeListFromMap() {
		List<String> feeList = new ArrayList<String>();
		if ((taxRateMap == null) || (taxRateMap.isEmpty())) {
			return feeList;
		}
		for (String feeCode : taxRateMap.keySet()) {
			feeList.add(feeCode);
		}
		return feeList;
	}

	/**
	 * 按预估增值税计提附加税（兼容待摊/准备金）
	 * <p>
	 * 增值税：（借）待摊费用-附加税-增值税-******** （贷）应付税费-预提税费-待摊-******** -已存款项
	 * </p>
	 * <p>
	 * 城市建设税：（借）待摊费用-附加税-城市建设维护税-******** （贷）应付税费-预提税费-待摊-********
	 * -已存款项
	 * </p>
	 * <p>
	 * 教育费附加：（借）待摊费用-附加税-教育费附加-******** （贷）应付税费-预提税费-待摊-********
	 * -已存款项
	 * </p>
	 * 
	 * @param feeList
	 * 
	 * @throws Exception
	 */
	private void predictSurtaxVoucher(List<String> feeList) throws Exception {
		AccountingEntity accEntity = null;
		List<RecordPojo> records = null;
		HashMap<String, String> actItemMap = new HashMap<String, String>();
		HashMap<String, ArithResult> surtaxMoneyMap = new HashMap<String, ArithResult>();
		Date firstDate = getFirstDate();
		// 转让信息税、利息信息税未结算部分的起始日期（YSX、WSX两类科目）
		Date zrYsxFirstDate = getFirstPositiveBalanceDate(firstDate,
				FeeConsts.ZZS_XX_ZR, AccountItems.YFK_SF_ZQ_XXS.name());
		Date lxYsxFirstDate = getFirstPositiveBalanceDate(firstDate,
				FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_XXS.name());
		Date zrWsxFirstDate = getFirstPositiveBalanceDate(firstDate,
				FeeConsts.ZZS_XX_GZ, AccountItems.YFK_SF_ZQ_WSX_XXS.name());
		Date lxWsxFirstDate = getFirstPositiveBalanceDate(firstDate,
				FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_WSX_XXS.name());

		double taxMoneyPort = 0.0;
		double taxMoneyOrig = 0.0;
		double baseMoneyPort = 0.0;
		double baseMoneyOrig = 0.0;
		HashMap<String, Double> detailTaxMapPort = null;
		HashMap<String, Double> detailTaxMapOrig = null;
		// 1、参数 AO_JTSF_008 为 FJS_DR
		if (actParams.actSummaryParams.containsKey("AO_JTSF_008")
				&& "FJS_DR"
						.equalsIgnoreCase(((String) actParams.actSummaryParams
								.get("AO_JTSF_008")))) {
			// 2、汇总方式：按基数计算
			if (VocabularyConsts.FJS_SF_HZ
					.equalsIgnoreCase(this.calcType())) {
				baseMoneyPort = YssD.add( // 待摊增值税基数：按预估+按实确认（本币）
						predictBaseMoneyDR(zrWsxFirstDate, lxWsxFirstDate,
								vatPlan.getZanGuIsF(), true), // 待摊预估-本位币
						confirmBaseMoneyDR(zrYsxFirstDate, lxYsxFirstDate,
								vatPlan.getZanGuIsF(), true));// 待摊按实确认-本位币
				baseMoneyOrig = YssD.add( // 待摊增值税基数：按预估+按实确认（原币）
						predictBaseMoneyDR(zrWsxFirstDate, lxWsxFirstDate,
								vatPlan.getZanGuIsF(), false), // 待摊预估-原币
						confirmBaseMoneyDR(zrYsxFirstDate, lxYsxFirstDate,
								vatPlan.getZanGuIsF(), false));// 待摊按实确认-原币
			} else { // 分别方式
				detailTaxMapPort = predictDetailTaxDR(zrWsxFirstDate,
						lxWsxFirstDate, feeList, vatPlan.getZanGuIsF(), true);// 待摊按预估结算-分别计算
				detailTaxMapPort = sumSurtaxMap(
						detailTaxMapPort,
						this.confirmDetailTaxDR(zrYsxFirstDate, lxYsxFirstDate,
								feeList, vatPlan.getZanGuIsF(), true));// 待摊按实确认结算-分别计算
				detailTaxMapOrig = predictDetailTaxDR(zrWsxFirstDate,
						lxWsxFirstDate, feeList, vatPlan.getZanGuIsF(), false);// 待摊按预估结算-分别计算
				detailTaxMapOrig = sumSurtaxMap(
						detailTaxMapOrig,
						this.confirmDetailTaxDR(zrYsxFirstDate, lxYsxFirstDate,
								feeList, vatPlan.getZanGuIsF(), false));// 待摊按实确认结算-分别计算
			}
		}
		// 1、参数 AO_JTSF_008 为 FJS_DQ：待摊附加税文件计提是否计提当期金额
		else if (actParams.actSummaryParams.containsKey("AO_JTSF_008")
				&& VocabularyConsts.FJS_DQ.equalsIgnoreCase(actParams.actSummaryParams
						.get("AO_JTSF_008"))) {

			// 获取上期科目信息，通过上期余额作为本期初始数据
			if (feeList != null && !feeList.isEmpty()) {
				// The start date is taken from the first fee code only and then applied to every
				// fee in the list.
				Date lastFirstdate = this.getFirstPositiveBalanceDate(
						firstDate, feeList.get(0),
						AccountItems.YFK_SF_ZG.name());
				surtaxMoneyMap = this.getActMoneyMap(feeList,
						AccountItems.YFK_SF_ZG.name(), "-1", null,
						lastFirstdate);
			}

			// 2、汇总方式：按基数计算
			if (VocabularyConsts.FJS_SF_HZ
					.equalsIgnoreCase(this.calcType())) {
				baseMoneyPort = YssD.add( // 待摊增值税基数：按预估+按实确认（本币）
						predictBaseMoney(zrWsxFirstDate, lxWsxFirstDate,
								vatPlan.getZanGuIsF(), true), // 待摊预估-本位币
						confirmBaseMoney(zrYsxFirstDate, lxYsxFirstDate,
								vatPlan.getZanGuIsF(), true));// 待摊按实确认-本位币
				baseMoneyOrig = YssD.add( // 待摊增值税基数：按预估+按实确认（原币）
						predictBaseMoney(zrWsxFirstDate, lxWsxFirstDate,
								vatPlan.getZanGuIsF(), false), // 待摊预估-原币
						confirmBaseMoney(zrYsxFirstDate, lxYsxFirstDate,
								vatPlan.getZanGuIsF(), false));// 待摊按实确认-原币
			} else { // 分别方式
				detailTaxMapPort = predictDetailTax(zrWsxFirstDate,
						lxWsxFirstDate, feeList, vatPlan.getZanGuIsF(), true);// 待摊按预估结算-分别计算
				detailTaxMapPort = sumSurtaxMap(detailTaxMapPort,
						this.confirmDetailTax(zrYsxFirstDate, lxYsxFirstDate,
								feeList, vatPlan.getZanGuIsF(), true));// 待摊按实确认结算-分别计算
				detailTaxMapOrig = predictDetailTax(zrWsxFirstDate,
						lxWsxFirstDate, feeList, vatPlan.getZanGuIsF(), false);// 待摊按预估结算-分别计算
				detailTaxMapOrig = sumSurtaxMap(detailTaxMapOrig,
						this.confirmDetailTax(zrYsxFirstDate, lxYsxFirstDate,
								feeList, vatPlan.getZanGuIsF(), false));// 待摊按实确认结算-分别计算
			}
		} else {
			// 1、获取当期（到截至日）的待摊预估业务发生余额（key-费用品种 value-余额）
			surtaxMoneyMap = this.getSurtaxBalance(feeList,
					AccountItems.YFK_SF_ZG.name());
			// 2、汇总方式：按基数计算
			if (VocabularyConsts.FJS_SF_HZ
					.equalsIgnoreCase(this.calcType())) {
				// 待摊增值税基数：按实确认+按预估
				baseMoneyPort = YssD.add(confirmBaseMoneyBal(firstDate,
						vatPlan.getZanGuIsF(), true),
						predictBaseMoneyBal(firstDate, vatPlan.getZanGuIsF(),
								true));

				baseMoneyOrig = YssD.add(confirmBaseMoneyBal(firstDate,
						vatPlan.getZanGuIsF(), false),
						predictBaseMoneyBal(firstDate, vatPlan.getZanGuIsF(),
								false));
			} else { // 分别方式
				detailTaxMapPort = predictDetailTaxBal(firstDate, feeList,
						vatPlan.getZanGuIsF(), true);// 待摊按预估结算-分别计算
				detailTaxMapPort = sumSurtaxMap(
						detailTaxMapPort,
						this.confirmDetailTaxBal(firstDate, feeList,
								vatPlan.getZanGuIsF(), true));// 待摊按实确认结算-分别计算
				detailTaxMapOrig = predictDetailTaxBal(firstDate, feeList,
						vatPlan.getZanGuIsF(), false);// 待摊按预估结算-分别计算
				detailTaxMapOrig = sumSurtaxMap(detailTaxMapOrig,
						this.confirmDetailTaxBal(firstDate, feeList,
								vatPlan.getZanGuIsF(), false));// 待摊按实确认结算-分别计算
			}
		}
		// feeList must be non-null here even though the FJS_DQ branch checks it; a null list
		// throws at this loop.
		for (String feeCode : feeList) {
			// 3、附加税金额：汇总方式按基数 × 税率，分别方式取分别计算值
			if (VocabularyConsts.FJS_SF_HZ
					.equalsIgnoreCase(this.calcType())) {
				taxMoneyPort = this.calcSurtaxMoney(baseMoneyPort, feeCode);
				taxMoneyOrig = this.calcSurtaxMoney(baseMoneyOrig, feeCode);
			} else {
				taxMoneyPort = this.getDetailTaxMoney(detailTaxMapPort,
						feeCode);
				taxMoneyOrig = this.getDetailTaxMoney(detailTaxMapOrig,
						feeCode);
			}

			// 4、扣减已有的待摊科目余额
			if (surtaxMoneyMap != null && !surtaxMoneyMap.isEmpty()
					&& surtaxMoneyMap.containsKey(feeCode)) {
				taxMoneyPort = YssD.sub(taxMoneyPort, surtaxMoneyMap.get(
						feeCode).getPortMoney());
				taxMoneyOrig = YssD.sub(taxMoneyOrig, surtaxMoneyMap.get(
						feeCode).getOrigMoney());
			}

			// 5、录制会计凭证，原币、本币分开记
			if (0 != taxMoneyPort) {
				// 获取摘要
				String desc = VATUtils.buildFeeRecordDesc(
						feeCode, "按预估增值税计提附加税", accDate);
				records = new ArrayList<RecordPojo>();
				// The shared map is reused across fees; each pass overwrites the fee code before
				// the entity is built.
				actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
				accEntity = PaySettBusiUtil.createAccEntity(actItemMap, port,
						accDate, businessElement.getAccountType().name());
				// 1）（借）待摊费用
				records.add(VoucherHelper.createRecord(accEntity,
						AccountItems.YFK_SF_ZG.name(), 0, taxMoneyOrig,
						taxMoneyPort, VocabularyConsts.N_WAY_D, desc));

				// 参数 AO_JTSF_004 为真时记入暂估科目
				if (actParams.actSummaryParams.containsKey("AO_JTSF_004")
						&& VocabularyConsts.ZHEN
								.equalsIgnoreCase(((String) actParams.actSummaryParams
										.get("AO_JTSF_004")))) {
					records.add(VoucherHelper.createRecord(accEntity,
							AccountItems.ZZSF_ZG.name(), 0, taxMoneyOrig,
							taxMoneyPort, VocabularyConsts.N_WAY_J, desc));

				} else {
					// 2）（贷）应付税费-预提税费
					records.add(VoucherHelper.createRecord(accEntity,
							AccountItems.ZZSF.name(), 0, taxMoneyOrig,
							taxMoneyPort, VocabularyConsts.N_WAY_J, desc));
				}
				// 获取凭证编号
				maxVoucherNum++;
				VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate,
						maxVoucherNum, businessElement.getBusinessCode().name(),
						businessElement.getAccountType().name(), records,
						actParams.actLevel, actKmConfigList);
			}
		}
	}

	/**
	 * 把待摊增值税两个Map合并相加
	 * 
	 * @param detailTaxMap
	 * @param confirmDetailTax
	 * @return
	 */
	private HashMap<String, Double> sumSurtaxMap(
			HashMap<String, Double> detailTaxMap,
			HashMap<String, Double> confirmDetailTax) {
		// Only keys already in the first map are summed; fee codes present only in the second map
		// are dropped, and the first map is changed in place and returned.
		for (String feeCode : detailTaxMap.keySet()) {
			if (confirmDetailTax.containsKey(feeCode)) {
				detailTaxMap.put(feeCode, YssD.add(detailTaxMap.get(feeCode).doubleValue(),
						confirmDetailTax.get(feeCode).doubleValue()));
			}
		}
		return detailTaxMap;
	}

	/**
	 * 返回汇总的金额（本币）
	 * 
	 * @param arithMap
	 *            key-费用品种 value-金额对象
	 * @return sum
	 */
	private double sumArithResultMap(HashMap<String, ArithResult> arithMap) {
		double sum = 0;
		// A null map throws here; an empty map gives 0.
		for (String key : arithMap.keySet()) {
			sum = YssD.add(sum, arithMap.get(key).getPortMoney());
		}
		return sum;
	}

	/**
	 * 返回汇总的金额（原币、本币）
	 * 
	 * @param arithMap
	 *            key-费用品种 value-金额对象
	 * @param isGetPortMoney
	 *            是否获取本位币的金额
	 * @return sum
	 */
	private double sumArithResultMap(HashMap<String, ArithResult> arithMap,
			boolean isGetPortMoney) {
		// Same sum as above but choosing original or base currency per the flag.
		double sum = 0;
		for (String key : arithMap.keySet()) {
			if (isGetPortMoney) {
				sum = YssD.add(sum, arithMap.get(key).getPortMoney());
			} else {
				sum = YssD.add(sum, arithMap.get(key).getOrigMoney());
			}
		}
		return sum;
	}
}
