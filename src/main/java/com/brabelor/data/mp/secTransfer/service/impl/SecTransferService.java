/*
 * Maps securities codes to transferred codes for a portfolio and a date. getSecTranMapByCondition
 * reads the portfolio parameter SV_BB_ZQDMZH through getParamValue, then passes the rule code to
 * getSecTranMapByTranCode, which queries the DAO unless the rule is empty or TRAN_BZH. The static
 * methods build a new DAO on each call rather than using the instance's serviceDao.
 */
package com.brabelor.data.mp.secTransfer.service.impl;

import com.brabelor.data.mp.secTransfer.dao.SecTransferDao;
import com.brabelor.data.mp.secTransfer.dao.SectransferSqlBuilder;
import com.brabelor.data.mp.secTransfer.service.ISecTransferService;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;

import java.sql.Connection;
import java.util.HashMap;

/**
 * 证券代码转换服务：按转换规则（组合参数 SV_BB_ZQDMZH 等选定）给出证券代码到转换代码的对应
 */
public class SecTransferService extends ServiceBus<SecTransferService> implements ISecTransferService {

	/** 报表证券代码转换的组合参数 */
	private static final String PARAM_ZQDMZH = "SV_BB_ZQDMZH";
	/** 不转换 */
	private static final String TRAN_BZH = "TRAN_BZH";

	private SecTransferDao serviceDao = null;

	public SecTransferService() {
		serviceDao = newDao();
		// The same DAO is exposed to ServiceBus as dao, so inherited operations and this class's
		// own methods share one instance.
		dao = serviceDao;
	}

	private static SecTransferDao newDao() {
		return new SecTransferDao(DbPoolFactory.getInstance().getPool(), new SectransferSqlBuilder());
	}

	/**
	 * 是否可用代码转换：有已审核的转换代码时可用
	 */
	public static boolean isEnableCache() {
		// Checks on each call through a new DAO, so the answer reflects the table at that moment.
		return newDao().hasTransfer();
	}

	/**
	 * 转换规则下的证券代码 -> 转换代码
	 */
	public static HashMap<String, String> getSecTranMapByTranCode(String tranCode) {
		// A rule code that StringUtil judges empty, or TRAN_BZH, returns a new empty map without
		// querying the database.
		if (StringUtil.IsNullOrEmptyT(tranCode) || TRAN_BZH.equals(tranCode)) {
			return new HashMap<String, String>();
		}
		return newDao().getSecTranMap(tranCode);
	}

	/**
	 * 按条件给出证券代码 -> 转换代码：C_RELA_TYPE 为组合（套账）代码，D_BEGIN 为日期（yyyy-MM-dd）；
	 * 规则取自该组合在该日的参数 SV_BB_ZQDMZH，未设置或不转换时为空
	 */
	@Override
	public HashMap<String, String> getSecTranMapByCondition(HashMap<String, String> sourceCode) {
		// A missing key passes null on to getParamValue, and the date string is parsed there.
		String rule = getParamValue(sourceCode.get("C_RELA_TYPE"), sourceCode.get("D_BEGIN"), PARAM_ZQDMZH);
		return getSecTranMapByTranCode(rule);
	}

	/**
	 * 组合在日期（yyyy-MM-dd）的参数值；未设置时为null
	 */
	@Override
	public String getParamValue(String keyCod, String cat, String keyLabel) {
		Connection conn = null;
		try {
			conn = serviceDao.loadNewConnection();
			PortParameter portParameter = new PortParameter();
			portParameter.setDbConn(conn);
			// A date that cannot be parsed fails here and, like any query failure, is rethrown by
			// the catch as DataAccessException with the cause kept.
			return portParameter.queryStatsParamDefault(keyCod, " ", keyLabel, YssFun.parseDate(cat));
		} catch (Exception ex) {
			throw new DataAccessException("查询组合参数失败：" + ex.getMessage(), ex);
		} finally {
			// Runs after both success and failure, so the connection opened above is handed back
			// every time.
			serviceDao.releaseConnection(conn);
		}
	}
}
