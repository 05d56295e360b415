/*
 * Converts balance rows both ways for the report. parseRsToAttr copies whichever known columns the
 * current result row carries into a Bal, then derives the year-start direction, the closing
 * direction and the exchange rate from the amounts now held in it. buildAttrToStr writes a Bal out
 * as one tab-separated line in the fixed field order given in the class comment. Money and
 * quantity fields are printed with two decimals and the rate with five.
 */
package com.brabelor.fina.report.bal.func;

import com.brabelor.fina.report.bal.pojo.Bal;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.HashSet;
import java.util.Set;

/**
 * 余额表行：结果集转 Bal、Bal 转制表符分隔的行。
 * 行的字段顺序（报表模板的取余额函数按此读取）：科目代码、科目名称、上级科目、币种名称，
 * 年初（方向、原币、数量、本币）、期初（同）、借方、贷方、本年借方、本年贷方（原币、数量、本币），
 * 期末（方向、原币、数量、本币）、汇率、是否汇总行、品种科目代码。
 */
public class BalTools {

	/**
	 * 当前行转为 Bal；结果集中没有的字段保持原值
	 */
	public static void parseRsToAttr(ResultSet rs, Bal bal) throws YssException {
		try {
			// Column labels are collected once per call in upper case, so each contains check
			// below ignores case. JDBC getters also match labels without regard to case.
			Set<String> cols = columns(rs);
			if (cols.contains("C_KM_CODE")) bal.setC_KM_Code(rs.getString("C_KM_Code"));
			if (cols.contains("C_KM_NAME")) bal.setC_KM_Name(rs.getString("C_KM_Name"));
			if (cols.contains("C_KM_CODE_P")) bal.setC_KM_Code_P(rs.getString("C_KM_Code_P"));
			if (cols.contains("C_KM_CODE_T")) bal.setC_KM_Code_T(rs.getString("C_KM_Code_T"));
			if (cols.contains("C_DC_CODE")) bal.setC_DC_Code(rs.getString("C_DC_Code"));
			if (cols.contains("C_DC_NAME")) bal.setC_DC_Name(rs.getString("C_DC_Name"));
			if (cols.contains("N_WAY")) bal.setN_Way(rs.getInt("N_Way"));
			// The BigDecimal quantities turn SQL NULL into zero through nvl, while the double
			// getters already return 0 for NULL.
			if (cols.contains("N_A_INI_Y")) bal.setN_A_Ini_Y(nvl(rs.getBigDecimal("N_A_INI_Y")));
			if (cols.contains("N_A_INI")) bal.setN_A_Ini(nvl(rs.getBigDecimal("N_A_INI")));
			if (cols.contains("N_A_DEB")) bal.setN_A_Deb(nvl(rs.getBigDecimal("N_A_DEB")));
			if (cols.contains("N_A_CRE")) bal.setN_A_Cre(nvl(rs.getBigDecimal("N_A_CRE")));
			if (cols.contains("N_A_DEB_Y")) bal.setN_A_Deb_Y(nvl(rs.getBigDecimal("N_A_DEB_Y")));
			if (cols.contains("N_A_CRE_Y")) bal.setN_A_Cre_Y(nvl(rs.getBigDecimal("N_A_CRE_Y")));
			if (cols.contains("N_A_BAL")) bal.setN_A_Bal(nvl(rs.getBigDecimal("N_A_BAL")));
			if (cols.contains("N_M_INI_Y")) bal.setN_M_Ini_Y(rs.getDouble("N_M_INI_Y"));
			if (cols.contains("N_M_INI")) bal.setN_M_Ini(rs.getDouble("N_M_INI"));
			if (cols.contains("N_M_DEB")) bal.setN_M_Deb(rs.getDouble("N_M_DEB"));
			if (cols.contains("N_M_CRE")) bal.setN_M_Cre(rs.getDouble("N_M_CRE"));
			if (cols.contains("N_M_DEB_Y")) bal.setN_M_Deb_Y(rs.getDouble("N_M_DEB_Y"));
			if (cols.contains("N_M_CRE_Y")) bal.setN_M_Cre_Y(rs.getDouble("N_M_CRE_Y"));
			if (cols.contains("N_M_BAL")) bal.setN_M_Bal(rs.getDouble("N_M_BAL"));
			if (cols.contains("N_PM_INI_Y")) bal.setN_PM_Ini_Y(rs.getDouble("N_PM_INI_Y"));
			if (cols.contains("N_PM_INI")) bal.setN_PM_Ini(rs.getDouble("N_PM_INI"));
			if (cols.contains("N_PM_DEB")) bal.setN_PM_Deb(rs.getDouble("N_PM_DEB"));
			if (cols.contains("N_PM_CRE")) bal.setN_PM_Cre(rs.getDouble("N_PM_CRE"));
			if (cols.contains("N_PM_DEB_Y")) bal.setN_PM_Deb_Y(rs.getDouble("N_PM_DEB_Y"));
			if (cols.contains("N_PM_CRE_Y")) bal.setN_PM_Cre_Y(rs.getDouble("N_PM_CRE_Y"));
			if (cols.contains("N_PM_BAL")) bal.setN_PM_Bal(rs.getDouble("N_PM_BAL"));
			// 年初余额方向：年初本币为负时与科目方向相反
			int wayIniY = bal.getN_PM_Ini_Y() < 0 ? -bal.getN_Way() : bal.getN_Way();
			bal.setC_Way_Ini_Y(wayIniY == 1 ? "借" : wayIniY == -1 ? "贷" : "平");
			// The same sign rule is applied to the closing home-currency balance.
			bal.setN_Way_Bal(bal.getN_PM_Bal() < 0 ? -bal.getN_Way() : bal.getN_Way());
			// 汇率：本币余额 / 原币余额
			bal.setN_Rate(bal.getN_M_Bal() == 0 ? 0 : bal.getN_PM_Bal() / bal.getN_M_Bal());
		} catch (Exception e) {
			throw new YssException("解析余额表字段出错", e);
		}
	}

