package com.brabelor.dayf.actProvider.statistic.asset;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.port.impl.EquityStatistic;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsReportDAO;
import com.brabelor.dayf.actProvider.statistic.asset.service.IAssetStatsService;
import com.brabelor.dayf.assetStats.netValueStats.assetsIndex.AdmTotalItemStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ab.assequ.pojo.AssEqu;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AssetStatsService extends BaseAct implements IAssetStatsService {

	private AssetStatsReportDAO assetReportDAO = null;

	/**
	 * Returns the summed net asset value for one class of a port on accDate, or 0 when no row
	 * matches.
	 */
	public double getfjzcjz(String port, String classPort, Date accDate) {
		double value = 0d;

		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer sql = new StringBuffer();
		// The key code is fixed to 'ZCJZ', and the subject code must end with classPort.
		// abs(sum(...)) gives one non-negative total. A SQL error is only printed, and 0 is
		// returned.
		sql.append("select abs(sum(n_port_mv)) N_PORT_MV  from T_R_FR_ASTSTAT ");
		sql.append(
				" where c_port_code = ? and d_aststat = ? and c_km_code like '%'||? and c_key_code = 'ZCJZ' ");
		try {
			pst = this.getDbConn().prepareStatement(sql.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, classPort);
			rs = pst.executeQuery();
			// If several rows come back, the last one wins.
			while (rs.next()) {
				value = rs.getDouble("N_PORT_MV");
			}
		} catch (SQLException e) {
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
			return 0;
		} else {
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
				// Without a cached port, an empty Port is used. Its D_BUILD then sets the start
				// date for the dividend and split queries.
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
			// Operating fees payable and profit payable are added back to net asset value before
			// dividing by total shares.
			atmpFQJJZCJZ = YssD.add(atmpFQJJZCJZ, atmpYYFFSEofDateT);
			atmpFQJJZCJZ = YssD.add(atmpFQJJZCJZ, atmpJYLRofDateT);

			logger.log("应付利润:" + atmpJYLRofDateT);

			// A zero total share count gives 0 instead of a division error. Splits and dividends
			// below then start from 0.
			if (0d == adoubleZEF) {
				douLjdwjz = 0d;
			} else {
				douLjdwjz = YssD.div(atmpFQJJZCJZ, adoubleZEF);
			}

			LinkedHashMap<Date, Double> fhPojos = admin
					.queryAssetEquityNotEqual(this.getDbConn(),
							atmpCrdDT, d, TradeMarksConsts.AE_FH);
			LinkedHashMap<Date, Double> zsPojos = admin
					.queryAssetEquityNotEqual(this.getDbConn(),
							atmpCrdDT, d, TradeMarksConsts.AE_CF);

			if (zsPojos != null) {
				if (fhPojos != null) {// 如果同时存在基金分红和拆份
					LinkedHashMap<Integer, Map.Entry<Date, Double>> zsMap = new LinkedHashMap<Integer, Map.Entry<Date, Double>>();
					// zsMap re-keys the split entries in reverse: the first-inserted split gets
					// the highest index and the last-inserted gets index 0, so index 0 is the
					// newest split if the map is in ascending date order. The inner loop does all
					// the work on the first pass, and its i-- leaves i at -1, which ends the outer
					// loop.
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
							// Dividends dated on or after the newest split (index 0) are added
							// straight onto the base, before any split factor is applied.
							if (i == 0
									&& (fhentry.getKey().after(zsDate) || fhentry
											.getKey().equals(zsDate))) {
								// douLjdwjz分红基数
								douLjdwjz = YssD.add(douLjdwjz, fhentry.getValue());
							}
							// For each split i, ljfh collects the dividends dated strictly between
							// split i+1 and split i. They are added after split i's factor is
							// applied, so they are not scaled by it.
							if (i + 1 != zsPojos.size()
									&& fhentry.getKey().after(zsMap.get(i + 1).getKey())
									&& fhentry.getKey().before(zsDate)) {
								// ljfh是累计分红利润
								ljfh = YssD.add(ljfh, fhentry.getValue());
								continue;
							} else if (fhentry.getKey().before(zsDate)
									&& i + 1 == zsPojos.size()) {// 最后累计计算可能对应最大日期分红
								ljfh = YssD.add(ljfh, fhentry.getValue());
							}
						}
						// Each step is base × (1 + rate) + ljfh. Example: base 1.2, rate 0.5, ljfh
						// 0.1 gives 1.2 × 1.5 + 0.1 = 1.9.
						douLjdwjz = YssD.add(YssD.mul(douLjdwjz, YssD.add(1.0, zsRate)), ljfh);
					}
					return douLjdwjz;
				} else if (zsPojos != null) {
					// Splits only: the stored values are multiplied in directly as factors, not as
					// 1 + rate as in the combined branch above.
					for (Map.Entry<Date, Double> zsentry : zsPojos.entrySet()) {
						douLjdwjz = YssD.mul(douLjdwjz, zsentry.getValue());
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
			// When more than one date period matches, the last row read wins.
			while (rs.next()) {
				D_Start = rs.getDate(1);
			}
			// If the class has no configured start date, fall back to the port-level row, whose
			// class code is a single space.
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
		admin.initParam(p, d);
		admin.ljdwjzOper();
		AssetReportStatistic statistic = new AssetReportStatistic();
		statistic.setDbConn(this.getDbConn());
		double ljdwjz = statistic.assetIndex(p, d, "LJDWJZ");
		// The index record is deleted right after it is read, so it exists only for this
		// calculation.
		deleteFr(p, d, "LJDWJZ");
		// If the first pass stores no LJDWJZ, DWJZ is built first and then LJDWJZ again. Both
		// temporary records are deleted once they have been read.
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
			// A failed delete is only logged and does not stop the calculation.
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
		
		if (portCls == null) {
			portCls = new PortCls();
		}
		double ljdwjz = 1;
		double sszb_AMT = 0;
	
		try {
			PortParameter portParameter = new PortParameter();
			portParameter.setDbConn(this.getDbConn());
			String blwsStr = portParameter.queryStatsParam(portCode, ParamsConsts.SV_JD_DWJZ_001, d);
			String jwfs = portParameter.queryStatsParam(portCode, ParamsConsts.SV_JD_DWJZ_002, d);
			List<PortCls> portClsList = portParameter.queryPortCls(portCode, d);
			boolean flag = false;
			for (PortCls portCls2 : portClsList) {
				// flag is set when the port code itself appears among its class codes, meaning a
				// total-type class is configured under the port's own code.
				if (portCode.equals(portCls2.getC_PORT_CLS_CODE())) {
					flag = true;
					break;
				} 
			}
	        //如果分级名称为空 并且配置的是合计类
			if(StringUtil.IsNullOrEmptyT(portCls.getC_PORT_CLS_CODE()) && flag){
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
				// Without qflag, the base is net asset value divided by paid-in capital for the
				// class, or for the whole port when no class code is set.
				ljdwjz = YssD.div(zcjz, sszb_AMT);
			} else {
				AssetReportStatistic reportStaAPI = new AssetReportStatistic();
				reportStaAPI.setDbConn(this.getDbConn());
				if (StringUtil.IsNullOrEmpty(portCls.getC_PORT_CLS_CODE())) {
					// A unit net value of 0 is replaced by 1, so a split factor still has a
					// non-zero base.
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
			if (fhAndFh != null) {
				String blws1Str = portParameter.queryStatsParam(portCode, "SV_ZB_RATE8", d);
		     	// 分红拆分前先按该参数进位
				ljdwjz = getResultdwjz(blws1Str, jwfs, ljdwjz);
				for (AssEqu assEqu : fhAndFh) {
					if (assEqu.getC_DS_CODE().equals("AE_CF")) {
						//拆分
						if (!cfflag) {
							// Without cfflag the stored amount is a rate and the factor is 1 +
							// amount. With cfflag the amount itself is the factor. Example: 1.5 ×
							// (1 + 0.2) = 1.8, or 1.5 × 1.2 = 1.8 if 1.2 is stored.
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
			ljdwjz = getResultdwjz(blwsStr, jwfs, ljdwjz);
		} catch (Exception e) {
			throw e;
		}
		return ljdwjz;
	}

	public double calCXFJLJDWJZ(String portCode, Date beDate) throws Exception {
		// Uses the port-level figures: no class, base from net value over paid-in capital, and
		// split amounts treated as rates.
		return calCXFJLJDWJZ(portCode, null, beDate, false, false); 
	}

}
