/*
 * Computes, for one portfolio and accrual date, the accrued income on each open swap trade's own
 * leg and counterparty leg, and writes the net figure into T_D_AC_TRADE_SWAP_YK.
 * beforeBusinessOper drives the flow: querysy loads the open trades and their floating-rate
 * formula rows, queryyk decides per trade whether the day's row must be (re)built, beforeinsert
 * totals both legs, and insert stores the result. Fixed legs accrue principal times rate over a
 * day basis. Floating legs go through querycs once per underlying, which chooses between barrier
 * interest, price-move return, dividend and bonus adjusted stock return, or a capped formula rate,
 * using closing prices from the security or index quote tables. Every query relies on the
 * inherited port and accDate fields and on the connection returned by getDbConn.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.MktCache;
import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.syhhbd.pojo.SyhhBd;
import com.brabelor.data.ac.syhhformula.pojo.SyhhFormula;
import com.brabelor.data.ac.syhhtrade.pojo.SyhhTrade;
import com.brabelor.data.ac.syhhyk.pojo.SyhhYk;
import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.SecBase;

import executlog.CommInfoType;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps no state of its own beyond what the superclass holds, so the port and accrual date given
 * at construction apply to every query and insert below.
 */
public class BeforeSygzOper  extends  AbBeforeBusinessOper {
	/**
	 * Hands port and accDate to the superclass; the methods here read them back as the fields port
	 * and accDate rather than through their parameters.
	 */
	public BeforeSygzOper(String port, Date accDate) {
		super(port, accDate);
		
	}

	/**
	 * Has an empty body, so no history is cleared here; an existing day row is replaced trade by
	 * trade through queryyk and delete instead.
	 */
	@Override
	public void deleteHistory(String port, Date accDate ,String dataType) throws SQLException {
		
	}




/**
 * Acts only for business type "ZCGZ_SYHH"; for any other type it returns without reading or
 * writing data. The list and map are filled by querysy and then read by createSyykTradeData, so
 * querysy must run first.
 */
@Override
	public void beforeBusinessOper(String port, Date accDate, String businessType) throws Exception {
		List<SyhhTrade> syhhEntity = new ArrayList<SyhhTrade>();
		HashMap<String ,List<SyhhFormula>> formulaMap =new HashMap<String ,List<SyhhFormula>>(); 
		try {
			if("ZCGZ_SYHH".equals(businessType)){
				querysy(syhhEntity ,formulaMap);
				// With no open trade for the portfolio on accDate there is nothing to build, so
				// generation is skipped.
				if(!syhhEntity.isEmpty()){
					createSyykTradeData(syhhEntity ,formulaMap);
				}
			}
		} catch (Exception e) {
			// Any failure is logged as an insert error and swallowed, so the caller is not told;
			// rows already written for earlier trades in the loop remain.
			logErroMsg(CommInfoType.INSERT_ERROR, "收益互换盈亏数据", null);
		}
		
	}
	/**
	 * Walks the loaded trades in query order and hands each one, with its own formula rows, to
	 * queryyk, which decides whether to regenerate that trade's row.
	 */
	private void createSyykTradeData(List<SyhhTrade> syhhEntity, HashMap<String ,List<SyhhFormula>> formulaEntity) throws Exception {
		SyhhYk syhhyk= new  SyhhYk();
		List<SyhhFormula> formulaData = new ArrayList<SyhhFormula>();
			for (SyhhTrade syhh : syhhEntity) {	
				// The formula map is keyed by trade C_IDEN and only holds trades that had formula
				// rows, so this can be null; querycs checks for null before using it.
				formulaData = formulaEntity.get(syhh.getC_IDEN());
				queryyk(syhh ,syhhyk ,formulaData);
			}
	}

