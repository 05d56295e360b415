/*
 * Builds a fund balance grid. Cash items are loaded once and cached in the caller's parameter map,
 * balance rows are queried for a portfolio and date range, and headers are generated for an
 * item-name column plus one column per day. queryFundBalanceRes drives the flow, and
 * setCustomHeaders can also fill any header list a caller supplies.
 */
package com.brabelor.data.ac.cashfundbalance.admin;

import com.brabelor.data.ac.cashfundbalance.dao.FundBalanceDao;
import com.brabelor.data.ac.cashfundbalance.pojo.FundBalance;
import com.brabelor.framework.api.common.co.BaseAdmin;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.mvc.pojo.sysinit.HeadKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FundBalanceAdmin extends BaseAdmin {
	protected String menuId = "menuId";

	private FundBalanceDao fundBalanceDao = null;

	public FundBalanceAdmin(DbPool pool, SQLBuilder sqlBuilder) {
		fundBalanceDao = new FundBalanceDao(pool, sqlBuilder);
	}

	public List<FundBalance> queryCashItemInfo(HashMap<String, Object> paraMap) throws Exception {

		List<FundBalance> pojoList = null;

		pojoList = fundBalanceDao.queryItemByCondition(paraMap);

		return pojoList;
	}

	public QueryRes queryFundBalanceRes(HashMap<String, Object> paraMap) throws Exception {

		QueryRes res = new QueryRes();

		String beginDate = (String) paraMap.get("D_BEGIN");
		String endDate = (String) paraMap.get("D_END");

		String portCode = (String) paraMap.get("ARRAY_C_PORT_CODE");

		List<FundBalance> itemPojoList = null;

		// The item list is cached under CashItemInfo in paraMap, so later calls with the same map
		// skip the item query and reuse the same objects.
		if (!paraMap.containsKey("CashItemInfo")) {
			itemPojoList = queryCashItemInfo(paraMap);
			paraMap.put("CashItemInfo", itemPojoList);
		} else {
			itemPojoList = (List<FundBalance>) paraMap.get("CashItemInfo");
		}

		// Each cached item's valueMp is reset to null before the balance query, so nothing left on
		// a reused item from an earlier call is passed in.
		for(FundBalance fb : itemPojoList){
			fb.setValueMp(null);
		}
		
		List<BasePojo> pojoList = fundBalanceDao.queryFundBalanceInfo(portCode, beginDate, endDate, itemPojoList);
		res.setDataList(pojoList);

		List<HeadKey> headList = new ArrayList<HeadKey>();
		setCustomHeaders(beginDate, endDate, headList);
		res.setHeadKeyList(headList);

		return res;
	}

	public void setCustomHeaders(String begDateStr, String endDateStr, List<HeadKey> headKeyList) throws YssException {
		Date begDate = YssFun.toDate(begDateStr);
		Date endDate = YssFun.toDate(endDateStr);
		Date date = null;

		HeadKey headKey = new HeadKey();
		headKey.setKey("C_CASH_ITEM_NAME");
		headKey.setText("项目值");
		headKey.setAlign("L");
		headKeyList.add(headKey);

		// The loop runs dateDiff plus one times, so a diff of 2 yields three date columns. Each
		// column is keyed and titled by the same yyyy-MM-dd text and right-aligned.
		for (int i = 0; i <= YssFun.dateDiff(begDate, endDate); i++) {
			date = YssFun.addDay(begDate, i);

			headKey = new HeadKey();
			headKey.setKey(YssFun.formatDate(date, "yyyy-MM-dd"));
			headKey.setText(YssFun.formatDate(date, "yyyy-MM-dd"));
			headKey.setAlign("R");
			headKeyList.add(headKey);
		}
	}
}
