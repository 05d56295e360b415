/*
 * Static helpers that fill groups of fields on a make-up book record and merge two records field
 * by field. Each setBook overload writes one group (reference and flags; rate, quantity and cost;
 * same-day refund and return money; replacement money), so a caller builds a whole record by
 * calling several of them on the same object. addUp and substract change the target in place and
 * leave the second record as it is. Both touch the same seven quantity and money fields, never the
 * rate, unit cost, reference fields or the two make-up replacement amounts.
 */
package com.brabelor.etf.act.book.makeUp;

import com.brabelor.etf.act.pojo.EtfMakeUpBookPojo;
import com.brabelor.framework.api.util.YssD;

import java.util.Date;

public class MUBookUtils {

	/**
	 * Sets the reference fields: number, make-up date, data mark and delete mark.
	 */
	public static void setBook(EtfMakeUpBookPojo makeUpBook, String relateNum, Date makeUpDate, int dataMark, String deleteMark) {
		makeUpBook.setRelateNum(relateNum); // 编号
		makeUpBook.setMakeUpDate(makeUpDate); // 补票日期
		makeUpBook.setDataMark(dataMark); // 数据标示
		makeUpBook.setDeleteMark(deleteMark); // 是否删除
	}

	/**
	 * Java picks the overload from the argument count, so five doubles reach this one. The order
	 * is rate, quantity, unit cost, original-currency cost, local-currency cost.
	 */
	public static void setBook(EtfMakeUpBookPojo makeUpBook, double rate, double makeUpAmount, double unitCost, double makeUpOrigCost, double makeUpPortCost) {
		makeUpBook.setExchangeRate(rate); // 汇率
		makeUpBook.setMakeUpAmount(makeUpAmount); // 补票数量
		makeUpBook.setUnitCost(unitCost); // 补票单位成本
		makeUpBook.setMakeUpCostOrigMoney(makeUpOrigCost); // 补票成本（原币）
		makeUpBook.setMakeUpCostPortMoney(makeUpPortCost); // 补票成本（本币）
	}

	/**
	 * Four doubles: original then local for the refund amount, then original then local for the
	 * return amount.
	 */
	public static void setBook(EtfMakeUpBookPojo makeUpBook, double replaceOrigMoney, double replacePortMoney, double returnOrigMoney, double returnPortMoney) {
		makeUpBook.setReplaceOrigMoney(replaceOrigMoney); // 当日应退补款（原币金额）
		makeUpBook.setReplacePortMoney(replacePortMoney); // 当日应退补款（本币金额）
		makeUpBook.setReturnOrigMoney(returnOrigMoney); // 当日应退返款（原币）
		makeUpBook.setReturnPortMoney(returnPortMoney); // 当日应退返款（本币）
	}

	/**
	 * Unlike the other overloads, this one takes the local-currency amount before the
	 * original-currency amount, so swapping the arguments stores each value in the other field
	 * without any error.
	 */
	public static void setBook(EtfMakeUpBookPojo makeUpBook, double makeUpReplacePortMoney, double makeUpReplaceOrigMoney) {
		makeUpBook.setMakeUpReplacePortMoney(makeUpReplacePortMoney); // 应退替代本币金额
		makeUpBook.setMakeUpReplaceOrigMoney(makeUpReplaceOrigMoney); // 应退替代原币金额
	}

	/**
	 * Adds each of the seven quantity and money fields of addedBook to the matching field of
	 * targetBook using YssD.add. For example, quantities 100 and 50 leave 150 on the target.
	 */
	public static void addUp(EtfMakeUpBookPojo targetBook, EtfMakeUpBookPojo addedBook) {
		targetBook.setMakeUpAmount(YssD.add(targetBook.getMakeUpAmount(), addedBook.getMakeUpAmount())); // 补票数量
		targetBook.setMakeUpCostOrigMoney(YssD.add(targetBook.getMakeUpCostOrigMoney(), addedBook.getMakeUpCostOrigMoney())); // 补票成本原币金额
		targetBook.setMakeUpCostPortMoney(YssD.add(targetBook.getMakeUpCostPortMoney(), addedBook.getMakeUpCostPortMoney())); // 补票成本本币金额
		targetBook.setReplaceOrigMoney(YssD.add(targetBook.getReplaceOrigMoney(), addedBook.getReplaceOrigMoney())); // 当日应退补款（原币金额）
		targetBook.setReplacePortMoney(YssD.add(targetBook.getReplacePortMoney(), addedBook.getReplacePortMoney())); // 当日应退补款（本位币）
		targetBook.setReturnOrigMoney(YssD.add(targetBook.getReturnOrigMoney(), addedBook.getReturnOrigMoney())); // 当日应退返款（原币）
		targetBook.setReturnPortMoney(YssD.add(targetBook.getReturnPortMoney(), addedBook.getReturnPortMoney())); // 当日应退返款（本位币）
	}

	/**
	 * Mirror of addUp that uses YssD.sub. Target quantity 150 minus 50 leaves 100. Fields that
	 * neither method touches keep the target's values.
	 */
	public static void substract(EtfMakeUpBookPojo targetBook, EtfMakeUpBookPojo minusBook) {
		targetBook.setMakeUpAmount(YssD.sub(targetBook.getMakeUpAmount(), minusBook.getMakeUpAmount())); // 补票数量
		targetBook.setMakeUpCostOrigMoney(YssD.sub(targetBook.getMakeUpCostOrigMoney(), minusBook.getMakeUpCostOrigMoney())); // 补票成本原币金额
		targetBook.setMakeUpCostPortMoney(YssD.sub(targetBook.getMakeUpCostPortMoney(), minusBook.getMakeUpCostPortMoney())); // 补票成本本币金额
		targetBook.setReplaceOrigMoney(YssD.sub(targetBook.getReplaceOrigMoney(), minusBook.getReplaceOrigMoney())); // 当日应退补款（原币金额）
		targetBook.setReplacePortMoney(YssD.sub(targetBook.getReplacePortMoney(), minusBook.getReplacePortMoney())); // 当日应退补款（本位币）
		targetBook.setReturnOrigMoney(YssD.sub(targetBook.getReturnOrigMoney(), minusBook.getReturnOrigMoney())); // 当日应退返款（原币）
		targetBook.setReturnPortMoney(YssD.sub(targetBook.getReturnPortMoney(), minusBook.getReturnPortMoney())); // 当日应退返款（本位币）
	}

}
