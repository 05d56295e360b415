/*
 * Moves one balance row from a JDBC ResultSet into a MultiBal and then into a tab-separated text
 * row. parseRsToAttr reads the current row by column label and derives a rate and two percentage
 * strings from it. buildAttrToStr then serializes the bean, so it shows the derived values only if
 * parseRsToAttr ran first. Both methods are static and keep no state between calls.
 */
package com.brabelor.fina.report.multibal.func;

import com.brabelor.fina.report.multibal.pojo.MultiBal;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MultiBalTools {
	
	/**
	 * @param rs
	 * @param bal
	 * @throws SQLException
	 * @throws YssException
	 */
	public static void parseRsToAttr(ResultSet rs,MultiBal bal) throws SQLException,YssException {
		// Reads only the row under the cursor, so the caller must already have advanced rs with
		// next(). BigDecimal columns come back as null for SQL NULL, while getDouble turns SQL
		// NULL into 0.
		bal.setC_Port_Code(rs.getString("c_port_code"));
		bal.setC_KM_Code(rs.getString("C_KM_Code"));
		bal.setC_KM_Name(rs.getString("C_KM_Name"));
		bal.setC_KM_Code_P(rs.getString("C_KM_Code_P"));
		bal.setC_DC_Code(rs.getString("C_DC_Code"));
		bal.setC_DC_Name(rs.getString("C_DC_Name"));
		// getInt returns 0 for SQL NULL, and getC_Way shows 0 as 平.
		bal.setN_Way(rs.getInt("N_Way"));
		bal.setN_A_Ini_Y(rs.getBigDecimal("N_A_Ini_Y"));
		bal.setN_A_Ini(rs.getBigDecimal("N_A_Ini"));
		bal.setN_A_Deb(rs.getBigDecimal("N_A_Deb"));
		bal.setN_A_Cre(rs.getBigDecimal("N_A_Cre"));
		bal.setN_A_Deb_Y(rs.getBigDecimal("N_A_Deb_Y"));
		bal.setN_A_Cre_Y(rs.getBigDecimal("N_A_Cre_Y"));
		bal.setN_A_Bal(rs.getBigDecimal("N_A_Bal"));
		bal.setN_M_Ini_Y(rs.getDouble("N_M_Ini_Y"));
		bal.setN_M_Ini(rs.getDouble("N_M_Ini"));
		bal.setN_M_Deb(rs.getDouble("N_M_Deb"));
		bal.setN_M_Cre(rs.getDouble("N_M_Cre"));
		bal.setN_M_Deb_Y(rs.getDouble("N_M_Deb_Y"));
		bal.setN_M_Cre_Y(rs.getDouble("N_M_Cre_Y"));
		bal.setN_M_Bal(rs.getDouble("N_M_Bal"));
		bal.setN_PM_Ini_Y(rs.getDouble("N_PM_Ini_Y"));
		bal.setN_PM_Ini(rs.getDouble("N_PM_Ini"));
		bal.setN_PM_Deb(rs.getDouble("N_PM_Deb"));
		bal.setN_PM_Cre(rs.getDouble("N_PM_Cre"));
		bal.setN_PM_Deb_Y(rs.getDouble("N_PM_Deb_Y"));
		bal.setN_PM_Cre_Y(rs.getDouble("N_PM_Cre_Y"));
		bal.setN_PM_Bal(rs.getDouble("N_PM_Bal"));
		// Both balances must be non-zero. A zero N_M_Bal would be a zero divisor, and a zero
		// N_PM_Bal would give 0 anyway. N_PM_Bal is the dividend and N_M_Bal the divisor.
		if(bal.getN_PM_Bal() != 0 && bal.getN_M_Bal() != 0) {
			bal.setN_Rate(YssD.div(bal.getN_PM_Bal(), bal.getN_M_Bal()));
		} else {
			bal.setN_Rate(0);
		}
		// Reads N_PM_Bal and N_COST_JZ again from the result set rather than from the bean. It
		// rounds their quotient to 6 places and formats it with a percent pattern. If either value
		// is 0, the field becomes an empty string.
		bal.setC_Jz_Bl(rs.getDouble("N_COST_JZ") != 0 && rs.getDouble("N_PM_Bal") != 0 ? YssFun.formatNumber(YssFun.roundIt(YssD.div(rs.getDouble("N_PM_Bal"),rs.getDouble("N_COST_JZ")),6), "#0.0000%"):"");
		// Same rule as the line above, with N_COST_HJ as the divisor and c_Hj_Bl as the target.
		bal.setC_Hj_Bl(rs.getDouble("N_COST_HJ") != 0 && rs.getDouble("N_PM_Bal") != 0 ? YssFun.formatNumber(YssFun.roundIt(YssD.div(rs.getDouble("N_PM_Bal"),rs.getDouble("N_COST_HJ")),6), "#0.0000%"):"");
	}
	
	/**
	 * @param bal
	 * @return 以制表符分隔的一行数据
	 */
	public static String buildAttrToStr(MultiBal bal) {
		// Builds 34 columns, each followed by a tab, including the last. c_DC_Code is not written.
		// Each of the seven figure groups is written as amount, then quantity, then local-currency
		// value, and numeric cells carry a ;R suffix.
		StringBuffer buf = new StringBuffer();
		buf.append(bal.getC_Port_Code()).append("\t");
		buf.append(bal.getC_KM_Code()).append("\t");
		buf.append(bal.getC_KM_Name()).append("\t");
		buf.append(bal.getC_KM_Code_P()).append("\t");
		buf.append(bal.getC_DC_Name()).append("\t");
		// Each of the three direction cells shows 平 when its matching local-currency balance is 0.
		// Otherwise it shows the word from getC_Way, which reads the single n_Way.
		buf.append((bal.getN_PM_Ini_Y() == 0 ? "平" : bal.getC_Way())).append("\t");
		// compareTo ignores scale, so 0.00 also counts as zero and yields an empty cell that still
		// gets the ;R suffix.
		buf.append((bal.getN_A_Ini_Y().compareTo(BigDecimal.ZERO) == 0 ? "" : YssFun.formatNumber(bal.getN_A_Ini_Y(), "#,##0.################"))).append(";R").append("\t");
		// Doubles are appended unformatted through Double.toString, so 1500 prints as 1500.0 and
		// 10000000 prints as 1.0E7.
		buf.append(bal.getN_M_Ini_Y()).append(";R").append("\t");
		buf.append(bal.getN_PM_Ini_Y()).append(";R").append("\t");
		buf.append((bal.getN_PM_Ini() == 0 ? "平" : bal.getC_Way())).append("\t");
		buf.append((bal.getN_A_Ini().compareTo(BigDecimal.ZERO) == 0 ? "" : YssFun.formatNumber(bal.getN_A_Ini(), "#,##0.################"))).append(";R").append("\t");
		buf.append(bal.getN_M_Ini()).append(";R").append("\t");
		buf.append(bal.getN_PM_Ini()).append(";R").append("\t");
		buf.append((bal.getN_A_Deb().compareTo(BigDecimal.ZERO) == 0 ? "" : YssFun.formatNumber(bal.getN_A_Deb(), "#,##0.################"))).append(";R").append("\t");
		buf.append(bal.getN_M_Deb()).append(";R").append("\t");
		buf.append(bal.getN_PM_Deb()).append(";R").append("\t");
		buf.append((bal.getN_A_Cre().compareTo(BigDecimal.ZERO) == 0 ? "" : YssFun.formatNumber(bal.getN_A_Cre(), "#,##0.################"))).append(";R").append("\t");
		buf.append(bal.getN_M_Cre()).append(";R").append("\t");
		buf.append(bal.getN_PM_Cre()).append(";R").append("\t");
		buf.append((bal.getN_A_Deb_Y().compareTo(BigDecimal.ZERO) == 0 ? "" : YssFun.formatNumber(bal.getN_A_Deb_Y(), "#,##0.################"))).append(";R").append("\t");
		buf.append(bal.getN_M_Deb_Y()).append(";R").append("\t");
		buf.append(bal.getN_PM_Deb_Y()).append(";R").append("\t");
		buf.append((bal.getN_A_Cre_Y().compareTo(BigDecimal.ZERO) == 0 ? "" : YssFun.formatNumber(bal.getN_A_Cre_Y(), "#,##0.################"))).append(";R").append("\t");
		buf.append(bal.getN_M_Cre_Y()).append(";R").append("\t");
		buf.append(bal.getN_PM_Cre_Y()).append(";R").append("\t");
		buf.append((bal.getN_PM_Bal() == 0 ? "平" : bal.getC_Way())).append("\t");
		buf.append((bal.getN_A_Bal().compareTo(BigDecimal.ZERO) == 0 ? "" : YssFun.formatNumber(bal.getN_A_Bal(), "#,##0.################"))).append(";R").append("\t");
		buf.append(bal.getN_M_Bal()).append(";R").append("\t");
		buf.append(bal.getN_PM_Bal()).append(";R").append("\t");
		buf.append(YssFun.formatNumber(bal.getN_Rate(), "#,##0.####")).append(";R").append("\t");
		// An int cell with no ;R suffix. parseRsToAttr does not set it or c_Ass_Code, so both keep
		// whatever the caller stored.
		buf.append(bal.getN_SumBal()).append("\t");
		buf.append(bal.getC_Ass_Code()).append("\t");
		buf.append(bal.getC_Jz_Bl()).append("\t");
		buf.append(bal.getC_Hj_Bl()).append("\t");
		return buf.toString();
	}
	
}
