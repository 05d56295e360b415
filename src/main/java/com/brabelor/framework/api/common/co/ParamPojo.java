package com.brabelor.framework.api.common.co;

import java.util.Date;

/**
 * Pojo of a parameter table (the tables the users maintain through the parameter screens). A parameter
 * is in use from its start date (D_BEGIN) to its end date (D_END).
 */
public class ParamPojo extends BasePojo {

	private static final long serialVersionUID = 1L;

	/** 启用日期 D_BEGIN */
	private Date startUseDate = null;
	/** 停用日期 D_END */
	private Date endUseDate = null;

	/**
	 * D_BEGIN and D_END are mutable Dates and are shared with clones, so copy one before changing
	 * it.
	 */
	public Date getStartUseDate() {
		return startUseDate;
	}

	public void setStartUseDate(Date startUseDate) {
		this.startUseDate = startUseDate;
	}

	public Date getEndUseDate() {
		return endUseDate;
	}

	public void setEndUseDate(Date endUseDate) {
		this.endUseDate = endUseDate;
	}

	/**
	 * Comma separated field names that make up the business key of the row; null when the id is the
	 * only key.
	 */
	public String bizPrimeKeyNames() {
		// Null means the id alone identifies the row. A subclass that implements IEffectivable
		// already satisfies it through this method, so it returns null unless the subclass
		// overrides it with its key fields, for example "a,b".
		return null;
	}
}
