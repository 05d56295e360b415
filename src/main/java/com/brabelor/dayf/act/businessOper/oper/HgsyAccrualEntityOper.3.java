package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.cache.MktCache;
import com.brabelor.dayf.act.businessOper.algorithm.oper.HgjyOper;
import com.brabelor.dayf.act.businessOper.entity.AccrualEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.TradeFeeUtil;
import com.brabelor.dayf.actProvider.statistic.asset.ActStatistic;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HgsyAccrualEntityOper extends AbEntityOper {
	private static String D_GH = "D_GH";

	private static String D_GH_MODIFY = "D_GH_MODIFY";

	/** 场外回购收益计提-计算回购利息 */
	private void calcOtcInterest(String dtCode,
			List<AccrualEntity> accrEntityList) throws Exception {
		HashMap<String, Double> interestMap = new HashMap<String, Double>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();

		sqlBuffer.append(" SELECT A.C_IDEN  AS ID, ");
		sqlBuffer.append(" A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, ");
		sqlBuffer.append(" A.N_INCOME, SEC.C_MKT_CODE, A.D_TRADE, ");
		sqlBuffer.append(" A.D_SETT_FIRST, A.D_SETT_DUE, ");
		sqlBuffer.append(" nvl(trim(a.c_td_no),A.C_SEC_CODE) as c_td_no, ");
		sqlBuffer
				.append(" B.D_TRADE AS GHDATE,MP.N_DURATION,MP.N_RATE,MP.D_MKT,A.N_TD_MONEY,SEC.C_DV_QUT_MOD ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A ");
		sqlBuffer
				.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_QUT_MOD ");
		sqlBuffer.append(" FROM T_P_SV_SEC_BASE ");
		sqlBuffer.append(" WHERE N_CHECK_STATE = 1 ) SEC ");
		sqlBuffer.append(" ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
		sqlBuffer.append(" LEFT JOIN (SELECT * FROM T_D_AC_TRADE_IVT ");
		sqlBuffer
				.append(" WHERE C_DV_TYPE_SUB = 'HGJY_GHJY' AND N_CHECK_STATE = 1) B ");
		sqlBuffer
				.append(" ON B.C_PORT_CODE = A.C_PORT_CODE AND B.C_SEC_CODE = A.C_SEC_CODE ");
		sqlBuffer
				.append(" AND B.C_TD_TYPE = A.C_TD_TYPE AND B.C_DT_CODE = A.C_DT_CODE ");
		sqlBuffer
				.append(" AND B.D_TRADE > A.D_TRADE AND A.C_TD_NO = B.C_TD_NO ");
		sqlBuffer
				.append(" LEFT JOIN T_D_MP_HG_MKT MP ON MP.C_SEC_CODE = A.C_SEC_CODE  ");
		// MP is matched on the quote whose D_MKT equals the first-leg trade date and whose
		// D_BEGIN..D_END range covers the accrual date. Rows with no such rate are dropped by the
		// N_RATE IS NOT NULL filter.
		sqlBuffer
				.append(" AND ? BETWEEN MP.D_BEGIN AND MP.D_END AND MP.D_MKT = A.D_TRADE ");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = 'HGJY_GP' AND A.C_PORT_CODE = ? ");
		sqlBuffer.append(" AND A.D_SETT_FACT >= A.D_TRADE AND A.C_DV_TYPE_SUB = 'HGJY_CSHG' ");
		// The buy-back leg (B) must still be on or after the accrual date, or not yet exist, so
		// finished repos stop accruing.
		sqlBuffer.append(" AND (B.D_TRADE >= ? OR B.D_TRADE IS NULL) ");
		sqlBuffer.append(" AND A.C_DT_CODE = ? AND A.D_SETT_DUE >= ? ");
		sqlBuffer.append(" AND A.D_TRADE <= ? AND A.N_CHECK_STATE = 1 ");
		sqlBuffer.append(" AND MP.N_RATE IS NOT NULL ");
		String sql = sqlBuffer.toString();
		try {
			pst = getDbConn().prepareStatement(sql);
			// The parameter order follows the placeholders: the MP join date first, then the port
			// and the WHERE-clause values.
			pst.setDate(1, YssFun.toSqlDate(accDate));
			pst.setString(2, port);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.setString(4, dtCode);
			pst.setDate(5, YssFun.toSqlDate(accDate));
			pst.setDate(6, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				Date tradeDate = rs.getDate("D_TRADE"); // 初回交易日期
				// Days are counted inclusively, so a trade dated on the accrual date itself gives
				// 1 day, and a trade three days earlier gives 4.
				int days = YssFun.dateDiff(tradeDate, accDate) + 1; // 起息日至今计息天数=A.D_TRADE
				// 和计提日期的差额+1
				double tdMoney = rs.getDouble("N_TD_MONEY");
				double todayRate = rs.getDouble("N_RATE"); // 回购利率
				// Interest uses a 365-day year unless the security sets C_DV_QUT_MOD; that value
				// is parsed as the day basis, for example "360".
				double period = 365.0;
				if (!StringUtil.IsNullOrEmptyT(rs.getString("C_DV_QUT_MOD")))
					period = YssFun.toDouble(rs.getString("C_DV_QUT_MOD"));
				// N_TD_MONEY*N_RATE*days/period
				double todayIinterest = YssD.round(YssD.div(
						YssD.mul(tdMoney, todayRate, days), period), 2);
				// The key is security code, trade number and trade date joined by commas.
				// calcHisInterest splits it on commas, so a code or trade number that contains a
				// comma would shift the fields.
				interestMap.put(rs.getString("C_SEC_CODE") + ","
						+ rs.getString("c_td_no") + ","
						+ YssFun.formatDate(tradeDate), todayIinterest);
			}
		} catch (SQLException e) {
			logger.log("回购收益计提核算业务处理：计算柜台回购收益出错", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		// 扣除截至上日的回购利息，得出当日的回购利息
		HashMap<String, Double> interestDayMap = calcHisInterest(interestMap);
		// 将当日的回购利息放置在实体中
		updateOtcInterest(accrEntityList, interestDayMap);
	}

	/** 场外回购收益计提-计算当日的回购利息 */
	private HashMap<String, Double> calcHisInterest(
			HashMap<String, Double> interestMap) throws Exception {
		HashMap<String, Double> interestDayMap = null;
		if (interestMap != null && !interestMap.isEmpty()) {
			interestDayMap = new HashMap<String, Double>();
			for (String key : interestMap.keySet()) {
				String secCode = key.split(",")[0];
				String relaStr = key.split(",")[1];
				String tradeDaStr = key.split(",")[2];
				// 当天计算出来的回购利息
				double dayInterest = interestMap.get(key).doubleValue();
				ActStatistic actAPI = new ActStatistic();
				actAPI.setDbConn(getDbConn());
				// Values are concatenated into the SQL clause, so each one goes through
				// toSqlLiteral to double its single quotes.
				String andClause = " AND C_SEC_CODE = '" + toSqlLiteral(secCode)
						+ "' AND C_SEC_VAR_CODE = 'HG_ZYS_GP'"
						+ " AND A.c_td_no = '" + toSqlLiteral(relaStr)
						+ "' and A.C_DVA_ITEM_CODE ='RCJT_HG' ";
				// 截至上日的回购利息
				double balance = actAPI
						.accrualFunc(
								port,
								YssFun.addDay(YssFun.toDate(tradeDaStr), -1),
								accDate, " ", "YSLX_ZQ",
								"YSS_BALANCE_TYPE_BB", null,
								andClause);

				// 当天回购利息 = 当天计算出来的回购利息 - 截至上日的回购利息
				double interest = YssD.round(YssD.sub(dayInterest, balance), 2);
				// The output key drops the trade date. If two trades share a code and trade
				// number, the one iterated last wins.
				interestDayMap.put(secCode + "," + relaStr, interest);
			}
		}
		return interestDayMap;
	}

	/** 转义SQL字符串字面量中的单引号 */
	private static String toSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/** 场外回购收益计提-更新场外回购利息 */
	private void updateOtcInterest(List<AccrualEntity> accrEntityList,
			HashMap<String, Double> interestMap) {
		if (interestMap != null && !interestMap.isEmpty()) {
			for (AccrualEntity accrualEntity : accrEntityList) {
				// This must match the first two parts of the key built in calcOtcInterest. The
				// trade number is only set for XCFE entities, so other entities normally find no
				// match.
				String key = accrualEntity.getSecCode() + ","
						+ accrualEntity.getCjbh();
				if (interestMap.containsKey(key)) {
					accrualEntity
							.setInterest((double) interestMap.get(key));
				}
			}
		}
	}

	/** 获取回购收益计提类实体 */
	private List<AccrualEntity> acquireHgsyJt(String hgMode) throws Exception {
		List<AccrualEntity> accrEntityList = null;
		HashMap<String, String> paraMap = null;
		MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(
				CacheGroup.MKT);
		AccrualEntity accrEntity = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date closingDate = null; // 到期日
		Date modifyDate = null; // 购回日期
		StringBuffer sqlBuffer = new StringBuffer();

		sqlBuffer.append(" SELECT A.C_IDEN AS ID, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, A.D_TRADE,");
		sqlBuffer.append(" A.C_DT_CODE, ");
		sqlBuffer
				.append(" A.d_Sett_Due, A.D_SETT_FACT,SEC.C_MKT_CODE, A.N_INTEREST, A.d_Sett_First, ");
		sqlBuffer.append(" A.N_INCOME AS N_INCOME,");
		sqlBuffer
				.append(" A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS, ");
		sqlBuffer
				.append(" NVL(RELA.D_GH_MODIFY,A.D_SETT_FIRST) AS D_GH_MODIFY, NVL(RELA.D_START,A.D_TRADE) AS D_START, A.C_TD_NO ");
		sqlBuffer.append(" ,A.C_ORG_CODE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A ");
		sqlBuffer
				.append(" JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_ISSUE ");
		sqlBuffer
				.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC  ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
		sqlBuffer
				.append(" LEFT JOIN (SELECT DISTINCT IVT.C_IDEN,A.D_START,A.D_GH_MODIFY ");
		sqlBuffer.append(" ,A.N_GH_PROFIT ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_GH_DATE A ");
		sqlBuffer.append(" JOIN  T_D_AC_TRADE_IVT IVT  ");
		sqlBuffer.append(" ON IVT.C_PORT_CODE = ? ");
		sqlBuffer.append(" AND IVT.C_DT_CODE = ? ");
		sqlBuffer.append(" AND IVT.C_DV_TYPE_SUB = 'HGJY_SQ' ");
		sqlBuffer.append(" AND IVT.C_IDEN = A.C_IDEN_RELA ");
		sqlBuffer.append(" WHERE D_START =  ");
		sqlBuffer
				.append(" (SELECT MAX(B.D_START) FROM T_D_AC_TRADE_GH_DATE B WHERE  B.D_START <= ? AND B.C_IDEN_RELA = A.C_IDEN_RELA)) RELA ");
		sqlBuffer.append(" ON A.C_IDEN = RELA.C_IDEN  ");
		sqlBuffer
				.append(" WHERE A.C_TD_TYPE = 'HGJY' AND A.C_PORT_CODE = ? AND A.d_Sett_First >= A.D_TRADE AND A.C_DV_TYPE_SUB = 'HGJY_SQ'");
		sqlBuffer
				.append(" AND A.C_DT_CODE = ? AND A.D_TRADE <= ? AND A.N_CHECK_STATE = 1 AND (SEC.C_DV_ISSUE is null or SEC.C_DV_ISSUE = ? or TRIM(C_DV_ISSUE) is null) ");
		String sql = sqlBuffer.toString();
		String sHBJX = "0";
		HashMap<String, AccrualEntity> hmDataList = new HashMap<String, AccrualEntity>();

		try {
			sHBJX = actParams.actSummaryParams.get("AO_M1_HG_XTJYHBJX");
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setString(2, hgMode);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.setString(4, port);
			pst.setString(5, hgMode);
			pst.setDate(6, YssFun.toSqlDate(accDate));
			// Securities with no issue mode, or a blank one, are kept alongside those whose issue
			// mode is HSFS_DB.
			pst.setString(7, VocabularyConsts.HSFS_DB);
			rs = pst.executeQuery();
			accrEntityList = new ArrayList<AccrualEntity>();
			List<String> idList = new ArrayList<String>();

			HgjyOper hgsf = new HgjyOper(port, accDate);
			hgsf.initVariable(businessElement, entityElement, actParams);

			while (rs.next()) {
				// Zero-income trades have nothing to accrue and are skipped before any fee lookup.
				if (rs.getDouble("N_INCOME") == 0) {
					continue;
				}
				String marketCode = rs.getString("C_MKT_CODE"); // 市场代码
				if (StringUtil.IsNullOrEmpty(marketCode)) {
					continue;
				}
				closingDate = rs.getDate("D_SETT_FIRST");
				modifyDate = rs.getDate("D_GH_MODIFY");
				paraMap = getParamMap(mktCache, marketCode, false,
						rs.getString("C_SEC_VAR_CODE"));
				paraMap.put(D_GH, YssFun.formatDate(closingDate));
				// D_GH_MODIFY is only put into the map when the revised buy-back date differs from
				// the original, so downstream code can tell whether a revision exists.
				if (YssFun.dateDiff(closingDate, modifyDate) != 0) {
					paraMap.put(D_GH_MODIFY, YssFun.formatDate(modifyDate));
				}
				if (isJtHgsy(rs.getDate("D_TRADE"), rs.getDate("d_Sett_Due"),
						modifyDate, paraMap, false)) {
					accrEntity = new AccrualEntity();
					super.setEntity(rs, accrEntity);
					// The list is reused to fetch fees for just this trade on each row.
					idList.clear();
					idList.add(accrEntity.getID());
					HashMap<String, FeeBean> fee = TradeFeeUtil.getBatchFee(
							getDbConn(), idList);
					accrEntity
							.setTotalMoney(hgsf.calcRepoIncome(
									rs.getDouble("N_INCOME"), hgMode,
									marketCode, fee.get(accrEntity.getID())));
					// Accrual days are measured to the original settlement date, while
					// RateYearDays uses the revised date in modifyDate.
					accrEntity.setAccrualDays(getRepoDays(rs.getDate("D_TRADE"),
							rs.getDate("d_Sett_Due"), closingDate, paraMap,
							false));
					accrEntity
							.setFinalDate(getFinalRepoDay(closingDate,
									paraMap, false));
					accrEntity.setSecCode(rs.getString("C_SEC_CODE"));
					accrEntity.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
					accrEntity.setCury(rs.getString("C_DC_CODE"));
					accrEntity.setMktCode(marketCode);
					if ("XCFE".equals(marketCode))
						accrEntity.setCjbh(rs.getString("C_TD_NO"));
					accrEntity.setDtaCode(rs.getString("C_DTA_CODE"));
					accrEntity.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
					accrEntity.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
					accrEntity.setStartDate(rs.getDate("D_START"));
					accrEntity.setEndDate(getFinalRepoDay(modifyDate, paraMap,
							false));
					accrEntity.setRateYearDays(getRepoDays(
							rs.getDate("D_TRADE"), rs.getDate("d_Sett_Due"),
							modifyDate, paraMap, false));
					accrEntity.setOrgCode(rs.getString("C_ORG_CODE"));
					accrEntity.setSettDate(modifyDate);
					accrEntity.setSettFirst(rs.getDate("D_TRADE"));

					if (sHBJX != null && sHBJX.equals("1")) {
						String sKey = (port + "\t"
								+ rs.getString("C_SEC_CODE") + "\t"
								+ DateUtil.dateToString(rs.getDate("D_TRADE"),
										"yyyyMMdd") + "\t"
								+ rs.getString("C_DT_CODE") + "\t" + DateUtil
								.dateToString(rs.getDate("D_SETT_FIRST"),
										"yyyyMMdd"));
						if (hmDataList.get(sKey) == null) {
							// The first entity for a key is kept as the holder of the merge. Later
							// entities only add their total money to it, and their other fields
							// are discarded.
							hmDataList.put(sKey, accrEntity);
						} else {
							AccrualEntity currPojo = hmDataList
									.get(sKey);
							currPojo.setTotalMoney(currPojo.getTotalMoney()
									+ accrEntity.getTotalMoney());// 合并计提收益
							// 重新设置下
							hmDataList.put(sKey, currPojo);
						}
					} else {
						accrEntityList.add(accrEntity);
					}
				}
			}
			if (sHBJX != null && sHBJX.equals("1")) {
				Iterator<AccrualEntity> itRoots = hmDataList.values()
						.iterator();
				while (itRoots.hasNext()) {
					AccrualEntity pojo = itRoots.next();
					accrEntityList.add(pojo);
				}
			}

			return accrEntityList;
		} catch (SQLException e) {
			logger.log("回购收益计提核算业务处理：获取回购收益计提类实体出错", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	/** 根据市场代码获取其参数集合 */
	private HashMap<String, String> getParamMap(MktCache mktCache,
			String marketCode, boolean isGpZyHg, String secVar) {
		// An unknown market gives an empty map, with no mode, market type or code keys.
		Mkt mkt = mktCache.getCacheByKey(marketCode);
		HashMap<String, String> paraMap = new HashMap<String, String>();
		if (mkt == null) {
			return paraMap;
		}
		String mktType = mkt.getC_DV_MKT_TYPE(); // 市场类型
		String hgtxMode = "";
		String hgjxMode = "";
		// mktType is assumed non-null here; a cached Mkt with no market type would throw.
		if (mktType.equalsIgnoreCase(VocabularyConsts.FTM)
				&& VocabularyConsts.HG_ZYS_XY_ZQ.equals(secVar)) {
			hgtxMode = actParams.actSummaryParams
					.get(ParamsConsts.AO_M2_HG_TXSY_001);
			hgjxMode = actParams.actSummaryParams
					.get(ParamsConsts.AO_M2_HG_JX_ZQHG);
		} else if (mktType.equalsIgnoreCase(VocabularyConsts.FTM)
				&& (VocabularyConsts.HG_ZYS_QYZ.equals(secVar) || VocabularyConsts.HG_ZYS_GZXQ
						.equals(secVar))) {
			hgtxMode = actParams.actSummaryParams
					.get(ParamsConsts.AO_M2_HG_TXSY_001);
			hgjxMode = actParams.actSummaryParams
					.get(ParamsConsts.AO_M2_HG_JX_001);
		} else if (mktType.equalsIgnoreCase(VocabularyConsts.FTM)
				&& VocabularyConsts.HG_ZYS_SF_ZQ.equals(secVar)) {
			hgtxMode = actParams.actSummaryParams
					.get(ParamsConsts.AO_M2_HG_TXSY_001);
			hgjxMode = actParams.actSummaryParams
					.get(ParamsConsts.AO_M2_HG_SFJX_ZQHG);
		} else if (mktType.equalsIgnoreCase(VocabularyConsts.FTM) && isGpZyHg) {
			// 证券质押提取处理方式
			hgtxMode = actParams.actSummaryParams
					.get(ParamsConsts.AO_M2_HG_TXSY_001);
			// 证券质押计提处理方式
			hgjxMode = actParams.actSummaryParams
					.get(ParamsConsts.AO_M2_HG_JX_002);
		} else {
			// 回购提取收益处理方式
			hgtxMode = actParams.actSummaryParams
					.get(ParamsConsts.AO_M2_HG_TXSY_001);
			// 回购计提收益处理方式
			hgjxMode = actParams.actSummaryParams
					.get(ParamsConsts.AO_M2_HG_JX_001);
		}
		// The OTC setting overrides any mode chosen above, because it runs after the chain of
		// conditions.
		if (mktType.equalsIgnoreCase(VocabularyConsts.OTC)) {
			hgtxMode = actParams.actSummaryParams
					.get(ParamsConsts.AO_M1_HG_TXSY_001);
			hgjxMode = actParams.actSummaryParams
					.get(ParamsConsts.AO_M1_HG_JX_001);

		}
		// 上海证券提示处理方式
		if (VocabularyConsts.SHJYS.equals(marketCode)
				&& actParams.actSummaryParams
						.containsKey(ParamsConsts.AO_M1_HG_SHZYSTX
								+ VocabularyConsts.splitMark)) {
			paraMap.put(ParamsConsts.AO_M1_HG_SHZYSTX,
					actParams.actSummaryParams
							.get(ParamsConsts.AO_M1_HG_SHZYSTX
									+ VocabularyConsts.splitMark));
		}
		// 深圳证券提示处理方式
		if (VocabularyConsts.SZJYS.equals(marketCode)
				&& actParams.actSummaryParams
						.containsKey(ParamsConsts.AO_M1_HG_SZZYSTX
								+ VocabularyConsts.splitMark)) {
			paraMap.put(ParamsConsts.AO_M1_HG_SZZYSTX,
					actParams.actSummaryParams
							.get(ParamsConsts.AO_M1_HG_SZZYSTX
									+ VocabularyConsts.splitMark));
		}
		paraMap.put(ParamsConsts.AO_HG_TXSY, hgtxMode);
		paraMap.put(ParamsConsts.AO_HG_JX, hgjxMode);
		paraMap.put(VocabularyConsts.MKT_TYPE, mktType);
		paraMap.put(VocabularyConsts.MKT_CODE, marketCode);
		paraMap.put(VocabularyConsts.SEC_VAR, secVar);
		return paraMap;
	}

}
