/*
 * Mutable bean for one parameter row: six String fields, each null until set. Setters store and
 * getters return each value unchanged, and clone gives a shallow copy.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.manageHAPara.pojo;

import com.brabelor.framework.api.common.co.BasePojo;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 增值税纳税管理报表参数设置
 */
public class VatTaxesMagageParaHA extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_ITEM_CODE = null;

	private String c_ITEM_NAME = null;

	private String c_CHECK_TYPE = null;

	private String c_ITEM_VALUE = null;

	private String c_DESC = null;

	/**
	 * Because this name starts with an upper-case letter, JavaBeans introspection reports the
	 * property as vatTaxesMagageParaHAColumnName, so tools that match by property name and tools
	 * that match by field name see different spellings.
	 */
	private String VatTaxesMagageParaHAColumnName = null;

	public String getC_ITEM_CODE() {
		return c_ITEM_CODE;
	}

	public void setC_ITEM_CODE(String c_ITEM_CODE) {
		this.c_ITEM_CODE = c_ITEM_CODE;
	}

	public String getC_ITEM_NAME() {
		return c_ITEM_NAME;
	}

	public void setC_ITEM_NAME(String c_ITEM_NAME) {
		this.c_ITEM_NAME = c_ITEM_NAME;
	}

	public String getC_CHECK_TYPE() {
		return c_CHECK_TYPE;
	}

	public void setC_CHECK_TYPE(String c_CHECK_TYPE) {
		this.c_CHECK_TYPE = c_CHECK_TYPE;
	}

	public String getC_ITEM_VALUE() {
		return c_ITEM_VALUE;
	}

	public void setC_ITEM_VALUE(String c_ITEM_VALUE) {
		this.c_ITEM_VALUE = c_ITEM_VALUE;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	public String getVatTaxesMagageParaHAColumnName() {
		return VatTaxesMagageParaHAColumnName;
	}

	public void setVatTaxesMagageParaHAColumnName(String VatTaxesMagageParaHAColumnName) {
		this.VatTaxesMagageParaHAColumnName = VatTaxesMagageParaHAColumnName;
	}

	/**
	 * 复制台账数据（浅复制）
	 */
	@Override
	public VatTaxesMagageParaHA clone() {
		try {
			// Each of the six fields is an immutable String, so after the shallow copy, a setter
			// call on either object changes only that object's field.
			return (VatTaxesMagageParaHA) super.clone();
		} catch (CloneNotSupportedException e) {
			// Object.clone throws this when the class does not implement Cloneable; it is rethrown
			// unchecked so this override needs no throws clause.
			throw new IllegalStateException(e);
		}
	}
}
