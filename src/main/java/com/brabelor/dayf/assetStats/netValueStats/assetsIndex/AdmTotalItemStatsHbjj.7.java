package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Computes the money-fund seven-day annualized yield from daily per-10,000-unit income rows and
 * saves it as a total-all item for one port and stats date.
 */
public class AdmTotalItemStatsHbjj extends AbAssetStats {

	private String port = null;
	private Date assetStatsDate = null;



	/**
	 * 计算七日年化收益率，并作为合计项保存
	 */
	public void qrnhsylOper() throws SQLException, YssException, Exception {
		String insertSql =" SELECT ' ' C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE,"
				+" ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST,"
				+" 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST,"
				+" 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME,"
				+" ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL " ;//将计算所得的物理数据更新至表
		ResultSet rs = null;
		PreparedStatement pst = null;
		List<AssetStatsPojo> pojoList = null;
		String mwfsySql =" SELECT N_VA_RATE AS MWFSY,D_ASTSTAT FROM T_R_FR_ASTSTAT A "
				+" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ? "
				+" AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ? "
				+" AND A.C_KEY_CODE = ? "
				+" AND INSTR(A.C_KM_CODE, '_') = 0 ";
		if(statsParams == null){
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}

		// Blank or missing parameters fall back to defaults: precision "2", the monthly-carry
		// method, and the JW_ROUND rounding mode.
		String blws = statsParams.get(ParamsConsts.SV_JD_QRSY_001) == null
				|| statsParams.get(ParamsConsts.SV_JD_QRSY_001).trim().length() <= 0 ? "2"
				:statsParams.get(ParamsConsts.SV_JD_QRSY_001);
		String jzlx = statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) == null
				|| statsParams.get(ParamsConsts.HB_SZ_7RNHSYL).trim().length() <= 0 ? ParamsConsts.HB_MONTH
				:statsParams.get(ParamsConsts.HB_SZ_7RNHSYL);
		String jwfs = statsParams.get(ParamsConsts.SV_JD_QRSY_002) == null
				|| statsParams.get(ParamsConsts.SV_JD_QRSY_002).trim().length() <= 0 ? VocabularyConsts.JW_ROUND
				: statsParams.get(ParamsConsts.SV_JD_QRSY_002);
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
		// The window covers the stats date and the 6 days before it. If the port was built inside
		// that window, the window starts at the build date and days shrinks, e.g. built 3 days
		// before the stats date gives days = 4.
		Date beginDate = YssFun.addDay(assetStatsDate,-6);
		if (YssFun.dateDiff(beginDate, buildDate) > 0){
			beginDate=buildDate;
			days= YssFun.dateDiff(buildDate, assetStatsDate)+1;
		}
		Date T1 = getDspBeginDate(port, ParamsConsts.HB_SZ_7RNHSYL,
				ParamsConsts.HB_MONTH,assetStatsDate);
		//未设置时取 1900-01-01
		if (T1 == null) T1 = YssFun.parseDate("1900-01-01");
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
				if(jzlx.equalsIgnoreCase(ParamsConsts.HB_MONTH)){
					while(rs.next()){
						qrnhsyl = YssD.add(qrnhsyl,rs.getDouble("MWFSY"));
					}
					// Simple annualization: the income sum divided by days, times 365, divided by
					// 10000. For example, a sum of 3.5 over 7 days gives 0.5*365/10000 = 0.01825,
					// which becomes 1.825 after the percent step.
					qrnhsyl=YssD.div(YssD.mul(YssD.div(qrnhsyl,days),365),YssD.mul(10000,mwjzbdSz));
				}else{
					qrnhsyl=1d;
					while(rs.next()){
						qrnhsyl =YssD.mul(qrnhsyl,YssD.add(1,YssD.div(rs.getDouble("MWFSY"),YssD.mul(10000,mwjzbdSz))));
					}
					// Compound annualization: the product of (1 + income/10000) over the window,
					// raised to 365/days, minus 1.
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
				while(rs.next()){
					map.put(rs.getDate("D_ASTSTAT"), rs.getDouble("MWFSY"));
				}
				// The window is split at the switch date between the two carry methods. For days
				// taken after the switch under daily carry, the factors a are compounded. For days
				// under monthly carry, the income is summed into b as a simple factor.
				if (DateUtil.dayDiff(T1, T2) >= 0) {
					// T counts the days from T2 through the stats date, inclusive. With T >= days,
					// the whole window is compounded.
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
						// The left days lie immediately before the n compounded days. A date with
						// no row is skipped and contributes nothing.
						Xm = YssFun.addDay(assetStatsDate, -x - n + 1);
						if(map.containsKey(Xm)){
							b = YssD.add(b , map.get(Xm));

						}
					}
					b = YssD.add(YssD.div(b , YssD.mul(10000,mwjzbdSz)), 1);
					// The b == 0 guard keeps a zero factor from wiping out the product.
					qrnhsyl = YssD.pow(YssD.mul(a, (b == 0) ? 1 : b),YssD.div(365, days)) - 1;
					qrnhsyl = YssD.mul(qrnhsyl, 100);//转化为百分号
				} else {
					// Monthly carry started later than daily carry, so the newest m days are
					// summed and the earlier n days are compounded.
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
				// The SELECT FROM DUAL builds a single row in the stats-table shape, so setEntity
				// can map it like queried rows. The KM name holds the percent value formatted to 8
				// decimals.
				pst = conn.prepareStatement(insertSql);
				pst.setString(1, AssetItemsConsts.TOTAL_ALL);
				pst.setDouble(2, qrnhsyl);
				pst.setString(3, AssetItemsConsts.QRNHSYL);//固定参数
				pst.setString(4, "七日年化收益率");//固定参数
				pst.setString(5, "956");
				pst.setString(6, YssFun.formatNumber(qrnhsyl, "#.########")+"%");
				rs = pst.executeQuery();
				pojoList = setEntity(rs, false);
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
		// The N_UNIT_MONEY_AT value of the last matching AE_CL row wins.
		double faceValue = 0;
		try {
			sql = "select * from T_P_AB_ASS_EQU where c_port_code=? and c_ds_code='AE_CL'" ;
			pst = conn.prepareStatement(sql);
			pst.setString(1,portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				faceValue = rs.getDouble("N_UNIT_MONEY_AT");
			}
			if(faceValue == 0){//基金面值为空情况
				ArithResult sszbResult = AdmStockStats.statsActItemBalanceSum(conn, portCode, null,
						statsDate, "SSZB", "");
				if(sszbResult != null
						&& sszbResult.getAmount().intValue() != 0){//由实收资本及其份额调整计算单位面值
					double sszbamount = sszbResult.getAmount().doubleValue();
					double sszbMoney = sszbResult.getPortMoney();
					double fetzMoney = 0d;
					ArithResult sszbtzResult = AdmStockStats.statsActItemBalanceSum(conn, portCode, null,
							statsDate, "SSZB_FETZ", "");
					if(sszbtzResult != null){
						fetzMoney = sszbtzResult.getPortMoney();
					}
					// Face value = (paid-in capital money + share-adjustment money) / paid-in
					// share amount.
					faceValue = (sszbMoney + fetzMoney) / sszbamount;
				}
			}
		} catch (Exception e) {
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		// Any zero result, whether from no row, no capital, or a zero computation, falls back to
		// 1.
		faceValue = faceValue == 0d ? 1d:faceValue;
		return faceValue;
	}

}
