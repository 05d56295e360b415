/*
 * Builds daily warning reminders for portfolios. It compares configured thresholds with values
 * taken from statistics helpers and direct SQL queries. exeWarningRemind walks every portfolio and
 * every date in the range, loads that day's parameter map from the DAO, and passes it to
 * checkAndInsertMes. checkAndInsertMes first runs class-level checks, whose keys are the parameter
 * code plus a tab and the class code. It then runs portfolio-level checks keyed by the plain code.
 * Each hit becomes a WarningRemind built by one of the analysisPojo* helpers, and the day's
 * records are then replaced with a delete followed by an insert. The get* helpers and checkPzsl
 * each open and release their own pooled connection, while checkAndInsertMes shares one connection
 * among its statistics objects and calculateLjjzzzl.
 */
package com.brabelor.dayf.assetStats.netValueStats.warningRemind.service.impl;

import com.brabelor.cache.PortCache;
import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.act.businessOper.dao.AssetEquityDAO;
import com.brabelor.dayf.act.businessOper.oper.YyszAccrualEntityOper;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.ZcjzSumService;
import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsReportDAO;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.CalendarUtil;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeUtilDao;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.DaiItemPara;
import com.brabelor.dayf.assetStats.netValueStats.warningRemind.dao.WarningRemindDao;
import com.brabelor.dayf.assetStats.netValueStats.warningRemind.dao.WarningRemindSqlBuilder;
import com.brabelor.dayf.assetStats.netValueStats.warningRemind.pojo.WarningRemind;
import com.brabelor.dayf.assetStats.netValueStats.warningRemind.service.IWarningRemindService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.aa.portclsdaysett.pojo.PortClsDaySett;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import com.brabelor.para.bi.fee.dao.FeeColumnName;
import com.brabelor.platform.support.dataservice.pojo.dict.Vocabulary;
import com.brabelor.platform.support.dataservice.service.IVocDataService;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.PortCls;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预警提醒生成Service类
 *
 */
public class WarningRemindService extends ServiceBus<WarningRemindService> implements IWarningRemindService {

	/**
	 * Holds the same object that the constructor also stores in the inherited dao field. It serves
	 * the warning-specific queries (getActSummaryParams, getRemindPolicy, checkFepb,
	 * deleteByPortAndDate, insert), while dao serves connection handling.
	 */
	private WarningRemindDao serviceDao = null;


	/**
	 * Replaced on every getHsxmye call with a service bound to that call's connection, so its
	 * value is only meaningful inside that call.
	 */
	private ZcjzSumService zcjzServce = null;

	public WarningRemindService() {
		// Assigning the typed DAO to this.dao makes loadNewConnection, releaseConnection and the
		// close helpers used throughout this class act on this same DAO.
		serviceDao = new WarningRemindDao(DbPoolFactory.getInstance().getPool(), new WarningRemindSqlBuilder());
		this.dao = serviceDao;
	}

	/**
	 * 获取所有组合,所有日期信息,生成预警信息
	 * 
	 * @param ports
	 * @param startDate
	 * @param endDate
	 */
	public void exeWarningRemind(String[] ports, Date startDate, Date endDate) {
		// The inner loop runs from 0 to days inclusive, so both end dates are processed: a start
		// on the 1st and an end on the 3rd gives days = 2 and three dates. If the count is
		// negative, the inner loop does not run.
		int days = YssFun.dateDiff(startDate, endDate);
		Date accDate = null;
		HashMap<String, String> statsParams = null;
		for (String port : ports) {
			for (int i = 0; i <= days; i++) {
				accDate = YssFun.addDay(startDate, i);
				// The try sits inside the loops, so a failure for one portfolio and date is logged
				// and processing moves on to the next date.
				try {
					statsParams = this.serviceDao.getActSummaryParams(port, accDate);
					checkAndInsertMes(port, statsParams, accDate);
				} catch (Exception e) {
					this.logger.log("预警提示：产生预警提醒信息失败", e);
				}
			}
		}
	}

	/**
	 * Produces one message per entry of the DAO result, pairing each key with its date value. The
	 * result is an empty list, never null, when the policy offset is -1, when the DAO returns
	 * null, or when any exception is caught.
	 */
	public List<String> fdlvzqCheck(String port, Date accDate) {
		Map<String, String> resultMap = null;
		List<String> msgList = null;
		try {
			resultMap = new HashMap<String, String>();
			msgList = new ArrayList<String>();
			// The offset read here is passed unchanged to the DAO as the number of days ahead to
			// look.
			int dayOffSet = serviceDao.getRemindPolicy();
			//提前天数为-1表示不需要提醒,直接return
			if (dayOffSet == -1) {
				return msgList;
			}
			resultMap = serviceDao.fdlvzqCheck(port, accDate, dayOffSet);
			// A null map falls through to the final return, which gives back the still-empty list.
			if (resultMap != null) {
				for (Map.Entry<String, String> entry : resultMap.entrySet()) {
					String msg = entry.getKey() + "的本期截息日为" + entry.getValue() + ",请前往修改利率。";
					msgList.add(msg);
				}
				return msgList;
			}
		} catch (Exception e) {
			this.logger.log("预警提示：无需提醒修改利率", e);
		}
		return msgList;
	}

