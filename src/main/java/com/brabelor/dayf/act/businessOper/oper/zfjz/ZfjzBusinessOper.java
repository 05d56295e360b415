/*
 * Turns the payment-settlement (ZFJZ) trades of one portfolio on one accounting date into balanced
 * voucher lines. businessOper first has ZfjzTradeHandler generate the settlement trades. It then
 * loads the checked ZFJZ rows grouped by settle item and walks the items in N_ORDER. For each item
 * it fetches the trade details in one batch and hands every trade to settleVoucherProcess. That
 * method picks debit and credit lines from the receive, account, cope and pay amounts and the
 * trade mode, converts each line to portfolio currency and saves it through ActSave. The inherited
 * maxVoucherNum counter is shared by every method that builds a voucher and is returned to the
 * caller.
 */
package com.brabelor.dayf.act.businessOper.oper.zfjz;

import com.brabelor.cache.IeCache;
import com.brabelor.cache.IeItemCache;
import com.brabelor.cache.KMCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ai.paysetttrade.pojo.PaySettTradeDetail;
import com.brabelor.data.ai.paysetttrade.service.impl.PaySettTradeService;
import com.brabelor.dayf.act.businessOper.entity.ZfjzEntity;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.ActSave;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.CashAcc;
import dataservice.comm.pojo.IeItem;
import dataservice.comm.pojo.KM;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 支付结转核算业务处理
 */
public class ZfjzBusinessOper extends AbEntityOper {

	/**
	 * Stores the portfolio code and accounting date in the base class; every query and every
	 * generated line in the class reads them.
	 */
	public ZfjzBusinessOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * Returns the last voucher number used after all items are processed. Each settled trade
	 * normally takes one number in sequence after currentVoucher.
	 */
	@Override
	public int businessOper(int currentVoucher) throws Exception {
		// Seeds the shared counter. settleVoucherProcess and createGdjzVoucher advance it from
		// here, so vouchers continue the numbering of earlier steps.
		maxVoucherNum = currentVoucher;
		ZfjzTradeHandler tradeHandler = new ZfjzTradeHandler();
		// The handler works on the same connection as the queries below, so rows it writes or
		// deletes are seen by queryTradePojos in the same transaction.
		tradeHandler.setDbConn(getDbConn());
		// Because the loop follows this order, voucher numbers are handed out item by item in
		// N_ORDER, not in trade order.
		List<String> settleItems = getSettleItems(); // 获取所有结转项目，按N_ORDER排序
		
		HashMap<String, List<PaySettTradeDetail>> detailmap = null; //交易明细对象
		List<PaySettTradeDetail> tradeDetail = null; //交易明细对象
		PaySettTradeService tradeService=new PaySettTradeService();
		
		// Parameters are handed over before autoProcess so trade generation and voucher building
		// read the same summary parameters.
		tradeHandler.setActParams(actParams);
		// 生成支付结转交易数据
		tradeHandler.autoProcess(port, accDate, settleItems, detailLog);
		
		// When this parameter equals VocabularyConsts.JIA, the SGJS, SHJS and FHJS items are
		// skipped entirely and produce no vouchers.
		String zfjzyw = actParams.actSummaryParams.get("AO_TA_ZJLSJS");
		// 增值税生成凭证模板数据
		HashMap<String, String> zzsVoucherTemplate=new HashMap();
		// 按结转项目分组的支付结转交易数据
		HashMap<String, List<ZfjzEntity>> zfjzTradePojoMap = this.queryTradePojos(port, accDate);
		// Items without any trade rows on the date are passed over by the null or empty check
		// further down.
		for (String settleItem : settleItems) {
			if (VocabularyConsts.JIA.equals(zfjzyw) && (settleItem.equals("SGJS") || settleItem.equals("SHJS") || settleItem.equals("FHJS"))) {
				continue;
			}
			
			// The subsidy path runs only for YYSZ and only when AO_QT_SZJZ_SFBT is "1". Old
			// subsidy data is deleted once, then regenerated trade by trade before the vouchers
			// for the same trades are built. With no YYSZ trades it moves on to the next item,
			// after the delete has already run.
			if(settleItem.equals("YYSZ") && actParams.actSummaryParams.get("AO_QT_SZJZ_SFBT")!= null && actParams.actSummaryParams.get("AO_QT_SZJZ_SFBT").equals("1")){
				// 营业收支开启补贴开关时，先删除补贴数据，再逐笔重新生成
				tradeHandler.deleteBtData(port, accDate);
				List<ZfjzEntity> zfjzTradePojoBt = zfjzTradePojoMap.get(settleItem);
				if(zfjzTradePojoBt== null || zfjzTradePojoBt.isEmpty()){
					continue;
				}
				for(ZfjzEntity Zfjz : zfjzTradePojoBt){
					tradeHandler.autoBtProcess(Zfjz);
				}
			}
			// Trades were grouped by C_IE_CODE in queryTradePojos, so an item code missing from
			// the map means no trades for it today.
			List<ZfjzEntity> zfjzTradePojos = zfjzTradePojoMap.get(settleItem);
			if (zfjzTradePojos == null || zfjzTradePojos.isEmpty()) {
				continue;
			}
			// The VAT template is loaded only when the XXSF item is reached. The map is then kept
			// for later items, but only the XXSF branch in settleVoucherProcess reads it.
			if ("XXSF".equals(settleItem)) {
				zzsVoucherTemplate=this.getVatPlanVoucherTemplate(port,accDate);
			}
			if (zfjzTradePojos != null) {
				// Collects the trade IDs so the details for the whole item are fetched in one
				// query. The returned map is keyed by the relation ID, which is the trade's
				// C_IDEN.
				List<String> lstRelaId = new ArrayList<String>();
				for (ZfjzEntity pojo : zfjzTradePojos) {
					lstRelaId.add(pojo.getID());
				}
				detailmap = new HashMap<String, List<PaySettTradeDetail>>(); //交易明细对象
				detailmap = tradeService.queryDetailByRelald(lstRelaId);
			}
			// A trade without detail rows gets an empty list. settleVoucherProcess treats that the
			// same as null, so havDetail stays false.
			for (ZfjzEntity zfjzPojo : zfjzTradePojos) {
				tradeDetail = new ArrayList<PaySettTradeDetail>(); //交易明细对象
				if (detailmap != null && !detailmap.isEmpty()) {
					if (detailmap.containsKey(zfjzPojo.getID())) {
						tradeDetail = detailmap.get(zfjzPojo.getID());
					}
				}
				
				settleVoucherProcess(zfjzPojo,tradeDetail,settleItem,zzsVoucherTemplate);
			}

		}
		return maxVoucherNum;
	}

