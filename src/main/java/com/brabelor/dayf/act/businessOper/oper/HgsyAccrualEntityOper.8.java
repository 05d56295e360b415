package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.dayf.act.businessOper.entity.AccrualEntity;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.database.DbFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds and reads accrual data for repo trades of type HGJY_GP, combining the opening trade with
 * its buyback and rate records.
 */
public class HgsyAccrualEntityOper extends AbEntityOper {
	/**
	 * Returns SQL with 23 to 25 '?' markers, bound in text order. Branch 1 takes port, dt, port,
	 * date, dt, date. Branch 2 takes port, dt, port, date, dt, with no D_TRADE bound. Branches 3
	 * and 4 each take six, like branch 1. The tail adds one more for HGJX_JT or two for HGJX_JW.
	 * Any other secVar adds no variety filter, so all varieties pass.
	 */
	public String buildGpHgsyJtSubSql(String secVar) {

		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer buf = new StringBuffer();
		sqlBuffer.append(" select B.* ");
		sqlBuffer.append(" FROM (");
		// 正流程
		sqlBuffer.append(" SELECT Distinct A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE, A.N_TD_PRICE, A.N_TD_MONEY,");
		sqlBuffer.append(" A.N_INCOME,SEC.C_MKT_CODE, A.D_TRADE,A.D_SETT_FIRST,A.D_SETT_DUE,A.n_td_price as N_RATE, ");
		sqlBuffer.append(" C.D_TRADE AS GhDate, A.c_td_no as c_td_no ");
		sqlBuffer.append(" , A.D_SETT_DUE as d_ghDate, 'situation1' as c_fs  ");
		sqlBuffer.append(" ,A.C_ORG_CODE ");
		sqlBuffer.append(" ,NVL(a.D_SETT_ORI,a.D_SETT_FIRST) AS D_SETT_ORI ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A ");
		// The inner JOIN to T_D_AC_HG_RATE drops trades with no rate row or with a blank trade
		// number.
		sqlBuffer.append(" JOIN T_D_AC_HG_RATE B ON A.C_PORT_CODE = B.C_PORT_CODE  AND A.C_SEC_CODE = B.C_SEC_CODE ");
		sqlBuffer.append(" AND A.C_TD_NO = B.C_TD_NO AND TRIM(A.C_TD_NO) IS NOT NULL ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE,  ");
		sqlBuffer.append(" C_MKT_CODE,C_DV_QUT_MOD FROM T_P_SV_SEC_BASE  WHERE N_CHECK_STATE = 1) SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
		sqlBuffer.append(" LEFT JOIN (SELECT * FROM T_D_AC_TRADE_IVT WHERE C_DV_TYPE_SUB = 'HGJY_GHJY' ");
		sqlBuffer.append(" and N_CHECK_STATE = 1 AND C_TD_TYPE = 'HGJY_GP' AND C_PORT_CODE = ? AND C_DT_CODE = ? ) C  ON C.C_SEC_CODE = A.C_SEC_CODE  ");
		sqlBuffer.append(" AND C.D_TRADE > A.D_TRADE and A.C_TD_NO = C.C_TD_NO");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = 'HGJY_GP' AND A.C_PORT_CODE = ? AND A.D_SETT_FACT >= A.D_TRADE  ");
		sqlBuffer.append(" AND A.C_DV_TYPE_SUB = 'HGJY_CSHG'  AND C.d_Trade is null AND A.D_SETT_DUE >= ? ");
		// Each of the four branches repeats the same variety filter, so a change to one must be
		// made in all four.
		sqlBuffer.append(" AND A.C_DT_CODE = ? AND A.D_TRADE <= ? AND A.N_CHECK_STATE = 1");

		// 根据品种拼接相应的sql
		if ("ZQ".equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE IN ('HG_ZYS_XY_ZQ','HG_ZYS_QYZ','HG_ZYS_GZXQ') ");
		} else if (VocabularyConsts.HG_ZYS_SF_ZQ.equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE IN ('" + VocabularyConsts.HG_ZYS_SF_ZQ + "') ");
		} else if ("GP".equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE NOT IN " + "('HG_ZYS_XY_ZQ','HG_ZYS_QYZ','HG_ZYS_GZXQ','HG_ZYS_SF_ZQ') ");
		}

		// UNION ALL keeps duplicate rows across branches; DISTINCT only removes them within one
		// branch.
		sqlBuffer.append(" UNION ALL");
		// 部分生效，剩余应计
		sqlBuffer.append(" SELECT Distinct A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE, A.N_TD_PRICE, A.N_TD_MONEY,");
		sqlBuffer.append(" A.N_INCOME,SEC.C_MKT_CODE, A.D_TRADE,A.D_SETT_FIRST,A.D_SETT_DUE,A.n_td_price as N_RATE, ");
		sqlBuffer.append(" A.D_SETT_DUE AS GhDate, A.c_td_no as c_td_no ");
		sqlBuffer.append(" , A.D_SETT_DUE as d_ghDate , 'situation2' as c_fs  ");
		sqlBuffer.append(" ,A.C_ORG_CODE ");
		sqlBuffer.append(" ,NVL(a.D_SETT_ORI,a.D_SETT_FIRST) AS D_SETT_ORI ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A ");
		sqlBuffer.append(" JOIN T_D_AC_HG_RATE B ON A.C_PORT_CODE = B.C_PORT_CODE  AND A.C_SEC_CODE = B.C_SEC_CODE ");
		sqlBuffer.append(" AND A.C_TD_NO = B.C_TD_NO AND TRIM(A.C_TD_NO) IS NOT NULL ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE,  ");
		sqlBuffer.append(" C_MKT_CODE,C_DV_QUT_MOD FROM T_P_SV_SEC_BASE  WHERE N_CHECK_STATE = 1) SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
		// Buybacks are summed per security and trade number, so several partial buybacks count as
		// one amount with the latest date.
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_TD_NO,max(D_TRADE) AS D_TRADE,sum(N_TD_MONEY) AS N_TD_MONEY ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT WHERE C_DV_TYPE_SUB = 'HGJY_GHJY' ");
		sqlBuffer.append(" and N_CHECK_STATE = 1 AND C_TD_TYPE = 'HGJY_GP' AND C_PORT_CODE = ? AND C_DT_CODE = ?  GROUP BY C_SEC_CODE,C_TD_NO ) C  ON C.C_SEC_CODE = A.C_SEC_CODE  ");
		sqlBuffer.append(" AND C.D_TRADE > A.D_TRADE and A.C_TD_NO = C.C_TD_NO");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = 'HGJY_GP' AND A.C_PORT_CODE = ? AND A.D_SETT_FACT >= A.D_TRADE  ");
		sqlBuffer.append(" AND A.C_DV_TYPE_SUB = 'HGJY_CSHG'  AND A.N_TD_MONEY > C.N_TD_MONEY  AND A.D_SETT_DUE > C.D_TRADE AND A.D_SETT_DUE >= ? ");
		// Unlike the other branches, this one has no A.D_TRADE <= ? condition, so it binds one
		// fewer parameter.
		sqlBuffer.append(" AND A.C_DT_CODE = ? AND  A.N_CHECK_STATE = 1");

		// 根据品种拼接相应的sql
		if ("ZQ".equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE IN ('HG_ZYS_XY_ZQ','HG_ZYS_QYZ','HG_ZYS_GZXQ') ");
		} else if (VocabularyConsts.HG_ZYS_SF_ZQ.equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE IN ('" + VocabularyConsts.HG_ZYS_SF_ZQ + "') ");
		} else if ("GP".equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE NOT IN " + "('HG_ZYS_XY_ZQ','HG_ZYS_QYZ','HG_ZYS_GZXQ','HG_ZYS_SF_ZQ') ");
		}
		sqlBuffer.append(" UNION ALL");

		// Branch 3 is a full buyback: the summed amount equals the opening amount. Accrual ends at
		// the last buyback date, C.D_TRADE, and the row is kept while that date is on or after the
		// bound date.
		sqlBuffer.append(" SELECT Distinct A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE, A.N_TD_PRICE, A.N_TD_MONEY,");
		sqlBuffer.append(" A.N_INCOME,SEC.C_MKT_CODE, A.D_TRADE,A.D_SETT_FIRST,A.D_SETT_DUE,A.n_td_price as N_RATE, ");
		sqlBuffer.append(" C.D_TRADE AS GhDate, A.c_td_no as c_td_no ");
		sqlBuffer.append(" , C.D_TRADE as d_ghDate, 'situation3' as c_fs ");
		sqlBuffer.append(" ,A.C_ORG_CODE ");
		sqlBuffer.append(" ,NVL(a.D_SETT_ORI,a.D_SETT_FIRST) AS D_SETT_ORI ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A ");
		sqlBuffer.append(" JOIN T_D_AC_HG_RATE B ON A.C_PORT_CODE = B.C_PORT_CODE  AND A.C_SEC_CODE = B.C_SEC_CODE ");
		sqlBuffer.append(" AND A.C_TD_NO = B.C_TD_NO AND TRIM(A.C_TD_NO) IS NOT NULL ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE,  ");
		sqlBuffer.append(" C_MKT_CODE,C_DV_QUT_MOD FROM T_P_SV_SEC_BASE  WHERE N_CHECK_STATE = 1) SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_TD_NO,max(D_TRADE) AS D_TRADE,sum(N_TD_MONEY) AS N_TD_MONEY ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT WHERE C_DV_TYPE_SUB = 'HGJY_GHJY' ");
		sqlBuffer.append(" and N_CHECK_STATE = 1 AND C_TD_TYPE = 'HGJY_GP' AND C_PORT_CODE = ? AND C_DT_CODE = ? GROUP BY C_SEC_CODE,C_TD_NO ) C  ON C.C_SEC_CODE = A.C_SEC_CODE  ");
		sqlBuffer.append(" AND C.D_TRADE > A.D_TRADE and A.C_TD_NO = C.C_TD_NO");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = 'HGJY_GP' AND A.C_PORT_CODE = ? AND A.D_SETT_FACT >= A.D_TRADE  ");
		sqlBuffer.append(" AND A.C_DV_TYPE_SUB = 'HGJY_CSHG'  AND A.N_TD_MONEY = C.N_TD_MONEY AND C.D_TRADE >= ? ");
		sqlBuffer.append(" AND A.C_DT_CODE = ? AND A.N_CHECK_STATE = 1  AND A.D_TRADE <= ?");
		// 根据品种拼接相应的sql
		if ("ZQ".equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE IN ('HG_ZYS_XY_ZQ','HG_ZYS_QYZ','HG_ZYS_GZXQ') ");
		} else if (VocabularyConsts.HG_ZYS_SF_ZQ.equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE IN ('" + VocabularyConsts.HG_ZYS_SF_ZQ + "') ");
		} else if ("GP".equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE NOT IN " + "('HG_ZYS_XY_ZQ','HG_ZYS_QYZ','HG_ZYS_GZXQ','HG_ZYS_SF_ZQ') ");
		}
		sqlBuffer.append(" UNION ALL");

		// Branch 4 matches the branch 2 conditions, but against HGJY_ZQYW records instead of
		// HGJY_GHJY buybacks.
		sqlBuffer.append(" SELECT Distinct A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE, A.N_TD_PRICE, A.N_TD_MONEY,");
		sqlBuffer.append(" A.N_INCOME,SEC.C_MKT_CODE, A.D_TRADE,A.D_SETT_FIRST,A.D_SETT_DUE,A.n_td_price as N_RATE, ");
		sqlBuffer.append(" A.D_SETT_DUE AS GhDate, A.c_td_no as c_td_no ");
		sqlBuffer.append(" , A.D_SETT_DUE as d_ghDate, 'situation4' as c_fs ");
		sqlBuffer.append(" ,A.C_ORG_CODE ");
		sqlBuffer.append(" ,NVL(a.D_SETT_ORI,a.D_SETT_FIRST) AS D_SETT_ORI ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A ");
		sqlBuffer.append(" JOIN T_D_AC_HG_RATE B ON A.C_PORT_CODE = B.C_PORT_CODE  AND A.C_SEC_CODE = B.C_SEC_CODE ");
		sqlBuffer.append(" AND A.C_TD_NO = B.C_TD_NO AND TRIM(A.C_TD_NO) IS NOT NULL ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE,  ");
		sqlBuffer.append(" C_MKT_CODE,C_DV_QUT_MOD FROM T_P_SV_SEC_BASE  WHERE N_CHECK_STATE = 1) SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_TD_NO,max(D_TRADE) AS D_TRADE,sum(N_TD_MONEY) AS N_TD_MONEY ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT WHERE C_DV_TYPE_SUB = 'HGJY_ZQYW' ");
		sqlBuffer.append(" and N_CHECK_STATE = 1 AND C_TD_TYPE = 'HGJY_GP' AND C_PORT_CODE = ? AND C_DT_CODE = ?  GROUP BY C_SEC_CODE,C_TD_NO ) C  ON C.C_SEC_CODE = A.C_SEC_CODE  ");
		sqlBuffer.append(" AND C.D_TRADE > A.D_TRADE and A.C_TD_NO = C.C_TD_NO");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = 'HGJY_GP' AND A.C_PORT_CODE = ? AND A.D_SETT_FACT >= A.D_TRADE  ");
		sqlBuffer.append(" AND A.C_DV_TYPE_SUB = 'HGJY_CSHG'  AND A.N_TD_MONEY > C.N_TD_MONEY  AND A.D_SETT_DUE > C.D_TRADE AND A.D_SETT_DUE >= ? ");
		sqlBuffer.append(" AND A.C_DT_CODE = ? AND  A.N_CHECK_STATE = 1  AND A.D_TRADE <= ? ");

		// 根据品种拼接相应的sql
		if ("ZQ".equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE IN ('HG_ZYS_XY_ZQ','HG_ZYS_QYZ','HG_ZYS_GZXQ') ");
		} else if (VocabularyConsts.HG_ZYS_SF_ZQ.equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE IN ('" + VocabularyConsts.HG_ZYS_SF_ZQ + "') ");
		} else if ("GP".equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE NOT IN " + "('HG_ZYS_XY_ZQ','HG_ZYS_QYZ','HG_ZYS_GZXQ','HG_ZYS_SF_ZQ') ");
		}

		sqlBuffer.append(" ) B ");
		// C.C_REPO_TYPE <> 'REPO_TYPE_OPEN' is false when no security row matches, because the
		// comparison is with null. This makes the LEFT JOIN act as an inner join.
		sqlBuffer.append(" LEFT JOIN T_P_SV_SEC_BASE C ON B.C_SEC_CODE = C.C_SEC_CODE ");
		sqlBuffer.append("where B.N_INCOME <> 0 AND C.C_REPO_TYPE <> 'REPO_TYPE_OPEN' ");

		// The mode parameter is chosen by variety. A null or unrecognised mode adds no date filter
		// and binds no extra parameter.
		String hgjxMode = "";
		String hgjxrMode = "";
		if ("ZQ".equals(secVar)) {
			hgjxMode = actParams.actSummaryParams.get("AO_M2_HG_JX_ZQHG");
		} else if (VocabularyConsts.HG_ZYS_SF_ZQ.equals(secVar)) {
			hgjxMode = actParams.actSummaryParams.get(ParamsConsts.AO_M2_HG_SFJX_ZQHG);
		} else {
			hgjxMode = actParams.actSummaryParams.get("AO_M2_HG_JX_002");
			hgjxrMode = actParams.actSummaryParams.get("AO_M2_HG_JX_005");
		}
		// HGJX_JT excludes the start day: the end date must be strictly after the bound date.
		if ((hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JT))) { // 剔头
			sqlBuffer.append("  and B.d_ghDate > ? ");

		} else if (hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JW)) { // 剔尾
			sqlBuffer.append("  AND B.d_Trade < ? ");
			sqlBuffer.append("  and B.d_ghDate >= ?  ");
		}

		// The wrapper lets callers append further conditions against alias D.
		buf.append(" SELECT D.* FROM ( ");
		buf.append(sqlBuffer);
		buf.append(" ) D ");

		return buf.toString();
	}

