/*
 * Builds two year-start reports for one portfolio from subject stock. queryStockBal loads the
 * balances per subject and currency for a stock date and year-month into an insertion-ordered map.
 * CalcBalance splits the year-start balances into debit and credit, and CheckYearBalance compares
 * them with the previous year-end. Both public methods read PORT_CODE and YEAR (a String) from the
 * map and return one line per map entry, formatted by BOPBalTools.buildAttrToStr.
 */
package com.brabelor.fina.report.bopbal.dao;

import com.brabelor.fina.report.bopbal.func.BOPBalTools;
import com.brabelor.fina.report.bopbal.pojo.BOPBal;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.pojo.BEN_DAI;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 试算平衡与年初数核对：读年初（yyyy00）与上年末的科目库存，结果行按 BOPBalTools.buildAttrToStr 的格式返回。
 */
public class BOPBalDao extends GeneralDao {
	private BOPBalSqlBuilder bopBalSqlBuilder = null;

	public BOPBalDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		bopBalSqlBuilder = (BOPBalSqlBuilder) sqlBuilder;
	}

	/**
	 * 试算平衡：组合 PORT_CODE 在 YEAR 年初的各科目余额，本币余额为正记借方、为负记贷方
	 */
	public List<String> CalcBalance(HashMap<String, Object> hmData) throws Exception {
		String portCode = (String) hmData.get("PORT_CODE");
		// A YEAR that is not a String fails with ClassCastException. For a year Y the stock date
		// is Y-01-01 and the year-month key is Y followed by 00.
		int year = YssFun.toInt((String) hmData.get("YEAR"));
		Date beginDate = YssFun.toDate(year + "-01-01");
		List<String> list = new ArrayList<String>();
		for (BOPBal bal : queryStockBal(portCode, beginDate, year + "00").values()) {
			// For example, N_PM_Bal -300 gives debit 0 and credit 300, and a zero balance gives 0
			// on both sides.
			bal.setN_PM_Deb(bal.getN_PM_Bal().signum() > 0 ? bal.getN_PM_Bal() : BigDecimal.ZERO);
			bal.setN_PM_Cre(bal.getN_PM_Bal().signum() < 0 ? bal.getN_PM_Bal().negate() : BigDecimal.ZERO);
			list.add(BOPBalTools.buildAttrToStr(bal));
		}
		return list;
	}

	/**
	 * 年初数核对：组合 PORT_CODE 在 YEAR 年初的各科目余额与上年 12 月 31 日余额的差额
	 */
	public List<String> CheckYearBalance(HashMap<String, Object> hmData) throws Exception {
		String portCode = (String) hmData.get("PORT_CODE");
		int year = YssFun.toInt((String) hmData.get("YEAR"));
		Date beginDate = YssFun.toDate(year + "-01-01");
		Date lastYearEnd = YssFun.toDate((year - 1) + "-12-31");
		LinkedHashMap<String, BOPBal> begin = queryStockBal(portCode, beginDate, year + "00");
		List<String> list = new ArrayList<String>();
		// With no year-start rows, the previous year-end is never queried and the result is empty.
		if (begin.isEmpty()) {
			return list;
		}
		LinkedHashMap<String, BOPBal> last = queryStockBal(portCode, lastYearEnd, (year - 1) + "12");
		// Subjects present only at the previous year-end are moved into begin, with their balance
		// as last year's figure and zero as this year's. Their difference therefore comes out as
		// the negative of last year's, so 100 gives -100. They are appended after begin's own
		// entries.
		for (Map.Entry<String, BOPBal> entry : last.entrySet()) {
			if (!begin.containsKey(entry.getKey())) {
				BOPBal bal = entry.getValue();
				bal.setN_A_Bal_Y(bal.getN_A_Bal());
				bal.setN_M_Bal_Y(bal.getN_M_Bal());
				bal.setN_PM_Bal_Y(bal.getN_PM_Bal());
				bal.setN_A_Bal(BigDecimal.ZERO);
				bal.setN_M_Bal(BigDecimal.ZERO);
				bal.setN_PM_Bal(BigDecimal.ZERO);
				begin.put(entry.getKey(), bal);
			}
		}
		for (Map.Entry<String, BOPBal> entry : begin.entrySet()) {
			BOPBal bal = entry.getValue();
			BOPBal lastBal = last.get(entry.getKey());
			// An entry copied in from last is the same object as lastBal and already has its
			// prior-year figures, so it is skipped here.
			if (lastBal != null && lastBal != bal) {
				bal.setN_A_Bal_Y(lastBal.getN_A_Bal());
				bal.setN_M_Bal_Y(lastBal.getN_M_Bal());
				bal.setN_PM_Bal_Y(lastBal.getN_PM_Bal());
			}
			// For example, a year-start 1000 and a previous year-end 800 give a difference of 200.
			// With no previous entry the prior-year fields stay zero, and the difference equals
			// the balance.
			bal.setN_A_Diff(bal.getN_A_Bal().subtract(bal.getN_A_Bal_Y()));
			bal.setN_M_Diff(bal.getN_M_Bal().subtract(bal.getN_M_Bal_Y()));
			bal.setN_PM_Diff(bal.getN_PM_Bal().subtract(bal.getN_PM_Bal_Y()));
			list.add(BOPBalTools.buildAttrToStr(bal));
		}
		return list;
	}

	/**
	 * 某日某年月的科目余额，键为 科目代码\t币种
	 */
	private LinkedHashMap<String, BOPBal> queryStockBal(String portCode, Date stockDate, String yearMonth) throws Exception {
		LinkedHashMap<String, BOPBal> map = new LinkedHashMap<String, BOPBal>();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			// If no AO_LEVEL plan covers the date, a single space is bound as the plan code, and
			// the left join still returns the stock rows.
			String planCode = " ";
			pst = conn.prepareStatement(bopBalSqlBuilder.getPlanCodeSql());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(stockDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				planCode = rs.getString("C_PLAN_CODE");
			}
			// The first statement is closed here because finally only closes the statement and
			// result set held at the end.
			closeResultSetFinal(rs);
			closeStatementFinal(pst);

			pst = conn.prepareStatement(bopBalSqlBuilder.getStockBalSql());
			pst.setString(1, planCode);
			pst.setString(2, portCode);
			pst.setDate(3, YssFun.toSqlDate(stockDate));
			pst.setString(4, yearMonth);
			rs = pst.executeQuery();
			while (rs.next()) {
				BOPBal bal = new BOPBal();
				bal.setC_Set_Code(rs.getString("C_PORT_CODE"));
				bal.setC_YEAR_MONTH(yearMonth);
				bal.setC_KM_Code(rs.getString("C_KM_CODE"));
				bal.setC_KM_Name(rs.getString("C_KM_NAME"));
				bal.setC_DC_Code(rs.getString("C_DC_CODE"));
				bal.setC_DC_Name("***".equals(bal.getC_DC_Code()) ? "综合本位币" : bal.getC_DC_Code());
				bal.setC_KM_Code_T(rs.getString("C_KM_CODE_T"));
				bal.setC_KM_Code_P_T(rs.getString("C_KM_CODE_P_T"));
				bal.setC_DV_KM_CLS(rs.getString("C_DV_KM_CLS"));
				bal.setC_DAI_Code(rs.getString("C_DAI_CODE"));
				String jdWay = rs.getString("C_DV_JD_WAY");
				// JD_J gives 1 and JD_D gives -1. Anything else, including the blank that NVL
				// supplies, gives 0.
				bal.setN_Way("JD_J".equals(jdWay) ? 1 : ("JD_D".equals(jdWay) ? -1 : 0));
				bal.setC_Way(bal.getN_Way() == 1 ? "借" : (bal.getN_Way() == -1 ? "贷" : "平"));
				bal.setN_Detail(1);
				bal.setN_Level(1);
				bal.setN_A_Bal(nvl(rs.getBigDecimal("N_AMOUNT")));
				bal.setN_M_Bal(nvl(rs.getBigDecimal("N_ORIG_MONEY")));
				bal.setN_PM_Bal(nvl(rs.getBigDecimal("N_PORT_MONEY")));
				bal.setN_A_Bal_Y(BigDecimal.ZERO);
				bal.setN_M_Bal_Y(BigDecimal.ZERO);
				bal.setN_PM_Bal_Y(BigDecimal.ZERO);
				bal.setN_A_Diff(BigDecimal.ZERO);
				bal.setN_M_Diff(BigDecimal.ZERO);
				bal.setN_PM_Diff(BigDecimal.ZERO);
				bal.setN_PM_Deb(BigDecimal.ZERO);
				bal.setN_PM_Cre(BigDecimal.ZERO);
				bal.setCls_Dai(new BEN_DAI());
				// The SQL groups by portfolio, subject and currency under a single portfolio
				// filter, so each key occurs once.
				map.put(bal.getC_KM_Code() + "\t" + bal.getC_DC_Code(), bal);
			}
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return map;
	}

	private static BigDecimal nvl(BigDecimal value) {
		return value == null ? BigDecimal.ZERO : value;
	}
}
