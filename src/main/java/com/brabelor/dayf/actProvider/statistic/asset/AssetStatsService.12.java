package com.brabelor.dayf.actProvider.statistic.asset;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.memcache.ActCache;
import com.brabelor.dayf.act.memcache.ActPortCache;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.port.impl.TaStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsReportDAO;
import com.brabelor.dayf.actProvider.statistic.asset.service.IAssetStatsService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetStatsService extends BaseAct implements IAssetStatsService {

	private AssetStatsReportDAO assetReportDAO = null;
	

	/**
	 * Sums n_port_money for subject codes starting with kmcode. Only checked entries
	 * (n_check_state = 1) in the given direction count. Returns 0 for an empty kmcode or when no
	 * rows match.
	 */
	public double getKmjeFromPZB(String portCode, String portCodeCls,
			Date date, String kmcode, int nWay) throws Exception {
		double kmfse = 0;
		if (StringUtil.IsNullOrEmptyT(kmcode)) {
			return kmfse;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		Object[] params = null;
		try {
			sqlBuffer.append("select sum(a.n_port_money) as money ");
			sqlBuffer.append(" from t_d_ai_act_val a ");
			sqlBuffer.append(" where c_port_code =? and d_trade = ? and c_km_code like ? and n_check_state = 1 and N_WAY = ? ");
			// A non-blank portCodeCls adds a second LIKE on the same column, so the code must also
			// end with portCodeCls.
			if (portCodeCls != null && !portCodeCls.trim().equals("")) {
				sqlBuffer.append("and c_km_code like ? ");
				params = new Object[] { portCode, date, kmcode + "%", nWay,
						"%" + portCodeCls };
			} else {
				params = new Object[] { portCode, date, kmcode + "%", nWay };
			}
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			// An aggregate without GROUP BY yields one row, so the loop keeps that row's value. A
			// SQL NULL sum reads as 0.
			while (rs.next()) {
				kmfse = rs.getDouble("MONEY");
			}
			return kmfse;
		} catch (Exception e) {
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
	}
	
	/**
	 * 通过金额法计算收益率：Jef=Jef1*(Tiz-MJi)/[(Ti1)*zcjzi1]
	 * @param scsyl 系统上线时的 计算收益率
	 * @param port 组合
	 * @param buildDate 系统上线日期
	 * @param beginDate 起始日期
	 * @param endDate 结束日期
	 */
	public double getSylByJef(double scsyl, String port, Date buildDate,
			Date beginDate, Date endDate, String indexCode) throws Exception {
		double netValue = 1;
		// Missing arguments or a reversed date range give 0, not the neutral value 1.
		if (port == null || buildDate == null| beginDate == null 
				|| endDate == null || indexCode == null
				|| YssFun.dateDiff(beginDate, endDate) < 0) {
			return 0;
		}
		
		try {
			TaStatistic taStatistic = new TaStatistic();
			taStatistic.setDbConn(this.getDbConn());
			AssetReportStatistic statistic = new AssetReportStatistic();
			statistic.setDbConn(this.getDbConn());
			Map<Date, Double> zjjlrMoney = new HashMap<Date, Double>();
			String qsly = getActSummaryParams(port, beginDate, null, ParamsConsts.SV_ZB_JEFZJJLRQSLY);
			// The qsly parameter picks both the flow source (additions/redemptions vs. net inflow)
			// and, in the loop, how the previous day's net value is found. The two branches must
			// stay paired.
			if ("JEFZJJLRQSLY_ZJZJ".equals(qsly)) {
				// 获取追加赎回金额
				zjjlrMoney = taStatistic.zjzjSumByDate(port, beginDate, endDate);
			} else {
				// 获取区间净流入
				zjjlrMoney = taStatistic.zjjlrSumByDate(port, beginDate, endDate);
			}
			// 系统上线日产生数据 获取上线收益率
			if (YssFun.dateDiff(beginDate, buildDate) == 0) {
				netValue *= scsyl;
				beginDate = YssFun.addDay(beginDate, 1);
			}
			//获取帐套下面的 节假日
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			
			String hdayCode = portCache.getCacheByKey(port).getC_HDAY_CODE();
			
			ActCache actCache = ActCache.newInstance();
			ActPortCache portCache1 = actCache.getPortCacheTNZcjz(port);
			//把时间段 计算的净值全都查询出来
			HashMap<Date, Double> tNZcjz = portCache1.getAllDateAssetNetValue(buildDate, endDate);
			// Walks day by day from beginDate to endDate inclusive, chaining daily ratios.
			// Example: (102-1)/100 = 1.01, then (103-0)/101 ≈ 1.0198, so netValue ≈ 1.03.
			while (YssFun.dateDiff(beginDate, endDate) >= 0) {
				//直接获取T日的净值
				double tiZcjz = tNZcjz.get(beginDate);
				double t1Zcjz = 0;
				if ("JEFZJJLRQSLY_ZJZJ".equals(qsly)) {
					//上一个工作日
					Date lastWorkDate = HolidaysAide.getWorkDay(beginDate, hdayCode, -1);
					t1Zcjz = tNZcjz.get(lastWorkDate);
				} else {
					//通过函数获取上一日的净值
					t1Zcjz = assetNetValue(port, YssFun.addDay(beginDate, -1));
				}
	
				// Days with no prior net value (0) are skipped and leave netValue unchanged; this
				// also guards the division below.
				if (t1Zcjz == 0) {
					beginDate = YssFun.addDay(beginDate, 1);
					continue;
				}
				double tZjjlrMoney = zjjlrMoney.get(beginDate) != null ?
						zjjlrMoney.get(beginDate) : 0;
				//收益率= n天的（T收益率= [T日净值-T日净流入金额]/T-1日净值）
				netValue = YssD.mul(netValue, YssD.div(YssD.sub(tiZcjz, tZjjlrMoney),t1Zcjz));
				beginDate = YssFun.addDay(beginDate, 1);
			}	
		} catch (Exception e) {
			logger.log("金额法获取收益率!", e);
			throw e;
		}
		return netValue;
	}
	
	/**
	 * 通过日期、组合、收益区间代码、估值指数代码、估值汇率类型获取指数值。
	 * @param port 组合
	 * @param accDate 估值日期
	 * @param datCode 收益区间
	 * @param indexCode 估值指数
	 * @param navType 汇率类型
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public double assetIndex(String port, Date accDate, String datCode,
			String indexCode, String navType) throws SQLException, YssException {
		double unitValue = 0.0;
		if (port == null || accDate == null
				|| datCode == null || indexCode == null || navType == null) {
			return 0.0;
		}	
		// An empty port string selects the query by return interval, and any other value selects
		// the per-port query. Null arguments return 0 before the DAO is touched.
		if (port.length() == 0) {
			unitValue = this.assetReportDAO.queryTotalItemByDatCls(port,
					accDate, datCode, indexCode, navType);
		} else {
			unitValue = this.assetReportDAO.queryTotalItemByPort(port, accDate,
					datCode, indexCode, navType);
		}
		return unitValue;
	}

	/**
	 * 函数功能：根据组合代码，估值日期 获取本日收益发生额
	 * 
	 * @param portCode 组合代码
	 * @param accDate 估值日期
	 * @return 本日收益发生额
	 */
	public double brsy(String portCode, Date accDate) throws SQLException {
		ResultSet rs = null;
		double value = 0d;
		PreparedStatement pst = null;
		String brsySql = " SELECT NVL(SUM(A.N_PORT_MONEY*A.N_WAY*B.N_FUND_WAY), 0) N_PORT_COST " +
					" FROM T_D_AI_ACT_VAL A " +
					" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE " +
					" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? " +
					" AND A.C_DAI_CODE = ? AND A.N_WAY = ? " +
					" GROUP BY A.C_PORT_CODE,A.D_CHK_ACC,A.C_DAI_CODE ";
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(accDate);

		try {

			pst = getDbConn().prepareStatement(brsySql);
			pst.setString(1, portCode);
			pst.setDate(2, sqlAssetStatsDate);
			// 应付利润
			pst.setString(3, AccountItems.LRFP_YFLR.name());
			// 贷方
			pst.setInt(4, VocabularyConsts.N_WAY_D);

			rs = pst.executeQuery();

			if (rs.next()) {
				value = rs.getDouble("N_PORT_COST");
			}
		} catch (SQLException e) {
			logger.log("根据组合代码，估值日期 获取本日收益发生额时失败!", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}
	
	public double accrualFunc(String portCode, Date accDate, String pzlx, List<String> daiCode, int way) throws SQLException {
		ResultSet rs = null;
		double value = 0d;
		PreparedStatement pst = null;
		String brsySql = " SELECT NVL(SUM(A.N_PORT_MONEY*A.N_WAY), 0) N_PORT_COST " +
					" FROM T_D_AI_ACT_VAL A " +
					" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE " +
					" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? " +
					" AND A.c_dt_code like ? ";
					
					if (daiCode != null) {
						// Builds one "?" per entry in daiCode: size-1 "?," then a closing "?)".
						// For a list of 3 this gives "in (?,?,?)". An empty but non-null list
						// still emits "in (?)" with nothing bound to it, so callers pass null to
						// skip the code filter.
						brsySql = brsySql + "AND A.C_DAI_CODE in (";
						for (int j = 0; j < daiCode.size() - 1; j++) {
							brsySql = brsySql + "?,";
							
						}
						brsySql = brsySql + "?)";
					}
					
					brsySql = brsySql + " AND A.N_WAY = ? " +
					" GROUP BY A.C_PORT_CODE,A.D_CHK_ACC ";
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(accDate);

		try {

			pst = getDbConn().prepareStatement(brsySql);
			int i = 1;
			pst.setString(i++, portCode);
			pst.setDate(i++, sqlAssetStatsDate);
			pst.setString(i++, pzlx);
			// Binding order must match the SQL text: port, date, pzlx, each dai code in list
			// order, then way. Any change to the WHERE clause must keep this sequence.
			if (daiCode != null) {
				for (String code : daiCode) {
					pst.setString(i++, code);
				}
			}
			pst.setInt(i++, way);

			rs = pst.executeQuery();

			if (rs.next()) {
				value = rs.getDouble("N_PORT_COST");
			}
		} catch (SQLException e) {
			logger.log("根据组合代码，估值日期 获取本日收益发生额时失败!", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 函数功能：根据组合代码，估值日期 获取 迄今累计本日收益发生额
	 * 
	 * @param portCode 组合代码
	 * @param accDate 估值日期
	 * @return 迄今累计本日收益发生额
	 */
	public double qjljbrsy(String portCode, Date accDate) throws SQLException, YssException {
		ResultSet rs = null;
		double value = 0d;
		PreparedStatement pst = null;
		String ljbrsySql = " SELECT NVL(SUM(A.N_PORT_MONEY*A.N_WAY*B.N_FUND_WAY), 0) N_PORT_COST " +
					" FROM T_D_AI_ACT_VAL A " +
					" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE " +
					" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC >= ? AND A.D_CHK_ACC <= ? " +
					" AND A.C_DAI_CODE = ? AND A.N_WAY = ? " +
					" GROUP BY A.C_PORT_CODE";
		List<Date> dateAry = calcDate(portCode, accDate);

		try {
			pst = getDbConn().prepareStatement(ljbrsySql);
			int i = 1;
			pst.setString(i++, portCode);
			pst.setDate(i++,YssFun.toSqlDate(dateAry.get(0)));
			pst.setDate(i++,YssFun.toSqlDate(dateAry.get(1)));

			// 应付利润
			pst.setString(i++, AccountItems.LRFP_YFLR.name());
			// 贷方
			pst.setInt(i++, VocabularyConsts.N_WAY_D);

			rs = pst.executeQuery();

			if (rs.next()) {
				value = rs.getDouble("N_PORT_COST");
			}
		} catch (SQLException e) {
			logger.log("根据组合代码，估值日期 获取本日收益发生额时失败!", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 
	 * 根据组合的节假日计算统计区间的起止日期
	 * 
	 * @param portCode 组合代码
	 * @param accDate 估值日期
	 * @return 起始日期与结束日期
	 * @throws YssException
	 */
	private List<Date> calcDate(String portCode, Date accDate)
			throws YssException {
		// Always returns exactly two dates, start first, which callers read by index 0 and 1.
		List<Date> dateAry = new ArrayList<Date>();

		Date firstDate = null;

		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);

		Port portTemp = portCache.getCacheByKey(portCode);
		String holidayCode = portTemp.getC_HDAY_CODE();
		
		// If accDate or the day before it is a workday, the range is the single day accDate.
		// Otherwise it starts the day after the previous workday. Example: with a Fri workday and
		// accDate on Sun, the range is Sat to Sun.
		if (HolidaysAide.isWorkDay(accDate, holidayCode)
				|| HolidaysAide.isWorkDay(YssFun.addDay(accDate, -1),
						holidayCode)) {
			dateAry.add(accDate);
			dateAry.add(accDate);
		} else {
			// 开始日期设为上一工作日的下一天
			firstDate = HolidaysAide.getTargetDateOnHoliday(accDate, holidayCode, -1,
					"DATETYPE_WORK");
			firstDate = YssFun.addDay(firstDate, 1);

			dateAry.add(firstDate);
			dateAry.add(accDate);
		}

		return dateAry;
	}
	
	public List<Date> calcDateAll(String portCode, Date accDate)
	throws YssException {
		List<Date> list = calcDate(portCode, accDate);
		List<Date> list2 = new ArrayList<Date>();
		
		Date date1 = list.get(0);
		Date date2 = list.get(1);
		
		// Expands the calcDate range into every calendar day, both ends included. A single-day
		// range gives one element.
		int count = YssFun.dateDiff(date1, date2);
		for (int i = 0; i <= count; i++) {
			list2.add(YssFun.addDay(date1, i));
		}
		return list2;
	}

}
