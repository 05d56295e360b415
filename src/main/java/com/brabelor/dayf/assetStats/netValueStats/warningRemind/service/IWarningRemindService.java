/*
 * Declares the remind contract: a batch run over several ports and a date range, per-port checks
 * for one accounting date, and a count query driven by a map of parameters.
 */
package com.brabelor.dayf.assetStats.netValueStats.warningRemind.service;

import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 预警提示服务：按组合和日期检查各项预警参数，生成并查询预警提示信息
 */
public interface IWarningRemindService extends IServiceBus {

	public void exeWarningRemind(String[] ports, Date startDate, Date endDate);

	public List<String> fdlvzqCheck(String port, Date accDate);

	public void checkAndInsertMes(String port, HashMap<String, String> statsParams, Date accDate);

	/**
	 * Returns the count as a String. It is the only method here that declares checked exceptions,
	 * SQLException and YssException.
	 */
	public String queryCountByCondition(HashMap<String, String> paraMap) throws SQLException, YssException;
}
