package com.brabelor.data.ac.cashbrow.service.impl;

import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.cashbrow.dao.CashBrowDao;
import com.brabelor.data.ac.cashbrow.dao.CashBrowSqlBuilder;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import dataservice.comm.pojo.CashBrow;
import dataservice.service.ICashBrowDataService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 现金头寸数据服务: the day's usable cash of the cash position book, per portfolio and day.
 */
public class CashBrowDataService implements ICashBrowDataService {

	/** 现金头寸 cash items (T_P_AB_CASH_ITEM_RELA.C_DV_APP_SCOPE) */
	private static final String APP_SCOPE = "XJTC";

	/** 当日头寸 item of the book */
	private static final String ITEM_HDTC = "YW_HDTC";

	/**
	 * "yyyy-MM-dd_port" -> the book's YW_HDTC amount of that day, for each portfolio of the comma
	 * separated list (unknown codes are skipped) and each day from beginDate to endDate; 0 when the
	 * book has no such item.
	 */
	@Override
	public HashMap<String, Double> getDayUsableCash(String portCodes, Date beginDate, Date endDate) throws Exception {
		HashMap<String, Double> cashMap = new HashMap<String, Double>();
		// A new DAO is made on each call, from the default pool.
		CashBrowDao cashBrowDao = new CashBrowDao(DbPoolFactory.getInstance().getPool(), new CashBrowSqlBuilder());
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		// Codes are not trimmed, so "A, B" looks up " B", which is not found and is skipped.
		for (String portCode : portCodes.split(",")) {
			Port port = portCache.getCacheByKey(portCode);
			if (port == null) {
				continue;
			}
			// The <= includes endDate, so a begin date one day before the end date gives two days.
			for (int i = 0; i <= YssFun.dateDiff(beginDate, endDate); i++) {
				Date date = YssFun.addDay(beginDate, i);
				String day = YssFun.formatDate(date, "yyyy-MM-dd");
				double result = 0;
				List<BasePojo> rows = cashBrowDao.queryBook(portCode, day, day, port.getC_DC_CODE(), APP_SCOPE);
				// The scan runs from the last row, so the last YW_HDTC row of the day wins.
				for (int j = rows.size() - 1; j >= 0; j--) {
					CashBrow row = (CashBrow) rows.get(j);
					if (ITEM_HDTC.equals(row.getC_CASH_ITEM_CODE())) {
						// The second tab-separated column holds "label~amount"; "x~1,234.50" gives
						// 1234.5 once the thousands commas are removed.
						String[] columns = row.getShowData().split("\t");
						if (columns.length >= 2 && columns[1].indexOf("~") > -1) {
							result = YssFun.toDouble(columns[1].split("~")[1].replace(",", ""));
						}
						// A matching row without "~" leaves 0 and still ends the scan.
						break;
					}
				}
				// Every day of every known portfolio gets an entry, even when no row matched.
				cashMap.put(YssFun.formatDate(date) + "_" + portCode, result);
			}
		}
		return cashMap;
	}
}
