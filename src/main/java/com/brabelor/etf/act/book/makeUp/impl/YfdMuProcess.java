/*
 * Splits each component security's remaining ETF creation and redemption positions for an
 * accounting date into two parts. One part is fitted to that day's actual trades and the other is
 * fitted at the basket valuation price; the results are saved as per-unit and per-holder-account
 * make-up records. bookProcess() picks the trade date, and for markets in a fixed list it also
 * picks extra dates where the port's and the setting's holiday calendars differ, then calls the
 * per-date bookProcess for each. The per-date method loads counts, trades, remaining books, equity
 * books and basket prices, and chooses the trade/price split per security. It hands the split to
 * createDayNormalMUBook, which builds one unit record through createUnitSingleMUBook and scales it
 * by basket count into total and detail records through createSumMUBook. The field unitMUBookMap
 * carries the unit record from createDayNormalMUBook back to the per-date loop.
 */
package com.brabelor.etf.act.book.makeUp.impl;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.act.valuePara.er.ValueERProcess;
import com.brabelor.etf.act.ETFLogUtils;
import com.brabelor.etf.act.book.equity.EquityBookDAO;
import com.brabelor.etf.act.book.main.MainBookDAO;
import com.brabelor.etf.act.book.main.MainBookMerge;
import com.brabelor.etf.act.book.makeUp.AbPurchaseMakeUp;
import com.brabelor.etf.act.book.makeUp.MUBookUtils;
import com.brabelor.etf.act.dao.StockTradeDAO;
import com.brabelor.etf.act.pojo.EtfComponentStockPojo;
import com.brabelor.etf.act.pojo.EtfEquityBookPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.EtfMakeUpBookPojo;
import com.brabelor.etf.act.pojo.EtfSortedMainBookPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.act.pojo.StockTradePojo;
import com.brabelor.etf.act.skep.SkepDAO;
import com.brabelor.etf.act.skep.SkepValueDAO;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按成份券成交与申赎数量进行拟合拆分
 */
public class YfdMuProcess extends AbPurchaseMakeUp {

	/**
	 * Holds the unit record built for the security currently in the loop, keyed by security code
	 * and relate number. The per-date loop replaces it with an empty map before each call to
	 * createDayNormalMUBook, which would fail on a null map, and copies its values out afterwards.
	 */
	HashMap<String, EtfMakeUpBookPojo> unitMUBookMap = null;

	/***
	 * 拟合拆分入口：境外市场按节假日差异补充处理各交易日的申赎数据
	 */
	@Override
	public void bookProcess() throws Exception {
		// Stays null outside the listed markets, so the final call makes the per-date method sum
		// the creation and redemption counts itself.
		Map<String, Integer> map = null;
		Date tradeDate = accDate;
		PortCache cache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		String holidaysCode = cache.getCacheByKey(port).getC_HDAY_CODE();
		MainBookDAO mainBookDAO = new MainBookDAO(this.getDbConn());
		mainBookDAO.setDetailLog(this.detailLog);
		// The market check is a substring test against this comma-separated list of market codes.
		if("AMEX,XNYS,XNAS,OOTC,XVES,EUCL,FDER,HKCG,HKCS,XHKG".contains(etfStdSetting.getC_MKT_CODE())){
			// For these markets the positions to fit are those traded N_BEGIN working days before
			// accDate on the setting's calendar, and the counts are summed for that trade date
			// against accDate.
			tradeDate = HolidaysAide.getWorkDay(accDate, etfStdSetting.getC_HDAY_CODE(), -etfStdSetting.getN_BEGIN());
			map = mainBookDAO.sumSGSHGPLFORKJ(port, accDate,tradeDate,etfStdSetting);
			
			// Both dates step back N_BEGIN working days (at least one) from accDate, this one on
			// the setting's calendar and the next on the port's own calendar, so a gap between
			// them shows where the two calendars' holidays differ.
			Date holidaytradeDate = HolidaysAide.getWorkDay(accDate, etfStdSetting.getC_HDAY_CODE(), 
					etfStdSetting.getN_BEGIN() == 0 ? -1 : -etfStdSetting.getN_BEGIN() );
			Date lastTradeDate = HolidaysAide.getWorkDay(accDate, holidaysCode, 
					etfStdSetting.getN_BEGIN() == 0 ? -1 : -etfStdSetting.getN_BEGIN() );
			// When the port-calendar date falls after the setting-calendar date, each day in
			// between is checked; dates of the 3rd and the 5th give a difference of two, so the
			// loop checks the 4th and the 5th.
			if(YssFun.dateDiff(holidaytradeDate, lastTradeDate) > 0){
				for (int i = 1; i <= YssFun.dateDiff(holidaytradeDate, lastTradeDate); i++) {
					Date tempDate = YssFun.addDay(holidaytradeDate, i);
					// A day is processed only if it is a working day for the port and stepping
					// forward N_BEGIN working days on the setting's calendar from it lands exactly
					// on accDate.
					if(HolidaysAide.isWorkDay(tempDate, holidaysCode) && YssFun.dateDiff(accDate, 
							HolidaysAide.getWorkDay(tempDate, etfStdSetting.getC_HDAY_CODE(), 
									etfStdSetting.getN_BEGIN())) == 0){
						Map<String,Integer> tempMap = mainBookDAO.sumSGSHGPLFORKJ(port, accDate,tempDate,etfStdSetting);
						// A null count map skips the day; otherwise the day is split with its own
						// counts before the main trade date is processed.
						if(tempMap != null)bookProcess(tempDate, tempMap);
					}
				}
			}
		}
		// Runs last for the main trade date; outside the listed markets tradeDate is still accDate
		// and map is null.
		this.bookProcess(tradeDate,map);
	}

