package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.indexmanage.pojo.IndexManage;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class AdmTotalItemStats extends AbAssetStats {

	private String port = null;

	private Date assetStatsDate = null;

	/**
	 * 计算 "最近一年净值增长率"
	 * @throws Exception
	 */
	public void zynjjzzl() throws Exception {
		// This selects a single constant row from DUAL so that setTotalAllEntity can build the
		// total-item pojo from an ordinary result set. The placeholders are the date, port, NAV
		// type, rate, key code, key name, account code and account name.
		final String insertSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE "
				+ ", 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE"
				+ ", ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE"
				+ ", ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE"
				+ ", ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE"
				+ ", ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE"
				+ ", ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";
		String mwfsy = "";

		PortCache cache = (PortCache) CacheManager.getInstance().getCache(
				CacheGroup.PORT);
		// Without the port cache the set-up date cannot be read, so the run stops with an error
		// log.
		if (cache == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("缓存获取失败");
			throw new YssException("缓存获取失败");
		}
		Port p = cache.getCacheByKey(port);

		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;

		PortParameter portParam = new PortParameter();
		portParam.setDbConn(conn);

		// 查询配置指标库中配置的指标
		IndexManage indexManage = null;

		indexManage = portParam.queryIndexManager(port, " ",
				AssetItemsConsts.ZJYNJZZZL);
		// 接收查询数据存储Pojo
		List<AssetStatsPojo> pojoList = null;
		// Nothing is computed or saved unless this index is configured for the port.
		if (indexManage != null) {

			// The window starts one year back plus one day, so 15 March gives 16 March of the
			// previous year and the statistics date closes the window.
			Date startDay = YssFun.addDay(YssFun.addYear(assetStatsDate, -1), 1);

			
			// The four UNION ALL branches are told apart by NUMM. 1 is the unit NAV on each
			// ex-dividend date in the window, with its per-unit payout. 2 is the unit NAV on the
			// day before each ex-dividend date. 3 is the NAV on the start day and 4 is the NAV on
			// the statistics date. Sorting by D_ASTSTAT puts each NUMM 2 row before its matching
			// NUMM 1 row, and the loop depends on that order.
			mwfsy = "select * from ( select fr.c_km_name,equ.n_unit_money_pt,d_aststat, 1 as numm from t_r_fr_aststat fr join (select c_port_code,d_exr,n_unit_money_pt from T_P_AB_ASS_EQU equ where c_port_code = ? and  c_port_cls_code = ' ' and c_ds_code = 'AE_FH' and d_exr between ? and ?) equ  on fr.c_port_code = equ.c_port_code and fr.d_aststat = equ.d_exr where fr.c_key_code = 'DWJZ' and c_km_code = '901'  union all  select fr.c_km_name,0 as n_unit_money_pt, d_aststat,2 as numm from t_r_fr_aststat fr join (select c_port_code,d_exr,n_unit_money_pt from T_P_AB_ASS_EQU equ where c_port_code = ? and  c_port_cls_code = ' ' and c_ds_code = 'AE_FH' and d_exr between ? and ? ) equ  on fr.c_port_code = equ.c_port_code and fr.d_aststat = (equ.d_exr-1) where fr.c_key_code = 'DWJZ' and c_km_code = '901'  union all  select fr.c_km_name,0 as n_unit_money_pt,d_aststat, 3 as numm from t_r_fr_aststat fr where fr.c_port_code = ? and fr.c_key_code = 'DWJZ' and c_km_code = '901' and d_aststat = ?  union all  select fr.c_km_name,0 as n_unit_money_pt,d_aststat, 4 as numm from t_r_fr_aststat fr where fr.c_port_code = ? and fr.c_key_code = 'DWJZ' and c_km_code = '901' and d_aststat = ? ) order by d_aststat";
			
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			if (statsParams == null) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			// When the parameter is missing or blank, the precision digits default to "2". A
			// non-numeric value reaches YssFun.toInt later.
			String blws = statsParams.get(ParamsConsts.SV_JD_JZRZZ_001) != null
					&& statsParams.get(ParamsConsts.SV_JD_JZRZZ_001).trim()
							.length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_JZRZZ_001) : "2";
			// When the parameter is missing or blank, the rounding mode defaults to JW_ROUND.
			String jwfs = statsParams.get(ParamsConsts.SV_JD_JZRZZ_002) != null
					&& statsParams.get(ParamsConsts.SV_JD_JZRZZ_002).trim()
							.length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_JZRZZ_002) : VocabularyConsts.JW_ROUND;
			// 起始日期不早于组合成立日期
			Date buildDate = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));
			// A positive difference means the portfolio was set up after the computed start, so
			// the window begins on the set-up date.
			if(YssFun.dateDiff(startDay, buildDate) > 0){
				startDay = buildDate;
			}
			try {
				// 查询区间内的单位净值及分红数据
				pst1 = conn.prepareStatement(mwfsy);
				pst1.setString(1, port);
				pst1.setDate(2, YssFun.toSqlDate(startDay));
				pst1.setDate(3, sqlAssetStatsDate);
				pst1.setString(4, port);
				pst1.setDate(5, YssFun.toSqlDate(startDay));
				pst1.setDate(6, sqlAssetStatsDate);
				pst1.setString(7, port);
				pst1.setDate(8, YssFun.toSqlDate(startDay));
				pst1.setString(9, port);
				pst1.setDate(10, sqlAssetStatsDate);

				rs1 = pst1.executeQuery();
				double qc = 1;
				double qm = 1;
				double zjynjjzzl = 0;
				double zjynjjzzlq = 1;//分红调整累乘因子
				double fhqytjz = 0; //分红前一天的净值
				// Any row that never arrives leaves its default in place. With no start or end NAV
				// the ratio uses 1, and with no dividends the adjustment factor stays 1.
				while (rs1.next()) {
					if (rs1.getDouble("NUMM") == 2) {
						fhqytjz = YssFun.toDouble(rs1.getString("C_KM_NAME"));
					}else if (rs1.getDouble("NUMM") == 1) {
						// Each dividend multiplies the factor by NAV on the ex-date / (previous
						// day NAV − payout). Example: previous day 1.20, payout 0.20, ex-date 1.02
						// gives 1.02 / 1.00 = 1.02.
						zjynjjzzlq *= YssFun.toDouble(rs1.getString("C_KM_NAME"))
						/ (fhqytjz - rs1.getDouble("N_UNIT_MONEY_PT"));
					} else if (rs1.getDouble("NUMM") == 3) {
						qc = YssFun.toDouble(rs1.getString("C_KM_NAME"));
					} else if (rs1.getDouble("NUMM") == 4) {
						qm = YssFun.toDouble(rs1.getString("C_KM_NAME"));
					}
				}
				
				// Growth = (end NAV / start NAV) × dividend factor − 1. Example: start 1.00, end
				// 1.10, factor 1.02 gives 1.122 − 1 = 0.122, which is 12.2%.
				zjynjjzzl = YssD.sub(
						YssD.mul(YssD.div(qm, qc), zjynjjzzlq), 1);

				double zjynjjzzlbfb = YssD.mul(zjynjjzzl, 100.0);

				
				pst = conn.prepareStatement(insertSql);
				pst.setDate(1, sqlAssetStatsDate);
				pst.setString(2, port);
				pst.setString(3, AssetItemsConsts.TOTAL_ALL);
				// The rate bound here is the plain ratio, while the percentage goes into the
				// account name.
				pst.setDouble(4, zjynjjzzl);
				pst.setString(5, AssetItemsConsts.ZJYNJZZZL);
				pst.setString(6, "最近一年净值增长率");
				pst.setString(7, "9997");
				// The account name holds the percentage text with up to eight decimals. Its final
				// precision is applied afterwards by convertTotalAllAssetPojos.
				pst.setString(8, YssFun.formatNumber(zjynjjzzlbfb, "#.########") + "%");
				rs = pst.executeQuery();
				pojoList = setTotalAllEntity(rs);
				//根据精度方式格式化
				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
				// 数据入库
				saveAssetStatsData(pojoList);
				logger.debug("插入合计项-最近一年净值增长率" + (pojoList == null ? 0 : pojoList.size()) + "条记录");

			} catch (Exception e) {
				e.printStackTrace();

				// 写入日志
				detailLog.setBusiItemName("警告");
				detailLog.createWarnTableLog("最近一年净值增长率计算出错"
						+ e.getMessage());

				logger.log("统计分析_指标计算：最近一年净值增长率计算出错", e);

				// The exception is rethrown after the warning log so that the caller still sees
				// the failure.
				throw e;
			} finally {

				// Both statements are released in every case, including when the query or the save
				// throws.
				DBUtils.cleanUp(rs, pst);
				DBUtils.cleanUp(rs1, pst1);
			}
		}
	}

	/**
	 * 计算 "今年以来净值增长率"
	 * @throws Exception
	 */
	public void jnyljzzzl() throws Exception {
		final String insertSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE "
				+ ", 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE"
				+ ", ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE"
				+ ", ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE"
				+ ", ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE"
				+ ", ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE"
				+ ", ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";
		String mwfsy = "";

		PortCache cache = (PortCache) CacheManager.getInstance().getCache(
				CacheGroup.PORT);
		if (cache == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("缓存获取失败");
			throw new YssException("缓存获取失败");
		}
		Port p = cache.getCacheByKey(port);

		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;

		PortParameter portParam = new PortParameter();
		portParam.setDbConn(conn);

		// 查询配置指标库中配置的指标
		IndexManage indexManage = null;

		indexManage = portParam.queryIndexManager(port, " ",
				AssetItemsConsts.JNYLJZZZL);
		// 接收查询数据存储Pojo
		List<AssetStatsPojo> pojoList = null;
		if (indexManage != null) {
			// The window starts on 1 January of the statistics year, and it is moved later if the
			// portfolio was set up after that day.
			Date startDay = YssFun.toDate(String.valueOf(YssFun
					.getYear(assetStatsDate))
					+ "-1-1");
			mwfsy = "select * from ( select fr.c_km_name,equ.n_unit_money_pt,d_aststat, 1 as numm from t_r_fr_aststat fr join (select c_port_code,d_exr,n_unit_money_pt from T_P_AB_ASS_EQU equ where c_port_code = ? and  c_port_cls_code = ' ' and c_ds_code = 'AE_FH' and d_exr between ? and ?) equ  on fr.c_port_code = equ.c_port_code and fr.d_aststat = equ.d_exr where fr.c_key_code = 'DWJZ' and c_km_code = '901'  union all  select fr.c_km_name,0 as n_unit_money_pt, d_aststat,2 as numm from t_r_fr_aststat fr join (select c_port_code,d_exr,n_unit_money_pt from T_P_AB_ASS_EQU equ where c_port_code = ? and  c_port_cls_code = ' ' and c_ds_code = 'AE_FH' and d_exr between ? and ?) equ  on fr.c_port_code = equ.c_port_code and fr.d_aststat = (equ.d_exr-1) where fr.c_key_code = 'DWJZ' and c_km_code = '901'  union all  select fr.c_km_name,0 as n_unit_money_pt,d_aststat, 3 as numm from t_r_fr_aststat fr where fr.c_port_code = ? and fr.c_key_code = 'DWJZ' and c_km_code = '901' and d_aststat = ?  union all  select fr.c_km_name,0 as n_unit_money_pt,d_aststat, 4 as numm from t_r_fr_aststat fr where fr.c_port_code = ? and fr.c_key_code = 'DWJZ' and c_km_code = '901' and d_aststat = ? ) order by d_aststat";
			
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);			
			String blws = statsParams.get(ParamsConsts.SV_JD_JZRZZ_001) != null
					&& statsParams.get(ParamsConsts.SV_JD_JZRZZ_001).trim()
							.length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_JZRZZ_001) : "2";
			String jwfs = statsParams.get(ParamsConsts.SV_JD_JZRZZ_002) != null
					&& statsParams.get(ParamsConsts.SV_JD_JZRZZ_002).trim()
							.length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_JZRZZ_002) : VocabularyConsts.JW_ROUND;
			// 起始日期不早于组合成立日期
			Date buildDate = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));
			if(YssFun.dateDiff(startDay, buildDate) > 0){
				startDay = buildDate;
			}
			try {
				pst1 = conn.prepareStatement(mwfsy);
				pst1.setString(1, port);
				pst1.setDate(2, YssFun.toSqlDate(startDay));
				pst1.setDate(3, sqlAssetStatsDate);
				pst1.setString(4, port);
				pst1.setDate(5, YssFun.toSqlDate(startDay));
				pst1.setDate(6, sqlAssetStatsDate);
				pst1.setString(7, port);
				pst1.setDate(8, YssFun.toSqlDate(startDay));
				pst1.setString(9, port);
				pst1.setDate(10, sqlAssetStatsDate);

				rs1 = pst1.executeQuery();
				double qc = 1;
				double qm = 1;
				double jnyljjzzl = 0;
				double zjynjjzzlq = 1;//分红调整累乘因子
				double fhqytjz = 0; //分红前一天的净值
				while (rs1.next()) {
					if(rs1.getDouble("NUMM") == 2){
					fhqytjz = YssFun
							.toDouble(rs1.getString("C_KM_NAME"));
					} else if (rs1.getDouble("NUMM") == 1){
						zjynjjzzlq	*= YssFun
						.toDouble(rs1.getString("C_KM_NAME"))
						/ (fhqytjz - rs1.getDouble("N_UNIT_MONEY_PT")) ;
					}else if (rs1.getDouble("NUMM") == 3) {
						qc = YssFun.toDouble(rs1.getString("C_KM_NAME"));
					} else if (rs1.getDouble("NUMM") == 4) {
						qm = YssFun.toDouble(rs1.getString("C_KM_NAME"));
					}
				}
				jnyljjzzl = YssD.sub(
						YssD.mul(YssD.div(qm, qc), zjynjjzzlq), 1);

				double jnyljjzzlbfb = YssD.mul(jnyljjzzl, 100.0);

				pst = conn.prepareStatement(insertSql);
				pst.setDate(1, sqlAssetStatsDate);
				pst.setString(2, port);
				pst.setString(3, AssetItemsConsts.TOTAL_ALL);
				// The rate bound here is the percentage value.
				pst.setDouble(4, jnyljjzzlbfb);
				pst.setString(5, AssetItemsConsts.JNYLJZZZL);
				pst.setString(6, "今年以来净值增长率");
				pst.setString(7, "9998");
				pst.setString(8, YssFun.formatNumber(jnyljjzzlbfb, "#.########") + "%");
				rs = pst.executeQuery();
				pojoList = setTotalAllEntity(rs);
				//根据精度方式格式化
				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
				// 数据入库
				saveAssetStatsData(pojoList);
				logger.debug("插入合计项-今年以来净值增长率" + (pojoList == null ? 0 : pojoList.size()) + "条记录");

			} catch (SQLException e) {
				// 写入日志
				detailLog.setBusiItemName("警告");
				detailLog.createWarnTableLog("今年以来净值增长率计算出错" + e.getMessage());

				logger.log("统计分析_指标计算：今年以来净值增长率计算出错", e);

				throw e;
			} finally {

				DBUtils.cleanUp(rs, pst);
				DBUtils.cleanUp(rs1, pst1);
			}

		}
	}


}
