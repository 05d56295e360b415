/*
 * Builds the valuation table as delimited text, for one portfolio or a comma-separated group of
 * portfolios, and also serves related net-value, cash-difference, cleanup and lookup requests. For
 * each date the entry points getAstDataList, getAllAstData and getAllAstDataCts first read the
 * ZCJZ row through getAssetStatsData, which is the base for every ratio column. They then fill
 * temporary tables and query each subject level from the deepest up through everySql. buildAlldata
 * merges bond cost rows, and getAssetStatsData is called again for the summary sections. The entry
 * points set many instance fields that the row builders and convertSQL read, so one instance
 * carries state from call to call.
 */
package com.brabelor.dayf.assetStats.service.impl;

import com.ibm.db2.jcc.c.SqlException;
import com.brabelor.cache.PortCache;
import com.brabelor.data.mp.secTransfer.service.impl.SecTransferService;
import com.brabelor.dayf.act.businessOper.algorithm.oper.JqsfOper;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.control.dao.AccountValueItemDao;
import com.brabelor.dayf.act.memcache.ActCache;
import com.brabelor.dayf.act.memcache.ActPortCache;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.asset.AdmTempAssetStats;
import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.control.service.impl.AssetStatsCtlStatsService;
import com.brabelor.dayf.assetStats.dao.FrAstStatSqlBuilder;
import com.brabelor.dayf.assetStats.dao.FrAstStateDao;
import com.brabelor.dayf.assetStats.netValueStats.assetsIndex.AdmTotalItemStats;
import com.brabelor.dayf.assetStats.pojo.FrAstStat;
import com.brabelor.dayf.assetStats.service.IFrAstStatService;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.act.skep.SkepValueProcess;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.reportdesign.reportconfig.service.impl.ReportConfigService;
import com.brabelor.uco.clear.api.IBaseServiceFactory;
import com.brabelor.uco.clear.api.ServiceFactoryUtil;
import com.brabelor.uco.clear.api.common.ITempTableFactory;
import com.brabelor.uco.clear.api.common.ITempTableService;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamFactory;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamService;
import com.brabelor.uco.elecreco.support.service.IElecTaskService;

import dataservice.comm.pojo.PortCls;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @Package com.brabelor.dayf.assetStats.service.impl
 * @Description: 组合科目估值信息
 * 
 */
public class FrAstStatService extends ServiceBus<FrAstStatService> implements IFrAstStatService {

	/**
	 * Typed DAO for the valuation-table queries. The constructor also stores it in the inherited
	 * dao field, which most methods use to open connections, close statements and format SQL
	 * dates.
	 */
	private FrAstStateDao serviceDao = null;

	/**
	 * Net-value calculator used by getAssetNetValue. getAssetOneNetValue switches it to the
	 * one-table mode before delegating.
	 */
	private AssetStatsService navService = null;

	/**
	 * Runs the statistics for doStockStat after the prior-day check has either passed or thrown.
	 */
	private AssetStatsCtlStatsService statsService = null;

	/**
	 * 是否社保基金,默认为否
	 */
	private boolean isSbZb = false;

	/**
	 * 获取社保资产成本资产合计成本
	 */
	private String zchjCb = null;

	/**
	 * 科目编号转换前的证券代码(key) 转换后的证券代码(value)
	 */
	private HashMap<String, String> secTranMap = null;

	/**
	 * 是否需要用本币汇率处理汇率相关数据
	 */
	private boolean isYbhq = true;

	/**
	 * 是否计算单位成本, 计算单位成本因子
	 */
	private boolean isYbDwcb = true;

	/**
	 * Turn on replacement of security codes (isZqzh, for "<SEC>" subjects) and channel codes
	 * (isQdzh, for "<TD_CHAN>" subjects) inside everySqlByTemp. getAllAstData sets both for each
	 * date.
	 */
	private boolean isZqzh = false;
	private boolean isQdzh = false;

	/**
	 * Selects how everySqlByTemp fills its cost and IV placeholders. getAllAstData sets it for
	 * each date from SV_ZB_KTTDGZ, and it is true when that parameter is missing or "1".
	 */
	private boolean isShowKttdGz = false;

	// 获取估值表的牌子公允价值是以哪个时点的数据作为入账价值
	private String A0_QT_SZHQ = null;
	// 获取估值表的牌子公允点位个数
	private int A0_QT_SZHQ_001 = 2;

	// 获取估值表的牌子公允点位个数
	private int A0_QT_SZHQ_003 = 0;
	/**
	 * 标识科目余额表取数
	 */
	private boolean isAststat_One = false;

	/**
	 * 标识是否为汇总组合
	 */
	private boolean isSummaryFlag = false;

	/**
	 * Holds the SV_BB_CBLZB setting. The value "CBLZB_ACBZB" makes cost ratios divide by the base
	 * row's cost instead of its market value. getAssetStatsData, everySqlByTemp and the entry
	 * points all reassign it, so it is reloaded before each use.
	 */
	private String CBLZB = ""; // 成本列占比
	
	/**
	 * Each instance builds its own DAO on the shared pool plus its own two helper services, so the
	 * mutable flags of this class belong to the instance.
	 */
	public FrAstStatService() {
		this.serviceDao = new FrAstStateDao(DbPoolFactory.getInstance().getPool(), new FrAstStatSqlBuilder());
		// This assignment is what makes loadNewConnection, sqlDate, sqlString and the close
		// helpers work in every method below.
		this.dao = serviceDao;
		this.navService = new AssetStatsService();
		this.statsService = new AssetStatsCtlStatsService();
	}

