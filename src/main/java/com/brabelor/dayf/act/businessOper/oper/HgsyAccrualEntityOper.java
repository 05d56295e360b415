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

public class HgsyAccrualEntityOper extends AbEntityOper{
	
	private static String DAYS = "DAYS";
	
	private static String END_DATE = "END_DATE";
	
	private static String DAYS_ADJUST = "DAYS_ADJUST";

	private static String END_DATE_ADJUST = "END_DATE_ADJUST";

	private static String ZYHGTX = "ZYHGTX";
	
	private static String D_GH = "D_GH";
	
	private static String D_GH_MODIFY = "D_GH_MODIFY";
	
	private IRepoInterestService repoInterestService = null;
	
	public HgsyAccrualEntityOper(String port, Date accDate){
		super(port, accDate);
	}
	
	public List<AccrualEntity> acquireZhgJt() throws Exception{
		List<AccrualEntity> accrEntityList = acquireHgsyJt(TradeMarksConsts.ZHG);
		JxBookHandler jxBook = new JxBookHandler(getDbConn(), port, accDate);
		// The interest book temp data must be built before the order-level accruals are read from
		// it.
		jxBook.statJxBookTemp(TradeMarksConsts.ZHG);
		//按小订单汇总的计提。
		List<AccrualEntity> accrOrderList = acquireHgsyJtByOrder(TradeMarksConsts.ZHG);
		if (!accrOrderList.isEmpty()) {
			accrEntityList.addAll(accrOrderList);
		}
		calcJtInterestNotGpzy(accrEntityList, TradeMarksConsts.ZHG);	
		return accrEntityList;
	}
	
	public List<AccrualEntity> acquireNhgJt() throws Exception{
		List<AccrualEntity> accrEntityList = acquireHgsyJt(TradeMarksConsts.NHG);
		List<String> hgjyjtIds = new ArrayList<String>();
		List<AccrualEntity> jtAccrEntityList = new ArrayList<AccrualEntity>();
		List<String> qchgjyjtIds = new ArrayList<String>();
		List<AccrualEntity> qcAccrEntityList = new ArrayList<AccrualEntity>();
		Date vatPlanFirstDate = this.getVatPlanStartDate();	
		for(AccrualEntity accrualEntity: accrEntityList){			
			// Trades whose settlement falls on accDate and which end after settlement get their
			// daily interest written now.
			if(YssFun.dateDiff(accrualEntity.getSettDate(),accrualEntity.getEndDate()) > 0 && YssFun.dateDiff(accrualEntity.getSettDate(), accDate)==0){
				hgjyjtIds.add(accrualEntity.getID());
				jtAccrEntityList.add(accrualEntity);
			}	
			// Trades settled before accDate with no daily interest since the VAT plan start need
			// the missing days back-filled.
			if(vatPlanFirstDate != null && YssFun.dateDiff(accrualEntity.getSettFirst(), accDate) > 0){
				int historyCount = this.queryDailyInterestCount(accrualEntity, vatPlanFirstDate);
				if(historyCount == 0){
					qchgjyjtIds.add(accrualEntity.getID());
					qcAccrEntityList.add(accrualEntity);
				}
			}
			
			
		}
		if(hgjyjtIds.size() > 0){
			jtHgsyDailyInterest(hgjyjtIds, jtAccrEntityList);
		}	
		if(qchgjyjtIds.size() > 0) {
			qcjtHgsyDailyInterest(qchgjyjtIds, qcAccrEntityList, vatPlanFirstDate);
		}
		JxBookHandler jxBook = new JxBookHandler(getDbConn(), port, accDate);
		jxBook.statJxBookTemp(TradeMarksConsts.NHG);
		//按小订单汇总的计提。
		List<AccrualEntity> accrOrderList = acquireHgsyJtByOrder(TradeMarksConsts.NHG);
		if (!accrOrderList.isEmpty()) {
			accrEntityList.addAll(accrOrderList);
		}
		// Interest is calculated over both trade-level and order-level entities together.
		calcJtInterestNotGpzy(accrEntityList, TradeMarksConsts.NHG);	
		return accrEntityList;
	}
	
