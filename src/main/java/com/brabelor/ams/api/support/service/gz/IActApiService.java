package com.brabelor.ams.api.support.service.gz;

import java.sql.Connection;
import java.util.HashMap;

import com.brabelor.ams.api.support.pojo.CommCond;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;

import dayfsupport.dbUtils.GroupCondition;

/**
 * 估值核算接口服务：按条件汇总组合的核算金额。
 */
public interface IActApiService {

	/** 组合portCode满足cond的核算金额合计，curyCode为空时不分币种 */
	ArithResult getActMoney(Connection conn, String portCode, String curyCode, CommCond cond) throws Exception;

	/** 同getActMoney，按groupCond的字段分组，键为分组字段值以逗号连接 */
	HashMap<String, ArithResult> getActMoneyMap(Connection conn, String portCode, String curyCode, CommCond cond,
			GroupCondition groupCond) throws Exception;
}