	/**
	 * 检查是否需要添加提醒信息
	 * 
	 * @param port
	 * @param statsParams
	 * @param accDate  
	 */
	public void checkAndInsertMes(String port, HashMap<String, String> statsParams, Date accDate) {

		// These cache lookups sit outside the try below, so an exception here reaches
		// exeWarningRemind's catch instead of the one in this method, and no connection has been
		// opened yet.
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port portPojo = portCache.getCacheByKey(port);

		PortClsCache portclsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
		// A null or empty class list skips the whole class-level block, including the A/B ratio
		// check and the fepb check.
		List<PortCls> portClsList = portclsCache.getCashListByPort(portPojo.getC_PORT_CODE());

		// fjdwjz is overwritten for each class in turn; dwjz is only set in the portfolio-level
		// branch further down.
		double fjdwjz = 0;
		double dwjz = 0;
		AssetReportStatistic statistic = new AssetReportStatistic();
		PortParameter portParameter = new PortParameter();

		YyszAccrualEntityOper yyszAccrualEntityOper = new YyszAccrualEntityOper(port, accDate);
		InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();

		Connection conn = null;
		List<BasePojo> dataList = new ArrayList<BasePojo>();
		PortClsDaySett daySett = null;
		List<InveFee> inveFeeList = new ArrayList<InveFee>();
		HashMap<String, String> feeMap = new HashMap<String, String>();

		try {
			// This single connection is given to all four helper objects and later to
			// calculateLjjzzzl; the finally block releases it on every path.
			conn = this.dao.loadNewConnection();
			statistic.setDbConn(conn);
			portParameter.setDbConn(conn);
			yyszAccrualEntityOper.setDbConn(conn);
			inveFeeUtil.setDbConn(conn);
			if (portClsList != null && !portClsList.isEmpty()) {
				// These keep the values of the last class marked PORT_A and the last marked
				// PORT_B; either stays 0 when no such class exists.
				double fjdwjz_a = 0;
				double fjdwjz_b = 0;
				for (PortCls portCls : portClsList) {
					// The three values read here (unit value, day setting, RJZZZL index) feed
					// every check in this iteration.
					fjdwjz = statistic.unitNetValue(port, portCls.getC_PORT_CLS_CODE(), accDate);
					daySett = portParameter.queryPortClsDaySett(port, portCls.getC_PORT_CLS_CODE(), accDate);
					double rjzzzl = statistic.assetIndex(port, portCls.getC_PORT_CLS_CODE(), accDate, accDate, "RJZZZL");
					// The upper line fires when the value is at or above the threshold. With
					// threshold 1.2 and value 1.25, sub gives 0.05 >= 0, so a reminder is added.
					// judgeCondition has already ensured that the key exists and is not "0".
					if (judgeCondition(statsParams, "SV_TX_DWJZ_YJSX", portCls)
							&& YssD.sub(fjdwjz,
									Double.valueOf(statsParams.get("SV_TX_DWJZ_YJSX\t" + portCls.getC_PORT_CLS_CODE()))
											.doubleValue()) >= 0) {
						dataList.add(analysisPojoofIndex(portPojo, portCls, "预警线上线", accDate, fjdwjz, "SV_TX_DWJZ_YJSX"));
					}

					// This lower line and the two that follow fire when the value is at or below
					// their thresholds. With threshold 0.9 and value 0.9, sub gives 0, so a
					// reminder is added.
					if (judgeCondition(statsParams, "SV_TX_DWJZ_YJXX", portCls)
							&& YssD.sub(fjdwjz,
									Double.valueOf(statsParams.get("SV_TX_DWJZ_YJXX\t" + portCls.getC_PORT_CLS_CODE()))
											.doubleValue()) <= 0) {
						dataList.add(analysisPojoofIndex(portPojo, portCls, "预警线下线", accDate, fjdwjz, "SV_TX_DWJZ_YJXX"));
					}

					if (judgeCondition(statsParams, "SV_TX_DWJZ_SZX", portCls)
							&& YssD.sub(fjdwjz,
									Double.valueOf(statsParams.get("SV_TX_DWJZ_SZX\t" + portCls.getC_PORT_CLS_CODE()))
											.doubleValue()) <= 0) {
						dataList.add(analysisPojoofIndex(portPojo, portCls, "止损线", accDate, fjdwjz, "SV_TX_DWJZ_SZX"));
					}

					if (judgeCondition(statsParams, "SV_TX_DWJZ_PCX", portCls)
							&& YssD.sub(fjdwjz,
									Double.valueOf(statsParams.get("SV_TX_DWJZ_PCX\t" + portCls.getC_PORT_CLS_CODE()))
											.doubleValue()) <= 0) {
						dataList.add(analysisPojoofIndex(portPojo, portCls, "平仓线", accDate, fjdwjz, "SV_TX_DWJZ_PCX"));
					}

					// Fires when the number of days from accDate to the class's D_OFF_LIST is
					// within the configured count. With a configured count of 10 and an off-list
					// date 7 days ahead, 7 <= 10 fires. A date already passed gives a negative
					// count and fires as well.
					if (judgeCondition(statsParams, "SV_TX_DWJZ_CPDQ", portCls)
							&& YssFun.dateDiff(accDate, portCls.getD_OFF_LIST()) <= Integer
									.valueOf(statsParams.get("SV_TX_DWJZ_CPDQ\t" + portCls.getC_PORT_CLS_CODE()))
									.intValue()) {
						dataList.add(analysisPojoofPort(portPojo, portCls, accDate,
								YssFun.formatDate(portCls.getD_OFF_LIST()), "SV_TX_DWJZ_CPDQ"));
				 
					}

					// Any day setting found for this class on accDate yields a reminder, provided
					// the parameter is enabled for the class.
					if (daySett != null && judgeCondition(statsParams, "SV_TX_JZRQSZTX", portCls)) {
						dataList.add(analysisPojoofDaySett(portPojo, portCls, accDate, daySett.getC_DV_DATE_TYPE()));
				 
					}

					// The RJZZZL index is divided by 100 and its absolute value is compared. An
					// index of -1.5 becomes 0.015, which is at or above a 0.01 threshold, so a
					// reminder carries 0.015 rounded to five decimals.
					if (judgeCondition(statsParams, "SV_TX_JZZZL_YJX", portCls)
							&& YssD.sub(Math.abs(rjzzzl / 100),
									Double.valueOf(statsParams.get("SV_TX_JZZZL_YJX\t" + portCls.getC_PORT_CLS_CODE()))
											.doubleValue()) >= 0) {
						dataList.add(analysisPojoOfZzl(portPojo, portCls, accDate, YssD.round(Math.abs(rjzzzl / 100), 5)));
					
					}
					// 记录A级、B级单位净值
					if ("PORT_A".equals(portCls.getC_DV_PORT_CLS())) {
						fjdwjz_a = fjdwjz;
					} else if ("PORT_B".equals(portCls.getC_DV_PORT_CLS())) {
						fjdwjz_b = fjdwjz;
					}
				}
				// 进取级资产净值预警
				String fepb_jk = statsParams.get("SV_TX_FEPB_JK") == null ? "0" : statsParams.get("SV_TX_FEPB_JK");
				if (YssFun.toDouble(fepb_jk) != 0) {
					double fepb = this.serviceDao.checkFepb(port, accDate);
					// 如果fepb 大于 100/进取级资产净值配比阀值,则插入提醒信息
					if (fepb != 0 && fepb > (100 / YssFun.toDouble(fepb_jk))) {
						dataList.add(analysisPojoOfFepb(portPojo, accDate, fepb_jk));	
					}
				}
				// B级与A级单位净值之比达到阀值时提醒
				String baDwjzSx = statsParams.get("SV_TX_DWJZ_ABSX") == null ? "0" : statsParams.get("SV_TX_DWJZ_ABSX");
				if (YssFun.toDouble(baDwjzSx) != 0 && fjdwjz_a != 0) {
					double dwjzBl = fjdwjz_b / fjdwjz_a;
					if (dwjzBl >= YssFun.toDouble(baDwjzSx)) {
						dataList.add(analysisPojoOfDwjzBl(portPojo, accDate, baDwjzSx));
			 
					}
				}
			}
			////////////将组合级别的参数统一处理/////////////////
			// 计算单位净值线,如果有值的话才计算(参数里没值的话默认是0)
			String yjsx = statsParams.get("SV_TX_DWJZ_YJSX") == null ? "0" : statsParams.get("SV_TX_DWJZ_YJSX");
			String jxxx = statsParams.get("SV_TX_DWJZ_YJXX") == null ? "0" : statsParams.get("SV_TX_DWJZ_YJXX");
			String szx = statsParams.get("SV_TX_DWJZ_SZX") == null ? "0" : statsParams.get("SV_TX_DWJZ_SZX");
			String pcx = statsParams.get("SV_TX_DWJZ_PCX") == null ? "0" : statsParams.get("SV_TX_DWJZ_PCX");
			// 到期提醒天数,默认值为0
			String cpdq = statsParams.get("SV_TX_DWJZ_CPDQ") == null ? "0" : statsParams.get("SV_TX_DWJZ_CPDQ");
			// 应付运营费用,默认值为0
			String yyfye = statsParams.get("SV_TX_YYFYE_FB") == null ? "0" : statsParams.get("SV_TX_YYFYE_FB");
			// 实收资本凭证检查,默认值为TX_PZSL_SSZB_F-不检查
			String pzsl = statsParams.get("SV_TX_PZSL_SSZB") == null ? "TX_PZSL_SSZB_F"
					: statsParams.get("SV_TX_PZSL_SSZB");
			// 科目余额异常,默认值为TX_YEYC_F-不检查
			String yeyc = statsParams.get("SV_TX_YEYC") == null ? "TX_YEYC_F" : statsParams.get("SV_TX_YEYC");
			// 组合级日期设置
			daySett = portParameter.queryPortClsDaySett(port, " ", accDate);
			// 连续净值增值率持平--默认值为0
			String dwjzbj = statsParams.get("SV_ZB_DWJZYJTXR") == null ? "0" : statsParams.get("SV_ZB_DWJZYJTXR");
			// 累计净值增长率提醒值--默认值为0
			String txjzz = statsParams.get("SV_TX_YYTXJZZ") == null ? "0" : statsParams.get("SV_TX_YYTXJZZ");
			// 净值增值率预警线-默认值为0
			String zzlyjx =  statsParams.get("SV_TX_JZZZL_YJX") == null ? "0" : statsParams.get("SV_TX_JZZZL_YJX");		
			///////////////////////////////////////////////////////////////////////////////////////////////////
			//获取计提费用基础参数   
			inveFeeList = yyszAccrualEntityOper.queryInveFee(port, accDate);
			// 可用头寸
			String kytc = statsParams.get("SV_TX_KYTC") == null ? " " : statsParams.get("SV_TX_KYTC");
			// 平均剩余期限阈值
			String pjsycxq = statsParams.get("SV_TX_PJSYCXQ_YJSX") == null ? " " : statsParams.get("SV_TX_PJSYCXQ_YJSX");
			// 今日可用头寸
			double jrkytc = getJrkytc(port, accDate, "JRKYTC");
			// 判断当期的平均剩余期限是否大于阈值，如果大于阈值进行提醒
			if (pjsycxq != null && !StringUtil.IsNullOrEmptyT(pjsycxq)) {
				// qx is the value from the last matching row, or null when there is none. The
				// reminder needs it to be strictly greater than the threshold.
				String qx = getPjsyqx(port, accDate);
				if (YssFun.toDouble(qx) > YssFun.toDouble(pjsycxq)) {
					dataList.add(analysisPojoofPjsyqx(portPojo, null, accDate, "SV_TX_PJSYCXQ_YJSX"));
				}
			}
			// 证券市值判断参数
			String slchqsfdysz = statsParams.get("SV_TX_ZQSZPD") == null ? "0" : statsParams.get("SV_TX_ZQSZPD");

			// 应付运营费用
			if (!"0".equals(yyfye) && inveFeeList != null && !inveFeeList.isEmpty()) {
				feeMap = getFeeKeyConvertMap();
				for (InveFee inveFee : inveFeeList) {
					InvePara chargingBase = null;
					if (inveFee.getParaList() != null) {
						// Takes the first parameter coded chargingBase and ignores any later ones.
						for (InvePara para : inveFee.getParaList()) {
							if (para.getC_PARA_CODE().equals("chargingBase")) {
								chargingBase = para;
								break;
							}
						}
					}
					// 只检查计费基准为JFJZ_HSXMYE的
					if (chargingBase != null && chargingBase.getC_PARA_VALUE().equals("JFJZ_HSXMYE")) {	
						// 获取核算项目余额
						double hsxmye = getHsxmye(inveFee, chargingBase, accDate);
						// 从t_d_ai_stock中统计数据
						double yfyyfy = getYfyyfy(inveFee, accDate);
						// A zero sum skips the fee. This covers both amounts being zero, and also
						// equal amounts of opposite sign, such as 5 and -5.
						if (hsxmye + yfyyfy == 0) {
							continue;
						}
						// A reminder is added only when exactly one of the two amounts is zero;
						// when both are nonzero, nothing is added.
						if (hsxmye == 0 || yfyyfy == 0) {
							String feeName = feeMap.get(inveFee.getC_FEE_CODE());
							dataList.add(
									analysisPojoofYyfye(portPojo, null, feeName, accDate, hsxmye, yfyyfy, "SV_TX_YYFYE_FB"));
						}
					}
				}
			}

			// 实收资本不为0但无运营收支凭证
			if (!"TX_PZSL_SSZB_F".equals(pzsl)) { // 选择了非不检查
				// 实收资本
				double sszb = statistic.sszbMoney(port, accDate);
				int cnt = 0;
				if ("TX_PZSL_SSZB_MR".equals(pzsl) && sszb != 0) {
					cnt = checkPzsl(port, accDate);
					if (cnt == 0) {
						dataList.add(analysisPojoofPzsl(portPojo, null, accDate, "SV_TX_PZSL_SSZB"));
					}
				}
				if ("TX_PZSL_SSZB_MYM".equals(pzsl) && sszb != 0) {
					if (CalendarUtil.EqualsDate(CalendarUtil.GetCurrentMonthLastDate(accDate), accDate)) {
						cnt = checkPzsl(port, accDate);
						if (cnt == 0) {
							dataList.add(analysisPojoofPzsl(portPojo, null, accDate, "SV_TX_PZSL_SSZB"));
						}
					}
				}
				// The loop stops at the first fee that is null or whose day type matches accDate.
				// So at most one check and at most one reminder happen per date.
				if ("TX_PZSL_SSZB_JFPL".equals(pzsl) && sszb != 0) {
					if (inveFeeList != null && !inveFeeList.isEmpty()) {
						for (InveFee inveFee : inveFeeList) {
							if (inveFee == null || inveFeeUtil.IsDvDayType(inveFee, accDate)) {
								cnt = checkPzsl(port, accDate);
								if (cnt == 0) {
									dataList.add(analysisPojoofPzsl(portPojo, null, accDate, "SV_TX_PZSL_SSZB"));
								}
								break;
							}
						}
					}
				}
			}
			// 科目余额异常
			if (!"TX_YEYC_F".equals(yeyc)) {
				List<String> kmList = new ArrayList<String>();
				if ("TX_YEYC_MR".equals(yeyc)) {
					kmList = getYeycKm(port, accDate);
					if (kmList != null && !kmList.isEmpty() && kmList.size() > 0) {
						for (String km : kmList) {
							dataList.add(analysisPojoofYeyc(portPojo, null, km, accDate, "SV_TX_YEYC"));
						}
					}
				}
				if ("TX_YEYC_MYM".equals(yeyc)
						&& CalendarUtil.EqualsDate(CalendarUtil.GetCurrentMonthLastDate(accDate), accDate)) {
					kmList = getYeycKm(port, accDate);
					if (kmList != null && !kmList.isEmpty() && kmList.size() > 0) {
						for (String km : kmList) {
							dataList.add(analysisPojoofYeyc(portPojo, null, km, accDate, "SV_TX_YEYC"));
						}
					}
				}
				if ("TX_YEYC_MNM".equals(yeyc)
						&& CalendarUtil.EqualsDate(CalendarUtil.GetYearLastDay(accDate), accDate)) {
					kmList = getYeycKm(port, accDate);
					if (kmList != null && !kmList.isEmpty() && kmList.size() > 0) {
						for (String km : kmList) {
							dataList.add(analysisPojoofYeyc(portPojo, null, km, accDate, "SV_TX_YEYC"));
						}
					}
				}
			}
			// 净值预警-以及到期时间预警
			double n_zzlyjx = Double.valueOf(zzlyjx);
			// When none of the four lines and no growth-rate threshold are set, this branch skips
			// the whole portfolio block, including the expiry check below. Because the test
			// compares with the literal "0", a value such as "0.0" counts as configured.
			if ("0".equals(yjsx) && "0".equals(jxxx)
					&& "0".equals(szx) && "0".equals(pcx)
					&& 0 == n_zzlyjx ) {
				// 未配置组合级别的净值预警指标，略过
			}else {
				// These portfolio-level values are read only when at least one portfolio check is
				// configured.
				dwjz = statistic.unitNetValue(port, accDate);
				// 获取日净值增长率
				double rjzzzl = statistic.assetIndex(port, accDate, accDate, "RJZZZL");
				if (!"0".equals(yjsx) && YssD.sub(dwjz, Double.valueOf(yjsx).doubleValue()) >= 0) {
					dataList.add(analysisPojoofIndex(portPojo, null, "预警线上线", accDate, dwjz, "SV_TX_DWJZ_YJSX"));
				}
				if (!"0".equals(jxxx) && YssD.sub(dwjz, Double.valueOf(jxxx).doubleValue()) <= 0) {
					dataList.add(analysisPojoofIndex(portPojo, null, "预警线下线", accDate, dwjz, "SV_TX_DWJZ_YJXX"));
				}
				if (!"0".equals(szx) && YssD.sub(dwjz, Double.valueOf(szx).doubleValue()) <= 0) {
					dataList.add(analysisPojoofIndex(portPojo, null, "止损线", accDate, dwjz, "SV_TX_DWJZ_SZX"));
				}
				if (!"0".equals(pcx) && YssD.sub(dwjz, Double.valueOf(pcx).doubleValue()) <= 0) {
					dataList.add(analysisPojoofIndex(portPojo, null, "平仓线", accDate, dwjz, "SV_TX_DWJZ_PCX"));
				}
				// 净值增值率预警
				if (0 != n_zzlyjx && YssD.sub(Math.abs(rjzzzl / 100), n_zzlyjx) >= 0) {
					dataList.add(analysisPojoOfZzl(portPojo, null, accDate, YssD.round(Math.abs(rjzzzl / 100), 5)));
				}

				// 组合到期提醒，到期日取自组合信息
				if (YssFun.dateDiff(accDate, YssFun.toDate(portPojo.getD_CLOSE())) <= Integer.valueOf(cpdq)
						.intValue()) {
					dataList.add(analysisPojoofPort(portPojo, null, accDate, portPojo.getD_CLOSE(), "SV_TX_DWJZ_CPDQ"));
				}
				
			}
			// 连续净值增值率持平---如果没有配置,则不检查
			if ("0".equals(dwjzbj) || "0".equals(txjzz)) {
			}
			// 该组合连续dwjzbj日内累计净值增长率>txjzz时进行提醒
			else if (Double.valueOf(txjzz) < calculateLjjzzzl(portPojo, Integer.parseInt(dwjzbj), accDate, conn)) {
				dataList.add(analysisPojoofLjzj(portPojo, null, accDate, dwjzbj));
		 
			}
			// Any portfolio-level day setting on accDate produces a reminder unconditionally; no
			// parameter gates it.
			if (daySett != null) {
				dataList.add(analysisPojoofDaySett(portPojo, null, accDate, daySett.getC_DV_DATE_TYPE()));
		 
			}
			// 可用头寸
			// 判断当期的可用头寸是否小于等于阈值，如果是进行提醒
			if (!StringUtil.IsNullOrEmptyT(kytc) && YssD.sub(jrkytc, Double.valueOf(kytc).doubleValue()) <= 0) {
				dataList.add(analysisPojoofJrkytc(portPojo, null, accDate, jrkytc));
		 
			}

			// 证券市值判断
			if (slchqsfdysz != null) {
				// The list returned here is never null, and a reminder is built only for a
				// non-empty list.
				List<String> secList = getSecUnbalanced(portPojo, accDate, slchqsfdysz);
				if (secList.size() > 0) {
					dataList.add(analysisPojoofSlchqsfdysz(portPojo, accDate, secList, "SV_TX_ZQSZPD"));
			 
				}
			}

			// Both calls run only after every check has succeeded, so an earlier exception leaves
			// the stored reminders for this portfolio and date untouched. The delete means
			// re-running a date replaces its records rather than adding duplicates.
			this.serviceDao.deleteByPortAndDate(port, accDate);
			this.serviceDao.insert(dataList);

		} catch (Exception e) {
			this.logger.log("预警提示：产生预警提醒信息失败", e);
		} finally {
			this.dao.releaseConnection(conn);
		}
	}

