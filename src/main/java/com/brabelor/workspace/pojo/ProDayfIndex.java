/*
 * Adds a port code and name, execute and confirmation statuses, a verify result and a creation
 * time to the inherited indicator strings. Port code and name start as empty strings, while the
 * other four fields start null. Code that reads this class must allow for null in those four but
 * not in the first two, unless a setter stored null.
 */
package com.brabelor.workspace.pojo;

/**
 * 日报管理组合的实体类
 *
 */
public class ProDayfIndex extends IndexPublicPojo{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Defaulting to "" keeps these two fields non-null on a fresh object, unlike the status fields
	 * below.
	 */
	private String c_PORT_CODE = ""; //组合编号                           
	private String c_PORT_NAME = ""; //组合名称                             
	private String c_EXECUTE_STATUS; //执行状态(未生成,已生成)                                               
	private String c_ECONFIRM_STATUS; //会计核对对账单状态（未发送，已发送，已确认，已拒绝, 未保密）                                           
	private String c_VERIFY_RESULT; //估值核查结果                
	private String c_CREATE_TIME; // 执行时间 
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public String getC_PORT_NAME() {
		return c_PORT_NAME;
	}
	public void setC_PORT_NAME(String c_PORT_NAME) {
		this.c_PORT_NAME = c_PORT_NAME;
	}
	public String getC_EXECUTE_STATUS() {
		return c_EXECUTE_STATUS;
	}
	public void setC_EXECUTE_STATUS(String c_EXECUTE_STATUS) {
		this.c_EXECUTE_STATUS = c_EXECUTE_STATUS;
	}
	public String getC_ECONFIRM_STATUS() {
		return c_ECONFIRM_STATUS;
	}
	public void setC_ECONFIRM_STATUS(String c_ECONFIRM_STATUS) {
		this.c_ECONFIRM_STATUS = c_ECONFIRM_STATUS;
	}
	public String getC_VERIFY_RESULT() {
		return c_VERIFY_RESULT;
	}
	public void setC_VERIFY_RESULT(String c_VERIFY_RESULT) {
		this.c_VERIFY_RESULT = c_VERIFY_RESULT;
	}
	public String getC_CREATE_TIME() {
		return c_CREATE_TIME;
	}
	public void setC_CREATE_TIME(String c_CREATE_TIME) {
		this.c_CREATE_TIME = c_CREATE_TIME;
	}
}
