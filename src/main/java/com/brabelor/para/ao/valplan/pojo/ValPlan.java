/*
 * Holds one valuation plan row as a mutable bean of string and int properties, each with a plain
 * getter and setter and no validation. String properties start as empty strings and a few numeric
 * ones carry defaults, so an unfilled object reads as blanks and those defaults rather than nulls.
 * Setters accept null, and ValPlanDao passes result-set strings straight through. bizPrimeKeyNames
 * names the properties that together form the plan's business key, and the audit properties come
 * from the inherited AuditableParamPojo.
 */
package com.brabelor.para.ao.valplan.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.IEffectivable;

/**
 * The start and end use dates, which ValPlanDao sets through setStartUseDate and setEndUseDate,
 * are not declared in this class and come from the superclass.
 */
public class ValPlan extends AuditableParamPojo implements IEffectivable {
	
	/**
	 * ValPlanDao fills this from the ExecPlan being processed rather than from the stored row.
	 */
	private String c_PLAN_CODE = "";
	
	private String c_SEC_VAR_CODE = "";
	
	private String c_SEC_CODE = "";  //证券代码
	
	
	private String c_DV_VAL_METH = "";
	
	private String c_DV_VAL_PRICE = "";
	
	/**
	 * Defaults to 2 until set; a row read with getInt replaces it, with 0 for a NULL column.
	 */
	private int n_PRICE_DIGIT = 2;
	
	private String c_MKT_CODE = "";  //市场代码
	
	private String c_DV_INVEST_CLS = "";  //投资品种

	/**
	 * ValPlanDao reads this with getInt, so a NULL column also yields 0, the same as this default.
	 */
	private int n_VAL_ACCT = 0 ;  //是否估值核算
	/**
	 * This getter and setter come before the c_HQBLWS field, which is declared further down; Java
	 * allows the forward reference.
	 */
	public String getC_HQBLWS() {
		return c_HQBLWS;
	}

	public void setC_HQBLWS(String c_HQBLWS) {
		this.c_HQBLWS = c_HQBLWS;
	}

	private String c_DV_ISSUE_IPO = "" ; //发行公开方式
	private String c_DV_ISSUE_MODE = "";  //发行方式
	private String c_DV_PLAT = "";      //行情平台
	/**
	 * Kept as a String although its column is N_PRIORITY_LEVEL and it is part of the business key.
	 */
	private String c_PRIORITY_LEVEL = "";   //优先级
	private String c_SEC_SOLDBACK = "";  //带回购权
	private String c_DESC = "";  //备注
	private String c_DTA_CODE = "";  //利率代码
	private String c_DV_TYPE = "";  //债券类型

	private String c_HOLIDAY_SOLVE = "";
	private String c_HQZT_CODE = "";   //缺省行情主体
	private String c_DV_MAP_TYPE = "";  //映射类型
	private String c_ACTIVE_ENABLE = "";  //行情激活及启用
	/**
	 * An int defaulting to 15 until set, unlike the N_-named properties below, which are Strings.
	 */
	private int n_LXTS  = 15;   //离线提示TS
	private String c_DATE_TYPE = "";   //日期类型
	private String c_HQLY_CODE = "";  //缺省行情来源
	/**
	 * Numeric in name but stored as a String; its default is the text "2", so callers must parse
	 * it.
	 */
	private String n_TDHQ_BLWS = "2";  //停牌行情小数位数
	/**
	 * Filled from the CLOB column by ValPlanDao.setResultSet after the generic row mapping runs.
	 */
	private String c_PARA_VALUE = ""; //参数值
	/**
	 * Defaults to the text "0", as does n_MBYXJD below.
	 */
	private String n_JJBLWS_BLWS = "0";     //净价行情小数位数
	private String c_DV_QUT_MOD = ""; //估值报价方式
	private String c_DIS_CODE = "";//贴现收益率曲线代码
	private String n_MBYXJD = "0";//买卖预行情精度

	private String c_KXD = "";
	private String c_TSQSRQ_TYPE  = "";   //停牌取上日日期(类型)
	private String c_HISTORY_HQ  = "";   //行情价格出现错误时，可以取多少日之内的最近一次有效行情价格
	private String c_JZFS_CODE  = "";   //计息方式
	private String c_HANDLE_QJFH  = "";   //是否处理权结分红
	private String c_BJ_PLAT  = "";   //报价平台
	private String c_TP_VAL_METH  = "";   // 顶点大类对应的估值方法
	private String c_HQBLWS  = "";    //行情价格小数位
	private String c_ZJHQ_PLAT  = "";    //最近行情应用平台

	/**
	 * ValPlanQuery declares its own serialVersionUID, so the two classes version independently.
	 */
	private static final long serialVersionUID = 1L;

	public String getC_HANDLE_QJFH() {
		return c_HANDLE_QJFH;
	}

