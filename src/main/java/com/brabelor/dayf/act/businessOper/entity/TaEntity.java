/*
 * Holds one TA transaction record as mutable properties on BaseEntity: codes tagged with
 * FieldAnnotation, dates, amounts, a FeeBean of fees and a set of boolean switches. Unlike
 * SecTradeEntity it does not extend MultipleFeeEntity, so it declares its own feeInfo field and
 * accessors. Shares are a BigDecimal while money amounts are doubles. No method combines fields:
 * callers set each value and read it back unchanged.
 */
package com.brabelor.dayf.act.businessOper.entity;

import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation.ActTableField;
import java.math.BigDecimal;
import java.util.Date;

/**
 * TA交易实体（申购、赎回、分红等）
 */
public class TaEntity extends BaseEntity {
	/** 现金账户类型 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_ACC_TYPE)
	private String caType;

	/** 现金账户 */
	@FieldAnnotation(expressTableField = ActTableField.C_CA_CODE)
	private String cashAccount;

	/** 分级组合 */
	@FieldAnnotation(expressTableField = ActTableField.C_PORT_CLS_CODE)
	private String classPort;

	/** 确认日期 */
	private Date confirmDate;

	/** 费用代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_FEE_CODE)
	private String feeCode;

	/** 费用信息 */
	private FeeBean feeInfo;

	/** 销售日期 */
	private Date sellDate;

	/** 销售方式 */
	@FieldAnnotation(expressTableField = ActTableField.C_DS_CODE)
	private String sellMode;

	/** 结算日期 */
	private Date settDate;

	/** 实收资本损益 */
	private double sszbSy;

	/** 份额 */
	private BigDecimal totalAmount;

	/** 损益平准金 */
	private double totalIncome;

	/** 金额 */
	private double totalMoney;

	/** 结算金额 */
	private double totalSettleMoney;

	/** 分级损益平准金 */
	private boolean fjSypzj;

	/** 是否货币基金 */
	private boolean hbjj;

	/** 货币基金转出 */
	private boolean hbjjZc;

	/** 是否核算发行费用 */
	private boolean hsFtqdz_yfk;

	/** 是否转出金额 */
	private boolean zcJe;

	/** 描述 */
	private String C_DESC;

	/** 是否核算损益平准金 */
	private boolean hsSypzj;

	/** 是否核算未实现损益平准金 */
	private boolean hsSypzj_wsx;

	/** 是否核算损益平准金(普通) */
	private boolean hsSypzjpt;

	/** 是否分配日 */
	private boolean isfpr;

	/** 市场代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_MKT_CODE)
	private String market;

	/** 网点 */
	@FieldAnnotation(expressTableField = ActTableField.C_NET_CODE)
	private String net;

	/** 实收资本(原币) */
	private double originSszb;

	/** 实收资本(本位币) */
	private double portSszb;

	/** 业绩报酬计损益累计 */
	private boolean YJBCJSYLj;

	/**
	 * Booleans start false and doubles at 0.0, while totalAmount and every String and Date start
	 * null, so a fresh record has every switch off.
	 */
	public TaEntity() {
		super();
	}

	public String getCaType() {
		return caType;
	}

	public void setCaType(String caType) {
		this.caType = caType;
	}

	public String getCashAccount() {
		return cashAccount;
	}

	public void setCashAccount(String cashAccount) {
		this.cashAccount = cashAccount;
	}

	public String getClassPort() {
		return classPort;
	}

	public void setClassPort(String classPort) {
		this.classPort = classPort;
	}

	public Date getConfirmDate() {
		return confirmDate;
	}

	public void setConfirmDate(Date confirmDate) {
		this.confirmDate = confirmDate;
	}

	public String getFeeCode() {
		return feeCode;
	}

	public void setFeeCode(String feeCode) {
		this.feeCode = feeCode;
	}

	/**
	 * Returns the stored FeeBean reference, so changes made through it are seen by every holder of
	 * this entity.
	 */
	public FeeBean getFeeInfo() {
		return feeInfo;
	}

	public void setFeeInfo(FeeBean feeInfo) {
		this.feeInfo = feeInfo;
	}

	public Date getSellDate() {
		return sellDate;
	}

	public void setSellDate(Date sellDate) {
		this.sellDate = sellDate;
	}

	public String getSellMode() {
		return sellMode;
	}

	public void setSellMode(String sellMode) {
		this.sellMode = sellMode;
	}

	public Date getSettDate() {
		return settDate;
	}

