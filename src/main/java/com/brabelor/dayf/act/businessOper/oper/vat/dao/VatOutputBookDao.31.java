package com.brabelor.dayf.act.businessOper.oper.vat.dao;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VatOutputBookDao extends BaseAct {

    /**
     * 查询利息收入转移数据，生成流入方（IN）与流出方（OUT）账本
     *
     * @param accDate 核算日期
     */
	public HashMap<String, List<Val>> createIncomeRefBook(String port, Date accDate,
			Date lastBookDate, String transBus,
			HashMap<String, HashMap<String, List<String>>> daiSecVarsMap,
			LinkedHashMap<String, VatDKBook> lastBookMap) throws Exception {

		// 处理后的数据最小数据信息集合
		HashMap<String, List<Val>> resultBooks = new HashMap<String, List<Val>>();

		// 利息收入流入方账
		HashMap<String, Val> inResultBooks = new HashMap<String, Val>();
		// 利息收入流出方账
		HashMap<String, Val> outResultBooks = new HashMap<String, Val>();

		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();

		try {
			sBuilder.append("SELECT  A.C_PORT_CODE,");
			sBuilder.append("        A.C_SEC_CODE,");
			sBuilder.append(" CASE  ");
			sBuilder.append("\t\t\t\t\tWHEN SECIN.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
			sBuilder.append(" \t\tAND SECIN.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
			sBuilder.append("    \t\t\tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
			sBuilder.append("\t\t\t\tELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			sBuilder.append("        A.C_SEC_VAR_CODE AS C_SEC_VAR_CODE_TB,");
			sBuilder.append("        A.C_DV_INVEST_CLS,");
			sBuilder.append("        A.C_DTA_CODE,");
			sBuilder.append("        A.C_DV_ISSUE_MODE,");
			sBuilder.append("        A.C_MKT_CODE,");
			sBuilder.append("        A.C_DAI_CODE,");
			sBuilder.append(" \t\t A.C_KM_CODE, ");
			sBuilder.append(" \t\t A.C_KM_NAME, ");
			sBuilder.append("        A.OUT_C_SEC_CODE,");
			sBuilder.append(" CASE  ");
			sBuilder.append("\t\t\t\t\tWHEN SECOUT.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
			sBuilder.append(" \t\tAND SECOUT.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
			sBuilder.append("    \t\t\tWHEN NVL(TRANSOUT.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANSOUT.C_TRANSFER_VAR_CODE ");
			sBuilder.append("\t\t\t\tELSE A.OUT_C_SEC_VAR_CODE END AS OUT_C_SEC_VAR_CODE, ");
			sBuilder.append("        A.OUT_C_DV_INVEST_CLS,");
			sBuilder.append("        A.OUT_C_DTA_CODE,");
			sBuilder.append("        A.OUT_C_DV_ISSUE_MODE,");
			sBuilder.append("        A.OUT_C_MKT_CODE,");
			sBuilder.append("        A.OUT_C_DAI_CODE,");
			sBuilder.append(" \t\t A.OUT_C_KM_CODE, ");
			sBuilder.append(" \t\t A.OUT_C_KM_NAME,");
			sBuilder.append("        A.N_AMOUNT,");
			sBuilder.append("        A.N_IN_AMOUNT ");
			sBuilder.append("        FROM (");
			sBuilder.append(" SELECT C_PORT_CODE,");
			sBuilder.append("        C_SEC_CODE,");
			sBuilder.append("        C_SEC_VAR_CODE,");
			sBuilder.append("        C_DV_INVEST_CLS,");
			sBuilder.append("        C_DTA_CODE,");
			sBuilder.append("        C_DV_ISSUE_MODE,");
			sBuilder.append("        C_MKT_CODE,");
			sBuilder.append("        C_DAI_CODE,");
			sBuilder.append(" \t\t C_KM_CODE, ");
			sBuilder.append(" \t\t C_KM_NAME, ");
			sBuilder.append("        OUT_C_SEC_CODE,");
			sBuilder.append("        OUT_C_SEC_VAR_CODE,");
			sBuilder.append("        OUT_C_DV_INVEST_CLS,");
			sBuilder.append("        OUT_C_DTA_CODE,");
			sBuilder.append("        OUT_C_DV_ISSUE_MODE,");
			sBuilder.append("        OUT_C_MKT_CODE,");
			sBuilder.append("        OUT_C_DAI_CODE,");
			sBuilder.append(" \t\t OUT_C_KM_CODE, ");
			sBuilder.append(" \t\t OUT_C_KM_NAME,");
			sBuilder.append("        SUM(N_AMOUNT) AS N_AMOUNT,");
			sBuilder.append("        SUM(N_IN_AMOUNT) AS N_IN_AMOUNT ");
			sBuilder.append(" FROM (SELECT A.C_PORT_CODE,");
			sBuilder.append("        B.C_SEC_CODE,");
			sBuilder.append("        B.C_SEC_VAR_CODE,");
			sBuilder.append("        B.C_DV_INVEST_CLS,");
			sBuilder.append("        B.C_DTA_CODE,");
			sBuilder.append("        B.C_DV_ISSUE_MODE,");
			sBuilder.append("        B.C_MKT_CODE,");
			sBuilder.append("        B.C_DAI_CODE,");
			sBuilder.append(" \t\t B.C_KM_CODE, ");
			sBuilder.append(" \t\t B.C_KM_NAME, ");
			sBuilder.append("        A.C_SEC_CODE AS OUT_C_SEC_CODE,");
			sBuilder.append("        A.C_SEC_VAR_CODE AS OUT_C_SEC_VAR_CODE,");
			sBuilder.append("        A.C_DV_INVEST_CLS AS OUT_C_DV_INVEST_CLS,");
			sBuilder.append("        A.C_DTA_CODE AS OUT_C_DTA_CODE,");
			sBuilder.append("        A.C_DV_ISSUE_MODE AS OUT_C_DV_ISSUE_MODE,");
			sBuilder.append("        A.C_MKT_CODE AS OUT_C_MKT_CODE,");
			sBuilder.append("        A.C_DAI_CODE AS OUT_C_DAI_CODE,");
			sBuilder.append(" \t\t A.C_KM_CODE AS OUT_C_KM_CODE, ");
			sBuilder.append(" \t\t A.C_KM_NAME AS OUT_C_KM_NAME,");
			sBuilder.append("        A.N_AMOUNT,");
			sBuilder.append("        NVL(B.N_AMOUNT,0) AS N_IN_AMOUNT");
			sBuilder.append("   FROM (SELECT C_PORT_CODE,");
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
			sBuilder.append("                C_DT_CODE,");
			sBuilder.append("                N_VCH_NUM,");
			sBuilder.append(" \t\t\t\t C_KM_CODE, ");
			sBuilder.append(" \t\t\t\t C_KM_NAME ");
			sBuilder.append("           FROM T_D_AI_ACT_VAL");
			sBuilder.append("          WHERE C_PORT_CODE = ? AND D_CHK_ACC > ? AND D_CHK_ACC <= ?");
			sBuilder.append("            AND C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB', 'ZQFZ_CB')");
			sBuilder.append("            AND C_DT_CODE <> 'RCJT_ZDYPZ' ");
			sBuilder.append("            AND N_WAY = (CASE WHEN C_DAI_CODE = 'ZQFZ_CB' OR C_DTA_CODE LIKE '%SELL' THEN 1 ELSE -1 END) AND C_DT_CODE IN (" + transBus + ")");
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
			sBuilder.append("                C_DT_CODE,");
			sBuilder.append("                N_VCH_NUM,");
			sBuilder.append(" \t\t\t\t C_KM_CODE, ");
			sBuilder.append(" \t\t\t\t C_KM_NAME ");
			sBuilder.append("           FROM R_D_AI_ACT_VAL");
			sBuilder.append("          WHERE C_PORT_CODE = ?");
			sBuilder.append("            AND D_CHK_ACC = ?  ");
			sBuilder.append("            AND C_DT_CODE <> 'RCJT_ZDYPZ' ");
			sBuilder.append("            AND C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB', 'ZQFZ_CB')");
			sBuilder.append("            AND N_WAY = (CASE WHEN C_DAI_CODE = 'ZQFZ_CB' OR C_DTA_CODE LIKE '%SELL' THEN 1 ELSE -1 END) AND C_DT_CODE IN (" + transBus + ")) A");
			sBuilder.append("   LEFT JOIN (SELECT C_PORT_CODE,");
			sBuilder.append("                     D_CHK_ACC,");
			sBuilder.append("                     C_SEC_CODE,");
			sBuilder.append("                     C_SEC_VAR_CODE,");
			sBuilder.append("                     C_DV_INVEST_CLS,");
			sBuilder.append("                     C_DTA_CODE,");
			sBuilder.append("                     C_DV_ISSUE_MODE,");
			sBuilder.append("                     C_MKT_CODE,");
			sBuilder.append("                     CASE");
			sBuilder.append("                       WHEN C_DAI_CODE = 'ZQFZ_CB' THEN");
			sBuilder.append("                        'ZQFZ_GYBD'");
			sBuilder.append("                       ELSE");
			sBuilder.append("                        ' '");
			sBuilder.append("                     END AS C_DAI_CODE,");
			sBuilder.append("                     N_AMOUNT,");
			sBuilder.append("                     C_DT_CODE,");
			sBuilder.append("                     N_VCH_NUM,");
			sBuilder.append(" \t\t\t\t \t  C_KM_CODE, ");
			sBuilder.append(" \t\t\t\t \t  C_KM_NAME ");
			sBuilder.append("                FROM T_D_AI_ACT_VAL");
			sBuilder.append("               WHERE C_PORT_CODE = ? AND D_CHK_ACC > ? AND D_CHK_ACC <= ? ");
			sBuilder.append("                 AND C_DT_CODE <> 'RCJT_ZDYPZ' ");
			sBuilder.append("                 AND C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB', 'ZQFZ_CB')");
			sBuilder.append("                 AND N_WAY = (CASE WHEN C_DAI_CODE = 'ZQFZ_CB' OR C_DTA_CODE LIKE '%SELL' THEN -1 ELSE 1 END) AND C_DT_CODE IN (" + transBus + ")");
			sBuilder.append("              UNION ALL");
			sBuilder.append("              SELECT C_PORT_CODE,");
			sBuilder.append("                     D_CHK_ACC,");
			sBuilder.append("                     C_SEC_CODE,");
			sBuilder.append("                     C_SEC_VAR_CODE,");
			sBuilder.append("                     C_DV_INVEST_CLS,");
			sBuilder.append("                     C_DTA_CODE,");
			sBuilder.append("                     C_DV_ISSUE_MODE,");
			sBuilder.append("                     C_MKT_CODE,");
			sBuilder.append("                     CASE");
			sBuilder.append("                       WHEN C_DAI_CODE = 'ZQFZ_CB' THEN");
			sBuilder.append("                        'ZQFZ_GYBD'");
			sBuilder.append("                       ELSE");
			sBuilder.append("                        ' '");
			sBuilder.append("                     END AS C_DAI_CODE,");
			sBuilder.append("                     N_AMOUNT,");
			sBuilder.append("                     C_DT_CODE,");
			sBuilder.append("                     N_VCH_NUM,");
			sBuilder.append(" \t\t\t\t \t  C_KM_CODE, ");
			sBuilder.append(" \t\t\t\t \t  C_KM_NAME ");
			sBuilder.append("                FROM R_D_AI_ACT_VAL");
			sBuilder.append("               WHERE C_PORT_CODE = ?");
			sBuilder.append("            \t  AND D_CHK_ACC = ?  ");
			sBuilder.append("                 AND C_DT_CODE <> 'RCJT_ZDYPZ' ");
			sBuilder.append("                 AND C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB', 'ZQFZ_CB')");
			sBuilder.append("                 AND N_WAY = (CASE WHEN C_DAI_CODE = 'ZQFZ_CB' OR C_DTA_CODE LIKE '%SELL' THEN -1 ELSE 1 END) AND C_DT_CODE IN (" + transBus + ")) B");
			sBuilder.append("     ON A.C_PORT_CODE = B.C_PORT_CODE");
			sBuilder.append("    AND A.D_CHK_ACC = B.D_CHK_ACC");
			sBuilder.append("    AND A.N_VCH_NUM = B.N_VCH_NUM) ");
			sBuilder.append("    GROUP BY C_PORT_CODE,C_SEC_CODE,C_SEC_VAR_CODE,");
			sBuilder.append("        C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_DAI_CODE,");
			sBuilder.append(" \t\t C_KM_CODE, C_KM_NAME, ");
			sBuilder.append("        OUT_C_SEC_CODE,OUT_C_SEC_VAR_CODE,OUT_C_DV_INVEST_CLS,OUT_C_DTA_CODE,");
			sBuilder.append("        OUT_C_DV_ISSUE_MODE,OUT_C_MKT_CODE,OUT_C_DAI_CODE,");
			sBuilder.append(" \t\t OUT_C_KM_CODE, OUT_C_KM_NAME ");
			sBuilder.append(" ) A LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE = TRANS.C_SEC_CODE ");
			sBuilder.append(" AND TRANS.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' ");
			sBuilder.append(" AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
			sBuilder.append(" LEFT JOIN T_D_MP_SEC_TRANSFER TRANSOUT ON A.OUT_C_SEC_CODE = TRANSOUT.C_SEC_CODE ");
			sBuilder.append(" AND TRANSOUT.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ' AND TRANSOUT.N_CHECK_STATE = 1 AND TRANSOUT.C_TYPE = 'P' ");
			sBuilder.append(" AND TRANSOUT.C_TRANSFER_VAR_CODE != ' ' ");
			sBuilder.append(" LEFT JOIN T_P_SV_SEC_BASE SECIN ");
			sBuilder.append(" ON  A.C_SEC_CODE = SECIN.C_SEC_CODE and SECIN.N_CHECK_STATE = 1 ");
			sBuilder.append(" LEFT JOIN T_P_SV_SEC_BASE SECOUT ");
			sBuilder.append(" ON  A.OUT_C_SEC_CODE = SECOUT.C_SEC_CODE and SECOUT.N_CHECK_STATE = 1 ");

			pst = getDbConn().prepareStatement(sBuilder.toString());

			int paramIndex = 1;
			pst.setString(paramIndex++, port);
			pst.setDate(paramIndex++, YssFun.toSqlDate(lastBookDate));
			pst.setDate(paramIndex++, YssFun.toSqlDate(accDate));
			pst.setString(paramIndex++, port);
			pst.setDate(paramIndex++, YssFun.toSqlDate(accDate));
			pst.setString(paramIndex++, port);
			pst.setDate(paramIndex++, YssFun.toSqlDate(lastBookDate));
			pst.setDate(paramIndex++, YssFun.toSqlDate(accDate));
			pst.setString(paramIndex++, port);
			pst.setDate(paramIndex++, YssFun.toSqlDate(accDate));

			rs = pst.executeQuery();

			while (rs.next()) { // 循环执行查询结果
				// 判断一下sec_code的值是否为空，若为空，则不执行后面的操作；同时要求N_IN_AMOUNT不为空
				if ((!StringUtil.IsNullOrEmptyT(rs.getString("C_SEC_CODE")))
						&& rs.getBigDecimal("N_IN_AMOUNT") != null) {

					// 处理流出方数据
					Val outVal = new Val();
					outVal.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
					outVal.setD_CHK_ACC(accDate);
					outVal.setC_SEC_CODE(rs.getString("OUT_C_SEC_CODE")); // 证券代码
					outVal.setC_SEC_VAR_CODE(rs
							.getString("OUT_C_SEC_VAR_CODE")); // 证券类型
					outVal.setC_DV_INVEST_CLS(rs
							.getString("OUT_C_DV_INVEST_CLS")); // 投资分类
					outVal.setC_DTA_CODE(rs.getString("OUT_C_DTA_CODE")); // 资产代码
					outVal.setC_DV_ISSUE_MODE(rs
							.getString("OUT_C_DV_ISSUE_MODE")); // 发行方式
					outVal.setC_MKT_CODE(rs.getString("OUT_C_MKT_CODE")); // 市场代码
					outVal.setC_DAI_CODE(rs.getString("OUT_C_DAI_CODE")); // 类型ID
					outVal.setC_KM_CODE(rs.getString("OUT_C_KM_CODE")); // 科目代码
					outVal.setC_KM_NAME(rs.getString("OUT_C_KM_NAME")); // 科目名称
					outVal.setC_FEE_CODE(FeeConsts.ZZS_XX_LX); // 利息收入
					outVal.setN_AMOUNT(rs.getBigDecimal("N_AMOUNT")); // 金额

					// 遍历上期账本，若存在与流出方键前缀相同的记录，则沿用其类型ID
					for (String lastBookKey : lastBookMap.keySet()) {

						String tempKey = VATUtils.getSuperKeyForDao(outVal, VocabularyConsts.SEC_DETA, null);

						String tempOutKey = tempKey.substring(0, tempKey.lastIndexOf(VocabularyConsts.JointSymbol));

						if(lastBookKey.startsWith(tempOutKey)) {
							// 上期结存按照同证券的流出方上期结存进行核算
							outVal.setC_DAI_CODE(lastBookKey.split("/")[7]); // 类型ID
							break;
						}
					}

					// 按明细键合并流出方金额
					String outKey = VATUtils.getSuperKeyForDao(outVal, VocabularyConsts.SEC_DETA, null);

					if (outResultBooks.containsKey(outKey)
							&& outResultBooks.get(outKey) != null) {
						outResultBooks.get(outKey).setN_AMOUNT(
								outVal.getN_AMOUNT().add(
										outResultBooks.get(outKey)
												.getN_AMOUNT()));
					} else {
						outResultBooks.put(outKey, outVal);
					}

					// 处理流入方数据
					Val inVal = new Val();
					inVal.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
					inVal.setD_CHK_ACC(accDate);
					inVal.setC_SEC_CODE(rs.getString("C_SEC_CODE")); // 证券代码
					inVal.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE")); // 证券类型
					inVal.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS")); // 投资分类
					inVal.setC_DTA_CODE(rs.getString("C_DTA_CODE")); // 资产代码
					inVal.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE")); // 发行方式
					inVal.setC_MKT_CODE(rs.getString("C_MKT_CODE")); // 市场代码
					inVal.setC_DAI_CODE(rs.getString("C_DAI_CODE")); // 类型ID
					inVal.setC_KM_CODE(rs.getString("C_KM_CODE")); // 科目代码
					inVal.setC_KM_NAME(rs.getString("C_KM_NAME")); // 科目名称
					inVal.setC_FEE_CODE(FeeConsts.ZZS_XX_LX); // 利息收入
					inVal.setN_AMOUNT(rs.getBigDecimal("N_AMOUNT")); // 金额

					// 备注中记录对应流出方的键
					inVal.setC_DESC(outKey);

					// 证券类型命中某涉税类型下的证券类型列表时，类型ID改为该类型
					for (Map.Entry<String, HashMap<String, List<String>>> taxBasicMapEntry : daiSecVarsMap.entrySet()) {
						boolean flag = false;

						for (Map.Entry<String, List<String>> taxBasicEntry : taxBasicMapEntry.getValue().entrySet()) {
							List<String> secVarsList = taxBasicEntry.getValue();
							if (secVarsList.contains(inVal.getC_SEC_VAR_CODE())) {
								inVal.setC_DAI_CODE(taxBasicEntry.getKey());
								flag = true;
								break;
							}
						}

						if (flag) {
							break;
						}
					}

					// 按明细键合并流入方金额，并在备注中追加对应流出方的键
					String inKey = VATUtils.getSuperKeyForDao(inVal, VocabularyConsts.SEC_DETA, null);

					if (inResultBooks.containsKey(inKey)
							&& inResultBooks.get(inKey) != null) {
						inResultBooks.get(inKey).setC_DESC(
								inResultBooks.get(inKey).getC_DESC() + "|"
										+ outKey);
						Val val = inResultBooks.get(inKey);
						val.setN_AMOUNT(inVal.getN_AMOUNT().add(
								val.getN_AMOUNT()));
					} else {
						inResultBooks.put(inKey, inVal);
					}
				}
			}

		} catch (SQLException e) {
			logger.log("\r\n查询利息收入转移数据出错！\r\n" + e.getMessage(), e);
			throw new Exception("查询利息收入转移数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		if (inResultBooks.size() > 0) {
			List<Val> inVals = new ArrayList<Val>();
			for (Val val : inResultBooks.values()) {
				inVals.add(val);
			}
			resultBooks.put("IN", inVals);
			List<Val> outVals = new ArrayList<Val>();
			for (Val val : outResultBooks.values()) {
				outVals.add(val);
			}
			resultBooks.put("OUT", outVals);
			return resultBooks;
		}

		return resultBooks;
	}
}
