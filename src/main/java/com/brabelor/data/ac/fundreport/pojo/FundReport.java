/*
 * Holds one report item. Its string fields match the FundReportColumnName constants, and valueMp
 * carries extra amounts keyed by string, which has no column constant. It has no logic of its own.
 * Numeric-looking fields such as n_ORDER and n_WAY are held as strings, so any ordering or parsing
 * happens in the callers.
 */
package com.brabelor.data.ac.fundreport.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * The pojo to persist in database.
 **/
public class FundReport extends BasePojo {
	/**
	 * A fixed value keeps serialized instances compatible while the class shape stays the same.
	 */
	private static final long serialVersionUID = 8886729202842967776L;
	
	/**科目代码**/
	private String c_CASH_ITEM_CODE;
	/**科目名称**/
	private String c_CASH_ITEM_NAME;
	private String c_CASH_ITEM_P;
	/**日期类型**/
	private String c_DV_DATE_TYPE;
	/**排序**/
	private String n_ORDER;
	/**列值方式**/
	private String n_WAY;
	/**科目类型**/
	private String c_DV_SUM_TYPE;
	/**科目描述**/
	private String c_DESC;
	/**自定义科目列值**/
	private HashMap<String, BigDecimal> valueMp;
	
	
	public String getC_CASH_ITEM_CODE() {
		return c_CASH_ITEM_CODE;
	}
	public void setC_CASH_ITEM_CODE(String c_CASH_ITEM_CODE) {
		this.c_CASH_ITEM_CODE = c_CASH_ITEM_CODE;
	}
	public String getC_CASH_ITEM_NAME() {
		return c_CASH_ITEM_NAME;
	}
	public void setC_CASH_ITEM_NAME(String c_CASH_ITEM_NAME) {
		this.c_CASH_ITEM_NAME = c_CASH_ITEM_NAME;
	}
	public String getC_CASH_ITEM_P() {
		return c_CASH_ITEM_P;
	}
	public void setC_CASH_ITEM_P(String c_CASH_ITEM_P) {
		this.c_CASH_ITEM_P = c_CASH_ITEM_P;
	}
	public String getC_DV_DATE_TYPE() {
		return c_DV_DATE_TYPE;
	}
	public void setC_DV_DATE_TYPE(String c_DV_DATE_TYPE) {
		this.c_DV_DATE_TYPE = c_DV_DATE_TYPE;
	}
	public String getN_ORDER() {
		return n_ORDER;
	}
	public void setN_ORDER(String n_ORDER) {
		this.n_ORDER = n_ORDER;
	}
	public String getN_WAY() {
		return n_WAY;
	}
	public void setN_WAY(String n_WAY) {
		this.n_WAY = n_WAY;
	}
	public String getC_DV_SUM_TYPE() {
		return c_DV_SUM_TYPE;
	}
	public void setC_DV_SUM_TYPE(String c_DV_SUM_TYPE) {
		this.c_DV_SUM_TYPE = c_DV_SUM_TYPE;
	}
	public String getC_DESC() {
		return c_DESC;
	}
	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
	/**
	 * Returns the stored map itself, not a copy, so callers' changes show up in this object; it is
	 * null until set.
	 */
	public HashMap<String, BigDecimal> getValueMp() {
		return valueMp;
	}
	public void setValueMp(HashMap<String, BigDecimal> valueMp) {
		this.valueMp = valueMp;
	}
	
}
