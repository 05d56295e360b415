package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.data.mp.repointerest.pojo.RepoInterest;
import com.brabelor.data.mp.repointerest.service.IRepoInterestService;
import com.brabelor.dayf.act.businessOper.entity.AccrualEntity;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HgsyAccrualEntityOper extends AbEntityOper {
	private static String DAYS = "DAYS";// 待购久期
	private static String END_DATE = "END_DATE";// 待购久期终止日期
	private static String DAYS_ADJUST = "DAYS_ADJUST";// 调整后待购期限
	private static String END_DATE_ADJUST = "END_DATE_ADJUST";// 调整后待购期限终止日期
	private static String ZYHGTX = "ZYHGTX";// 质押式回购计提
	
	private static String D_GH = "D_GH";//待购日期
	private static String D_GH_MODIFY = "D_GH_MODIFY";//待购日期修改

	private IRepoInterestService repoInterestService = null;

	
	
	//质押式回购计提,截止到待购日期前一天
	private boolean zyHgTx(Date tradeDate, Date deliveryDate,HashMap<String, String> paraMap,
			String marketCode) throws Exception {
		// The start date is the trade date moved by one working day on the market's calendar, so
		// accrual never begins on the trade date itself.
		Date startDate = HolidaysAide.getWorkDay(tradeDate, 1, marketCode);
		
		Date dueDate = deliveryDate;
        // A repurchase date (D_GH) in the map takes the place of the delivery date as the due
        // date.
        if(paraMap.containsKey(D_GH) && paraMap.get(D_GH) != null) {
        	dueDate = YssFun.toDate(paraMap.get(D_GH));
        }
        // The count runs up to the working day after the due date. The end date below is one day
        // before that. For example, a start on the 1st and a following working day on the 8th give
        // 7 days, ending on the 7th.
        int days = YssFun.dateDiff(startDate, HolidaysAide.getWorkDay(dueDate, 1, marketCode));
		Date endDate = YssFun.addDay(startDate, days - 1);
		
		// These keys are read back by getRepoDays and getFinalRepoDay, so this method must run
		// before them. Otherwise they fall back to the delivery-date rules.
		paraMap.put(DAYS, String.valueOf(days));// 待购久期
		paraMap.put(END_DATE, YssFun.formatDate(endDate));// 待购久期终止日期
		paraMap.put(ZYHGTX, ZYHGTX);
		
		// Without a modified repurchase date, the window is from the start date to the end date,
		// both days included.
		if(!paraMap.containsKey(D_GH_MODIFY) || paraMap.get(D_GH_MODIFY) == null) {
			return YssFun.dateDiff(startDate,accDate) >= 0 && YssFun.dateDiff(endDate,accDate) <= 0;
		}
		// A modified repurchase date (D_GH_MODIFY) is measured the same way. Its results are
		// stored under separate keys, so the unadjusted DAYS and END_DATE stay in the map.
		int days_ad = YssFun.dateDiff(startDate, HolidaysAide.getWorkDay(YssFun.toDate(paraMap.get(D_GH_MODIFY)), 1, marketCode));
		Date endDate_ad = YssFun.addDay(startDate, days_ad - 1);
		paraMap.put(DAYS_ADJUST, String.valueOf(days_ad));// 待购久期
		paraMap.put(END_DATE_ADJUST, YssFun.formatDate(endDate_ad));// 待购久期终止日期
		endDate = endDate_ad;
		
		// 结算后第一天计算计提
		return YssFun.dateDiff(startDate,accDate) >= 0 && YssFun.dateDiff(endDate,accDate) <= 0;
	}

	//质押式回购计提,结算后一天到到期日前
	private boolean zyHgTx(HashMap<String, String> paraMap,
			String marketCode,Date tradeDate) throws Exception {
		// values stays null for markets other than the two exchanges, or when the market's
		// parameter is missing. Either way the result is false.
		String[] values = null;
		// 判断是否为质押式回购参数
		if(VocabularyConsts.SHJYS.equals(marketCode)){
			if (paraMap.containsKey(ParamsConsts.AO_M1_HG_SHZYSTX)) {
				values = paraMap.get(ParamsConsts.AO_M1_HG_SHZYSTX).split(
						VocabularyConsts.splitMarkEscape);
			}
		}
		if(VocabularyConsts.SZJYS.equals(marketCode)){
			if (paraMap.containsKey(ParamsConsts.AO_M1_HG_SZZYSTX)) {
				values = paraMap.get(ParamsConsts.AO_M1_HG_SZZYSTX).split(
						VocabularyConsts.splitMarkEscape);
			}
		}
		if (values == null){
			return false;
		}
		// The parameter value is split into a switch flag at index 0 and a begin date at index 1.
		// Both parts must be present.
		Date paraBeginDate= YssFun.toDate(values[1]);
		// 参数勾选,证券品种为质押式回购,参数日期小于交易日期
		return VocabularyConsts.ZHEN.equals(values[0])
				&& paraMap.containsKey(VocabularyConsts.SEC_VAR)
				&& (VocabularyConsts.HG_ZYS.equals(paraMap.get(VocabularyConsts.SEC_VAR))
						|| VocabularyConsts.HG_ZYS_GZXQ.equals(paraMap.get(VocabularyConsts.SEC_VAR))
						|| VocabularyConsts.HG_ZYS_QYZ.equals(paraMap.get(VocabularyConsts.SEC_VAR)))
				&& YssFun.dateDiff(paraBeginDate, tradeDate) > 0;
	}

	/**
	* @see getRepoDays - 回购天数
	*
	* @param tradeDate
	*            成交日期
	* @param firstSettDate
	*            首次结算日期
	* @param deliveryDate
	*            最终交收日期
	* @param paraMap
	*            回购利息计提参数
	*/
	private int getRepoDays(Date tradeDate, Date firstSettDate, Date deliveryDate,
			HashMap<String, String> paraMap, boolean isGpZyHg) throws Exception {
		int days = 0;
		String hgtxMode = null;
		String mktType = null;
		String marketCode=null;
		String hgjxMode = null;
		// Zero days is returned whenever the dates or the two repo parameters are missing.
		if (tradeDate == null || deliveryDate == null || paraMap.isEmpty()
				|| !paraMap.containsKey(ParamsConsts.AO_HG_JX)
				|| !paraMap.containsKey(ParamsConsts.AO_HG_TXSY)) {
			return days;
		}

		hgtxMode = paraMap.get(ParamsConsts.AO_HG_TXSY);
		hgjxMode = paraMap.get(ParamsConsts.AO_HG_JX);
		mktType = paraMap.get(VocabularyConsts.MKT_TYPE);
		marketCode=paraMap.get(VocabularyConsts.MKT_CODE);
		
		//质押式回购计提,截止到待购日期前一天
		if(paraMap.containsKey(ZYHGTX)) {
			// The adjusted day count applies only when the delivery date equals the modified
			// repurchase date. Otherwise the unadjusted duration is used.
			if(paraMap.containsKey(D_GH_MODIFY) && paraMap.get(D_GH_MODIFY) != null
					&& YssFun.dateDiff(deliveryDate, YssFun.toDate(paraMap.get(D_GH_MODIFY))) == 0) {
				return YssFun.toInt(paraMap.get(DAYS_ADJUST));// 待购久期
			} 
			if(paraMap.containsKey(DAYS)) {
				return (YssFun.toInt(paraMap.get(DAYS)));// 待购久期
			} 
		}

		// 累计天数
		if (hgtxMode != null
				&& hgtxMode.equalsIgnoreCase(VocabularyConsts.HGTX_ZRR)) {
			
			// OTC trades whose first settlement differs from the trade date count from the first
			// settlement date. All other trades count from the trade date.
			if (mktType.equalsIgnoreCase(VocabularyConsts.OTC)
					&& tradeDate.compareTo(firstSettDate) != 0) {
				// 计提天数=交收日-首次结算日
				days = Math.abs(YssFun.dateDiff(firstSettDate, deliveryDate));
			} else {
				// 计提天数=交收日-成交日
				days = Math.abs(YssFun.dateDiff(tradeDate, deliveryDate));
			}
			
		}
		if (hgtxMode != null
				&& hgtxMode.equalsIgnoreCase(VocabularyConsts.HGTX_GZR)) {
			if (mktType.equalsIgnoreCase(VocabularyConsts.OTC)
					&& tradeDate.compareTo(firstSettDate) != 0) {
				// 计提天数=交收日-首次结算日
				days = HolidaysAide.getWorkDaysContainBeginDate(firstSettDate,
						deliveryDate, marketCode);
				// The working-day count includes the begin date, so the JW and JT modes drop one
				// day. Otherwise that day would be counted twice.
				if (hgjxMode.equals(VocabularyConsts.HGJX_JW)
						|| hgjxMode.equals(VocabularyConsts.HGJX_JT)) {
					days--;
				}
			} else {
				// 计提天数=交收日-成交日
				days = HolidaysAide.getWorkDaysContainBeginDate(tradeDate,
						deliveryDate, marketCode);
				if (hgjxMode.equals(VocabularyConsts.HGJX_JW)
						|| hgjxMode.equals(VocabularyConsts.HGJX_JT)) {
					days--;
				}
			}

		}
		return days;
	}

	/**
	* @see 获取最后一天计提
	*
	* @param deliveryDate
	*            最终交收日期
	* @param paraMap
	*            回购利息计提参数
	*/
	private Date getFinalRepoDay(Date deliveryDate, HashMap<String, String> paraMap, boolean isGpZyHg)
			throws Exception {
		Date finalDay = null;
		String hgjxMode = null;
		String hgtxMode = null;
		String marketCode = null;
		// Null is returned when the inputs are missing, or when the JX mode is neither JT nor JW.
		if (deliveryDate == null || paraMap.isEmpty()
				|| !paraMap.containsKey(ParamsConsts.AO_HG_JX)
				|| !paraMap.containsKey(ParamsConsts.AO_HG_TXSY)) {
			return finalDay;
		}

		hgtxMode = paraMap.get(ParamsConsts.AO_HG_TXSY);
		hgjxMode = paraMap.get(ParamsConsts.AO_HG_JX);
		marketCode=paraMap.get(VocabularyConsts.MKT_CODE);
		//质押式回购计提,截止到待购日期前一天
		if(paraMap.containsKey(ZYHGTX)) {
			// This uses the same rule as getRepoDays: the adjusted end date only when delivery
			// matches the modified repurchase date.
			if(paraMap.containsKey(D_GH_MODIFY) && paraMap.get(D_GH_MODIFY) != null
					&& YssFun.dateDiff(deliveryDate, YssFun.toDate(paraMap.get(D_GH_MODIFY))) == 0) {
				return YssFun.toDate(paraMap.get(END_DATE_ADJUST));// 待购久期
			}
			if(paraMap.containsKey(END_DATE)) {
				return YssFun.toDate(paraMap.get(END_DATE));// 待购久期
			}
		}
		

		// 节头
		if (hgjxMode != null
				&& hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JT)) {
			// 最终计提日为交收日的前一天
			if (hgtxMode.equalsIgnoreCase(VocabularyConsts.HGTX_ZRR))
				return YssFun.addDay(deliveryDate, -1);
			else if (hgtxMode.equalsIgnoreCase(VocabularyConsts.HGTX_GZR))
				return HolidaysAide.getTargetDateOnMkt(deliveryDate,
						marketCode, -1, "DATETYPE_WORK");
		}
		// 节尾
		else if (hgjxMode != null
				&& hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JW)) {
			finalDay = deliveryDate;
		}
		return finalDay;
	}

	/**
	 * 
	 * @Description:节头计算利息方法走每日计提方式
	 */
	private void calcJtInterest(List<AccrualEntity> accrEntityList ,String hgMode) {
		
		for (AccrualEntity accrualEntity : accrEntityList) {
			// Entities with a non-zero rate are skipped. Only those with a zero rate are accrued
			// here.
			if (0D != accrualEntity.getRate()) {
				continue;
			}
			
			double interest = 0;
			HashMap<String, String> hgMap = getHgRelaInfo(accrualEntity);
			// Daily-accrual trades take money × rate / nhts, rounded to 2 places. If parsing
			// fails, the error is printed and the interest stays 0.
			if (hgMap.get("jxfs") != null && "JXFS_MRJX".equals(hgMap.get("jxfs"))) {
				try {
					double nhts = YssFun.toNumber(hgMap.get("nhts"));
					double money = YssFun.toNumber(hgMap.get("money"));
					double rate = YssFun.toNumber(hgMap.get("rate"));
					interest = YssD.round(YssD.div(YssD.mul(money, rate), nhts), 2);
				} catch (YssException e) {
					e.printStackTrace();
				}
			} else {
				// Otherwise the total is spread evenly over the accrual days, rounded to 2 places.
				interest = YssD.round(YssD.div(accrualEntity.getTotalMoney(), accrualEntity.getAccrualDays()), 2);
				// On the final date the remainder is booked, so the days add up to the total
				// exactly. For example, 100.00 over 3 days gives 33.33, 33.33, then 100.00 − 66.66
				// = 33.34.
				if (accDate.equals(accrualEntity.getFinalDate())) { // 最后天数减去前面的天数
					interest = YssD.sub(accrualEntity.getTotalMoney(),
							YssD.mul(interest, (accrualEntity.getAccrualDays() - 1)));
				}
			}
			// The interest is set before the NHG writes below, because insertDailyInterest reads
			// it back from the entity.
			accrualEntity.setInterest(interest);
			
			if (hgMode.equals(TradeMarksConsts.NHG)) {
				// The final date's row is typed HGJY_DQ. Other days use " ". Each delete comes
				// before its insert, so a rerun for the same day leaves one row rather than a
				// duplicate.
				if (YssFun.dateDiff(accrualEntity.getFinalDate(), accDate) == 0) {
					// 先删除在插入
					deleteDailyInterest(accrualEntity, accDate, "HGJY_DQ");
					// 插入回购每日计提表
					insertDailyInterest(accrualEntity, accrualEntity.getInterest(), "HGJY_DQ", accDate);	
				} else {
					// 先删除在插入
					deleteDailyInterest(accrualEntity, accDate, " ");
					// 插入回购每日计提表
					insertDailyInterest(accrualEntity, accrualEntity.getInterest(), " ", accDate);
				}
			}
		}
		
	}

	/**
	 * 
	 * @Description:节头（＞1期）计算利息方法走每日计提方式
	 */
	private void calcJtInterestNotGpzy(List<AccrualEntity> accrEntityList ,String hgMode) throws Exception {
		
		for (AccrualEntity accrualEntity : accrEntityList) {
			if (0D != accrualEntity.getRate()) {
				continue;
			}
			
			// 获取期数
			if (accrualEntity.getAccrualDays() == accrualEntity.getRateYearDays()) {
				// 不足一期的
				double interest = YssD.round(YssD.div(accrualEntity.getTotalMoney(), accrualEntity.getAccrualDays()), 2);
				if (accrualEntity.getFinalDate().equals(accDate)) { // 最后天数减去前面的天数
					interest = YssD.sub(accrualEntity.getTotalMoney(), YssD.mul(interest, (accrualEntity.getAccrualDays() - 1)));
				}
				accrualEntity.setInterest(interest);
			} else {
				// Multi-period trades use their period detail rows. At least one row is required,
				// because index 0 is read without a check.
				List<AccrualEntity> dataList = getAdjustHgDetailData(accrualEntity.getID(), hgMode);
				double totalInterest = 0;
				double interest = 0;
				// 01之前天数
				int afterDay = Math.abs(YssFun.dateDiff(dataList.get(0).getStartDate(), dataList.get(0).getEndDate())) + 1;
				int beforeDay = dataList.get(0).getRateYearDays() - afterDay;
				interest = YssD.round(YssD.div(accrualEntity.getTotalMoney(), accrualEntity.getAccrualDays()), 2);
				double beforeLx = YssD.mul(interest, beforeDay);
				// 先把beforDay的亮相计算出来，然后在计算下一期的利息。在用总的利息减去前一期的利息
				totalInterest = YssD.add(totalInterest, beforeLx);
				double secondInterest = totalInterest;
				int secondDay = 0;
				int size = dataList.size();
				for (int i = 0; i < size; i++) {
					// Every period except the last adds the interest for its full span, up to the
					// next period's start.
					if (i < dataList.size() - 1) {
						// 期数
						secondDay = YssFun.dateDiff(dataList.get(i).getStartDate(), dataList.get(i + 1).getStartDate());
						BigDecimal syInterest = YssD.subD(BigDecimal.valueOf(dataList.get(i).getTotalMoney()), BigDecimal.valueOf(interest));
						interest = YssD.round(YssD.div(syInterest, YssD.subD(dataList.get(i).getRateYearDays(), beforeDay)), 2);
						totalInterest = YssD.add(totalInterest, YssD.mul(interest, secondDay));
						secondInterest = YssD.add(totalInterest, YssD.mul(interest, secondDay));
					} else {
						// The last period accrues only once the entity has started. On the
						// entity's end date, its interest becomes the period total minus what has
						// been accrued so far.
						if (YssFun.dateDiff(accrualEntity.getStartDate(), accDate) >= 0) {
							int currDay = YssFun.dateDiff(dataList.get(i).getStartDate(), accDate);
							BigDecimal syInterest = YssD.subD(BigDecimal.valueOf(dataList.get(i).getTotalMoney()), BigDecimal.valueOf(secondInterest));
							interest = YssD.round(YssD.divD(syInterest, YssD.subD(dataList.get(i).getRateYearDays(), beforeDay)), 2);
							totalInterest = YssD.add(totalInterest, YssD.mul(interest, currDay));
							if (accrualEntity.getEndDate().equals(accDate)) { // 最后天数减去前面的天数
								interest = YssD.sub(dataList.get(i).getTotalMoney(), totalInterest);
							}
							totalInterest = YssD.add(totalInterest, interest);
						}
					}
				}
				accrualEntity.setInterest(interest);
			}
			
			if (hgMode.equals(TradeMarksConsts.NHG)) {
				// Unlike calcJtInterest, the final-day check here uses the end date rather than
				// the final date.
				if (YssFun.dateDiff(accrualEntity.getEndDate(), accDate) == 0) {
					// 先删除在插入
					deleteDailyInterest(accrualEntity, accDate, "HGJY_DQ");
					// 插入回购每日计提表
					insertDailyInterest(accrualEntity, accrualEntity.getInterest(), "HGJY_DQ", accDate);	
				} else {
					// 先删除在插入
					deleteDailyInterest(accrualEntity, accDate, " ");
					// 插入回购每日计提表
					insertDailyInterest(accrualEntity, accrualEntity.getInterest(), " ", accDate);
				}
			}
		}
		
	}
	
	/**
	 * 
	 * @Description:删除每日计提
	 */
	private void deleteDailyInterest(AccrualEntity accrualEntity, Date accDate,String type) {
		// The service is created lazily and shared by the delete, insert and count methods.
		if (repoInterestService == null) {
			repoInterestService = (IRepoInterestService) YssServiceFactory.getInstance().createService(IRepoInterestService.class);
		}
		// An empty type uses delete. Any other type, including " ", uses deleteAll.
		if (StringUtil.IsNullOrEmptyT(type)) {
			repoInterestService.delete(accrualEntity.getID(), accDate, getDbConn());	
		}else{
			repoInterestService.deleteAll(accrualEntity.getID(), accDate, getDbConn());	
		}
	}
	
	/**
	 * 
	 * @Description:插入每日计提
	 */
	private void insertDailyInterest(AccrualEntity accrualEntity, double interest,String type,Date date) {
		if (repoInterestService == null) {
			repoInterestService = (IRepoInterestService) YssServiceFactory.getInstance().createService(IRepoInterestService.class);
		}
		RepoInterest repoInterest = new RepoInterest();
		repoInterest.setC_PORT_CODE(port);
		// Empty text fields are stored as a single space rather than left empty.
		repoInterest.setC_SEC_CODE(StringUtil.IsNullOrEmptyT(accrualEntity.getSecCode()) ? " " : accrualEntity.getSecCode());
		repoInterest.setC_SEC_VAR_CODE(StringUtil.IsNullOrEmptyT(accrualEntity.getSecVariety()) ? " " : accrualEntity.getSecVariety());
		repoInterest.setC_MKT_CODE(StringUtil.IsNullOrEmptyT(accrualEntity.getMktCode()) ? " " : accrualEntity.getMktCode());
		repoInterest.setC_DTA_CODE(StringUtil.IsNullOrEmptyT(accrualEntity.getDtaCode()) ? " " : accrualEntity.getDtaCode());
		repoInterest.setC_DV_ISSUE_MODE(StringUtil.IsNullOrEmptyT(accrualEntity.getIssueMode()) ? " " : accrualEntity.getIssueMode());
		repoInterest.setC_DV_INVEST_CLS(StringUtil.IsNullOrEmptyT(accrualEntity.getInvestClass()) ? " " : accrualEntity.getInvestClass());
		repoInterest.setC_DC_CODE(StringUtil.IsNullOrEmptyT(accrualEntity.getCury()) ? " " : accrualEntity.getCury());
		repoInterest.setC_TRADE_ID(accrualEntity.getID());
		repoInterest.setD_TRADE(date);
		repoInterest.setD_SETT_FIRST(accrualEntity.getSettFirst());
		repoInterest.setD_SETT_DUE(accrualEntity.getSettDate());
		repoInterest.setC_TYPE(type);
		repoInterest.setN_INTEREST(new BigDecimal(interest));
		repoInterest.setC_ORG_CODE(StringUtil.IsNullOrEmptyT(accrualEntity.getOrgCode()) ? " " : accrualEntity.getOrgCode());
		repoInterest.setC_DATA_IDF("Z");
		repoInterest.setAuditState(1);
		repoInterest.setModifier(YssContextFactory.getInstance().getUserCode());
		repoInterest.setModifyDate(DateUtil.dateToString(new Date(), "yyyyMMdd HH:mm:ss"));
		repoInterest.setOperator(YssContextFactory.getInstance().getUserCode());
		repoInterest.setAuditDate(DateUtil.dateToString(new Date(), "yyyyMMdd HH:mm:ss"));
		repoInterestService.insert(repoInterest, getDbConn());
	}

	/**
	 * 
	 * @Description:校验每日计提是否已计提
	 */
	private int queryDailyInterestCount(AccrualEntity accrualEntity, Date vatPlanStartDate) {
		if (repoInterestService == null) {
			repoInterestService = (IRepoInterestService) YssServiceFactory.getInstance().createService(IRepoInterestService.class);
		}
		int count = 0;
		// 判断期初期数1是否已计提
		if (YssFun.dateDiff(accrualEntity.getSettFirst(), vatPlanStartDate) >= 0) {
			count = repoInterestService.queryDailyInterestCount(port, accrualEntity.getID(), vatPlanStartDate, accDate, getDbConn());
		} else {
			count = repoInterestService.queryDailyInterestCount(port, accrualEntity.getID(), accrualEntity.getSettFirst(), accDate, getDbConn());
		}
		return count;
	}
	
	
	/**
	 * 
	 * @Description:生成质押式回购台账(因为质押式回购台账后面整理，如果没有台账则日终按照交易处理，不要对接)
	 */
	private void createGpZysHgJtBook(String hgMode,String secVar) throws SQLException {
		//判断前一天的数据是否有数据
		if(!isHaveBook(hgMode,YssFun.addDay(accDate, -1))){
			//昨天没有台账则插入
			insertGpZysHgJtBook(hgMode,YssFun.addDay(accDate, -1),secVar);
		}
		//生成今天的台账
		insertGpZysHgJtBook(hgMode,accDate,secVar);
	}
	
	/**
	 * 
	 * @Description:判断质押式回购台账中是否有数据
	 */
	private boolean isHaveBook(String hgMode,Date aDate) throws SQLException {

		StringBuffer sqlBuffer = new StringBuffer();

		sqlBuffer.append(" select ");
		sqlBuffer.append(" 1 ");
		sqlBuffer.append(" FROM T_R_FR_GPZYSHG_FUTURE A ");
		sqlBuffer.append(" WHERE A.D_SETT =　?");
		sqlBuffer.append(" AND A.C_PORT_CODE = ? ");
		sqlBuffer.append(" AND C_DT_CODE = ? ");
		// rownum <= 1 stops the query at the first match, because only existence is tested.
		sqlBuffer.append(" and rownum <=1 ");
		PreparedStatement pst = null;
		ResultSet rs = null;
		boolean flagHaveBook=false;
		try {
			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setDate(1, YssFun.toSqlDate(aDate));
			pst.setString(2, port);
			pst.setString(3, hgMode);
			rs = pst.executeQuery();
			if(rs.next()){
				flagHaveBook=true;
			}
		} catch (SQLException e) {
			logger.log("回购收益计提核算业务处理：查看是否有质押式回购计提台账出错", e);
			// The error is logged and rethrown. The finally block closes the result set and
			// statement in both cases.
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return flagHaveBook;

	}
	
}
