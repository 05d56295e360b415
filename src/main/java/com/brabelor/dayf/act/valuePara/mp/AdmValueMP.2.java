package com.brabelor.dayf.act.valuePara.mp;
import com.brabelor.cache.MktCache;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.para.ao.valplan.pojo.ValPlan;
import com.brabelor.pub.util.HolidaysAide;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AdmValueMP extends BaseAct {

	private List<ValPlan> valPlans = new ArrayList<ValPlan>();//记录同一个key映射多个估值方法时未被放入结果的估值方法
	
	public AdmPortActParams actParams = null;//匹配估值方法时按需创建,用于读取组合参数

	/**
	 * 查询符合条件估值方法的
	 * @param port
	 * @param accDate
	 *            估值日期
	 * @throws SQLException 
	 */
	public HashMap<String, ValPlan> queryValueMethods(String port,
			Date accDate) throws SQLException {
		HashMap<String, ValPlan> valueMethods = null;
		ValPlan valueMethod = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			/*
			 * 组合自身的估值方法优先（rn = 1），
			 * 其次为组合关联方案中未被组合估值方法覆盖的估值方法（rn = 2）
			 */
			StringBuilder sqlBuilder = new StringBuilder();
			sqlBuilder.append(" select * from (");
			sqlBuilder.append(" select 1 as rn,rownum as rn1,c_port_code as c_plan_code,c_sec_var_code,c_dv_val_meth,c_dv_val_price,n_price_digit,C_HQBLWS,c_mkt_code,c_dv_invest_cls,");
			sqlBuilder.append(" c_dv_issue_mode,n_val_acct,c_dv_issue_ipo,d_begin,d_end,c_dv_plat,n_priority_level,c_sec_code,c_dv_type,c_sec_soldback,c_holiday_solve");
			sqlBuilder.append(" ,c_active_enable,n_lxts,c_date_type,c_hqly_code,n_tdhq_blws");
			sqlBuilder.append(" ,C_DV_MAP_TYPE,C_PARA_VALUE,N_JJBLWS_BLWS,C_KXD, c_tsqsrq_type,C_HISTORY_HQ   ");
			sqlBuilder.append(" ,C_HQZT_CODE ");
			sqlBuilder.append(" ,C_DV_QUT_MOD ");
			sqlBuilder.append(" ,C_DIS_CODE ");
			sqlBuilder.append(" , N_MBYXJD ");
			sqlBuilder.append(" , nvl(trim(C_JZFS_CODE), ' ') as C_JZFS_CODE ");
			sqlBuilder.append(" , nvl(trim(c_HANDLE_QJFH), ' ') as C_HANDLE_QJFH ");
			sqlBuilder.append(" , nvl(trim(C_BJ_PLAT), ' ') as C_BJ_PLAT  , nvl(trim(C_TP_VAL_METH), ' ') as C_TP_VAL_METH,  nvl(trim(C_ZJHQ_PLAT), ' ') as C_ZJHQ_PLAT ");
			sqlBuilder.append(" from t_p_ao_val_method");
			sqlBuilder.append(" where c_port_code = ? and d_begin <= ? and d_end >= ? and n_check_state = 1");
			sqlBuilder.append(" union all");
			sqlBuilder.append(" select 2 as rn,rownum as rn1,c_plan_code,c_sec_var_code,c_dv_val_meth,c_dv_val_price,n_price_digit,C_HQBLWS,c_mkt_code,c_dv_invest_cls,");
			sqlBuilder.append(" c_dv_issue_mode,n_val_acct,c_dv_issue_ipo,d_begin,d_end,c_dv_plat,n_priority_level,c_sec_code,c_dv_type,c_sec_soldback,c_holiday_solve");
			sqlBuilder.append(" ,c_active_enable,n_lxts,c_date_type,c_hqly_code,n_tdhq_blws ");
			sqlBuilder.append(" ,C_DV_MAP_TYPE,C_PARA_VALUE,N_JJBLWS_BLWS,C_KXD ,c_tsqsrq_type ,C_HISTORY_HQ  ");
			sqlBuilder.append(" ,C_HQZT_CODE ");
			sqlBuilder.append(" ,C_DV_QUT_MOD ");
			sqlBuilder.append(" ,C_DIS_CODE ");
			sqlBuilder.append(" , A.N_MBYXJD ");
			sqlBuilder.append(" , nvl(trim(A.C_JZFS_CODE), ' ') as C_JZFS_CODE ");
			sqlBuilder.append(" , nvl(trim(c_HANDLE_QJFH), ' ') as C_HANDLE_QJFH ");
			sqlBuilder.append(" , nvl(trim(C_BJ_PLAT), ' ') as C_BJ_PLAT  , nvl(trim(C_TP_VAL_METH), ' ') as C_TP_VAL_METH,  nvl(trim(C_ZJHQ_PLAT), ' ') as C_ZJHQ_PLAT ");
			sqlBuilder.append(" from t_p_ao_val_plan a");
			sqlBuilder.append(" where a.c_plan_code in");
			sqlBuilder.append(" ( ");
			sqlBuilder.append(" select c_plan_code from v_e_exec_plan_rela where n_check_state = 1 and c_port_code = ? and c_plan_type = 'AO_VAL'");
			sqlBuilder.append(" and d_begin <= ? and d_end >= ?");
			sqlBuilder.append(" ) ");
			sqlBuilder.append(" and a.d_begin <= ? and a.d_end >= ? and a.n_check_state = 1");
			// A plan row is dropped when the portfolio's own methods already hold the same
			// nine-column combination, so a plan cannot supply a second candidate for a
			// combination the portfolio has set.
			sqlBuilder.append(" and (a.c_mkt_code, a.c_sec_var_code, a.c_dv_invest_cls, a.c_dv_issue_mode,a.c_dv_type, a.c_sec_code, a.c_sec_soldback, a.n_priority_level,a.C_DV_QUT_MOD)");
			sqlBuilder.append(" not in");
			sqlBuilder.append(" (");
			sqlBuilder.append(" select c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_dv_issue_mode,c_dv_type,c_sec_code,c_sec_soldback,n_priority_level,C_DV_QUT_MOD from t_p_ao_val_method");
			sqlBuilder.append(" where c_port_code = ? and d_begin <= ? and d_end >= ? and n_check_state = 1");
			sqlBuilder.append(" )");
			// Sorting by rn puts the portfolio's own methods (rn = 1) ahead of plan methods (rn =
			// 2). Because of this, the first-row-wins check at the map insert keeps the
			// portfolio's own method for a given key.
			sqlBuilder.append(" ) order by rn,rn1,c_sec_code,n_priority_level");
			pst = getDbConn().prepareStatement(sqlBuilder.toString());
			// The eleven placeholders are bound in text order. First come port and accDate twice
			// for the method branch, then port and accDate twice for the plan relation. Next,
			// accDate twice covers the plan's own validity window, and last, port and accDate
			// twice go to the NOT IN subquery.
			pst.setString(1, port);
			pst.setDate(2, DbFun.sqlDate(accDate));
			pst.setDate(3, DbFun.sqlDate(accDate));
			pst.setString(4, port);
			pst.setDate(5, DbFun.sqlDate(accDate));
			pst.setDate(6, DbFun.sqlDate(accDate));
			pst.setDate(7, DbFun.sqlDate(accDate));
			pst.setDate(8, DbFun.sqlDate(accDate));
			pst.setString(9, port);
			pst.setDate(10, DbFun.sqlDate(accDate));
			pst.setDate(11, DbFun.sqlDate(accDate));
			rs = pst.executeQuery();
			int i = 1;
			while (rs.next()) {
				// The map stays null when no row matches, and matchValueMethods reads null as "use
				// the default method for every security".
				if (valueMethods == null) {
					valueMethods = new HashMap<String, ValPlan>();
				}
				valueMethod = new ValPlan();
				valueMethod.setC_DV_MAP_TYPE(rs.getString("C_DV_MAP_TYPE"));
				valueMethod.setC_PARA_VALUE(DbFun.getClobValue(rs, "C_PARA_VALUE"));
				valueMethod.setC_PLAN_CODE(rs.getString("C_PLAN_CODE"));
				valueMethod.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				valueMethod.setC_DV_VAL_METH(rs.getString("C_DV_VAL_METH"));
				valueMethod.setC_DV_VAL_PRICE(rs.getString("C_DV_VAL_PRICE"));
				valueMethod.setN_PRICE_DIGIT(rs.getInt("N_PRICE_DIGIT"));
				valueMethod.setC_HQBLWS(rs.getString("C_HQBLWS"));
				valueMethod.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				valueMethod.setC_DV_INVEST_CLS(rs
						.getString("C_DV_INVEST_CLS"));
				valueMethod.setC_DV_ISSUE_MODE(rs
						.getString("C_DV_ISSUE_MODE"));
				valueMethod.setN_VAL_ACCT(rs.getInt("N_VAL_ACCT"));
				valueMethod.setC_DV_ISSUE_IPO(rs.getString("C_DV_ISSUE_IPO"));
				valueMethod.setC_ACTIVE_ENABLE(rs
						.getString("C_ACTIVE_ENABLE"));
				valueMethod.setN_LXTS(rs
						.getInt("N_LXTS"));
				valueMethod.setC_DATE_TYPE(rs
						.getString("C_DATE_TYPE"));
				valueMethod.setC_HQLY_CODE(rs
						.getString("C_HQLY_CODE"));
				valueMethod.setN_TDHQ_BLWS(rs
						.getString("N_TDHQ_BLWS"));
				valueMethod.setN_JJBLWS_BLWS(rs
						.getString("N_JJBLWS_BLWS"));
				valueMethod.setN_MBYXJD(rs
						.getString("N_MBYXJD"));
				valueMethod.setStartUseDate(rs.getDate("D_BEGIN"));
				valueMethod.setEndUseDate(rs.getDate("D_END"));
				valueMethod.setC_DV_PLAT(rs.getString("C_DV_PLAT"));
				valueMethod.setC_DIS_CODE(rs.getString("C_DIS_CODE"));
				valueMethod.setC_PRIORITY_LEVEL(rs
						.getString("N_PRIORITY_LEVEL"));
				valueMethod.setC_HISTORY_HQ(rs.getString("C_HISTORY_HQ"));
				valueMethod.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				valueMethod.setC_DV_TYPE(rs.getString("C_DV_TYPE"));
				valueMethod.setC_SEC_SOLDBACK(StringUtil.IsNullOrEmptyT(rs
						.getString("C_SEC_SOLDBACK")) ? VocabularyConsts.NOSOLDBACT_TIME : rs
						.getString("C_SEC_SOLDBACK"));
				valueMethod.setC_HOLIDAY_SOLVE(rs.getString("C_HOLIDAY_SOLVE"));
				
				// 市场行情状态过滤，多个状态转为 SQL in 列表的字面值
				String hqztCode = rs.getString("C_HQZT_CODE");
				// An empty status defaults to normal trading. Several statuses joined by '|'
				// become an SQL in-list, e.g. "A|B" becomes 'A','B' once the outer quotes are
				// added.
				if(hqztCode == null || "".equals(hqztCode.trim())){
					hqztCode = "HQZT_ZCJY";
				}else{
					if(hqztCode.contains("|")){
						hqztCode = hqztCode.replace("|", "','");
					}
				}
				valueMethod.setC_HQZT_CODE("'"+hqztCode+"'");
				
				valueMethod.setC_DV_QUT_MOD(rs.getString("C_DV_QUT_MOD"));

				valueMethod.setC_KXD(StringUtil.IsNullOrEmpty(rs.getString("C_KXD")) ?  " ":rs.getString("C_KXD"));

				valueMethod.setC_TSQSRQ_TYPE(rs.getString("C_TSQSRQ_TYPE"));
				
				valueMethod.setC_JZFS_CODE(rs.getString("C_JZFS_CODE"));

				valueMethod.setC_HANDLE_QJFH(rs.getString("C_HANDLE_QJFH"));

				// The SQL wraps this column in nvl(trim(...), ' '), so it is never null here and
				// replace is safe to call; '|' separators become commas.
				valueMethod.setC_BJ_PLAT(rs.getString("C_BJ_PLAT").replace("|", ","));
				valueMethod.setC_TP_VAL_METH(rs.getString("C_TP_VAL_METH"));
				valueMethod.setC_ZJHQ_PLAT(rs.getString("C_ZJHQ_PLAT").replace("|", ","));

				// key 相同的估值方法只保留第一个（结果集已按优先级排序），其余记入 valPlans
				String key = new String();
				// String.concat throws on null, so market, variety, invest class, issue mode and
				// security code must be non-null. Soldback is defaulted above, while type, quote
				// mode and net value mode fall back to a blank.
				key = key.concat(valueMethod.getC_MKT_CODE())
						.concat("-").concat(valueMethod.getC_SEC_VAR_CODE())
						.concat("-")
						.concat(valueMethod.getC_DV_INVEST_CLS())
						.concat("-")
						.concat(valueMethod.getC_DV_ISSUE_MODE())
						.concat("-")
						.concat(StringUtil.IsNullOrEmpty(valueMethod
								.getC_DV_TYPE()) ? " " : valueMethod
								.getC_DV_TYPE()).concat("-")
						.concat(valueMethod.getC_SEC_CODE()).concat("-")
						.concat(valueMethod.getC_SEC_SOLDBACK());
				// 估值定值模式加入到key中
				key = key.concat("-")
							.concat(StringUtil.IsNullOrEmpty(valueMethod.getC_DV_QUT_MOD()) ? VocabularyConsts.Blank
									: valueMethod.getC_DV_QUT_MOD());
				// 净值计算方式也加入到key中
				key = key.concat("-")
						.concat(StringUtil.IsNullOrEmpty(valueMethod.getC_JZFS_CODE()) ? VocabularyConsts.Blank
								: valueMethod.getC_JZFS_CODE());
				if (valueMethods.containsKey(key)) {
					valPlans.add(valueMethod);
				} else {
					valueMethods.put(key, valueMethod);
				}
			}
			return valueMethods;
		} catch (SQLException e) {
			// thrown to act process.
			logger.log("估值汇率行情处理：查询估值方法失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 计算行情日期
	 * 
	 * @param date
	 *            估值日期
	 * @param offsetDays
	 *            顺延几天
	 * @param mpPojo
	 *            证券对象
	 */
	public Date computeMpDate(String market, String holidaySolve, Date date,
			int offsetDays, MarketPricePojo mpPojo, String port) throws Exception {
		int days = offsetDays;
		Date mpDate = date; // computed Mp date.
		String hdayCode = HolidaysAide.getHolidaysCode(market);
		// On a market holiday, the date is taken from the security's last price date unless
		// holidaySolve is "QHQTGZR". In that case offsetDays is ignored and the pojo is tagged
		// HOLIDAY_MP. With "QHQTGZR" the pojo is tagged HOLIDAY_TGZR and still goes through the
		// working-day shift below.
		if(HolidaysAide.isHoliday(date, hdayCode)){
			if(!"QHQTGZR".equals(holidaySolve)){
				//依据证券停牌取行情日期
				mpDate = SecMpHandler.getInstance().getLastPrMpDate(
						getDbConn(), mpPojo.getSecCode(), date, port,
						mpPojo.getIssueMode());
				mpPojo.setSuspension("HOLIDAY_MP");
				return mpDate;
			}else{
				mpPojo.setSuspension("HOLIDAY_TGZR");
			}
		}
		// offsetDays is passed negated, as the holiday step in the other overload passes -1 to go
		// back one working day.
		mpDate = HolidaysAide.getTargetDateOnMkt(mpDate, market, -days,
				"DATETYPE_WORK");
		return mpDate;
	}

	/**
	 * 计算行情日期：估值日为节假日且不顺延时先前推一个工作日，再前推 offsetDays 个工作日
	 * 
	 * @param market
	 * @param holidaySolve
	 * @param date
	 * @param offsetDays
	 */
	public Date computeMpDate(String market, String holidaySolve, Date date,
			int offsetDays) throws Exception {
		int days = offsetDays;
		Date mpDate = date; // computed Mp date.
		String hdayCode = HolidaysAide.getHolidaysCode(market);
		// Unlike the pojo overload, a holiday here never looks up the last price date; it steps
		// back one working day and then applies offsetDays.
		if (HolidaysAide.isHoliday(date, hdayCode)
				&& !"QHQTGZR".equals(holidaySolve)) {
			mpDate = HolidaysAide.getTargetDateOnMkt(date, market, -1,
					"DATETYPE_WORK");
		}
		mpDate = HolidaysAide.getTargetDateOnMkt(mpDate, market, -days,
				"DATETYPE_WORK");
		return mpDate;
	}

	/**
	 * 行情日期、估值汇率行情，及行情取值
	 * 
	 * @param secList
	 *            证券信息
	 * @param valueMethods
	 *            估值方法
	 * @param accDate
	 *            估值日期
	 */
	private void matchValueMethods(List<MarketPricePojo> secList,
			HashMap<String, ValPlan> valueMethods, Date accDate, String port)
			throws Exception {
		ValPlan matchedValPlan = null;
		
		// With no methods at all, every security gets close price, 15-digit precision and a date
		// with zero offset. YQ_WH keeps the valuation date as is, and QQ_JJ_ETF, QQ_GP and
		// QQ_QH_SP switch to settlement price.
		if (valueMethods == null) {
			for (MarketPricePojo mpPojo : secList) {
				mpPojo.setMpType(VocabularyConsts.VMP_CLOSE);
				mpPojo.setPriceDigit(15);// 默认精度15位
				if (mpPojo.getSecVariety().equals("YQ_WH")) {
					mpPojo.setMpDate(accDate);
				} else {
					mpPojo.setMpDate(computeMpDate(mpPojo.getMarket(), "",
							accDate, 0, mpPojo,port));
				}
				if (mpPojo.getSecVariety().equals("QQ_JJ_ETF")
						|| mpPojo.getSecVariety().equals("QQ_GP") || "QQ_QH_SP".equals(mpPojo.getSecVariety())) {
					mpPojo.setMpType(VocabularyConsts.VMP_SETT);
				}
				// 行情来源无值时：交易所默认取PLAT_BID，境外市场取PLAT_BB
				if (StringUtil.IsNullOrEmptyT(mpPojo.getMpSrc())
						&& (mpPojo.getMarket().equals("XSHG") || mpPojo
								.getMarket().equals("XSHE"))) {
					mpPojo.setMpSrc("PLAT_BID");
				} else if (StringUtil.IsNullOrEmptyT(mpPojo.getMpSrc())
						&& !StringUtil.IsNullOrEmptyT(mpPojo.getMarket())) {
					// 不是境内的直接取PLAT_BB
					MktCache mktCache = (MktCache) CacheManager.getInstance()
							.getCache(CacheGroup.MKT);
					Mkt mkt = mktCache.getCacheByKey(mpPojo.getMarket());
					if (!mkt.getC_AREA_CODE().equals("CHN")) {
						mpPojo.setMpSrc(VocabularyConsts.PLAT_BB);
					}
				}
				// 市场行情状态过滤
				mpPojo.setC_HQZT_CODE("'HQZT_ZCJY'");
				mpPojo.setC_KXD(" ");
			}
			return;
		}

		for (MarketPricePojo mpPojo : secList) {
			
			// actParams is built once per instance from the first port and accDate seen; later
			// securities and calls reuse it.
			if (actParams == null) {
				actParams = new AdmPortActParams(port, accDate);
				actParams.setDbConn(getDbConn());
				actParams.initActParams();
			}

			// 查找匹配的值方法
			matchedValPlan = getMatchedValPlan(mpPojo, valueMethods);
			if (matchedValPlan != null) {

				// 找到匹配的估值方法时，按估值方法设置价格类型、价格精度及行情日期
				mpPojo.setMpType(matchedValPlan.getC_DV_VAL_PRICE());
				mpPojo.setPriceDigit(matchedValPlan.getN_PRICE_DIGIT());
				mpPojo.setCHqblws(matchedValPlan.getC_HQBLWS());
				mpPojo.setPriceDigitCustom(matchedValPlan.getN_PRICE_DIGIT());
				
				String subParam = actParams.actSummaryParams.get("AO_QT_GZRQ");
				// Open-ended funds (JJ_KFS prefix) take the valuation date itself only when
				// N_VAL_ACCT is 1 and the portfolio parameter AO_QT_GZRQ equals ZHEN.
				if (matchedValPlan.getN_VAL_ACCT() == 1
						&& VocabularyConsts.ZHEN.equals(subParam)
						&& mpPojo.getSecVariety().startsWith("JJ_KFS")) {
					mpPojo.setMpDate(accDate);
					mpPojo.setIsGgrqgz("1");
				} else if (mpPojo.getSecVariety().equals("YQ_WH")) {
					// Here N_VAL_ACCT is passed as the day count without negation.
					mpPojo.setMpDate(HolidaysAide.getTargetDateOnMkt(accDate,
							mpPojo.getMarket(), matchedValPlan
									.getN_VAL_ACCT(), "DATETYPE_WORK"));
				} else {
						// The special quote path needs the active flag "1", checkMpZQHQ true and a
						// non-zero N_LXTS. After that, either checkMpNotExists4nState holds, or
						// there is no quote and all three date checks pass.
						boolean bln = true;
						bln = "1".equals(matchedValPlan.getC_ACTIVE_ENABLE());
						bln = bln  && checkMpZQHQ(matchedValPlan, mpPojo, accDate);
						bln = bln && (matchedValPlan.getN_LXTS() != 0);
						if (bln
								&& (checkMpNotExists4nState(matchedValPlan,
										mpPojo, accDate) || (!isHasHQ(
										mpPojo, accDate)
										&& checkQsrq(matchedValPlan,
												mpPojo, accDate)
										&& checkLTRQ(matchedValPlan,
												mpPojo, accDate)
										&& checkFXRQ(
												matchedValPlan,
												mpPojo,
												accDate)))) {
							Date mpDate = computeMpDate(mpPojo.getMarket(),
									matchedValPlan.getC_HOLIDAY_SOLVE(),
									accDate, matchedValPlan.getN_VAL_ACCT(),
									mpPojo,port);
							// If the regular date is null and the source is PLAT_CM,
							// computeMpDateForTrg is tried next. When that also returns null, the
							// plain holiday/offset date is used and no source or precision is set.
							if (mpDate == null
									&& "PLAT_CM".equals(matchedValPlan
											.getC_HQLY_CODE())) {
								mpDate = computeMpDateForTrg(mpPojo.getMarket(),
										accDate, matchedValPlan.getN_VAL_ACCT(),
										matchedValPlan.getC_HQLY_CODE(), mpPojo
												.getSecCode());
								if(mpDate != null){
									mpPojo.setMpDate(mpDate);
									mpPojo.setMpSrc(matchedValPlan.getC_HQLY_CODE());
									// N_TDHQ_BLWS must hold a numeric string, or parseInt throws
									// NumberFormatException.
									mpPojo.setPriceDigit(Integer.parseInt(matchedValPlan
											.getN_TDHQ_BLWS()));
									mpPojo.setTrg(true);
								}else{
									mpPojo.setMpDate(computeMpDate(mpPojo.getMarket(),
											matchedValPlan.getC_HOLIDAY_SOLVE(),
											accDate, matchedValPlan
													.getN_VAL_ACCT(),
											mpPojo,port));
								}
								
							} else {
								mpPojo.setMpDate(mpDate);
								mpPojo.setMpSrc(matchedValPlan.getC_HQLY_CODE());
								mpPojo.setPriceDigit(Integer.parseInt(matchedValPlan
										.getN_TDHQ_BLWS()));
								mpPojo.setTrg(true);
							}
					} else {
						mpPojo.setMpDate(computeMpDate(mpPojo.getMarket(),
								matchedValPlan.getC_HOLIDAY_SOLVE(), accDate,
								matchedValPlan.getN_VAL_ACCT(), mpPojo,port));
					}
				}

				// 行情来源无值时：交易所且估值方法未设平台默认取PLAT_BID，否则取估值方法的平台
				if (StringUtil.IsNullOrEmptyT(mpPojo.getMpSrc())
						&& StringUtil.IsNullOrEmptyT(matchedValPlan.getC_DV_PLAT())
						&& (mpPojo.getMarket().equals("XSHG") || mpPojo
								.getMarket().equals("XSHE"))) {
					mpPojo.setMpSrc("PLAT_BID");
				}
				if(StringUtil.IsNullOrEmptyT(mpPojo.getMpSrc())){
					mpPojo.setMpSrc(matchedValPlan.getC_DV_PLAT());
				}
				// 市场行情状态
				mpPojo.setC_HQZT_CODE(matchedValPlan.getC_HQZT_CODE());
				mpPojo.setC_KXD(matchedValPlan.getC_KXD());
				
			} else {
				// 没有匹配的估值方法时采用默认估值方法
				mpPojo.setMpType(VocabularyConsts.VMP_CLOSE);
				
				// Only exchange markets are given PLAT_BID here, and other markets keep whatever
				// source they already carry.
				if (mpPojo.getMarket().equals("XSHG")
						|| mpPojo.getMarket().equals("XSHE")) {
					mpPojo.setMpSrc("PLAT_BID");
				}
				mpPojo.setPriceDigit(15);// 默认精度15位
				if (mpPojo.getSecVariety().equals("YQ_WH")) {
					mpPojo.setMpDate(accDate);
				} else {
					mpPojo.setMpDate(computeMpDate(mpPojo.getMarket(), "",
							accDate, 0,mpPojo,port));
				}
				if (mpPojo.getSecVariety().equals("QQ_JJ_ETF")
						|| mpPojo.getSecVariety().equals("QQ_GP") || "QQ_QH_SP".equals(mpPojo.getSecVariety())) {
					mpPojo.setMpType(VocabularyConsts.VMP_CLOSE);
				}
				// 市场行情状态过滤
				mpPojo.setC_HQZT_CODE("'HQZT_ZCJY'");
				mpPojo.setC_KXD(" ");
			}
		}
	}
}
