/*
 * Copies four shared context values (port code, accounting date, account type, business code) onto
 * entities built from JDBC query rows. A subclass implements toList and calls setBasisFields on
 * each new entity, so every row from one mapper carries the same four values.
 */
package com.brabelor.dayf.act.businessOper.dao.map;

import com.brabelor.dayf.act.businessOper.entity.BaseEntity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public abstract class AbEntityMapper {

	private String port = null;

	private Date accDate = null;

	private String accountType = null;
	
	private String businessCode = null;
	
	public AbEntityMapper() {
		
	}

	public AbEntityMapper(String port, Date accDate, String accountType, String businessCode) {
		this.port = port;
		this.accDate = accDate;
		this.accountType = accountType;
		this.businessCode = businessCode;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public Date getAccDate() {
		return accDate;
	}

	public void setAccDate(Date accDate) {
		this.accDate = accDate;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	/**
	 * A null entity is ignored. Note the mapping: accountType goes to the entity's acc type and
	 * businessCode to its trade mode.
	 */
	public void setBasisFields(BaseEntity tradeEntity) {
		if (tradeEntity == null) {
			return;
		}
		
		tradeEntity.setPortCode(port);
		tradeEntity.setAccDate(accDate);
		tradeEntity.setAccType(accountType);
		tradeEntity.setTradeMode(businessCode);
	}

	/**
	 * Each implementation chooses its own element type and how it handles a null result set.
	 */
	public abstract List<?> toList(ResultSet rs) throws SQLException;

}
