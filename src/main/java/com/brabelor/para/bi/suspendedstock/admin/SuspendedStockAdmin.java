/*
 * Builds suspended-stock valuation records for one portfolio and turns them into valuation prices.
 * suspendedStockProcess reads the per-security snapshot in secAssetMpInfo and the portfolio's
 * suspension conditions. It fixes the suspension date, gets three candidate reference prices from
 * calcAssessmentValue and computes the recent fair value with one of several formulas.
 * createSuspendedStockEntity then finishes the record. adjustDataProcess takes such a record and
 * checks it against the AND/OR conditions in isFitsCons. It either deletes the record or writes
 * GzPrice rows for the portfolio and any linked portfolios, then flags the record ADJUST. Callers
 * set secAssetMpInfo, and optionally dzsxDataMap and secIssueModeMap, for each security before
 * calling suspendedStockProcess.
 */
package com.brabelor.para.bi.suspendedstock.admin;

import com.ibm.icu.text.SimpleDateFormat;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.dzsxgzmxBook.pojo.DzsxgzmxBook;
import com.brabelor.data.mp.secmkt.pojo.SecMkt;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.valuePara.mp.AdmValueMP;
import com.brabelor.dayf.act.valuePara.mp.MarketPricePojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BaseAdmin;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.returninfo.RetInfo;
import com.brabelor.mvc.returninfo.ReturnObj;
import com.brabelor.para.aa.gzhq.pojo.GzPrice;
import com.brabelor.para.aa.gzhq.service.IGzPriceService;
import com.brabelor.para.ao.valplan.pojo.ValPlan;
import com.brabelor.para.bi.suspendedcond.pojo.SuspendedCond;
import com.brabelor.para.bi.suspendedstock.dao.SuspendedStockDao;
import com.brabelor.para.bi.suspendedstock.pojo.SuspendSecAssetInfoPojo;
import com.brabelor.para.bi.suspendedstock.pojo.SuspendedStock;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.clear.activator.ClearFrameworkActivator;

import dataservice.comm.pojo.SecBase;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-portfolio worker: portCode and conds come from the four-argument constructor, and the
 * snapshot maps are injected per security through setters, so one instance processes securities of
 * a single portfolio one after another.
 */
public class SuspendedStockAdmin extends BaseAdmin {

	/**
	 * Created by each constructor; database reads and writes here go through it, and
	 * buildValuePrEntity borrows a fresh connection from it for its own query.
	 */
	private SuspendedStockDao suspendedStockDao = null;
	
	/**
	 * Portfolio of the records built here; createSuspendedStockEntity and buildValuePrEntity stamp
	 * it on their output, and isFitsCons uses it for holiday checks although it looks conditions
	 * up by the record's own port.
	 */
	private String portCode = ""; //组合
	
	/**
	 * Raw condition rows for possibly many portfolios; condsFilter groups them by port code, and
	 * lookups use the key "N/A" during system initialisation, else the portfolio code.
	 */
	private List<SuspendedCond> conds = null; //条件集合
	
	/**
	 * Static and per thread, so every instance on the same thread sees the same connection; this
	 * class only reads it, and the caller stores it before the issue-mode path of
	 * suspendedStockProcess runs.
	 */
	public static ThreadLocal<Connection> connection = new ThreadLocal();
	
	/**
	 * Sent as the function code inside every return-info JSON built by buildReturnInfo.
	 */
	private static String menuId = "suspendedstock";
	
	/**
	 * Detail rows keyed by security code and read by calcMvValue; when this map and
	 * secIssueModeMap are both non-null, suspendedStockProcess also loads the previous lock-period
	 * rates.
	 */
	private HashMap<String, List<DzsxgzmxBook>> dzsxDataMap = null;
	
	/**
	 * Snapshot of prices, index values, asset values and holdings for the current security;
	 * suspendedStockProcess dereferences it first, so it has to be set before each call.
	 */
	private SuspendSecAssetInfoPojo secAssetMpInfo = null;//组合证券资产信息值
	
	/**
	 * Keyed by issue mode; only element [0] is read, as the quantity passed to calcRecentMvValue,
	 * and a missing mode counts as 0. A non-empty map switches suspendedStockProcess to the
	 * per-issue-mode valuation path.
	 */
	private HashMap<String, Double[]> secIssueModeMap = null;//按发行方式存放的数值
	
	private Logger logger = LogManager.getLogger(this.getClass());
	/**
	 * Fetched once at construction; its user code becomes operator and modifier on entities from
	 * buildValuePrEntity, while suspendedStockProcess looks the user code up again on each call.
	 */
	private com.brabelor.framework.api.context.Context context = YssContextFactory.getInstance().getAppContext(ClearFrameworkActivator.class);
	
	public void setDzsxDataMap(HashMap<String, List<DzsxgzmxBook>> dzsxDataMap) {
		this.dzsxDataMap = dzsxDataMap;
	}

	public void setSecIssueModeMap(HashMap<String, Double[]> secIssueModeMap) {
		this.secIssueModeMap = secIssueModeMap;
	}

	/**
	 * Must be called for each security before suspendedStockProcess, because every price, amount
	 * and asset value that method uses is read from this snapshot.
	 */
	public void setSecAssetMpInfp(SuspendSecAssetInfoPojo secAssetMpInfp) {
		this.secAssetMpInfo = secAssetMpInfp;
	}

	public String getPortCode() {
		return portCode;
	}

	public void setPortCode(String portCode) {
		this.portCode = portCode;
	}
	
	/**
	 * Main form: builds its own DAO and keeps the portfolio and the condition list used by
	 * suspendedStockProcess, adjustDataProcess and isFitsCons.
	 */
	public SuspendedStockAdmin(DbPool pool, SQLBuilder sqlBuilder,String port,List<SuspendedCond> conds) {
		
		suspendedStockDao = new SuspendedStockDao(pool, sqlBuilder);
		portCode = port;
		this.conds = conds;
		
	}
	
	/**
	 * Leaves portCode empty and conds null, so only the delegating methods suit this form;
	 * suspendedStockProcess and isFitsCons both read conds.
	 */
	public SuspendedStockAdmin(DbPool pool, SQLBuilder sqlBuilder) {
		
		suspendedStockDao  = new SuspendedStockDao(pool, sqlBuilder);
		
	}
	
	public void deleteData(BasePojo paraPojo) {
		suspendedStockDao.deleteById(paraPojo);
	}
	
	/**
	 * Deletes the rows one at a time with deleteById, so a failure part way leaves the earlier
	 * rows deleted unless the DAO's transaction covers them.
	 */
	public void deleteData(List<BasePojo> paraPojoList) {
		for (BasePojo basePojo : paraPojoList) {
			deleteData(basePojo);
		}
	}

	public void insert(List<BasePojo> pojoList){
		this.suspendedStockDao.insert(pojoList);
	}
	
	/**
	 * Passes back whatever status string the DAO insert returns, unchanged.
	 */
	public String insert(BasePojo pojo){
		String retString = "";
		retString = this.suspendedStockDao.insert(pojo);
		return retString;
	}
	
	/**
	 * Delegates directly; the caller's connection is passed through, so the update runs in the
	 * caller's transaction.
	 */
	public void updateSzHzRate(String portCode,Date mpDate, double hqrZcjz, Connection conn){
		suspendedStockDao.updateSzHzRate(portCode,mpDate,hqrZcjz,conn);
	}
	
	public List<String> getPortSecList(String portCode){
		
		return suspendedStockDao.getPortSecList(portCode);
	}

