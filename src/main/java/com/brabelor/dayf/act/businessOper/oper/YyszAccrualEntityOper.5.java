package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.algo.core.JythonFactory;
import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.act.businessOper.entity.AccrualEntity;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.dayf.actProvider.statistic.inveFee.InveFeeApiService;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeUtilDao;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.DaiItemPara;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.DaiKmPara;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.invefee.dao.InveFeeSqlBuilder;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import dataservice.comm.pojo.PortCls;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class YyszAccrualEntityOper extends AbEntityOper {
	private Logger logger=LogManager.getLogger(YyszAccrualEntityOper.class);
	private HashMap<String, Double> clsPortPrefeeNav = null;

	/**
	 * 查询与核算事项关联且满足计提前提的投资业务费用
	 */
	private List<InveFee> queryInveFeeWithVchRela(String vchCode, String type) throws SQLException,
			YssException {

		StringBuffer sqlBuffer = new StringBuffer();
		List<InveFee> inveFeeList = null;

		sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ");
		sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ");
		// For "IntoYfsy" no C_DV_FINAL filter is added, so the params array below must omit type.
		// The placeholder count and the array length have to change together.
		if (!vchCode.equals("IntoYfsy")) {
			if (type.equals("INVEFEE_FINAL")) {
				sqlBuffer.append(" AND C_DV_FINAL = ?  ");
			} else {
				// A non-final run also matches rows whose C_DV_FINAL is NULL; the final run
				// matches only the exact type value.
				sqlBuffer.append(" AND (C_DV_FINAL IS NULL OR C_DV_FINAL = ? ) ");
			}
		}
		sqlBuffer.append(" AND C_IDEN IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA WHERE C_VCH_CODE = ?) ");
		Object[] params = null;
		if (!vchCode.equals("IntoYfsy")) {
			// The order must follow the placeholders: port, begin date, end date, C_DV_FINAL, and
			// finally the vch code used in the subquery.
			params = new Object[] { port, accDate, accDate, type, vchCode };
		} else {
			params = new Object[] { port, accDate, accDate, vchCode };
		}

		inveFeeList = (List<InveFee>) QueryRunner.query(getDbConn(),
				sqlBuffer.toString(), params, new InveFeeSqlBuilder(),
				InveFee.class);

		if (inveFeeList != null && !inveFeeList.isEmpty()) {
			for (InveFee invefee : inveFeeList) {
				invefee.setParaList(GetInveParaById(invefee.getId()));
			}
		}
		List<InveFee> inveFeeListLast = new ArrayList<InveFee>();
		Calendar cale = null;
		cale = Calendar.getInstance();
		cale.setTime(accDate);
		cale.add(Calendar.YEAR, -1);
		// Rolls back one year, then moves to that year's last day. Example: accDate 2024-03-15
		// gives 2023-12-31, and the leap year is handled by getActualMaximum.
		cale.set(Calendar.DAY_OF_YEAR, cale.getActualMaximum(Calendar.DAY_OF_YEAR));
		Date lastYearEndDay = cale.getTime();// 上年末
		try {
			PortCache portCache = (PortCache) CacheManager.getInstance()
					.getCache(CacheGroup.PORT);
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
					InveFee inveFee = inveFeeList.get(i);
					List<InvePara> paraList = inveFee.getParaList();
					// If several "chargingBaseDate" parameters exist, the last one wins. If none
					// exists, chargingBaseDate stays null and the branches below fall back.
					for (InvePara invePara : paraList) {
						if (invePara.getC_PARA_CODE().equals("chargingBaseDate")) {
							chargingBaseDate = inveApi.getBaseDate(inveFee, accDate, invePara);
						}
					}

					double dwjz = 0;
					if ("YYFY_JFQT_XYYBJT".equals(inveFee.getC_CHARGING_PRE()) || "YYFY_JFQT_DWJZDY".equals(inveFee.getC_CHARGING_PRE())) {
						// 未取到计提基准日时按计提日处理
						if (YssFun.dateDiff(
								chargingBaseDate == null ? accDate : chargingBaseDate, accDate) == 0) {
							// 当日取资产估值的单位净值
							dwjz = assetAPI.unitNetValue(port, accDate);
						} else {
							// 否则取资产报表统计的单位净值
							dwjz = reportAPI.unitNetValue(port, chargingBaseDate);
						}

						// A unit NAV above 1 always qualifies. Exactly 1 qualifies only for
						// YYFY_JFQT_XYYBJT, so YYFY_JFQT_DWJZDY needs a strictly higher value.
						if (dwjz > 1) {
							inveFeeListLast.add(inveFee);
						} else if (dwjz == 1
								&& "YYFY_JFQT_XYYBJT".equals(inveFee
										.getC_CHARGING_PRE())) {
							inveFeeListLast.add(inveFee);
						}

					} else {
						// This is checked before the precondition type, so a fee without a base
						// date is accrued whatever C_CHARGING_PRE holds.
						if (chargingBaseDate ==null) {// 未取到计提基准日则直接计提
							inveFeeListLast.add(inveFee);
							continue;
						}
						// A null or blank precondition counts as no precondition. The null check
						// must stay ahead of trim() to avoid a NullPointerException.
						if ("YYFY_JFQT_WJFQT".equals(inveFee
								.getC_CHARGING_PRE())
								||inveFee
										.getC_CHARGING_PRE() == null
										|| StringUtil
												.IsNullOrEmpty(inveFee
														.getC_CHARGING_PRE().trim())) {
							inveFeeListLast.add(inveFee);
						} else if ("YYFY_JFQT_XYQCLJBJT".equals(inveFee
								.getC_CHARGING_PRE())) {
							Date buildDate = null;
							PortCls clsPort = null;
							// 计提基准日起点 取 对应组合或分级的成立日
							if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
								buildDate = YssFun.toDate(portEntity.getD_BUILD());
							} else {
								// A class code that is missing from the cache gives a null
								// clsPort. The exception from getD_TO_LIST ends the loop through
								// the same catch.
								clsPort = clsPortCache.getCacheByKey(inveFee.getC_PORT_CLS_CODE());
								buildDate = clsPort.getD_TO_LIST();
							}
							// 计提基准日的单位净值
							dwjz = assetAPI.unitNetValue(port, inveFee.getC_PORT_CLS_CODE(), chargingBaseDate);

							double qcdwjz = 0;// 起初单位净值
							double qcljdwjz = 0; // 起初累计单位净值
							double ljdwjz = 0; // 当前累计单位净值

							if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
								ljdwjz = reportAPI.getLjdwjzValue(port, chargingBaseDate, dwjz);
							} else {
								ljdwjz = reportAPI.getLjdwjzValue(port, inveFee.getC_PORT_CLS_CODE(), chargingBaseDate, dwjz);
							}

							// The opening cumulative NAV is 1 on the build date itself. Otherwise
							// it is the value on the build date if that is after last year end,
							// else the value on last year end, so the window never reaches back
							// before the current year.
							if (YssFun.dateDiff(accDate, buildDate) == 0) {
								// 计提日等于成立日
								qcljdwjz = 1;
							} else if (YssFun.dateDiff(lastYearEndDay, buildDate) > 0) {
								// 只取大于上年末的数据，若小于上年末则直接用上年末替代
								qcdwjz = assetAPI.unitNetValue(port,
										inveFee.getC_PORT_CLS_CODE(), buildDate);
								if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
									qcljdwjz = reportAPI.getLjdwjzValue(port, buildDate, qcdwjz);
								} else {
									qcljdwjz = reportAPI.getLjdwjzValue(port,
											inveFee.getC_PORT_CLS_CODE(),
											buildDate, qcdwjz);
								}
							} else {
								// 否则取上年末的估值单位净值
								qcdwjz = assetAPI.unitNetValue(port,
										inveFee.getC_PORT_CLS_CODE(),
										lastYearEndDay);
								if (StringUtil.IsNullOrEmpty(inveFee.getC_PORT_CLS_CODE().trim())) {
									qcljdwjz = reportAPI.getLjdwjzValue(port, lastYearEndDay, qcdwjz);
								} else {
									qcljdwjz = reportAPI.getLjdwjzValue(port,
											inveFee.getC_PORT_CLS_CODE(),
											lastYearEndDay, qcdwjz);
								}
							}
							// 累计单位净值不低于期初累计单位净值时计提
							if (ljdwjz >= qcljdwjz) {
								inveFeeListLast.add(inveFee);
							}
						} else if ("YYFY_JFQT_XYQCBJT".equals(inveFee.getC_CHARGING_PRE())) {
							Date buildDate = null;
							PortCls clsPort = null;

							String portClsCode = inveFee.getC_PORT_CLS_CODE();
							// This guard accepts a null class code as well as a blank one, so a
							// null code falls back to the portfolio build date.
							if (StringUtil.IsNullOrEmpty(portClsCode)
									|| portClsCode != null
											&& StringUtil.IsNullOrEmpty(portClsCode.trim())) {
								// 此时没有组合分级代码 应去查询组合代码的成立日期
								buildDate = YssFun.toDate(portEntity.getD_BUILD());
							} else {
								clsPort = clsPortCache.getCacheByKey(portClsCode);
								buildDate = clsPort.getD_TO_LIST();
							}
							// 计提基准日的单位净值
							dwjz = assetAPI.unitNetValue(port, inveFee.getC_PORT_CLS_CODE(), chargingBaseDate);
							double qcdwjz = 0;// 起初单位净值
							// 计提基准日的单位净值低于起初单位净值则不计提
							if (YssFun.dateDiff(accDate, buildDate) == 0) {// 计提日等于成立日
								qcdwjz = 1;
							} else if (YssFun.dateDiff(lastYearEndDay, buildDate) > 0) {
								// 只取大于上年末的数据，若小于上年末则直接用上年末替代
								qcdwjz = reportAPI.unitNetValue(port, inveFee.getC_PORT_CLS_CODE(), buildDate);
							} else {// 否则取上年末的估值单位净值
								qcdwjz = reportAPI.unitNetValue(port, inveFee.getC_PORT_CLS_CODE(), lastYearEndDay);
							}
							if (dwjz >= qcdwjz) {
								inveFeeListLast.add(inveFee);
							}
						}
					}
				}
				return inveFeeListLast;
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
		}
		return inveFeeListLast;
	}
	/**
	 * 获取投资应付费用产生的计提分录
	 */
	public List<AccrualEntity> acquireYyszJtWithTdxtJhly() throws Exception {
		return acquireYyszJtWithVchRelaSett("TDXTJHLY", "INVEFEE_NORMAL");
	}

	/**
	 * 获取投资应付费用结转过程产生的计提分录
	 *
	 */
	public List<AccrualEntity> acquireYyszJtWithTdxtJhlyFinal() throws Exception {
		return acquireYyszJtWithVchRelaSett("TDXTJHLY", "INVEFEE_FINAL");
	}

	private List<AccrualEntity> acquireYyszJtRiskReserveByVchCode(String vchCode) throws Exception {
		List<AccrualEntity> accrEntityList = null;
		AccrualEntity accrEntity = null;
		String strPropOfCash = "";
		double feeMoney = 0d;
		List<InveFee> inveFeeList = null;

		try {
			accrEntityList = new ArrayList<AccrualEntity>();
			strPropOfCash = actParams.actSummaryParams.get("AO_QT_XJZB_001");
			inveFeeList = queryInveFeeRiskReserve(port, accDate, vchCode); // 获取投资业务费用组成的集合

			if (inveFeeList != null && !inveFeeList.isEmpty()) {

				InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
				inveFeeUtil.setDbConn(getDbConn());

				IJythonFactoryWrap factory = (IJythonFactoryWrap)YssServiceFactory.getInstance().createService(IJythonFactoryWrap.class);

				// 逐条获取合适的计提金额
				for (InveFee inveFee : inveFeeList) {

					// Fees that are null, or whose accrual-day type does not match accDate,
					// produce no entry.
					if (inveFee == null || inveFeeUtil.IsDvDayType(inveFee, accDate) == false) {
						continue;
					}

						double douTotalNet = 0.0;
						double prefeeNav = 0.0;
						// 是否是虚拟份额
						boolean isVirtualPort = false;
						accrEntity = new AccrualEntity();

						if (inveFee.getC_ALGO_CODE() != null && !"".equals(inveFee.getC_ALGO_CODE().trim())) {

							HashMap<String, Object> map = null;

							// map was just set to null, so this always creates a fresh map per
							// fee. No parameters leak between fees.
							if (map == null) {
								map = new HashMap<String, Object>();
							}

							// For Rqfii class portfolios, prefeeNav and douTotalNet are always 0.0
							// at this point, and clsPortPrefeeNav may still be null when it is
							// passed to the algorithm.
							if (ActUtil.isClssPort_Rqfii(this.port) == true) {
								map.put("C_PREFEENAV", prefeeNav);
								map.put("navset", clsPortPrefeeNav);
								map.put("dayOFmonth", getDays(this.accDate));
							} else if (isVirtualPort == true) {
								map.put("C_VIRTUALNET", douTotalNet);
							}
							map.put("C_PROPOFCASH", strPropOfCash);
							map.put("inveFee", inveFee);
							map.put("actDate", this.accDate);
							map.put("portCode", this.port);
							map.put("markDate", this.accDate);
							map.put("portCls", inveFee.getC_PORT_CLS_CODE());

							// 将费用参数添加到map
							if (inveFee.getParaList() != null) {
								for (InvePara para : inveFee.getParaList()) {
									// Parameter codes share a key space with the fixed keys above.
									// A parameter named like "inveFee" or "portCode" would
									// overwrite that entry.
									map.put(para.getC_PARA_CODE(), para);
								}
							}

							double doub = factory.executeAlgo(inveFee.getC_ALGO_CODE(), map, this.getDbConn());// 计算结果
							// The algorithm result is rounded to 2 decimal places before the
							// amount control; for example 12.345 becomes 12.35 if roundIt rounds
							// half up.
							feeMoney = YssFun.roundIt(doub, 2);
						}

						// When no algorithm code is set, feeMoney is not reset for this fee. It
						// still holds the previous fee's amount, or 0 for the first fee.
						feeMoney = jekzSfjt(feeMoney, inveFee);

						// A zero amount after the amount control is skipped, so no zero entry is
						// ever produced.
						if (0d == feeMoney) {
							continue;
						}

						accrEntity.setTotalMoney(feeMoney);
						accrEntity.setFeeCode(inveFee.getC_FEE_CODE());
						accrEntity.setCury(inveFee.getC_DC_CODE());
						accrEntity.setClassPort(inveFee.getC_PORT_CLS_CODE());
						accrEntity.setID(inveFee.getId());
						accrEntity.setPortCode(this.port);
						accrEntity.setAccDate(this.accDate);
						accrEntity.setAccType(this.businessElement.getAccountType().value());
						accrEntity.setTradeMode(this.businessElement.getBusinessCode().value());

						accrEntityList.add(accrEntity);
				}

				return accrEntityList;
			}

		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw e;
		}

		// The method returns null, not an empty list, when no fee is found. Callers must check for
		// null.
		return null;
	}

	private List<AccrualEntity> acquireYyszJtRiskGDBLZF(String vchCode) throws Exception {
		List<AccrualEntity> accrEntityList = null;
		AccrualEntity accrEntity = null;
		String strPropOfCash = "";
		String feeCd = "";
		double feeMoney = 0d;
		List<InveFee> inveFeeList = null;

		try {
			accrEntityList = new ArrayList<AccrualEntity>();
			strPropOfCash = actParams.actSummaryParams.get("AO_QT_XJZB_001");
			inveFeeList = queryInveFeeRiskReserve(port, accDate, vchCode); // 获取投资业务费用组成的集合

			if (inveFeeList != null && !inveFeeList.isEmpty()) {

				InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
				inveFeeUtil.setDbConn(getDbConn());

				JythonFactory algoFactory = JythonFactory.getInstance();

				// 逐条获取合适的计提金额
				for (InveFee inveFee : inveFeeList) {

					if (inveFee == null || inveFeeUtil.IsDvDayType(inveFee, accDate) == false) {
						continue;
					}

						double douTotalNet = 0.0;
						double prefeeNav = 0.0;
						// 是否是虚拟份额
						boolean isVirtualPort = false;
						accrEntity = new AccrualEntity();

						if (inveFee.getC_ALGO_CODE() != null && !"".equals(inveFee.getC_ALGO_CODE().trim())) {

							HashMap<String, Object> map = null;

							if (map == null) {
								map = new HashMap<String, Object>();
							}

							if (ActUtil.isClssPort_Rqfii(this.port) == true) {
								map.put("C_PREFEENAV", prefeeNav);
								map.put("navset", clsPortPrefeeNav);
								map.put("dayOFmonth", getDays(this.accDate));
							} else if (isVirtualPort == true) {
								map.put("C_VIRTUALNET", douTotalNet);
							}
							map.put("C_PROPOFCASH", strPropOfCash);
							map.put("inveFee", inveFee);
							map.put("actDate", this.accDate);
							map.put("portCode", this.port);
							map.put("markDate", this.accDate);
							map.put("portCls", inveFee.getC_PORT_CLS_CODE());

							// 将费用参数添加到map
							if (inveFee.getParaList() != null) {
								for (InvePara para : inveFee.getParaList()) {
									map.put(para.getC_PARA_CODE(), para);
								}
							}

							double doub = algoFactory.executeAlgo(inveFee.getC_ALGO_CODE(), map, this.getDbConn());// 计算结果
							feeMoney = YssFun.roundIt(doub, 2);
							// 费用代码取计提基数参数扩展设置中的最后一项
							if (map.get("chargingBase") != null) {
								InvePara para = (InvePara) map.get("chargingBase");

								List<DaiKmPara> list = null;
								try {
									list = JsonUtil.toList(para.getC_CTL_EXTEND(), DaiKmPara.class);
								} catch (Exception e) {
								}
								if (list != null && list.size() > 0) {
									for (DaiKmPara daiKmPara : list) {
										feeCd = daiKmPara.getC_FEE_CODE();
									}
								}
							}
						}

						feeMoney = jekzSfjt(feeMoney, inveFee);

						if (0d == feeMoney) {
							continue;
						}

						accrEntity.setTotalMoney(feeMoney);
						// feeCd is declared outside the loop. A fee whose chargingBase gives no
						// items keeps the previous fee's code, or "" for the first fee.
						accrEntity.setFeeCode(feeCd);
						accrEntity.setCury(inveFee.getC_DC_CODE());
						accrEntity.setClassPort(inveFee.getC_PORT_CLS_CODE());
						accrEntity.setID(inveFee.getId());
						accrEntity.setPortCode(this.port);
						accrEntity.setAccDate(this.accDate);
						accrEntity.setAccType(this.businessElement.getAccountType().value());
						accrEntity.setTradeMode(this.businessElement.getBusinessCode().value());

						accrEntityList.add(accrEntity);
				}

				return accrEntityList;
			}

		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw e;
		}

		return null;
	}

	private List<AccrualEntity> acquireYyszJtZQSYReserveByVchCode(String vchCode) throws Exception {
		List<AccrualEntity> accrEntityList = null;
		AccrualEntity accrEntity = null;
		String strPropOfCash = "";
		double feeMoney = 0d;
		List<InveFee> inveFeeList = null;

		try {
			accrEntityList = new ArrayList<AccrualEntity>();
			strPropOfCash = actParams.actSummaryParams.get("AO_QT_XJZB_001");
			inveFeeList = queryInveFeeRiskReserve(port, accDate, vchCode); // 获取投资业务费用组成的集合

			if (inveFeeList != null && !inveFeeList.isEmpty()) {

				InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
				inveFeeUtil.setDbConn(getDbConn());

				IJythonFactoryWrap factory = (IJythonFactoryWrap)YssServiceFactory.getInstance().createService(IJythonFactoryWrap.class);

				// 逐条获取合适的计提金额
				for (InveFee inveFee : inveFeeList) {

					if (inveFee == null || inveFeeUtil.IsDvDayType(inveFee, accDate) == false) {
						continue;
					}

						double douTotalNet = 0.0;
						double prefeeNav = 0.0;
						// 是否是虚拟份额
						boolean isVirtualPort = false;
						accrEntity = new AccrualEntity();

						if (inveFee.getC_ALGO_CODE() != null && !"".equals(inveFee.getC_ALGO_CODE().trim())) {

							HashMap<String, Object> map = null;

							if (map == null) {
								map = new HashMap<String, Object>();
							}

							if (ActUtil.isClssPort_Rqfii(this.port) == true) {
								map.put("C_PREFEENAV", prefeeNav);
								map.put("navset", clsPortPrefeeNav);
								map.put("dayOFmonth", getDays(this.accDate));
							} else if (isVirtualPort == true) {
								map.put("C_VIRTUALNET", douTotalNet);
							}
							map.put("C_PROPOFCASH", strPropOfCash);
							map.put("inveFee", inveFee);

							List<DaiItemPara> Paralist = new ArrayList<DaiItemPara>();

							// 将费用参数添加到map
							int i = 0;

							if (inveFee.getParaList() != null) {
								for (InvePara para : inveFee.getParaList()) {
									map.put(para.getC_PARA_CODE(), para);
									// getC_PARA_VALUE() is called without a null check, so a null
									// value throws. That exception is rethrown and aborts the
									// whole batch.
									if (para.getC_PARA_VALUE().equals("JFJZ_HSXMYE")) {
										List<DaiItemPara> list = null;
										try {
											list = JsonUtil.toList(para.getC_CTL_EXTEND(), DaiItemPara.class);
										} catch (Exception e) {
										}
										if (list != null) {
											Paralist.addAll(list);
										}

										// Paralist accumulates across parameters, so the security
										// attributes always come from the first item found, even
										// when several JFJZ_HSXMYE parameters exist.
										if (!Paralist.isEmpty()) {
											accrEntity.setSecCode(Paralist.get(0).getC_SEC_CODE());
											accrEntity.setMktCode(Paralist.get(0).getC_MKT_CODE());
											accrEntity.setIssueMode(Paralist.get(0).getC_DV_ISSUE_MODE());
											accrEntity.setInvestClass(Paralist.get(0).getC_DV_INVEST_CLS());
											accrEntity.setDtaCode(Paralist.get(0).getC_DTA_CODE());
											accrEntity.setSecVariety(Paralist.get(0).getC_SEC_VAR_CODE());
										}
									}
								}
							}

							// Unlike the other methods, this map does not get the actDate,
							// portCode, markDate or portCls keys. The algorithm here sees only the
							// fee, its parameters and the Rqfii or virtual entries.
							double doub = doFee(factory, inveFee.getC_ALGO_CODE(), map, i);// 计算结果
							feeMoney = YssFun.roundIt(doub, 2);

						}

						feeMoney = jekzSfjt(feeMoney, inveFee);

						if (0d == feeMoney) {
							continue;
						}

						accrEntity.setTotalMoney(feeMoney);
						accrEntity.setFeeCode(inveFee.getC_FEE_CODE());
						accrEntity.setCury(inveFee.getC_DC_CODE());
						accrEntity.setClassPort(inveFee.getC_PORT_CLS_CODE());
						accrEntity.setID(inveFee.getId());
						accrEntity.setPortCode(this.port);
						accrEntity.setAccDate(this.accDate);
						accrEntity.setAccType(this.businessElement.getAccountType().value());
						accrEntity.setTradeMode(this.businessElement.getBusinessCode().value());

						accrEntityList.add(accrEntity);
				}

				return accrEntityList;
			}

		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw e;
		}

		return null;
	}
}
