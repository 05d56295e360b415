/*
 * Base for building ETF subscription and redemption main books. Callers set the business context
 * with setUpBizParams and the connection with setDbConn, which also hands it to both DAOs, before
 * bookProcess runs. bookProcess gathers main, component and substitution records per trade mode
 * through beforebookProcess, has a subclass turn them into books in createMainBook, and inserts
 * them. createShSingleMainBook, queryNettingData and extractTdNums are helpers for subclasses; the
 * single-book builder subtracts each cash amount from a shared netting record.
 */
package com.brabelor.etf.act.book.main;

import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.etf.act.book.IBookProcess;
import com.brabelor.etf.act.pojo.EtfComponentStockPojo;
import com.brabelor.etf.act.pojo.EtfJsmxPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.act.skep.SkepDAO;
import com.brabelor.etf.act.ta.EtfTaDAO;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbPurchaseMainBook extends BaseAct implements IBookProcess {
	
	
	protected String port				= null;
	protected Date accDate				= null;
	protected Etf etfSetting			= null;
	protected MainBookDAO mainBookDAO	= null;
	protected EtfTaDAO etfTaDAO			= null;
	protected HashMap<String,SkepValuePojo> skepValue = null;
	protected AdmPortActParams actParams=null;
	protected EtfStd etfStdSetting=null;
	/**
	 * rtgsMode starts empty and is passed unchanged to both TA queries in beforebookProcess.
	 */
	protected String rtgsMode = "";
	
	@Override
	public void setUpBizParams(String port, Date accDate, Etf etfSetting,
							   HashMap<String, SkepValuePojo> skepValue, AdmPortActParams actParams, String rtgsMode) {
		this.port = port;
		this.accDate = accDate;
		this.etfSetting = etfSetting;
		this.skepValue = skepValue;
		this.actParams=actParams;
		this.rtgsMode = rtgsMode;
	}
	
	@Override
	public void setEtfSdParams(EtfStd etfStdSetting){
		this.etfStdSetting=etfStdSetting;
	}
	

	/**
	 * Both DAOs exist from construction so setDbConn can pass them the connection; the log given
	 * here is whatever detailLog holds at that moment.
	 */
	public AbPurchaseMainBook() {
		mainBookDAO = new MainBookDAO();
		mainBookDAO.setDetailLog(detailLog);
		etfTaDAO = new EtfTaDAO();
	}
	
	@Override
	public void setDbConn(Connection dbConn) {
		super.setDbConn(dbConn);
		mainBookDAO.setDbConn(dbConn);
		etfTaDAO.setDbConn(dbConn);
	}
	
	/**
	 * 查询申赎主委托、成分证券及替代明细数据
	 * @param tradeMode
	 * @return 预处理数据（MAIN，COMPONENT，SKEP），无数据时返回null
	 * @throws Exception 
	 */
	public Map<String,Object> beforebookProcess(String tradeMode) throws Exception {

		// The list first holds only the requested mode for the main-record query; substitution
		// modes are appended later, and the second query still includes the requested mode.
		List<String> tradeModeList = new ArrayList<String> ();
		tradeModeList.add(tradeMode);
		
		Map<String,Map<String,SellEtf>> etfTaMainRecord = etfTaDAO
				.queryTaSellDataStock(port, accDate,tradeModeList,TradeMarksConsts.ETFXS_MAIN,rtgsMode,etfSetting.getC_DV_BOOK_MODE());
		
		if(etfTaMainRecord == null || etfTaMainRecord.isEmpty()){return null;} //不存在对应的委托则返回
		
		SkepDAO skepDao = new SkepDAO(getDbConn()); 
		// T is the workday N_CONFIRM workdays before accDate, and the component-stock date is
		// looked up from it.
		Date tradeDate = HolidaysAide.getWorkDay( //获取处理日之前第 XX 个工作日
				accDate, -etfSetting.getN_CONFIRM(),
				etfSetting.getC_MKT_CODE());
		Date skepDate = skepDao.queryRecentComponentStockDate(
				etfSetting.getC_TRADE_CODE(), tradeDate);//获取组成股票日期
		List<EtfComponentStockPojo> 
			componentStockList = skepDao.queryConstituentStockInfosWhenXjtd(
					skepDate, port, etfSetting.getC_MKT_CODE());//查询组款券的时候，XJTD需要更替为记录日期等于确认日期的那一天的记录(XJTD)
		// A missing main record set, component list or substitution record set each ends the
		// method with null, and bookProcess then skips that side.
		if(componentStockList==null){ return null; } //不存在对应的替代则返回
		//如果是申购
		if(TradeMarksConsts.ETFXS_SG.equals(tradeMode)){
			// Only SG and SH get substitution modes added; any other mode queries substitution
			// records with its own mode alone.
			tradeModeList.add(TradeMarksConsts.ETFXS_SGTD);
			tradeModeList.add(TradeMarksConsts.ETFXS_SGTD_KS);
		}
		//如果是赎回
		else if(TradeMarksConsts.ETFXS_SH.equals(tradeMode)){
			tradeModeList.add(TradeMarksConsts.ETFXS_SHTD);
			tradeModeList.add(TradeMarksConsts.ETFXS_SHTD_KS);
		}
		Map<String,Map<String,SellEtf>> etfTaSgshRecord = etfTaDAO
				.queryTaSellDataStock(port,accDate,tradeModeList,TradeMarksConsts.ETFXS_SKEP,rtgsMode,etfSetting.getC_DV_BOOK_MODE());
		if(etfTaSgshRecord==null || etfTaSgshRecord.isEmpty()){return null;} //不存在对应的替代则返回
		Map<String,Object> beforeMainBookMap = new HashMap<String,Object>();
		beforeMainBookMap.put("MAIN",etfTaMainRecord);
		beforeMainBookMap.put("COMPONENT",componentStockList);
		beforeMainBookMap.put("SKEP",etfTaSgshRecord);
		return beforeMainBookMap;		
	}

	@Override
	public void bookProcess() throws Exception{
		
		// Both sides are prepared before either is booked; subscription books are inserted before
		// redemption books.
		Map<String,Object> beforeSgMainBookMap = beforebookProcess(TradeMarksConsts.ETFXS_SG);
		Map<String,Object> beforeShMainBookMap = beforebookProcess(TradeMarksConsts.ETFXS_SH);
		List<EtfMainBookPojo> sgList = null;
		List<EtfMainBookPojo> shList = null;
		if(beforeSgMainBookMap != null){
			sgList = createMainBook(TradeMarksConsts.ETFXS_SG, beforeSgMainBookMap);
			mainBookDAO.insert(sgList);
		}
		if(beforeShMainBookMap != null){
			shList = createMainBook(TradeMarksConsts.ETFXS_SH, beforeShMainBookMap);
			mainBookDAO.insert(shList);
		}

	}

	/**
	 * 组装委托
	 * @param tradeMode		交易模式（申购，赎回）
	 * @param beforeMainBookMap	预处理数据
	 * @return List<EtfMainBookPojo>
	 * @throws Exception 
	 */
	protected abstract List<EtfMainBookPojo> createMainBook(String tradeMode,
			Map<String, Object> beforeMainBookMap) throws Exception;

	/**
	 * 补充处理（继承类用）
	 * @param resultList	委托对象集
	 * @throws Exception 
	 */
	protected void afterbookProcess(List<EtfMainBookPojo> resultList) throws Exception{
		// Subclasses can call this to insert a further list; bookProcess itself does not call it.
		mainBookDAO.insert(resultList);
	}

	/**
	 * 创建单笔委托（非拆分委托）
	 */
	protected EtfMainBookPojo createShSingleMainBook(
			SellEtf mainTaData, SellEtf subData,
			EtfComponentStockPojo compStockPojo, double mp,
			SkepValuePojo skepValuePojo,
			Map<String,EtfJsmxPojo> etfTaJsmxData, //结算代码检索用
			SellEtf nettingData //普通清算金额信息
			) throws Exception{

		EtfMainBookPojo mainBook = new EtfMainBookPojo();
		//设置委托相关信息（委托日期，ETF代码，交易模式，预处理标识，组合代码）
		MainBookUtils.setBook(mainBook, mainTaData);
		//设置委托明细相关信息（成分证券代码，发票代码，成分证券替代标识）
		MainBookUtils.setBook(mainBook, compStockPojo);
		//委托标识
		MainBookUtils.setBook(mainBook,
				"",
				mainTaData.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG)? 1 : -1,
				TradeMarksConsts.ETF_SQ);
		//基础数据计算
		double basketAmount = YssFun.toDouble(mainTaData.getN_SKEP_AMOUNT());
		double transferAmt = 0.00;
		if(subData != null)
			transferAmt = YssFun.toDouble(subData.getN_TD_AMOUNT());
		// Replace quantity is baskets times per-basket component quantity less the quantity
		// already transferred: 3 baskets of 100 with 250 transferred leaves 50, and transferring
		// over 300 gives a negative value. Zero means no book.
		double replAmount = YssD.sub(
				YssD.mul(basketAmount,compStockPojo.getSecAmount()),transferAmt); //替代数量(可能为负)
		if(replAmount==0){ return null; }
		// As with transferAmt, a missing sub-record leaves the trade price at zero.
		double tdPrice = 0.00;
		if(subData != null)
			tdPrice = YssFun.toDouble(subData.getN_TD_PRICE());
		// Cash amount is quantity times trade price times one plus the premium ratio, e.g. 50 × 10
		// × 1.1 = 550.00; with mp 10.5 the return amount below is 550 − 525 = 25.00. Without a sub
		// record the price is 0, so both amounts depend only on mp.
		double replOM = YssD.round(YssD.mul(replAmount, tdPrice,
				YssD.add(1, compStockPojo.getRatio())), 2); //替代金额
		// nettingData is shared across calls and reduced by each book's cash amount, so it must be
		// non-null and its final value reflects every call made with it.
		nettingData.setN_TD_MONEY( //设置普通清算金额
				String.valueOf(
						YssD.sub(YssFun.toDouble(nettingData.getN_TD_MONEY()), 
								replOM)));
		//替代金额 - （替代数量*市价）
		double rtnReplOM = YssD.round(YssD.sub(replOM, YssD.mul(replAmount, mp)), 2);
		//金额设置
		MainBookUtils.setBook(mainBook, 
				basketAmount, //基础
				replAmount, //替代 数量
				replOM, //替代金额
				replOM, //替代金额
				rtnReplOM,
				rtnReplOM,
				mp, //市价
				1.0);

		//结算信息
		EtfJsmxPojo etfJsmxPojo = subData == null ? null : etfTaJsmxData.get(subData.getC_TD_NO());
		// With no sub record, or none matching its trade number, the main record's trade number is
		// tried; if neither matches, the settlement, channel and holder fields stay unset.
		if(etfJsmxPojo  == null){
			etfJsmxPojo = etfTaJsmxData.get(mainTaData.getC_TD_NO());
		}
		if(etfJsmxPojo != null){
			mainBook.setSettCode(etfJsmxPojo.getC_SETT_NO());//交收代码
			mainBook.setChanCode(etfJsmxPojo.getC_TD_CHAN_CODE());//渠道代码
			mainBook.setStockHolderAccount(etfJsmxPojo.getC_SH_ACC_CODE());//股东账号
		}
		
		return mainBook;
	}
	
	/**
	 * 获得ETF差额汇总数据
	 * @param tradeMode
	 * @param skepDate
	 * @param etfSetting 
	 * @return nettingData
	 * @throws Exception 
	 */
	public SellEtf queryNettingData(String tradeMode,Date skepDate, Etf etfSetting) throws Exception {
		
		SellEtf nettingData = new SellEtf();
		double totalTDMoney = 0.00;
		// tradeDate stays skepDate unless AO_TA_XS_ETFTZPZRQ is ETF_TZRQ_SH, when it becomes
		// N_CONFIRM workdays before accDate; actParams must therefore be set first.
		Date tradeDate=skepDate;

		//参数为ETF_TZRQ_SH时，按确认天数倒推T日
		if(actParams.actSummaryParams.get("AO_TA_XS_ETFTZPZRQ")!=null&&actParams.actSummaryParams.get("AO_TA_XS_ETFTZPZRQ").equalsIgnoreCase("ETF_TZRQ_SH")){
			tradeDate = HolidaysAide.getWorkDay(
					accDate,
					-etfSetting.getN_CONFIRM(),
					etfSetting.getC_MKT_CODE());//算出T日
		}
		//获取资金头寸
		if (tradeMode.equals(TradeMarksConsts.ETFXS_SG)) {
			// Each side adds its normal and its securities-lending position; any other mode leaves
			// the position at 0.
			totalTDMoney = etfTaDAO.querytdMoney(port,
					tradeDate, TradeMarksConsts.ETFXS_SGTD); //获取申购头寸
			totalTDMoney = totalTDMoney
					+ etfTaDAO.querytdMoney(port, tradeDate,
							TradeMarksConsts.ETFXS_SGTD_KS);// 获取申购融券头寸

		} else if (tradeMode.equals(TradeMarksConsts.ETFXS_SH)) {
			totalTDMoney = etfTaDAO.querytdMoney(port, 
					tradeDate, TradeMarksConsts.ETFXS_SHTD); //取得足额赎回头寸

			totalTDMoney = totalTDMoney+ 
					etfTaDAO.querytdMoney(port,
							tradeDate, TradeMarksConsts.ETFXS_SHTD_KS); //取得融资赎回头寸
		}
		double totalAmount = etfTaDAO.queryTotalSkepAmount(port,
				tradeDate, tradeMode);//份额总计
		//计算差额时减去必须现金替代的金额
		SkepDAO skepDAO=new SkepDAO(getDbConn());
		double bxtdSkepMoney=skepDAO.queryBXXjtd(tradeDate, 
				etfSetting.getC_TRADE_CODE(), etfSetting.getC_MKT_CODE(), null);
		// Example: positions 10000, 5 baskets and 300 mandatory cash per basket give 8500.
		totalTDMoney = YssD.sub(totalTDMoney,YssD.mul(totalAmount,bxtdSkepMoney));
		//汇总普通清算金额数据
		nettingData.setN_TD_MONEY(String.valueOf(totalTDMoney));
		 	
		// Only the money field is set on the returned record, and createShSingleMainBook later
		// reduces it.
		return nettingData;
	}

	/**
	 * 提取委托编号
	 * @param etfTaMainRecord
	 * @param etfTaSgshRecord
	 * @param skepValue
	 * @return tdNums
	 */
	protected List<String> extractTdNums(Map<String,
			Map<String, SellEtf>> etfTaMainRecord,
			Map<String, Map<String, SellEtf>> etfTaSgshRecord,
			HashMap<String, SkepValuePojo> skepValue) {
		
		List<String> tdNums = new ArrayList<String>();
		// Each main entry's own record sits in its inner map under the outer key, and its trade
		// number is added before any sub record's.
		for(Map.Entry<String, Map<String, SellEtf>> entry : etfTaMainRecord.entrySet() ) {
			tdNums.add(entry.getValue().get(entry.getKey()).getC_TD_NO());
			Map<String, SellEtf> map = etfTaSgshRecord.get(entry.getKey());
			if(map != null){
				for (SellEtf sellEtf : map.values() ) {
					if(sellEtf != null){					
						// Sub records for stocks absent from skepValue are skipped, as are those
						// whose per-basket quantity exactly equals the basket amount, e.g. 600
						// over 3 baskets = 200 against 200; plain double equality decides this.
						if(!skepValue.containsKey(sellEtf.getC_SEC_CODE())){ continue; }
						if(YssD.div( //每篮替代数量与成分数量相同则跳过
								YssFun.toDouble(sellEtf.getN_TD_AMOUNT()),
								YssFun.toDouble(sellEtf.getN_SKEP_AMOUNT())) == 
							skepValue.get(sellEtf.getC_SEC_CODE()).getAmount()){continue;}
					}
					// Null records pass the checks above untouched and are still not added.
					if(sellEtf!=null){tdNums.add(sellEtf.getC_TD_NO());};
				}				
			}
		}
		return tdNums;
	}

}