	/**
	 * 获取当前线程存放的数据库连接
	 * @return
	 */
	public Connection getDbConnection(){
		// ThreadLocal.get returns null when this thread has not stored a connection, and
		// AdmValueMP then receives that null.
		return SuspendedStockAdmin.connection.get();
	}
	
	
	/**
	 * 停牌股票信息处理
	 * @param mpDate
	 * @param secCode
	 * @param isSysInit 
	 * @return
	 */
	public SuspendedStock suspendedStockProcess(Date mpDate, String secCode, boolean isSysInit) throws Exception{

		// Regrouped on every call; the lookups below expect an entry for "N/A" or portCode holding
		// the sftphzc, sfklsg and valueCond keys, otherwise they throw NullPointerException.
		HashMap<String, HashMap<String, Object>> condsMap = this.condsFilter(this.conds);
		
		//当证券行情信息为空时，直接跳过该证券
		if(this.secAssetMpInfo.getSecMpBrief() == null){
			
			// A security with no price brief yields null, and no record is built for it.
			return null;
			
		}
		
		SuspendedStock suspendedStock = new SuspendedStock();

		Date lastMpDate = this.secAssetMpInfo.getSecMpBrief().getLastMpDate();
		// Starts from the snapshot's last suspension price date, which the holiday walk below may
		// move forward.
		Date suspendDate = this.secAssetMpInfo.getLastTpMpDate();
		
		boolean isHday = this.suspendedStockDao.getHday(this.portCode, suspendDate);
		
		//假如停牌起始日期为节假日，判断相邻日期直到找到非节假日，设置为停牌开始日期
		if(isHday){
			
			// Walks forward at most dateDiff days: if mpDate is 3 days after a holiday start, days
			// +1, +2 and +3 are tried in order and the first non-holiday becomes D_SUSPEND.
			int day = YssFun.dateDiff(suspendDate, mpDate);
			
			for(int i = 1; i < day +1; i++){
				
				suspendDate = YssFun.addDay(suspendDate, 1);
				
				isHday = this.suspendedStockDao.getHday(this.portCode, suspendDate);
				
				if(!isHday){
					
					suspendedStock.setD_SUSPEND(suspendDate);
					
					break;
				}
				
			}
			
		}else{
			suspendedStock.setD_SUSPEND(suspendDate);
		}
		
		// Reached when every day up to mpDate was a holiday, so D_SUSPEND was never set and no
		// record is produced.
		if(suspendedStock.getD_SUSPEND() == null){			
			return null;
		}
		
		suspendedStock.setC_DV_TYPE(this.secAssetMpInfo.getTpfp());
		
		
		BigDecimal recentNetValue = null;
		
		String sftphzc = null;
		if(isSysInit){
			
			// condsFilter stores sftphzc as an Integer, so toString gives "1" or "0" for the
			// comparison below.
			sftphzc = condsMap.get("N/A").get("sftphzc").toString();	
			
		}else{
			
			sftphzc = condsMap.get(this.portCode).get("sftphzc").toString();
			
		}
		
		// Only with sftphzc "1" and type TPGP_TFP_T does the recent net value come from the zr
		// asset value; every other case uses the last asset value.
		if("1".equals(sftphzc) && "TPGP_TFP_T".equals(suspendedStock.getC_DV_TYPE())){
			
			recentNetValue = new BigDecimal(this.secAssetMpInfo.getZrAssetValue());						
		
		}else{
			
			recentNetValue = new BigDecimal(this.secAssetMpInfo.getLastAssetValue());
			
		}
		
		suspendedStock.setN_RECENT_NETVALUE(recentNetValue);		
		
		//设置当前日期的资产净值
		BigDecimal curNetValue = new BigDecimal(this.secAssetMpInfo.getSusAssetValue());
		suspendedStock.setN_TODAY_NETVALUE(curNetValue);
		
		//获取停牌当天前一日的证券市值占资产净值的比例
		BigDecimal zrSzRate = new BigDecimal(this.secAssetMpInfo.getZrSzRate());
		suspendedStock.setN_ZRSZ_RATE(zrSzRate);
		
		
		//获取证券数量
		BigDecimal stockAmount = new BigDecimal(this.secAssetMpInfo.getSecAmount());
		suspendedStock.setN_STOCK_AMOUNT(stockAmount);
		
		// The last price of the brief serves as the suspension price here and as fallback
		// adjustment price below.
		double lastMp = this.secAssetMpInfo.getSecMpBrief().getLastMp();
		
		double suspendMp = lastMp;		
		
		Date lastAjustDate = null;
		double lastAdjustMp = 0;
		SuspendedStock lastAdjustPrice = this.secAssetMpInfo.getLastAdjustPrice();
		
		// Without an earlier adjustment record the adjustment date and price fall back to the last
		// price date and the suspension price, so the first adjustment compares against the
		// pre-suspension price.
		if(lastAdjustPrice == null){			
			lastAjustDate = lastMpDate;			
			lastAdjustMp = suspendMp;
		}else{
			lastAjustDate = lastAdjustPrice.getD_MP();		
			lastAdjustMp = lastAdjustPrice.getN_AJUST_VALUE_PRICE().doubleValue();
		}
		
		suspendedStock.setD_AJUST(lastAjustDate);
		suspendedStock.setN_AJUST_PRICE(new BigDecimal(lastAdjustMp));
		suspendedStock.setN_SUSPEND_PRICE(new BigDecimal(suspendMp));		
				
		
		double cashBonus = this.secAssetMpInfo.getSecPeriodFhpxEquity();
		suspendedStock.setN_INTEREST_MONEY(new BigDecimal(cashBonus));
		
		double rateChange = this.secAssetMpInfo.getSecPeriodSgEquity();
		suspendedStock.setN_STOCK_RATE(new BigDecimal(rateChange));
		// tpsg 1 makes the formulas divide prices by (1 + rateChange); any other value leaves
		// rateChange out.
		int tpsg = 0;
		if(isSysInit){
			
			tpsg = Integer.parseInt(condsMap.get("N/A").get("sfklsg").toString());
			
		}else{
			
			tpsg = Integer.parseInt(condsMap.get(this.portCode).get("sfklsg").toString());
			
		}				
		
		HashMap<String, Double> valueMap = this.calcAssessmentValue(lastAdjustMp, cashBonus, rateChange, mpDate, lastAjustDate,secCode,suspendMp,tpsg);
		
		// Loaded only when both maps are set; calcMvValue returns before touching this map when
		// dzsxDataMap is null, so the null case never reaches a lookup.
		HashMap<String, Double> lastSxDataMap = null;
		
		if(dzsxDataMap != null && secIssueModeMap != null){
			
			lastSxDataMap = this.suspendedStockDao.getlastSxData(lastAjustDate, portCode, secCode);
			
		}
		
		// valueCond picks which of the three keys of valueMap supplies the reference price in both
		// valuation paths.
		String valueCond = null;
		
		if(isSysInit){
			
			valueCond = condsMap.get("N/A").get("valueCond").toString();
			
		}else{
			
			valueCond = condsMap.get(this.portCode).get("valueCond").toString();
						
		}
		
		
		// Running total: the issue-mode loop adds into it, and each formula result is rounded to 2
		// places further down.
		BigDecimal recentMvValue = new BigDecimal(0);
		
		BigDecimal price = new BigDecimal(0);

		//场外发行证券过滤
		if(this.secIssueModeMap != null && this.secIssueModeMap.size() > 0){
			
			// Rows of the security's holdings split by issue mode; the loop expects an entry for
			// secCode in this map.
			Map<String,List<MarketPricePojo>> kcDataMap = this.suspendedStockDao.getTzcbSxData(portCode, mpDate, secCode);
			
			AdmValueMP admValueMp = new AdmValueMP();
			admValueMp.setDbConn(getDbConnection());
			admValueMp.setAccDate(mpDate);
			HashMap<String, ValPlan> valueMethods = admValueMp.queryValueMethods(this.portCode, mpDate);
			// The reference price depends only on valueCond, so every row gets the same price; a
			// valueCond matching none of the three keys leaves price at its previous value,
			// initially 0.
			for(MarketPricePojo pricePojo:kcDataMap.get(secCode)){
				
				if(VocabularyConsts.AJUST_DAY_MP.equals(valueCond)){
					
					price = YssFun.toDecimal(String.valueOf(valueMap.get(VocabularyConsts.AJUST_DAY_MP)));
					
				}else if(VocabularyConsts.RECENT_MP.equals(valueCond)){
					
					price = YssFun.toDecimal(String.valueOf(valueMap.get(VocabularyConsts.RECENT_MP)));
					
				}else if(valueCond.equals(VocabularyConsts.SUSPEND_MP)){
					
					price = YssFun.toDecimal(String.valueOf(valueMap.get(VocabularyConsts.SUSPEND_MP)));
					
				}
				
				ValPlan valPlan = admValueMp.getMatchedValPlan(pricePojo, valueMethods);
				
				if(TradeMarksConsts.WSS_WX_FGK.equals(pricePojo.getIssueMode()) || TradeMarksConsts.WSS_WX_FGKXS.equals(pricePojo.getIssueMode())
						|| TradeMarksConsts.WSS_WX_LG.equals(pricePojo.getIssueMode())){
					
					// An IPO_FIVE plan scales today's price by the discount rate on mpDate and the
					// adjustment price by the rate on lastAjustDate; every other plan passes 1 for
					// both rates.
					if(valPlan != null && valPlan.getC_DV_ISSUE_IPO().equals("IPO_FIVE")){
						BigDecimal nowRate = YssFun.toDecimal(String.valueOf(this.suspendedStockDao.getDiscountRate(pricePojo,portCode,secCode,mpDate)));
						BigDecimal lastrate = YssFun.toDecimal(String.valueOf(this.suspendedStockDao.getDiscountRate(pricePojo,portCode,secCode,lastAjustDate)));
						recentMvValue = this.calcRecentMvValue(recentMvValue,price,lastAdjustMp,nowRate,lastrate,secIssueModeMap.get(pricePojo.getIssueMode()) == null ? 0 : secIssueModeMap.get(pricePojo.getIssueMode())[0]);
					}else{
						
						recentMvValue=this.calcRecentMvValue(recentMvValue,price,lastAdjustMp,new BigDecimal(1),new BigDecimal(1),secIssueModeMap.get(pricePojo.getIssueMode()) == null ? 0 :secIssueModeMap.get(pricePojo.getIssueMode())[0]);
					}							
					
				}else if(TradeMarksConsts.WSS_WS_DZSX.equals(pricePojo.getIssueMode())){
					
					if(valPlan != null && valPlan.getC_DV_ISSUE_IPO().equals("IPO_FIVE")){
						
						// Lock-period detail rows give each tranche its own discount, so this
						// branch uses dzsxDataMap rather than the issue-mode quantity.
						recentMvValue = calcMvValue(secCode, recentMvValue, suspendedStock, price, YssFun.toDecimal(String.valueOf(lastAdjustMp)), lastSxDataMap);
						
					}else{
						
						recentMvValue=this.calcRecentMvValue(recentMvValue,price,lastAdjustMp,new BigDecimal(1),new BigDecimal(1),secIssueModeMap.get(pricePojo.getIssueMode()) == null ? 0 : secIssueModeMap.get(pricePojo.getIssueMode())[0]);
					}
					
				}else{
					
					// Unlike the two branches above, this assigns the ordinary-formula result, so
					// it replaces whatever total earlier rows had added.
					recentMvValue = this.calcRecentMvValueForNormal(recentMvValue,price,lastAdjustMp,cashBonus,rateChange,tpsg,this.secAssetMpInfo.getSecAmount());
				}
				
			}
						
		}else{
		
			//非场外发行证券（普通证券）
			if(tpsg == 1){
				
				if(VocabularyConsts.AJUST_DAY_MP.equals(valueCond)){
	
					recentMvValue = YssFun.toDecimal(String.valueOf(valueMap.get(VocabularyConsts.AJUST_DAY_MP)));
	
				}else if(VocabularyConsts.RECENT_MP.equals(valueCond)){
	
					recentMvValue = YssFun.toDecimal(String.valueOf(valueMap.get(VocabularyConsts.RECENT_MP)));
	
				}else if(valueCond.equals(VocabularyConsts.SUSPEND_MP)){
	
					recentMvValue = YssFun.toDecimal(String.valueOf(valueMap.get(VocabularyConsts.SUSPEND_MP)));
	
				}
				
				// Takes the per-share dividend off the adjustment price before the bonus-share
				// division.
				BigDecimal data1 = YssD.subD(new BigDecimal(lastAdjustMp), new BigDecimal(cashBonus));
				
				BigDecimal data2 = new BigDecimal(YssD.div(data1, YssD.addD( 1, rateChange)));
				
				recentMvValue = YssD.subD(recentMvValue, data2);
				
				recentMvValue = YssD.mulD(recentMvValue, new BigDecimal(this.secAssetMpInfo.getSecAmount()));
	
			}else{
				
				//不考虑送股时的公式
				if(VocabularyConsts.AJUST_DAY_MP.equals(valueCond)){
					
					recentMvValue = YssFun.toDecimal(String.valueOf(valueMap.get(VocabularyConsts.AJUST_DAY_MP)));
					
				}else if(VocabularyConsts.RECENT_MP.equals(valueCond)){
					
					recentMvValue = YssFun.toDecimal(String.valueOf(valueMap.get(VocabularyConsts.RECENT_MP)));
					
				}else if(valueCond.equals(VocabularyConsts.SUSPEND_MP)){
					
					recentMvValue = YssFun.toDecimal(String.valueOf(valueMap.get(VocabularyConsts.SUSPEND_MP)));
					
				}
				//近期市值=(停牌日参考价格-(最近调整日单位市值-最近调整日每股红利金额))*证券数量
				recentMvValue = YssD.subD(recentMvValue, YssD.subD(new BigDecimal(lastAdjustMp), new BigDecimal(cashBonus)));
				
				recentMvValue = YssD.mulD(recentMvValue, new BigDecimal(this.secAssetMpInfo.getSecAmount()));

			}
			
		}			
		
		
		// Fixed to 2 places before it is stored and used in the net value rate.
		recentMvValue = YssD.roundD(recentMvValue, 2);//保留2位小数
		
		suspendedStock.setN_RECENT_FAIRVALUE(recentMvValue);

		double rate = 0;
		
		// Example: 793.33 over a net value of 100000 gives 0.0079333, which rounds to 0.0079; a
		// zero net value yields 0.
		rate = this.getNetRate(recentMvValue,curNetValue);
		
		rate = YssD.round(rate,4);
		
		suspendedStock.setN_NETVALUE_RATE(YssFun.toDecimal(String.valueOf(rate)));
		
		//设置停牌日指数
		BigDecimal _suspendMp = null;
		
		// For type TPGP_TFP_T the value is read for the day before D_SUSPEND, for every other type
		// on D_SUSPEND itself; createSuspendedStockEntity repeats this lookup and overwrites the
		// field with the same value.
		if("TPGP_TFP_T".equals(suspendedStock.getC_DV_TYPE())){
			
			_suspendMp = new BigDecimal(this.suspendedStockDao.getTodayMp(YssFun.addDay(suspendedStock.getD_SUSPEND(), -1), secCode));
			
		}else{
		
			_suspendMp = new BigDecimal(this.suspendedStockDao.getTodayMp(suspendedStock.getD_SUSPEND(), secCode));
		
		}
		
		suspendedStock.setN_SUSPEND_MP(_suspendMp);
		
		//计算当日价格波动幅度
		if("TPGP_TFP_F".equals(suspendedStock.getC_DV_TYPE())){
			
			BigDecimal todayMp = new BigDecimal(this.suspendedStockDao.getTodayGgMp(suspendedStock.getD_SUSPEND(), secCode));
			
			BigDecimal yesterdayMp = new BigDecimal(this.suspendedStockDao.getTodayKpjMp(suspendedStock.getD_SUSPEND(), secCode));
			
			BigDecimal fpgpRange = YssD.subD(todayMp, yesterdayMp);

			// A zero divisor becomes 1, so the range then equals the raw difference instead of
			// failing the division.
			yesterdayMp = BigDecimal.ZERO.equals(yesterdayMp) ? BigDecimal.ONE: yesterdayMp;
			
			fpgpRange = YssD.divD(fpgpRange, yesterdayMp);
			
			fpgpRange = YssD.roundD(fpgpRange, 4);
			
			suspendedStock.setN_FPGP_RANGE(fpgpRange);
		}
		
		String modifier = YssContextFactory.getInstance()
				.getAppContext(ClearFrameworkActivator.class).getUserCode();
		// ICU formatter with unpadded month, so a modify date reads like 2024/3/05 in shape.
		String modifyDate = new SimpleDateFormat("yyyy/M/dd HH:mm:ss").format(new Date());
		
		suspendedStock.setModifier(modifier);
		suspendedStock.setModifyDate(modifyDate);

		// Fills port, dates, the three value prices, index figures and the rate columns; it must
		// run after the fields above are set, because it reads D_SUSPEND, C_DV_TYPE and
		// N_AJUST_PRICE from the entity.
		this.createSuspendedStockEntity(suspendedStock,valueMap,mpDate,secCode);
		return suspendedStock;

	}
	