	/**
	 * 判断是否满足条件
	 *
	 * @param statsParams
	 * @param dspCode
	 * @param portCls
	 * @return
	 */
	private boolean judgeCondition(HashMap<String, String> statsParams, String dspCode, PortCls portCls) {
		// True only when the class-suffixed key exists and its value is not the literal "0".
		// Callers rely on this before parsing the value with Double.valueOf or Integer.valueOf.
		if (statsParams.get(dspCode + "\t" + portCls.getC_PORT_CLS_CODE()) != null
				&& !"0".equals(statsParams.get(dspCode + "\t" + portCls.getC_PORT_CLS_CODE()))) {
			return true;
		}
		return false;
	}

	/**
	 * 计算组合提前天数的日累计增值率
	 * 
	 * @param portPojo 组合信息
	 * @param offDays  提前天数
	 * @param accDate  统计日期
	 * @param conn     数据库连接
	 * @return
	 */
	private double calculateLjjzzzl(Port portPojo, int offDays, Date accDate, Connection conn) throws Exception {
		// Computes ((dwjz + fhje) / dwjz0 - 1) * 100. For example, dwjz0 = 1.00, dwjz = 1.03 and
		// fhje = 0.02 give 5.0. It returns 0 when no YZR setting exists in the window or when
		// dwjz0 is 0.
		PortParameter paramAPI = new PortParameter();
		AssetReportStatistic statistic = new AssetReportStatistic();
		AssetEquityDAO equity = new AssetEquityDAO(conn);
		paramAPI.setDbConn(conn);
		statistic.setDbConn(conn);

		double rate = 0;
		// offDays is subtracted as calendar days. A non-working result is then moved by
		// HolidaysAide with direction -1 under the portfolio's holiday code.
		Date date0 = YssFun.addDay(accDate, -offDays);
		Date date1 = null;

		boolean isWorkDay = HolidaysAide.isWorkDay(date0, portPojo.getC_HDAY_CODE());
		if (!isWorkDay) {
			date0 = HolidaysAide.getTargetDateOnHoliday(date0, portPojo.getC_HDAY_CODE(), -1, "DATETYPE_WORK");
		}
		// 查询date0至accDate之间的YZR日期设置

		PortClsDaySett sett = paramAPI.queryPortDaysSettByType(portPojo.getC_PORT_CODE(), "YZR", date0, accDate);
		if (sett == null)
			return 0;
		// date1, the D_TO_LIST of the YZR setting, is the start of the window that
		// queryAssetEquityAt sums up to accDate.
		date1 = sett.getD_TO_LIST();
		double dwjz0 = statistic.unitNetValue(portPojo.getC_PORT_CODE(), date0);
		double dwjz = statistic.unitNetValue(portPojo.getC_PORT_CODE(), accDate);

		double fhje = equity.queryAssetEquityAt(portPojo.getC_PORT_CODE(), date1, accDate, "AE_FH");
		// Checked after all three values are loaded, so the queries run even when the result will
		// be 0.
		if (dwjz0 == 0) {
			return 0;
		}
		rate = (YssD.div(YssD.add(dwjz, fhje), dwjz0) - 1) * 100;
		return rate;
	}

