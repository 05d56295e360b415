/*
 * Turns the day's ETF CNSS settlement trades for one portfolio and accounting date into accounting
 * vouchers. The main entry point runs a fixed sequence of passes: cash substitution, redemption
 * must-cash substitution, cash difference, refund/supplement, then purchase and redemption
 * settlement money. Each pass queries trades through the DAO and builds a two-record voucher per
 * trade: an HBZJ record plus a counterpart clearing-item record, both for the same amount in
 * opposite directions. All passes share the inherited maxVoucherNum counter, so vouchers are
 * numbered consecutively across passes. setDbConn must be called before businessOper so the DAO
 * and the voucher inserts use one connection.
 */
package com.brabelor.dayf.act.businessOper.oper.cnss;

import com.brabelor.data.ac.etfchildtrade.pojo.EtfChildTrade;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.cfg.cfgBean.AccountTypes;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.dayf.actProvider.actParams.CashAccountHandler;
import com.brabelor.dayf.actProvider.actParams.SecurityHandler;
import com.brabelor.dayf.actProvider.actParams.TdSettDaysHandler;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.uco.support.comm.pojo.TdSettCa;
import com.brabelor.uco.support.comm.pojo.TdSettDays;

import dataservice.comm.pojo.SecBase;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Voucher builder for the CNSS account type; the port and date are handed to the base class, whose
 * inherited fields (port, accDate, actParams, actKmConfigList, maxVoucherNum) every method here
 * reads.
 */
public class EtfCnssSettleBusinessOper extends AbEntityOper {

	/**
	 * Created in the constructor but has no connection until setDbConn runs, so every query method
	 * depends on setDbConn being called first.
	 */
	private EtfCnssDAO cnssDAO = null;
	
	public EtfCnssSettleBusinessOper(String port,Date inDate){
		super(port,inDate);
		this.cnssDAO = new EtfCnssDAO();
	}

	/**
	 * Passes the same connection to the DAO so trade queries and voucher inserts run against one
	 * connection.
	 */
	@Override
	public void setDbConn(Connection inDbConn) {
		super.setDbConn(inDbConn);
		this.cnssDAO.setDbConn(inDbConn);
	}

	@Override
	public int businessOper(int maxVoucherNumber) throws Exception {
		// Seeds the counter with the caller's highest number; every voucher pre-increments it, so
		// passing 10 and producing three vouchers returns 13.
		this.maxVoucherNum = maxVoucherNumber;
		this.purchaseMoneyReplSettleVoucher();
		this.redeemMoneyReplSettleVoucher();
		this.redeemMustMoneyReplSettleVoucher();
		this.cashDiffSettleVoucher();
		String fbjzMode =
			this.actParams.actSummaryParams.get(VocabularyConsts.LJ_YS_006);
		String isJsrcl = this.actParams.actSummaryParams.get("AO_JJ_ETF_TBKCLRQ");
		// When LJ_YS_006 equals JIA, refund/supplement money goes through the generic
		// settleMoneyVoucher path with CNSS_TBK; otherwise it goes through the per-trade
		// linked-fund path, which splits purchase and redemption and skips zero amounts.
		if(fbjzMode != null && fbjzMode.equals(VocabularyConsts.JIA))
			this.settleMoneyVoucher(TradeMarksConsts.CNSS_TBK,isJsrcl);
		else
			this.ljjjRtnSupplyMoneySettleVoucher();
		// 申购基金清算款结转
		this.settleMoneyVoucher(TradeMarksConsts.CNSS_SG,isJsrcl);
		// 赎回基金清算款结转
		this.settleMoneyVoucher(TradeMarksConsts.CNSS_SH,isJsrcl);
		
		return this.maxVoucherNum;
	}
	
