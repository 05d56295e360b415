/*
 * Names the daily repo interest table; its single constant is also the key for the log table and
 * log sequence lookups.
 */
package com.brabelor.data.mp.repointerest.dao;

/**
 * 回购每日计提利息表名；toString为表名
 */
public enum RepoInterestTableName {
	userInfo("T_D_SV_REPO_INTEREST");

	private String value;

	private RepoInterestTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
