/*
 * Computes repo-income accruals for one portfolio (port) and accrual date (accDate). It returns
 * AccrualEntity lists and, for the NHG direction, writes one daily-interest row per trade per day
 * through IRepoInterestService. The accrual entry points query trade rows in SQL, build a
 * parameter map with getParamMap, and derive total income, accrual day count and final accrual day
 * with getRepoDays and getFinalRepoDay. They then set the day's interest, usually as an even split
 * with the rounding remainder on the final day. Back-fill loops temporarily overwrite the
 * inherited accDate field so that isJtHgsy, getAdjustHgDetailData and insertDailyInterest act on
 * each past or future date. Four of the six pledge entry points call createGpZysHgJtBook before
 * acquireGpHgsyJt, whose UNION reads that day's T_R_FR_GPZYSHG_FUTURE ledger rows.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.cache.MktCache;
import com.brabelor.data.mp.repointerest.service.IRepoInterestService;
import com.brabelor.dayf.act.businessOper.algorithm.oper.HgjyOper;
import com.brabelor.dayf.act.businessOper.entity.AccrualEntity;
import com.brabelor.dayf.act.businessOper.oper.tycf.JxBookHandler;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.ab.portrelaplan.service.IPortRelaPlanService;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import com.brabelor.para.ao.vatPlan.service.IVATPlanService;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.pub.util.HolidaysAide;
import java.util.Calendar;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.util.TradeFeeUtil;
import com.brabelor.dayf.actProvider.statistic.asset.ActStatistic;
import com.brabelor.framework.api.common.co.Mkt;
import java.sql.SQLException;
import java.util.Iterator;
import com.brabelor.data.mp.repointerest.pojo.RepoInterest;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.context.YssContextFactory;
import java.math.BigDecimal;
import java.util.Map;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import dataservice.comm.pojo.SecBase;

public class HgsyAccrualEntityOper extends AbEntityOper{
	
	/**
	 * Param-map key where the four-argument zyHgTx stores its working-day count. getRepoDays
	 * returns this value when the ZYHGTX marker is present and the adjusted key does not apply.
	 */
	private static String DAYS = "DAYS";
	
	/**
	 * Param-map key for the last accrual date computed by zyHgTx. It is stored as
	 * YssFun.formatDate text and parsed back with YssFun.toDate by getFinalRepoDay.
	 */
	private static String END_DATE = "END_DATE";
	
	/**
	 * Param-map key for the day count recomputed from the adjusted repurchase date. getRepoDays
	 * uses it only when the delivery date it receives equals the D_GH_MODIFY value.
	 */
	private static String DAYS_ADJUST = "DAYS_ADJUST";

	/**
	 * Param-map key for the end date that pairs with DAYS_ADJUST. getFinalRepoDay returns it under
	 * the same delivery-date condition.
	 */
	private static String END_DATE_ADJUST = "END_DATE_ADJUST";

	/**
	 * Marker key written by zyHgTx. Only its presence is tested, and it switches getRepoDays and
	 * getFinalRepoDay to the precomputed values instead of the TX/JX mode rules.
	 */
	private static String ZYHGTX = "ZYHGTX";
	
	/**
	 * Param-map key for the formatted first-settlement date. Callers put it in the map before
	 * isJtHgsy, and zyHgTx then uses it as the due date in place of its deliveryDate argument.
	 */
	private static String D_GH = "D_GH";
	
	/**
	 * Param-map key for the adjusted repurchase date. Callers put it only when that date differs
	 * from D_GH, so its absence means no adjustment exists.
	 */
	private static String D_GH_MODIFY = "D_GH_MODIFY";
	
	/**
	 * Created on first use by deleteDailyInterest, insertDailyInterest or queryDailyInterestCount,
	 * then reused for the life of this object.
	 */
	private IRepoInterestService repoInterestService = null;
	
	public HgsyAccrualEntityOper(String port, Date accDate){
		super(port, accDate);
	}
	
	/**
	 * Returns trade-level ZHG entities from acquireHgsyJt plus order-level entities from the JX
	 * book, each with today's interest set by calcJtInterestNotGpzy. No daily-interest rows result
	 * for ZHG, because calcJtInterestNotGpzy writes only when the mode is NHG.
	 */
	public List<AccrualEntity> acquireZhgJt() throws Exception{
		List<AccrualEntity> accrEntityList = acquireHgsyJt(TradeMarksConsts.ZHG);
		JxBookHandler jxBook = new JxBookHandler(getDbConn(), port, accDate);
		// Invoked before acquireHgsyJtByOrder, which reads T_D_AI_JX_BOOK rows stocked on accDate
		// for this direction.
		jxBook.statJxBookTemp(TradeMarksConsts.ZHG);
		//按小订单汇总的计提。
		List<AccrualEntity> accrOrderList = acquireHgsyJtByOrder(TradeMarksConsts.ZHG);
		if (!accrOrderList.isEmpty()) {
			accrEntityList.addAll(accrOrderList);
		}
		// Both trade-level and order-level entities go through the same interest calculation.
		// Entities with a non-zero rate are skipped there and keep the interest they already
		// carry.
		calcJtInterestNotGpzy(accrEntityList, TradeMarksConsts.ZHG);	
		return accrEntityList;
	}
	
	/**
	 * NHG counterpart of acquireZhgJt that first repairs the daily-interest table. It regenerates
	 * future days for trades whose adjusted repurchase date is today, and back-fills past days for
	 * trades with no daily rows since the later of their trade date and the VAT plan start. Both
	 * repairs run before calcJtInterestNotGpzy deletes and re-inserts today's row.
	 */
	public List<AccrualEntity> acquireNhgJt() throws Exception{
		List<AccrualEntity> accrEntityList = acquireHgsyJt(TradeMarksConsts.NHG);
		List<String> hgjyjtIds = new ArrayList<String>();
		List<AccrualEntity> jtAccrEntityList = new ArrayList<AccrualEntity>();
		List<String> qchgjyjtIds = new ArrayList<String>();
		List<AccrualEntity> qcAccrEntityList = new ArrayList<AccrualEntity>();
		// Read once per call. A null date disables the back-fill selection below.
		Date vatPlanFirstDate = this.getVatPlanStartDate();	
		for(AccrualEntity accrualEntity: accrEntityList){			
			// settDate holds the adjusted repurchase date (D_GH_MODIFY) and endDate the final
			// accrual day derived from it. A trade qualifies only on the day its adjusted date
			// equals accDate, and only when accrual continues past that date. Example: settDate =
			// accDate = 03-10 with endDate 03-12 selects the trade, and jtHgsyDailyInterest then
			// rewrites 03-11 and 03-12.
			if(YssFun.dateDiff(accrualEntity.getSettDate(),accrualEntity.getEndDate()) > 0 && YssFun.dateDiff(accrualEntity.getSettDate(), accDate)==0){
				hgjyjtIds.add(accrualEntity.getID());
				jtAccrEntityList.add(accrualEntity);
			}	
			// acquireHgsyJt stored D_TRADE in settFirst, so this test asks whether the trade
			// started before today.
			if(vatPlanFirstDate != null && YssFun.dateDiff(accrualEntity.getSettFirst(), accDate) > 0){
				// Only trades with zero daily rows in the counted range are back-filled, so a
				// second run of the same date finds rows and adds nothing.
				int historyCount = this.queryDailyInterestCount(accrualEntity, vatPlanFirstDate);
				if(historyCount == 0){
					qchgjyjtIds.add(accrualEntity.getID());
					qcAccrEntityList.add(accrualEntity);
				}
			}
			
			
		}
		// Both helpers bind the ID list as one array for TABLE(?), so each is called only when its
		// list has entries.
		if(hgjyjtIds.size() > 0){
			jtHgsyDailyInterest(hgjyjtIds, jtAccrEntityList);
		}	
		if(qchgjyjtIds.size() > 0) {
			qcjtHgsyDailyInterest(qchgjyjtIds, qcAccrEntityList, vatPlanFirstDate);
		}
		// A second handler is built for the NHG book after the repairs above. The order-level
		// query that follows reads that book for accDate.
		JxBookHandler jxBook = new JxBookHandler(getDbConn(), port, accDate);
		jxBook.statJxBookTemp(TradeMarksConsts.NHG);
		//按小订单汇总的计提。
		List<AccrualEntity> accrOrderList = acquireHgsyJtByOrder(TradeMarksConsts.NHG);
		if (!accrOrderList.isEmpty()) {
			accrEntityList.addAll(accrOrderList);
		}
		// For each zero-rate entity this both sets today's interest and writes today's NHG row:
		// HGJY_DQ on the end date, ' ' otherwise.
		calcJtInterestNotGpzy(accrEntityList, TradeMarksConsts.NHG);	
		return accrEntityList;
	}
	
	/***
	 *  如果一周期质押式回购跨增值税计划， 需要补做每天计提的每日计提
	 */
	private void qcjtHgsyDailyInterest(List<String> ids, List<AccrualEntity> jtAccrEntityList, Date vatPlanFirstDate) throws Exception{
		// Back-fills daily rows for days before accDate. Each row of the query is matched to its
		// entity, then every past date in range is tested with isJtHgsy and given an interest
		// amount.
		HashMap<String, String> paraMap = null;
		MktCache mktCache = (MktCache)CacheManager.getInstance().getCache(CacheGroup.MKT);
		AccrualEntity accrEntity = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String id;
		Date closingDate = null;
		Date modifyDate = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// Same row shape as acquireHgsyJt, but selected by ID instead of by date window. The RELA
		// subquery picks, for each related HGJY_SQ trade, the adjustment record with the latest
		// D_START on or before accDate. The NVLs fall back to D_SETT_FIRST and D_TRADE when no
		// adjustment record exists.
		sqlBuffer.append(" SELECT A.C_IDEN AS ID, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, A.D_TRADE,");
		sqlBuffer.append(" A.C_DT_CODE, ");
		sqlBuffer.append(" A.d_Sett_Due, A.D_SETT_FACT,SEC.C_MKT_CODE, A.N_INTEREST, A.d_Sett_First, ");
		sqlBuffer.append(" A.N_INCOME AS N_INCOME,");
		sqlBuffer.append(" A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS, ");
		sqlBuffer.append(" NVL(RELA.D_GH_MODIFY,A.D_SETT_FIRST) AS D_GH_MODIFY, NVL(RELA.D_START,A.D_TRADE) AS D_START");
		sqlBuffer.append(" ,A.C_ORG_CODE ");		
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A ");
		sqlBuffer.append(" JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_ISSUE ");
		sqlBuffer.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC  ");
		sqlBuffer.append(" ON A.C_SEC_CODE = SEC.C_SEC_CODE  ");		
		sqlBuffer.append(" LEFT JOIN (SELECT DISTINCT IVT.C_IDEN,A.D_START,A.D_GH_MODIFY ");
		sqlBuffer.append(" ,A.N_GH_PROFIT ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_GH_DATE A ");
		sqlBuffer.append(" JOIN  T_D_AC_TRADE_IVT IVT  ");
		sqlBuffer.append(" ON IVT.C_PORT_CODE = ? ");
		sqlBuffer.append(" AND IVT.C_DT_CODE = ? ");
		sqlBuffer.append(" AND IVT.C_DV_TYPE_SUB = 'HGJY_SQ' ");
		sqlBuffer.append(" AND IVT.C_IDEN = A.C_IDEN_RELA ");
		sqlBuffer.append(" WHERE D_START =  ");
		sqlBuffer.append(" (SELECT MAX(B.D_START) FROM T_D_AC_TRADE_GH_DATE B WHERE  B.D_START <= ? AND B.C_IDEN_RELA = A.C_IDEN_RELA)) RELA ");
		sqlBuffer.append(" ON A.C_IDEN = RELA.C_IDEN  ");		
		sqlBuffer.append(" WHERE A.C_IDEN IN (SELECT * FROM TABLE(?)) ");								
		String sql = sqlBuffer.toString();
		try {			
			// Bind order: port and direction for the RELA join, accDate for its MAX(D_START)
			// bound, then the ID array consumed by TABLE(?).
			pst = this.getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setString(2, TradeMarksConsts.NHG);			
			pst.setDate(3, YssFun.toSqlDate(accDate));
			// All IDs go in as one bound array rather than as an expanded IN list.
			pst.setArray(4, OraDbTool.newInstance().sqlOverLongCondition(ids.toArray(new String[ids.size()]), this.getDbConn()));
			rs = pst.executeQuery();
			HgjyOper hgsf = new HgjyOper(port, accDate);
			hgsf.initVariable(businessElement, entityElement, actParams);
			double interest = 0.0 ;
			while (rs.next()) {
				id = rs.getString("ID");
				// Finds this row's entity by ID with a linear scan of the list passed in.
				for(AccrualEntity accrualEntity: jtAccrEntityList){
					if(accrualEntity.getID().equals(id)){
						accrEntity = accrualEntity;
						break;
					}
				}
				String marketCode = rs.getString("C_MKT_CODE");
				closingDate = rs.getDate("D_SETT_FIRST");
				modifyDate = rs.getDate("D_GH_MODIFY");
				// The map is rebuilt per row with D_GH and, when different, D_GH_MODIFY, so
				// isJtHgsy sees the same inputs that acquireHgsyJt gave it.
				paraMap = this.getParamMap(mktCache, marketCode, false, rs.getString("C_SEC_VAR_CODE"));
				paraMap.put(VocabularyConsts.SEC_VAR, rs.getString("C_SEC_VAR_CODE"));
				paraMap.put(D_GH, YssFun.formatDate(closingDate));
				if(YssFun.dateDiff(closingDate, modifyDate) != 0){
					paraMap.put(D_GH_MODIFY, YssFun.formatDate(modifyDate));
				}
				// The accDate field is reassigned for each back-filled day, because isJtHgsy and
				// getAdjustHgDetailData read the field rather than a parameter. The original value
				// is saved here and put back after the day loop.
				Date acctrualAccDate = accDate;
				List<Date> dates = new ArrayList<Date>();
				// The range starts at the later of the trade date and the VAT plan start and ends
				// the day before accDate. Example: trade 03-01, plan start 03-10 and accDate 03-15
				// give 03-10 to 03-14. A trade on 03-12 with the same plan start gives 03-12 to
				// 03-14.
				if(YssFun.dateDiff(accrEntity.getSettFirst(), vatPlanFirstDate) >= 0){
				    dates = getBetweenDates(vatPlanFirstDate,YssFun.addDay(accDate,-1));
				}
				else{
					dates = getBetweenDates(accrEntity.getSettFirst(),YssFun.addDay(accDate,-1));
				}	
				for(Date date : dates){
					// From here on, isJtHgsy and getAdjustHgDetailData judge this past date as if
					// it were the accrual date.
					accDate = date;
					if (this.isJtHgsy(rs.getDate("D_TRADE"), rs.getDate("d_Sett_Due"), modifyDate, 
							paraMap, false)){
						interest = 0.0;
						// An entity with a non-zero rate gets no back-filled row for any date.
						if(0.0 != accrEntity.getRate()) {
							continue;
						} else {
							// Unequal counts mean the repurchase date was adjusted: accrualDays
							// came from D_SETT_FIRST and rateYearDays from D_GH_MODIFY. The
							// adjustment records are reloaded for each date because their D_START
							// bound is the reassigned accDate.
							if(accrEntity.getAccrualDays() != accrEntity.getRateYearDays()) {
								List<AccrualEntity> dataList = this.getAdjustHgDetailData(accrEntity.getID(), TradeMarksConsts.NHG);
								//计提利息
								double totalInterest = 0.0;
								//第一条调整记录覆盖的天数
								int yearDays = 0;
								// Days covered by the first adjustment record, both ends included.
								// The rest of that record's rateYearDays is treated as the period
								// before any adjustment and accrues at the unadjusted daily
								// amount.
								yearDays =Math.abs(YssFun.dateDiff(dataList.get(0).getStartDate(), dataList.get(0).getEndDate()))+1;
								//第一条调整记录之前的天数
								int beforeDay = dataList.get(0).getRateYearDays() - yearDays;
								// Unadjusted daily amount: the entity's total income over its
								// original accrual days, rounded to two places.
								interest = YssD.round(YssD.div(accrEntity.getTotalMoney(), accrEntity.getAccrualDays()), 2);
								//进入计提日第一个POJO之前的利息
								double beforeLx = YssD.mul(interest, beforeDay);
								totalInterest = YssD.add(totalInterest, beforeLx);
								//两个POJO中的利息
								int size = dataList.size();
								// Each record except the last adds its own daily amount times the
								// days until the next record starts. Only the last record can set
								// the value that is written; before the entity's start date, the
								// value left by the earlier records is used.
								for(int i =0; i < size; i++){
									//如果不是循环计息的最后一条
									if(i < dataList.size()-1){
										// Days between this record's start and the next record's
										// start. The list is ordered by D_START ascending, so this
										// count is non-negative.
										int secondDay = YssFun.dateDiff(dataList.get(i).getStartDate(), 
												dataList.get(i+1).getStartDate());
										interest = YssD.round(YssD.div(dataList.get(i).getTotalMoney(), 
												dataList.get(i).getRateYearDays()), 2);
										totalInterest = YssD.add(totalInterest, YssD.mul(interest, secondDay));
									}else if(YssFun.dateDiff(accrEntity.getStartDate(), date) >=0){
										interest = YssD.round(YssD.div(dataList.get(i).getTotalMoney(), 
												dataList.get(i).getRateYearDays()), 2);
										// On the entity's end date, the written value is the
										// record's income minus everything already accrued, so the
										// rows add up to that income. Example: income 120.00 over
										// 12 days gives 10.00 a day; with 70.00 accrued before the
										// record and 4 days since its start, the last day gets
										// 120.00 - (40.00 + 70.00) = 10.00.
										if(accrEntity.getEndDate().equals(date)) {
											double hasMoney = YssD.add(YssD.mul(interest, 
													YssFun.dateDiff(dataList.get(i).getStartDate(),accDate)), totalInterest);
											interest = YssD.sub(dataList.get(i).getTotalMoney(),hasMoney);
										}										
										totalInterest = YssD.add(totalInterest, interest);
									}
								}
							} else {				
								// Unadjusted case: an even split rounded to two places, with the
								// remainder on the final day. Example: 100.00 over 7 days gives
								// 14.29 a day, and the final day gets 100.00 - 14.29 × 6 = 14.26.
								interest = YssD.round(YssD.div(accrEntity.getTotalMoney(), accrEntity.getAccrualDays()), 2);
								if(accrEntity.getFinalDate().equals(date)) {//结束日期，除息
									interest = YssD.sub(accrEntity.getTotalMoney(), YssD.mul(interest, (accrEntity.getAccrualDays() - 1)));
								}
							}
						}						
						// Back-filled days are always typed ' ' and nothing is deleted first. The
						// caller's zero-count check is what keeps rows from doubling.
						insertDailyInterest(accrEntity, interest, " ", date);
					}
				}
				// Restores the real accrual date before the next row is processed.
				accDate = acctrualAccDate;
			}
		} catch (Exception e) {
			// The message is logged and the exception is rethrown, so the caller's accrual run
			// stops.
			logger.log("回购收益计提核算业务处理：获取回购收益计提类实体出错", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/*
	 * 获取增值税计划的开始日期
	 */
	private Date getVatPlanStartDate(){
		// The result is used as the lower bound of every back-fill range and of the history count.
		Date vatPlanFirstDate = null;
		IPortRelaPlanService iPortRelaPlanService = (IPortRelaPlanService) YssServiceFactory.getInstance().createService(IPortRelaPlanService.class);
		IVATPlanService iPlanService = (IVATPlanService) YssServiceFactory.getInstance().createService(IVATPlanService.class);
		String planRelaId = null;
		// The plan lookup by port and date is tried first; the port-only lookup runs when that
		// returns null.
		planRelaId = iPortRelaPlanService.queryPlanIdByPort(this.port, this.accDate);
		if(planRelaId == null){
			planRelaId = iPortRelaPlanService.queryPlanIdByDatCode(this.port);
		}
		// Only the first element of the returned array is read, and it is cast to VATPlanGene. Its
		// d_date string is parsed with the pattern yyyy-MM-dd.
		Object[] objectsIncome = iPlanService.queryPlanGeneAndDeta(planRelaId, VocabularyConsts.DK, accDate);
		VATPlanGene vParaGeneralIncomePojo = (VATPlanGene)objectsIncome[0];
		// 增值税计划开始时间
		vatPlanFirstDate = DateUtil.stringtoDate(vParaGeneralIncomePojo.getD_date(), "yyyy-MM-dd");
		return vatPlanFirstDate;
	}

	/**
	 * 对给定的回购记录，重算从计提日次日到结束日的每日利息
	 */
	private void jtHgsyDailyInterest(List<String> ids, List<AccrualEntity> jtAccrEntityList) throws Exception {
		// Regenerates daily rows from tomorrow to the entity's end date after the repurchase date
		// moved. Future rows are first removed with deleteDailyInterest, then rebuilt day by day
		// with the same rules as the back-fill.
		HashMap<String, String> paraMap = null;
		MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
		AccrualEntity accrEntity = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date closingDate = null;
		Date modifyDate = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// Same query text and bind order as qcjtHgsyDailyInterest: port, NHG, accDate, then the ID
		// array.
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
			// Each execution of this query covers the whole ID list, and the result set is walked
			// once.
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
				if (YssFun.dateDiff(closingDate, modifyDate) != 0) {
					paraMap.put(D_GH_MODIFY, YssFun.formatDate(modifyDate));
				}
				Date acctrualAccDate = accDate;
				// Dates run from tomorrow through endDate inclusive. When endDate is not after
				// accDate the list is empty, and only the delete below takes effect.
				List<Date> dates = getBetweenDates(YssFun.addDay(accDate, 1), accrEntity.getEndDate());
				// Type HGJY_DQ routes to repoInterestService.deleteAll with tomorrow's date. The
				// delete runs before any regenerated row is inserted.
				deleteDailyInterest(accrEntity, YssFun.addDay(accDate, 1), "HGJY_DQ");
				for (Date date : dates) {
					// The field is reassigned so isJtHgsy judges each future date; the saved value
					// is put back after the loop.
					accDate = date;
					if (isJtHgsy(rs.getDate("D_TRADE"), rs.getDate("d_Sett_Due"), modifyDate, paraMap, false)) {
						double interest = 0;
						// An entity with a non-zero rate gets no regenerated rows.
						if (0 != accrEntity.getRate()) {
							continue;
						}
						// Adjusted schedule: the same walk over adjustment records as in
						// qcjtHgsyDailyInterest, reloaded per date because getAdjustHgDetailData
						// binds the reassigned accDate.
						if (accrEntity.getAccrualDays() != accrEntity.getRateYearDays()) {
							List<AccrualEntity> dataList = getAdjustHgDetailData(accrEntity.getID(), TradeMarksConsts.NHG);
							double totalInterest = 0;
							// Days covered by the first adjustment record, both ends included.
							// Subtracting them from that record's rateYearDays gives the days
							// accrued before the first adjustment.
							int afterDay = Math.abs(YssFun.dateDiff(dataList.get(0).getStartDate(), dataList.get(0)
									.getEndDate())) + 1;// 变更后计息天数；
							int beforeDay = dataList.get(0).getRateYearDays() - afterDay;// 变更前计息天数
							interest = YssD.round(YssD.div(accrEntity.getTotalMoney(), accrEntity.getAccrualDays()), 2);
							double beforeLx = YssD.mul(interest, beforeDay);// 变更前计提利息
							totalInterest = YssD.add(totalInterest, beforeLx);
							int size = dataList.size();

							for (int i = 0; i < size; i++) {
								if (i < dataList.size() - 1) {
									// 期间利息为两个变更日之间的天数差
									int secondDay = YssFun.dateDiff(dataList.get(i).getStartDate(), dataList.get(i + 1)
											.getStartDate());
									// 每期单日利息
									interest = YssD.round(
											YssD.div(dataList.get(i).getTotalMoney(), dataList.get(i).getRateYearDays()), 2);
									totalInterest = YssD.add(totalInterest, YssD.mul(interest, secondDay));
								} else {
									// The last record only applies from the entity's start date.
									// Before that date, the daily value left by the earlier
									// records is written.
									if (YssFun.dateDiff(accrEntity.getStartDate(), date) >= 0) {
										// 每期单日利息
										interest = YssD.round(
												YssD.div(dataList.get(i).getTotalMoney(), dataList.get(i).getRateYearDays()), 2);
										// On the end date the remainder of the last record's
										// income is written, so the generated rows add up to it.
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
							// Even split with the remainder on finalDate. Example: 100.00 over 7
							// days gives 14.29 a day and 14.26 on the final day.
							interest = YssD.round(YssD.div(accrEntity.getTotalMoney(), accrEntity.getAccrualDays()), 2);
							if (accrEntity.getFinalDate().equals(date)) {
								interest = YssD.sub(accrEntity.getTotalMoney(),
										YssD.mul(interest, accrEntity.getAccrualDays() - 1));
							}
						}

						// The end-date row is typed HGJY_DQ and every other regenerated day ' '.
						// Later runs rely on that type to choose deleteAll over delete.
						if (accrEntity.getEndDate().equals(date)) {
							insertDailyInterest(accrEntity, interest, "HGJY_DQ", date);
						} else {
							insertDailyInterest(accrEntity, interest, " ", date);
						}
					}
				}
				// Restores the real accrual date before the next row.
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
	 * Lists every calendar day from start to end with both ends included. A start after the end
	 * gives an empty list. Each element is a new Date from Calendar.getTime.
	 */
	private List<Date> getBetweenDates(Date start, Date end) {
		List<Date> result = new ArrayList<Date>();
		Calendar tempStart = Calendar.getInstance();
		tempStart.setTime(start);
		Calendar tempEnd = Calendar.getInstance();
		tempEnd.setTime(end);
		// Adding to DAY_OF_YEAR rolls over month and year ends, so 12-30 to 01-02 yields four
		// dates.
		while (tempStart.compareTo(tempEnd) <= 0) {
			result.add(tempStart.getTime());
			tempStart.add(Calendar.DAY_OF_YEAR, 1);
		}
		return result;
	}

	/**
	 * ZHG stock-pledge accruals. The ledger is rebuilt first, then three groups are combined:
	 * trades without rate-change records (acquireGpHgsyJt plus calcJtInterest), trades with them
	 * (acquireGpHgsyJtSub), and open-ended repos summed per security. No daily rows are written
	 * for ZHG, because the writers called here act only when the mode is NHG.
	 */
	public List<AccrualEntity> acquireGpZyZhgJt() throws Exception {
		createGpZysHgJtBook(TradeMarksConsts.ZHG, "GP");
		List<AccrualEntity> accrEntityList = acquireGpHgsyJt(TradeMarksConsts.ZHG, "GP");
		calcJtInterest(accrEntityList, TradeMarksConsts.ZHG);
		List<AccrualEntity> accrEntityDetailList = acquireGpHgsyJtSub(TradeMarksConsts.ZHG, "GP");
		for (AccrualEntity accEntity : accrEntityDetailList) {
			accrEntityList.add(accEntity);
		}

		// The result is null when there are no open-repo rows, because sumHgSyBySec returns null
		// for an empty list. Both branches below return the same list.
		List<AccrualEntity> accrEntityRepoOpen = acquireGpZyHgJtRepoOpen(TradeMarksConsts.ZHG);
		if (accrEntityRepoOpen != null && accrEntityRepoOpen.size() > 0) {
			for (AccrualEntity accEntity : accrEntityRepoOpen) {
				accrEntityList.add(accEntity);
			}
		} else {
			return accrEntityList;
		}
		return accrEntityList;
	}

	/**
	 * ZQ-collateral ZHG accruals. Unlike acquireGpZyZhgJt it does not call createGpZysHgJtBook, so
	 * the UNION in acquireGpHgsyJt reads the ledger rows already stored for accDate. Open-ended
	 * repos are not added.
	 */
	public List<AccrualEntity> acquireZqZyZhgJt() throws Exception {
		List<AccrualEntity> accrEntityList = acquireGpHgsyJt(TradeMarksConsts.ZHG, "ZQ");
		calcJtInterest(accrEntityList, TradeMarksConsts.ZHG);
		List<AccrualEntity> accrEntityDetailList = acquireGpHgsyJtSub(TradeMarksConsts.ZHG, "ZQ");
		for (AccrualEntity accEntity : accrEntityDetailList) {
			accrEntityList.add(accEntity);
		}
		return accrEntityList;
	}

	/**
	 * Same sequence as acquireZqZyZhgJt, for the HG_ZYS_SF_ZQ variety.
	 */
	public List<AccrualEntity> acquireZqZySfZhgJt() throws Exception {
		List<AccrualEntity> accrEntityList = acquireGpHgsyJt(TradeMarksConsts.ZHG, VocabularyConsts.HG_ZYS_SF_ZQ);
		calcJtInterest(accrEntityList, TradeMarksConsts.ZHG);
		List<AccrualEntity> accrEntityDetailList = acquireGpHgsyJtSub(TradeMarksConsts.ZHG, VocabularyConsts.HG_ZYS_SF_ZQ);
		for (AccrualEntity accEntity : accrEntityDetailList) {
			accrEntityList.add(accEntity);
		}
		return accrEntityList;
	}

	/**
	 * NHG stock-pledge accruals. calcJtInterest sets and stores today's row for each zero-rate
	 * entity; then future days are regenerated for trades due today and past days are back-filled
	 * for trades with no history. Detail entities and open-repo entities are appended afterwards.
	 */
	public List<AccrualEntity> acquireGpZyNhgJt() throws Exception {
		createGpZysHgJtBook(TradeMarksConsts.NHG, "GP");
		List<AccrualEntity> accrEntityList = acquireGpHgsyJt(TradeMarksConsts.NHG, "GP");
		calcJtInterest(accrEntityList, TradeMarksConsts.NHG);
		List<String> hgjyjtIds = new ArrayList<String>();
		List<AccrualEntity> jtAccrEntityList = new ArrayList<AccrualEntity>();
		List<String> qchgjyjtIds = new ArrayList<String>();
		List<AccrualEntity> qcAccrEntityList = new ArrayList<AccrualEntity>();
		// Read once per call. A null date disables the back-fill selection below.
		Date vatPlanFirstDate = getVatPlanStartDate();

		for (AccrualEntity accrualEntity : accrEntityList) {
			// Non-zero-rate entities are the summed ledger rows from the UNION in acquireGpHgsyJt
			// (ID ' ', N_RATE 1), and they are never repaired.
			if (0 != accrualEntity.getRate()) {
				continue;
			}

			// Here settDate holds D_SETT_DUE and finalDate comes from getFinalRepoDay on that same
			// date. A trade qualifies only when its due date is today and its final accrual day is
			// later than the due date.
			if (YssFun.dateDiff(accrualEntity.getSettDate(), accrualEntity.getFinalDate()) > 0
					&& YssFun.dateDiff(accrualEntity.getSettDate(), accDate) == 0) {
				hgjyjtIds.add(accrualEntity.getID());
				jtAccrEntityList.add(accrualEntity);
			}
			// Back-filled only when queryDailyInterestCount finds no daily rows from the later of
			// trade date and plan start up to accDate.
			if (vatPlanFirstDate != null && YssFun.dateDiff(accrualEntity.getSettFirst(), accDate) > 0) {
				// 判断是否有计提数据：
				int historyCount = queryDailyInterestCount(accrualEntity, vatPlanFirstDate);

				if (historyCount == 0) {
					qchgjyjtIds.add(accrualEntity.getID());
					qcAccrEntityList.add(accrualEntity);
				}
			}
		}

		// Regeneration runs before the back-fill. Both run after calcJtInterest has written
		// today's row.
		if (hgjyjtIds.size() > 0) {
			jtGpZyHgsyDailyInterest(hgjyjtIds, jtAccrEntityList);
		}

		if (qchgjyjtIds.size() > 0) {
			qcjtGpZyHgsyDailyInterest(qchgjyjtIds, qcAccrEntityList, vatPlanFirstDate);
		}

		// Detail entities are computed after the repairs. For NHG they write their own rows and
		// may trigger their own back-fill through calQCGpzyNhgInterest.
		List<AccrualEntity> accrEntityDetailList = acquireGpHgsyJtSub(TradeMarksConsts.NHG, "GP");
		for (AccrualEntity accEntity : accrEntityDetailList) {
			accrEntityList.add(accEntity);
		}
		// For NHG this step adds open-repo entities to the list but writes no daily rows for them.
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

	/**
	 * Same flow as acquireGpZyNhgJt for ZQ collateral (HG_ZYS_XY_ZQ, HG_ZYS_QYZ, HG_ZYS_GZXQ),
	 * without the open-repo step.
	 */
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

	/**
	 * Same flow as acquireGpZyNhgJt for the HG_ZYS_SF_ZQ variety, also without the open-repo step.
	 */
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
		// The modes are read directly from actParams rather than through getParamMap. The JX mode
		// always comes from AO_M2_HG_JX_002, whichever collateral kind the caller handles.
		String hgtxMode = actParams.actSummaryParams.get("AO_M2_HG_TXSY_001");
		String hgjxMode = actParams.actSummaryParams.get("AO_M2_HG_JX_002");
		// Entities are handled one by one; nothing is deleted before insertion, relying on the
		// caller's zero-count check.
		for (AccrualEntity accrualEntity : qcAccrEntityList) {
			List<Date> dates = new ArrayList<Date>();
			// Same range rule as qcjtHgsyDailyInterest: from the later of settFirst and the plan
			// start up to the day before accDate.
			if (YssFun.dateDiff(accrualEntity.getSettFirst(), vatPlanFirstDate) >= 0) {
				dates = getBetweenDates(vatPlanFirstDate, YssFun.addDay(accDate, -1));
			} else {
				dates = getBetweenDates(accrualEntity.getSettFirst(), YssFun.addDay(accDate, -1));
			}

			// The market's holiday calendar code is resolved once per entity for the holiday test
			// below.
			String holidaysCode = HolidaysAide.getHolidaysCode(accrualEntity.getMktCode());
			for (Date date : dates) {
				// A date is skipped when the entity has an ID and either the JX mode is HGJX_JW
				// and the date is the trade's start (settFirst), or the TX mode is HGTX_GZR and
				// the date is a holiday on the market calendar. Example: under HGJX_JW, a trade
				// starting 03-01 gets no back-filled row for 03-01.
				if (!StringUtil.IsNullOrEmptyT(accrualEntity.getID())
						&& (((hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JW) && YssFun.dateDiff(date,
								accrualEntity.getSettFirst()) == 0) || ((hgtxMode != null
								&& hgtxMode.equalsIgnoreCase(VocabularyConsts.HGTX_GZR) && HolidaysAide.isHoliday(date,
								holidaysCode)))))) {
					continue;
				}
				// Even split with the remainder on finalDate. A skipped holiday does not pass its
				// share to another day.
				double interest = YssD.round(YssD.div(accrualEntity.getTotalMoney(), accrualEntity.getAccrualDays()), 2);
				if (date.equals(accrualEntity.getFinalDate())) {
					interest = YssD.sub(accrualEntity.getTotalMoney(),
							YssD.mul(interest, accrualEntity.getAccrualDays() - 1));
				}
				// Back-filled rows are typed ' ' whatever the date.
				insertDailyInterest(accrualEntity, interest, " ", date);
			}
		}
	}

	// 删除计提日之后的每日利息，并按计提日次日至到期日重新写入
	private void jtGpZyHgsyDailyInterest(List<String> hgjyjtIds, List<AccrualEntity> jtAccrEntityList) {
		// Unlike jtHgsyDailyInterest, no query or isJtHgsy test is made: every day from tomorrow
		// to finalDate gets a row. The ID list parameter is not read; the entity list drives the
		// loop.
		for (AccrualEntity accrualEntity : jtAccrEntityList) {
			// From tomorrow through finalDate inclusive. The list is empty when finalDate is not
			// after accDate.
			List<Date> dates = getBetweenDates(YssFun.addDay(accDate, 1),
					accrualEntity.getFinalDate());
			// Type HGJY_DQ routes to deleteAll with tomorrow's date. The delete runs before the
			// regenerated rows are inserted.
			deleteDailyInterest(accrualEntity, YssFun.addDay(accDate, 1), "HGJY_DQ");
			for (Date date : dates) {
				double interest = YssD.round(YssD.div(accrualEntity.getTotalMoney(), accrualEntity.getAccrualDays()), 2);
				// On finalDate the remainder replaces the even share. Example: 100.00 over 7 days
				// gives 14.29 a day and 14.26 on finalDate.
				if (date.equals(accrualEntity.getFinalDate())) {
					interest = YssD.sub(accrualEntity.getTotalMoney(),
							YssD.mul(interest, accrualEntity.getAccrualDays() - 1));
				}
				// Only the finalDate row is typed HGJY_DQ.
				if (accrualEntity.getFinalDate().equals(date)) {
					insertDailyInterest(accrualEntity, interest, "HGJY_DQ", date);
				} else {
					insertDailyInterest(accrualEntity, interest, " ", date);
				}
			}
		}
	}

	/** 场外回购收益计提-计算回购利息 */
	private void calcOtcInterest(String dtCode,
			List<AccrualEntity> accrEntityList) throws Exception {
		// Keyed cumulative interest per trade is collected first, then converted to today's
		// amounts and written onto matching entities.
		HashMap<String, Double> interestMap = new HashMap<String, Double>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();

		// Selects initial OTC stock-pledge trades (HGJY_CSHG) that are either not repurchased or
		// repurchased on or after accDate. Each is joined with the market rate quoted on its trade
		// date whose validity range covers accDate; rows without a rate are dropped.
		sqlBuffer.append(" SELECT A.C_IDEN  AS ID, ");
		sqlBuffer.append(" A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, ");
		sqlBuffer.append(" A.N_INCOME, SEC.C_MKT_CODE, A.D_TRADE, ");
		sqlBuffer.append(" A.D_SETT_FIRST, A.D_SETT_DUE, ");
		sqlBuffer.append(" nvl(trim(a.c_td_no),A.C_SEC_CODE) as c_td_no, ");
		sqlBuffer
				.append(" B.D_TRADE AS GHDATE,MP.N_DURATION,MP.N_RATE,MP.D_MKT,A.N_TD_MONEY,SEC.C_DV_QUT_MOD ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A ");
		sqlBuffer
				.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_QUT_MOD ");
		sqlBuffer.append(" FROM T_P_SV_SEC_BASE ");
		sqlBuffer.append(" WHERE N_CHECK_STATE = 1 ) SEC ");
		sqlBuffer.append(" ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
		sqlBuffer.append(" LEFT JOIN (SELECT * FROM T_D_AC_TRADE_IVT ");
		sqlBuffer
				.append(" WHERE C_DV_TYPE_SUB = 'HGJY_GHJY' AND N_CHECK_STATE = 1) B ");
		sqlBuffer
				.append(" ON B.C_PORT_CODE = A.C_PORT_CODE AND B.C_SEC_CODE = A.C_SEC_CODE ");
		sqlBuffer
				.append(" AND B.C_TD_TYPE = A.C_TD_TYPE AND B.C_DT_CODE = A.C_DT_CODE ");
		sqlBuffer
				.append(" AND B.D_TRADE > A.D_TRADE AND A.C_TD_NO = B.C_TD_NO ");
		sqlBuffer
				.append(" LEFT JOIN T_D_MP_HG_MKT MP ON MP.C_SEC_CODE = A.C_SEC_CODE  ");
		sqlBuffer
				.append(" AND ? BETWEEN MP.D_BEGIN AND MP.D_END AND MP.D_MKT = A.D_TRADE ");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = 'HGJY_GP' AND A.C_PORT_CODE = ? ");
		sqlBuffer.append(" AND A.D_SETT_FACT >= A.D_TRADE AND A.C_DV_TYPE_SUB = 'HGJY_CSHG' ");
		sqlBuffer.append(" AND (B.D_TRADE >= ? OR B.D_TRADE IS NULL) ");
		sqlBuffer.append(" AND A.C_DT_CODE = ? AND A.D_SETT_DUE >= ? ");
		sqlBuffer.append(" AND A.D_TRADE <= ? AND A.N_CHECK_STATE = 1 ");
		sqlBuffer.append(" AND MP.N_RATE IS NOT NULL ");
		String sql = sqlBuffer.toString();
		try {
			pst = getDbConn().prepareStatement(sql);
			// Bind order: rate validity date, port, repurchase bound, direction, due-date bound,
			// trade-date bound. Every date bind is accDate.
			pst.setDate(1, YssFun.toSqlDate(accDate));
			pst.setString(2, port);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.setString(4, dtCode);
			pst.setDate(5, YssFun.toSqlDate(accDate));
			pst.setDate(6, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				Date tradeDate = rs.getDate("D_TRADE"); // 初回交易日期
				// Cumulative interest since the trade date, with the trade date itself counted.
				// Example: 1,000,000 at rate 0.05 for 10 days on a 365 basis gives 1,369.86.
				int days = YssFun.dateDiff(tradeDate, accDate) + 1; // 起息日至今计息天数=A.D_TRADE
				// 和计提日期的差额+1
				double tdMoney = rs.getDouble("N_TD_MONEY");
				double todayRate = rs.getDouble("N_RATE"); // 回购利率
				double period = 365.0;
				// A non-empty C_DV_QUT_MOD on the security replaces the 365 basis.
				if (!StringUtil.IsNullOrEmptyT(rs.getString("C_DV_QUT_MOD")))
					period = YssFun.toDouble(rs.getString("C_DV_QUT_MOD"));
				// N_TD_MONEY*N_RATE*days/period
				double todayIinterest = YssD.round(YssD.div(
						YssD.mul(tdMoney, todayRate, days), period), 2);
				// The key is security code, deal number (the security code when blank) and trade
				// date, joined by commas. calcHisInterest splits on commas and reads the parts in
				// this order.
				interestMap.put(rs.getString("C_SEC_CODE") + ","
						+ rs.getString("c_td_no") + ","
						+ YssFun.formatDate(tradeDate), todayIinterest);
			}
		} catch (SQLException e) {
			logger.log("回购收益计提核算业务处理：计算柜台回购收益出错", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		// 扣除截至上日的回购利息，得出当日的回购利息
		HashMap<String, Double> interestDayMap = calcHisInterest(interestMap);
		// 将当日的回购利息放置在实体中
		updateOtcInterest(accrEntityList, interestDayMap);
	}

	/** 场外回购收益计提-计算当日的回购利息 */
	private HashMap<String, Double> calcHisInterest(
			HashMap<String, Double> interestMap) throws Exception {
		// Returns null for a null or empty map; updateOtcInterest accepts a null map.
		HashMap<String, Double> interestDayMap = null;
		if (interestMap != null && !interestMap.isEmpty()) {
			interestDayMap = new HashMap<String, Double>();
			for (String key : interestMap.keySet()) {
				// Each key is split three times, once per part; the parts must not contain commas
				// themselves.
				String secCode = key.split(",")[0];
				String relaStr = key.split(",")[1];
				String tradeDaStr = key.split(",")[2];
				// 当天计算出来的回购利息
				double dayInterest = interestMap.get(key).doubleValue();
				// A new ActStatistic is created for each key and shares this object's connection.
				ActStatistic actAPI = new ActStatistic();
				actAPI.setDbConn(getDbConn());
				// The clause is concatenated SQL text, so both values pass through toSqlLiteral to
				// double any quote.
				String andClause = " AND C_SEC_CODE = '" + toSqlLiteral(secCode)
						+ "' AND C_SEC_VAR_CODE = 'HG_ZYS_GP'"
						+ " AND A.c_td_no = '" + toSqlLiteral(relaStr)
						+ "' and A.C_DVA_ITEM_CODE ='RCJT_HG' ";
				// 截至上日的回购利息
				double balance = actAPI
						.accrualFunc(
								port,
								YssFun.addDay(YssFun.toDate(tradeDaStr), -1),
								accDate, " ", "YSLX_ZQ",
								"YSS_BALANCE_TYPE_BB", null,
								andClause);

				// 当天回购利息 = 当天计算出来的回购利息 - 截至上日的回购利息
				double interest = YssD.round(YssD.sub(dayInterest, balance), 2);
				// The stored value is the cumulative figure minus the YSLX_ZQ balance from the day
				// before the trade date up to accDate. Example: cumulative 1,369.86 and balance
				// 1,232.88 give 136.98. The trade date is dropped from the output key, so trades
				// sharing security and deal number collapse to one key, and the one processed
				// later in HashMap order wins.
				interestDayMap.put(secCode + "," + relaStr, interest);
			}
		}
		return interestDayMap;
	}

	/** 转义SQL字符串字面量中的单引号 */
	private static String toSqlLiteral(String value) {
		// Doubles every single quote, so A'B becomes A''B; null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	/** 场外回购收益计提-更新场外回购利息 */
	private void updateOtcInterest(List<AccrualEntity> accrEntityList,
			HashMap<String, Double> interestMap) {
		// Matches on security code plus deal number (cjbh). Entities with no matching key keep
		// their current interest.
		if (interestMap != null && !interestMap.isEmpty()) {
			for (AccrualEntity accrualEntity : accrEntityList) {
				String key = accrualEntity.getSecCode() + ","
						+ accrualEntity.getCjbh();
				if (interestMap.containsKey(key)) {
					accrualEntity
							.setInterest((double) interestMap.get(key));
				}
			}
		}
	}

	/** 获取回购收益计提类实体 */
	private List<AccrualEntity> acquireHgsyJt(String hgMode) throws Exception {
		// Builds one entity per accruing HGJY_SQ trade, optionally merging rows that share a key.
		// Trades that isJtHgsy rejects for accDate produce no entity.
		List<AccrualEntity> accrEntityList = null;
		HashMap<String, String> paraMap = null;
		MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(
				CacheGroup.MKT);
		AccrualEntity accrEntity = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date closingDate = null; // 到期日
		Date modifyDate = null; // 购回日期
		StringBuffer sqlBuffer = new StringBuffer();

		// Selects checked HGJY_SQ trades for the port and direction, traded on or before accDate,
		// whose security issue mode is empty or HSFS_DB. The latest repurchase-date adjustment
		// with D_START on or before accDate is joined as RELA.
		sqlBuffer.append(" SELECT A.C_IDEN AS ID, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, A.D_TRADE,");
		sqlBuffer.append(" A.C_DT_CODE, ");
		sqlBuffer
				.append(" A.d_Sett_Due, A.D_SETT_FACT,SEC.C_MKT_CODE, A.N_INTEREST, A.d_Sett_First, ");
		sqlBuffer.append(" A.N_INCOME AS N_INCOME,");
		sqlBuffer
				.append(" A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS, ");
		sqlBuffer
				.append(" NVL(RELA.D_GH_MODIFY,A.D_SETT_FIRST) AS D_GH_MODIFY, NVL(RELA.D_START,A.D_TRADE) AS D_START, A.C_TD_NO ");
		sqlBuffer.append(" ,A.C_ORG_CODE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A ");
		sqlBuffer
				.append(" JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_ISSUE ");
		sqlBuffer
				.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC  ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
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
		sqlBuffer
				.append(" WHERE A.C_TD_TYPE = 'HGJY' AND A.C_PORT_CODE = ? AND A.d_Sett_First >= A.D_TRADE AND A.C_DV_TYPE_SUB = 'HGJY_SQ'");
		sqlBuffer
				.append(" AND A.C_DT_CODE = ? AND A.D_TRADE <= ? AND A.N_CHECK_STATE = 1 AND (SEC.C_DV_ISSUE is null or SEC.C_DV_ISSUE = ? or TRIM(C_DV_ISSUE) is null) ");
		String sql = sqlBuffer.toString();
		// Merge switch: when AO_M1_HG_XTJYHBJX is "1", rows with the same merge key become one
		// entity.
		String sHBJX = "0";
		HashMap<String, AccrualEntity> hmDataList = new HashMap<String, AccrualEntity>();

		try {
			// Bind order: port, direction and accDate for RELA, then port, direction, accDate and
			// HSFS_DB for the outer filter.
			sHBJX = actParams.actSummaryParams.get("AO_M1_HG_XTJYHBJX");
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setString(2, hgMode);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.setString(4, port);
			pst.setString(5, hgMode);
			pst.setDate(6, YssFun.toSqlDate(accDate));
			pst.setString(7, VocabularyConsts.HSFS_DB);
			rs = pst.executeQuery();
			// The list is created only after the query succeeds, so on a SQLException the method
			// logs and rethrows without returning a list.
			accrEntityList = new ArrayList<AccrualEntity>();
			List<String> idList = new ArrayList<String>();

			HgjyOper hgsf = new HgjyOper(port, accDate);
			hgsf.initVariable(businessElement, entityElement, actParams);

			while (rs.next()) {
				// Trades with zero income or no market code produce no entity.
				if (rs.getDouble("N_INCOME") == 0) {
					continue;
				}
				String marketCode = rs.getString("C_MKT_CODE"); // 市场代码
				if (StringUtil.IsNullOrEmpty(marketCode)) {
					continue;
				}
				// closingDate is the first settlement date. modifyDate is the adjusted repurchase
				// date, which equals closingDate when there is no adjustment.
				closingDate = rs.getDate("D_SETT_FIRST");
				modifyDate = rs.getDate("D_GH_MODIFY");
				paraMap = getParamMap(mktCache, marketCode, false,
						rs.getString("C_SEC_VAR_CODE"));
				// D_GH and D_GH_MODIFY must be in the map before isJtHgsy, which may pass them on
				// to zyHgTx.
				paraMap.put(D_GH, YssFun.formatDate(closingDate));
				if (YssFun.dateDiff(closingDate, modifyDate) != 0) {
					paraMap.put(D_GH_MODIFY, YssFun.formatDate(modifyDate));
				}
				// isJtHgsy must run before getRepoDays and getFinalRepoDay below: through zyHgTx
				// it may write DAYS, END_DATE and ZYHGTX into paraMap, and those keys switch both
				// methods to the precomputed values.
				if (isJtHgsy(rs.getDate("D_TRADE"), rs.getDate("d_Sett_Due"),
						modifyDate, paraMap, false)) {
					accrEntity = new AccrualEntity();
					super.setEntity(rs, accrEntity);
					idList.clear();
					idList.add(accrEntity.getID());
					// Fees are fetched for this single trade ID and passed to calcRepoIncome
					// together with the raw N_INCOME.
					HashMap<String, FeeBean> fee = TradeFeeUtil.getBatchFee(
							getDbConn(), idList);
					accrEntity
							.setTotalMoney(hgsf.calcRepoIncome(
									rs.getDouble("N_INCOME"), hgMode,
									marketCode, fee.get(accrEntity.getID())));
					// accrualDays and finalDate use the first settlement date, while rateYearDays
					// and endDate use the adjusted date. calcJtInterestNotGpzy compares the two
					// counts to detect an adjustment.
					accrEntity.setAccrualDays(getRepoDays(rs.getDate("D_TRADE"),
							rs.getDate("d_Sett_Due"), closingDate, paraMap,
							false));
					accrEntity
							.setFinalDate(getFinalRepoDay(closingDate,
									paraMap, false));
					accrEntity.setSecCode(rs.getString("C_SEC_CODE"));
					accrEntity.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
					accrEntity.setCury(rs.getString("C_DC_CODE"));
					accrEntity.setMktCode(marketCode);
					// The deal number is stored only for the XCFE market.
					if ("XCFE".equals(marketCode))
						accrEntity.setCjbh(rs.getString("C_TD_NO"));
					accrEntity.setDtaCode(rs.getString("C_DTA_CODE"));
					accrEntity.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
					accrEntity.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
					// startDate takes the latest adjustment's D_START, or the trade date when no
					// adjustment exists.
					accrEntity.setStartDate(rs.getDate("D_START"));
					accrEntity.setEndDate(getFinalRepoDay(modifyDate, paraMap,
							false));
					accrEntity.setRateYearDays(getRepoDays(
							rs.getDate("D_TRADE"), rs.getDate("d_Sett_Due"),
							modifyDate, paraMap, false));
					accrEntity.setOrgCode(rs.getString("C_ORG_CODE"));
					// settDate holds the adjusted date and settFirst the trade date, not the first
					// settlement date.
					accrEntity.setSettDate(modifyDate);
					accrEntity.setSettFirst(rs.getDate("D_TRADE"));

					if (sHBJX != null && sHBJX.equals("1")) {
						// Merge key: port, security, trade date, direction and first settlement
						// date, tab-separated.
						String sKey = (port + "\t"
								+ rs.getString("C_SEC_CODE") + "\t"
								+ DateUtil.dateToString(rs.getDate("D_TRADE"),
										"yyyyMMdd") + "\t"
								+ rs.getString("C_DT_CODE") + "\t" + DateUtil
								.dateToString(rs.getDate("D_SETT_FIRST"),
										"yyyyMMdd"));
						// The first row with a key keeps every field; later rows only add their
						// totalMoney to it. Their day counts and dates are ignored.
						if (hmDataList.get(sKey) == null) {
							hmDataList.put(sKey, accrEntity);
						} else {
							AccrualEntity currPojo = hmDataList
									.get(sKey);
							currPojo.setTotalMoney(currPojo.getTotalMoney()
									+ accrEntity.getTotalMoney());// 合并计提收益
							// 重新设置下
							hmDataList.put(sKey, currPojo);
						}
					} else {
						accrEntityList.add(accrEntity);
					}
				}
			}
			// Merged entities are appended in HashMap iteration order, not in row order.
			if (sHBJX != null && sHBJX.equals("1")) {
				Iterator<AccrualEntity> itRoots = hmDataList.values()
						.iterator();
				while (itRoots.hasNext()) {
					AccrualEntity pojo = itRoots.next();
					accrEntityList.add(pojo);
				}
			}

			return accrEntityList;
		} catch (SQLException e) {
			logger.log("回购收益计提核算业务处理：获取回购收益计提类实体出错", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	/** 根据市场代码获取其参数集合 */
	private HashMap<String, String> getParamMap(MktCache mktCache,
			String marketCode, boolean isGpZyHg, String secVar) {
		// Builds the per-market map read by isJtHgsy, getRepoDays and getFinalRepoDay. An uncached
		// market yields an empty map, for which isJtHgsy returns true, getRepoDays returns 0 and
		// getFinalRepoDay returns null.
		Mkt mkt = mktCache.getCacheByKey(marketCode);
		HashMap<String, String> paraMap = new HashMap<String, String>();
		if (mkt == null) {
			return paraMap;
		}
		String mktType = mkt.getC_DV_MKT_TYPE(); // 市场类型
		String hgtxMode = "";
		String hgjxMode = "";
		// The first matching branch picks the JX parameter. FTM markets are matched by variety
		// (HG_ZYS_XY_ZQ, then HG_ZYS_QYZ or HG_ZYS_GZXQ, then HG_ZYS_SF_ZQ), then by isGpZyHg;
		// everything else uses AO_M2_HG_JX_001. Every branch reads the same TX parameter.
		if (mktType.equalsIgnoreCase(VocabularyConsts.FTM)
				&& VocabularyConsts.HG_ZYS_XY_ZQ.equals(secVar)) {
			hgtxMode = actParams.actSummaryParams
					.get(ParamsConsts.AO_M2_HG_TXSY_001);
			hgjxMode = actParams.actSummaryParams
					.get(ParamsConsts.AO_M2_HG_JX_ZQHG);
		} else if (mktType.equalsIgnoreCase(VocabularyConsts.FTM)
				&& (VocabularyConsts.HG_ZYS_QYZ.equals(secVar) || VocabularyConsts.HG_ZYS_GZXQ
						.equals(secVar))) {
			hgtxMode = actParams.actSummaryParams
					.get(ParamsConsts.AO_M2_HG_TXSY_001);
			hgjxMode = actParams.actSummaryParams
					.get(ParamsConsts.AO_M2_HG_JX_001);
		} else if (mktType.equalsIgnoreCase(VocabularyConsts.FTM)
				&& VocabularyConsts.HG_ZYS_SF_ZQ.equals(secVar)) {
			hgtxMode = actParams.actSummaryParams
					.get(ParamsConsts.AO_M2_HG_TXSY_001);
			hgjxMode = actParams.actSummaryParams
					.get(ParamsConsts.AO_M2_HG_SFJX_ZQHG);
		} else if (mktType.equalsIgnoreCase(VocabularyConsts.FTM) && isGpZyHg) {
			// 证券质押提取处理方式
			hgtxMode = actParams.actSummaryParams
					.get(ParamsConsts.AO_M2_HG_TXSY_001);
			// 证券质押计提处理方式
			hgjxMode = actParams.actSummaryParams
					.get(ParamsConsts.AO_M2_HG_JX_002);
		} else {
			// 回购提取收益处理方式
			hgtxMode = actParams.actSummaryParams
					.get(ParamsConsts.AO_M2_HG_TXSY_001);
			// 回购计提收益处理方式
			hgjxMode = actParams.actSummaryParams
					.get(ParamsConsts.AO_M2_HG_JX_001);
		}
		// OTC markets override both values with the AO_M1 parameters, whatever branch ran above.
		if (mktType.equalsIgnoreCase(VocabularyConsts.OTC)) {
			hgtxMode = actParams.actSummaryParams
					.get(ParamsConsts.AO_M1_HG_TXSY_001);
			hgjxMode = actParams.actSummaryParams
					.get(ParamsConsts.AO_M1_HG_JX_001);

		}
		// 上海证券提示处理方式
		if (VocabularyConsts.SHJYS.equals(marketCode)
				&& actParams.actSummaryParams
						.containsKey(ParamsConsts.AO_M1_HG_SHZYSTX
								+ VocabularyConsts.splitMark)) {
			paraMap.put(ParamsConsts.AO_M1_HG_SHZYSTX,
					actParams.actSummaryParams
							.get(ParamsConsts.AO_M1_HG_SHZYSTX
									+ VocabularyConsts.splitMark));
		}
		// 深圳证券提示处理方式
		if (VocabularyConsts.SZJYS.equals(marketCode)
				&& actParams.actSummaryParams
						.containsKey(ParamsConsts.AO_M1_HG_SZZYSTX
								+ VocabularyConsts.splitMark)) {
			paraMap.put(ParamsConsts.AO_M1_HG_SZZYSTX,
					actParams.actSummaryParams
							.get(ParamsConsts.AO_M1_HG_SZZYSTX
									+ VocabularyConsts.splitMark));
		}
		// These five entries are always present in a non-empty map. isJtHgsy, getRepoDays and
		// getFinalRepoDay check the first two before doing anything else.
		paraMap.put(ParamsConsts.AO_HG_TXSY, hgtxMode);
		paraMap.put(ParamsConsts.AO_HG_JX, hgjxMode);
		paraMap.put(VocabularyConsts.MKT_TYPE, mktType);
		paraMap.put(VocabularyConsts.MKT_CODE, marketCode);
		paraMap.put(VocabularyConsts.SEC_VAR, secVar);
		return paraMap;
	}

	/**
	 * 按回购方式获取回购收益计提类实体
	 * @param hgMode 回购模式
	 * @return 计提实体列表
	 * @throws Exception
	 */
	private List<AccrualEntity> acquireHgsyJtByOrder(String hgMode) throws Exception {
		// Builds order-level entities from the JX book for accDate. No isJtHgsy test is applied
		// and no rows are written here.
		List<AccrualEntity> accrEntityList = null;
		AccrualEntity accrEntity = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		HashMap<String, String> paraMap = null;	
		Date closingDate = null;
		MktCache mktCache = (MktCache)CacheManager.getInstance().getCache(CacheGroup.MKT);
		
		StringBuffer buf = new StringBuffer();
		// The book's dates are aliased to the trade column names: D_INS_BEGIN serves as trade, due
		// and actual settlement date, and d_Td_Due as first settlement date. This lets setEntity
		// and getRepoDays read them.
		buf.append(" SELECT IVT.c_Iden AS ID, a.c_order_no as c_iden_no, A.C_SEC_CODE,SEC.C_SEC_VAR_CODE, ");
		buf.append(" IVT.C_DC_CODE,A.D_INS_BEGIN AS D_TRADE,A.D_INS_BEGIN as d_Sett_Due,A.D_INS_BEGIN as D_SETT_FACT, ");
		buf.append(" A.n_Income,SEC.C_MKT_CODE, 0 as n_interest,A.d_Td_Due as d_Sett_First,A.C_ORDER_NO as C_TD_NO ");
		buf.append("  FROM T_D_AI_JX_BOOK A ");
		buf.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_ISSUE ");
		buf.append("  FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
		// Only root rows of checked HGJY trades are joined, matched by order number and security.
		buf.append(" LEFT JOIN (SELECT * FROM T_D_AC_TRADE_IVT WHERE N_CHECK_STATE = 1 AND C_TD_TYPE = 'HGJY' AND C_IDEN_SUB = '[root]') IVT ");
		buf.append(" ON IVT.C_PORT_CODE = A.C_PORT_CODE AND IVT.C_TD_NO = A.C_ORDER_NO AND IVT.C_SEC_CODE = A.C_SEC_CODE ");
		// Only issue mode HSFS_YE is taken, while acquireHgsyJt takes empty or HSFS_DB issue
		// modes.
		buf.append(" WHERE A.C_PORT_CODE = ? AND A.D_STOCK = ? AND IVT.c_Dt_Code = ? and sec.c_dv_issue = ? ");
		String sql = buf.toString();
		
		try{
			pst = super.getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, hgMode);
			pst.setString(4, VocabularyConsts.HSFS_YE);

			rs = pst.executeQuery();
			accrEntityList = new ArrayList<AccrualEntity>();
			while (rs.next()) {
				closingDate = rs.getDate("D_SETT_FIRST");
				String marketCode = rs.getString("C_MKT_CODE");
				accrEntity = new AccrualEntity();
				super.setEntity(rs, accrEntity);
				// isGpZyHg is true here and isJtHgsy is not called, so the map never carries
				// ZYHGTX. The day count and final day therefore come from the TX and JX modes
				// alone.
				paraMap = getParamMap(mktCache, marketCode, true, rs.getString("C_SEC_VAR_CODE"));
				// Raw book income is used with no fee adjustment, unlike acquireHgsyJt.
				accrEntity.setTotalMoney(rs.getDouble("N_INCOME"));
				accrEntity.setAccrualDays(getRepoDays(rs.getDate("D_TRADE"), rs.getDate("D_SETT_DUE"), closingDate, paraMap, true));
			    accrEntity.setFinalDate(getFinalRepoDay(closingDate, paraMap, true));
				accrEntity.setSecCode(rs.getString("C_SEC_CODE"));
				accrEntity.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
			    accrEntity.setCury(rs.getString("C_DC_CODE"));
			    accrEntity.setMktCode(marketCode);
			    accrEntity.setCjbh(rs.getString("C_TD_NO"));
			    // Interest starts at the SQL constant 0 and is set later by calcJtInterestNotGpzy.
			    accrEntity.setInterest(rs.getDouble("n_interest"));
			    accrEntity.setCjbh(rs.getString("C_TD_NO"));
			    // settDate is the book's due date, so calcJtInterestNotGpzy treats these entities
			    // like unadjusted trades only if their day counts match.
			    accrEntity.setSettDate(closingDate);
			    accrEntity.setSettFirst(rs.getDate("D_TRADE"));
				accrEntityList.add(accrEntity);
			}
			
			return accrEntityList;
		}
		catch (SQLException e) {
			logger.log("回购收益计提核算业务处理：获取回购收益计提类实体出错", e);
			throw e;
		} 
		finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * 获取股票质押存续回购的计提实体类
	 * @param hgMode 回购模式
	 * @param secVar 证券品种
	 * @return 计提实体列表
	 * @throws Exception
	 */
	private List<AccrualEntity> acquireGpHgsyJt(String hgMode, String secVar) throws Exception {
		// Returns stock-pledge entities for trades with no rate-change record, plus that day's
		// summed ledger rows. The collateral kind is chosen by secVar: "ZQ", HG_ZYS_SF_ZQ, or "GP"
		// for everything else.
		List<AccrualEntity> accrEntityList = null;
		AccrualEntity accrEntity = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		HashMap<String, String> paraMap = null;	
		Date closingDate = null;
		MktCache mktCache = (MktCache)CacheManager.getInstance().getCache(CacheGroup.MKT);
		// The TX mode and the JX mode (chosen by collateral kind) decide both the SQL text and how
		// many binds follow, so they are read once here.
		String hgtxMode = actParams.actSummaryParams.get("AO_M2_HG_TXSY_001");
		String hgjxMode = "";
		
		if ("ZQ".equals(secVar)) {
			hgjxMode = actParams.actSummaryParams.get("AO_M2_HG_JX_ZQHG");
		} else if (VocabularyConsts.HG_ZYS_SF_ZQ.equals(secVar)) {
			hgjxMode = actParams.actSummaryParams.get(ParamsConsts.AO_M2_HG_SFJX_ZQHG);
		} else {
			hgjxMode = actParams.actSummaryParams.get("AO_M2_HG_JX_002");
		}		
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer buf = new StringBuffer();
		
		sqlBuffer.append(" select B.ID,B.C_SEC_CODE,B.C_SEC_VAR_CODE,B.C_DC_CODE,B.N_INCOME,0 AS N_RATE,B.C_MKT_CODE, ") ;
		sqlBuffer.append(" B.D_TRADE,B.D_SETT_FIRST,B.D_SETT_DUE,B.GhDate,B.c_td_no ") ;
		sqlBuffer.append(" ,B.C_ORG_CODE ") ;
		sqlBuffer.append(" FROM (");
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,");
		
		// Once a repurchase is on or before accDate (HGJX_JT) or strictly before it (other modes),
		// income is recomputed on the remaining principal: price × (due − trade days) × (initial −
		// repurchased money) / basis. The basis is 365 when it is empty or zero. Example: 0.06 ×
		// 100 × 500,000 / 365 = 8,219.18.
		if (hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JT)) {
			sqlBuffer.append(" CASE WHEN B.D_TRADE <= ? THEN ");
		} else {
			sqlBuffer.append(" CASE WHEN B.D_TRADE < ? THEN ");
		}
		// A trade repurchased in full gets income 0 and is then dropped by the outer N_INCOME <> 0
		// filter.
		sqlBuffer.append(" CASE WHEN A.N_TD_MONEY > NVL(B.N_TD_MONEY,0) THEN ") ;
		sqlBuffer.append(" A.N_TD_PRICE*(A.D_SETT_DUE - A.D_TRADE)*(A.N_TD_MONEY-NVL(B.N_TD_MONEY,0))/");
		sqlBuffer.append(" DECODE(TO_NUMBER(trim(SEC.C_DV_QUT_MOD)), NULL,365, 0,365, TO_NUMBER(trim(SEC.C_DV_QUT_MOD)))");
		sqlBuffer.append(" ELSE 0 END  ");
		sqlBuffer.append(" ELSE A.N_INCOME END AS N_INCOME,") ;
		sqlBuffer.append(" SEC.C_MKT_CODE, A.D_TRADE,A.D_SETT_FIRST,A.D_SETT_DUE,") ;
		sqlBuffer.append(" B.D_TRADE AS GhDate, NVL(MP.N_RATE,0) AS N_RATE, nvl(trim(a.c_td_no),A.C_SEC_CODE) as c_td_no ");
		sqlBuffer.append(" ,hday.d_hday,nvl(B.D_TRADE,A.D_SETT_DUE) as d_ghDate ") ; 
		sqlBuffer.append(" ,A.C_ORG_CODE ") ;
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE,  ") ;
		sqlBuffer.append(" C_MKT_CODE,C_DV_QUT_MOD FROM T_P_SV_SEC_BASE  WHERE N_CHECK_STATE = 1) SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE ") ;
		// Repurchase rows are matched by security and deal number with a later trade date. A trade
		// with several repurchases yields one row per repurchase.
		sqlBuffer.append(" LEFT JOIN (SELECT * FROM T_D_AC_TRADE_IVT WHERE C_DV_TYPE_SUB = 'HGJY_GHJY' ") ; 
		sqlBuffer.append(" and N_CHECK_STATE = 1 AND C_TD_TYPE = 'HGJY_GP' AND C_PORT_CODE = ? AND C_DT_CODE = ? ) B  ON B.C_SEC_CODE = A.C_SEC_CODE  ") ; 
		sqlBuffer.append(" AND B.D_TRADE > A.D_TRADE and A.C_TD_NO = B.C_TD_NO");  
		// Market rate quoted on the trade date whose validity covers accDate. Trades that have
		// such a rate are removed by the outer N_RATE = 0 filter.
		sqlBuffer.append(" LEFT JOIN (SELECT * FROM T_D_MP_HG_MKT WHERE N_CHECK_STATE = 1 AND ? BETWEEN D_BEGIN AND D_END) MP ") ;
		sqlBuffer.append(" ON MP.C_SEC_CODE = A.C_SEC_CODE  AND MP.D_MKT = A.D_TRADE ") ;
		// Yields a non-null d_hday when accDate is a holiday on the market's calendar; the
		// HGTX_GZR filter uses it.
		sqlBuffer.append(" left join (select a.c_mkt_code, b.d_hday from t_p_bi_mkt a left join (select * ") ; 
		sqlBuffer.append(" from T_P_BI_HDAY_SUB where d_hday = ? ) b on a.c_hday_code = b.c_hday_code) ") ; 
		sqlBuffer.append(" hday on hday.c_mkt_code = a.c_mkt_code ") ;
		sqlBuffer.append(" WHERE A.C_TD_TYPE = 'HGJY_GP' AND A.C_PORT_CODE = ? AND A.D_SETT_FACT >= A.D_TRADE  ") ;
		sqlBuffer.append(" AND A.C_DV_TYPE_SUB = 'HGJY_CSHG' ");
		sqlBuffer.append(" AND A.C_DT_CODE = ? AND A.D_SETT_DUE >= ? AND A.D_TRADE <= ? AND A.N_CHECK_STATE = 1");
		
		// 按证券品种区分债券质押与股票质押回购
		if ("ZQ".equals(secVar)) {
			// The three variety lists are disjoint. "GP" excludes exactly the four codes that the
			// other two kinds include.
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE IN ('HG_ZYS_XY_ZQ','HG_ZYS_QYZ','HG_ZYS_GZXQ') ");
		} else if (VocabularyConsts.HG_ZYS_SF_ZQ.equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE IN ('" + VocabularyConsts.HG_ZYS_SF_ZQ + "') ");
		} else if ("GP".equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE NOT IN ('HG_ZYS_XY_ZQ','HG_ZYS_QYZ','HG_ZYS_GZXQ','HG_ZYS_SF_ZQ') ");
		}
		sqlBuffer.append(" ) B ");
		sqlBuffer.append(" LEFT JOIN T_P_SV_SEC_BASE C ON B.C_SEC_CODE = C.C_SEC_CODE ");
		// Outer filters: non-zero income, no market rate, not an open-ended repo, and no
		// rate-change record in T_D_AC_HG_RATE (those trades go through acquireGpHgsyJtSub).
		sqlBuffer.append("where b.N_INCOME <> 0 and b.N_RATE = 0 ");
		sqlBuffer.append(" and C.C_REPO_TYPE <> 'REPO_TYPE_OPEN' ");

		if (hgtxMode != null && hgtxMode.equalsIgnoreCase(VocabularyConsts.HGTX_GZR)) {
			sqlBuffer.append(" and B.d_hday IS NULL ") ;
		}
		// HGJX_JT keeps trades due after accDate; HGJX_JW keeps trades made before accDate. Other
		// modes add no placeholder, which is why the bind branches below differ.
		if (hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JT)) {
			sqlBuffer.append(" and b.D_SETT_DUE > ? ");
		} else if (hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JW)) {
			sqlBuffer.append("  AND B.d_Trade < ? ");
		}
		sqlBuffer.append("  and  not exists (select  * from  t_d_ac_hg_rate k  ");
		sqlBuffer.append("  where  k.c_port_code = ?  and b.c_sec_code = k.c_sec_code and b.c_td_no = k.c_td_no )  ") ;

		buf.append(" SELECT D.* FROM ( ") ;
		buf.append(sqlBuffer) ;
		buf.append(" UNION ALL ") ;
		// Second part of the UNION: that day's ledger rows summed per security and currency. They
		// are marked with ID ' ' and N_RATE 1 so later code can tell them apart by rate.
		buf.append(" select ' ' AS ID,B.C_SEC_CODE,SEC.C_SEC_VAR_CODE,B.C_DC_CODE,B.N_INCOME, 1 AS N_RATE,");
		buf.append(" SEC.C_MKT_CODE,B.D_SETT AS D_TRADE,B.D_SETT AS D_SETT_FIRST,B.D_SETT AS D_SETT_DUE,B.D_SETT AS GhDate, ");
		buf.append(" B.C_SEC_CODE AS c_td_no  ");
		buf.append(" ,' ' AS C_ORG_CODE");
		buf.append(" from (SELECT SUM(A.N_INCOME) AS N_INCOME, A.C_SEC_CODE,A.C_DC_CODE,A.D_SETT ") ;
		buf.append(" FROM T_R_FR_GPZYSHG_FUTURE A WHERE A.C_PORT_CODE = ? AND A.D_SETT = ? AND A.C_DT_CODE = ? GROUP BY A.c_Sec_Code, ")  ;
		buf.append(" A.C_DC_CODE,A.D_SETT)B LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE  ")  ;
		buf.append(" WHERE N_CHECK_STATE = 1) SEC ON B.C_SEC_CODE = SEC.C_SEC_CODE ")  ;
		buf.append(" ) D ") ; 
		String sql = buf.toString();
		
		try{
			int index = 1;
			pst = getDbConn().prepareStatement(sql);
			// The first nine binds follow the inner query's placeholders in text order: CASE date,
			// port and direction for repurchases, rate date, holiday date, then port, direction,
			// due-date bound and trade-date bound.
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			pst.setString(index++, port); 
			pst.setString(index++, hgMode);

			pst.setDate(index++, YssFun.toSqlDate(accDate)); 
			pst.setDate(index++, YssFun.toSqlDate(accDate)); 
			pst.setString(index++, port);
			pst.setString(index++, hgMode); 
			pst.setDate(index++, YssFun.toSqlDate(accDate));  
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			
			// The extra date bind exists only when hgjxMode is HGJX_JT or HGJX_JW, matching the extra
			// date placeholder appended on line 174 or 176; any other mode binds only the not-exists
			// port and the three UNION placeholders, so placeholder count
			// and bind count must be changed together.
			if(hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JT)){
				pst.setDate(index++, YssFun.toSqlDate(accDate));
				pst.setString(index++, port);			
				pst.setString(index++, port);			
				pst.setDate(index++, YssFun.toSqlDate(accDate));
				pst.setString(index++, hgMode); 
			}else if(hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JW)){
				pst.setDate(index++, YssFun.toSqlDate(accDate)); 
				pst.setString(index++, port);			
				pst.setString(index++, port);			
				pst.setDate(index++, YssFun.toSqlDate(accDate));
				pst.setString(index++, hgMode); 
			}else{
				pst.setString(index++, port);
				pst.setString(index++, port);
				pst.setDate(index++, YssFun.toSqlDate(accDate));
				pst.setString(index++, hgMode);
			}

			rs = pst.executeQuery();
			accrEntityList = new ArrayList<AccrualEntity>();
			List<String> idList = new ArrayList<String>();
			HgjyOper hgsf = new HgjyOper(port, accDate);
			hgsf.initVariable(businessElement, entityElement, actParams);
			
			while (rs.next()) {
				// The due date drives the day count and the final day here, whereas acquireHgsyJt
				// uses the first settlement date.
				closingDate = rs.getDate("D_SETT_DUE");
				String marketCode = rs.getString("C_MKT_CODE");
				// isGpZyHg is true and no ZYHGTX keys are set, so the TX and JX modes alone decide
				// the day count and the final day.
				paraMap = getParamMap(mktCache, marketCode, true, rs.getString("C_SEC_VAR_CODE"));
				accrEntity = new AccrualEntity();
				
				super.setEntity(rs, accrEntity);
				
				idList.clear();
				idList.add(accrEntity.getID());
			    // For ledger rows the ID is ' ', so the fee lookup is made for that ID.
			    HashMap<String, FeeBean> fee = TradeFeeUtil.getBatchFee(super.getDbConn(), idList);
				
				accrEntity.setTotalMoney(hgsf.calcRepoIncome(rs.getDouble("N_INCOME"), hgMode, marketCode, fee.get(accrEntity.getID())));
				// The day count runs from trade date to due date. The first-settlement argument
				// matters only for OTC markets whose trade and first-settlement dates differ.
				accrEntity.setAccrualDays(getRepoDays(rs.getDate("D_TRADE"), rs.getDate("D_SETT_FIRST"), closingDate, paraMap, true));
			    accrEntity.setFinalDate(getFinalRepoDay(closingDate, paraMap, true));
			    accrEntity.setSecCode(rs.getString("C_SEC_CODE"));
			    accrEntity.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
			    accrEntity.setCury(rs.getString("C_DC_CODE"));
			    accrEntity.setMktCode(marketCode);
			    accrEntity.setCjbh(rs.getString("C_TD_NO"));
			    accrEntity.setRate(rs.getDouble("N_RATE"));
			    // Ledger rows already carry the day's summed income, so it becomes their interest
			    // directly, and calcJtInterest skips them.
			    if(0 != accrEntity.getRate())
			    {
			    	accrEntity.setInterest(rs.getDouble("N_INCOME"));
			    }
			    accrEntity.setOrgCode(rs.getString("C_ORG_CODE"));
			    // settDate holds the due date; the NHG repair selection compares it with finalDate
			    // and accDate.
			    accrEntity.setSettDate(closingDate);
			    accrEntity.setSettFirst(rs.getDate("D_TRADE"));
			    // Varieties containing "ZQ" get the bond-pledge description; all others get the
			    // stock-pledge one.
			    if (accrEntity.getSecVariety().contains("ZQ")) {
			    	accrEntity.setDesc("计提债券质押逆回购收益");
			    } else {
			    	accrEntity.setDesc("计提股票质押逆回购收益");
			    }
				accrEntityList.add(accrEntity);
			}
			
			return accrEntityList;
		}
		catch (SQLException e) {
			logger.log("回购收益计提核算业务处理：获取股票质押回购收益计提类实体出错", e);
			throw e;
		} 
		finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 判断是否应当计提回购收益
	 * @param tradeDate 交易日期
	 * @param firstSettDate 首期结算日
	 * @param deliveryDate 到期日
	 * @param paraMap 回购计提参数
	 * @param isGpZyHg 是否是股票质押回购
	 * @return 是否计提
	 * @throws Exception
	 */
	private boolean isJtHgsy(Date tradeDate, Date firstSettDate,
			Date deliveryDate, HashMap<String, String> paraMap,
			boolean isGpZyHg) throws Exception {
		// Every date test uses the accDate field, so back-fill loops that reassign the field get
		// answers for the date being processed.
		boolean isJtHgsy = true;
		String hgtxMode = null;
		String hgjxMode = null;
		String mktType = null;
		String marketCode = null;
		
		// Missing dates, an empty map or missing mode keys default to accruing.
		if (null == tradeDate || null == deliveryDate
				|| paraMap.isEmpty() || !paraMap.containsKey(ParamsConsts.AO_HG_JX)
				|| !paraMap.containsKey(ParamsConsts.AO_HG_TXSY)) {
			return isJtHgsy;
		}
		
		hgtxMode = paraMap.get(ParamsConsts.AO_HG_TXSY);
		hgjxMode = paraMap.get(ParamsConsts.AO_HG_JX);
		mktType = paraMap.get(VocabularyConsts.MKT_TYPE);
		marketCode = paraMap.get(VocabularyConsts.MKT_CODE);
		
		// When the exchange notice setting applies, its working-day window replaces every rule
		// below. The call also writes DAYS, END_DATE and ZYHGTX into paraMap, which later
		// getRepoDays and getFinalRepoDay calls read.
		if (zyHgTx(paraMap, marketCode, tradeDate)) {
			return zyHgTx(tradeDate, deliveryDate, paraMap, marketCode);
		}
		
		// Checked before the mode rules, so nothing accrues after deliveryDate in any mode.
		if (YssFun.dateDiff(accDate, deliveryDate) < 0) { // 到期后不应再计提利息
			return false;
		}
		
		if (hgtxMode != null && hgtxMode.equalsIgnoreCase(VocabularyConsts.HGTX_GZR)) { // 节假日不计提
			if (HolidaysAide.isHoliday(accDate, HolidaysAide.getHolidaysCode(marketCode))) {
				return false;
			}
		}

		// HGJX_JT accrues from the start up to the day before delivery. Example on an exchange
		// with trade 03-01 and delivery 03-08: 03-01 to 03-07 accrue and 03-08 does not.
		if (hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JT)) {
			
			// OTC trades whose first settlement differs from the trade date also exclude days
			// before the first settlement.
			if (mktType.equalsIgnoreCase(VocabularyConsts.OTC)) { // 场外回购与场内回购计提方法不同
				
				if (tradeDate.compareTo(firstSettDate) != 0) { 
					
					if (YssFun.dateDiff(deliveryDate, accDate) >= 0) { // 交割后不再计提
						return false;
					}
					
					if (YssFun.dateDiff(accDate, firstSettDate) > 0) {
						return false;
					}
				} else if (tradeDate.compareTo(firstSettDate) == 0) {
					
					if (YssFun.dateDiff(deliveryDate, accDate) >= 0) { // 交割后不再计提
						return false;
					}
					
					if (accDate.compareTo(deliveryDate) == 0) {
						return false;
					}
				}
			} else {
				// Exchange trades stop on the delivery day itself; the later-date case was already
				// rejected above.
				if (accDate.compareTo(deliveryDate) == 0) { 
					return false;
				}
				
				if (isGpZyHg && YssFun.dateDiff(accDate, deliveryDate) < 0) {
					return false;
				}
			}
		} else if (hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JW)) {
			// HGJX_JW excludes the start day and includes delivery. On an exchange, trade 03-01
			// and delivery 03-08 accrue 03-02 to 03-08; OTC counts from the first settlement date
			// instead of the trade date.
			if (mktType.equalsIgnoreCase(VocabularyConsts.OTC)) {
				if (accDate.compareTo(firstSettDate) <= 0) { 
					return false;
				}
			} else {
				if (accDate.compareTo(tradeDate) <= 0) { 
					return false;
				}
				
				if (isGpZyHg && YssFun.dateDiff(accDate, deliveryDate) < 0) {
					return false;
				}
			}
		}
		
		return isJtHgsy;
	}

	
	
	//质押式回购计提,截止到待购日期前一天
	private boolean zyHgTx(Date tradeDate, Date deliveryDate,HashMap<String, String> paraMap,
			String marketCode) throws Exception {
		// Window start: the working day HolidaysAide.getWorkDay returns for the trade date with
		// offset 1.
		Date startDate = HolidaysAide.getWorkDay(tradeDate, 1, marketCode);
		
		Date dueDate = deliveryDate;
        // A D_GH entry in the map overrides the deliveryDate argument as the due date.
        if(paraMap.containsKey(D_GH) && paraMap.get(D_GH) != null) {
        	dueDate = YssFun.toDate(paraMap.get(D_GH));
        }
        // The count runs from the window start to the working day returned for the due date. The
        // window ends the day before that. Example: start 03-02 and due-side working day 03-09
        // give DAYS 7 and END_DATE 03-08.
        int days = YssFun.dateDiff(startDate, HolidaysAide.getWorkDay(dueDate, 1, marketCode));
		Date endDate = YssFun.addDay(startDate, days - 1);
		
		paraMap.put(DAYS, String.valueOf(days));// 待购久期
		paraMap.put(END_DATE, YssFun.formatDate(endDate));// 待购久期终止日期
		paraMap.put(ZYHGTX, ZYHGTX);
		
		// Without an adjusted date, accDate must fall within [start, END_DATE].
		if(!paraMap.containsKey(D_GH_MODIFY) || paraMap.get(D_GH_MODIFY) == null) {
			return YssFun.dateDiff(startDate,accDate) >= 0 && YssFun.dateDiff(endDate,accDate) <= 0;
		}
		// With D_GH_MODIFY present, the adjusted count and end date are stored as well, and the
		// adjusted end replaces END_DATE in the test below.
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
		// Decides whether the exchange notice setting applies to this trade. Only SHJYS and SZJYS
		// markets can match, and only when getParamMap copied their setting into the map.
		String[] values = null;
		// 判断是否为质押式回购参数
		if(VocabularyConsts.SHJYS.equals(marketCode)){
			if (paraMap.containsKey(ParamsConsts.AO_M1_HG_SHZYSTX)) {
				values = paraMap.get(ParamsConsts.AO_M1_HG_SHZYSTX).split(
						VocabularyConsts.splitMarkEscape);
			}
		}
		// For SZJYS the Shenzhen setting is read; a market matches at most one of the two checks.
		if(VocabularyConsts.SZJYS.equals(marketCode)){
			if (paraMap.containsKey(ParamsConsts.AO_M1_HG_SZZYSTX)) {
				values = paraMap.get(ParamsConsts.AO_M1_HG_SZZYSTX).split(
						VocabularyConsts.splitMarkEscape);
			}
		}
		// No setting for this market means the ordinary rules in isJtHgsy apply.
		if (values == null){
			return false;
		}
		// The setting splits into a flag and a begin date. It applies when the flag equals ZHEN,
		// the variety is HG_ZYS, HG_ZYS_GZXQ or HG_ZYS_QYZ, and the trade date is after the begin
		// date.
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
		// Returns 0 when inputs are missing or the TX mode is neither HGTX_ZRR nor HGTX_GZR.
		int days = 0;
		String hgtxMode = null;
		String mktType = null;
		String marketCode=null;
		String hgjxMode = null;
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
			
			// Natural days: the gap from the start to deliveryDate without counting both ends. OTC
			// trades whose first settlement differs from the trade date count from the first
			// settlement. Example: 03-01 to 03-08 gives 7.
			if (mktType.equalsIgnoreCase(VocabularyConsts.OTC)
					&& tradeDate.compareTo(firstSettDate) != 0) {
				// 计提天数=交收日-首次结算日
				days = Math.abs(YssFun.dateDiff(firstSettDate, deliveryDate));
			} else {
				// 计提天数=交收日-成交日
				days = Math.abs(YssFun.dateDiff(tradeDate, deliveryDate));
			}
			
		}
		// Working days: HolidaysAide counts working days including the begin date. Under HGJX_JW
		// or HGJX_JT one is subtracted, so only one end is counted.
		if (hgtxMode != null
				&& hgtxMode.equalsIgnoreCase(VocabularyConsts.HGTX_GZR)) {
			if (mktType.equalsIgnoreCase(VocabularyConsts.OTC)
					&& tradeDate.compareTo(firstSettDate) != 0) {
				// 计提天数=交收日-首次结算日
				days = HolidaysAide.getWorkDaysContainBeginDate(firstSettDate,
						deliveryDate, marketCode);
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
		// If both TX checks fail, days is still 0, and callers dividing by this count receive 0 as
		// the divisor.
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
		// Returns the last day that should receive an accrual. The remainder on that day makes the
		// daily rows add up to the total.
		Date finalDay = null;
		String hgjxMode = null;
		String hgtxMode = null;
		String marketCode = null;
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
			// Under HGJX_JW the delivery day itself is the last accrual day. Under HGJX_JT the day
			// before is used: the calendar day before for HGTX_ZRR (08 gives 07), or the previous
			// working day on the market calendar for HGTX_GZR. Any other mode combination returns
			// null.
			finalDay = deliveryDate;
		}
		return finalDay;
	}

	/**
	 * 
	 * @Description:节头计算利息方法走每日计提方式
	 */
	private void calcJtInterest(List<AccrualEntity> accrEntityList ,String hgMode) {
		
		// Sets today's interest on each zero-rate stock-pledge entity and, for NHG, replaces
		// today's daily row.
		for (AccrualEntity accrualEntity : accrEntityList) {
			// Non-zero-rate entities are the summed ledger rows, whose interest was already set
			// from N_INCOME.
			if (0D != accrualEntity.getRate()) {
				continue;
			}
			
			double interest = 0;
			// One query per entity returns the latest rate-change data. An empty map sends the
			// entity to the even-split branch.
			HashMap<String, String> hgMap = getHgRelaInfo(accrualEntity);
			// Daily-rate mode: principal × rate / basis, rounded to two places. Example: 1,000,000
			// × 0.05 / 365 = 136.99. A parse failure is printed and leaves interest at 0, and that
			// 0 is then stored.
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
				// Even split with the remainder on finalDate. Example: 100.00 over 7 days gives
				// 14.29 a day and 14.26 on finalDate.
				interest = YssD.round(YssD.div(accrualEntity.getTotalMoney(), accrualEntity.getAccrualDays()), 2);
				if (accDate.equals(accrualEntity.getFinalDate())) { // 最后天数减去前面的天数
					interest = YssD.sub(accrualEntity.getTotalMoney(),
							YssD.mul(interest, (accrualEntity.getAccrualDays() - 1)));
				}
			}
			accrualEntity.setInterest(interest);
			
			// Only NHG writes daily rows. Each write is preceded by a delete for the same trade
			// and date, so rerunning a date replaces its row.
			if (hgMode.equals(TradeMarksConsts.NHG)) {
				// The finalDate row is typed HGJY_DQ, which also routes the delete to deleteAll.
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
		
		// Sets today's interest for non-pledge repo entities and, for NHG, replaces today's daily
		// row. Entities with equal day counts get an even split; unequal counts trigger a walk
		// over the repurchase-date adjustments.
		for (AccrualEntity accrualEntity : accrEntityList) {
			if (0D != accrualEntity.getRate()) {
				continue;
			}
			
			// 获取期数
			if (accrualEntity.getAccrualDays() == accrualEntity.getRateYearDays()) {
				// 不足一期的
				double interest = YssD.round(YssD.div(accrualEntity.getTotalMoney(), accrualEntity.getAccrualDays()), 2);
				// Remainder on finalDate. Example: 100.00 over 7 days gives 14.29 a day and 14.26
				// on the final day.
				if (accrualEntity.getFinalDate().equals(accDate)) { // 最后天数减去前面的天数
					interest = YssD.sub(accrualEntity.getTotalMoney(), YssD.mul(interest, (accrualEntity.getAccrualDays() - 1)));
				}
				accrualEntity.setInterest(interest);
			} else {
				// Unequal counts mean the repurchase date was adjusted; the adjustment records up
				// to accDate are loaded in D_START order.
				List<AccrualEntity> dataList = getAdjustHgDetailData(accrualEntity.getID(), hgMode);
				double totalInterest = 0;
				double interest = 0;
				// 01之前天数
				int afterDay = Math.abs(YssFun.dateDiff(dataList.get(0).getStartDate(), dataList.get(0).getEndDate())) + 1;
				// Days before the first adjustment: the first record's rateYearDays minus the days
				// that record covers.
				int beforeDay = dataList.get(0).getRateYearDays() - afterDay;
				// Unadjusted daily amount, applied to every day before the first adjustment.
				interest = YssD.round(YssD.div(accrualEntity.getTotalMoney(), accrualEntity.getAccrualDays()), 2);
				double beforeLx = YssD.mul(interest, beforeDay);
				// 先把beforDay的亮相计算出来，然后在计算下一期的利息。在用总的利息减去前一期的利息
				totalInterest = YssD.add(totalInterest, beforeLx);
				// secondInterest tracks the total accrued before the last record and is subtracted
				// from that record's income below.
				double secondInterest = totalInterest;
				int secondDay = 0;
				int size = dataList.size();
				// Unlike the back-fill walk, daily amounts here divide the income still to accrue
				// by the record's days after the pre-adjustment period (rateYearDays − beforeDay).
				for (int i = 0; i < size; i++) {
					if (i < dataList.size() - 1) {
						// 期数
						secondDay = YssFun.dateDiff(dataList.get(i).getStartDate(), dataList.get(i + 1).getStartDate());
						// A non-last record subtracts the previous daily amount, not the
						// accumulated total, before dividing.
						BigDecimal syInterest = YssD.subD(BigDecimal.valueOf(dataList.get(i).getTotalMoney()), BigDecimal.valueOf(interest));
						interest = YssD.round(YssD.div(syInterest, YssD.subD(dataList.get(i).getRateYearDays(), beforeDay)), 2);
						totalInterest = YssD.add(totalInterest, YssD.mul(interest, secondDay));
						secondInterest = totalInterest;
					} else {
						// Example with one record: total 100 over 10 days gives 10.00 a day; the
						// record covers 5 days, rateYearDays 12, income 118. Then beforeDay is 7
						// and 70.00 is accrued before it. The daily amount is (118 − 70) / (12 −
						// 7) = 9.60, and on the end date 118 − (70 + 9.60 × 4) = 9.60. Before the
						// entity's start date, the earlier daily value is kept.
						if (YssFun.dateDiff(accrualEntity.getStartDate(), accDate) >= 0) {
							int currDay = YssFun.dateDiff(dataList.get(i).getStartDate(), accDate);
							BigDecimal syInterest = YssD.subD(BigDecimal.valueOf(dataList.get(i).getTotalMoney()), BigDecimal.valueOf(secondInterest));
							interest = YssD.round(YssD.divD(syInterest, YssD.subD(dataList.get(i).getRateYearDays(), beforeDay)), 2);
							totalInterest = YssD.add(totalInterest, YssD.mul(interest, currDay));
							// On the entity's end date the remainder of the record's income
							// replaces the daily amount.
							if (accrualEntity.getEndDate().equals(accDate)) { // 最后天数减去前面的天数
								interest = YssD.sub(dataList.get(i).getTotalMoney(), totalInterest);
							}
							totalInterest = YssD.add(totalInterest, interest);
						}
					}
				}
				// Only the last computed daily value is stored; the running totals are used solely
				// to derive it.
				accrualEntity.setInterest(interest);
			}
			
			// Same NHG write rule as calcJtInterest, except the HGJY_DQ type is chosen by endDate
			// rather than finalDate.
			if (hgMode.equals(TradeMarksConsts.NHG)) {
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
		// The date argument shadows the accDate field; callers pass either accDate or the day
		// after it.
		if (repoInterestService == null) {
			repoInterestService = (IRepoInterestService) YssServiceFactory.getInstance().createService(IRepoInterestService.class);
		}
		// Callers pass ' ' for ordinary days and HGJY_DQ for the final day. A type that
		// StringUtil.IsNullOrEmptyT counts as empty routes to delete; any other type routes to
		// deleteAll.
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
		// Builds one RepoInterest row for the given trade and date and inserts it on this object's
		// connection. Nothing is checked for an existing row.
		if (repoInterestService == null) {
			repoInterestService = (IRepoInterestService) YssServiceFactory.getInstance().createService(IRepoInterestService.class);
		}
		RepoInterest repoInterest = new RepoInterest();
		repoInterest.setC_PORT_CODE(port);
		// Null or empty text fields are stored as a single space.
		repoInterest.setC_SEC_CODE(StringUtil.IsNullOrEmptyT(accrualEntity.getSecCode()) ? " " : accrualEntity.getSecCode());
		repoInterest.setC_SEC_VAR_CODE(StringUtil.IsNullOrEmptyT(accrualEntity.getSecVariety()) ? " " : accrualEntity.getSecVariety());
		repoInterest.setC_MKT_CODE(StringUtil.IsNullOrEmptyT(accrualEntity.getMktCode()) ? " " : accrualEntity.getMktCode());
		repoInterest.setC_DTA_CODE(StringUtil.IsNullOrEmptyT(accrualEntity.getDtaCode()) ? " " : accrualEntity.getDtaCode());
		repoInterest.setC_DV_ISSUE_MODE(StringUtil.IsNullOrEmptyT(accrualEntity.getIssueMode()) ? " " : accrualEntity.getIssueMode());
		repoInterest.setC_DV_INVEST_CLS(StringUtil.IsNullOrEmptyT(accrualEntity.getInvestClass()) ? " " : accrualEntity.getInvestClass());
		repoInterest.setC_DC_CODE(StringUtil.IsNullOrEmptyT(accrualEntity.getCury()) ? " " : accrualEntity.getCury());
		// The row is keyed to the trade ID; the date argument, not the accDate field, becomes
		// D_TRADE.
		repoInterest.setC_TRADE_ID(accrualEntity.getID());
		repoInterest.setD_TRADE(date);
		repoInterest.setD_SETT_FIRST(accrualEntity.getSettFirst());
		// D_SETT_DUE comes from settDate, which holds the adjusted repurchase date or the due date
		// depending on the caller.
		repoInterest.setD_SETT_DUE(accrualEntity.getSettDate());
		repoInterest.setC_TYPE(type);
		// new BigDecimal(double) keeps the exact binary value of the double. For example 14.29 is
		// held as 14.2899999999999991...
		repoInterest.setN_INTEREST(new BigDecimal(interest));
		repoInterest.setC_ORG_CODE(StringUtil.IsNullOrEmptyT(accrualEntity.getOrgCode()) ? " " : accrualEntity.getOrgCode());
		// Rows are stored as checked (audit state 1), with modifier and operator set to the
		// current user and timestamps formatted as yyyyMMdd HH:mm:ss.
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
		// Counts existing daily rows for the trade from the later of its settFirst and the VAT
		// plan start up to accDate. A zero result is the callers' signal to back-fill.
		if (repoInterestService == null) {
			repoInterestService = (IRepoInterestService) YssServiceFactory.getInstance().createService(IRepoInterestService.class);
		}
		int count = 0;
		// 判断期初期数1是否已计提
		if (YssFun.dateDiff(accrualEntity.getSettFirst(), vatPlanStartDate) >= 0) {
			// When the plan start is on or after the trade's start, counting begins at the plan
			// start; otherwise it begins at settFirst.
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

		// Checks for any ledger row for the port and direction on the given date. secVar is not a
		// filter, so rows for any collateral kind count. createGpZysHgJtBook builds yesterday's
		// ledger only when this finds none, because today's rows read yesterday's N_BALANCE.
		StringBuffer sqlBuffer = new StringBuffer();

		sqlBuffer.append(" select ");
		sqlBuffer.append(" 1 ");
		sqlBuffer.append(" FROM T_R_FR_GPZYSHG_FUTURE A ");
		sqlBuffer.append(" WHERE A.D_SETT =　?");
		sqlBuffer.append(" AND A.C_PORT_CODE = ? ");
		sqlBuffer.append(" AND C_DT_CODE = ? ");
		// ROWNUM limits the scan to one row; only existence matters.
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
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return flagHaveBook;

	}
    
    private void insertGpZysHgJtBook(String hgMode, Date aDate,String secVar) throws SQLException {
        // Runs first because the delete removes every row dated on or after aDate for the port and
        // direction. Building yesterday's ledger therefore also clears today's and later rows,
        // which the second call then rebuilds.
        deleteGpZysHgJtBook(hgMode, aDate);

        StringBuffer sqlBuffer = new StringBuffer();
        
        // The JX mode is chosen by collateral kind, as in acquireGpHgsyJt. It changes the SQL text
        // and the number of date binds.
        String hgtxMode = this.actParams.actSummaryParams.get("AO_M2_HG_TXSY_001"); //节假日回购天数调整
        String hgjxMode = ""; //计息方式
        if("ZQ".equals(secVar)){
        	hgjxMode = this.actParams.actSummaryParams.get("AO_M2_HG_JX_ZQHG"); //计息方式 (债券回购)
        }else if(VocabularyConsts.HG_ZYS_SF_ZQ.equals(secVar)){
        	hgjxMode = this.actParams.actSummaryParams.get(ParamsConsts.AO_M2_HG_SFJX_ZQHG); //计息方式 (股份转让中心债券回购)
        	
        }else{
        	hgjxMode = this.actParams.actSummaryParams.get("AO_M2_HG_JX_002"); //计息方式
        }
        
        
        // One ledger row is inserted per qualifying initial trade for D_SETT = aDate. It holds the
        // opening balance (N_PRE_BALANCE), the day's income (N_INCOME) and the closing balance
        // (N_BALANCE).
        sqlBuffer.append(" INSERT INTO T_R_FR_GPZYSHG_FUTURE NOLOGGING (C_IDEN,C_PORT_CODE,C_SEC_CODE,C_TD_NO,D_TRADE, ");
        sqlBuffer.append(" D_SETT_DUE,N_TD_MONEY,N_RATE,D_SETT,N_PRE_BALANCE,N_INCOME,N_BALANCE,C_DT_CODE,C_DC_CODE,C_ORG_CODE) ");

        // Opening balance is yesterday's N_BALANCE, or, when none exists, principal × yesterday's
        // rate × zrTs / basis. Income is closing minus opening. Closing is principal × today's
        // rate × drTs / basis, each rounded to two places.
        sqlBuffer.append(" select SEQU_R_FR_GPZYSHG_FUTURE.NEXTVAL,B.C_PORT_CODE,B.C_SEC_CODE,B.c_td_no,B.D_TRADE, ");
        sqlBuffer.append(" B.D_SETT_DUE AS D_SETT_DUE,B.CSHG_MONEY,B.N_RATE,?, ");

        //期初收益：取前一日台账余额，没有时按 ROUND(回购金额 * 前一日利率 * 昨日天数 / 基准, 2) 计算
        sqlBuffer.append(" nvl(b.n_balance,ROUND(B.CSHG_MONEY * B.PER_N_RATE * B.zrTs /(to_number(B.C_DV_QUT_MOD)),2)), ");
        //收益增量 = 期末收益 - 期初收益
        sqlBuffer.append(" (ROUND(B.CSHG_MONEY * B.N_RATE * B.drTs /(to_number(B.C_DV_QUT_MOD)),2) -  ");
        sqlBuffer.append(" nvl(b.n_balance,ROUND(B.CSHG_MONEY * B.PER_N_RATE * B.zrTs /(to_number(B.C_DV_QUT_MOD)),2))), ");
        //期末收益：ROUND(回购金额 * 利率 * 当日天数 / 基准, 2)
        sqlBuffer.append(" ROUND(B.CSHG_MONEY * B.N_RATE * B.drTs /(to_number(B.C_DV_QUT_MOD)),2),B.C_DT_CODE,B.C_DC_CODE");
        sqlBuffer.append(" ,B.C_ORG_CODE ");
        // Example under HGJX_JT with trade 03-01 and aDate 03-05: drTs 5 and zrTs 4. For 1,000,000
        // at 0.05 on a 365 basis, closing is 684.93; with no stored balance, opening is 547.95 and
        // income 136.98.
        sqlBuffer.append(" FROM (SELECT A.C_DC_CODE,A.C_PORT_CODE,A.C_DT_CODE,A.C_SEC_CODE,A.N_INCOME,A.D_TRADE,A.D_SETT_DUE,B.D_TRADE AS GhDate, ");
        sqlBuffer.append(" NVL(MP.N_RATE, 0) AS N_RATE,nvl(trim(a.c_td_no), A.C_SEC_CODE) as c_td_no, ");

        // HGJX_JT counts principal only while the trade has no repurchase. Other modes also count
        // it on the day the repurchase trade date equals aDate.
        if(hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JT)){ 
        	sqlBuffer.append(" CASE WHEN B.D_TRADE IS NULL THEN A.N_TD_MONEY ELSE 0 END AS CSHG_MONEY,");
        }else{
        	sqlBuffer.append(" CASE WHEN B.D_TRADE IS NULL THEN A.N_TD_MONEY WHEN B.D_TRADE IS NOT NULL AND B.D_TRADE = ? THEN A.N_TD_MONEY ELSE 0 END AS CSHG_MONEY,");
        }
        
        // The SEC subquery keeps only HG_ZYS_GP securities, so other varieties find no basis and
        // DECODE gives them 365.
        sqlBuffer.append(" DECODE(TO_NUMBER(trim(SEC.C_DV_QUT_MOD)),NULL,365,0,365, ");
        sqlBuffer.append(" TO_NUMBER(trim(SEC.C_DV_QUT_MOD))) as C_DV_QUT_MOD,nvl(perMP.n_Rate, 0) as PER_N_RATE, ");
        
        // HGJX_JT counts the trade day: drTs = aDate − trade + 1 and zrTs = aDate − trade.
        if(hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JT)){
            sqlBuffer.append(" ? - a.d_trade + 1 as drTs, ");                          //当日天数 (按自然日)
            sqlBuffer.append(" ? - a.d_trade as zrTs, ");                              //昨日天数 (按自然日)
        }else{
            // Other modes give drTs = aDate − trade. zrTs is 0 when aDate is the day after the
            // trade, and otherwise the same aDate − trade as drTs.
            sqlBuffer.append(" ? - a.d_trade as drTs, ");                              //当日天数 (按自然日)
            sqlBuffer.append(" case when ? = a.d_trade + 1 then 0 else ? - a.d_trade end as zrTs, ");     //昨日天数 (按自然日)
        }
        // hgsy supplies yesterday's balance for the same security, trade date and deal number.
        sqlBuffer.append(" hgsy.n_balance,hday.d_hday,nvl(B.D_TRADE, A.D_SETT_DUE) as d_ghDate");
        sqlBuffer.append(" ,A.C_ORG_CODE  ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A  ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE,C_MKT_CODE,C_DV_QUT_MOD FROM T_P_SV_SEC_BASE ");
        // Repurchases are limited to those traded on or before aDate.
        sqlBuffer.append(" WHERE N_CHECK_STATE = 1 and C_SEC_VAR_CODE = 'HG_ZYS_GP') SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE LEFT JOIN (SELECT C_SEC_CODE,C_TD_NO,D_TRADE,N_TD_MONEY ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_IVT WHERE C_DV_TYPE_SUB = 'HGJY_GHJY' and N_CHECK_STATE = 1 ");
        sqlBuffer.append(" AND C_TD_TYPE = 'HGJY_GP' AND C_PORT_CODE = ? AND C_DT_CODE = ? AND D_TRADE <= ?) B ");
        sqlBuffer.append(" ON B.C_SEC_CODE = A.C_SEC_CODE AND B.D_TRADE > A.D_TRADE and A.C_TD_NO = B.C_TD_NO ");
        
        if(hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JT)){
        	// HGJX_JT takes the rate record valid from D_BEGIN to the day before D_END; perMP
        	// applies the same window to aDate − 1.
        	sqlBuffer.append(" LEFT JOIN (SELECT * FROM T_D_MP_HG_MKT WHERE N_CHECK_STATE = 1 AND ? BETWEEN D_BEGIN AND D_END-1) MP ");
        	sqlBuffer.append(" ON MP.C_SEC_CODE = A.C_SEC_CODE AND MP.D_MKT = A.D_TRADE AND MP.C_DT_CODE = A.C_DT_CODE ");
        	sqlBuffer.append(" LEFT JOIN (SELECT * FROM T_D_MP_HG_MKT WHERE N_CHECK_STATE = 1 AND ? - 1 BETWEEN D_BEGIN AND D_END-1) perMP ");
        	sqlBuffer.append(" ON perMP.C_SEC_CODE = A.C_SEC_CODE AND perMP.D_MKT = A.D_TRADE AND perMP.C_DT_CODE = A.C_DT_CODE ");
        }else{
        	//利率  取前一天报价的数据
        	sqlBuffer.append(" LEFT JOIN (SELECT * FROM T_D_MP_HG_MKT WHERE N_CHECK_STATE = 1 AND ? BETWEEN D_BEGIN+1 AND D_END) MP ");
            // Other modes shift the window one day later (D_BEGIN + 1 to D_END), both for today's
            // and for yesterday's rate.
            sqlBuffer.append(" ON MP.C_SEC_CODE = A.C_SEC_CODE AND MP.D_MKT = A.D_TRADE AND MP.C_DT_CODE = A.C_DT_CODE ");
            //前一天的利率
            sqlBuffer.append(" LEFT JOIN (SELECT * FROM T_D_MP_HG_MKT WHERE N_CHECK_STATE = 1 AND ? - 1 BETWEEN D_BEGIN+1 AND D_END) perMP ");
            sqlBuffer.append(" ON perMP.C_SEC_CODE = A.C_SEC_CODE AND perMP.D_MKT = A.D_TRADE AND perMP.C_DT_CODE = A.C_DT_CODE ");

        }
       
        // Yesterday's ledger rows are matched on D_SETT = aDate − 1.
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,D_TRADE,c_td_no,n_balance FROM T_R_FR_GPZYSHG_FUTURE WHERE D_SETT = ? - 1 ");
        sqlBuffer.append(" and C_PORT_CODE = ? and C_DT_CODE = ?) hgsy ON hgsy.C_SEC_CODE = A.C_SEC_CODE AND hgsy.D_TRADE = A.D_TRADE and hgsy.c_td_no = a.c_td_no ");
        //关联节假日
        sqlBuffer.append(" left join (select a.c_mkt_code, b.d_hday from t_p_bi_mkt a left join (select * ");
        sqlBuffer.append(" from T_P_BI_HDAY_SUB where d_hday = ? ) b on a.c_hday_code = b.c_hday_code) ");
        sqlBuffer.append(" hday on hday.c_mkt_code = a.c_mkt_code ");

        // Same base filters as acquireGpHgsyJt: checked initial trades for the port and direction,
        // due on or after aDate, traded on or before it.
        sqlBuffer.append(" WHERE A.C_TD_TYPE = 'HGJY_GP' AND A.C_PORT_CODE = ? AND A.D_SETT_FACT >= A.D_TRADE "); 
        sqlBuffer.append(" AND A.C_DV_TYPE_SUB = 'HGJY_CSHG'  AND A.C_DT_CODE = ? ");
        sqlBuffer.append(" AND A.D_SETT_DUE >= ? AND A.D_TRADE <= ? AND A.N_CHECK_STATE = 1 "); 
        
        //债券质押式回购的证券品种
        if ("ZQ".equals(secVar)) {
        	 sqlBuffer.append(" AND A.C_SEC_VAR_CODE IN ('HG_ZYS_XY_ZQ','HG_ZYS_QYZ','HG_ZYS_GZXQ') "); 
        	 
        } else if (VocabularyConsts.HG_ZYS_SF_ZQ.equals(secVar)) {//股份转让中心债券质押式回购
        	sqlBuffer.append(" AND A.C_SEC_VAR_CODE IN ('"+VocabularyConsts.HG_ZYS_SF_ZQ+"') "); 
        } else if ("GP".equals(secVar)) {
        	sqlBuffer.append(" AND A.C_SEC_VAR_CODE NOT IN ('HG_ZYS_XY_ZQ','HG_ZYS_QYZ','HG_ZYS_GZXQ','HG_ZYS_SF_ZQ') "); 
        }
        
        // Trades with no rate or no principal counted for the day produce no ledger row.
        sqlBuffer.append(" ) B where b.N_RATE <> 0 ");
        sqlBuffer.append("  AND B.CSHG_MONEY <> 0 ");
        
        //非节假日计提
        if(hgtxMode != null && hgtxMode.equalsIgnoreCase(VocabularyConsts.HGTX_GZR)){
            // Under HGTX_GZR, no row is written for a day that is a holiday on the market
            // calendar.
            sqlBuffer.append(" and B.d_hday IS NULL ");
        }
        
        //按计息方式限定到期日或交易日
        if(hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JT)){
        	// These two filters are bound with accDate rather than aDate, so yesterday's ledger is
        	// filtered against today's date.
        	sqlBuffer.append("  and B.D_SETT_DUE > ? ");
        }else if(hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JW)){
        	sqlBuffer.append("  AND B.d_Trade < ? ");
        }
        
        PreparedStatement pst = null;
        try {
            int index = 1;
            pst = this.getDbConn().prepareStatement(sqlBuffer.toString());
            // The first bind is the D_SETT value, followed by the CSHG/drTs/zrTs dates.
            pst.setDate(index++, YssFun.toSqlDate(aDate));
            //期末收益    按自然日计算
            pst.setDate(index++, YssFun.toSqlDate(aDate));
            pst.setDate(index++, YssFun.toSqlDate(aDate));
            
            // The non-JT branch adds four date placeholders (line 50, line 60 and two in line 61)
            // against the two bound above. These two extra binds cover them for every non-JT mode.
            if(hgjxMode == null || !hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JT)){
            	pst.setDate(index++, YssFun.toSqlDate(aDate));
            	pst.setDate(index++, YssFun.toSqlDate(aDate));
            }
            
            //购回交易：组合、回购方式、交易日
            pst.setString(index++, port);
            pst.setString(index++, hgMode);
            
            pst.setDate(index++, YssFun.toSqlDate(aDate));
            
            //利率取数、期初收益
            pst.setDate(index++, YssFun.toSqlDate(aDate));
            pst.setDate(index++, YssFun.toSqlDate(aDate));
            pst.setDate(index++, YssFun.toSqlDate(aDate));

            // hgsy port and direction, then the holiday date.
            pst.setString(index++, port);
            pst.setString(index++, hgMode);
            pst.setDate(index++, YssFun.toSqlDate(aDate));

            // Outer WHERE: port, direction, due-date bound, trade-date bound.
            pst.setString(index++, port);
            pst.setString(index++, hgMode);
            pst.setDate(index++, YssFun.toSqlDate(aDate));
            pst.setDate(index++, YssFun.toSqlDate(aDate));

            // At most one extra bind, matching the mode-specific filter appended above.
            if(hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JT)){
            	pst.setDate(index++, YssFun.toSqlDate(accDate));
            }else if(hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JW)){
                pst.setDate(index++, YssFun.toSqlDate(accDate));
            }

            // Errors are logged and rethrown. The delete already ran in its own statement, so a
            // failed insert leaves that date without rows.
            pst.execute();
        } catch (SQLException e) {
            logger.log("回购收益计提核算业务处理： 生成股票质押式回购计提台账出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }
    }

    private void deleteGpZysHgJtBook(String hgMode, Date aDate) throws SQLException {
        StringBuffer sqlBuffer = new StringBuffer();
        // Deletes all ledger rows from aDate onward for the port and direction, regardless of
        // collateral kind.
        sqlBuffer.append(" DELETE FROM T_R_FR_GPZYSHG_FUTURE A WHERE A.D_SETT >= ? AND A.C_PORT_CODE = ? AND C_DT_CODE = ? ");
        PreparedStatement pst = null;
        try {
            pst = this.getDbConn().prepareStatement(sqlBuffer.toString());

            pst.setDate(1, YssFun.toSqlDate(aDate));

            pst.setString(2, port);
            pst.setString(3, hgMode);
            pst.execute();
        } catch (SQLException e) {
            logger.log("回购收益计提核算业务处理：删除当天之后的所有台账出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }
    }

    /**
     * 进行股票质押回购业务数据抽取（数据项：计提期间的利息）
     * 也就是所提取的数据为每日的利息数据
     * @param hgMode
     * @param secVar 如"ZQ","SF_ZQ"
     * @return
     * @throws Exception
     */
    private List<AccrualEntity> acquireGpHgsyJtSub(String hgMode, String secVar) throws Exception {
        // Builds daily entities for stock-pledge trades that have rate-change records. For NHG it
        // writes each day's row and back-fills missing history.
        List<AccrualEntity> accrEntityList = null;
        List<AccrualEntity> hgMsgList = null;
        HashMap<String, Date> bczyMap = null;
        AccrualEntity accrEnty = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String hgjxMode = "";   //回购计息方式：HGJX_JT 或 HGJX_JW
        String hgjxrMode = ""; //回购起息日方式

        //获取回购计息方式
        if ("ZQ".equals(secVar)) {
            // The JX mode is chosen by collateral kind the same way buildGpHgsyJtSubSql chooses
            // it; the extra binds below depend on both choices agreeing.
            hgjxMode = actParams.actSummaryParams.get("AO_M2_HG_JX_ZQHG");
        } else if (VocabularyConsts.HG_ZYS_SF_ZQ.equals(secVar)) {
            hgjxMode = actParams.actSummaryParams.get(ParamsConsts.AO_M2_HG_SFJX_ZQHG);
        } else {//其他证券品种
            hgjxMode = actParams.actSummaryParams.get("AO_M2_HG_JX_002");
            // The value-date mode is read only for "GP" and other varieties; for ZQ and SF it
            // stays empty, and the skip rule below then never applies.
            hgjxrMode = actParams.actSummaryParams.get("AO_M2_HG_JX_005");
        }
        // Binds follow the four UNION branches in order: six placeholders, five, six and six.
        String sql = buildGpHgsyJtSubSql(secVar);
        try {
            int index = 1;
            pst = getDbConn().prepareStatement(sql);
            pst.setString(index++, port);
            pst.setString(index++, hgMode);
            pst.setString(index++, port);
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            pst.setString(index++, hgMode);
            pst.setDate(index++, YssFun.toSqlDate(accDate));

            pst.setString(index++, port);
            pst.setString(index++, hgMode);
            pst.setString(index++, port);
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            pst.setString(index++, hgMode);
            pst.setString(index++, port);
            pst.setString(index++, hgMode);
            pst.setString(index++, port);
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            pst.setString(index++, hgMode);
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            pst.setString(index++, port);
            pst.setString(index++, hgMode);
            pst.setString(index++, port);
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            pst.setString(index++, hgMode);
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            // Extra binds for the mode filter: one for HGJX_JT (d_ghDate > ?), two for HGJX_JW
            // (d_Trade < ? and d_ghDate >= ?).
            if (hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JT)) {
                pst.setDate(index++, YssFun.toSqlDate(accDate));
            } else if (hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JW)) {
                pst.setDate(index++, YssFun.toSqlDate(accDate));
                pst.setDate(index++, YssFun.toSqlDate(accDate));
            }
            rs = pst.executeQuery();
            accrEntityList = new ArrayList();
            hgMsgList = new ArrayList<AccrualEntity>();
            List<String> idList = new ArrayList<>();
            while (rs.next()) {
                // The due date serves as the close date for the daily fee and interest spreading.
                Date closingDate = rs.getDate("D_SETT_DUE");   //完结日期
                accrEnty = new AccrualEntity();
                // The ID added to the fee list next is read from the entity as filled by
                // setEntity.
                super.setEntity(rs, accrEnty);

                //查询补充质押，收集回购及其补充质押的ID
                idList.clear();
                idList.add(accrEnty.getID());
                bczyMap = new HashMap<String, Date>();
                // Supplementary pledge trades (HGJY_BCZY) for the same security and deal number.
                // Their IDs join the fee lookup, and their dates drive fee spreading.
                bczyMap = getBczyMsg(port, rs.getString("C_SEC_CODE"), rs.getString("C_TD_NO"));
                for (Iterator iter = bczyMap.entrySet().iterator(); iter.hasNext(); ) {
                    Map.Entry<String, Date> mapEntry = (Map.Entry) iter.next();
                    String iden = mapEntry.getKey();
                    idList.add(iden);
                }
                //批量获取该回购交易及其补充质押的费用
                HashMap<String, FeeBean> fee = TradeFeeUtil.getBatchFee(getDbConn(), idList);

                // finalDate is GhDate, which is null for situation1 rows. In that case endDate
                // stays null and only the ordinary-day path can run.
                accrEnty.setFinalDate(rs.getDate("GhDate"));
                accrEnty.setSecCode(rs.getString("C_SEC_CODE"));
                accrEnty.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
                accrEnty.setCury(rs.getString("C_DC_CODE"));
                accrEnty.setMktCode(rs.getString("C_MKT_CODE"));
                accrEnty.setCjbh(rs.getString("C_TD_NO"));
                accrEnty.setRate(rs.getDouble("N_RATE"));
                accrEnty.setTotalMoney(rs.getDouble("N_TD_MONEY"));
                accrEnty.setInterest(rs.getDouble("N_INCOME"));
                accrEnty.setStartDate(rs.getDate("D_TRADE"));
                accrEnty.setEndDate(rs.getDate("d_ghDate"));
                accrEnty.setOrgCode(rs.getString("C_ORG_CODE"));
                accrEnty.setSettDate(rs.getDate("d_ghDate"));
                accrEnty.setSettFirst(rs.getDate("D_TRADE"));   //起息日

                Date endDate = null;
                //根据计息方式的不同，天数有变化
                boolean sfjw = false;
                // sfjw is true exactly when the JX mode is HGJX_JW.
                sfjw = VocabularyConsts.HGJX_JW.equalsIgnoreCase(hgjxMode) ? true : false;
                // Under HGJX_JW the last accrual day is GhDate itself; otherwise it is the day
                // before.
                if (accrEnty.getFinalDate() != null) {
                    if (hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JW)) {
                        endDate = accrEnty.getFinalDate();
                        sfjw = true;
                    } else {
                        endDate = YssFun.addDay(accrEnty.getFinalDate(), -1);
                    }
                }
                // Rate history for the trade, newest first. getFinalDayInterest,
                // getCommonDayInterest and getLastDayInterest all depend on that order.
                hgMsgList = getHgDetailMsg(port, accrEnty.getSecCode(), accrEnty.getCjbh());   //获取回购明细
                double allInterest = 0;
                double jtInterest = 0;
                // NVL of D_SETT_ORI and D_SETT_FIRST from the query.
                Date oriDate = rs.getDate("D_SETT_ORI"); //原始结算日期
                HashMap<String, String> hgMap = getHgRelaInfo(accrEnty);
                // Daily-rate mode skips the interval logic and uses principal × rate / basis.
                if (hgMap.get("jxfs") != null && "JXFS_MRJX".equals(hgMap.get("jxfs"))) {
                    //按日计息：起息日取结算日期时，原始结算日之前不计提
                    if (sfjw || !"HG_QXR_JSRQ".equals(hgjxrMode) || oriDate == null || YssFun.dateDiff(oriDate, accDate) >= 0) {
                        // Example: 1,000,000 × 0.05 / 365 = 136.99. Under value-date mode
                        // HG_QXR_JSRQ, a day before the original settlement date produces no
                        // entity at all.
                        double nhts = YssFun.toNumber(hgMap.get("nhts"));
                        double money = YssFun.toNumber(hgMap.get("money"));
                        double rate = YssFun.toNumber(hgMap.get("rate"));
                        allInterest = YssD.round(YssD.div(YssD.mul(money, rate), nhts), 2);
                    } else {
                        // A skipped trade is not added to the list and writes no row.
                        continue;
                    }
                } else {
                    // The last accrual day settles the remainder; every other day gets the spread
                    // daily amount.
                    if (accDate.equals(endDate)) {    //实际日期是否等于终止日期
                        // situation4 rows take the last day of their latest rate period instead of
                        // a whole-trade remainder.
                        if ("situation4".equals(rs.getString("c_fs"))) {
                            allInterest = getLastDayInterest(hgMode, accrEnty, hgMsgList, sfjw, bczyMap, fee);
                        } else {
                            // Final total from the rate history, minus the sum of the ordinary
                            // daily amounts for the earlier days.
                            allInterest = getFinalDayInterest(hgMode, accrEnty, hgMsgList, sfjw, bczyMap, fee);   //获取最终利息
                            //统计此前各日已计提的利息合计值
                            int dday = YssFun.dateDiff(accrEnty.getStartDate(), accrEnty.getFinalDate());
                            // Example: start 03-01, final 03-11, dday 10. HGJX_JW sums 03-02 to
                            // 03-10 and settles on 03-11; the other modes sum 03-01 to 03-09 and
                            // settle on 03-10.
                            if (sfjw) {
                                for (int i = 1; i <= dday - 1; i++) {
                                    Date jtDate = YssFun.addDay(accrEnty.getStartDate(), i);
                                    jtInterest += getCommonDayInterest(hgMode, jtDate, closingDate, accrEnty, hgMsgList, sfjw, bczyMap, fee);
                                }
                            } else {
                                for (int i = 0; i < dday - 1; i++) {
                                    Date jtDate = YssFun.addDay(accrEnty.getStartDate(), i);
                                    jtInterest += getCommonDayInterest(hgMode, jtDate, closingDate, accrEnty, hgMsgList, sfjw, bczyMap, fee);
                                }
                            }
                            // Subtracting the earlier daily amounts makes the rows for the whole
                            // trade add up to the final total.
                            allInterest -= jtInterest;   //在最后一天要减掉之前已计提的利息合计值

                        }
                        // NHG only: the end-day row is typed HGJY_DQ, its delete goes through
                        // deleteAll, and history is back-filled if missing.
                        if (hgMode.equals(TradeMarksConsts.NHG)) {
                            this.deleteDailyInterest(accrEnty, accDate, "HGJY_DQ");
                            this.insertDailyInterest(accrEnty, allInterest, "HGJY_DQ", accDate);
                            calQCGpzyNhgInterest(hgMode, hgMsgList, bczyMap, accrEnty, closingDate, fee, sfjw, allInterest);
                        }

                    } else {
                        // The ordinary-day amount is the rate-period share plus the spread fee
                        // share from getCommonDayfy.
                        allInterest = getCommonDayInterest(hgMode, accDate, closingDate, accrEnty, hgMsgList, sfjw, bczyMap, fee);  //计算当日利息
                        if (hgMode.equals(TradeMarksConsts.NHG)) {
                            this.deleteDailyInterest(accrEnty, accDate, " ");
                            this.insertDailyInterest(accrEnty, allInterest, " ", accDate);
                            calQCGpzyNhgInterest(hgMode, hgMsgList, bczyMap, accrEnty, closingDate, fee, sfjw, allInterest);
                        }
                    }

                }
                // The written amount also becomes the entity's interest. Entities are added even
                // for ZHG, which writes nothing.
                accrEnty.setInterest(allInterest);
                accrEntityList.add(accrEnty);
            }
        } catch (SQLException e) {
            logger.log("\u56de\u8d2d\u6536\u76ca\u8ba1\u63d0\u6838\u7b97\u4e1a\u52a1\u5904\u7406\uff1a\u83b7\u53d6\u80a1\u7968\u8d28\u62bc\u56de\u8d2d\u6536\u76ca\u8ba1\u63d0\u7c7b\u5b9e\u4f53(\u6709\u56de\u8d2d\u5229\u7387\u53d8\u52a8\u7684\u60c5\u51b5)\u51fa\u9519", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return accrEntityList;
    }


    /**
     * 计算期初状态的逆回购的收益，并入库
     *
     * @param hgMode
     * @param hgMsgList
     * @param bczyMap
     * @param accrEnty
     * @param closingDate
     * @param fee
     * @param sfjw
     * @param allInterest
     * @throws Exception
     */
    private void calQCGpzyNhgInterest(String hgMode, List<AccrualEntity> hgMsgList, HashMap<String, Date> bczyMap, AccrualEntity accrEnty, Date closingDate, HashMap<String, FeeBean> fee, boolean sfjw, double allInterest) throws Exception {
        // The plan start is looked up again for each entity.
        Date vatPlanFirstDate = getVatPlanStartDate();
        // Back-fill applies only to trades that started before today.
        if (vatPlanFirstDate != null && YssFun.dateDiff(accrEnty.getSettFirst(), accDate) > 0) { // 计提日期大于该回购起息日，才需要补提收益
            // A non-zero count means history exists and nothing is added.
            int historyCount = queryDailyInterestCount(accrEnty, vatPlanFirstDate); // 查询已有的日常计提记录数
            // The accDate field is saved because the loop reassigns it. getCommonDayfy builds its
            // HgjyOper from the field, and insertDailyInterest takes the date from the loop.
            Date saveAccDate = accDate; //保留原计提日期，方法用完后恢复该值。
            // 无历史计提记录时，补提此前各日的利息
            if (historyCount == 0) {
                List<Date> dates = new ArrayList<Date>();
                // The range starts at the later of settFirst and the plan start and ends the day
                // before accDate.
                if (YssFun.dateDiff(accrEnty.getSettFirst(), vatPlanFirstDate) >= 0) {
                    dates = getBetweenDates(vatPlanFirstDate, YssFun.addDay(accDate, -1));
                } else {
                    dates = getBetweenDates(accrEnty.getSettFirst(), YssFun.addDay(accDate, -1));
                }
                for (Date date : dates) {
                    // Each past day gets the ordinary daily amount; no end-day remainder logic is
                    // applied.
                    accDate = date;
                    allInterest = getCommonDayInterest(hgMode, accDate, closingDate, accrEnty, hgMsgList, sfjw, bczyMap, fee);
                    insertDailyInterest(accrEnty, allInterest, " ", accDate);
                }
            }
            // Restored whether or not history was found.
            accDate = saveAccDate;
        }
    }

	/**
	 * Builds the four-branch UNION read by acquireGpHgsyJtSub. The mode filter at the end must add
	 * the same placeholders that the caller binds for the same JX mode.
	 */
	public String buildGpHgsyJtSubSql(String secVar) {

		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer buf = new StringBuffer();
		sqlBuffer.append(" select B.* ");
		sqlBuffer.append(" FROM (");
		// 正流程
		sqlBuffer.append(" SELECT Distinct A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE, A.N_TD_PRICE, A.N_TD_MONEY,");
		// Every branch joins T_D_AC_HG_RATE, which yields one row per rate record. DISTINCT folds
		// them back to one row per trade, since none of that table's columns are selected.
		sqlBuffer.append(" A.N_INCOME,SEC.C_MKT_CODE, A.D_TRADE,A.D_SETT_FIRST,A.D_SETT_DUE,A.n_td_price as N_RATE, ");
		sqlBuffer.append(" C.D_TRADE AS GhDate, A.c_td_no as c_td_no ");
		sqlBuffer.append(" , A.D_SETT_DUE as d_ghDate, 'situation1' as c_fs  ");
		sqlBuffer.append(" ,A.C_ORG_CODE ");
		sqlBuffer.append(" ,NVL(a.D_SETT_ORI,a.D_SETT_FIRST) AS D_SETT_ORI ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A ");
		// The join requires at least one rate-change record and a non-blank deal number.
		sqlBuffer.append(" JOIN T_D_AC_HG_RATE B ON A.C_PORT_CODE = B.C_PORT_CODE  AND A.C_SEC_CODE = B.C_SEC_CODE ");
		sqlBuffer.append(" AND A.C_TD_NO = B.C_TD_NO AND TRIM(A.C_TD_NO) IS NOT NULL ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE,  ");
		sqlBuffer.append(" C_MKT_CODE,C_DV_QUT_MOD FROM T_P_SV_SEC_BASE  WHERE N_CHECK_STATE = 1) SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
		sqlBuffer.append(" LEFT JOIN (SELECT * FROM T_D_AC_TRADE_IVT WHERE C_DV_TYPE_SUB = 'HGJY_GHJY' ");
		sqlBuffer.append(" and N_CHECK_STATE = 1 AND C_TD_TYPE = 'HGJY_GP' AND C_PORT_CODE = ? AND C_DT_CODE = ? ) C  ON C.C_SEC_CODE = A.C_SEC_CODE  ");
		sqlBuffer.append(" AND C.D_TRADE > A.D_TRADE and A.C_TD_NO = C.C_TD_NO");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = 'HGJY_GP' AND A.C_PORT_CODE = ? AND A.D_SETT_FACT >= A.D_TRADE  ");
		// situation1: no repurchase after the trade, so GhDate is null and d_ghDate is the due
		// date.
		sqlBuffer.append(" AND A.C_DV_TYPE_SUB = 'HGJY_CSHG'  AND C.d_Trade is null AND A.D_SETT_DUE >= ? ");
		sqlBuffer.append(" AND A.C_DT_CODE = ? AND A.D_TRADE <= ? AND A.N_CHECK_STATE = 1");

		// 根据品种拼接相应的sql
		if ("ZQ".equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE IN ('HG_ZYS_XY_ZQ','HG_ZYS_QYZ','HG_ZYS_GZXQ') ");
		} else if (VocabularyConsts.HG_ZYS_SF_ZQ.equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE IN ('" + VocabularyConsts.HG_ZYS_SF_ZQ + "') ");
		} else if ("GP".equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE NOT IN " + "('HG_ZYS_XY_ZQ','HG_ZYS_QYZ','HG_ZYS_GZXQ','HG_ZYS_SF_ZQ') ");
		}

		sqlBuffer.append(" UNION ALL");
		// 部分生效，剩余应计
		sqlBuffer.append(" SELECT Distinct A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE, A.N_TD_PRICE, A.N_TD_MONEY,");
		// situation2: repurchased in part, with the summed repurchases below the initial money and
		// the due date after the last repurchase. GhDate and d_ghDate are the due date.
		sqlBuffer.append(" A.N_INCOME,SEC.C_MKT_CODE, A.D_TRADE,A.D_SETT_FIRST,A.D_SETT_DUE,A.n_td_price as N_RATE, ");
		sqlBuffer.append(" A.D_SETT_DUE AS GhDate, A.c_td_no as c_td_no ");
		sqlBuffer.append(" , A.D_SETT_DUE as d_ghDate , 'situation2' as c_fs  ");
		sqlBuffer.append(" ,A.C_ORG_CODE ");
		sqlBuffer.append(" ,NVL(a.D_SETT_ORI,a.D_SETT_FIRST) AS D_SETT_ORI ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A ");
		sqlBuffer.append(" JOIN T_D_AC_HG_RATE B ON A.C_PORT_CODE = B.C_PORT_CODE  AND A.C_SEC_CODE = B.C_SEC_CODE ");
		sqlBuffer.append(" AND A.C_TD_NO = B.C_TD_NO AND TRIM(A.C_TD_NO) IS NOT NULL ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE,  ");
		sqlBuffer.append(" C_MKT_CODE,C_DV_QUT_MOD FROM T_P_SV_SEC_BASE  WHERE N_CHECK_STATE = 1) SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_TD_NO,max(D_TRADE) AS D_TRADE,sum(N_TD_MONEY) AS N_TD_MONEY ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT WHERE C_DV_TYPE_SUB = 'HGJY_GHJY' ");
		sqlBuffer.append(" and N_CHECK_STATE = 1 AND C_TD_TYPE = 'HGJY_GP' AND C_PORT_CODE = ? AND C_DT_CODE = ?  GROUP BY C_SEC_CODE,C_TD_NO ) C  ON C.C_SEC_CODE = A.C_SEC_CODE  ");
		sqlBuffer.append(" AND C.D_TRADE > A.D_TRADE and A.C_TD_NO = C.C_TD_NO");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = 'HGJY_GP' AND A.C_PORT_CODE = ? AND A.D_SETT_FACT >= A.D_TRADE  ");
		// The trade-date bound is absent in this branch, which is why it takes one placeholder
		// fewer than the others.
		sqlBuffer.append(" AND A.C_DV_TYPE_SUB = 'HGJY_CSHG'  AND A.N_TD_MONEY > C.N_TD_MONEY  AND A.D_SETT_DUE > C.D_TRADE AND A.D_SETT_DUE >= ? ");
		sqlBuffer.append(" AND A.C_DT_CODE = ? AND  A.N_CHECK_STATE = 1");

		// 根据品种拼接相应的sql
		if ("ZQ".equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE IN ('HG_ZYS_XY_ZQ','HG_ZYS_QYZ','HG_ZYS_GZXQ') ");
		} else if (VocabularyConsts.HG_ZYS_SF_ZQ.equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE IN ('" + VocabularyConsts.HG_ZYS_SF_ZQ + "') ");
		} else if ("GP".equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE NOT IN " + "('HG_ZYS_XY_ZQ','HG_ZYS_QYZ','HG_ZYS_GZXQ','HG_ZYS_SF_ZQ') ");
		}
		sqlBuffer.append(" UNION ALL");

		// situation3: repurchased in full (summed repurchases equal the initial money) on or after
		// accDate. GhDate and d_ghDate are the last repurchase date.
		sqlBuffer.append(" SELECT Distinct A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE, A.N_TD_PRICE, A.N_TD_MONEY,");
		sqlBuffer.append(" A.N_INCOME,SEC.C_MKT_CODE, A.D_TRADE,A.D_SETT_FIRST,A.D_SETT_DUE,A.n_td_price as N_RATE, ");
		sqlBuffer.append(" C.D_TRADE AS GhDate, A.c_td_no as c_td_no ");
		sqlBuffer.append(" , C.D_TRADE as d_ghDate, 'situation3' as c_fs ");
		sqlBuffer.append(" ,A.C_ORG_CODE ");
		sqlBuffer.append(" ,NVL(a.D_SETT_ORI,a.D_SETT_FIRST) AS D_SETT_ORI ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A ");
		sqlBuffer.append(" JOIN T_D_AC_HG_RATE B ON A.C_PORT_CODE = B.C_PORT_CODE  AND A.C_SEC_CODE = B.C_SEC_CODE ");
		sqlBuffer.append(" AND A.C_TD_NO = B.C_TD_NO AND TRIM(A.C_TD_NO) IS NOT NULL ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE,  ");
		sqlBuffer.append(" C_MKT_CODE,C_DV_QUT_MOD FROM T_P_SV_SEC_BASE  WHERE N_CHECK_STATE = 1) SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_TD_NO,max(D_TRADE) AS D_TRADE,sum(N_TD_MONEY) AS N_TD_MONEY ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT WHERE C_DV_TYPE_SUB = 'HGJY_GHJY' ");
		sqlBuffer.append(" and N_CHECK_STATE = 1 AND C_TD_TYPE = 'HGJY_GP' AND C_PORT_CODE = ? AND C_DT_CODE = ? GROUP BY C_SEC_CODE,C_TD_NO ) C  ON C.C_SEC_CODE = A.C_SEC_CODE  ");
		sqlBuffer.append(" AND C.D_TRADE > A.D_TRADE and A.C_TD_NO = C.C_TD_NO");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = 'HGJY_GP' AND A.C_PORT_CODE = ? AND A.D_SETT_FACT >= A.D_TRADE  ");
		sqlBuffer.append(" AND A.C_DV_TYPE_SUB = 'HGJY_CSHG'  AND A.N_TD_MONEY = C.N_TD_MONEY AND C.D_TRADE >= ? ");
		sqlBuffer.append(" AND A.C_DT_CODE = ? AND A.N_CHECK_STATE = 1  AND A.D_TRADE <= ?");
		// 根据品种拼接相应的sql
		if ("ZQ".equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE IN ('HG_ZYS_XY_ZQ','HG_ZYS_QYZ','HG_ZYS_GZXQ') ");
		} else if (VocabularyConsts.HG_ZYS_SF_ZQ.equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE IN ('" + VocabularyConsts.HG_ZYS_SF_ZQ + "') ");
		} else if ("GP".equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE NOT IN " + "('HG_ZYS_XY_ZQ','HG_ZYS_QYZ','HG_ZYS_GZXQ','HG_ZYS_SF_ZQ') ");
		}
		sqlBuffer.append(" UNION ALL");

		// situation4: like situation2, but measured against HGJY_ZQYW rows instead of repurchase
		// rows. acquireGpHgsyJtSub treats its last day through getLastDayInterest.
		sqlBuffer.append(" SELECT Distinct A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE, A.N_TD_PRICE, A.N_TD_MONEY,");
		sqlBuffer.append(" A.N_INCOME,SEC.C_MKT_CODE, A.D_TRADE,A.D_SETT_FIRST,A.D_SETT_DUE,A.n_td_price as N_RATE, ");
		sqlBuffer.append(" A.D_SETT_DUE AS GhDate, A.c_td_no as c_td_no ");
		sqlBuffer.append(" , A.D_SETT_DUE as d_ghDate, 'situation4' as c_fs ");
		sqlBuffer.append(" ,A.C_ORG_CODE ");
		sqlBuffer.append(" ,NVL(a.D_SETT_ORI,a.D_SETT_FIRST) AS D_SETT_ORI ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A ");
		sqlBuffer.append(" JOIN T_D_AC_HG_RATE B ON A.C_PORT_CODE = B.C_PORT_CODE  AND A.C_SEC_CODE = B.C_SEC_CODE ");
		sqlBuffer.append(" AND A.C_TD_NO = B.C_TD_NO AND TRIM(A.C_TD_NO) IS NOT NULL ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE,  ");
		sqlBuffer.append(" C_MKT_CODE,C_DV_QUT_MOD FROM T_P_SV_SEC_BASE  WHERE N_CHECK_STATE = 1) SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_TD_NO,max(D_TRADE) AS D_TRADE,sum(N_TD_MONEY) AS N_TD_MONEY ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT WHERE C_DV_TYPE_SUB = 'HGJY_ZQYW' ");
		sqlBuffer.append(" and N_CHECK_STATE = 1 AND C_TD_TYPE = 'HGJY_GP' AND C_PORT_CODE = ? AND C_DT_CODE = ?  GROUP BY C_SEC_CODE,C_TD_NO ) C  ON C.C_SEC_CODE = A.C_SEC_CODE  ");
		sqlBuffer.append(" AND C.D_TRADE > A.D_TRADE and A.C_TD_NO = C.C_TD_NO");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = 'HGJY_GP' AND A.C_PORT_CODE = ? AND A.D_SETT_FACT >= A.D_TRADE  ");
		sqlBuffer.append(" AND A.C_DV_TYPE_SUB = 'HGJY_CSHG'  AND A.N_TD_MONEY > C.N_TD_MONEY  AND A.D_SETT_DUE > C.D_TRADE AND A.D_SETT_DUE >= ? ");
		sqlBuffer.append(" AND A.C_DT_CODE = ? AND  A.N_CHECK_STATE = 1  AND A.D_TRADE <= ? ");

		// 根据品种拼接相应的sql
		if ("ZQ".equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE IN ('HG_ZYS_XY_ZQ','HG_ZYS_QYZ','HG_ZYS_GZXQ') ");
		} else if (VocabularyConsts.HG_ZYS_SF_ZQ.equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE IN ('" + VocabularyConsts.HG_ZYS_SF_ZQ + "') ");
		} else if ("GP".equals(secVar)) {
			sqlBuffer.append(" AND A.C_SEC_VAR_CODE NOT IN " + "('HG_ZYS_XY_ZQ','HG_ZYS_QYZ','HG_ZYS_GZXQ','HG_ZYS_SF_ZQ') ");
		}

		sqlBuffer.append(" ) B ");
		sqlBuffer.append(" LEFT JOIN T_P_SV_SEC_BASE C ON B.C_SEC_CODE = C.C_SEC_CODE ");
		// Outer filters keep non-zero income and exclude open-ended repos.
		sqlBuffer.append("where B.N_INCOME <> 0 AND C.C_REPO_TYPE <> 'REPO_TYPE_OPEN' ");

		// The modes are re-read here rather than passed in, so this method and acquireGpHgsyJtSub
		// must pick the JX parameter by the same rule.
		String hgjxMode = "";
		String hgjxrMode = "";
		if ("ZQ".equals(secVar)) {
			hgjxMode = actParams.actSummaryParams.get("AO_M2_HG_JX_ZQHG");
		} else if (VocabularyConsts.HG_ZYS_SF_ZQ.equals(secVar)) {
			hgjxMode = actParams.actSummaryParams.get(ParamsConsts.AO_M2_HG_SFJX_ZQHG);
		} else {
			hgjxMode = actParams.actSummaryParams.get("AO_M2_HG_JX_002");
			hgjxrMode = actParams.actSummaryParams.get("AO_M2_HG_JX_005");
		}
		// HGJX_JT keeps trades whose end date is after accDate (one placeholder).
		if ((hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JT))) { // 剔头
			sqlBuffer.append("  and B.d_ghDate > ? ");

		} else if (hgjxMode != null && hgjxMode.equalsIgnoreCase(VocabularyConsts.HGJX_JW)) { // 剔尾
			// HGJX_JW keeps trades made before accDate and ending on or after it (two
			// placeholders).
			sqlBuffer.append("  AND B.d_Trade < ? ");
			sqlBuffer.append("  and B.d_ghDate >= ?  ");
		}

		buf.append(" SELECT D.* FROM ( ");
		buf.append(sqlBuffer);
		buf.append(" ) D ");

		return buf.toString();
	}

	/**
	 * Loads the trade's rate-change records, newest D_START first.
	 */
	private List<AccrualEntity> getHgDetailMsg(String port, String secCode, String cjbh) throws Exception {

		List<AccrualEntity> listHg = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		AccrualEntity accrEntity = null;
		try {

			// The descending order is relied on by every consumer: index 0 is the latest period.
			String sql = "select * from  t_d_ac_hg_rate   where c_port_code = ? and c_sec_code= ? and c_td_no = ? order by d_start desc";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setString(2, secCode);
			pst.setString(3, cjbh);
			rs = pst.executeQuery();
			listHg = new ArrayList<AccrualEntity>();
			while (rs.next()) {
				accrEntity = new AccrualEntity();
				accrEntity.setPortCode(port);
				accrEntity.setSecCode(secCode);
				accrEntity.setCjbh(cjbh);
				accrEntity.setStartDate(rs.getDate("D_START"));
				accrEntity.setEndDate(rs.getDate("D_END"));
				// D_PERIOD_BEGIN is stored in finalDate, N_MONEY in totalMoney and N_INCOME in
				// interest. getLastDayInterest reads finalDate and endDate as the period bounds.
				accrEntity.setFinalDate(rs.getDate("D_PERIOD_BEGIN"));
				accrEntity.setRate(rs.getDouble("N_RATE"));
				accrEntity.setTotalMoney(rs.getDouble("N_MONEY"));
				accrEntity.setInterest(rs.getDouble("N_INCOME"));
				listHg.add(accrEntity);
			}
			return listHg;
		} catch (Exception e) {
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}

	}
	/**
	 * <pre>
	 * 方法描述：计算回购的最终收益
	 * 第一笔取其利息，其后每笔按 I=P*R*T/D 累加，再扣除回购费用和补充质押费用
	 * P:本金
	 * R:利率
	 * T:天数
	 * D:年计息天数（默认365，取证券信息中的计息方式）
	 * </pre> 
	 * @param hgMode 回购模式
	 * @param accrEnty 回购实体
	 * @param accrEntityList 
	 * @param sfjw 
	 * @param bczy 补充质押成交数据
	 * @param fee 
	 * @return
	 * @throws Exception
	 */
	private double getFinalDayInterest(String hgMode,AccrualEntity accrEnty,List<AccrualEntity> accrEntityList,boolean sfjw,
			HashMap<String, Date> bczy,HashMap<String,FeeBean> fee)throws Exception{
		// Whole-trade income at the end: the latest period's stored income plus a computed income
		// for each earlier period.
		double interest = 0.0; //最终利息
		AccrualEntity accrEntity = null;
		try{
			// 查询证券信息
			double yearDays = 365;	//一年的天数
			// The basis defaults to 365 unless the cached security has a non-empty C_DV_QUT_MOD.
			SecBaseCache cache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			SecBase secBase = cache.getCacheByKey(accrEnty.getSecCode());
			if(null != secBase && !StringUtil.IsNullOrEmptyT(secBase.getC_DV_QUT_MOD())){
				yearDays = YssFun.toDouble(secBase.getC_DV_QUT_MOD());
			}
			HgjyOper hgsf = new HgjyOper(port, accDate);//实例化回购收费类
			hgsf.initVariable(businessElement, entityElement, actParams);
			
			accrEntity = new AccrualEntity();
			// The list is newest first, so index 0 is the latest period, and its stored income is
			// taken as is.
			accrEntity = accrEntityList.get(0);
			interest = accrEntity.getInterest();
			Date endDate = accrEntity.getStartDate();
			
			//循环计算，不包括第一笔
			int size = accrEntityList.size();
			// Each earlier period runs from its own start to the start of the next newer period:
			// principal × rate × days / basis.
			for(int i =1;i<size;i++){
				accrEntity = accrEntityList.get(i);
				Date startDate = accrEntity.getStartDate();
				int days = 0;
				days = YssFun.dateDiff(startDate, endDate);

				double rate = accrEntity.getRate();	//利率
				double bj = accrEntity.getTotalMoney();//第i笔回购的本金
				
				// Example: a period from 03-10 to 03-20 with 1,000,000 at 0.05 gives 1,000,000 ×
				// 0.05 × 10 / 365 = 1,369.86.
				double sjsy = YssD.round(YssD.div(
						YssD.mul(bj, rate, days), yearDays), 2);
				
				interest = interest + sjsy;
				
				endDate = accrEntity.getStartDate();
			}
			
			//最后一笔的起始日期与回购起始日期不同时，按回购本金补算这段区间的收益
			if(!endDate.equals(accrEnty.getStartDate())){
				int sDay = 0;
				// The gap from the trade start to the oldest record uses the trade's own principal
				// and rate. Example: 9 days at 1,000,000 and 0.04 add 986.30.
				sDay = YssFun.dateDiff(accrEnty.getStartDate(), endDate);
				interest += YssD.round(YssD.div(YssD.mul(
						accrEnty.getTotalMoney(), accrEnty.getRate(), sDay),
						yearDays), 2);	
			}
			
			//扣除回购费用
			if(fee.size() >0){
				// The trade fee is applied only when the income is positive and the fee map is
				// non-empty.
				if(interest>0){
					interest = hgsf.calcRepoIncome(interest, hgMode, 
							accrEnty.getMktCode(), fee.get(accrEnty.getID()));//收费
				}
			}
			//扣除补充质押费用
			if(bczy.size()>0){
				// Each supplementary pledge's fee is then applied in turn through calcRepoIncome.
				if(interest>0){
					Iterator<Map.Entry<String, Date>> bczyIter = bczy.entrySet().iterator();
					while (bczyIter.hasNext()) {
						Map.Entry<String, Date> entry = bczyIter.next();
						String iden = entry.getKey();
						// The running result is passed back in each time, so the pledge
						// adjustments compound.
						interest = hgsf.calcRepoIncome(interest, hgMode, 
								accrEnty.getMktCode(), fee.get(iden));
					}
				}
			}
			return interest;
		}
		catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * <pre>
	 * 方法描述：计算回购的日回购收益
	 * 取结账日所在区间的流水，按其利息除以区间天数得到日收益；
	 * 找不到时按回购起始日至清理日期分摊，最后加上当日的费用分摊
	 * </pre> 
	 * @param hgMode 回购模式
	 * @param accDate 结账日期
	 * @param closeDate 清理日期，也就是最终的结束日期
	 * @param accEnty 
	 * @param accEntityList 
	 * @param sfjw 
	 * @param bczy 补充质押
	 * @param fee 费用标准
	 * @return
	 * @throws Exception
	 */
	private double getCommonDayInterest(String hgMode,Date accDate, Date closeDate,
			AccrualEntity accEnty, 
			List<AccrualEntity> accEntityList,boolean sfjw,HashMap<String,Date> bczy,HashMap<String,FeeBean> fee)throws Exception{
		// The accDate parameter shadows the field; callers pass either today or a back-filled
		// date.
		double ptinterest = 0.0;
		AccrualEntity accEntity = null;
		try{
			// Searches the newest-first list for the first period containing the date, so the
			// latest matching period wins.
			int size = accEntityList.size();
			Date startDate = null,endDate = null;
			for(int i =0;i<size;i++){
				accEntity = accEntityList.get(i);
				startDate = accEntity.getStartDate(); //开始日期
				endDate = accEntity.getEndDate(); //结束日期

				int days = 0;
				// Period length in days, used to spread that period's stored income evenly.
				days = YssFun.dateDiff(accEntity.getStartDate(),accEntity.getEndDate()); // 开始日期，结束日期

				/**
				 * sfjw 为 false 时：含开始日，不含结束日
				 * sfjw 为 true 时：不含开始日，含结束日
				 */
				if((YssFun.dateDiff(startDate, accDate) >=0 && YssFun.dateDiff(endDate, accDate)<0
						&& !sfjw) 
						||
						( YssFun.dateDiff(startDate, accDate) > 0 && YssFun.dateDiff(endDate, accDate)<=0
						&&sfjw )){
					// Example: a period from 03-10 to 03-20 with income 1,369.86 gives 136.99 a
					// day.
					ptinterest = YssD.round(YssD.div(accEntity.getInterest(), days), 2);
					break;
				}
			}
			
			// 结账日不在任何区间内时，按回购起始日至清理日期分摊
			if(ptinterest == 0){
				// Fallback: startDate is left at the oldest record's start. When the trade began
				// earlier and the date precedes that start, the trade's own income is spread from
				// trade start to the close date.
				int sDay = YssFun.dateDiff(accEnty.getStartDate(), startDate);
				if(sDay > 0 && YssFun.dateDiff(accDate, startDate)>0){
					int cDay = YssFun.dateDiff(accEnty.getStartDate(), closeDate); // 起始日期，清理日期
					ptinterest = YssD.round(YssD.div(accEnty.getInterest(), cDay), 2);
				}
			}
			// The daily fee share is always added, including when no income share was found.
			ptinterest +=getCommonDayfy(hgMode, accDate, closeDate, accEnty, bczy, fee);//加上当日的费用分摊
			return ptinterest;
		}
		catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * <pre>
	 * 方法描述：获取补充质押成交数据（编号 -> 交易日期）
	 * </pre> 
	 * @param Post
	 * @param secCode
	 * @param cjbh
	 * @return
	 * @throws Exception
	 */
	private HashMap<String, Date> getBczyMsg(String Post,String secCode,
			String cjbh)throws Exception{
		// Maps each supplementary pledge ID to its trade date. The HashMap does not keep the ORDER
		// BY order, and the query binds the port field.
		HashMap<String, Date> idMap = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try{
			String sql = "select  c_iden, d_trade from  t_d_ac_trade_ivt  where c_dv_type_sub ='HGJY_BCZY' and c_port_code = ? " +
					"and c_sec_code= ? and c_td_no = ? order by d_trade";	
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, port);  
			pst.setString(2, secCode);  
			pst.setString(3, cjbh);  
			
			rs =pst.executeQuery();
			// An empty map means no pledges; callers test its size.
			idMap = new HashMap<String,Date>();
			while(rs.next()){
				idMap.put(rs.getString("c_iden"), rs.getDate("d_trade"));
			}
			return idMap;
		}
		catch(Exception e){
			throw e;
		}
		finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * <pre>
	 * 方法描述：计算当日分摊的回购费用（含补充质押费用）
	 * </pre> 
	 * @param hgMode
	 * @param accDate
	 * @param closeDate
	 * @param accEnty
	 * @param bczy 
	 * @param fee 
	 * @return
	 * @throws Exception
	 */
	public double getCommonDayfy(String hgMode,Date accDate,Date closeDate,
			AccrualEntity accEnty,
			HashMap<String,Date> bczy,HashMap<String,FeeBean> fee)throws Exception{
		
		// Returns the day's fee share. On or before the close date it is the trade fee spread over
		// trade start to close date, plus pledge shares. After it, only pledges made on or after
		// the close date count.
		FeeBean feeBean = null;
		double repoIncome = 0.0,zyfy=0.0,zyIncome=0.0;
		Date ghrq=closeDate;
		try{
			HgjyOper hgsf = new HgjyOper(port, accDate); //实例化回购收费类
			hgsf.initVariable(businessElement, entityElement, actParams);
			//结账日不晚于清理日期
			if(YssFun.dateDiff(accDate, ghrq) >= 0){
				//回购费用按起始日至清理日期的天数分摊到每天
				int days = YssFun.dateDiff( accEnty.getStartDate(),ghrq);
				feeBean = new FeeBean();
				feeBean = fee.get(accEnty.getID());
				// calcRepoIncome is given 0 income, so its result reflects the fee alone.
				repoIncome = hgsf.calcRepoIncome(0, hgMode, accEnty.getMktCode(), feeBean);
				
				if(bczy.size()>0){
					Iterator<Map.Entry<String, Date>> bczyIter = bczy.entrySet().iterator();
					while (bczyIter.hasNext()) {
						Map.Entry<String, Date> entry = bczyIter.next();
						Date cjrq = entry.getValue();
						int sday = YssFun.dateDiff(cjrq, ghrq);
						int cday = YssFun.dateDiff(cjrq, accDate);
						
						// Only pledges made on or before both the close date and the date being
						// accrued contribute. Each share is divided by the days from the pledge to
						// the close date.
						if(sday>=0 && cday>=0){
							String iden = entry.getKey();
							feeBean = new FeeBean();
							feeBean = fee.get(iden);
							zyfy = hgsf.calcRepoIncome(0, hgMode, accEnty.getMktCode(), feeBean);
							zyIncome += YssD.round(YssD.div(zyfy, sday), 2);
						}
					}
				}
				// Example: if calcRepoIncome returns -30.00 and trade start to close date is 10
				// days, the trade share is -3.00, plus any pledge shares.
				repoIncome = YssD.round(YssD.div(repoIncome, days), 2)+
						zyIncome;
			}
			else{
				//结账日晚于清理日期时，只计算补充质押费用
				if(YssFun.dateDiff(accDate, accEnty.getFinalDate()) >= 0&&bczy.size() > 0 ){
					// After the close date, pledges made between the close date and finalDate, on
					// or before the accrual date, spread their fee over the days to finalDate.
					Iterator<Map.Entry<String, Date>> bczyIter = bczy.entrySet().iterator();
					while (bczyIter.hasNext()) {
						Map.Entry<String, Date> entry = bczyIter.next();
						Date cjrq = entry.getValue();
						int cday = YssFun.dateDiff(ghrq, cjrq);//清理日期至补质日期
						int sday = YssFun.dateDiff(cjrq, accEnty.getFinalDate());//补质日期至到期日期
						int dday = YssFun.dateDiff(cjrq, accDate);//补质日期至结账日期
						if(cday>=0
								&& sday>=0 && dday>=0){
							String iden = entry.getKey();
							feeBean = new FeeBean();
							feeBean = fee.get(iden);
							zyfy = hgsf.calcRepoIncome(0, hgMode, accEnty.getMktCode(), feeBean);
							zyIncome += YssD.round(YssD.div(zyfy, sday), 2);
						}
					}
				}
				// The trade's own fee no longer contributes after the close date.
				repoIncome = zyIncome;
			}
			return repoIncome;
		}
		catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * <pre>
	 * 方法描述：计提股票质押式回购开放式回购品种的回购收益
	 * 1、查询待计提流水
	 * 2、计算每笔流水的回购收益
	 * 3、按证券代码汇总
	 * </pre> 
	 * @param hgMode
	 * @return
	 * @throws Exception
	 */
	private List<AccrualEntity> acquireGpZyHgJtRepoOpen(String hgMode) throws Exception{
		// Three steps run in order: query the open-repo trades, set each one's one-day interest,
		// then sum per security.
		List<AccrualEntity> accrualEntity = null;
		try{
			// Exceptions from any step are logged once here and rethrown.
			accrualEntity = acquireGpHgSyJtRepoOpen(hgMode);
			calcJtInterestRepoOpen(accrualEntity);
			accrualEntity = sumHgSyBySec(accrualEntity);
		}catch(Exception e){
			logger.log("计提股票质押式回购开放式回购品种回购收益时出错", e);
			throw e;
		}
		return accrualEntity;
	}

	/**
	 * <pre>
	 * 方法描述：从交易流水表中获取股票质押式回购开放式回购品种的待计提流水
	 * 本金为初始交易金额减去已购回交易金额
	 * </pre> 
	 * @param hgMode
	 * @return
	 * @throws Exception
	 */
	private List<AccrualEntity> acquireGpHgSyJtRepoOpen(String hgMode) throws Exception{
		// Lists open-ended stock-pledge repos with principal still outstanding on accDate.
		List<AccrualEntity> accrualEntity = null;
		AccrualEntity entity = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try{
			accrualEntity = new ArrayList<AccrualEntity>();
			StringBuffer sb = new StringBuffer();
			sb.append(" SELECT ID, ");
			sb.append("        A.C_SEC_CODE, ");
			sb.append("        A.C_SEC_VAR_CODE, ");
			sb.append("        A.C_MKT_CODE, ");
			sb.append("        A.C_DC_CODE, ");
			sb.append("        A.D_TRADE, ");
			sb.append("        A.D_SETT_FIRST, ");
			sb.append("        A.D_SETT_DUE, ");
			sb.append("        A.N_INCOME, ");
			sb.append("        A.N_RATE, ");
			sb.append("        A.C_TD_NO, ");
			// Principal is the initial money minus the summed repurchases. Example: 1,000,000 −
			// 400,000 = 600,000.
			sb.append("        A.N_TD_MONEY - NVL(B.N_TD_MONEY,0) AS N_TD_MONEY ");
			sb.append("   FROM (SELECT C_IDEN           AS ID, ");
			sb.append("                A.C_SEC_CODE, ");
			sb.append("                A.C_SEC_VAR_CODE, ");
			sb.append("                C_MKT_CODE, ");
			sb.append("                C_DC_CODE, ");
			sb.append("                D_TRADE, ");
			sb.append("                D_SETT_FIRST, ");
			sb.append("                D_SETT_DUE, ");
			sb.append("                N_INCOME, ");
			sb.append("                N_TD_PRICE       AS N_RATE, ");
			sb.append("                C_TD_NO, ");
			sb.append("                A.N_TD_MONEY ");
			sb.append("           FROM T_D_AC_TRADE_IVT A ");
			sb.append("           JOIN (SELECT C_SEC_CODE, C_REPO_TYPE ");
			sb.append("                  FROM T_P_SV_SEC_BASE ");
			sb.append("                 WHERE N_CHECK_STATE = 1) B ");
			sb.append("             ON A.C_SEC_CODE = B.C_SEC_CODE ");
			sb.append("          WHERE A.C_TD_TYPE = 'HGJY_GP' ");
			sb.append("            AND A.C_DV_TYPE_SUB = 'HGJY_CSHG' ");
			sb.append("            AND B.C_REPO_TYPE = 'REPO_TYPE_OPEN' ");
			sb.append("            AND A.N_CHECK_STATE = 1 ");
			sb.append("            AND A.C_PORT_CODE = ? ");
			sb.append("            AND A.C_DT_CODE = ? ");
			sb.append("            AND A.D_SETT_FACT >= A.D_TRADE ");
			sb.append("            AND A.D_SETT_FIRST <= ? ");
			sb.append("            AND A.D_TRADE <= ?) A ");
			// Repurchases are summed per security and deal number, limited to those settled and
			// traded on or before accDate.
			sb.append("   LEFT JOIN (SELECT A.C_SEC_CODE, C_TD_NO, NVL(SUM(A.N_TD_MONEY),0) AS N_TD_MONEY ");
			sb.append("                FROM T_D_AC_TRADE_IVT A ");
			sb.append("                JOIN (SELECT C_SEC_CODE, C_REPO_TYPE ");
			sb.append("                       FROM T_P_SV_SEC_BASE ");
			sb.append("                      WHERE N_CHECK_STATE = 1) B ");
			sb.append("                  ON A.C_SEC_CODE = B.C_SEC_CODE ");
			sb.append("               WHERE A.C_TD_TYPE = 'HGJY_GP' ");
			sb.append("                 AND A.C_DV_TYPE_SUB = 'HGJY_GHJY' ");
			sb.append("                 AND B.C_REPO_TYPE = 'REPO_TYPE_OPEN' ");
			sb.append("                 AND A.N_CHECK_STATE = 1 ");
			sb.append("                 AND A.C_PORT_CODE = ? ");
			sb.append("                 AND A.C_DT_CODE = ? ");
			sb.append("                 AND A.D_SETT_FIRST <= ? ");
			sb.append("                 AND A.D_TRADE <= ? ");
			sb.append("               GROUP BY A.C_SEC_CODE, C_TD_NO) B ");
			sb.append("     ON A.C_SEC_CODE = B.C_SEC_CODE ");
			sb.append("    AND A.C_TD_NO = B.C_TD_NO ");
			// Fully repurchased trades are excluded.
			sb.append("  WHERE A.N_TD_MONEY > NVL(B.N_TD_MONEY,0) ");
			
			// Bind order: port, direction and two accDate bounds for the initial trades, then the
			// same four for the repurchases.
			pst = getDbConn().prepareStatement(sb.toString());
			pst.setString(1, port);     //资产代码
			pst.setString(2, hgMode);   //回购模式
			pst.setDate(3,  YssFun.toSqlDate(accDate)); //首次交收日期 <= 结账日期
			pst.setDate(4, YssFun.toSqlDate(accDate)); //交易日期 <= 结账日期
			pst.setString(5, port);     //资产代码
			pst.setString(6, hgMode);
			pst.setDate(7, YssFun.toSqlDate(accDate));
			pst.setDate(8, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while(rs.next()){
				entity = new AccrualEntity();
				super.setEntity(rs, entity);//公有方法调用
				entity.setSecCode(rs.getString("C_SEC_CODE"));//证券代码
				entity.setSecVariety(rs.getString("C_SEC_VAR_CODE"));//证券品种
				entity.setCury(rs.getString("C_DC_CODE"));//币种代码
				entity.setMktCode(rs.getString("C_MKT_CODE"));//市场代码
				entity.setCjbh(rs.getString("C_TD_NO"));//成交编号
				entity.setRate(rs.getDouble("N_RATE"));//利率
				entity.setTotalMoney(rs.getDouble("N_TD_MONEY"));//本金
				entity.setInterest(rs.getDouble("N_INCOME")); //利息
				entity.setStartDate(rs.getDate("D_TRADE"));//计提起始日期
				accrualEntity.add(entity);
			}
			return accrualEntity;
		}catch(Exception e){
			logger.log("获取待计提的回购交易流水时出错", e);
			throw e;
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * <pre>
	 * 方法描述：计算开放式回购品种每笔成交单的回购收益
	 * 回购收益 = 本金 * 利率 / 年计息天数
	 * </pre> 
	 * @param accrualEntity
	 * @throws Exception
	 */
	private void calcJtInterestRepoOpen(List<AccrualEntity> accrualEntity)throws Exception{
		// One day's interest per trade, rounded to two places.
		try {
			if (accrualEntity != null && accrualEntity.size() > 0) {
				SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
				for(AccrualEntity entity : accrualEntity){
					SecBase sec = secBaseCache.getCacheByKey(entity.getSecCode());
					double money = entity.getTotalMoney();
					double rate = entity.getRate();
					// Unlike the SQL elsewhere, there is no 365 default here. The basis is parsed
					// from the cached security with Double.valueOf, and an empty or missing basis
					// raises an exception that is logged and rethrown.
					double days = Double.valueOf(sec.getC_DV_QUT_MOD());
					// Example: 600,000 × 0.06 / 365 = 98.63.
					double interest = YssD.round(YssD.div(YssD.mul(money,rate), days), 2);
					entity.setInterest(interest); //计提数
				}
			}
		} catch (Exception e) {
			logger.log("计算开放式回购品种每笔成交单的回购收益时出错", e);
			throw e;
		}
	}
	
	/**
	 * <pre>
	 * 方法描述：按证券代码汇总回购收益
	 * </pre> 
	 * @param accrualEntity 
	 * @return
	 * @throws Exception
	 */
	private List<AccrualEntity> sumHgSyBySec(List<AccrualEntity> accrualEntity)throws Exception{
		// Returns null for a null or empty input, which acquireGpZyHgJtRepoOpen passes on to its
		// callers.
		List<AccrualEntity> resultList = null;
		try{
			if(accrualEntity != null && accrualEntity.size() > 0){
				resultList = new ArrayList<AccrualEntity>();
				Map<String, AccrualEntity> resultMap = new HashMap<String, AccrualEntity>();
				for(AccrualEntity entity : accrualEntity){
					// The first entity seen for a security becomes the accumulator. Its interest
					// is increased in place, and all its other fields stay those of the first
					// trade.
					if(resultMap.containsKey(entity.getSecCode())){
						AccrualEntity sumEntity = resultMap.get(entity.getSecCode());
						sumEntity.setInterest(sumEntity.getInterest() + entity.getInterest());
					} else {
						resultMap.put(entity.getSecCode(), entity);
					}
				}
				// Result order follows HashMap iteration, not input order.
				resultList.addAll(resultMap.values());
			}
		}catch(Exception e){
			logger.log("按证券汇总回购收益时出错", e);
			throw e;
		}
		return resultList;
	}

	/**
	 * <pre>
	 * 方法描述：查询待利息到账的记录
	 * </pre> 
	 * @return
	 * @throws Exception
	 */
	public List<AccrualEntity> acquireLxdz() throws Exception {
		//公共方法，提取待处理利息记录
		List<AccrualEntity> listInterestToAcc = queryInterestToAcc("lxdz", TradeMarksConsts.NHG);
		// Rows whose interest-arrival date (D_TO_ACC) equals accDate, returned as queried; no
		// interest is assigned here, unlike acquireLxjz.
		return listInterestToAcc;
	}
	
	/**
	 * <pre>
	 * 方法描述：查询待利息结转的记录，并按计提方式确定利息
	 * </pre> 
	 * @return
	 */
	public List<AccrualEntity> acquireLxjz() throws Exception {
		// Rows whose settlement date (D_JZ_RATE) equals accDate, with interest then set by
		// lxjzProcess.
		List<AccrualEntity> listInterestToAcc = queryInterestToAcc("lxjz", TradeMarksConsts.NHG);
		lxjzProcess(listInterestToAcc);
		return listInterestToAcc;
	}

	/**
	 * <pre>
	 * 方法描述：按计提方式确定结转利息
	 * 1、CPFS_GZYE：取应收利息科目的余额
	 * 2、CPFS_DZYE：取本金
	 * </pre> 
	 * @param listInterestToAcc
	 * @throws Exception
	 */
	private void lxjzProcess(List<AccrualEntity> listInterestToAcc) throws Exception {
		// The interest style code stored in jtfs chooses the amount. Codes other than the two
		// handled here leave the interest unchanged.
		for(AccrualEntity accrualEntity : listInterestToAcc){
			// CPFS_GZYE takes the current YSLX_ZQ balance for the trade's security, investment
			// class, issue mode, variety, market, currency and trade attribute.
			if(accrualEntity.getJtfs().equals("CPFS_GZYE")){
				SecStatsPojo statsPojo = new SecStatsPojo();
				statsPojo.setSecCode(accrualEntity.getSecCode());
				statsPojo.setInvestClass(accrualEntity.getInvestClass());
				statsPojo.setIssueMode(accrualEntity.getIssueMode());
				statsPojo.setSecVariety(accrualEntity.getSecVariety());
				statsPojo.setMarket(accrualEntity.getMktCode());
				statsPojo.setCury(accrualEntity.getCury());
				statsPojo.setTradeAttribute(accrualEntity.getDtaCode());
				// A null statistics result gives 0.
				ArithResult yslxStock = AdmStockStats.statsActItemBalance(getDbConn(), port, null, accDate, AccountItems.YSLX_ZQ.name(), statsPojo, actParams.actLevel.get(AccountItems.YSLX_ZQ.name()));
				double interest = null != yslxStock ? yslxStock.getOrigMoney() : 0.0;
				accrualEntity.setInterest(interest);
			} else if (accrualEntity.getJtfs().equals("CPFS_DZYE")){
				// CPFS_DZYE takes totalMoney, which queryInterestToAcc filled from N_ACC_MONEY.
				accrualEntity.setInterest(accrualEntity.getTotalMoney());
			}
		}
	}

	/**
	 * 回购收益
	 */
	public List<AccrualEntity> queryInterestToAcc(String dateType, String tradeMode) throws Exception {
		// Joins each checked HGJY_GP trade to its T_D_AC_GPHG_INTEREST rows. B's fields are
		// aliased to trade-style column names so setEntity can read them.
		PreparedStatement pst = null;
		ResultSet rs = null;
		AccrualEntity accrEntity = null;
		List<AccrualEntity> accrEntitys = null;
		StringBuffer buff = new StringBuffer();
		try {
			buff.append(" SELECT A.C_IDEN AS ID, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE, A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE,");
			buff.append(" A.C_DTA_CODE, A.C_TD_CHAN_CODE, A.C_DT_CODE, A.N_TD_AMOUNT, A.N_TD_MONEY, A.N_TD_PRICE, A.N_INCOME, A.N_SETT_MONEY_FACT AS N_SETT_MONEY_FIRST, ");
			// The arrival date becomes D_SETT_DUE and the settlement date D_SETT_FACT in the row.
			buff.append(" A.D_TRADE, A.D_SETT_FIRST, B.N_ACC_MONEY AS N_SETT_MONEY_DUE, B.C_ACC_CODE AS C_CA_CODE, B.D_TO_ACC AS D_SETT_DUE, B.D_JZ_RATE AS D_SETT_FACT, ");
			buff.append(" B.C_INTEREST_STYLE_CODE AS C_SEC_CODE_TAG, A.C_TD_NO, ACC.C_DV_ACC_TYPE AS C_DV_ACC_TYPE ");
			buff.append(" FROM T_D_AC_TRADE_IVT A ");
			buff.append(" JOIN T_D_AC_GPHG_INTEREST B ");
			buff.append(" ON A.C_IDEN = B.C_IDEN_RELA "); // 基本条件
			buff.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC ");
			buff.append(" ON A.C_SEC_CODE = SEC.C_SEC_CODE");
			buff.append(" LEFT JOIN (SELECT C_CA_CODE,C_DV_ACC_TYPE FROM T_P_BI_CASH_ACC WHERE N_CHECK_STATE = 1) ACC ");
			buff.append(" ON B.C_ACC_CODE = ACC.C_CA_CODE ");
			buff.append(" WHERE A.C_PORT_CODE = ? ");
			buff.append(" AND A.C_DT_CODE = ? ");
			buff.append(" AND A.C_TD_TYPE = 'HGJY_GP' ");
			buff.append(" AND A.N_CHECK_STATE = 1 ");

			// "lxdz" filters on D_TO_ACC and "lxjz" on D_JZ_RATE. Any other dateType adds no date
			// filter and no third bind.
			if (dateType.equalsIgnoreCase("lxdz")) { // 应计利息到账日
				buff.append(" AND B.D_TO_ACC = ? ");
			} else if (dateType.equalsIgnoreCase("lxjz")) { // 应计利息
				buff.append(" AND B.D_JZ_RATE = ? ");
			}

			pst = getDbConn().prepareStatement(buff.toString());
			pst.setString(1, port);
			pst.setString(2, tradeMode);
			// The third bind is made only when the matching placeholder was appended.
			if (dateType.equalsIgnoreCase("lxdz") || dateType.equalsIgnoreCase("lxjz")) {
				pst.setDate(3, YssFun.toSqlDate(accDate));
			}

			rs = pst.executeQuery();
			accrEntitys = new ArrayList<AccrualEntity>();
			while (rs.next()) {
				accrEntity = new AccrualEntity();
				super.setEntity(rs, accrEntity);
				accrEntity.setSecCode(rs.getString("C_SEC_CODE"));
				accrEntity.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
				accrEntity.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
				accrEntity.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				accrEntity.setCury(rs.getString("C_DC_CODE"));
				accrEntity.setMktCode(rs.getString("C_MKT_CODE"));
				accrEntity.setDtaCode(rs.getString("C_DTA_CODE"));
				accrEntity.setCashAccount(rs.getString("C_CA_CODE"));
				accrEntity.setCaType(rs.getString("C_DV_ACC_TYPE"));
				accrEntity.setCjbh(rs.getString("C_TD_NO"));
				accrEntity.setTotalMoney(rs.getDouble("N_SETT_MONEY_DUE")); // 到期结算金额
				// jtfs carries the interest style code that lxjzProcess branches on.
				accrEntity.setJtfs(rs.getString("C_SEC_CODE_TAG")); // 把交易方式放到该字段
				accrEntity.setFeeCode("QTL_QT");
				accrEntitys.add(accrEntity);
			}

			return accrEntitys;
		} catch (Exception e) {
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

    /**
     * 计算股票回购账户利息
     *
     * @param hgMode                计息方式
     * @param accrEnty              计息期间的实体
     * @param accrEntityList        该笔交易被支持期间的计息实体
     * @param sfjw                  是否节尾日
     * @param bczy                  本次质押时间
     * @param fee                   费用信息
     * @return
     * @throws Exception
     */
    private double getLastDayInterest(String hgMode, AccrualEntity accrEnty, List<AccrualEntity> accrEntityList,
                                      boolean sfjw, HashMap<String, Date> bczy, HashMap<String, FeeBean> fee) throws Exception {
        // Last-day amount for a situation4 trade: the latest rate period's income after fees,
        // minus the rounded daily share times the other days of that period.
        AccrualEntity accrEntity = null;
        int durDays = 0; // 利息天数
        double allInterest = 0d; // 这期间的总利息
        double interest = 0d; // 最后一天的利息
        try {
            HgjyOper hgsf = new HgjyOper(port, accDate);
            hgsf.initVariable(businessElement, entityElement, actParams);
            // 计算最后一天折算后的利息
            if (accrEntityList.size() != 0) {
                accrEntity = new AccrualEntity();
                int size = accrEntityList.size();
                // Takes the first newest-first period whose start is before the date (HGJX_JW) or
                // on or before it (other modes). If none qualifies, the oldest period is used.
                for (int i = 0; i < size; i++) {
                    accrEntity = accrEntityList.get(i);
                    Date startDate = accrEntity.getStartDate();
                    if (sfjw ? YssFun.dateDiff(startDate, accDate) > 0 : YssFun.dateDiff(startDate, accDate) >= 0) {
                        // 节尾日算在后一个计息期间
                        break;
                    }
                }
                // Period length runs from D_PERIOD_BEGIN (stored in finalDate) to the period's
                // end.
                durDays = YssFun.dateDiff(accrEntity.getFinalDate(), accrEntity.getEndDate());
                // The period income is adjusted by calcRepoIncome with the trade's fee.
                allInterest = hgsf.calcRepoIncome(accrEntity.getInterest(), hgMode, accrEnty.getMktCode(), fee.get(accrEnty.getID()));
                if (durDays != 0 && allInterest != 0) {
                    // Example: 1,000.00 over 7 days gives 142.86 a day and 1,000.00 − 142.86 × 6 =
                    // 142.84 on the last day. A zero length or zero income leaves the result 0.
                    interest = YssD.sub(allInterest, YssD.mul(YssD.round(YssD.div(allInterest, durDays), 2), durDays - 1));
                }
            } else { // 没有计息实体时，最后一天的利息为0
                // With an empty history the method returns 0.
                durDays = YssFun.dateDiff(accrEnty.getStartDate(), accrEnty.getEndDate());
                if (fee.size() > 0 && accrEnty.getInterest() > 0) {
                    allInterest = hgsf.calcRepoIncome(accrEnty.getInterest(), hgMode, accrEnty.getMktCode(), fee.get(accrEnty.getID()));
                }
            }
            return interest;
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * 调整回购日需要处理的交易数据
     * @param relaId
     * @param hgMode 收益计提方式
     * @return
     * @throws Exception
     */
    private List<AccrualEntity> getAdjustHgDetailData(String relaId, String hgMode) throws Exception {
        // Loads the trade's repurchase-date adjustments with D_START on or before the accDate
        // field, in ascending order. During back-fill loops that field is the date being
        // processed.
        List<AccrualEntity> listHgAdjust = new ArrayList<AccrualEntity>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        AccrualEntity accrEntity = null;
        // 回购参数
        HashMap<String, String> paraMap = null;
        // 查询费用用的交易ID
        List<String> idList = new ArrayList<String>();
        HgjyOper hgsf = new HgjyOper(port, accDate);
        hgsf.initVariable(businessElement, entityElement, actParams);
        Date closingDate = null; // 首次结算日
        Date modifyDate = null;
        try {
            // Each adjustment row is joined to its trade for income, dates and market.
            String sql = "SELECT A.*, IVT.N_INCOME, IVT.D_TRADE, IVT.D_SETT_FIRST, IVT.C_MKT_CODE, IVT.D_SETT_DUE, IVT.C_SEC_VAR_CODE "
                    + " FROM T_D_AC_TRADE_GH_DATE A LEFT JOIN T_D_AC_TRADE_IVT IVT ON A.C_IDEN_RELA = IVT.C_IDEN"
                    + " WHERE A.C_IDEN_RELA = ? "
                    // 查询当前日之前参与跨期回购的所有数据，因为调整回购日，开始计息日也跟着调整的，所以当期交易也要查出来。
                    + " AND A.D_START <= ? ORDER BY A.D_START ASC";
            pst = getDbConn().prepareStatement(sql);
            pst.setString(1, relaId);
            pst.setDate(2, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();
            // Rows with zero trade income or no market code are skipped.
            while (rs.next()) {
            	accrEntity = new AccrualEntity();
            	accrEntity.setStartDate(rs.getDate("D_START"));
            	accrEntity.setFinalDate(rs.getDate("D_TRADE"));
            	accrEntity.setTotalMoney(rs.getDouble("N_GH_PROFIT"));
            	accrEntity.setInterest(rs.getDouble("N_INCOME"));
                MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
                if (rs.getDouble("N_INCOME") == 0) {
                    continue;
                }
                String marketCode = rs.getString("C_MKT_CODE");
                if (StringUtil.IsNullOrEmpty(marketCode)) {
                    continue;
                }
                closingDate = rs.getDate("D_SETT_FIRST");
                modifyDate = rs.getDate("D_GH_MODIFY");

                // The map is built with the same entries as in acquireHgsyJt, so the day counts
                // are comparable.
                paraMap = getParamMap(mktCache, marketCode, false, rs.getString("C_SEC_VAR_CODE"));
                paraMap.put(VocabularyConsts.SEC_VAR, rs.getString("C_SEC_VAR_CODE"));
                paraMap.put(D_GH, YssFun.formatDate(closingDate));
                if (YssFun.dateDiff(closingDate, modifyDate) != 0) {
                    paraMap.put(D_GH_MODIFY, YssFun.formatDate(modifyDate));
                }

                // 交易所回购业务处理
                if (!isJtHgsy(rs.getDate("D_TRADE"), rs.getDate("d_Sett_Due"), modifyDate, paraMap, false) && zyHgTx(paraMap, marketCode, rs.getDate("D_TRADE"))) {
                    // When the notice setting applies but today is outside its window, the
                    // adjusted count and end date are recomputed and stored so getRepoDays and
                    // getFinalRepoDay can return them.
                    Date startDate = HolidaysAide.getWorkDay(rs.getDate("D_TRADE"), 1, marketCode);
                    if (paraMap.containsKey(D_GH_MODIFY) && paraMap.get(D_GH_MODIFY) != null) {
                        int adjustDays = YssFun.dateDiff(startDate, HolidaysAide.getWorkDay(YssFun.toDate(paraMap.get(D_GH_MODIFY)), 1, marketCode));
                        Date adjustEndDate = YssFun.addDay(startDate, adjustDays - 1);
                        paraMap.put(DAYS_ADJUST, String.valueOf(adjustDays));
                        paraMap.put(END_DATE_ADJUST, YssFun.formatDate(adjustEndDate));
                    }
                }
                // 计算实际计息天数
                accrEntity.setAccrualDays(getRepoDays(rs.getDate("D_TRADE"), rs.getDate("d_Sett_Due"), closingDate, paraMap, false));
                // accrualDays uses the first settlement date and rateYearDays the adjusted date.
                // The callers' walk derives the pre-adjustment days from the first record's
                // rateYearDays.
                accrEntity.setRateYearDays(getRepoDays(rs.getDate("D_TRADE"), rs.getDate("d_Sett_Due"), modifyDate, paraMap, false));
                // 获取费用信息
                idList.clear();
                idList.add(relaId);
                HashMap<String, FeeBean> fee = TradeFeeUtil.getBatchFee(getDbConn(), idList);
                // 计算回购收益
                double inCome = rs.getDouble("N_GH_PROFIT") == 0 ? rs.getDouble("N_INCOME") : rs.getDouble("N_GH_PROFIT");
                // The adjustment's own profit (N_GH_PROFIT) is used when non-zero, otherwise the
                // trade's income, in both cases adjusted by the trade's fee.
                accrEntity.setTotalMoney(hgsf.calcRepoIncome(inCome, hgMode, marketCode, fee.get(relaId)));
                // The end date comes from the adjusted date; callers compare it with the date
                // being accrued to settle the remainder.
                accrEntity.setEndDate(getFinalRepoDay(modifyDate, paraMap, false));
                listHgAdjust.add(accrEntity);
            }
            return listHgAdjust;
        } catch (Exception e) {
            logger.log("回购收益计提核算业务处理：查询【调整购回日期】记录，计算实际计息天数、回购收益失败！", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }
    /**
     * 根据成交编号查询回购基本信息和对应变动信息<br>
     * accrualEntity中SecCode、Cjbh字段值必须正确
     *
     * @param accrualEntity
     * @return Map<String,String> <br>
     * key nhts 计息天数 jxfs 计息方式 money 成交金额 rate成交价格
     */
    private HashMap<String, String> getHgRelaInfo(AccrualEntity accrualEntity) {
        // Returns basis, JX method, money and rate for the trade, or an empty map.
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sql = null;
        HashMap<String, String> map = new HashMap<String, String>();// 统一key
        try {
            /**
             * 查询sql设计说明: a、查询回购基本信息(T_P_SV_SEC_BASE) b、左联获取距离操作日期最近日的变动记录(T_D_AC_HG_RATE)
             * c、左联关联C_SEC_CODE、C_PORT_CODE、C_TD_NO字段
             * (T_D_AC_TRADE_IVT)获取初次合约信息，按C_TD_NO区分同一天内的多笔回购。 说明
             * N_TD_PRICE 成交价格 N_TD_MONEY 成交金额 该表查询投资流水表，需要去除未审核的数据。
             */
            sql = new StringBuffer();

            // The basis defaults to 365 when C_DV_QUT_MOD is empty or zero.
            sql.append(" SELECT DECODE(TO_NUMBER(TRIM(A.C_DV_QUT_MOD)), NULL,365, 0,365, TO_NUMBER(TRIM(A.C_DV_QUT_MOD))) AS NHTS,A.C_DV_JXFS, ");
            sql.append(" NVL(B.N_MONEY,C.N_TD_MONEY) AS N_TD_MONEY,NVL(B.N_RATE,C.N_TD_PRICE)  AS N_RATE  ");
            sql.append("  FROM T_P_SV_SEC_BASE A LEFT JOIN (SELECT A.* FROM T_D_AC_HG_RATE A ");
            sql.append(" JOIN (SELECT MAX(D_START) AS D_START, C_PORT_CODE, C_SEC_CODE,C_TD_NO  ");
            sql.append(" FROM T_D_AC_HG_RATE WHERE D_START<=?  GROUP BY C_PORT_CODE, C_SEC_CODE,C_TD_NO) B ");
            sql.append(" ON A.D_START = B.D_START   AND A.C_PORT_CODE =B.C_PORT_CODE  AND A.C_SEC_CODE =B.C_SEC_CODE AND A.C_TD_NO =B.C_TD_NO) B ");
            sql.append(" ON A.C_SEC_CODE =B.C_SEC_CODE  ");
            sql.append(" LEFT JOIN (SELECT A.C_SEC_CODE,A.C_PORT_CODE,A.C_TD_NO,A.N_TD_PRICE,A.N_TD_MONEY FROM T_D_AC_TRADE_IVT A   ");
            sql.append(" WHERE  A.N_CHECK_STATE = 1  ");
            sql.append(" AND A.D_SETT_FACT >= A.D_TRADE ");
            sql.append(" AND A.C_DV_TYPE_SUB = 'HGJY_CSHG')C ");
            // The WHERE clause filters on B's port and deal number, so a row comes back only when
            // a rate-change record exists on or before accDate. The NVL fallback to the initial
            // trade's money and price applies only when that record's own values are null.
            sql.append(" ON B.C_SEC_CODE  = C.C_SEC_CODE AND B.C_PORT_CODE =C.C_PORT_CODE AND B.C_TD_NO =C.C_TD_NO ")
                .append(" WHERE A.N_CHECK_STATE =1   ").append(" AND B.C_PORT_CODE = ? AND A.C_SEC_CODE = ? ")
                .append(" AND A.D_TO_LIST <= ? AND A.D_OFF_LIST >= ? ").append(" AND B.C_TD_NO = ? ");
            pst = getDbConn().prepareStatement(sql.toString());
            int index = 1;
            // Bind order: accDate for the latest-record bound, port, security, two listing-date
            // bounds, then the deal number.
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            pst.setString(index++, port);
            pst.setString(index++, accrualEntity.getSecCode());
            pst.setDate(index++, YssFun.toSqlDate(accDate));
            pst.setDate(index++, YssFun.toSqlDate(accDate));

            pst.setString(index++, accrualEntity.getCjbh());
            rs = pst.executeQuery();
            // Only the first row is read.
            if (rs.next()) {
                map.put("nhts", rs.getString("NHTS"));
                map.put("jxfs", rs.getString("C_DV_JXFS"));
                // Money is formatted with four decimals and rate with ten; callers parse both back
                // with YssFun.toNumber.
                map.put("money", YssFun.formatNumber(rs.getDouble("N_TD_MONEY"), ".####"));
                map.put("rate", YssFun.formatNumber(rs.getDouble("N_RATE"), ".##########"));
            }
        } catch (SQLException e) {
            // A SQL error is printed and logged, not rethrown. Callers then get an empty map and
            // take their even-split branch.
            e.printStackTrace();
            logger.log("计算股票质押式回购回购收益，获取回购基本信息和对应变动信息出错", e);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return map;
    }
	
}