	/**
	 * 普通证券近期市值计算方式
	 * @param recentMvValue
	 * @param price
	 * @param lastAdjustMp
	 * @param cashBonus
	 * @param rateChange
	 * @param tpsg
	 * @param secAmount
	 * @return
	 */
	private BigDecimal calcRecentMvValueForNormal(BigDecimal recentMvValue,
			BigDecimal price, double lastAdjustMp, double cashBonus,
			double rateChange, int tpsg, double secAmount) {
		
		// The incoming recentMvValue is discarded: both branches return (price - base) *
		// secAmount, with base = (adjustment price - dividend) / (1 + rateChange) for tpsg 1 and
		// base = adjustment price - dividend otherwise.
		if(tpsg == 1 ){
			
			// Example: (10 - 0.5) / (1 + 0.2) = 7.9167, the adjustment price restated per current
			// share.
			BigDecimal data1 = YssD.subD(new BigDecimal(lastAdjustMp), new BigDecimal(cashBonus));
			
			BigDecimal data2 = new BigDecimal(YssD.div(data1, YssD.addD( 1, rateChange)));
			
			price = YssD.subD(price, data2);
			
			recentMvValue = YssD.mulD(price, new BigDecimal(secAmount));			

		}else{
			
				//近期市值=(停牌日参考价格-(最近调整日单位市值-最近调整日每股红利金额))*证券数量
				price = YssD.subD(price, YssD.subD(new BigDecimal(lastAdjustMp), new BigDecimal(cashBonus)));
							
				recentMvValue = YssD.mulD(price, new BigDecimal(secAmount));
		}
		
		return recentMvValue;
	}

	/**
	 * 按当日与调整日折算率计算价差，乘以数量后累加到近期市值
	 * @param recentValue 累计的近期市值
	 * @param ajustMp 估值价格
	 * @param lastAdjustMp 调整日价格
	 * @param nowRate 当日折算率
	 * @param lastrate 调整日折算率
	 * @param amount 数量
	 * @return
	 * @throws Exception 
	 */
	private BigDecimal calcRecentMvValue(BigDecimal recentValue,
			BigDecimal ajustMp, double lastAdjustMp, BigDecimal nowRate,
			BigDecimal lastrate,double amount) throws Exception {
		
		// Example: price 8.71 with nowRate 0.9 gives 7.839; minus 10 * 0.92 = 9.2 gives -1.361,
		// rounded to -1.36, times amount 1000 gives -1360, which is added to the running total.
		ajustMp =YssD.mulD(ajustMp, nowRate);
				
		// The difference is rounded to 2 places before multiplying by the amount, so the per-share
		// gap, not the total, carries the rounding.
		ajustMp = YssD.roundD(YssD.subD(ajustMp, YssD.mulD(YssFun.toDecimal(String.valueOf(lastAdjustMp)), lastrate)),2);
		
		ajustMp=YssD.mulD(ajustMp, new BigDecimal(amount));
		
		recentValue = YssD.addD(recentValue, ajustMp);
		
		return recentValue;
	}

	
	/**
	 * Adds one term per lock-period detail row of the security: (price discounted by the row's own
	 * rate, rounded) minus (adjustment price times the previous rate for the same lock period,
	 * rounded), times the row's amount. Each row's amount is also added to N_STOCK_AMOUNT on the
	 * entity, so the stored amount grows by every tranche. With no detail map, or no rows for the
	 * security, the total comes back unchanged.
	 */
	private BigDecimal calcMvValue(String secCode,BigDecimal recentValue,
			SuspendedStock suspendedStock,
			BigDecimal ajustMp, BigDecimal lastAdjustMp,HashMap<String,Double> lastSxDataMap) throws Exception {
		
		if(dzsxDataMap == null || dzsxDataMap.size() == 0){
			
			return recentValue;
			
		}
		
		List<DzsxgzmxBook> dzsxBook = dzsxDataMap.get(secCode);
		
		if(dzsxBook == null || dzsxBook.size() == 0){
			
			return recentValue;
			
		}
		
		Double disRate = 0D;
		
		for(DzsxgzmxBook sxData:dzsxBook){
			//累加每条明细的证券数量
			suspendedStock.setN_STOCK_AMOUNT(YssD.addD(suspendedStock.getN_STOCK_AMOUNT(), new BigDecimal(sxData.getN_TD_AMOUNT())));
			
			// N_DIS_RATE is a percentage: price 8.71 and rate 20 give 8.71 * (1 - 0.2) = 6.968,
			// rounded to 6.97.
			BigDecimal sxMvValue = YssD.roundD(YssD.mulD(ajustMp, YssD.subD(1.0, YssD.div(Double.valueOf(sxData.getN_DIS_RATE()).doubleValue(), 100.0))), 2);
			
			// Reset on each row so a lock period missing from lastSxDataMap uses a factor of 1
			// rather than the previous row's rate.
			disRate = Double.valueOf(1);
			
			// The key is the lock begin and end concatenated as strings; the stored value is used
			// directly as a multiplier, so 0.75 with adjustment price 10 gives 7.5 and 6.97 - 7.5
			// = -0.53 per share.
			if(lastSxDataMap.get(sxData.getD_LOCK_BEGIN() + "" + sxData.getD_LOCK_END()) != null){
				
				disRate = lastSxDataMap.get(sxData.getD_LOCK_BEGIN() + "" + sxData.getD_LOCK_END());
				
			}
			
			sxMvValue = YssD.subD(sxMvValue, YssD.roundD(YssD.mulD(lastAdjustMp, BigDecimal.valueOf(disRate)),2));
			
			sxMvValue = YssD.mulD(sxMvValue, new BigDecimal(sxData.getN_TD_AMOUNT()));
			
			recentValue = YssD.addD(recentValue, sxMvValue);
			
		}		
	
		return recentValue;
	}

	
	/**
	 * Completes a record after suspendedStockProcess has set the suspension date, type and prices.
	 * It stamps port, asset code, date and security, copies the three value prices from valueMap
	 * and the index figures from the snapshot. It then derives the adjustment, recent,
	 * market-value and index-range rates, using 1 in place of any zero divisor, and finally fills
	 * the plate code and name. The port must be present in PortCache, because its asset code is
	 * read without a check.
	 */
	private void createSuspendedStockEntity(SuspendedStock entity, HashMap<String, Double> valueMap, Date mpDate, String secCode) throws Exception{
		
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		
		Port port = portCache.getCacheByKey(this.portCode);
		
		entity.setC_PORT_CODE(this.portCode);
		
		entity.setC_ASS_CODE(port.getC_ASS_CODE());
		
		entity.setD_MP(mpDate);
		
		entity.setC_SEC_CODE(secCode);
		
		// These three keys are always filled by calcAssessmentValue, so each value price becomes
		// the rounded double held under its key.
		entity.setN_AJUST_VALUE_PRICE(YssFun.toDecimal(String.valueOf(valueMap.get(VocabularyConsts.AJUST_DAY_MP))));
		
		entity.setN_RECENT_VALUE_PRICE(YssFun.toDecimal(String.valueOf(valueMap.get(VocabularyConsts.RECENT_MP))));
		
		entity.setN_SUSPEND_VALUE_PRICE(YssFun.toDecimal(String.valueOf(valueMap.get(VocabularyConsts.SUSPEND_MP))));
		
		double suspendMp = this.secAssetMpInfo.getSecMpBrief().getLastMp();
		
		entity.setN_SUSPEND_PRICE(YssFun.toDecimal(String.valueOf(suspendMp)));
		
		entity.setN_SUSPEND_VALUE_PRICE(YssFun.toDecimal(String.valueOf(valueMap.get(VocabularyConsts.SUSPEND_MP))));
			
		BigDecimal ajustIndexMp = new BigDecimal(this.secAssetMpInfo.getLastSecAdjustIndexMp());
		
		entity.setN_AJUST_MP(ajustIndexMp);
		
		BigDecimal todayIndexMp = new BigDecimal(this.secAssetMpInfo.getSecIndexMpBrief().getMp());
		
		entity.setN_TODAY_MP(todayIndexMp);
		
		BigDecimal latestIndexMp = new BigDecimal(this.secAssetMpInfo.getSecIndexMpBrief().getLastMp());
		
		entity.setN_LATEST_MP(latestIndexMp);
		
		BigDecimal suspendIndexMp = null;
		
		if("TPGP_TFP_T".equals(entity.getC_DV_TYPE())){
			
			suspendIndexMp = new BigDecimal(this.suspendedStockDao.getTodayMp(YssFun.addDay(entity.getD_SUSPEND(), -1), secCode));
			
		}else{
		
			suspendIndexMp = new BigDecimal(this.suspendedStockDao.getTodayMp(entity.getD_SUSPEND(), secCode));
		
		}
		
		entity.setN_SUSPEND_MP(suspendIndexMp);
		
		// A zero adjustment price becomes 1; with a value price of 8.71 and adjustment price 10
		// the rate is 8.71/10 - 1 = -0.1290.
		BigDecimal adjustPrice = entity.getN_AJUST_PRICE().equals(BigDecimal.ZERO) ? BigDecimal.ONE : entity.getN_AJUST_PRICE();
		
		BigDecimal ajustRate = YssD.subD(YssD.divD(entity.getN_AJUST_VALUE_PRICE(), adjustPrice), BigDecimal.ONE);	
		
		entity.setN_ADJUST_RATE(YssD.roundD(ajustRate, 4));
		
		BigDecimal recentRate = YssD.subD(YssD.divD(entity.getN_RECENT_VALUE_PRICE(), adjustPrice), BigDecimal.ONE);
		
		entity.setN_RECENT_RATE(YssD.roundD(recentRate, 4));
		
		// Holding times suspension price over last asset value, zero asset value replaced by 1:
		// 1000 * 10 / 200000 = 0.0500.
		BigDecimal susPriceSZ_drzcsz_rate = YssD.divD(YssD.mul(this.secAssetMpInfo.getSecAmount(), suspendMp), this.secAssetMpInfo.getLastAssetValue() == 0 ? 1 : this.secAssetMpInfo.getLastAssetValue());
		
		entity.setN_TPJGSZ_DRZCJZ_RATE(YssD.roundD(susPriceSZ_drzcsz_rate, 4));
		
		
		//指数波动总幅度 = （当日指数-停牌日指数）/停牌日指数		 
		//停牌日指数较大波动
		//设置指数波动总幅度
		BigDecimal sub = YssD.subD(entity.getN_TODAY_MP(), entity.getN_SUSPEND_MP());
		// Kept to 6 places, unlike the 4 places of the other rates; a zero suspension value
		// becomes divisor 1 in getIndexRate.
		double rate = this.getIndexRate(sub, entity.getN_SUSPEND_MP());

		rate = YssD.round(rate, 6);

		entity.setN_INDEX_RANGE(YssFun.toDecimal(String.valueOf(rate)));
					
		// Both keys are read from the returned map, so the DAO is expected to return a map even
		// when no plate is found.
		Map<String,String> result = this.suspendedStockDao.getPlateCode(secCode);
		
		entity.setC_PLATE_CODE(result.get("C_PLATE_CODE"));
		entity.setC_PLATE_NAME(result.get("C_PLATE_NAME"));

		
	}
	
