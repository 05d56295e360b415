/*
 * Decides which trades a day's accounting picks up and on which voucher date.
 * buildJoinChkByPzrclSql returns a filter that the caller appends and binds with the accounting
 * date three times. changeVchDate then moves entities outside the stored accounting date onto it.
 * Port is only held and returned.
 */
package com.brabelor.dayf.act.businessOper.dao;

import java.util.Date;
import java.util.List;

import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.framework.api.util.YssFun;

/**
 * 凭证日期处理：当日核算的交易为交易日期等于核算日期的交易，以及核算日期之前、
 * 至今尚未生成过凭证的交易（补录的历史交易），后者的凭证记在核算日期。
 */
public class VchDateDao extends BaseAct {

	/** 组合代码 */
	private String port = null;

	/** 核算日期 */
	private Date accDate = null;

	/**
	 * @param port 组合代码
	 * @param accDate 核算日期
	 */
	public VchDateDao(String port, Date accDate) {
		this.port = port;
		this.accDate = accDate;
	}

	/**
	 * 凭证日期过滤条件（接在交易表查询的WHERE条件之后），含三个核算日期参数：
	 * 交易日期等于核算日期，或交易日期早于核算日期且核算日期之前没有该交易的凭证
	 * 
	 * @param alias 交易表别名
	 * @return SQL条件
	 */
	public static String buildJoinChkByPzrclSql(String alias) {
		StringBuilder buff = new StringBuilder();
		buff.append(" AND (").append(alias).append(".D_TRADE = ? ");
		// An earlier trade qualifies only while T_D_AI_ACT_VAL has no row with this trade's C_IDEN
		// as C_RELA_CODE and a D_CHK_ACC before the accounting date.
		buff.append(" OR (").append(alias).append(".D_TRADE < ? AND NOT EXISTS (SELECT 1 FROM T_D_AI_ACT_VAL VCH ");
		buff.append(" WHERE VCH.C_PORT_CODE = ").append(alias).append(".C_PORT_CODE AND VCH.C_RELA_CODE = ")
				.append(alias).append(".C_IDEN AND VCH.D_CHK_ACC < ?))) ");
		return buff.toString();
	}

	/**
	 * 调整凭证日期：交易日期早于核算日期的实体，凭证记在核算日期（原日期保存为实际日期）
	 * 
	 * @param entityList 核算实体
	 */
	public void changeVchDate(List<BaseEntity> entityList) {
		if (entityList == null || accDate == null) {
			return;
		}
		for (BaseEntity entity : entityList) {
			if (entity == null) {
				continue;
			}
			// An entity with no date, or one where dateDiff from its date to accDate is positive,
			// is moved onto accDate; all others keep their date.
			if (entity.getAccDate() == null || YssFun.dateDiff(entity.getAccDate(), accDate) > 0) {
				// The earlier date is saved only when no actual date is set yet, so calling the
				// method again does not overwrite it.
				if (entity.getAccFactDate() == null) {
					entity.setAccFactDate(entity.getAccDate());
				}
				entity.setAccDate(accDate);
			}
		}
	}

	public String getPort() {
		return port;
	}
}
