package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VatOutputBookDao extends BaseAct {

	/**
	 * @Description 生成库存明细统计SQL，含计税方式（C_TAX_WAY）及转换后的证券品种（NEWC_SEC_VAR_CODE）
	 */
	private String getStatsSecStockSql(
			HashMap<String, String> freeSecVarsSqlStr, HashMap<String, HashMap<String, String>> zzsMXSetup,
			boolean flag, List<String> secVarList, String taxType, HashMap<String, String> taxSecVarsSqlStr, HashMap<String, String> params) {
		//1、统计库存明细数据
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(" SELECT A.C_DAI_CODE,A.C_SEC_CODE, A.C_DV_INVEST_CLS,");
		sBuilder.append(" A.C_DV_ISSUE_MODE,A.C_DTA_CODE, A.C_SEC_VAR_CODE, A.C_MKT_CODE,");
		sBuilder.append(" A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,");
		//科目编号和科目名称
		sBuilder.append(" A.C_KM_CODE, A.C_KM_NAME, ");
		//2、计算计税方式
		StringBuilder taxWayBuilder = new StringBuilder();
		//2、1处理库存的taxWay用户设置
		if (zzsMXSetup.get("SEC").keySet().contains(VocabularyConsts.M_TAX)) {
			taxWayBuilder.append(" WHEN A.C_SEC_CODE IN (")
					.append(zzsMXSetup.get("SEC").get(VocabularyConsts.M_TAX))
					.append(")  THEN 'M_TAX' ");
		}
		if (zzsMXSetup.get("SEC").keySet().contains(VocabularyConsts.Y_TAX)) {
			taxWayBuilder.append(" WHEN A.C_SEC_CODE IN (")
					.append(zzsMXSetup.get("SEC").get(VocabularyConsts.Y_TAX))
					.append(")  THEN 'Y_TAX' ");
		}
		if (zzsMXSetup.get("SECVAR").keySet().contains(VocabularyConsts.M_TAX)) {
			taxWayBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (")
					.append(zzsMXSetup.get("SECVAR").get(VocabularyConsts.M_TAX))
					.append(")  THEN 'M_TAX' ");
		}
		if (zzsMXSetup.get("SECVAR").keySet().contains(VocabularyConsts.Y_TAX)) {
			taxWayBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (")
					.append(zzsMXSetup.get("SECVAR").get(VocabularyConsts.Y_TAX))
					.append(")  THEN 'Y_TAX' ");
		}
		//2、2按市场补充品种的计税方式
		if (secVarList == null) {
			for (Map.Entry<String, String> freeSecVarsSql : taxSecVarsSqlStr.entrySet()) {
				String mktCode = freeSecVarsSql.getKey();
				if (!mktCode.equals(VocabularyConsts.ALL_MARKET)) {
					taxWayBuilder.append(" WHEN A.C_MKT_CODE = '").append(mktCode)
							.append("' and A.NEWC_SEC_VAR_CODE IN (")
							.append(freeSecVarsSql.getValue()).append(") THEN 'Y_TAX' ");
				}
			}
			for (Map.Entry<String, String> freeSecVarsSql : freeSecVarsSqlStr.entrySet()) {
				String mktCode = freeSecVarsSql.getKey();
				if (mktCode.equals(VocabularyConsts.ALL_MARKET)) {
					continue;
				}
				taxWayBuilder.append(" WHEN A.C_MKT_CODE = '").append(mktCode).append("' and A.NEWC_SEC_VAR_CODE IN (")
						.append(freeSecVarsSql.getValue()).append(") THEN 'M_TAX' ");
			}
		} else {
			if (freeSecVarsSqlStr.containsKey(VocabularyConsts.ALL_MARKET)) {
				taxWayBuilder.append(" WHEN A.NEWC_SEC_VAR_CODE IN (")
						.append(freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET)).append(")  THEN 'M_TAX' ");
			}
		}
		//2、3taxWay
		if (taxWayBuilder.length() > 0) {
			sBuilder.append(" CASE ");
			sBuilder.append(taxWayBuilder);
			sBuilder.append(" ELSE 'Y_TAX' END AS C_TAX_WAY ");
		} else {
			sBuilder.append(" 'Y_TAX' AS C_TAX_WAY ");
		}
		//3、统计库存数据
		sBuilder.append(" FROM (  ");
		sBuilder.append(" \tSELECT CASE ");
		if (VocabularyConsts.LX.equals(taxType)
				&& !"BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
			if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("   WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
			} else {
				sBuilder.append("   WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
				sBuilder.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
			}
		}
		sBuilder.append(" \tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' " +
										"THEN TRANS.C_TRANSFER_VAR_CODE ");
		sBuilder.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS NEWC_SEC_VAR_CODE, ");
		sBuilder.append(" \t\tST.* ");					//原品种代码
		sBuilder.append(" \tFROM T_D_AI_STOCK ST   ");
		if (VocabularyConsts.LX.equals(taxType)) {
			sBuilder.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE ");
		}
		sBuilder.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS");
		sBuilder.append(" ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND");
		sBuilder.append(
		                " TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		sBuilder.append(" ) A  ");
		//6、处理资金方向
		sBuilder.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B");
		sBuilder.append(" ON A.C_DAI_CODE = B.C_DAI_CODE");
		//7、只取债权投资、存出保证金、债权发行的库存信息
		sBuilder.append(" WHERE A.C_PORT_CODE = ?");
		sBuilder.append(" AND A.C_DAI_CODE IN (").append("'").append("ZQTZ_CB").append("'")
				.append(",");
		sBuilder.append("'").append("YSGJ_CB").append("'").append(",");
		sBuilder.append("'").append("ZQFZ_CB").append("'").append(")");
		sBuilder.append(" AND A.D_STOCK = ? AND substr(A.c_year_month, -2, 2) <> '00'");

		//8、证券参数过滤
		if (secVarList == null) {
			sBuilder.append(" AND EXISTS (SELECT 1 FROM R_D_VAT_VAL");
			sBuilder.append(" O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE");
			sBuilder.append(" AND O.C_BOOK_TYPE = '").append(taxType).append("')");
		} else {
			sBuilder.append(" AND A.NEWC_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
			sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL");
			sBuilder.append(" O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE");
			sBuilder.append(" AND O.C_BOOK_TYPE = '").append(taxType).append("')");

		}

		//9、按明细设置的证券信息过滤
		StringBuffer zzsMXBuffer = this.zzsMXWhereSqlJoin(zzsMXSetup, "A");
		if (zzsMXBuffer.length() > 0) {
			sBuilder.append(" AND ( ").append(zzsMXBuffer).append(" ) ");
		}
		return sBuilder.toString();
	}




	/**
	 * @Description 增加明细数据的同时，需要写入到主表
	 */
	public void addMainData(String port, Date accDate,String bookType) throws Exception {
		String table = "";
		String c_iden = "";
		if (!StringUtil.IsNullOrEmptyT(bookType) && VocabularyConsts.JR.equals(bookType)) {
			table = "T_R_FR_VAT_ZR";
			c_iden =" (SELECT SEQU_R_FR_VAT_ZR.NEXTVAL";
		} else if (!StringUtil.IsNullOrEmptyT(bookType) && VocabularyConsts.LX.equals(bookType)) {
			table = "T_R_FR_VAT_DK";
			c_iden =" (SELECT SEQU_R_FR_VAT_DK.NEXTVAL";
		}

		StringBuilder sBuilder = new StringBuilder();

		sBuilder.append(new StringBuilder(" INSERT INTO ").append(table).toString());
		sBuilder.append(" (C_IDEN,C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE,C_SEC_VAR_CODE, "); //字段
		sBuilder.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_FEE_CODE,C_TAX_TYPE,C_TAX_WAY,");
		sBuilder.append(" C_KM_CODE, C_KM_NAME, ");
		sBuilder.append(" C_UPDATE_BY,C_UPDATE_TIME");
		if (!StringUtil.IsNullOrEmptyT(bookType) && VocabularyConsts.JR.equals(bookType)) {
			sBuilder.append(" ) ");
		} else if (!StringUtil.IsNullOrEmptyT(bookType) && VocabularyConsts.LX.equals(bookType)) {
			sBuilder.append(" ,C_RESTORE_TAX) ");
		}
		sBuilder.append(new StringBuilder(String.valueOf(c_iden)).append(" AS C_IDEN").toString());//C_IDEN
		sBuilder.append(" , ? AS C_PORT_CODE, ? AS D_BOOK_DATE,");
		sBuilder.append(" '*' AS C_SEC_CODE, '*' AS C_SEC_VAR_CODE, '*' AS C_DV_INVEST_CLS,");
		sBuilder.append(" '*' AS C_DTA_CODE, '*' AS C_DV_ISSUE_MODE, '*' AS C_MKT_CODE,");
		sBuilder.append(" '*' AS C_FEE_CODE, C_TAX_TYPE AS C_TAX_TYPE, C_TAX_WAY AS C_TAX_WAY,");
		sBuilder.append("'").append(VocabularyConsts.STAR).append("'").append(" AS C_KM_CODE, "); //科目编号
		sBuilder.append("'").append(VocabularyConsts.STAR).append("'").append(" AS C_KM_NAME, "); //科目名称
		sBuilder.append(" ? AS C_UPDATE_BY, ? AS C_UPDATE_TIME");
		if (!StringUtil.IsNullOrEmptyT(bookType) && VocabularyConsts.JR.equals(bookType)) {
			sBuilder.append(" FROM (");
		} else if (!StringUtil.IsNullOrEmptyT(bookType) && VocabularyConsts.LX.equals(bookType)) {
			sBuilder.append(" , '*' AS C_RESTORE_TAX FROM (");
		}
		sBuilder.append(new StringBuilder(String.valueOf(this.generateMainSql(table))).append(") )").toString());

		PreparedStatement pst = null;
		try {
			pst = this.getDbConn().prepareStatement(sBuilder.toString());
			int i = 1;
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));

			pst.setString(i++, YssContextFactory.getInstance().getUserCode());
			pst.setString(i++, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));

			pst.executeUpdate();
		} catch (SQLException e) {
			logger.log(new StringBuilder("\r\n增加明细数据对应台账主数据出错！\r\n").append(e.getMessage()).toString());
			throw new SQLException("增加明细数据对应台账主数据出错！");
		} finally {
			DBUtils.cleanUp(pst);
		}
	}

	/**
	 * @Description 生成明细汇总SQL
	 * @param executeTable
	 * @return
	 */
	private String generateMainSql(String executeTable) {
		StringBuilder sBuilder = new StringBuilder();

		sBuilder.append(" SELECT DISTINCT C_TAX_TYPE,C_TAX_WAY FROM ");
		sBuilder.append(executeTable);//tableName 表名
		sBuilder.append(" A WHERE A.C_PORT_CODE = ? AND A.D_BOOK_DATE = ?");
		sBuilder.append(" AND A.C_SEC_CODE <> '*' AND A.C_DV_INVEST_CLS <> '*' AND A.C_DV_ISSUE_MODE <> '*'");
		sBuilder.append(" AND A.C_DTA_CODE <> '*' AND A.C_MKT_CODE <> '*' AND A.C_FEE_CODE <> '*' AND A.C_TAX_TYPE NOT IN ('XXS_JZ', 'XXS_QDMC', 'XXS_QDPX') ");
		sBuilder.append(" AND NOT EXISTS (SELECT *  FROM ");
		sBuilder.append(executeTable);//tableName 表名
		sBuilder.append(" T WHERE T.C_TAX_TYPE = A.C_TAX_TYPE AND T.C_TAX_WAY = A.C_TAX_WAY");
		sBuilder.append(" AND T.C_SEC_CODE = '*' AND T.C_SEC_VAR_CODE = '*' ");
		sBuilder.append(" AND T.C_DV_INVEST_CLS = '*' AND T.C_DV_ISSUE_MODE = '*'");
		sBuilder.append(" AND T.C_DTA_CODE = '*' AND T.C_MKT_CODE = '*' AND T.C_FEE_CODE = '*' ");
		sBuilder.append(" AND T.C_PORT_CODE = A.C_PORT_CODE AND T.D_BOOK_DATE = A.D_BOOK_DATE )");

		return sBuilder.toString();
	}



}
