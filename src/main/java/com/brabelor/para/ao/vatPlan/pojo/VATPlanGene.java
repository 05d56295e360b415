/*
 * Holds the header settings of a plan as text codes and flags plus one double rate, together with
 * the list of VATPlanDeta detail rows. Each field has a plain getter and setter, with no
 * validation, defaults beyond the initializers or derived values. The code values listed in the
 * field comments are stored as strings and never checked against those lists, so any text,
 * including null, is kept as given. Several flags start as explicit null and hdsyTaxRate starts at
 * 0, so an object that was never filled reports null or 0 for them.
 */
package com.brabelor.para.ao.vatPlan.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.util.List;

//增值税计提方案主表数据
public class VATPlanGene extends AuditableParamPojo {
	/**
	 * Changing this value breaks deserialization of instances that were written with the old
	 * value.
	 */
	private static final long serialVersionUID = -1456802112013872576L;//序列化uid
	/**
	 * The detail rows carry their own relaId, and nothing here keeps them in step with this one.
	 */
	private String relaId;//计提方案号
	private String taxType;//计提规则
	private String cadFreq;//计提频率
	private String taxAlgo;//增值算法 0-简易，1-一般，2-无
	private String taxAlgoDeta;//增值明细算法 0-交易，1-营改增
	private String mtmode;//剔除成本 0-剔除，1-不剔除
	private String notMtMode;//不剔除成本业务
	private String vchTmp;//暂估凭证模式 0 不处理 1 仅估计 2凭证冲销
	private String incomeMtMode;//剔除收入 0-剔除，1-不剔除
	/**
	 * The rows in detaList have their own tempInc, and setting this field does not change theirs.
	 */
	private String tempInc;//暂估应收应付 0 不处理 1 暂估 2应收应付 
	private String freeTaxPolicy;//免税收入政策
	/**
	 * This is stored apart from cadFreq despite the matching comment, so setting one leaves the
	 * other as it was.
	 */
	private String jzfreq;//计提频率
	/**
	 * Each VATPlanDeta row also has an interestMode, and the two are independent in this code.
	 */
	private String interestMode;//应收利息计算模式
	 private String sellTurnComf;//卖出可抵减留存现金
	 private String sendTurnComf;//暂估时可抵减的应税金额中是否需要减去回转的抵减额
	private String freeTaxBusiness;//免税业务
	private String notTaxBusiness;//非免税业务
	private String hisInc;//历史产生价差
	private String taxCost;//不计提成本
	private String consGuar;//维持担保品
	private String deduType;//卖出回购时是否抵减可抵减回购债券额度
	/**
	 * The explicit null equals the Java default, so a caller reading this flag before it is set
	 * gets null, not an empty or "0" value.
	 */
	private String ifRestorePrice = null;//是否进行价差恢复
	private String ifInitIncome = null;//是否初始化收入,传到存储过程用
	/**
	 * This starts as null like the other two processing flags, so checks on it must treat null as
	 * its own state.
	 */
	private String comfIsF = null;//是否已处理可抵减留存现金
	private String zanGuIsF = null;//是否已处理暂估逆回购卖出回购可抵减回购债券额度
	private String deduLossBusiness;//允许抵减留存额度的亏损业务
	private String deduTransBusiness;//充许抵减留存额度的转增成本业务
	private String yzjHandle;//应付项处理
	private String notTradeCost;//暂估成本非交易
	private String wtxYzj;
	private String fsyYearEnd;//负收益年度末冲负
	private String d_FJC_CLEAR_ZERO;//当以前年度有负收益计提并冲负成功时,本期转入未弥补亏损本金继续冲负时,以前年度的负收益科目金额会减到0
	/**
	 * Being a primitive, it can never be null: an unset rate reads as 0.0, the same as a rate
	 * deliberately set to zero.
	 */
	private double hdsyTaxRate = 0; //收益计提税率
	