	/**
	 * 单位净值-预警线
	 * 
	 * @param portPojo
	 * @param portCls
	 * @param remindStr
	 * @param accDate
	 * @param dwjz
	 * @param dspCode
	 * @return
	 */
	public BasePojo analysisPojoofIndex(Port portPojo, PortCls portCls, String remindStr, Date accDate, double dwjz,
			String dspCode) {
		// Builds an "AO" record. A null portCls gives portfolio wording; otherwise the class name
		// is added. remindStr supplies the name of the line shown in the message.
		WarningRemind pojo = new WarningRemind();
		pojo.setC_PORT_CODE(portPojo.getC_PORT_CODE());
		pojo.setC_MES_TYPE("AO");
		pojo.setD_BIZ(YssFun.formatDate(accDate));
		pojo.setC_DSP_CODE(dspCode);
		if (portCls == null) {
			pojo.setC_MES_REMIND("【" + portPojo.getC_PORT_NAME() + "】" + "【" + YssFun.formatDate(accDate) + "】日的基金单位净值达到"
					+ remindStr + "，单位净值为【" + dwjz + "】！");
		} else {
			pojo.setC_MES_REMIND("【" + portPojo.getC_PORT_NAME() + "】的【" + portCls.getC_PORT_CLS_NAME() + "】" + "【"
					+ YssFun.formatDate(accDate) + "】日的基金单位净值达到" + remindStr + "，单位净值为【" + dwjz + "】！");
		}

		return pojo;
	}

