/*
 * Supplies one T_R_FR_ASTSTAT lookup as two strings, a select list and a from clause with four
 * placeholders. Both start with a space, so appending the second to the first gives a complete
 * statement.
 */
package com.brabelor.dayf.actProvider.statistic.asset.dao;

/**
 * 资产统计表（T_R_FR_ASTSTAT）查询SQL：按组合、统计日期、证券、核算项目取一行，
 * 参数顺序为组合代码、统计日期、证券代码、核算项目
 */
public class AssetStaticSql {

	/**
	 * 查询字段
	 * @return
	 */
	public String getTrFrAststatSelectSql() {
		// ID_R_FR_ASTSTAT is selected although Asset declares no field for it; the other columns
		// correspond one to one with Asset's fields.
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT A.ID_R_FR_ASTSTAT, A.D_ASTSTAT, A.C_PORT_CODE, A.C_NAV_TYPE, A.N_WAY, A.N_VA_PRICE, A.N_VA_RATE,");
		buf.append(" A.N_AMOUNT, A.N_ORIG_COST, A.N_ORIG_MV, A.N_ORIG_IV, A.N_PORT_COST, A.N_PORT_MV, A.N_PORT_IV,");
		buf.append(" A.C_KEY_CODE, A.C_KEY_NAME, A.C_KM_CODE, A.C_KM_NAME, A.C_DV_KM_CLS, A.C_DC_CODE, A.C_SEC_CODE,");
		buf.append(" A.C_SEC_VAR_CODE, A.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_VAR_DUR, A.C_DV_INVEST_CLS,");
		buf.append(" A.C_DAI_CODE, A.C_CA_CODE, A.C_FEE_CODE, A.C_NET_CODE, A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE, A.C_DS_CODE,");
		buf.append(" A.C_TD_CHAN_CODE, A.C_SUSPENSION, A.C_KM_CODE_T ");
		return buf.toString();
	}

	/**
	 * 查询表及条件
	 * @return
	 */
	public String getTrFrAststatFromSql() {
		// All four keys are tested with equality, yet nothing here limits the result to one row.
		return " FROM T_R_FR_ASTSTAT A WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_SEC_CODE = ? AND A.C_DAI_CODE = ? ";
	}
}