	//插入盈亏
	private void beforeinsert(SyhhTrade syhh ,List<SyhhFormula> formulaData) throws Exception {
		// Builds one trade's figures: loads its underlyings, fixes the day basis of each leg, sums
		// floating-leg income per underlying, replaces a fixed leg's total with simple interest,
		// then inserts the own-minus-counterparty net.
		List<SyhhBd> syhhbdEntity= new ArrayList<SyhhBd>();
		
		double dqsy =0.0;
		// Counts accrual days inclusively; for example, if dateDiff returns 9 between a first
		// settlement on the 1st and an accDate on the 10th, jxts is 10.
		double jxts =YssFun.dateDiff(syhh.getD_SETT_FIRST(),accDate)+1;
		double flnts =0.0;//本方利率基准天数 如：360
		double dlnts=0.0;//对方利率基准天数 如：360
		Double bfsy=0.0; //本方收益
		Double dfsy=0.0; //对方收益
		
		double zbfsy = 0.0; //本方收益汇总
		
		double zdfsy = 0.0; //对方收益汇总
		
		// Actual number of days in accDate's year, used when a leg's day-count code is neither the
		// 360 nor the 365 constant.
		double nts =jnts();
		
		HashMap map =new HashMap();//本方和对方利率返回值
		//查询标的数据
		querybd(syhh ,syhhbdEntity);
		//获取本方利率基准天数
		if(syhh.getC_DV_RSD().equals(VocabularyConsts.JFTS_360)){
			flnts =360;
		}else if(syhh.getC_DV_RSD().equals(VocabularyConsts.JFTS_365)){
			flnts=365;
		}else{
			// Any other day-count code falls back to the actual year length, e.g. 366 when accDate
			// lies in a leap year.
			flnts =nts;
		}
		//获取对方利率基准天数
		if(syhh.getC_DV_RSD_I().equals(VocabularyConsts.JFTS_360)){
			dlnts =360;
		}else if(syhh.getC_DV_RSD_I().equals(VocabularyConsts.JFTS_365)){
			dlnts=365;
		}else{
			dlnts =nts;
		}
		
		// Underlyings are only consulted when at least one leg is floating; a trade with two fixed
		// legs never calls querycs.
		if((TradeMarksConsts.SYFS_FDSY.equals(syhh.getC_DV_RTA())||TradeMarksConsts.SYFS_FDSY.equals(syhh.getC_DV_RTA_I())) && syhhbdEntity != null && syhhbdEntity.size()>0){
			for (SyhhBd syhhbd: syhhbdEntity) {				
				//获取计算利息的基准天数(包括行情，分红送股。。 etc)+利息计算
		    	map =querycs(syhhbd ,syhh ,bfsy ,dfsy ,jxts ,flnts,dlnts,formulaData);
		    	// bfsy and dfsy are never reassigned in this method, so each querycs call starts
		    	// from 0.0 and only its own result is added. With several underlyings the totals
		    	// sum their contributions.
		    	zbfsy +=((double)map.get("bf"));
		    	zdfsy +=((double)map.get("df"));
			}
		}
		// A fixed own leg overwrites whatever the underlying loop produced, so its total is pure
		// simple interest on N_BJ_MONEY.
		if(syhh.getC_DV_RTA().equals(TradeMarksConsts.SYFS_GDLL)){
			if(flnts!=0){
			// N_RATE is a percentage; e.g. principal 1,000,000, rate 3.6, basis 360, jxts 10 gives
			// 1,000,000×0.036=36,000, /360=100, ×10=1,000.00. A zero basis leaves the total
			// unchanged.
			zbfsy =YssD.round((YssD.mul((YssD.div(YssD.mul(syhh.getN_BJ_MONEY().doubleValue(),(syhh.getN_RATE().doubleValue()/100)),flnts)), jxts)),2);
			}
		}
		
		// Same simple-interest rule for the counterparty leg, using N_RATE_I and the counterparty
		// day basis.
		if(syhh.getC_DV_RTA_I().equals(TradeMarksConsts.SYFS_GDLL)){
			if(dlnts!=0){
			zdfsy =YssD.round((YssD.mul((YssD.div(YssD.mul(syhh.getN_BJ_MONEY().doubleValue(),(syhh.getN_RATE_I().doubleValue()/100)),dlnts)), jxts)),2);
			}
		}
		
		// Net income is own leg minus counterparty leg, so a positive value means the own side
		// earned more.
		dqsy = zbfsy - zdfsy;
		
		dqsy = zbfsy - zdfsy;
		
		//本方收益方式是固定利率则不在数据库中增加本方收益数据
		if(TradeMarksConsts.SYFS_GDLL.equals(syhh.getC_DV_RTA())){
			// The net has already been taken, so a fixed own leg still counts in dqsy; only the
			// separate own-leg figure stored by insert becomes zero.
			zbfsy =0.0;
		}
		// Inserts once per trade, even when both totals are zero.
		insert(syhh ,jxts ,dqsy ,zbfsy);
	}
	//获取当前年份的天数
	private double jnts(){
		  // getActualMaximum on DAY_OF_YEAR yields 366 in a leap year and 365 otherwise.
		  Calendar cal=Calendar.getInstance();
		  cal.setTime(accDate);
		  int day =cal.get(Calendar.DAY_OF_MONTH);
		  int month=cal.get(Calendar.MONTH);
		  int year=cal.get(Calendar.YEAR);
		  cal.set(year , month , day);
		  int maxDay=cal.getActualMaximum(Calendar.DAY_OF_YEAR);
		  return maxDay;
	}
	//收益
	private HashMap querycs(SyhhBd syhhbd ,SyhhTrade syhh ,Double bfsy ,Double dfsy ,double jxts ,double flnts ,double dlnts, List<SyhhFormula> formulaData) throws Exception {
		// Returns a map with keys "bf" and "df" holding one underlying's contribution to each leg.
		// An underlying whose direction does not match a floating leg falls through unchanged and
		// returns the 0.0 inputs.
		HashMap map=new HashMap();
		double cjqyrhq =0.00;//成交前前一日行情  
		double gzhq =0.00;//估值日行情 
		double jrsy =0.0 ;//单日收益
		double fdlv=0.0;//非固定利率
		double gmhq =0;//到期日行情  
		double qxrhq =0;//期限日行情 
		double tempdata =0;//用于辅助利率公式计算的中间变量
        boolean barrMechan =false; //障碍判断
        String holidayCode =null;//行情节假日处理
        boolean sfZs =false;
		// An underlying counts only for the leg its direction points to: BF direction with a
		// floating own leg, or DF direction with a floating counterparty leg.
		if((TradeMarksConsts.SYFS_FDSY.equals(syhh.getC_DV_RTA())&& TradeMarksConsts.BDFX_BF.equals(syhhbd.getC_DV_BD_WAYS()))
				||(TradeMarksConsts.SYFS_FDSY.equals(syhh.getC_DV_RTA_I())&& TradeMarksConsts.BDFX_DF.equals(syhhbd.getC_DV_BD_WAYS()))){
			 //取成交日前一工作日行情        
			 if(syhhbd.getC_MKT_CODE()!=null && !StringUtil.IsNullOrEmpty(syhhbd.getC_MKT_CODE().trim())){
				 // The market's holiday calendar is preferred when the underlying names a market.
				 MktCache mktCache=(MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT) ;	
				 Mkt mkt = mktCache.getCacheByKey(syhhbd.getC_MKT_CODE());
				 holidayCode = mkt.getC_HDAY_CODE();
			 }
			 // Without a market calendar, the portfolio's holiday calendar is used instead.
			 if(StringUtil.IsNullOrEmpty(holidayCode)){
				 PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				 Port portTemp = portCache.getCacheByKey(port);
				 holidayCode=portTemp.getC_HDAY_CODE();
			 }
			 // Base price date is the working day just before the trade date under the chosen
			 // calendar.
			 Date beforeDate=HolidaysAide.getTargetDateOnHoliday(syhh.getD_TRADE(),holidayCode,-1,"DATETYPE_WORK");
			 // querycjqhq returns 1.0 when no quote exists on that date, which keeps the later
			 // division by cjqyrhq away from zero.
			 cjqyrhq =querycjqhq(syhhbd ,beforeDate);
			 // Decides whether later price lookups read the index table or the security table.
			 sfZs=getZsVar(syhhbd.getC_SEC_CODE_TAG());	
			 //行情日期是节假日时取之前最近的行情日期
	         Date hqDate=accDate;
	         // A holiday accrual date is moved back to the latest quoted date on or before it; if
	         // none exists the date becomes null and querygzrqhq then returns 1.0.
	         if(HolidaysAide.isHoliday(hqDate, holidayCode)){
		         hqDate=getLastHqDate(syhhbd.getC_SEC_CODE_TAG(), sfZs,hqDate);	           
	          }
			 //估值日行情
	         gzhq =querygzrqhq(syhhbd.getC_SEC_CODE_TAG(),sfZs,hqDate);
	         //行情日期是节假日时取之前最近的行情日期
	         hqDate=syhh.getD_SETT_FIRST();
	         if(HolidaysAide.isHoliday(hqDate, holidayCode)){
		         hqDate=getLastHqDate(syhhbd.getC_SEC_CODE_TAG(), sfZs,hqDate);	           
	          }
			 //初始期限行情
			 qxrhq =querygzrqhq(syhhbd.getC_SEC_CODE_TAG(),sfZs,hqDate);

	         //行情日期是节假日时取之前最近的行情日期
	         hqDate=syhh.getD_SETT_DUE();
	        if(HolidaysAide.isHoliday(hqDate, holidayCode)){
		     hqDate=getLastHqDate(syhhbd.getC_SEC_CODE_TAG(), sfZs,hqDate);	           
	         } 
		     //到期日行情
		    gmhq =querygzrqhq(syhhbd.getC_SEC_CODE_TAG(),sfZs,hqDate);

			 //若估值日行情高于期限日行情*（1+上限比例）或者低于期限日行情*（1+下限比例），则触发障碍
		     	if(gzhq >YssD.mul(qxrhq, YssD.add(1.0, syhhbd.getN_UPPER_LIMIT_RATIO().doubleValue())) || gzhq < YssD.mul(qxrhq, YssD.add(1.0, syhhbd.getN_LOWER_LIMIT_RATIO().doubleValue())) ){
		     		barrMechan = true;//触发障碍
		     	}
            //触发障碍时
            if(barrMechan){
				//按标的利率计算收益
				if(TradeMarksConsts.BDFX_BF.equals(syhhbd.getC_DV_BD_WAYS()) ){
					if(flnts!=0){
					// Barrier income uses N_INTEREST_RATE as a plain fraction, not divided by 100;
					// e.g. principal 1,000,000, rate 0.05, basis 365, jxts 73 gives 50,000/365×73
					// = 10,000.00.
					bfsy =YssD.round((YssD.mul((YssD.div(YssD.mul(syhh.getN_BJ_MONEY().doubleValue(),syhhbd.getN_INTEREST_RATE().doubleValue()),flnts)), jxts)),2);
					}
				}else if(TradeMarksConsts.BDFX_DF.equals(syhhbd.getC_DV_BD_WAYS()) ){
					if(dlnts!=0){
					dfsy =YssD.round((YssD.mul((YssD.div(YssD.mul(syhh.getN_BJ_MONEY().doubleValue(),syhhbd.getN_INTEREST_RATE().doubleValue()),dlnts)), jxts)),2);
					}
				}	
			}
			
            // Without a barrier hit, the leg's floating algorithm decides the income: price-move
            // return or formula rate.
            if(!barrMechan){
		//1单日收益浮动
		if((TradeMarksConsts.SYSF_SPJ.equals(syhh.getC_FLOAT_ALGO_BF())&& TradeMarksConsts.BDFX_BF.equals(syhhbd.getC_DV_BD_WAYS()))
				||(TradeMarksConsts.SYSF_SPJ.equals(syhh.getC_FLOAT_ALGO_DF())&& TradeMarksConsts.BDFX_DF.equals(syhhbd.getC_DV_BD_WAYS()))){		
			if(TradeMarksConsts.BDLX_ZS.equals(syhhbd.getC_DV_BD_TYPE())){
				// Index return scales principal by price ratio; e.g. principal 1,000,000, today
				// 3,300, base 3,000 gives 1,100,000.00 − 1,000,000 = 100,000.
				jrsy = YssD.sub(YssD.round((YssD.div((YssD.mul(syhh.getN_BJ_MONEY().doubleValue(), gzhq)), cjqyrhq)), 2),syhh.getN_BJ_MONEY().doubleValue()); 
			}	
			if(TradeMarksConsts.BDLX_QH.equals(syhhbd.getC_DV_BD_TYPE())){
				SecBase secBase=ActUtil.getSecBase(syhhbd.getC_SEC_CODE_TAG());
				// Contract multiplier is read from the security's N_FV_ISSUE.
				double contractMultipler=Double.valueOf(secBase.getN_FV_ISSUE()); //合约乘数
				// Futures income is quantity × multiplier × price change; e.g. 2 contracts,
				// multiplier 300, price 4,050 against base 4,000 gives 30,000.00.
				jrsy =YssD.round(YssD.mul(syhhbd.getN_TD_AMOUNT().doubleValue(),YssD.mul(contractMultipler,(YssD.sub(gzhq,cjqyrhq)))),2);
			}
			//本方
			if(TradeMarksConsts.BDFX_BF.equals(syhhbd.getC_DV_BD_WAYS())){
				bfsy=jrsy;
			}else{
				dfsy=jrsy;
			}
			//若标的类型是股票则查询权益表中是否有分红送股计算收益
			if(TradeMarksConsts.BDLX_GP.equals(syhhbd.getC_DV_BD_TYPE())){			
			 // For stock underlyings jrsy stays 0 above, and queryqy supplies the return after
			 // dividend and bonus adjustments, overriding the value just assigned.
			 map =queryqy(syhhbd ,map ,syhh ,gzhq ,cjqyrhq);
			  if(TradeMarksConsts.BDFX_BF.equals(syhhbd.getC_DV_BD_WAYS())){
				  // queryqy fills both keys but only the key for this underlying's direction is
				  // taken; the other leg keeps its earlier value.
				  bfsy=(double)map.get("bf");
				 }else{
					  dfsy=(double)map.get("df");
				 }
			}
		}
		//2非固定利率公式（用自己定义的公式来算）
		
		//🍥非固定利率公式--------------------------------------------------------开始------------------------------------------------------------------------
		if((TradeMarksConsts.SYSF_FDLLGS.equals(syhh.getC_FLOAT_ALGO_BF())&& TradeMarksConsts.BDFX_BF.equals(syhhbd.getC_DV_BD_WAYS()))
				||(TradeMarksConsts.SYSF_FDLLGS.equals(syhh.getC_FLOAT_ALGO_DF())&& TradeMarksConsts.BDFX_DF.equals(syhhbd.getC_DV_BD_WAYS()))){
			/**
			 * Y:────────── N_LIMIT_RATIO  固定利率
			 *               │             
             *               │            
             *               │  
             *               │              
 			 *───────────────────────── <S1:取得的自变量>
			 *            Zs1-1  Zs1
			 *
			 *  Y取最大值N_LIMIT_RATIO
			 */
			  if(formulaData !=null&& formulaData.size()>0){
				      // Each formula row whose C_FX matches the underlying's direction recomputes
				      // the leg, so when several rows match the last one in the list wins.
				      for(SyhhFormula formula : formulaData){
					      // Rate grows with the move from start to maturity price past the agreed
					      // ratio; e.g. auxiliary 0.5, agreed 1.0, start 100, maturity 120 gives
					      // 0.5×(120−100)/100 = 0.1. A maturity price below start×agreed yields a
					      // negative value, floored to 0 next.
					      tempdata=YssD.div(YssD.mul(formula.getN_AUXILIARY_RATE().doubleValue(), YssD.sub(gmhq, YssD.mul(qxrhq, formula.getN_AGREED_RATIO().doubleValue()))), qxrhq);
						  tempdata=tempdata>0.0?tempdata:0.0;
						  // Caps the rate at N_LIMIT_RATIO: with 0.1 from above and a limit of
						  // 0.08 the rate is 0.08; with 0.05 it stays 0.05.
						  fdlv=YssD.sub(formula.getN_LIMIT_RATIO().doubleValue(),tempdata)>0.0?tempdata:formula.getN_LIMIT_RATIO().doubleValue();
						  if(TradeMarksConsts.BDFX_BF.equals(syhhbd.getC_DV_BD_WAYS())&& "BF".equals(formula.getC_FX())){
							  if(flnts!=0){
								  
								  // Same simple-interest shape as the fixed leg, but fdlv is used
								  // as a fraction, not a percentage.
								  bfsy =YssD.round((YssD.mul((YssD.div((YssD.mul(syhh.getN_BJ_MONEY().doubleValue(),fdlv)),flnts)), jxts)),2);
							  }
						  }else if(TradeMarksConsts.BDFX_DF.equals(syhhbd.getC_DV_BD_WAYS())&& "DF".equals(formula.getC_FX())){
							  if(dlnts!=0){				
								  dfsy =YssD.round((YssD.mul((YssD.div(YssD.mul(syhh.getN_BJ_MONEY().doubleValue(),fdlv),dlnts)), jxts)),2);
							 }
						  }
					
				}
			    	  
			  }
			    
		}
		//🍥非固定利率公式--------------------------------------------------------结束------------------------------------------------------------------------
	   }
	 }	
		// Clearing matters because map may be the one returned by queryqy; only the final bf and
		// df values go back to beforeinsert.
		map.clear();
			map.put("bf" ,bfsy);
			map.put("df" ,dfsy);
		return map;
	}
	//查询计算收益的数据
	public String querysy(List<SyhhTrade> syhhEntity, HashMap<String ,List<SyhhFormula>> formulaEntity) throws Exception{
		
		//初始化基础变量值
		StringBuffer buf = new StringBuffer();
    	// Fills the caller's list with the portfolio's open trades and its map with their formula
    	// rows; the return value is always null, so results only arrive through the two arguments.
    	PreparedStatement pst = null;
    	ResultSet rs = null; 
    	SyhhTrade syhh=null;
		try {
	               buf.append(" select a.C_IDEN,a.C_SEC_CODE,a.C_TD_NO,a.d_TRADE,a.D_SETT_FIRST, ");
                   buf.append(" a.N_TD_MONEY,a.C_DV_RSD,a.c_DV_RSD_I,a.n_RATE,a.n_RATE_I,a.C_DV_RTA,a.C_DV_RTA_I,a.N_BJ_MONEY, ");
                   // When a linked maturity row exists, its due date replaces the trade's own due
                   // date.
                   buf.append(" NVL(b.D_SETT_DUE,a.D_SETT_DUE) as D_SETT_DUE ");
                   buf.append("  ,C_FLOAT_ALGO_BF, C_FLOAT_ALGO_DF ");
                   buf.append(" from T_D_AC_TRADE_SWAP_SY A ");
                   // Maturity rows of type 'SYHH_DQ' point back to the trade through c_iden_sub.
                   buf.append(" LEFT join (select d_sett_fact,c_iden_sub, D_SETT_DUE from T_D_AC_TRADE_SWAP_SY where C_DT_CODE = 'SYHH_DQ' ) b ");
                   buf.append(" on b.c_iden_sub = a.c_iden ");
                   buf.append(" where A.D_SETT_FIRST <= ? ");
                   // A trade is open when it has settled on or before accDate and its effective
                   // due date is after accDate, so nothing is accrued on the due date itself.
                   buf.append(" AND ((B.D_SETT_DUE IS NULL AND A.D_SETT_DUE > ?) or B.D_SETT_DUE > ?) ");
        	       buf.append(" AND A.C_PORT_CODE = ? ");
        	       // Only 'SYHH_SQ' rows are treated as trades.
        	       buf.append(" AND A.C_DT_CODE = 'SYHH_SQ' ");
           
        	   pst= getDbConn().prepareStatement(buf.toString());
        	   pst.setDate(1, DbFun.sqlDate(accDate));
        	   pst.setDate(2 ,DbFun.sqlDate(accDate));
        	   pst.setDate(3 ,DbFun.sqlDate(accDate));
        	   pst.setString(4, port);
        	   rs=pst.executeQuery();
        	   while (rs.next()) {
        		   syhh= new SyhhTrade();
        		syhh.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
        		syhh.setC_TD_NO(rs.getString("C_TD_NO"));
        		syhh.setD_TRADE(rs.getDate("d_TRADE"));
        		syhh.setD_SETT_FIRST(rs.getDate("D_SETT_FIRST"));
        		syhh.setN_TD_MONEY(rs.getBigDecimal("N_TD_MONEY"));
        		syhh.setC_DV_RSD(rs.getString("C_DV_RSD"));
        		syhh.setC_DV_RSD_I(rs.getString("c_DV_RSD_I"));
        		syhh.setN_RATE(rs.getBigDecimal("n_RATE"));
        		syhh.setN_RATE_I(rs.getBigDecimal("n_RATE_I"));
        		syhh.setC_DV_RTA(rs.getString("C_DV_RTA"));
        		syhh.setC_DV_RTA_I(rs.getString("C_DV_RTA_I"));
        		syhh.setN_BJ_MONEY(rs.getBigDecimal("N_BJ_MONEY"));
        		syhh.setC_IDEN(rs.getString("C_IDEN"));
        		syhh.setC_FLOAT_ALGO_BF(rs.getString("C_FLOAT_ALGO_BF"));
        		syhh.setC_FLOAT_ALGO_DF(rs.getString("C_FLOAT_ALGO_DF"));
        		syhh.setD_SETT_DUE(rs.getDate("D_SETT_DUE"));
        		syhhEntity.add(syhh);
				}
        	   // Formula rows are fetched only after all trades are read, in one pass keyed by
        	   // trade id.
        	   if(syhhEntity != null && syhhEntity.size() >0){
        		   formulaEntity.putAll(getFormulaDate(syhhEntity));
        	   }         	   
        	   return null;
		} catch (Exception ex) {
			logger.log("核算收益互换估值前置处理：查询收益互换业务的数据失败", ex);
			throw ex;
		} finally {
			   DBUtils.cleanUp(rs,pst);
	           StringUtil.clearStringBuffer(buf);
		}	
	}
		