	/**
	 * 获取净值表列表
	 * 
	 * @return 净值表数据
	 * @throws ServiceException
	 */
	@Override
	public String getAstDataList(HashMap<String, String> paramList) throws ServiceException {
		// The returned text has three sections joined by "\t\n" and then the date: detail rows,
		// TOTAL rows and TOTAL_ALL rows. Inside each section the records are separated by "<row>".
		String result = "";// 最终返回查询详细数据信息
		String allData = ""; // 查询详细数据信息
		String allDataTolal = ""; // 包含总科目数据信息(估值表期末成本单位净值)
		String allDataTolalAll = ""; // 包含总科目数据信息(估值表期初成本单位净值)
		String planCode = ""; // 科目方案代码
		String portCode = ""; // 组合代码
		FrAstStat frAstStat = null;
		Connection conn = null;
		String arrayPortCodes = "";
		int level = 0; // 级别标识：1,2,3,4,5,6,7,8,9
		try {
			conn = dao.loadNewConnection();
			logger.debug("Date:" + YssFun.formatDate(new Date(), "HH:mm:ss SSS"));
			portCode = paramList.get("C_RELA_TYPE"); // 组合代码
			if (!StringUtil.IsNullOrEmptyT(arrayPortCodes)) { // 数组的情况下，选择第一个组合代码进行操作
				portCode = arrayPortCodes.split(",")[0];
			}
			String date = paramList.get("D_ASTSTAT"); // 日期
			// The requested date is pulled into the portfolio's build-to-close range, so a date
			// before the build date is reported as the build date. The clamped date is also the
			// one written at the end of the result.
			date = YssFun.formatDate(getPortDate(portCode, YssFun.toDate(date)));
			// Without a subject plan and its level count there is nothing to query, so an empty
			// string is returned instead of an empty table.
			List<Object> list = getPlanLevel(portCode); // 获取首行SQL需要运行的参数：方案代码PlanCode和科目级别level
			if (list.size() == 0) {
				return "";
			}
			planCode = list.get(0).toString();
			level = Integer.parseInt(list.get(1).toString());
			// 第一部分
			List<FrAstStat> benList = getAssetStatsData(conn, portCode, "ZCJZ", date, true, "TOTAL", null);
			if (benList.size() > 0) {
				frAstStat = new FrAstStat();
				frAstStat = benList.get(0);
				boolean isShowZjkm = false; // 是否显示总价科目字段
				PortParameter parameter = new PortParameter();
				parameter.setDbConn(conn);
				// isShowZjkm is set only when SV_ZB_YZJ equals "YZJ_GLCBKM". It makes
				// everySqlByTemp collect bond cost rows and ZQTZ_YZJ rows into the two maps below,
				// which buildAlldata then merges.
				if ("YZJ_GLCBKM".equals(parameter.queryStatsParam(portCode, ParamsConsts.SV_ZB_YZJ, YssFun.toDate(date)))) {
					isShowZjkm = true;
				}
				// key:一级科目代码，value:成本类科目集合
				HashMap<String, HashMap<String, ArrayList<FrAstStat>>> detailMap = new HashMap<String, HashMap<String, ArrayList<FrAstStat>>>();
				HashMap<String, ArrayList<FrAstStat>> parentMap = new HashMap<String, ArrayList<FrAstStat>>();
				List<FrAstStat> arrayList = new ArrayList<FrAstStat>(); // 整体的集合
				// Auto-commit stays off while temporary rows for the portfolio and date are
				// inserted, read by every level query and deleted again. Turning auto-commit back
				// on commits the insert and the delete together.
				conn.setAutoCommit(false);
				IBaseServiceFactory tempTableFactory = (IBaseServiceFactory) ServiceFactoryUtil.getServiceFactory(ITempTableFactory.class);
				ITempTableService tempTableService = (ITempTableService) tempTableFactory.getNewInstance();
				tempTableService.insertTempPortCodeTable(conn, portCode);
				serviceDao.insertTempTable(conn, date);
				// Levels run from the deepest down to 1. This way leaf cost rows are registered in
				// detailMap before the non-leaf rows that look up their own code there. Rows reach
				// arrayList in the same level order.
				for (int i = level; i >= 1; i--) { // 整体中是包含子科目信息的
					arrayList.addAll(everySql(conn, i, planCode, portCode, frAstStat, date, isShowZjkm, detailMap, parentMap, true));
				}
				serviceDao.deleteTempTable(conn, date);
				conn.setAutoCommit(true);
				// Reloaded because buildAlldata reads this field and the level queries have
				// reassigned it.
				CBLZB = getCBLZB(portCode, YssFun.parseDate(date));

				allData = buildAlldata(arrayList, frAstStat, isShowZjkm, detailMap, parentMap);

				// Each record ends with "<row>", which is five characters, so the last one is cut
				// off. For example "a<row>b<row>" becomes "a<row>b".
				if (allData.length() > 0) {
					allData = allData.substring(0, allData.length() - 5);
				}
				// 第二部分
				List<FrAstStat> arrayListTotal = getAssetStatsData(conn, portCode, "ZCJZ", date, false, "TOTAL", frAstStat);
				for (FrAstStat benFrAstst : arrayListTotal) {
					allDataTolal += benFrAstst.buildAttrToStr() + "<row>";
				}
				if (allDataTolal.length() > 0) {
					allDataTolal = allDataTolal.substring(0, allDataTolal.length() - 5);
				}
				// 第三部分
				List<FrAstStat> arrayListTotalAll = getAssetStatsData(conn, portCode, "ZCJZ", date, false, "TOTAL_ALL", null);
				for (FrAstStat benFrAstst : arrayListTotalAll) {
					allDataTolalAll += benFrAstst.buildAttrToStr() + "<row>";
				}
				if (allDataTolalAll.length() > 0) {
					allDataTolalAll = allDataTolalAll.substring(0, allDataTolalAll.length() - 5);
				}
				// The date goes last, after the third section, so a caller can split on "\t\n" and
				// read the date from the fourth part.
				result = allData + "\t\n" + allDataTolal + "\t\n" + allDataTolalAll + "\t\n" + date;
				logger.debug("Date:" + YssFun.formatDate(new Date(), "HH:mm:ss SSS"));
				return result;
			} else {
				return "";
			}
		} catch (Exception e) {
			// Any failure, including a failed temporary-table step, reaches the caller wrapped.
			// The connection is still released below.
			throw new ServiceException(e);
		} finally {
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * 获取对应的资产净值的数据
	 * 
	 * @param conn
	 * @param portCodes
	 * @param keyCode
	 * @return
	 * @throws SqlException
	 */
	private List<FrAstStat> getAssetStatsData(Connection conn, String portCodes, String keyCode, String date, boolean bol, String dataType, FrAstStat frAstStat) throws SqlException {
		// Reads rows of one nav type and date from T_R_FR_ASTSTAT, for a single portfolio or
		// summed across a comma-separated list, and turns each row into a FrAstStat. The SQL is
		// built from fragments: an SSZB divisor or a renamed C_KEY_NAME when bol is false, a key
		// filter when bol is true, a hidden-index filter, grouping in summary mode and a sort
		// order. Rows are then formatted with the precision parameters and filtered. When
		// frAstStat is passed, they also get ratio columns against it.
		FrAstStat ben_FrAststat = null; // 储存向前台的传值实体
		List<FrAstStat> benFrAststat = new ArrayList<FrAstStat>();
		ResultSet rs = null;
		String strSql = "";
		String sszbsql = "";
		String kmcode = "";
		String keynamesql = "";
		Map<String, String> resultmap = new HashMap<String, String>();
		PreparedStatement st = null;
		PortParameter portParameter = new PortParameter();

		try {
			// A comma marks summary mode. The first code supplies parameters and cache lookups,
			// for example "P1" from "P1,P2", while the whole list is bound to the query.
			boolean isSummary = portCodes.indexOf(",") > -1;
			String portCode = isSummary ? portCodes.split(",")[0] : portCodes;

			AdmPortActParams param = new AdmPortActParams(portCode, YssFun.parseDate(date));

			// Overwrites the instance field, so callers that read CBLZB later see the value for
			// this portfolio and date.
			CBLZB = getCBLZB(portCode, YssFun.parseDate(date));

			// 判断是否显示实收资本
			if ("TOTAL".equals(dataType) && !bol || "TOTAL_ALL".equals(dataType) && !bol) {
				PortParameter parameter = new PortParameter();
				parameter.setDbConn(conn);
				// Holds one SV_ZB_SSZBMZ value per class code, with "main" standing for the
				// portfolio itself.
				resultmap = parameter.queryStatsParamAll(portCode, ParamsConsts.SV_ZB_SSZBMZ, YssFun.toDate(date));
				Iterator<Map.Entry<String, String>> entryset = resultmap.entrySet().iterator();
				// For TOTAL, each class adds a WHEN clause that divides the SSZB amount by its
				// value. For example "main" with 100 gives "when a.c_key_code ='SSZB' and
				// C_KEY_NAME = '实收资本' then A.N_AMOUNT / 100.0", because a Java double prints with
				// a decimal point.
				if ("TOTAL".equals(dataType) && !bol) {
					while (entryset.hasNext()) {
						// The identity comparison with "" holds only while the variable still
						// refers to the literal it started as. So the CASE keyword is added just
						// before the first WHEN.
						if (sszbsql == "")
							sszbsql = " case ";
						Map.Entry<String, String> entry = entryset.next();
						String key = entry.getKey();
						double value = YssFun.toDouble(entry.getValue().toString());
						if (key.equals("main")) {
							sszbsql += " when a.c_key_code ='SSZB' and  C_KEY_NAME = '实收资本' then A.N_AMOUNT / " + value + " ";
						} else {
							sszbsql += " when a.c_key_code ='SSZB' and  C_KEY_NAME LIKE '%实收资本%" + key + "%' then A.N_AMOUNT / " + value + " ";
						}
					}
					// The ELSE leaves every non-SSZB amount unchanged, and also the SSZB rows of
					// classes that have no parameter.
					sszbsql += " else A.N_AMOUNT end as N_AMOUNT, ";
					keynamesql = " A.C_KEY_NAME,";
				} else {
					// For TOTAL_ALL the names are rewritten instead of the amounts. Names matching
					// '%万份%收益' swap '万' for '百' when the class value is 100, and for '百万' when it
					// is 0.01. Any other value leaves the name as stored.
					while (entryset.hasNext()) {
						if (keynamesql == "")
							keynamesql = " case ";
						Map.Entry<String, String> entry = entryset.next();
						String key = entry.getKey();
						double value = YssFun.toDouble(entry.getValue().toString());
						if (key.equals("main")) {
							keynamesql += " when a.C_KEY_NAME LIKE '%万份%收益' and " + value + " = 100 then replace(A.C_KEY_NAME,'万','百') " + " when a.C_KEY_NAME LIKE '%万份%收益' and " + value
									+ " = 0.01 then replace(A.C_KEY_NAME,'万','百万') ";
						} else {
							keynamesql += " when a.C_KEY_NAME LIKE '%万份%收益%" + key + "%' and " + value + " = 100 then replace(A.C_KEY_NAME,'万','百') " + " when a.C_KEY_NAME LIKE '%万份%收益%" + key
									+ "%' and " + value + " = 0.01 then replace(A.C_KEY_NAME,'万','百万') ";
						}
					}
					keynamesql += "else A.C_KEY_NAME end as C_KEY_NAME, ";
					sszbsql = " A.N_AMOUNT, ";
				}
			}
			// Covers an empty parameter set and also the bol=true call, where resultmap is still
			// the empty map created above. In both cases the SELECT gets plain amount and name
			// columns.
			if (resultmap == null || resultmap.isEmpty()) {
				sszbsql = " A.N_AMOUNT, ";
				keynamesql = " A.C_KEY_NAME,";
			}
			// Summary mode aggregates across portfolios. Numeric columns are summed, text columns
			// take MAX, and rows are grouped by key and subject code further down. The fragments
			// are trimmed to fit inside SUM and MAX: " A.C_KEY_NAME," loses its last character and
			// becomes " A.C_KEY_NAME", and a CASE fragment loses its alias. The list of portfolios
			// is bound as an array through TABLE(?).
			if (isSummary) {
				StringBuffer buf = new StringBuffer();
				buf.append("select max(' ') AS C_ISIN,MAX(A.C_KM_CODE) AS C_KM_CODE, MAX(A.C_KM_NAME) AS C_KM_NAME,MAX(A.C_DC_CODE) AS C_DC_CODE,").append("SUM(A.N_VA_RATE) AS N_VA_RATE, SUM(")
				.append(sszbsql.replace("as N_AMOUNT", "").replace(",", "")).append(") AS N_AMOUNT,").append("SUM(A.N_ORIG_COST) AS N_ORIG_COST,SUM(A.N_PORT_COST) AS N_PORT_COST, ")
				.append("SUM(A.N_VA_PRICE) AS N_VA_PRICE,SUM(A.N_ORIG_MV) AS N_ORIG_MV,SUM(A.N_PORT_MV) AS N_PORT_MV,").append("SUM(A.N_ORIG_IV) AS N_ORIG_IV,SUM(A.N_PORT_IV) AS N_PORT_IV,MAX(NVL(A.C_SUSPENSION,' ')) AS ")
				.append("C_SUSPENSION,MAX(NVL(A.C_RT_IF,' ')) AS C_RT_IF,MAX(substr(A.C_KM_CODE,1 ,INSTR(A.C_KM_CODE,'.',-1,1)-1)) ").append("as C_KM_CODE_P,1 as N_DETAIL,MAX(")
				.append(keynamesql.substring(0, keynamesql.length() - 1).replace("as C_KEY_NAME,", "")).append(") AS C_KEY_NAME,SUM(N_CLOSE_PRICE) AS N_CLOSE_PRICE,SUM(N_CLOSE_ORIG_MV) AS N_CLOSE_ORIG_MV,")
				.append("SUM(N_CLOSE_PORT_MV) AS N_CLOSE_PORT_MV,SUM(N_COST_PRICE) AS N_COST_PRICE,").append("SUM(N_COST_ORIG_MV) AS N_COST_ORIG_MV,SUM(N_COST_PORT_MV) AS N_COST_PORT_MV,")
				.append("SUM(N_BUY_PRICE) AS N_BUY_PRICE,SUM(N_BUY_ORIG_MV) AS N_BUY_ORIG_MV,").append("SUM(N_BUY_PORT_MV) AS N_BUY_PORT_MV,SUM(N_CLOSE_ORIG_IV) AS N_CLOSE_ORIG_IV,")
				.append("SUM(N_CLOSE_PORT_IV) AS N_CLOSE_PORT_IV,SUM(N_COST_ORIG_IV) AS N_COST_ORIG_IV,").append("SUM(N_COST_PORT_IV) AS N_COST_PORT_IV,SUM(N_BUY_ORIG_IV) AS N_BUY_ORIG_IV,")
				.append("SUM(N_BUY_PORT_IV) AS N_BUY_PORT_IV,SUM(N_SELL_ORIG_IV) AS N_SELL_ORIG_IV,").append("SUM(N_SELL_PORT_IV) AS N_SELL_PORT_IV,SUM(N_SELL_PRICE) AS N_SELL_PRICE,")
				.append("SUM(N_SELL_ORIG_MV) AS N_SELL_ORIG_MV,SUM(N_SELL_PORT_MV) AS N_SELL_PORT_MV,").append("MAX(A.C_DAI_CODE) AS C_DAI_CODE,MAX(a.C_KM_CODE_T) AS C_KM_CODE_T, ")
				.append("MAX(N_PRICE_DIGIT) AS N_PRICE_DIGIT from T_R_FR_ASTSTAT").append(" a where a.c_port_code IN (SELECT * FROM TABLE(?)) and a.C_NAV_TYPE = '").append(dataType)
				.append("' and D_ASTSTAT = ").append(dao.sqlDate(date)).append(" ");
				strSql = buf.toString();
				StringUtil.clearStringBuffer(buf);
			} else {
				// Single-portfolio mode joins the portfolio table so that, for a CLS_HB portfolio,
				// the ZCHJ row shows its cost in the N_PORT_MV column. The portfolio code is
				// written into the text, so this statement has no parameters.
				strSql = new StringBuilder()
				.append("select A.C_KM_CODE,A.C_KM_NAME,' ' AS C_ISIN,A.C_DC_CODE,A.N_VA_RATE,")
				.append(sszbsql)
				.append(" A.N_ORIG_COST,A.N_PORT_COST,A.N_VA_PRICE,A.N_ORIG_MV,")
				.append("case when p.C_DAT_CLS = 'CLS_HB' and A.C_KEY_CODE = 'ZCHJ' THEN A.N_PORT_COST ELSE A.N_PORT_MV END AS N_PORT_MV,")
				.append("A.N_ORIG_IV,A.N_PORT_IV,NVL(A.C_SUSPENSION,' ') AS C_SUSPENSION,NVL(A.C_RT_IF,' ') AS C_RT_IF,")
				.append("substr(A.C_KM_CODE,1 ,INSTR(A.C_KM_CODE,'.',-1,1)-1) as  C_KM_CODE_P,1 as N_DETAIL,")
				.append(keynamesql).append(" N_CLOSE_PRICE,N_CLOSE_ORIG_MV,N_CLOSE_PORT_MV,N_COST_PRICE,")
				.append(" N_COST_ORIG_MV,N_COST_PORT_MV,N_BUY_PRICE,N_BUY_ORIG_MV,N_BUY_PORT_MV, ")
				.append(" N_CLOSE_ORIG_IV,N_CLOSE_PORT_IV,N_COST_ORIG_IV,N_COST_PORT_IV,N_BUY_ORIG_IV,N_BUY_PORT_IV,N_SELL_ORIG_IV,N_SELL_PORT_IV,")
				.append(" N_SELL_PRICE,N_SELL_ORIG_MV,N_SELL_PORT_MV,A.C_DAI_CODE,a.C_KM_CODE_T, ")
				.append(" N_PRICE_DIGIT ,a.C_KEY_CODE ")
				.append(" from T_R_FR_ASTSTAT a Join (select c_port_code,C_DAT_CLS from t_p_ab_port) P on p.c_port_code = a.c_port_code where a.c_port_code = ")
				.append(dao.sqlString(portCode)).append(" and a.C_NAV_TYPE = '").append(dataType).append("'")
				.append(" and D_ASTSTAT = ").append(dao.sqlDate(date)).append(" ").toString();
			}
			// Only the key-filtered call adds this condition, which makes the first-part result
			// the single base row for that key.
			if (bol) { // 第一部分中需要取哪个科目的数据
				strSql += " AND a.C_KEY_CODE = " + dao.sqlString(keyCode);
			}
			//去掉被指数脚本设置为不显示的科目
			strSql += " AND a.C_KEY_CODE NOT IN (SELECT b.C_KEY_CODE FROM T_P_AO_INDEX b WHERE b.C_PORT_CODE =  A.C_PORT_CODE  AND b.C_INDEX_SHOW = '0'  AND b.N_CHECK_STATE = 1 ) ";
			if(isSummary){
				strSql += " GROUP BY C_KEY_CODE,C_KM_CODE ";
			}
			// Social-security mode sorts subject codes numerically. Otherwise a code beginning
			// with 8 sorts as "900" plus the rest, so "8101" sorts as "900101", after codes that
			// begin with 1 to 8.
			if (isSbZb) { // 当前组合是社保基金的情况
				strSql += " order by to_Number(a.c_km_code) ";
			} else {
				strSql += " order by (case when to_char(a.c_km_code) like '8%' then '900'||substr(a.c_km_code,2) else a.c_km_code end) ";
			}

			// convertSQL only renames R_R_FR_ASTSTAT, which this query does not use. In the
			// one-table mode it still upper-cases the text.
			st = conn.prepareStatement(convertSQL(strSql));
			// Only the summary statement has a placeholder: the TABLE(?) list of portfolios.
			if(isSummary){
				st.setArray(1, DbFun.sqlOverLongCondition(portCodes, conn));
			}
			
			rs = st.executeQuery();

			// 判断组合是否为CLS_HB类型，用于成本占比计算
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT); // 首先获取到组合缓存，然后通过组合代码在循环中取出对应的组合数据
			Port portObject = portCache.getCacheByKey(portCode);
			boolean isHbjj = false;
			double blBase = 0;
			if (portObject != null) {
				String datCls = portObject.getC_DAT_CLS();
				if ("CLS_HB".equals(datCls)) {
					isHbjj = true;
				}
			}

			// 获取参数
			AssetReportStatistic assetReport = new AssetReportStatistic();
			assetReport.setDbConn(conn);

			// Precision for FrAstStat.setEveryCb. Unit cost digits default to 2 when SV_JD_DWCB is
			// absent. Unit value digits default to 8 and the rounding mode to JW_ROUND when their
			// parameters are empty.
			String paramValue = assetReport.getActSummaryParams(portCode, DateUtil.stringtoDate(date, "yyyy-MM-dd"), ParamsConsts.SV_JD_DWCB);
			int dwcbblws = 2;
			if (paramValue != null) {
				dwcbblws = YssFun.toInt(paramValue);
			}

			int dwjzblws = 8;
			String blwsStr = assetReport.getActSummaryParams(portCode, YssFun.toSqlDate(date), ParamsConsts.SV_JD_DWJZ_001);
			String jwfs = assetReport.getActSummaryParams(portCode, YssFun.toSqlDate(date), ParamsConsts.SV_JD_DWJZ_002);
			if (!StringUtil.IsNullOrEmptyT(blwsStr)) {// 如果取出的值为空，设置小数保留位数默认为8
				dwjzblws = YssFun.toInt(blwsStr);
			}
			if (StringUtil.IsNullOrEmptyT(jwfs)) {// 如果取出的值为空，设置舍位方式默认四舍五入
				jwfs = VocabularyConsts.JW_ROUND;
			}

			while (rs.next()) {
				ben_FrAststat = new FrAstStat();
				// TOTAL_ALL rows only get their label swap and skip all the numeric processing in
				// the else branch.
				if ("TOTAL_ALL".equals(dataType)) {
					// 按分级参数SV_ZB_SSZBMZ过滤万份收益类指标
					String ckmcode = " ";
					ckmcode = rs.getString("C_KM_CODE");

					// Codes of four characters or fewer bypass the class filter. For longer codes,
					// the class code is everything after the fourth character.
					if (ckmcode.length() > 4) {
						ckmcode = ckmcode.substring(4);
						portParameter.setDbConn(conn);
						// MWFSY, QJLJWFSY and MWFBNLJSY rows are dropped when that class's
						// SV_ZB_SSZBMZ value is set to something other than "1". An empty value
						// keeps the row.
						if ("MWFSY".equals(rs.getString("C_KEY_CODE")) && !portParameter.queryStatsParam(portCodes, ckmcode, "SV_ZB_SSZBMZ", YssFun.toSqlDate(date)).equals("1")
								&& !portParameter.queryStatsParam(portCodes, ckmcode, "SV_ZB_SSZBMZ", YssFun.toSqlDate(date)).equals("")
								|| "QJLJWFSY".equals(rs.getString("C_KEY_CODE")) && !portParameter.queryStatsParam(portCodes, ckmcode, "SV_ZB_SSZBMZ", YssFun.toSqlDate(date)).equals("1")
								&& !portParameter.queryStatsParam(portCodes, ckmcode, "SV_ZB_SSZBMZ", YssFun.toSqlDate(date)).equals("")
								|| "MWFBNLJSY".equals(rs.getString("C_KEY_CODE")) && !portParameter.queryStatsParam(portCodes, ckmcode, "SV_ZB_SSZBMZ", YssFun.toSqlDate(date)).equals("1")
								&& !portParameter.queryStatsParam(portCodes, ckmcode, "SV_ZB_SSZBMZ", YssFun.toSqlDate(date)).equals(""))
							continue;
					}
					ben_FrAststat.setStr_Km_Code(rs.getString("C_KEY_NAME")); // 第二部分科目代码，第三部分科目名称
					ben_FrAststat.setStr_Km_Name(rs.getString("C_KM_NAME")); // 第二部分科目名称，第三部分科目代码
				} else {
					// The per-date display settings held in the fields are copied onto the row
					// before parseRsToAttr. Parsing and setEveryCb then see the values
					// getAllAstData chose for this date.
					kmcode = rs.getString("C_KM_CODE");
					ben_FrAststat.setYbhq(isYbhq);
					ben_FrAststat.setYbDwcb(isYbDwcb);
					ben_FrAststat.setA0_QT_SZHQ(A0_QT_SZHQ);
					ben_FrAststat.setA0_QT_SZHQ_001(A0_QT_SZHQ_001);
					ben_FrAststat.setA0_QT_SZHQ_003(A0_QT_SZHQ_003);
					ben_FrAststat.parseRsToAttr(rs);
					
					ben_FrAststat.setEveryCb(portCode, date, dwcbblws, dwjzblws, jwfs);
					// 过滤各项数值全部为0的行
					if (!isSbZb && !bol && !kmcode.equals("60003") && !kmcode.equals("60004") && 0.0 == YssFun.toNumber(ben_FrAststat.getStr_Rela())
							&& 0.0 == YssFun.toNumber(ben_FrAststat.getStr_Count()) && 0.0 == YssFun.toNumber(ben_FrAststat.getStr_Every_Cb()) && 0.0 == YssFun.toNumber(ben_FrAststat.getStr_Yb_Cb())
							&& 0.0 == YssFun.toNumber(ben_FrAststat.getStr_Bwb_Cb()) && 0.0 == YssFun.toNumber(ben_FrAststat.getStr_Sz_Yb())
							&& 0.0 == YssFun.toNumber(ben_FrAststat.getStr_Sz_Bwb()) && 0.0 == YssFun.toNumber(ben_FrAststat.getStr_Gzzz_Yb())
							&& 0.0 == YssFun.toNumber(ben_FrAststat.getStr_Gzzz_Bwb())) {
						continue;
					}
					// 信托的第二部分的科目代码就是科目名称，所以需要进行覆盖，不覆盖取不出对应的数据
					if ("TOTAL".equals(dataType)) {
						ben_FrAststat.setStr_Km_Code(rs.getString("C_KEY_NAME")); // 第一部分科目代码，中间科目名称，第三部分科目名称
					}
					// 成本分析的占比需要使用总的实收资本的值来进所占比例的计算
					if (frAstStat != null && Double.parseDouble(ben_FrAststat.getStr_Sz_Bwb()) != 0.0) {
						if ("CBLZB_ACBZB".equals(CBLZB) || isHbjj) { // 成本列占比计算方式：成本/所有者权益合计
							ben_FrAststat.setStr_Cb_Bl(Double.parseDouble(ben_FrAststat.getStr_Bwb_Cb()) != 0.0 ? YssFun.formatNumber(
									YssFun.roundIt(YssD.div(YssFun.toDouble(ben_FrAststat.getStr_Bwb_Cb()), YssFun.toDouble(frAstStat.getStr_Bwb_Cb())), 6), "#0.0000%") : "");// 计算本币占比
						} else { // 成本列占比计算方式：科目成本/资产总成本，默认走这
							ben_FrAststat.setStr_Cb_Bl(Double.parseDouble(ben_FrAststat.getStr_Bwb_Cb()) != 0.0 ? YssFun.formatNumber(
									YssFun.roundIt(YssD.div(YssFun.toDouble(ben_FrAststat.getStr_Bwb_Cb()), YssFun.toDouble(frAstStat.getStr_Sz_Bwb())), 6), "#0.0000%") : "");// 计算本币占比
						}
						// The market ratio always divides by the base market value, whatever CBLZB
						// says.
						ben_FrAststat.setStr_Sz_Bl(Double.parseDouble(ben_FrAststat.getStr_Sz_Bwb()) != 0.0 ? YssFun.formatNumber(
								YssFun.roundIt(YssD.div(YssFun.toDouble(ben_FrAststat.getStr_Sz_Bwb()), YssFun.toDouble(frAstStat.getStr_Sz_Bwb())), 6), "#0.0000%") : "");// 计算市值
						// zchjCb is an instance field, so the 证券投资合计 ratio uses the most recent
						// 资产合计 cost seen by this instance.
						if (isSbZb && "资产合计".equals(ben_FrAststat.getStr_Km_Code())) { // 社保基金记录资产合计成本
							zchjCb = ben_FrAststat.getStr_Bwb_Cb();
						}
						// For 证券投资合计, the name column is replaced by its cost divided by that
						// stored total, for example "占总资产比例：12.5000%".
						if (isSbZb && "证券投资合计".equals(ben_FrAststat.getStr_Km_Code())) { // 社保基金计算证券投资占总资产比例
							String ratio = Double.parseDouble(ben_FrAststat.getStr_Sz_Bwb()) != 0.0 ? YssFun.formatNumber(YssFun.roundIt(YssD.div(YssFun.toDouble(ben_FrAststat.getStr_Bwb_Cb()), YssFun
									.toDouble(zchjCb)), 6), "#0.0000%") : "";// 计算本币占比
									String label = new StringBuilder().append("占总资产比例：").append(ratio).toString();
									ben_FrAststat.setStr_Km_Name(label);
						}
					}
					// 处理实收资本还原问题
					if (rs.getString("C_KM_CODE") != null && "811".equals(rs.getString("C_KM_CODE").substring(0, 3))) { // 科目代码是否是在实收资本下面
						// 获取数值管理的实收资本的精度
						if (param.actSummaryParams == null) {
							// The parameter set is loaded on the first such row only, then reused
							// for the rest.
							param.setDbConn(conn);
							param.initActParams();
						}
						// When SV_JD_SSZB is missing from the parameter map, rounding falls back
						// to 2 digits.
						String SSZB_WS = param.actSummaryParams.get("SV_JD_SSZB");
						ben_FrAststat.setStr_Count(YssFun.formatNumber(YssFun.roundIt(rs.getDouble("N_AMOUNT"), YssFun.toInt(SSZB_WS == null ? "2" : SSZB_WS)), "#0.###############"));
					}
				}
				benFrAststat.add(ben_FrAststat);
			}

		} catch (Exception e) {
			// Errors are logged, not thrown, so the caller gets whatever rows were built before
			// the failure, possibly none. Callers that need a base row treat an empty list as no
			// data.
			logger.log("获取对应的资产净值的数据失败", e);
		} finally {
			dao.closeResultSetFinal(rs);
			dao.closeStatementFinal(st);
		}
		return benFrAststat;
	}

	/**
	 * Runs the query for one subject level and converts each row to a FrAstStat, with unit cost
	 * and with ratio columns against frAstStat, which must not be null. It also translates
	 * security or channel codes. When isShowZjkm is set, it registers bond cost and YZJ rows in
	 * detailMap and parentMap for buildAlldata.
	 */
	private List<FrAstStat> everySqlByTemp(Connection conn, int n_Level, String planCode, String portCode, FrAstStat frAstStat, String date, boolean isTemp, boolean isShowZjkm,
			HashMap<String, HashMap<String, ArrayList<FrAstStat>>> detailMap, HashMap<String, ArrayList<FrAstStat>> parentMap, boolean isBase) throws YssException, SQLException { // 不同级别的查询
		ResultSet rs = null;
		PreparedStatement ptmt = null;
		String quySql = ""; // 查询的SQL
		FrAstStat benFrAststat = null;
		List<FrAstStat> list = new ArrayList<FrAstStat>();
		try {
			// Same reload as in getAssetStatsData, so each level query uses the current setting.
			CBLZB = getCBLZB(portCode, YssFun.parseDate(date));

			// The base variant, chosen together with isSummaryFlag, carries C_SEC_MKT_CODE. That
			// column is read below only when isBase is true.
			if (isBase) {// 显示证券代码
				quySql = new FrAstStatSqlBuilder().getEverySqlForBase(n_Level, isSummaryFlag); // 首行查询
			} else {
				quySql = new FrAstStatSqlBuilder().getEverySql(n_Level); // 首行查询
			}
			// Switching to R_R_FR_ASTSTAT reads the temporary rows the caller inserted for this
			// date. The later convertSQL call may rename the table again to T_R_FR_ASTSTAT_ONE, so
			// this replacement must come first.
			if (isTemp) {
				quySql = quySql.toUpperCase().replace("T_R_FR_ASTSTAT", "R_R_FR_ASTSTAT");
			}

			// Every placeholder is replaced in both branches. With SV_ZB_KTTDGZ on, cost columns
			// take the t1 values times N_WAY and IV columns become 0. Otherwise costs become 0 and
			// IV columns take the t1 values times N_WAY.
			if (isShowKttdGz) {
				quySql = quySql.toUpperCase().replace("$N_ORIG_COST$", "t1.N_ORIG_COST * t1.N_WAY");
				quySql = quySql.toUpperCase().replace("$N_PORT_COST$", "t1.N_PORT_COST * t1.N_WAY");
				
				quySql = quySql.toUpperCase().replace("$N_ORIG_IV$", "0");
				quySql = quySql.toUpperCase().replace("$N_PORT_IV$", "0");
			} else {
				quySql = quySql.toUpperCase().replace("$N_ORIG_COST$", "0");
				quySql = quySql.toUpperCase().replace("$N_PORT_COST$", "0");
				
				quySql = quySql.toUpperCase().replace("$N_ORIG_IV$", "t1.N_ORIG_IV * t1.N_WAY");
				quySql = quySql.toUpperCase().replace("$N_PORT_IV$", "t1.N_PORT_IV * t1.N_WAY");
			}
			// Binds four parameters in this order: the level, the plan code twice, and the date
			// parsed from "yyyy-MM-dd".
			ptmt = conn.prepareStatement(convertSQL(quySql));
			ptmt.setInt(1, n_Level);
			ptmt.setString(2, planCode); // 科目方案代码
			ptmt.setString(3, planCode);
			ptmt.setDate(4, new java.sql.Date(DateUtil.stringtoDate(date, "yyyy-MM-dd").getTime())); // 日期

			logger.debug(quySql);
			rs = ptmt.executeQuery();

			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT); // 首先获取到组合缓存，然后通过组合代码在循环中取出对应的组合数据
			Port portObject = portCache.getCacheByKey(portCode);
			boolean isHbjj = false;
			double blBase = 0;
			if (portObject != null) {
				String datCls = portObject.getC_DAT_CLS();
				if ("CLS_HB".equals(datCls)) {
					isHbjj = true;
				}
			}

			// 获取参数
			AssetReportStatistic assetReport = new AssetReportStatistic();
			assetReport.setDbConn(conn);

			String paramValue = assetReport.getActSummaryParams(portCode, DateUtil.stringtoDate(date, "yyyy-MM-dd"), ParamsConsts.SV_JD_DWCB);
			int dwcbblws = 2;
			if (paramValue != null) {
				dwcbblws = YssFun.toInt(paramValue);
			}

			int dwjzblws = 8;
			String blwsStr = assetReport.getActSummaryParams(portCode, YssFun.toSqlDate(date), ParamsConsts.SV_JD_DWJZ_001);
			String jwfs = assetReport.getActSummaryParams(portCode, YssFun.toSqlDate(date), ParamsConsts.SV_JD_DWJZ_002);
			if (!StringUtil.IsNullOrEmptyT(blwsStr)) {// 如果取出的值为空，设置小数保留位数默认为8
				dwjzblws = YssFun.toInt(blwsStr);
			}
			if (StringUtil.IsNullOrEmptyT(jwfs)) {// 如果取出的值为空，设置舍位方式默认四舍五入
				jwfs = VocabularyConsts.JW_ROUND;
			}

			while (rs.next()) {
				benFrAststat = new FrAstStat();
				benFrAststat.setYbhq(isYbhq);
				benFrAststat.setA0_QT_SZHQ(A0_QT_SZHQ);
				benFrAststat.setA0_QT_SZHQ_001(A0_QT_SZHQ_001);
				benFrAststat.setA0_QT_SZHQ_003(A0_QT_SZHQ_003);
				benFrAststat.setYbDwcb(isYbDwcb);
				benFrAststat.parseRsToAttr(rs);
				// 重新计算单位成本
				benFrAststat.setEveryCb(portCode, date, dwcbblws, dwjzblws, jwfs);
				// 成本分析的占比需要使用总的实收资本的值来进所占比例的计算
				if (isHbjj) { // 各种占比计算的分结构
					blBase = YssFun.toDouble(frAstStat.getStr_Bwb_Cb());
				} else {
					blBase = YssFun.toDouble(frAstStat.getStr_Sz_Bwb());
				}
				// Unlike in getAssetStatsData, every row gets ratios here. The zero check is on
				// the base row, so a zero base cost or market value yields "" instead of a
				// division. For example, a row cost of 50 over a base market value of 200 gives
				// "25.0000%".
				if ("CBLZB_ACBZB".equals(CBLZB) || isHbjj) { // 成本列占比计算方式：成本/所有者权益合计
					benFrAststat.setStr_Cb_Bl(Double.parseDouble(frAstStat.getStr_Bwb_Cb()) != 0.0 ? YssFun.formatNumber(
							YssFun.roundIt(YssD.div(YssFun.toDouble(benFrAststat.getStr_Bwb_Cb()), YssFun.toDouble(frAstStat.getStr_Bwb_Cb())), 6), "#0.0000%") : "");// 计算本币占比
				} else { // 成本列占比计算方式：科目成本/资产总成本，默认走这
					benFrAststat.setStr_Cb_Bl(Double.parseDouble(frAstStat.getStr_Sz_Bwb()) != 0.0 ? YssFun.formatNumber(
							YssFun.roundIt(YssD.div(YssFun.toDouble(benFrAststat.getStr_Bwb_Cb()), YssFun.toDouble(frAstStat.getStr_Sz_Bwb())), 6), "#0.0000%") : "");// 计算本币占比
				}
				// All market-value ratios divide by the base market value. With a zero base, each
				// of them is "".
				blBase = YssFun.toDouble(frAstStat.getStr_Sz_Bwb());
				benFrAststat.setStr_Sz_Bl(blBase != 0.0 ? YssFun.formatNumber(YssFun.roundIt(YssD.div(YssFun.toDouble(benFrAststat.getStr_Sz_Bwb()), blBase), 6), "#0.0000%") : "");// 计算市值
				benFrAststat.setStr_Gzzz_Bl(blBase != 0.0 ? YssFun.formatNumber(YssFun.roundIt(YssD.div(YssFun.toDouble(benFrAststat.getStr_Gzzz_Bwb()), blBase), 6), "#0.0000%") : "");// 估值增值本币占比
				benFrAststat.setStr_closeSz_Bl(blBase != 0.0 ? YssFun.formatNumber(YssFun.roundIt(YssD.div(YssFun.toDouble(benFrAststat.getStr_closeSz_Bwb()), blBase), 6), "#0.0000%") : "");// 期末市值本币占比
				benFrAststat.setStr_costSz_Bl(blBase != 0.0 ? YssFun.formatNumber(YssFun.roundIt(YssD.div(YssFun.toDouble(benFrAststat.getStr_costSz_Bwb()), blBase), 6), "#0.0000%") : "");// 期初成本本币占比
				benFrAststat.setStr_buySz_Bl(blBase != 0.0 ? YssFun.formatNumber(YssFun.roundIt(YssD.div(YssFun.toDouble(benFrAststat.getStr_buySz_Bwb()), blBase), 6), "#0.0000%") : "");// 本期买入市值本币占比
				benFrAststat.setStr_sellSz_Bl(blBase != 0.0 ? YssFun.formatNumber(YssFun.roundIt(YssD.div(YssFun.toDouble(benFrAststat.getStr_sellSz_Bwb()), blBase), 6), "#0.0000%") : "");// 本期卖出市值本币占比
				// 证券市场代码
				if (isBase) {
					benFrAststat.setStr_Wind_Code(StringUtil.IsNullOrEmptyT(rs.getString("C_SEC_MKT_CODE")) ? "" : rs.getString("C_SEC_MKT_CODE"));
				}
				// For leaf rows whose template contains "<SEC>", the part after the parent code
				// and its dot is looked up in secTranMap. For example, parent "1102" and code
				// "1102.AB" give the key "AB", and a match rewrites the code to "1102." plus the
				// mapped value.
				if (isZqzh && "YES".equals(benFrAststat.getStr_last_level()) && benFrAststat.getStr_Km_Code_T().contains("<SEC>")) {
					String secCode1 = benFrAststat.getStr_Km_Code().substring(benFrAststat.getStr_Km_Code_P().length() + 1);
					if (secTranMap.containsKey(secCode1)) {
						String secCode2 = secTranMap.get(secCode1);
						benFrAststat.setStr_Km_Code(benFrAststat.getStr_Km_Code_P() + "." + secCode2);
					}
				}
				// Channel translation uses the same map and the same suffix rule, but for
				// "<TD_CHAN>" templates.
				if (isQdzh && "YES".equals(benFrAststat.getStr_last_level()) && benFrAststat.getStr_Km_Code_T().contains("<TD_CHAN>")) {
					String secCode1 = benFrAststat.getStr_Km_Code().substring(benFrAststat.getStr_Km_Code_P().length() + 1);
					if (secTranMap.containsKey(secCode1)) {
						String secCode2 = secTranMap.get(secCode1);
						benFrAststat.setStr_Km_Code(benFrAststat.getStr_Km_Code_P() + "." + secCode2);
					}
				}
				// 将实体添加进list中
				list.add(benFrAststat);

				// 显示总价科目时，收集债券成本科目及对应的ZQTZ_YZJ科目
				if (isShowZjkm && ("ZQTZ_CB".equals(benFrAststat.getStr_Dai_Code()) || "ZQTZ_YZJ".equals(benFrAststat.getStr_Dai_Code()))) {
					// Leaf rows: secCode keeps the leading dot, for example ".AB". A ZQTZ_CB row
					// opens a new [cost] list under its parent. A ZQTZ_YZJ row is appended to the
					// first list found under any parent with the same suffix, so a YZJ row seen
					// before its cost row is not attached.
					if ("YES".equals(benFrAststat.getStr_last_level())) { // 末级明细
						String secCode = benFrAststat.getStr_Km_Code().substring(benFrAststat.getStr_Km_Code_P().length());
						// The inner map is keyed by suffix, so a second cost leaf with the same
						// suffix under the same parent replaces the earlier list.
						if ("ZQTZ_CB".equals(benFrAststat.getStr_Dai_Code())) {
							HashMap<String, ArrayList<FrAstStat>> map = null;
							if (detailMap.containsKey(benFrAststat.getStr_Km_Code_P())) {
								map = detailMap.get(benFrAststat.getStr_Km_Code_P());
							} else {
								map = new HashMap<String, ArrayList<FrAstStat>>();
								detailMap.put(benFrAststat.getStr_Km_Code_P(), map);
							}
							ArrayList<FrAstStat> detailList = new ArrayList<FrAstStat>();
							detailList.add(benFrAststat);
							map.put(secCode, detailList);

						} else {
							for (Map.Entry<String, HashMap<String, ArrayList<FrAstStat>>> kv : detailMap.entrySet()) {
								if (kv.getValue().containsKey(secCode)) {
									kv.getValue().get(secCode).add(benFrAststat);
									break;
								}
							}
						}
					} else { // 非末级科目
						// Non-leaf rows: a code that is a detailMap key, meaning a parent of
						// registered cost leaves, opens a parentMap entry. Any other code is
						// appended to the first entry whose head has the same parent code. This
						// depends on the leaves having been processed in an earlier, deeper level
						// call.
						if (detailMap.containsKey(benFrAststat.getStr_Km_Code())) {
							ArrayList<FrAstStat> parentList = new ArrayList<FrAstStat>();
							parentList.add(benFrAststat);
							parentMap.put(benFrAststat.getStr_Km_Code(), parentList);
						} else {
							for (Map.Entry<String, ArrayList<FrAstStat>> kv : parentMap.entrySet()) {
								if (kv.getValue().get(0).getStr_Km_Code_P().equals(benFrAststat.getStr_Km_Code_P())) {
									kv.getValue().add(benFrAststat);
									break;
								}
							}
						}
					}
				}
			}
		} catch (SQLException e) {
			// Both catch branches log and return the rows built so far. Nothing is rethrown.
			logger.log("估值表：查询估值表出错", e);
		} catch (Exception e) {
			logger.log("估值表：查询估值表出错", e);
			return list;
		} finally {
			dao.closeResultSetFinal(rs);
			dao.closeStatementFinal(ptmt);
		}
		return list;
	}

