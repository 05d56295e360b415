/*
 * Gives callers code-to-name lookups of ratio formulas by delegating to a RatioFormulaDao built
 * over the DbPoolFactory pool. Each call queries the database again.
 */
package com.brabelor.para.ao.ratioformula.service.impl;

import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.ratioformula.dao.RatioFormulaDao;
import com.brabelor.para.ao.ratioformula.dao.RatioFormulaSqlBuilder;

import java.util.HashMap;
import java.util.List;

/**
 * 比率公式数据服务：公式代码与名称的转换
 */
public class RatioFormulaDataService {

	private RatioFormulaDao dao = null;

	public RatioFormulaDataService() {
		dao = new RatioFormulaDao(DbPoolFactory.getInstance().getPool(), new RatioFormulaSqlBuilder());
	}

	/**
	 * 全部已审核公式：公式代码 -> 公式名称
	 */
	public HashMap<String, String> getKeyConvertMap() {
		return dao.getKeyConvertMap();
	}

	/**
	 * 指定公式代码：公式代码 -> 公式名称
	 */
	public HashMap<String, String> getKeyConvertMap(List<String> codes) {
		// Null or empty codes return an empty map with no query.
		return dao.getKeyConvertMap(codes);
	}
}
