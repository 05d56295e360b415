/*
 * Runs the ETF accounting events for one portfolio on one accounting date: T0 or RTGS redemption,
 * T+1 redemption, valuation with basket assessment values, T-day cash difference and fund
 * establishment. Each entry point seeds maxVoucherNum with the caller's number and returns at once
 * if the portfolio is not in the ETF class. Every entry point except establishment then loads the
 * ETF setting and its standard list through initETFSetting. The chosen sub-process receives the
 * shared connection, actParams, businessElement and setting, and the voucher number it returns is
 * passed back to the caller. Every early exit returns the incoming number unchanged.
 */
package com.brabelor.etf.act;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.etf.act.book.EtfBookProcess;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.act.skep.SkepDAO;
import com.brabelor.etf.act.skep.SkepValueDAO;
import com.brabelor.etf.act.skep.SkepValueProcess;
import com.brabelor.etf.act.ta.EtfTaEstablishProcess;
import com.brabelor.etf.act.ta.EtfTaSecAgentProcess;
import com.brabelor.etf.act.ta.EtfTaSellProcess;
import com.brabelor.etf.act.ta.RQFIIEtfTaSellProcess;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.pub.util.HolidaysAide;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class EtfTaBusinessOper extends AbEntityOper{
	
	
	
	/**
	 * Port and accDate go to AbEntityOper; businessOperTZ may later move accDate forward.
	 */
	public EtfTaBusinessOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * Refreshed by initETFSetting on each call; null means the portfolio has no ETF setting for
	 * the date.
	 */
	private Etf etfSetting = null;
		
	private List<EtfStd> etfStdList = null;
	/**
	 * 处理ETF赎回（T0及RTGS模式）的业务事件
	 * @param voucherNum
	 * @return
	 * @throws Exception 
	 */
	public int businessOper(int voucherNum) throws Exception{
		// Seeding the field lets each early return below hand back the caller's number unchanged.
		this.maxVoucherNum = voucherNum;
        //step 1：判断该组合是否属于ETF业务处理范围
		if (!ActUtil.isBelongTo(port, VocabularyConsts.CLS_ETF)){
			return this.maxVoucherNum;
		}
		//step 2:查询ETF基础信息
		this.initETFSetting();
		
		// Both the setting and the standard list must exist; either one missing ends the event
		// with no vouchers.
		if(etfSetting == null || etfStdList == null){
			return this.maxVoucherNum;
		}
		// This event is skipped when the confirm-day count is nonzero and the RTGS way is empty or
		// JIA. It proceeds when the count is 0 (with any RTGS way) or when an RTGS way other than
		// JIA is set.
		if(etfSetting.getN_CONFIRM() != 0 
				&& (StringUtil.IsNullOrEmptyT(etfSetting.getC_RTGS_WAY()) || etfSetting.getC_RTGS_WAY().equals(VocabularyConsts.JIA))){
			return this.maxVoucherNum;
		}
		SkepValueDAO skepValueDAO = new SkepValueDAO(getDbConn());
		HashMap<String,SkepValuePojo> skepValue = skepValueDAO.queryStockBasketValue(etfSetting.getC_TRADE_CODE() , accDate);
		// Without basket assessment values for accDate, no redemption vouchers are produced.
		if(skepValue == null || skepValue.isEmpty()){
			return this.maxVoucherNum;
		}
		//对RQFII生成赎回数据进行区分
		if (VocabularyConsts.ETF_RQFII.equals(etfSetting.getC_ETF_TYPE()) && this.actParams.getActSummaryParams().get("RQ_ZB_RQFIIMS") != null && ((String)this.actParams.getActSummaryParams().get("RQ_ZB_RQFIIMS")).equals("JSJJ_HFMS")) {
			//RQFII版未提取以前份额的证券赎回
			RQFIIEtfTaSellProcess taSellProcess = new RQFIIEtfTaSellProcess(this.port,this.accDate);
			// The RQFII path runs only when the ETF type is RQFII and the summary parameter
			// RQ_ZB_RQFIIMS is JSJJ_HFMS. The null check comes first so that the cast and equals
			// never see null. This path passes the T+1 mode constant even in the T0 event.
			taSellProcess.setDbConn(this.getDbConn());
	        taSellProcess.actParams = this.actParams;
	        taSellProcess.businessElement = this.businessElement;
	        taSellProcess.setEtfSetting(this.etfSetting);
			this.maxVoucherNum = taSellProcess.businessRqfiiOper(this.maxVoucherNum, VocabularyConsts.ETFXS_T1MODE);
		} else {
			//ETF赎回T0模式
			EtfTaSellProcess taSellProcess = new EtfTaSellProcess(this.port,this.accDate);
			taSellProcess.setDetailLog(detailLog);
			taSellProcess.setDbConn(this.getDbConn());
	        taSellProcess.actParams = this.actParams;
	        taSellProcess.businessElement = this.businessElement;
	        taSellProcess.setEtfSetting(this.etfSetting);
	        // Zero confirm days with an empty or JIA RTGS way means T0 mode. For example,
	        // N_CONFIRM 0 with way JIA books T0.
	        if(this.etfSetting.getN_CONFIRM() == 0 && (StringUtil.IsNullOrEmptyT(etfSetting.getC_RTGS_WAY()) || etfSetting.getC_RTGS_WAY().equals(VocabularyConsts.JIA))){
	        	 this.maxVoucherNum = taSellProcess.businessOper(this.maxVoucherNum,VocabularyConsts.ETFXS_T0MODE);
	        }else{
	        	 //处理RTGS模式的证券赎回
	        	if(!StringUtil.IsNullOrEmptyT(etfSetting.getC_RTGS_WAY()) && etfSetting.getC_RTGS_WAY().equals(VocabularyConsts.ZHEN)){
	        		 // Reached when N_CONFIRM is 0 with way ZHEN, or when the count is nonzero
	        		 // with way ZHEN. Any other non-JIA way produces nothing here.
	        		 this.maxVoucherNum = taSellProcess.businessOper(this.maxVoucherNum,VocabularyConsts.ETFXS_RTGSMODE);
	        	}
	        }
		}
		
        // Holds either the sub-process result or the seeded number when no branch booked.
        return this.maxVoucherNum;
	}
	
	/**
	 * 处理ETF T+1模式赎回的业务事件
	 * @param voucherNum
	 * @return
	 * @throws Exception
	 */
	public int businessOperT1(int voucherNum) throws Exception{
		// Same gates as businessOper, but with the opposite confirm-day rule.
		this.maxVoucherNum = voucherNum;
        //step 1：判断该组合是否属于ETF业务处理范围
		if (!ActUtil.isBelongTo(port, VocabularyConsts.CLS_ETF)){
			return this.maxVoucherNum;
		}
		//step 2:查询ETF基础信息
		this.initETFSetting();
		
		if(etfSetting == null || etfStdList == null){
			return this.maxVoucherNum;
		}
		// T+1 runs when the confirm-day count is nonzero, or for any RQFII-type ETF even with 0
		// confirm days.
		if(etfSetting.getN_CONFIRM() == 0 && !VocabularyConsts.ETF_RQFII.equals(etfSetting.getC_ETF_TYPE())){
			return this.maxVoucherNum;
		}
		// Basket values are required here as well; an empty map ends the event.
		SkepValueDAO skepValueDAO = new SkepValueDAO(getDbConn());
		HashMap<String,SkepValuePojo> skepValue = skepValueDAO.queryStockBasketValue(etfSetting.getC_TRADE_CODE() , accDate);
		if(skepValue == null || skepValue.isEmpty()){
			return this.maxVoucherNum;
		}
		//对RQFII生成赎回数据进行区分
		if (VocabularyConsts.ETF_RQFII.equals(etfSetting.getC_ETF_TYPE()) && this.actParams.getActSummaryParams().get("RQ_ZB_RQFIIMS") != null && ((String)this.actParams.getActSummaryParams().get("RQ_ZB_RQFIIMS")).equals("JSJJ_HFMS")) {
			//RQFII版T+1到账的赎回
			RQFIIEtfTaSellProcess taSellProcess = new RQFIIEtfTaSellProcess(this.port,this.accDate);
			taSellProcess.setDbConn(this.getDbConn());
	        taSellProcess.actParams = this.actParams;
	        taSellProcess.businessElement = this.businessElement;
	        taSellProcess.setEtfSetting(this.etfSetting);
			// The RQFII JSJJ_HFMS mode uses the RQFII sell process, which books T+1 arrivals
			// through businessETFSgktrOper.
			this.maxVoucherNum = taSellProcess.businessETFSgktrOper(this.maxVoucherNum, VocabularyConsts.ETFXS_T1MODE);
		} else {
			EtfTaSellProcess taSellProcess = new EtfTaSellProcess(this.port,this.accDate);
			taSellProcess.setDetailLog(detailLog);
			taSellProcess.setDbConn(this.getDbConn());
			taSellProcess.actParams = this.actParams;
			taSellProcess.businessElement = this.businessElement;
			taSellProcess.setEtfSetting(this.etfSetting);
			// All other ETFs book the ordinary sell process in T+1 mode, with the detail log
			// attached.
			this.maxVoucherNum = taSellProcess.businessOper(this.maxVoucherNum,VocabularyConsts.ETFXS_T1MODE);
		}
	    return this.maxVoucherNum;
	}
	/**
	 * ETF资产估值与ETF考核值处理
	 * @param voucherNum
	 * @return
	 * @throws Exception
	 */
	public int businessOperTZ(int voucherNum) throws Exception{
		// Valuation event: works out the date of the consolidated subscription, processes
		// assessment values, books the ETF, optionally books RQFII fees and finishes with
		// afterBookProcess.
		this.maxVoucherNum = voucherNum;
		//step 1：判断该组合是否属于ETF业务处理范围
		if (!ActUtil.isBelongTo(port, VocabularyConsts.CLS_ETF)){
			return this.maxVoucherNum;
		}
		//step 2:查询ETF基础信息
		this.initETFSetting();
				
		if(etfSetting == null || etfStdList == null){
			return this.maxVoucherNum;
		}
		// If AO_TA_XS_ETFTZPZRQ is missing or equals ETF_TZRQ_QR, ignoring case, the valuation
		// date is used. ETF_TZRQ_SH steps back N_CONFIRM work days on the ETF's market, so
		// N_CONFIRM 2 gives two work days before accDate. Any other value leaves tradeDate null.
		Date  tradeDate=null;//导入统申数据的日期
		if(this.actParams.actSummaryParams.get("AO_TA_XS_ETFTZPZRQ")!=null&&!this.actParams.actSummaryParams.get("AO_TA_XS_ETFTZPZRQ").equalsIgnoreCase("ETF_TZRQ_QR")){
			if(this.actParams.actSummaryParams.get("AO_TA_XS_ETFTZPZRQ")!=null&&this.actParams.actSummaryParams.get("AO_TA_XS_ETFTZPZRQ").equalsIgnoreCase("ETF_TZRQ_SH")){
				//统申日期按确认天数向前推算工作日
				tradeDate=HolidaysAide.getWorkDay(this.accDate, -this.etfSetting.getN_CONFIRM(), this.etfSetting.getC_MKT_CODE());
			}
		}else{
			//统申日期取估值当天
			tradeDate =this.accDate;
		}
		//先进行考核值处理,未导入统申数据不产生凭证
		SkepValueProcess skepValueProcess=new SkepValueProcess();
		// Assessment values are processed before they are queried below, so the query sees what
		// this step wrote.
		skepValueProcess.setDbConn(this.getDbConn());
		skepValueProcess.setDetailLog(this.detailLog);		
		skepValueProcess.setActParams(this.actParams);
		skepValueProcess.skepValueProcess(this.port, this.accDate, this.etfSetting);
		//对跨币种统申数据产生补偿记录
		skepValueProcess.skepValueExchgeProcess(this.port, this.accDate, this.etfSetting);
		SkepValueDAO skepValueDAO = new SkepValueDAO(getDbConn());
		//当日有考核值才处理
		HashMap<String,SkepValuePojo> skepValue = skepValueDAO.queryStockBasketValue(etfSetting.getC_TRADE_CODE() , accDate);
		//查询统申日期的考核值
		HashMap<String,SkepValuePojo> beforeSkepValue = skepValueDAO.queryStockBasketValue(etfSetting.getC_TRADE_CODE() , tradeDate);
		// Only the accDate values gate booking; beforeSkepValue may be empty or come from a null
		// tradeDate.
		if(skepValue == null || skepValue.isEmpty()){
			return this.maxVoucherNum;
		}
		// One book process serves every booking call below, sharing its connection, log and trade
		// date.
		EtfBookProcess bookOper=new EtfBookProcess();
		bookOper.setDbConn(this.getDbConn());
		bookOper.setDetailLog(this.detailLog);
		//加一个跨天的帐户，专门对RQFII做现金差额冲平
		String rqfiiMode = (String)this.actParams.getActSummaryParams().get("RQ_ZB_RQFIIMS");
		//输出现金差额冲平帐户的日期
		if(VocabularyConsts.ETF_RQFII.equals(etfSetting.getC_ETF_TYPE()) && "JSJJ_HFMS".equals(rqfiiMode)){
			// For RQFII JSJJ_HFMS, the booking trade date stays at the original date. The instance
			// field accDate moves forward one work day on the portfolio's holiday calendar, so
			// every later call in this method, and any later call on this object, uses the shifted
			// date.
			Date tradeDateA=this.accDate;
			PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
			Port portPojo = portCache.getCacheByKey(this.port);
			String hdayCode = portPojo.getC_HDAY_CODE();
			accDate = HolidaysAide.getTargetDateOnHoliday(tradeDateA,hdayCode, 1, "DATETYPE_WORK");
			bookOper.setTradeDate(tradeDateA);
	    }
		//判断RTGS方式
		if(!StringUtil.IsNullOrEmptyT(etfSetting.getC_RTGS_WAY()) && etfSetting.getC_RTGS_WAY().equals(VocabularyConsts.ZHEN)&&etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KSC)){
			// When the RTGS way is ZHEN and the ETF type is ETF_KSC, FRTGS mode is booked first
			// and then RTGS mode; both calls run in that order.
			bookOper.bookProcess(this.port, this.accDate, etfSetting, skepValue,beforeSkepValue,this.actParams,VocabularyConsts.FRTGS_MODE);
	        if(!StringUtil.IsNullOrEmptyT(etfSetting.getC_RTGS_WAY()) && etfSetting.getC_RTGS_WAY().equals(VocabularyConsts.ZHEN)){
	        	bookOper.bookProcess(this.port, this.accDate, etfSetting, skepValue, beforeSkepValue,this.actParams,VocabularyConsts.RTGS_MODE);
	        }
		}else{
			// All other setups book once, with a single-space mode string.
			bookOper.bookProcess(this.port, this.accDate, etfSetting, skepValue, beforeSkepValue, this.actParams," ");
		}
		//对RQFII的按照赎回的冻结资金进行算费
		if (VocabularyConsts.ETF_RQFII.equals(etfSetting.getC_ETF_TYPE())&& actParams.getActSummaryParams().get("RQ_ZB_RQFIIMS") != null && ((String)this.actParams.getActSummaryParams().get("RQ_ZB_RQFIIMS")).equals("JSJJ_HFMS")) {
			//RQFII版生成赎回清单，提取以前份额的证券赎回综合	
			RQFIIEtfTaSellProcess taSellProcess = new RQFIIEtfTaSellProcess(this.port,this.accDate);
			// RQFII JSJJ_HFMS only: fee vouchers are built from the frozen redemption funds, using
			// the possibly shifted accDate.
			taSellProcess.setDbConn(this.getDbConn());
	        taSellProcess.actParams = this.actParams;
	        taSellProcess.businessElement = this.businessElement;
	        taSellProcess.setEtfSetting(this.etfSetting);
			this.maxVoucherNum = taSellProcess.buildZdjyFeeVoucher(this.maxVoucherNum);
		}
		// Runs last, after every booking and fee voucher, and only when accDate had basket values.
		bookOper.afterBookProcess(this.port, this.accDate, this.etfSetting,this.actParams);
		
		// Returns maxVoucherNum, so any vouchers from
		// buildZdjyFeeVoucher are reported to the caller.
		return this.maxVoucherNum;
	}

	/**
	 * 处理T日清平差额的业务事件
	 * @param voucherNum
	 * @return
	 * @throws Exception 
	 */
	public int businessOperTBKCJ(int voucherNum) throws Exception{
		// T-day cash difference event: books only when the switch parameter allows it and the
		// stock date is not a holiday.
		this.maxVoucherNum = voucherNum;
        //step 1：判断该组合是否属于ETF业务处理范围
		if (!ActUtil.isBelongTo(port, VocabularyConsts.CLS_ETF)){
			return this.maxVoucherNum;
		}
		//step 2:查询ETF基础信息
		this.initETFSetting();
		
		if(etfSetting == null || etfStdList == null){
			return this.maxVoucherNum;
		}
		// The parameter AO_TA_XS_ETFBPPZ must be present and differ from JIA, ignoring case;
		// otherwise nothing is booked.
		if(this.actParams.actSummaryParams.get("AO_TA_XS_ETFBPPZ")!=null&&!this.actParams.actSummaryParams.get("AO_TA_XS_ETFBPPZ").equalsIgnoreCase(VocabularyConsts.JIA)){
			SkepDAO skepDAO=new SkepDAO();
			skepDAO.setDbConn(this.getDbConn());
			// A holiday on the portfolio's stock calendar returns the number unchanged.
			boolean flag = skepDAO.checkStockDateIsHoliday(this.port, this.accDate);
			if(flag){//当日是假日
				return this.maxVoucherNum;
			}else{
//				ETF赎回现金差额比例 T日
				EtfTaSecAgentProcess taSecAgentProcess=new EtfTaSecAgentProcess(this.port,this.accDate);
				// The securities-agent process computes the T-day redemption cash difference ratio
				// vouchers.
				taSecAgentProcess.setDbConn(this.getDbConn());
				taSecAgentProcess.actParams = this.actParams;
				taSecAgentProcess.businessElement = this.businessElement;
				taSecAgentProcess.setEtfSetting(this.etfSetting);
				this.maxVoucherNum = taSecAgentProcess.businessOper(this.maxVoucherNum);
			}
		}
		 
		
        return this.maxVoucherNum;
	}
	
	/**
	 * 处理ETF成立的业务事件
	 * 
	 * @param voucherNum
	 * @return
	 * @throws Exception 
	 */
	public int businessOperCL(int voucherNum) throws Exception{
		// Establishment needs only the ETF-class check. It does not call initETFSetting, so
		// etfSetting is neither read nor refreshed here.
		this.maxVoucherNum = voucherNum;
        //step 1：判断该组合是否属于ETF业务处理范围
		if (!ActUtil.isBelongTo(port, VocabularyConsts.CLS_ETF)){
			return this.maxVoucherNum;
		}
		// Unlike the sell processes, this one receives no ETF setting and loads what it needs
		// itself.
		EtfTaEstablishProcess taSellProcess = new EtfTaEstablishProcess(this.port,this.accDate);
		taSellProcess.setDetailLog(detailLog);
		taSellProcess.setDbConn(this.getDbConn());
        taSellProcess.actParams = this.actParams;
        taSellProcess.businessElement = this.businessElement;
        this.maxVoucherNum = taSellProcess.businessETFCLOper(this.maxVoucherNum);
        return this.maxVoucherNum;
	}
	
	/**
	 * 查询ETF基础信息
	 * */
	private void initETFSetting() throws Exception{
		// Both queries use the current port and accDate, so a date shifted by businessOperTZ
		// changes what later calls on this object load.
		EtfParamDAO paramDao = new EtfParamDAO();
		paramDao.setDetailLog(detailLog);
		paramDao.setDbConn(this.getDbConn());
		etfSetting = paramDao.queryEtfSetting(this.port,this.accDate);
		etfStdList = paramDao.queryEtfMakeUpSettingList(this.port,this.accDate);
		// The standard list is attached only to a non-null setting; a null list is still attached
		// and is caught by the callers' null checks.
		if(etfSetting != null){
			etfSetting.setEtfStdList(etfStdList);
		}
	}
	
}
