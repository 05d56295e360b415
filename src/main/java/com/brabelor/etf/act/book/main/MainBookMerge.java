/*
 * Builds and regroups ETF main books. mergeByBookStructure collapses detail entrusts into one
 * total per group plus details that depend on the book mode. sortBook splits books into
 * parent/child groups keyed by trade date, security and way, and its two wrappers index those
 * groups by date or by security. Every grouping uses LinkedHashMap, so output follows the order of
 * first appearance in the input. Sums are accumulated with MainBookUtils.addUp into a clone of the
 * first book of each group.
 */
package com.brabelor.etf.act.book.main;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.EtfSortedMainBookPojo;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 主台账的合并与整理<br>
 * 
 * 主台账按“交易日期 + 证券 + 申赎方向”分组：每组一条汇总台账（父台账，股东代码、成交编号为"*"，
 * 申请编号、结算编号为空，入库为"temp"）和按台账模式合并的明细台账（子台账，未参与合并的股东代码、
 * 成交编号为"*"）：
 * <ul>
 * <li>TZXSMS_GP_GDDM_CJBH：个股 + 股东代码 + 成交编号</li>
 * <li>TZXSMS_GP_GDDM：个股 + 股东代码</li>
 * <li>TZXSMS_CJBH、TZXSMS_GP_CJBH：个股 + 成交编号</li>
 * <li>其它（零级，个股）：只有汇总台账，没有明细台账</li>
 * </ul>
 */
public class MainBookMerge {

	/** 合并后不区分的股东代码、成交编号 */
	public static final String ALL = "*";

	/**
	 * 按台账模式合并同一证券的明细委托，返回各组的汇总台账及其合并后的明细台账
	 * 
	 * @param bookMode 台账模式（TZXSMS_*）
	 * @param detailBooks 明细委托
	 * @return 合并后的主台账，每组汇总台账在前、明细台账在后
	 */
	public static List<EtfMainBookPojo> mergeByBookStructure(String bookMode, List<EtfMainBookPojo> detailBooks) {
		List<EtfMainBookPojo> mainBooks = new ArrayList<EtfMainBookPojo>();
		if (detailBooks == null || detailBooks.isEmpty()) {
			return mainBooks;
		}
		// For TZXSMS_GP_GDDM, byHolder is true and byTradeNum is false, so details are keyed by
		// holder alone. When both flags are false, the detail step is skipped for every book.
		boolean byHolder = VocabularyConsts.TZXSMS_GP_GDDM_CJBH.equals(bookMode)
				|| VocabularyConsts.TZXSMS_GP_GDDM.equals(bookMode);
		boolean byTradeNum = VocabularyConsts.TZXSMS_GP_GDDM_CJBH.equals(bookMode)
				|| VocabularyConsts.TZXSMS_CJBH.equals(bookMode) || VocabularyConsts.TZXSMS_GP_CJBH.equals(bookMode);

		Map<String, EtfMainBookPojo> totalBooks = new LinkedHashMap<String, EtfMainBookPojo>();
		Map<String, Map<String, EtfMainBookPojo>> groupDetails = new LinkedHashMap<String, Map<String, EtfMainBookPojo>>();
		// Null entries are skipped, so a list holding only nulls returns an empty list.
		for (EtfMainBookPojo detail : detailBooks) {
			if (detail == null) {
				continue;
			}
			String groupKey = groupKey(detail);
			EtfMainBookPojo total = totalBooks.get(groupKey);
			if (total == null) {
				// The first book of a group is cloned into the total and later books are added
				// into it. The original detail objects are never used as the total.
				total = detail.clone();
				total.setRemainBook(null);
				total.setApplyNum("");
				total.setTradeNum(ALL);
				total.setStockHolderAccount(ALL);
				total.setSettCode("");
				totalBooks.put(groupKey, total);
				groupDetails.put(groupKey, new LinkedHashMap<String, EtfMainBookPojo>());
			} else {
				MainBookUtils.addUp(total, detail);
			}
			if (!byHolder && !byTradeNum) {
				continue;
			}
			// The key is the holder code, then JointSymbol, then the trade number, with each part
			// kept only if its flag is set. nvl trims, so " A1 " and "A1" merge, and null merges
			// with "".
			String detailKey = (byHolder ? nvl(detail.getStockHolderAccount()) : "") + VocabularyConsts.JointSymbol
					+ (byTradeNum ? nvl(detail.getTradeNum()) : "");
			Map<String, EtfMainBookPojo> details = groupDetails.get(groupKey);
			EtfMainBookPojo merged = details.get(detailKey);
			if (merged == null) {
				merged = detail.clone();
				// When trade numbers are merged together, one row stands for several entrusts. Its
				// trade number becomes "*" and its apply number and settle code are blanked.
				if (!byTradeNum) {
					merged.setTradeNum(ALL);
					merged.setApplyNum("");
					merged.setSettCode("");
				}
				if (!byHolder) {
					merged.setStockHolderAccount(ALL);
				}
				details.put(detailKey, merged);
			} else {
				MainBookUtils.addUp(merged, detail);
			}
		}
		// Each total is emitted directly before its own details, with groups in first-appearance
		// order.
		for (Map.Entry<String, EtfMainBookPojo> entry : totalBooks.entrySet()) {
			mainBooks.add(entry.getValue());
			mainBooks.addAll(groupDetails.get(entry.getKey()).values());
		}
		return mainBooks;
	}

