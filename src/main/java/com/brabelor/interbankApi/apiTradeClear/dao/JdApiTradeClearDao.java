/*
 * Clears securities-lending API trades. insert deletes the existing lending record by contract
 * number and inserts the main lending record. It then inserts the second record linked to the main
 * record's new id, and marks the source trade state "0".
 */
package com.brabelor.interbankApi.apiTradeClear.dao;

import com.brabelor.data.ac.seclending.pojo.SecLending;
import com.brabelor.data.ac.seclending.service.ISecLendingService;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.interbankApi.apiTrade.dao.ApiTradeDao;
import com.brabelor.interbankApi.apiTrade.dao.ApiTradeSqlBuilder;

import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/***
 * 
 *证券借贷-api流水清算
 *
 */
public class JdApiTradeClearDao extends GeneralDao {
	
	Map<Date,Map<String,ArithResult>> resultMaps = new HashMap<Date,Map<String,ArithResult>>();

	public JdApiTradeClearDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * Only the state update is given this method's connection. The lending service calls receive
	 * no connection, so the commit and endTransFinal here cover the state update.
	 */
	public void insert(SecLending secLending, SecLending secLendingGS) {			
		Connection conn = loadNewConnection();
		boolean bTrans = false;	
		ISecLendingService secLendingService = (ISecLendingService) YssServiceFactory
				.getInstance().createService(ISecLendingService.class);
		try {
			conn.setAutoCommit(bTrans);
			//根据合约编号删除证券借贷
			secLendingService.deleteSecCode(secLending.getC_TR_NO());
			String id = secLendingService.insertReturnId(secLending);
			// The second record must be inserted after the main one, because it stores the main
			// record's generated id as C_IDEN_SUB.
			secLendingGS.setC_IDEN_SUB(id);
			secLendingService.insert(secLendingGS);

			// 更新源数据的业务状态
			ApiTradeDao apiTradeDao = new ApiTradeDao(DbPoolFactory
					.getInstance().getPool(), new ApiTradeSqlBuilder());
			apiTradeDao.changeStateAndClearTime(secLending.getC_TD_NO(), "0",
					conn);
			conn.commit();
			bTrans = true;
			conn.setAutoCommit(bTrans);
		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}
}
