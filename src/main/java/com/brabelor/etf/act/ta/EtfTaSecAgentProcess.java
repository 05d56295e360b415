/*
 * Books ETF subscription agent-buy and redemption agent-sell vouchers for one port and accounting
 * date. businessOper runs the buy pass and then the sell pass. Each pass picks the standards to
 * use by ETF type and each standard's supply type and mode, collects MakeUpBookDAO rows of trade
 * date, paid amount, recovered amount and market or trade mode, and passes them to
 * secAgentVoucherOper. That method picks account items from the AO_ETFJJ_SHPZMB summary parameter
 * and writes one voucher per row, advancing the shared maxVoucherNum. setEtfSetting must be called
 * before businessOper, because both passes read etfSetting.
 */
package com.brabelor.etf.act.ta;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.businessOper.dao.VchDateDao;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.etf.act.book.makeUp.MakeUpBookDAO;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EtfTaSecAgentProcess extends AbEntityOper
{

	/**
	 * ETF setting used by both passes; it stays null until setEtfSetting is called, and both
	 * passes dereference it.
	 */
	private Etf etfSetting = null;

	public EtfTaSecAgentProcess(String port, Date accDate)
	{
		super(port, accDate);
	}

	public void setEtfSetting(Etf etfSetting)
	{
		this.etfSetting = etfSetting;
	}

	@Override
	public int businessOper(int maxVoucher) throws Exception
	{
		// Each voucher written by either pass increments this counter, and its final value is
		// returned. Running buy before sell gives subscription vouchers the lower numbers.
		maxVoucherNum = maxVoucher;
		secAgentBuyVoucherProcess();// 申购生成凭证
		secAgentSellVoucherProcess();// 赎回生成凭证
		return maxVoucherNum;
	}

	/**
	 * 代理买入流程，生成申购代理买入凭证
	 */
	private void secAgentBuyVoucherProcess() throws Exception
	{
		// The DAO uses this operation's connection, so its queries share the caller's connection.
		MakeUpBookDAO makeUpDAO = new MakeUpBookDAO();
		makeUpDAO.setDbConn(this.getDbConn());

		List<Object[]> muMoneySgList = new ArrayList<Object[]>();// 风格为：交易日期（Date）--申购轧差今日支付金额（double）--申购轧差今日回收金额（double）--交易市场（String）
		List<Object[]> muMoneyRtgsList = new ArrayList<Object[]>();// 风格为：交易日期（Date）--申购轧差今日支付金额（double）--申购轧差今日回收金额（double）--交易市场（String）

		// 申购代理买入凭证
		if (!etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_RQFII)) {

			// The first loop keeps subscription standards whose supply type is empty or
			// ETFXS_FRTGS and whose supply mode is not BPFS_DWLZ. Their rows all go into one list
			// that becomes one voucher per row.
			for(EtfStd etfStd :etfSetting.getEtfStdList()) {
				//如果不是RTGS的，则生成申购凭证
				if(StringUtil.IsNullOrEmptyT(etfStd.getC_DV_SUPPLY_TYPE()) || etfStd.getC_DV_SUPPLY_TYPE().equals(VocabularyConsts.ETFXS_FRTGS)) {
					if((etfStd.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG))){
						if(!etfStd.getC_DV_SUPPLY_MODE().equals(VocabularyConsts.BPFS_DWLZ)){
							//申购
							muMoneySgList.addAll(makeUpDAO.sumPayAndRtnMoneyByTradeDate(port, etfStd.getC_MKT_CODE(), accDate,
									TradeMarksConsts.ETFXS_SG, etfStd.getC_DV_SUPPLY_MODE()));
						}
					}
				}
			}

			// The second loop takes only standards whose supply type is ETFXS_RTGS, so their rows
			// go to their own list and get vouchers with a different summary.
			for(EtfStd etfStd :etfSetting.getEtfStdList()) {
				//如果是RTGS的申购，则另外生成凭证
				if((!StringUtil.IsNullOrEmptyT(etfStd.getC_DV_SUPPLY_TYPE()) &&
						etfStd.getC_DV_SUPPLY_TYPE().equals(VocabularyConsts.ETFXS_RTGS))
						&& (etfStd.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG))){
					if(!etfStd.getC_DV_SUPPLY_MODE().equals(VocabularyConsts.BPFS_DWLZ)){
						//RTGS类型的申购现金差额单独生成凭证
						muMoneyRtgsList.addAll(makeUpDAO.sumRtgsPayAndRtnMoneyByTradeDate(port, etfStd.getC_MKT_CODE(), accDate,
								TradeMarksConsts.ETFXS_SG));
					}
				}
			}

			List<EtfStd> etfStdList = etfSetting.getEtfStdList();
			// Only the first standard decides whether the unit-split rows apply, and get(0) fails
			// if the ETF has no standards.
			EtfStd etfStdSetting = etfStdList.get(0);
			//如果是开基，则生成单位拆分凭证单独处理
			if(etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KJ) && etfStdSetting.getC_DV_SUPPLY_MODE().equals(VocabularyConsts.BPFS_DWLZ)){
				// The unit-split query uses the ETF's own market code, not a standard's.
				muMoneySgList.addAll(makeUpDAO.sumUnitPayAndRtnMoneyByTradeDate(port, etfSetting.getC_MKT_CODE(),
						accDate, TradeMarksConsts.ETFXS_SG));
			}
			// If a list is empty, secAgentVoucherOper returns at once, so that group gets no
			// voucher.
			secAgentVoucherOper(muMoneySgList, TradeMarksConsts.ETFXS_SG, "\u7533\u8d2d\u4ee3\u7406\u4e70\u5165");
			secAgentVoucherOper(muMoneyRtgsList, TradeMarksConsts.ETFXS_SG, "RTGS\u7533\u8d2d\u4ee3\u7406\u4e70\u5165");
		}else{//rqfii
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			Port portPojo = portCache.getCacheByKey(port);
			String hdayCode = portPojo.getC_HDAY_CODE();
			// RQFII queries by the date HolidaysAide derives from accDate with the port's holiday
			// calendar, offset 1 and the work-day type, rather than by accDate itself.
			Date bookTradeDate = HolidaysAide.getTargetDateOnHoliday(accDate, hdayCode, 1, "DATETYPE_WORK");
			//申购
			muMoneySgList.addAll(makeUpDAO.sumPayAndRtnMoneyForRqfii(port,bookTradeDate,
					TradeMarksConsts.ETFXS_SG));
			secAgentVoucherOper(muMoneySgList, TradeMarksConsts.ETFXS_SG, "\u7533\u8d2d\u4ee3\u7406\u4e70\u5165");
		}
	}

	/**
	 * 代理卖出流程，生成赎回代理卖出凭证
	 */
	private void secAgentSellVoucherProcess() throws Exception {
		MakeUpBookDAO makeUpDAO = new MakeUpBookDAO();
		makeUpDAO.setDbConn(this.getDbConn());

		// 风格为：交易日期（Date）--赎回轧差今日支付金额（double）--赎回轧差今日回收金额（double）--交易市场或交易方式（String）
		List<Object[]> muMoneyShList = new ArrayList<Object[]>();

		// 赎回凭证
		for(EtfStd etfStd : etfSetting.getEtfStdList()) {
			// Unlike the buy pass, this loop runs for every ETF type, RQFII included.
			if(etfStd.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SH)){
				if(!etfStd.getC_DV_SUPPLY_MODE().equals(VocabularyConsts.BPFS_DWLZ)){
					muMoneyShList.addAll(makeUpDAO.sumPayAndRtnMoneyByTradeDate(port, etfStd.getC_MKT_CODE(), accDate, TradeMarksConsts.ETFXS_SH, etfStd.getC_DV_SUPPLY_MODE()));
				}
			}
		}
		// RQFII then adds its own rows, keyed by trade mode, on top of any from the loop.
		if(etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_RQFII)){
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			Port portPojo = portCache.getCacheByKey(port);
			String hdayCode = portPojo.getC_HDAY_CODE();
			Date bookTradeDate = HolidaysAide.getTargetDateOnHoliday(accDate, hdayCode, 1, "DATETYPE_WORK");
			//赎回
			muMoneyShList.addAll(makeUpDAO.sumPayAndRtnMoneyForRqfii(port,bookTradeDate,
					TradeMarksConsts.ETFXS_SH));
		}else{
			List<EtfStd> etfStdList = etfSetting.getEtfStdList();
			EtfStd etfStdSetting = etfStdList.get(0);
			//如果是开基，则生成单位拆分凭证单独处理
			if(etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KJ) && etfStdSetting.getC_DV_SUPPLY_MODE().equals(VocabularyConsts.BPFS_DWLZ)){
				muMoneyShList.addAll(makeUpDAO.sumUnitPayAndRtnMoneyByTradeDate(port, etfSetting.getC_MKT_CODE(),
						accDate, TradeMarksConsts.ETFXS_SH));
			}
		}
		secAgentVoucherOper(muMoneyShList, TradeMarksConsts.ETFXS_SH, "\u8d4e\u56de\u4ee3\u7406\u5356\u51fa");
	}

	/**
	 * 代理买卖凭证逻辑
	 * 
	 * @param muMoneyList
	 *            交易日期（Date）--轧差今日支付金额（double）--轧差今日回收金额（double）--交易市场或交易方式（String)
	 * @param tradeMode
	 *            --交易方式
	 * @param partSummary
	 *            --分录数据摘要
	 * @throws Exception
	 */
	private void secAgentVoucherOper(List<Object[]> muMoneyList, String tradeMode, String partSummary) throws Exception {
		// A null or empty list means there is nothing to book.
		if (muMoneyList == null || muMoneyList.isEmpty()) {
			return;
		}

		// These defaults stay for subscriptions and whenever the template parameter is absent or
		// equals ETFXS_SHPZMB_1.
		String kttdkm = AccountItems.ZQQSK_KTTD.name();// 可提投资款科目
		String yttdkm = AccountItems.ZQQSK_YTTD.name();// 应提投资款科目

		// 根据赎回凭证模板参数选择科目
		if ((this.actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB") != null)
				&& (!this.actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB").equalsIgnoreCase(VocabularyConsts.ETFXS_SHPZMB_1))
				&& (!tradeMode.equals(TradeMarksConsts.ETFXS_SG))) {
			// Template 2 for a redemption switches both items to the KTSHK/YTSHK pair. Template 3
			// keeps the defaults here and instead drops the debit line further down.
			if ((this.actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB") != null)
					&& (this.actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB").equalsIgnoreCase(VocabularyConsts.ETFXS_SHPZMB_2))
					&& (tradeMode.equals(TradeMarksConsts.ETFXS_SH))) {
				
				kttdkm = AccountItems.ZQQSK_KTSHK.name();
				yttdkm = AccountItems.ZQQSK_YTSHK.name();
			}else if((this.actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB") != null)
					&& (this.actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB").equalsIgnoreCase(VocabularyConsts.ETFXS_SHPZMB_3))
					&& (tradeMode.equals(TradeMarksConsts.ETFXS_SH))){
				yttdkm = AccountItems.ZQQSK_YTTD.name();
			}
		} else {
			
			kttdkm = AccountItems.ZQQSK_KTTD.name();
			yttdkm = AccountItems.ZQQSK_YTTD.name();
		}
		String portCury = ActUtil.getPortCury(this.port);
		for (Object[] payAndRtnMoney : muMoneyList) {
			Date tradeDate = (Date) payAndRtnMoney[0];
			// Amounts are rounded to two decimals before any subtraction, so all voucher lines use
			// the same rounded figures. A null element would fail on unboxing.
			double payReplPortMoney = YssD.round((Double) payAndRtnMoney[1],
					2);
			double rtnReplPortMoney = YssD.round((Double) payAndRtnMoney[2],
					2);
			String mktCode = " ";
			//RQFII没有市场，它使用交易类型来代替深港通的使用
			if (etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_RQFII)) {
				// For RQFII the fourth column is a trade mode. It overwrites the tradeMode
				// parameter for this row and the rows after it, and the market stays a single
				// space.
				tradeMode = (String) payAndRtnMoney[3];
			}else{
				mktCode = (String) payAndRtnMoney[3];
			}

			// 凭证原始摘要
			String summary = new StringBuilder().append("(")
					.append(YssFun.formatDate(accDate)).append(")")
					.append("[ ").append(YssFun.formatDate(tradeDate))
					.append(partSummary).append("]").toString();
			//RQFII 赎回时使用赎回科目
			if(etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_RQFII) 
					&& TradeMarksConsts.ETFXS_SH.equals(tradeMode)){
				// kttdkm and yttdkm are declared outside the loop, so this switch stays in effect
				// for the remaining rows of the same call.
				kttdkm = AccountItems.ZQQSK_KTSHK.name();
				yttdkm = AccountItems.ZQQSK_YTSHK.name();
			}
			// 借方科目录入
			AccountingEntity kttdkAccEntity = new AccountingEntity(
					this.port, this.accDate, this.businessElement
							.getAccountType().name());
			kttdkAccEntity.setCury(portCury);

			// For ETF_KJ and ETF_HK the ETF's market and the trade mode are put on the entity.
			// Other types take the market from the row.
			if(etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KJ) ||
					etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_HK)){
				kttdkAccEntity.setMarket(etfSetting.getC_MKT_CODE());
				kttdkAccEntity.setSellMode(tradeMode);
			}else{
				kttdkAccEntity.setMarket(mktCode);
			}

			RecordPojo kttdkRecord = null;
			// Template 3 redemption, for example pay 100.00 and recovered 30.00: the credit
			// becomes 70.00 and there is no debit line. Otherwise the row gets a 30.00 debit
			// against a 100.00 credit.
			if((this.actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB") != null)
					&& (this.actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB").equalsIgnoreCase(VocabularyConsts.ETFXS_SHPZMB_3))
					&& (tradeMode.equals(TradeMarksConsts.ETFXS_SH))){
					//模板3时不生成可提投资款分录，支付金额取轧差
					payReplPortMoney = YssD.sub(payReplPortMoney, rtnReplPortMoney);
					kttdkRecord = null;
			}else{
				kttdkRecord = VoucherHelper.createRecord(kttdkAccEntity,
						kttdkm, 0, rtnReplPortMoney, rtnReplPortMoney,
						VocabularyConsts.N_WAY_J, summary);
			}

			// 贷方科目录入
			AccountingEntity yftdkAccEntity = new AccountingEntity(
					this.port, this.accDate, this.businessElement
							.getAccountType().name());
			yftdkAccEntity.setCury(portCury);
			if(etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KJ) ||
					etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_HK)){
				yftdkAccEntity.setMarket(etfSetting.getC_MKT_CODE());
				yftdkAccEntity.setSellMode(tradeMode);
			}else{
				yftdkAccEntity.setMarket(mktCode);
			}
			RecordPojo yftdkRecord = VoucherHelper.createRecord(
					yftdkAccEntity, yttdkm, 0, payReplPortMoney,
					payReplPortMoney, VocabularyConsts.N_WAY_D, summary);

			// 投资收益凭证行录入
			AccountingEntity tdsyAccEntity = new AccountingEntity(
					this.port, this.accDate, this.businessElement
							.getAccountType().name());
			tdsyAccEntity.setCury(portCury);

			double tdsyOrigMoney = 0.0;
			double tdsyPortMoney = 0.0;
			// The income line is recovered minus paid, credited. With 30.00 and 100.00 it is
			// -70.00, so the debit of 30 equals the credits of 100 and -70.
			tdsyOrigMoney = tdsyPortMoney = YssD.sub(rtnReplPortMoney,
					payReplPortMoney);
			
			//模板3时投资收益取支付金额的相反数
			if((this.actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB") != null)
					&& (this.actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB").equalsIgnoreCase(VocabularyConsts.ETFXS_SHPZMB_3))
					&& (tradeMode.equals(TradeMarksConsts.ETFXS_SH))){
				// After netting, template 3 credits the negated net amount. With a net of 70.00
				// this is -70.00, which offsets the 70.00 credit because there is no debit line.
				tdsyOrigMoney = tdsyPortMoney = YssD.mul(payReplPortMoney, -1.0);
			}
			RecordPojo tdsyRecord = VoucherHelper.createRecord(
					tdsyAccEntity, AccountItems.QTSR_TDSY.name(), 0,
					tdsyOrigMoney, tdsyPortMoney,
					VocabularyConsts.N_WAY_D, summary);

			// create voucher
			maxVoucherNum++;
			// maxVoucherNum has just been advanced, so this row's voucher takes the new number.
			List<RecordPojo> records = new ArrayList<RecordPojo>();
			// The debit record is null only in the template 3 redemption case.
			if(kttdkRecord!=null){
				records.add(kttdkRecord);
			}
			records.add(yftdkRecord);
			records.add(tdsyRecord);
			//对RQFII的计提生成的分录加上交易方式的维度来区分来源
			if(etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_RQFII)){
				// For RQFII every line's entity gets accDate as fact date, ETFXS_TBKCJ as trade
				// mode and the ETF's market, replacing the market set above. The entities are then
				// passed to VchDateDao.changeVchDate before the voucher is inserted.
				List<BaseEntity> accountingEntityList = new ArrayList<BaseEntity>();
				for(RecordPojo record :records){
					record.getAccEntity().setAccFactDate(accDate);
					//为了区分来源，设置此交易方式
					record.getAccEntity().setTradeMode(TradeMarksConsts.ETFXS_TBKCJ);
					//将市场设置为ETF设置中的市场
					record.getAccEntity().setMarket(etfSetting.getC_MKT_CODE());
					accountingEntityList.add(record.getAccEntity());
				}
				VchDateDao vchDateDao = new VchDateDao(this.port,this.accDate);
				vchDateDao.setDbConn(this.getDbConn());
				vchDateDao.changeVchDate(accountingEntityList);
			}

			// Every voucher is inserted under trade mark ETFXS_TBKCJ with the current counter
			// value, along with the account level and the km configuration of this operation.
			VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port,
					this.accDate, this.maxVoucherNum, TradeMarksConsts.ETFXS_TBKCJ,
					this.businessElement.getAccountType().name(), records,
					this.actParams.actLevel, this.actKmConfigList);
		}
	}
}
