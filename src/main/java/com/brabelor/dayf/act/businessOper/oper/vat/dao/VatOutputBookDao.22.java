package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;

import dataservice.comm.pojo.SecBase;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VatOutputBookDao extends BaseAct {
	
	private boolean isSimulation=false;
	private String simulatePort=null;

	public void addNoStatisInComeData(VATPlanGene income, HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMap,
			String port, Date accDate,
			List<String> secVarList,
			HashMap<String, String> freeSecVarsSqlStr, HashMap<String, HashMap<String, String>> zzsMXSetupSql,
			HashMap<String, String> taxSecVarsStr, String taxBasic, HashMap<String, String> params,
			HashMap<String, String> interestModeMapByVar) throws Exception {
		List<VatDKBook> bookList = new ArrayList<VatDKBook>(); // 明细合并并生成流水数据前的数据
		Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);// 统计库存日期
		StringBuilder sBuilder = new StringBuilder(); // 合并生成流水
		if (secVarList != null) {
			TempTableUtil.clearTempFeeId(getDbConn());
			TempTableUtil.insertTempFeeId(getDbConn(), secVarList);

		}
		sBuilder.append(
				" SELECT  T.C_SEC_CODE AS C_SEC_CODE,T.C_SEC_VAR_CODE AS C_SEC_VAR_CODE,T.C_DV_INVEST_CLS AS C_DV_INVEST_CLS,");
		sBuilder.append(
				" T.C_DTA_CODE AS C_DTA_CODE,T.C_DV_ISSUE_MODE AS C_DV_ISSUE_MODE,T.C_MKT_CODE AS C_MKT_CODE,");
		sBuilder.append(" T.C_KM_CODE, T.C_KM_NAME, ");
		sBuilder.append(
				" T.C_FEE_CODE AS C_FEE_CODE,T.C_TAX_WAY AS C_TAX_WAY FROM (SELECT R.C_SEC_CODE,R.C_DV_INVEST_CLS,R.C_DV_ISSUE_MODE,");
		sBuilder.append(" R.C_DTA_CODE,R.C_SEC_VAR_CODE,R.C_MKT_CODE,R.C_TAX_WAY,'ZZS_XX_LX' AS C_FEE_CODE, SUM(N_AMOUNT) AS N_AMOUNT, ");
		sBuilder.append(" R.C_KM_CODE, R.C_KM_NAME ");

		sBuilder.append(" FROM ( ");
		sBuilder.append(getActOrTempActDataSql("T_D_AI_ACT_VAL", freeSecVarsSqlStr, zzsMXSetupSql, "''", true,
				secVarList, VocabularyConsts.LX, taxSecVarsStr, params));
		sBuilder.append(" UNION ALL ");
		sBuilder.append(getActOrTempActDataSql("R_D_AI_ACT_VAL", freeSecVarsSqlStr, zzsMXSetupSql, "''", true,
				secVarList, VocabularyConsts.LX, taxSecVarsStr, params));
		sBuilder.append(" UNION ALL ");
		// 统计库存
		sBuilder.append(getStatsSecStockSql(freeSecVarsSqlStr, zzsMXSetupSql, true, secVarList,
				VocabularyConsts.LX, taxSecVarsStr, params));
		sBuilder.append(" ) R  ");

		sBuilder.append(
				" GROUP BY R.C_SEC_CODE, R.C_DV_INVEST_CLS, R.C_DV_ISSUE_MODE, R.C_DTA_CODE, ");
		sBuilder.append(" R.C_SEC_VAR_CODE, R.C_MKT_CODE, R.C_TAX_WAY, R.C_KM_CODE, ");
		sBuilder.append(" R.C_KM_NAME ");
		sBuilder.append(" ) T WHERE NOT EXISTS (SELECT * FROM ");
		if (isSimulation) {
			sBuilder.append(" T_R_FR_VAT_DK_S TT ");
		} else {
			sBuilder.append(" T_R_FR_VAT_DK TT ");
		}
		sBuilder.append(" WHERE TT.C_PORT_CODE = ? ");
		sBuilder.append(" AND TT.D_BOOK_DATE = ? AND ");
		sBuilder.append(" TT.C_TAX_TYPE IN('XXS_ZG', 'XXS_QD')");
		sBuilder.append(" AND T.C_SEC_CODE = TT.C_SEC_CODE ");
		sBuilder.append(" AND T.C_DV_INVEST_CLS = TT.C_DV_INVEST_CLS ");
		sBuilder.append(" AND T.C_DV_ISSUE_MODE = TT.C_DV_ISSUE_MODE ");
		sBuilder.append(" AND T.C_DTA_CODE = TT.C_DTA_CODE  ");
		sBuilder.append(" AND T.C_SEC_VAR_CODE = TT.C_SEC_VAR_CODE ");
		sBuilder.append(" AND T.C_MKT_CODE = TT.C_MKT_CODE ");
		sBuilder.append(" AND T.C_FEE_CODE = TT.C_FEE_CODE )");
		sBuilder.append(" AND T.N_AMOUNT <> 0 ");
		sBuilder.append(" AND T.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)");

		PreparedStatement pst = null;
		ResultSet rs = null;
		Object[] args = null;
		int i;

		try {
			pst = getDbConn().prepareStatement(sBuilder.toString());
			// 依次为：本日流水、临时流水、统计库存、已生成流水的参数
			i = 1;
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(stockDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));

			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));

			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(stockDate));
			if (isSimulation) {
				pst.setString(i++, simulatePort);
			} else {
				pst.setString(i++, port);
			}
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			VatDKBook newVatDKBook; // 生成合并流水数据
			SecBase sec = null; // 证券基础信息，主要用来获取担保品类别

			String guarType;

			SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance()
					.getCache(CacheGroup.SECBASE);
			while (rs.next()) {
				sec = secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE"));
				guarType = " ";
				if (sec != null) {
					guarType = sec.getC_GUAR_TYPE();
				}
				if ((!(rs.getString("C_SEC_VAR_CODE").startsWith("LC")
						|| rs.getString("C_SEC_VAR_CODE").startsWith("JJ"))
						|| (!VocabularyConsts.JIA.equals(guarType) && !StringUtil.IsNullOrEmptyT(guarType)))
						&& !rs.getString("C_SEC_VAR_CODE").startsWith("GP")) {
					newVatDKBook = new VatDKBook();
					newVatDKBook.setC_PORT_CODE(port);
					newVatDKBook.setD_BOOK_DATE(accDate);
					newVatDKBook.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
					newVatDKBook.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
					newVatDKBook.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
					newVatDKBook.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
					newVatDKBook.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
					newVatDKBook.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
					newVatDKBook.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
					newVatDKBook.setC_TAX_WAY(rs.getString("C_TAX_WAY"));
					newVatDKBook.setC_KM_CODE(rs.getString("C_KM_CODE"));
					newVatDKBook.setC_KM_NAME(rs.getString("C_KM_NAME"));

					if (interestModeMapByVar != null && VocabularyConsts.INTEREST_FXZQ
							.equals(interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))) {
						newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
					} else if (interestModeMapByVar != null && VocabularyConsts.INTEREST_CYQJ
							.equals(interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))) {
						VATPlanDeta detaSetting = null;
						if (incomeDetailMap.get(rs.getString("C_MKT_CODE")) != null
								&& incomeDetailMap.get(rs.getString("C_MKT_CODE"))
										.get(rs.getString("C_SEC_VAR_CODE")) != null) {
							detaSetting = incomeDetailMap.get(rs.getString("C_MKT_CODE"))
									.get(rs.getString("C_SEC_VAR_CODE"));
						} else {
							if (incomeDetailMap.get(VocabularyConsts.ALL_MARKET) != null
									&& incomeDetailMap.get(VocabularyConsts.ALL_MARKET)
											.get(rs.getString("C_SEC_VAR_CODE")
													+ VocabularyConsts.splitMark + taxBasic) != null) {
								detaSetting = incomeDetailMap.get(VocabularyConsts.ALL_MARKET)
										.get(rs.getString("C_SEC_VAR_CODE"));
							}
						}

						if (detaSetting != null && VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
							newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
						} else {
							newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
						}
					} else {
						newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
					}

					newVatDKBook.setC_TAX_BASIC(" ");
					bookList.add(newVatDKBook);
				}
			}
			// 合并后的数据流水
			if (bookList.size() != 0) {
				this.insertIncomeBook(bookList);
			}
			return;
		} catch (SQLException e) {
			logger.log("\r\n统计有库存但没有发生计息的证券出错！\r\n" + e.getMessage());
			args = new Object[] { port, YssFun.toSqlDate(stockDate), YssFun.toSqlDate(accDate), port,
					port, YssFun.toSqlDate(accDate), port, YssFun.toSqlDate(accDate) };
			logger.logSql(sBuilder.toString(), args);
			throw new Exception("统计有库存但没有发生计息的证券出错");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 拼接流水表或临时流水表的查询sql，并按明细设置得出是否免税（C_TAX_WAY）
	 */
	private String getActOrTempActDataSql(String table,
			HashMap<String, String> freeSecVarsSqlStr, HashMap<String, HashMap<String, String>> zzsMXSetup,
			String freeBusiSqlString, boolean flag, List<String> secVarList, String taxType,
			HashMap<String, String> taxSecVarsSqlStr, HashMap<String, String> params) {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(
				" SELECT A.C_DAI_CODE,A.C_SEC_CODE, A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE, A.C_SEC_VAR_CODE, A.C_MKT_CODE,");
		sBuilder.append(
				" A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT,");
		sBuilder.append(" A.C_KM_CODE, A.C_KM_NAME, ");

		sBuilder.append(" CASE ");
		sBuilder.append(" WHEN A.C_DT_CODE IN (").append(freeBusiSqlString).append(") THEN 'M_TAX' ");
		
		if (zzsMXSetup.get("SEC").keySet().contains(VocabularyConsts.M_TAX))
			sBuilder.append(" WHEN A.C_SEC_CODE IN (").append(zzsMXSetup.get("SEC").get(VocabularyConsts.M_TAX))
					.append(")  THEN 'M_TAX' ");
		if (zzsMXSetup.get("SEC").keySet().contains(VocabularyConsts.Y_TAX))
			sBuilder.append(" WHEN A.C_SEC_CODE IN (").append(zzsMXSetup.get("SEC").get(VocabularyConsts.Y_TAX))
					.append(")  THEN 'Y_TAX' ");
		if (zzsMXSetup.get("SECVAR").keySet().contains(VocabularyConsts.M_TAX))
			sBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (")
					.append(zzsMXSetup.get("SECVAR").get(VocabularyConsts.M_TAX)).append(") ")
					.append(" THEN 'M_TAX' ");
		if (zzsMXSetup.get("SECVAR").keySet().contains(VocabularyConsts.Y_TAX))
			sBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (")
					.append(zzsMXSetup.get("SECVAR").get(VocabularyConsts.Y_TAX)).append(") ")
					.append(" THEN 'Y_TAX' ");

		if (secVarList == null) {
			for (Map.Entry<String, String> taxSecVarsSql : taxSecVarsSqlStr.entrySet()) {
				String mktCode = taxSecVarsSql.getKey();
				if (!mktCode.equals(VocabularyConsts.ALL_MARKET)) {
					sBuilder.append(" WHEN A.C_MKT_CODE = '").append(mktCode)
							.append("' and A.NEWC_SEC_VAR_CODE IN (").append(taxSecVarsSql.getValue())
							.append(")").append(" THEN 'Y_TAX' ");
				}
			}
			for (Map.Entry<String, String> freeSecVarsSql : freeSecVarsSqlStr.entrySet()) {
				String mktCode = freeSecVarsSql.getKey();
				if (mktCode.equals(VocabularyConsts.ALL_MARKET)) {
					continue;
				}
				sBuilder.append(" WHEN A.C_MKT_CODE = '").append(mktCode)
						.append("' and A.NEWC_SEC_VAR_CODE IN (").append(freeSecVarsSql.getValue()).append(")")
						.append(" THEN 'M_TAX' ");
			}
		} else {
			if (freeSecVarsSqlStr.containsKey(VocabularyConsts.ALL_MARKET)) {
				sBuilder.append(" WHEN A.NEWC_SEC_VAR_CODE IN (")
						.append(freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET)).append(") ")
						.append(" THEN 'M_TAX' ");
			}
		}
		sBuilder.append(" ELSE 'Y_TAX' END AS C_TAX_WAY FROM (");
		sBuilder.append(" \tSELECT   CASE");
		if(VocabularyConsts.LX.equals(taxType)&& !"BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
			if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("   WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
			} else {
				sBuilder.append("   WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
				sBuilder.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
				
			}
		}

		sBuilder.append(" \tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
		sBuilder.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS NEWC_SEC_VAR_CODE, ");
		sBuilder.append(" \t\tST.* ").append(" \tFROM ").append(table).append(" ST   ");
		if(VocabularyConsts.LX.equals(taxType)) {
			sBuilder.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' and*/ ST.c_sec_code = sec.c_sec_code");
		}
		sBuilder.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND ");
		sBuilder.append("TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		sBuilder.append("   WHERE ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
		sBuilder.append(" AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");
		sBuilder.append(" ) A");
		sBuilder.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");
		if ("T_D_AI_ACT_VAL".equals(table)) {
			sBuilder.append(" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC > ?  ");
			sBuilder.append(" AND A.D_CHK_ACC <= ? AND A.N_CHECK_STATE = 1 ");
		} else {
			sBuilder.append(" WHERE A.C_PORT_CODE = ?");
			sBuilder.append(" AND A.D_CHK_ACC = ? ");
		}
		sBuilder.append(" AND A.C_DAI_CODE IN ('ZQTZ_CB','YSGJ_CB', 'ZQFZ_CB')");
		if (secVarList == null) {
			sBuilder.append(" AND EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE "
					+ "AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(taxType).append("')");
		} else {
			sBuilder.append(" AND A.NEWC_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
			sBuilder.append(
					" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE "
							+ "AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '")
					.append(taxType).append("')");
		}

		StringBuffer zzsMXBuffer = zzsMXWhereSqlJoin(zzsMXSetup, "A");
		if (zzsMXBuffer.length() > 0) {
			sBuilder.append(" AND ( ");
			sBuilder.append(zzsMXBuffer);
			sBuilder.append(" ) ");
		}

		return sBuilder.toString();
	}

}
