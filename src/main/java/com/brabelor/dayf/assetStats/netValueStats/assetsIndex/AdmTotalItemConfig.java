/*
 * Computes the configured net-value indices for one portfolio on one date and hands each result,
 * as AssetStatsPojo rows, to the inherited saveAssetStatsData. assetStats stores the port and
 * date. It then loads the summary parameters into the inherited statsParams and reads the
 * portfolio from the cache. From the portfolio's category it derives a list of index types. Index
 * definitions are fetched by those types and by the portfolio's own configuration, then merged and
 * sorted. Each index is run through one of three paths: a SQL statement, a scripted algorithm, or
 * a reflective call on one of three helper calculators. The port, the date, statsParams and
 * hbsylIndexMap are shared state, and every step assumes assetStats has already set them.
 */
package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.algo.core.JythonTypeProcess;
import com.brabelor.ams.aval.support.pojo.AdvAlgo;
import com.brabelor.ams.aval.support.service.IAdvAlgoService;
import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.dayf.assetStats.netValueStats.pojo.IndexPojo;
import com.brabelor.etf.act.cashDiff.EtfCashDiffProcess;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.db.OraDbTool;

import dataservice.comm.pojo.PortCls;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 依据指标配置表中的指标进行指标计算，计算结果保存中间表
 */
public class AdmTotalItemConfig extends AbAssetStats {

	/**
	 * Portfolio code set by assetStats; bound into every query here and substituted into
	 * configured SQL for the port placeholder.
	 */
	private String port = null;
	/**
	 * Statistics date set by assetStats; bound into the queries and substituted into configured
	 * SQL for the date placeholder.
	 */
	private java.util.Date assetStatsDate = null;
	// 投资组合详细信息
	private Port portPojo = null;
	// 收益指标集合
	private HashMap<String, List<IndexPojo>> hbsylIndexMap = null;

	/**
	 * Used only in replaceKeyword, to render the statistics date as a SQL date literal; it is
	 * built on the pool, not on the connection passed to the constructor.
	 */
	private GeneralDao dao = new GeneralDao(DbPoolFactory.getInstance().getPool(), null);

	/**
	 * The connection goes to the base class; later methods use it through the inherited conn field
	 * for every query and for the helper calculators.
	 */
	public AdmTotalItemConfig(Connection conn) {
		super(conn);
	}

	/**
	 * Entry point; the two fields must be set before saveConfigIndex because every later step
	 * reads them. On a reused instance hbsylIndexMap is already filled, so it is not queried
	 * again.
	 */
	public void assetStats(String port, java.util.Date assetStatsDate)
			throws Exception {
		this.port = port;
		this.assetStatsDate = assetStatsDate;
		this.saveConfigIndex();

	}

