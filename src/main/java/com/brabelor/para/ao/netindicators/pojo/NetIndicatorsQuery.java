/*
 * Adds an indicator name, empty by default, to the plan code and indicator code that NetIndicators
 * holds.
 */
package com.brabelor.para.ao.netindicators.pojo;

public class NetIndicatorsQuery extends NetIndicators {

	private static final long serialVersionUID = 8899894061783076884L;

	/*
	 * 指标名称
	 */
	private String c_INDEX_NAME = "";

	public String getC_INDEX_NAME() {
		return c_INDEX_NAME;
	}

	public void setC_INDEX_NAME(String cINDEXNAME) {
		c_INDEX_NAME = cINDEXNAME;
	}

}