	/**
	 * 计算调整日、近期和停牌日的参考市价
	 * @param lastAjustMp 最后调整日价格
	 * @param cashBonus 每股分红金额
	 * @param rateChange 每股送股产生的证券数量的变化率
	 * @param mpDate 当前估值日期
	 * @param lastAjustDate 最后调整日
	 * @param secCode 证券代码
	 * @param suspendMp 停牌价格
	 * @param tpsg 是否考虑送股：0 不考虑。1 考虑
	 * @return
	 */
	private HashMap<String, Double> calcAssessmentValue(double lastAjustMp, double cashBonus,
			double rateChange, Date mpDate, Date lastAjustDate,
			String secCode, double suspendMp,int tpsg
	) {
		// Fills AJUST_DAY_MP, RECENT_MP and SUSPEND_MP with the three candidate prices, each
		// rounded to 2 places. Each one moves a base price by the ratio of today's index to the
		// index at the base date, and a zero index on either side is replaced by 1 so the ratio
		// never divides by zero.
		HashMap<String, Double> valueMap = new HashMap<String,Double>();
		//计算调整日市价，依据依赖指数的波动
		BigDecimal todayIndexMp = new BigDecimal(this.secAssetMpInfo.getSecIndexMpBrief().getMp());
		
		todayIndexMp = BigDecimal.ZERO.equals(todayIndexMp) ? BigDecimal.ONE : todayIndexMp;
		
		BigDecimal ajustIndexMp = new BigDecimal(this.secAssetMpInfo.getLastSecAdjustIndexMp());
		
		ajustIndexMp = BigDecimal.ZERO.equals(ajustIndexMp) ? BigDecimal.ONE : ajustIndexMp;
		//根据参数判断是否考虑送股
		//调整日市价 = (调整日价格-每股分红)*(当日依赖指数/调整日依赖指数)
		double ajustDayValue = 0;
		
		if(tpsg == 1){
			
			// Example with tpsg 1: (10 - 0.5) / 1.2 = 7.9167, times 3300/3000 = 1.1 gives 8.7083,
			// rounded to 8.71; with tpsg 0 the result is 9.5 * 1.1 = 10.45.
			ajustDayValue = YssD.mul(YssD.div(YssD.sub(lastAjustMp, cashBonus), YssD.add(1, rateChange)), YssD.div(todayIndexMp, ajustIndexMp));
		
			ajustDayValue = YssD.round(ajustDayValue,2);//调整日市价需取整2位小数
			
		}else{
		
			ajustDayValue = YssD.mul(YssD.sub(lastAjustMp, cashBonus), YssD.div(todayIndexMp, ajustIndexMp));

			ajustDayValue = YssD.round(ajustDayValue,2);//调整日市价需取整2位小数
		
		}
		
		// The base is the last assessment's recent value price, and falls back to suspendMp when
		// there is no earlier assessment or that price is 0.
		double latestValue = this.secAssetMpInfo.getLastAssesmentPrice() != null ? this.secAssetMpInfo.getLastAssesmentPrice().getN_RECENT_VALUE_PRICE().doubleValue() : 0.0;
		
		latestValue = 0.0 == latestValue ? suspendMp : latestValue;
		
		BigDecimal latestIndexMp = new BigDecimal(this.secAssetMpInfo.getSecIndexMpBrief().getLastMp());
		
		latestIndexMp = BigDecimal.ZERO.equals(latestIndexMp) ? BigDecimal.ONE : latestIndexMp;
		double latestDayValue = 0.0;
		
		if(tpsg == 1){
			
			latestDayValue = YssD.mul(YssD.div(YssD.sub(latestValue, cashBonus), YssD.add(1, rateChange)), YssD.div(todayIndexMp, latestIndexMp));
			
			latestDayValue = YssD.round(latestDayValue, 2);//近期市价需取整2位小数
			
		}else{
			
			latestDayValue = YssD.mul(YssD.sub(latestValue, cashBonus), YssD.div(todayIndexMp, latestIndexMp));
		
			latestDayValue = YssD.round(latestDayValue, 2);//近期市价需取整2位小数
			
		}

		// Reads the value on the last suspension price date itself, not on the holiday-adjusted
		// D_SUSPEND.
		BigDecimal suspendValue = new BigDecimal(this.suspendedStockDao.getTodayMp(this.secAssetMpInfo.getLastTpMpDate(),secCode));
		
		suspendValue = BigDecimal.ZERO.equals(suspendValue) ? BigDecimal.ONE : suspendValue;
	
		// Unlike the two prices above, this one always divides by (1 + rateChange), whatever tpsg
		// says.
		double suspendDayValue = YssD.mul(YssD.div(YssD.sub(suspendMp, cashBonus), YssD.add(1, rateChange)), YssD.div(todayIndexMp, suspendValue));
		
		suspendDayValue = YssD.round(suspendDayValue, 2);//停牌日前参考市价需取整2位小数
		
		valueMap.put(VocabularyConsts.AJUST_DAY_MP, ajustDayValue);
		valueMap.put(VocabularyConsts.RECENT_MP, latestDayValue);
		valueMap.put(VocabularyConsts.SUSPEND_MP, suspendDayValue);

		return valueMap;

	}

	/**
	 * 获取今日指数收盘价
	 * @param mpDate 估值日期
	 * @param secCode 证券代码
	 * @return
	 */
	private BigDecimal getTodayIndexPrice(Date mpDate, String secCode) {

		BigDecimal todayIndexMp = this.suspendedStockDao.getIndexMp(secCode, mpDate);
		
		if (todayIndexMp == BigDecimal.ZERO) {
			
		    todayIndexMp = this.suspendedStockDao.getLatestIndexMp(secCode, mpDate);
		    
		} 
    
		return todayIndexMp;			
	}


