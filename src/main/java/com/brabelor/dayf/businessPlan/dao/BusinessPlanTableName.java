/*
 * Names the two business-plan tables; toString yields the physical table name.
 */
package com.brabelor.dayf.businessPlan.dao;

public enum BusinessPlanTableName {
	userInfo("T_E_BUSINESS_PLAN"),recycle("R_E_BUSINESS_PLAN_R");
	
	private String value;
	
	private BusinessPlanTableName(String value){
		this.value = value;
	}
	public String toString() {
		return value.toString();
	}
}
