/*
 * Builds the ordered column header list for a grid of ETF subscription and redemption book
 * entries, one HeadKey per column with key, caption, alignment and display format. buildListHead
 * is the only entry point: it creates a fresh list and passes it through the section builders in a
 * fixed order, each appending in place. Two sections repeat per round, so the header width depends
 * on the data: the make-up block repeats once per entry of the longest make-up list, and the
 * refund block once per the highest refund mark found across all books.
 */
package com.brabelor.etf.data.etfrqfiibook.service;

import com.brabelor.etf.data.etfbook.pojo.EtfBook;
import com.brabelor.etf.data.etfbook.pojo.EtfRefundBook;
import com.brabelor.etf.data.etfbook.pojo.MakeUpBook;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.mvc.pojo.sysinit.HeadKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 申赎清单异常业务Head获取类
 */
public class EtfRqfiiListHeadProcess {

	private Map<String, Integer> defDataMap;

	/**
	 * Logger tied to the runtime class, used to record exceptions swallowed by the counting
	 * helpers.
	 */
	protected Logger logger = LogManager.getLogger(this.getClass());

	public List<HeadKey> buildListHead(HashMap<String, EtfBook> etfBookMap) {
		// Sections are appended in this order, so column order follows it: main, equity, make-up
		// rounds, forced make-up, remaining, refund rounds, other. That is 26 fixed columns plus 7
		// per make-up round and 2 per refund round, so 2 rounds and 3 refunds give 26 + 14 + 6 =
		// 46 columns.
		List<HeadKey> headKeyList = new ArrayList<HeadKey>();

		// 构造主体数据的表头
		buildMainDataHeadList(headKeyList);

		// 构造权证补偿的表头
		buildEquityDataHeader(headKeyList);

		// 构建补缺的表头
		int times = getMaxMakeUpTimes(etfBookMap);

		// Keeps at least one make-up group, so the loop in buildMakeUpDataHeader runs at least
		// once even when no book has make-up entries.
		if (times <= 0) {
			times = 1;
		}
		buildMakeUpDataHeader(times, headKeyList);

		// 构造强制补缺的表头
		buildForceMakeUpDataHeader(headKeyList);

		// 构造剩余补偿的表头
		buildRemDataHeader(headKeyList);

		// 构造退款表头
		times = getMaxDefTimes(etfBookMap);
		// Same floor for refunds: at least one pair of refund columns is emitted.
		if (times <= 0) {
			times = 1;
		}
		buildDefDataHeader(times, headKeyList);

		// 构建其他信息
		buildOtherDataHeader(headKeyList);
		return headKeyList;
	}

	/**
	 * <p>
	 * 最大补缺次数
	 * </p>
	 * 
	 * @param etfBookMap
	 *            (订单)
	 * @return int (返回值)
	 */
	private int getMaxMakeUpTimes(HashMap<String, EtfBook> etfBookMap) {
		// Starts at 1, so the result is never below 1; each book's make-up list size can raise it,
		// and null lists are skipped. For lists of sizes 0, 3 and 2 the result is 3.
		int times = 1;
		try {
			Collection<EtfBook> bookList = etfBookMap.values();
			for (EtfBook etfBook : bookList) {
				List<MakeUpBook> bpList = etfBook.getBpList();
				if (bpList != null && bpList.size() > times) {
					times = bpList.size();
				}
			}
		} catch (Exception e) {
			// A failure mid-loop, such as a null map or null book, is logged rather than thrown,
			// and the largest size seen so far is returned.
			logger.log(e.getMessage(), e);
		}
		return times;
	}