	/**
	 * 申购/赎回基金清算款结转
	 * @param dtCode
	 * @param isJsrcl
	 * @throws Exception
	 */
	private void settleMoneyVoucher(String dtCode,String isJsrcl)throws Exception{
		// Loads the main trades for this port, date and trade code; a null or empty result
		// produces no vouchers.
		List<EtfMainTrade> mainTrade = this.cnssDAO.
			queryEtfCnssSettleMainTrade(this.port, 
					this.accDate,
					dtCode, 
					false);
		if(mainTrade == null || mainTrade.isEmpty())
			return ;
			
		for(EtfMainTrade etfMainTrade: mainTrade){
			List<RecordPojo> records = new ArrayList<RecordPojo>();
			// Each trade gets its own entity, tagged with its own trade code as a keyword and with
			// a sell mode that treats every code other than CNSS_SG, including CNSS_TBK, as
			// redemption.
			AccountingEntity accEntity = CnssPojoConstructor.
				createAccEntity(etfMainTrade, this.accDate, AccountTypes.
						CNSS.name());
			KeyWordBean dtCodeBean = new KeyWordBean();
			dtCodeBean.putKeyWord("C_DT_CODE", etfMainTrade.getC_DT_CODE());
			accEntity.setActKeyWords(dtCodeBean);
			// 根据交易代码确定申赎方式
			accEntity.setSellMode(dtCode.equals(TradeMarksConsts.CNSS_SG)
					? TradeMarksConsts.ETFXS_SG : TradeMarksConsts.ETFXS_SH);
			// CNSS_TBK uses the three-argument summary form; the other codes also pass the raw
			// trade-date string.
			String summary = "";
			if(dtCode.equals(TradeMarksConsts.CNSS_TBK))
				summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()), etfMainTrade.getC_SEC_CODE(), "退补款证券清算款结转");
			else
				summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
						etfMainTrade.getD_TRADE(), etfMainTrade.getC_SEC_CODE(), "申赎证券清算款结转");
			
			// Direction is a signed int so the counterpart can simply negate it: for CNSS_TBK HBZJ
			// gets 1 and the counterpart -1; for purchase and redemption HBZJ gets -1 and the
			// counterpart 1.
			int hbzjWay = dtCode.equals(TradeMarksConsts.CNSS_TBK) ? 1:-1;
			// Original and portfolio amounts are both N_SETT_MONEY_DUE, so no exchange-rate
			// conversion is applied here.
			RecordPojo hbzjRecord = VoucherHelper.createRecord(accEntity, 
					AccountItems.HBZJ.name(), 
					0.0, 
					YssFun.toDouble(etfMainTrade.getN_SETT_MONEY_DUE()), 
					YssFun.toDouble(etfMainTrade.getN_SETT_MONEY_DUE()), 
					hbzjWay, 
					summary);
		
			RecordPojo zqqskRecord = null;
			
			// TZSY_HLSR is chosen only for CNSS_TBK when AO_JJ_ETF_TBKCLRQ equals ZHEN; other
			// CNSS_TBK trades use ZQQSK_YTTD, and purchase/redemption use ZQQSK.
			if(isJsrcl!=null && VocabularyConsts.ZHEN.equals(isJsrcl)&& TradeMarksConsts.CNSS_TBK.equals(dtCode)){
				zqqskRecord = VoucherHelper.createRecord(accEntity, 
						AccountItems.TZSY_HLSR.name(), 
						0.0, 
						YssFun.toDouble(etfMainTrade.getN_SETT_MONEY_DUE()), 
						YssFun.toDouble(etfMainTrade.getN_SETT_MONEY_DUE()), 
						-hbzjWay, 
						summary);
				}else{
				zqqskRecord = VoucherHelper.createRecord(accEntity, 
				dtCode.equals(TradeMarksConsts.CNSS_TBK) ? AccountItems.ZQQSK_YTTD.name() : AccountItems.ZQQSK.name(), 
				0.0, 
				YssFun.toDouble(etfMainTrade.getN_SETT_MONEY_DUE()), 
				YssFun.toDouble(etfMainTrade.getN_SETT_MONEY_DUE()), 
				-hbzjWay, 
				summary);
			}
			// For portfolios in CLS_LJ this replaces whatever counterpart was chosen above,
			// including TZSY_HLSR; CNSS_TBK then uses ZQQSK_YSTB and the other codes use ZQQSK.
			if(ActUtil.isBelongTo(this.port, VocabularyConsts.CLS_LJ)){
				zqqskRecord = VoucherHelper.createRecord(accEntity,
						dtCode.equals(TradeMarksConsts.CNSS_TBK) ? AccountItems.
						ZQQSK_YSTB.name() : AccountItems.ZQQSK.name(), 
						0.0, 
						YssFun.toDouble(etfMainTrade.getN_SETT_MONEY_DUE()),
						YssFun.toDouble(etfMainTrade.getN_SETT_MONEY_DUE()), 
						-hbzjWay, 
						summary);
			}
			records.add(hbzjRecord);
			records.add(zqqskRecord);
			// Incremented before the insert, so each voucher takes the next number after the last
			// one used.
			this.maxVoucherNum ++;
			VoucherHelper.createAndInsertVoucher(this.getDbConn(),
					this.port,
					this.accDate,
					this.maxVoucherNum,
					BusinessCodes.JYJS_ZQJS.name(),
					AccountTypes.CNSS.name(),
					records,
					this.actParams.actLevel,
					this.actKmConfigList);
		}
	}
	
	/**
	 * 联接基金证券清算款的结转
	 * 申购、赎回分开结转
	 * @throws Exception
	 */
	private void ljjjZqqskSettleVoucher() throws Exception{
		// Purchase and redemption trades are fetched separately so that each voucher carries its
		// own trade mode; a null list is skipped.
		List<EtfMainTrade> purchaseMainTrade = this.cnssDAO.
			queryEtfCnssSettleMainTrade(this.port, 
					this.accDate, 
					TradeMarksConsts.CNSS_SG, 
					false);
		List<EtfMainTrade> redeemMainTrade = this.cnssDAO.
			queryEtfCnssSettleMainTrade(this.port, 
					this.accDate, 
					TradeMarksConsts.CNSS_SH, 
					false);
		// 申赎分别结转证券清算款
		if(purchaseMainTrade != null){
			for(EtfMainTrade mainTrade:purchaseMainTrade)
				this.ljjjZqqskSettleVoucher(mainTrade,
						TradeMarksConsts.CNSS_SG);
		}
		if(redeemMainTrade != null){
			for(EtfMainTrade mainTrade:redeemMainTrade)
				this.ljjjZqqskSettleVoucher(mainTrade, 
						TradeMarksConsts.CNSS_SH);
		}
	}
	
	private void ljjjZqqskSettleVoucher(EtfMainTrade mainTrade, 
			String tradeMode) throws Exception {
		// Amounts here come only from the trade's fee list, so a trade without fees produces
		// nothing.
		if(mainTrade == null || mainTrade.getTradeFee() == null)
			return ;
		AccountingEntity accEntity = CnssPojoConstructor.
			createAccEntity(mainTrade, 
					this.accDate, 
					AccountTypes.CNSS.name());
		RecordPojo zqqskRecord = null;
		RecordPojo hbzjRecord = null;
		List<RecordPojo> records = null;
		String summary = VoucherHelper.buildSummary(this.accDate, "申赎证券清算款结转");
		
		// When AO_JJ_ETF_GHF equals ZHEN, the DAO returns fee totals keyed by market and each
		// market gets its own voucher; otherwise all fees are summed into one voucher.
		if(this.actParams != null && 
				this.actParams.actSummaryParams != null &&
				VocabularyConsts.ZHEN.equals(
						this.actParams.actSummaryParams.get("AO_JJ_ETF_GHF"))){
			// 参数启用时按市场分开结转
			Map<String,Double> queryEtfCnssSkepFee = this.cnssDAO.
				queryEtfCnssSkepFee(mainTrade, 
						this.accDate, 
						tradeMode, 
						true, 
						false); 
			// An empty map yields no vouchers for this trade.
			for(Map.Entry<String, Double> entry:queryEtfCnssSkepFee.entrySet()){
				zqqskRecord = new RecordPojo();
				hbzjRecord = new RecordPojo();
				double origMoney = 0;
				double portMoney = 0;
				AccountingEntity accEntityTemp = new AccountingEntity();
				origMoney = entry.getValue();
				// Converts with the trade's C_DC_CODE as the currency key into the rate
				// expressions.
				portMoney = this.calcPortMoney(origMoney, mainTrade.getC_DC_CODE());
				// Clones the entity so setting the market for one entry does not change the shared
				// entity used by later entries.
				accEntityTemp = (AccountingEntity)accEntity.clone();
				accEntityTemp.setMarket(entry.getKey());
				// ZQQSK goes on the N_WAY_J side and HBZJ on N_WAY_D, with the same original and
				// converted amounts.
				zqqskRecord = VoucherHelper.createRecord(accEntityTemp, 
						AccountItems.ZQQSK.name(), 
						0, 
						origMoney, 
						portMoney, 
						VocabularyConsts.N_WAY_J, 
						summary);
				hbzjRecord = VoucherHelper.createRecord(accEntityTemp, 
						AccountItems.HBZJ.name(), 
						0, 
						origMoney, 
						portMoney, 
						VocabularyConsts.N_WAY_D, 
						summary);
				records = new ArrayList<RecordPojo>();
				records.add(zqqskRecord);
				records.add(hbzjRecord);
				this.maxVoucherNum ++;
				// 生成凭证
				VoucherHelper.createAndInsertVoucher(this.getDbConn(), 
						this.port, 
						this.accDate, 
						this.maxVoucherNum, 
						BusinessCodes.JYJS_ZQJS.name(), 
						AccountTypes.CNSS.name(), 
						records, 
						this.actParams.actLevel, 
						this.actKmConfigList);
			}	
			
		}else{
			// 汇总费用金额，应付佣金冲减
			double origMoney = 0;
			double portMoney = 0;
			// YFL_YJ fees reduce the total and all other fees add to it; for example, fees of 100
			// and 20 plus a YFL_YJ fee of 30 give 90.
			for(IvtTradeFee fee:mainTrade.getTradeFee()){
				String feeCode = fee.getC_FEE_CODE();
				double feeMoney = YssFun.toDouble(fee.getN_FEE_MONEY());
				if(feeCode.equals(FeeConsts.YFL_YJ)){
					origMoney = YssD.sub(origMoney, feeMoney);
					continue;
				}
				origMoney = YssD.add(origMoney, feeMoney);
			}
			// The summed total is converted once, after the loop, rather than per fee.
			portMoney = this.calcPortMoney(origMoney, mainTrade.getC_DC_CODE());
			zqqskRecord = VoucherHelper.createRecord(accEntity, 
					AccountItems.ZQQSK.name(), 
					0, 
					origMoney, 
					portMoney, 
					VocabularyConsts.N_WAY_J, 
					summary);
			hbzjRecord = VoucherHelper.createRecord(accEntity, 
					AccountItems.HBZJ.name(), 
					0, 
					origMoney, 
					portMoney, 
					VocabularyConsts.N_WAY_D, 
					summary);
			records = new ArrayList<RecordPojo>();
			records.add(zqqskRecord);
			records.add(hbzjRecord);
			this.maxVoucherNum ++;
			// 生成凭证
			VoucherHelper.createAndInsertVoucher(this.getDbConn(), 
					this.port, 
					this.accDate, 
					this.maxVoucherNum, 
					BusinessCodes.JYJS_ZQJS.name(), 
					AccountTypes.CNSS.name(), 
					records, 
					this.actParams.actLevel, 
					this.actKmConfigList);		
		}		
		
	}

	/**
	 * 申购现金替代的结转
	 * @throws Exception
	 */
	private void purchaseMoneyReplSettleVoucher() throws Exception{
		// 申购替代的结转
		List<EtfChildTrade> purchaseMoneyReplTrade = this.cnssDAO
			.queryEtfCnssSettleChildTrade(this.port, 
					this.accDate, 
					TradeMarksConsts.CNSS_SGTD);
		// The plain purchase substitution and its refundable (KS) part both post the substitution
		// item on N_WAY_J; the helper gives HBZJ the opposite direction.
		this.moneyReplSettleVoucher(purchaseMoneyReplTrade, VocabularyConsts.N_WAY_J);
		// 申购可退部分结转
		List<EtfChildTrade> purchaseMoneyReplTradeKs = this.cnssDAO
			.queryEtfCnssSettleChildTrade(this.port, 
					this.accDate, 
					TradeMarksConsts.CNSS_SGTD_KS);
		this.moneyReplSettleVoucher(purchaseMoneyReplTradeKs, VocabularyConsts.N_WAY_J);
	}
	
	/**
	 * 赎回现金替代的结转
	 * @throws Exception
	 */
	private void redeemMoneyReplSettleVoucher() throws Exception{
		List<EtfChildTrade> redeemMoneyReplTrade = this.cnssDAO
			.queryEtfCnssSettleChildTrade(this.port, 
					this.accDate, 
					TradeMarksConsts.CNSS_SHTD);
		// Redemption mirrors purchase and posts the substitution item on N_WAY_D.
		this.moneyReplSettleVoucher(redeemMoneyReplTrade, VocabularyConsts.N_WAY_D);
		List<EtfChildTrade> redeemMoneyReplTradeKs = this.cnssDAO
			.queryEtfCnssSettleChildTrade(this.port, 
					this.accDate, 
					TradeMarksConsts.CNSS_SHTD_KS);
		this.moneyReplSettleVoucher(redeemMoneyReplTradeKs, VocabularyConsts.N_WAY_D);
	}
	
	/**
	 * 赎回必须现金替代的证券清算款结转
	 * @throws Exception
	 */
	private void redeemMustMoneyReplSettleVoucher() throws Exception{
		// Uses the CNSS_SHTD code against main trades rather than child trades, taking the amount
		// from N_SETT_MONEY_DUE instead of N_TD_MONEY.
		List<EtfMainTrade> redeemMustMoneyReplTrade = this.cnssDAO
			.queryEtfCnssSettleMainTrade(this.port,
					this.accDate,
					TradeMarksConsts.CNSS_SHTD,
					false);
		if(redeemMustMoneyReplTrade != null && !redeemMustMoneyReplTrade.isEmpty()){
			int size = redeemMustMoneyReplTrade.size();
			EtfMainTrade eachMoneyReplTrade = null;
			for(int i=0; i<size; i++){
				eachMoneyReplTrade = redeemMustMoneyReplTrade.get(i);
				AccountingEntity accEntity = CnssPojoConstructor.
					createAccEntity(eachMoneyReplTrade, 
							this.accDate, 
							AccountTypes.CNSS.name());
				double origMoney = YssFun.toDouble(eachMoneyReplTrade.
						getN_SETT_MONEY_DUE());
				String summary = VoucherHelper.
					buildSummary(YssFun.toDate(eachMoneyReplTrade.
							getD_TRADE()), 
							eachMoneyReplTrade.getC_SEC_CODE(),
							"赎回必须现金替代结转");	
				// 依据参数设置确定科目
				RecordPojo moneyReplRecord = null;
				accEntity.setSellMode(TradeMarksConsts.ETFXS_SH);
				// When LJ_YS_SHPZMB equals LY_YS_SHPZMB_YS the counterpart is ZQQSK_YSTB,
				// otherwise ZQQSK_XJTD; in both cases the counterpart is N_WAY_D and HBZJ is
				// N_WAY_J.
				if((actParams.actSummaryParams.get("LJ_YS_SHPZMB") !=null) &&
						actParams.actSummaryParams.get(
								"LJ_YS_SHPZMB").equals(
										VocabularyConsts.LY_YS_SHPZMB_YS)){
					moneyReplRecord = VoucherHelper.createRecord(accEntity, 
							AccountItems.ZQQSK_YSTB.name(), 
							0, 
							origMoney, 
							origMoney, 
							VocabularyConsts.N_WAY_D, 
							summary);
				}else{
					moneyReplRecord = VoucherHelper.createRecord(accEntity, 
							AccountItems.ZQQSK_XJTD.name(), 
							0, 
							origMoney, 
							origMoney, 
							VocabularyConsts.N_WAY_D, 
							summary);
				}
				RecordPojo hbzjRecord = VoucherHelper.createRecord(accEntity, 
						AccountItems.HBZJ.name(), 
						0, 
						origMoney, 
						origMoney, 
						VocabularyConsts.N_WAY_J, 
						summary);
				// Numbered just before its insert, like every other voucher in this class.
				this.maxVoucherNum ++;
				List<RecordPojo> records = new ArrayList<RecordPojo>();
				records.add(moneyReplRecord);
				records.add(hbzjRecord);
				VoucherHelper.createAndInsertVoucher(this.getDbConn(), 
						this.port, 
						this.accDate, 
						this.maxVoucherNum, 
						BusinessCodes.JYJS_ZQJS.name(), 
						AccountTypes.CNSS.name(), 
						records, 
						this.actParams.actLevel,
						this.actKmConfigList);
				
			}
		}
	}
	
	/**
	 * 申赎现金替代结转
	 * @param moneyReplTrade
	 * @param moneyReplWay
	 * @throws Exception
	 */
	private void moneyReplSettleVoucher(List<EtfChildTrade> moneyReplTrade, 
			int moneyReplWay) throws Exception{
		// A null or empty list produces no vouchers, so the callers can pass DAO results without
		// checking them.
		if( moneyReplTrade == null || moneyReplTrade.isEmpty())
			return ;
		// Security base data for every security code in the batch is loaded in one query and
		// passed to the entity builder.
		List<String> secList = this.cnssDAO.extractSecCodes(moneyReplTrade);
		Etf etf = null;
		HashMap<String, SecBase> secMap = null;
		secMap = SecurityHandler.getInstance().querySecurity(this.getDbConn(), secList);
	    String mappingPort = this.actParams.actSummaryParams.get("LJ_YS_001");
		EtfParamDAO paramDAO = new EtfParamDAO();
		paramDAO.setDbConn(this.getDbConn());
		if(mappingPort != null ||
				!" ".equals(mappingPort)){
			etf = paramDAO.queryEtfSetting(mappingPort, this.accDate);
		}
		// When the mapped ETF is an XSHE ETF_2, the security map is reloaded restricted to XSHE
		// and replaces the first lookup.
		if (etf!= null && etf.getC_MKT_CODE().equals("XSHE") &&
				etf.getC_ETF_TYPE().equals("ETF_2")) {
			
			secMap = SecurityHandler.getInstance().querySecurityByMKT(
					this.getDbConn(), secList, "XSHE");
		}
		// The entity list is read by index next to the trade list, so it must have the same size
		// and order; a null entry skips that trade.
		List<AccountingEntity> accEntityList = 
			CnssPojoConstructor.createAccEntity(moneyReplTrade, 
					secMap, 
					this.accDate, 
					AccountTypes.CNSS.name());
		String cury = ActUtil.getPortCury(this.port);
		
		int size = moneyReplTrade.size();
		EtfChildTrade eachMoneyReplTrade = null;
		for(int i=0; i<size; i++){
			eachMoneyReplTrade = moneyReplTrade.get(i);
			AccountingEntity accEntity = accEntityList.get(i);
			
			if(accEntity == null)
				continue;
			// 参数为预托退补款时，上交所ETF_5类证券不在此结转
			SecBase secInfo = ActUtil.getSecBase(accEntity.getSecCode());
			// The skip check reads security data by the entity's security code through ActUtil,
			// not from secMap; when that lookup returns null the trade is not skipped.
			String paraValue = this.actParams.actSummaryParams.get("AO_JJ_ETF_004");
			if(("ETF_HJ_XJTD_YTTBK".equals(paraValue) 
					&& secInfo != null 
					&& "XSHG".equals(secInfo.getC_MKT_CODE())
					&& "ETF_5".equals(secInfo.getC_ETF_TYPE())))
				continue;	
			
			// 币种取组合的币种
			accEntity.setCury(cury);
			// The amount is N_TD_MONEY, used unconverted as both the original and the portfolio
			// amount, while the currency was just set to the portfolio's own.
			double origMoney = YssFun.toDouble(eachMoneyReplTrade.getN_TD_MONEY());
			// A direction of 1 selects the purchase wording; any other value selects the
			// redemption wording.
			String summary = VoucherHelper.buildSummary(this.accDate, 
					eachMoneyReplTrade.getC_SEC_CODE(), 
					moneyReplWay == 1 ? "申购现金替代结转":"赎回现金替代结转");
			// 根据交易代码来判断现金替代对应的科目
			String actItem = null;
			// The account item comes from each child trade's own code: plain substitution codes
			// map to ZQQSK_XJTD, refundable ones to ZQQSK_XJTD_KS and CNSS_SHTD_YG to
			// ZQQSK_XJTD_YG; any other code leaves actItem null, and null is passed on as is.
			if(eachMoneyReplTrade.getC_DT_CODE().equals(TradeMarksConsts.CNSS_SGTD)
					|| eachMoneyReplTrade.getC_DT_CODE().equals(TradeMarksConsts.CNSS_SHTD))
				actItem = AccountItems.ZQQSK_XJTD.name();
			// 申购可退科目  及  赎回可退科目
			else if(eachMoneyReplTrade.getC_DT_CODE().equals(TradeMarksConsts.CNSS_SGTD_KS)
					|| eachMoneyReplTrade.getC_DT_CODE().equals(TradeMarksConsts.CNSS_SHTD_KS))
				actItem = AccountItems.ZQQSK_XJTD_KS.name();
			else if(eachMoneyReplTrade.getC_DT_CODE().equals(TradeMarksConsts.CNSS_SHTD_YG))
				actItem = AccountItems.ZQQSK_XJTD_YG.name();
			
			// The substitution item takes the caller's direction and HBZJ takes its negation,
			// which keeps the two lines on opposite sides.
			RecordPojo moneyReplRecord = VoucherHelper.
				createRecord(accEntity, 
						actItem, 
						0, 
						origMoney, 
						origMoney, 
						moneyReplWay, 
						summary);
			RecordPojo hbzjRecord = VoucherHelper.
				createRecord(accEntity, 
						AccountItems.HBZJ.name(), 
						0, 
						origMoney, 
						origMoney, 
						-moneyReplWay, 
						summary);
			this.maxVoucherNum ++;
			List<RecordPojo> records = new ArrayList<RecordPojo>();
			records.add(moneyReplRecord);
			records.add(hbzjRecord);
			VoucherHelper.createAndInsertVoucher(this.getDbConn(), 
					this.port, 
					this.accDate, 
					this.maxVoucherNum, 
					BusinessCodes.JYJS_ZQJS.name(), 
					AccountTypes.CNSS.name(), 
					records, 
					this.actParams.actLevel,
					this.actKmConfigList);
		}
	}
	
	
	/**
	 * 申赎现金差额的结转
	 * @throws Exception
	 */
	private void cashDiffSettleVoucher() throws Exception{
		// Purchase and redemption cash differences are queried separately and then handled in one
		// loop, because the sign of each amount, not its trade code, decides the direction.
		List<EtfMainTrade> cashDiffSettleTrade = this.cnssDAO
			.queryEtfCnssSettleMainTrade(this.port, 
					this.accDate, 
					TradeMarksConsts.CNSS_XJCE_SG,
					false);
		List<EtfMainTrade> cashDiffSettleTradeSh = this.cnssDAO
			.queryEtfCnssSettleMainTrade(this.port,
					this.accDate,
					TradeMarksConsts.CNSS_XJCE_SH,
					false);
		// 合并申购、赎回的现金差额记录
		if(cashDiffSettleTrade != null){
			// Appends into the purchase list returned by the DAO; if that list is null, the
			// redemption list is used alone.
			if(cashDiffSettleTradeSh != null)
				cashDiffSettleTrade.addAll(cashDiffSettleTradeSh);
		}
		else if(cashDiffSettleTradeSh != null)
			cashDiffSettleTrade = cashDiffSettleTradeSh;
			
		if(cashDiffSettleTrade != null &&
				!cashDiffSettleTrade.isEmpty()){
			boolean isLjjj = false;
			// 根据映射组合取ETF 参数
    		String mappingPort = null;
    		// Only CLS_LJ portfolios read the mapped portfolio from LJ_YS_001 and look up its ETF
    		// settings; other portfolios keep the market set by the entity builder.
    		if(ActUtil.isBelongTo(this.port, VocabularyConsts.CLS_LJ)){
    			isLjjj = true;
    			mappingPort = this.actParams.actSummaryParams.get(VocabularyConsts.LJ_YS_001);
    		}
    		Etf etfSetting = null;
			if(isLjjj){
    			EtfParamDAO paramDAO = new EtfParamDAO();
    			paramDAO.setDbConn(this.getDbConn());
    			// 获取此ETF基金的参数设置
    			etfSetting = paramDAO.queryEtfSetting(mappingPort, this.accDate);
            }
			for(EtfMainTrade eachCashDiff:cashDiffSettleTrade){
				AccountingEntity accEntity = CnssPojoConstructor.
					createAccEntity(eachCashDiff, 
					this.accDate, 
					AccountTypes.CNSS.name());
				// For a linked fund whose mapped ETF is ETF_5, every cash-difference voucher is
				// posted to market SGEX.
				if(isLjjj && etfSetting != null && "ETF_5".equals(
						etfSetting.getC_ETF_TYPE())){
					accEntity.setMarket("SGEX");
				}
				double cashDiffMoney = YssFun.toDouble(eachCashDiff.
						getN_SETT_MONEY_DUE());
				String summary = VoucherHelper.buildSummary(YssFun.
						toDate(eachCashDiff.getD_TRADE()), 
						eachCashDiff.getC_SEC_CODE(), 
						"现金差额结转");
				RecordPojo cashDiffRecord = null;
				RecordPojo hbzjRecord = null;
				// A positive amount posts ZQQSK_XJCE on N_WAY_D and HBZJ on N_WAY_J; zero or
				// negative amounts reverse the sides and use the absolute value, so -250 posts 250
				// with ZQQSK_XJCE on N_WAY_J. Zero still produces a voucher of zero amounts.
				if(cashDiffMoney > 0){
					cashDiffRecord = VoucherHelper.
						createRecord(accEntity, 
								AccountItems.ZQQSK_XJCE.name(),
								0, 
								cashDiffMoney, 
								cashDiffMoney, 
								VocabularyConsts.N_WAY_D, 
								summary);
					hbzjRecord = VoucherHelper.
						createRecord(accEntity, 
								AccountItems.HBZJ.name(), 
								0, 
								cashDiffMoney, 
								cashDiffMoney, 
								VocabularyConsts.N_WAY_J, 
								summary);
				}
				else{
					cashDiffRecord = VoucherHelper.
					createRecord(accEntity, 
							AccountItems.ZQQSK_XJCE.name(),
							0, 
							Math.abs(cashDiffMoney), 
							Math.abs(cashDiffMoney), 
							VocabularyConsts.N_WAY_J, 
							summary);
					hbzjRecord = VoucherHelper.
					createRecord(accEntity, 
							AccountItems.HBZJ.name(), 
							0, 
							Math.abs(cashDiffMoney), 
							Math.abs(cashDiffMoney), 
							VocabularyConsts.N_WAY_D, 
							summary);
				}
				this.maxVoucherNum ++;
				List<RecordPojo> records = new ArrayList<RecordPojo>();
				records.add(cashDiffRecord);
				records.add(hbzjRecord);
				VoucherHelper.createAndInsertVoucher(this.getDbConn(), 
						this.port, 
						this.accDate, 
						this.maxVoucherNum, 
						BusinessCodes.JYJS_ZQJS.name(), 
						AccountTypes.CNSS.name(), 
						records, 
						this.actParams.actLevel,
						this.actKmConfigList);
			}
		}
	}
	
	/**
	 * 联接基金结转申购、赎回退补款
	 * @throws Exception 
	 */
	private void ljjjRtnSupplyMoneySettleVoucher() throws Exception {
		// Purchase refunds (CNSS_SGTBK) are handled before redemption refunds (CNSS_SHTBK), which
		// fixes the order of their voucher numbers.
		List<EtfMainTrade> purchaseRtnMoneyJsSettleTrade = this.
			cnssDAO.queryEtfCnssSettleMainTrade(this.port,
					this.accDate, 
					TradeMarksConsts.CNSS_SGTBK,
					false);
		if(purchaseRtnMoneyJsSettleTrade != null && !purchaseRtnMoneyJsSettleTrade.isEmpty()){
			for(EtfMainTrade eachSettleTrade:purchaseRtnMoneyJsSettleTrade)
				this.ljjjRtnMoneySettleVoucher(eachSettleTrade,
						TradeMarksConsts.CNSS_SGTBK);
		}
		
		List<EtfMainTrade> redeemRtnMoneyJsSettleTrade = this.
			cnssDAO.queryEtfCnssSettleMainTrade(this.port,
					this.accDate,
					TradeMarksConsts.CNSS_SHTBK,
					false);
		if(redeemRtnMoneyJsSettleTrade != null && !redeemRtnMoneyJsSettleTrade.isEmpty()){
			for(EtfMainTrade eachSettleTrade:redeemRtnMoneyJsSettleTrade){
				this.ljjjRtnMoneySettleVoucher(eachSettleTrade, 
						TradeMarksConsts.CNSS_SHTBK);
			}
		}
	}
	
	/**
	 * 联接基金结转单笔退补款
	 * @param rtnMoneySettleTrade
	 * @param settleTdMode
	 * @throws Exception
	 */
	private void ljjjRtnMoneySettleVoucher(EtfMainTrade rtnMoneySettleTrade,
			String settleTdMode) throws Exception{
		if(rtnMoneySettleTrade == null){
			return;
		}
		// T日可补款金额
		double mayGetReplMoney = YssFun.toDouble(rtnMoneySettleTrade.getN_TD_MONEY());
		double rtnMoney = YssFun.toDouble(rtnMoneySettleTrade.getN_SETT_MONEY_DUE());
		// If either amount is exactly zero, nothing is posted and no voucher number is used.
		if(0 == mayGetReplMoney || 0 == rtnMoney){
			return;
		}
		AccountingEntity accEntity = CnssPojoConstructor.
			createAccEntity(rtnMoneySettleTrade, 
					this.accDate, 
					AccountTypes.CNSS.name());
		EtfParamDAO paramDAO = new EtfParamDAO();
		paramDAO.setDbConn(this.getDbConn());
		// 根据申赎模式，触发不同的会计设置
		accEntity.setSellMode(settleTdMode.equals(TradeMarksConsts.CNSS_SGTBK) ?  TradeMarksConsts.ETFXS_SG
				: TradeMarksConsts.ETFXS_SH);
		RecordPojo hbzjRecord = null;
		RecordPojo yttbkRecord = null;
		
		// The summary wording follows the trade mode, matching the sell mode set on the entity
		// just above.
		String summaryPart = settleTdMode.equals(TradeMarksConsts.CNSS_SGTBK) ?
				"申购退补款结转" : "赎回退补款结转";
		String summary = VoucherHelper.buildSummary(this.accDate,  
				rtnMoneySettleTrade.getD_TRADE(),
				summaryPart);
		
		// A positive amount posts HBZJ on N_WAY_J and ZQQSK_YSTB on N_WAY_D; a negative one
		// reverses both sides and uses the absolute value, so -80 posts 80 with HBZJ on N_WAY_D.
		if(rtnMoney > 0){
			hbzjRecord = VoucherHelper.createRecord(accEntity, 
					AccountItems.HBZJ.name(), 
					0.0, 
					rtnMoney, 
					rtnMoney, 
					VocabularyConsts.N_WAY_J, 
					summary);
			yttbkRecord = VoucherHelper.createRecord(accEntity, 
					AccountItems.ZQQSK_YSTB.name(), 
					0.0, 
					rtnMoney, 
					rtnMoney, 
					VocabularyConsts.N_WAY_D, 
					summary);
		}else{
			hbzjRecord = VoucherHelper.createRecord(accEntity, 
					AccountItems.HBZJ.name(), 
					0.0, 
					Math.abs(rtnMoney), 
					Math.abs(rtnMoney), 
					VocabularyConsts.N_WAY_D, 
					summary);
			yttbkRecord = VoucherHelper.createRecord(accEntity, 
					AccountItems.ZQQSK_YSTB.name(), 
					0.0, 
					Math.abs(rtnMoney), 
					Math.abs(rtnMoney), 
					VocabularyConsts.N_WAY_J, 
					summary);
		}
		// Consumes one voucher number per refund trade that passed the zero check.
		this.maxVoucherNum ++;
		List<RecordPojo> records = new ArrayList<RecordPojo>();
		records = new ArrayList<RecordPojo>();
		records.add(hbzjRecord);
		records.add(yttbkRecord);
		VoucherHelper.createAndInsertVoucher(this.getDbConn(), 
				this.port, 
				this.accDate, 
				this.maxVoucherNum, 
				BusinessCodes.JYJS_ZQJS.name(), 
				AccountTypes.CNSS.name(), 
				records, 
				this.actParams.actLevel,
				this.actKmConfigList);
		
	}
	
	/**
	 * 按汇率计算组合货币金额
	 * @param origMoney
	 * @param cury
	 * @return
	 */
	private double calcPortMoney(double origMoney,
			String cury){
		double portMoney = 0;
		// The rate comes from evaluating the portfolio's exchange-rate expression for this
		// currency code. The product is rounded to two decimals, so 100 at a rate of 6.45234 gives
		// 645.23.
		String erExpr = this.actParams.eRExpressions.get(cury);
		double rate = ComputeUtil.calcErExpr(erExpr);
		portMoney = YssD.round(YssD.mul(origMoney, rate), 2);
		return portMoney;
	}
	
	/**
	 * 生成CNSS结转主记录：先删除已有记录，再插入新记录
	 * @throws Exception 
	 */
	private void insertCnssSettleRecord() throws Exception{
		// A null build result, meaning there is no source record or its settlement date does not
		// line up, leaves the table untouched.
		EtfMainTrade settleTrade = this.buildSettleTrade();
		if(settleTrade == null)
			return ;
		// Deleting the rows for this port, trade date, trade code and flag Z before inserting
		// keeps a rerun for the same date from leaving duplicate rows.
		Date tradeDate = YssFun.toDate(settleTrade.getD_TRADE());
		// 删除已存在的数据
		this.cnssDAO.delete(this.port, 
				tradeDate, 
				settleTrade.getC_DT_CODE(),
				VocabularyConsts.Z);
		this.cnssDAO.insertCnssMainRecord(settleTrade);
	}
	
	/**
	 * 构建结转主记录
	 * @return
	 * @throws Exception
	 */
	private EtfMainTrade buildSettleTrade() throws Exception{
		// Starts from the book-level settlement record for this port and date; without it there is
		// nothing to build.
		EtfMainTrade etfMainRecord = this.cnssDAO.getSettleTradeByBook(this.port, this.accDate);
		if(etfMainRecord == null)
			return null;
		EtfMainTrade settleTrade = null;
		
		// Settlement days are looked up by market, security variety, trade code, channel, security
		// and shareholder account; the cash account is looked up by port, market, currency,
		// variety and trade code.
		TdSettDays tdSettDays = TdSettDaysHandler.getInstance().
			acquireTdSettDays(this.getDbConn(), 
					etfMainRecord.getC_MKT_CODE(), 
					etfMainRecord.getC_SEC_VAR_CODE(),
					etfMainRecord.getC_DT_CODE(), 
					etfMainRecord.getC_TD_CHAN_CODE(),
					etfMainRecord.getC_SEC_CODE(),
					etfMainRecord.getC_SH_ACC_CODE());
			
		TdSettCa tdSettCa = CashAccountHandler.getInstance().
			acquireTdSettleCa(this.getDbConn(),
					this.port, 
					etfMainRecord.getC_MKT_CODE(), 
					etfMainRecord.getC_DC_CODE(), 
					etfMainRecord.getC_SEC_VAR_CODE(),
					etfMainRecord.getC_DT_CODE(),
					null);
		// 1.结转日 = 当前日期 + 交收天数
		// 2.结转资金账户 = 交收设置中取得
		if(tdSettDays != null &&
				tdSettCa != null){
			// A record is built only when the source's due date equals the accounting date plus
			// N_SETT_DAYS through YssFun.addDay. For example, with 1 settlement day, a record due
			// the next day matches and any other due date returns null.
			if(YssFun.dateDiff(YssFun.toDate(etfMainRecord.getD_SETT_DUE()), 
					YssFun.addDay(this.accDate, 
							tdSettDays.getN_SETT_DAYS())) == 0){
				Date settleDate = YssFun.toDate(etfMainRecord.getD_SETT_DUE());
				String settleCa = tdSettCa.getC_CA_CODE();
				// The amount argument is 0 here; the money fields are then copied from the source
				// record right after.
				settleTrade = CnssPojoConstructor.createCnssMainRecord(this.port, 
						etfMainRecord.getC_DT_CODE(), 
						0, 
						this.accDate, 
						settleDate, 
						settleCa, 
						etfMainRecord.getC_SEC_CODE(), 
						etfMainRecord.getC_MKT_CODE());
				// 金额取自主记录
				settleTrade.setN_TD_MONEY(etfMainRecord.getN_TD_MONEY());
				settleTrade.setN_SETT_MONEY_DUE(etfMainRecord.getN_SETT_MONEY_DUE());
				settleTrade.setC_SH_ACC_CODE(etfMainRecord.getC_SH_ACC_CODE());
				// Every built record is marked with the JYL investment class, whatever the source
				// record had.
				settleTrade.setC_DV_INVEST_CLS(TradeMarksConsts.JYL);
			}
		}
		return settleTrade;
	}
	
}
