/*
 * Declares a query that runs on a JDBC connection supplied by the caller and hands back a raw
 * ResultSet, so the caller manages both.
 */
package com.brabelor.dayf.assetStats.service;

import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.sql.Connection;
import java.sql.ResultSet;

public interface IGroupingStatsticsService extends IServiceBus {

    public ResultSet queryData(String condSql, Connection conn) throws YssException;
}
