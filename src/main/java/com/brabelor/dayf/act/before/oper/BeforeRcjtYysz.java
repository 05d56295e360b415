/*
 * Runs a pre-accounting check on a port's proportional fee settings. It loads the port's checked
 * settings with algorithm YYFY_TYWTRFDCF that are valid on the accounting date, and for each one
 * gathers the settings of the same fee under the same consigner and trustee. A first pass confirms
 * an exchange rate exists on the fee base date wherever the port currency differs from the limit
 * currency. A second pass over the gathered settings checks that each consigner uses a single
 * limit currency and repeats the rate check. Messages collect in a map and are logged only when a
 * check failed, using the connection the DAO shares through setDbConn.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.cache.OrgCache;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.VocCache;
import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeBaseDateDao;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ao.invefee.dao.InveFeeSqlBuilder;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;

import dataservice.comm.pojo.Org;

import executlog.CommInfoType;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 按比例分配费用的核算前置检查：校验同一委托人下限额币种与汇率行情
 * 
 */
public class BeforeRcjtYysz extends AbBeforeBusinessOper {
	private InveFeeBaseDateDao baseDateDao = null; // 管理费计提基准日取值规则dao层

	/**
	 * The DAO starts without a connection, so setDbConn must run before beforeBusinessOper,
	 * because every DAO call here queries through it.
	 */
	public BeforeRcjtYysz(String port, Date accDate) {
		super(port, accDate);
		baseDateDao = new InveFeeBaseDateDao();
	}

	@Override
	public void setDbConn(Connection dbConn) {
		super.setDbConn(dbConn);
		// This is read back through getDbConn after the super call, so the DAO gets the same
		// connection the base class now holds.
		baseDateDao.setDbConn(getDbConn());
	}

	/**
	 * 删除历史
	 */
	@Override
	public void deleteHistory(String port,
			Date accDate,
			String dataType)
			throws SQLException {
	}