	/***
	 *  如果一周期质押式回购跨增值税计划， 需要补做每天计提的每日计提
	 */
	private void qcjtHgsyDailyInterest(List<String> ids, List<AccrualEntity> jtAccrEntityList, Date vatPlanFirstDate) throws Exception{
		HashMap<String, String> paraMap = null;
		MktCache mktCache = (MktCache)CacheManager.getInstance().getCache(CacheGroup.MKT);
		AccrualEntity accrEntity = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String id;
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
		// Joins only the latest repurchase-date adjustment starting on or before accDate for each
		// related trade.
		sqlBuffer.append(" (SELECT MAX(B.D_START) FROM T_D_AC_TRADE_GH_DATE B WHERE  B.D_START <= ? AND B.C_IDEN_RELA = A.C_IDEN_RELA)) RELA ");
		sqlBuffer.append(" ON A.C_IDEN = RELA.C_IDEN  ");		
		// The ID list is bound as an Oracle collection so the IN list is not limited in length.
		sqlBuffer.append(" WHERE A.C_IDEN IN (SELECT * FROM TABLE(?)) ");								
		String sql = sqlBuffer.toString();
		try {			
			pst = this.getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setString(2, TradeMarksConsts.NHG);			
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.setArray(4, OraDbTool.newInstance().sqlOverLongCondition(ids.toArray(new String[ids.size()]), this.getDbConn()));
			rs = pst.executeQuery();
			HgjyOper hgsf = new HgjyOper(port, accDate);
			hgsf.initVariable(businessElement, entityElement, actParams);
			double interest = 0.0 ;
			while (rs.next()) {
				id = rs.getString("ID");
				// Picks the matching entity by ID; if none matches, accrEntity keeps the previous
				// row's entity (or null on the first row).
				for(AccrualEntity accrualEntity: jtAccrEntityList){
					if(accrualEntity.getID().equals(id)){
						accrEntity = accrualEntity;
						break;
					}
				}
				String marketCode = rs.getString("C_MKT_CODE");
				closingDate = rs.getDate("D_SETT_FIRST");
				modifyDate = rs.getDate("D_GH_MODIFY");
				paraMap = this.getParamMap(mktCache, marketCode, false, rs.getString("C_SEC_VAR_CODE"));
				paraMap.put(VocabularyConsts.SEC_VAR, rs.getString("C_SEC_VAR_CODE"));
				paraMap.put(D_GH, YssFun.formatDate(closingDate));
				// D_GH_MODIFY is only passed when the adjusted repurchase date differs from the
				// first settlement date, so isJtHgsy sees it only for modified trades.
				if(YssFun.dateDiff(closingDate, modifyDate) != 0){
					paraMap.put(D_GH_MODIFY, YssFun.formatDate(modifyDate));
				}
				Date acctrualAccDate = accDate;
				List<Date> dates = new ArrayList<Date>();
				// Back-filling starts at the later of the first settlement date and the VAT plan
				// start, and stops the day before accDate, since today's accrual is produced by
				// the normal path.
				if(YssFun.dateDiff(accrEntity.getSettFirst(), vatPlanFirstDate) >= 0){
				    dates = getBetweenDates(vatPlanFirstDate,YssFun.addDay(accDate,-1));
				}
				else{
					dates = getBetweenDates(accrEntity.getSettFirst(),YssFun.addDay(accDate,-1));
				}	
				for(Date date : dates){
					// accDate is a field read by isJtHgsy and insertDailyInterest paths, so it is
					// temporarily set to each back-filled day; it must be restored afterwards,
					// which happens only on normal completion, not when an exception is thrown.
					accDate = date;
					if (this.isJtHgsy(rs.getDate("D_TRADE"), rs.getDate("d_Sett_Due"), modifyDate, 
							paraMap, false)){
						interest = 0.0;
						// A non-zero rate skips the day entirely, so no daily row is written for
						// it.
						if(0.0 != accrEntity.getRate()) {
							continue;
						} else {
							// When accrual days differ from the rate-year days the trade has
							// adjustment records, and the day's interest is rebuilt from them in
							// order; dataList is assumed non-empty, since element 0 is read
							// unguarded.
							if(accrEntity.getAccrualDays() != accrEntity.getRateYearDays()) {
								List<AccrualEntity> dataList = this.getAdjustHgDetailData(accrEntity.getID(), TradeMarksConsts.NHG);
								//计提利息
								double totalInterest = 0.0;
								//第一条调整记录覆盖的天数
								int yearDays = 0;
								yearDays =Math.abs(YssFun.dateDiff(dataList.get(0).getStartDate(), dataList.get(0).getEndDate()))+1;
								//第一条调整记录之前的天数
								int beforeDay = dataList.get(0).getRateYearDays() - yearDays;
								// Daily amount is rounded to 2 decimals, e.g. 100.00 over 3 days
								// gives 33.33.
								interest = YssD.round(YssD.div(accrEntity.getTotalMoney(), accrEntity.getAccrualDays()), 2);
								//进入计提日第一个POJO之前的利息
								double beforeLx = YssD.mul(interest, beforeDay);
								totalInterest = YssD.add(totalInterest, beforeLx);
								//两个POJO中的利息
								int size = dataList.size();
								for(int i =0; i < size; i++){
									//如果不是循环计息的最后一条
									if(i < dataList.size()-1){
										// Each record except the last contributes its rounded
										// daily rate times the days until the next record starts.
										int secondDay = YssFun.dateDiff(dataList.get(i).getStartDate(), 
												dataList.get(i+1).getStartDate());
										interest = YssD.round(YssD.div(dataList.get(i).getTotalMoney(), 
												dataList.get(i).getRateYearDays()), 2);
										totalInterest = YssD.add(totalInterest, YssD.mul(interest, secondDay));
									}else if(YssFun.dateDiff(accrEntity.getStartDate(), date) >=0){
										interest = YssD.round(YssD.div(dataList.get(i).getTotalMoney(), 
												dataList.get(i).getRateYearDays()), 2);
										// On the end date the day's amount is the last record's
										// total minus what was already accrued, so rounding
										// residue lands on the final day.
										if(accrEntity.getEndDate().equals(date)) {
											double hasMoney = YssD.add(YssD.mul(interest, 
													YssFun.dateDiff(dataList.get(i).getStartDate(),accDate)), totalInterest);
											interest = YssD.sub(dataList.get(i).getTotalMoney(),hasMoney);
										}										
										totalInterest = YssD.add(totalInterest, interest);
									}
								}
							} else {				
								interest = YssD.round(YssD.div(accrEntity.getTotalMoney(), accrEntity.getAccrualDays()), 2);
								if(accrEntity.getFinalDate().equals(date)) {//结束日期，除息
									// Final day absorbs rounding: 100.00 over 3 days accrues
									// 33.33, 33.33, then 100.00 - 66.66 = 33.34.
									interest = YssD.sub(accrEntity.getTotalMoney(), YssD.mul(interest, (accrEntity.getAccrualDays() - 1)));
								}
							}
						}						
						insertDailyInterest(accrEntity, interest, " ", date);
					}
				}
				// Restores the real accounting date for the next row; without this the next
				// trade's date range and the caller would see the last back-filled day.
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
	
	/*
	 * 获取增值税计划的开始日期
	 */
	private Date getVatPlanStartDate(){
		Date vatPlanFirstDate = null;
		IPortRelaPlanService iPortRelaPlanService = (IPortRelaPlanService) YssServiceFactory.getInstance().createService(IPortRelaPlanService.class);
		IVATPlanService iPlanService = (IVATPlanService) YssServiceFactory.getInstance().createService(IVATPlanService.class);
		String planRelaId = null;
		planRelaId = iPortRelaPlanService.queryPlanIdByPort(this.port, this.accDate);
		if(planRelaId == null){
			// Falls back to the plan linked by data code when no plan is found for the port on
			// accDate.
			planRelaId = iPortRelaPlanService.queryPlanIdByDatCode(this.port);
		}
		Object[] objectsIncome = iPlanService.queryPlanGeneAndDeta(planRelaId, VocabularyConsts.DK, accDate);
		// Only the first element of the plan query result is used as the general plan; its date
		// string must be in yyyy-MM-dd form.
		VATPlanGene vParaGeneralIncomePojo = (VATPlanGene)objectsIncome[0];
		// 增值税计划开始时间
		vatPlanFirstDate = DateUtil.stringtoDate(vParaGeneralIncomePojo.getD_date(), "yyyy-MM-dd");
		return vatPlanFirstDate;
	}
	
}
