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

/**
 * 合计项指标计算(货币类)
 */
public class AdmTotalItemStatsHbjj extends AbAssetStats {

	/**
	 * Set by assetStats or assetStatsCls and shared by every calculation method that follows.
	 */
	private String port = null;
	private Date assetStatsDate = null;
	
	/**
	 * 构造函数
	 * @param conn
	 */
	public AdmTotalItemStatsHbjj(Connection conn) {
		super(conn);
	}

	/**
	 * Sets the port, date and parameters that the *Oper methods read. It must run before any of
	 * them.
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
		
		// Group portfolios load their parameters through getActSummaryParams_Group, and all other
		// portfolios through getActSummaryParams.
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
		// The outer select from getTotalItemCommonSelectSql takes the first four placeholders,
		// before the inner query's own. Bind order must therefore be outer values first, then
		// port, date, item code and direction.
		brsySql = this.getTotalItemCommonSelectSql() + "(" + brsySql + ")";
		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
		try {
			pst = conn.prepareStatement(brsySql);
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.BRSY);
			pst.setString(3, "本日收益");
			pst.setString(4, "950");
			pst.setString(5, this.port);
			pst.setDate(6, sqlAssetStatsDate);
			// Only entries of LRFP_YFLR in direction N_WAY_D are summed. The sum is signed by
			// N_WAY and by the item's N_FUND_WAY.
			pst.setString(7, AccountItems.LRFP_YFLR.name());
			pst.setInt(8, VocabularyConsts.N_WAY_D);
			
			rs = pst.executeQuery();
			// false marks whole-portfolio rows, where the class code is the single space selected
			// above.
			pojoList = this.setEntity(rs, false);
			// 数据入库
			this.saveAssetStatsData(pojoList);
			logger.debug("插入合计项-本日收益" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：本日收益计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 本日收益-分级组合
	 * @throws SQLException 
	 */
	public void brsyClsOper() throws SQLException {
		// Ports without share classes produce no class-level rows, and nothing is written for
		// them.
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
		brsySql = this.getTotalItemCommonSelectSql() + "(" + brsySql + ")";
		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
		try {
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
			// true keeps the per-class C_PORT_CLS_CODE from the query.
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
		if (this.statsParams == null) {
			this.detailLog.setBusiItemName("净值统计表");
			this.detailLog.createErrorTableLog("核算综合参数map为空");
			try {
				throw new YssException("核算综合参数map为空");
			} catch (YssException e) {
				logger.log(e.getMessage(), e);
			}
		}
		// A blank or missing HB_JZ_FEJZ_001 counts as HB_MONTH, so the plain formula below is
		// used.
		String syzfe = this.statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) != null && this.statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim().length() != 0 ? this.statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) : ParamsConsts.HB_MONTH;
		// 参数未设置时默认取"1"
		String sfjzfe = StringUtil.IsNullOrEmptyT(this.statsParams.get("SV_ZB_WFSYSFJJZFE")) ?"1":this.statsParams.get("SV_ZB_WFSYSFJJZFE");
		
		// 结果集
		ResultSet rs = null;
		int index = 1;
		// 查询数据
		List<AssetStatsPojo> pojoList = null;
		// 计算公式
		String mwfsySql = "";
		// With the T0 setting and sfjzfe "1", today's income is removed from the share base before
		// dividing. For example, BRSY 50 and SSZB 1,000,050 give 50 * 10000 / 1,000,000 = 0.5. The
		// other branch gives 50 * 10000 / 1,000,050. A zero share sum yields 0 instead of
		// dividing.
		if(syzfe.equals(ParamsConsts.HB_DAYT0)&&"1".equals(sfjzfe)){
			mwfsySql = 
					" SELECT ' ' AS C_PORT_CLS_CODE , CASE WHEN SUM(SSZB) != 0  THEN SUM(BRSY) * 10000/(SUM(SSZB) - SUM(BRSY)) ELSE 0 END AS N_PORT_COST FROM (  ";
		}else{
			mwfsySql = 
					" SELECT ' ' AS C_PORT_CLS_CODE , CASE WHEN SUM(SSZB) != 0  THEN SUM(BRSY) * 10000/SUM(SSZB) ELSE 0 END AS N_PORT_COST FROM (  ";
		}
		// Only rows whose C_KM_CODE has no underscore are read, which are the whole-portfolio
		// figures. Class-level rows are handled in mwfsyClsOper.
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
		
