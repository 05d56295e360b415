package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.fina.vat.exemption.pojo.VatExemption;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VatOutputBookDao extends BaseAct {

	// 是否是模拟计算
	private boolean isSimulation = false;
	
	// 模拟计算组合
	private String simulatePort = null;
	
	/**
	 * 查询输出数据 创建成本参考分录
	 * 
	 * @param port 组合
	 * @param accDate 核算日期
	 * @param lastBookDate 上一次核算成本期初数据日期
	 * @param firstDate 第一次核算成本期初数据日期
	 * @param transfer VAT方案
	 * @param freeBusiItemMap 免除增值税业务号集合
	 * @param zzsMXSetup 增值税明细设置清单
	 * @param freeSecVarsSqlStr 免税证券品种
	 * @param taxBasicMap 计税设置（本方法未使用）
	 * @param taxSecVarsSqlStr 计税证券品种
	 * @param lostValMap 流出冲减流入持久化集合
	 * @return 生成的分录
	 * @throws Exception 查询出错时
	 */
	public List<VatJRBook> createCostRefBook(String port, Date accDate,
			Date lastBookDate, Date firstDate, VATPlanGene transfer,
			HashMap<String, List<VatExemption>> freeBusiItemMap,
			HashMap<String, HashMap<String, String>> zzsMXSetup,
			HashMap<String, String> freeSecVarsSqlStr,
			HashMap<String, HashMap<String, List<String>>> taxBasicMap,
			HashMap<String, String> taxSecVarsSqlStr,
			HashMap<String, Val> lostValMap) throws Exception {
		
		List<VatJRBook> resultBooks = new ArrayList<VatJRBook>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();

		if (StringUtil.IsNullOrEmptyT(transfer.getDeduTransBusiness()))
			return resultBooks;

		// 抵税业务号
		List<String> deduTransBusiness = VATUtils.strArrayToList(transfer
				.getDeduTransBusiness().split(VocabularyConsts.splitMarkEscape));
		String deduTransBusinessSql = sqlPlaceholders(deduTransBusiness.size());

		try {
			// 查询回购数据
			sBuilder
					.append("SELECT A.C_PORT_CODE,")
					.append("        A.C_SEC_CODE,")
					.append("        CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE, ' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE")
					.append("            ELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE,")
					.append("        A.C_SEC_VAR_CODE AS C_SEC_VAR_CODE_TB,")
					.append("        A.C_DV_INVEST_CLS,")
					.append("        A.C_DTA_CODE,")
					.append("        A.C_DV_ISSUE_MODE,")
					.append("        A.C_MKT_CODE,")
					.append("        A.C_DAI_CODE,")
					.append("        A.OUT_C_SEC_CODE,")
					.append("        CASE WHEN NVL(TRANSOUT.C_TRANSFER_VAR_CODE, ' ') != ' ' THEN TRANSOUT.C_TRANSFER_VAR_CODE")
					.append("            ELSE A.OUT_C_SEC_VAR_CODE END AS OUT_C_SEC_VAR_CODE,")
					.append("        A.OUT_C_DV_INVEST_CLS,")
					.append("        A.OUT_C_DTA_CODE,")
					.append("        A.OUT_C_DV_ISSUE_MODE,")
					.append("        A.OUT_C_MKT_CODE,")
					.append("        A.OUT_C_DAI_CODE,")
					.append("        A.N_AMOUNT,")
					.append("        A.N_IN_AMOUNT, ")
					.append("        A.N_AMOUNT_BAL,A.N_DEDU_BAL,")
					.append("        A.N_INIT_AMOUNT,A.N_INITGZ_BAL,A.C_TAX_TYPE,A.C_TAX_WAY,A.C_SEC_CODE_OA, ")
					.append("        A.N_OA_AMOUNT, A.N_OA_MONEY, A.N_OA_BAL,A.N_IN_INIT_AMOUNT,A.N_IN_DEDU_BAL FROM (")
					.append("SELECT A.C_PORT_CODE,")
					.append("        A.C_SEC_CODE,")
					.append("        A.C_SEC_VAR_CODE,")
					.append("        A.C_DV_INVEST_CLS,")
					.append("        A.C_DTA_CODE,")
					.append("        A.C_DV_ISSUE_MODE,")
					.append("        A.C_MKT_CODE,")
					.append("        A.C_DAI_CODE,")
					.append("        A.OUT_C_SEC_CODE,")
					.append("        A.OUT_C_SEC_VAR_CODE,")
					.append("        A.OUT_C_DV_INVEST_CLS,")
					.append("        A.OUT_C_DTA_CODE,")
					.append("        A.OUT_C_DV_ISSUE_MODE,")
					.append("        A.OUT_C_MKT_CODE,")
					.append("        A.OUT_C_DAI_CODE,")
					.append("        A.N_AMOUNT,")
					.append("        A.N_IN_AMOUNT, ")
					.append("        C.N_INIT_AMOUNT AS N_AMOUNT_BAL,C.N_DEDU_BAL,")
					.append("        nvl(OUTOA.N_INIT_AMOUNT,D.N_INIT_AMOUNT) as N_INIT_AMOUNT,nvl(OUTOA.N_DEDU_BAL,D.N_INITGZ_BAL) as N_INITGZ_BAL,")
					.append("        C.C_TAX_TYPE,C.C_TAX_WAY,OA.C_SEC_CODE AS C_SEC_CODE_OA, ")
					.append("        OA.N_INIT_AMOUNT AS N_OA_AMOUNT, OA.N_DEDU_MONEY AS N_OA_MONEY, OA.N_DEDU_BAL AS N_OA_BAL,NVL(INFLOW.N_INIT_AMOUNT,0) AS N_IN_INIT_AMOUNT,NVL(INFLOW.N_DEDU_BAL,0) AS N_IN_DEDU_BAL FROM (");

			sBuilder
					.append(" SELECT C_PORT_CODE,")
					.append("        C_SEC_CODE,")
					.append("        C_SEC_VAR_CODE,")
					.append("        C_DV_INVEST_CLS,")
					.append("        C_DTA_CODE,")
					.append("        C_DV_ISSUE_MODE,")
					.append("        C_MKT_CODE,")
					.append("        C_DAI_CODE,")
					.append("        OUT_C_SEC_CODE,")
					.append("        OUT_C_SEC_VAR_CODE,")
					.append("        OUT_C_DV_INVEST_CLS,")
					.append("        OUT_C_DTA_CODE,")
					.append("        OUT_C_DV_ISSUE_MODE,")
					.append("        OUT_C_MKT_CODE,")
					.append("        OUT_C_DAI_CODE,")
					.append("        SUM(N_AMOUNT) AS N_AMOUNT,")
					.append("        SUM(N_IN_AMOUNT) AS N_IN_AMOUNT ")
					.append(" FROM (SELECT A.C_PORT_CODE,")
					.append("        B.C_SEC_CODE,")
					.append("        B.C_SEC_VAR_CODE,")
					.append("        B.C_DV_INVEST_CLS,")
					.append("        B.C_DTA_CODE,")
					.append("        B.C_DV_ISSUE_MODE,")
					.append("        B.C_MKT_CODE,")
					.append("        B.C_DAI_CODE,")
					.append("        A.C_SEC_CODE AS OUT_C_SEC_CODE,")
					.append("        A.C_SEC_VAR_CODE AS OUT_C_SEC_VAR_CODE,")
					.append("        A.C_DV_INVEST_CLS AS OUT_C_DV_INVEST_CLS,")
					.append("        A.C_DTA_CODE AS OUT_C_DTA_CODE,")
					.append("        A.C_DV_ISSUE_MODE AS OUT_C_DV_ISSUE_MODE,")
					.append("        A.C_MKT_CODE AS OUT_C_MKT_CODE,")
					.append("        A.C_DAI_CODE AS OUT_C_DAI_CODE,")
					.append("        A.N_AMOUNT,")
					.append("        NVL(B.N_AMOUNT,0) AS N_IN_AMOUNT")
					.append("   FROM (SELECT C_PORT_CODE,")
					.append("                D_BOOK_DATE as D_CHK_ACC,")
					.append("                C_SEC_CODE,")
					.append("                C_SEC_VAR_CODE,")
					.append("                C_DV_INVEST_CLS,")
					.append("                C_DTA_CODE,")
					.append("                C_DV_ISSUE_MODE,")
					.append("                C_MKT_CODE,")
					.append("                ' ' C_DAI_CODE,")
					.append("                N_AMOUNT,")
					.append("                C_DT_CODE,")
					.append("                C_TRADE_ID as N_VCH_NUM")
					.append("           FROM T_R_FR_COST_BOOK_DTL")
					.append("          WHERE C_PORT_CODE = ? and D_BOOK_DATE = ? ")
					.append("            AND C_DV_FUND_WAY = '1' AND C_DT_CODE IN (").append(deduTransBusinessSql).append(") ")
					.append("            AND C_SEC_VAR_CODE IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ")
					.append("   ) A LEFT JOIN (SELECT C_PORT_CODE,")
					.append("                D_BOOK_DATE as D_CHK_ACC,")
					.append("                C_SEC_CODE,")
					.append("                C_SEC_VAR_CODE,")
					.append("                C_DV_INVEST_CLS,")
					.append("                C_DTA_CODE,")
					.append("                C_DV_ISSUE_MODE,")
					.append("                C_MKT_CODE,")
					.append("                ' ' C_DAI_CODE,")
					.append("                N_AMOUNT,")
					.append("                C_DT_CODE,")
					.append("                C_TRADE_ID as N_VCH_NUM")
					.append("           FROM T_R_FR_COST_BOOK_DTL")
					.append("          WHERE C_PORT_CODE = ? and D_BOOK_DATE = ? ")
					.append("            AND C_DV_FUND_WAY = '-1' AND C_DT_CODE IN (").append(deduTransBusinessSql).append(") ")
					.append("            AND C_SEC_VAR_CODE IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ")
					.append("    ) B ON A.C_PORT_CODE = B.C_PORT_CODE")
					.append("    AND A.D_CHK_ACC = B.D_CHK_ACC")
					.append("    AND A.N_VCH_NUM = B.N_VCH_NUM) GROUP BY C_PORT_CODE,C_SEC_CODE,C_SEC_VAR_CODE,")
					.append("        C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_DAI_CODE,")
					.append("        OUT_C_SEC_CODE,OUT_C_SEC_VAR_CODE,OUT_C_DV_INVEST_CLS,OUT_C_DTA_CODE,")
					.append("        OUT_C_DV_ISSUE_MODE,OUT_C_MKT_CODE,OUT_C_DAI_CODE) A")
					.append("   LEFT JOIN (SELECT *")
					.append("                FROM (SELECT A.*,")
					.append("                             RANK() OVER(PARTITION BY C_SEC_CODE, C_TAX_WAY ORDER BY D_BOOK_DATE DESC) AS ROW_NUMBER")
					.append("                        FROM (SELECT ST.C_SEC_VAR_CODE,");
					if (isSimulation) {
						sBuilder.append(" ? AS C_PORT_CODE, ");
					} else {
						sBuilder.append(" ST.C_PORT_CODE,");
					}
					sBuilder
					.append("                                     ST.D_BOOK_DATE,")
					.append("                                     ST.C_SEC_CODE,")
					.append("                                     ST.C_DV_INVEST_CLS,")
					.append("                                     ST.C_DTA_CODE,")
					.append("                                     ST.C_DV_ISSUE_MODE,")
					.append("                                     ST.C_MKT_CODE,")
					.append("                                     ST.C_FEE_CODE,")
					.append("                                     ST.C_TAX_TYPE,")
					.append("                                     ST.C_TAX_WAY,")
					.append("                                     ST.N_BASE,")
					.append("                                     ST.N_BASE_BAL,")
					.append("                                     ST.N_TAXBAL_LAST,")
					.append("                                     ST.N_TAX,")
					.append("                                     ST.N_TAX_BAL,")
					.append("                                     ST.N_KMBAL_LAST,")
					.append("                                     ST.N_VAL_MONEY,")
					.append("                                     ST.N_KM_BAL,")
					.append("                                     ST.N_PORT_COST,")
					.append("                                     ST.N_PORT_PRICE,")
					.append("                                     ST.C_DT_CODE,")
					.append("                                     ST.C_DATA_IDF,")
					.append("                                     ST.N_VAL,")
					.append("                                     ST.N_DEDU_BAL,")
					.append("                                     ST.C_DAI_CODE,")
					.append("                                     ST.N_LAST_DEDU_BAL,")
					.append("                                     ST.N_DEDU_MONEY,")
					.append("                                     ST.N_INITGZ_BAL,")
					.append("                                     ST.N_INIT_AMOUNT,")
					.append("                                     ST.N_SELL_AMOUNT");
					if (isSimulation) {
						sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" ST ");
					} else {
						sBuilder.append(" FROM T_R_FR_VAT_ZR ST ");
					}
					sBuilder
					.append("                               WHERE C_PORT_CODE = ?")
					.append("                                 AND D_BOOK_DATE <= ?")
					.append("                                 AND C_TAX_TYPE = 'XXS_QD') A)")
					.append("               WHERE ROW_NUMBER = 1) C")
					.append("     ON A.C_PORT_CODE = C.C_PORT_CODE")
					.append("    AND A.OUT_C_SEC_CODE = C.C_SEC_CODE")
					.append("    AND A.OUT_C_SEC_VAR_CODE = C.C_SEC_VAR_CODE")
					.append("    AND A.OUT_C_DV_INVEST_CLS = C.C_DV_INVEST_CLS")
					.append("    AND A.OUT_C_DTA_CODE = C.C_DTA_CODE")
					.append("    AND A.OUT_C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE")
					.append("    AND A.OUT_C_MKT_CODE = C.C_MKT_CODE")
					.append("   LEFT JOIN (SELECT *")
					.append("                FROM (SELECT A.*,")
					.append("                             RANK() OVER(PARTITION BY C_SEC_CODE, C_TAX_WAY ORDER BY D_BOOK_DATE DESC) AS ROW_NUMBER")
					.append("                        FROM (SELECT ST.C_SEC_VAR_CODE,");
					if (isSimulation) {
						sBuilder.append(" ? AS C_PORT_CODE, ");
					} else {
						sBuilder.append(" ST.C_PORT_CODE,");
					}
					sBuilder
					.append("                                     ST.D_BOOK_DATE,")
					.append("                                     ST.C_SEC_CODE,")
					.append("                                     ST.C_DV_INVEST_CLS,")
					.append("                                     ST.C_DTA_CODE,")
					.append("                                     ST.C_DV_ISSUE_MODE,")
					.append("                                     ST.C_MKT_CODE,")
					.append("                                     ST.C_FEE_CODE,")
					.append("                                     ST.C_TAX_TYPE,")
					.append("                                     ST.C_TAX_WAY,")
					.append("                                     ST.N_BASE,")
					.append("                                     ST.N_BASE_BAL,")
					.append("                                     ST.N_TAXBAL_LAST,")
					.append("                                     ST.N_TAX,")
					.append("                                     ST.N_TAX_BAL,")
					.append("                                     ST.N_KMBAL_LAST,")
					.append("                                     ST.N_VAL_MONEY,")
					.append("                                     ST.N_KM_BAL,")
					.append("                                     ST.N_PORT_COST,")
					.append("                                     ST.N_PORT_PRICE,")
					.append("                                     ST.C_DT_CODE,")
					.append("                                     ST.C_DATA_IDF,")
					.append("                                     ST.N_VAL,")
					.append("                                     ST.N_DEDU_BAL,")
					.append("                                     ST.C_DAI_CODE,")
					.append("                                     ST.N_LAST_DEDU_BAL,")
					.append("                                     ST.N_DEDU_MONEY,")
					.append("                                     ST.N_INITGZ_BAL,")
					.append("                                     ST.N_INIT_AMOUNT,")
					.append("                                     ST.N_SELL_AMOUNT");
					if (isSimulation) {
						sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" ST ");
					} else {
						sBuilder.append(" FROM T_R_FR_VAT_ZR ST ");
					}
					sBuilder
					.append("                               WHERE C_PORT_CODE = ?")
					.append("                                 AND D_BOOK_DATE <= ?")
					.append("                                 AND C_TAX_TYPE = 'XXS_QD') A)")
					.append("               WHERE ROW_NUMBER = 1) INFLOW")
					.append("     ON A.C_PORT_CODE = INFLOW.C_PORT_CODE")
					.append("    AND A.C_SEC_CODE = INFLOW.C_SEC_CODE")
					.append("    AND A.C_SEC_VAR_CODE = INFLOW.C_SEC_VAR_CODE")
					.append("    AND A.C_DV_INVEST_CLS = INFLOW.C_DV_INVEST_CLS")
					.append("    AND A.C_DTA_CODE = INFLOW.C_DTA_CODE")
					.append("    AND A.C_DV_ISSUE_MODE = INFLOW.C_DV_ISSUE_MODE")
					.append("    AND A.C_MKT_CODE = INFLOW.C_MKT_CODE");
			// 第一次核算的期初数据
			sBuilder
					.append("   LEFT JOIN (SELECT ST.C_SEC_VAR_CODE,");
			if (isSimulation) {
				sBuilder.append(" ? AS C_PORT_CODE, ");
			} else {
				sBuilder.append(" ST.C_PORT_CODE,");
			}
			sBuilder
					.append("                                     ST.D_BOOK_DATE,")
					.append("                                     ST.C_SEC_CODE,")
					.append("                                     ST.C_DV_INVEST_CLS,")
					.append("                                     ST.C_DTA_CODE,")
					.append("                                     ST.C_DV_ISSUE_MODE,")
					.append("                                     ST.C_MKT_CODE,")
					.append("                                     ST.C_FEE_CODE,")
					.append("                                     ST.C_TAX_TYPE,")
					.append("                                     ST.C_TAX_WAY,")
					.append("                                     ST.N_BASE,")
					.append("                                     ST.N_BASE_BAL,")
					.append("                                     ST.N_TAXBAL_LAST,")
					.append("                                     ST.N_TAX,")
					.append("                                     ST.N_TAX_BAL,")
					.append("                                     ST.N_KMBAL_LAST,")
					.append("                                     ST.N_VAL_MONEY,")
					.append("                                     ST.N_KM_BAL,")
					.append("                                     ST.N_PORT_COST,")
					.append("                                     ST.N_PORT_PRICE,")
					.append("                                     ST.C_DT_CODE,")
					.append("                                     ST.C_DATA_IDF,")
					.append("                                     ST.N_VAL,")
					.append("                                     ST.N_DEDU_BAL,")
					.append("                                     ST.C_DAI_CODE,")
					.append("                                     ST.N_LAST_DEDU_BAL,")
					.append("                                     ST.N_DEDU_MONEY,")
					.append("                                     ST.N_INITGZ_BAL,")
					.append("                                     ST.N_INIT_AMOUNT,")
					.append("                                     ST.N_SELL_AMOUNT");
			if (isSimulation) {
				sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" ST ");
			} else {
				sBuilder.append(" FROM T_R_FR_VAT_ZR ST ");
			}
				
			sBuilder
					.append("                               WHERE C_PORT_CODE = ?")
					.append("                                 AND D_BOOK_DATE = ?")
					.append("                                 AND C_TAX_TYPE = 'XXS_QD') D")
					.append("     ON A.C_PORT_CODE = D.C_PORT_CODE")
					.append("    AND A.OUT_C_SEC_CODE = D.C_SEC_CODE")
					.append("    AND A.OUT_C_SEC_VAR_CODE = D.C_SEC_VAR_CODE")
					.append("    AND A.OUT_C_DV_INVEST_CLS = D.C_DV_INVEST_CLS")
					.append("    AND A.OUT_C_DTA_CODE = D.C_DTA_CODE")
					.append("    AND A.OUT_C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE")
					.append("    AND A.OUT_C_MKT_CODE = D.C_MKT_CODE");
			// 调整数据
			sBuilder
					.append("    LEFT JOIN (SELECT * FROM ");
			if (isSimulation) {
				sBuilder.append(VocabularyConsts.T_R_FR_VAT_OA_S).append(" OA ");
			} else {
				sBuilder.append(" T_R_FR_VAT_OA OA ");
			}
				
			sBuilder
					.append(" WHERE OA.C_PORT_CODE = ? AND OA.D_ADJUST_DATE = ? AND C_TAX_TYPE = 'ZZS_BOP' AND N_CHECK_STATE = 1) OA ON A.C_SEC_CODE = OA.C_SEC_CODE")
					.append("       AND A.C_SEC_VAR_CODE = OA.C_SEC_VAR_CODE")
					.append("       AND A.C_DV_INVEST_CLS = OA.C_DV_INVEST_CLS")
					.append("       AND A.C_DTA_CODE = OA.C_DTA_CODE")
					.append("       AND A.C_DV_ISSUE_MODE = OA.C_DV_ISSUE_MODE")
					.append("       AND A.C_MKT_CODE = OA.C_MKT_CODE")
					.append("       AND A.C_DAI_CODE = OA.C_DAI_CODE")
					.append("       AND C.C_TAX_WAY = OA.C_TAX_WAY");
			sBuilder.append("  LEFT JOIN ( ");
			// 查询回购到期流出对应的上期期初零头
			sBuilder.append("           SELECT * ");
			sBuilder.append("             FROM (SELECT A.*, ");
			sBuilder
					.append("                            RANK() OVER(PARTITION BY C_SEC_CODE, C_TAX_WAY ORDER BY D_ADJUST_DATE DESC) AS ROW_NUMBER ");
			sBuilder.append("                       FROM (SELECT * FROM ");
			if (isSimulation) {
				sBuilder.append(VocabularyConsts.T_R_FR_VAT_OA_S).append(" OA ");
			} else {
				sBuilder.append("                                T_R_FR_VAT_OA OA ");
			}
				
			sBuilder.append("                              WHERE OA.C_PORT_CODE = ? ")
					.append("                                AND OA.D_ADJUST_DATE <= ? ")
					.append("                                AND C_TAX_TYPE = 'ZZS_BOP' ")
					.append("                                AND N_CHECK_STATE = 1) A) ");
			sBuilder.append("             WHERE ROW_NUMBER = 1) OUTOA ");
			sBuilder.append("   ON A.OUT_C_SEC_CODE = OUTOA.C_SEC_CODE ");
			sBuilder
					.append("   AND A.OUT_C_SEC_VAR_CODE = OUTOA.C_SEC_VAR_CODE ");
			sBuilder
					.append("   AND A.OUT_C_DV_INVEST_CLS = OUTOA.C_DV_INVEST_CLS ");
			sBuilder.append("   AND A.OUT_C_DTA_CODE = OUTOA.C_DTA_CODE  ");
			sBuilder
					.append("   AND A.OUT_C_DV_ISSUE_MODE = OUTOA.C_DV_ISSUE_MODE ");
			sBuilder.append("   AND A.OUT_C_MKT_CODE = OUTOA.C_MKT_CODE ");
			sBuilder.append("   AND A.OUT_C_DAI_CODE = OUTOA.C_DAI_CODE ");
			sBuilder.append("   AND C.C_TAX_WAY = OUTOA.C_TAX_WAY ");
			// 调整证券品种
			sBuilder.append(" ) A LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE = TRANS.C_SEC_CODE ");
			sBuilder.append(" AND TRANS.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' ");
			sBuilder.append(" AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
			sBuilder.append(" LEFT JOIN T_D_MP_SEC_TRANSFER TRANSOUT ON A.OUT_C_SEC_CODE = TRANSOUT.C_SEC_CODE ");
			sBuilder.append(" AND TRANSOUT.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ' AND TRANSOUT.N_CHECK_STATE = 1 AND TRANSOUT.C_TYPE = 'P' ");
			sBuilder.append(" AND TRANSOUT.C_TRANSFER_VAR_CODE != ' ' ");

			pst = getDbConn().prepareStatement(sBuilder.toString());

			int i = 1;
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			for (String code : deduTransBusiness) {
				pst.setString(i++, code);
			}
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			for (String code : deduTransBusiness) {
				pst.setString(i++, code);
			}
			if (isSimulation) {
				pst.setString(i++, port);
				pst.setString(i++, simulatePort);
				pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
				pst.setString(i++, port);
				pst.setString(i++, simulatePort);
				pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
				pst.setString(i++, port);
				pst.setString(i++, simulatePort);
				pst.setDate(i++, YssFun.toSqlDate(firstDate));
				pst.setString(i++, simulatePort);
				pst.setDate(i++, YssFun.toSqlDate(accDate));
				pst.setString(i++, simulatePort);
				pst.setDate(i++, YssFun.toSqlDate(accDate));
			} else {
				pst.setString(i++, port);
				pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
				pst.setString(i++, port);
				pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
				pst.setString(i++, port);
				pst.setDate(i++, YssFun.toSqlDate(firstDate));
				pst.setString(i++, port);
				pst.setDate(i++, YssFun.toSqlDate(accDate));
				pst.setString(i++, port);
				pst.setDate(i++, YssFun.toSqlDate(accDate));
			}

			rs = pst.executeQuery();
			SecBaseCache secBaseCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			List<String> freeBusi = VATUtils.strArrayToList(transfer.getFreeTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));

			List<String> nonTaxBusiness = VATUtils.strArrayToList(transfer
					.getNotTaxBusiness().trim()
					.split(VocabularyConsts.splitMarkEscape));

			outer:
			while (rs.next()) {
				// 证券代码不能为空
				if (StringUtil.IsNullOrEmptyT(rs.getString("C_SEC_CODE")))
					continue;
				if (rs.getBigDecimal("N_IN_AMOUNT") == null
						|| rs.getBigDecimal("N_INIT_AMOUNT") == null
						|| rs.getBigDecimal("N_INITGZ_BAL") == null
						|| rs.getBigDecimal("N_AMOUNT_BAL") == null)
					continue;
				VatJRBook oPojo = new VatJRBook();
				if (isSimulation) {
					oPojo.setC_PORT_CODE(simulatePort);
				} else {
					oPojo.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				}
					
				oPojo.setD_BOOK_DATE(accDate);
				oPojo.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				oPojo.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				oPojo.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				oPojo.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				oPojo.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				oPojo.setC_DAI_CODE(rs.getString("C_DAI_CODE"));
				oPojo.setC_TAX_WAY(rs.getString("C_TAX_WAY"));
				String key = VATUtils.getSuperKeyForDao(oPojo,
						VocabularyConsts.SEC_DETA, null);
				// 本金余额
				BigDecimal amountBal = rs.getBigDecimal("N_AMOUNT_BAL");
				// 抵减余额
				BigDecimal deduBal = rs.getBigDecimal("N_DEDU_BAL");
				String tempKey = "";
				if (lostValMap.containsKey(key)
						&& lostValMap.get(key) != null) {
					amountBal = amountBal.subtract(lostValMap.get(key)
							.getN_AMOUNT());
					if (deduBal.compareTo(BigDecimal.ZERO) > 0) {
						deduBal = deduBal.subtract(lostValMap.get(key)
								.getN_PORT_MONEY());
					}
						
				} else {
					// 生成流出数据零头值
					Val newVal = new Val();
					newVal.setC_PORT_CODE(oPojo.getC_PORT_CODE());
					newVal.setD_CHK_ACC(oPojo.getD_BOOK_DATE());
					newVal.setC_SEC_CODE(rs.getString("OUT_C_SEC_CODE"));
					newVal.setC_SEC_VAR_CODE(rs.getString("OUT_C_SEC_VAR_CODE"));
					newVal.setC_DV_INVEST_CLS(rs
							.getString("OUT_C_DV_INVEST_CLS"));
					newVal.setC_DTA_CODE(rs.getString("OUT_C_DTA_CODE"));
					newVal.setC_DV_ISSUE_MODE(rs
							.getString("OUT_C_DV_ISSUE_MODE"));
					newVal.setC_MKT_CODE(rs.getString("OUT_C_MKT_CODE"));
					newVal.setC_DAI_CODE(rs.getString("OUT_C_DAI_CODE"));
					newVal.setC_FEE_CODE("ZZS_XX_ZR");
					tempKey = oPojo.getC_TAX_WAY()
							+ "/"
							+ VATUtils.getSuperKeyForDao(newVal,
									VocabularyConsts.SEC_DETA, null);
					lostValMap.put(tempKey, newVal);
				}
				// 按本金比例计算零头
				if (rs.getBigDecimal("N_AMOUNT").compareTo(amountBal) >= 0) {
					oPojo.setN_INIT_AMOUNT(YssD.roundD(YssD.mulD(
							YssD.divD(amountBal, rs.getBigDecimal("N_AMOUNT")),
							rs.getBigDecimal("N_IN_AMOUNT")), 0));
					oPojo.setN_DEDU_BAL(deduBal);
					lostValMap
							.get(tempKey)
							.setN_AMOUNT(
									lostValMap.get(tempKey).getN_AMOUNT()
											.add(amountBal));
					lostValMap
							.get(tempKey)
							.setN_PORT_MONEY(
									lostValMap.get(tempKey).getN_PORT_MONEY()
											.add(deduBal));
				} else {
					oPojo.setN_INIT_AMOUNT(rs.getBigDecimal("N_IN_AMOUNT"));
					oPojo.setN_DEDU_BAL(YssD.mulD(rs
							.getBigDecimal("N_INITGZ_BAL"), YssD.divD(rs
							.getBigDecimal("N_AMOUNT"), rs
							.getBigDecimal("N_INIT_AMOUNT"))));
					if (oPojo.getN_DEDU_BAL().compareTo(
							rs.getBigDecimal("N_DEDU_BAL")) > 0) {
						oPojo.setN_DEDU_BAL(rs.getBigDecimal("N_DEDU_BAL"));
					}
						
					lostValMap
							.get(tempKey)
							.setN_AMOUNT(
									lostValMap.get(tempKey).getN_AMOUNT()
											.add(rs.getBigDecimal("N_AMOUNT")));
					lostValMap.get(tempKey).setN_PORT_MONEY(
							lostValMap.get(tempKey).getN_PORT_MONEY()
									.add(oPojo.getN_DEDU_BAL()));
				}
					
				oPojo.setN_DEDU_MONEY(BigDecimal.ZERO);
				oPojo.setC_TAX_TYPE("ZZS_BOP");
				oPojo.setN_INIT_AMOUNT(YssD.addD(oPojo.getN_INIT_AMOUNT(),
						rs.getBigDecimal("N_IN_INIT_AMOUNT")));
				oPojo.setN_DEDU_BAL(YssD.addD(oPojo.getN_DEDU_BAL(),
						rs.getBigDecimal("N_IN_DEDU_BAL")));
				// 只有没有调整数据时才生成分录
				if (StringUtil.IsNullOrEmptyT(rs.getString("C_SEC_CODE_OA"))) {
					boolean isExists = true;
					// 加息不生成回购分录
					if (secBaseCache.getCacheByKey(rs
							.getString("C_SEC_CODE")) != null
							&& VocabularyConsts.JIA.equals(secBaseCache
									.getCacheByKey(rs.getString("C_SEC_CODE"))
									.getC_FINA_COMM()))
						continue;

					if ((oPojo.getC_SEC_VAR_CODE().startsWith("LC") || oPojo
							.getC_SEC_VAR_CODE().startsWith("JJ"))
							&& VocabularyConsts.ZHEN.equals(transfer.getConsGuar())
							&& VocabularyConsts.ZHEN.equals(secBaseCache
									.getCacheByKey(rs.getString("C_SEC_CODE"))
									.getC_GUAR_TYPE())) {
						isExists = false;
					}

					// 不征税的业务、证券及证券品种不生成分录
					if (isExists
							&& nonTaxBusiness.size() > 0
							&& (nonTaxBusiness.contains(oPojo.getC_DT_CODE()))
							|| (zzsMXSetup.get("SEC").get(VocabularyConsts.B_TAX) != null && zzsMXSetup
									.get("SEC").get(VocabularyConsts.B_TAX)
									.contains(oPojo.getC_SEC_CODE()))
							|| (zzsMXSetup.get("SECVAR").get(
									VocabularyConsts.B_TAX) != null && zzsMXSetup
									.get("SECVAR")
									.get(VocabularyConsts.B_TAX)
									.contains(oPojo.getC_SEC_VAR_CODE())))
						continue;

					// 按流入数据证券代码和证券品种代码 --免税
					if (zzsMXSetup.get("SEC").get(VocabularyConsts.M_TAX) != null
							&& zzsMXSetup.get("SEC")
									.get(VocabularyConsts.M_TAX)
									.contains(oPojo.getC_SEC_CODE())) {
						oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
						oPojo.setC_SEC_VAR_CODE(rs
								.getString("C_SEC_VAR_CODE_TB"));
						resultBooks.add(oPojo);
						continue;
					} else if (zzsMXSetup.get("SECVAR").get(
							VocabularyConsts.M_TAX) != null
							&& zzsMXSetup.get("SECVAR")
									.get(VocabularyConsts.M_TAX)
									.contains(oPojo.getC_SEC_VAR_CODE())) {
						oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
						oPojo.setC_SEC_VAR_CODE(rs
								.getString("C_SEC_VAR_CODE_TB"));
						resultBooks.add(oPojo);
						continue;
					}

					// 免除增值税数据 --免税
					if (isExists
							&& freeBusiItemMap != null
							&& freeBusiItemMap.size() > 0
							&& !StringUtil.IsNullOrEmpty(oPojo.getC_DT_CODE())) {

						if(freeBusi != null && freeBusi.size() > 0 && freeBusi.contains(oPojo.getC_DT_CODE())) {
							resetTaxWay(oPojo, freeBusiItemMap, secBaseCache);						
						}
						if (VocabularyConsts.M_TAX.equals(oPojo.getC_TAX_WAY())) {
							oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE_TB"));
							resultBooks.add(oPojo);
							continue;
						}
					}

					// 按流入数据证券代码和证券品种代码 -- 应税
					if (zzsMXSetup.get("SEC").get(VocabularyConsts.Y_TAX) != null
							&& zzsMXSetup.get("SEC")
									.get(VocabularyConsts.Y_TAX)
									.contains(oPojo.getC_SEC_CODE())) {
						oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
						oPojo.setC_SEC_VAR_CODE(rs
								.getString("C_SEC_VAR_CODE_TB"));
						resultBooks.add(oPojo);
						continue;
					} else if (zzsMXSetup.get("SECVAR").get(
							VocabularyConsts.Y_TAX) != null
							&& zzsMXSetup.get("SECVAR")
									.get(VocabularyConsts.Y_TAX)
									.contains(oPojo.getC_SEC_VAR_CODE())) {
						oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
						oPojo.setC_SEC_VAR_CODE(rs
								.getString("C_SEC_VAR_CODE_TB"));
						resultBooks.add(oPojo);
						continue;
					}

					// 计税品种
					if (taxSecVarsSqlStr != null
							&& taxSecVarsSqlStr.size() > 0) {
						// 属于计税品种 -- 应税
						for (Map.Entry<String, String> entry : taxSecVarsSqlStr
								.entrySet()) {
								String mktCode = entry.getKey();
								if (!VocabularyConsts.ALL_MARKET.equals(mktCode)) {
									List<String> freeSecVar = VATUtils
											.strArrayToList(entry.getValue().split(
													","));
									if (freeSecVar.contains("'"
											+ oPojo.getC_SEC_VAR_CODE() + "'")
											&& mktCode.equals(oPojo.getC_MKT_CODE())) {
										oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
										oPojo.setC_SEC_VAR_CODE(rs
												.getString("C_SEC_VAR_CODE_TB"));
										resultBooks.add(oPojo);
										continue outer;
									}
								}
						}
					}
					if (freeSecVarsSqlStr != null && freeSecVarsSqlStr.size() > 0) {
						// 属于免税品种 -- 免税
						for (Map.Entry<String, String> entry : freeSecVarsSqlStr
								.entrySet()) {
							String mktCode = entry.getKey();
							if (!VocabularyConsts.ALL_MARKET
									.equals(mktCode)) {
								List<String> freeSecVar = VATUtils
										.strArrayToList(entry.getValue().split(
												","));
								if (freeSecVar.contains("'"
										+ oPojo.getC_SEC_VAR_CODE() + "'")) {
									oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
									oPojo.setC_SEC_VAR_CODE(rs
											.getString("C_SEC_VAR_CODE_TB"));
									resultBooks.add(oPojo);
									continue outer;
								}
							}
						}
							
						// 不区分市场的情况
						if (freeSecVarsSqlStr
								.get(VocabularyConsts.ALL_MARKET) != null
								&& freeSecVarsSqlStr.get(
										VocabularyConsts.ALL_MARKET)
										.length() > 0) {
							List<String> freeSecVar = VATUtils
									.strArrayToList(freeSecVarsSqlStr.get(
											VocabularyConsts.ALL_MARKET).split(
											","));
							if (freeSecVar.contains("'"
									+ oPojo.getC_SEC_VAR_CODE() + "'")) {
								oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
								oPojo.setC_SEC_VAR_CODE(rs
										.getString("C_SEC_VAR_CODE_TB"));
								resultBooks.add(oPojo);
								continue;
							}
						}
					}

					oPojo.setC_SEC_VAR_CODE(rs
							.getString("C_SEC_VAR_CODE_TB"));
					resultBooks.add(oPojo);
				}

			}
		} catch (SQLException e) {
			logger.log("\r\n查询回购到期数据出错！\r\n" + e.getMessage(), e);
			throw new Exception("查询回购到期数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return resultBooks;
	}

	private static String sqlPlaceholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < count; k++) {
			if (k > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}
}