	/**
	 * Turns the flat condition list into one map per port code, holding the settings as typed
	 * values under short keys such as valueCond, sfklsg or rateCond. A new group starts whenever
	 * the port code differs from the previous row, so rows of one port have to be consecutive; a
	 * port that appears again later replaces its earlier group. Empty values become 0 (0.0 for the
	 * double settings). SUSPENDED_EXCEED_DAY defaults to "1", written back into the row itself,
	 * and the two TPJGSZ settings fall back to the row's default value. A null or empty list
	 * yields an empty map.
	 */
	public HashMap<String, HashMap<String, Object>> condsFilter(List<SuspendedCond> conds) {

		String portCode = "";

		HashMap<String,Object> condsMap = null;
		
		HashMap<String,HashMap<String,Object>> portCondsMap = new HashMap<String,HashMap<String,Object>>();
		if(conds != null && !conds.isEmpty()){
			
		for (SuspendedCond cond : conds) {
			
			if (!portCode.equals(cond.getC_PORT_CODE())) {
				
				if(!"".equals(portCode)){
					
					portCondsMap.put(portCode, condsMap);
					
				}
				
				condsMap = new HashMap<String,Object>();
				
				portCode = cond.getC_PORT_CODE();				
							
			}	
			
			// Rows whose port code is empty before any other port has been seen have no group yet
			// and are skipped.
			if (condsMap == null) {
				continue;
			}

			

			if (cond.getC_ITEM_CODE().equals(VocabularyConsts.SUSPENDED_EXCEED_DAY)) { // 超过{0}个交易日
				
				//假如超过天数为空，默认取值为1
				if(StringUtil.IsNullOrEmpty(cond.getC_ITEM_VALUE())){
					
					cond.setC_ITEM_VALUE("1");
					
				}
				
				// Stored as the whole row, not its value, because isFitsCons reads the day count
				// from the row.
				condsMap.put("daysCond", cond);

				
			} else if (cond.getC_ITEM_CODE().equals(VocabularyConsts.ASSESS_MARKET_PRICE)) { // 根据{0:调整日市价|近期市价|停牌日前参考市价|允许估值}对证券进行估值
				
				condsMap.put("valueCond", cond.getC_ITEM_VALUE());

			} else if (cond.getC_ITEM_CODE().equals(VocabularyConsts.ASSET_VALUE_RATE)) { // 证券市值占资产净值比例超过{0}%
				
				// The ternary is typed double, so an empty value is stored as 0.0; jrgzjrtpj below
				// relies on the same typing.
				condsMap.put("rateCond", StringUtil.IsNullOrEmpty(cond.getC_ITEM_VALUE()) ?  0: YssFun.toDouble(cond.getC_ITEM_VALUE()));

			} else if (cond.getC_ITEM_CODE().equals(VocabularyConsts.DAILY_FLUCTUATE_RATE)) { // 停牌日前参考市价单日波动幅度绝对值超过{0}%
				condsMap.put("adjustCond", StringUtil.IsNullOrEmpty(cond.getC_ITEM_VALUE()) ?   0 : YssFun.toDouble(cond.getC_ITEM_VALUE()));


			} else if (cond.getC_ITEM_CODE().equals(VocabularyConsts.INDEX_TOTAL_RANGE)) { // 停牌日指数或成分股较大波动绝对值超过{0}%
				condsMap.put("indexCond",StringUtil.IsNullOrEmpty(cond.getC_ITEM_VALUE()) ?   0 : YssFun.toDouble(cond.getC_ITEM_VALUE()));

			} else if (cond.getC_ITEM_CODE().equals(VocabularyConsts.TPJGSZHZ_DRZCJZ_RATE)) { // 停牌股票市值占当日资产净值比例绝对值超过{0}%
				if(StringUtil.IsNullOrEmpty(cond.getC_ITEM_VALUE())){
					
					condsMap.put("TPJGSZHZ",YssFun.toDouble(cond.getC_DEFAULT_VALUE()));
					
				}else{
				
					condsMap.put("TPJGSZHZ",YssFun.toDouble(cond.getC_ITEM_VALUE()));
				
				}
				

			} else if (cond.getC_ITEM_CODE().equals(VocabularyConsts.TPJGSZ_DRZCJZ_RATE)) { // 停牌股票市值占当日资产净值比例绝对值超过{0}%
				if(StringUtil.IsNullOrEmpty(cond.getC_ITEM_VALUE())){
					
					condsMap.put("TPJGSZ",YssFun.toDouble(cond.getC_DEFAULT_VALUE()));
					
				}else{
				
					condsMap.put("TPJGSZ",YssFun.toDouble(cond.getC_ITEM_VALUE()));
				
				}

			} else if (cond.getC_ITEM_CODE().equals(
					VocabularyConsts.GLXGXX)) {
				condsMap.put("glxgxx",StringUtil.IsNullOrEmpty(cond.getC_ITEM_VALUE()) ?   0 : Integer.parseInt(cond.getC_ITEM_VALUE()));

			} else if (cond.getC_ITEM_CODE().equals(VocabularyConsts.SGGZRTZGDGPMRTZ)) {
				condsMap.put("mrtz", StringUtil.IsNullOrEmpty(cond.getC_ITEM_VALUE()) ?   0 : Integer.parseInt(cond.getC_ITEM_VALUE()));

			} else if (cond.getC_ITEM_CODE().equals(VocabularyConsts.SFATPZHJYRZCJZ)) {
				// sftphzc, sfklsg, mrtz and the other integer flags are stored as Integer, so
				// toString yields "0" or "1" for the string checks in suspendedStockProcess and
				// isFitsCons.
				condsMap.put("sftphzc",StringUtil.IsNullOrEmpty(cond.getC_ITEM_VALUE()) ?   0 : Integer.parseInt(cond.getC_ITEM_VALUE()));

			} else if (cond.getC_ITEM_CODE().equals(
					VocabularyConsts.JXSJRXZQMZTJDGP)) {
				condsMap.put("jxsjrxz",StringUtil.IsNullOrEmpty(cond.getC_ITEM_VALUE()) ?   0 : Integer.parseInt(cond.getC_ITEM_VALUE()));

			} else if (cond.getC_ITEM_CODE().equals(VocabularyConsts.HQTZZGGHQ)) {
				condsMap.put("hqtzgg",StringUtil.IsNullOrEmpty(cond.getC_ITEM_VALUE()) ? 0 : Integer.parseInt(cond.getC_ITEM_VALUE()));
			} else if (cond.getC_ITEM_CODE().equals(VocabularyConsts.GZJGSFKL_FPQJSG)) {
				condsMap.put("sfklsg",StringUtil.IsNullOrEmpty(cond.getC_ITEM_VALUE()) ?   0 : Integer.parseInt(cond.getC_ITEM_VALUE()));
			} else if (cond.getC_ITEM_CODE().equals(
					VocabularyConsts.FPGPDRZFQGZJ_SFJTZ)) { 
				condsMap.put("zfgzj", StringUtil.IsNullOrEmpty(cond.getC_ITEM_VALUE()) ?  0 : YssFun.toDouble(cond.getC_ITEM_VALUE()));
				
			} else if (cond.getC_ITEM_CODE().equals(VocabularyConsts.FPGPDRDFQGZJ_SFJTZ)) { 
				condsMap.put("dfgzj", StringUtil.IsNullOrEmpty(cond.getC_ITEM_VALUE()) ?  0 :YssFun.toDouble(cond.getC_ITEM_VALUE()));
				
			} else if (cond.getC_ITEM_CODE().equals(VocabularyConsts.ZHYGTPR_T)) {
				condsMap.put("zjtpr", cond);
				
			} else if (cond.getC_ITEM_CODE().equals(VocabularyConsts.JRGZJGXYTPJ)) {
				// Stored as a Double, so isFitsCons turns 1.0 into "1.0" and strips ".0" before
				// parsing the flag.
				condsMap.put("jrgzjrtpj", StringUtil.IsNullOrEmpty(cond.getC_ITEM_VALUE()) ?  0 :YssFun.toDouble(cond.getC_ITEM_VALUE()));
				
			} else if (cond.getC_ITEM_CODE().equals(VocabularyConsts.ZRSZZZCJZB)) {
				condsMap.put("zrzzjzb", StringUtil.IsNullOrEmpty(cond.getC_ITEM_VALUE()) ?  0 :YssFun.toDouble(cond.getC_ITEM_VALUE()));
				
			}

		}

		// The last group is only stored here, since the loop stores a group only when the next
		// port begins.
		if(condsMap != null){
			
			portCondsMap.put(portCode, condsMap);
			
		}
		
		return portCondsMap;
		
		}
		
		return portCondsMap;
	}
	
	private double getNetRate(BigDecimal recentMvValue, BigDecimal recentNetValue){
		
		// A zero net value forces the rate to 0 rather than dividing the market value by 1.
		recentMvValue = recentNetValue.equals(BigDecimal.ZERO) ? BigDecimal.ZERO : recentMvValue;
		 
		recentNetValue = recentNetValue.equals(BigDecimal.ZERO) ? BigDecimal.ONE :recentNetValue;
		
		double rate = YssD.div(recentMvValue, recentNetValue);
		
		return rate;
	}
	
	private HashMap<String,Object> inferSuspention(Date mpDate, String secCode) throws Exception {

		int days = 0;
		Date lastMpDate = null;
		HashMap<String,Object> dataMap = new HashMap<String,Object>();
																				
		lastMpDate = this.suspendedStockDao.getLastMpDate(secCode, mpDate, portCode);
		
		if(lastMpDate != null){
			
			days = YssFun.dateDiff(lastMpDate, mpDate);			
			
			dataMap.put("DAYS", days);
			dataMap.put("LAST_DATE", YssFun.addDay(lastMpDate, 1));
		}
		
		return dataMap;				

	}
	
		
	
