package com.brabelor.dayf.act.valuePara.mp;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.cache.VocCache;
import com.brabelor.data.mp.secmkt.pojo.SecMkt;
import com.brabelor.dayf.act.businessOper.oper.gzzz.SecGzzzTradeEntityOper;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.valplan.pojo.ValPlan;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.SecBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AdmValueMP extends BaseAct {

	private AdmValueMpDao valueMpDao = null;

	/**
	 * <p>
	 * Description: 查询证券在行情日期的公开行情（IN、OU、OU_HB）的行情日期
	 * </p>
	 * 
	 * @param port
	 *            组合代码
	 * @param mpPojo
	 *            当前证券的行情
	 * @return 行情日期集合
	 * @throws Exception
	 */
	private List<SecMkt> hqyrqPublicSecMkt(String port, MarketPricePojo mpPojo) throws Exception {
		List<SecMkt> listSecMkt = new ArrayList<SecMkt>();
		PreparedStatement pstmt = null;
		String sql = null;
		ResultSet rs = null;
		SecMkt secMkt = null;
		try {
			// The list is empty when the security has no checked public quote of these classes on
			// the quote date.
			sql = " SELECT A.D_MKT FROM T_D_MP_SEC_MKT A" + " WHERE A.C_SEC_CODE = ? AND A.D_MKT = ? " + " AND A.C_MKT_CLS IN ('IN', 'OU','OU_HB')" + " AND A.N_CHECK_STATE = 1" + " order by A.D_MKT desc";
			Connection conn = this.getDbConn();
			pstmt = QueryRunner.preparedStatement(conn, sql, new Object[]{mpPojo.getSecCode(), mpPojo.getMpDate()});
			rs = pstmt.executeQuery();
			while (rs.next()) {
				secMkt = new SecMkt();
				// java.sql.Date.toString gives yyyy-MM-dd.
				secMkt.setD_MKT(rs.getDate(1).toString());
				listSecMkt.add(secMkt);
			}
			return listSecMkt;
		} catch (Exception ex) {
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
		}
	}

	/**
	 * <p>
	 * Description: 判断证券在估值日是否存在估值方案行情来源的行情
	 * </p>
	 * 
	 * @param matchedValPlan
	 *            ValPlan 估值方案对象
	 * @param mpPojo
	 *            MarketPricePojo 行情对象
	 * @param accDate
	 *            java.util.Date 估值日期
	 * @return boolean true表示存在可取行情，反之不存在可取行情
	 * @throws Exception
	 */
	private boolean checkMpZQHQ(ValPlan matchedValPlan, MarketPricePojo mpPojo, Date accDate) throws Exception {
		// 是否存在可取行情
		boolean isExists = false;

		// 节假日代码
		String holidayCode = HolidaysAide.getHolidaysCode(mpPojo.getMarket());
		// 当节假日代码为空时,则给个CN默认值
		if (holidayCode == null || holidayCode.trim().length() == 0) {
			holidayCode = "CN";
		}

		PreparedStatement pst = null;
		ResultSet res = null;
		String sql = "";
		try {
			sql = "SELECT 1 FROM T_D_MP_SEC_MKT A " 
					+ " WHERE A.C_SEC_CODE = ? " 
					+ " AND A.D_MKT = ? " 
					+ " AND A.C_DV_PLAT = ? " 
					+ " AND A.N_CHECK_STATE = 1";
			pst = this.getDbConn().prepareStatement(sql);
			pst.setString(1, mpPojo.getSecCode());
			pst.setDate(2, DbFun.sqlDate(accDate));
			pst.setString(3, matchedValPlan.getC_HQLY_CODE());
			res = pst.executeQuery();
			if (res.next()) {
				isExists = true;
			}
			if(!isExists){
				// 行情来源为PLAT_CM时，再查目标证券的行情
				if("PLAT_CM".equals(matchedValPlan.getC_HQLY_CODE())){
					// The first statement is closed before the variables are reused, because the
					// finally block only closes what they hold last.
					DbFun.closeResultSetFinal(res);
					DbFun.closeStatementFinal(pst);
					// The subquery swaps in the target security from C_SEC_CODE_TRG. If it returns
					// more than one row the database raises an error, which the catch below
					// reports as no quote.
					sql = "SELECT 1 FROM T_D_MP_SEC_MKT WHERE C_SEC_CODE = " +
							"(SELECT B.C_SEC_CODE FROM " +
							"T_P_SV_SEC_BASE A, T_P_SV_SEC_BASE B " +
							"WHERE A.C_SEC_CODE_TRG = B.C_SEC_CODE AND A.C_SEC_CODE = ? AND A.N_CHECK_STATE = 1 AND B.N_CHECK_STATE = 1)" +
							" AND D_MKT = ? AND C_DV_PLAT = ? AND N_CHECK_STATE = 1";
					pst = this.getDbConn().prepareStatement(sql);
					pst.setString(1, mpPojo.getSecCode());
					pst.setDate(2, DbFun.sqlDate(accDate));
					pst.setString(3, matchedValPlan.getC_HQLY_CODE());
					res = pst.executeQuery();
					if (res.next()) {
						isExists = true;
					}
				}
			}
		} catch (Exception e) {
			// Errors are logged and reported as false, so a failed query looks the same as a
			// missing quote.
			logger.log(e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
		}
		return isExists;
	}

	/**
	 * <p>
	 * Description: 证券品种类别为PORT_A时，将行情价格置0并按成本估值处理
	 * </p>
	 * 
	 * @param secList
	 */
	private void adjustLofValueMP(List<MarketPricePojo> secList) {
		SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		SecBase secBase = null;
		for (MarketPricePojo mpPojo : secList) {
			secBase = secBaseCache.getCacheByKey(mpPojo.getSecCode());
			// LOF基金
			if ("PORT_A".equals(secBase.getC_SEC_VAR_CLS())) {
				mpPojo.setPrice(0.0);
				mpPojo.setSuspension("\u6210\u672c\u4f30\u503c");//停牌状态处理为成本估值
			}
		}
	}

	// 节假日行情的证券优先取私有行情，其余取公开行情
	private HashMap<String, SecMkt> getSecMktByValuePlan(List<MarketPricePojo> mpPojos, String port, Boolean isPub, boolean isEtfPort) throws SQLException {
		HashMap<String, SecMkt> secMktMap = new HashMap<String, SecMkt>();
		HashMap<String, SecMkt> publicSecMkt = this.getsecMktByPubOrNot(mpPojos, port, true, isEtfPort);
		// Private quotes are always fetched with isEtfPort false, whatever the caller passed.
		HashMap<String, SecMkt> privateSecMkt = this.getsecMktByPubOrNot(mpPojos, port, false, false);
		for (MarketPricePojo mpPojo : mpPojos) {
			// The HOLIDAY_MP flag is cleared on the caller's pojo as it is read, so a later pass
			// over the same list no longer prefers the private quote.
			if ("HOLIDAY_MP".equals(mpPojo.getSuspension())) {
				mpPojo.setSuspension(null);
				if (privateSecMkt.containsKey(mpPojo.getSecCode() + "-" + mpPojo.getIssueMode())) {
					secMktMap.put(mpPojo.getSecCode() + "-" + mpPojo.getIssueMode(), privateSecMkt.get(mpPojo.getSecCode() + "-" + mpPojo.getIssueMode()));
					privateSecMkt.remove(mpPojo.getSecCode() + "-" + mpPojo.getIssueMode());
					if (publicSecMkt.containsKey(mpPojo.getSecCode() + "-" + mpPojo.getIssueMode())) {
						publicSecMkt.remove(mpPojo.getSecCode() + "-" + mpPojo.getIssueMode());
					}
				}
			}
		}
		// Public quotes go in last, after every security that took a private quote has been
		// removed from the public map, so a holiday security with a private quote keeps it and all
		// others take the public one; keys are secCode-issueMode.
		secMktMap.putAll(publicSecMkt);

		return secMktMap;
	}

	/**
	 * <p>
	 * Description: 获取 流动性折扣率
	 * </p>
	 * 
	 * @param nslMpPojo
	 *            行情对象
	 * @param accDate
	 *            估值日期
	 * @param disSrcCode
	 *            折扣率来源平台
	 * @return 折扣率
	 * @throws SQLException
	 */
	private double getDiscountRate(MarketPricePojo nslMpPojo, Date accDate, String disSrcCode) throws SQLException {
		double price = 0;
		String sql = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		// Z_H is renamed H_Z so the ascending tie-break on the identifier orders it that way.
		// ROWNUM is applied after the sort, so only the latest rate on or before accDate is taken,
		// and only one whose sale end matches a lock end for this port and issue mode.
		sql = " SELECT N_DIS_RATE FROM (" 
				+ "SELECT CASE WHEN C_DATA_IDF = 'Z_H' THEN 'H_Z' ELSE C_DATA_IDF END AS C_DATA_IDF, N_DIS_RATE FROM T_D_MP_DISCOUNT A" 
				+ " WHERE A.D_VAL_ACCT <= ? " 
				+ " AND A.C_SEC_CODE = ? AND A.C_DV_PLAT = ?" 
				+ " AND A.N_CHECK_STATE = 1" 
				+ " AND EXISTS (SELECT 1 FROM T_D_AC_TRADE_LOCK B" 
				+ " WHERE B.C_SEC_CODE = A.C_SEC_CODE" 
				+ " AND B.C_PORT_CODE = ?" 
				+ " AND B.C_DV_ISSUE_MODE = ?" 
				+ " AND A.D_END_SALE = B.D_LOCK_END)" 
				+ " ORDER BY A.D_VAL_ACCT DESC, C_DATA_IDF ASC" 
				+ ") WHERE ROWNUM = 1";
		try {
			pst = getDbConn().prepareStatement(sql);
			pst.setDate(1, YssFun.toSqlDate(accDate));
			pst.setString(2, nslMpPojo.getSecCode());
			pst.setString(3, disSrcCode);
			pst.setString(4, nslMpPojo.getPort());
			pst.setString(5, nslMpPojo.getIssueMode());
			rs = pst.executeQuery();
			while (rs.next()) {
				// Rates are stored as percentages: 12.5 becomes 0.125. With no matching row the
				// rate is 0.
				price = YssD.div(rs.getDouble("N_DIS_RATE"), 100.0);
			}
		} catch (SQLException ex) {
			logger.log("\u83b7\u53d6\u6d41\u52a8\u6027\u6298\u6263\u7387\u5931\u8d25", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return price;
	}

	public double getPriceByPojo(SecMkt secMkt, MarketPricePojo mpPojo) {
		// The pojo is updated from secMkt before the price is read from it.
		setSecMktToMarketPrice(secMkt, mpPojo, mpPojo.getMpDate());
		return getMPOnValuePriceType(secMkt, mpPojo.getMpType(), mpPojo.getPriceFcr(), mpPojo.getMpDate(), mpPojo.getMarket(), mpPojo.getSuspension());
	}

	/**
	 * <p>
	 * Description: 检查组合有持仓的证券在估值日当天是否存在流动性折扣率，返回不存在折扣率的证券
	 * </p>
	 * 
	 * @param port
	 * @param accDate
	 * @return
	 * @throws Exception
	 */
	public List<SecBase> valueMpLdxzk(String port, Date accDate) throws Exception {
		List<SecBase> secDataList = null;
		try {
			valueMpDao.deleteHistoryMP(accDate, port);
			List<MarketPricePojo> secList = valueMpDao.statsSecStock(port, accDate, true);
			// This returns null rather than an empty list when nothing is held, and also when any
			// step fails, because the catch below only logs.
			if (secList == null || secList.isEmpty()) {
				return null;
			}
			HashMap<String, ValPlan> valueMethods = queryValueMethods(port, accDate);
			matchValueMethods(secList, valueMethods, accDate, port);
			HashMap<String, List<String>> matchSecMap = getMatchMethodSecMap(secList, valueMethods);
			// 将匹配数据进行入关联表中
			SecGzzzTradeEntityOper tradeEntityOper = new SecGzzzTradeEntityOper(port, accDate);
			tradeEntityOper.setDetailLog(detailLog);
			// The matched securities must be written into R_D_ACT_AIDE on this connection before
			// the next query, which reads them back from that table.
			tradeEntityOper.dzsxInsertTempTable(this.getDbConn(), matchSecMap);
			secDataList = getNotExistsDiscountSec(this.getDbConn(), port, accDate);

		} catch (Exception e) {
			logger.log("\u68c0\u67e5\u7ec4\u5408\u6709\u6301\u4ed3\u7684\u8bc1\u5238\u5728\u4f30\u503c\u65e5\u5f53\u5929\u7684\u662f\u5426\u5b58\u5728\u6d41\u52a8\u6027\u6298\u6263\u7387\u5931\u8d25!", e);
		}
		return secDataList;
	}

	/**
	 * <p>
	 * Description:获取估值方案匹配的证券集合
	 * </p>
	 * 
	 * @param mpList
	 * @param valueMethods
	 * @return
	 */
	private HashMap<String, List<String>> getMatchMethodSecMap(List<MarketPricePojo> mpList, HashMap<String, ValPlan> valueMethods) {
		HashMap<String, List<String>> matchSecMap = new HashMap<String, List<String>>();
		Iterator<MarketPricePojo> mpPojoIterator = mpList.iterator();
		List<String> secList = null;
		while (mpPojoIterator.hasNext()) {
			MarketPricePojo mpPojo = mpPojoIterator.next();
			// Only stock varieties with one of these four issue modes are grouped, and only when
			// their matched plan is IPO_FIVE. The groups are keyed by the plan's discount code.
			if (mpPojo.getSecVariety().startsWith(VocabularyConsts.PRE_GP)
					&& (mpPojo.getIssueMode().equals(TradeMarksConsts.WSS_WX_FGK) || mpPojo.getIssueMode().equals(TradeMarksConsts.WSS_WX_FGKXS)
							|| mpPojo.getIssueMode().equals(TradeMarksConsts.WSS_WX_LG) || mpPojo.getIssueMode().equals(TradeMarksConsts.WSS_WS_DZSX))) {
				ValPlan valPlan = getMatchedValPlan(mpPojo, valueMethods); // 对象匹配
				if (valPlan != null && "IPO_FIVE".equals(valPlan.getC_DV_ISSUE_IPO())) {
					if (matchSecMap.containsKey(valPlan.getC_DIS_CODE())) {
						matchSecMap.get((valPlan.getC_DIS_CODE())).add(mpPojo.getSecCode());
					} else {
						secList = new ArrayList<String>();
						secList.add(mpPojo.getSecCode());
						matchSecMap.put(valPlan.getC_DIS_CODE(), secList);
					}
				}
			}
		}
		return matchSecMap;
	}

	/**
	 * <p>
	 * Description: 获取没有匹配上流动性折扣率的证券
	 * </p>
	 * 
	 * @param conn
	 * @param port
	 * @param accDate
	 * @return
	 * @throws Exception 
	 */
	private List<SecBase> getNotExistsDiscountSec(Connection conn ,String port, Date accDate) throws Exception {
		List<SecBase> secBaseList = new ArrayList<SecBase>();
		SecBase secBase = null;
		VocCache vocCache = null;
		SecBaseCache secBaseCache = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT TO_CHAR( F_CONCAT_ARRAY( CAST (collect(C_VALUE1) AS VARTABLETYPE),',') ) C_VALUE1, C_VALUE2 FROM ( ");
		sqlBuffer.append(" SELECT C_VALUE1, C_VALUE2, NVL(B.N_DIS_RATE, 0) AS N_DIS_RATE");
		sqlBuffer.append(" FROM R_D_ACT_AIDE SEC");
		sqlBuffer.append(" LEFT JOIN (SELECT CASE WHEN C_DATA_IDF = 'Z_H' THEN");
		sqlBuffer.append(" 'H_Z' ELSE C_DATA_IDF END AS C_DATA_IDF,");
		sqlBuffer.append(" A.N_DIS_RATE, A.C_SEC_CODE, A.C_DV_PLAT FROM T_D_MP_DISCOUNT A");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.D_VAL_ACCT = ?) B");
		sqlBuffer.append(" ON  SEC.C_VALUE1 = B.C_DV_PLAT AND SEC.C_VALUE2 = B.C_SEC_CODE");
		// NVL turns a missing rate into 0, so a zero rate on accDate counts the same as no rate at
		// all. The outer query joins the platforms still lacking a rate into one comma list per
		// security.
		sqlBuffer.append(" GROUP BY C_VALUE1, C_VALUE2, N_DIS_RATE )");
		sqlBuffer.append(" WHERE N_DIS_RATE = 0 GROUP BY C_VALUE2");

		try {
			 vocCache = (VocCache) CacheManager.getInstance().getCache(CacheGroup.VOC);
			 secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			 Object[] params = new Object[]{accDate};
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(),params);
			rs = pst.executeQuery();
			while (rs.next()) {
				secBase = new SecBase();
				secBase.setC_PORT_CODE(port);
				secBase.setC_SEC_CODE(rs.getString("C_VALUE2"));
				secBase.setC_SEC_NAME(secBaseCache.getCacheByKey(rs.getString("C_VALUE2")).getC_SEC_NAME());
				secBase.setD_TO_LIST(accDate);
				// A comma means several platforms lack a rate; each code is replaced by its
				// vocabulary name and the trailing comma is dropped, so "A,B" becomes
				// "nameA,nameB".
				if (rs.getString("C_VALUE1").contains(VocabularyConsts.comma)) {
					String[] ldxMpsrc = rs.getString("C_VALUE1").split(VocabularyConsts.comma);
					String desc = "";
					for (String mpSrc : ldxMpsrc) {
						desc = desc.concat(vocCache.getCacheByKey(mpSrc).getC_DV_NAME()).concat(VocabularyConsts.comma);
					}
					desc = StringUtil.delLastSplitMark(desc, VocabularyConsts.comma);
					secBase.setC_DESC(desc);
				} else {
					secBase.setC_DESC(vocCache.getCacheByKey(rs.getString("C_VALUE1")).getC_DV_NAME());
				}
				secBaseList.add(secBase);
			}
		} catch (SQLException ex) {
			logger.log("\u6709\u6301\u4ed3\u7684\u8bc1\u5238\u5728\u4f30\u503c\u65e5\u5f53\u5929\u7684\u662f\u5426\u5b58\u5728\u6d41\u52a8\u6027\u6298\u6263\u7387\u5931\u8d25!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return secBaseList;
	}

	/**
	 * <p>
	 * Description: 获取估值日（含）之前最近一次LT类权益的除权日
	 * </p>
	 * 
	 * @param mpPojo
	 *            行情对象
	 * @param accDate
	 *            估值日期
	 * @param firstDate
	 *            查不到除权日时返回的默认日期
	 * @return 最近一次除权日，查不到时为firstDate
	 * @throws Exception
	 */
	private Date getNearestExrDate(MarketPricePojo mpPojo, Date accDate, Date firstDate) throws Exception {
		PreparedStatement pst = null;
		ResultSet res = null;
		String sql = "";
		// firstDate is returned when no LT ex-date exists on or before accDate, or when the query
		// fails.
		Date d = firstDate;
		try {
			sql = " select d_exr from (select a.d_exr from T_D_MP_SEC_EQU a " + " where a.c_sec_code = ? " + " and a.d_exr <= ?" + " and a.c_equ_cls='LT' " + " and a.n_check_state = 1" + " order by a.d_exr desc) " + " where rownum = 1 ";
			pst = this.getDbConn().prepareStatement(sql);
			pst.setString(1, mpPojo.getSecCode());
			pst.setDate(2, DbFun.sqlDate(accDate));
			res = pst.executeQuery();
			if (res.next()) {
				d = res.getDate("D_EXR");
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
		} finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
		}
		return d;
	}

	/**
	 * <p>
	 * Description: 按估值方案的停牌起始日期类型检查证券，起始日期之后发行、上市或起息的返回false
	 * </p>
	 * 
	 * @param matchedValPlan
	 * @param mpPojo
	 * @param accDate
	 * @return
	 * @throws Exception
	 */
	private boolean checkQsrq(ValPlan matchedValPlan, MarketPricePojo mpPojo, Date accDate) throws Exception {
		Date qsDate = null; // 起始日期
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		SecBase sec = secCache.getCacheByKey(mpPojo.getSecCode());
		if ("DT_NATURAL".equals(matchedValPlan.getC_DATE_TYPE())) {
			// Natural days count back N_LXTS calendar days (accDate the 10th with N_LXTS 5 gives
			// the 5th); otherwise work days are counted on the security's market calendar.
			qsDate = DateUtil.nextDay(accDate, -matchedValPlan.getN_LXTS());
		} else {
			qsDate = HolidaysAide.getWorkDay(accDate, -matchedValPlan.getN_LXTS(), sec.getC_MKT_CODE());
		}

		try {
			// 自发行日起不活跃
			if (matchedValPlan.getC_TSQSRQ_TYPE().contains("INACTIVE_SINCE_ISSUE") && (matchedValPlan.getC_SEC_VAR_CODE().startsWith("ZQ") || matchedValPlan.getC_SEC_VAR_CODE().startsWith("LC") || matchedValPlan.getC_SEC_VAR_CODE().startsWith("JJ"))) {
				if (sec.getD_TO_LIST().after(qsDate)) {
					return false;
				}
			}
			// 自上市日起不活跃
			if (matchedValPlan.getC_TSQSRQ_TYPE().contains("INACTIVE_SINCE_LIST") && (!matchedValPlan.getC_SEC_VAR_CODE().startsWith("LC") && !matchedValPlan.getC_SEC_VAR_CODE().startsWith("JJ"))) {
				// For every variety except LC and JJ, a listing after the start fails, and so does
				// a ZQ whose latest LT ex-date falls after it.
				if ((matchedValPlan.getC_SEC_VAR_CODE().startsWith("ZQ") && isAfterLtDate(sec.getC_SEC_CODE(), qsDate, accDate)) || sec.getD_TO_LIST().after(qsDate)) {
					return false;
				}
			}
			// 自起息日起不活跃
			if (matchedValPlan.getC_TSQSRQ_TYPE().contains("INACTIVE_SINCE_INTACCR") && matchedValPlan.getC_SEC_VAR_CODE().startsWith("ZQ")) {
				if (DateUtil.stringtoDate(sec.getD_AI_BEGIN(), "yyyy-MM-dd").after(qsDate)) {
					return false;
				}
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
		}

		return true;

	}

	/**
	 * <p>
	 * Description: 判断证券最近一次LT除权日的前一日是否晚于起始日期，无除权日时也返回true
	 * </p>
	 * 
	 * @param secCode
	 * @param qsDate
	 * @param accDate
	 * @return
	 */
	private boolean isAfterLtDate(String secCode, Date qsDate, Date accDate) {
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		String sql = "";
		try {
			sql = " select 1 from  (select Max(t.d_exr)  as d_exr from T_D_MP_SEC_EQU t"
					+ " where c_sec_code = ? "
					+ " and t.d_exr <= ?"
					+ " and  t.c_equ_cls ='LT' "
					+ " and t.n_check_state ='1'"
					+ " ) where  d_exr -1  <= ? ";
			pstmt = this.getDbConn().prepareStatement(sql);
			pstmt.setString(1, secCode);
			pstmt.setDate(2, DbFun.sqlDate(accDate));
			pstmt.setDate(3, DbFun.sqlDate(qsDate));
			rs = pstmt.executeQuery();
			if (!rs.next()) {
				return true;
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			// A query failure also counts as true, which makes checkQsrq return false for ZQ
			// varieties.
			return true;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
		}
		return false;
	}

	/**
	 * <p>
	 * Description: 证券列表中没有Au9995 SGEX时，添加该黄金现货的行情对象
	 * </p>
	 * 
	 * @param secList
	 */
	private void addAu9995(List<MarketPricePojo> secList) {
		List<String> secCodeList = new ArrayList<String>();
		for (MarketPricePojo marketPricePojo : secList) {

			secCodeList.add(marketPricePojo.getSecCode());
		}
		// The fixed gold spot entry is appended to the caller's list only when no entry with
		// exactly this code is already there.
		if (!secCodeList.contains("Au9995 SGEX")) {
			MarketPricePojo mpPojo = new MarketPricePojo();
			mpPojo.setPort("159934");
			mpPojo.setSecCode("Au9995 SGEX");
			mpPojo.setMarket("SGEX");
			mpPojo.setSecVariety("XH_SP");
			mpPojo.setAiMod("");
			mpPojo.setIssueMode("SS");
			mpPojo.setInvestClass("IC_TD");
			mpPojo.setParentVariety("XH");
			mpPojo.setContractMultiplier(1.0);
			mpPojo.setPriceFcr(0.0);
			mpPojo.setSecSOLDBACK(VocabularyConsts.NOSOLDBACT_TIME);
			mpPojo.setTransType("");
			mpPojo.setAccountType("' '");
			secList.add(mpPojo);
		}
	}

}
