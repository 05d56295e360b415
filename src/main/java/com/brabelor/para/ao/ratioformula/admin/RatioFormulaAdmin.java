/*
 * Gives callers access to ratio formula records. The constructor builds one RatioFormulaDao from
 * the shared connection pool and a new RatioFormulaSqlBuilder, and every query method hands its
 * work to that DAO. Results are cast unchecked to the BasePojo subtype the caller chooses. Only
 * getDataList catches failures. It logs them and returns an empty list, while the other methods
 * let DAO exceptions reach the caller.
 */
package com.brabelor.para.ao.ratioformula.admin;

import com.brabelor.framework.api.common.co.BaseAdmin;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.ratioformula.dao.RatioFormulaDao;
import com.brabelor.para.ao.ratioformula.dao.RatioFormulaSqlBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class RatioFormulaAdmin extends BaseAdmin {
	
	private RatioFormulaDao svcDao = null;
	
	 private Logger logger = LogManager.getLogger(this.getClass());
	/**
	 * 构造函数注入dao
	 */
	public RatioFormulaAdmin() {
		// The DAO is created once per admin instance, and every later call on this instance goes
		// through it.
		svcDao = new RatioFormulaDao(DbPoolFactory.getInstance().getPool(),new RatioFormulaSqlBuilder());
	}

	/**
	 * 返回数据库字段应实体字段的Map.
	 * 
	 * @return 字段Map.
	 */
	public HashMap<String, String> getKeyConvertMap() {
		return this.svcDao.getKeyConvertMap();
	}
	
	/**
	 * 根据指定的字段名称返回Map.
	 * 
	 * @param pojoAttrs
	 *            需要转换的属性字段名称集合
	 * @return 字段Map.
	 */
	public HashMap<String, String> getKeyConvertMap(List<String> pojoAttrs) {
		return this.svcDao.getKeyConvertMap(pojoAttrs);
	}
	
	/**
	 * 根据比例公式类型查询列表
	 * @param types 比例公式类型
	 */
	public <K extends BasePojo> List<K> getDataListByTypes(String[] types) {
		// The cast is unchecked, so a wrong K surfaces as a ClassCastException where the caller
		// uses an element, not here.
		return (List<K>) this.svcDao.getDataListByTypes(types);
	}

	/**
	 * 根据公式编码查询比例公式实体
	 * @param pojoCode 公式编码
	 */
	public <K extends BasePojo> K getPojoByCode(String pojoCode) {
		// The cast is unchecked in the same way, so a mismatched K fails only at the caller's
		// assignment or use.
		return (K) this.svcDao.getPojoByCode(pojoCode);
	}

	/**
	 * 查询所有比例公式，返回list对象
	 */
	public <K extends BasePojo> List<K> getDataList() {
		List<K> pojoList = new ArrayList<K>();
		try {
			// If the DAO throws, nothing has been added yet, so after logging the caller receives
			// an empty list rather than an error.
			pojoList.addAll((Collection<? extends K>) svcDao.getAllFormulaDistCode());
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
		}
		return pojoList;
	}
	
	/**
	 * 查询日期比例公式
	 */
	public <K extends BasePojo> List<K> getRQBLGS(){
		return (List<K>) this.svcDao.getRQBLGS();
	}
}
