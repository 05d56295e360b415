/*
 * Groups several single results under string keys in a LinkedHashMap. Iteration follows insertion
 * order, and a repeated key replaces the earlier entry.
 */
package com.brabelor.dayf.act.businessOper.entity.base;

import java.util.LinkedHashMap;

/**
 * 多笔核算结果：一个实体对应多条凭证分录
 */
public class MultipleActResultBean extends BaseActResultBean {

	/** 各笔核算结果：代码（如费用代码） -> 核算结果 */
	private LinkedHashMap<String, SingleActResultBean> actResults = new LinkedHashMap<String, SingleActResultBean>();

	public LinkedHashMap<String, SingleActResultBean> getActResults() {
		return actResults;
	}

	/**
	 * Replaces the map outright, so passing null makes getActResults return null.
	 */
	public void setActResults(LinkedHashMap<String, SingleActResultBean> actResults) {
		this.actResults = actResults;
	}
}
