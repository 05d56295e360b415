package com.brabelor.para.ao.indexmanage.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * Index definition without the portfolio or audit fields, since it extends BasePojo and not
 * AuditableParamPojo. The fields mirror those of IndexManage.
 */
public class IndexPojo extends BasePojo {
    
	/**
	 * Same value as in IndexManage. Changing it makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 8416088838316469060L;
	
	//指标代码
	private String c_INDEX_CODE="";
	//指标名称
	private String c_INDEX_NAME="";
	//数据来源
	private String c_DATA_SOURCE="";
	//显示顺序
	private int n_ORDER=0;
	//净值类型
	private String c_NAV_TYPE="";
	//关键字索引代码
	private String c_KEY_CODE="";
	//关键字索引指标名称
	private String c_KEY_NAME="";
	//数据类型
	private String c_DATA_TYPE="";
	//是否带钻取项指标
	private int n_DETAIL=0;
	//数据模式
	private String c_MODE="";
	//以份额计算
	private String c_RET="";
	//折本位币代码
	private String c_TRU="";
	//系统预设
	private String c_IS_SYS="";
	
	/**
	 * 指标代码
	 * @return
	 */
	public String getC_INDEX_CODE() {
		return c_INDEX_CODE;
	}
	/**
	 * 指标代码
	 * @param c_INDEX_CODE
	 */
	public void setC_INDEX_CODE(String c_INDEX_CODE) {
		this.c_INDEX_CODE = c_INDEX_CODE;
	}
	/**
	 * 指标名称
	 * @return
	 */
	public String getC_INDEX_NAME() {
		return c_INDEX_NAME;
	}
	/**
	 * 指标名称
	 * @param c_INDEX_NAME
	 */
	public void setC_INDEX_NAME(String c_INDEX_NAME) {
		this.c_INDEX_NAME = c_INDEX_NAME;
	}
	/**
	 * 数据来源
	 * @return
	 */
	public String getC_DATA_SOURCE() {
		return c_DATA_SOURCE;
	}
	/**
	 * 数据来源
	 * @param c_DATA_SOURCE
	 */
	public void setC_DATA_SOURCE(String c_DATA_SOURCE) {
		this.c_DATA_SOURCE = c_DATA_SOURCE;
	}
	/**
	 * 显示顺序
	 * @return
	 */
	public int getN_ORDER() {
		return n_ORDER;
	}
	/**
	 * 显示顺序
	 * @param n_ORDER
	 */
	public void setN_ORDER(int n_ORDER) {
		this.n_ORDER = n_ORDER;
	}
	/**
	 * 净值类型
	 * @return
	 */
	public String getC_NAV_TYPE() {
		return c_NAV_TYPE;
	}
	/**
	 * 净值类型 
	 * @param c_NAV_TYPE
	 */
	public void setC_NAV_TYPE(String c_NAV_TYPE) {
		this.c_NAV_TYPE = c_NAV_TYPE;
	}
	/**
	 * 关键字索引代码
	 * @return
	 */
	public String getC_KEY_CODE() {
		return c_KEY_CODE;
	}
	/**
	 * 关键字索引代码
	 * @param c_KEY_CODE
	 */
	public void setC_KEY_CODE(String c_KEY_CODE) {
		this.c_KEY_CODE = c_KEY_CODE;
	}
	/**
	 * 关键字索引指标名称
	 * @return
	 */
	public String getC_KEY_NAME() {
		return c_KEY_NAME;
	}
	/**
	 * 关键字索引指标名称
	 * @param c_KEY_NAME
	 */
	public void setC_KEY_NAME(String c_KEY_NAME) {
		this.c_KEY_NAME = c_KEY_NAME;
	}
	/**
	 * 数据类型
	 * @return
	 */
	public String getC_DATA_TYPE() {
		return c_DATA_TYPE;
	}
	/**
	 * 数据类型
	 * @param c_DATA_TYPE
	 */
	public void setC_DATA_TYPE(String c_DATA_TYPE) {
		this.c_DATA_TYPE = c_DATA_TYPE;
	}
	/**
	 * 是否带钻取项指标
	 * @return
	 */
	public int getN_DETAIL() {
		return n_DETAIL;
	}
	/**
	 * 是否带钻取项指标
	 * @param n_DETAIL
	 */
	public void setN_DETAIL(int n_DETAIL) {
		this.n_DETAIL = n_DETAIL;
	}
	/**
	 * 数据模式
	 * @return
	 */
	public String getC_MODE() {
		return c_MODE;
	}
	/**
	 * 数据模式
	 * @param c_MODE
	 */
	public void setC_MODE(String c_MODE) {
		this.c_MODE = c_MODE;
	}
	/**
	 * 以份额计算
	 * @return
	 */
	public String getC_RET() {
		return c_RET;
	}
	/**
	 * 以份额计算
	 * @param c_RET
	 */
	public void setC_RET(String c_RET) {
		this.c_RET = c_RET;
	}
	/**
	 * 折本位币代码
	 * @return
	 */
	public String getC_TRU() {
		return c_TRU;
	}
	/**
	 * 折本位币代码
	 * @param c_TRU
	 */
	public void setC_TRU(String c_TRU) {
		this.c_TRU = c_TRU;
	}
	/**
	 * 系统预设
	 * @return
	 */
	public String getC_IS_SYS() {
		return c_IS_SYS;
	}
	/**
	 * 系统预设
	 * @param c_IS_SYS
	 */
	public void setC_IS_SYS(String c_IS_SYS) {
		this.c_IS_SYS = c_IS_SYS;
	}

}
