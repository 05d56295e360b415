/*
 * Declares conversion of audited securities into transfer codes under a rule code, issuer name
 * lookup, an int-returning conversion variant and a rule check.
 */
package com.brabelor.para.sv.secbase.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import dataservice.comm.pojo.SecBase;

import java.util.List;

public interface ISecBaseGpService  extends IServiceBus{
	
	public String transSecToPlCode(List<SecBase> pojoList, String TrCode)
			throws Exception;
	
	public String getIssuersName(String issuersCode) throws Exception;

	public int transGGTSecToPlCode(String trcode) throws Exception;

	public String ruleIsOpen(String Code, String TrCode) throws Exception;

}
