package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.asset.AdmTempAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdmTotalItemStats extends AbAssetStats {

	/**
	 * 组合代码
	 */
	private String port = null;
	
	/**
	 * 统计日期
	 */
	private Date assetStatsDate = null;
	
	/**
	 * 组合信息
	 */
	private Port portPojo = null;
	
	/**
	 * 获取已锁定的资产净值(合计项ZCJZ的本位币市值)
	 * @return 资产净值，无数据时为0
	 * @throws Exception
	 */
	public double getAssetLockNetValue() throws Exception {
		// Returns 0 when no locked ZCJZ total row exists for the port and date. Only the first row
		// is read.
		double netValue = 0.0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String sql = "SELECT N_PORT_MV FROM T_R_FR_ASTSTAT A  WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL' AND A.C_KEY_CODE='ZCJZ' ";
			pst = conn.prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				netValue = rs.getDouble("N_PORT_MV");
			}
		} catch (Exception ex) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("获取已锁定的资产净值数据出错" + ex.getMessage());
			// Unlike the indicator methods, this failure is rethrown after logging.
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return netValue;
	}
	
	/**
	 * 本季度净值增长率<br>
	 * 期间开始日期取本季度第一天，组合建账日期晚于该日时取建账日期
	 */
	public void bjdjzzzlOper() throws SQLException, YssException{
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		
		try {
    		if(statsParams == null){
    			detailLog.setBusiItemName("净值统计表");
    			detailLog.createErrorTableLog("核算综合参数map为空");
    			throw new YssException("核算综合参数map为空");
    		}
			
			String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, " +
                    " 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, " +
                    " 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV, " +
                    " 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, " +
                    " ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, " +
                    " ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, " +
                    " ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, " +
                    " ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, " +
                    " ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, " +
                    " ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' AS C_RT_IF FROM DUAL";
			
			//取参数 无则使用默认值
			String blws = statsParams.get(ParamsConsts.SV_JD_JZZZ_001)!=null 
					&& statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length()>0
					?statsParams.get(ParamsConsts.SV_JD_JZZZ_001):"2";
			String jwfs = statsParams.get(ParamsConsts.SV_JD_JZZZ_002)!=null 
					&& statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length()>0
					?statsParams.get(ParamsConsts.SV_JD_JZZZ_002):VocabularyConsts.JW_ROUND;

			//组合信息
			PortCache portCache = (PortCache)CacheManager.getInstance().getCache(
					CacheGroup.PORT);
			portPojo = portCache.getCacheByKey(port);
			// A portfolio missing from the cache gets an empty Port so the build-date read does
			// not start from null.
			if(portPojo==null){
				portPojo = new Port();
			}
			
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			//获取本季度开始日期
			Date beginPeriodDate = DateUtil.getFirstNatureDayOnQuarter(assetStatsDate);
			// When the portfolio was built after the quarter's first day, the period starts on the
			// build date. This keeps the start NAV from being read from before the portfolio
			// existed.
			if(YssFun.dateDiff(beginPeriodDate, YssFun.toDate(YssFun.formatDate(portPojo.getD_BUILD()))) > 0){
				//组合建账日期 晚于本期第一天
				beginPeriodDate = YssFun.toDate(YssFun.formatDate(portPojo.getD_BUILD()));
			}
			//计算本季度净值增长率
			double bjdjzzzl = calcBjdjzzzl(conn, beginPeriodDate);
			
			// Bind order must match the eight placeholders of commonSelectSql: date, port, nav
			// type, rate, key code, key name, km code, km name.
			pst = conn.prepareStatement(commonSelectSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			// The stored rate is the ratio times 100. Line 138 writes the same figure with a "%"
			// suffix as the display name.
			pst.setDouble(4, YssD.mul(bjdjzzzl, 100.0));
			pst.setString(5, AssetItemsConsts.BJDJZZZL);
			pst.setString(6, "本季度净值增长率");
			pst.setString(7, "923");
			pst.setString(8, YssD.mul(bjdjzzzl, 100.0)+"%");
			rs = pst.executeQuery();
			
			pojoList = setTotalAllEntity(rs);
			// Decimal places come from parameter SV_JD_JZZZ_001, default "2". The rounding mode
			// comes from SV_JD_JZZZ_002, default JW_ROUND.
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
			
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-本季度净值增长率" + (pojoList==null?0:pojoList.size())+ "条记录");			
			
		} catch (Exception ex) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("计算本季度净值增长率错误" + ex.getMessage());
			logger.log("计算本季度净值增长率错误:" + ex.getMessage());
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 计算本季度净值增长率<br>
	 * 期间内每次分红按分红前一工作日单位净值与上次除权后单位净值连乘，
	 * 再乘以各次份额拆分的比例，最后减1
	 * 
	 * @param conn
	 * @param beginPeriodDate 期间开始日期：本季度开始日期
	 * @return 增长率(未乘100)
	 * @throws SQLException
	 * @throws YssException
	 */
	private double calcBjdjzzzl(Connection conn, Date beginPeriodDate) throws SQLException, YssException {
		
		double zzl = 0;
		double scCqhDwjz = 0;
		try{
			
			//本季度分红[资产类_权益变动_分红]
			LinkedHashMap<Date, Double> fhPojos = queryAssetEquity(conn, beginPeriodDate, assetStatsDate
					, TradeMarksConsts.AE_FH);
			
			//期间开始日期的单位净值
			double lastQuarteEndUnitValue = AdmTempAssetStats.getTotalItemValue(conn, port, beginPeriodDate,AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
			// With no unit NAV on the start date, the start value is taken as 1. The result is
			// then the current NAV itself minus 1.
			lastQuarteEndUnitValue = lastQuarteEndUnitValue==0?1:lastQuarteEndUnitValue;
			
			
			if( fhPojos!=null ){
				int count = 0;
				double beforeFhNetValue;
				double curNetValue = 0;
				PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
				Port portInfo = portCache.getCacheByKey(port);
				for (Map.Entry<Date, Double> entry : fhPojos.entrySet()) {
					count++;
				    Date fhDate = entry.getKey();
				    //分红前的单位净值 即 上个工作日的单位净值
				    Date preWorkDay=HolidaysAide.getTargetDateOnHoliday(fhDate,portInfo.getC_HDAY_CODE() , -1 ,"DATETYPE_WORK");
					
					beforeFhNetValue=AdmTempAssetStats.getTotalItemValue(conn, port, preWorkDay, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
					
					// A missing or zero NAV for the prior workday is treated as 1. This keeps the
					// chain from collapsing to zero.
					beforeFhNetValue = beforeFhNetValue==0?1:beforeFhNetValue;
					// The first dividend is measured against the unit NAV on the period start.
					// Each later one is measured against the ex-dividend NAV left by the previous
					// dividend, so the ratios chain across the whole period.
					if (count==1) {
						zzl = beforeFhNetValue / lastQuarteEndUnitValue ;
					} else {
						zzl = zzl * beforeFhNetValue / scCqhDwjz;
					}
					//本次分红后的单位净值, 即下一次计算的分母
					scCqhDwjz = beforeFhNetValue - fhPojos.get(fhDate);
					// A zero result is replaced by 1 so the next division cannot divide by zero.
					scCqhDwjz = scCqhDwjz==0?1:scCqhDwjz;
				}
				
				//本期最新净值
				curNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, assetStatsDate,AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
				
				// Final link of the chain: the latest unit NAV over the ex-dividend NAV left by
				// the last dividend. Example: start 1.00, the day before the dividend 1.10,
				// dividend 0.05, so ex-dividend 1.05; now 1.12. The ratio is 1.10/1.00 × 1.12/1.05
				// ≈ 1.1733, which gives a growth rate of 0.1733.
				zzl = zzl * curNetValue / scCqhDwjz;
				
			} else {
				//无分红: 本季度净值 / 期间开始日期单位净值
				double curNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, assetStatsDate,AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
				zzl = curNetValue / lastQuarteEndUnitValue;
			}
			//期间内的份额拆分(可以有多次)
			LinkedHashMap<Date, Double> cfPojos = queryAssetEquity(conn, beginPeriodDate, assetStatsDate,
					TradeMarksConsts.AE_FECF);
			if (cfPojos!=null) {
				for (Map.Entry<Date, Double> entry : cfPojos.entrySet()) {
					// Each split multiplies by (1 + ratio); a ratio of 0.5 scales by 1.5. The
					// order of splits does not change the product, so they are applied after the
					// dividends.
					zzl *= 1 + entry.getValue();
				}
			}
			// The result is a plain ratio. The caller multiplies it by 100 for the percentage.
			zzl = zzl - 1;

		}catch(SQLException ex){
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("SQL错误:" + ex.getMessage());
			logger.log("SQL错误:" + ex.getMessage());
		} catch (YssException ex) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("计算本季度净值增长率错误" + ex.getMessage());
			logger.log("计算本季度净值增长率错误:" + ex.getMessage());
		}
		
		return zzl;
	}
	
	/**
	 * 获取可分配收益相关的科目代码, 以逗号分隔
	 * @return String
	 */
	private String getKfpsyDaiCodes(){

		StringBuffer buf = new StringBuffer();
		//不论什么条件都要有
		buf.append(AccountItems.BNLR_WSX.name()).append(",");
		buf.append(AccountItems.LRFP_WFP_WSX.name()).append(",");
		buf.append(AccountItems.GYBD.name()).append(",");
		buf.append(AccountItems.GYBD_KTTD.name()).append(",");

		// Only a null parameter falls back to true. Any other value, including an empty string,
		// must equal ZHEN to include the item.
		String sypzj = statsParams.get(ParamsConsts.SV_ZB_KFPSY_SYJWSX);
		//参数未设置时默认为真
		sypzj = sypzj == null?VocabularyConsts.ZHEN:sypzj;
		if(VocabularyConsts.ZHEN.equals(sypzj)){
			buf.append(AccountItems.SYPZJ_WSX.name()).append(",");
		}
		String zbgj = statsParams.get(ParamsConsts.SV_ZB_KFPSYJZBGJ);
		zbgj = zbgj == null?VocabularyConsts.ZHEN:zbgj;
		if(VocabularyConsts.ZHEN.equals(zbgj)){
			buf.append(AccountItems.ZBGJ.name()).append(",");
		}
		buf.append(AccountItems.GYBD_ZZS_CD.name()).append(",");
		buf.append(AccountItems.ZBGJ_ZZS_CD.name()).append(",");
		// The last code is appended without a comma, so the list has no trailing separator.
		buf.append(AccountItems.ZZSF_ZG.name());
		
		return buf.toString();
	}
	
	
	
	/**
	 * 设置合计项实体(一条的情况)
	 * @param keyCode
	 * @param keyName
	 * @param kmCode
	 * @return 合计项实体
	 */
	private List<AssetStatsPojo> setTotalAllEntity(String keyCode, String keyName, String kmCode) {
		List<AssetStatsPojo> assetPojos = null;
		AssetStatsPojo onePojo = null;
		
		// Always true here, since assetPojos was just set to null. Each call returns a new
		// single-element list.
		if (assetPojos == null) {
			assetPojos = new ArrayList<AssetStatsPojo>();
		} 
		//处理资产字段
		onePojo = new AssetStatsPojo();
		onePojo.setAssetStatsDate(assetStatsDate);
		onePojo.setPort(port);
		// "TOTAL_ALL"表示合计
		onePojo.setType("TOTAL_ALL");
		onePojo.setWay(0);
		onePojo.setValuePrice(0);
		onePojo.setValueRate(0);
		
		onePojo.setAmount(0);
		
		onePojo.setOrigCost(0);
		onePojo.setOrigMarketValue(0);
		onePojo.setOrigIncreaseValue(0);
		
		onePojo.setPortCost(0);
		onePojo.setPortMarketValue(0);
		onePojo.setPortIncreaseValue(0);
		
		onePojo.setKeyCode(keyCode);
		onePojo.setKeyName(keyName);
		onePojo.setKmCode(kmCode);
		// The placeholder row carries zeros for every amount so the item is still saved when no
		// source data exists.
		onePojo.setKmName("0");
		onePojo.setKmClass(" ");
		onePojo.setCury(" ");
		
		assetPojos.add(onePojo);
		
		
		return assetPojos;
	}
	
	/**
	 * 单位现金差额AU9995数值计算(仅ETF组合)
	 */
	public void dwxjceAu9995Oper() throws Exception {
		if( ActUtil.isBelongTo(port, VocabularyConsts.CLS_ETF) ) {
			String commonSelectSql = getTotalAllItemCommonSelectSql();
			
			String dwxjceSql = 
					" SELECT A.N_CASH_DIF AS N_PORT_COST FROM  T_D_AC_CASH_DIF A " +
					" WHERE A.D_TRADE = ? AND A.C_TRADE_CODE = ? AND A.C_TYPE = ? ";
			String dwxjceInsertSql = commonSelectSql + "( " + dwxjceSql + ") A ";
			PreparedStatement pst = null;
			ResultSet rs = null;
			
			List<AssetStatsPojo> pojoList = null;
			
			try {
				// Placeholders 1–6 fill the common select. Placeholders 7–9 fill the subquery:
				// trade date, portfolio code and cash-difference type.
				pst = conn.prepareStatement(dwxjceInsertSql);
				
				java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
				
				pst.setDate(1, sqlAssetStatsDate);
				pst.setString(2, port);
				pst.setString(3, AssetItemsConsts.TOTAL_ALL);
				pst.setString(4, AssetItemsConsts.DWXJCE_AU9995);
				pst.setString(5, "单位现金差额AU9995");
				pst.setString(6, "972");
				pst.setDate(7, sqlAssetStatsDate);
				// portPojo is only assigned in bjdjzzzlOper, so that method must run first.
				// Otherwise this call fails and the error is only logged.
				pst.setString(8, portPojo.getC_ASS_CODE());
				// Type "2" selects the AU9995 cash difference; AU9999 uses "3".
				pst.setString(9, "2");
				
				rs = pst.executeQuery();
				
				pojoList = setTotalAllEntity(rs);
				// With no cash-difference row, a zero-valued entry with the same key is saved
				// instead.
				if(pojoList == null){
					pojoList = setTotalAllEntity(AssetItemsConsts.DWXJCE_AU9995, "单位现金差额AU9995", "972");
				}
				saveAssetStatsData(pojoList);
				logger.debug("插入合计项-单位现金差额AU9995" + (pojoList==null?0:pojoList.size())+ "条记录");			
			} catch (Exception e) {
				// The error is logged with its stack and not rethrown.
				logger.log("统计分析_指标计算：单位现金差额AU9995计算出错", e);
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
	}
		
	/**
	 * 单位现金差额AU9999数值计算(仅ETF组合)
	 */
	public void dwxjceAu9999Oper() throws Exception {
		if( ActUtil.isBelongTo(port, VocabularyConsts.CLS_ETF) ) {
			String commonSelectSql = getTotalAllItemCommonSelectSql();
			
			String dwxjceSql = 
					" SELECT A.N_CASH_DIF AS N_PORT_COST FROM  T_D_AC_CASH_DIF A " +
					" WHERE A.D_TRADE = ? AND A.C_TRADE_CODE = ? AND A.C_TYPE = ? ";
			String dwxjceInsertSql = commonSelectSql + "( " + dwxjceSql + ") A ";
			PreparedStatement pst = null;
			ResultSet rs = null;
			
			List<AssetStatsPojo> pojoList = null;
			
			try {
				pst = conn.prepareStatement(dwxjceInsertSql);
				
				java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
				
				pst.setDate(1, sqlAssetStatsDate);
				pst.setString(2, port);
				pst.setString(3, AssetItemsConsts.TOTAL_ALL);
				pst.setString(4, AssetItemsConsts.DWXJCE_AU9999);
				pst.setString(5, "单位现金差额AU9999");
				pst.setString(6, "973");
				pst.setDate(7, sqlAssetStatsDate);
				// Same portPojo ordering rule as for AU9995: bjdjzzzlOper must have run first.
				pst.setString(8, portPojo.getC_ASS_CODE());
				pst.setString(9, "3");
				
				rs = pst.executeQuery();
				
				pojoList = setTotalAllEntity(rs);
				// With no row, a zero-valued AU9999 entry is saved so the item still exists.
				if(pojoList == null){
					pojoList = setTotalAllEntity(AssetItemsConsts.DWXJCE_AU9999, "单位现金差额AU9999", "973");
				}
				saveAssetStatsData(pojoList);
				logger.debug("插入合计项-单位现金差额AU9999" + (pojoList==null?0:pojoList.size())+ "条记录");			
			} catch (Exception e) {
				logger.log("统计分析_指标计算：单位现金差额AU9999计算出错", e);
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
	}
}
