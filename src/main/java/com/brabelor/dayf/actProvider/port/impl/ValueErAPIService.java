/*
 * Reads valuation parameters for securities. Exchange rates and index prices come from a
 * ValueErMpDAO, while two security lookups run their own prepared SQL on the base-class
 * connection. setDbConn gives one Connection to the base class and to the DAO, and it must come
 * before any query.
 */
package com.brabelor.dayf.actProvider.port.impl;

import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.valuePara.er.ValueErMpDAO;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.SecBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ValueErAPIService extends BaseAct {
	ValueErMpDAO vaDao = null;

	public ValueErAPIService() {
		vaDao = new ValueErMpDAO();
	}

	@Override
	public void setDbConn(Connection dbConn) {
		// The DAO must get the same connection as the base class, because the direct SQL below
		// uses getDbConn.
		super.setDbConn(dbConn);
		vaDao.setDbConn(dbConn);
	}

	/**
	 * 获取较新汇率
	 * @param portCode
	 * @param date
	 * @return
	 * @throws Exception
	 */
	public double queryLatestHLhq(String portCode, Date date, String cury) throws Exception {
		return vaDao.queryLatestValueEr(portCode, date, cury);
	}


	/**
	 * 获取债券的估值参数信息
	 * @param secCode    证券代码
	 * @param begin      开始估值日期
	 * @param end        结束估值日期
	 * @return
	 * @throws SQLException
	 */
	public List<SecBase> getInterestRatebyDays(String secCode, Date begin, Date end) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		List<SecBase> clsRateList = new ArrayList<SecBase>();
		try {
			// In SQL, ' COTC' is appended to the bound secCode, so secCode "X" matches only rows
			// whose C_SEC_CODE is "X COTC". BETWEEN includes both begin and end, and only rows
			// with N_CHECK_STATE = 1 are read.
			buffer.append("select * from T_D_MP_SEC_MKT ").append(
					" where C_SEC_CODE = ?||' COTC' ").append(
					" and D_MKT").append(" between ? and ? ").append(
					" and N_CHECK_STATE = 1");
			pst = getDbConn().prepareStatement(buffer.toString());
			pst.setString(1,secCode);
			pst.setDate(2, YssFun.toSqlDate(begin));
			pst.setDate(3, YssFun.toSqlDate(end));
			rs = pst.executeQuery();
			SecBase secBase =null;
			// Adds one SecBase per row and returns an empty list when nothing matches.
			while (rs.next()) {
				secBase = new SecBase();
				secBase.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				// N_PRICE_NEW is stored in the N_RATE field and D_MKT in D_TO_LIST, so callers
				// must read those SecBase fields with this mapping in mind.
				secBase.setN_RATE(rs.getBigDecimal("N_PRICE_NEW"));
				secBase.setD_TO_LIST(rs.getDate("D_MKT"));
				clsRateList.add(secBase);
			}
		} catch (SQLException e) {
			logger.log("获取 获取估值参数的pojo集合 出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buffer);
		}
		return clsRateList;
	}
	
	
	public String getinterestRateTerm(String secCode,Date actDate) throws SQLException{
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		String term = null;
		try {
			// Matches rows where actDate falls between D_TO_LIST and D_OFF_LIST, both inclusive.
			buffer.append("select * from T_P_SV_SEC_BASE ").append(
					" where C_SEC_MKT_CODE = ? ").append(
					" and ?").append(" between D_TO_LIST and D_OFF_LIST ").append(
					" and N_CHECK_STATE = 1");
			pst = getDbConn().prepareStatement(buffer.toString());
			pst.setString(1,secCode);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			// When several rows match, the last one read sets term. When none match, term stays
			// null.
			while (rs.next()) {
				term = rs.getString("C_DV_VAR_DUR");
			}
			return term;
		} catch (SQLException e) {
			logger.log("互换品种信息中的期限 出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buffer);
		}
		return term;
	}

	public double queryLastIndexPrice(String c_INDEX_CODE,Date actDate)
			throws Exception {
		return vaDao.queryLastIndexPrice(c_INDEX_CODE, actDate);
	}
	public double queryHLhqzl(Date date, String cury) throws Exception {
		return vaDao.queryHLhqzlValueEr(date, cury);
	}


}