	/**
	 * Returns formula rows grouped by C_IDEN_RELA, which equals the trade's C_IDEN; trades with no
	 * rows get no key.
	 */
	public HashMap<String ,List<SyhhFormula>> getFormulaDate(List<SyhhTrade> syhhEntity) throws Exception{
		StringBuffer buf = new StringBuffer();
	    PreparedStatement pst = null;
	    ResultSet rs = null; 
	    SyhhFormula formulaData=null;
	    HashMap<String ,List<SyhhFormula>> formulaListMap =new   HashMap<String ,List<SyhhFormula>>();
	    
		try {
			  buf.append("  SELECT C_IDEN_RELA, ");
              buf.append("  N_AGREED_RATIO, ");
              buf.append("  N_BASELINE_RATIO, ");
              buf.append("  N_LIMIT_RATIO, ");
              buf.append("  N_AUXILIARY_RATE, ");
              buf.append("  C_FX ");
              buf.append("  FROM T_D_AC_TRADE_SWAP_FORMULA  ");
              buf.append("  WHERE C_IDEN_RELA = ? ");
	          
	          
	        // One prepared statement is re-executed per trade with a new parameter.
	        pst= getDbConn().prepareStatement(buf.toString());
	        for (SyhhTrade syhh : syhhEntity) {
				// Only trades where either leg uses "SYSF_FDLLGS" are queried.
				if("SYSF_FDLLGS".equals(syhh.getC_FLOAT_ALGO_BF())  ||"SYSF_FDLLGS".equals(syhh.getC_FLOAT_ALGO_DF())){
					pst.setString(1, syhh.getC_IDEN());
					rs =pst.executeQuery();
					while (rs.next()) {           
						formulaData = new SyhhFormula();  
			            formulaData.setC_IDEN_RELA(rs.getString("C_IDEN_RELA"));
			            formulaData.setC_FX(rs.getString("C_FX"));
			            formulaData.setN_AGREED_RATIO(rs.getBigDecimal("N_AGREED_RATIO"));
			            formulaData.setN_BASELINE_RATIO(rs.getBigDecimal("N_BASELINE_RATIO"));
			            formulaData.setN_LIMIT_RATIO(rs.getBigDecimal("N_LIMIT_RATIO"));
			            formulaData.setN_AUXILIARY_RATE(rs.getBigDecimal("N_AUXILIARY_RATE"));
			            // Appends to an existing list or starts a new one, so each key holds all
			            // rows for that trade.
			            if(formulaListMap.containsKey(rs.getString("C_IDEN_RELA"))){
			            	 List<SyhhFormula> formulaList =formulaListMap.get(rs.getString("C_IDEN_RELA"));
					         formulaList.add(formulaData);
			            }else{
			            	  List<SyhhFormula> formulaList= new  ArrayList<SyhhFormula>();
			            	  formulaList.add(formulaData);
			            	formulaListMap.put(rs.getString("C_IDEN_RELA"), formulaList);
			           }    
				    }
					// Each trade's result set is closed before the next execution; the finally
					// block then covers the last one or one left open by an error.
					DbFun.closeResultSetFinal(rs);
				}
	      	}
			return formulaListMap;
		} catch (Exception ex) {
			logger.log("核算收益互换估值前置处理：查询收益互换业务中的浮动利率公式设置失败", ex);
			throw ex;
		} finally {
			   DBUtils.cleanUp(rs,pst);
	           StringUtil.clearStringBuffer(buf);
		}	
	}
	
