package com.brabelor.fina.mgr.process.dao;

import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

/**
 * 流程管理模块数据操作类
 */
public class ProcessDao extends GeneralDao{

	
	/**
	 * 校验公司入账额与台账额（利息收入类）
	 * 只比较查询结果的第一行
	 */
	public String checkAmountData3(String cPortCode,Date dStartDate,Date dEndDate) throws Exception {
		String ret = "true";
		Connection conn = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		try {
			conn = this.loadNewConnection();
			
			// T1 keeps every requested port found in T_P_AB_PORT even without ledger rows, so each
			// such port yields one row; T2 is left-joined so a port with no VAT rows reads as 0.
			buf.append(" SELECT T1.MONEY AS STA_MONEY,T1.C_PORT_CODE,NVL(T2.MONEY,0) AS VAT_MONEY ");
			buf.append("   FROM ( SELECT A.C_PORT_CODE,NVL(B.MONEY,0) AS MONEY ");
			buf.append("  		FROM T_P_AB_PORT A ");
			buf.append("		LEFT JOIN (SELECT SUM(NVL(N_PORT_COST, 0) * NVL(N_WAY, 0)) MONEY, C_PORT_CODE ");
			buf.append("           FROM T_R_FR_ASTSTAT ");
			buf.append("          WHERE C_DAI_CODE = 'YFK_SF_ZQ_WSX_XXS' ");
			buf.append("            AND C_FEE_CODE = 'ZZS_XX_LX' ");
			buf.append("           AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			buf.append("          AND D_ASTSTAT = ? ");
			buf.append("        GROUP BY C_PORT_CODE) B ON A.C_PORT_CODE = B.C_PORT_CODE");
			buf.append("         WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ) T1 ");
			buf.append("   LEFT JOIN (SELECT SUM(MONEY) MONEY, C_PORT_CODE ");
			buf.append("        FROM (SELECT N_KM_BAL AS MONEY, C_PORT_CODE ");
			buf.append("                FROM T_R_FR_VAT_DK ");
			buf.append("              WHERE C_TAX_WAY = 'Y_TAX' ");
			buf.append("               AND C_SEC_CODE = '*' ");
			buf.append("               AND C_TAX_TYPE = 'XXS_ZG' ");
			buf.append("                     AND D_BOOK_DATE = ? "); 
			buf.append("                       AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			buf.append("                    UNION ALL ");
			// The cleared-sale rows are negated here, so T2 is the accrued balance minus those
			// amounts; e.g. balance 100 with cleared 30 gives 70 to match against the ledger.
			buf.append("                    SELECT -N_VAL_MONEY AS MONEY，C_PORT_CODE ");
			buf.append("                      FROM T_R_FR_VAT_DK ");
			buf.append("                    WHERE C_TAX_WAY = 'Y_TAX' ");
			buf.append("                      AND C_TAX_TYPE IN ('XXS_QDPX', 'XXS_QDMC') ");
			buf.append("                      AND C_SEC_CODE = '*' ");
			buf.append("                       AND D_BOOK_DATE = ? ");
			buf.append("                       AND C_PORT_CODE IN (SELECT * FROM TABLE(?))) ");
			buf.append("               GROUP BY C_PORT_CODE ");
			buf.append("              ) T2 ");
			buf.append("     ON T1.C_PORT_CODE = T2.C_PORT_CODE ");
			
			pstm = conn.prepareStatement(buf.toString());
			// The port list is pipe-separated, e.g. "P1|P2" gives {"P1","P2"}; every port is bound
			// to each of the four TABLE(?) filters, and dStartDate to all three date slots.
			// dEndDate is never read.
			String[] portValues = cPortCode.toString().split("\\|");
			// Parameter indexes follow the order of the placeholders in the SQL text: array, date,
			// array, date, array, date, array. Moving a clause means renumbering these calls.
			pstm.setArray(1,OraDbTool.newInstance().sqlOverLongCondition(portValues,conn));
			pstm.setDate(2, YssFun.toSqlDate(dStartDate));
			pstm.setArray(3,OraDbTool.newInstance().sqlOverLongCondition(portValues,conn));
			pstm.setDate(4, YssFun.toSqlDate(dStartDate));
			pstm.setArray(5,OraDbTool.newInstance().sqlOverLongCondition(portValues,conn));
			pstm.setDate(6, YssFun.toSqlDate(dStartDate));
			pstm.setArray(7,OraDbTool.newInstance().sqlOverLongCondition(portValues,conn));
			
			rs = pstm.executeQuery();

			// An empty result, for instance when no listed port exists in T_P_AB_PORT, leaves ret
			// as "true".
			if (rs.next()) {
				BigDecimal stamoney = rs.getBigDecimal("STA_MONEY");
				BigDecimal vatmoney = rs.getBigDecimal("VAT_MONEY");
				// Only the first row of the result is compared, so with several ports the
				// remaining ports go unchecked, and row order is not fixed by the query. Both
				// amounts are wrapped in NVL(...,0), so a port with no ledger or VAT rows compares
				// 0 with 0 and passes.
				if(stamoney.compareTo(vatmoney) != 0) {
					return "利息收入类台账";
				}
			}

		} catch (Exception e) {
			throw e;
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstm);
			this.releaseConnection(conn);
			StringUtil.clearStringBuffer(buf);
		}
		return ret;
	}

	/**
	 * 校验公司入账额与台账额（利息收入类），台账税种范围随付息方式而定
	 * 只比较查询结果的第一行
	 */
	public String checkAmountData4(String cPortCode,Date dStartDate,Date dEndDate) throws Exception {
		String ret = "true";
		Connection conn = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		try {
			conn = this.loadNewConnection();
			
			buf.append(" SELECT T1.MONEY AS STA_MONEY,T1.C_PORT_CODE,NVL(T2.MONEY,0) AS VAT_MONEY ");
			buf.append("   FROM ( SELECT A.C_PORT_CODE,NVL(B.MONEY,0) AS MONEY ");
			buf.append("  		FROM T_P_AB_PORT A ");
			buf.append("		LEFT JOIN (SELECT SUM(NVL(N_PORT_COST, 0) * NVL(N_WAY, 0)) MONEY, C_PORT_CODE ");
			buf.append("           FROM T_R_FR_ASTSTAT ");
			buf.append("          WHERE C_DAI_CODE = 'YFK_SF_ZQ_XXS' ");
			buf.append("            AND C_FEE_CODE = 'ZZS_XX_LX' ");
			buf.append("           AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			buf.append("          AND D_ASTSTAT = ? ");
			buf.append("        GROUP BY C_PORT_CODE) B ON A.C_PORT_CODE = B.C_PORT_CODE");
			buf.append("         WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ) T1 ");
			buf.append("   LEFT JOIN (SELECT SUM(MONEY) MONEY, C_PORT_CODE ");
			buf.append("        FROM (SELECT N_KM_BAL AS MONEY, C_PORT_CODE ");
			buf.append("                FROM T_R_FR_VAT_DK ");
			buf.append("              WHERE C_TAX_WAY = 'Y_TAX' ");
			buf.append("               AND C_SEC_CODE = '*' ");
			// The tax-type set depends on the interest mode of the first port only; when that mode
			// is INTEREST_FXZQ, 'XXS_QDMC' is left out of the balance rows.
			if(this.getIncomeModeType(cPortCode, dStartDate)) {
				buf.append("               AND C_TAX_TYPE IN ('XXS_QD', 'XXS_QDPX') ");
			}else{
				buf.append("               AND C_TAX_TYPE IN ('XXS_QD', 'XXS_QDMC', 'XXS_QDPX') ");
			}
			buf.append("                     AND D_BOOK_DATE = ? ");
			buf.append("                       AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			buf.append("                    UNION ALL ");
			// Unlike checkAmountData3, the second branch adds N_VAL_MONEY unnegated, so the
			// carry-over rows raise the VAT total.
			buf.append("                    SELECT N_VAL_MONEY AS MONEY，C_PORT_CODE ");
			buf.append("                      FROM T_R_FR_VAT_DK ");
			buf.append("                    WHERE C_TAX_WAY = 'Y_TAX' ");
			buf.append("                      AND C_TAX_TYPE IN ('XXS_JZ','XXS_QDMC_JZ','XXS_QDPX_JZ') ");
			buf.append("                      AND C_SEC_CODE = '*' ");
			buf.append("                       AND D_BOOK_DATE = ? ");
			buf.append("                       AND C_PORT_CODE IN (SELECT * FROM TABLE(?))) ");
			buf.append("               GROUP BY C_PORT_CODE ");
			buf.append("              ) T2 ");
			buf.append("     ON T1.C_PORT_CODE = T2.C_PORT_CODE ");
			
			pstm = conn.prepareStatement(buf.toString());
			// Same binding order as checkAmountData3; the date placeholders take dStartDate and
			// dEndDate is unused.
			String[] portValues = cPortCode.toString().split("\\|");
			pstm.setArray(1,OraDbTool.newInstance().sqlOverLongCondition(portValues,conn));
			pstm.setDate(2, YssFun.toSqlDate(dStartDate));
			pstm.setArray(3,OraDbTool.newInstance().sqlOverLongCondition(portValues,conn));
			pstm.setDate(4, YssFun.toSqlDate(dStartDate));
			pstm.setArray(5,OraDbTool.newInstance().sqlOverLongCondition(portValues,conn));
			pstm.setDate(6, YssFun.toSqlDate(dStartDate));
			pstm.setArray(7,OraDbTool.newInstance().sqlOverLongCondition(portValues,conn));
			
			rs = pstm.executeQuery();

			if (rs.next()) {
				BigDecimal stamoney = rs.getBigDecimal("STA_MONEY");
				BigDecimal vatmoney = rs.getBigDecimal("VAT_MONEY");
				if(stamoney.compareTo(vatmoney) != 0) {
					return "利息收入类台账";
				}
			}

		} catch (Exception e) {
			throw e;
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstm);
			this.releaseConnection(conn);
			StringUtil.clearStringBuffer(buf);
		}
		return ret;
	}
	
	/**
	 * 判断是否是 C_INTEREST_MODE = INTEREST_FXZQ
	 * @param cPortCode
	 * @param dStartDate
	 * @return
	 * @throws Exception
	 */
	public boolean getIncomeModeType(String cPortCode,Date dStartDate) throws Exception {
		boolean isFXZQ = false;
		Connection conn = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		try {
			conn = this.loadNewConnection();
			
			buf.append(" SELECT C_INTEREST_MODE FROM T_P_AO_VAT_PLAN_GENE ");
			// The "=" subquery must return a single C_IDEN; if several checked plans match, the
			// database rejects the statement.
			buf.append(" WHERE C_RELA_ID = ( ");
			buf.append("    SELECT C_IDEN FROM T_E_EXEC_PLAN WHERE C_PLAN_CODE IN ( ");
			buf.append("    SELECT C_PLAN_CODE FROM V_E_EXEC_PLAN_RELA ");
			buf.append(" WHERE C_PORT_CODE = ? AND C_PLAN_TYPE = 'AO_VAT_PLAN' AND N_CHECK_STATE = 1  AND ? BETWEEN D_BEGIN AND D_END)  AND C_PLAN_TYPE = 'AO_VAT_PLAN'  AND N_CHECK_STATE = 1 ) ");
			buf.append(" AND C_TAX_TYPE = 'DK' ");
			
			pstm = conn.prepareStatement(buf.toString());
			String[] portValues = cPortCode.toString().split("\\|");
			pstm.setString(1, portValues[0]);
			pstm.setDate(2, YssFun.toSqlDate(dStartDate));
			rs = pstm.executeQuery();

			while (rs.next()) {
				// Only the first row is examined because of the break; a null C_INTEREST_MODE
				// makes toString throw.
				if("INTEREST_FXZQ".equals(rs.getObject("C_INTEREST_MODE").toString())) {
					isFXZQ = true;
				}
				break;
			}

		} catch (Exception e) {
			throw e;
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstm);
			this.releaseConnection(conn);
			StringUtil.clearStringBuffer(buf);
		}
		return isFXZQ;
	}
}
