/*
 * Holds one securities rating record: security code and name, issuer and debt ratings, rating
 * agency data, issuer nature, and an effective and invalid date pair. Audit data comes from
 * AuditableParamPojo. The String fields start as empty strings, so their getters return "" rather
 * than null until a setter runs. The two Date fields start as null.
 */
package com.brabelor.para.sv.grade.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.util.Date;

/**
 * 
* @Package com.brabelor.para.sv.grade.pojo 
* @ClassName: SecGrade 
* @Description: 证券评级 实体类
*
 */
public class SecGrade extends AuditableParamPojo {
	
	/**
	 *序列化ID 
	 */
	private static final long serialVersionUID = 1L;
	
	
	//证券代码
	private String c_SEC_CODE ="";
	//证券名称
	private String c_SEC_NAME ="";
	//发债主体信用评级
	private String c_CREDIT_RATING ="";
	//发行规模
	private String c_GRADE_EXP ="";
	//资信评级机构
	private String c_GRADE_ORG ="";	
	//债项信用评级
	private String c_GRADE_MAIN ="";
	//评级机构排序
	private String c_MAIN_ORG ="";
	//发债主体性质
	private String c_MAIN_PROP ="";
	//生效时间
	private Date d_EFFECT_TIME ;
	//失效时间
	private Date d_INVALID_TIME ;


	/**
	 * Accessor names follow the field names exactly, and each field matches a SecGradeColumnName
	 * constant, such as c_SEC_CODE to C_SEC_CODE.
	 */
	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	/**
	 * Setters store the value as passed. A null replaces the empty-string default, and later
	 * getters then return null.
	 */
	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_SEC_NAME() {
		return c_SEC_NAME;
	}

	public void setC_SEC_NAME(String c_SEC_NAME) {
		this.c_SEC_NAME = c_SEC_NAME;
	}

	public String getC_CREDIT_RATING() {
		return c_CREDIT_RATING;
	}

	public void setC_CREDIT_RATING(String c_CREDIT_RATING) {
		this.c_CREDIT_RATING = c_CREDIT_RATING;
	}

	public String getC_GRADE_EXP() {
		return c_GRADE_EXP;
	}

	public void setC_GRADE_EXP(String c_GRADE_EXP) {
		this.c_GRADE_EXP = c_GRADE_EXP;
	}

	public String getC_GRADE_ORG() {
		return c_GRADE_ORG;
	}

	public void setC_GRADE_ORG(String c_GRADE_ORG) {
		this.c_GRADE_ORG = c_GRADE_ORG;
	}

	public String getC_GRADE_MAIN() {
		return c_GRADE_MAIN;
	}

	public void setC_GRADE_MAIN(String c_GRADE_MAIN) {
		this.c_GRADE_MAIN = c_GRADE_MAIN;
	}

	public String getC_MAIN_ORG() {
		return c_MAIN_ORG;
	}

	public void setC_MAIN_ORG(String c_MAIN_ORG) {
		this.c_MAIN_ORG = c_MAIN_ORG;
	}

	public String getC_MAIN_PROP() {
		return c_MAIN_PROP;
	}

	public void setC_MAIN_PROP(String c_MAIN_PROP) {
		this.c_MAIN_PROP = c_MAIN_PROP;
	}

	public Date getD_EFFECT_TIME() {
		return d_EFFECT_TIME;
	}

	/**
	 * Stores the Date reference as given, so later changes made through the caller's Date object
	 * show up here too.
	 */
	public void setD_EFFECT_TIME(Date d_EFFECT_TIME) {
		this.d_EFFECT_TIME = d_EFFECT_TIME;
	}

	public Date getD_INVALID_TIME() {
		return d_INVALID_TIME;
	}

	public void setD_INVALID_TIME(Date d_INVALID_TIME) {
		this.d_INVALID_TIME = d_INVALID_TIME;
	}
	
}
