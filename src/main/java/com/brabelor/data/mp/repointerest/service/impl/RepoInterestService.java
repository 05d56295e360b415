/*
 * Exposes the repo interest DAO as a service in which each method forwards to RepoInterestDao with
 * the caller's connection, so the work runs inside the caller's transaction. The constructor
 * builds the DAO on the pool from DbPoolFactory and also stores it in the inherited dao field, so
 * the ServiceBus operations and these methods share one DAO.
 */
package com.brabelor.data.mp.repointerest.service.impl;

import com.brabelor.data.mp.repointerest.dao.RepoInterestDao;
import com.brabelor.data.mp.repointerest.dao.RepoInterestSqlBuilder;
import com.brabelor.data.mp.repointerest.pojo.RepoInterest;
import com.brabelor.data.mp.repointerest.service.IRepoInterestService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

import java.sql.Connection;
import java.util.Date;

/**
 * 回购每日计提利息服务
 */
public class RepoInterestService extends ServiceBus<RepoInterestService> implements IRepoInterestService {

	private RepoInterestDao interestDao = null;

	public RepoInterestService() throws Exception {
		interestDao = new RepoInterestDao(DbPoolFactory.getInstance().getPool(), new RepoInterestSqlBuilder());
		dao = interestDao;
	}

	@Override
	public void delete(String tradeId, Date accDate, Connection conn) {
		interestDao.delete(tradeId, accDate, conn);
	}

	@Override
	public void deleteAll(String tradeId, Date accDate, Connection conn) {
		interestDao.deleteAll(tradeId, accDate, conn);
	}

	@Override
	public String insert(RepoInterest repoInterest, Connection conn) {
		// insert is inherited from GeneralDao, and its return value is passed back unchanged.
		return interestDao.insert(repoInterest, conn);
	}

	@Override
	public int queryDailyInterestCount(String portCode, String tradeId, Date beginDate, Date endDate, Connection conn) {
		return interestDao.queryDailyInterestCount(portCode, tradeId, beginDate, endDate, conn);
	}
}
