package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.cache.PortCache;
import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.act.businessOper.entity.AccrualEntity;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.dayf.actProvider.statistic.inveFee.InveFeeApiService;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeUtilDao;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.invefee.dao.InveFeeSqlBuilder;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 运营费用提取
 */
public class YyszAccrualEntityOper extends AbEntityOper {

	private Logger logger = LogManager.getLogger(YyszAccrualEntityOper.class);
	private boolean xnyjbcOnly = false;

	/**
	 * 查询运营费用list 针对假设全部已计提，需要冲减的
	 * 
	 * @param portCode
	 *            组合代码
	 * @param actDate
	 *            session日期
	 * @return List
	 * @throws SQLException
	 * @throws YssException
	 */
	public List<InveFee> queryInveFeeZczrReserve(String portCode, Date actDate)
			throws SQLException, YssException {
		StringBuffer sqlBuffer = new StringBuffer();
		List<InveFee> inveFeeList = null;
		// 费用定义
		sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ");
		sqlBuffer
				.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ");
		sqlBuffer
				.append(" AND C_IDEN IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA "
						+ "WHERE C_VCH_CODE = 'IntoZffy') ");
		Object[] params = { portCode, actDate, actDate };
		inveFeeList = QueryRunner.query(getDbConn(), sqlBuffer.toString(),
				params, new InveFeeSqlBuilder(), InveFee.class);

		if (inveFeeList != null && !inveFeeList.isEmpty()) {
			for (InveFee invefee : inveFeeList) {
				// 子项参数
				invefee.setParaList(GetInveParaById(invefee.getId()));
			}
		}
		// 按计提前提筛选需要冲减的费用
		List<InveFee> inveFeeListLast = new ArrayList<InveFee>();
		// The prior-year-end reference date is taken from the inherited accDate, not from the
		// actDate parameter, so callers must keep the two in step. Example: accDate 2024-03-15
		// gives 2023-12-31, since DAY_OF_YEAR is set to that year's actual maximum (365 or 366).
		Calendar cale = Calendar.getInstance();
		cale.setTime(accDate);
		cale.add(Calendar.YEAR, -1);
		cale.set(Calendar.DAY_OF_YEAR, cale.getActualMaximum(Calendar.DAY_OF_YEAR));
		// 上年末
		Date lastYearEndDay = cale.getTime();
		// Any exception inside this block is logged and swallowed, so the method then returns only
		// the fees accepted before the failure, possibly an empty list, and callers cannot tell
		// this from a normal result.
		try {
			PortCache portCache = (PortCache) CacheManager.getInstance()
					.getCache(CacheGroup.PORT);
			// The port is looked up by the inherited port field, while every net-value query below
			// uses the portCode parameter; both must name the same portfolio.
			Port portEntity = portCache.getCacheByKey(port);
			PortClsCache clsPortCache = (PortClsCache) CacheManager
					.getInstance().getCache(CacheGroup.PORTCLS);

			AssetStatsService assetAPI = new AssetStatsService();
			assetAPI.setDbConn(getDbConn());

			AssetReportStatistic reportAPI = new AssetReportStatistic();
			reportAPI.setDbConn(getDbConn());

			InveFeeApiService inveApi = new InveFeeApiService();
			inveApi.setDbConn(getDbConn());
			if (inveFeeList != null && !inveFeeList.isEmpty()) {
				for (int i = 0; i < inveFeeList.size(); i++) {
					Date chargingBaseDate = null;
					// 费用定义
					InveFee inveFee = inveFeeList.get(i);
					// 子项参数
					List<InvePara> paraList = inveFee.getParaList();
					for (InvePara invePara : paraList) {
						// 取现报刊费计提基准
						if (invePara.getC_PARA_CODE().equals("chargingBaseDate")) {
							chargingBaseDate = inveApi.getBaseDate(inveFee,
									accDate, invePara);
						}
					}
					// The branches below are checked in order and the first match decides; a fee
					// with a unit-net-value rule is judged by net value even when chargingBaseDate
					// is null, while every other rule is accepted outright once chargingBaseDate
					// is null.
					double dwjz = 0.0;
					if ("YYFY_JFQT_XYYBJT".equals(inveFee.getC_CHARGING_PRE())
							|| "YYFY_JFQT_DWJZDY".equals(inveFee
									.getC_CHARGING_PRE())) {
						// 单位净值大于1才计算
						if (YssFun.dateDiff(chargingBaseDate != null ? chargingBaseDate
								: accDate, accDate) == 0) {
							dwjz = assetAPI.unitNetValue(portCode, accDate);
						} else {
							dwjz = reportAPI.unitNetValue(portCode,
									chargingBaseDate);
						}
						// Values above 1 always qualify; exactly 1 qualifies only for
						// YYFY_JFQT_XYYBJT, so DWJZDY needs strictly more than 1.
						if (dwjz > 1) {
							inveFeeListLast.add(inveFee);
						}
						// 单位净值等于1时，仅YYFY_JFQT_XYYBJT也计入
						else if (dwjz == 1 && "YYFY_JFQT_XYYBJT".equals(inveFee.getC_CHARGING_PRE())) {
							inveFeeListLast.add(inveFee);
						}
					}
					// 根据计提基准计算
					else if (chargingBaseDate == null) {
						inveFeeListLast.add(inveFee);
					}
					// 当计提基准为空或不存在时才计提
					else if (" ".equals(inveFee.getC_CHARGING_PRE())
							|| "YYFY_JFQT_WJFQT".equals(inveFee
									.getC_CHARGING_PRE())) {
						inveFeeListLast.add(inveFee);
					}
					// 现有累计净值不小于期初累计净值时计提
					else if ("YYFY_JFQT_XYQCLJBJT".equals(inveFee
							.getC_CHARGING_PRE())) {
						Date buildDate = null;
						PortCls clsPort = null;
						// 判断成立日期
						if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
							buildDate = YssFun.toDate(portEntity.getD_BUILD());
						} else {
							clsPort = clsPortCache.getCacheByKey(inveFee.getC_PORT_CLS_CODE());
							buildDate = clsPort.getD_TO_LIST();// 成立日期
						}
						dwjz = assetAPI.unitNetValue(portCode,
								inveFee.getC_PORT_CLS_CODE(), chargingBaseDate);
						double qcdwjz = 0;
						double qcljdwjz = 0d;
						double ljdwjz = 0d;
						if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
							ljdwjz = reportAPI.getLjdwjzValue(portCode,
									chargingBaseDate, dwjz);
						} else {
							ljdwjz = reportAPI.getLjdwjzValue(portCode,
									inveFee.getC_PORT_CLS_CODE(),
									chargingBaseDate, dwjz);
						}
						// On the build day itself the opening accumulated value is fixed at 1, and
						// qcdwjz stays 0.
						if (YssFun.dateDiff(actDate, buildDate) == 0) {
							qcljdwjz = 1d;
						} else {
							// If the build date falls after the prior year end, the opening value
							// is taken on the build date; otherwise it is taken at the prior year
							// end. Example: built 2024-02-01 with accDate 2024-03-15 uses
							// 2024-02-01.
							if (YssFun.dateDiff(lastYearEndDay, buildDate) > 0) {
								qcdwjz = assetAPI.unitNetValue(portCode,
										inveFee.getC_PORT_CLS_CODE(), buildDate);
								if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
									qcljdwjz = reportAPI.getLjdwjzValue(
											portCode, buildDate, qcdwjz);
								} else {
									qcljdwjz = reportAPI.getLjdwjzValue(
											portCode,
											inveFee.getC_PORT_CLS_CODE(),
											buildDate, qcdwjz);
								}
							} else {
								qcdwjz = assetAPI.unitNetValue(portCode,
										inveFee.getC_PORT_CLS_CODE(),
										lastYearEndDay);
								if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
									qcljdwjz = reportAPI.getLjdwjzValue(
											portCode, lastYearEndDay, qcdwjz);
								} else {
									qcljdwjz = reportAPI.getLjdwjzValue(
											portCode,
											inveFee.getC_PORT_CLS_CODE(),
											lastYearEndDay, qcdwjz);
								}
							}
						}
						// Equal values qualify, so a value unchanged since the opening date still
						// accrues.
						if (ljdwjz >= qcljdwjz) {
							inveFeeListLast.add(inveFee);
						}
					}
					// 现有单位净值不小于期初单位净值时计提
					else if ("YYFY_JFQT_XYQCBJT".equals(inveFee
							.getC_CHARGING_PRE())) {
						Date buildDate = null;
						PortCls clsPort = null;
						// 判断成立日期
						if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
							buildDate = YssFun.toDate(portEntity.getD_BUILD());
						} else {
							clsPort = clsPortCache.getCacheByKey(inveFee.getC_PORT_CLS_CODE());
							buildDate = clsPort.getD_TO_LIST();// 成立日期
						}
						// This branch queries with the inherited port field instead of portCode
						// and compares build date with accDate instead of actDate.
						dwjz = assetAPI.unitNetValue(port, inveFee.getC_PORT_CLS_CODE(), chargingBaseDate);
						double qcdwjz = 0;
						// 如果成立日期=操作日期
						if (YssFun.dateDiff(accDate, buildDate) == 0) {
							qcdwjz = 1d;
						} else {
							if (YssFun.dateDiff(lastYearEndDay, buildDate) > 0) {
								if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
									qcdwjz = reportAPI.unitNetValue(port,
											buildDate);
								} else {
									qcdwjz = reportAPI.unitNetValue(port,
											inveFee.getC_PORT_CLS_CODE(),
											buildDate);
								}
							} else {
								if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
									qcdwjz = reportAPI.unitNetValue(port,
											lastYearEndDay);
								} else {
									qcdwjz = reportAPI.unitNetValue(port,
											inveFee.getC_PORT_CLS_CODE(),
											lastYearEndDay);
								}
							}
						}
						if (dwjz >= qcdwjz) {
							inveFeeListLast.add(inveFee);
						}
					}
				}
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
		}
		return inveFeeListLast;
	}

	/**
	 * 查询证券收益的运营费用
	 * 
	 * @param portCode
	 * @param actDate
	 *            session日期
	 * @param vchCode
	 *            凭证代码
	 * @return List
	 * @throws SQLException
	 * @throws YssException
	 */
	public List<InveFee> queryInveFeeZQSYReserve(String portCode, Date actDate,
			String vchCode) throws SQLException, YssException {
		StringBuffer sqlBuffer = new StringBuffer();
		List<InveFee> inveFeeList = null;
		// 费用定义
		sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ");
		sqlBuffer
				.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ");
		sqlBuffer.append(" AND C_IDEN IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA "
						+ "WHERE C_VCH_CODE = ?) ");
		Object[] params = { portCode, actDate, actDate, vchCode };
		inveFeeList = QueryRunner.query(getDbConn(), sqlBuffer.toString(),
				params, new InveFeeSqlBuilder(), InveFee.class);

		if (inveFeeList != null && !inveFeeList.isEmpty()) {
			for (InveFee invefee : inveFeeList) {
				// 子项参数
				invefee.setParaList(GetInveParaById(invefee.getId()));
			}
		}
		return inveFeeList;
	}

	/**
	 * 查询凭证代码为IntoYfsy的运营费用
	 * 
	 * @param portCode
	 * @param actDate
	 *            session日期
	 * 
	 * @return List
	 * @throws SQLException
	 * @throws YssException
	 */
	public List<InveFee> queryInveFeeIntoYfsy(String portCode, Date actDate)
			throws SQLException, YssException {
		StringBuffer sqlBuffer = new StringBuffer();
		List<InveFee> inveFeeList = null;

		// 费用定义这里没有更多的规律，只能取固定识别
		sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ");
		sqlBuffer
				.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ");
		sqlBuffer.append(" AND C_IDEN IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA "
						+ "WHERE C_VCH_CODE = 'IntoYfsy') ");

		Object[] params = { portCode, actDate, actDate };
		inveFeeList = QueryRunner.query(getDbConn(), sqlBuffer.toString(),
				params, new InveFeeSqlBuilder(), InveFee.class);

		if (inveFeeList != null && !inveFeeList.isEmpty()) {
			for (InveFee invefee : inveFeeList) {
				// 子项参数
				invefee.setParaList(GetInveParaById(invefee.getId()));
			}
		}
		return inveFeeList;
	}

	/**
	 * Returns active final-type fees not linked to any voucher, ordered by N_NUM, that pass their
	 * day-type check and accrual precondition. The result is null when no fee definition matches
	 * or when xnyjbcOnly is set.
	 */
	public List<InveFee> queryInveFeeFinal(String portCode, Date actDate)
			throws SQLException, Exception {
		InveFeeUtilDao inveFeeUtil;
		StringBuffer sqlBuffer = new StringBuffer();
		List<InveFee> inveFeeList = null;
		List<InveFee> inveFeeRealList = null;
		// 费用定义
		sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ");
		sqlBuffer
				.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ");
		sqlBuffer.append(" AND C_DV_FINAL = 'INVEFEE_FINAL' ");
		// NOT IN returns no rows if any C_IDEN_RELA in the relation table is null, which is
		// standard SQL behaviour.
		sqlBuffer.append(" AND C_IDEN NOT IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA ) order by N_NUM  ");

		Object[] params = { portCode, actDate, actDate };
		inveFeeList = QueryRunner.query(getDbConn(), sqlBuffer.toString(),
				params, new InveFeeSqlBuilder(), InveFee.class);
		inveFeeUtil = new InveFeeUtilDao();
		inveFeeUtil.setDbConn(getDbConn());
		if (inveFeeList != null && !inveFeeList.isEmpty()) {
			inveFeeRealList = new ArrayList<InveFee>();
			Calendar cale = Calendar.getInstance();
			cale.setTime(actDate);
			cale.add(Calendar.YEAR, -1);
			cale.set(Calendar.DAY_OF_YEAR, cale
					.getActualMaximum(Calendar.DAY_OF_YEAR));
			// 上年末
			Date lastYearEndDay = cale.getTime();
			PortCache portCache = (PortCache) CacheManager.getInstance()
					.getCache(CacheGroup.PORT);
			Port port = portCache.getCacheByKey(portCode);
			PortClsCache clsPortCache = (PortClsCache) CacheManager
					.getInstance().getCache(CacheGroup.PORTCLS);

			AssetStatsService assetAPI = new AssetStatsService();
			assetAPI.setDbConn(getDbConn());

			AssetReportStatistic reportAPI = new AssetReportStatistic();
			reportAPI.setDbConn(getDbConn());

			InveFeeApiService inveApi = new InveFeeApiService();
			inveApi.setDbConn(getDbConn());
			for (InveFee inveFee : inveFeeList) {
				// 子项参数
				inveFee.setParaList(GetInveParaById(inveFee.getId()));
				//增加记帐日期判断
				Date chargingBaseDate = null;
				// Fees that fail the day-type check for accDate are skipped before any net value
				// is read.
				if (!inveFeeUtil.IsDvDayType(inveFee, accDate)) {
					continue;
				}
				List<InvePara> paraList = inveFee.getParaList();
				for (InvePara invePara : paraList) {
					// 取现报刊费计提基准
					if (invePara.getC_PARA_CODE().equals("chargingBaseDate")) {
						chargingBaseDate = inveApi.getBaseDate(inveFee,
								accDate, invePara);
					}
				}
				double dwjz = 0.0;
				if ("YYFY_JFQT_XYYBJT".equals(inveFee.getC_CHARGING_PRE())
						|| "YYFY_JFQT_DWJZDY".equals(inveFee
								.getC_CHARGING_PRE())) {
					// 单位净值大于1才计算
					if (YssFun.dateDiff(chargingBaseDate != null ? chargingBaseDate
							: accDate, accDate) == 0) {
						dwjz = assetAPI.unitNetValue(portCode, accDate);
					} else {
						dwjz = reportAPI.unitNetValue(portCode,
								chargingBaseDate);
					}
					if (dwjz > 1) {
						inveFeeRealList.add(inveFee);
					}
					// 单位净值等于1时，仅YYFY_JFQT_XYYBJT也计入
					else if (dwjz == 1 && "YYFY_JFQT_XYYBJT".equals(inveFee.getC_CHARGING_PRE())) {
						inveFeeRealList.add(inveFee);
					}
				}
				// 根据计提基准计算
				else if (chargingBaseDate == null) {
					inveFeeRealList.add(inveFee);
				}
				// 当计提基准为空或不存在时才计提
				else if (" ".equals(inveFee.getC_CHARGING_PRE())
						|| "YYFY_JFQT_WJFQT".equals(inveFee
								.getC_CHARGING_PRE())) {
					inveFeeRealList.add(inveFee);
				}
				// 现有累计净值不小于期初累计净值时计提
				else if ("YYFY_JFQT_XYQCLJBJT".equals(inveFee
						.getC_CHARGING_PRE())) {
					Date buildDate = null;
					PortCls clsPort = null;
					// 判断成立日期
					if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
						buildDate = YssFun.toDate(port.getD_BUILD());
					} else {
						clsPort = clsPortCache.getCacheByKey(inveFee.getC_PORT_CLS_CODE());
						buildDate = clsPort.getD_TO_LIST();// 成立日期
					}
					dwjz = assetAPI.unitNetValue(portCode, inveFee.getC_PORT_CLS_CODE(), chargingBaseDate);
					double qcdwjz = 0;
					double qcljdwjz = 0d;
					double ljdwjz = 0d;
					if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
						ljdwjz = reportAPI.getLjdwjzValue(portCode,
								chargingBaseDate, dwjz);
					} else {
						ljdwjz = reportAPI.getLjdwjzValue(portCode, inveFee
								.getC_PORT_CLS_CODE(), chargingBaseDate, dwjz);

					}
					// The build-day test here uses actDate, while the reserve method's unit-value
					// branch uses accDate.
					if (YssFun.dateDiff(actDate, buildDate) == 0) {
						qcljdwjz = 1d;
					} else {
						if (YssFun.dateDiff(lastYearEndDay, buildDate) > 0) {
							qcdwjz = assetAPI.unitNetValue(portCode, inveFee
									.getC_PORT_CLS_CODE(), buildDate);
							if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
								qcljdwjz = reportAPI
										.getLjdwjzValue(portCode, buildDate,
												qcdwjz);
							} else {
								qcljdwjz = reportAPI.getLjdwjzValue(portCode,
										inveFee.getC_PORT_CLS_CODE(),
										buildDate, qcdwjz);
							}
						} else {
							qcdwjz = assetAPI.unitNetValue(portCode, inveFee
									.getC_PORT_CLS_CODE(), lastYearEndDay);
							if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
								qcljdwjz = reportAPI.getLjdwjzValue(portCode,
										lastYearEndDay, qcdwjz);
							} else {
								qcljdwjz = reportAPI.getLjdwjzValue(portCode,
										inveFee.getC_PORT_CLS_CODE(),
										lastYearEndDay, qcdwjz);
							}

						}
					}
					if (ljdwjz >= qcljdwjz) {
						inveFeeRealList.add(inveFee);
					}

				}
				// 现有单位净值不小于期初单位净值时计提
				else if ("YYFY_JFQT_XYQCBJT".equals(inveFee
						.getC_CHARGING_PRE())) {
					Date buildDate = null;
					PortCls clsPort = null;
					// 判断成立日期
					if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
						buildDate = YssFun.toDate(port.getD_BUILD());
					} else {
						clsPort = clsPortCache.getCacheByKey(inveFee.getC_PORT_CLS_CODE());
						buildDate = clsPort.getD_TO_LIST();// 成立日期
					}
					dwjz = assetAPI.unitNetValue(portCode, inveFee
							.getC_PORT_CLS_CODE(), chargingBaseDate);
					double qcdwjz = 0;
					// 如果成立日期=操作日期
					if (YssFun.dateDiff(actDate, buildDate) == 0) {
						qcdwjz = 1d;
					} else {
						if (YssFun.dateDiff(lastYearEndDay, buildDate) > 0) {
							if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
								qcdwjz = reportAPI.unitNetValue(portCode, buildDate);
							} else {
								qcdwjz = reportAPI.unitNetValue(portCode,
										inveFee.getC_PORT_CLS_CODE(),
										buildDate);
							}
						} else {
							if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
								qcdwjz = reportAPI.unitNetValue(portCode,
										lastYearEndDay);
							} else {
								qcdwjz = reportAPI.unitNetValue(portCode,
										inveFee.getC_PORT_CLS_CODE(),
										lastYearEndDay);
							}
						}
					}
					if (dwjz >= qcdwjz) {
						inveFeeRealList.add(inveFee);
					}
				}
			}
		}
		//返回最终处理过的费用定义集合
		if(xnyjbcOnly) {
			return null;
		}
		return inveFeeRealList;
	}
	
	
	/**
	 * 计提例外运营费用
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<AccrualEntity> acquireYyszJtExceptional() throws Exception {
		List<AccrualEntity> accrEntityList = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<InveFee> inveFeeList = null;
		try {
			accrEntityList = new ArrayList<AccrualEntity>();
			// 读取例外费用定义
			inveFeeList = queryInveFeeExceptional(port, accDate);
			if (inveFeeList == null || inveFeeList.isEmpty()) {
				return null;
			}
			caleFeeByAlgo(inveFeeList, accrEntityList);

		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			// rs and pst are never assigned here, so these calls always receive null.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return accrEntityList;
	}
}
