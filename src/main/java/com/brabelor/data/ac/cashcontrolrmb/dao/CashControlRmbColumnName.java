/*
 * Maps each record property name to its database column name, with toString returning the column
 * name; CashControlRmbSqlBuilder looks constants up by property name to resolve columns.
 */
package com.brabelor.data.ac.cashcontrolrmb.dao;

/**
 * @功能描述 人民币头寸跟踪调控
 */
public enum CashControlRmbColumnName {
	/**
	 * Constant names must match property names exactly, case included, because the SQL builder
	 * calls valueOf on them; an unknown name throws IllegalArgumentException.
	 */
	id("C_IDEN"),
	c_PORT_CODE("C_PORT_CODE"),
	d_DATE("D_DATE"),
	d_T_DATE("D_T_DATE"),
	c_REPORT_TYPE("C_REPORT_TYPE"),
	n_RMBASSET("N_RMBASSET"),
	n_RMBKTBW_YK("N_RMBKTBW_YK"),
	n_BBKYTC("N_BBKYTC"),
	n_ZJHB("N_ZJHB"),
	n_HH("N_HH"),
	n_YNNDQZFZJYP_YE("N_YNNDQZFZJYP_YE"),
	n_DC("N_DC"),
	n_GZQH_CSBZJ("N_GZQH_CSBZJ"),
	n_YHCK("N_YHCK"),
	n_YSSGK("N_YSSGK"),
	n_YFSHK("N_YFSHK"),
	n_DRRMBYSGZK("N_DRRMBYSGZK"),
	n_DRRMBYFGZK("N_DRRMBYFGZK"),
	n_DRWBYSGZK("N_DRWBYSGZK"),
	n_DRWBYFGZK("N_DRWBYFGZK"),
	n_DCYSYF("N_DCYSYF"),
	n_GZQH_CSBZJYSYF("N_GZQH_CSBZJYSYF"),
	n_JZC("N_JZC"),
	n_RMBFESGK_T3("N_RMBFESGK_T3"),
	n_RMBFESHK_T8("N_RMBFESHK_T8"),
	n_YGJZC("N_YGJZC"),
	n_YNNDQZFZJYPBL("N_YNNDQZFZJYPBL"),
	n_YHCKBL("N_YHCKBL"),
	n_XJBL("N_XJBL"),
	n_RMBGPMJJE("N_RMBGPMJJE"),
	n_RMBGPMCJE("N_RMBGPMCJE"),
	n_GNGDSYMRZJE("N_GNGDSYMRZJE"),
	n_GNGDSYMCZJE("N_GNGDSYMCZJE"),
	n_HWSCGDSYMRZJE_CZG("N_HWSCGDSYMRZJE_CZG"),
	n_HWSCGDSYMCZJE_CZG("N_HWSCGDSYMCZJE_CZG"),
	n_YTSC_MR("N_YTSC_MR"),
	n_YTSC_MC("N_YTSC_MC"),
	n_OMSC_MR("N_OMSC_MR"),
	n_OMSC_MC("N_OMSC_MC"),
	n_OMSC_YGSJ("N_OMSC_YGSJ"),
	n_GWGPBDXJ("N_GWGPBDXJ"),
	n_GP("N_GP"),
	n_CGBL("N_CGBL"),
	n_GDSY("N_GDSY"),
	n_GDSYBL("N_GDSYBL"),
	n_GZQHBL_BZJ("N_GZQHBL_BZJ"),
	n_BLHJ("N_BLHJ"),
	n_MYFESGK_T3("N_MYFESGK_T3"),
	n_MYFESHK_T8("N_MYFESHK_T8");
	  
	    /**
	     * Holds the column name given to each constant; the constructor always replaces the empty
	     * initial value.
	     */
	    private String value = ""; 
	     
	    CashControlRmbColumnName(String value) { 
	        this.value = value; 
	    } 
	      
	    /**
	     * Returns the column name, so n_JZC gives N_JZC, which differs from name().
	     */
	    public String toString(){ 
	        return value.toString(); 
	    }

}