	/**
	 * 按交易日期整理主台账
	 * 
	 * @param mainBooks 主台账（按交易日期、证券排序）
	 * @return [0] 交易日期 -> 该日各证券的整理台账（HashMap&lt;Date, List&lt;EtfSortedMainBookPojo&gt;&gt;，按交易日期先后），
	 *         [1] 全部关联编号（List&lt;String&gt;）；无台账时返回null
	 */
	public static Object[] sortByTradeDate(List<EtfMainBookPojo> mainBooks) {
		List<EtfSortedMainBookPojo> sortedBooks = sortBook(mainBooks);
		if (sortedBooks == null || sortedBooks.isEmpty()) {
			return null;
		}
		// LinkedHashMap is a subclass of HashMap, so a caller's cast to HashMap succeeds and
		// iteration keeps the order of first appearance. Dates key by Date.equals, which means
		// equal millisecond values.
		LinkedHashMap<Date, List<EtfSortedMainBookPojo>> booksByDate = new LinkedHashMap<Date, List<EtfSortedMainBookPojo>>();
		for (EtfSortedMainBookPojo sortedBook : sortedBooks) {
			List<EtfSortedMainBookPojo> books = booksByDate.get(sortedBook.getTradeDate());
			if (books == null) {
				books = new ArrayList<EtfSortedMainBookPojo>();
				booksByDate.put(sortedBook.getTradeDate(), books);
			}
			books.add(sortedBook);
		}
		// Relate numbers come from the raw input books, not from the parents built by sortBook.
		return new Object[] { booksByDate, relateNums(mainBooks) };
	}

	/**
	 * 按证券整理主台账
	 * 
	 * @param mainBooks 主台账（按交易日期、证券排序）
	 * @return [0] 证券代码 -> 该证券各交易日的整理台账（HashMap&lt;String, List&lt;EtfSortedMainBookPojo&gt;&gt;，按交易日期先后），
	 *         [1] 全部关联编号（List&lt;String&gt;）；无台账时返回null
	 */
	public static Object[] sortBySec(List<EtfMainBookPojo> mainBooks) {
		List<EtfSortedMainBookPojo> sortedBooks = sortBook(mainBooks);
		if (sortedBooks == null || sortedBooks.isEmpty()) {
			return null;
		}
		// Each security list holds its groups in input order, so the documented date order holds
		// only if the input is date-sorted.
		LinkedHashMap<String, List<EtfSortedMainBookPojo>> booksBySec = new LinkedHashMap<String, List<EtfSortedMainBookPojo>>();
		for (EtfSortedMainBookPojo sortedBook : sortedBooks) {
			List<EtfSortedMainBookPojo> books = booksBySec.get(sortedBook.getSecCode());
			if (books == null) {
				books = new ArrayList<EtfSortedMainBookPojo>();
				booksBySec.put(sortedBook.getSecCode(), books);
			}
			books.add(sortedBook);
		}
		return new Object[] { booksBySec, relateNums(mainBooks) };
	}

	/**
	 * 台账聚合：同一交易日期、证券、方向的台账整理为一条，汇总台账为父台账，其余为子台账（零级台账没有子台账）；
	 * 没有汇总台账时以子台账的合计为父台账
	 * 
	 * @param mainBooks 主台账
	 * @return 整理后的台账，顺序同首次出现的顺序；mainBooks为null时返回null
	 */
	public static List<EtfSortedMainBookPojo> sortBook(List<EtfMainBookPojo> mainBooks) {
		// A null input returns null. An empty list returns an empty list, which both wrappers turn
		// into null.
		if (mainBooks == null) {
			return null;
		}
		Map<String, EtfSortedMainBookPojo> sortedBooks = new LinkedHashMap<String, EtfSortedMainBookPojo>();
		for (EtfMainBookPojo mainBook : mainBooks) {
			// Two books on the same day for the same security but with different ways form two
			// separate groups.
			String key = groupKey(mainBook);
			EtfSortedMainBookPojo sortedBook = sortedBooks.get(key);
			if (sortedBook == null) {
				sortedBook = new EtfSortedMainBookPojo();
				sortedBook.setTradeDate(mainBook.getTradeDate());
				sortedBook.setSecCode(mainBook.getSecCode());
				sortedBook.setChildMainBook(new ArrayList<EtfMainBookPojo>());
				sortedBooks.put(key, sortedBook);
			}
			// Only the first total book in a group becomes its parent. A second total for the same
			// group is kept as a child.
			if (sortedBook.getParentMainBook() == null && isTotalBook(mainBook)) {
				sortedBook.setParentMainBook(mainBook);
			} else {
				sortedBook.getChildMainBook().add(mainBook);
			}
		}
		List<EtfSortedMainBookPojo> result = new ArrayList<EtfSortedMainBookPojo>(sortedBooks.values());
		for (EtfSortedMainBookPojo sortedBook : result) {
			List<EtfMainBookPojo> children = sortedBook.getChildMainBook();
			// When a group has no total, its parent is summed from the children, and the children
			// stay in the list as well.
			if (sortedBook.getParentMainBook() == null) {
				sortedBook.setParentMainBook(sumBook(children));
			}
		}
		return result;
	}