	/***
	 * 按交易日期进行拟合拆分
	 * @param tradeDate  按不同的日期取流水
	 * @param map 申购、赎回的成份券数量，为空时按交易日期汇总
	 * @throws Exception 
	 */
	private void bookProcess(Date tradeDate,Map<String,Integer> map) throws Exception
	{
		
		//--0、汇总申购、赎回的成份券数量，均为0时直接退出
		  PortCache cache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		  // With no counts passed in, the inherited mainBookDAO sums them for the trade date in
		  // the ETF's market.
		  if(map == null) map = mainBookDAO.sumSGSHGPL(port, tradeDate, etfSetting.getC_MKT_CODE());
		  int sgSkepAmount = map.get(TradeMarksConsts.ETFXS_SG)==null?0:map.get(TradeMarksConsts.ETFXS_SG);
		  int shSkepAmount = map.get(TradeMarksConsts.ETFXS_SH)==null?0:map.get(TradeMarksConsts.ETFXS_SH);
		  // With no creation or redemption counts there is nothing to split, so no records are
		  // written for this date.
		  if(sgSkepAmount == 0 && shSkepAmount == 0)
		  {
		      return ;
		  }
		//  计算申购成份券数 和赎回成份券数的差值 正数代表申购大 负数代表赎回大
		  int netSkepAmount = sgSkepAmount - shSkepAmount; 
		//--1 、初始化成份券的申赎成交数据   
		  HashMap<String, StockTradePojo> stockTradeMap = new HashMap<String, StockTradePojo>(); 
		//--1、1 申赎成交数据的的初始化
		  ValueERProcess valueEROper = new ValueERProcess();
		  // The rate-rule query below runs on this connection, so it must be set first.
		  valueEROper.setDbConn(this.getDbConn());
		  String expCode = cache.getCacheByKey(port).getC_DC_CODE();
		  String dvPlat = this.etfStdSetting.getC_RATE_SUPPLY(); 
		  
		  // Buy trades are loaded when the setting's direction is creation, and sell trades
		  // otherwise. The trades are those of accDate, not of tradeDate, and are keyed by
		  // security code.
		  if(this.etfStdSetting.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG))
		  {
		      stockTradeMap = this.queryStockTradeOfDay(port,accDate, 
		              TradeMarksConsts.GPJY_BUY, this.etfStdSetting.getC_MKT_CODE(),
		              etfStdSetting.getC_TD_CHAN_CODE(),expCode,dvPlat);
		      
		  }else{
		      stockTradeMap = this.queryStockTradeOfDay(port,accDate,
		              TradeMarksConsts.GPJY_SELL, this.etfStdSetting.getC_MKT_CODE(),
		              etfStdSetting.getC_TD_CHAN_CODE(),expCode,dvPlat);
		  }
		  SkepDAO skepDao = new SkepDAO(this.getDbConn());
		  //--2、按交易日期查询剩余台账
		List<EtfMainBookPojo> mainBookList = queryMainBooksByTradeDate(port, tradeDate, this.etfStdSetting.getC_DT_CODE(), TradeMarksConsts.BOOK_LEVEL_GDDM);
		
		  Object[] o = MainBookMerge.sortByTradeDate(mainBookList);
		  if(o==null)
		  {
		      // No sorted books means nothing to split for this trade date.
		      return ;
		  }
		//--3、数据的一级分类：将原始流水表的数据按照期初日期进行排序，这里不按证券代码进行分类
		   HashMap<Date,List<EtfSortedMainBookPojo>>  mainBookMapByDate = (HashMap<Date,List<EtfSortedMainBookPojo>> )o[0];
		//3、 1 初始化权益数据
		   EquityBookDAO equityBookDAO = new EquityBookDAO(this.getDbConn());
		   // These three equity maps are queried for accDate alone and feed the equity money in
		   // the unit cost and replacement amounts.
		   HashMap<String,EtfEquityBookPojo> sgASBEquityMap =  equityBookDAO.queryEquityBooksForUnitSkep(accDate,TradeMarksConsts.ZQSP_SG_ATOB);
		   HashMap<String,EtfEquityBookPojo> fhEquityMap =  equityBookDAO.queryEquityBooksForUnitSkep(accDate,TradeMarksConsts.DJPX_FHPX);
		   HashMap<String,EtfEquityBookPojo> pgEquityMap =  equityBookDAO.queryEquityBooksForUnitSkep(accDate,TradeMarksConsts.ZQSP_PG);
		   // The share-reduction and bonus-share maps are loaded up to accDate and only adjust the
		   // component amount per basket.
		   HashMap<String,EtfEquityBookPojo> suogUnitEquityMap  =  equityBookDAO.queryEquityBooksUntilDayForSkep(accDate, TradeMarksConsts.ZQSP_SUOG);  //缩股
		   HashMap<String,EtfEquityBookPojo> sgUnitEquityMap = equityBookDAO.queryEquityBooksUntilDayForSkep(accDate, TradeMarksConsts.ZQSP_SG);  //送股
		   
