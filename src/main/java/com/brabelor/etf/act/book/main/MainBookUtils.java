package com.brabelor.etf.act.book.main;

import com.brabelor.etf.act.pojo.EtfComponentStockPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

/**
 * Helpers that fill or combine fields of a main book record in place; each overload writes only
 * its own group of fields and leaves the rest untouched.
 */
public class MainBookUtils {

	/** 有效（未删除）的台账标识，台账查询只取C_DEL_MARK = '1'的记录 */
	public static final String VALID_MARK = "1";

	/**
	 * 设置委托相关信息（委托日期，申请编号，成交编号，组合代码，结算编号）
	 */
	public static void setBook(EtfMainBookPojo mainBook, SellEtf taData) throws YssException {
		// YssFun.toDate may raise the checked YssException, which reaches the caller.
		mainBook.setPort(taData.getC_PORT_CODE()); // 组合代码
		mainBook.setTradeDate(YssFun.toDate(taData.getD_TRADE())); // 委托日期
		mainBook.setApplyNum(taData.getC_APP_NO()); // 申请编号
		mainBook.setTradeNum(taData.getC_TD_NO()); // 成交编号
		mainBook.setStockHolderAccount(taData.getC_SH_ACC_CODE()); // 股东代码
		mainBook.setSettCode(taData.getC_SETT_NO_OS()); // 结算编号
		mainBook.setRtgsSettWay(taData.getC_SETT_WAY()); // 交收方式
	}

	/**
	 * 设置委托明细相关信息（成分证券代码，币种，挂牌市场）
	 */
	public static void setBook(EtfMainBookPojo mainBook, EtfComponentStockPojo compStock) {
		mainBook.setSecCode(compStock.getSecCode()); // 证券代码
		mainBook.setCury(compStock.getCury()); // 币种
		mainBook.setMarket(compStock.getListMarket()); // 市场
	}

	/**
	 * 设置委托标识：补票类型、申赎方向、委托类别；新生成的台账均为有效台账
	 */
	public static void setBook(EtfMainBookPojo mainBook, String markType, int way, String entrustMark) {
		mainBook.setMarkType(markType); // 补票类型
		mainBook.setWay(way); // 申购1，赎回-1
		mainBook.setEntrustMark(entrustMark); // 委托类别
		// Any record passed through here is marked valid, whatever mark it had before.
		mainBook.setDeleteMark(VALID_MARK); // 是否删除
	}

	/**
	 * Overloads differ only by parameter count and type, so argument order matters: swapping orig
	 * and port amounts compiles silently.
	 */
	public static void setBook(EtfMainBookPojo mainBook, double basketAmount, double replaceAmount,
			double replaceOrigMoney, double replacePortMoney, double returnOrigMoney, double returnPortMoney,
			double marketPrice, double rate) {
		// Only this overload sets the basket amount; the seven-value overload leaves it unchanged.
		mainBook.setBasketAmount(basketAmount); // 篮子数
		setBook(mainBook, replaceAmount, replaceOrigMoney, replacePortMoney, returnOrigMoney, returnPortMoney,
				marketPrice, rate);
	}

	/**
	 * Same as the double-rate overload, for an integer rate such as 1 (no currency conversion).
	 */
	public static void setBook(EtfMainBookPojo mainBook, double basketAmount, double replaceAmount,
			double replaceOrigMoney, double replacePortMoney, double returnOrigMoney, double returnPortMoney,
			double marketPrice, int rate) {
		// The cast selects the double overload; without it this call resolves to itself and
		// recurses without end.
		setBook(mainBook, basketAmount, replaceAmount, replaceOrigMoney, replacePortMoney, returnOrigMoney,
				returnPortMoney, marketPrice, (double) rate);
	}

	/**
	 * 设置金额信息（不含篮子数）
	 */
	public static void setBook(EtfMainBookPojo mainBook, double replaceAmount, double replaceOrigMoney,
			double replacePortMoney, double returnOrigMoney, double returnPortMoney, double marketPrice, double rate) {
		mainBook.setReplaceAmount(replaceAmount); // 替代数量
		mainBook.setReplaceOrigMoney(replaceOrigMoney); // 替代金额（原币）
		mainBook.setReplacePortMoney(replacePortMoney); // 替代金额（本位币）
		mainBook.setReturnReplaceOrigMoney(returnOrigMoney); // 应退替代款（原币）
		mainBook.setReturnReplacePortMoney(returnPortMoney); // 应退替代款（本位币）
		mainBook.setMarketPrice(marketPrice); // 市价
		mainBook.setExchangeRate(rate); // 汇率
	}

	/**
	 * Adds basket amount, replace amount and replace/return money of addedBook into targetBook;
	 * price, rate, dates and marks are not combined.
	 */
	public static void addUp(EtfMainBookPojo targetBook, EtfMainBookPojo addedBook) {
		// The remain book is not combined here; sumBook rebuilds it separately.
		targetBook.setBasketAmount(YssD.add(targetBook.getBasketAmount(), addedBook.getBasketAmount())); // 篮子数
		targetBook.setReplaceAmount(YssD.add(targetBook.getReplaceAmount(), addedBook.getReplaceAmount())); // 替代数量
		targetBook.setReplaceOrigMoney(YssD.add(targetBook.getReplaceOrigMoney(), addedBook.getReplaceOrigMoney())); // 替代金额（原币）
		targetBook.setReplacePortMoney(YssD.add(targetBook.getReplacePortMoney(), addedBook.getReplacePortMoney())); // 替代金额（本位币）
		targetBook.setReturnReplaceOrigMoney(YssD.add(targetBook.getReturnReplaceOrigMoney(), addedBook.getReturnReplaceOrigMoney())); // 应退替代款（原币）
		targetBook.setReturnReplacePortMoney(YssD.add(targetBook.getReturnReplacePortMoney(), addedBook.getReturnReplacePortMoney())); // 应退替代款（本位币）
	}
}