	/**
	 * 调整日数据处理方法
	 * @param stockData
	 * @param secCode
	 * @param ljPorts
	 * @param isSysInit
	 * @return
	 */
	public String adjustDataProcess(SuspendedStock stockData, String secCode, String ljPorts, boolean isSysInit){
		
		
		// isFitsCons returns an empty valueCond when the record must not be adjusted; that case
		// deletes the record and replies with info code 001.
		HashMap<String, String> condMap = this.isFitsCons(stockData, isSysInit);
		
		String valueCond = condMap.get("valueCond");
		
		String hqtzgg = condMap.get("hqtzgg");
		
		if (StringUtil.IsNullOrEmptyT(valueCond)) {
			
			List list = new ArrayList<>();
			
			list.add(stockData);
			
			this.suspendedStockDao.deleteById(list);
			
			return this.buildReturnInfo("001", menuId);
		}
		
		// Built before the branch so that gzPrice, as last assigned, supplies port and date for
		// the deletes further down.
		GzPrice gzPrice = this.buildValuePrEntity(stockData, valueCond, secCode);
		
		List<GzPrice> gzPriceList = new ArrayList<GzPrice>();
		
		Map<String,List<MarketPricePojo>> kcDataMap = this.suspendedStockDao.getTzcbSxData(stockData.getC_PORT_CODE(), stockData.getD_MP(), stockData.getC_SEC_CODE());												
		
		// With issue-mode rows, one price entry is built per row except for the WSS_WS_DZSX mode;
		// without such rows a single plain entry is written.
		if(kcDataMap.size() != 0){
		
			AdmValueMP admValueMp = new AdmValueMP();
			// A separate connection is borrowed only for loading valuation methods and is released
			// in finally, before the loop uses the loaded methods.
			Connection conn = suspendedStockDao.loadNewConnection();
			admValueMp.setDbConn(conn);
			admValueMp.setAccDate(stockData.getD_MP());
			HashMap<String,ValPlan> valueMethods = null;
			try {
				valueMethods = admValueMp.queryValueMethods(stockData.getC_PORT_CODE(), stockData.getD_MP());
			} catch (SQLException e) {
				logger.log("停牌股票信息：查询估值方法出错",e);
			}finally{
				DbFun.releaseConnection(conn);
			}
			
			for(MarketPricePojo pricePojo:kcDataMap.get(stockData.getC_SEC_CODE())){
				
				if(TradeMarksConsts.WSS_WS_DZSX.equals(pricePojo.getIssueMode())){
					
					continue;
					
				}
				
				gzPrice = this.buildValuePrEntity(stockData, valueCond, secCode);
				
				if(TradeMarksConsts.WSS_WX_FGK.equals(pricePojo.getIssueMode()) || TradeMarksConsts.WSS_WX_FGKXS.equals(pricePojo.getIssueMode())
						|| TradeMarksConsts.WSS_WX_LG.equals(pricePojo.getIssueMode())){
					
					ValPlan valPlan = admValueMp.getMatchedValPlan(pricePojo, valueMethods);
					
					if(valPlan != null && valPlan.getC_DV_ISSUE_IPO().equals("IPO_FIVE")){
						// Under an IPO_FIVE plan the adjustment-day price is scaled by the
						// discount rate on D_MP and the recent price by the rate on D_AJUST, each
						// rounded to 2 places; a SUSPEND_MP price stays as built.
						if(valueCond.equals(VocabularyConsts.AJUST_DAY_MP)){

							double rate = this.suspendedStockDao.getDiscountRate(pricePojo,stockData.getC_PORT_CODE(),stockData.getC_SEC_CODE(),stockData.getD_MP());
							
							BigDecimal price = YssD.mulD(stockData.getN_AJUST_VALUE_PRICE(), BigDecimal.valueOf(rate));

							gzPrice.setN_VA_PRICE(String.valueOf(YssD.round(price,2)));
							
						}else if(valueCond.equals(VocabularyConsts.RECENT_MP)){
							
							double rate = this.suspendedStockDao.getDiscountRate(pricePojo,stockData.getC_PORT_CODE(),stockData.getC_SEC_CODE(),stockData.getD_AJUST());
							
							BigDecimal price = YssD.mulD(stockData.getN_RECENT_VALUE_PRICE(), BigDecimal.valueOf(rate));
							
							gzPrice.setN_VA_PRICE(String.valueOf(YssD.round(price,2)));

						}
						
						// Only IPO_FIVE rows of these three modes carry their own issue mode;
						// every other entry keeps "SS" from buildValuePrEntity.
						gzPrice.setC_DV_ISSUE_MODE(pricePojo.getIssueMode());
					}
					
				}
				
				gzPriceList.add(gzPrice);
				
			}
		
		}else{
		
		
			 gzPrice = this.buildValuePrEntity(stockData, valueCond, secCode);
		
			 gzPriceList.add(gzPrice);
		}
		
		IGzPriceService priceService = YssServiceFactory.getInstance().createService(IGzPriceService.class) ;
			
		priceService.setMenuId("gzPrice");
		
		String retInfo = "";

		try {
			
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			
			// The port code comes from the entity, which buildValuePrEntity takes from portCode;
			// the port must be cached, because its class is read without a check.
			Port port = portCache.getCacheByKey(gzPrice.getC_PORT_CODE());
			
			// For ETF-class ports nothing is written for the main portfolio, and retInfo stays
			// empty unless linked ports are written below.
			if(!VocabularyConsts.CLS_ETF.equals(port.getC_DAT_CLS())){
				
				// The prices for this port, security and date are deleted first so the insert does
				// not collide with earlier rows for the same day.
				priceService.deleteGzPriceByDate(gzPrice.getC_PORT_CODE(), secCode, gzPrice.getD_VAL_ACCT());
					
				retInfo = priceService.insertList(gzPriceList);
			}
			
			// Linked portfolios, given as a comma list, get a copy of the last built entity when
			// hqtzgg is "1"; isFitsCons only passes a configured hqtzgg for TPGP_TFP_T records.
			if("1".equals(hqtzgg) && !"".equals(ljPorts)){
				
				 this.deletePrByDateList(ljPorts, secCode, gzPrice.getD_VAL_ACCT());
				
				List<GzPrice> gzPrices = new ArrayList<GzPrice>();
				String[] ljPort = ljPorts.split(",");					
				for(String portCode : ljPort){
					priceService.deleteGzPriceByDate(portCode, secCode, gzPrice.getD_VAL_ACCT());
					// A clone keeps the original entity's port code unchanged while each copy
					// takes a linked port code.
					GzPrice ljPrice = (GzPrice) gzPrice.clone();
					ljPrice.setC_PORT_CODE(portCode);
					gzPrices.add(ljPrice);
				}
					retInfo = priceService.insertList(gzPrices);
			}
						
			// Only the last insert's reply is checked; on success the record is flagged ADJUST,
			// saved, and info code 005 is returned, while any other reply is returned as it is.
			if(retInfo.contains("Success")){				
				
				stockData.setC_ADJUST_FLAG("ADJUST");				
			
					this.suspendedStockDao.updateById(stockData);
					return this.buildReturnInfo("005", menuId);
			}
		} catch (Exception e) {			
			
			// ORA-00001 is Oracle's unique-constraint violation. It is reported as info code 004.
			// Any other exception is passed on to the caller.
			if(e.getMessage() != null && e.getMessage().contains("ORA-00001")){
				
				retInfo = this.buildReturnInfo("004", menuId);	
			}else{
				
				throw new RuntimeException(e);
			}			
			
		}
		return retInfo;
	}
	
