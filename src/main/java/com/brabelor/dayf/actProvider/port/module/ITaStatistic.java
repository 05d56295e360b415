/*
 * Declares TA sales statistics queries over a port, optionally narrowed to a class, a business
 * code, and a date or date range. Results come back as SellTa or ZjzjTrade lists, BigDecimal or
 * double amounts, dates, and maps keyed by Date, String or Double. Every method declares the
 * general Exception, so callers must catch or propagate it.
 */
package com.brabelor.dayf.actProvider.port.module;

import com.brabelor.data.ac.sellta.pojo.SellTa;
import com.brabelor.data.ac.zjzj.pojo.ZjzjTrade;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TA销售统计接口
 */
public interface ITaStatistic {

	/**
	 * Overloaded with and without portClsCode; the same pattern repeats for buildDateSellMoney and
	 * getJSGJE.
	 */
	boolean existTaBusiness(String portCode, String businessCode, Date actDate) throws Exception;

	boolean existTaBusiness(String portCode, String portClsCode, String businessCode, Date actDate) throws Exception;

	/**
	 * taStatistic has four overloads: a single actDate or a startDate/endDate range, each with or
	 * without portClsCode.
	 */
	List<SellTa> taStatistic(String portCode, String businessCode, Date actDate) throws Exception;

	List<SellTa> taStatistic(String portCode, String portClsCode, String businessCode, Date actDate) throws Exception;

	List<SellTa> taStatistic(String portCode, String businessCode, Date startDate, Date endDate) throws Exception;

	List<SellTa> taStatistic(String portCode, String portClsCode, String businessCode, Date startDate, Date endDate) throws Exception;

	/**
	 * taSellByComFrimDate has a single-date form and a range form that also takes businessCodes as
	 * one String.
	 */
	List<SellTa> taSellByComFrimDate(String portCode, String portClsCode, Date confirmDate) throws Exception;

	BigDecimal buildDateSellMoney(String portCode, String portClsCode, Date busiDate) throws Exception;

	BigDecimal taxsFh(String portCode, Date busiDate, Date startDate) throws Exception;

	BigDecimal buildDateSellMoney(String portCode, Date busiDate) throws Exception;

	/**
	 * The list-based variants take several port codes at once and return a HashMap keyed by
	 * String. taxsFh also has a single-port form returning one BigDecimal.
	 */
	HashMap<String, BigDecimal> initialScale(List<String> portList) throws Exception;

	HashMap<String, BigDecimal> taxsFh(List<String> portList, Date busiDate) throws Exception;

	double taBusiSettMoney(String portCode, String portClsCode, String businessCode, Date actDate) throws Exception;

	double jyjls(String portCode, Date startDate,Date endDate) throws Exception;

	double jykhsy(String portCode, Date startDate, Date endDate) throws Exception;

	double tqdfwfsy(String portCode, Date actDate) throws Exception;

	double dfsy(String portCode, Date actDate) throws Exception;

	double jykhsyFhqyq(String portCode, Date startDate, Date endDate) throws Exception;

	List<SellTa> taSellByComFrimDate(String portCode, String portClsCode, String businessCodes, Date startDate, Date endDate) throws Exception;

	/**
	 * Mixes the numeric inputs years and rate with the String inputs param and cxq, and returns a
	 * double.
	 */
	double getZjTqSumByParam(String portCode, Date startDate, Date accDate, double years, double rate, String param, String cxq) throws Exception;

	double zjZjTqSumByEndDate(String portCode, String sumType, String businessCodes, String dateYype, Date endDate) throws Exception;

	/**
	 * Takes boxed Double arguments, so callers can pass null here, unlike the primitive-typed
	 * factor of zjZjSumByEndDate.
	 */
	double zjZjLjSumByEndDate(String portCode, Double rate, Double day, String businessCodes, Date startDate, Date endDate) throws Exception;

	double zjZjSumByEndDate(String portCode, Double feeYearDates, Date startDate, Date endDate, double factor) throws Exception;

	HashMap<Date, Double> taMoneyByYzrDate(String portCode) throws Exception;