	//2.查询当日的盈亏数据是否存在
	private String queryyk(SyhhTrade syhh, SyhhYk syhhyk ,List<SyhhFormula> formulaData) throws Exception {
		//初始化StringBuffer
		StringBuffer buf = new StringBuffer();	
	    // Regenerates a trade's row only when safe to: a row flagged 'S' for this port, trade and
	    // accDate is deleted and rebuilt, any row with another flag is left untouched, and no row
	    // means build fresh.
	    PreparedStatement pst = null;
	    ResultSet rs = null; 
	    try {
		              buf.append(" select C_DATA_IDF from T_D_AC_TRADE_SWAP_YK A ");
					  buf.append(" where A.C_PORT_CODE = ? ");
					  buf.append(" AND A.C_SEC_CODE = ? ");
					  buf.append(" AND A.C_TD_NO = ? ");
					  buf.append(" AND A.D_INTEREST = ? ");
					  // rownum=1 (Oracle) limits the check to one row, as only its flag is needed.
					  buf.append(" AND rownum=1 ");
				
					  pst= getDbConn().prepareStatement(buf.toString());
					  pst.setString(1, port); 
					  pst.setString(2, syhh.getC_SEC_CODE());
					  pst.setString(3, syhh.getC_TD_NO());
					  pst.setDate(4, DbFun.sqlDate(accDate));
					  rs = pst.executeQuery();
		              if(rs.next()){
		            	  // 'S' is the flag insert writes, so only rows produced by this process
		            	  // are overwritten.
		            	  if(rs.getString("C_DATA_IDF").equals("S")){
			            	  delete(syhh);
			            	  beforeinsert(syhh,formulaData);
			            }
		              }else{
			        		beforeinsert(syhh,formulaData);
			        	}
		            
		} catch (Exception ex) {
			logger.log("核算收益互换估值前置处理：根据收益互换数据更新库存数据失败", ex);
			throw  ex;
		}finally{
			DBUtils.cleanUp(rs,pst);
			StringUtil.clearStringBuffer(buf);
		}
		return null;
	}

//3.插入盈亏
	private void insert(SyhhTrade syhh, double jxts, double dqsy, double zbfsy) throws Exception {
		
		 // Writes one row by column position, so the values must stay in the table's column order.
		 StringBuffer buf = new StringBuffer();
	     PreparedStatement pst = null;
	    try {
	  	      buf.append(" Insert into  T_D_AC_TRADE_SWAP_YK ");
  		      // The sequence supplies the key; the literal 'S' marks the row as rebuildable by
  		      // queryyk and delete.
  		      buf.append(" values(SEQU_D_AC_TRADE_SWAP_YK.NEXTVAL,?,?,?,?,?,?,'S','',?,'',1,?,?,?,?,?) ");
  		      pst =getDbConn().prepareStatement(buf.toString());
  		      pst.setString(1 ,port);
  		      pst.setString(2 ,syhh.getC_SEC_CODE());
  		      pst.setString(3 ,syhh.getC_TD_NO());
  		      pst.setDate(4, DbFun.sqlDate(accDate));
  		      // dqsy is the net own-minus-counterparty income; jxts is the inclusive accrual day
  		      // count.
  		      pst.setDouble(5 ,dqsy);
  		      pst.setDouble(6, jxts);
  		      pst.setDate(7, DbFun.sqlDate(accDate));
		      // The same user code and timestamp fill two parameter pairs each.
		      pst.setString(8, YssContextFactory.getInstance().getAppContext(UcoActivator.class).getUserCode());
	          pst.setString(9, YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
	          pst.setString(10, YssContextFactory.getInstance().getAppContext(UcoActivator.class).getUserCode());
	          pst.setString(11, YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
	          // Stored own-leg total, already zeroed by beforeinsert when the own leg is fixed.
	          pst.setDouble(12 ,zbfsy);
  		      pst.executeUpdate();
  	} catch (Exception ex) {
			logger.log("核算收益互换估值前置处理：收益互换盈亏数据插入失败", ex);
			throw  ex;
		}finally{
			//释放资源
			DBUtils.cleanUp(pst);
			StringUtil.clearStringBuffer(buf);
		}
		
	}
	
    // 4.查询标的数据
	private String querybd(SyhhTrade syhh, List<SyhhBd> syhhbdEntity) throws Exception{
		  //初始化
		  StringBuffer buf = new StringBuffer();
	      // Appends every underlying of the trade to the caller's list, matched by security code,
	      // trade number and trade id; returns null.
	      PreparedStatement pst = null;
	      ResultSet rs = null; 
	      SyhhBd syhhbd=null;
		try {
		          buf.append(" select a.C_SEC_CODE,a.C_TD_NO, a.C_SEC_CODE_TAG,a.C_DV_BD_WAYS,C_DV_BD_TYPE,N_TD_AMOUNT  ");
		          buf.append(" ,N_UPPER_LIMIT_RATIO, N_LOWER_LIMIT_RATIO, N_INTEREST_RATE, C_MKT_CODE");
				  buf.append(" from T_D_AC_TRADE_SWAP_BD A ");
				  buf.append(" where A.C_SEC_CODE = ? ");
				  buf.append(" AND A.C_TD_NO = ? ");
				  buf.append(" AND A.C_IDEN_RELA = ? ");
			  
				  pst =getDbConn().prepareStatement(buf.toString());
				  pst.setString(1, syhh.getC_SEC_CODE());
				  pst.setString(2 ,syhh.getC_TD_NO());
				  pst.setString(3 ,syhh.getC_IDEN());
				  rs =pst.executeQuery();      
	             while (rs.next()) {           
	            	syhhbd = new SyhhBd();        
		        	syhhbd.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
		        	syhhbd.setC_TD_NO(rs.getString("C_TD_NO"));
		        	syhhbd.setC_SEC_CODE_TAG(rs.getString("C_SEC_CODE_TAG"));
		        	syhhbd.setC_DV_BD_WAYS(rs.getString("C_DV_BD_WAYS"));
		        	syhhbd.setC_DV_BD_TYPE(rs.getString("C_DV_BD_TYPE"));
		        	syhhbd.setN_TD_AMOUNT(rs.getBigDecimal("N_TD_AMOUNT"));
		        	syhhbd.setN_UPPER_LIMIT_RATIO(rs.getBigDecimal("N_UPPER_LIMIT_RATIO"));
		        	syhhbd.setN_LOWER_LIMIT_RATIO(rs.getBigDecimal("N_LOWER_LIMIT_RATIO"));
		        	syhhbd.setN_INTEREST_RATE(rs.getBigDecimal("N_INTEREST_RATE"));
		        	syhhbd.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
		        	syhhbdEntity.add(syhhbd);                 
	    }
		} catch (Exception ex) {
			logger.log("核算收益互换估值前置处理：收益互换标的数据查询失败", ex);
			throw  ex;
		}finally{
			//释放资源
			DBUtils.cleanUp(rs,pst);
			StringUtil.clearStringBuffer(buf);
		}
		return null;
	}

	//查询指定日期行情，无行情时返回1
	private double querygzrqhq(String secCode, boolean sfZs, Date hqrq) throws Exception {
		 //初始化
		 StringBuffer buf = new StringBuffer();
	     PreparedStatement pst = null;
	     ResultSet rs = null;  
	     // Defaults to 1.0 so a missing date or missing quote never yields a zero divisor in the
	     // return and formula calculations.
	     double gzrqhq=1.00;	     
	     if (hqrq==null) {
			return gzrqhq;
		}
		try {
	         	// sfZs picks the index quote table over the security quote table; both filters are
	         	// otherwise the same.
	         	if(!sfZs){
	         		buf.append(" SELECT  N_PRICE_CLOSE FROM T_D_MP_SEC_MKT A ");
		            buf.append(" WHERE A.C_SEC_CODE = ? ");
		            buf.append(" AND A.D_MKT = ? ");
		            buf.append(" AND A.N_CHECK_STATE = 1 ");
		            buf.append(" AND A.C_DV_PLAT = 'PLAT_BID' ");
	         	}else{                   
	                buf.append(" SELECT N_PRICE_CLOSE FROM T_D_MP_INDEX A ");
	                buf.append(" WHERE A.C_SEC_CODE = ? ");
	                buf.append(" AND A.D_MKT = ? ");
	                buf.append(" AND A.N_CHECK_STATE = 1 ");
	                buf.append(" AND A.C_DV_PLAT = 'PLAT_BID' ");
		        }
	         	pst =getDbConn().prepareStatement(buf.toString());
			  	pst.setString(1, secCode);
			  	pst.setDate(2, DbFun.sqlDate(hqrq));		  
			  	rs =pst.executeQuery();
			  	if(rs.next()){
					gzrqhq =rs.getDouble("N_PRICE_CLOSE");
				}			
		} catch (Exception ex) {
			logger.log("核算收益互换估值前置处理：查询指定日期行情信息失败", ex);
			throw  ex;
		}finally{
			//释放资源
			DBUtils.cleanUp(rs,pst);
			StringUtil.clearStringBuffer(buf);
		}		
		return gzrqhq;
	}

	//5.前一工作日行情
	private double querycjqhq(SyhhBd syhhbd, Date exDate) throws Exception {
		 //初始化
		 StringBuffer buf = new StringBuffer();
	     PreparedStatement pst = null;
	     ResultSet rs = null; 
	     // Reads the base price for the day before the trade, checking the security and index
	     // quote tables together; defaults to 1.0 when neither has a row.
	     double cjrqhq=1.00;
		try {
        buf.append(" select N_PRICE_CLOSE from T_D_MP_SEC_MKT A ");
        buf.append(" where A.C_SEC_CODE = ? ");
        buf.append(" AND A.D_MKT = ? ");
        buf.append(" AND A.N_CHECK_STATE = 1 ");
        buf.append(" AND A.C_DV_PLAT = 'PLAT_BID' ");
        // union also removes duplicate prices; when both tables hold different prices the first
        // row returned is used.
        buf.append(" union ");
		buf.append(" select N_PRICE_CLOSE from T_D_MP_INDEX A ");
		buf.append(" where A.C_SEC_CODE = ? ");
		buf.append(" AND A.D_MKT = ? ");
		buf.append(" AND A.N_CHECK_STATE = 1 ");
	    buf.append(" AND A.C_DV_PLAT = 'PLAT_BID' ");
		
	    
	    pst =getDbConn().prepareStatement(buf.toString());
		pst.setString(1 ,syhhbd.getC_SEC_CODE_TAG());
		pst.setDate(2 ,DbFun.sqlDate(exDate));
		pst.setString(3 ,syhhbd.getC_SEC_CODE_TAG());
		pst.setDate(4 ,DbFun.sqlDate(exDate));
		rs= pst.executeQuery();
		
		if(rs.next()){
			cjrqhq=rs.getDouble("N_PRICE_CLOSE");
		}
		} catch (Exception ex) {
			logger.log("核算收益互换估值前置处理：查询成交日前一工作日行情信息失败", ex);
			throw  ex;
		}finally{
			//释放资源
			DBUtils.cleanUp(rs,pst);
			StringUtil.clearStringBuffer(buf);
		}
		return cjrqhq;
	}
	
	//7.MP_SEC_EQU(分红--送股)计算本方和对方的收益
	private  HashMap queryqy(SyhhBd syhhbd, HashMap map, SyhhTrade syhh, double gzhq, double cjqyrhq ) throws Exception {
		 //初始化
		 StringBuffer buf = new StringBuffer();
	     // Rebuilds a stock underlying's return from base price to today's price, adjusting
	     // today's price for each dividend and bonus event with an ex-date from the trade date
	     // through accDate inclusive.
	     PreparedStatement pst = null;
	     ResultSet rs = null; 
	     double bs=1.00;
	     Double bfsy =0.0;
	     Double  dfsy= 0.0;
		try {		
	               buf.append(" SELECT * FROM T_D_MP_SEC_EQU A ");
	               buf.append(" WHERE A.C_SEC_CODE = ? ");
	               buf.append(" AND A.D_EXR >= ? ");
			       buf.append(" AND A.D_EXR <= ? ");	
	               buf.append(" AND A.N_CHECK_STATE = 1 ");
	               buf.append(" AND A.C_DS_CODE IN ('DJPX_FHPX','ZQSP_SG') ");
	               // Events are applied in ex-date order, which matters because bonus events
	               // rescale a price that dividends have already raised.
	               buf.append(" ORDER BY A.D_EXR ");
	               
	               pst =getDbConn().prepareStatement(buf.toString());
	               pst.setString(1 ,syhhbd.getC_SEC_CODE_TAG());
	               pst.setDate(2 , DbFun.sqlDate(syhh.getD_TRADE()));
	               pst.setDate(3 , DbFun.sqlDate(accDate));
	               rs=pst.executeQuery();        
	           while (rs.next()) {
        	   if(rs.getString("C_DS_CODE").equals("DJPX_FHPX")){//分红+
        		   // A dividend adds N_EQU_RATIO_PT to the valuation price.
        		   gzhq+=rs.getBigDecimal("N_EQU_RATIO_PT").doubleValue();
               }else{
            	   // A bonus event divides the price by (1+ratio) and raises the quantity factor
            	   // bs by the same factor.
            	   gzhq=gzhq/(1+rs.getBigDecimal("N_EQU_RATIO_PT").doubleValue());
                   bs*=(1+rs.getBigDecimal("N_EQU_RATIO_PT").doubleValue());
               }		
	      }
	     if(syhhbd.getC_DV_BD_WAYS().equals(TradeMarksConsts.BDFX_BF)){
	    	// Result is not rounded; e.g. 1,000 shares, base 10, today 11 with one dividend of 0.5
	    	// gives 1,000×(11.5−10)×1 = 1,500; with one bonus of 0.2 instead it gives
	    	// 1,000×(9.1667−10)×1.2 ≈ −1,000.
	    	bfsy= syhhbd.getN_TD_AMOUNT().doubleValue() * (gzhq-cjqyrhq) *bs;
		  }else{
		    dfsy= syhhbd.getN_TD_AMOUNT().doubleValue() * (gzhq-cjqyrhq) *bs;
		  }     
	      // Both keys are written, with 0.0 for the leg this underlying does not belong to.
	      map.put("bf",bfsy);
	      map.put("df",dfsy);
	     return map;
		} catch (Exception ex) {
			logger.log("核算收益互换估值前置处理：查询权益信息失败", ex);
			throw  ex;
		}finally{
			//释放资源
			DBUtils.cleanUp(rs,pst);
			StringUtil.clearStringBuffer(buf);
		}
	}
	
	/**
	 * Removes only the 'S' rows for this port, trade and accDate, so rows with other flags survive
	 * a rerun.
	 */
	private void delete(SyhhTrade syhh) throws SQLException {
		PreparedStatement pst = null;
		  try {
				  String deleteSql= " DELETE FROM T_D_AC_TRADE_SWAP_YK A " +
						  " WHERE A.C_PORT_CODE = ? " +
						  " AND A.C_SEC_CODE = ? " +
						  " AND A.C_TD_NO = ? " +
						  " AND A.D_INTEREST = ? " +
						  " AND C_DATA_IDF  = 'S' " ;
				   pst = getDbConn().prepareStatement(deleteSql);
					// Parameters are bound in the order of the placeholders: port, security code,
					// trade number, accDate.
					Object[] paramsList = {port, syhh.getC_SEC_CODE(), syhh.getC_TD_NO(), accDate};
					QueryRunner.setPreStatementParams(pst, paramsList);
					pst.executeUpdate();
					
		} 
			catch (SQLException e) {
			// Logs both an execution-log entry and a logger message, then rethrows so queryyk does
			// not rebuild the row.
			logErroMsg(CommInfoType.DELETE_ERROR, "收益互换盈亏数据", null);
			logger.log("核算收益互换估值前置处理：删除库存数据重新生成失败", e);
			throw e;
		}finally {
		 	DBUtils.cleanUp(pst);
	  }
	}
	/**
	 * 获取证券信息表中的最后一个行情日期
	 * @param secCode 证券代码
	 * @param sfZs 指数/证券
	 * @param markDate 相对时间
	 * @return 距离查询日最后一天的行情日期
	 * @throws SQLException
	 */
	public Date  getLastHqDate(String secCode, boolean sfZs ,Date  markDate) throws SQLException {

		// The MAX aggregate always returns one row, so when no quote exists on or before markDate
		// the result is null rather than an absent row. markDate itself qualifies.
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date mpDate=null;
		StringBuffer buf = new StringBuffer();
		try {
			if (!sfZs) {
				buf.append(" SELECT  MAX(D_MKT)  D_MKT FROM T_D_MP_SEC_MKT A ");
				buf.append(" WHERE A.C_SEC_CODE = ? ");
				buf.append(" AND A.D_MKT <=  ? ");
				buf.append(" AND A.N_CHECK_STATE = 1 ");
				buf.append(" AND A.C_DV_PLAT = 'PLAT_BID'  ");
			} else {
				buf.append(" SELECT MAX(D_MKT) D_MKT FROM T_D_MP_INDEX A ");
				buf.append(" WHERE A.C_SEC_CODE = ? ");
				buf.append(" AND A.D_MKT <= ? ");
				buf.append(" AND A.N_CHECK_STATE = 1 ");
				buf.append(" AND A.C_DV_PLAT = 'PLAT_BID' ");
			}

			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, secCode);
			pst.setDate(2, DbFun.sqlDate(markDate));
			rs = pst.executeQuery();
			
			if (rs.next()) {
				mpDate=rs.getDate("D_MKT");
			}
		} catch (SQLException ex) {
			logger.log("获取证券相对基准日期的最近一日的行情日期时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return mpDate;
	}
	
	/**
	 * Reports true when the code has a checked index record whose D_BASE to D_END range covers
	 * accDate, regardless of the date whose price is later queried.
	 */
	public Boolean getZsVar(String secCode) throws SQLException{
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		Boolean varCode=false;
		try { 				
				// Any matching row is enough; C_INDEX_TYPE itself is not read.
				buf.append(" SELECT C_INDEX_TYPE  FROM T_P_SV_INDEX WHERE C_SEC_CODE = ? AND N_CHECK_STATE = 1 AND D_BASE <= ? AND D_END >= ?  ");     				
					pst = getDbConn().prepareStatement(buf.toString());
					pst.setString(1, secCode);
					pst.setDate(2, DbFun.sqlDate(accDate));
					pst.setDate(3, DbFun.sqlDate(accDate));
					
					rs = pst.executeQuery();		
				if (rs.next()) {
					varCode=true;
				}
			
		} catch (SQLException ex) {
			logger.log("获取指数基本资料时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return varCode;
	}
}