	/**
	 * 不同级别的查询
	 * 
	 * @param n_Level
	 * @param planCode
	 * @param portCode
	 * @param frAstStat
	 * @param date
	 * @return
	 * @throws SQLException
	 */
	private List<FrAstStat> everySql(Connection conn, int n_Level, String planCode, String portCode, FrAstStat frAstStat, String date, boolean isShowZjkm,
			HashMap<String, HashMap<String, ArrayList<FrAstStat>>> detailMap, HashMap<String, ArrayList<FrAstStat>> parentMap, boolean isBase) throws YssException, SQLException { // 不同级别的查询

		// Always reads the temporary table, because isTemp is true. getAstDataList and
		// getAllAstData call it once per level, after inserting that table's rows.
		return everySqlByTemp(conn, n_Level, planCode, portCode, frAstStat, date, true, isShowZjkm, detailMap, parentMap, isBase);
	}

	/**
	 * Same delegation as everySql. getAllAstDataCts uses this one.
	 */
	private List<FrAstStat> everySqlTempTable(Connection conn, int n_Level, String planCode, String portCode, FrAstStat frAstStat, String date, boolean isShowZjkm,
			HashMap<String, HashMap<String, ArrayList<FrAstStat>>> detailMap, HashMap<String, ArrayList<FrAstStat>> parentMap, boolean isBase) throws YssException, SQLException { // 不同级别的查询
		return everySqlByTemp(conn, n_Level, planCode, portCode, frAstStat, date, true, isShowZjkm, detailMap, parentMap, isBase);
	}

