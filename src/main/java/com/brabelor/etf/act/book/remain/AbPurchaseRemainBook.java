/*
 * Abstract base for ETF remain-book processing that keeps the portfolio, business date, ETF
 * settings, accounting values, parameters and quick-trade type given to setUpBizParams, so those
 * fields stay null (rtgsMode empty) until that call. It owns one RemainBookDAO, which setDbConn
 * points at the same connection as this object. bookProcess drives two abstract steps that
 * subclasses supply, remainBookOper and inferReturnMoneyDate, each run for the ETFXS_SG mark and
 * then the ETFXS_SH mark.
 */
package com.brabelor.etf.act.book.remain;

import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.etf.act.book.IBookProcess;
import com.brabelor.etf.act.book.makeUp.MULogic;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;

import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;

/**
 * ETF剩余台账<br>
 * 
 * 申购剩余<br>
 * 赎回剩余<br>
 */
public abstract class AbPurchaseRemainBook extends BaseAct implements IBookProcess {

	/** 投资组合编码 */
	protected String port = null;

	/** 业务日期 */
	protected Date accDate = null;

	/** etf通用设置 */
	protected Etf etfSetting = null;

	/** 剩余台账数据访问对象 */
	protected RemainBookDAO remainDAO = null;

	/** 核算口径值 */
	protected HashMap<String, SkepValuePojo> skepValue = null;

	/** 核算参数 */
	protected AdmPortActParams actParams = null;

	/** 补券运算器 */
	protected MULogic muLogic = new MULogic();

	/** 快速交易类型 */
	protected String rtgsMode = "";

	public AbPurchaseRemainBook() {
		// The DAO is created up front so setDbConn can always forward the connection to it.
		this.remainDAO = new RemainBookDAO();
	}
	
	

	@Override
	public void setDbConn(Connection conn) {
		super.setDbConn(conn);
		// Forwarding keeps the DAO's statements on the same connection as this object's own work.
		remainDAO.setDbConn(conn);
	}



	@Override
	public void setUpBizParams(String pPort, Date pAccDate, Etf etfSetting, HashMap<String, SkepValuePojo> pSkepValue, AdmPortActParams pActParams, String pRtgsMode) {
		this.port = pPort;
		this.accDate = pAccDate;
		this.etfSetting = etfSetting;
		this.skepValue = pSkepValue;
		this.actParams = pActParams;
		this.rtgsMode = pRtgsMode;
	}
	
	
	@Override
	public void setEtfSdParams(EtfStd etfStdSetting) {
		//空方法,无需实现
	}

	@Override
	public void bookProcess() throws Exception {
		remainBookOper(TradeMarksConsts.ETFXS_SG);
		remainBookOper(TradeMarksConsts.ETFXS_SH);
		
		// Return-date inference runs only after the remain-book operation has finished for both
		// marks.
		inferReturnMoneyDate(TradeMarksConsts.ETFXS_SG);
		inferReturnMoneyDate(TradeMarksConsts.ETFXS_SH);
	}
	
	/**
	 * ETF剩余台账操作
	 * 
	 * @param tradeMark
	 */
	protected abstract void remainBookOper(String tradeMark) throws Exception;

	/**
	 * 计算预计退款日期
	 * 
	 * @param tradeMark
	 */
	protected abstract void inferReturnMoneyDate(String tradeMark) throws Exception;
}