	/**
	 * 平均剩余期限-预警线
	 * 
	 * @param portPojo
	 * @param portCls
	 * @param accDate
	 * @param dspCode
	 * @return
	 */
	public BasePojo analysisPojoofPjsyqx(Port portPojo, PortCls portCls, Date accDate, String dspCode) {
		// Builds an "SV" record. portCls is not used, and the message has a single portfolio-level
		// wording.
		WarningRemind pojo = new WarningRemind();
		pojo.setC_PORT_CODE(portPojo.getC_PORT_CODE());
		pojo.setC_MES_TYPE("SV");
		pojo.setD_BIZ(YssFun.formatDate(accDate));
		pojo.setC_DSP_CODE(dspCode);
		pojo.setC_MES_REMIND(
				"【" + YssFun.formatDate(accDate) + "】日" + "【" + portPojo.getC_PORT_NAME() + "】的投资组合平均剩余期限超过提醒上限值！");

		return pojo;
	}

	/**
	 * 组合到期信息
	 * 
	 * @param portPojo
	 * @param portCls
	 * @param accDate
	 * @param dateClose
	 * @param dspCode
	 * @return
	 */
	public BasePojo analysisPojoofPort(Port portPojo, PortCls portCls, Date accDate, String dateClose, String dspCode) {
		// dateClose is shown as given: callers pass either the formatted class D_OFF_LIST or the
		// portfolio's D_CLOSE string.
		WarningRemind pojo = new WarningRemind();
		pojo.setC_PORT_CODE(portPojo.getC_PORT_CODE());
		pojo.setC_MES_TYPE("AO");
		pojo.setD_BIZ(YssFun.formatDate(accDate));
		pojo.setC_DSP_CODE(dspCode);
		if (portCls == null) {
			pojo.setC_MES_REMIND("【" + portPojo.getC_PORT_NAME() + "】即将到期" + "，到期日期为【" + dateClose + "】！");
		} else {
			pojo.setC_MES_REMIND("【" + portPojo.getC_PORT_NAME() + "】的【" + portCls.getC_PORT_CLS_NAME() + "】即将到期"
					+ "，到期日期为【" + dateClose + "】！");

		}

		return pojo;
	}

	// 连续-净值增值率持平
	public BasePojo analysisPojoofLjzj(Port portPojo, PortCls portCls, Date accDate, String dwjzbj) {
		// Sets no C_DSP_CODE, and both branches produce the same text.
		WarningRemind pojo = new WarningRemind();
		pojo.setC_PORT_CODE(portPojo.getC_PORT_CODE());
		pojo.setC_MES_TYPE("AO");
		pojo.setD_BIZ(YssFun.formatDate(accDate));
		if (portCls == null) {
			pojo.setC_MES_REMIND("连续" + dwjzbj + "个工作日累计净值增长率接近目标收益率，请关注考核周期是否提前结束！");
		} else {
			pojo.setC_MES_REMIND("连续" + dwjzbj + "个工作日累计净值增长率接近目标收益率，请关注考核周期是否提前结束！");
		}

		return pojo;
	}

	// 日期设置提醒
	public BasePojo analysisPojoofDaySett(Port portPojo, PortCls portCls, Date accDate, String dateYwlx) {
		// Looks up the vocabulary entry for the date type code and uses its display name in the
		// message. The display code is always YXZBMC_JZRQTX and the type is "AB".
		WarningRemind pojo = new WarningRemind();
		IVocDataService vocService = YssServiceFactory.getInstance().createService(IVocDataService.class);
		Vocabulary voc = (Vocabulary) vocService.getDataByCode(dateYwlx);
		pojo.setC_PORT_CODE(portPojo.getC_PORT_CODE());
		pojo.setC_MES_TYPE("AB");
		pojo.setD_BIZ(YssFun.formatDate(accDate));
		pojo.setC_DSP_CODE("YXZBMC_JZRQTX");
		if (portCls == null) {
			pojo.setC_MES_REMIND(
					"【" + YssFun.formatDate(accDate) + "】日是" + "【" + portPojo.getC_PORT_NAME() + "】的" + "【" + voc.getC_DV_NAME() + "】！");
		} else {
			pojo.setC_MES_REMIND("【" + YssFun.formatDate(accDate) + "】日是" + "【" + portPojo.getC_PORT_NAME() + "】的" + "【"
					+ portCls.getC_PORT_CLS_NAME() + "】的" + voc.getC_DV_NAME() + "】！");
		}

		return pojo;
	}

