/*
 * Declares equity statistics lookups for a port, optionally narrowed to a class, a date or a date
 * range. Results come as single AssEqu rows or lists, HashMap<Date, Double> series, plain doubles
 * and dates. saveMJJDWFH is the only method returning void. Most methods declare SQLException,
 * several declare the broader Exception, and bullBearShareResult, bullBearShare and getsyfpjzr
 * declare none, so what callers must catch differs by method.
 */
package com.brabelor.dayf.actProvider.port.module;

import com.brabelor.para.ab.assequ.pojo.AssEqu;
import dataservice.comm.pojo.PortCls;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 股权（份额权益）统计接口
 */
public interface IEquityStatistic {

	List<AssEqu> assetEquity(String portCode) throws SQLException;

	List<AssEqu> assetEquity(String portCode, String portClsCode) throws SQLException;

	List<AssEqu> exDateEquiy(String portCode, String portClsCode, Date exDate) throws SQLException;

	/**
	 * Same parameter types as the list-returning assetAllEquity and latestAssetEquity, but this
	 * overload returns a single AssEqu.
	 */
	AssEqu assetEquity(String portCode, String gradePortCode, Date exRightDate, String equityType) throws SQLException;

	List<AssEqu> assetEquity(String portCode,String gradePortCode, String equityType) throws SQLException;

	AssEqu assetEquityByType(String portCode, String equityType) throws SQLException;

	List<AssEqu> assetEquity(String portCode, String gradePortCode, String equityType, Date startDate , Date endDate) throws SQLException;

	AssEqu latestAssetEquity(String portCode, String gradePortCode, Date exRightDate, String equityType) throws SQLException;

	/**
	 * The overloads differ only by the extra portcls argument, and both return a HashMap keyed by
	 * Date.
	 */
	HashMap<Date,Double> queryAssetEquity(String port,Date beginDate,Date endDate,String qyType) throws SQLException;

	HashMap<Date,Double> queryAssetEquity(String port, String portcls, Date beginDate,Date endDate,String qyType) throws SQLException;

	HashMap<Date,Double> assetAllEquity(String portCode,Date beginDate,Date endDate,String qyType) throws SQLException;

	/**
	 * Declares no checked exception, so an implementation cannot propagate SQLException from here.
	 */
	int bullBearShareResult(String portCode,Date actDate);

	double bullBearShare(String portCode,Date actDate);

	List<AssEqu> assetAllEquity(String portCode, String gradePortCode, Date exRightDate, String equityType) throws SQLException;

	/**
	 * Takes a list of PortCls, returns a map keyed by String and declares the general Exception.
	 */
	Map<String,AssEqu> latestAssetEquity(String portCode, List<PortCls> protClsList, Date exRightDate, String equityType) throws Exception;

	/**
	 * Returns one double, where queryAssetEquity with the same parameters returns a per-date map.
	 */
	double queryAssetEquityAt(String portCode,Date beginDate,Date endDate,String qyType) throws SQLException;

	double queryAssetEquityAt(String portCode,String portclsCode,Date beginDate,Date endDate,String qyType) throws SQLException;

	double queryLatestEquitys(String portCode, String gradePortCode, String equityType,Date exrDate) throws Exception;

	Date getLastFhDate(String portCode,String portClsCode,Date exrDate) throws Exception;

	Date getsyfpjzr(String portCode,Date actDate);

	void saveMJJDWFH(String portCode,Date accDate,double mjjdwfh) throws Exception;

	List<AssEqu> assetAllCfAndFhEquity(String portCode, String gradePortCode, Date exRightDate) throws SQLException;

	Date zjfhcqDate(String portCode,String portClsCode,Date accDate) throws Exception;

	double queryProductEquity(String port,String classPort) throws SQLException;

	double queryAssetCfEquity(String port, Date actDate) throws SQLException;

}