		//--4 、初始化整个拆分的成果集合，没有组合的分类方式
		   List<EtfMakeUpBookPojo> unitMakeUpBooks = new ArrayList<EtfMakeUpBookPojo>();
		   // Unit and holder-level records are collected across all start dates and inserted
		   // together at the end, so an exception on any security leaves nothing inserted for this
		   // trade date.
		   List<EtfMakeUpBookPojo> sumMakeUpBooks =  new ArrayList<EtfMakeUpBookPojo>();
		//5、初始化篮子的定价参数的数据，篮子的日期的定价参数是 取的日期是当前账务日期
		  SkepValueDAO skepValueDAO = new SkepValueDAO();
		  skepValueDAO.setDbConn(this.getDbConn());
		  // Basket valuation prices and rate expressions are taken for accDate, not for the
		  // position's trade date. Each security in the sorted books must have an entry here,
		  // since its value is read directly.
		  HashMap<String,SkepValuePojo> skepValueOnaccDate  = skepValueDAO.queryStockBasketValue(etfSetting.getC_TRADE_CODE(), accDate);
		  // Rate expressions are keyed by currency for the port's expression code and rate
		  // supplier, and are looked up per security through its unit book's currency.
		  HashMap<String, String> makeUpRateMap = valueEROper.queryERRulesForPlat(expCode, dvPlat, accDate);
		  
