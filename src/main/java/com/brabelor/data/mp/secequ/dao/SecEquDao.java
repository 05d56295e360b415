/*
 * Reads upcoming ex-right reminders from T_D_MP_SEC_EQU. getRemindDJPX and getRemindZQPS differ
 * only in the class code they pass to getRemindByEquCls. That method joins checked equity rows to
 * checked securities base rows and keeps those whose D_EXR falls between today and today plus
 * remindDays. It returns them as SecBase objects in date order.
 */
package com.brabelor.data.mp.secequ.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.util.DateUtil;

import dataservice.comm.pojo.SecBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 证券权益（T_D_MP_SEC_EQU）Dao：对价派息、送配、转换、发行等权益信息共用此表，以 C_EQU_CLS 区分
 */
public class SecEquDao extends GeneralDao {

	public SecEquDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * 对价派息提醒：除权日在今天起 remindDays 天内的已审核对价派息（C_EQU_CLS = 'DJ'）证券
	 * 
	 * @param remindDays 提醒天数
	 * @return List<SecBase> 证券代码、名称，D_END 为除权日（yyyy-MM-dd）
	 */
	public List<SecBase> getRemindDJPX(int remindDays) {
		return getRemindByEquCls("DJ", remindDays);
	}

	/**
	 * 证券送配提醒：除权日在今天起 remindDays 天内的已审核送配（C_EQU_CLS = 'SP'）证券
	 * 
	 * @param remindDays 提醒天数
	 * @return List<SecBase> 证券代码、名称，D_END 为除权日（yyyy-MM-dd）
	 */
	public List<SecBase> getRemindZQPS(int remindDays) {
		return getRemindByEquCls("SP", remindDays);
	}

	private List<SecBase> getRemindByEquCls(String equCls, int remindDays) {
		List<SecBase> list = new ArrayList<SecBase>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			// DISTINCT drops repeated name, code and date triples, e.g. two equity rows for one
			// security on the same ex-right date give one reminder.
			sqlBuff.append(" SELECT DISTINCT b.C_SEC_NAME AS C_SEC_NAME, a.C_SEC_CODE AS C_SEC_CODE, a.D_EXR AS D_END ");
			sqlBuff.append(" FROM T_D_MP_SEC_EQU a ");
			sqlBuff.append(" JOIN T_P_SV_SEC_BASE b ON a.C_SEC_CODE = b.C_SEC_CODE AND b.N_CHECK_STATE = 1 ");
			sqlBuff.append(" WHERE a.N_CHECK_STATE = 1 AND a.C_EQU_CLS = ? ");
			sqlBuff.append(" AND a.D_EXR BETWEEN ? AND ? ");
			// ORDER BY uses the select aliases, so rows sort by ex-right date and then by code.
			sqlBuff.append(" ORDER BY D_END, C_SEC_CODE ");

			pstmt = conn.prepareStatement(sqlBuff.toString());
			// 今天起 remindDays 天内（按日，不含时刻）
			Calendar day = Calendar.getInstance();
			// Time fields are zeroed so that the lower bound is midnight today; e.g. remindDays 5
			// covers today through five days later, both ends included by BETWEEN.
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			day.set(Calendar.SECOND, 0);
			day.set(Calendar.MILLISECOND, 0);
			pstmt.setString(1, equCls);
			pstmt.setDate(2, new java.sql.Date(day.getTimeInMillis()));
			// With remindDays 0 only today matches, and a negative value puts the upper bound
			// before the lower, so BETWEEN matches nothing.
			day.add(Calendar.DAY_OF_MONTH, remindDays);
			pstmt.setDate(3, new java.sql.Date(day.getTimeInMillis()));

			rs = pstmt.executeQuery();

			while (rs.next()) {
				SecBase secBase = new SecBase();
				secBase.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				secBase.setC_SEC_NAME(rs.getString("C_SEC_NAME"));
				// The ex-right date is returned as yyyy-MM-dd text in the D_END field, not as a
				// date.
				secBase.setD_END(DateUtil.dateToString(rs.getDate("D_END"), "yyyy-MM-dd"));
				list.add(secBase);
			}

		} catch (Exception ex) {
			// Any failure, including one while connecting, is wrapped in DataAccessException, and
			// the partly filled list is discarded.
			throw new DataAccessException(ex);
		} finally {
			// Resources are closed in reverse order of opening, whether or not the query
			// succeeded.
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}
}
