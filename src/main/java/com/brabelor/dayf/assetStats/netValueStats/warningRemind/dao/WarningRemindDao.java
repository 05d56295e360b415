/*
 * Runs reminder and monitoring queries for one portfolio code and date. Each method opens its own
 * connection with loadNewConnection and releases what it opened in finally, so no state carries
 * over between calls. Results come back as plain values or maps: parameter settings keyed by code
 * and class, a reminder count as text, a ratio between class levels, bonds near a payment end
 * date, and a reminder day setting.
 */
package com.brabelor.dayf.assetStats.netValueStats.warningRemind.dao;

import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WarningRemindDao extends GeneralDao {

	public WarningRemindDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * Returns the settings in force on the date. These are platform defaults from V_S_DSP_PARA
	 * that are not overridden, plus checked portfolio overrides whose D_BEGIN to D_END range
	 * contains the date. A default is dropped when an override's code joined with its class code
	 * equals the default's code.
	 */
	public HashMap<String, String> getActSummaryParams(String port, Date assetStatsDate) throws SQLException, YssException {
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, String> statsParams = null;
		String sql = " SELECT C_DSP_CODE,'' as C_PORT_CLS_CODE,C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE FROM V_S_DSP_PARA A "
				+ " WHERE NOT EXISTS (SELECT C_DSP_CODE||C_PORT_CLS_CODE as C_DSP_CODE  FROM V_P_AO_PARAMS B WHERE B.C_PORT_CODE = ? "
				+ " AND B.D_BEGIN <= ? AND B.D_END >= ? AND N_CHECK_STATE = 1 AND B.C_DSP_CODE||B.C_PORT_CLS_CODE = A.C_DSP_CODE) UNION ALL "
				+ " SELECT C_DSP_CODE,C_PORT_CLS_CODE,C_DV_PARAMS_VALUE FROM V_P_AO_PARAMS WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 ";
		Connection conn = null;
		try {
			statsParams = new HashMap<String, String>();
			// Bound in placeholder order: port and the date twice for the NOT EXISTS subquery,
			// then the same three again for the override branch.
			Object[] params = new Object[] { port, assetStatsDate, assetStatsDate, port, assetStatsDate, assetStatsDate };
			conn = loadNewConnection();
			pst = QueryRunner.preparedStatement(conn, sql, params);
			rs = pst.executeQuery();
			while (rs.next()) {
				// The key is the code alone when the class is null or blank; otherwise it is the
				// code, a tab, then the class, so X with class A gives X, tab, A. A later row with
				// the same key replaces the earlier value.
				statsParams.put(rs.getString("C_DSP_CODE") + (rs.getString("C_PORT_CLS_CODE") == null||rs.getString("C_PORT_CLS_CODE").trim().length() == 0 ? "" : "\t" + rs.getString("C_PORT_CLS_CODE")),
						rs.getString("C_DV_PARAMS_VALUE"));
			}
			return statsParams;
		} catch (SQLException ex) {
			logger.log("获取核算综合参数出错", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
			releaseConnection(conn);
		}
	}
	
	
	/**
	 * Deletes every reminder row for the portfolio and business date and commits explicitly before
	 * autocommit is switched back on.
	 */
	public void deleteByPortAndDate(String port, Date assetStatsDate) throws SQLException, YssException{
		PreparedStatement pst = null;
		Connection conn = null;
		String sql = "";
		
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			sql = " delete from t_s_remind where c_port_code = ? and d_biz = ? ";
			Object[] params = new Object[] { port, assetStatsDate};
			pst = QueryRunner.preparedStatement(conn, sql, params);
			pst.executeUpdate();
			conn.commit();
			conn.setAutoCommit(true);
		} catch (SQLException ex) {
			throw ex;
		} finally {
			DBUtils.cleanUp(pst);
			releaseConnection(conn);
		}
	}
	
	/**
	 * Counts reminder rows for the portfolio and business date and returns the number as text, "0"
	 * when no row comes back.
	 */
	public String queryCountByCondition(String port, Date assetStatsDate) throws SQLException, YssException{
		PreparedStatement pst = null;
		Connection conn = null;
		String sql = "";
		int count = 0;
		ResultSet rs = null;
		
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			sql = " select count(*) as cn from t_s_remind where c_port_code = ? and d_biz = ? ";
			Object[] params = new Object[] { port, assetStatsDate};
			pst = QueryRunner.preparedStatement(conn, sql, params);
			rs = pst.executeQuery();
			if(rs.next()){
				count = rs.getInt("cn");
			}
			conn.commit();
			conn.setAutoCommit(true);
		} catch (SQLException ex) {
			throw ex;
		} finally {
			closeResultSetFinal(rs);
			DBUtils.cleanUp(pst);
			releaseConnection(conn);
		}
		
		return String.valueOf(count);
	}
	
	/**
	 * Divides the summed N_PORT_MV of PCLC_FIRST classes by that of PCLC_AHEAD classes for ZCJZ
	 * rows on the date. It returns 0 when the divisor is 0 or no row is read; 300 over 1200 gives
	 * 0.25.
	 */
	public double checkFepb(String port, Date accDate) throws SQLException{
		PreparedStatement pst = null;
		Connection conn = null;
		String sql = "";
		double fepb = 0;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			StringBuffer buf = new StringBuffer();
			buf.append(" SELECT CASE WHEN ZCJZ_JQJ = 0 THEN 0 ELSE  ZCJZ_YXJ / ZCJZ_JQJ END AS FEPB ");
			buf.append(" FROM (SELECT SUM(DECODE(C_DV_PORT_CLS_LEVEL, 'PCLC_FIRST', A.N_PORT_MV, 0)) AS ZCJZ_YXJ, ");
			buf.append(" SUM(DECODE(C_DV_PORT_CLS_LEVEL, 'PCLC_AHEAD', A.N_PORT_MV, 0)) AS ZCJZ_JQJ ");
			buf.append(" FROM T_R_FR_ASTSTAT A JOIN T_P_AA_PORT_CLS CLS ON A.C_PORT_CODE = CLS.C_PORT_CODE ");
			// The class code is the text after the first underscore of C_KM_CODE, so X_A gives A.
			// It must be a class of the portfolio listed on the date, and the WHERE excludes codes
			// that have no underscore.
			buf.append(" AND SUBSTR(A.C_KM_CODE, INSTR(A.C_KM_CODE, '_') + 1) = CLS.C_PORT_CLS_CODE ");
			buf.append(" AND A.D_ASTSTAT BETWEEN CLS.D_TO_LIST AND CLS.D_OFF_LIST ");
			buf.append(" WHERE A.C_KEY_CODE = 'ZCJZ' AND INSTR(A.C_KM_CODE, '_') > 0 ");
			buf.append(" AND A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ) A ");
			sql = buf.toString();
			Object[] params = new Object[] { port, accDate };
			pst = QueryRunner.preparedStatement(conn, sql, params);
			rs = pst.executeQuery();
			if(rs.next()){
				fepb = rs.getDouble("FEPB");
			}
			buf.setLength(0);
			conn.commit();
			conn.setAutoCommit(true);
		} catch (SQLException ex) {
			throw ex;
		} finally {
			closeResultSetFinal(rs);
			DBUtils.cleanUp(pst);
			releaseConnection(conn);
		}
		
		return fepb;
	}
	
	/**
	 * Lists held bonds whose payment period ends near accDate, keyed by security code, underscore
	 * and name, with the formatted D_END as the value. Any failure, SQLException included, is
	 * rethrown as DataAccessException that carries only the message text.
	 */
	public Map<String, String> fdlvzqCheck(String port, Date accDate, int dayOffSet) throws SQLException{
		PreparedStatement pst = null;
		Connection conn = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		HashMap<String, String> resultMap = null;
		
		try {
			StringBuffer buf = new StringBuffer();
			resultMap = new HashMap<String, String>();
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			Date stockDate = AdmStockStats.getStatsStockDate(conn, port, accDate);
			buffer.append(" SELECT N.*,P.C_SEC_NAME, F.D_BEGIN, F.D_END FROM ( ");
			buffer.append(" SELECT DISTINCT M.C_SEC_CODE FROM ");
			buffer.append(" ( ");
			// Net amount per security: ZQTZ_CB stock on stockDate, skipping year-months ending in
			// 00, plus checked movements after stockDate up to accDate, plus every R_D_AI_ACT_VAL
			// row for the portfolio. Each amount is signed by N_WAY and N_FUND_WAY, and only
			// non-zero sums are kept.
			buffer.append(" SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT, A.C_SEC_CODE FROM T_D_AI_STOCK A ");
			buffer.append(" JOIN (SELECT C_DAI_CODE,N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");	
			buffer.append(" WHERE A.C_DAI_CODE = 'ZQTZ_CB' AND A.N_AMOUNT != 0 AND A.C_PORT_CODE = ? AND A.D_STOCK = ? ");	
			buffer.append(" AND substr(a.c_year_month, -2, 2) <> '00' ");	
			buffer.append(" UNION ALL ");
			buffer.append(" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT, A.C_SEC_CODE FROM T_D_AI_ACT_VAL A ");
			buffer.append(" JOIN (SELECT C_DAI_CODE,N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");	
			buffer.append(" WHERE A.C_DAI_CODE = 'ZQTZ_CB' AND A.N_AMOUNT != 0 AND A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.N_CHECK_STATE = 1 ");	
			buffer.append(" UNION ALL ");
			buffer.append(" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT, A.C_SEC_CODE FROM R_D_AI_ACT_VAL A ");
			buffer.append(" JOIN (SELECT C_DAI_CODE,N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");	
			buffer.append(" WHERE A.C_DAI_CODE = 'ZQTZ_CB' AND A.N_AMOUNT != 0 AND A.C_PORT_CODE = ? ");	
			buffer.append(" ) M ");
			buffer.append(" GROUP BY ");
			buffer.append(" M.C_SEC_CODE ");
			buffer.append(" having sum(N_AMOUNT)<>0 ");
			buffer.append(" ) N ");
			buffer.append(" LEFT JOIN T_P_SV_SEC_BASE P ");
			buffer.append(" ON N.C_SEC_CODE = P.C_SEC_CODE ");
			buffer.append(" LEFT JOIN T_D_SV_FI_PAY F ");
			buffer.append(" ON P.C_SEC_CODE = F.C_SEC_CODE ");
			buffer.append(" WHERE P.C_SEC_VAR_CODE LIKE 'ZQ%' AND P.C_DV_AI_MOD = 'FI_FT' ");	
			// A period matches when accDate falls between dayOffSet days before D_END and one day
			// after it. With D_END on the 10th and dayOffSet 3, dates from the 7th to the 11th
			// match.
			buffer.append(" AND ? BETWEEN F.D_END - ? AND F.D_END + 1 ");	
			 // Values follow placeholder order: port and stockDate for the stock branch; port,
			 // stockDate and accDate for the movement branch; port for R_D_AI_ACT_VAL; then
			 // accDate and dayOffSet for the window.
			 pst = QueryRunner.preparedStatement(conn, buffer.toString(),
	                    new Object[] { port, 
	                    				stockDate, 
	                    				port,
	                    				stockDate,
	                    				accDate, 
	                    				port,
	                    				accDate,
	                    				dayOffSet});	
		     rs = pst.executeQuery();
		     while(rs.next()){
		    	 StringBuffer sb = new StringBuffer();
		    	 sb.append(rs.getString("C_SEC_CODE") + "_");
		    	 sb.append(rs.getString("C_SEC_NAME"));
		    	 // A bond with several matching periods keeps only the last D_END read for its
		    	 // key.
		    	 resultMap.put(sb.toString(), YssFun.formatDate(rs.getString("D_END")));
		     }
			buf.setLength(0);
			conn.commit();
			conn.setAutoCommit(true);
			return resultMap;
		} catch (Exception ex) {
			throw new DataAccessException("监控【债券到期日提醒】指标失败：" + ex.getMessage());
		} finally {
			closeResultSetFinal(rs);
			DBUtils.cleanUp(pst);
			releaseConnection(conn);
		}
	}
	
	/**
	 * Reads C_REMIND_DAY from the first enabled redmind40 policy row. It returns -1 when no row
	 * exists or when the query fails; a failure is logged, not thrown.
	 */
	public int getRemindPolicy() throws Exception {
        PreparedStatement pst = null;
        Connection conn = null;
        int dayOffSet = -1;
        ResultSet rs = null;
        String sql = null;
        try {
            conn = loadNewConnection();
          //获取浮息债券提醒天数
            sql = "SELECT C_REMIND_DAY FROM T_S_M_REMIND_POLICY WHERE  C_REMIND_TYPE = 'redmind40' AND N_WK_SETUP = 1";
            pst = conn.prepareStatement(sql);
            rs = pst.executeQuery();
            if (rs.next()) {
                // 提前提醒天数
            	dayOffSet = rs.getInt(1);
            }
            

            
        } catch (SQLException ex) {
            logger.log("获取业务提醒面板投资信息分页的‘浮息债券付息日提醒’失败！", ex);
            return dayOffSet;
        } finally {
            closeResultSetFinal(rs);
            DBUtils.cleanUp(pst);
            releaseConnection(conn);
        }
        return dayOffSet;
    }
	
}
