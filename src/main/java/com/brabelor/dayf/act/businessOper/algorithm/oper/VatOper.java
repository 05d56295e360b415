/*
 * Derives VAT voucher settings for VAT and interest entities on one portfolio and accounting date.
 * getVatJRPzmb and incomeVoucher both find the portfolio's plan id, first by portfolio and date
 * and then by data code, and load the plan's general settings for one calculation mode (JR or DK).
 * incomeVoucher also calls getIncomeSecVar to map each security variety to its interest mode. It
 * then returns, per entity in input order, "CONFIRM", a string of account item names joined by
 * splitMark, or false. The setter methods stamp fee codes onto entity lists in place, and the two
 * isOtherFeeCode overloads test whether an entity counts as a non-VAT business code.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.dayf.act.businessOper.entity.JdbtEntity;
import com.brabelor.dayf.act.businessOper.entity.VatEntity;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.para.ab.portrelaplan.service.IPortRelaPlanService;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import com.brabelor.para.ao.vatPlan.service.IVATPlanService;
import com.brabelor.para.bi.secvar.service.ISecVarService;

import dataservice.comm.pojo.SecVar;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * VAT相关
 * 
 */
public class VatOper extends AbAlgorithmOper {
	
	public VatOper(String port, Date date){
		super(port,date);	
	}
	
	/**
	 * VAT计算方式凭证取转让
	 * @param vatEntities
	 * @return
	 */
	public List<Object> getVatJRPzmb(List<VatEntity> vatEntities){
		List<Object> results = new ArrayList<Object>();
		IPortRelaPlanService iPortRelaPlanService =(IPortRelaPlanService)YssServiceFactory
				.getInstance().createService(IPortRelaPlanService.class);
		String planRelaId=null;
		// The plan is first looked up by portfolio and accounting date, then by data code if none
		// is found.
		planRelaId = iPortRelaPlanService.queryPlanIdByPort(port,accDate);
		if(planRelaId == null){
			planRelaId = iPortRelaPlanService.queryPlanIdByDatCode(port);
			// The warning is logged whenever the date-based lookup fails, even when the data-code
			// fallback then finds a plan.
			VATUtils.addWarnLog(port, detailLog);
		}
		IVATPlanService iPlanService = (IVATPlanService)YssServiceFactory.getInstance().createService(IVATPlanService.class);
		// Element 0 of the returned array is the plan's general settings for the JR calculation
		// mode.
		Object[] objectsTransfer = iPlanService.queryPlanGeneAndDeta(planRelaId, VocabularyConsts.JR,accDate);
		VATPlanGene vParaGeneralTransferPojo = (VATPlanGene)objectsTransfer[0];
		// Each entity gets the same voucher template, so the result has one entry per input
		// entity, at the same index.
		for(VatEntity vatEntity:vatEntities){
			results.add(vParaGeneralTransferPojo.getVchTmp());
		}
		return results;
	}
	