	/**
	 * <p>
	 * 获取最大的退款次数
	 * </p>
	 * 
	 * @param etfBookMap
	 *            (订单)
	 * @return int (返回值)
	 */
	private int getMaxDefTimes(HashMap<String, EtfBook> etfBookMap) {
		// Takes the largest refund mark over all books, not the number of refund entries; the
		// floor is 1.
		int maxTimes = 1;
		try {
			Collection<EtfBook> bookList = etfBookMap.values();
			for (EtfBook etfBook : bookList) {
				List<EtfRefundBook> tkList = etfBook.getTkList();
				// Each book's own maximum comes from the mark values in its refund list.
				int times = this.getMaxDefTimesByMark(tkList);
				if (times > maxTimes) {
					maxTimes = times;
				}
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
		}
		return maxTimes;
	}

	private int getMaxDefTimesByMark(List<EtfRefundBook> tkList) {
		// A null list, or marks of 1 or less, leave the result at 1; marks 2, 4 and 3 give 4,
		// which then sets how many refund column pairs follow.
		int maxTimes = 1;
		try {
			if (tkList != null) {
				for (EtfRefundBook etfRefundBook : tkList) {
					int times = etfRefundBook.getMark();
					if (times > maxTimes) {
						maxTimes = times;
					}
				}
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
		}
		return maxTimes;

	}

	/**
	 * <p>
	 * 主体数据的表头
	 * </p>
	 * 
	 * @param headKeyList
	 *            void (返回值)
	 */
	private void buildMainDataHeadList(List<HeadKey> headKeyList) {
		// Seven fixed columns; numeric ones are right aligned, with DecimalFormat-style patterns
		// allowing up to two decimals for quantity, eight for the close price and three for
		// amounts.
		HeadKey headkey = new HeadKey();

		headkey.setKey("C_SEC_CODE");
		headkey.setText("证券内码");
		headkey.setAlign("L");
		headKeyList.add(headkey);

		headkey = new HeadKey();
		headkey.setKey("D_TRADE");
		headkey.setText("申赎日期");
		headkey.setAlign("L");
		headkey.setFormat("yyyy-MM-dd");
		headKeyList.add(headkey);
		
		headkey = new HeadKey();
		headkey.setKey("N_WAY");
		headkey.setText("类型");
		headkey.setAlign("L");
		headkey.setFormat("");
		headKeyList.add(headkey);

		headkey = new HeadKey();
		headkey.setKey("N_REPL_AMOUNT");
		headkey.setText("数量");
		headkey.setAlign("R");
		headkey.setFormat("#,##0.##");
		headKeyList.add(headkey);

		headkey = new HeadKey();
		headkey.setKey("N_PRICE");
		headkey.setText("T日收盘价");
		headkey.setAlign("R");
		headkey.setFormat("#,##0.########");
		headKeyList.add(headkey);

		headkey = new HeadKey();
		headkey.setKey("N_REPL_ORIG");
		headkey.setText("替代金额");
		headkey.setAlign("R");
		headkey.setFormat("#,##0.###");
		headKeyList.add(headkey);

		headkey = new HeadKey();
		headkey.setKey("N_RTN_ORIG");
		headkey.setText("可退替代款");
		headkey.setAlign("R");
		headkey.setFormat("#,##0.###");
		headKeyList.add(headkey);

	}

	/**
	 * <p>
	 * 权证补偿表头
	 * </p>
	 * 
	 * @param headKeyList
	 *            void (返回值)
	 */
	private void buildEquityDataHeader(List<HeadKey> headKeyList) {

		// Five fixed equity columns: a date followed by quantities and amounts.
		HeadKey headkey = new HeadKey();
		headkey.setKey("D_ZQSP_SG_FHPX_PGD");
		headkey.setText("日期");
		headkey.setAlign("L");
		headkey.setFormat("yyyy-MM-dd");
		headKeyList.add(headkey);

		headkey = new HeadKey();
		headkey.setKey("N_SG_AMOUNT");
		headkey.setText("总数量");
		headkey.setAlign("R");
		headkey.setFormat("#,##0.##");
		headKeyList.add(headkey);

		headkey = new HeadKey();
		headkey.setKey("N_SG_AMOUNT_REM");
		headkey.setText("实际数量");
		headkey.setAlign("R");
		headkey.setFormat("#,##0.###");
		headKeyList.add(headkey);

		headkey = new HeadKey();
		headkey.setKey("N_FHPX_YB_REPL");
		headkey.setText("总派息");
		headkey.setAlign("R");
		headkey.setFormat("#,##0.###");
		headKeyList.add(headkey);

		headkey = new HeadKey();
		headkey.setKey("N_PG_YB_REPL");
		headkey.setText("权证价值");
		headkey.setAlign("R");
		headkey.setFormat("#,##0.###");
		headKeyList.add(headkey);

	}

	/**
	 * <p>
	 * 构造补缺表头
	 * </p>
	 * 
	 * @param times
	 * @param headKeyList
	 *            void (返回值)
	 */
	private void buildMakeUpDataHeader(int times, List<HeadKey> headKeyList) {
		// Rounds are numbered from 1, so keys run BP_D_MAKEUP_1 to BP_D_MAKEUP_n; row data must
		// use the same 1-based suffixes or its cells will not match a column. Each round adds
		// seven columns.
		for (int i = 1; i <= times; i++) {

			HeadKey headkey = new HeadKey();
			headkey.setKey("BP_D_MAKEUP_" + i);
			headkey.setText("日期");
			headkey.setAlign("L");
			headkey.setFormat("yyyy-MM-dd");
			headKeyList.add(headkey);

			headkey = new HeadKey();
			headkey.setKey("BP_N_MAKEUP_AMOUNT_" + i);
			headkey.setText("数量");
			headkey.setAlign("R");
			headkey.setFormat("#,##0.##");
			headKeyList.add(headkey);

			headkey = new HeadKey();
			headkey.setKey("BP_N_UNIT_ORIG_" + i);
			headkey.setText("单位成本");
			headkey.setAlign("R");
			headkey.setFormat("#,##0.##");
			headKeyList.add(headkey);

			headkey = new HeadKey();
			headkey.setKey("BP_N_MAKEUP_REPL_PORT_" + i);
			headkey.setText("替代金额");
			headkey.setAlign("R");
			headkey.setFormat("#,##0.###");
			headKeyList.add(headkey);

			headkey = new HeadKey();
			headkey.setKey("BP_N_MAKEUP_PORT_" + i);
			headkey.setText("补券成本");
			headkey.setAlign("R");
			headkey.setFormat("#,##0.###");
			headKeyList.add(headkey);

			headkey = new HeadKey();
			headkey.setKey("BP_N_REPL_PORT_" + i);
			headkey.setText("应付替代款");
			headkey.setAlign("R");
			headkey.setFormat("#,##0.###");
			headKeyList.add(headkey);

			headkey = new HeadKey();
			headkey.setKey("BP_N_RTN_PORT_" + i);
			headkey.setText("可退替代款");
			headkey.setAlign("R");
			headkey.setFormat("#,##0.###");
			headKeyList.add(headkey);
		}
	}

	/**
	 * <p>
	 * 强制补缺数据表头
	 * </p>
	 * 
	 * @param headKeyList
	 *            void (返回值)
	 */
	private void buildForceMakeUpDataHeader(List<HeadKey> headKeyList) {
		// Single forced make-up group with the same seven captions as a round, but with a _FORCE
		// suffix instead of a number, so its keys cannot collide with the numbered rounds.
		HeadKey headkey = new HeadKey();
		headkey.setKey("BP_D_MAKEUP_FORCE");
		headkey.setText("日期");
		headkey.setAlign("L");
		headkey.setFormat("yyyy-MM-dd");
		headKeyList.add(headkey);

		headkey = new HeadKey();
		headkey.setKey("BP_N_MAKEUP_AMOUNT_FORCE");
		headkey.setText("数量");
		headkey.setAlign("R");
		headkey.setFormat("#,##0.##");
		headKeyList.add(headkey);

		headkey = new HeadKey();
		headkey.setKey("BP_N_UNIT_ORIG_FORCE");
		headkey.setText("单位成本");
		headkey.setAlign("R");
		headkey.setFormat("#,##0.###");
		headKeyList.add(headkey);

		headkey = new HeadKey();
		headkey.setKey("BP_N_MAKEUP_REPL_PORT_FORCE");
		headkey.setText("替代金额");
		headkey.setAlign("R");
		headkey.setFormat("#,##0.###");
		headKeyList.add(headkey);

		headkey = new HeadKey();
		headkey.setKey("BP_N_MAKEUP_PORT_FORCE");
		headkey.setText("补券成本");
		headkey.setAlign("R");
		headkey.setFormat("#,##0.###");
		headKeyList.add(headkey);

		headkey = new HeadKey();
		headkey.setKey("BP_N_REPL_PORT_FORCE");
		headkey.setText("应付替代款");
		headkey.setAlign("R");
		headkey.setFormat("#,##0.###");
		headKeyList.add(headkey);

		headkey = new HeadKey();
		headkey.setKey("BP_N_RTN_PORT_FORCE");
		headkey.setText("可退替代款");
		headkey.setAlign("R");
		headkey.setFormat("#,##0.###");
		headKeyList.add(headkey);

	}

	/**
	 * <p>
	 * 构建补偿数据表头
	 * </p>
	 * 
	 * @param headKeyList
	 *            void (返回值)
	 */
	private void buildRemDataHeader(List<HeadKey> headKeyList) {
		// Three fixed columns for remaining quantity and amounts, all right aligned.
		HeadKey headkey = new HeadKey();
		headkey.setKey("N_REM_AMOUNT_SY");
		headkey.setText("剩余数量");
		headkey.setAlign("R");
		headkey.setFormat("#,##0.##");
		headKeyList.add(headkey);

		headkey = new HeadKey();
		headkey.setKey("N_RTN_SUM_PORT_SY");
		headkey.setText("实际应退合计");
		headkey.setAlign("R");
		headkey.setFormat("#,##0.###");
		headKeyList.add(headkey);

		headkey = new HeadKey();
		headkey.setKey("N_RTN_PORT_IV_SY");
		headkey.setText("可退替代款估值增值");
		headkey.setAlign("R");
		headkey.setFormat("#,##0.###");
		headKeyList.add(headkey);
	}

	/**
	 * <p>
	 * 退款表头
	 * </p>
	 * 
	 * @param headKeyList
	 *            void (返回值)
	 */
	private void buildDefDataHeader(int times, List<HeadKey> headKeyList) {
		// Two columns per refund round, keyed with the same 1-based suffix scheme as the make-up
		// rounds; times 3 yields TK_D_REF_1 through TK_N_REPL_PORT_3.
		for (int i = 1; i <= times; i++) {
			HeadKey headkey = new HeadKey();
			headkey.setKey("TK_D_REF_" + i);
			headkey.setText("退款日期");
			headkey.setAlign("L");
			headkey.setFormat("yyyy-MM-dd");
			headKeyList.add(headkey);

			headkey = new HeadKey();
			headkey.setKey("TK_N_REPL_PORT_" + i);
			headkey.setText("退款金额");
			headkey.setAlign("R");
			headkey.setFormat("#,##0.###");
			headKeyList.add(headkey);
		}
	}

	/**
	 * <p>
	 * 其他信息表头添加
	 * </p>
	 * 
	 * @param headKeyList
	 *            void (返回值)
	 */
	private void buildOtherDataHeader(List<HeadKey> headKeyList) {
		// Four text columns close the header; only the shareholder account column carries a
		// service id, and the last three set no format.
		HeadKey headkey = new HeadKey();
		headkey.setKey("C_SH_ACC_CODE");
		headkey.setText("股东账户");
		headkey.setAlign("L");
		headkey.setFormat("");
		headkey.setServiceId("IShAccDataService");
		headKeyList.add(headkey);

		headkey = new HeadKey();
		headkey.setKey("C_TD_CHAN_CODE");
		headkey.setText("交易席位");
		headkey.setAlign("L");
		headKeyList.add(headkey);

		headkey = new HeadKey();
		headkey.setKey("C_SETT_CODE");
		headkey.setText("结算编号");
		headkey.setAlign("L");
		headKeyList.add(headkey);

		headkey = new HeadKey();
		headkey.setKey("C_TD_NO");
		headkey.setText("成交编号");
		headkey.setAlign("L");
		headKeyList.add(headkey);

	}

	public Map<String, Integer> getDefDataMap() {
		return defDataMap;
	}

	/**
	 * Stores the caller's map by reference, so later changes to it show through getDefDataMap.
	 */
	public void setDefDataMap(Map<String, Integer> defDataMap) {
		this.defDataMap = defDataMap;
	}

}
