/*
 * Answers asset-statistics questions for a portfolio and its share classes on a given date: net
 * asset value, shares, unit net value and its historical highs, account-item balances and period
 * movements, fee accrual bases, and a few writes to working tables. Most methods either hand off
 * to the three DAOs held in fields or run their own prepared SQL on the connection passed to
 * setDbConn, so that call must come first. A few methods instead lend assetReportDAO a pooled
 * connection when it has none, then detach and release it afterwards. Unit-value lookups read the
 * stored stats table first and fall back to net value divided by shares, rounded by getResultdwjz
 * with digits and mode from getActSummaryParams. assetShareMap caches class net values for the
 * life of the instance, and setAststat_One pushes isAststat_One into stockStatsDAO.
 */
package com.brabelor.dayf.actProvider.statistic.asset;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsDAO;
import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsReportDAO;
import com.brabelor.dayf.actProvider.statistic.asset.service.IAssetStatsService;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeUtilDao;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsDAO;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.netValueStats.assetsIndex.AdmTotalItemStats;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import java.math.BigDecimal;
import com.brabelor.dayf.act.businessOper.dao.AssetEquityDAO;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.para.aa.portclsdaysett.pojo.PortClsDaySett;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.actProvider.port.impl.TaStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.pojo.Asset;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.DaiItemPara;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import java.sql.Array;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import dataservice.comm.pojo.PortCls;
import java.util.LinkedHashMap;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeSectionCharging;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.inputtaxbook.InputTaxProcessDao;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import dataservice.comm.pojo.SecBase;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.actProvider.port.impl.EquityStatistic;
import com.brabelor.para.ab.assequ.pojo.AssEqu;
import java.util.Calendar;
import java.util.GregorianCalendar;
import com.brabelor.dayf.act.memcache.ActCache;
import com.brabelor.dayf.act.memcache.ActPortCache;

/**
 * 资产统计服务：资产净值、份额、指标查询，发生额统计及批量写入。
 */
public class AssetStatsService extends BaseAct implements IAssetStatsService {

	/**
	 * Report-side DAO. Besides the queries delegated to it, assetItemBlanace, cashBalance,
	 * assetItemStock and getSelectionFeeBalance lend it a pooled connection while it has none of
	 * its own, and clear it again in finally.
	 */
	private AssetStatsReportDAO assetReportDAO = null;	 //常用资产统计
	/**
	 * Holdings-side DAO behind most net value and share figures. It also receives the
	 * isAststat_One flag through setAststat_One.
	 */
	private StockStatsDAO stockStatsDAO = null; 		 //基金持仓统计
	
	/**
	 * Serves the previous accrual date, revenue, deposit income, fee totals, asset lists and
	 * sumDaiCode.
	 */
	private AssetStatsDAO assetStatsDAO = null; //其它资产统计
	/**
	 * Used only by getMaxFqLjdwjz, to ask whether a given day matches the fee's day type.
	 */
	private InveFeeUtilDao inveFeeUtilDao = null;

	// 分级组合净值缓存，键为 分级组合代码-日期
	private Map<String, Double> assetShareMap = new HashMap<String, Double>();

	/**
	 * Set through setAststat_One. assetNetValueCheck also copies it into the AdmTotalItemStats it
	 * builds, before that object's ZCL and FZL lookups run.
	 */
	private boolean isAststat_One=false;//资产统计方式标志

	/**
	 * The DAOs are created without a connection. Call setDbConn before any method that queries
	 * through getDbConn or through these DAOs; otherwise only the pool-borrowing methods can run.
	 */
	public AssetStatsService(){
		assetReportDAO = new AssetStatsReportDAO();
		stockStatsDAO = new StockStatsDAO();
		
		assetStatsDAO = new AssetStatsDAO(); 
		inveFeeUtilDao = new InveFeeUtilDao();
	}
	
	@Override
	public void setDbConn(Connection conn) {
		super.setDbConn(conn);
		// All three DAOs get the caller's connection, so every query in a call chain runs on that
		// one connection and can see its uncommitted work. inveFeeUtilDao is not set here.
		assetReportDAO.setDbConn(conn);
		stockStatsDAO.setDbConn(conn);
		
		assetStatsDAO.setDbConn(conn);
	}
	
	/**
	 * 获取上次计提日期
	 *
	 * @param inve 收费代码对象
	 * @param actDate 当前计提日期
	 * @return Date 返回上次计提日期
	 */
	public Date getSCJTDate(InveFee inve, Date actDate) throws Exception {
		Date d = null;
		// A null fee or a null date returns null without touching the DAO. Otherwise the DAO alone
		// decides the result, which may itself be null.
		if (inve == null)
			return d;
		if (actDate == null)
			return d;
		d = assetStatsDAO.getSCJTDate(inve, actDate);
		return d;
	}

	/**
	 * 根据组合代码，日期，指标编号，获取资产统计间市场变动数
	 *
	 * @param port String 组合代码
	 * @param accDate Date 日期
	 * @param indexCode String 指标编号
	 * @return double
	 * @throws SQLException
	 * @throws YssException 
	 */
	public double assetIndex(String port, Date accDate, String indexCode) throws SQLException, YssException {
		double unitValue = 0;
		// A blank or whitespace-only port, or a null date, gives 0, so callers cannot tell missing
		// data from a stored zero.
		if(port==null||port.trim().length()==0||accDate==null){
			return 0;
		}
		// Reads the stored TOTAL_ALL row for indexCode from the report DAO. No calculation happens
		// here.
		unitValue = assetReportDAO.queryTotalItem(port,accDate,AssetItemsConsts.TOTAL_ALL,indexCode);
		return unitValue;
	}

	/**
	 * 根据组合代码，日期，指标编号，获取资产统计间市场变动 返回字符串
	 *
	 * @param port String 组合代码
	 * @param accDate Date 日期
	 * @param indexCode String 指标编号
	 * @return String
	 * @throws SQLException
	 * @throws YssException 
	 */
	public String assetStrIndex(String port, Date accDate, String indexCode) throws SQLException, YssException {
		// The default text matches the four-decimal form of zero, mirroring the 0 that the numeric
		// variant returns for bad input.
		String unitValue = "0.0000";
		if(port==null||port.trim().length()==0||accDate==null){
			return "0.0000";
		}
		// Returns the report DAO's text as is, including any formatting it applies.
		unitValue = assetReportDAO.queryTotalItemTotalTallKmName(port,accDate,AssetItemsConsts.TOTAL_ALL,indexCode);
		return unitValue;
	}
	/**
	 * 根据组合代码，日期，统计单位净值
	 *
	 * @param port String 组合代码
	 * @param accDate Date 日期
	 * @return
	 * @throws SQLException
	 * @throws YssException 
	 */
	public double assetNetValue(String port, Date accDate) throws SQLException, YssException {
		
		double netValue = 0;
		
		// Only null is rejected here. An empty port string still reaches the DAO, unlike
		// assetIndex, which also rejects blanks.
		if (port == null || accDate == null) {
			return 0;
		}
		try {
			// The literal "2" is the DAO's balance-type argument. The class-level overload and
			// several fallbacks below pass the same value, so they use the same basis.
			netValue = stockStatsDAO.statsAssetNetValue(port, accDate, "2");
		} catch (Exception e) {
			// The failure is logged and then rethrown unchanged, so callers still see the original
			// SQLException or YssException.
			logger.log("统计资产净值时失败!",e);
			throw e;
		}
		return netValue;
	}