	/**
	 * 获取子计划名称
	 * 
	 * @param portCode
	 *            组合代码
	 * @return String
	 * @throws YssException
	 */
	private String getSubPlanName(Connection conn, String portCode) throws YssException, SQLException {
		// Returns the manager and trustee names joined by "-", for example "M-T", or "" when no
		// checked organisation link exists. Errors are logged and rethrown wrapped.
		ResultSet rs = null;
		String result = "";
		PreparedStatement st = null;
		StringBuffer strBuff = null;
		try {
			strBuff = new StringBuffer();
			// DECODE puts each organisation's name in either the MANAGER or the TRUSTEE column and
			// ' ' in the other. MAX then keeps one name per role, so a role with no organisation
			// shows as ' '.
			strBuff.append("select MAX(MANAGER) || '-' || MAX(TRUSTEE) NAME");
			strBuff.append("  from (select C_PORT_CODE,");
			strBuff.append("               DECODE(B.C_DV_TYPE_CODE, 'MANAGER', C_ORG_NAME, ' ') MANAGER,");
			strBuff.append("               DECODE(B.C_DV_TYPE_CODE, 'TRUSTEE', C_ORG_NAME, ' ') TRUSTEE");
			strBuff.append("          FROM T_P_BI_ORG A");
			strBuff.append("          JOIN T_P_AB_PORT_RELA B");
			strBuff.append("            ON A.C_ORG_CODE = B.C_RELA_CODE");
			strBuff.append("         WHERE A.N_CHECK_STATE >= 1");
			strBuff.append("           AND B.N_CHECK_STATE >= 1");
			strBuff.append("           AND B.C_RELA_TYPE = 'RELA_ORG'");
			strBuff.append("           AND B.C_PORT_CODE = ?)");
			strBuff.append(" group by C_PORT_CODE");
			st = conn.prepareStatement(strBuff.toString());
			st.setString(1, portCode);
			rs = st.executeQuery();
			// The query groups by the single bound portfolio, so at most one row comes back.
			while (rs.next()) {
				result = rs.getString("NAME");
			}
		} catch (Exception e) {
			logger.log("估值表：查询子计划名称出错", e);
			throw new ServiceException(e);
		} finally {
			dao.closeResultSetFinal(rs);
			dao.closeStatementFinal(st);
		}
		return result;
	}

	/**
	 * 获取科目方案和科目级别值
	 * 
	 * @param portCode
	 * @return
	 * @throws ServiceException
	 */
	@Override
	public List<Object> getPlanLevel(String portCode) throws ServiceException {
		// Returns [plan code, level count], where the count is the character length of c_km_spec.
		// Rows with either value null are skipped, and an empty list tells callers to stop. If
		// several rows qualify, more pairs are appended, but callers read only the first two
		// entries.
		ResultSet rs = null;
		String strSql = "";
		List<Object> list = new ArrayList<Object>();
		Connection conn = null;
		PreparedStatement st = null;
		try {
			conn = dao.loadNewConnection();
			// Only checked AO_LEVEL plans linked to the portfolio count. They are left-joined to
			// their checked subject specification, so a plan without one gives a null spec and is
			// skipped.
			strSql = "select a.C_PLAN_CODE,c_km_spec from V_E_EXEC_PLAN_RELA a left join "
					+ " (select c_km_spec,c_plan_code from T_F_SC_KM_RELA where N_CHECK_STATE = 1)b " + " on a.C_PLAN_CODE = b.c_plan_code where a.C_PLAN_Type='AO_LEVEL' and C_PORT_CODE = ?"
					+ " and n_check_state = 1";
			st = conn.prepareStatement(strSql);
			st.setString(1, portCode);
			rs = st.executeQuery();
			while (rs.next()) { // 应对科目方案没有子计划可以查询借记字段为空
				if (rs.getString("C_PLAN_CODE") != null && rs.getString("c_km_spec") != null) {
					list.add(rs.getString("C_PLAN_CODE")); // 方案代码
					list.add(rs.getString("c_km_spec").length()); // 级别
				}
			}
		} catch (Exception e) {
			logger.log("估值表：查询科目级别出错", e);
			throw new ServiceException(e);
		} finally {
			dao.closeResultSetFinal(rs);
			dao.closeStatementFinal(st);
			dao.releaseConnection(conn);
		}
		return list;
	}

