/*
 * Computes a fair-value price for a locked-up new share from its unit cost, current close and lock
 * period, using one of four formulas chosen by name. methodSelect gathers the inputs and
 * dispatches. The unit cost is rounded to the digits given by the portfolio parameter AO_QT_SDJG.
 * Methods one and two get working-day counts in the security's market calendar; methods three and
 * four get calendar-day differences.
 */
package com.brabelor.dayf.act.valuePara.mp;

import com.brabelor.data.ac.newlock.pojo.NewLock;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.Connection;
import java.util.Date;

/**
 * 新股锁定计算类
 */
public class IPOPriceCalc {
	
	public static double methodSelect(MarketPricePojo nslMpPojo , double priceBeforeLock , Date accDate , NewLock newLock , String methodName , Connection dbConn) throws Exception{
	
		PortParameter parameter = new PortParameter();
		String c_PORT_CODE = newLock.getC_PORT_CODE();
		parameter.setDbConn(dbConn);
		String valueP = parameter.queryStatsParam(c_PORT_CODE, "AO_QT_SDJG", accDate);
		
		double unitCost = YssFun.toDouble(newLock.getN_TD_PRICE());
		
		// A value such as "2" rounds the cost to two decimals; a blank or non-numeric parameter
		// leaves the cost as stored.
		if(YssFun.isNumeric(valueP.trim())){
			unitCost = YssFun.roundIt(unitCost, YssFun.toInt(valueP.trim()),false);
		}//end if
		
		double fvPrice = 0d;
		
		double price = nslMpPojo.getPrice();
		
		/*计算行情取价日期时按照市场对应的节假日来取*/
		Date lockBegin = YssFun.toDate(newLock.getD_LOCK_BEGIN());
		Date lockEnd = YssFun.toDate(newLock.getD_LOCK_END());

		//总的锁定期
		int Dt = HolidaysAide.getWorkDaysContainBeginDate(lockBegin, lockEnd, nslMpPojo.getMarket()) + YssFun.toInt(newLock.getN_LOCK());
		
		// A valuation date on a market holiday falls back to the previous working day, so all day
		// counts below end on a trading day.
		Date valDate = HolidaysAide.isWorkDay(accDate, HolidaysAide.getHolidaysCode(nslMpPojo.getMarket())) ? accDate : HolidaysAide.getWorkDay(accDate, -1, nslMpPojo.getMarket());
		//剩余锁定天数
		int Dr1 = HolidaysAide.getWorkDaysNotContainBeginDate(valDate, lockEnd, nslMpPojo.getMarket()) + YssFun.toInt(newLock.getN_LOCK());
		//已经经历的锁定天数
		int Dr2 = HolidaysAide.getWorkDaysNotContainBeginDate(lockBegin, valDate, nslMpPojo.getMarket()) + 1;
		
		// A null or unrecognised method name falls through every branch and returns 0, while a
		// blank name returns the close unchanged.
		if(methodName != null && methodName.equals("IPO_ONE")){
			fvPrice = methodOne(unitCost , price , Dt , Dr1);
		}
		else if(methodName != null && methodName.equals("IPO_TWO")){
			fvPrice = methodTwo(unitCost , price , Dt , Dr2);
		}
		else if(methodName != null && methodName.equals("IPO_THREE")){
			fvPrice = methodThree(price , priceBeforeLock , unitCost , YssFun.dateDiff(valDate, lockEnd) , YssFun.dateDiff(lockBegin, lockEnd));
		}
		else if(methodName != null && methodName.equals("IPO_FOUR")){
			fvPrice = methodFour(price , priceBeforeLock , unitCost , YssFun.dateDiff(lockBegin, valDate) , YssFun.dateDiff(lockBegin, lockEnd));
		}
		else if(methodName != null && methodName.trim().equals("")){
			fvPrice = price;
		}
	
		return fvPrice;
	}
	
    /**
     * 方法一
     * @param unitCost 成本价
     * @param price 收盘价
     * @param Dt 总的锁定期
     * @param Dr 剩余锁定天数
     * @return double
     */
    public static double methodOne(double unitCost , double price , int Dt , int Dr){
    	
    	// At or below cost the close is used as is; above cost the gain is recognised in
    	// proportion to elapsed lock time, e.g. cost 10, close 20, Dt 100, Dr 40 gives 10 +
    	// 10*60/100 = 16.
    	if(price <= unitCost){ 
    		return price;
    	} else{
    		return YssD.add(unitCost , YssD.div(YssD.mul(YssD.sub(price, unitCost) , YssD.sub(Dt, Dr)) , Dt));
    	}
    }

    /**
     * 方法二
     * @param unitCost 成本价
     * @param price 收盘价
     * @param Dt 总的锁定期
     * @param Dr 已经经历的锁定天数
     * @return double
     */
    public static double methodTwo(double unitCost , double price , int Dt , int Dr){
    	
    	// There is no floor at cost, so a close below cost gives a value below cost; e.g. cost 10,
    	// close 20, Dt 100, Dr 60 gives 10 + 10*60/100 = 16.
    	return YssD.add(unitCost , YssD.div(YssD.mul(YssD.sub(price, unitCost) , Dr) , Dt));
    	
    }

    /**
     * 方法三
     * @param price 市价、收盘价
     * @param priceBeforeLock 锁定前估值/净值/估值日停牌前股票市价
     * @param unitCose 成本
     * @param daysToEnd 剩余锁定期
     * @param lockDays 锁定期
     * @return double
     */
    public static double methodThree(double price , double priceBeforeLock , double unitCose , int daysToEnd , int lockDays){
    	
    	// E.g. close 20, pre-lock price 15, cost 10, with 90 of 180 days left, gives 20 - 5*90/180
    	// = 17.5.
    	return YssD.sub(price, YssD.div(YssD.mul(YssD.sub(priceBeforeLock, unitCose), daysToEnd), lockDays));

    }

    /**
     * 方法四
     * @param price 收盘价
     * @param priceBeforeLock 锁定前价格
     * @param unitCost 成本价
     * @param daysFromBegin 锁定开始至估值日的天数
     * @param lockDays 锁定期
     * @return double
     */
    public static double methodFour(double price , double priceBeforeLock , double unitCost , int daysFromBegin , int lockDays){

    	// The discount is the pre-lock price's excess over cost as a fraction of that price, and 0
    	// when the pre-lock price is 0. E.g. pre-lock 20, cost 15 gives 0.25; then 89 days in, 180
    	// in total and close 16 give 16*(0.75 + 0.25*90/180) = 14.
    	double discountRate = priceBeforeLock == 0 ? 0 : YssD.div(YssD.sub(priceBeforeLock, unitCost) ,  priceBeforeLock);
    	
    	if(discountRate <= 0){ 
    		return price;
    	} else{
    		return YssD.mul(price , YssD.add(YssD.sub(1.0, discountRate) , YssD.div(YssD.mul(discountRate , YssD.add(daysFromBegin , 1.0)) , lockDays)));
    	}
    }

    public static double methodFive(double price , double discountRate){
    	
    	if(discountRate <= 0){ 
    		return price;
    	} else{
    		// E.g. close 16 with discount 0.25 gives 16*0.75 = 12; a zero or negative discount
    		// returns the close.
    		return YssD.mul(price , YssD.sub(1.0 , discountRate));
    	}
    }

}
