/*
 * Service layer over SecEquDao. Its two reminder queries pass their day count straight to the DAO,
 * while getEquPriceOnSeczczr runs its own SQL on a connection the caller supplies. The constructor
 * builds the DAO from the pool registered for UcoActivator and also stores it in the inherited dao
 * field.
 */
package com.brabelor.data.mp.secequ.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.mp.secequ.dao.SecEquDao;
import com.brabelor.data.mp.secequ.dao.SecEquSqlBuilder;
import com.brabelor.data.mp.secequ.service.ISecEquService;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.SecBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * @class SecEquService
 * @brief Service实现层
 */
public class SecEquService extends ServiceBus<SecEquService> implements ISecEquService {

	private SecEquDao serviceDao = null;
	
	public SecEquService() throws Exception{
		this.bundleContext = YssContextFactory.getInstance().getBundleContext(UcoActivator.class);
		this.serviceDao = new SecEquDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new SecEquSqlBuilder());
		// Assigning the same SecEquDao here means inherited base-class operations and the typed
		// reminder methods work through one DAO instance.
		this.dao = serviceDao; 
	}
	
	/**
	 *	@description 查询定价到期提醒表
	 *	@return List<SecBase>
	 *	remindDays 默认配置天数
	 */
	@Override
	public List<SecBase> getRemindDJPX(int remindDays) {
		// Nothing is filtered or checked here. Whatever list the DAO returns, empty or not, goes
		// back unchanged.
		List<SecBase> list = serviceDao.getRemindDJPX(remindDays);
		return list;
	}
	
	/**
	 *	@description 查询证券偿赎提醒表
	 *	@return List<SecBase>
	 *	remindDays 默认配置天数
	 */
	@Override
	public List<SecBase> getRemindZQPS(int remindDays)  {
		List<SecBase> list = serviceDao.getRemindZQPS(remindDays);
		return list;
	}
	

	/**
	 * Returns the agreed price of the newest matching record whose D_REG is on or before date, or
	 * 0 if none matches. Example: with records registered on day 10 and day 20 and date on day 15,
	 * the inner query sorts day 10 first and ROWNUM = 1 keeps it.
	 */
	public double getEquPriceOnSeczczr(Connection connection, String secCode0,
			String secCode1, Date date) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		double n_PRICE_PAC = 0;
		
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(" SELECT \tN_PRICE_PLAC FROM (SELECT N_PRICE_PLAC FROM T_D_MP_SEC_EQU  ");
			sb.append(" WHERE N_CHECK_STATE = 1 AND C_EQU_CLS = 'ZH' AND C_DS_CODE = 'ZQZH_ZZG' ");
			sb.append(" AND C_SEC_CODE = ? AND C_SEC_CODE_TAG= ? AND D_REG <= ? ORDER BY D_REG DESC) WHERE ROWNUM = 1  ");
			ps = connection.prepareStatement(sb.toString());
			ps.setString(1, secCode0);
			ps.setString(2, secCode1);
			ps.setDate(3, YssFun.toSqlDate(date));
			rs = ps.executeQuery();
			
			// At most one row comes back, so this loop runs zero or one time. A SQL NULL price
			// also reads as 0 through getDouble.
			while (rs.next()) {
				n_PRICE_PAC = rs.getDouble("N_PRICE_PLAC");
			}
			return n_PRICE_PAC ;
		} catch (SQLException ex) {
			// The error is logged and rethrown, so callers still get the SQLException. The finally
			// block releases the result set and statement but leaves the connection to the caller.
			logger.log("根据转入证券及转出证券查询约定价格时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, ps);
		}
	}
	
}
