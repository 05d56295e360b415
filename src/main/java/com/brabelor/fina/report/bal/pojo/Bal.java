/*
 * Holds one row of a balance report for an account subject and currency. The row has codes and
 * names as text, a direction flag, an exchange rate, and three parallel groups of figures:
 * amounts, quantities and foreign-currency values. Each group has opening, debit, credit,
 * year-to-date and closing slots. Every getter and setter only reads or writes its field, except
 * getC_Way, which derives a label from n_Way. BalService builds instances with only code, parent,
 * name and currency set, and uses them as padding segments when merging report rows.
 */
package com.brabelor.fina.report.bal.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;

/**
 * 
 * <p>Title:余额对象</p>
 */
public class Bal extends BasePojo {
	
	/**
	 * Unlike the other text fields, this one has no initializer, so it stays null until it is set.
	 */
	private String c_KM_Code_T;
	public String getC_KM_Code_T() {
		return c_KM_Code_T;
	}

	public void setC_KM_Code_T(String c_KM_Code_T) {
		this.c_KM_Code_T = c_KM_Code_T;
	}

	/**
	 * Text fields default to "" and numbers to zero, so a Bal with only names set carries empty
	 * text and zero figures rather than nulls.
	 */
	private String c_KM_Code = "";		// 科目代码

	public String getC_KM_Code() {
		return c_KM_Code;
	}

	public void setC_KM_Code(String cKMCode) {
		c_KM_Code = cKMCode;
	}

	public String getC_KM_Name() {
		return c_KM_Name;
	}

	public void setC_KM_Name(String cKMName) {
		c_KM_Name = cKMName;
	}

	public String getC_KM_Code_P() {
		return c_KM_Code_P;
	}

	public void setC_KM_Code_P(String cKMCodeP) {
		c_KM_Code_P = cKMCodeP;
	}

	public String getC_DC_Code() {
		return c_DC_Code;
	}

	public void setC_DC_Code(String cDCCode) {
		c_DC_Code = cDCCode;
	}

	public String getC_DC_Name() {
		return c_DC_Name;
	}

	public void setC_DC_Name(String cDCName) {
		c_DC_Name = cDCName;
	}

	public String getC_Way_Ini_Y() {
		return c_Way_Ini_Y;
	}

	public void setC_Way_Ini_Y(String cWayIniY) {
		c_Way_Ini_Y = cWayIniY;
	}

	public int getN_Way() {
		return n_Way;
	}

	public void setN_Way(int nWay) {
		n_Way = nWay;
	}

	/**
	 * The value lives in an int field and the getter widens it, so callers always get whole
	 * numbers such as 2.0.
	 */
	public double getN_Way_Bal() {
		return n_Way_Bal;
	}
	
	/**
	 * Takes an int, so fractional values cannot be stored through this setter.
	 */
	public void setN_Way_Bal(int nWayBal) {
		n_Way_Bal = nWayBal;
	}

	public double getN_Rate() {
		return n_Rate;
	}

	public void setN_Rate(double nRate) {
		n_Rate = nRate;
	}	

	public BigDecimal getN_A_Ini_Y() {
		return n_A_Ini_Y;
	}

	public void setN_A_Ini_Y(BigDecimal nAIniY) {
		n_A_Ini_Y = nAIniY;
	}

	public BigDecimal getN_A_Ini() {
		return n_A_Ini;
	}

	public void setN_A_Ini(BigDecimal nAIni) {
		n_A_Ini = nAIni;
	}

	public BigDecimal getN_A_Deb() {
		return n_A_Deb;
	}

	public void setN_A_Deb(BigDecimal nADeb) {
		n_A_Deb = nADeb;
	}

	public BigDecimal getN_A_Cre() {
		return n_A_Cre;
	}

	public void setN_A_Cre(BigDecimal nACre) {
		n_A_Cre = nACre;
	}

	public BigDecimal getN_A_Deb_Y() {
		return n_A_Deb_Y;
	}

	public void setN_A_Deb_Y(BigDecimal nADebY) {
		n_A_Deb_Y = nADebY;
	}

	public BigDecimal getN_A_Cre_Y() {
		return n_A_Cre_Y;
	}

	public void setN_A_Cre_Y(BigDecimal nACreY) {
		n_A_Cre_Y = nACreY;
	}

	public BigDecimal getN_A_Bal() {
		return n_A_Bal;
	}

	public void setN_A_Bal(BigDecimal nABal) {
		n_A_Bal = nABal;
	}

	public double getN_M_Ini_Y() {
		return n_M_Ini_Y;
	}

	public void setN_M_Ini_Y(double nMIniY) {
		n_M_Ini_Y = nMIniY;
	}

	public double getN_M_Ini() {
		return n_M_Ini;
	}

	public void setN_M_Ini(double nMIni) {
		n_M_Ini = nMIni;
	}

	public double getN_M_Deb() {
		return n_M_Deb;
	}

	public void setN_M_Deb(double nMDeb) {
		n_M_Deb = nMDeb;
	}

	public double getN_M_Cre() {
		return n_M_Cre;
	}

	public void setN_M_Cre(double nMCre) {
		n_M_Cre = nMCre;
	}