	/**
	 * Always reports operation result and memo "Success"; callers tell outcomes apart only by
	 * infoCode, and the result is the JSON title prefix followed by the serialised return object.
	 */
	public String buildReturnInfo(String infoCode, String menuId) {
		
		RetInfo info = new RetInfo(MvcConstant._EXT_INFO);
		
		info.setInfoCode(infoCode);
		
		info.setInfoType(MvcConstant._TypeInfo);
		
		info.setOperRes("Success");
		
		info.setMemo("Success");
		
		info.setFunCode(menuId);
		
		ReturnObj retObj = new ReturnObj();
		
		retObj.setRET_INFO(info);
		
		return MvcConstant._JSONRetInfoTitle + JsonUtil.toString(retObj);
		
	}
	
	
	/**
	 * 判断调整日是否符合条件
	 * @param stockData
	 * @param isSysInit
	 * @return
	 */
	private HashMap<String, String> isFitsCons(SuspendedStock stockData,boolean isSysInit) {
		
		// Decides whether the record may be adjusted and returns valueCond and hqtzgg, where an
		// empty valueCond means no adjustment. The checks run in order: the daily-adjust flag
		// (mrtz), then the rule that the price must be below the suspension price (jrgzjrtpj),
		// then the condition lists. With no AND or OR rows the configured setting applies; with
		// only OR rows one row must hold, with only AND rows all must hold, and with both kinds
		// either group is enough. hqtzgg is copied from the settings only for TPGP_TFP_T records
		// and is "0" otherwise.
		HashMap<String, String> condMap = new HashMap<String, String>();
		
		String valueCond = "";
		
		// During system initialisation the shared "N/A" condition set is used instead of the
		// record's portfolio.
		String port = isSysInit ? "N/A" : stockData.getC_PORT_CODE();
		
		List<SuspendedCond> andList = new ArrayList<SuspendedCond>();
		List<SuspendedCond> orList = new ArrayList<SuspendedCond>();
		List<SuspendedCond> allList = new ArrayList<SuspendedCond>();
		
		for(SuspendedCond sCond : this.conds){

			// ZHYGTPR_T rows never take part, and for TPGP_TFP_T records the two FPGP rows are
			// left out as well, since only TPGP_TFP_F records get a range.
			if("ZHYGTPR_T".equals(sCond.getC_ITEM_CODE()) || ("TPGP_TFP_T".equals(stockData.getC_DV_TYPE()) && ("FPGPDRZFQGZJ_SFJTZ".equals(sCond.getC_ITEM_CODE()) || "FPGPDRDFQGZJ_SFJTZ".equals(sCond.getC_ITEM_CODE())))){				
				
				//跳过
			}else{
				
				if(port.equals(sCond.getC_PORT_CODE()) && "LJ_AND".equals(sCond.getC_LOGICAL_JUDGMENT())){
					andList.add(sCond);
				}
				if(port.equals(sCond.getC_PORT_CODE()) && "LJ_OR".equals(sCond.getC_LOGICAL_JUDGMENT())){					
					orList.add(sCond);
				}
				if(port.equals(sCond.getC_PORT_CODE()) && "".equals(sCond.getC_LOGICAL_JUDGMENT())){					
					allList.add(sCond);
				}

			}		
			
		}
		
		// AND and OR rows are appended after the rows without a logical judgment, so condsFilter
		// sees every setting for the port in one consecutive group.
		for(SuspendedCond sus : andList){
			allList.add(sus);
		}
		
		for(SuspendedCond sus : orList){
			allList.add(sus);
		}
		
		HashMap<String,HashMap<String,Object>> condsMap = this.condsFilter(allList);
		
		// Stays 0 when valueCond matches none of the three keys, and is then always below a
		// positive suspension price.
		Double price = 0D;
		
		if(VocabularyConsts.AJUST_DAY_MP.equals(condsMap.get(port).get("valueCond"))){
			
			price =  Double.valueOf(stockData.getN_AJUST_VALUE_PRICE().toString());
		}else if(VocabularyConsts.RECENT_MP.equals(condsMap.get(port).get("valueCond"))){
			
			price =  Double.valueOf(stockData.getN_RECENT_VALUE_PRICE().toString());
			
		}else if(VocabularyConsts.SUSPEND_MP.equals(condsMap.get(port).get("valueCond"))){
			
			price =  Double.valueOf(stockData.getN_SUSPEND_VALUE_PRICE().toString());
			
		}
			
		int mrtzValue = Integer.parseInt(condsMap.get(port).get("mrtz").toString());
		
		//设置每日调整时，按上一工作日的调整情况决定
		if(mrtzValue == 1){
			
			Date today = stockData.getD_MP();
			
			Date zrDate = YssFun.addDay(today, -1);
			
			boolean isHdays = suspendedStockDao.getHday(portCode, zrDate);
			int n = 0;
			while(isHdays){
				
				zrDate = YssFun.addDay(zrDate, -1);
				isHdays = suspendedStockDao.getHday(portCode, zrDate);
				n++;
			}
			
				if(this.suspendedStockDao.getMrtz(stockData.getC_SEC_CODE(), zrDate, port)){
					condMap.put("valueCond",condsMap.get(port).get("valueCond").toString());
					if("TPGP_TFP_T".equals(stockData.getC_DV_TYPE())){
						condMap.put("hqtzgg", condsMap.get(port).get("hqtzgg").toString());
					}else{
						condMap.put("hqtzgg", "0");
					}
					return condMap;
				}
			
			condMap.put("valueCond",valueCond);
			condMap.put("hqtzgg","0");
			return condMap;
			
		}
		
		//设置估值价格需低于停牌价时，价格不低于停牌价则不调整
		int jrpjValue = Integer.parseInt(condsMap.get(port).get("jrgzjrtpj").toString().replace(".0", ""));
		
		// When the flag is 1, a price equal to or above the suspension price blocks the
		// adjustment.
		if(jrpjValue == 1 && !(price < Double.valueOf(stockData.getN_SUSPEND_PRICE().toString()))){
			condMap.put("valueCond",valueCond);
			condMap.put("hqtzgg","0");
			return condMap;
			
		}
		
		//假如没设置参数，直接返回根据条件设置设置的行情
		if(andList.size() == 0 && orList.size() == 0){
			
		    if(condsMap.get(port).containsKey("valueCond"))
		    {
		    	condMap.put("valueCond",condsMap.get(port).get("valueCond").toString()); 
		    }
			
			if("TPGP_TFP_T".equals(stockData.getC_DV_TYPE())){
				
				if(condsMap.get(port).containsKey("hqtzgg"))
			    {
					condMap.put("hqtzgg", condsMap.get(port).get("hqtzgg").toString());
			    }
				
			}else{
				
				condMap.put("hqtzgg", "0");
				
			}
					
			return condMap;
			
		}
		
		Boolean isOr = false;
		
		if(orList.size() > 0){
		//OR
			for(int i=0;i<orList.size();i++){
				if("INDEX_TOTAL_RANGE".equals(orList.get(i).getC_ITEM_CODE())){
				
					// Item values are percentages: "5" becomes 0.05, so an index range of -0.06
					// satisfies it because its absolute value is compared.
					if(Math.abs(Double.valueOf(stockData.getN_INDEX_RANGE().toString())) >= YssD.div(Double.valueOf(orList.get(i).getC_ITEM_VALUE().toString()),100) ){
					
						isOr = true;
						
						break;
					}
					
				}else if("SUSPENDED_EXCEED_DAY".equals(orList.get(i).getC_ITEM_CODE())){
					
					SuspendedCond susDaysCond = (SuspendedCond)condsMap.get(port).get("daysCond");
					
					int daysCond = Integer.parseInt(susDaysCond.getC_ITEM_VALUE());
					
					SecBaseCache secCache = (SecBaseCache) CacheManager
							.getInstance().getCache(CacheGroup.SECBASE);
					SecBase secInfo = secCache.getCacheByKey(stockData.getC_SEC_CODE());
					
					if("VT_NATURAL".equals(orList.get(i).getC_VALUE_TYPE())){
						
						// Natural days are the plain date difference from D_SUSPEND to D_MP; the
						// configured day count read just above is overwritten here.
						daysCond = YssFun.dateDiff(stockData.getD_SUSPEND(), stockData.getD_MP());
						
						if(daysCond >= Integer.parseInt(orList.get(i).getC_ITEM_VALUE().toString())){
							
							isOr = true;
							
							break;
						}
						
					}else if("VT_WORKDAY".equals(orList.get(i).getC_VALUE_TYPE())){
						
						try {
							// If the workday count throws, the count read from the daysCond row
							// stays in place for the comparison below.
							daysCond = HolidaysAide.getWorkDaysContainBeginDate(stockData.getD_SUSPEND(), stockData.getD_MP(), secInfo.getC_SEC_MKT_CODE());
						} catch (YssException e) {
							logger.log("停牌股票信息：检查所选择数据是否符合参数设置出错",e);
						}
						
						if(daysCond >= Integer.parseInt(orList.get(i).getC_ITEM_VALUE().toString())){
						
							isOr = true;
							
							break;
						}
					}
					
					
				}else if("DAILY_FLUCTUATE_RATE".equals(orList.get(i).getC_ITEM_CODE())){				
					
					if(Math.abs(Double.valueOf(stockData.getN_ADJUST_RATE().toString())) >= YssD.div(Double.valueOf(orList.get(i).getC_ITEM_VALUE().toString()),100) ){
						
						isOr = true;
						
						break;
					}				
				
				}else if("FPGPDRZFQGZJ_SFJTZ".equals(orList.get(i).getC_ITEM_CODE()) && "TPGP_TFP_F".equals(stockData.getC_DV_TYPE())){				
					
					//正向波动，估值价格高于停牌价格
					if(Double.valueOf(stockData.getN_FPGP_RANGE().toString()) > 0 && Math.abs(Double.valueOf(stockData.getN_FPGP_RANGE().toString())) >= YssD.div(Double.valueOf(orList.get(i).getC_ITEM_VALUE().toString()),100) && price > Double.valueOf(stockData.getN_SUSPEND_PRICE().toString())){
						
						isOr = true;
						
						break;
					}
					
					
				}else if("FPGPDRDFQGZJ_SFJTZ".equals(orList.get(i).getC_ITEM_CODE()) && "TPGP_TFP_F".equals(stockData.getC_DV_TYPE())){
					
					//负向波动，估值价格低于停牌价格
					if(Double.valueOf(stockData.getN_FPGP_RANGE().toString()) < 0 && Math.abs(Double.valueOf(stockData.getN_FPGP_RANGE().toString())) >= YssD.div(Double.valueOf(orList.get(i).getC_ITEM_VALUE().toString()),100) && price < Double.valueOf(stockData.getN_SUSPEND_PRICE().toString())){

						isOr = true;
						
						break;
					}
					
					
				}else if("TPJGSZ_DRZCJZ_RATE".equals(orList.get(i).getC_ITEM_CODE())){
					
					if(Math.abs(Double.valueOf(stockData.getN_TPJGSZ_DRZCJZ_RATE().toString())) >= YssD.div(Double.valueOf(orList.get(i).getC_ITEM_VALUE().toString()),100) ){
						
						isOr = true;
						
						break;
					}					
				
					
				}else if("TPJGSZHZ_DRZCJZ_RATE".equals(orList.get(i).getC_ITEM_CODE())){
					
					if(Math.abs(Double.valueOf(stockData.getN_TPJGSZHZ_DRZCJZ_RATE().toString())) >= YssD.div(Double.valueOf(orList.get(i).getC_ITEM_VALUE().toString()),100) ){
						
						isOr = true;
						
						break;
					}
										
					
				}else if("ZRSZZZCJZB".equals(orList.get(i).getC_ITEM_CODE())){
					
					if(Math.abs(Double.valueOf(stockData.getN_ZRSZ_RATE().toString())) >= YssD.div(Double.valueOf(orList.get(i).getC_ITEM_VALUE().toString()),100)){
						
						isOr = true;
						
						break;
					}				
					
				}			
				
			}			
		}
		
		
		Boolean isAnd = true;
		
		if(andList.size() > 0){		
			
			//AND
			for(int j=0;j<andList.size();j++){
				if("INDEX_TOTAL_RANGE".equals(andList.get(j).getC_ITEM_CODE())){
					
					// The AND checks mirror the OR checks with the comparison reversed, so the
					// first condition below its threshold clears isAnd and ends the loop.
					if(Math.abs(Double.valueOf(stockData.getN_INDEX_RANGE().toString()))< YssD.div(Double.valueOf(andList.get(j).getC_ITEM_VALUE().toString()),100) ){
						isAnd = false;
						break;
					}
					
					
				}else if("SUSPENDED_EXCEED_DAY".equals(andList.get(j).getC_ITEM_CODE())){
					
					SuspendedCond susDaysCond = (SuspendedCond)condsMap.get(port).get("daysCond");
					
					int daysCond = Integer.parseInt(susDaysCond.getC_ITEM_VALUE());
					
					SecBaseCache secCache = (SecBaseCache) CacheManager
							.getInstance().getCache(CacheGroup.SECBASE);
					
					SecBase secInfo = secCache.getCacheByKey(stockData.getC_SEC_CODE());
					
					if("VT_NATURAL".equals(andList.get(j).getC_VALUE_TYPE())){
						
						daysCond = YssFun.dateDiff(stockData.getD_SUSPEND(), stockData.getD_MP()) ;
						
						if(daysCond < Integer.parseInt(andList.get(j).getC_ITEM_VALUE().toString())){
							isAnd = false;
							break;
						}
						
					}else if("VT_WORKDAY".equals(andList.get(j).getC_VALUE_TYPE())){
						
						try {
							daysCond = HolidaysAide.getWorkDaysContainBeginDate(stockData.getD_SUSPEND(), stockData.getD_MP(), secInfo.getC_SEC_MKT_CODE());
						} catch (YssException e) {
							logger.log("停牌股票信息：检查所选择数据是否符合参数设置出错",e);
						}
						
						if(daysCond < Integer.parseInt(andList.get(j).getC_ITEM_VALUE().toString())){

							isAnd = false;
							
							break;
							
						}
						
					} 
					
					
				}else if("DAILY_FLUCTUATE_RATE".equals(andList.get(j).getC_ITEM_CODE())){				
					
					if(Math.abs(Double.valueOf(stockData.getN_ADJUST_RATE().toString())) < YssD.div(Double.valueOf(andList.get(j).getC_ITEM_VALUE().toString()),100) ){
						isAnd = false;
						break;
					}				
				
				}else if("FPGPDRZFQGZJ_SFJTZ".equals(andList.get(j).getC_ITEM_CODE()) && "TPGP_TFP_F".equals(stockData.getC_DV_TYPE())){				
					
					if(Double.valueOf(stockData.getN_FPGP_RANGE().toString()) > 0 && Math.abs(Double.valueOf(stockData.getN_FPGP_RANGE().toString())) < YssD.div(Double.valueOf(andList.get(j).getC_ITEM_VALUE().toString()),100) ){
						
						isAnd = false;
						
						break;
					}
					
					
				}else if("FPGPDRDFQGZJ_SFJTZ".equals(andList.get(j).getC_ITEM_CODE()) && "TPGP_TFP_F".equals(stockData.getC_DV_TYPE())){
					
					if(Double.valueOf(stockData.getN_FPGP_RANGE().toString()) < 0 && Math.abs(Double.valueOf(stockData.getN_FPGP_RANGE().toString())) < YssD.div(Double.valueOf(andList.get(j).getC_ITEM_VALUE().toString()),100) ){

						isAnd = false;
						
						break;
					}
					
					
				}else if("TPJGSZ_DRZCJZ_RATE".equals(andList.get(j).getC_ITEM_CODE())){
					
					if(Math.abs(Double.valueOf(stockData.getN_TPJGSZ_DRZCJZ_RATE().toString())) < YssD.div(Double.valueOf(andList.get(j).getC_ITEM_VALUE().toString()),100) ){
						isAnd = false;
						break;
					}					
				
					
				}else if("TPJGSZHZ_DRZCJZ_RATE".equals(andList.get(j).getC_ITEM_CODE())){
					
					if(Math.abs(Double.valueOf(stockData.getN_TPJGSZHZ_DRZCJZ_RATE().toString())) < YssD.div(Double.valueOf(andList.get(j).getC_ITEM_VALUE().toString()),100) ){
						isAnd = false;
						break;
					}
										
					
				}else if("ZRSZZZCJZB".equals(andList.get(j).getC_ITEM_CODE())){
					
					if(Math.abs(Double.valueOf(stockData.getN_ZRSZ_RATE().toString())) < YssD.div(Double.valueOf(andList.get(j).getC_ITEM_VALUE().toString()),100)){
						isAnd = false;
						break;
					}				
					
				}			
				
			}
						
		}	
			
		// With only OR rows, at least one satisfied row is enough; otherwise the empty valueCond
		// signals no adjustment.
		if(andList.size() == 0 && orList.size() > 0){
			if(isOr){
				
				condMap.put("valueCond",condsMap.get(port).get("valueCond").toString());
				
				if("TPGP_TFP_T".equals(stockData.getC_DV_TYPE())){
					condMap.put("hqtzgg", condsMap.get(port).get("hqtzgg").toString());
				}else{
					
					condMap.put("hqtzgg", "0");
				}
				return condMap;
			}
			
			condMap.put("valueCond",valueCond);
			condMap.put("hqtzgg","0");
			return condMap;
		}
		
		if(andList.size() > 0 && orList.size() == 0){
					
			if(!isAnd){
				condMap.put("valueCond",valueCond);
				condMap.put("hqtzgg","0");
				return condMap;
			}
			
			condMap.put("valueCond",condsMap.get(port).get("valueCond").toString());
			
			if("TPGP_TFP_T".equals(stockData.getC_DV_TYPE())){
				condMap.put("hqtzgg", condsMap.get(port).get("hqtzgg").toString());
			}else{
				condMap.put("hqtzgg", "0");
				
			}
			return condMap;
			
		}
		
		//两个都不为0
		if(andList.size() > 0 && orList.size() > 0){
				
			// With both kinds present, the record is adjusted if all AND rows hold or any OR row
			// holds.
			if(!isAnd && !isOr){
				condMap.put("valueCond",valueCond);
				condMap.put("hqtzgg","0");
				return condMap;
				
			}
			condMap.put("valueCond",condsMap.get(port).get("valueCond").toString());
			
			if("TPGP_TFP_T".equals(stockData.getC_DV_TYPE())){
				condMap.put("hqtzgg", condsMap.get(port).get("hqtzgg").toString());
			}else{
				condMap.put("hqtzgg", "0");
				
			}
			return condMap;
			
		}
		
		valueCond = condsMap.get(port).get("valueCond").toString();

		condMap.put("valueCond",valueCond);
		
		if("TPGP_TFP_T".equals(stockData.getC_DV_TYPE())){
			condMap.put("hqtzgg", condsMap.get(port).get("hqtzgg").toString());
		}else{
			condMap.put("hqtzgg", "0");
			
		}
		return condMap;
		
	}
	
	
	/**
	 * 构造估值行情实体
	 * @param stockData
	 * @param valueCond
	 * @param secCode
	 * @return
	 */
	private GzPrice buildValuePrEntity(SuspendedStock stockData,String valueCond,String secCode) {

		// Builds the valuation price entity: the investment class comes from the holding row for
		// this port, security and date, the price from the record's value price chosen by
		// valueCond, and the price factor from the security cache. The remaining fields are fixed
		// markers and the current user and time.
		PreparedStatement pstmt = null;

		ResultSet rs = null;

		Connection conn = null;

		// Only holding rows with C_DAI_CODE 'ZQTZ_CB' are read, and the first row returned decides
		// the investment class.
		String strSql = "SELECT C_DV_INVEST_CLS FROM T_D_AI_STOCK WHERE C_PORT_CODE = ? " + "AND C_SEC_CODE = ?"
				+ "AND D_STOCK = ? " + "AND C_DAI_CODE = 'ZQTZ_CB' ";
		
		SecBaseCache secCache = (SecBaseCache) CacheManager
				.getInstance().getCache(CacheGroup.SECBASE);
		
		// The security must be in the cache, because its price factor is read from it without a
		// check.
		SecBase secBase = secCache.getCacheByKey(secCode);
		
		GzPrice gzPrice = new GzPrice();

		try {
			conn = this.suspendedStockDao.loadNewConnection();
			pstmt = conn.prepareStatement(strSql);
			pstmt.setString(1, this.portCode);
			pstmt.setString(2, secCode);
			pstmt.setDate(3, DbFun.sqlDate(stockData.getD_MP()));
			rs = pstmt.executeQuery();

			if (rs.next()) {
				gzPrice.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
			} else {
				// Without a matching holding row the class defaults to IC_TD; after a SQL error it
				// stays unset and the error is only logged.
				gzPrice.setC_DV_INVEST_CLS("IC_TD");
			}

		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
		} finally {

			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			DbFun.releaseConnection(conn);
		}

		gzPrice.setC_PORT_CODE(this.portCode);

		gzPrice.setC_VAL_PR_CODE(secCode);

		gzPrice.setD_VAL_ACCT(stockData.getD_MP());

		gzPrice.setC_PR_TYPE("P");

		// A valueCond matching none of the three keys leaves N_VA_PRICE unset.
		if (valueCond.equals(VocabularyConsts.AJUST_DAY_MP)) {
			gzPrice.setN_VA_PRICE(stockData.getN_AJUST_VALUE_PRICE().toString());
		} else if (valueCond.equals(VocabularyConsts.RECENT_MP)) {
			gzPrice.setN_VA_PRICE(stockData.getN_RECENT_VALUE_PRICE().toString());
		} else if (valueCond.equals(VocabularyConsts.SUSPEND_MP)) {
			gzPrice.setN_VA_PRICE(stockData.getN_SUSPEND_VALUE_PRICE()
					.toString());
		}

		gzPrice.setC_RATE_Expr(" ");

		gzPrice.setC_SUSPENSION("AMAC行情");

		gzPrice.setC_DV_ISSUE_MODE("SS");

		gzPrice.setN_PRICE_FACTOR(secBase.getN_PRICE_FCR());

		gzPrice.setC_DATA_IDF("H");

		gzPrice.setOperator(context.getUserCode());

		gzPrice.setAuditState(1);

		gzPrice.setModifier(context.getUserCode());

		gzPrice.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));

		gzPrice.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
		
		gzPrice.setD_HQYRQ(stockData.getD_MP());

		return gzPrice;

	}
	
	
	/**
	 * 生成证券行情实体
	 * @param stockData
	 * @param valueCond
	 * @param secCode
	 * @return
	 */
	private SecMkt buildValueSkEntity(SuspendedStock stockData, String valueCond,String secCode){		

		SecMkt ecMkt = new SecMkt();
		
		ecMkt.setC_SEC_CODE(secCode);
		
		if(valueCond.equals(VocabularyConsts.AJUST_DAY_MP)){
			
			ecMkt.setN_PRICE_CLOSE(stockData.getN_AJUST_VALUE_PRICE().toString());
			
		}else if(valueCond.equals(VocabularyConsts.RECENT_MP)){
			
			ecMkt.setN_PRICE_CLOSE(stockData.getN_RECENT_VALUE_PRICE().toString());
			
		}else if(valueCond.equals(VocabularyConsts.SUSPEND_MP)){
			
			ecMkt.setN_PRICE_CLOSE(stockData.getN_SUSPEND_VALUE_PRICE().toString());
			
		}
		
		ecMkt.setD_MKT(YssFun.toSqlDate(stockData.getD_MP()).toString());
		
		ecMkt.setC_MKT_CLS("IN");
		
		ecMkt.setC_DV_PLAT("PLAT_BID");
		
		ecMkt.setC_HQZT_CODE("HQZT_AMAC");
		
		ecMkt.setC_MKT_TIME(DateUtil.getNow("HH:mm:ss"));
		
		ecMkt.setC_DATA_IDF("H");
		
		ecMkt.setD_PUB("1900-01-01");

		ecMkt.setOperator(context.getUserCode());
		
		ecMkt.setAuditState(1);
		
		ecMkt.setModifier(context.getUserCode());
		
		ecMkt.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
		
		ecMkt.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
	
		
		return ecMkt;
		
	}
	
	/**
	 * 删除构造数据
	 * @param portCode
	 * @param secCode
	 * @param date
	 * @return
	 * @throws Exception
	 */
	public int deletePrByDate(String portCode,String secCode, Date date)
			throws Exception {

		// Delegates to the DAO and returns its count of deleted rows.
		return this.suspendedStockDao.deletePrByDate(portCode, secCode, date);
		
	}
	
	/**
	 * 删除联接组合构造数据
	 * @param portCodes
	 * @param secCode
	 * @param date
	 * @return
	 * @throws Exception
	 */
	public int deletePrByDateList(String portCodes,String secCode, Date date)
			throws Exception {

			// Blank entries in the comma list are skipped, and the returned count sums the rows
			// deleted for every port.
			String[] ports = portCodes.split(",");
			
	        int count = 0;
			
			for(String portCode : ports){
			
				if(portCode != null && portCode.trim().length() > 0){

					count += this.suspendedStockDao.deletePrByDate(portCode, secCode, date);

				}
				
			}
			
			return count;		
	}
	
/**
 * Divides the index change by the suspension-day value, with 1 in place of a zero value: (3300 -
 * 3000) / 3000 = 0.1.
 */
private double getIndexRate(BigDecimal sub, BigDecimal suspendmp){
		
	suspendmp = suspendmp.equals(BigDecimal.ZERO)? BigDecimal.ONE : suspendmp;
		
		double rate = YssD.div(sub, suspendmp);
		
		return rate;
	}
	
	

}
