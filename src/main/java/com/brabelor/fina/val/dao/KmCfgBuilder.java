/*
 * getLookup turns an element key into the data column to join on and a derived table exposing
 * C_KEY, C_CODE and C_NAME, and buildUpdateSql embeds both into one UPDATE that substitutes code
 * and name through REPLACE. Keys, columns and lookups are written into the SQL text, while port
 * and date stay placeholders; PORT_CLS is the only key whose lookup adds a placeholder and a
 * marker in lstParam.
 */
package com.brabelor.fina.val.dao;

import java.util.List;

/**
 * 核算数据科目中核算元素占位的替换SQL：把 T_D_AI_ACT_VAL 中科目代码、名称里的 &lt;KEY&gt; 换成该行对应的代码与名称。
 * 绑定顺序：lstParam 标记（查找子查询）、组合、日期、组合、日期、lstParam 标记（存在判断）、组合、日期。
 */
public class KmCfgBuilder {

	/**
	 * 生成某核算元素的替换SQL；不认识的键返回 null
	 *
	 * @param sDae 核算元素键（如 SEC）
	 * @param lstParam 查找子查询需要的绑定标记（UpdateValKmDao.PORT 或 UpdateValKmDao.DATE），在此追加
	 */
	public String buildUpdateSql(String sDae, List<String> lstParam) {
		// The lookup runs first because it may append to lstParam; an unknown key returns null
		// before any SQL is built.
		String[] lookup = getLookup(sDae, lstParam);
		if (lookup == null) {
			return null;
		}
		String column = lookup[0];
		String select = lookup[1];
		// e.g. sDae SEC gives the literal '<SEC>', replaced in both code and name.
		String holder = "'<" + sDae + ">'";
		StringBuffer buf = new StringBuffer();
		// Both columns are set from one correlated subquery matched on C_IDEN, so code and name
		// come from the same lookup row.
		buf.append(" UPDATE T_D_AI_ACT_VAL x SET (C_KM_CODE, C_KM_NAME) = (SELECT ");
		buf.append(" REPLACE(a.C_KM_CODE, ").append(holder).append(", b.C_CODE), ");
		buf.append(" REPLACE(a.C_KM_NAME, ").append(holder).append(", b.C_NAME) ");
		buf.append(" FROM T_D_AI_ACT_VAL a, ").append(select).append(" b ");
		buf.append(" WHERE a.C_IDEN = x.C_IDEN AND a.").append(column).append(" = b.C_KEY ");
		// For PORT_CLS the lookup's own ? sits in FROM ahead of these two, which is why its marker
		// leads the bind order.
		buf.append(" AND a.C_PORT_CODE = ? AND a.D_TRADE = ?) ");
		buf.append(" WHERE x.C_PORT_CODE = ? AND x.D_TRADE = ? ");
		// Only rows whose code still holds the placeholder are touched, e.g. '%<SEC>%' for SEC.
		buf.append(" AND x.C_KM_CODE LIKE ").append("'%<" + sDae + ">%'");
		// EXISTS leaves out rows with no lookup match, since an empty subquery would set both
		// columns to NULL.
		buf.append(" AND EXISTS (SELECT 1 FROM ").append(select).append(" b WHERE x.").append(column).append(" = b.C_KEY ");
		buf.append(" AND x.C_PORT_CODE = ? AND x.D_TRADE = ?) ");
		return buf.toString();
	}