	/**
	 * 所有的前置处理
	 */
	@Override
	public void beforeBusinessOper(String port,
			Date accDate,
			String businessType)
			throws Exception {
		// flag starts true and is cleared when no fee setting applies, when an exchange rate is
		// missing, or when limit currencies differ; once cleared in the first pass, the second
		// pass is skipped.
		boolean flag = true;
		List<InveFee> inveFeeList = new ArrayList<InveFee>();
		PortCache portCache = (PortCache) CacheManager.getInstance()
				.getCache(CacheGroup.PORT);
		VocCache vocCache = (VocCache) CacheManager.getInstance()
				.getCache(CacheGroup.VOC);
		OrgCache orgCache = (OrgCache) CacheManager.getInstance()
				.getCache(CacheGroup.ORG);
		List<InveFee> inveFeeTywtrList = new ArrayList<InveFee>();
		HashMap<String, String> alertMessage = new HashMap<String, String>();
		HashMap<String, String> curyCheckMessage = new HashMap<String, String>();
		// A null or empty result clears flag but adds no message, so the method ends without
		// logging anything.
		inveFeeList = checkYyfyTywtrfdcf(port, accDate);
		if (inveFeeList == null || inveFeeList.size() <= 0) {
			flag = false;
		}
		if (flag) {
			// The loop keeps going after flag is cleared. All missing-rate messages use the port
			// as the map key, so only the last one for this port remains.
			for (InveFee inveFeeTemp : inveFeeList) {
				HashMap<String, InvePara> inveParaMap = baseDateDao
						.getInveParaByInveFee(inveFeeTemp.getId());
				Date feedate = baseDateDao.GetFeeBaseDate(inveFeeTemp, accDate,
						inveParaMap.get("chargingBaseDate"));
				String portCury = portCache.getCacheByKey(
						inveFeeTemp.getC_PORT_CODE()).getC_DC_CODE();
				if (portCury
						.equals(inveParaMap.get("curyType").getC_PARA_VALUE())) {
					List<InveFee> inveFeeTywtrTempList = new ArrayList<InveFee>();
					// The same fee code, consigner, trustee and date are queried again for each
					// setting that reaches here, and every result is appended, so the second pass
					// can see a setting more than once.
					inveFeeTywtrTempList = baseDateDao.getInveFeeByConsigner(
							inveFeeTemp.getC_FEE_CODE(), inveParaMap.get(
									"consigner").getC_PARA_VALUE(),
							inveParaMap.get("trustee").getC_PARA_VALUE(),
							accDate);
					if (inveFeeTywtrTempList != null
							&& inveFeeTywtrTempList.size() > 0) {
						inveFeeTywtrList.addAll(inveFeeTywtrTempList);
					}
				} else {
					Object rateInfo = baseDateDao.getetExchangeRate(portCury,
							inveParaMap.get("curyType").getC_PARA_VALUE(),
							feedate);
					if (rateInfo != null) {
						List<InveFee> inveFeeTywtrTempList = new ArrayList<InveFee>();
						inveFeeTywtrTempList = baseDateDao.getInveFeeByConsigner(
								inveFeeTemp.getC_FEE_CODE(), inveParaMap.get(
										"consigner").getC_PARA_VALUE(),
								inveParaMap.get("trustee").getC_PARA_VALUE(),
								accDate);
						if (inveFeeTywtrTempList != null
								&& inveFeeTywtrTempList.size() > 0) {
							inveFeeTywtrList.addAll(inveFeeTywtrTempList);
						}

					} else {
						flag = false;
						Org vocObject = orgCache.getCacheByKey(inveParaMap
								.get("consigner").getC_PARA_VALUE());
						alertMessage.put(
								port,
								"同一委托人【" + vocObject.getC_ORG_NAME()
										+ "】下,组合【"
										+ inveFeeTemp.getC_PORT_CODE() + "】没有【"
										+ DateUtil.dateToString(feedate, "yyyy-MM-dd")
										+ "】日汇率行情信息！");
					}
				}
			}
		}
		if (flag) {
			String curyCheckWarnMsg = "";
			for (InveFee inveFeeTemp : inveFeeTywtrList) {
				String curyCheckWarnMsgTemp = "";
				HashMap<String, InvePara> inveParaMap = baseDateDao
						.getInveParaByInveFee(inveFeeTemp.getId());
				Date feedate = baseDateDao.GetFeeBaseDate(inveFeeTemp, accDate,
						inveParaMap.get("chargingBaseDate"));
				String portCury = portCache.getCacheByKey(
						inveFeeTemp.getC_PORT_CODE()).getC_DC_CODE();
				Org vocObject = orgCache.getCacheByKey(inveParaMap.get(
						"consigner").getC_PARA_VALUE());
				// curyCheckMessage keeps the first limit currency seen for each consigner, and
				// later settings are compared with it. Example: consigner A is seen with CNY, then
				// USD, then USD again. The second setting adds a mismatch message. The third
				// builds the same text, which equals curyCheckWarnMsg, so it is not put again.
				if (curyCheckMessage.containsKey(inveParaMap.get("consigner")
						.getC_PARA_VALUE())) {
					if (!curyCheckMessage.get(
							inveParaMap.get("consigner").getC_PARA_VALUE())
							.equals(
									inveParaMap.get("curyType")
											.getC_PARA_VALUE())) {
						curyCheckWarnMsgTemp = "同一委托人【"
								+ vocObject.getC_ORG_NAME() + "】下,"
								+ "各组合所维护的【限额币种】不一致！";
						flag = false;
					}
					// Only the most recent message is remembered, so this skips repeats that come
					// in a row. The map key is the consigner, so at most one mismatch message is
					// kept per consigner.
					if (!"".equals(curyCheckWarnMsgTemp)
			  				&& !(curyCheckWarnMsg.equals(curyCheckWarnMsgTemp))) {
						alertMessage.put(inveParaMap.get("consigner")
								.getC_PARA_VALUE(), curyCheckWarnMsgTemp);
						curyCheckWarnMsg = curyCheckWarnMsgTemp;
					}
				} else {
					curyCheckMessage.put(inveParaMap.get("consigner")
							.getC_PARA_VALUE(), inveParaMap.get("curyType")
							.getC_PARA_VALUE());
				}
				// A rate lookup is needed only when the port currency differs from the limit
				// currency.
				if (portCury.equals(inveParaMap.get("curyType").getC_PARA_VALUE())) {
					continue;
				} else {
					Object rateInfo = baseDateDao.getetExchangeRate(portCury,
										inveParaMap.get("curyType").getC_PARA_VALUE(),
										feedate);
					// A missing rate clears flag here, as a currency mismatch does above, so the
					// messages are logged by the block below.
					if (rateInfo == null) {
						flag = false;
						alertMessage.put(
								port,
								"同一委托人【" + vocObject.getC_ORG_NAME()
										+ "】下,组合【"
										+ inveFeeTemp.getC_PORT_CODE() + "】没有【"
										+ DateUtil.dateToString(feedate, "yyyy-MM-dd")
										+ "】日汇率行情信息！");
					}
				}				
			}

		}
		// A message is needed as well as a cleared flag. Each map value is logged as an error in
		// HashMap order, followed by a single summary warning.
		if (!flag && alertMessage.size() > 0) {
			for (String alertStr : alertMessage.values()) {
				logErroMsg(CommInfoType.DEFAULT_ERROR, alertStr, null);
			}
			logWarMsg(null, "本套账按比例分配管理费、托管费相关信息维护有误！", null);
			return;
		}
	}

	/**
	 * 查询组合在核算日有效且已审核的 YYFY_TYWTRFDCF 算法运营费用设置
	 * 
	 * @param port
	 *            组合代码
	 * @param accDate
	 *            核算日期
	 * @return 符合条件的运营费用设置
	 * @throws Exception
	 */
	public List<InveFee> checkYyfyTywtrfdcf(String port, Date accDate)
			throws Exception {
		StringBuffer buf = new StringBuffer();
		List<InveFee> inveFeeList = new ArrayList<InveFee>();
		try {
			// Only settings whose date range includes accDate and whose check state is above zero
			// are returned. The placeholders take accDate, then port, matching paramsList.
			buf.append(" select * from T_P_AB_INVE_FEE where c_algo_code = 'YYFY_TYWTRFDCF' ");
			buf.append(" and ? between d_begin and d_end ");
			buf.append(" and c_port_code = ? and n_check_state > 0 ");
			Object[] paramsList = { accDate, port };
			inveFeeList = QueryRunner.query(getDbConn(), buf.toString(),
					paramsList, new InveFeeSqlBuilder(), InveFee.class);
		} catch (Exception e) {
			logger.log("核算新债申购业务前置处理：删除库存数据失败", e);
			throw e;
		} finally {
			// The buffer is cleared whether the query succeeds or throws.
			StringUtil.clearStringBuffer(buf);
		}
		return inveFeeList;
	}
}
