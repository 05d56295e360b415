package com.brabelor.dayf.act.businessOper.oper.vat.dao;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class VatOutputBookDao extends BaseAct {
    private boolean isSimulation = false;
    private String simulatePort = null;

    /**
     * 生成当日发生额对应的金融转让税费台账
     */
    public void createCurrentForGZZZ(String port, Date lastBookDate, Date accDate, String freeBusiSqlString, HashMap<String, String> freeSecVarsSqlStr,
	    HashMap<String, HashMap<String, String>> zzsMXSetupSql, boolean isDetailMKT, String notTradeCost) throws Exception {
	StringBuilder sBuilder = new StringBuilder();
	sBuilder.append(" INSERT INTO R_R_FR_VAT_ZR (C_IDEN,C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE,C_SEC_VAR_CODE, ");
	sBuilder.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_FEE_CODE,C_TAX_TYPE,C_TAX_WAY, ");
	sBuilder.append(" N_BASE,N_BASE_BAL,N_TAXBAL_LAST,N_TAX,N_TAX_BAL,N_KMBAL_LAST,N_VAL_MONEY,N_KM_BAL,N_PORT_COST,N_PORT_PRICE, C_DT_CODE,C_DAI_CODE, ");
	sBuilder.append(" C_KM_CODE, C_KM_NAME) ");
	sBuilder.append(" (SELECT SEQU_R_FR_VAT_ZR.NEXTVAL AS C_IDEN, ");
	sBuilder.append(" ? AS C_PORT_CODE, ");
	sBuilder.append(" ? AS D_BOOK_DATE, ");
	sBuilder.append(" T.C_SEC_CODE AS C_SEC_CODE, ");
	sBuilder.append(" T.C_SEC_VAR_CODE AS C_SEC_VAR_CODE, ");
	sBuilder.append(" T.C_DV_INVEST_CLS AS C_DV_INVEST_CLS, ");
	sBuilder.append(" T.C_DTA_CODE AS C_DTA_CODE, ");
	sBuilder.append(" T.C_DV_ISSUE_MODE AS C_DV_ISSUE_MODE, ");
	sBuilder.append(" T.C_MKT_CODE AS C_MKT_CODE, ");
	sBuilder.append(" 'ZZS_XX_GZ' AS C_FEE_CODE, ");
	sBuilder.append(" 'XXS_ZG' AS C_TAX_TYPE, ");
	sBuilder.append(" NVL(T.C_TAX_WAY, TT.C_TAX_WAY) AS C_TAX_WAY, ");
	sBuilder.append(" T.N_PORT_MONEY AS N_BASE, ");
	sBuilder.append(" NVL(TT.N_BASE_BAL, 0) + T.N_PORT_MONEY AS N_BASE_BAL, ");
	sBuilder.append(" NVL(TT.N_TAX_BAL, 0) AS N_TAXBAL_LAST, ");
	sBuilder.append(" 0 AS N_TAX, ");
	sBuilder.append(" 0 AS N_TAX_BAL, ");
	sBuilder.append(" NVL(TT.N_KM_BAL, 0) AS N_KMBAL_LAST, ");
	sBuilder.append(" 0 AS N_VAL_MONEY, ");
	sBuilder.append(" 0 AS N_KM_BAL, ");
	sBuilder.append("  0 AS N_PORT_COST, ");
	sBuilder.append("  0 AS N_PORT_PRICE, ' ' AS C_DT_CODE, t.C_DAI_CODE, ");
	sBuilder.append(" T.C_KM_CODE, T.C_KM_NAME ");
	sBuilder.append(" FROM ( ");
	sBuilder.append(" SELECT  SUM(R.N_PORT_MONEY) AS N_PORT_MONEY,  ");
	sBuilder.append(" R.C_SEC_CODE, ");
	sBuilder.append(" R.C_DV_INVEST_CLS, R.C_DV_ISSUE_MODE, R.C_DTA_CODE, ");
	sBuilder.append(" R.C_SEC_VAR_CODE, R.C_MKT_CODE, 'ZZS_XX_GZ' AS C_FEE_CODE, R.C_TAX_WAY,R.C_DAI_CODE, ");
	sBuilder.append(" R.C_KM_CODE, R.C_KM_NAME ");
	sBuilder.append(" FROM ( ");
	sBuilder.append(getActDataSql(freeBusiSqlString, freeSecVarsSqlStr, zzsMXSetupSql, isDetailMKT, notTradeCost));
	sBuilder.append(" UNION ALL ");
	sBuilder.append(getTempActDataSql(freeBusiSqlString, freeSecVarsSqlStr, zzsMXSetupSql, isDetailMKT, notTradeCost));
	// 需要从成本台账上获取数据
	if (!StringUtil.IsNullOrEmptyT(notTradeCost) && notTradeCost.equals("ZZS_JQCSCB")) {
	    sBuilder.append(" UNION ALL ");
	    sBuilder.append(getCostDataSql(freeBusiSqlString, freeSecVarsSqlStr, zzsMXSetupSql, isDetailMKT));
	}
	sBuilder.append(" ) R  ");
	sBuilder.append(" GROUP BY R.C_SEC_CODE, R.C_DV_INVEST_CLS, R.C_DV_ISSUE_MODE, R.C_DTA_CODE, ");
	sBuilder.append(" R.C_SEC_VAR_CODE, R.C_MKT_CODE, R.C_FEE_CODE, R.C_TAX_WAY,R.C_DAI_CODE, ");
	sBuilder.append(" R.C_KM_CODE, R.C_KM_NAME ");
	sBuilder.append(" ) T LEFT JOIN ( SELECT * FROM  ( ");
	sBuilder.append("    \tSELECT\tCASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
	sBuilder.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
	sBuilder.append("\t st.C_PORT_CODE, st.D_BOOK_DATE, st.C_SEC_CODE, st.C_DV_INVEST_CLS ");
	sBuilder.append("\t , st.C_DTA_CODE, st.C_DV_ISSUE_MODE, st.C_MKT_CODE, st.C_FEE_CODE, st.C_TAX_TYPE ");
	sBuilder.append("\t , st.C_TAX_WAY, st.N_BASE, st.N_BASE_BAL, st.N_TAXBAL_LAST, st.N_TAX ");
	sBuilder.append("\t , st.N_TAX_BAL, st.N_KMBAL_LAST, st.N_VAL_MONEY, st.N_KM_BAL, st.N_PORT_COST ");
	sBuilder.append("\t , st.N_PORT_PRICE, st.C_DT_CODE, st.C_DATA_IDF, st.C_DESC, st.N_CHECK_STATE ");
	sBuilder.append("\t , st.C_UPDATE_BY, st.C_UPDATE_TIME, st.C_CHECK_BY, st.C_CHECK_TIME, st.C_CA_CODE_O ");
	sBuilder.append("\t , st.C_CA_CODE_I, st.C_DC_CODE_O, st.C_DC_CODE_I, st.N_VAL, st.N_DEDU_BAL ");
	sBuilder.append("\t , ST.N_LAST_DEDU_BAL, ST.C_DAI_CODE, ST.N_DEDU_MONEY, ST.N_INITGZ_BAL, ST.N_INIT_AMOUNT,ST.N_SELL_AMOUNT ");
	if (isSimulation) {
	    sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" st ");
	} else {
	    sBuilder.append(" FROM T_R_FR_VAT_ZR st ");
	}
	sBuilder.append(" \tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
	sBuilder.append(" ) WHERE C_PORT_CODE = ? ");
	sBuilder.append(" AND D_BOOK_DATE = ? AND C_TAX_TYPE = 'XXS_ZG' ) TT ");
	sBuilder.append(" ON T.C_SEC_CODE = TT.C_SEC_CODE ");
	sBuilder.append(" AND T.C_DV_INVEST_CLS = TT.C_DV_INVEST_CLS ");
	sBuilder.append(" AND T.C_DV_ISSUE_MODE = TT.C_DV_ISSUE_MODE ");
	sBuilder.append(" AND T.C_DTA_CODE = TT.C_DTA_CODE  ");
	sBuilder.append(" AND T.C_SEC_VAR_CODE = TT.C_SEC_VAR_CODE ");
	sBuilder.append(" AND T.C_MKT_CODE = TT.C_MKT_CODE ");
	sBuilder.append(" AND TT.C_TAX_WAY = T.C_TAX_WAY ");
	sBuilder.append(" AND T.C_FEE_CODE = TT.C_FEE_CODE ");
	sBuilder.append(" AND T.C_DAI_CODE = TT.C_DAI_CODE ");
	sBuilder.append(" WHERE T.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)) ");

	PreparedStatement pst = null;
	try {
	    pst = getDbConn().prepareStatement(sBuilder.toString());
	    int i = 1;
	    pst.setString(i++, port);
	    pst.setDate(i++, YssFun.toSqlDate(accDate));

	    pst.setString(i++, port);
	    pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
	    pst.setDate(i++, YssFun.toSqlDate(accDate));
	    pst.setString(i++, port);
	    pst.setDate(i++, YssFun.toSqlDate(accDate));
	    
	    // 需要从成本台账上获取数据
	    if (!StringUtil.IsNullOrEmptyT(notTradeCost) && notTradeCost.equals("ZZS_JQCSCB")) {
		pst.setString(i++, port);
		pst.setDate(i++, YssFun.toSqlDate(accDate));
	    }

	    if (isSimulation) {
		pst.setString(i++, simulatePort);
	    } else {
		pst.setString(i++, port);
	    }
	    pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
	    i = pst.executeUpdate();
	} catch (SQLException e) {
	    logger.log(e.getMessage(), e);
	    logger.log(new StringBuilder("\r\n生成当日发生额对应的金融转让税费台账出错！\r\n").append(e.getMessage()).toString());
	    Object[] params = new Object[] { port, YssFun.toSqlDate(accDate), port, YssFun.toSqlDate(lastBookDate),
		    YssFun.toSqlDate(accDate), port, port, YssFun.toSqlDate(accDate) };
	    logger.logSql(sBuilder.toString(), params);
	    throw new Exception("生成当日发生额对应的金融转让税费台账出错！");
	} finally {
	    DBUtils.cleanUp(pst);
	}

    }

    /**
     * 获取成本台账上的数据
     */
    private String getCostDataSql(String freeBusiSqlString, HashMap<String, String> freeSecVarsSqlStr, HashMap<String, HashMap<String, String>> zzsMXSetup, boolean isDetailMKT) {
	StringBuilder sBuilder = new StringBuilder();
	sBuilder.append(" SELECT A.C_PORT_CODE, ");
	sBuilder.append(" A.N_PORT_MONEY, ");
	sBuilder.append(" A.C_SEC_CODE, ");
	sBuilder.append(" A.C_DAI_CODE, ");
	sBuilder.append(" A.C_DV_INVEST_CLS, ");
	sBuilder.append(" A.C_DV_ISSUE_MODE, ");
	sBuilder.append(" A.C_DTA_CODE, ");
	sBuilder.append(" A.C_SEC_VAR_CODE, ");
	sBuilder.append(" A.C_MKT_CODE, ");
	sBuilder.append(" A.C_FEE_CODE, ");
	sBuilder.append("'").append(VocabularyConsts.STAR).append("'").append(" AS C_KM_CODE, ");
	sBuilder.append("'").append(VocabularyConsts.STAR).append("'").append(" AS C_KM_NAME, ");
	StringBuilder taxWayBuilder = new StringBuilder();

	// 证券设置优先级最高
	if (zzsMXSetup.get("SEC").keySet().contains(VocabularyConsts.M_TAX)) {
	    taxWayBuilder.append(" WHEN A.C_SEC_CODE IN (").append(zzsMXSetup.get("SEC").get(VocabularyConsts.M_TAX)).append(")  THEN 'M_TAX' ");
	}
	if (zzsMXSetup.get("SEC").keySet().contains(VocabularyConsts.Y_TAX)) {
	    taxWayBuilder.append(" WHEN A.C_SEC_CODE IN (").append(zzsMXSetup.get("SEC").get(VocabularyConsts.Y_TAX)).append(")  THEN 'Y_TAX' ");
	}

	// 证券品种设置优先级其次
	if (zzsMXSetup.get("SECVAR").keySet().contains(VocabularyConsts.M_TAX)) {
	    taxWayBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (").append(zzsMXSetup.get("SECVAR").get(VocabularyConsts.M_TAX)).append(")  THEN 'M_TAX' ");
	}
	if (zzsMXSetup.get("SECVAR").keySet().contains(VocabularyConsts.Y_TAX)) {
	    taxWayBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (").append(zzsMXSetup.get("SECVAR").get(VocabularyConsts.Y_TAX)).append(")  THEN 'Y_TAX' ");
	}

	if (isDetailMKT) {
	    for (Map.Entry<String, String> freeSecVarsSql : freeSecVarsSqlStr.entrySet()) {
		String mktCode = freeSecVarsSql.getKey();
		if (mktCode.equalsIgnoreCase(VocabularyConsts.ALL_MARKET)) {
		    continue;
		}

		taxWayBuilder.append(" WHEN A.C_MKT_CODE = '").append(mktCode).append("' and A.C_SEC_VAR_CODE IN (").append(freeSecVarsSql.getValue()).append(") THEN 'M_TAX' ");
	    }
	} else {
	    if (freeSecVarsSqlStr.containsKey(VocabularyConsts.ALL_MARKET)) {
		taxWayBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (").append(freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET)).append(")  THEN 'M_TAX' ");
	    }
	}

	if (taxWayBuilder.length() > 0) {
	    sBuilder.append(" CASE ");
	    sBuilder.append(taxWayBuilder);
	    sBuilder.append(" ELSE 'Y_TAX' END AS C_TAX_WAY ");
	} else {
	    sBuilder.append(" 'Y_TAX' AS C_TAX_WAY ");
	}
	sBuilder.append(" FROM (  ");
	sBuilder.append(" \tSELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
	sBuilder.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
	sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_IV_VAL as N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
	sBuilder.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
	sBuilder.append(" \t\tST.D_BOOK_DATE AS D_CHK_ACC,' ' as C_FEE_CODE, ");
	sBuilder.append(" \t\t'ZQTZ_GYBD' AS C_DAI_CODE,ST.N_AMOUNT_BAL as N_AMOUNT ");
	sBuilder.append(" \tFROM T_R_FR_COST_BOOK ST   ");
	sBuilder.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
	sBuilder.append(" ) A  ");
	sBuilder.append(" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC = ?  ");
	sBuilder.append(" AND A.C_SEC_VAR_CODE IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
	if (isDetailMKT) {
	    sBuilder.append(" AND EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
	} else {
	    sBuilder.append(" AND A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
	    sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
	}

	StringBuffer zzsMXBuffer = zzsMXWhereSqlJoin(zzsMXSetup, "A");
	if (zzsMXBuffer.length() > 0) {
	    sBuilder.append(" AND ( ").append(zzsMXBuffer).append(" ) ");
	}
	return sBuilder.toString();
    }
}
