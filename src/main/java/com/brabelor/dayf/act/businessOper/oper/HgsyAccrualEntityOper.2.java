package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.cache.MktCache;
import com.brabelor.dayf.act.businessOper.algorithm.oper.HgjyOper;
import com.brabelor.dayf.act.businessOper.entity.AccrualEntity;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.pub.util.HolidaysAide;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HgsyAccrualEntityOper extends AbEntityOper {
	private static String D_GH = "D_GH";
	private static String D_GH_MODIFY = "D_GH_MODIFY";

	/**
	 * 对给定的回购记录，重算从计提日次日到结束日的每日利息
	 */
	private void jtHgsyDailyInterest(List<String> ids, List<AccrualEntity> jtAccrEntityList) throws Exception {
		HashMap<String, String> paraMap = null;
		MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
		AccrualEntity accrEntity = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date closingDate = null;
		Date modifyDate = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, A.D_TRADE,");
		sqlBuffer.append(" A.C_DT_CODE, ");
		sqlBuffer.append(" A.d_Sett_Due, A.D_SETT_FACT,SEC.C_MKT_CODE, A.N_INTEREST, A.d_Sett_First, ");
		sqlBuffer.append(" A.N_INCOME AS N_INCOME,");
		sqlBuffer.append(" A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS, ");
		sqlBuffer.append(" NVL(RELA.D_GH_MODIFY,A.D_SETT_FIRST) AS D_GH_MODIFY, NVL(RELA.D_START,A.D_TRADE) AS D_START");
		sqlBuffer.append(" ,A.C_ORG_CODE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A ");
		sqlBuffer.append(" JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_ISSUE ");
		sqlBuffer.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC  ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
		sqlBuffer
				.append(" LEFT JOIN (SELECT DISTINCT IVT.C_IDEN,A.D_START,A.D_GH_MODIFY ");
		sqlBuffer.append(" ,A.N_GH_PROFIT ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_GH_DATE A ");
		sqlBuffer.append(" JOIN  T_D_AC_TRADE_IVT IVT  ");
		sqlBuffer.append(" ON IVT.C_PORT_CODE = ? ");
		sqlBuffer.append(" AND IVT.C_DT_CODE = ? ");
		sqlBuffer.append(" AND IVT.C_DV_TYPE_SUB = 'HGJY_SQ' ");
		sqlBuffer.append(" AND IVT.C_IDEN = A.C_IDEN_RELA ");
		sqlBuffer.append(" WHERE D_START =  ");
		sqlBuffer
				.append(" (SELECT MAX(B.D_START) FROM T_D_AC_TRADE_GH_DATE B WHERE  B.D_START <= ? AND B.C_IDEN_RELA = A.C_IDEN_RELA)) RELA ");
		sqlBuffer.append(" ON A.C_IDEN = RELA.C_IDEN  ");
		sqlBuffer.append(" WHERE A.C_IDEN IN (SELECT * FROM TABLE(?)) ");

		String sql = sqlBuffer.toString();
		try {
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setString(2, TradeMarksConsts.NHG);

			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.setArray(4, OraDbTool.newInstance().sqlOverLongCondition(ids.toArray(new String[ids.size()]),
					getDbConn()));
			rs = pst.executeQuery();

			HgjyOper hgsf = new HgjyOper(port, accDate);
			hgsf.initVariable(businessElement, entityElement, actParams);
			while (rs.next()) {
				String id = rs.getString("ID");
				// If no entity matches this ID, accrEntity keeps the match from the previous row,
				// or stays null on the first row.
				for (AccrualEntity accrualEntity : jtAccrEntityList) {
					if (accrualEntity.getID().equals(id)) {
						accrEntity = accrualEntity;
						break;
					}
				}
				String marketCode = rs.getString("C_MKT_CODE");
				closingDate = rs.getDate("D_SETT_FIRST");
				modifyDate = rs.getDate("D_GH_MODIFY");
				paraMap = getParamMap(mktCache, marketCode, false, rs.getString("C_SEC_VAR_CODE"));
				paraMap.put(VocabularyConsts.SEC_VAR, rs.getString("C_SEC_VAR_CODE"));// 将证券品种大类代码记入参数缓存
				paraMap.put(D_GH, YssFun.formatDate(closingDate));
				// The changed repurchase date goes into the parameters only when it differs from
				// the first settlement date, so the check below can tell an adjusted repurchase
				// from an ordinary one.
				if (YssFun.dateDiff(closingDate, modifyDate) != 0) {
					paraMap.put(D_GH_MODIFY, YssFun.formatDate(modifyDate));
				}
				Date acctrualAccDate = accDate;
				// The window starts the day after accDate and runs through the entity's end date;
				// if the end date is on or before accDate the list is empty and nothing is
				// rewritten for this record.
				List<Date> dates = getBetweenDates(YssFun.addDay(accDate, 1), accrEntity.getEndDate());
				// Existing daily rows from the day after accDate are removed before the loop
				// writes new ones, so a rerun replaces the schedule instead of adding a second
				// copy of each day.
				deleteDailyInterest(accrEntity, YssFun.addDay(accDate, 1), "HGJY_DQ");
				for (Date date : dates) {
					// accDate is the shared field that isJtHgsy and the insert calls read, so it
					// is moved to each day in turn here and put back after the loop.
					accDate = date;
					if (isJtHgsy(rs.getDate("D_TRADE"), rs.getDate("d_Sett_Due"), modifyDate, paraMap, false)) {
						double interest = 0;
						// Only zero-rate entities are recalculated here; a non-zero rate skips
						// every day without writing anything.
						if (0 != accrEntity.getRate()) {
							continue;
						}
						// Accrual days that differ from the rate-year days mean the term was
						// changed, so the interest is rebuilt period by period from the adjustment
						// records.
						if (accrEntity.getAccrualDays() != accrEntity.getRateYearDays()) {
							List<AccrualEntity> dataList = getAdjustHgDetailData(accrEntity.getID(), TradeMarksConsts.NHG);
							double totalInterest = 0;
							// Days in the first adjustment record, counted inclusively: start 1st
							// and end 10th gives 9 + 1 = 10.
							int afterDay = Math.abs(YssFun.dateDiff(dataList.get(0).getStartDate(), dataList.get(0)
									.getEndDate())) + 1;// 变更后计息天数；
							// Days accrued before the change, e.g. 30 rate-year days minus 10
							// gives 20.
							int beforeDay = dataList.get(0).getRateYearDays() - afterDay;// 变更前计息天数
							// The daily amount is rounded to 2 places before it is multiplied, so
							// the sum of days can drift from the total; the last day absorbs the
							// difference.
							interest = YssD.round(YssD.div(accrEntity.getTotalMoney(), accrEntity.getAccrualDays()), 2);
							double beforeLx = YssD.mul(interest, beforeDay);// 变更前计提利息
							totalInterest = YssD.add(totalInterest, beforeLx);
							int size = dataList.size();

							for (int i = 0; i < size; i++) {
								// Every period except the last is closed, so its full span of days
								// between two change dates is added.
								if (i < dataList.size() - 1) {
									// 期间利息为两个变更日之间的天数差
									int secondDay = YssFun.dateDiff(dataList.get(i).getStartDate(), dataList.get(i + 1)
											.getStartDate());
									// 每期单日利息
									interest = YssD.round(
											YssD.div(dataList.get(i).getTotalMoney(), dataList.get(i).getRateYearDays()), 2);
									totalInterest = YssD.add(totalInterest, YssD.mul(interest, secondDay));
								} else {
									// The open last period counts only once the day has reached
									// the entity's start date.
									if (YssFun.dateDiff(accrEntity.getStartDate(), date) >= 0) {
										// 每期单日利息
										interest = YssD.round(
												YssD.div(dataList.get(i).getTotalMoney(), dataList.get(i).getRateYearDays()), 2);
										// On the end day, interest = last period total minus
										// (daily amount × days since that period's start +
										// everything accrued so far), so the rounding residue
										// lands here.
										if (accrEntity.getEndDate().equals(date)) {
											double hasMoney = YssD.add(
													YssD.mul(interest, YssFun.dateDiff(dataList.get(i).getStartDate(), accDate)),
													totalInterest);
											interest = YssD.sub(dataList.get(i).getTotalMoney(), hasMoney);
										}
										totalInterest = YssD.add(totalInterest, interest);
									}
								}
							}
						} else {
							// Unchanged term: daily amount = total / days, rounded. For example
							// 100.00 over 3 days is 33.33, and the final day gets 100.00 - 33.33 ×
							// 2 = 33.34.
							interest = YssD.round(YssD.div(accrEntity.getTotalMoney(), accrEntity.getAccrualDays()), 2);
							if (accrEntity.getFinalDate().equals(date)) {
								interest = YssD.sub(accrEntity.getTotalMoney(),
										YssD.mul(interest, accrEntity.getAccrualDays() - 1));
							}
						}

						// Only the end-date row carries the "HGJY_DQ" mark, the same mark the
						// delete step targets; other days get a single space.
						if (accrEntity.getEndDate().equals(date)) {
							insertDailyInterest(accrEntity, interest, "HGJY_DQ", date);
						} else {
							insertDailyInterest(accrEntity, interest, " ", date);
						}
					}
				}
				// Restores the field to the run's accrual date; without this the next result row
				// would start its window from the last day written for the previous record.
				accDate = acctrualAccDate;
			}
		} catch (Exception e) {
			logger.log("回购收益计提核算业务处理：获取回购收益计提类实体出错", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}

	}

	/**
	 * Inclusive list of calendar days from start to end, one per day. It is empty when start is
	 * after end.
	 */
	private List<Date> getBetweenDates(Date start, Date end) {
		List<Date> result = new ArrayList<Date>();
		Calendar tempStart = Calendar.getInstance();
		tempStart.setTime(start);
		Calendar tempEnd = Calendar.getInstance();
		tempEnd.setTime(end);
		// Compares full Calendar instants, so any time-of-day on the two dates affects whether the
		// end day is included.
		while (tempStart.compareTo(tempEnd) <= 0) {
			result.add(tempStart.getTime());
			tempStart.add(Calendar.DAY_OF_YEAR, 1);
		}
		return result;
	}

	public List<AccrualEntity> acquireGpZyZhgJt() throws Exception {
		createGpZysHgJtBook(TradeMarksConsts.ZHG, "GP");
		List<AccrualEntity> accrEntityList = acquireGpHgsyJt(TradeMarksConsts.ZHG, "GP");
		calcJtInterest(accrEntityList, TradeMarksConsts.ZHG);
		List<AccrualEntity> accrEntityDetailList = acquireGpHgsyJtSub(TradeMarksConsts.ZHG, "GP");
		for (AccrualEntity accEntity : accrEntityDetailList) {
			accrEntityList.add(accEntity);
		}

		List<AccrualEntity> accrEntityRepoOpen = acquireGpZyHgJtRepoOpen(TradeMarksConsts.ZHG);
		if (accrEntityRepoOpen != null && accrEntityRepoOpen.size() > 0) {
			for (AccrualEntity accEntity : accrEntityRepoOpen) {
				accrEntityList.add(accEntity);
			}
		} else {
			// Both branches return the same list; the repo-open entries are added only when there
			// are any.
			return accrEntityList;
		}
		return accrEntityList;
	}

	public List<AccrualEntity> acquireZqZyZhgJt() throws Exception {
		List<AccrualEntity> accrEntityList = acquireGpHgsyJt(TradeMarksConsts.ZHG, "ZQ");
		calcJtInterest(accrEntityList, TradeMarksConsts.ZHG);
		List<AccrualEntity> accrEntityDetailList = acquireGpHgsyJtSub(TradeMarksConsts.ZHG, "ZQ");
		for (AccrualEntity accEntity : accrEntityDetailList) {
			accrEntityList.add(accEntity);
		}
		return accrEntityList;
	}

	public List<AccrualEntity> acquireZqZySfZhgJt() throws Exception {
		List<AccrualEntity> accrEntityList = acquireGpHgsyJt(TradeMarksConsts.ZHG, VocabularyConsts.HG_ZYS_SF_ZQ);
		calcJtInterest(accrEntityList, TradeMarksConsts.ZHG);
		List<AccrualEntity> accrEntityDetailList = acquireGpHgsyJtSub(TradeMarksConsts.ZHG, VocabularyConsts.HG_ZYS_SF_ZQ);
		for (AccrualEntity accEntity : accrEntityDetailList) {
			accrEntityList.add(accEntity);
		}
		return accrEntityList;
	}

	public List<AccrualEntity> acquireGpZyNhgJt() throws Exception {
		createGpZysHgJtBook(TradeMarksConsts.NHG, "GP");
		List<AccrualEntity> accrEntityList = acquireGpHgsyJt(TradeMarksConsts.NHG, "GP");
		calcJtInterest(accrEntityList, TradeMarksConsts.NHG);
		List<String> hgjyjtIds = new ArrayList<String>();
		List<AccrualEntity> jtAccrEntityList = new ArrayList<AccrualEntity>();
		List<String> qchgjyjtIds = new ArrayList<String>();
		List<AccrualEntity> qcAccrEntityList = new ArrayList<AccrualEntity>();
		Date vatPlanFirstDate = getVatPlanStartDate();

		for (AccrualEntity accrualEntity : accrEntityList) {
			// Nonzero-rate entities are left out of both the rewrite of the schedule and the
			// back-fill.
			if (0 != accrualEntity.getRate()) {
				continue;
			}

			// Rewrite the future schedule only for records settling on accDate itself whose final
			// date falls after settlement.
			if (YssFun.dateDiff(accrualEntity.getSettDate(), accrualEntity.getFinalDate()) > 0
					&& YssFun.dateDiff(accrualEntity.getSettDate(), accDate) == 0) {
				hgjyjtIds.add(accrualEntity.getID());
				jtAccrEntityList.add(accrualEntity);
			}
			// Back-fill applies only when a VAT plan start date exists and the first settlement is
			// before accDate; it runs only if no daily rows exist from that plan date on, so it
			// does not double-post.
			if (vatPlanFirstDate != null && YssFun.dateDiff(accrualEntity.getSettFirst(), accDate) > 0) {
				// 判断是否有计提数据：
				int historyCount = queryDailyInterestCount(accrualEntity, vatPlanFirstDate);

				if (historyCount == 0) {
					qchgjyjtIds.add(accrualEntity.getID());
					qcAccrEntityList.add(accrualEntity);
				}
			}
		}

		// The rewrite of the future schedule runs before the back-fill, and both run before the
		// detail rows are appended.
		if (hgjyjtIds.size() > 0) {
			jtGpZyHgsyDailyInterest(hgjyjtIds, jtAccrEntityList);
		}

		if (qchgjyjtIds.size() > 0) {
			qcjtGpZyHgsyDailyInterest(qchgjyjtIds, qcAccrEntityList, vatPlanFirstDate);
		}

		List<AccrualEntity> accrEntityDetailList = acquireGpHgsyJtSub(TradeMarksConsts.NHG, "GP");
		for (AccrualEntity accEntity : accrEntityDetailList) {
			accrEntityList.add(accEntity);
		}
		List<AccrualEntity> accrEntityRepoOpen = acquireGpZyHgJtRepoOpen(TradeMarksConsts.NHG);
		if (accrEntityRepoOpen != null && accrEntityRepoOpen.size() > 0) {
			for (AccrualEntity accEntity : accrEntityRepoOpen) {
				accrEntityList.add(accEntity);
			}
		} else {
			return accrEntityList;
		}
		return accrEntityList;
	}

	public List<AccrualEntity> acquireZqZyNhgJt() throws Exception {
		createGpZysHgJtBook(TradeMarksConsts.NHG, "ZQ");
		List<AccrualEntity> accrEntityList = acquireGpHgsyJt(TradeMarksConsts.NHG, "ZQ");
		calcJtInterest(accrEntityList, TradeMarksConsts.NHG);
		List<String> hgjyjtIds = new ArrayList<String>();
		List<AccrualEntity> jtAccrEntityList = new ArrayList<AccrualEntity>();

		List<String> qchgjyjtIds = new ArrayList<String>();
		List<AccrualEntity> qcAccrEntityList = new ArrayList<AccrualEntity>();
		Date vatPlanFirstDate = getVatPlanStartDate();

		for (AccrualEntity accrualEntity : accrEntityList) {
			if (0 != accrualEntity.getRate()) {
				continue;
			}

			if (YssFun.dateDiff(accrualEntity.getSettDate(), accrualEntity.getFinalDate()) > 0
					&& YssFun.dateDiff(accrualEntity.getSettDate(), accDate) == 0) {
				hgjyjtIds.add(accrualEntity.getID());
				jtAccrEntityList.add(accrualEntity);
			}
			if (vatPlanFirstDate != null && YssFun.dateDiff(accrualEntity.getSettFirst(), accDate) > 0) {
				// 判断是否有计提数据：
				int historyCount = queryDailyInterestCount(accrualEntity, vatPlanFirstDate);
				if (historyCount == 0) {
					qchgjyjtIds.add(accrualEntity.getID());
					qcAccrEntityList.add(accrualEntity);
				}
			}
		}

		if (hgjyjtIds.size() > 0) {
			jtGpZyHgsyDailyInterest(hgjyjtIds, jtAccrEntityList);
		}

		if (qchgjyjtIds.size() > 0) {
			qcjtGpZyHgsyDailyInterest(qchgjyjtIds, qcAccrEntityList, vatPlanFirstDate);
		}

		List<AccrualEntity> accrEntityDetailList = acquireGpHgsyJtSub(TradeMarksConsts.NHG, "ZQ");
		for (AccrualEntity accEntity : accrEntityDetailList) {
			accrEntityList.add(accEntity);
		}
		return accrEntityList;
	}

	public List<AccrualEntity> acquireZqZySfNhgJt() throws Exception {
		createGpZysHgJtBook(TradeMarksConsts.NHG, VocabularyConsts.HG_ZYS_SF_ZQ);
		List<AccrualEntity> accrEntityList = acquireGpHgsyJt(TradeMarksConsts.NHG, VocabularyConsts.HG_ZYS_SF_ZQ);
		calcJtInterest(accrEntityList, TradeMarksConsts.NHG);
		List<String> hgjyjtIds = new ArrayList<String>();
		List<AccrualEntity> jtAccrEntityList = new ArrayList<AccrualEntity>();

		List<String> qchgjyjtIds = new ArrayList<String>();
		List<AccrualEntity> qcAccrEntityList = new ArrayList<AccrualEntity>();
		Date vatPlanFirstDate = getVatPlanStartDate();

		for (AccrualEntity accrualEntity : accrEntityList) {
			if (0 != accrualEntity.getRate()) {
				continue;
			}

			if (YssFun.dateDiff(accrualEntity.getSettDate(), accrualEntity.getFinalDate()) > 0
					&& YssFun.dateDiff(accrualEntity.getSettDate(), accDate) == 0) {
				hgjyjtIds.add(accrualEntity.getID());
				jtAccrEntityList.add(accrualEntity);
			}
			if (vatPlanFirstDate != null && YssFun.dateDiff(accrualEntity.getSettFirst(), accDate) > 0) {
				// 判断是否有计提数据：
				int historyCount = queryDailyInterestCount(accrualEntity, vatPlanFirstDate);
				if (historyCount == 0) {
					qchgjyjtIds.add(accrualEntity.getID());
					qcAccrEntityList.add(accrualEntity);
				}
			}
		}

		if (hgjyjtIds.size() > 0) {
			jtGpZyHgsyDailyInterest(hgjyjtIds, jtAccrEntityList);
		}

		if (qchgjyjtIds.size() > 0) {
			qcjtGpZyHgsyDailyInterest(qchgjyjtIds, qcAccrEntityList, vatPlanFirstDate);
		}

		List<AccrualEntity> accrEntityDetailList = acquireGpHgsyJtSub(TradeMarksConsts.NHG, VocabularyConsts.HG_ZYS_SF_ZQ);
		for (AccrualEntity accEntity : accrEntityDetailList) {
			accrEntityList.add(accEntity);
		}
		return accrEntityList;
	}

	/**
	 * 补算期初计提：从首结算日与增值税方案起始日中较晚者起，至计提日前一日为止，逐日写入每日利息
	 */
	private void qcjtGpZyHgsyDailyInterest(List<String> qchgjyjtIds, List<AccrualEntity> qcAccrEntityList,
			Date vatPlanFirstDate) throws YssException {
		String hgtxMode = actParams.actSummaryParams.get("AO_M2_HG_TXSY_001");
		String hgjxMode = actParams.actSummaryParams.get("AO_M2_HG_JX_002");
		for (AccrualEntity accrualEntity : qcAccrEntityList) {
			List<Date> dates = new ArrayList<Date>();
			// The back-fill starts at whichever is later, the first settlement date or the plan
			// start date, and stops the day before accDate.
			if (YssFun.dateDiff(accrualEntity.getSettFirst(), vatPlanFirstDate) >= 0) {
				dates = getBetweenDates(vatPlanFirstDate, YssFun.addDay(accDate, -1));
			} else {
				dates = getBetweenDates(accrualEntity.getSettFirst(), YssFun.addDay(accDate, -1));
			}

			String holidaysCode = HolidaysAide.getHolidaysCode(accrualEntity.getMktCode());
			for (Date date : dates) {
				// Skips the first settlement day under HGJX_JW mode, and market holidays under
				// HGTX_GZR mode; rows with an empty ID are never skipped by this rule.
				if (!StringUtil.IsNullOrEmptyT(accrualEntity.getID())
						&& (((hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JW) && YssFun.dateDiff(date,
								accrualEntity.getSettFirst()) == 0) || ((hgtxMode != null
								&& hgtxMode.equalsIgnoreCase(VocabularyConsts.HGTX_GZR) && HolidaysAide.isHoliday(date,
								holidaysCode)))))) {
					continue;
				}
				double interest = YssD.round(YssD.div(accrualEntity.getTotalMoney(), accrualEntity.getAccrualDays()), 2);
				// The final day takes total minus (accrual days - 1) × rounded daily amount, so
				// the posted days add up exactly to the total.
				if (date.equals(accrualEntity.getFinalDate())) {
					interest = YssD.sub(accrualEntity.getTotalMoney(),
							YssD.mul(interest, accrualEntity.getAccrualDays() - 1));
				}
				insertDailyInterest(accrualEntity, interest, " ", date);
			}
		}
	}

	// 删除计提日之后的每日利息，并按计提日次日至到期日重新写入
	private void jtGpZyHgsyDailyInterest(List<String> hgjyjtIds, List<AccrualEntity> jtAccrEntityList) {
		for (AccrualEntity accrualEntity : jtAccrEntityList) {
			// Runs from the day after accDate through the final date inclusive, replacing what was
			// there after the delete on the next line.
			List<Date> dates = getBetweenDates(YssFun.addDay(accDate, 1),
					accrualEntity.getFinalDate());
			deleteDailyInterest(accrualEntity, YssFun.addDay(accDate, 1), "HGJY_DQ");
			for (Date date : dates) {
				double interest = YssD.round(YssD.div(accrualEntity.getTotalMoney(), accrualEntity.getAccrualDays()), 2);
				if (date.equals(accrualEntity.getFinalDate())) {
					interest = YssD.sub(accrualEntity.getTotalMoney(),
							YssD.mul(interest, accrualEntity.getAccrualDays() - 1));
				}
				if (accrualEntity.getFinalDate().equals(date)) {
					insertDailyInterest(accrualEntity, interest, "HGJY_DQ", date);
				} else {
					insertDailyInterest(accrualEntity, interest, " ", date);
				}
			}
		}
	}

}
