/*
 * Loads a date-ratio formula with all its periods. One query fetches the checked
 * T_P_AO_RATIO_FORMULA rows for the code, ordered by begin date. Then one more query per period
 * fetches the bracket rows linked by that period's id, ordered by lower limit. Both queries use
 * BaseAct's getDbConn.
 */
package com.brabelor.dayf.act.businessOper.dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.para.ao.ratioformula.dao.RatioFormulaSqlBuilder;
import com.brabelor.para.ao.ratioformula.pojo.RatioFormula;
import com.brabelor.para.ao.ratioinfo.dao.RatioInfoSqlBuilder;
import com.brabelor.para.ao.ratioinfo.pojo.RatioInfo;

/**
 * 日期比例公式数据访问：按公式编号取各期公式（T_P_AO_RATIO_FORMULA）及其分档比例（T_P_AO_RATIO_FORMULA_RELA）
 */
public class RatioDao extends BaseAct {

	/**
	 * 按公式编号查询已审核的各期公式（按开始日期排序），每期带上分档比例（按下限排序）
	 * 
	 * @param formulaCode 公式编号
	 * @return 公式列表
	 * @throws SQLException
	 */
	public List<RatioFormula> queryRatioFormulaByFormulaCode(String formulaCode) throws SQLException {
		String sql = " SELECT A.* FROM T_P_AO_RATIO_FORMULA A WHERE A.C_FORMULA_CODE = ? AND A.N_CHECK_STATE = 1 ORDER BY A.D_BEGIN ";
		List<RatioFormula> formulas = QueryRunner.query(getDbConn(), sql, new Object[] { formulaCode },
				new RatioFormulaSqlBuilder(), RatioFormula.class);
		// A null result from QueryRunner becomes an empty list, so callers can iterate without a
		// null check.
		if (formulas == null) {
			return new ArrayList<RatioFormula>();
		}
		String infoSql = " SELECT A.* FROM T_P_AO_RATIO_FORMULA_RELA A WHERE A.C_IDEN_RELA = ? ORDER BY A.N_LOWER_LIMIT ";
		for (RatioFormula formula : formulas) {
			List<RatioInfo> infos = QueryRunner.query(getDbConn(), infoSql, new Object[] { formula.getId() },
					new RatioInfoSqlBuilder(), RatioInfo.class);
			// Every period gets a list, even one with no brackets, so after this method
			// getRatioList is never null.
			formula.setRatioList(infos == null ? new ArrayList<RatioInfo>() : infos);
		}
		return formulas;
	}
}