	/**
	 * 得到vat计算方式利息品种对应的利息处理方式 map key为证券品种 value 为处理方式
	 * @return
	 */
	public HashMap<String,String> getIncomeSecVar(VATPlanGene vatPlanGene){
		// Builds a variety-to-interest-mode map in two passes so that a detail naming a specific
		// variety takes precedence over a detail naming its parent.
		HashMap<String,String> interestModeMap = new HashMap<String,String>();
		//证券品种
		List<VATPlanDeta> vaDetailPojos = vatPlanGene.getDetaList();
		// A plan without details gives an empty map, which makes every interest-mode lookup in
		// incomeVoucher return null.
		if (vaDetailPojos==null||vaDetailPojos.size()==0){
			return interestModeMap;
		}
		//key 父类 value list子类
		HashMap<String,List<String>> map = new HashMap<String,List<String>>();
		HashMap<String, List<SecVar>> secVarMap = null;
		//父类
		List<String> list = new ArrayList<String>();
		try{
			ISecVarService seVarService = (ISecVarService)YssServiceFactory.getInstance().createService(ISecVarService.class);
			secVarMap  = seVarService.querySecVar();
			List<String> existSecVarDetail = new ArrayList<String>();
			if(!secVarMap.isEmpty()){
				// Parent varieties are linked to children whose C_DA_CODE_P equals the parent's
				// C_DA_CODE. The map stores parent code to child codes, and list holds every
				// parent code.
				for(SecVar secVarP:secVarMap.get("Parent")){
					list.add(secVarP.getC_SEC_VAR_CODE());
					List<String> secVarList = new ArrayList<String>();
					for(SecVar secVar:secVarMap.get("Child")){
						if(secVarP.getC_DA_CODE().equals(secVar.getC_DA_CODE_P())){
							secVarList.add(secVar.getC_SEC_VAR_CODE());
						}
					}
					map.put(secVarP.getC_SEC_VAR_CODE(), secVarList);
				}
			}
			//先处理普通类型明细
			for(VATPlanDeta vatParaDetailPojo:vaDetailPojos){
				if(list.contains(vatParaDetailPojo.getTaxSecVar())){
					continue;
				}
				if(!StringUtil.IsNullOrEmptyT(vatParaDetailPojo.getInterestMode())){
					interestModeMap.put(vatParaDetailPojo.getTaxSecVar(), vatParaDetailPojo.getInterestMode());
				}
				else{
					interestModeMap.put(vatParaDetailPojo.getTaxSecVar(), vatPlanGene.getInterestMode());
				}
				existSecVarDetail.add(vatParaDetailPojo.getTaxSecVar());
			}
			//再处理父类型明细
			for(VATPlanDeta vatParaDetailPojo:vaDetailPojos){
				if(!list.contains(vatParaDetailPojo.getTaxSecVar())){
					continue;
				}
				for(String secVarStr:map.get(vatParaDetailPojo.getTaxSecVar())){
					// A child already set by its own detail keeps that mode. A child covered by
					// two parent details keeps whichever is processed last.
					if(existSecVarDetail.contains(secVarStr)){
						continue;
					}
					else{
						if(!StringUtil.IsNullOrEmptyT(vatParaDetailPojo.getInterestMode())){
							interestModeMap.put(secVarStr, vatParaDetailPojo.getInterestMode());
						}
						else{
							interestModeMap.put(secVarStr, vatPlanGene.getInterestMode());
						}
					}
				}
			}
		}
		catch (Exception e) {
			// Any failure is logged and the map built up to that point is returned, so a partial
			// map is possible.
			e.printStackTrace();
			logger.log("\r\n处理明细参数的查询出错！\r\n"+e.getMessage(), e);
		}
		
		return interestModeMap;
	}
	
