/*
 * Declares organisation lookups by code or counterparty name, a channel code for a name, a code
 * check and an insert, on top of the inherited key conversion.
 */
package dataservice.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.dataservice.IKeyConvertDataService;

import dataservice.comm.pojo.Org;

/**
 * 机构 (T_P_BI_ORG).
 */
public interface IOrgDataService extends IKeyConvertDataService {

	BasePojo getDataByCode(String orgCode);

	BasePojo getDataByCounterpartyName(String counterpartyName);

	String getChanCodeByCounterpartyName(String counterpartyName);

	String getOrgCodeall(String orgCode);

	String insertOrg(Org org);
}