	public double getN_M_Deb_Y() {
		return n_M_Deb_Y;
	}

	public void setN_M_Deb_Y(double nMDebY) {
		n_M_Deb_Y = nMDebY;
	}

	public double getN_M_Cre_Y() {
		return n_M_Cre_Y;
	}

	public void setN_M_Cre_Y(double nMCreY) {
		n_M_Cre_Y = nMCreY;
	}

	public double getN_M_Bal() {
		return n_M_Bal;
	}

	public void setN_M_Bal(double nMBal) {
		n_M_Bal = nMBal;
	}

	public double getN_PM_Ini_Y() {
		return n_PM_Ini_Y;
	}

	public void setN_PM_Ini_Y(double nPMIniY) {
		n_PM_Ini_Y = nPMIniY;
	}

	public double getN_PM_Ini() {
		return n_PM_Ini;
	}

	public void setN_PM_Ini(double nPMIni) {
		n_PM_Ini = nPMIni;
	}

	public double getN_PM_Deb() {
		return n_PM_Deb;
	}

	public void setN_PM_Deb(double nPMDeb) {
		n_PM_Deb = nPMDeb;
	}

	public double getN_PM_Cre() {
		return n_PM_Cre;
	}

	public void setN_PM_Cre(double nPMCre) {
		n_PM_Cre = nPMCre;
	}

	public double getN_PM_Deb_Y() {
		return n_PM_Deb_Y;
	}

	public void setN_PM_Deb_Y(double nPMDebY) {
		n_PM_Deb_Y = nPMDebY;
	}

	public double getN_PM_Cre_Y() {
		return n_PM_Cre_Y;
	}

	public void setN_PM_Cre_Y(double nPMCreY) {
		n_PM_Cre_Y = nPMCreY;
	}

	public double getN_PM_Bal() {
		return n_PM_Bal;
	}

	public void setN_PM_Bal(double nPMBal) {
		n_PM_Bal = nPMBal;
	}

	/**
	 * Derived label with no backing field. n_Way 1 gives "借" (debit) and -1 gives "贷" (credit).
	 * Any other value, including the default 0, gives "平" (balanced).
	 */
	public String getC_Way() {
		return n_Way == 1 ? "借" : n_Way == -1 ? "贷" : "平";
	}


	public int getN_SumBal() {
		return n_SumBal;
	}

	public void setN_SumBal(int nSumBal) {
		this.n_SumBal = nSumBal;
	}

	private String c_KM_Name = "";		// 科目名称
	private String c_KM_Code_P = "";	// 上级科目代码
	private String c_DC_Code = ""; 		// 货币代码
	private String c_DC_Name = ""; 		// 货币名称
	private String c_Way_Ini_Y = ""; 	// 年初方向
	/**
	 * Direction sign read by getC_Way; only 1 and -1 map to debit and credit.
	 */
	private int n_Way = 0; 				// 方向
	private int n_Way_Bal = 0;
	private double n_Rate = 0;			// 汇率

	// 金额
	private BigDecimal n_A_Ini_Y = BigDecimal.ZERO;	// 年初余额
	/**
	 * Amounts use BigDecimal and start at ZERO, while the quantity and foreign-currency figures
	 * below are doubles starting at 0.
	 */
	private BigDecimal n_A_Ini   = BigDecimal.ZERO;	// 期初余额
	private BigDecimal n_A_Deb   = BigDecimal.ZERO;	// 本期借方
	private BigDecimal n_A_Cre   = BigDecimal.ZERO;	// 贷方
	private BigDecimal n_A_Deb_Y = BigDecimal.ZERO;	// 本年累计借方
	private BigDecimal n_A_Cre_Y = BigDecimal.ZERO;	// 本年累计贷方
	private BigDecimal n_A_Bal   = BigDecimal.ZERO;	// 期末余额
	/**
	 * 数量
	 */
	private double n_M_Ini_Y = 0;	// 年初余额
	private double n_M_Ini   = 0;	// 期初余额

	private double n_M_Deb   = 0;	// 本期借方
	private double n_M_Cre   = 0;	// 贷方

	private double n_M_Deb_Y = 0;	// 本年累计借方	
	private double n_M_Cre_Y = 0;	// 本年累计贷方	

	private double n_M_Bal   = 0;		// 期末余额
	/**
	 * 外币
	 */
	private double n_PM_Ini_Y = 0;	 // 年初余额
	private double n_PM_Ini   = 0;	 // 期初余额

	private double n_PM_Deb   = 0;	 // 本期借方
	private double n_PM_Cre   = 0;	 // 贷方

	private double n_PM_Deb_Y = 0;	 // 本年累计借方	
	private double n_PM_Cre_Y = 0;	 // 本年累计贷方	

	private double n_PM_Bal   = 0; 	 // 期末余额
	
	/**
	 * Stored as an int, unlike the amount fields above.
	 */
	private int n_SumBal = 0; 	 // 综合本位币
	

	/**
	 * Serialization version id; changing it stops previously serialized Bal objects from being
	 * read back.
	 */
	private static final long serialVersionUID = 1L;

}
