package com.brabelor.fina.mgr.process.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * Serializable pojo through BasePojo; keep serialVersionUID fixed so stored or transferred
 * instances still deserialize.
 */
public class MgrProcess extends BasePojo{

	private static final long serialVersionUID = -7227350763033829289L;
	private String c_FIN_CODE = ""; //主键
	private String c_FIN_NAME = ""; //名称
	private String	c_FIN_CODE_P = ""; //编码
	/**
	 * Sort order value; defaults to 0 when never set.
	 */
	private int			n_ORDER = 0; //排序
	
	
	
	/**
	 * @return the c_FIN_CODE
	 */
	public String getC_FIN_CODE() {
		return c_FIN_CODE;
	}
	/**
	 * @param cFINCODE the c_FIN_CODE to set
	 */
	public void setC_FIN_CODE(String cFINCODE) {
		c_FIN_CODE = cFINCODE;
	}
	/**
	 * @return the c_FIN_NAME
	 */
	public String getC_FIN_NAME() {
		return c_FIN_NAME;
	}
	/**
	 * @param cFINNAME the c_FIN_NAME to set
	 */
	public void setC_FIN_NAME(String cFINNAME) {
		c_FIN_NAME = cFINNAME;
	}
	/**
	 * @return the c_FIN_CODE_P
	 */
	public String getC_FIN_CODE_P() {
		return c_FIN_CODE_P;
	}
	/**
	 * @param cFINCODEP the c_FIN_CODE_P to set
	 */
	public void setC_FIN_CODE_P(String cFINCODEP) {
		c_FIN_CODE_P = cFINCODEP;
	}
	/**
	 * @return the n_ORDER
	 */
	public int getN_ORDER() {
		return n_ORDER;
	}
	/**
	 * @param nORDER the n_ORDER to set
	 */
	public void setN_ORDER(int nORDER) {
		n_ORDER = nORDER;
	}
	
	
	
}
