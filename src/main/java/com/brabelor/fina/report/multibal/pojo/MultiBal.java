/*
 * Holds one balance row for a subject and portfolio: codes and names, a debit or credit direction,
 * and opening, movement and closing figures. Amount figures are BigDecimal, while quantity and
 * local-currency figures are double. Every field starts at zero or an empty string. MultiBalTools
 * fills the bean from a result set and turns it into a text row. getC_Way is the only getter that
 * computes its value instead of returning a field.
 */
package com.brabelor.fina.report.multibal.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;

/**
 * @Title: MultiBal.java
 * @Description: <p>
 * 多重会计分户余额
 * </p>
 */
public class MultiBal extends BasePojo {

	/**
	 * Fixed serialization version with the long value 1.
	 */
	private static final long serialVersionUID = 1l;

	/**
	 * 组合代码
	 */
	private String c_Port_Code = "";

	/**
	 * These accessors belong to c_Ass_Code, which is declared further down with an empty-string
	 * default.
	 */
	public String getC_Ass_Code() {
		return c_Ass_Code;
	}

	public void setC_Ass_Code(String c_Ass_Code) {
		this.c_Ass_Code = c_Ass_Code;
	}

	/**
	 * 科目代码
	 */
	private String c_KM_Code = "";

	/**
	 * 科目名称
	 */
	private String c_KM_Name = "";

	/**
	 * 上级代码
	 */
	private String c_KM_Code_P = "";

	/**
	 * 本币币种代码
	 */
	private String c_DC_Code = "";

	/**
	 * 本币币种名称
	 */
	private String c_DC_Name = "";

	/**
	 * 原币期初借贷平方向
	 */
	private String c_Way_Ini_Y = "";

	/**
	 * 借贷方向：1借，-1贷，其他为平
	 */
	private int n_Way = 0;
	/**
	 * getC_Way reads n_Way, not this field, and parseRsToAttr never sets it.
	 */
	private int n_Way_Bal = 0;
	
	private double n_Rate = 0;//核算币种期末余额与数量之比
	
	public double getN_Rate() {
		return n_Rate;
	}

	public void setN_Rate(double n_Rate) {
		this.n_Rate = n_Rate;
	}

	/**
	 * 原币期初Y余额(金额)
	 */
	private BigDecimal n_A_Ini_Y = BigDecimal.ZERO;

	/**
	 * 原币期初余额(金额)
	 */
	private BigDecimal n_A_Ini = BigDecimal.ZERO;

	/**
	 * 原币借方发生(金额)
	 */
	private BigDecimal n_A_Deb = BigDecimal.ZERO;

	/**
	 * 原币贷方发生(金额)
	 */
	private BigDecimal n_A_Cre = BigDecimal.ZERO;

	/**
	 * 原币借方Y发生(金额)
	 */
	private BigDecimal n_A_Deb_Y = BigDecimal.ZERO;

	/**
	 * 原币贷方Y发生(金额)
	 */
	private BigDecimal n_A_Cre_Y = BigDecimal.ZERO;

	/**
	 * 原币期末Y余额（金额）
	 */
	private BigDecimal n_A_Bal = BigDecimal.ZERO;

	/**
	 * 原币期初Y余额(数量)
	 */
	private double n_M_Ini_Y = 0;

	/**
	 * 原币期初余额(数量)
	 */
	private double n_M_Ini = 0;

	/**
	 * 原币借方发生(数量)
	 */
	private double n_M_Deb = 0;

	/**
	 * 原币贷方发生(数量)
	 */
	private double n_M_Cre = 0;

	/**
	 * 原币借方Y发生(数量)
	 */
	private double n_M_Deb_Y = 0;

	/**
	 * 原币贷方Y发生(数量)
	 */
	private double n_M_Cre_Y = 0;

	/**
	 * 原币期末Y余额(数量)
	 */
	private double n_M_Bal = 0;

	/**
	 * 核算币种期初Y余额
	 */
	private double n_PM_Ini_Y = 0;

	/**
	 * 核算币种期初余额
	 */
	private double n_PM_Ini = 0;

	/**
	 * 核算币种借方发生额
	 */
	private double n_PM_Deb = 0;

	/**
	 * 核算币种贷方发生额
	 */
	private double n_PM_Cre = 0;

	/**
	 * 核算币种借方Y发生额
	 */
	private double n_PM_Deb_Y = 0;

	/**
	 * 核算币种贷方Y发生额
	 */
	private double n_PM_Cre_Y = 0;

	/**
	 * 核算币种期末Y余额
	 */
	private double n_PM_Bal = 0;
	
	/**
	 * buildAttrToStr prints it as a whole number, and it stays 0 unless a caller sets it.
	 */
	private int n_SumBal = 0;
	

	private String c_Ass_Code = "";
	
	/**
	 * Hold the percentage strings built in parseRsToAttr from N_PM_Bal divided by N_COST_JZ and
	 * N_COST_HJ. They stay empty when either operand is 0.
	 */
	private String c_Jz_Bl = "";
	private String c_Hj_Bl = "";
	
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
	 * Widens the int field to double, while the setter takes an int.
	 */
	public double getN_Way_Bal() {
		return n_Way_Bal;
	}

	public void setN_Way_Bal(int nWayBal) {
		n_Way_Bal = nWayBal;
	}
	public BigDecimal getN_A_Ini_Y() {
		return n_A_Ini_Y;
	}

	/**
	 * The setter stores the given reference as is, so a null read from the result set replaces the
	 * ZERO default.
	 */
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
	 * Computed on each call from n_Way. buildAttrToStr uses it for the three direction cells
	 * unless the matching local-currency balance is 0.
	 */
	public String getC_Way() {
		return (n_Way == 1 ? "借" : (n_Way == -1 ? "贷" : "平"));
	}
	
	public int getN_SumBal() {
		return n_SumBal;
	}

	public void setN_SumBal(int nSumBal) {
		n_SumBal = nSumBal;
	}

	public String getC_Port_Code() {
		return c_Port_Code;
	}

	public void setC_Port_Code(String c_Port_Code) {
		this.c_Port_Code = c_Port_Code;
	}

	public String getC_Jz_Bl() {
		return c_Jz_Bl;
	}

	public void setC_Jz_Bl(String c_Jz_Bl) {
		this.c_Jz_Bl = c_Jz_Bl;
	}

	public String getC_Hj_Bl() {
		return c_Hj_Bl;
	}

	public void setC_Hj_Bl(String c_Hj_Bl) {
		this.c_Hj_Bl = c_Hj_Bl;
	}
}
