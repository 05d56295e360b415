/*
 * Builds the day's make-up (补票) records for one ETF portfolio and writes them in one batch.
 * bookProcess loads the day's stock trades, the settlement settings, the remaining main books, the
 * equity books and the make-up history. For each security it walks the sorted main books and gives
 * each one a share of the traded quantity until the trade is used up. createDayNormalMUBook turns
 * each share into a total record plus detail records that add up to it. setDbConn, setUpBizParams,
 * setEtfSdParams and setTradeDate must all run before bookProcess, because it reads only the
 * fields they set.
 */
package com.brabelor.etf.act.book.makeUp.impl;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.etf.act.ETFLogUtils;
import com.brabelor.etf.act.book.equity.EquityBookDAO;
import com.brabelor.etf.act.book.main.MainBookDAO;
import com.brabelor.etf.act.book.main.MainBookMerge;
import com.brabelor.etf.act.book.makeUp.AbPurchaseMakeUp;
import com.brabelor.etf.act.book.makeUp.MUBookUtils;
import com.brabelor.etf.act.book.makeUp.MULogic;
import com.brabelor.etf.act.book.makeUp.MakeUpBookDAO;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.act.dao.StockTradeDAO;
import com.brabelor.etf.act.pojo.EtfEquityBookPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.EtfMakeUpBookPojo;
import com.brabelor.etf.act.pojo.EtfSortedMainBookPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.act.pojo.StockTradePojo;
import com.brabelor.etf.para.etfjz.pojo.EtfJz;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the inputs of one run in fields, and bookProcess fills etfJzSettingMap during the run, so
 * an instance holds the state of the last run.
 */
public class RqfiiJqpjMUProcess extends AbPurchaseMakeUp{
	protected String port = null;
	protected Date accDate = null;
	protected Etf etfSetting = null;
	protected MakeUpBookDAO makeUpDAO = null;
	protected MULogic muLogic = null;
	protected EtfStd etfStdSetting = null;
	/**
	 * Keyed by security code; bookProcess reads the make-up rate expression from it for every book
	 * it visits, so a security with books but no entry here throws a NullPointerException.
	 */
	protected HashMap<String, SkepValuePojo> skepValue = null;
	protected AdmPortActParams actParams = null;
	/**
	 * Filled by bookProcess before any record is built; queryEtfTkDate reads the keys "TN_0",
	 * "TN_1", "TN_2" and "TN_QT" from it.
	 */
	private Map<String, EtfJz> etfJzSettingMap = null;

	
	// 交易日期,查询股票日间交易用
	private Date tradeDate = null;

	/**
	 * makeUpDAO is created without a connection here; setDbConn supplies it later, before the
	 * insert at the end of bookProcess can work.
	 */
	public RqfiiJqpjMUProcess(){
		makeUpDAO = new MakeUpBookDAO();
		muLogic = new MULogic();
		// muLogic gets the inherited detailLog as it stands when the object is built.
		muLogic.setDetailLog(detailLog);
	}
	@Override
	public void setDbConn(Connection dbConn){
		super.setDbConn(dbConn);
		// The DAO made in the constructor needs the connection too; the other DAOs in bookProcess
		// are built from getDbConn() on each call instead.
		makeUpDAO.setDbConn(dbConn);
	}
	
	/**
	 * Stores the run inputs that bookProcess and the record builders read; accDate becomes the
	 * make-up date on each record and is also the basis for the notice-date rules.
	 */
	@Override
	public void setUpBizParams(String port, Date accDate, Etf etfSetting, HashMap<String, SkepValuePojo> skepValue, AdmPortActParams actParams,String rtgsMode){
		this.port = port;
		this.accDate = accDate;
		this.etfSetting = etfSetting;
		this.skepValue = skepValue;
		this.actParams = actParams;
	}
	
	/**
	 * 设置参数
	 */
	@Override
	public void setEtfSdParams(EtfStd etfStdSetting) {
		// Supplies the trade code, market, channel and split mode (C_DV_TRU); bookProcess
		// dereferences it at once, so it must be set first.
		this.etfStdSetting = etfStdSetting;
	}
	
	/**
	 * Returns early, with nothing inserted, when there are no trades, no settlement settings, no
	 * main books, or the sort gives null. Otherwise it inserts every make-up record of every
	 * security with one call at the end.
	 */
	@Override
	public void bookProcess() throws Exception {
		
		// 首先查一下股票交易,无交易不需要补票
		HashMap<String, StockTradePojo> stockTradeMap = new HashMap<String, StockTradePojo>();
		// Only the subscription code reads buy trades; any other trade code reads sell trades.
		// Both use the tradeDate field, not accDate.
		if(etfStdSetting.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG)){// 申购query申购交易
			stockTradeMap = queryStockDayTrade(port,tradeDate, TradeMarksConsts.GPJY_BUY, etfStdSetting.getC_MKT_CODE(), etfStdSetting.getC_TD_CHAN_CODE());
		}
		else{// 赎回query赎回交易
			stockTradeMap = queryStockDayTrade(port, tradeDate, TradeMarksConsts.GPJY_SELL, etfStdSetting.getC_MKT_CODE(), etfStdSetting.getC_TD_CHAN_CODE());
		}
		if(stockTradeMap.isEmpty()) {
			return;
		}
		// 退补款日期计算需要的参数
		EtfParamDAO paramDAO = new EtfParamDAO();
		paramDAO.setDetailLog(this.detailLog);
		paramDAO.setDbConn(getDbConn());
		// Loaded before any record is built, because queryEtfTkDate looks up the TN_* entries in
		// this map for every record.
		etfJzSettingMap = paramDAO.queryEtfSettleSettingQFII(port, tradeDate,etfStdSetting.getC_DT_CODE());
		if(etfJzSettingMap.isEmpty()){
			return;
		}
		// 获取多只股票的昨日余额剩余台账
		List<EtfMainBookPojo> mainBookList = null;
		// The book mode picks the level at which main books are read and ordered; a mode that
		// matches none of the three falls through to the per-security level.
		if (etfSetting.getC_DV_BOOK_MODE()
				.equals(VocabularyConsts.TZXSMS_GP_GDDM_CJBH)) {// 个股股东代码成交编号
			mainBookList = queryMainBooks(port, tradeDate, accDate,
					etfStdSetting.getC_DT_CODE(),
					TradeMarksConsts.BOOK_LEVLE_GDDM_CJBH, etfStdSetting);
		}
		else if (etfSetting.getC_DV_BOOK_MODE().equals(
				VocabularyConsts.TZXSMS_GP_GDDM)) {// 个股股东代码
			mainBookList = queryMainBooks(port, tradeDate, accDate,
					etfStdSetting.getC_DT_CODE(),
					TradeMarksConsts.BOOK_LEVEL_GDDM, etfStdSetting);

		}
		else if (etfSetting.getC_DV_BOOK_MODE().equals(
				VocabularyConsts.TZXSMS_CJBH)) {// 成交编号
			mainBookList = queryMainBooks(port, tradeDate, accDate,
					etfStdSetting.getC_DT_CODE(),
					TradeMarksConsts.BOOK_LEVEL_CJBH, etfStdSetting);

		}
		else {// 零级
			mainBookList = queryMainBooks(port, tradeDate, accDate,
					etfStdSetting.getC_DT_CODE(),
					TradeMarksConsts.BOOK_LEVEL_GP, etfStdSetting);
		}
		if(mainBookList==null||mainBookList.isEmpty()){
			return;
		}
		// 补票
		Object[] o = MainBookMerge.sortBySec(mainBookList);
		if(o==null){
			return;
		}
		HashMap<String, List<EtfSortedMainBookPojo>> mainBookMapBySecCode = (HashMap<String, List<EtfSortedMainBookPojo>>) o[0];//台账合并
		List<String> relaNums = (List<String>) o[1];// 关联统一
		// 查询需要查询的权益
		// 送股/转赠
		EquityBookDAO equityBookDAO = new EquityBookDAO(this.getDbConn());
		// Each equity map is keyed by relate number, the same key getEquity looks up for a main
		// book.
		HashMap<String, EtfEquityBookPojo> sgEquityMap = equityBookDAO
				.queryEquityBooksUntilDay(tradeDate, relaNums,
						TradeMarksConsts.ZQSP_SG);
		// 分红派息
		HashMap<String, EtfEquityBookPojo> fhEquityMap = equityBookDAO
				.queryEquityBooksUntilDay(tradeDate, relaNums,
						TradeMarksConsts.DJPX_FHPX);
		// 配股缴款
		HashMap<String, EtfEquityBookPojo> pgEquityMap = equityBookDAO
				.queryEquityBooksUntilDay(tradeDate, relaNums,
						TradeMarksConsts.ZQSP_PG);
		// 补票操作
		// 获取历史数据
		MakeUpBookDAO dao = new MakeUpBookDAO(this.getDbConn());
		// History is grouped by relate number; the last record in each list is taken as the most
		// recent one below.
		HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap = dao.queryHistory(relaNums, tradeDate);
		// 获取每只股票当前的补票次数和退款通知文件编号
		HashMap<String, Integer> muTimeMap = new HashMap<String, Integer>();
		HashMap<String, Integer> etfTkNumMap = new HashMap<String, Integer>();
		// For each relate number, the last history record gives the make-up count (dataMark) and
		// the notice number. The notice number comes from deleteMark, which setDeleteMark filled
		// with an integer string in an earlier run; a non-numeric value makes parseInt throw.
		for(Map.Entry<String, List<EtfMakeUpBookPojo>> entry : historyMUBookMap.entrySet()){
			List<EtfMakeUpBookPojo> etfMakeUpBookPojoList = entry.getValue();
			Integer muTime = etfMakeUpBookPojoList.get(etfMakeUpBookPojoList.size()-1).getDataMark();
			Integer etfTkNum = Integer.parseInt(etfMakeUpBookPojoList.get(etfMakeUpBookPojoList.size()-1).getDeleteMark());
			if(!muTimeMap.containsKey(entry.getKey())){	
				muTimeMap.put(entry.getKey(), muTime);
			}
			if (!etfTkNumMap.containsKey(entry.getKey())) {
				etfTkNumMap.put(entry.getKey(), etfTkNum);
			}
		}
		List<EtfMakeUpBookPojo> makeUpBooks = new ArrayList<EtfMakeUpBookPojo>();

