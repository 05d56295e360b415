package dataservice.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;

import dataservice.comm.pojo.Org;
import dataservice.service.IOrgDataService;

import java.util.HashMap;
import java.util.List;

/**
 * 机构 (T_P_BI_ORG) and the trade channels (T_P_AB_TD_CHAN) of the counterparties.
 */
public class OrgDataService implements IOrgDataService {

	/**
	 * The audited organisation with code orgCode; null if none.
	 */
	@Override
	public BasePojo getDataByCode(String orgCode) {
		// Only audited organisations match.
		return DataServiceDb.first("SELECT A.* FROM T_P_BI_ORG A WHERE A.C_ORG_CODE = ? AND A.N_CHECK_STATE = 1",
				Org.class, orgCode);
	}

	/**
	 * The audited organisation whose name or short name is counterpartyName; null if none.
	 */
	@Override
	public BasePojo getDataByCounterpartyName(String counterpartyName) {
		// Matches either the full name or the short name. When several organisations match, the
		// one with the lowest code, in string order, is returned.
		return DataServiceDb.first("SELECT A.* FROM T_P_BI_ORG A WHERE (A.C_ORG_NAME = ? OR A.C_ORG_NAME_ST = ?)"
				+ " AND A.N_CHECK_STATE = 1 ORDER BY A.C_ORG_CODE", Org.class, counterpartyName, counterpartyName);
	}

	/**
	 * "channel code,organisation code" of the audited channel of the organisation named
	 * counterpartyName; an empty string when the name has no organisation with a channel.
	 */
	@Override
	public String getChanCodeByCounterpartyName(String counterpartyName) {
		// || is SQL string concatenation. The inner join drops organisations with no audited
		// channel. The ordering puts the lowest organisation code, then the lowest channel code,
		// first; for example, channel "C01" of organisation "O01" gives "C01,O01".
		String codes = DataServiceDb.value("SELECT B.C_TD_CHAN_CODE || ',' || A.C_ORG_CODE FROM T_P_BI_ORG A"
				+ " JOIN T_P_AB_TD_CHAN B ON B.C_ORG_CODE = A.C_ORG_CODE AND B.N_CHECK_STATE = 1"
				+ " WHERE (A.C_ORG_NAME = ? OR A.C_ORG_NAME_ST = ?) AND A.N_CHECK_STATE = 1"
				+ " ORDER BY A.C_ORG_CODE, B.C_TD_CHAN_CODE", counterpartyName, counterpartyName);
		// No match gives "" rather than null.
		return codes == null ? "" : codes;
	}

	/**
	 * orgCode when an organisation (audited or not) has it; an empty string otherwise.
	 */
	@Override
	public String getOrgCodeall(String orgCode) {
		// No audit filter here, unlike getDataByCode, so unaudited organisations count too.
		String code = DataServiceDb.value("SELECT A.C_ORG_CODE FROM T_P_BI_ORG A WHERE A.C_ORG_CODE = ?", orgCode);
		return code == null ? "" : code;
	}

	/**
	 * Saves org as a new organisation; returns its C_IDEN.
	 */
	@Override
	public String insertOrg(Org org) {
		// The id is drawn from the sequence in its own call before the insert. A sequence value is
		// used up even if the insert then fails.
		String id = DataServiceDb.value("SELECT SEQU_P_BI_ORG.NEXTVAL FROM DUAL");
		// The insert commits on its own connection, separate from the sequence read. The audit
		// state and audit fields are stored exactly as org carries them.
		DataServiceDb.update("INSERT INTO T_P_BI_ORG (C_IDEN, C_ORG_CODE, C_ORG_NAME, C_ORG_NAME_ST, C_DV_ORG_TYPE,"
				+ " C_DV_FIN_ORG, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", id, org.getC_ORG_CODE(), org.getC_ORG_NAME(),
				org.getC_ORG_NAME_ST(), org.getC_DV_ORG_TYPE(), org.getC_DV_FIN_ORG(), org.getC_DESC(),
				org.getAuditState(), org.getModifier(), org.getModifyDate(), org.getOperator(), org.getAuditDate());
		return id;
	}

	/**
	 * Audited organisation code -> name.
	 */
	@Override
	public HashMap<String, String> getKeyConvertMap() {
		// Keyed by code, so a name shared by two codes appears under both.
		return DataServiceDb.keyMap("SELECT C_ORG_CODE, C_ORG_NAME FROM T_P_BI_ORG WHERE N_CHECK_STATE = 1");
	}

	@Override
	public HashMap<String, String> getKeyConvertMap(List<String> keys) {
		return DataServiceDb.pick(getKeyConvertMap(), keys);
	}
}
