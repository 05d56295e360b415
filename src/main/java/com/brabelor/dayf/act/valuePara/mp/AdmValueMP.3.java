package com.brabelor.dayf.act.valuePara.mp;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.valplan.pojo.ValPlan;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.SecBase;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 分级估值-市场行情处理-估值处理类
 * 
 */
public class AdmValueMP extends BaseAct {
	private List<ValPlan> valPlans = new ArrayList<ValPlan>();

	/**
	 * 判断是否停牌等
	 * 
	 * @param matchedValPlan
	 * @param mpPojo
	 * @param accDate
	 * @return
	 */
	private boolean getOriginalRecetiyDay(ValPlan matchedValPlan,
			MarketPricePojo mpPojo, Date accDate) {
		boolean isExists = false;
		// Date type passed to getday_hday: "D" for a natural-day plan, "W" for any other value.
		String dateType = "DT_NATURAL".equals(matchedValPlan
				.getC_DATE_TYPE()) ? "D"
				: "W";
		
		// 首先根据市场获取节假日代码
		String holidayCode = HolidaysAide.getHolidaysCode(mpPojo.getMarket());
		// A market without a holiday calendar code falls back to the CN calendar.
		if (holidayCode == null || holidayCode.trim().length() == 0) {
			holidayCode = "CN";
		}
		
		PreparedStatement pst = null;
		ResultSet res = null;
		String sql = "";
		try {
			// 行情状态条件同时按行情状态代码和由其转换出的中文描述（N_STATE）匹配
			sql = "select 1 from t_d_mp_sec_mkt a where a.c_sec_code=? "
					+ " and a.c_dv_plat in(?,'PLAT_CM') "
					+ "and ((a.C_HQZT_CODE=? or a.C_HQZT_CODE=? or a.C_HQZT_CODE=? or a.C_HQZT_CODE=? or a.C_HQZT_CODE=?)"
					+ "or (a.N_STATE=? or a.N_STATE=? or a.N_STATE=? ))" +

					" and a.n_check_state=1 "
					+ "and a.d_mkt = getday_hday(?,?,?,?) ";

			pst = getDbConn().prepareStatement(sql);

			pst.setString(1, mpPojo.getSecCode());
			pst.setString(2, matchedValPlan.getC_DV_PLAT());
			// Every placeholder must be bound before executing, so the five state-code slots (3-7)
			// and three description slots (8-10) start as "1". The plan's codes then overwrite as
			// many as they fill.
			pst.setString(3, "1");
			pst.setString(4, "1");
			pst.setString(5, "1");
			pst.setString(6, "1");
			pst.setString(7, "1");
			pst.setString(8, "1");
			pst.setString(9, "1");
			pst.setString(10, "1");
			String[] hqzts = matchedValPlan.getC_HQZT_CODE().split(",");
			for (int i = 0; i < hqzts.length; i++) {
				String hqcode = "";
				// A quoted entry such as 'HQZT_ZCJY' loses its first and last character and
				// becomes HQZT_ZCJY.
				if (hqzts[i].indexOf("'") >= 0) {
					hqcode = hqzts[i].substring(1, hqzts[i].length() - 1);
				} else {
					hqcode = hqzts[i];
				}
				// Entry i goes to code slot 3+i and its description to slot 8+i. For the fourth
				// and fifth entries the description lands in slots 11 and 12. The date bindings
				// below must therefore stay after this loop so they overwrite those slots.
				pst.setString(3 + i, hqcode);
				// Codes that hqzt2mkt_status does not map bind an empty description.
				pst.setString(8 + i, this.hqzt2mkt_status(hqcode));
			}
			pst.setString(11, holidayCode);
			pst.setDate(12, DbFun.sqlDate(accDate));
			// Negated so getday_hday counts back N_LXTS days from the valuation date. The quote
			// must fall exactly on that day.
			pst.setInt(13, -matchedValPlan.getN_LXTS());
			pst.setString(14, dateType);

			res = pst.executeQuery();
			// True means no quote with a listed state exists on that day, for either the plan's
			// platform or PLAT_CM.
			if (!res.next()) {
				// 若该证券不存在当前行情方案中的行情
				isExists = true;
			}
			return isExists;
		} catch (Exception e) {
			logger.log(e.getMessage());
			return isExists;
		} finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
		}

	}

	/**
	 * 是否存在估值日（含）之前的行情
	 * 
	 * @param mpPojo
	 * @param accDate
	 * @return
	 */
	private boolean isHasHQ(MarketPricePojo mpPojo, Date accDate) {

		PreparedStatement pst = null;
		ResultSet res = null;
		String sql = "";
		Date lt = null;
		try {
			sql = "SELECT * FROM t_d_mp_sec_mkt A "
					+ "WHERE A.C_SEC_CODE = ? "
					+ "AND A.N_CHECK_STATE = 1 AND A.D_MKT <= ? ";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, mpPojo.getSecCode());
			pst.setDate(2, DbFun.sqlDate(accDate));

			res = pst.executeQuery();
			// Any checked quote dated on or before the valuation date counts. On error the result
			// is false, as if none existed.
			if (!res.next()) {
				return false;
			}
		} catch (Exception e) {
			logger.log(e.getMessage());

			return false;
		} finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
		}

		return true;

	}

	/**
	 * 上市日是否不在估值日前偏移天数之内（在其内时返回false）
	 * 
	 * @param matchedValPlan
	 * @param mpPojo
	 * @param accDate
	 * @return
	 */
	private boolean checkFXRQ(ValPlan matchedValPlan, MarketPricePojo mpPojo,
			Date accDate) {
		String dateType = "DT_NATURAL".equals(matchedValPlan
				.getC_DATE_TYPE()) ? "D"
				: "W";

		// 首先根据市场获取节假日代码
		String holidayCode = HolidaysAide.getHolidaysCode(mpPojo.getMarket());
		if (holidayCode == null || holidayCode.trim().length() == 0) {
			holidayCode = "CN";
		}

		PreparedStatement pst = null;
		ResultSet res = null;
		String sql = "";
		Date lt = null;
		try {
			sql = "SELECT * FROM T_P_SV_SEC_BASE A "
					+ "WHERE A.C_SEC_CODE = ? "
					+ "AND A.N_CHECK_STATE = 1 AND A.D_TO_LIST <=? AND A.D_TO_LIST >= GETDAY_HDAY(?,?,?,?) ";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, mpPojo.getSecCode());
			pst.setDate(2, DbFun.sqlDate(accDate));
			pst.setString(3, holidayCode);
			pst.setDate(4, DbFun.sqlDate(accDate));
			pst.setInt(5, -matchedValPlan.getN_LXTS());
			pst.setString(6, dateType);

			res = pst.executeQuery();
			// A listing date inside [valuation date - N_LXTS, valuation date] gives false. Errors
			// also give false.
			if (res.next()) {
				return false;
			}
		} catch (Exception e) {
			logger.log(e.getMessage());

			return false;
		} finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
		}

		return true;

	}
 
	/**
	 * 权益类别为LT的除权日是否不在估值日前偏移天数之内（在其内时返回false）
	 * 
	 * @param matchedValPlan
	 * @param mpPojo
	 * @param accDate
	 * @return
	 */
	private boolean checkLTRQ(ValPlan matchedValPlan, MarketPricePojo mpPojo,
			Date accDate) {

		String dateType = "DT_NATURAL".equals(matchedValPlan
				.getC_DATE_TYPE()) ? "D"
				: "W";

		// 首先根据市场获取节假日代码
		String holidayCode = HolidaysAide.getHolidaysCode(mpPojo.getMarket());
		if (holidayCode == null || holidayCode.trim().length() == 0) {
			holidayCode = "CN";
		}

		PreparedStatement pst = null;
		ResultSet res = null;
		String sql = "";
		Date fx = null;
		try {
			sql = "SELECT * FROM T_D_MP_SEC_EQU A "
					+ "WHERE A.C_SEC_CODE = ? " + "AND A.C_EQU_CLS = 'LT'"
					+ " AND A.N_CHECK_STATE=1 AND A.D_EXR <= ? "
					+ "AND A.D_EXR >= GETDAY_HDAY(?,?,?,?) ";

			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, mpPojo.getSecCode());
			pst.setDate(2, DbFun.sqlDate(accDate));
			pst.setString(3, holidayCode);
			pst.setDate(4, DbFun.sqlDate(accDate));
			pst.setInt(5, -matchedValPlan.getN_LXTS());
			pst.setString(6, dateType);

			res = pst.executeQuery();
			// An LT ex-rights date inside [valuation date - N_LXTS, valuation date] gives false.
			// Errors also give false.
			if (res.next()) {
				return false;
			}
		} catch (Exception e) {
			logger.log(e.getMessage());

			return false;
		} finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
		}

		return true;

	}

	/**
	 * 计算市场行情产生日期
	 * 
	 * @param market
	 * @param accDate
	 * @param offsetDays
	 * @param repMpPlat
	 * @param secCode
	 * @return
	 * @throws Exception
	 */
	private Date computeMpDate(String market, Date accDate, int offsetDays,
			String repMpPlat, String secCode) throws Exception {
		// 先取不晚于估值日期的相应平台的最近行情日期，再按偏移天数往前推工作日
		String sql = "select d_mkt from t_d_mp_sec_mkt where c_sec_code=? and c_dv_plat=? and d_mkt<=? and n_check_state=1 order by d_mkt desc";
		PreparedStatement pst = null;
		ResultSet res = null;
		Date mpDate = null;
		try {
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, secCode);
			pst.setString(2, repMpPlat);
			pst.setDate(3, DbFun.sqlDate(accDate));
			res = pst.executeQuery();
			// Rows are ordered by d_mkt descending, so the first row is the latest quote not after
			// the valuation date.
			if (res.next()) {
				mpDate = res.getDate(1);
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
		} finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
		}
		// With no quote found, or after a logged query error, null is returned and no offset is
		// applied.
		if (mpDate != null) {
			// 根据行情方案的偏移天数计算行情源日期
			mpDate = HolidaysAide.getTargetDateOnMkt(mpDate, market,
					-offsetDays,
					"DATETYPE_WORK");
		}

		return mpDate;
	}

	/**
	 * 根据触发证券的行情来获取此证券的日期
	 * 
	 * @param market
	 * @param accDate
	 * @param offsetDays
	 * @param repMpPlat
	 * @param secCode
	 * @return
	 * @throws Exception
	 */
	private Date computeMpDateForTrg(String market, Date accDate,
			int offsetDays, String repMpPlat, String secCode) throws Exception {
		// 先取不晚于估值日期的相应平台的最近行情日期，再按偏移天数往前推工作日
		String sql = "select d_mkt from t_d_mp_sec_mkt where c_sec_code=(SELECT B.C_SEC_CODE FROM T_P_SV_SEC_BASE A, T_P_SV_SEC_BASE B"
				+ " WHERE A.C_SEC_CODE_TRG = B.C_SEC_CODE"
				+ " AND A.C_SEC_CODE = ? AND A.N_CHECK_STATE = 1 AND B.N_CHECK_STATE = 1)"
				+ "  and c_dv_plat=? and d_mkt<=? and n_check_state=1 order by d_mkt desc";
		PreparedStatement pst = null;
		ResultSet res = null;
		Date mpDate = null;
		try {
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, secCode);
			pst.setString(2, repMpPlat);
			pst.setDate(3, DbFun.sqlDate(accDate));
			res = pst.executeQuery();
			// The quote dates come from the security named in C_SEC_CODE_TRG of the given
			// security's base record, not from the given security.
			if (res.next()) {
				mpDate = res.getDate(1);
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
		} finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
		}

		if (mpDate != null) {
			// 根据行情方案的偏移天数计算行情源日期
			mpDate = HolidaysAide.getTargetDateOnMkt(mpDate, market,
					-offsetDays,
					"DATETYPE_WORK");
		}

		return mpDate;
	}

	/**
	 * 检测市场行情表中在指定的时间周期内是否不存在有成交量的市场行情。
	 * 
	 * @param matchedValPlan
	 * @param mpPojo
	 * @param accDate
	 * @return
	 * @throws Exception
	 */
	private boolean checkMpNotExists(ValPlan matchedValPlan,
			MarketPricePojo mpPojo, Date accDate) throws Exception {

		boolean isExists = false;
		String dateType = "DT_NATURAL".equals(matchedValPlan
				.getC_DATE_TYPE()) ? "D"
				: "W";
		// 首先根据市场获取节假日代码
		String holidayCode = HolidaysAide.getHolidaysCode(mpPojo.getMarket());
		if (holidayCode == null || holidayCode.trim().length() == 0) {
			holidayCode = "CN";
		}

		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance()
				.getCache(CacheGroup.SECBASE);
		SecBase secInfo = secCache.getCacheByKey(mpPojo.getSecCode());

		// d starts as the nearest ex-rights date and is replaced by the listing date when their
		// day difference is positive.
		Date d = this.getNearestExrDate(mpPojo, accDate,
				secInfo.getD_TO_LIST());
		// 最近除权日与上市日比较，日期差大于0时取上市日
		if (YssFun.dateDiff(d, secInfo.getD_TO_LIST()) > 0) {
			d = secInfo.getD_TO_LIST();
		}

		// When the window start (N_LXTS natural or working days before the valuation date) and d
		// differ by a positive day count, the method returns false without querying.
		if (DateUtil.dayDiff(HolidaysAide.getTargetDateOnHoliday(accDate,
				holidayCode, -matchedValPlan.getN_LXTS(),
				"DT_NATURAL".equals(matchedValPlan
						.getC_DATE_TYPE()) ? "DATETYPE_NATURE"
						: "DATETYPE_WORK"), d) > 0) {
			return isExists;
		}

		PreparedStatement pst = null;
		ResultSet res = null;
		String sql = "";
		try {
			sql = "select 1 from t_d_mp_sec_mkt a where a.c_sec_code=? "
					+ " and a.c_dv_plat=? ";
			 
			if("XSHE".equals(mpPojo.getMarket())){//深圳市场过滤总交易量为0的行情
				sql += " and a.n_td_amount<>0 ";
			}
			sql += "and a.n_td_amount<>0 and a.n_check_state=1 "
					+ "and a.d_mkt <= ? and a.d_mkt>= getday_hday(?,?,?,?) ";

			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, mpPojo.getSecCode());
			pst.setString(2, matchedValPlan.getC_DV_PLAT());
			pst.setDate(3, DbFun.sqlDate(accDate));
			pst.setString(4, holidayCode);
			pst.setDate(5, DbFun.sqlDate(accDate));
			// This window is shifted one day toward the valuation date compared with the other
			// checks. With N_LXTS = 5 it covers the valuation date and the four days before it.
			pst.setInt(6, -matchedValPlan.getN_LXTS() + 1);
			pst.setString(7, dateType);

			res = pst.executeQuery();
			if (!res.next()) {
				// 若该证券不存在当前行情方案中的行情
				isExists = true;
			}
		} catch (Exception e) {
			logger.log(e.getMessage());

			return isExists;
		} finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
		}
		return isExists;

	}

	/**
	 * 检测指定的时间周期内是否不存在符合行情方案行情状态的市场行情
	 */
	private boolean checkMpNotExists4nState(ValPlan matchedValPlan,
			MarketPricePojo mpPojo, Date accDate) throws Exception {

		boolean isExists = false;
		String dateType = "DT_NATURAL".equals(matchedValPlan
				.getC_DATE_TYPE()) ? "D"
				: "W";

		// 首先根据市场获取节假日代码
		String holidayCode = HolidaysAide.getHolidaysCode(mpPojo.getMarket());
		if (holidayCode == null || holidayCode.trim().length() == 0) {
			holidayCode = "CN";
		}

		PreparedStatement pst = null;
		ResultSet res = null;
		String sql = "";
		try {
			sql = "select 1 from t_d_mp_sec_mkt a where a.c_sec_code=? "
					+ " and a.c_dv_plat=? "
					+ "and ((a.C_HQZT_CODE=? or a.C_HQZT_CODE=? or a.C_HQZT_CODE=? or a.C_HQZT_CODE=? or a.C_HQZT_CODE=?)"
					+ "or (a.N_STATE=? or a.N_STATE=? or a.N_STATE=? ))" +

					" and a.n_check_state=1 "
					+ "and a.d_mkt <= ?"
					+ " and a.d_mkt>= getday_hday(?,?,?,?) ";
			// Only when the plan is active are quotes flagged H excluded from the check.
			if (VocabularyConsts.ZHEN.equals(matchedValPlan.getC_ACTIVE_ENABLE())) {
				// 启用时排除取价行情识别为H的行情
				sql += " and  a.c_data_idf <> 'H' ";
			}
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, mpPojo.getSecCode());
			pst.setString(2, matchedValPlan.getC_DV_PLAT());
			pst.setString(3, "1");
			pst.setString(4, "1");
			pst.setString(5, "1");
			pst.setString(6, "1");
			pst.setString(7, "1");
			pst.setString(8, "1");
			pst.setString(9, "1");
			pst.setString(10, "1");
			String[] hqzts = matchedValPlan.getC_HQZT_CODE().split(",");
			for (int i = 0; i < hqzts.length; i++) {
				String hqcode = "";
				if (hqzts[i].indexOf("'") >= 0) {
					hqcode = hqzts[i].substring(1, hqzts[i].length() - 1);
				} else {
					hqcode = hqzts[i];
				}
				// Date parameters here start at 11, one later than in getOriginalRecetiyDay,
				// because this query adds "d_mkt <= ?". The bindings after the loop again
				// overwrite slots 11 and 12.
				pst.setString(3 + i, hqcode);
				pst.setString(8 + i, this.hqzt2mkt_status(hqcode));
			}
			pst.setDate(11, DbFun.sqlDate(accDate));
			pst.setString(12, holidayCode);
			pst.setDate(13, DbFun.sqlDate(accDate));
			pst.setInt(14, -matchedValPlan.getN_LXTS());
			pst.setString(15, dateType);

			res = pst.executeQuery();
			if (!res.next()) {
				// 若该证券不存在当前行情方案中的行情
				isExists = true;
			}
		} catch (Exception e) {
			logger.log(e.getMessage());

			return isExists;
		} finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
		}
		return isExists;
	}

	/**
	 * 行情方案中行情 状态的中文描述和代码转化
	 * 
	 * @param hqzt
	 * @return
	 */
	private String hqzt2mkt_status(String hqzt) {
		// An unmapped code returns an empty string, never null.
		String mkt_status = "";
		if ("HQZT_ZCJY".equals(hqzt)) {
			mkt_status = "正常交易";
		} else if ("HQZT_ZCJYWCJ".equals(hqzt)) {
			mkt_status = "正常交易无成交";
		} else if ("HQZT_TPCQ".equals(hqzt)) {
			mkt_status = "停牌除权";
		}
		return mkt_status;
	}

	/**
	 * 辅助估值方法匹配及参数的设置
	 * 
	 * @param mpPojo
	 * @param accDate
	 * @param valPlans
	 * @throws Exception
	 */
	private ValPlan matchSecondaryMethods(MarketPricePojo mpPojo, Date accDate,
			List<ValPlan> valPlans) throws Exception {

		// An empty sell-back value is replaced with the no-sell-back constant before plan keys are
		// compared.
		if (StringUtil.IsNullOrEmpty(mpPojo.getSecSOLDBACK())) {
			mpPojo.setSecSOLDBACK(VocabularyConsts.NOSOLDBACT_TIME);
		}

		ValPlan matchedValueMethods = null;
		// 业务类型
		String transType = "";

		// 股权类品种需要根据业务类型来判断
		if (mpPojo.getSecVariety().startsWith("GP_GQ")) {
			transType = mpPojo.getTransType();
		} else {
			transType = VocabularyConsts.Blank;
		}

			HashMap<String, ValPlan> valPlanMap = new HashMap<String, ValPlan>();
			List<ValPlan> val = new ArrayList<ValPlan>();

			matchedValueMethods = this.selectValplan(valPlans, valPlanMap, val,
					mpPojo, transType);

			// 根据匹配到的行情方案设置行情参数
			if (matchedValueMethods != null) {
				mpPojo.setMpType(matchedValueMethods.getC_DV_VAL_PRICE());
				mpPojo.setPriceDigit(matchedValueMethods.getN_PRICE_DIGIT());
				mpPojo.setPriceDigitCustom(matchedValueMethods
						.getN_PRICE_DIGIT());
				// YQ_WH takes its quote date straight from the valuation date shifted by
				// N_VAL_ACCT working days, without looking up stored quotes.
				if (mpPojo.getSecVariety().equals("YQ_WH")) {
					// mp_date 按偏移天数推算工作日

					mpPojo
							.setMpDate(HolidaysAide
									.getTargetDateOnMkt(
											accDate,
											mpPojo.getMarket(),
											matchedValueMethods.getN_VAL_ACCT(),
											"DATETYPE_WORK"));

				} else {
					mpPojo.setMpDate(computeMpDate(mpPojo.getMarket(),
							matchedValueMethods.getC_HOLIDAY_SOLVE(), accDate,
							matchedValueMethods.getN_VAL_ACCT()));
				}

				mpPojo.setMpSrc(matchedValueMethods.getC_DV_PLAT());

			}

		return matchedValueMethods;

	}

	/**
	 * 选择行情方案
	 * 
	 * @param valPlans
	 * @param valPlanMap
	 * @param val
	 * @param mpPojo
	 * @param transType
	 * @return
	 */
	private ValPlan selectValplan(List<ValPlan> valPlans,
			HashMap<String, ValPlan> valPlanMap, List<ValPlan> val,
			MarketPricePojo mpPojo, String transType) {
		List<ValPlan> val1 = new ArrayList<ValPlan>();
		ValPlan valplan = null;
		HashMap<String, ValPlan> valPlanMap1 = new HashMap<String, ValPlan>();
		for (ValPlan valPlanTemp : valPlans) {
			// 按方案的各限制条件拼接key，构造行情方案Map
			String key = "".concat(valPlanTemp.getC_MKT_CODE()).concat("-")
					.concat(valPlanTemp.getC_SEC_VAR_CODE())
					.concat("-")
					.concat(valPlanTemp.getC_DV_INVEST_CLS())
					.concat("-")
					.concat(valPlanTemp.getC_DV_ISSUE_MODE())
					.concat("-")
					.concat(
							StringUtil.IsNullOrEmpty(valPlanTemp.getC_DV_TYPE()) ? " "
									: valPlanTemp.getC_DV_TYPE())
					.concat("-").concat(valPlanTemp.getC_SEC_CODE())
					.concat("-").concat(valPlanTemp.getC_SEC_SOLDBACK())
					.concat("-").concat(StringUtil.IsNullOrEmpty(valPlanTemp.getC_DV_QUT_MOD()) ? 
							VocabularyConsts.Blank:valPlanTemp.getC_DV_QUT_MOD()).
							concat("-").concat(StringUtil.IsNullOrEmpty(valPlanTemp.getC_JZFS_CODE())?
							VocabularyConsts.Blank:valPlanTemp.getC_JZFS_CODE());

			// The first plan for a key is kept in the map. Later plans with the same key are held
			// back as alternates.
			if (valPlanMap.containsKey(key)) {
				// 说明Map中已存在相同条件的方案
				val1.add(valPlanTemp);// 将相同条件的备用方案放入临时的数组val1

			} else {// 说明该条件的方案尚未放入Map
				valPlanMap.put(key, valPlanTemp);// 将该方案放入Map
			}

		}
		// val is the caller's list and is refilled with this level's alternates. The cleared val1
		// becomes the alternate list for the next level.
		val.clear();
		val.addAll(val1);
		val1.clear();// 清空临时的数组val1,以备下次使用
		valplan = this.matchPlanByMpPojo(mpPojo, transType, valPlanMap);
		if (valplan == null) {
			// Each level passes only alternates, which are fewer than the plans it received, so
			// the recursion ends once no alternates remain.
			if (!val.isEmpty()) {
				selectValplan(val, valPlanMap1, val1, mpPojo, transType);
			}
		}
		return valplan;
	}

}