	public void setC_HANDLE_QJFH(String c_HANDLE_QJFH) {
		this.c_HANDLE_QJFH = c_HANDLE_QJFH;
	}

	public String getC_JZFS_CODE() {
		return c_JZFS_CODE;
	}

	public void setC_JZFS_CODE(String c_JZFS_CODE) {
		this.c_JZFS_CODE = c_JZFS_CODE;
	}

	/**
	 * @return String c_HISTORY_HQ
	 */
	public String getC_HISTORY_HQ() {
		return c_HISTORY_HQ;
	}

	/** 
	 * @param String  c_HISTORY_HQ 
	 */
	public void setC_HISTORY_HQ(String c_HISTORY_HQ) {
		this.c_HISTORY_HQ = c_HISTORY_HQ;
	}

	/**
	 * @return String c_TSQSRQ_TYPE
	 */
	public String getC_TSQSRQ_TYPE() {
		return c_TSQSRQ_TYPE;
	}

	/** 
	 * @param String  c_TSQSRQ_TYPE 
	 */
	public void setC_TSQSRQ_TYPE(String c_TSQSRQ_TYPE) {
		this.c_TSQSRQ_TYPE = c_TSQSRQ_TYPE;
	}

	/**
	 * @return String c_KXD
	 */
	public String getC_KXD() {
		return c_KXD;
	}

	/** 
	 * @param String  c_KXD 
	 */
	public void setC_KXD(String c_KXD) {
		this.c_KXD = c_KXD;
	}

	public String getC_PLAN_CODE() {
		return c_PLAN_CODE;
	}