	/** 子台账的合计台账（含剩余台账的剩余数量与退补款合计） */
	private static EtfMainBookPojo sumBook(List<EtfMainBookPojo> children) {
		// children is never empty here, because a group without a parent has received every one of
		// its books as a child. The first child's relate number, port and date carry over into the
		// sum.
		EtfMainBookPojo first = children.get(0);
		EtfMainBookPojo total = first.clone();
		total.setRemainBook(null);
		for (int i = 1; i < children.size(); i++) {
			MainBookUtils.addUp(total, children.get(i));
		}
		com.brabelor.etf.act.pojo.EtfRemainBookPojo remain = null;
		// Identifying fields and dates come from the first child, while remain dates and exchange
		// rate come from the first child that has a remain book. remainAmount sums each child's
		// getLastRemAmt. For example, children with 40 and 60 give 100.
		for (EtfMainBookPojo child : children) {
			if (!child.isHasRemBook()) {
				continue;
			}
			if (remain == null) {
				remain = new com.brabelor.etf.act.pojo.EtfRemainBookPojo();
				remain.setRelateNum(first.getRelateNum());
				remain.setPort(first.getPort());
				remain.setTradeDate(first.getTradeDate());
				remain.setSecCode(first.getSecCode());
				remain.setMarket(first.getMarket());
				remain.setWay(first.getWay());
				remain.setRemainDate(child.getRemainBook().getRemainDate());
				remain.setExchangeRate(child.getRemainBook().getExchangeRate());
				remain.setReturnMoneyDate(child.getRemainBook().getReturnMoneyDate());
			}
			remain.setRemainAmount(remain.getRemainAmount() + child.getLastRemAmt());
			remain.setReturnSumOrigMoney(remain.getReturnSumOrigMoney() + child.getRemainBook().getReturnSumOrigMoney());
			remain.setReturnSumPortMoney(remain.getReturnSumPortMoney() + child.getRemainBook().getReturnSumPortMoney());
			remain.setReturnOrigMoney(remain.getReturnOrigMoney() + child.getRemainBook().getReturnOrigMoney());
			remain.setReturnPortMoney(remain.getReturnPortMoney() + child.getRemainBook().getReturnPortMoney());
			remain.setReturnOrigMoneyIV(remain.getReturnOrigMoneyIV() + child.getRemainBook().getReturnOrigMoneyIV());
			remain.setReturnPortMoneyIV(remain.getReturnPortMoneyIV() + child.getRemainBook().getReturnPortMoneyIV());
		}
		// The remain book stays null when no child has one.
		total.setRemainBook(remain);
		return total;
	}

	/** 汇总台账：股东代码、成交编号均为"*" */
	private static boolean isTotalBook(EtfMainBookPojo mainBook) {
		return isAll(mainBook.getStockHolderAccount()) && isAll(mainBook.getTradeNum());
	}

	private static boolean isAll(String value) {
		// The value is trimmed first, so " * " counts as all; null and an empty string do not.
		return value != null && ALL.equals(value.trim());
	}

	private static String groupKey(EtfMainBookPojo mainBook) {
		// A null trade date becomes "null" in the key, so all undated books for one security and
		// way share a single group.
		return String.valueOf(mainBook.getTradeDate() == null ? null : mainBook.getTradeDate().getTime())
				+ VocabularyConsts.JointSymbol + mainBook.getSecCode() + VocabularyConsts.JointSymbol + mainBook.getWay();
	}

	private static String nvl(String value) {
		return value == null ? "" : value.trim();
	}

	private static List<String> relateNums(List<EtfMainBookPojo> mainBooks) {
		// The set drops duplicate relate numbers while keeping first-seen order, and null relate
		// numbers are skipped.
		LinkedHashSet<String> relaNums = new LinkedHashSet<String>();
		for (EtfMainBookPojo mainBook : mainBooks) {
			if (mainBook.getRelateNum() != null) {
				relaNums.add(mainBook.getRelateNum());
			}
		}
		return new ArrayList<String>(relaNums);
	}
}
