package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.assetsIndex.hbjj.HbjjIndexBusinessOper;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;

public class AdmTotalItemStatsHbjj extends AbAssetStats {
	
	private String port=null;
	
	private Date assetStatsDate = null;
	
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
		if(syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)){
			// With face-value handling on a T0 daily basis, the divisor is the share capital minus
			// today's income divided by face value. For example, income 200 and face value 1 give
			// 200*1000000/(1000000-200). When summed share capital is 0, DECODE turns it into 1 so
			// the query never divides by zero.
			mwfsySql=" SELECT ' ' AS C_PORT_CLS_CODE , NVL(SUM(BRSY)*1000000/(DECODE(SUM(SSZB),0,1,SUM(SSZB)) - SUM(BRSY)/?),0) AS N_PORT_COST FROM (  " ;
		}else{
			mwfsySql=" SELECT ' ' AS C_PORT_CLS_CODE , NVL(SUM(BRSY)*1000000/DECODE(SUM(SSZB),0,1,SUM(SSZB)),0) AS N_PORT_COST FROM (  " ;
		}
		// Both halves are summed together. The first contributes only income and the second only
		// share capital, and a zero amount becomes 1 per row. INSTR(...)=0 keeps only
		// whole-portfolio rows whose item codes have no class suffix.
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
			
			// The face value is bound only when the SQL above contains the extra "?" divisor; this
			// condition must match the one that chose the SQL text, or every later parameter
			// shifts by one position.
			if(syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)){
				//获取相应面值信息
				double unitMoney = getFaceValue(port, assetStatsDate);
				pst.setDouble(index++, unitMoney);
			}
			pst.setString(index++, port);
			pst.setDate(index++, sqlAssetStatsDate);
			// The first subquery's NAV type and key code are bound as TOTAL_ALL and BRSY, while
			// the share-capital subquery below uses TOTAL and SSZB.
			pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
			pst.setString(index++, AssetItemsConsts.BRSY);
			
			pst.setString(index++, port);
			pst.setDate(index++, sqlAssetStatsDate);

			pst.setString(index++, AssetItemsConsts.TOTAL);
			pst.setString(index++, AccountItems.SSZB.name());
			
			rs = pst.executeQuery();
			pojoList = setEntity(rs,false);
			// Precision defaults to 4 places and rounding defaults to JW_ROUND when the parameters
			// are blank.
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");//获得信息pojo
			saveAssetStatsData(pojoList);//保存信息到数据库
			logger.debug("插入合计项-每百万份收益" + (pojoList == null ? 0: pojoList.size()) + "条记录");
		} catch (Exception e) {
			logger.log("统计分析_指标计算(货币类)：每百万份收益计算出错", e);
			// The error is logged and rethrown so the caller still sees the failure; the finally
			// block below closes the result set and statement either way.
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
		// Only class (graded) portfolios produce per-class rows; for any other portfolio this
		// method does nothing.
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
		if(syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)){
			// Same formula as the whole-portfolio version, grouped per class code. Rows are
			// selected only when the item code contains "_", and the text after the first "_"
			// becomes the class code.
			mwfsySql=" SELECT  C_PORT_CLS_CODE , NVL(SUM(BRSY)*1000000/(DECODE(SUM(SSZB),0,1,SUM(SSZB)) - SUM(BRSY)/?),0) AS N_PORT_COST FROM (  " ;
		}else{
			mwfsySql=" SELECT  C_PORT_CLS_CODE , NVL(SUM(BRSY)*1000000/DECODE(SUM(SSZB),0,1,SUM(SSZB)),0) AS N_PORT_COST FROM (  " ;
		}
		// The class code is the substring after the first underscore of C_KM_CODE. For example,
		// "ABC_01" yields "01".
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
		// A null portPojo for an uncached portfolio code would fail at getC_PORT_CODE below.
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
		// The face value is fetched even when it is not used, for example on non-T0 bases.
		faceValue = getFaceValue(portPojo.getC_PORT_CODE(),sqlAssetStatsDate);
		
		// YssFun.toInt receives these parameters unchecked, so absent values reach it as they are,
		// unlike blws, which falls back to "4".
		int qjlewfsy = YssFun.toInt(statsParams.get(ParamsConsts.SV_JD_QJLEWFSY_001));
		int wfsyblws=YssFun.toInt(statsParams.get(ParamsConsts.SV_JD_BWFSY_001));
		// On a holiday the accumulated value is computed by HbjjIndexBusinessOper and written into
		// the SQL as a literal, so the share-capital subquery and its parameters are left out.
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
		
		// Appending a double puts its Java string form into the SQL text, so the value is not a
		// bind parameter.
		if (isEndDayOfHoliday) {
			// 节假日直接使用已算出的期间累计值
			ljwfsySql.append(qjljbwfsy);
		} else {
			if(syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)){
				// The inner DECODE replaces a zero denominator with 1 after subtracting
				// accumulated income from share capital. The zero test divides by 1000000, but the
				// value actually used divides by the bound face value.
				ljwfsySql.append(" NVL(SUM(LJBRSY)*1000000/(DECODE(SUM(SSZB),0,1,DECODE(SUM(SSZB)-SUM(LJBRSY / 1000000),0,1,SUM(SSZB)-SUM(LJBRSY / ?)) ) ),0) ");
			}else{
				ljwfsySql.append(" NVL(SUM(LJBRSY)*1000000/DECODE(SUM(SSZB),0,1,SUM(SSZB)),0) ");
			}
		}
		ljwfsySql.append(" AS N_PORT_COST FROM ("
				+ " SELECT N_VA_RATE AS LJBRSY,0 AS SSZB FROM T_R_FR_ASTSTAT A "
				+ "  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
				+ " AND A.C_NAV_TYPE = ? "
				+ " AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') = 0");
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

			// Binding the face value also requires a non-holiday day, because on a holiday the
			// SELECT holds a literal number instead of the expression with "?", so this check must
			// stay in step with the isEndDayOfHoliday branch.
			if(syzfe.equals(ParamsConsts.HB_DAYT0) && !isEndDayOfHoliday && "1".equals(sfjzfe)){
				//获取相应面值信息
				double unitMoney = getFaceValue(port, assetStatsDate);
				pst.setDouble(index++, unitMoney);
			}
			
			pst.setString(index++, port);
			pst.setDate(index++, DbFun.sqlDate(sqlAssetStatsDate));
			pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
			pst.setString(index++, AssetItemsConsts.LJBRSY);
			// These four bindings belong to the UNION ALL share-capital branch, which is appended
			// only on non-holiday days; binding them on a holiday would exceed the placeholder
			// count.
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
	
}