	public void setC_PLAN_CODE(String cPLANCODE) {
		c_PLAN_CODE = cPLANCODE;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String cSECVARCODE) {
		c_SEC_VAR_CODE = cSECVARCODE;
	}

	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String cDVINVESTCLS) {
		c_DV_INVEST_CLS = cDVINVESTCLS;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}
	
	

	public void setC_MKT_CODE(String cMKTCODE) {
		c_MKT_CODE = cMKTCODE;
	}

	public String getC_DV_ISSUE_MODE() {
		return c_DV_ISSUE_MODE;
	}

	public void setC_DV_ISSUE_MODE(String cDVISSUEMODE) {
		c_DV_ISSUE_MODE = cDVISSUEMODE;
	}

	public String getC_DV_VAL_METH() {
		return c_DV_VAL_METH;
	}

	public void setC_DV_VAL_METH(String cDVVALMETH) {
		c_DV_VAL_METH = cDVVALMETH;
	}

	public int getN_PRICE_DIGIT() {
		return n_PRICE_DIGIT;
	}

	public void setN_PRICE_DIGIT(int nPRICEDIGIT) {
		n_PRICE_DIGIT = nPRICEDIGIT;
	}

	public String getC_DV_VAL_PRICE() {
		return c_DV_VAL_PRICE;
	}

	public void setC_DV_VAL_PRICE(String cDVVALPRICE) {
		c_DV_VAL_PRICE = cDVVALPRICE;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public String getC_DV_PLAT() {
		return c_DV_PLAT;
	}

	public void setC_DV_PLAT(String cDVPLAT) {
		c_DV_PLAT = cDVPLAT;
	}

	public String getC_PRIORITY_LEVEL() {
		return c_PRIORITY_LEVEL;
	}

	public void setC_PRIORITY_LEVEL(String c_PRIORITY_LEVEL) {
		this.c_PRIORITY_LEVEL = c_PRIORITY_LEVEL;
	}

	public void setC_DESC(String cDESC) {
		c_DESC = cDESC;
	}

	public int getN_VAL_ACCT() {
		return n_VAL_ACCT;
	}

	public void setN_VAL_ACCT(int nVALACCT) {
		n_VAL_ACCT = nVALACCT;
	}

	public String getC_DV_ISSUE_IPO() {
		return c_DV_ISSUE_IPO;
	}

	public void setC_DV_ISSUE_IPO(String c_DV_ISSUE_IPO) {
		this.c_DV_ISSUE_IPO = c_DV_ISSUE_IPO;
	}



	/**
	 * Static accessor for the serialization id, always 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * 业务主键名称
	 * @return 业务主键
	 */
	@Override
	public String bizPrimeKeyNames() {
		// Ten property names, comma-separated without spaces and spelled as this class's fields
		// rather than as columns. c_DV_MAP_TYPE, c_DTA_CODE and the descriptive fields are not in
		// the key, so two plans differing only in those share a key.
		return "c_SEC_SOLDBACK,c_PLAN_CODE,c_SEC_VAR_CODE,c_DV_INVEST_CLS,c_MKT_CODE,c_DV_ISSUE_MODE,c_DV_PLAT,c_PRIORITY_LEVEL,c_SEC_CODE,c_DV_TYPE";
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}
	
	public String getC_SEC_SOLDBACK() {
		return c_SEC_SOLDBACK;
	}

	public void setC_SEC_SOLDBACK(String c_SEC_SOLDBACK) {
		this.c_SEC_SOLDBACK = c_SEC_SOLDBACK;
	}

	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}

	public void setC_DTA_CODE(String c_DTA_CODE) {
		this.c_DTA_CODE = c_DTA_CODE;
	}

	public String getC_DV_TYPE() {
		return c_DV_TYPE;
	}

	public void setC_DV_TYPE(String c_DV_TYPE) {
		this.c_DV_TYPE = c_DV_TYPE;
	}

	public String getC_HQZT_CODE() {
		return c_HQZT_CODE;
	}

	public void setC_HQZT_CODE(String c_HQZT_CODE) {
		this.c_HQZT_CODE = c_HQZT_CODE;
	}

	public String getC_DV_MAP_TYPE() {
		return c_DV_MAP_TYPE;
	}

	/**
	 * ValPlanDao passes an empty string here when the column is NULL, unlike the other string
	 * setters, which may receive null.
	 */
	public void setC_DV_MAP_TYPE(String c_DV_MAP_TYPE) {
		this.c_DV_MAP_TYPE = c_DV_MAP_TYPE;
	}

	public String getC_PARA_VALUE() {
		return c_PARA_VALUE;
	}

	public void setC_PARA_VALUE(String c_PARA_VALUE) {
		this.c_PARA_VALUE = c_PARA_VALUE;
	}

	public String getC_ACTIVE_ENABLE() {
		return c_ACTIVE_ENABLE;
	}

	public void setC_ACTIVE_ENABLE(String c_ACTIVE_ENABLE) {
		this.c_ACTIVE_ENABLE = c_ACTIVE_ENABLE;
	}

	public int getN_LXTS() {
		return n_LXTS;
	}

	public void setN_LXTS(int n_LXTS) {
		this.n_LXTS = n_LXTS;
	}

	public String getC_DATE_TYPE() {
		return c_DATE_TYPE;
	}

	public void setC_DATE_TYPE(String c_DATE_TYPE) {
		this.c_DATE_TYPE = c_DATE_TYPE;
	}

	public String getC_HQLY_CODE() {
		return c_HQLY_CODE;
	}

	public void setC_HQLY_CODE(String c_HQLY_CODE) {
		this.c_HQLY_CODE = c_HQLY_CODE;
	}

	public String getN_TDHQ_BLWS() {
		return n_TDHQ_BLWS;
	}

	public void setN_TDHQ_BLWS(String n_TDHQ_BLWS) {
		this.n_TDHQ_BLWS = n_TDHQ_BLWS;
	}

	public String getN_JJBLWS_BLWS() {
		return n_JJBLWS_BLWS;
	}

	public void setN_JJBLWS_BLWS(String n_JJBLWS_BLWS) {
		this.n_JJBLWS_BLWS = n_JJBLWS_BLWS;
	}

	public String getC_DV_QUT_MOD() {
		return c_DV_QUT_MOD;
	}

	public void setC_DV_QUT_MOD(String c_DV_QUT_MOD) {
		this.c_DV_QUT_MOD = c_DV_QUT_MOD;
	}

	public String getC_HOLIDAY_SOLVE() {
		return c_HOLIDAY_SOLVE;
	}

	public void setC_HOLIDAY_SOLVE(String c_HOLIDAY_SOLVE) {
		this.c_HOLIDAY_SOLVE = c_HOLIDAY_SOLVE;
	}

	public String getN_MBYXJD() {
		return n_MBYXJD;
	}

	public void setN_MBYXJD(String n_MBYXJD) {
		this.n_MBYXJD = n_MBYXJD;
	}

	public String getC_DIS_CODE() {
		return c_DIS_CODE;
	}

	public void setC_DIS_CODE(String c_DIS_CODE) {
		this.c_DIS_CODE = c_DIS_CODE;
	}

	public String getC_BJ_PLAT() {
		return c_BJ_PLAT;
	}

	public void setC_BJ_PLAT(String c_BJ_PLAT) {
		this.c_BJ_PLAT = c_BJ_PLAT;
	}

	public String getC_TP_VAL_METH() {
		return c_TP_VAL_METH;
	}

	public void setC_TP_VAL_METH(String c_TP_VAL_METH) {
		this.c_TP_VAL_METH = c_TP_VAL_METH;
	}

	public String getC_ZJHQ_PLAT() {
		return c_ZJHQ_PLAT;
	}

	public void setC_ZJHQ_PLAT(String c_ZJHQ_PLAT) {
		this.c_ZJHQ_PLAT = c_ZJHQ_PLAT;
	}
	
	

	
	
}
