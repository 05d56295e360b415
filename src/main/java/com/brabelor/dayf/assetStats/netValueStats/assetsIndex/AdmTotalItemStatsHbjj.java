/*
 * Computes the total-line indicators of money-type (货币类) funds for one portfolio and statistics
 * date, and passes each result to the inherited saveAssetStatsData. assetStats or assetStatsCls
 * must be called first: they set the port and assetStatsDate fields that every Oper method binds,
 * and they call the inherited parameter loader whose statsParams map supplies decimal counts,
 * rounding modes and formula switches. Most methods wrap an inner aggregate in the outer SELECT of
 * getTotalItemCommonSelectSql, or select Java-computed values FROM DUAL. They turn the rows into
 * AssetStatsPojo objects with setEntity or setTotalAllEntity, round them and save them. Many
 * indicators read earlier ones back from T_R_FR_ASTSTAT by key code (BRSY, LJBRSY, MWFSY, SSZB,
 * ZCJZ, QRNHSYL, QJLJWFSY), so the caller's order of calls decides whether those inputs exist.
 * Class-level rows differ from portfolio rows only by the '_' plus class code that setEntity
 * appends to C_KM_CODE.
 */
package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.assetStats.netValueStats.assetsIndex.hbjj.HbjjIndexBusinessOper;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.framework.util.DateUtil;
import dataservice.comm.pojo.PortCls;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import java.util.HashMap;
import com.brabelor.cache.PortClsCache;
import java.util.ArrayList;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.para.ao.indexmanage.pojo.IndexManage;
import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsReportDAO;

/**
 * 合计项指标计算(货币类)
 */
public class AdmTotalItemStatsHbjj extends AbAssetStats {

	/**
	 * Portfolio code shared by every method; it is only assigned in assetStats and assetStatsCls,
	 * so any Oper method called before them binds null into its queries.
	 */
	private String port = null;
	/**
	 * Statistics date shared by every method; each query converts it with YssFun.toSqlDate and
	 * uses it as the end of its date range or as the single day it reads.
	 */
	private Date assetStatsDate = null;
	
	/**
	 * 构造函数
	 * @param conn
	 */
	public AdmTotalItemStatsHbjj(Connection conn) {
		// The connection becomes the inherited conn field; the methods below close only the
		// statements and result sets they open, never the connection itself.
		super(conn);
	}

	/**
	 * Entry point for plain portfolios: records the portfolio and date that all later Oper calls
	 * read, then calls the inherited getActSummaryParams for that portfolio and date.
	 */
	@Override
	public void assetStats(String port, Date assetStatsDate) throws SQLException, YssException {
		this.port = port;
		this.assetStatsDate = assetStatsDate;
		// 获取业务参数
		this.getActSummaryParams(port, this.assetStatsDate);
	}
	
	/**
	 * 分级组合指标计算
	 * @param port
	 * @param assetStatsDate
	 * @throws SQLException
	 * @throws YssException
	 */
	public void assetStatsCls(String port, Date assetStatsDate) throws SQLException, YssException {
		this.port = port;
		this.assetStatsDate = assetStatsDate;
		
		// isGroupPort chooses the parameter loader: group portfolios use
		// getActSummaryParams_Group, all others the same loader as assetStats.
		if (this.isGroupPort(port)) {
			this.getActSummaryParams_Group(port, this.assetStatsDate);
		} else {
			// 获取业务参数
			this.getActSummaryParams(port, this.assetStatsDate);
		}
	}
	
	/**
	 * 本日收益
	 * @throws SQLException 
	 */
	public void brsyOper() throws SQLException {
		// 结果集
		ResultSet rs = null;
		// 查询数据
		List<AssetStatsPojo> pojoList = null;
		// 基础查询语句
		String brsySql = 
				" SELECT A.C_PORT_CODE," +
				" ' ' C_PORT_CLS_CODE," +
				"A.C_DAI_CODE," +
				"NVL(SUM(A.N_PORT_MONEY*A.N_WAY*B.N_FUND_WAY), 0) N_PORT_COST " +
				" FROM T_D_AI_ACT_VAL A " +
				" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE " +
				"  WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? AND A.C_DAI_CODE = ? AND A.N_WAY = ? AND A.N_CHECK_STATE = 1 " +
				"  GROUP BY A.C_PORT_CODE,A.D_CHK_ACC,A.C_DAI_CODE ";
		// The aggregate becomes a subquery of the shared outer SELECT, whose four placeholders
		// (nav type, key code, key name, km code) come before the four inner ones; the inner
		// N_PORT_COST is then stored as both N_VA_RATE and C_KM_NAME.
		brsySql = this.getTotalItemCommonSelectSql() + "(" + brsySql + ")";
		PreparedStatement pst = null;
		// The shared statistics date as a java.sql.Date, bound as the checked-account date
		// D_CHK_ACC of the vouchers.
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
		try {
			pst = conn.prepareStatement(brsySql);
			// Parameters 1–4 fill the outer SELECT: nav type TOTAL_ALL, key code BRSY, the display
			// name 本日收益 and km code 950.
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.BRSY);
			pst.setString(3, "本日收益");
			pst.setString(4, "950");
			// Parameters 5–8 fill the inner WHERE: portfolio, date, account item LRFP_YFLR and
			// direction N_WAY_D; because only rows of that direction are kept, the N_WAY factor in
			// the SUM is the same for every row and only N_FUND_WAY can flip a sign.
			pst.setString(5, this.port);
			pst.setDate(6, sqlAssetStatsDate);
			pst.setString(7, AccountItems.LRFP_YFLR.name());
			pst.setInt(8, VocabularyConsts.N_WAY_D);
			
			// Grouping by portfolio, date and item gives at most one row: vouchers of 100 and 20
			// with N_FUND_WAY 1 yield N_PORT_COST = 120 × N_WAY_D; with no matching vouchers
			// setEntity returns null.
			rs = pst.executeQuery();
			// false keeps the key name and km code unchanged, marking the row as the
			// portfolio-level total.
			pojoList = this.setEntity(rs, false);
			// 数据入库
			this.saveAssetStatsData(pojoList);
			logger.debug("插入合计项-本日收益" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			// The error is logged with context and rethrown so the caller stops; the finally block
			// still releases the statement.
			logger.log("统计分析_指标计算(货币类)：本日收益计算出错", e);
			throw e;
		} finally {
			// Releases the result set and statement whether the query succeeded or threw.
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 本日收益-分级组合
	 * @throws SQLException 
	 */
	public void brsyClsOper() throws SQLException {
		// Only portfolios with classes have class-level vouchers, so other portfolios return
		// before any SQL is built.
		if (ActUtil.isClssPort(this.port) == false) {
			return;
		}
		
		// 结果集
		ResultSet rs = null;
		// 查询数据
		List<AssetStatsPojo> pojoList = null;
		// 基础查询语句
		String brsySql = 
				" SELECT A.C_PORT_CODE, A.C_PORT_CLS_CODE," +
				"A.C_DAI_CODE," +
				"NVL(SUM(A.N_PORT_MONEY*A.N_WAY*B.N_FUND_WAY), 0) N_PORT_COST " +
				" FROM T_D_AI_ACT_VAL A " +
				" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE " +
				"  WHERE A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE != ' ' AND A.D_CHK_ACC = ? AND A.C_DAI_CODE = ? AND A.N_WAY = ? AND A.N_CHECK_STATE = 1 " +
				"  GROUP BY A.C_PORT_CODE,A.D_CHK_ACC,A.C_DAI_CODE,A.C_PORT_CLS_CODE ";
		// Same wrapping as brsyOper, but the inner query also groups by C_PORT_CLS_CODE and drops
		// blank class codes, so one row comes back per class that has vouchers and the
		// portfolio-level vouchers are left out.
		brsySql = this.getTotalItemCommonSelectSql() + "(" + brsySql + ")";
		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
		try {
			// Binds the same eight values as brsyOper; only the SQL text differs.
			pst = conn.prepareStatement(brsySql);
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.BRSY);
			pst.setString(3, "本日收益");
			pst.setString(4, "950");
			pst.setString(5, this.port);
			pst.setDate(6, sqlAssetStatsDate);
			pst.setString(7, AccountItems.LRFP_YFLR.name());
			pst.setInt(8, VocabularyConsts.N_WAY_D);
			
			rs = pst.executeQuery();
			// true makes setEntity prefix the key name with the class label and append '_' plus
			// the class code to km code 950, which is how later queries tell these rows from the
			// portfolio total.
			pojoList = this.setEntity(rs, true);
			// 数据入库
			this.saveAssetStatsData(pojoList);
			logger.debug("插入合计项-本日收益-分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：本日收益-分级组合计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	
	/**
	 * 每万份收益
	 * @throws Exception 
	 */
	public void mwfsyOper() throws Exception {
		// A missing parameter map is written to the detail error log and the logger; the exception
		// is caught here, so execution goes on to the lines that read statsParams.
		if (this.statsParams == null) {
			this.detailLog.setBusiItemName("净值统计表");
			this.detailLog.createErrorTableLog("核算综合参数map为空");
			try {
				throw new YssException("核算综合参数map为空");
			} catch (YssException e) {
				logger.log(e.getMessage(), e);
			}
		}
		// syzfe falls back to HB_MONTH when HB_JZ_FEJZ_001 is missing or blank; only the value
		// HB_DAYT0, together with sfjzfe "1", switches to the alternative denominator below.
		String syzfe = this.statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) != null && this.statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim().length() != 0 ? this.statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) : ParamsConsts.HB_MONTH;
		// 参数未设置时默认取"1"
		String sfjzfe = StringUtil.IsNullOrEmptyT(this.statsParams.get("SV_ZB_WFSYSFJJZFE")) ?"1":this.statsParams.get("SV_ZB_WFSYSFJJZFE");
		
		// 结果集
		ResultSet rs = null;
		// Placeholder counter; the parameters are bound in the order their markers appear in the
		// final SQL text.
		int index = 1;
		// 查询数据
		List<AssetStatsPojo> pojoList = null;
		// 计算公式
		String mwfsySql = "";
		// With syzfe HB_DAYT0 and sfjzfe "1" the day's income is taken out of share capital before
		// dividing: BRSY 50,000 and SSZB 100,000,000 give 50,000 × 10000 / 99,950,000 ≈ 5.0025
		// instead of 5. A zero capital sum yields 0 through the CASE.
		if(syzfe.equals(ParamsConsts.HB_DAYT0)&&"1".equals(sfjzfe)){
			mwfsySql = 
					" SELECT ' ' AS C_PORT_CLS_CODE , CASE WHEN SUM(SSZB) != 0  THEN SUM(BRSY) * 10000/(SUM(SSZB) - SUM(BRSY)) ELSE 0 END AS N_PORT_COST FROM (  ";
		}else{
			// Default formula, income per ten thousand units of share capital: 50,000 × 10000 /
			// 100,000,000 = 5; a zero capital sum yields 0.
			mwfsySql = 
					" SELECT ' ' AS C_PORT_CLS_CODE , CASE WHEN SUM(SSZB) != 0  THEN SUM(BRSY) * 10000/SUM(SSZB) ELSE 0 END AS N_PORT_COST FROM (  ";
		}
		// The UNION ALL puts income and capital in separate columns so one SUM over both yields
		// both totals; INSTR(C_KM_CODE,'_') = 0 keeps only portfolio-level rows, because class
		// rows carry '_' and a class code in their km code.
		mwfsySql += 
				"  SELECT N_VA_RATE AS BRSY,0 AS SSZB,0 AS FETZ FROM T_R_FR_ASTSTAT A " + 
				"  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') = 0 " + 
				"  UNION ALL " + 
				"  SELECT 0 AS BRSY, N_AMOUNT AS SSZB,0 AS FETZ FROM T_R_FR_ASTSTAT A" + 
				"  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') = 0)";
		
		// 插入语句
		String insertSql = this.getTotalItemCommonSelectSql() + "(" + mwfsySql + ")";
		
		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
		
		// blws is the number of decimals kept (default "4") and jwfs the rounding mode (default
		// JW_ROUND); both go to StatsUtil.convertTotalAllAssetPojos after the query.
		String blws = this.statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null && this.statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() != 0 ? this.statsParams.get(ParamsConsts.SV_JD_WFSY_001) : "4";		
		String jwfs = this.statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && this.statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() != 0 ? this.statsParams.get(ParamsConsts.SV_JD_WFSY_002) : VocabularyConsts.JW_ROUND;
		try {
			pst = conn.prepareStatement(insertSql);
			// Outer parameters: nav type TOTAL_ALL, key MWFSY, display name 每万份收益 and km code 951.
			pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
			pst.setString(index++, AssetItemsConsts.MWFSY);
			pst.setString(index++, "每万份收益");
			pst.setString(index++, "951");
			// The income branch reads the BRSY item under nav type TOTAL_ALL of the same date, the
			// key and nav type brsyOper uses for its result.
			pst.setString(index++, this.port);
			pst.setDate(index++, sqlAssetStatsDate);
			pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
			pst.setString(index++, AssetItemsConsts.BRSY);
			// The capital branch reads the SSZB item under nav type TOTAL; its N_AMOUNT is the
			// capital figure in the formula.
			pst.setString(index++, this.port);
			pst.setDate(index++, sqlAssetStatsDate);
			pst.setString(index++, AssetItemsConsts.TOTAL);
			pst.setString(index++, AccountItems.SSZB.name());

			// The outer aggregate has no GROUP BY, so exactly one row comes back, even when
			// neither item exists.
			rs = pst.executeQuery();
			pojoList = this.setEntity(rs, false);
			// Rounds N_VA_RATE to blws decimals in mode jwfs and rewrites the display value with
			// no suffix.
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");
			// 数据入库
			this.saveAssetStatsData(pojoList);
			logger.debug("插入合计项-每万份收益" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			logger.log("统计分析_指标计算(货币类)：每万份收益计算出错", e);
			// Any exception, including one raised while rounding, is logged and rethrown.
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 每万份收益-分级组合
	 * @throws Exception 
	 */
	public void mwfsyClsOper() throws Exception {
		// Same handling of a missing parameter map as mwfsyOper: logged, caught, and execution
		// continues.
		if (this.statsParams == null) {
			this.detailLog.setBusiItemName("净值统计表");
			this.detailLog.createErrorTableLog("核算综合参数map为空");
			try {
				throw new YssException("核算综合参数map为空");
			} catch (YssException e) {
				logger.log(e.getMessage(), e);
			}
		}
		// Same switches as mwfsyOper: syzfe defaults to HB_MONTH and sfjzfe to "1".
		String syzfe = this.statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) != null && this.statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim().length() != 0 ? this.statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) : ParamsConsts.HB_MONTH;
		// 参数未设置时默认取"1"
		String sfjzfe = StringUtil.IsNullOrEmptyT(this.statsParams.get("SV_ZB_WFSYSFJJZFE")) ?"1":this.statsParams.get("SV_ZB_WFSYSFJJZFE");
		// Portfolios without classes return here, after the switches have been read.
		if (ActUtil.isClssPort(this.port) == false) {
			return;
		}
		
		// 结果集
		ResultSet rs = null;
		int index = 1;
		// 查询数据
		List<AssetStatsPojo> pojoList = null;
		// 计算公式
		String mwfsySql = "";
		// Class form of the alternative denominator, SUM(SSZB) − SUM(BRSY)/?, where ? is the face
		// value from getFaceValue. BRSY 500 and SSZB 1,000,000 with face value 1 give 500 × 10000
		// / 999,500 ≈ 5.0025; with face value 100 the subtraction is 5 and the result ≈ 5.000025.
		if(syzfe.equals(ParamsConsts.HB_DAYT0)&&"1".equals(sfjzfe)){
			mwfsySql = 
					" SELECT C_PORT_CLS_CODE , NVL(SUM(BRSY)*10000/(DECODE(SUM(SSZB),0,1,SUM(SSZB)) - SUM(BRSY)/?),0) AS N_PORT_COST FROM ( ";
		}else{
			// Default class formula; DECODE turns a zero capital sum into 1, so a class with
			// income 3 and no capital yields 30,000 rather than a division error.
			mwfsySql = 
					" SELECT C_PORT_CLS_CODE , NVL(SUM(BRSY)*10000/DECODE(SUM(SSZB),0,1,SUM(SSZB)),0) AS N_PORT_COST FROM ( ";
		}
		// Both branches take the class code from the text after the first '_' in C_KM_CODE
		// ('950_A' gives 'A'), keep only rows that have an underscore, and replace a zero N_AMOUNT
		// by 1; GROUP BY then gives one row per class.
		mwfsySql += 
				"  SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE,N_VA_RATE AS BRSY,0 AS SSZB,0 AS FETZ FROM T_R_FR_ASTSTAT A " + 
				"  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') > 0" + 
				"  UNION ALL " + 
				"  SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE,0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB,0 AS FETZ FROM T_R_FR_ASTSTAT A" + 
				"  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE,'_') > 0) "
				+ "  GROUP BY C_PORT_CLS_CODE ";
		
		// 插入语句
		String insertSql = this.getTotalItemCommonSelectSql() + "(" + mwfsySql + ")";
		
		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
		
		String blws = this.statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null && this.statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() != 0 ? this.statsParams.get(ParamsConsts.SV_JD_WFSY_001) : "4";
		String jwfs = this.statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && this.statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() != 0 ? this.statsParams.get(ParamsConsts.SV_JD_WFSY_002) : VocabularyConsts.JW_ROUND;
		try {
			pst = conn.prepareStatement(insertSql);
			pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
			// 每万份收益
			pst.setString(index++, AssetItemsConsts.MWFSY);
			// 每万份收益
			pst.setString(index++, "每万份收益");
			// Parameter 5 exists only in the alternative formula, so the face value is bound only
			// in that case and every later index moves up by one.
			pst.setString(index++, "951");
			if(syzfe.equals(ParamsConsts.HB_DAYT0)&&"1".equals(sfjzfe)){
				// Face value of the whole portfolio, used for every class; getFaceValue returns 1
				// when none can be found.
				double unitMoney=getFaceValue(port,this.assetStatsDate);
				pst.setDouble(index++, unitMoney);
			}
			pst.setString(index++, this.port);
			pst.setDate(index++, sqlAssetStatsDate);
			pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
			// 本日收益
			pst.setString(index++, AssetItemsConsts.BRSY);
			pst.setString(index++, this.port);
			pst.setDate(index++, sqlAssetStatsDate);
			pst.setString(index++, AssetItemsConsts.TOTAL);
			pst.setString(index++, AccountItems.SSZB.name());

			rs = pst.executeQuery();
			// true gives each row the class suffix, so the results are stored under km
			// 951_<class>.
			pojoList = this.setEntity(rs, true);
			// Rounded like the portfolio figure, with the SV_JD_WFSY_001 decimals and
			// SV_JD_WFSY_002 mode.
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");
			// 数据入库
			this.saveAssetStatsData(pojoList);
			logger.debug("插入合计项-每万份收益-分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			logger.log("统计分析_指标计算(货币类)：每万份收益-分级组合计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 统计分析_指标计算(货币类)：合计项
	 */
	/**
	 * 当日实际万份收益
	 * 直接读取指标计算到T_R_FR_ASTSTAT中的数据算出
	 * 货币类
	 * @throws SQLException
	 */
	public void drsjwfsyOper() throws SQLException {
		// Same handling of a missing parameter map as mwfsyOper: logged, caught, and execution
		// continues.
		if (statsParams == null) {
			detailLog
					.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			try {
				throw new YssException("核算综合参数map为空");
			} catch (YssException e) {
				logger.log(e.getMessage(),e);
			}
		}
		// Same switches as the other per-ten-thousand methods: HB_MONTH and "1" are the defaults.
		String syzfe = statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) != null
				&& statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim().length() != 0 ? statsParams
				.get(ParamsConsts.HB_JZ_FEJZ_001) : ParamsConsts.HB_MONTH;
		String sfjzfe = StringUtil.IsNullOrEmptyT(statsParams
				.get("SV_ZB_WFSYSFJJZFE")) ? "1" : statsParams
				.get("SV_ZB_WFSYSFJJZFE");
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		String mwfsySql = "";
		// Alternative divisor: capital less the day's actual income, where only a zero capital sum
		// is replaced by 1.
		if (syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)) {
			mwfsySql = " SELECT ' ' AS C_PORT_CLS_CODE , NVL(SUM(BRSY)*10000/(DECODE(SUM(SSZB),0,1,SUM(SSZB)) - SUM(BRSY)),0) AS N_PORT_COST FROM (  ";
		} else {
			// Default divisor: capital alone, a zero sum replaced by 1 so the result is SUM(BRSY)
			// × 10000.
			mwfsySql = " SELECT ' ' AS C_PORT_CLS_CODE , NVL(SUM(BRSY)*10000/DECODE(SUM(SSZB),0,1,SUM(SSZB)),0) AS N_PORT_COST FROM (  ";
		}
		// Same two-branch inner query as mwfsyOper, except that each zero N_AMOUNT row becomes 1
		// and no FETZ column is produced.
		mwfsySql += new StringBuilder()
				.append("  SELECT N_VA_RATE AS BRSY,0 AS SSZB FROM T_R_FR_ASTSTAT A   WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') = 0 ")
				.append("  UNION ALL ")
				.append("  SELECT 0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') = 0)")
				.toString();

		// Wrapped by the shared outer SELECT, whose four placeholders precede the eight inner
		// ones.
		String sql = getTotalItemCommonSelectSql() + "(" + mwfsySql + ")";
		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		// 获取自定义保留位数
		String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null
				&& statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim()
						.length() != 0 ? statsParams
				.get(ParamsConsts.SV_JD_WFSY_001) : "4";
		// 获取自定义保留位数[进位方式]
		String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null
				&& statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() != 0 ? statsParams
				.get(ParamsConsts.SV_JD_WFSY_002) : VocabularyConsts.JW_ROUND;

		try {
			pst = conn.prepareStatement(sql);
			// Outer parameters: TOTAL_ALL, key MWFSJSY, name 当日实际万份收益 and km code 944.
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.MWFSJSY);
			pst.setString(3, "当日实际万份收益");
			pst.setString(4, "944");
			pst.setString(5, port);
			pst.setDate(6, sqlAssetStatsDate);
			// The income branch reads the BRSJSY item instead of BRSY; the capital branch is the
			// same SSZB item the other per-unit indicators read.
			pst.setString(7, AssetItemsConsts.TOTAL_ALL);
			pst.setString(8, AssetItemsConsts.BRSJSY);
			pst.setString(9, port);
			pst.setDate(10, sqlAssetStatsDate);
			pst.setString(11, AssetItemsConsts.TOTAL);
			pst.setString(12, AccountItems.SSZB.name());

			// One row from the ungrouped aggregate, rounded below with the per-ten-thousand digit
			// settings.
			rs = pst.executeQuery();
			pojoList = setEntity(rs,false);
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
					YssFun.toInt(blws), jwfs, "");
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder("插入合计项-").append("当日实际万份收益")
					.append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：当日实际万份收益计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 期间累计本日收益
	 * 货币类
	 * @throws SQLException
	 * @throws YssException
	 */
	public void qjljbrsyOper() throws SQLException, YssException {
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		// Sums LRFP_YFLR vouchers in direction N_WAY_D over the calcDate range; there is no
		// N_CHECK_STATE filter here, and grouping by portfolio alone merges all days of the range
		// into one total.
		String sql = " SELECT A.C_PORT_CODE, ' ' C_PORT_CLS_CODE,NVL(SUM(A.N_PORT_MONEY*A.N_WAY*B.N_FUND_WAY), 0) N_PORT_COST "
				+ " FROM T_D_AI_ACT_VAL A "
				+ " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE "
				+ "  WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC >= ? AND A.D_CHK_ACC <= ? AND A.C_DAI_CODE = ? AND A.N_WAY = ? "
				+ "  GROUP BY A.C_PORT_CODE";
		// Wrapped by the shared outer SELECT: four outer placeholders, then five inner ones.
		sql = getTotalItemCommonSelectSql() + "(" + sql + ")";
		PreparedStatement pst = null;
		// calcDate gives {start, end}: on ordinary days both are the statistics date; after a run
		// of non-workdays the start moves back so those days' vouchers are included.
		Date[] dateAry = calcDate();
		try {
			pst = conn.prepareStatement(sql);
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.LJBRSY);
			pst.setString(3, "期间累计本日收益");
			pst.setString(4, "952");
			pst.setString(5, port);
			// Both bounds are inclusive (>= and <=), so a one-day range reads exactly the
			// statistics date.
			pst.setDate(6, YssFun.toSqlDate(dateAry[0]));
			pst.setDate(7, YssFun.toSqlDate(dateAry[1]));
			pst.setString(8, AccountItems.LRFP_YFLR.name());
			pst.setInt(9, VocabularyConsts.N_WAY_D);
			rs = pst.executeQuery();
			// Stored under key LJBRSY with km 952, the item the period per-unit methods read back.
			pojoList = setEntity(rs,false);
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder("插入合计项-期间累计本日收益").append(
					pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：期间累计本日收益计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 期间累计本日收益-分级组合
	 * 货币类
	 * @throws SQLException
	 * @throws YssException
	 */
	public void qjljbrsyClsOper() throws SQLException, YssException {
		// The whole body runs only for portfolios with classes.
		if (ActUtil.isClssPort(port)) {
			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = null;
			// Class version grouped by portfolio, class and item; blank class codes
			// (portfolio-level vouchers) are excluded, giving one row per class.
			String sql = " SELECT A.C_PORT_CODE, A.C_PORT_CLS_CODE ,A.C_DAI_CODE,NVL(SUM(A.N_PORT_MONEY*A.N_WAY*B.N_FUND_WAY), 0) N_PORT_COST "
					+ " FROM T_D_AI_ACT_VAL A "
					+ " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE "
					+ "  WHERE A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE != ' ' AND A.D_CHK_ACC >= ? AND A.D_CHK_ACC <= ? AND A.C_DAI_CODE = ? AND A.N_WAY = ? "
					+ "  GROUP BY A.C_PORT_CODE,A.C_PORT_CLS_CODE,A.C_DAI_CODE";

			// Same outer wrapping as the portfolio variant.
			sql = getTotalItemCommonSelectSql() + "(" + sql + ")";

			PreparedStatement pst = null;
			// Uses the same calcDate range as qjljbrsyOper.
			Date[] dateAry = calcDate();
			try {
				pst = conn.prepareStatement(sql);
				pst.setString(1, AssetItemsConsts.TOTAL_ALL);
				pst.setString(2, AssetItemsConsts.LJBRSY);
				pst.setString(3, "期间累计本日收益");
				pst.setString(4, "952");
				pst.setString(5, port);
				pst.setDate(6, YssFun.toSqlDate(dateAry[0]));
				pst.setDate(7, YssFun.toSqlDate(dateAry[1]));
				// AO_QT_JZSY_003、AO_QT_JZSY_004 均为真时取 YFK_LR，否则取 LRFP_YFLR
				if (VocabularyConsts.ZHEN.equals(statsParams
						.get("AO_QT_JZSY_003"))
						&& VocabularyConsts.ZHEN.equals(statsParams
								.get("AO_QT_JZSY_004"))) {
					// Both flags equal to ZHEN switch the summed item to YFK_LR; any other
					// combination keeps LRFP_YFLR.
					pst.setString(8, AccountItems.YFK_LR.name());
				} else {
					pst.setString(8, AccountItems.LRFP_YFLR.name());
				}
				pst.setInt(9, VocabularyConsts.N_WAY_D);
				rs = pst.executeQuery();
				// Class rows get the '_<class>' suffix, stored as km 952_<class>.
				pojoList = setEntity(rs, true);
				saveAssetStatsData(pojoList);
				logger.debug(new StringBuilder(
						"插入合计项-期间累计本日收益-分级组合").append(
						pojoList == null ? 0 : pojoList.size()).append("条记录")
						.toString());
			} catch (SQLException e) {
				logger.log("统计分析_指标计算(货币类)：期间累计本日收益-分级组合计算出错", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
	}

	/**
	 * 期间累计万份收益
	 * @throws SQLException
	 * @throws YssException 
	 */
	public void qjljmwfsyOper() throws SQLException, YssException {
		// Plain Date of the statistics day, reused for the holiday check, the holiday calculation
		// and the binds.
		Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		// The portfolio cache supplies the holiday calendar code; a missing cache is written to
		// the detail log and thrown.
		PortCache portCache = (PortCache) CacheManager.getInstance()
				.getCache(CacheGroup.PORT);
		if (portCache == null) {
			detailLog
					.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("缓存获取失败");
			throw new YssException("缓存获取失败");
		}
		// Portfolio record whose holiday code decides which of the two SQL forms below is built.
		Port portPojo = portCache.getCacheByKey(port);
		// Unlike mwfsyOper, a missing parameter map stops this method with a YssException.
		if (statsParams == null) {
			detailLog
					.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		// syzfe and sfjzfe choose the formula exactly as in mwfsyOper.
		String syzfe = statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) != null
				&& statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim()
						.length() != 0 ? statsParams
				.get(ParamsConsts.HB_JZ_FEJZ_001) : ParamsConsts.HB_MONTH;
		String sfjzfe = StringUtil.IsNullOrEmptyT(statsParams
				.get("SV_ZB_WFSYSFJJZFE")) ? "1" : statsParams
				.get("SV_ZB_WFSYSFJJZFE");
		double qjljwfsy = 0d;
		boolean isEndDayOfHoliday = false;
		// Decimal settings handed to the holiday calculation; they are parsed with YssFun.toInt
		// and get no defaults here.
		int qjlewfsy = YssFun.toInt(statsParams
				.get(ParamsConsts.SV_JD_QJLEWFSY_001));
		int wfsyblws = YssFun.toInt(statsParams
				.get(ParamsConsts.SV_JD_WFSY_001));
		// 节假日时期间累计万份收益单独计算
		if (HolidaysAide.isHoliday(sqlAssetStatsDate,
				portPojo.getC_HDAY_CODE())) {
			// On a holiday the cumulative value comes from
			// HbjjIndexBusinessOper.calcHbjjLjwfsyWhenIsHoliday for the portfolio (false marks
			// portfolio level) and is used as a constant instead of the SQL ratio.
			HbjjIndexBusinessOper hbjjIndexBusinessOper = new HbjjIndexBusinessOper();
			qjljwfsy = hbjjIndexBusinessOper.calcHbjjLjwfsyWhenIsHoliday(
					portPojo.getC_PORT_CODE(), portPojo.getC_HDAY_CODE(),
					sqlAssetStatsDate, syzfe, sfjzfe, conn, false, qjlewfsy,
					wfsyblws);
			// Marks the holiday path, which changes both the SQL shape and how many parameters are
			// bound.
			isEndDayOfHoliday = true;
		}
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		StringBuffer ljwfsySql = new StringBuffer();
		ljwfsySql.append("SELECT ' ' AS C_PORT_CLS_CODE ,");
		// The holiday value is concatenated into the SQL text as Java's string form of the double,
		// for example 12.3456.
		if (isEndDayOfHoliday) {
			ljwfsySql.append(qjljwfsy);
		} else {
			// Alternative formula: cumulative income over capital less that income, each zero case
			// replaced by 1. LJBRSY 120 and SSZB 1,000,000 give 120 × 10000 / 999,880 ≈ 1.2001.
			if (syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)) {
				ljwfsySql.append(" NVL(SUM(LJBRSY)*10000/(DECODE(SUM(SSZB),0,1,DECODE(SUM(SSZB)-SUM(LJBRSY),0,1,SUM(SSZB)-SUM(LJBRSY)) ) ),0) ");
			} else {
				// Default formula: cumulative income per ten thousand units of capital, 120 ×
				// 10000 / 1,000,000 = 1.2.
				ljwfsySql.append(" NVL(SUM(LJBRSY)*10000/DECODE(SUM(SSZB),0,1,SUM(SSZB)),0) ");
			}
		}
		ljwfsySql.append(" AS N_PORT_COST FROM (");
		// Reads the LJBRSY item under TOTAL_ALL, the key and nav type qjljbrsyOper uses for its
		// result.
		ljwfsySql
				.append(
				" SELECT N_VA_RATE AS LJBRSY,0 AS SSZB FROM T_R_FR_ASTSTAT A   WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') = 0");
		// On a holiday only the LJBRSY branch is kept and closed here; the constant is selected
		// once per matching LJBRSY row, so without that row nothing is saved.
		if (isEndDayOfHoliday) {
			ljwfsySql.append(")");
		} else {
			// Other days add the capital branch, each zero N_AMOUNT replaced by 1.
			ljwfsySql.append(" UNION ALL");
			ljwfsySql
					.append(
					" SELECT 0 AS LJBRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') = 0)");
		}
		// The shared outer SELECT adds four placeholders ahead of the inner ones.
		String sql = getTotalItemCommonSelectSql() + "(" + ljwfsySql + ")";
		PreparedStatement pst = null;
		// 获取自定义保留位数
		String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null
				&& statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim()
						.length() != 0 ? statsParams
				.get(ParamsConsts.SV_JD_WFSY_001) : "4";
		// 获取自定义保留位数[进位方式]
		String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null
				&& statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim()
						.length() != 0 ? statsParams
				.get(ParamsConsts.SV_JD_WFSY_002) : VocabularyConsts.JW_ROUND;
		try {
			pst = conn.prepareStatement(sql);
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.QJLJWFSY);
			pst.setString(3, "期间累计万份收益");
			pst.setString(4, "953");
			pst.setString(5, port);
			pst.setDate(6, DbFun.sqlDate(sqlAssetStatsDate));
			pst.setString(7, AssetItemsConsts.TOTAL_ALL);
			pst.setString(8, AssetItemsConsts.LJBRSY);
			// Parameters 9–12 exist only when the capital branch is part of the SQL, so they are
			// bound only off holidays.
			if (!isEndDayOfHoliday) {
				pst.setString(9, port);
				pst.setDate(10, DbFun.sqlDate(sqlAssetStatsDate));
				pst.setString(11, AssetItemsConsts.TOTAL);
				pst.setString(12, AccountItems.SSZB.name());
			}

			rs = pst.executeQuery();
			pojoList = setEntity(rs,false);
			// Rounded with the per-ten-thousand decimals (default 4) and rounding mode (default
			// JW_ROUND).
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
					YssFun.toInt(blws), jwfs, "");
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder("插入合计项-").append("期间累计万份收益")
					.append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：期间累计万份收益计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 每百万份基金本年累计收益-分级
	 * @throws Exception
	 * @throws YssException
	 */
	public void mbfsyClsOper() throws Exception, YssException {
		boolean isClsPort = true;	// 设置指标明细时的标识：将插入的指标明细记录是否是对应的分级相，为true标识是分级相，false标识非分级相
		
		if (!ActUtil.isClssPort(port)) {	// 组合不是分级型组合
			return;
		}
		
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		
		// Two-level aggregate: the inner query sums income (BRSY) and capital (SSZB) per day and
		// class, the outer sums the daily ratios × 100. The CASE compares the first two
		// placeholders inside SQL: only jzlx HB_DAYT0 with sfjzfe '1' divides by capital less
		// income. SUBSTR(C_KM_CODE,5) = ? selects one class, since a three-character code plus '_'
		// leaves the class code from position 5.
		String mwfbnljsySql = new StringBuilder()
		.append(" SELECT  C_PORT_CLS_CODE ")
		.append(" , CASE WHEN ? = '")
		.append(ParamsConsts.HB_DAYT0).append("'  AND ? = '1'  THEN  NVL(SUM(BRSY /DECODE(SSZB - BRSY, 0, 1, SSZB - BRSY))*100,0) ")
		.append(" ELSE NVL(SUM(BRSY / DECODE(SSZB, 0, 1, SSZB))*100,0) END AS N_PORT_COST, C_PORT_CODE FROM (  ")
		.append(" SELECT SUM(BRSY) AS BRSY, SUM(SSZB) AS SSZB, D_ASTSTAT,C_PORT_CODE,C_PORT_CLS_CODE  FROM ( ")
		.append("  SELECT N_VA_RATE AS BRSY,0 AS SSZB ")
		.append(" , A.D_ASTSTAT,C_PORT_CODE ").append(" ,SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE  ")
		.append(" FROM T_R_FR_ASTSTAT A WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? ")
		.append("AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') > 0 AND SUBSTR(A.C_KM_CODE,5) = ? ")
		.append("  UNION ALL ")
		.append("   SELECT 0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB ")
		.append(" ,A.D_ASTSTAT,C_PORT_CODE ").append(" ,SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE  ")
		.append(" FROM T_R_FR_ASTSTAT A ")
		.append(" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ? ")
		.append(" AND A.D_ASTSTAT <= ? ")
		.append(" AND A.C_NAV_TYPE = ? ")
		.append(" AND A.C_KEY_CODE = ? ")
		.append(" AND INSTR(A.C_KM_CODE, '_') > 0")
		.append(" AND SUBSTR(A.C_KM_CODE,5) = ? ")
		.append(") A GROUP BY A.D_ASTSTAT,A.C_PORT_CODE,A.C_PORT_CLS_CODE ")		
		.append("  ) GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ")
		.toString();
		String insertSql = getTotalItemCommonSelectSql() + "(" + mwfbnljsySql + ")";	// 公共的SQL前置部分拼接
		PreparedStatement pst = null;
		
		// The parameter map is checked only after the SQL is built; a missing map throws instead
		// of being logged.
		if (statsParams == null) {
			throw new YssException("核算综合参数map为空");
		}
		
		// 初始化核算综合参数
		String sfjzfe = StringUtil.IsNullOrEmptyT(statsParams.get("SV_ZB_WFSYSFJJZFE")) ? "1" : statsParams.get("SV_ZB_WFSYSFJJZFE");
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		// Decimals come from SV_JD_BWFSY_001 (default "4"), the setting the per-hundred and
		// per-million methods use.
		String blws = (statsParams.get(ParamsConsts.SV_JD_BWFSY_001) != null && statsParams.get(ParamsConsts.SV_JD_BWFSY_001).trim().length() > 0) ? statsParams.get(ParamsConsts.SV_JD_BWFSY_001) : "4";
		// jzlx is the HB_JZ_FEJZ_001 setting (default HB_MONTH), compared inside the CASE.
		String jzlx = (statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) != null && statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim().length() > 0) ? statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) : ParamsConsts.HB_MONTH;
		// The rounding mode defaults to "2" here, while the per-ten-thousand methods default to
		// JW_ROUND.
		String jwfs = (statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0) ? statsParams.get(ParamsConsts.SV_JD_WFSY_002): "2";
		DateUtil.getFirstDay(assetStatsDate);
		
		// 获取组合所有分级相
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		if (portCache == null) {
			throw new YssException("缓存获取失败");
		}
		portCache.getCacheByKey(port);
		PortParameter parameter = new PortParameter();
		parameter.setDbConn(conn);
		// Classes of the portfolio valid on the statistics date; each gets its own query and save.
		List<PortCls> portClsLis = parameter.queryPortCls(port, assetStatsDate);
		// One pass per class; an exception in any pass ends the method after the finally block.
		for (PortCls clsPort : portClsLis) {	// 按每个分级相进行计算
			try {
				// A fresh statement per class; the finally block closes it before the next class.
				pst = conn.prepareStatement(insertSql);
				// The counter restarts at 1 for each class because the statement is new.
				int index = 1;
				pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
				pst.setString(index++, AssetItemsConsts.MWFSY);
				pst.setString(index++, "分级每百份基金收益");
				pst.setString(index++, "951");
				// Parameters 5–6 feed the CASE; both date bounds of each branch are the statistics
				// date, so the sum covers a single day.
				pst.setString(index++, jzlx);
				pst.setString(index++, sfjzfe);
				pst.setString(index++, port);
				// Start and end of the range are the same day, so the outer SUM adds one daily
				// ratio: BRSY 5 over SSZB 10,000 gives 0.05.
				pst.setDate(index++, sqlAssetStatsDate);	// 期初日期
				pst.setDate(index++, sqlAssetStatsDate);	// 期末日期
				pst.setString(index++, AssetItemsConsts.TOTAL_ALL);	// 组合外层的合计项目
				pst.setString(index++, AssetItemsConsts.BRSY);	// 用于计算本日收益，非累计收益
				pst.setString(index++, clsPort.getC_PORT_CLS_CODE()); // 分级相
				pst.setString(index++, port);
				pst.setDate(index++, sqlAssetStatsDate);
				pst.setDate(index++, sqlAssetStatsDate);
				pst.setString(index++, AssetItemsConsts.TOTAL);	// 合计项目
				pst.setString(index++, AccountItems.SSZB.name());
				pst.setString(index++, clsPort.getC_PORT_CLS_CODE()); // 分级相
				
				// The query returns at most one row for the class picked by the SUBSTR filter.
				rs = pst.executeQuery();
				// Class rows: the km code becomes 951_<class>.
				pojoList = setEntity(rs, isClsPort);	// 组装指标实体
				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");	// 对金额进行取位
				
				saveAssetStatsData(pojoList);	// 保存资产指标计算结果
				logger.debug("插入合计项-每百份基金收益-分级" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
			} catch (SQLException e) {
				logger.log("统计分析_指标计算(货币类)：每百万份基金本年累计收益-分级计算出错", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}	
		}
		
	}
	
	/**
	 * 期间累计每百万份收益-分级
	 * @throws Exception
	 * @throws YssException
	 */
	public void qjljmbfsyClsOper() throws Exception, YssException {
		// Rows are stored as class rows throughout this method.
		boolean isClsPort = true;	// 设置指标明细时的标识：将插入的指标明细记录是否是对应的分级相，为true标识是分级相，false标识非分级相
		// Portfolios without classes return before the cache and class lookups.
		if (!ActUtil.isClssPort(port)) {	// 组合不是分级型组合
			return;
		}
		Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		// 获取组合所有分级相
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		if (portCache == null) {
			throw new YssException("缓存获取失败");
		}
		Port portPojo = portCache.getCacheByKey(port);
		PortParameter portParameter = new PortParameter();
		portParameter.setDbConn(conn);
		// Classes valid on the statistics date; an empty list ends the method before the parameter
		// check.
		List<PortCls> portClsList = portParameter.queryPortCls(port, assetStatsDate);
		if (portClsList.isEmpty()) {
			return;
		}
		
		if (statsParams == null) {
			throw new YssException("核算综合参数map为空");
		}
		// Same syzfe and sfjzfe switches as the per-ten-thousand methods.
		String syzfe = (statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) != null && statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim().length() != 0) ? statsParams.get(ParamsConsts.HB_JZ_FEJZ_001)
				: ParamsConsts.HB_MONTH;
		String sfjzfe = StringUtil.IsNullOrEmptyT(statsParams.get("SV_ZB_WFSYSFJJZFE")) ? "1" : statsParams.get("SV_ZB_WFSYSFJJZFE");
		double qjljbwfsy = 0;
		// Digits for the holiday calculation, parsed without defaults.
		int qjlebwfsy = YssFun.toInt(statsParams.get(ParamsConsts.SV_JD_QJLEWFSY_001));
		// 保留位数
		int bwfsyblws = YssFun.toInt(statsParams.get(ParamsConsts.SV_JD_BWFSY_001));
		// Holiday path: each class's cumulative per-hundred value comes from
		// calcHbjjLjwfsyWhenIsHoliday (true marks class level) and is written into the SELECT as a
		// constant; the method returns after this loop.
		if (HolidaysAide.isHoliday(sqlAssetStatsDate, portPojo.getC_HDAY_CODE())) {
			for (PortCls portCls : portClsList) {
				HbjjIndexBusinessOper hbjjIndexBusinessOper = new HbjjIndexBusinessOper();
				// The class code is passed where the portfolio variant passes the portfolio code.
				qjljbwfsy = hbjjIndexBusinessOper.calcHbjjLjwfsyWhenIsHoliday(portCls.getC_PORT_CLS_CODE(),
						portPojo.getC_HDAY_CODE(), sqlAssetStatsDate, syzfe, sfjzfe, conn, true, qjlebwfsy, bwfsyblws);
				ResultSet rs = null;
				List<AssetStatsPojo> pojoList = null;
				StringBuffer ljbwfsySql = new StringBuffer();
				// The constant is repeated on every grouped row; only C_PORT_CLS_CODE is selected
				// beside it, so GROUP BY keeps the statement valid.
				ljbwfsySql.append("SELECT C_PORT_CLS_CODE ," + qjljbwfsy + " AS N_PORT_COST FROM (");
				ljbwfsySql.append(" SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE, ");
				ljbwfsySql.append(" N_VA_RATE AS LJBRSY,0 AS SSZB FROM T_R_FR_ASTSTAT A   WHERE  A.C_PORT_CODE = ?");
				// INSTR(C_KM_CODE, ?) > 0 with the class code bound keeps km codes that contain
				// that text anywhere.
				ljbwfsySql.append(" AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE, ?) > 0");
				ljbwfsySql.append(" UNION ALL");
				ljbwfsySql.append(" SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE, ");
				ljbwfsySql.append(" 0 AS LJBRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ?");
				ljbwfsySql.append(" AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE, ?) > 0)");
				ljbwfsySql.append(" GROUP BY C_PORT_CLS_CODE ");
				String insertSql = getTotalItemCommonSelectSql() + "(" + ljbwfsySql + ")"; // 公共的SQL前置部分拼接
				PreparedStatement pst = null;

				String blws = (statsParams.get(ParamsConsts.SV_JD_BWFSY_001) != null && statsParams.get(ParamsConsts.SV_JD_BWFSY_001).trim().length() != 0) ? statsParams.get(ParamsConsts.SV_JD_BWFSY_001)
						: "4";
				String jwfs = (statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() != 0) ? statsParams.get(ParamsConsts.SV_JD_WFSY_002)
						: VocabularyConsts.JW_ROUND;

				try {
					pst = conn.prepareStatement(insertSql);
					// Fourteen parameters: the outer four, then portfolio, date, nav type, key
					// code and class code for each branch.
					pst.setString(1, AssetItemsConsts.TOTAL_ALL);
					pst.setString(2, AssetItemsConsts.QJLJWFSY);
					pst.setString(3, "分级期间累计百份收益");
					pst.setString(4, "954");
					pst.setString(5, port);
					pst.setDate(6, DbFun.sqlDate(sqlAssetStatsDate)); // 指标日期
					pst.setString(7, AssetItemsConsts.TOTAL_ALL); // 组合外层的合计项目
					pst.setString(8, AssetItemsConsts.LJBRSY); // 用于计算累计本日收益
					// The class code bound into the first INSTR filter.
					pst.setString(9, portCls.getC_PORT_CLS_CODE()); // 分级相
					pst.setString(10, port);
					pst.setDate(11, DbFun.sqlDate(sqlAssetStatsDate)); // 指标日期
					pst.setString(12, AssetItemsConsts.TOTAL); // 合计项目
					pst.setString(13, AccountItems.SSZB.name());
					pst.setString(14, portCls.getC_PORT_CLS_CODE()); // 分级相
					// Output is one row per class code found after '_' among the matched rows.
					rs = pst.executeQuery();
					pojoList = setEntity(rs, isClsPort); // 组装指标实体
					pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, ""); // 对金额进行取位
					saveAssetStatsData(pojoList); // 保存资产指标计算结果
					logger.debug("插入合计项-期间累计百份收益-分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");

				} catch (SQLException e) {
					logger.log("统计分析_指标计算(货币类)：期间累计百万份收益-分级组合计算出错", e);
					throw e;
				} finally {
					DBUtils.cleanUp(rs, pst);
				}
			}
			return;
		}
		
		// Non-holiday path, one query per class.
		for (PortCls portCls : portClsList) {	// 按每个分级相进行计算
			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = null;
			String ljbwfsySql = "";
			// syzfe HB_DAYT0 with sfjzfe "1" selects the form that subtracts income over face
			// value from capital.
			if (syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)) {
				// Alternative per-hundred formula: LJBRSY 12 and SSZB 10,000 with face value 1
				// give 12 × 100 / 9,988 ≈ 0.12014.
				ljbwfsySql = " SELECT C_PORT_CLS_CODE , NVL(SUM(LJBRSY)*100/(DECODE(SUM(SSZB),0,1,SUM(SSZB)) - SUM(LJBRSY) / ?),0) AS N_PORT_COST FROM ( ";
			} else {
				// Default per-hundred formula: 12 × 100 / 10,000 = 0.12; a zero capital sum counts
				// as 1.
				ljbwfsySql = " SELECT C_PORT_CLS_CODE , NVL(SUM(LJBRSY)*100/DECODE(SUM(SSZB),0,1,SUM(SSZB)),0) AS N_PORT_COST FROM ( ";
			}
			// Inner branches read LJBRSY and SSZB rows whose km code contains the class code,
			// splitting the class code off after the first '_'.
			ljbwfsySql = ljbwfsySql
			.concat("  SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE,N_VA_RATE AS LJBRSY,0 AS SSZB FROM T_R_FR_ASTSTAT A ")
			.concat("  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,?) > 0")
			.concat("  UNION ALL ")
			.concat("  SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE,")
			.concat("0 AS LJBRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ")
			.concat(" AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? ")
			.concat(" AND INSTR(A.C_KM_CODE,?) > 0 )")
			.concat("  GROUP BY C_PORT_CLS_CODE ");
			
			String insertSql = getTotalItemCommonSelectSql() + "(" + ljbwfsySql + ")";	// 公共的SQL前置部分拼接
			PreparedStatement pst = null;
			String blws = (statsParams.get(ParamsConsts.SV_JD_BWFSY_001) != null && statsParams.get(ParamsConsts.SV_JD_BWFSY_001).trim().length() != 0) ? statsParams.get(ParamsConsts.SV_JD_BWFSY_001) : "4";
			String jwfs = (statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() != 0) ? statsParams.get(ParamsConsts.SV_JD_WFSY_002): VocabularyConsts.JW_ROUND;

			try {
				pst = conn.prepareStatement(insertSql);
				// The counter restarts per class because each class gets a new statement.
				int index = 1;
				pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
				pst.setString(index++, AssetItemsConsts.QJLJWFSY);
				pst.setString(index++, "期间累计百份收益");
				pst.setString(index++, "954");
				// The face-value placeholder appears only in the alternative formula, so it is
				// bound conditionally to keep the remaining indexes in step.
				if (syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)) {
					// Face value of the portfolio, 1 when none is found.
					double unitMoney = getFaceValue(port, assetStatsDate);
					pst.setDouble(index++, unitMoney);
				}
				pst.setString(index++, port);
				pst.setDate(index++, DbFun.sqlDate(sqlAssetStatsDate));	// 指标日期
				pst.setString(index++, AssetItemsConsts.TOTAL_ALL);	// 组合外层的合计项目
				pst.setString(index++, AssetItemsConsts.LJBRSY);	// 用于计算累计本日收益
				pst.setString(index++, portCls.getC_PORT_CLS_CODE()); // 分级相
				pst.setString(index++, port);
				pst.setDate(index++, DbFun.sqlDate(sqlAssetStatsDate));
				pst.setString(index++, AssetItemsConsts.TOTAL);	// 合计项目
				pst.setString(index++, AccountItems.SSZB.name());
				pst.setString(index++, portCls.getC_PORT_CLS_CODE()); // 分级相
				rs = pst.executeQuery();
				pojoList = setEntity(rs, isClsPort);	// 组装指标实体
				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");	// 对金额进行取位
				
				saveAssetStatsData(pojoList);	// 保存资产指标计算结果
				logger.debug("插入合计项-期间累计百份收益-分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
			} catch (Exception e) {
				logger.log("统计分析_指标计算(货币类)：期间累计百份收益-分级组合计算出错", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
			
		}
	
	}

	/**
	 * Year-to-date per-hundred income of each class: sums the daily BRSY/SSZB × 100 ratios from
	 * the period start (DateUtil.getFirstDay of the statistics date, or the portfolio build date
	 * if later) to the statistics date.
	 */
	public void mbfsybnljClsOper() throws Exception, YssException {
		// Everything runs only for portfolios with classes.
		if(ActUtil.isClssPort(this.port)){
			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = null;

			//每百份基金本年累计收益-分级
			String mwfbnljsySql = new StringBuilder(" SELECT  C_PORT_CLS_CODE , ")
					.append(" CASE WHEN ? = '")
					.append(ParamsConsts.HB_DAYT0)
					.append("'  THEN  NVL(SUM(BRSY /DECODE(SSZB - BRSY, 0, 1, SSZB - BRSY))*100,0) ")
					.append(" ELSE NVL(SUM(BRSY / DECODE(SSZB, 0, 1, SSZB))*100,0) END AS N_PORT_COST, ")
					.append(" C_PORT_CODE FROM (  ")
					.append(" SELECT SUM(BRSY) AS BRSY, SUM(SSZB) AS SSZB, D_ASTSTAT,C_PORT_CODE,C_PORT_CLS_CODE  FROM ( ")
					.append("  SELECT N_VA_RATE AS BRSY,0 AS SSZB , A.D_ASTSTAT,C_PORT_CODE ,SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE  FROM T_R_FR_ASTSTAT A ")
					.append(" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? ")
					.append(" AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') > 0 AND SUBSTR(A.C_KM_CODE,5) = ? ")
					.append("  UNION ALL ")
					.append("   SELECT 0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB,A.D_ASTSTAT,C_PORT_CODE ,SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE  FROM T_R_FR_ASTSTAT A ")
					.append(" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ?  AND A.C_NAV_TYPE = ? ")
					.append(" AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') > 0  AND SUBSTR(A.C_KM_CODE,5) = ? ) A GROUP BY A.D_ASTSTAT,A.C_PORT_CODE,A.C_PORT_CLS_CODE ")
					.append("  ) GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ").toString();

			//公共查询字段加子查询
			String insertSql = new StringBuilder(getTotalItemCommonSelectSql())
					.append("(").append(mwfbnljsySql).append(")").toString();
			PreparedStatement pst = null;
			
			//没有参数信息时报错，缺省的参数项使用默认值
			if(statsParams == null){
				throw new YssException("核算综合参数map为空");
			}
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			String blws = (statsParams.get(ParamsConsts.SV_JD_BWFSY_001) != null && statsParams.get(ParamsConsts.SV_JD_BWFSY_001).trim().length() > 0 ) ? statsParams.get(ParamsConsts.SV_JD_BWFSY_001) : "4";
			// jzlx alone drives the CASE here; unlike mbfsyClsOper no sfjzfe test is added, so
			// HB_DAYT0 always divides by capital less the day's income.
			String jzlx = (statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) != null && statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim().length() > 0 ) ? statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) : ParamsConsts.HB_MONTH;
			// Rounding mode defaults to "2".
			String jwfs = (statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0 ) ? statsParams.get(ParamsConsts.SV_JD_WFSY_002) : "2";//舍入方式

			// Period start computed once; each class may replace it by the build date.
			Date firstDate1 = DateUtil.getFirstDay(this.assetStatsDate);
			PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
			if(portCache == null){
				throw new YssException("缓存获取失败");
			}
			// Portfolio record from the cache; its build date applies to every class, not the
			// class listing date.
			final Port p = portCache.getCacheByKey(this.port);

			PortParameter parameter = new PortParameter();
			parameter.setDbConn(conn);
			// Classes valid on the statistics date; one query and one save per class.
			List<PortCls> portClsLis=parameter.queryPortCls(port, this.assetStatsDate);
			for (PortCls clsPort : portClsLis) {
				Date buildDate = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));
				Date firstDate = firstDate1;
				// dateDiff(a, b) > 0 means b is later than a, so the later of the period start and
				// the build date becomes the start.
				if(YssFun.dateDiff(firstDate, buildDate) > 0){
					firstDate = buildDate;
				}
				try{
					pst = conn.prepareStatement(insertSql);
					// Seventeen parameters: the outer four, jzlx, then two branches of six
					// (portfolio, start, end, nav type, key code, class code).
					pst.setString(1, AssetItemsConsts.TOTAL_ALL);
					pst.setString(2, AssetItemsConsts.MWFBNLJSY);
					pst.setString(3, "每百份基金本年累计收益");
					pst.setString(4, "955");	
					// The CASE switch; HB_DAYT0 in two days of BRSY 5 over SSZB 10,000 gives 2 ×
					// 5/9,995 × 100 ≈ 0.10005.
					pst.setString(5, jzlx);
					pst.setString(6, this.port);
					pst.setDate(7, YssFun.toSqlDate(firstDate));
					pst.setDate(8, sqlAssetStatsDate);
					pst.setString(9, AssetItemsConsts.TOTAL_ALL);
					pst.setString(10, AssetItemsConsts.BRSY);
					// Class code compared with SUBSTR(C_KM_CODE,5) in the income branch.
					pst.setString(11, clsPort.getC_PORT_CLS_CODE());
					pst.setString(12, this.port);
					pst.setDate(13, YssFun.toSqlDate(firstDate));
					pst.setDate(14, sqlAssetStatsDate);
					pst.setString(15, AssetItemsConsts.TOTAL);
					pst.setString(16, AccountItems.SSZB.name());
					pst.setString(17, clsPort.getC_PORT_CLS_CODE());

					rs = pst.executeQuery();
					// Class rows: km code 955_<class>.
					pojoList = setEntity(rs,true);
					// Rounded with the per-hundred decimals (default 4) and mode (default "2").
					pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs,"");	//按保留位数和舍入方式转换
					saveAssetStatsData(pojoList);
					logger.debug(new StringBuilder("插入合计项-每百份基金本年累计收益-分级")
							.append(pojoList == null ? 0 :pojoList.size())
							.append("条记录").toString());
				}catch (SQLException e) {
					logger.log("统计分析_指标计算(货币类)：每百万份基金本年累计收益-分级计算出错", e);
					throw e;
				}finally{
					DBUtils.cleanUp(rs, pst);
				}
			}

		}
	}

	/**
	 * Cumulative per-ten-thousand income by class: holidays use a precomputed constant per class,
	 * other days one grouped query covering all classes.
	 */
	public void qjljmwfsyClsOper()throws SQLException, YssException{
		if(ActUtil.isClssPort(this.port)){
			
			// Plain Date of the statistics day used for the holiday test and binds.
			Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			if(portCache==null){
				this.detailLog.setBusiItemName("净值统计表");
				this.detailLog.createErrorTableLog("缓存获取失败");
				throw new YssException("缓存获取失败");
			}
			// The portfolio's holiday calendar code decides which path runs.
			Port portPojo = portCache.getCacheByKey(this.port);
			PortParameter portParameter = new PortParameter();
			portParameter.setDbConn(conn);
			// Classes valid on the statistics date; an empty list returns after the parameter
			// checks.
			List<PortCls> portClsList = portParameter.queryPortCls(this.port,this.assetStatsDate);
			
			//没有参数信息时报错，缺省的参数项使用默认值
			if(statsParams == null){
				this.detailLog.setBusiItemName("净值统计表");
				this.detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}

			// syzfe defaults to HB_MONTH when missing or blank.
			String syzfe = ((statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) == null) 
					|| (statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).
				   		trim().length() == 0) ? ParamsConsts.HB_MONTH
							: statsParams.get(ParamsConsts.HB_JZ_FEJZ_001));
			String sfjzfe = StringUtil.IsNullOrEmptyT(statsParams.get("SV_ZB_WFSYSFJJZFE")) ? "1" 
					   	: statsParams.get("SV_ZB_WFSYSFJJZFE");
			
			// Decimal settings for the holiday calculation, parsed without defaults.
			int qjlewfsy = YssFun.toInt(statsParams.get(ParamsConsts.SV_JD_QJLEWFSY_001));
			int wfsyblws = YssFun.toInt(statsParams.get(ParamsConsts.SV_JD_WFSY_001));

			if(portClsList.isEmpty()){
				return;
			}

			double qjljwfsy = 0d;
			// Holiday path, like qjljmbfsyClsOper but per ten thousand units, key QJLJWFSY and km
			// 953; it returns after the loop.
			if(HolidaysAide.isHoliday(sqlAssetStatsDate, portPojo.getC_HDAY_CODE())){
				//当前日期是节假日，先算出节假日的区间累计收益
				for (PortCls portCls : portClsList) {
					HbjjIndexBusinessOper hbjjIndexBusinessOper = new HbjjIndexBusinessOper();
					// true marks class level, with the class code passed in place of the portfolio
					// code.
					qjljwfsy = hbjjIndexBusinessOper.calcHbjjLjwfsyWhenIsHoliday(portCls.getC_PORT_CLS_CODE(), portPojo.getC_HDAY_CODE(), sqlAssetStatsDate, syzfe, sfjzfe, conn, true, qjlewfsy, wfsyblws);
					
					ResultSet rs = null;
					List<AssetStatsPojo> pojoList = null;
					
					StringBuffer ljwfsySql = new StringBuffer();
					ljwfsySql.append(" SELECT C_PORT_CLS_CODE ,");
					// The constant from the holiday calculation goes into the SQL text, repeated
					// on each grouped class row.
					ljwfsySql.append(qjljwfsy);
					ljwfsySql.append(" AS N_PORT_COST FROM ( ");
					// Both branches keep rows whose km code contains the class code and split the
					// class code off after '_'.
					ljwfsySql.append(" SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE,N_VA_RATE AS LJBRSY,0 AS SSZB FROM T_R_FR_ASTSTAT A ");
					ljwfsySql.append("  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  ");
					ljwfsySql.append(" AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,?) > 0 ");
					ljwfsySql.append(" UNION ALL");
					ljwfsySql.append(" SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE,0 AS LJBRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB FROM T_R_FR_ASTSTAT A ");
					ljwfsySql.append(" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  ");
					ljwfsySql.append(" AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE,?) > 0 ) ");
					ljwfsySql.append(" GROUP BY C_PORT_CLS_CODE ");
					
					String insertSql = new StringBuilder(getTotalItemCommonSelectSql())
							.append("(").append(ljwfsySql).append(")").toString();
					PreparedStatement pst = null;
					String blws = (statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null 
							&& statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() != 0 ) ? 
							statsParams.get(ParamsConsts.SV_JD_WFSY_001) : "4";
					String jwfs = (statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null
							&& statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() != 0 ) ?
							statsParams.get(ParamsConsts.SV_JD_WFSY_002) : VocabularyConsts.JW_ROUND;
					try{
						pst = conn.prepareStatement(insertSql);
						// Fourteen parameters: the outer four, then portfolio, date, nav type, key
						// code and class code for each branch.
						pst.setString(1, AssetItemsConsts.TOTAL_ALL);
						pst.setString(2, AssetItemsConsts.QJLJWFSY);
						pst.setString(3, "期间累计万份收益");
						pst.setString(4, "953");	
						pst.setString(5, this.port);
						pst.setDate(6, DbFun.sqlDate(sqlAssetStatsDate));
						pst.setString(7, AssetItemsConsts.TOTAL_ALL);
						pst.setString(8, AssetItemsConsts.LJBRSY);
						pst.setString(9, portCls.getC_PORT_CLS_CODE());
						pst.setString(10, this.port);
						pst.setDate(11, DbFun.sqlDate(sqlAssetStatsDate));
						pst.setString(12, AssetItemsConsts.TOTAL);
						pst.setString(13, AccountItems.SSZB.name());
						pst.setString(14, portCls.getC_PORT_CLS_CODE());
						rs = pst.executeQuery();
						pojoList = setEntity(rs,true);
						pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs,"");	//按保留位数和舍入方式转换
						saveAssetStatsData(pojoList);
						logger.debug(new StringBuilder("插入合计项-期间累计万份收益-分级组合")
								.append(pojoList == null ? 0 : pojoList.size())
								.append("条记录").toString());
					}catch (SQLException e) {
						logger.log("统计分析_指标计算(货币类)：期间累计万份收益-分级组合计算出错", e);
						throw e;
					}finally{
						DBUtils.cleanUp(rs, pst);
					}
					
				}
				
				return;
			}

			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = null;

			//期间累计万份收益-分级组合
			String ljwfsySql = "";

			// Non-holiday alternative: SUM(LJBRSY) × 10000 over capital less cumulative income,
			// with a zero capital sum replaced by 1.
			if(syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)){
				ljwfsySql = " SELECT C_PORT_CLS_CODE , NVL(SUM(LJBRSY)*10000/(DECODE(SUM(SSZB),0,1,SUM(SSZB)) - SUM(LJBRSY)),0) AS N_PORT_COST FROM ( ";
			}else{
				// Default: SUM(LJBRSY) × 10000 / SUM(SSZB); LJBRSY 120 over SSZB 1,000,000 gives
				// 1.2.
				ljwfsySql = " SELECT C_PORT_CLS_CODE , NVL(SUM(LJBRSY)*10000/DECODE(SUM(SSZB),0,1,SUM(SSZB)),0) AS N_PORT_COST FROM ( ";
			}

			// Rows of all classes are read at once and split by the code after '_'; GROUP BY
			// yields one row per class.
			ljwfsySql = new StringBuilder(ljwfsySql)
				.append("  SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE,N_VA_RATE AS LJBRSY,0 AS SSZB FROM T_R_FR_ASTSTAT A ")
				.append("  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  ")
				.append(" AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') > 0")
				.append("  UNION ALL ")
				.append("  SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE,0 AS LJBRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB FROM T_R_FR_ASTSTAT A ")
				.append(" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  ")
				.append(" AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE,'_') > 0 )")
				.append("  GROUP BY C_PORT_CLS_CODE ").toString();
			String insertSql = new StringBuilder(getTotalItemCommonSelectSql())
					.append("(").append(ljwfsySql).append(")").toString();
			PreparedStatement pst = null;
			String blws = (statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null 
					&& statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() != 0 ) ? 
							statsParams.get(ParamsConsts.SV_JD_WFSY_001) : "4";
					String jwfs = (statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null
							&& statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() != 0 ) ?
									statsParams.get(ParamsConsts.SV_JD_WFSY_002) : VocabularyConsts.JW_ROUND;
			try{
				// Twelve parameters; no class code is bound because the INSTR(...,'_') > 0 filter
				// covers every class.
				pst = conn.prepareStatement(insertSql);
				pst.setString(1, AssetItemsConsts.TOTAL_ALL);
				pst.setString(2, AssetItemsConsts.QJLJWFSY);
				pst.setString(3, "期间累计万份收益");
				pst.setString(4, "953");	
				pst.setString(5, this.port);
				pst.setDate(6, DbFun.sqlDate(sqlAssetStatsDate));
				pst.setString(7, AssetItemsConsts.TOTAL_ALL);
				pst.setString(8, AssetItemsConsts.LJBRSY);
				pst.setString(9, this.port);
				pst.setDate(10, DbFun.sqlDate(sqlAssetStatsDate));
				pst.setString(11, AssetItemsConsts.TOTAL);
				pst.setString(12, AccountItems.SSZB.name());
				rs = pst.executeQuery();
				// Class rows: km code 953_<class>.
				pojoList = setEntity(rs,true);
				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs,"");		//按保留位数和舍入方式转换
				saveAssetStatsData(pojoList);
				logger.debug(new StringBuilder("插入合计项-期间累计万份收益-分级组合")
						.append(pojoList == null ? 0 : pojoList.size())
						.append("条记录").toString());
			}catch (SQLException e) {
				logger.log("统计分析_指标计算(货币类)：期间累计万份收益-分级组合计算出错", e);
				throw e;
			}finally{
				DBUtils.cleanUp(rs, pst);
			}
		}
	}

    /**
     * Year-to-date per-ten-thousand income of the portfolio; SV_ZB_BNLJSYJSFS chooses between
     * adding each day's rounded value (summwfsy) and one SQL sum of unrounded daily ratios.
     */
    public void mwfbnljsyOper() throws SQLException, YssException {//计算每万份本年累计收益的方法
        ResultSet rs = null;
        List<AssetStatsPojo> pojoList = null;

        Date firstDate = null;

        // HB_MBBLHHJ selects the path that adds up rounded daily values.
        if ("HB_MBBLHHJ".equals(statsParams.get("SV_ZB_BNLJSYJSFS"))) {
            // summwfsy returns the total of the daily values, each rounded before adding.
            double sum = summwfsy();

            //保存该分类下的本年累计收益合计值到【资产统计项】表中
            PreparedStatement pst = null;
            try {
                StringBuilder sql = new StringBuilder();
                // One-row SELECT FROM DUAL: the total is concatenated into the SQL as both
                // N_VA_RATE and C_KM_NAME, leaving nav type, key code, key name and km code as the
                // four placeholders.
                sql.append("SELECT ' ' C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ");
                sql.append(sum).append(" N_VA_RATE,");
                sql.append(" 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV,");
                sql.append(" ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ").append(sum).append(" C_KM_NAME, ");
                sql.append(" ' ' C_DV_KM_CLS, ' ' C_DC_CODE").append(" FROM DUAL");

                // Four parameters only, bound in the order the placeholders appear.
                pst = conn.prepareStatement(sql.toString());
                pst.setString(1, AssetItemsConsts.TOTAL_ALL);
                pst.setString(2, AssetItemsConsts.MWFBNLJSY);
                pst.setString(3, "每万份本年累计收益");
                pst.setString(4, "955");
                rs = pst.executeQuery();
                // Saved without a call to convertTotalAllAssetPojos on this path.
                pojoList = this.setEntity(rs, false);
                this.saveAssetStatsData(pojoList);

                logger.debug("插入合计项-每万份本年累计收益" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
            } catch (SQLException e) {
                logger.log("统计分析_指标计算(货币类)：每万份本年累计收益计算出错", e);
                throw e;
            } finally {
                DBUtils.cleanUp(rs, pst);
            }
        } else {
            // Default path: per day the inner query sums income and capital, the outer sums
            // BRSY/SSZB × 10000 over the days; when the bound jzlx equals HB_DAYT0 the divisor is
            // SSZB − BRSY. Two days of 50 over 1,000,000 give 0.5 + 0.5 = 1.0.
            String mwfsySql = " SELECT ' ' AS C_PORT_CLS_CODE , CASE WHEN ? = '" + ParamsConsts.HB_DAYT0 + "'  THEN  NVL(SUM(BRSY /DECODE(SSZB - BRSY, 0, 1, SSZB - BRSY))*10000,0)" +
                    "  ELSE NVL(SUM(BRSY / DECODE(SSZB, 0, 1, SSZB))*10000,0) END AS N_PORT_COST, C_PORT_CODE FROM (  " +
                    " SELECT SUM(BRSY) AS BRSY, SUM(SSZB) AS SSZB, D_ASTSTAT,C_PORT_CODE  FROM ( " +
                    "  SELECT N_VA_RATE AS BRSY,0 AS SSZB , A.D_ASTSTAT,C_PORT_CODE FROM T_R_FR_ASTSTAT A WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 " +
                    "  UNION ALL " +
                    "   SELECT 0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB,A.D_ASTSTAT,C_PORT_CODE FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 ) A GROUP BY A.D_ASTSTAT,A.C_PORT_CODE " +
                    "  ) GROUP BY C_PORT_CODE ";

            //统计分析表
            String insertSql = this.getTotalItemCommonSelectSql() + "(" + mwfsySql + ")";

            //保存该分类下的本年累计收益合计值到【资产统计项】表中
            PreparedStatement pst = null;

            // A missing map is logged to the detail log and thrown on this path.
            if (this.statsParams == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("核算综合参数map为空");
                throw new YssException("核算综合参数map为空");
            }

            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);

            // Decimals default to "4".
            String blws = this.statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null && this.statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() > 0 ? this.statsParams.get(ParamsConsts.SV_JD_WFSY_001) : "4"; //保留位数
            // jzlx comes from HB_SZ_BNLJWFSYLJSFS here, not from HB_JZ_FEJZ_001 as in the
            // single-day methods.
            String jzlx = this.statsParams.get(ParamsConsts.HB_SZ_BNLJWFSYLJSFS) != null && this.statsParams.get(ParamsConsts.HB_SZ_BNLJWFSYLJSFS).trim().length() > 0 ? this.statsParams.get(ParamsConsts.HB_SZ_BNLJWFSYLJSFS) : ParamsConsts.HB_MONTH; //净值类型
            // Rounding mode defaults to "2".
            String jwfs = this.statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && this.statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0 ? this.statsParams.get(ParamsConsts.SV_JD_WFSY_002) : "2"; //舍位方式

            PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);

            if (portCache == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("缓存获取失败");
                throw new YssException("缓存获取失败");
            }

            // Portfolio record whose build date may move the start of the range.
            Port p = portCache.getCacheByKey(port);
            Date buildDate = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));

            // The range starts at DateUtil.getFirstDay of the statistics date, moved to the build
            // date when the portfolio was built later.
            firstDate = DateUtil.getFirstDay(assetStatsDate);

            if (YssFun.dateDiff(firstDate, buildDate) > 0)
                firstDate = buildDate;
            try {
                pst = conn.prepareStatement(insertSql);
                pst.setString(1, AssetItemsConsts.TOTAL_ALL);
                pst.setString(2, AssetItemsConsts.MWFBNLJSY);
                pst.setString(3, "每万份本年累计收益");
                pst.setString(4, "955");

                // Parameter 5 is the CASE switch, followed by two branches of five (portfolio,
                // start, end, nav type, key code).
                pst.setString(5, jzlx);
                pst.setString(6, port);
                pst.setDate(7, YssFun.toSqlDate(firstDate));
                pst.setDate(8, sqlAssetStatsDate);
                pst.setString(9, AssetItemsConsts.TOTAL_ALL);
                pst.setString(10, AssetItemsConsts.BRSY);

                pst.setString(11, port);
                pst.setDate(12, YssFun.toSqlDate(firstDate));
                pst.setDate(13, sqlAssetStatsDate);
                pst.setString(14, AssetItemsConsts.TOTAL);
                pst.setString(15, AccountItems.SSZB.name());

                rs = pst.executeQuery();
                pojoList = this.setEntity(rs, false);

                //调用方法进行舍位
                pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");

                // Stored under key MWFBNLJSY with km 955.
                this.saveAssetStatsData(pojoList);

                logger.debug("插入合计项-每万份本年累计收益" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
            } catch (SQLException e) {
                logger.log("统计分析_指标计算(货币类)：每万份本年累计收益计算出错", e);
                throw e;
            } finally {
                DBUtils.cleanUp(rs, pst);
            }
        }
    }

    //按日计算每万份收益，舍位后累加得到合计值
    private double summwfsy() throws SQLException, YssException {
        PreparedStatement pst = null;
        ResultSet rs = null;

        Date firstDate = null;
        double sum = 0;
        // Same per-day aggregation as mwfbnljsyOper without the outer SUM: one row per day, each
        // that day's BRSY/SSZB × 10000, or over SSZB − BRSY when jzlx is HB_DAYT0.
        String mwfsySql = " SELECT ' ' AS C_PORT_CLS_CODE , CASE WHEN ? = '" + ParamsConsts.HB_DAYT0 + "'  THEN  NVL((BRSY /DECODE(SSZB - BRSY, 0, 1, SSZB - BRSY))*10000,0)" +
                "  ELSE NVL((BRSY / DECODE(SSZB, 0, 1, SSZB))*10000,0) END AS N_PORT_COST, C_PORT_CODE FROM (  " +
                " SELECT SUM(BRSY) AS BRSY, SUM(SSZB) AS SSZB, D_ASTSTAT,C_PORT_CODE  FROM ( " +
                "  SELECT N_VA_RATE AS BRSY,0 AS SSZB , A.D_ASTSTAT,C_PORT_CODE FROM T_R_FR_ASTSTAT A WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 " +
                "  UNION ALL " +
                "   SELECT 0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB,A.D_ASTSTAT,C_PORT_CODE FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 ) A GROUP BY A.D_ASTSTAT,A.C_PORT_CODE " +
                "  ) ";

        // A missing map is logged to the detail log and thrown.
        if (this.statsParams == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            throw new YssException("核算综合参数map为空");
        }
        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);

        String blws = this.statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null && this.statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() > 0 ? this.statsParams.get(ParamsConsts.SV_JD_WFSY_001) : "4"; //保留位数
        // jzlx from HB_SZ_BNLJWFSYLJSFS, as in the caller's other path.
        String jzlx = this.statsParams.get(ParamsConsts.HB_SZ_BNLJWFSYLJSFS) != null && this.statsParams.get(ParamsConsts.HB_SZ_BNLJWFSYLJSFS).trim().length() > 0 ? this.statsParams.get(ParamsConsts.HB_SZ_BNLJWFSYLJSFS) : ParamsConsts.HB_MONTH; //净值类型
        String jwfs = this.statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && this.statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0 ? this.statsParams.get(ParamsConsts.SV_JD_WFSY_002) : "2"; //舍位方式

        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);

        if (portCache == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("缓存获取失败");
            throw new YssException("缓存获取失败");
        }

        Port p = portCache.getCacheByKey(port);
        Date buildDate = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));

        // Same start rule as mwfbnljsyOper: the later of the period start and the build date.
        firstDate = DateUtil.getFirstDay(assetStatsDate);

        if (YssFun.dateDiff(firstDate, buildDate) > 0)
            firstDate = buildDate;
        try {
            pst = conn.prepareStatement(mwfsySql);

            // Eleven parameters: the CASE switch, then two branches of five.
            pst.setString(1, jzlx);
            pst.setString(2, port);
            pst.setDate(3, YssFun.toSqlDate(firstDate));
            pst.setDate(4, sqlAssetStatsDate);
            pst.setString(5, AssetItemsConsts.TOTAL_ALL);
            pst.setString(6, AssetItemsConsts.BRSY);

            pst.setString(7, port);
            pst.setDate(8, YssFun.toSqlDate(firstDate));
            pst.setDate(9, sqlAssetStatsDate);
            pst.setString(10, AssetItemsConsts.TOTAL);
            pst.setString(11, AccountItems.SSZB.name());

            rs = pst.executeQuery();

            // Each day's value is rounded with StatsUtil.convertTotalDwjz to blws decimals in mode
            // jwfs before YssD.add, so the total equals the sum of the daily figures as rounded;
            // no rows give 0.
            while (rs.next()) {
                sum = YssD.add(sum, StatsUtil.convertTotalDwjz(rs.getDouble("N_PORT_COST"), YssFun.toInt(blws), jwfs).doubleValue());
            }

            // Returned inside the try so the finally still closes rs and pst.
            return sum;
        } catch (SQLException e) {
            logger.log("统计分析_指标计算(货币类)：获取每万份收益保留后的合计失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * Builds and runs the total-item statistics queries for cumulative yield figures,
     * both for classified portfolios and for the plain portfolio, and stores the results.
     */
    /**
     * 每万份本年累计收益-分级组合
     * 按分级代码汇总本年内每日的 本日收益/实收资本*10000
     */
    public void mwfbnljsyClsOper() throws SQLException, YssException {
        boolean isClssPort = false;
        // Everything below runs only for portfolios with classes.
        isClssPort = ActUtil.isClssPort(port);
        if (isClssPort) {
            ResultSet rs = null;
            List<AssetStatsPojo> pojoList = null;

            // Optional per-day rounding digits; when set, each day's ratio is wrapped in
            // ROUND(..., zjblws) inside the SQL, and the value is concatenated as text, so it has
            // to be a number.
            String zjblws = statsParams.get("SV_JD_WFSYBNLJ");
            String mwfbnljsySql = new StringBuilder(" SELECT C_PORT_CLS_CODE AS C_PORT_CLS_CODE , CASE WHEN ? = '")
                    .append(ParamsConsts.HB_DAYT0)
                    .toString();
            // With zjblws 4 a daily ratio of 0.512345 enters the sum as 0.5123.
            if (zjblws != null && zjblws.trim().length() > 0) {
                mwfbnljsySql = new StringBuilder(mwfbnljsySql).append("'  THEN  NVL(SUM(round(BRSY /DECODE(SSZB - BRSY, 0, 1, SSZB - BRSY)*10000,").append(zjblws)
                        .append("))")
                        .append(",0)   ELSE ")
                        .append("NVL(SUM(round(BRSY / DECODE(SSZB, 0, 1, SSZB)*10000,").append(zjblws).append(")),0)")
                        .append(" END AS N_PORT_COST, C_PORT_CODE FROM (  ")
                        .toString();
            } else {
                // Without the setting the unrounded ratios are summed, as in the portfolio
                // variant.
                mwfbnljsySql = new StringBuilder(mwfbnljsySql).append("'  THEN  NVL(SUM(BRSY /DECODE(SSZB - BRSY, 0, 1, SSZB - BRSY))*10000,0)")
                        .append("  ELSE NVL(SUM(BRSY / DECODE(SSZB, 0, 1, SSZB))*10000,0) END AS N_PORT_COST, C_PORT_CODE FROM (  ")
                        .toString();
            }

            // Per day and class sums, then an outer sum per class; SUBSTR(C_KM_CODE,5) = ?
            // restricts each run to one class.
            mwfbnljsySql = new StringBuilder(mwfbnljsySql).append(" \t\t\tSELECT SUM(BRSY) AS BRSY, SUM(SSZB) AS SSZB, D_ASTSTAT,C_PORT_CODE,C_PORT_CLS_CODE ")
                                                          .append(" FROM (  ")

                                                          .append("\t\t\tSELECT N_VA_RATE AS BRSY,0 AS SSZB , A.D_ASTSTAT,C_PORT_CODE,SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE FROM T_R_FR_ASTSTAT A WHERE  ")
                                                          .append("A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') > 0 AND ")
                                                          .append("SUBSTR(A.C_KM_CODE,5) = ? ")

                                                          .append(" \t\tUNION ALL   ")

                                                          .append(" \t\tSELECT 0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB,A.D_ASTSTAT,C_PORT_CODE,SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE ")
                                                          .append("FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? ")
                                                          .append(" AND INSTR(A.C_KM_CODE, '_') > 0 AND SUBSTR(A.C_KM_CODE,5) = ?) A GROUP BY A.D_ASTSTAT,A.C_PORT_CODE,A.C_PORT_CLS_CODE  ")

                                                          .append(" \t) GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ")
                                                          .toString();
            // Wrapped by the shared outer SELECT: four placeholders, then the CASE switch and two
            // branches of six.
            String insertSql = new StringBuilder(getTotalItemCommonSelectSql()).append("(").append(mwfbnljsySql).append(")")
                                                                              .toString();
            PreparedStatement pst = null;
            if (this.statsParams == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("核算综合参数map为空");
                throw new YssException("核算综合参数map为空");
            }
            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);

            // Decimals default to "4" and rounding mode to "2".
            String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null && statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_WFSY_001) : "4";
            // jzlx from HB_SZ_BNLJWFSYLJSFS, matching the portfolio variant.
            String jzlx = statsParams.get(ParamsConsts.HB_SZ_BNLJWFSYLJSFS) != null && statsParams.get(ParamsConsts.HB_SZ_BNLJWFSYLJSFS).trim().length() > 0 ? statsParams.get(ParamsConsts.HB_SZ_BNLJWFSYLJSFS) : ParamsConsts.HB_MONTH;
            String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_WFSY_002) : "2";

            // Period start computed once; each class may replace it by its listing date.
            Date firstDate1 = DateUtil.getFirstDay(this.assetStatsDate);
            PortParameter parameter = new PortParameter();
            parameter.setDbConn(conn);
            // Classes valid on the statistics date; one query per class.
            List<PortCls> portClsLis = parameter.queryPortCls(port,this.assetStatsDate);
            for (PortCls clsPort : portClsLis) {
                // Classes use their own listing date D_TO_LIST in place of the portfolio build
                // date.
                Date buildDate = clsPort.getD_TO_LIST();
                Date firstDate = firstDate1;
                if (YssFun.dateDiff(firstDate, buildDate) > 0) {//取开始日期和建组日期中的大者
                    firstDate = buildDate;
                }

                try {
                    pst = conn.prepareStatement(insertSql);
                    // 插入sql中作统计财务分析代码相关
                    pst.setString(1, AssetItemsConsts.TOTAL_ALL);
                    pst.setString(2, AssetItemsConsts.MWFBNLJSY);
                    pst.setString(3, "每万份本年累计收益");
                    pst.setString(4, "955");
                    // Parameter 5 is the CASE switch; parameters 11 and 17 are the class code
                    // compared with SUBSTR(C_KM_CODE,5).
                    pst.setString(5, jzlx);
                    pst.setString(6, port);
                    pst.setDate(7, YssFun.toSqlDate(firstDate));
                    pst.setDate(8, sqlAssetStatsDate);
                    pst.setString(9, AssetItemsConsts.TOTAL_ALL);
                    pst.setString(10, AssetItemsConsts.BRSY);
                    // Class code for the income branch.
                    pst.setString(11, clsPort.getC_PORT_CLS_CODE());
                    pst.setString(12, port);
                    pst.setDate(13, YssFun.toSqlDate(firstDate));
                    pst.setDate(14, sqlAssetStatsDate);
                    pst.setString(15, AssetItemsConsts.TOTAL);
                    pst.setString(16, AccountItems.SSZB.name());
                    pst.setString(17, clsPort.getC_PORT_CLS_CODE());
                    rs = pst.executeQuery();
                    pojoList = setEntity(rs,true);
                    pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs,"");
                    this.saveAssetStatsData(pojoList);
                    logger.debug("插入合计项-每万份本年累计收益-分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
                } catch (SQLException e) {
                    logger.log("统计分析_指标计算(货币类)：每万份本年累计收益-分级组合计算出错", e);
                    throw e;
                } finally {
                    DBUtils.cleanUp(rs, pst);
                }
            }
        }
    }

    /**
     * 本年实际累计万份收益-普通组合
     * 汇总本年内每日的 本日实际收益/实收资本*10000
     */
    public void bnsjljwfsyOper() throws SQLException, YssException {
        ResultSet rs = null;
        List<AssetStatsPojo> pojoList = null;

        Date firstDate = null;

        // Same shape as mwfbnljsyOper's default query, but read over the BRSJSY item instead of
        // BRSY.
        String mwfbnljsySql = new StringBuilder(" SELECT ' ' AS C_PORT_CLS_CODE , CASE WHEN ? = '")
                .append(ParamsConsts.HB_DAYT0)
                .append("'  THEN  NVL(SUM(BRSY /DECODE(SSZB - BRSY, 0, 1, SSZB - BRSY))*10000,0)")
                .append("  ELSE NVL(SUM(BRSY / DECODE(SSZB, 0, 1, SSZB))*10000,0)")
                .append(" END AS N_PORT_COST, C_PORT_CODE FROM (  ")
                .append(" SELECT SUM(BRSY) AS BRSY, SUM(SSZB) AS SSZB, D_ASTSTAT,C_PORT_CODE ")
                .append(" FROM ( ")

                .append("  SELECT N_VA_RATE AS BRSY,0 AS SSZB , A.D_ASTSTAT,C_PORT_CODE FROM T_R_FR_ASTSTAT A WHERE  ")
                .append("A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? ")
                .append(" AND INSTR(A.C_KM_CODE, '_') = 0 ")

                .append("  UNION ALL ")

                .append("   SELECT 0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB,A.D_ASTSTAT,C_PORT_CODE ")
                .append("FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? ")
                .append(" AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? ")
                .append(" AND INSTR(A.C_KM_CODE, '_') = 0 ) A GROUP BY A.D_ASTSTAT,A.C_PORT_CODE ")

                .append("  ) GROUP BY C_PORT_CODE ")
                .toString();
        // Wrapped by the shared outer SELECT; fifteen parameters in all.
        String insertSql = new StringBuilder(getTotalItemCommonSelectSql()).append("(").append(mwfbnljsySql).append(")")
                .toString();
        PreparedStatement pst = null;
        if (this.statsParams == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            throw new YssException("核算综合参数map为空");
        }
        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);

        String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null && statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_WFSY_001) : "4";
        // jzlx reads HB_SZ_7RNHSYL here, the setting the annualised-yield methods also use.
        String jzlx = statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) != null && statsParams.get(ParamsConsts.HB_SZ_7RNHSYL).trim().length() > 0 ? statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) : ParamsConsts.HB_MONTH;
        String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_WFSY_002) : "2";

        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        if (portCache == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("缓存获取失败");
            throw new YssException("缓存获取失败");
        }
        Port p=portCache.getCacheByKey(port);
        Date buildDate = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));
        // Same start rule: the later of the period start and the build date.
        firstDate = DateUtil.getFirstDay(this.assetStatsDate);

        if (YssFun.dateDiff(firstDate, buildDate) > 0) {//取开始日期和建组日期中的大者
            firstDate = buildDate;
        }

        try {
            pst = conn.prepareStatement(insertSql);
            // 插入sql中作统计财务分析代码相关
            pst.setString(1, AssetItemsConsts.TOTAL_ALL);
            // Stored under key MWFBNLJSJSY with km 945.
            pst.setString(2, AssetItemsConsts.MWFBNLJSJSY);
            pst.setString(3, "本年实际累计万份收益");
            pst.setString(4, "945");
            pst.setString(5, jzlx);
            pst.setString(6, port);
            pst.setDate(7, YssFun.toSqlDate(firstDate));
            pst.setDate(8, sqlAssetStatsDate);
            pst.setString(9, AssetItemsConsts.TOTAL_ALL);
            // Income branch reads BRSJSY, the item drsjwfsyOper also divides.
            pst.setString(10, AssetItemsConsts.BRSJSY);
            pst.setString(11, port);
            pst.setDate(12, YssFun.toSqlDate(firstDate));
            pst.setDate(13, sqlAssetStatsDate);
            pst.setString(14, AssetItemsConsts.TOTAL);
            pst.setString(15, AccountItems.SSZB.name());
            rs = pst.executeQuery();
            pojoList = setEntity(rs,false);
            pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws),jwfs,"");
            this.saveAssetStatsData(pojoList);
            logger.debug("插入合计项-本年实际累计万份收益" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
        } catch (SQLException e) {
            logger.log("统计分析_指标计算(货币类)：本年实际累计万份收益计算出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

	/**
	 * 计算七日年化收益率，并作为合计项保存
	 */
	public void qrnhsylOper() throws SQLException, YssException, Exception {
		// One-row template: every value comes from Java, the six placeholders being nav type,
		// rate, key code, key name, km code and display name.
		String insertSql =" SELECT ' ' C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE,"
				+" ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST,"
				+" 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST,"
				+" 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME,"
				+" ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL " ;//将计算所得的物理数据更新至表
		ResultSet rs = null;
		PreparedStatement pst = null;
		List<AssetStatsPojo> pojoList = null;
		// Daily MWFSY values of portfolio-level rows between beginDate and the statistics date;
		// both calculation paths read this query.
		String mwfsySql =" SELECT N_VA_RATE AS MWFSY,D_ASTSTAT FROM T_R_FR_ASTSTAT A "
				+" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ? "
				+" AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ? "
				+" AND A.C_KEY_CODE = ? "
				+" AND INSTR(A.C_KM_CODE, '_') = 0 ";
		// A missing map is logged to the detail log and thrown.
		if(statsParams == null){
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}

		// Decimals default to "2" for the annualised yields.
		String blws = statsParams.get(ParamsConsts.SV_JD_QRSY_001) == null
				|| statsParams.get(ParamsConsts.SV_JD_QRSY_001).trim().length() <= 0 ? "2"
				:statsParams.get(ParamsConsts.SV_JD_QRSY_001);
		// jzlx HB_MONTH selects the simple average formula when T2 is null; any other value
		// compounds.
		String jzlx = statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) == null
				|| statsParams.get(ParamsConsts.HB_SZ_7RNHSYL).trim().length() <= 0 ? ParamsConsts.HB_MONTH
				:statsParams.get(ParamsConsts.HB_SZ_7RNHSYL);
		// Rounding mode defaults to JW_ROUND.
		String jwfs = statsParams.get(ParamsConsts.SV_JD_QRSY_002) == null
				|| statsParams.get(ParamsConsts.SV_JD_QRSY_002).trim().length() <= 0 ? VocabularyConsts.JW_ROUND
				: statsParams.get(ParamsConsts.SV_JD_QRSY_002);
		// Window length; shortened when the portfolio is younger than seven days.
		int days=7;//统计天数
		double qrnhsyl = 0d;
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(
				CacheGroup.PORT);
		if(portCache==null){
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("缓存获取失败");
			throw new YssException("缓存获取失败");
		}
		Port portTemp = portCache.getCacheByKey(port);
		Date buildDate = YssFun.toDate(YssFun.formatDate(portTemp.getD_BUILD()));
		// Seven-day window ending on the statistics date: date − 6 through date.
		Date beginDate = YssFun.addDay(assetStatsDate,-6);
		// A portfolio built two days before the statistics date gets beginDate = build date and
		// days = 3, so the average and the exponent use three days.
		if (YssFun.dateDiff(beginDate, buildDate) > 0){
			beginDate=buildDate;
			days= YssFun.dateDiff(buildDate, assetStatsDate)+1;
		}
		// T1 is the latest start date, on or before the statistics date, from which HB_SZ_7RNHSYL
		// was set to HB_MONTH; 1900-01-01 stands in when there is none.
		Date T1 = getDspBeginDate(port, ParamsConsts.HB_SZ_7RNHSYL,
				ParamsConsts.HB_MONTH,assetStatsDate);
		//未设置时取 1900-01-01
		if (T1 == null) T1 = YssFun.parseDate("1900-01-01");
		// T2 is the latest start of HB_DAYT0, else of HB_DAYT1; when neither exists the
		// single-method path below runs.
		Date T2 = getDspBeginDate(port, ParamsConsts.HB_SZ_7RNHSYL,
				ParamsConsts.HB_DAYT0, assetStatsDate);
		//T0 方式未设置时取 T1 方式的启用日期
		if (T2 == null)	T2 = getDspBeginDate(port, ParamsConsts.HB_SZ_7RNHSYL,
				ParamsConsts.HB_DAYT1, assetStatsDate);
		int m = 0;
		int n = 0;
		double a = 1d;                        //存放计算的右边复利计算值
		double b = 0d;                        //存放计算的左边收益总额
		Date Xm = new Date();                 //存放左边开始的日期  向前取
		Date Kn = new Date();                 //存放右边开始的日期  向后取
		HashMap<Date, Double> map = new HashMap<Date, Double>();
		// Divisor factor, set to 1 in both paths, so daily values are divided by 10000.
		double mwjzbdSz = 1d;
		//具体开始计算七日年化收益率
	    if(T2==null){
	    	try {
	    		mwjzbdSz = 1;
				pst = conn.prepareStatement(mwfsySql);
				pst.setString(1, port);
				pst.setDate(2, YssFun.toSqlDate(beginDate));
				pst.setDate(3, YssFun.toSqlDate(assetStatsDate));
				pst.setString(4, AssetItemsConsts.TOTAL_ALL);
				pst.setString(5, AssetItemsConsts.MWFSY);
				rs=pst.executeQuery();
				// Simple method: average daily value × 365 / 10000. Seven days of 0.5 give 0.5 ×
				// 365 / 10000 = 0.01825, i.e. 1.825% after the × 100 below.
				if(jzlx.equalsIgnoreCase(ParamsConsts.HB_MONTH)){
					while(rs.next()){
						qrnhsyl = YssD.add(qrnhsyl,rs.getDouble("MWFSY"));
					}
					qrnhsyl=YssD.div(YssD.mul(YssD.div(qrnhsyl,days),365),YssD.mul(10000,mwjzbdSz));
				}else{
					// Compound method: product of (1 + value / 10000) raised to 365/days, minus 1.
					// Seven days of 0.5 give 1.00005^7, and (1.00005^7)^(365/7) − 1 ≈ 0.01842.
					qrnhsyl=1d;
					while(rs.next()){
						qrnhsyl =YssD.mul(qrnhsyl,YssD.add(1,YssD.div(rs.getDouble("MWFSY"),YssD.mul(10000,mwjzbdSz))));
					}
					qrnhsyl=YssD.pow(qrnhsyl, YssD.div(365, days)) - 1;
				}
				qrnhsyl=YssD.mul(qrnhsyl, 100);//转化为百分号
	    	} catch (SQLException e) {
				logger.log("统计分析_指标计算(货币类)：七日年化收益率指标项业务处理出错",e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}else{
			try {
				mwjzbdSz = 1;
				pst = conn.prepareStatement(mwfsySql);
				pst.setString(1, port);
				pst.setDate(2, YssFun.toSqlDate(beginDate));
				pst.setDate(3, YssFun.toSqlDate(assetStatsDate));
				pst.setString(4, AssetItemsConsts.TOTAL_ALL);
				pst.setString(5, AssetItemsConsts.MWFSY);
				rs=pst.executeQuery();
				// Values are keyed by date so each day can be assigned to the left or right
				// segment below.
				while(rs.next()){
					map.put(rs.getDate("D_ASTSTAT"), rs.getDouble("MWFSY"));
				}
				// When T1 is not after T2 the most recent days, counted from T2, are compounded
				// and the earlier days are added up.
				if (DateUtil.dayDiff(T1, T2) >= 0) {
					// T counts the days from T2 to the statistics date inclusive; n = min(T, days)
					// right-hand days, m = days − n left-hand days. With days 7 and T 3, a
					// compounds date−2..date and b sums date−6..date−3.
					int T = (int) YssD.add(DateUtil.dayDiff(T2, assetStatsDate), 1d);
					if (T >= days) {
						n = days;
						m = 0;
					} else {
						n = T;
						m =days - n;
					}
					// 计算右边复利 a
					for (int x = n; x > 0; x--) {
						Kn = new Date();
						Kn = YssFun.addDay(assetStatsDate, -x + 1);
						if(map.containsKey(Kn)){
							a = YssD.mul(a,YssD.add(1,YssD.div(map.get(Kn),10000)));
						}
					}
					// 计算左边收益总额 b
					for (int x = m; x > 0; x--) {
						Xm = new Date();
						Xm = YssFun.addDay(assetStatsDate, -x - n + 1);
						if(map.containsKey(Xm)){
							b = YssD.add(b , map.get(Xm));

						}
					}
					// b becomes 1 + left sum / 10000; the annual figure is (a × b)^(365/days) − 1,
					// with b = 0 treated as 1.
					b = YssD.add(YssD.div(b , YssD.mul(10000,mwjzbdSz)), 1);
					qrnhsyl = YssD.pow(YssD.mul(a, (b == 0) ? 1 : b),YssD.div(365, days)) - 1;
					qrnhsyl = YssD.mul(qrnhsyl, 100);//转化为百分号
				} else {
					// T1 after T2: the most recent min(T, days) days since T1 are summed into b
					// and the earlier days compound into a. With T 2 and days 7, b sums
					// date−1..date and a compounds date−6..date−2.
					int T = (int) YssD.add(DateUtil.dayDiff(T1, assetStatsDate), 1);
					if (T >= days) {
						m = days;
						n = 0;
					} else {
						m = T;
						n = days - m;
					}
					for (int x = m; x > 0; x--) {
						Xm = new Date();
						Xm = YssFun.addDay(assetStatsDate, -x + 1);
						if(map.containsKey(Xm)){
							b = YssD.add(b,map.get(Xm));
						}
					}
					b =YssD.add(YssD.div(b,YssD.mul(10000,mwjzbdSz)), 1);
					for (int x = n; x > 0; x--) {
						Kn = new Date();
						Kn = YssFun.addDay(assetStatsDate, -x-m + 1);
						if(map.containsKey(Kn)){
							a = YssD.mul(a, YssD.add(1,YssD.div(map.get(Kn),10000)));
						}
					}
					// Same combination as the other branch: (a × b)^(365/days) − 1, then a
					// percentage.
					qrnhsyl = YssD.pow(YssD.mul(a, b == 0? 1: b),YssD.div(365, days)) - 1;
					qrnhsyl = YssD.mul(qrnhsyl, 100);//转化为百分号
				}
			} catch (SQLException e) {
				logger.log("统计分析_指标计算(货币类)：七日年化收益率指标项业务处理出错",e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
	    //将计算所得的物理数据更新至表
		if(qrnhsyl!=0){
			try {
				pst = conn.prepareStatement(insertSql);
				pst.setString(1, AssetItemsConsts.TOTAL_ALL);
				// The rate goes in as a bound double; the display name is built next from the same
				// value.
				pst.setDouble(2, qrnhsyl);
				pst.setString(3, AssetItemsConsts.QRNHSYL);//固定参数
				pst.setString(4, "七日年化收益率");//固定参数
				pst.setString(5, "956");
				// Display name with up to eight decimals plus '%'; the private
				// convertTotalAllAssetPojos then rounds N_VA_RATE to blws decimals and rewrites
				// the name.
				pst.setString(6, YssFun.formatNumber(qrnhsyl, "#.########")+"%");
				rs = pst.executeQuery();
				pojoList = setEntity(rs, false);
				// The private rounding helper of this class, not the StatsUtil one the per-unit
				// methods use.
				pojoList = convertTotalAllAssetPojos(pojoList,YssFun.toInt(blws),jwfs,"%");
				saveAssetStatsData(pojoList);
				logger.debug("插入合计项-七日年化收益率"+(pojoList == null ? 0 : pojoList.size())+"条记录");
			} catch (SQLException e) {
				logger.log("统计分析_指标计算(货币类)：七日年化收益率指标项计算出错",e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
	}

	/**
	 * 取基金单位面值，未取到时为 1
	 */
	public double getFaceValue(String portCode,Date statsDate) throws Exception {

		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;
		// Stays 0 until a stored value or a derived value replaces it.
		double faceValue = 0;
		try {
			// Unit-value rows of the portfolio with data source code AE_CL; when several rows
			// match, the last one read wins.
			sql = "select * from T_P_AB_ASS_EQU where c_port_code=? and c_ds_code='AE_CL'" ;
			pst = conn.prepareStatement(sql);
			pst.setString(1,portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				faceValue = rs.getDouble("N_UNIT_MONEY_AT");
			}
			// No stored value, or 0: derive it from capital. SSZB money 1,000,000, SSZB_FETZ money
			// 0 and 1,000,000 units give 1; with 10,000 units the face value is 100.
			if(faceValue == 0){//基金面值为空情况
				ArithResult sszbResult = AdmStockStats.statsActItemBalanceSum(conn, portCode, null,
						statsDate, "SSZB", "");
				// An SSZB amount whose integer part is 0 counts as absent and leaves faceValue at
				// 0.
				if(sszbResult != null
						&& sszbResult.getAmount().intValue() != 0){//由实收资本及其份额调整计算单位面值
					double sszbamount = sszbResult.getAmount().doubleValue();
					double sszbMoney = sszbResult.getPortMoney();
					double fetzMoney = 0d;
					// Share adjustments (SSZB_FETZ) are added to the capital money before dividing
					// by the unit count.
					ArithResult sszbtzResult = AdmStockStats.statsActItemBalanceSum(conn, portCode, null,
							statsDate, "SSZB_FETZ", "");
					if(sszbtzResult != null){
						fetzMoney = sszbtzResult.getPortMoney();
					}
					faceValue = (sszbMoney + fetzMoney) / sszbamount;
				}
			}
		} catch (Exception e) {
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		// Callers divide by this value, so 0 becomes 1.
		faceValue = faceValue == 0d ? 1d:faceValue;
		return faceValue;
	}

    /** 七日年化收益率-分级组合 */
    public void qrnhsylClsOper() throws SQLException, YssException, Exception {
        // Everything runs only for portfolios with classes.
        boolean isClssPort = ActUtil.isClssPort(port);
        if(isClssPort) {
        // Template with the class code as the first placeholder; seven parameters in all.
        String insertSql = " SELECT ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
        ResultSet rs = null;
        List<AssetStatsPojo> pojoList = null;
		// Daily MWFSY values of one class, picked by SUBSTR(C_KM_CODE,5) = class code, within the
		// window.
		String mwfsySql = " SELECT N_VA_RATE AS MWFSY,D_ASTSTAT,SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') > 0 AND SUBSTR(A.C_KM_CODE,5) = ?";
        PreparedStatement pst = null;

        /** 通过参数表获取项目设置获取分析项 */
        if (statsParams == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");

            throw new YssException("核算综合参数map为空");
        }

        // 保存保留位数
        String blwsport = statsParams.get(ParamsConsts.SV_JD_QRSY_001) != null
                && statsParams.get(ParamsConsts.SV_JD_QRSY_001).trim().length() > 0 ? statsParams
                .get(ParamsConsts.SV_JD_QRSY_001) : "2";
        // 保存基准
        String jzlx = statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) != null
                && statsParams.get(ParamsConsts.HB_SZ_7RNHSYL).trim().length() > 0 ? statsParams
                .get(ParamsConsts.HB_SZ_7RNHSYL) : ParamsConsts.HB_MONTH;
        // 净位方式
        String jwfs = statsParams.get(ParamsConsts.SV_JD_QRSY_002) != null
                && statsParams.get(ParamsConsts.SV_JD_QRSY_002).trim().length() > 0 ? statsParams
                .get(ParamsConsts.SV_JD_QRSY_002) : VocabularyConsts.JW_ROUND;
                // Window length, set again for each class below.
                int days = 7; 
                double faceValue = 0;
        
        //获取全局 参数设置页面 的设置参数-货币基金特殊计算时日期范围 T0-T1
        Date T1 = getDspBeginDate(port, ParamsConsts.HB_SZ_7RNHSYL, ParamsConsts.HB_MONTH, assetStatsDate);
        // T1 and T2 are portfolio-level settings and apply to every class.
        if(T1==null)
        	T1=YssFun.parseDate("1900-01-01");
        Date T2 = getDspBeginDate(port, ParamsConsts.HB_SZ_7RNHSYL, ParamsConsts.HB_DAYT0, assetStatsDate);
        if(T2==null)
        	T2=getDspBeginDate(port, ParamsConsts.HB_SZ_7RNHSYL, ParamsConsts.HB_DAYT1, assetStatsDate);
        
        int m=0,n=0;
		double qrnhsyl = 0.0;
		HashMap<Date,Double> map=new HashMap<Date,Double>();
		// No T2 setting: each class uses the simple or compound method chosen by jzlx.
		if(T2==null){
		try {
			faceValue=1;
			// 获取组合下分级组合
			PortParameter parameter = new PortParameter();
			parameter.setDbConn(conn);
			// Classes valid on the statistics date.
			List<PortCls> portClsLis = parameter.queryPortCls(port, assetStatsDate);
			for(PortCls clsPort:portClsLis){
				//2.保存保留位数
				String blws = statsParams.get(ParamsConsts.SV_JD_QRSY_001+"\t"+clsPort.getC_PORT_CLS_CODE()) != null
						&& statsParams.get(ParamsConsts.SV_JD_QRSY_001+"\t"+clsPort.getC_PORT_CLS_CODE()).trim().length() > 0 ? statsParams
								.get(ParamsConsts.SV_JD_QRSY_001+"\t"+clsPort.getC_PORT_CLS_CODE()) : blwsport;

				//3 日期
				// 建账日
				Date buildDate = clsPort.getD_TO_LIST(); //目前取上市日
				// 统计开始日期
				Date beginDate = YssFun.addDay(assetStatsDate, -6);

				// The window starts at the class listing date when that is later than date − 6,
				// and days shrinks to the class's age plus one; otherwise days returns to 7.
				if (YssFun.dateDiff(beginDate, buildDate) > 0) {
					beginDate = buildDate;
					days = YssFun.dateDiff(buildDate, assetStatsDate)+1;
				}else{
					days = 7;
				}
				pst = conn.prepareStatement(mwfsySql);
				pst.setString(1, port);
				pst.setDate(2, YssFun.toSqlDate(beginDate));
				pst.setDate(3, YssFun.toSqlDate(assetStatsDate));
				pst.setString(4, AssetItemsConsts.TOTAL_ALL);
				pst.setString(5, AssetItemsConsts.MWFSY);
				pst.setString(6, clsPort.getC_PORT_CLS_CODE());
				rs = pst.executeQuery();
				// Simple method per class, as in qrnhsylOper: average × 365 / (10000 × faceValue).
				if(jzlx.equalsIgnoreCase(ParamsConsts.HB_MONTH)){
					qrnhsyl = 0;
					while (rs.next()) {
						qrnhsyl = YssD.add(rs.getDouble("MWFSY"), qrnhsyl);//累计每万份收益
					}
					// 收益除以天数乘以365
					qrnhsyl = YssD.mul(YssD.div(qrnhsyl, days),365);//每万份收益/days*365
					qrnhsyl = YssD.div(qrnhsyl, YssD.mul(10000,faceValue));
				}else{
					// Compound method per class: product of (1 + value / (10000 × faceValue)) to
					// the power 365/days, minus 1.
					qrnhsyl = 1;
					while (rs.next()) {
						qrnhsyl = YssD.mul(qrnhsyl, YssD.add(1, YssD.div(rs.getDouble("MWFSY"),YssD.mul(10000,faceValue))));
					}
					qrnhsyl = YssD.pow(qrnhsyl,YssD.div(365,days))-1;
				}
				
				// The query objects are closed before pst and rs are reused for the insert
				// statement.
				DbFun.closeResultSetFinal(rs); 
				DbFun.closeStatementFinal(pst);
				
				// Converted to a percentage; unlike the portfolio variant, a zero result is still
				// saved.
				qrnhsyl = YssD.mul(qrnhsyl,100);
				
				pst = conn.prepareStatement(insertSql);
	
				// Parameter 1 is the class code, taken into C_PORT_CLS_CODE of the one-row result.
				pst.setString(1, clsPort.getC_PORT_CLS_CODE());
				pst.setString(2, AssetItemsConsts.TOTAL_ALL);
				pst.setDouble(3, qrnhsyl);
				pst.setString(4, AssetItemsConsts.QRNHSYL);
				pst.setString(5, "七日年化收益率");
				pst.setString(6, "956");
				// Display name from the raw double; convertTotalAllAssetPojos later replaces it
				// with the rounded text and '%'.
				pst.setString(7, qrnhsyl+"%");
	
				rs = pst.executeQuery();
				pojoList = setEntity(rs,true);
				// Rounded with the class-specific digits when the key SV_JD_QRSY_001 + tab + class
				// code is set, else the portfolio-level blwsport.
				pojoList = convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws),jwfs,"%");
				saveAssetStatsData(pojoList);
				logger.debug("插入合计项-七日年化收益率-分级组合"+(pojoList==null?0:pojoList.size())+"条记录");
			}
			}catch (Exception e) {
				logger.log("统计分析_指标计算(货币类)：七日年化收益率-分级组合计算出错", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}else{
			try {
				faceValue=1;
				// 获取组合下分级组合
				PortParameter parameter = new PortParameter();
				parameter.setDbConn(conn);
				List<PortCls> portClsLis = parameter.queryPortCls(port, assetStatsDate);
				for(PortCls clsPort:portClsLis){
					// a and b restart at 1 and 0 for each class.
					double a=1,b=0;
					//2.保存保留位数
					String blws =statsParams.get(ParamsConsts.SV_JD_QRSY_001+"\t"+clsPort.getC_PORT_CLS_CODE()) != null
							&& statsParams.get(ParamsConsts.SV_JD_QRSY_001+"\t"+clsPort.getC_PORT_CLS_CODE()).trim().length() > 0 ? statsParams
									.get(ParamsConsts.SV_JD_QRSY_001+"\t"+clsPort.getC_PORT_CLS_CODE()) : blwsport;

					//3 日期
					// 建账日
					Date buildDate = clsPort.getD_TO_LIST(); //目前取上市日
					// 统计开始日期
					Date beginDate = YssFun.addDay(assetStatsDate, -6);

					if (YssFun.dateDiff(beginDate, buildDate) > 0) {
						beginDate = buildDate;
						days = YssFun.dateDiff(buildDate, assetStatsDate)+1;
					}else{
						days = 7;
					}
						pst = conn.prepareStatement(mwfsySql);
						pst.setString(1, port);
						pst.setDate(2, YssFun.toSqlDate(beginDate));
						pst.setDate(3, YssFun.toSqlDate(assetStatsDate));
						pst.setString(4, AssetItemsConsts.TOTAL_ALL);
						pst.setString(5, AssetItemsConsts.MWFSY);
						pst.setString(6, clsPort.getC_PORT_CLS_CODE());
					rs = pst.executeQuery();
						// Daily values keyed by date for the segment split below.
						while (rs.next()) {
							map.put(rs.getDate("D_ASTSTAT"),rs.getDouble("MWFSY"));//按日期保存每万份收益
						}
					// Same T1/T2 split as qrnhsylOper: a compounds the right-hand days, b sums the
					// left-hand days.
					if(DateUtil.dayDiff(T1, T2)>=0){
						int T =(int) YssD.add(DateUtil.dayDiff(T2, assetStatsDate),1);
						if(T>=days){
							n=days;
						}else{
							n=T;
							m=days-n;
						}
						
						for(int x=m;x>0;x--){
							Date Xm=new Date();
							Xm=YssFun.addDay(assetStatsDate, -x-n+1);
							if(map.containsKey(Xm)){
								b=YssD.add(b, map.get(Xm));
							}
						}
						// b becomes 1 + left sum / (10000 × faceValue).
						b=YssD.add(YssD.div(b,YssD.mul(10000, faceValue)),1);
					
					for(int x=n;x>0;x--){
						Date Kn=new Date();
						Kn=YssFun.addDay(assetStatsDate, -x+1);
						if(map.containsKey(Kn)){
							a=YssD.mul(a, YssD.add(1,YssD.div( map.get(Kn),10000)));
						}
					}
					// Annual figure (a × b)^(365/days) − 1, b = 0 treated as 1.
					qrnhsyl=YssD.pow(YssD.mul(a, b==0?1:b),YssD.div(365,days))-1;
					DbFun.closeResultSetFinal(rs); 
					DbFun.closeStatementFinal(pst);
					qrnhsyl = YssD.mul(qrnhsyl,100);
					}else{
						// T1 after T2: the recent days since T1 are summed into b and the earlier
						// days compounded into a.
						int T =(int) YssD.add(DateUtil.dayDiff(T1, assetStatsDate),1);
						if(T>=days){
							m=days;
						}else{
							m=T;
							n=days-m;
						}
						for(int x=n;x>0;x--){
							Date Kn=new Date();
							Kn=YssFun.addDay(assetStatsDate, -x-m+1);
							if(map.containsKey(Kn)){
								a=YssD.mul(a, YssD.add(1,YssD.div(map.get(Kn),10000)));
							}
						}
						for(int x=m;x>0;x--){
							Date Xm=new Date();
							Xm=YssFun.addDay(assetStatsDate, -x+1);
							if(map.containsKey(Xm)){
								b=YssD.add(b, map.get(Xm));
							}
						}
						b=YssD.add(YssD.div(b,YssD.mul(10000, faceValue)),1);						qrnhsyl=YssD.pow(YssD.mul(a, b==0?1:b),YssD.div(365,days))-1;
						DbFun.closeResultSetFinal(rs); 
						DbFun.closeStatementFinal(pst);
						qrnhsyl = YssD.mul(qrnhsyl,100);
					}
					
					// A new statement for the insert; the finally block closes only the last one
					// opened.
					pst = conn.prepareStatement(insertSql);
		
					pst.setString(1, clsPort.getC_PORT_CLS_CODE());
					pst.setString(2, AssetItemsConsts.TOTAL_ALL);
					pst.setDouble(3, qrnhsyl);
					pst.setString(4, AssetItemsConsts.QRNHSYL);
					pst.setString(5, "七日年化收益率");
					pst.setString(6, "956");
					pst.setString(7, qrnhsyl+"%");
		
					rs = pst.executeQuery();
					pojoList = setEntity(rs,true);
					pojoList = convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws),jwfs,"%");
					saveAssetStatsData(pojoList);
					logger.debug("插入合计项-七日年化收益率-分级组合"+(pojoList==null?0:pojoList.size())+"条记录");
				
				}
			}catch (SQLException e) {
				logger.log("统计分析_指标计算(货币类)：七日年化收益率-分级组合计算出错", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
			
		}
      }
	}

	/** 自定义年化收益率 */
	public void zdynhsylOper() throws SQLException, YssException {
		// One-row template with six placeholders, filled from Java.
		String insertSql = " SELECT ' ' C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		// Daily MWFSY values of portfolio-level rows in the window.
		String mwfsySql = " SELECT N_VA_RATE AS MWFSY,D_ASTSTAT FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 ";
		PreparedStatement pst = null;

		/** 通过参数表获取项目设置获取分析项 */
		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");

			throw new YssException("核算综合参数map为空");
		}

		// 保存保留位数
		String blws = statsParams.get(ParamsConsts.SV_JD_ZDYSY_001) != null
				&& statsParams.get(ParamsConsts.SV_JD_ZDYSY_001).trim().length() > 0 ? statsParams
				.get(ParamsConsts.SV_JD_ZDYSY_001) : "3";
		// 净位方式
		String jwfs = statsParams.get(ParamsConsts.SV_JD_ZDYSY_002) != null
				&& statsParams.get(ParamsConsts.SV_JD_ZDYSY_002).trim().length() > 0 ? statsParams
				.get(ParamsConsts.SV_JD_ZDYSY_002) : VocabularyConsts.JW_ROUND;
		// 自定义天数
		String zdyts = statsParams.get(ParamsConsts.SV_JD_ZDYSY_003) != null
				&& statsParams.get(ParamsConsts.SV_JD_ZDYSY_003).trim().length() > 0 ? statsParams
				.get(ParamsConsts.SV_JD_ZDYSY_003) : "93";

		// days is the length used in the exponent, ts the configured length (default "93") kept
		// for the name and log text; they differ only when the portfolio is younger than the
		// window.
		int days = YssFun.toInt(zdyts);
		int ts = YssFun.toInt(zdyts);

		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);

		if (portCache == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("缓存获取失败");
			throw new YssException("缓存获取失败");
		}

		// Portfolio record whose build date can shorten the window.
		Port portTemp = portCache.getCacheByKey(this.port);

		// 建账日
		Date buildDate = YssFun.toDate(YssFun.formatDate(portTemp.getD_BUILD()));

		// 统计开始日期
		Date beginDate = YssFun.addDay(assetStatsDate, -ts + 1);

		// Window of ts days ending on the statistics date (date − ts + 1 .. date), cut at the
		// build date.
		if (YssFun.dateDiff(beginDate, buildDate) > 0) {
			beginDate = buildDate;
			days = YssFun.dateDiff(buildDate, assetStatsDate)+1;
		}

		double jsnhsyl = 0d;

		try {
			pst = conn.prepareStatement(mwfsySql);
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(beginDate));
			pst.setDate(3, YssFun.toSqlDate(this.assetStatsDate));
			pst.setString(4, AssetItemsConsts.TOTAL_ALL);
			pst.setString(5, AssetItemsConsts.MWFSY);

			rs = pst.executeQuery();

			// Always compounds: product of (1 + value / 10000), then to the power 365/days, minus
			// 1. 93 days of 0.5 each give about 1.84%.
			jsnhsyl = 1;

			while (rs.next()) {
				jsnhsyl = YssD.mul(jsnhsyl, YssD.add(1, YssD.div(rs.getDouble("MWFSY"), 10000)));
			}

			jsnhsyl = YssD.pow(jsnhsyl, YssD.div(365, days)) - 1;
			jsnhsyl = YssD.mul(jsnhsyl,100);
		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：" + ts + "日年化收益率指标项业务处理出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		
		// A zero result is not saved.
		if(jsnhsyl != 0){
			try {
				pst = conn.prepareStatement(insertSql);

				pst.setString(1, AssetItemsConsts.TOTAL_ALL);
				pst.setDouble(2, jsnhsyl);
				pst.setString(3, AssetItemsConsts.JSRNHSYL);
				// The key name carries the configured day count, for example 93日年化收益率; km code
				// 990.
				pst.setString(4, ts + "日年化收益率");
				pst.setString(5, "990");
				pst.setString(6, YssFun.formatNumber(jsnhsyl, "#.########") + "%");

				rs = pst.executeQuery();
				pojoList = setEntity(rs, false);
				pojoList = convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
				saveAssetStatsData(pojoList);
				logger.debug("插入合计项-" + ts + "日年化收益率" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
			} catch (SQLException e) {
				logger.log("统计分析_指标计算(货币类)：" + ts + "日年化收益率指标项计算出错", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
	}

	/**
	 * 动态年化收益率(货币基金)
	 * 
	 * @throws SQLException
	 * @throws YssException
	 */
	public void zdynhsylClsOper() throws SQLException, YssException {
		/**
		 * 动态年化收益率(货币基金)-分级
		 */
		if (ActUtil.isClssPort(port)) {// 分级模式下计算
			// Template with the class code as first placeholder; seven parameters.
			String insertSql = " SELECT ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE "
					+ " , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE"
					+ ", ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE "
					+ " FROM DUAL ";

			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = null;
			// Daily MWFSY values of one class, picked by SUBSTR(C_KM_CODE,5) = class code.
			String mwfsySql = " SELECT N_VA_RATE AS MWFSY,D_ASTSTAT,SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE FROM T_R_FR_ASTSTAT A "
					+ " WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ? "
					+ " AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ? "
					+ " AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') > 0 AND SUBSTR(A.C_KM_CODE,5) = ?";
			PreparedStatement pst = null;

			if (statsParams == null) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}

			String blws = statsParams
					.get(ParamsConsts.SV_JD_ZDYSY_001) != null
					&& statsParams.get(ParamsConsts.SV_JD_ZDYSY_001).trim()
							.length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_ZDYSY_001) : "3";// 保留位数
			String jwfs = statsParams
					.get(ParamsConsts.SV_JD_ZDYSY_002) != null
					&& statsParams.get(ParamsConsts.SV_JD_ZDYSY_002).trim()
							.length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_ZDYSY_002) : VocabularyConsts.JW_ROUND;// 进位方式
			String zdyts = statsParams
					.get(ParamsConsts.SV_JD_ZDYSY_003) != null
					&& statsParams.get(ParamsConsts.SV_JD_ZDYSY_003).trim()
							.length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_ZDYSY_003) : "93";// 自定义天数

			// Same split between exponent days and configured days as zdynhsylOper.
			int days = YssFun.toInt(zdyts);
			int ts = YssFun.toInt(zdyts);
			try {
				PortParameter parameter = new PortParameter();
				parameter.setDbConn(conn);
				List<PortCls> portClsLis = parameter.queryPortCls(port,
						this.assetStatsDate);// 查询所有有效的组分代码
				for (PortCls clsPort : portClsLis) {
					// Class listing date; a younger class shortens its own window.
					Date buildDate = clsPort.getD_TO_LIST();
					Date beginDate = YssFun.addDay(this.assetStatsDate,
							-ts + 1);
					// 控制是否是成立时间
					if (YssFun.dateDiff(beginDate, buildDate) > 0) {
						beginDate = buildDate;
						days = YssFun.dateDiff(buildDate, this.assetStatsDate) + 1;
					} else {
						// Otherwise the full configured length applies to this class.
						days = ts;
					}
					double qrnhsyl = 0;// 年化收益率
					pst = conn.prepareStatement(mwfsySql);
					pst.setString(1, port);
					pst.setDate(2, YssFun.toSqlDate(beginDate));
					pst.setDate(3, YssFun.toSqlDate(this.assetStatsDate));
					pst.setString(4, AssetItemsConsts.TOTAL_ALL);
					pst.setString(5, AssetItemsConsts.MWFSY);
					
					pst.setString(6, clsPort.getC_PORT_CLS_CODE() );
					rs = pst.executeQuery();
					qrnhsyl = 1;
					while (rs.next()) {
						// 动态年化收益率（货基，复利）＝[∏(1+万份收益/10000)]^（365/N）-1
						qrnhsyl = YssD.mul(
								qrnhsyl,
								YssD.add(1, YssD.div(rs.getDouble("MWFSY"),
										10000)));
					}
					// Compound formula, then the query objects are closed before the insert reuses
					// pst and rs.
					qrnhsyl = YssD.pow(qrnhsyl, YssD.div(365, days)) - 1;
					DbFun.closeResultSetFinal(rs);
					DbFun.closeStatementFinal(pst);
					// 转化为百分数
					qrnhsyl = YssD.mul(qrnhsyl, 100);
					pst = conn.prepareStatement(insertSql);
					pst.setString(1, clsPort.getC_PORT_CLS_CODE());
					pst.setString(2, AssetItemsConsts.TOTAL_ALL);
					pst.setDouble(3, qrnhsyl);
					pst.setString(4, AssetItemsConsts.JSRNHSYL);
					pst.setString(5, ts + "日年化收益率");
					pst.setString(6, "990");// 明细元素的末尾
					// Raw display name; the private convertTotalAllAssetPojos rewrites it with the
					// rounded value and '%'. Zero results are saved too.
					pst.setString(7, qrnhsyl + "%");
					rs = pst.executeQuery();
					// 明细表数据集封装
					pojoList = setEntity(rs, true);
					// 明细表数据计算后裁剪
					pojoList = convertTotalAllAssetPojos(pojoList,
							YssFun.toInt(blws), jwfs, "%");
					// 明细资产插入
					this.saveAssetStatsData(pojoList);
					logger.debug("插入合计项" + ts + "日年化收益率-分级组合"
							+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
				}
			} catch (SQLException e) {
				logger.log("统计分析_指标计算(货币类)：" + ts + "日年化收益率-分级组合计算出错", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
	}

	/**
	 * 区间收益率
	 * 
	 * @throws SQLException
	 * @throws YssException
	 */
	public void portSyqxOper() throws SQLException, YssException {
		// Delegates to AdmTotalItemStatsHbjjSyqx on the same connection with this object's
		// portfolio and date.
		AdmTotalItemStatsHbjjSyqx hbjjItemStats = new AdmTotalItemStatsHbjjSyqx(
				conn);
		hbjjItemStats.assetStats(port, assetStatsDate);
	}

	/**
	 * 平均收益率区间收益率（货币基金）
	 * 
	 * @throws SQLException
	 * @throws YssException
	 */
	public void portPjsyqxOper() throws SQLException, YssException {
		// Delegates to assetStatsForPjsyqx of the same helper, passing false as its third
		// argument.
		AdmTotalItemStatsHbjjSyqx hbjjItemStats = new AdmTotalItemStatsHbjjSyqx(
				conn);
		hbjjItemStats.assetStatsForPjsyqx(port, assetStatsDate, false);
	}

	/**
	 * Deviation (偏离度) as a percentage rounded to 4 decimals in SQL, its formula chosen by
	 * SV_ZB_CYDQ_SZL; errors other than a missing map are rethrown.
	 */
	public void pldOper() throws SQLException {
		/**
		 * 计算偏离度
		 */
		String commonSelectSql = " SELECT ' ' C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, N_PORT_COST N_VA_RATE "
				+ " , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE"
				+ ", ? C_KEY_NAME, ? C_KM_CODE, N_PORT_COST || '%' C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE "
				+ " FROM ";

		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		String mwfsySql = "";

		// A missing map is logged and the method returns without output.
		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			try {
				throw new YssException("核算综合参数map为空");
			} catch (YssException e) {
				logger.log(e.getMessage(), e);
			}
			return;
		}

		// Setting "1": N_PORT_IV summed over rows of invest class IC_HM, among KC_ZC rows and
		// KC_GT rows whose security variety does not start with QH, divided by the ZCJZ total's
		// market value; a zero market value becomes 1. 50,000 over 100,000,000 gives 0.05.
		if ("1".equals(statsParams.get("SV_ZB_CYDQ_SZL"))) {
			mwfsySql = "select ROUND(a.n_port_iv/b.n_port_cost*100,4) n_port_cost from ("
					+ " SELECT NVL(SUM(CASE "
					+ "                 WHEN A.C_DV_INVEST_CLS = 'IC_HM' THEN "
					+ "                  A.N_PORT_IV "
					+ "                 ELSE "
					+ "                  0 "
					+ "               END), " + "           0) AS N_PORT_IV "
					+ "   FROM T_R_FR_ASTSTAT A "
					+ "  WHERE A.C_PORT_CODE = ? "
					+ "    AND A.D_ASTSTAT = ? "
					+ "    AND (A.C_DV_KM_CLS = 'KC_ZC' OR "
					+ "        (A.C_DV_KM_CLS = 'KC_GT' AND "
					+ "        A.C_SEC_VAR_CODE NOT LIKE 'QH%'))) a "
					+ "       left join (SELECT DECODE(A.N_PORT_MV, 0, 1, A.N_PORT_MV) n_port_cost "
					+ "               FROM T_R_FR_ASTSTAT A "
					+ "              WHERE A.C_PORT_CODE = ? "
					+ "                AND A.D_ASTSTAT = ? "
					+ "                AND A.C_NAV_TYPE = ? "
					+ "                AND A.C_KEY_CODE = ? "
					+ "                AND instr(a.c_km_code, '_') = 0) b "
					+ "         on 1 = 1";
		} else {
			// Otherwise the ZCJZ total row's N_PORT_IV over its N_PORT_COST × 100, rounded to four
			// decimals; a zero cost becomes 1.
			mwfsySql = "  SELECT ROUND((A.N_PORT_IV/DECODE(A.N_PORT_COST,0,1,A.N_PORT_COST))*100,4) AS N_PORT_COST,' ' C_PORT_CLS_CODE FROM T_R_FR_ASTSTAT A"
					+ " WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ? "
					+ " AND A.C_KEY_CODE = ? AND instr(a.c_km_code, '_')  =0";
		}

		// Uses its own outer SELECT instead of getTotalItemCommonSelectSql: the class code is a
		// blank literal and C_KM_NAME is the value with '%' appended.
		String insertSql = commonSelectSql + "(" + mwfsySql + ")";
		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
		try {
			pst = conn.prepareStatement(insertSql);
			int index = 1;
			pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
			pst.setString(index++, AssetItemsConsts.PLD);
			pst.setString(index++, "偏离度");// 名称
			pst.setString(index++, "958");// 末尾

			// The "1" branch has an extra portfolio/date pair for its first subquery, bound first;
			// the last four parameters are shared by both SQL forms.
			if ("1".equals(statsParams.get("SV_ZB_CYDQ_SZL")))
			{
				pst.setString(index++, this.port);
				pst.setDate(index++, sqlAssetStatsDate);
			}
			pst.setString(index++, this.port);
			pst.setDate(index++, sqlAssetStatsDate);
			pst.setString(index++, AssetItemsConsts.TOTAL);
			// Both forms read the ZCJZ item under nav type TOTAL.
			pst.setString(index++, AssetItemsConsts.ZCJZ);

			rs = pst.executeQuery();
			// 明细表数据集封装
			pojoList = setEntity(rs, false);
			// 明细资产插入
			this.saveAssetStatsData(pojoList);
			logger.debug("插入合计项-偏离度"
					+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：偏离度计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	// 根据ResultSet返回结果集封装资产统计对象list
	private List<AssetStatsPojo> setEntity(ResultSet rs, boolean isClsPort) {
		// Stays null until the first row, so an empty result gives null rather than an empty list;
		// callers check for null in their log lines.
		List<AssetStatsPojo> assetPojos = null;
		AssetStatsPojo onePojo = null;
		String clsPortCode = "";
		PortCls clsPort = null;
		// Class-name cache, used only to label class rows.
		PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance()
				.getCache(CacheGroup.PORTCLS);// 组合分级

		try {
			while (rs.next()) {
				if (assetPojos == null) {
					assetPojos = new ArrayList<AssetStatsPojo>();
				}
				onePojo = new AssetStatsPojo();

				// 从缓存中获取分级名称
				clsPortCode = rs.getString("C_PORT_CLS_CODE");
				// Looks up the class name for each row; a miss leaves the bracketed name empty.
				clsPort = portClsCache.getCacheByPortAndPortCls(this.port,
						clsPortCode);
				// 赋值
				onePojo.setAssetStatsDate(this.assetStatsDate);
				// Every row gets the shared portfolio and date, not values from the result set.
				onePojo.setPort(this.port);
				onePojo.setType(rs.getString("C_NAV_TYPE"));
				onePojo.setWay(rs.getInt("N_WAY"));
				onePojo.setValuePrice(rs.getDouble("N_VA_PRICE"));
				onePojo.setValueRate(rs.getDouble("N_VA_RATE"));
				// N_AMOUNT is read as BigDecimal here.
				onePojo.setAmount(rs.getBigDecimal("N_AMOUNT"));
				onePojo.setOrigCost(rs.getDouble("N_ORIG_COST"));
				onePojo.setOrigMarketValue(rs.getDouble("N_ORIG_MV"));
				onePojo.setOrigIncreaseValue(rs.getDouble("N_ORIG_IV"));
				onePojo.setPortCost(rs.getDouble("N_PORT_COST"));
				onePojo.setPortMarketValue(rs.getDouble("N_PORT_MV"));
				onePojo.setPortIncreaseValue(rs.getDouble("N_PORT_IV"));
				onePojo.setKeyCode(rs.getString("C_KEY_CODE"));
				// Class rows: key name '－－' + name + '其中[code][class name]', km code plus '_' and
				// the class code, e.g. 951 becomes 951_A. The INSTR(C_KM_CODE,'_') and
				// SUBSTR(C_KM_CODE,5) filters elsewhere rely on this suffix.
				if (isClsPort) {
					onePojo.setKeyName("－－" + rs.getString("C_KEY_NAME")
							+ "其中[" + clsPortCode
							+ "]["
							+ ((clsPort != null) ? clsPort.getC_PORT_CLS_NAME()
									: "") + "]");
					onePojo.setKmCode(rs.getString("C_KM_CODE") + "_"
							+ clsPortCode);
				} else {
					onePojo.setKeyName(rs.getString("C_KEY_NAME"));
					onePojo.setKmCode(rs.getString("C_KM_CODE"));
				}
				// C_KM_NAME passes through StatsUtil.buildValue before being stored as the display
				// value.
				onePojo.setKmName(StatsUtil.buildValue(rs.getString("C_KM_NAME")));
				onePojo.setKmClass(rs.getString("C_DV_KM_CLS"));
				onePojo.setCury(rs.getString("C_DC_CODE"));
				assetPojos.add(onePojo);
			}
		} catch (SQLException e) {
			// A read error is logged and the rows read so far are returned.
			logger.log("统计分析_指标计算(货币类)：根据查询结果集封装资产统计对象出错", e);
		} finally {
			// The result set is closed here in every case, so callers' later cleanUp calls find it
			// already closed.
			DbFun.closeResultSetFinal(rs);
		}
		return assetPojos;
	}

	/**
	 * Outer SELECT shared by most indicators. Its four placeholders are, in order, C_NAV_TYPE,
	 * C_KEY_CODE, C_KEY_NAME and C_KM_CODE; the inner query the caller appends in parentheses must
	 * supply C_PORT_CLS_CODE and N_PORT_COST, which becomes both N_VA_RATE and C_KM_NAME. All
	 * other numeric columns are 0.
	 */
	private String getTotalItemCommonSelectSql() {
		String commonSelectSql = " SELECT C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, N_PORT_COST N_VA_RATE "
				+ ", 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE"
				+ ", ? C_KEY_NAME, ? C_KM_CODE, N_PORT_COST C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE "
				+ " FROM ";
		return commonSelectSql;
	}

	/**
	 * Returns {start, end} for the period accumulations in qjljbrsyOper and qjljbrsyClsOper.
	 */
	private Date[] calcDate() throws YssException {
		Date[] dateAry = new Date[2];
		Date firstDate = null;
		PortCache po = (PortCache) CacheManager.getInstance().getCache(
				CacheGroup.PORT);// 投资组合

		// A missing portfolio cache is logged to the detail log and thrown.
		if (po == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("缓存获取失败");// 提示错误日志
			throw new YssException("缓存获取失败");
		}
		// The portfolio's holiday calendar code drives every test below.
		Port portTemp = po.getCacheByKey(this.port);
		String holidayCode = portTemp.getC_HDAY_CODE();
		// A workday, or a day right after a workday, gives a one-day range.
		if (HolidaysAide.isWorkDay(this.assetStatsDate, holidayCode)
				|| HolidaysAide.isWorkDay(
						YssFun.addDay(this.assetStatsDate, -1), holidayCode)) {// 判定是否是节假日
			dateAry[0] = this.assetStatsDate;
			dateAry[1] = this.assetStatsDate;
		} else if (statsParams != null
				&& statsParams.containsKey("SV_ZB_QJLJSYNMCL")
				&& VocabularyConsts.ZHEN
						.equals(statsParams.get("SV_ZB_QJLJSYNMCL"))
				&& (((DateUtil.getDay(this.assetStatsDate) == 31
						&& DateUtil.getMonth(this.assetStatsDate) == 12) || (DateUtil
						.getDay(this.assetStatsDate) == 30 && DateUtil
						.getMonth(this.assetStatsDate) == 6))))// 判定是否是半年末或年末
		{
			// With SV_ZB_QJLJSYNMCL set to ZHEN, the last day of June or December also gives a
			// one-day range, even after non-workdays.
			dateAry[0] = this.assetStatsDate;
			dateAry[1] = this.assetStatsDate;
		} else {
			// Otherwise the range begins the day after the workday found by
			// HolidaysAide.getTargetDateOnHoliday: on a Sunday following a non-working Saturday
			// that workday is Friday, so the range is Saturday..Sunday.
			firstDate = HolidaysAide.getTargetDateOnHoliday(this.assetStatsDate,
					holidayCode, -1, "DATETYPE_WORK");// 上一个工作日
			firstDate = YssFun.addDay(firstDate, 1);
			dateAry[0] = firstDate;
			dateAry[1] = this.assetStatsDate;
		}
		return dateAry;
	}

	/**
	 * 按进位方式对集合元素做保留位数处理
	 * 
	 * @param pojos
	 *            list集合
	 * @param blws
	 *            保留位数
	 * @param jwlx
	 *            进位方式
	 * @param suffix
	 *            名称后缀
	 * @return
	 */
	private List<AssetStatsPojo> convertTotalAllAssetPojos(
			List<AssetStatsPojo> pojos, int blws, String jwlx, String suffix) {
		List<AssetStatsPojo> assetStatsPojos = null;// 待插入的资产统计对象结果集list
		double value = 0.0;
		// The format gains one '0' per kept decimal: blws 4 gives '#0.0000'.
		String strformat = "#0.";// 转化为字符型的格式
		// A null list (no rows) is passed straight back.
		if (pojos == null) {
			return null;// 如果没有数据则退出
		}
		for (int i = 0; i < blws; i++) {// 按保留位数拼接格式
			strformat = strformat + "0";
		}
		for (AssetStatsPojo pojo : pojos) {
			if (assetStatsPojos == null) {
				assetStatsPojos = new ArrayList<AssetStatsPojo>();
			}
			// JW_TRUNC calls roundIt with true; JW_ZSFR uses false for negative values and true
			// otherwise; any other mode uses false.
			if (jwlx.equalsIgnoreCase(VocabularyConsts.JW_TRUNC)) {
				value = YssFun.roundIt(pojo.getValueRate(), blws, true);
			} else if (jwlx.equalsIgnoreCase(VocabularyConsts.JW_ZSFR)) {
				if (pojo.getValueRate() < 0) {
					value = YssFun.roundIt(pojo.getValueRate(), blws, false);
				} else {
					value = YssFun.roundIt(pojo.getValueRate(), blws, true);
				}
			} else {
				value = YssFun.roundIt(pojo.getValueRate(), blws, false);
			}
			// Overwrites the pojo in place and rebuilds the display name with the suffix, e.g.
			// 1.8421 and '%' give '1.8421%'.
			pojo.setValueRate(value);
			pojo.setKmName(YssFun.formatNumber(value, strformat) + suffix);
			assetStatsPojos.add(pojo);
		}
		return assetStatsPojos;
	}

	public void qyItemOper() throws Exception {
		// 如果不是分级组合,不重新统计
		if (!ActUtil.isClssPort(port)) {
			// Only portfolios with classes are processed.
			return;
		}
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		// 实收资本 公共数据
		String commonAssetSql = new StringBuilder()
				.append(" SELECT C_PORT_CODE, C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE")
				.append(", 0 N_VA_RATE ")
				.append(", NVL(SUM(N_AMOUNT), 0) N_AMOUNT")
				.append(", NVL(SUM(N_ORIG_COST), 0) N_ORIG_COST")
				.append(", NVL(SUM(N_ORIG_MV), 0) N_ORIG_MV, 0 N_ORIG_IV")
				.append(", NVL(SUM(N_PORT_COST), 0) N_PORT_COST, NVL(SUM(N_PORT_MV), 0) N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ' ' C_KM_NAME")
				.append(", ' ' C_DV_KM_CLS, ' ' C_DC_CODE, C_DAI_CODE ")
				.append("  FROM (SELECT A.C_PORT_CODE, ")
				.append("  A.C_PORT_CLS_CODE, ")
				.append("  A.C_DAI_CODE, ")
				.append("  NVL(A.N_AMOUNT * B.N_FUND_WAY*nvl(TO_NUMBER(C.C_DV_PARAMS_VALUE), 1), 0) N_AMOUNT, ").append("  NVL(A.N_ORIG_MONEY * B.N_FUND_WAY, 0) N_ORIG_COST, ")
				.append("  NVL(A.N_ORIG_MONEY * B.N_FUND_WAY, 0) N_ORIG_MV, ")
				.append("  NVL(A.N_PORT_MONEY * B.N_FUND_WAY, 0) N_PORT_COST, ")
				.append("  NVL(A.N_PORT_MONEY * B.N_FUND_WAY, 0) N_PORT_MV")
				.append(" FROM T_D_AI_STOCK A ")
				.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY").append(" FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ")
				.append(" left join (SELECT C_PORT_CODE, C_DV_PARAMS_VALUE, C_PORT_CLS_CODE")
				.append(" FROM V_P_AO_PARAMS where N_CHECK_STATE = 1 and C_DSP_CODE = 'SV_ZB_SSZBMZ' and C_PORT_CLS_CODE <> ' '")
				.append(")C on A.C_PORT_CODE = C.C_PORT_CODE and A.C_PORT_CLS_CODE = c.C_PORT_CLS_CODE ")
				.append(" WHERE substr(a.c_year_month, -2, 2) <> '00'")
				.append(" and A.C_PORT_CODE = ?  AND A.D_STOCK =  ? ")
				.append(" AND A.C_DAI_CODE = ? ").append(" AND A.C_PORT_CLS_CODE != ' '")
				.append(" ) ")
				.append(" GROUP BY C_PORT_CODE,C_PORT_CLS_CODE,C_DAI_CODE").toString();

		PreparedStatement pst = null;

		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);

		try {

			// Per class, sums the SSZB stock of the date: units × fund direction × the class's
			// SV_ZB_SSZBMZ parameter (1 when absent), and money × fund direction; stock rows whose
			// c_year_month ends in '00' are excluded, and only non-blank class codes are kept.
			pst = conn.prepareStatement(commonAssetSql);
			// Stored under nav type TOTAL, key SSZB, name 实收资本 and km 811 (811_<class> after
			// setEntity), the same nav type and key the class per-unit queries read as capital.
			pst.setString(1, AssetItemsConsts.TOTAL);
			pst.setString(2, AccountItems.SSZB.name());
			pst.setString(3, "实收资本");
			pst.setString(4, "811");
			pst.setString(5, port);
			pst.setDate(6, sqlAssetStatsDate);
			// The account item filter, bound last.
			pst.setString(7, AccountItems.SSZB.name());
			rs = pst.executeQuery();

			// Class rows with the class suffix on km code 811.
			pojoList = setEntity(rs, true);

			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder().append("插入合计项-实收资本_分级组合")
					.append((pojoList == null ? 0 : pojoList.size()))
					.append("条记录").toString());

		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：实收资本_分级组合计算出错", e);

			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

	}

	/**
	 * Deviation amount: the N_PORT_IV of the portfolio's ZCJZ total, stored under key PLJE with km
	 * 958.
	 */
	public void pljeOper() throws SQLException {
		// The outer SELECT formats C_KM_NAME as text with two decimals through to_char; a null
		// N_PORT_COST shows as 0.00.
		String commonSelectSql = new StringBuilder()
				.append(" SELECT C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE")
				.append(", N_PORT_COST N_VA_RATE ")
				.append(", 0 N_AMOUNT").append(", 0 N_ORIG_COST")
				.append(", 0 N_ORIG_MV, 0 N_ORIG_IV")
				.append(", 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ")
				.append("trim(to_char(nvl(N_PORT_COST,0),'999999999999999990.99')) as C_KM_NAME")
				.append(", ' ' C_DV_KM_CLS, ' ' C_DC_CODE ")
				.append(" FROM ").toString();

		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		// Reads only the portfolio-level ZCJZ row under nav type TOTAL.
		String mwfsySql = new StringBuilder()
				.append("  SELECT A.N_PORT_IV AS N_PORT_COST,' ' C_PORT_CLS_CODE")
				.append(" FROM T_R_FR_ASTSTAT A")
				.append(" WHERE  A.C_PORT_CODE = ?").append(" AND A.D_ASTSTAT = ? ").append(" AND A.C_NAV_TYPE = ? ").append(" AND A.C_KEY_CODE = ?")
				.append(" AND instr(a.c_km_code, '_')  =0").toString();
		String insertSql = commonSelectSql + "(" + mwfsySql + ")";

		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);

		try {

			pst = conn.prepareStatement(insertSql);
			// Outer parameters 1–4, then portfolio, date, nav type TOTAL and key ZCJZ.
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.PLJE);
			pst.setString(3, "偏离金额");
			pst.setString(4, "958");
			pst.setString(5, port);
			pst.setDate(6, sqlAssetStatsDate);
			pst.setString(7, AssetItemsConsts.TOTAL);
			pst.setString(8, AssetItemsConsts.ZCJZ);

			rs = pst.executeQuery();

			pojoList = setEntity(rs, false);

			// 将计算数据更新到数据库中
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder().append("插入合计项-偏离金额")
					.append((pojoList == null ? 0 : pojoList.size()))
					.append("条记录").toString());

		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：偏离金额计算出错", e);

			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

	}

	/**
	 * Net value at cost: copies the ZCJZ total's N_PORT_COST into key JZCB with km 845, shown with
	 * two decimals.
	 */
	public void jzcbOper() throws SQLException {
		String commonSelectSql = new StringBuilder()
				.append(" SELECT C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE")
				.append(", N_PORT_COST N_VA_RATE ")
				.append(", 0 N_AMOUNT").append(", 0 N_ORIG_COST")
				.append(", 0 N_ORIG_MV, 0 N_ORIG_IV")
				.append(", 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ")
				.append("trim(to_char(nvl(N_PORT_COST,0),'999999999999999990.99')) as C_KM_NAME")
				.append(", ' ' C_DV_KM_CLS, ' ' C_DC_CODE ")
				.append(" FROM ").toString();

		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		String mwfsySql = new StringBuilder()
				.append("  SELECT A.N_PORT_COST AS N_PORT_COST,' ' C_PORT_CLS_CODE")
				.append(" FROM T_R_FR_ASTSTAT A")
				.append(" WHERE  A.C_PORT_CODE = ?").append(" AND A.D_ASTSTAT = ? ").append(" AND A.C_NAV_TYPE = ? ").append(" AND A.C_KEY_CODE = ?")
				.append(" AND instr(a.c_km_code, '_')  =0").toString();
		String insertSql = commonSelectSql + "(" + mwfsySql + ")";

		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);

		try {

			pst = conn.prepareStatement(insertSql);
			// Same eight-parameter layout as pljeOper.
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.JZCB);
			pst.setString(3, "净值(成本)");
			pst.setString(4, "845");
			pst.setString(5, port);
			pst.setDate(6, sqlAssetStatsDate);
			pst.setString(7, AssetItemsConsts.TOTAL);
			pst.setString(8, AssetItemsConsts.ZCJZ);

			rs = pst.executeQuery();

			pojoList = setEntity(rs, false);

			// 将计算数据更新到数据库中
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder().append("插入合计项-净值成本")
					.append((pojoList == null ? 0 : pojoList.size()))
					.append("条记录").toString());

		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：净值成本计算出错", e);

			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

	}

	/**
	 * 市值为资产净值_市值
	 * 
	 * @throws SQLException
	 */
	public void jzszOper() throws SQLException {
		// Same outer SELECT as pljeOper, two-decimal display value.
		String commonSelectSql = new StringBuilder()
				.append(" SELECT C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE")
				.append(", N_PORT_COST N_VA_RATE ")
				.append(", 0 N_AMOUNT").append(", 0 N_ORIG_COST")
				.append(", 0 N_ORIG_MV, 0 N_ORIG_IV")
				.append(", 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ")
				.append("trim(to_char(nvl(N_PORT_COST,0),'999999999999999990.99')) as C_KM_NAME")
				.append(", ' ' C_DV_KM_CLS, ' ' C_DC_CODE ")
				.append(" FROM ").toString();

		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		// The first inner placeholder is the SV_ZB_CYDQ_SZL setting: '1' gives cost plus increase
		// (N_PORT_COST + N_PORT_IV), any other value the market value N_PORT_MV.
		String mwfsySql = new StringBuilder()
				.append("  SELECT CASE WHEN ? = '1' THEN (A.N_PORT_COST+A.N_PORT_IV) ELSE A.N_PORT_MV END N_PORT_COST, ")
				.append("' ' C_PORT_CLS_CODE").append(" FROM T_R_FR_ASTSTAT A").append(" WHERE  A.C_PORT_CODE = ?")
				.append(" AND A.D_ASTSTAT = ? ").append(" AND A.C_NAV_TYPE = ? ")
				.append(" AND A.C_KEY_CODE = ?").append(" AND instr(a.c_km_code, '_')  =0").toString();
		String insertSql = commonSelectSql + "(" + mwfsySql + ")";

		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);

		try {
			// A missing map is logged to the detail log and the logger, and execution continues.
			if (this.statsParams == null) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				try {
					throw new YssException("核算综合参数map为空");
				} catch (YssException e) {
					logger.log(e.getMessage(), e);
				}
			}

			pst = conn.prepareStatement(insertSql);
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.JZSZ);
			pst.setString(3, "净值(市值)");
			pst.setString(4, "846");
			// Bound as parameter 5 because the CASE placeholder comes before the WHERE
			// placeholders in the SQL text.
			pst.setString(5, this.statsParams.get("SV_ZB_CYDQ_SZL"));
			pst.setString(6, port);
			pst.setDate(7, sqlAssetStatsDate);
			pst.setString(8, AssetItemsConsts.TOTAL);
			pst.setString(9, AssetItemsConsts.ZCJZ);

			rs = pst.executeQuery();

			pojoList = setEntity(rs, false);

			// 将计算数据更新到数据库中
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder().append("插入合计项-净值(市值)")
					.append((pojoList == null ? 0 : pojoList.size()))
					.append("条记录").toString());

		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：净值(市值)计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 收益未结转前, 收益调整份额
	 * @throws SQLException
	 */
	public void sszbBeforeSYJZOper() throws SQLException {
		//市值比率
		String sszbsl = this.statsParams.get(ParamsConsts.SV_ZB_SSZBMZ);
		//显示收益未结转前份额 
		String showIndex = this.statsParams.get("SV_ZB_XSSYWJZQFE");
		// SV_ZB_XSSYWJZQFE "0" turns this item off.
		if ("0".equals(showIndex)) {//若不显示则不调后续方法
			return;
		}
		String commonAssetSql = new StringBuilder()
				.append(" SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, 'TOTAL' C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, 0 N_VA_RATE , ")
				.append("NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY*").append(sszbsl).append("),0) - ABS(SUM(NVL(C.N_AMOUNT,0)))  N_AMOUNT,")
				.append(" case when NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY*").append(sszbsl).append("),0)= 0 then ")
				.append("NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) else NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY/")
				.append(sszbsl).append("),0) end - ABS(SUM(NVL(C.N_ORIG_MONEY,0))) as N_ORIG_COST,")
				.append(" case when NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY*").append(sszbsl).append("),0)= 0 then ")
				.append("NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) else NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY/").append(sszbsl).append("),0) ")
				.append("end - ABS(SUM(NVL(C.N_PORT_MONEY,0))) as N_ORIG_MV ,")
				.append(" 0 N_ORIG_IV,")
				.append(" case when NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY*").append(sszbsl).append("),0)=0 then ")
				.append("NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) else NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY/").append(sszbsl).append("),0) ")
				.append("end - ABS(SUM(NVL(C.N_ORIG_MONEY,0))) as N_PORT_COST,")
				.append(" case when NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY*").append(sszbsl).append("),0)=0 then ")
				.append("NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) else NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY/").append(sszbsl).append("),0) ")
				.append("end - ABS(SUM(NVL(C.N_PORT_MONEY,0))) as N_PORT_MV ,")
				.append(" 0 N_PORT_IV,")
				.append(" ? C_KEY_CODE,")
				.append(" ? C_KEY_NAME,")
				.append(" ? C_KM_CODE,")
				.append(" ' ' C_KM_NAME,")
				.append(" ' ' C_DV_KM_CLS,")
				.append(" ' ' C_DC_CODE,")
				.append(" ' ' C_SEC_CODE,")
				.append(" ' ' C_SEC_VAR_CODE,")
				.append(" ' ' C_MKT_CODE,")
				.append(" ' ' C_DTA_CODE,")
				.append(" ' ' C_DV_ISSUE_MODE,")
				.append(" ' ' C_DV_VAR_DUR,")
				.append(" ' ' C_DV_INVEST_CLS,")
				.append(" ' ' C_DAI_CODE,")
				.append(" ' ' C_CA_CODE,")
				.append(" ' ' C_FEE_CODE,")
				.append(" ' ' C_NET_CODE,")
				.append(" ' ' C_DV_ACC_TYPE,")
				.append(" ' ' C_DV_FEE_TYPE,")
				.append(" ' ' C_DS_CODE,")
				.append(" ' ' C_TD_CHAN_CODE,")
				.append(" ' ' C_SUSPENSION,")
				.append(" ' ' AS C_RT_IF,")
				.append("  ' ' C_PORT_CLS_CODE,")
				.append(" NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_CLOSE_ORIG_MV,")
				.append(" NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_CLOSE_PORT_MV ,")
				.append(" NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_COST_ORIG_MV,")
				.append(" NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_COST_PORT_MV ,")
				.append(" NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_BUY_ORIG_MV,")
				.append(" NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_BUY_PORT_MV ,")
				.append(" NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_SELL_ORIG_MV,")
				.append(" NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_SELL_PORT_MV ")
				.append(" FROM     T_D_AI_STOCK A ")
				.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE")
				// 收益结转金额小于0，用-收益结转金额，大于0，用收益结转金额  与市值比率调整后的实收资本相减
				// 若市值比率调整后的实收资本为0, 则不乘以市值比率
				.append(" LEFT JOIN (SELECT C_PORT_CODE,C_PORT_CLS_CODE,D_CHK_ACC,")
				// 成本
				.append("SUM(N_AMOUNT) N_AMOUNT,SUM(N_ORIG_MONEY) N_ORIG_MONEY, ")
				//市值
				.append("SUM(N_PORT_MONEY) N_PORT_MONEY ")
				.append(" FROM T_D_AI_ACT_VAL WHERE ").append("C_DVA_ITEM_CODE = 'SYJZ_JZSY'")
				.append(" AND C_DAI_CODE = 'SSZB'")
				.append(" GROUP BY C_PORT_CODE,C_PORT_CLS_CODE,D_CHK_ACC) C ")
				.append(" ON A.C_PORT_CODE = C.C_PORT_CODE AND A.C_PORT_CLS_CODE = C.C_PORT_CLS_CODE ")
				.append("AND A.D_STOCK = C.D_CHK_ACC")
				.append(" WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ?")
				.append("  AND A.C_DAI_CODE = ?")
				.toString();

		// The statement produces the full column set itself (a leading constant 1, D_ASTSTAT,
		// C_PORT_CODE, nav type 'TOTAL'), so it runs as built, without
		// getTotalItemCommonSelectSql.
		String insertSszbSql = commonAssetSql;

		PreparedStatement pst = null;
		ResultSet rs = null;

		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);

		List<AssetStatsPojo> pojoList = null;
		// sszbsl (SV_ZB_SSZBMZ) is concatenated into the SQL text, so it has to be a numeric
		// literal. The amount is units × fund direction × sszbsl less the absolute total of
		// SYJZ_JZSY SSZB vouchers of the same date: 1,000,000 units, ratio 1 and a 2,000
		// carry-over give 998,000.
		try {
			pst = conn.prepareStatement(insertSszbSql);
			// Eight parameters: date and portfolio for the output columns, key SYWJZQFE, name
			// 收益未结转前份额, km 989, then portfolio, date and account item SSZB for the WHERE.
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, "SYWJZQFE");
			pst.setString(4, "收益未结转前份额");
			pst.setString(5, "989");
			pst.setString(6, port);
			pst.setDate(7, sqlAssetStatsDate);
			pst.setString(8, AccountItems.SSZB.name());

			rs = pst.executeQuery();
			
			// Portfolio-level row; one row is returned since the SELECT aggregates without GROUP
			// BY.
			pojoList = setEntity(rs, false);

			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder().append("插入合计项-收益未结转前份额")
					.append((pojoList == null ? 0 : pojoList.size()))
					.append("条记录").toString());

		} catch (SQLException e) {
			logger.log("统计分析_指标计算：收益未结转前份额计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

    /**
     * 合计项统计（份额、万份收益、年化收益率等）
     */
    public void sszbBeforeSYJZclsOper() throws SQLException{
        /**是否显示收益未结转前份额**/
        String showIndex = statsParams.get("SV_ZB_XSSYWJZQFE");
        // SV_ZB_XSSYWJZQFE "0" skips the item; this test runs before the class check.
        if ("0".equals(showIndex)) return;
        //仅仅在母子组合计算
        if(ActUtil.isClssPort(port)){
            ResultSet rs = null;
            List<AssetStatsPojo> pojoList = null;
            // Per class: stock units and money less the absolute SYJZ_JZSY SSZB voucher totals of
            // the same class and date, grouped per class with blank class codes excluded.
            String commonAssetSql = ""
                    + " SELECT C_PORT_CODE, C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, 0 N_VA_RATE , NVL(SUM(N_AMOUNT), 0) N_AMOUNT, NVL(SUM(N_ORIG_COST), 0) N_ORIG_COST, NVL(SUM(N_ORIG_MV), 0) N_ORIG_MV, 0 N_ORIG_IV, NVL(SUM(N_PORT_COST), 0) N_PORT_COST, NVL(SUM(N_PORT_MV), 0) N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ' ' C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, C_DAI_CODE " 
                    + "  FROM (SELECT A.C_PORT_CODE, "
                    + "  A.C_PORT_CLS_CODE,"
                    + "  A.C_DAI_CODE,"
                    + "  NVL(A.N_AMOUNT * B.N_FUND_WAY, 0) - ABS(C.N_AMOUNT) N_AMOUNT ,"
                    + "  NVL(A.N_ORIG_MONEY * B.N_FUND_WAY, 0) - ABS(C.N_ORIG_MONEY) N_ORIG_COST,"
                    + "  NVL(A.N_ORIG_MONEY * B.N_FUND_WAY, 0) - ABS(C.N_ORIG_MONEY) N_ORIG_MV,"
                    + "  NVL(A.N_PORT_MONEY * B.N_FUND_WAY, 0) - ABS(C.N_PORT_MONEY) N_PORT_COST,"
                    + "  NVL(A.N_PORT_MONEY * B.N_FUND_WAY, 0) - ABS(C.N_PORT_MONEY) N_PORT_MV "
                    + "FROM T_D_AI_STOCK A "
                    + " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE "
                    + " LEFT JOIN (SELECT C_PORT_CODE,C_PORT_CLS_CODE,D_CHK_ACC,SUM(N_AMOUNT) N_AMOUNT,SUM(N_ORIG_MONEY) N_ORIG_MONEY,SUM(N_PORT_MONEY) N_PORT_MONEY "
                    + " FROM T_D_AI_ACT_VAL WHERE C_DVA_ITEM_CODE = 'SYJZ_JZSY' AND C_DAI_CODE = 'SSZB' GROUP BY C_PORT_CODE,C_PORT_CLS_CODE,D_CHK_ACC) C " 
                    + " ON A.C_PORT_CODE = C.C_PORT_CODE AND A.D_STOCK = C.D_CHK_ACC AND A.C_PORT_CLS_CODE = C.C_PORT_CLS_CODE "
                    + " WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? "
                    + " AND A.D_STOCK =  ? "
                    + " AND A.C_DAI_CODE = ? "
                    + " AND A.C_PORT_CLS_CODE != ' ' ) "
                    + " GROUP BY C_PORT_CODE,C_PORT_CLS_CODE,C_DAI_CODE "
                    ;
            
            PreparedStatement pst = null;
            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
            
            try{
                pst = conn.prepareStatement(commonAssetSql);
                // Stored under nav type TOTAL, key SYWJZQFE and km 989, with the class suffix
                // added by setEntity.
                pst.setString(1, AssetItemsConsts.TOTAL);
                pst.setString(2, "SYWJZQFE");
                pst.setString(3, "收益未结转前份额");
                pst.setString(4, "989");
                pst.setString(5, port);
                pst.setDate(6, sqlAssetStatsDate);
                pst.setString(7, AccountItems.SSZB.name());
                rs = pst.executeQuery();
                pojoList = setEntity(rs, true);
                saveAssetStatsData(pojoList);
                logger.debug("插入合计项-收益未结转前份额_分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
            }catch(SQLException e){
                logger.log("统计分析_指标计算：收益未结转前份额_分级组合指标计算出错", e);
                throw e;
            }finally{
                DBUtils.cleanUp(rs, pst);
            }
        }
    }
    
    /**
     * 根据组合代码、参数代码、参数值查询业务日期及之前的最大启用日期
     * @param portCode 组合代码
     * @param dspCode  参数代码
     * @param dspValue 参数值
     * @param actDate  业务日期
     * @return 最大启用日期，无数据时为null
     */
    public Date getDspBeginDate(String portCode, String dspCode, String dspValue, Date actDate) throws SQLException{
        Date date = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            // MAX over checked rows returns one row even when nothing matches; getDate then
            // returns null, which callers treat as not set.
            String sql = " select max(d_begin) d_begin " +
                         " from V_P_AO_PARAMS" +
                         " where C_PORT_CODE = ? " +
                         " and c_dsp_code = ? and C_DV_PARAMS_VALUE = ? and d_begin <= ? AND N_CHECK_STATE = 1 ";
            
            pst = conn.prepareStatement(sql);
            pst.setString(1, portCode);
            pst.setString(2, dspCode);
            pst.setString(3, dspValue);
            pst.setDate(4, YssFun.toSqlDate(actDate));
            rs = pst.executeQuery();
            // Only the first row is read; the aggregate never returns more.
            if (rs.next()){
                date = rs.getDate(1);
            }
        } catch (SQLException e) {
            logger.log("根据组合代码、业务日期 从 凭证表获取组合指定的委托财产收益时失败!", e);
            throw e;
        }finally{
            DBUtils.cleanUp(rs, pst);
        }
        return date;
    }
    
    
    /**
     * 三十日年化收益率
     * @throws SQLException
     * @throws YssException 参数或缓存获取失败
     */
    public void ssrnhsylOper() throws SQLException, YssException{
        //业务日期；计算截止日期；有可能小于组合成立日期，需要调整开始日期，并计算天数
        String insertSql = ""
                + " SELECT ' ' C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE "
                + " FROM DUAL ";
        ResultSet rs = null;
        List<AssetStatsPojo> pojoList = null;
        //当日万份收益（三十天的每日万份收益）
        String mwfsySql = ""
                + " SELECT N_VA_RATE AS MWFSY,D_ASTSTAT FROM T_R_FR_ASTSTAT A " 
                + " WHERE  A.C_PORT_CODE = ?"
                + " AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ?"
                + " AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 ";
        // Daily MWFSY values of portfolio-level rows in the thirty-day window.
        PreparedStatement pst = null;
        
        if(statsParams == null){
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            throw new YssException("核算综合参数map为空");
        }
        /** 年化收益率保留位数*/
        String blws = statsParams.get(ParamsConsts.SV_JD_QRSY_001) != null && statsParams.get(ParamsConsts.SV_JD_QRSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_QRSY_001) : "2";
        /** 年化收益率计算方式*/
        String jzlx = statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) != null && statsParams.get(ParamsConsts.HB_SZ_7RNHSYL).trim().length() > 0 ? statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) :  ParamsConsts.HB_MONTH;
        /** 年化收益率舍入方式*/
        String jwfs = statsParams.get(ParamsConsts.SV_JD_QRSY_002) != null && statsParams.get(ParamsConsts.SV_JD_QRSY_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_QRSY_002) : VocabularyConsts.JW_ROUND;
        
        // 计算天数，默认三十天
        int days = 30;
        
        // A missing portfolio cache is logged to the detail log and thrown.
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        if (portCache == null){
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("缓存获取失败");
            throw new YssException("缓存获取失败");
        }
        
        Port portTemp = portCache.getCacheByKey(port);
        // 组合成立日期
        Date buildDate = YssFun.toDate(YssFun.formatDate(portTemp.getD_BUILD()));

        //开始时间；如果是组合成立日期不足三十天的，从成立日开始
        Date beginDate = YssFun.addDay(assetStatsDate, -29);
        // A portfolio younger than the window starts at its build date: built nine days before the
        // statistics date, days = 10.
        if (YssFun.dateDiff(beginDate, buildDate) > 0 ){
            beginDate = buildDate;
            days = YssFun.dateDiff(buildDate, assetStatsDate) + 1;
        }
        
        double ssrnhsyl = 0d;
        
        try {
            pst = conn.prepareStatement(mwfsySql);
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(beginDate));
            pst.setDate(3, YssFun.toSqlDate(assetStatsDate));
            pst.setString(4, AssetItemsConsts.TOTAL_ALL);
            pst.setString(5, AssetItemsConsts.MWFSY);
            rs = pst.executeQuery();
            
            // Simple method: 30 days of 0.5 give 0.5 × 365 / 10000 = 0.01825, i.e. 1.825%.
            if (jzlx.equalsIgnoreCase(ParamsConsts.HB_MONTH)){
                while(rs.next()){
                    ssrnhsyl = YssD.add(ssrnhsyl, rs.getDouble("MWFSY"));
                }
                ssrnhsyl = YssD.div(YssD.mul(YssD.div(ssrnhsyl, days), 365.0), 10000.0);//(结果 * 365) / (days * 10000) = 年化收益率
            }else {
                // Compound method, starting the product at 1.
                ssrnhsyl = 1;
                //(PRODUCT(1+当日每万份收益 / 10000)) ^ (365/days)-1 
               while(rs.next()){
                    ssrnhsyl = YssD.mul(ssrnhsyl, YssD.add(1.0, YssD.div(rs.getDouble("MWFSY"), 10000.0)));
                }
                ssrnhsyl = YssD.pow(ssrnhsyl, YssD.div(365.0, days)) - 1;
            }
            // Rounded to blws decimals before the zero test, so a value that rounds to 0 is not
            // saved.
            ssrnhsyl = YssD.round(YssD.mul(ssrnhsyl, 100.0), YssFun.toInt(blws));//年化收益率是显示输出的，要乘以100
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }finally{
            DBUtils.cleanUp(rs, pst);
        }
        
        if(ssrnhsyl == 0){//输出0时不处理
            return ;
        }
            
        try {
            // One-row insert template with six placeholders.
            pst = conn.prepareStatement(insertSql);
            pst.setString(1, AssetItemsConsts.TOTAL_ALL);
            pst.setDouble(2, ssrnhsyl);
            pst.setString(3, AssetItemsConsts.SSNHSYL);
            pst.setString(4, "三十日年化收益率");
            pst.setString(5, "957");
            // Display name with up to eight decimals and '%'; rewritten after rounding.
            pst.setString(6, YssFun.formatNumber(ssrnhsyl, "#.########")+"%");
            
            rs = pst.executeQuery();
            
            pojoList = setEntity(rs, false);
            
            pojoList = convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
            
            saveAssetStatsData(pojoList);
            logger.debug("插入合计项-三十日年化收益率" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }finally{
            DBUtils.cleanUp(rs, pst);
        }
    }


    /**
     * Per-class thirty-day annualised yield, each window starting no earlier than the class
     * listing date; no rounding before saving, and zero results are saved too.
     */
    public void ssrnhsylClsOper() throws SQLException, YssException{
        //仅仅在母子组合计算
        if (ActUtil.isClssPort(port)){
            //业务日期；计算截止日期；有可能小于分级上市日期，需要调整开始日期，并计算天数
            String insertSql = ""
                    + " SELECT ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE "
                    + " FROM DUAL ";
            ResultSet rs = null;
            List<AssetStatsPojo> pojoList = null;
            //当日万份收益（三十天的每日万份收益）
            String mwfsySql = ""
                    + " SELECT N_VA_RATE AS MWFSY,D_ASTSTAT,SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE FROM T_R_FR_ASTSTAT A " 
                    + " WHERE  A.C_PORT_CODE = ?"
                    + " AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ?"
                    + " AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') > 0 AND SUBSTR(A.C_KM_CODE,5) = ?";
            PreparedStatement pst = null;
            
            
            if(statsParams == null){
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("核算综合参数map为空");
                throw new YssException("核算综合参数map为空");
            }
            /** 年化收益率保留位数*/
            String blws = statsParams.get(ParamsConsts.SV_JD_QRSY_001) != null && statsParams.get(ParamsConsts.SV_JD_QRSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_QRSY_001) : "2";
            /** 年化收益率计算方式*/
            String jzlx = statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) != null && statsParams.get(ParamsConsts.HB_SZ_7RNHSYL).trim().length() > 0 ? statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) :  ParamsConsts.HB_MONTH;
            /** 年化收益率舍入方式*/
            String jwfs = statsParams.get(ParamsConsts.SV_JD_QRSY_002) != null && statsParams.get(ParamsConsts.SV_JD_QRSY_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_QRSY_002) : VocabularyConsts.JW_ROUND;
            
            // 计算天数，默认三十天
            int days = 30;
            
            try{
                
                // 读取组合维护的分级信息
                PortParameter parameter   = new PortParameter();
                parameter.setDbConn(conn);
                // Classes valid on the statistics date.
                List<PortCls> portClsLis = parameter.queryPortCls(port, assetStatsDate);
                for (PortCls clsPort : portClsLis) {
                    // 分级组合上市日期
                    Date buildDate = clsPort.getD_TO_LIST();
                    
                    //开始时间；如果是上市日期不足三十天的，从上市日开始
                    Date beginDate = YssFun.addDay(assetStatsDate, -29);
                    // Class younger than the window: start at its listing date and shorten days.
                    if (YssFun.dateDiff(beginDate, buildDate) > 0 ){
                        beginDate = buildDate;
                        days = YssFun.dateDiff(buildDate, assetStatsDate) + 1;
                    }else{
                        days = 30;
                    }
                    
                    double ssrnhsyl = 0d;
                    
                    pst = conn.prepareStatement(mwfsySql);
                    pst.setString(1, port);
                    pst.setDate(2, YssFun.toSqlDate(beginDate));
                    pst.setDate(3, YssFun.toSqlDate(assetStatsDate));
                    pst.setString(4, AssetItemsConsts.TOTAL_ALL);
                    pst.setString(5, AssetItemsConsts.MWFSY);
                    pst.setString(6, clsPort.getC_PORT_CLS_CODE());
                    rs = pst.executeQuery();
                    
                    
                    if (jzlx.equalsIgnoreCase(ParamsConsts.HB_MONTH)){
                        while(rs.next()){
                            ssrnhsyl = YssD.add(rs.getDouble("MWFSY"), ssrnhsyl);
                        }
                        ssrnhsyl =  YssD.div(YssD.mul(YssD.div(ssrnhsyl, days), 365.0), 10000.0); 
                    }else {
                        ssrnhsyl = 1;
                        //(PRODUCT(1+当日每万份收益 / 10000)) ^ (365/days)-1 
                        while(rs.next()){
                            ssrnhsyl = YssD.mul(ssrnhsyl, YssD.add(1.0, YssD.div(rs.getDouble("MWFSY"), 10000.0)));
                        }
                        ssrnhsyl = YssD.pow(ssrnhsyl, YssD.div(365.0, days)) - 1;
                    }

                    // The query objects are closed before the insert reuses pst and rs.
                    DBUtils.cleanUp(rs, pst);
                    ssrnhsyl = YssD.mul(ssrnhsyl, 100.0);//年化收益率是显示输出的，要乘以100
                    pst = conn.prepareStatement(insertSql);
                    pst.setString(1, clsPort.getC_PORT_CLS_CODE());
                    pst.setString(2, AssetItemsConsts.TOTAL_ALL);
                    pst.setDouble(3, ssrnhsyl);
                    pst.setString(4, AssetItemsConsts.SSNHSYL);
                    pst.setString(5, "三十日年化收益率");
                    pst.setString(6, "957");
                    // Raw display name, rewritten by convertTotalAllAssetPojos with the rounded
                    // value and '%'.
                    pst.setString(7, ssrnhsyl+"%");
                    rs = pst.executeQuery();
                    pojoList = setEntity(rs, true);
                    pojoList = convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
                    saveAssetStatsData(pojoList);
                    DBUtils.cleanUp(rs, pst);
                    logger.debug("插入合计项-三十日年化收益率-分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
                }
                
            }catch(SQLException e){
                e.printStackTrace();
                throw e;
            }finally{
                DBUtils.cleanUp(rs, pst);
            }
        }
    }

	
	/**
	 * 六十日年化收益率计算，按参数取单利或复利方式
	 */
	public void lsrnhsylOper() throws SQLException, YssException {

		// One-row insert template with six placeholders.
		String insertSql = " SELECT ' ' C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE " + " FROM DUAL ";

		ResultSet rs = null;

		List<AssetStatsPojo> pojoList = null;

		// 查询组合前60个自然日的万份收益率数据
		// 用来计算 此组合在 资产统计日期 前60个自然日的日单利万份收益率之和sum 和天数数 days_60;
		String mwfsySql = " SELECT N_VA_RATE AS MWFSY,D_ASTSTAT FROM T_R_FR_ASTSTAT A "
				+ " WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ?"
				+ " AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 ";

		PreparedStatement pst = null;

		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		// 保留位数
		String blws = statsParams.get(ParamsConsts.SV_JD_QRSY_001) != null && statsParams.get(ParamsConsts.SV_JD_QRSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_QRSY_001) : "2";
		// 年化收益率计算方式
		String jzlx = statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) != null && statsParams.get(ParamsConsts.HB_SZ_7RNHSYL).trim().length() > 0 ? statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) : ParamsConsts.HB_MONTH;
		// 进位方式
		String jwfs = statsParams.get(ParamsConsts.SV_JD_QRSY_002) != null && statsParams.get(ParamsConsts.SV_JD_QRSY_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_QRSY_002) : VocabularyConsts.JW_ROUND;

		// 60日的总日数
		int days = 60;

		// 从缓存获取组合信息
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		if (portCache == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("缓存获取失败");
			throw new YssException("缓存获取失败");
		}
		// 根据组合代码从缓存获取组合信息
		Port portTemp = portCache.getCacheByKey(port);

		Date buildDate = YssFun.toDate(YssFun.formatDate(portTemp.getD_BUILD()));

		Date beginDate = YssFun.addDay(assetStatsDate, -(60 - 1));
		// 如果核算日期-59天的日期在组合成立日期之前，则取组合成立日到核算日期之间的天数
		// 比如T日取 T-59日起的万分收益，则时间区间为[T-59，T]为60天；
		if (YssFun.dateDiff(beginDate, buildDate) > 0) {
			beginDate = buildDate;
			days = YssFun.dateDiff(buildDate, assetStatsDate) + 1;
		}

		double ssrnhsyl = 0;
		try {
			// 统计某一个组合资产统计日前60个自然日总的万份收益率之和
			pst = conn.prepareStatement(mwfsySql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(beginDate));
			pst.setDate(3, YssFun.toSqlDate(assetStatsDate));
			pst.setString(4, AssetItemsConsts.TOTAL_ALL);
			pst.setString(5, AssetItemsConsts.MWFSY);
			rs = pst.executeQuery();
			// 单利
			if (jzlx.equalsIgnoreCase(ParamsConsts.HB_MONTH)) {
				while (rs.next()) {
					ssrnhsyl = YssD.add(ssrnhsyl, rs.getDouble("MWFSY"));
				}
				// Simple method: 60 days of 0.4 give 0.4 × 365 / 10000 = 0.0146, i.e. 1.46%.
				ssrnhsyl = YssD.div(YssD.mul(YssD.div(ssrnhsyl, days), 365), 10000);
			}
			// 复利
			else {
				// 先把值改为1
				ssrnhsyl = 1;
				while (rs.next()) {
					ssrnhsyl = YssD.mul(ssrnhsyl, YssD.add(1, YssD.div(rs.getDouble("MWFSY"), 10000)));
				}
				// Compound method: product of daily (1 + value / 10000) to the power 365/days,
				// minus 1.
				ssrnhsyl = YssD.pow(ssrnhsyl, YssD.div(365, days)) - 1;
			}
			// 根据要求保留小数位数
			ssrnhsyl = YssD.round(YssD.mul(ssrnhsyl, 100), YssFun.toInt(blws));
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		// A value that rounded to 0 is not saved.
		if (ssrnhsyl == 0)
			return;

		try {
			pst = conn.prepareStatement(insertSql);

			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setDouble(2, ssrnhsyl);
			pst.setString(3, AssetItemsConsts.LSNHSYL);
			pst.setString(4, "六十日年化收益率");
			pst.setString(5, "959");
			// Display name with up to eight decimals and '%'.
			pst.setString(6, YssFun.formatNumber(ssrnhsyl, "#.########") + "%");

			rs = pst.executeQuery();

			pojoList = setEntity(rs, false);

			pojoList = convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
			// 持久化
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-六十日年化收益率" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

	}

	/**
	 * 六十日年化收益率（分级组合）
	 * 
	 * @throws SQLException
	 * @throws YssException
	 */
	public void lsrnhsylClsOper() throws SQLException, YssException {
		// Per-class sixty-day annualised yield; each window starts no earlier than the class
		// listing date, and results are saved even when 0.
		if (ActUtil.isClssPort(port)) {
			String insertSql = " SELECT ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE " + " FROM DUAL ";
			ResultSet rs = null;

			List<AssetStatsPojo> pojoList = null;

			// 查询分级组合前60个自然日的万份收益率数据
			String mwfsySql = " SELECT N_VA_RATE AS MWFSY,D_ASTSTAT,SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE FROM T_R_FR_ASTSTAT A "
					+ " WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ?"
					+ " AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') > 0 AND SUBSTR(A.C_KM_CODE,5) = ?";
			PreparedStatement pst = null;

			if (statsParams == null) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			// 保留位数
			String blws = statsParams.get(ParamsConsts.SV_JD_QRSY_001) != null && statsParams.get(ParamsConsts.SV_JD_QRSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_QRSY_001) : "2";
			// 年化收益率计算方式
			String jzlx = statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) != null && statsParams.get(ParamsConsts.HB_SZ_7RNHSYL).trim().length() > 0 ? statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) : ParamsConsts.HB_MONTH;
			// 进位方式
			String jwfs = statsParams.get(ParamsConsts.SV_JD_QRSY_002) != null && statsParams.get(ParamsConsts.SV_JD_QRSY_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_QRSY_002) : VocabularyConsts.JW_ROUND;

			// 60日的总日数
			int days = 60;

			try {
				PortParameter parameter = new PortParameter();
				// 设置数据库连接
				parameter.setDbConn(conn);
				// 计算中 取子级组合数据
				List<PortCls> portClsLis = parameter.queryPortCls(port, assetStatsDate);
				for (PortCls clsPort : portClsLis) {
					// 分级组合的上市日期
					Date buildDate = clsPort.getD_TO_LIST();

					Date beginDate = YssFun.addDay(assetStatsDate, -(60 - 1));
					// 如果核算日期-59天的日期在上市日期之前，则取上市日到核算日期之间的天数
					// 比如T日取 T-59日起的万分收益，则时间区间为[T-59，T]为60天；
					if (YssFun.dateDiff(beginDate, buildDate) > 0) {
						beginDate = buildDate;
						days = YssFun.dateDiff(buildDate, assetStatsDate) + 1;
					} else {
						days = 60;
					}
					// Restarts at 0 for each class.
					double ssrnhsyl = 0;
					// 统计某一个组合资产统计日前60个自然日总的万份收益率之和
					pst = conn.prepareStatement(mwfsySql);
					pst.setString(1, port);
					pst.setDate(2, YssFun.toSqlDate(beginDate));
					pst.setDate(3, YssFun.toSqlDate(assetStatsDate));
					pst.setString(4, AssetItemsConsts.TOTAL_ALL);
					pst.setString(5, AssetItemsConsts.MWFSY);
					pst.setString(6, clsPort.getC_PORT_CLS_CODE());
					rs = pst.executeQuery();
					// 单利
					if (jzlx.equalsIgnoreCase(ParamsConsts.HB_MONTH)) {
						while (rs.next()) {
							ssrnhsyl = YssD.add(rs.getDouble("MWFSY"), ssrnhsyl);
						}
						ssrnhsyl = YssD.div(YssD.mul(YssD.div(ssrnhsyl, days), 365), 10000);
					}
					// 复利
					else {
						// 先把值改为1
						ssrnhsyl = 1;
						while (rs.next()) {
							ssrnhsyl = YssD.mul(ssrnhsyl, YssD.add(1, YssD.div(rs.getDouble("MWFSY"), 10000)));
						}
						ssrnhsyl = YssD.pow(ssrnhsyl, YssD.div(365, days)) - 1;
					}
					// The query objects are closed before the insert reuses pst and rs.
					DBUtils.cleanUp(rs, pst);
					ssrnhsyl = YssD.mul(ssrnhsyl, 100);
					pst = conn.prepareStatement(insertSql);
					pst.setString(1, clsPort.getC_PORT_CLS_CODE());
					pst.setString(2, AssetItemsConsts.TOTAL_ALL);
					pst.setDouble(3, ssrnhsyl);
					pst.setString(4, AssetItemsConsts.LSNHSYL);
					pst.setString(5, "六十日年化收益率");
					pst.setString(6, "959");
					// Raw display name, rewritten later with the rounded value.
					pst.setString(7, ssrnhsyl + "%");

					rs = pst.executeQuery();

					pojoList = setEntity(rs, true);

					pojoList = convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
					// 持久化
					saveAssetStatsData(pojoList);
					DBUtils.cleanUp(rs, pst);
					logger.debug("插入合计项-六十日年化收益率-分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
				}
			} catch (SQLException e) {
				e.printStackTrace();
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}

		}

	}

	
	/**
	 * 九十日年化收益率计算，按参数取单利或复利方式
	 */
	public void jsrnhsylOper() throws SQLException, YssException {

		// One-row insert template with six placeholders.
		String insertSql = " SELECT ' ' C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE " + " FROM DUAL ";

		ResultSet rs = null;

		List<AssetStatsPojo> pojoList = null;

		// 查询组合前90个自然日的万份收益率数据
		// 用来计算 此组合在 资产统计日期 前90个自然日的日单利万份收益率之和sum 和天数 days;
		String mwfsySql = " SELECT N_VA_RATE AS MWFSY,D_ASTSTAT FROM T_R_FR_ASTSTAT A "
				+ " WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ?"
				+ " AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 ";

		PreparedStatement pst = null;

		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		// 保留位数
		String blws = statsParams.get(ParamsConsts.SV_JD_QRSY_001) != null && statsParams.get(ParamsConsts.SV_JD_QRSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_QRSY_001) : "2";
		// 年化收益率计算方式
		String jzlx = statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) != null && statsParams.get(ParamsConsts.HB_SZ_7RNHSYL).trim().length() > 0 ? statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) : ParamsConsts.HB_MONTH;
		// 进位方式
		String jwfs = statsParams.get(ParamsConsts.SV_JD_QRSY_002) != null && statsParams.get(ParamsConsts.SV_JD_QRSY_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_QRSY_002) : VocabularyConsts.JW_ROUND;

		// 90日的总日数
		int days = 90;

		// 从缓存获取组合信息
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		if (portCache == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("缓存获取失败");
			throw new YssException("缓存获取失败");
		}
		// 根据组合代码从缓存获取组合信息
		Port portTemp = portCache.getCacheByKey(port);

		Date buildDate = YssFun.toDate(YssFun.formatDate(portTemp.getD_BUILD()));

		Date beginDate = YssFun.addDay(assetStatsDate, -(90 - 1));
		// 如果核算日期-89天的日期在组合成立日期之前，则取组合成立日到核算日期之间的天数
		// 比如T日取 T-89日起的万分收益，则时间区间为[T-89，T]为90天；
		if (YssFun.dateDiff(beginDate, buildDate) > 0) {
			beginDate = buildDate;
			days = YssFun.dateDiff(buildDate, assetStatsDate) + 1;
		}

		double ssrnhsyl = 0;
		try {
			// 统计某一个组合资产统计日前90个自然日总的万份收益率之和
			pst = conn.prepareStatement(mwfsySql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(beginDate));
			pst.setDate(3, YssFun.toSqlDate(assetStatsDate));
			pst.setString(4, AssetItemsConsts.TOTAL_ALL);
			pst.setString(5, AssetItemsConsts.MWFSY);
			rs = pst.executeQuery();
			// 单利
			if (jzlx.equalsIgnoreCase(ParamsConsts.HB_MONTH)) {
				while (rs.next()) {
					ssrnhsyl = YssD.add(ssrnhsyl, rs.getDouble("MWFSY"));
				}
				// Simple method: 90 days of 0.6 give 0.6 × 365 / 10000 = 0.0219, i.e. 2.19%.
				ssrnhsyl = YssD.div(YssD.mul(YssD.div(ssrnhsyl, days), 365), 10000);
			}
			// 复利
			else {
				// 先把值改为1
				ssrnhsyl = 1;
				while (rs.next()) {
					ssrnhsyl = YssD.mul(ssrnhsyl, YssD.add(1, YssD.div(rs.getDouble("MWFSY"), 10000)));
				}
				// Compound method over the daily values.
				ssrnhsyl = YssD.pow(ssrnhsyl, YssD.div(365, days)) - 1;
			}
			// 根据要求保留小数位数
			ssrnhsyl = YssD.round(YssD.mul(ssrnhsyl, 100), YssFun.toInt(blws));
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		// A value that rounded to 0 is not saved.
		if (ssrnhsyl == 0)
			return;

		try {
			pst = conn.prepareStatement(insertSql);

			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setDouble(2, ssrnhsyl);
			pst.setString(3, AssetItemsConsts.JSNHSYL);
			pst.setString(4, "九十日年化收益率");
			pst.setString(5, "960");
			// Display name with up to eight decimals and '%'.
			pst.setString(6, YssFun.formatNumber(ssrnhsyl, "#.########") + "%");

			rs = pst.executeQuery();

			pojoList = setEntity(rs, false);

			pojoList = convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
			// 持久化
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-九十日年化收益率" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

	}

	/**
	 * 货币基金资产合计项统计
	 */
	/**
	 * 分级组合九十日年化收益率计算
	 */
	public void jsrnhsylClsOper() throws SQLException, YssException {
			// Per-class ninety-day annualised yield; windows start no earlier than each class
			// listing date and zero results are saved.
			if (ActUtil.isClssPort(port)) {
			String insertSql = " SELECT ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = null;
			// 每万份收益
			String mwfsySql = " SELECT N_VA_RATE AS MWFSY,D_ASTSTAT,SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') > 0 AND SUBSTR(A.C_KM_CODE,5) = ?";
			PreparedStatement pst = null;
			// 校验合成规则参数
			if (this.statsParams == null) {
				this.detailLog.setBusiItemName("净值统计表");
				this.detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			// 保留位数
			String blws = this.statsParams.get(ParamsConsts.SV_JD_QRSY_001) != null && this.statsParams.get(ParamsConsts.SV_JD_QRSY_001).trim().length() > 0 ? this.statsParams.get(ParamsConsts.SV_JD_QRSY_001) : "2";
			// 计算类型
			String jzlx = this.statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) != null && this.statsParams.get(ParamsConsts.HB_SZ_7RNHSYL).trim().length() > 0 ? this.statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) : ParamsConsts.HB_MONTH;
			// 舍入方法
			String jwfs = this.statsParams.get(ParamsConsts.SV_JD_QRSY_002) != null && this.statsParams.get(ParamsConsts.SV_JD_QRSY_002).trim().length() > 0 ? this.statsParams.get(ParamsConsts.SV_JD_QRSY_002) : VocabularyConsts.JW_ROUND;
			// 统计天数
			int days = 90;
			try {
				PortParameter parameter = new PortParameter();
				parameter.setDbConn(this.conn);
				List<PortCls> portClsLis = parameter.queryPortCls(this.port, assetStatsDate);
				for (PortCls clsPort : portClsLis) {
					// 分级产品的上市日
					Date buildDate = clsPort.getD_TO_LIST();
					// 90天以内的分析期间
					Date beginDate = YssFun.addDay(this.assetStatsDate, -89);
					// Class younger than the window: start at its listing date, days = age + 1.
					if (YssFun.dateDiff(beginDate, buildDate) > 0) {
						beginDate = buildDate;
						days = YssFun.dateDiff(buildDate, this.assetStatsDate) + 1;
					} else {
						days = 90;
					}
					double ssrnhsyl = 0;
					/*----------------------------- 分级九十日年化 ----------------------- */
					pst = this.conn.prepareStatement(mwfsySql);
					pst.setString(1, this.port);
					pst.setDate(2, YssFun.toSqlDate(beginDate));
					pst.setDate(3, YssFun.toSqlDate(this.assetStatsDate));
					pst.setString(4, AssetItemsConsts.TOTAL_ALL);
					pst.setString(5, AssetItemsConsts.MWFSY);
					pst.setString(6, clsPort.getC_PORT_CLS_CODE());
					rs = pst.executeQuery();
					// 按月计算
					if (jzlx.equalsIgnoreCase(ParamsConsts.HB_MONTH)) {
						while (rs.next()) {
							ssrnhsyl = YssD.add(rs.getDouble("MWFSY"), ssrnhsyl);
						}
						// Simple method in two steps: average × 365, then / 10000.
						ssrnhsyl = YssD.mul(YssD.div(ssrnhsyl, days), 365);
						ssrnhsyl = YssD.div(ssrnhsyl, 10000);
					} else {
						// 按复利计算
						ssrnhsyl = 1.0;
						while (rs.next()) {
							ssrnhsyl = YssD.mul(ssrnhsyl, YssD.add(1, YssD.div(rs.getDouble("MWFSY"), 10000)));
						}
						// Compound method with a 365.00 / days exponent.
						ssrnhsyl = YssD.pow(ssrnhsyl, YssD.div(365.00, days)) - 1;
					}
					// 清除结果集和连接
					DBUtils.cleanUp(rs, pst);
					/*----------------------
					 * 插入数据库 ----------------------- */
					ssrnhsyl = YssD.mul(ssrnhsyl, 100);
					pst = this.conn.prepareStatement(insertSql);
					pst.setString(1, clsPort.getC_PORT_CLS_CODE());
					pst.setString(2, AssetItemsConsts.TOTAL_ALL);
					pst.setDouble(3, ssrnhsyl);
					pst.setString(4, AssetItemsConsts.JSNHSYL);
					pst.setString(5, "九十日年化收益率");
					pst.setString(6, "960");
					// Raw display name, rewritten by convertTotalAllAssetPojos.
					pst.setString(7, ssrnhsyl + "%");
					rs = pst.executeQuery();
					pojoList = setEntity(rs, true);
					pojoList = convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
					this.saveAssetStatsData(pojoList);
			    	// 清除结果集和连接
					DBUtils.cleanUp(rs, pst);
					this.logger.debug("插入合计项-" + "六十日年化收益率-分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
				}
			} catch (SQLException e) {
				e.printStackTrace();
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
	}

	/**
	 * Cash-type assets as a share of net value, (cash + bonds maturing within a year) / net value
	 * × 100 rounded to 2 decimals in SQL, saved under key XJLZJZB with km 999; SQL errors are
	 * logged, not thrown.
	 */
	public void xjlZjzbOper() throws SQLException {
		// 要插入到数据表的数据
		String commonSelectSql = " SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ? AS D_ASTSTAT, ? AS C_PORT_CODE, ? AS C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, NVL(A.N_PORT_COST,0) N_VA_RATE, 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, N_PORT_COST || '%' C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM ";
		// 现金类资产合计
		// 银行存款:ROUND(sum(广义现金)/sum(资产净值)*100,2)
		String xjlZjzbSql = " SELECT ROUND( ( (SUM(XJ) + SUM(ZQSZ)) / DECODE(SUM(ZCJZ),0,1,SUM(ZCJZ)) )*100 ,2) AS N_PORT_COST " + " FROM ( SELECT SUM(N_PORT_COST) AS XJ,0 AS ZQSZ,0 AS ZCJZ FROM " + this.switchAststatTable() + " A " + " WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'CACH' AND A.C_DAI_CODE IN('HBZJ'/*,'HBZJ_ZQ'*/) " + " and A.c_Dv_Acc_Type not like 'ACC_TD_BAIL%'";
		// 剔除运营资金
		if (this.statsParams.get("SV_ZB_XJLZB") != null && "XJLZBZH_BBHBFJ".equalsIgnoreCase(this.statsParams.get("SV_ZB_XJLZB"))) {
			// SV_ZB_XJLZB chooses which reserve accounts leave cash: XJLZBZH_BBHBFJ drops account
			// types containing EX_RES, XJLZBZH_BBHZD only those containing LOW_EX_RES; other
			// values keep all.
			xjlZjzbSql += " AND A.C_DV_ACC_TYPE not like '%EX_RES%' ";
		} else if (this.statsParams.get("SV_ZB_XJLZB") != null && "XJLZBZH_BBHZD".equalsIgnoreCase(this.statsParams.get("SV_ZB_XJLZB"))) {
			xjlZjzbSql += " AND A.C_DV_ACC_TYPE not like '%LOW_EX_RES%' ";
		}
		xjlZjzbSql += " UNION ALL ";

		// 债券市值
		// 属于货币基金不剔除债券利息，债券利息已计提在成本中
		if (this.port != null && ActUtil.isBelongTo(this.port, VocabularyConsts.CLS_HB)) {
			// Bond value at cost for portfolios that belong to CLS_HB, at market value for others.
			xjlZjzbSql += " ( SELECT 0 AS XJ,SUM(N_PORT_COST) AS ZQSZ,0 AS ZCJZ FROM " + this.switchAststatTable() + " A ";//统计公式中资产剔除债券利息
		} else {
			xjlZjzbSql += " ( SELECT 0 AS XJ,SUM(N_PORT_MV) AS ZQSZ,0 AS ZCJZ FROM " + this.switchAststatTable() + " A ";//统计公式中资产加上债券利息
		}
		String secVarString = "";
		// SV_ZB_XJLYHPJ "0" leaves ZQ_YHPJ out of the bond varieties.
		if (this.statsParams.get("SV_ZB_XJLYHPJ") != null && "0".equalsIgnoreCase(this.statsParams.get("SV_ZB_XJLYHPJ"))) {
			secVarString += " 'ZQ_GZXQ'/*,'ZQ_DFZFZ'*/,'ZQ_JRZ_ZC'/*,'ZQ_YHPJ'*/ ";
		} else {
			secVarString += " 'ZQ_GZXQ'/*,'ZQ_DFZFZ'*/,'ZQ_JRZ_ZC','ZQ_YHPJ' ";
		}
		// Bonds count only when D_AI_END lies between the statistics date and twelve months later
		// (ADD_MONTHS), both ends included.
		xjlZjzbSql += " LEFT JOIN (SELECT C_SEC_VAR_CODE,C_DA_CODE FROM T_S_DA_SEC_VAR ) B" + " ON A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE" + " LEFT JOIN (SELECT C_SEC_CODE,D_AI_END FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 ) C ON A.C_SEC_CODE = C.C_SEC_CODE" + " WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?" + " AND A.C_NAV_TYPE = 'SEC' AND B.C_DA_CODE IN(" + secVarString + ")" + " AND ( C.D_AI_END >= ? AND ADD_MONTHS(?,12) >= C.D_AI_END)" + " ) " + " UNION ALL";
		// 校验合成规则参数
		if (this.statsParams == null) {
			this.detailLog.setBusiItemName("净值统计表");
			this.detailLog.createErrorTableLog("核算综合参数map为空");
			try {
				throw new YssException("核算综合参数map为空");
			} catch (YssException e) {
				e.printStackTrace();
			}
		}
		// 资产净值的取数
		String allJzArGGXJJa = "";// 资产净值取数字段
		// Net value at cost when HB_SZ_XJLZB is "1" and the portfolio belongs to CLS_HB, else at
		// market value; 0 becomes 1 per row. Cash 5,000,000 plus bonds 15,000,000 over 100,000,000
		// gives 20.00.
		if (statsParams.get("HB_SZ_XJLZB") != null && "1".equalsIgnoreCase(statsParams.get("HB_SZ_XJLZB"))  && this.port != null && ActUtil.isBelongTo(this.port, VocabularyConsts.CLS_HB)) {// 货币基金按成本取资产净值
			allJzArGGXJJa += " DECODE(N_PORT_COST,0,1,N_PORT_COST) ";
		} else {
			allJzArGGXJJa += " DECODE(N_PORT_MV,0,1,N_PORT_MV) ";
		}

		xjlZjzbSql += " SELECT 0 AS XJ,0 AS ZQSZ," + allJzArGGXJJa + " AS ZCJZ FROM " + this.switchAststatTable() + " A" + " WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'TOTAL' AND A.C_KEY_CODE = 'ZCJZ' AND INSTR (A.C_KM_CODE, '_') = 0)";

		// The outer SELECT fills every column including the sequence value, so the rows go through
		// setTotalAllEntity.
		String insetXjzZjzbSql = commonSelectSql + "( " + xjlZjzbSql + ") A ";

		PreparedStatement pst = null;  
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		try {

			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			// Parameter list in SQL order: six outer values, cash portfolio and date, bond
			// portfolio and date plus the two maturity dates, net-value portfolio and date.
			ArrayList<Object> sqlParams = new ArrayList<Object>();
			sqlParams.add(sqlAssetStatsDate);
			sqlParams.add(this.port);
			sqlParams.add(AssetItemsConsts.TOTAL_ALL);
			sqlParams.add(AssetItemsConsts.XJLZJZB);
			sqlParams.add("现金类占净值比");
			sqlParams.add("999");
			// 银行存款
			sqlParams.add(this.port);
			sqlParams.add(sqlAssetStatsDate);
			// 债券市值
			sqlParams.add(this.port);
			sqlParams.add(sqlAssetStatsDate);
			sqlParams.add(sqlAssetStatsDate);
			sqlParams.add(sqlAssetStatsDate);
			// 资产净值
			sqlParams.add(this.port);
			sqlParams.add(sqlAssetStatsDate);
			// Logs the SQL with the parameters written in, through SqlWrapper.getExecutableSql.
			this.logger.debug(SqlWrapper.getExecutableSql(insetXjzZjzbSql, sqlParams));
			pst = QueryRunner.preparedStatement(this.conn, insetXjzZjzbSql, sqlParams);
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			this.saveAssetStatsData(pojoList);
			this.logger.debug("插入合计项-" + "现金类占净值比" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch(SQLException e) {
			// Errors are logged only; the caller continues.
			this.logger.log("统计分析_指标计算：现金类占净值比计算出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 单位净值(市值)
	 */
	public void dwjzszOper() throws SQLException {
		// 要插入到数据表的数据
		String commonSelectSql = this.getTotalAllItemCommonSelectSql();
		String dwjzSql = "";
		// Unit net value (market): the JZSZ display value divided by the SSZB amount when a JZSZ
		// row exists for the date, else the ZCJZ market value divided by the SSZB amount; to_char
		// turns the quotient into text. 101,000,000 / 100,000,000 gives 1.01.
		dwjzSql = " SELECT  (CASE  WHEN C.C_KM_NAME IS NULL THEN to_char(A.N_PORT_MV/B.N_AMOUNT)  ELSE to_char(C.C_KM_NAME/B.N_AMOUNT)  END) AS N_PORT_COST  FROM  (SELECT C_PORT_CODE,D_ASTSTAT,N_PORT_MV  FROM T_R_FR_ASTSTAT  WHERE C_NAV_TYPE = 'TOTAL'  AND C_KEY_CODE = 'ZCJZ'  AND INSTR(C_KM_CODE, '_') = 0) A  LEFT JOIN  (SELECT C_PORT_CODE,N_AMOUNT,D_ASTSTAT  FROM T_R_FR_ASTSTAT  WHERE C_NAV_TYPE = 'TOTAL'  AND C_KEY_CODE = 'SSZB'  AND INSTR(C_KM_CODE, '_') = 0) B  ON A.C_PORT_CODE = B.C_PORT_CODE  AND A.D_ASTSTAT = B.D_ASTSTAT  LEFT JOIN  (SELECT C_KM_NAME,C_PORT_CODE,D_ASTSTAT  FROM T_R_FR_ASTSTAT WHERE  C_NAV_TYPE = 'TOTAL_ALL'  AND C_KEY_CODE = 'JZSZ'  AND INSTR(C_KM_CODE, '_') = 0) C  ON A.C_PORT_CODE = C.C_PORT_CODE  AND A.D_ASTSTAT = C.D_ASTSTAT  WHERE A.C_PORT_CODE = ?  AND A.D_ASTSTAT = ? ";
		String insertDwjzSql = commonSelectSql + "(" + dwjzSql + ") A  ";
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
		List<AssetStatsPojo> pojoList = null;

		// 保留位数
		String blws = this.statsParams.get(ParamsConsts.SV_JD_DWJZ_001) != null && this.statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length() > 0 ? this.statsParams.get(ParamsConsts.SV_JD_DWJZ_001) : "8";
		// 舍入方法
		String jwfs = this.statsParams.get(ParamsConsts.SV_JD_DWJZ_002) != null && this.statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length() > 0 ? this.statsParams.get(ParamsConsts.SV_JD_DWJZ_002) : VocabularyConsts.JW_ROUND;
		// ---------------------------- 插入数据 -----------------------------//
		try {
			pst = this.conn.prepareStatement(insertDwjzSql);
			// Eight parameters: date, portfolio, TOTAL_ALL, key DWJZSZ, name, km 959, then
			// portfolio and date for the WHERE.
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, this.port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setString(4, "DWJZSZ");
			pst.setString(5, "单位净值(市值)");
			pst.setString(6, "959");
			pst.setString(7, this.port);
			pst.setDate(8, sqlAssetStatsDate);
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			// Rounded to blws decimals (default 8) in mode jwfs (default JW_ROUND).
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");
			this.saveAssetStatsData(pojoList);
			this.logger.debug("插入合计项-" + "单位净值（市值）" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch(Exception e) {
			// Errors are logged only.
			this.logger.log("统计分析_指标（货币型）计算：单位净值（市值）计算出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 获取合计项查询sql
	 * 
	 * @return
	 */
	private String getTotalAllItemCommonSelectSql() {
		// Full-column outer SELECT with the sequence value and six placeholders: D_ASTSTAT,
		// C_PORT_CODE, C_NAV_TYPE, C_KEY_CODE, C_KEY_NAME, C_KM_CODE. The inner query must be
		// aliased A and provide N_PORT_COST; a null or zero value shows as 0.00.
		String commonSelectSql = "";

		commonSelectSql = " SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ? AS D_ASTSTAT, ? AS C_PORT_CODE, ? AS C_NAV_TYPE, 0 N_WAY, "
				+ "0 N_VA_PRICE, NVL(A.N_PORT_COST,0) N_VA_RATE, 0 N_AMOUNT,"
				+ " 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 N_PORT_COST, "
				+ "0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, decode(A.N_PORT_COST,null,0.00,0,0.00,A.N_PORT_COST) C_KM_NAME, ' ' C_DV_KM_CLS,"
				+ " ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE,"
				+ " ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM ";
		return commonSelectSql;
	}

	/**
	 * 根据查询结果集组装合计项对象集合
	 * 
	 * @param rs
	 *            ResultSet
	 * @return List<AssetStatsPojo>
	 */
	private List<AssetStatsPojo> setTotalAllEntity(ResultSet rs) {
		// Like setEntity without class handling: null when there are no rows and the rows read so
		// far on a read error; the result set is left to the caller's cleanUp.
		List<AssetStatsPojo> assetPojos = null;
		AssetStatsPojo onePojo = null;
		try {
			while (rs.next()) {
				if (assetPojos == null) {
					assetPojos = new ArrayList<AssetStatsPojo>();
				}
				onePojo = new AssetStatsPojo();
				onePojo.setAssetStatsDate(assetStatsDate);
				onePojo.setPort(port);
				onePojo.setType(rs.getString("C_NAV_TYPE"));
				onePojo.setWay(rs.getInt("N_WAY"));
				onePojo.setValuePrice(rs.getDouble("N_VA_PRICE"));
				onePojo.setValueRate(rs.getDouble("N_VA_RATE"));
				// N_AMOUNT is read as a double here, where setEntity reads a BigDecimal.
				onePojo.setAmount(rs.getDouble("N_AMOUNT"));
				onePojo.setOrigCost(rs.getDouble("N_ORIG_COST"));
				onePojo.setOrigMarketValue(rs.getDouble("N_ORIG_MV"));
				onePojo.setOrigIncreaseValue(rs.getDouble("N_ORIG_IV"));
				onePojo.setPortCost(rs.getDouble("N_PORT_COST"));
				onePojo.setPortMarketValue(rs.getDouble("N_PORT_MV"));
				onePojo.setPortIncreaseValue(rs.getDouble("N_PORT_IV"));
				onePojo.setKeyCode(rs.getString("C_KEY_CODE"));
				onePojo.setKeyName(rs.getString("C_KEY_NAME"));
				onePojo.setKmCode(rs.getString("C_KM_CODE"));
				onePojo.setKmName(StatsUtil.buildValue(rs
						.getString("C_KM_NAME")));
				onePojo.setKmClass(rs.getString("C_DV_KM_CLS"));
				onePojo.setCury(rs.getString("C_DC_CODE"));
				assetPojos.add(onePojo);
			}
		} catch (SQLException e) {
			logger.log(
					"统计分析_指标计算：根据查询结果集封装资产统计对象出错", e);
		}
		return assetPojos;
	}

	/**
	 * 每百份收益 = 当日收益*100/实收资本，面值按100计算
	 * 
	 * @throws Exception
	 */
	public void mbfsyOper() throws Exception {
		if (null == statsParams) {
			this.detailLog.setBusiItemName("净值统计表");
			this.detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		// Same syzfe and sfjzfe switches as the per-ten-thousand methods.
		String syzfe = statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) != null
				&& statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim()
						.length() != 0 ? statsParams
				.get(ParamsConsts.HB_JZ_FEJZ_001) : ParamsConsts.HB_MONTH;
		String sfjzfe = StringUtil.IsNullOrEmptyT(statsParams
				.get("SV_ZB_WFSYSFJJZFE")) ? "1" : statsParams
				.get("SV_ZB_WFSYSFJJZFE");
		ResultSet rs = null;
		int index = 1;
		List<AssetStatsPojo> pojoList = null;// 存放值类型_所有科目计算后的对象结果集List
		String mwfsySql = "";
		// 周期为每日且参数为1时，实收资本要先扣减当日收益/面值
		if (syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)) {
			// Alternative per-hundred formula subtracting SUM(BRSY)/? with ? bound as 100: BRSY
			// 500 and SSZB 1,000,000 give 500 × 100 / 999,995 ≈ 0.05000025.
			mwfsySql = " SELECT ' ' AS C_PORT_CLS_CODE , NVL(SUM(BRSY)*100/(DECODE(SUM(SSZB),0,1,SUM(SSZB)) - SUM(BRSY)/?),0) AS N_PORT_COST FROM (  ";
		} else {
			// Default: 500 × 100 / 1,000,000 = 0.05; a zero capital sum counts as 1.
			mwfsySql = " SELECT ' ' AS C_PORT_CLS_CODE , NVL(SUM(BRSY)*100/DECODE(SUM(SSZB),0,1,SUM(SSZB)),0) AS N_PORT_COST FROM (  ";
		}
		mwfsySql += "  SELECT N_VA_RATE AS BRSY,0 AS SSZB,0 AS FETZ FROM T_R_FR_ASTSTAT A   WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') = 0 "
				+ "  UNION ALL "
				+ "  SELECT 0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB,0 AS FETZ FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') = 0)";
		String insertSql = getTotalItemCommonSelectSql() + "(" + mwfsySql
				+ ")";
		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
		// 保留位数
		String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null
				&& statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim()
						.length() != 0 ? statsParams
				.get(ParamsConsts.SV_JD_WFSY_001) : "4";
		// 进位方式
		String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null
				&& statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim()
						.length() != 0 ? statsParams
				.get(ParamsConsts.SV_JD_WFSY_002) : VocabularyConsts.JW_ROUND;
		try {
			pst = conn.prepareStatement(insertSql);
			pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
			// Stored under key MWFSY with km 951, the same key and code mwfsyOper uses.
			pst.setString(index++, AssetItemsConsts.MWFSY);
			pst.setString(index++, "每百份收益");// C_KEY_NAME
			pst.setString(index++, "951");// C_KM_CODE
			if (syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)) {
				double unitMoney = getFaceValue(this.port, this.assetStatsDate);
				// 面值固定按100计算
				unitMoney = 100;
				pst.setDouble(index++, unitMoney);
			}
			pst.setString(index++, port);
			pst.setDate(index++, sqlAssetStatsDate);
			pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
			pst.setString(index++, AssetItemsConsts.BRSY);
			pst.setString(index++, port);
			pst.setDate(index++, sqlAssetStatsDate);
			pst.setString(index++, AssetItemsConsts.TOTAL);
			pst.setString(index++, AccountItems.SSZB.name());
			rs = pst.executeQuery();
			// One portfolio-level row from the ungrouped aggregate.
			pojoList = this.setEntity(rs, false);
			// 每百份收益按照进位方式进行处理
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
					YssFun.toInt(blws), jwfs, "");
			this.saveAssetStatsData(pojoList);
			logger.debug("插入合计项-每百份收益"
					+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			logger.log(
					"统计分析_指标计算(货币类)：每百份收益计算出错",
					e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 每百份本年累计收益：从期初日期（不早于成立日）到统计日期，按日累计收益/实收资本*100
	 * 
	 * @throws SQLException
	 */
	public void mbfbnljsyOper() throws SQLException, YssException {
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;// 存放值类型_所有科目计算后的对象结果集List
		java.util.Date firstDate = null;// 累计期初统计日期
		// Like mwfbnljsyOper but × 100 and, for HB_DAYT0, capital less BRSY/100: two days of 50
		// over 1,000,000 give 0.005 + 0.005 = 0.01.
		String mwfbnljsySql = " SELECT ' ' AS C_PORT_CLS_CODE , CASE WHEN ? = '"
				+ ParamsConsts.HB_DAYT0
				+ "'  THEN  NVL(SUM(BRSY /DECODE(SSZB - BRSY / 100, 0, 1, SSZB - BRSY / 100))*100,0)  ELSE NVL(SUM(BRSY / DECODE(SSZB, 0, 1, SSZB))*100,0) END AS N_PORT_COST, C_PORT_CODE FROM (  "
				+ " SELECT SUM(BRSY) AS BRSY, SUM(SSZB) AS SSZB, D_ASTSTAT,C_PORT_CODE  FROM ( "
				+ "  SELECT N_VA_RATE AS BRSY,0 AS SSZB , A.D_ASTSTAT,C_PORT_CODE FROM T_R_FR_ASTSTAT A WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 "
				+ "  UNION ALL "
				+ "   SELECT 0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB,A.D_ASTSTAT,C_PORT_CODE FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 ) A GROUP BY A.D_ASTSTAT,A.C_PORT_CODE "
				+ "  ) GROUP BY C_PORT_CODE ";
		String insertSql = getTotalItemCommonSelectSql() + "(" + mwfbnljsySql
				+ ")";
		PreparedStatement pst = null;

		if (null == statsParams) {
			this.detailLog.setBusiItemName("净值统计表");
			this.detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
		// 保留位数
		String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null
				&& statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim()
						.length() > 0 ? statsParams
				.get(ParamsConsts.SV_JD_WFSY_001) : "4";
		// jzlx from HB_SZ_BNLJWFSYLJSFS, compared in the CASE.
		String jzlx = statsParams.get(ParamsConsts.HB_SZ_BNLJWFSYLJSFS) != null
				&& statsParams.get(ParamsConsts.HB_SZ_BNLJWFSYLJSFS).trim()
						.length() > 0 ? statsParams
				.get(ParamsConsts.HB_SZ_BNLJWFSYLJSFS)
				: ParamsConsts.HB_MONTH;
		// 进位方式
		String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null
				&& statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim()
						.length() > 0 ? statsParams
				.get(ParamsConsts.SV_JD_WFSY_002) : "2";// 默认进位方式为2
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(
				CacheGroup.PORT);
		if (portCache == null) {
			this.detailLog.setBusiItemName("净值统计表");
			this.detailLog.createErrorTableLog("缓存获取失败");
			throw new YssException("缓存获取失败");
		}
		Port p = portCache.getCacheByKey(this.port);
		java.util.Date buildDate = YssFun.toDate(YssFun.formatDate(p
				.getD_BUILD())); // 成立日

		// The range starts at DateUtil.getFirstDay of the statistics date.
		firstDate = DateUtil.getFirstDay(this.assetStatsDate);
		if (YssFun.dateDiff(firstDate, buildDate) > 0) {// 成立日晚于期初日期时从成立日开始统计
			firstDate = buildDate;
		}
		try {
			pst = conn.prepareStatement(insertSql);
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			// Stored under key MWFBNLJSY with km 955, the key mwfbnljsyOper also uses.
			pst.setString(2, AssetItemsConsts.MWFBNLJSY);// 每百份本年累计收益
			pst.setString(3, "每百份本年累计收益");// C_KEY_NAME
			pst.setString(4, "955");// C_KM_CODE
			pst.setString(5, jzlx);
			pst.setString(6, this.port);
			pst.setDate(7, YssFun.toSqlDate(firstDate));
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, AssetItemsConsts.TOTAL_ALL);
			pst.setString(10, AssetItemsConsts.BRSY);
			pst.setString(11, this.port);
			pst.setDate(12, YssFun.toSqlDate(firstDate));
			pst.setDate(13, sqlAssetStatsDate);
			pst.setString(14, AssetItemsConsts.TOTAL);
			pst.setString(15, AccountItems.SSZB.name());
			rs = pst.executeQuery();

			pojoList = this.setEntity(rs, false);
			// 每百份本年累计收益按照进位方式进行处理
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
					YssFun.toInt(blws), jwfs, "");
			this.saveAssetStatsData(pojoList);
			logger.debug("插入合计项-每百份本年累计收益"
					+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			logger.log(
					"统计分析_指标计算(货币类)：每百份本年累计收益计算出错",
					e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * <p>
	 * Title:合计项指标统计
	 * </p>
	 * <p>
	 * Description:合计项指标统计
	 * </p>
	 */
	/**
	 * 期间累计收益
	 */
	public void qjljmbfsyOper() throws SQLException,
			YssException {
		double qjljwfsy = 0;//期间累计未分收益
		PreparedStatement pst = null;

		ResultSet rs = null;
		Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);//数据库时间类型
		List<AssetStatsPojo> pojoList = null;
		
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		if(null == portCache){
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("缓存获取失败");//记录异常信息，供页面显示
			throw new YssException("缓存获取失败");
		}
		// The portfolio's holiday code decides the SQL form.
		Port portPojo = portCache.getCacheByKey(this.port);
		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		
		String syzfe = statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) != null && statsParams.get(
				ParamsConsts.HB_JZ_FEJZ_001).trim().length() != 0 ? statsParams
						.get(ParamsConsts.HB_JZ_FEJZ_001) : ParamsConsts.HB_MONTH;
		String sfjzfe = StringUtil.IsNullOrEmptyT(statsParams.get("SV_ZB_WFSYSFJJZFE"))? "1":statsParams.get("SV_ZB_WFSYSFJJZFE");
		boolean isEndDayOfHoliday	= false;

		// Digits for the holiday calculation, parsed without defaults.
		int qjlewfsy = YssFun.toInt(statsParams.get(ParamsConsts.SV_JD_QJLEWFSY_001));
		int wfsyblws = YssFun.toInt(statsParams.get(ParamsConsts.SV_JD_WFSY_001));

		// 节假日时直接取节假日累计未分收益
		if(HolidaysAide.isHoliday(sqlAssetStatsDate, portPojo.getC_HDAY_CODE())){
			// On a holiday the cumulative value comes from calcHbjjLjwfsyWhenIsHoliday for the
			// portfolio (false marks portfolio level) and is written into the SELECT as a
			// constant.
			HbjjIndexBusinessOper hbjjIndexBusinessOper = new HbjjIndexBusinessOper();
			qjljwfsy = hbjjIndexBusinessOper.calcHbjjLjwfsyWhenIsHoliday(portPojo.getC_PORT_CODE(), portPojo.getC_HDAY_CODE(), sqlAssetStatsDate, syzfe, sfjzfe, conn, false,qjlewfsy,wfsyblws);
			isEndDayOfHoliday = true;
		}

		StringBuffer sqlCondtion = new StringBuffer();
		sqlCondtion.append("SELECT ' ' AS C_PORT_CLS_CODE ,");
		
		if(isEndDayOfHoliday){
			sqlCondtion.append(qjljwfsy);
		}else if(syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)){
			// Alternative per-hundred formula, capital less LJBRSY/100 with zero cases replaced by
			// 1: LJBRSY 12 and SSZB 10,000 give 1,200 / 9,999.88 ≈ 0.12.
			sqlCondtion.append(" NVL(SUM(LJBRSY)*100/(DECODE(SUM(SSZB),0,1,DECODE(SUM(SSZB)-SUM(LJBRSY / 100),0,1,SUM(SSZB)-SUM(LJBRSY / 100)) ) ),0) ");//分母是0的时候取1
		}else{
			// Default per-hundred formula: 12 × 100 / 10,000 = 0.12.
			sqlCondtion.append(" NVL(SUM(LJBRSY)*100/DECODE(SUM(SSZB),0,1,SUM(SSZB)),0) ");
		}
		
		sqlCondtion.append(" AS N_PORT_COST"); // 成本
		sqlCondtion.append(" FROM (");
		
		
		//累计未分收益/期间累计未分配收益
		sqlCondtion.append(" SELECT N_VA_RATE AS LJBRSY,0 AS SSZB FROM T_R_FR_ASTSTAT A ") ;            
		sqlCondtion.append("  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ") ; 
		sqlCondtion.append(" AND A.C_NAV_TYPE = ? ") ;   
		sqlCondtion.append(" AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') = 0") ; 

		// On a holiday only the LJBRSY branch remains, and the constant is selected once per
		// matching row.
		if(isEndDayOfHoliday){
			sqlCondtion.append(")");
		}else{
			//实收资本
			sqlCondtion.append(" UNION ALL");
			sqlCondtion.append(" SELECT 0 AS LJBRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB");
			sqlCondtion.append(" FROM T_R_FR_ASTSTAT A");
			sqlCondtion.append("  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ") ; 
			sqlCondtion.append(" AND A.C_NAV_TYPE = ? ") ;   
			sqlCondtion.append(" AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') = 0)") ; 
			
		}
		
				
		String insertSql = this.getTotalItemCommonSelectSql() + "("
				+ sqlCondtion + ")";
		// 外围指标小数位数
		String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null && statsParams
				.get(ParamsConsts.SV_JD_WFSY_001).trim().length() != 0 ? statsParams
				.get(ParamsConsts.SV_JD_WFSY_001) : "4";
		// 进位方式
		String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && statsParams
				.get(ParamsConsts.SV_JD_WFSY_002).trim().length() != 0 ? statsParams
				.get(ParamsConsts.SV_JD_WFSY_002) : VocabularyConsts.JW_ROUND;
		try {
			pst = conn.prepareStatement(insertSql);
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.QJLJWFSY);
			pst.setString(3, "期间累计百份收益");
			pst.setString(4, "954");
			pst.setString(5, port);
			pst.setDate(6, DbFun.sqlDate(sqlAssetStatsDate));
			pst.setString(7, AssetItemsConsts.TOTAL_ALL);
			pst.setString(8, AssetItemsConsts.LJBRSY);
			// Parameters 9–12 exist only when the capital branch is in the SQL.
			if(!isEndDayOfHoliday){
				pst.setString(9, port);
				pst.setDate(10, DbFun.sqlDate(sqlAssetStatsDate));
				pst.setString(11, AssetItemsConsts.TOTAL);
				pst.setString(12, AccountItems.SSZB.name());
			}
			rs = pst.executeQuery();
			pojoList = setEntity(rs, false);
			// 小数完数的保留转换
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun
					.toInt(blws), jwfs, "");
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-期间累计百份收益"
					+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：期间累计百份收益计算出错",e) ;
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

	}

	/**
	 * 最近一年收益率
	 */
	public void zjynsyl() throws Exception {
		String insertSql = " SELECT ' ' C_PORT_CLS_CODE,?"
				+ " C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE,"
				+ " ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE"
				+ "  FROM DUAL ";
		
		String mwfsy = "";
		

		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		if(null == portCache){
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("缓存获取失败");//记录异常信息，供页面显示
			throw new YssException("缓存获取失败");
		}
		Port p = portCache.getCacheByKey(this.port);
		
		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		// One-year window: the day after the same date a year earlier, through the statistics
		// date.
		Date startDay = YssFun.addDay(YssFun.addYear(this.assetStatsDate, -1),1);
		List<AssetStatsPojo> pojoList = null;
		PortParameter portParam = new PortParameter();
		portParam.setDbConn(conn);
		
		//查询下此产品配置的最近一年收益率的指标是否是系统内置的指标，分级的和合计的单独查询
		IndexManage indexManage = null;
		// Computed only when queryIndexManager returns a configuration for the portfolio (class '
		// ') and key ZJYNSYL; otherwise the method returns without output.
		indexManage = portParam.queryIndexManager(this.port," ", AssetItemsConsts.ZJYNSYL);
		
		if(indexManage == null){
			return;
		}
			//获取最近一年的每万份/每百份收益，逐日连乘得到收益率
	
			mwfsy = " select * from t_r_fr_aststat where c_key_code = ? and c_port_code = ? and d_aststat between ? and ? and c_km_code = ? ";
			
			if (statsParams == null) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			java.sql.Date sqlAssetStatsDate = YssFun
					.toSqlDate(assetStatsDate); // 基准统计日期
	
			// 外围指标小数位数
			String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null && statsParams
					.get(ParamsConsts.SV_JD_WFSY_001).trim().length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_WFSY_001) : "4";
			// 进位方式
			String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && statsParams
					.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_WFSY_002) : "2";
	
			Date buildDate = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));
			// Moved to the build date when the portfolio is younger than a year.
			if(YssFun.dateDiff(startDay, buildDate) > 0){
				startDay = buildDate;
			}
			
			double faceValue=0;
			try {
				// Face value exactly 100 switches the source rows below.
				faceValue=getFaceValue(this.port,this.assetStatsDate);
					pst1 = conn.prepareStatement(mwfsy);
					// Face value 100 reads MBFSY rows under km 20951; any other value reads MWFSY
					// rows under km 951.
					if(faceValue==100){
						pst1.setString(1, AssetItemsConsts.MBFSY);
					} else {
						pst1.setString(1, AssetItemsConsts.MWFSY);
					}
					pst1.setString(2, this.port);
					pst1.setDate(3, YssFun.toSqlDate(startDay));
					pst1.setDate(4, sqlAssetStatsDate);
					
					if(faceValue==100){
						pst1.setString(5, "20951");
					} else {
						pst1.setString(5, "951");
					}
					rs1 = pst1.executeQuery();
					double zjynsyl = 1;
					// Rows become pojos only to reuse setEntity; each day's display value (km
					// name) is parsed back to a number.
					pojoList = setEntity(rs1, false);
					if(pojoList != null){
						// Compounds daily values: two days of 0.5 give 1.00005² − 1 ≈ 0.0001, i.e.
						// 0.01% after × 100.
						for (AssetStatsPojo ast : pojoList) {
							zjynsyl = YssD.mul(YssD.add(1, YssD
									.div(YssFun.toDouble(ast.getKmName()), 10000)), zjynsyl);						
						}
					
					}
					//得到最近一年的收益率（百分比）
					double zjynsylbfb = YssD.mul(YssD.sub(zjynsyl, 1),100);
		
					
					pst = conn.prepareStatement(insertSql);
					pst.setString(1, AssetItemsConsts.TOTAL_ALL);
					pst.setDouble(2, zjynsylbfb);
					pst.setString(3, AssetItemsConsts.ZJYNSYL);
					pst.setString(4, "最近一年收益率");
					// Stored under key ZJYNSYL with km 969; the percent is saved even when 0.
					pst.setString(5, "969");
					pst.setString(6, YssFun.formatNumber(zjynsylbfb,
							"#.########")
							+ "%");
					rs = pst.executeQuery();
					pojoList = setEntity(rs, false);
					// 小数完数的保留转换
					pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
							YssFun.toInt(blws), jwfs, "%");
					saveAssetStatsData(pojoList);
					logger.debug("插入合计项-最近一年收益率"
							+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
			} catch (SQLException e) {
				logger.log("统计分析_指标计算(货币类)：最近一年收益率计算出错",e) ;
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
				DBUtils.cleanUp(rs1, pst1);
			}
		
	}
	/**
	 * 分级级别的 最近一年收益率
	 */
	public void zjynsylCls() throws Exception {
		// Class variant: runs for each class that has a ZJYNSYLCLS configuration and reads rows
		// whose km code is the base code plus '_' and the class code.
		if(!ActUtil.isClssPort(this.port))return;
		String insertSql = " select ? c_port_cls_code,?"
				+ " C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE,"
				+ " ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE"
				+ "  FROM DUAL ";
		
		String mwfsy = "";
		
		PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
		if(null == portClsCache){
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("缓存获取失败");//记录异常信息，供页面显示
			throw new YssException("缓存获取失败");
		}
		// Classes come from the class cache, not from queryPortCls.
		List<PortCls> clsPorts = portClsCache.getCashListByPort(port);
		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		Date startDay = YssFun.addDay(YssFun.addYear(this.assetStatsDate, -1),1);
		List<AssetStatsPojo> pojoList = null;
		PortParameter portParam = new PortParameter();
		portParam.setDbConn(conn);
		
		//查询下此产品配置的最近一年收益率的指标是否是系统内置的指标，分级的和合计的单独查询
		IndexManage indexManage = null;
		for (PortCls cls : clsPorts) {
			// Classes without a configuration are skipped.
			indexManage = portParam.queryIndexManager(this.port, cls.getC_PORT_CLS_CODE(), "ZJYNSYLCLS");
			if(indexManage == null){
				continue;
			}
		//获取该分级最近一年的每万份/每百份收益，逐日连乘得到收益率

		mwfsy = " select * from t_r_fr_aststat where c_key_code = ? and c_port_code = ? " +
			"and d_aststat between ? and ? and c_km_code = ?||'_"+cls.getC_PORT_CLS_CODE()+"' ";
	
		java.sql.Date sqlAssetStatsDate = YssFun
				.toSqlDate(assetStatsDate); // 基准统计日期
				if (statsParams == null) {
					detailLog.setBusiItemName("净值统计表");
					detailLog.createErrorTableLog("核算综合参数map为空");
					throw new YssException("核算综合参数map为空");
				}
				// 外围指标小数位数
				String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null && statsParams
						.get(ParamsConsts.SV_JD_WFSY_001).trim().length() > 0 ? statsParams
						.get(ParamsConsts.SV_JD_WFSY_001) : "4";
				// 进位方式
				String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && statsParams
						.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0 ? statsParams
						.get(ParamsConsts.SV_JD_WFSY_002) : "2";

				
				// A class listed within the year pushes the start to its listing date.
				Date buildDate = cls.getD_TO_LIST();
				if(YssFun.dateDiff(startDay, buildDate) > 0){
					startDay = buildDate;
				}
		
		double faceValue=0;
			try {
				faceValue=getFaceValue(this.port,this.assetStatsDate);
					pst1 = conn.prepareStatement(mwfsy);
					if(faceValue==100){
						pst1.setString(1, AssetItemsConsts.MBFSY);
					} else {
						pst1.setString(1, AssetItemsConsts.MWFSY);
					}
					pst1.setString(2, this.port);
					pst1.setDate(3, YssFun.toSqlDate(startDay));
					pst1.setDate(4, sqlAssetStatsDate);
					if(faceValue==100){
						pst1.setString(5, "20951");
					} else {
						pst1.setString(5, "951");
					}
					rs1 = pst1.executeQuery();
					double zjynsyl = 1;
					pojoList = setEntity(rs1, false);
					// Compounds each day's display value, as in zjynsyl.
					for (AssetStatsPojo ast : pojoList) {
						zjynsyl = YssD.mul(YssD.add(1, YssD
								.div(YssFun.toDouble(ast.getKmName()), 10000)), zjynsyl);						
					}
					//得到最近一年的收益率（百分比）
					double zjynsylbfb = YssD.mul(YssD.sub(zjynsyl, 1),100);
		
					
					pst = conn.prepareStatement(insertSql);
					pst.setString(1, cls.getC_PORT_CLS_CODE());
					pst.setString(2, AssetItemsConsts.TOTAL_ALL);
					pst.setDouble(3, zjynsylbfb);
					pst.setString(4, AssetItemsConsts.ZJYNSYL);
					pst.setString(5, "最近一年收益率");
					pst.setString(6, "969");
					pst.setString(7, YssFun.formatNumber(zjynsylbfb,
							"#.########")
							+ "%");
					rs = pst.executeQuery();
					// Class row with the class suffix added to km 969.
					pojoList = setEntity(rs, true);
					// 小数完数的保留转换
					pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
							YssFun.toInt(blws), jwfs, "%");
					saveAssetStatsData(pojoList);
					logger.debug("插入合计项-最近一年收益率"
							+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
				} catch (SQLException e) {
					logger.log("统计分析_指标计算(货币类)：最近一年收益率计算出错",e) ;
					throw e;
				} finally {
					DBUtils.cleanUp(rs, pst);
					DBUtils.cleanUp(rs1, pst1);
				}
			}
	}

    /** 
    *  
    * jnylsyl: 计算组合的今年以来收益率，仅在配置了对应指标管理时计算<BR>
    *  
    */
    public void jnylsyl() throws Exception{
        
        String insertSql = " SELECT ' ' C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, " +
                " 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
        
        String mwfsy = "";
        PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
        if(null == portCache){
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("缓存获取失败");
            throw new YssException("缓存获取失败");
        }
        Port p = portCache.getCacheByKey(port);
        PreparedStatement pst = null, pst1 = null;;
        ResultSet rs = null, rs1 = null;
        List<AssetStatsPojo> pojoList = null;
        
        PortParameter portParam = new PortParameter();
        portParam.setDbConn(conn);
        IndexManage indexManage = null;
        // Computed only when queryIndexManager returns a configuration for key JNYLSYL at
        // portfolio level.
        indexManage = portParam.queryIndexManager(this.port, " ", AssetItemsConsts.JNYLSYL);
        
        if(null !=indexManage){
            mwfsy = " select * from t_r_fr_aststat where c_key_code = ? and c_port_code = ? and d_aststat between ? and ? and c_km_code = ? ";
            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
            if(null == this.statsParams){
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("核算综合参数map为空");
                throw new YssException("核算综合参数map为空");
            }
            String blws = null != statsParams.get(ParamsConsts.SV_JD_WFSY_001) && statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_WFSY_001) :"4";;
            String jwfs = null != statsParams.get(ParamsConsts.SV_JD_WFSY_002) && statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_WFSY_002) :"2";;
            Date buildDate = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));
            // The range starts on the first of January of the statistics year (built from
            // YssFun.getYear), or at the build date if later.
            Date startDay = YssFun.toDate(YssFun.getYear(this.assetStatsDate)+"-1-1");
            if(YssFun.dateDiff(startDay,buildDate) > 0){
                startDay = buildDate;
            }
            double mbfsy = 0;
            try{
                mbfsy = getFaceValue(this.port, this.assetStatsDate);
                pst1 = conn.prepareStatement(mwfsy);
                // Face value 100 reads MBFSY rows under km 20951, otherwise MWFSY rows under km
                // 951.
                if(mbfsy == 100){//面值
                    pst1.setString(1, AssetItemsConsts.MBFSY);
                }else{//万份收益
                    pst1.setString(1, AssetItemsConsts.MWFSY);
                }
                pst1.setString(2, this.port);
                pst1.setDate(3, YssFun.toSqlDate(startDay));
                pst1.setDate(4, sqlAssetStatsDate);
                if(mbfsy==100){
                    pst1.setString(5, "20951");
                }else{
                    pst1.setString(5, "951");
                }
                rs1 = pst1.executeQuery();//万份收益，该条数据下为今年收益率数据 。
                double jnylsyl = 1, jnylsylbfb = 0;
                //按期间内每日收益连乘得到累计收益率
                pojoList = setEntity(rs1,false);
                // Compounds (1 + daily value / 10000) over the range; no rows leave the product at
                // 1 and the result at 0%.
                for(AssetStatsPojo ast : pojoList){
                    jnylsyl = YssD.mul(YssD.add(1,YssD.div(YssFun.toDouble(ast.getKmName()), 10000)),jnylsyl);
                }
                jnylsylbfb = YssD.mul(YssD.sub(jnylsyl,1), 100);
                
               
                pst = conn.prepareStatement(insertSql);
                pst.setString(1, AssetItemsConsts.TOTAL_ALL);
                pst.setDouble(2, jnylsylbfb);
                pst.setString(3, AssetItemsConsts.JNYLSYL);
                pst.setString(4, "今年以来收益率");
                // Stored under key JNYLSYL with km 968.
                pst.setString(5, "968");
                pst.setString(6, (YssFun.formatNumber(jnylsylbfb, "#.########")+"%"));
                rs = pst.executeQuery();
                pojoList = setEntity(rs,false);
                pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs,"%");
                saveAssetStatsData(pojoList);
                logger.debug("插入合计项-今年以来收益率" + ((pojoList == null) ? 0 : pojoList.size()) + "条记录");
            }catch(SQLException e){
                logger.log("统计分析_指标计算(货币类)：今年以来收益率计算出错", e);
                throw e;
            }finally{
                DBUtils.cleanUp(rs, pst);
                DBUtils.cleanUp(rs1, pst1);
            }
        }
    }
/** 
    *  
    * jnylsylCls: 按组合分级计算今年以来收益率，仅对配置了对应指标管理的分级计算<BR>
    *  
    */
    public void jnylsylCls() throws Exception{
        if(ActUtil.isClssPort(this.port)){
            String insertSql = " SELECT ? C_PORT_CLS_CODE,? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, " +
                    " 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
            
            String mwfsy = "";
            PortClsCache portClsCache = (PortClsCache)CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
            List<PortCls> clsPorts = portClsCache.getCashListByPort(this.port);
            PreparedStatement pst = null, pst1 = null;;
            ResultSet rs = null, rs1 = null;
            List<AssetStatsPojo> pojoList = null;
            
            
            PortParameter portParam = new PortParameter();
            portParam.setDbConn(conn);
            IndexManage indexManage = null;
            
            for(PortCls cls : clsPorts){
                
                // Classes without a JNYLSYLCLS configuration are skipped.
                indexManage = portParam.queryIndexManager(this.port, cls.getC_PORT_CLS_CODE(), "JNYLSYLCLS");
                if(null ==indexManage){
                    continue;
                }
                
                // Class rows matched by km code || '_' || class code, the class code bound as
                // parameter 6.
                mwfsy = " select * from t_r_fr_aststat where c_key_code = ? and c_port_code = ? and d_aststat between ? and ? and c_km_code = ?||'_'||? ";
                java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
                if(null == this.statsParams){
                    detailLog.setBusiItemName("净值统计表");
                    detailLog.createErrorTableLog("核算综合参数map为空");
                    throw new YssException("核算综合参数map为空");
                }
                String blws = null != statsParams.get(ParamsConsts.SV_JD_WFSY_001) && statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_WFSY_001) :"4";;
                String jwfs = null != statsParams.get(ParamsConsts.SV_JD_WFSY_002) && statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_WFSY_002) :"2";;
                
                
                Date buildDate = cls.getD_TO_LIST();
                // Same start rule per class, using the class listing date.
                Date startDay = YssFun.toDate(YssFun.getYear(this.assetStatsDate)+"-1-1");
                if(YssFun.dateDiff(startDay,buildDate) > 0){
                    startDay = buildDate;
                }
                double mbfsy = 0;
                try{
                    mbfsy = getFaceValue(this.port, this.assetStatsDate);
                    pst1 = conn.prepareStatement(mwfsy);
                    if(mbfsy == 100){//面值
                        pst1.setString(1, AssetItemsConsts.MBFSY);
                    }else{
                        pst1.setString(1, AssetItemsConsts.MWFSY);
                    }
                    pst1.setString(2, this.port);
                    pst1.setDate(3, YssFun.toSqlDate(startDay));
                    pst1.setDate(4, sqlAssetStatsDate);
                    if(mbfsy==100){
                        pst1.setString(5, "20951");
                    }else{
                        pst1.setString(5, "951");
                    }
                    pst1.setString(6, cls.getC_PORT_CLS_CODE());
                    rs1 = pst1.executeQuery();
                    double jnylsyl = 1, jnylsylbfb = 0;
                    //按期间内每日收益连乘得到累计收益率
                    pojoList = setEntity(rs1,false);
                    // Compounds the class's daily display values.
                    for(AssetStatsPojo ast : pojoList){
                        jnylsyl = YssD.mul(YssD.add(1,YssD.div(YssFun.toDouble(ast.getKmName()), 10000)),jnylsyl);
                    }
                    jnylsylbfb = YssD.mul(YssD.sub(jnylsyl,1), 100);
                    
                    pst = conn.prepareStatement(insertSql);
                    pst.setString(1, cls.getC_PORT_CLS_CODE());
                    pst.setString(2, AssetItemsConsts.TOTAL_ALL);
                    pst.setDouble(3, jnylsylbfb);
                    pst.setString(4, AssetItemsConsts.JNYLSYL);
                    pst.setString(5, "今年以来收益率");
                    pst.setString(6, "968");
                    pst.setString(7, (YssFun.formatNumber(jnylsylbfb, "#.########")+"%"));
                    rs = pst.executeQuery();
                    pojoList = setEntity(rs,true);
                    pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs,"%");
                    saveAssetStatsData(pojoList);
                    logger.debug("插入合计项-今年以来收益率" + ((pojoList == null) ? 0 : pojoList.size()) + "条记录");
                }catch(SQLException e){
                    logger.log("统计分析_指标计算(货币类)：今年以来收益率计算出错", e);
                    throw e;
                }finally{
                    DBUtils.cleanUp(rs, pst);
                    DBUtils.cleanUp(rs1, pst1);
                }
            }
            
        }
    }
    
    
    /** 
     * 成立以来收益率
     *  
     */
    public void clylsyl() throws Exception{
        
        String insertSql = " SELECT ' ' C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, " +
                " 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
        
        String mwfsy = "";
        PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
        if(null == portCache){
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("缓存获取失败");
            throw new YssException("缓存获取失败");
        }
        Port p = portCache.getCacheByKey(port);
        PreparedStatement pst = null, pst1 = null;;
        ResultSet rs = null, rs1 = null;
        List<AssetStatsPojo> pojoList = null;
        
        PortParameter portParam = new PortParameter();
        portParam.setDbConn(conn);
        IndexManage indexManage = null;
        // Computed only when a CLYLSYL configuration exists at portfolio level.
        indexManage = portParam.queryIndexManager(this.port, " ", AssetItemsConsts.CLYLSYL);
        
        if(null !=indexManage){
            mwfsy = " select * from t_r_fr_aststat where c_key_code = ? and c_port_code = ? and d_aststat between ? and ? and c_km_code = ? ";
            if(null == this.statsParams){
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("核算综合参数map为空");
                throw new YssException("核算综合参数map为空");
            }
            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
            String blws = null != statsParams.get(ParamsConsts.SV_JD_WFSY_001) && statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_WFSY_001) :"4";;
            String jwfs = null != statsParams.get(ParamsConsts.SV_JD_WFSY_002) && statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_WFSY_002) :"2";;
            // Starts at the build date, so the whole history up to the statistics date is
            // compounded.
            Date startDay = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));
            
            double mbfsy = 0;
            try{
                mbfsy = getFaceValue(this.port, this.assetStatsDate);
                pst1 = conn.prepareStatement(mwfsy);
                if(mbfsy == 100){//面值
                    pst1.setString(1, AssetItemsConsts.MBFSY);
                }else{
                    pst1.setString(1, AssetItemsConsts.MWFSY);
                }
                pst1.setString(2, this.port);
                pst1.setDate(3, YssFun.toSqlDate(startDay));
                pst1.setDate(4, sqlAssetStatsDate);
                if(mbfsy==100){
                    pst1.setString(5, "20951");
                }else{
                    pst1.setString(5, "951");
                }
                rs1 = pst1.executeQuery();
                double clylsyl = 1, clylsylbfb = 0;
                //按期间内每日收益连乘得到累计收益率
                pojoList = setEntity(rs1,false);
                // Compounds (1 + daily value / 10000) over every day since the build date.
                for(AssetStatsPojo ast : pojoList){
                    clylsyl = YssD.mul(YssD.add(1,YssD.div(YssFun.toDouble(ast.getKmName()), 10000)),clylsyl);
                }
                clylsylbfb = YssD.mul(YssD.sub(clylsyl,1), 100);
                pst = conn.prepareStatement(insertSql);
                pst.setString(1, AssetItemsConsts.TOTAL_ALL);
                pst.setDouble(2, clylsylbfb);
                pst.setString(3, AssetItemsConsts.CLYLSYL);
                pst.setString(4, "成立以来收益率");
                // Stored under key CLYLSYL with km 967.
                pst.setString(5, "967");
                pst.setString(6, (YssFun.formatNumber(clylsylbfb, "#.########")+"%"));
                rs = pst.executeQuery();
                pojoList = setEntity(rs,false);
                pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs,"%");
                saveAssetStatsData(pojoList);
                logger.debug("插入合计项-成立以来收益率" + ((pojoList == null) ? 0 : pojoList.size()) + "条记录");
            }catch(SQLException e){
                logger.log("统计分析_指标计算(货币类)：成立以来收益率计算出错", e);
                throw e;
            }finally{
                DBUtils.cleanUp(rs, pst);
                DBUtils.cleanUp(rs1, pst1);
            }
        }
    }

    /**
     * 成立以来分级收益率
     *
     * @throws Exception
     */
    public void clylsylCls() throws Exception {
        /**判断是否为分级组合*/
        if (ActUtil.isClssPort(port)) {
            String insertSql = " SELECT ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
            String mwfsy = "";
            PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
            List<PortCls> clsPorts = portClsCache.getCashListByPort(port);
            PreparedStatement pst = null, pst1 = null;
            ResultSet rs = null, rs1 = null;
            List<AssetStatsPojo> pojoList = null;
            PortParameter portParam = new PortParameter();
            portParam.setDbConn(conn);
            IndexManage indexManage = null;
            for (PortCls cls : clsPorts) {
                // Classes without a CLYLSYLCLS configuration are skipped.
                indexManage = portParam.queryIndexManager(port, cls.getC_PORT_CLS_CODE(), "CLYLSYLCLS");
                if (indexManage == null) {
                    continue;
                }
                //查询起始日至统计日期间该分级的记录
                mwfsy = new StringBuilder(" select * from t_r_fr_aststat where c_key_code = ? and c_port_code = ? and d_aststat between ? and ? and c_km_code = ?||'_").append(cls.getC_PORT_CLS_CODE()).append("' ").toString();
                java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
                if (statsParams == null) {
                    detailLog.setBusiItemName("净值统计表");
                    detailLog.createErrorTableLog("核算综合参数map为空");
                    throw new YssException("核算综合参数map为空");
                }
                String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001) == null || statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() <= 0 ? "4" : statsParams.get(ParamsConsts.SV_JD_WFSY_001);//保留位数
                String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) == null || statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() <= 0 ? "2" : statsParams.get(ParamsConsts.SV_JD_WFSY_002);//进位方式
                //计算成立以来分级收益率 开始
                Date startDay = cls.getD_TO_LIST();
                double faceValue = 0d; //面值
                try {
                    faceValue = getFaceValue(port, assetStatsDate);
                    pst1 = conn.prepareStatement(mwfsy);
                    // The key is always MWFSY here; only the km code follows the face-value check.
                    pst1.setString(1, AssetItemsConsts.MWFSY);
                    pst1.setString(2, port);
                    pst1.setDate(3, YssFun.toSqlDate(startDay));
                    pst1.setDate(4, sqlAssetStatsDate);
                    if (faceValue == 100) {
                        pst1.setString(5, "20951");
                    } else {
                        pst1.setString(5, "951");
                    }
                    rs1 = pst1.executeQuery();
                    double clylsyl = 1d;
                    // Only the display values of these rows feed the calculation.
                    pojoList = setEntity(rs1, true);
                    for (AssetStatsPojo ast : pojoList) {
                        clylsyl = YssD.mul(YssD.add(1, YssD.div(YssFun.toDouble(ast.getKmName()), 10000.0)), clylsyl);
                    }
                    double clylsylbfb = YssD.mul(YssD.sub(clylsyl, 1), 100);
                    /**计算成立以来分级收益率 结束*/
                    pst = conn.prepareStatement(insertSql);
                    pst.setString(1, cls.getC_PORT_CLS_CODE());
                    pst.setString(2, AssetItemsConsts.TOTAL_ALL);
                    pst.setDouble(3, clylsylbfb);
                    pst.setString(4, AssetItemsConsts.CLYLSYL);
                    // Class row named 成立以来分级收益率, km 967 plus the class suffix.
                    pst.setString(5, "成立以来分级收益率");
                    pst.setString(6, "967");
                    pst.setString(7, new StringBuilder(String.valueOf(YssFun.formatNumber(clylsylbfb, "#.########"))).append("%").toString());
                    rs = pst.executeQuery();
                    pojoList = setEntity(rs, true);
                    pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
                    saveAssetStatsData(pojoList);
                    logger.debug(new StringBuilder("插入合计项-成立以来分级收益率").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
                } catch (SQLException e) {
                    logger.log("统计分析_指标计算(货币类)：成立以来分级收益率计算出错", e);
                    throw e;
                } finally {
                    DBUtils.cleanUp(rs, pst);
                    DBUtils.cleanUp(rs1, pst1);
                }
            }
        }
    }

    /**
     * 节假日累计万份收益
     *
     * @throws SQLException
     * @throws YssException
     */
    public void jjrljwfsy() throws SQLException, YssException {
        ResultSet rs = null;
        PreparedStatement pst = null;
        List<AssetStatsPojo> pojoList = null;
        PortParameter portParam = new PortParameter();
        portParam.setDbConn(conn);
        IndexManage indexManage = null;
        // Computed only when a JJRLJWFSY configuration exists at portfolio level.
        indexManage = portParam.queryIndexManager(port, " ", AssetItemsConsts.JJRLJWFSY);
        if (indexManage != null) {
            String insertSql = " SELECT ' ' C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
            if (statsParams == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("核算综合参数map为空");
                throw new YssException("核算综合参数map为空");
            }
            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
            String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001) == null || statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() == 0 ? "4" : statsParams.get(ParamsConsts.SV_JD_WFSY_001);//保留位数
            String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) == null || statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() == 0 ? VocabularyConsts.JW_ROUND : statsParams.get(ParamsConsts.SV_JD_WFSY_002);//进位方式
            PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            if (portCache == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("缓存获取失败");
                throw new YssException("缓存获取失败");
            }
            Port p = portCache.getCacheByKey(port);
            try {
                //计算节假日累计万份收益 开始
                double jjrljwfsy = 0d;
                Date qyzrr = YssFun.addDay(sqlAssetStatsDate, -1);//前一自然日
                // Only the first non-holiday after a holiday takes a value: the QJLJWFSY total of
                // the previous day through AssetStatsReportDAO.batchQueryTotalItem; every other
                // day stores 0.
                if (!HolidaysAide.isHoliday(sqlAssetStatsDate, p.getC_HDAY_CODE()) && HolidaysAide.isHoliday(qyzrr, p.getC_HDAY_CODE())) {
                    /*
                     * 统计日为工作日且前一自然日为节假日时，取前一自然日的累计万份收益
                     */
                    AssetStatsReportDAO assetStatsReportDAO = new AssetStatsReportDAO(conn);
                    Date beginDate = YssFun.addDay(sqlAssetStatsDate, -1);
                    // One-day range on the previous day; false requests the portfolio-level total.
                    HashMap<Date, Double> beforeDayOfLjwfsy = assetStatsReportDAO.batchQueryTotalItem(p.getC_PORT_CODE(), beginDate, beginDate, AssetItemsConsts.QJLJWFSY, AssetItemsConsts.TOTAL_ALL, false);
                    if (beforeDayOfLjwfsy != null && beforeDayOfLjwfsy.containsKey(beginDate)) {
                        jjrljwfsy = beforeDayOfLjwfsy.get(beginDate);
                    }
                } else {
                    jjrljwfsy = 0d;
                }
                //计算节假日累计万份收益 结束
                pst = conn.prepareStatement(insertSql);
                pst.setString(1, AssetItemsConsts.TOTAL_ALL);
                pst.setDouble(2, jjrljwfsy);
                pst.setString(3, AssetItemsConsts.JJRLJWFSY);
                pst.setString(4, "节假日累计万份收益");
                pst.setString(5, "865");
                // Display name is the plain double text; the StatsUtil rounding follows.
                pst.setString(6, String.valueOf(jjrljwfsy));
                rs = pst.executeQuery();
                pojoList = setEntity(rs, false);
                // Stored under key JJRLJWFSY with km 865.
                pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");
                saveAssetStatsData(pojoList);
                logger.debug(new StringBuilder("插入合计项-节假日累计万份收益").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
            } catch (SQLException e) {
                logger.log("统计分析_指标计算(货币类)：节假日累计万份收益计算出错", e);
                throw e;
            } finally {
                DBUtils.cleanUp(rs, pst);
            }
        }
    }

    /**
     * 分级节假日累计万份收益
     *
     * @throws SQLException
     * @throws YssException
     */
    public void jjrljwfsyCls() throws SQLException, YssException {
        ResultSet rs = null;
        PreparedStatement pst = null;
        List<AssetStatsPojo> pojoList = null;
        PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
        if (portClsCache == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("缓存获取失败");
            throw new YssException("缓存获取失败");
        }
        // Classes from the class cache for the portfolio.
        List<PortCls> clsPorts = portClsCache.getCashListByPort(port);
        PortParameter portParam = new PortParameter();
        portParam.setDbConn(conn);
        IndexManage indexManage = null;
        for (PortCls cls : clsPorts) {
            // Classes without a JJRLJWFSYCLS configuration are skipped.
            indexManage = portParam.queryIndexManager(port, cls.getC_PORT_CLS_CODE(), "JJRLJWFSYCLS");
            if (indexManage == null) {
                continue;
            }
            String insertSql = " SELECT ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
            if (statsParams == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("核算综合参数map为空");
                throw new YssException("核算综合参数map为空");
            }
            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
            String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001) == null || statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() == 0 ? "4" : statsParams.get(ParamsConsts.SV_JD_WFSY_001);//保留位数
            String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) == null || statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() == 0 ? VocabularyConsts.JW_ROUND : statsParams.get(ParamsConsts.SV_JD_WFSY_002);//进位方式
            PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            if (portCache == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("缓存获取失败");
                throw new YssException("缓存获取失败");
            }
            Port p = portCache.getCacheByKey(port);
            try {
                //计算节假日累计万份收益 开始
                double jjrljwfsy = 0d;
                Date qyzrr = YssFun.addDay(sqlAssetStatsDate, -1);//前一自然日
                if (!HolidaysAide.isHoliday(sqlAssetStatsDate, p.getC_HDAY_CODE()) && HolidaysAide.isHoliday(qyzrr, p.getC_HDAY_CODE())) {
                    /*
                     * 统计日为工作日且前一自然日为节假日时，取前一自然日的累计万份收益
                     */
                    AssetStatsReportDAO assetStatsReportDAO = new AssetStatsReportDAO(conn);
                    Date beginDate = YssFun.addDay(sqlAssetStatsDate, -1);
                    // Looks up the previous day's total by class code, with true marking class
                    // level.
                    HashMap<Date, Double> beforeDayOfLjwfsy = assetStatsReportDAO.batchQueryTotalItem(cls.getC_PORT_CLS_CODE(), beginDate, beginDate, AssetItemsConsts.QJLJWFSY, AssetItemsConsts.TOTAL_ALL, true);
                    if (beforeDayOfLjwfsy != null && beforeDayOfLjwfsy.containsKey(beginDate)) {
                        jjrljwfsy = beforeDayOfLjwfsy.get(beginDate);
                    }
                } else {
                    jjrljwfsy = 0d;
                }
                pst = conn.prepareStatement(insertSql);
                pst.setString(1, cls.getC_PORT_CLS_CODE());
                pst.setString(2, AssetItemsConsts.TOTAL_ALL);
                pst.setDouble(3, jjrljwfsy);
                pst.setString(4, AssetItemsConsts.JJRLJWFSY);
                pst.setString(5, "分级节假日累计万份收益");
                pst.setString(6, "865");
                // Class row with km 865 plus the class suffix.
                pst.setString(7, String.valueOf(jjrljwfsy));
                rs = pst.executeQuery();
                pojoList = setEntity(rs, true);
                pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");
                saveAssetStatsData(pojoList);
                logger.debug(new StringBuilder("插入合计项-分级节假日累计万份收益").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
            } catch (SQLException e) {
                logger.log("统计分析_指标计算(货币类)：分级节假日累计万份收益计算出错", e);
                throw e;
            } finally {
                DBUtils.cleanUp(rs, pst);
            }
        }
    }

/************************************************************
 *
 * 统计分析_指标计算(货币类)
 *
 **************************************************************/
/**
 * 合计项-节假日、七日年化收益率
 * @throws Exception
 */
public void jjrqrnhsyl() throws Exception {

	String insertSql = " SELECT ' ' C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
	List<AssetStatsPojo> pojoList = null;
	PortParameter portParam = new PortParameter();
	portParam.setDbConn(conn);// 数据库连接
	IndexManage indexManage = null;// 指标对象
	// Computed only when a JJRQRNHSYL configuration exists at portfolio level.
	indexManage = portParam.queryIndexManager(port, " ", AssetItemsConsts.JJRQRNHSYL);// 查询指标配置
		if (indexManage != null) {

			String mwfsySql = " SELECT N_VA_RATE AS MWFSY,D_ASTSTAT FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 ";
			ResultSet rs = null;
			ResultSet rs1 = null;
			PreparedStatement pst = null;
			PreparedStatement pst1 = null;
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			if (portCache == null) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("缓存获取失败");
				throw new YssException("缓存获取失败");
			}
			Port p = portCache.getCacheByKey(port);
			if (null == statsParams) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			String blws = statsParams.get(ParamsConsts.SV_JD_QRSY_001) != null && statsParams.get(ParamsConsts.SV_JD_QRSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_QRSY_001) : "2";
			
			String jzlx = statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) != null && statsParams.get(ParamsConsts.HB_SZ_7RNHSYL).trim().length() > 0 ? statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) : ParamsConsts.HB_MONTH;
			String jwfs = statsParams.get(ParamsConsts.SV_JD_QRSY_002) != null  && statsParams.get(ParamsConsts.SV_JD_QRSY_002).trim().length() > 0? statsParams.get(ParamsConsts.SV_JD_QRSY_002) : VocabularyConsts.JW_ROUND;//默认四舍五入
			int days = 7;
			Date buildDate = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));
			// Seven-day window start, moved to the build date for a younger portfolio with days
			// shortened to match.
			Date beginDate = YssFun.addDay(assetStatsDate, -6);
			if(YssFun.dateDiff(beginDate, buildDate)>0){//若基金成立不满7天
				beginDate=buildDate;
				days=YssFun.dateDiff(buildDate, assetStatsDate)+1;
			}
			
			double qrnhsyl = 0d;
			Date qyzrr = YssFun.addDay(sqlAssetStatsDate, -1);
			double faceValue = 0d;
			try {
				faceValue = getFaceValue(port, assetStatsDate);
				// 当日为工作日且前一自然日为节假日时才计算
				if(!HolidaysAide.isHoliday(sqlAssetStatsDate, p.getC_HDAY_CODE()) && HolidaysAide.isHoliday(qyzrr, p.getC_HDAY_CODE())) {
					// Reads the QRNHSYL total stored for beginDate only (both range bounds are
					// beginDate) and takes the first row.
					pst = conn.prepareStatement(mwfsySql);
					pst.setString(1, port);
					pst.setDate(2, YssFun.toSqlDate(beginDate));
					pst.setDate(3, YssFun.toSqlDate(beginDate));
					pst.setString(4, AssetItemsConsts.TOTAL_ALL);
					pst.setString(5, AssetItemsConsts.QRNHSYL);
					rs = pst.executeQuery();
					if(rs.next()) {
						qrnhsyl = rs.getDouble("MWFSY");
					}
					
					// 按 365/days 次幂年化后减1，再换算为百分数
					qrnhsyl=YssD.pow(qrnhsyl,YssD.div(365.0,days))-1.0;
					// Raised to 365/days, reduced by 1 and turned into a percentage.
					qrnhsyl = YssD.mul(qrnhsyl,100.0);
				} else {
					// Any day that is not the first workday after a holiday stores 0.
					qrnhsyl = 0d;
				}
				pst1 = conn.prepareStatement(insertSql);
				pst1.setString(1, AssetItemsConsts.TOTAL_ALL);// C_NAV_TYPE
				pst1.setDouble(2, qrnhsyl);
				pst1.setString(3, AssetItemsConsts.JJRQRNHSYL);
				pst1.setString(4, "节假日七日年化收益率");
				// Stored under key JJRQRNHSYL with km 866.
				pst1.setString(5, "866");
				pst1.setString(6, YssFun.formatNumber(qrnhsyl, "#.########") + "%");
				rs1 = pst1.executeQuery();
				// 将结果集转为list
				pojoList = setEntity(rs1, false);
				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
						YssFun.toInt(blws), jwfs, "%");
				saveAssetStatsData(pojoList);// 放入净值统计表中

				logger.debug("插入合计项-节假日七日年化收益率"
						+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
			} catch (SQLException e) {
				logger.log(
						"统计分析_指标计算(货币类)：节假日七日年化收益率计算出错",
						e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
				DBUtils.cleanUp(rs1, pst1);
			}
		}
}


/**
 * 合计项-节假日、分级份额七日年化收益率
 * @throws Exception
 */
public void jjrqrnhsylCls() throws Exception {

	String insertSql = " SELECT ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";

	List<AssetStatsPojo> pojoList = null;
	//查询该组合下的所有组合分级
	PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance()
			.getCache(CacheGroup.PORTCLS);
	List<PortCls> clsPorts = portClsCache.getCashListByPort(port);

	PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
	if (portCache == null) {
		detailLog.setBusiItemName("净值统计表");
		detailLog.createErrorTableLog("缓存获取失败");
		throw new YssException("缓存获取失败");
	}
	Port p = portCache.getCacheByKey(port);
	
	PortParameter portParam = new PortParameter();
	portParam.setDbConn(conn);// 数据库连接
	IndexManage indexManage = null;// 指标对象
	
	for(PortCls cls : clsPorts) {
		indexManage = portParam.queryIndexManager(port, cls.getC_PORT_CLS_CODE(), "JJRQRNHSYLCLS");// 查询指标配置
		if (indexManage != null) {
			if (indexManage != null) {

				// Class rows matched by km code '956_' || class code, the form qrnhsylClsOper
				// produces once setEntity appends the class to km 956.
				String mwfsySql = " SELECT N_VA_RATE AS MWFSY,D_ASTSTAT FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND A.C_KM_CODE = '956_'||? ";
				ResultSet rs = null;
				ResultSet rs1 = null;
				PreparedStatement pst = null;
				PreparedStatement pst1 = null;
				java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
				if (null == statsParams) {
					detailLog.setBusiItemName("净值统计表");
					detailLog.createErrorTableLog("核算综合参数map为空");
					throw new YssException("核算综合参数map为空");
				}
				String blws = statsParams.get(ParamsConsts.SV_JD_QRSY_001) != null && statsParams.get(ParamsConsts.SV_JD_QRSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_QRSY_001) : "2";
				
				String jzlx = statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) != null && statsParams.get(ParamsConsts.HB_SZ_7RNHSYL).trim().length() > 0 ? statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) : ParamsConsts.HB_MONTH;
				String jwfs = statsParams.get(ParamsConsts.SV_JD_QRSY_002) != null  && statsParams.get(ParamsConsts.SV_JD_QRSY_002).trim().length() > 0? statsParams.get(ParamsConsts.SV_JD_QRSY_002) : VocabularyConsts.JW_ROUND;//默认四舍五入
				int days = 7;
				Date buildDate = cls.getD_TO_LIST();
				Date beginDate = YssFun.addDay(assetStatsDate, -6);
				if(YssFun.dateDiff(beginDate, buildDate)>0){//若分级成立不满7天
					beginDate=buildDate;
					days=YssFun.dateDiff(buildDate, assetStatsDate)+1;
				}
				
				double qrnhsyl = 0d;
				Date qyzrr = YssFun.addDay(sqlAssetStatsDate, -1);
				double faceValue = 0d;
				try {
					// The face value is read, though the class value below is stored as read.
					faceValue = getFaceValue(port, assetStatsDate);
					// 当日为工作日且前一自然日为节假日时才取值
					if(!HolidaysAide.isHoliday(sqlAssetStatsDate, p.getC_HDAY_CODE()) && HolidaysAide.isHoliday(qyzrr, p.getC_HDAY_CODE())) {
						// The class value read for beginDate is stored without the power step of
						// the portfolio variant.
						pst = conn.prepareStatement(mwfsySql);
						pst.setString(1, port);
						pst.setDate(2, YssFun.toSqlDate(beginDate));
						pst.setDate(3, YssFun.toSqlDate(beginDate));
						pst.setString(4, AssetItemsConsts.TOTAL_ALL);
						pst.setString(5, AssetItemsConsts.QRNHSYL);
						pst.setString(6, cls.getC_PORT_CLS_CODE());
						rs = pst.executeQuery();
						if(rs.next()) {
							qrnhsyl = rs.getDouble("MWFSY");
						}
					} else {
						qrnhsyl = 0d;
					}
					pst1 = conn.prepareStatement(insertSql);
					pst1.setString(1, cls.getC_PORT_CLS_CODE());// C_PORT_CLS_CODE
					pst1.setString(2, AssetItemsConsts.TOTAL_ALL);
					// Class code first, then nav type, value, key, name, km 866 and display text.
					pst1.setDouble(3, qrnhsyl);
					pst1.setString(4, AssetItemsConsts.JJRQRNHSYL);
					pst1.setString(5, "分级节假日七日年化收益率");
					pst1.setString(6, "866");
					pst1.setString(7, YssFun.formatNumber(qrnhsyl, "#.########") + "%");
					rs1 = pst1.executeQuery();
					// 将结果集转为list
					pojoList = setEntity(rs1, true);
					pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
							YssFun.toInt(blws), jwfs, "%");
					saveAssetStatsData(pojoList);// 放入净值统计表中

					logger.debug("插入合计项-分级节假日七日年化收益率"
							+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
				} catch (SQLException e) {
					logger.log(
							"统计分析_指标计算(货币类)：分级节假日七日年化收益率计算出错",
							e);
					throw e;
				} finally {
					DBUtils.cleanUp(rs, pst);
					DBUtils.cleanUp(rs1, pst1);
				}
			}
		}
	}
}

    /**
     * Share of money-market instruments in net value: sums cash, bond, enterprise-bond,
     * interbank-bond, deposit and repo balances from T_D_AI_STOCK (plus their interest unless
     * SV_ZB_HBJRGJJZZB equals JIA) and divides by the ZCJZ total's N_PORT_COST.
     */
    public void hbjjTzjrgjZbOper() throws SQLException {
        // 获取参数
        String zbbhlx = this.statsParams.get(ParamsConsts.SV_ZB_HBJRGJJZZB);

        ResultSet rs = null;
        PreparedStatement pst = null;
        StringBuffer buf = new StringBuffer();
        try {
            // Each LEFT JOIN aggregates one balance type per portfolio and date onto the ZCJZ
            // total row (MAIN); a missing type yields NULL, which getDouble reads as 0.
            buf.append("SELECT MAIN.C_PORT_CODE,MAIN.D_ASTSTAT,CASH.N_PORT_MONEY AS CASHVAL,ZQ.N_PORT_MONEY AS ZQVAL,");
            buf.append("  ZJLX.N_PORT_MONEY AS ZJLXVAL,ZQLX.N_PORT_MONEY AS ZQLXVAL,                               ");
            buf.append("  QYZ.N_PORT_MONEY  AS QYZVAL,QYZLX.N_PORT_MONEY  AS QYZLXVAL,                             ");
            buf.append("  YHJZQ.N_PORT_MONEY  AS YHJZQVAL,YHJZQLX.N_PORT_MONEY AS YHJZQLXVAL,                      ");
            buf.append("  CK.N_TD_MONEY AS CKVAL,HG.N_TD_MONEY AS HGVAL, MAIN.N_PORT_COST AS ZCJZ                  ");
            buf.append("  FROM T_R_FR_ASTSTAT MAIN                                                                 ");
            //储备金余额及储备金利息的和
            buf.append("  LEFT JOIN "); //现金
            buf.append(" (SELECT T.C_PORT_CODE,T.D_STOCK,NVL(SUM(T.N_PORT_MONEY),0) AS N_PORT_MONEY ");
            buf.append("  FROM T_D_AI_STOCK T      ");
            buf.append("      WHERE (T.C_DAI_CODE = 'HBZJ' AND C_DV_ACC_TYPE LIKE 'ACC_SAV%' OR T.C_DAI_CODE LIKE 'ZQQSK%') ");
            buf.append(" GROUP BY T.C_PORT_CODE,T.D_STOCK            ");
            buf.append("      ) CASH ON MAIN.C_PORT_CODE = CASH.C_PORT_CODE AND MAIN.D_ASTSTAT = CASH.D_STOCK                            ");
            //债券余额及债券利息的和
            buf.append("  LEFT JOIN "); //债券
            buf.append(" (SELECT T.C_PORT_CODE,T.D_STOCK,NVL(SUM(T.N_PORT_MONEY),0) AS N_PORT_MONEY  ");
            buf.append(" FROM T_D_AI_STOCK T      ");
            buf.append("      WHERE T.C_DAI_CODE IN ('ZQTZ_CB','ZQTZ_YZJ')                                                               ");
            buf.append("      AND T.C_SEC_VAR_CODE  IN ('ZQ_GZXQ','ZQ_YHPJ','ZQ_JRZ_ZC','ZQ_GKZ') AND T.C_DTA_CODE <> 'XY'               ");
            buf.append("      GROUP BY T.C_PORT_CODE,T.D_STOCK ) ZQ ON ZQ.C_PORT_CODE = MAIN.C_PORT_CODE AND ZQ.D_STOCK = MAIN.D_ASTSTAT ");
            buf.append("  LEFT JOIN "); //利息
            buf.append(" (SELECT T.C_PORT_CODE,T.D_STOCK,NVL(SUM(T.N_PORT_MONEY),0) AS N_PORT_MONEY  FROM T_D_AI_STOCK T      ");
            buf.append("      WHERE T.C_DAI_CODE = 'YSLX_ZJ' AND T.C_DV_ACC_TYPE LIKE 'ACC_SAV%'  GROUP BY T.C_PORT_CODE,T.D_STOCK       ");
            buf.append("       ) ZJLX ON ZJLX.C_PORT_CODE = MAIN.C_PORT_CODE AND ZJLX.D_STOCK = MAIN.D_ASTSTAT                           ");
            buf.append("  LEFT JOIN "); //债券利息
            buf.append(" (SELECT T.C_PORT_CODE,T.D_STOCK,NVL(SUM(T.N_PORT_MONEY),0) AS N_PORT_MONEY ");
            buf.append(" FROM T_D_AI_STOCK T       ");
            buf.append("      WHERE T.C_DAI_CODE = 'YSLX_ZQ' AND T.C_SEC_VAR_CODE  IN ('ZQ_GZXQ','ZQ_YHPJ','ZQ_JRZ_ZC','ZQ_GKZ')         ");
            buf.append("     AND T.C_DTA_CODE <> 'XY' GROUP BY T.C_PORT_CODE,T.D_STOCK ) ZQLX ON ZQLX.C_PORT_CODE = MAIN.C_PORT_CODE AND ZQLX.D_STOCK = MAIN.D_ASTSTAT ");
            //企业债余额及企业债利息和
            buf.append("  LEFT JOIN "); //企业债
            buf.append(" (SELECT T.C_PORT_CODE,T.D_STOCK,NVL(SUM(T.N_PORT_MONEY),0) AS N_PORT_MONEY  FROM T_D_AI_STOCK T ");
            buf.append("     JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 ");
            // Enterprise bonds count when getDay_HDay('CN', D_AI_END, −5, 'W') falls on or before
            // the statistics date, and only on XSHG or XSHE; the interbank joins use calendar 'IB'
            // and market XCFE.
            buf.append("     AND getDay_HDay('CN',D_AI_END,-5,'W') - ? <= 0) SEC  ON T.C_SEC_CODE = SEC.C_SEC_CODE                          ");
            buf.append("      WHERE T.C_DAI_CODE IN ('ZQTZ_CB','ZQTZ_YZJ')   AND T.C_SEC_VAR_CODE  = 'ZQ_QYZ' AND T.C_DTA_CODE <> 'XY'                     ");
            buf.append("    AND T.C_MKT_CODE IN ('XSHG','XSHE')  GROUP BY T.C_PORT_CODE,T.D_STOCK) QYZ ON QYZ.C_PORT_CODE = MAIN.C_PORT_CODE AND QYZ.D_STOCK = MAIN.D_ASTSTAT");
            buf.append("  LEFT JOIN "); //企业债利息
            buf.append(" (SELECT T.C_PORT_CODE,T.D_STOCK,NVL(SUM(T.N_PORT_MONEY),0) AS N_PORT_MONEY FROM T_D_AI_STOCK T ");
            buf.append("    JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 ");
            buf.append("    AND getDay_HDay('CN',D_AI_END,-5,'W') - ? <= 0 ) SEC  ON T.C_SEC_CODE = SEC.C_SEC_CODE                          ");
            buf.append("    WHERE T.C_DAI_CODE = 'YSLX_ZQ'  AND T.C_SEC_VAR_CODE  = 'ZQ_QYZ' AND T.C_DTA_CODE <> 'XY'                      ");
            buf.append("    AND T.C_MKT_CODE IN ('XSHG','XSHE')   GROUP BY T.C_PORT_CODE,T.D_STOCK                                         ");
            buf.append("    ) QYZLX ON QYZLX.C_PORT_CODE = MAIN.C_PORT_CODE AND QYZLX.D_STOCK = MAIN.D_ASTSTAT ");
            //银行间债券余额和银行间债券利息
            buf.append(" LEFT JOIN ");//银行间债券
            buf.append(" (SELECT T.C_PORT_CODE,T.D_STOCK,NVL(SUM(T.N_PORT_MONEY),0) AS N_PORT_MONEY ");
            buf.append(" FROM T_D_AI_STOCK T       ");
            buf.append("    JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 ");
            buf.append("    AND getDay_HDay('IB',D_AI_END,-5,'W') - ? <= 0 ) SEC ON T.C_SEC_CODE = SEC.C_SEC_CODE ");
            buf.append("    WHERE T.C_DAI_CODE IN ('ZQTZ_CB','ZQTZ_YZJ')  AND T.C_SEC_VAR_CODE  IN ('ZQ_DQRZZ','ZQ_ZQPJ','ZQ_TYCD','ZQ_DQRZZ_C') ");
            buf.append("    AND T.C_DTA_CODE <> 'XY' AND T.C_MKT_CODE = 'XCFE'  GROUP BY T.C_PORT_CODE,T.D_STOCK ");
            buf.append("     ) YHJZQ ON YHJZQ.C_PORT_CODE = MAIN.C_PORT_CODE AND YHJZQ.D_STOCK = MAIN.D_ASTSTAT ");
            buf.append("  LEFT JOIN ");//银行间债券利息
            buf.append(" (SELECT T.C_PORT_CODE,T.D_STOCK,NVL(SUM(T.N_PORT_MONEY),0) AS N_PORT_MONEY  FROM T_D_AI_STOCK T ");
            buf.append("   JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 ");
            buf.append("    AND getDay_HDay('IB',D_AI_END,-5,'W') - ? <= 0 ) SEC  ON T.C_SEC_CODE = SEC.C_SEC_CODE ");
            buf.append("    WHERE T.C_DAI_CODE = 'YSLX_ZQ' AND T.C_SEC_VAR_CODE IN ('ZQ_DQRZZ','ZQ_ZQPJ','ZQ_TYCD','ZQ_DQRZZ_C') ");
            buf.append("     AND T.C_DTA_CODE <> 'XY' AND T.C_MKT_CODE = 'XCFE'  GROUP BY T.C_PORT_CODE,T.D_STOCK ");
            buf.append("    ) YHJZQLX ON YHJZQLX.C_PORT_CODE = MAIN.C_PORT_CODE AND YHJZQLX.D_STOCK = MAIN.D_ASTSTAT ");
            //存放同业的余额
            buf.append(" LEFT JOIN ( SELECT S.C_PORT_CODE, D_STOCK,NVL(SUM(N_TD_MONEY), 0) AS N_TD_MONEY ");
            buf.append(" FROM T_D_AI_STOCK S JOIN (        ");
            // Deposits: amounts of CKTZ_SQ deposit trades not yet settled on the date, less
            // sub-trades settled before it, attached to HBZC_CK stock rows of the portfolio.
            buf.append("    SELECT C_PORT_CODE,T.C_SEC_CODE,NVL(SUM(T.N_TD_MONEY),0)-NVL(SUM(B.N_TD_MONEY),0) AS N_TD_MONEY ");
            buf.append("    FROM T_D_AC_TRADE_DEP T ");
            buf.append("    JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 ");
            buf.append("       AND C_SEC_VAR_CODE IN('CK_DQ','CK_TZ','CK_XY')) SEC ON T.C_SEC_CODE = SEC.C_SEC_CODE ");
            buf.append(" LEFT JOIN(SELECT N_TD_MONEY,C_IDEN_SUB FROM T_D_AC_TRADE_DEP WHERE N_CHECK_STATE = 1 AND D_SETT_FACT < ?) B ON T.C_IDEN =B.C_IDEN_SUB ");
            buf.append("    WHERE  T.C_DV_TYPE_SUB = 'CKTZ_SQ' AND T.C_TD_TYPE = 'CKTZ' AND T.D_TRADE <= ? ");
            buf.append("    AND  getDay_HDay('CN',T.D_SETT_FACT,-5,'W') - ? <= 0 AND T.D_SETT_FACT > ? ");
            buf.append("    AND T.N_CHECK_STATE = 1 GROUP BY T.C_PORT_CODE,T.C_SEC_CODE ) HZ ON S.C_PORT_CODE = HZ.C_PORT_CODE AND ");
            buf.append("  S.C_SEC_CODE = HZ.C_SEC_CODE   ");
            buf.append("    WHERE S.C_PORT_CODE = ? AND S.D_STOCK = ? ");
            buf.append(" AND S.C_DAI_CODE = 'HBZC_CK' ");  
            buf.append(" GROUP BY S.C_PORT_CODE,D_STOCK ) ");
            buf.append("    CK ON CK.C_PORT_CODE = MAIN.C_PORT_CODE ");
            buf.append(" AND CK.D_STOCK = MAIN.D_ASTSTAT");
            //回购的期初和期末在途资金之和
            buf.append(" LEFT JOIN (SELECT S.C_PORT_CODE ,D_STOCK, NVL(SUM(N_TD_MONEY), 0) AS N_TD_MONEY ");
            buf.append(" FROM T_D_AI_STOCK S JOIN");
            // Repos: three union parts (exchange, interbank XCFE through getDay_mkt, and the
            // HG_ZYS_GP / HG_ZYS_XY_ZQ varieties), each with three date parameters, summed onto
            // MRFSJRZC stock rows.
            buf.append(" (SELECT C_PORT_CODE,T.C_SEC_CODE,NVL(SUM(N_TD_MONEY),0) AS N_TD_MONEY ");
            buf.append("  FROM T_D_AC_TRADE_IVT T  ");
            buf.append("     JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1");
            buf.append("     AND (C_SEC_VAR_CODE LIKE 'HG_ZYS%' OR C_SEC_VAR_CODE LIKE 'HG_MDS%') AND");
            buf.append("     C_SEC_VAR_CODE NOT IN ('HG_ZYS_GP','HG_ZYS_XY_ZQ') AND C_MKT_CODE IN ('XSHG','XSHE') ) SEC ON  ");
            buf.append("    T.C_SEC_CODE = SEC.C_SEC_CODE WHERE T.N_CHECK_STATE = 1 AND T.C_TD_TYPE = 'HGJY' AND T.C_DT_CODE = 'HGJY_NHG' ");
            buf.append("    AND T.C_DV_TYPE_SUB = 'HGJY_SQ' AND T.D_TRADE <= ? AND getDay_HDay('CN',T.D_SETT_FIRST,-5,'W') - ? <= 0 AND T.D_SETT_FIRST >  ? GROUP BY C_PORT_CODE,T.C_SEC_CODE ");
            buf.append("    UNION ");
            buf.append("   SELECT C_PORT_CODE,T.C_SEC_CODE,NVL(SUM(N_TD_MONEY),0) AS N_TD_MONEY  FROM T_D_AC_TRADE_IVT T  JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE");
            buf.append("    FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 AND (C_SEC_VAR_CODE LIKE 'HG_ZYS%' OR C_SEC_VAR_CODE LIKE 'HG_MDS%') AND");
            buf.append("   C_SEC_VAR_CODE NOT IN ('HG_ZYS_GP','HG_ZYS_XY_ZQ')  AND C_MKT_CODE = 'XCFE' ) SEC ON  T.C_SEC_CODE = SEC.C_SEC_CODE ");
            buf.append("   WHERE T.C_TD_TYPE = 'HGJY' AND T.C_DT_CODE = 'HGJY_NHG' AND T.C_DV_TYPE_SUB = 'HGJY_SQ' AND T.D_TRADE <= ? AND getDay_mkt('XCFE',T.D_SETT_FIRST,-5,'W') - ? <= 0  ");
            buf.append("   AND T.D_SETT_FIRST >   ? AND T.N_CHECK_STATE = 1 GROUP BY C_PORT_CODE,T.C_SEC_CODE");
            buf.append("    UNION");
            buf.append("   SELECT C_PORT_CODE,T.C_SEC_CODE,NVL(SUM(N_TD_MONEY),0) AS N_TD_MONEY  FROM T_D_AC_TRADE_IVT T JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE  ");
            buf.append("   FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1  AND  C_SEC_VAR_CODE  IN ('HG_ZYS_GP','HG_ZYS_XY_ZQ')  ) SEC ON  T.C_SEC_CODE = SEC.C_SEC_CODE ");
            buf.append("    WHERE T.C_TD_TYPE = 'HGJY_GP' AND T.C_DT_CODE = 'HGJY_NHG' AND T.C_DV_TYPE_SUB = 'HGJY_CSHG' AND T.D_TRADE <= ? AND getDay_HDay('CN',T.D_SETT_DUE,-5,'W') - ? <= 0   ");
            buf.append("   AND T.D_SETT_DUE >  ? AND T.N_CHECK_STATE = 1 GROUP BY C_PORT_CODE,T.C_SEC_CODE) HZ ON S.C_PORT_CODE = HZ.C_PORT_CODE AND S.C_SEC_CODE = HZ.C_SEC_CODE ");
            buf.append("   WHERE S.C_PORT_CODE = ? AND S.D_STOCK = ? ");
            buf.append(" AND S.C_DAI_CODE = 'MRFSJRZC'  GROUP BY S.C_PORT_CODE ,D_STOCK )  HG ");
            buf.append("    ON MAIN.C_PORT_CODE = HG.C_PORT_CODE AND MAIN.D_ASTSTAT = HG.D_STOCK");
            buf.append("  WHERE MAIN.C_PORT_CODE = ? ");
            buf.append(" AND MAIN.D_ASTSTAT = ? ");
            buf.append(" AND MAIN.C_NAV_TYPE = 'TOTAL'");
            buf.append("   AND MAIN.C_KEY_CODE = 'ZCJZ'                                    ");
             
            pst = this.conn.prepareStatement(buf.toString());
            // Twenty-three parameters in SQL order: four maturity dates, six for deposits (four
            // dates, portfolio, date), eleven for repos (nine dates, portfolio, date) and the MAIN
            // portfolio and date.
            int index = 1;
            //企业债及银行间债券的到期日期条件
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            //存放同业的余额
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setString(index++, this.port);
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            //回购的期初和期末在途资金之和
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setString(index++, this.port);
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            pst.setString(index++, this.port);
            pst.setDate(index++, YssFun.toSqlDate(this.assetStatsDate));
            
            rs = pst.executeQuery();

            // 货币基金投资金融工具占净值比
            double result = 0;
            // At most one ZCJZ row matches; without it nothing is saved.
            if (rs.next()) {
            	double tempCb = YssD.add(rs.getDouble("CASHVAL"), rs.getDouble("ZQVAL"), rs.getDouble("QYZVAL"), rs.getDouble("YHJZQVAL"), rs.getDouble("CKVAL"), rs.getDouble("HGVAL"));
            	double tempLx = YssD.add(rs.getDouble("ZJLXVAL"), rs.getDouble("ZQLXVAL"), rs.getDouble("QYZLXVAL"), rs.getDouble("YHJZQLXVAL"));
            	double zcjz = rs.getDouble("ZCJZ");
            	// JIA: instrument balances only; otherwise interest is added. The ratio is rounded
            	// to 4 decimals before × 100: 20,000,000 / 80,000,000 = 0.25 gives 25.
            	if (VocabularyConsts.JIA.equals(zbbhlx)) {
            		result = YssD.mul(YssD.round(YssD.div(tempCb, zcjz),4), 100);
            	} else {
            		result = YssD.mul(YssD.round(YssD.div(YssD.add(tempCb, tempLx), zcjz),4), 100);
            	}

                // The pojo is built directly, without setEntity: km code 988 and the raw percent
                // with '%' as display value.
                List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
                AssetStatsPojo zbPojo = new AssetStatsPojo();
                zbPojo.setPort(this.port);
                zbPojo.setAssetStatsDate(this.assetStatsDate);
                zbPojo.setType(AssetItemsConsts.TOTAL_ALL);
                zbPojo.setValueRate(result);
                zbPojo.setKeyCode(AssetItemsConsts.HBJRGJJZZB);
                zbPojo.setKeyName("货币基金投资金融工具占净值比");
                zbPojo.setKmCode("988");
                zbPojo.setKmName(result+"%");
                zbPojo.setKmClass(" ");
                zbPojo.setCury(" ");
                pojoList.add(zbPojo);

                // 保存到资产统计数据表中
                saveAssetStatsData(pojoList);
            }
        } catch (SQLException e) {
            this.logger.log("插入货币基金投资金融工具占净值比合计项失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }
	
	/**
	 * 计算每百万份收益的综合使用(货币类)
	 */
	public void mbwfsyOper() throws Exception,YssException
	{
		if(null == statsParams)
		{
			throw new YssException("核算综合参数map为空");
		}
		//数据类型
		String syzfe = ((statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) != null
				&& statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim().length() != 0) ? statsParams
				.get(ParamsConsts.HB_JZ_FEJZ_001): ParamsConsts.HB_MONTH);
		//是否进行面值数据的处理
		String sfjzfe=(StringUtil.IsNullOrEmptyT(statsParams.get("SV_ZB_WFSYSFJJZFE"))?"1":statsParams.get("SV_ZB_WFSYSFJJZFE"));
		ResultSet rs = null;
		int index = 1;
		List<AssetStatsPojo> pojoList = null;
		String mwfsySql = "";
		// Per million units: BRSY 50 over SSZB 1,000,000 gives 50; the alternative form subtracts
		// SUM(BRSY)/face value from capital.
		if(syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)){
			mwfsySql=" SELECT ' ' AS C_PORT_CLS_CODE , NVL(SUM(BRSY)*1000000/(DECODE(SUM(SSZB),0,1,SUM(SSZB)) - SUM(BRSY)/?),0) AS N_PORT_COST FROM (  " ;
		}else{
			// Default per-million formula; a zero capital sum counts as 1.
			mwfsySql=" SELECT ' ' AS C_PORT_CLS_CODE , NVL(SUM(BRSY)*1000000/DECODE(SUM(SSZB),0,1,SUM(SSZB)),0) AS N_PORT_COST FROM (  " ;
		}
		mwfsySql += "  SELECT N_VA_RATE AS BRSY,0 AS SSZB,0 AS FETZ  FROM T_R_FR_ASTSTAT A "
				+ "  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
				+ " AND A.C_NAV_TYPE = ? "
				+ " AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') = 0 "
				+ "  UNION ALL "
				+ "  SELECT 0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB,0 AS FETZ  FROM T_R_FR_ASTSTAT A "
				+ " WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
				+ " AND A.C_NAV_TYPE = ? "
				+ " AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') = 0)";
		String insertSql = getTotalItemCommonSelectSql() + "(" + mwfsySql + ")";

		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);

		// Decimals come from SV_JD_BWFSY_001, default "4".
		String blws = (statsParams.get(ParamsConsts.SV_JD_BWFSY_001) != null && statsParams
				.get(ParamsConsts.SV_JD_BWFSY_001).trim().length() != 0) ? statsParams
				.get(ParamsConsts.SV_JD_BWFSY_001) : "4";// 保留位数
		String jwfs = (statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && statsParams
				.get(ParamsConsts.SV_JD_WFSY_002).trim().length() != 0) ? statsParams
				.get(ParamsConsts.SV_JD_WFSY_002) : VocabularyConsts.JW_ROUND;// 进位方法

		try {
			pst = conn.prepareStatement(insertSql);
			// 设置代码
			pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
			// 设置结构科目代码
			pst.setString(index++, AssetItemsConsts.MWFSY);
			// 设置描述
			pst.setString(index++, "每百万份收益");
			// 设置表主键
			pst.setString(index++, "951");
			
			// The face-value placeholder exists only in the alternative SQL, so it is bound only
			// then.
			if(syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)){
				//获取相应面值信息
				double unitMoney = getFaceValue(port, assetStatsDate);
				pst.setDouble(index++, unitMoney);
			}
			pst.setString(index++, port);
			pst.setDate(index++, sqlAssetStatsDate);
			pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
			pst.setString(index++, AssetItemsConsts.BRSY);
			
			pst.setString(index++, port);
			pst.setDate(index++, sqlAssetStatsDate);

			pst.setString(index++, AssetItemsConsts.TOTAL);
			pst.setString(index++, AccountItems.SSZB.name());
			
			rs = pst.executeQuery();
			// Portfolio-level row under key MWFSY with km 951.
			pojoList = setEntity(rs,false);
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");//获得信息pojo
			saveAssetStatsData(pojoList);//保存信息到数据库
			logger.debug("插入合计项-每百万份收益" + (pojoList == null ? 0: pojoList.size()) + "条记录");
		} catch (Exception e) {
			logger.log("统计分析_指标计算(货币类)：每百万份收益计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	
	/**
	 * 计算每百万份收益-分级组合的综合使用(货币类)
	 */
	public void mbwfsyClsOper() throws Exception,YssException
	{
		if(!ActUtil.isClssPort(port)){
			return;
		}
		if(null == statsParams)
		{
			throw new YssException("核算综合参数map为空");
		}
		//数据类型
		String syzfe = ((statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) != null
				&& statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim().length() != 0) ? statsParams
				.get(ParamsConsts.HB_JZ_FEJZ_001): ParamsConsts.HB_MONTH);
		//是否进行面值数据的处理
		String sfjzfe=(StringUtil.IsNullOrEmptyT(statsParams.get("SV_ZB_WFSYSFJJZFE"))?"1":statsParams.get("SV_ZB_WFSYSFJJZFE"));
		ResultSet rs = null;
		int index = 1;
		List<AssetStatsPojo> pojoList = null;
		String mwfsySql = "";
		// Class form of the per-million formula, one row per class code found after '_'.
		if(syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)){
			mwfsySql=" SELECT  C_PORT_CLS_CODE , NVL(SUM(BRSY)*1000000/(DECODE(SUM(SSZB),0,1,SUM(SSZB)) - SUM(BRSY)/?),0) AS N_PORT_COST FROM (  " ;
		}else{
			mwfsySql=" SELECT  C_PORT_CLS_CODE , NVL(SUM(BRSY)*1000000/DECODE(SUM(SSZB),0,1,SUM(SSZB)),0) AS N_PORT_COST FROM (  " ;
		}
		// Both branches read every class row (INSTR(...,'_') > 0) and split off the class code.
		mwfsySql += "  SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE,  N_VA_RATE AS BRSY,0 AS SSZB,0 AS FETZ  FROM T_R_FR_ASTSTAT A "
				+ "  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
				+ " AND A.C_NAV_TYPE = ? "
				+ " AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') > 0 "
				+ "  UNION ALL "
				+ "  SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE,  0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB,0 AS FETZ  FROM T_R_FR_ASTSTAT A "
				+ " WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
				+ " AND A.C_NAV_TYPE = ? "
				+ " AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') > 0)"
				+ "  GROUP BY C_PORT_CLS_CODE ";
		String insertSql = getTotalItemCommonSelectSql() + "(" + mwfsySql + ")";

		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);

		String blws = (statsParams.get(ParamsConsts.SV_JD_BWFSY_001) != null && statsParams
				.get(ParamsConsts.SV_JD_BWFSY_001).trim().length() != 0) ? statsParams
				.get(ParamsConsts.SV_JD_BWFSY_001) : "4";// 保留位数
		String jwfs = (statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && statsParams
				.get(ParamsConsts.SV_JD_WFSY_002).trim().length() != 0) ? statsParams
				.get(ParamsConsts.SV_JD_WFSY_002) : VocabularyConsts.JW_ROUND;// 进位方法

		try {
			pst = conn.prepareStatement(insertSql);
			// 设置代码
			pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
			// 设置结构科目代码
			pst.setString(index++, AssetItemsConsts.MWFSY);
			// 设置描述
			pst.setString(index++, "每百万份收益");
			// 设置表主键
			pst.setString(index++, "951");
			
			// Face value bound only in the alternative form, keeping later indexes in step.
			if(syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)){
				//获取相应面值信息
				double unitMoney = getFaceValue(port, assetStatsDate);
				pst.setDouble(index++, unitMoney);
			}
			pst.setString(index++, port);
			pst.setDate(index++, sqlAssetStatsDate);
			pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
			pst.setString(index++, AssetItemsConsts.BRSY);
			
			pst.setString(index++, port);
			pst.setDate(index++, sqlAssetStatsDate);

			pst.setString(index++, AssetItemsConsts.TOTAL);
			pst.setString(index++, AccountItems.SSZB.name());
			
			rs = pst.executeQuery();
			// Class rows: km 951_<class>.
			pojoList = setEntity(rs,true);
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");//获得信息pojo
			saveAssetStatsData(pojoList);//保存信息到数据库
			logger.debug("插入合计项-每百万份收益-分级组合" + (pojoList == null ? 0: pojoList.size()) + "条记录");
		} catch (Exception e) {
			logger.log("统计分析_指标计算(货币类)：每百万份收益-分级组合计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	
	/**
	 * 计算期间累计每百万份收益的综合使用
	 */
	public void qjljmbwfsyOper() throws Exception {
		//当前统计日期
		Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		//读取组合对象
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		if (portCache == null) {
			throw new YssException("缓存获取失败");
		}
		Port portPojo = portCache.getCacheByKey(port);

		if(null == statsParams)
		{
			throw new YssException("核算综合参数map为空");
		}
		//数据类型
		String syzfe = ((statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) != null
				&& statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim().length() != 0) ? statsParams
				.get(ParamsConsts.HB_JZ_FEJZ_001): ParamsConsts.HB_MONTH);
		//是否进行面值数据的处理
		String sfjzfe=(StringUtil.IsNullOrEmptyT(statsParams.get("SV_ZB_WFSYSFJJZFE"))?"1":statsParams.get("SV_ZB_WFSYSFJJZFE"));
		double qjljbwfsy = 0;
		// 统计日期是否为节假日
		boolean isEndDayOfHoliday =false;
		//当前统计面值
		double faceValue = 0;
		// Face value fetched up front because the holiday calculation takes it as an argument.
		faceValue = getFaceValue(portPojo.getC_PORT_CODE(),sqlAssetStatsDate);
		
		// Digits for the holiday calculation, parsed without defaults.
		int qjlewfsy = YssFun.toInt(statsParams.get(ParamsConsts.SV_JD_QJLEWFSY_001));
		int wfsyblws=YssFun.toInt(statsParams.get(ParamsConsts.SV_JD_BWFSY_001));
		// On a holiday calcHbjjLjbwfsyWhenIsHoliday supplies the cumulative per-million value
		// (false marks portfolio level), written into the SELECT as a constant.
		if (HolidaysAide.isHoliday(sqlAssetStatsDate, portPojo.getC_HDAY_CODE())) {
			HbjjIndexBusinessOper hbjjIndexBusinessOper = new HbjjIndexBusinessOper();
			qjljbwfsy = hbjjIndexBusinessOper
							.calcHbjjLjbwfsyWhenIsHoliday(
												portPojo.getC_PORT_CODE(),
												portPojo.getC_HDAY_CODE(),
												sqlAssetStatsDate,
												syzfe,
												sfjzfe,
												conn,
												false, qjlewfsy,wfsyblws,faceValue);
			isEndDayOfHoliday = true;
		} 

		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		StringBuffer ljwfsySql = new StringBuffer();
		ljwfsySql.append("SELECT ' ' AS C_PORT_CLS_CODE ,");
		
		if (isEndDayOfHoliday) {
			// 节假日直接使用已算出的期间累计值
			ljwfsySql.append(qjljbwfsy);
		} else {
			if(syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)){
				// Alternative divisor: in the zero test capital less LJBRSY/1000000, otherwise
				// capital less LJBRSY divided by the bound face value.
				ljwfsySql.append(" NVL(SUM(LJBRSY)*1000000/(DECODE(SUM(SSZB),0,1,DECODE(SUM(SSZB)-SUM(LJBRSY / 1000000),0,1,SUM(SSZB)-SUM(LJBRSY / ?)) ) ),0) ");
			}else{
				// Default: SUM(LJBRSY) × 1,000,000 / SUM(SSZB); 1.2 over 1,000,000 gives 1.2.
				ljwfsySql.append(" NVL(SUM(LJBRSY)*1000000/DECODE(SUM(SSZB),0,1,SUM(SSZB)),0) ");
			}
		}
		ljwfsySql.append(" AS N_PORT_COST FROM ("
				+ " SELECT N_VA_RATE AS LJBRSY,0 AS SSZB FROM T_R_FR_ASTSTAT A "
				+ "  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
				+ " AND A.C_NAV_TYPE = ? "
				+ " AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') = 0");
		// On a holiday only the LJBRSY branch remains.
		if (isEndDayOfHoliday) {
			ljwfsySql.append(")");
		} else {
			ljwfsySql.append(" UNION ALL"
					+ " SELECT 0 AS LJBRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB FROM T_R_FR_ASTSTAT A "
					+ " WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
					+ " AND A.C_NAV_TYPE = ? "
					+ " AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') = 0)");
		}
		
		String insertSql = getTotalItemCommonSelectSql() + "(" + ljwfsySql
				+ ")";

		PreparedStatement pst = null;
			
		String blws = (statsParams.get(ParamsConsts.SV_JD_BWFSY_001) != null && statsParams
				.get(ParamsConsts.SV_JD_BWFSY_001).trim().length() != 0) ? statsParams
				.get(ParamsConsts.SV_JD_BWFSY_001) : "4";// 保留位数
		String jwfs = (statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && statsParams
				.get(ParamsConsts.SV_JD_WFSY_002).trim().length() != 0) ? statsParams
				.get(ParamsConsts.SV_JD_WFSY_002) : VocabularyConsts.JW_ROUND;// 进位方法

		try {
			pst = conn.prepareStatement(insertSql);
			int index = 1;
			// 设置代码
			pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
			// 设置结构科目代码
			pst.setString(index++, AssetItemsConsts.QJLJWFSY);
			// 设置描述
			pst.setString(index++, "期间累计百万份收益");
			// 设置表主键
			pst.setString(index++, "954");

			// Face-value placeholder bound only when the alternative SQL was built, which never
			// happens on a holiday.
			if(syzfe.equals(ParamsConsts.HB_DAYT0) && !isEndDayOfHoliday && "1".equals(sfjzfe)){
				//获取相应面值信息
				double unitMoney = getFaceValue(port, assetStatsDate);
				pst.setDouble(index++, unitMoney);
			}
			
			pst.setString(index++, port);
			pst.setDate(index++, DbFun.sqlDate(sqlAssetStatsDate));
			pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
			pst.setString(index++, AssetItemsConsts.LJBRSY);
			// Capital-branch parameters exist only off holidays.
			if (!isEndDayOfHoliday) {
				pst.setString(index++, port);
				pst.setDate(index++, DbFun.sqlDate(sqlAssetStatsDate));
				pst.setString(index++, AssetItemsConsts.TOTAL);
				pst.setString(index++, AccountItems.SSZB.name());
			}
			
			rs = pst.executeQuery();
			pojoList = setEntity(rs,false);
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");//获得信息pojo
			saveAssetStatsData(pojoList);//保存信息到数据库
			logger.debug("插入合计项-期间累计百万份收益" + (pojoList == null ? 0: pojoList.size()) + "条记录");
		} catch (Exception e) {
			logger.log("统计分析_指标计算(货币类)：期间累计百万份收益计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 期间累计百万份收益(分级组合)
	 */
	public void qjljmbwfsyClsOper() throws Exception {
		if (ActUtil.isClssPort(port)) {
			Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
			if(portCache == null) {
				throw new YssException("缓存获取失败");
			}
			Port portPojo = portCache.getCacheByKey(port);
			PortParameter portParameter=new PortParameter();
			portParameter.setDbConn(conn);
			List<PortCls> portClsList = portParameter.queryPortCls(port, assetStatsDate);
			// No classes: nothing to compute.
			if(portClsList.isEmpty()) {
				return;
			}
			if (statsParams == null) {
				throw new YssException("核算综合参数map为空");
			}
			String syzfe = statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) == null ? 
					ParamsConsts.HB_MONTH : (statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim().length()==0 ? ParamsConsts.HB_MONTH : statsParams.get(ParamsConsts.HB_JZ_FEJZ_001));
			String sfjzfe = StringUtil.IsNullOrEmptyT(statsParams.get("SV_ZB_WFSYSFJJZFE")) ? "1" : statsParams.get("SV_ZB_WFSYSFJJZFE");
			double qjljbwfsy=0;
			double faceValue = getFaceValue(portPojo.getC_PORT_CODE(), sqlAssetStatsDate);
			
			int qjlebwfsy = YssFun.toInt(statsParams.get(ParamsConsts.SV_JD_QJLEWFSY_001));

			int bwfsyblws = YssFun.toInt(statsParams.get(ParamsConsts.SV_JD_BWFSY_001));
			
			// Holiday path: one constant per class from calcHbjjLjbwfsyWhenIsHoliday (true marks
			// class level), written into each class's SELECT.
			if (HolidaysAide.isHoliday(sqlAssetStatsDate, portPojo.getC_HDAY_CODE())) {
				for (PortCls portCls : portClsList) {
					HbjjIndexBusinessOper hbjjIndexBusinessOper = new HbjjIndexBusinessOper();
					qjljbwfsy = hbjjIndexBusinessOper.calcHbjjLjbwfsyWhenIsHoliday(portCls.getC_PORT_CLS_CODE(),
							portPojo.getC_HDAY_CODE(),sqlAssetStatsDate,syzfe,sfjzfe,conn,true,qjlebwfsy,bwfsyblws,faceValue);
					ResultSet rs = null;
					List<AssetStatsPojo> pojoList = null;
					//---------------- 累计百万份收益sql --------------
					StringBuffer ljbwfsySql = new StringBuffer();
					ljbwfsySql.append("SELECT C_PORT_CLS_CODE ,")
					.append(qjljbwfsy)
					.append(" AS N_PORT_COST FROM (")
					.append(" SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE,  N_VA_RATE AS LJBRSY,0 AS SSZB FROM T_R_FR_ASTSTAT A   WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE, ?) > 0")
					.append(" UNION ALL")
					.append(" SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE,  0 AS LJBRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE, ?) > 0)")
					.append(" GROUP BY C_PORT_CLS_CODE ");
					//---------------- end 累计百万份收益sql --------------
					
					String insertSql = getTotalItemCommonSelectSql() + "(" + ljbwfsySql + ")";
					PreparedStatement pst = null;
					
					String blws = statsParams.get(ParamsConsts.SV_JD_BWFSY_001) == null ? 
							"4" : (statsParams.get(ParamsConsts.SV_JD_BWFSY_001).trim().length()==0 ? "4" : statsParams.get(ParamsConsts.SV_JD_BWFSY_001));
					
					String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) == null ? 
							VocabularyConsts.JW_ROUND : (statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length()==0 ? VocabularyConsts.JW_ROUND : statsParams.get(ParamsConsts.SV_JD_WFSY_002));
					
					try {
						pst = conn.prepareStatement(insertSql);
						
						// Fourteen parameters: the outer four, then five per branch with the class
						// code last.
						pst.setString(1, AssetItemsConsts.TOTAL_ALL);
						pst.setString(2, AssetItemsConsts.QJLJWFSY);
						pst.setString(3, "期间累计百万份收益"); // 期间累计百万份收益
						pst.setString(4, "954");
							
						pst.setString(5, port);
						pst.setDate(6, DbFun.sqlDate(sqlAssetStatsDate));
						pst.setString(7, AssetItemsConsts.TOTAL_ALL);
						pst.setString(8, AssetItemsConsts.LJBRSY);
						pst.setString(9, portCls.getC_PORT_CLS_CODE());
						
						pst.setString(10, port);
						pst.setDate(11, DbFun.sqlDate(sqlAssetStatsDate));
						pst.setString(12, AssetItemsConsts.TOTAL);
						pst.setString(13, AccountItems.SSZB.name());
						pst.setString(14, portCls.getC_PORT_CLS_CODE());
						rs = pst.executeQuery();
						pojoList = setEntity(rs, true);
						pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, ""); 
						saveAssetStatsData(pojoList);
						logger.debug("插入合计项-期间累计百万份收益-分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
					} catch (SQLException e) {
						logger.log("统计分析_指标计算(货币类)：期间累计百万份收益-分级组合计算出错", e);
						throw e;
					} finally {
						DBUtils.cleanUp(rs, pst);
					}
				}
			} else {// 非休息日
				for (PortCls portCls : portClsList) {
					ResultSet rs = null;
					List<AssetStatsPojo> pojoList = null;
					//---------------- 累计百万份收益sql --------------
					String ljbwfsySql = "";
					// Non-holiday alternative: capital less SUM(LJBRSY) over face value, the face
					// value bound after the outer four.
					if( syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe) ) {
						ljbwfsySql = " SELECT C_PORT_CLS_CODE , NVL(SUM(LJBRSY)*1000000/(DECODE(SUM(SSZB),0,1,SUM(SSZB)) - SUM(LJBRSY) / ?),0) AS N_PORT_COST FROM ( ";
					} else {
						ljbwfsySql = " SELECT C_PORT_CLS_CODE , NVL(SUM(LJBRSY)*1000000/DECODE(SUM(SSZB),0,1,SUM(SSZB)),0) AS N_PORT_COST FROM ( ";
					}
					ljbwfsySql += 
					"  SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE,N_VA_RATE AS LJBRSY,0 AS SSZB FROM T_R_FR_ASTSTAT A   WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,?) > 0"+		
					"  UNION ALL "+		
					"  SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE,0 AS LJBRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE,?) > 0 )"+		
					"  GROUP BY C_PORT_CLS_CODE ";
					//---------------- end 累计百万份收益sql --------------
					
					String insertSql = getTotalItemCommonSelectSql() + "(" + ljbwfsySql + ")";
					PreparedStatement pst = null;
					
					String blws = statsParams.get(ParamsConsts.SV_JD_BWFSY_001) == null ? 
							"4" : (statsParams.get(ParamsConsts.SV_JD_BWFSY_001).trim().length()==0 ? "4" : statsParams.get(ParamsConsts.SV_JD_BWFSY_001));
					
					String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) == null ? 
							VocabularyConsts.JW_ROUND : (statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length()==0 ? VocabularyConsts.JW_ROUND : statsParams.get(ParamsConsts.SV_JD_WFSY_002));
					
					try {
						pst = conn.prepareStatement(insertSql);
						int index = 1;
						pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
						pst.setString(index++, AssetItemsConsts.QJLJWFSY);
						pst.setString(index++, "期间累计百万份收益"); // 期间累计百万份收益
						pst.setString(index++, "954");
						if( syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe) ) {
							double unitMoney = getFaceValue(port, assetStatsDate);
							pst.setDouble(index++, unitMoney);
						}
						pst.setString(index++, port);
						pst.setDate(index++, DbFun.sqlDate(sqlAssetStatsDate));
						pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
						pst.setString(index++, AssetItemsConsts.LJBRSY);
						pst.setString(index++, portCls.getC_PORT_CLS_CODE());
						
						pst.setString(index++, port);
						pst.setDate(index++, DbFun.sqlDate(sqlAssetStatsDate));
						pst.setString(index++, AssetItemsConsts.TOTAL);
						pst.setString(index++, AccountItems.SSZB.name());
						pst.setString(index++, portCls.getC_PORT_CLS_CODE());
						rs = pst.executeQuery();
						pojoList = setEntity(rs, true);
						pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, ""); 
						saveAssetStatsData(pojoList);
						logger.debug("插入合计项-期间累计百万份收益-分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
					} catch (Exception e) {
						logger.log("统计分析_指标计算(货币类)：期间累计百万份收益-分级组合计算出错", e);
						throw e;
					} finally {
						DBUtils.cleanUp(rs, pst);
					}
				}
			} // end if HolidaysAide.isHoliday

		}
	}
	
	/**
	 * 每百万份基金本年累计收益
	 */
	public void mbwfjjbnljsyOper() throws SQLException, YssException {
		// Portfolio-level year-to-date per-million income.
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		Date firstDate = null;
		
		//---------------- 每百万份基金本年累计收益sql --------------
		String mwfbnljsySql = " SELECT ' ' AS C_PORT_CLS_CODE , CASE WHEN ? = '"+ ParamsConsts.HB_DAYT0 + 
		"'  THEN  NVL(SUM(BRSY /DECODE(SSZB - BRSY, 0, 1, SSZB - BRSY))*1000000,0)  ELSE NVL(SUM(BRSY / DECODE(SSZB, 0, 1, SSZB))*1000000,0) END AS N_PORT_COST, C_PORT_CODE FROM (  "
		+" SELECT SUM(BRSY) AS BRSY, SUM(SSZB) AS SSZB, D_ASTSTAT,C_PORT_CODE  FROM ( "						
		+"  SELECT N_VA_RATE AS BRSY,0 AS SSZB , A.D_ASTSTAT,C_PORT_CODE FROM T_R_FR_ASTSTAT A WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 " +
		"  UNION ALL " +
		"   SELECT 0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB,A.D_ASTSTAT,C_PORT_CODE FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 ) A GROUP BY A.D_ASTSTAT,A.C_PORT_CODE "
		+"  ) GROUP BY C_PORT_CODE ";
		//---------------- end 每百万份基金本年累计收益sql --------------
		
		String insertSql = getTotalItemCommonSelectSql() + "(" + mwfbnljsySql + ")";
		PreparedStatement pst = null;
		
		if (statsParams == null) {
			throw new YssException("核算综合参数map为空");
		}
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		
		String blws = statsParams.get(ParamsConsts.SV_JD_BWFSY_001) == null ? 
				"4" : (statsParams.get(ParamsConsts.SV_JD_BWFSY_001).trim().length()>0 ? statsParams.get(ParamsConsts.SV_JD_BWFSY_001) : "4");
		
		// jzlx from HB_JZ_FEJZ_001 here, default HB_MONTH.
		String jzlx = statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) == null ?
				ParamsConsts.HB_MONTH : (statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim().length() > 0 ? 
						statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) : ParamsConsts.HB_MONTH);
		
		String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) == null ?
				"2" : (statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0 ?
						statsParams.get(ParamsConsts.SV_JD_WFSY_002) : "2");
		
		PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
		if(portCache == null){
			throw new YssException("缓存获取失败");
		}
		Port p = portCache.getCacheByKey(port);
		//成立日
		Date buildDate = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));
		//统计起始日，不早于成立日
		firstDate = DateUtil.getFirstDay(assetStatsDate);
		// Start moved to the build date when the portfolio was built after the period start.
		if (YssFun.dateDiff(firstDate, buildDate) > 0) {
			firstDate = buildDate;
		}
		
		try {
			pst = conn.prepareStatement(insertSql);
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			// Stored under key MBFBNLJSY with km 955.
			pst.setString(2, AssetItemsConsts.MBFBNLJSY);
			pst.setString(3, "每百万份基金本年累计收益"); // 每百万份基金本年累计收益
			pst.setString(4, "955");
			
			pst.setString(5, jzlx);
			pst.setString(6, port);
			pst.setDate(7, YssFun.toSqlDate(firstDate));
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, AssetItemsConsts.TOTAL_ALL);
			pst.setString(10, AssetItemsConsts.BRSY);
			pst.setString(11, port);
			pst.setDate(12, YssFun.toSqlDate(firstDate));
			pst.setDate(13, sqlAssetStatsDate);
			pst.setString(14, AssetItemsConsts.TOTAL);
			pst.setString(15, AccountItems.SSZB.name());
			rs = pst.executeQuery();
			pojoList = setEntity(rs, false);
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, ""); 
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-每百万份基金本年累计收益" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：每百万份基金本年累计收益计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 每百万份基金本年累计收益-分级
	 * @throws YssException
	 * @throws SQLException
	 */
	public void mbwfjjbnljsyClsOper() throws SQLException, YssException{
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		// Per-class year-to-date per-million income: daily BRSY/SSZB × 1,000,000 summed per class,
		// with SSZB − BRSY as divisor when jzlx is HB_DAYT0.
		String mwfbnljsySql = new StringBuilder(" SELECT  C_PORT_CLS_CODE , CASE WHEN ? = '")
		.append(ParamsConsts.HB_DAYT0).append("'  THEN  NVL(SUM(BRSY /DECODE(SSZB - BRSY, 0, 1, SSZB - BRSY))*1000000,0) ")
		.append(" ELSE NVL(SUM(BRSY / DECODE(SSZB, 0, 1, SSZB))*1000000,0) END AS N_PORT_COST, C_PORT_CODE FROM ")
		.append("(  ")
		.append(" SELECT SUM(BRSY) AS BRSY, SUM(SSZB) AS SSZB, D_ASTSTAT,C_PORT_CODE,C_PORT_CLS_CODE ")
		.append(" FROM ( ")
		.append("  SELECT N_VA_RATE AS BRSY,0 AS SSZB , A.D_ASTSTAT,C_PORT_CODE ,")
		.append("SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE ")
		.append(" FROM T_R_FR_ASTSTAT A ")
		.append("WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ? ")
		.append(" AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ? ")
		.append(" AND A.C_KEY_CODE = ? ")
		.append(" AND INSTR(A.C_KM_CODE, '_') > 0 AND SUBSTR(A.C_KM_CODE,5) = ? ")
		.append("  UNION ALL ")
		.append("   SELECT 0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB,A.D_ASTSTAT,C_PORT_CODE ,")
		.append("SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE ")
		.append(" FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ? ")
		.append(" AND A.D_ASTSTAT <= ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? ")
		.append(" AND INSTR(A.C_KM_CODE, '_') > 0  AND SUBSTR(A.C_KM_CODE,5) = ? ) ")
		.append("A GROUP BY A.D_ASTSTAT,A.C_PORT_CODE,A.C_PORT_CLS_CODE ")
		.append("  ) GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ")
		.toString();
		String insertSql = new StringBuilder(String.valueOf(getTotalItemCommonSelectSql())).append("(")
				.append(mwfbnljsySql).append(")").toString();
		PreparedStatement pst = null;
		if (statsParams == null) {
			throw new YssException("核算综合参数map为空");
		}
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		String blws = statsParams.get(ParamsConsts.SV_JD_BWFSY_001) != null && 
				statsParams.get(ParamsConsts.SV_JD_BWFSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_BWFSY_001) : "4";
		String jzlx = statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) != null && 
				statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim().length() > 0 ? statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) : ParamsConsts.HB_MONTH;
		String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && 
				statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_WFSY_002) : "2";
		// Period start computed once; each class may move it to the portfolio build date.
		Date firstDate1 = DateUtil.getFirstDay(assetStatsDate);
		//取组合对象
		PortCache portCache=(PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		if(portCache==null)
			throw new YssException("缓存获取失败");
		Port p=portCache.getCacheByKey(port);
		PortParameter parameter = new PortParameter();
		parameter.setDbConn(conn);
		List<PortCls> portClsLis = parameter.queryPortCls(port, assetStatsDate);
		for(PortCls portCls : portClsLis){
			// 起始日期不早于组合成立日
			Date buildDate = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));
			Date firstDate = firstDate1;
			if(YssFun.dateDiff(firstDate, buildDate)>0){
				firstDate = buildDate;
			}
			try {
				pst = conn.prepareStatement(insertSql);
				pst.setString(1, AssetItemsConsts.TOTAL_ALL);
				// Stored under key MWFBNLJSY with km 955 plus the class suffix.
				pst.setString(2, AssetItemsConsts.MWFBNLJSY);
				pst.setString(3, "每百万份基金本年累计收益");
				pst.setString(4, "955");
				pst.setString(5, jzlx);
				pst.setString(6, port);
				pst.setDate(7, YssFun.toSqlDate(firstDate));
				pst.setDate(8, sqlAssetStatsDate);
				pst.setString(9, AssetItemsConsts.TOTAL_ALL);
				pst.setString(10, AssetItemsConsts.BRSY);
				pst.setString(11, portCls.getC_PORT_CLS_CODE());
				pst.setString(12, port);
				pst.setDate(13, YssFun.toSqlDate(firstDate));
				pst.setDate(14, sqlAssetStatsDate);
				pst.setString(15, AssetItemsConsts.TOTAL);
				pst.setString(16, AccountItems.SSZB.name());
				pst.setString(17, portCls.getC_PORT_CLS_CODE());
				rs = pst.executeQuery();
				pojoList = setEntity(rs,true);
				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");
				saveAssetStatsData(pojoList);
				logger.debug(new StringBuilder("插入合计项-每百万份基金本年累计收益-分级").append(pojoList==null?0:pojoList.size())
						.append("条记录").toString());
			} catch (SQLException e) {
				logger.log("统计分析_指标计算(货币类)：每百万份基金本年累计收益-分级计算出错", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
	}

	/**
	 * 现金、国债等占净值比-货币类
	 * 公式：（现金 + 债券）/ 资产净值 × 100
	 * 出错时只记录日志，不抛出异常
	 * @throws SQLException
	 */
	public void xjgzZbOper() throws SQLException{
		// zbbhlx chooses the tail appended to the bond subquery below.
		String zbbhlx = statsParams.get(ParamsConsts.SV_ZB_HBJRGJJZZB);
		PortCache portCache=(PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port portPojo=portCache.getCacheByKey(port);
		
		String blws = statsParams.get(ParamsConsts.SV_JD_HBJRGJZB_001) != null && 
				statsParams.get(ParamsConsts.SV_JD_HBJRGJZB_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_HBJRGJZB_001) : "4";
		String jwfs = statsParams.get(ParamsConsts.SV_JD_HBJRGJZB_002) != null && 
				statsParams.get(ParamsConsts.SV_JD_HBJRGJZB_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_HBJRGJZB_002) : VocabularyConsts.JW_ROUND;
		// Full-column outer SELECT with the sequence value and a blank class code; six
		// placeholders.
		StringBuilder info  = new StringBuilder(" SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ")
		.append("' ' C_PORT_CLS_CODE, ")
		.append("? AS D_ASTSTAT, ")
		.append("? AS C_PORT_CODE, ")
		.append("? AS C_NAV_TYPE, ")
		.append("0 N_WAY, ")
		.append("0 N_VA_PRICE, ")
		.append("NVL(A.N_PORT_COST,0) N_VA_RATE, ")
		.append("0 N_AMOUNT, ")
		.append("0 N_ORIG_COST, ")
		.append("0 N_ORIG_MV, ")
		.append("0 N_ORIG_IV, ")
		.append("0 N_PORT_COST, ").append("0 N_PORT_MV , ").append("0 N_PORT_IV, ")
		.append("? C_KEY_CODE, ").append("? C_KEY_NAME, ")
		.append("? C_KM_CODE, ").append("N_PORT_COST || '%' C_KM_NAME, ").append("' ' C_DV_KM_CLS, ")
		.append("' ' C_DC_CODE, ").append("' ' C_SEC_CODE, ").append("' ' C_SEC_VAR_CODE,")
		.append(" ' ' C_MKT_CODE, ").append("' ' C_DTA_CODE, ").append("' ' C_DV_ISSUE_MODE,")
		.append(" ' ' C_DV_VAR_DUR, ").append("' ' C_DV_INVEST_CLS, ").append("' ' C_DAI_CODE, ")
		.append("' ' C_CA_CODE, ").append("' ' C_FEE_CODE, ").append("' ' C_NET_CODE, ")
		.append("' ' C_DV_ACC_TYPE, ").append("' ' C_DV_FEE_TYPE, ").append("' ' C_DS_CODE, ")
		.append("' ' C_TD_CHAN_CODE, ").append("' ' C_SUSPENSION, ").append("' ' AS C_RT_IF FROM ");
		
		// Cash here is CACH rows of dai HBZJ with account types starting ACC_SAV; the ratio is not
		// rounded in SQL.
		String xjlZjzbSql = new StringBuilder(" SELECT  ( (SUM(XJ) + SUM(ZQSZ)) / DECODE(SUM(ZCJZ),0,1,SUM(ZCJZ)) )*100  AS N_PORT_COST ")
		.append(" FROM ( SELECT SUM(N_PORT_COST) AS XJ,0 AS ZQSZ,0 AS ZCJZ ") // 现金
		.append("FROM ").append(switchAststatTable()).append(" A ")
		.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ")
		.append("AND A.C_NAV_TYPE = 'CACH' ")
		.append("AND A.C_DAI_CODE ='HBZJ' and A.c_Dv_Acc_Type like 'ACC_SAV%' ") 
		.append(" UNION ALL").toString();
		// Bond value at cost for portfolios belonging to CLS_HB, at market value for others.
		if(portPojo != null && ActUtil.isBelongTo(portPojo.getC_PORT_CODE(), VocabularyConsts.CLS_HB)) { // 货币类组合取成本，其他组合取市值
			xjlZjzbSql = new StringBuilder(xjlZjzbSql).append(" ( SELECT 0 AS XJ,SUM(N_PORT_COST) AS ZQSZ,0 AS ZCJZ ")
			.append("FROM ").append(switchAststatTable()).append(" A ").toString();
		} else {
			xjlZjzbSql = new StringBuilder(xjlZjzbSql).append(" ( SELECT 0 AS XJ,SUM(N_PORT_MV) AS ZQSZ,0 AS ZCJZ ")
			.append("FROM ").append(switchAststatTable()).append(" A ").toString();
		}
		// Bond varieties ZQ_GZXQ, ZQ_GKZ, ZQ_JRZ_ZC and ZQ_YHPJ from V_S_DA_SEC_VAR, excluding dta
		// code XY, maturing within twelve months of the statistics date.
		xjlZjzbSql = new StringBuilder(xjlZjzbSql)
		.append(" LEFT JOIN (SELECT C_SEC_VAR_CODE,C_DA_CODE FROM V_S_DA_SEC_VAR ) B ON A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE ")
		.append("LEFT JOIN (SELECT C_SEC_CODE,D_AI_END FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 ) C ON A.C_SEC_CODE = C.C_SEC_CODE ")
		.append("WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ")
		.append("AND A.C_NAV_TYPE = 'SEC' AND B.C_DA_CODE IN ('ZQ_GZXQ','ZQ_GKZ','ZQ_JRZ_ZC','ZQ_YHPJ') ").append("AND A.c_dta_code != 'XY' ")
		.append(" AND (C.D_AI_END >= ? AND ADD_MONTHS(?,12) >= C.D_AI_END)")
		.append(VocabularyConsts.JIA == zbbhlx ? " AND A.C_DAI_CODE NOT LIKE 'YSLX%' " : "  )  UNION ALL")
		.toString(); // 查净资产
		
		// Net value at cost, 0 replaced by 1.
		xjlZjzbSql = new StringBuilder(xjlZjzbSql).append(" SELECT 0 AS XJ,0 AS ZQSZ,DECODE(N_PORT_COST,0,1,N_PORT_COST) AS ZCJZ FROM ")
		.append(switchAststatTable()).append(" A").toString();
		xjlZjzbSql = new StringBuilder(xjlZjzbSql).append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'TOTAL' ")
		.append("AND A.C_KEY_CODE = 'ZCJZ' AND INSTR (A.C_KM_CODE, '_') = 0)")
		.toString();
		
		// info already lists every column, so the finished statement supplies the full row.
		String insetXjzZjzbSql = info.append("( ").append(xjlZjzbSql).append(") A ").toString();  
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		
		try{
			
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			
			// Parameters in SQL order: six outer values, cash portfolio and date, bond portfolio,
			// date and the two maturity dates, net-value portfolio and date.
			ArrayList<Object> sqlParams = new ArrayList<Object>();
			//赋值
			    sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(port);
				sqlParams.add(AssetItemsConsts.TOTAL_ALL);
				sqlParams.add(AssetItemsConsts.XJGZZB);
				sqlParams.add("现金、国债等占净值比");
				sqlParams.add("987");
				sqlParams.add(port);
				sqlParams.add(sqlAssetStatsDate);

				sqlParams.add(port);
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(sqlAssetStatsDate);
				
				sqlParams.add(port);
				sqlParams.add(sqlAssetStatsDate);
			
			logger.debug(SqlWrapper.getExecutableSql(insetXjzZjzbSql, sqlParams));
			pst = QueryRunner.preparedStatement(conn, insetXjzZjzbSql, sqlParams);
			rs = pst.executeQuery();
			pojoList = setEntity(rs, false);
			// Rounded with SV_JD_HBJRGJZB_001 decimals (default 4) and SV_JD_HBJRGJZB_002 mode
			// (default JW_ROUND), displayed with '%'.
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder("插入合计项-现金、国债等占净值比").append(pojoList==null?0:pojoList.size())
					.append("条记录").toString());
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：现金、国债等占净值比计算出错", e);
			// Errors are logged and the method returns normally.
			return;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
}
