package com.brabelor.dayf.act.businessOper.oper.vat.dao;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

/**
* @Description: 销项计提台账插入数据层  
*/
public class VatOutputBookDao extends BaseAct {


	/**
	 * 生成当日发生额对应的金融转让税费台账
	 * @param port
	 * @param lastBookDate
	 * @param accDate
	 * @param actItem
	 * @param vatPlanGene
	 * @return
	 * @throws Exception
	 */
	private int insertTempActDataSqlForFxj(String port, Date lastBookDate,
			Date accDate, String actItem, VATPlanGene vatPlanGene) throws Exception {
		int bookCount = 0;
		StringBuilder dataSql = new StringBuilder();
		dataSql.append(this.buildInsertTempTableSql());
		dataSql.append(" SELECT A.C_PORT_CODE, ");
		dataSql.append(" NVL(A.N_PORT_MONEY, 0)  AS N_PORT_MONEY, ");
		dataSql.append(" 0 AS N_YSLX_MONEY,  ");
		dataSql.append(" NVL(C.N_PORT_MONEY, 0) AS N_PORT_COST,  ");
		dataSql.append(" NVL(K.N_PORT_MONEY, 0) AS N_PORT_PRICE, ");
		dataSql.append(" CASE WHEN A.C_SEC_CODE IS NULL OR A.C_SEC_CODE = ' ' THEN NVL(C.C_SEC_CODE,' ') ");
		dataSql.append(" ELSE A.C_SEC_CODE END AS C_SEC_CODE, ");
		dataSql.append(" A.C_DAI_CODE, ");
		dataSql.append(" CASE WHEN A.C_DV_INVEST_CLS IS NULL OR A.C_DV_INVEST_CLS = ' ' THEN NVL(C.C_DV_INVEST_CLS,' ') ");
		dataSql.append(" ELSE A.C_DV_INVEST_CLS END AS C_DV_INVEST_CLS, ");
		dataSql.append(" CASE WHEN A.C_DV_ISSUE_MODE IS NULL OR A.C_DV_ISSUE_MODE = ' ' THEN NVL(C.C_DV_ISSUE_MODE,' ') ");
		dataSql.append(" ELSE A.C_DV_ISSUE_MODE END AS C_DV_ISSUE_MODE, ");
		dataSql.append(" CASE WHEN A.C_DTA_CODE IS NULL OR A.C_DTA_CODE = ' ' THEN NVL(C.C_DTA_CODE,' ') ");
		dataSql.append(" ELSE A.C_DTA_CODE END AS C_DTA_CODE, ");
		dataSql.append(" CASE WHEN A.C_SEC_VAR_CODE IS NULL OR A.C_SEC_VAR_CODE = ' ' THEN NVL(C.C_SEC_VAR_CODE,' ') ");
		dataSql.append(" ELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
		dataSql.append(" CASE WHEN A.C_MKT_CODE IS NULL OR A.C_MKT_CODE = ' ' THEN NVL(C.C_MKT_CODE,' ') ");
		dataSql.append(" ELSE A.C_MKT_CODE END AS C_MKT_CODE, ");
		dataSql.append(" C.C_FEE_CODE, A.C_DT_CODE ,  0 AS N_AMOUNT,0 as N_YZJ, ");
		dataSql.append(" CASE WHEN A.C_KM_CODE IS NULL OR A.C_KM_CODE = ' ' THEN NVL(C.C_KM_CODE,' ') ");
		dataSql.append(" ELSE A.C_KM_CODE END AS C_KM_CODE, ");
		dataSql.append(" CASE WHEN A.C_KM_NAME IS NULL OR A.C_KM_NAME = ' ' THEN NVL(C.C_KM_NAME,' ') ");
		dataSql.append(" ELSE A.C_KM_NAME END AS C_KM_NAME ");
		dataSql.append(" FROM  ( ");
		dataSql.append(" \tSELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
		dataSql.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
		dataSql.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
		dataSql.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
		dataSql.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ");
		dataSql.append(" \t\tST.C_DAI_CODE, ST.C_KM_CODE, ST.C_KM_NAME ");
		dataSql.append(" \tFROM R_D_AI_ACT_VAL ST   ");
		dataSql.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		dataSql.append(" ) A ");
		dataSql.append(" LEFT JOIN (SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ");
		dataSql.append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE,  ");
		dataSql.append(" D.N_PORT_MONEY, D.D_CHK_ACC  , D.N_AMOUNT, ");
		dataSql.append(" D.C_KM_CODE, D.C_KM_NAME ");
		dataSql.append(" FROM  (  ");
		dataSql.append(" \tSELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
		dataSql.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
		dataSql.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
		dataSql.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
		dataSql.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ");
		dataSql.append(" \t\tST.C_DAI_CODE,ST.N_AMOUNT, ");
		dataSql.append(" \t\tST.C_KM_CODE, ST.C_KM_NAME ");
		dataSql.append(" \tFROM R_D_AI_ACT_VAL ST   ");
		dataSql.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		dataSql.append("  ) D  ");
		dataSql.append(" WHERE D.C_DAI_CODE = 'ZQTZ_CB' ");
		dataSql.append(" AND D.C_PORT_CODE = ?  ) C");
		dataSql.append(" ON A.N_VCH_NUM = C.N_VCH_NUM ");
		dataSql.append(" AND A.D_CHK_ACC = C.D_CHK_ACC ");
		dataSql.append(" LEFT JOIN (SELECT T.N_VCH_NUM, SUM(N_PORT_MONEY) AS N_PORT_MONEY, T.D_CHK_ACC FROM R_D_AI_ACT_VAL T ");
		dataSql.append(" WHERE T.C_PORT_CODE = ?  ");
		dataSql.append(" AND T.N_WAY = -1 ");
		dataSql.append(" AND T.C_DAI_CODE NOT IN ('JYFY','YFK_FY_YJ')  ");
		dataSql.append(" GROUP BY T.N_VCH_NUM, T.D_CHK_ACC) K   ");
		dataSql.append(" ON K.N_VCH_NUM = A.N_VCH_NUM  ");
		dataSql.append(" AND K.D_CHK_ACC = A.D_CHK_ACC  ");
		dataSql.append(" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? ");
		dataSql.append(" AND A.C_DAI_CODE = 'YFK_QTK' AND A.C_FEE_CODE = 'YFL_FXJ'");
		dataSql.append(" AND A.N_WAY = -1  ");
		dataSql.append(" AND A.C_DT_CODE = 'ZQJY_SELL' ");
		if (actItem == null) {
			dataSql.append(" AND (EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '")
					  .append(VocabularyConsts.JR)
					  .append("')");
			dataSql.append(" OR EXISTS (SELECT 1 FROM R_D_VAT_VAL P WHERE C.C_SEC_VAR_CODE = P.C_SEC_VAR_CODE AND C.C_MKT_CODE = P.C_MKT_CODE AND P.C_BOOK_TYPE = '")
					  .append(VocabularyConsts.JR)
					  .append("'))");
		} else {
			dataSql.append(" AND (A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
			dataSql.append(" OR C.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID)) ");
			dataSql.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '")
					  .append(VocabularyConsts.JR)
					  .append("')");
			dataSql.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL P WHERE C.C_SEC_VAR_CODE = P.C_SEC_VAR_CODE AND C.C_MKT_CODE = P.C_MKT_CODE AND P.C_BOOK_TYPE = '")
					  .append(VocabularyConsts.JR)
					  .append("')");
		}
		dataSql.append(" AND EXISTS ( SELECT '1' FROM T_E_EXEC_PLAN A ");
		dataSql.append(" JOIN T_E_EXEC_PLAN_RELA B ON A.C_PLAN_CODE = B.C_PLAN_CODE ");
		dataSql.append(" WHERE A.C_PLAN_TYPE = 'AO_RISK' ");
		dataSql.append(" AND B.C_PLAN_TYPE = 'AO_RISK' ");
		dataSql.append(" AND B.N_CHECK_STATE = 1 ");
		dataSql.append(" AND B.C_PORT_CODE = ? ");
		dataSql.append(" AND (? BETWEEN B.D_BEGIN AND B.D_END)) ");
		if (!StringUtil.IsNullOrEmptyT(vatPlanGene.getNotTradeCost()) && vatPlanGene.getNotTradeCost().equals("ZZS_JQCSCB")) {
			dataSql.append(" AND A.C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
			dataSql.append(" AND C.C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
		}
		PreparedStatement prep = null;
		try {
			prep = getDbConn().prepareStatement(dataSql.toString());
			int index = 1;
			prep.setString(index++, port);
			prep.setString(index++, port);
			prep.setString(index++, port);
			prep.setDate(index++, YssFun.toSqlDate(accDate));
			prep.setString(index++, port);
			prep.setDate(index++, YssFun.toSqlDate(accDate));
			bookCount = prep.executeUpdate();
		} catch (SQLException e) {
			logger.log("\r\n生成当日发生额对应的金融转让税费台账出错！\r\n" + e.getMessage());
			Object[] args = {port, YssFun.toSqlDate(accDate), port, YssFun.toSqlDate(lastBookDate), YssFun.toSqlDate(accDate), port, port, YssFun.toSqlDate(accDate)};
			logger.logSql(dataSql.toString(), args);
			throw new Exception("生成当日发生额对应的金融转让税费台账出错！");
		} finally {
			DBUtils.cleanUp(prep);
		}
		return bookCount;
	}

}
