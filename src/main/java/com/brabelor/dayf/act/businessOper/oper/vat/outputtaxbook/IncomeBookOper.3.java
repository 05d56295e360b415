package com.brabelor.dayf.act.businessOper.oper.vat.outputtaxbook;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.para.ao.cydqsetup.pojo.CydqSetup;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;

import executlog.CommInfoType;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class IncomeBookOper extends AbEntityOper {

	/**
	 * 计算增值税明细表
	 */
	private HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap = null;

	/**
	 * zzsmx表中的增值税抵扣方式
	 */
	private HashMap<String, CydqSetup> zzsmxSecMap = new HashMap<String, CydqSetup>();
	private HashMap<String, CydqSetup> zzsmxSecVarMap = new HashMap<String, CydqSetup>();

	HashMap<String, FiAct> fiPlanMap = null;

	/**
	 * vatParaDetailMap的细节
	 */
	private HashMap<String, VATPlanDeta> vatDetailMap = new HashMap<>();
	
	HashMap<String, String> interestModeMapByVar = new HashMap<>();

	/**
	 * 生成转入/转出的抵扣台账记录
	 * 
	 * @param val
	 * @param income
	 * @param lastBookMap
	 * @param balanceMap
	 *            上期结余<key:superKey(按照证券代码)，value:>
	 * @param tranferOutInterestHashMap
	 * @param tranferOutTaxHashMap
	 * @param transferDetailBookMap
	 *            <key:superKey/C_TAX_TYPE/C_TAX_WAY, value:>
	 * @param isTransferOut
	 * @param fiPlanMap
	 */
	private void gengerateDKTransferBook(Val val, VATPlanGene income, LinkedHashMap<String, VatDKBook> lastBookMap,
			HashMap<String, ArithResult> balanceMap, HashMap<String, BigDecimal> tranferOutInterestHashMap,
			HashMap<String, BigDecimal> tranferOutTaxHashMap, LinkedHashMap<String, VatDKBook> transferDetailBookMap,
			boolean isTransferOut, HashMap<String, FiAct> fiPlanMap) {

		String key = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, null);// 按照证券代码
		VatDKBook newVatDKBook = newVatDkBookByVal(val, null);
		// Securities whose deduction mode in the zzsmx table is B_TAX get no transfer record; the
		// security-code setting is checked before the variety-code one.
		if (this.zzsmxSecMap.containsKey(newVatDKBook.getC_SEC_CODE())
				&& this.zzsmxSecMap.get(newVatDKBook.getC_SEC_CODE()).getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX)) {
			return;
		}
		if (this.zzsmxSecVarMap.containsKey(newVatDKBook.getC_SEC_VAR_CODE())
				&& this.zzsmxSecVarMap.get(newVatDKBook.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_DK()
				.equals(VocabularyConsts.B_TAX)) {
			return;
		}
		// 取税务品种参数设置
		VATPlanDeta detaSetting = null;

		// 重点参数设置的细节
		if (!StringUtil.IsNullOrEmptyT(val.getC_RELA_CODE()) && vatDetailMap.containsKey(val.getC_RELA_CODE())) {
			detaSetting = vatDetailMap.get(val.getC_RELA_CODE());
		}

		if (detaSetting == null) {
			// Lookup key is variety code + splitMark + tax basis; the specific market is tried
			// first, then ALL_MARKET.
			if (vatParaDetailMap.containsKey(val.getC_MKT_CODE()) && vatParaDetailMap.get(val.getC_MKT_CODE())
					.get(val.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()) != null) {
				detaSetting = vatParaDetailMap.get(val.getC_MKT_CODE())
						.get(val.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC());
			} else if (vatParaDetailMap.containsKey(VocabularyConsts.ALL_MARKET)
					&& vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(
							val.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()) != null) {
				detaSetting = vatParaDetailMap.get(VocabularyConsts.ALL_MARKET)
						.get(val.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC());
			}
		}

		// Without any applicable tax-variety setting, no record is produced.
		if (detaSetting == null) {
			return;
		}

		newVatDKBook.setC_TAX_WAY(detaSetting.getYsmode());// 由详细参数设置定

		if (VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
			newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
		} else {
			newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
		}

		// May override the C_TAX_WAY just taken from the detail setting, based on the income plan.
		setDKBookTaxWay(newVatDKBook, income);

		// 取系统利息模式
		String interestMode = FiParaHandler.getInstance().getFiInterestMode(fiPlanMap, val.getC_MKT_CODE(),
				val.getC_SEC_VAR_CODE(), null, val.getC_DV_ISSUE_MODE(), val.getC_SEC_CODE());

		// 如果系统利息方式为“利息后口径”且方案设置还原税款，但该品种利息模式不是 INTEREST_SRQR，才还原税款
		if (VocabularyConsts.INTEREST_MODE_AFTER.equals(interestMode)
				&& VocabularyConsts.ZHEN.equals(income.getIfRestoreTax()) && !VocabularyConsts.INTEREST_SRQR
						.equals(this.interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))) {
			newVatDKBook.setC_RESTORE_TAX(VocabularyConsts.ZHEN);
		} else {
			newVatDKBook.setC_RESTORE_TAX(VocabularyConsts.JIA);
		}

		// The same key shape as transferDetailBookMap and lastBookMap: security key / tax type /
		// tax way. The C_TAX_WAY and C_TAX_TYPE changes made further down do not change this key.
		String keyAndType = key + "/" + newVatDKBook.getC_TAX_TYPE() + "/" + newVatDKBook.getC_TAX_WAY();

		VatDKBook lastDayVatDKBook = lastBookMap.get(keyAndType);
		if (!isTransferOut) {
			// C_DESC holds the keys of the matching transfer-out records separated by "|"; each
			// key found adds that transferred interest, and unknown keys are skipped.
			String[] outKeys = val.getC_DESC().split("\\|");
			for (int i = 0; i < outKeys.length; i++) {
				// 转入对应的转出记录的键
				if (tranferOutInterestHashMap.containsKey(outKeys[i])) {
					newVatDKBook
							.setN_INTEREST(newVatDKBook.getN_INTEREST().add(tranferOutInterestHashMap.get(outKeys[i])));
				}
			}
		} else {
			BigDecimal transferAmount = val.getN_AMOUNT();
			BigDecimal lastStockAmount = BigDecimal.ZERO;
			if (balanceMap != null && !balanceMap.isEmpty() && balanceMap.containsKey(key)
					&& balanceMap.get(key) != null
					&& balanceMap.get(key).getAmount().compareTo(BigDecimal.ZERO) != 0) {
				lastStockAmount = balanceMap.get(key).getAmount();
			}
			// Reference comparison: only the BigDecimal.ZERO constant assigned above matches, so
			// the warning is written whenever no non-zero prior balance was found for the key; a
			// computed zero would not trigger it.
			if (lastStockAmount == BigDecimal.ZERO) {
				LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
				InfoPlaceHolder placeHolder = new InfoPlaceHolder();
				placeHolder.setPortCode(port);// 必填
				logInfoBuilder.buildCommonInfo(CommInfoType.INV_WARN, placeHolder);
				List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<>();
				this.detailLog.createWarnInfoTableLog(logInfoBuilder, operation);
			}
			BigDecimal interestBigDecimal = BigDecimal.ZERO;
			if (lastDayVatDKBook != null) {
				// Reached with lastStockAmount still zero when no balance exists; any non-negative
				// transfer amount then takes the full balance, so the division below never sees a
				// zero divisor unless the amount is negative.
				if (transferAmount.compareTo(lastStockAmount) >= 0) {
					interestBigDecimal = lastDayVatDKBook.getN_INTEREST_BAL();// 转出数量不小于上期结余，利息全额结转
				} else {
					// Proportional carry-over when less than the prior holding moves out: ratio
					// rounded to 30 places, then interest rounded to 2. Example: 300 of 1000 units
					// with interest balance 50.00 gives 0.3 × 50.00 = 15.00.
					interestBigDecimal = YssD.roundD(YssD.mulD(
							YssD.roundD(YssD.divD(transferAmount, lastStockAmount), 30),
							lastDayVatDKBook.getN_INTEREST_BAL()), 2);
				}
			}
			// Records the positive amount moved out under the security key so that a later
			// transfer-in naming this key in its C_DESC can pick it up; transfer-outs must
			// therefore be processed before the matching transfer-ins.
			tranferOutInterestHashMap.put(key, interestBigDecimal);
			// The outgoing record carries the interest as a negative movement, while the map above
			// keeps it positive.
			newVatDKBook.setN_INTEREST(YssD.mulD(interestBigDecimal, new BigDecimal(-1)));
		}
		// Before the MRFSEJT branch, the interest balance equals only today's movement; that
		// branch and the else branch below add the prior balance when a previous record exists.
		newVatDKBook.setN_INTEREST_RESTORE(newVatDKBook.getN_INTEREST());
		newVatDKBook.setN_INTEREST_BAL(YssD.addD(BigDecimal.ZERO, newVatDKBook.getN_INTEREST()));

		// Only the MRFSEJT algorithm carries tax, deduction balance and tax way; the else branch
		// updates interest balances and tax type only.
		if (income.getInvertAlgo().equalsIgnoreCase(VocabularyConsts.MRFSEJT)) {
			if (lastDayVatDKBook != null) {
				newVatDKBook.setN_INTEREST_LAST(lastDayVatDKBook.getN_INTEREST_BAL());
				newVatDKBook.setN_TAX_LAST(lastDayVatDKBook.getN_TAX_BAL());
				newVatDKBook.setN_KMBAL_LAST(lastDayVatDKBook.getN_KM_BAL());
				newVatDKBook.setN_CONFIRM_BAL(lastDayVatDKBook.getN_CONFIRM_BAL());
				// 利息余额
				newVatDKBook.setN_INTEREST_BAL(YssD.addD(lastDayVatDKBook.getN_INTEREST_BAL(),
						newVatDKBook.getN_INTEREST()));
			}

			// 税款
			if (!isTransferOut) {

				String[] outKeys = val.getC_DESC().split("\\|");
				for (int i = 0; i < outKeys.length; i++) {
					// 转入对应的转出记录的键
					if (tranferOutTaxHashMap.containsKey(outKeys[i])) {
						newVatDKBook.setN_TAX(newVatDKBook.getN_TAX().add(tranferOutTaxHashMap.get(outKeys[i])));
					}
				}
			} else if (lastDayVatDKBook != null) {
				// Same ratio rule as the interest carry-over above, applied to the prior tax
				// balance; skipped entirely when there is no previous record, leaving N_TAX at its
				// initial value.
				BigDecimal transferAmount = val.getN_AMOUNT();
				BigDecimal lastStockAmount = BigDecimal.ZERO;
				if (balanceMap != null && !balanceMap.isEmpty() && balanceMap.containsKey(key)
						&& balanceMap.get(key) != null
						&& balanceMap.get(key).getAmount().compareTo(BigDecimal.ZERO) != 0) {
					lastStockAmount = balanceMap.get(key).getAmount();
				}
				BigDecimal nTax = BigDecimal.ZERO;
				if (transferAmount.compareTo(lastStockAmount) >= 0) {
					nTax = lastDayVatDKBook.getN_TAX_BAL();// 转出数量不小于上期结余，税款全额结转
				} else {
					nTax = YssD.roundD(
							YssD.mulD(YssD.roundD(YssD.divD(transferAmount, lastStockAmount), 30),
									lastDayVatDKBook.getN_TAX_BAL()),
							2);
				}
				tranferOutTaxHashMap.put(key, nTax);
				newVatDKBook.setN_TAX(YssD.mulD(nTax, new BigDecimal(-1)));
			}
			// N_TAX_LAST is only filled from the previous record, so without one this is just
			// today's tax.
			newVatDKBook.setN_TAX_BAL(YssD.addD(newVatDKBook.getN_TAX_LAST(), newVatDKBook.getN_TAX()));

			// zzsmx表中参数优先级大于重点参数设置
			if (zzsmxSecMap.containsKey(newVatDKBook.getC_SEC_CODE()) && !StringUtil
					.IsNullOrEmpty(zzsmxSecMap.get(newVatDKBook.getC_SEC_CODE()).getC_DV_YS_MODE_DK())) {

				String secTaxWay = zzsmxSecMap.get(newVatDKBook.getC_SEC_CODE()).getC_DV_YS_MODE_DK();

				if (secTaxWay.equals(VocabularyConsts.M_TAX)) {
					// Deduction (M_TAX) clears all provision-related amounts, including the
					// previous provision balance.
					newVatDKBook.setN_KM_BAL(new BigDecimal(0));
					newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
					newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);// 抵扣
				} else if (secTaxWay.equals(VocabularyConsts.Y_TAX)) {
					// Provision (Y_TAX): the deduction balance follows the tax balance, and
					// N_VAL_MONEY is the day's change. Example: tax balance 12.00 with last
					// balance 10.00 gives 2.00.
					newVatDKBook.setN_KM_BAL(newVatDKBook.getN_TAX_BAL());
					newVatDKBook
							.setN_VAL_MONEY(YssD.subD(newVatDKBook.getN_KM_BAL(), newVatDKBook.getN_KMBAL_LAST()));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);// 预提
				}
			} else if (zzsmxSecVarMap.containsKey(newVatDKBook.getC_SEC_VAR_CODE())
					&& !StringUtil.IsNullOrEmpty(zzsmxSecVarMap.get(newVatDKBook.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_DK())) {

				String secTaxWay = zzsmxSecVarMap.get(newVatDKBook.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_DK();

				if (secTaxWay.equals(VocabularyConsts.M_TAX)) {
					newVatDKBook.setN_KM_BAL(new BigDecimal(0));
					newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
					newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);// 抵扣
				} else if (secTaxWay.equals(VocabularyConsts.Y_TAX)) {
					newVatDKBook.setN_KM_BAL(newVatDKBook.getN_TAX_BAL());
					newVatDKBook
							.setN_VAL_MONEY(YssD.subD(newVatDKBook.getN_KM_BAL(), newVatDKBook.getN_KMBAL_LAST()));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);// 预提
				}
			} else if (!StringUtil
					.IsNullOrEmptyT(this.interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))
					&& VocabularyConsts.INTEREST_LXDZ
							.equals(this.interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))) {
				newVatDKBook.setN_KM_BAL(newVatDKBook.getN_TAX_BAL());
				newVatDKBook.setN_VAL_MONEY(YssD.subD(newVatDKBook.getN_KM_BAL(), newVatDKBook.getN_KMBAL_LAST()));
				newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);// 预提
			} else if (!StringUtil.IsNullOrEmptyT(newVatDKBook.getC_IDEN_RELA())
					&& vatDetailMap.containsKey(newVatDKBook.getC_IDEN_RELA())
					&& vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()) != null
					&& !StringUtil.IsNullOrEmptyT(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getYsmode())) {
				// 前面均未设置时，按重点参数设置的细节
				if (VocabularyConsts.M_TAX.equals(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getYsmode())) {
					// 抵扣
					newVatDKBook.setN_KM_BAL(new BigDecimal(0));
					newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
					newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
				} else {
					newVatDKBook.setN_KM_BAL(newVatDKBook.getN_TAX_BAL());
					newVatDKBook
							.setN_VAL_MONEY(YssD.subD(newVatDKBook.getN_KM_BAL(), newVatDKBook.getN_KMBAL_LAST()));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);// 预提
				}
			} else if (vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()) != null
					&& vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()).get(newVatDKBook.getC_SEC_VAR_CODE()
							+ VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()) != null) {
				if (VocabularyConsts.M_TAX.equals(
						vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()).get(newVatDKBook.getC_SEC_VAR_CODE()
								+ VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()).getYsmode())) {
					// 抵扣
					newVatDKBook.setN_KM_BAL(new BigDecimal(0));
					newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
					newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
				} else {
					newVatDKBook.setN_KM_BAL(newVatDKBook.getN_TAX_BAL());
					newVatDKBook
							.setN_VAL_MONEY(YssD.subD(newVatDKBook.getN_KM_BAL(), newVatDKBook.getN_KMBAL_LAST()));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);// 预提
				}
			} else if (vatParaDetailMap.get(VocabularyConsts.ALL_MARKET) != null && vatParaDetailMap
					.get(VocabularyConsts.ALL_MARKET)
					.get(newVatDKBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark
							+ newVatDKBook.getC_TAX_BASIC()) != null) {
				if (VocabularyConsts.M_TAX.equals(vatParaDetailMap.get(VocabularyConsts.ALL_MARKET)
						.get(newVatDKBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark
								+ newVatDKBook.getC_TAX_BASIC()).getYsmode())) {
					// 抵扣
					newVatDKBook.setN_KM_BAL(new BigDecimal(0));
					newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
					newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
				} else {
					newVatDKBook.setN_KM_BAL(newVatDKBook.getN_TAX_BAL());
					newVatDKBook
							.setN_VAL_MONEY(YssD.subD(newVatDKBook.getN_KM_BAL(), newVatDKBook.getN_KMBAL_LAST()));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);// 预提
				}
			} else {
				newVatDKBook.setN_KM_BAL(newVatDKBook.getN_TAX_BAL());
				newVatDKBook.setN_VAL_MONEY(YssD.subD(newVatDKBook.getN_KM_BAL(), newVatDKBook.getN_KMBAL_LAST()));
				newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);// 预提
			}
			// CYQJ and SRQR re-derive the tax type from tempInc. Under CYQJ the provisional type
			// only keeps the prior confirmed balance, and the confirmed type accumulates today's
			// tax; under SRQR the confirmed balance always accumulates.
			if (!StringUtil
					.IsNullOrEmptyT(this.interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))
					&& VocabularyConsts.INTEREST_CYQJ
							.equals(this.interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))) {
				if (VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
					// 真
					newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
					if (lastDayVatDKBook != null) {
						newVatDKBook.setN_CONFIRM_BAL(lastDayVatDKBook.getN_CONFIRM_BAL());
					}
				} else {
					newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
					newVatDKBook.setN_CONFIRM_BAL(newVatDKBook.getN_TAX());
					if (lastDayVatDKBook != null) {
						// 确认余额 = 上期确认余额 + 当日税款
						newVatDKBook.setN_CONFIRM_BAL(
								YssD.addD(lastDayVatDKBook.getN_CONFIRM_BAL(), newVatDKBook.getN_TAX()));
					}
				}
			} else if (!StringUtil
					.IsNullOrEmptyT(this.interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))
					&& VocabularyConsts.INTEREST_SRQR
							.equals(this.interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))) {
				if (VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
					// 真
					newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
				} else {
					newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
				}
				newVatDKBook.setN_CONFIRM_BAL(newVatDKBook.getN_TAX());
				if (lastDayVatDKBook != null) {
					newVatDKBook.setN_CONFIRM_BAL(
							YssD.addD(lastDayVatDKBook.getN_CONFIRM_BAL(), newVatDKBook.getN_TAX()));
				}
			}
		} else {
			// 利息
			if (lastDayVatDKBook != null) {
				newVatDKBook.setN_INTEREST_LAST(lastDayVatDKBook.getN_INTEREST_BAL());
				newVatDKBook.setN_TAX_LAST(lastDayVatDKBook.getN_TAX_BAL());
				newVatDKBook.setN_KMBAL_LAST(lastDayVatDKBook.getN_KM_BAL());
				newVatDKBook.setN_CONFIRM_BAL(lastDayVatDKBook.getN_CONFIRM_BAL());
				// 利息余额
				newVatDKBook.setN_INTEREST_BAL(YssD.addD(lastDayVatDKBook.getN_INTEREST_BAL(),
						newVatDKBook.getN_INTEREST()));
			}
			if (!StringUtil
					.IsNullOrEmptyT(this.interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))
					&& VocabularyConsts.INTEREST_CYQJ
							.equals(this.interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))) {
				if (VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
					// 真
					newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
				} else {
					newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
				}
			} else if (!StringUtil
					.IsNullOrEmptyT(this.interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))
					&& VocabularyConsts.INTEREST_SRQR
							.equals(this.interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))) {
				if (VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
					// 真
					newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
				} else {
					newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
				}
			}
		}
		// A second record with the same key on the same run replaces the earlier one.
		transferDetailBookMap.put(keyAndType, newVatDKBook);

	}

}
