package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.cydqsetup.pojo.CydqSetup;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * VAT output book data access class.
 */
public class VatOutputBookDao extends BaseAct {

	/**
	 * 期初查询上一日的贷款利息收入台账数据
	 * @return 上一日台账信息的list
	 * @throws Exception 
	 */
	public List<VatDKBook> getLastDayIncomeBookBeginning(String port,
			Date stockDate, String actItem, List<String> secVarList,
			HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap,
			Date bookDate, HashMap<String, CydqSetup> zzsmxSecMap,
			HashMap<String, CydqSetup> zzsmxSecVarMap,
			HashMap<String, VATPlanDeta> vatDetailMap, HashMap<String, String> params) throws Exception {
		List<VatDKBook> bookList = new ArrayList<VatDKBook>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();

		try {
			if(actItem != null && secVarList != null){
				TempTableUtil.clearTempFeeId(this.getDbConn());
				TempTableUtil.insertTempFeeId(this.getDbConn(), secVarList);
			}
			sBuilder.append(" SELECT  ");
			sBuilder.append(" A.C_PORT_CODE, ");
			sBuilder.append(" A.D_STOCK, ");
			sBuilder.append(" A.N_PORT_MONEY,  ");
			sBuilder.append(" A.C_SEC_CODE, ");
			sBuilder.append(" A.C_DV_INVEST_CLS, ");
			sBuilder.append(" A.C_DV_ISSUE_MODE, ");
			sBuilder.append(" A.C_DTA_CODE, ");
			sBuilder.append(" A.C_SEC_VAR_CODE, ");
			sBuilder.append(" A.C_MKT_CODE, ");
			sBuilder.append(" A.C_DAI_CODE, ");
			sBuilder.append(" A.C_FEE_CODE, ");
			sBuilder.append(" A.C_KM_CODE, ");
			sBuilder.append(" A.C_KM_NAME ");
			sBuilder.append(" FROM (  ");
			sBuilder.append(" \tSELECT ");
			// 按参数 AO_JTSF_JRJGCL 决定金融机构发行证券的品种归属
			if("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL")))
			{
				sBuilder.append("  CASE "); 			  	
			}
			else if("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))){
				sBuilder
						.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
			}
			else {
				sBuilder
						.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
				sBuilder
						.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
			}

