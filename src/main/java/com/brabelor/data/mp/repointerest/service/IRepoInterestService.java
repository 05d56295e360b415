package com.brabelor.data.mp.repointerest.service;

import com.brabelor.data.mp.repointerest.pojo.RepoInterest;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.sql.Connection;
import java.util.Date;

/**
 * 回购每日计提利息服务；带连接的方法在调用者的事务中执行
 */
public interface IRepoInterestService extends IServiceBus {

	/** 删除回购成交在计提日的利息 */
	void delete(String tradeId, Date accDate, Connection conn);

	/** 删除回购成交自计提日起（含）的利息 */
	void deleteAll(String tradeId, Date accDate, Connection conn);

	/** 保存一日的计提利息 */
	String insert(RepoInterest repoInterest, Connection conn);

	/** 回购成交在期间（含两端）内已计提的天数 */
	int queryDailyInterestCount(String portCode, String tradeId, Date beginDate, Date endDate, Connection conn);
}
