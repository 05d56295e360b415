/*
 * Adds a port code, port name, user code and finish state to the eight indicator strings inherited
 * from IndexPublicPojo. All fields start null and are read and written only through the plain
 * accessors below.
 */
package com.brabelor.workspace.pojo;

/**
 * 估值完成率
 */
public class FinishValuation extends IndexPublicPojo{
	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 1L;
    // 组合代码
	private String c_PORT_CODE;
	// 组合名称
	private String c_PORT_NAME;
	// 估值人员代码
	private String c_USER_CODE;
	// 组合完成情况
	private String c_FINISH_STATE;
	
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
	
	public String getC_USER_CODE() {
		return c_USER_CODE;
	}
	public void setC_USER_CODE(String c_USER_CODE) {
		this.c_USER_CODE = c_USER_CODE;
	}
	
	public String getC_FINISH_STATE() {
		return c_FINISH_STATE;
	}
	public void setC_FINISH_STATE(String c_FINISH_STATE) {
		this.c_FINISH_STATE = c_FINISH_STATE;
	}
	
}
