package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

public class VatOutputBookDao extends BaseAct {
	private boolean isSimulation = false;
	private String simulatePort = null;

	/**
	 * 按可抵扣亏损业务配置，汇总当日成本台账明细的业务数量，关联转让台账的期初数据，
	 * 生成可抵扣的业务数据，键为“计税方式/证券明细键”。
	 */
	public HashMap<String, Val> createCostLostBusiVal(String port, Date accDate, Date lastBookDate, Date firstDate,
			VATPlanGene transfer) throws Exception {
		HashMap<String, Val> resultBooks = new HashMap<String, Val>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();
		if (StringUtil.IsNullOrEmptyT(transfer.getDeduLossBusiness())) {
			return resultBooks;
		}

		String deduLossBusinessSql = VATUtils
				.splitListByCommaForSql(VATUtils.strArrayToList(transfer.getDeduLossBusiness().trim().split(VocabularyConsts.splitMarkEscape)));

		try {

			sBuilder.append("SELECT  A.C_PORT_CODE,");
			sBuilder.append("        A.C_SEC_CODE,");
			sBuilder.append("        CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE, ' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE");
			sBuilder.append("            ELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE,");
			sBuilder.append("        A.C_DV_INVEST_CLS,");
			sBuilder.append("        A.C_DTA_CODE,");
			sBuilder.append("        A.C_DV_ISSUE_MODE,");
			sBuilder.append("        A.C_MKT_CODE,");
			sBuilder.append("        A.C_DAI_CODE,");
			sBuilder.append("        A.C_DT_CODE,");
			sBuilder.append("        A.N_AMOUNT,");
			sBuilder.append("        A.N_AMOUNT_BAL,A.N_DEDU_BAL,");
			sBuilder.append("        A.N_INIT_AMOUNT,A.N_INITGZ_BAL,A.C_TAX_WAY,A.C_TAX_TYPE,A.C_FEE_CODE FROM (");
			sBuilder.append("SELECT A.C_PORT_CODE,");
			sBuilder.append("        C.C_SEC_CODE,");
			sBuilder.append("        C.C_SEC_VAR_CODE,");
			sBuilder.append("        C.C_DV_INVEST_CLS,");
			sBuilder.append("        C.C_DTA_CODE,");
			sBuilder.append("        C.C_DV_ISSUE_MODE,");
			sBuilder.append("        C.C_MKT_CODE,");
			sBuilder.append("        C.C_DAI_CODE,");
			sBuilder.append("        C.C_DT_CODE,");
			sBuilder.append("        A.N_AMOUNT,");
			sBuilder.append("        C.N_INIT_AMOUNT AS N_AMOUNT_BAL,C.N_DEDU_BAL,");
			sBuilder.append("        D.N_INIT_AMOUNT,D.N_INITGZ_BAL,C.C_TAX_WAY,C.C_TAX_TYPE,C.C_FEE_CODE");
			sBuilder.append("   FROM (SELECT C_PORT_CODE,D_CHK_ACC,C_SEC_CODE,C_SEC_VAR_CODE,C_DV_INVEST_CLS,");
			sBuilder.append(" C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_DAI_CODE,SUM(N_AMOUNT) AS N_AMOUNT FROM (");
			sBuilder.append("         SELECT C_PORT_CODE,");
			sBuilder.append("                D_BOOK_DATE as D_CHK_ACC,");
			sBuilder.append("                C_SEC_CODE,");
			sBuilder.append("                C_SEC_VAR_CODE,");
			sBuilder.append("                C_DV_INVEST_CLS,");
			sBuilder.append("                C_DTA_CODE,");
			sBuilder.append("                C_DV_ISSUE_MODE,");
			sBuilder.append("                C_MKT_CODE,");
			sBuilder.append("                ' ' C_DAI_CODE,");
			sBuilder.append("                N_AMOUNT,");
			sBuilder.append("                C_DT_CODE,");
			sBuilder.append("                0 as N_VCH_NUM");
			sBuilder.append("           FROM T_R_FR_COST_BOOK_DTL");
			sBuilder.append("          WHERE C_PORT_CODE = ? and D_BOOK_DATE = ? ");
			sBuilder.append("            AND C_DV_FUND_WAY = '1' AND C_DT_CODE IN (" + deduLossBusinessSql + ") ");
			sBuilder.append("           AND C_SEC_VAR_CODE IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
			sBuilder.append(" ) T GROUP BY C_PORT_CODE,D_CHK_ACC,C_SEC_CODE,C_SEC_VAR_CODE,C_DV_INVEST_CLS,");
			sBuilder.append(" C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_DAI_CODE) A");
			sBuilder.append("    JOIN (SELECT * ");
			sBuilder.append("                FROM (SELECT A.*,");
			sBuilder.append("                             RANK() OVER(PARTITION BY C_SEC_CODE, C_TAX_WAY ORDER BY C_TAX_TYPE,D_BOOK_DATE DESC) AS ROW_NUMBER");
			sBuilder.append("                        FROM (SELECT ST.C_SEC_VAR_CODE,");

			if (isSimulation) {
				sBuilder.append("'").append(String.valueOf(port).replace("'", "''")).append("' as C_PORT_CODE,");
			} else {
				sBuilder.append(" ST.C_PORT_CODE, ");
			}

			sBuilder.append("                                     ST.D_BOOK_DATE,");
			sBuilder.append("                                     ST.C_SEC_CODE,");
			sBuilder.append("                                     ST.C_DV_INVEST_CLS,");
			sBuilder.append("                                     ST.C_DTA_CODE,");
			sBuilder.append("                                     ST.C_DV_ISSUE_MODE,");
			sBuilder.append("                                     ST.C_MKT_CODE,");
			sBuilder.append("                                     ST.C_FEE_CODE,");
			sBuilder.append("                                     ST.C_TAX_TYPE,");
			sBuilder.append("                                     ST.C_TAX_WAY,");
			sBuilder.append("                                     ST.N_BASE,");
			sBuilder.append("                                     ST.N_BASE_BAL,");
			sBuilder.append("                                     ST.N_TAXBAL_LAST,");
			sBuilder.append("                                     ST.N_TAX,");
			sBuilder.append("                                     ST.N_TAX_BAL,");
			sBuilder.append("                                     ST.N_KMBAL_LAST,");
			sBuilder.append("                                     ST.N_VAL_MONEY,");
			sBuilder.append("                                     ST.N_KM_BAL,");
			sBuilder.append("                                     ST.N_PORT_COST,");
			sBuilder.append("                                     ST.N_PORT_PRICE,");
			sBuilder.append("                                     ST.C_DT_CODE,");
			sBuilder.append("                                     ST.C_DATA_IDF,");
			sBuilder.append("                                     ST.N_VAL,");
			sBuilder.append("                                     ST.N_DEDU_BAL,");
			sBuilder.append("                                     ST.C_DAI_CODE,");
			sBuilder.append("                                     ST.N_LAST_DEDU_BAL,");
			sBuilder.append("                                     ST.N_DEDU_MONEY,");
			sBuilder.append("                                     ST.N_INITGZ_BAL,");
			sBuilder.append("                                     ST.N_INIT_AMOUNT,");
			sBuilder.append("                                     ST.N_SELL_AMOUNT");
			if (isSimulation) {
				sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" ST ");
			} else {
				sBuilder.append(" FROM T_R_FR_VAT_ZR ST ");
			}

			sBuilder.append("                               WHERE C_PORT_CODE = ?");
			sBuilder.append("                                 AND D_BOOK_DATE <= ?");
			sBuilder.append("                                 AND C_TAX_TYPE = 'XXS_QD') A)");
			sBuilder.append("               WHERE ROW_NUMBER = 1) C");
			sBuilder.append("     ON A.C_PORT_CODE = C.C_PORT_CODE");
			sBuilder.append("    AND A.C_SEC_CODE = C.C_SEC_CODE");
			sBuilder.append("    AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE");
			sBuilder.append("    AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS");
			sBuilder.append("    AND A.C_DTA_CODE = C.C_DTA_CODE");
			sBuilder.append("    AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE");
			sBuilder.append("    AND A.C_MKT_CODE = C.C_MKT_CODE");
			sBuilder.append("   LEFT JOIN (SELECT ST.C_SEC_VAR_CODE,");

			if (isSimulation) {
				sBuilder.append("'").append(String.valueOf(port).replace("'", "''")).append("' as C_PORT_CODE,");
			} else {
				sBuilder.append(" ST.C_PORT_CODE, ");
			}

			sBuilder.append("                                     ST.D_BOOK_DATE,");
			sBuilder.append("                                     ST.C_SEC_CODE,");
			sBuilder.append("                                     ST.C_DV_INVEST_CLS,");
			sBuilder.append("                                     ST.C_DTA_CODE,");
			sBuilder.append("                                     ST.C_DV_ISSUE_MODE,");
			sBuilder.append("                                     ST.C_MKT_CODE,");
			sBuilder.append("                                     ST.C_FEE_CODE,");
			sBuilder.append("                                     ST.C_TAX_TYPE,");
			sBuilder.append("                                     ST.C_TAX_WAY,");
			sBuilder.append("                                     ST.N_BASE,");
			sBuilder.append("                                     ST.N_BASE_BAL,");
			sBuilder.append("                                     ST.N_TAXBAL_LAST,");
			sBuilder.append("                                     ST.N_TAX,");
			sBuilder.append("                                     ST.N_TAX_BAL,");
			sBuilder.append("                                     ST.N_KMBAL_LAST,");
			sBuilder.append("                                     ST.N_VAL_MONEY,");
			sBuilder.append("                                     ST.N_KM_BAL,");
			sBuilder.append("                                     ST.N_PORT_COST,");
			sBuilder.append("                                     ST.N_PORT_PRICE,");
			sBuilder.append("                                     ST.C_DT_CODE,");
			sBuilder.append("                                     ST.C_DATA_IDF,");
			sBuilder.append("                                     ST.N_VAL,");
			sBuilder.append("                                     ST.N_DEDU_BAL,");
			sBuilder.append("                                     ST.C_DAI_CODE,");
			sBuilder.append("                                     ST.N_LAST_DEDU_BAL,");
			sBuilder.append("                                     ST.N_DEDU_MONEY,");
			sBuilder.append("                                     ST.N_INITGZ_BAL,");
			sBuilder.append("                                     ST.N_INIT_AMOUNT,");
			sBuilder.append("                                     ST.N_SELL_AMOUNT");
			if (isSimulation) {
				sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" ST ");
			} else {
				sBuilder.append(" FROM T_R_FR_VAT_ZR ST ");
			}

			sBuilder.append("                               WHERE C_PORT_CODE = ?");
			sBuilder.append("                                 AND D_BOOK_DATE = ?");
			sBuilder.append("                                 AND C_TAX_TYPE = 'XXS_QD') D");
			sBuilder.append("     ON A.C_PORT_CODE = D.C_PORT_CODE");
			sBuilder.append("    AND A.C_SEC_CODE = D.C_SEC_CODE");
			sBuilder.append("    AND A.C_SEC_VAR_CODE = D.C_SEC_VAR_CODE");
			sBuilder.append("    AND A.C_DV_INVEST_CLS = D.C_DV_INVEST_CLS");
			sBuilder.append("    AND A.C_DTA_CODE = D.C_DTA_CODE");
			sBuilder.append("    AND A.C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE");
			sBuilder.append("    AND A.C_MKT_CODE = D.C_MKT_CODE");
			// 关联证券品种转换配置，有转换品种时取转换后的品种
			sBuilder.append(" ) A LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE = TRANS.C_SEC_CODE ");
			sBuilder.append(" AND TRANS.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' ");
			sBuilder.append(" AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");

			pst = getDbConn().prepareStatement(sBuilder.toString());
			int i = 1;
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			if (isSimulation) {
				pst.setString(i++, simulatePort);
				pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
				pst.setString(i++, simulatePort);
				pst.setDate(i++, YssFun.toSqlDate(firstDate));
			} else {
				pst.setString(i++, port);
				pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
				pst.setString(i++, port);
				pst.setDate(i++, YssFun.toSqlDate(firstDate));
			}

			rs = pst.executeQuery();
			while (rs.next()) {
				Val val = new Val();
				if (isSimulation) {
					val.setC_PORT_CODE(simulatePort);
				} else {
					val.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				}
				val.setD_CHK_ACC(accDate);
				val.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				val.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				val.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				val.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				val.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				val.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				val.setC_DAI_CODE(rs.getString("C_DAI_CODE"));
				val.setC_FEE_CODE(rs.getString("C_FEE_CODE"));
				val.setN_AMOUNT(rs.getBigDecimal("N_AMOUNT").compareTo(rs.getBigDecimal("N_AMOUNT_BAL")) >= 0 ? rs.getBigDecimal("N_AMOUNT_BAL")
						: rs.getBigDecimal("N_AMOUNT"));
				if (rs.getBigDecimal("N_AMOUNT").compareTo(rs.getBigDecimal("N_AMOUNT_BAL")) >= 0) {
					val.setN_PORT_MONEY(rs.getBigDecimal("N_DEDU_BAL"));
				} else {
					val.setN_PORT_MONEY(
							YssD.mulD(rs.getBigDecimal("N_INITGZ_BAL"), YssD.divD(rs.getBigDecimal("N_AMOUNT"), rs.getBigDecimal("N_INIT_AMOUNT"))));
					// 按比例计算的金额不超过抵扣余额
					if (val.getN_PORT_MONEY().compareTo(rs.getBigDecimal("N_DEDU_BAL")) >= 0) {
						val.setN_PORT_MONEY(rs.getBigDecimal("N_DEDU_BAL"));
					}
				}

				String key = new StringBuilder(String.valueOf(rs.getString("C_TAX_WAY"))).append("/")
						.append(VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, null)).toString();
				resultBooks.put(key, val);
			}
			return resultBooks;
		} catch (Exception e) {
			logger.log(new StringBuilder("\r\n保存备查表数据出错！\r\n").append(e.getMessage()).toString());
			throw new SQLException("保存备查表数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	public void deleteOABook(String port, Date accDate) throws SQLException {
		String sql = null;
		if (isSimulation) {
			sql = " DELETE FROM T_R_FR_VAT_OA_S"
					+ " WHERE C_PORT_CODE = ? AND D_ADJUST_DATE = ? and C_DATA_IDF = 'Z'";
		} else {
			sql = " DELETE FROM T_R_FR_VAT_OA"
					+ " WHERE C_PORT_CODE = ? AND D_ADJUST_DATE = ? and C_DATA_IDF = 'Z'";
		}
		Object[] params = null;
		if (isSimulation) {
			params = new Object[] { this.simulatePort, accDate };
		} else {
			params = new Object[] { port, accDate };
		}
		QueryRunner.update(getDbConn(), sql, params);
	}

	/**
	 * 查询期初转让台账，按证券明细键汇总。
	 */
	public HashMap<String, VatJRBook> queryQCSummaryDate(String port, Date queryDate, Date actDate) throws Exception {
		HashMap<String, VatJRBook> detailBookMap = new HashMap<String, VatJRBook>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();

		try {
			sBuilder.append(" SELECT * FROM T_R_FR_VAT_ZR WHERE (N_BASE <> 0 OR N_BASE_BAL <> 0 OR N_LAST_DEDU_BAL <> 0) ");
			sBuilder.append(" AND C_PORT_CODE = ? AND D_BOOK_DATE = ? ");

			sBuilder.append(" AND C_SEC_CODE = ? AND C_TAX_TYPE = 'XXS_QD' ");
			sBuilder.append(" ORDER BY C_SEC_CODE ASC ");
			pst = getDbConn().prepareStatement(sBuilder.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(queryDate));
			pst.setString(3, port);
			rs = pst.executeQuery();
			while (rs.next()) {

				BeanProcessor beanProcessor = new BeanProcessor();
				VatJRBook oPojo = (VatJRBook) beanProcessor.toBean(rs, VatJRBook.class);
				String detailKey = VATUtils.getSuperKeyForDao(oPojo, VocabularyConsts.SEC_DETA, null);
				if (!detailBookMap.containsKey(detailKey)) {
					detailBookMap.put(detailKey, oPojo);
					oPojo.setD_BOOK_DATE(actDate);
					// 按证券汇总，统一设置费用代码
					oPojo.setC_FEE_CODE("ZZS_XX_ZR");
				} else {
					VATUtils.addUpForTranfer(detailBookMap.get(detailKey), oPojo);
				}
			}
			if (detailBookMap.isEmpty()) {
				logger.log("\r\n查询期初汇总抵扣台账没有数据！\r\n");
			}
			return detailBookMap;
		} catch (SQLException e) {
			logger.log(new StringBuilder("\r\n查询期初汇总抵扣台账出错！\r\n").append(e.getMessage()).toString(), e);
			throw new Exception("查询期初汇总抵扣台账出错！", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
}
