package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Money-fund yield statistics for one portfolio (port) on one statistics date (assetStatsDate);
 * results are written through saveAssetStatsData as total-item rows of type TOTAL_ALL.
 */
public class AdmTotalItemStatsHbjj extends AbAssetStats {
    private String port = null;
    private Date assetStatsDate = null;

    /** 七日年化收益率-分级组合 */
    public void qrnhsylClsOper() throws SQLException, YssException, Exception {
        // The whole method does nothing unless the portfolio has share classes; both branches
        // below write one row per class returned by queryPortCls.
        boolean isClssPort = ActUtil.isClssPort(port);
        if(isClssPort) {
        // Builds the row to save from bound values by selecting from DUAL; the result set is
        // turned into pojos by setEntity, so the column order here must match what setEntity
        // reads.
        String insertSql = " SELECT ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
        ResultSet rs = null;
        List<AssetStatsPojo> pojoList = null;
		// Class-level per-ten-thousand-share income rows have a C_KM_CODE containing '_'; the text
		// after the first '_' becomes C_PORT_CLS_CODE, and the last parameter is compared with
		// SUBSTR(C_KM_CODE,5).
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
                // days and faceValue are reassigned inside each class loop; days is 7 unless the
                // class listed less than seven days ago.
                int days = 7; 
                double faceValue = 0;
        
        //获取全局 参数设置页面 的设置参数-货币基金特殊计算时日期范围 T0-T1
        Date T1 = getDspBeginDate(port, ParamsConsts.HB_SZ_7RNHSYL, ParamsConsts.HB_MONTH, assetStatsDate);
        if(T1==null)
        	T1=YssFun.parseDate("1900-01-01");
        // T2 is the day-basis start date (T0, else T1); when neither is set, the first branch uses
        // the single basis in jzlx for the whole window.
        Date T2 = getDspBeginDate(port, ParamsConsts.HB_SZ_7RNHSYL, ParamsConsts.HB_DAYT0, assetStatsDate);
        if(T2==null)
        	T2=getDspBeginDate(port, ParamsConsts.HB_SZ_7RNHSYL, ParamsConsts.HB_DAYT1, assetStatsDate);
        
        // m and n split the window into days counted on the month basis (simple sum) and on the
        // day basis (compounded); they are not reset per class.
        int m=0,n=0;
		double qrnhsyl = 0.0;
		// map is shared across classes and never cleared, so an earlier class's value stays for
		// any date a later class has no row for.
		HashMap<Date,Double> map=new HashMap<Date,Double>();
		if(T2==null){
		try {
			faceValue=1;
			// 获取组合下分级组合
			PortParameter parameter = new PortParameter();
			parameter.setDbConn(conn);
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

				// If the class listed after the normal 7-day start, the window starts at listing;
				// listed two days before the statistics date gives days = 3.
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
				// Month basis: simple average. Income of 1.5 each day for 7 days gives
				// 10.5/7*365/10000 = 0.0548, i.e. 5.475% after the *100 below.
				if(jzlx.equalsIgnoreCase(ParamsConsts.HB_MONTH)){
					qrnhsyl = 0;
					while (rs.next()) {
						qrnhsyl = YssD.add(rs.getDouble("MWFSY"), qrnhsyl);//累计每万份收益
					}
					// 收益除以天数乘以365
					qrnhsyl = YssD.mul(YssD.div(qrnhsyl, days),365);//每万份收益/days*365
					qrnhsyl = YssD.div(qrnhsyl, YssD.mul(10000,faceValue));
				}else{
					// Day basis: compound the daily returns and annualise with exponent 365/days;
					// an empty result set leaves the product at 1 and the rate at 0.
					qrnhsyl = 1;
					while (rs.next()) {
						qrnhsyl = YssD.mul(qrnhsyl, YssD.add(1, YssD.div(rs.getDouble("MWFSY"),YssD.mul(10000,faceValue))));
					}
					qrnhsyl = YssD.pow(qrnhsyl,YssD.div(365,days))-1;
				}
				
				DbFun.closeResultSetFinal(rs); 
				DbFun.closeStatementFinal(pst);
				
				qrnhsyl = YssD.mul(qrnhsyl,100);
				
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
				// Rounds to blws places using jwfs; a class-specific precision keyed as
				// SV_JD_QRSY_001 + tab + class code overrides the portfolio default (2).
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
						while (rs.next()) {
							map.put(rs.getDate("D_ASTSTAT"),rs.getDouble("MWFSY"));//按日期保存每万份收益
						}
					// Day basis started on or after month basis: the last n days up to the
					// statistics date compound, and the m days before them add up simply.
					if(DateUtil.dayDiff(T1, T2)>=0){
						// T counts the days from T2 through the statistics date inclusive; if it
						// covers the whole window, every day compounds and m keeps its earlier
						// value.
						int T =(int) YssD.add(DateUtil.dayDiff(T2, assetStatsDate),1);
						if(T>=days){
							n=days;
						}else{
							n=T;
							m=days-n;
						}
						
						for(int x=m;x>0;x--){
							Date Xm=new Date();
							// Maps x = m..1 to the dates just before the n compounded days, i.e.
							// statistics date minus (x+n-1).
							Xm=YssFun.addDay(assetStatsDate, -x-n+1);
							if(map.containsKey(Xm)){
								b=YssD.add(b, map.get(Xm));
							}
						}
						// b becomes 1 plus the summed income over 10000; it is only 0 when no
						// month-basis days ran, which the b==0 check treats as a factor of 1.
						b=YssD.add(YssD.div(b,YssD.mul(10000, faceValue)),1);
					
					for(int x=n;x>0;x--){
						Date Kn=new Date();
						Kn=YssFun.addDay(assetStatsDate, -x+1);
						if(map.containsKey(Kn)){
							a=YssD.mul(a, YssD.add(1,YssD.div( map.get(Kn),10000)));
						}
					}
					// Combined factor a*b annualised over days. Example: 3 day-basis days at 1.5
					// and 4 month-basis days at 1.5 give 1.00015^3 * 1.0006.
					qrnhsyl=YssD.pow(YssD.mul(a, b==0?1:b),YssD.div(365,days))-1;
					DbFun.closeResultSetFinal(rs); 
					DbFun.closeStatementFinal(pst);
					qrnhsyl = YssD.mul(qrnhsyl,100);
					}else{
						// Day basis started earlier: the first n days of the window compound and
						// the last m days, from T1 onward, add up simply.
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
		// Unlike the class method, this writes a single portfolio-level row with a blank class
		// code.
		String insertSql = " SELECT ' ' C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		// INSTR(C_KM_CODE,'_') = 0 keeps only portfolio-level income rows and excludes the
		// class-level ones.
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

		// days is the annualising denominator and may shrink for a young portfolio; ts stays the
		// configured length and appears in item names and logs, e.g. "93日年化收益率".
		int days = YssFun.toInt(zdyts);
		int ts = YssFun.toInt(zdyts);

		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);

		if (portCache == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("缓存获取失败");
			throw new YssException("缓存获取失败");
		}

		// The build date comes from the port cache; the YssFun format and parse round trip is
		// applied to it before the window is compared.
		Port portTemp = portCache.getCacheByKey(this.port);

		// 建账日
		Date buildDate = YssFun.toDate(YssFun.formatDate(portTemp.getD_BUILD()));

		// 统计开始日期
		Date beginDate = YssFun.addDay(assetStatsDate, -ts + 1);

		// Window is ts days ending on the statistics date, clipped to the build date. With ts = 93
		// and a build 10 days earlier, days = 11.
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

			jsnhsyl = 1;

			while (rs.next()) {
				jsnhsyl = YssD.mul(jsnhsyl, YssD.add(1, YssD.div(rs.getDouble("MWFSY"), 10000)));
			}

			// Compounded per-ten-thousand income annualised by 365/days and turned into a
			// percentage; no rows yields exactly 0.
			jsnhsyl = YssD.pow(jsnhsyl, YssD.div(365, days)) - 1;
			jsnhsyl = YssD.mul(jsnhsyl,100);
		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：" + ts + "日年化收益率指标项业务处理出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		
		// A zero rate, which includes the case of no income rows, saves nothing.
		if(jsnhsyl != 0){
			try {
				pst = conn.prepareStatement(insertSql);

				pst.setString(1, AssetItemsConsts.TOTAL_ALL);
				pst.setDouble(2, jsnhsyl);
				pst.setString(3, AssetItemsConsts.JSRNHSYL);
				pst.setString(4, ts + "日年化收益率");
				pst.setString(5, "990");
				// The display name column holds the rate formatted with at most eight decimals
				// plus "%".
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
}