	/**
	 * 判断结转项目在当前日期是否配置了提前对账自动结算
	 * @param port 组合代码
	 * @param accDate 核算日期
	 * @param ieItem 结转项目
	 * @throws Exception 
	 */
	public Boolean isJZPZ(String port,Date accDate,String ieItem) throws Exception {
		// Returns true only for SGJS, SHJS or FHJS, and only when a checked row with mode
		// TQDZFZDJS covers accDate for this portfolio. Every other item returns false without a
		// query.
		Boolean result = false;
		PreparedStatement pst=null;
		ResultSet rs=null;
		String dscode=null;
		// Each of the three items maps to its own data-source code. That code is the only per-item
		// value in the query.
		if(ieItem.equals("SGJS")){
			dscode="TAXS_SG";
		}
		else if(ieItem.equals("SHJS")){
			dscode="TAXS_SH";	
		}
		else if(ieItem.equals("FHJS")){
			dscode="TAXS_FH";	
		}
		else
			return result;
		
		String sql = " SELECT *  FROM V_P_AO_SETT_ACT A  WHERE A.C_PORT_CODE = ?  AND A.D_BEGIN <= ?  AND A.D_END >= ?  AND A.C_DS_CODE = ?  AND A.C_JS_MODE = 'TQDZFZDJS'  AND A.N_CHECK_STATE = 1 ";
		Object[] params = { port, accDate, accDate, dscode };
		try {
			pst = QueryRunner.preparedStatement(this.getDbConn(), sql, params);
			rs = pst.executeQuery();
			// The loop only detects whether any row exists. The number of matching rows does not
			// change the answer.
			while (rs.next()) {
				result=true;
			}
			return result;
		}
		catch (SQLException e) {
			// The exception is rethrown unchanged, and the finally block still closes the result
			// set and statement.
			throw e;
		}
		finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	
	/**
	 * 设置结转凭证具体数据
	 * @param zfjzTradePojo 交易数据
	 * @param tradeDetail 交易明细
	 * @param ieItem 结转设置科目
	 * @param zzsVoucherTemplate 增值税凭证模板
	 * @throws Exception 
	 */
	public void settleVoucherProcess (ZfjzEntity zfjzTradePojo,List<PaySettTradeDetail> tradeDetail,String ieItem,HashMap<String, String> zzsVoucherTemplate) throws Exception {
		
		// Set when the trade has detail rows. It selects the detail-driven branches and the
		// separate posting loop that runs before the general one.
		boolean havDetail=false;
		int xh=0;// 调整分录对应的明细行偏移
		List<PaySettTradeDetail> gdjzDetail = null; //交易明细中的固定金额结转明细
		
		// A null trade or item produces nothing and does not touch the voucher counter.
		if (zfjzTradePojo == null || ieItem==null) {
			return;
		}
		
		// 其他固定费用：按实际支付金额借记其他费用，贷记货币资金
		if(ieItem.equals("QTGDFY")){
		// QTGDFY is handled on its own. It posts a fixed two-line voucher with a fixed summary
		// text and skips the item configuration lookup below.
		String   summary = "(".concat(YssFun.formatDate(accDate)).concat(")").concat("支付中债登账户维护费");
		
		// Each saved line needs its own entity because completeVoucher attaches exactly one result
		// bean per entity. The trade itself is never modified.
		ZfjzEntity record1 = (ZfjzEntity) zfjzTradePojo.clone();
		ZfjzEntity record2 = (ZfjzEntity) zfjzTradePojo.clone();
		double originMoney = zfjzTradePojo.getPayMoney();
		// Both lines share one new voucher number. Original and portfolio money are both the raw
		// pay amount, with no exchange-rate conversion. The debit is order 1 and the credit is
		// order 2.
		this.completeVoucher(record1, ++maxVoucherNum,   summary, "QTFY", originMoney, originMoney, 1, 1);
		this.completeVoucher(record2, maxVoucherNum,  summary, "HBZJ", originMoney, originMoney, -1, 2);
		//判断金额
		if (originMoney != 0) {
		ActSave.saveActData(getDbConn(), Collections.singletonList(record1), "QTFY", accDate, actParams.actLevel, this.actKmConfigList);
		ActSave.saveActData(getDbConn(), Collections.singletonList(record2), "HBZJ", accDate, actParams.actLevel, this.actKmConfigList);
		}
		return;
		}
		
		// Every other item takes a new number up front. The end of the method rolls it back if no
		// line was saved.
		maxVoucherNum++;
		gdjzDetail = new ArrayList<PaySettTradeDetail>();
		if (tradeDetail != null && !tradeDetail.isEmpty()){
			havDetail=true;
		}
		// 查询交易结转项设置
		IeItemCache ieItemCache = (IeItemCache) CacheManager.getInstance().getCache(CacheGroup.IEITEM);
		IeItem ieItemPojo = ieItemCache.getCacheByKey(ieItem);
		String receiveActItem = ieItemPojo.getC_DAI_CODE_REC();
		String copeActItem = ieItemPojo.getC_DAI_CODE_COP();
		String incomeActItem = ieItemPojo.getC_DAI_CODE_INC();
		String feeActItem = ieItemPojo.getC_DAI_CODE_FEE();
		// 增值税未设置费用科目时，按增值税方案的凭证模板确定费用科目
		if("XXSF".equals(ieItem) && StringUtil.IsNullOrEmptyT(feeActItem) && zzsVoucherTemplate!= null && !zzsVoucherTemplate.isEmpty()){
			if("ZZS_XX_LX".equals(zfjzTradePojo.getFeeCode()))
			{
				if("DDHSSY".equals(zzsVoucherTemplate.get(VocabularyConsts.DK))){
					feeActItem="ZZSF";
				}else if("CJJSJZSY".equals(zzsVoucherTemplate.get(VocabularyConsts.DK))){
					feeActItem="LXSR_ZQ";
				}else if("DDHSJSJZ".equals(zzsVoucherTemplate.get(VocabularyConsts.DK))){
					feeActItem="TZSY_ZZS_CD";
				}
			}else if("ZZS_XX_ZR".equals(zfjzTradePojo.getFeeCode()))
			{
				if("DDHSSY".equals(zzsVoucherTemplate.get(VocabularyConsts.JR))){
					feeActItem="ZZSF";
				}else if("CJJSJZSY".equals(zzsVoucherTemplate.get(VocabularyConsts.JR))){
					feeActItem="TZSY_CJSR";
				}else if("DDHSJSJZ".equals(zzsVoucherTemplate.get(VocabularyConsts.JR))){
					feeActItem="TZSY_ZZS_CD";
				}
				
			}
		}
		// The settle item is the trade's own C_DAI_CODE. It is the cash-side account that is
		// debited or credited in most branches below.
		String settleItem = zfjzTradePojo.getActItem();
		String cashAcc = zfjzTradePojo.getCashAccount(); //【现金帐户】
		String tradeCury = zfjzTradePojo.getCury(); // 【交易货币】
		// toBean fills this from the cash account's currency, so it is null when the trade has no
		// cash account.
		String settleCury = zfjzTradePojo.getAssistCury(); // 【核算货币】
		// 其他应收/应付款类科目按交易货币记账
		if (null != settleItem &&
				(
						settleItem.equals(AccountItems.YSK_QTK.name()) ||
				settleItem.equals(AccountItems.YFK_QTK.name()) ||
				settleItem.equals(AccountItems.YFK_YYF.name())
				)) {
			// For these three items the settle currency is forced to the trade currency.
			// Difference lines are then always computed for them.
			settleCury = tradeCury;
		}
		// When the currencies match, the gap between amounts goes to an income or fee line. When
		// they differ, those difference lines are zero and get dropped, and the portfolio-currency
		// gap is posted to HDSY at the end.
		boolean isEqualsSettleCury = tradeCury.equals(settleCury);
		// 各个控制参数
		double receiveMoney = zfjzTradePojo.getReceiveMoney(); // 【应收金额】
		double copeMoney = zfjzTradePojo.getCopeMoney(); // 【应付金额】
		double accountMoney = zfjzTradePojo.getAccountMoney(); // 【入账金额】
		double payMoney = zfjzTradePojo.getPayMoney(); // 【实际支付金额】
		// Base summary shape: "(date)[item name]". The steps below append further bracketed parts
		// to it.
		String summary = "(".concat(YssFun.formatDate(accDate)).concat(")").concat("[").concat(ieItemPojo.getC_IE_NAME()).concat("]");
		// 营业收支：摘要带上基准日期和费用名称
		if ("YYSZ".equals(ieItem)) {
			IeCache ieCache = (IeCache) CacheManager.getInstance().getCache(
				CacheGroup.IE);
			HashMap<String, String> ieConvertMap = new HashMap<String, String>();
			ieConvertMap = ieCache.getKeyConvertMap();
			String feeNa = ieConvertMap.get(zfjzTradePojo.getFeeCode());
			
			// 检查基准日期
			double pMoney = zfjzTradePojo.getPayMoney();
			String feeCode = zfjzTradePojo.getFeeCode();
			// The base-date lookup matches on trade ID, portfolio, item, date, fee code and pay
			// amount together. A missing period row returns null and leaves the summary unchanged.
			String jzrq = this.queryJzrq(feeCode, pMoney, ieItem, zfjzTradePojo.getID());
			if(jzrq != null && !"".equals(jzrq)){
				summary = "(".concat(YssFun.formatDate(accDate)).concat(")").concat(jzrq).concat("(").concat(ieItemPojo.getC_IE_NAME()).concat(")");
				summary = feeNa != null ?  summary.concat("[").concat(feeNa).concat("]"): summary;
			}
		}
		
		// XTSY summaries append "[security code]" and then "[security name]" when the SECBASE
		// cache has a name for the code.
		if("XTSY".equals(ieItem))
		{
			String secCode = zfjzTradePojo.getSecCode();
			summary = secCode != null ?  summary.concat("[").concat(secCode).concat("]"):summary;
			SecBaseCache cache=(SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			HashMap<String,String> convertMap=new HashMap<String,String>();
			convertMap=cache.getKeyConvertMap();
			String secName=convertMap.get(secCode);
			summary=secName!=null?summary.concat("[").concat(secName).concat("]"):summary;
		}
		
		// 【基准日期】
		if(!"YYSZ".equals(ieItem)){
		// Non-YYSZ items append the base-date description in brackets when one exists. YYSZ
		// already placed it inside its rebuilt summary.
		String jzrq = this.queryJzrq(zfjzTradePojo.getFeeCode(), zfjzTradePojo.getPayMoney(), ieItem, zfjzTradePojo.getID());
		if(!StringUtil.IsNullOrEmptyT(jzrq)){
			summary = summary.concat("[").concat(jzrq).concat("]");
		}
		}
		//【描述】
		summary = StringUtil.IsNullOrEmptyT(zfjzTradePojo.getDesc()) ? summary : summary.concat("[").concat(zfjzTradePojo.getDesc()).concat("]"); 
		//【证券代码】+【证券名称】
		summary = addSecDescByIeItems(summary, ieItem, zfjzTradePojo);
		
		//实际支付与应付不等，业务类型为营业收支，且参数开启
		boolean isSatisfied = payMoney != copeMoney && "YYSZ"
									.equals(zfjzTradePojo.getTradeMode())
									 && actParams.actSummaryParams.get(VocabularyConsts.AO_QT_SZJZ_0001) != null
									 && VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get(VocabularyConsts.AO_QT_SZJZ_0001)); 
		// 当日所有汇兑损益科目的金额会累计到该科目上
		String portCury = ActUtil.getPortCury(port);
		
		//要记录的信息(科目，科目金额，计价货币，借贷方向)
		List<Object[]> coreRecordInfos = new ArrayList<Object[]>();
		// 逻辑分支
		if("JSGJS".equals(zfjzTradePojo.getTradeMode()) && receiveMoney!= accountMoney)
		{
			// JSGJS where receive differs from account: debit the settle item with the account
			// amount, credit the receivable with the receive amount, and post the gap to income.
			// Example with equal currencies: receive 100 and account 98 give debit 98, credit 100,
			// and income 2 as a debit, so debits and credits are both 100.
			double origMoney = 0.0;
			// Each line array holds account item, original amount, currency and direction (1
			// debit, -1 credit). An optional fifth element marks a settle-item line that later
			// takes the trade's feeCodeJz.
			Object[] recordFirst = new Object[]{settleItem, accountMoney, settleCury, 1};
			Object[] recordSecond = new Object[]{receiveActItem, receiveMoney, tradeCury, -1};
			// 交易货币与核算货币一致时，差额记入收入科目
			origMoney = isEqualsSettleCury ? YssD.round(YssD.sub(receiveMoney, accountMoney), 2) : 0.0;
			Object[] recordThird = new Object[]{incomeActItem, origMoney, tradeCury, 1};
			coreRecordInfos.add(recordFirst);
			coreRecordInfos.add(recordSecond);
			coreRecordInfos.add(recordThird);
		} 
		else if("JSHJS".equals(zfjzTradePojo.getTradeMode()) && copeMoney!= payMoney)
		{
			// JSHJS where pay differs from cope: credit the settle item with pay, debit the
			// payable with cope, and debit the fee with pay minus cope. Example: pay 105 and cope
			// 100 give credit 105, debit 100 and fee 5.
			double origMoney = 0.0;
			Object[] recordFirst = new Object[]{settleItem, payMoney, settleCury, -1};
			Object[] recordSecond = new Object[]{copeActItem, copeMoney, tradeCury, 1};
			// 交易货币与核算货币一致时，差额记入费用科目
			origMoney = isEqualsSettleCury ? YssD.round(YssD.sub(payMoney, copeMoney), 2) : 0.0;
			Object[] recordThird = new Object[]{feeActItem, origMoney, tradeCury, 1};
			coreRecordInfos.add(recordFirst);
			coreRecordInfos.add(recordSecond);
			coreRecordInfos.add(recordThird);
		}
		else if("CWJSG".equals(zfjzTradePojo.getTradeMode()) && copeMoney!= payMoney)
		{
			// CWJSG has the same two main lines, but the fee is cope minus pay on the credit side.
			// Example: cope 100 and pay 95 give debit 100, and credits of 95 plus fee 5.
			double origMoney = 0.0;
			Object[] recordFirst = new Object[]{settleItem, payMoney, settleCury, -1};
			Object[] recordSecond = new Object[]{copeActItem, copeMoney, tradeCury, 1};
			// 交易货币与核算货币一致时，差额记入费用科目贷方
			origMoney = isEqualsSettleCury ? YssD.round(YssD.sub(copeMoney, payMoney), 2) : 0.0;
			Object[] recordThird = new Object[]{feeActItem, origMoney, tradeCury, -1};
			coreRecordInfos.add(recordFirst);
			coreRecordInfos.add(recordSecond);
			coreRecordInfos.add(recordThird);
		}
		else if("CWJSH".equals(zfjzTradePojo.getTradeMode()) && receiveMoney!= accountMoney)
		{
			// CWJSH posts the same shape as JSGJS: settle debit, receivable credit and the income
			// gap as a debit.
			double origMoney = 0.0;
			Object[] recordFirst = new Object[]{settleItem, accountMoney, settleCury, 1};
			Object[] recordSecond = new Object[]{receiveActItem, receiveMoney, tradeCury, -1};
			// 交易货币与核算货币一致时，差额记入收入科目
			origMoney = isEqualsSettleCury ? YssD.round(YssD.sub(receiveMoney, accountMoney), 2) : 0.0;
			Object[] recordThird = new Object[]{incomeActItem, origMoney, tradeCury, 1};
			coreRecordInfos.add(recordFirst);
			coreRecordInfos.add(recordSecond);
			coreRecordInfos.add(recordThird);
		}
		else if( "SYHHJZ".equals(zfjzTradePojo.getTradeMode())&& receiveMoney!= 0.0)
		{
			// 借：结转科目，贷：投资收益-成交收入
			double origMoney = 0.0;
			// Posts only two lines, both for the receive amount. The receivable, payable, fee and
			// income items of the configuration are not used in this branch.
			Object[] recordFirst = new Object[]{settleItem, receiveMoney, settleCury, 1};
			Object[] recordFourth = new Object[]{"TZSY_CJSR", receiveMoney, tradeCury, -1};		
			coreRecordInfos.add(recordFirst);
			coreRecordInfos.add(recordFourth);
			// A second advance of the counter for this trade. The lines are stamped later with
			// maxVoucherNum, so they carry this new value.
			maxVoucherNum++;
		}
		//入账金额与实际支付金额均不为0
		else if (accountMoney != 0 && payMoney != 0) {
			// Both account and pay are non-zero, so the entry books both sides of the settlement.
			// Example with equal currencies: account 100, receive 90, cope 50, pay 55 give debits
			// settle 100, payable 50, fee 5 and credits receivable 90, income 10, settle 55. Both
			// sides total 155.
			double origMoney = 0.0;
			Object[] recordOne = new Object[]{settleItem, accountMoney, settleCury, 1, true};
			Object[] recordTwo = new Object[]{copeActItem, copeMoney, tradeCury, 1};
			origMoney = isEqualsSettleCury ? YssD.round(YssD.sub(payMoney, copeMoney), 2) : 0.0;
			Object[] recordThird = new Object[]{feeActItem, origMoney, tradeCury, 1};
			Object[] recordFourth = new Object[]{receiveActItem, receiveMoney, tradeCury, -1};
			origMoney = isEqualsSettleCury ? YssD.round(YssD.sub(accountMoney, receiveMoney), 2) : 0.0;
			Object[] recordFifth = new Object[]{incomeActItem, origMoney, tradeCury, -1};
			Object[] recordSixth = new Object[]{settleItem, payMoney, settleCury, -1, true};
			coreRecordInfos.add(recordOne);
			coreRecordInfos.add(recordTwo);
			coreRecordInfos.add(recordThird);
			coreRecordInfos.add(recordFourth);
			coreRecordInfos.add(recordFifth);
			coreRecordInfos.add(recordSixth);
		}
		//入账金额不为0，实际支付金额为0
		else if(accountMoney != 0 && payMoney == 0){
			// Nothing is paid and nothing is receivable, but payable exists. Debit the settle item
			// with account, debit the fee with cope minus account, and credit the payable with
			// cope to clear it. Example: account 100 and cope 120 give debits 100 + 20 and a
			// credit of 120.
			if (receiveMoney == 0 && copeMoney != 0) {//应收金额为0且应付金额不为0
				double origMoney = 0.0;
				Object[] recordFirst = new Object[]{settleItem, accountMoney, settleCury, 1, true};
				origMoney = isEqualsSettleCury ? YssD.round(YssD.sub(copeMoney, accountMoney), 2) : 0.0;
				Object[] recordSecond = new Object[]{feeActItem, origMoney, tradeCury, 1};
				//把应付做平
				Object[] recordThird = new Object[]{copeActItem, copeMoney, tradeCury, -1};
				coreRecordInfos.add(recordFirst);
				coreRecordInfos.add(recordSecond);
				coreRecordInfos.add(recordThird);
			}else if (havDetail) {	//若存在交易明细
				//按交易明细记借方，差额并入第一条与结转科目、现金账户一致的明细
				double origMoney = 0.0;
				
				// The account-minus-receive gap is added to the first detail whose item equals the
				// settle item and whose cash account equals the trade's. sfzc ensures this happens
				// once. Fixed-amount (CF_JZMS_GDJZ) details are also collected for separate
				// vouchers. Each detail still adds its own debit line here.
				origMoney = isEqualsSettleCury ? YssD.round(YssD.sub(accountMoney, receiveMoney), 2) : 0.0;
				boolean sfzc = true;
				for (PaySettTradeDetail detailSett : tradeDetail) {
					if ("CF_JZMS_GDJZ".equals(detailSett.getC_DV_SETTLE_TYPE())) {
						gdjzDetail.add(detailSett);
					}
					double n_money = 0;
					if(origMoney != 0 && detailSett.getC_DAI_CODE().equals(settleItem) && sfzc
							&& detailSett.getC_CA_CODE().equals(cashAcc)) {
						n_money = detailSett.getN_MONEY().doubleValue() + origMoney;
						sfzc = false;
					} else {
						n_money = detailSett.getN_MONEY().doubleValue();
					}
					Object[] recordDetail = new Object[]{detailSett.getC_DAI_CODE(), n_money, tradeCury, 1};
					coreRecordInfos.add(recordDetail);
				}
				
				//贷方    【应收金额】
				Object[] recordOne = new Object[]{receiveActItem, receiveMoney, tradeCury, -1};
				coreRecordInfos.add(recordOne);
				Object[] recordTwo = new Object[]{incomeActItem, origMoney, tradeCury, -1};
				coreRecordInfos.add(recordTwo);
			}else{	
				//分录1  结转科目(入账金额) 借
				//分录2  费用(应付金额) 借
				//分录3  应收(应收金额) 贷
				//分录4  收入(差额) 贷
				//分录5  应付(应付金额) 贷
				double origMoney = 0.0;
				Object[] recordOne = new Object[]{settleItem, accountMoney, settleCury, 1, true};
				Object[] recordTwo = new Object[]{feeActItem, copeMoney, tradeCury, 1};
				Object[] recordThird = new Object[]{receiveActItem, receiveMoney, tradeCury, -1};
				// Income takes account minus receive only when currencies match. Example: account
				// 100 and receive 90 give income credit 10.
				origMoney = isEqualsSettleCury ? YssD.round(YssD.sub(accountMoney, receiveMoney), 2) : 0.0;
				Object[] recordFourth = new Object[]{incomeActItem, origMoney, tradeCury, -1};
				Object[] recordFifth = new Object[]{copeActItem, copeMoney, tradeCury, -1};
				coreRecordInfos.add(recordOne);
				coreRecordInfos.add(recordTwo);
				coreRecordInfos.add(recordThird);
				coreRecordInfos.add(recordFourth);
				coreRecordInfos.add(recordFifth);
			}
		}
		//入账金额为0，实际支付金额不为0
		else if (accountMoney == 0 && payMoney != 0){
			// Receivable is settled by a payment: debit the receivable, credit income with receive
			// minus pay, and credit the settle item with pay. When receive equals pay, the income
			// line is zero and is skipped later.
			if (receiveMoney != 0 && copeMoney == 0) {//应收金额不为0,应付金额为0
				
				double origMoney = 0.0;
				Object[] recordFirst = new Object[]{receiveActItem, receiveMoney, tradeCury, 1};
				origMoney = isEqualsSettleCury ? YssD.round(YssD.sub(receiveMoney, payMoney), 2) : 0.0;
				Object[] recordSecond = new Object[]{incomeActItem, origMoney, tradeCury, -1};
				Object[] recordThird = new Object[]{settleItem, payMoney, settleCury, -1, true};
				coreRecordInfos.add(recordFirst);
				coreRecordInfos.add(recordSecond);
				coreRecordInfos.add(recordThird);
			} else if (havDetail) {
				double origRecordMoney = 0.0;
				boolean sfzc = true;
				// origRecordMoney is pay minus cope, or zero when currencies differ. With
				// isSatisfied (pay ≠ cope, trade mode YYSZ, AO_QT_SZJZ_0001 equal to ZHEN), the
				// payable is debited with pay and the gap is credited back to the payable.
				// Otherwise the payable is debited with cope.
				origRecordMoney = isEqualsSettleCury ? YssD.round(YssD.sub(payMoney, copeMoney), 2) : 0.0;
				if (isSatisfied) {
					Object[] recordOne = new Object[]{feeActItem, origRecordMoney, tradeCury, 1};
					coreRecordInfos.add(recordOne);
					Object[] recordTwo = new Object[]{copeActItem, payMoney, tradeCury, 1};
					coreRecordInfos.add(recordTwo);
					Object[] recordThree = new Object[]{copeActItem, origRecordMoney, tradeCury, -1};
					coreRecordInfos.add(recordThree);
				} else {
					Object[] recordOne = new Object[]{copeActItem, copeMoney, tradeCury, 1};
					coreRecordInfos.add(recordOne);
					Object[] recordTwo = new Object[]{feeActItem, origRecordMoney, tradeCury, 1};
					coreRecordInfos.add(recordTwo);
				}
				//明细分录之前的有效分录数，用于定位明细行
				if(copeMoney != 0 && origRecordMoney != 0){
					if (isSatisfied) {
						xh = 4;
					} else {
						xh = 3;
					}
				}else if(copeMoney == 0 && origRecordMoney == 0){
					xh = 1;
				}else {
					xh = 2;
				}
				// Each detail becomes a credit line in detail order. The detail posting loop
				// relies on this order to match lines back to details by index.
				for (PaySettTradeDetail detailSett : tradeDetail) {
					if ("CF_JZMS_GDJZ".equals(detailSett.getC_DV_SETTLE_TYPE())) {
						gdjzDetail.add(detailSett);
					}
					double n_money = detailSett.getN_MONEY().doubleValue();				
					Object[] recordDetail = new Object[]{detailSett.getC_DAI_CODE(), n_money, tradeCury, -1};
					coreRecordInfos.add(recordDetail);
				}
			} else {
				double origRecordMoney = 0.0;
				if (isSatisfied) {
					// Four lines without details. Example: cope 80, pay 100 give fee 20 debit,
					// payable 20 credit, payable 100 debit and settle 100 credit, so the payable
					// nets to a debit of 80 and the accrued 80 is cleared.
					origRecordMoney = isEqualsSettleCury ? YssD.round(YssD.sub(payMoney, copeMoney), 2) : 0.0;
					Object[] recordTwo = new Object[]{feeActItem, origRecordMoney, tradeCury, 1};
					Object[] recordThird = new Object[]{copeActItem, origRecordMoney, tradeCury, -1};
					Object[] recordFourth = new Object[]{copeActItem, payMoney, tradeCury, 1};
					Object[] recordFifth = new Object[]{settleItem, payMoney, settleCury, -1};
					coreRecordInfos.add(recordTwo);
					coreRecordInfos.add(recordThird);
					coreRecordInfos.add(recordFourth);
					coreRecordInfos.add(recordFifth);
				} else {
					// Debit the payable with cope and the fee with the pay gap. The receivable
					// debit and income credit for the same receive amount cancel each other. The
					// settle item then balances the pay.
					Object[] recordOne = new Object[]{copeActItem, copeMoney, tradeCury, 1};
					origRecordMoney = isEqualsSettleCury ? YssD.round(YssD.sub(payMoney, copeMoney), 2) : 0.0;
					Object[] recordTwo = new Object[]{feeActItem, origRecordMoney, tradeCury, 1};
					Object[] recordThird = new Object[]{receiveActItem, receiveMoney, tradeCury, 1};
					Object[] recordFourth = new Object[]{incomeActItem, receiveMoney, tradeCury, -1};
					Object[] recordFifth = new Object[0];
					// 实际支付金额为负时记借方
					if (payMoney < 0.0) {
						// Example: pay -30 posts a debit of 30 to the settle item instead of a
						// credit of -30.
						recordFifth = new Object[]{settleItem, Math.abs(payMoney), settleCury, 1, true};
					} else {
						recordFifth = new Object[]{settleItem, payMoney, settleCury, -1, true};
					}
					coreRecordInfos.add(recordOne);
					coreRecordInfos.add(recordTwo);
					coreRecordInfos.add(recordThird);
					coreRecordInfos.add(recordFourth);
					coreRecordInfos.add(recordFifth);
				}
			}
		} else if (accountMoney == 0 && payMoney == 0) {
			// With no cash moving, the payable is credited and the fee debited for cope. The
			// receivable is debited and income credited for receive. Zero amounts are dropped
			// later, so only non-zero pairs survive.
			Object[] recordOne = new Object[]{copeActItem, copeMoney, tradeCury, -1}; //轧平分录
			Object[] recordTwo = new Object[]{feeActItem, copeMoney, tradeCury, 1};
			// 计提费用反冲销时，借方记结转科目
			if(zfjzTradePojo.getDesc()!= null && zfjzTradePojo.getDesc().contains("计提费用反冲销") && !StringUtil.IsNullOrEmptyT(zfjzTradePojo.getActItem())){
				// On a reversal of an accrued fee with a settle item present, the debit goes to
				// the settle item instead of the fee item.
				recordTwo = new Object[]{settleItem, copeMoney, tradeCury, 1};
			}
			// 利息收入(【应收金额】)
			Object[] recordThree = new Object[]{receiveActItem, receiveMoney, tradeCury, 1};
			Object[] recordFour = new Object[]{incomeActItem, receiveMoney, tradeCury, -1};
			coreRecordInfos.add(recordOne);
			coreRecordInfos.add(recordTwo);
			coreRecordInfos.add(recordThree);
			coreRecordInfos.add(recordFour);
		}

		// 如果需要记录的数据为空，则不再生成记录
		if (coreRecordInfos.isEmpty()) {
			return;
		}
		// recordNum counts only lines that pass the null or zero filter and becomes each line's
		// order. sumPortMoney sums portfolio money signed by direction, and isSaveVoucher records
		// whether any line was written.
		int recordNum = 0;
		double sumPortMoney = 0;
		boolean isHasHdsy = false;
		boolean isSaveVoucher = false;
		// 存在交易明细时按明细补充核算要素
		if( havDetail && (accountMoney != 0 && payMoney == 0 && copeMoney == 0 || 
				accountMoney == 0 && payMoney != 0 && receiveMoney == 0)){
			for (Object[] coreInfo : coreRecordInfos) {
				String actItem = (String) coreInfo[0];
				double originMoney = (Double) coreInfo[1];
				if (actItem == null || 0D == originMoney) {
					continue;
				}
				recordNum ++;
				String cury = (String) coreInfo[2];
				int way = (Integer) coreInfo[3];
				ZfjzEntity record = (ZfjzEntity) zfjzTradePojo.clone();
				record.setCury(cury);
				// The rate comes from the exchange-rate expression stored for the line currency.
				// Example: 100 at rate 7.1 gives portfolio money 710.00 after rounding to two
				// places.
				double rate = ComputeUtil.calcErExpr(actParams.eRExpressions.get(cury));
				double portMoney = YssD.round(YssD.mul(originMoney, rate), 2);
				
				completeVoucher(record, maxVoucherNum, summary, actItem, YssD.round(originMoney, 2), portMoney, way, recordNum);
				// 累计本币金额
				sumPortMoney += portMoney * way;
				resetAccCode(record,actItem);
				// For YSK_QTK and YFK_QTK lines with a settlement fee code, that code replaces the
				// fee code. toBean fills it from C_JZ_FEE_CODE.
				if((AccountItems.YSK_QTK.name().equals(actItem) || AccountItems.YFK_QTK.name().equals(actItem)) && record.getSettCaCode() != null && record.getSettCaCode().trim().length() > 0) {
					record.setFeeCode(record.getSettCaCode());
				}
				// 用对应明细行补充核算要素
				if (accountMoney != 0 && payMoney == 0 && copeMoney == 0) {
					if (way == 1) {
						completeHsys(record, tradeDetail.get(recordNum- 1));
					}
				} else if (accountMoney == 0 && payMoney != 0 && receiveMoney == 0 ){
						// In the second shape, credit lines from recordNum xh onward are detail
						// lines, so recordNum - xh indexes tradeDetail. The guard keeps earlier
						// payable credits from reading a detail.
						if (way == -1 && recordNum >= xh) {
							completeHsys(record, tradeDetail.get(recordNum - xh));
						}
				}
				// Lines are saved one by one as they are built. A failed save throws after earlier
				// lines of the same voucher are already written.
				if (originMoney != 0 || portMoney != 0) {
					ActSave.saveActData(getDbConn(), Collections.singletonList(record), actItem, accDate, actParams.actLevel, this.actKmConfigList);
					if (!isSaveVoucher) {
						isSaveVoucher = true;
					}
				}
				// 统计是否存在汇兑损益（原币和核算货币不等）
				if (cury != null && !cury.equals(portCury)) {
					if (!isHasHdsy) {
						isHasHdsy = true;
					}
				}
			}
			// 固定金额结转明细单独生成凭证
			if (gdjzDetail != null && !gdjzDetail.isEmpty()) {
				for (PaySettTradeDetail SettDetail : gdjzDetail){
					if (accountMoney != 0 && payMoney == 0 && copeMoney == 0) {
						maxVoucherNum ++;
						this.createGdjzVoucher(maxVoucherNum, zfjzTradePojo, 
								SettDetail, summary, true);
					}else if(accountMoney == 0 && payMoney != 0 && receiveMoney == 0){
						maxVoucherNum ++;
						this.createGdjzVoucher(maxVoucherNum, zfjzTradePojo, 
								SettDetail, summary, false);
					}
				}
			}
			return;
		}
		// General posting loop for every trade that did not take the detail posting path.
		// Zero-amount and item-less lines are skipped before numbering.
		for (Object[] coreInfo : coreRecordInfos) {
			String actItem = (String) coreInfo[0];
			double originMoney = (Double) coreInfo[1];
			if (actItem == null || 0D == originMoney) {
				continue;
			}
			recordNum ++;
			String cury = (String) coreInfo[2];
			int way = (Integer) coreInfo[3];
			ZfjzEntity record = (ZfjzEntity) zfjzTradePojo.clone();
			
			// 收款的贷方、付款的借方使用转入现金账户
			if (record.getSzlx() != null && 
					!StringUtil.IsNullOrEmptyT(zfjzTradePojo.getCashAccountIN()) && 
						( 
								record.getSzlx() != null && record.getSzlx().equals("SZLX_SK") && way == -1
									||
								record.getSzlx() != null && record.getSzlx().equals("SZLX_FK") && way == 1
						)) {
				record.setCashAccount(zfjzTradePojo.getCashAccountIN());
				record.setCaType(zfjzTradePojo.getCaTypeIN());
			}
			// LXSR_ZJ lines take their account type from the cash account. In XJZHLX_KMPP_GROUP
			// mode it is mapped by substring to ACC_SAV, ACC_EX_RES or ACC_TD_BAIL, checked in
			// that order. resetAccCode below applies the same rule again and sets the final value.
			if("LXSR_ZJ".equals(actItem)){
				CashAcc ca = ActUtil.getCashAccount(record.getCashAccount());
				if(actParams.actSummaryParams.get("AO_XJZH_LXSRKM").equals("XJZHLX_KMPP_GROUP")){
					if(ca.getC_DV_ACC_TYPE().indexOf("SAV")!=-1){
						record.setCaType("ACC_SAV");
					}else if(ca.getC_DV_ACC_TYPE().indexOf("EX_RES")!=-1){
						record.setCaType("ACC_EX_RES");
					}else if(ca.getC_DV_ACC_TYPE().indexOf("TD_BAIL")!=-1){
						record.setCaType("ACC_TD_BAIL");
					}
				}else{
					record.setCaType(ca.getC_DV_ACC_TYPE());
				}
			}
			// 带标记的结转科目分录使用结转费用代码
			if (coreInfo.length == 5 && !StringUtil.IsNullOrEmptyT(zfjzTradePojo.getFeeCodeJz())) {
				record.setFeeCode(zfjzTradePojo.getFeeCodeJz());
			}
			
			resetAccCode(record,actItem);
			record.setCury(cury);
			// Portfolio money is the original amount times the currency's rate, rounded to two
			// decimals. The original amount is rounded only when stored in the result bean.
			double rate = ComputeUtil.calcErExpr(actParams.eRExpressions.get(cury));
			double portMoney = YssD.round(YssD.mul(originMoney, rate), 2);
			// For YYL_ZSSYF fee lines on YYFY with a KM code, the account item is replaced by the
			// one the KM maps to under the portfolio's current AO_LEVEL plan. getPlan queries the
			// database each time this happens.
			if("YYL_ZSSYF".equals(record.getFeeCode()) && "YYFY".equals(actItem) &&
					!StringUtil.IsNullOrEmpty(record.getKmCode().trim())){
				KMCache cache = (KMCache) CacheManager.getInstance()
				.getCache(CacheGroup.KM);
				KM kmInfo = (KM) cache.getCacheByKey(this.getPlan(), record.getKmCode());
				actItem = kmInfo.getC_DAI_CODE();
				// 转换科目后借方改为反向贷方
				if(way == 1){
					// A debit is turned into a credit of the negated amount, so the posted effect
					// is unchanged. Example: debit 50 becomes credit -50. sumPortMoney still
					// receives the same signed value.
					originMoney = -originMoney;
					portMoney = -portMoney;
					way = -1;
				}
				
			}
			completeVoucher(record, maxVoucherNum, summary, actItem, YssD.round(originMoney, 2), portMoney, way, recordNum);
			// 累计本币金额
			sumPortMoney += portMoney * way;
			// These settings are made after completeVoucher but before the save, so the saved
			// record carries them. For CWJSG and CWJSH trades the sale type of every line is then
			// overwritten.
			if((AccountItems.YSK_QTK.name().equals(actItem) || AccountItems.YFK_QTK.name().equals(actItem)) && record.getSettCaCode() != null && record.getSettCaCode().trim().length() > 0) {
				record.setFeeCode(record.getSettCaCode());
				record.setSaleType("TAXS_SG");
			}
			if("CWJSG".equals(zfjzTradePojo.getTradeMode()))
			{
				record.setSaleType("CWSS_SG");
			}
			
			if("CWJSH".equals(zfjzTradePojo.getTradeMode()))
			{
				record.setSaleType("CWSS_SH");
			}
			
			
			if (originMoney != 0 || portMoney != 0) {
				ActSave.saveActData(getDbConn(), Collections.singletonList(record), actItem, accDate, actParams.actLevel, this.actKmConfigList);
				if (!isSaveVoucher) {
					isSaveVoucher = true;
				}
			}
			// 统计是否存在汇兑损益（原币和核算货币不等）
			if (cury != null && !cury.equals(portCury)) {
				if (!isHasHdsy) {
					isHasHdsy = true;
				}
			}
		}
		// 多币种时，折合本币后的差额记入汇兑损益
		if (isHasHdsy && YssD.round(sumPortMoney, 2) != 0) {
			ZfjzEntity recordHdsy = (ZfjzEntity) zfjzTradePojo.clone();

			recordHdsy.setCury(portCury);
			completeVoucher(recordHdsy, maxVoucherNum, summary, AccountItems.HDSY.name(), 0.0, sumPortMoney, -1, ++recordNum);
			ActSave.saveActData(getDbConn(), Collections.singletonList(recordHdsy), AccountItems.HDSY.name(), accDate, actParams.actLevel, null);
		}
		// 未保存任何分录时回退凭证号
		if (!isSaveVoucher) {
			-- maxVoucherNum;
		}
	}
	
	/**
	 * Returns the checked AO_LEVEL plan code whose date range covers accDate, or "" when none
	 * exists. Only the first row is read, and query errors are logged and rethrown.
	 */
	private String getPlan() throws Exception {
		String plan = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		String sql = " SELECT C_PLAN_CODE FROM V_E_EXEC_PLAN_RELA where C_PORT_CODE = ? AND C_PLAN_TYPE = 'AO_LEVEL' AND N_CHECK_STATE = 1 AND ? BETWEEN D_BEGIN AND D_END ";
		
		try {
			pst = this.getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, DbFun.sqlDate(accDate));
			rs = pst.executeQuery();
			
			if (!rs.next()) {
				return plan;
			}
			
			plan = rs.getString(1);
		} catch (Exception e) {
			this.logger.log("查询方案失败", e);
			throw e;
		}finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return plan;
	}
	