	/**
	 * 保存指标（先获取核算综合参数并确认指标类型，然后进行指标计算）
	 * 
	 * @throws Exception
	 */
	private void saveConfigIndex() throws Exception {
		List<PortCls> protClsList = new ArrayList<PortCls>();
		try {
			// 获取核算综合参数
			if (this.isGroupPort(this.port)) {
				try {
					this.getActSummaryParams_Group(this.port,
							this.assetStatsDate);
				} catch (Exception e) {
					detailLog.setBusiItemName("警告");
					detailLog.createWarnTableLog("分组基金获取核算综合参数失败 ");
				}
			} else {
				try {
					this.getActSummaryParams(this.port, this.assetStatsDate);
				} catch (Exception e) {
					detailLog.setBusiItemName("警告");
					detailLog.createWarnTableLog("获取核算综合参数失败 ");
				}
			}

			// A missing class cache or portfolio cache is a hard error: it is logged to the detail
			// log and thrown.
			PortClsCache portClsCache = (PortClsCache) CacheManager
					.getInstance().getCache(CacheGroup.PORTCLS);
			if (portClsCache == null) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("组合分级缓存获取失败");
				throw new YssException("组合分级缓存获取失败");
			}
			// This class list is used only later, in calculateBySql, to turn the class code of a
			// result row into a display name.
			protClsList = portClsCache.getCashListByPort(this.port);
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			if(portCache == null){
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("组合缓存获取失败");
				throw new YssException("组合缓存获取失败");
			}
			// 获取投资组合信息
			this.portPojo = portCache.getCacheByKey(this.port);
			// A port that is not in the cache yields no indices and no log entry; the method just
			// returns.
			if (this.portPojo == null) {
				return;
			}
			// 获取该组合的指标类型
			List<String> indexTypes = this.getPortIndexType();
			this.executeConfigIndex(indexTypes, protClsList);
		} catch (SQLException ex) {
			logger.log("统计分析_指标计算：根据配置指标信息将指标保存至净值表出错", ex);
			throw ex;
		}
	}

	/**
	 * 获取该组合对应的指标类型
	 * 
	 * @return
	 * @throws Exception
	 */
	private List<String> getPortIndexType() throws Exception {
		List<String> indexTypes = new ArrayList<String>();
		// Precondition for every branch below, since they all read statsParams.
		if (this.statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		// When the parameter is absent the value becomes " ", so social-security indices are used
		// only when the parameter is explicitly "1".
		String sb = this.statsParams.containsKey("SV_ZB_SBZCGZZB") ? this.statsParams
				.get("SV_ZB_SBZCGZZB") : " ";
		// 社保基金且启用社保指标参数时使用社保指标
		if ("ASS_SBJJ".equals(this.portPojo.getC_DAT_CODE())
				&& "1".equals(sb)) {
			indexTypes.add(VocabularyConsts.SBJBZB);
		} else {
			indexTypes.add(VocabularyConsts.JJJBZB);
		}
		boolean hbPort = false;
		boolean clsPort = false;
		// Money-fund portfolios take the HB branch; every other portfolio takes the else branch.
		// The base type chosen above is kept in both cases.
		hbPort = ActUtil.isBelongTo(this.port, VocabularyConsts.CLS_HB);
		if (hbPort) {
			indexTypes.add(VocabularyConsts.HBJJJBZB);
			// Loaded lazily, once per instance. The map must be allocated before setHbsylIndexMap
			// is called, because that method only puts into it.
			if (this.hbsylIndexMap == null) {
				this.hbsylIndexMap = new HashMap<String, List<IndexPojo>>();
				this.setHbsylIndexMap(this.conn);
			}
			PortParameter portParameter=new PortParameter();
			portParameter.setDbConn(conn);
			// A portfolio counts as graded when the class query for this date returns at least one
			// class; null and empty both mean not graded.
			List<PortCls> clsPortLis=portParameter
			.queryPortClsByLiquid(this.port,this.assetStatsDate);
			if (clsPortLis != null&&!clsPortLis.isEmpty()) {
				clsPort = true;
			}
			if (clsPort) {
				indexTypes.add(VocabularyConsts.HBFJZB);
			}
			// 普通基金,此处需要增加分级指标
		} else {
			// For non-money funds the ETF and RQFII types are added next to the ordinary fund
			// type.
			indexTypes.add(VocabularyConsts.PTJJJBZB);
			// ETF指标
			if (ActUtil.isBelongTo(this.port, VocabularyConsts.CLS_ETF)) {
				indexTypes.add(VocabularyConsts.ETFZB);
			}
			// RQFII指标
			if (ActUtil.isPortBelongTo(this.port, VocabularyConsts.ASS_RQFII) && !ActUtil.isClssPort_Rqfii(this.port)){
			   indexTypes.add(VocabularyConsts.RQFIIZB);
			}
			
			PortParameter portParameter=new PortParameter();
			portParameter.setDbConn(conn);
			List<PortCls> clsPortLis=portParameter
			.queryPortClsByLiquid(this.port,this.assetStatsDate);
			if (clsPortLis != null&&!clsPortLis.isEmpty()) {
				clsPort = true;
			}
			
			if (clsPort) {
				indexTypes.add(VocabularyConsts.PTFJZB);
					// RQFII分级指标
				    if (ActUtil.isPortBelongTo(this.port, VocabularyConsts.ASS_RQFII) && ActUtil.isClssPort_Rqfii(this.port)){
					   indexTypes.add(VocabularyConsts.RQFIIZB);
					}
			}
			
		}

		// Example: a non-social-security money fund with classes on the date yields [JJJBZB,
		// HBJJJBZB, HBFJZB], in that order.
		return indexTypes;
	}

	/**
	 * 获取符合条件的指标信息（依据指标类型）并进行计算
	 * 
	 * @param indexTypes
	 * @param protClsList
	 * @throws Exception
	 */
	private void executeConfigIndex(List<String> indexTypes,
			List<PortCls> protClsList) throws Exception {
		List<IndexPojo> indexListByType = null;
		List<IndexPojo> indexListByPort = null;
		List<IndexPojo> indexLastPojos = null;
		try {
			// Two sources of index definitions: global ones selected by index type, and those
			// configured for this portfolio.
			indexListByType = this.getIndexPojosByType(conn, indexTypes);
			indexListByPort = this.getIndexPojosByPort(conn);
			boolean isHBFJJJ = false;
			// Matched by literal codes. For money funds the default wfsy yield indices (and fjwfsy
			// when graded) are removed from the type list. The set chosen from the unit cost by
			// getHBJJIndex is then appended in their place.
			if (indexTypes.contains("HBJJJBZB")) {
				// 分级
				if (indexTypes.contains("HBFJZB")) {
					isHBFJJJ = true;
				}
				indexListByType = this.disRepeatIndexPojos(indexListByType,
						this.hbsylIndexMap.get("wfsy"), false);
				if (isHBFJJJ) {
					indexListByType = this.disRepeatIndexPojos(indexListByType,
							this.hbsylIndexMap.get("fjwfsy"), false);
				}
				indexListByType.addAll(this.getHBJJIndex(conn, isHBFJJJ));
			}
			// Any index also configured for the portfolio is dropped from the type list and the
			// portfolio's version is added instead. Example: type list {A, B} and port list {B'}
			// with the same code as B gives {A, B'}, sorted by order and code.
			indexLastPojos = this.disRepeatIndexPojos(indexListByType,
					indexListByPort, true);
			// executeIndex catches its own failures, so the catch below only sees errors raised
			// while building the list.
			this.executeIndex(conn, indexLastPojos, protClsList);
		} catch (Exception e) {
			logger.log("统计分析_指标计算：指标计算失败", e);
			throw e;
		}
		
	}

	/**
	 * 依据指标配置表中的配置指标计算规则进行指标计算
	 * 
	 * @param conn
	 * @param indexLastPojos
	 * @param protClsList
	 * @throws Exception
	 */
	private void executeIndex(Connection conn, List<IndexPojo> indexLastPojos,
			List<PortCls> protClsList) throws Exception {
		try {
			if (indexLastPojos != null) {
				// Each helper calculator gets the log and the flag and is run for the port and
				// date before the loop, so the reflective calls below act on instances that have
				// already run. totalhb is run through assetStatsCls.
				AdmTotalItemStats total = new AdmTotalItemStats(conn);
				total.setIsAststat_One(this.isAststat_One);
				total.setdetailLog(this.detailLog);
				total.assetStats(this.port,this.assetStatsDate);
				AdmTotalItemStatsCls totalcls = new AdmTotalItemStatsCls(conn);
				totalcls.setIsAststat_One(this.isAststat_One);
				totalcls.setdetailLog(this.detailLog);
				totalcls.assetStats(this.port, this.assetStatsDate);
				AdmTotalItemStatsHbjj totalhb = new AdmTotalItemStatsHbjj(conn);
				totalhb.setIsAststat_One(this.isAststat_One);
				totalhb.setdetailLog(this.detailLog);
				totalhb.assetStatsCls(this.port, this.assetStatsDate);
				// Both lookup tables are rebuilt on every call; their values are the keys "total",
				// "totalcls" and "totalhb" tested in the loop.
				Map<String, String> indexTypeAndClassPathMap = this
						.setIndexAndClassPath();
				Map<String, String> specialIndexAndClassPathMap = setSpecialIndexAndClassPath();
				// One cash-difference processor serves the whole loop; it is only triggered by the
				// LZGZ check below.
				EtfCashDiffProcess cashDiffProcess = new EtfCashDiffProcess(
						port, assetStatsDate);
				Object classObject = null;
				StringBuffer infBuffer = new StringBuffer();
				for (IndexPojo indexPojo : indexLastPojos) {
					try {
						// 调用etf现金差额处理
						if (ActUtil.isBelongTo(port, VocabularyConsts.CLS_ETF)
								&& "LZGZ".equals(indexPojo.getC_KEY_CODE())) {
							EtfParamDAO dao = new EtfParamDAO(conn);
							Etf etf = dao.queryEtfSetting(port, assetStatsDate);
							if (etf != null && etf.getN_CONFIRM() == 1) {
								cashDiffProcess.setDbConn(conn);
								cashDiffProcess.cashDiffOper();
							}
						}
						// CFG and ALGO_SQL are tested first, so ALGO_SQL goes to the SQL path. Any
						// other type containing "ALGO" (such as ALGO_FIX or ALGO_RATE) goes to the
						// script path. Everything else goes to reflection.
						if (VocabularyConsts.CFG.equalsIgnoreCase(indexPojo
								.getC_DATA_TYPE())
								|| VocabularyConsts.ALGO_SQL
										.equalsIgnoreCase(indexPojo
												.getC_DATA_TYPE())) {
							// 解析sql并执行
							this.calculateBySql(conn, indexPojo, protClsList);
						} else if (indexPojo.getC_DATA_TYPE()
								.contains("ALGO")) {
							// SBJJ_SYQX is evaluated only for social-security portfolios; for
							// others the loop moves to the next index without writing anything.
							if (indexPojo.getC_INDEX_CODE().equals("SBJJ_SYQX")
									&& !ActUtil.isPortBelongTo(port,
											VocabularyConsts.ASS_SBJJ)) {
								// 非社保基金不计算该指标
								continue;
							}
							// 调用高级算法计算
							this.advancedAlgoProcess(conn, indexPojo);
						} else {
							// Reflection target lookup: the index code is tried first in the
							// special table, then C_IS_SYS in the type table. Both require a
							// non-null C_DATA_SOURCE, which is the name of the method to call.
							// Example: index SYQX goes to totalhb and calls the method named by
							// its data source.
							String classFalg = "";
							if (specialIndexAndClassPathMap
									.containsKey(indexPojo.getC_INDEX_CODE())
									&& indexPojo.getC_DATA_SOURCE() != null) {
								classFalg = specialIndexAndClassPathMap
										.get(indexPojo.getC_INDEX_CODE());
							} else if (indexTypeAndClassPathMap
									.containsKey(indexPojo.getC_IS_SYS())
									&& indexPojo.getC_DATA_SOURCE() != null) {
								classFalg = indexTypeAndClassPathMap
										.get(indexPojo.getC_IS_SYS());
							}
							// 通过反射调用系统标配方法
							if (classFalg == null
									|| classFalg.trim().length() == 0) {
								continue;
							}
							if (classFalg.equals("total")) {
								classObject = total;
							} else if (classFalg.equals("totalcls")) {
								// The same totalcls instance serves every class-level index, so
								// its class code must be set again before each call.
								totalcls.setClsPort(indexPojo
										.getC_PORT_CLS_CODE());
								classObject = totalcls;
							} else if (classFalg.equals("totalhb")) {
								classObject = totalhb;
							}
							// getDeclaredMethod finds only a no-argument method declared directly
							// on the helper's class, not an inherited one. invoke on a non-public
							// method fails with IllegalAccessException because accessibility is
							// never changed here.
							Method met = classObject.getClass()
									.getDeclaredMethod(
											indexPojo.getC_DATA_SOURCE());
							met.invoke(classObject);
						}
					} catch (Exception e) {
						infBuffer.append(indexPojo.getC_INDEX_NAME()
								+ "指标计算失败\n");
						detailLog.setBusiItemName("警告");
						if (e instanceof java.lang.reflect.InvocationTargetException) {
							Exception y = (Exception) ((java.lang.reflect.InvocationTargetException) e)
									.getTargetException();
							detailLog.createErrorTableLog(indexPojo
									.getC_INDEX_NAME()
									+ "指标计算失败"
									+ y.getMessage());
						} else {
							detailLog.createErrorTableLog(indexPojo
									.getC_INDEX_NAME()
									+ "指标计算失败" + e.getMessage());
						}
						logger.log(indexPojo.getC_INDEX_NAME() + "指标计算失败", e);
					}
				}
			}
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createErrorTableLog("进行指标计算失败" + e.getMessage());
			logger.log("统计分析_指标计算：指标计算失败", e);
		}
	}

	/**
	 * 调用高级算法计算指标
	 * 
	 * @param conn
	 * @param indexPojo
	 * @throws Exception
	 */
	private void advancedAlgoProcess(Connection conn, IndexPojo indexPojo)
			throws Exception {
		// Builds at most two rows: one from the computed value and, optionally, one the script
		// filled in itself.
		List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
		AssetStatsPojo aStatsPojo = new AssetStatsPojo();
		// 指标值
		double indexValue = 0;
		// 指标成本
		double indexCb = 0;
		// 指标估值增值
		double indexGz = 0;

		// Inputs handed to the script: port code, date, index definition, an empty result pojo,
		// the class code ("" when none) and the base-class flag.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("portCode", this.port);
		map.put("actDate", this.assetStatsDate);
		map.put("index", indexPojo);
		// The same pojo instance is placed in the map, so a script can fill it directly. It is
		// read back from the map after the value row is built.
		map.put("aStatsPojo", aStatsPojo);
		map.put("portCls", indexPojo.getC_PORT_CLS_CODE() == null ? ""
				: indexPojo.getC_PORT_CLS_CODE());
		map.put("isAststatOne", this.isAststat_One);
		// For ALGO_FIX no script runs: C_DATA_SOURCE holds the value itself. For example, "1.5"
		// gives 1.5.
		if (indexPojo.getC_DATA_TYPE().equals("ALGO_FIX")) {
			//固定值数据，数据源即为指标值
			indexValue = YssFun.toDouble(indexPojo.getC_DATA_SOURCE());
		} else {
			// A script may return an integer, another number, or a map. An integer is widened to
			// double, another number is parsed from its string form, and a map supplies market
			// value, cost and valuation gain under portMv, portCost and portIv.
			Object obj = calcAlgo(conn, map, indexPojo.getC_DATA_SOURCE());
			if (JythonTypeProcess.isInteger(obj)) {
				indexValue = (Integer) obj + 0d;
			} else if (JythonTypeProcess.isNumber(obj)) {
				indexValue = YssFun.toDouble(obj.toString());
			} else {
				HashMap<String, Double> indexValueMap = new HashMap<String, Double>();
				indexValueMap = JythonTypeProcess
						.toMapString_Double(obj);
				indexValue = indexValueMap.get("portMv").doubleValue();
				indexCb = indexValueMap.get("portCost").doubleValue();
				indexGz = indexValueMap.get("portIv").doubleValue();
			}
		}
		//在脚本只需要设置指标值即可，指标不为0则返回指标，若指标值为0，需要脚本中设置指标类型为total_all来设置此指标
		if (0 != indexValue || indexPojo.getC_NAV_TYPE().equals("TOTAL_ALL")) {
			// Reassigns only the local variable; the map still holds the pojo passed to the
			// script, which is what the block below reads.
			aStatsPojo = this.setTotalEntity(indexPojo, indexValue);
			// setTotalEntity has already copied the value into cost for non-TOTAL_ALL rows. A
			// nonzero cost from the script's map replaces it, and a nonzero gain fills the
			// otherwise zero gain.
			if (0 != indexCb) {
				aStatsPojo.setPortCost(indexCb);
			}
			if (0 != indexGz) {
				aStatsPojo.setPortIncreaseValue(indexGz);
			}
			pojoList.add(aStatsPojo);
		}

		// 脚本中设置了返回对象的，一并入库
		if (map.containsKey("aStatsPojo") && map.get("aStatsPojo") != null) {
			aStatsPojo = (AssetStatsPojo) map.get("aStatsPojo");
			if (!StringUtil.IsNullOrEmptyT(aStatsPojo.getKeyCode())) {
				pojoList.add(aStatsPojo);
			}
		}
		// 插入净值表中间表
		this.saveAssetStatsData(pojoList);

		logger.debug("插入合计项-"
				+ indexPojo.getC_KEY_NAME()
				+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
	}
	
	/**
	 * Runs an algorithm code through the Jython service. The result is never null, and any failure
	 * is turned into a warning and 0 instead of an exception.
	 */
	private Object calcAlgo(Connection conn,HashMap<String, Object> map,String algoCode)throws Exception{
		Object indexValue = 0d;
		try {
			IJythonFactoryWrap factory = YssServiceFactory.getInstance()
					.createService(IJythonFactoryWrap.class);
			// 指标计算
			indexValue = factory.enhancedPerform(algoCode, map, conn);
			if (indexValue == null) {
				indexValue = 0;
			}
		}catch(Exception e){
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("算法代码【" + algoCode
					+ "】调用高级算法指标计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：调用高级算法指标计算出错", e);
			indexValue = 0;
		}
		return indexValue;
	}

	/**
	 * 特殊指标映射方法表（指标代码与实现类中方法名中间字段不同，方法调用时 存在问题）
	 * 
	 * @return
	 */
	private Map<String, String> setSpecialIndexAndClassPath() {
		// Index codes whose reflective target cannot be derived from C_IS_SYS alone. Looked up
		// before the type table, each maps to the helper whose method is named by the index's data
		// source.
		Map<String, String> specialIndexAndClassPathMap = new HashMap<String, String>();
		specialIndexAndClassPathMap.put("DWXJCE", "total");
		specialIndexAndClassPathMap.put("DWXJCE_AU9995", "total");
		specialIndexAndClassPathMap.put("DWXJCE_AU9999", "total");
		specialIndexAndClassPathMap.put("HYHLJJZ", "total");
		specialIndexAndClassPathMap.put("FQZCJZ", "total");
		specialIndexAndClassPathMap.put("SYQX", "totalhb");
		specialIndexAndClassPathMap.put("TZZHPJSYCXQ", "totalhb");
		specialIndexAndClassPathMap.put("FQZCJZCLS", "totalcls");
		specialIndexAndClassPathMap.put("HDSY", "total");
		specialIndexAndClassPathMap.put("QRKBXZC", "total");
		specialIndexAndClassPathMap.put("MBWFSY", "totalhb");
		specialIndexAndClassPathMap.put("MBWFSYCLS", "totalhb");
		specialIndexAndClassPathMap.put("MBWFJJBNLJSY", "totalhb");
		specialIndexAndClassPathMap.put("MBWFJJBNLJSYCLS", "totalhb");
		specialIndexAndClassPathMap.put("QJLJBWFSY", "totalhb");
		specialIndexAndClassPathMap.put("QJLJBWFSYCLS", "totalhb");
		
		specialIndexAndClassPathMap.put("ZZSFSE", "total");
		specialIndexAndClassPathMap.put("ZZSYE", "total");
		specialIndexAndClassPathMap.put("FJSFSE", "total");
		specialIndexAndClassPathMap.put("FJSYE", "total");
		specialIndexAndClassPathMap.put("MBFSY", "totalhb");
		specialIndexAndClassPathMap.put("MBFSYCLS", "totalhb");
		specialIndexAndClassPathMap.put("MBFBNLJSY", "totalhb");
		specialIndexAndClassPathMap.put("MBFBNLJSYCLS", "totalhb");
		specialIndexAndClassPathMap.put("QJLJBFSY", "totalhb");
		specialIndexAndClassPathMap.put("QJLJBFSYCLS", "totalhb");
		specialIndexAndClassPathMap.put("ZJLYJZZZL", "total");
		specialIndexAndClassPathMap.put("ZJSYJZZZL", "total");
		specialIndexAndClassPathMap.put("ZJYYJZZZL", "total");
		specialIndexAndClassPathMap.put("ZJSNJZZZL", "total");
		specialIndexAndClassPathMap.put("ZJWNJZZZL", "total");
		
		specialIndexAndClassPathMap.put("FJ_ZJYYJZZZL", "totalcls");
		specialIndexAndClassPathMap.put("FJ_ZJSYJZZZL", "totalcls");
		specialIndexAndClassPathMap.put("FJ_ZJLYJZZZL", "totalcls");
		specialIndexAndClassPathMap.put("FJ_ZJSNJZZZL", "totalcls");
		specialIndexAndClassPathMap.put("FJ_ZJWNJZZZL", "totalcls");
		specialIndexAndClassPathMap.put("XNZCJZ", "total");
		specialIndexAndClassPathMap.put("XNDWJZ", "total");
		specialIndexAndClassPathMap.put("XNLJDWJZ", "total");
		specialIndexAndClassPathMap.put("XNFJZCJZ", "totalcls");
		specialIndexAndClassPathMap.put("XNFJDWJZ", "totalcls");
		specialIndexAndClassPathMap.put("XNFJLJDWJZ", "totalcls");
		specialIndexAndClassPathMap.put("BQLR_YSX", "totalcls");
		specialIndexAndClassPathMap.put("BQLR_WSX", "totalcls");
		specialIndexAndClassPathMap.put("WFPLR_WSX", "totalcls");
		return specialIndexAndClassPathMap;
	}

	/**
	 * 指标类型与系统标配方法映射
	 * 
	 * @return
	 */
	private Map<String, String> setIndexAndClassPath() {
		// Maps an index type, held in C_IS_SYS, to the helper used for its reflective call.
		// RQFIIZB has no entry, so such indices reach reflection only through the special table.
		Map<String, String> indexTypeAndClassPathMap = new HashMap<String, String>();
		indexTypeAndClassPathMap.put(VocabularyConsts.PTJJJBZB, "total");
		indexTypeAndClassPathMap.put(VocabularyConsts.JJJBZB, "total");
		indexTypeAndClassPathMap.put(VocabularyConsts.HBFJZB, "totalhb");
		indexTypeAndClassPathMap.put(VocabularyConsts.HBJJJBZB, "totalhb");
		indexTypeAndClassPathMap.put(VocabularyConsts.PTFJZB, "totalcls");
		indexTypeAndClassPathMap.put(VocabularyConsts.SBJBZB, "total");
		indexTypeAndClassPathMap.put(VocabularyConsts.ETFZB, "total");
		return indexTypeAndClassPathMap;
	}

	/**
	 * 根据指标类型获取指标对象集合
	 * 
	 * @param conn
	 * @param indexTypes
	 *            ：指标类型
	 * @return
	 * @throws SQLException
	 */
	private List<IndexPojo> getIndexPojosByType(Connection conn,
			List<String> indexTypes) throws SQLException {
		List<IndexPojo> indexList = new ArrayList<IndexPojo>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// Joins the types with commas. Example: [A, B] becomes "A,B", which is passed as one
			// array parameter instead of one placeholder per type.
			StringBuffer indexTypeBuf = new StringBuffer();
			for (String indexType : indexTypes) {
				indexTypeBuf.append(indexType);
				indexTypeBuf.append(",");
			}
			String c_isSys = "";
			if (indexTypeBuf.length() > 0) {
				c_isSys = indexTypeBuf.substring(0, indexTypeBuf.length() - 1);
			}
			// Records whether the HB clause below has already closed the parenthesis opened in the
			// WHERE clause.
			boolean flag = false;
			String strsql = " SELECT A.C_INDEX_CODE,A.C_INDEX_NAME,A.N_ORDER,A.C_NAV_TYPE,A.C_KEY_CODE,A.C_DATA_SOURCE,"
					+ " A.C_KEY_NAME,A.C_DATA_TYPE,A.N_DETAIL,A.C_IS_SYS,NVL(A.C_MODE,2) AS C_MODE"
					+ " ,NVL(A.C_RET,2) AS C_RET,NVL(C_TRU,'JW_ROUND') AS C_TRU "
					+ " FROM T_S_INDEX A where ";
			// 社保指标特殊处理，该类指标分类中未包含社保，需为其添加一种分类
			if (c_isSys.contains("SBJBZB")) {
				// Social-security selection also pulls in four fixed index codes, whatever their
				// C_IS_SYS, through an OR inside the same parenthesis.
				strsql = strsql
						+ "( A.C_IS_SYS IN("
						+ "SELECT * FROM TABLE(?)"
						+ ") or A.C_INDEX_CODE in ('FZHJ','ZCHJ','ZCJZ','SSZB') ";
			} else {
				strsql = strsql
						+ " (A.C_IS_SYS IN(SELECT * FROM TABLE(?)) ";
			}
			// HBJJJBZB 类型额外包含以下指标
			if (c_isSys.contains("HBJJJBZB")) {
				// This clause adds four fixed codes to the OR group and closes its parenthesis,
				// which is why the ending below differs when flag is set.
				strsql += " or c_index_code in ('XJLZJZB','YSZDBFJ','YSZDBFJ_SH','YSZDBFJ_SZ')) ";
				flag = true;
			}
			if (flag) {
				// Both endings keep only enabled indices (N_STATE = 1) and order by N_ORDER, then
				// code, the same order sortIndexListByOrder uses.
				strsql += " AND A.N_STATE = 1 ORDER BY A.N_ORDER ASC,A.C_INDEX_CODE ASC";
			} else {
				strsql += " ) AND A.N_STATE = 1 ORDER BY A.N_ORDER ASC,A.C_INDEX_CODE ASC";
			}
			pst = conn.prepareStatement(strsql);
			// The comma string is turned into a database array and bound to the TABLE(?) subquery,
			// so the number of types does not change the SQL text.
			pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(c_isSys, conn));
			rs = pst.executeQuery();
			IndexPojo indexPojo = null;
			while (rs.next()) {
				indexPojo = new IndexPojo();
				indexPojo.setC_INDEX_CODE(rs.getString("C_INDEX_CODE"));
				indexPojo.setC_INDEX_NAME(rs.getString("C_INDEX_NAME"));
				indexPojo.setC_DATA_TYPE(rs.getString("C_DATA_TYPE"));
				indexPojo.setC_DATA_SOURCE(rs.getString("C_DATA_SOURCE"));
				indexPojo.setC_IS_SYS(rs.getString("C_IS_SYS"));
				indexPojo.setC_KEY_CODE(rs.getString("C_KEY_CODE"));
				indexPojo.setC_KEY_NAME(rs.getString("C_KEY_NAME"));
				indexPojo.setC_MODE(rs.getString("C_MODE"));
				indexPojo.setC_NAV_TYPE(rs.getString("C_NAV_TYPE"));
				indexPojo.setC_RET(rs.getString("C_RET"));
				indexPojo.setC_TRU(rs.getString("C_TRU"));
				indexPojo.setN_DETAIL(rs.getInt("N_DETAIL"));
				indexPojo.setN_ORDER(rs.getInt("N_ORDER"));
				indexList.add(indexPojo);
			}
		} catch (SQLException ex) {
			// SQL errors propagate unchanged; any other failure, such as building the array, is
			// wrapped in DataAccessException.
			throw ex;
		} catch (Exception e) {
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return indexList;
	}
	
    /**
	 * 根据组合获取组合配置的指标
	 * 
	 * @param conn
	 * @return
	 * @throws SQLException
	 */
	private List<IndexPojo> getIndexPojosByPort(Connection conn)
			throws SQLException {
		List<IndexPojo> indexList = new ArrayList<IndexPojo>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT A.C_INDEX_CODE,A.C_INDEX_NAME,B.N_ORDER, A.C_PORT_CLS_CODE, ");
			// Display settings (order, nav type, key code, rounding) come from the global
			// definition b; name and class come from the portfolio configuration a.
			buffer.append(" B.C_NAV_TYPE,B.C_KEY_CODE,B.c_data_source as DATA_SOURCE, ");
			buffer.append(" A.C_DATA_SOURCE, A.C_KEY_NAME, ");
			// The portfolio's own data type is used only when it also has its own data source;
			// otherwise the global definition's type applies.
			buffer.append(" CASE WHEN A.C_DATA_SOURCE IS NULL THEN B.C_DATA_TYPE ");
			buffer.append(" ELSE A.C_DATA_TYPE END AS C_DATA_TYPE, ");
			buffer.append(" B.N_DETAIL, ");
			buffer.append(" B.C_IS_SYS, NVL(B.C_MODE, 2) AS C_MODE, ");
			buffer.append(" NVL(B.C_RET, 2) AS C_RET,NVL(B.C_TRU, 'JW_ROUND') AS C_TRU ");
			buffer.append(" FROM V_P_AO_INDEX a left join t_s_index b  ");
			// Parameters in order: port, port again for the class subquery, then the date that
			// must fall between the class listing and delisting dates.
			buffer.append(" on a.c_index_code = b.c_index_code WHERE a.C_PORT_CODE = ? ");
			buffer.append(" AND a.N_CHECK_STATE = 1 and b.C_INDEX_CODE is not null ");
			// A row is kept when it has no class, or is a custom index (C_IS_SYS = 'N') outside
			// YSSGK/YFSHK, or belongs to a class listed on the date and is outside YSSGK/YFSHK.
			buffer.append(" and (trim(a.c_port_cls_code) is null or (A.C_IS_SYS ='N' and a.C_INDEX_CODE not in ('YSSGK','YFSHK')) ");
            buffer.append(" or (trim(a.C_PORT_CLS_CODE) is not null and a.C_PORT_CLS_CODE in ");
            buffer.append(" (select c.c_port_cls_code from t_p_aa_port_cls c where c.c_port_code = ? ");
            buffer.append(" and ? between c.d_to_list and c.d_off_list and c.N_CHECK_STATE = 1 ");
            buffer.append(" ) and a.c_index_code not in ('YSSGK','YFSHK'))) ");
            // These codes are always excluded from portfolio configuration, as are hidden indices
            // (c_index_show other than 1).
            buffer.append(" and a.c_index_code not in ('LJDWJZCLS','ZJYNSYLCLS','JNYLSYLCLS','CLYLSYLCLS','JJRLJWFSYCLS','JJRQRNHSYLCLS','ZJYNJZZZLCLS','JNYLJZZZLCLS','CLYLJZZZLCLS','ZJYNSYL','JNYLSYL','JJRLJWFSY','JJRQRNHSYL','ZJYNJZZZL','JNYLJZZZL','CLYLJZZZL') ");
            // 排除隐藏指标
            buffer.append(" and a.c_index_show = 1 ");
			pst = conn.prepareStatement(buffer.toString());
			StringUtil.clearStringBuffer(buffer);
			pst.setString(1, this.port);
			pst.setString(2, this.port);
			pst.setDate(3, YssFun.toSqlDate(this.assetStatsDate));
			rs = pst.executeQuery();
			IndexPojo indexPojo = null;
			while (rs.next()) {
				indexPojo = new IndexPojo();
				indexPojo.setC_INDEX_CODE(rs.getString("C_INDEX_CODE"));
				indexPojo.setC_INDEX_NAME(rs.getString("C_INDEX_NAME"));
				indexPojo.setC_DATA_TYPE(rs.getString("C_DATA_TYPE"));
				// CFG and SYS indices take their data source from the global definition; all other
				// types keep the portfolio's own source.
				if (indexPojo.getC_DATA_TYPE().equals("CFG")
						|| indexPojo.getC_DATA_TYPE().equals("SYS")) {
					indexPojo.setC_DATA_SOURCE(rs.getString("DATA_SOURCE"));
				} else {
					indexPojo.setC_DATA_SOURCE(rs.getString("C_DATA_SOURCE"));
				}
				indexPojo.setC_IS_SYS(rs.getString("C_IS_SYS"));
				indexPojo.setC_KEY_CODE(rs.getString("C_KEY_CODE"));
				indexPojo.setC_KEY_NAME(rs.getString("C_KEY_NAME"));
				indexPojo.setC_MODE(rs.getString("C_MODE"));
				indexPojo.setC_NAV_TYPE(rs.getString("C_NAV_TYPE"));
				indexPojo.setC_RET(rs.getString("C_RET"));
				indexPojo.setC_TRU(rs.getString("C_TRU"));
				indexPojo.setN_DETAIL(rs.getInt("N_DETAIL"));
				indexPojo.setN_ORDER(rs.getInt("N_ORDER"));
				// A null or blank class code is stored as a single space; later code trims it and
				// treats it as having no class.
				indexPojo
						.setC_PORT_CLS_CODE(rs.getString("C_PORT_CLS_CODE") != null
								&& rs.getString("C_PORT_CLS_CODE").trim()
										.length() != 0 ? rs
								.getString("C_PORT_CLS_CODE") : " ");
				indexList.add(indexPojo);
			}
		} catch (SQLException ex) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("统计分析_指标计算：指标计算失败"
					+ ex.getMessage());
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return indexList;
	}

	/**
	 * 去除与第二个集合中指标代码重复的指标，并按顺序排序
	 * 
	 * @param indexListByType
	 * @param indexListByPort
	 * @param isCont
	 *            是否将第二个集合并入结果
	 * @return
	 */
	private List<IndexPojo> disRepeatIndexPojos(
			List<IndexPojo> indexListByType, List<IndexPojo> indexListByPort,
			boolean isCont) {
		// Keeps the items of the first list whose code is absent from the second, optionally
		// appends the second, and sorts. Example: [A, B, C] minus [B] with isCont true gives [A,
		// C, B], then sorted.
		List<IndexPojo> lastIndexList = new ArrayList<IndexPojo>();
		boolean flag = false;
		for (IndexPojo indexPojo : indexListByType) {
			flag = false;
			// With an empty second list the whole first list is copied once and the loop ends, so
			// nothing is filtered.
			if (indexListByPort.isEmpty()) {
				lastIndexList.addAll(indexListByType);
				break;
			}
			for (IndexPojo portIndex : indexListByPort) {
				if (portIndex.getC_INDEX_CODE().equals(
						indexPojo.getC_INDEX_CODE())) {
					flag = true;
					break;
				}
			}
			if (!flag) {
				lastIndexList.add(indexPojo);
			}
		}
		// With isCont false the second list only filters; this is how the money-fund yield sets
		// are removed in executeConfigIndex.
		if (isCont) {
			lastIndexList.addAll(indexListByPort);
		}
		this.sortIndexListByOrder(lastIndexList);
		return lastIndexList;
	}

	/**
	 * 按顺序号、指标代码排序
	 * 
	 * @param lastIndexList
	 */
	private void sortIndexListByOrder(List<IndexPojo> lastIndexList) {
		// Ascending by N_ORDER, ties broken by index code. Example: (10,B), (5,Z), (10,A) sorts to
		// (5,Z), (10,A), (10,B).
		Collections.sort(lastIndexList, new Comparator<IndexPojo>() {
			public int compare(IndexPojo fristIndex, IndexPojo secondIndex) {
				int flag = 0;
				if (fristIndex.getN_ORDER() > secondIndex.getN_ORDER()) {
					flag = 1;
				} else if (fristIndex.getN_ORDER() == secondIndex.getN_ORDER()) {
					if (fristIndex.getC_INDEX_CODE().compareTo(
							secondIndex.getC_INDEX_CODE()) > 0) {
						flag = 1;
					} else if (fristIndex.getC_INDEX_CODE().compareTo(
							secondIndex.getC_INDEX_CODE()) < 0) {
						flag = -1;
					} else {
						flag = 0;
					}
				} else {
					flag = -1;
				}
				return flag;
			}
		});
	}

	/**
	 * Runs the index's SQL, rounds the rows by the configured decimal places and rounding mode,
	 * labels them by class or currency, and saves them.
	 */
	private void calculateBySql(Connection conn, IndexPojo indexPojo,
			List<PortCls> protClsList) throws Exception {
		String sousql = null;
		PreparedStatement soupst = null;
		ResultSet sours = null;
		List<AssetStatsPojo> pojoList = null;
		try {
			int blws = 0;
			String jwfs = "";
			// For ALGO_SQL the data source is an algorithm code, which getSql turns into the
			// algorithm's SQL formula.
			sousql = this.getSql(indexPojo);
			if (this.statsParams == null) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			// 上海
			if("QSK_ZC/FZ_SCGGT".equalsIgnoreCase(this.statsParams.get("SV_ZB_QSK")) &&
					"SHZQQSKHJ".equalsIgnoreCase(indexPojo.getC_INDEX_CODE())){
				sousql = "SELECT SUM( A.N_PORT_MONEY * B.N_FUND_WAY) N_PORT_COST, "+
						  "SUM(A.N_PORT_MONEY * B.N_FUND_WAY) N_PORT_MV "+
						  "FROM T_D_AI_STOCK A JOIN "+
						  "(SELECT C_DAI_CODE, N_FUND_WAY "+
						  "FROM T_S_DAI_ITEM) B "+
						  "ON A.C_DAI_CODE = B.C_DAI_CODE "+ 
						  "WHERE SUBSTR(A.c_Year_Month,-2,2) <> '00'  AND A.C_PORT_CODE = <PORT> AND A.D_STOCK = <DATE> "+ 
						  "AND A.C_DAI_CODE ='ZQQSK' AND A.c_mkt_code in('XSHG','HKCG' )";
			}
			// 深圳
			
			if ("QSK_ZC/FZ_SCGGT".equalsIgnoreCase(this.statsParams
					.get("SV_ZB_QSK"))
					&& "SZZQQSKHJ".equalsIgnoreCase(indexPojo.getC_INDEX_CODE())) {
				sousql ="SELECT SUM( A.N_PORT_MONEY * B.N_FUND_WAY) N_PORT_COST, "+
				 "SUM(A.N_PORT_MONEY * B.N_FUND_WAY) N_PORT_MV FROM T_D_AI_STOCK A JOIN "+
				 "(SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON "+
				 "A.C_DAI_CODE = B.C_DAI_CODE WHERE SUBSTR(A.c_Year_Month,-2,2) <> '00' "+
				 " AND A.C_PORT_CODE = <PORT>  AND A.D_STOCK = <DATE>  AND A.C_DAI_CODE ='ZQQSK'  AND A.c_mkt_code in ('XSHE','HKCS') ";
			}
			
			// Placeholders must be replaced before preparing, because the statement is executed
			// without bound parameters.
			sousql = replaceKeyword(sousql);

			// In parameter mode (C_MODE "SYS", or a C_RET naming an SV parameter), the decimal
			// places and rounding mode come from statsParams, defaulting to 2 and JW_ROUND.
			// Otherwise C_RET and C_TRU are used as literal values.
			if ("SYS".equalsIgnoreCase(indexPojo.getC_MODE())
					|| indexPojo.getC_RET().contains("SV")) {

				// For a class-level index the parameter key is C_RET, a tab, then the class code.
				// Example: C_RET "X" and class "A" gives key "X\tA". Unlike setTotalEntity, this
				// path does not fall back to the key without the class.
				String strWs = statsParams.get(indexPojo.getC_RET()
						+ (indexPojo.getC_PORT_CLS_CODE() != null
								&& indexPojo.getC_PORT_CLS_CODE().trim()
										.length() != 0 ? "\t"
								+ indexPojo.getC_PORT_CLS_CODE() : ""));
				String strFs = statsParams.get(indexPojo.getC_TRU());

				blws = YssFun.toInt(strWs != null && strWs.trim().length() > 0 ? strWs
						: "2");
				jwfs = strFs != null && strFs.trim().length() > 0 ? strFs
						: VocabularyConsts.JW_ROUND;
			} else {
				// In literal mode C_RET must be an integer string such as "2" or "4"; the query's
				// NVL supplies "2" when it is null.
				blws = YssFun.toInt(indexPojo.getC_RET());
				jwfs = indexPojo.getC_TRU();
			}

			soupst = conn.prepareStatement(sousql);
			sours = soupst.executeQuery();
			// Holds the extra total row written only for the two JRKYTC indices.
			AssetStatsPojo pojo1 = new AssetStatsPojo();
			pojoList = this.setTotalEntity(sours, blws, jwfs);
			if (pojoList != null) {
				for (AssetStatsPojo pojo : pojoList) {
					pojo.setKeyCode(indexPojo.getC_KEY_CODE());
					pojo.setType(indexPojo.getC_NAV_TYPE());
					// A non-detail index (N_DETAIL 0) labels every row with the key name and uses
					// the order number as the item code.
					if (indexPojo.getN_DETAIL() == 0) {
						pojo.setKeyName(indexPojo.getC_KEY_NAME());
						pojo.setKmCode(indexPojo.getN_ORDER() + "");
						continue;
					}
					String strClsName = "";
					// Finds the class name for the row's class code; if several entries match, the
					// last one wins, and none leaves the name empty.
					if (protClsList != null) {
						for (PortCls portClsPojo : protClsList) {
							if (pojo.getPortCls().equalsIgnoreCase(
									portClsPojo.getC_PORT_CLS_CODE())) {
								strClsName = portClsPojo.getC_PORT_CLS_NAME();
							}
						}
					}

					if ("".equalsIgnoreCase(strClsName.trim())) {
						pojo.setKeyName(indexPojo.getC_KEY_NAME());
						pojo.setKmCode(indexPojo.getN_ORDER() + "");
						// For these two indices each row becomes a currency sub-line, labelled
						// "其中" plus its currency, with the order number followed by the currency
						// as item code. pojo1 copies the identifying fields of the row being
						// relabelled, so the last such row sets them.
						if (indexPojo.getC_INDEX_CODE()
			                     .equals("JRKYTC_FBZ_BHQSK") || indexPojo.getC_INDEX_CODE().equals("JRKYTC_FBZ_HQSK") ) {
							pojo1.setAssetStatsDate(this.assetStatsDate);
							pojo1.setKeyCode(pojo.getKeyCode());
							pojo1.setKmCode(pojo.getKmCode());
							pojo1.setPort(this.port);
							pojo1.setType(pojo.getType());
							pojo1.setKmClass(pojo.getKmClass());
							pojo1.setPortCls(pojo.getPortCls());
							pojo1.setCury(" ");
							pojo1.setKeyName(pojo.getKeyName());
							pojo.setKeyName("     --" + "其中" + pojo.getCury());
							pojo
									.setKmCode(indexPojo.getN_ORDER()
											+ pojo.getCury());
						}
					} else {
						// A class row is labelled with its class code and name. Example: order 30
						// and class "A" give item code "30_A".
						pojo.setKeyName("－－" + indexPojo.getC_KEY_NAME()
								+ "其中[" + pojo.getPortCls() + "][" + strClsName
								+ "]");
						pojo.setKmCode(indexPojo.getN_ORDER() + "_"
								+ pojo.getPortCls());
					}

				}
				// 汇总成本作为合计行
				if (indexPojo.getC_INDEX_CODE()
	                     .equals("JRKYTC_FBZ_BHQSK") || indexPojo.getC_INDEX_CODE().equals("JRKYTC_FBZ_HQSK") ) {
                	double portCost = 0;
                	for(int i = 0;i < pojoList.size();i++) {
                		portCost = portCost+ pojoList.get(i).getPortCost();
                	}
                	pojo1.setPortCost(portCost);
                	pojoList.add(pojo1);
                }
				// 插入净值表中间表
				this.saveAssetStatsData(pojoList);
			}
			logger.debug("插入合计项-"
					+ indexPojo.getC_KEY_NAME()
					+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("执行SQL预计计算指标出错" + e.getMessage());
			logger.log("统计分析_指标计算：执行SQL预计计算指标出错", e);
			throw e;
		} finally {
			// Only the statement is closed here; setTotalEntity closes the result set in its own
			// finally block.
			DbFun.closeStatementFinal(soupst);
		}
	}

	/**
	 * Returns C_DATA_SOURCE as the SQL, except for ALGO_SQL, where it is an algorithm code
	 * resolved through the advanced-algorithm service to that algorithm's formula.
	 */
	private String getSql(IndexPojo indexPojo) {
		String sousql = indexPojo.getC_DATA_SOURCE();
		if (indexPojo.getC_DATA_TYPE().equals(VocabularyConsts.ALGO_SQL)) {
			// 获取高级算法编码对应的具体sql 信息
			IAdvAlgoService advAlgoService = YssServiceFactory.getInstance()
					.createService(IAdvAlgoService.class);
			AdvAlgo ben = advAlgoService.getAdvAlgo(sousql);
			sousql = ben.getC_ALGO_FORMULA();
		}
		return sousql;
	}

	/**
	 * 根据指标方案获取指标
	 * 
	 * @param conn
	 * @return
	 * @throws Exception
	 */
	private List<IndexPojo> getIndexPojosByPlan(Connection conn)
			throws Exception {
		List<IndexPojo> indexList = new ArrayList<IndexPojo>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String strsql = "SELECT AA.C_INDEX_CODE,BB.C_INDEX_NAME,BB.N_ORDER,BB.C_NAV_TYPE,BB.C_KEY_CODE,"
					+ "BB.C_KEY_NAME,BB.C_DATA_SOURCE, BB.C_DATA_TYPE,BB.N_DETAIL,BB.C_IS_SYS,NVL(BB.C_MODE,2) AS C_MODE,"
					+ "NVL(BB.C_RET,2) AS C_RET,NVL(BB.C_TRU,'JW_ROUND') AS C_TRU "
					+ "FROM (SELECT A.C_PLAN_CODE, A.C_INDEX_CODE FROM T_P_AB_INDEX A "
					+ "WHERE A.C_PLAN_CODE = (SELECT B.C_PLAN_CODE FROM V_E_EXEC_PLAN_RELA B "
					+ "WHERE  B.N_CHECK_STATE = 1 AND B.C_PLAN_TYPE = 'AO_INDEX' AND B.C_PORT_CODE = ? AND B.D_BEGIN <= ? AND B.D_END >= ?) and A.N_CHECK_STATE =1 ) AA "
					+ " LEFT JOIN T_S_INDEX BB ON AA.C_INDEX_CODE = BB.C_INDEX_CODE "
					+ "WHERE BB.N_STATE = 1 " + "ORDER BY N_ORDER ASC";
			pst = conn.prepareStatement(strsql);
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(this.assetStatsDate));
			pst.setDate(3, YssFun.toSqlDate(this.assetStatsDate));
			rs = pst.executeQuery();
			IndexPojo indexPojo = null;
			while (rs.next()) {
				indexPojo = new IndexPojo();
				indexPojo.setC_INDEX_CODE(rs.getString("C_INDEX_CODE"));
				indexPojo.setC_INDEX_NAME(rs.getString("C_INDEX_NAME"));
				indexPojo.setC_DATA_TYPE(rs.getString("C_DATA_TYPE"));
				indexPojo.setC_DATA_SOURCE(rs.getString("C_DATA_SOURCE"));
				indexPojo.setC_IS_SYS(rs.getString("C_IS_SYS"));
				indexPojo.setC_KEY_CODE(rs.getString("C_KEY_CODE"));
				indexPojo.setC_KEY_NAME(rs.getString("C_KEY_NAME"));
				indexPojo.setC_MODE(rs.getString("C_MODE"));
				indexPojo.setC_NAV_TYPE(rs.getString("C_NAV_TYPE"));
				indexPojo.setC_RET(rs.getString("C_RET"));
				indexPojo.setC_TRU(rs.getString("C_TRU"));
				indexPojo.setN_DETAIL(rs.getInt("N_DETAIL"));
				indexPojo.setN_ORDER(rs.getInt("N_ORDER"));
				indexList.add(indexPojo);
			}
		} catch (SQLException ex) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("根据方案获取指标" + ex.getMessage());
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return indexList;
	}

	/**
	 * Strips every '#', then replaces the date and port placeholders, each written with or without
	 * spaces inside the angle brackets. The port is quoted, for example <PORT> with port P1
	 * becomes 'P1'; the date becomes the literal from dao.sqlDate. A placeholder is replaced only
	 * when its first occurrence is after position 0.
	 */
	private String replaceKeyword(String str) {

		// 将#的替换掉
		if (str.contains("#")) {
			str = str.replaceAll("#", "");
		}

		if (str.indexOf("<DATE>") > 0) {
			str = str.replaceAll("<DATE>", dao
					.sqlDate(this.assetStatsDate));
		}
		// 兼容sql语句各种形式的日期参数
		if (str.indexOf("< DATE >") > 0) {
			str = str.replaceAll("< DATE >", dao
					.sqlDate(this.assetStatsDate));
		}
		if (str.indexOf("< DATE>") > 0) {
			str = str.replaceAll("< DATE>", dao
					.sqlDate(this.assetStatsDate));
		}
		if (str.indexOf("<DATE >") > 0) {
			str = str.replaceAll("<DATE >", dao
					.sqlDate(this.assetStatsDate));
		}

		if (str.indexOf("<PORT>") > 0) {
			str = str.replaceAll("<PORT>", "'" + this.port + "'");
		}
		// 兼容sql语句各种形式的组合参数
		if (str.indexOf("< PORT >") > 0) {
			str = str.replaceAll("< PORT >", "'" + this.port + "'");
		}
		if (str.indexOf("< PORT>") > 0) {
			str = str.replaceAll("< PORT>", "'" + this.port + "'");
		}
		if (str.indexOf("<PORT >") > 0) {
			str = str.replaceAll("<PORT >", "'" + this.port + "'");
		}
		return str;
	}

	/**
	 * 将基金净值中间表查询的结果集放入对象中
	 * 
	 * @param rs
	 * @param blws
	 *            保留位数
	 * @param jwfs
	 *            进位方式
	 * @return
	 * @throws SQLException
	 */
	private List<AssetStatsPojo> setTotalEntity(ResultSet rs, int blws,
			String jwfs) throws SQLException {
		// Stays null when the query returns no rows, which calculateBySql checks before labelling
		// and saving.
		List<AssetStatsPojo> assetPojos = null;
		AssetStatsPojo onePojo = null;
		ResultSetMetaData rsmd = rs.getMetaData();
		HashMap<String, Integer> mapColum = new HashMap<String, Integer>();
		// Display pattern with blws decimals. Example: blws 4 gives "#0.0000".
		String strformat = "#0.";

		for (int i = 0; i < blws; i++) {
			strformat += "0";
		}

		try {
			// Records which columns the query returned, so each field below is read only when
			// present and otherwise gets 0 or " ". Names must match exactly as the driver reports
			// them, for example N_PORT_MV.
			for (int i = 1; i <= rsmd.getColumnCount(); i++) {
				mapColum.put(rsmd.getColumnName(i), 1);
			}

			while (rs.next()) {
				if (assetPojos == null) {
					assetPojos = new ArrayList<AssetStatsPojo>();
				}
				onePojo = new AssetStatsPojo();
				onePojo.setAssetStatsDate(assetStatsDate);
				onePojo.setPort(this.port);
				if (mapColum.containsKey("C_PORT_CLS_CODE")) {
					onePojo.setPortCls(rs.getString("C_PORT_CLS_CODE"));
				} else {
					onePojo.setPortCls(" ");
				}
				if (mapColum.containsKey("N_WAY")) {
					onePojo.setWay(rs.getInt("N_WAY"));
				} else {
					onePojo.setWay(0);
				}

				if (mapColum.containsKey("N_VA_PRICE")) {
					onePojo.setValuePrice(rs.getDouble("N_VA_PRICE"));
				} else {
					onePojo.setValuePrice(0);
				}

				if (mapColum.containsKey("N_VA_RATE")) {
					// The third argument of roundIt is true for JW_TRUNC, and for JW_ZSFR when the
					// value is non-negative. Negative values under JW_ZSFR and every other mode
					// take the false branch. The same rule applies to the columns below.
					if (VocabularyConsts.JW_TRUNC.equalsIgnoreCase(jwfs)
							|| (VocabularyConsts.JW_ZSFR.equalsIgnoreCase(jwfs) && rs
									.getDouble("N_VA_RATE") >= 0)) {
						onePojo.setValueRate(YssFun.roundIt(rs
								.getDouble("N_VA_RATE"), blws, true));
					} else {
						onePojo.setValueRate(YssFun.roundIt(rs
								.getDouble("N_VA_RATE"), blws, false));
					}
				} else {
					onePojo.setValueRate(0);
				}

				if (mapColum.containsKey("N_AMOUNT")) {
					onePojo.setAmount(rs.getDouble("N_AMOUNT"));
				} else {
					onePojo.setAmount(0);
				}

				if (mapColum.containsKey("N_ORIG_COST")) {
					onePojo.setOrigCost(rs.getDouble("N_ORIG_COST"));
				} else {
					onePojo.setOrigCost(0);
				}

				if (mapColum.containsKey("N_ORIG_MV")) {
					if (VocabularyConsts.JW_TRUNC.equalsIgnoreCase(jwfs)
							|| (VocabularyConsts.JW_ZSFR.equalsIgnoreCase(jwfs) && rs
									.getDouble("N_ORIG_MV") >= 0)) {
						onePojo.setOrigMarketValue(YssFun.roundIt(rs
								.getDouble("N_ORIG_MV"), blws, true));
					} else {
						onePojo.setOrigMarketValue(YssFun.roundIt(rs
								.getDouble("N_ORIG_MV"), blws, false));
					}
				} else {
					onePojo.setOrigMarketValue(0);
				}

				if (mapColum.containsKey("N_ORIG_IV")) {
					if (VocabularyConsts.JW_TRUNC.equalsIgnoreCase(jwfs)
							|| (VocabularyConsts.JW_ZSFR.equalsIgnoreCase(jwfs) && rs
									.getDouble("N_ORIG_IV") >= 0)) {
						onePojo.setOrigIncreaseValue(YssFun.roundIt(rs
								.getDouble("N_ORIG_IV"), blws, true));
					} else {
						onePojo.setOrigIncreaseValue(YssFun.roundIt(rs
								.getDouble("N_ORIG_IV"), blws, false));
					}
				} else {
					onePojo.setOrigIncreaseValue(0);
				}

				if (mapColum.containsKey("N_PORT_COST")) {
					if (VocabularyConsts.JW_TRUNC.equalsIgnoreCase(jwfs)
							|| (VocabularyConsts.JW_ZSFR.equalsIgnoreCase(jwfs) && rs
									.getDouble("N_PORT_COST") >= 0)) {
						onePojo.setPortCost(YssFun.roundIt(rs
								.getDouble("N_PORT_COST"), blws, true));
					} else {
						onePojo.setPortCost(YssFun.roundIt(rs
								.getDouble("N_PORT_COST"), blws, false));
					}
				} else {
					onePojo.setPortCost(0);
				}

				if (mapColum.containsKey("N_PORT_MV")) {
					if (VocabularyConsts.JW_TRUNC.equalsIgnoreCase(jwfs)
							|| (VocabularyConsts.JW_ZSFR.equalsIgnoreCase(jwfs) && rs
									.getDouble("N_PORT_MV") >= 0)) {
						onePojo.setPortMarketValue(YssFun.roundIt(rs
								.getDouble("N_PORT_MV"), blws, true));
					} else {
						onePojo.setPortMarketValue(YssFun.roundIt(rs
								.getDouble("N_PORT_MV"), blws, false));
					}
				} else {
					onePojo.setPortMarketValue(0);
				}

				if (mapColum.containsKey("N_PORT_IV")) {
					// Unlike the cost and market value columns, the valuation gain is copied
					// without rounding.
					onePojo.setPortIncreaseValue(rs.getDouble("N_PORT_IV"));
				} else {
					onePojo.setPortIncreaseValue(0);
				}

				// 带着根据前面的指标对应指标值，关联出来，避免计算和与验证值不一致的问题
				if (mapColum.containsKey("C_KM_NAME")
						&& rs.getString("C_KM_NAME") != null) {

					if (rs.getString("C_KM_NAME").matches(
							"^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$")) { // 判断是数字，不然混有字符的时候会出错
						if (VocabularyConsts.JW_TRUNC.equalsIgnoreCase(jwfs)
								|| (VocabularyConsts.JW_ZSFR
										.equalsIgnoreCase(jwfs) && rs
										.getDouble("N_PORT_MV") >= 0)) {
							onePojo.setKmName(YssFun.formatNumber(YssFun
									.roundIt(rs.getDouble("C_KM_NAME"), blws,
											true), strformat));
						} else {
							onePojo.setKmName(YssFun.formatNumber(YssFun
									.roundIt(rs.getDouble("C_KM_NAME"), blws,
											false), strformat));
						}
					} else {
						onePojo.setKmName(rs.getString("C_KM_NAME")); // 如果不是数字就直接设置，不做处理
					}
				} else {
					onePojo.setKmName(" ");
				}

				if (mapColum.containsKey("C_DV_KM_CLS")) {
					onePojo.setKmClass(rs.getString("C_DV_KM_CLS"));
				} else {
					onePojo.setKmClass(" ");
				}
				if (mapColum.containsKey("C_DC_CODE")) {
					onePojo.setCury(rs.getString("C_DC_CODE"));
				} else {
					onePojo.setCury(" ");
				}
				assetPojos.add(onePojo);
			}
		} catch (SQLException e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("根据查询结果集封装资产统计对象"
					+ e.getMessage());
			throw e;
		} finally {
			// Closes the result set passed in by calculateBySql, so the caller must not read it
			// afterwards.
			DbFun.closeResultSetFinal(rs);
		}
		return assetPojos;
	}

	/**
	 * 将指标值封装为资产统计对象
	 * 
	 * @param index
	 * @param indexValue
	 * @return
	 * @throws SQLException
	 */
	private AssetStatsPojo setTotalEntity(IndexPojo index, double indexValue)
			throws SQLException {
		// Builds the single value row for a scripted or fixed index, rounded by the configured
		// decimals and mode and labelled by class when the index has one.
		PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance()
				.getCache(CacheGroup.PORTCLS);
		if (portClsCache == null) {
			this.detailLog.setBusiItemName("净值统计表");
			this.detailLog.createErrorTableLog("缓存获取失败");
			try {
				throw new YssException("缓存获取失败");
			} catch (YssException e) {
				logger.log(e.getMessage(), e);
			}
		}
		PortCls clsPort = portClsCache.getCacheByPortAndPortCls(this.port,
				index.getC_PORT_CLS_CODE());
		if (this.statsParams == null) {
			this.detailLog.setBusiItemName("净值统计表");
			this.detailLog.createErrorTableLog("核算综合参数map为空");
			try {
				throw new YssException("核算综合参数map为空");
			} catch (YssException e) {
				logger.log(e.getMessage(), e);
			}
		}
		// Same key rule as calculateBySql: C_RET plus a tab and the class code for class-level
		// indices.
		String strWs = statsParams.get(index.getC_RET()
				+ (index.getC_PORT_CLS_CODE() != null
						&& index.getC_PORT_CLS_CODE().trim().length() != 0 ? "\t"
						+ index.getC_PORT_CLS_CODE()
						: ""));
		// 配置小数位数子级找不到即寻找父级
		if (StringUtil.IsNullOrEmptyT(strWs)
				&& !StringUtil.IsNullOrEmptyT(index.getC_PORT_CLS_CODE())) {
			strWs = statsParams.get(index.getC_RET());
		}
		String strjwfs = statsParams.get(index.getC_TRU());
		// Defaults to 2 decimals when no parameter value was found.
		int blws = YssFun.toInt(strWs != null && strWs.trim().length() > 0 ? strWs
				: "2");
		// 依据核算综合参数查询不到该指标配置的小数位数时取中间表的配置值
		if (StringUtil.IsNullOrEmptyT(strWs)
				&& !index.getC_RET().startsWith("SV")
				&& YssFun.isNumeric(index.getC_RET())) {
			blws = YssFun.toInt(index.getC_RET());
		}
		// 未配置舍入方式时按四舍五入处理
		String jwlx = StringUtil.IsNullOrEmptyT(strjwfs) ? VocabularyConsts.JW_ROUND
				: strjwfs;
		// JW_TRUNC passes true. JW_ZSFR passes true for non-negative values and false for negative
		// ones. Anything else, including the JW_ROUND default, passes false.
		if (jwlx.equalsIgnoreCase(VocabularyConsts.JW_TRUNC)) {
			indexValue = YssFun.roundIt(indexValue, blws, true);
		} else if (jwlx.equalsIgnoreCase(VocabularyConsts.JW_ZSFR)) {
			if (indexValue < 0) {
				indexValue = YssFun.roundIt(indexValue, blws, false);
			} else {
				indexValue = YssFun.roundIt(indexValue, blws, true);
			}
		} else {
			indexValue = YssFun.roundIt(indexValue, blws, false);
		}

		String type = index.getC_NAV_TYPE();
		AssetStatsPojo onePojo = new AssetStatsPojo();
		onePojo.setAssetStatsDate(this.assetStatsDate);
		onePojo.setPort(this.port);
		onePojo.setType(type);
		onePojo.setWay(0);
		onePojo.setValuePrice(0);
		// TOTAL_ALL rows carry the value as a rate and zero amounts; other rows carry it as market
		// value and cost.
		if (type.equals("TOTAL_ALL")) {
			onePojo.setValueRate(indexValue);
		} else {
			onePojo.setValueRate(0);
		}
		onePojo.setAmount(0);
		onePojo.setOrigCost(0);
		onePojo.setOrigMarketValue(0);
		onePojo.setOrigIncreaseValue(0);
		if (type.equals("TOTAL_ALL")) {
			onePojo.setPortMarketValue(0);
			onePojo.setPortCost(0);
		} else {
			onePojo.setPortMarketValue(indexValue);
			// SZF_ZCJZ 指标成本金额为零
			if("SZF_ZCJZ".equals(index.getC_INDEX_CODE())){
				onePojo.setPortCost(0);
			}else{
				onePojo.setPortCost(indexValue); 
			}
		}
		onePojo.setPortIncreaseValue(0.00);
		onePojo.setKeyCode(index.getC_KEY_CODE());
		// A class-level row is labelled with class code and name; the name is empty when the class
		// is not in the cache. Example: order 30 and class "A" give item code "30_A".
		if (!StringUtil.IsNullOrEmpty(index.getC_PORT_CLS_CODE())
				&& index.getC_PORT_CLS_CODE().trim().length() != 0) {
			onePojo.setKeyName("－－" + index.getC_KEY_NAME() + "其中["
					+ index.getC_PORT_CLS_CODE() + "]["
					+ (clsPort != null ? clsPort.getC_PORT_CLS_NAME() : "")
					+ "]");
			onePojo.setKmCode(index.getN_ORDER() + "_"
					+ index.getC_PORT_CLS_CODE());
			onePojo.setPortCls(index.getC_PORT_CLS_CODE());
		} else {
			onePojo.setKeyName(index.getC_KEY_NAME());
			onePojo.setKmCode(index.getN_ORDER() + "");
			onePojo.setPortCls(VocabularyConsts.Blank);
		}

		if (type.equals("TOTAL_ALL")) {
			// C_DATA_TYPE为ALGO_RATE或指标名称中含率字的算法指标，按百分比显示；XSBZHLCLS作例外处理，按#0.00格式显示
			if (index.getC_DATA_TYPE().equals("ALGO_RATE") || index.getC_INDEX_NAME().contains("率")) {
				if (index.getC_INDEX_CODE().equals("XSBZHLCLS")){
					String formartStr = "#0.00";
					// Pattern keeps at least two decimals. Example: blws 4 gives "#0.0000", while
					// blws 0 to 2 stays "#0.00".
					for (int i = 2; i < blws; i++) {
						formartStr += "0";
					}
					onePojo.setKmName(YssFun.formatNumber(indexValue, formartStr));
				} else {
					onePojo.setKmName(indexValue + "%");
				}
			} else {
				String formartStr = "#0.00";
				for (int i = 2; i < blws; i++) {
					formartStr += "0";
				}
				onePojo.setKmName(YssFun.formatNumber(indexValue, formartStr));
			}
		} else {
			onePojo.setKmName(VocabularyConsts.Blank);
		}

		onePojo.setKmClass(VocabularyConsts.Blank);
		onePojo.setCury(VocabularyConsts.Blank);
		return onePojo;
	}

	/**
	 * 根据单位成本返回对应的收益指标
	 * 
	 * @param conn
	 * @param isHBFJJJ
	 *            是否分级
	 * @return
	 * @throws Exception
	 */
	public List<IndexPojo> getHBJJIndex(Connection conn, boolean isHBFJJJ)
			throws Exception {
		List<IndexPojo> indexList = new ArrayList<IndexPojo>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = null;
		try {
			double dwcb = 0;
			buffer = new StringBuffer();
			buffer.append(" SELECT * FROM (SELECT N_UNIT_MONEY_AT FROM T_P_AB_ASS_EQU A ");
			buffer
					.append(" WHERE  A.C_DS_CODE='AE_CL'  AND A.N_CHECK_STATE=1 ");
			// Only the latest AE_CL record on or before the date is read (ordered descending, then
			// ROWNUM 1).
			buffer
					.append(" AND A.C_PORT_CODE = ? AND A.D_EXR <= ?  ORDER BY A.D_EXR DESC) WHERE ROWNUM=1 ");
			pst = conn.prepareStatement(buffer.toString());
			StringUtil.clearStringBuffer(buffer);
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(this.assetStatsDate));
			rs = pst.executeQuery();
			// With no record dwcb stays 0, which falls to the wfsy branch.
			while (rs.next()) {
				dwcb = rs.getDouble("N_UNIT_MONEY_AT");
			}

			if (isHBFJJJ) {
				// Exact double comparison: only the stored values 100 and 0.01 select the special
				// lists.
				if (dwcb == 100) {
					indexList = this.hbsylIndexMap.get("bfsy");
					indexList.addAll(this.hbsylIndexMap.get("fjbfsy"));
				} else if (dwcb == 0.01) {
					indexList = this.hbsylIndexMap.get("bwfsy");
					indexList.addAll(this.hbsylIndexMap.get("fjbwfsy"));
				} else {
					indexList = this.hbsylIndexMap.get("wfsy");
					indexList.addAll(this.hbsylIndexMap.get("fjwfsy"));
				}
			} else {
				if (dwcb == 100) {
					indexList = this.hbsylIndexMap.get("bfsy");
				} else if (dwcb == 0.01) {
					indexList = this.hbsylIndexMap.get("bwfsy");
				} else {
					indexList = this.hbsylIndexMap.get("wfsy");
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return indexList;
	}

	/**
	 * 将收益相关指标整合至Map集合中
	 * 
	 * @param conn
	 * @throws Exception
	 */
	public void setHbsylIndexMap(Connection conn) throws Exception {
		// Loads the eighteen yield indices in one query and sorts them into six lists by the CASE
		// label. All six keys are stored even when a list is empty. hbsylIndexMap must already be
		// allocated.
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = null;
		List<IndexPojo> bfsy = new ArrayList<IndexPojo>();
		List<IndexPojo> fjbfsy = new ArrayList<IndexPojo>();
		List<IndexPojo> bwfsy = new ArrayList<IndexPojo>();
		List<IndexPojo> fjbwfsy = new ArrayList<IndexPojo>();
		List<IndexPojo> wfsy = new ArrayList<IndexPojo>();
		List<IndexPojo> fjwfsy = new ArrayList<IndexPojo>();
		try {
			buffer = new StringBuffer();
			buffer
					.append(" SELECT A.C_INDEX_CODE ,A.C_INDEX_NAME,A.C_DATA_TYPE,A.C_DATA_SOURCE,A.C_IS_SYS,A.C_KEY_CODE, ");
			buffer
					.append(" A.C_KEY_NAME ,A.C_MODE,A.C_NAV_TYPE,A.C_RET,A.N_DETAIL,A.N_ORDER, ");
			// The CASE label names the list each index joins; the fj lists hold the class-level
			// (CLS) variants of the three base lists.
			buffer.append(" CASE WHEN A.C_INDEX_CODE IN ('MBFSY','MBFBNLJSY','QJLJBFSY')  THEN 'bfsy'  ");
			buffer.append(" WHEN A.C_INDEX_CODE IN ('MBFSYCLS'，'MBFBNLJSYCLS'，'QJLJBFSYCLS')  THEN 'fjbfsy'  ");
			buffer.append(" WHEN A.C_INDEX_CODE IN ('MBWFSY'，'MBWFJJBNLJSY'，'QJLJBWFSY') THEN 'bwfsy' ");
			buffer.append(" WHEN A.C_INDEX_CODE IN ( 'MBWFSYCLS'，'MBWFJJBNLJSYCLS'，'QJLJBWFSYCLS') THEN 'fjbwfsy' ");
			buffer.append(" WHEN A.C_INDEX_CODE IN ( 'MWFSY','QJLJWFSY','MWFBNLJSY') THEN 'wfsy'  ");
			buffer.append(" WHEN A.C_INDEX_CODE IN ( 'MWFSYCLS','QJLJWFSYCLS','MWFBNLJSYCLS') THEN 'fjwfsy'  ");
			buffer.append(" END  HBSYZBLX ");
			buffer.append(" FROM T_S_INDEX A WHERE  A.C_INDEX_CODE IN  ");
			buffer
					.append(" ('MWFSY','QJLJWFSY','MWFBNLJSY','MWFSYCLS','QJLJWFSYCLS','MWFBNLJSYCLS', ");
			buffer.append(" 'MBFSY','MBFBNLJSY','QJLJBFSY','MBFSYCLS'，'MBFBNLJSYCLS'，'QJLJBFSYCLS', ");
			buffer
					.append("  'MBWFSY'，'MBWFJJBNLJSY'，'QJLJBWFSY','MBWFSYCLS'，'MBWFJJBNLJSYCLS'，'QJLJBWFSYCLS')  ");
			pst = conn.prepareStatement(buffer.toString());
			StringUtil.clearStringBuffer(buffer);
			rs = pst.executeQuery();
			IndexPojo indexPojo = null;
			while (rs.next()) {
				indexPojo = new IndexPojo();
				indexPojo.setC_INDEX_CODE(rs.getString("C_INDEX_CODE"));
				indexPojo.setC_INDEX_NAME(rs.getString("C_INDEX_NAME"));
				indexPojo.setC_DATA_TYPE(rs.getString("C_DATA_TYPE"));
				indexPojo.setC_DATA_SOURCE(rs.getString("C_DATA_SOURCE"));
				indexPojo.setC_IS_SYS(rs.getString("C_IS_SYS"));
				indexPojo.setC_KEY_CODE(rs.getString("C_KEY_CODE"));
				indexPojo.setC_KEY_NAME(rs.getString("C_KEY_NAME"));
				indexPojo.setC_MODE(rs.getString("C_MODE"));
				indexPojo.setC_NAV_TYPE(rs.getString("C_NAV_TYPE"));
				indexPojo.setC_RET(rs.getString("C_RET"));
				indexPojo.setN_DETAIL(rs.getInt("N_DETAIL"));
				indexPojo.setN_ORDER(rs.getInt("N_ORDER"));
				String lx = rs.getString("HBSYZBLX");
				if ("bfsy".equals(lx)) {
					bfsy.add(indexPojo);
				} else if ("fjbfsy".equals(lx)) {
					fjbfsy.add(indexPojo);
				} else if ("bwfsy".equals(lx)) {
					bwfsy.add(indexPojo);
				} else if ("fjbwfsy".equals(lx)) {
					fjbwfsy.add(indexPojo);
				} else if ("wfsy".equals(lx)) {
					wfsy.add(indexPojo);
				} else if ("fjwfsy".equals(lx)) {
					fjwfsy.add(indexPojo);
				}
			}
			// Replaces any lists stored by an earlier call on the same map.
			this.hbsylIndexMap.put("bfsy", bfsy);
			this.hbsylIndexMap.put("fjbfsy", fjbfsy);
			this.hbsylIndexMap.put("bwfsy", bwfsy);
			this.hbsylIndexMap.put("fjbwfsy", fjbwfsy);
			this.hbsylIndexMap.put("wfsy", wfsy);
			this.hbsylIndexMap.put("fjwfsy", fjwfsy);
		} catch (Exception e) {
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
}