	/**
	 * Loads the rate periods for one repo trade, newest d_start first. It returns an empty list
	 * when no rows match.
	 */
	private List<AccrualEntity> getHgDetailMsg(String port, String secCode, String cjbh) throws Exception {

		List<AccrualEntity> listHg = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		AccrualEntity accrEntity = null;
		try {

			String sql = "select * from  t_d_ac_hg_rate   where c_port_code = ? and c_sec_code= ? and c_td_no = ? order by d_start desc";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setString(2, secCode);
			pst.setString(3, cjbh);
			rs = pst.executeQuery();
			listHg = new ArrayList<AccrualEntity>();
			while (rs.next()) {
				accrEntity = new AccrualEntity();
				accrEntity.setPortCode(port);
				accrEntity.setSecCode(secCode);
				accrEntity.setCjbh(cjbh);
				accrEntity.setStartDate(rs.getDate("D_START"));
				accrEntity.setEndDate(rs.getDate("D_END"));
				// finalDate is taken from D_PERIOD_BEGIN, not from a column named after it.
				accrEntity.setFinalDate(rs.getDate("D_PERIOD_BEGIN"));
				// getDouble returns 0 for SQL NULL, so a missing rate, amount or income reads as
				// 0.
				accrEntity.setRate(rs.getDouble("N_RATE"));
				accrEntity.setTotalMoney(rs.getDouble("N_MONEY"));
				accrEntity.setInterest(rs.getDouble("N_INCOME"));
				listHg.add(accrEntity);
			}
			return listHg;
		} catch (Exception e) {
			throw e;
		} finally {
			// The result set and statement are closed on both success and failure. The connection
			// from getDbConn is left open.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}

	}

}