	/**
	 * vat计算方式生成凭证
	 * @param vatEntities
	 * @return
	 */
	public List<Object> incomeVoucher(List<VatEntity> vatEntities){
		List<Object> results = new ArrayList<Object>();
		IPortRelaPlanService iPortRelaPlanService =(IPortRelaPlanService)YssServiceFactory
				.getInstance().createService(IPortRelaPlanService.class);
		String planRelaId=null;
		planRelaId = iPortRelaPlanService.queryPlanIdByPort(port,accDate);
		if(planRelaId == null){
			planRelaId = iPortRelaPlanService.queryPlanIdByDatCode(port);
		}
		// Unlike getVatJRPzmb, this warning is logged only when both lookups find no plan id.
		if(planRelaId == null){
			VATUtils.addWarnLog(port, detailLog);
		}
 		IVATPlanService iPlanService = (IVATPlanService)YssServiceFactory.getInstance().createService(IVATPlanService.class);
		//查询方案中计算方式为DK的参数
		Object[] objectsIncome = iPlanService.queryPlanGeneAndDeta(planRelaId, VocabularyConsts.DK,accDate);
		VATPlanGene incomeTransferPlan = (VATPlanGene)objectsIncome[0]; 
		//得到vat计算方式利息品种对应的利息处理方式
		HashMap<String,String> interestModeMapByVar = getIncomeSecVar(incomeTransferPlan);
		//Jzfreq为空则不做vat处理
		if (incomeTransferPlan.getJzfreq() == null){
			for (VatEntity vatEntity:vatEntities){
				results.add(false);
			}
			return results;
		}
		//凭证模板
		String voucherType = incomeTransferPlan.getVchTmp();
		//非增值税业务代码
		String otherFeeCodes = StringUtil.IsNullOrEmptyT(incomeTransferPlan.getNotTaxBusiness()) ? "" : incomeTransferPlan.getNotTaxBusiness().trim();
		
		// The branches are tested in order and the first match wins. Interest-mode rules are
		// checked before any voucher-template rule, so a CYQJ variety with tax type XXS_QDMC or
		// XXS_QDPX is confirmed whatever the template.
		for(VatEntity vatEntity:vatEntities){
			//债券计提类型为CYQJ的债券确认
			if(VocabularyConsts.INTEREST_CYQJ.equals(interestModeMapByVar.get(vatEntity.getSecVariety()))
					&&(VocabularyConsts.XXS_QDMC.equals(vatEntity.getTaxType())||VocabularyConsts.XXS_QDPX.equals(vatEntity.getTaxType()))){
				results.add("CONFIRM");
			}
			//债券计提类型为FXZQ且为XXS_QDPX的确认
			else if(VocabularyConsts.INTEREST_FXZQ.equals(interestModeMapByVar.get(vatEntity.getSecVariety()))
					&&VocabularyConsts.XXS_QDPX.equals(vatEntity.getTaxType())){
				results.add("CONFIRM");
			}
			//非息债券 且为XXS_QDMC的处理
			else if (VocabularyConsts.INTEREST_FXZQ.equals(interestModeMapByVar.get(vatEntity.getSecVariety())) 
					&& VocabularyConsts.XXS_QDMC.equals(vatEntity.getTaxType())){
				if(VocabularyConsts.DDHSSY.equals(voucherType)){
					results.add(AccountItems.ZZSF.name().concat(VocabularyConsts.splitMark));
				}else if (VocabularyConsts.DDHSJSJZ.equals(voucherType)) {
					results.add(AccountItems.TZSY_ZZS_CD.name().concat(VocabularyConsts.splitMark));
				}else {
					results.add(AccountItems.LXSR_ZQ.name().concat(VocabularyConsts.splitMark));
				}
			}else if(VocabularyConsts.DDHSSY.equals(voucherType)&&VocabularyConsts.XXS_QD.equals(vatEntity.getTaxType())){
				results.add(AccountItems.ZZSF.name().concat(VocabularyConsts.splitMark).concat(AccountItems.YFK_SF_ZQ_XXS.name()));
			}else if(VocabularyConsts.DDHSSY.equals(voucherType)&&VocabularyConsts.XXS_ZG.equals(vatEntity.getTaxType())){
				results.add(AccountItems.ZZSF.name().concat(VocabularyConsts.splitMark).concat(AccountItems.YFK_SF_ZQ_WSX_XXS.name()));
			}else if(VocabularyConsts.CJJSJZSY.equals(voucherType)&&(isOtherFeeCode(otherFeeCodes, vatEntity) || isOtherFeeCode(otherFeeCodes, vatEntity.getDesc()))){
				String cond = "";
				// The secCode checks run before the desc check. For example, secCode YSLX_ZRQ
				// gives "YSLX_ZRQ" + splitMark, and no match falls back to QTSR.
				if(AccountItems.YSLX_ZRQ.name().equals(vatEntity.getSecCode())){
					cond = AccountItems.YSLX_ZRQ.name().concat(VocabularyConsts.splitMark);
				}else if(AccountItems.YSLX_ZRZ.name().equals(vatEntity.getSecCode())){
					cond = AccountItems.YSLX_ZRZ.name().concat(VocabularyConsts.splitMark);
				}else if(AccountItems.YSLX_ZRT.name().equals(vatEntity.getSecCode())){
					cond = AccountItems.YSLX_ZRT.name().concat(VocabularyConsts.splitMark);
				}else if (AccountItems.YSLX_ZQ1.name().equals(vatEntity.getDesc())){
					cond = AccountItems.YSLX_ZQ1.name().concat(VocabularyConsts.splitMark);
				}else{
					cond = AccountItems.QTSR.name().concat(VocabularyConsts.splitMark);
				}
				// A tax type other than XXS_QD or XXS_ZG leaves the result ending in splitMark
				// with no second item.
				if(VocabularyConsts.XXS_QD.equals(vatEntity.getTaxType())){
					cond = cond.concat(AccountItems.YFK_SF_ZQ_XXS.name());
				}else if(VocabularyConsts.XXS_ZG.equals(vatEntity.getTaxType())){
					cond = cond.concat(AccountItems.YFK_SF_ZQ_WSX_XXS.name());
				}
				results.add(cond);
			}else if(VocabularyConsts.CJJSJZSY.equals(voucherType)&&VocabularyConsts.XXS_QD.equals(vatEntity.getTaxType())
					&&!isOtherFeeCode(otherFeeCodes, vatEntity)){
				results.add(AccountItems.LXSR_ZQ.name().concat(VocabularyConsts.splitMark).concat(AccountItems.YFK_SF_ZQ_XXS.name()));
			}else if(VocabularyConsts.CJJSJZSY.equals(voucherType)&&VocabularyConsts.XXS_ZG.equals(vatEntity.getTaxType())
					&&!isOtherFeeCode(otherFeeCodes, vatEntity)){
				results.add(AccountItems.LXSR_ZQ.name().concat(VocabularyConsts.splitMark).concat(AccountItems.YFK_SF_ZQ_WSX_XXS.name()));
			}else if(VocabularyConsts.DDHSJSJZ.equals(voucherType)&&(isOtherFeeCode(otherFeeCodes, vatEntity) || isOtherFeeCode(otherFeeCodes, vatEntity.getDesc()))){
				String cond = "";
				if(AccountItems.YSLX_ZRT.name().equals(vatEntity.getSecCode())){
					cond = AccountItems.ZRT_ZZS_CD.name().concat(VocabularyConsts.splitMark);
				}else if(AccountItems.YSLX_ZRZ.name().equals(vatEntity.getSecCode())){
					cond = AccountItems.ZRZ_ZZS_CD.name().concat(VocabularyConsts.splitMark);
				}else if(AccountItems.YSLX_ZQ1.name().equals(vatEntity.getDesc())){
					cond = AccountItems.TZSY_ZZS_CD.name().concat(VocabularyConsts.splitMark);
				}else if(AccountItems.YSLX_ZRQ.name().equals(vatEntity.getSecCode())){
					cond = AccountItems.ZRQ_ZZS_CD.name().concat(VocabularyConsts.splitMark);
				}else{
					cond = AccountItems.QTSR_ZZS_CD.name().concat(VocabularyConsts.splitMark);
				}
				if(VocabularyConsts.XXS_QD.equals(vatEntity.getTaxType())){
					cond = cond.concat(AccountItems.YFK_SF_ZQ_XXS.name());
				}else if(VocabularyConsts.XXS_ZG.equals(vatEntity.getTaxType())){
					cond = cond.concat(AccountItems.YFK_SF_ZQ_WSX_XXS.name());
				}
				results.add(cond);
			}else if(VocabularyConsts.DDHSJSJZ.equals(voucherType)&&VocabularyConsts.XXS_ZG.equals(vatEntity.getTaxType())
					&&!isOtherFeeCode(otherFeeCodes, vatEntity)){
				results.add(AccountItems.TZSY_ZZS_CD.name().concat(VocabularyConsts.splitMark).concat(AccountItems.YFK_SF_ZQ_WSX_XXS.name()));
			}else if(VocabularyConsts.DDHSJSJZ.equals(voucherType)&&VocabularyConsts.XXS_QD.equals(vatEntity.getTaxType())
					&&!isOtherFeeCode(otherFeeCodes, vatEntity)){
				results.add(AccountItems.TZSY_ZZS_CD.name().concat(VocabularyConsts.splitMark).concat(AccountItems.YFK_SF_ZQ_XXS.name()));
			}else {
				//其他情况返回false
				results.add(false);
			}
		}
		
		return results;
	}
	/**
	 * Every entity gets the fee code FeeConsts.ZZS_XX_LX, the list is changed in place, and the
	 * same list is returned.
	 */
	public List<JdbtEntity> setFeeCode(List<JdbtEntity> entityList) {
		for(JdbtEntity onePojo :entityList) {
			//赋入费用代码
			onePojo.setFeeCode(FeeConsts.ZZS_XX_LX);
		}
		return entityList;
	}
	
