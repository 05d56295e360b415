/*
 * Lists the distinct checked split types as rows shaped like vocabulary entries (code, name, type,
 * description, order), running on the caller's connection.
 */
package com.brabelor.dayf.assetStats.service.impl;

import com.brabelor.dayf.assetStats.dao.GroupingStatsticsDao;
import com.brabelor.dayf.assetStats.dao.GroupingStatsticsSqlBuilder;
import com.brabelor.dayf.assetStats.service.IGroupingStatsticsService;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.db.DbPoolFactory;

import java.sql.Connection;
import java.sql.ResultSet;

public class GroupingStatsticsService extends ServiceBus<GroupingStatsticsService>implements IGroupingStatsticsService {

	private GroupingStatsticsDao serviceDao = null;

	public GroupingStatsticsService() {
		this.serviceDao = new GroupingStatsticsDao(DbPoolFactory.getInstance().getPool(),
				new GroupingStatsticsSqlBuilder());
		dao = serviceDao;
	}

	@Override
	public ResultSet queryData(String condSql, Connection conn) throws YssException{
		String strSql = null;
		ResultSet rs = null;
		try {
			// The SQL is fixed. Only rows with N_CHECK_STATE = 1 count, and DISTINCT leaves one
			// row per type. The left join keeps a type that has no matching name, with C_DV_NAME
			// set to null. Every row gets type REPORT, a one-space description and order 0.
			strSql = "SELECT DISTINCT A.C_TD_TYPE AS C_DV_CODE,B.C_DT_NAME AS C_DV_NAME,'REPORT' AS C_DV_TYPE,' ' AS C_DESC,0 AS N_ORDER  FROM T_P_AA_GROUP_SPLIT A LEFT JOIN V_S_DT_TD_MODE B ON A.C_TD_TYPE = B.C_DT_CODE " +
	                "WHERE A.N_CHECK_STATE = 1";
			// The ResultSet is returned open on the caller's connection; closing both is left to
			// the caller.
			rs = this.dao.openResultSet(strSql, conn);
		} catch (Exception e){
			throw new ServiceException("获取分组基金拆分数据错误", e);
		}
		return rs;
	}

}
