package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.dayf.act.businessOper.entity.AccrualEntity;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeUtilDao;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.invefee.dao.InveFeeSqlBuilder;
import com.brabelor.para.ao.invefee.dao.InveParaDao;
import com.brabelor.para.ao.invefee.dao.InveParaSqlBuilder;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class YyszAccrualEntityOper extends AbEntityOper {

	private Logger logger = LogManager.getLogger(YyszAccrualEntityOper.class);
	private HashMap<String,Double> clsPortPrefeeNav = null;

	public int acquireYyszJtExceptionalZDYMB(int vouchNum) throws Exception {
		maxVoucherNum = vouchNum;
		List<AccrualEntity> accrEntityList = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<InveFee> inveFeeList = null;
		try {
			accrEntityList = new ArrayList<AccrualEntity>();
			inveFeeList = queryInveFeeExceptionalZDYMB(port, accDate);
			// With no matching fees, the voucher counter is returned unchanged.
			if (inveFeeList == null || inveFeeList.isEmpty())
				return maxVoucherNum;
			caleFeeByAlgo(inveFeeList, accrEntityList);
			for (InveFee yyszentity : inveFeeList) {
				for (AccrualEntity aEntity:accrEntityList) {
					// Sets each entry's trade mode from its account type before voucher
					// generation. This runs again for every fee, and every fee's voucher call gets
					// the same full entry list.
					aEntity.setTradeMode(aEntity.getAccType());//trademode需要根据不同的科目进行取值
				}
				yyfyZDYMBVoucherProcess(yyszentity, accrEntityList);
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			e.printStackTrace();
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return maxVoucherNum;
	}
	

	public List<InveFee> queryInveFeeExceptionalZDYMB(String portCode, Date actDate) throws SQLException, Exception {
		StringBuffer sqlBuffer = new StringBuffer();
		List<InveFee> inveFeeList = null;
		List<InveFee> inveFeeRealList = null;
		sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ");
		// Only checked, active fee settings whose date range covers actDate are selected. The IN
		// subquery keeps only fees tied to investFee relations of the ZDYMB voucher.
		sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ");
		sqlBuffer.append(" AND C_DV_FINAL = 'INVEFEE_EXCEPTIONAL' ");
		sqlBuffer.append(" AND C_IDEN IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA R ");
		sqlBuffer.append(" WHERE R.C_RELA_FUN_CODE = 'investFee' AND R.C_VCH_CODE='ZDYMB') order by N_NUM  ");
		Object[] params = { portCode, actDate , actDate};
		inveFeeList = QueryRunner.query(getDbConn(), sqlBuffer.toString(), params, new InveFeeSqlBuilder(), InveFee.class);
		InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
		inveFeeUtil.setDbConn(getDbConn());
		if (inveFeeList != null && !inveFeeList.isEmpty()) {
			inveFeeRealList = new ArrayList<InveFee>();
			for (InveFee inveFee : inveFeeList) {
				inveFee.setParaList(GetInveParaById(inveFee.getId()));
				// Day-type filtering uses the field accDate, not the actDate argument.
				if (inveFeeUtil.IsDvDayType(inveFee, accDate))
					inveFeeRealList.add(inveFee);
			}
			return inveFeeRealList;
		} else {
			// Returns null, not an empty list, when the query finds nothing.
			return  inveFeeRealList;
		}
		
	}
	
	public List<InveFee> queryInveFeeExceptional(String portCode, Date actDate) throws SQLException, Exception {
		StringBuffer sqlBuffer = new StringBuffer();
		List<InveFee> inveFeeList = null;
		List<InveFee> inveFeeRealList = null;
		sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ");
		sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ");
		sqlBuffer.append(" AND C_DV_FINAL = 'INVEFEE_EXCEPTIONAL' ");
		// Fees that appear in any voucher relation are excluded here, which is the opposite of the
		// ZDYMB query.
		sqlBuffer.append(" AND C_IDEN NOT IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA ) order by N_NUM  ");
		Object[] params = { portCode, actDate , actDate};
		inveFeeList = QueryRunner.query(getDbConn(), sqlBuffer.toString(), params, new InveFeeSqlBuilder(), InveFee.class);
		InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
		inveFeeUtil.setDbConn(getDbConn());
		if (inveFeeList != null && !inveFeeList.isEmpty()) {
			inveFeeRealList = new ArrayList<InveFee>();
			for (InveFee inveFee : inveFeeList) {
				inveFee.setParaList(GetInveParaById(inveFee.getId()));
				if (inveFeeUtil.IsDvDayType(inveFee, accDate))
					inveFeeRealList.add(inveFee);
			}
			return inveFeeRealList;
		} else {
			return  inveFeeRealList;
		}
		
	}
	
	public List<InvePara> GetInveParaById(String id) throws SQLException,
			YssException {
		List<InvePara> paras = new ArrayList<InvePara>();
		paras = new InveParaDao(DbPoolFactory.getInstance().getPool(),
				new InveParaSqlBuilder()).queryByRelaId(id);
		return paras;
	}

	public List<InvePara> GetInveParaById(String id, Date actDate)
			throws SQLException, YssException {
		List<InvePara> paras = new ArrayList<InvePara>();
		paras = new InveParaDao(DbPoolFactory.getInstance().getPool(),
				new InveParaSqlBuilder()).queryByRelaId(id, actDate);
		return paras;
	}

	/**
	 * 获取日期所在月份的天数
	 * 
	 * @param date
	 * @return
	 * @throws Exception
	 */
	private float getDays(Date date) throws Exception {
		int days = 0;
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// Takes the actual length of the date's month in the default calendar, from 28 to 31.
			days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		} catch (Exception e) {
			throw e;
		}
		return days;
	}

	public List<AccrualEntity> acquireYyszJtRiskReserveDYF() throws Exception {
		return acquireYyszJtRiskReserveByVchCode("RiskReserveDYF");
	}

	public List<AccrualEntity> acquireYyszJtRiskReserveFXJ() throws Exception {
		return acquireYyszJtRiskReserveByVchCode("CashWinnerFXJ");
	}

	public List<AccrualEntity> acquireYyszJtRiskReserveFXJJZ() throws Exception {
		return acquireYyszJtRiskReserveByVchCode("CashWinnerFXJJZ");
	}

	public List<AccrualEntity> acquireYyszJtRiskGDBLZF() throws Exception {
		return acquireYyszJtRiskGDBLZF("RiskJSGY");
	}

	public List<AccrualEntity> acquireYyszJtZQSYJT() throws Exception {
		return acquireYyszJtZQSYReserveByVchCode("ZQSYJT");
	}

	public List<AccrualEntity> acquireLofFjzjYdsy() throws Exception {
		return acquireLofFjzjYdsy("LOFFJZJJYDSY", "INVEFEE_NORMAL");
	}

	public List<AccrualEntity> acquireYyszJtByVchMode() throws Exception {
		return acquireYyszJtWithVchRelaSett("ZSZQFXZBJJT", "INVEFEE_FINAL");
	}

	public List<AccrualEntity> acquireLofFjzjOfYslxYdsy() throws Exception {
		return acquireLofFjzjYdsy("LOFFJZJJYDSYOFLX", "INVEFEE_NORMAL");
	}
	

	
	/**
	 * Collects the fee whose code equals feeCode, placed after every fee it names in a "shfy" or
	 * "jfjzKCFY" parameter. The value is a "|"-separated list of fee codes, e.g. "A|B" recurses
	 * into A and then B. Only the first matching parameter is used, because of the break. Codes
	 * that refer to each other in a cycle recurse without end and overflow the stack.
	 */
	public List<InveFee> inveFeeRecursion(List<InveFee> ifList, String feeCode, InveFee t) throws Exception {
		List<InveFee> result = new ArrayList<InveFee>();
		for (InveFee veFee : ifList) {
			if(veFee.getC_FEE_CODE().equals(feeCode)) {
				List<InvePara> paraList = veFee.getParaList();
				for (InvePara tmpVo : paraList) {
					if(tmpVo.getC_PARA_CODE().equals("shfy") || tmpVo.getC_PARA_CODE().equals("jfjzKCFY")) {
						String[] strs = tmpVo.getC_PARA_VALUE().split("\\|");
						for(String s : strs) {
							result.addAll(inveFeeRecursion(ifList, s, veFee));
						}
						if(!result.contains(veFee))
							result.add(veFee);
						break;
					}
				}
				if(!result.contains(veFee))
					result.add(veFee);
			}
		}
		return result;
	}

	public List<AccrualEntity> acquireYyszJtFXJByVchMode() throws Exception {
		return acquireYyszJtWithVchRelaSett("FXZBJJYFGLF", "INVEFEE_FINAL");
	}

	/**
	 * Reorders the fee list so that every fee comes after the fees named in its "shfy" or
	 * "jfjzKCFY" parameter. Each fee appears once, checked with contains, so the result has the
	 * same members as the input. A fee with no such parameter keeps its turn in input order.
	 */
	private List<InveFee> resetInveFee(List<InveFee> shfyList) throws Exception {
		List<InveFee> result = new ArrayList<InveFee>();
		for (int i = 0; i < shfyList.size(); i++) {
			InveFee inveFee = shfyList.get(i);
			List<InvePara> paraList = inveFee.getParaList();
			for (InvePara invePara : paraList) {
				if (invePara.getC_PARA_CODE().equals("shfy") || invePara.getC_PARA_CODE().equals("jfjzKCFY")) {
					String[] sfhyCodes = invePara.getC_PARA_VALUE().split("\\|");
					for(String feeCode : sfhyCodes) {
						List<InveFee> tResultFees = inveFeeRecursion(shfyList, feeCode, inveFee);
						for(InveFee t : tResultFees) {
							if(!result.contains(t)) {
								result.add(t);
							}
						}
					}
					if(!result.contains(inveFee))
						result.add(inveFee);
					break;
				}
			}
			if(!result.contains(inveFee))
				result.add(inveFee);
		}
		return result;
	}
	
	/**
	 * 按凭证代码关联的费用设置计提费用
	 * 
	 * @param vchCode
	 * @param type
	 * @return
	 * @throws Exception
	 */
	private List<AccrualEntity> acquireYyszJtWithVchRelaSett(String vchCode,
			String type) throws Exception {
		List<AccrualEntity> accrEntityList = null;
		AccrualEntity accrEntity = null;
		String strPropOfCash = "";
		double feeMoney = 0.0;
		List<InveFee> inveFeeList = null;
		try {
			accrEntityList = new ArrayList<AccrualEntity>();
			strPropOfCash = actParams.actSummaryParams.get("AO_QT_XJZB_001");
			inveFeeList = queryInveFeeWithVchRela(vchCode,type);
			// For this voucher code, the INVEFEE_FINAL fees are added on top of the fees of the
			// requested type. If both lists are null, the null check below returns null.
			if ("CJFXZBJ".equals(vchCode)) {
				List<InveFee> temp = queryInveFeeWithVchRela("CJFXZBJ",
						"INVEFEE_FINAL");
				if (inveFeeList != null) {
					for (InveFee inveFee : temp) {
						inveFeeList.add(inveFee);
					}
				} else {
					inveFeeList = temp;
				}
			}
			// With no fees, the result is null, not an empty list. Callers must handle both.
			if (inveFeeList == null || inveFeeList.isEmpty())
				return null;
			InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
			inveFeeUtil.setDbConn(getDbConn());
			IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory
					.getInstance().createService(IJythonFactoryWrap.class);
			for (InveFee inveFee : inveFeeList) {
				if(inveFee==null || !inveFeeUtil.IsDvDayType(inveFee, accDate))
					continue ;
				double douTotalNet = 0d;
				double prefeeNav = 0d;
				boolean isVirtualPort = false;
				accrEntity = new AccrualEntity();
				if (inveFee.getC_ALGO_CODE() != null
						&& !"".equals(inveFee.getC_ALGO_CODE().trim())) {
					HashMap<String, Object> map = null;
					if (map == null)
						map = new HashMap();
					// For class-port RQFII portfolios the script also gets the pre-fee NAV, the
					// stored NAV map and the number of days in the accounting month. For a date in
					// February 2024 that count is 29. prefeeNav is always 0 here. isVirtualPort is
					// always false, so the virtual-net branch never runs.
					if (ActUtil.isClssPort_Rqfii(port)) {
						map.put("C_PREFEENAV", prefeeNav);
						map.put("navset", clsPortPrefeeNav);
						map.put("dayOFmonth", getDays(accDate));
					} else if (isVirtualPort) {
						map.put("C_VIRTUALNET", douTotalNet);
					}
					map.put("C_PROPOFCASH", strPropOfCash);
					map.put("inveFee", inveFee);
					map.put("actDate", accDate);
					map.put("portCode", port);
					map.put("markDate", accDate);
					map.put("portCls", inveFee.getC_PORT_CLS_CODE());
					if (inveFee.getParaList() != null) {
						for (InvePara para : inveFee.getParaList()) {
							// Each parameter is keyed by its own code. A parameter code equal to
							// one of the fixed keys above replaces that entry.
							map.put(para.getC_PARA_CODE(), para);
						}
					}
					double doub = factory.executeAlgo(
							inveFee.getC_ALGO_CODE(), map, getDbConn());
					feeMoney = YssFun.roundIt(doub, 2);
				}
				//按金额控制判断是否计提
				feeMoney = jekzSfjt(feeMoney,inveFee);
				// A zero amount makes no entry. The algorithm result is rounded to two places
				// first, so results below 0.005 in size are dropped too. When the algorithm code
				// is empty, feeMoney is whatever the previous fee left behind, starting at 0.0.
				if(0d == feeMoney)
					continue;

				accrEntity.setTotalMoney(feeMoney);
				accrEntity.setFeeCode(inveFee.getC_FEE_CODE());
				accrEntity.setCury(inveFee.getC_DC_CODE());
				// This line is reached only when the algorithm code is non-null; a null code
				// throws here. For this algorithm the entry is booked without a class port. Only
				// when the first parameter's value is YJTFY or YJTFY_MD is the class port code
				// kept in the description instead.
				if (inveFee.getC_ALGO_CODE().equals("YYFY_FJAYQQMBFC")) {
					if (inveFee.getParaList().get(0).getC_PARA_VALUE()
							.equals("YJTFY")
							|| inveFee.getParaList().get(0).getC_PARA_VALUE()
									.equals("YJTFY_MD")) {
						accrEntity.setDesc(inveFee.getC_PORT_CLS_CODE());
					}
					accrEntity.setClassPort(" ");
				} else {
					accrEntity.setClassPort(inveFee.getC_PORT_CLS_CODE());
				}
				accrEntity.setID(inveFee.getId());
				accrEntity.setPortCode(port);
				accrEntity.setAccDate(accDate);
				accrEntity.setAccType(businessElement.getAccountType().value());
				accrEntity
						.setTradeMode(businessElement.getBusinessCode().value());
				// Only this voucher code sets the due settlement cash account on the entry.
				if ("FXZBJJTYDJ".equals(vchCode)) {
					accrEntity.setCashAccount(inveFee.getC_CA_CODE_SETT_DUE());
				}
				accrEntityList.add(accrEntity);
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw e;
		} 
		return accrEntityList;
	}

	/**
	 * 按凭证代码关联的费用设置计算费用金额
	 * 
	 * @param vchCode
	 * @return
	 * @throws Exception
	 */
	private List<AccrualEntity> queryInveFeeForFXZBJSett(String vchCode)
			throws Exception {
		List<AccrualEntity> accrEntityList = null;
		AccrualEntity accrEntity = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		double feeMoney = 0.0;
		List<InveFee> inveFeeList = null;
		try {
			accrEntityList = new ArrayList<AccrualEntity>();

			inveFeeList = queryInveFeeForFXZBJ(vchCode);
			if (inveFeeList == null || inveFeeList.isEmpty())
				return null;
			InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
			inveFeeUtil.setDbConn(getDbConn());
			IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory
					.getInstance().createService(IJythonFactoryWrap.class);
			for (InveFee inveFee : inveFeeList) {
				// Null fees and fees whose day type does not fit the accounting date are skipped.
				if(inveFee==null || !inveFeeUtil.IsDvDayType(inveFee, accDate))
					continue ;
				accrEntity = new AccrualEntity();
				if (inveFee.getC_ALGO_CODE() != null
						&& !"".equals(inveFee.getC_ALGO_CODE().trim())) {
					HashMap<String, Object> map = null;
					if (map == null)
						map = new HashMap();
					map.put("inveFee", inveFee);
					map.put("actDate", accDate);
					map.put("portCode", port);
					map.put("portCls", inveFee.getC_PORT_CLS_CODE());
					if (inveFee.getParaList() != null) {
						for (InvePara para : inveFee.getParaList()) {
							map.put(para.getC_PARA_CODE(), para);
						}
					}
					double doub = factory.executeAlgo(
							inveFee.getC_ALGO_CODE(), map, getDbConn());
					feeMoney = YssFun.roundIt(doub, 2);
				}
				// As above, a zero or rounded-to-zero amount makes no entry. When the algorithm
				// code is blank, feeMoney carries over from the previous fee.
				if(0d == feeMoney)
					continue;
				accrEntity.setFeeCode(inveFee.getC_FEE_CODE());
				accrEntity.setTotalMoney(feeMoney);
				accrEntity.setDesc(inveFee.getC_DESC());
				accrEntity.setCury(inveFee.getC_DC_CODE());
				accrEntity.setClassPort(inveFee.getC_PORT_CLS_CODE());
				accrEntity.setID(inveFee.getId());
				accrEntity.setPortCode(port);
				accrEntity.setAccDate(accDate);
				accrEntity.setAccType(businessElement.getAccountType().value());
				accrEntity
						.setTradeMode(businessElement.getBusinessCode().value());
				accrEntityList.add(accrEntity);
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return accrEntityList;
	}

	/**
	 * 查询与凭证代码关联的费用设置
	 * 
	 * @param vchCode
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	private List<InveFee> queryInveFeeForFXZBJ(String vchCode)
			throws SQLException, YssException {
		StringBuffer sqlBuffer = new StringBuffer();
		List<InveFee> inveFeeList = null;
		sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ");
		sqlBuffer
				.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ");
		sqlBuffer
				.append(" AND C_IDEN IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA WHERE C_VCH_CODE = ?) ");
		Object[] params = null;
		params = new Object[] { port, accDate, accDate, vchCode };

		inveFeeList = QueryRunner.query(getDbConn(), sqlBuffer.toString(),
				params, new InveFeeSqlBuilder(), InveFee.class);
		// Both branches return the same list. It may be null or empty when nothing matches.
		if (inveFeeList != null && !inveFeeList.isEmpty()) {
			for (InveFee invefee : inveFeeList){
				invefee.setParaList(GetInveParaById(invefee.getId()));
			}
			return inveFeeList;
		} else {
			return inveFeeList;
		}
	}
}