	/**
	 * 将科目代码也作为费用代码
	 * @param entityList
	 * @return
	 */
	public List<VatEntity> setOtherFeeCode(List<VatEntity> entityList) {
		// Each entity's fee code is set to its own secCode, in place.
		for(VatEntity onePojo :entityList) {
			//赋入费用代码
			onePojo.setFeeCode(onePojo.getSecCode());
		}
		return entityList;
	}
	/**
	 * 判断科目代码是否为非增值税业务代码
	 * @param otherFeeCodes 非增值税业务代码
	 * @param secCode 科目代码
	 * @return
	 */
	private boolean isOtherFeeCode(String otherFeeCodes,String secCode){
		// Matching is by substring, not by list item. For example, codes "YSLX_ZRQ,QTSR" match
		// "QTSR" and also any shorter code contained in either one. An empty value on either side
		// gives false.
		if(!StringUtil.IsNullOrEmptyT(otherFeeCodes)&&!StringUtil.IsNullOrEmptyT(secCode)){
			if(otherFeeCodes.contains(secCode)){
				return true;
			}
		}
		return false;
	}
	/**
	 * 判断vat实体是否按非增值税业务处理
	 * @param otherFeeCodes  非增值税业务代码
	 * @param vatEntity  vat实体
	 * @return
	 */
	private boolean isOtherFeeCode(String otherFeeCodes,VatEntity vatEntity){
		// Uses the same substring test on secCode. It also counts an entity as non-VAT when
		// DtaCode is ZRT and secCode is YSLX_ZRQ or YSLX_ZRZ, even if no non-VAT codes are
		// configured.
		if(!StringUtil.IsNullOrEmptyT(otherFeeCodes)
				&&!StringUtil.IsNullOrEmptyT(vatEntity.getSecCode())){
			//非增值税业务明细判断
			if(otherFeeCodes.contains(vatEntity.getSecCode())){
				return true;
			}
		}
		//DtaCode为ZRT且科目为YSLX_ZRQ或YSLX_ZRZ
		if ("ZRT".equals(vatEntity.getDtaCode())
				&&(AccountItems.YSLX_ZRQ.name().equals(vatEntity.getSecCode())
						|| AccountItems.YSLX_ZRZ.name().equals(vatEntity.getSecCode()))){
			return true;
		}
		return false;
	}
}
