package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.dayf.act.businessOper.dao.map.SecTradeMapper;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.framework.api.util.YssD;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DjpxBusinessOper extends AbEntityOper {
	/**
	 * 查询当日成交的合理波动数据，并按参数设置凭证日期
	 */
	public List<SecTradeEntity> queryHlbsForZght() throws Exception {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(
				" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
		sqlBuffer.append(
				" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
		sqlBuffer.append(
				" A.N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
		sqlBuffer.append(" ,A.D_TRADE,A.D_SETT_FACT");
		sqlBuffer.append(" ,A.C_CLS_LEVEL,A.C_DT_CODE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
		sqlBuffer.append(
				" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(
				" WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.D_TRADE = ?");
		Object[] paramArrays = new Object[] { port, TradeMarksConsts.DJPX_HLBS, TradeMarksConsts.DJPX, accDate };
		return queryTradePojos(sqlBuffer.toString(), paramArrays, true);

	}

	/**
	 * 查询当日实际结算的合理波动数据，回写交易状态后合并相同条件的交易.
	 */
	public List<SecTradeEntity> queryHlbsJs() throws Exception {

		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(
				" SELECT A.D_TRADE, A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, SEC.C_MKT_CODE,A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE,");
		sqlBuffer.append(
				" D.C_DC_CODE AS C_DC_CODE_DUE, C.C_DC_CODE AS C_DC_CODE_FACT, A.C_DC_CODE,A.N_TD_MONEY,");
		// A zero or null actual settlement amount falls back to the due amount, so
		// N_SETT_MONEY_FACT is never null here.
		sqlBuffer.append(
				" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_FACT,A.N_SETT_MONEY_DUE, ");
		sqlBuffer.append(
				" A.C_CA_CODE_SETT_DUE, NVL(TRIM(A.C_CA_CODE_SETT_FACT), A.C_CA_CODE_SETT_DUE) AS C_CA_CODE_SETT_FACT, NVL(D.C_CA_CODE, ' ') AS C_CA_CODE_SETT_DUE");
		sqlBuffer.append(
				", NVL(TRIM(C.C_CA_CODE), D.C_CA_CODE) AS C_CA_CODE_SETT_FACT ,A.C_DT_CODE AS C_DV_TYPE_SUB FROM T_D_AC_TRADE_EN A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(
				" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) ");
		sqlBuffer.append(
				" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ");
		sqlBuffer.append(" WHERE A.D_SETT_FACT = ?  AND A.C_PORT_CODE = ? ");
		// Parameter value "0" excludes trades settled on their own trade date (strict D_TRADE <
		// D_SETT_FACT); any other value, including an absent one, lets same-day settlement
		// through.
		if ("0".equals(actParams.actSummaryParams.get(ParamsConsts.AO_QT_DRJSGZ))) {// 是否根据日期字段进行约束
			sqlBuffer.append(" AND A.D_TRADE < A.D_SETT_FACT   ");
		} else {// 是
			sqlBuffer.append(" AND A.D_TRADE <= A.D_SETT_FACT ");
		}
		sqlBuffer.append(
				" AND A.N_CHECK_STATE = 1 AND A.C_DT_CODE = ?  AND A.C_TD_TYPE = ? ");
		sqlBuffer.append(" AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) ");
		Object[] paramArrays = new Object[] { accDate, port, TradeMarksConsts.DJPX_HLBS,
				TradeMarksConsts.DJPX };
		List<SecTradeEntity> tradePojos = null;
		tradePojos = queryTradePojos(sqlBuffer.toString(), paramArrays, false);
		
		// Rows are marked in the trade table before merging, so every fetched row is updated,
		// including those later folded into another entity. The filter on C_DV_STATE <> 'YHZ'
		// relies on this state so a row is not picked up twice.
		ActUtil.updateTradeState(getDbConn(), tradePojos, "T_D_AC_TRADE_EN");
		tradePojos = ivestTradeSettle(tradePojos, false);
		return tradePojos;
	}

	private List<SecTradeEntity> queryTradePojos(String sql, Object[] paramsList, boolean isChangeDate)
			throws SQLException {
		List<SecTradeEntity> tradePojos = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = getDbConn().prepareStatement(sql);
			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();
			SecTradeMapper secTradeEntityMap = new SecTradeMapper(port, accDate,
					businessElement.getAccountType().name(), businessElement.getBusinessCode().name());
			tradePojos = secTradeEntityMap.toList(rs);
			// Only the caller that passes true gets its voucher date shifted; the settlement
			// queries keep the mapper's dates.
			if (isChangeDate) {
				changeSecInfo(tradePojos);
			}
		} catch (SQLException e) {
			logger.log("核算对价派息业务处理类：查询对价派息交易数据并封装实体对象出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return tradePojos;
	}

	/**
	 * 对证券代码、品种、币种、市场、投资类型、发行方式、交易属性及现金账户相同的交易进行合并
	 */
	private List<SecTradeEntity> ivestTradeSettle(List<SecTradeEntity> entities, boolean isNotZQFhpx) {
		List<SecTradeEntity> settleEntities = null;
		Map<String, Object> listMap = new HashMap<String, Object>();
		if (entities != null && entities.size() > 0) {
			settleEntities = new ArrayList<SecTradeEntity>();
			for (SecTradeEntity entity : entities) {
				String key = new StringBuilder().append(entity.getSecCode()).append(",").append(entity.getSecVariety())
						.append(",").append(entity.getCury()).append(",").append(entity.getMarket()).append(",")
						.append(entity.getInvestClass()).append(",").append(entity.getIssueMode()).append(",")
						.append(entity.getTradeAttribute()).append(",").append(entity.getCashAccount()).append(",")
						.append(entity.getActKeyWords().getKeyWord("C_CA_CODE_SETT_DUE")).toString();
				// Adding the trade amount to the key means only rows with equal amounts are
				// merged; the trade amount then becomes the sum of those equal amounts.
				if (isNotZQFhpx) {// 非债券付息
					key = new StringBuilder().append(key).append(",").append(entity.getJyje()).toString();
				}
				// The first entity with a key is kept and later ones are added into it, so the
				// returned objects are some of the input objects, changed in place. Example: two
				// rows with Qsk 100 and 50 and the same key leave one entity with Qsk 150.
				if (listMap.containsKey(key)) {
					SecTradeEntity oldEntity = (SecTradeEntity) listMap.get(key);
					oldEntity.setQsk(YssD.add(oldEntity.getQsk(), entity.getQsk()));
					// N_SETT_MONEY_DUE is cast to Double on both sides; a null value in either
					// keyword map would fail with a NullPointerException.
					oldEntity.getActKeyWords().putKeyWord("N_SETT_MONEY_DUE",
							YssD.add(((Double) oldEntity.getActKeyWords().getKeyWord("N_SETT_MONEY_DUE"))
									.doubleValue(),
									((Double) entity.getActKeyWords().getKeyWord("N_SETT_MONEY_DUE"))
											.doubleValue()));
					oldEntity.setJyje(YssD.add(oldEntity.getJyje(), entity.getJyje()));
				} else {
					listMap.put(key, entity);
				}
			}
			// Output order follows HashMap iteration, not query order.
			Iterator<String> iterator = listMap.keySet().iterator();
			while (iterator.hasNext()) {
				settleEntities.add((SecTradeEntity) listMap.get(iterator.next()));
			}

			return settleEntities;
		}

		// Null or empty input returns null, not an empty list.
		return settleEntities;
	}

	/**
	 * 查询当日实际结算、成交币种与清算币种不一致的分红派息数据，合并后将清算款取反；
	 * 港股通数据按参数另行处理.
	 */
	public List<SecTradeEntity> queryFhpxJsWhenCuryIsNotEqSett() throws Exception {
		StringBuffer sqlBuffer = new StringBuffer();
		String fhpxkbzjs = actParams.actSummaryParams.get("AO_PX_FH_KBZHLSR");
		// When dividend income in a different currency is booked to profit and loss, this query is
		// skipped entirely and null is returned.
		if ("KBZFH_HLSY_SR".equals(fhpxkbzjs)) {// 计入损益
			return null;
		}
		sqlBuffer.append(
				" SELECT CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_FACT, A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE as C_DC_CODE, SEC.C_MKT_CODE,A.C_DC_CODE_SETT as C_DC_CODE_SETT,");
		sqlBuffer.append(
				" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE,A.D_TRADE, ");
		sqlBuffer.append(
				" NVL(TRIM(A.C_DC_CODE_EQU),A.C_DC_CODE) AS C_DC_CODE_AIDE,");
		sqlBuffer.append(
				" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE,");
		sqlBuffer.append(
				" A.C_CA_CODE_SETT_DUE, NVL(TRIM(A.C_CA_CODE_SETT_FACT), A.C_CA_CODE_SETT_DUE) AS C_CA_CODE_SETT_FACT, NVL(D.C_CA_CODE, ' ') AS C_CA_CODE_SETT_DUE, NVL(C.C_CA_CODE, ' ') AS C_CA_CODE_SETT_FACT");
		// The trade amount is negated in SQL, and the settlement amount is negated after merging
		// below, so both amounts are reversed relative to the stored row.
		sqlBuffer.append(", A.N_TD_MONEY * -1 AS N_TD_MONEY ");
		sqlBuffer.append(" ,STOCK.C_DV_ACCOUNT_CODE ");

		sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
		sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
		
		sqlBuffer.append(
				" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");

		sqlBuffer.append(
				" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(TRIM(A.C_CA_CODE_SETT_FACT), A.C_CA_CODE_SETT_DUE) ");
		sqlBuffer.append(
				" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ");
		sqlBuffer.append(" WHERE  B.C_DA_CODE NOT LIKE 'ZQ%' AND NOT ((B.C_DA_CODE LIKE 'LC%' or B.C_DA_CODE LIKE 'JJ%') AND SEC.C_DV_PI_MOD = 'FIXED' AND SEC.C_DV_PI_MOD = 'FLOAT')");
		sqlBuffer.append(" AND (TRIM(STOCK.C_DV_ACCOUNT_CODE) IS NULL OR STOCK.C_DV_ACCOUNT_CODE <> 'HSLX_JRFZ') ");
		// 实际结算日期等于处理日期
		sqlBuffer.append(
				" AND A.D_SETT_FACT = ?  AND A.C_PORT_CODE = ? AND A.D_TRADE <= A.D_SETT_FACT AND A.N_CHECK_STATE = 1 AND A.C_DT_CODE = ?  AND A.C_TD_TYPE = ? ");
		// Only root rows whose trade currency differs from the settlement currency are taken; the
		// NOT EXISTS below drops any root that has a checked child row.
		sqlBuffer.append(
				" AND A.C_IDEN_SUB = '[root]' AND A.C_DC_CODE != A.C_DC_CODE_SETT ");

		sqlBuffer.append(
				" AND NOT EXISTS (SELECT 1 FROM T_D_AC_TRADE_EN WHERE N_CHECK_STATE = 1 AND C_IDEN_SUB = A.C_IDEN) ");
		// 未做过业务处理
		sqlBuffer.append(" AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) ");

		Object[] paramArrays = new Object[] { accDate, port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX };

		List<SecTradeEntity> tradePojos = null;
		tradePojos = queryTradePojos(sqlBuffer.toString(), paramArrays, false);
		
		ActUtil.updateTradeState(getDbConn(), tradePojos, "T_D_AC_TRADE_EN");
		tradePojos = ivestTradeSettle(tradePojos, true);
		if (tradePojos == null || tradePojos.isEmpty()) {
			return tradePojos;
		}
		for (SecTradeEntity eachPojo : tradePojos) {
			// 对实体对象的资金进行转向
			eachPojo.setQsk(eachPojo.getQsk() * -1D);
			// getMarket() is called on the entity, so a null market with this parameter set to "1"
			// would throw a NullPointerException.
			if ("1".equals(actParams.actSummaryParams.get("AO_PX_FH_GGTYSGL"))
					&& (eachPojo.getMarket().equals(VocabularyConsts.HKCG)
							|| eachPojo.getMarket().equals(VocabularyConsts.HKCS))) {// 港股通业务
				hgtDjpxProcess(eachPojo, eachPojo.getTradeDate());
			}
		}
		return tradePojos;
	}

	/**
	 * 创建证券统计类对象
	 */
	private SecStatsCondition buildSecStatsConditioin(SecTradeEntity tradePojo) {
		if (tradePojo == null) {
			return null;
		}
		SecStatsCondition statsCondition = new SecStatsCondition();
		// Null fields become the blank constant, so the statistics condition never holds nulls.
		statsCondition.setSecCode(tradePojo.getSecCode() == null ? VocabularyConsts.Blank : tradePojo.getSecCode());
		statsCondition.setMarket(tradePojo.getMarket() == null ? VocabularyConsts.Blank : tradePojo.getMarket());
		statsCondition.setInvestClass(
				tradePojo.getInvestClass() == null ? VocabularyConsts.Blank : tradePojo.getInvestClass());
		statsCondition
				.setIssueMode(tradePojo.getIssueMode() == null ? VocabularyConsts.Blank : tradePojo.getIssueMode());
		statsCondition
				.setSecVariety(tradePojo.getSecVariety() == null ? VocabularyConsts.Blank : tradePojo.getSecVariety());
		statsCondition.setTradeAttribute(
				tradePojo.getTradeAttribute() == null ? VocabularyConsts.Blank : tradePojo.getTradeAttribute());
		return statsCondition;
	}

	/**
	 * 逐条设置凭证日期
	 */
	public List<SecTradeEntity> changeSecInfo(List<SecTradeEntity> entityPojos) throws SQLException {
		for (SecTradeEntity pojo : entityPojos) {
			setChkDateAndSummary(pojo);
		}
		return entityPojos;

	}

	/**
	 * 按参数配置的偏移天数设置凭证日期，并将实际处理日期设为当前核算日期
	 */
	private void setChkDateAndSummary(SecTradeEntity tradeEntity) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date chkDate = null;
		int day = 0;
		String sDateType = "";
		String sHDayCode = "";
		try {
			StringBuffer buf = new StringBuffer();
			buf.append(" select a.n_begin,a.C_DV_DATE_TYPE,a.C_HDAY_CODE  from t_p_aa_etf_chk a ");
			buf.append(" where a.n_check_state = 1  and a.c_port_code = ? and a.c_mkt_code = ? ");
			// A pattern match on a variety prefix, ordered descending, makes the first row the
			// most specific configured variety that matches.
			buf.append(" and ? like a.c_sec_var_code ||'%' and a.c_dt_code = ? ");
			buf.append(" and ? between a.d_begin and a.d_end  order by c_sec_var_code desc ");
			Object[] params = new Object[] { tradeEntity.getPortCode(), tradeEntity.getMarket(),
					tradeEntity.getSecVariety(), tradeEntity.getTradeMode(), accDate };
			pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
			rs = pst.executeQuery();
			// Only the first matching configuration is used. With no match, or an offset of 0, the
			// voucher date is left as the mapper set it.
			if (rs.next()) {
				day = rs.getInt("n_begin");
				sDateType = rs.getString("C_DV_DATE_TYPE");
				sHDayCode = rs.getString("C_HDAY_CODE");
			}
			if (day != 0) {
				// The offset is counted from the accounting date using the configured date type
				// and holiday calendar, for example 2 business days later.
				chkDate = ActUtil.calcOffsetDate(accDate, sHDayCode, sDateType, day);
				tradeEntity.setAccDate(chkDate);
			}
			// The actual processing date is always the accounting date, whether or not the voucher
			// date moved.
			tradeEntity.setAccFactDate(accDate);
		} catch (SQLException e) {
			logger.log("对价派息业务核算处理：根据凭证日期设置来修改凭证日期出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

}
