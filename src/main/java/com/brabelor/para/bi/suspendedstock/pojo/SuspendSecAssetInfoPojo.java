/*
 * Plain holder for one security's figures, with nothing computed inside: each getter returns what
 * its setter last stored. It extends BasePojo rather than AuditableParamPojo, unlike Plate, PubAcc
 * and SuspendedCond. It also holds two SuspendedStock records and two SecMpBriefPojo values
 * alongside its numbers.
 */
package com.brabelor.para.bi.suspendedstock.pojo;

import java.util.Date;
import com.brabelor.dayf.actProvider.actParams.pojo.SecMpBriefPojo;
import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 停牌证券的持仓资产信息
 */
public class SuspendSecAssetInfoPojo extends BasePojo {

	private static final long serialVersionUID = 1L;
	private SecMpBriefPojo secMpBrief = null;
	/**
	 * The Date is stored and returned as the same object, so changing it through the getter also
	 * changes this bean.
	 */
	private Date lastTpMpDate = null;
	/**
	 * tpfp and secIndexCode start as "" rather than null.
	 */
	private String tpfp = "";
	private double zrAssetValue = 0;
	/**
	 * lastAssetValue, secAmount and mv are boxed Double and start at null, so "not set" can be
	 * told apart from 0. The primitive double fields start at 0 and cannot show that difference.
	 */
	private Double lastAssetValue = null;
	private double susAssetValue = 0;
	private double zrSzRate = 0;
	private Double secAmount = null;
	/**
	 * lastAdjustPrice and lastAssesmentPrice hold whole SuspendedStock records and stay null until
	 * set.
	 */
	private SuspendedStock lastAdjustPrice = null;
	private double secPeriodFhpxEquity = 0;
	private double secPeriodSgEquity = 0;
	private double lastSecAdjustIndexMp = 0;
	/**
	 * secIndexMpBrief and secIndexCode are set separately, and nothing here keeps the two
	 * consistent.
	 */
	private SecMpBriefPojo secIndexMpBrief = null;
	private SuspendedStock lastAssesmentPrice = null;
	private Double mv = null;
	private String secIndexCode = "";


	public SecMpBriefPojo getSecMpBrief() {
		return secMpBrief;
	}
	public void setSecMpBrief(SecMpBriefPojo secMpBrief) {
		this.secMpBrief = secMpBrief;
	}
	public Date getLastTpMpDate() {
		return lastTpMpDate;
	}
	public void setLastTpMpDate(Date lastTpMpDate) {
		this.lastTpMpDate = lastTpMpDate;
	}
	public String getTpfp() {
		return tpfp;
	}
	public void setTpfp(String tpfp) {
		this.tpfp = tpfp;
	}
	public double getZrAssetValue() {
		return zrAssetValue;
	}
	public void setZrAssetValue(double zrAssetValue) {
		this.zrAssetValue = zrAssetValue;
	}
	public Double getLastAssetValue() {
		return lastAssetValue;
	}
	public void setLastAssetValue(Double lastAssetValue) {
		this.lastAssetValue = lastAssetValue;
	}
	public double getSusAssetValue() {
		return susAssetValue;
	}
	public void setSusAssetValue(double susAssetValue) {
		this.susAssetValue = susAssetValue;
	}
	public double getZrSzRate() {
		return zrSzRate;
	}
	public void setZrSzRate(double zrSzRate) {
		this.zrSzRate = zrSzRate;
	}
	public Double getSecAmount() {
		return secAmount;
	}
	public void setSecAmount(Double secAmount) {
		this.secAmount = secAmount;
	}
	public SuspendedStock getLastAdjustPrice() {
		return lastAdjustPrice;
	}
	public void setLastAdjustPrice(SuspendedStock lastAdjustPrice) {
		this.lastAdjustPrice = lastAdjustPrice;
	}
	public double getSecPeriodFhpxEquity() {
		return secPeriodFhpxEquity;
	}
	public void setSecPeriodFhpxEquity(double secPeriodFhpxEquity) {
		this.secPeriodFhpxEquity = secPeriodFhpxEquity;
	}
	public double getSecPeriodSgEquity() {
		return secPeriodSgEquity;
	}
	public void setSecPeriodSgEquity(double secPeriodSgEquity) {
		this.secPeriodSgEquity = secPeriodSgEquity;
	}
	public double getLastSecAdjustIndexMp() {
		return lastSecAdjustIndexMp;
	}
	public void setLastSecAdjustIndexMp(double lastSecAdjustIndexMp) {
		this.lastSecAdjustIndexMp = lastSecAdjustIndexMp;
	}
	public SecMpBriefPojo getSecIndexMpBrief() {
		return secIndexMpBrief;
	}
	public void setSecIndexMpBrief(SecMpBriefPojo secIndexMpBrief) {
		this.secIndexMpBrief = secIndexMpBrief;
	}
	public SuspendedStock getLastAssesmentPrice() {
		return lastAssesmentPrice;
	}
	public void setLastAssesmentPrice(SuspendedStock lastAssesmentPrice) {
		this.lastAssesmentPrice = lastAssesmentPrice;
	}
	public Double getMv() {
		return mv;
	}
	public void setMv(Double mv) {
		this.mv = mv;
	}
	public String getSecIndexCode() {
		return secIndexCode;
	}
	public void setSecIndexCode(String secIndexCode) {
		this.secIndexCode = secIndexCode;
	}
}
