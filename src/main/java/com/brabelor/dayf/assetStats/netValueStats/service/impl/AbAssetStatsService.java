/*
 * Gives each asset statistics service a ready database accessor and the shared column list for
 * inserting into the statistics table. Subclasses implement assetStats and build their own rows
 * after this column header.
 */
package com.brabelor.dayf.assetStats.netValueStats.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.db.DbPoolFactory;

import java.util.Date;

/**
 * 分类资产统计服务的基类：提供资产统计表（T_R_FR_ASTSTAT）的插入语句和数据库访问
 */
public abstract class AbAssetStatsService extends ServiceBus<AbAssetStatsService> {

	/**
	 * Builds the inherited dao on the pool from DbPoolFactory, passing no SQL builder, so
	 * subclasses supply complete SQL text themselves.
	 */
	public AbAssetStatsService() {
		dao = new GeneralDao(DbPoolFactory.getInstance().getPool(), null);
	}

	/**
	 * 统计组合统计日的资产
	 * @param port
	 * @param statsDate
	 * @throws ServiceException
	 */
	public abstract void assetStats(String port, Date statsDate) throws ServiceException;

	/**
	 * 资产统计表插入语句（不含值部分），列顺序与各分类统计的查询列一致
	 * @return
	 */
	protected String getInsertAssetStatsSql() {
		// Yields only the "INSERT INTO ... (38 columns)" header, without VALUES or SELECT, so a
		// subclass must append a source whose 38 values follow this exact column order. Every
		// fragment starts with a space so that adjacent names stay separated.
		return new StringBuilder("INSERT INTO T_R_FR_ASTSTAT (")
				.append(" ID_R_FR_ASTSTAT, D_ASTSTAT, C_PORT_CODE, C_NAV_TYPE, N_WAY,")
				.append(" N_VA_PRICE, N_VA_RATE, N_AMOUNT, N_ORIG_COST, N_ORIG_MV,")
				.append(" N_ORIG_IV, N_PORT_COST, N_PORT_MV, N_PORT_IV, C_KEY_CODE,")
				.append(" C_KEY_NAME, C_KM_CODE, C_KM_NAME, C_DV_KM_CLS, C_DC_CODE,")
				.append(" C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE,")
				.append(" C_DV_VAR_DUR, C_DV_INVEST_CLS, C_DAI_CODE, C_CA_CODE, C_FEE_CODE,")
				.append(" C_NET_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE, C_DS_CODE, C_TD_CHAN_CODE,")
				.append(" C_SUSPENSION, C_RT_IF, C_KM_CODE_T)").toString();
	}
}
