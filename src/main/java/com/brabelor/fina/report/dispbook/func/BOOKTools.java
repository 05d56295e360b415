/*
 * Writes one ledger-detail BOOK as a tab-separated line in the field order given in the class
 * comment. Null text becomes empty. Amounts use two decimals, the price four and the rate five.
 */
package com.brabelor.fina.report.dispbook.func;

import com.brabelor.fina.report.dispbook.pojo.BOOK;
import com.brabelor.framework.api.util.YssFun;

/**
 * 明细账行转为制表符分隔的行。
 * 字段顺序：行号、日期、凭证字、凭证号、摘要、科目代码、币种、借/贷/余额数量、数量方向、单价、
 * 借/贷/余额原币、原币方向、汇率、借/贷/余额本币、本币方向。
 */
public class BOOKTools {

	private static String str(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	public static String buildAttrToStr(BOOK book) {
		StringBuffer buf = new StringBuffer();
		// The row number is printed as it is, without formatting.
		buf.append(book.getN_RowNum()).append("\t");
		// A null date prints as an empty field.
		buf.append(book.getD_Date() == null ? "" : YssFun.formatDate(book.getD_Date())).append("\t");
		buf.append(str(book.getC_Flag())).append("\t");
		// A voucher number of 0 prints as an empty field, so 0 and missing look the same.
		buf.append(book.getN_Num() == 0 ? "" : String.valueOf(book.getN_Num())).append("\t");
		buf.append(str(book.getC_DESC())).append("\t");
		buf.append(str(book.getC_KM_CODE())).append("\t");
		buf.append(str(book.getC_DC_Code())).append("\t");
		// These numbers carry no ;R suffix, unlike the rows BalTools writes.
		buf.append(YssFun.formatNumber(book.getN_A_Deb(), "#,##0.00")).append("\t");
		buf.append(YssFun.formatNumber(book.getN_A_Cre(), "#,##0.00")).append("\t");
		buf.append(YssFun.formatNumber(book.getN_A_Bal(), "#,##0.00")).append("\t");
		buf.append(str(book.getC_A_Way())).append("\t");
		buf.append(YssFun.formatNumber(book.getN_Price(), "#,##0.0000")).append("\t");
		buf.append(YssFun.formatNumber(book.getN_M_Deb(), "#,##0.00")).append("\t");
		buf.append(YssFun.formatNumber(book.getN_M_Cre(), "#,##0.00")).append("\t");
		buf.append(YssFun.formatNumber(book.getN_M_Bal(), "#,##0.00")).append("\t");
		buf.append(str(book.getC_M_Way())).append("\t");
		buf.append(YssFun.formatNumber(book.getN_Rate(), "#,##0.00000")).append("\t");
		buf.append(YssFun.formatNumber(book.getN_PM_Deb(), "#,##0.00")).append("\t");
		buf.append(YssFun.formatNumber(book.getN_PM_Cre(), "#,##0.00")).append("\t");
		buf.append(YssFun.formatNumber(book.getN_PM_Bal(), "#,##0.00")).append("\t");
		buf.append(str(book.getC_PM_Way())).append("\t");
		// Every field, the last one included, is followed by a tab.
		return buf.toString();
	}
}
