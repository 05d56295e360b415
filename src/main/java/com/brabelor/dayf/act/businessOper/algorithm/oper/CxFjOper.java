/*
 * Generates conversion share records for port classes of this port whose conversion day falls on
 * accDate. Each class's earlier generated rows (C_DATA_IDF 'C') for that date are deleted first.
 * Then the class's Jython algorithm is run to get a share amount. A nonzero amount becomes a
 * SellTa filled with settlement data from V_P_CO_SETT. All records are inserted in one batch after
 * the loop.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.data.ac.sellta.pojo.SellTa;
import com.brabelor.data.ac.sellta.service.ISellTaService;
import com.brabelor.data.ac.sellta.service.imp.SellTaService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CxFjOper extends AbAlgorithmOper {

	public CxFjOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * 生成创新型分级产品份额折算处理
	 * 
	 * @throws SQLException
	 * @throws YssException
	 */
	public void saveConverted() throws SQLException, YssException {
		PreparedStatement pst = null;
		PreparedStatement pstTmp = null;
		PreparedStatement pstDel = null;
		ResultSet rs = null;
		ResultSet rsTmp = null;
		String sql = null;
		List<BasePojo> listPojo = new ArrayList<BasePojo>();
		// Shared across classes, and reset with setTime before each settlement date is computed.
		Calendar cal = Calendar.getInstance();
		double douFe = 0;
		IJythonFactoryWrap jythonService = (IJythonFactoryWrap) YssServiceFactory
				.getInstance().createService(IJythonFactoryWrap.class);
		try {
			// Picks checked class rows of type DAY_TYPE_CONV whose open day is accDate.
			sql = "SELECT A.C_ALGO_CODE,A.C_PORT_CODE,A.C_PORT_CLS_CODE,N_SHARE_NET FROM T_P_AA_PORT_CLS_SUB A WHERE A.N_CHECK_STATE =1 AND "
					+ " A.C_DV_PORT_CLS_DAY = 'DAY_TYPE_CONV' AND A.C_PORT_CODE = ? AND A.D_OPEN_DAY = ? ";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				// 在生成新数据前进行删除处理
				sql = "DELETE FROM T_D_AC_SELL_TA A WHERE A.C_DATA_IDF = 'C' AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ?  AND D_CONFIRM = ? ";
				pstDel = getDbConn().prepareStatement(sql);
				pstDel.setString(1, port);
				pstDel.setString(2, rs.getString("C_PORT_CLS_CODE"));
				pstDel.setDate(3, YssFun.toSqlDate(accDate));
				pstDel.executeUpdate();
				// A null or blank algorithm code leaves the class with no new record after its
				// delete.
				if (rs.getString("C_ALGO_CODE") != null
						&& !"".equalsIgnoreCase(rs.getString("C_ALGO_CODE")
								.trim())) {
					// Start, end and mark dates are all accDate, so the algorithm sees a
					// single-day window.
					HashMap<String, Object> map = new HashMap<String, Object>();
					SellTa taTrade = new SellTa();
					map.put("portCode", port);
					map.put("actDate", accDate);
					map.put("startDate", accDate);
					map.put("endDate", accDate);
					map.put("markDate", accDate);
					map.put("portCls", rs.getString("C_PORT_CLS_CODE"));
					// A result of zero creates no record.
					douFe = jythonService.executeAlgo(rs
							.getString("C_ALGO_CODE"), map, getDbConn());
					if (douFe != 0) {
						// Only the first settlement row is used. With none, the seller, settlement
						// account and settlement date fields stay unset.
						sql = "SELECT A.C_DS_CODE,A.C_DC_CODE,A.C_SELL_NET_CODE,A.C_CA_CODE_SETT,A.N_SETT FROM V_P_CO_SETT A "
								+ " WHERE A.N_CHECK_STATE =1 AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ? ";
						pstTmp = getDbConn().prepareStatement(sql);
						pstTmp.setString(1, rs.getString("C_PORT_CODE"));
						pstTmp.setString(2, rs.getString("C_PORT_CLS_CODE"));
						rsTmp = pstTmp.executeQuery();
						if (rsTmp.next()) {
							taTrade.setC_DS_CODE(rsTmp.getString("C_DS_CODE"));
							taTrade.setC_DC_CODE(rsTmp.getString("C_DC_CODE"));
							// Money fields are zero, and only the amount carries the converted
							// share.
							taTrade.setN_SELL_MONEY(String
									.valueOf(new BigDecimal(0)));
							taTrade.setN_SETT_MONEY(String
									.valueOf(new BigDecimal(0)));
							taTrade.setC_CA_CODE_SETT(rsTmp
									.getString("C_CA_CODE_SETT"));
							taTrade.setC_SELL_NET_CODE(rsTmp
									.getString("C_SELL_NET_CODE"));
							cal.setTime(accDate);
							// Adds N_SETT calendar days, not working days, e.g. N_SETT = 1 on a
							// Friday gives Saturday.
							cal.add(Calendar.DAY_OF_MONTH, rsTmp
									.getInt("N_SETT"));
							taTrade
									.setD_SETT(YssFun
											.formatDate(cal.getTime()));
						}
						taTrade.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
						taTrade.setC_PORT_CLS_CODE(rs
								.getString("C_PORT_CLS_CODE"));
						taTrade.setD_SELL(YssFun.formatDate(accDate));
						taTrade.setD_CONFIRM(YssFun.formatDate(accDate));
						// new BigDecimal(double) keeps the exact binary value, e.g. 0.1 prints as
						// 0.1000000000000000055511151231257827021181583404541015625.
						taTrade.setN_SELL_AMOUNT(String.valueOf(new BigDecimal(
								douFe)));
						taTrade.setAuditState(1);
						taTrade.setModifier(ContextFactory.getContext()
								.getUserCode());
						taTrade.setModifyDate(YssFun.formatDatetime(new Date()));
						// Tags the row with the same C_DATA_IDF value that the delete above
						// targets.
						taTrade.setC_DATA_IDF("C");
						listPojo.add(taTrade);
					}
				}
			}
			// Nothing is inserted if any row fails, though the deletes for earlier classes have
			// already been executed.
			if (listPojo != null && listPojo.size() != 0) {
				ISellTaService sellTaService = new SellTaService();
				sellTaService.insert(listPojo);
			}
		} catch (SQLException e) {
			// Failures are logged and rethrown, so the caller can tell the conversion failed.
			logger.log("核算处理：创新型分级产品份额折算处理失败", e);
			throw e;
		} catch (Exception e) {
			logger.log("核算处理：创新型分级产品份额折算处理失败", e);
			if (e instanceof YssException) {
				throw (YssException) e;
			}
			throw new SQLException("核算处理：创新型分级产品份额折算处理失败", e);
		} finally {
			DbFun.closeResultSetFinal(rs, rsTmp);
			DbFun.closeStatementFinal(pst, pstTmp, pstDel);
		}
	}
}
