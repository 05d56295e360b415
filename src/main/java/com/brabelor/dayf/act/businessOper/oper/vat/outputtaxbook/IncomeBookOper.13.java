package com.brabelor.dayf.act.businessOper.oper.vat.outputtaxbook;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.para.ao.cydqsetup.pojo.CydqSetup;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class IncomeBookOper extends AbEntityOper{
	HashMap<String,String> interestModeMapByVar = new HashMap<>();
	
	
	/**
	 * Computes the tax on one book row in place. The rate is chosen first, then N_TAX and
	 * N_TAX_BAL, then the KM fields and C_TAX_WAY. The last step reads N_TAX_BAL, so this order
	 * must stay.
	 */
	private void calcNewIncomeBook(VATPlanGene income,VatDKBook newVatDKBook){
		String calcMode = income.getTaxAlgoDeta();
		String taxAlgo = income.getTaxAlgo();// 征收方式
		// Scale for the final rounding of the tax: 30 places in general, 2 places when the tax
		// algorithm detail is SEC_DETA.
		int point = 30;
		if (VocabularyConsts.SEC_DETA.equals(calcMode)) {
			point = 2;
		}
		// If no rate lookup below matches, the rate stays zero. Every tax formula then yields
		// zero, and the only trace is a log line.
		BigDecimal taxRateDecimal = BigDecimal.ZERO;
		// For DK rows whose variety uses INTEREST_LXDZ, rate maps are keyed by the variety code
		// alone. All other rows use the key variety code + splitMark + tax basis.
		if (!StringUtil.IsNullOrEmptyT(income.getTaxType())
				&& VocabularyConsts.DK.equals(income.getTaxType()) && !StringUtil.IsNullOrEmptyT(interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))
				&& VocabularyConsts.INTEREST_LXDZ.equals(interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))) {
			// Lookup order is the per-relation detail, then the row's market, then ALL_MARKET. A
			// relation entry stores a percentage, so it is divided by 100. The map entries are
			// used as stored.
			if ((!StringUtil.IsNullOrEmptyT(newVatDKBook.getC_IDEN_RELA())) && vatDetailMap.containsKey(newVatDKBook.getC_IDEN_RELA()) && vatDetailMap.get(newVatDKBook.getC_IDEN_RELA())!=null) {
				taxRateDecimal = YssD.divD(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getTaxRate(), 100.0);
			} 
			else if (dkTaxRateMap.containsKey(
					newVatDKBook.getC_MKT_CODE())
					&& dkTaxRateMap.get(newVatDKBook.getC_MKT_CODE())
							.get(newVatDKBook.getC_SEC_VAR_CODE()) != null) {
				taxRateDecimal = dkTaxRateMap.get(newVatDKBook.getC_MKT_CODE())
						.get(newVatDKBook.getC_SEC_VAR_CODE());
			} else if (dkTaxRateMap.containsKey(
					VocabularyConsts.ALL_MARKET)
					&& dkTaxRateMap.get(VocabularyConsts.ALL_MARKET)
							.get(newVatDKBook.getC_SEC_VAR_CODE()) != null) {
				taxRateDecimal = dkTaxRateMap.get(VocabularyConsts.ALL_MARKET)
						.get(newVatDKBook.getC_SEC_VAR_CODE());
			} else {
				logger.log("没有相应的证券品种的明细设置！");
			}

		} else {
			// Same precedence as above, but market entries are keyed by variety plus tax basis. A
			// variety-only entry does not match here.
			if ((!StringUtil.IsNullOrEmptyT(newVatDKBook.getC_IDEN_RELA())) && vatDetailMap.containsKey(newVatDKBook.getC_IDEN_RELA())&& vatDetailMap.get(newVatDKBook.getC_IDEN_RELA())!=null) {
				taxRateDecimal = YssD.divD(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getTaxRate(), 100.0);
			} 
			else
			if (dkTaxRateMap.containsKey(
					newVatDKBook.getC_MKT_CODE())
					&& dkTaxRateMap.get(newVatDKBook.getC_MKT_CODE())
							.get(newVatDKBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()) != null) {
				taxRateDecimal = dkTaxRateMap.get(newVatDKBook.getC_MKT_CODE())
						.get(newVatDKBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC());
			} else if (dkTaxRateMap.containsKey(
					VocabularyConsts.ALL_MARKET)
					&& dkTaxRateMap.get(VocabularyConsts.ALL_MARKET)
							.get(newVatDKBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()) != null) {
				taxRateDecimal = dkTaxRateMap.get(VocabularyConsts.ALL_MARKET)
						.get(newVatDKBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC());
			} else {
				logger.log("没有相应的证券品种的明细设置！");
			}
		}
		// In this mode the tax is worked out from the period interest N_INTEREST, and the balance
		// is last balance plus this tax. The other branches do the reverse: they work out the
		// balance from N_INTEREST_BAL and take the tax as balance minus N_TAX_LAST.
		if(income.getInvertAlgo().equalsIgnoreCase(VocabularyConsts.MRFSEJT)) {
			
			// NotTaxBusiness is a delimited list of codes. A row whose security code or tax basis
			// is in the list uses HdsyTaxRate (a percentage) in place of the rate looked up above.
			// A null list throws here.
			List<String> feeCodeList = VATUtils.strArrayToList(income.getNotTaxBusiness().trim().split(
					VocabularyConsts.splitMarkEscape));
			if(feeCodeList.contains(newVatDKBook.getC_SEC_CODE())) {
				taxRateDecimal = YssD.divD(income.getHdsyTaxRate(), 100.0);
			}else if(newVatDKBook.getC_SEC_CODE()!=newVatDKBook.getC_TAX_BASIC() && feeCodeList.contains(newVatDKBook.getC_TAX_BASIC())) {
				taxRateDecimal = YssD.divD(income.getHdsyTaxRate(), 100.0);
			}			
			BigDecimal nTax = BigDecimal.ZERO;
			// The tax is extracted from an amount that already includes it: amount / (1 + r) * r.
			// For example, 1060 at r = 0.06 gives 1000 * 0.06 = 60.
			if (VocabularyConsts.GENE_TAX_ALGO
					.equals(taxAlgo)) {
				nTax = YssD
						.roundD(
								(YssD.mulD(
										YssD.divD(
												newVatDKBook
														.getN_INTEREST(),
												YssD.addD(
														BigDecimal.ONE,
														taxRateDecimal)),
										taxRateDecimal)),
								point);
			} else {
				// Other algorithms first round the net amount to 2 places, then apply the rate.
				// For example, 100 at r = 0.06 gives 94.339... rounded to 94.34, times 0.06 =
				// 5.6604.
				nTax = YssD.roundD(
						(YssD.mulD(
								(YssD
										.roundD(YssD.divD(
												newVatDKBook
														.getN_INTEREST(),
												YssD.addD(
														BigDecimal.ONE,
														taxRateDecimal)),
												2)),
								taxRateDecimal)), point);
			}
			
			newVatDKBook
					.setN_TAX_BAL(YssD
							.addD(newVatDKBook
									.getN_TAX_LAST(),
									nTax));
			newVatDKBook.setN_TAX(nTax);
		}else
		if (!StringUtil.IsNullOrEmptyT(income.getTaxType())
				&& VocabularyConsts.DK
						.equals(income.getTaxType())) {

			// Same list override as the MRFSEJT branch. Here the tax basis is compared ignoring
			// case.
			List<String> feeCodeList = VATUtils.strArrayToList(income.getNotTaxBusiness().trim().split(
					VocabularyConsts.splitMarkEscape));
			if(feeCodeList.contains(newVatDKBook.getC_SEC_CODE())) {
				
				BigDecimal nTaxBal = BigDecimal.ZERO;
				taxRateDecimal = YssD.divD(income.getHdsyTaxRate(), 100.0);
				if (VocabularyConsts.GENE_TAX_ALGO
						.equals(taxAlgo)) {
					nTaxBal = YssD
							.roundD(
									(YssD.mulD(
											YssD.divD(
													newVatDKBook
															.getN_INTEREST_BAL(),
													YssD.addD(
															BigDecimal.ONE,
															taxRateDecimal)),
											taxRateDecimal)),
									point);
				} else {
					nTaxBal = YssD.roundD(
							(YssD.mulD(
									(YssD
											.roundD(YssD.divD(
													newVatDKBook
															.getN_INTEREST_BAL(),
													YssD.addD(
															BigDecimal.ONE,
															taxRateDecimal)),
													2)),
									taxRateDecimal)), point);
				}
				newVatDKBook.setN_TAX_BAL(nTaxBal);
				// The period tax is the change in the cumulative balance, so N_TAX_LAST must
				// already hold the prior balance.
				newVatDKBook.setN_TAX(YssD.subD(nTaxBal, newVatDKBook.getN_TAX_LAST()));
			}else if(!newVatDKBook.getC_SEC_CODE().equalsIgnoreCase(newVatDKBook.getC_TAX_BASIC()) && feeCodeList.contains(newVatDKBook.getC_TAX_BASIC())) {
				
				
				BigDecimal nTaxBal = BigDecimal.ZERO;
				taxRateDecimal = YssD.divD(income.getHdsyTaxRate(), 100.0);
				if (VocabularyConsts.GENE_TAX_ALGO
						.equals(taxAlgo)) {
					nTaxBal = YssD
							.roundD(
									(YssD.mulD(
											YssD.divD(
													newVatDKBook
															.getN_INTEREST_BAL(),
													YssD.addD(
															BigDecimal.ONE,
															taxRateDecimal)),
											taxRateDecimal)),
									point);
				} else {
					nTaxBal = YssD.roundD(
							(YssD.mulD(
									(YssD
											.roundD(YssD.divD(
													newVatDKBook
															.getN_INTEREST_BAL(),
													YssD.addD(
															BigDecimal.ONE,
															taxRateDecimal)),
													2)),
									taxRateDecimal)), point);
				}
				newVatDKBook.setN_TAX_BAL(nTaxBal);
				newVatDKBook.setN_TAX(YssD.subD(nTaxBal, newVatDKBook.getN_TAX_LAST()));
			}else {
				BigDecimal nTaxBal = BigDecimal.ZERO;
				if (VocabularyConsts.GENE_TAX_ALGO
						.equals(taxAlgo)) {
					nTaxBal = YssD
							.roundD(
									(YssD.mulD(
											YssD.divD(
													newVatDKBook
															.getN_INTEREST_BAL(),
													YssD.addD(
															BigDecimal.ONE,
															taxRateDecimal)),
											taxRateDecimal)),
									point);
				} else {
					nTaxBal = YssD.roundD(
							(YssD.mulD(
									(YssD
											.roundD(YssD.divD(
													newVatDKBook
															.getN_INTEREST_BAL(),
													YssD.addD(
															BigDecimal.ONE,
															taxRateDecimal)),
													2)),
									taxRateDecimal)), point);
				}
				newVatDKBook.setN_TAX_BAL(nTaxBal);
				newVatDKBook.setN_TAX(YssD.subD(nTaxBal, newVatDKBook.getN_TAX_LAST()));
			}				
		} else {
			// Rows that are not DK always use the looked-up rate. The NotTaxBusiness list is not
			// consulted.
			BigDecimal nTaxBal = BigDecimal.ZERO;
			if (VocabularyConsts.GENE_TAX_ALGO
					.equals(taxAlgo)) {
				nTaxBal = YssD
						.roundD(
								(YssD.mulD(
										YssD.divD(
												newVatDKBook
														.getN_INTEREST_BAL(),
												YssD.addD(
														BigDecimal.ONE,
														taxRateDecimal)),
										taxRateDecimal)),
								point);
			} else {
				nTaxBal = YssD.roundD(
						(YssD.mulD(
								(YssD
										.roundD(YssD.divD(
												newVatDKBook
														.getN_INTEREST_BAL(),
												YssD.addD(
														BigDecimal.ONE,
														taxRateDecimal)),
												2)),
								taxRateDecimal)), point);
			}
			newVatDKBook.setN_TAX_BAL(nTaxBal);
			newVatDKBook.setN_TAX(YssD.subD(nTaxBal, newVatDKBook.getN_TAX_LAST()));
		}
		// The collection mode is taken from the first source that has a value: the security code
		// setting, then the variety setting, then the plan details. A non-empty mode that is
		// neither M_TAX nor Y_TAX leaves the KM fields and C_TAX_WAY unchanged.
		if (zzsmxSecMap.containsKey(newVatDKBook.getC_SEC_CODE())
				&& !StringUtil.IsNullOrEmpty(zzsmxSecMap.get(newVatDKBook.getC_SEC_CODE()).getC_DV_YS_MODE_DK())) {				
			String secTaxWay = zzsmxSecMap.get(newVatDKBook.getC_SEC_CODE()).getC_DV_YS_MODE_DK();
			// M_TAX clears the KM balance, the value and the previous KM balance. After that
			// nothing carries into the next period.
			if (secTaxWay.equals(VocabularyConsts.M_TAX)) {
				newVatDKBook.setN_KM_BAL(new BigDecimal(0));
				newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
				newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
				newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
			} else if (secTaxWay.equals(VocabularyConsts.Y_TAX)) {
				// Y_TAX mirrors the tax balance into N_KM_BAL. N_VAL_MONEY is then the increase
				// over N_KMBAL_LAST.
				newVatDKBook.setN_KM_BAL(newVatDKBook
						.getN_TAX_BAL());
				newVatDKBook.setN_VAL_MONEY(YssD.subD(
						newVatDKBook.getN_KM_BAL(),
						newVatDKBook.getN_KMBAL_LAST()));
				newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
			}
		
		} else if (zzsmxSecVarMap.containsKey(
				newVatDKBook.getC_SEC_VAR_CODE())
				&& !StringUtil.IsNullOrEmpty(zzsmxSecVarMap.get(newVatDKBook.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_DK())) {
				
			String secTaxWay = zzsmxSecVarMap.get(newVatDKBook.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_DK();
			if (secTaxWay.equals(VocabularyConsts.M_TAX)) {
				newVatDKBook.setN_KM_BAL(new BigDecimal(0));
				newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
				newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
				newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
			} else if (secTaxWay.equals(VocabularyConsts.Y_TAX)) {
				newVatDKBook.setN_KM_BAL(newVatDKBook
						.getN_TAX_BAL());
				newVatDKBook.setN_VAL_MONEY(YssD.subD(
						newVatDKBook.getN_KM_BAL(),
						newVatDKBook.getN_KMBAL_LAST()));
				newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
			}
		}else if (!StringUtil.IsNullOrEmptyT(
				interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))
				&& VocabularyConsts.INTEREST_LXDZ.equals(
						interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))) {

			
			// Only DK rows read the plan details under the variety-only key. Any other row in an
			// INTEREST_LXDZ variety falls to Y_TAX.
			if (!StringUtil.IsNullOrEmptyT(income.getTaxType())
					&& VocabularyConsts.DK.equals(income.getTaxType())
					&& !StringUtil.IsNullOrEmptyT(interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))
					&& VocabularyConsts.INTEREST_LXDZ.equals(interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))) {

				
				// A relation detail counts only when its Ysmode is non-empty. Any Ysmode other
				// than M_TAX is treated as Y_TAX.
				if (!StringUtil.IsNullOrEmptyT(newVatDKBook.getC_IDEN_RELA()) && vatDetailMap.containsKey(newVatDKBook.getC_IDEN_RELA())
						&& vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()) != null &&
						!StringUtil.IsNullOrEmptyT(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getYsmode())) {
					if (VocabularyConsts.M_TAX.equals(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getYsmode())){
						newVatDKBook.setN_KM_BAL(new BigDecimal(0));
						newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
						newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
						newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
					}else {
						newVatDKBook.setN_KM_BAL(newVatDKBook
								.getN_TAX_BAL());
						newVatDKBook.setN_VAL_MONEY(YssD.subD(
								newVatDKBook.getN_KM_BAL(),
								newVatDKBook.getN_KMBAL_LAST()));
						newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
					}
				} else if (vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()) != null && vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()).get(newVatDKBook.getC_SEC_VAR_CODE())!=null) {
					if (VocabularyConsts.M_TAX.equals(vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()).get(newVatDKBook.getC_SEC_VAR_CODE()).getYsmode())){
						newVatDKBook.setN_KM_BAL(new BigDecimal(0));
						newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
						newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
						newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
					}else {
						newVatDKBook.setN_KM_BAL(newVatDKBook
								.getN_TAX_BAL());
						newVatDKBook.setN_VAL_MONEY(YssD.subD(
								newVatDKBook.getN_KM_BAL(),
								newVatDKBook.getN_KMBAL_LAST()));
						newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
					}
				}else if (vatParaDetailMap.get(VocabularyConsts.ALL_MARKET) != null
						&& vatParaDetailMap.get(VocabularyConsts.ALL_MARKET)
								.get(newVatDKBook.getC_SEC_VAR_CODE()) != null) {
					if (VocabularyConsts.M_TAX.equals(vatParaDetailMap.get(VocabularyConsts.ALL_MARKET)
							.get(newVatDKBook.getC_SEC_VAR_CODE()).getYsmode())){
						newVatDKBook.setN_KM_BAL(new BigDecimal(0));
						newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
						newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
						newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
					}else {
						newVatDKBook.setN_KM_BAL(newVatDKBook
								.getN_TAX_BAL());
						newVatDKBook.setN_VAL_MONEY(YssD.subD(
								newVatDKBook.getN_KM_BAL(),
								newVatDKBook.getN_KMBAL_LAST()));
						newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
					}
				}else {
					newVatDKBook
							.setN_KM_BAL(newVatDKBook
									.getN_TAX_BAL());
					newVatDKBook.setN_VAL_MONEY(YssD.subD(
							newVatDKBook.getN_KM_BAL(),
							newVatDKBook.getN_KMBAL_LAST()));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
				}
				
			} else {
				newVatDKBook
						.setN_KM_BAL(newVatDKBook
								.getN_TAX_BAL());
				newVatDKBook.setN_VAL_MONEY(YssD.subD(
						newVatDKBook.getN_KM_BAL(),
						newVatDKBook.getN_KMBAL_LAST()));
				newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
			}
		} else {

			// Plan details are looked up under variety + splitMark + tax basis, matching the keys
			// used for the rate above. A null variety code becomes the text "null" in the
			// StringBuilder key.
			if ((!StringUtil.IsNullOrEmptyT(newVatDKBook.getC_IDEN_RELA())) && vatDetailMap.containsKey(newVatDKBook.getC_IDEN_RELA())
					&& vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()) != null 
					&& !StringUtil.IsNullOrEmptyT(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getYsmode())) {
				if (VocabularyConsts.M_TAX.equals(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getYsmode())){
					newVatDKBook.setN_KM_BAL(new BigDecimal(0));
					newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
					newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
				}else {
					newVatDKBook.setN_KM_BAL(newVatDKBook
							.getN_TAX_BAL());
					newVatDKBook.setN_VAL_MONEY(YssD.subD(
							newVatDKBook.getN_KM_BAL(),
							newVatDKBook.getN_KMBAL_LAST()));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
				}
			} else if (vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()) != null && vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()).get(new StringBuilder(String.valueOf(newVatDKBook.getC_SEC_VAR_CODE()))
					.append(VocabularyConsts.splitMark).append(newVatDKBook.getC_TAX_BASIC()).toString())!=null) {
				if (VocabularyConsts.M_TAX.equals(vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()).get(new StringBuilder(String.valueOf(newVatDKBook.getC_SEC_VAR_CODE()))
						.append(VocabularyConsts.splitMark).append(newVatDKBook.getC_TAX_BASIC()).toString()).getYsmode())){
					newVatDKBook.setN_KM_BAL(new BigDecimal(0));
					newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
					newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
				}else {
					newVatDKBook.setN_KM_BAL(newVatDKBook
							.getN_TAX_BAL());
					newVatDKBook.setN_VAL_MONEY(YssD.subD(
							newVatDKBook.getN_KM_BAL(),
							newVatDKBook.getN_KMBAL_LAST()));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
				}
			}else if (vatParaDetailMap.get(VocabularyConsts.ALL_MARKET) != null
					&& vatParaDetailMap.get(VocabularyConsts.ALL_MARKET)
							.get(newVatDKBook.getC_SEC_VAR_CODE()+ VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()) != null) {
				if (VocabularyConsts.M_TAX.equals(vatParaDetailMap.get(VocabularyConsts.ALL_MARKET)
						.get(newVatDKBook.getC_SEC_VAR_CODE()+ VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()).getYsmode())){
					newVatDKBook.setN_KM_BAL(new BigDecimal(0));
					newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
					newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
				}else {
					newVatDKBook.setN_KM_BAL(newVatDKBook
							.getN_TAX_BAL());
					newVatDKBook.setN_VAL_MONEY(YssD.subD(
							newVatDKBook.getN_KM_BAL(),
							newVatDKBook.getN_KMBAL_LAST()));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
				}
			}else {
				newVatDKBook
						.setN_KM_BAL(newVatDKBook
								.getN_TAX_BAL());
				newVatDKBook.setN_VAL_MONEY(YssD.subD(
						newVatDKBook.getN_KM_BAL(),
						newVatDKBook.getN_KMBAL_LAST()));
				newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
			}

		}
					
	}

	/**
	 * Market code, then variety key (with or without tax basis), then the plan detail. ALL_MARKET
	 * holds entries that apply to every market. This map starts as null, so it must be filled
	 * before calcNewIncomeBook runs on a row that reaches the Ysmode lookup.
	 */
	private HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap = null;//存放VATPlanDeta中数据的集合
	/**
	 * Market code, then variety key, then a rate already in fraction form. No division by 100 is
	 * applied to these values.
	 */
	private HashMap<String, HashMap<String, BigDecimal>> dkTaxRateMap = new HashMap<String, HashMap<String, BigDecimal>>();
	/**
	 * Keyed by security code. This mapping takes precedence over zzsmxSecVarMap.
	 */
	private HashMap<String, CydqSetup> zzsmxSecMap = new HashMap<String, CydqSetup>();
	private HashMap<String, CydqSetup> zzsmxSecVarMap = new HashMap<String, CydqSetup>();
	/**
	 * Keyed by C_IDEN_RELA. TaxRate is a percentage and Ysmode is the collection mode.
	 */
	private HashMap<String,VATPlanDeta> vatDetailMap = new HashMap<String,VATPlanDeta>();
	
}