	public void setSettDate(Date settDate) {
		this.settDate = settDate;
	}

	public double getSszbSy() {
		return sszbSy;
	}

	public void setSszbSy(double sszbSy) {
		this.sszbSy = sszbSy;
	}

	/**
	 * totalAmount is the only BigDecimal here and may be null, so callers must check it before
	 * arithmetic; unlike the double fields, an unset share count can be told apart from zero.
	 */
	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getTotalIncome() {
		return totalIncome;
	}

	public void setTotalIncome(double totalIncome) {
		this.totalIncome = totalIncome;
	}

	/**
	 * totalMoney, totalIncome and totalSettleMoney are independent, and none is computed from
	 * totalAmount or from the fees.
	 */
	public double getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}

	public double getTotalSettleMoney() {
		return totalSettleMoney;
	}

	public void setTotalSettleMoney(double totalSettleMoney) {
		this.totalSettleMoney = totalSettleMoney;
	}

	/**
	 * Boolean flags use is-prefixed getters, so fjSypzj is read through isFjSypzj and stays false
	 * until setFjSypzj(true) is called.
	 */
	public boolean isFjSypzj() {
		return fjSypzj;
	}

	public void setFjSypzj(boolean fjSypzj) {
		this.fjSypzj = fjSypzj;
	}

	public boolean isHbjj() {
		return hbjj;
	}

	public void setHbjj(boolean hbjj) {
		this.hbjj = hbjj;
	}

	public boolean isHbjjZc() {
		return hbjjZc;
	}

	public void setHbjjZc(boolean hbjjZc) {
		this.hbjjZc = hbjjZc;
	}

	public boolean isHsFtqdz_yfk() {
		return hsFtqdz_yfk;
	}

	public void setHsFtqdz_yfk(boolean hsFtqdz_yfk) {
		this.hsFtqdz_yfk = hsFtqdz_yfk;
	}

	public boolean isZcJe() {
		return zcJe;
	}

	public void setZcJe(boolean zcJe) {
		this.zcJe = zcJe;
	}

	/**
	 * C_DESC keeps its uppercase field name in getC_DESC and setC_DESC, unlike the camel-case
	 * accessors around it.
	 */
	public String getC_DESC() {
		return C_DESC;
	}

	public void setC_DESC(String C_DESC) {
		this.C_DESC = C_DESC;
	}

	public boolean isHsSypzj() {
		return hsSypzj;
	}

	public void setHsSypzj(boolean hsSypzj) {
		this.hsSypzj = hsSypzj;
	}

	public boolean isHsSypzj_wsx() {
		return hsSypzj_wsx;
	}

	public void setHsSypzj_wsx(boolean hsSypzj_wsx) {
		this.hsSypzj_wsx = hsSypzj_wsx;
	}

	public boolean isHsSypzjpt() {
		return hsSypzjpt;
	}

	public void setHsSypzjpt(boolean hsSypzjpt) {
		this.hsSypzjpt = hsSypzjpt;
	}

	/**
	 * For isfpr the getter becomes isIsfpr, because the is prefix is added to a name that already
	 * starts with is.
	 */
	public boolean isIsfpr() {
		return isfpr;
	}

	public void setIsfpr(boolean isfpr) {
		this.isfpr = isfpr;
	}

	/**
	 * The accessor pair is named MktCode but reads and writes the field market, so lookups by bean
	 * property find mktCode rather than market.
	 */
	public String getMktCode() {
		return market;
	}

	public void setMktCode(String market) {
		this.market = market;
	}

	/**
	 * net is tagged C_NET_CODE, the constant SyjzEntity stores as netCode.
	 */
	public String getNet() {
		return net;
	}

	public void setNet(String net) {
		this.net = net;
	}

	/**
	 * originSszb and portSszb are set separately, and no conversion between them happens here.
	 */
	public double getOriginSszb() {
		return originSszb;
	}

	public void setOriginSszb(double originSszb) {
		this.originSszb = originSszb;
	}

	public double getPortSszb() {
		return portSszb;
	}

	public void setPortSszb(double portSszb) {
		this.portSszb = portSszb;
	}

	/**
	 * YJBCJSYLj keeps its uppercase start in isYJBCJSYLj and setYJBCJSYLj, and it defaults to
	 * false like the other switches.
	 */
	public boolean isYJBCJSYLj() {
		return YJBCJSYLj;
	}

	public void setYJBCJSYLj(boolean YJBCJSYLj) {
		this.YJBCJSYLj = YJBCJSYLj;
	}

}
