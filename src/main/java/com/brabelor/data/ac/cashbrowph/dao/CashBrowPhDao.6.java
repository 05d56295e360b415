package com.brabelor.data.ac.cashbrowph.dao;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;

import dataservice.comm.pojo.FundTransSet;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CashBrowPhDao extends GeneralDao {
	private Logger logger = LogManager.getLogger(CashBrowPhDao.class);

	/**
	 * 处理证券品种还应该补充的条件，只适用于证券清算
	 */
	private List<FundTransSet> buildSettSevVarCond(List<FundTransSet> fundTransferSettings) {
		if (fundTransferSettings == null) {
			return fundTransferSettings;
		}
		HashMap<String, FundTransSet> tempMap = new HashMap<String, FundTransSet>();
		List<FundTransSet> modifiedSetList = new ArrayList<FundTransSet>();
		String uniqueCond = "";
		for (FundTransSet fundTransSet : fundTransferSettings) {
			if (fundTransSet.getC_BUSI_TYPE().equals(VocabularyConsts.ZJHH_ZQJS)) {
				String secVar = fundTransSet.getC_SEC_VAR_CODE();
				if (fundTransSet.getC_SEC_VAR_CODE().length() > 2
						&& !"HG_ZYS_GP".equals(secVar)) {
					secVar = fundTransSet.getC_SEC_VAR_CODE().substring(0, 2);
				}
				if (!"HG_ZYS_GP".equals(secVar)) {
					uniqueCond = fundTransSet.getC_PORT_CODE() + fundTransSet.getC_BUSI_TYPE()
							+ fundTransSet.getC_CA_CODE_SETT() + fundTransSet.getC_TD_CHAN_CODE()
							+ fundTransSet.getC_DT_CODE() + fundTransSet.getC_DV_TYPE_SUB() + secVar;
				} else {
					secVar = fundTransSet.getC_SEC_VAR_CODE().substring(0, 2);
					uniqueCond = fundTransSet.getC_PORT_CODE() + fundTransSet.getC_BUSI_TYPE()
							+ fundTransSet.getC_CA_CODE_SETT() + fundTransSet.getC_TD_CHAN_CODE() + VocabularyConsts.Blank
							+ VocabularyConsts.Blank + secVar;
				}
				if (tempMap.containsKey(uniqueCond)) {
					FundTransSet tempSet = tempMap.get(uniqueCond);
					if ((tempSet.getC_SEC_VAR_CODE().contains("<>") && 2 < fundTransSet.getC_SEC_VAR_CODE().length())
							|| (2 == tempSet.getC_SEC_VAR_CODE().length() && 2 < fundTransSet.getC_SEC_VAR_CODE().length() && fundTransSet
									.getC_SEC_VAR_CODE().contains(tempSet.getC_SEC_VAR_CODE()))
							|| (tempSet.getC_SEC_VAR_CODE().contains("'") && 5 == tempSet.getC_SEC_VAR_CODE().length() && fundTransSet
									.getC_SEC_VAR_CODE().contains(tempSet.getC_SEC_VAR_CODE().substring(1, 3)))) {
						modifiedSetList.remove(tempSet);
						if (tempSet.getC_SEC_VAR_CODE().contains("'")) {
							tempSet.setC_SEC_VAR_CODE(tempSet.getC_SEC_VAR_CODE() + " AND C_SEC_VAR_CODE <> '"
									+ fundTransSet.getC_SEC_VAR_CODE() + "'");
						} else {
							tempSet.setC_SEC_VAR_CODE("'" + tempSet.getC_SEC_VAR_CODE()
									+ "%' AND C_SEC_VAR_CODE <> '" + fundTransSet.getC_SEC_VAR_CODE() + "'");
						}
						modifiedSetList.add(tempSet);
						if (!"HG_ZYS_GP".equals(fundTransSet.getC_SEC_VAR_CODE())) {
							fundTransSet.setC_SEC_VAR_CODE("'" + fundTransSet.getC_SEC_VAR_CODE() + "'");
						} else {
							fundTransSet.setC_SEC_VAR_CODE("'" + fundTransSet.getC_SEC_VAR_CODE() + "'");
						}
					}
					modifiedSetList.add(fundTransSet);
				} else {
					fundTransSet.setC_SEC_VAR_CODE("'" + fundTransSet.getC_SEC_VAR_CODE() + "%'");
					tempMap.put(uniqueCond, fundTransSet);
					modifiedSetList.add(fundTransSet);
				}
			} else {
				modifiedSetList.add(fundTransSet);
			}
		}
		return modifiedSetList;
	}

	/**
	 * 根据组合代码获取市场
	 */
	public String getMktCodeByPortCode(String portCode) {
		String mktCode = "";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			String sql = "select distinct c_mkt_code from t_p_aa_etf where c_port_code = ?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, portCode);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				mktCode = rs.getString("c_mkt_code");
			}
		} catch (Exception ex) {
			throw new BusinessException("根据组合代码获取市场出错!" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return mktCode;
	}

	/**
	 * ETF赎回差额
	 */
	public double getEtfBookReturnSum(Connection conn, String port, Date accDate, String addPlause)
			throws Exception {
		double sum = 0;
		StringBuffer bufSql = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			bufSql = new StringBuffer();
			bufSql.append(" SELECT SUM(N_RTN_SUM_PORT) N_RTN_SUM_PORT FROM (SELECT DISTINCT * ");
			bufSql.append("   FROM T_R_FR_ETF_MAIN A ");
			bufSql.append(" LEFT JOIN (SELECT C_RELA_NUM,N_RTN_SUM_PORT,D_REF FROM T_R_FR_ETF_REM  ");
			bufSql.append("  WHERE (C_RELA_NUM,D_REM) in (SELECT C_RELA_NUM,MAX(D_REM) FROM T_R_FR_ETF_REM GROUP BY C_RELA_NUM)");
			bufSql.append("         AND N_REM_AMOUNT = 0) B ");
			bufSql.append("     ON A.C_RELA_NUM = B.C_RELA_NUM ");
			bufSql.append("  WHERE A.C_PORT_CODE = ? ");
			bufSql.append("    AND B.D_REF = ? ");
			bufSql.append("    AND B.N_REM_AMOUNT = 0) C ");
			bufSql.append(addPlause);
			Object sqlParams[] = new Object[] { port, accDate };
			pst = QueryRunner.preparedStatement(conn, bufSql.toString(), sqlParams);
			rs = pst.executeQuery();
			while (rs.next()) {
				sum = rs.getDouble("N_RTN_SUM_PORT");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return sum;
	}

	/**
	 * 获取证券余额
	 */
	public double getZqBalance(String port, Date accDate, String mktCode, String varCode, Connection conn) throws SQLException {
		double value = 0.0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT SUM(N_AMOUNT*N_FV_ISSUE) AMOUNT ");
		sqlBuffer.append("   FROM T_R_FR_ASTSTAT A ");
		sqlBuffer.append(" LEFT JOIN (SELECT N_FV_ISSUE,C_SEC_CODE,D_OFF_LIST FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE ");
		sqlBuffer.append("  WHERE A.C_PORT_CODE = ? ");
		sqlBuffer.append("    AND A.D_ASTSTAT = ? ");
		sqlBuffer.append("    AND A.C_DAI_CODE = 'ZQTZ_CB' ");
		sqlBuffer.append("    AND A.C_MKT_CODE = ? ");
		sqlBuffer.append("    AND A.C_SEC_VAR_CODE LIKE ? ");
		sqlBuffer.append("    AND (B.D_OFF_LIST-?)>7 ");
		try {
			Object[] params = { port, accDate, mktCode, varCode, accDate };
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				value = rs.getDouble("AMOUNT");
			}
		} catch (SQLException e) {
			logger.log("查询报错！", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 获取应收应付证券
	 */
	public double getNotPayZqAmount(String port, Date accDate, String mktCode, String dtCode, Connection conn) throws SQLException {
		double value = 0.0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT SUM(N_TD_AMOUNT) AMOUNT FROM T_D_AC_TRADE_IVT A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,D_OFF_LIST FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE ");
		sqlBuffer.append("  WHERE A.C_PORT_CODE = ? ");
		sqlBuffer.append("    AND A.C_DT_CODE = ? ");
		sqlBuffer.append("    AND A.D_SETT_DUE = ? ");
		sqlBuffer.append("    AND A.C_MKT_CODE = ? ");
		sqlBuffer.append("    AND (B.D_OFF_LIST-?)>7 ");
		try {
			Object[] params = { port, dtCode, accDate, mktCode, accDate };
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				value = rs.getDouble("AMOUNT");
			}
		} catch (SQLException e) {
			logger.log("查询失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 获取回购占用证券
	 */
	public double getRzHgZqAmount(String port, Date accDate, String mktCode, String dtCode,
			String subType, Connection conn) throws SQLException {
		double value = 0.0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT  SUM(C.N_TD_AMOUNT) AMOUNT  FROM T_D_AC_TRADE_IVT A ");
		sqlBuffer.append("   JOIN T_D_AC_TRADE_ZYW C ");
		sqlBuffer.append("     ON A.C_IDEN = C.C_IDEN_RELA ");
		sqlBuffer.append("    AND C.C_TD_TYPE = 'HGJY' ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,D_OFF_LIST FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ");
		sqlBuffer.append("     ON C.C_SEC_CODE = B.C_SEC_CODE ");
		sqlBuffer.append("  WHERE A.C_PORT_CODE = ? ");
		sqlBuffer.append("    AND A.C_DV_TYPE_SUB = ? ");
		sqlBuffer.append("    AND A.C_DT_CODE = ? ");
		sqlBuffer.append("    AND A.D_TRADE >= ? ");
		sqlBuffer.append("    AND A.D_SETT_FIRST <= ? ");
		sqlBuffer.append("    AND A.C_MKT_CODE = ? ");
		sqlBuffer.append("    AND (B.D_OFF_LIST-?)>7 ");
		try {

			Object[] params = { port, subType, dtCode, accDate, accDate, mktCode, accDate };
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				value = rs.getDouble("AMOUNT");
			}
		} catch (SQLException e) {
			logger.log("查询失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 证券买卖清算款，交易日按偏移的工作日计算
	 */
	public double getMcZqQskA(String port, Date settDate, String appPlause,
			String offset, Connection conn) throws SQLException {
		double value = 0.0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT NVL(SUM(A.N_SETT_MONEY_DUE*A.N_FUND_WAY),0) MONEY FROM V_D_AC_TRADE_ALL A ");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? ");
		sqlBuffer.append(" AND A.D_TRADE = getday_hday('CN',?,?,'W') and a.D_SETT_FACT = ? ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'HG%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'XG%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'XZ%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'QZ%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'QH%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'QQ%' ");
		sqlBuffer.append(" AND A.C_SEC_VAR_CODE||A.C_MKT_CODE != 'JJ_KFS_ETFXSHE' ");
		sqlBuffer.append(" AND (A.C_DT_CODE LIKE '%SELL' OR A.C_DT_CODE LIKE '%BUY' OR A.C_DT_CODE LIKE 'ZQSP_PG') ");
		sqlBuffer.append(appPlause);
		try {
			Object[] params = { port, settDate, offset, settDate };
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				value = rs.getDouble("MONEY");
			}
		} catch (SQLException e) {
			logger.log("查询失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 证券买卖清算款，交易日与实际结算日均按偏移的工作日计算，排除大宗及固收平台交易
	 */
	public double getMcZqQskB(String port, Date settDate, String appPlause,
			String offset, Connection conn) throws SQLException {
		double value = 0.0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT NVL(SUM(A.N_SETT_MONEY_DUE*A.N_FUND_WAY),0) MONEY FROM V_D_AC_TRADE_ALL A ");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? ");
		sqlBuffer.append(" AND A.D_TRADE = getday_hday('CN',?,?,'W') and a.D_SETT_FACT = getday_hday('CN',?,?,'W') ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'HG%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'XG%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'XZ%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'QZ%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'QH%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'QQ%' ");
		sqlBuffer.append(" AND A.C_SEC_VAR_CODE||A.C_MKT_CODE != 'JJ_KFS_ETFXSHE' ");
		sqlBuffer.append(" AND (A.C_DT_CODE LIKE '%SELL' OR A.C_DT_CODE LIKE '%BUY' OR A.C_DT_CODE LIKE 'ZQSP_PG') ");
		sqlBuffer.append(" and not exists (select 1 from T_D_AC_TRADE_IVT b where b.c_dv_plat in('PLAT_BULK','PLAT_FIXINC') and a.C_PORT_CODE=b.c_port_code  and (b.c_ca_code_sett_first='0001' or b.c_ca_code_sett_due='0001') and a.C_SEC_CODE=b.c_sec_code and  b.c_iden=a.C_IDEN)");
		sqlBuffer.append(appPlause);
		try {
			Object[] params =  { port, settDate, offset, settDate, offset };
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				value = rs.getDouble("MONEY");
			}
		} catch (SQLException e) {
			logger.log("查询失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * ETF卖出清算款
	 */
	public double getMcZqQskC(String port, Date settDate, String appPlause,
			String offset, String offset2, Connection conn) throws SQLException {
		double value = 0.0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT NVL(SUM(A.N_SETT_MONEY_DUE*A.N_FUND_WAY),0) MONEY FROM V_D_AC_TRADE_ALL A ");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? ");
		sqlBuffer.append(" AND A.D_TRADE = getday_hday('CN',?,?,'W') and a.D_SETT_FACT = getday_hday('CN',?,?,'W') ");
		sqlBuffer.append(" AND A.C_SEC_VAR_CODE='JJ_KFS_ETF'");
		sqlBuffer.append(" AND A.C_DT_CODE LIKE '%SELL' ");
		sqlBuffer.append(appPlause);
		try {
			Object[] params =  { port, settDate, offset, settDate, offset2 };
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				value = rs.getDouble("MONEY");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 按实际结算日统计的证券买卖清算款，排除交易所固收及大宗平台的私募债
	 */
	public double getMrZqQsk(String port, Date settDate, String appPlause,
			Connection conn) throws SQLException {
		double value = 0.0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT NVL(SUM(A.N_SETT_MONEY_DUE*A.N_FUND_WAY),0) MONEY FROM V_D_AC_TRADE_ALL A ");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? ");
		sqlBuffer.append(" AND A.D_SETT_FACT = ? ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'HG%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'XG%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'XZ%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'QZ%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'QH%' ");
		sqlBuffer.append(" AND A.C_DT_CODE NOT LIKE 'QQ%' ");
		sqlBuffer.append(" AND (A.C_DT_CODE LIKE '%SELL' OR A.C_DT_CODE LIKE '%BUY' OR A.C_DT_CODE LIKE 'ZQSP_PG') ");
		sqlBuffer.append(" AND A.C_SEC_CODE NOT IN (select a.c_sec_code from t_d_ac_trade_ivt a where a.c_sec_var_code ='ZQ_SMZQ' and a.c_dv_plat in( 'PLAT_FIXINC','PLAT_BULK' ) and  a.c_mkt_code in('XSHG','XSHE') )");
		sqlBuffer.append(appPlause);
		try {
			Object[] params =  { port, settDate };
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				value = rs.getDouble("MONEY");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}
   
}