	/**
	 * 根据组合号数组获取提醒信息数量
	 */
	@Override
	public String queryCountByCondition(HashMap<String, String> paraMap) throws SQLException, YssException {
		// Reads ARRAY_C_PORT_CODE and D_BEGIN from the map and passes them on; D_BEGIN is parsed
		// with YssFun.toDate.
		return this.serviceDao.queryCountByCondition(paraMap.get("ARRAY_C_PORT_CODE"), YssFun.toDate(paraMap.get("D_BEGIN")));
	}

	// 进取级资产净值
	public BasePojo analysisPojoOfFepb(Port portPojo, Date accDate, String fepb) {
		// The threshold is shown as an integer ratio: "25" becomes 100:25. No display code is set.
		WarningRemind pojo = new WarningRemind();
		pojo.setC_PORT_CODE(portPojo.getC_PORT_CODE());
		pojo.setC_MES_TYPE("AO");
		pojo.setD_BIZ(YssFun.formatDate(accDate));
		pojo.setC_MES_REMIND("优先级资产净值/进取级资产净值＞指标值【100:" + YssFun.toInt(fepb) + "】，请注意！");
		return pojo;
	}

	// 净值增值率预警
	public BasePojo analysisPojoOfZzl(Port portPojo, PortCls portCls, Date accDate, double zzl) {
		// The display code is fixed to SV_TX_JZZZL_YJX whatever the caller. zzl arrives already
		// made absolute and rounded.
		WarningRemind pojo = new WarningRemind();
		pojo.setC_PORT_CODE(portPojo.getC_PORT_CODE());
		pojo.setC_MES_TYPE("AO");
		pojo.setD_BIZ(YssFun.formatDate(accDate));
		pojo.setC_DSP_CODE("SV_TX_JZZZL_YJX");
		if (portCls == null) {
			pojo.setC_MES_REMIND("【" + portPojo.getC_PORT_NAME() + "】" + "【" + YssFun.formatDate(accDate)
					+ "】日的基金净值增长率绝对值达到预警线,增长率绝对值为【" + zzl + "】！");
		} else {
			pojo.setC_MES_REMIND("【" + portPojo.getC_PORT_NAME() + "】的【" + portCls.getC_PORT_CLS_NAME() + "】" + "【"
					+ YssFun.formatDate(accDate) + "】日的基金净值增长率绝对值达到预警线,增长率绝对值为【" + zzl + "】！");
		}
		return pojo;
	}

	// 今日可用头寸
	public BasePojo analysisPojoofJrkytc(Port portPojo, PortCls portCls, Date accDate, double jrkytc) {
		// The display code is fixed to SV_TX_KYTC, and the message shows the amount that was
		// compared.
		WarningRemind pojo = new WarningRemind();
		pojo.setC_PORT_CODE(portPojo.getC_PORT_CODE());
		pojo.setC_MES_TYPE("AO");
		pojo.setD_BIZ(YssFun.formatDate(accDate));
		pojo.setC_DSP_CODE("SV_TX_KYTC");
		if (portCls == null) {
			pojo.setC_MES_REMIND("【" + portPojo.getC_PORT_NAME() + "】" + "【" + YssFun.formatDate(accDate)
					+ "】日的今日可用头寸达到预警线，今日可用头寸为【" + jrkytc + "】！");
		} else {
			pojo.setC_MES_REMIND("【" + portPojo.getC_PORT_NAME() + "】的【" + portCls.getC_PORT_CLS_NAME() + "】" + "【"
					+ YssFun.formatDate(accDate) + "】日的今日可用头寸达到预警线，今日可用头寸为【" + jrkytc + "】！");
		}
		return pojo;
	}

	// 获取今日可用头寸
	public double getJrkytc(String port, Date accDate, String indexCode) {
		// Uses its own connection and asks for the TOTAL item with the given index code. A failure
		// is logged and 0.0 is returned, so callers cannot tell it from a real zero.
		Connection conn = null;
		double jrkytc = 0.0;
		try {
			conn = this.dao.loadNewConnection();
			AssetStatsReportDAO assetReportDAO = new AssetStatsReportDAO(conn);
			jrkytc = assetReportDAO.queryTotalItemCost(port, accDate, AssetItemsConsts.TOTAL, indexCode);
		} catch (Exception e) {
			this.logger.log("预警提示：获取今日可用头寸指标余额失败", e);
		} finally {
			this.dao.releaseConnection(conn);
		}
		return jrkytc;
	}

	// 应付运营费用
	public BasePojo analysisPojoofYyfye(Port portPojo, PortCls portCls, String feeName, Date accDate, double hsxmye,
			double yfyyfy, String dspCode) {
		// The message is set only when exactly one amount is zero; with both zero or both nonzero
		// it stays unset. checkAndInsertMes calls this only in the exactly-one-zero case.
		WarningRemind pojo = new WarningRemind();
		pojo.setC_PORT_CODE(portPojo.getC_PORT_CODE());
		pojo.setC_MES_TYPE("AO");
		pojo.setD_BIZ(YssFun.formatDate(accDate));
		pojo.setC_DSP_CODE(dspCode);
		if (hsxmye == 0 && yfyyfy != 0) {
			if (portCls == null) {
				pojo.setC_MES_REMIND("【" + portPojo.getC_PORT_NAME() + "】" + "【" + YssFun.formatDate(accDate) + "】日的【"
						+ feeName + "】计费基准为0，但应付运营费用不为0，请注意！");
			} else {
				pojo.setC_MES_REMIND("【" + portPojo.getC_PORT_NAME() + "】的【" + portCls.getC_PORT_CLS_NAME() + "】" + "【"
						+ YssFun.formatDate(accDate) + "】日的【" + feeName + "】计费基准为0，但应付运营费用不为0，请注意！");
			}
		}
		if (hsxmye != 0 && yfyyfy == 0) {
			if (portCls == null) {
				pojo.setC_MES_REMIND("【" + portPojo.getC_PORT_NAME() + "】" + "【" + YssFun.formatDate(accDate) + "】日的【"
						+ feeName + "】计费基准不为0，但应付运营费用为0，请注意！");
			} else {
				pojo.setC_MES_REMIND("【" + portPojo.getC_PORT_NAME() + "】的【" + portCls.getC_PORT_CLS_NAME() + "】" + "【"
						+ YssFun.formatDate(accDate) + "】日的【" + feeName + "】计费基准不为0，但应付运营费用为0，请注意！");
			}
		}
		return pojo;
	}

