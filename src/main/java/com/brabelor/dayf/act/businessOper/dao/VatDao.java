/*
 * Reads VAT ledger rows for one portfolio and business date from the ledger tables T_R_FR_VAT_ZR
 * and T_R_FR_VAT_DK, and reads rate expressions from T_D_AI_VAL_PR. Each query method builds its
 * SQL with bind parameters and runs it through QueryRunner on the connection given to the
 * constructor. It copies selected columns into new VatJRBook or VatDKBook objects, and on failure
 * logs and rethrows the exception. In finally it releases only the result set and statement, so
 * the connection stays open for the caller. The methods differ mainly in their tax-type, tax-way
 * and dimension filters.
 */
package com.brabelor.dayf.act.businessOper.dao;

import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getDbConn, setDbConn and logger are inherited, and every query reads the connection that the
 * constructor stored through setDbConn.
 */
public class VatDao extends BaseAct {

	/**
	 * The connection must be open before any query is called; this class never commits or closes
	 * it.
	 */
	public VatDao(Connection conn) {
		setDbConn(conn);
	}

	/**
	 * Returns non-zero 'Y_TAX' rows of the given tax type in ledger order, or an empty list when
	 * nothing matches.
	 */
	public List<VatJRBook> queryOutputTaxJRBook(String port, Date bookDate, String taxType) throws Exception {

		List<VatJRBook> oBookPojos = new ArrayList<VatJRBook>();
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(" SELECT t.* FROM T_R_FR_VAT_ZR t ");
		sBuilder.append(" WHERE t.C_PORT_CODE = ? AND t.D_BOOK_DATE = ? AND t.C_TAX_TYPE = ? AND T.N_VAL_MONEY <> 0 AND C_TAX_WAY = 'Y_TAX' ");
		// The outer parentheses keep the OR inside, so the portfolio, date, tax-type, amount and
		// tax-way filters apply to both branches. Without them, AND would bind tighter and the OR
		// branch would match rows from any portfolio. A detail row passes only if its security
		// code is not a single blank and none of its seven dimension columns is '*'. Under SQL
		// comparison rules, a NULL in any of those columns also fails the detail branch.
		sBuilder.append(" AND (( T.C_SEC_CODE <> ' ' "); // 排除空品种代码
		sBuilder.append(" AND t.C_SEC_CODE <> '*' AND t.C_DV_INVEST_CLS <> '*' AND t.C_DV_ISSUE_MODE <> '*' ");
		sBuilder.append(" AND t.C_DTA_CODE <> '*' AND t.C_SEC_VAR_CODE <> '*' AND t.C_MKT_CODE <> '*' AND t.C_FEE_CODE <> '*') ");
		// This second branch admits the portfolio-level row whose security code equals the
		// portfolio code, even if its other dimensions are '*'. For example, for port P1 a row
		// with C_SEC_CODE 'P1' and C_FEE_CODE '*' is returned.
		sBuilder.append(" OR (T.C_SEC_CODE = T.C_PORT_CODE)) ");

		// The order must match the placeholders: portfolio, date, then tax type.
		Object[] params = {port, bookDate, taxType};

		PreparedStatement pst = null;
		ResultSet rs = null;

		try {
			pst = QueryRunner.preparedStatement(getDbConn(), sBuilder.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				VatJRBook oPojo = new VatJRBook();
				oPojo.setC_IDEN(rs.getString("C_IDEN"));
				oPojo.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				oPojo.setD_BOOK_DATE(rs.getDate("D_BOOK_DATE"));

				oPojo.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				oPojo.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				oPojo.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				oPojo.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				oPojo.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				oPojo.setC_FEE_CODE(rs.getString("C_FEE_CODE"));

				oPojo.setC_TAX_TYPE(rs.getString("C_TAX_TYPE"));
				oPojo.setN_VAL_MONEY(rs.getBigDecimal("N_VAL_MONEY"));
				oBookPojos.add(oPojo);
			}
		} catch (Exception e) {
			// The message is logged twice, once raw and once with context, and the original
			// exception is then rethrown, so the caller gets no partial list.
			logger.log(e.getMessage());
			logger.log(new StringBuilder()
					   .append("\r\n查询台账数据生成营改增销项税凭证 ").append(" 查询销项税金融转让服务台账报错！\r\n")
					   .append(e.getMessage())
					   .toString());
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return oBookPojos;
	}

	/**
	 * 取汇率信息
	 */
	public Map<String, String> getRateMap(String port, Date bookDate) throws Exception {
		// Maps each C_VAL_PR_CODE to its C_RATE_EXPR text for price type 'R' on the valuation date
		// equal to bookDate. If a code repeats, the later row overwrites the earlier one, and
		// values are returned unparsed.
		Map<String, String> rateMap = new HashMap<String, String>();

		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("SELECT C_VAL_PR_CODE,C_RATE_EXPR");
		// The leading tab is the only separator between the column list and FROM.
		sqlBuffer.append("\tFROM T_D_AI_VAL_PR");
		sqlBuffer.append(" WHERE C_PORT_CODE = ?");
		sqlBuffer.append(" AND D_VAL_ACCT = ?");
		sqlBuffer.append(" AND C_PR_TYPE = 'R' ");
		Object[] params = {port, bookDate};
		try {
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				rateMap.put(rs.getString("C_VAL_PR_CODE"), rs.getString("C_RATE_EXPR"));
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
			logger.log(new StringBuilder().append("\r\n查询汇率报错！\r\n").append(e.getMessage()).toString());
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return rateMap;
	}
        /**
         * Returns only the portfolio-level summary rows. Unlike queryOutputTaxJRBook it does not
         * filter on C_TAX_WAY, so rows of every tax way are included.
         */
        @Deprecated
	public List<VatJRBook> queryInitSumJRBook(String port, Date bookDate, String taxType) throws Exception {

		List<VatJRBook> oBookPojos = new ArrayList<VatJRBook>();
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT t.* FROM T_R_FR_VAT_ZR t ");
		sqlBuffer.append(" WHERE t.C_PORT_CODE = ? AND t.D_BOOK_DATE = ? AND t.C_TAX_TYPE = ? AND T.N_VAL_MONEY <> 0 ");
		sqlBuffer.append(" AND T.C_SEC_CODE = T.C_PORT_CODE ");//期初汇总取 品种代码等于组合代码的数据
		Object[] params = {port, bookDate, taxType};

		PreparedStatement pst = null;
		ResultSet rs = null;

		try {
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				VatJRBook oPojo = new VatJRBook();
				oPojo.setC_IDEN(rs.getString("C_IDEN"));
				oPojo.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				oPojo.setD_BOOK_DATE(rs.getDate("D_BOOK_DATE"));
				oPojo.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				oPojo.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				oPojo.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				oPojo.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				oPojo.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				oPojo.setC_FEE_CODE(rs.getString("C_FEE_CODE"));
				oPojo.setC_TAX_TYPE(rs.getString("C_TAX_TYPE"));
				oPojo.setN_VAL_MONEY(rs.getBigDecimal("N_VAL_MONEY"));
				oBookPojos.add(oPojo);
			}

			// The list is returned from inside try; finally still runs afterwards.
			return oBookPojos;
		} catch (Exception e) {
			logger.log(e.getMessage());
			logger.log(new StringBuilder().append("\r\n查询期初汇总台账台账报错！\r\n").append(e.getMessage()).toString());
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			// The buffer is cleared after the query has already executed, so the clearing does not
			// affect the result.
			StringUtil.clearStringBuffer(sqlBuffer);
		}
	}

	/**
	 * @param port 组合代码
	 * @param bookDate 业务日期
	 * @param isMatchSetup 是否期初
	 * @return 税金结转台账
	 * @throws Exception 
	 */
	public List<VatJRBook> querySettBook(String port, Date bookDate, boolean isMatchSetup) throws Exception {
		List<VatJRBook> oBookPojos = new ArrayList<VatJRBook>();
		StringBuffer sqlBuffer = new StringBuffer();
		// Security code '*' is relabelled 'ZZZ_SUM' to mark the summary row, and a NULL code
		// becomes a single blank.
		sqlBuffer.append(" SELECT CASE WHEN C_SEC_CODE = '*' THEN 'ZZZ_SUM' ELSE NVL(C_SEC_CODE, ' ') END AS C_SEC_CODE, ");
		sqlBuffer.append(" C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_IDEN, C_PORT_CODE, D_BOOK_DATE, ");
		sqlBuffer.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, C_FEE_CODE, C_TAX_TYPE, C_TAX_WAY, ");
		sqlBuffer.append(" C_DT_CODE, C_DATA_IDF, C_DESC, C_CA_CODE_O, C_CA_CODE_I, C_DC_CODE_O, C_DC_CODE_I, ");
		// With isMatchSetup, the amount is the negated account balance: for example, a balance of
		// -300 yields 300 and a balance of 120 yields -120.
		if (isMatchSetup) { //取科目余额的相反数作为金额
			sqlBuffer.append(" N_KM_BAL * (-1) AS N_VAL_MONEY ");
		} else {
			sqlBuffer.append(" N_VAL_MONEY ");
		}
		sqlBuffer.append(" FROM  T_R_FR_VAT_ZR ");
		sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BOOK_DATE = ? ");
		// Opening-setup mode reads 'XXS_QD' rows with a non-zero balance, while settlement mode
		// reads 'XXS_JZ' rows with a non-zero amount. Both modes keep only 'Y_TAX'.
		if (isMatchSetup) {
			sqlBuffer.append(" AND C_TAX_TYPE = 'XXS_QD' "); //期初生成凭证只取流动台账
			sqlBuffer.append(" AND C_TAX_WAY = 'Y_TAX' AND N_KM_BAL <> 0 ORDER BY C_SEC_CODE DESC ");
		} else {
			sqlBuffer.append(" AND C_TAX_TYPE = 'XXS_JZ' "); //税金结转生成凭证只取结转台账
			sqlBuffer.append(" AND C_TAX_WAY = 'Y_TAX' AND N_VAL_MONEY <> 0 ORDER BY C_SEC_CODE DESC ");
		}
		Object[] params = {port, bookDate};
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(this.getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				// 汇总后借方发生额为负数，不计算
				if ("ZZZ_SUM".equals(rs.getString("C_SEC_CODE")) && 0 > rs.getDouble("N_VAL_MONEY")) {
					// Clearing discards any detail rows already collected, so a negative summary
					// yields an empty list wherever it appears in the result order.
					oBookPojos.clear();
					return oBookPojos;
				}
				// A non-negative summary row is only a gate and is never returned as an entry.
				if ("ZZZ_SUM".equals(rs.getString("C_SEC_CODE"))) {
					continue;
				}
				VatJRBook oPojo = new VatJRBook();
				oPojo.setC_IDEN(rs.getString("C_IDEN"));
				oPojo.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				oPojo.setD_BOOK_DATE(rs.getDate("D_BOOK_DATE"));
				//处理汇总的情况
				if (!StringUtil.IsNullOrEmptyT(rs.getString("C_SEC_CODE"))) {
					// The security code and variety code are copied only when the helper accepts
					// the code; otherwise both keep the pojo's defaults.
					oPojo.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
					oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				}
				oPojo.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				oPojo.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				oPojo.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				oPojo.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				oPojo.setC_FEE_CODE(rs.getString("C_FEE_CODE"));
				oPojo.setC_TAX_TYPE(rs.getString("C_TAX_TYPE"));
				oPojo.setC_CA_CODE_O(rs.getString("C_CA_CODE_O"));		//借方会计科目代码
				oPojo.setC_CA_CODE_I(rs.getString("C_CA_CODE_I"));		//贷方会计科目代码
				oPojo.setC_DC_CODE_O(rs.getString("C_DC_CODE_O"));		//借方核算维度
				oPojo.setC_DC_CODE_I(rs.getString("C_DC_CODE_I"));		//贷方核算维度
				oPojo.setN_VAL_MONEY(rs.getBigDecimal("N_VAL_MONEY"));
				oBookPojos.add(oPojo);
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
			logger.log(new StringBuilder().append("\r\n查询结转台账数据生成冲减凭证 ").append(" 查询销项税金融转让服务台账报错！\r\n").append(e.getMessage()).toString());
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return oBookPojos;
	}

	/**
	 * 查询贷款台账生成凭证<br>
	 * @param port 组合代码
	 * @param bookDate 业务日期
	 * @return List<VatDKBook> 借款业务台账<br>
	 */
	public List<VatDKBook> queryOutputTaxDKBook(String port, Date bookDate) throws Exception {
		List<VatDKBook> oBookPojos = new ArrayList<VatDKBook>();
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(" SELECT t.* FROM T_R_FR_VAT_DK t ");
		// The tax-type condition sits inside a SQL comment, so rows of every tax type are read and
		// the parameter array has just two entries. Re-enabling that condition would also require
		// passing a third parameter.
		sBuilder.append(" WHERE t.C_PORT_CODE = ? AND t.D_BOOK_DATE = ? /*AND t.C_TAX_TYPE = ?*/  AND T.N_VAL_MONEY <> 0 ");
		sBuilder.append(" AND t.C_SEC_CODE <> '*' AND t.C_DV_INVEST_CLS <> '*' AND t.C_DV_ISSUE_MODE <> '*' ");
		sBuilder.append(" AND t.C_DTA_CODE <> '*' AND t.C_SEC_VAR_CODE <> '*' AND t.C_MKT_CODE <> '*' AND t.C_FEE_CODE <> '*' ");
		Object[] params = {port, bookDate};
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(getDbConn(), sBuilder.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				VatDKBook oPojo = new VatDKBook();
				oPojo.setC_DESC(rs.getString("C_DESC"));
				oPojo.setC_IDEN(rs.getString("C_IDEN"));
				oPojo.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				oPojo.setD_BOOK_DATE(rs.getDate("D_BOOK_DATE"));
				oPojo.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				oPojo.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				oPojo.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				oPojo.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				oPojo.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				oPojo.setC_FEE_CODE(rs.getString("C_FEE_CODE"));
				oPojo.setC_TAX_TYPE(rs.getString("C_TAX_TYPE"));
				// The security code set above may be replaced below for 'ZRT' rows.
				oPojo.setN_VAL_MONEY(rs.getBigDecimal("N_VAL_MONEY"));
				//ZRT 数据按 C_TAX_BASIC 设置品种代码
				if ("ZRT".equals(oPojo.getC_DTA_CODE())) {
					// 借款利息收入
					if (AccountItems.LXSR_ZRZ.name().equals(rs.getString("C_TAX_BASIC")) || AccountItems.YSLX_ZRZ.name().equals(rs.getString("C_TAX_BASIC"))) {
						// C_TAX_BASIC values LXSR_ZRZ and YSLX_ZRZ both collapse to the code
						// YSLX_ZRZ, and LXSR_ZRQ or YSLX_ZRQ collapse to YSLX_ZRQ. For example, a
						// 'ZRT' row with basis 'LXSR_ZRQ' gets security code 'YSLX_ZRQ', while any
						// other basis keeps the security code read from the row.
						oPojo.setC_SEC_CODE(AccountItems.YSLX_ZRZ.name());
					} else if (AccountItems.LXSR_ZRQ.name().equals(rs.getString("C_TAX_BASIC")) || AccountItems.YSLX_ZRQ.name().equals(rs.getString("C_TAX_BASIC"))) {
						oPojo.setC_SEC_CODE(AccountItems.YSLX_ZRQ.name());
					}
				}

				oBookPojos.add(oPojo);
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
			logger.log(new StringBuilder().append("\r\n查询台账数据生成营改增销项税凭证 ").append(" 查询销项税贷款利息收入台账报错！\r\n").append(e.getMessage()).toString());
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return oBookPojos;
	}

	/**
	 *  查询活定收益台账
	 */
	public List<VatJRBook> queryHdsyBook(String port, Date bookDate) throws Exception {

		// Reads non-zero 'XXS_QD', 'Y_TAX' rows whose security code is exactly one blank, so it
		// returns none of the rows that queryOutputTaxJRBook's detail branch accepts.
		List<VatJRBook> oBookPojos = new ArrayList<VatJRBook>();
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(" SELECT T.C_IDEN, T.C_PORT_CODE, T.D_BOOK_DATE, ");
		sBuilder.append(" T.N_VAL_MONEY, C_CA_CODE_I, C_CA_CODE_O, C_DC_CODE_I, C_DC_CODE_O ");
		sBuilder.append(" FROM T_R_FR_VAT_ZR T ");
		sBuilder.append(" WHERE T.C_PORT_CODE = ? AND T.D_BOOK_DATE = ? AND T.C_TAX_TYPE = 'XXS_QD' ");
		sBuilder.append(" AND T.C_TAX_WAY = 'Y_TAX' AND C_SEC_CODE = ' ' AND T.N_VAL_MONEY <> 0 ");

		Object[] params = {port, bookDate};

		PreparedStatement pst = null;
		ResultSet rs = null;

		try {
			pst = QueryRunner.preparedStatement(getDbConn(), sBuilder.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				VatJRBook oPojo = new VatJRBook();
				oPojo.setC_IDEN(rs.getString("C_IDEN"));
				oPojo.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				oPojo.setC_CA_CODE_O(rs.getString("C_CA_CODE_O"));
				oPojo.setC_CA_CODE_I(rs.getString("C_CA_CODE_I"));
				oPojo.setD_BOOK_DATE(rs.getDate("D_BOOK_DATE"));
				oPojo.setN_VAL_MONEY(rs.getBigDecimal("N_VAL_MONEY"));
				// The fee code is not selected, so every returned entry gets this fixed value. The
				// investment-class and other dimension fields are left unset.
				oPojo.setC_FEE_CODE("ZZS_XX_ZR");
				oBookPojos.add(oPojo);
			}

		} catch (Exception e) {
			// Unlike the other methods, this one writes the stack trace to standard error instead
			// of logging the raw message, then logs the context and rethrows.
			e.printStackTrace();
			logger.log(new StringBuilder().append("\r\n查询台账数据生成营改增销项税凭证 ").append(" 查询销项税金融转让服务台账报错！\r\n").append(e.getMessage()).toString());
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return oBookPojos;
	}
}
