/*
 * Holds one detail row of a plan as mutable fields, each with a plain getter and setter and no
 * validation, and gives rows a natural ordering so a list of them can be sorted. The ordering in
 * compareTo reads only the market code, taxSecVar and interbank, so rows that differ in every
 * other field still compare as equal. VATPlanGene keeps a list of these rows in its detaList
 * field.
 */
package com.brabelor.para.ao.vatPlan.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

//增值税计提方案子表数据
public class VATPlanDeta extends BasePojo implements Comparable<VATPlanDeta>{
	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -6435385001242533317L;//序列化uid
	
	/**
	 * Nothing in this class copies the header's relaId into the row, so the caller must set it on
	 * each row.
	 */
	private String relaId;//计提方案号
	private String taxSecVar;//计提证券
	private String taxSecVarName;
	private String taxFeeCode;//计提费用
	private String taxFeeName;
	/**
	 * A primitive double defaults to 0.0 when never set, so a missing rate cannot be told apart
	 * from a zero rate.
	 */
	private double taxRate;//税率
	private String taxBasic;//增值税计税基础
	private String taxBasicName;
	private String transferOutRule;//卖出时划出规则
	private String transferOutRuleName;
	private String mktCode;//交易市场
	private String mktName;
	private String otherCondition;//其他条件
	/**
	 * Both dates are kept as plain text, and nothing here parses them or checks that beginDate
	 * comes before endDate.
	 */
	private String beginDate;
    private String endDate;
    private String jtmode;
	private String jtmodeName;
	private String ysmode;
	private String ysmodeName;
	private String dtmode;
	private String dtmodename;
	/**
	 * Any string, including null or a code outside the listed ones, is accepted as given.
	 */
	private String tempInc;//暂估应收应付 0 不处理 1 估计利息 2估计所得税
	private String interbank;//银行间
	private String interestMode;//应收利息计算模式
	private String interestModeName;//应收利息计算模式名称,不入表
	public String getInterestMode() {
		return interestMode;
	}

	public void setInterestMode(String interestMode) {
		this.interestMode = interestMode;
	}
	
	public String getInterestModeName() {
		return interestModeName;
	}

	public void setInterestModeName(String interestModeName) {
		this.interestModeName = interestModeName;
	}
	
	public String getInterbank() {
		return interbank;
	}

	public void setInterbank(String interbank) {
		this.interbank = interbank;
	}
		
	public String getRelaId() {
		return relaId;
	}
	public void setRelaId(String relaId) {
		this.relaId = relaId;
	}
	public String getTaxSecVar() {
		return taxSecVar;
	}
	public void setTaxSecVar(String taxSecVar) {
		this.taxSecVar = taxSecVar;
	}
	public String getTaxFeeCode() {
		return taxFeeCode;
	}
	public void setTaxFeeCode(String taxFeeCode) {
		this.taxFeeCode = taxFeeCode;
	}
	public double getTaxRate() {
		return taxRate;
	}
	public void setTaxRate(double taxRate) {
		this.taxRate = taxRate;
	}
	public String getTaxBasic() {
		return taxBasic;
	}
	public void setTaxBasic(String taxBasic) {
		this.taxBasic = taxBasic;
	}
	public String getTransferOutRule() {
		return transferOutRule;
	}
	public void setTransferOutRule(String transferOutRule) {
		this.transferOutRule = transferOutRule;
	}
	public String getMktCode() {
		return mktCode;
	}
	public void setMktCode(String mktCode) {
		this.mktCode = mktCode;
	}
	public String getOtherCondition() {
		return otherCondition;
	}
	public void setOtherCondition(String otherCondition) {
		this.otherCondition = otherCondition;
	}

	public String getTaxSecVarName() {
		return taxSecVarName;
	}

	public void setTaxSecVarName(String taxSecVarName) {
		this.taxSecVarName = taxSecVarName;
	}

	public String getTaxFeeName() {
		return taxFeeName;
	}

	public void setTaxFeeName(String taxFeeName) {
		this.taxFeeName = taxFeeName;
	}

	public String getTaxBasicName() {
		return taxBasicName;
	}

	public void setTaxBasicName(String taxBasicName) {
		this.taxBasicName = taxBasicName;
	}

	public String getTransferOutRuleName() {
		return transferOutRuleName;
	}

	public void setTransferOutRuleName(String transferOutRuleName) {
		this.transferOutRuleName = transferOutRuleName;
	}

	public String getMktName() {
		return mktName;
	}

	public void setMktName(String mktName) {
		this.mktName = mktName;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getJtmode() {
		return jtmode;
	}

	public void setJtmode(String jtmode) {
		this.jtmode = jtmode;
	}

	public String getJtmodeName() {
		return jtmodeName;
	}

	public void setJtmodeName(String jtmodeName) {
		this.jtmodeName = jtmodeName;
	}

	public String getYsmode() {
		return ysmode;
	}

	public void setYsmode(String ysmode) {
		this.ysmode = ysmode;
	}

	public String getYsmodeName() {
		return ysmodeName;
	}

	public void setYsmodeName(String ysmodeName) {
		this.ysmodeName = ysmodeName;
	}

	public String getDtmode() {
		return dtmode;
	}

	public void setDtmode(String dtmode) {
		this.dtmode = dtmode;
	}

	public String getDtmodename() {
		return dtmodename;
	}

	public void setDtmodename(String dtmodename) {
		this.dtmodename = dtmodename;
	}

	public String getTempInc() {
		return tempInc;
	}

	public void setTempInc(String tempInc) {
		this.tempInc = tempInc;
	}

	/**
	 * Each level compares the other row's value against this row's value, the reverse of the usual
	 * order, so larger values sort first, and only -1, 0 or 1 is returned. String.valueOf turns a
	 * null field into the text "null", which then compares as that word instead of throwing. A
	 * null argument still throws NullPointerException on its first getter call. Example: this
	 * market "01" and other "02" give "02".compareTo("01") > 0, so 1 is returned and sorting [01,
	 * 02] yields [02, 01].
	 */
	@Override
	public int compareTo(VATPlanDeta vatPlanDeta) {
		//按交易市场、计提证券、银行间依次倒序比较
		if(String.valueOf(vatPlanDeta.getMktCode()).compareTo(String.valueOf(this.getMktCode()))>0){
			return 1;
		}else if(String.valueOf(vatPlanDeta.getMktCode()).compareTo(String.valueOf(this.getMktCode()))==0){
			
			// Reached only when the market codes are equal as strings, and it breaks the tie by
			// taxSecVar in the same reversed way.
			if(String.valueOf(vatPlanDeta.getTaxSecVar()).compareTo(String.valueOf(this.getTaxSecVar()))>0){
				return 1;
			}else if(String.valueOf(vatPlanDeta.getTaxSecVar()).compareTo(String.valueOf(this.getTaxSecVar()))==0){
				
				// This is the last tie-break, so two rows equal on market, taxSecVar and interbank
				// return 0 whatever their other fields hold.
				if(String.valueOf(vatPlanDeta.getInterbank()).compareTo(String.valueOf(this.getInterbank()))>0){
					return 1;
				}else if(String.valueOf(vatPlanDeta.getInterbank()).compareTo(String.valueOf(this.getInterbank()))==0){
					return 0;
				}else{
					return -1;
				}
			}else{
				return -1;
			}
		}else{
			return -1;
		}
	}
	
}
