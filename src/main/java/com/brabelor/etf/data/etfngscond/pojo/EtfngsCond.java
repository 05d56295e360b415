/*
 * Holds one row of the fund subscription and redemption transitional account configuration as a
 * serializable BasePojo, with every column kept as a String. Each field starts as an empty string,
 * so a getter on a freshly built instance returns "" rather than null until its setter is called.
 * Setters store whatever they are given, including null, without checks or trimming. The fields
 * are package-private, so classes in the same package can read and write them directly without
 * going through the accessors.
 */
package com.brabelor.etf.data.etfngscond.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 资金申赎过渡科目配置POJO - EtfngsCond
 */
public class EtfngsCond extends BasePojo {

	/**
	 * Fixed serial version; changing it makes instances serialized with the current value
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 组合
	 */
	String c_PORT_CODE = "";
	/**
	 * 券商号 
	 */
	String c_QS_NUMBER = "";
	/**
	 * 被付账户
	 */
	String c_BF_ACCOUNT = "";
	/**
	 * 银行账号
	 */
	String c_BANK_ACCOUNT = "";
	/**
	 * 深交所编号
	 */
	String c_SBBS_NUMBER = "";
	/**
	 * 上交所编号
	 */
	String c_SF_NUMBER = "";
	/**
	 * 交易所代码 
	 */
	String c_LJ_CODE = "";
	/**
	 * 证券账号
	 */
	String c_LJ_ACCOUNT = "";
	/**
	 * 摘要
	 */
	String c_SUMMARY = "";
	/**
	 * 银行账号名称 
	 */
	String c_BANK_ACCOUNT_NAME = "";
	/**
	 * 排序
	 */
	String c_ORDER = "";
	/**
	 * 表内序号
	 */
	String c_BANK_ONE_NUM = "";
	/**
	 * 模式
	 */
	String c_MODE = "";
	
	/**
	 * 模式券商号
	 */
	String c_MODE_QSNUM = "";
	
	/**
	 * 配置状态
	 */
	String c_MODE_STATE = "";

	/**
	 * 报送文件类型: 深圳申赎_过渡科目配置; 上海申赎_过渡科目配置; 深圳申赎_沪市过渡科目配置; 上海申赎_深市过渡科目配置
	 */
	String c_REPORTTYPE = "";
	
	/**
	 * Returns the stored report type as is; the class itself does not limit it to the four kinds
	 * listed on the field.
	 */
	public String getC_REPORTTYPE() {
		return c_REPORTTYPE;
	}

	public void setC_REPORTTYPE(String c_REPORTTYPE) {
		this.c_REPORTTYPE = c_REPORTTYPE;
	}

	public String getC_MODE_STATE() {
		return c_MODE_STATE;
	}

	public void setC_MODE_STATE(String c_MODE_STATE) {
		this.c_MODE_STATE = c_MODE_STATE;
	}

	public String getC_SUMMARY() {
		return c_SUMMARY;
	}

	public void setC_SUMMARY(String c_SUMMARY) {
		this.c_SUMMARY = c_SUMMARY;
	}

	public String getC_BANK_ACCOUNT_NAME() {
		return c_BANK_ACCOUNT_NAME;
	}

	public void setC_BANK_ACCOUNT_NAME(String c_BANK_ACCOUNT_NAME) {
		this.c_BANK_ACCOUNT_NAME = c_BANK_ACCOUNT_NAME;
	}

	/**
	 * c_ORDER is text, not a number, so comparing two values as strings puts "10" before "9".
	 */
	public String getC_ORDER() {
		return c_ORDER;
	}

	public void setC_ORDER(String c_ORDER) {
		this.c_ORDER = c_ORDER;
	}

	public String getC_BANK_ONE_NUM() {
		return c_BANK_ONE_NUM;
	}

	public void setC_BANK_ONE_NUM(String c_BANK_ONE_NUM) {
		this.c_BANK_ONE_NUM = c_BANK_ONE_NUM;
	}

	public String getC_MODE() {
		return c_MODE;
	}

	public void setC_MODE(String c_MODE) {
		this.c_MODE = c_MODE;
	}

	public String getC_MODE_QSNUM() {
		return c_MODE_QSNUM;
	}

	public void setC_MODE_QSNUM(String c_MODE_QSNUM) {
		this.c_MODE_QSNUM = c_MODE_QSNUM;
	}

	public String getC_QS_NUMBER() {
		return c_QS_NUMBER;
	}

	/**
	 * The parameter names drop the underscore that the field names keep, as with c_QSNUMBER for
	 * c_QS_NUMBER; only the accessor names follow the field names.
	 */
	public void setC_QS_NUMBER(String c_QSNUMBER) {
		this.c_QS_NUMBER = c_QSNUMBER;
	}

	public String getC_BF_ACCOUNT() {
		return c_BF_ACCOUNT;
	}

	public void setC_BF_ACCOUNT(String c_BFACCOUNT) {
		this.c_BF_ACCOUNT = c_BFACCOUNT;
	}

	public String getC_BANK_ACCOUNT() {
		return c_BANK_ACCOUNT;
	}

	public void setC_BANK_ACCOUNT(String c_BANKACCOUNT) {
		this.c_BANK_ACCOUNT = c_BANKACCOUNT;
	}

	public String getC_SBBS_NUMBER() {
		return c_SBBS_NUMBER;
	}

	public void setC_SBBS_NUMBER(String c_SBBSNUMBER) {
		this.c_SBBS_NUMBER = c_SBBSNUMBER;
	}

	public String getC_SF_NUMBER() {
		return c_SF_NUMBER;
	}

	public void setC_SF_NUMBER(String c_SFNUMBER) {
		this.c_SF_NUMBER = c_SFNUMBER;
	}

	public String getC_LJ_CODE() {
		return c_LJ_CODE;
	}

	public void setC_LJ_CODE(String c_LJCODE) {
		this.c_LJ_CODE = c_LJCODE;
	}

	public String getC_LJ_ACCOUNT() {
		return c_LJ_ACCOUNT;
	}

	public void setC_LJ_ACCOUNT(String c_LJACCOUNT) {
		this.c_LJ_ACCOUNT = c_LJACCOUNT;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORTCODE) {
		this.c_PORT_CODE = c_PORTCODE;
	}

}