			sBuilder
					.append("    \t\t\tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
			sBuilder
					.append("   \t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			sBuilder
					.append(" \t\tST.C_PORT_CODE, ST.D_STOCK, ST.N_PORT_MONEY, ST.C_SEC_CODE,   ");
			sBuilder
					.append(" \t\tST.C_DV_INVEST_CLS,ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,  ");
			sBuilder
					.append(" \t\tST.C_DAI_CODE,ST.C_FEE_CODE ,st.C_YEAR_MONTH,  ");
			sBuilder
					.append(" \t\tST.C_KM_CODE, ST.C_KM_NAME ");
			sBuilder.append(" \tFROM T_D_AI_STOCK ST   ");
			sBuilder
					.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE ");
			sBuilder
					.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
			sBuilder.append(" ) A  ");
			sBuilder.append(" WHERE A.D_STOCK = ? ");
			sBuilder.append(" AND A.C_PORT_CODE = ?   ");
			sBuilder.append(" AND A.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)");
			sBuilder
					.append(" AND A.C_DAI_CODE IN ('YSLX_ZQ','YSK_GL') ");
			if(actItem != null && secVarList != null){
				sBuilder
				.append(" AND A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
				sBuilder
				.append(
						" AND NOT EXISTS (SELECT DISTINCT C_SEC_VAR_CODE, C_MKT_CODE, C_BOOK_TYPE FROM R_D_VAT_VAL B WHERE A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND A.C_MKT_CODE = B.C_MKT_CODE AND B.C_BOOK_TYPE = '")
				.append(VocabularyConsts.LX).append("')");
			}else{
				sBuilder
				.append(
						" AND EXISTS (SELECT DISTINCT C_SEC_VAR_CODE, C_MKT_CODE, C_BOOK_TYPE FROM R_D_VAT_VAL B WHERE A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND A.C_MKT_CODE = B.C_MKT_CODE AND B.C_BOOK_TYPE = '")
				.append(VocabularyConsts.LX).append("')");
			}


			pst = this.getDbConn().prepareStatement(sBuilder.toString());
			pst.setDate(1, YssFun.toSqlDate(stockDate));
			pst.setString(2, port);
			rs = pst.executeQuery();
			int count = 0;
			SecBaseCache secBaseCache = (SecBaseCache) CacheManager
					.getInstance().getCache(CacheGroup.SECBASE);
			while (rs.next()) {
				// 理财、基金类证券：担保类型为 JIA 或为空时跳过
				if((rs.getString("C_SEC_VAR_CODE").startsWith("LC")||rs.getString("C_SEC_VAR_CODE").startsWith("JJ"))&&(
					VocabularyConsts.JIA.equals(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_GUAR_TYPE())||StringUtil.IsNullOrEmptyT(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_GUAR_TYPE()))){
					continue;
				}
				count = count + 1;
				VatDKBook vatDKBook = new VatDKBook();
				vatDKBook.setC_PORT_CODE(port);
				vatDKBook.setD_BOOK_DATE(bookDate);
				vatDKBook.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				vatDKBook.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				vatDKBook.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				vatDKBook.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				vatDKBook.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				vatDKBook.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				vatDKBook.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
				// 取得证券品种设置
				VATPlanDeta detailPlan = VATUtils.getIncomeVatDetailSett(vatDetailMap,
						vatParaDetailMap, vatDKBook.getC_SEC_VAR_CODE(),
						vatDKBook.getC_SEC_VAR_CODE(), actItem,null);
				if (VocabularyConsts.ZHEN
						.equals(detailPlan.getTempInc())) {
					vatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
				} else {
					vatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
				}
				vatDKBook.setN_INTEREST(rs.getBigDecimal("N_PORT_MONEY"));
				vatDKBook.setN_INTEREST_BAL(rs.getBigDecimal("N_PORT_MONEY"));
				vatDKBook.setC_KM_CODE(rs.getString("C_KM_CODE"));
				vatDKBook.setC_KM_NAME(rs.getString("C_KM_NAME"));
				// 应税方式：先取证券设置，再取品种设置，最后取增值税方案
				if (zzsmxSecMap.containsKey(rs.getString("C_SEC_CODE"))
						&& !StringUtil.IsNullOrEmpty(zzsmxSecMap.get(
								rs.getString("C_SEC_CODE")).getC_DV_YS_MODE_DK())) {
					String secTaxWay = zzsmxSecMap.get(
							rs.getString("C_SEC_CODE")).getC_DV_YS_MODE_DK();
					if (!secTaxWay.equals(VocabularyConsts.B_TAX)) {
						vatDKBook.setC_TAX_WAY(secTaxWay);
						bookList.add(vatDKBook);
					}
				} else if (zzsmxSecVarMap.containsKey(rs
						.getString("C_SEC_VAR_CODE"))
						&& !StringUtil.IsNullOrEmpty(zzsmxSecVarMap.get(
								rs.getString("C_SEC_VAR_CODE"))
								.getC_DV_YS_MODE_DK())) {
					String secTaxWay = zzsmxSecVarMap.get(
							rs.getString("C_SEC_VAR_CODE")).getC_DV_YS_MODE_DK();
					if (!secTaxWay.equals(VocabularyConsts.B_TAX)) {
						vatDKBook.setC_TAX_WAY(secTaxWay);
						bookList.add(vatDKBook);
					}
				} else {
					if (vatParaDetailMap.containsKey(rs
							.getString("C_MKT_CODE"))
							&& vatParaDetailMap.get(rs.getString("C_MKT_CODE"))
									.get(rs.getString("C_SEC_VAR_CODE")
											+ VocabularyConsts.splitMark + rs.getString("C_DAI_CODE")) != null) {
						vatDKBook
								.setC_TAX_WAY(vatParaDetailMap
										.get(rs.getString("C_MKT_CODE"))
										.get(rs.getString("C_SEC_VAR_CODE")
												+ VocabularyConsts.splitMark + rs.getString("C_DAI_CODE"))
										.getYsmode());
					} else if (vatParaDetailMap.containsKey(VocabularyConsts.ALL_MARKET)
							&& vatParaDetailMap
									.get(VocabularyConsts.ALL_MARKET)
									.get(rs.getString("C_SEC_VAR_CODE")
											+ VocabularyConsts.splitMark + rs.getString("C_DAI_CODE")) != null) {
						vatDKBook
								.setC_TAX_WAY(vatParaDetailMap
										.get(VocabularyConsts.ALL_MARKET)
										.get(rs.getString("C_SEC_VAR_CODE")
												+ VocabularyConsts.splitMark + rs.getString("C_DAI_CODE"))
										.getYsmode());
					}
					bookList.add(vatDKBook);
				}
				// 设置核算依据
				vatDKBook.setC_TAX_BASIC(actItem);
			}
		} catch (SQLException e) {
			logger.log("\r\n期初查询上一日的贷款利息收入台账数据出错！\r\n"
					+ e.getMessage(), e);
			throw new Exception("期初查询上一日的贷款利息收入台账数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return bookList;
	}
	
	/**
	 * 保存贷款服务收入的台账数据进临时台账表
	 * @throws SQLException
	 */
	public void insertIncomeTempBook(LinkedHashMap<String, VatDKBook> todaydetailBookMap) throws SQLException {
		PreparedStatement pst = null;
		try {
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append(" INSERT INTO R_R_FR_VAT_DK ");
			sBuilder
					.append(" (C_IDEN,C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE,C_SEC_VAR_CODE, ");
			sBuilder
					.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_FEE_CODE,C_TAX_TYPE,C_TAX_WAY,N_INTEREST_LAST, ");
			sBuilder
					.append(" N_INTEREST,N_INTEREST_BAL,N_TAX,N_TAX_BAL,N_TAX_LAST,N_KMBAL_LAST,N_VAL_MONEY,N_KM_BAL,N_CONFIRM_BAL, C_RESTORE_TAX, N_INTEREST_RESTORE, C_TAX_BASIC, ");
			sBuilder.append(" C_KM_CODE, C_KM_NAME) ");
			sBuilder.append(" VALUES ");
			sBuilder
					.append(" (SEQU_R_FR_VAT_DK.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ?,?, ?, ?, ?) ");
			pst = this.getDbConn().prepareStatement(sBuilder.toString());
			for (Map.Entry<String, VatDKBook> entry : todaydetailBookMap.entrySet()) {
				VatDKBook valuePojo = entry.getValue();
				pst.setString(1, valuePojo.getC_PORT_CODE());
				pst.setDate(2, YssFun.toSqlDate(valuePojo.getD_BOOK_DATE()));
				pst.setString(3, valuePojo.getC_SEC_CODE());
				pst.setString(4, valuePojo.getC_SEC_VAR_CODE());
				pst.setString(5, valuePojo.getC_DV_INVEST_CLS());
				pst.setString(6, valuePojo.getC_DTA_CODE());
				pst.setString(7, valuePojo.getC_DV_ISSUE_MODE());
				pst.setString(8, valuePojo.getC_MKT_CODE());
				pst.setString(9, valuePojo.getC_FEE_CODE());
				pst.setString(10, valuePojo.getC_TAX_TYPE());
				pst.setString(11, valuePojo.getC_TAX_WAY());
				pst.setBigDecimal(12, valuePojo.getN_INTEREST_LAST());
				pst.setBigDecimal(13, valuePojo.getN_INTEREST());
				pst.setBigDecimal(14, valuePojo.getN_INTEREST_BAL());
				pst.setBigDecimal(15, valuePojo.getN_TAX());
				pst.setBigDecimal(16, valuePojo.getN_TAX_BAL());
				pst.setBigDecimal(17, valuePojo.getN_TAX_LAST());
				pst.setBigDecimal(18, valuePojo.getN_KMBAL_LAST());
				pst.setBigDecimal(19, valuePojo.getN_VAL_MONEY());
				pst.setBigDecimal(20, valuePojo.getN_KM_BAL());
				pst.setBigDecimal(21, valuePojo.getN_CONFIRM_BAL());
				pst.setString(22, valuePojo.getC_RESTORE_TAX());
				pst.setBigDecimal(23, valuePojo.getN_INTEREST_RESTORE());
				// 核算依据
				pst.setString(24, valuePojo.getC_TAX_BASIC());
				pst.setString(25, valuePojo.getC_KM_CODE());
				pst.setString(26, valuePojo.getC_KM_NAME());
				pst.addBatch();
			}
			pst.executeBatch();
		} catch (Exception e) {
			logger.log("\r\n保存贷款服务收入的台账数据进临时台账表出错！\r\n"
					+ e.getMessage());
			throw new SQLException("保存贷款服务收入的台账数据进临时台账表出错！");
		} finally {
			DBUtils.cleanUp(pst);
		}
	}

	
}
