package com.brabelor.framework.api.mvc;

import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Keeps the use periods (D_BEGIN..D_END) of the rows of one business key (ParamPojo.bizPrimeKeyNames)
 * end to end: a row that starts on S ends the row before it on S-1, and runs until the day before the
 * next row starts (9998-12-31 when none follows). Works in the caller's connection (its transaction).
 */
public class AutoDateProc {

	/**
	 * D_END of the last row of a chain.
	 */
	private static final String OPEN_END = "9998-12-31";

	private final String tableName;
	/**
	 * Statements run in this connection; it is never committed or closed here, because the caller
	 * owns it.
	 */
	private final Connection conn;

	public AutoDateProc(DBNameResolver dbNameResolver, SQLBuilder sqlBuilder, Connection conn) {
		this.tableName = sqlBuilder.getTableName(dbNameResolver);
		this.conn = conn;
	}

	/**
	 * Takes the row of the pojo out of its chain: the row that ended the day before it starts runs on to
	 * the row's end.
	 */
	public void inEffectiveDate(ParamPojo pojo) {
		// Example: A runs 01-01..01-31, B 02-01..02-28, C 03-01..9998-12-31. Taking B out finds A
		// by D_END = B.begin - 1 and sets it to B's end, 02-28. Nothing happens when the row is
		// not stored or lacks a date.
		try {
			Date[] period = storedPeriod(pojo.getId());
			if (period == null) {
				return;
			}
			KeyCondition key = keyCondition(pojo);
			// Bind order: new end, key values, old end, own id.
			String sql = "UPDATE " + tableName + " SET D_END = ? WHERE " + key.where + " AND D_END = ? AND C_IDEN <> ?";
			try (PreparedStatement pst = conn.prepareStatement(sql)) {
				int i = 1;
				pst.setDate(i++, new java.sql.Date(period[1].getTime()));
				for (Object v : key.values) {
					pst.setObject(i++, v);
				}
				// The day before this row starts, which is the D_END of its predecessor.
				pst.setDate(i++, new java.sql.Date(addDays(period[0], -1).getTime()));
				pst.setString(i++, pojo.getId());
				pst.executeUpdate();
			}
		} catch (DataAccessException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new DataAccessException("处理启用日期失败：" + ex.getMessage(), ex);
		}
	}

	/**
	 * Puts the pojo into its chain by its start date: the row running on that date ends the day before,
	 * and the pojo ends the day before the next row starts.
	 */
	public void effectiveData(ParamPojo pojo, String funcGroup) {
		// Without a start date, the chain and the pojo's end date stay as they are.
		if (pojo.getStartUseDate() == null) {
			return;
		}
		try {
			KeyCondition key = keyCondition(pojo);
			java.sql.Date start = new java.sql.Date(pojo.getStartUseDate().getTime());
			// A new row has no id yet; " " is no row's id ('' is NULL to the database, and "<> NULL" holds for no row).
			String id = pojo.getId() == null || pojo.getId().isEmpty() ? " " : pojo.getId();
			// The earliest later start among the other rows of the key. For example, a start of
			// 03-15 with the next row on 04-01 gives an end of 03-31.
			String next = "SELECT MIN(D_BEGIN) FROM " + tableName + " WHERE " + key.where + " AND D_BEGIN > ? AND C_IDEN <> ?";
			Date end = null;
			try (PreparedStatement pst = conn.prepareStatement(next)) {
				int i = bind(pst, key);
				pst.setDate(i++, start);
				pst.setString(i++, id);
				try (ResultSet rs = pst.executeQuery()) {
					// MIN over no rows still returns one row, holding NULL.
					if (rs.next() && rs.getDate(1) != null) {
						end = addDays(rs.getDate(1), -1);
					}
				}
			}
			// Only sets the pojo's end; the caller writes the pojo.
			pojo.setEndUseDate(end != null ? end : java.sql.Date.valueOf(OPEN_END));
			String prev = "UPDATE " + tableName + " SET D_END = ? WHERE " + key.where
					+ " AND D_BEGIN < ? AND D_END >= ? AND C_IDEN <> ?";
			try (PreparedStatement pst = conn.prepareStatement(prev)) {
				// Parameter 1 is the new end, so the key values start at 2.
				pst.setDate(1, new java.sql.Date(addDays(start, -1).getTime()));
				int i = 2;
				for (Object v : key.values) {
					pst.setObject(i++, v);
				}
				pst.setDate(i++, start);
				pst.setDate(i++, start);
				pst.setString(i++, id);
				pst.executeUpdate();
			}
		} catch (DataAccessException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new DataAccessException("处理启用日期失败：" + ex.getMessage(), ex);
		}
	}

	private Date[] storedPeriod(String id) throws Exception {
		try (PreparedStatement pst = conn.prepareStatement("SELECT D_BEGIN, D_END FROM " + tableName + " WHERE C_IDEN = ?")) {
			pst.setString(1, id);
			try (ResultSet rs = pst.executeQuery()) {
				// A row with either date null counts as not stored.
				if (rs.next() && rs.getDate(1) != null && rs.getDate(2) != null) {
					return new Date[] { rs.getDate(1), rs.getDate(2) };
				}
			}
		}
		return null;
	}

	private static int bind(PreparedStatement pst, KeyCondition key) throws Exception {
		int i = 1;
		for (Object v : key.values) {
			pst.setObject(i++, v);
		}
		return i;
	}

	/**
	 * "C1 = ? AND C2 = ?" over the business key fields, with the pojo's values.
	 */
	private static KeyCondition keyCondition(ParamPojo pojo) throws Exception {
		KeyCondition key = new KeyCondition();
		StringBuilder where = new StringBuilder();
		String names = pojo.bizPrimeKeyNames();
		if (names != null) {
			// Names are comma-separated and blanks are skipped. Each needs a public getter, and
			// the column is the field upper-cased: "portCode" becomes PORTCODE.
			for (String field : names.split(",")) {
				field = field.trim();
				if (field.isEmpty()) {
					continue;
				}
				Method getter = pojo.getClass().getMethod("get" + Character.toUpperCase(field.charAt(0)) + field.substring(1));
				if (where.length() > 0) {
					where.append(" AND ");
				}
				where.append(field.toUpperCase()).append(" = ?");
				key.values.add(getter.invoke(pojo));
			}
		}
		// With no key fields, every row of the table forms one chain.
		key.where = where.length() == 0 ? "1 = 1" : where.toString();
		return key;
	}

	/**
	 * Adds calendar days in the default time zone.
	 */
	private static Date addDays(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	private static class KeyCondition {
		String where;
		List<Object> values = new ArrayList<Object>();
	}
}
