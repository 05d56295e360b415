/*
 * Declares the statistics queries a service offers: net and unit values, item and account
 * balances, accruals, fee bases, maxima and lists of Asset rows. Every query except the
 * nine-argument accrualFunc has no connection parameter of its own, so setDbConn is the only way
 * to hand the rest one. Only the signatures are fixed here, and zero, null and failure handling is
 * left to each implementation.
 */
package com.brabelor.dayf.actProvider.statistic.asset.service;

import com.brabelor.framework.api.exception.YssException;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import java.math.BigDecimal;
import com.brabelor.dayf.actProvider.statistic.asset.pojo.Asset;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import java.sql.Array;

/**
 * 资产统计数据查询服务：资产净值、份额、核算项目余额、费用计提基数等
 */
public interface IAssetStatsService {

	void setDbConn(Connection dbConn);

	double assetNetValue(String port, String classPort, Date accDate) throws SQLException, YssException;

	double unitNetValue(String port,String classPort, Date accDate) throws SQLException,YssException;

	/**
	 * andClause is passed as raw text, separate from the fixed item code.
	 */
	double statsActItemBalanceLike(String port, String classPort,Date accDate, String actItemCode, String andClause) throws SQLException, YssException;

	double statsActKmBalance(String port, String classPort, Date accDate, String kmType) throws SQLException, YssException;

	/**
	 * Differs from the nine-argument overload by taking no Connection and no int way.
	 */
	double accrualFunc(String portCode,Date startDate,Date endDate,String productgrade,String actDaiCode,String balanceType,List<String> elementList) throws SQLException;

	<K extends BasePojo> List<K> getDataList() throws ServiceException;

	QueryRes getDataListRes() throws ServiceException;

	<K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException;

	String getMenuId();

	void setMenuId(String menuId);

	/**
	 * Takes the date as a String and returns one Asset. The five-argument overload takes a Date
	 * and an extra clause and returns a list.
	 */
	Asset queryAssetList(String portCode, String date, String secCode,String daiCode);

	double assetItemBlanace(String port, Date accDate, String actItemCode,String andClause) throws SQLException;

	double cashBalance(String portCode, Date busiDate) throws Exception;

	/**
	 * Portfolios, item codes and security codes arrive as JDBC Array values rather than Java
	 * lists, and the result is keyed by String.
	 */
	HashMap<String, BigDecimal> statsActItemBalance(Array ports, Date accDate, Array actItemCodes,Array secCodes) throws Exception;

	double assetSykmSumValue(String port, Date accDate, String foundWay) throws Exception;

	double accrualFunc(Connection conn, String portCode,Date startDate,Date endDate,String productgrade,String actDaiCode,int way,String balanceType,List<String> elementList) throws SQLException;

	double getMaxNetValue(String portCode, Date startDate, Date endDate) throws Exception;

	double getYYF(String portCode, Date actDate) throws Exception;

	double getQhkhqy(String portCode, Date actDate) throws Exception;

	double assetShareRange(String port, Date beginDate,Date accDate) throws SQLException, YssException;

	double queryTotalItem(String port, Date statsDate, String navType, String keyCode) throws SQLException;

	void assetTemporaryStock(String port, List<Date> listAccDate) throws Exception;

	/**
	 * This is the only query declared without a checked exception, so a failure can surface here
	 * only as an unchecked one.
	 */
	double calculateSubjectBalance(String portCode, Date date, InveFee invefee, InvePara chargingBase, InvePara calculateGigit, double feeYearDates, InvePara calculateType, Date actDate);

	double assetNetValueForNoCharge(String port, String classPort, Date actDate, String feeBase) throws SQLException, YssException;

	List<Asset> queryAssetList(String portCode, Date actDate, String keyCode, String daiCode, String andClause) throws SQLException, YssException;

	/**
	 * This is a setter rather than a query, so its value belongs to the implementing instance.
	 */
	void setAststat_One(boolean isAststat_One);

	double getPropertyEarnings(String portCode, Date actDate) throws SQLException;

}