	private static Set<String> columns(ResultSet rs) throws Exception {
		ResultSetMetaData meta = rs.getMetaData();
		Set<String> cols = new HashSet<String>();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			// getColumnLabel returns the alias when the query uses one.
			cols.add(meta.getColumnLabel(i).toUpperCase());
		}
		return cols;
	}

	private static BigDecimal nvl(BigDecimal value) {
		return value == null ? BigDecimal.ZERO : value;
	}

	private static String str(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	/**
	 * Both overloads use the same two-decimal grouped pattern, one for BigDecimal and one for
	 * double fields.
	 */
	private static String num(BigDecimal value) {
		return YssFun.formatNumber(value, "#,##0.00");
	}

	private static String num(double value) {
		return YssFun.formatNumber(value, "#,##0.00");
	}

	/**
	 * Bal 转为制表符分隔的行（每个字段后跟一个制表符，数值字段后跟 ";R"）
	 */
	public static String buildAttrToStr(Bal bal) {
		// Each field is followed by a tab, the last one included, so a row always ends in a tab.
		StringBuffer buf = new StringBuffer();
		buf.append(str(bal.getC_KM_Code())).append("\t");
		buf.append(str(bal.getC_KM_Name())).append("\t");
		buf.append(str(bal.getC_KM_Code_P())).append("\t");
		buf.append(str(bal.getC_DC_Name())).append("\t");
		buf.append(str(bal.getC_Way_Ini_Y())).append("\t");
		buf.append(num(bal.getN_A_Ini_Y())).append(";R\t");
		buf.append(num(bal.getN_M_Ini_Y())).append(";R\t");
		buf.append(num(bal.getN_PM_Ini_Y())).append(";R\t");
		// Zero prints 平, a positive value prints C_Way, and a negative value prints the opposite:
		// 贷 when C_Way is 借, otherwise 借. parseRsToAttr does not set C_Way, so it comes from the
		// Bal as given.
		buf.append(bal.getN_PM_Ini() == 0 ? "平" : bal.getN_PM_Ini() > 0 ? bal.getC_Way() : "借".equals(bal.getC_Way()) ? "贷" : "借").append("\t");
		buf.append(num(bal.getN_A_Ini())).append(";R\t");
		buf.append(num(bal.getN_M_Ini())).append(";R\t");
		buf.append(num(bal.getN_PM_Ini())).append(";R\t");
		buf.append(num(bal.getN_A_Deb())).append(";R\t");
		buf.append(num(bal.getN_M_Deb())).append(";R\t");
		buf.append(num(bal.getN_PM_Deb())).append(";R\t");
		buf.append(num(bal.getN_A_Cre())).append(";R\t");
		buf.append(num(bal.getN_M_Cre())).append(";R\t");
		buf.append(num(bal.getN_PM_Cre())).append(";R\t");
		buf.append(num(bal.getN_A_Deb_Y())).append(";R\t");
		buf.append(num(bal.getN_M_Deb_Y())).append(";R\t");
		buf.append(num(bal.getN_PM_Deb_Y())).append(";R\t");
		buf.append(num(bal.getN_A_Cre_Y())).append(";R\t");
		buf.append(num(bal.getN_M_Cre_Y())).append(";R\t");
		buf.append(num(bal.getN_PM_Cre_Y())).append(";R\t");
		// Any non-zero closing balance prints C_Way, negative ones included. N_Way_Bal is not read
		// here.
		buf.append(bal.getN_PM_Bal() == 0 ? "平" : bal.getC_Way()).append("\t");
		buf.append(num(bal.getN_A_Bal())).append(";R\t");
		buf.append(num(bal.getN_M_Bal())).append(";R\t");
		buf.append(num(bal.getN_PM_Bal())).append(";R\t");
		buf.append(YssFun.formatNumber(bal.getN_Rate(), "#,##0.00000")).append(";R\t");
		// N_SumBal is appended as it is, with no number formatting and no ;R marker.
		buf.append(bal.getN_SumBal()).append("\t");
		buf.append(str(bal.getC_KM_Code_T())).append("\t");
		return buf.toString();
	}
}
