package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VatOutputBookDao extends BaseAct {

	public static AccountDetailLog detailLog = null;

	// 查询当日转融通凭证数据
	public HashMap<String, Val> queryRefinancingData(String port,
			Date accDate, Date lastBookDate ,HashMap<String, String> serVarMap) throws Exception {
		HashMap<String, Val> refinancingMap = new HashMap<String, Val>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sqlBuilder = new StringBuilder();
		try {
			sqlBuilder.append(" SELECT C_PORT_CODE, ");
			sqlBuilder.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, ");
			sqlBuilder.append(" C_SEC_CODE, ");
			sqlBuilder.append(" C_DV_INVEST_CLS, ");
			sqlBuilder.append(" C_DV_ISSUE_MODE, ");
			sqlBuilder.append(" C_DTA_CODE, ");
			sqlBuilder.append(" C_SEC_VAR_CODE, ");
			sqlBuilder.append(" C_MKT_CODE, ");
			sqlBuilder.append(" C_DAI_CODE, ");
			sqlBuilder.append(" C_FEE_CODE, ");
			sqlBuilder.append(" C_ORG_CODE, ");
			sqlBuilder.append(" C_KM_CODE, ");
			sqlBuilder.append(" C_KM_NAME ");
			sqlBuilder.append(" FROM(  ");
			sqlBuilder.append("  SELECT ST.C_PORT_CODE,  ");
			sqlBuilder.append("          ST.N_PORT_MONEY,  ");
			sqlBuilder.append("          ST.C_FEE_CODE AS C_SEC_CODE,  ");
			sqlBuilder.append("          ST.C_DV_INVEST_CLS,  ");
			sqlBuilder.append("          ST.C_DV_ISSUE_MODE,  ");
			sqlBuilder.append("          ST.C_DTA_CODE,  ");
			sqlBuilder.append("          ST.C_SEC_VAR_CODE,  ");
			sqlBuilder.append("          ST.C_MKT_CODE,  ");
			sqlBuilder.append("          ST.C_DAI_CODE,  ");
			sqlBuilder.append("          ST.C_FEE_CODE,  ");
			sqlBuilder.append("          NVL(ST.C_ORG_CODE, ' ') AS C_ORG_CODE,  ");
			sqlBuilder.append("     \t ST.C_KM_CODE, ");
			sqlBuilder.append("     \t ST.C_KM_NAME ");
			sqlBuilder.append("     FROM T_D_AI_ACT_VAL ST  ");
			sqlBuilder.append("    WHERE ST.C_PORT_CODE =  ?   ");
			sqlBuilder.append("      AND ST.C_DAI_CODE IN (SELECT C_VALUE1 FROM R_D_ACT_AIDE)  ");
			sqlBuilder.append("      AND ST.D_CHK_ACC > ?  ");
			sqlBuilder.append("      AND ST.D_CHK_ACC <=  ?   ");
			sqlBuilder.append("      AND ST.N_CHECK_STATE = 1  ");
			sqlBuilder.append("      AND ST.N_WAY = 1 AND ST.C_DVA_ITEM_CODE <> 'SYJZ_JZSY' ");
			sqlBuilder.append("      AND ST.C_DT_CODE <> 'RCJT_ZDYPZ' ");
			sqlBuilder.append("  \t AND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
			sqlBuilder.append("      AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");
			sqlBuilder.append("   UNION ALL  ");
			sqlBuilder.append("   SELECT ST.C_PORT_CODE,  ");
			sqlBuilder.append("          ST.N_PORT_MONEY,  ");
			sqlBuilder.append("          ST.C_FEE_CODE AS C_SEC_CODE,  ");
			sqlBuilder.append("          ST.C_DV_INVEST_CLS,  ");
			sqlBuilder.append("          ST.C_DV_ISSUE_MODE,  ");
			sqlBuilder.append("          ST.C_DTA_CODE,  ");
			sqlBuilder.append("          ST.C_SEC_VAR_CODE,  ");
			sqlBuilder.append("          ST.C_MKT_CODE,  ");
			sqlBuilder.append("          ST.C_DAI_CODE,  ");
			sqlBuilder.append("          ST.C_FEE_CODE,  ");
			sqlBuilder.append("          NVL(ST.C_ORG_CODE, ' ') AS C_ORG_CODE,  ");
			sqlBuilder.append("     \t ST.C_KM_CODE, ");
			sqlBuilder.append("     \t ST.C_KM_NAME ");
			sqlBuilder.append("     FROM R_D_AI_ACT_VAL ST  ");
			sqlBuilder.append("    WHERE ST.C_PORT_CODE = ?  ");
			sqlBuilder.append("      AND ST.D_CHK_ACC =  ?   ");
			sqlBuilder.append("      AND ST.C_DAI_CODE IN (SELECT C_VALUE1 FROM R_D_ACT_AIDE)  ");
			sqlBuilder.append("      AND ST.N_WAY = 1  AND ST.C_DVA_ITEM_CODE <> 'SYJZ_JZSY' ");
			sqlBuilder.append("      AND ST.C_DT_CODE <> 'RCJT_ZDYPZ' ");
			sqlBuilder.append(" ) GROUP BY C_PORT_CODE,C_SEC_CODE,C_DV_INVEST_CLS, ");
			sqlBuilder.append(" C_DV_ISSUE_MODE,C_DTA_CODE,C_SEC_VAR_CODE, ");
			sqlBuilder.append(" C_MKT_CODE, C_DAI_CODE, C_FEE_CODE,C_ORG_CODE, ");
			sqlBuilder.append(" C_KM_CODE, C_KM_NAME ");
			pst = this.getDbConn().prepareStatement(sqlBuilder.toString());
			int i = 1;
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				Val val = new Val();
				val.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				val.setN_PORT_MONEY(rs.getBigDecimal("N_PORT_MONEY"));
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
				if (StringUtil.IsNullOrEmptyT(val.getC_SEC_CODE())
						&& StringUtil.IsNullOrEmptyT(val.getC_DV_INVEST_CLS())
						&& StringUtil.IsNullOrEmptyT(val.getC_DV_ISSUE_MODE())
						&& StringUtil.IsNullOrEmptyT(val.getC_DTA_CODE())
						&& StringUtil.IsNullOrEmptyT(val.getC_SEC_VAR_CODE())
						&& StringUtil.IsNullOrEmptyT(val.getC_MKT_CODE())) {
					val.setC_SEC_CODE(val.getC_DAI_CODE());
				}
				String detailKey = VATUtils.getSuperKeyForDao(val,
						VocabularyConsts.SEC_DETA,serVarMap);
				refinancingMap.put(detailKey, val);
			}

			return refinancingMap;
		} catch (SQLException e) {
			logger.log("\r\n查询当日转融通凭证数据出错！\r\n" + e.getMessage(), e);
			throw new Exception("查询当日转融通凭证数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	// 查询回购到期计提的利息
	public HashMap<String, List<Val>> queryRepoInterest(String portCode,
			Date accDate, Date startDate, List<String> secList, String daiCode)
			throws Exception {
		HashMap<String, List<Val>> interestMap = new HashMap<String, List<Val>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		
		try {
			sqlBuffer.append(" SELECT ");
			sqlBuffer.append(" I.C_PORT_CODE, ");
			sqlBuffer.append(" I.C_SEC_CODE, ");
			sqlBuffer.append(" I.C_SEC_VAR_CODE, ");
			sqlBuffer.append(" I.C_DV_INVEST_CLS, ");
			sqlBuffer.append(" I.C_DV_ISSUE_MODE, ");
			sqlBuffer.append(" I.C_DTA_CODE, ");
			sqlBuffer.append(" I.C_MKT_CODE, ");
			sqlBuffer.append(" I.C_ORG_CODE, ");
			sqlBuffer.append(" I.C_TRADE_ID, ");
			sqlBuffer.append(" I.D_TRADE, ");
			sqlBuffer.append(" ROUND(I.N_INTEREST,2) AS N_INTEREST");
			sqlBuffer.append(" FROM T_D_SV_REPO_INTEREST I ");
			sqlBuffer.append(" WHERE I.C_TRADE_ID IN ( ");
			sqlBuffer.append(" SELECT B.C_IDEN FROM T_D_AC_TRADE_IVT A ");
			sqlBuffer.append(" JOIN (SELECT C_IDEN, D_TRADE FROM T_D_AC_TRADE_IVT ");
			sqlBuffer.append(" WHERE C_MKT_CODE IN ('XSHE', 'XSHG', 'XCFE') ");
			sqlBuffer.append(" AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' ");
			sqlBuffer.append(" AND D_TRADE < ? AND C_PORT_CODE = ?) B ");
			sqlBuffer.append(" ON B.C_IDEN = A.C_IDEN_SUB ");
			sqlBuffer.append(" WHERE A.C_MKT_CODE IN ('XSHE', 'XSHG', 'XCFE') ");
			sqlBuffer.append(" AND A.C_DT_CODE = 'HGJY_NHG' ");
			sqlBuffer.append(" AND A.C_DV_TYPE_SUB = 'HGJY_DQ' AND A.N_CHECK_STATE = 1 ");
			sqlBuffer.append(" AND A.D_SETT_FIRST = ? ");
			sqlBuffer.append(" AND A.C_PORT_CODE = ? ");
			sqlBuffer.append(" AND A.C_SEC_CODE IN (SELECT REGEXP_SUBSTR(?, '[^,]+',1, LEVEL) AS STR FROM DUAL CONNECT BY LEVEL <= ?) ");
			sqlBuffer.append(" UNION ALL ");
			sqlBuffer.append(" SELECT CSHG.C_IDEN FROM T_D_AC_TRADE_IVT CSHG ");
			sqlBuffer.append(" JOIN (SELECT * FROM T_D_AC_TRADE_IVT ");
			sqlBuffer.append(" WHERE C_PORT_CODE = ? ");
			sqlBuffer.append(" AND C_DV_TYPE_SUB = 'HGJY_GHJY' ");
			sqlBuffer.append(" AND C_TD_TYPE = 'HGJY_GP' ");
			sqlBuffer.append(" AND C_DT_CODE = 'HGJY_NHG' ");
			sqlBuffer.append(" AND D_TRADE = ? ) GH ");
			sqlBuffer.append(" ON GH.C_TD_NO = CSHG.C_TD_NO AND GH.C_SEC_CODE = CSHG.C_SEC_CODE ");
			sqlBuffer.append(" WHERE CSHG.C_PORT_CODE = ? ");
			sqlBuffer.append(" AND CSHG.C_DV_TYPE_SUB = 'HGJY_CSHG' ");
			sqlBuffer.append(" AND CSHG.C_TD_TYPE = 'HGJY_GP' ");
			sqlBuffer.append(" AND CSHG.C_DT_CODE = 'HGJY_NHG' AND CSHG.N_CHECK_STATE = 1 ");
			sqlBuffer.append(" AND CSHG.D_SETT_DUE >= ? AND CSHG.D_TRADE < ? ");
			sqlBuffer.append(" AND CSHG.C_SEC_CODE IN (SELECT REGEXP_SUBSTR(?, '[^,]+',1, LEVEL) AS STR FROM DUAL CONNECT BY LEVEL <= ?) ");
			sqlBuffer.append(" ) ");
			sqlBuffer.append(" AND D_TRADE >= ? ");
			sqlBuffer.append(" ORDER BY I.C_TRADE_ID, I.D_TRADE ");
			pst = this.getDbConn().prepareStatement(sqlBuffer.toString());
			int i = 1;
			int secSize = secList.size();
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, portCode);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, portCode);
			pst.setString(i++, VATUtils.listToString(secList));
			pst.setInt(i++, secSize);
			pst.setString(i++, portCode);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, portCode);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, VATUtils.listToString(secList));
			pst.setInt(i++, secSize);
			pst.setDate(i++, YssFun.toSqlDate(startDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				Val val = new Val();
				val.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				val.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				val.setC_DV_INVEST_CLS(VocabularyConsts.Blank);
				val.setC_DV_ISSUE_MODE(VocabularyConsts.Blank);
				val.setC_DTA_CODE(VocabularyConsts.Blank);
				val.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				val.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				val.setC_DAI_CODE(daiCode);
				val.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
				val.setD_TRADE(rs.getDate("D_TRADE"));
				val.setC_ORG_CODE(rs.getString("C_ORG_CODE"));
				val.setN_PORT_MONEY(rs.getBigDecimal("N_INTEREST"));

				val.setC_KM_CODE(VocabularyConsts.STAR);
				val.setC_KM_NAME(VocabularyConsts.STAR);
				if (!interestMap.containsKey(rs.getString("C_TRADE_ID"))) {
					List<Val> valList = new ArrayList<Val>();
					valList.add(val);
					interestMap.put(rs.getString("C_TRADE_ID"), valList);
				} else {
					interestMap.get(rs.getString("C_TRADE_ID")).add(val);
				}

			}

			return interestMap;
		} catch (SQLException e) {
			VATUtils.addCodeErrorLog("查询回购每日计息数据出错！", detailLog);
			logger.log("\r\n查询回购每日计息数据出错！\r\n" + e.getMessage(), e);
			throw new Exception("查询回购到期数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}


}