	private String invertAlgo;//逆回购算法
	/**
	 * Kept as text, and nothing here parses it or checks its format.
	 */
	private String d_date;
	private String ifRestoreTax;//是否进行差额信息恢复
	/**
	 * Null until setDetaList is called. Sorting it with Collections.sort uses
	 * VATPlanDeta.compareTo and orders rows by market, taxSecVar and interbank, each descending.
	 */
	private List<VATPlanDeta> detaList;//方案子表
	public String getRelaId() {
		return relaId;
	}
	public void setRelaId(String relaId) {
		this.relaId = relaId;
	}
	public String getTaxType() {
		return taxType;
	}
	public void setTaxType(String taxType) {
		this.taxType = taxType;
	}
	public String getCadFreq() {
		return cadFreq;
	}
	public void setCadFreq(String cadFreq) {
		this.cadFreq = cadFreq;
	}
	public String getTaxAlgo() {
		return taxAlgo;
	}
	public void setTaxAlgo(String taxAlgo) {
		this.taxAlgo = taxAlgo;
	}
	public String getTaxAlgoDeta() {
		return taxAlgoDeta;
	}
	public void setTaxAlgoDeta(String taxAlgoDeta) {
		this.taxAlgoDeta = taxAlgoDeta;
	}
	public String getMtmode() {
		return mtmode;
	}
	public void setMtmode(String mtmode) {
		this.mtmode = mtmode;
	}
	public String getVchTmp() {
		return vchTmp;
	}
	public void setVchTmp(String vchTmp) {
		this.vchTmp = vchTmp;
	}
	public String getTempInc() {
		return tempInc;
	}
	public void setTempInc(String tempInc) {
		this.tempInc = tempInc;
	}
	public String getFreeTaxPolicy() {
		return freeTaxPolicy;
	}
	public void setFreeTaxPolicy(String freeTaxPolicy) {
		this.freeTaxPolicy = freeTaxPolicy;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made through it show up in this
	 * object, and the result may be null.
	 */
	public List<VATPlanDeta> getDetaList() {
		return detaList;
	}
	/**
	 * Keeps the caller's list reference as it is, so later changes to that list by the caller are
	 * seen here too.
	 */
	public void setDetaList(List<VATPlanDeta> detaList) {
		this.detaList = detaList;
	}
	public String getJzfreq() {
		return jzfreq;
	}
	public void setJzfreq(String jzfreq) {
		this.jzfreq = jzfreq;
	}
	public String getInterestMode() {
		return interestMode;
	}
	public void setInterestMode(String interestMode) {
		this.interestMode = interestMode;
	}
	   
	public String getFreeTaxBusiness() {
		return freeTaxBusiness;
	}
	public void setFreeTaxBusiness(String freeTaxBusiness) {
		this.freeTaxBusiness = freeTaxBusiness;
	}
	public String getHisInc() {
		return hisInc;
	}
	public void setHisInc(String hisInc) {
		this.hisInc = hisInc;
	}
	public String getInvertAlgo() {
		return invertAlgo;
	}
	public void setInvertAlgo(String invertAlgo) {
		this.invertAlgo = invertAlgo;
	}
	public String getD_date() {
		return d_date;
	}
	public void setD_date(String d_date) {
		this.d_date = d_date;
	}
	public String getIfRestoreTax() {
		return ifRestoreTax;
	}
	public void setIfRestoreTax(String ifRestoreTax) {
		this.ifRestoreTax = ifRestoreTax;
	}
	public double getHdsyTaxRate() {
		return hdsyTaxRate;
	}
	public void setHdsyTaxRate(double hdsyTaxRate) {
		this.hdsyTaxRate = hdsyTaxRate;
	}
	
	public String getNotMtMode() {
		return notMtMode;
	}
	public void setNotMtMode(String notMtMode) {
		this.notMtMode = notMtMode;
	}
	
	public String getNotTaxBusiness() {
		return notTaxBusiness;
	}
	public void setNotTaxBusiness(String notTaxBusiness) {
		this.notTaxBusiness = notTaxBusiness;
	}
	/**
	 * This may return null, because the field starts as null and the setter accepts null.
	 */
	public String getIfRestorePrice() {
		return ifRestorePrice;
	}
	public void setIfRestorePrice(String ifRestorePrice) {
		this.ifRestorePrice = ifRestorePrice;
	}
	public String getTaxCost() {
		return taxCost;
	}
	public void setTaxCost(String taxCost) {
		this.taxCost = taxCost;
	}
	public String getConsGuar() {
		return consGuar;
	}
	public void setConsGuar(String consGuar) {
		this.consGuar = consGuar;
	}
	/**
	 * This may return null if the flag was never set.
	 */
	public String getIfInitIncome() {
		return ifInitIncome;
	}
	public void setIfInitIncome(String ifInitIncome) {
		this.ifInitIncome = ifInitIncome;
	}
	public String getIncomeMtMode() {
		return incomeMtMode;
	}
	public void setIncomeMtMode(String incomeMtMode) {
		this.incomeMtMode = incomeMtMode;
	}
	public String getSellTurnComf() {
		return sellTurnComf;
	}
	public void setSellTurnComf(String sellTurnComf) {
		this.sellTurnComf = sellTurnComf;
	}
	/**
	 * This returns null until setComfIsF has stored a value.
	 */
	public String getComfIsF() {
		return comfIsF;
	}
	public void setComfIsF(String comfIsF) {
		this.comfIsF = comfIsF;
	}
	/**
	 * This returns null until setZanGuIsF has stored a value.
	 */
	public String getZanGuIsF() {
		return zanGuIsF;
	}
	public void setZanGuIsF(String zanGuIsF) {
		this.zanGuIsF = zanGuIsF;
	}
	public String getDeduType() {
		return deduType;
	}
	public void setDeduType(String deduType) {
		this.deduType = deduType;
	}
	public String getDeduLossBusiness() {
		return deduLossBusiness;
	}
	public void setDeduLossBusiness(String deduLossBusiness) {
		this.deduLossBusiness = deduLossBusiness;
	}
	public String getDeduTransBusiness() {
		return deduTransBusiness;
	}
	public void setDeduTransBusiness(String deduTransBusiness) {
		this.deduTransBusiness = deduTransBusiness;
	}
	public String getYzjHandle() {
		return yzjHandle;
	}
	public void setYzjHandle(String yzjHandle) {
		this.yzjHandle = yzjHandle;
	}
	public String getSendTurnComf() {
		return sendTurnComf;
	}
	public void setSendTurnComf(String sendTurnComf) {
		this.sendTurnComf = sendTurnComf;
	}
	public String getNotTradeCost() {
		return notTradeCost;
	}
	public void setNotTradeCost(String notTradeCost) {
		this.notTradeCost = notTradeCost;
	}
	public String getWtxYzj() {
		return wtxYzj;
	}
	public void setWtxYzj(String wtxYzj) {
		this.wtxYzj = wtxYzj;
	}
	public String getFsyYearEnd() {
		return fsyYearEnd;
	}
	public void setFsyYearEnd(String fsyYearEnd) {
		this.fsyYearEnd = fsyYearEnd;
	}
	/**
	 * The accessor keeps the field's underscore form, so renaming the field means renaming both
	 * methods by hand to keep the pair matched.
	 */
	public String getD_FJC_CLEAR_ZERO() {
		return d_FJC_CLEAR_ZERO;
	}
	public void setD_FJC_CLEAR_ZERO(String d_FJC_CLEAR_ZERO) {
		this.d_FJC_CLEAR_ZERO = d_FJC_CLEAR_ZERO;
	}
}