		  // HashMap key order is not date order; here it only affects the order of records in the
		  // two lists.
		  for(Date date : mainBookMapByDate.keySet())
		  {   
		     
		      MainBookDAO  mainBookDAO = new MainBookDAO(this.getDbConn());
		      mainBookDAO.setDetailLog(this.detailLog);
		      // Unit-level remaining books for this single start date, keyed by security code.
		      // Each security of the sorted books is expected here, because its relate number,
		      // currency and money fields are read below.
		      HashMap<String, EtfMainBookPojo> unitMainBookMap = mainBookDAO.queryUnitHgETFRemAmtNEZeroWithPeriod(port, date, date, 
		          this.etfStdSetting.getC_DT_CODE(), TradeMarksConsts.BOOK_LEVEL_GDDM, 
		          this.etfStdSetting.getC_MKT_CODE(), accDate);
		      List<EtfSortedMainBookPojo> mainBooksOfSameDate = mainBookMapByDate.get(date);
		      for(EtfSortedMainBookPojo eachDaySecMainBook : mainBooksOfSameDate)
		      {

		         // 先获取原始流水中头寸的和此头寸的日期一致的成份基金的成份券的头寸，避免成份券的头寸动态变化导致错误
		    	  Map<String,EtfComponentStockPojo> componentStockMap = skepDao.queryConstituentStockWhenXjtd(eachDaySecMainBook.getTradeDate(), port,etfSetting.getC_MKT_CODE());
		          //缺失篮子数据时记录错误日志
		          if(componentStockMap == null)
		          {   
		              // A missing basket is logged and stops the run, since the split below needs it.
		              ETFLogUtils.addCodeErrorLog("基金代码："+port+" ，日期为："+eachDaySecMainBook.getTradeDate()+"缺失篮子数据，请检查当日篮子数据是否导入！！！",this.detailLog);
		              throw new Exception("基金代码："+port+" ，日期为："+eachDaySecMainBook.getTradeDate()+"缺失篮子数据，请检查当日篮子数据是否导入！！！");
		          }
		          //定义成份券的流水拆分的数据缓存
		          unitMUBookMap = new HashMap<String,EtfMakeUpBookPojo>();
		          //成份券代码
		          String secCode = eachDaySecMainBook.getSecCode();
		          //成份券当日的成交流水
		          StockTradePojo  stockDayBuyTrade =  stockTradeMap.get(secCode);
		       
		          //获得单位的头寸流水，这里使用的头寸流水是 用来增加计算 退补替标志的
		          EtfMainBookPojo  unitEtfMainBookPojo = unitMainBookMap.get(secCode);
		          //单位送股数量
		          double equUnitSongAmt = 0.0;
		          // Bonus and share-reduction amounts are looked up by the unit book's relate
		          // number; a missing map leaves them at zero.
		          if(sgUnitEquityMap!=null)
		          equUnitSongAmt = getEquityMoney(sgUnitEquityMap.get(unitEtfMainBookPojo.getRelateNum()),-1);
		          //单位缩股数量
		          double equUnitSuoAmt = 0.0;
		          if(suogUnitEquityMap!=null)
	              equUnitSuoAmt =  getEquityMoney(suogUnitEquityMap.get(unitEtfMainBookPojo.getRelateNum()),-1);
		         //当日头寸的剩余数量
		          double totalRemAmt =  eachDaySecMainBook.getParentMainBook().getLastRemAmt();
                  //按定价拟合的数量
				  double dailyPriceAmount = 0d;
				  //按成交拟合的数量
				  double offeredMakeUpAmt = 0d;
				  //剩余买入数量
				  double remainBuyAmt = 0d;
				  // By default the trade-based part is the day's traded amount capped at the
				  // remaining amount; 500 traded against 1000 remaining gives 500. This default
				  // survives only when the counts differ and the direction code matches neither
				  // branch below, and the price-based part then stays zero.
				  if(stockDayBuyTrade != null && stockDayBuyTrade.getTradeAmount()!=0)
				  {
				          remainBuyAmt = stockDayBuyTrade.getTradeAmount();//可用的买进余额
			              offeredMakeUpAmt = remainBuyAmt >= totalRemAmt?totalRemAmt:remainBuyAmt;
				   }
				  
				    	// When creation and redemption counts cancel out, the whole remaining
				    	// amount is fitted at the basket price.
				    	if(netSkepAmount == 0) 
		                {//若申购数量跟赎回数量相等
		                        offeredMakeUpAmt = 0.0;
		                        dailyPriceAmount = totalRemAmt;
		                }
		                else if(netSkepAmount > 0 && etfStdSetting.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG))
		                {
		      	            // For a creation surplus under a creation setting, the trade share is
		      	            // the net surplus as a fraction of creations, times the remaining
		      	            // amount, rounded to whole units and capped by the traded amount. For
		      	            // example, 100 creations, 40 redemptions and 1000 remaining give 600;
		      	            // with only 500 traded it becomes 500 traded and 500 priced. With no
		      	            // trade the cap is zero, so the whole amount is priced.
		      	            offeredMakeUpAmt = YssD.round(YssD.mul(YssD.div(netSkepAmount,sgSkepAmount),totalRemAmt) ,  0);
		      	            offeredMakeUpAmt = remainBuyAmt >= offeredMakeUpAmt?offeredMakeUpAmt:remainBuyAmt;              
		      	            dailyPriceAmount = totalRemAmt - offeredMakeUpAmt;
		                }
		                else if(netSkepAmount > 0 && etfStdSetting.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SH)) 
		                {
		            		// A surplus on the side opposite the setting's direction gets no
		            		// trade-based part, here and in the next branch.
		            		offeredMakeUpAmt = 0.0;
		            		dailyPriceAmount = totalRemAmt;
		                }
		                else if(netSkepAmount < 0 && etfStdSetting.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG)) 
		                {
		            		offeredMakeUpAmt = 0.0;
		            		dailyPriceAmount = totalRemAmt;
		                }
		                else if(netSkepAmount < 0 && etfStdSetting.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SH)) 
		                {
	            			// A redemption surplus under a redemption setting mirrors the creation
	            			// case, with redemptions as the base. For example, 30 creations, 100
	            			// redemptions and 1000 remaining give |−70/100 × 1000| = 700 before
	            			// the trade cap.
	            			offeredMakeUpAmt = Math.abs(YssD.round(YssD.mul(YssD.div(netSkepAmount,shSkepAmount),totalRemAmt),0));
	            			offeredMakeUpAmt = remainBuyAmt >= offeredMakeUpAmt?offeredMakeUpAmt:remainBuyAmt;                       
	            			dailyPriceAmount = totalRemAmt - offeredMakeUpAmt;
				        }  
		              
		              SkepValuePojo eachSkepValue = skepValueOnaccDate.get(secCode);
		            
		              //篮子中成份券的估值价格
		              double mp = eachSkepValue.getValuePrice();
		              //通过"汇价转换表达式"设置原币和组别币种的汇率
		              String makeUpExpr =makeUpRateMap.get(unitEtfMainBookPojo.getCury());
               		  // A currency without an expression uses a rate of 1, so the basket price is
               		  // taken unconverted.
               		  if(StringUtil.IsNullOrEmpty(makeUpExpr))
               		  {
               			  //未配置汇价转换表达式时按1计算
               			  makeUpExpr = "1";
           		   }
               		 
		              // makeupRate converts the basket price and becomes the unit record's rate;
		              // rate comes from the basket value's main rate expression and is passed on
		              // to the unit builder.
		              double makeupRate = ComputeUtil.calcErExpr(makeUpExpr);
		              double rate = ComputeUtil.calcErExpr(eachSkepValue.getMainRateExpr());
		              HashMap<String, EtfMakeUpBookPojo> makeUpBookMap = null;
		              EtfComponentStockPojo ComponentStockPojo = componentStockMap.get(secCode);
		              // The basket's component amount is raised by bonus shares and lowered by
		              // reduced shares, then truncated to an int; 100 + 10 − 0 gives 110. Both the
		              // unit cost and the basket counts in createDayNormalMUBook use this adjusted
		              // amount.
		              ComponentStockPojo.setSecAmount((int)YssD.sub(YssD.add(ComponentStockPojo.getSecAmount(),equUnitSongAmt), equUnitSuoAmt));
		              makeUpBookMap = this.createDayNormalMUBook(eachDaySecMainBook, 
		                          stockDayBuyTrade,//每日成份券的申赎成交
		                          offeredMakeUpAmt,//拟合买入头寸
		                          dailyPriceAmount,//拟合定价头寸
		                          fhEquityMap,
		                          pgEquityMap,
		                          sgASBEquityMap,
		                          makeupRate,
		                          rate,
		                          mp,secCode,
		                          unitEtfMainBookPojo,
		                          ComponentStockPojo
		                          );
		              
		              //汇总单位拟合拆分流水
		              unitMakeUpBooks.addAll(unitMUBookMap.values());
		              //汇总按股东代码拟合之后的流水
		              sumMakeUpBooks.addAll(makeUpBookMap.values());
		      }  
		  }
		  //--5、保存单位级别的流水和按照股东代码汇总拟合的流水
		  this.makeUpDAO.insertUnitSkep(unitMakeUpBooks);
		  // The holder-level list holds, for each sorted book, one total record and one record per
		  // detail book.
		  this.makeUpDAO.insert(sumMakeUpBooks);
	 }
	/***
	 * 生成单个成份券当日的单位拟合拆分流水及按股东代码汇总、明细的拟合拆分流水
	 * @param eachDaySecMainBook 当日成份券的剩余台账
	 * @param stockDayBuyTrade 当日成份券的成交流水
	 * @return 按关联编号归集的拟合拆分流水
	 */
	private  HashMap<String, EtfMakeUpBookPojo> createDayNormalMUBook(EtfSortedMainBookPojo eachDaySecMainBook,StockTradePojo stockDayBuyTrade,
	                                                                  double offeredMakeUpAmt,
	                                                                         double dailyPriceAmount,
	                                                                         HashMap<String,EtfEquityBookPojo> fhEquityMap,
	                                                                         HashMap<String,EtfEquityBookPojo> pgEquityMap,
	                                                                         HashMap<String,EtfEquityBookPojo> sgASBEquityMap,
	                                                                         double makeupRate,
	                                                                         double rate,
	                                                                         double mPrice,
	                                                                         String secCode,
	                                                                         EtfMainBookPojo unitEtfMainBookPojo,
	                                                                         EtfComponentStockPojo componentStockPojo) 
	
	{  
	      EtfMakeUpBookPojo unitMakeUpBook = new EtfMakeUpBookPojo();
	      //今日的成份券的账面头寸
	      EtfMainBookPojo totalMainBook = eachDaySecMainBook.getParentMainBook();
	      List<EtfMainBookPojo>  detailMainBooks = eachDaySecMainBook.getChildMainBook();
	      HashMap<String, EtfMakeUpBookPojo> makeUpBookMap = new LinkedHashMap<String, EtfMakeUpBookPojo>();

	      MUBookUtils.setBook(unitMakeUpBook, unitEtfMainBookPojo.getRelateNum(),
	              this.accDate, 1, "1");
	      //单位1*1拟合拆分
	      unitMakeUpBook = this.createUnitSingleMUBook(totalMainBook,
	              offeredMakeUpAmt, dailyPriceAmount, 
	              mPrice,
	              stockDayBuyTrade,
	              this.getEquity(fhEquityMap,unitEtfMainBookPojo),
	              this.getEquity(pgEquityMap,unitEtfMainBookPojo),
	              this.getEquity(sgASBEquityMap,unitEtfMainBookPojo),
	              rate,
	              unitEtfMainBookPojo,secCode,componentStockPojo,makeupRate);
	      
	      // The unit record is stored once per security and relate number; since the caller clears
	      // the map before each call, the map ends up holding only this record.
	      if(!unitMUBookMap.containsKey(unitEtfMainBookPojo.getSecCode()+"_"+unitEtfMainBookPojo.getRelateNum()))
			  unitMUBookMap.put(unitEtfMainBookPojo.getSecCode()+"_"+unitEtfMainBookPojo.getRelateNum(), unitMakeUpBook);
			  
	      //总的拟合数量 = 按成交拟合的数量 + 按定价拟合的数量
	      double sumMakeUpAmt =YssD.add(offeredMakeUpAmt,dailyPriceAmount);
	      //剩余数量折算的篮子数
	      double sumSkepAmt =YssD.div(totalMainBook.getLastRemAmt(), componentStockPojo.getSecAmount());
	      // The total record's amount is the trade part plus the price part, and its money fields
	      // are the unit amounts scaled by the remaining amount in baskets; 1000 remaining at 100
	      // per basket gives 10 baskets. It is keyed by the parent book's relate number and put
	      // first, since the map keeps insertion order.
	      EtfMakeUpBookPojo totalMakeUpBookPojo = this.createSumMUBook(totalMainBook, unitMakeUpBook, sumMakeUpAmt, sumSkepAmt);
	      makeUpBookMap.put(totalMakeUpBookPojo.getRelateNum(), totalMakeUpBookPojo);
	
	      //按明细台账的篮子数比例分摊拟合数量
	      for(EtfMainBookPojo etfMainBookPojo : detailMainBooks)
	      {    
	              //明细剩余数量折算的篮子数
	              double detailSkepAmt =  YssD.div(etfMainBookPojo.getLastRemAmt(), componentStockPojo.getSecAmount());
	              // Each detail book gets the fitted amount in proportion to its baskets; 300 of
	              // 1000 remaining is 3 of 10 baskets, so it receives 3/10 of the total. A detail
	              // with the same relate number as the total would replace it in the map.
	              double detailMakeUpAmt =  YssD.mul(sumMakeUpAmt,YssD.div(detailSkepAmt, sumSkepAmt));
	              EtfMakeUpBookPojo detailMakeUpBookPojo = this.createSumMUBook(etfMainBookPojo, unitMakeUpBook, detailMakeUpAmt , detailSkepAmt);
	              makeUpBookMap.put(etfMainBookPojo.getRelateNum(), detailMakeUpBookPojo);
	      }
	     
	      return makeUpBookMap;
	}
	
	
	/***
	 * 按篮子数将单位拟合拆分流水折算为汇总的拟合拆分流水
	 */
	private EtfMakeUpBookPojo createSumMUBook(EtfMainBookPojo totalMainBook,EtfMakeUpBookPojo unitMakeUpBook,double sumMakeUpAmt,double  skepAmt) 
	{
	    EtfMakeUpBookPojo makeUpBookPojo = new EtfMakeUpBookPojo();
	    MUBookUtils.setBook(makeUpBookPojo, totalMainBook.getRelateNum(), this.accDate,
	            1,
	            "1");
	    // Each of the six money fields is the one-basket amount times the basket count, rounded to
	    // 2 decimals; 1234.567 per basket over 10 baskets gives 12345.67. The exchange rate and
	    // unit cost are copied unscaled, and the amount is the one passed in.
	    double makeUpOrigCost = YssD.round(YssD.mul(skepAmt, unitMakeUpBook.getMakeUpCostOrigMoney()),2);
	    double makeUpReplCOst = YssD.round(YssD.mul(skepAmt, unitMakeUpBook.getMakeUpCostPortMoney()),2);
	    double replOrigMoney = YssD.round(YssD.mul(skepAmt, unitMakeUpBook.getReplaceOrigMoney()),2);
	    double replPortMoney = YssD.round(YssD.mul(skepAmt, unitMakeUpBook.getReplacePortMoney()),2);
	    double RtnOrigMoney = YssD.round(YssD.mul(skepAmt, unitMakeUpBook.getReturnOrigMoney()),2);
	    double RtnPortMoney = YssD.round(YssD.mul(skepAmt, unitMakeUpBook.getReturnPortMoney()),2); 
	    MUBookUtils.setBook(makeUpBookPojo,unitMakeUpBook.getExchangeRate(), sumMakeUpAmt, unitMakeUpBook.getUnitPortCost(), makeUpOrigCost, makeUpReplCOst);
	    MUBookUtils.setBook(makeUpBookPojo, replOrigMoney, replPortMoney, RtnOrigMoney, RtnPortMoney);
	    return makeUpBookPojo;
	}
	
	/***
	 * 创建单个成份券的单位1*1拟合拆分流水
	 */
	private EtfMakeUpBookPojo createUnitSingleMUBook(EtfMainBookPojo totalMainBook,
	                                                 double offeredMakeUpAmt,
	                                                 double dailyPriceAmount,
	                                                 double mPrice,
	                                                 StockTradePojo stockDayBuyTrade,
	                                                 EtfEquityBookPojo fhEquity,
	                                                 EtfEquityBookPojo pgEquity,
	                                                 EtfEquityBookPojo sgASBEquity,
	                                                 double rate,
	                                                 EtfMainBookPojo unitEtfMainBookPojo,
	                                                 String secCode,
	                                                 EtfComponentStockPojo componentStockPojo,
	                                                 double makeupRate)
	{
	
	    
	   //定义拟合的单位的组合拆分的要放回的流水
	   EtfMakeUpBookPojo unitMakeUpBook = new EtfMakeUpBookPojo();
	   
	   //根据成份券的成交和估值价格计算成份券的单位成本
	   double unitSkepMakeUpPortCost = 0d;
	   // The basket price is converted with makeupRate and rounded to 12 decimals before any
	   // weighting.
	   mPrice = YssD.round(YssD.mul(mPrice, makeupRate),12);//组别币种和本位币种的汇率
	   // With no day trade the unit cost is just the converted price. Otherwise it is the
	   // amount-weighted mean of the trade price (port money over traded amount) and the converted
	   // price; 600 at 5250/500 = 10.5 plus 400 at 10 gives (6300 + 4000)/1000 = 10.3.
	   if (stockDayBuyTrade == null) {
		   unitSkepMakeUpPortCost = mPrice;//本位币价格
	   } else {
		   //按成交数量和定价数量加权计算单位成本
		   unitSkepMakeUpPortCost = YssD.round(YssD.div(YssD.add(
				   				YssD.mul(offeredMakeUpAmt,
				   						YssD.div(stockDayBuyTrade.getTradePortMoney(),
				   								stockDayBuyTrade.getTradeAmount())),
				            YssD.mul(dailyPriceAmount, mPrice)),
				            YssD.add(offeredMakeUpAmt, dailyPriceAmount)),
				            12);
		   
	   }
	   // The original-currency cost is set equal to the port cost, and the original replacement
	   // money below equals the port figure in the same way.
	   double unitSkepMakeUpOrigCost = unitSkepMakeUpPortCost;
	   //组合退替款的金额
	   double unitRtnPortMoney =   unitEtfMainBookPojo.getReturnReplacePortMoney();
	   double unitRtnOrigMoney = unitEtfMainBookPojo.getReturnReplaceOrigMoney();
	   
	   // Port equity money sums getEquityMoney with -1 over fhEquity, pgEquity and sgASBEquity;
	   // the original-currency total below uses 1 instead.
	   double equPortMoney = YssD.add(getEquityMoney(fhEquity,-1) ,
	                                 getEquityMoney(pgEquity,-1),
	                                 getEquityMoney(sgASBEquity,-1));
	   
	   double equOrigMoney = YssD.add(getEquityMoney(fhEquity,1) ,
               getEquityMoney(pgEquity,1),
               getEquityMoney(sgASBEquity,1));
	   
	   
	   // Replacement money is the unit book's replacement port money less the port equity money;
	   // 1100 − 20 gives 1080.
	   double replPortMoney = YssD.sub(unitEtfMainBookPojo.getReplacePortMoney(), equPortMoney);
	   double replOrigMoney =  replPortMoney;
	   
	   //申购时成本为成份券的市值加权益金额
	   double sumMakeupPortCost = totalMainBook.getWay()==1?
			                      YssD.add(YssD.mul(componentStockPojo.getSecAmount(), unitSkepMakeUpPortCost), equPortMoney):
			                      YssD.sub(replPortMoney, YssD.mul(componentStockPojo.getSecAmount(), unitSkepMakeUpPortCost));
	   
	   // As with the port cost above, way 1 takes the basket's component value plus equity money
	   // (100 × 10.3 + 20 = 1050). Any other way takes the replacement money left after that
	   // component value (1080 − 1030 = 50).
	   double sumMakeupOrigCost = totalMainBook.getWay() == 1? 
			                      YssD.add(YssD.mul(componentStockPojo.getSecAmount(), unitSkepMakeUpOrigCost), equOrigMoney):
			                      YssD.sub(replOrigMoney, YssD.mul(componentStockPojo.getSecAmount(), unitSkepMakeUpOrigCost));
	   
	   // For way 1 the payable replacement is the replacement money left after the component
	   // value, 1080 − 1030 = 50 in the example; otherwise it is the total cost above multiplied
	   // by way.
	   double unitPayReplPortMoney = totalMainBook.getWay() == 1 ? 
			                         YssD.mul( YssD.sub(replPortMoney, YssD.mul(componentStockPojo.getSecAmount(), unitSkepMakeUpPortCost)),totalMainBook.getWay()):
			                         YssD.mul(sumMakeupPortCost ,totalMainBook.getWay());
	   
	   double unitPayReplOrigMoney = totalMainBook.getWay() == 1 ? 
			                         YssD.mul( YssD.sub(replOrigMoney, YssD.mul(componentStockPojo.getSecAmount(), unitSkepMakeUpOrigCost)),totalMainBook.getWay()):
			                         YssD.mul(sumMakeupOrigCost ,totalMainBook.getWay());
	   
	   // The unit record's amount is one basket's adjusted component amount, not the fitted amount
	   // passed in.
	   offeredMakeUpAmt = componentStockPojo.getSecAmount();
	   
	   //2、 设置单位拟合拆分流水的汇率 成份券数量 原币成本 本位币成本
	   MUBookUtils.setBook(unitMakeUpBook, unitEtfMainBookPojo.getRelateNum(), this.accDate, 1, "1");
	   // Sets, in this order, the rate, the amount, the unit original cost, the total original
	   // cost and the total port cost; the unit port cost is set separately right after.
	   MUBookUtils.setBook(unitMakeUpBook,
	                       makeupRate,
	                       offeredMakeUpAmt,
	                       unitSkepMakeUpOrigCost, 
	                       sumMakeupOrigCost,
	                       sumMakeupPortCost);
	   //本位币单价
	   unitMakeUpBook.setUnitPortCost(unitSkepMakeUpPortCost);
	   //3、 设置单位流水中的应付替代市值 应收退补市值
	   MUBookUtils.setBook(unitMakeUpBook, unitPayReplOrigMoney, unitPayReplPortMoney, unitRtnOrigMoney, unitRtnPortMoney);
	   return unitMakeUpBook;
	}
	
	/***
	 * 查询组合当日的成份券成交流水
	 * @param mktCode 交易市场
	 * @return 按证券代码归集的成交流水
	 * @throws Exception
	 */
	public  HashMap<String, StockTradePojo> queryStockTradeOfDay(String port,Date accDate,String tradeMode,String mktCode,String chanCode,String expCode,String dvPlat) throws Exception {
	    // Delegates to StockTradeDAO for a single day; the result is keyed by security code.
	    StockTradeDAO stockTradeDAO = new StockTradeDAO(this.getDbConn());
	    HashMap<String, StockTradePojo> stockTradeMap = stockTradeDAO.queryStockTradeOfDay(port,accDate,tradeMode, mktCode, chanCode,expCode,dvPlat);
	    return  stockTradeMap;
	}
	
    
    /**
     * Queries over a window from muLogic's minimum date, derived from N_SUSPENSION, to its maximum
     * date, derived from N_BEGIN, both on the setting's calendar.
     */
    public List<EtfMainBookPojo> queryMainBooks(String port,Date accDate,String tradeMode,String orderByLevel,EtfStd etfStdSetting) throws SQLException {
	    List<EtfMainBookPojo> mainBookList = new ArrayList<EtfMainBookPojo>();
	    try {
			//期初日期根据长短配置获取
			Date minTradeDate = muLogic.inferMUMinTradeDate(accDate,etfStdSetting.getN_SUSPENSION(),etfStdSetting.getC_HDAY_CODE());
			Date maxTradeDate = muLogic.inferMUMaxTradeDate(accDate, etfStdSetting.getN_BEGIN(), etfStdSetting.getC_HDAY_CODE());
		    //按交易市场的工作日推算，取较晚的日期作为最大交易日期
		    Date maxTradeDate1 = HolidaysAide.getWorkDay(accDate, -etfStdSetting.getN_BEGIN(),etfSetting.getC_MKT_CODE());
		    // When the market-calendar date is later, it becomes the upper bound, so the window
		    // reaches the later of the two calendars' dates.
		    if(YssFun.dateDiff(maxTradeDate,maxTradeDate1)>0)
		    {
		        maxTradeDate = maxTradeDate1;
		    }
		    
			MainBookDAO mainBookDAO = new MainBookDAO(this.getDbConn());
			mainBookDAO.setDetailLog(this.detailLog);
				mainBookList = 
				    mainBookDAO.queryHgETFRemAmtNEZeroWithPeriod(port,minTradeDate, maxTradeDate, tradeMode,
					orderByLevel,etfStdSetting.getC_MKT_CODE(),accDate);
		} catch (SQLException e1) {
			// Both SQL and framework errors are logged with their cause and rethrown as
			// SQLException.
			ETFLogUtils.addCodeErrorLog("查询剩余台账报错："+e1.getCause(),this.detailLog);
			throw new SQLException("查询剩余台账报错",e1);
		} catch (YssException e) {
			ETFLogUtils.addCodeErrorLog("查询剩余台账报错："+e.getCause(),this.detailLog);
			throw new SQLException("查询剩余台账报错",e);
		}
		return mainBookList;
	}
	/***
	 * 根据交易日期、申赎方式 查询剩余台账
	 * @param tradeDate 交易日期
	 * @param tradeMode 申赎方式标志
	 * @param orderByLevel 台账级别
	 * @return 剩余数量不为0的台账
	 * @throws SQLException
	 */
    public List<EtfMainBookPojo> queryMainBooksByTradeDate(String port,Date tradeDate,String tradeMode,String orderByLevel) throws SQLException {
        List<EtfMainBookPojo> mainBookList = new ArrayList<EtfMainBookPojo>();
        try {
            MainBookDAO mainBookDAO = new MainBookDAO(this.getDbConn());
            mainBookDAO.setDetailLog(this.detailLog);
            // Both ends of the window are the single trade date, in the setting's market, with
            // accDate passed as well.
            mainBookList = 
                mainBookDAO.queryHgETFRemAmtNEZeroWithPeriod(port,tradeDate, tradeDate, tradeMode,
                orderByLevel,this.etfStdSetting.getC_MKT_CODE(),accDate);
        } catch (SQLException e1) {
            ETFLogUtils.addCodeErrorLog("查询剩余台账报错："+e1.getCause(),this.detailLog);
            throw new SQLException("查询剩余台账报错",e1);
        }
        return mainBookList;
    }

	/***
	 * 根据账务日期、申赎方式 查询单位剩余台账
	 * @param accDate 账务日期
	 * @param tradeMode 申赎方式标志
	 * @param orderByLevel 台账级别
	 * @return 剩余数量不为0的单位剩余台账
	 * @throws SQLException
	 */
	public HashMap<String, EtfMainBookPojo> queryUnitMainBooks(String port,Date accDate,String tradeMode,String orderByLevel,EtfStd etfStdSetting) throws SQLException {
	    HashMap<String, EtfMainBookPojo> unitMainBookMap = new HashMap<String,EtfMainBookPojo>();
	    try {
			//期初日期根据长短配置获取
			Date minTradeDate = muLogic.inferMUMinTradeDate(accDate,etfStdSetting.getN_SUSPENSION(),etfStdSetting.getC_HDAY_CODE());
			Date maxTradeDate = muLogic.inferMUMaxTradeDate(accDate, etfStdSetting.getN_BEGIN(), etfStdSetting.getC_HDAY_CODE());
			MainBookDAO mainBookDAO = new MainBookDAO(this.getDbConn());
			mainBookDAO.setDetailLog(this.detailLog);
			// Uses muLogic's window without the market-calendar adjustment that queryMainBooks
			// applies, and returns the unit books as a map.
			unitMainBookMap = mainBookDAO.queryUnitHgETFRemAmtNEZeroWithPeriod(
					port,minTradeDate, maxTradeDate, tradeMode, 
					orderByLevel,etfStdSetting.getC_MKT_CODE(),accDate);
			
		} catch (SQLException e1) {
			ETFLogUtils.addCodeErrorLog("查询剩余台账报错："+e1.getCause(),this.detailLog);
			throw new SQLException("查询单位剩余台账报错",e1);
		}
		return unitMainBookMap;
	}
}
