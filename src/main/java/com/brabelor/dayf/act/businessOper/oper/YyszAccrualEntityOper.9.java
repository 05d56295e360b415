package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.dayf.act.businessOper.entity.AccrualEntity;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeUtilDao;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.DaiItemPara;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YyszAccrualEntityOper extends AbEntityOper {
	private Logger logger = LogManager.getLogger(YyszAccrualEntityOper.class);

	private List<AccrualEntity> acquireLofFjzjYdsy(String vchCode, String type) throws Exception {
		List<AccrualEntity> accrEntityList = null;
		AccrualEntity accrEntity = null;

		PreparedStatement pst = null;
		ResultSet rs = null;
		double feeMoney = 0.0;
		List<InveFee> inveFeeList = null;
		try {

			accrEntityList = new ArrayList<>();

			inveFeeList = queryInveFeeWithVchRela(vchCode, type);

			// Returns null rather than an empty list when no fee is linked to the voucher; callers
			// must handle both.
			if (inveFeeList == null || inveFeeList.isEmpty()) {
				return null;
			}

			InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
			inveFeeUtil.setDbConn(getDbConn());

			IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory.getInstance()
					.createService(IJythonFactoryWrap.class);
			for (InveFee inveFee : inveFeeList) {
				// Only fees whose accrual day type matches accDate are processed; null entries in
				// the list are skipped.
				if ((inveFee == null) || !inveFeeUtil.IsDvDayType(inveFee, accDate)) {
					continue;
				}

				accrEntity = new AccrualEntity();
				// Without an algorithm code the amount of the previous fee is kept
				if ((inveFee.getC_ALGO_CODE() != null) && !("".equals(inveFee.getC_ALGO_CODE().trim()))) {

					HashMap<String, Object> map = null;

					if (map == null) {
						map = new HashMap<>();
					}

					map.put("inveFee", inveFee);
					map.put("actDate", accDate);
					map.put("portCode", port);
					map.put("markDate", accDate);

					List<DaiItemPara> Paralist = new ArrayList<DaiItemPara>();
					if (inveFee.getParaList() != null) {
						for (InvePara para : inveFee.getParaList()) {
							// Every parameter is also exposed to the algorithm under its own
							// parameter code, next to the fixed keys inveFee, actDate, portCode
							// and markDate.
							map.put(para.getC_PARA_CODE(), para);
							// Only the parameter whose value is JFJZ_HSXMYE supplies security,
							// market, issue mode, invest class, DTA code and variety for the
							// entity, all taken from the first item of its parsed list.
							if (para.getC_PARA_VALUE().equals("JFJZ_HSXMYE")) {
								List<DaiItemPara> list = null;
								try {
									// A parse failure is swallowed and leaves list null, so
									// nothing is added from this parameter.
									list = JsonUtil.toList(para.getC_CTL_EXTEND(), DaiItemPara.class);
								} catch (Exception e) {

								}
								if (list != null) {
									Paralist.addAll(list);
								}

								// Paralist accumulates across parameters and is never cleared
								// within a fee, so the first item parsed for this fee keeps
								// winning.
								accrEntity.setSecCode(Paralist.get(0).getC_SEC_CODE());
								accrEntity.setMktCode(Paralist.get(0).getC_MKT_CODE());
								accrEntity.setIssueMode(Paralist.get(0).getC_DV_ISSUE_MODE());
								accrEntity.setInvestClass(Paralist.get(0).getC_DV_INVEST_CLS());
								accrEntity.setDtaCode(Paralist.get(0).getC_DTA_CODE());
								accrEntity.setSecVariety(Paralist.get(0).getC_SEC_VAR_CODE());
							}
						}
					}

					double doub = factory.executeAlgo(inveFee.getC_ALGO_CODE(), map, getDbConn());

					// Algorithm result is rounded to two decimals, e.g. 12.345 becomes 12.35 under
					// half-up rounding.
					feeMoney = YssFun.roundIt(doub, 2);
				}


				// Fees that round to exactly 0.0 produce no accrual entry, so the returned list
				// can be empty even when fees exist.
				if (feeMoney == 0.0) {
					continue;
				}

				accrEntity.setTotalMoney(feeMoney);

				accrEntity.setFeeCode(inveFee.getC_FEE_CODE());

				accrEntity.setCury(inveFee.getC_DC_CODE());

				accrEntity.setClassPort(inveFee.getC_PORT_CLS_CODE());

				accrEntity.setID(inveFee.getId());

				accrEntity.setPortCode(port);


				accrEntity.setAccDate(accDate);

				accrEntity.setAccType(businessElement.getAccountType().value());
				accrEntity.setTradeMode(businessElement.getBusinessCode().value());

				accrEntity.setDesc(inveFee.getC_DESC());

				accrEntityList.add(accrEntity);
			}

			return accrEntityList;
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			e.printStackTrace();
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}


	/**
	 * Removes all accrued fee rows for one port, class port and date; an SQLException is logged
	 * and not rethrown, so callers cannot tell the delete failed.
	 */
	public void deleteVirtualFee(String port, String classPort, Date accDat) throws SQLException {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pstmtDelete = null;
		buf.append("delete from T_D_AI_INVEFEE where C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? ");
		buf.append("AND D_DATE = ? ");
		try {
			pstmtDelete = getDbConn().prepareStatement(buf.toString());
			int i = 1;
			pstmtDelete.setString(i++, port);
			pstmtDelete.setString(i++, classPort);
			pstmtDelete.setDate(i++, YssFun.toSqlDate(accDat));
			pstmtDelete.addBatch();
			pstmtDelete.executeBatch();

		} catch (SQLException e) {
			logger.log("删除虚拟费用时失败!", e);
		} finally {
			DBUtils.cleanUp(pstmtDelete);
		}
	}

	/**
	 * Collects voucher codes of checked fee settings active on accDate and flagged C_ZZPZ = '1',
	 * keyed and valued by the code itself so duplicates collapse.
	 */
	public Map<String, Object> acquireYyszSett() throws Exception {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		Map<String, Object> resMap = new HashMap<String, Object>();
		try {
			// Fees with no linked voucher appear as NO_TEMPLET, and C_DV_FINAL values map to a
			// business code, with unknown values treated as RCJT_YYSZ.
			buf.append(" SELECT NVL(RELA.C_VCH_CODE, 'NO_TEMPLET') AS C_VCH_CODE, ");
			buf.append(" CASE WHEN C_DV_FINAL = 'INVEFEE_NORMAL' THEN 'RCJT_YYSZ' ");
			buf.append(" WHEN C_DV_FINAL = 'INVEFEE_FINAL' THEN 'RCJT_YYSZ_FINAL' ");
			buf.append(" WHEN C_DV_FINAL = 'INVEFEE_EXCEPTIONAL' THEN 'RCJT_TSFY' ");
			buf.append(" ELSE 'RCJT_YYSZ' END AS C_BUSINESS_CODE ");
			buf.append(" FROM V_P_AB_INVE_FEE FEE ");
			buf.append(" LEFT JOIN T_P_AO_VCH_RELA RELA ");
			buf.append(" ON FEE.C_IDEN = RELA.C_IDEN_RELA ");
			buf.append(" AND RELA.C_RELA_FUN_CODE = 'investFee' ");
			buf.append(" WHERE FEE.C_PORT_CODE = ? AND FEE.D_BEGIN <= ? ");
			buf.append(" AND FEE.D_END >= ? AND FEE.N_CHECK_STATE = 1 ");
			buf.append(" AND FEE.C_ZZPZ = '1' ");

			pst = getDbConn().prepareStatement(buf.toString());
			int index = 1;
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();


			String vchCode = null;
			while (rs.next()) {
				vchCode = rs.getString("C_VCH_CODE");
				// A NO_TEMPLET row is kept only when its business code matches the current
				// business; any real voucher code is always kept.
				if (businessElement.getBusinessCode().name().equals(rs.getString("C_BUSINESS_CODE"))
						|| !"NO_TEMPLET".equals(vchCode)) {
					resMap.put(vchCode, vchCode);
				}
			}

			return resMap;
		} catch (SQLException e) {
			logger.log(new StringBuilder().append("查询运营费用设置!").append(e.getMessage()).toString(), e);
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buf);
		}
		return resMap;
	}

	/**
	 * Builds one entity per seat row of the day, carrying the daily adjustment amount under the
	 * keyword ojjrtz.
	 */
	public List<AccrualEntity> acquireYyszJtDKTZ() {
		List<AccrualEntity> accrualEntityList = new ArrayList<AccrualEntity>();

		String seatParam = actParams.actSummaryParams.get(VocabularyConsts.AO_QT_YJDK_XW);
		// Returns null when the seat parameter is absent or a single space.
		if ((seatParam == null) || (" ".equals(seatParam))) {
			return null;
		}
		// Seat codes are stored pipe-separated and converted to commas before building the IN
		// list, e.g. "A|B" becomes "A,B".
		seatParam = seatParam.replaceAll("\\|", "\\,");
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuf = new StringBuffer();
		try {
			sqlBuf.append(" select A.N_TZFSE_CURRDAY,D.C_MKT_CODE,D.C_DC_CODE from T_D_AC_YJDKFY A ");
			sqlBuf.append(" LEFT JOIN ");
			sqlBuf.append(" (SELECT B.C_DC_CODE,C.c_mkt_code,C.C_RELA_CODE FROM T_P_AB_PORT B ");
			sqlBuf.append(" LEFT JOIN T_P_AB_PORT_RELA C ");
			sqlBuf.append(" ON B.c_port_code = C.c_Port_Code AND C.c_dv_type_code = 'SEAT_COM' ");
			sqlBuf.append(" WHERE B.C_PORT_CODE = ? ) D ");
			sqlBuf.append(" ON A.C_SEAT_CODE = D.C_RELA_CODE ");

			// The IN list is spliced into the SQL text, so only the port and date are bound
			// parameters.
			sqlBuf.append(" WHERE A.D_ACCOUNT = ? AND A.C_SEAT_CODE IN ('")
					.append(SqlUtil.getInParams(seatParam)).append("') ");

			conn = getDbConn();
			pst = conn.prepareStatement(sqlBuf.toString());
			pst.setString(1, port);
			pst.setDate(2, new java.sql.Date(accDate.getTime()));
			rs = pst.executeQuery();
			while (rs.next()) {
				AccrualEntity accrualEntity = new AccrualEntity();
				double ojjrtz = rs.getDouble("N_TZFSE_CURRDAY");
				// A new entity may have no keyword bean yet; one is created before putting ojjrtz.
				if (accrualEntity.getActKeyWords() == null) {
					accrualEntity.setActKeyWords(new KeyWordBean());
				}
				accrualEntity.setPortCode(port);
				accrualEntity.setAccDate(accDate);
				accrualEntity.setAccType(businessElement.getAccountType().value());
				accrualEntity.setTradeMode(businessElement.getBusinessCode().value());
				accrualEntity.setCury(rs.getString("C_DC_CODE"));
				accrualEntity.setMktCode(rs.getString("C_MKT_CODE"));
				accrualEntity.getActKeyWords().putKeyWord("ojjrtz", ojjrtz);
				accrualEntityList.add(accrualEntity);
			}
			return accrualEntityList;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

}