		// 一只证券循环
		for (Map.Entry<String, List<EtfSortedMainBookPojo>> entry : mainBookMapBySecCode.entrySet()){
			List<EtfSortedMainBookPojo> mainBooksOfSameSecCode = entry.getValue();
			String secCode = entry.getKey();
			StockTradePojo stockDayBuyTrade = stockTradeMap.get(secCode);
			double makeUpAmt = 0;// 累计补票
			boolean flag = false;
			double makeUpLastMoney = 0;
			double makeUpMoney = 0;//累计补票成本
			// 该证券台账数量
			for (int i = 0; i < mainBooksOfSameSecCode.size(); i++){
				EtfSortedMainBookPojo eachDaySecMainBook = mainBooksOfSameSecCode.get(i);
				double offeredMakeUpAmt = 0;
				double totalRemAmt = 0;
				// A sorted book without a parent counts as having no remaining amount, so it can
				// receive nothing.
				if(eachDaySecMainBook.getParentMainBook()!=null){
					totalRemAmt = eachDaySecMainBook.getParentMainBook().getLastRemAmt();// 总备票数量
				}
				// With no trade, or a zero trade amount, offeredMakeUpAmt stays 0 and no record is
				// built. This also keeps the average-price division below from dividing by zero.
				if(stockDayBuyTrade!=null){// 该证券有股票日交易
					if (stockDayBuyTrade.getTradeAmount()!= 0){
						// This branch runs when the book is not the last one and the trade still
						// left over is more than the book can hold. The book then takes its whole
						// remaining amount: trade 1000, nothing given yet, remaining 300 gives
						// 300.
						if (i < (mainBooksOfSameSecCode.size()-1)
								&& YssD.sub(stockDayBuyTrade.getTradeAmount(),makeUpAmt, totalRemAmt) > 0) {// 买入数量大于已补票数量且总备票数量大于买入数量-已补票数量
							if(YssD.sub(totalRemAmt, YssD.sub(stockDayBuyTrade.getTradeAmount(),makeUpAmt))> 0){
								offeredMakeUpAmt = YssD.sub(stockDayBuyTrade.getTradeAmount(),makeUpAmt);
							}else {
								offeredMakeUpAmt = totalRemAmt;
							}
						} else {
							// Last book, or one that can cover what is left of the trade. If it
							// covers all of it, makeUpLastMoney is the trade money minus the cost
							// already given. Otherwise it is (given + remaining) × average price −
							// cost given, rounded to 4 places. Example: trade 1000 shares for
							// 10000 over books with remaining 300 and 800. The first book takes
							// 300 at cost 3000; the second takes 700 and makeUpLastMoney = 7000.
							flag = true;
							if( totalRemAmt > (stockDayBuyTrade.getTradeAmount()-makeUpAmt)){
								offeredMakeUpAmt = YssD.sub(stockDayBuyTrade.getTradeAmount(), makeUpAmt);
								makeUpLastMoney = YssD.sub(stockDayBuyTrade.getTradeMoney(), makeUpMoney);
							}else{
								offeredMakeUpAmt = totalRemAmt;
								makeUpLastMoney = YssD.round(YssD.sub(YssD.mulDD(new BigDecimal(YssD.add(makeUpAmt, totalRemAmt)), 
									YssD.divD(new BigDecimal(stockDayBuyTrade.getTradeMoney()), new BigDecimal(stockDayBuyTrade.getTradeAmount()),30)),makeUpMoney),4);
							}
							
						}
						// The running cost adds this book's quantity × average price, rounded
						// first to 8 and then to 2 places. It is updated after makeUpLastMoney, so
						// that value always uses the cost of the earlier books only.
						makeUpAmt += offeredMakeUpAmt;
						makeUpMoney +=  YssD.round(YssD.round(YssD.mulDD(new BigDecimal(offeredMakeUpAmt), 
								YssD.divD(new BigDecimal(stockDayBuyTrade.getTradeMoney()), new BigDecimal(stockDayBuyTrade.getTradeAmount()),30)),8),2);
					}
				}
				
				// 存疑设置
				SkepValuePojo eachSkepValue = skepValue.get(secCode);
				// 计算第一部分即：台账相关业务所带来的数据
				// 获取汇率
				double rate = ComputeUtil.calcErExpr(eachSkepValue.getMakeUpRateExpr());
				HashMap<String, EtfMakeUpBookPojo> normalMUBookMap = null;
				// Only books with a nonzero share produce records; once the trade is fully used,
				// later books get 0 here and are skipped.
				if (offeredMakeUpAmt != 0) {
					normalMUBookMap = createDayNormalMUBook(eachDaySecMainBook,
							stockDayBuyTrade, offeredMakeUpAmt, sgEquityMap,
							fhEquityMap, pgEquityMap, muTimeMap, rate, flag,makeUpLastMoney,historyMUBookMap,etfTkNumMap);
					if (normalMUBookMap != null) {
						makeUpBooks.addAll(normalMUBookMap.values());

					}
				}

			}

		}
		// One batch insert for all securities; the list may be empty if every share was zero.
		makeUpDAO.insert(makeUpBooks);
		return;
	}
	
	
	
	/**
	 * 创建单天不同证券台账补票集合
	 * 主要的逻辑都在这个方法里，即单天单证券补票信息的收集方法
	 * 该方法主要批量合并台账、调用createSingleNormalMUBook方法等
	 * 注意各股东(代码+交易编号)的退补分配是按备票登记表的股东(代码+交易编号)比例来算的！
	 * @param sortedMainBook 排序好的主台账信息（包含详细台账信息）
	 * @param stockTrade 股票日交易信息
	 * @param offeredMakeUpAmt 分配给该台账的补票数量
	 * @param sgEquityMap 送股转增台账集合map
	 * @param fhEquityMap 分红派息台账集合map
	 * @param pgEquityMap 配股缴款台账集合map
	 * @param muTimeMap 补票次数
	 * @param rate 汇率
	 * @return HashMap<String,EtfMakeUpBookPojo> 创建的补票 Map,list
	 * @throws Exception 异常
	 */
	public HashMap<String, EtfMakeUpBookPojo> createDayNormalMUBook(
			EtfSortedMainBookPojo sortedMainBook,
			StockTradePojo stockTrade, double offeredMakeUpAmt,
			HashMap<String, EtfEquityBookPojo> sgEquityMap,
			HashMap<String, EtfEquityBookPojo> fhEquityMap,
			HashMap<String, EtfEquityBookPojo> pgEquityMap,
			HashMap<String, Integer> muTimeMap,
			double rate, boolean flag, double makeUpLastMoney,
			HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap,
			HashMap<String, Integer> etfTkNumMap) throws Exception {
		// 主台账和当前证券股票交易（总计的）证券唯一所以有多少台账就有多少股票交易，都可相互调用
		if (sortedMainBook == null||stockTrade==null) {
			// bookProcess treats a null result as 'no records', so a missing book or trade simply
			// adds nothing.
			return null;
		}
		// A LinkedHashMap keeps the total record first and the details in the order of their
		// books. A later entry with an earlier entry's relate number replaces it.
		HashMap<String, EtfMakeUpBookPojo> makeUpBookMap = new LinkedHashMap<String, EtfMakeUpBookPojo>();// 补票台账相关数据集合
		// 合并总台账用于计算还款金额，合并时通通过合并各明细台账来合并
		// 台账明细信息集合
		EtfMainBookPojo totalMainBook = sortedMainBook.getParentMainBook();
		// Both the total record and the split work on the clone, so the parent book held by the
		// sorted book is only read.
		EtfMainBookPojo totalMainBookClone = totalMainBook.clone();
		// 补票次数
		int muTimes = 1;
		// The count is keyed by the total book's relate number: no history gives 1, and last count
		// 2 gives 3. Every detail record reuses this same count.
		if (muTimeMap.get(totalMainBook.getRelateNum()) != null) {
			muTimes = muTimeMap.get(totalMainBook.getRelateNum()) + 1;
		}
		// 明细台账集合
		ArrayList<EtfMainBookPojo> detailMainBooks = (ArrayList<EtfMainBookPojo>) sortedMainBook.getChildMainBook();
		// ArrayList.clone is shallow. Removing zero-share details below changes only this copy of
		// the list, not the sorted book's child list; the book objects themselves are shared.
		ArrayList<EtfMainBookPojo> detailMainBooksClone = (ArrayList<EtfMainBookPojo>) detailMainBooks.clone();
		// 1.首先生成总台账的补票记录
		EtfMakeUpBookPojo totalMakeUpBook = null;
		// Without flag, the overload that prices at the day's average trade price is used. With
		// flag, the overload that subtracts makeUpLastMoney is used. Details always use the
		// average-price overload.
		if (!flag) {
			totalMakeUpBook = createSingleNormalMUBook(totalMainBookClone,offeredMakeUpAmt, stockTrade,
					getEquity(sgEquityMap, totalMainBookClone),
					getEquity(fhEquityMap, totalMainBookClone),
					getEquity(pgEquityMap, totalMainBookClone), muTimes, rate,historyMUBookMap);
		} else {
			totalMakeUpBook = createSingleNormalMUBook(totalMainBookClone,offeredMakeUpAmt, stockTrade,
					getEquity(sgEquityMap, totalMainBookClone),
					getEquity(fhEquityMap, totalMainBookClone),
					getEquity(pgEquityMap, totalMainBookClone), muTimes, rate,makeUpLastMoney,historyMUBookMap);
		}

		//计算备票资金到账日以及退补款通知书编号
		Date returnMoneyDate = queryEtfTkDate(totalMainBook,totalMakeUpBook);
		totalMakeUpBook.setReturnMoneyDate(returnMoneyDate);
		// The notice number is 1 to 4, depending on which workday around the book's trade date
		// falls just before accDate.
		Integer returnMoneyNum = queryEtfTkNum(totalMainBookClone, totalMakeUpBook);
		// 撞单次数大于等于三次的处理
		if(etfTkNumMap.get(totalMainBook.getRelateNum()) != null){
			if(etfTkNumMap.get(totalMainBook.getRelateNum()) >= 3){
				returnMoneyNum = (int) YssD.add(etfTkNumMap.get(totalMainBook.getRelateNum()), 1);
			}
		}
		// deleteMark carries the notice number as a string; bookProcess parses it back from
		// history on a later run.
		totalMakeUpBook.setDeleteMark(returnMoneyNum.toString());
		// add进总数据map
		makeUpBookMap.put(totalMakeUpBook.getRelateNum(), totalMakeUpBook);
		// 2.然后计算每个细致台账应分配的补票金额并每条生成补票记录
		// 每条细致台账的数量
		HashMap<String, Double> makeUpAmtMap = null;
		// 计算单天每条细致台账的补票量集合,表现为map集合
		// 分配方法由参数币种资金分担方式决定
		if (etfStdSetting.getC_DV_TRU().endsWith("BPSL_SSWR")) {// 四舍五入
			makeUpAmtMap = calcDayEachNormalMUAmt(totalMainBookClone,
					detailMainBooksClone, offeredMakeUpAmt);
		} else if (etfStdSetting.getC_DV_TRU().endsWith("BPSL_JW")) {
			makeUpAmtMap = calcDayEachNormalMUAmtByJW(totalMainBookClone,
					detailMainBooksClone, offeredMakeUpAmt);
		}
		// Collects the sum of every detail record except the last, so the last one can take
		// whatever remains of the total.
		EtfMakeUpBookPojo sumMakeUpBook = new EtfMakeUpBookPojo();
		// 补票数量为零的明细台账直接从集合中删除
		for(int i = 0 ; i<detailMainBooksClone.size(); i++){
			double makeUpAmt = makeUpAmtMap.get(detailMainBooksClone.get(i).getRelateNum());
			if(makeUpAmt == 0){
				detailMainBooksClone.remove(i);
				i--;
			}
		}
		// 遍历所有的细致台账
		for (int i = 0; i < detailMainBooksClone.size(); i++) {
			// 获取该细致台账的补票数量
			EtfMainBookPojo eachMainBook = detailMainBooksClone.get(i);
			double makeUpAmt = makeUpAmtMap.get(eachMainBook.getRelateNum());
			// 生成主台账的补票台账
			// ----即计算台账相关的剩余各补票台账相关属性
			// 获取每条单票的补票台账数据
			EtfMakeUpBookPojo eachMakeUpBook = createSingleNormalMUBook(
					eachMainBook, makeUpAmt, stockTrade,
					getEquity(sgEquityMap, eachMainBook),
					getEquity(fhEquityMap, eachMainBook),
					getEquity(pgEquityMap, eachMainBook), muTimes, rate,historyMUBookMap);
			//计算备票资金到账日以及退补款通知书编号
			Date eachReturnMoneyDate = queryEtfTkDate(eachMainBook,eachMakeUpBook);
			eachMakeUpBook.setReturnMoneyDate(eachReturnMoneyDate);
			Integer eachReturnMoneyNum = queryEtfTkNum(eachMainBook, eachMakeUpBook);
			// For details, the number computed for this book is raised by one when its history
			// number is 3 or more; for example, a computed 4 with history 3 gives 5.
			if(etfTkNumMap.get(eachMainBook.getRelateNum()) != null){
				if(etfTkNumMap.get(eachMainBook.getRelateNum()) >= 3){
					eachReturnMoneyNum = (int) YssD.add(eachReturnMoneyNum, 1);
				}
			}
			eachMakeUpBook.setDeleteMark(eachReturnMoneyNum.toString());
			// 集合中明细台账
			// 多个明细台账分担一个总的补票台账的相关信息
			// 除了一条明细台账以外其他都采用按比例分配方法
			if (i != detailMainBooksClone.size() - 1) {
				MUBookUtils.addUp(sumMakeUpBook, eachMakeUpBook);
			}
			// 最后一个直接进行相减处理
			else {
				// 即如果还差几元，那就加上几元
				EtfMakeUpBookPojo cloneTotalMUBook = totalMakeUpBook.clone();
				MUBookUtils.substract(cloneTotalMUBook,sumMakeUpBook);
				// The unit cost is set to 0 here and worked out again on the next lines, from the
				// leftover cost in local currency divided by the detail's quantity, rounded to 2
				// places.
				MUBookUtils.setBook(eachMakeUpBook, rate, makeUpAmt, 0, cloneTotalMUBook.getMakeUpCostOrigMoney(), cloneTotalMUBook.getMakeUpCostPortMoney());
				// 重新计算补票单位成本和补票成本本币
				eachMakeUpBook.setUnitCost(YssD.round(
						YssD.div(eachMakeUpBook.getMakeUpCostPortMoney(), eachMakeUpBook.getMakeUpAmount()),2));
				// 占款实退字段等用总补票台账调整
				MUBookUtils.setBook(eachMakeUpBook, cloneTotalMUBook.getReplaceOrigMoney(), cloneTotalMUBook.getReplacePortMoney(),
						cloneTotalMUBook.getReturnOrigMoney(), cloneTotalMUBook.getReturnPortMoney());
			}
			makeUpBookMap.put(eachMakeUpBook.getRelateNum(), eachMakeUpBook);
		}
		return makeUpBookMap;

	}
	

	
	/**
	 * 返回填充好的单个台账补票台账对象
	 * 
	 * @param mainBook
	 *            已经排序
	 * @param makeUpAmount
	 *            单个主台账补票量
	 * @param stockTrade
	 *            股票日交易信息
	 * @param sgEquity
	 *            送股
	 * @param fhEquity
	 *            分红
	 * @param pgEquity
	 *            配股
	 * @param muTimes
	 *            第几次补票
	 * @param rate
	 *            汇率
	 * @param makeUpLastMoney
	 *            最后一次补票的成本
	 * @param historyMUBookMap
	 *            历史补票台账
	 * @return EtfMakeUpBookPojo
	 */
	public EtfMakeUpBookPojo createSingleNormalMUBook(
			EtfMainBookPojo mainBook, double makeUpAmount,
			StockTradePojo stockTrade, EtfEquityBookPojo sgEquity,
			EtfEquityBookPojo fhEquity, EtfEquityBookPojo pgEquity,
			int muTimes, double rate,double makeUpLastMoney,HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {
		// This overload is used for the total record once flag is set. Its payable amount
		// subtracts the given makeUpLastMoney, not quantity × average price, and its cost is taken
		// as an absolute value.
		EtfMakeUpBookPojo makeUpBook = new EtfMakeUpBookPojo();
		// 设置关联统一编号和补票次数
		MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(), accDate,
				muTimes,mainBook.getDeleteMark());
		// 已补票数量
		double alreadMakeAmount = 0;
		// The quantity already made up is the sum of every history record for this relate number,
		// or 0 when there is none. The proration formulas below use it.
		if(historyMUBookMap!=null&&historyMUBookMap.get(mainBook.getRelateNum()) != null){
			for (EtfMakeUpBookPojo entry : historyMUBookMap.get(mainBook.getRelateNum())) {
				alreadMakeAmount = YssD.add(alreadMakeAmount, entry.getMakeUpAmount());
			}
		}
		
		// 计算应付替代票款原币
		double payReplOrigMoney = YssD
				.mul(calcFixdPayReplMoney(
						mainBook.getReplaceOrigMoney(),// 替代票款原币
						mainBook.getReplaceAmount(),// 总替代数量
						getEquityMoney(fhEquity, 1),// 分红本金增加
						getEquityMoney(pgEquity, 1),// 配股本金增加
						getEquityMoney(sgEquity, 1),// 送股数量增加
						makeUpAmount,// 补票数量
						makeUpLastMoney,//最后一次补票的成本
						alreadMakeAmount ),
						mainBook.getWay());
		// 计算应付替代票款本币=round{替代票款原币*rate},2)
		double payReplPortMoney = YssD.round(YssD.mul(payReplOrigMoney, rate),
				2);

		// 计算补票替代票款原币 = 台账替代票款原币 * 补票数量1/台账总替代数量
		double makeUpReplaceOrigMoney = calcMakeUpReplMoney(
				mainBook.getReplaceOrigMoney(),// 台账替代票款原币
				mainBook.getReplaceAmount(),// 台账总替代数量
				getEquityMoney(fhEquity, 1),// 分红本金增加
				getEquityMoney(pgEquity, 1),// 配股本金增加
				getEquityMoney(sgEquity, 1),// 送股数量增加
				makeUpAmount,// 补票数量
				alreadMakeAmount // 已补票数量
				);
	

		// 计算补票替代票款本币= round (原币计算结果*汇率,2)
		double makeUpReplacePortMoney = YssD.round(YssD.mul(
				makeUpReplaceOrigMoney, rate), 2);
		// 计算补票成本原币=abs(round(补票替代票款原币-应付替代票款原币,2))
		double makeUpOrigCost = Math.abs(YssD.round(
				YssD.sub(makeUpReplaceOrigMoney, payReplOrigMoney), 2));
		// 计算补票成本本币=round(原币计算结果*汇率,2)
		double makeUpPortCost = YssD.round(YssD.mul(makeUpOrigCost, rate), 2);
		// 计算补票单位成本 round(本币计算结果/数量，2)
		double makeUpUnitCost = YssD.round(YssD.div(makeUpPortCost, makeUpAmount), 2);

		// 计算实际退替代票款原币=实退替代票款原币*补票数量/（替代数量+送股数量）
		  double rtnOrigMoney = 0;
		  // This condition holds when already made up + this make-up equals replaced quantity +
		  // bonus shares, so this record finishes the book. It then takes the return money minus
		  // the already prorated part, so that all the parts add up to the whole. Example: return
		  // 100, replaced 3, already 2, this 1 gives 100 − round(66.67) = 33.33.
		  if(YssD.sub(YssD.add(alreadMakeAmount, makeUpAmount), mainBook.getReplaceAmount(), getEquityMoney(sgEquity, 1)) == 0){
			  rtnOrigMoney =YssD.round(
						YssD.sub(mainBook.getReturnReplaceOrigMoney(),
								YssD.round(
										YssD.mul(
												mainBook.getReturnReplaceOrigMoney(),
										YssD.div(alreadMakeAmount,
												YssD.add(mainBook.getReplaceAmount(), getEquityMoney(sgEquity, 1)))),2)),
										2); 
		  }else{
			  // Otherwise this record gets its prorated share: return 100, replaced 3 and this
			  // make-up 1 gives round(33.33, 2) = 33.33.
			  rtnOrigMoney = YssD
						.round(YssD.mul(mainBook.getReturnReplaceOrigMoney(), YssD
								.div(makeUpAmount, YssD.add(
										mainBook.getReplaceAmount(),
										getEquityMoney(sgEquity, 1)))),// 送股数量
								2);
		  }
		// 计算实际退替代票款本币=round{实际退替代票款原币*汇率,2}
		double rtnPortMoney = YssD.round(YssD.mul(rtnOrigMoney, rate), 2);

				// Argument order here is rate, quantity, unit cost, then cost in original and in
				// local currency.
				MUBookUtils.setBook(makeUpBook, rate, makeUpAmount,
						makeUpUnitCost, makeUpOrigCost, makeUpPortCost);
		MUBookUtils.setBook(makeUpBook, payReplOrigMoney, payReplPortMoney,
		rtnOrigMoney, rtnPortMoney);
		// This overload takes the local-currency amount before the original-currency one.
		MUBookUtils.setBook(makeUpBook, makeUpReplacePortMoney,
				makeUpReplaceOrigMoney);
		return makeUpBook;
	}
	
	/**
	 * 返回填充好的单个台账补票台账对象
	 * 
	 * @param mainBook
	 *            已经排序
	 * @param makeUpAmount
	 *            单个主台账补票量
	 * @param stockTrade
	 *            股票日交易信息
	 * @param sgEquity
	 *            送股
	 * @param fhEquity
	 *            分红
	 * @param pgEquity
	 *            配股
	 * @param muTimes
	 *            第几次补票
	 * @param rate
	 *            汇率
	 * @param historyMUBookMap
	 *            历史补票台账
	 * @return EtfMakeUpBookPojo
	 */
	public EtfMakeUpBookPojo createSingleNormalMUBook(
			EtfMainBookPojo mainBook, double makeUpAmount,
			StockTradePojo stockTrade, EtfEquityBookPojo sgEquity,
			EtfEquityBookPojo fhEquity, EtfEquityBookPojo pgEquity,
			int muTimes, double rate,HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {
		// Same steps as the overload above, except that the payable amount is prorated replacement
		// money minus this quantity × the day's average trade price (via calcPayReplMoney), and
		// the cost keeps its sign.
		EtfMakeUpBookPojo makeUpBook = new EtfMakeUpBookPojo();
		// 设置关联统一编号和补票次数
		MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(), accDate,
				muTimes,mainBook.getDeleteMark());
		// 已补票数量
		double alreadMakeAmount = 0;
		if(historyMUBookMap!=null&&historyMUBookMap.get(mainBook.getRelateNum()) != null){
			for (EtfMakeUpBookPojo entry : historyMUBookMap.get(mainBook.getRelateNum())) {
				alreadMakeAmount = YssD.add(alreadMakeAmount, entry.getMakeUpAmount());
			}
		}
		
		// 计算应付替代票款原币
		double payReplOrigMoney = YssD
				.mul(calcPayReplMoney(
						mainBook.getReplaceOrigMoney(),// 替代票款原币
						mainBook.getReplaceAmount(),// 总替代数量
						getEquityMoney(fhEquity, 1),// 分红本金增加
						getEquityMoney(pgEquity, 1),// 配股本金增加
						getEquityMoney(sgEquity, 1),// 送股数量增加
						makeUpAmount,// 补票数量
						stockTrade.getTradeMoney(),// 总交易金额 
						stockTrade.getTradeAmount(),// 总交易数量 
						alreadMakeAmount ),
						mainBook.getWay());
		// 计算应付替代票款本币=round{替代票款原币*rate},2)
		double payReplPortMoney = YssD.round(YssD.mul(payReplOrigMoney, rate),
				2);

		// 计算补票替代票款原币 = 台账替代票款原币 * 补票数量1/台账总替代数量
		double makeUpReplaceOrigMoney = calcMakeUpReplMoney(
				mainBook.getReplaceOrigMoney(),// 台账替代票款原币
				mainBook.getReplaceAmount(),// 台账总替代数量
				getEquityMoney(fhEquity, 1),// 分红本金增加
				getEquityMoney(pgEquity, 1),// 配股本金增加
				getEquityMoney(sgEquity, 1),// 送股数量增加
				makeUpAmount,// 补票数量
				alreadMakeAmount // 已补票数量
				);
	

		// 计算补票替代票款本币= round (原币计算结果*汇率,2)
		double makeUpReplacePortMoney = YssD.round(YssD.mul(
				makeUpReplaceOrigMoney, rate), 2);
		// 计算补票成本原币=round(补票替代票款原币-应付替代票款原币,2)
		double makeUpOrigCost = YssD.round(
				YssD.sub(makeUpReplaceOrigMoney, payReplOrigMoney), 2);
		// 计算补票成本本币=round(原币计算结果*汇率,2)
		double makeUpPortCost = YssD.round(YssD.mul(makeUpOrigCost, rate), 2);
		// 计算补票单位成本 round(本币计算结果/数量，2)
		double makeUpUnitCost = YssD.round(YssD.div(makeUpPortCost, makeUpAmount), 2);

		// 计算实际退替代票款原币=实退替代票款原币*补票数量/（替代数量+送股数量）
		  double rtnOrigMoney = 0;
		  // The same 'this record finishes the book' test as above, written as (replaced + bonus)
		  // − already − this == 0.
		  if(YssD.sub(YssD.add(mainBook.getReplaceAmount(), getEquityMoney(sgEquity, 1)), alreadMakeAmount, makeUpAmount) == 0){
			  rtnOrigMoney =YssD.round(
						YssD.sub(mainBook.getReturnReplaceOrigMoney(),
								YssD.round(
										YssD.mul(
												mainBook.getReturnReplaceOrigMoney(),
										YssD.div(alreadMakeAmount,
												YssD.add(mainBook.getReplaceAmount(), getEquityMoney(sgEquity, 1)))),2)),
										2); 
		  }else{
			  rtnOrigMoney = YssD
						.round(YssD.mul(mainBook.getReturnReplaceOrigMoney(), YssD
								.div(makeUpAmount, YssD.add(
										mainBook.getReplaceAmount(),
										getEquityMoney(sgEquity, 1)))),// 送股数量
								2);
		  }
		// 计算实际退替代票款本币=round{实际退替代票款原币*汇率,2}
		double rtnPortMoney = YssD.round(YssD.mul(rtnOrigMoney, rate), 2);

				MUBookUtils.setBook(makeUpBook, rate, makeUpAmount,
						makeUpUnitCost, makeUpOrigCost, makeUpPortCost);
		MUBookUtils.setBook(makeUpBook, payReplOrigMoney, payReplPortMoney,
		rtnOrigMoney, rtnPortMoney);
		MUBookUtils.setBook(makeUpBook, makeUpReplacePortMoney,
				makeUpReplaceOrigMoney);
		return makeUpBook;
	}
	
	/**
	 * Callers remove details that get 0, and the last detail in the result is the one that takes
	 * the leftover of the total.
	 */
	@Override
	public HashMap<String, Double> calcDayEachNormalMUAmt(
			EtfMainBookPojo totalMainBook,
			List<EtfMainBookPojo> detailMainBooks, double offeredMakeUpAmt) {
		
		/*
		 * 计算细致台账的补票分配量（四舍五入）
		 * 比例基准为总台账替代数量，最后一条明细取剩余数量，
		 * 超出备票余额的缺口再由其他明细台账从后往前补齐或扣减。
		 */
		double totalReplAmt = totalMainBook.getReplaceAmount();
		// 用于存放每个明细台账的补票数量
		HashMap<String, Double> makeUpAmtMap = new HashMap<String, Double>();
		// Each detail's share is capped at its remaining amount both here and in the map, so the
		// running sum matches what was actually given out.
		double sumMakeUpAmtExceptLast = 0;// 总补票量包括送股部分（除去最后一个）
		double loseAmt = 0;
		int size = detailMainBooks.size();
		for (int i = 0; i < size; i++) {
			EtfMainBookPojo eachMainBook = detailMainBooks.get(i);
			double detailReplAmt = eachMainBook.getReplaceAmount();// 当前台账替代数量
			double detailRemAmt = eachMainBook.getLastRemAmt();// 用于存放实际余额，用于比较，防止负余额出现
			double detailMakeUpAmt = 0;
			if (i != size - 1) {
				// Detail share = round(offered × detail replaced / total replaced, 0): offered
				// 1000 with a 1:3 share gives round(333.33) = 333.
				detailMakeUpAmt = calcMakeUpAmount(offeredMakeUpAmt, detailReplAmt, totalReplAmt);
				if(detailRemAmt < detailMakeUpAmt){
					sumMakeUpAmtExceptLast = YssD.add(sumMakeUpAmtExceptLast, detailRemAmt);
				}
				else{
					sumMakeUpAmtExceptLast = YssD.add(sumMakeUpAmtExceptLast, detailMakeUpAmt);
				}

			} else {// 不处理最后一个，获取剩余的数量就是分配量 offeredMakeUpAmt=总分配量 sumMakeUpAmtExceptLast=已分配量
				
				// The last detail gets offered − the sum of the earlier shares, capped at its own
				// remaining amount; any excess becomes a positive gap. If the earlier shares
				// already exceed offered because of rounding up, the last detail gets 0 and the
				// gap is negative.
				if(sumMakeUpAmtExceptLast<=offeredMakeUpAmt){// 剩余数量不小于零
					double remainAmtExceptLast = YssD.sub(offeredMakeUpAmt, sumMakeUpAmtExceptLast);
					if(remainAmtExceptLast <= detailRemAmt){
						detailMakeUpAmt = remainAmtExceptLast;
					}
					else{
						detailMakeUpAmt = detailRemAmt;
						loseAmt = YssD.sub(remainAmtExceptLast, detailMakeUpAmt);
					}
				}
				else{
					loseAmt = YssD.sub(offeredMakeUpAmt, sumMakeUpAmtExceptLast);
					detailMakeUpAmt = 0;
				}
			}

			// 总补票量
			if (detailRemAmt < detailMakeUpAmt) {
				makeUpAmtMap.put(eachMainBook.getRelateNum(), detailRemAmt);
			} else {
				makeUpAmtMap.put(eachMainBook.getRelateNum(), detailMakeUpAmt);
			}

		}
		
		//退补款计算
		if(loseAmt != 0){
			int size1 = detailMainBooks.size();
			for (int i = size1-1; i != -1; i--) {
				EtfMainBookPojo eachMainBook = detailMainBooks.get(i);
				double remAmt = eachMainBook.getLastRemAmt();// 用于存放实际余额，用于比较，防止负余额出现
				double alreadyMakeUpAmt = makeUpAmtMap.get(eachMainBook
						.getRelateNum());// 已分配补票量
				if (loseAmt == 0) {
					return makeUpAmtMap;
				}
				
				double getAmt = 0;// 最终扣除的退补款向量
				double stillNeedAmt = YssD.sub(remAmt, alreadyMakeUpAmt);// 距离最大分配量的差额
				if(stillNeedAmt == 0){
					;// 无差额，直接进行下一条
				}
				else if(loseAmt >= 0){// 缺口为正(有补票备票数量)
					
					getAmt = loseAmt >= stillNeedAmt ? stillNeedAmt : loseAmt;
					makeUpAmtMap.put(eachMainBook.getRelateNum(), YssD.add(alreadyMakeUpAmt, getAmt));
					loseAmt = YssD.sub(loseAmt,getAmt);
				}
				else{// 缺口为负（有退款数量）
					// 分配的补票量加上缺口不得小于零
					getAmt = YssD.add(alreadyMakeUpAmt, loseAmt) >= 0 ? loseAmt :( -alreadyMakeUpAmt);
					makeUpAmtMap.put(eachMainBook.getRelateNum(), YssD.add(alreadyMakeUpAmt, getAmt));
					loseAmt = YssD.sub(loseAmt,getAmt);
					
				}
			}
			return makeUpAmtMap;
		}
		else{
			return makeUpAmtMap;
		}

	}
	/**
	 * Differs from calcDayEachNormalMUAmt in the formatting of each share and in spreading the gap
	 * from the first detail onward. Its last detail is given offered − earlier sum without the
	 * check for the earlier sum exceeding offered.
	 */
	@Override
	public HashMap<String, Double> calcDayEachNormalMUAmtByJW(
			EtfMainBookPojo totalMainBook,
			List<EtfMainBookPojo> detailMainBooks, double offeredMakeUpAmt) {
		/*
		 * 计算细致台账的补票分配量（JW_TRUNC方式）
		 * 比例基准为总台账替代数量，最后一条明细取剩余数量，
		 * 超出备票余额的缺口再由其他明细台账从前往后分配。
		 */
		double totalReplAmt = totalMainBook.getReplaceAmount();
		// 用于存放每个明细台账的补票数量
		HashMap<String, Double> makeUpAmtMap = new HashMap<String, Double>();
		double sumMakeUpAmtExceptLast = 0;// 总补票量包括送股部分（除去最后一个）

		double loseAmt = 0;// 退补款数量
		int size = detailMainBooks.size();
		for (int i = 0; i < size; i++) {
			EtfMainBookPojo eachMainBook = detailMainBooks.get(i);
			double detailReplAmt = eachMainBook.getReplaceAmount();// 当前台账替代数量
			double detailRemAmt = eachMainBook.getLastRemAmt();// 用于存放实际余额，用于比较，防止负余额出现
			double detailMakeUpAmt = 0;
			if (i != size - 1) {
				detailMakeUpAmt = calcMakeUpAmountJW(offeredMakeUpAmt, detailReplAmt, totalReplAmt);
				if(detailRemAmt < detailMakeUpAmt){
					sumMakeUpAmtExceptLast = YssD.add(sumMakeUpAmtExceptLast, detailRemAmt);
				}
				else{
					sumMakeUpAmtExceptLast = YssD.add(sumMakeUpAmtExceptLast, detailMakeUpAmt);
				}

			} else {// 不处理最后一个，获取剩余的数量就是分配量 offeredMakeUpAmt=总分配量 sumMakeUpAmtExceptLast=已分配量
				// 直接用总的减除总已使用的分配数量
				double remainAmtExceptLast = YssD.sub(offeredMakeUpAmt, sumMakeUpAmtExceptLast);
				if(remainAmtExceptLast <= detailRemAmt){
					detailMakeUpAmt = remainAmtExceptLast;
				}
				else{
					detailMakeUpAmt = detailRemAmt;
					// A gap here is positive only, the amount the last detail could not hold.
					loseAmt = YssD.sub(remainAmtExceptLast, detailMakeUpAmt);
				}
			}

			// 总补票量
			if(detailRemAmt < detailMakeUpAmt){
				makeUpAmtMap.put(eachMainBook.getRelateNum(), detailRemAmt);
			}
			else{
				makeUpAmtMap.put(eachMainBook.getRelateNum(), detailMakeUpAmt);
			}

		}
		
		//退补款计算
		if(loseAmt != 0){
			int size1 = detailMainBooks.size();
			// Example: gap 5 over details with room 2, 0 and 4: the first takes 2, the second is
			// skipped, the third takes 3, and the gap reaches 0.
			for (int i = 0; i < size1; i++) {
				EtfMainBookPojo eachMainBook = detailMainBooks.get(i);
				double remAmt = eachMainBook.getLastRemAmt();// 用于存放实际余额，用于比较，防止负余额出现
				double alreadyMakeUpAmt = makeUpAmtMap.get(eachMainBook
						.getRelateNum());// 已分配补票量
				if (loseAmt == 0) {
					return makeUpAmtMap;
				}
				
				double getAmt = 0;// 最终扣除的退补款向量
				double stillNeedAmt = YssD.sub(remAmt, alreadyMakeUpAmt);// 距离最大分配量的差额
				if(stillNeedAmt == 0){
					;// 无差额，直接进行下一条
				}
				else{// 有差额时，缺口不小于差额则补足差额，否则补剩余缺口
					// With JW_TRUNC, a detail with enough room takes its whole room, and the rest
					// of the gap goes on to the next detail.
					getAmt = loseAmt >= stillNeedAmt ? stillNeedAmt :loseAmt;
					makeUpAmtMap.put(eachMainBook.getRelateNum(), YssD.add(alreadyMakeUpAmt, getAmt));
					loseAmt = YssD.sub(loseAmt,getAmt);
				}
			}
			return makeUpAmtMap;
		}
		else{
			return makeUpAmtMap;
		}

	}

	/**
	 * 计算台账应付替代票款原币
	 * 
	 * @param replMoney
	 *            替代票款原币
	 * @param replAmt
	 *            台账总替代数量
	 * @param fhMoney
	 *            分红本金（原币）
	 * @param pgMoney
	 *            配股本金（原币）
	 * @param sgAmt
	 *            送股数量
	 * @param makeUpAmt
	 *            补票数量
	 * @return 应付替代票款
	 */
	private double calcPayReplMoney(double replMoney, double replAmt,
			double fhMoney, double pgMoney, double sgAmt, double makeUpAmt,
			double totalBuyMoney, double totalBuyAmt, double alreadMakeAmount) {
		// 应付替代款原币=(替代票款原币-分红本金-配股本金)*补票数量/(替代数量+送股数量)-补票数量*当日交易均价
		// 最后一次补票时用剩余的替代票款计算，保持总额平衡
		double payReplMoney = 0;
		// The parameter AO_TA_XS_ETFJSYFTBK picks the rounding. When it is present and not ZHEN,
		// intermediate values stay unrounded. When it is absent or ZHEN, the trade part is rounded
		// to 4 places and the prorated part to 2 places before they are subtracted. In both cases
		// "three" is make-up quantity × trade money / trade quantity, divided at 30 digits.
		double one = 0, three = 0;
		if (actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK") != null
				&& !actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK")
						.equalsIgnoreCase(VocabularyConsts.ZHEN)) {

			three = YssD.mulDD(new BigDecimal(makeUpAmt), YssD.divD(
					new BigDecimal(totalBuyMoney), new BigDecimal(totalBuyAmt),
					30));
			// On the make-up that finishes the book, the prorated part is the net replacement
			// money minus the share already made up. Example: net 1000, replaced 100, already 60,
			// this 40, average 9.5 gives 400 − 380 = 20.
			if (YssD.sub(YssD.add(replAmt, sgAmt), alreadMakeAmount, makeUpAmt) == 0) {
				one = YssD
						.round(YssD
								.sub(
										YssD.sub(replMoney, fhMoney, pgMoney),
										YssD
												.mulDD(
														new BigDecimal(
																YssD
																		.sub(
																				replMoney,
																				fhMoney,
																				pgMoney)),
														YssD.divD(
																new BigDecimal(
																		alreadMakeAmount),
																new BigDecimal(
																		YssD
																				.add(
																						replAmt,
																						sgAmt))))),
								2);

				payReplMoney = YssD.round(YssD.sub(one, three), 2);
			} else {
				// Otherwise it is the plain prorated part: net 1000, replaced 100, this 30,
				// average 9.5 gives 300 − 285 = 15.
				one = YssD.sub(replMoney, fhMoney, pgMoney);
				payReplMoney = YssD.round(YssD.sub(YssD.mulDD(new BigDecimal(
						one), YssD.divD(new BigDecimal(makeUpAmt),
						new BigDecimal(YssD.add(replAmt, sgAmt)))), three), 2);
			}
		} else {
			three = YssD.round(YssD.mulDD(new BigDecimal(makeUpAmt), YssD
					.divD(new BigDecimal(totalBuyMoney),
							new BigDecimal(totalBuyAmt), 30)), 4);
			if (YssD.sub(YssD.add(replAmt, sgAmt), alreadMakeAmount, makeUpAmt) == 0) {
				one = YssD
						.round(YssD
								.sub(
										YssD.sub(replMoney, fhMoney, pgMoney),
										YssD
												.round(
														YssD
																.mulDD(
																		new BigDecimal(
																				YssD
																						.sub(
																								replMoney,
																								fhMoney,
																								pgMoney)),
																		YssD
																				.divD(
																						new BigDecimal(
																								alreadMakeAmount),
																						new BigDecimal(
																								YssD
																										.add(
																												replAmt,
																												sgAmt)))),
														2)),
								2);

				payReplMoney = YssD.round(YssD.sub(one, three), 2);
			} else {
				one = YssD.sub(replMoney, fhMoney, pgMoney);
				payReplMoney = YssD.round(YssD.sub(YssD.round(YssD.mulDD(
						new BigDecimal(one), YssD.divD(
								new BigDecimal(makeUpAmt), new BigDecimal(YssD
										.add(replAmt, sgAmt)))), 2), three), 2);
			}
		}
		return payReplMoney;
	}

	/**
	 * 计算台账补票的替代票款
	 * 
	 * @param replMoney
	 *            替代票款原币
	 * @param replAmt
	 *            台账总替代数量
	 * @param fhMoney
	 *            分红本金（原币）
	 * @param pgMoney
	 *            配股本金（原币）
	 * @param sgAmt
	 *            送股数量
	 * @param makeUpAmt
	 *            补票数量
	 * @return 补票替代票款
	 */
	private double calcMakeUpReplMoney(double replMoney, double replAmt,
			double fhMoney, double pgMoney, double sgAmt, double makeUpAmt,
			double alreadMakeAmount) {
		// 补票替代票款原币=round((替代票款原币-分红本金-配股本金)*补票数量/(替代数量+送股数量),2)
		// 最后一次补票时用剩余的替代票款计算，保持总额平衡
		double makeUpReplMoney = 0;
		// The same variable holds the already-made-up part in the finishing case and this record's
		// own part in the other case.
		double alreadyMakeUpReplMoney = 0;
		double one = YssD.sub(replMoney, fhMoney, pgMoney);
		// Finishing case: net 1000, replaced 3, already 2, this 1 gives 1000 − round(666.67) =
		// 333.33, so the parts add up to exactly 1000. Otherwise: round(1000 × 1/3, 2) = 333.33.
		if (YssD.sub(YssD.add(replAmt, sgAmt), alreadMakeAmount, makeUpAmt) == 0) {
			alreadyMakeUpReplMoney = YssD
					.round(
							YssD.mulDD(new BigDecimal(one), YssD.divD(
									new BigDecimal(alreadMakeAmount), new BigDecimal(YssD
											.add(replAmt, sgAmt)))), 2);
			makeUpReplMoney = YssD.round(YssD.sub(one, alreadyMakeUpReplMoney), 2);
		} else {
			alreadyMakeUpReplMoney = YssD.round(
					YssD.mulDD(new BigDecimal(one), YssD.divD(new BigDecimal(
							makeUpAmt), new BigDecimal(YssD.add(replAmt, sgAmt)))),2);
			
			makeUpReplMoney = alreadyMakeUpReplMoney;
		}

		return makeUpReplMoney;
	}

	/**
	 * 计算台账应付替代票款原币
	 * 
	 * @param replMoney
	 *            替代票款原币
	 * @param replAmt
	 *            台账总替代数量
	 * @param fhMoney
	 *            分红本金（原币）
	 * @param pgMoney
	 *            配股本金（原币）
	 * @param sgAmt
	 *            送股数量
	 * @param makeUpAmt
	 *            补票数量
	 * @return 应付替代票款
	 */
	private double calcFixdPayReplMoney(double replMoney, double replAmt,
			double fhMoney, double pgMoney, double sgAmt, double makeUpAmt,
			double makeUpLastMoney,	double alreadMakeAmount) {
		// 应付替代款原币=(替代票款原币-分红本金-配股本金)*补票数量/(替代数量+送股数量)-最后一次补票的成本
		// 最后一次补票时用剩余的替代票款计算，保持总额平衡
		double payReplMoney = 0;
		// The same prorated part as calcPayReplMoney, but "three" is the given makeUpLastMoney.
		// bookProcess derives it from the trade money left over for the security, so the trade
		// cost is subtracted directly and not recomputed from the average price.
		double one = 0, three = makeUpLastMoney;
		if (actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK") != null
				&& !actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK")
						.equalsIgnoreCase(VocabularyConsts.ZHEN)) {

			if (YssD.sub(YssD.add(replAmt, sgAmt), alreadMakeAmount, makeUpAmt) == 0) {
				one = YssD.round(YssD.sub(YssD.sub(replMoney, fhMoney, pgMoney),
						YssD.mulDD(	new BigDecimal(YssD.sub(replMoney,fhMoney,pgMoney)),
								YssD.divD(	new BigDecimal(alreadMakeAmount),
												new BigDecimal(YssD.add(replAmt, sgAmt))))), 2);
				
				payReplMoney = YssD.round(YssD.sub(one, three), 2);
			} else {
				one = YssD.sub(replMoney, fhMoney, pgMoney);
				payReplMoney = YssD.round(YssD.sub(YssD.mulDD(new BigDecimal(one), 
						YssD.divD(new BigDecimal(makeUpAmt),
								new BigDecimal(YssD.add(replAmt, sgAmt)))), three), 2);
			}
		} else {
			if (YssD.sub(YssD.add(replAmt, sgAmt), alreadMakeAmount, makeUpAmt) == 0) {
				one = YssD.round(YssD.sub( YssD.sub(replMoney, fhMoney, pgMoney),
						YssD.round(YssD.mulDD(new BigDecimal(YssD.sub(replMoney,fhMoney,pgMoney)), 
								YssD.divD(new BigDecimal(alreadMakeAmount), 
										new BigDecimal(YssD.add(replAmt, sgAmt)))),2)),2);
				payReplMoney = YssD.round(YssD.sub(one, three), 2);
			} else {
				one = YssD.sub(replMoney, fhMoney, pgMoney);
				payReplMoney = YssD.round(YssD.sub(YssD.round(YssD.mulDD(new BigDecimal(one),
						YssD.divD(new BigDecimal(makeUpAmt),new BigDecimal(YssD.add(replAmt, sgAmt)))), 2), three), 2);
			}
		}
		return payReplMoney;
	}
	
	/**
	 * 获取权益
	 * @param equityMap 带有关联统一的权益集合
	 * @param mainBook 主台账
	 * @return EtfEquityBookPojo
	 */
	@Override
	protected EtfEquityBookPojo getEquity(
			HashMap<String, EtfEquityBookPojo> equityMap, EtfMainBookPojo mainBook) {
		// A null map, a null book or an absent relate number gives null, which getEquityMoney
		// turns into 0.
		EtfEquityBookPojo equity = null;
		if (equityMap != null && mainBook != null
				&& equityMap.containsKey(mainBook.getRelateNum())) {
			equity = (EtfEquityBookPojo) equityMap.get(mainBook.getRelateNum());
		}
		return equity;
	}
	
	
	/**
	 * 返回权益的金额
	 * @param equity 权益
	 * @param mark 币种
	 * @return double
	 */
	@Override
	protected double getEquityMoney(EtfEquityBookPojo equity, int mark) {
		// 1 selects the original-currency amount and -1 the local one; any other mark, or a null
		// equity, gives 0. Every caller here passes 1.
		if (mark == 1) {
			return equity != null ? equity.getReplaceAmountOrigEquity() : 0;
		} else if (mark == -1) {
			return equity != null ? equity.getReplaceAmountPortEquity() : 0; 
		} 
		return 0;
	}
	
	/**
	 * 获取股票日间交易
	 * @param port 
	 * @param accDate
	 * @param tradeMode
	 * @param mktCode
	 * @param chanCode
	 * @return
	 * @throws Exception
	 */
	@Override
	public HashMap<String, StockTradePojo> queryStockDayTrade(String port, Date accDate, 
			String tradeMode, String mktCode, String chanCode) throws Exception {
		// DAO
		StockTradeDAO stockTradeDAO = new StockTradeDAO(this.getDbConn());

		// 从数据库查询出股票日间交易
		HashMap<String, StockTradePojo> stockTradeMap = stockTradeDAO.queryStockDayTrade(port, accDate, tradeMode,
				mktCode, chanCode);

		// 返回
		return stockTradeMap;
	}
	
	/**
	 * 查询剩余台账，用于联合查询，查出补票或者还款必须的参数
	 * @param port
	 * @param tradeDate 交易日期
	 * @param accDate 清算日期
	 * @param tradeMode EtfStd.C_DT_CODE 交易代码
	 * @param orderByLevel 排序方式 
	 * @param etfStdSetting etf交易代码参数设置对象
	 * @return List<EtfMainBookPojo> 主台账集合
	 * @throws SQLException
	 */
	public List<EtfMainBookPojo> queryMainBooks(String port, Date tradeDate, Date accDate, String tradeMode, String orderByLevel, EtfStd etfStdSetting) throws SQLException {
		// On SQLException the cause is logged and a new SQLException is thrown with the original
		// as its cause, so callers still see the failure.
		List<EtfMainBookPojo> mainBookList = new ArrayList<EtfMainBookPojo>();
		try {
			MainBookDAO mainBookDAO = new MainBookDAO(this.getDbConn());
			mainBookDAO.setDetailLog(this.detailLog);
			// orderByLevel is the book level that bookProcess picked from the book mode.
			mainBookList = mainBookDAO.queryRemAmtNEZeroWithPeriodForRqfii(port,tradeDate,accDate,tradeMode,orderByLevel);
			return mainBookList;
		} catch (SQLException e) {
			ETFLogUtils.addCodeErrorLog("查询剩余台账报错：" + e.getCause(), detailLog);
			throw new SQLException("查询剩余台账报错", e);
		}
	}
	/*
     * 按JW_TRUNC方式计算明细台账补票数量
	 */
	private double calcMakeUpAmountJW(double totalBuyAmt,double detailReplAmt ,double totalReplAmt) {
		double makeUpAmt =0;
		// The same proportion as calcMakeUpAmount, formatted to zero decimals with the JW_TRUNC
		// mode of YssFun.formatValue, not plain rounding.
		makeUpAmt = YssFun.formatValue(YssD.mulDD(new BigDecimal(totalBuyAmt), YssD.divD(new BigDecimal(detailReplAmt),new BigDecimal(totalReplAmt))),"JW_TRUNC", 0);
		return makeUpAmt;
	}
	private double calcMakeUpAmount(double totalBuyAmt,double detailReplAmt ,double totalReplAmt) {
		double makeUpAmt =0;
		// Example: total 1000 with detail replaced 1 of total replaced 3 gives round(333.33, 0) =
		// 333.
		makeUpAmt = YssD.round(YssD.mulDD(new BigDecimal(totalBuyAmt), YssD.divD(new BigDecimal(detailReplAmt),new BigDecimal(totalReplAmt))),0);
		return makeUpAmt;
	}
	/**
	 * 计算退补款到账日期
	 * @throws Exception 
	 */
	private Date queryEtfTkDate(EtfMainBookPojo totalMainBook,
			EtfMakeUpBookPojo totalMakeUpBook) throws Exception {
		// 根据上级TA净值确认日以及参数决定退款日期

		Date returnDate = null;
		// 获取当前组合的假日方案
		PortCache portCache = (PortCache) CacheManager.getInstance()
				.getCache(CacheGroup.PORT);
		// The portfolio's holiday code comes from the port cache, so every workday shift below
		// follows that portfolio's calendar; a port missing from the cache makes getC_HDAY_CODE
		// throw.
		Port portPojo = (Port) portCache.getCacheByKey(port);
		String hdayCode = portPojo.getC_HDAY_CODE();
		//先按现在的进行简单判断
		// T日哪天的净值
		// T-1
		Date sjTradeDate = HolidaysAide.getTargetDateOnHoliday(totalMainBook.getTradeDate(), hdayCode, -1,
				"DATETYPE_WORK");
		// T0
		Date sjTradeDate1 = totalMainBook.getTradeDate();
		// T+1
		Date sjTradeDate2 = HolidaysAide.getTargetDateOnHoliday(totalMainBook.getTradeDate(), hdayCode, 1,
				"DATETYPE_WORK");
		// 确定补票日期是等于上级TA净值确认日
		Date tradeDate = HolidaysAide.getTargetDateOnHoliday(accDate, hdayCode, -1,
				"DATETYPE_WORK");
		// The local tradeDate is the workday before accDate, not the field. When it equals the
		// workday before, on, or after the book's trade date, the TN_0, TN_1 or TN_2 setting is
		// used. In all three cases N_SETT workdays are counted from the workday before the book's
		// trade date. A missing setting throws a NullPointerException.
		if (sjTradeDate.equals(tradeDate)) {
			EtfJz settleSetting = etfJzSettingMap.get("TN_0");
			returnDate = HolidaysAide.getTargetDateOnHoliday(sjTradeDate, hdayCode, settleSetting.getN_SETT(),"DATETYPE_WORK");

		} else if (sjTradeDate1.equals(tradeDate)) {
			EtfJz settleSetting = etfJzSettingMap.get("TN_1");
			returnDate = HolidaysAide.getTargetDateOnHoliday(sjTradeDate, hdayCode, settleSetting.getN_SETT(),"DATETYPE_WORK");
		} else if (sjTradeDate2.equals(tradeDate)) {
			EtfJz settleSetting = etfJzSettingMap.get("TN_2");
			returnDate = HolidaysAide.getTargetDateOnHoliday(sjTradeDate, hdayCode, settleSetting.getN_SETT(),"DATETYPE_WORK");
		} else {
			// No match: take the Monday of the week holding the local tradeDate, move to the next
			// Monday, then shift by the TN_QT weekday code.
			EtfJz settleSetting = etfJzSettingMap.get("TN_QT");
			Calendar cal = Calendar.getInstance();
			cal.setTime(tradeDate);
			// 获得当前日期是一个星期的第几天
			int dayWeek = cal.get(Calendar.DAY_OF_WEEK);
			// Sunday is stepped back to Saturday first; otherwise Monday minus Sunday (2 − 1)
			// would jump forward to the next Monday.
			if (1 == dayWeek) {
				cal.add(Calendar.DATE, -1);
			}

			// 设置一个星期的第一天
			cal.setFirstDayOfWeek(Calendar.MONDAY);
			// 获得当前日期是一个星期的第几天
			int day = cal.get(Calendar.DAY_OF_WEEK);
			// 根据日历的规则，给当前日期减去星期几与一个星期第一天的差值
			cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);
			// From that Monday, JZTS_NW_2 through JZTS_NW_7 add 1 to 6 days, Tuesday through
			// Sunday; any other code keeps Monday. Example: a Wednesday goes back to its Monday,
			// on to the next Monday, and JZTS_NW_3 gives the next Wednesday.
			cal.add(Calendar.DATE, 7);
			if(settleSetting.getC_DV_JZTS_NW().equals("JZTS_NW_2")){
				cal.add(Calendar.DATE, 1);
			}
			else if(settleSetting.getC_DV_JZTS_NW().equals("JZTS_NW_3")){
				cal.add(Calendar.DATE, 2);
			}
			else if(settleSetting.getC_DV_JZTS_NW().equals("JZTS_NW_4")){
				cal.add(Calendar.DATE, 3);
			}
			else if(settleSetting.getC_DV_JZTS_NW().equals("JZTS_NW_5")){
				cal.add(Calendar.DATE, 4);
			}
			else if(settleSetting.getC_DV_JZTS_NW().equals("JZTS_NW_6")){
				cal.add(Calendar.DATE, 5);
			}
			else if(settleSetting.getC_DV_JZTS_NW().equals("JZTS_NW_7")){
				cal.add(Calendar.DATE, 6);
			}
			returnDate = cal.getTime();
		}
		return returnDate;
	}
	
	/**
	 * Uses the same three candidate days as queryEtfTkDate and checks them in the same order, so a
	 * date that matches two of them takes the first number: 1 for the day before, 2 for the same
	 * day, 3 for the day after, 4 otherwise.
	 */
	private int queryEtfTkNum(EtfMainBookPojo totalMainBook,
			EtfMakeUpBookPojo totalMakeUpBook) throws Exception {
		
		int etfTkNum = 1;
		
		// 获取当前组合的假日方案
		PortCache portCache = (PortCache) CacheManager.getInstance()
				.getCache(CacheGroup.PORT);
		Port portPojo = (Port) portCache.getCacheByKey(port);
		String hdayCode = portPojo.getC_HDAY_CODE();
		//先按现在的进行简单判断
		// T日哪天的净值
		// T-1
		Date sjTradeDate = HolidaysAide.getTargetDateOnHoliday(totalMainBook.getTradeDate(), hdayCode, -1,
				"DATETYPE_WORK");
		// T0
		Date sjTradeDate1 = totalMainBook.getTradeDate();
		// T+1
		Date sjTradeDate2 = HolidaysAide.getTargetDateOnHoliday(totalMainBook.getTradeDate(), hdayCode, 1,
				"DATETYPE_WORK");
		// 确定补票日期是等于上级TA净值确认日
		Date tradeDate = HolidaysAide.getTargetDateOnHoliday(accDate, hdayCode, -1,
				"DATETYPE_WORK");
		if (sjTradeDate.equals(tradeDate)) {
			etfTkNum = 1;
		} else if (sjTradeDate1.equals(tradeDate)) {
			etfTkNum = 2;
		} else if (sjTradeDate2.equals(tradeDate)) {
			etfTkNum = 3;
		} else {
			etfTkNum = 4;
		}
		return etfTkNum;
	}
	

	/**
	 * Must be called before bookProcess: it fixes the date for the trade, settlement, main-book,
	 * equity and history queries.
	 */
	public void setTradeDate(Date tradeDate) {
		this.tradeDate = tradeDate;
	}
	

}