	/**
	 * {核算数据字段, 查找子查询（列 C_KEY、C_CODE、C_NAME）}
	 */
	private String[] getLookup(String sDae, List<String> lstParam) {
		if ("DVA".equals(sDae)) {
			return new String[] { "C_DVA_ITEM_CODE",
					"(SELECT C_DVA_ITEM_CODE AS C_KEY, C_DVA_ITEM_CODE AS C_CODE, C_DVA_ITEM_NAME AS C_NAME FROM V_S_DVA_ITEM)" };
		} else if ("DTA".equals(sDae)) {
			return new String[] { "C_DTA_CODE", "(SELECT C_DTA_CODE AS C_KEY, C_DTA_CODE AS C_CODE, C_DTA_NAME AS C_NAME FROM V_S_DTA_TD_ATTR)" };
		} else if ("ISSUE_MODE".equals(sDae) || "VAR_DUR".equals(sDae) || "ACC_TYPE".equals(sDae) || "INVEST_CLS".equals(sDae)) {
			// INVEST_CLS reads vocabulary type IVT_CLS; the other three use their own key, e.g.
			// VAR_DUR reads C_DV_TYPE 'VAR_DUR' and joins on C_DV_VAR_DUR.
			String vocType = "INVEST_CLS".equals(sDae) ? "IVT_CLS" : sDae;
			String column = "ISSUE_MODE".equals(sDae) ? "C_DV_ISSUE_MODE" : "VAR_DUR".equals(sDae) ? "C_DV_VAR_DUR"
					: "ACC_TYPE".equals(sDae) ? "C_DV_ACC_TYPE" : "C_DV_INVEST_CLS";
			return new String[] { column, "(SELECT C_DV_CODE AS C_KEY, C_DV_CODE AS C_CODE, C_DV_NAME AS C_NAME FROM V_S_DV_VOC WHERE C_DV_TYPE = '"
					+ vocType + "')" };
		} else if ("CA".equals(sDae)) {
			return new String[] { "C_CA_CODE",
					"(SELECT C_CA_CODE AS C_KEY, C_CA_CODE AS C_CODE, C_CA_NAME AS C_NAME FROM T_P_BI_CASH_ACC WHERE N_CHECK_STATE = 1)" };
		} else if ("SEC".equals(sDae)) {
			// 参数 AO_QT_JNZQKMYSSDM 开启时债券用证券市场代码
			String code = UpdateValKmDao.state_SEC ? "CASE WHEN C_SEC_VAR_CODE LIKE 'ZQ%' THEN C_SEC_MKT_CODE ELSE C_SEC_CODE END" : "C_SEC_CODE";
			return new String[] { "C_SEC_CODE", "(SELECT C_SEC_CODE AS C_KEY, " + code
					+ " AS C_CODE, C_SEC_NAME AS C_NAME FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1)" };
		} else if ("FEE".equals(sDae)) {
			return new String[] { "C_FEE_CODE", "(SELECT C_FEE_CODE AS C_KEY, C_FEE_CODE AS C_CODE, C_FEE_NAME AS C_NAME FROM T_P_BI_IE WHERE N_CHECK_STATE = 1)" };
		} else if ("NET".equals(sDae)) {
			return new String[] { "C_NET_CODE",
					"(SELECT C_NET_CODE AS C_KEY, C_NET_CODE AS C_CODE, C_NET_NAME AS C_NAME FROM T_P_BI_SALES_NET WHERE N_CHECK_STATE = 1)" };
		} else if ("DT".equals(sDae)) {
			return new String[] { "C_DT_CODE", "(SELECT C_DT_CODE AS C_KEY, C_DT_CODE AS C_CODE, C_DT_NAME AS C_NAME FROM V_S_DT_TD_MODE)" };
		} else if ("DS".equals(sDae)) {
			// DS joins C_DS_CODE to the same V_S_DT_TD_MODE lookup that DT uses.
			return new String[] { "C_DS_CODE", "(SELECT C_DT_CODE AS C_KEY, C_DT_CODE AS C_CODE, C_DT_NAME AS C_NAME FROM V_S_DT_TD_MODE)" };
		} else if ("MKT".equals(sDae)) {
			return new String[] { "C_MKT_CODE", "(SELECT C_MKT_CODE AS C_KEY, C_MKT_CODE AS C_CODE, C_MKT_NAME AS C_NAME FROM T_P_BI_MKT WHERE N_CHECK_STATE = 1)" };
		} else if ("SEC_VAR".equals(sDae)) {
			return new String[] { "C_SEC_VAR_CODE",
					"(SELECT C_SEC_VAR_CODE AS C_KEY, C_SEC_VAR_CODE AS C_CODE, C_SEC_VAR_NAME AS C_NAME FROM V_S_DA_SEC_VAR)" };
		} else if ("FEE_TYPE".equals(sDae)) {
			return new String[] { "C_DV_FEE_TYPE", "(SELECT C_IE_CODE AS C_KEY, C_IE_CODE AS C_CODE, C_IE_NAME AS C_NAME FROM T_S_IE_ITEM)" };
		} else if ("TD_CHAN".equals(sDae)) {
			return new String[] { "C_TD_CHAN_CODE",
					"(SELECT C_TD_CHAN_CODE AS C_KEY, C_TD_CHAN_CODE AS C_CODE, C_TD_CHAN_NAME AS C_NAME FROM T_P_AB_TD_CHAN WHERE N_CHECK_STATE = 1)" };
		} else if ("DC".equals(sDae)) {
			return new String[] { "C_DC_CODE", "(SELECT C_DC_CODE AS C_KEY, C_DC_CODE AS C_CODE, C_DC_NAME AS C_NAME FROM T_S_DC_CURY)" };
		} else if ("ORG1".equals(sDae) || "ORG2".equals(sDae)) {
			// ORG1 and ORG2 share one ORG_SYYH lookup and differ only in the joined column.
			return new String[] { "ORG1".equals(sDae) ? "C_BANK_CODE" : "C_BRANCH_BANK_CODE",
					"(SELECT C_ORG_CODE AS C_KEY, C_ORG_CODE AS C_CODE, C_ORG_NAME AS C_NAME FROM T_P_BI_ORG WHERE C_DV_ORG_TYPE = 'ORG_SYYH')" };
		} else if ("PORT_CLS".equals(sDae)) {
			// The marker is added once, while the lookup text, and with it its ?, appears twice in
			// the update: in the SET subquery and in EXISTS.
			lstParam.add(UpdateValKmDao.PORT);
			return new String[] { "C_PORT_CLS_CODE",
					"(SELECT C_PORT_CLS_CODE AS C_KEY, C_PORT_CLS_CODE AS C_CODE, C_PORT_CLS_NAME AS C_NAME FROM T_P_AA_PORT_CLS WHERE N_CHECK_STATE = 1 AND C_PORT_CODE = ?)" };
		}
		// Unknown keys and null end here with null.
		return null;
	}
}
