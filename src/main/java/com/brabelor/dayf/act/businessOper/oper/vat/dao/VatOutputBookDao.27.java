package com.brabelor.dayf.act.businessOper.oper.vat.dao;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VatOutputBookDao extends BaseAct{
	private boolean isSimulation = false;
	private boolean isMatchYearSetup = false;

	public StringBuilder queryTempVatDataSql() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("	SELECT ");
		sBuilder.append("		SUM(F.N_BASE)  AS  N_BASE,SUM(F.N_BASE_BAL)  AS  N_BASE_BAL, SUM(F.N_TAXBAL_LAST) AS N_TAXBAL_LAST, ");
		sBuilder.append("		SUM(F.N_TAX)  AS  N_TAX,SUM(F.N_TAX_BAL)  AS  N_TAX_BAL, ");
		sBuilder.append("		SUM(F.N_KMBAL_LAST)  AS  N_KMBAL_LAST,SUM(F.N_VAL_MONEY)  AS  N_VAL_MONEY, ");
		sBuilder.append("		SUM(F.N_KM_BAL)  AS  N_KM_BAL,SUM(F.N_PORT_COST)  AS  N_PORT_COST, ");
		sBuilder.append("		SUM(F.N_PORT_PRICE)  AS  N_PORT_PRICE,SUM(F.N_DEDU_BAL)  AS  N_DEDU_BAL, ");
		sBuilder.append("		SUM(F.N_LAST_DEDU_BAL)  AS  N_LAST_DEDU_BAL,SUM(F.N_VAL)  AS  N_VAL, ");
		sBuilder.append("		SUM(F.N_INITGZ_BAL)  AS  N_INITGZ_BAL,SUM(F.N_DEDU_MONEY)  AS  N_DEDU_MONEY, ");
		sBuilder.append("		SUM(F.N_SELL_AMOUNT)  AS  N_SELL_AMOUNT,SUM(F.N_INIT_AMOUNT)  AS  N_INIT_AMOUNT, ");
		sBuilder.append("		F.C_PORT_CODE,F.D_BOOK_DATE,F.C_SEC_CODE,F.C_SEC_VAR_CODE,F.C_DV_INVEST_CLS,F.C_DTA_CODE,F.C_DV_ISSUE_MODE, ");
		sBuilder.append("		F.C_MKT_CODE,F.C_FEE_CODE,F.C_TAX_TYPE,F.C_TAX_WAY, F.C_DAI_CODE, ");
		sBuilder.append(" 		F.C_KM_CODE, F.C_KM_NAME ");
		sBuilder.append(" FROM ( ");
		sBuilder.append("	SELECT T.C_PORT_CODE AS C_PORT_CODE, T.D_BOOK_DATE AS D_BOOK_DATE, T.C_SEC_CODE AS C_SEC_CODE ");
		sBuilder.append("	, NVL(T.C_SEC_VAR_CODE, ' ') AS C_SEC_VAR_CODE  ");
		sBuilder.append("	, NVL(T.C_DV_INVEST_CLS, ' ') AS C_DV_INVEST_CLS  ");
		sBuilder.append("	, NVL(T.C_DTA_CODE, ' ') AS C_DTA_CODE ");
		sBuilder.append("	, NVL(T.C_DV_ISSUE_MODE, ' ') AS C_DV_ISSUE_MODE ");
		sBuilder.append("	, NVL(T.C_MKT_CODE, ' ') AS C_MKT_CODE, 'ZZS_XX_ZR' AS C_FEE_CODE ");
		sBuilder.append("	, 'XXS_QD' AS C_TAX_TYPE,T.C_TAX_WAY AS C_TAX_WAY, T.N_BASE AS N_BASE ");
		if (isMatchYearSetup) {
			sBuilder.append("	, T.N_BASE AS N_BASE_BAL ");
			sBuilder.append("	, 0 AS N_TAXBAL_LAST, 0 AS N_TAX ");
			sBuilder.append("	, 0 AS N_TAX_BAL, 0 AS N_KMBAL_LAST, 0 AS N_VAL_MONEY ");
		} else {
			sBuilder.append("	, NVL(TT.N_BASE_BAL, 0) + T.N_BASE AS N_BASE_BAL ");
			sBuilder.append("	, NVL(TT.N_TAX_BAL, 0) AS N_TAXBAL_LAST, 0 AS N_TAX ");
			sBuilder.append("	, 0 AS N_TAX_BAL, NVL(TT.N_KM_BAL, 0) AS N_KMBAL_LAST, 0 AS N_VAL_MONEY ");
		}
		sBuilder.append("	, T.N_KM_BAL AS N_KM_BAL, T.N_PORT_COST AS N_PORT_COST ");
		sBuilder.append("	, T.N_PORT_PRICE AS N_PORT_PRICE, ' ' AS C_DT_CODE ");
		sBuilder.append("	, T.N_VAL AS N_VAL, NVL(TT.N_DEDU_BAL, 0) AS N_DEDU_BAL ");
		sBuilder.append("	, NVL(TT.N_DEDU_BAL, 0) AS N_LAST_DEDU_BAL, 0  as n_dedu_money ");
		sBuilder.append("	, NVL(TT.N_INITGZ_BAL, 0) AS N_INITGZ_BAL  ");
		sBuilder.append("	, NVL(TT.N_INIT_AMOUNT, 0) AS N_INIT_AMOUNT ");
		sBuilder.append("	, NVL(T.N_SELL_AMOUNT, 0) AS N_SELL_AMOUNT, T.C_DAI_CODE AS C_DAI_CODE ");
		sBuilder.append(" 	, T.C_KM_CODE, T.C_KM_NAME ");
		sBuilder.append(" FROM ( ");
		sBuilder.append("	SELECT ");
		sBuilder.append("		SUM(F.N_BASE)  AS  N_BASE,SUM(F.N_BASE_BAL)  AS  N_BASE_BAL, ");
		sBuilder.append("		SUM(F.N_TAX)  AS  N_TAX,SUM(F.N_TAX_BAL)  AS  N_TAX_BAL, ");
		sBuilder.append("		SUM(F.N_KMBAL_LAST)  AS  N_KMBAL_LAST,SUM(F.N_VAL_MONEY)  AS  N_VAL_MONEY, ");
		sBuilder.append("		SUM(F.N_KM_BAL)  AS  N_KM_BAL,SUM(F.N_PORT_COST)  AS  N_PORT_COST, ");
		sBuilder.append("		SUM(F.N_PORT_PRICE)  AS  N_PORT_PRICE,SUM(F.N_DEDU_BAL)  AS  N_DEDU_BAL, ");
		sBuilder.append("		SUM(F.N_LAST_DEDU_BAL)  AS  N_LAST_DEDU_BAL,SUM(F.N_VAL)  AS  N_VAL, ");
		sBuilder.append("		SUM(F.N_INITGZ_BAL)  AS  N_INITGZ_BAL,SUM(F.N_DEDU_MONEY)  AS  N_DEDU_MONEY, ");
		sBuilder.append("		SUM(F.N_SELL_AMOUNT)  AS  N_SELL_AMOUNT,SUM(F.N_INIT_AMOUNT)  AS  N_INIT_AMOUNT, ");
		sBuilder.append("		F.C_PORT_CODE,F.D_BOOK_DATE,F.C_SEC_CODE,F.C_SEC_VAR_CODE,F.C_DV_INVEST_CLS,F.C_DTA_CODE,F.C_DV_ISSUE_MODE, ");
		sBuilder.append("		F.C_MKT_CODE,F.C_FEE_CODE,F.C_TAX_TYPE,F.C_TAX_WAY,F.C_DAI_CODE, ");
		sBuilder.append(" 		F.C_KM_CODE, F.C_KM_NAME ");
		sBuilder.append("	FROM R_R_FR_VAT_ZR F ");
		sBuilder.append("	GROUP BY F.C_PORT_CODE,F.D_BOOK_DATE,F.C_SEC_CODE,F.C_SEC_VAR_CODE,F.C_DV_INVEST_CLS,F.C_DTA_CODE,F.C_DV_ISSUE_MODE,");
		sBuilder.append("	    F.C_MKT_CODE,F.C_FEE_CODE,F.C_TAX_TYPE,F.C_TAX_WAY,F.C_DAI_CODE, F.C_KM_CODE, F.C_KM_NAME ");
		sBuilder.append(" ) T ");
		sBuilder.append("	LEFT JOIN ( ");
		sBuilder.append("		SELECT * ");
		sBuilder.append("		FROM ( ");
		sBuilder.append("			SELECT A.*, RANK() OVER (PARTITION BY C_SEC_CODE, C_TAX_WAY ORDER BY C_TAX_TYPE) AS ROW_NUMBER ");
		sBuilder.append("			FROM ( ");
		sBuilder.append(" 					SELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
		sBuilder.append("						ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
		sBuilder.append("					 ST.C_PORT_CODE, ST.D_BOOK_DATE, ST.C_SEC_CODE, ST.C_DV_INVEST_CLS ");
		sBuilder.append("					, ST.C_DTA_CODE, ST.C_DV_ISSUE_MODE, ST.C_MKT_CODE, ST.C_FEE_CODE, ST.C_TAX_TYPE ");
		sBuilder.append("					, ST.C_TAX_WAY, ST.N_BASE, ST.N_BASE_BAL, ST.N_TAXBAL_LAST, ST.N_TAX ");
		sBuilder.append("					, ST.N_TAX_BAL, ST.N_KMBAL_LAST, ST.N_VAL_MONEY, ST.N_KM_BAL, ST.N_PORT_COST ");
		sBuilder.append("					, ST.N_PORT_PRICE, ST.C_DT_CODE, ST.C_DATA_IDF, ST.C_DESC, ST.N_CHECK_STATE ");
		sBuilder.append("					, ST.C_UPDATE_BY, ST.C_UPDATE_TIME, ST.C_CHECK_BY, ST.C_CHECK_TIME, ST.C_CA_CODE_O ");
		sBuilder.append("					, ST.C_CA_CODE_I, ST.C_DC_CODE_O, ST.C_DC_CODE_I, ST.N_VAL, ST.N_DEDU_BAL ");
		sBuilder.append("					, ST.C_DAI_CODE, ST.N_LAST_DEDU_BAL, ST.N_DEDU_MONEY, ST.N_INITGZ_BAL, ST.N_INIT_AMOUNT ");
		sBuilder.append("					, ST.N_SELL_AMOUNT ");
		sBuilder.append(" 					, ST.C_KM_CODE, ST.C_KM_NAME ");
		if (isSimulation) {
			sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" ST ");
		} else {
			sBuilder.append("				FROM T_R_FR_VAT_ZR ST ");
		}
		sBuilder.append(" 					LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE");
		sBuilder.append(" 						AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1");
		sBuilder.append(" 						AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		sBuilder.append(" ) A ");
		sBuilder.append("			WHERE C_PORT_CODE = ?  ");
		sBuilder.append("				AND D_BOOK_DATE =  ? ");
		sBuilder.append("				AND C_TAX_TYPE IN ('XXS_QD', 'XXS_JZ') ");
		sBuilder.append("		) ");
		sBuilder.append("		WHERE ROW_NUMBER = 1 ");
		sBuilder.append("	) TT ");
		sBuilder.append("	ON T.C_SEC_CODE = TT.C_SEC_CODE ");
		sBuilder.append("		AND T.C_DV_INVEST_CLS = TT.C_DV_INVEST_CLS ");
		sBuilder.append("		AND T.C_DV_ISSUE_MODE = TT.C_DV_ISSUE_MODE ");
		sBuilder.append("		AND T.C_DTA_CODE = TT.C_DTA_CODE ");
		sBuilder.append("		AND T.C_SEC_VAR_CODE = TT.C_SEC_VAR_CODE ");
		sBuilder.append("		AND T.C_MKT_CODE = TT.C_MKT_CODE ");
		sBuilder.append("		AND T.C_FEE_CODE = TT.C_FEE_CODE ");
		sBuilder.append("		AND T.C_TAX_WAY = TT.C_TAX_WAY ");
		sBuilder.append("		AND T.C_DAI_CODE = TT.C_DAI_CODE ");
		sBuilder.append("	) F GROUP BY F.C_PORT_CODE,F.D_BOOK_DATE,F.C_SEC_CODE,F.C_SEC_VAR_CODE,F.C_DV_INVEST_CLS,F.C_DTA_CODE,F.C_DV_ISSUE_MODE,");
		sBuilder.append("	    F.C_MKT_CODE,F.C_FEE_CODE,F.C_TAX_TYPE,F.C_TAX_WAY,F.C_DAI_CODE, F.C_KM_CODE, F.C_KM_NAME ");

		return sBuilder;
	}
	
	public HashMap<String, Val> queryInterestArrival(String stPort, Date queryDate, Date dFBeforDate,
			List<String> secVarList, HashMap<String, String> billCodeMap, String mktCode) throws Exception  {
		HashMap<String, Val> dividendIncomeValMap = new HashMap<String, Val>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder SqlBuilder = new StringBuilder();

		try {
			if (mktCode == null) {
				TempTableUtil.clearTempFeeId(getDbConn());
				TempTableUtil.insertTempFeeId(getDbConn(), secVarList);
			}

			SqlBuilder.append(" SELECT C_PORT_CODE, ");
			SqlBuilder.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, ");
			SqlBuilder.append(" C_SEC_CODE, ");
			SqlBuilder.append(" C_DV_INVEST_CLS, ");
			SqlBuilder.append(" C_DV_ISSUE_MODE, ");
			SqlBuilder.append(" C_DTA_CODE, ");
			SqlBuilder.append(" C_SEC_VAR_CODE, ");
			SqlBuilder.append(" C_MKT_CODE, ");
			SqlBuilder.append(" C_DAI_CODE, ");
			SqlBuilder.append(" C_FEE_CODE, ");
			SqlBuilder.append(" C_ORG_CODE, ");
			SqlBuilder.append(" C_KM_CODE, ");
			SqlBuilder.append(" C_KM_NAME ");
			SqlBuilder.append(" FROM(  ");
			SqlBuilder.append(getTradeDataSql(mktCode));
			SqlBuilder.append(" union all ");
			SqlBuilder.append(getActDataSql(mktCode));
			SqlBuilder.append(" ) GROUP BY C_PORT_CODE,C_SEC_CODE,C_DV_INVEST_CLS, ");
			SqlBuilder.append(" C_DV_ISSUE_MODE,C_DTA_CODE,C_SEC_VAR_CODE, ");
			SqlBuilder.append(" C_MKT_CODE, C_DAI_CODE, C_FEE_CODE,C_ORG_CODE, ");
			SqlBuilder.append(" C_KM_CODE, C_KM_NAME ");

			pst = this.getDbConn().prepareStatement(SqlBuilder.toString());
			int i = 1;
			pst.setString(i++, stPort);
			pst.setDate(i++, YssFun.toSqlDate(queryDate));
			pst.setString(i++, stPort);
			pst.setDate(i++, YssFun.toSqlDate(queryDate));
			pst.setString(i++, stPort);
			pst.setDate(i++, YssFun.toSqlDate(queryDate));
			pst.setString(i++, stPort);
			pst.setDate(i++, YssFun.toSqlDate(queryDate));
			pst.setDate(i++, YssFun.toSqlDate(queryDate));
			pst.setString(i++, stPort);
			pst.setDate(i++, YssFun.toSqlDate(dFBeforDate));
			pst.setDate(i++, YssFun.toSqlDate(queryDate));
			pst.setString(i++, stPort);
			pst.setDate(i++, YssFun.toSqlDate(dFBeforDate));
			pst.setDate(i++, YssFun.toSqlDate(queryDate));
			pst.setString(i++, stPort);
			pst.setDate(i++, YssFun.toSqlDate(queryDate));
			
			rs = pst.executeQuery();
			
			while (rs.next()) {
				if (isTaxFree(rs.getString("C_SEC_CODE"))){
					continue;
				}
				Val val = new Val();
				val.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				val.setN_PORT_MONEY(new BigDecimal(rs.getDouble("N_PORT_MONEY")));
				val.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				val.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				val.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				val.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				val.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				val.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				val.setC_DAI_CODE(rs.getString("C_DAI_CODE"));

				val.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);

				val.setC_ORG_CODE(rs.getString("C_ORG_CODE"));
				val.setC_KM_CODE(rs.getString("C_KM_CODE"));
				val.setC_KM_NAME(rs.getString("C_KM_NAME"));
				String detailKey = new StringBuilder(String.valueOf(VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA,
						billCodeMap))).append("/")
					.append(rs.getString("C_ORG_CODE")).toString();
				dividendIncomeValMap.put(detailKey, val);
			}
		} catch (SQLException e) {
			logger.log("\r\n查询当日的买入和计提的凭证数据出错！\r\n" + e.getMessage(), e);
			throw new Exception("查询当日的买入和计提的凭证数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return dividendIncomeValMap;
	}
	
}