	// 实收资本不为0但无运营收支凭证
	public BasePojo analysisPojoofPzsl(Port portPojo, PortCls portCls, Date accDate, String dspCode) {
		// The message always states that capital is nonzero; checkAndInsertMes calls this only
		// when sszb is nonzero and the voucher count is 0.
		WarningRemind pojo = new WarningRemind();
		pojo.setC_PORT_CODE(portPojo.getC_PORT_CODE());
		pojo.setC_MES_TYPE("AO");
		pojo.setD_BIZ(YssFun.formatDate(accDate));
		pojo.setC_DSP_CODE(dspCode);
		if (portCls == null) {
			pojo.setC_MES_REMIND("【" + portPojo.getC_PORT_NAME() + "】" + "【" + YssFun.formatDate(accDate) + "】日的实收资本金额不为0，但无运营收支业务凭证。");
		} else {
			pojo.setC_MES_REMIND("【" + portPojo.getC_PORT_NAME() + "】的【" + portCls.getC_PORT_CLS_NAME() + "】" + "【"
					+ YssFun.formatDate(accDate) + "】日的实收资本金额不为0，但无运营收支业务凭证。");
		}
		return pojo;
	}

	// 科目余额异常
	public BasePojo analysisPojoofYeyc(Port portPojo, PortCls portCls, String kmCode, Date accDate, String dspCode) {
		// One record per account code; kmCode is shown as given.
		WarningRemind pojo = new WarningRemind();
		pojo.setC_PORT_CODE(portPojo.getC_PORT_CODE());
		pojo.setC_MES_TYPE("AO");
		pojo.setD_BIZ(YssFun.formatDate(accDate));
		pojo.setC_DSP_CODE(dspCode);
		if (portCls == null) {
			pojo.setC_MES_REMIND("【" + portPojo.getC_PORT_NAME() + "】" + "【" + YssFun.formatDate(accDate) + "】日的【"
					+ kmCode + "】，余额为负数请注意！");
		} else {
			pojo.setC_MES_REMIND("【" + portPojo.getC_PORT_NAME() + "】的【" + portCls.getC_PORT_CLS_NAME() + "】" + "【"
					+ YssFun.formatDate(accDate) + "】日的【" + kmCode + "】，余额为负数请注意！");
		}

		return pojo;
	}

	/**
	 * 获取核算项目余额
	 * 
	 * @param inveFee
	 * @param chargingBase
	 * @param accDate
	 */
	public double getHsxmye(InveFee inveFee, InvePara chargingBase, Date accDate) {
		// Parses the charging base's C_CTL_EXTEND JSON into item parameters and sums their
		// balances through ZcjzSumService. A parse failure is swallowed and leaves the list null,
		// so the result is 0.0. Other failures are logged and also give 0.0.
		Connection conn = null;
		double hsxmye = 0.0;
		try {
			conn = this.dao.loadNewConnection();
			zcjzServce = new ZcjzSumService(conn);
			List<DaiItemPara> list = null;
			try {
				list = JsonUtil.toList(chargingBase.getC_CTL_EXTEND(), DaiItemPara.class);
			} catch (Exception e) {
			}
			if (list != null) {
				hsxmye = zcjzServce.getActItemBalance(inveFee, accDate, list);
			}
		} catch (Exception e) {
			this.logger.log("预警提示：获取核算项目余额失败", e);
		} finally {
			this.dao.releaseConnection(conn);
		}
		return hsxmye;
	}

