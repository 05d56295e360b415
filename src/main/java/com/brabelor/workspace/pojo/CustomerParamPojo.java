/*
 * Holds one parent value and four string lists for custom parameter codes. Each list starts as an
 * empty ArrayList, so a getter returns a non-null list until a setter is given null. Setters store
 * the caller's list reference itself, so later changes the caller makes to that list show through
 * this object.
 */
package com.brabelor.workspace.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.util.ArrayList;

/**
 * 自定义参数代码
 */
public class CustomerParamPojo extends BasePojo{
	private static final long serialVersionUID = 1L;
	
	private String c_PARAENT_VALUE;
	private ArrayList<String> c_PARAM_CODE = new ArrayList<String>();
	private ArrayList<String> c_USER_CODE = new ArrayList<String>();
	private ArrayList<String> c_SELECT_VALUE = new ArrayList<String>();
	private ArrayList<String> c_SYS_MODEL = new ArrayList<String>();
	/**
	 * Exposes the serialization constant through a static getter. Its value is fixed at 1 for
	 * every instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getC_PARAENT_VALUE() {
		return c_PARAENT_VALUE;
	}
	public void setC_PARAENT_VALUE(String c_PARAENT_VALUE) {
		this.c_PARAENT_VALUE = c_PARAENT_VALUE;
	}
	public ArrayList<String> getC_SYS_MODEL() {
		return c_SYS_MODEL;
	}
	public void setC_SYS_MODEL(ArrayList<String> c_SYS_MODEL) {
		this.c_SYS_MODEL = c_SYS_MODEL;
	}
	public ArrayList<String> getC_PARAM_CODE() {
		return c_PARAM_CODE;
	}
	public void setC_PARAM_CODE(ArrayList<String> c_PARAM_CODE) {
		this.c_PARAM_CODE = c_PARAM_CODE;
	}
	public ArrayList<String> getC_USER_CODE() {
		return c_USER_CODE;
	}
	public void setC_USER_CODE(ArrayList<String> c_USER_CODE) {
		this.c_USER_CODE = c_USER_CODE;
	}
	public ArrayList<String> getC_SELECT_VALUE() {
		return c_SELECT_VALUE;
	}
	public void setC_SELECT_VALUE(ArrayList<String> c_SELECT_VALUE) {
		this.c_SELECT_VALUE = c_SELECT_VALUE;
	}

}