		String blws = this.statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null && this.statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() != 0 ? this.statsParams.get(ParamsConsts.SV_JD_WFSY_001) : "4";		
		String jwfs = this.statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && this.statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() != 0 ? this.statsParams.get(ParamsConsts.SV_JD_WFSY_002) : VocabularyConsts.JW_ROUND;
		try {
			pst = conn.prepareStatement(insertSql);
			// Each index++ follows placeholder order in the combined statement. Adding a
			// placeholder anywhere means reordering every later call.
			pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
			pst.setString(index++, AssetItemsConsts.MWFSY);
			pst.setString(index++, "每万份收益");
			pst.setString(index++, "951");
			pst.setString(index++, this.port);
			pst.setDate(index++, sqlAssetStatsDate);
			pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
			pst.setString(index++, AssetItemsConsts.BRSY);
			pst.setString(index++, this.port);
			pst.setDate(index++, sqlAssetStatsDate);
			pst.setString(index++, AssetItemsConsts.TOTAL);
			pst.setString(index++, AccountItems.SSZB.name());

			rs = pst.executeQuery();
			pojoList = this.setEntity(rs, false);
			// Results are rounded to blws decimal places, 4 when the parameter is blank, using
			// jwfs, which defaults to JW_ROUND.
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");
			// 数据入库
			this.saveAssetStatsData(pojoList);
			logger.debug("插入合计项-每万份收益" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			logger.log("统计分析_指标计算(货币类)：每万份收益计算出错", e);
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
		if (this.statsParams == null) {
			this.detailLog.setBusiItemName("净值统计表");
			this.detailLog.createErrorTableLog("核算综合参数map为空");
			try {
				throw new YssException("核算综合参数map为空");
			} catch (YssException e) {
				logger.log(e.getMessage(), e);
			}
		}
		String syzfe = this.statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) != null && this.statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim().length() != 0 ? this.statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) : ParamsConsts.HB_MONTH;
		// 参数未设置时默认取"1"
		String sfjzfe = StringUtil.IsNullOrEmptyT(this.statsParams.get("SV_ZB_WFSYSFJJZFE")) ?"1":this.statsParams.get("SV_ZB_WFSYSFJJZFE");
		// The parameters are read before this check, so statsParams is accessed even for ports
		// without classes.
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
		// With the T0 setting and sfjzfe "1", today's income is taken out of the share base. It is
		// first divided by the face value from getFaceValue, so money becomes a share count. The
		// DECODEs turn a zero share sum into 1 and avoid division by zero.
		if(syzfe.equals(ParamsConsts.HB_DAYT0)&&"1".equals(sfjzfe)){
			mwfsySql = 
					" SELECT C_PORT_CLS_CODE , NVL(SUM(BRSY)*10000/(DECODE(SUM(SSZB),0,1,SUM(SSZB)) - SUM(BRSY)/?),0) AS N_PORT_COST FROM ( ";
		}else{
			mwfsySql = 
					" SELECT C_PORT_CLS_CODE , NVL(SUM(BRSY)*10000/DECODE(SUM(SSZB),0,1,SUM(SSZB)),0) AS N_PORT_COST FROM ( ";
		}
		// Class rows are those whose C_KM_CODE contains "_". The class code is the text after the
		// first underscore, so "X_A" groups under "A".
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
			pst.setString(index++, "951");
			// This extra placeholder is the divisor in "SUM(BRSY)/?". It sits in the outer select
			// list, so it must be bound right after "951" and before the inner port. Its condition
			// must stay identical to the one choosing the formula above, or every later parameter
			// shifts by one.
			if(syzfe.equals(ParamsConsts.HB_DAYT0)&&"1".equals(sfjzfe)){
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
			pojoList = this.setEntity(rs, true);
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
	
}
