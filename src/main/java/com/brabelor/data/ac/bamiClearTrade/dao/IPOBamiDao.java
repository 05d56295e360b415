/*
 * Turns raw off-exchange new-share and new-bond ballot rows into security and trade records.
 * selectOriginalData reads the rows of T_IM_OD_IPO_BALLOT for one settle date into string maps.
 * getSecBase resolves a security from such a map, reusing a stored record when one exists.
 * getSqPojo builds the parent application record and getQrPojo fills the confirmation record
 * linked to it. deleteFromIPO clears earlier generated parent and child records for a date, and
 * selectDate reads one row's settle date.
 */
package com.brabelor.data.ac.bamiClearTrade.dao;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.MktCache;
import com.brabelor.data.ac.newShareIPO.pojo.IPOTrade;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.sv.secbase.dao.SecBaseDao;
import com.brabelor.para.sv.secbase.dao.SecBaseSqlBuilder;
import com.brabelor.uco.support.comm.pojo.TdSettCa;

import dataservice.comm.pojo.SecBase;
import dataservice.service.ISettCaDataService;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connections, statement and result-set cleanup and the logger all come from GeneralDao.
 */
public class IPOBamiDao extends GeneralDao {

	public IPOBamiDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		super(dbPool, sqlBuilder);
	}

	/**
	 * 根据原始数据封装交易数据结算pojo
	 *
	 * @param subData 原始数据
	 * @param pojo    交易数据pojo
	 * @param subIden 申请数据的C_IDEN
	 */
	public IPOTrade getQrPojo(Map<String, String> subData, IPOTrade pojo, String subIden) {
		// Mutates and returns the caller's pojo; subIden links this confirmation record to its
		// application record through C_IDEN_SUB.
		pojo.setC_IDEN_SUB(subIden);
		// Only the two confirm types set C_DT_CODE; any other type leaves the pojo's existing code
		// untouched.
		if ("XGSG_QR".equals(subData.get("C_TD_TYPE"))) {
			pojo.setC_DT_CODE("XGSG_QR");
		} else if ("XZSG_QR".equals(subData.get("C_TD_TYPE"))) {
			pojo.setC_DT_CODE("XZSG_QR");
		}
		// A single space marks an empty amount in the raw data, so " " becomes "0" and "1000" is
		// copied as is; null is passed through.
		if (" ".equals(subData.get("N_SUB_AMOUNT"))) {
			pojo.setN_TD_AMOUNT("0");
		} else {
			pojo.setN_TD_AMOUNT(subData.get("N_SUB_AMOUNT"));
		}
		return pojo;
	}

	/**
	 * 根据原始数据封装交易数据申请pojo
	 *
	 * @param subData 原始数据
	 * @param secBase 证券信息数据
	 */
	public IPOTrade getSqPojo(Map<String, String> subData, SecBase secBase) {
		// The "[root]" marker makes this the parent record, which deleteFromIPO filters out with
		// C_IDEN_SUB != '[root]' when selecting child rows.
		IPOTrade pojo = new IPOTrade();
		pojo.setC_IDEN_SUB("[root]");
		// A confirm type maps to its base type and an _SQ code, so XGSG_QR gives XGSG and XGSG_SQ;
		// other types leave these three fields unset.
		if ("XGSG_QR".equals(subData.get("C_TD_TYPE"))) {
			pojo.setC_TD_TYPE("XGSG");
			pojo.setC_DV_TYPE_SUB("XGSG");
			pojo.setC_DT_CODE("XGSG_SQ");
		} else if ("XZSG_QR".equals(subData.get("C_TD_TYPE"))) {
			pojo.setC_TD_TYPE("XZSG");
			pojo.setC_DV_TYPE_SUB("XZSG");
			pojo.setC_DT_CODE("XZSG_SQ");
		}

		pojo.setC_PORT_CODE(subData.get("C_PORT_CODE"));
		pojo.setC_SEC_CODE(secBase.getC_SEC_CODE());
		pojo.setC_SEC_VAR_CODE(secBase.getC_SEC_VAR_CODE());
		pojo.setC_DC_CODE(secBase.getC_DC_CODE());
		// The market comes from the raw row, not from secBase, so it can differ from the market of
		// a stored security.
		pojo.setC_MKT_CODE(subData.get("C_SEC_MKT"));
		pojo.setC_DTA_CODE("PT");
		pojo.setC_DV_ISSUE_MODE("WSS_WX");
		pojo.setC_DV_INVEST_CLS("IC_TD");
		pojo.setC_SH_ACC_CODE(subData.get("C_SH_ACC_CODE"));// 股东号

		// 原始数据里日期是按“yyyy-MM-dd”格式的字符串取的，用DateUtil.toDate()转换
		try {
			// The same D_SETTLE_DATE string feeds D_TRADE, D_SETT_DUE, D_SETT_FACT and D_DATE; a
			// parse failure is only logged, that field stays unset, and building continues.
			pojo.setD_TRADE(DateUtil.toDate(subData.get("D_SETTLE_DATE")));
		} catch (Exception e1) {
			logger.log("日期转化错误！", e1);
		}
		// The application carries no amount or price; only the money field holds a value, with " "
		// read as zero.
		pojo.setN_TD_AMOUNT("0");
		pojo.setN_TD_PRICE("0");
		if (" ".equals(subData.get("N_SUB_MONEY"))) {
			pojo.setN_TD_MONEY("0");
		} else {
			pojo.setN_TD_MONEY(subData.get("N_SUB_MONEY"));
		}
		pojo.setN_SETT_MONEY_DUE("0");
		try {
			pojo.setD_SETT_DUE(DateUtil.toDate(subData.get("D_SETTLE_DATE")));
		} catch (Exception e) {
			logger.log("日期转化错误！", e);
		}

		// The settlement account is looked up from portfolio, market and the security's variety
		// code; see getTdSettCa.
		String ca = this.getTdSettCa(subData.get("C_PORT_CODE"), subData.get("C_SEC_MKT"), secBase.getC_SEC_VAR_CODE());
		pojo.setC_CA_CODE_SETT_DUE(ca);
		// 原始数据里日期是按“yyyy-MM-dd”格式的字符串取的，用DateUtil.toDate()转换
		try {
			pojo.setD_SETT_FACT(DateUtil.toDate(subData.get("D_SETTLE_DATE")));
		} catch (Exception e) {
			logger.log("日期转化错误！", e);
		}
		// The trade number is the raw C_DATA_ID, the serial number returned when the subscription
		// was made.
		pojo.setC_TD_NO(subData.get("C_DATA_ID"));
		pojo.setC_DV_STATE("S");
		// C_DATA_IDF "Z" and config INNER_OTC_IPO are the values deleteFromIPO matches on, so
		// changing them stops those records from being deleted.
		pojo.setC_DATA_IDF("Z");
		pojo.setC_CFG_CODE("INNER_OTC_IPO");
		// 原始数据里日期是按“yyyy-MM-dd”格式的字符串取的，用DateUtil.toDate()转换
		try {
			pojo.setD_DATE(DateUtil.toDate(subData.get("D_SETTLE_DATE")));
		} catch (Exception e) {
			logger.log("日期转化错误！", e);
		}
		pojo.setAuditState(1);
		pojo.setOperator(subData.get("C_USER"));
		pojo.setAuditDate(YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
		pojo.setModifier(subData.get("C_USER"));
		pojo.setModifyDate(YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
		return pojo;
	}

	/**
	 * 根据原始数据封装证券信息数据
	 * 
	 * @param subData 原始数据
	 */
	public SecBase getSecBase(Map<String, String> subData) {
		SecBase sec = new SecBase();
		// Splitting on a space keeps the bare code in strSecCode[0]; a code with no space, such as
		// "300123", yields one element.
		String c_SEC_CODE = subData.get("C_SEC_CODE");
		String[] strSecCode = c_SEC_CODE.split(" ");
		// 查询市场

		MktCache mktCache = new MktCache();
		// The market cache is keyed by the raw C_SEC_MKT, and the returned Mkt is used without a
		// null check.
		Mkt mkt = mktCache.getCacheByKey(subData.get("C_SEC_MKT"));

		// With no market number the raw code is kept whole; otherwise it is rebuilt, so "300123"
		// with market number "M" becomes "300123 M".
		if (mkt.getC_MKT_NO() == null || "".equals(mkt.getC_MKT_NO())) {
			sec.setC_SEC_CODE(c_SEC_CODE);
		} else {
			sec.setC_SEC_CODE(strSecCode[0] + " " + mkt.getC_MKT_NO());
		}
		SecBaseDao secBaseDao = new SecBaseDao(DbPoolFactory.getInstance().getPool(), new SecBaseSqlBuilder());
		// A stored security wins outright, and none of the defaults below are applied to it.
		SecBase tool = secBaseDao.getSecBaseBySecCode(sec.getC_SEC_CODE());
		if (tool != null) {
			sec = tool;
		} else {
			sec.setC_SEC_NAME(subData.get("C_SEC_NAME"));
			sec.setC_SEC_MKT_CODE(strSecCode[0]);
			sec.setC_MKT_CODE(subData.get("C_SEC_MKT"));
			sec.setC_DC_CODE("CNY");
			sec.setN_PRICE_FCR("1");
			sec.setN_AMOUNT_HD("100");
			sec.setC_DESC("来自场外交易系统");
			try {
				sec.setD_OFF_LIST(YssFun.parseDate("9998-12-21"));
			} catch (YssException e) {
				logger.log("日期转化错误！", e);
			}
			sec.setN_RATE(new BigDecimal(0));
			sec.setN_FV_IR(new BigDecimal(0));
			sec.setN_PRICE_ISSUE(
					new BigDecimal(" ".equals(subData.get("N_TD_PRICE")) ? "0" : subData.get("N_TD_PRICE")));
			String userCode = "";
			// The operator is the current user code from the application context, falling back to
			// "sys" when there is no context or the code is empty.
			if (YssContextFactory.getInstance().getAppContext(UcoActivator.class) != null) {
				userCode = YssContextFactory.getInstance().getAppContext(UcoActivator.class).getUserCode();
			}
			if (StringUtil.IsNullOrEmpty(userCode)) {
				userCode = "sys";
			}
			sec.setOperator(userCode);
			sec.setAuditDate(YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
			sec.setModifier(userCode);
			sec.setModifyDate(YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
			// New-share rows become stocks whose code prefix decides the variety, so "300123"
			// gives GP_GP_CYB and "600000" gives GP_GP; they are stored with audit state 1.
			if ("XGSG_QR".equals(subData.get("C_TD_TYPE"))) {
				if (("XGSG_QR".equals(subData.get("C_TD_TYPE"))) && (c_SEC_CODE.startsWith("3"))) {
					sec.setC_SEC_VAR_CODE("GP_GP_CYB");
				} else if (("XGSG_QR".equals(subData.get("C_TD_TYPE"))) && (!c_SEC_CODE.startsWith("3"))) {
					sec.setC_SEC_VAR_CODE("GP_GP");
				}
				try {
					sec.setD_TO_LIST(YssFun.parseDate("2000-01-01"));
				} catch (YssException e) {
					logger.log("日期转化错误！", e);
				}
				sec.setN_FV_ISSUE("1");
				sec.setC_DV_VAR_DUR(" ");
				sec.setC_DV_QUT_MOD(" ");
				sec.setC_DV_AI_MOD(" ");
				sec.setC_DV_PI_MOD(" ");
				sec.setD_AI_BEGIN("2000-01-01");
				sec.setD_AI_END("9998-12-21");
				sec.setAuditState(1);
				sec.setC_DV_AI_EXPR(" ");
			} else {
				// Every type other than XGSG_QR, including XZSG_QR, becomes a bond variety ZQ_QT
				// with face value 100, listed on the settle date and stored with audit state 0.
				sec.setC_SEC_VAR_CODE("ZQ_QT");
				// 原始数据里日期是按“yyyy-MM-dd”格式的字符串取的，用DateUtil.toDate()转换
				try {
					sec.setD_TO_LIST(DateUtil.toDate(subData.get("D_SETTLE_DATE")));
				} catch (Exception e) {
					logger.log("日期转化错误！", e);
				}
				sec.setN_FV_ISSUE("100");
				sec.setC_DV_VAR_DUR("FI_HALF_Y");
				sec.setC_DV_QUT_MOD("NET");
				sec.setC_DV_AI_MOD("FI_DC");
				sec.setC_DV_PI_MOD("FI_A_A_BOND");
				Date date = null;
				// 原始数据里日期是按“yyyy-MM-dd”格式的字符串取的，用DateUtil.toDate()转换
				try {
					// date is the settle date minus one day; if parsing fails it stays null and is
					// still passed to nextMonth below.
					date = DateUtil.nextDay(DateUtil.toDate(subData.get("D_SETTLE_DATE")), -1);
				} catch (Exception e) {
					logger.log("日期转化错误！", e);
				}
				// The accrual start comes from DateUtil.befoDay() and is not derived from the
				// settle date.
				sec.setD_AI_BEGIN(DateUtil.befoDay());
				// The accrual end is the day before settlement plus twelve months, so settle day D
				// gives D−1 one year later, formatted yyyy-MM-dd.
				sec.setD_AI_END(DateUtil.dateToString(DateUtil.nextMonth(date, 12), "yyyy-MM-dd"));
				sec.setAuditState(0);
				sec.setC_DV_AI_EXPR("FI_A_A_BOND");
			}
		}
		return sec;
	}

	/**
	 * 根据C_IDEN号去查询原始数据的交收日期
	 *
	 * @param dataId 原始数据id
	 * @return 返回交收日期
	 */
	public Date selectDate(String dataId) {
		// Returns the settle date of the row whose C_IDEN matches; if several rows match, the loop
		// keeps the last one, and if none match it returns null.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Date date = null;
		StringBuffer sql = new StringBuffer();
		try {
			conn = loadNewConnection();
			sql.append(" select * from T_IM_OD_IPO_BALLOT");
			sql.append(" where C_IDEN = ?");
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, dataId);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				date = rs.getDate("D_SETTLE_DATE");
			}
			return date;
		} catch (Exception ex) {
			logger.log("查询原始数据数据失败");
			// Any failure is wrapped in a RuntimeException, and the finally block still releases
			// the result set, statement and connection.
			throw new RuntimeException("查询原始数据数据失败", ex);
		} finally {
			StringUtil.clearStringBuffer(sql);
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}
	
	public List<Map<String, String>> selectOriginalData(Date busDate) {
		// Returns one map per ballot row with every value as a string; when no row matches, the
		// list is empty.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer();
		try {
			conn = loadNewConnection();
			sql.append(" select * from T_IM_OD_IPO_BALLOT");
			sql.append(" where D_SETTLE_DATE = ?");
			sql.append(" AND C_TD_TYPE IN ('XGSG_QR', 'XZSG_QR')");
			pstmt = conn.prepareStatement(sql.toString());
			// Only confirm rows settling on busDate are read; the dates are compared after
			// conversion to java.sql.Date.
			pstmt.setDate(1, YssFun.toSqlDate(busDate));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				Map<String, String> m = new HashMap<String, String>();
				m.put("C_SEC_CODE", rs.getString("C_SEC_CODE")); // 证券代码
				m.put("C_SEC_NAME", rs.getString("C_SEC_NAME")); // 证券名称
				m.put("C_PORT_CODE", rs.getString("C_PORT_CODE")); // 投资组合号
				m.put("D_TD_DATE", YssFun.formatDate(rs.getDate("D_TD_DATE"), "yyyy-MM-dd")); // 业务日期
				m.put("C_TD_TYPE", rs.getString("C_TD_TYPE")); // 业务类型
				m.put("C_SEC_TYPE", rs.getString("C_SEC_TYPE")); // 证券子类型
				m.put("C_SEC_MKT", rs.getString("C_SEC_MKT")); // 申购市场
				m.put("C_TD_PROPERTY", rs.getString("C_TD_PROPERTY")); // 交易属性
				m.put("C_ISSUE_TYPE", rs.getString("C_ISSUE_TYPE")); // 发行方式
				m.put("C_INVEST_CLASS", rs.getString("C_INVEST_CLASS")); // 投资类别
				m.put("N_TD_PRICE", rs.getString("N_TD_PRICE")); // 申报价格
				m.put("N_SUB_AMOUNT", rs.getString("N_SUB_AMOUNT")); // 中签数量
				m.put("N_SUB_MONEY", rs.getString("N_SUB_MONEY")); // 中签金额
				// The settle date is formatted yyyy-MM-dd, the form DateUtil.toDate parses in
				// getSqPojo and getSecBase.
				m.put("D_SETTLE_DATE", YssFun.formatDate(rs.getDate("D_SETTLE_DATE"), "yyyy-MM-dd")); // 交收日期
				m.put("N_SETTLE_MONEY", rs.getString("N_SETTLE_MONEY")); // 应付金额
				m.put("N_TD_MONEY", rs.getString("N_TD_MONEY")); // 成交金额
				m.put("C_TD_NO", rs.getString("C_TD_NO")); // 成交编号
				// Unlike the other dates, D_APPLY_DATE is read as a raw string and is not
				// reformatted.
				m.put("D_APPLY_DATE", rs.getString("D_APPLY_DATE")); // 申报时间
				m.put("C_TD_CHAN_CODE", rs.getString("C_TD_CHAN_CODE")); // 交易渠道
				m.put("C_SH_ACC_CODE", rs.getString("C_SH_ACC_CODE")); // 股东号
				m.put("C_SEAT_CODE", rs.getString("C_SEAT_CODE")); // 席位号
				m.put("C_PAYEE_ACC_BANK", rs.getString("C_PAYEE_ACC_BANK")); // 收款银行
				m.put("C_PAYEE_ACC_NAME", rs.getString("C_PAYEE_ACC_NAME")); // 收款户名
				m.put("C_PAYEE_ACC_NO", rs.getString("C_PAYEE_ACC_NO")); // 收款账号
				m.put("C_PAY_CODE", rs.getString("C_PAY_CODE")); // 缴款代码
				m.put("C_DATA_ID", rs.getString("C_DATA_ID")); // 申购时返回的申购流水号
				m.put("C_UPDATE_TIME", rs.getString("C_UPDATE_TIME")); // 更新日期
				m.put("C_DATA_STATE", rs.getString("C_DATA_STATE")); // 数据状态
				m.put("C_USER", rs.getString("C_USER")); // 用户代码
				list.add(m);
			}
			return list;
		} catch (Exception ex) {
			logger.log("查询原始数据数据失败");
			throw new RuntimeException("查询原始数据数据失败", ex);
		} finally {
			StringUtil.clearStringBuffer(sql);
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}
	

	/**
	 * 删除业务日期下场外新股/新债申购的交易数据
	 *
	 * @param busDate 业务日期
	 */
	public boolean deleteFromIPO(Date busDate) {
		// The subquery unions the child ids (t) with their parent ids (t1) for pairs whose child
		// trades on busDate with type XGSG or XZSG, config INNER_OTC_IPO, and flag Z on both rows.
		boolean flag = false;
		Connection conn = null;
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer();
		try {
			conn = this.loadNewConnection();
			sql.append(" delete from T_D_AC_TRADE_IPO a ");
			sql.append(" where a.c_iden in (select t.c_iden ");
			sql.append(" from T_D_AC_TRADE_IPO t, T_D_AC_TRADE_IPO t1 ");
			sql.append(" where t.c_iden_sub = t1.c_iden");
			sql.append(" and t.D_TRADE = ?");
			// 新股申购-XGSG，新债申购-XZSG
			sql.append(" AND t.C_TD_TYPE IN ('XGSG', 'XZSG')");
			sql.append(" AND t.c_cfg_code = 'INNER_OTC_IPO'");
			sql.append(" and t.C_IDEN_SUB != '[root]'");
			sql.append(" and t.C_DATA_IDF = 'Z'");
			sql.append(" AND t1.C_DATA_IDF = 'Z'");
			sql.append(" union all");
			sql.append(" select t1.c_iden");
			sql.append(" from T_D_AC_TRADE_IPO t, T_D_AC_TRADE_IPO t1");
			sql.append(" where t.c_iden_sub = t1.c_iden");
			sql.append(" and t.D_TRADE = ?");
			sql.append(" AND t.C_TD_TYPE IN ('XGSG', 'XZSG')");
			sql.append(" AND t.c_cfg_code = 'INNER_OTC_IPO'");
			sql.append(" and t.C_IDEN_SUB != '[root]'");
			sql.append(" and t.C_DATA_IDF = 'Z'");
			sql.append(" AND t1.C_DATA_IDF = 'Z')");
			pstmt = conn.prepareStatement(sql.toString());
			// The same date binds both halves of the union; the parent side has no date filter of
			// its own.
			pstmt.setDate(1, YssFun.toSqlDate(busDate));
			pstmt.setDate(2, YssFun.toSqlDate(busDate));
			pstmt.executeUpdate();
			// Set only after executeUpdate returns; a failed statement throws, and a delete
			// matching no rows still returns true.
			flag = true;
		} catch (Exception ex) {
			logger.log("删除不符合条件的IPO数据失败", new Object[] { ex.getMessage() });
			throw new RuntimeException("删除不符合条件的IPO数据失败", ex);
		} finally {
			StringUtil.clearStringBuffer(sql);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
		return flag;
	}
	
	/**
	 * 获取结算账户代码
	 * @param portCode
	 * @param mkt
	 * @param sec_var_code
	 */
	public String getTdSettCa(String portCode, String mkt, String sec_var_code) {
		// Builds the lookup key with fixed code XGQR and currency CNY, creates the service through
		// the factory on each call, and returns whatever code it gives.
		TdSettCa settCa =new TdSettCa();
		settCa.setC_PORT_CODE(portCode);
		settCa.setC_MKT_CODE(mkt);
		settCa.setC_SEC_VAR_CODE(sec_var_code);
		settCa.setC_DT_CODE("XGQR");
		settCa.setC_DC_CODE("CNY");
		ISettCaDataService settCaService = YssServiceFactory.getInstance().createService(ISettCaDataService.class);
		return settCaService.getSettCaCode(settCa);
	}
}