	double zjZjSumByYzrDate(String portCode, Date firstYzrDate, Date endYzrDate, double periodDays) throws Exception;

	double getJSGJE(String portCode, Date actDate) throws Exception;

	double taSellFee(String portCode, String portClsCode, String businessCode, Date startDate, Date endDate, String feeCode) throws Exception;

	double taBusiSellMoney(String portCode, String portClsCode, String businessCode, Date actDate) throws Exception;

	double taSellQrje(String portCode, String portClsCode, String businessCode, Date Ncdate, Date actDate) throws Exception;

	double taYearSellMoney(String portCode, Date yearday, Date actDate) throws Exception;

	double getJJSE(String portCode, Date startDate, Date endDate) throws Exception;

	/**
	 * taYearmap, taYearSellMoneyAndmap and taYearSellMoneyAndmap2 share the parameters (portCode,
	 * yearday, actDate) and return Map<Double, Double>. taYearSellMoney, with the same parameters,
	 * returns one double.
	 */
	Map<Double, Double> taYearmap(String portCode, Date yearday, Date actDate) throws Exception;

	List<ZjzjTrade> zjzjtqListByPriod(String portCode, String portClsCode,String businessCodes, Date startDate, Date endDate) throws Exception;

	double diffSgjeAndQrfe(String portCode, String portClsCode, Date beginDate, Date endDate) throws Exception;

	SellTa taStatisticLate(String portCode, String portClsCode, String businessCodes, Date baseDate) throws Exception;

	Map<Double, Double> taYearSellMoneyAndmap(String portCode, Date yearday, Date actDate) throws Exception;

	Map<Double, Double> taYearSellMoneyAndmap2(String portCode, Date yearday, Date actDate) throws Exception;

	double dfsfSumJsjeByDate(String portCode, Date beginDate, Date endDate) throws Exception;

	double zsylSumJsjeByDate(String portCode, Date beginDate, Date endDate) throws Exception;

	double getJSGJE(String portCode, String classPort, Date actDate) throws Exception;

	Date getFoundDay(String portCode,String portClsCode) throws Exception;

	Date getMaxFhDay(String portCode, String portClsCode, Date actDate) throws Exception;

	double getTaxMoney(String portCode, String portClsCode, Date actDate, Date exrDate) throws Exception;

	/**
	 * Returns a Map keyed by Date for a date range, like zjzjSumByDate and zjjlrSumByDate.
	 */
	Map<Date, Double> GetXsAndZjTaByDates(String portCode, Date startDate, Date endDate) throws Exception;

	double getclje(String portCode, Date actDate) throws Exception;

	Date qrDate(String portCode, Date actDate) throws Exception;

	double zjZjTqSumGroupByEndDate(String portCode, String sumType, String businessCodes, String dateYype, Date beginDate, Date endDate) throws Exception;

	/**
	 * getJYDateList and getAfjzcjzValue also take a sgqrDate parameter; getJYDateList returns a
	 * single Date.
	 */
	List<Date> getSgqrDateList(String port,String portCls, Date accDate) throws Exception;

	Date getJYDateList(String port,String portCls, Date sgqrDate) throws Exception;

	double getAfjzcjzValue(String port,String classPort, Date accDate, Date sgqrDate) throws Exception;

	/**
	 * getZjzjData and getTaData share one parameter list and return ZjzjTrade and SellTa lists
	 * respectively.
	 */
	List<ZjzjTrade> getZjzjData(String portCode, String portClsCode, String businessCode, Date startDate, Date endDate) throws Exception;

	List<SellTa> getTaData(String portCode, String portClsCode,String businessCode, Date startDate,Date endDate) throws Exception;

	double getSzjzFY(String portCode,Date actDate) throws Exception;

	Map<Date, Double> zjzjSumByDate(String portCode, Date beginDate, Date endDate) throws Exception;

	Date getZjzjQrrq(String portCode, Date beginDate, Date endDate) throws Exception;

	Map<Date, Double> zjjlrSumByDate(String portCode, Date beginDate, Date endDate) throws Exception;

}
