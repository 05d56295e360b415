/*
 * Resolves what account conversion needs and hands it to one UpdateValKmDao: the port-and-date
 * overload finds the AO_LEVEL plan itself and loads its level map, while the other two overloads
 * take plan code and level map from the caller and load only the account list. The connection
 * overload sets the caller's connection on the dao for the call and clears it afterwards.
 */
package com.brabelor.fina.val.service.impl;

import com.brabelor.fina.val.dao.UpdateValKmDao;
import com.brabelor.fina.val.dao.ValKmSqlBuilder;
import com.brabelor.fina.val.service.IUpdateValKm;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;

import dataservice.comm.pojo.KM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 核算数据科目转换：取科目方案的可用科目与核算层级参数，交 UpdateValKmDao 转换。
 */
public class UpdateValKm implements IUpdateValKm {

	private UpdateValKmDao dao = null;

	public UpdateValKm() {
		dao = new UpdateValKmDao(DbPoolFactory.getInstance().getPool(), new ValKmSqlBuilder());
	}

	/**
	 * 组合在某日使用的科目方案（AO_LEVEL）；没有时抛出异常
	 */
	private String getPlanCode(String cPortCode, Date dDate) throws Exception {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// Takes its own connection from the dao and releases it in finally, also when the
			// query throws.
			conn = dao.loadNewConnection();
			// The plan must be checked and dDate must fall within D_BEGIN to D_END, both ends
			// included by BETWEEN.
			pst = conn.prepareStatement("select b.C_PLAN_CODE from V_E_EXEC_PLAN_RELA b where b.c_Plan_Type = 'AO_LEVEL' "
					+ " and b.N_CHECK_STATE = 1 and b.c_Port_Code = ? and ( ? between b.D_BEGIN and b.D_END)");
			pst.setString(1, cPortCode);
			pst.setDate(2, YssFun.toSqlDate(dDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				return rs.getString("C_PLAN_CODE");
			}
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			dao.releaseConnection(conn);
		}
		// Reached only when no row matched, since a found plan returns from inside try.
		throw new Exception("组合【" + cPortCode + "】在【" + YssFun.formatDate(dDate) + "】没有设置科目方案");
	}

	@Override
	public int UpdateKm(String cPortCode, Date dDate, String cRuleOutCatas) throws Exception {
		String cPlanCode = getPlanCode(cPortCode, dDate);
		// The account list and the level map are both loaded for the plan just resolved.
		List<KM> lstKM = dao.getKmList(cPlanCode, cPortCode, dDate);
		HashMap<String, HashMap<String, Integer>> hmDaeLevel = dao.getLevel(cPlanCode);
		return dao.updateVal(cPortCode, dDate, lstKM, hmDaeLevel, cRuleOutCatas);
	}

	@Override
	public int UpdateKm(List<String> bizTypes, String cPortCode, Date dDate, String cRuleOutCatas,
			HashMap<String, HashMap<String, Integer>> hmDaeLevel, String cPlanCode) throws Exception {
		List<KM> lstKM = dao.getKmList(cPlanCode, cPortCode, dDate);
		// The caller's plan and level map are used as given, without checking them against the
		// date.
		return dao.updateVal(bizTypes, cPortCode, dDate, lstKM, hmDaeLevel, cRuleOutCatas);
	}

	@Override
	public int UpdateKm(Connection conn, List<String> dtCodes, String cPortCode, Date dDate,
			HashMap<String, HashMap<String, Integer>> hmDaeLevel, String cPlanCode) throws Exception {
		// Both loads run on the caller's connection; it is unset in finally even when conversion
		// throws.
		dao.setConnection(conn);
		try {
			List<KM> lstKM = dao.getKmList(cPlanCode, cPortCode, dDate);
			return dao.updateVal(dtCodes, cPortCode, dDate, lstKM, hmDaeLevel);
		} finally {
			dao.setConnection(null);
		}
	}

	@Override
	public String CheckAndModifyUnDetailKm(String cPortCode, Date dStart, Date dEnd) throws Exception {
		return dao.CheckAndModifyUnDetailKm(cPortCode, dStart, dEnd);
	}
}