	/**
	 * 获取应付运营费用金额
	 * 
	 * @param inveFee
	 * @param accDate
	 * @throws Exception
	 */
	public double getYfyyfy(InveFee inveFee, Date accDate) throws Exception {
		// Reads at most one row. N_PORT_MONEY is negated in the SQL, so a stored -300 yields 300,
		// and no row yields 0.0. Failures are logged and rethrown, which aborts checkAndInsertMes
		// for that date.
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		double yfyyfy = 0.0;

		try {
			conn = this.dao.loadNewConnection();

			StringBuffer buf = new StringBuffer();
			buf.append(" select s.c_port_code,s.d_stock,s.n_port_money*-1 AS N_PORT_MONEY from T_D_AI_STOCK s  ");
			buf.append(" where s.c_port_code = ? and s.c_fee_code = ? and s.d_stock = ? and s.c_dai_code='YFK_YYF' ");

			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, inveFee.getC_PORT_CODE());
			pst.setString(2, inveFee.getC_FEE_CODE());
			pst.setDate(3, DbFun.sqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				yfyyfy = rs.getDouble("N_PORT_MONEY");
			}
		} catch (Exception ex) {
			this.logger.log("预警提示：获取应付运营费用失败", ex);
			throw ex;
		} finally {
			this.dao.closeResultSetFinal(rs);
			this.dao.closeStatementFinal(pst);
			this.dao.releaseConnection(conn);
		}
		return yfyyfy;
	}

	/**
	 * 获取费用的key转换Map
	 * 
	 * @throws Exception
	 */
	public HashMap<String, String> getFeeKeyConvertMap() throws Exception {
		// Maps every fee code in T_P_BI_IE to its name; if a code appears twice, the later row
		// wins.
		HashMap<String, String> map = new HashMap<String, String>();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		try {
			conn = this.dao.loadNewConnection();
			sql = "select C_FEE_CODE,C_FEE_NAME from T_P_BI_IE ";
			pst = conn.prepareStatement(sql);
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(rs.getString(FeeColumnName.c_FEE_CODE.toString()),
						rs.getString(FeeColumnName.c_FEE_NAME.toString()));
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			this.dao.closeResultSetFinal(rs);
			this.dao.closeStatementFinal(pst);
			this.dao.releaseConnection(conn);
		}
		return map;
	}

	/**
	 * Counts T_D_AI_ACT_VAL rows dated accDate with code RCJT_YYSZ for the portfolio. COUNT(*)
	 * returns one row, so the loop sets cnt once.
	 */
	public int checkPzsl(String port, Date accDate) throws Exception {
		int cnt = 0;
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		try {
			conn = this.dao.loadNewConnection();
			sql = " select COUNT(*) AS CNT from T_D_AI_ACT_VAL S WHERE S.D_CHK_ACC= ? AND S.C_PORT_CODE= ? and S.C_DT_CODE='RCJT_YYSZ' ";
			pst = conn.prepareStatement(sql);
			pst.setDate(1, DbFun.sqlDate(accDate));
			pst.setString(2, port);
			rs = pst.executeQuery();
			while (rs.next()) {
				cnt = rs.getInt("CNT");
			}

		} catch (Exception ex) {
			throw ex;
		} finally {
			this.dao.closeResultSetFinal(rs);
			this.dao.closeStatementFinal(pst);
			this.dao.releaseConnection(conn);
		}
		return cnt;
	}

	/**
	 * Returns the account codes whose money, signed by the item's N_FUND_WAY, is negative on
	 * accDate. Only rows with C_DV_KM_CLS in the two listed codes count, and rows whose
	 * c_year_month ends in "00" are excluded. A code may appear more than once if several rows
	 * match.
	 */
	public List<String> getYeycKm(String port, Date accDate) throws Exception {
		List<String> kmList = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = this.dao.loadNewConnection();
			StringBuffer buf = new StringBuffer();
			buf.append(" SELECT A.C_PORT_CODE,A.D_STOCK,A.C_KM_CODE, ");
			buf.append(
					" A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY ");
			buf.append(" FROM T_D_AI_STOCK A,T_S_DAI_ITEM B  ");
			buf.append(
					" WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_DAI_CODE = B.C_DAI_CODE AND A.C_DV_KM_CLS IN ('KC_ZC','KC_FZ') ");
			buf.append(" AND A.N_PORT_MONEY * B.N_FUND_WAY < 0 AND A.C_PORT_CODE = ? AND A.D_STOCK = ? ");

			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, port);
			pst.setDate(2, DbFun.sqlDate(accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				kmList.add(rs.getString("C_KM_CODE"));
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			this.dao.closeResultSetFinal(rs);
			this.dao.closeStatementFinal(pst);
			this.dao.releaseConnection(conn);
		}
		return kmList;
	}

	// B级单位净值
	public BasePojo analysisPojoOfDwjzBl(Port portPojo, Date accDate, String dwjzbl) {
		// The threshold string is placed into the message unchanged. No display code is set.
		WarningRemind pojo = new WarningRemind();
		pojo.setC_PORT_CODE(portPojo.getC_PORT_CODE());
		pojo.setC_MES_TYPE("AO");
		pojo.setD_BIZ(YssFun.formatDate(accDate));
		pojo.setC_MES_REMIND(
				"【" + portPojo.getC_PORT_NAME() + "】" + "【" + YssFun.formatDate(accDate) + "】日的B级单位净值：A级单位净值≥" + dwjzbl + "，请注意！");
		return pojo;
	}

	/**
	 * 获取平均剩余期限
	 * 
	 * @param port
	 * @param accDate
	 * @throws Exception
	 */
	public String getPjsyqx(String port, Date accDate) throws Exception {
		// Takes C_KM_NAME from the TZZHPJSYCXQ rows. With several rows the last one read wins, and
		// with none the result is null.
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String qx = null;
		try {
			conn = this.dao.loadNewConnection();
			StringBuffer buf = new StringBuffer();
			buf.append(
					" select C_KM_NAME from T_R_FR_ASTSTAT where C_KEY_CODE = 'TZZHPJSYCXQ' and D_ASTSTAT = ? and C_PORT_CODE = ?  ");
			pst = conn.prepareStatement(buf.toString());
			pst.setDate(1, DbFun.sqlDate(accDate));
			pst.setString(2, port);
			rs = pst.executeQuery();
			while (rs.next()) {
				qx = rs.getString("C_KM_NAME");
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			this.dao.closeResultSetFinal(rs);
			this.dao.closeStatementFinal(pst);
			this.dao.releaseConnection(conn);
		}
		return qx;
	}

	/**
	 * 获取证券市值不平的证券
	 * 
	 * @param portPojo
	 * @param accDate
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public List<String> getSecUnbalanced(Port portPojo, Date accDate, String param) throws Exception {
		// Mode "1" uses the valuation price when it is nonzero and the stored price otherwise, for
		// rows with nonzero N_PORT_IV. Mode "0" only considers rows with a nonzero valuation
		// price. Both flag ZQ securities whose market value differs from round(price * amount, 2).
		// For example, 1000 at 101.2345 gives 101234.50, so a stored 101234.49 is listed.
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlStringBuf = null;
		List<String> unbalancedSecList = new ArrayList<String>();
		try {
			conn = this.dao.loadNewConnection();
			sqlStringBuf = new StringBuffer();
			if (param.equals("1")) {
				sqlStringBuf.append("select c_sec_code as secCode ").append("  from (select case ")
						.append("                 when nvl(pr.n_va_price, 0) = 0 then ")
						.append("                  ast.n_va_price ").append("                 else ")
						.append("                  nvl(pr.n_va_price, 0) ").append("               end as n_va_price, ")
						.append("               ast.c_sec_code, ").append("               ast.N_AMOUNT, ")
						.append("               ast.N_PORT_MV").append("          from T_R_FR_ASTSTAT ast ")
						.append("          left join T_D_AI_VAL_PR pr ")
						.append("            on ast.c_port_code = pr.c_port_code ")
						.append("           and ast.c_sec_code = pr.c_val_pr_code ")
						.append("           and ast.d_aststat = pr.d_val_acct ")
						.append("         where ast.C_PORT_CODE = ? ").append("           and ast.D_ASTSTAT = ? ")
						.append("           and ast.C_SEC_VAR_CODE like 'ZQ%' ")
						.append("           and ast.C_NAV_TYPE = 'SEC' ").append("           and ast.N_PORT_IV <> 0 ")
						.append("           and ast.n_va_price is not null) ")
						.append(" where N_PORT_MV - round((n_va_price * N_AMOUNT),2) <> 0 ");
			} else if (param.equals("0")) {
				sqlStringBuf.append("select ast.c_sec_code as secCode from T_R_FR_ASTSTAT ast ")
						.append("left join T_D_AI_VAL_PR pr ").append("on ast.c_port_code = pr.c_port_code ")
						.append("and ast.c_sec_code = pr.c_val_pr_code ").append("and ast.d_aststat = pr.d_val_acct ")
						.append("where ast.C_PORT_CODE = ? ").append("and ast.D_ASTSTAT = ? ")
						.append("and ast.C_SEC_VAR_CODE like 'ZQ%' ").append("and ast.C_NAV_TYPE = 'SEC' ")
						.append("and nvl(pr.n_va_price,0) != 0 ")
						.append("and ast.N_PORT_MV-round((pr.n_va_price * ast.N_AMOUNT),2) <> 0 ");
			}
			pst = conn.prepareStatement(sqlStringBuf.toString());
			pst.setString(1, portPojo.getC_PORT_CODE());
			pst.setDate(2, DbFun.sqlDate(accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				unbalancedSecList.add(rs.getString("secCode"));
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			this.dao.closeResultSetFinal(rs);
			this.dao.closeStatementFinal(pst);
			this.dao.releaseConnection(conn);
		}
		return unbalancedSecList;
	}

	/**
	 * 证券市值不平
	 * 
	 * @param portPojo
	 * @param accDate
	 * @param secList
	 * @param dspCode
	 * @return
	 */
	public BasePojo analysisPojoofSlchqsfdysz(Port portPojo, Date accDate, List<String> secList, String dspCode) {
		// Returns null for an empty list; checkAndInsertMes calls this only with a non-empty one.
		WarningRemind pojo = new WarningRemind();
		pojo.setC_PORT_CODE(portPojo.getC_PORT_CODE());
		pojo.setC_MES_TYPE("AO");
		pojo.setD_BIZ(YssFun.formatDate(accDate));
		pojo.setC_DSP_CODE(dspCode);
		StringBuffer secListBuf = new StringBuffer();
		for (String secCode : secList) {
			secListBuf.append("【").append(secCode).append("】");
		}
		if (secListBuf != null && secListBuf.length() > 0) {
			pojo.setC_MES_REMIND("【" + portPojo.getC_PORT_NAME() + "】" + "【" + YssFun.formatDate(accDate)
					+ "】日的以下债券市值≠行情*数量：" + secListBuf.toString());
			return pojo;
		}
		return null;
	}
}
