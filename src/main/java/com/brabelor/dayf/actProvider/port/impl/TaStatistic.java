/*
 * Serves TA sales and capital-trade statistics for a portfolio by forwarding nearly every call to
 * a TaStatisticDao, and uses a PaySettBusiDao for one balance. Both DAOs are built in the
 * constructor but have no connection until setDbConn passes the caller's Connection to the base
 * class and to each DAO, so that call must come first. A few methods do more than forward: they
 * join port lists into one comma-separated string, add two DAO totals, merge or choose between two
 * maps, or fall back to a second query when the first returns nothing.
 */
package com.brabelor.dayf.actProvider.port.impl;

import com.brabelor.data.ac.sellta.pojo.SellTa;
import com.brabelor.data.ac.zjzj.pojo.ZjzjTrade;
import com.brabelor.dayf.act.businessOper.oper.vat.vatpaysett.PaySettBusiDao;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.port.dao.TaStatisticDao;
import com.brabelor.dayf.actProvider.port.module.ITaStatistic;
import com.brabelor.framework.api.util.StringUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaStatistic extends BaseAct implements ITaStatistic {

	/**
	 * Main query object for this class; each instance creates its own in the constructor and
	 * connects it only in setDbConn.
	 */
	TaStatisticDao serviceDao = null;
	/**
	 * Only getSzjzFY uses it, and it shares the connection given in setDbConn.
	 */
	PaySettBusiDao paySettBusiDao = null;

	public TaStatistic() {
		serviceDao = new TaStatisticDao();
		paySettBusiDao=new PaySettBusiDao();
	}

	@Override
	public void setDbConn(Connection conn) {
		// The base class and both DAOs get the same Connection, so every query issued through this
		// object runs on the caller's connection.
		super.setDbConn(conn);
		serviceDao.setDbConn(conn);
		paySettBusiDao.setDbConn(conn);
	}

	/**
	 * The two existTaBusiness overloads differ only in whether a portClsCode is passed on to the
	 * DAO.
	 */
	@Override
	public boolean existTaBusiness(String portCode, String businessCode, Date actDate) throws Exception {
		return serviceDao.existTaBusiness(portCode, businessCode, actDate);
	}

	@Override
	public boolean existTaBusiness(String portCode, String portClsCode, String businessCode, Date actDate) throws Exception {
		return serviceDao.existTaBusiness(portCode, portClsCode, businessCode, actDate);
	}

	/**
	 * All four taStatistic overloads return serviceDao.taSell results, for either one actDate or a
	 * startDate to endDate range, with or without portClsCode.
	 */
	@Override
	public List<SellTa> taStatistic(String portCode, String businessCode, Date actDate) throws Exception {
		return serviceDao.taSell(portCode, businessCode, actDate);
	}

	@Override
	public List<SellTa> taStatistic(String portCode, String portClsCode, String businessCode, Date actDate)
			throws Exception {
		return serviceDao.taSell(portCode, portClsCode, businessCode, actDate);
	}

	@Override
	public List<SellTa> taStatistic(String portCode, String businessCode, Date startDate, Date endDate)
			throws Exception {
		return serviceDao.taSell(portCode, businessCode, startDate, endDate);
	}

	@Override
	public List<SellTa> taStatistic(String portCode, String portClsCode, String businessCode, Date startDate,
			Date endDate) throws Exception {
		return serviceDao.taSell(portCode, portClsCode, businessCode, startDate, endDate);
	}

	/**
	 * Looks up by confirmDate rather than business date; the overload further down takes
	 * businessCodes and a date range instead.
	 */
	public List<SellTa> taSellByComFrimDate(String portCode, String portClsCode, Date confirmDate) throws Exception {
		return serviceDao.taSellByComFrimDate(portCode, portClsCode, confirmDate);
	}

	@Override
	public BigDecimal buildDateSellMoney(String portCode, String portClsCode, Date busiDate) throws Exception {
		return serviceDao.buildDateSellMoney(portCode, portClsCode, busiDate);
	}

	@Override
	public BigDecimal taxsFh(String portCode, Date busiDate, Date startDate) throws Exception {
		return serviceDao.taxsFh(portCode, busiDate, startDate);
	}

	@Override
	public BigDecimal buildDateSellMoney(String portCode, Date busiDate) throws Exception {
		return serviceDao.buildDateSellMoney(portCode, busiDate);
	}

	/**
	 * Collapses the port list into one comma-separated string, so the DAO answers for all ports in
	 * a single call and returns a map keyed by String.
	 */
	@Override
	public HashMap<String, BigDecimal> initialScale(List<String> portList) throws Exception {
		StringBuffer ports = listToString(portList);
		return serviceDao.initialScale(ports.toString());
	}

	/**
	 * Joins the codes with commas and then trims with StringUtil.delLastSplitMark; for ["A","B"]
	 * the buffer holds "A,B," before that call.
	 */
	private StringBuffer listToString(List<String> portList) {
		StringBuffer ports = new StringBuffer();
		for (String port : portList) {
			ports.append(port).append(",");
		}
		// The guard skips delLastSplitMark on an empty buffer, so an empty portList reaches the
		// DAO as an empty string. A null list throws NullPointerException in the loop above.
		if (ports.length() > 0) {
			StringUtil.delLastSplitMark(ports, ",");
		}
		return ports;
	}

	/**
	 * Uses the same comma joining as initialScale, so the DAO again gets every port in one string.
	 */
	@Override
	public HashMap<String, BigDecimal> taxsFh(List<String> portList, Date busiDate) throws Exception {
		return serviceDao.taxsFh(listToString(portList).toString(), busiDate);
	}

	@Override
	public double taBusiSettMoney(String portCode, String portClsCode, String businessCode, Date actDate) throws Exception {

		return serviceDao.taBusiSettMoney(portCode, portClsCode, businessCode, actDate);
	}
/*
	 * 基金净利润
	 */
	@Override
	public double jyjls(String portCode, Date startDate,Date endDate) throws Exception {
		return serviceDao.jyjls(portCode, startDate,endDate);
	}

	/*
	 * 基金卖出股票或股票衍生品收益
	 */
	@Override
	public double jykhsy(String portCode, Date startDate, Date endDate) throws Exception {
		return serviceDao.jykhsy(portCode, startDate, endDate);
	}
	/*
	 * 投前独立费用损益
	 */
	@Override
	public double tqdfwfsy(String portCode, Date actDate) throws Exception {
		return serviceDao.tqdfwfsy(portCode, actDate);
	}
	/*
	 * 调仓损益
	 */
	@Override
	public double dfsy(String portCode,  Date actDate)throws Exception{
		return serviceDao.dfsy(portCode, actDate);
	}
	/*
	 * 基金卖出股票或股票衍生品收益'分红确认日' 
	 */
	@Override
	public double jykhsyFhqyq(String portCode, Date startDate, Date endDate) throws Exception{
		return serviceDao.jykhsyFhqyq(portCode,startDate,endDate);
	}

	public List<SellTa> taSellByComFrimDate(String portCode, String portClsCode, String businessCodes, Date startDate,
			Date endDate) throws Exception {
		return serviceDao.taSellByComFrimDate(portCode, portClsCode, businessCodes, startDate, endDate);
	}
	/*
	 * 获取持有期的证券投前金额
	 */
	public double getZjTqSumByParam(String portCode, Date startDate, Date accDate, double years, double rate, String param, String cxq) throws Exception {
		return serviceDao.queryZjTqSumByParam(portCode, startDate, accDate, years, rate, param, cxq);
	}

	public double zjZjTqSumByEndDate(String portCode, String sumType,
			String businessCodes, String dateYype, Date endDate) throws Exception {
		return serviceDao.zjZjTqSumByEndDate(portCode, sumType, businessCodes, dateYype, endDate);
	}

	public double zjZjLjSumByEndDate(String portCode, Double rate, Double day,
			String businessCodes, Date startDate, Date endDate) throws Exception {
		return serviceDao.zjZjLjSumByEndDate(portCode, rate, day, businessCodes, startDate, endDate);
	}

	public double zjZjSumByEndDate(String portCode, Double feeYearDates, Date startDate, Date endDate, double factor) throws Exception {
		return serviceDao.zjZjSumByEndDate(portCode, feeYearDates, startDate, endDate, factor);
	}

	public HashMap<Date, Double> taMoneyByYzrDate(String portCode) throws Exception {
		return serviceDao.taMoneyByYzrDate(portCode);
	}

	public double zjZjSumByYzrDate(String portCode, Date firstYzrDate, Date endYzrDate, double periodDays) throws Exception {
		return serviceDao.zjZjSumByYzrDate(portCode, firstYzrDate, endYzrDate, periodDays);
	}

	public double getJSGJE(String portCode, Date actDate) throws Exception {
		return serviceDao.getJSGJE(portCode, actDate);
	}

	public double taSellFee(String portCode, String portClsCode,
			String businessCode, Date startDate, Date endDate, String feeCode) throws Exception {
		return serviceDao.taSellFee(portCode, portClsCode, businessCode, startDate, endDate, feeCode);
	}

	public double taBusiSellMoney(String portCode, String portClsCode, String businessCode, Date actDate) throws Exception {
		
		return serviceDao.taBusiSellMoney(portCode, portClsCode, businessCode, actDate);
	}
	/* (非 Javadoc)
	 * @see com.brabelor.dayf.actProvider.port.module.ITaStatistic#taSellQrje(java.lang.String, java.lang.String, java.lang.String, java.util.Date, java.util.Date)
	 */
	@Override
	public double taSellQrje(String portCode, String portClsCode,
			String businessCode, Date Ncdate, Date actDate) throws Exception {
		
		return serviceDao.taSellQrje(portCode, portClsCode, businessCode, Ncdate, actDate);
	}

	/**
	 * Despite its name, it delegates to the DAO's taxsyearFh.
	 */
	public double taYearSellMoney(String portCode, Date yearday, Date actDate) throws Exception {
		return serviceDao.taxsyearFh(portCode, yearday, actDate);
	}
	
	/**
	 * 取期间内的认购申购净额合计(资金金额与销售金额之和)
	 * @param portCode
	 * @param startDate
	 * @param endDate
	 * @return
	 * @throws Exception 
	 */
	public double getJJSE(String portCode, Date startDate, Date endDate) throws Exception {
		// Adds the two DAO totals for the same period. For example, getZJJE 3.5 plus getXSJE 1.5
		// gives 5.0, computed as a double.
		double zjje=0d;
		double taje=0d;
		zjje=serviceDao.getZJJE(portCode, startDate, endDate);
		taje=serviceDao.getXSJE(portCode, startDate, endDate);
		return zjje+taje;
	}

	/**
	 * The getZjje map is copied over the getXsje map. Where a key appears in both, the getZjje
	 * value replaces the other, and the first map is changed in place and returned.
	 */
	public Map<Double, Double> taYearmap(String portCode, Date yearday, Date actDate) throws Exception {
		Map<Double, Double> map =serviceDao.getXsje(portCode, yearday, actDate);
		Map<Double, Double> mapZjje = serviceDao.getZjje(portCode, yearday, actDate);
		map.putAll(mapZjje);
		return map;
	}
	
	public List<ZjzjTrade> zjzjtqListByPriod(String portCode, String portClsCode,String businessCodes, Date startDate, Date endDate) throws Exception {
		return serviceDao.zjzjtqListByPriod(portCode, portClsCode, businessCodes, startDate, endDate);
	}

	public double diffSgjeAndQrfe(String portCode, String portClsCode, Date beginDate, Date endDate) throws Exception {
		
		return serviceDao.diffSgjeAndQrfe(portCode, portClsCode, beginDate, endDate);
	}

	public SellTa taStatisticLate(String portCode, String portClsCode, String businessCodes, Date baseDate) throws Exception {
		return serviceDao.taStatisticLate(portCode, portClsCode, businessCodes, baseDate);
	}

	/**
	 * If only one map has entries, that map is returned as is. If both are null or empty, map2 is
	 * returned. Only when both have entries does a third query, getXsjeZjjeSum, supply the result,
	 * so the two maps are never merged in memory.
	 */
	public Map<Double, Double> taYearSellMoneyAndmap(String portCode, Date yearday, Date actDate) throws Exception {
		Map<Double, Double> map =serviceDao.getXsje(portCode, yearday, actDate);
		Map<Double, Double> map2= serviceDao.getZjje(portCode, yearday, actDate);
		if(map==null||map.size()==0){
			return map2;
		}else if(map2==null||map2.size()==0){
			return map;
		}else{
			return serviceDao.getXsjeZjjeSum(portCode,yearday,actDate);
		}
	}

	/**
	 * Follows the same choice as taYearSellMoneyAndmap, using the "2" variants of each DAO query.
	 */
	public Map<Double, Double> taYearSellMoneyAndmap2(String portCode, Date yearday, Date actDate) throws Exception {
		Map<Double, Double> map =serviceDao.getXsje2(portCode, yearday, actDate);
		Map<Double, Double> map2= serviceDao.getZjje2(portCode, yearday, actDate);
		if(map==null||map.size()==0){
			return map2;
		}else if(map2==null||map2.size()==0){
			return map;
		}else{
			return serviceDao.getXsjeZjjeSum2(portCode,yearday,actDate);
		}
	}

	public double dfsfSumJsjeByDate(String portCode, Date beginDate, Date endDate) throws Exception {
		return serviceDao.dfsfSumJsjeByDate(portCode, beginDate, endDate);
	}

	public double zsylSumJsjeByDate(String portCode, Date beginDate, Date endDate) throws Exception {
		return serviceDao.zsylSumJsjeByDate(portCode, beginDate, endDate);
	}

	public double getJSGJE(String portCode, String classPort, Date actDate) throws Exception {
		return  serviceDao.getJSGJE(portCode, classPort, actDate);
	}

	public Date getFoundDay(String portCode,String portClsCode) throws Exception {
		Date date=null;
		date = serviceDao.getFoundDay(portCode,portClsCode);
		return date;
	}

	/**
	 * The date comes from the DAO's getMaxGzDay.
	 */
	public Date getMaxFhDay(String portCode, String portClsCode, Date actDate) throws Exception {
		Date date=null;
		date = serviceDao.getMaxGzDay(portCode,portClsCode,actDate);
		return date;
	}

	public double getTaxMoney(String portCode, String portClsCode, Date actDate, Date exrDate)
			throws Exception {
		double money=0d;
		money = serviceDao.getTaxMoney(portCode,portClsCode,actDate,exrDate);
		return money;
	}

	/**
	 * getZjjeByDate is queried only when getXsjeByDate gives null or an empty map, so the result
	 * holds one source or the other and never a sum of both.
	 */
	public Map<Date, Double> GetXsAndZjTaByDates(String portCode, Date startDate, Date endDate) throws Exception {
		Map<Date, Double> map =serviceDao.getXsjeByDate(portCode, startDate, endDate);
		if(map==null||map.size()==0){
			map =serviceDao.getZjjeByDate(portCode, startDate, endDate);
		}
		return map;
	}

	public double getclje(String portCode, Date actDate) throws Exception {
		return serviceDao.getclje(portCode,actDate);
	}

	public Date qrDate(String portCode, Date actDate) throws Exception {
		Date date = serviceDao.getqrDate(portCode,actDate);
		return date;
	}

	public double zjZjTqSumGroupByEndDate(String portCode, String sumType, String businessCodes, String dateYype, Date beginDate, Date endDate) throws Exception {
		return serviceDao.zjZjTqSumGroupEndDate(portCode, sumType, businessCodes, dateYype, beginDate, endDate);
	}

	public List<Date> getSgqrDateList(String port,String portCls, Date accDate) throws Exception {
		return serviceDao.sgqrDateList(port,portCls,accDate);
	}

	public Date getJYDateList(String port,String portCls, Date sgqrDate) throws Exception {
		return serviceDao.jyDate(port,portCls,sgqrDate);
	}

	public double getAfjzcjzValue(String port,String classPort, Date accDate, Date sgqrDate) throws Exception {
		return serviceDao.assetAfjzcjzValue(port,classPort, accDate, sgqrDate);
	}


	public List<ZjzjTrade> getZjzjData(String portCode, String portClsCode,
			String businessCode, Date startDate, Date endDate) throws Exception {
		return serviceDao.getZjzjData(portCode,  portClsCode, businessCode, startDate,endDate);
	}


	public List<SellTa> getTaData(String portCode, String portClsCode,String businessCode, Date startDate,Date endDate) throws Exception {
		return serviceDao.getTaData(portCode, portClsCode, businessCode, startDate, endDate);
	}

	/**
	 * Returns the sumZjlxx total minus the sumQtsz total for actDate. For example, 100 minus 30
	 * gives 70, and the result is negative whenever Qtsz is larger.
	 */
	public double getSzjzFY(String portCode,Date actDate) throws Exception{
		double Qtsz = paySettBusiDao.sumQtsz(portCode,actDate);
		double Zjlxx = paySettBusiDao.sumZjlxx(portCode,actDate);
		return  Zjlxx-Qtsz;
	}

	/**
	 * Returns the DAO map keyed by date unchanged; zjjlrSumByDate below follows the same pattern
	 * for its own figure.
	 */
	public Map<Date, Double> zjzjSumByDate(String portCode, Date beginDate, Date endDate) throws Exception {
		return serviceDao.zjzjSumByDate(portCode, beginDate, endDate);
	}

	public Date getZjzjQrrq(String portCode, Date beginDate, Date endDate) throws Exception {
		return serviceDao.getZjzjQrrq(portCode, beginDate, endDate);
	}

	public Map<Date, Double> zjjlrSumByDate(String portCode, Date beginDate, Date endDate) throws Exception {
		return serviceDao.zjjlrSumByDate(portCode, beginDate, endDate);
	}
	
}