	/**
	 * Appends "code_name" between BRACKET_L and BRACKET_R only for ZQLX or ZQHL items whose
	 * security code is set and known to the SECBASE cache. In every other case the summary is
	 * returned unchanged.
	 */
	private String addSecDescByIeItems(String summary, String ieItem, ZfjzEntity zfjzTradePojo){
		StringBuffer summaryBuffer = new StringBuffer();
		summaryBuffer.append(summary);
		if(VocabularyConsts.ZQLX.equals(ieItem) || VocabularyConsts.ZQHL.equals(ieItem)){
			String secCode = zfjzTradePojo.getSecCode();
			if(!StringUtil.IsNullOrEmptyT(secCode)){
				SecBaseCache cache=(SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
				HashMap<String,String> convertMap=new HashMap<String,String>();
				convertMap=cache.getKeyConvertMap();
				if(convertMap != null && !convertMap.isEmpty()){
					if(convertMap.containsKey(secCode)){
						summaryBuffer.append(VocabularyConsts.BRACKET_L);
						summaryBuffer.append(secCode);
						summaryBuffer.append("_").append(convertMap.get(secCode));
						summaryBuffer.append(VocabularyConsts.BRACKET_R);
					}
				}
			}
		}
		return summaryBuffer.toString();
	}
	
	/**
	 * Stamps the voucher number and summary on the entity, overwriting its description. It then
	 * attaches one result bean with item, amounts, direction and order. Callers always pass a
	 * clone, so the trade's own description stays available for later summaries.
	 */
	private void completeVoucher(ZfjzEntity pojo, int voucherNum, String summary, String actItem, double origMoney, double portMoney, int way, int order) {
		pojo.setVoucherNum(voucherNum);
		pojo.setDesc(summary);
		SingleActResultBean actResult = new SingleActResultBean();
		actResult.setAccountItem(actItem);
		actResult.setOriginMoney(origMoney);
		actResult.setPortMoney(portMoney);
		actResult.setWay(way);
		actResult.setOrder(order);
		pojo.setActResult(actResult);
	}

	/**
	 * @return 所有需要处理的结转项目
	 * @throws SQLException
	 */
	private List<String> getSettleItems() throws SQLException {
		// Reads every item code from T_S_IE_ITEM sorted by N_ORDER, returning an empty list when
		// the table is empty. Errors are logged and rethrown.
		List<String> ieItems = new ArrayList<String>();

		Statement stat = null;
		ResultSet rs = null;
		try {
			String sql = " SELECT C_IE_CODE FROM T_S_IE_ITEM ORDER BY N_ORDER";
			stat = getDbConn().createStatement();

			rs = stat.executeQuery(sql);
			while (rs.next()) {
				if (ieItems == null) {
					ieItems = new ArrayList<String>();
				}
				ieItems.add(rs.getString("C_IE_CODE"));
			}
			return ieItems;
		} catch (SQLException e) {
			logger.log("支付结转核算业务处理：获取结转项目失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, stat);
		}
	}

	/**
	 * 获取支付结转中要进行处理的交易数据
	 * 
	 * @param port 组合代码
	 * @param accDate 交易日期
	 * @return 按结转项目分组的交易数据
	 * @throws SQLException
	 * @throws YssException
	 */
	private HashMap<String, List<ZfjzEntity>> queryTradePojos(String port, Date accDate) throws SQLException, YssException {
		// Loads the checked ZFJZ settlement rows for the portfolio and date and groups them by
		// C_IE_CODE, keeping query order inside each group. Items without rows have no key, so
		// callers get null for them.
		HashMap<String, List<ZfjzEntity>> zfjzEntityMap = new HashMap<String, List<ZfjzEntity>>();
		ArrayList<ZfjzEntity> tradePojos = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		String sql = " SELECT A.* FROM T_D_AC_TRADE_SETT A ";
		sql += " WHERE A.N_CHECK_STATE = 1 ";
		sql += " AND A.C_TD_TYPE = 'ZFJZ' ";
		sql += " AND A.C_PORT_CODE = ? AND A.D_TRADE = ? ";
		
		Object[] params = new Object[] { port, accDate };
		try {
			pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
			rs = pst.executeQuery();
			while (rs.next()) {
				if(zfjzEntityMap.containsKey(rs.getString("C_IE_CODE"))){
					zfjzEntityMap.get(rs.getString("C_IE_CODE")).add(this.toBean(rs));
				}else{
					tradePojos = new ArrayList<ZfjzEntity>();
					tradePojos.add(this.toBean(rs));
					zfjzEntityMap.put(rs.getString("C_IE_CODE"), tradePojos);
				}
			}
		} catch (SQLException e) {
			logger.log("支付结转核算业务处理：查询支付结转交易数据失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		
		if (tradePojos != null) {
			tradePojos.trimToSize();
		}
		return zfjzEntityMap;
	}
	
	/**
	 * 获取支付结转中融资融券利息要进行处理的交易数据
	 * 
	 * @param port 组合代码
	 * @param accDate 交易日期
	 * @param ieItem 支付结转项目
	 * @return 交易数据列表
	 * @throws SQLException 
	 */
	private List<ZfjzEntity> queryTradePojosForZx(String port, Date accDate, String ieItem) throws SQLException, YssException {
		// Sums RZLX or RQLX rows of configuration INFI_JY_RZRQLX_ZX per dimension group. C_IDEN is
		// the constant '0', and N_MONEY_ACC is aliased from SUM(N_MONEY_REC), so account always
		// equals receive. Returns null when no rows match.
		ArrayList<ZfjzEntity> tradePojos = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT '0' C_IDEN,C_PORT_CODE,D_TRADE,C_IE_CODE,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_DV_INVEST_CLS ");
		sql.append(" ,C_PORT_CLS_CODE,C_DAI_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE,C_NET_CODE,C_MKT_CODE,C_SEC_VAR_CODE ");
		sql.append(" ,C_DV_ACC_TYPE,C_DV_FEE_TYPE,C_DS_CODE,C_TD_CHAN_CODE,C_DC_CODE,C_DESC,C_CA_CODE_I,C_DV_ACC_TYPE_I,C_DV_SZ_TYPE ");
		sql.append(" ,SUM(N_MONEY_REC) AS N_MONEY_REC,SUM(N_MONEY_REC) AS N_MONEY_ACC,SUM(N_MONEY_COP) AS N_MONEY_COP,SUM(N_MONEY_PAY) AS N_MONEY_PAY ");
		sql.append(" FROM T_D_AC_TRADE_SETT WHERE N_CHECK_STATE = 1 AND c_td_type = 'ZFJZ' AND C_CFG_CODE = 'INFI_JY_RZRQLX_ZX' ");
		sql.append(" AND C_PORT_CODE = ? AND D_TRADE = ?  AND C_IE_CODE = ? ");
		sql.append(" AND (C_IE_CODE='RZLX' OR C_IE_CODE='RQLX') ");
		sql.append(" group by C_PORT_CODE,D_TRADE,C_IE_CODE,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_DV_INVEST_CLS,C_PORT_CLS_CODE ");
		sql.append(" ,C_DAI_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE,C_NET_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DV_ACC_TYPE ");
		sql.append(" ,C_DV_FEE_TYPE,C_DS_CODE,C_TD_CHAN_CODE,C_DC_CODE,C_DESC,C_CA_CODE_I,C_DV_ACC_TYPE_I,C_DV_SZ_TYPE ");
		
		Object[] params = new Object[] { port, accDate, ieItem};
		try {
			pst = QueryRunner.preparedStatement(getDbConn(), sql.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (tradePojos == null) {
					tradePojos = new ArrayList<ZfjzEntity>();
				}
				// A blank item code would apply only to other modes. The WHERE clause admits only
				// RZLX and RQLX.
				String actItemCode = " ";
				ZfjzEntity zfjz = this.toBean(rs);
				if (zfjz.getTradeMode().equals("RZLX")) {
					actItemCode = AccountItems.YFLX_RZ.name();
				}else if (zfjz.getTradeMode().equals("RQLX")) {
					actItemCode = AccountItems.YFLX_RQ.name();
				}
				// 取前一日应付利息科目余额
				ArithResult balance = AdmStockStats.statsActItemBalance(getDbConn(), port, null, YssFun.addDay(accDate, -1), actItemCode, null);
				double copeMoney = 0d;
				if ("RZRQ_YDRQ".equals(zfjz.getFeeCode())) {
					double ydrqgh = this.queryYdrqgh(port, accDate, ieItem, zfjz);
					copeMoney = zfjz.getCopeMoney() - balance.getOrigMoney() + ydrqgh;
				} else {
					copeMoney = zfjz.getCopeMoney() - balance.getOrigMoney();
				}
				//应付金额 = 应付金额 - 科目余额
				zfjz.setCopeMoney(copeMoney);
				tradePojos.add(zfjz);
			}
			return tradePojos;
		} catch (SQLException e) {
			logger.log("支付结转核算业务处理：示例机构做特殊处理_融资融券利息特殊处理失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	//查询约定融券归还总金额
	private double queryYdrqgh(String port, Date accDate, String ieItem, ZfjzEntity zfjz) throws SQLException, YssException {
		// Sums N_MONEY_COP over RZRQ_YDRQGH rows with the same portfolio, date, item, trade
		// attribute, issue mode and investment class. Returns 0 when there are none.
		double hj = 0d;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT A.N_MONEY_COP FROM T_D_AC_TRADE_SETT A ");
		sql.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_TD_TYPE = 'ZFJZ'  AND A.C_PORT_CODE = ? ");
		sql.append(" AND A.D_TRADE = ?  AND A.C_IE_CODE = ? AND A.C_DTA_CODE = ? ");
		sql.append(" AND A.C_DV_ISSUE_MODE = ? AND A.C_DV_INVEST_CLS = ? ");
		sql.append(" AND A.C_FEE_CODE = 'RZRQ_YDRQGH' ");
		
		Object[] params = new Object[] { port, accDate, ieItem, zfjz.getTradeAttr(), zfjz.getIssueMode(), zfjz.getInvestCls()};
		try {
			pst = QueryRunner.preparedStatement(getDbConn(), sql.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				hj += rs.getDouble("N_MONEY_COP");
			}
			return hj;
		} catch (SQLException e) {
			logger.log("支付结转业务核算处理：当日存在约定融券时，查询约定融券归还总金额出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	/**
	 * Maps one settlement row to an entity. Port, date and account type come from this operation's
	 * state, not the row. The trade mode is the row's C_IE_CODE.
	 */
	private ZfjzEntity toBean(ResultSet rs) throws SQLException {
		if (rs == null) {
			return null;
		}
		ZfjzEntity zfjzPojo = new ZfjzEntity();
		zfjzPojo.setID(rs.getString("C_IDEN"));
		zfjzPojo.setPortCode(port);
		zfjzPojo.setAccDate(accDate);
		zfjzPojo.setAccType(businessElement.getAccountType().name());
		zfjzPojo.setTradeMode(rs.getString("C_IE_CODE"));

		zfjzPojo.setTradeAttr(rs.getString("C_DTA_CODE"));
		zfjzPojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
		zfjzPojo.setVarDur(rs.getString("C_DV_VAR_DUR"));
		zfjzPojo.setInvestCls(rs.getString("C_DV_INVEST_CLS"));
		zfjzPojo.setClassPort(rs.getString("C_PORT_CLS_CODE"));
		zfjzPojo.setActItem(rs.getString("C_DAI_CODE"));
		//现金账户为空时取转入现金账户
		zfjzPojo.setCashAccount(StringUtil.IsNullOrEmptyT(rs.getString("C_CA_CODE"))?
				rs.getString("C_CA_CODE_I"):
				rs.getString("C_CA_CODE"));
		// C_JZ_FEE_CODE fills both settCaCode here and feeCodeJz below, so the two fields always
		// carry the same value.
		zfjzPojo.setSettCaCode(rs.getString("C_JZ_FEE_CODE"));
		
		zfjzPojo.setSecCode(rs.getString("C_SEC_CODE"));
		zfjzPojo.setFeeCode(rs.getString("C_FEE_CODE"));
		zfjzPojo.setNetCode(rs.getString("C_NET_CODE"));
		zfjzPojo.setMarket(rs.getString("C_MKT_CODE"));
		zfjzPojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
		//账户类型为空时根据现金账户获取
		String caType = rs.getString("C_DV_ACC_TYPE");
		if(caType == null || caType.trim().length() == 0) {
			// An empty stored account type is looked up from the resolved cash account, which may
			// itself be the inbound account chosen above.
			caType = ActUtil.getCashAccountType(zfjzPojo.getCashAccount());
		}
		zfjzPojo.setCaType(caType);
		
		zfjzPojo.setFeeType(rs.getString("C_DV_FEE_TYPE"));
		zfjzPojo.setSaleType(rs.getString("C_DS_CODE"));
		zfjzPojo.setTradeChannel(rs.getString("C_TD_CHAN_CODE"));
		zfjzPojo.setCury(rs.getString("C_DC_CODE"));
		//核算货币以现金账户下的币种为准
		if (zfjzPojo.getCashAccount() != null && zfjzPojo.getCashAccount().trim().length() != 0) {
			// The accounting currency is taken from the cash account's currency. It is left unset
			// when no cash account is known.
			String assistCury = ActUtil.getCashAccount(zfjzPojo.getCashAccount()).getC_DC_CODE();
			zfjzPojo.setAssistCury(assistCury);
		}
		zfjzPojo.setReceiveMoney(rs.getDouble("N_MONEY_REC"));
		zfjzPojo.setAccountMoney(rs.getDouble("N_MONEY_ACC"));
		zfjzPojo.setCopeMoney(rs.getDouble("N_MONEY_COP"));
		zfjzPojo.setPayMoney(rs.getDouble("N_MONEY_PAY"));
		zfjzPojo.setDesc(rs.getString("C_DESC"));
		zfjzPojo.setCashAccountIN(rs.getString("C_CA_CODE_I"));
		String caTypeIN = rs.getString("C_DV_ACC_TYPE_I");
		if(caTypeIN == null || caTypeIN.trim().length() == 0) {
			caTypeIN = ActUtil.getCashAccountType(zfjzPojo.getCashAccountIN());
		}
		zfjzPojo.setCaTypeIN(caTypeIN);
		zfjzPojo.setSzlx(rs.getString("C_DV_SZ_TYPE"));
		zfjzPojo.setCashFlowCode(rs.getString("C_CASH_FLOW_CODE"));
		zfjzPojo.setFeeCodeJz(rs.getString("C_JZ_FEE_CODE"));
		zfjzPojo.setKmCode(rs.getString("C_KM_CODE"));
		return zfjzPojo;
	}

	/**
	 * 用交易明细补充核算要素
	 * @param pojo
	 * @param detailTrade
	 * @throws SQLException 
	 */
	private void completeHsys(ZfjzEntity pojo, PaySettTradeDetail detailTrade) throws SQLException {
		// Overwrites the line's dimensions with those of one detail row, including cash account,
		// fee code and sale type. Amounts, item and direction set earlier stay as they are.
		pojo.setTradeAttr(detailTrade.getC_DTA_CODE());
		pojo.setIssueMode(detailTrade.getC_DV_ISSUE_MODE());
		pojo.setVarDur(detailTrade.getC_DV_VAR_DUR());
		pojo.setInvestCls(detailTrade.getC_DV_INVEST_CLS());
		pojo.setClassPort(detailTrade.getC_PORT_CLS_CODE());
		pojo.setCashAccount(detailTrade.getC_CA_CODE());
		pojo.setSecCode(detailTrade.getC_SEC_CODE());
		pojo.setFeeCode(detailTrade.getC_FEE_CODE());
		pojo.setNetCode(detailTrade.getC_NET_CODE());
		pojo.setMarket(detailTrade.getC_MKT_CODE());
		pojo.setSecVariety(detailTrade.getC_SEC_VAR_CODE());
		pojo.setCaType(detailTrade.getC_DV_ACC_TYPE());
		pojo.setFeeType(detailTrade.getC_DV_FEE_TYPE());
		pojo.setSaleType(detailTrade.getC_DS_CODE());
		pojo.setTradeChannel(detailTrade.getC_TD_CHAN_CODE());
	}
	
	/**
	 * Builds one two-line voucher for a fixed-amount detail, with equal amounts on both lines. If
	 * fx is true the settle item is debited and the detail item credited, otherwise the reverse.
	 * Only the detail-item line takes the detail's dimensions, and nothing is saved for a zero
	 * amount or missing item.
	 */
	private void createGdjzVoucher (int currentVoucher, ZfjzEntity zfjzTradePojo, PaySettTradeDetail SettDetail, String summary, boolean fx) throws Exception {
		//固定金额结转
		String actItem = SettDetail.getC_DAI_CODE();
		String settleItem = zfjzTradePojo.getActItem();
		String tradeCury = zfjzTradePojo.getCury(); // 【交易货币】
		double originMoney = SettDetail.getN_MONEY().doubleValue();
		if (actItem == null || 0D == originMoney) {
			return;
		}
		ZfjzEntity recordD = (ZfjzEntity) zfjzTradePojo.clone();
		ZfjzEntity recordJ = (ZfjzEntity) zfjzTradePojo.clone();
		recordD.setCury(tradeCury);
		recordJ.setCury(tradeCury);
		double rate = ComputeUtil.calcErExpr(actParams.eRExpressions.get(tradeCury));
		double portMoney = YssD.round(YssD.mul(originMoney, rate), 2);
		//fx为true时借结转科目、贷明细科目，否则相反
		if (fx) {
			this.completeVoucher(recordJ, currentVoucher, summary, settleItem, originMoney, portMoney, 1, 1);
			this.completeVoucher(recordD, currentVoucher, summary, actItem, originMoney, portMoney, -1, 2);
		} else {
			this.completeVoucher(recordD, currentVoucher, summary, actItem, originMoney, portMoney, 1, 1);
			this.completeVoucher(recordJ, currentVoucher, summary, settleItem, originMoney, portMoney, -1, 2);
		}
		completeHsys(recordD, SettDetail);
		if (originMoney != 0 || portMoney != 0) {
			ActSave.saveActData(getDbConn(), Collections.singletonList(recordD), actItem, accDate, actParams.actLevel, this.actKmConfigList);
			ActSave.saveActData(getDbConn(), Collections.singletonList(recordJ), settleItem, accDate, actParams.actLevel, this.actKmConfigList);
		}
		return;
	}
	
	/**
	 * 根据现金账户重新设置账户类型；使用账户映射方案时，资金利息收入按账户类型归类
	 * @param pojo
	 * @param actItem
	 */
	public void resetAccCode(ZfjzEntity pojo, String actItem){
		// Sets the account type from the entity's cash account. In group mode an LXSR_ZJ line gets
		// ACC_SAV, ACC_EX_RES or ACC_TD_BAIL by substring, or keeps its type when none matches.
		// Every other case copies the account's raw type. Null inputs or an unknown cash account
		// leave the entity untouched.
		if(pojo==null || actItem==null){
			return;
		}
		CashAcc ca = ActUtil.getCashAccount(pojo.getCashAccount());
		if(ca == null){
			return;
		}
		if("XJZHLX_KMPP_GROUP".equals(actParams.actSummaryParams.get("AO_XJZH_LXSRKM"))
			&& AccountItems.LXSR_ZJ.toString().equals(actItem)){
			if(ca.getC_DV_ACC_TYPE().indexOf("SAV")!=-1){
				pojo.setCaType("ACC_SAV");
			}else if(ca.getC_DV_ACC_TYPE().indexOf("EX_RES")!=-1){
				pojo.setCaType("ACC_EX_RES");
			}else if(ca.getC_DV_ACC_TYPE().indexOf("TD_BAIL")!=-1){
				pojo.setCaType("ACC_TD_BAIL");
			}
		}else{
			pojo.setCaType(ca.getC_DV_ACC_TYPE());
		}
	}
	
	/**
	 * Posts a debit to the YSPGZ receivable item and a credit to the YSPGZ income item. The amount
	 * is the trade's receive plus the same-day YSPGZ receive for the same security. Example: 100
	 * plus 20 gives 120 on both lines.
	 */
	private void createSyhhjzGzVoucher(int currentVoucher, ZfjzEntity zfjzTradePojo, String ieName) throws Exception{
		String tradeCury = zfjzTradePojo.getCury(); // 【交易货币】
		ZfjzEntity recordJ = (ZfjzEntity) zfjzTradePojo.clone();
		ZfjzEntity recordD = (ZfjzEntity) zfjzTradePojo.clone();
		recordJ.setCury(tradeCury);
		recordD.setCury(tradeCury);
		double rate = ComputeUtil.calcErExpr(actParams.eRExpressions.get(tradeCury));
		ZfjzEntity yspgzData = this.getYspgzData(port, zfjzTradePojo.getSecCode(), accDate);
		double yspgzYsje = 0D;
		double syhhjzYsje = zfjzTradePojo.getReceiveMoney();
		if (yspgzData != null) {
			yspgzYsje =  yspgzData.getReceiveMoney();
		}
		double originMoney = syhhjzYsje + yspgzYsje;
		double portMoney = YssD.round(YssD.mul(originMoney, rate), 2);
		IeItemCache ieItemCache = (IeItemCache) CacheManager.getInstance().getCache(CacheGroup.IEITEM);
		IeItem ieItemPojo = ieItemCache.getCacheByKey("YSPGZ");
		String itemJ = ieItemPojo.getC_DAI_CODE_REC();
		String itemD = ieItemPojo.getC_DAI_CODE_INC();
		String summary = "(".concat(YssFun.formatDate(accDate)).concat(")").concat("[").concat(ieName).concat("]");
		summary = StringUtil.IsNullOrEmptyT(zfjzTradePojo.getDesc()) ? summary : summary.concat("[").concat(zfjzTradePojo.getDesc()).concat("]");
		this.completeVoucher(recordJ, currentVoucher, summary, itemJ, originMoney, portMoney, 1, 1);
		this.completeVoucher(recordD, currentVoucher, summary, itemD, originMoney, portMoney, -1, 2);
		if (originMoney != 0 || portMoney != 0) {
			ActSave.saveActData(getDbConn(), Collections.singletonList(recordJ), itemJ, accDate, actParams.actLevel, this.actKmConfigList);
			ActSave.saveActData(getDbConn(), Collections.singletonList(recordD), itemD, accDate, actParams.actLevel, this.actKmConfigList);
		}
		
		return;
	}
	
	/**
	 * Returns the first checked YSPGZ row for the security on the date, or null. ROWNUM = 1 limits
	 * the result to a single row.
	 */
	private ZfjzEntity getYspgzData(String port, String secCode, Date accDate) throws Exception{
		ZfjzEntity zfjz = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = " SELECT * FROM T_D_AC_TRADE_SETT  WHERE C_IE_CODE = 'YSPGZ' AND N_CHECK_STATE = 1  AND C_PORT_CODE = ? AND C_SEC_CODE = ? AND D_TRADE = ?  AND ROWNUM = 1 ";
		Object[] params = new Object[] { port, secCode, accDate };
		
		try {
			pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
			rs = pst.executeQuery();
			while (rs.next()) {
				zfjz = this.toBean(rs);
			}
			return zfjz;
		} catch (SQLException e) {
			logger.log("支付结转核算业务处理：查询衍生品估增项的应收金额失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		
	}
	
	//查询基准日期描述
	private String queryJzrq(String feeCode, double money, String ieCode, String id) throws SQLException {
		// Joins the settlement row to its period info by relation ID. It returns "基准日期：begin至end",
		// or just the begin date when both dates are equal. If several periods match, the last row
		// read wins, and null is returned when none match.
		String desc = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		StringBuffer sql = new StringBuffer();
		sql.append(" select info.d_begin , info.d_end from T_D_AC_TRADE_SETT sett ");
		sql.append(" join (select * from T_P_AB_PERIOD_INFO) info on info.c_iden_rela = ");
		sql.append(" sett.c_iden where sett.c_iden = ? and sett.c_port_code = ? ");
		sql.append(" and sett.c_ie_code = ? and sett.d_trade = ? ");
		sql.append(" and sett.c_fee_code = ? and sett.n_money_pay = ? ");
		
		Object[] params = new Object[] { id, port, ieCode, accDate, feeCode, money };
		try {
			pst = QueryRunner.preparedStatement(getDbConn(), sql.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				String begin = rs.getDate("D_BEGIN").toString();
				String end = rs.getDate("D_END").toString();
				if (!begin.equals(end)) {
					desc = new StringBuilder("基准日期：").append(begin).append("至").append(end).toString();
				}else{
					desc = new StringBuilder("基准日期：").append(begin).toString();
				}
				
			}
			return desc;
		} catch (SQLException e) {
			logger.log("支付结转业务核算处理：查询周期信息错误！", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 查询组合当前生效的增值税方案中计入、抵扣对应的凭证模板
	 * @param port
	 * @param accDate
	 * @return
	 */
	private HashMap<String, String> getVatPlanVoucherTemplate(String port, Date accDate){
		// Finds the first checked AO_VAT_PLAN plan active on accDate and reads its generated rows
		// dated before accDate, keeping the voucher template for JR and DK. A later row overwrites
		// an earlier one of the same tax type. Any error is logged and the map built so far,
		// possibly empty, is returned.
		HashMap<String, String> vatPlanVoucherTemplate = new HashMap<String, String>();
		PreparedStatement pst = null;
		ResultSet res = null;
		StringBuffer buf = new StringBuffer();
		buf.append(" select p.c_tax_type,p.c_vch_tmp ");
		buf.append(" from t_p_ao_vat_plan_gene p ");
		buf.append(" where c_rela_id = (select a.c_iden ");
		buf.append(" from t_e_exec_plan a ");
		buf.append(" join t_e_exec_plan_rela b ");
		buf.append(" on a.c_plan_code=b.c_plan_code  ");
		buf.append(" where b.c_port_code=? and a.n_check_state=1 and b.n_check_state=1  ");
	    buf.append(" and b.c_plan_type = 'AO_VAT_PLAN' ");
		buf.append(" and ? between b.d_begin and b.d_end and rownum=1) ");
		buf.append(" and ? > p.d_date ");
		try {
			pst = this.getDbConn().prepareStatement(buf.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setDate(3, YssFun.toSqlDate(accDate));
			res = pst.executeQuery();
			while(res.next()){
				if(VocabularyConsts.JR.equals(res.getString(1))){
					vatPlanVoucherTemplate.put(VocabularyConsts.JR, res.getString(2));
				}
				if(VocabularyConsts.DK.equals(res.getString(1))){
					vatPlanVoucherTemplate.put(VocabularyConsts.DK, res.getString(2));
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
		}
		return vatPlanVoucherTemplate;
	}
	
	
}