	/**
	 * 根据组合代码，日期，总资产，总负债
	 * @param port
	 * @param accDate
	 * @param balanceType
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public double assetNetValue(String port, Date accDate,String balanceType) throws SQLException, YssException {

		double netValue = 0;
		
		if (port == null || accDate == null) {
			return 0;
		}
		// The false flag is what separates this from assetNetValueForCydqQcb, which passes true
		// with balance type "2".
		netValue = stockStatsDAO.statsAssetNetValue(port, accDate, false,balanceType);
		return netValue;
	}
	/**
	 * 根据组合代码，日期，统计单位净值计提厂业到期清偿本金，
	 * @param port
	 * @param accDate
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public double assetNetValueForCydqQcb(String port, Date accDate) throws SQLException, YssException {
		
		double netValue = 0;
		
		if (port == null || accDate == null) {
			return 0;
		}
		// Same DAO call as the balance-type overload, but with the boolean flag set to true and
		// the balance type fixed at "2".
		netValue = stockStatsDAO.statsAssetNetValue(port, accDate, true,"2");
		return netValue;
	}
	/**
	 * 根据组合代码，期间，获取统计项的发生额
	 * @param portCode String 组合代码
	 * @param startDate Date 起始日期
	 * @param endDate Date 结束日期
	 * @param productgrade String 分级组合代码
	 * @param actDaiCode String 核算项
	 * @param way int 方向
	 * @param balanceType String 余额类型
	 * @param elementList List 核算元素list
	 * @return double
	 */
	public double accrualFunc(String portCode, Date startDate, Date endDate,
			String productgrade, String actDaiCode,	int way, 
			String balanceType, List<String> elementList) throws SQLException {
		
		ResultSet rs = null;
		String str = "";
		String strCond = "";
		String queryFieldsClause = null;//核算代码字段
		double value = 0;
		PreparedStatement pst = null;

		// The class code is inlined as a quoted literal, so it adds no bind parameter. The two
		// placeholders that follow are the item code and the direction.
		if(productgrade!=null&&!"".equalsIgnoreCase(productgrade.trim())){
			strCond = " AND A.C_PORT_CLS_CODE = '"+productgrade+"' ";
		}
		
		strCond = strCond + " AND A.C_DAI_CODE = ? AND A.N_WAY = ? ";
		try {
			// Element filters are quoted inline too, so appending them after the direction leaves
			// the placeholder count at five per half.
			strCond =strCond + this.getactElementSql(elementList);
			
			// Both wrapper queries receive the same condition and are joined with UNION ALL, so
			// the sums cover the posted voucher table and the temporary one together.
			String actSql = StockStatsSqlWrapper.getSelectSqlFromActTable(null, strCond);
			String tempActSql = StockStatsSqlWrapper.getSelectSqlFromTempActTable(null, strCond);

			StringBuffer buff = new StringBuffer();
			// queryFieldsClause is never assigned, so only the three SUM columns are selected.
			buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY")
					.append(queryFieldsClause == null ? VocabularyConsts.Blank : ("," + queryFieldsClause))
					.append(" FROM ( ")
					.append(actSql)
					.append(" UNION ALL ")
					.append(tempActSql).append(" ) A");

			str = buff.toString();

			pst = this.getDbConn().prepareStatement(str);

			// 参数按凭证表、临时凭证表两段依次设置
			pst.setString(1, portCode);
			// The bind order assumes each wrapper query puts port code, start date and end date
			// placeholders ahead of the appended condition. Positions 6 to 10 repeat the same five
			// values for the temporary-table half.
			pst.setDate(2, YssFun.toSqlDate(startDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			pst.setString(4, actDaiCode);
			pst.setInt(5, way);
			pst.setString(6, portCode);
			pst.setDate(7, YssFun.toSqlDate(startDate));
			pst.setDate(8, YssFun.toSqlDate(endDate));
			pst.setString(9, actDaiCode);
			pst.setInt(10, way);
			rs = pst.executeQuery();
			// SUM over no matching rows still yields one row of nulls, which getDouble reads as 0.
			if (rs.next()) {
					// balanceType "1" picks original-currency money, "0" picks amount, and
					// anything else, null included, picks portfolio-currency money.
					if ("1".equals(balanceType)) {
						value = rs.getDouble("N_ORIG_MONEY");
					} else if ("0".equals(balanceType)) {
						value = rs.getDouble("N_AMOUNT");
					} else {
						value = rs.getDouble("N_PORT_MONEY");
					}
			}
		} catch (SQLException e) {
			// A SQL failure is logged and swallowed. The method then returns 0, which callers
			// cannot tell from no movement.
			logger.log("根据组合代码，期间列表，分级组合 ，核算项，方向 核算元素获取发生额时失败!",e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 批量写入期初资产记录，每条记录为逗号分隔的字段串
	 *
	 * @param list List 记录列表
	 */
	public void insertBn(List<String> list) throws SQLException {
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer buf = new StringBuffer();
        try {
			 // The statement is prepared once and every record is added to one batch, so nothing
			 // is written until executeBatch at the end.
			 buf.append(" insert into T_D_WTZC_TZB (c_port_code,d_yzksr,d_yzjsr,d_date,c_busi_type,n_money_xj,n_yjbjjz,n_yzts,n_yqwtzcjz,n_sjnts) ");
			 buf.append(" VALUES (?,?,?,?,?,?,?,?,?,?) ");
		  	 pst = this.getDbConn().prepareStatement(buf.toString());
		  	 for(String strs : list){
		  		// Each record supplies port (0), three dates (1 to 3) and five numbers (4 to 8).
		  		// c_busi_type is not read from the record; it is the fixed label set below.
		  		String[] str = strs.split(",");
		  		int index = 1;
		  		pst.setString(index++, str[0]);
		  		// A date that fails to convert becomes an SQLException, so the whole batch is
		  		// abandoned before anything executes.
		  		try {
		  			pst.setDate(index++, YssFun.toSqlDate(str[1]));
		  			pst.setDate(index++, YssFun.toSqlDate(str[2]));
		  			pst.setDate(index++, YssFun.toSqlDate(str[3]));
				} catch (YssException e) {
					throw new SQLException(e.getMessage(), e);
				}
		  		pst.setString(index++, "期初资产");
		  		pst.setDouble(index++, YssFun.toDouble(str[4]));
		  		pst.setDouble(index++, YssFun.toDouble(str[5]));
		  		pst.setDouble(index++, YssFun.toDouble(str[6]));
		  		pst.setDouble(index++, YssFun.toDouble(str[7]));
		  		pst.setDouble(index++, YssFun.toDouble(str[8]));
		  		pst.addBatch();
		  	 }
			 // Any SQLException is rethrown after finally closes the statement. No result set is
			 // ever opened in this method.
			 pst.executeBatch();
		} catch (SQLException e) {
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * Maps list position to a voucher column: 0 C_SEC_VAR_CODE, 1 C_MKT_CODE, 2 C_DV_INVEST_CLS, 3
	 * C_DTA_CODE, 4 C_DV_ISSUE_MODE, 5 C_TD_CHAN_CODE, 6 C_DC_CODEE, 7 C_SEC_CODE, 8 C_DV_VAR_DUR,
	 * 9 C_DV_ACC_TYPE, 10 C_CA_CODE, 11 C_DV_FEE_TYPE, 12 C_FEE_CODE, 13 C_DS_CODE, 14 C_NET_CODE,
	 * 16 c_dt_code. Null or blank entries are skipped and positions past 16 are ignored. Example:
	 * [X, blank, Y] yields only the C_SEC_VAR_CODE and C_DV_INVEST_CLS conditions.
	 */
	private String getactElementSql(List<String> elementList) {
		String strCond = "";
		// A null list returns an empty string, so callers just get no extra filter and no extra
		// placeholders.
		if(elementList==null){
			return strCond;
		}
		for (int i = 0; i < elementList.size(); i++) {
			if (i == 0&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_SEC_VAR_CODE = '"+elementList.get(i)+"' ";
			if (i == 1&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_MKT_CODE = '"+elementList.get(i)+"' ";
			if (i == 2&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_DV_INVEST_CLS = '"+elementList.get(i)+"' ";
			if (i == 3&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_DTA_CODE = '"+elementList.get(i)+"' ";
			if (i == 4&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_DV_ISSUE_MODE = '"+elementList.get(i)+"' ";
			if (i == 5&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_TD_CHAN_CODE = '"+elementList.get(i)+"' ";
			if (i == 6&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_DC_CODEE = '"+elementList.get(i)+"' ";
			if (i == 7&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_SEC_CODE = '"+elementList.get(i)+"' ";
			if (i == 8&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_DV_VAR_DUR = '"+elementList.get(i)+"' ";
			if (i == 9&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_DV_ACC_TYPE = '"+elementList.get(i)+"' ";
			if (i == 10&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_CA_CODE = '"+elementList.get(i)+"' ";
			if (i == 11&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_DV_FEE_TYPE = '"+elementList.get(i)+"' ";
			if (i == 12&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_FEE_CODE = '"+elementList.get(i)+"' ";
			if (i == 13&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_DS_CODE = '"+elementList.get(i)+"' ";
			if (i == 14&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.C_NET_CODE = '"+elementList.get(i)+"' ";
			
			// 第16项为直接拼接的条件子句
			if (i == 15&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond+=elementList.get(i);

			if (i == 16&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim()))
				strCond += " AND A.c_dt_code = '"+elementList.get(i)+"' ";
		}
		return strCond;
	}

	/**
	 * 获取分级组合的资产净值，结果按分级组合和日期缓存
	 * @param port 组合代码
	 * @param classPort 分级后的组合编码
	 * @param accDate 查询日期
	 * @return double
	 * @throws YssException
	 */
	public double assetNetValue(String port, String classPort, Date accDate)
		throws SQLException, YssException {
		
		// The cache is checked before the argument checks. The key is the class code plus
		// Date.toString(), so two Date objects for the same day with different times do not share
		// an entry. Entries are never evicted while this instance lives.
		if (assetShareMap.containsKey(classPort + "-" + accDate)) {
			return assetShareMap.get(classPort + "-" + accDate);
		}

		double netValue = 0;

		if (port == null || accDate == null) {
			return 0;
		}
		// A blank class falls back to the whole-portfolio value, and that result is not stored in
		// assetShareMap.
		if (classPort == null || classPort.trim().length() == 0) {
			return assetNetValue(port,accDate);
		}
		netValue = stockStatsDAO.statsAssetNetValue(port, classPort, accDate,"2");
		
		// Only a non-blank class result is cached, including a computed zero.
		assetShareMap.put(classPort + "-" + accDate, netValue);

		return netValue;
	}

	/**
	 * 按余额类型获取分级组合的资产净值
	 * @param port 组合代码
	 * @param classPort 分级后的组合编码
	 * @param accDate 查询日期
	 * @param balanceType 余额类型
	 * @return double
	 * @throws YssException
	 */
	public double assetNetValue(String port, String classPort, Date accDate,String balanceType)
		throws SQLException, YssException {
	
		double netValue = 0;

		if (port == null || accDate == null) {
			return 0;
		}
		// This balance-type overload never reads or writes assetShareMap, so it always queries.
		if (classPort == null || classPort.trim().length() == 0) {
			return assetNetValue(port,accDate,balanceType);
		}
		netValue = stockStatsDAO.statsAssetNetValue(port, classPort, accDate,balanceType);
		return netValue;
	}
	
	/**
	 * 按账面价值统计资产净值
	 * @param port
	 * @param accDate
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public double assetNetValueCost(String port, Date accDate) throws SQLException,YssException {
		double netValue = 0;
		if(port==null ||accDate==null){
			return 0;
		}
		// For portfolios in the money-market class, the report DAO's dedicated cost query is used
		// instead of the ZCJZ total row.
		if(ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB)){
			// 货币型基金账面净值
			netValue = assetReportDAO.queryHbjjAssetValueCost(port, accDate);
		}else{
			netValue = assetReportDAO.queryTotalItemCost(port,accDate,AssetItemsConsts.TOTAL,AssetItemsConsts.ZCJZ);
		}
		// A stored zero cannot be told from a missing value, so both fall through to holdings net
		// value minus the whole-portfolio ZQTZ_GYBD balance (empty class and clause). Example:
		// holdings 1,000,000 and a GYBD balance of 30,000 give 970,000.
		if(0 == netValue){
			// 无统计结果时取持仓净值并扣除估值增值余额
			netValue = stockStatsDAO.statsAssetNetValue(port,accDate)-
					this.statsActItemBalance(port, "", accDate, "ZQTZ_GYBD", "");
		}
		return netValue;
	}
	/**
	 * 从持仓统计取资产净值
	 * @param port
	 * @param accDate
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public double assetNetValueCostStock(String port, Date accDate) throws SQLException,YssException {
		double netValue = 0;
		if(port==null ||accDate==null){
			return 0;
		}
		// Holdings net value through the DAO's two-argument form, with no balance-type argument,
		// unlike assetNetValue.
		netValue = stockStatsDAO.statsAssetNetValue(port,accDate);
		return netValue;
	}	
	
	/**
	 * 按账面价值统计资产净值
	 * @param port
	 * @param accDate
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public double assetNetValueCost(String port, String classPort, Date accDate) throws SQLException,YssException {
		double netValue = 0;
		if(port==null ||accDate==null){
			return 0;
		}
		// A blank class delegates to the portfolio-level method, including its subtraction of the
		// valuation-change balance.
		if(classPort==null || classPort.trim().length()==0){
			return this.assetNetValueCost(port,accDate);
		}else{
			if(ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB)){
				// 货币型基金账面净值
				netValue = assetReportDAO.queryHbjjAssetValueCost(port, classPort, accDate);
			}else{
				netValue = assetReportDAO.queryTotalItemCost(port,classPort,accDate,AssetItemsConsts.TOTAL,AssetItemsConsts.ZCJZ);
			}
			// The class fallback takes holdings net value with balance type "2". Unlike the
			// portfolio path, it does not subtract ZQTZ_GYBD.
			if(0 == netValue){
				netValue = stockStatsDAO.statsAssetNetValue(port,classPort,accDate,"2");
			}
			return netValue;
		}
	}
	/**
	 * 从持仓统计取分级组合的资产净值
	 * @param port
	 * @param accDate
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public double assetNetValueCostStock(String port, String classPort, Date accDate) throws SQLException,YssException {
		double netValue = 0;
		if(port==null ||accDate==null){
			return 0;
		}
		// A blank class falls back to the two-argument holdings value. Otherwise the class value
		// uses balance type "2".
		if(classPort==null || classPort.trim().length()==0){
			return this.assetNetValueCostStock(port,accDate);
		}
		netValue = stockStatsDAO.statsAssetNetValue(port, classPort, accDate,"2");
		return netValue;
	}	
	/**
	 * 根据组合代码，日期，获取统计项的份额
	 *
	 * @param port String 组合代码
	 * @param accDate Date 日期
	 * @return double
	 * @throws SQLException
	 * @throws YssException 
	 */
	public double assetShare(String port, Date accDate) throws SQLException,YssException {
		double share =0;
		if(port==null ||accDate==null){
			return 0;
		}
		ArithResult result = null;
		// Only the amount of the DAO result is used here. assetShareMoney reads port money from
		// the same DAO call.
		result = stockStatsDAO.statsAssetShare(port, accDate);
		if(result!=null){
			share = result.getAmount().doubleValue();
		}
		return share;
	}
	/**
	 * 统计份额
	 * @param port String 组合
	 * @param classPort String 组合类型
	 * @param accDate Date 
	 * @return
	 */
	public double assetShare(String port,String classPort, Date accDate)
	throws SQLException,
	YssException {
		double share = 0;
		if (port == null || accDate == null) {
			return 0;
		}
		// A blank class falls back to the whole-portfolio share, so an unknown class code is not
		// caught here.
		if(classPort == null || classPort.trim().length() == 0){
			return assetShare(port, accDate);
		}
		ArithResult result = null;
		result = stockStatsDAO.statsAssetShare(port, classPort, accDate);
		if (result != null) {
			share = result.getAmount().doubleValue();
		}
		return share;
	}
	/**
	 * 统计资产总值
	 *
	 * @return double
	 */
	public double assetTotalNetValue(String port,String classPort, Date accDate) throws Exception {
		double totalNetValue = 0;
		// No argument checks at all; null port, class or date go straight to the DAO.
		totalNetValue = stockStatsDAO.statsAssetTotalNetValue(port, classPort, accDate);
		return totalNetValue;
	}

	/**
	 * 统计资产总值 账面价值
	 *
	 * @return double
	 */
	public double assetTotalNetCbValue(String port,String classPort, Date accDate) throws SQLException,
	YssException {
		double totalNetValue = 0;
		totalNetValue = stockStatsDAO.statsAssetTotalNetCbValue(port, classPort, accDate);
		return totalNetValue;
	}
	
	/**
	 * 批量计算分级项目的份额
	 * @param port String 主代码
	 * @param portClsList List 分级代码的集合
	 * @param accDate Date 计算日期
	 * @return
	 */
	public HashMap<String, Double> batchAssetShareCls(String port, List<String> portClsList, Date accDate)
		throws Exception {
		// Missing arguments return null, not an empty map, so callers must check for null.
		if (port == null || accDate == null) {
			return null;
		}
		return stockStatsDAO.batchAssetShareCls(port, portClsList, accDate);
	}
	/**
	 * 按份额类别统计份额
	 * @param port String 组合代码
	 * @param classPort String 份额类别属性
	 * @param accDate Date 
	 * @return
	 */
	public double assetShareQDII(String port,String classPort, Date accDate)
	throws SQLException,
	YssException {
		double share = 0;
		if (port == null || accDate == null) {
			return 0;
		}
		// Unlike assetShare, a blank class gives 0 instead of falling back to the whole portfolio.
		if(classPort == null || classPort.trim().length() == 0){
			return 0;
		}
		ArithResult result = null;
		result = stockStatsDAO.statsAssetShareQDII(port, classPort, accDate);
		if (result != null) {
			share = result.getAmount().doubleValue();
		}
		return share;
	}
	/**
	 * 根据组合代码，日期，获取所有A类分级组合的份额合计
	 *
	 * @param port String 组合代码
	 * @param accDate Date 日期
	 * @return double
	 * @throws SQLException
	 * @throws YssException 
	 */
	public double assetShare_A(String port, Date accDate) throws SQLException,YssException {
		double share =0;
		if(port==null ||accDate==null){
			return 0;
		}
		List<String> listPortA = new ArrayList<String>();
		// The empty list built above is replaced by getPortA's result, which is never null.
		listPortA = getPortA(port);
		ArithResult result = null;
		// Adds each A-type class's share. A class with no DAO result adds nothing. Example:
		// classes holding 300 and 200 give 500.
		for(String portA : listPortA){
			result = stockStatsDAO.statsAssetShare(port, portA, accDate);
			if(result!=null){
				share = share + result.getAmount().doubleValue();
			}
		}
		return share;
	}	
	
	/**
	 * Lists class codes whose c_dv_port_cls is PORT_A. It returns an empty list, never null, when
	 * none match, and rethrows SQL errors after closing resources.
	 */
	private List<String> getPortA(String port) throws SQLException{
		
		List<String> listPortA = new ArrayList<String>();
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append("select C_PORT_CLS_CODE from t_p_aa_port_cls ");
		buffer.append(" where c_port_code = ? and c_dv_port_cls = 'PORT_A'");
		try {
			pst = this.getDbConn().prepareStatement(buffer.toString());
			pst.setString(1, port);
			rs = pst.executeQuery();
			while(rs.next()){
				listPortA.add(rs.getString(1));
			}
			return listPortA;
			
		} catch (SQLException e) {
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	
	/**
	 * 获取B端份额
	 * 
	 * @param: String port 组合代码
	 * @param: Date accDate 业务日期
	 * */
	public double assetShare_B(String port, Date accDate) throws SQLException, YssException {
		double share = 0;
		if(port != null && accDate != null){
			List<String> listPortB = new ArrayList<String>(); 
			listPortB = getPortB(port);
			ArithResult result = null;
			// Same summing rule as assetShare_A, but over PORT_B classes; null port or date gives
			// 0.
			for(String portB : listPortB){
				result = stockStatsDAO.statsAssetShare(port, portB, accDate);
				if(result != null){
					share += result.getAmount().doubleValue();
				}
			}
			return share;
		}
		return 0;
	}
	
	/**
	 * 获取B端的字段C_PORT_CLS_CODE
	 * */
	private List<String> getPortB(String port) throws SQLException{
		List<String> listPortB = new ArrayList<String>();
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append("select C_PORT_CLS_CODE from t_p_aa_port_cls ");
		buffer.append(" where c_port_code = ? and c_dv_port_cls = 'PORT_B'");
		try {
			pst = this.getDbConn().prepareStatement(buffer.toString());
			pst.setString(1, port);
			rs = pst.executeQuery();
			while(rs.next()){
				listPortB.add(rs.getString(1));
			}
		} catch (SQLException e) {
			throw e;
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return listPortB;
	}
	
	/**
	 * 计算某个汇总项目在资产估值表中的市值金额之和
	 *  
	 * @param port 组合代码
	 * @param accDate 业务日期
	 * @param foundWay 成立方式
	 * @param dvItem 汇总项目
	 * @return
	 */
	public double assetSykmSumValue(String port,Date accDate,String foundWay,String dvItem) throws Exception{
		double depositeValue = 0;
		// Both port and date must be present. Otherwise the DAO is skipped and 0 returned.
		if(port != null && accDate != null){
			depositeValue = assetReportDAO.assetSykmSumValue(port,accDate,foundWay,dvItem);
			return depositeValue;
		}
		return 0;
	}
	
	/***
	 * 根据运营作业类型获取TA份额
	 * 
	 * @param port 组合代码
	 * @param classPort 组合类型代码
	 * @param buildDate 起始业务日期
	 * @param accDate 业务日期 
	 * @return
	 * @throws SQLException
	 */
	public double assetShareByTa(String port, String classPort , Date buildDate, Date accDate)
			throws SQLException, YssException {
		double share = 0;
		if(port != null&& accDate != null){
			// A blank class uses the holdings-based total share, not TA records.
			if(classPort == null|| classPort.trim().length() == 0){
				return assetShare(port, accDate);
			}
			try {
				// Share is the mode1 confirmations minus the mode2 confirmations from buildDate
				// through accDate. Example: 1,200 confirmed in and 300 out give 900. Any exception
				// is logged and the share stays 0.
				share = sumGroupCodeTaAsshare(port,classPort,buildDate,accDate,"mode1") -sumGroupCodeTaAsshare(port,classPort,buildDate,accDate, "mode2");
			} catch (Exception e) {
				logger.log("获取确认份额之和时失败!", e);
			}
		}else{
			return 0;
		}
		return share;
	}
	
	/***
	 * 通过组合和业务日期获取T日赎回份额
	 * 
	 * @param port 组合代码
	 * @param accDate 业务日期
	 * @return
	 * @throws SQLException
	 */
	public double assetShareBySH(String port, Date accDate)
			throws SQLException, YssException {
		double share = 0;
		if(port != null&& accDate != null){
			// Failures inside yjtSHAsshare are logged here and turned into 0 instead of
			// propagating.
			try {
				share = yjtSHAsshare(port,accDate);
			} catch (Exception e) {
				logger.log("获取T日赎回份额时失败!", e);
			}
			return share;
		}else{
			return 0;
		}
	}
	
	/**
	 * 获取T日赎回份额
	 * 交易状态：已审核
	 * 
	 * @param port 组合代码
	 * @param actDate 业务日期
	 * @return
	 * @throws Exception
	 */
	public double yjtSHAsshare(String port ,Date actDate)throws Exception{
		ResultSet rs = null;
		PreparedStatement pst = null;
		double asshare = 0;
		StringBuffer buffer = new StringBuffer();
		if(port == null){
			return asshare;
		}
		// Sums checked TAXS_SH rows confirmed exactly on actDate. SUM over no rows is null, which
		// reads as 0.
		buffer.append("select sum(n_sell_amount) as n_sell_amount from T_D_AC_SELL_TA a ");
		buffer.append(" where c_port_code = ? ");
		buffer.append(" and d_confirm = ? and c_ds_code = 'TAXS_SH' and n_check_state = 1 ");
		try{
			pst = this.getDbConn().prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			// The aggregate returns at most one row, so the loop reads a single value.
			while(rs.next()){
				asshare = rs.getDouble("n_sell_amount");
			}
		}catch (SQLException e) {
			throw e;
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return asshare;
	}
	
	
	/**
	 * 获取确认份额总等
	 * 两种类型： 确认份额   代码：mode1 
	 *          已重项保存确认份额 代码：mode2
	 * mode1:
	 * 确认份额：成分确认（基金存量变动）,份额转让,红利调整，清盘处理,EFT申购 
	 * mode2:
	 * 确认份额：赎回，退出，EFT赎回
	 *
	 */
	public double sumGroupCodeTaAsshare(String port, String portCls,Date buildDate ,Date actDate,String mode)
			throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		double asshare = 0;
		StringBuffer buffer = new StringBuffer();
		// Any null port, class or mode returns 0 before SQL is built.
		if(port == null || portCls == null || mode == null){
			return asshare;
		}
		buffer.append("select sum(n_sell_amount) as n_sell_amount from T_D_AC_SELL_TA a ");
		buffer.append(" where c_port_code = ? and c_port_cls_code = ? ");
		// Each mode appends both the date range and its own c_ds_code set. Placeholders 3 and 4
		// bound below belong to that appended text.
		if(mode.equals("mode1")){
			buffer.append(" and d_confirm <= ? and d_confirm >= ? and c_ds_code in ('TAXS_JJCL','TAXS_ZR','TAXS_FHTZ','TAXS_QZ','TAXS_SG') ");
		}else if(mode.equals("mode2")){
			buffer.append(" and d_confirm <= ? and d_confirm >= ? and c_ds_code in ('TAXS_SH','TAXS_ZC','TAXS_QJ') ");
		}
		try{
			pst = this.getDbConn().prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setString(2, portCls);
			// actDate binds the d_confirm upper bound and buildDate the lower bound, so both ends
			// of the range are included.
			pst.setDate(3, YssFun.toSqlDate(actDate));
			pst.setDate(4, YssFun.toSqlDate(buildDate));
			rs = pst.executeQuery();
			while(rs.next()){
				asshare = rs.getDouble("n_sell_amount");
			}
		}catch (SQLException e) {
			throw e;
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return asshare;
	}

	/**
	 *  获取组合总份额
	 *    
	 * @param port 组合代码
	 * @param classPort 组合类型
	 * @param accDate 业务日期
	 * @return
	 * @throws SQLException
	 */
	public double assetShare_MV(String port, String classPort, Date accDate)
			throws SQLException, YssException {
		double share = 0;
		if(port != null && accDate != null){
			ArithResult result = null;
			// classPort is passed through even when blank. The result is the DAO's port money, not
			// its share amount.
			result = stockStatsDAO.statsAssetShare(port, classPort, accDate);
			if(result != null){
				share = result.getPortMoney();
			}
			return share;
		}
		return 0;
	}
	
	
	/**
	 * 获取组合总资产
	 *    
	 * @param port 组合代码
	 * @param accDate 业务日期
	 * @return
	 * @throws SQLException
	 */
	public double assetShareMoney(String port, Date accDate)
			throws SQLException, YssException {
		double share = 0;
		if(port != null && accDate != null){
			ArithResult result = null;
			result = stockStatsDAO.statsAssetShare(port, accDate);
			if(result != null){
				// Portfolio-level holdings result, reading port money where assetShare reads the
				// amount.
				share = result.getPortMoney();
			}
			return share;
		}
		return 0;
	}
	
	/**
	 * 获取份额总资产（市值=证券市值+货币基金+银行存款+应收应付）
	 *    
	 * @param port 组合代码
	 * @param classPort 组合类型
	 * @param accDate 业务日期
	 * @return
	 * @throws SQLException
	 */
	public double assetShareMoney(String port, String classPort, Date accDate)
			throws SQLException, YssException {
		double share = 0;
		if(port != null && accDate != null){
			// A blank class delegates to the two-argument form. Otherwise the class-level port
			// money is returned.
			if(classPort == null || classPort.trim().length() == 0){
				return assetShareMoney(port,accDate);
			}
			ArithResult result = null;
			result = stockStatsDAO.statsAssetShare(port, classPort, accDate);
			if(result != null){
				share = result.getPortMoney();
			}
			return share;
			
		}
		return 0;
	}
	
	/**
	 *  计算组合的单位净值
	 * 
	 * @param port 组合代码
	 * @param accDate 业务日期
	 * */
	public double unitNetValue(String port, Date accDate) throws SQLException,YssException {
		double unitValue = 0;
		if(port != null && accDate != null){
			
			// 从报表获取
			unitValue = assetReportDAO.queryTotalItem(port,accDate,AssetItemsConsts.TOTAL_ALL,AssetItemsConsts.DWJZ);
			// The stored DWJZ wins when non-zero. A stored zero is treated as missing and triggers
			// the calculation.
			if(0 == unitValue){
				
				// 计算
				double assetValue = assetNetValue(port , accDate);
				double assetShare = assetShare(port , accDate);
				
				// 进入单位净值的计算
				unitValue = (0 == assetShare ? 0.00d : YssD.div(assetValue,assetShare));
				// Digits and rounding mode come from portfolio-level parameters (null class).
				// Blank values fall back to 8 digits and ordinary rounding inside getResultdwjz.
				String blwsStr = getActSummaryParams(port, accDate, null, ParamsConsts.SV_JD_DWJZ_001);
				String jwfs = getActSummaryParams(port, accDate, null, ParamsConsts.SV_JD_DWJZ_002);
				unitValue = this.getResultdwjz(blwsStr,jwfs,unitValue);
			}
			
		}else{
			return 0;
		}
		return unitValue;
	}
	
	/**
	 * 如果组合代码和组合类型代码都不为空,计算对应组合类型下的单位净值;
	 * 如果组合代码不为空,组合类型为空,计算整个组合的单位净值;
	 * 
	 *  @param port 组合代码
	 *  @param classPort 组合类型
	 *  @param accDate 业务日期
	 * */
	@Override
	public double unitNetValue(String port,String classPort, Date accDate)
			throws SQLException,YssException {
		
		double unitValue = 0;
		
		if(port != null && accDate != null){
			// A blank class delegates to the portfolio version, so both paths share the same
			// report-then-calculate rule.
			if(classPort == null || classPort.trim().length() == 0){
				return unitNetValue(port, accDate);
			}
			// 从报表获取单位净值
			unitValue = assetReportDAO.queryTotalItem(port,classPort,accDate,AssetItemsConsts.TOTAL_ALL,AssetItemsConsts.DWJZ);
			if(0 == unitValue){
				
				// 计算
				double assetValue = assetNetValue(port,classPort , accDate);
				double assetShare = assetShare(port,classPort, accDate);

				// 进入单位净值计算
				unitValue = (assetShare == 0 ? 0d : YssD.div(assetValue, assetShare));
				String blwsStr = getActSummaryParams(port, accDate, classPort, ParamsConsts.SV_JD_DWJZ_001);
				String jwfs = getActSummaryParams(port, accDate, classPort, ParamsConsts.SV_JD_DWJZ_002);
				unitValue = this.getResultdwjz(blwsStr,jwfs,unitValue);
			}
		}else{
			return 0;
		}
		return unitValue;	
	}
	
	/**
	 * @param port 组合代码
	 * @param accDate 业务日期
	 * @return
	 * @throws Exception
	 */
	public double assetNetValueCheck(String port, Date accDate) throws Exception {
		double netValue = 0;
		String valParam = null;

		// 计算qsk数据
		AdmTotalItemStats admin = new AdmTotalItemStats(this.getDbConn());
		// initParam must run before statsParams is read, or SV_ZB_FWFZJSYSGJ would be missing.
		admin.initParam(port,accDate);
		valParam = admin.statsParams.get("SV_ZB_FWFZJSYSGJ");
		netValue = stockStatsDAO.statsAssetNetValueCheck(port, accDate, valParam);
		// The flag is set after the DAO call but before getZqqsk, the only later admin call in
		// this method.
		admin.setIsAststat_One(isAststat_One);

		HashMap<String, Double> zclMap = admin.getZqqsk("ZCL");
		HashMap<String, Double> fzlMap = admin.getZqqsk("FZL");
		// ZCL's N_PORT_MV is added and FZL's is subtracted. A missing map or key leaves the value
		// unchanged. Example: 5,000,000 + 20,000 − 8,000 = 5,012,000.
		if (zclMap != null && zclMap.containsKey("N_PORT_MV")) {
			netValue = YssD.add(netValue, zclMap.get("N_PORT_MV").doubleValue());
		}
		if (fzlMap != null && fzlMap.containsKey("N_PORT_MV")) {
			netValue = YssD.sub(netValue, fzlMap.get("N_PORT_MV").doubleValue());
		}
		return netValue;
	}
	
	/**
	 * 获取E-Confirm日的资产卖出数
	 * @param port 组合代码
	 * @param accDate 业务日期
	 * @return
	 * @throws Exception
	 */
	public double assetNetValueEconfirm(String port,Date accDate,Object[] stockDate) throws Exception{
		double netValue = 0;
		// No argument checks. stockDate is handed to the DAO unchanged.
		netValue = stockStatsDAO.statsAssetNetValueEConfirm(port,accDate,stockDate);
		return netValue;
	}
    
	/**
     * 获取各组合最近的库存日期
     * @param ports
     * @param accDate
     * @return
     * @throws Exception
     */
    public HashMap<String,Object[]> getLastStockDate(List<String> ports,Date accDate) throws Exception{
        // Static helper run on this service's connection, returning per-portfolio arrays keyed by
        // port code.
        return AdmStockStats.getLastStockDatePart(this.getDbConn(), ports, accDate);
    }
    
    /**
	 * 统计处于锁长状态下的证券市值>负债的组合列表
	 * @return
	 */
	public HashMap<String,Double> assetLockedNetValue(List<String> ports,Date accDate) throws Exception {
	    // Straight delegation. The map is whatever the DAO builds for the given portfolios and
	    // date.
	    HashMap<String,Double> hmPortItemValue = stockStatsDAO.getLockedStockZcGtFz(ports,accDate);
		return hmPortItemValue;
	}
	
	/**
	 * 计算k日市值超过可用资金的金额
	 * 
	 * @param port 组合代码
	 * @param assetStatsDate 业务日期
	 * @return
	 * @throws Exception
	 */
	public double riskMoneyStock(String port, Date assetStatsDate)throws Exception {
		if(port != null && assetStatsDate != null){
			// Returns the port money of the DAO result. A null port or date short-circuits to 0.
			return stockStatsDAO.riskMoneyStock(port,assetStatsDate).getPortMoney();
		}
		return 0;
	}
	
	/**
	 * 计算期间的总收益
	 * 
	 * @param port 组合代码
	 * @param assetStatsDate 业务日期
	 * @return double
	 * @throws SQLException
	 */	
	public double totalRevenue(String port, Date assetStatsDate) throws SQLException {
		double totalRevenue = 0;
		if(port != null && assetStatsDate != null){
			// The DAO takes the date before the port, the reverse of this method's parameters.
			totalRevenue = assetStatsDAO.totalRevenueOper(assetStatsDate,port);
			return totalRevenue;
		}
		return 0;
	}
	
	/**
	 * 计算期间的总收益
	 * 
	 * @param port 组合代码
	 * @param assetStatsDate 业务日期
	 * @return double
	 * @throws SQLException
	 */
	public double totalRevenue(String port, String classPort,Date assetStatsDate)
			throws SQLException {
		double totalRevenue = 0;
		if(port != null && assetStatsDate != null){
			totalRevenue = assetStatsDAO.totalRevenueOper(assetStatsDate,port,classPort);
			return totalRevenue;
		}
		return 0;
	}
	
	 /**
	  * 交易所回购收益统计
	  * @param port 组合代码
	  * @param startDate 业务日期区间：起始日期
	  * @param endDate 业务日期区间：终止日期
	  * @return
	  * @throws Exception
	  */
	public double queryDepositeReturn (String port,Date startDate,Date endDate) throws Exception{
		double depositeReturn = 0;
		if(port != null && startDate != null && endDate != null){
			// The DAO argument order is start, end, port. A missing date or port gives 0.
			depositeReturn = assetStatsDAO.aquireDepositIncome(startDate,endDate,port);
			return depositeReturn;
		}
		return 0;
	}
	
	/**
	 * 获取开放式回购份额
	 * @param port 组合代码
	 * @param startDate 业务日期区间：起始日期
	 * @param endDate 业务日期区间：终止日期
	 * @return
	 * @throws Exception
	 */
	public double queryDepositValue(String port,Date startDate,Date endDate) throws Exception{
		double depositeValue = 0;
		if(port != null && startDate != null && endDate != null){
			// Same argument order as the other period helpers: start, end, port.
			depositeValue = assetReportDAO.depositNetValue(startDate,endDate,port);
			return depositeValue;
		}
		return 0;
	}
	
	 /**
	 * 收付费汇总：证券回购费用统计
	 * @param port 组合代码
	 * @param startDate 业务日期区间：起始日期
	 * @param endDate 业务日期区间：终止日期
	 * @return
	 * @throws Exception
	 */
	public double queryTotalFee (String port,Date startDate,Date endDate) throws Exception{
		double feeTotal = 0;
		if(port != null && startDate != null && endDate != null){
			// All three inputs must be present. The DAO is called with dates first, then port.
			feeTotal = assetStatsDAO.aquireTotalFee(startDate,endDate,port);
			return feeTotal;
		}
		return 0;
	}
	
	/**
	 * 获取小于等于该开放日，估值表中的分级计划累计单位净值
	 * @param portCode
	 */
	public double getLatestNav(String portCode, String classPort, 
		        Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		BigDecimal dwjz = null;
		try {
			// C_KM_NAME is read through getBigDecimal, so it must hold numeric text for this to
			// work.
			buffer.append( " select T.C_KM_NAME as dwjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? " );
		    buffer.append( " and T.D_ASTSTAT <= ? and t.C_KEY_CODE = 'DWJZ' ");
		    // A blank class selects code '901'. Otherwise the code is '901_' plus the class, bound
		    // as the third parameter.
		    if( StringUtil.IsNullOrEmptyT( classPort ) ){
				buffer.append(" and T.C_KM_CODE = '901' ");
			}else{
				buffer.append(" and T.C_KM_CODE = ? ");
			}
			// Descending date order makes the first row the latest record on or before accDate.
			buffer.append(" order by D_ASTSTAT desc ");
			pst = this.getDbConn().prepareStatement( buffer.toString() );
			pst.setString( 1, portCode );
			pst.setDate( 2, YssFun.toSqlDate(accDate) );
			if( !StringUtil.IsNullOrEmptyT( classPort ) ){
				pst.setString( 3, "901_" + classPort );
			}
			rs = pst.executeQuery();
			if(rs.next()){
				dwjz = rs.getBigDecimal("dwjz");
			}
		}catch (SQLException e) {
			logger.log("获取小于等于该开放日，估值表中的分级计划累计单位净值时失败!", e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs ,pst);
		}
		return dwjz == null ? 0 :dwjz.doubleValue();
	}
	
	/**
	 * 查询组合历史开放日的单位净值的最高值
	 * @param invefee 费用参数
	 * @param portCode
	 */
	public double getHistoryKfrMaxNav(InveFee invefee,String portCode, String classPort, 
			Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal dwjz = new BigDecimal("0");
		List<Date> list = new ArrayList<Date>();
		InvePara para1 = null;
		// If several parameters carry code C_DV_DAY_TYPE, the last one wins. With none, the date
		// list stays empty and the result is 0.
		for(InvePara para : invefee.getParaList()){
			if(para.getC_PARA_CODE().equals("C_DV_DAY_TYPE")){
				para1 = para;
			}
		}
		if(para1 != null){
			// C_CTL_EXTEND holds a JSON array of dates. An empty string skips parsing.
			if(para1.getC_CTL_EXTEND().length() != 0){
		    	List<Date> dates = JsonUtil.toList(para1.getC_CTL_EXTEND(), Date.class);
		    	list.addAll(dates);
				}
		}
		try {
			for(Date date : list){
				// For each listed date, the largest DWJZ recorded on that exact day is taken, but
				// only if that day is before accDate. nvl turns a missing day into 0.
				strsql = 	"select nvl(max(to_number(T.C_KM_NAME)),0) as dwjz from T_R_FR_ASTSTAT t where" +
		                     " T.C_PORT_CODE = ? and T.D_ASTSTAT = ? and t.C_KEY_CODE = 'DWJZ'" +
		                     " and T.D_ASTSTAT < ? ";
				if( StringUtil.IsNullOrEmptyT( classPort ) ){
					strsql += "and T.C_KM_CODE = '901'";
				}else{
					strsql += "and T.C_KM_CODE = ?";
				}
				// 释放上一个开放日的查询资源
				DBUtils.cleanUp(rs ,pst);
				pst = this.getDbConn().prepareStatement( strsql );
				pst.setString( 1, portCode );
				pst.setDate( 2, YssFun.toSqlDate(date));
				pst.setDate( 3, YssFun.toSqlDate(accDate));
				if( !StringUtil.IsNullOrEmptyT( classPort ) ){
					pst.setString( 4, "901_" + classPort );
				}
				rs = pst.executeQuery();
			    // 取各开放日单位净值中的最大值
				if(rs.next()){
					// Keeps the largest value across dates. Starting from 0 means a negative value
					// is never returned. Example: dates with 1.02 and 1.07 give 1.07.
					if(dwjz.compareTo(rs.getBigDecimal("dwjz")) < 0){
						dwjz = rs.getBigDecimal("dwjz");
					}
				}
			}
		}catch (SQLException e) {
			logger.log("获取组合历史开放日的单位净值的最高值时失败!", e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs ,pst);
		}
		return dwjz == null ? 0 :dwjz.doubleValue();
	}
	
	/**
	 * 查询组合历史开放日最高单位净值
	 * @param portCode
	 * @param accDate
	 */
	public double getHistoryKfrMaxNav(String portCode, Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal dwjz = new BigDecimal("0");
		try {
			// A stats date counts when it lies inside a checked KFR window of the portfolio that
			// started before accDate. Only code '901' rows dated before accDate are considered.
			strsql = 	"select nvl(max(to_number(T.C_KM_NAME)),0) as dwjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ?" +
					    " and exists(select 1 from T_P_AA_PORT_CLS_DAY WHERE C_PORT_CODE = ? and D_TO_LIST < ?" +
					    " and D_TO_LIST <= T.D_ASTSTAT and D_OFF_LIST >= T.D_ASTSTAT and c_dv_date_type = 'KFR'" + 
					    " and n_check_state = 1) and t.C_KEY_CODE = 'DWJZ' and T.D_ASTSTAT < ? and T.C_KM_CODE = '901'"; 
			pst = this.getDbConn().prepareStatement( strsql );
			// Bind order: port for the outer query, port and accDate for the window subquery, then
			// accDate again for the outer bound.
			pst.setString( 1, portCode );
			pst.setString( 2, portCode );
			pst.setDate( 3, YssFun.toSqlDate(accDate)); 
			pst.setDate( 4, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if(rs.next()){
				if(dwjz.compareTo(rs.getBigDecimal("dwjz")) < 0){
					dwjz = rs.getBigDecimal("dwjz");
				}
			}
		}catch (SQLException e) {
			logger.log("获取组合历史开放日最高单位净值时失败!", e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs ,pst);
		}
		return dwjz.equals(BigDecimal.ZERO) ? 0 :dwjz.doubleValue();
	}

	/**
	 * 获取当日前组合历史开放日最高的累计单位净值
	 * 
	 * @param portCode
	 *            组合代码
	 * @param accDate
	 *            当前日期
	 */
	public double getHistoryKfrMaxLjDwjz(String portCode, Date accDate)
			throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal ljdwjz = new BigDecimal("0");
		try {
			// Unlike the DWJZ variant, only stats dates equal to a KFR window start count, and the
			// LJDWJZ rows under code '904' are read.
			strsql = "select nvl(max(to_number(T.C_KM_NAME)),0) as ljdwjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? and T.D_ASTSTAT in (select D_TO_LIST as D_TRADE from T_P_AA_PORT_CLS_DAY "
					+ "WHERE C_PORT_CODE = ? and D_TO_LIST < ? and c_dv_date_type = 'KFR' and "
					+ "n_check_state = 1) and t.C_KEY_CODE = 'LJDWJZ' and T.D_ASTSTAT < ? "
					+ "and T.C_KM_CODE = '904'";
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setString(2, portCode);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.setDate(4, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				if (ljdwjz.compareTo(rs.getBigDecimal("ljdwjz")) < 0) {
					ljdwjz = rs.getBigDecimal("ljdwjz");
				}
			}
		} catch (SQLException e) {
			logger.log("获取组合历史开放日最高累计单位净值时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return ljdwjz.equals(BigDecimal.ZERO) ? 0 : ljdwjz.doubleValue();
	}

	public double getHistoryMaxNav(String portCode, String classPort,
			Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal dwjz = null;
		try {
			// C_KM_NAME is converted with to_number before max, so values compare as numbers,
			// e.g. "10.2" ranks above "9.5".
			strsql = "select max(to_number(T.C_KM_NAME)) as dwjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? and T.D_ASTSTAT < ? "
					+ "and t.C_KEY_CODE = 'DWJZ' ";
			// Blank class reads code '901'. Otherwise the bound code is '901_' plus the class.
			if (StringUtil.IsNullOrEmptyT(classPort)) {
				strsql += "and T.C_KM_CODE = '901'";
			} else {
				strsql += "and T.C_KM_CODE = ?";
			}
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			if (!StringUtil.IsNullOrEmptyT(classPort)) {
				pst.setString(3, "901_" + classPort);
			}
			rs = pst.executeQuery();
			if (rs.next()) {
				dwjz = rs.getBigDecimal("dwjz");
			}
		} catch (SQLException e) {
			logger.log("获取组合历史单位净值的最高值时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		// MAX over no rows returns one null row, so an empty history gives 0.
		return dwjz == null ? 0 : dwjz.doubleValue();
	}

	public double getHistoryMaxLjDwjz(String portCode, String classPort,
			Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal ljdwjz = null;
		try {
			strsql = "select max(to_number(T.C_KM_NAME)) as ljdwjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? "
					+ " and T.D_ASTSTAT < ? and t.C_KEY_CODE = 'LJDWJZ' ";
			// Blank class reads code '904'. Otherwise the bound code is '904_' plus the class.
			if (StringUtil.IsNullOrEmptyT(classPort)) {
				strsql += "and T.C_KM_CODE = '904'";
			} else {
				strsql += "and T.C_KM_CODE = ?";
			}
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			if (!StringUtil.IsNullOrEmptyT(classPort)) {
				pst.setString(3, "904_" + classPort);
			}
			rs = pst.executeQuery();
			if (rs.next()) {
				ljdwjz = rs.getBigDecimal("ljdwjz");
			}
		} catch (SQLException e) {
			logger.log("获取组合历史累计单位净值的最高值时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return ljdwjz == null ? 0 : ljdwjz.doubleValue();
	}

	public double getHistoryMaxNav(String portCode, Date accDate)
			throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal dwjz = null;
		try {
			// No C_KM_CODE filter, so class-level DWJZ rows compete with the portfolio-level one
			// for the maximum.
			strsql = "select max(to_number(T.C_KM_NAME)) as dwjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? and T.D_ASTSTAT < ? "
					+ "and t.C_KEY_CODE = 'DWJZ' ";
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				dwjz = rs.getBigDecimal("dwjz");
			}
		} catch (SQLException e) {
			logger.log("获取组合历史单位净值的最高值时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return dwjz == null ? 0 : dwjz.doubleValue();
	}

	public double getHistoryMaxNavByYJBC(String portCode, Date accDate)
			throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal dwjz = null;
		try {
			// Only stats dates found in T_P_AO_PERFORM_HISTY for this portfolio before accDate
			// count. There is no code filter here either.
			strsql = "select max(to_number(T.C_KM_NAME)) as dwjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? "
					+ "and T.D_ASTSTAT in (select distinct D_DATE from T_P_AO_PERFORM_HISTY where D_DATE < ? AND C_PORT_CODE = ?) "
					+ "and t.C_KEY_CODE = 'DWJZ' ";
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, portCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				dwjz = rs.getBigDecimal("dwjz");
			}
		} catch (SQLException e) {
			logger.log("获取组合已计提的业绩报酬记录中历史单位净值的最高值时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return dwjz == null ? 0 : dwjz.doubleValue();
	}

	public double getHistoryMaxLjDwjzByYJBC(String portCode, Date accDate)
			throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal ljdwjz = null;
		try {
			// Same date restriction as getHistoryMaxNavByYJBC, applied to LJDWJZ rows of any code.
			strsql = "select max(to_number(T.C_KM_NAME)) as ljdwjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? "
					+ " and T.D_ASTSTAT in (select distinct D_DATE from T_P_AO_PERFORM_HISTY where D_DATE < ? AND C_PORT_CODE = ?) "
					+ "and t.C_KEY_CODE = 'LJDWJZ' ";
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, portCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				ljdwjz = rs.getBigDecimal("ljdwjz");
			}
		} catch (SQLException e) {
			logger.log("获取组合已计提的业绩报酬记录中历史累计单位净值的最高值时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return ljdwjz == null ? 0 : ljdwjz.doubleValue();
	}

	public double getHistoryMaxLjDwjz(InveFee invefee, Date accDate)
			throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal ljdwjz = null;
		try {
			String portCode = invefee.getC_PORT_CODE();
			String feeCode = invefee.getC_FEE_CODE();
			String dateType = invefee.getC_DV_DAY_TYPE();
			// Fees whose day type is not JT_KFRJT use the dates on which that fee has checked
			// vouchers. The early return still passes through finally, which has nothing to close.
			if(!dateType.equals("JT_KFRJT")){
				return getHistoryMaxLjDwjz(portCode, accDate, feeCode);
			}else{
			// For JT_KFRJT, a stats date counts when it falls inside any portfolio-level window
			// (class code ' ') in T_P_AA_PORT_CLS_DAY, whatever its date type, with both ends
			// included.
			strsql = " select max(to_number(T.C_KM_NAME)) as ljdwjz from T_R_FR_ASTSTAT t";
			strsql += " join (select * from T_P_AA_PORT_CLS_DAY) d on t.c_port_code = d.c_port_code";
            strsql += " AND t.d_aststat BETWEEN d.D_TO_LIST AND d.D_OFF_LIST";
            strsql += " AND d.C_PORT_CLS_CODE =' ' ";
            strsql += " where t.C_PORT_CODE = ? ";
            strsql += " and T.D_ASTSTAT < ? and t.C_KEY_CODE = 'LJDWJZ'";
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				ljdwjz = rs.getBigDecimal("ljdwjz");
			}
		  } 
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return ljdwjz == null ? 0 : ljdwjz.doubleValue();
	}

	public double getHistoryMaxNavByYJBC(String portCode, String classPort,
			Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal dwjz = null;
		try {
			strsql = "select max(to_number(T.C_KM_NAME)) as dwjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? "
					+ "and T.D_ASTSTAT in (select distinct D_DATE from T_P_AO_PERFORM_HISTY where D_DATE < ? AND C_PORT_CODE = ?) "
					+ "and t.C_KEY_CODE = 'DWJZ' ";
			// Same class-code rule as getHistoryMaxNav, combined with the performance-history date
			// restriction.
			if (StringUtil.IsNullOrEmptyT(classPort)) {
				strsql += "and T.C_KM_CODE = '901'";
			} else {
				strsql += "and T.C_KM_CODE = ?";
			}
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, portCode);
			if (!StringUtil.IsNullOrEmptyT(classPort)) {
				pst.setString(4, "901_" + classPort);
			}
			rs = pst.executeQuery();
			if (rs.next()) {
				dwjz = rs.getBigDecimal("dwjz");
			}
		} catch (SQLException e) {
			logger.log("获取组合已计提的业绩报酬记录中历史累计单位净值的最高值时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return dwjz == null ? 0 : dwjz.doubleValue();
	}

	public double getHistoryMaxLjDwjz(String portCode, Date accDate)
			throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal ljdwjz = null;
		try {
			// No code filter, so portfolio and class LJDWJZ rows are all compared.
			strsql = "select max(to_number(T.C_KM_NAME)) as ljdwjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? "
					+ " and T.D_ASTSTAT < ? and t.C_KEY_CODE = 'LJDWJZ' ";
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				ljdwjz = rs.getBigDecimal("ljdwjz");
			}
		} catch (SQLException e) {
			logger.log("获取组合历史累计单位净值的最高值时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return ljdwjz == null ? 0 : ljdwjz.doubleValue();
	}

	public double getHistoryMaxLjDwjz(String portCode, Date accDate,
			String feeCode) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal ljdwjz = null;
		try {
			// Dates are limited to D_CHK_ACC values of checked vouchers for this fee and
			// portfolio, and must be before accDate.
			strsql = "select max(to_number(T.C_KM_NAME)) as ljdwjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? "
					+ " and T.D_ASTSTAT < ? and t.C_KEY_CODE = 'LJDWJZ'"
					+ " and  T.D_ASTSTAT in ( select D_CHK_ACC from t_d_ai_act_val "
					+ "where c_fee_code = ? and n_check_state = 1 and c_port_code = ? ) ";
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, feeCode);
			pst.setString(4, portCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				ljdwjz = rs.getBigDecimal("ljdwjz");
			}
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return ljdwjz == null ? 0 : ljdwjz.doubleValue();
	}

	/**
	 * 获取组合资产净值的最高值
	 * 
	 * @param portCode
	 *            组合代码
	 * @param accDate
	 *            当前日期
	 */
	public double getHistoryMaxZcjz(String portCode, Date accDate)
			throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal maxzcjz = null;
		try {
			// Code 841 under key ZCJZ selects net asset value; like the others it compares numeric
			// values and returns 0 when there are no rows.
			strsql = "select max(to_number(T.C_KM_NAME)) as zcjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? "
					+ " and T.D_ASTSTAT < ? and t.C_KEY_CODE = 'ZCJZ'"
					+ " and T.C_KM_CODE = '841'";
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				maxzcjz = rs.getBigDecimal("zcjz");
			}
		} catch (SQLException e) {
			logger.log("获取组合资产净值的最高值时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return maxzcjz == null ? 0 : maxzcjz.doubleValue();
	}

	public double getYzqLddwjzZz(String port, Date accDate)
			throws SQLException, YssException {
		// All helpers share this service's connection, so their reads see the same session.
		AssetEquityDAO equity = new AssetEquityDAO(getDbConn());
		PortParameter paramAPI = new PortParameter();
		paramAPI.setDbConn(getDbConn());
		AssetReportStatistic statistic = new AssetReportStatistic();
		statistic.setDbConn(getDbConn());
		IPortDataService portDataService = (IPortDataService) YssServiceFactory
				.getInstance().createService(IPortDataService.class);
		// The port must exist in the port data service. Its holiday code drives the step back to
		// the base date.
		Port portObject = (Port) portDataService.getDataByCode(port);
		String blwsStr = statistic.getActSummaryParams(port, accDate,
				ParamsConsts.SV_JD_DWJZ_001);
		String jwfs = statistic.getActSummaryParams(port, accDate,
				ParamsConsts.SV_JD_DWJZ_002);
		// Blank parameters default to 8 digits and ordinary rounding, the same defaults
		// getResultdwjz uses.
		if (StringUtil.IsNullOrEmptyT(blwsStr)) {
			blwsStr = "8";
		}
		if (StringUtil.IsNullOrEmptyT(jwfs)) {
			jwfs = VocabularyConsts.JW_ROUND;
		}
		int blws = YssFun.toInt(blwsStr);
		// The YZR setting's D_TO_LIST marks the period start. The base date is the working day
		// before it.
		PortClsDaySett sett = paramAPI.queryPortDaySettByType(port, "YZR",
				accDate);
		Date date0 = HolidaysAide.getTargetDateOnHoliday(sett.getD_TO_LIST(),
				portObject.getC_HDAY_CODE(), -1, "DATETYPE_WORK");
		double dwjz0 = 0;
		// The base unit value comes from unitNetValue on that date. A missing date or a zero value
		// becomes 1, so the division below is defined.
		if (date0 != null) {
			dwjz0 = statistic.unitNetValue(port, date0);
		}
		if (dwjz0 == 0) {
			dwjz0 = 1;
		}
		// The current unit value is computed from shares and net value, not read from the stored
		// report.
		double sszb = assetShare(port, accDate), zcjz = assetNetValue(port,
				accDate), dwjz = YssD.div(zcjz, sszb);
		// Rounding follows the same three modes as getResultdwjz, with digits from the portfolio
		// parameter.
		if (jwfs.equalsIgnoreCase(VocabularyConsts.JW_TRUNC)) {
			dwjz = YssFun.roundIt(dwjz, blws, true);
		} else if (jwfs.equalsIgnoreCase(VocabularyConsts.JW_ZSFR)) {
			if (dwjz < 0) {
				dwjz = YssFun.roundIt(dwjz, blws, false);
			} else {
				dwjz = YssFun.roundIt(dwjz, blws, true);
			}
		} else {
			dwjz = YssFun.roundIt(dwjz, blws, false);
		}
		// Dividends booked between the period start and accDate are added back. Example: base
		// 1.00, current 1.08 and dividends 0.02 give (1.08 + 0.02) / 1.00 − 1 = 0.10.
		double fhje = equity.queryAssetEquityAt(port, sett.getD_TO_LIST(),
				accDate, "AE_FH");
		return YssD.div(dwjz + fhje, dwjz0) - 1;
	}

	public double statsActItemBalance(String port, String classPort,
			Date accDate, String actItemCode, String andClause)
			throws SQLException, YssException {
		// Static helper on this connection. A null result becomes 0; otherwise port money is
		// returned.
		ArithResult arithResult = AdmStockStats.statsActItemBalance(
				getDbConn(), port, classPort, accDate, actItemCode, andClause);
		if(arithResult == null){
			return 0;
		}
		return arithResult.getPortMoney();
	}
	
	@Override
	public double statsActItemBalanceLike(String port, String classPort,Date accDate, String actItemCode, String andClause) throws SQLException, YssException {
		// Like statsActItemBalance, but through the helper's LIKE-based item match.
		ArithResult arithResult = AdmStockStats.statsActItemBalanceLike(getDbConn(), port,classPort, accDate, actItemCode, andClause);
		if(arithResult == null){
			return 0.00;
		}
		return arithResult.getPortMoney();	
	}
    
	@Override
	public double statsActKmBalance(String port, String classPort, Date accDate, String kmType) throws SQLException, YssException {
		
		// queryActItems returns null, not an empty list, when the km class has no items.
		List<String> daiList = queryActItems(kmType);
		
		double kmBalance = 0.00;
		if (daiList == null) {
			return kmBalance;
		}
		// Each item balance uses an empty extra clause, and items with no result add 0. Example:
		// items of 100, −40 and none give 60.
		for (String actItemCode : daiList) {
			
			ArithResult arithResult = AdmStockStats.statsActItemBalance(getDbConn(), port, classPort, accDate, actItemCode, "");
			
			double daiBalan = 0.00;
			if(arithResult != null) daiBalan = arithResult.getPortMoney();
			
			kmBalance += daiBalan;
		}
		
		return kmBalance;
	}
	
	
	private List<String> queryActItems(String kmType) throws SQLException {
		ArrayList<String> actItems = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String sql = "SELECT A.C_DAI_CODE FROM T_S_DAI_ITEM A WHERE A.C_DV_KM_CLS =  ? ";
			pst = getDbConn().prepareStatement(sql);

			pst.setString(1, kmType);
			rs = pst.executeQuery();
			while (rs.next()) {
				// The list is created lazily, so no rows leave actItems null.
				if (actItems == null) {
					actItems = new ArrayList<String>();
				}
				actItems.add(rs.getString("C_DAI_CODE"));
			}
		} catch (SQLException e) {
			logger.log("根据科目类型 获取所有的核算项目时失败!", e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return actItems;
	}
	


   @Override
   public double accrualFunc(String portCode,Date startDate,Date endDate,String productgrade,String actDaiCode,String balanceType,List<String> elementList) throws SQLException {
	   ResultSet rs = null;
	   String str = "";
	   String strCond = "";
	   String queryFieldsClause = null;
	   double value = 0.00;
	   PreparedStatement pst = null;
	   
	   // The class code is inlined with single quotes doubled, so it adds no placeholder.
	   if (!StringUtil.IsNullOrEmptyT(productgrade))strCond = new StringBuilder(" AND A.C_PORT_CLS_CODE = '").append(productgrade.replace("'", "''")).append("' ").toString();
	   // Only the item code is bound. Unlike the overload with a direction, there is no N_WAY
	   // filter, so rows of both directions are summed together.
	   strCond = new StringBuilder(strCond).append(" AND A.C_DAI_CODE = ? ").toString();

	   try {
		   strCond = new StringBuilder(strCond).append(getactElementSql(elementList)).toString();
		   String actSql = StockStatsSqlWrapper.getSelectSqlFromActTable(null, strCond);
		   String tempActSql = StockStatsSqlWrapper.getSelectSqlFromTempActTable(null,strCond);
		   StringBuffer buff = new StringBuffer();
		   buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
		   buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : new StringBuilder(",").append(queryFieldsClause).toString());
		   buff.append(" FROM ( ").append(actSql).append(" UNION ALL ").append(tempActSql).append(" ) A");
		   str= buff.toString();
		   //根据金额方式，决定取那个字段的值
		   pst = getDbConn().prepareStatement(str);
		   // Four values per wrapper half: port, start, end, item. Positions 5 to 8 repeat them
		   // for the temporary-table query.
		   pst.setString(1, portCode);//组合代码
		   pst.setDate(2, YssFun.toSqlDate(startDate));//业务日期from
		   pst.setDate(3, YssFun.toSqlDate(endDate));//业务日期to
		   pst.setString(4, actDaiCode);//科目代码
		   // now for TEMP TB, step 2
		   // === Now for conditions in act_temp ===
		   pst.setString(5, portCode);
		   pst.setDate(6, YssFun.toSqlDate(startDate));//业务日期from
		   pst.setDate(7, YssFun.toSqlDate(endDate));//业务日期to
		   pst.setString(8, actDaiCode);//科目代码
		   
				
		   rs = pst.executeQuery();
				
		   if(rs.next()){
			   if("1".equals(balanceType)){
				   value = rs.getDouble("N_ORIG_MONEY");
			   }else if("0".equals(balanceType)){
				   value = rs.getDouble("N_AMOUNT");
			   }else{
				   value = rs.getDouble("N_PORT_MONEY");
			   }
		   }
		   
		} catch (SQLException e) {
			// A SQL failure is logged and 0 is returned, the same as no matching vouchers.
			logger.log("根据组合代码，期间列表，分级组合 ，核算项 核算元素获取发生额时失败!", e);
		   return value;
		} finally { 
		   DBUtils.cleanUp(rs,pst);
	    }
		return value;
	}
	
	
	/**
	 * Each entry is a comma-separated record of nine fields: port, three dates, business type,
	 * then four amounts. An entry with fewer fields throws ArrayIndexOutOfBoundsException.
	 */
	public void deleteBn(List<String> list) throws SQLException{
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer buf = new StringBuffer();
		try{
			// Every listed column is matched by equality, so a row is deleted only when all nine
			// values match exactly.
			buf.append(" delete T_D_WTZC_TZB ");
			buf.append(" where c_port_code = ? ");
			buf.append(" and d_yzksr = ? ");
			buf.append(" and d_yzjsr = ? ");
			buf.append(" and d_date = ? ");
			buf.append(" and c_busi_type = ? ");
			buf.append(" and n_money_xj = ? ");
			buf.append(" and n_yjbjjz = ? ");
			buf.append(" and n_yzts = ? ");
			buf.append(" and n_yqwtzcjz = ? ");
			for(String strs : list){
				// A new statement is prepared for each entry; the previous one is closed first.
				DbFun.closeStatementFinal(pst);
				pst = getDbConn().prepareStatement(buf.toString());
				String[] str = strs.split(",");
				int index = 1;
				pst.setString(index++, str[0]);
				// A date that fails to convert is logged, not rethrown.
				try {
					pst.setDate(index++, YssFun.toSqlDate(str[1]));
					pst.setDate(index++, YssFun.toSqlDate(str[2]));
					pst.setDate(index++, YssFun.toSqlDate(str[3]));
				} catch (YssException e) {
					logger.log(e.getMessage(),e);
				}
				pst.setString(index++, str[4]);
				// n_money_xj, n_yjbjjz, n_yzts and n_yqwtzcjz are matched as decimal values.
				pst.setDouble(index++, YssFun.toDouble(str[5]));
				pst.setDouble(index++, YssFun.toDouble(str[6]));
				pst.setDouble(index++, YssFun.toDouble(str[7]));
				pst.setDouble(index++, YssFun.toDouble(str[8]));
				pst.executeUpdate();
			}
		}catch(SQLException e){
			logger.log(e.getMessage(),e);
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	public double accrualFuncNotSyjz(String portCode,Date startDate,Date endDate,String productgrade,String actDaiCode,String balanceType,List<String> elementList) throws SQLException {
		   ResultSet rs = null;
		   String str = "";
		   String strCond = "";
		   String queryFieldsClause = null;
		   double value = 0.00;
		   PreparedStatement pst = null;
		   
		   if (!StringUtil.IsNullOrEmptyT(productgrade))strCond = new StringBuilder(" AND A.C_PORT_CLS_CODE = '").append(productgrade.replace("'", "''")).append("' ").toString();
		   // Same as the no-direction accrualFunc except that rows whose C_DT_CODE is SYJZ_JZZC
		   // are left out.
		   strCond = new StringBuilder(strCond).append(" AND A.C_DAI_CODE = ? AND A.C_DT_CODE != 'SYJZ_JZZC' ").toString();

		   try {
			   strCond = new StringBuilder(strCond).append(getactElementSql(elementList)).toString();
			   String actSql = StockStatsSqlWrapper.getSelectSqlFromActTable(null, strCond);
			   String tempActSql = StockStatsSqlWrapper.getSelectSqlFromTempActTable(null,strCond);
			   StringBuffer buff = new StringBuffer();
			   buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
			   buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : new StringBuilder(",").append(queryFieldsClause).toString());
			   buff.append(" FROM ( ").append(actSql).append(" UNION ALL ").append(tempActSql).append(" ) A");
			   str= buff.toString();
			   //根据金额方式，决定取那个字段的值
			   pst = getDbConn().prepareStatement(str);
			   pst.setString(1, portCode);//组合代码
			   pst.setDate(2, YssFun.toSqlDate(startDate));//业务日期from
			   pst.setDate(3, YssFun.toSqlDate(endDate));//业务日期to
			   pst.setString(4, actDaiCode);//科目代码
			   // now for TEMP TB, step 2
			   // === Now for conditions in act_temp ===
			   pst.setString(5, portCode);
			   pst.setDate(6, YssFun.toSqlDate(startDate));//业务日期from
			   pst.setDate(7, YssFun.toSqlDate(endDate));//业务日期to
			   pst.setString(8, actDaiCode);//科目代码
			   
					
			   rs = pst.executeQuery();
					
			   if(rs.next()){
				   if("1".equals(balanceType)){
					   value = rs.getDouble("N_ORIG_MONEY");
				   }else if("0".equals(balanceType)){
					   value = rs.getDouble("N_AMOUNT");
				   }else{
					   value = rs.getDouble("N_PORT_MONEY");
				   }
			   }
			   
			} catch (SQLException e) {
				logger.log("根据组合代码，期间列表，分级组合 ，核算项 核算元素获取发生额时失败!", e);
			   return value;
			} finally { 
			   DBUtils.cleanUp(rs,pst);
		    }
			return value;
		}
	/**
	 * 获取资产净值总和
	 */
	public double getZcjzSum(InveFee inveFee, Date accDate, List<DaiItemPara> daiItemParas) throws Exception {
		// A new ZcjzSumService on this connection does the work. Nothing is cached between calls.
		ZcjzSumService zcjzsum = new ZcjzSumService(getDbConn());
		return zcjzsum.getZcjzSum(inveFee,  accDate,daiItemParas);
	}

	 

	/**
	 * These service-interface methods return null or do nothing in this class.
	 */
	@Override
	public <K extends BasePojo> List<K> getDataList() throws ServiceException {
		return null;
	}

	@Override
	public QueryRes getDataListRes() throws ServiceException {
		return null;
	}

	@Override
	public <K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException {
		return null;
	}

	@Override
	public String getMenuId() {
		return null;
	}

	@Override
	public void setMenuId(String menuId) {
		
	}

	@Override
	public Asset queryAssetList(String portCode, String date, String secCode,String daiCode) {
		Connection conn = null;
		Asset assetObj = null;
		try {
			// Always takes its own pooled connection instead of the one from setDbConn, and
			// releases it in finally. On error the null result is returned after logging.
			conn = DbPoolFactory.getInstance().getPool().getConnection();
			assetObj = assetStatsDAO.queryAssetList(portCode,date,secCode,daiCode,conn);
		} catch (Exception e) {
			logger.log("根据参数查询资产统计表T_R_FR_ASTSTAT,并封装成Asset对象时失败!",e);
		} finally {
			DbFun.releaseConnection(conn);
		}
		return assetObj;
	}

	@Override
	public double assetItemBlanace(String port, Date accDate, String actItemCode,String andClause) throws SQLException {
		double itemBlanace = 0;
		if(port == null || port.trim().length() == 0 || accDate == null){
			return 0;
		}
		Connection connection = null;
		try {
			// The DAO gets a connection only if it has none. That connection is detached from the
			// DAO in finally before it is released.
			if(assetReportDAO.getDbConn() == null){
				connection = DbPoolFactory.getInstance().getPool().getConnection();
				assetReportDAO.setDbConn(connection);
			}
			itemBlanace = assetReportDAO.assetItemBlanace(port,accDate,actItemCode,andClause);
		} catch (Exception e) {
			logger.log("获取数据时失败!",e);
		} finally {
			if(connection != null){ assetReportDAO.setDbConn(null); }
			DbFun.releaseConnection(connection);
		}
		return itemBlanace;
	}

	@Override
	public double cashBalance(String portCode, Date busiDate) throws Exception {
		double cashBalance = 0;
		if(portCode == null || portCode.trim().length() == 0 || busiDate == null){
			return 0;
		}
		
		//查询组合信息
		PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
		// A port missing from the port cache gives 0 without any query.
		Port port = portCache.getCacheByKey(portCode);
		if(port == null){
			return cashBalance;
		}
		
		Connection connection = null;
		try {
			if(assetReportDAO.getDbConn() == null){
				connection = DbPoolFactory.getInstance().getPool().getConnection();
				assetReportDAO.setDbConn(connection);
			}
			
			// On the port's build date, cash comes from the TA sell amount rather than the HBZJ
			// item balance. taService uses the same connection as the DAO.
			if(YssFun.dateDiff(busiDate,YssFun.toDate(port.getD_BUILD())) == 0){
				TaStatistic taService = new TaStatistic();
				taService.setDbConn(assetReportDAO.getDbConn());
				// The TA helper's result is converted through its string form to a double.
				cashBalance = YssFun.toDouble(taService.buildDateSellMoney(portCode, busiDate).toString());
			}else{
				cashBalance = assetReportDAO.assetItemBlanace(portCode,busiDate,"HBZJ","");
			}
		} catch (Exception e) {
			// 取数失败时记录日志并抛出异常
			logger.log("获取数据时失败!",e);
			throw e;
		} finally {
			if(connection != null){ assetReportDAO.setDbConn(null); }
			DbFun.releaseConnection(connection);
		}
		return cashBalance;
	}


	@SuppressWarnings("unchecked")
	public HashMap<String,BigDecimal> cashBalance(List<String> portList, Date busiDate) throws Exception {
		HashMap<String,BigDecimal> map = null;
		// A null or empty list, or a null date, returns null rather than an empty map.
		if(portList == null || portList.isEmpty() || busiDate == null){
			return null;
		}
		Connection connection = null;
		try {
			if(assetReportDAO.getDbConn() == null){
				connection = DbPoolFactory.getInstance().getPool().getConnection();
				assetReportDAO.setDbConn(connection);
			}
			map = assetReportDAO.assetItemBlanace(portList,busiDate,"HBZJ","");
		} catch (Exception e) {
			// Failures are logged and the null map is returned.
			logger.log("获取数据时失败!",e);
		} finally {
			if(connection != null){ assetReportDAO.setDbConn(null); }
			DbFun.releaseConnection(connection);
		}
		return map;
	}
	
	
	public double queryAzcjzValue(String port,String classPort, Date dDate) throws Exception {
		double depositeValue = 0;
		if (port == null || dDate == null) {
			return 0;
		}
		// The class code passes to the DAO unchecked. Only port and date are validated.
		depositeValue =  assetReportDAO.assetAzcjzValue(port,classPort,dDate);
		return depositeValue;
	}
	
	public double queryAzcjzValue(String port, Date dDate) throws Exception {
		double depositeValue = 0;
		if (port == null || dDate == null) {
			return 0;
		}
		// Portfolio-level counterpart. Null port or date gives 0.
		depositeValue =  assetReportDAO.assetAzcjzValue(port,dDate);
		return depositeValue;
	}
	
	
	@SuppressWarnings("unused")
	@Override
	public HashMap<String, BigDecimal> statsActItemBalance(Array ports, Date accDate, Array actItemCodes,Array secCodes) throws Exception {
		// The JDBC Array arguments go to the static helper unchanged, on this connection.
		HashMap<String,BigDecimal> daiItemMoneyMap = AdmStockStats.statsActItemBalance(getDbConn(),ports, accDate, actItemCodes, secCodes);
		return daiItemMoneyMap;
	}
	
	
	@Override
	public double assetSykmSumValue(String port, Date accDate, String foundWay) throws Exception {
		double depositeValue = 0;
		if (port == null || accDate == null) {
			return 0;
		}
		// Three-argument DAO form, with no summary-item filter.
		depositeValue =  assetReportDAO.assetSykmSumValue(port,accDate,foundWay);
		return depositeValue;
	}
	
	@Override
	public double accrualFunc(Connection conn, String portCode,Date startDate,Date endDate,String productgrade,String actDaiCode,int way,String balanceType,List<String> elementList) throws SQLException{
	   // The given connection is adopted only if none is set, and setDbConn passes it on to the
	   // DAOs. An existing connection is kept and conn ignored.
	   if(this.getDbConn() == null){
		   this.setDbConn(conn);
	   }
	   return accrualFunc(portCode,startDate,endDate,productgrade,actDaiCode,way,balanceType,elementList);
	}


	@Override
	public double getMaxNetValue(String portCode, Date startDate,  Date endDate) throws Exception {
		double result = 0.00 , sszb = 0.00 , zcjz = 0.00,yyf = 0.00;
		Date actDate = null;
		
		// Each day from startDate through endDate inclusive is evaluated as (net value + YYF) /
		// shares, and the largest is kept. result starts at 0, so all-negative days give 0.
		// Example: days giving 1.01, 1.04 and 1.02 return 1.04.
		for (int i = 0 ; i < (YssFun.dateDiff(startDate, endDate) + 1) ; i++){
			
			actDate = YssFun.addDay(startDate, i);
			
			sszb = this.assetShare(portCode, actDate);
			zcjz = this.assetNetValue(portCode, actDate);
			yyf = this.getYYF(portCode, actDate);
			// The ratio is computed twice when it wins. Each computation repeats the same
			// arithmetic on the same three values.
			if(YssD.div(YssD.add(zcjz, yyf), sszb) > result){
				result = YssD.div(YssD.add(zcjz, yyf), sszb);
			}
		}
		
		return result;
	}
	
	@Override
	public double getYYF(String portCode, Date actDate) throws Exception {
		return assetReportDAO.getYYF(portCode,actDate);
	}
	
	@Override
	public double getQhkhqy(String portCode, Date actDate) throws Exception {
		ResultSet rs = null;
		double result = 0.00;
		PreparedStatement pst = null;
		
		try { 
			StringBuffer buffer = new StringBuffer();
			
			// Sums n_port_mv signed by the item's n_fund_way, for stats rows on actDate whose key
			// code is the settlement or the bail cash account of a checked ZJHH_QHBZJ setting
			// covering that date. Each union branch takes only its first matching row through
			// rownum.
			buffer.append(" SELECT nvl(sum(a.n_port_mv*b.n_fund_way),0) as n_port_mv FROM T_R_FR_ASTSTAT A ");
			buffer.append(" JOIN T_S_DAI_ITEM B ON A.C_DAI_CODE = B.C_DAI_CODE ");
			buffer.append(" where a.c_port_code = ? and a.d_aststat = ? and a.c_key_code in(");
			buffer.append(" select c_ca_code_sett from T_P_CO_CASH_SETT "); 
			buffer.append(" where c_port_code = ? and n_check_state=1 and c_busi_type='ZJHH_QHBZJ'");
			buffer.append(" and ? between d_begin and d_end and rownum = 1");
			buffer.append(" union all ");
			buffer.append(" select c_ca_code_bail from T_P_CO_CASH_SETT ");
			buffer.append(" where c_port_code = ? and n_check_state=1 and c_busi_type='ZJHH_QHBZJ'");
			buffer.append(" and ? between d_begin and d_end and rownum = 1)");
			

			pst = getDbConn().prepareStatement(buffer.toString());
			// Bind order: port and date for the outer query, then port and date for each union
			// branch.
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(actDate));
			pst.setString(5, portCode);
			pst.setDate(6, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			if(rs.next()){
				result = rs.getDouble(1);
			}

			
		} catch (SQLException e) {
			// Errors are logged and 0 returned.
			logger.log("获取数据时失败!",e);
		} finally {
			DBUtils.cleanUp(rs,pst);
		}
		
		return result;
	}
	
	@Override
	  public double assetShareRange(String port, Date beginDate,Date accDate) throws SQLException, YssException {
	      
	      double share = 0.00;
	      
	      if (port == null || accDate == null) {
	         return 0.00;
	      }
	      
	      ArithResult result = null;
	      // Adds each day's share from beginDate through accDate. Example: three days of 100 each
	      // give 300, a day-weighted total rather than an average.
	      int cnt = YssFun.dateDiff(beginDate, accDate) + 1;
	      for (int i = 0; i < cnt; i++) {
	         result = stockStatsDAO.statsAssetShare(port, YssFun.addDay(beginDate, i));
	         if(result!=null){
	            share+=result.getAmount().doubleValue();
	         }
	      }
	      return share;
	   }
	

	@Override
	public double queryTotalItem(String port, Date statsDate, String navType, String keyCode) throws SQLException {

		// Straight delegation to the report DAO's stored-item lookup.
		return assetReportDAO.queryTotalItem(port, statsDate, navType, keyCode);
	}

    /**
     * <p> Title: 资产统计接口 </p>
     */
    public double queryTotalItemClose(String port, Date statsDate, String navType, String keyCode) throws SQLException {
        // Delegates to the report DAO's closing-value variant of the stored-item lookup.
        return assetReportDAO.queryTotalItemClose(port, statsDate, navType, keyCode);
    }

    public double getHistoryMaxLjDwjz(String portCode, Date startDate, Date endDate) throws SQLException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        String strsql = "";
        BigDecimal ljdwjz = null;// 累计单位净值
        try {

            // 基金业绩表里取
            strsql = "select max(to_number(T.C_KM_NAME)) as ljdwjz from T_R_FR_ASTSTAT t " +
                    "where T.C_PORT_CODE = ? " + // 1：资产组合代码
                    " and T.D_ASTSTAT < ?" + // 2：结束日期
                    " and T.D_ASTSTAT >= ?" + // 3：开始日期
                    " and t.C_KEY_CODE = 'LJDWJZ' ";
            pst = getDbConn().prepareStatement(strsql);
            pst.setString(1, portCode);
            // endDate binds the strict upper bound and startDate the included lower bound, so the
            // range is [startDate, endDate). There is no code filter.
            pst.setDate(2, YssFun.toSqlDate(endDate));
            pst.setDate(3, YssFun.toSqlDate(startDate));
            rs = pst.executeQuery();
            if (rs.next()) {
                ljdwjz = rs.getBigDecimal("ljdwjz");
            }
        } catch (SQLException e) {
            logger.log("获取组合历史累计单位净值的最高值时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

        return ljdwjz == null ? 0 : ljdwjz.doubleValue();
    }

    public double getFqLjdwjz(String port, Date assetStatsDate) throws Exception {
        /*
         * 先执行资产统计
         */
        AdmTotalItemStats admTotalItemStats = new AdmTotalItemStats(getDbConn());
        // The statistics job runs for the date before anything is read, so every call carries that
        // cost and its effect on the stats tables.
        admTotalItemStats.assetStats(port, assetStatsDate);

        Port portObj = null;
        double douLjdwjz = 0;//计算后的单位净值
        // 计算分红再投情况下的单位净值
        try {
            PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            portObj = portCache.getCacheByKey(port);
            // A port missing from the cache is replaced by an empty Port, so the build date then
            // comes from an unset value.
            if (portObj == null) {
                portObj = new Port();
            }
            // 成立日
            Date startDate = YssFun.toDate(YssFun.formatDate(portObj.getD_BUILD()));


            double assetValue = assetNetValue(port, assetStatsDate); // 计算组合总资产净值
            double assetShare = assetShare(port, assetStatsDate); // 计算组合份额
            // The base is net value divided by shares, left unrounded. Zero shares give 0.
            douLjdwjz = (0.0 == assetShare) ? 0 : YssD.div(assetValue, assetShare);

            // 得到由成立日到当前统计日期的期间所有日期的分红数据
            LinkedHashMap<Date, Double> fhPojos = admTotalItemStats.queryAssetEquity(getDbConn(), startDate, assetStatsDate, TradeMarksConsts.AE_FH);
            // 得到由成立日到当前统计日期的期间所有日期的再投资数据
            LinkedHashMap<Date, Double> zsPojos = admTotalItemStats.queryAssetEquity(getDbConn(), startDate, assetStatsDate, TradeMarksConsts.AE_CF);


            // Three cases follow: splits with dividends, splits only, and dividends only. With
            // neither, the base value is returned.
            if ((zsPojos != null)) {
                if (fhPojos != null) {
                    // Numbers split entries in reverse iteration order. The inner loop places them
                    // all on the first outer pass, and the outer loop then ends. Example: entries
                    // A, B, C become C:0, B:1, A:2.
                    LinkedHashMap<Integer, Map.Entry<Date, Double>> zsMap = new LinkedHashMap<Integer, Map.Entry<Date, Double>>();

                    for (int i = zsPojos.size() - 1; i >= 0; i--) {//倒序编号：最后一条记录的下标为0
                        for (Map.Entry<Date, Double> zsEntry : zsPojos.entrySet()) {
                            zsMap.put(i, zsEntry);
                            i--;
                        }
                    }

                    // For index i, dividends on or after its date are added to the running value
                    // only when i is 0. Dividends strictly after the next index's date and before
                    // this one, or before this one when it is the last index, go into ljfh. Then
                    // the value is scaled by 1 + rate and ljfh is added.
                    for (int i = 0; i < zsPojos.size(); i++) {
                        Date zsDate = zsMap.get(i).getKey();// 转投日期
                        double zsRate = zsMap.get(i).getValue();// 转投日期当天分红率
                        double ljfh = 0;// 将在区间段内的分红额累加
                        for (Map.Entry<Date, Double> fhentry : fhPojos.entrySet()) {
                            if (i == 0 && (fhentry.getKey().after(zsDate) || fhentry.getKey().equals(zsDate))) {
                                douLjdwjz = YssD.add(douLjdwjz, fhentry.getValue());
                            }
                            if (i + 1 != zsPojos.size() && fhentry.getKey().after(zsMap.get(i + 1).getKey()) && fhentry.getKey().before(zsDate)) {
                                ljfh = YssD.add(ljfh, fhentry.getValue());
                            } else if (fhentry.getKey().before(zsDate) && i + 1 == zsPojos.size()) {
                                ljfh = YssD.add(ljfh, fhentry.getValue());
                            }
                        }
                        // Example: base 1.2, one split at rate 0.5, dividend 0.05 on or after it
                        // and 0.1 before it: (1.2 + 0.05) × 1.5 + 0.1 = 1.975.
                        douLjdwjz = YssD.add((YssD.mul(douLjdwjz, YssD.add(1, zsRate))), ljfh);
                    }
                    return douLjdwjz;

                } else if (zsPojos != null) {
                    // Splits only: each stored rate multiplies the value by 1 + rate in iteration
                    // order.
                    for (Map.Entry<Date, Double> zsentry : zsPojos.entrySet()) {
                        douLjdwjz = YssD.mul(douLjdwjz, YssD.add(1, zsentry.getValue()));
                    }
                    return douLjdwjz;
                }

            } else if (fhPojos != null) {
                // Dividends only: every dividend since the build date is added to the base.
                for (Map.Entry<Date, Double> fhentry : fhPojos.entrySet()) {
                    douLjdwjz = YssD.add(douLjdwjz, fhentry.getValue());
                }
                return douLjdwjz;

            }
        } catch (Exception e) {
            // Exceptions are logged and the value computed so far is returned.
            logger.log("获取费前累计单位净值时失败!", e);
        }
        return douLjdwjz;
    }

    public double getMaxFqLjdwjz(String port, Date startDate, Date endDate) throws Exception {
        // endDate is computed first, and the loop covers startDate up to the day before endDate,
        // so every day in the range is compared. Each call re-runs the statistics job.
        double result = getFqLjdwjz(port, endDate);
        double tmp = 0;

        for (int i = 0; i < YssFun.dateDiff(startDate, endDate); i++) {
            tmp = getFqLjdwjz(port, YssFun.addDay(startDate, i));
            if (tmp > result) {
                result = tmp;
            }
        }
        return result;
    }

    public String getActSummaryParams(String port, Date assetStatsDate, String portClsCode, String dspCode) throws SQLException, YssException {
        String dvPlat = ""; /*区间参数平台值  */
        ResultSet rs = null;
        PreparedStatement pst = null;
        String sql = "";
        // Platform default rows are kept only when no checked portfolio-level override covers the
        // date for the same code. Override rows are unioned in, and the outer filter keeps
        // dspCode.
        if (StringUtil.IsNullOrEmptyT(portClsCode)) {
            sql =
                    " select C_DV_PARAMS_VALUE"
                            + " from"
                            + " (SELECT C_DSP_CODE,C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE"
                            + " FROM V_S_DSP_PARA A "
                            + " WHERE NOT EXISTS (SELECT C_DSP_CODE "
                            + " FROM V_P_AO_PARAMS B"
                            + " WHERE B.C_PORT_CODE = ? and (B.C_PORT_CLS_CODE is null or trim(B.C_PORT_CLS_CODE) is null)"
                            + " AND B.D_BEGIN <= ?"
                            + " AND B.D_END >= ?"
                            + " AND N_CHECK_STATE = 1"
                            + " AND B.C_DSP_CODE = A.C_DSP_CODE)"
                            + " UNION ALL "
                            + " SELECT C_DSP_CODE ,C_DV_PARAMS_VALUE"
                            + " FROM V_P_AO_PARAMS"
                            + " WHERE C_PORT_CODE = ? and (C_PORT_CLS_CODE is null or trim(C_PORT_CLS_CODE) is null)"
                            + " AND D_BEGIN <= ?"
                            + " AND D_END >= ? AND N_CHECK_STATE = 1) where C_DSP_CODE = ? ";
        } else {
            sql =
                    " select C_DV_PARAMS_VALUE"
                            + " from"
                            + " (SELECT C_DSP_CODE,C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE"
                            + " FROM V_S_DSP_PARA A "
                            + " WHERE NOT EXISTS (SELECT C_DSP_CODE "
                            + " FROM V_P_AO_PARAMS B"
                            + " WHERE B.C_PORT_CODE = ? and B.C_PORT_CLS_CODE =?"
                            + " AND B.D_BEGIN <= ?"
                            + " AND B.D_END >= ?"
                            + " AND N_CHECK_STATE = 1"
                            + " AND B.C_DSP_CODE = A.C_DSP_CODE)"
                            + " UNION ALL "
                            + " SELECT C_DSP_CODE ,C_DV_PARAMS_VALUE"
                            + " FROM V_P_AO_PARAMS"
                            + " WHERE C_PORT_CODE = ?  and C_PORT_CLS_CODE =? "
                            + " AND D_BEGIN <= ?"
                            + " AND D_END >= ? AND N_CHECK_STATE = 1) where C_DSP_CODE = ? ";
        }
        try {
            Object[] params = null;
            if (StringUtil.IsNullOrEmptyT(portClsCode)) {
                // Parameter order follows the placeholders: subquery port and two dates, override
                // port and two dates, then dspCode. The class variant inserts the class after each
                // port.
                params = new Object[]{port, assetStatsDate, assetStatsDate, port,
                        assetStatsDate, assetStatsDate, dspCode
                };

            } else {
                params = new Object[]{port, portClsCode, assetStatsDate, assetStatsDate, port, portClsCode,
                        assetStatsDate, assetStatsDate, dspCode
                };

            }


            pst = QueryRunner.preparedStatement(getDbConn(), sql,
                    params);

            rs = pst.executeQuery();
            // The first row wins if several overrides overlap. With none, the empty string is
            // returned, which callers treat as unset.
            if (rs.next()) {
                dvPlat = rs.getString("C_DV_PARAMS_VALUE");
            }
        } catch (SQLException ex) {
            throw ex;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return dvPlat;
    }

    public double getResultdwjz(String blwsStr,String jwfs, double unitValue) throws SQLException, YssException {

        if (StringUtil.IsNullOrEmptyT(blwsStr)) {
            blwsStr = "8";
        }
        if(StringUtil.IsNullOrEmptyT(jwfs)){
            jwfs =  VocabularyConsts.JW_ROUND;
        }
        // blwsStr must be numeric text. Example with 8 digits: 1.234567896 truncates to 1.23456789
        // and rounds to 1.2345679.
        int blws =YssFun.toInt(blwsStr);

        // 按保留位数（默认8位）保留，尾差按取整方式处理
        if (jwfs.equalsIgnoreCase(VocabularyConsts.JW_TRUNC)) {// 去尾法：去掉统计结果的尾数
            unitValue = YssFun.roundIt(unitValue, blws, true);
        } else if (jwfs.equalsIgnoreCase(VocabularyConsts.JW_ZSFR)) {// 统计的值小于0，四舍五入；否则去尾法。
            if (unitValue < 0) {
                unitValue = YssFun.roundIt(unitValue, blws, false);
            } else {
                unitValue = YssFun.roundIt(unitValue, blws, true);
            }
        } else {// 自然法：执行四舍五入法
            unitValue = YssFun.roundIt(unitValue, blws, false);
        }

        return unitValue;
    }

    public Map<String, ArithResult> assetShare(String port, List<PortCls> protClsList, Date accDate) throws Exception {
        Map<String, ArithResult> result = new HashMap<String, ArithResult>();
        // Missing arguments give an empty map. Otherwise whatever the DAO returns is passed back.
        if (null == port || null == accDate) {
            return result;
        }
        Map<String, ArithResult> aResult = null;
        aResult = stockStatsDAO.statsAssetShare(port, protClsList, accDate);

        return aResult;
    }

    public String getqrnhsyl(String portCode, String classPort, Date accDate) throws SQLException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        String qrnhsyl = null;
        try {
            // translate with '$%' mapped to '$' drops every '%' and keeps '$' unchanged, so
            // '3.25%' comes back as '3.25'.
            buffer.append(" select translate(T.c_km_name,'$%','$') as qrnhsyl from T_R_FR_ASTSTAT t ");
            buffer.append(" WHERE T.C_PORT_CODE = ? ");
            buffer.append(" AND T.D_ASTSTAT = ? ");
            buffer.append(" and t.C_KEY_CODE = 'RJZZZL' ");
            if (StringUtil.IsNullOrEmptyT(classPort)) {
                buffer.append(" and T.C_KM_CODE = '910' ");
            } else {
                // The class suffix is inlined with quotes doubled, so only port and date are
                // bound.
                buffer.append(" and T.C_KM_CODE = '910_" + classPort.replace("'", "''") + "' ");
            }
            buffer.append(" order by D_ASTSTAT desc ");
            pst = this.getDbConn().prepareStatement(buffer.toString());
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();
            if (rs.next()) {
                qrnhsyl = rs.getString("qrnhsyl");
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        // No matching row gives the text "0".
        return qrnhsyl == null ? "0" : qrnhsyl;
    }

    public String getssrnhsyl(String portCode, String classPort, Date accDate) throws SQLException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        String ssrnhsyl = null;
        try {
            // Same query as getqrnhsyl, so both return the same text for the same inputs.
            buffer.append(" select translate(T.c_km_name,'$%','$') as ssrnhsyl from T_R_FR_ASTSTAT t ");
            buffer.append(" WHERE T.C_PORT_CODE = ? ");
            buffer.append(" AND T.D_ASTSTAT = ? ");
            buffer.append(" and t.C_KEY_CODE = 'RJZZZL'");
            if (StringUtil.IsNullOrEmptyT(classPort)) {
                buffer.append(" and T.C_KM_CODE = '910' ");
            } else {
                buffer.append(" and T.C_KM_CODE = '910_" + classPort.replace("'", "''") + "' ");
            }
            buffer.append(" order by D_ASTSTAT desc ");
            pst = this.getDbConn().prepareStatement(buffer.toString());
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();
            if (rs.next()) {
                ssrnhsyl = rs.getString("ssrnhsyl");
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return ssrnhsyl == null ? "0" : ssrnhsyl;
    }

    public String getqrnhsylrjx(String portCode, String classPort, Date accDate) throws SQLException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        String qrnhsyl = null;
        try {
            // Reads the MWFSY key under code '951' (or '951_' plus class) and does not strip '%'
            // characters.
            buffer.append(" select T.c_km_name as qrnhsyl from T_R_FR_ASTSTAT t ");
            buffer.append(" WHERE T.C_PORT_CODE = ? ");
            buffer.append(" AND T.D_ASTSTAT = ? ");
            buffer.append(" and t.C_KEY_CODE = 'MWFSY' ");
            if (StringUtil.IsNullOrEmptyT(classPort)) {
                buffer.append(" and T.C_KM_CODE = '951' ");
            } else {
                buffer.append(" and T.C_KM_CODE = '951_" + classPort.replace("'", "''") + "' ");
            }
            buffer.append(" order by D_ASTSTAT desc ");

            pst = this.getDbConn().prepareStatement(buffer.toString());
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();
            if (rs.next()) {
                qrnhsyl = rs.getString("qrnhsyl");
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return qrnhsyl == null ? "0" : qrnhsyl;
    }

    @Override
    public void assetTemporaryStock(String port, List<Date> listAccDate) throws Exception {
        // Every date is processed before the single cacheTemporaryStock call, so the cache step
        // sees all dates' results.
        for (Date accDate : listAccDate) {
            stockStatsDAO.assetTemporaryStock(port, accDate);
        }
        stockStatsDAO.cacheTemporaryStock(port);
    }

    public double getOneSubject(String portCode, Date date, String kmcode) throws Exception {

        double kmYe = 0;

        // 根据科目代码，从库存及凭证数据取数
        if (StringUtil.IsNullOrEmptyT(kmcode)) {
            return kmYe;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        StringBuffer kmBuff = new StringBuffer();

        try {
            // Codes separated by ';' become prefix matches joined by OR. Example: "X1;X2" gives "
            // AND ( A.C_KM_CODE LIKE 'X1%' OR A.C_KM_CODE LIKE 'X2%' )".
            String[] kmCodes = kmcode.split(";");

            for (String code : kmCodes) {
                kmBuff.append(" A.C_KM_CODE LIKE ")
                        .append("'" + code.replace("'", "''") + "%'").append(" OR ");
            }

            // delLastSplitMark removes the trailing " OR " before the group is wrapped in
            // parentheses.
            if (kmBuff.length() > 0) {
                StringUtil.delLastSplitMark(kmBuff, " OR ");
                kmBuff.insert(0, " AND (");
                kmBuff.append(" )");
            }

            // The balance is three parts: holdings at the stock date, checked vouchers after it,
            // and rows from R_D_AI_ACT_VAL over the same window.
            sqlBuffer.append("SELECT SUM(N_AMOUNT) AS N_AMOUNT, ");
            sqlBuffer.append("       SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, ");
            sqlBuffer.append("       SUM(N_PORT_MONEY) AS N_PORT_MONEY");
            sqlBuffer.append("  FROM (SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,");
            sqlBuffer.append("               A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,");
            sqlBuffer.append("               A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY");
            sqlBuffer.append("          FROM T_D_AI_STOCK A, T_S_DAI_ITEM B");
            // Stock rows whose year-month ends in '00' are excluded.
            sqlBuffer.append("         WHERE substr(a.c_year_month, -2, 2) <> '00'");
            sqlBuffer.append("           and A.C_DAI_CODE = B.C_DAI_CODE");
            sqlBuffer.append("           AND A.C_PORT_CODE = ?");
            sqlBuffer.append("           AND A.D_STOCK = ?");
            sqlBuffer.append(kmBuff);
            sqlBuffer.append("        union all");
            // Voucher rows are signed by N_WAY times the item's N_FUND_WAY. Stock rows use
            // N_FUND_WAY only.
            sqlBuffer.append("        SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,");
            sqlBuffer.append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,");
            sqlBuffer.append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY");
            sqlBuffer.append("                 FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B");
            sqlBuffer.append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE");
            sqlBuffer.append("           AND A.C_PORT_CODE = ?");
            sqlBuffer.append(kmBuff);
            // Vouchers strictly after the stock date through the requested date are added, rolling
            // the stock balance forward.
            sqlBuffer.append("           AND A.D_CHK_ACC > ?");
            sqlBuffer.append("           AND A.D_CHK_ACC <= ?");
            sqlBuffer.append("           AND A.N_CHECK_STATE = 1");
            sqlBuffer.append("        UNION ALL");
            sqlBuffer.append("        SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,");
            sqlBuffer.append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,");
            sqlBuffer.append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY");
            // The R_D_AI_ACT_VAL part has no check-state filter, unlike the T_D_AI_ACT_VAL part.
            sqlBuffer.append("          FROM R_D_AI_ACT_VAL A, T_S_DAI_ITEM B");
            sqlBuffer.append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE");
            sqlBuffer.append("          AND A.C_PORT_CODE = ?");
            sqlBuffer.append("           AND A.D_CHK_ACC > ?");
            sqlBuffer.append("           AND A.D_CHK_ACC <= ?");
            sqlBuffer.append(kmBuff);
            sqlBuffer.append("           ) A");


            // The stock date comes from getStatsStockDate, the latest holding date the helper
            // picks for this date.
            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), portCode, date);

            // Parameter order: port and stock date for holdings; port, stock date and date for
            // each voucher part. kmBuff adds no placeholders.
            Object[] params =
                    new Object[]{portCode, stockDate,
                            portCode, stockDate, date,
                            portCode, stockDate, date};
            pst = QueryRunner.preparedStatement(this.getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();

            // The aggregate yields one row, and only N_PORT_MONEY is returned. Example: stock
            // 1,000 plus vouchers of 150 and −50 gives 1,100.
            while (rs.next()) {
                kmYe = rs.getDouble("N_PORT_MONEY");
            }

            return kmYe;
        } catch (Exception e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(sqlBuffer);
            StringUtil.clearStringBuffer(kmBuff);
        }
    }

	/**
	 * 取特定科目的金额
	 * @param portCode 组合代码
	 * @param date 查询日期
	 * @param kmcode 科目代码，多个以分号分隔
	 * @return 金额
	 * @throws Exception
	 */
	public double getOneSubjectMV(String portCode, java.util.Date date, String kmcode) throws Exception {
		double kmYe = 0;

		if (StringUtil.IsNullOrEmptyT(kmcode))
			return kmYe;

		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer kmBuff = new StringBuffer();
		
		try {
			String[] kmCodes = kmcode.split(";");
			for(String code : kmCodes) 
				kmBuff.append(" A.C_KM_CODE LIKE '").append(code.replace("'", "''")).append("%'").append(" OR ");
			if(kmBuff.length() > 0) {
				StringUtil.delLastSplitMark(kmBuff, " OR ");
				kmBuff.insert(0, " AND (");
				kmBuff.append(" )");
			}
			// Six unioned parts. Stock and voucher rows outside ZQTZ_GYBD, YSGJ_GYBD and YSGJ_CDCB
			// match the km codes directly. Rows of those three items are counted only for
			// securities that the stock table holds under the same km codes on the stock date. The
			// ZQTZ_GYBD stock part admits only that item.
			sqlBuffer.append("SELECT SUM(N_AMOUNT) AS N_AMOUNT, ")
					 .append("       SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, ")
					 .append("       SUM(N_PORT_MONEY) AS N_PORT_MONEY")
					 .append("  FROM (SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,")
					 .append("               A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,")
					 .append("               A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY")
					 .append("          FROM T_D_AI_STOCK A, T_S_DAI_ITEM B")
					 .append("         WHERE substr(a.c_year_month, -2, 2) <> '00'")
					 .append("           and A.C_DAI_CODE = B.C_DAI_CODE")
					 .append("           AND A.C_PORT_CODE = ?")
					 .append("           AND A.D_STOCK = ?").append(kmBuff)
					 .append("           ANd a.c_dai_code not in('ZQTZ_GYBD','YSGJ_GYBD','YSGJ_CDCB')")
					 .append("        UNION ALL")
					 .append("          SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,")
					 .append("               A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,")
					 .append("               A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY")
					 .append("          FROM T_D_AI_STOCK A ,  T_S_DAI_ITEM B ")
					 .append("         WHERE substr(a.c_year_month, -2, 2) <> '00'")
					 .append("           and A.C_DAI_CODE = B.C_DAI_CODE")
					 .append("           AND A.C_PORT_CODE = ?")
					 .append("           AND A.D_STOCK = ?")
					 .append("           AND A.C_SEC_CODE IN(SELECT C_SEC_CODE FROM T_D_AI_STOCK K WHERE K.C_PORT_CODE = ? AND K.D_STOCK = ? ")
					 .append(kmBuff.toString().replace("A.C_KM_CODE", "K.C_KM_CODE")).append(")")
					 .append("           ANd a.C_DAI_CODE in('ZQTZ_GYBD')")
					 .append("        union all")
					 .append("        SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,")
					 .append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,")
					 .append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY")
					 .append("                 FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B")
					 .append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE")
					 .append("           AND A.C_PORT_CODE = ?")
					 .append(kmBuff)
					 .append("       ANd a.c_dai_code not in('ZQTZ_GYBD','YSGJ_GYBD','YSGJ_CDCB')")
					 .append("           AND A.D_CHK_ACC > ?")
					 .append("           AND A.D_CHK_ACC <= ?")
					 .append("           AND A.N_CHECK_STATE = 1")
					 .append("        UNION ALL")
					 .append("          SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,")
					 .append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,")
					 .append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY")
					 .append("          FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B")
					 .append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE")
					 .append("           AND A.C_PORT_CODE = ?").append(kmBuff)
					 .append("           ANd a.C_DAI_CODE  in('ZQTZ_GYBD','YSGJ_GYBD','YSGJ_CDCB')")
					 .append("           AND A.D_CHK_ACC > ?")
					 .append("           AND A.D_CHK_ACC <= ?")
					 .append("           AND A.N_CHECK_STATE = 1")
					 .append("           AND A.C_SEC_CODE in (SELECT C_SEC_CODE FROM T_D_AI_STOCK K WHERE K.C_PORT_CODE = ? AND K.D_STOCK = ? ")
					 .append(kmBuff.toString().replace("A.C_KM_CODE", "K.C_KM_CODE")).append(")")
					 .append("        UNION ALL")
					 .append("        SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,")
					 .append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,")
					 .append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY")
					 .append("          FROM R_D_AI_ACT_VAL A, T_S_DAI_ITEM B")
					 .append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE")
					 .append("          AND A.C_PORT_CODE = ?")
					 .append("           AND A.D_CHK_ACC > ?")
					 .append("           AND A.D_CHK_ACC <= ?").append(kmBuff)
					 .append("          ANd a.c_dai_code not in('ZQTZ_GYBD','YSGJ_GYBD','YSGJ_CDCB')")
					 .append("          UNION ALL")
					 .append("          SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,")
					 .append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,")
					 .append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY")
					 .append("          FROM R_D_AI_ACT_VAL A, T_S_DAI_ITEM B")
					 .append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE")
					 .append("           AND A.C_PORT_CODE = ?").append(kmBuff)
					 .append("           ANd a.c_dai_code  in('ZQTZ_GYBD','YSGJ_GYBD','YSGJ_CDCB')")
					 .append("           AND A.D_CHK_ACC > ?")
					 .append("           AND A.D_CHK_ACC <= ?")
					 .append("           AND A.C_SEC_CODE in(SELECT C_SEC_CODE FROM T_D_AI_STOCK K WHERE K.C_PORT_CODE = ? AND K.D_STOCK = ? ")
					 .append(kmBuff.toString().replace("A.C_KM_CODE", "K.C_KM_CODE")).append(")")
					 .append("           ) A");
			
			// Uses getStockDate, not the getStatsStockDate used by the other getOneSubject
			// overloads.
			java.util.Date stockDate = AdmStockStats.getStockDate(getDbConn(), portCode, date);
			// Twenty-two values in placeholder order: the two stock parts (2 and 4), the
			// checked-voucher parts (3 and 5), then the R_D parts (3 and 5). Each security
			// subquery adds a port and stock date pair.
			final Object[] params = new Object[] {portCode, stockDate, portCode, stockDate, portCode, stockDate, portCode, stockDate, date,
												  portCode, stockDate, date, portCode, stockDate, portCode, stockDate, date,
												  portCode, stockDate, date, portCode, stockDate};
			
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while(rs.next())
				kmYe = rs.getDouble("N_PORT_MONEY");
		}
		catch(Exception e) { throw e; }
		finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
			StringUtil.clearStringBuffer(kmBuff);
		}
		return kmYe;
	}

	/**
	 * 获取某个科目某个日期下的组合货币金额
	 * @param portCode 组合代码
	 * @param date 查询日期
	 * @param kmcode 科目代码，多个以分号分隔
	 * @param secVarCode 证券品种代码，为空时不按品种过滤
	 * @return 金额
	 */
	@SuppressWarnings("resource")
	public double getOneSubject(String portCode, Date date, String kmcode, String secVarCode) throws Exception {
		
		double kmYe = 0;
		
		if (StringUtil.IsNullOrEmptyT(kmcode))
			return kmYe;
		
		// A blank variety means no hierarchy filter. Otherwise the trimmed code roots the tree
		// below.
		String secVar = StringUtil.IsNullOrEmptyT(secVarCode) ? null : secVarCode.trim();
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer kmBuff = new StringBuffer();
		
		try {
			String[] kmCodes = kmcode.split(";");
			for(String code : kmCodes) 
				kmBuff.append(" A.C_KM_CODE LIKE '").append(code.replace("'", "''")).append("%'").append(" OR ");
			if(kmBuff.length() > 0) {
				StringUtil.delLastSplitMark(kmBuff, " OR ");
				kmBuff.insert(0, " AND (");
				kmBuff.append(" )");
			}
			
			// 品种及其下级品种
			if(secVar != null) {
				// Walks from the given code down through C_DA_CODE_P links. The ENAB condition
				// filters the returned nodes after the walk, so a disabled node's children can
				// still be included.
				sqlBuffer.append("with secvar as ( ");
				sqlBuffer.append("\tselect C_SEC_VAR_CODE from T_S_DA_SEC_VAR t ");
				sqlBuffer.append("\twhere C_DV_STATE = 'ENAB' ");
				sqlBuffer.append("\tstart with C_DA_CODE = ? ");
				sqlBuffer.append("\tconnect by C_DA_CODE_P = prior C_DA_CODE ");	
				sqlBuffer.append("\t) ");
			}
			
			// Each part also gets "c_km_code like ?" bound to "%", which matches any non-null km
			// code.
			sqlBuffer.append("SELECT SUM(N_AMOUNT) AS N_AMOUNT, ")
					 .append("       SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, ")
					 .append("       SUM(N_PORT_MONEY) AS N_PORT_MONEY")
					 .append("  FROM (SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,")
					 .append("               A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,")
					 .append("               A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY")
					 .append("          FROM T_D_AI_STOCK A, T_S_DAI_ITEM B")
					 .append("         WHERE substr(a.c_year_month, -2, 2) <> '00'")
					 .append("           and A.C_DAI_CODE = B.C_DAI_CODE")
					 .append("           AND A.C_PORT_CODE = ?")
					 .append("           AND A.D_STOCK = ?").append(kmBuff)
					 .append("           AND A.c_km_code like ?");
			
			if(secVar != null)
				sqlBuffer.append("           AND A.C_SEC_VAR_CODE in (select C_SEC_VAR_CODE from secvar) ");
			
			sqlBuffer.append("        union all")
					 .append("        SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,")
					 .append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,")
					 .append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY")
					 .append("                 FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B")
					 .append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE")
					 .append("           AND A.C_PORT_CODE = ?")
					 .append(kmBuff)
					 .append("           AND A.c_km_code like ?");
			
			if(secVar != null)
				sqlBuffer.append("           AND A.C_SEC_VAR_CODE in (select C_SEC_VAR_CODE from secvar) ");
					 
			sqlBuffer.append("           AND A.D_CHK_ACC > ?")
					 .append("           AND A.D_CHK_ACC <= ?")
					 .append("           AND A.N_CHECK_STATE = 1")
					 .append("        UNION ALL")
					 .append("        SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,")
					 .append("               A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,")
					 .append("               A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY")
					 .append("          FROM R_D_AI_ACT_VAL A, T_S_DAI_ITEM B")
					 .append("         WHERE A.C_DAI_CODE = B.C_DAI_CODE")
					 .append("          AND A.C_PORT_CODE = ?")
					 .append("           AND A.D_CHK_ACC > ?")
					 .append("           AND A.D_CHK_ACC <= ?").append(kmBuff)
					 .append("           AND A.c_km_code like ?");
			
			if(secVar != null)
				sqlBuffer.append("           AND A.C_SEC_VAR_CODE in (select C_SEC_VAR_CODE from secvar) ");
			
			sqlBuffer.append("           ) A");
			
			java.util.Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), portCode, date);
			// With a variety, its code binds the WITH clause first. After that both arrays follow
			// the same order: port, stock date, "%"; port, "%", stock date, date; port, stock
			// date, date, "%".
			final Object[] params = secVar != null ? new Object[] {secVar, portCode, stockDate, "%", portCode, "%", stockDate, date,
																   portCode, stockDate, date, "%"}:
												     new Object[] {portCode, stockDate, "%", portCode, "%", stockDate, date,
																   portCode, stockDate, date, "%"};
			
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while(rs.next())
				kmYe = rs.getDouble("N_PORT_MONEY");
		}
		catch(Exception e) { throw e; }
		finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
			StringUtil.clearStringBuffer(kmBuff);
		}
		return kmYe;
	}
	
	/**
	 * 根据品种取债券的成本
	 * @param portCode 组合代码
	 * @param date 查询日期
	 * @param varCode 品种代码
	 * @return 债券成本
	 */
	public double getOneSubjectCbOfVarCode(String portCode, Date date,
			String varCode) throws Exception {
		double zqsz = 0;

		if (StringUtil.IsNullOrEmptyT(varCode))
			return zqsz;
	
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		
		try {
			// Reads ZQTZ_CB directly from stored stats on that date. The join keeps only rows
			// whose security exists in t_p_sv_sec_base.
			sqlBuffer.append(" select nvl(sum(a.n_port_mv),0) as n_port_mv from T_R_FR_ASTSTAT a join t_p_sv_sec_base b")
					 .append(" on a.c_sec_code=b.c_sec_code  where a.c_dai_code  = 'ZQTZ_CB' ")
					 .append(" and a.c_port_code=? and a.d_aststat=? and a.c_sec_var_code like ? ");
			
			// varCode is used as a prefix, so a parent variety code also picks up its
			// sub-varieties' codes.
			final Object[] params = new Object[] {portCode, date, varCode + "%"};

			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while(rs.next())
				zqsz = rs.getDouble("n_port_mv");
		}
		catch(Exception e) { throw e; }
		finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return zqsz;
	}
	
	/**
	 * 根据品种取债券的计提利息
	 * @param portCode 组合代码
	 * @param date 查询日期
	 * @param varCode 品种代码
	 * @return 债券计提利息
	 */
	public double getOneSubjectLxOfVarCode(String portCode, Date date,
			String varCode) throws Exception {
		double zqsz = 0;
	
		if (StringUtil.IsNullOrEmptyT(varCode))
			return zqsz;
	
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		
		try {
			// Same shape as the cost query, but for the YSLX_ZQ item.
			sqlBuffer.append(" select nvl(sum(a.n_port_mv),0) as n_port_mv from T_R_FR_ASTSTAT a join t_p_sv_sec_base b")
					 .append(" on a.c_sec_code=b.c_sec_code  where a.c_dai_code ='YSLX_ZQ' ")
					 .append(" and a.c_port_code=? and a.d_aststat=? and a.c_sec_var_code like ? ");
	
			final Object[] params = new Object[] {portCode, date, varCode + "%"};
			
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while(rs.next())
				zqsz = rs.getDouble("n_port_mv");
		}
		catch(Exception e) { throw e; }
		finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return zqsz;
	}
	
	/**
	 * 获取份额单位净值
	 * @param port 组合代码
	 * @param portCls 份额代码
	 * @param actDate 业务日期
	 * @return 单位净值
	 */
	public double getFjdwjz(String port, String portCls, java.util.Date actDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		BigDecimal dwjz = null;

		try {	
			// Exact-date lookup, unlike getLatestNav, which takes the latest record on or before
			// the date.
			buf.append(" select t.c_km_name as dwjz from t_r_fr_aststat t where t.c_port_code = ? ");
			buf.append(" and t.d_aststat = ? and t.c_key_code = 'DWJZ' ");
			
			if (StringUtil.IsNullOrEmptyT(portCls)) 
				buf.append(" and t.c_km_code = '901' ");
			else
				buf.append(" and t.c_km_code = ? ");

			pst = getDbConn().prepareStatement(buf.toString());	
			// Logs the SQL text before binding, so the log shows placeholders, not values.
			logger.log(buf.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			if (!StringUtil.IsNullOrEmptyT(portCls))
				pst.setString(3, "901_" + portCls);
			rs = pst.executeQuery();			
			if(rs.next())
				dwjz = rs.getBigDecimal("dwjz");
		}
		catch (SQLException e) {
			logger.log("获取单位净值时失败!", e);
			throw e;
		}
		finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return dwjz == null ? 0d : dwjz.doubleValue();
	}

    /**
     * <p>Function: 计算净值中各个估值要素数据的工具类</p>
     */
    /**
     * 获得分级单位净值
     *
     * @param port      String
     * @param classPort String
     * @param accDate   java.util.Date
     * @return double
     */
    public double unitNetValueRmb(String port, String classPort, java.util.Date accDate) throws SQLException, YssException {
        double unitValue = 0;
        //分级单位净值
        if(port != null && accDate != null) {
            //不分级
            if(classPort == null || classPort.trim().length() == 0) {
                unitValue = unitNetValue(port, accDate);
            } else {
                // A non-zero stored DWJZ_RMB wins. Zero triggers the class net value divided by
                // class shares.
                unitValue = assetReportDAO.queryTotalItem(port, classPort, accDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ_RMB);
                if(0 == unitValue){//人民币计价分级单位净值没有查询出来，则通过 资产净值/份额 重新计算
                    double assetValue = assetNetValue(port, classPort, accDate);//获得基金资产净值
                    double assetShare = assetShare(port, classPort, accDate);//基金份额
                    unitValue = (assetShare == 0) ? 0 : YssD.div(assetValue, assetShare);

                    //净值保留小数位
                    String blwsStr = getActSummaryParams(port,accDate,classPort, ParamsConsts.SV_JD_DWJZ_001);
                    //进位方式
                    String jwfs = getActSummaryParams(port,accDate,classPort,ParamsConsts.SV_JD_DWJZ_002);
                    // The fallback is rounded with class-level parameters. The stored value is
                    // returned as is.
                    unitValue = getResultdwjz(blwsStr,jwfs,unitValue);
                }
            }
        }
        return unitValue;
    }

    /**
     * 获取单位净值（不分级单位净值）
     * 更新逻辑：单位净值=资产净值/份额
     *
     * @param port      String
     * @param accDate   java.util.Date
     * @return double
     */
    public double unitNetValueByStock(String port, java.util.Date accDate) throws SQLException, YssException {
        double unitValue = 0;
        if(port != null && accDate != null) {
            double assetValue = assetNetValue(port, accDate);//获得基金资产净值
            double assetShare = assetShare(port, accDate);//基金份额
            // Always computed, never read from the report, and not rounded.
            unitValue = (0 == assetShare) ? 0 : YssD.div(assetValue, assetShare);
        }
        return unitValue;
    }

    /**
	 * 获取单位净值（人民币计价单位净值）
	 * 更新逻辑：首先查询人民币计价单位净值，若为0，则以资产净值/份额计算
	 * 
	 * @param port
	 *            String
	 * @param accDate
	 *            java.util.Date
	 * @return double
	 */
	public double unitNetValueRmbGJD(String port, String classPort, java.util.Date accDate) throws SQLException,
			YssException {
		double unitValue = 0;
		if (port != null && accDate != null) {
			// 不分级
			if (classPort == null || classPort.trim().length() == 0) {
				unitValue = unitNetValue(port, accDate);
			} else {
				unitValue = assetReportDAO.queryTotalItem(port, classPort, accDate, AssetItemsConsts.TOTAL_ALL,
						AssetItemsConsts.DWJZ_RMB);
				if (0 == unitValue) {// 人民币计价分级单位净值没有查询出来，则通过 资产净值/份额 重新计算
					// Tries the stored class ZCJZ before the cached class net value. Neither
					// fallback result is rounded.
					double assetValue = assetReportDAO.queryTotalItem(port, classPort, accDate, AssetItemsConsts.TOTAL,
							AssetItemsConsts.ZCJZ);
					if (0 == assetValue) {
						assetValue = assetNetValue(port, classPort, accDate);// 获得基金资产净值
					}
					double assetShare = assetShare(port, classPort, accDate);// 基金份额
					unitValue = (0 == assetShare) ? 0 : YssD.div(assetValue, assetShare);
				}
			}
		}
		return unitValue;
	}
    
	/**
	 * 获取基准日累计单位净值
	 * @return double
	 * @throws Exception 
	 */
	public double getLjdwjz(String port, java.util.Date assetStatsDate) throws Exception {
		PortCache portCache = null;
		Port portObj = null;
		
		AdmTotalItemStats admTotalItemStats = new AdmTotalItemStats(this.getDbConn());
		// The statistics job runs before the unit value is read, as in getFqLjdwjz.
		admTotalItemStats.assetStats(port, assetStatsDate);
		
		LinkedHashMap<Date, Double> fhPojos;
		LinkedHashMap<Date, Double> zsPojos;
		double douLjdwjz = 0;
		try {
			portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			portObj = portCache.getCacheByKey(port);
			// Unlike getFqLjdwjz, a port missing from the cache returns 0 immediately.
			if (portObj == null) {
				return 0;
			}
			
			Date startDate = YssFun.toDate(YssFun.formatDate(portObj.getD_BUILD()));
			// The base here is unitNetValue (stored first, calculated if zero), rather than net
			// value over shares. Dividends and splits are then applied by the same rules as in
			// getFqLjdwjz.
			douLjdwjz = unitNetValue(port, assetStatsDate);
			fhPojos = admTotalItemStats.queryAssetEquity(this.getDbConn(), startDate, assetStatsDate, TradeMarksConsts.AE_FH);
			zsPojos = admTotalItemStats.queryAssetEquity(this.getDbConn(), startDate, assetStatsDate, TradeMarksConsts.AE_CF);
			
			// fhPojos，zsPojos都不为空
			if (zsPojos != null) {
				if (fhPojos != null) {
					LinkedHashMap<Integer, Map.Entry<Date, Double>> zsMap = new LinkedHashMap<>();
					for (int i = zsPojos.size() - 1; i >= 0; i--) {
						for (Map.Entry<Date, Double> zsEntry : zsPojos.entrySet()) {
							zsMap.put(i, zsEntry);
							i--;
						}
					}
					
					for (int i = 0; i < zsPojos.size(); i++) {
						Date zsDate = zsMap.get(i).getKey();
						double zsRate = zsMap.get(i).getValue();
						
						double ljfh = 0;
						for (Map.Entry<Date, Double> fhentry : fhPojos.entrySet()) {
							if (i == 0) {
								if (fhentry.getKey().after(zsDate) || fhentry.getKey().equals(zsDate)) {
									douLjdwjz = YssD.add(douLjdwjz, fhentry.getValue());
								}
							}
							
							if (i + 1 != zsPojos.size() && fhentry.getKey().after(zsMap.get(i + 1).getKey()) && fhentry.getKey().before(zsDate)) {
								ljfh = YssD.add(ljfh, fhentry.getValue());
							} else if (fhentry.getKey().before(zsDate) && i + 1 == zsPojos.size()) {
								ljfh = YssD.add(ljfh, fhentry.getValue());
							}
						}
						douLjdwjz = YssD.add(YssD.mul(douLjdwjz, YssD.add(1, zsRate)), ljfh);
					}
					
					return douLjdwjz;
				}
				
				// fhPojos为空，zsPojos不为空
				if (zsPojos != null) {
					// Each stored split value is a rate and is applied as 1 + rate, as in the
					// branch above.
					for (Map.Entry<Date, Double> zsentry : zsPojos.entrySet()) {
						douLjdwjz = YssD.mul(douLjdwjz, YssD.add(1, zsentry.getValue()));
					}
					return douLjdwjz;
				}
			} else {
				// fhPojos不空，zsPojos为空
				if (fhPojos != null) {
					for (Map.Entry<Date, Double> fhentry : fhPojos.entrySet()) {
						douLjdwjz = YssD.add(douLjdwjz, fhentry.getValue());
					}
					return douLjdwjz;
				} 
			}
			
		} catch (Exception e) {
			logger.log("临时统计基准日累计单位净值失败！", e);
		}
		return douLjdwjz;
	}
	
	/**
	 * 获得资产负债表项
	 * 
	 * @param port
	 *            String
	 * @param accDate
	 *            java.util.Date
	 * @param actItemCode
	 *            String
	 * @param andClause
	 *            String
	 * @return double
	 * @throws SQLException
	 */
	public double statsActItemBalanceSum(String port, String classPort, java.util.Date accDate, String actItemCode,
			String andClause) throws SQLException, YssException {
		// Summed variant of the item-balance helper. A null result gives 0.
		ArithResult arithResult = AdmStockStats.statsActItemBalanceSum(getDbConn(), port, classPort, accDate,
				actItemCode, andClause);
		return (null == arithResult) ? 0 : arithResult.getPortMoney();
	}
	
	public double getplje(String secVarCode) {
		return 0;
	}
	
	/**
	 * 删除指数的收益率
	 * @param list list的格式：逗号分隔，第1项为组合代码，第2项为组合分级代码，第6项为日期
	 * @throws SQLException
	 */
	public void deleteALYQSYL(List<String> list) throws SQLException {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		Date dvalue = null;
		try {
			// Builds one (?,?) tuple per record for the port and class pair.
			buf.append("DELETE FROM C_D_ALYQSYL WHERE (C_PORT_CODE,C_PORT_CLS_CODE) IN (");
			for (String strs : list) {
				String[] str = strs.split(",");
				buf.append("(?,?),");
				// D_VALUE is taken from the sixth field of each record in turn, so the last
				// record's date applies to the whole delete.
				dvalue = DateUtil.stringtoDate(str[5],"yyyy-MM-dd");
			}
			// Removes the trailing comma after the last tuple.
			buf.deleteCharAt(buf.length() -1);
			buf.append(" ) AND D_VALUE = ? ");
			pst = getDbConn().prepareStatement(buf.toString());
			int index = 1;
			for (String strs : list) {
				String[] str = strs.split(",");
				pst.setString(index++, str[0]);
				pst.setString(index++, str[1]);
			}
			pst.setDate(index,DbFun.sqlDate(dvalue));
			pst.executeUpdate();
		} catch (SQLException e) {
			// Errors are logged and swallowed.
			logger.log(e.getMessage(), e);
		} finally {
			DbFun.closeStatementFinal(pst);
		}
		
	}
	
	/**
	 * 插入表C_D_ALYQSYL
	 * @param list list的格式：逗号分隔的12项，依次对应插入的各列
	 * @throws SQLException
	 */
	public void insertALYQSYL(List<String> list) throws SQLException {
		String sql = "INSERT INTO C_D_ALYQSYL(" +
				"  C_PORT_CODE,C_PORT_CLS_CODE,C_PORT_CLS_NAME,N_INDEX_CODE,D_TO_LIST,D_VALUE" +
				",N_CX ,N_YQSY ,N_FE,N_ZQXS,N_HM,N_HN" +
				") ";
		sql += " VALUES (?,?,?,?,?,?,?,?,?,?,?,?) ";
		PreparedStatement pst = null;
		try {
			pst = getDbConn().prepareStatement(sql);
			// Field order matches the column list: three strings, an int, two yyyy-MM-dd dates, an
			// int and five doubles.
			for (String strs : list) {
				String[] str = strs.split(",");
				int index = 1;
				pst.setString(index++, str[0]);
				pst.setString(index++, str[1]);
				pst.setString(index++, str[2]);
				pst.setInt(index++, YssFun.toInt(str[3]));
				pst.setDate(index++, DbFun.sqlDate(DateUtil.stringtoDate(str[4],"yyyy-MM-dd")));
				pst.setDate(index++, DbFun.sqlDate(DateUtil.stringtoDate(str[5],"yyyy-MM-dd")));
				
				pst.setInt(index++, YssFun.toInt(str[6]));
				pst.setDouble(index++, YssFun.toDouble(str[7]));
				pst.setDouble(index++, YssFun.toDouble(str[8]));
				pst.setDouble(index++, YssFun.toDouble(str[9]));
				pst.setDouble(index++, YssFun.toDouble(str[10]));
				pst.setDouble(index++, YssFun.toDouble(str[11]));
				
				pst.addBatch();
			}
			// One batch holds all rows and is executed once at the end.
			pst.executeBatch();
		} catch (SQLException e) {
			// Errors are logged, not rethrown.
			logger.log(e.getMessage(), e);
		} finally {
			DbFun.closeStatementFinal(pst);
		}
		
	}
	
	/**
	 * 通过具体会计科目代码的明细，获得具体会计科目的每日统计值（资产-负债）明细
	 * 
	 * @param port
	 *            组合代码
	 * @param accDate
	 *            日期
	 * @param actItemCode
	 *            资产负债表项代码
	 * @param andClause
	 *            SQL语句查询条件：如 AND C_BRO_CODE = '10019'
	 * @return double
	 */
	public double assetItemStock(String port, java.util.Date accDate, String actItemCode,
			String andClause) throws SQLException {
		double itemBlanace = 0;
		if (port == null || port.trim().length() == 0 || accDate == null) {
			return 0;
		}
		Connection connection = null;
		try{
			// A pooled connection is taken only when the DAO has none. It is detached from the
			// DAO and released in finally.
			if(assetReportDAO.getDbConn() == null){
				connection = DbPoolFactory.getInstance().getPool().getConnection();
				assetReportDAO.setDbConn(connection);
			}
			itemBlanace = assetReportDAO.assetItemStock(port, accDate, actItemCode, andClause);
		}catch(Exception e){
			// Errors are logged and 0 returned.
			logger.log(e.getMessage(), e);
		} finally{
			if(connection != null){ assetReportDAO.setDbConn(null); }
			DbFun.releaseConnection(connection);
		}
		return itemBlanace;
	}
	
	/**
	 * 计算科目公式
	 * @param portCode 组合代码
	 * @param date 当前日期
	 * @param invefee 费用设置
	 * @param chargingBase 计算方式
	 * @param calculateGigit 计算保留位数
	 * @return
	 */
	public double calculateSubjectBalance(String portCode, Date date, InveFee invefee,
			InvePara chargingBase, InvePara calculateGigit, double feeYearDates) {
		// This overload always uses the per-item (KM_CAL_DETAIL) mode.
		InvePara calculateType = new InvePara();
		calculateType.setC_PARA_VALUE("KM_CAL_DETAIL");
		return calculateSubjectBalance(portCode, date, invefee, chargingBase, calculateGigit, feeYearDates,
				calculateType);
	}
	
	public double calculateSubjectBalance(String portCode, Date date, InveFee invefee,
			InvePara chargingBase, InvePara calculateGigit, double feeYearDates, InvePara calculateType) {
		double totalMoney = 0;
		boolean isDo = false;
		String gigit = "0";
		double zcjz = 0d;
		
		String zcFeeRateType = null;
		String zcRatioValue = null;
		double zcFixedFeeRate = 0;
		double zcKmBalance = 0;
		String calculateTypeValue = "KM_CAL_DETAIL";
		try {
			// A missing port, date or charging base gives 0.
			if (portCode == null || date == null || chargingBase == null) {
				return totalMoney;
			}
			// Only a chargingBase1 parameter with extension JSON is processed. Any other code
			// returns 0.
			if (!"chargingBase1".equals(chargingBase.getC_PARA_CODE())
					|| chargingBase.getC_CTL_EXTEND() == null) {
				return totalMoney;
			}
			if (calculateGigit != null) {
				gigit = calculateGigit.getC_PARA_VALUE();
			}
			
			if (calculateType != null) {
				calculateTypeValue = calculateType.getC_PARA_VALUE();
			}
			
			// The extension holds a JSON list of items, each with km codes, a rate type, a formula
			// and a fixed rate.
			List<DaiItemPara> list = JsonUtil.toList(chargingBase.getC_CTL_EXTEND(),
					DaiItemPara.class);
			InveFeeSectionCharging inveFeeSectionCharging = new InveFeeSectionCharging();
			inveFeeSectionCharging.setDbConn(this.getDbConn());
			if (null != list && list.size() > 0) {
				// 每个科目的独立计算金额
				for (DaiItemPara daiItemPara : list) {
					double kmBalance = 0;
					double kmYe = 0;
					String kmCodes = daiItemPara.getC_KM_CODE();
					String feeRateType = daiItemPara.getC_DV_FEERATE_TYPE();
					String ratioValue = daiItemPara.getC_RATIO_FORMULA();
					double fixedFeeRate = daiItemPara.getC_FIXED_FEERATE();
					// 科目代码不以1、2、3、4、6开头的项，记下其费率，稍后按资产净值计算
					if (kmCodes != null
							&& !"1".equals(kmCodes.substring(0, 1))
							&& !"2".equals(kmCodes.substring(0, 1))
							&& !"3".equals(kmCodes.substring(0, 1))
							&& !"4".equals(kmCodes.substring(0, 1))
							&& !"6".equals(kmCodes.substring(0, 1))) {
						// Only a non-zero fixed rate arms the later net-value step, and if several
						// items qualify the last one's settings win. The item is skipped either
						// way.
						if (fixedFeeRate != 0) {
							isDo = true;
							zcFeeRateType = feeRateType;
							zcRatioValue = ratioValue;
							zcFixedFeeRate = fixedFeeRate;
						}
						continue;
					}
					// Blank codes or a blank rate type leave the item out, adding neither fee nor
					// balance.
					if (kmCodes == null || "".equals(kmCodes.trim())
							|| (feeRateType == null || "".equals(feeRateType.trim()))) {
						// 直接不计算该项费用
					} else {
						// Codes are split on commas here. getOneSubject then splits each part
						// again on ';' into prefix matches.
						for (String kmCode : kmCodes.split(",")) {
							kmYe = this.getOneSubject(portCode, date, kmCode.trim());
							kmBalance = YssD.add(kmYe, kmBalance);
						}
						// zcKmBalance collects every counted item balance, to be subtracted from
						// net value in the later step.
						zcKmBalance = YssD.add(zcKmBalance, kmBalance);
						
						if ("KM_CAL_SUM".equals(calculateTypeValue)) {
							// 固定费率
							if ("RTI_FIX_RATE".equals(feeRateType)) {
								// Daily fee = balance × rate% / feeYearDates. Example: 3,650,000
								// at 0.5 over 365 gives 50. In sum mode, rounding waits until the
								// end.
								totalMoney = YssD.add(
										YssD.div(YssD.mul(kmBalance, fixedFeeRate / 100),
												feeYearDates), totalMoney);
								continue;
							}
							// 分段收费
							else if ("RTI_FD".equals(feeRateType)) {
								InvePara ratioFormula = new InvePara();
								ratioFormula.setC_PARA_VALUE(ratioValue);
								totalMoney = YssD.add(
										YssD.div(inveFeeSectionCharging.GetSectionFee(invefee,
												date, ratioFormula, kmBalance), feeYearDates),
										totalMoney);
							}
						} else {
							// 固定费率
							if ("RTI_FIX_RATE".equals(feeRateType)) {
								// In detail mode each item's daily fee is rounded to gigit digits
								// before it is added.
								totalMoney = YssD
										.add(YssD.round(YssD.div(
												YssD.mul(kmBalance, fixedFeeRate / 100),
												feeYearDates), YssFun.toInt(gigit)), totalMoney);
								continue;
							}
							// 分段收费
							else if ("RTI_FD".equals(feeRateType)) {
								InvePara ratioFormula = new InvePara();
								ratioFormula.setC_PARA_VALUE(ratioValue);
								totalMoney = YssD.add(YssD.round(
										YssD.div(inveFeeSectionCharging.GetSectionFee(invefee,
												date, ratioFormula, kmBalance), feeYearDates),
										YssFun.toInt(gigit)), totalMoney);
							}
						}
					}
				}
			}
			
			// 其余项按资产净值减去已计科目余额计算
			if (isDo) {
				// The remaining base is net value minus counted item balances. Example: 10,000,000
				// − 3,650,000 at 1% over 365 gives about 173.97.
				zcjz = this.assetNetValue(portCode, date);
				if ("KM_CAL_SUM".equals(calculateTypeValue)) {
					// 固定费率
					if ("RTI_FIX_RATE".equals(zcFeeRateType)) {
						totalMoney = YssD.add(
								YssD.div(YssD.mul(YssD.sub(zcjz, zcKmBalance), zcFixedFeeRate / 100),
										feeYearDates), totalMoney);
					}
					// 分段收费
					else if ("RTI_FD".equals(zcFeeRateType)) {
						InvePara ratioFormula = new InvePara();
						ratioFormula.setC_PARA_VALUE(zcRatioValue);
						totalMoney = YssD.add(
								YssD.div(inveFeeSectionCharging.GetSectionFee(invefee, date,
										ratioFormula, YssD.sub(zcjz, zcKmBalance)), feeYearDates),
								totalMoney);
					}
				} else {
					// 固定费率
					if ("RTI_FIX_RATE".equals(zcFeeRateType)) {
						totalMoney = YssD.add(YssD.round(
								YssD.div(YssD.mul(YssD.sub(zcjz, zcKmBalance), zcFixedFeeRate / 100),
										feeYearDates), YssFun.toInt(gigit)), totalMoney);
					}
					// 分段收费
					else if ("RTI_FD".equals(zcFeeRateType)) {
						InvePara ratioFormula = new InvePara();
						ratioFormula.setC_PARA_VALUE(zcRatioValue);
						totalMoney = YssD.add(YssD.round(
								YssD.div(inveFeeSectionCharging.GetSectionFee(invefee, date,
										ratioFormula, YssD.sub(zcjz, zcKmBalance)), feeYearDates),
								YssFun.toInt(gigit)), totalMoney);
					}
				}
			}
			
			// 合并计算
			if ("KM_CAL_SUM".equals(calculateTypeValue)) {
				// In sum mode the total is rounded once, after all parts are added.
				totalMoney = YssD.round(totalMoney, YssFun.toInt(gigit));
			}
		} catch (Exception ex) {
			// Exceptions are logged and the total accumulated so far is returned.
			logger.log(ex.getMessage(), ex);
		}
		return totalMoney;
	}
	
	public double calculateSubjectBalance(String portCode, Date date, InveFee invefee,
			InvePara chargingBase, InvePara calculateGigit, double feeYearDates, java.util.Date actDate) {
		// Defaults to detail mode and forwards actDate for the parameter lookup.
		InvePara calculateType = new InvePara();
		calculateType.setC_PARA_VALUE("KM_CAL_DETAIL");
		return calculateSubjectBalance(portCode, date, invefee, chargingBase, calculateGigit, feeYearDates,
				calculateType, actDate);
	}

	@Override
	public double calculateSubjectBalance(String portCode, Date date, InveFee invefee, InvePara chargingBase,
			InvePara calculateGigit, double feeYearDates, InvePara calculateType, Date actDate) {
		double totalMoney = 0;
		boolean isDo = false;
		// 计算精度
		String gigit = "0";
		// 组合当天规模
		double zcjz = 0;
		// 组合当天规模费用类型
		String zcFeeRateType = null;
		String zcRatioValue = null;
		double zcFixedFeeRate = 0;
		// 组合科目总余额
		double zcKmBalance = 0;
		// 收费方式参数
		String calculateTypeValue = "KM_CAL_DETAIL";
		try {
			// Only port and date are checked here. A null or non-chargingBase1 base skips all work
			// and returns 0.
			if (portCode == null || date == null) {
				return 0;
			}
			// 计提基数
			if (chargingBase != null && "chargingBase1".equals(chargingBase.getC_PARA_CODE())) {
				if (chargingBase.getC_CTL_EXTEND() != null) {
					// 计算精度
					if (calculateGigit != null) {
						gigit = calculateGigit.getC_PARA_VALUE();
					}
					// 收费方式
					if (calculateType != null) {
						calculateTypeValue = calculateType.getC_PARA_VALUE();
					}
					// Same item list format as the overload without actDate.
					List<DaiItemPara> list = JsonUtil.toList(chargingBase.getC_CTL_EXTEND(),
							DaiItemPara.class);
					InveFeeSectionCharging inveFeeSectionCharging = new InveFeeSectionCharging();
					inveFeeSectionCharging.setDbConn(this.getDbConn());
					if (list != null && list.size() > 0) {
						// 计提基数是按照科目余额计提时
						for (DaiItemPara daiItemPara : list) {
							double kmBalance = 0;
							double kmYe = 0;
							String kmCodes = daiItemPara.getC_KM_CODE();
							String feeRateType = daiItemPara.getC_DV_FEERATE_TYPE();
							String ratioValue = daiItemPara.getC_RATIO_FORMULA();
							double fixedFeeRate = daiItemPara.getC_FIXED_FEERATE();
							// Codes not starting with 1, 2, 3, 4 or 6 arm the net-value step when
							// their fixed rate is non-zero, as in the other overload.
							if (kmCodes != null && !"1".equals(kmCodes.substring(0, 1))
									&& !"2".equals(kmCodes.substring(0, 1)) && !"3".equals(kmCodes.substring(0, 1))
									&& !"4".equals(kmCodes.substring(0, 1)) && !"6".equals(kmCodes.substring(0, 1))) {
								// 判断是否存在组合当天总规模计提的逻辑
								if (fixedFeeRate != 0) {
									isDo = true;
									zcFeeRateType = feeRateType;
									zcRatioValue = ratioValue;
									zcFixedFeeRate = fixedFeeRate;
								}
								continue;
							}
							// Blank codes or rate type skip the item.
							if (kmCodes == null || "".equals(kmCodes.trim()) || feeRateType == null
									|| "".equals(feeRateType.trim())) {
								continue;
							}
							for (String kmCode : kmCodes.split(",")) {
								kmYe = getOneSubject(portCode, date, kmCode.trim());
								kmBalance = YssD.add(kmYe, kmBalance);
							}

							// 科目余额不为正时是否仍计提由组合参数决定
							PortParameter portParameter = new PortParameter();
							portParameter.setDbConn(this.getDbConn());
							// The AO_QT_KMYE parameter is queried with class ' ' and actDate for
							// every item.
							String isJt = portParameter.queryStatsParamDefault(portCode, " ", "AO_QT_KMYE", actDate);
							// A non-positive balance counts only when AO_QT_KMYE is "1". Otherwise
							// the item adds neither fee nor balance to zcKmBalance.
							if (!(kmBalance <= 0) || "1".equals(isJt)) {
								zcKmBalance = YssD.add(zcKmBalance, kmBalance);
								// 根据计提逻辑进行计算
								if ("KM_CAL_SUM".equals(calculateTypeValue)) {
									// 按照区间
									if ("RTI_FIX_RATE".equals(feeRateType)) {
										// 1.如果是固定费率
										totalMoney = YssD.add(YssD.div(YssD.mul(kmBalance,
												fixedFeeRate / 100.00), feeYearDates), totalMoney);
									} else if ("RTI_FD".equals(feeRateType)) {
										// 2.如果是区间比例
										InvePara tmpPara = new InvePara();
										tmpPara.setC_PARA_VALUE(ratioValue);
										totalMoney = YssD.add(
												YssD.div(inveFeeSectionCharging.GetSectionFee(invefee, date, tmpPara,
														kmBalance), feeYearDates),
												totalMoney);
									}
								} else {
									// 按照明细
									if ("RTI_FIX_RATE".equals(feeRateType)) {
										// 1.如果是固定费率
										totalMoney = YssD.add(YssD.round(YssD.div(YssD.mul(kmBalance,
												fixedFeeRate / 100.00), feeYearDates), YssFun.toInt(gigit)),
												totalMoney);
									} else if ("RTI_FD".equals(feeRateType)) {
										// 2.如果是区间比例
										InvePara tmpPara = new InvePara();
										tmpPara.setC_PARA_VALUE(ratioValue);
										totalMoney = YssD.add(YssD.round(
												YssD.div(inveFeeSectionCharging.GetSectionFee(invefee, date, tmpPara,
														kmBalance), feeYearDates),
												YssFun.toInt(gigit)), totalMoney);
									}
								}
							}
						}
					}
					// 按组合资产净值扣除已计提科目余额后的部分计提
					if (isDo) {
						// Net value less the counted balances forms the base for the armed rate,
						// as in the other overload.
						zcjz = assetNetValue(portCode, date);
						// 根据计提逻辑进行计算
						if ("KM_CAL_SUM".equals(calculateTypeValue)) {
							// 按照区间
							if ("RTI_FIX_RATE".equals(zcFeeRateType)) {
								// 1.如果是固定费率
								totalMoney = YssD.add(YssD.div(
										YssD.mul(YssD.sub(zcjz, zcKmBalance), zcFixedFeeRate / 100.00),
										feeYearDates), totalMoney);
							} else if ("RTI_FD".equals(zcFeeRateType)) {
								// 2.如果是区间比例
								InvePara tmpPara = new InvePara();
								tmpPara.setC_PARA_VALUE(zcRatioValue);
								totalMoney = YssD.add(
										YssD.div(inveFeeSectionCharging.GetSectionFee(invefee, date, tmpPara,
												YssD.sub(zcjz, zcKmBalance)), feeYearDates),
										totalMoney);
							}
						} else {
							// 按照明细
							if ("RTI_FIX_RATE".equals(zcFeeRateType)) {
								// 1.如果是固定费率
								totalMoney = YssD.add(YssD.round(
										YssD.div(YssD.mul(YssD.sub(zcjz, zcKmBalance), zcFixedFeeRate / 100.00),
												feeYearDates),
										YssFun.toInt(gigit)), totalMoney);
							} else if ("RTI_FD".equals(zcFeeRateType)) {
								// 2.如果是区间比例
								InvePara tmpPara = new InvePara();
								tmpPara.setC_PARA_VALUE(zcRatioValue);
								totalMoney = YssD.add(YssD
										.round(YssD.div(inveFeeSectionCharging.GetSectionFee(invefee, date, tmpPara,
												YssD.sub(zcjz, zcKmBalance)), feeYearDates), YssFun.toInt(gigit)),
										totalMoney);
							}
						}
					}
					// Sum mode rounds the grand total once.
					if ("KM_CAL_SUM".equals(calculateTypeValue)) {
						totalMoney = YssD.round(totalMoney, YssFun.toInt(gigit));
					}
				}
			}
		} catch (Exception e) {
			// Exceptions are logged and the partial total returned.
			logger.log(e.getMessage(), e);
		}
		return totalMoney;
	}
	
	@Override
	public double assetNetValueForNoCharge(String port, String classPort, Date actDate, String feeBase)
			throws SQLException, YssException {
		double netValue = 0;
		if (port != null && actDate != null) {
			// The feeBase code is passed through to the DAO, which decides what to leave out.
			netValue = this.stockStatsDAO.statsAssetNetValueForNoCharge(port, classPort, actDate, feeBase);
		} else {
			return 0;
		}
		return netValue;
	}

	@Override
	public List<Asset> queryAssetList(String portCode, Date actDate, String keyCode, String daiCode, String andClause)
			throws SQLException, YssException {
		List<Asset> assetList = null;
		try {
			// Errors are logged and null returned.
			assetList = assetStatsDAO.queryAssetList(portCode, actDate, keyCode, daiCode, andClause);
		} catch (Exception ex) {
			logger.log("获取统计分析的实体失败！", ex);
		}
		return assetList;
	}

	@Override
	public void setAststat_One(boolean isAststat_One) {
		this.isAststat_One = isAststat_One;
		// The DAO keeps its own copy, so the flag must be set before DAO queries that depend on
		// it.
		this.stockStatsDAO.setAststat_One(this.isAststat_One);
	}

	/**
	 * 获取费用计提基数的日期
	 * 
	 * @param portCode        组合代码
	 * @param accDate         凭证日期
	 * @param baseMoneyMap    计提基数金额
	 * @param ieMap           存储解析节点后的结果集
	 */
	public HashMap<String, Date> getFeeChargeBaseDate(String portCode, Date accDate,
			HashMap<String, BigDecimal> baseMoneyMap, HashMap<String, List<String>> ieMap) {
		// A new DAO is built on this connection for every call.
		InputTaxProcessDao inputTaxProcessDao = new InputTaxProcessDao(this.getDbConn());
		return inputTaxProcessDao.getFeeChargeBaseDate(portCode, accDate, baseMoneyMap, ieMap);
	}



	/**
	 * 按证券品种获取区间内的交易费用
	 * 
	 * @param portCode  组合代码
	 * @param starDate  开始日期
	 * @param endDate   结束日期
	 * @param secVars   证券品种代码
	 * @param groupCond 分组条件
	 * @param ieMap     存储解析节点后的结果集
	 * @param feeType   费用类型
	 */

	public HashMap<String, BigDecimal> dayTradeFeeMapBySecVars(String portCode, Date starDate, Date endDate,
			List<String> secVars, GroupCondition groupCond, HashMap<String, List<String>> ieMap, String feeType) {
		List<String> feeList = new ArrayList<String>();
		// Only the ieMap entry whose key equals feeType is used. Any other feeType gives an empty
		// fee list.
		if (ieMap != null && ieMap.containsKey(FeeConsts.JJYF_FY) && feeType.equals(FeeConsts.JJYF_FY)) {
			feeList.addAll(ieMap.get(FeeConsts.JJYF_FY));
		}
		if (ieMap != null && ieMap.containsKey(FeeConsts.JJYF_YJ) && feeType.equals(FeeConsts.JJYF_YJ)) {
			feeList.addAll(ieMap.get(FeeConsts.JJYF_YJ));
		}

		InputTaxProcessDao inputTaxProcessDao = new InputTaxProcessDao(this.getDbConn());
		// secVars are joined into one string for the DAO.
		return inputTaxProcessDao.getDayTradeFees(feeList, portCode, starDate, endDate, groupCond,
				VATUtils.listToString(secVars));
	}
	
	/**
	 * 根据查询条件获取区间内的核算结果
	 * 
	 * @param queryCondsMap 查询条件集合
	 * @param groupCondition 以逗号分隔的分组字段
	 * @return 查询后的核算结果
	 */
	public HashMap<String, ArithResult> getActArithResultByParamMap(String portCode, Date startDate, Date endDate,
			HashMap<String, String> queryCondsMap, String groupCondition) throws SQLException {
		InputTaxProcessDao inputTaxProcessDao = new InputTaxProcessDao(this.getDbConn());
		GroupCondition groupCond = null;
		// A blank groupCondition leaves groupCond null. Otherwise each comma-separated field is
		// added in order.
		if (!StringUtil.IsNullOrEmptyT(groupCondition)) {
			groupCond = new GroupCondition();
			for (String cond : groupCondition.split(VocabularyConsts.comma)) {
				groupCond.addField(cond);
			}
		}
		return inputTaxProcessDao.getActArithResultByParamMap(portCode, startDate, endDate, queryCondsMap, groupCond);
	}


	
	/***
	 * 根据证券品种，获取对应的市值信息
	 * @param dateMap key 实体代码，value 业务日期
	 * @param portCode 组合代码
	 * @param secVarCodes 证券品种代码
	 */
	public HashMap<String, Double> getmarketValueMap(HashMap<String, Date> dateMap,
			String portCode, List<String> secVarCodes, String paramValue, String mszc) {
		//用于业务日期返向计算
		HashMap<Date, List<String>> reverseMap = new HashMap<Date, List<String>>();
		//用于返回结果，key 实体代码，value 市值
		HashMap<String, Double> resultMap = new HashMap<String, Double>();
		List<String> keyList = null;
		//业务日期返向计算
		for (String key : dateMap.keySet()) {
			// Inverts dateMap so each distinct date lists its keys. Example: A and B on D1 and C
			// on D2 give D1→[A,B] and D2→[C].
			if(!reverseMap.containsKey(dateMap.get(key))){
				keyList = new ArrayList<String>();
				keyList.add(key);
				reverseMap.put(dateMap.get(key),keyList);
			}else{
				reverseMap.get(dateMap.get(key)).add(key);
			}
		}
		try {
			//根据不同业务日期，分批获取结果
			for (Date baseDate : reverseMap.keySet()) {
				//获取市值
				double marketValue = getSecMarketValueByVars(portCode,
						baseDate, paramValue, secVarCodes, mszc);
				// One market-value query runs per distinct date, and its result is copied to every
				// key sharing that date.
				for (String key : reverseMap.get(baseDate)) {
					resultMap.put(key, marketValue);
				}
			}
		} catch (Exception ex) {
			// Exceptions are printed and the partially filled map returned.
			ex.printStackTrace();
		}
		return resultMap;
	}
	
	/**
	 * 获取资产科目的资产市值
	 * @param portCode 组合代码
	 * @param actDate 业务日期
	 * @param paramValue 
	 * @param secVarCodes
	 * @param mszc 市值资产科目
	 * @throws Exception 
	 */
	public double getSecMarketValueByVars(String portCode, Date actDate,
			String paramValue, List<String> secVarCodes, String mszc)
			throws Exception {
		
		ResultSet rs = null;
		String sql = null;
		PreparedStatement pst = null;
		double marketValue = 0;
		// The money-market check decides both the SQL shape and the parameter list.
		boolean isHbjj = ActUtil.isBelongTo(portCode, VocabularyConsts.CLS_HB);
		HashMap<String,Double> secMarketValueMap = new HashMap<String, Double>();
		try{
			
			if (portCode != null && actDate != null) {
				
				//组合、计算日期
				TempTableUtil.clearTempStock(this.getDbConn());
				// The temporary stock table is cleared just before this step, and the fee-id table
				// is then cleared and filled with secVarCodes. The query's R_D_FEE_ID subselect
				// reads that list, so the order matters.
				AdmStockStats.stockTempAnalysis(this.getDbConn(), portCode, actDate);
				TempTableUtil.clearTempFeeId(this.getDbConn());
				TempTableUtil.insertTempFeeId(this.getDbConn(),
						secVarCodes);
				sql = this.buildSecMarketValueSql(isHbjj).toString();
				
				Object[] params = null;
				//货币基金与其他基金的查询参数不同
				if (isHbjj) {
					// Money-market order: port and date for the ZQTZ_GYBD join, date and port for
					// prices, then port and date for the main filter. The other list adds
					// paramValue twice and a port and date pair for each of the five joins.
					params = new Object[] { portCode, actDate, actDate, portCode, portCode, actDate};
				} else {
					params = new Object[] { paramValue, paramValue, portCode, actDate, portCode, actDate, portCode,
							actDate, portCode, actDate, portCode, actDate, actDate, portCode, portCode, actDate};
				}
				
				// Binds parameters in array order and runs the query.
				pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
				logger.debug(SqlWrapper.getExecutableSql(sql, params));
				rs = pst.executeQuery();
				// Rows are already grouped by security code, so each code is put into the map
				// once.
				while (rs.next()) {
					//存储证券代码、市值
					secMarketValueMap.put(rs.getString("C_SEC_CODE"), rs.getDouble("N_ORIG_MV"));
				}
				// The total skips securities excluded by mszc.
				marketValue = sumSecMarketValue(secMarketValueMap,mszc);
			} else {
				return 0;
			}
			return marketValue;
		} catch(Exception e){
			logger.log("根据组合代码,日期,查询条件获取核算项目的余额数据时失败!", e);
			throw e;
		}finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	private double sumSecMarketValue(HashMap<String, Double> secMarketValueMap, String mszc){
		// An empty map returns 0 without touching the security cache.
		if(secMarketValueMap.isEmpty())return 0;
		double sum = 0;
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		for (String secCode : secMarketValueMap.keySet()) {
			// The exclusion reads as (FBBMLXSRS and an LC variety with guarantee type JIA or
			// blank) or (JRTYWLMLXSRS and an LC variety with financing flag ZHEN or blank), since
			// && binds tighter than ||.
			SecBase sec = secCache.getCacheByKey(secCode);
			//按市值资产科目排除LC品种中符合担保类型或融资标志条件的证券
			if(VocabularyConsts.FBBMLXSRS.equals(mszc) && 
					sec.getC_SEC_VAR_CODE().startsWith("LC") 
					&& (VocabularyConsts.JIA.equals(sec.getC_GUAR_TYPE()) 
							|| StringUtil.IsNullOrEmptyT(sec.getC_GUAR_TYPE()))
							|| VocabularyConsts.JRTYWLMLXSRS.equals(mszc) 
							&& sec.getC_SEC_VAR_CODE().startsWith("LC") 
							&& (VocabularyConsts.ZHEN.equals(sec.getC_FINA_COMM()) 
									|| StringUtil.IsNullOrEmptyT(sec.getC_FINA_COMM()))){
				continue;
			}
			sum = YssD.add(sum, secMarketValueMap.get(secCode));
		}
		return sum;
	}

	@Override
	public double getPropertyEarnings(String portCode, Date actDate) throws SQLException {
		double value = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// Credit-side (N_WAY -1) KC_SY sums minus debit-side (N_WAY 1) sums on one day,
			// leaving out SYJZ items and YYFY. Example: credits 500 and debits 200 give 300.
			String sql = "select B.DFYE - A.JFYE as N_PORT_MONEY from "
					+ "(select NVL(SUM(N_PORT_MONEY), 0) AS JFYE from T_D_AI_ACT_VAL where C_DVA_ITEM_CODE not like '%SYJZ%' "
					+ "and C_DV_KM_CLS = 'KC_SY' and N_WAY = '1' and C_DAI_CODE != 'YYFY' and C_PORT_CODE = ? "
					+ "and D_CHK_ACC = ?) A, (select NVL(SUM(N_PORT_MONEY), 0) AS DFYE from T_D_AI_ACT_VAL where C_DVA_ITEM_CODE not like '%SYJZ%' "
					+ "and C_DV_KM_CLS = 'KC_SY' and N_WAY = '-1' and C_DAI_CODE != 'YYFY' and C_PORT_CODE = ? "
					+ "and D_CHK_ACC = ?) B";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				// The value is read as text and converted, so a null result becomes whatever the
				// converter gives for null.
				value = YssFun.toDouble(rs.getString(1));
			}
		} catch (SQLException e) {
			logger.log("根据组合代码、业务日期 从 凭证表获取组合指定的委托财产收益时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}
	
	/**
	 * 根据组合代码、日期区间获取资金追加提取业务中资金追加和资金提取的金额之和
	 * @param portCode
	 * @param startDate
	 * @param actDate
	 * @return 资金追加与提取的金额之和，若无记录则返回0
	 * @throws Exception 
	 */
	public double getZjje(String portCode, Date startDate,Date actDate) throws Exception {
		PreparedStatement pst = null;
		ResultSet resultSet = null;
		StringBuffer buffer = new StringBuffer();
		double result = 0;
		buffer.append(" select sum(n_td_money) as money from ");
		// Withdrawals count as −money + income; both addition types count +money. Example: adding
		// 1,000 and withdrawing 400 with income 10 give 610.
		buffer.append(" (select case when a.c_td_type = 'ZJZJTQ_TQ' ");
		buffer.append(" then a.n_td_money * -1 + n_income  else a.n_td_money end as n_td_money from ");
		buffer.append(" T_D_AC_TRADE_ZJZJ a where a.c_port_code = ? ");
		buffer.append(" and a.c_td_type IN ('ZJZJTQ_ZJ','ZJZJTQ_TQ','ZJZJTQ_ZJ_CSWTZCDZ') ");
		// BETWEEN includes both settlement dates.
		buffer.append(" and a.d_sett between ? and ?) ");
		try
		{
			Object[] params = new Object[]{ portCode, startDate, actDate};
			pst = QueryRunner.preparedStatement(getDbConn(), buffer
					.toString(), params);
			resultSet = pst.executeQuery();
			// The aggregate yields one row. No rows give a null SUM, read as 0.
			while (resultSet.next()) {
				result = resultSet.getDouble("money");
			}
			return result;
		}catch (Exception e) {
			logger.log("获取资金追加提取业务中的资金追加和资金提取（金额*-1）的确认金额之和时失败!", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(resultSet);
			DbFun.closeStatementFinal(pst);
		}	
	}

	/**
	 * 构造按证券代码汇总原币市值的查询sql<br/>
	 * 参数依次为：估值价格标志、估值价格标志（仅非货币基金）、估值日期、组合代码、组合代码、库存日期
	 * @param isHbjj 是否货币基金
	 * @return StringBuffer 原币市值查询sql
	 */
	private StringBuffer buildSecMarketValueSql(boolean isHbjj){
		StringBuffer buffer = new StringBuffer();
		// Per-security original-currency market value, grouped by C_SEC_CODE.
		buffer.append(" SELECT SUM(N_ORIG_MV) AS N_ORIG_MV, C_SEC_CODE FROM ( SELECT ");
		if (isHbjj) {
			// Money-market: with no price, cost plus the ZQTZ_GYBD balance; otherwise amount ×
			// price. Both are rounded to 2 decimals.
			buffer.append(" CASE WHEN NVL(D.N_VA_PRICE,0) = 0 THEN round(A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0),2) ");
			buffer.append(" ELSE round(A.N_AMOUNT * NVL(D.N_VA_PRICE,0),2) END AS N_ORIG_MV ");
			buffer.append(" , A.C_SEC_CODE ");
		} else {
			//证券统计原币市值
			buffer.append(" CASE WHEN A.C_SEC_VAR_CODE LIKE 'ZQ%' AND A.C_DV_INVEST_CLS = 'IC_HM' ");
			// Bonds (ZQ%) in class IC_HM with paramValue '1' use price × amount. When the price is
			// flagged as no-quote or cost-valued, they use cost plus ZQTZ_YZJ instead. A null
			// suspension flag satisfies neither branch.
			buffer.append(" AND ? = '1' AND (D.C_SUSPENSION NOT LIKE '无行情%' AND D.C_SUSPENSION NOT LIKE '成本估值%') ");
			buffer.append(" THEN ROUND(NVL(D.N_VA_PRICE,0) * A.N_AMOUNT,2) ");
			buffer.append(" WHEN A.C_SEC_VAR_CODE LIKE 'ZQ%' AND A.C_DV_INVEST_CLS = 'IC_HM' ");
			buffer.append(" AND ? = '1' AND (D.C_SUSPENSION LIKE '无行情%' OR D.C_SUSPENSION LIKE '成本估值%') ");
			buffer.append(" THEN ROUND(A.N_ORIG_MONEY + NVL(C1.N_ORIG_MONEY, 0),2) ");
			// YSGJ_CB and YSGJ_CDCB rows add the C4 and C3 balances. All other rows add the C, C1
			// and C2 balances.
			buffer.append(" WHEN A.C_DAI_CODE IN ('YSGJ_CB','YSGJ_CDCB') THEN ROUND(A.N_ORIG_MONEY + NVL(C4.N_ORIG_MONEY, 0) + NVL(C3.N_ORIG_MONEY, 0),2) ");
			buffer.append(" ELSE ROUND(A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0) ");
			buffer.append(" + NVL (C1.N_ORIG_MONEY, 0)+NVL(C2.N_ORIG_MONEY,0),2) ");
			buffer.append(" END AS N_ORIG_MV ");
			buffer.append(" , A.C_SEC_CODE ");
		}
		// Cost rows come from R_D_AI_STOCK, the table the temporary stock step prepared.
		buffer.append(" FROM R_D_AI_STOCK A ");
		buffer.append(" LEFT JOIN ");
		buffer.append(" (SELECT   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM) B ");
		buffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");

		if (isHbjj) {
			//C：ZQTZ_GYBD 核算项库存
			buffer.append(" LEFT JOIN ( ");
			// Each joined balance must match the cost row on all eight element columns.
			buffer.append(getStockActItemSql(AccountItems.ZQTZ_GYBD.name()));
			buffer.append(" ) C ");
			buffer.append(" ON (   A.C_DC_CODE = C.C_DC_CODE ");
			buffer.append(" AND A.C_SEC_CODE = C.C_SEC_CODE ");
			buffer.append(" AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE) ");
			buffer.append(" AND A.C_MKT_CODE = C.C_MKT_CODE ");
			buffer.append(" AND A.C_DTA_CODE = C.C_DTA_CODE ");
			buffer.append(" AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE ");
			buffer.append(" AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR ");
			buffer.append(" AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS ");

		} else {
			//C：ZQTZ_GYBD 核算项库存
			buffer.append(" LEFT JOIN ( ");
			// The same eight-column match is repeated for each of the five joined items.
			buffer.append(getStockActItemSql(AccountItems.ZQTZ_GYBD.name()));
			buffer.append(" ) C ");
			buffer.append(" ON ( A.C_DC_CODE = C.C_DC_CODE ");
			buffer.append(" AND A.C_SEC_CODE = C.C_SEC_CODE ");
			buffer.append(" AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE) ");
			buffer.append(" AND A.C_MKT_CODE = C.C_MKT_CODE ");
			buffer.append(" AND A.C_DTA_CODE = C.C_DTA_CODE ");
			buffer.append(" AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE ");
			buffer.append(" AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR ");
			buffer.append(" AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS ");

			//C1：ZQTZ_YZJ 核算项库存
			buffer.append(" LEFT JOIN ( ");
			buffer.append(getStockActItemSql(AccountItems.ZQTZ_YZJ.name()));
			buffer.append(" ) C1 ");
			buffer.append(" ON ( A.C_DC_CODE = C1.C_DC_CODE ");
			buffer.append(" AND A.C_SEC_CODE = C1.C_SEC_CODE ");
			buffer.append(" AND A.C_SEC_VAR_CODE = C1.C_SEC_VAR_CODE) ");
			buffer.append(" AND A.C_MKT_CODE = C1.C_MKT_CODE ");
			buffer.append(" AND A.C_DTA_CODE = C1.C_DTA_CODE ");
			buffer.append(" AND A.C_DV_ISSUE_MODE = C1.C_DV_ISSUE_MODE ");
			buffer.append(" AND A.C_DV_VAR_DUR = C1.C_DV_VAR_DUR ");
			buffer.append(" AND A.C_DV_INVEST_CLS = C1.C_DV_INVEST_CLS ");

			//C2：JZZB 核算项库存
			buffer.append(" LEFT JOIN ( ");
			buffer.append(getStockActItemSql(AccountItems.JZZB.name()));
			buffer.append(" ) C2 ");
			buffer.append(" ON (   A.C_DC_CODE = C2.C_DC_CODE ");
			buffer.append(" AND A.C_SEC_CODE = C2.C_SEC_CODE ");
			buffer.append(" AND A.C_SEC_VAR_CODE = C2.C_SEC_VAR_CODE) ");
			buffer.append(" AND A.C_MKT_CODE = C2.C_MKT_CODE ");
			buffer.append(" AND A.C_DTA_CODE = C2.C_DTA_CODE ");
			buffer.append(" AND A.C_DV_ISSUE_MODE = C2.C_DV_ISSUE_MODE ");
			buffer.append(" AND A.C_DV_VAR_DUR = C2.C_DV_VAR_DUR ");
			buffer.append(" AND A.C_DV_INVEST_CLS = C2.C_DV_INVEST_CLS ");

			//C3：YSGJ_GYBD 核算项库存
			buffer.append(" LEFT JOIN ( ");
			buffer.append(getStockActItemSql(AccountItems.YSGJ_GYBD.name()));
			buffer.append(" ) C3 ");
			buffer.append(" ON (   A.C_DC_CODE = C3.C_DC_CODE ");
			buffer.append(" AND A.C_SEC_CODE = C3.C_SEC_CODE ");
			buffer.append(" AND A.C_SEC_VAR_CODE = C3.C_SEC_VAR_CODE) ");
			buffer.append(" AND A.C_MKT_CODE = C3.C_MKT_CODE ");
			buffer.append(" AND A.C_DTA_CODE = C3.C_DTA_CODE ");
			buffer.append(" AND A.C_DV_ISSUE_MODE = C3.C_DV_ISSUE_MODE ");
			buffer.append(" AND A.C_DV_VAR_DUR = C3.C_DV_VAR_DUR ");
			buffer.append(" AND A.C_DV_INVEST_CLS = C3.C_DV_INVEST_CLS ");

			//C4：YSGJ_CDCB 核算项库存
			buffer.append(" LEFT JOIN ( ");
			buffer.append(getStockActItemSql(AccountItems.YSGJ_CDCB.name()));
			buffer.append(" ) C4 ");
			buffer.append(" ON (   A.C_DC_CODE = C4.C_DC_CODE ");
			buffer.append(" AND A.C_SEC_CODE = C4.C_SEC_CODE ");
			buffer.append(" AND A.C_SEC_VAR_CODE = C4.C_SEC_VAR_CODE) ");
			buffer.append(" AND A.C_MKT_CODE = C4.C_MKT_CODE ");
			buffer.append(" AND A.C_DTA_CODE = C4.C_DTA_CODE ");
			buffer.append(" AND A.C_DV_ISSUE_MODE = C4.C_DV_ISSUE_MODE ");
			buffer.append(" AND A.C_DV_VAR_DUR = C4.C_DV_VAR_DUR ");
			buffer.append(" AND A.C_DV_INVEST_CLS = C4.C_DV_INVEST_CLS ");
		}

		buffer.append(" LEFT JOIN ");
		buffer.append(" (SELECT D_VAL_ACCT, C_VAL_PR_CODE, C_DV_INVEST_CLS, ");
		buffer.append(" N_VA_PRICE, C_SUSPENSION, C_DV_ISSUE_MODE, ");
		buffer.append(" N_PRICE_BUY, N_PRICE_SELL, N_PRICE_CLOSE, ");
		buffer.append(" N_PRICE_DIGIT FROM T_D_AI_VAL_PR ");
		// Only checked 'P' price rows for the date count, either portfolio-specific or shared
		// (port ' ').
		buffer.append(" WHERE C_PR_TYPE = 'P' AND D_VAL_ACCT = ? ");
		buffer.append(" AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') AND N_CHECK_STATE = 1 ) D ");
		buffer.append(" ON (A.C_SEC_CODE = D.C_VAL_PR_CODE ");
		buffer.append(" AND A.C_DV_INVEST_CLS = D.C_DV_INVEST_CLS ");
		buffer.append(" AND A.C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE) ");
		// Only SEC-class items count, and year-month rows ending in '00' are excluded.
		buffer.append(" WHERE SUBSTR(A.C_YEAR_MONTH,-2,2) <> '00' and B.C_STOCK_CLS = 'SEC' ");
		buffer.append(" AND A.C_PORT_CODE = ? AND A.D_STOCK = ? ");
		// Only ZQTZ_CB and YSGJ_CB cost rows count, and only for varieties listed in R_D_FEE_ID.
		buffer.append(" AND A.C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB') AND A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID)");
		buffer.append(" ) GROUP BY C_SEC_CODE");

		return buffer;
	}

	private StringBuffer getStockActItemSql(String actItem) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT A.C_DC_CODE, A.C_SEC_CODE, A.C_SEC_VAR_CODE, ");
		buffer.append(" A.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, ");
		buffer.append(" A.C_DV_VAR_DUR, A.C_DV_INVEST_CLS, ");
		buffer.append(" A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY , ");
		buffer.append(" A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY , ");
		buffer.append(" A.C_DAI_CODE, A.C_KM_CODE, A.C_KM_NAME, ");
		buffer.append(" A.C_DV_KM_CLS, A.C_KM_CODE_T ");
		buffer.append(" FROM R_D_AI_STOCK A ");
		// The item's N_FUND_WAY is joined ON 1=1 onto every row, so each balance is signed by it.
		// A missing item gives a null sign and a null amount, which the outer NVL turns into 0.
		buffer.append(" LEFT JOIN (SELECT N_FUND_WAY FROM T_S_DAI_ITEM B ");
		buffer.append(" WHERE B.C_DAI_CODE = ");
		buffer.append("'").append( actItem ).append("' ");
		buffer.append(" ) B ON 1=1 ");
		buffer.append(" WHERE substr(a.c_year_month,-2,2) <> '00' and ");
		buffer.append(" A.C_PORT_CODE = ?  AND A.D_STOCK = ? ");
		// The item code is inlined, so each subquery adds just the port and date placeholders.
		buffer.append(" AND A.C_DAI_CODE = ").append("'").append(actItem).append("' ");
		return buffer;
	}

	/**
	 * 取得计提期间中最大的分级累计单位净值
	 * @param invefee 费用对象
	 * @param startDate 计提日期起始值
	 * @param endDate 计提日期结束值（不含）
	 * @param state true：不判断确认日，每天都取净值；false：非确认日不取净值
	 * @return double 计提期间中最大的分级累计单位净值
	 * @throws Exception
	 */
	public double getMaxFqLjdwjz(InveFee invefee, Date startDate, Date endDate, boolean state) throws Exception {
		//筛选计提期间中分级单位净值最大的那个交易日
        double result = 0.0; // 最大的分级单位净值
		double tmp = 0.0; // 临时分级单位净值
		// Days from startDate up to the day before endDate are checked.
		int dateDiff = YssFun.dateDiff(startDate, endDate);
		for (int i = 0; i < dateDiff; i++) {
			// 判断费用日期是否为非确认日，state为true时无需判断确认日
			if (!inveFeeUtilDao.IsDvDayType(invefee, YssFun.addDay(startDate, i)) && !state) {
				// Days failing the day-type check contribute 0 unless state is true. Example: with
				// state false, only matching days are computed.
				tmp = 0;
			} else {
				//获取当日的分级单位净值
				tmp = getFqLjdwjz(invefee.getC_PORT_CODE(), YssFun.addDay(startDate, i));
			}
			// Each computed day re-runs the statistics job inside getFqLjdwjz, and the largest
			// value is kept.
			if (tmp > result) {
				result = tmp;
			}
		}
		return result;

	}

	/**
	 * 取各开放日期间中最大的分级累计单位净值
	 * @param invefee 费用对象
	 */
	public double getKfrMaxFqLjdwjz(InveFee invefee) throws Exception {
		StringBuffer bufSql = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			bufSql.append(" SELECT D_TO_LIST,D_OFF_LIST ");
			bufSql.append(" FROM T_P_AA_PORT_CLS_DAY ");
			bufSql.append(" WHERE C_PORT_CODE = ?  and N_CHECK_STATE = 1  AND C_DV_DATE_TYPE ='KFR' ");
			pst = getDbConn().prepareStatement (bufSql.toString());
			pst.setString(1, invefee.getC_PORT_CODE());
			rs = pst.executeQuery();

			double NAV0 = 0;
			while (rs.next()) {
				// The end bound is D_OFF_LIST + 1, so the window's last day is included, and every
				// day is checked because state is true.
				double dwjz = getMaxFqLjdwjz(invefee, rs.getDate("D_TO_LIST"), YssFun.addDay(rs.getDate("D_OFF_LIST"), 1), true);
				if (dwjz > NAV0) {
					NAV0 = dwjz;
				}
			}

			// The largest value across all windows is returned. With no windows the result is 0.
			return NAV0;
		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(bufSql);
		}
	}
	
	
	public double getSelectionFeeBalance(String portCode, String portClsCode,
			String actItemCode, String feeCode, Date startDate,Date accDate, int nWay) throws Exception {		
		double result = 0D;
		Object[] params = new Object[] { portCode, portClsCode, actItemCode,
				feeCode, startDate, accDate,nWay};
		
		// 参数有误,直接返回余额为0
		for (int i = 0; i < params.length; i++) {
			// Any null argument returns 0. nWay is boxed, so it is never null.
			if (params[i] == null || params[i].toString().trim() == null)
				return 0;
		}
		Connection connection = null;

		try {
			// DAO 尚无连接时从连接池取得连接
			if (assetReportDAO.getDbConn() == null) {
				// The DAO borrows a pooled connection only when it has none, and finally detaches
				// and releases it.
				connection = DbPoolFactory.getInstance().getPool()
						.getConnection();
				assetReportDAO.setDbConn(connection);
			}

			// 调用DAO方法获得余额
			result = assetReportDAO.getSelectionFeeBalance(portCode,
					portClsCode, actItemCode, feeCode, startDate,  accDate,nWay);
		} catch (Exception e) {
			// Exceptions are printed and 0 returned.
			e.printStackTrace();
			return result;
		} finally {
			if (connection != null) { assetReportDAO.setDbConn(null); }
			DbFun.releaseConnection(connection);
		}

		return result;
	}

	/**
	 * 获取指定组合、分级、日期、核算项及流向的发生额
	 * @param portCode          组合代码
	 * @param portCls           分级代码
	 * @param actDate           日期
	 * @param daiCode           核算项代码
	 * @param nWay              流向
	 * @return				发生额
	 * */
	public double sumDaiCode(String portCode, String portCls, Date actDate, String daiCode,
			int nWay) throws Exception{
		// Straight delegation to the DAO.
		return assetStatsDAO.sumDaiCode(portCode, portCls, actDate, daiCode, nWay);
	}

	/**
	 * 根据组合代码，期间列表，分级组合 ，核算项，方向 核算元素获取发生额
	 */
	public double accrualFuncDaiCodeList(String portCode, Date startDate, Date endDate, String productgrade,
										 List<String> actDaiCode, int way,
										 String balanceType, List<String> elementList) throws SQLException {
		ResultSet rs = null;
		String str = "";
		String strCond = "";
		String queryFieldsClause = null;
		double value = 0;
		PreparedStatement pst = null;
		// The class code is bound here as a parameter, so the placeholder count depends on whether
		// it is present.
		boolean hasPortCls = !(productgrade == null || "".equalsIgnoreCase(productgrade.trim()));
		if (hasPortCls) {
			strCond = " AND A.C_PORT_CLS_CODE = ? ";
		}
		// sqlFieldsCondition builds the IN list inline, so the item codes add no placeholders.
		strCond = new StringBuilder(strCond).append(" AND A.C_DAI_CODE IN (".concat(SqlWrapper.sqlFieldsCondition(actDaiCode)).concat(")")).toString();
		strCond = new StringBuilder(strCond).append(" AND A.N_WAY = ? ").toString();//流向
		try {
			//获取核算元素SQL
			strCond = new StringBuilder(strCond).append(getactElementSql(elementList)).toString();
			//从历史表里取
			String actSql = StockStatsSqlWrapper.getSelectSqlFromActTable(null, strCond);
			//从临时表里取
			String tempActSql = StockStatsSqlWrapper.getSelectSqlFromTempActTable(null, strCond);
			StringBuffer buff = new StringBuffer();
			buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
			buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : new StringBuilder(",").append(queryFieldsClause).toString());
			buff.append(" FROM ( ").append(actSql).append(" UNION ALL ").append(tempActSql).append(" ) A");
			str = buff.toString();
			pst = this.getDbConn().prepareStatement(str);
			// Per half: port, start, end, the optional class, then direction. The count must match
			// the conditions built above.
			int paramIndex = 1;
			pst.setString(paramIndex++, portCode);
			pst.setDate(paramIndex++, YssFun.toSqlDate(startDate));
			pst.setDate(paramIndex++, YssFun.toSqlDate(endDate));
			if (hasPortCls) {
				pst.setString(paramIndex++, productgrade);
			}
			pst.setInt(paramIndex++, way);
			pst.setString(paramIndex++, portCode);
			pst.setDate(paramIndex++, YssFun.toSqlDate(startDate));
			pst.setDate(paramIndex++, YssFun.toSqlDate(endDate));
			if (hasPortCls) {
				pst.setString(paramIndex++, productgrade);
			}
			pst.setInt(paramIndex++, way);
			rs = pst.executeQuery();
			if (rs.next()) {
				if ("1".equals(balanceType)) {
					value = rs.getDouble("N_ORIG_MONEY");
				} else if ("0".equals(balanceType)) {
					value = rs.getDouble("N_AMOUNT");
				} else {
					value = rs.getDouble("N_PORT_MONEY");
				}
			}
		} catch (SQLException e) {
			logger.log("根据组合代码，期间列表，分级组合 ，核算项，方向 核算元素获取发生额时失败!", e);
			return value;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 汇总净值收益率参数不为0的各分级资产净值；满足条件时再加上分级 PORTA 的资产净值
	 */
	public double assetclszcjz(String port, Date accDate, String PORTA, double Razhj, double Ra) throws SQLException,
			YssException {
		double netValue = 0.0;
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer buffer = new StringBuffer();
		// Takes classes whose SV_ZB_JZSYL parameter is a non-zero number, leaving out the
		// portfolio-level blank class.
		buffer.append("select C_PORT_CLS_CODE from T_P_AO_PARAMS where c_port_code = ? ");
		buffer.append(" and c_dsp_code = 'SV_ZB_JZSYL' and to_number(c_dv_params_value) != 0 and c_port_cls_code != ' ' ");
		try {
			pst = getDbConn().prepareStatement(buffer.toString());
			pst.setString(1, port);
			rs = pst.executeQuery();
			// Each class's stored ZCJZ is added through getfjzcjz.
			while (rs.next()) {
				netValue += getfjzcjz(port, rs.getString("C_PORT_CLS_CODE"), accDate);
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		// PORTA is added only when Razhj is non-zero and Ra is zero.
		if (PORTA != null && Razhj != 0.0 && Ra == 0.0) {
			netValue += getfjzcjz(port, PORTA, accDate);
		}
		return netValue;
	}

	public double getfjzcjz(String port, String classPort, Date accDate) {
		double value = 0d;

		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer sql = new StringBuffer();
		// The absolute value of the summed n_port_mv for ZCJZ rows whose km code ends with the
		// class code. Codes with longer suffixes that end the same way also match.
		sql.append("select abs(sum(n_port_mv)) N_PORT_MV  from T_R_FR_ASTSTAT ");
		sql.append(
				" where c_port_code = ? and d_aststat = ? and c_km_code like '%'||? and c_key_code = 'ZCJZ' ");
		try {
			pst = this.getDbConn().prepareStatement(sql.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, classPort);
			rs = pst.executeQuery();
			while (rs.next()) {
				value = rs.getDouble("N_PORT_MV");
			}
		} catch (SQLException e) {
			// Errors are printed and 0 returned.
			e.printStackTrace();
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return value;
	}

	/**
	 * 分期归一 分期归一净值=（资产净值+YYFFSE(T)）/总份额
	 * 
	 * @param p
	 *            String
	 * @param d
	 *            Date
	 * @return double
	 * @throws Exception
	 */
	public double assetFqNetValue(String p, Date d) throws Exception {

		// Net value and shares use the standard portfolio methods, with YYFFSE for the day added
		// to net value.
		double assetValue = 0d;
		double assetShare = 0d;
		double yyf = 0d;
		// 计算分期基金资产净值
		assetValue = assetNetValue(p, d);
		// 计算总份额
		assetShare = assetShare(p, d);

		// 计算YYFFSE(T)
		yyf = this.getYYFFSEofDateT(p, d);

		// 计算分期归一净值
		if (assetShare == 0) {
			// Zero shares give 0 instead of dividing.
			return 0;
		} else {
			// Example: net value 1,000,000, YYFFSE 5,000 and 1,000,000 shares give 1.005.
			return YssD.div(YssD.add(assetValue, yyf), assetShare);
		}
	}

	/**
	 * getYYFFSEofDateT
	 * 
	 * @param p
	 *            String
	 * @param d
	 *            Date
	 * @return double
	 * @throws Exception
	 */
	public double getYYFFSEofDateT(String p, Date d) throws Exception {
		return assetReportDAO.getYYFFSEofDateT(p, d);
	}

	/**
	 * 计算费前累计单位净值（分红前）：（资产净值+应付运营费用+应付利润）/总份额，再计入分红和拆分
	 * 
	 * @param p
	 *            String
	 * @param d
	 *            Date
	 * @param funefinalorder
	 *            String 费用计提顺序
	 * @return double 返回费前累计单位净值
	 * @throws Exception
	 */
	public double getFqLjdwjzfhq(String p, Date d, String funefinalorder)
			throws Exception {
		AdmTotalItemStats admin = new AdmTotalItemStats(this.getDbConn());
		// Runs the statistics job first, as the other LJDWJZ helpers do.
		admin.assetStats(p, d);
		Port port = null;
		double douLjdwjz = 0.0;

		double atmpYYFFSEofDateT = 0.0d;
		double atmpFQJJZCJZ = 0.0d;
		double adoubleZEF = 0.0d;
		double atmpJYLRofDateT = 0;
		// 费用摊派的服务处理类型
		String normal = "INVEFEE_NORMAL";
		String last = "INVEFEE_FINAL";
		try {
			// 从缓存获取组合信息
			PortCache portcache = (PortCache) CacheManager.getInstance()
					.getCache(CacheGroup.PORT);
			port = portcache.getCacheByKey(p);
			// 如果结果为null new出来一个
			if (port == null) {
				port = new Port();
			}
			Date atmpCrdDT = YssFun
					.toDate(YssFun.formatDate(port.getD_BUILD()));
			// 如果应付费用在资产估值之前计提累计单位基金净值用资产估值前的
			if (normal.equals(funefinalorder)) {
				// 计算分期基金资产净值
				atmpFQJJZCJZ = assetNetValue(p, d);
				// 计算总份额
				adoubleZEF = assetShare(p, d);

				// Logs the inputs for the order branch that ran.
				logger.log("资产净值:" + atmpFQJJZCJZ);
				logger.log("资产份额:" + adoubleZEF);

				// 计算YYFFSE(T)
				atmpYYFFSEofDateT = this.getYYFFSEofDateT(p, d);
			}
			// 如果应付费用在资产估值之后计提累计单位基金净值用资产估值后的
			if (last.equals(funefinalorder)) {
				// 计算分期基金资产净值
				atmpFQJJZCJZ = assetNetValue(p, d);
				// 计算总份额
				adoubleZEF = assetShare(p, d);

				logger.log("资产净值:" + atmpFQJJZCJZ);
				logger.log("资产份额:" + adoubleZEF);

				// 计算YYFFSE(T)
				atmpYYFFSEofDateT = this.getYYFFSERZFYofDateT(p, d);
			}

			logger.log("应付运营费用发生额:" + atmpYYFFSEofDateT);

			// 应付利润需加入累计单位净值计算中
			atmpJYLRofDateT = this.getYFLRofDateT(p, d);
			// Payable profit is added to net value in every case, after the fee amount.
			atmpFQJJZCJZ = YssD.add(atmpFQJJZCJZ, atmpYYFFSEofDateT);
			atmpFQJJZCJZ = YssD.add(atmpFQJJZCJZ, atmpJYLRofDateT);

			logger.log("应付利润:" + atmpJYLRofDateT);

			// Zero shares give a base of 0; dividends and splits are still applied.
			if (0d == adoubleZEF) {
				douLjdwjz = 0d;
			} else {
				douLjdwjz = YssD.div(atmpFQJJZCJZ, adoubleZEF);
			}

			// The NotEqual equity queries are used here, unlike the two other LJDWJZ methods.
			LinkedHashMap<Date, Double> fhPojos = admin
					.queryAssetEquityNotEqual(this.getDbConn(),
							atmpCrdDT, d, TradeMarksConsts.AE_FH);
			LinkedHashMap<Date, Double> zsPojos = admin
					.queryAssetEquityNotEqual(this.getDbConn(),
							atmpCrdDT, d, TradeMarksConsts.AE_CF);

			if (zsPojos != null) {
				if (fhPojos != null) {// 如果同时存在基金分红和拆份
					// Same reverse numbering and split-and-dividend accumulation as getFqLjdwjz.
					LinkedHashMap<Integer, Map.Entry<Date, Double>> zsMap = new LinkedHashMap<Integer, Map.Entry<Date, Double>>();
					for (int i = zsPojos.size() - 1; i >= 0; i--) {
						for (Map.Entry<Date, Double> zsEntry : zsPojos.entrySet()) {
							zsMap.put(i, zsEntry);
							i--;
						}
					}
					for (int i = 0; i < zsPojos.size(); i++) {
						Date zsDate = zsMap.get(i).getKey();
						double zsRate = zsMap.get(i).getValue();
						double ljfh = 0;
						// 比较拆分日与分红日,算累计分红金额
						for (Map.Entry<Date, Double> fhentry : fhPojos.entrySet()) {
							if (i == 0
									&& (fhentry.getKey().after(zsDate) || fhentry
											.getKey().equals(zsDate))) {
								// douLjdwjz分红基数
								douLjdwjz = YssD.add(douLjdwjz, fhentry.getValue());
							}
							if (i + 1 != zsPojos.size()
									&& fhentry.getKey().after(zsMap.get(i + 1).getKey())
									&& fhentry.getKey().before(zsDate)) {
								// ljfh是累计分红利润
								ljfh = YssD.add(ljfh, fhentry.getValue());
								// continue skips the last-split check for that dividend, since a
								// dividend between two splits cannot also fall before the oldest.
								continue;
							} else if (fhentry.getKey().before(zsDate)
									&& i + 1 == zsPojos.size()) {// 最后累计计算可能对应最大日期分红
								ljfh = YssD.add(ljfh, fhentry.getValue());
							}
						}
						douLjdwjz = YssD.add(YssD.mul(douLjdwjz, YssD.add(1.0, zsRate)), ljfh);
					}
					return douLjdwjz;
				} else if (zsPojos != null) {
					// Splits only: each stored value is a rate and is applied as 1 + rate, as in
					// the combined branch above.
					for (Map.Entry<Date, Double> zsentry : zsPojos.entrySet()) {
						douLjdwjz = YssD.mul(douLjdwjz, YssD.add(1.0, zsentry.getValue()));
					}
					return douLjdwjz;
				}
			} else {
				if (fhPojos != null) {
					for (Map.Entry<Date, Double> fhentry : fhPojos.entrySet()) {
						douLjdwjz = YssD.add(douLjdwjz, fhentry.getValue());

					}
					return douLjdwjz;
				}
			}
		} catch (Exception e) {
			// Errors are logged and the value so far is returned.
			logger.log("费前累计单位净值(分红前)时失败!", e);
		}
		return douLjdwjz;
	}

	/**
	 * getYYFFSERZFYofDateT 获取当日的应付运营费用
	 * 
	 * @param p
	 *            String
	 * @param d
	 *            Date
	 * @return double
	 * @throws Exception
	 */
	public double getYYFFSERZFYofDateT(String p, Date d) throws Exception {
		// Delegates to the report DAO.
		return assetReportDAO.getYYFFSERZFYofDateT(p, d);
	}

	/**
	 * 取当前日期的相应的应付利润
	 * 
	 * @param p
	 *            String
	 * @param d
	 *            Date
	 * @return double
	 * @throws Exception
	 */
	public double getYFLRofDateT(String p, Date d) throws Exception {
		// Delegates to the report DAO.
		return assetReportDAO.getYFLRofDateT(p, d);
	}

	/**
	 * 投资组合中各类各自起始时间（分期归一起始日期），分级未配置时取组合的起始日期
	 * 
	 * @param portCode
	 *            String
	 * @param classPort
	 *            String
	 * @param actDate
	 *            Date
	 * @return Date
	 */
	public Date getFbqStartDate(String portCode, String classPort, Date actDate)
			throws SQLException {
		Date D_Start = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT D_TO_LIST FROM T_P_AA_PORT_CLS_DAY A ");
		buffer.append(" WHERE ");
		buffer.append(" A.C_PORT_CODE = ? ");
		buffer.append(" AND A.C_PORT_CLS_CODE = ? ");
		buffer.append(" AND ? BETWEEN A.D_TO_LIST AND A.D_OFF_LIST ");
		buffer.append(" AND A.N_CHECK_STATE = 1 AND A.C_DV_DATE_TYPE = 'FBR' ");
		try {
			pst = this.getDbConn().prepareStatement(buffer.toString());
			pst.setString(1, portCode);
			pst.setString(2, classPort);
			pst.setDate(3, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			// If several FBR windows contain the date, the last row read wins.
			while (rs.next()) {
				D_Start = rs.getDate(1);
			}
			// A class without a covering FBR window falls back to the portfolio-level window.
			if (D_Start == null) {
				D_Start = getFbqStartDate(portCode, actDate);
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return D_Start;
	}

	/**
	 * 投资组合各自起始时间（分期归一起始日期）
	 * 
	 * @param portCode
	 *            String
	 * @param actDate
	 *            Date
	 * @return Date
	 */
	public Date getFbqStartDate(String portCode, Date actDate) throws SQLException {
		Date D_Start = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT D_TO_LIST FROM T_P_AA_PORT_CLS_DAY A ");
		buffer.append(" WHERE ");
		buffer.append(" A.C_PORT_CODE = ? ");
		// The class code ' ' selects portfolio-level windows. No match returns null.
		buffer.append(" AND A.C_PORT_CLS_CODE = ' ' ");
		buffer.append(" AND ? BETWEEN A.D_TO_LIST AND A.D_OFF_LIST ");
		buffer.append(" AND A.N_CHECK_STATE = 1 AND A.C_DV_DATE_TYPE = 'FBR' ");
		try {
			pst = this.getDbConn().prepareStatement(buffer.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				D_Start = rs.getDate(1);
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return D_Start;
	}

	/**
	 * 计算累计单位净值，计算后删除生成的指标记录
	 * 
	 * @param p
	 *            String
	 * @param d
	 *            Date
	 * @return double
	 * @throws Exception
	 */
	public double calcLjdwjz(String p, Date d) throws Exception {
		AdmTotalItemStats admin = new AdmTotalItemStats(this.getDbConn());
		// initParam must precede ljdwjzOper.
		admin.initParam(p, d);
		admin.ljdwjzOper();
		AssetReportStatistic statistic = new AssetReportStatistic();
		statistic.setDbConn(this.getDbConn());
		// Reads the LJDWJZ value the job just produced, using the stored-index lookup.
		double ljdwjz = statistic.assetIndex(p, d, "LJDWJZ");
		// The generated LJDWJZ row is deleted right after reading, so the stats table keeps no
		// record for the day.
		deleteFr(p, d, "LJDWJZ");
		// A zero result triggers a second pass with jrdwjzOper first. That pass deletes both the
		// DWJZ and LJDWJZ rows for the day afterwards.
		if (ljdwjz == 0) {
			admin.jrdwjzOper();
			admin.ljdwjzOper();
			ljdwjz = statistic.assetIndex(p, d, "LJDWJZ");
			this.deleteFr(p, d, "DWJZ");
			this.deleteFr(p, d, "LJDWJZ");
		}
		return ljdwjz;
	}
	
	private void deleteFr(String p, Date d, String indexCode) throws SQLException{
		// Removes every row for the portfolio, date and key, at every km code.
		String sql = "DELETE FROM T_R_FR_ASTSTAT WHERE C_PORT_CODE = ? AND D_ASTSTAT = ? AND C_KEY_CODE = ? ";
		PreparedStatement pst = null;
		try {
			pst = this.getDbConn().prepareStatement(sql);
			int index = 1;
			pst.setString(index++, p);
			pst.setDate(index++, YssFun.toSqlDate(d));
			pst.setString(index++, indexCode);
			pst.executeUpdate();
		} catch (SQLException e) {
			// Errors are logged, not rethrown, so callers proceed as if the delete worked.
			logger.log(e.getMessage(),e);
		}finally{
			DbFun.closeStatementFinal(pst);
		}
	}
	

	/**
	 * 计算除息分级的累计单位净值
	 * 
	 * @param portCode
	 *            String
	 * @param portCls
	 *            PortCls 分级基金的配置情况
	 * @param d
	 *            Date
	 * @param qflag
	 *            boolean 是否直接取单位净值作为计算基数
	 * @param cfflag
	 *            boolean 拆分时是否直接按拆分比例计算
	 * @return double 返回累计单位净值
	 * @throws Exception
	 */
	public double calCXFJLJDWJZ(String portCode, PortCls portCls, Date d,boolean qflag, boolean cfflag) throws Exception {
		
		// A null class becomes an empty one, which means portfolio level.
		if (portCls == null) {
			portCls = new PortCls();
		}
		double ljdwjz = 1;
		double sszb_AMT = 0;
	
		try {
			PortParameter portParameter = new PortParameter();
			portParameter.setDbConn(this.getDbConn());
			// Final digits and mode come from the portfolio's SV_JD_DWJZ parameters.
			String blwsStr = portParameter.queryStatsParam(portCode, ParamsConsts.SV_JD_DWJZ_001, d);
			String jwfs = portParameter.queryStatsParam(portCode, ParamsConsts.SV_JD_DWJZ_002, d);
			List<PortCls> portClsList = portParameter.queryPortCls(portCode, d);
			boolean flag = false;
			// flag is true when the portfolio code itself appears as a class code.
			for (PortCls portCls2 : portClsList) {
				if (portCode.equals(portCls2.getC_PORT_CLS_CODE())) {
					flag = true;
					break;
				} 
			}
	        //如果分级名称为空 并且配置的是合计类
			if(StringUtil.IsNullOrEmptyT(portCls.getC_PORT_CLS_CODE()) && flag){
				// A blank class is replaced by the portfolio code only when that code is
				// configured as a class.
				portCls.setC_PORT_CLS_CODE(portCode);
			}
			if (!qflag) {
				AssetReportStatistic assetReportStatistic = new AssetReportStatistic();
				assetReportStatistic.setDbConn(this.getDbConn());
				double zcjz = assetReportStatistic.assetNetValue(portCode,
						portCls.getC_PORT_CLS_CODE(), d);
				if(StringUtil.IsNullOrEmpty(portCls.getC_PORT_CLS_CODE())){
					sszb_AMT = assetReportStatistic.sszbAmount(portCode, d);
				}else{
					sszb_AMT = assetReportStatistic.sszbAmount(portCode,
							portCls.getC_PORT_CLS_CODE(), d);
				}
				// The base is net value over shares, with no zero-share guard.
				ljdwjz = YssD.div(zcjz, sszb_AMT);
			} else {
				AssetReportStatistic reportStaAPI = new AssetReportStatistic();
				reportStaAPI.setDbConn(this.getDbConn());
				if (StringUtil.IsNullOrEmpty(portCls.getC_PORT_CLS_CODE())) {
					// The base is the unit net value, with zero treated as 1. unitNetValue is
					// called twice when non-zero.
					ljdwjz = reportStaAPI.unitNetValue(portCode, d) == 0 ? 1
							: reportStaAPI.unitNetValue(portCode, d);
				} else {
					ljdwjz = reportStaAPI.unitNetValue(portCode, portCls
							.getC_PORT_CLS_CODE(), d) == 0 ? 1 : reportStaAPI
							.unitNetValue(portCode,
									portCls.getC_PORT_CLS_CODE(), d);
				}
			}

           //计算累计单位净值中的分红和拆分
			EquityStatistic equityStatistic = new EquityStatistic();
			equityStatistic.setDbConn(this.getDbConn());
			// 查询分红和拆分权益
			List<AssEqu> fhAndFh = equityStatistic.assetAllCfAndFhEquity(
					portCode, portCls.getC_PORT_CLS_CODE(), d);
			// A null equity list skips both the intermediate rounding and the equity steps.
			if (fhAndFh != null) {
				// SV_ZB_RATE8 sets the digits for rounding before the equities are applied. The
				// mode is the same one used for the final rounding.
				String blws1Str = portParameter.queryStatsParam(portCode, "SV_ZB_RATE8", d);
		     	// 分红拆分前先按该参数进位
				ljdwjz = getResultdwjz(blws1Str, jwfs, ljdwjz);
				for (AssEqu assEqu : fhAndFh) {
					// Equities are applied in list order, so the order changes the result.
					// Example: 1.1 with split 0.5 then dividend 0.05 gives 1.7; the other order
					// gives 1.725.
					if (assEqu.getC_DS_CODE().equals("AE_CF")) {
						//拆分
						if (!cfflag) {
							// With cfflag false the stored value is a rate applied as 1 + rate.
							// With cfflag true it is used directly as the multiplier.
							ljdwjz = YssD.mul(ljdwjz, 1 + Double.parseDouble(assEqu
									.getN_UNIT_MONEY_AT()));
						} else {
							ljdwjz = YssD.mul(ljdwjz, Double.parseDouble(assEqu
									.getN_UNIT_MONEY_AT()));
						}
						logger.log("-------- 产品拆分    日期：  "+ assEqu.getD_EXR() + "   权益金额："+ assEqu.getN_UNIT_MONEY_AT()	+ "    dwjz="+ ljdwjz );
					} else if (assEqu.getC_DS_CODE().equals("AE_FH")) {
						//分红
						ljdwjz = ljdwjz + Double.parseDouble(assEqu.getN_UNIT_MONEY_AT());
						logger.log("-------- 产品分红    日期：  "+ assEqu.getD_EXR() + "   权益金额："+ assEqu.getN_UNIT_MONEY_AT()+ "    dwjz="+ ljdwjz);
					}
				}

			}
			// The final rounding always runs, with the SV_JD_DWJZ digits and mode.
			ljdwjz = getResultdwjz(blwsStr, jwfs, ljdwjz);
		} catch (Exception e) {
			throw e;
		}
		return ljdwjz;
	}

	public double calCXFJLJDWJZ(String portCode, Date beDate) throws Exception {
		// Portfolio level, base from net value over shares, and rate-style splits.
		return calCXFJLJDWJZ(portCode, null, beDate, false, false); 
	}

	/**
	 * 根据份额折算记录计算分级组合的累计单位净值
	 */
	public double calZSFJLJDWJZ(String portCode, String portClsCode, Date accDate,Double jrdwjz) throws Exception{
		// jrdwjz is unboxed here, so it must not be null.
		double ljdwjz =jrdwjz;
		try {
			PortParameter portParameter = new PortParameter();
			portParameter.setDbConn(this.getDbConn());
			PortCls porCls = portParameter.queryPortCls(portCode, portClsCode);
			// An unknown class switches the lookup code to ' '. The branches below all need a
			// class, so the value is then returned unchanged.
			if(porCls == null){
				portClsCode = " ";
			}
			List<Map<String,Object>> list = getSharerela(portCode,portClsCode,accDate);
			// PORT_A adds each conversion's (N_CONVERT_DWJZ − N_CONVERT_ZSHDWJZ) to the value.
			if(porCls!=null&&list!= null&&porCls.getC_DV_PORT_CLS().equals("PORT_A")){
				for(Map<String,Object> map : list){  
					ljdwjz +=YssD.sub(Double.valueOf(map.get("N_CONVERT_DWJZ").toString()),Double.valueOf(map.get("N_CONVERT_ZSHDWJZ").toString()));
				}
			}else  if(porCls!=null&&list!= null&&porCls.getC_DV_PORT_CLS().equals("PORT_B")){
				// temp1: 下折折算比例之积；temp2: 上折折算增加的净值之和
				double temp1 = 1.00;
				double temp2 = 0.00;
				double scxzzsbl =1;
				// Example for PORT_B: start 1.0, an XC record of 0.25, then an SC record of 1.5
				// and 1.0: temp1 = 0.25 and temp2 = 0.5 × 0.25 = 0.125, giving 0.375.
				for(Map<String,Object> map : list){  
					if("ZSLX_XC".equals(map.get("C_CONVERT_TYPE").toString())){
						temp1 =YssD.mul(temp1, Double.valueOf(map.get("N_CONVERT_DWJZ").toString()));
						scxzzsbl= YssD.mul( Double.valueOf(map.get("N_CONVERT_DWJZ").toString()),scxzzsbl);
					}else if("ZSLX_SC".equals(map.get("C_CONVERT_TYPE").toString())){
						temp2 =YssD.add(temp2,  YssD.mul(YssD.sub(Double.valueOf(map.get("N_CONVERT_DWJZ").toString()),Double.valueOf(map.get("N_CONVERT_ZSHDWJZ").toString())),scxzzsbl));
					}
				}
			    // Value = jrdwjz × temp1 + temp2. A PORT_B class with no conversions keeps jrdwjz.
			    ljdwjz=YssD.add(YssD.mul(ljdwjz, temp1),temp2);
			}else  if(porCls!=null&&list!= null&&porCls.getC_DV_PORT_CLS().equals("PORT_C")){
				double temp1 = 1.00;
				double temp2 = 0.00;
				double temp3 = 0.00;
				double scxzzsbl =1;
				//找到A类份额，用于查询到期折算记录
				PortCls portA = portParameter.queryPortClsByDvportCls(portCode, "PORT_A");
				// PORT_C applies the PORT_B rules and also adds temp3 for each ZSLX_DQ record.
				for(Map<String,Object> map : list){  
					if("ZSLX_XC".equals(map.get("C_CONVERT_TYPE").toString())){
						temp1 =YssD.mul(temp1, Double.valueOf(map.get("N_CONVERT_DWJZ").toString()));
						scxzzsbl= YssD.mul( Double.valueOf(map.get("N_CONVERT_DWJZ").toString()),scxzzsbl);
					}else if("ZSLX_SC".equals(map.get("C_CONVERT_TYPE").toString())){
						temp2 =YssD.add(temp2,  YssD.mul(YssD.sub(Double.valueOf(map.get("N_CONVERT_DWJZ").toString()),Double.valueOf(map.get("N_CONVERT_ZSHDWJZ").toString())),scxzzsbl));
					}else if("ZSLX_DQ".equals(map.get("C_CONVERT_TYPE").toString())){
						// Looks up the A class's ZSLX_DQ record on the same conversion date. The
						// rows' D_CONVERT value is parsed back from its text form.
						Map<String, String> map2 =  getSharerela(portCode,portA.getC_PORT_CLS_CODE(),YssFun.parseDate(map.get("D_CONVERT").toString()),"ZSLX_DQ");
						if(map2!= null && !map2.isEmpty()){
							//A类当天有到期折算记录时，取其增加净值的一半
							temp3 +=  YssD.mul(YssD.div(YssD.sub(Double.parseDouble(map2.get("N_CONVERT_DWJZ")),Double.parseDouble(map2.get("N_CONVERT_ZSHDWJZ"))), 2),scxzzsbl);
						}
					}
				}	
				// Value = jrdwjz × temp1 + temp2 + temp3.
				ljdwjz=YssD.add(YssD.mul(ljdwjz, temp1),temp2,temp3);
			}
		} catch (Exception e) {
			throw e;
		}
		return ljdwjz;
	}

	public Map<String,String> getSharerela(String portCode, String portClsCode, Date accDate,String type) throws Exception{
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		Object [] params = null;
		Map<String,String> map = new HashMap<String,String>();
		try{
			sqlBuffer.append(" select a.n_convert_dwjz,d.c_convert_type,a.d_convert,a.n_convert_zshdwjz from T_P_AA_SHARERELA a ");
			sqlBuffer.append(" left join T_P_AA_SHARECONVERT d on a.c_iden_rela = d.c_iden ");
			// Exact date and conversion type. If several rows match, the last row read overwrites
			// the map.
			sqlBuffer.append(" where a.c_port_code = ? and a.c_port_cls_code = ? and a.d_convert = ? and d.c_convert_type = ? order by a.D_CONVERT ");
			params = new Object[] {portCode,portClsCode,accDate,type};
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(),params);
			rs = pst.executeQuery();
			// Values are stored as text, so callers parse them back. No match returns an empty
			// map, never null.
			while(rs.next()){
				map.put("N_CONVERT_DWJZ", String.valueOf(rs.getDouble("N_CONVERT_DWJZ")));
				map.put("N_CONVERT_ZSHDWJZ", String.valueOf(rs.getDouble("N_CONVERT_ZSHDWJZ")));
			}
		}catch(Exception e){
			throw e;
		}finally{
			DBUtils.cleanUp(rs,pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return map;		
	}
	
	public List<Map<String,Object>> getSharerela(String portCode, String portClsCode, Date accDate) throws Exception{
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		Object [] params = null;
		Map<String,Object> map = null;
		List<Map<String, Object>> list =null;
		try{
			sqlBuffer.append(" select a.n_convert_dwjz,d.c_convert_type,a.d_convert,a.n_convert_zshdwjz from T_P_AA_SHARERELA a ");
			sqlBuffer.append(" left join T_P_AA_SHARECONVERT d on a.c_iden_rela = d.c_iden ");
			// Every conversion up to accDate, in date order. No rows return null.
			sqlBuffer.append(" where a.c_port_code = ? and a.c_port_cls_code = ? and a.d_convert <= ? order by a.D_CONVERT ");
			params = new Object[] {portCode,portClsCode,accDate};
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(),params);
			rs = pst.executeQuery();
			while(rs.next()){
				// The list is created lazily, so callers must check for null.
				if(list == null){
					list = new ArrayList<Map<String,Object>>();
				}
				map= new HashMap<String,Object>();
				map.put("N_CONVERT_DWJZ", rs.getDouble("N_CONVERT_DWJZ"));
				map.put("C_CONVERT_TYPE", rs.getString("C_CONVERT_TYPE"));
				map.put("D_CONVERT", rs.getDate("D_CONVERT"));
				map.put("N_CONVERT_ZSHDWJZ", rs.getDouble("N_CONVERT_ZSHDWJZ"));
				list.add(map);
			}
		}catch(Exception e){
			throw e;
		}finally{
			DBUtils.cleanUp(rs,pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return list;		
	}
	
	
	/**
	 * 根据资产权益中的拆分记录计算累计单位净值
	 */
	public double calLJDWJZ(String portCode, String portClsCode, Date accDate,Double jrdwjz) throws Exception{
		double ljdwjz =jrdwjz;
		try {
			PortParameter portParameter = new PortParameter();
			portParameter.setDbConn(this.getDbConn());
			PortCls porCls = portParameter.queryPortCls(portCode, portClsCode);
			if(porCls == null){
				portClsCode = " ";
			}
			// Split equities up to accDate. No rows give null and the value is unchanged.
			List<Map<String,Object>> assEqulist = getAssEqu(portCode,portClsCode,accDate);
			if(assEqulist!= null){
				for(Map<String,Object> map : assEqulist){  
					// Adds the n_unit_money_at value, aliased as N_CONVERT_ZSHDWJZ, of every
					// split.
					ljdwjz =ljdwjz+ Double.valueOf(map.get("N_CONVERT_ZSHDWJZ").toString());
				}
			}
		} catch (Exception e) {
			throw e;
		}
		return ljdwjz;
	}

	public List<Map<String,Object>> getAssEqu(String portCode, String portClsCode, Date accDate) throws Exception{
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		Object [] params = null;
		Map<String,Object> map = null;
		List<Map<String, Object>> list =null;
		try{
			// Split equity columns are aliased to the share-conversion names so the map keys match
			// getSharerela's.
			sqlBuffer.append("  select a.n_unit_money_pt as n_convert_dwjz,a.c_ds_code as c_convert_type,a.d_exr as d_convert, ");
			sqlBuffer.append(" a.n_unit_money_at as n_convert_zshdwjz from T_P_AB_ASS_EQU a where a.c_port_code = ?  and a.c_ds_code='AE_CF' and a.n_check_state='1'");
			sqlBuffer.append("  and a.c_port_cls_code= ? and a.d_exr<=? order by a.d_exr ");
			params = new Object[] {portCode,portClsCode,accDate};
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(),params);
			rs = pst.executeQuery();
			while(rs.next()){
				if(list == null){
					list = new ArrayList<Map<String,Object>>();
				}
				map= new HashMap<String,Object>();
				map.put("N_CONVERT_DWJZ", rs.getDouble("N_CONVERT_DWJZ"));
				map.put("C_CONVERT_TYPE", rs.getString("C_CONVERT_TYPE"));
				map.put("D_CONVERT", rs.getDate("D_CONVERT"));
				map.put("N_CONVERT_ZSHDWJZ", rs.getDouble("N_CONVERT_ZSHDWJZ"));
				list.add(map);
			}
		}catch(Exception e){
			throw e;
		}finally{
			DBUtils.cleanUp(rs,pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return list;		
	}
	
	/**
	 * ETF基金，最新单位净值比较特殊，首先得判断是否属于ETF类基金，如果是，需要在还原后单位净值中把基金分红金额和基金拆分金额一并体现出来，具体还原方法如下：
     * 分红 ——> 加上分红金额
     * 拆分 ——> 按拆分比例放大基数
     * 累计单位净值  ——>  （ETF单位净值 + 一段时间内的分红总和 ） * （1 + 拆分比例）
     * 
	 * @param port	投资组合代码
	 * @param accDate	指定日期
	 * @param isAststatOne 是否基于T_R_FR_ASTSTAT_ONE表取净值数据
	 * @exception SQLException
	 *
	 * @return double 还原后ETF累计单位净值
	 */
	public double assetNetValueForETF(String port, Date accDate,boolean isAststatOne)throws Exception {
		// Only ETF-class portfolios are computed. Others return 0.
		if(ActUtil.isBelongTo(port, VocabularyConsts.CLS_ETF)){
			try {
				Connection conn = this.getDbConn();// 获得数据库连接
				AssetReportStatistic statistic = new AssetReportStatistic();
				statistic.setDbConn(conn);
				PreparedStatement pst = null;
				ResultSet rs = null;
				
				HashMap<String,HashMap<Date,Double>> zcqyMap = null;//资产权益的 Map
				HashMap<Date,Double> cfMap = null;//保存拆分的Map
				HashMap<Date,Double> fhMap = null;//保存分红的Map
				List<Date> cfDateLis = null;// 保存拆分的日期
				
				double hyhljjz = 0;//返回值
				double dwjz = 0;
				// INSTR(C_KM_CODE, '_') = 0 keeps rows whose code has no class suffix.
				String dwjzSql = " SELECT N_VA_RATE AS DWJZ FROM T_R_FR_ASTSTAT A WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE, '_') = 0 ";//查询单位净值
				// isAststatOne switches the same query to T_R_FR_ASTSTAT_ONE.
				if (isAststatOne) {
					//若基于T_R_FR_ASTSTAT_ONE表取净值数据，则重新拼接dwjzSQL，这个是取单位净值
					dwjzSql = " SELECT N_VA_RATE AS DWJZ FROM T_R_FR_ASTSTAT_ONE A WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE, '_') = 0 ";
				}
				
				// Rows are ordered by C_DS_CODE, then date descending, so split dates are listed
				// newest first.
				String zcqySql = " SELECT N_UNIT_MONEY_AT,D_EXR,C_DS_CODE FROM T_P_AB_ASS_EQU WHERE N_CHECK_STATE = 1 AND D_EXR <= ? AND C_PORT_CODE = ? AND C_DS_CODE IN('AE_FH','AE_CF') ORDER BY C_DS_CODE,D_EXR DESC ";
				
				
				String blws = statistic.getActSummaryParams(port, accDate,ParamsConsts.SV_JD_DWJZ_001);
				if (blws == null) {
					blws = "8";
				}
				String jwfs = statistic.getActSummaryParams(port, accDate,ParamsConsts.SV_JD_DWJZ_001);
				if (jwfs == null) {
					jwfs = VocabularyConsts.JW_ROUND;
				}
				
		       java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(accDate);
		       
			   /**
				 * 查询资产估值表里面的单位净值
				 */
				try {
					// Placeholders: port, date, TOTAL_ALL, DWJZ. If several rows match, the last
					// read wins.
					pst = conn.prepareStatement(dwjzSql);
					pst.setString(1, port);
					pst.setDate(2, sqlAssetStatsDate);
					pst.setString(3, AssetItemsConsts.TOTAL_ALL);
					pst.setString(4, AssetItemsConsts.DWJZ);
					
					rs = pst.executeQuery();
					while (rs.next()) {
						dwjz = rs.getDouble("DWJZ");
					}
				} catch (SQLException e) {
					logger.log("统计分析_指标计算： 还原后累计单位净值计算出错", e);
					throw e;
				} finally {
					DBUtils.cleanUp(rs, pst);
				}
				
				/**
				 * 查询资产权益表里面的分红和拆分数据，使用集合保存
				 */
				
				try {
					pst = conn.prepareStatement(zcqySql);
					pst.setDate(1, sqlAssetStatsDate);
					pst.setString(2, port);
					
					rs = pst.executeQuery();
					
					// zcqyMap stays null when no equity exists, which selects the plain unit-value
					// path below.
					while(rs.next()) {
						if (zcqyMap == null) {
							zcqyMap = new HashMap<String,HashMap<Date,Double>>();
						}
						// Splits are kept both by date and as an ordered date list. Dividends are
						// kept only by date.
						if (rs.getString("C_DS_CODE").equalsIgnoreCase(TradeMarksConsts.AE_CF)) {//如果是拆分
							if (cfMap == null) {
								cfMap = new HashMap<Date,Double>();
							}
							if (cfDateLis == null) {
								cfDateLis = new ArrayList<Date>();
							}
							cfDateLis.add(rs.getDate("D_EXR"));
							cfMap.put(rs.getDate("D_EXR"), rs.getDouble("N_UNIT_MONEY_AT"));
						} else {
							if (fhMap == null) {
								fhMap = new HashMap<Date,Double>();
							}
							fhMap.put(rs.getDate("D_EXR"), rs.getDouble("N_UNIT_MONEY_AT"));
						}
					}
					
					if (cfMap != null) {
						zcqyMap.put(TradeMarksConsts.AE_CF, cfMap);
					}
					if (fhMap != null) {
						zcqyMap.put(TradeMarksConsts.AE_FH, fhMap);
					}
				} catch (SQLException e) {
					logger.log("统计分析_指标计算： 还原后累计单位净值计算出错", e);
					throw e;
				} finally {
					DBUtils.cleanUp(rs, pst);
				}
				
				/**
				 * 根据map计算还原后累计净值
				 */
				PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
				Port portPojo = portCache.getCacheByKey(port);
				 
				Date buildDate =  YssFun.toDate(YssFun.formatDate(portPojo.getD_BUILD()));
				// No equities means the stored unit value itself.
				if (zcqyMap == null) {
					hyhljjz += dwjz + 0;
				} else {
					if (cfDateLis != null) {//存在拆分的情况
						double ljjz = 0;
						double tempLjjz = 0;
						double tempLjjz1 = 0;
						Date cfDate = null;
						Date cfDate1 = null;
						
						// Index 0 is the newest split. Each step looks back to the next older
						// split, or to the build date after the oldest.
						for (int i = 0; i < cfDateLis.size(); i++) {
							cfDate = cfDateLis.get(i);
							if (i == cfDateLis.size() - 1) {
								cfDate1 = buildDate;
							} else {
								cfDate1 = cfDateLis.get(i + 1);
							}
							
							// tempLjjz1 sums dividends from the older split's date up to, but not
							// including, this split's date.
							if(zcqyMap.containsKey(TradeMarksConsts.AE_FH)){//含有分红，需要知道两次拆分之间的现金分红之和
								tempLjjz1 = calcLjjz(cfDate1,cfDate,zcqyMap.get(TradeMarksConsts.AE_FH));	
							}
							// For the newest split, dividends from its date through accDate are
							// added to the unit value before scaling.
							if(i ==0){//最近一次拆分，其后至当日的分红都需要加上
								if(zcqyMap.containsKey(TradeMarksConsts.AE_FH)){
									tempLjjz = calcLjjz(cfDate, YssFun.addDay(accDate, 1), zcqyMap.get(TradeMarksConsts.AE_FH));
								}
								// Example: unit value 1.10, newest split rate 1.0 with dividends
								// 0.05 after it and 0.03 before it: (1.10 + 0.05) × 2 + 0.03 =
								// 2.33.
								ljjz = (dwjz + tempLjjz) * (1 + zcqyMap.get(TradeMarksConsts.AE_CF).get(cfDate)) + tempLjjz1;
							}else{
								// Older splits scale the running value by 1 + rate and add the
								// dividends before them. Continuing the example, an older split
								// rate of 0.5 with 0.02 earlier gives 2.33 × 1.5 + 0.02 = 3.515.
								ljjz = ljjz * (1 + zcqyMap.get(TradeMarksConsts.AE_CF).get(cfDate)) + tempLjjz1;
							}
						}
						hyhljjz += ljjz;
					} else {
						//只有分红的情况
						double fhje = 0;
						// Dividends only: everything from the build date through accDate is added
						// to the unit value.
						if(zcqyMap.containsKey(TradeMarksConsts.AE_FH)){
							fhje = calcLjjz(buildDate, YssFun.addDay(accDate, 1), zcqyMap.get(TradeMarksConsts.AE_FH));
						}
						hyhljjz += dwjz + fhje;
					}
				}
				return hyhljjz;
			}catch (SQLException ex) {
				throw ex;
			}
		}
		return 0;
	}
	
	/**
	 * 根据日期范围计算现金分红之和
	 * @param beginDate
	 * @param endDate
	 * @param fhMap
	 * @return
	 */
	private double calcLjjz(Date beginDate, Date endDate,HashMap<Date,Double> fhMap){
		double ljjz =0;
		for (Date fhDate : fhMap.keySet()) {
			// Includes dividends on or after beginDate and strictly before endDate. Example:
			// beginDate the 1st and endDate the 11th count the 1st through the 10th.
			if(YssFun.dateDiff(beginDate, fhDate) >= 0 && YssFun.dateDiff(fhDate,endDate) > 0 ){
				ljjz += fhMap.get(fhDate);
			}
		}
		return ljjz;	
	}
	
	
	
	
	/**
	 * 获取估值表中的单位净值
	 * @param portCode 组合代码
	 * @param accDate 日期
	 * @return
	 * @throws SQLException
	 */
	public double getDWJZ (String portCode, Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		BigDecimal dwjz = null;
		try {
			// No km code filter. The first row returned is used, whichever code it has.
			buffer.append(" select T.C_KM_NAME as dwjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? ");
			buffer.append(" and T.D_ASTSTAT = ? and t.C_KEY_CODE = 'DWJZ' ");
			pst = this.getDbConn().prepareStatement(buffer.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				dwjz = rs.getBigDecimal("dwjz");
			}
		} catch (SQLException e) {
			logger.log("获取估值表中的单位净值时失败!", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return dwjz==null ? 0 : dwjz.doubleValue();
	}
	
	/**
	 * 获取上一季度基准日（该季度前一季度末月的21日）的单位净值
	 * @param portCode 投资组合代码
	 * @param actDate 日期
	 * @return
	 * @throws Exception 
	 */
	public double getLastBaseDateUnitNetValue(String portCode, Date actDate) throws Exception{
		GregorianCalendar cl = new GregorianCalendar();
		// Quarter 1 maps to 21 December of the previous year, and quarters 2 to 4 map to 21 March,
		// June and September. Other values leave the date unchanged.
		int season = YssFun.getSeason(actDate);
		cl.setTime(actDate);
		switch (season) {
		case 1:
			cl.add(Calendar.YEAR, -1); // 获取上一年
			cl.set(Calendar.MONTH, 11); // 设置月份为12
			cl.set(Calendar.DAY_OF_MONTH,21); // 设置日期21
			break;
		case 2:
			cl.set(Calendar.MONTH, 2); // 设置月份为3
			cl.set(Calendar.DAY_OF_MONTH, 21); // 设置日期21
			break;
		case 3:
			cl.set(Calendar.MONTH, 5); // 设置月份为6
			cl.set(Calendar.DAY_OF_MONTH, 21); // 设置日期21
			break;
		case 4:
			cl.set(Calendar.MONTH, 8); // 设置月份为9
			cl.set(Calendar.DAY_OF_MONTH, 21); // 设置日期21
			break;
		}
		
		// The time of day from actDate is kept and only the date fields change.
		Date lastBaseDate = cl.getTime();
		
		return getDWJZ(portCode, lastBaseDate);
	}
	

	public double getKmjeFromPZB(String portCode, String portCodeCls,
			Date date, String kmcode, int nWay) throws Exception {
		double kmfse = 0;
		if (StringUtil.IsNullOrEmptyT(kmcode)) {
			return kmfse;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		Object[] params = null;
		try {
			sqlBuffer.append("select sum(a.n_port_money) as money ");
			sqlBuffer.append(" from t_d_ai_act_val a ");
			// kmcode is a prefix match on the trade date, in the given direction, for checked rows
			// only.
			sqlBuffer.append(" where c_port_code =? and d_trade = ? and c_km_code like ? and n_check_state = 1 and N_WAY = ? ");
			// A non-blank class also requires the km code to end with it.
			if (portCodeCls != null && !portCodeCls.trim().equals("")) {
				sqlBuffer.append("and c_km_code like ? ");
				params = new Object[] { portCode, date, kmcode + "%", nWay,
						"%" + portCodeCls };
			} else {
				params = new Object[] { portCode, date, kmcode + "%", nWay };
			}
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				kmfse = rs.getDouble("MONEY");
			}
			return kmfse;
		} catch (Exception e) {
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
	}
	
	/**
	 * 通过金额法计算收益率：Jef=Jef1*(Tiz-MJi)/[(Ti1)*zcjzi1]
	 * @param scsyl 系统上线时的 计算收益率
	 * @param port 组合
	 * @param buildDate 系统上线日期
	 * @param beginDate 起始日期
	 * @param endDate 结束日期
	 */
	public double getSylByJef(double scsyl, String port, Date buildDate,
			Date beginDate, Date endDate, String indexCode) throws Exception {
		double netValue = 1;
		// Null inputs, or an end before the begin, give 0. The result is a product of daily
		// ratios, starting at 1.
		if (port == null || buildDate == null| beginDate == null 
				|| endDate == null || indexCode == null
				|| YssFun.dateDiff(beginDate, endDate) < 0) {
			return 0;
		}
		
		try {
			TaStatistic taStatistic = new TaStatistic();
			taStatistic.setDbConn(this.getDbConn());
			AssetReportStatistic statistic = new AssetReportStatistic();
			statistic.setDbConn(this.getDbConn());
			Map<Date, Double> zjjlrMoney = new HashMap<Date, Double>();
			// The inflow source is read once, from the parameter on beginDate.
			String qsly = getActSummaryParams(port, beginDate, null, ParamsConsts.SV_ZB_JEFZJJLRQSLY);
			if ("JEFZJJLRQSLY_ZJZJ".equals(qsly)) {
				// 获取追加赎回金额
				zjjlrMoney = taStatistic.zjzjSumByDate(port, beginDate, endDate);
			} else {
				// 获取区间净流入
				zjjlrMoney = taStatistic.zjjlrSumByDate(port, beginDate, endDate);
			}
			// 系统上线日产生数据 获取上线收益率
			if (YssFun.dateDiff(beginDate, buildDate) == 0) {
				// On the build date the starting rate is scsyl, and that day is skipped.
				netValue *= scsyl;
				beginDate = YssFun.addDay(beginDate, 1);
			}
			//获取帐套下面的 节假日
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			
			// The portfolio must be in the cache; its holiday code drives the previous-working-day
			// lookup.
			String hdayCode = portCache.getCacheByKey(port).getC_HDAY_CODE();
			
			ActCache actCache = ActCache.newInstance();
			// All net values from buildDate to endDate are loaded at once, so each day becomes a
			// map lookup.
			ActPortCache portCache1 = actCache.getPortCacheTNZcjz(port);
			//把时间段 计算的净值全都查询出来
			HashMap<Date, Double> tNZcjz = portCache1.getAllDateAssetNetValue(buildDate, endDate);
			// The loop runs day by day through endDate inclusive.
			while (YssFun.dateDiff(beginDate, endDate) >= 0) {
				//直接获取T日的净值
				double tiZcjz = tNZcjz.get(beginDate);
				double t1Zcjz = 0;
				// The ZJZJ source uses the cached net value of the previous working day. Other
				// sources recompute the previous calendar day's value.
				if ("JEFZJJLRQSLY_ZJZJ".equals(qsly)) {
					//上一个工作日
					Date lastWorkDate = HolidaysAide.getWorkDay(beginDate, hdayCode, -1);
					t1Zcjz = tNZcjz.get(lastWorkDate);
				} else {
					//通过函数获取上一日的净值
					t1Zcjz = assetNetValue(port, YssFun.addDay(beginDate, -1));
				}
	
				// A zero previous value skips the day without changing the product.
				if (t1Zcjz == 0) {
					beginDate = YssFun.addDay(beginDate, 1);
					continue;
				}
				// Days without inflows use 0. Example: current 1,050,000, inflow 20,000 and
				// previous 1,000,000 give a factor of 1.03.
				double tZjjlrMoney = zjjlrMoney.get(beginDate) != null ?
						zjjlrMoney.get(beginDate) : 0;
				//收益率= n天的（T收益率= [T日净值-T日净流入金额]/T-1日净值）
				netValue = YssD.mul(netValue, YssD.div(YssD.sub(tiZcjz, tZjjlrMoney),t1Zcjz));
				beginDate = YssFun.addDay(beginDate, 1);
			}	
		} catch (Exception e) {
			logger.log("金额法获取收益率!", e);
			throw e;
		}
		return netValue;
	}
	
	/**
	 * 通过日期、组合、收益区间代码、估值指数代码、估值汇率类型获取指数值。
	 * @param port 组合
	 * @param accDate 估值日期
	 * @param datCode 收益区间
	 * @param indexCode 估值指数
	 * @param navType 汇率类型
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public double assetIndex(String port, Date accDate, String datCode,
			String indexCode, String navType) throws SQLException, YssException {
		double unitValue = 0.0;
		if (port == null || accDate == null
				|| datCode == null || indexCode == null || navType == null) {
			return 0.0;
		}	
		// An empty (not null) port routes to the query by summary class. Any other port uses the
		// portfolio query.
		if (port.length() == 0) {
			unitValue = this.assetReportDAO.queryTotalItemByDatCls(port,
					accDate, datCode, indexCode, navType);
		} else {
			unitValue = this.assetReportDAO.queryTotalItemByPort(port, accDate,
					datCode, indexCode, navType);
		}
		return unitValue;
	}

	/**
	 * 函数功能：根据组合代码，估值日期 获取本日收益发生额
	 * 
	 * @param portCode 组合代码
	 * @param accDate 估值日期
	 * @return 本日收益发生额
	 */
	public double brsy(String portCode, Date accDate) throws SQLException {
		ResultSet rs = null;
		double value = 0d;
		PreparedStatement pst = null;
		// Sums LRFP_YFLR credit vouchers on the check date, signed by N_WAY and fund way.
		String brsySql = " SELECT NVL(SUM(A.N_PORT_MONEY*A.N_WAY*B.N_FUND_WAY), 0) N_PORT_COST " +
					" FROM T_D_AI_ACT_VAL A " +
					" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE " +
					" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? " +
					" AND A.C_DAI_CODE = ? AND A.N_WAY = ? " +
					" GROUP BY A.C_PORT_CODE,A.D_CHK_ACC,A.C_DAI_CODE ";
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(accDate);

		try {

			pst = getDbConn().prepareStatement(brsySql);
			// Bind order: port, date, item code, direction.
			pst.setString(1, portCode);
			pst.setDate(2, sqlAssetStatsDate);
			// 应付利润
			pst.setString(3, AccountItems.LRFP_YFLR.name());
			// 贷方
			pst.setInt(4, VocabularyConsts.N_WAY_D);

			rs = pst.executeQuery();

			if (rs.next()) {
				value = rs.getDouble("N_PORT_COST");
			}
		} catch (SQLException e) {
			logger.log("根据组合代码，估值日期 获取本日收益发生额时失败!", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}
	
	public double accrualFunc(String portCode, Date accDate, String pzlx, List<String> daiCode, int way) throws SQLException {
		ResultSet rs = null;
		double value = 0d;
		PreparedStatement pst = null;
		// Unlike brsy, the amounts are signed by N_WAY only, and c_dt_code is matched with LIKE
		// against pzlx.
		String brsySql = " SELECT NVL(SUM(A.N_PORT_MONEY*A.N_WAY), 0) N_PORT_COST " +
					" FROM T_D_AI_ACT_VAL A " +
					" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE " +
					" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? " +
					" AND A.c_dt_code like ? ";
					
					// A null list adds no item filter.
					if (daiCode != null) {
						brsySql = brsySql + "AND A.C_DAI_CODE in (";
						// Adds one placeholder per item. Example: three codes give "?,?,?)".
						for (int j = 0; j < daiCode.size() - 1; j++) {
							brsySql = brsySql + "?,";
							
						}
						brsySql = brsySql + "?)";
					}
					
					// The direction is bound last, after all item codes.
					brsySql = brsySql + " AND A.N_WAY = ? " +
					" GROUP BY A.C_PORT_CODE,A.D_CHK_ACC ";
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(accDate);

		try {

			pst = getDbConn().prepareStatement(brsySql);
			int i = 1;
			pst.setString(i++, portCode);
			pst.setDate(i++, sqlAssetStatsDate);
			pst.setString(i++, pzlx);
			if (daiCode != null) {
				for (String code : daiCode) {
					pst.setString(i++, code);
				}
			}
			pst.setInt(i++, way);

			rs = pst.executeQuery();

			if (rs.next()) {
				value = rs.getDouble("N_PORT_COST");
			}
		} catch (SQLException e) {
			logger.log("根据组合代码，估值日期 获取本日收益发生额时失败!", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 函数功能：根据组合代码，估值日期 获取 迄今累计本日收益发生额
	 * 
	 * @param portCode 组合代码
	 * @param accDate 估值日期
	 * @return 迄今累计本日收益发生额
	 */
	public double qjljbrsy(String portCode, Date accDate) throws SQLException, YssException {
		ResultSet rs = null;
		double value = 0d;
		PreparedStatement pst = null;
		String ljbrsySql = " SELECT NVL(SUM(A.N_PORT_MONEY*A.N_WAY*B.N_FUND_WAY), 0) N_PORT_COST " +
					" FROM T_D_AI_ACT_VAL A " +
					" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE " +
					" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC >= ? AND A.D_CHK_ACC <= ? " +
					" AND A.C_DAI_CODE = ? AND A.N_WAY = ? " +
					" GROUP BY A.C_PORT_CODE";
		// The range comes from calcDate and is inclusive at both ends.
		List<Date> dateAry = calcDate(portCode, accDate);

		try {
			pst = getDbConn().prepareStatement(ljbrsySql);
			int i = 1;
			pst.setString(i++, portCode);
			pst.setDate(i++,YssFun.toSqlDate(dateAry.get(0)));
			pst.setDate(i++,YssFun.toSqlDate(dateAry.get(1)));

			// 应付利润
			pst.setString(i++, AccountItems.LRFP_YFLR.name());
			// 贷方
			pst.setInt(i++, VocabularyConsts.N_WAY_D);

			rs = pst.executeQuery();

			if (rs.next()) {
				value = rs.getDouble("N_PORT_COST");
			}
		} catch (SQLException e) {
			logger.log("根据组合代码，估值日期 获取本日收益发生额时失败!", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 
	 * 根据组合的节假日计算统计区间的起止日期
	 * 
	 * @param portCode 组合代码
	 * @param accDate 估值日期
	 * @return 起始日期与结束日期
	 * @throws YssException
	 */
	private List<Date> calcDate(String portCode, Date accDate)
			throws YssException {
		List<Date> dateAry = new ArrayList<Date>();

		Date firstDate = null;

		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);

		Port portTemp = portCache.getCacheByKey(portCode);
		String holidayCode = portTemp.getC_HDAY_CODE();
		
		// If accDate or the day before is a working day, the range is just accDate.
		if (HolidaysAide.isWorkDay(accDate, holidayCode)
				|| HolidaysAide.isWorkDay(YssFun.addDay(accDate, -1),
						holidayCode)) {
			dateAry.add(accDate);
			dateAry.add(accDate);
		} else {
			// 开始日期设为上一工作日的下一天
			firstDate = HolidaysAide.getTargetDateOnHoliday(accDate, holidayCode, -1,
					"DATETYPE_WORK");
			// Otherwise the range starts the day after the last working day before accDate.
			// Example: with two non-working days before accDate, and accDate itself non-working,
			// the range covers those two days and accDate.
			firstDate = YssFun.addDay(firstDate, 1);

			dateAry.add(firstDate);
			dateAry.add(accDate);
		}

		return dateAry;
	}
	
	public List<Date> calcDateAll(String portCode, Date accDate)
	throws YssException {
		List<Date> list = calcDate(portCode, accDate);
		List<Date> list2 = new ArrayList<Date>();
		
		Date date1 = list.get(0);
		Date date2 = list.get(1);
		
		// Expands the calcDate range into every day from start to end inclusive.
		int count = YssFun.dateDiff(date1, date2);
		for (int i = 0; i <= count; i++) {
			list2.add(YssFun.addDay(date1, i));
		}
		return list2;
	}

}
