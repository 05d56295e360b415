package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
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

	// Builds the query for lost-business valuation records and maps each result row
	// into a Val keyed by tax way.
	public HashMap<String, Val> createLostBusiVal(String port, Date accDate, Date lastBookDate, Date firstDate,
                                                  VATPlanGene transfer) throws Exception {

		HashMap<String, Val> resultBooks = new HashMap<String, Val>();

		PreparedStatement pst = null;
		ResultSet rs = null;
		Val val = null;
		StringBuilder sBuilder = new StringBuilder();
		String dtCodes = null;

		if (StringUtil.IsNullOrEmptyT(transfer.getDeduLossBusiness())) {
			return resultBooks;
		}
		dtCodes = VATUtils.splitListByCommaForSql(VATUtils.strArrayToList(transfer.getDeduLossBusiness().trim().split(VocabularyConsts.splitMarkEscape)));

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
			sBuilder.append("        A.N_PORT_MONEY,");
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
			sBuilder.append("        A.C_DT_CODE,");
			sBuilder.append("        A.N_AMOUNT,");
			sBuilder.append("        A.N_PORT_MONEY,");
			sBuilder.append("        C.N_INIT_AMOUNT AS N_AMOUNT_BAL,C.N_DEDU_BAL,");
			sBuilder.append("        D.N_INIT_AMOUNT,D.N_INITGZ_BAL,C.C_TAX_WAY,C.C_TAX_TYPE,C.C_FEE_CODE");
			sBuilder.append("   FROM (SELECT C_PORT_CODE,D_CHK_ACC,C_SEC_CODE,C_SEC_VAR_CODE,C_DV_INVEST_CLS,");
			sBuilder.append(" C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_DAI_CODE, C_DT_CODE, SUM(N_AMOUNT) AS N_AMOUNT, SUM(N_PORT_MONEY) AS N_PORT_MONEY FROM (SELECT C_PORT_CODE,");
			sBuilder.append("                D_CHK_ACC,");
			sBuilder.append("                C_SEC_CODE,");
			sBuilder.append("                C_SEC_VAR_CODE,");
			sBuilder.append("                C_DV_INVEST_CLS,");
			sBuilder.append("                C_DTA_CODE,");
			sBuilder.append("                C_DV_ISSUE_MODE,");
			sBuilder.append("                C_MKT_CODE,");
			sBuilder.append("                CASE");
			sBuilder.append("                  WHEN C_DAI_CODE = 'ZQFZ_CB' THEN");
			sBuilder.append("                   'ZQFZ_GYBD'");
			sBuilder.append("                  ELSE");
			sBuilder.append("                   ' '");
			sBuilder.append("                END AS C_DAI_CODE,");
			sBuilder.append("                N_AMOUNT,");
			sBuilder.append("                N_PORT_MONEY,");
			sBuilder.append("                C_DT_CODE,");
			sBuilder.append("                N_VCH_NUM");
			sBuilder.append("           FROM T_D_AI_ACT_VAL");
			sBuilder.append("          WHERE C_PORT_CODE = ? AND D_CHK_ACC > ? AND D_CHK_ACC <= ?");
			sBuilder.append("            AND C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB', 'ZQFZ_CB', 'YSK_GL')");
			sBuilder.append("            AND N_WAY = (CASE WHEN C_DAI_CODE = 'ZQFZ_CB' OR C_DTA_CODE LIKE '%SELL' OR (C_DAI_CODE = 'YSK_GL' AND C_SEC_VAR_CODE NOT LIKE 'ZQ%') THEN 1 ELSE -1 END)");
			sBuilder.append(" AND C_DT_CODE IN (").append(dtCodes).append(")");
			if (!StringUtil.IsNullOrEmptyT(transfer.getNotTradeCost())
					&& transfer.getNotTradeCost().equals("ZZS_JQCSCB")){
				sBuilder.append(" AND C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
			}
			sBuilder.append("         UNION ALL");
			sBuilder.append("         SELECT C_PORT_CODE,");
			sBuilder.append("                D_CHK_ACC,");
			sBuilder.append("                C_SEC_CODE,");
			sBuilder.append("                C_SEC_VAR_CODE,");
			sBuilder.append("                C_DV_INVEST_CLS,");
			sBuilder.append("                C_DTA_CODE,");
			sBuilder.append("                C_DV_ISSUE_MODE,");
			sBuilder.append("                C_MKT_CODE,");
			sBuilder.append("                CASE");
			sBuilder.append("                  WHEN C_DAI_CODE = 'ZQFZ_CB' THEN");
			sBuilder.append("                   'ZQFZ_GYBD'");
			sBuilder.append("                  ELSE");
			sBuilder.append("                   ' '");
			sBuilder.append("                END AS C_DAI_CODE,");
			sBuilder.append("                N_AMOUNT,");
			sBuilder.append("                N_PORT_MONEY,");
			sBuilder.append("                C_DT_CODE,");
			sBuilder.append("                N_VCH_NUM");
			sBuilder.append("           FROM R_D_AI_ACT_VAL");
			sBuilder.append("          WHERE C_PORT_CODE = ?");
			sBuilder.append("            AND D_CHK_ACC = ?  ");
			sBuilder.append("            AND C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB', 'ZQFZ_CB', 'YSK_GL')");
			sBuilder.append("            AND N_WAY = (CASE WHEN C_DAI_CODE = 'ZQFZ_CB' OR C_DTA_CODE LIKE '%SELL' OR (C_DAI_CODE = 'YSK_GL' AND C_SEC_VAR_CODE NOT LIKE 'ZQ%') THEN 1 ELSE -1 END)");
			sBuilder.append(" AND C_DT_CODE IN (").append(dtCodes).append(") ");
			if (!StringUtil.IsNullOrEmptyT(transfer.getNotTradeCost())
					&& transfer.getNotTradeCost().equals("ZZS_JQCSCB")){
				sBuilder.append(" AND C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
			}
			sBuilder.append(" ) T GROUP BY C_PORT_CODE,D_CHK_ACC,C_SEC_CODE,C_SEC_VAR_CODE,C_DV_INVEST_CLS,");
			sBuilder.append(" C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_DAI_CODE, C_DT_CODE) A");
			sBuilder.append("    JOIN (SELECT * ");
			sBuilder.append("                FROM (SELECT A.*,");
			sBuilder.append("                             RANK() OVER(PARTITION BY ");
			sBuilder.append("C_SEC_CODE, C_TAX_WAY ");
			sBuilder.append("ORDER BY C_TAX_TYPE,D_BOOK_DATE DESC");
			sBuilder.append(") AS ROW_NUMBER");
			sBuilder.append("                        FROM (SELECT ST.C_SEC_VAR_CODE,");
			if (isSimulation) {
				sBuilder.append(" '").append(String.valueOf(port).replace("'", "''")).append("' as C_PORT_CODE,");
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
				sBuilder.append(" '").append(String.valueOf(port).replace("'", "''")).append("' as C_PORT_CODE,");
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
			sBuilder.append(" ) A LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE = TRANS.C_SEC_CODE ");
			sBuilder.append(" AND TRANS.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' ");
			sBuilder.append(" AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");

			pst = getDbConn().prepareStatement(sBuilder.toString());
			int i = 1;
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			if (isSimulation) {
				pst.setString(i++, simulatePort);
			} else {
				pst.setString(i++, port);
			}
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
			if (isSimulation) {
				pst.setString(i++, simulatePort);
			} else {
				pst.setString(i++, port);
			}
			pst.setDate(i++, YssFun.toSqlDate(firstDate));

			rs = pst.executeQuery();

			while (rs.next()) {
				val = new Val();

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
				val.setN_AMOUNT(rs.getBigDecimal("N_AMOUNT").compareTo(rs.getBigDecimal("N_AMOUNT_BAL")) >= 0 ? rs.getBigDecimal("N_AMOUNT_BAL") : rs.getBigDecimal("N_AMOUNT"));
				if (rs.getString("C_DT_CODE").equals(BusinessCodes.DJPX_FHPX.name())&&!val.getC_SEC_VAR_CODE().startsWith("ZQ")) {
					val.setN_PORT_MONEY(rs.getBigDecimal("N_PORT_MONEY"));
				} else {
					if (rs.getBigDecimal("N_AMOUNT").compareTo(rs.getBigDecimal("N_AMOUNT_BAL")) >= 0) {
						val.setN_PORT_MONEY(rs.getBigDecimal("N_DEDU_BAL"));
					} else {
						val.setN_PORT_MONEY(YssD.mulD(rs.getBigDecimal("N_INITGZ_BAL"), YssD.divD(rs.getBigDecimal("N_AMOUNT"), rs.getBigDecimal("N_INIT_AMOUNT"))));
						if (val.getN_PORT_MONEY().compareTo(rs.getBigDecimal("N_DEDU_BAL")) >= 0) {
							val.setN_PORT_MONEY(rs.getBigDecimal("N_DEDU_BAL"));
						}
					}
				}
				String key = new StringBuilder(String.valueOf(rs.getString("C_TAX_WAY"))).append("/")
						.append(VATUtils.getSuperKeyForDao(val,VocabularyConsts.SEC_DETA,null)).toString();
				resultBooks.put(key, val);

			}

			return resultBooks;

		} catch (Exception e) {
			logger.log("\r\n保存备查表数据出错！\r\n" + e.getMessage());
			throw new SQLException("保存备查表数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

}