	/**
	 * 根据组合代码查询最近的日期
	 * 
	 * @param cPortCode
	 * @return
	 * @throws ServiceException
	 */
	@Override
	public Date getAststatDate(String cPortCode) throws ServiceException {
		// Latest stored valuation date for the portfolio. MAX yields one row even when there is no
		// data, so the result is null in that case.
		Date dAststat = null;
		String strSql = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn = dao.loadNewConnection();
			// MAX runs over all rows of the portfolio, whatever their nav type.
			strSql = "SELECT MAX(A.D_ASTSTAT) AS D_ASTSTAT " + " FROM T_R_FR_ASTSTAT A" + " WHERE A.C_PORT_CODE = ? ";
			pst = conn.prepareStatement(convertSQL(strSql));
			pst.setString(1, cPortCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				dAststat = rs.getDate("D_ASTSTAT");
			}
		} catch (Exception e) {
			logger.log("估值表：根据组合代码查询最近的日期", e);
			throw new ServiceException(e);
		} finally {
			dao.closeResultSetFinal(rs);
			dao.closeStatementFinal(pst);
			dao.releaseConnection(conn);
		}
		return dAststat;
	}

	/**
	 * 将日期限制在组合的建账日期与封账日期之间
	 * 
	 * @param cPortCode
	 * @param dDate
	 * @return
	 * @throws ServiceException
	 */
	@Override
	public Date getPortDate(String cPortCode, Date dDate) throws ServiceException {
		// A null code or an unknown portfolio returns the input date unchanged. Otherwise a date
		// earlier than D_BUILD becomes D_BUILD, and a date later than D_CLOSE becomes D_CLOSE.
		String strSql = "";
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = null;
		try {
			if (cPortCode != null) {
				conn = dao.loadNewConnection();
				strSql = "select D_BUILD,D_CLOSE from T_P_AB_PORT where C_PORT_CODE = ? ";
				pstmt = conn.prepareStatement(strSql);
				pstmt.setString(1, cPortCode);
				rs = pstmt.executeQuery();
				if (rs.next()) {
					if (YssFun.dateDiff(dDate, rs.getDate("D_BUILD")) > 0) {
						dDate = rs.getDate("D_BUILD");
					}
					if (YssFun.dateDiff(rs.getDate("D_CLOSE"), dDate) > 0) {
						dDate = rs.getDate("D_CLOSE");
					}
				}
			}
		} catch (Exception e) {
			throw new ServiceException(e);
		} finally {
			dao.closeResultSetFinal(rs);
			dao.closeStatementFinal(pstmt);
			dao.releaseConnection(conn);
		}
		return dDate;
	}

	/**
	 * 计算基金的资产净值
	 * 
	 * @param port
	 * @param accDate
	 * @throws Exception
	 */
	@Override
	public String getAssetNetValue(String port, String accDate) throws Exception {
		// Returns the net value followed by tags: "_NHB" or "_HB", then "_1" when the portfolio
		// holds IC_HM investments with SV_ZB_CYDQ_SZL set to "1", otherwise "_0". For CLS_HB
		// portfolios the ZQTZ_GYBD balance is subtracted first. For example, a net value of 1000
		// and a balance of 50 give 950 with "_HB_0".
		Date frDate = YssFun.toDate(accDate);
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		String netValue = "";
		try {
			// 计算资产净值
			conn = dao.loadNewConnection();
			navService.setDbConn(conn);
			// In the one-table mode the calculation runs in a transaction that the finally block
			// rolls back, so anything written on this connection during the calculation is
			// discarded.
			if (isAststat_One) {
				conn.setAutoCommit(false);
			}
			netValue = YssFun.toDecimal(String.valueOf(navService.assetNetValueCheck(port, frDate))).toString();
			// Portfolios outside CLS_HB take the plain net value and are checked for IC_HM
			// holdings. CLS_HB portfolios take the branch below.
			if (!ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB)) {
				// 获取到日期的净值
				netValue = YssFun.toDecimal(String.valueOf(navService.assetNetValueCheck(port, frDate))).toString();
				// 其他的中间过程使用tag进行处理
				netValue = netValue + "_" + "NHB";
				// 查询持有的投资分类及参数SV_ZB_CYDQ_SZL的设置
				buffer.append(" select distinct c_dv_invest_cls,b.c_dv_params_value from t_r_fr_aststat a  ");
				buffer.append(" left join (select * from v_p_ao_params where c_dsp_code = 'SV_ZB_CYDQ_SZL')b ");
				buffer.append(" on b.c_port_code = ? ");
				buffer.append(" where a.c_port_code = ? and a.d_aststat=?  ");
				buffer.append(" and a.c_nav_type like 'SEC%' and a.c_dv_invest_cls != ' ' ");
				pst = conn.prepareStatement(buffer.toString());
				pst.setString(1, port);
				pst.setString(2, port);
				pst.setDate(3, YssFun.toSqlDate(frDate));
				rs = pst.executeQuery();
				// Each distinct investment class and parameter value pair is checked. Only IC_HM
				// together with the value "1" adds the tag.
				while (rs.next()) {
					// 存在IC_HM投资分类且参数开启时
					if ("IC_HM".equals(rs.getString("c_dv_invest_cls"))) {
						if ("1".equals(rs.getString("c_dv_params_value"))) {
							netValue = netValue + "_" + "1";
						}
					}
				}
			} else {
				// 获取公允价值变动余额
				ArithResult arithResult = AdmStockStats.statsActItemBalance(conn, port, "", YssFun.toDate(accDate), "ZQTZ_GYBD", "");
				// The ZQTZ_GYBD item balance for the date, which is subtracted from the net value
				// below.
				double ysgjMoney = arithResult.getPortMoney();
				// 资产净值
				double zcjz = navService.assetNetValueCheck(port, frDate);
				netValue = YssFun.toDecimal(String.valueOf(YssD.sub(zcjz, ysgjMoney))).toString(); // 扣除公允价值变动后的净值
				// 其他的中间过程使用tag进行处理
				netValue = netValue + "_" + "HB";
			}
			// No number contains an underscore, so "_1" can only come from the IC_HM tag. Every
			// other result gets "_0".
			if (!netValue.contains("_" + "1")) {
				netValue = netValue + "_" + "0";
			}
		} catch (Exception ex) {
			// On failure the value built so far, possibly "", is returned instead of an exception.
			logger.log(ex.getMessage());
			return netValue;
		} finally {
			// The rollback happens even on success, so the one-table mode never keeps writes.
			// Auto-commit is then restored before the connection is released.
			if (isAststat_One) {
				conn.rollback();
				conn.setAutoCommit(true);
			}
			dao.releaseConnection(conn);
			DBUtils.cleanUp(rs, pst);
		}
		return netValue;
	}

	/**
	 * doStockStat 统计资产净值表的业务
	 * 
	 * @param paramList
	 * @return
	 */
	@Override
	public String doStockStat(HashMap<String, String> paramList) {
		// Returns "Fail" without running statistics when the prior-day valuation table or stock
		// data is missing. If the check itself throws, the error is ignored and the statistics run
		// anyway.
		String result = null;
		Connection conn = null;
		List<String> dataList = new ArrayList<String>();
		try {
			// This connection serves only the check. doStockStatOper receives just the parameters.
			conn = DbPoolFactory.getInstance().getPool().getConnection();
			// 判断需要往前检查一天净值和一天库存的业务数据是否已经生成
			checkHistoryFrastat(dataList, paramList, conn);
			if (dataList.size() > 0) {
				return "Fail";
			}
		} catch (Exception e) {
			// 检查出错时仍继续统计
		} finally {
			DbFun.releaseConnection(conn);
		}
		result = statsService.doStockStatOper(paramList);
		return result;
	}

	/**
	 * checkHistoryFrastat 检查前一天的净值和库存
	 * 
	 * @param dataList
	 * @param param
	 * @param conn
	 * @throws Exception
	 */
	private void checkHistoryFrastat(List<String> dataList, HashMap<String, String> param, Connection conn) throws Exception {
		// Adds "noAstStat" to dataList when the previous date lacks rows in T_R_FR_ASTSTAT or in
		// T_D_AI_STOCK. In a group request, the first listed portfolio is the one checked.
		String portCode = param.get("C_RELA_TYPE");
		String arrayPortCodes = param.get("ARRAY_C_PORT_CODE");
		if (!StringUtil.IsNullOrEmptyT(arrayPortCodes)) { // 数组的情况下，选择第一个组合代码进行操作
			portCode = arrayPortCodes.split(",")[0];
		}
		AdmPortActParams actParams = null;
		Date d_Start = YssFun.toDate(param.get("D_BEGIN"));
		if (portCode != null) {
			actParams = initPortValueParams(portCode, d_Start, conn);
		}
		IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
		Port portData = (Port) portDataService.getDataByCode(portCode);
		// AO_QT_SFQRWGZBBHS picks the previous date. CHK_WORKDAY means the previous work day on
		// the portfolio's holiday calendar, and CHECK_DAY means the previous calendar day.
		// CHECK_NONE and any other value skip the check.
		if (actParams != null && !"CHECK_NONE".equals(actParams.actSummaryParams.get("AO_QT_SFQRWGZBBHS"))) {
			AccountValueItemDao acc = new AccountValueItemDao(conn);
			Date lastDate = null;
			if ("CHK_WORKDAY".equals(actParams.actSummaryParams.get("AO_QT_SFQRWGZBBHS"))) {
				lastDate = HolidaysAide.getTargetDateOnHoliday(d_Start, portData.getC_HDAY_CODE(), -1, "DATETYPE_WORK");
			} else if ("CHECK_DAY".equals(actParams.actSummaryParams.get("AO_QT_SFQRWGZBBHS"))) {
				lastDate = YssFun.addDay(d_Start, -1);
			}
			// 建账日期之前不校验
			Date buildDay = YssFun.parseDate(portData.getD_BUILD());
			// The check runs only when the previous date is strictly after the build date. With a
			// build date of the 10th, a start on the 11th checks nothing, and a start on the 12th
			// checks the 11th.
			if (lastDate != null && buildDay.getTime() < lastDate.getTime()) {
				// Both tables must have rows for the portfolio on lastDate. One missing table is
				// enough to add the marker.
				boolean resultA = acc.querytable("T_R_FR_ASTSTAT", lastDate, portCode);
				boolean resultS = acc.querytable("T_D_AI_STOCK", lastDate, portCode);
				if (!resultA || !resultS) {
					String mes = "noAstStat";
					dataList.add(mes);
				}
			}
		}
	}

	/**
	 * 获取净值，资产净值所有的数据
	 * 
	 * @return 每日净值表数据
	 * @throws ServiceException
	 */
	@Override
	public List<String> getAllAstData(HashMap<String, String> paramList) throws ServiceException {
		// Returns one text block per distinct clamped date between D_BEGIN and D_END. Each block
		// holds detail rows, TOTAL rows, TOTAL_ALL rows, the date and the creator/auditor info,
		// separated by "\t\n". A list holding only "noAstStat" means the prior-day check failed.
		// An empty list means there was no portfolio, no cache entry or no plan.
		HashMap<String, String> dataMap = new HashMap<String, String>();
		String stockStatus = paramList.get("StockStatus");
		// StockStatus "2" switches convertSQL to the one-table mode. Nothing in this class sets
		// the flag back, so it stays on for later calls on the same instance.
		if (stockStatus != null && "2".equals(stockStatus)) {
			isAststat_One = true;
		}
		List<String> dataList = new ArrayList<String>();
		String portCode = paramList.get("C_RELA_TYPE");
		boolean isSummaryQuery = false;
		String portCodeQuery = portCode;
		String arrayPortCodes = paramList.get("ARRAY_C_PORT_CODE");
		List<String> unPrintList = new ArrayList<String>();
		
		// In group mode the whole list goes to the SQL as portCodeQuery, while the first code
		// drives the parameters. isSummaryFlag tells the SQL builder to use its group form. Dates
		// are not clamped in this mode.
		if (!StringUtil.IsNullOrEmptyT(arrayPortCodes)) { // 数组的情况下，选择第一个组合代码进行操作
			isSummaryQuery = true;
			portCodeQuery = arrayPortCodes;
			portCode = arrayPortCodes.split(",")[0];
			isSummaryFlag = true;
		}
		// A missing or blank code returns an empty list before any connection is opened.
		if (portCode == null || portCode.trim().length() == 0) {
			return dataList;
		}
		Connection conn = null;
		JqsfOper jqsfOper = null;
		try {
			conn = dao.loadNewConnection();
			// 判断需要往前检查一天净值和一天库存的业务数据是否已经生成
			checkHistoryFrastat(dataList, paramList, conn);
			if (dataList.size() > 0) {
				return dataList;
			}
			// The portfolio must be in the cache. Its build date, close date, names and type are
			// used in the loop.
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT); // 首先获取到组合缓存，然后通过组合代码在循环中取出对应的组合数据
			Port portObject = portCache.getCacheByKey(portCode);
			if (portObject == null) {
				return dataList;
			}
			List<Object> list = getPlanLevel(portCode); // 获取首行SQL需要运行的参数：方案代码PlanCode和科目级别level
			if (list.size() == 0) {
				return dataList;
			}
			String result = ""; // 最终返回查询详细数据信息
			String allData = ""; // 查询详细数据信息
			String allDataTolal = ""; // 包含总科目数据信息(估值表期末成本单位净值)
			String allDataTolalAll = ""; // 包含总科目数据信息(估值表期初成本单位净值)
			String planCode = ""; // 科目方案代码
			FrAstStat frAstStat = null;
			int level = 0; // 级别标识：1,2,3,4,5,6,7,8,9

			// D_BEGIN and D_END bound the loop. D_COLSE_ACC serves as the upper clamp.
			Date beginDate = YssFun.toDate(paramList.get("D_BEGIN")); // 首先获取开始日期和结束日期
			Date endDate = YssFun.toDate(paramList.get("D_END"));
			Date buliDate = YssFun.toDate(portObject.getD_BUILD());
			Date closeDate = portObject.getD_COLSE_ACC();
			logger.debug("Date:" + YssFun.formatDate(new Date(), "HH:mm:ss SSS"));
			IBaseServiceFactory serviceFactory = (IBaseServiceFactory) ServiceFactoryUtil.getServiceFactory(IAoParamFactory.class);
			IAoParamService aoParaService = (IAoParamService) serviceFactory.getNewInstance();
			// 将组合名称与子计划名称拼接起来，在界面上进行显示
			String subPlanName = this.getSubPlanName(conn, portObject.getC_PORT_CODE()) + "-" + portObject.getC_PORT_NAME();
			// Inclusive loop: day runs from 0 up to the day count between D_BEGIN and D_END. With
			// dateDiff counting 2, a range from the 1st to the 3rd visits three dates.
			for (int day = 0; day <= YssFun.dateDiff(beginDate, endDate); day++) {
				Date dDate = YssFun.addDay(beginDate, day);
				// isSbZb is only ever set true here. Once one day qualifies, the later days and
				// later calls on this instance keep social-security handling.
				String sb = aoParaService.getClrParams("SV_ZB_SBZCGZZB", portCode, dDate);
				if ("ASS_SBJJ".equals(portObject.getC_DAT_CODE()) && "1".equals(sb)) {
					isSbZb = true;
				}
				result = "";
				// 每次for循环，都要把初始化标志进行重新初始化
				allData = "";
				allDataTolal = "";
				allDataTolalAll = "";
				// Clamping can map several loop days to the same date; for example, three days
				// before the build date all become the build date.
				if (!isSummaryQuery) {// 非汇总模式，需要作此处理
					if (YssFun.dateDiff(dDate, buliDate) > 0) // 当前日期小于组合的建账日期
					{
						dDate = buliDate;
					}
					if (YssFun.dateDiff(closeDate, dDate) > 0) { // 当前日期大于组合的封账日期
						dDate = closeDate;
					}
				}
				String date = YssFun.formatDate(dDate); // 日期
				// A date already produced is skipped, so clamped repeats cost no further queries.
				if (dataMap.containsKey(date)) {
					continue;
				}
				// The plan and level count come from the single getPlanLevel call made before the
				// loop.
				planCode = list.get(0).toString(); // 科目方案代码
				level = Integer.parseInt(list.get(1).toString()); // 级别
				PortParameter portParameter = new PortParameter();
				portParameter.setDbConn(conn);
				
				// Parameters are read for each date because they can differ across the range. The
				// defaults are applied just below.
				String isFlag = portParameter.queryStatsParamDefault(portCode, " ", "SV_ZB_HQBZ", YssFun.parseDate(date));
				String isFlag1 = portParameter.queryStatsParamDefault(portCode, " ", "SV_ZB_DWCBBZ", YssFun.parseDate(date));
				String isFlag3 = portParameter.queryStatsParamDefault(portCode, " ", "SV_BB_ZQDMZH", YssFun.parseDate(date));
				String isFlag4 = portParameter.queryStatsParamDefault(portCode, " ", "SV_BB_JYQDZH", YssFun.parseDate(date));
				String isFlag5 = portParameter.queryStatsParamDefault(portCode, " ", "SV_ZB_KTTDGZ", YssFun.parseDate(date));

				String A0_QT_SZHQValue = portParameter.queryStatsParamDefault(portCode, " ", "A0_QT_SZHQ", YssFun.parseDate(date));
				String A0_QT_SZHQ_001Value = portParameter.queryStatsParamDefault(portCode, " ", "A0_QT_SZHQ_001", YssFun.parseDate(date));
				
				String A0_QT_SZHQ_003Value = portParameter.queryStatsParamDefault(portCode, " ", "A0_QT_SZHQ_003", YssFun.parseDate(date));

				// Defaults: A0_QT_SZHQ is "SZ_CAL_BF" and A0_QT_SZHQ_001 is 2. A0_QT_SZHQ_003
				// follows A0_QT_SZHQ_001 when it is missing or "0", so "4" and "0" give 4 and 4.
				A0_QT_SZHQ = A0_QT_SZHQValue != null ? A0_QT_SZHQValue : "SZ_CAL_BF";
				A0_QT_SZHQ_001 = A0_QT_SZHQ_001Value != null ? YssFun.toInt(A0_QT_SZHQ_001Value) : 2;
				A0_QT_SZHQ_003 = A0_QT_SZHQ_003Value != null ? ("0".equals(A0_QT_SZHQ_003Value) ? A0_QT_SZHQ_001 : YssFun.toInt(A0_QT_SZHQ_003Value)) : A0_QT_SZHQ_001;


				// A missing parameter counts as "1", so each of these three flags defaults to
				// true.
				isYbhq = isFlag == null || isFlag.trim().equals("1"); // 默认使用本币汇率
				isYbDwcb = isFlag1 == null || isFlag1.trim().equals("1"); // 默认计算单位成本
				isShowKttdGz = isFlag5 == null || isFlag5.trim().equals("1");// 默认展示科目
				// OperType is read on every day of the loop. Without EPT both code translations
				// are switched off.
				String operType = paramList.get("OperType");
				// isZqzh needs SV_BB_ZQDMZH set to something other than TRAN_BZH, and isQdzh needs
				// the same of SV_BB_JYQDZH. In either case the map is loaded with the
				// security-code setting, and an empty map turns off only isZqzh.
				if (operType != null && operType.equals("EPT") && SecTransferService.isEnableCache()) {
					String zqzhCode = isFlag3;
					String jyqdCode = isFlag4;
					isZqzh = zqzhCode != null && !zqzhCode.equals("TRAN_BZH");
					isQdzh = jyqdCode == null || jyqdCode.equals("TRAN_BZH") ? false : true;
					if (isZqzh || isQdzh) {
						// The map is reloaded only when a translation is on. The field keeps the
						// last loaded map otherwise, but it is read only while one of the flags is
						// true.
						secTranMap = SecTransferService.getSecTranMapByTranCode(zqzhCode);
						if (secTranMap.size() == 0) {
							isZqzh = false;
						}
					}
				} else {
					isZqzh = false;
					isQdzh = false;
				}
				// 第一部分
				List<FrAstStat> benList = getAssetStatsData(conn, portCodeQuery, "ZCJZ", date, true, "TOTAL", null);
				// Days without a ZCJZ base row add nothing to dataList and are not recorded in
				// dataMap.
				if (benList.size() > 0) {
					frAstStat = new FrAstStat();
					frAstStat = benList.get(0);
					boolean isShowZjkm = false; // 是否显示总价科目字段
					PortParameter parameter = new PortParameter();
					parameter.setDbConn(conn);
					if ("YZJ_GLCBKM".equals(parameter.queryStatsParam(portCode, ParamsConsts.SV_ZB_YZJ, YssFun.toDate(date)))) {
						isShowZjkm = true;
					}
					// key:一级科目代码，value:成本类科目集合
					HashMap<String, HashMap<String, ArrayList<FrAstStat>>> detailMap = new HashMap<String, HashMap<String, ArrayList<FrAstStat>>>();
					HashMap<String, ArrayList<FrAstStat>> parentMap = new HashMap<String, ArrayList<FrAstStat>>();
					List<FrAstStat> arrayList = new ArrayList<FrAstStat>(); // 整体的集合
					// Same temporary-table transaction as in getAstDataList: insert, query each
					// level, delete, then re-enable auto-commit.
					conn.setAutoCommit(false);
					IBaseServiceFactory tempTableFactory = (IBaseServiceFactory) ServiceFactoryUtil.getServiceFactory(ITempTableFactory.class);
					ITempTableService tempTableService = (ITempTableService) tempTableFactory.getNewInstance();
					tempTableService.insertTempPortCodeTable(conn, portCodeQuery);
					// In group mode, report exchange rates for every currency of the plan are also
					// written to R_F_RC_REP_RATE. They are removed once the level queries finish.
					if (isSummaryQuery) {
						List<String> curyList = getKmCury(planCode);
						insertRate(paramList, dDate, curyList, conn);
					}
					// Temporary valuation rows for this date, inserted before the level queries
					// and deleted after them.
					serviceDao.insertTempTable(conn, date);
					for (int i = level; i >= 1; i--) {
						// The one-table mode uses the non-base SQL, which has no market code
						// column.
						if (isAststat_One) {
							arrayList.addAll(everySql(conn, i, planCode, portCode, frAstStat, date, isShowZjkm, detailMap, parentMap, false));
						} else {
							arrayList.addAll(everySql(conn, i, planCode, portCode, frAstStat, date, isShowZjkm, detailMap, parentMap, true));
						}
					}
					// The delete runs before auto-commit is restored, so the temporary rows never
					// outlive this date's transaction.
					serviceDao.deleteTempTable(conn, date);
					if (isSummaryQuery) {
						deleteRateFromRTable(conn);
					}
					// Turning auto-commit back on commits the temporary inserts and deletes of
					// this date.
					conn.setAutoCommit(true);
					// 子计划名称
					for (FrAstStat astStat : arrayList) {
						// Every detail row gets the same combined label: the getSubPlanName text,
						// "-", and the portfolio name. Str_Invest_Adv is set to "无".
						astStat.setStr_Sub_Plan_Name(subPlanName);
						astStat.setStr_Invest_Adv("无");
					}
					// Reloaded because buildAlldata reads this field.
					CBLZB = getCBLZB(portCode, YssFun.parseDate(date));
					allData = buildAlldata(arrayList, frAstStat, isShowZjkm, detailMap, parentMap);

					if (allData.length() > 0) {
						allData = allData.substring(0, allData.length() - 5);
					}
					// 第二部分
					List<FrAstStat> arrayListTotal = getAssetStatsData(conn, portCodeQuery, "ZCJZ", date, false, "TOTAL", frAstStat);
					// In group mode, each TOTAL row is converted again using the report exchange
					// rates of the first portfolio.
					if (isSummaryQuery) {
						for (int j = 0; j < arrayListTotal.size(); j++) {
							changPortMoney(arrayListTotal.get(j), portCode, dDate);
						}
					}
					// 获取不显示的分级份额
					unPrintList = getUnprintList(portCode, YssFun.toSqlDate(date));
					// unPrintList starts with the class codes that getUnprintList hides. A
					// "－－实收资本其中[A]" row with a count other than " " or "0" removes "A" from that
					// list, so the class's 资产净值其中 row is shown if it comes later. Rows for classes
					// still listed are skipped.
					for (FrAstStat benFrAstst : arrayListTotal) {
						if (unPrintList.size() > 0 && benFrAstst.getStr_Km_Code().contains("－－实收资本其中") && !benFrAstst.getStr_Count().equals(" ") && !benFrAstst.getStr_Count().equals("0")
								&& unPrintList.contains(benFrAstst.getStr_Km_Code().substring(benFrAstst.getStr_Km_Code().toString().indexOf("[") + 1,
										benFrAstst.getStr_Km_Code().toString().indexOf("]")))) {
							unPrintList.remove(benFrAstst.getStr_Km_Code().substring(benFrAstst.getStr_Km_Code().toString().indexOf("[") + 1, benFrAstst.getStr_Km_Code().toString().indexOf("]")));
						}
						// Only 资产净值其中 rows whose bracketed class is still hidden are skipped. All
						// other rows pass.
						if (unPrintList.size() != 0) {
							if (benFrAstst.getStr_Km_Code().contains("资产净值其中")) {
								if (unPrintList.contains(benFrAstst.getStr_Km_Code().substring(benFrAstst.getStr_Km_Code().toString().indexOf("[") + 1, benFrAstst.getStr_Km_Code().toString().indexOf("]")))) {
									continue;
								}
							}

						}
						allDataTolal += benFrAstst.buildAttrToStr() + "<row>";
					}
					if (allDataTolal.length() > 0) {
						allDataTolal = allDataTolal.substring(0, allDataTolal.length() - 5);
					}
					// 第三部分
					if (!isSummaryQuery) {// 非汇总模式，需要作此处理
						// The TOTAL_ALL section is built only for a single portfolio, so in group
						// mode it stays empty but keeps its separator. 资产净值其中 and 单位净值其中 rows of
						// classes in unPrintList are left out. The class code is the text between
						// "[" and "]".
						List<FrAstStat> arrayListTotalAll = getAssetStatsData(conn, portCode, "ZCJZ", date, false, "TOTAL_ALL", null);
						for (FrAstStat benFrAstst : arrayListTotalAll) {
							if (unPrintList.size() != 0) {
								if (benFrAstst.getStr_Km_Code().contains("资产净值其中") || benFrAstst.getStr_Km_Code().contains("单位净值其中")) {
									if (!unPrintList.contains(benFrAstst.getStr_Km_Code().substring(benFrAstst.getStr_Km_Code().toString().indexOf("[") + 1,
											benFrAstst.getStr_Km_Code().toString().indexOf("]")))) {
										allDataTolalAll += benFrAstst.buildAttrToStr() + "<row>";
									}

								} else {
									allDataTolalAll += benFrAstst.buildAttrToStr() + "<row>";
								}

							} else {
								allDataTolalAll += benFrAstst.buildAttrToStr() + "<row>";
							}

						}
						if (allDataTolalAll.length() > 0) {
							allDataTolalAll = allDataTolalAll.substring(0, allDataTolalAll.length() - 5);
						}
					}
					// The fifth section comes from getCheckInfo. It is "" when the query finds
					// nothing or fails.
					String checkInfo = getCheckInfo(conn, portCode, date);
					// The five sections are joined with "\t\n" in this fixed order.
					result = allData + "\t\n" + allDataTolal + "\t\n" + allDataTolalAll + "\t\n" + date + "\t\n" + checkInfo;
					dataList.add(result); // 将每天的信息放入中转的数据中
					dataMap.put(date, date); // 将日期放入map中，防止下次继续查询
					logger.debug("净值信息  Port," + portCode + "；data:" + result.length() + " date:" + date);
					// 预加载组合的库存日期缓存
					ActCache actCache = ActCache.newInstance();
					// Loads the portfolio's last stock date for this day into ActCache ahead of
					// later use. The returned value is not needed here.
					ActPortCache portCache4date = actCache.getPortCache(portCode);
					portCache4date.getLastStockDate(dDate, conn);
				}
			}
			logger.debug("Date:" + YssFun.formatDate(new Date(), "HH:mm:ss SSS"));
			return dataList;
		} catch (Exception e) {
			throw new ServiceException(e);
		} finally {
			DbFun.releaseConnection(conn);
			logger.debug("净值信息  Port," + portCode + "；D_BEGIN:" + paramList.get("D_BEGIN") + "；D_END:" + paramList.get("D_END") + "；dataListSize:" + dataList.size());
		}
	}

	/**
	 * 删除报表汇率临时表数据
	 * 
	 * @param conn
	 */
	private void deleteRateFromRTable(Connection conn) {
		// Runs on the caller's connection, so it falls inside the same transaction as the rate
		// inserts. Errors are only logged.
		String sql = "";
		PreparedStatement pst = null;
		try {
			// There is no WHERE clause, so every row of the table is deleted, not only this
			// request's.
			sql = " delete from R_F_RC_REP_RATE ";
			pst = conn.prepareStatement(sql);
			pst.executeUpdate();
		} catch (Exception e) {
			logger.log(e.getMessage() + "删除报表设置临时表数据");
		} finally {
			DbFun.closeStatementFinal(pst);
		}

	}

	/**
	 * 查询当前方案下科目的所有币种
	 * 
	 * @param planCode
	 * @return
	 */
	private List<String> getKmCury(String planCode) {
		// Distinct C_DC_CODE values of the plan's subjects, read on a separate connection. On
		// failure, the list gathered so far is returned.
		List<String> curyList = new ArrayList<String>();
		String sql = "";
		PreparedStatement pst = null;
		Connection conn = null;
		ResultSet resultSet = null;
		try {
			sql = " select distinct C_DC_CODE from T_F_SC_KM a " + " WHERE a.C_PLAN_CODE = ? ";
			conn = dao.loadNewConnection();
			pst = conn.prepareStatement(sql);
			pst.setString(1, planCode);
			resultSet = pst.executeQuery();
			while (resultSet.next()) {
				String curycode = resultSet.getString("C_DC_CODE");
				curyList.add(curycode);
			}
		} catch (Exception e) {
			logger.log(e.getMessage() + "查询当前方案下科目的所有币种");
		} finally {
			DbFun.closeResultSetFinal(resultSet);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
		return curyList;

	}

	/**
	 * 插入报表设置表
	 * 
	 * @param paramList
	 * @param dDate
	 * @param curyList
	 * @param conn
	 * @throws YssException
	 */
	private void insertRate(HashMap<String, String> paramList, Date dDate, List<String> curyList, Connection conn) throws YssException {
		// For each listed portfolio with a report configuration, builds "currency/unit" pairs and
		// inserts their rates; "USD" with unit "CNY" gives "USD/CNY". MONTH_BEGIN uses the first
		// day of the month, and MONTH_END the day before it. So 15 March gives 1 March or the last
		// day of February, and any other setting leaves rateDate null.
		String arrayPortCodes = paramList.get("ARRAY_C_PORT_CODE");
		String[] portCodeArr = arrayPortCodes.split(",");
		for (String portCode : portCodeArr) {
			ReportConfigService service = new ReportConfigService();
			HashMap<String, String> resultMap = service.getConfigInfo(portCode);
			// Portfolios without a configuration are skipped.
			boolean flag = resultMap.size() != 0;
			if (flag) {
				Date rateDate = null;
				String rateDateType = resultMap.get("c_dv_rate_date");
				if (VocabularyConsts.MONTH_BEGIN.equals(rateDateType)) {
					rateDate = YssFun.getFirstDateOfMonth(dDate);
				} else if (VocabularyConsts.MONTH_END.equals(rateDateType)) {
					rateDate = YssFun.addDay(YssFun.getFirstDateOfMonth(dDate), -1);
				}
				List<String> curys = new ArrayList<String>();
				for (int index = 0; index < curyList.size(); index++) {
					String cury = curyList.get(index) + "/" + resultMap.get("c_CURY_UNIT");
					curys.add(cury);
				}
				insertCuryRate(portCode, curys, rateDate, resultMap, conn);
			}
		}

	}

	/**
	 * 将每个币种的汇率信息插入到报表临时表中
	 * 
	 * @param portCode
	 * @param curyList
	 * @param rateDate
	 * @param resultMap
	 * @param conn
	 */
	private void insertCuryRate(String portCode, List<String> curyList, Date rateDate, HashMap<String, String> resultMap, Connection conn) {
		// Copies the closing prices of ER market rows for the pairs, on rateDate and the
		// configured platform, into R_F_RC_REP_RATE. The currency is the text before "/", so
		// "USD/CNY" is stored as "USD". Oracle treats a SUBSTR start of 0 as 1.
		StringBuffer sql = new StringBuffer();
		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		try {
			sql.append(" INSERT INTO R_F_RC_REP_RATE (C_PORT_CODE,C_DC_CODE,N_RATE)  ").append(" SELECT ? , SUBSTR(C_SEC_CODE,0,INSTR(C_SEC_CODE,'/')-1) AS C_CURY,"
					+ "N_PRICE_CLOSE " + " FROM T_D_MP_SEC_MKT WHERE C_MKT_CLS = 'ER' " + " AND D_MKT = ? AND C_DV_PLAT = ? AND C_SEC_CODE IN ('").append(SqlUtil.getInParams(curyList))
					.append("') ");
			pst = conn.prepareStatement(sql.toString());
			pst.setString(1, portCode);
			pst.setDate(2, new java.sql.Date(rateDate.getTime()));
			pst.setString(3, resultMap.get("C_DV_PLAT"));
			pst.executeUpdate();

			// The pair of the unit with itself, such as "CNY/CNY", is written directly with rate 1
			// instead of being read from market data.
			String cury = resultMap.get("c_CURY_UNIT");
			if (curyList.contains(cury + "/" + cury)) {
				sql.setLength(0);
				sql.append(" INSERT INTO R_F_RC_REP_RATE (C_PORT_CODE,C_DC_CODE,N_RATE) VALUES (?,?,?) ");
				pst1 = conn.prepareStatement(sql.toString());
				pst1.setString(1, portCode);
				pst1.setString(2, cury);
				pst1.setDouble(3, 1);
				pst1.executeUpdate();
			}
		} catch (Exception e) {
			// Failures are logged and the method returns without rethrowing.
			logger.log(e.getMessage() + "将汇率情况插入到临时表");
		} finally {
			DbFun.closeStatementFinal(pst);
			DbFun.closeStatementFinal(pst1);
		}

	}

	/**
	 * Recalculates a row's base-currency amounts from its original-currency amounts, using the
	 * portfolio's report rate. The rate date follows the same month-begin or month-end rule as
	 * insertRate. A row without a currency, a portfolio without a configuration, or a zero rate
	 * leaves the row unchanged.
	 */
	public void changPortMoney(FrAstStat frAstStat, String portCode, Date day) {
		ReportConfigService service = new ReportConfigService();
		HashMap<String, String> resultMap = service.getConfigInfo(portCode);
		// An empty configuration map means there is no report currency, so nothing changes.
		boolean flag = resultMap.size() != 0;
		if (flag) {
			Date rateDate = null;
			String rateDateType = resultMap.get("c_dv_rate_date");
			if (VocabularyConsts.MONTH_BEGIN.equals(rateDateType)) {
				rateDate = YssFun.getFirstDateOfMonth(day);
			} else if (VocabularyConsts.MONTH_END.equals(rateDateType)) {
				rateDate = YssFun.addDay(YssFun.getFirstDateOfMonth(day), -1);
			}
			if (frAstStat.getStr_Cury_Code() != null && !" ".equals(frAstStat.getStr_Cury_Code())) {
				double exchangeRate = service.calExchangeRate(portCode, rateDate, frAstStat.getStr_Cury_Code());
				// 按汇率折算本位币金额
				if (exchangeRate != 0.0) {
					// Each base field becomes its original field times the rate, rounded to 2
					// places and formatted "#0.00##". For example 100 at 7.1 gives "710.00". A
					// source field that is null or " " keeps the existing base value.
					frAstStat.setStr_Rela(YssFun.formatNumber(exchangeRate, "#0.###############"));
					frAstStat.setStr_Bwb_Cb(frAstStat.getStr_Yb_Cb() != null && !" ".equals(frAstStat.getStr_Yb_Cb()) ? YssFun.formatNumber(YssD.round(Double.valueOf(frAstStat.getStr_Yb_Cb())
							* exchangeRate, 2), "#0.00##") : frAstStat.getStr_Bwb_Cb());
					frAstStat.setStr_Sz_Bwb(frAstStat.getStr_Sz_Yb() != null && !" ".equals(frAstStat.getStr_Sz_Yb()) ? YssFun.formatNumber(YssD.round(Double.valueOf(frAstStat.getStr_Sz_Yb())
							* exchangeRate, 2), "#0.00##") : frAstStat.getStr_Sz_Bwb());
					frAstStat.setStr_Gzzz_Bwb(frAstStat.getStr_Gzzz_Yb() != null && !" ".equals(frAstStat.getStr_Gzzz_Yb()) ? YssFun.formatNumber(YssD.round(
							Double.valueOf(frAstStat.getStr_Gzzz_Yb()) * exchangeRate, 2), "#0.00##") : frAstStat.getStr_Gzzz_Bwb());
					frAstStat.setStr_closeSz_Bwb(frAstStat.getStr_closeSz_Yb() != null && !" ".equals(frAstStat.getStr_closeSz_Yb()) ? YssFun.formatNumber(YssD.round(Double
							.valueOf(frAstStat.getStr_closeSz_Yb()) * exchangeRate, 2), "#0.00##") : frAstStat.getStr_closeSz_Bwb());
					frAstStat.setStr_costSz_Bwb(frAstStat.getStr_costSz_Yb() != null && !" ".equals(frAstStat.getStr_costSz_Yb()) ? YssFun.formatNumber(YssD.round(Double
							.valueOf(frAstStat.getStr_costSz_Yb()) * exchangeRate, 2), "#0.00##") : frAstStat.getStr_costSz_Bwb());
					frAstStat.setStr_buySz_Bwb(frAstStat.getStr_buySz_Yb() != null && !" ".equals(frAstStat.getStr_buySz_Yb()) ? YssFun.formatNumber(YssD.round(Double
							.valueOf(frAstStat.getStr_buySz_Yb()) * exchangeRate, 2), "#0.00##") : frAstStat.getStr_buySz_Bwb());
					frAstStat.setStr_sellSz_Bwb(frAstStat.getStr_sellSz_Yb() != null && !" ".equals(frAstStat.getStr_sellSz_Yb()) ? YssFun.formatNumber(YssD.round(Double
							.valueOf(frAstStat.getStr_sellSz_Yb()) * exchangeRate, 2), "#0.00##") : frAstStat.getStr_sellSz_Bwb());
					frAstStat.setStr_close_Gzzz_Bwb(frAstStat.getStr_close_Gzzz_Yb() != null && !" ".equals(frAstStat.getStr_close_Gzzz_Yb()) ? YssFun.formatNumber(YssD.round(Double
							.valueOf(frAstStat.getStr_close_Gzzz_Yb()) * exchangeRate, 2), "#0.00##") : frAstStat.getStr_close_Gzzz_Bwb());
					frAstStat.setStr_cost_Gzzz_Bwb(frAstStat.getStr_cost_Gzzz_Yb() != null && !" ".equals(frAstStat.getStr_cost_Gzzz_Yb()) ? YssFun.formatNumber(YssD.round(Double
							.valueOf(frAstStat.getStr_cost_Gzzz_Yb()) * exchangeRate, 2), "#0.00##") : frAstStat.getStr_cost_Gzzz_Bwb());
					frAstStat.setStr_buy_Gzzz_Bwb(frAstStat.getStr_buy_Gzzz_Yb() != null && !" ".equals(frAstStat.getStr_buy_Gzzz_Yb()) ? YssFun.formatNumber(YssD.round(Double
							.valueOf(frAstStat.getStr_buy_Gzzz_Yb()) * exchangeRate, 2), "#0.00##") : frAstStat.getStr_buy_Gzzz_Bwb());
					frAstStat.setStr_sell_Gzzz_Bwb(frAstStat.getStr_sell_Gzzz_Yb() != null && !" ".equals(frAstStat.getStr_sell_Gzzz_Yb()) ? YssFun.formatNumber(YssD.round(Double
							.valueOf(frAstStat.getStr_sell_Gzzz_Yb()) * exchangeRate, 2), "#0.00##") : frAstStat.getStr_sell_Gzzz_Bwb());
					frAstStat.setStr_byb_yzj(frAstStat.getStr_yb_yzj() != null && !" ".equals(frAstStat.getStr_yb_yzj()) ? YssFun.formatNumber(YssD.round(Double.valueOf(frAstStat.getStr_yb_yzj())
							* exchangeRate, 2), "#0.00##") : frAstStat.getStr_byb_yzj());

				}
			}
		}
	}

	/**
	 * Same five-section layout as getAllAstData, but the TOTAL and TOTAL_ALL sections are empty.
	 * Dates are clamped to the build and clear dates, the level queries use the non-base SQL, and
	 * C_LEVEL can limit the levels. All work, the ctProcess calls included, runs in one
	 * transaction committed at the end. An exception skips the commit and reaches the caller
	 * wrapped.
	 */
	@Override
	public List<String> getAllAstDataCts(HashMap<String, String> paramList) throws ServiceException {
		HashMap<String, String> dataMap = new HashMap<String, String>();
		List<String> dataList = new ArrayList<String>();
		String portCode = paramList.get("C_RELA_TYPE");
		if (portCode == null || portCode.trim().length() == 0) {
			return dataList;
		}
		Connection conn = null;
		try {
			conn = dao.loadNewConnection();
			conn.setAutoCommit(false);
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT); // 首先获取到组合缓存，然后通过组合代码在循环中取出对应的组合数据
			Port portObject = portCache.getCacheByKey(portCode);
			if (portObject == null) {
				return dataList;
			}
			String result = ""; // 最终返回查询详细数据信息
			String allData = ""; // 查询详细数据信息
			String allDataTolal = ""; // 包含总科目数据信息(估值表期末成本单位净值)
			String allDataTolalAll = ""; // 包含总科目数据信息(估值表期初成本单位净值)
			String planCode = ""; // 科目方案代码
			FrAstStat frAstStat = null;
			int level = 0; // 级别标识：1,2,3,4,5,6,7,8,9
			Date beginDate = YssFun.toDate(paramList.get("D_BEGIN")); // 首先获取开始日期和结束日期
			Date endDate = YssFun.toDate(paramList.get("D_END"));

			// With no map from getCtsKM, only the range form of ctProcess runs. With a map, both
			// forms run, the map form first.
			Map<String, String> map = serviceDao.getCtsKM(conn, portCode, beginDate, endDate);
			if (map == null) {
				serviceDao.ctProcess(conn, portCode, beginDate, endDate, map);
			} else {
				serviceDao.ctProcess(conn, portCode, map);
				serviceDao.ctProcess(conn, portCode, beginDate, endDate, map);
			}
			Date buliDate = YssFun.toDate(portObject.getD_BUILD());
			// Clamping here uses the clear date, not the account-close date that getAllAstData
			// uses.
			Date closeDate = portObject.getD_CLEAR();
			List<Object> list = getPlanLevel(portCode); // 获取首行SQL需要运行的参数：方案代码PlanCode和科目级别level
			if (list.size() == 0) {
				return dataList;
			}
			logger.debug("Date:" + YssFun.formatDate(new Date(), "HH:mm:ss SSS"));
			// Loop, clamping and repeat skipping work as in getAllAstData. Every date is clamped,
			// since there is no group mode here.
			for (int day = 0; day <= YssFun.dateDiff(beginDate, endDate); day++) {
				Date dDate = YssFun.addDay(beginDate, day);
				result = "";
				// 每次for循环，都要把初始化标志进行重新初始化
				allData = "";
				allDataTolal = "";
				allDataTolalAll = "";
				if (YssFun.dateDiff(dDate, buliDate) > 0) { // 当前日期小于组合的建账日期
					dDate = buliDate;
				}
				if (YssFun.dateDiff(closeDate, dDate) > 0) { // 当前日期大于组合的清算日期
					dDate = closeDate;
				}
				String date = YssFun.formatDate(dDate); // 日期
				if (dataMap.containsKey(date)) {
					continue;
				}
				planCode = list.get(0).toString(); // 科目方案代码
				level = Integer.parseInt(list.get(1).toString()); // 级别

				// 第一部分
				List<FrAstStat> benList = getAssetStatsData(conn, portCode, "ZCJZ", date, true, "TOTAL", null);
				if (benList.size() > 0) {
					frAstStat = new FrAstStat();
					frAstStat = benList.get(0);
					boolean isShowZjkm = false; // 是否显示总价科目字段
					PortParameter parameter = new PortParameter();
					parameter.setDbConn(conn);
					if ("YZJ_GLCBKM".equals(parameter.queryStatsParam(portCode, ParamsConsts.SV_ZB_YZJ, YssFun.toDate(date)))) {
						isShowZjkm = true;
					}
					// key:一级科目代码，value:成本类科目集合
					HashMap<String, HashMap<String, ArrayList<FrAstStat>>> detailMap = new HashMap<String, HashMap<String, ArrayList<FrAstStat>>>();
					HashMap<String, ArrayList<FrAstStat>> parentMap = new HashMap<String, ArrayList<FrAstStat>>();
					List<FrAstStat> arrayList = new ArrayList<FrAstStat>(); // 整体的集合
					IBaseServiceFactory tempTableFactory = (IBaseServiceFactory) ServiceFactoryUtil.getServiceFactory(ITempTableFactory.class);
					ITempTableService tempTableService = (ITempTableService) tempTableFactory.getNewInstance();
					tempTableService.insertTempPortCodeTable(conn, portCode);
					for (int i = level; i >= 1; i--) {
						// 指定了科目级别时只查询该级别及以上的科目
						if (paramList.get("C_LEVEL") != null && !"".equals(paramList.get("C_LEVEL") )) {
							// With C_LEVEL "2" and four levels, only levels 2 and 1 are queried.
							// Without C_LEVEL, all levels are queried.
							if (Integer.parseInt(paramList.get("C_LEVEL")) >= i) {
								arrayList.addAll(everySqlTempTable(conn, i, planCode, portCode, frAstStat, date, isShowZjkm, detailMap, parentMap, false));
							}
						} else {
							arrayList.addAll(everySqlTempTable(conn, i, planCode, portCode, frAstStat, date, isShowZjkm, detailMap, parentMap, false));
						}
					}
					// Reloaded because buildAlldata reads this field.
					CBLZB = getCBLZB(portCode, YssFun.parseDate(date));
					allData = buildAlldata(arrayList, frAstStat, isShowZjkm, detailMap, parentMap);
					if (allData.length() > 0) {
						allData = allData.substring(0, allData.length() - 5);
					}
					String checkInfo = getCheckInfo(conn, portCode, date);
					// The second and third sections are still empty strings. Keeping them means
					// the separators sit in the same positions as in getAllAstData.
					result = allData + "\t\n" + allDataTolal + "\t\n" + allDataTolalAll + "\t\n" + date + "\t\n" + checkInfo;
					dataList.add(result); // 将每天的信息放入中转对象中
					dataMap.put(date, date); // 将日期放入map中，防止下次继续查询
					logger.debug("净值信息  Port," + portCode + "；data:" + result.length() + " date:" + date);

				}
			}
			// Commits everything done on this connection during the loop.
			conn.commit();
			conn.setAutoCommit(true);
			logger.debug("Date:" + YssFun.formatDate(new Date(), "HH:mm:ss SSS"));
			return dataList;
		} catch (Exception e) {
			throw new ServiceException(e);
		} finally {
			DbFun.releaseConnection(conn);
			logger.debug("净值信息  Port," + portCode + "；D_BEGIN:" + paramList.get("D_BEGIN") + "；D_END:" + paramList.get("D_END") + "；dataListSize:" + dataList.size());
		}
	}

	/**
	 * 判断此份额日期净值表记录是否存在
	 * 
	 * @param portCode
	 * @param actDate
	 * @return
	 * @throws SQLException
	 */
	@Override
	public boolean getAssetStatsPojos(String portCode, Date actDate) throws SQLException {
		// True when at least one valuation row exists for the portfolio and date. SQL errors are
		// logged and rethrown.
		ResultSet rs = null;
		String sql = "";
		Connection conn = null;
		PreparedStatement pst = null;
		try {
			conn = dao.loadNewConnection();
			// Any row at all is enough. Its columns are never read.
			sql = " select * from t_r_fr_aststat ast where ast.c_port_code = ? and ast.d_aststat = ? ";
			pst = conn.prepareStatement(convertSQL(sql));
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			if (!rs.next()) {
				return false;
			}
		} catch (SQLException ex) {
			logger.log("估值表：根据组合代码和日期，判断是否已经生成了估值表出错", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
			DbFun.releaseConnection(conn);
		}
		return true;
	}

	/**
	 * 根据条件返回对应的资产净值的数据
	 * 
	 * @param portCode
	 * @param keyCode
	 * @param date
	 * @param bol
	 * @param dataType
	 * @return
	 * @throws SQLException
	 */
	@Override
	public List<FrAstStat> getAssetStatsData(String portCode, String keyCode, String date, boolean bol, String dataType) throws SQLException {
		// Public form with its own connection. No base row is passed, so no ratio columns are
		// filled.
		Connection conn = null;
		try {
			conn = dao.loadNewConnection();
			return getAssetStatsData(conn, portCode, keyCode, date, bol, dataType, null);
		} catch (SQLException ex) {
			logger.log("估值表：根据条件获取对应的资产净值的数据失败", ex);
			throw ex;
		} finally {
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * 获取不一致数据
	 */
	@Override
	public List<String> getUnEqual(String portCode, String actDate) {
		// Errors yield an empty list instead of an exception.
		try {
			return serviceDao.getUnEqual(portCode, actDate);
		} catch (Exception ex) {
			logger.log("估值表：获取不一致数据失败", ex);
		}
		return new ArrayList<String>();
	}

	/**
	 * 根据参数设置，估值表界面显示格式化净值
	 * 
	 * isFz 为true时取组合的参数，否则取分级份额的参数
	 */
	@Override
	public String formatFJDWJZ(String portCode, String classPort, String dateStr, BigDecimal dwzj) {
		// Runs the asset statistics for the date first; isGroupPort and statsParams are read after
		// that. dwzj is then rounded and formatted with exactly blws decimals. A group portfolio
		// uses the main settings, defaulting to 8 digits and JW_ROUND. Otherwise the class
		// settings for classPort apply.
		Connection conn = null;
		String formatDwjz = "";
		try {
			conn = dao.loadNewConnection();
			PortParameter paramAPI = new PortParameter(); // 取组合的单位净值保留位数 和保留方式

			paramAPI.setDbConn(conn);
			// 为了能无条件的计算分级的净值显示，需要直接用资产运算的方法。
			AdmTotalItemStats total = new AdmTotalItemStats(conn);
			total.assetStats(portCode, YssFun.toSqlDate(dateStr));
			boolean isFz = total.isGroupPort(portCode);

			String blws = "";
			String jwfs = "";
			if (isFz) { // 取主份额单位净值保留位数和保留方式
				blws = total.statsParams.get(ParamsConsts.SV_JD_DWJZ_001) != null && total.statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length() > 0 ? total.statsParams
						.get(ParamsConsts.SV_JD_DWJZ_001) : "8";
				jwfs = total.statsParams.get(ParamsConsts.SV_JD_DWJZ_002) != null && total.statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length() > 0 ? total.statsParams
						.get(ParamsConsts.SV_JD_DWJZ_002) : VocabularyConsts.JW_ROUND;
			} else {// 取分级的单位净值保留位数和保留方式
				blws = paramAPI.queryStatsParam(portCode, classPort, ParamsConsts.SV_JD_DWJZ_001, YssFun.toSqlDate(dateStr), "true");
				jwfs = paramAPI.queryStatsParam(portCode, classPort, ParamsConsts.SV_JD_DWJZ_002, YssFun.toSqlDate(dateStr), "true");
			}
			// blws 4 gives the pattern "#0.0000".
			String strformat = "#0."; // 拼凑小数保留位数的格式字符串
			for (int i = 0; i < YssFun.toInt(blws); i++) {
				strformat += "0";
			}
			double value = 0;
			// JW_TRUNC truncates. JW_ZSFR truncates positive values and rounds negative ones, and
			// anything else rounds. At 4 digits, 1.23456 gives 1.2345 truncated and 1.2346
			// rounded.
			if (jwfs.equalsIgnoreCase(VocabularyConsts.JW_TRUNC)) { // 截位
				value = YssFun.roundIt(dwzj.doubleValue(), YssFun.toInt(blws), true);
			} else if (jwfs.equalsIgnoreCase(VocabularyConsts.JW_ZSFR)) { // 正数截位，负数四舍五入
				if (dwzj.doubleValue() < 0) {
					value = YssFun.roundIt(dwzj.doubleValue(), YssFun.toInt(blws), false);
				} else {
					value = YssFun.roundIt(dwzj.doubleValue(), YssFun.toInt(blws), true);
				}
			} else {
				value = YssFun.roundIt(dwzj.doubleValue(), YssFun.toInt(blws), false);
			}
			// The pattern pads to the fixed digit count, so 1.2 at 4 digits formats as "1.2000".
			formatDwjz = YssFun.formatNumber(value, strformat);
			return formatDwjz;
		} catch (Exception e) {
			throw new DataAccessException(e);
		} finally {
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * 获取估值表的制作人与审核人信息
	 * 
	 * @param conn
	 * @param portCode
	 * @param actDate
	 * @return
	 */
	private String getCheckInfo(Connection conn, String portCode, String actDate) {
		// Returns "creator\tcreate time\tauditor\taudit time", or "" when no row comes back or the
		// query fails.
		PreparedStatement st = null;
		ResultSet rs = null;
		String strSql = "";
		String result = "";
		try {
			// The creator comes from the CHECK row with key ZZR, where C_KM_NAME holds a user code
			// and C_KM_CODE the time. The auditor comes from a LOCK confirmation. The full join on
			// 1 = 1 returns a row when either side exists, and a missing side appears as "null" in
			// the text.
			strSql = "select * from (select NVL(b.c_user_name,a.c_km_name) AS creator,c_km_code create_time from T_R_FR_ASTSTAT a "
					+ "LEFT JOIN t_s_user b ON a.c_km_name=b.c_user_code "
					+ "where a.C_NAV_TYPE = 'CHECK'  and a.c_key_code = 'ZZR' and a.c_port_code = ?  and D_ASTSTAT = ? "
					+ ") full join(select NVL(b.c_user_name, a.c_update_by) auditor, a.c_update_time AS audit_time from t_e_confirm a left join t_s_user b "
					+ "on a.c_update_by = b.c_user_code where a.c_port_code = ?  and a.d_biz_date = ? and a.c_biz_item = 'eConfirm' and a.c_execute = 'LOCK')" + "ON 1 = 1";
			st = conn.prepareStatement(convertSQL(strSql));
			st.setString(1, portCode);
			st.setDate(2, new java.sql.Date(DateUtil.stringtoDate(actDate, "yyyy-MM-dd").getTime())); // 制作人日期
			st.setString(3, portCode);
			st.setDate(4, new java.sql.Date(DateUtil.stringtoDate(actDate, "yyyy-MM-dd").getTime()));
			rs = st.executeQuery();
			if (rs.next()) {
				result = rs.getString("creator") + "\t" + rs.getString("create_time") + "\t" + rs.getString("auditor") + "\t" + rs.getString("audit_time");
			}
		} catch (Exception e) {
			return result;
		} finally {
			dao.closeResultSetFinal(rs);
			dao.closeStatementFinal(st);
		}
		return result;
	}

	/**
	 * deleteAssetStatsData 删除净值表数据
	 * 
	 * @param paramList
	 * @return
	 */
	@Override
	public String deleteAssetStatsData(HashMap<String, String> paramList) throws SQLException {
		// Removes UNLOCK confirmations for the range first, then the valuation rows on dates that
		// no LOCK confirmation holds. Returns "Success", or "Fail" on any error.
		String delSql = "";
		PreparedStatement st = null;
		Connection conn = null;
		try {
			conn = dao.loadNewConnection();
			deleteEconFirmData(paramList, conn);
			// Rows on a date with a 'LOCK' confirmation survive. This is the same condition that
			// hasEConfirmData tests.
			delSql = " DELETE FROM T_R_FR_ASTSTAT a WHERE a.C_PORT_CODE = ? AND a.D_ASTSTAT BETWEEN ? AND ? AND NOT EXISTS (SELECT 1 FROM T_E_CONFIRM B  WHERE A.C_PORT_CODE = B.C_PORT_CODE  AND B.C_EXECUTE = 'LOCK' AND A.D_ASTSTAT = B.D_BIZ_DATE)";
			st = conn.prepareStatement(convertSQL(delSql));
			st.setString(1, paramList.get("C_RELA_TYPE"));
			st.setDate(2, YssFun.toSqlDate(paramList.get("D_BEGIN")));
			st.setDate(3, YssFun.toSqlDate(paramList.get("D_END")));
			st.executeUpdate();
		} catch (Exception e) {
			return "Fail";
		} finally {
			DbFun.closeStatementFinal(st);
			DbFun.releaseConnection(conn);
		}
		return "Success";
	}

	/**
	 * buildAlldata 构建明细数据
	 * 
	 * @param arrayList
	 * @return
	 * @throws Exception
	 */
	private String buildAlldata(List<FrAstStat> arrayList, FrAstStat frAstStat, boolean isShowZjkm, HashMap<String, HashMap<String, ArrayList<FrAstStat>>> detailMap,
			HashMap<String, ArrayList<FrAstStat>> parentMap) throws Exception {
		// Merges bond cost and YZJ rows for display, changing arrayList in place. For each leaf
		// pair, the YZJ row moves just after its cost row, and a copy of the cost row labelled as
		// total price goes just before it, giving [total, cost, YZJ]. The copy's costs are the
		// sums, so 100 and 5 give "105.00". For each parent pair, the YZJ parent's costs are
		// folded into the cost parent and the YZJ parent is removed. Entries that are not exactly
		// pairs are left alone.
		if (isShowZjkm) {
			for (Map.Entry<String, HashMap<String, ArrayList<FrAstStat>>> kv : detailMap.entrySet()) {
				for (Map.Entry<String, ArrayList<FrAstStat>> detailKv : kv.getValue().entrySet()) {
					if (detailKv.getValue().size() == 2) {
						FrAstStat cbkm = detailKv.getValue().get(0);
						FrAstStat yzjkm = detailKv.getValue().get(1);
						// The YZJ row takes the cost row's parent code, so both rows display under
						// the same parent.
						yzjkm.setStr_Km_Code_P(cbkm.getStr_Km_Code_P());
						arrayList.remove(yzjkm);
						// The index is taken after the removal. Inserting at cbIndex + 1 puts the
						// YZJ row right after the cost row, and the later insert at cbIndex puts
						// the copy right before it.
						int cbIndex = arrayList.indexOf(cbkm);
						arrayList.add(cbIndex + 1, yzjkm);
						// The copy gets an empty code. Every "成本" in its name is replaced with
						// "总价"; if there is none, "(总价)" is appended.
						FrAstStat zjkm = (FrAstStat) cbkm.clone();
						if (zjkm.getStr_Km_Name().indexOf("成本") > -1) {

							zjkm.setStr_Km_Name(zjkm.getStr_Km_Name().replaceAll("成本", "总价"));
						} else {
							zjkm.setStr_Km_Name(zjkm.getStr_Km_Name() + "(总价)");
						}
						zjkm.setStr_Km_Code("");

						zjkm.setStr_Yb_Cb(YssFun.formatNumber(YssD.add(YssFun.toDouble(cbkm.getStr_Yb_Cb()), YssFun.toDouble(yzjkm.getStr_Yb_Cb())), "#0.00##"));
						zjkm.setStr_Bwb_Cb(YssFun.formatNumber(YssD.add(YssFun.toDouble(cbkm.getStr_Bwb_Cb()), YssFun.toDouble(yzjkm.getStr_Bwb_Cb())), "#0.00##"));
						// Ratio denominators follow CBLZB as in the level queries: the base cost
						// under "CBLZB_ACBZB", the base market value otherwise.
						if ("CBLZB_ACBZB".equals(CBLZB)) { // 成本列占比计算方式：成本/所有者权益合计
							zjkm.setStr_Cb_Bl(Double.parseDouble(frAstStat.getStr_Bwb_Cb()) != 0.0 ? YssFun.formatNumber(
									YssFun.roundIt(YssD.div(YssFun.toDouble(zjkm.getStr_Bwb_Cb()), YssFun.toDouble(frAstStat.getStr_Bwb_Cb())), 6), "#0.0000%") : "");// 计算本币占比
						} else { // 成本列占比计算方式：科目成本/资产总成本，默认走这
							zjkm.setStr_Cb_Bl(Double.parseDouble(frAstStat.getStr_Bwb_Cb()) != 0.0 ? YssFun.formatNumber(
									YssFun.roundIt(YssD.div(YssFun.toDouble(zjkm.getStr_Bwb_Cb()), YssFun.toDouble(frAstStat.getStr_Sz_Bwb())), 6), "#0.0000%") : "");// 计算本币占比
						}

						arrayList.add(cbIndex, zjkm);
					}
				}
			}
			// Parent pairs come from the non-leaf branch of everySqlByTemp. The head is the cost
			// parent and the second entry the YZJ parent.
			for (Map.Entry<String, ArrayList<FrAstStat>> kv : parentMap.entrySet()) {
				if (kv.getValue().size() == 2) {
					FrAstStat cbkm = kv.getValue().get(0);
					FrAstStat yzjkm = kv.getValue().get(1);
					arrayList.remove(yzjkm);

					// The summed costs replace the cost parent's values, and its ratio is
					// recomputed from them.
					cbkm.setStr_Yb_Cb(YssFun.formatNumber(YssD.add(YssFun.toDouble(cbkm.getStr_Yb_Cb()), YssFun.toDouble(yzjkm.getStr_Yb_Cb())), "#0.00##"));
					cbkm.setStr_Bwb_Cb(YssFun.formatNumber(YssD.add(YssFun.toDouble(cbkm.getStr_Bwb_Cb()), YssFun.toDouble(yzjkm.getStr_Bwb_Cb())), "#0.00##"));
					if ("CBLZB_ACBZB".equals(CBLZB)) { // 成本列占比计算方式：成本/所有者权益合计
						cbkm.setStr_Cb_Bl(Double.parseDouble(frAstStat.getStr_Bwb_Cb()) != 0.0 ? YssFun.formatNumber(
								YssFun.roundIt(YssD.div(YssFun.toDouble(cbkm.getStr_Bwb_Cb()), YssFun.toDouble(frAstStat.getStr_Bwb_Cb())), 6), "#0.0000%") : "");// 计算本币占比
					} else { // 成本列占比计算方式：科目成本/资产总成本，默认走这
						cbkm.setStr_Cb_Bl(Double.parseDouble(frAstStat.getStr_Bwb_Cb()) != 0.0 ? YssFun.formatNumber(
								YssFun.roundIt(YssD.div(YssFun.toDouble(cbkm.getStr_Bwb_Cb()), YssFun.toDouble(frAstStat.getStr_Sz_Bwb())), 6), "#0.0000%") : "");// 计算本币占比
					}
				}
			}
		}
		// Every row, merged or not, ends with "<row>". Callers cut the final one.
		StringBuffer buf = new StringBuffer();
		for (FrAstStat benFrAststat : arrayList) {
			buf.append(benFrAststat.buildAttrToStr()).append("<row>");
		}

		return buf.toString();
	}

	/**
	 * convertSQL 配置sql
	 * 
	 * @param sql
	 */
	private String convertSQL(String sql) {
		// In the one-table mode, upper-cases the SQL and renames R_R_FR_ASTSTAT to
		// T_R_FR_ASTSTAT_ONE. "T_R_FR_ASTSTAT" does not contain "R_R_FR_ASTSTAT", so queries on
		// the main table keep their table.
		if (isAststat_One) {
			sql = sql.toUpperCase().replaceAll("R_R_FR_ASTSTAT", "T_R_FR_ASTSTAT_ONE");
		}
		return sql;
	}

	/**
	 * Lists the class codes whose net values should be hidden. If SV_ZB_FJZB_WFEXS has only the
	 * "main" entry and it is "0", every class is hidden. Otherwise a class is hidden when its
	 * liquidation date is before date, or when its own entry is "0". Duplicates are removed
	 * through a HashSet, so the order is not kept.
	 */
	public List<String> getUnprintList(String portCode, Date date) throws Exception {
		PortParameter portParameter = new PortParameter();
		Connection conn = null;
		Map<String, String> paramsMap = new HashMap<String, String>();
		List<String> unPrintList = new ArrayList<String>();
		List<PortCls> allList = new ArrayList<PortCls>();

		try {
			conn = this.dao.loadNewConnection();
			portParameter.setDbConn(conn);
			// SQL errors are logged and leave the map and the class list empty, which yields an
			// empty result.
			paramsMap = portParameter.queryStatsParams(portCode, "SV_ZB_FJZB_WFEXS", YssFun.toSqlDate(date));
			allList = portParameter.queryPortCls(portCode, date);

		} catch (SQLException e) {
			this.logger.log("获取‘估值表中无份额分级显示单位/资产净值’出错：" + e.getMessage());
		} finally {
			this.dao.releaseConnection(conn);
		}
		// {"main":"0"} hides every class, while {"main":"0","A":"1"} falls through to the
		// per-class rules.
		if ((paramsMap.size() == 1) && (paramsMap.containsKey("main")) && (paramsMap.get("main").equals("0"))) {
			for (PortCls portCls : allList) {
				unPrintList.add(portCls.getC_PORT_CLS_CODE());
			}
			unPrintList = new ArrayList<String>(new HashSet(unPrintList));
		} else {
			for (PortCls cls : allList) {

				// A class whose liquidation date is before date is hidden regardless of its
				// parameter.
				if (cls.getD_LIQUID_DATE().before(date)) {
					unPrintList.add(cls.getC_PORT_CLS_CODE());
				} else if ((paramsMap.get(cls.getC_PORT_CLS_CODE()) != null) && ("0".equals(paramsMap.get(cls.getC_PORT_CLS_CODE())))) {
					unPrintList.add(cls.getC_PORT_CLS_CODE());
				}
				
			}
			
			unPrintList = new ArrayList<String>(new HashSet(unPrintList));
	}
		return unPrintList;
	}

	/**
	 * 包含公允价值变动的余额
	 * 
	 * @param portCode
	 * @param accDate
	 * @return
	 */
	@Override
	public String getGybdBalance(String portCode, String accDate) {
		// Errors yield "0".
		try {
			return serviceDao.getGybdBalance(portCode, accDate);
		} catch (Exception ex) {
			logger.log("估值表：获取公允价值余额失败", ex);
		}
		return "0";
	}

	/**
	 * 获取估值参数
	 * 
	 * @param portCode
	 * @param dateStr
	 * @return
	 */
	@Override
	public Map<String, String> getCheckParam(String portCode, String dateStr) throws SQLException, YssException {
		// The connection is opened outside the try, so a failure to open it propagates unchanged.
		// Later errors are wrapped in YssException.
		Connection conn = dao.loadNewConnection();
		Map<String, String> resultmap = null;
		try {
			PortParameter parameter = new PortParameter();
			parameter.setDbConn(conn);
			resultmap = parameter.queryStatsParamAll(portCode, ParamsConsts.SV_TX_DWJZHD, YssFun.toSqlDate(dateStr));
		} catch (Exception ex) {
			throw new YssException(ex);
		} finally {
			DbFun.releaseConnection(conn);
		}
		return resultmap;
	}

	/**
	 * Computes the cash difference for the one-table ETF view. Net value per share is multiplied
	 * by the ETF base amount, the value from SkepValueProcess is subtracted, and the result is
	 * rounded to 2 places. For example, ZCJZ 1,000,000 over SSZB 800,000 gives 1.25; times 100,000
	 * gives 125,000; minus 120,000 gives 5000, returned as "5000.0". No ETF setting, a market
	 * holiday or a zero calculated value gives "0.0".
	 */
	@Override
	public String calcAststatOneCashDiff(String portCode, String date) {
		Connection conn = null;
		double cashDiff = 0;
		try {
			// Taken straight from the pool and released in the finally block.
			conn = DbPoolFactory.getInstance().getPool().getConnection();
			Date accDate = YssFun.toDate(date);

			EtfParamDAO paramDAO = new EtfParamDAO();
			paramDAO.setDbConn(conn);
			Etf etfSetting = paramDAO.queryEtfSetting(portCode, YssFun.toDate(date));

			boolean isHoliday = false;
			// Without an ETF setting, no holiday check is made and the difference stays 0.
			if(etfSetting !=null){
				isHoliday = HolidaysAide.isHoliday(YssFun.toDate(date), HolidaysAide.getHolidaysCode(etfSetting.getC_MKT_CODE()));
			}

			if (!isHoliday && etfSetting != null) {
				double baseAmount = etfSetting.getN_BASE_AMOUNT().doubleValue();

				// A missing ZCJZ or SSZB item counts as 0.
				Map<String, Double> map = AdmTempAssetStats.getAststatOneTotalItemValue(conn, portCode, accDate);
				double assetValue = map.get(AssetItemsConsts.ZCJZ) == null ? 0 : map.get(AssetItemsConsts.ZCJZ);
				double assetShare = map.get(AssetItemsConsts.SSZB) == null ? 0 : map.get(AssetItemsConsts.SSZB);

				// A zero share total is replaced by 1, so the net value is then the asset value
				// itself.
				double netValue = YssD.div(assetValue, assetShare == 0 ? 1 : assetShare);

				// The voucher template and the parameters are loaded before the parameter object
				// is handed to calcSkepValue.
				AdmPortActParams actParams = new AdmPortActParams(portCode, accDate);
				actParams.setDbConn(conn);
				actParams.vchTpl();
				actParams.initActParams();

				SkepValueProcess skepValueProcess = new SkepValueProcess();
				skepValueProcess.setDbConn(conn);
				double skepMV = skepValueProcess.calcSkepValue(etfSetting, accDate, actParams);

				// A zero value from SkepValueProcess leaves the difference at 0.
				if (0 != skepMV) {
					cashDiff = YssD.sub(YssD.mul(netValue, baseAmount), skepMV);
							
				}
				// 差额保留两位小数
				cashDiff = YssD.round(cashDiff, 2);
			}
		} catch (Exception ex) {
			throw new ServiceException("计算估值表1现金差额失败!" + ex.getMessage(), ex);
		} finally {
			DbFun.releaseConnection(conn);
		}
		return String.valueOf(cashDiff);
	}

	/**
	 * Sets the one-table flag on this instance and on navService before delegating. As with
	 * StockStatus "2", nothing here resets it.
	 */
	@Override
	public String getAssetOneNetValue(String portCode, String accDate) {
		isAststat_One = true;
		navService.setAststat_One(isAststat_One);
		String netValue = "";
		try {
			netValue = getAssetNetValue(portCode, accDate);
		} catch (Exception ex) {
			throw new ServiceException("获取估值表1的财务净值失败!" + ex.getMessage(), ex);
		}
		return netValue;
	}

	/**
	 * Passes the parameters unchanged to the electronic reconciliation service.
	 */
	@Override
	public String doElecDZOper(HashMap<String, Object> paramList) {
		IElecTaskService elecTaskService = (IElecTaskService) YssServiceFactory.getInstance().createService(IElecTaskService.class);
		return elecTaskService.doBusOper(paramList);
	}

	/**
	 * Replaces each portfolio in the comma list with its checked T_P_AB_PORT_PALL code; "A,C" with
	 * A mapped to X gives "X,C". With no mappings the input comes back unchanged. A SQL error is
	 * logged and "" is returned.
	 */
	@Override
	public String getPortPall(String ports) throws Exception {

		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		StringBuffer buff = null;
		String[] port = ports.split(",");
		Map<String, String> map = null;
		List<String> portList = null;
		String newPorts = "";
		StringBuffer portBuff = null;
		try {
			buff = new StringBuffer();
			conn = this.dao.loadNewConnection();
			// The list is bound as one array parameter through TABLE(?), so any number of codes
			// fits in one statement.
			buff.append(" SELECT C_PORT_CODE_PALL,C_PORT_CODE FROM T_P_AB_PORT_PALL WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND N_CHECK_STATE = 1");
			pst = conn.prepareStatement(buff.toString());
			pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(ports, conn));
			rs = pst.executeQuery();
			while (rs.next()) {
				if (map == null) {
					map = new HashMap<String, String>();
				}
				String portPallCode = rs.getString("C_PORT_CODE_PALL");
				String sourcePortCode = rs.getString("C_PORT_CODE");
				map.put(sourcePortCode, portPallCode);
			}
			if (map != null) {
				for (String portCode : port) {
					if (portList == null) {
						portList = new ArrayList<String>();
					}
					if (map.get(portCode) != null && !portList.contains(map.get(portCode))) {
						portList.add(map.get(portCode));
					} else {
						portList.add(portCode);
					}
				}
			}
			// With no mapping rows portList stays null, so the input string is returned as is.
			if (portList == null) {
				return newPorts = ports;
			}
			portBuff = new StringBuffer();
			// Rejoins the codes with commas, without a trailing comma.
			for (int i = 0; i < portList.size(); i++) {
				if (i != portList.size() - 1) {
					portBuff.append(portList.get(i)).append(",");
				} else {
					portBuff.append(portList.get(i));
				}
			}
			newPorts = portBuff.toString();
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buff);
			if (portBuff != null) {
				StringUtil.clearStringBuffer(portBuff);
			}
			DbFun.releaseConnection(conn);
		}
		return newPorts;
	}

	/**
	 * Reads SV_BB_CBLZB on its own connection. A SQL error is logged and yields "". The local
	 * variable shadows the field, so callers assign the result themselves.
	 */
	public String getCBLZB(String portCode, Date date) throws Exception {
		PortParameter portParameter = new PortParameter();
		Connection conn = null;
		String CBLZB = "";
		try {
			conn = this.dao.loadNewConnection();
			portParameter.setDbConn(conn);
			CBLZB = portParameter.queryStatsParam(portCode, "SV_BB_CBLZB", YssFun.toSqlDate(date));
		} catch (SQLException e) {
			this.logger.log("获取‘成本列占比计算方式’出错：" + e.getMessage());
		} finally {
			this.dao.releaseConnection(conn);
		}
		return CBLZB;
	}

	/**
	 * True when any listed portfolio has a valuation row in the range without a LOCK confirmation
	 * for that date. Errors are logged and give false.
	 */
	@Override
	public boolean hasEConfirmData(HashMap<String, String> paramList) throws SQLException {
		boolean flag = false;
		String sql = "";
		PreparedStatement st = null;
		Connection conn = null;
		ResultSet resultSet = null;
		try {
			// Same lock condition as the delete in deleteAssetStatsData. One matching row is
			// enough.
			sql = " SELECT 1 FROM T_R_FR_ASTSTAT a WHERE a.C_PORT_CODE IN(SELECT * FROM TABLE(?)) AND a.D_ASTSTAT BETWEEN ? AND ? AND NOT EXISTS (SELECT 1 FROM T_E_CONFIRM B  WHERE A.C_PORT_CODE = B.C_PORT_CODE  AND B.C_EXECUTE = 'LOCK' AND A.D_ASTSTAT = B.D_BIZ_DATE)";
			conn = dao.loadNewConnection();
			st = conn.prepareStatement(sql);
			st.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(paramList.get("ARRAY_C_PORT_CODE"), conn));
			st.setDate(2, YssFun.toSqlDate(paramList.get("D_BEGIN")));
			st.setDate(3, YssFun.toSqlDate(paramList.get("D_END")));
			resultSet = st.executeQuery();
			if (resultSet.next()) {
				flag = true;
			}
		} catch (Exception e) {
			logger.log(e.getMessage() + "查询净值确认数据错误");
		} finally {
			DbFun.closeResultSetFinal(resultSet);
			DbFun.closeStatementFinal(st);
			DbFun.releaseConnection(conn);
		}
		return flag;
	}

	/**
	 * 删除净值确认的数据
	 * 
	 * 参数分析 paramList, 界面参数
	 * 
	 * conn, 数据库连接
	 * @throws SQLException */
	private void deleteEconFirmData(HashMap<String, String> paramList, Connection conn) throws SQLException {
		// Runs on the caller's connection and only logs errors, so deleteAssetStatsData goes on to
		// delete valuation rows even if this step fails.
		String delSql = "";
		PreparedStatement st = null;
		try {
			// Only UNLOCK confirmations are removed. LOCK confirmations stay, and so do their
			// dates' valuation rows.
			delSql = " delete FROM T_E_CONFIRM B  WHERE  B.C_PORT_CODE = ? AND B.C_EXECUTE = 'UNLOCK' AND B.D_BIZ_DATE BETWEEN ? AND ?";
			st = conn.prepareStatement(delSql);
			st.setString(1, paramList.get("C_RELA_TYPE"));
			st.setDate(2, YssFun.toSqlDate(paramList.get("D_BEGIN")));
			st.setDate(3, YssFun.toSqlDate(paramList.get("D_END")));
			st.executeUpdate();
		} catch (Exception e) {
			logger.log(e.getMessage() + "删除净值确认数据错误");
		} finally {
			DbFun.closeStatementFinal(st);
		}
	}

	/**
	 * initPortValueParams 初始化组合计算相关参数对象
	 * 
	 * @param portCode
	 * @param accDate
	 * @throws Exception
	 */
	private AdmPortActParams initPortValueParams(String portCode, Date accDate, Connection conn) throws Exception {
		// Returns null when there is no connection. Otherwise it returns a parameter set loaded
		// for the portfolio and date, and any loading error propagates.
		try {
			if (conn == null) {
				return null;
			}
			AdmPortActParams actParams = new AdmPortActParams(portCode, accDate);
			actParams.setDbConn(conn);
			actParams.initActParams();
			return actParams;
		} catch (Exception ex) {
			throw ex;
		}
	}
}
