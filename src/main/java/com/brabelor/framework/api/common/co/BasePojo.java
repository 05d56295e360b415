package com.brabelor.framework.api.common.co;

/**
 * Pojo of a maintained table row: besides the id it carries who changed the row and when
 * (C_UPDATE_BY / C_UPDATE_TIME) and its audit state (N_CHECK_STATE, C_CHECK_BY, C_CHECK_TIME).
 */
public class BasePojo extends BaseBean implements Cloneable {

	private static final long serialVersionUID = 1L;

	/** C_UPDATE_BY */
	private String modifier = "";
	/** C_UPDATE_TIME, yyyyMMdd HH:mm:ss */
	private String modifyDate = "";
	/** C_CHECK_BY */
	private String operator = "";
	/** C_CHECK_TIME, yyyyMMdd HH:mm:ss */
	private String auditDate = "";
	/** N_CHECK_STATE: 0 unaudited, 1 audited */
	private int auditState = 0;

	public String getModifier() {
		return modifier;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getAuditDate() {
		return auditDate;
	}

	public void setAuditDate(String auditDate) {
		this.auditDate = auditDate;
	}

	/**
	 * 0 means unaudited and 1 means audited; a new pojo starts at 0.
	 */
	public int getAuditState() {
		return auditState;
	}

	public void setAuditState(int auditState) {
		this.auditState = auditState;
	}

	/**
	 * A shallow copy of the pojo.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The copy shares field values. Strings cannot change, but mutable fields of subclasses,
		// such as Dates, are shared.
		return super.clone();
	}
}
