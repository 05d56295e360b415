/*
 * Abstract base for equity book processors. It keeps the business parameters passed through
 * IBookProcess together with an EquityBookDAO, and leaves bookProcess to subclasses.
 * setUpBizParams and setEtfSdParams only store references, so they must be called before
 * bookProcess reads these fields.
 */
package com.brabelor.etf.act.book.equity;

import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.etf.act.book.IBookProcess;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;

import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;

/**
 * ETF股票权益台账<br>
 * 
 * 申购、赎回委托的分红派息、送股、配股等权益
 */
public abstract class AbPurchaseEquityBook extends BaseAct implements IBookProcess {

	/** 投资组合编码 */
	protected String port = null;

	/** 业务日期 */
	protected Date accDate = null;

	/** etf通用设置 */
	protected Etf etfSetting = null;

	/** 权益台账数据访问对象 */
	protected EquityBookDAO equityBookDAO = null;

	/** 股票篮估值 */
	protected HashMap<String, SkepValuePojo> skepValue = null;

	/** 核算参数 */
	protected AdmPortActParams actParams = null;

	/** ETF补票参数 */
	protected EtfStd etfStdSetting = null;

	/** 快速交易类型 */
	protected String rtgsMode = "";

	public AbPurchaseEquityBook() {
		this.equityBookDAO = new EquityBookDAO();
	}

	@Override
	public void setDbConn(Connection conn) {
		super.setDbConn(conn);
		// The DAO is bound to the same connection as this act, so its inserts share one connection
		// with the act.
		equityBookDAO.setDbConn(conn);
	}

	@Override
	public void setUpBizParams(String pPort, Date pAccDate, Etf etfSetting, HashMap<String, SkepValuePojo> pSkepValue,
			AdmPortActParams pActParams, String pRtgsMode) {
		this.port = pPort;
		this.accDate = pAccDate;
		this.etfSetting = etfSetting;
		this.skepValue = pSkepValue;
		this.actParams = pActParams;
		// A null pRtgsMode replaces the empty-string default.
		this.rtgsMode = pRtgsMode;
	}

	@Override
	public void setEtfSdParams(EtfStd etfStdSetting) {
		this.etfStdSetting = etfStdSetting;
	}
}
