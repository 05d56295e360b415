/*
 * Carries one FiFactRate row as a plain bean on top of AuditableParamPojo. All thirteen fields are
 * Strings, each with one getter and one setter. No method checks, trims or converts a value, so
 * whatever the DAO or a caller sets is read back unchanged.
 */
package com.brabelor.data.ai.fifactrate.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * @Title 利率银市场利率类
 */
public class FiFactRate
extends AuditableParamPojo
{
	
	  /**
	   * Every field starts as an empty string rather than null, so a getter returns "" until its
	   * setter runs. A setter that is passed null stores null.
	   */
	  private String c_PORT_CODE = "";
	  private String c_SEC_CODE = "";
	  private String d_TRADE = "";
	  private String d_CHANGE = "";
	  private String c_DV_INVEST_CLS = "";
	  private String c_DV_ISSUE_MODE = "";
	  private String c_DV_EXPR_TYPE = "";
	  private String c_DV_AI_EXPR = "";
	  /**
	   * The rate is held as text, as is the balance on the next line, unlike the BigDecimal
	   * amounts in FloatFee. Callers must parse these values before doing any arithmetic, and an
	   * empty string will not parse as a number.
	   */
	  private String n_FACT_RATE = "";
	  private String n_OD_BAL = "";
	  private String c_DTA_CODE = "";
	  private String c_DESC = "";
	  private String c_DATA_IDF = "";
	  /**
	   * Fixed at 1L, so serialized forms stay compatible only while the field layout stays
	   * compatible.
	   */
	  private static final long serialVersionUID = 1L;
	  
	  public String getC_PORT_CODE()
	  {
	    return this.c_PORT_CODE;
	  }
	  
	  public void setC_PORT_CODE(String cPORTCODE)
	  {
	    this.c_PORT_CODE = cPORTCODE;
	  }
	  
	  public String getC_SEC_CODE()
	  {
	    return this.c_SEC_CODE;
	  }
	  
	  public void setC_SEC_CODE(String cSECCODE)
	  {
	    this.c_SEC_CODE = cSECCODE;
	  }
	  
	  public String getD_TRADE()
	  {
	    return this.d_TRADE;
	  }
	  
	  public void setD_TRADE(String dTRADE)
	  {
	    this.d_TRADE = dTRADE;
	  }
	  
	  public String getD_CHANGE()
	  {
	    return this.d_CHANGE;
	  }
	  
	  public void setD_CHANGE(String dCHANGE)
	  {
	    this.d_CHANGE = dCHANGE;
	  }
	  
	  public String getC_DV_INVEST_CLS()
	  {
	    return this.c_DV_INVEST_CLS;
	  }
	  
	  public void setC_DV_INVEST_CLS(String cDVINVESTCLS)
	  {
	    this.c_DV_INVEST_CLS = cDVINVESTCLS;
	  }
	  
	  public String getC_DV_ISSUE_MODE()
	  {
	    return this.c_DV_ISSUE_MODE;
	  }
	  
	  public void setC_DV_ISSUE_MODE(String cDVISSUEMODE)
	  {
	    this.c_DV_ISSUE_MODE = cDVISSUEMODE;
	  }
	  
	  public String getC_DV_EXPR_TYPE()
	  {
	    return this.c_DV_EXPR_TYPE;
	  }
	  
	  public void setC_DV_EXPR_TYPE(String cDVEXPRTYPE)
	  {
	    this.c_DV_EXPR_TYPE = cDVEXPRTYPE;
	  }
	  
	  public String getC_DV_AI_EXPR()
	  {
	    return this.c_DV_AI_EXPR;
	  }
	  
	  public void setC_DV_AI_EXPR(String cDVAIEXPR)
	  {
	    this.c_DV_AI_EXPR = cDVAIEXPR;
	  }
	  
	  public String getN_FACT_RATE()
	  {
	    return this.n_FACT_RATE;
	  }
	  
	  public void setN_FACT_RATE(String nFACTRATE)
	  {
	    this.n_FACT_RATE = nFACTRATE;
	  }
	  
	  public String getN_OD_BAL()
	  {
	    return this.n_OD_BAL;
	  }
	  
	  public void setN_OD_BAL(String nODBAL)
	  {
	    this.n_OD_BAL = nODBAL;
	  }
	  
	  public String getC_DTA_CODE()
	  {
	    return this.c_DTA_CODE;
	  }
	  
	  public void setC_DTA_CODE(String cDTACODE)
	  {
	    this.c_DTA_CODE = cDTACODE;
	  }
	  
	  public String getC_DESC()
	  {
	    return this.c_DESC;
	  }
	  
	  public void setC_DESC(String cDESC)
	  {
	    this.c_DESC = cDESC;
	  }
	  
	  /**
	   * Returns the literal 1L rather than reading the field, so this value and serialVersionUID
	   * must be kept equal by hand if either changes.
	   */
	  public static long getSerialversionuid()
	  {
	    return 1L;
	  }

	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	/**
	 * The parameter shadows the field here, which is why the assignment needs this.
	 */
	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}
	
}
